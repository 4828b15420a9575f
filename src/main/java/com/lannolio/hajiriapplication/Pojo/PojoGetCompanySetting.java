/*
 * Gson binding for a company settings response: a status, a message and a user_details object with
 * profile, company, plan, payment and notification fields plus a list of permissions. Every value,
 * including ids, flags, dates and day counts, is typed as String, so callers must parse any
 * numeric or boolean meaning themselves. UserDetails and its Permission entries are inner classes,
 * so new instances need an enclosing object, for example settings.new UserDetails(). The class
 * only stores what Gson fills in or what setters assign and does no checking of its own.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoGetCompanySetting {

    /**
     * Stays null when the response has no user_details key, so callers should test it before
     * reading any nested field.
     */
    @Expose
    @SerializedName("user_details")
    private UserDetails userDetails;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * String status, unlike the int status in the attendance and costing responses; compare it as
     * text.
     */
    @Expose
    @SerializedName("status")
    private String status;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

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
     * Groups the user and company fields under user_details; as an inner class it keeps a hidden
     * reference to its enclosing PojoGetCompanySetting.
     */
    public class UserDetails {

        @Expose
        @SerializedName("aadhar_id")
        private String aadharId;
        @Expose
        @SerializedName("approved_status")
        private String approvedStatus;
        @Expose
        @SerializedName("company_id")
        private String companyId;
        @Expose
        @SerializedName("company_logo")
        private String companyLogo;
        /**
         * company_plan_id and the plan_id key below are separate keys, each bound to its own
         * field, and nothing here reconciles them.
         */
        @Expose
        @SerializedName("company_plan_id")
        private String companyPlanId;
        @Expose
        @SerializedName("company_status")
        private String companyStatus;
        @Expose
        @SerializedName("contact")
        private String contact;
        /**
         * The key customPlan is camelCase while most keys here use underscores; each annotation
         * must match the JSON spelling exactly, whatever style it uses.
         */
        @Expose
        @SerializedName("customPlan")
        private String customPlan;
        @Expose
        @SerializedName("designation")
        private String designation;
        /**
         * Held as raw text; no date parsing happens in this class.
         */
        @Expose
        @SerializedName("due_date")
        private String dueDate;
        @Expose
        @SerializedName("email")
        private String email;
        /**
         * Field and accessor names keep the underscore form email_notification_status, separate
         * from the notificationStatus field bound to notification_status.
         */
        @Expose
        @SerializedName("email_notification_status")
        private String email_notification_status;
        /**
         * The Java name freePlan binds to the all-lowercase key freeplan.
         */
        @Expose
        @SerializedName("freeplan")
        private String freePlan;
        /**
         * Bound to the key id, which is distinct from company_id above.
         */
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("image")
        private String image;
        @Expose
        @SerializedName("last_name")
        private String lastName;
        /**
         * Holds the login_as text as it arrives; this class does not restrict its values.
         */
        @Expose
        @SerializedName("login_as")
        private String loginAs;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("notification_status")
        private String notificationStatus;
        @Expose
        @SerializedName("organization_name")
        private String organizationName;
        @Expose
        @SerializedName("payment_status")
        private String paymentStatus;
        @Expose
        @SerializedName("plan_expire_status")
        private String planExpireStatus;
        @Expose
        @SerializedName("plan_id")
        private String planId;
        /**
         * Bound to the key remaning_days exactly as spelled; the value is a String, so a day count
         * needs parsing, and a missing key leaves it null.
         */
        @Expose
        @SerializedName("remaning_days")
        private String remainingDays;
        /**
         * Starts as an empty list in objects made with new; setPermissions replaces the list
         * reference rather than merging entries.
         */
        @Expose
        @SerializedName("permissions")
        private List<Permission> permissions = new ArrayList<>();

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

        public String getCompanyPlanId() {
            return companyPlanId;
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

        /**
         * The accessor keeps the field's underscore name, so callers use
         * getEmail_notification_status, not a camelCase form.
         */
        public String getEmail_notification_status() {
            return email_notification_status;
        }

        public String getFreePlan() {
            return freePlan;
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

        public String getNotificationStatus() {
            return notificationStatus;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        /**
         * Returns the stored list itself, not a copy, so edits through the returned list change
         * this object.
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

        public void setCompanyPlanId(String companyPlanId) {
            this.companyPlanId = companyPlanId;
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

        public void setEmail_notification_status(String email_notification_status) {
            this.email_notification_status = email_notification_status;
        }

        public void setFreePlan(String freePlan) {
            this.freePlan = freePlan;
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

        public void setNotificationStatus(String notificationStatus) {
            this.notificationStatus = notificationStatus;
        }

        public void setOrganizationName(String organizationName) {
            this.organizationName = organizationName;
        }

        public void setPaymentStatus(String paymentStatus) {
            this.paymentStatus = paymentStatus;
        }

        /**
         * Accepts any list, including null, and stores it without copying.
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
         * One permission entry: an id and a name, both Strings, read from the camelCase keys
         * permissionId and permissionName.
         */
        public class Permission {
            @Expose
            @SerializedName("permissionId")
            private String permissionId;
            @Expose
            @SerializedName("permissionName")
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
