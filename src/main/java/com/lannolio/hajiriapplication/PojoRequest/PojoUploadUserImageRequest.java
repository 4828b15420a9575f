/*
 * Bundles a user id with an image's base64 text and name; the fields are set only by the
 * constructor, which takes base64 first.
 */
package com.lannolio.hajiriapplication.PojoRequest;

public class PojoUploadUserImageRequest {

    private String base64;
    private String user_id;
    private String ImageName;

    public PojoUploadUserImageRequest(String base64, String user_id, String ImageName) {
        this.base64 = base64;
        this.user_id = user_id;
        this.ImageName = ImageName;
    }
}
