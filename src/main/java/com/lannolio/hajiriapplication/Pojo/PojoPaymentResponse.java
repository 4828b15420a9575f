/*
 * Holds a reply of three strings mapped with Gson annotations: status, message, and a value read
 * from the cftoken key.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoPaymentResponse {
    /**
     * status is a String here, unlike the int status in PojoNCRList, so any check against it
     * compares text.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("cftoken")
    @Expose
    private String cftoken;

    public String getCftoken() {
        return cftoken;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setCftoken(String cftoken) {
        this.cftoken = cftoken;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
