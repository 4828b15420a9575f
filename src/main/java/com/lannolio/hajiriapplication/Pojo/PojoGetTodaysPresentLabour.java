/*
 * Maps the list of workers with attendance on a requested date: an int status, a message and one
 * row per worker. Each row carries identity, in and out times with their boolean status flags,
 * total hours, attendance type, an exit flag, hajiri and wage fields, payment figures, and an
 * activity with its location tree. Setters cover the row fields that can be edited (attendance
 * type, hajiri, due amount, activity and location) plus two client flags. Each setter changes the
 * row object in place.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of AttendanceAPI/getTodaysPresentLabour (the daily attendance register).
 */
public class PojoGetTodaysPresentLabour {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the key is absent, because no initializer supplies an empty list.
     */
    @SerializedName("todays_present_labours")
    @Expose
    private List<TodaysPresentLabour> todaysPresentLabours;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<TodaysPresentLabour> getTodaysPresentLabours() {
        return todaysPresentLabours;
    }

    /**
     * One worker present on the requested date. Keys shared with
     * PojoGetPaginationLabourDetails.WorkerList are identical, because the worker-details screens read
     * the JSON of either class as the other. paidLeaves is the worker's paid-leave allowance, the
     * "paid_leave" key of WorkerList. selected and editHajiriOpen are client state.
     */
    public static class TodaysPresentLabour {

        @SerializedName("worker_id")
        @Expose
        private String workerId;
        @SerializedName("labour_name")
        @Expose
        private String labourName;
        @SerializedName("labour_last_name")
        @Expose
        private String labourLastName;
        /**
         * The field is labourUIN and the key is "uin". The getter here is getLabourUIN, while
         * WorkerList reads the same key through getUin.
         */
        @SerializedName("uin")
        @Expose
        private String labourUIN;
        @SerializedName("worker_image")
        @Expose
        private String workerImage;
        @SerializedName("category_name")
        @Expose
        private String categoryName;
        /**
         * in_time, out_time and total_hours are strings as sent, so any time or duration
         * arithmetic needs parsing first.
         */
        @SerializedName("in_time")
        @Expose
        private String inTime;
        @SerializedName("out_time")
        @Expose
        private String outTime;
        /**
         * These booleans go through Gson's boolean adapter. It also accepts a JSON string and
         * applies Boolean.parseBoolean, so only "true", in any case, gives true. A missing key
         * leaves the value false.
         */
        @SerializedName("in_time_status")
        @Expose
        private boolean inTimeStatus;
        @SerializedName("out_time_status")
        @Expose
        private boolean outTimeStatus;
        @SerializedName("total_hours")
        @Expose
        private String totalHours;
        @SerializedName("attendance_type")
        @Expose
        private String attendanceType;
        /**
         * markExit has no setter, so it keeps the parsed value even after a screen changes hajiri
         * or attendance type.
         */
        @SerializedName("mark_exit")
        @Expose
        private boolean markExit;
        /**
         * hajiri and attendanceType have setters, so an edit can be shown on the row without
         * reparsing; only this object changes.
         */
        @SerializedName("hajiri")
        @Expose
        private String hajiri;
        @SerializedName("wage_per_day")
        @Expose
        private String wagePerDay;
        @SerializedName("wage_type")
        @Expose
        private String wageType;
        @SerializedName("daily_wage")
        @Expose
        private String dailyWage;
        @SerializedName("due_amount")
        @Expose
        private String dueAmount;
        @SerializedName("last_payment")
        @Expose
        private String lastPayment;
        @SerializedName("last_payment_date")
        @Expose
        private String lastPaymentDate;
        @SerializedName("paid_leave")
        @Expose
        private String paidLeaves;
        /**
         * activity_id, activity_name and location_tree have setters, so a screen can assign an
         * activity and location to a row it already holds.
         */
        @SerializedName("activity_id")
        @Expose
        private String activityId;
        @SerializedName("activity_name")
        @Expose
        private String activityName;
        @SerializedName("location_tree")
        @Expose
        private String locationTree;
        private boolean selected;
        private boolean editHajiriOpen;

        public String getWorkerId() {
            return workerId;
        }

        public String getLabourName() {
            return labourName;
        }

        public String getLabourLastName() {
            return labourLastName;
        }

        public String getLabourUIN() {
            return labourUIN;
        }

        public String getWorkerImage() {
            return workerImage;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getInTime() {
            return inTime;
        }

        public String getOutTime() {
            return outTime;
        }

        public boolean isInTimeStatus() {
            return inTimeStatus;
        }

        public boolean isOutTimeStatus() {
            return outTimeStatus;
        }

        public String getTotalHours() {
            return totalHours;
        }

        public String getAttendanceType() {
            return attendanceType;
        }

        public void setAttendanceType(String attendanceType) {
            this.attendanceType = attendanceType;
        }

        public boolean isMarkExit() {
            return markExit;
        }

        public String getHajiri() {
            return hajiri;
        }

        public void setHajiri(String hajiri) {
            this.hajiri = hajiri;
        }

        public String getWagePerDay() {
            return wagePerDay;
        }

        public String getWageType() {
            return wageType;
        }

        public String getDailyWage() {
            return dailyWage;
        }

        public String getDueAmount() {
            return dueAmount;
        }

        public void setDueAmount(String dueAmount) {
            this.dueAmount = dueAmount;
        }

        public String getLastPayment() {
            return lastPayment;
        }

        public String getLastPaymentDate() {
            return lastPaymentDate;
        }

        public String getPaidLeaves() {
            return paidLeaves;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getLocationTree() {
            return locationTree;
        }

        public void setLocationTree(String locationTree) {
            this.locationTree = locationTree;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isEditHajiriOpen() {
            return editHajiriOpen;
        }

        /**
         * This setter is the only way the flag changes, so it stays on the row object until set
         * again.
         */
        public void setEditHajiriOpen(boolean editHajiriOpen) {
            this.editHajiriOpen = editHajiriOpen;
        }
    }
}
