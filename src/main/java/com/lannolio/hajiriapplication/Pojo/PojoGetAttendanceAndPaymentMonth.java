/*
 * Gson binding for a response with an int status, a message and a details object holding two
 * integer lists, one under attendance_months and one under payment_months. Details is an inner
 * class, so building one with new needs an enclosing PojoGetAttendanceAndPaymentMonth instance.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoGetAttendanceAndPaymentMonth {

    @Expose
    @SerializedName("details")
    private Details details;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Declared int, so Gson must read a numeric status; a non-numeric JSON value makes parsing
     * fail instead of yielding text.
     */
    @Expose
    @SerializedName("status")
    private int status;

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public class Details {

        /**
         * Both lists start empty in instances made with new; they hold whatever integers the JSON
         * arrays contain, and this class does no range check on them.
         */
        @Expose
        @SerializedName("attendance_months")
        private List<Integer> attendanceMonths = new ArrayList<>();
        @Expose
        @SerializedName("payment_months")
        private List<Integer> paymentMonths = new ArrayList<>();

        public List<Integer> getAttendanceMonths() {
            return attendanceMonths;
        }

        public void setAttendanceMonths(List<Integer> attendanceMonths) {
            this.attendanceMonths = attendanceMonths;
        }

        public List<Integer> getPaymentMonths() {
            return paymentMonths;
        }

        public void setPaymentMonths(List<Integer> paymentMonths) {
            this.paymentMonths = paymentMonths;
        }
    }
}
