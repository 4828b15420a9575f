/*
 * Gson parses one page of entries into materialEntries beside status, message, the filtered total
 * as text and pendingEntries as an int. Each MaterialEntry combines header values, permission
 * flags computed by the server and a list of MaterialEntryDetail rows, plus an unannotated
 * expanded flag that the list toggles with setExpanded. MaterialEntryDetail keeps the server's
 * category, material, quantity, rate and image beside local edit state. The setters on both levels
 * let an edit screen change these objects in place before they are sent.
 */
package com.lannolio.hajiriapplication.Pojo;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing a project's material entries, one page at a time.
 */
public class PojoMaterialEntriesAPI {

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
     * Count of all entries matching the filter, as text; callers parse it.
     */
    @SerializedName("totalEntries")
    @Expose
    private String totalEntries;
    /**
     * An int here while totalEntries is text, so only the total needs parsing.
     */
    @SerializedName("pendingEntries")
    @Expose
    private int pendingEntries;
    @SerializedName("materialEntries")
    @Expose
    private List<MaterialEntry> materialEntries = new ArrayList<>();

    public List<MaterialEntry> getMaterialEntries() {
        return materialEntries;
    }

    public String getMessage() {
        return message;
    }

    public int getPendingEntries() {
        return pendingEntries;
    }

    public int getStatus() {
        return status;
    }

    public String getTotalEntries() {
        return totalEntries;
    }

    /**
     * Replaces the reference; the list held before is dropped, not merged.
     */
    public void setMaterialEntries(List<MaterialEntry> materialEntries) {
        this.materialEntries = materialEntries;
    }

    /**
     * One material entry (goods received against a challan). It is also the "details" object of
     * PojoMaterialEntryDetails.
     */
    public static class MaterialEntry {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("challanNumber")
        @Expose
        private String challanNumber;
        @SerializedName("entryDate")
        @Expose
        private String entryDate;
        @SerializedName("supplierId")
        @Expose
        private String supplierId;
        @SerializedName("supplierName")
        @Expose
        private String supplierName;
        @SerializedName("receivedByName")
        @Expose
        private String receivedByName;
        /**
         * The entry's own status as text, separate from the int status of the whole response.
         */
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * The approver's comment.
         */
        @SerializedName("comment")
        @Expose
        private String comment;
        /**
         * The comment given when the entry was recorded.
         */
        @SerializedName("issueComment")
        @Expose
        private String issueComment;
        @SerializedName("challanImage")
        @Expose
        private String challanImage;
        /**
         * "1" for an entry made by an issue to another project (read-only), else "0".
         */
        @SerializedName("isByIssue")
        @Expose
        private String isByIssue;
        /**
         * canEdit, canApprove and canDelete come from the server for each entry; a missing key
         * reads as false.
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
        @SerializedName("approvedAt")
        @Expose
        private String approvedAt;
        @SerializedName("invoiceNumber")
        @Expose
        private String invoiceNumber;
        @SerializedName("materialEntryDetails")
        @Expose
        private List<MaterialEntryDetail> materialEntryDetails = new ArrayList<>();

        /**
         * Local list state, false for each new object; being unannotated, it is not one of the
         * server's keys.
         */
        private boolean expanded;

        public String getApprovedAt() {
            return approvedAt;
        }

        public String getChallanImage() {
            return challanImage;
        }

        public String getChallanNumber() {
            return challanNumber;
        }

        public String getComment() {
            return comment;
        }

        public String getEntryDate() {
            return entryDate;
        }

        public String getId() {
            return id;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public String getIsByIssue() {
            return isByIssue;
        }

        public String getIssueComment() {
            return issueComment;
        }

        public List<MaterialEntryDetail> getMaterialEntryDetails() {
            return materialEntryDetails;
        }

        public String getReceivedByName() {
            return receivedByName;
        }

        public String getStatus() {
            return status;
        }

        public String getSupplierId() {
            return supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public boolean isCanApprove() {
            return canApprove;
        }

        public boolean isCanDelete() {
            return canDelete;
        }

        public boolean isCanEdit() {
            return canEdit;
        }

        public boolean isExpanded() {
            return expanded;
        }

        /**
         * setChallanImage, setChallanNumber and setEntryDate overwrite the parsed values in place
         * on this same object.
         */
        public void setChallanImage(String challanImage) {
            this.challanImage = challanImage;
        }

        public void setChallanNumber(String challanNumber) {
            this.challanNumber = challanNumber;
        }

        public void setEntryDate(String entryDate) {
            this.entryDate = entryDate;
        }

        /**
         * Changes only the row's open state in the list; nothing else in this class reads it.
         */
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        /**
         * One material row of an entry. Only the annotated fields come from the server; the others
         * hold the user's edits until they are sent.
         */
        public static class MaterialEntryDetail {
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
             * The quantity and its unit joined by one space, for example "12 Bags".
             */
            @SerializedName("quantity")
            @Expose
            private String quantity;
            /**
             * Numeric text, not a number, so any arithmetic needs parsing first.
             */
            @SerializedName("rate")
            @Expose
            private String rate;
            /**
             * URL of the image on the server, or after a local pick the local file name.
             */
            @SerializedName("materialImage")
            @Expose
            private String materialImage;

            /**
             * Starts false for each row, whether parsed or built by hand.
             */
            private boolean isNewMaterial = false;
            /**
             * "1" once the user removed the stored image; null or "0" otherwise.
             */
            private String deleteMaterialImage;
            /**
             * Starts null; setFileName stores the picked file's name, which is also what
             * materialImage holds after a local pick.
             */
            private String fileName;
            /**
             * Preview of a newly picked image. Transient, so it is left out when the entry list is
             * passed between screens as JSON.
             */
            private transient Bitmap imageBitmap;

            public String getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getDeleteMaterialImage() {
                return deleteMaterialImage;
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

            public String getQuantity() {
                return quantity;
            }

            public String getRate() {
                return rate;
            }

            public boolean isNewMaterial() {
                return isNewMaterial;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            /**
             * Pass "1" when the user removes the stored image; the flag is text, so compare it as
             * a string.
             */
            public void setDeleteMaterialImage(String deleteMaterialImage) {
                this.deleteMaterialImage = deleteMaterialImage;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            /**
             * Stores the reference as given; because the field is transient, a copy rebuilt from
             * JSON has null here even after this was set.
             */
            public void setImageBitmap(Bitmap imageBitmap) {
                this.imageBitmap = imageBitmap;
            }

            public void setMaterialId(String materialId) {
                this.materialId = materialId;
            }

            /**
             * After a local pick this holds a file name rather than a URL, so readers must not
             * assume a URL.
             */
            public void setMaterialImage(String materialImage) {
                this.materialImage = materialImage;
            }

            public void setMaterialName(String materialName) {
                this.materialName = materialName;
            }

            /**
             * Keep the documented form: a number "12" and a unit "Bags" go in as "12 Bags".
             */
            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            /**
             * Stored as text exactly as passed; nothing here checks that it is numeric.
             */
            public void setRate(String rate) {
                this.rate = rate;
            }
        }
    }
}
