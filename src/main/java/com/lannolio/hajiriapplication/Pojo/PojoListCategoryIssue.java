/*
 * Gson fills status, message and categories; each Category holds Material items that add
 * availableQuantity beside the unit label, so the issue pickers can show stock per material.
 * Categories and materials each keep their own isSelected flag, false at first and changed only
 * through setSelected. The lists start empty, so missing "categories" or "materials" keys give
 * empty lists instead of null.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing the project's material categories and materials with their stock, for the
 * material issue pickers. availableQuantity is in the material's base unit and may be negative.
 */
public class PojoListCategoryIssue {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("categories")
    @Expose
    private List<Category> categories = new ArrayList<>();

    public List<Category> getCategories() {
        return categories;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public static class Category {
        @SerializedName("id")
        @Expose
        private String id;
        /**
         * Read from the key "name", whereas PojoListCategoryEntry.Category reads its name from
         * "category", so one class would not pick up the names of the other response.
         */
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("materials")
        @Expose
        private List<Material> materials = new ArrayList<>();

        private boolean isSelected = false;

        public String getId() {
            return id;
        }

        public List<Material> getMaterials() {
            return materials;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public static class Material {
            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("unitMeasurement")
            @Expose
            private String unitMeasurement;
            @SerializedName("availableQuantity")
            @Expose
            private double availableQuantity;

            /**
             * Picker state only, starting false for each material and independent of its
             * category's flag.
             */
            private boolean isSelected = false;

            public double getAvailableQuantity() {
                return availableQuantity;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUnitMeasurement() {
                return unitMeasurement;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }
        }
    }
}
