/*
 * Maps a JSON reply about manpower strength: an overall total, a status and message, and a list of
 * categories. Each category has a colour string, a name and a list of strength values.
 * ManpowerStrength adds an isExpanded flag that is not tied to a named JSON key and changes only
 * through setExpanded.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoGetWeeklyStrength {

    @SerializedName("manpower_strength")
    @Expose
    private List<ManpowerStrength> manpowerStrength = new ArrayList<>();
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Both int fields read as 0 when their key is absent, which cannot be told apart from a real
     * zero total or status.
     */
    @SerializedName("total_strength")
    @Expose
    private int totalStrength;
    @SerializedName("status")
    @Expose
    private int status;

    public List<ManpowerStrength> getManpowerStrength() {
        return manpowerStrength;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalStrength() {
        return totalStrength;
    }

    public void setManpowerStrength(List<ManpowerStrength> manpowerStrength) {
        this.manpowerStrength = manpowerStrength;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalStrength(int totalStrength) {
        this.totalStrength = totalStrength;
    }


    public class ManpowerStrength {

        @SerializedName("backcolor")
        @Expose
        private String backcolor;
        @SerializedName("category_name")
        @Expose
        private String categoryName;
        /**
         * Each entry is a string, so any arithmetic on the values, such as checking them against
         * totalStrength, needs every entry parsed first.
         */
        @SerializedName("strength")
        @Expose
        private List<String> strength = new ArrayList<>();
        private boolean isExpanded=false;

        public String getBackcolor() {
            return backcolor;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public List<String> getStrength() {
            return strength;
        }

        public boolean isExpanded() {
            return isExpanded;
        }

        public void setBackcolor(String backcolor) {
            this.backcolor = backcolor;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setExpanded(boolean expanded) {
            isExpanded = expanded;
        }

        public void setStrength(List<String> strength) {
            this.strength = strength;
        }

    }

}
