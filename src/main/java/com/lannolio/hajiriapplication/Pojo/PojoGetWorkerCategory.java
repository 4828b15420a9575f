/*
 * Maps the list of worker categories: id/name pairs with two client flags, and no status or
 * message field.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of UserAPI/getWorkerCategory.
 */
public class PojoGetWorkerCategory {

    /**
     * Has no initializer, so a reply without "category_details" gives null.
     */
    @SerializedName("category_details")
    @Expose
    private List<CategoryDetail> categoryDetails;

    public List<CategoryDetail> getCategoryDetails() {
        return categoryDetails;
    }

    /**
     * edited and selected are client state.
     */
    public static class CategoryDetail {

        @SerializedName("category_id")
        @Expose
        private String categoryId;
        @SerializedName("category_name")
        @Expose
        private String categoryName;
        /**
         * edited has a setter. selected has only a getter, so it stays false on every row Gson
         * builds through the default constructor.
         */
        private boolean edited;
        private boolean selected;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public boolean isEdited() {
            return edited;
        }

        public void setEdited(boolean edited) {
            this.edited = edited;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
