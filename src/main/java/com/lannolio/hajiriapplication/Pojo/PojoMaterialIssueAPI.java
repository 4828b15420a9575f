/*
 * Holds the parsed form of a material-issue list response, in three levels. Gson fills the
 * top-level counters, message and a list of issue records, and each record holds its own list of
 * material line items. Every JSON-backed field pairs @SerializedName, which fixes the JSON key,
 * with @Expose, so the mapping also works with a Gson instance built to require @Expose. On
 * parsing, data moves from JSON keys into private fields, and callers read it back through
 * getters. Setters let code edit records in place. The line-item class also has four fields with
 * no JSON key, including a Bitmap, whose values are set only from code.
 */
package com.lannolio.hajiriapplication.Pojo;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level response object. Its nested types are static, so a MaterialIssue or
 * MaterialIssueDetail can be created and used without an instance of this outer class.
 */
public class PojoMaterialIssueAPI {

    /**
     * Starts as an empty list, and Gson builds this class through its implicit no-argument
     * constructor. So when the key is absent, callers get an empty list. An explicit JSON null or
     * setMaterialIssues(null) still leaves null here.
     */
    @SerializedName("materialIssues")
    @Expose
    private List<MaterialIssue> materialIssues = new ArrayList<>();
    /**
     * A missing key leaves null; nothing in this class supplies a fallback text.
     */
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Parsed as an int, so a missing key leaves 0. Note that totalIssues below is a String, so
     * comparing the two counts needs parsing first.
     */
    @SerializedName("pendingIssues")
    @Expose
    private int pendingIssues;
    /**
     * Numeric status of the whole response, separate from the String status carried by each
     * MaterialIssue.
     */
    @SerializedName("status")
    @Expose
    private int status;
    /**
     * Kept as the raw String from the JSON, so a missing key gives null rather than 0.
     */
    @SerializedName("totalIssues")
    @Expose
    private String totalIssues;

    /**
     * Returns the list itself, not a copy, so a caller that adds or removes entries changes this
     * response object.
     */
    public List<MaterialIssue> getMaterialIssues() {
        return materialIssues;
    }

    public String getMessage() {
        return message;
    }

    public int getPendingIssues() {
        return pendingIssues;
    }

    public int getStatus() {
        return status;
    }

    public String getTotalIssues() {
        return totalIssues;
    }

