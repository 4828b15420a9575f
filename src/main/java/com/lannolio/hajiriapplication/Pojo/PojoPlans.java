/*
 * Gson reads status, message and a list of plans, and each plan carries its own list of pricing
 * options, making a three-level tree: response, PlanArray, Planpricing. Every field is read-only
 * except Planpricing.selected, which setSelected can change after parsing, so that flag can track
 * a choice made on screen.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of Subscription/getPlans and Subscription/ExpirePlanRenewal.
 */
public class PojoPlans {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("plan_array")
    @Expose
    private List<PlanArray> planArray;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<PlanArray> getPlanArray() {
        return planArray;
    }

    /**
     * One plan. On renewal the server marks the current plan selected. Its
     * pricing options are in planpricing.
     */
    public static class PlanArray {

        @SerializedName("plan_id")
        @Expose
        private String planId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("free")
        @Expose
        private String free;
        /**
         * Counts such as trial days and max users arrive as strings and must be parsed before any
         * arithmetic.
         */
        @SerializedName("trial_days")
        @Expose
        private String trialDays;
        @SerializedName("max_users")
        @Expose
        private String maxUsers;
        /**
         * A missing selected key leaves this false, the primitive default.
         */
        @SerializedName("selected")
        @Expose
        private boolean selected;
        @SerializedName("planpricing")
        @Expose
        private List<Planpricing> planpricing;

        public String getPlanId() {
            return planId;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        /**
         * "1" for the free trial plan, which is taken without a payment.
         */
        public String getFree() {
            // This is a String, so the check must compare text, such as equals("1"), not an int.
            return free;
        }

        public String getTrialDays() {
            return trialDays;
        }

        public String getMaxUsers() {
            return maxUsers;
        }

        public boolean isSelected() {
            return selected;
        }

        public List<Planpricing> getPlanpricing() {
            return planpricing;
        }

        /**
         * One pricing option of a plan. price is the old price and totalAmount
         * the price to pay. planType identifies the option in the subscription calls.
         */
        public static class Planpricing {

            /**
             * Null if the option has no plan_type key.
             */
            @SerializedName("plan_type")
            @Expose
            private String planType;
            @SerializedName("label")
            @Expose
            private String label;
            /**
             * Both amounts are strings, so to show a saving of 500 from price "1500" and total
             * "1000", both must be parsed first.
             */
            @SerializedName("price")
            @Expose
            private String price;
            @SerializedName("total_amount")
            @Expose
            private String totalAmount;
            @SerializedName("notes")
            @Expose
            private String notes;
            @SerializedName("selected")
            @Expose
            private boolean selected;

            public String getPlanType() {
                return planType;
            }

            public String getLabel() {
                return label;
            }

            public String getPrice() {
                return price;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public String getNotes() {
                return notes;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * The only setter in the tree. It changes only this parsed object in memory and
             * overrides the selected value the server sent.
             */
            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
