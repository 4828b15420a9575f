/*
 * Plain holder of four strings for one material line: category, material, quantity and image. The
 * constructor sets all four together, and setters can change them later. It carries no Gson
 * annotations, so any JSON mapping uses the field names as they stand.
 */
package com.lannolio.hajiriapplication.Pojo;

public class PojoMaterialIssueDetail {
    private String category;
    private String material;
    private String quantity;
    private String materialImage;

    /**
     * There is no no-argument constructor, so every instance is built with all four values, and
     * null is accepted for each.
     */
    public PojoMaterialIssueDetail(String category, String material, String quantity, String materialImage) {
        this.category = category;
        this.material = material;
        this.quantity = quantity;
        this.materialImage = materialImage;
    }

    public String getCategory() {
        return category;
    }

    public String getMaterial() {
        return material;
    }

    public String getMaterialImage() {
        return materialImage;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setMaterialImage(String materialImage) {
        this.materialImage = materialImage;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
