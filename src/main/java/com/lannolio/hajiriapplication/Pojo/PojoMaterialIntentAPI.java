/*
 * Gson parses one page of indents with status, message, the filtered total as text and
 * pendingIndents as an int. Each MaterialIndent holds header values (numbers, dates, comments,
 * verifier, contact person, payment terms), permission flags computed by the server, a list of
 * TermsConditions and a list of MaterialIndentDetail rows, plus an unannotated expanded flag for
 * the list. MaterialIndentDetail keeps the server's quantities, prices and document URLs beside
 * local state for newly picked documents and delete flags, and its one constructor builds an
 * unsaved row by hand. TermsConditions adds an edited flag and setters for description and status
 * so a screen can change terms in place.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing a project's material indents, one page at a time.
 */
public class PojoMaterialIntentAPI {

    /**
     * An int, so a missing key leaves 0.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Count of all indents matching the filter, as text; callers parse it.
     */
    @SerializedName("totalIndents")
    @Expose
    private String totalIndents;
    /**
     * An int, unlike totalIndents, so it needs no parsing.
     */
    @SerializedName("pendingIndents")
    @Expose
    private int pendingIndents;
    @SerializedName("materialIndent")
    @Expose
    private List<MaterialIndent> materialIndent = new ArrayList<>();

    public List<MaterialIndent> getMaterialIndent() {
        return materialIndent;
    }

    public String getMessage() {
        return message;
    }

    public int getPendingIndents() {
        return pendingIndents;
    }

    public int getStatus() {
        return status;
    }

    public String getTotalIndents() {
        return totalIndents;
    }

    /**
     * Replaces the reference rather than merging into the list held before.
     */
    public void setMaterialIndent(List<MaterialIndent> materialIndent) {
        this.materialIndent = materialIndent;
    }

    /**
     * One indent (purchase request) and, once approved, its purchase order.
     */
    public static class MaterialIndent {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("indentNo")
        @Expose
        private String indentNo;
        /**
         * Purchase order number, once approved.
         */
        @SerializedName("orderNo")
        @Expose
        private String orderNo;
        /**
         * The indent's own status as text, separate from the int status of the whole response.
         */
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Text as sent; setRequiredDate and setCreatedAt let a screen overwrite the parsed dates
         * in place.
         */
        @SerializedName("requiredDate")
        @Expose
        private String requiredDate;
        /**
         * The indent date.
         */
        @SerializedName("createdAt")
        @Expose
        private String createdAt;
        @SerializedName("comment")
        @Expose
        private String comment;
        @SerializedName("verifyComment")
        @Expose
        private String verifyComment;
        /**
         * This key has an underscore, unlike the camel-case keys around it, so the annotation must
         * keep that exact spelling.
         */
        @SerializedName("verify_by")
        @Expose
        private String verify_by;
        @SerializedName("issueByUser")
        @Expose
        private String issueByUser;
        /**
         * setVendorId changes it in place when another vendor is chosen.
         */
        @SerializedName("vendorId")
        @Expose
        private String vendorId;
        /**
         * canApprove, canEdit and canVerify come from the server for each indent; a missing key
         * reads as false.
         */
        @SerializedName("canApprove")
        @Expose
        private boolean canApprove;
        @SerializedName("canEdit")
        @Expose
        private boolean canEdit;
        @SerializedName("canVerify")
        @Expose
        private boolean canVerify;
        @SerializedName("approvedAt")
        @Expose
        private String approvedAt;
        /**
         * User id of the contact person; contactPersonName is shown.
         */
        @SerializedName("contactPerson")
        @Expose
        private String contactPerson;
        /**
         * Display name that goes with the contactPerson id.
         */
        @SerializedName("contactPersonName")
        @Expose
        private String contactPersonName;
        /**
         * paymentCycle and paymentDueDate are text; setPaymentDueDate overwrites the date in
         * place.
         */
        @SerializedName("paymentCycle")
        @Expose
        private String paymentCycle;
        @SerializedName("paymentDueDate")
        @Expose
        private String paymentDueDate;
        @SerializedName("termsConditions")
        @Expose
        private List<TermsConditions> termsConditions = new ArrayList<>();
        @SerializedName("materialIndentDetails")
        @Expose
        private List<MaterialIndentDetail> materialIndentDetails = new ArrayList<>();

