package com.lannolio.hajiriapplication.Pojo;

import java.util.Date;

/**
 * One cell of the attendance calendar grid. Built locally, not by Gson.
 */
public class PojoMonthlyDates {

    private Date date;
    private boolean selected;

    public PojoMonthlyDates(Date date, boolean selected) {
        this.date = date;
        this.selected = selected;
    }

    public Date getDate() {
        return date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
