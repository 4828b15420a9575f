/*
 * Maps the login response: one "user_details" object holding a response string and a list of user
 * rows. Each row carries identity, contact and company fields, along with plan, due date, payment,
 * approval status and login role, all as strings. Reaching a user takes two steps,
 * getUserDetails() then getData(). Both levels are plain field holders with no checks.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoLogin {

    @SerializedName("user_details")
    @Expose
    private UserDetails userDetails;

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    /**
     * Non-static inner class of PojoLogin, so code outside Gson creates it as login.new
     * UserDetails().
     */
    public class UserDetails {

        /**
         * The key is spelled "responce", and the field and accessors reuse that spelling; the Java
         * side can be renamed, but the annotation must keep the server's key.
         */
        @SerializedName("responce")
        @Expose
        private String responce;
        @SerializedName("data")
        @Expose
        private List<Datum> data = new ArrayList<>();

        public List<Datum> getData() {
            return data;
        }

        public String getResponce() {
            return responce;
        }

        public void setData(List<Datum> data) {
            this.data = data;
        }

        public void setResponce(String responce) {
            this.responce = responce;
        }

        /**
         * Inner class of the inner UserDetails, so building one by hand needs a UserDetails
         * instance, as in details.new Datum().
         */
        public class Datum {

            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("name")
            @Expose
            private String name;
            /**
             * The first and last names arrive under separate keys, and nothing here joins them.
             */
            @SerializedName("last_name")
            @Expose
            private String lastName;
            @SerializedName("organization_name")
            @Expose
            private String organizationName;
            @SerializedName("contact")
            @Expose
            private String contact;
            @SerializedName("aadhar_id")
            @Expose
            private String aadharId;
            @SerializedName("plan_id")
            @Expose
            private String planId;
            /**
             * The due date is kept as the raw string, and no date parsing happens here.
             */
            @SerializedName("due_date")
            @Expose
            private String dueDate;
            @SerializedName("image")
            @Expose
            private String image;
            @SerializedName("email")
            @Expose
            private String email;
            /**
             * Company, payment and approved statuses are separate string fields; a caller that
             * gates access on them must read each one it needs, since none is derived from another
             * here.
             */
            @SerializedName("company_status")
            @Expose
            private String companyStatus;
            @SerializedName("payment_status")
            @Expose
            private String paymentStatus;
            @SerializedName("company_id")
            @Expose
            private String companyId;
            /**
             * The login role arrives as free text under "login_as", so any branching on it
             * compares strings that must match the server's values exactly.
             */
            @SerializedName("login_as")
            @Expose
            private String loginAs;
            @SerializedName("approved_status")
            @Expose
            private String approvedStatus;

            public String getAadharId() {
                return aadharId;
            }

            public String getApprovedStatus() {
                return approvedStatus;
            }

            public String getCompanyId() {
                return companyId;
            }

            public String getCompanyStatus() {
                return companyStatus;
            }

            public String getContact() {
                return contact;
            }

            public String getDueDate() {
                return dueDate;
            }

            public String getEmail() {
                return email;
            }

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getLastName() {
                return lastName;
            }

            public String getLoginAs() {
                return loginAs;
            }

            public String getName() {
                return name;
            }

            public String getOrganizationName() {
                return organizationName;
            }

            public String getPaymentStatus() {
                return paymentStatus;
            }

            public String getPlanId() {
                return planId;
            }

            public void setAadharId(String aadharId) {
                this.aadharId = aadharId;
            }

            public void setApprovedStatus(String approvedStatus) {
                this.approvedStatus = approvedStatus;
            }

            public void setCompanyId(String companyId) {
                this.companyId = companyId;
            }

            public void setCompanyStatus(String companyStatus) {
                this.companyStatus = companyStatus;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public void setDueDate(String dueDate) {
                this.dueDate = dueDate;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setLastName(String lastName) {
                this.lastName = lastName;
            }

            public void setLoginAs(String loginAs) {
                this.loginAs = loginAs;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOrganizationName(String organizationName) {
                this.organizationName = organizationName;
            }

            public void setPaymentStatus(String paymentStatus) {
                this.paymentStatus = paymentStatus;
            }

            public void setPlanId(String planId) {
                this.planId = planId;
            }
        }
    }
}
