/*
 * Maps a JSON reply with a status code, a message and a list of workers. Each Detail pairs a
 * worker_id and two name parts with two lists of integers under attendance_months and
 * payment_months. It also adds an isSelected flag that lives only in memory and changes through
 * setSelected.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoGetWorkersAttendanceAndPaymentMonth {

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

    public class Detail {

        @SerializedName("labour_last_name")
        @Expose
        private String labourLastName;
        @SerializedName("labour_name")
        @Expose
        private String labourName;
        /**
         * Integers exactly as sent; the two month lists are independent, so a value may appear in
         * one and not the other, and nothing here sorts or removes duplicates.
         */
        @SerializedName("attendance_months")
        @Expose
        private List<Integer> attendanceMonths = new ArrayList<>();
        /**
         * The worker id is held as text, so lookups by it compare strings.
         */
        @SerializedName("worker_id")
        @Expose
        private String workerId;
        @SerializedName("payment_months")
        @Expose
        private List<Integer> paymentMonths = new ArrayList<>();

        private boolean isSelected=false;

        public List<Integer> getAttendanceMonths() {
            return attendanceMonths;
        }

        public String getLabourLastName() {
            return labourLastName;
        }

        public String getLabourName() {
            return labourName;
        }

        public List<Integer> getPaymentMonths() {
            return paymentMonths;
        }

        public String getWorkerId() {
            return workerId;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setAttendanceMonths(List<Integer> attendanceMonths) {
            this.attendanceMonths = attendanceMonths;
        }

        public void setLabourLastName(String labourLastName) {
            this.labourLastName = labourLastName;
        }

        public void setLabourName(String labourName) {
            this.labourName = labourName;
        }

        public void setPaymentMonths(List<Integer> paymentMonths) {
            this.paymentMonths = paymentMonths;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setWorkerId(String workerId) {
            this.workerId = workerId;
        }
    }

}
