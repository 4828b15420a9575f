/*
 * Wraps a location's activity list as Gson decodes it, reusing the activity type of the DCR list
 * reply so both calls yield the same item shape.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of DcrReportAPI/getLocationActivity: the activities of a location, each in the
 * PojoDCRList.ActivityDetails shape.
 */
public class PojoDCRActivityDetailsList {

    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Starts as an empty list, so a reply without dcrActivityList gives no items rather than null.
     */
    @Expose
    @SerializedName("dcrActivityList")
    private List<PojoDCRList.ActivityDetails> dcrActivityList = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<PojoDCRList.ActivityDetails> getDcrActivityList() {
        return dcrActivityList;
    }
}
