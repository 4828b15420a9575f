package com.lannolio.hajiriapplication.Pojo;

/**
 * One row of a status filter list (a status name and whether it is ticked). Built in code from the
 * status strings the server returns.
 */
public class PojoStatusDetail {
    private String statusName;
    private boolean isSelected;

    public PojoStatusDetail(String statusName, boolean isSelected) {
        this.statusName = statusName;
        this.isSelected = isSelected;
    }

    public String getStatusName() {
        return statusName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
