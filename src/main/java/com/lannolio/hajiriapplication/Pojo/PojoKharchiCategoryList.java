/*
 * Maps the kharchi category reply: an int status, a message, and a list of id/name categories,
 * each with a selection flag set only on the client.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of KharchiAPI/getKharachiCategory: the kharchi expense categories of the project.
 */
public class PojoKharchiCategoryList {

    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Initialized empty, so a reply without "categories" leaves an empty list rather than null.
     */
    @Expose
    @SerializedName("categories")
    private List<Category> categories = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public static class Category {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("category")
        private String category;
        /**
         * Category has the default constructor, so Gson runs this initializer. The flag starts
         * false and changes only through setSelected.
         */
        private boolean isSelected = false;

        public String getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
