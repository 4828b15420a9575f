package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response for one material entry (opened from a notification). "details" has the shape of one
 * PojoMaterialEntriesAPI.MaterialEntry.
 */
public class PojoMaterialEntryDetails {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("details")
    @Expose
    private PojoMaterialEntriesAPI.MaterialEntry details;

    public PojoMaterialEntriesAPI.MaterialEntry getDetails() {
        return details;
    }

    public int getStatus() {
        return status;
    }
}
