/*
 * Parses an NCR issue response holding an issue record, a response record, and status and message
 * strings. Both record types come from nested types of PojoNCRList.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoNCRIssueResponse {
    /**
     * The JSON key "issue" differs from the field name issueDetails. Renaming the field leaves
     * parsing intact, but changing the key string breaks it.
     */
    @SerializedName("issue")
    @Expose
    private PojoNCRList.IssueDetails issueDetails;
    @SerializedName("response")
    @Expose
    private PojoNCRList.IssueDetailsResponse response;
    /**
     * Status is a String here, unlike the int status in the material-issue responses, so a missing
     * key gives null rather than 0.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Returns null when the JSON lacked an "issue" object, so callers must check before reading
     * it.
     */
    public PojoNCRList.IssueDetails getIssueDetails() {
        return issueDetails;
    }

    public String getMessage() {
        return message;
    }

    public PojoNCRList.IssueDetailsResponse getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }

    public void setIssueDetails(PojoNCRList.IssueDetails issueDetails) {
        this.issueDetails = issueDetails;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponse(PojoNCRList.IssueDetailsResponse response) {
        this.response = response;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
