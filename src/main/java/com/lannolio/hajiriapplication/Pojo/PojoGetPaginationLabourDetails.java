/*
 * Maps the paginated worker-list reply: an int status, a message, a count of workers still to load
 * kept as a string, and a list of worker records. Each WorkerList holds the worker's identity,
 * wage, payment, bank and biometric fields, a nested list of DocumentDetail entries, and five
 * fields that the screens set themselves. Apart from the top-level status and the two boolean
 * client flags, every value is a String or a list. Numbers such as wages, amounts and counts must
 * therefore be parsed by whoever reads them, and null handled when a key is absent.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of UserAPI/getPaginationLabourDetails (the worker register). The register
 * also builds one locally with setWorkerList to pass the selected workers on.
 */
public class PojoGetPaginationLabourDetails {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Kept as a String even though it is a count. A caller doing arithmetic must parse it and must
     * deal with null when the key is absent.
     */
    @SerializedName("remaining_worker_count")
    @Expose
    private String remainingWorkerCount;
    /**
     * Has no initializer, so a reply without "worker_list" leaves it null; check for null before
     * iterating.
     */
    @SerializedName("worker_list")
    @Expose
    private List<WorkerList> workerList;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getRemainingWorkerCount() {
        return remainingWorkerCount;
    }

    public List<WorkerList> getWorkerList() {
        return workerList;
    }

    /**
     * Stores the list reference as given rather than a copy. Later changes to that same list show
     * through getWorkerList.
     */
    public void setWorkerList(List<WorkerList> workerList) {
        this.workerList = workerList;
    }

    /**
     * One worker of "worker_list". The same JSON also travels between screens as fragment
     * arguments (Gson.toJson), and some screens read it back as
     * PojoGetTodaysPresentLabour.TodaysPresentLabour, so the shared keys are the same in both classes.
     * selected, makepaymentOpen, localDate, localDateForApi and localAmount are client state
     * and carry no @SerializedName.
     */
    public static class WorkerList {

        /**
         * Uses the same "worker_id" key as the other worker classes in this package, so it stays
         * the common identity when JSON is read as a different class.
         */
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
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("aadhar_id")
        @Expose
        private String aadharId;
        /**
         * The same "uin" key is read as labourUIN in
         * PojoGetTodaysPresentLabour.TodaysPresentLabour. Renaming the key here alone would stop
         * the value carrying over when one class's JSON is read as the other.
         */
        @SerializedName("uin")
        @Expose
        private String uin;
        @SerializedName("barcode")
        @Expose
        private String barcode;
        @SerializedName("barcode_date_time")
        @Expose
        private String barcodeDateTime;
        @SerializedName("worker_image")
        @Expose
        private String workerImage;
        @SerializedName("category_id")
        @Expose
        private String categoryId;
        @SerializedName("category_name")
        @Expose
        private String categoryName;
        @SerializedName("agency_id")
        @Expose
        private String agencyId;
        @SerializedName("agency_name")
        @Expose
        private String agencyName;
        /**
         * wage_type, daily_wage and wage_per_day use the same keys in TodaysPresentLabour. The
         * unmarked-workers reply uses worker_wage and worker_wage_type instead.
         */
        @SerializedName("wage_type")
        @Expose
        private String wageType;
        @SerializedName("daily_wage")
        @Expose
        private String dailyWage;
        @SerializedName("wage_per_day")
        @Expose
        private String wagePerDay;
        @SerializedName("hajiri")
        @Expose
        private String hajiri;
        @SerializedName("work_hrs")
        @Expose
        private String workHrs;
        @SerializedName("worker_default_daily_count")
        @Expose
        private String workerDefaultDailyCount;
        /**
         * opening_amount and edit_opening_amount arrive as separate keys. Only openingAmount has a
         * setter, so local edits change it and leave editOpeningAmount as it was read.
         */
        @SerializedName("opening_amount")
        @Expose
        private String openingAmount;
        @SerializedName("edit_opening_amount")
        @Expose
        private String editOpeningAmount;
        /**
         * The setter overwrites the due figure on this object only. Any JSON made from the object
         * afterwards carries the new value.
         */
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
        private String paid_leave;
        @SerializedName("date_of_birth")
        @Expose
        private String date_of_birth;
        /**
         * A String, unlike the int status of the reply itself, so compare it as text.
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("worker_project_id")
        @Expose
        private String workerProjectId;
        @SerializedName("worker_project_name")
        @Expose
        private String workerProjectName;
        /**
         * The bank fields have getters only, so they keep whatever the parsed JSON supplied.
         */
        @SerializedName("bank_name")
        @Expose
        private String bank_name;
        @SerializedName("branch_name")
        @Expose
        private String branch_name;
        @SerializedName("account_number")
        @Expose
        private String account_number;
        @SerializedName("IFSC_code")
        @Expose
        private String IFSC_code;
        @SerializedName("cheque_name")
        @Expose
        private String cheque_name;
        /**
         * The four biometric templates are strings passed through as received; this class does not
         * decode them.
         */
        @SerializedName("fingerprint_iso_template1")
        @Expose
        private String fingerprintIsoTemplate1;
        @SerializedName("fingerprint_iso_template2")
        @Expose
        private String fingerprintIsoTemplate2;
        @SerializedName("iris_scan_iso_template1")
        @Expose
        private String irisScanIsoTemplate1;
        @SerializedName("iris_scan_iso_template2")
        @Expose
        private String irisScanIsoTemplate2;
        /**
         * Null when the reply has no "document" key. setDocument replaces the whole list
         * reference.
         */
        @SerializedName("document")
        @Expose
        private List<DocumentDetail> document;
        private boolean selected;
        /**
         * Starts false on every row Gson creates and changes only through its setter.
         */
        private boolean makepaymentOpen;
        /**
         * localDate, localDateForApi and localAmount start null on every parsed row and hold only
         * what their setters put there.
         */
        private String localDate;
        private String localDateForApi;
        private String localAmount;

