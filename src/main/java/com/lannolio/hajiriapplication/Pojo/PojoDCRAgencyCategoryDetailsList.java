/*
 * Parses a reply that carries two pick lists, agencies and categories, plus message and status.
 * The outer class and both nested types implement Serializable, so a parsed reply with its lists
 * can go through Java serialization as one object. Each nested type adds an isSelected flag that
 * is not part of the reply, letting list code mark choices on the parsed objects themselves.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PojoDCRAgencyCategoryDetailsList implements Serializable {

    /**
     * The JSON key agency_details maps to agencyList and category_details to categoryList. Both
     * lists start empty, so a reply missing either key still gives an empty list.
     */
    @Expose
    @SerializedName("agency_details")
    private List<Agency> agencyList = new ArrayList<>();
    @Expose
    @SerializedName("category_details")
    private List<Category> categoryList = new ArrayList<>();
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private int status;

    public List<Agency> getAgencyList() {
        return agencyList;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setAgencyList(List<Agency> agencyList) {
        this.agencyList = agencyList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested, so it can be created without an outer instance; it has only the implicit
     * no-arg constructor.
     */
    public static class Category implements Serializable {
        @Expose
        @SerializedName("category_id")
        private String categoryId;
        @Expose
        @SerializedName("category_name")
        private String categoryName;

        private boolean isSelected = false;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Static nested with no no-arg constructor; code builds entries through one of the two
     * constructors below.
     */
    public static class Agency implements Serializable {
        /**
         * The JSON key id maps to agencyId and name maps to agencyName.
         */
        @Expose
        @SerializedName("id")
        private String agencyId;
        @Expose
        @SerializedName("name")
        private String agencyName;
        @Expose
        @SerializedName("company_name")
        private String companyName;

        private boolean isSelected = false;

        public Agency(String agencyId, String agencyName, String companyName, boolean isSelected) {
            this.agencyId = agencyId;
            this.agencyName = agencyName;
            this.companyName = companyName;
            this.isSelected = isSelected;
        }

        /**
         * Form for entries without a company, where companyName stays null; for example, new
         * Agency("5", "A", false) gives getCompanyName() == null.
         */
        public Agency(String agencyId, String agencyName, boolean isSelected) {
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

        public String getCompanyName() {
            return companyName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setAgencyId(String agencyId) {
            this.agencyId = agencyId;
        }

        public void setAgencyName(String agencyName) {
            this.agencyName = agencyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
