/*
 * Parses the reply to a check for whether a DCR exists for an activity. dcrExist answers the
 * question, and dcrDetails carries the matching PojoDCRList.DCRDetail record, with message and
 * status alongside.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoCheckDcrExistForActivity {

    /**
     * No initializer, so dcrDetails is null whenever the reply leaves it out.
     */
    @Expose
    @SerializedName("dcrDetails")
    private PojoDCRList.DCRDetail dcrDetails;
    /**
     * A missing key leaves false, the same as an explicit false in the reply.
     */
    @Expose
    @SerializedName("dcrExist")
    private boolean dcrExist;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private int status;

    public PojoDCRList.DCRDetail getDcrDetails() {
        return dcrDetails;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isDcrExist() {
        return dcrExist;
    }

    public void setDcrDetails(PojoDCRList.DCRDetail dcrDetails) {
        this.dcrDetails = dcrDetails;
    }

    public void setDcrExist(boolean dcrExist) {
        this.dcrExist = dcrExist;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
