/*
 * Gson fills this object from JSON using the same keys as PojoMarkAttendanceByScanQrCode:
 * labour_details, message and status at the top, and the nested worker record in LabourDetails.
 * The difference is that status and paid_this_month are read as String here, so numbers and quoted
 * text both parse. Nothing is computed or checked; the accessors only read and overwrite fields.
 * Any key missing from the JSON leaves null in String and object fields and false in the booleans.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The implicit no-arg constructor is the only one, so instances start empty and are filled by Gson
 * or the setters.
 */
public class PojoMarkAttendanceResponse {

    /**
     * Null whenever labour_details is absent or sent as null, so every path into the worker fields
     * needs a null check first.
     */
    @SerializedName("labour_details")
    @Expose
    private LabourDetails labourDetails;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Because status is a String, a JSON number such as 1 arrives as the text "1". Compare it as
     * text, for example "1".equals(getStatus()), since == compares references. A missing key
     * leaves null, and calling a method on that directly would throw.
     */
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * A non-static inner class, so new instances need an enclosing PojoMarkAttendanceResponse, as
     * in response.new LabourDetails(). It is a separate type from the LabourDetails in
     * PojoMarkAttendanceByScanQrCode, so values must be copied field by field, not assigned.
     */
    public class LabourDetails {

        @SerializedName("aadhar_id")
        @Expose
        private String aadharId;
        @SerializedName("barcode")
        @Expose
        private String barcode;
        /**
         * Stored exactly as received. This class parses no date or time format, and neither does
         * it for in_time, out_time, joindate or the wage and payment dates.
         */
        @SerializedName("barcode_date_time")
        @Expose
        private String barcodeDateTime;
        @SerializedName("category")
        @Expose
        private String category;
        @SerializedName("category_id")
        @Expose
        private String categoryId;
        @SerializedName("company_id")
        @Expose
        private String companyId;
        @SerializedName("contact")
        @Expose
        private String contact;
        /**
         * Money values here and in the later amount fields are Strings, so a JSON number such as
         * 500 becomes "500" and is never parsed here. Totals or sums must convert the text first
         * and deal with null, empty or non-numeric values.
         */
        @SerializedName("daily_wage")
        @Expose
        private String dailyWage;
        @SerializedName("due_amount")
        @Expose
        private String dueAmount;
        @SerializedName("hajiri")
        @Expose
        private String hajiri;
        @SerializedName("hajiri_amount")
        @Expose
        private String hajiriAmount;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("in_time")
        @Expose
        private String inTime;
        /**
         * Primitive booleans such as this one, mark_exit and out_time_status keep false when the
         * key is absent or null. An explicit false therefore looks the same as no value at all.
         */
        @SerializedName("in_time_status")
        @Expose
        private boolean inTimeStatus;
        @SerializedName("joindate")
        @Expose
        private String joindate;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("last_payment")
        @Expose
        private String lastPayment;
        @SerializedName("last_payment_date")
        @Expose
        private String lastPaymentDate;
        @SerializedName("mark_exit")
        @Expose
        private boolean markExit;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("out_time")
        @Expose
        private String outTime;
        @SerializedName("out_time_status")
        @Expose
        private boolean outTimeStatus;
        @SerializedName("paid_amount")
        @Expose
        private String paidAmount;
        /**
         * Unlike the int in PojoMarkAttendanceByScanQrCode, this String takes any JSON scalar. A
         * number 3 becomes "3", and a missing key gives null rather than 0.
         */
        @SerializedName("paid_this_month")
        @Expose
        private String paidThisMonth;
        @SerializedName("project_name")
        @Expose
        private String projectName;
        @SerializedName("total_amount")
        @Expose
        private String totalAmount;
        @SerializedName("uin")
        @Expose
        private String uin;
        @SerializedName("wage_end_date")
        @Expose
        private String wageEndDate;
        @SerializedName("wage_per_day")
        @Expose
        private String wagePerDay;
        @SerializedName("wage_start_date")
        @Expose
        private String wageStartDate;
        @SerializedName("wage_type")
        @Expose
        private String wageType;
        @SerializedName("work_hrs")
        @Expose
        private String workHrs;
        @SerializedName("worker_image")
        @Expose
        private String workerImage;
        @SerializedName("worker_opening_wage")
        @Expose
        private String workerOpeningWage;
        @SerializedName("worker_wage_amount")
        @Expose
        private String workerWageAmount;

        /**
         * Each accessor below reads or replaces one field directly, with no null handling or
         * conversion. What a setter stores is what Gson would write back when serializing this
         * object.
         */
        public String getAadharId() {
            return aadharId;
        }