    /**
     * Replaces the list reference outright, so later calls to getMaterialIssues() return exactly
     * the list passed in, including null.
     */
    public void setMaterialIssues(List<MaterialIssue> materialIssues) {
        this.materialIssues = materialIssues;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPendingIssues(int pendingIssues) {
        this.pendingIssues = pendingIssues;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalIssues(String totalIssues) {
        this.totalIssues = totalIssues;
    }

    /**
     * One issue record. PojoMaterialIssueDetails also uses it as its single "details" object, so
     * any change to these fields or keys affects the parsing of both responses.
     */
    public static class MaterialIssue {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("issueNumber")
        @Expose
        private String issueNumber;
        /**
         * String status of one issue, kept exactly as the JSON gives it; no mapping to constants
         * happens here.
         */
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Kept as text with no date parsing, so its format is whatever the JSON carries.
         */
        @SerializedName("issueDate")
        @Expose
        private String issueDate;
        @SerializedName("issueById")
        @Expose
        private String issueById;
        @SerializedName("issueByName")
        @Expose
        private String issueByName;
        @SerializedName("agency_id")
        @Expose
        private String agencyId;
        @SerializedName("agency_name")
        @Expose
        private String agencyName;
        @SerializedName("verifyComment")
        @Expose
        private String verifyComment;
        @SerializedName("issueComment")
        @Expose
        private String issueComment;
        @SerializedName("approved_at")
        @Expose
        private String approvedAt;
        /**
         * The consumption project fields sit beside projectId and projectName as a separate pair;
         * this class never links or compares the two pairs.
         */
        @SerializedName("consumptionPlace")
        @Expose
        private String consumptionPlace;
        @SerializedName("consumptionProjectId")
        @Expose
        private String consumptionProjectId;
        @SerializedName("consumptionProjectName")
        @Expose
        private String consumptionProjectName;
        @SerializedName("projectId")
        @Expose
        private String projectId;
        @SerializedName("projectName")
        @Expose
        private String projectName;
        /**
         * All three permission flags default to false when their keys are absent, and nothing in
         * this class enforces them.
         */
        @SerializedName("canEdit")
        @Expose
        private boolean canEdit;
        @SerializedName("canApprove")
        @Expose
        private boolean canApprove;
        @SerializedName("canDelete")
        @Expose
        private boolean canDelete;
        /**
         * Starts null, unlike location below. Callers must null-check it when the JSON lacks the
         * key and after using the many-argument constructor, which never sets it.
         */
        @SerializedName("materialIssueDetails")
        @Expose
        private List<MaterialIssueDetail> materialIssueDetails = null;
        /**
         * Entries reuse the location type from PojoDCRList. The list starts empty, so a missing
         * key yields an empty list, not null.
         */
        @SerializedName("location")
        @Expose
        private List<PojoDCRList.LocationDetails> location = new ArrayList<>();

        /**
         * Gson uses this no-argument constructor, so the field initializers (empty location list,
         * null details list) apply to parsed objects.
         */
        public MaterialIssue() {

        }

        // The unusedParam values are accepted but not stored.
        public MaterialIssue(String id, String issueNumber, String status, String issueDate, String issueById, String issueByName, String unusedParam1, String unusedParam2, String verifyComment, String issueComment, String unusedParam3, String unusedParam4, String unusedParam5, String unusedParam6, String consumptionPlace, String consumptionProjectId, String consumptionProjectName
                , String unusedParam7, String unusedParam8, String projectId, String projectName, String unusedParam9, String unusedParam10, boolean canEdit, boolean canApprove, boolean canDelete) {
            // Only these sixteen fields are set. agencyId, agencyName and approvedAt stay null,
            // materialIssueDetails stays null and location stays empty. With twenty-six positional
            // String and boolean arguments, swapping two adjacent Strings still compiles, so
            // callers must follow the exact order.
            this.id = id;
            this.issueNumber = issueNumber;
            this.status = status;
            this.issueDate = issueDate;
            this.issueById = issueById;
            this.issueByName = issueByName;
            this.verifyComment = verifyComment;
            this.issueComment = issueComment;
            this.consumptionPlace = consumptionPlace;
            this.consumptionProjectId = consumptionProjectId;
            this.consumptionProjectName = consumptionProjectName;
            this.projectId = projectId;
            this.projectName = projectName;
            this.canEdit = canEdit;
            this.canApprove = canApprove;
            this.canDelete = canDelete;
        }

        public String getAgencyId() {
            return agencyId;
        }

        public String getAgencyName() {
            return agencyName;
        }

        public String getApprovedAt() {
            return approvedAt;
        }

        public String getConsumptionPlace() {
            return consumptionPlace;
        }

        public String getConsumptionProjectId() {
            return consumptionProjectId;
        }

        public String getConsumptionProjectName() {
            return consumptionProjectName;
        }

        public String getId() {
            return id;
        }

        public String getIssueById() {
            return issueById;
        }

        public String getIssueByName() {
            return issueByName;
        }

        public String getIssueComment() {
            return issueComment;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getIssueNumber() {
            return issueNumber;
        }

        /**
         * Returns the stored list, not a copy, so edits made through it change this record.
         */
        public List<PojoDCRList.LocationDetails> getLocation() {
            return location;
        }

        /**
         * May return null; see the field's note on when it is never set.
         */
        public List<MaterialIssueDetail> getMaterialIssueDetails() {
            return materialIssueDetails;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getStatus() {
            return status;
        }

        public String getVerifyComment() {
            return verifyComment;
        }


        /**
         * The boolean getters use the isX form, so isCanApprove, isCanDelete and isCanEdit report
         * the canApprove, canDelete and canEdit flags as parsed or last set.
         */
        public boolean isCanApprove() {
            return canApprove;
        }

        public boolean isCanDelete() {
            return canDelete;
        }

        public boolean isCanEdit() {
            return canEdit;
        }

        public void setAgencyId(String agencyId) {
            this.agencyId = agencyId;
        }

        public void setAgencyName(String agencyName) {
            this.agencyName = agencyName;
        }

        public void setApprovedAt(String approvedAt) {
            this.approvedAt = approvedAt;
        }

        public void setCanApprove(boolean canApprove) {
            this.canApprove = canApprove;
        }

        public void setCanDelete(boolean canDelete) {
            this.canDelete = canDelete;
        }

        public void setCanEdit(boolean canEdit) {
            this.canEdit = canEdit;
        }

        public void setConsumptionPlace(String consumptionPlace) {
            this.consumptionPlace = consumptionPlace;
        }

        public void setConsumptionProjectId(String consumptionProjectId) {
            this.consumptionProjectId = consumptionProjectId;
        }

        public void setConsumptionProjectName(String consumptionProjectName) {
            this.consumptionProjectName = consumptionProjectName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIssueById(String issueById) {
            this.issueById = issueById;
        }

        public void setIssueByName(String issueByName) {
            this.issueByName = issueByName;
        }

        public void setIssueComment(String issueComment) {
            this.issueComment = issueComment;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public void setIssueNumber(String issueNumber) {
            this.issueNumber = issueNumber;
        }

        /**
         * Accepts null, which replaces the empty default list, so callers of getLocation() must
         * then null-check.
         */
        public void setLocation(List<PojoDCRList.LocationDetails> location) {
            this.location = location;
        }

        public void setMaterialIssueDetails(List<MaterialIssueDetail> materialIssueDetails) {
            this.materialIssueDetails = materialIssueDetails;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setVerifyComment(String verifyComment) {
            this.verifyComment = verifyComment;
        }

        /**
         * One material line within an issue, referenced from outside as
         * PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail because it is nested two levels
         * deep.
         */
        public static class MaterialIssueDetail {
            @SerializedName("detailId")
            @Expose
            private String detailId;
            @SerializedName("activity_id")
            @Expose
            private String activityId;
            @SerializedName("activity_name")
            @Expose
            private String activityName;
            @SerializedName("categoryId")
            @Expose
            private String categoryId;
            @SerializedName("categoryName")
            @Expose
            private String categoryName;
            @SerializedName("materialId")
            @Expose
            private String materialId;
            @SerializedName("materialName")
            @Expose
            private String materialName;
            /**
             * Holds whatever String the JSON gives for the image; no loading or decoding happens
             * in this class.
             */
            @SerializedName("materialImage")
            @Expose
            private String materialImage;
            /**
             * Quantities are kept as Strings, so arithmetic on quantity, availableQuantity or
             * estimateRequiredQuantity needs parsing plus a check for null or non-numeric text.
             */
            @SerializedName("quantity")
            @Expose
            private String quantity;
            @SerializedName("available_quantity")
            @Expose
            private String availableQuantity;
            /**
             * Both measurement_id and unit_measurement are parsed as independent Strings; the
             * class does not check that they agree.
             */
            @SerializedName("measurement_id")
            @Expose
            private String measurementId;
            @SerializedName("estimate_required_quantity")
            @Expose
            private String estimateRequiredQuantity;
            @SerializedName("unit_measurement")
            @Expose
            private String unitMeasurement;
            private String deleteMaterialImage = "0";
            /**
             * Starts null and is set only through setFileName.
             */
            private String fileName;
            /**
             * Starts false. The getter is isNewMaterial() and the setter is setNewMaterial(), so a
             * JavaBean-style tool sees the property as newMaterial.
             */
            private boolean isNewMaterial = false;
            /**
             * Package-private, unlike every other field, so classes in this package can read or
             * write it directly, bypassing the getter and setter.
             */
            Bitmap imageBitmap;

            public String getActivityId() {
                return activityId;
            }

            public String getActivityName() {
                return activityName;
            }

            public String getAvailableQuantity() {
                return availableQuantity;
            }

            public String getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getDeleteMaterialImage() {
                return deleteMaterialImage;
            }

            public String getDetailId() {
                return detailId;
            }

            public String getEstimateRequiredQuantity() {
                return estimateRequiredQuantity;
            }

            public String getFileName() {
                return fileName;
            }

            public Bitmap getImageBitmap() {
                return imageBitmap;
            }

            public String getMaterialId() {
                return materialId;
            }

            public String getMaterialImage() {
                return materialImage;
            }

            public String getMaterialName() {
                return materialName;
            }

            public String getMeasurementId() {
                return measurementId;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getUnitMeasurement() {
                return unitMeasurement;
            }

            public boolean isNewMaterial() {
                return isNewMaterial;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public void setAvailableQuantity(String availableQuantity) {
                this.availableQuantity = availableQuantity;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            /**
             * Accepts any String; nothing limits it to the default "0" or any other value.
             */
            public void setDeleteMaterialImage(String deleteMaterialImage) {
                this.deleteMaterialImage = deleteMaterialImage;
            }

            public void setDetailId(String detailId) {
                this.detailId = detailId;
            }

            public void setEstimateRequiredQuantity(String estimateRequiredQuantity) {
                this.estimateRequiredQuantity = estimateRequiredQuantity;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            /**
             * Stores the Bitmap reference as given; no copy or recycling happens here.
             */
            public void setImageBitmap(Bitmap imageBitmap) {
                this.imageBitmap = imageBitmap;
            }

            public void setMaterialId(String materialId) {
                this.materialId = materialId;
            }

            public void setMaterialImage(String materialImage) {
                this.materialImage = materialImage;
            }

            public void setMaterialName(String materialName) {
                this.materialName = materialName;
            }

            public void setMeasurementId(String measurementId) {
                this.measurementId = measurementId;
            }

            /**
             * The parameter is named newMaterial while the field keeps the is prefix, so no this
             * qualifier is needed.
             */
            public void setNewMaterial(boolean newMaterial) {
                isNewMaterial = newMaterial;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public void setUnitMeasurement(String unitMeasurement) {
                this.unitMeasurement = unitMeasurement;
            }
        }
    }
}
