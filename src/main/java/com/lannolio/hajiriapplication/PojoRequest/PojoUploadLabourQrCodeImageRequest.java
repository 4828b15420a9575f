/*
 * Bundles a labour id with an image's base64 text and name; the fields are set only by the
 * constructor.
 */
package com.lannolio.hajiriapplication.PojoRequest;

public class PojoUploadLabourQrCodeImageRequest {

    private String labour_id;
    private String base64;
    private String ImageName;

    public PojoUploadLabourQrCodeImageRequest(String labour_id, String base64, String imageName) {
        this.labour_id = labour_id;
        this.base64 = base64;
        this.ImageName = imageName;
    }
}
