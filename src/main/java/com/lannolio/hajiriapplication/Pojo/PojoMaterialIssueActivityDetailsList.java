/*
 * Gson maps the response keys status, message and dcrActivityList onto read-only fields. The
 * activity entries reuse PojoDCRList.ActivityDetails, so any change to that class also changes how
 * this reply is parsed.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing the activities a material can be issued against, each in the
 * PojoDCRList.ActivityDetails shape.
 */
public class PojoMaterialIssueActivityDetailsList {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("dcrActivityList")
    @Expose
    private List<PojoDCRList.ActivityDetails> dcrActivityList = new ArrayList<>();

    public List<PojoDCRList.ActivityDetails> getDcrActivityList() {
        return dcrActivityList;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
