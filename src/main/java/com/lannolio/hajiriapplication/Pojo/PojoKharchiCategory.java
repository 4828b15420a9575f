/*
 * Holds one category row for PojoKharchi's category list: an int colour value, a name and a count,
 * all given to the constructor and changeable through the setters.
 */
package com.lannolio.hajiriapplication.Pojo;

public class PojoKharchiCategory {

    private int kharchiCategoryColor;
    private String kharchiCategoryName;
    /**
     * The count is a String here while PojoKharchi keeps its count as an int, so moving a value
     * between them needs a conversion.
     */
    private String kharchiCategoryCount;

    public PojoKharchiCategory(int kharchiCategoryColor, String kharchiCategoryName, String kharchiCategoryCount) {
        this.kharchiCategoryColor = kharchiCategoryColor;
        this.kharchiCategoryName = kharchiCategoryName;
        this.kharchiCategoryCount = kharchiCategoryCount;
    }

    public int getKharchiCategoryColor() {
        return kharchiCategoryColor;
    }

    public String getKharchiCategoryCount() {
        return kharchiCategoryCount;
    }

    public String getKharchiCategoryName() {
        return kharchiCategoryName;
    }

    public void setKharchiCategoryColor(int kharchiCategoryColor) {
        this.kharchiCategoryColor = kharchiCategoryColor;
    }

    public void setKharchiCategoryCount(String kharchiCategoryCount) {
        this.kharchiCategoryCount = kharchiCategoryCount;
    }

    public void setKharchiCategoryName(String kharchiCategoryName) {
        this.kharchiCategoryName = kharchiCategoryName;
    }
}
