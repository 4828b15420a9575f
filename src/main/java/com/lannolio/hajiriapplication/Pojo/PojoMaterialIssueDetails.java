/*
 * Parses a single material-issue response: a numeric status, a message and one issue record under
 * the "details" key. It reuses PojoMaterialIssueAPI.MaterialIssue, so a lone issue and a list
 * entry share one shape.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoMaterialIssueDetails {
    @SerializedName("details")
    @Expose
    private PojoMaterialIssueAPI.MaterialIssue details;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * A missing key leaves 0; the String message is separate and may be null.
     */
    @SerializedName("status")
    @Expose
    private int status;

    public PojoMaterialIssueAPI.MaterialIssue getDetails() {
        return details;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setDetails(PojoMaterialIssueAPI.MaterialIssue details) {
        this.details = details;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
