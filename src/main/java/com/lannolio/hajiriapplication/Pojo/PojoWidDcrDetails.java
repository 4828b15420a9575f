/*
 * Binds a JSON response through Gson: the root holds an int status, a message and one
 * widReportList object, which in turn holds a list of ReportTargetDetail rows, a single
 * ReportDetails record, a list of Location rows and a list of CheckList rows. Every annotated
 * field is tied to its JSON key by @SerializedName, so Java names may differ from the keys, as
 * with checklist to checkList and dcrStatus to checkListStatus. The classes hold no logic: getters
 * hand back the stored reference and setters overwrite it, so parsed data flows straight from Gson
 * to whoever reads the getters. CheckList also carries two unannotated flags that start false. The
 * nested types are non-static inner classes, so building one outside Gson needs an enclosing
 * instance.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the parse; a key missing from the JSON leaves its field at the Java default, 0 for
 * status and null for message and widReportList, so code walking into widReportList meets null
 * when that key is absent.
 */
public class PojoWidDcrDetails {

  /**
   * An int here, while the status fields of ReportDetails and ReportTargetDetail are Strings; the
   * same key name maps to different Java types at each level, so values can't be compared across
   * levels without converting.
   */
  @SerializedName("status")
  @Expose
  private int status;

  /**
   * Stored as received; nothing in these classes reads status to decide whether message or
   * widReportList should be used.
   */
  @SerializedName("message")
  @Expose
  private String message;


  /**
   * A single JSON object, not an array, despite the List in its type name; a response that sends
   * an array under this key does not match this field's type and Gson fails the parse.
   */
  @SerializedName("widReportList")
  @Expose
  private WidReportList widReportList;


  public String getMessage() {
    return message;
  }

  public int getStatus() {
    return status;
  }

