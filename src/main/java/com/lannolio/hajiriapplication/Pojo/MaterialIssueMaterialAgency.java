package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing the agencies a material issue can be booked to, and the calling user's own
 * supplier company (its agency is preselected). status is an Integer here, unlike most responses.
 */
public class MaterialIssueMaterialAgency {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Callers cast this list to ArrayList; Gson fills a List field with an ArrayList.
     */
    @SerializedName("agencyDetails")
    @Expose
    private List<AgencyDetail> agencyDetails = new ArrayList<>();
    @SerializedName("userDetials")
    @Expose
    private List<UserDetail> userDetials = new ArrayList<>();

    public List<AgencyDetail> getAgencyDetails() {
        return agencyDetails;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
    }

    public List<UserDetail> getUserDetials() {
        return userDetials;
    }

    public static class AgencyDetail {
        @SerializedName("agencyId")
        @Expose
        private String agencyId;
        @SerializedName("agencyName")
        @Expose
        private String agencyName;

        private boolean isSelected = false;

        public AgencyDetail(String agencyId, String agencyName, boolean isSelected) {
            this.agencyId = agencyId;
            this.agencyName = agencyName;
            this.isSelected = isSelected;
        }

        public String getAgencyId() {
            return agencyId;
        }

        public String getAgencyName() {
            return agencyName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * The calling user. supplierCompanyId is compared with AgencyDetail.agencyId.
     */
    public static class UserDetail {
        @SerializedName("supplierCompanyId")
        @Expose
        private String supplierCompanyId;

        public String getSupplierCompanyId() {
            return supplierCompanyId;
        }
    }
}
