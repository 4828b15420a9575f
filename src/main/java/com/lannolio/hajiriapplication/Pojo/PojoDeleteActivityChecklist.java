/*
 * Parses the reply to an activity-checklist delete request: message and status plus three
 * checklist counts.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoDeleteActivityChecklist {

    /**
     * checklistCnt and okChecklistCnt are Strings while totalChecklistCnt is an int, so comparing
     * them needs parsing, as in Integer.parseInt(okChecklistCnt) against totalChecklistCnt. A
     * missing key gives null for the Strings and 0 for the int.
     */
    @Expose
    @SerializedName("checklistCnt")
    private String checklistCnt;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("okChecklistCnt")
    private String okChecklistCnt;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("totalChecklistCnt")
    private int totalChecklistCnt;

    public String getChecklistCnt() {
        return checklistCnt;
    }

    public String getMessage() {
        return message;
    }

    public String getOkChecklistCnt() {
        return okChecklistCnt;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalChecklistCnt() {
        return totalChecklistCnt;
    }

    public void setChecklistCnt(String checklistCnt) {
        this.checklistCnt = checklistCnt;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOkChecklistCnt(String okChecklistCnt) {
        this.okChecklistCnt = okChecklistCnt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalChecklistCnt(int totalChecklistCnt) {
        this.totalChecklistCnt = totalChecklistCnt;
    }
}
