/*
 * Gson fills in status and a nested Details object, and that object's list holds the status names
 * as plain strings.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing the material issue status names the list can be filtered by, under
 * details.materialIssueStatus.
 */
public class PojoMaterialIssueStatus {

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
        @SerializedName("materialIssueStatus")
        @Expose
        private List<String> materialIssueStatus = new ArrayList<>();

        public List<String> getMaterialIssueStatus() {
            return materialIssueStatus;
        }
    }
}
