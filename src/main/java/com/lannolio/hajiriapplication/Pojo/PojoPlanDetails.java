package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response of Subscription/getPlansDetails: the one requested plan, in the shape of
 * an entry of PojoPlans.
 */
public class PojoPlanDetails {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("plan_array")
    @Expose
    private PojoPlans.PlanArray planArray;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public PojoPlans.PlanArray getPlanArray() {
        return planArray;
    }
}
