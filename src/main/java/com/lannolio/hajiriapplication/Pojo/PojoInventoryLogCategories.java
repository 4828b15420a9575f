package com.lannolio.hajiriapplication.Pojo;

/**
 * One row of the inventory-log category picker. Built in code from the "categories" of
 * PojoGetInventoryLog, plus an "All Category" row with id "0".
 */
public class PojoInventoryLogCategories {
    private String id;
    private String name;
    private boolean isSelected;

    public PojoInventoryLogCategories(String id, String name, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getId() {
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
