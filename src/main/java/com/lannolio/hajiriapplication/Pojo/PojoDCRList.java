/*
 * Models the report-list reply as Gson reads it from JSON. A top-level envelope holds a message, a
 * numeric status, pending and total counts, status strings, agencies and a list of dated groups.
 * Each dated group holds report entries. Each entry carries quantities, people, permission flags,
 * checklists, sub-details, activities, worker rows, locations and an optional next-target block.
 * Data only flows from the parsed envelope down into these nested holders, and the code contains
 * no logic beyond storing fields. Every getter returns the stored reference, and every setter
 * replaces it. Several classes also hold local flags (selected, add, expanded) that no
 * @SerializedName binds.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level holder for one parsed reply. The class has an implicit no-argument constructor, so
 * Gson runs the field initializers below. That keeps the three lists non-null when their keys are
 * absent. An explicit JSON null still overwrites a list with null, because Gson sets null on
 * non-primitive fields. Unlike its nested types, this class does not implement Serializable. Java
 * serialization therefore works on nested objects but not on a whole reply.
 */
public class PojoDCRList {


    /**
     * Free-text message from the reply. It stays null when the key is missing, so check it before
     * display or comparison.
     */
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Numeric status code. A missing key leaves the primitive default of 0, so an absent status
     * cannot be told apart from a real 0.
     */
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * Bound to the JSON key dcrStatus, the same key CheckList binds to a single String. Each class
     * binds its own fields, so the two mappings never interfere.
     */
    @Expose
    @SerializedName("dcrStatus")
    private List<String> dcrStatusList = new ArrayList<>();

    /**
     * Dated groups in the order the JSON array lists them. Gson fills this declared List with an
     * ArrayList, so the order of the array is kept.
     */
    @Expose
    @SerializedName("dcrReportList")
    private List<DCR> dcrReportList = new ArrayList<>();

    /**
     * Held as text, although pendingDcr is an int. Gson's String adapter also accepts a JSON
     * number, so either form parses. A caller needing arithmetic must parse it, for example "12"
     * into 12, and handle null.
     */
    @Expose
    @SerializedName("totalDcrReport")
    private String totalDCRReport;
    /**
     * Pending count as a primitive int, so a missing key leaves 0. A non-numeric value makes Gson
     * throw during parsing instead of storing anything.
     */
    @Expose
    @SerializedName("pendingDcr")
    private int pendingDcr;

    /**
     * The JSON key is agencyDetail, in the singular, although the field holds a list. The key must
     * stay exactly as the payload spells it.
     */
    @Expose
    @SerializedName("agencyDetail")
    private List<AgencyDetails> agencyDetailList = new ArrayList<>();



    /**
     * Returns the live list, not a copy. Adding, removing or reordering through it changes this
     * reply in place.
     */
    public List<AgencyDetails> getAgencyDetailList() {
        return agencyDetailList;
    }

    /**
     * Stores the given reference as is. Passing null makes later getAgencyDetailList calls return
     * null instead of the initial empty list.
     */
    public void setAgencyDetailList(List<AgencyDetails> agencyDetailList) {
        this.agencyDetailList = agencyDetailList;
    }

    /**
     * Returns the same list object Gson built. Its elements are shared with anyone else holding
     * this reply.
     */
    public List<DCR> getDcrReportList() {
        return dcrReportList;
    }

    /**
     * Replaces the reference without copying. Later changes to the caller's list are visible
     * through this reply.
     */
    public void setDcrReportList(List<DCR> dcrReportList) {
        this.dcrReportList = dcrReportList;
    }

    /**
     * Live list of status strings. It is empty, not null, when the key was absent, unless the JSON
     * sent an explicit null.
     */
    public List<String> getDcrStatusList() {
        return dcrStatusList;
    }

    public void setDcrStatusList(List<String> dcrStatusList) {
        this.dcrStatusList = dcrStatusList;
    }

    /**
     * Returns whatever text arrived, possibly null.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns 0 both for a real zero and for a missing key.
     */
    public int getPendingDcr() {
        return pendingDcr;
    }

    public void setPendingDcr(int pendingDcr) {
        this.pendingDcr = pendingDcr;
    }

    /**
     * Read after parsing to inspect the code. The code here never interprets its value.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the raw text. A numeric total such as 7 comes back as "7".
     */
    public String getTotalDCRReport() {
        return totalDCRReport;
    }

    public void setTotalDCRReport(String totalDCRReport) {
        this.totalDCRReport = totalDCRReport;
    }