        /**
         * Local list state, false for each new object and not among the server keys.
         */
        private boolean expanded;

        public String getApprovedAt() {
            return approvedAt;
        }

        /**
         * These boolean getters use the get prefix, while MaterialEntry uses isCanApprove and
         * similar, so the accessor names differ between the two classes.
         */
        public boolean getCanApprove() {
            return canApprove;
        }

        public boolean getCanEdit() {
            return canEdit;
        }

        public boolean getCanVerify() {
            return canVerify;
        }

        public String getComment() {
            return comment;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getContactPersonName() {
            return contactPersonName;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getId() {
            return id;
        }

        public String getIndentNo() {
            return indentNo;
        }

        public String getIssueByUser() {
            return issueByUser;
        }

        public List<MaterialIndentDetail> getMaterialIndentDetails() {
            return materialIndentDetails;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPaymentCycle() {
            return paymentCycle;
        }

        public String getPaymentDueDate() {
            return paymentDueDate;
        }

        public String getRequiredDate() {
            return requiredDate;
        }

        public String getStatus() {
            return status;
        }

        public List<TermsConditions> getTermsConditions() {
            return termsConditions;
        }

        public String getVendorId() {
            return vendorId;
        }

        public String getVerifyComment() {
            return verifyComment;
        }

        public String getVerify_by() {
            return verify_by;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setPaymentDueDate(String paymentDueDate) {
            this.paymentDueDate = paymentDueDate;
        }

        public void setRequiredDate(String requiredDate) {
            this.requiredDate = requiredDate;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        /**
         * One material row of an indent.
         */
        public static class MaterialIndentDetail {
            /**
             * Server id of a stored row; null or empty for a row not yet saved.
             */
            @SerializedName("detailId")
            @Expose
            private String detailId;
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
             * Text paired with measurementId and measurementName, which name the unit the quantity
             * is counted in.
             */
            @SerializedName("quantity")
            @Expose
            private String quantity;
            /**
             * A String here, while
             * PojoMaterialIndentUnitMeasurement.UnitMeasurements.measurementId is an int, so
             * matching the two needs a conversion.
             */
            @SerializedName("measurementId")
            @Expose
            private String measurementId;
            @SerializedName("measurementName")
            @Expose
            private String measurementName;
            /**
             * Text here, whereas PojoListCategoryIssue carries availableQuantity as a double.
             */
            @SerializedName("availableQuantity")
            @Expose
            private String availableQuantity;
            @SerializedName("estimateRequiredQuantity")
            @Expose
            private String estimateRequiredQuantity;
            /**
             * Days between indent and required date this material needs, as text.
             */
            @SerializedName("lead_period")
            @Expose
            private String lead_period;
            @SerializedName("calculationComment")
            @Expose
            private String calculationComment;
            @SerializedName("materialRemarks")
            @Expose
            private String materialRemarks;
            /**
             * URL of the first attached document on the server.
             */
            @SerializedName("document1")
            @Expose
            private String document1;
            /**
             * The second document slot, read and written like document1.
             */
            @SerializedName("document2")
            @Expose
            private String document2;
            /**
             * rate, tax (percent), taxAmount and total_rate are numeric text; the screens parse
             * them with Double.parseDouble.
             */
            @SerializedName("rate")
            @Expose
            private String rate;
            @SerializedName("tax")
            @Expose
            private String tax;
            @SerializedName("taxAmount")
            @Expose
            private String taxAmount;
            /**
             * Another key with an underscore, kept exactly in the annotation.
             */
            @SerializedName("total_rate")
            @Expose
            private String total_rate;

            /**
             * Name and local path of a newly picked document, until it is uploaded.
             */
            private String fileName1;
            /**
             * Local path of the picked first document, set along with fileName1.
             */
            private String filePath1;
            /**
             * fileName2 and filePath2 are the same pair for the second slot.
             */
            private String fileName2;
            private String filePath2;
            /**
             * 1 once the user removed the stored document, else 0.
             */
            private int deleteDocument1;
            /**
             * The same flag for document2; both are ints here, whereas MaterialEntryDetail marks a
             * removed image with the text "1".
             */
            private int deleteDocument2;

            /**
             * Builds a new row that is not saved yet, so detailId stays null.
             */
            public MaterialIndentDetail(String categoryId, String categoryName, String materialId, String materialName,
                    String measurementId, String measurementName, String quantity, String calculationComment,
                    String materialRemarks, String fileName1, String filePath1, String document1, String fileName2,
                    String filePath2, String document2, String availableQuantity, String estimateRequiredQuantity,
                    String lead_period, String rate, String tax, String taxAmount, String total_rate,
                    int deleteDocument1, int deleteDocument2) {
                // All parameters but the last two are Strings, so a swapped argument still
                // compiles. The order is category id and name, material id and name, measurement
                // id and name before quantity, the two comments, then for each document slot the
                // file name, path and URL, then stock, estimate, lead period, the four price
                // fields and the two delete flags. Gson does not call this constructor when it
                // parses rows, since the class has no no-argument one.
                this.categoryId = categoryId;
                this.categoryName = categoryName;
                this.materialId = materialId;
                this.materialName = materialName;
                this.measurementId = measurementId;
                this.measurementName = measurementName;
                this.quantity = quantity;
                this.calculationComment = calculationComment;
                this.materialRemarks = materialRemarks;
                this.fileName1 = fileName1;
                this.filePath1 = filePath1;
                this.document1 = document1;
                this.fileName2 = fileName2;
                this.filePath2 = filePath2;
                this.document2 = document2;
                this.availableQuantity = availableQuantity;
                this.estimateRequiredQuantity = estimateRequiredQuantity;
                this.lead_period = lead_period;
                this.rate = rate;
                this.tax = tax;
                this.taxAmount = taxAmount;
                this.total_rate = total_rate;
                this.deleteDocument1 = deleteDocument1;
                this.deleteDocument2 = deleteDocument2;
            }

            public String getAvailableQuantity() {
                return availableQuantity;
            }

            public String getCalculationComment() {
                return calculationComment;
            }

            public String getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public int getDeleteDocument1() {
                return deleteDocument1;
            }

            public int getDeleteDocument2() {
                return deleteDocument2;
            }

            /**
             * Null or empty marks a row not saved yet, so a caller tells new rows from stored ones
             * here.
             */
            public String getDetailId() {
                return detailId;
            }

            public String getDocument1() {
                return document1;
            }

            public String getDocument2() {
                return document2;
            }

            public String getEstimateRequiredQuantity() {
                return estimateRequiredQuantity;
            }

            public String getFileName1() {
                return fileName1;
            }

            public String getFileName2() {
                return fileName2;
            }

            public String getFilePath1() {
                return filePath1;
            }

            public String getFilePath2() {
                return filePath2;
            }

            public String getLead_period() {
                return lead_period;
            }

            public String getMaterialId() {
                return materialId;
            }

            public String getMaterialName() {
                return materialName;
            }

            public String getMaterialRemarks() {
                return materialRemarks;
            }

            public String getMeasurementId() {
                return measurementId;
            }

            public String getMeasurementName() {
                return measurementName;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getRate() {
                return rate;
            }

            public String getTax() {
                return tax;
            }

            public String getTaxAmount() {
                return taxAmount;
            }

            public String getTotal_rate() {
                return total_rate;
            }

            public void setAvailableQuantity(String availableQuantity) {
                this.availableQuantity = availableQuantity;
            }

            public void setCalculationComment(String calculationComment) {
                this.calculationComment = calculationComment;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            /**
             * Pass 1 after the user removes the stored document; 0 keeps it.
             */
            public void setDeleteDocument1(int deleteDocument1) {
                this.deleteDocument1 = deleteDocument1;
            }

            public void setDeleteDocument2(int deleteDocument2) {
                this.deleteDocument2 = deleteDocument2;
            }

            public void setDocument1(String document1) {
                this.document1 = document1;
            }

            public void setDocument2(String document2) {
                this.document2 = document2;
            }

            public void setEstimateRequiredQuantity(String estimateRequiredQuantity) {
                this.estimateRequiredQuantity = estimateRequiredQuantity;
            }

            public void setFileName1(String fileName1) {
                this.fileName1 = fileName1;
            }

            public void setFileName2(String fileName2) {
                this.fileName2 = fileName2;
            }

            /**
             * Set when a new document is picked, together with setFileName1.
             */
            public void setFilePath1(String filePath1) {
                this.filePath1 = filePath1;
            }

            public void setFilePath2(String filePath2) {
                this.filePath2 = filePath2;
            }

            /**
             * A material with lead_period "5" needs five days between the indent date and the
             * required date, for example an indent on the 10th and a required date of the 15th.
             */
            public void setLead_period(String lead_period) {
                this.lead_period = lead_period;
            }

            public void setMaterialId(String materialId) {
                this.materialId = materialId;
            }

            public void setMaterialName(String materialName) {
                this.materialName = materialName;
            }

            public void setMaterialRemarks(String materialRemarks) {
                this.materialRemarks = materialRemarks;
            }

            public void setMeasurementId(String measurementId) {
                this.measurementId = measurementId;
            }

            public void setMeasurementName(String measurementName) {
                this.measurementName = measurementName;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            /**
             * The screens parse rate with Double.parseDouble, so a value such as "" or "12,5"
             * would throw NumberFormatException there; store plain numeric text like "12.5".
             */
            public void setRate(String rate) {
                this.rate = rate;
            }

            /**
             * The same numeric-text rule as rate; the value is a percent, so eighteen percent goes
             * in as "18", not "0.18".
             */
            public void setTax(String tax) {
                this.tax = tax;
            }

            /**
             * Numeric text as well, since it is parsed the same way.
             */
            public void setTaxAmount(String taxAmount) {
                this.taxAmount = taxAmount;
            }

            /**
             * Numeric text as well, since it is parsed the same way.
             */
            public void setTotal_rate(String total_rate) {
                this.total_rate = total_rate;
            }
        }

        /**
         * One term or condition of the purchase order.
         */
        public static class TermsConditions {
            @SerializedName("conditionId")
            @Expose
            private String conditionId;
            @SerializedName("description")
            @Expose
            private String description;
            /**
             * 1 = printed in the purchase order, 0 = left out.
             */
            @SerializedName("status")
            @Expose
            private int status;
            /**
             * canEdit and canDelete come from the server for each term; a missing key reads as
             * false.
             */
            @SerializedName("canEdit")
            @Expose
            private boolean canEdit;
            @SerializedName("canDelete")
            @Expose
            private boolean canDelete;

            /**
             * Local state, false for each new object; setEdited is the only method that changes
             * it.
             */
            private boolean edited;

            public String getConditionId() {
                return conditionId;
            }

            public String getDescription() {
                return description;
            }

            public int getStatus() {
                return status;
            }

            public boolean isCanDelete() {
                return canDelete;
            }

            public boolean isCanEdit() {
                return canEdit;
            }

            public boolean isEdited() {
                return edited;
            }

            /**
             * Changes only description; edited is not set here, so a caller that wants the term
             * marked as changed must also call setEdited(true).
             */
            public void setDescription(String description) {
                this.description = description;
            }

            public void setEdited(boolean edited) {
                this.edited = edited;
            }

            /**
             * Pass 1 to print the term or 0 to leave it out; like setDescription, this does not
             * touch edited.
             */
            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
