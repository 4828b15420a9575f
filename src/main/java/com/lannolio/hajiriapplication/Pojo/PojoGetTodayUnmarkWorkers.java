/*
 * Maps the reply that lists workers with no attendance mark for the date. The whole body sits one
 * level down in Data, so callers go through getData() before reaching the status, total count and
 * worker rows. getData() returns null if the "data" key is missing. Each row is a trimmed worker
 * record with wage, due and last-payment fields plus a selection flag.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of AttendanceAPI/getTodayUnmarkWorkers. Everything, the status included,
 * sits under "data".
 */
public class PojoGetTodayUnmarkWorkers {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("status")
        @Expose
        private int status;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * An int, unlike the string remaining count of the paginated worker list; it is 0 when the
         * key is absent.
         */
        @SerializedName("total_worker")
        @Expose
        private int totalWorker;
        /**
         * Null, not empty, when "labour_details" is absent.
         */
        @SerializedName("labour_details")
        @Expose
        private List<LabourDetail> labourDetails;

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public int getTotalWorker() {
            return totalWorker;
        }

        public List<LabourDetail> getLabourDetails() {
            return labourDetails;
        }

        /**
         * One worker not yet marked on the date. paidLeaves is the worker's
         * paid-leave allowance ("paid_leave", as in the worker list). selected is
         * client state.
         */
        public static class LabourDetail {

            @SerializedName("worker_id")
            @Expose
            private String workerId;
            @SerializedName("labour_name")
            @Expose
            private String labourName;
            @SerializedName("labour_last_name")
            @Expose
            private String labourLastName;
            @SerializedName("worker_contact")
            @Expose
            private String workerContact;
            @SerializedName("worker_image")
            @Expose
            private String workerImage;
            @SerializedName("category_name")
            @Expose
            private String categoryName;
            /**
             * The wage keys here are worker_wage and worker_wage_type, not daily_wage and
             * wage_type as on WorkerList. Reading this JSON as a WorkerList would leave its wage
             * fields null.
             */
            @SerializedName("worker_wage")
            @Expose
            private String workerWage;
            @SerializedName("worker_wage_type")
            @Expose
            private String workerWageType;
            /**
             * Apart from selected, this is the only field with a setter, so a screen can overwrite
             * the due figure of a row in place.
             */
            @SerializedName("worker_due_wage")
            @Expose
            private String workerDueWage;
            /**
             * payment_amount and payment_date_time are read-only strings, kept as sent.
             */
            @SerializedName("payment_amount")
            @Expose
            private String paymentAmount;
            @SerializedName("payment_date_time")
            @Expose
            private String paymentDateTime;
            @SerializedName("paid_leave")
            @Expose
            private String paidLeaves;
            private boolean selected;

            public String getWorkerId() {
                return workerId;
            }

            public String getLabourName() {
                return labourName;
            }

            public String getLabourLastName() {
                return labourLastName;
            }

            public String getWorkerContact() {
                return workerContact;
            }

            public String getWorkerImage() {
                return workerImage;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getWorkerWage() {
                return workerWage;
            }

            public String getWorkerWageType() {
                return workerWageType;
            }

            public String getWorkerDueWage() {
                return workerDueWage;
            }

            public void setWorkerDueWage(String workerDueWage) {
                this.workerDueWage = workerDueWage;
            }

            public String getPaymentAmount() {
                return paymentAmount;
            }

            public String getPaymentDateTime() {
                return paymentDateTime;
            }

            public String getPaidLeaves() {
                return paidLeaves;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
