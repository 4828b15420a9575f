/*
 * Describes one cost entry with an id, a description and an amount as text, and a color given both
 * as an int id and as a code string. It also holds a list of string values and a flag for whether
 * its chart is closed, all set by the constructor.
 */
package com.lannolio.hajiriapplication.Pojo;

import java.util.List;

public class PojoCost {

    private int costId;
    private String costDesc;
    /**
     * The amount is a String, so sums across several entries need parsing first.
     */
    private String cost;
    private int colorId;
    private String colorCode;
    /**
     * Holds the caller's list without copying, so later edits to that list change what getValues
     * returns.
     */
    private List<String> values;
    /**
     * A plain flag with no logic attached; it is read by isChartClose and written by
     * setChartClose.
     */
    private boolean isChartClose;

    public PojoCost(int costId, String costDesc, String cost, int colorId, String colorCode, List<String> values, boolean isChartClose) {
        this.costId = costId;
        this.costDesc = costDesc;
        this.cost = cost;
        this.colorId = colorId;
        this.colorCode = colorCode;
        this.values = values;
        this.isChartClose = isChartClose;
    }

    public String getColorCode() {
        return colorCode;
    }

    public int getColorId() {
        return colorId;
    }

    public String getCost() {
        return cost;
    }

    public String getCostDesc() {
        return costDesc;
    }

    public int getCostId() {
        return costId;
    }

    public List<String> getValues() {
        return values;
    }

    public boolean isChartClose() {
        return isChartClose;
    }

    public void setChartClose(boolean chartClose) {
        isChartClose = chartClose;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCostDesc(String costDesc) {
        this.costDesc = costDesc;
    }

    public void setCostId(int costId) {
        this.costId = costId;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