  public WidReportList getWidReportList() {
    return widReportList;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setWidReportList(WidReportList widReportList) {
    this.widReportList = widReportList;
  }

  /**
   * Non-static inner class: each instance keeps a hidden reference to a PojoWidDcrDetails, so code
   * outside an instance method of the outer class must write outer.new WidReportList().
   */
  public class WidReportList {

    /**
     * Starts as an empty list when the object is built with new, so iterating it before the setter
     * runs finds zero rows instead of null; a later setter call with null replaces it with null.
     */
    @SerializedName("reportTargetDetail")
    @Expose
    private List<ReportTargetDetail> reportTargetDetail = new ArrayList<>();
    @SerializedName("reportDetails")
    @Expose
    private ReportDetails reportDetails;
    /**
     * Same empty-list start as reportTargetDetail; the key is the singular location though it
     * holds an array of Location rows.
     */
    @SerializedName("location")
    @Expose
    private List<Location> location = new ArrayList<>();
    /**
     * Unlike the two lists above it has no initializer, so it is null until set; the JSON key is
     * lowercase checklist while the field is checkList, and only the annotation ties them.
     */
    @SerializedName("checklist")
    @Expose
    private List<CheckList> checkList;


    /**
     * Can return null on a fresh instance, where getLocation and getReportTargetDetail return an
     * empty list.
     */
    public List<CheckList> getCheckList() {
      return checkList;
    }

    /**
     * Returns the live list, not a copy: adding or removing entries through it changes this
     * object's contents for every other reader.
     */
    public List<Location> getLocation() {
      return location;
    }

    /**
     * Null when the response had no reportDetails key, since this field has no initializer.
     */
    public ReportDetails getReportDetails() {
      return reportDetails;
    }

    public List<ReportTargetDetail> getReportTargetDetail() {
      return reportTargetDetail;
    }

    /**
     * Each setter stores the given reference directly with no check; passing null makes the
     * matching getter return null.
     */
    public void setCheckList(List<CheckList> checkList) {
      this.checkList = checkList;
    }

    public void setLocation(List<Location> location) {
      this.location = location;
    }

    public void setReportDetails(ReportDetails reportDetails) {
      this.reportDetails = reportDetails;
    }

    public void setReportTargetDetail(List<ReportTargetDetail> reportTargetDetail) {
      this.reportTargetDetail = reportTargetDetail;
    }

    /**
     * One record rather than a list. Almost every value, including counts, quantities, days and
     * dates, is a String, so a reader holding totalQuantity "12.5" must convert it itself; canEdit
     * is the only boolean and is false when the key is absent.
     */
    public class ReportDetails {

      /**
       * id, report_id and report_detail_id are three separate keys kept in separate fields;
       * nothing here links or checks them against each other.
       */
      @SerializedName("id")
      @Expose
      private String id;
      @SerializedName("report_id")
      @Expose
      private String reportId;
      @SerializedName("location_detail_id")
      @Expose
      private String locationDetailId;
      @SerializedName("process")
      @Expose
      private String process;
      @SerializedName("unit_measurement")
      @Expose
      private String unitMeasurement;
      @SerializedName("activity_location_id")
      @Expose
      private String activityLocationId;
      @SerializedName("activity_id")
      @Expose
      private String activityId;
      @SerializedName("inspection_comment")
      @Expose
      private String inspectionComment;
      /**
       * total_quantity, total_actual_quantity, total_target_quantity and total_estimated_quantity
       * are four separate keys, each kept as raw text; none is computed from the others here.
       */
      @SerializedName("total_quantity")
      @Expose
      private String totalQuantity;
      @SerializedName("total_actual_quantity")
      @Expose
      private String totalActualQuantity;
      /**
       * Worker figures come from three keys with mixed naming, snake case actual_worker beside
       * camelCase averageWorker and workerStrength; each annotation string must match the server's
       * exact spelling and case or the field stays null.
       */
      @SerializedName("actual_worker")
      @Expose
      private String actualWorker;
      @SerializedName("estimate_days")
      @Expose
      private String estimateDays;
      @SerializedName("project_id")
      @Expose
      private String projectId;
      @SerializedName("company_id")
      @Expose
      private String companyId;
      @SerializedName("report_detail_id")
      @Expose
      private String reportDetailId;
      /**
       * A String status, separate from the outer int status and from reportStatus below; the two
       * fields in this class map to different keys and are never reconciled.
       */
      @SerializedName("status")
      @Expose
      private String status;
      /**
       * The deletion flag is text, not a boolean, so any test on it is a string comparison.
       */
      @SerializedName("is_deleted")
      @Expose
      private String isDeleted;
      @SerializedName("created_by")
      @Expose
      private String createdBy;
      @SerializedName("updated_by")
      @Expose
      private String updatedBy;
      /**
       * Timestamps and the submitted, completion and start dates are unparsed text in whatever
       * format the server sends.
       */
      @SerializedName("created_at")
      @Expose
      private String createdAt;
      @SerializedName("updated_at")
      @Expose
      private String updatedAt;
      @SerializedName("contractorName")
      @Expose
      private String contractorName;
      @SerializedName("assigned_by")
      @Expose
      private String assignedBy;
      @SerializedName("approved_by")
      @Expose
      private String approvedBy;
      @SerializedName("submitted_date")
      @Expose
      private String submittedDate;
      @SerializedName("completion_date")
      @Expose
      private String completionDate;
      @SerializedName("start_date")
      @Expose
      private String startDate;
      @SerializedName("averageWorker")
      @Expose
      private String averageWorker;
      @SerializedName("workerStrength")
      @Expose
      private String workerStrength;
      @SerializedName("totalRespond")
      @Expose
      private String totalRespond;
      /**
       * checklistCnt and totalRespond are counts sent as text, for example "3", and need
       * Integer.parseInt or similar before arithmetic; the size of the checklist list is not tied
       * to checklistCnt here.
       */
      @SerializedName("checklistCnt")
      @Expose
      private String checklistCnt;
      /**
       * Primitive boolean, so an absent key reads as false rather than null; CheckList has its own
       * canEdit mapped from its own JSON object.
       */
      @SerializedName("canEdit")
      @Expose
      private boolean canEdit;
      @SerializedName("activity_name")
      @Expose
      private String activityName;
      @SerializedName("project_name")
      @Expose
      private String projectName;
      @SerializedName("reportStatus")
      @Expose
      private String reportStatus;
      @SerializedName("contractor_id")
      @Expose
      private String contractorId;
      @SerializedName("total_target_quantity")
      @Expose
      private String totalTargetQuantity;
      @SerializedName("total_estimated_quantity")
      @Expose
      private String totalEstimatedQuantity;

      /**
       * Accessors only return the stored value; none trims, parses or supplies a default, so null
       * comes back for any key the JSON left out.
       */
      public String getActivityId() {
        return activityId;
      }

      public String getActivityLocationId() {
        return activityLocationId;
      }

      public String getActivityName() {
        return activityName;
      }

      public String getActualWorker() {
        return actualWorker;
      }

      public String getApprovedBy() {
        return approvedBy;
      }

      public String getAssignedBy() {
        return assignedBy;
      }

      public String getAverageWorker() {
        return averageWorker;
      }

      public String getChecklistCnt() {
        return checklistCnt;
      }

      public String getCompanyId() {
        return companyId;
      }

      public String getCompletionDate() {
        return completionDate;
      }

      public String getContractorId() {
        return contractorId;
      }

      public String getContractorName() {
        return contractorName;
      }

      public String getCreatedAt() {
        return createdAt;
      }

      public String getCreatedBy() {
        return createdBy;
      }

      public String getEstimateDays() {
        return estimateDays;
      }

      public String getId() {
        return id;
      }

      public String getInspectionComment() {
        return inspectionComment;
      }

      public String getIsDeleted() {
        return isDeleted;
      }

      public String getLocationDetailId() {
        return locationDetailId;
      }

      public String getProcess() {
        return process;
      }

      public String getProjectId() {
        return projectId;
      }

      public String getProjectName() {
        return projectName;
      }

      public String getReportDetailId() {
        return reportDetailId;
      }

      public String getReportId() {
        return reportId;
      }

      public String getReportStatus() {
        return reportStatus;
      }

      public String getStartDate() {
        return startDate;
      }

      public String getStatus() {
        return status;
      }

      public String getSubmittedDate() {
        return submittedDate;
      }

      public String getTotalActualQuantity() {
        return totalActualQuantity;
      }

      public String getTotalEstimatedQuantity() {
        return totalEstimatedQuantity;
      }

      public String getTotalQuantity() {
        return totalQuantity;
      }

      public String getTotalRespond() {
        return totalRespond;
      }

      public String getTotalTargetQuantity() {
        return totalTargetQuantity;
      }

      public String getUnitMeasurement() {
        return unitMeasurement;
      }

      public String getUpdatedAt() {
        return updatedAt;
      }

      public String getUpdatedBy() {
        return updatedBy;
      }

      public String getWorkerStrength() {
        return workerStrength;
      }

      public boolean isCanEdit() {
        return canEdit;
      }

      /**
       * Setters overwrite one field each and validate nothing; values set here go back out under
       * the same JSON keys if the object is serialized with Gson.
       */
      public void setActivityId(String activityId) {
        this.activityId = activityId;
      }

      public void setActivityLocationId(String activityLocationId) {
        this.activityLocationId = activityLocationId;
      }

      public void setActivityName(String activityName) {
        this.activityName = activityName;
      }

      public void setActualWorker(String actualWorker) {
        this.actualWorker = actualWorker;
      }

      public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
      }

      public void setAssignedBy(String assignedBy) {
        this.assignedBy = assignedBy;
      }

      public void setAverageWorker(String averageWorker) {
        this.averageWorker = averageWorker;
      }

      public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
      }

      public void setChecklistCnt(String checklistCnt) {
        this.checklistCnt = checklistCnt;
      }

      public void setCompanyId(String companyId) {
        this.companyId = companyId;
      }

      public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
      }

