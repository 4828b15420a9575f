package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ChartAPI/getKharchiExpense: the month's kharchi spend per week (week_array labels the
 * bars) with one KharchiExpense series per user or category, plus the month's totals.
 */
public class PojoGetKharchiExpense {

    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("balance")
    private String balance;
    @Expose
    @SerializedName("credit")
    private String credit;
    @Expose
    @SerializedName("debit")
    private String debit;
    @Expose
    @SerializedName("week_array")
    private List<String> weekArray = new ArrayList<>();
    @Expose
    @SerializedName("kharchi_expense")
    private List<KharchiExpense> kharchiExpense = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getBalance() {
        return balance;
    }

    public String getCredit() {
        return credit;
    }

    public String getDebit() {
        return debit;
    }

    public List<String> getWeekArray() {
        return weekArray;
    }

    public List<KharchiExpense> getKharchiExpense() {
        return kharchiExpense;
    }

    /**
     * One stacked series: its name (a user or a category), colour and one amount per week, in
     * week_array order. Every series must have as many amounts as the first one.
     */
    public static class KharchiExpense {
        @Expose
        @SerializedName("projects")
        private String projects;
        @Expose
        @SerializedName("backcolor")
        private String backcolor;
        @Expose
        @SerializedName("data")
        private List<Float> data = new ArrayList<>();
        private boolean isExpanded = false;

        public String getProjects() {
            return projects;
        }

        public String getBackcolor() {
            return backcolor;
        }

        public List<Float> getData() {
            return data;
        }

        public boolean isExpanded() {
            return isExpanded;
        }

        public void setExpanded(boolean expanded) {
            isExpanded = expanded;
        }
    }
}
