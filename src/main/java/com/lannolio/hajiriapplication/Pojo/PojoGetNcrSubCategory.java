/*
 * Holds the Gson-mapped reply that lists NCR sub-categories. It has a numeric status, a message
 * and a list of id/name pairs, and each pair has a selection flag set on the client side.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of NcrReportAPI/getNcrSubCategory: the sub-categories of one NCR type. The app appends
 * its own "Other" entry (id "0") through the SubCategory constructor.
 */
public class PojoGetNcrSubCategory {

    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Starts as an empty ArrayList. The outer class has a default constructor, so when the reply
     * has no "subCategory" key the getter returns an empty list rather than null, and an entry can
     * be appended straight into it.
     */
    @Expose
    @SerializedName("subCategory")
    private List<SubCategory> subCategory = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SubCategory> getSubCategory() {
        return subCategory;
    }

    /**
     * Gson builds instances without calling a constructor, because the only constructor takes two
     * arguments. isSelected is then false through the boolean default.
     */
    public static class SubCategory {
        @Expose
        @SerializedName("category_id")
        private String categoryId;
        @Expose
        @SerializedName("category_name")
        private String categoryName;
        private boolean isSelected = false;

        public SubCategory(String categoryId, String categoryName) {
            this.categoryId = categoryId;
            this.categoryName = categoryName;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }
}
