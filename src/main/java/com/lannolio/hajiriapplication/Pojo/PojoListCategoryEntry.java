/*
 * Gson fills status, message and the categories list from the response, and a caller then walks
 * each Category and its nested Material list to build the two pickers. Both levels carry an
 * unannotated isSelected flag that starts false and changes only through setSelected, so the
 * parsed objects also hold what the user has ticked. Both lists start as empty ArrayLists, so a
 * response without "categories" or "materials" gives an empty list rather than null.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing the material categories (and their materials) a supplier delivers, for the
 * material entry pickers. The category name comes under the key "category".
 */
public class PojoListCategoryEntry {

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
        @SerializedName("category")
        @Expose
        private String category;
        @SerializedName("materials")
        @Expose
        private List<Material> materials = new ArrayList<>();

        /**
         * Picker state, not a server value; every newly built Category starts unselected.
         */
        private boolean isSelected = false;

        public String getCategory() {
            return category;
        }

        public String getId() {
            return id;
        }

        public List<Material> getMaterials() {
            return materials;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * unitMeasurement is the material's base unit label, for example "kg".
         */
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

            /**
             * The same picker flag for a single material, kept apart from the flag of its
             * category, so ticking a category does not tick its materials here.
             */
            private boolean isSelected = false;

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
