/*
 * Holds a category's id and name plus two independent flags, selected and edited, all set by the
 * constructor and then changed through setters.
 */
package com.lannolio.hajiriapplication.Pojo;

public class PojoCategoryDetail {

    private int categoryId;
    private String categoryName;
    /**
     * Both flags start from the constructor's arguments, and setting one never touches the other.
     */
    private boolean isSelected, isEdited;

    public PojoCategoryDetail(int categoryId, String categoryName, boolean isSelected, boolean isEdited) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.isSelected = isSelected;
        this.isEdited = isEdited;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
