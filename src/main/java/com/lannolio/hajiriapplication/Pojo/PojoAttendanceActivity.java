/*
 * Holds the parsed reply of an attendance-activity request. Gson fills the top-level message,
 * status and activityDetails list, and each ActivityDetail carries one activity's fields as text
 * plus a local selection flag. Code that reads the list through getActivityDetails can toggle that
 * flag on individual entries. The flag has no @Expose or @SerializedName and is kept only in
 * memory. The setters let a reply be built or changed in code as well as parsed.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoAttendanceActivity {

    /**
     * Starts as an empty list, so a reply without the activityDetails key still yields a list that
     * can be iterated; setActivityDetails(null) can still replace it with null.
     */
    @Expose
    @SerializedName("activityDetails")
    private List<ActivityDetail> activityDetails = new ArrayList<>();
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Read as a long, unlike the int status of the other reply classes here; a missing key leaves
     * 0.
     */
    @Expose
    @SerializedName("status")
    private long status;

    public List<ActivityDetail> getActivityDetails() {
        return activityDetails;
    }

    public String getMessage() {
        return message;
    }

    public long getStatus() {
        return status;
    }

    public void setActivityDetails(List<ActivityDetail> activityDetails) {
        this.activityDetails = activityDetails;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /**
     * Inner, not static: creating one with new from code needs an enclosing PojoAttendanceActivity
     * instance, as in outer.new ActivityDetail().
     */
    public class ActivityDetail {
        @Expose
        @SerializedName("activity_name")
        private String activityName;
        @Expose
        @SerializedName("company_id")
        private String companyId;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("created_by")
        private String createdBy;
        @Expose
        @SerializedName("estimate_start_date")
        private String estimateStartDate;
        /**
         * Ids, flags and quantities in this class (id, companyId, locationId, projectId,
         * isDeleted, status, totalProjectQuantity) are all typed String, so any numeric comparison
         * or arithmetic on them needs parsing first.
         */
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("is_deleted")
        private String isDeleted;
        @Expose
        @SerializedName("location_id")
        private String locationId;
        /**
         * Kept as one string exactly as received; any structure inside it is not parsed by this
         * class.
         */
        @Expose
        @SerializedName("location_tree")
        private String locationTree;
        @Expose
        @SerializedName("project_id")
        private String projectId;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("total_project_quantity")
        private String totalProjectQuantity;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;
        /**
         * Typed Object, so Gson stores whatever JSON value arrives here, such as null, a string or
         * a number, and readers must check its runtime type before casting.
         */
        @Expose
        @SerializedName("updated_by")
        private Object updatedBy;

        private boolean isSelected = false;

        public String getActivityName() {
            return activityName;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getEstimateStartDate() {
            return estimateStartDate;
        }

        public String getId() {
            return id;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public String getLocationId() {
            return locationId;
        }

        public String getLocationTree() {
            return locationTree;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getStatus() {
            return status;
        }

        public String getTotalProjectQuantity() {
            return totalProjectQuantity;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public Object getUpdatedBy() {
            return updatedBy;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public void setEstimateStartDate(String estimateStartDate) {
            this.estimateStartDate = estimateStartDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        public void setLocationTree(String locationTree) {
            this.locationTree = locationTree;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        /**
         * The only mutator of the selection flag; the matching getter is isSelected rather than
         * getIsSelected.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotalProjectQuantity(String totalProjectQuantity) {
            this.totalProjectQuantity = totalProjectQuantity;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setUpdatedBy(Object updatedBy) {
            this.updatedBy = updatedBy;
        }
    }
}