    public static class AgencyDetails implements Serializable{
        @Expose
        @SerializedName("agency_id")
        private String agencyId;
        @Expose
        @SerializedName("agency_name")
        private String agencyName;
        /**
         * Starts false for each new instance, since the implicit constructor lets the initializer
         * run. A freshly parsed agency list therefore has nothing selected until setSelected is
         * called.
         */
        private boolean isSelected = false;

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

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * The setter drops the is prefix that the field keeps. Gson binds fields, not accessors,
         * so renaming this pair does not change the JSON mapping.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * One date's group of report entries. The date stays as the server's text, so sorting or
     * grouping by it follows string order unless parsed first. The entry list is initialized
     * empty, so a group without a list key can still be iterated. isSelected marks the group
     * locally and is not tied to any JSON key.
     */
    public static class DCR implements Serializable{
        /**
         * Kept as text. Two dates compare correctly as strings only when both use the same
         * zero-padded year-first form.
         */
        @Expose
        @SerializedName("date")
        private String date;
        @Expose
        @SerializedName("list")
        private List<DCRDetail> dcrDetails = new ArrayList<>(); //List of activity for particular date
        /**
         * Local selection flag for the group. It starts false and changes only through
         * setSelected.
         */
        private boolean isSelected = false;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Returns the live list. Its DCRDetail objects are the same ones any other holder sees, so
         * editing an entry shows up everywhere it is referenced.
         */
        public List<DCRDetail> getDcrDetails() {
            return dcrDetails;
        }

