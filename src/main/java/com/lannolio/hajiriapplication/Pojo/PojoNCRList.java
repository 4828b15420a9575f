/*
 * Holds the JSON of an NCR listing reply, mapped with Gson annotations. The top level carries a
 * status, a message, two totals, string lists read from the ncrType and ncrStatus keys, and
 * ncrReportList. ncrReportList is a list of NCR groups, each with a date and its NCRDetail
 * entries. Each NCRDetail in turn holds lists of IssueDetails (each with at most one
 * IssueDetailsResponse) and LocationDetails, so callers walk PojoNCRList, then NCR, then
 * NCRDetail, then issues or locations. Nothing is computed here: getters return the stored
 * references as they are, and setters replace them. NCR, NCRDetail and IssueDetails also carry
 * unannotated flags that start false.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PojoNCRList {

    /**
     * Read as an int, so a missing key leaves 0, and a value Gson cannot read as a number makes
     * the whole parse fail.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Kept as a String even though pendingNcr beside it is an int. Gson still accepts a JSON
     * number here and stores its text, so any caller wanting a count must parse it.
     */
    @SerializedName("totalNcrReport")
    @Expose
    private String totalNCRReport;
    /**
     * Primitive int, so a reply without pendingNcr reads as 0.
     */
    @SerializedName("pendingNcr")
    @Expose
    private int pendingNcr;
    /**
     * Starts as an empty ArrayList, because Gson builds this class through its implicit
     * no-argument constructor, which runs the initializer. A reply without ncrReportList therefore
     * yields an empty list rather than null. An explicit JSON null or setNCRs(null) still leaves
     * null.
     */
    @SerializedName("ncrReportList")
    @Expose
    private List<NCR> ncrReportList = new ArrayList<>();

    /**
     * The JSON key is ncrType while the field is ncrTypeList; it has the same empty-list default
     * as ncrReportList.
     */
    @SerializedName("ncrType")
    @Expose
    private List<String> ncrTypeList = new ArrayList<>();

    /**
     * Read from the key ncrStatus, with the same empty default.
     */
    @SerializedName("ncrStatus")
    @Expose
    private List<String> ncrStatusList = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    /**
     * Returns the live list, not a copy, so adding to or clearing it changes this object for every
     * holder of the reference.
     */
    public List<PojoNCRList.NCR> getNCRs() {
        return ncrReportList;
    }

    public List<String> getNcrStatusList() {
        return ncrStatusList;
    }

    public List<String> getNcrTypeList() {
        return ncrTypeList;
    }

    public int getPendingNcr() {
        return pendingNcr;
    }

    public int getStatus() {
        return status;
    }

    public String getTotalNCRReport() {
        return totalNCRReport;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getNCRs.
     */
    public void setNCRs(List<NCR> ncrs) {
        this.ncrReportList = ncrs;
    }

    public void setNcrStatusList(List<String> ncrStatusList) {
        this.ncrStatusList = ncrStatusList;
    }

    public void setNcrTypeList(List<String> ncrTypeList) {
        this.ncrTypeList = ncrTypeList;
    }

    public void setPendingNcr(int pendingNcr) {
        this.pendingNcr = pendingNcr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalNCRReport(String totalNCRReport) {
        this.totalNCRReport = totalNCRReport;
    }

    /**
     * One group from ncrReportList: a date string and the NCRDetail entries under it. It
     * implements Serializable, and Java serialization of an NCR writes its NCRDetail,
     * IssueDetails, IssueDetailsResponse and LocationDetails objects too, which works because each
     * of those classes also implements Serializable.
     */
    public static class NCR implements Serializable {
        @SerializedName("date")
        @Expose
        private String date;
        /**
         * Filled from the JSON key list. It defaults to an empty list when that key is absent.
         */
        @SerializedName("list")
        @Expose
        private List<NCRDetail> ncrDetails = new ArrayList<>();

        private boolean isSelected = false;

        public String getDate() {
            return date;
        }

        public List<NCRDetail> getNcrDetails() {
            return ncrDetails;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setNcrDetails(List<NCRDetail> ncrDetails) {
            this.ncrDetails = ncrDetails;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * One report inside an NCR group, mostly strings copied from JSON keys. Some snake_case keys
     * map to camelCase fields, such as report_id to reportId. Others keep the snake_case name in
     * both the field and its accessors, such as category_name, ncr_sub_category_id,
     * contractor_contact and assigned_by_contact.
     */
    public static class NCRDetail implements Serializable {

        @SerializedName("report_id")
        @Expose
        private String reportId;
        @SerializedName("report_name")
        @Expose
        private String reportName;
        @SerializedName("company_id")
        @Expose
        private String companyId;
        @SerializedName("project_id")
        @Expose
        private String projectId;
        @SerializedName("type")
        @Expose
        private String type;
        /**
         * Has no default list, unlike the top-level lists. If issueDetails is missing,
         * getIssueList returns null, so callers must check before iterating.
         */
        @SerializedName("issueDetails")
        @Expose
        private List<IssueDetails> issueList;
        /**
         * The field and accessor keep the JSON's snake_case here (getNcr_sub_category_id), unlike
         * reportId and projectId above.
         */
        @SerializedName("ncr_sub_category_id")
        @Expose
        private String ncr_sub_category_id;
        @SerializedName("ncr_sub_category_name")
        @Expose
        private String ncr_sub_category_name;
        @SerializedName("category_name")
        @Expose
        private String category_name;
        @SerializedName("source_name")
        @Expose
        private String sourceName;
        /**
         * Costs arrive as doubles, and a missing key leaves 0.0, so a zero cannot be told apart
         * from an absent value.
         */
        @SerializedName("materialCost")
        @Expose
        private double materialCost;
        @SerializedName("workerCost")
        @Expose
        private double workerCost;
        /**
         * Kept as text with no date parsing. isOverdue below is read from JSON, not derived from
         * this date.
         */
        @SerializedName("compliance_date")
        @Expose
        private String complianceDate;
        @SerializedName("contractor_name")
        @Expose
        private String contractorName;

        @SerializedName("contractor_contact")
        @Expose
        private String contractor_contact;

        @SerializedName("contractor_id")
        @Expose
        private String contractorId;
        @SerializedName("assigned_by")
        @Expose
        private String assignedBy;
        @SerializedName("assigned_by_contact")
        @Expose
        private String assigned_by_contact;

        /**
         * The JSON key approved_by_name fills approvedBy, so getApprovedBy returns a name, while
         * approvedByContact comes from approved_by_contact.
         */
        @SerializedName("approved_by_name")
        @Expose
        private String approvedBy;

        @SerializedName("approved_by_contact")
        @Expose
        private String approvedByContact;

        @SerializedName("comment")
        @Expose
        private String comment;
        /**
         * Read from the key location as a list of LocationDetails. It is null when absent, as with
         * issueList.
         */
        @SerializedName("location")
        @Expose
        private List<PojoNCRList.LocationDetails> locationList;
        /**
         * A single id held beside locationList. It reads the same location_detail_id key name that
         * each LocationDetails entry reads, but nothing in this class keeps the two in step.
         */
        @SerializedName("location_detail_id")
        @Expose
        private String locationDetailId;
        /**
         * A String here, unlike the int status on PojoNCRList, so any check against it compares
         * text.
         */
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * The field progress is filled from the JSON key process, not progress, so changing the
         * annotation changes which key is read.
         */
        @SerializedName("process")
        @Expose
        private String progress;
        @SerializedName("subCategoryNcrType")
        @Expose
        private String subCategoryNcrType;

        /**
         * Primitive boolean, so a missing key reads as false. Its accessors are isOverdue and
         * setOverdue.
         */
        @SerializedName("isOverdue")
        @Expose
        private boolean isOverdue;

        /**
         * Stored as text beside the isOverdue flag. No number parsing happens here.
         */
        @SerializedName("overdueDay")
        @Expose
        private String overdueDay;

        public String getOverdueDay() {
            return overdueDay;
        }

        public void setOverdueDay(String overdueDay) {
            this.overdueDay = overdueDay;
        }

        public boolean isOverdue() {
            return isOverdue;
        }

        public void setOverdue(boolean overdue) {
            isOverdue = overdue;
        }

        /**
         * The audit values created_by, created_at, updated_by and updated_at are stored as
         * received strings, with no date parsing.
         */
        @SerializedName("created_by")
        @Expose
        private String createdBy;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @SerializedName("updated_by")
        @Expose
        private String updatedBy;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;

        /**
         * is_deleted arrives as a string rather than a boolean, so any check has to compare text.
         */
        @SerializedName("is_deleted")
        @Expose
        private String isDeleted;

        /**
         * The four can* keys fill the fields edit, delete, approve and manageResponse. Their
         * accessors are isEdit, isDelete, isApprove and isManageResponse, and each reads as false
         * when its key is absent.
         */
        @SerializedName("canEdit")
        @Expose
        private boolean edit;

        @SerializedName("canDelete")
        @Expose
        private boolean delete;

        @SerializedName("canApprove")
        @Expose
        private boolean approve;

        @SerializedName("canManageResponse")
        @Expose
        private boolean manageResponse;

        /**
         * An unannotated selection flag, separate from NCR's isSelected. No code here links the
         * two, so selecting a group leaves this false.
         */
        private boolean selected = false;

        public String getApprovedBy() {
            return approvedBy;
        }

        public String getApprovedByContact() {
            return approvedByContact;
        }

        public String getAssignedBy() {
            return assignedBy;
        }

        public String getAssigned_by_contact() {
            return assigned_by_contact;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getComment() {
            return comment;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getComplianceDate() {
            return complianceDate;
        }

        public String getContractorId() {
            return contractorId;
        }

        public String getContractorName() {
            return contractorName;
        }

        public String getContractor_contact() {
            return contractor_contact;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public List<PojoNCRList.IssueDetails> getIssueList() {
            return issueList;
        }

        public String getLocationDetailId() {
            return locationDetailId;
        }

        public List<PojoNCRList.LocationDetails> getLocationList() {
            return locationList;
        }

        public double getMaterialCost() {
            return materialCost;
        }

        public String getNcr_sub_category_id() {
            return ncr_sub_category_id;
        }

        public String getNcr_sub_category_name() {
            return ncr_sub_category_name;
        }

        public String getProgress() {
            return progress;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getReportId() {
            return reportId;
        }

        public String getReportName() {
            return reportName;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getStatus() {
            return status;
        }

        public String getSubCategoryNcrType() {
            return subCategoryNcrType;
        }

        public String getType() {
            return type;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getUpdatedBy() {
            return updatedBy;
        }

        public double getWorkerCost() {
            return workerCost;
        }

        public boolean isApprove() {
            return approve;
        }

        public boolean isDelete() {
            return delete;
        }

        public boolean isEdit() {
            return edit;
        }

        public boolean isManageResponse() {
            return manageResponse;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setApprove(boolean approve) {
            this.approve = approve;
        }

        public void setApprovedBy(String approvedBy) {
            this.approvedBy = approvedBy;
        }

        public void setApprovedByContact(String approvedByContact) {
            this.approvedByContact = approvedByContact;
        }

        public void setAssignedBy(String assignedBy) {
            this.assignedBy = assignedBy;
        }

        public void setAssigned_by_contact(String assigned_by_contact) {
            this.assigned_by_contact = assigned_by_contact;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setComplianceDate(String complianceDate) {
            this.complianceDate = complianceDate;
        }

        public void setContractorId(String contractorId) {
            this.contractorId = contractorId;
        }

        public void setContractorName(String contractorName) {
            this.contractorName = contractorName;
        }

        public void setContractor_contact(String contractor_contact) {
            this.contractor_contact = contractor_contact;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setIssueList(List<PojoNCRList.IssueDetails> issueList) {
            this.issueList = issueList;
        }

        public void setLocationDetailId(String locationDetailId) {
            this.locationDetailId = locationDetailId;
        }

        public void setLocationList(List<PojoNCRList.LocationDetails> locationList) {
            this.locationList = locationList;
        }

        public void setManageResponse(boolean manageResponse) {
            this.manageResponse = manageResponse;
        }

        public void setMaterialCost(double materialCost) {
            this.materialCost = materialCost;
        }

        public void setNcr_sub_category_id(String ncr_sub_category_id) {
            this.ncr_sub_category_id = ncr_sub_category_id;
        }

        public void setNcr_sub_category_name(String ncr_sub_category_name) {
            this.ncr_sub_category_name = ncr_sub_category_name;
        }


        public void setProgress(String progress) {
            this.progress = progress;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public void setReportId(String reportId) {
            this.reportId = reportId;
        }

        public void setReportName(String reportName) {
            this.reportName = reportName;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSourceName(String sourceName) {
            this.sourceName = sourceName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubCategoryNcrType(String subCategoryNcrType) {
            this.subCategoryNcrType = subCategoryNcrType;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setUpdatedBy(String updatedBy) {
            this.updatedBy = updatedBy;
        }

        public void setWorkerCost(double workerCost) {
            this.workerCost = workerCost;
        }


    }

    /**
     * One issue on a report: an id, a description, an image string, and a single response object
     * rather than a list. The response stays null when the JSON has no response key.
     */
    public static class IssueDetails implements Serializable {

        @SerializedName("issue_id")
        @Expose
        private String issueId;
        /**
         * The key description fills issueDescription. IssueDetailsResponse reads the same key name
         * from its own object into responseDescription.
         */
        @SerializedName("description")
        @Expose
        private String issueDescription;


        @SerializedName("image")
        @Expose
        private String image;


        @SerializedName("response")
        @Expose
        private IssueDetailsResponse response;
        /**
         * Unannotated and false until setAddEditResponseClicked(true). Its getter keeps the is
         * prefix (isAddEditResponseClicked) while its setter drops it.
         */
        private boolean isAddEditResponseClicked = false;

        public String getImage() {
            return image;
        }

        public String getIssueDescription() {
            return issueDescription;
        }

        public String getIssueId() {
            return issueId;
        }

        public IssueDetailsResponse getResponse() {
            return response;
        }

        public boolean isAddEditResponseClicked() {
            return isAddEditResponseClicked;
        }

        public void setAddEditResponseClicked(boolean addEditResponseClicked) {
            isAddEditResponseClicked = addEditResponseClicked;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIssueDescription(String issueDescription) {
            this.issueDescription = issueDescription;
        }

        public void setIssueId(String issueId) {
            this.issueId = issueId;
        }

        public void setResponse(IssueDetailsResponse response) {
            this.response = response;
        }
    }

    /**
     * The reply attached to one IssueDetails. All four values are strings, including datetime, so
     * no date parsing or validation happens here.
     */
    public static class IssueDetailsResponse implements Serializable {

        @SerializedName("response_id")
        @Expose
        private String responseId;

        @SerializedName("description")
        @Expose
        private String responseDescription;

        @SerializedName("image")
        @Expose
        private String image;

        @SerializedName("datetime")
        @Expose
        private String responseDateTime;


        public String getImage() {
            return image;
        }

        public String getResponseDateTime() {
            return responseDateTime;
        }

        public String getResponseDescription() {
            return responseDescription;
        }

        public String getResponseId() {
            return responseId;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setResponseDateTime(String responseDateTime) {
            this.responseDateTime = responseDateTime;
        }

        public void setResponseDescription(String responseDescription) {
            this.responseDescription = responseDescription;
        }

        public void setResponseId(String responseId) {
            this.responseId = responseId;
        }
    }

    /**
     * A location attached to an NCRDetail. It reads two separate parent keys, parent_id and
     * locationParentId, into distinct fields, and neither is derived from the other.
     */
    public static class LocationDetails implements Serializable {
        /**
         * location_detail_id fills locationDetailsId, whose name has an s that NCRDetail's
         * locationDetailId lacks.
         */
        @SerializedName("location_detail_id")
        @Expose
        private String locationDetailsId;

        @SerializedName("location_name")
        @Expose
        private String locationName;

        @SerializedName("location_place_name")
        @Expose
        private String locationPlaceName;


        @SerializedName("parent_id")
        @Expose
        private String parentId;

        @SerializedName("locationParentId")
        @Expose
        private String locationParentId;

        public String getLocationDetailsId() {
            return locationDetailsId;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getLocationParentId() {
            return locationParentId;
        }

        public String getLocationPlaceName() {
            return locationPlaceName;
        }

        public String getParentId() {
            return parentId;
        }

        public void setLocationDetailsId(String locationDetailsId) {
            this.locationDetailsId = locationDetailsId;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public void setLocationParentId(String locationParentId) {
            this.locationParentId = locationParentId;
        }

        public void setLocationPlaceName(String locationPlaceName) {
            this.locationPlaceName = locationPlaceName;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }
    }


}
