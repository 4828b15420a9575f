package com.lannolio.hajiriapplication.Pojo;

/**
 * One month tile of the reports screen: month number (1-12), name, and whether the month has data
 * (only those tiles are highlighted and tappable). Built in code, not read from JSON.
 */
public class PojoMonths {
    private int id;
    private String name;
    private boolean isSelected;

    public PojoMonths(int id, String name, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
