/*
 * Decodes a project's inventory log: a list of Materiallog rows, one per material with procured,
 * consumed, available and estimated figures, and a list of Category id and name pairs. Every
 * figure is kept as a String and numeric conversion happens in the caller. Both lists start empty,
 * so missing arrays give empty lists.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the inventory log (stock per material of a project). "categories" feeds the
 * category filter.
 */
public class PojoGetInventoryLog {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * materiallog and categories are independent lists; a row has no category id, so this class
     * does not link a material to its category.
     */
    @SerializedName("materiallog")
    @Expose
    private List<Materiallog> materiallog = new ArrayList<>();
    @SerializedName("categories")
    @Expose
    private List<Category> categories = new ArrayList<>();

    public List<Category> getCategories() {
        return categories;
    }

    public List<Materiallog> getMateriallog() {
        return materiallog;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Figures of one material, all as text. The adapter parses the non-empty quantities and
     * amounts with Double.parseDouble, so they must be plain numbers.
     */
    public static class Materiallog {
        @SerializedName("materialName")
        @Expose
        private String materialName;
        @SerializedName("procuredQuantity")
        @Expose
        private String procuredQuantity;
        @SerializedName("procuredAmount")
        @Expose
        private String procuredAmount;
        @SerializedName("consumedQuantity")
        @Expose
        private String consumedQuantity;
        @SerializedName("consumedAmount")
        @Expose
        private String consumedAmount;
        /**
         * Available figures are text too; under Double.parseDouble a value like "12.5" parses, but
         * "1,250" throws NumberFormatException.
         */
        @SerializedName("availableQuantity")
        @Expose
        private String availableQuantity;
        @SerializedName("availableAmount")
        @Expose
        private String availableAmount;
        /**
         * The JSON keys are spelt extimatedQuantity and extimatedExnenses and must stay exactly so
         * in SerializedName; the Java names copy that spelling.
         */
        @SerializedName("extimatedQuantity")
        @Expose
        private String extimatedQuantity;
        @SerializedName("extimatedExnenses")
        @Expose
        private String extimatedExnenses;
        /**
         * Rate, per-sft ratio and the unit fields are plain text; no arithmetic or unit conversion
         * happens in this class.
         */
        @SerializedName("procuredRatePerSft")
        @Expose
        private String procuredRatePerSft;
        @SerializedName("quantityUnit")
        @Expose
        private String quantityUnit;
        @SerializedName("quantityPerSft")
        @Expose
        private String quantityPerSft;
        /**
         * materialUnit is a separate field from quantityUnit; both are returned as given.
         */
        @SerializedName("materialUnit")
        @Expose
        private String materialUnit;

        public String getAvailableAmount() {
            return availableAmount;
        }

        public String getAvailableQuantity() {
            return availableQuantity;
        }

        public String getConsumedAmount() {
            return consumedAmount;
        }

        public String getConsumedQuantity() {
            return consumedQuantity;
        }

        public String getExtimatedExnenses() {
            return extimatedExnenses;
        }

        public String getExtimatedQuantity() {
            return extimatedQuantity;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getMaterialUnit() {
            return materialUnit;
        }

        public String getProcuredAmount() {
            return procuredAmount;
        }

        public String getProcuredQuantity() {
            return procuredQuantity;
        }

        public String getProcuredRatePerSft() {
            return procuredRatePerSft;
        }

        public String getQuantityPerSft() {
            return quantityPerSft;
        }

        public String getQuantityUnit() {
            return quantityUnit;
        }
    }

    /**
     * One category of the filter, as an id and name pair, both text.
     */
    public static class Category {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
