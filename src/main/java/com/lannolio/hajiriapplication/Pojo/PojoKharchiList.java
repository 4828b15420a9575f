/*
 * Maps a JSON reply whose data object holds debit and credit totals and a list of admin_kharachi
 * entries. Each entry carries ids, a title, an amount, date and time as strings, a
 * debit_credit_status value, an image reference, the linked supervisor and a numeric kharchi_no.
 * The only top-level field is data, so callers reach everything through getData.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoKharchiList {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        /**
         * The totals are ints while each entry's amount is a String, so checking the totals
         * against the entries needs every amount parsed; a missing total reads as 0.
         */
        @SerializedName("total_debit")
        @Expose
        private int totalDebit;
        @SerializedName("admin_kharachi")
        @Expose
        private List<AdminKharachi> adminKharachi = new ArrayList<>();
        @SerializedName("total_credit")
        @Expose
        private int totalCredit;

        public List<AdminKharachi> getAdminKharachi() {
            return adminKharachi;
        }

        public int getTotalCredit() {
            return totalCredit;
        }

        public int getTotalDebit() {
            return totalDebit;
        }

        public void setAdminKharachi(List<AdminKharachi> adminKharachi) {
            this.adminKharachi = adminKharachi;
        }

        public void setTotalCredit(int totalCredit) {
            this.totalCredit = totalCredit;
        }

        public void setTotalDebit(int totalDebit) {
            this.totalDebit = totalDebit;
        }


        /**
         * A non-static inner class of Data, which is itself inner to PojoKharchiList, so building
         * one directly needs list.new Data() and then data.new AdminKharachi().
         */
        public class AdminKharachi {

            @SerializedName("date")
            @Expose
            private String date;
            @SerializedName("title")
            @Expose
            private String title;
            /**
             * Kept as raw text; nothing here turns it into a boolean, so callers compare the
             * string itself.
             */
            @SerializedName("update_flag")
            @Expose
            private String updateFlag;
            @SerializedName("admin_id")
            @Expose
            private String adminId;
            /**
             * kharachi_id is text while kharchi_no below is an int; they come from separate keys
             * and nothing here links one to the other.
             */
            @SerializedName("kharachi_id")
            @Expose
            private String kharachiId;
            @SerializedName("status")
            @Expose
            private String status;
            /**
             * The amount is text, so sorting or adding entries needs parsing, and a value that is
             * not a number fails at that point rather than during JSON mapping.
             */
            @SerializedName("amount")
            @Expose
            private String amount;
            /**
             * Kept as the raw string sent, with no fixed set of allowed values checked here.
             */
            @SerializedName("debit_credit_status")
            @Expose
            private String debitCreditStatus;
            /**
             * Date and time arrive as two separate strings; nothing here combines or parses them,
             * so ordering entries by moment needs both.
             */
            @SerializedName("time")
            @Expose
            private String time;
            /**
             * Stored exactly as received; nothing here checks or loads what it refers to.
             */
            @SerializedName("image")
            @Expose
            private String image;
            @SerializedName("supervisor_id")
            @Expose
            private String supervisorId;
            /**
             * Name and id of the supervisor are separate strings, so a changed name on the server
             * is not matched to the id here.
             */
            @SerializedName("supervisor_name")
            @Expose
            private String supervisorName;
            /**
             * kharchi_no is the only int in the entry; a JSON value that is not a whole number
             * makes Gson fail on the whole reply, while a missing key leaves 0.
             */
            @SerializedName("kharchi_no")
            @Expose
            private int kharchiNo;

            public String getAdminId() {
                return adminId;
            }

            public String getAmount() {
                return amount;
            }

            public String getDate() {
                return date;
            }

            public String getDebitCreditStatus() {
                return debitCreditStatus;
            }

            public String getImage() {
                return image;
            }

            public String getKharachiId() {
                return kharachiId;
            }

            public int getKharchiNo() {
                return kharchiNo;
            }

            public String getStatus() {
                return status;
            }

            public String getSupervisorId() {
                return supervisorId;
            }

            public String getSupervisorName() {
                return supervisorName;
            }

            public String getTime() {
                return time;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdateFlag() {
                return updateFlag;
            }

            public void setAdminId(String adminId) {
                this.adminId = adminId;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setDebitCreditStatus(String debitCreditStatus) {
                this.debitCreditStatus = debitCreditStatus;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setKharachiId(String kharachiId) {
                this.kharachiId = kharachiId;
            }

            public void setKharchiNo(int kharchiNo) {
                this.kharchiNo = kharchiNo;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setSupervisorId(String supervisorId) {
                this.supervisorId = supervisorId;
            }

            public void setSupervisorName(String supervisorName) {
                this.supervisorName = supervisorName;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUpdateFlag(String updateFlag) {
                this.updateFlag = updateFlag;
            }

        }

    }
}