        public String getWorkerId() {
            return workerId;
        }

        public String getLabourName() {
            return labourName;
        }

        /**
         * The name, contact, email, id and other setters change this row in place, so any list
         * holding the same object sees the new values.
         */
        public void setLabourName(String labourName) {
            this.labourName = labourName;
        }

        public String getLabourLastName() {
            return labourLastName;
        }

        public void setLabourLastName(String labourLastName) {
            this.labourLastName = labourLastName;
        }

        public String getWorkerContact() {
            return workerContact;
        }

        public void setWorkerContact(String workerContact) {
            this.workerContact = workerContact;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAadharId() {
            return aadharId;
        }

        public void setAadharId(String aadharId) {
            this.aadharId = aadharId;
        }

        public String getUin() {
            return uin;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getBarcodeDateTime() {
            return barcodeDateTime;
        }

        public void setBarcodeDateTime(String barcodeDateTime) {
            this.barcodeDateTime = barcodeDateTime;
        }

        public String getWorkerImage() {
            return workerImage;
        }

        public void setWorkerImage(String workerImage) {
            this.workerImage = workerImage;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getAgencyId() {
            return agencyId;
        }

        public void setAgencyId(String agencyId) {
            this.agencyId = agencyId;
        }

        public String getAgencyName() {
            return agencyName;
        }

        public void setAgencyName(String agencyName) {
            this.agencyName = agencyName;
        }

        public String getWageType() {
            return wageType;
        }

        public void setWageType(String wageType) {
            this.wageType = wageType;
        }

        public String getDailyWage() {
            return dailyWage;
        }

        public String getWagePerDay() {
            return wagePerDay;
        }

        public String getHajiri() {
            return hajiri;
        }

        public String getWorkHrs() {
            return workHrs;
        }

        public String getWorkerDefaultDailyCount() {
            return workerDefaultDailyCount;
        }

        public String getOpeningAmount() {
            return openingAmount;
        }

        public void setOpeningAmount(String openingAmount) {
            this.openingAmount = openingAmount;
        }

        public String getEditOpeningAmount() {
            return editOpeningAmount;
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

        public String getPaid_leave() {
            return paid_leave;
        }

        public void setPaid_leave(String paid_leave) {
            this.paid_leave = paid_leave;
        }

        public String getDate_of_birth() {
            return date_of_birth;
        }

        public void setDate_of_birth(String date_of_birth) {
            this.date_of_birth = date_of_birth;
        }

        public String getStatus() {
            return status;
        }

        public String getWorkerProjectId() {
            return workerProjectId;
        }

        public String getWorkerProjectName() {
            return workerProjectName;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBranch_name() {
            return branch_name;
        }

        public String getAccount_number() {
            return account_number;
        }

        public String getIFSC_code() {
            return IFSC_code;
        }

        public String getCheque_name() {
            return cheque_name;
        }

        public String getFingerprintIsoTemplate1() {
            return fingerprintIsoTemplate1;
        }

        public String getFingerprintIsoTemplate2() {
            return fingerprintIsoTemplate2;
        }

        public String getIrisScanIsoTemplate1() {
            return irisScanIsoTemplate1;
        }

        public String getIrisScanIsoTemplate2() {
            return irisScanIsoTemplate2;
        }

        public List<DocumentDetail> getDocument() {
            return document;
        }

        public void setDocument(List<DocumentDetail> document) {
            this.document = document;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Changing selected mutates the shared row object, so every list that holds it sees the
         * flag.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isMakepaymentOpen() {
            return makepaymentOpen;
        }

        public void setMakepaymentOpen(boolean makepaymentOpen) {
            this.makepaymentOpen = makepaymentOpen;
        }

        public String getLocalDate() {
            return localDate;
        }

        public void setLocalDate(String localDate) {
            this.localDate = localDate;
        }

        public String getLocalDateForApi() {
            return localDateForApi;
        }

        public void setLocalDateForApi(String localDateForApi) {
            this.localDateForApi = localDateForApi;
        }

        public String getLocalAmount() {
            return localAmount;
        }

        public void setLocalAmount(String localAmount) {
            this.localAmount = localAmount;
        }
    }

    /**
     * One worker document. The add and edit screens also create it locally with new and the setters.
     */
    public static class DocumentDetail {

        /**
         * id has no setter, so a DocumentDetail made with new keeps a null id; only instances
         * parsed from JSON carry one.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("image")
        @Expose
        private String image;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        /**
         * Stores any string as given; this class checks no format.
         */
        public void setImage(String image) {
            this.image = image;
        }
    }
}
