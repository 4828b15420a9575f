/*
 * Models a month's kharchi ledger reply: a list of KharachiDetail entries plus three month totals
 * as doubles. The totals are kept apart and combined by the reader; for example total_credit 5000,
 * total_debit 3200 and carry_forward_balance 800 show a credit of 5800 and a balance of 2600. Each
 * entry carries its amount as text, a status code, a credit/debit flag, people, images and
 * per-entry edit, approve and delete permissions from the server.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of KharchiAPI/getKharachiList: the month's ledger entries of the viewer and the month's
 * totals. Credit shown = total_credit + carry_forward_balance; balance = total_credit -
 * total_debit + carry_forward_balance.
 */
public class PojoGetKharachiList {

    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Starts empty, so a month with no entries still gives a list to iterate, while the totals
     * decode as 0.0 when absent.
     */
    @Expose
    @SerializedName("kharachi_details")
    private List<KharachiDetail> kharachiDetails = new ArrayList<>();
    /**
     * Totals are doubles while each entry's amount is a String; the class never sums the entries,
     * so these three come only from the server.
     */
    @Expose
    @SerializedName("total_credit")
    private double totalCredit;
    @Expose
    @SerializedName("total_debit")
    private double totalDebit;
    @Expose
    @SerializedName("carry_forward_balance")
    private double carryForwardBalance;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<KharachiDetail> getKharachiDetails() {
        return kharachiDetails;
    }

    public double getTotalCredit() {
        return totalCredit;
    }

    public double getTotalDebit() {
        return totalDebit;
    }

    public double getCarryForwardBalance() {
        return carryForwardBalance;
    }

    /**
     * One ledger entry. debit_credit_status "0" is a credit (cash given to the supervisor),
     * anything else a debit (expense); status "0" Pending, "1" Approved, "2" Verify. It is also
     * passed between screens as JSON.
     */
    public static class KharachiDetail {
        @Expose
        @SerializedName("kharachi_id")
        private String kharachiId;
        /**
         * kharchi_no is an int, unlike the String kharachi_id; a missing number decodes as 0.
         */
        @Expose
        @SerializedName("kharchi_no")
        private int kharchiNo;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("amount")
        private String amount;
        @Expose
        @SerializedName("date")
        private String date;
        @Expose
        @SerializedName("approve_date")
        private String approveDate;
        /**
         * Kept as text: a JSON 1 or "1" both decode to "1", so the codes listed above are matched
         * as strings.
         */
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("debit_credit_status")
        private String debitCreditStatus;
        @Expose
        @SerializedName("supervisor_id")
        private String supervisorId;
        /**
         * Supervisor fields include an id, but the admin is given only by name.
         */
        @Expose
        @SerializedName("supervisor_name")
        private String supervisorName;
        @Expose
        @SerializedName("supervisor_profile_image")
        private String supervisorProfileImage;
        @Expose
        @SerializedName("admin_name")
        private String adminName;
        /**
         * image and image1 are the only settable fields, so an image value can be replaced while
         * the rest of the entry stays as decoded.
         */
        @Expose
        @SerializedName("image")
        private String image;
        @Expose
        @SerializedName("image1")
        private String image1;
        /**
         * category_id and category_name keep the JSON spelling in their Java names and getters.
         */
        @Expose
        @SerializedName("category_id")
        private String category_id;
        @Expose
        @SerializedName("category_name")
        private String category_name;
        /**
         * Permission flags come per entry; a missing key decodes as false.
         */
        @Expose
        @SerializedName("canEdit")
        private boolean canEdit;
        @Expose
        @SerializedName("canApprove")
        private boolean canApprove;
        @Expose
        @SerializedName("canDelete")
        private boolean canDelete;

        public String getKharachiId() {
            return kharachiId;
        }

        public int getKharchiNo() {
            return kharchiNo;
        }

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public String getApproveDate() {
            return approveDate;
        }

        public String getStatus() {
            return status;
        }

        public String getDebitCreditStatus() {
            return debitCreditStatus;
        }

        public String getSupervisorId() {
            return supervisorId;
        }

        public String getSupervisorName() {
            return supervisorName;
        }

        public String getSupervisorProfileImage() {
            return supervisorProfileImage;
        }

        public String getAdminName() {
            return adminName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage1() {
            return image1;
        }

        public void setImage1(String image1) {
            this.image1 = image1;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public boolean isCanEdit() {
            return canEdit;
        }

        public boolean isCanApprove() {
            return canApprove;
        }

        public boolean isCanDelete() {
            return canDelete;
        }
    }
}
