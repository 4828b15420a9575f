package com.lannolio.hajiriapplication.Pojo;

/**
 * One QR download option (stamp or ID card) in the option dialog. Built locally.
 */
public class PojoQRCodeDownloadOption {

    private int image;
    private String name;
    private boolean selected;

    public PojoQRCodeDownloadOption(int image, String name, boolean selected) {
        this.image = image;
        this.name = name;
        this.selected = selected;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
