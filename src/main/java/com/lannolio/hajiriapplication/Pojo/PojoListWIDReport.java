/*
 * Maps a Gson response for a WID report: an integer status, a message, a total count and a list of
 * report rows. Each row holds a DCR id, activity id and name, quantities, location, process,
 * contractor, status, assignee and a checklist count, all as strings. The getters and setters only
 * read and write fields; no value is parsed, checked or derived here.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoListWIDReport {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Taken as sent under "totalWidReport" and never compared with widReportList.size(), so the
     * two can differ, and code that shows counts must choose which one it relies on.
     */
    @SerializedName("totalWidReport")
    @Expose
    private int totalWidReport;
    /**
     * Starts empty, so a response without "widReportList" yields an empty list;
     * setWidReportList(null) would make the getter return null.
     */
    @SerializedName("widReportList")
    @Expose
    private List<WidReportList> widReportList = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalWidReport() {
        return totalWidReport;
    }

    public List<WidReportList> getWidReportList() {
        return widReportList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalWidReport(int totalWidReport) {
        this.totalWidReport = totalWidReport;
    }

    public void setWidReportList(List<WidReportList> widReportList) {
        this.widReportList = widReportList;
    }

    /**
     * Despite its name, each instance is one report row; it is a non-static inner class, so
     * building one outside Gson needs an enclosing PojoListWIDReport.
     */
    public class WidReportList {

        @SerializedName("dcrId")
        @Expose
        private String dcrId;
        @SerializedName("activityId")
        @Expose
        private String activityId;
        @SerializedName("activity_name")
        @Expose
        private String activityName;
        @SerializedName("quantity")
        @Expose
        private String quantity;
        @SerializedName("locationId")
        @Expose
        private String locationId;
        /**
         * Numeric-looking values such as quantities, days and the checklist count are kept as
         * strings, so a missing key gives null and any arithmetic needs a parse with a fallback.
         */
        @SerializedName("total_actual_quantity")
        @Expose
        private String totalActualQuantity;
        @SerializedName("total_actual_day")
        @Expose
        private String totalActualDay;
        @SerializedName("process")
        @Expose
        private String process;
        @SerializedName("contractorName")
        @Expose
        private String contractorName;
        /**
         * Row status is text and is separate from the outer integer status of the whole response.
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("assigned_by")
        @Expose
        private String assignedBy;
        @SerializedName("checklistCnt")
        @Expose
        private String checklistCnt;

        public String getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getAssignedBy() {
            return assignedBy;
        }

        public String getChecklistCnt() {
            return checklistCnt;
        }

        public String getContractorName() {
            return contractorName;
        }

        public String getDcrId() {
            return dcrId;
        }

        public String getLocationId() {
            return locationId;
        }

        public String getProcess() {
            return process;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getStatus() {
            return status;
        }

        public String getTotalActualDay() {
            return totalActualDay;
        }

        public String getTotalActualQuantity() {
            return totalActualQuantity;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setAssignedBy(String assignedBy) {
            this.assignedBy = assignedBy;
        }

        public void setChecklistCnt(String checklistCnt) {
            this.checklistCnt = checklistCnt;
        }

        public void setContractorName(String contractorName) {
            this.contractorName = contractorName;
        }

        public void setDcrId(String dcrId) {
            this.dcrId = dcrId;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        public void setProcess(String process) {
            this.process = process;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotalActualDay(String totalActualDay) {
            this.totalActualDay = totalActualDay;
        }

        public void setTotalActualQuantity(String totalActualQuantity) {
            this.totalActualQuantity = totalActualQuantity;
        }
    }
}
