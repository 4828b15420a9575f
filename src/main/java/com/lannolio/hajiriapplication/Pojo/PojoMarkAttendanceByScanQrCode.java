/*
 * Gson fills this object from JSON: the top-level keys labour_details, message and status fill the
 * three outer fields, and the nested labour_details object fills a LabourDetails instance field by
 * field through the @SerializedName keys. Nothing here validates, converts or computes anything.
 * Each getter returns exactly what was parsed or last set, and each setter overwrites it. A key
 * absent from the JSON leaves its field at the Java default: status reads 0, the boolean flags
 * read false, and every String and labourDetails read null. The key set matches
 * PojoMarkAttendanceResponse, but this type reads status and paid_this_month as int.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Java's implicit public no-arg one applies. A new instance keeps
 * every field at its default until Gson or the setters fill it.
 */
public class PojoMarkAttendanceByScanQrCode {

    /**
     * Null when the JSON lacks labour_details or sends it as null, so check it for null before
     * reading any worker field.
     */
    @SerializedName("labour_details")
    @Expose
    private LabourDetails labourDetails;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Because this is an int, Gson accepts a JSON number or a numeric string such as "1". A
     * fraction such as 1.5 or non-numeric text makes parsing fail. A missing key leaves 0, which a
     * caller cannot tell apart from a 0 that was actually sent.
     */
    @SerializedName("status")
    @Expose
    private int status;

    /**
     * This is a non-static inner class, so code that builds one with new needs an enclosing
     * instance, as in outer.new LabourDetails(). It is a different type from
     * PojoMarkAttendanceResponse.LabourDetails despite the identical keys, so an instance of one
     * cannot be assigned to the other.
     */
    public class LabourDetails {

        @SerializedName("aadhar_id")
        @Expose
        private String aadharId;
        @SerializedName("barcode")
        @Expose
        private String barcode;
        /**
         * Like in_time, out_time, joindate and the wage and payment dates, this timestamp stays
         * raw text. No date format is parsed or checked here, so format handling falls to whoever
         * reads it.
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
         * The amount fields here and below (due, hajiri, paid, total and the wage values) are
         * Strings. A JSON number such as 450 arrives as the text "450", and nothing here parses
         * it, so arithmetic code must convert it and deal with null, blank or non-numeric text
         * itself.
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
         * This is a primitive boolean, so a missing or null in_time_status leaves false, the same
         * as an explicit false. The same holds for mark_exit and out_time_status.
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
         * This field is an int here but a String in PojoMarkAttendanceResponse, so the same JSON
         * value can parse differently in the two types. A quoted value such as "two" fails here
         * but is accepted there.
         */
        @SerializedName("paid_this_month")
        @Expose
        private int paidThisMonth;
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
         * The accessors from here down are plain field reads and writes with no null checks or
         * conversions. A value passed to a setter replaces the parsed one, and it is what Gson
         * writes out if this object is later serialized.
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
         * The three boolean fields use is- getters (isInTimeStatus, isMarkExit, isOutTimeStatus);
         * every other field uses get-.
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
         * Returns 0 both when paid_this_month was absent and when it was sent as 0.
         */
        public int getPaidThisMonth() {
            return paidThisMonth;
        }

        public void setPaidThisMonth(int paidThisMonth) {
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
     * May return null (see the field), because nothing here creates a default LabourDetails.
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
     * Returns the parsed number as is; no code here maps status values to outcomes.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
