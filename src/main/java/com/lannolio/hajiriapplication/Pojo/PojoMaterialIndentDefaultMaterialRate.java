package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response giving the default rate of a material from a vendor, under details.rate. A null rate
 * leaves the row's rate as it was.
 */
public class PojoMaterialIndentDefaultMaterialRate {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("details")
    @Expose
    private Details details;

    public Details getDetails() {
        return details;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public static class Details {
        @SerializedName("rate")
        @Expose
        private String rate;

        public String getRate() {
            return rate;
        }
    }
}
