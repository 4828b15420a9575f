package com.lannolio.hajiriapplication.Pojo;

/**
 * One row of the DCR and NCR filter lists. Built locally. A row with a label is a
 * section header.
 */
public class PojoUsers {

    private String id;
    private String name;
    private boolean selected;
    private String designation;
    private String label;

    public PojoUsers(String id, String name, boolean selected, String designation, String label) {
        this.id = id;
        this.name = name;
        this.selected = selected;
        this.designation = designation;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDesignation() {
        return designation;
    }

    public String getLabel() {
        return label;
    }
}
