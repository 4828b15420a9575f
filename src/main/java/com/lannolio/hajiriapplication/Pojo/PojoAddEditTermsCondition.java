package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the purchase-order terms calls. status is the String "1" on success, not a number.
 * termsConditionsList is the indent's whole list of terms after the change.
 */
public class PojoAddEditTermsCondition {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("termsConditionsList")
    @Expose
    private List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsConditionsList = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> getTermsConditionsList() {
        return termsConditionsList;
    }
}
