/*
 * Gson reads status and a nested details object whose materialEntryStatus list holds the names.
 * Callers go through getDetails first, which is null if "details" is absent, while a missing inner
 * list stays empty.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing the material entry status names the list can be filtered by, under
 * details.materialEntryStatus.
 */
public class PojoMaterialEntryStatus {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("details")
    @Expose
    private Details details;

    public Details getDetails() {
        return details;
    }

    public int getStatus() {
        return status;
    }

    public static class Details {
        @SerializedName("materialEntryStatus")
        @Expose
        private List<String> materialEntryStatus = new ArrayList<>();

        public List<String> getMaterialEntryStatus() {
            return materialEntryStatus;
        }
    }
}
