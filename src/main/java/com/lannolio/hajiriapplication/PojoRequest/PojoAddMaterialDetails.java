package com.lannolio.hajiriapplication.PojoRequest;

/**
 * One material row of a new material entry, kept in memory until the entry is sent. fileName is
 * the row's image file under ConstantCodes.INTERNAL_FILE_PATH ("" or null for none); qty holds the
 * quantity and unit joined by one space, for example "12 Bags".
 */
public class PojoAddMaterialDetails {

    private String fileName;
    private String category;
    private String name;
    private String qty;

    public PojoAddMaterialDetails(String fileName, String category, String name, String qty) {
        this.fileName = fileName;
        this.category = category;
        this.name = name;
        this.qty = qty;
    }

    public String getCategory() {
        return category;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return name;
    }

    public String getQty() {
        return qty;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
