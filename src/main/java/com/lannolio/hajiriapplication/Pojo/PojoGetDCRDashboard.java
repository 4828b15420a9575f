/*
 * Models the DCR dashboard reply in three levels: the reply holds a list of Details groups, each
 * group holds DCRDetail rows, and each row holds one report's people, progress and quantity
 * figures as Gson decodes them. Lists start empty, so a reply or group without its array gives an
 * empty list instead of null. Only getters are exposed, so nothing changes after decoding.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ChartAPI/getDcrDashboardData: one group per user (type "user") or per agency (type
 * "agency"), each with that day's DCR rows.
 */
public class PojoGetDCRDashboard {

    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Details keeps only its dcrDetails rows; any other keys a group carries are dropped by Gson.
     */
    @Expose
    @SerializedName("details")
    private List<Details> details = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Details> getDetails() {
        return details;
    }

    /**
     * One group of rows; it has no field of its own naming the user or agency it belongs to.
     */
    public static class Details {
        @Expose
        @SerializedName("dcrDetails")
        private List<DCRDetail> dcrDetails = new ArrayList<>();

        public List<DCRDetail> getDcrDetails() {
            return dcrDetails;
        }
    }

    /**
     * One DCR row of a group. It is also passed as JSON to the work inspection screen, which reads
     * report_id. agency_progress -1 hides the progress ring.
     */
    public static class DCRDetail {
        /**
         * report_id is the key the inspection screen reads from this row's JSON, so renaming its
         * SerializedName breaks that hand-off as well as decoding.
         */
        @Expose
        @SerializedName("report_id")
        private String reportId;
        @Expose
        @SerializedName("contractor_name")
        private String contractorName;
        @Expose
        @SerializedName("sub_designation")
        private String subDesignation;
        @Expose
        @SerializedName("contractor_image")
        private String contractorImage;
        @Expose
        @SerializedName("agency_name")
        private String agencyName;
        /**
         * Declared int, so a missing agency_progress decodes as 0 rather than -1.
         */
        @Expose
        @SerializedName("agency_progress")
        private int agencyProgress;
        @Expose
        @SerializedName("activity_name")
        private String activityName;
        /**
         * status and process are separate text fields; neither is interpreted in this class.
         */
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("process")
        private String process;
        /**
         * Worker and quantity figures arrive as text, actual beside target, and are not parsed
         * here, so whatever number format the server sends reaches the reader unchanged.
         */
        @Expose
        @SerializedName("actual_worker")
        private String actualWorker;
        @Expose
        @SerializedName("target_worker")
        private String targetWorker;
        @Expose
        @SerializedName("actual_quantity")
        private String actualQuantity;
        @Expose
        @SerializedName("target_quantity")
        private String targetQuantity;
        @Expose
        @SerializedName("avg_quantity")
        private String avgQuantity;
        @Expose
        @SerializedName("avg_strength")
        private String avgStrength;
        @Expose
        @SerializedName("completion_date")
        private String completionDate;
        /**
         * Same key name, checklistCnt, as the count in the checklist add/edit reply.
         */
        @Expose
        @SerializedName("checklistCnt")
        private String checklistCnt;
        /**
         * Location path of the report as one string; the row does not hold its parts separately.
         */
        @Expose
        @SerializedName("location_tree")
        private String locationTree;

        public String getReportId() {
            return reportId;
        }

        public String getContractorName() {
            return contractorName;
        }

        public String getSubDesignation() {
            return subDesignation;
        }

        public String getContractorImage() {
            return contractorImage;
        }

        public String getAgencyName() {
            return agencyName;
        }

        public int getAgencyProgress() {
            return agencyProgress;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getStatus() {
            return status;
        }

        public String getProcess() {
            return process;
        }

        public String getActualWorker() {
            return actualWorker;
        }

        public String getTargetWorker() {
            return targetWorker;
        }

        public String getActualQuantity() {
            return actualQuantity;
        }

        public String getTargetQuantity() {
            return targetQuantity;
        }

        public String getAvgQuantity() {
            return avgQuantity;
        }

        public String getAvgStrength() {
            return avgStrength;
        }

        public String getCompletionDate() {
            return completionDate;
        }

        public String getChecklistCnt() {
            return checklistCnt;
        }

        public String getLocationTree() {
            return locationTree;
        }
    }
}