        /**
         * Stores the reference directly. A null argument leaves later callers of getDcrDetails
         * with null.
         */
        public void setDcrDetails(List<DCRDetail> dcrDetails) {
            this.dcrDetails = dcrDetails;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * One report entry for an activity at a location. It carries target and actual figures, the
     * people involved, comments, images, permission flags and nested lists. Nearly every value,
     * including quantities, worker counts and dates, is held as text exactly as received. Any
     * arithmetic or comparison must parse it and deal with null or empty strings. Unlike the outer
     * lists, none of its lists are initialized here, so each one is null when its key is absent.
     */
    public static class DCRDetail implements Serializable {
        /**
         * Identifier of the report this entry belongs to, as text. reportDetailId below identifies
         * the entry itself.
         */
        @Expose
        @SerializedName("report_id")
        private String reportId;
        /**
         * Who assigned the entry, with the contact kept in the next field. Both are plain strings
         * with no format check.
         */
        @Expose
        @SerializedName("assigned_by")
        private String assignedBy;
        @Expose
        @SerializedName("assigned_by_contact")
        private String assignedByContact;
        @Expose
        @SerializedName("report_detail_id")
        private String reportDetailId;
        /**
         * Contractor id, name and contact arrive as three separate strings. Nothing here keeps
         * them consistent with each other.
         */
        @Expose
        @SerializedName("contractor_id")
        private String contractorId;
        @Expose
        @SerializedName("contractor_name")
        private String contractorName;
        @Expose
        @SerializedName("contractor_contact")
        private String contractorContact;
        /**
         * The key userAgencyId is camelCase, unlike the snake_case keys around it. It must match
         * the payload exactly.
         */
        @Expose
        @SerializedName("userAgencyId")
        private String userAgencyId;
        @Expose
        @SerializedName("activity_id")
        private String activityId;
        @Expose
        @SerializedName("activity_name")
        private String activityName;
        @Expose
        @SerializedName("activity_location_id")
        private String activityLocationId;
        @Expose
        @SerializedName("project_id")
        private String projectId;
        /**
         * The location path as one string. The structured form arrives separately in locationList.
         */
        @Expose
        @SerializedName("location_tree")
        private String locationTree;
        @Expose
        @SerializedName("location_detail_id")
        private String locationDetailId;
        @Expose
        @SerializedName("company_id")
        private String companyId;
        /**
         * Quantities are strings. Comparing a total estimate of "100" with a total actual of "40"
         * means parsing both to 100 and 40 first. Comparing them as text would put "100" before
         * "40".
         */
        @Expose
        @SerializedName("total_estimated_quantity")
        private String totalEstimatedQuantity;
        /**
         * Unit label shared by the quantity fields of this entry. It is stored once, not per
         * quantity.
         */
        @Expose
        @SerializedName("unit_measurement")
        private String unitMeasurement;
        @Expose
        @SerializedName("start_date")
        private String startDate;
        /**
         * Target figures for this entry: quantity, worker count and date, all as text.
         */
        @Expose
        @SerializedName("target_quantity")
        private String targetQuantity;
        @Expose
        @SerializedName("target_worker")
        private String targetWorker;
        @Expose
        @SerializedName("target_date")
        private String targetDate;
        /**
         * Actual figures reported against the targets above, also as text. A missing key leaves
         * null, not "0".
         */
        @Expose
        @SerializedName("actual_quantity")
        private String actualQuantity;
        @Expose
        @SerializedName("actual_worker")
        private String actualWorker;
        @Expose
        @SerializedName("total_actual_quantity")
        private String totalActualQuantity;
        /**
         * The status key holds a string here. reportStatus below is a separate key with its own
         * value.
         */
        @Expose
        @SerializedName("status")
        private String status;
        /**
         * The JSON key is process, bound to the Java field progress. Renaming the field is
         * harmless, but the annotation value must stay as the payload spells it.
         */
        @Expose
        @SerializedName("process")
        private String progress;
        /**
         * The key is spelled remaingQty and must match the payload. The remaining quantity is
         * delivered by the server rather than computed from the totals here.
         */
        @Expose
        @SerializedName("remaingQty")
        private String remainingQty;

        @Expose
        @SerializedName("completion_date")
        private String completionDate;
        /**
         * The field keeps its underscore name, so its accessors are getClosure_by and
         * setClosure_by.
         */
        @Expose
        @SerializedName("closure_by")
        private String closure_by;
        /**
         * reply_comment is bound to the field reply here. Detail binds the same key to
         * replyComment.
         */
        @Expose
        @SerializedName("reply_comment")
        private String reply;
        @Expose
        @SerializedName("comment")
        private String comment;
        /**
         * Two fixed image slots held as strings. Their content is not checked or loaded here.
         */
        @Expose
        @SerializedName("image1")
        private String image1;
        @Expose
        @SerializedName("image2")
        private String image2;
        /**
         * Checklist count arrives as text under checklistCnt, separately from the checklist array.
         * Nothing here keeps the count and the list size in step.
         */
        @Expose
        @SerializedName("checklistCnt")
        private String checkListCount;

        /**
         * Audit fields created_by, updated_at and created_at as raw text.
         */
        @Expose
        @SerializedName("created_by")
        private String createdBy;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;
        @Expose
        @SerializedName("created_at")
        private String createdAt;

        @Expose
        @SerializedName("reportStatus")
        private String reportStatus;
        /**
         * Availability flag for a next target. It is separate from nextTargetDetails, and nothing
         * here ties the two, so check the object for null too.
         */
        @Expose
        @SerializedName("next_target_available")
        private boolean nextTargetAvailable;
        /**
         * Primitive flag, false when absent. Gson binds it by this field, so the isDetail accessor
         * names do not affect parsing.
         */
        @Expose
        @SerializedName("isDetail")
        private boolean isDetail;

        /**
         * Worker rows for this entry under the key workerDetail. ActivityDetails reads the same
         * type from worker_details.
         */
        @Expose
        @SerializedName("workerDetail")
        private List<WorkerDetails> workerDetailsList;

        /**
         * Permission flags from the server. Each one is a primitive boolean, so a missing key
         * reads as false.
         */
        @Expose
        @SerializedName("canEditResponse")
        private boolean canEditResponse;

        @Expose
        @SerializedName("canViewResponse")
        private boolean canViewResponse;

        @Expose
        @SerializedName("canEditReport")
        private boolean canEditReport;

        @Expose
        @SerializedName("canViewReport")
        private boolean canViewReport;

        @Expose
        @SerializedName("canDelete")
        private boolean canDelete;

        @Expose
        @SerializedName("canApprove")
        private boolean canApprove;

        /**
         * Checklist items for this entry. The list is null when the key is absent.
         */
        @Expose
        @SerializedName("checklist")
        private List<CheckList> checkList;

        /**
         * Sub-records of this entry, null when the key is absent.
         */
        @Expose
        @SerializedName("detail")
        private List<Detail> detailList;

        /**
         * Activity descriptions attached to the entry, null when the key is absent.
         */
        @Expose
        @SerializedName("activityDetails")
        private List<ActivityDetails> activityDetailsList;

        /**
         * A single object, not a list. Gson leaves it null when the key is missing or null.
         */
        @Expose
        @SerializedName("next_target_details")
        private NextTargetDetails nextTargetDetails;

        /**
         * Overdue flag as sent by the server. It is not computed from targetDate here.
         */
        @Expose
        @SerializedName("isOverdue")
        private boolean isOverdue;

        /**
         * Structured location rows, each a LocationDetails. The list is null when absent.
         */
        @Expose
        @SerializedName("location")
        private List<LocationDetails> locationList;

        private boolean selected =false;

        public boolean isCanViewResponse() {
            return canViewResponse;
        }

        public void setCanViewResponse(boolean canViewResponse) {
            this.canViewResponse = canViewResponse;
        }

        public String getTotalEstimatedQuantity() {
            return totalEstimatedQuantity;
        }

        public void setTotalEstimatedQuantity(String totalEstimatedQuantity) {
            this.totalEstimatedQuantity = totalEstimatedQuantity;
        }

        public String getTotalActualQuantity() {
            return totalActualQuantity;
        }

        public void setTotalActualQuantity(String totalActualQuantity) {
            this.totalActualQuantity = totalActualQuantity;
        }

        public String getRemainingQty() {
            return remainingQty;
        }

        public void setRemainingQty(String remainingQty) {
            this.remainingQty = remainingQty;
        }


        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getLocationTree() {
            return locationTree;
        }

        public void setLocationTree(String locationTree) {
            this.locationTree = locationTree;
        }

        public String getUserAgencyId() {
            return userAgencyId;
        }

        public void setUserAgencyId(String userAgencyId) {
            this.userAgencyId = userAgencyId;
        }

        /**
         * Returns the live list or null. Callers must handle null before iterating.
         */
        public List<ActivityDetails> getActivityDetailsList() {
            return activityDetailsList;
        }

        public void setActivityDetailsList(List<ActivityDetails> activityDetailsList) {
            this.activityDetailsList = activityDetailsList;
        }

        public List<LocationDetails> getLocationList() {
            return locationList;
        }

        public void setLocationList(List<LocationDetails> locationList) {
            this.locationList = locationList;
        }

        public boolean isNextTargetAvailable() {
            return nextTargetAvailable;
        }

        public void setNextTargetAvailable(boolean nextTargetAvailable) {
            this.nextTargetAvailable = nextTargetAvailable;
        }

        public String getReportStatus() {
            return reportStatus;
        }

        public void setReportStatus(String reportStatus) {
            this.reportStatus = reportStatus;
        }

        public String getTargetWorker() {
            return targetWorker;
        }

        public void setTargetWorker(String targetWorker) {
            this.targetWorker = targetWorker;
        }

        public String getActualWorker() {
            return actualWorker;
        }

        public void setActualWorker(String actualWorker) {
            this.actualWorker = actualWorker;
        }

        /**
         * Returns the list Gson built or null. Elements are shared, not copied.
         */
        public List<WorkerDetails> getWorkerDetailsList() {
            return workerDetailsList;
        }

        public void setWorkerDetailsList(List<WorkerDetails> workerDetailsList) {
            this.workerDetailsList = workerDetailsList;
        }

        /**
         * May return null when the reply had no next target object, even if isNextTargetAvailable
         * reports true.
         */
        public NextTargetDetails getNextTargetDetails() {
            return nextTargetDetails;
        }

        public void setNextTargetDetails(NextTargetDetails nextTargetDetails) {
            this.nextTargetDetails = nextTargetDetails;
        }

        /**
         * The getter reads the isOverdue field. The setter drops the is prefix in its name only.
         */
        public boolean isOverdue() {
            return isOverdue;
        }

        public void setOverdue(boolean overdue) {
            isOverdue = overdue;
        }

        public boolean isDetail() {
            return isDetail;
        }

        public void setDetail(boolean detail) {
            isDetail = detail;
        }

        public boolean isCanEditResponse() {
            return canEditResponse;
        }

        public void setCanEditResponse(boolean canEditResponse) {
            this.canEditResponse = canEditResponse;
        }

        public boolean isCanViewReport() {
            return canViewReport;
        }

        public void setCanViewReport(boolean canViewReport) {
            this.canViewReport = canViewReport;
        }

        public boolean isCanEditReport() {
            return canEditReport;
        }

        public void setCanEditReport(boolean canEditReport) {
            this.canEditReport = canEditReport;
        }

        public boolean isCanDelete() {
            return canDelete;
        }

        public void setCanDelete(boolean canDelete) {
            this.canDelete = canDelete;
        }

        public boolean isCanApprove() {
            return canApprove;
        }

        public void setCanApprove(boolean canApprove) {
            this.canApprove = canApprove;
        }

        /**
         * Accessor names follow the underscore field name, so callers use getClosure_by.
         */
        public String getClosure_by() {
            return closure_by;
        }

        public void setClosure_by(String closure_by) {
            this.closure_by = closure_by;
        }

        /**
         * Returns null when the entry had no checklist key. An empty JSON array yields an empty
         * list.
         */
        public List<CheckList> getCheckList() {
            return checkList;
        }

        public void setCheckList(List<CheckList> checkList) {
            this.checkList = checkList;
        }

        /**
         * Returns the live sub-record list or null. Changing an element changes this entry.
         */
        public List<Detail> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<Detail> detailList) {
            this.detailList = detailList;
        }

        /**
         * Reads the local selection state, never the server's.
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Raw report id text. Its format is not checked here.
         */
        public String getReportId() {
            return reportId;
        }

        public void setReportId(String reportId) {
            this.reportId = reportId;
        }

        public String getLocationDetailId() {
            return locationDetailId;
        }

        public void setLocationDetailId(String locationDetailId) {
            this.locationDetailId = locationDetailId;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getReportDetailId() {
            return reportDetailId;
        }

        public void setReportDetailId(String reportDetailId) {
            this.reportDetailId = reportDetailId;
        }

        public String getAssignedBy() {
            return assignedBy;
        }

        public void setAssignedBy(String assignedBy) {
            this.assignedBy = assignedBy;
        }

        public String getAssignedByContact() {
            return assignedByContact;
        }

        public void setAssignedByContact(String assignedByContact) {
            this.assignedByContact = assignedByContact;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getActivityLocationId() {
            return activityLocationId;
        }

        public void setActivityLocationId(String activityLocationId) {
            this.activityLocationId = activityLocationId;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        /**
         * Returns text, for example "25". Parse it before comparing with getActualQuantity.
         */
        public String getTargetQuantity() {
            return targetQuantity;
        }

        public void setTargetQuantity(String targetQuantity) {
            this.targetQuantity = targetQuantity;
        }

        public String getTargetDate() {
            return targetDate;
        }

        public void setTargetDate(String targetDate) {
            this.targetDate = targetDate;
        }

        public String getActualQuantity() {
            return actualQuantity;
        }

        public void setActualQuantity(String actualQuantity) {
            this.actualQuantity = actualQuantity;
        }

        /**
         * Returns the status key's string, distinct from getReportStatus.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCompletionDate() {
            return completionDate;
        }

        public void setCompletionDate(String completionDate) {
            this.completionDate = completionDate;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getImage1() {
            return image1;
        }

        public void setImage1(String image1) {
            this.image1 = image1;
        }

        public String getImage2() {
            return image2;
        }

        public void setImage2(String image2) {
            this.image2 = image2;
        }

        /**
         * Returns the value of the JSON key process.
         */
        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getUnitMeasurement() {
            return unitMeasurement;
        }

        public void setUnitMeasurement(String unitMeasurement) {
            this.unitMeasurement = unitMeasurement;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getContractorId() {
            return contractorId;
        }

        public void setContractorId(String contractorId) {
            this.contractorId = contractorId;
        }

        public String getContractorName() {
            return contractorName;
        }

        public void setContractorName(String contractorName) {
            this.contractorName = contractorName;
        }

        public String getContractorContact() {
            return contractorContact;
        }

        public void setContractorContact(String contractorContact) {
            this.contractorContact = contractorContact;
        }

        /**
         * Returns the server's count as text. It is not derived from getCheckList.
         */
        public String getCheckListCount() {
            return checkListCount;
        }

        public void setCheckListCount(String checkListCount) {
            this.checkListCount = checkListCount;
        }

        /**
         * The next target's date, quantities, workers and status, all as text. Gson builds it only
         * when next_target_details is a JSON object. The field holding it is null otherwise.
         */
        public static class NextTargetDetails implements Serializable{
            /**
             * Date of the next target, kept as received.
             */
            @Expose
            @SerializedName("next_target_date")
            private String nextTargetDate;
            /**
             * Target and actual quantities for the next target, each as text. They must be parsed
             * before use in arithmetic.
             */
            @Expose
            @SerializedName("next_target_quantity")
            private String nextTargetQuantity;
            @Expose
            @SerializedName("next_actual_quantity")
            private String nextActualQuantity;
            /**
             * Target and actual worker counts for the next target, as text.
             */
            @Expose
            @SerializedName("next_target_worker")
            private String nextTargetWorker;
            @Expose
            @SerializedName("next_actual_worker")
            private String nextActualWorker;
            /**
             * Status of the next target, independent of the entry's own status fields.
             */
            @Expose
            @SerializedName("next_target_status")
            private String nextTargetStatus;

            public String getNextTargetDate() {
                return nextTargetDate;
            }

            public void setNextTargetDate(String nextTargetDate) {
                this.nextTargetDate = nextTargetDate;
            }

            public String getNextTargetQuantity() {
                return nextTargetQuantity;
            }

            public void setNextTargetQuantity(String nextTargetQuantity) {
                this.nextTargetQuantity = nextTargetQuantity;
            }

            public String getNextActualQuantity() {
                return nextActualQuantity;
            }

            public void setNextActualQuantity(String nextActualQuantity) {
                this.nextActualQuantity = nextActualQuantity;
            }

            public String getNextTargetWorker() {
                return nextTargetWorker;
            }

            public void setNextTargetWorker(String nextTargetWorker) {
                this.nextTargetWorker = nextTargetWorker;
            }

            public String getNextActualWorker() {
                return nextActualWorker;
            }

            public void setNextActualWorker(String nextActualWorker) {
                this.nextActualWorker = nextActualWorker;
            }

            public String getNextTargetStatus() {
                return nextTargetStatus;
            }

            public void setNextTargetStatus(String nextTargetStatus) {
                this.nextTargetStatus = nextTargetStatus;
            }

        }
    } // DCR Detail class ends here

    public static class CheckList implements Serializable {

        /**
         * Item id as text under the JSON key id.
         */
        @Expose
        @SerializedName("id")
        private String checkListId;
        @Expose
        @SerializedName("checklist_desc")
        private String checkListDesc;
        /**
         * Item status from the key dcrStatus, kept as a string.
         */
        @Expose
        @SerializedName("dcrStatus")
        private String checkListStatus;
        /**
         * Server permission flags. A missing key leaves false.
         */
        @Expose
        @SerializedName("canEdit")
        private boolean canEdit;
        @Expose
        @SerializedName("canDelete")
        private boolean canDelete;


        /**
         * Local selection state for this item, never sent by the server under this mapping.
         */
        private boolean selected = false;
        /**
         * Local flag with no JSON key. It starts false and changes only through setAdd.
         */
        private boolean isAdd = false;

        public boolean isCanDelete() {
            return canDelete;
        }

        public void setCanDelete(boolean canDelete) {
            this.canDelete = canDelete;
        }

        public boolean isCanEdit() {
            return canEdit;
        }

        public void setCanEdit(boolean canEdit) {
            this.canEdit = canEdit;
        }

        /**
         * Reads the local isAdd flag, which parsing leaves false.
         */
        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean add) {
            isAdd = add;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getCheckListId() {
            return checkListId;
        }

        public void setCheckListId(String checkListId) {
            this.checkListId = checkListId;
        }

        public String getCheckListDesc() {
            return checkListDesc;
        }

        public void setCheckListDesc(String checkListDesc) {
            this.checkListDesc = checkListDesc;
        }

        public String getCheckListStatus() {
            return checkListStatus;
        }

        public void setCheckListStatus(String checkListStatus) {
            this.checkListStatus = checkListStatus;
        }

    }

    /**
     * One sub-record of a report entry, with its own target and actual figures, comments, images,
     * audit fields and worker rows. is_verified, is_responded and is_deleted are kept as strings,
     * so checks must compare text rather than booleans. isExpanded is local state with no JSON key
     * and starts false.
     */
    public static class Detail implements Serializable{

        /**
         * Links this sub-record to its report by the dcr_report_id text. The key id below holds
         * the sub-record's own id.
         */
        @Expose
        @SerializedName("dcr_report_id")
        private String dcrReportId;
        @Expose
        @SerializedName("id")
        private String detailId;
        /**
         * Target and actual worker counts as text. A count of "4" must be parsed to 4 before
         * adding.
         */
        @Expose
        @SerializedName("target_worker")
        private String targetWorker;
        @Expose
        @SerializedName("actual_worker")
        private String actualWorker;
        @Expose
        @SerializedName("target_quantity")
        private String targetQuantity;
        @Expose
        @SerializedName("target_date")
        private String targetDate;
        @Expose
        @SerializedName("actual_quantity")
        private String actualQuantity;
        /**
         * Status string of this sub-record alone, independent of the parent entry's status.
         */
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("comment")
        private String comment;
        /**
         * The key reply_comment, bound here to replyComment rather than to reply as in DCRDetail.
         */
        @Expose
        @SerializedName("reply_comment")
        private String replyComment;
        @Expose
        @SerializedName("image1")
        private String image1;
        @Expose
        @SerializedName("image2")
        private String image2;

        /**
         * Flags held as strings. Testing them means comparing text, and a missing key gives null,
         * not false.
         */
        @Expose
        @SerializedName("is_verified")
        private String isVerified;
        @Expose
        @SerializedName("is_responded")
        private String isResponded;
        @Expose
        @SerializedName("is_deleted")
        private String isDeleted;
        @Expose
        @SerializedName("updated_by")
        private String updatedBy;
        @Expose
        @SerializedName("created_by")
        private String createdBy;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;
        @Expose
        @SerializedName("created_at")
        private String createdAt;


        /**
         * Worker rows for this sub-record, null when the key is absent.
         */
        @Expose
        @SerializedName("workerDetail")
        private List<WorkerDetails> workerDetailsList;


        /**
         * Local expansion state. It starts false and is changed only by setExpanded.
         */
        private boolean isExpanded=false;

        public boolean isExpanded() {
            return isExpanded;
        }

        public void setExpanded(boolean expanded) {
            isExpanded = expanded;
        }

        public String getReplyComment() {
            return replyComment;
        }

        public void setReplyComment(String replyComment) {
            this.replyComment = replyComment;
        }

        /**
         * Returns the live list or null.
         */
        public List<WorkerDetails> getWorkerDetailsList() {
            return workerDetailsList;
        }

        public void setWorkerDetailsList(List<WorkerDetails> workerDetailsList) {
            this.workerDetailsList = workerDetailsList;
        }

        public String getDcrReportId() {
            return dcrReportId;
        }

        public void setDcrReportId(String dcrReportId) {
            this.dcrReportId = dcrReportId;
        }

        public String getDetailId() {
            return detailId;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public String getTargetWorker() {
            return targetWorker;
        }

        public void setTargetWorker(String targetWorker) {
            this.targetWorker = targetWorker;
        }

        public String getActualWorker() {
            return actualWorker;
        }

        public void setActualWorker(String actualWorker) {
            this.actualWorker = actualWorker;
        }

        public String getTargetQuantity() {
            return targetQuantity;
        }

        public void setTargetQuantity(String targetQuantity) {
            this.targetQuantity = targetQuantity;
        }

        public String getTargetDate() {
            return targetDate;
        }

        public void setTargetDate(String targetDate) {
            this.targetDate = targetDate;
        }

        public String getActualQuantity() {
            return actualQuantity;
        }

        public void setActualQuantity(String actualQuantity) {
            this.actualQuantity = actualQuantity;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getImage1() {
            return image1;
        }

        public void setImage1(String image1) {
            this.image1 = image1;
        }

        public String getImage2() {
            return image2;
        }

        public void setImage2(String image2) {
            this.image2 = image2;
        }



        /**
         * Returns the is_verified text exactly as received.
         */
        public String getIsVerified() {
            return isVerified;
        }

        public void setIsVerified(String isVerified) {
            this.isVerified = isVerified;
        }

        public String getIsResponded() {
            return isResponded;
        }

        public void setIsResponded(String isResponded) {
            this.isResponded = isResponded;
        }

        /**
         * Returns the is_deleted text. Nothing here filters deleted records out of detailList.
         */
        public String getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public String getUpdatedBy() {
            return updatedBy;
        }

        public void setUpdatedBy(String updatedBy) {
            this.updatedBy = updatedBy;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

    }

    /**
     * One activity description. The JSON keys unit_measurement and estimate_days are bound to
     * fields named quantityUnit and duration. Keep the annotations when renaming. The checklist
     * and worker lists are null when absent. The worker list's key is worker_details, unlike
     * workerDetail in DCRDetail and Detail.
     */
    public static class ActivityDetails implements Serializable {
        @Expose
        @SerializedName("activity_id")
        private String activityId;
        @Expose
        @SerializedName("activity_name")
        private String activityName;
        @Expose
        @SerializedName("activity_location_id")
        private String activityLocationId;
        /**
         * Total quantity as text. It must be parsed together with quantityUnit for display or
         * arithmetic.
         */
        @Expose
        @SerializedName("total_quantity")
        private String totalQuantity;
        @Expose
        @SerializedName("unit_measurement")
        private String quantityUnit;
        /**
         * The estimate_days value, held as text in the field named duration.
         */
        @Expose
        @SerializedName("estimate_days")
        private String duration;
        @Expose
        @SerializedName("location_detail_id")
        private String locationDetailId;
        /**
         * Checklist items for the activity, using the same CheckList type as report entries.
         */
        @Expose
        @SerializedName("checklist")
        private List<CheckList> checkList;
        @Expose
        @SerializedName("worker_details")
        private List<WorkerDetails> workerDetails;

        /**
         * Local selection flag with no JSON key. It starts false.
         */
        private boolean selected = false;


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

        public String getActivityLocationId() {
            return activityLocationId;
        }

        public void setActivityLocationId(String activityLocationId) {
            this.activityLocationId = activityLocationId;
        }

        public String getTotalQuantity() {
            return totalQuantity;
        }

        public void setTotalQuantity(String totalQuantity) {
            this.totalQuantity = totalQuantity;
        }

        public String getQuantityUnit() {
            return quantityUnit;
        }

        public void setQuantityUnit(String quantityUnit) {
            this.quantityUnit = quantityUnit;
        }

        /**
         * Returns the estimate_days text.
         */
        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public List<CheckList> getCheckList() {
            return checkList;
        }

        public void setCheckList(List<CheckList> checkList) {
            this.checkList = checkList;
        }

        /**
         * Returns the list read from worker_details, or null.
         */
        public List<WorkerDetails> getWorkerDetails() {
            return workerDetails;
        }

        public void setWorkerDetails(List<WorkerDetails> workerDetails) {
            this.workerDetails = workerDetails;
        }

        public String getLocationDetailId() {
            return locationDetailId;
        }

        public void setLocationDetailId(String locationDetailId) {
            this.locationDetailId = locationDetailId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }

    /**
     * One worker row: category, agency, worker count and row id. The count is text, so summing
     * rows with "3" and "5" means parsing them to 3 and 5 to get 8. isSelected and isAdd are local
     * flags with no JSON key, and both start false.
     */
    public static class WorkerDetails implements Serializable {
        @Expose
        @SerializedName("category_id")
        private String categoryId;
        @Expose
        @SerializedName("category_name")
        private String categoryName;
        @Expose
        @SerializedName("agency_id")
        private String agencyId;
        @Expose
        @SerializedName("agency_name")
        private String agencyName;
        /**
         * Worker count under num_of_worker, held as text. An empty string would fail numeric
         * parsing.
         */
        @Expose
        @SerializedName("num_of_worker")
        private String workerCount;
        /**
         * Id of this worker row as text. It can be null when the key is absent.
         */
        @Expose
        @SerializedName("worker_detail_id")
        private String workerDetailId;

        /**
         * Local selection and add flags, never bound to JSON under this mapping.
         */
        private boolean isSelected = false;
        private boolean isAdd = false;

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

        /**
         * Returns the count text unparsed.
         */
        public String getWorkerCount() {
            return workerCount;
        }

        public void setWorkerCount(String workerCount) {
            this.workerCount = workerCount;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean add) {
            isAdd = add;
        }

        public String getWorkerDetailId() {
            return workerDetailId;
        }

        public void setWorkerDetailId(String workerDetailId) {
            this.workerDetailId = workerDetailId;
        }
    }

    /**
     * One location row with two parent references: parent_id and locationParentId arrive as
     * separate keys. The code here does not relate them.
     */
    public static class LocationDetails implements Serializable{
        @Expose
        @SerializedName("location_detail_id")
        private String locationDetailsId;
        @Expose
        @SerializedName("parent_id")
        private String parentId;
        @Expose
        @SerializedName("locationParentId")
        private String locationParentId;
        @Expose
        @SerializedName("location_place_name")
        private String locationPlaceName;
        @Expose
        @SerializedName("location_name")
        private String locationName;



        /**
         * Argument order differs from field order: id, place name, name, parent id, then location
         * parent id. Passing arguments in field order would swap the names.
         */
        public LocationDetails(String locationDetailsId, String locationPlaceName, String locationName, String parentId, String locationParentId) {
            this.locationDetailsId = locationDetailsId;
            this.locationName = locationName;
            this.locationPlaceName = locationPlaceName;
            this.parentId = parentId;
            this.locationParentId = locationParentId;
        }

        /**
         * Keeps a no-argument constructor next to the five-argument one. Gson can therefore create
         * instances without calling the other constructor.
         */
        public LocationDetails() {
        }

        /**
         * Returns the location_detail_id text.
         */
        public String getLocationDetailsId() {
            return locationDetailsId;
        }

        public void setLocationDetailsId(String locationDetailsId) {
            this.locationDetailsId = locationDetailsId;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        /**
         * Returns the locationParentId value, distinct from getParentId.
         */
        public String getLocationParentId() {
            return locationParentId;
        }

        public void setLocationParentId(String locationParentId) {
            this.locationParentId = locationParentId;
        }

        /**
         * Returns the location_place_name text, which is separate from location_name.
         */
        public String getLocationPlaceName() {
            return locationPlaceName;
        }

        public void setLocationPlaceName(String locationPlaceName) {
            this.locationPlaceName = locationPlaceName;
        }

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

    }

}
