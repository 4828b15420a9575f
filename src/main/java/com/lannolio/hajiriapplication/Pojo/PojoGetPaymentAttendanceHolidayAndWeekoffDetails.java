/*
 * Maps a one-month view for one worker. It carries an int status and message, the wage figures and
 * total paid leave as strings, a marked date, and two lists: one row per attendance day and one
 * row per payment. The two lists are independent, and nothing in this class links a payment to a
 * day.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of AttendanceAPI/getPaymentAttendanceHolidayAndWeekoffDetails: one worker's
 * attendance rows and payments for a month. Dates are dd/MM/yyyy.
 */
public class PojoGetPaymentAttendanceHolidayAndWeekoffDetails {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * daily_wage and wage_per_day use the same keys as the worker records, but here they are read
     * once for the whole month.
     */
    @SerializedName("daily_wage")
    @Expose
    private String dailyWage;
    @SerializedName("wage_per_day")
    @Expose
    private String wagePerDay;
    @SerializedName("total_paid_leave")
    @Expose
    private String totalPaidLeave;
    @SerializedName("marked_date")
    @Expose
    private String markedDate;
    /**
     * Both lists are null when their key is missing, since neither has an initializer.
     */
    @SerializedName("labour_attendance_details")
    @Expose
    private List<LabourAttendanceDetail> labourAttendanceDetails;
    @SerializedName("labour_payment_details")
    @Expose
    private List<LabourPaymentDetail> labourPaymentDetails;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getDailyWage() {
        return dailyWage;
    }

    public String getWagePerDay() {
        return wagePerDay;
    }

    public String getTotalPaidLeave() {
        return totalPaidLeave;
    }

    public String getMarkedDate() {
        return markedDate;
    }

    public List<LabourAttendanceDetail> getLabourAttendanceDetails() {
        return labourAttendanceDetails;
    }

    public List<LabourPaymentDetail> getLabourPaymentDetails() {
        return labourPaymentDetails;
    }

    /**
     * status: "1" present, "2" absent, "3" paid leave.
     */
    public static class LabourAttendanceDetail {

        /**
         * Because the day comes first, sorting these strings as text does not give date order;
         * parse them before comparing.
         */
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("hajiri")
        @Expose
        private String hajiri;
        /**
         * amount is a string, so a monthly total needs each row parsed.
         */
        @SerializedName("amount")
        @Expose
        private String amount;
        /**
         * Compare this code as a String, not as an int.
         */
        @SerializedName("status")
        @Expose
        private String status;

        public String getDate() {
            return date;
        }

        public String getHajiri() {
            return hajiri;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }
    }

    public static class LabourPaymentDetail {

        /**
         * id tells apart payments that share the same date and amount.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("amount")
        @Expose
        private String amount;

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getAmount() {
            return amount;
        }
    }
}
