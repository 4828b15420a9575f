/*
 * Holds the decoded reply of a user-details request: a status string, a message and one nested
 * UserDetails record whose fields Gson fills from the JSON keys named in each @SerializedName.
 * UserDetails in turn holds a list of Permission entries, each an id and name pair. Every value,
 * including dates, day counts and flags, is kept as a String, so callers parse or compare it
 * themselves. The nested types are inner (non-static) classes, and all three types implement
 * Serializable, so the whole tree can be written out with Java serialization.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PojoUserDetailsResponse implements Serializable {

    /**
     * Kept as raw text with no check against expected values, so callers decide what counts as
     * success by comparing the string themselves.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Stays null when the reply has no "user_details" key, since nothing here assigns a default.
     */
    @SerializedName("user_details")
    @Expose
    private UserDetails userDetails;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * May return null, so callers should check before reading any profile field.
     */
    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }


    /**
     * As an inner class, each instance holds a hidden reference to an enclosing
     * PojoUserDetailsResponse. Java serialization of a UserDetails therefore also writes that
     * enclosing object, which works because it is Serializable too. Building one in code needs an
     * outer instance, as in response.new UserDetails().
     */
    public class UserDetails implements Serializable {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("contact")
        @Expose
        private String contact;
        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("approved_status")
        @Expose
        private String approvedStatus;
        @SerializedName("company_status")
        @Expose
        private String companyStatus;
        @SerializedName("login_as")
        @Expose
        private String loginAs;
        @SerializedName("organization_name")
        @Expose
        private String organizationName;
        @SerializedName("designation")
        @Expose
        private String designation;
        @SerializedName("aadhar_id")
        @Expose
        private String aadharId;
        @SerializedName("company_id")
        @Expose
        private String companyId;
        @SerializedName("company_logo")
        @Expose
        private String companyLogo;
        /**
         * Stored exactly as sent; no date format is parsed or checked here.
         */
        @SerializedName("due_date")
        @Expose
        private String dueDate;
        /**
         * The JSON key is spelled "remaning_days" and is matched character for character, so the
         * Java field can be renamed but the annotation string must keep the server's spelling.
         */
        @SerializedName("remaning_days")
        @Expose
        private String remainingDays;
        @SerializedName("plan_id")
        @Expose
        private String planId;
        @SerializedName("payment_status")
        @Expose
        private String paymentStatus;
        @SerializedName("plan_expire_status")
        @Expose
        private String planExpireStatus;
        /**
         * Unlike most keys here this one is camelCase; keys are matched exactly, so it must not be
         * changed to snake_case.
         */
        @SerializedName("customPlan")
        @Expose
        private String customPlan;
        /**
         * Starts as an empty list so the getter returns non-null for objects built through a
         * constructor, but a JSON null or setPermissions(null) can still replace it with null.
         */
        @SerializedName("permissions")
        @Expose
        private List<Permission> permissions = new ArrayList<Permission>();

        public String getAadharId() {
            return aadharId;
        }

        public String getApprovedStatus() {
            return approvedStatus;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyLogo() {
            return companyLogo;
        }

        public String getCompanyStatus() {
            return companyStatus;
        }

        public String getContact() {
            return contact;
        }

        public String getCustomPlan() {
            return customPlan;
        }

        public String getDesignation() {
            return designation;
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

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through it
         * changes this object.
         */
        public List<Permission> getPermissions() {
            return permissions;
        }

        public String getPlanExpireStatus() {
            return planExpireStatus;
        }

        public String getPlanId() {
            return planId;
        }

        public String getRemainingDays() {
            return remainingDays;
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

        public void setCompanyLogo(String companyLogo) {
            this.companyLogo = companyLogo;
        }

        public void setCompanyStatus(String companyStatus) {
            this.companyStatus = companyStatus;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setCustomPlan(String customPlan) {
            this.customPlan = customPlan;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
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

        /**
         * Stores the given reference as is; passing null makes getPermissions return null
         * afterwards.
         */
        public void setPermissions(List<Permission> permissions) {
            this.permissions = permissions;
        }

        public void setPlanExpireStatus(String planExpireStatus) {
            this.planExpireStatus = planExpireStatus;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public void setRemainingDays(String remainingDays) {
            this.remainingDays = remainingDays;
        }

        /**
         * Inner class of UserDetails, so serializing a Permission also writes its enclosing
         * UserDetails and, through that, the enclosing response.
         */
        public class Permission implements Serializable {

            /**
             * Both keys are camelCase and matched exactly against the reply.
             */
            @SerializedName("permissionId")
            @Expose
            private String permissionId;
            @SerializedName("permissionName")
            @Expose
            private String permissionName;

            public String getPermissionId() {
                return permissionId;
            }

            public String getPermissionName() {
                return permissionName;
            }

            public void setPermissionId(String permissionId) {
                this.permissionId = permissionId;
            }

            public void setPermissionName(String permissionName) {
                this.permissionName = permissionName;
            }

        }

    }


}
