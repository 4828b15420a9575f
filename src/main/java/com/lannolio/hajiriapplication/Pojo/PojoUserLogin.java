/*
 * Holds the decoded reply of a login request: status, message, an auth token, the user's profile
 * with its permissions, two lists of companies and a boolean for whether the user has more than
 * one company. Gson fills each field from the key named in its @SerializedName. CompanyList and
 * ActiveCompanyList carry the same two JSON fields plus a local selection flag that no annotated
 * key feeds; callers set it with setSelected and read it with isSelected. UserDetails repeats the
 * profile fields of PojoUserDetailsResponse.UserDetails and adds four more, yet the two are
 * separate types, so moving data between them means copying field by field. Unlike that response
 * class, none of the types here implement Serializable.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoUserLogin {

    /**
     * Raw status text; callers compare it themselves to tell success from failure.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Stays null when the reply carries no "auth_token" key.
     */
    @SerializedName("auth_token")
    @Expose
    private String authToken;
    /**
     * Starts empty, so the getter returns non-null unless a JSON null or setCompanyList(null)
     * replaces it.
     */
    @SerializedName("company_list")
    @Expose
    private List<CompanyList> companyList = new ArrayList<>();
    /**
     * A primitive boolean, so a reply without this key leaves it false, the same as an explicit
     * false.
     */
    @SerializedName("has_multiple_company")
    @Expose
    private boolean hasMultipleCompany;
    @SerializedName("user_details")
    @Expose
    private UserDetails userDetails;
    /**
     * Same default as companyList: an empty list until the reply or a setter replaces it.
     */
    @SerializedName("active_company_list")
    @Expose
    private List<ActiveCompanyList> activeCompanyList = new ArrayList<>();


    /**
     * Returns the stored list, not a copy; changing it, for example toggling an entry's selection,
     * changes this object.
     */
    public List<ActiveCompanyList> getActiveCompanyList() {
        return activeCompanyList;
    }

    public String getAuthToken() {
        return authToken;
    }

    public List<CompanyList> getCompanyList() {
        return companyList;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    /**
     * Cannot tell a missing key from an explicit false, since both leave the field false.
     */
    public boolean isHasMultipleCompany() {
        return hasMultipleCompany;
    }

    public void setActiveCompanyList(List<ActiveCompanyList> activeCompanyList) {
        this.activeCompanyList = activeCompanyList;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setCompanyList(List<CompanyList> companyList) {
        this.companyList = companyList;
    }

    public void setHasMultipleCompany(boolean hasMultipleCompany) {
        this.hasMultipleCompany = hasMultipleCompany;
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
     * Has the same fields as CompanyList but is a separate inner type, so an entry of one list
     * cannot be added to the other without copying.
     */
    public class ActiveCompanyList {

        @SerializedName("company_id")
        @Expose
        private String companyId;
        @SerializedName("company_name")
        @Expose
        private String companyName;
        private boolean isSelected = false;

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        /**
         * Reflects only what setSelected last stored, or false if it was never called.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

    }

    /**
     * Inner class, so creating an entry in code needs an enclosing PojoUserLogin, as in login.new
     * CompanyList().
     */
    public class CompanyList {

        @SerializedName("company_id")
        @Expose
        private String companyId;
        @SerializedName("company_name")
        @Expose
        private String companyName;
        /**
         * Local selection flag with the same rules as in ActiveCompanyList: not fed by an
         * annotated key and false by default.
         */
        private boolean isSelected = false;

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

    }

    /**
     * Separate from PojoUserDetailsResponse.UserDetails even though most keys match; adds
     * freeplan, notification_status, company_plan_id and email_notification_status.
     */
    public class UserDetails {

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
         * Kept as sent; no date format is parsed or checked here.
         */
        @SerializedName("due_date")
        @Expose
        private String dueDate;
        /**
         * The key is spelled "remaning_days" and matched exactly, so the annotation string must
         * keep that spelling even if the field is renamed.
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
         * camelCase key, unlike the snake_case keys around it; it must match the reply exactly.
         */
        @SerializedName("customPlan")
        @Expose
        private String customPlan;
        /**
         * The key is all lower case ("freeplan") while the field is freePlan; only the annotation
         * string decides which JSON key is read.
         */
        @SerializedName("freeplan")
        @Expose
        private String freePlan;
        @SerializedName("notification_status")
        @Expose
        private String notificationStatus;
        @SerializedName("company_plan_id")
        @Expose
        private String companyPlanId;
        /**
         * The field keeps the underscores of its key, and its accessors follow that name
         * (getEmail_notification_status), so tools that derive property names from getters see it
         * as email_notification_status.
         */
        @SerializedName("email_notification_status")
        @Expose
        private String email_notification_status;
        /**
         * Starts empty, so getPermissions is non-null for objects built through a constructor,
         * until a JSON null or setPermissions(null) replaces it.
         */
        @SerializedName("permissions")
        @Expose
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
         * Returns the live list, so edits through it change this UserDetails.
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
         * Stores the given reference unchanged; null is accepted and then returned by
         * getPermissions.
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
         * Inner class of this UserDetails and distinct from
         * PojoUserDetailsResponse.UserDetails.Permission, so entries cannot be moved between the
         * two lists without copying; its keys are camelCase and matched exactly.
         */
        public class Permission {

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