        public void setAadharId(String aadharId) {
            this.aadharId = aadharId;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getBarcodeDateTime() {
            return barcodeDateTime;
        }

        public void setBarcodeDateTime(String barcodeDateTime) {
            this.barcodeDateTime = barcodeDateTime;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getDailyWage() {
            return dailyWage;
        }

        public void setDailyWage(String dailyWage) {
            this.dailyWage = dailyWage;
        }

        public String getDueAmount() {
            return dueAmount;
        }

        public void setDueAmount(String dueAmount) {
            this.dueAmount = dueAmount;
        }

        public String getHajiri() {
            return hajiri;
        }

        public void setHajiri(String hajiri) {
            this.hajiri = hajiri;
        }

        public String getHajiriAmount() {
            return hajiriAmount;
        }

        public void setHajiriAmount(String hajiriAmount) {
            this.hajiriAmount = hajiriAmount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInTime() {
            return inTime;
        }

        public void setInTime(String inTime) {
            this.inTime = inTime;
        }

        /**
         * The boolean fields use is- getters (isInTimeStatus, isMarkExit, isOutTimeStatus); all
         * other fields use get-.
         */
        public boolean isInTimeStatus() {
            return inTimeStatus;
        }

        public void setInTimeStatus(boolean inTimeStatus) {
            this.inTimeStatus = inTimeStatus;
        }

        public String getJoindate() {
            return joindate;
        }

        public void setJoindate(String joindate) {
            this.joindate = joindate;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getLastPayment() {
            return lastPayment;
        }

        public void setLastPayment(String lastPayment) {
            this.lastPayment = lastPayment;
        }

        public String getLastPaymentDate() {
            return lastPaymentDate;
        }

        public void setLastPaymentDate(String lastPaymentDate) {
            this.lastPaymentDate = lastPaymentDate;
        }

        public boolean isMarkExit() {
            return markExit;
        }

        public void setMarkExit(boolean markExit) {
            this.markExit = markExit;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOutTime() {
            return outTime;
        }

        public void setOutTime(String outTime) {
            this.outTime = outTime;
        }

        public boolean isOutTimeStatus() {
            return outTimeStatus;
        }

        public void setOutTimeStatus(boolean outTimeStatus) {
            this.outTimeStatus = outTimeStatus;
        }

        public String getPaidAmount() {
            return paidAmount;
        }

        public void setPaidAmount(String paidAmount) {
            this.paidAmount = paidAmount;
        }

        /**
         * Returns null when the key was absent, so parse it as a number only after a null and
         * format check.
         */
        public String getPaidThisMonth() {
            return paidThisMonth;
        }

        public void setPaidThisMonth(String paidThisMonth) {
            this.paidThisMonth = paidThisMonth;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getUin() {
            return uin;
        }

        public void setUin(String uin) {
            this.uin = uin;
        }

        public String getWageEndDate() {
            return wageEndDate;
        }

        public void setWageEndDate(String wageEndDate) {
            this.wageEndDate = wageEndDate;
        }

        public String getWagePerDay() {
            return wagePerDay;
        }

        public void setWagePerDay(String wagePerDay) {
            this.wagePerDay = wagePerDay;
        }

        public String getWageStartDate() {
            return wageStartDate;
        }

        public void setWageStartDate(String wageStartDate) {
            this.wageStartDate = wageStartDate;
        }

        public String getWageType() {
            return wageType;
        }

        public void setWageType(String wageType) {
            this.wageType = wageType;
        }

        public String getWorkHrs() {
            return workHrs;
        }

        public void setWorkHrs(String workHrs) {
            this.workHrs = workHrs;
        }

        public String getWorkerImage() {
            return workerImage;
        }

        public void setWorkerImage(String workerImage) {
            this.workerImage = workerImage;
        }

        public String getWorkerOpeningWage() {
            return workerOpeningWage;
        }

        public void setWorkerOpeningWage(String workerOpeningWage) {
            this.workerOpeningWage = workerOpeningWage;
        }

        public String getWorkerWageAmount() {
            return workerWageAmount;
        }

        public void setWorkerWageAmount(String workerWageAmount) {
            this.workerWageAmount = workerWageAmount;
        }

    }

    /**
     * Null when labour_details was absent or null; no default instance is created here.
     */
    public LabourDetails getLabourDetails() {
        return labourDetails;
    }

    public void setLabourDetails(LabourDetails labourDetails) {
        this.labourDetails = labourDetails;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the raw status text, or null if the key was missing; no meaning is assigned to
     * particular values here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
