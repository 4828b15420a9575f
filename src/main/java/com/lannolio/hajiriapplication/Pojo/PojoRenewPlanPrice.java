package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response of Subscription/RenewPlanPrice: status (1 = success), message, and the renewal's amounts
 * (the credit left on the old plan, and what is left to pay).
 */
public class PojoRenewPlanPrice {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("old_plan_amount")
    @Expose
    private String oldPlanAmount;
    @SerializedName("payable_amount")
    @Expose
    private String payableAmount;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getOldPlanAmount() {
        return oldPlanAmount;
    }

    public String getPayableAmount() {
        return payableAmount;
    }
}
