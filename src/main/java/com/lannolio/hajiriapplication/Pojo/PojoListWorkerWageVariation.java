/*
 * Maps a Gson response holding an integer status, a message and a list of wage variation entries,
 * each with an id, wage type, wage amount and action date kept as strings.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoListWorkerWageVariation {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("details")
    @Expose
    private List<Detail> details = new ArrayList<>();

    public List<Detail> getDetails() {
        return details;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Non-static inner class, so code other than Gson needs an enclosing instance to create one;
     * callers must parse the amount and the date before using them.
     */
    public class Detail {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("wage_type")
        @Expose
        private String wageType;
        @SerializedName("wage_amount")
        @Expose
        private String wageAmount;
        @SerializedName("action_date")
        @Expose
        private String actionDate;

        public String getActionDate() {
            return actionDate;
        }

        public String getId() {
            return id;
        }

        public String getWageAmount() {
            return wageAmount;
        }

        public String getWageType() {
            return wageType;
        }

        public void setActionDate(String actionDate) {
            this.actionDate = actionDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setWageAmount(String wageAmount) {
            this.wageAmount = wageAmount;
        }

        public void setWageType(String wageType) {
            this.wageType = wageType;
        }
    }
}
