package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMonthlyDates;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This fragment shows one worker's monthly attendance calendar and reacts to taps on calendar days
 * and to retry requests.
 */
public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener,
        AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {

    private Activity context;
    private PojoAttendanceDetails pojoAttendanceDetails;
    private RelativeLayout rlDetails, rlMain;
    private LinearLayout llInOut;
    private TextViewSFProSemiBold tvDate;
    private TextViewSFProRegular tvStatus, tvSubmit, tvPay;
    private View viewDisable;
    private String attendanceDate, paymentId;
    private int paidAmount;
    private float amount;
    private String paymentDate;
    private String paymentAmount;
    private String date;
    private int currDay;
    private String currMonth, currYear;
    /**
     * markAttendance, changeAmt and makeChangePayment work as permission flags; when all three are
     * empty, no edit dialog opens.
     */
    private String offlineAttendanceDate,  paidLeave, markAttendance, changeAmt, makeChangePayment, workerId;
    private Calendar eventCalendar;
    private List<PojoMonthlyDates> mMonthlyDates;
    private int mPosition;
    private int mDisplayMonth;
    private int mDisplayYear;
    private int mCurrentMonth;
    private int mCurrentYear;
    private int mDayValue;
    private String mDayOfTheWeek;
    private String mHajiri;
    private String mAmount;
    private int mAttendancePosition;
    private String mDailyWage;
    private boolean mIsFromAdapter;

    // Shows the tapped day's status and opens the matching attendance dialog when the day can be edited.
    @Override
    public void onItemClickListner(List<PojoMonthlyDates> mMonthlyDates, int mPosition, int mDisplayMonth,
                                   int mDisplayYear, int mCurrentMonth, int mCurrentYear, int mDayValue,
                                   String mDayOfTheWeek, String mHajiri, String mAmount, int mAttendancePosition, String mDailyWage, boolean mIsFromAdapter) {

        // The tapped cell's values are kept in fields so other members can use them after this
        // call returns.
        this.mMonthlyDates = mMonthlyDates;
        this.mPosition = mPosition;
        this.mDisplayMonth = mDisplayMonth;
        this.mDisplayYear = mDisplayYear;
        this.mCurrentMonth = mCurrentMonth;
        this.mCurrentYear = mCurrentYear;
        this.mDayValue = mDayValue;
        this.mDayOfTheWeek = mDayOfTheWeek;
        this.mHajiri = mHajiri;
        this.mAmount = mAmount;
        this.mAttendancePosition = mAttendancePosition;
        this.mDailyWage = mDailyWage;
        this.mIsFromAdapter = mIsFromAdapter;

        // Day and month are padded to two digits; for example, day 5 and month 3 show as 05/03
        // followed by the year.
        tvDate.setText((String.valueOf(mDayValue).length() == 1 ? "0" + mDayValue : String.valueOf(mDayValue))
                + "/" + (String.valueOf(mDisplayMonth).length() == 1 ? "0" + mDisplayMonth : String.valueOf(mDisplayMonth))
                + "/" + String.valueOf(mDisplayYear));
        tvDate.setTextColor(Color.parseColor("#FF0037"));
        tvStatus.setTextColor(Color.parseColor("#FF0037"));
        tvStatus.setText("");
        llInOut.setVisibility(View.GONE);

        // Holidays and week-offs come from the cached project JSON. If nothing is cached, both
        // checks are skipped and the red default set above stays.
        String pojoProject = PrefHelper.getString("pojo_project_list", "");
        if (!TextUtils.isEmpty(pojoProject)) {

            List<PojoListProject.HolidayDetail> holidayDetailList = new Gson().fromJson(pojoProject, PojoListProject.class).getHolidayDetails();
            for (int i = 0; i < holidayDetailList.size(); i++) {

                // Dates are split on "/" as day, month, year. Any value without three numeric
                // parts throws.
                String[] splitDate = holidayDetailList.get(i).getHolidayDate().split("/");
                int day = Integer.parseInt(splitDate[0]);
                int month = Integer.parseInt(splitDate[1]);
                int year = Integer.parseInt(splitDate[2]);

                if (mDayValue == day && mDisplayMonth == month && mDisplayYear == year) {
                    tvDate.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setText(context.getResources().getString(R.string.text_week_off_holidays));
                    llInOut.setVisibility(View.GONE);
                    break;
                }
            }

            // Week-off days are matched by weekday name, ignoring case. Both this check and the
            // holiday check set the same label, so it does not matter which one matches.
            List<PojoListProject.WeekOffDetail> weekOffDetailList = new Gson().fromJson(pojoProject, PojoListProject.class).getWeekOffDetails();
            for (int i = 0; i < weekOffDetailList.size(); i++) {

                if (mDayOfTheWeek.equalsIgnoreCase(weekOffDetailList.get(i).getDay())) {
                    tvDate.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setText(context.getResources().getString(R.string.text_week_off_holidays));
                    llInOut.setVisibility(View.GONE);
                    break;
                }
            }
        }

        // Attendance is checked after holidays and week-offs, so a recorded status replaces the
        // week-off label. The break means only the first record for the day counts.
        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {

            String[] splitDate = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate().split("/");
            int day = Integer.parseInt(splitDate[0]);
            int month = Integer.parseInt(splitDate[1]);
            int year = Integer.parseInt(splitDate[2]);

            if (mDayValue == day && mDisplayMonth == month && mDisplayYear == year) {

                // Status codes are "1" present, "2" absent and "3" paid leave. Any other code
                // clears the status text and uses the absent colour.
                if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("1")) {
                    tvDate.setTextColor(Color.parseColor("#54B518"));
                    tvStatus.setTextColor(Color.parseColor("#54B518"));
                    tvStatus.setText(context.getResources().getString(R.string.text_present));
                    llInOut.setVisibility(View.VISIBLE);
                } else if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("2")) {
                    tvDate.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setText(context.getResources().getString(R.string.text_absent));
                    llInOut.setVisibility(View.GONE);
                } else if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("3")) {
                    tvDate.setTextColor(Color.parseColor("#CACA02"));
                    tvStatus.setTextColor(Color.parseColor("#CACA02"));
                    tvStatus.setText(context.getResources().getString(R.string.text_paid_leaves));
                    llInOut.setVisibility(View.GONE);
                } else {
                    tvDate.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setText("");
                    llInOut.setVisibility(View.GONE);
                }
                break;
            }
        }

        // Payments are checked last, so a payment on the tapped day replaces any attendance or
        // holiday label. Only the first matching payment fills paymentId, paymentDate and
        // paymentAmount.
        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerPayments().size(); i++) {

            String[] splitDate = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate().split("/");
            int day = Integer.parseInt(splitDate[0]);
            int month = Integer.parseInt(splitDate[1]);
            int year = Integer.parseInt(splitDate[2]);

            if (mDayValue == day && mDisplayMonth == month && mDisplayYear == year) {

                paymentId = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId();
                paymentDate = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate();
                paymentAmount = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount();

                tvDate.setTextColor(Color.parseColor("#2196F3"));
                tvStatus.setTextColor(Color.parseColor("#2196F3"));
                tvStatus.setText(context.getResources().getString(R.string.text_payment) +
                        " : Rs. " + pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount() + "/- (edit)");
                llInOut.setVisibility(View.VISIBLE);
                break;
            }
        }

        eventCalendar = Calendar.getInstance();
        // The edit path runs only when the displayed month and year equal mCurrentMonth and
        // mCurrentYear from the adapter. Any other month only shows the status text.
        if (mDisplayMonth == mCurrentMonth && mDisplayYear == mCurrentYear) {

            rlDetails.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);

            if(mDisplayYear == Integer.parseInt(currYear)) {
                viewDisable.setVisibility(View.GONE);
                tvSubmit.setClickable(true);
                tvSubmit.setEnabled(true);
            } else {
                viewDisable.setVisibility(View.VISIBLE);
                tvSubmit.setClickable(false);
                tvSubmit.setEnabled(false);
            }

            // Outside the current month, entries are allowed only for the month just before
            // currMonth, and only up to day 20 of currMonth. For example, with month 12 displayed,
            // monthAfterCurrMonth is 1, so December stays open until the 20th of January. Years
            // are not compared here.
            if(mDisplayMonth != Integer.parseInt(currMonth)) {

                int monthAfterCurrMonth = mDisplayMonth + 1;
                // December wraps to January so the previous-month rule also works across a year
                // change.
                if(mDisplayMonth == 12) {
                    monthAfterCurrMonth = 1;
                }

                if(monthAfterCurrMonth == Integer.parseInt(currMonth) && currDay <= 20) {
                    viewDisable.setVisibility(View.GONE);
                    tvSubmit.setClickable(true);
                    tvSubmit.setEnabled(true);
                } else {

                    viewDisable.setVisibility(View.VISIBLE);
                    tvSubmit.setClickable(false);
                    tvSubmit.setEnabled(false);
                }

                if(monthAfterCurrMonth == Integer.parseInt(currMonth) && currDay <= 20) {
                    // At least one of makeChangePayment, changeAmt or markAttendance must be
                    // non-empty. If all are empty, the snackbar is shown and nothing opens.
                    if(TextUtils.isEmpty(makeChangePayment) && TextUtils.isEmpty(changeAmt) && TextUtils.isEmpty(markAttendance)) {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
                        return;
                    } else {
                        // Per-tap state is cleared here so values from an earlier tap cannot reach
                        // the dialog. paidAmount -1 is the sentinel the payment loop below relies
                        // on.
                        attendanceDate = "";
                        paymentId = "";
                        paidAmount = -1;
                        amount = 0;
                        paidLeave = "";
                    }
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_previous_month_entry_restriction), "error", context, 3000);
                    return;
                }
            } else {

                if(TextUtils.isEmpty(makeChangePayment) && TextUtils.isEmpty(changeAmt) && TextUtils.isEmpty(markAttendance)) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
                    return;
                } else {
                    attendanceDate = "";
                    paymentId = "";
                    paidAmount = -1;
                    amount = 0;
                    paidLeave = "";
                }
            }

            final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

            // eventCalendar takes each parsed attendance date in turn. A parse failure is only
            // printed and does not stop the loop.
            for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {

                try {
                    Date eventDate = format.parse(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate());
                    eventCalendar.setTime(eventDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String[] splitDate = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate().split("/");
                int day = Integer.parseInt(splitDate[0]);
                int month = Integer.parseInt(splitDate[1]);
                int year = Integer.parseInt(splitDate[2]);

                if (mDayValue == day && mDisplayMonth == month && mDisplayYear == year) {
                    if (mDisplayMonth != Integer.parseInt(currMonth)) {
                        offlineAttendanceDate = (mDayValue < 10 ? "0" + String.valueOf(mDayValue) : "") + "/"
                                + String.valueOf(mDisplayYear) + "/" + (mDisplayMonth < 10 ? "0" + String.valueOf(mDisplayMonth) : "");
                    } else {
                        offlineAttendanceDate = (mDayValue < 10 ? "0" + String.valueOf(mDayValue) : "") + "/"
                                + (mDisplayMonth < 10 ? "0" + String.valueOf(mDisplayMonth) : "") + "/" + String.valueOf(mDisplayYear);
                    }
                    attendanceDate = String.valueOf(mDayValue) + "/" + String.valueOf(mDisplayMonth) + "/" + String.valueOf(mDisplayYear);
                    workerId = pojoAttendanceDetails.getWorkerId();
                    // An empty amount counts as 0. A non-numeric amount throws
                    // NumberFormatException.
                    amount = (Float.parseFloat(!TextUtils.isEmpty(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount()) ? pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount() : "0"));

                    // Status "3" sets paidLeave to "yes" and "2" sets it to "no". Status "1"
                    // leaves it empty, which leads to the "mark" dialog.
                    if(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("3")) {
                        paidLeave = "yes";
                    } else if(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("2")) {
                        paidLeave = "no";
                    }
                }
            }

            for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerPayments().size(); i++) {

                String[] splitDate = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate().split("/");
                int day = Integer.parseInt(splitDate[0]);
                int month = Integer.parseInt(splitDate[1]);
                int year = Integer.parseInt(splitDate[2]);

                if (mDayValue == day && mDisplayMonth == month && mDisplayYear == year) {
                    // paidAmount adds up every payment on the tapped day. The -1 left by the reset
                    // marks "none found yet", so the first match replaces it; for example, 500
                    // then 200 gives 700. paymentId ends up as the id of the last match. Amounts
                    // are read with Integer.parseInt, so a decimal amount throws.
                    paidAmount = (paidAmount == -1)
                            ? Integer.parseInt(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount())
                            : Integer.parseInt(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount()) + paidAmount;
                    paymentId = String.valueOf(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId());
                }
            }

            // The dialog mode follows paidLeave: empty gives "mark", "yes" gives "paid_leave",
            // anything else gives "un_mark".
            if(!TextUtils.isEmpty(attendanceDate)) {
                if(TextUtils.isEmpty(paidLeave)) {
                    openChangeAttendanceStatusDialog(attendanceDate, "mark", mPosition);
                } else if(paidLeave.equalsIgnoreCase("yes")) {
                    openChangeAttendanceStatusDialog(attendanceDate, "paid_leave", mPosition);
                } else {

                    openChangeAttendanceStatusDialog(attendanceDate, "un_mark", mPosition);
                }
            } else {
                offlineAttendanceDate = (mDayValue < 10 ? "0" : "") + "/"
                        + (mDisplayMonth < 10 ? "0" + String.valueOf(mDisplayMonth) : "") + "/" + String.valueOf(mDisplayYear);
                attendanceDate = String.valueOf(mDayValue) + "/" + String.valueOf(mDisplayMonth) + "/" + String.valueOf(mDisplayYear);

                // If the day has no attendance record, a dialog opens only for days on or before
                // currDay/currMonth/currYear. Later days do nothing.
                if (mDisplayYear < Integer.parseInt(currYear) || (mDisplayYear == Integer.parseInt(currYear) && mDisplayMonth < Integer.parseInt(currMonth))
                        || (mDisplayYear == Integer.parseInt(currYear) && mDisplayMonth == Integer.parseInt(currMonth) && mDayValue <= currDay)) {
                    openChangeAttendanceStatusDialog(this.attendanceDate, "un_mark", mPosition);
                }
            }

        }
    }
}