      public void setContractorId(String contractorId) {
        this.contractorId = contractorId;
      }

      public void setContractorName(String contractorName) {
        this.contractorName = contractorName;
      }

      public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
      }

      public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
      }

      public void setEstimateDays(String estimateDays) {
        this.estimateDays = estimateDays;
      }

      public void setId(String id) {
        this.id = id;
      }

      public void setInspectionComment(String inspectionComment) {
        this.inspectionComment = inspectionComment;
      }

      public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
      }

      public void setLocationDetailId(String locationDetailId) {
        this.locationDetailId = locationDetailId;
      }

      public void setProcess(String process) {
        this.process = process;
      }

      public void setProjectId(String projectId) {
        this.projectId = projectId;
      }

      public void setProjectName(String projectName) {
        this.projectName = projectName;
      }

      public void setReportDetailId(String reportDetailId) {
        this.reportDetailId = reportDetailId;
      }

      public void setReportId(String reportId) {
        this.reportId = reportId;
      }

      public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
      }

      public void setStartDate(String startDate) {
        this.startDate = startDate;
      }

      public void setStatus(String status) {
        this.status = status;
      }

      public void setSubmittedDate(String submittedDate) {
        this.submittedDate = submittedDate;
      }

      public void setTotalActualQuantity(String totalActualQuantity) {
        this.totalActualQuantity = totalActualQuantity;
      }

      public void setTotalEstimatedQuantity(String totalEstimatedQuantity) {
        this.totalEstimatedQuantity = totalEstimatedQuantity;
      }

      public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
      }

      public void setTotalRespond(String totalRespond) {
        this.totalRespond = totalRespond;
      }

      public void setTotalTargetQuantity(String totalTargetQuantity) {
        this.totalTargetQuantity = totalTargetQuantity;
      }

      public void setUnitMeasurement(String unitMeasurement) {
        this.unitMeasurement = unitMeasurement;
      }

      public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
      }

      public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
      }

      public void setWorkerStrength(String workerStrength) {
        this.workerStrength = workerStrength;
      }
    }

    /**
     * Each row keeps two parent keys, locationParentId and parent_id, in separate fields; the
     * class builds no hierarchy from them.
     */
    public class Location {

      /**
       * Uses the same key, location_detail_id, as ReportDetails.locationDetailId; any matching of
       * a location to the report is left to callers.
       */
      @SerializedName("location_detail_id")
      @Expose
      private String locationDetailId;
      @SerializedName("location_name")
      @Expose
      private String locationName;
      @SerializedName("locationParentId")
      @Expose
      private String locationParentId;
      @SerializedName("location_place_name")
      @Expose
      private String locationPlaceName;
      @SerializedName("parent_id")
      @Expose
      private String parentId;

      public String getLocationDetailId() {
        return locationDetailId;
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

      public void setLocationDetailId(String locationDetailId) {
        this.locationDetailId = locationDetailId;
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

    /**
     * One row per entry of reportTargetDetail, holding target and actual figures with a target
     * date, comments and two image fields, all as text.
     */
    public class ReportTargetDetail {

      @SerializedName("id")
      @Expose
      private String id;
      /**
       * The dcr_report_id key is kept as text; pairing a row with ReportDetails is up to callers.
       */
      @SerializedName("dcr_report_id")
      @Expose
      private String dcrReportId;
      @SerializedName("actual_quantity")
      @Expose
      private String actualQuantity;
      @SerializedName("actual_worker")
      @Expose
      private String actualWorker;
      @SerializedName("target_worker")
      @Expose
      private String targetWorker;
      /**
       * Target and actual quantity, and target and actual worker, are separate text fields per
       * row; any difference between them is computed by callers after parsing.
       */
      @SerializedName("target_quantity")
      @Expose
      private String targetQuantity;
      @SerializedName("target_date")
      @Expose
      private String targetDate;
      /**
       * comment and reply_comment are independent text fields; nothing requires a reply to follow
       * a comment.
       */
      @SerializedName("comment")
      @Expose
      private String comment;
      @SerializedName("reply_comment")
      @Expose
      private String replyComment;
      /**
       * image1 and image2 are plain strings; this class neither loads nor checks them.
       */
      @SerializedName("image1")
      @Expose
      private String image1;
      @SerializedName("image2")
      @Expose
      private String image2;
      /**
       * String status for this row, independent of ReportDetails.status and the outer int status.
       */
      @SerializedName("status")
      @Expose
      private String status;
      @SerializedName("submitted_date")
      @Expose
      private String submittedDate;
      @SerializedName("approved_by")
      @Expose
      private String approvedBy;
      @SerializedName("is_deleted")
      @Expose
      private String isDeleted;
      @SerializedName("created_by")
      @Expose
      private String createdBy;
      @SerializedName("updated_by")
      @Expose
      private String updatedBy;
      @SerializedName("created_at")
      @Expose
      private String createdAt;
      @SerializedName("updated_at")
      @Expose
      private String updatedAt;

      /**
       * Same plain accessor pattern as ReportDetails: null is returned for any key absent from the
       * row.
       */
      public String getActualQuantity() {
        return actualQuantity;
      }

      public String getActualWorker() {
        return actualWorker;
      }

      public String getApprovedBy() {
        return approvedBy;
      }

      public String getComment() {
        return comment;
      }

      public String getCreatedAt() {
        return createdAt;
      }

      public String getCreatedBy() {
        return createdBy;
      }

      public String getDcrReportId() {
        return dcrReportId;
      }

      public String getId() {
        return id;
      }

      public String getImage1() {
        return image1;
      }

      public String getImage2() {
        return image2;
      }

      public String getIsDeleted() {
        return isDeleted;
      }

      public String getReplyComment() {
        return replyComment;
      }

      public String getStatus() {
        return status;
      }

      public String getSubmittedDate() {
        return submittedDate;
      }

      public String getTargetDate() {
        return targetDate;
      }

      public String getTargetQuantity() {
        return targetQuantity;
      }

      public String getTargetWorker() {
        return targetWorker;
      }

      public String getUpdatedAt() {
        return updatedAt;
      }

      public String getUpdatedBy() {
        return updatedBy;
      }

      public void setActualQuantity(String actualQuantity) {
        this.actualQuantity = actualQuantity;
      }

      public void setActualWorker(String actualWorker) {
        this.actualWorker = actualWorker;
      }

      public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
      }

      public void setComment(String comment) {
        this.comment = comment;
      }

      public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
      }

      public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
      }

      public void setDcrReportId(String dcrReportId) {
        this.dcrReportId = dcrReportId;
      }

      public void setId(String id) {
        this.id = id;
      }

      public void setImage1(String image1) {
        this.image1 = image1;
      }

      public void setImage2(String image2) {
        this.image2 = image2;
      }

      public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
      }

      public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
      }

      public void setStatus(String status) {
        this.status = status;
      }

      public void setSubmittedDate(String submittedDate) {
        this.submittedDate = submittedDate;
      }

      public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
      }

      public void setTargetQuantity(String targetQuantity) {
        this.targetQuantity = targetQuantity;
      }

      public void setTargetWorker(String targetWorker) {
        this.targetWorker = targetWorker;
      }

      public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
      }

      public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
      }
    }

    /**
     * Mixes parsed fields with two unannotated flags; the parsed keys differ from their Java
     * names, so renaming a field keeps the mapping but editing an annotation string breaks it.
     */
    public class CheckList {
      /**
       * The JSON key id lands in checkListId.
       */
      @SerializedName("id")
      @Expose
      private String checkListId;
      @SerializedName("checklist_desc")
      @Expose
      private String checkListDesc;
      /**
       * The key dcrStatus lands in checkListStatus, kept as a String.
       */
      @SerializedName("dcrStatus")
      @Expose
      private String checkListStatus;
      /**
       * canEdit and canDelete are primitive booleans, false whenever the JSON omits them.
       */
      @SerializedName("canEdit")
      @Expose
      private boolean canEdit;
      @SerializedName("canDelete")
      @Expose
      private boolean canDelete;
      private boolean selected = false;
      private boolean isAdd = false;

      public String getCheckListDesc() {
        return checkListDesc;
      }

      public String getCheckListId() {
        return checkListId;
      }

      public String getCheckListStatus() {
        return checkListStatus;
      }

      public boolean isAdd() {
        return isAdd;
      }

      public boolean isCanDelete() {
        return canDelete;
      }

      public boolean isCanEdit() {
        return canEdit;
      }

      public boolean isSelected() {
        return selected;
      }

      /**
       * Writes the isAdd field; the parameter is named add, so no this qualifier is needed.
       */
      public void setAdd(boolean add) {
        isAdd = add;
      }

      public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
      }

      public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
      }

      public void setCheckListDesc(String checkListDesc) {
        this.checkListDesc = checkListDesc;
      }

      public void setCheckListId(String checkListId) {
        this.checkListId = checkListId;
      }

      public void setCheckListStatus(String checkListStatus) {
        this.checkListStatus = checkListStatus;
      }

      /**
       * Changes only this flag; no other field on the object is touched.
       */
      public void setSelected(boolean selected) {
        this.selected = selected;
      }
    }
  }

}
