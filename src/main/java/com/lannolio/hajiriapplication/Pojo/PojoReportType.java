package com.lannolio.hajiriapplication.Pojo;

/**
 * One report type choice of the reports screen (Attendance, Payment, Worker wise) and whether it
 * is the picked one. Built in code, not read from JSON.
 */
public class PojoReportType {
    private String name;
    private boolean isSelected;

    public PojoReportType(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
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
