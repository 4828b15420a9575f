/*
 * Pairs a date string with a list of integers. The field initializers are overwritten by the only
 * constructor, so passing null leaves null rather than an empty value.
 */
package com.lannolio.hajiriapplication.Pojo;

import java.util.ArrayList;

public class PojoDateWiseChart {
    private String date = "";
    private ArrayList<Integer> list = new ArrayList<>();

    public PojoDateWiseChart(String date, ArrayList<Integer> list) {
        this.date = date;
        this.list = list;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<Integer> getList() {
        return list;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setList(ArrayList<Integer> list) {
        this.list = list;
    }
}
