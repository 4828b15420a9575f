/*
 * Maps a JSON reply with a status code, a message and one details object. The details type is the
 * nested KharachiDetail of PojoGetKharachiList, so this reply reuses that class instead of
 * declaring its own.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoKharchiDetails {

    @SerializedName("status")
    @Expose
    private int status;
    /**
     * Null when the reply has no details key; the status int reads as 0 in the same case.
     */
    @SerializedName("details")
    @Expose
    private PojoGetKharachiList.KharachiDetail details;
    @SerializedName("message")
    @Expose
    private String message;

    public PojoGetKharachiList.KharachiDetail getDetails() {
        return details;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setDetails(PojoGetKharachiList.KharachiDetail details) {
        this.details = details;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
