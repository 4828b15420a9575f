package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaymentAttendanceHolidayAndWeekoffDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodayUnmarkWorkers;
import com.lannolio.hajiriapplication.Pojo.PojoMonthlyDates;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ExpandableHeightGridView;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
 * Fragment showing a worker's monthly attendance: the calendar, the attendance and
 * paid-leave switches, and the wage and leave summary.
 */
public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    //view
    private RelativeLayout rlMain;
    private TextViewSFProBold tvHeader;
    private AppCompatImageView aciPreviousMonth, aciNextMonth;
    private ExpandableHeightGridView gvCalender;
    private TextViewSFProSemiBold tvPaidLeaves, tvMonthlyHajiriValue;
    private TextViewSFProRegular tvMonthlyHajiriLabel;
    private LinearLayout llInTime, llOutTime, llReason;
    private TextViewSFProSemiBold tvDueValue, tvDate;
    private TextViewSFProRegular tvStatus, tvPay, tvSubmit;
    private CheckBox cbPaidLeavesStatus;
    private Switch switchAttendanceStatus;
    private EditTextSFProSemiBold edtChangeHajiri;
    //val
    private Activity context;
    private AdapterGridCustomCalender adapterGridCustomCalender;
    private List<PojoMonthlyDates> dayValueInCells;
    private Calendar cal;
    private int mPosition;
    private PojoGetTodayUnmarkWorkers.Data.LabourDetail pojoMarkAttendance;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mReceiverAttendanceCalender;
    private String mAttendanceStatus;
    private int mDisplayMonth;
    private int mDisplayYear;
    private int mCurrentMonth;
    private int mCurrentYear;
    private int mDayValue;
    private String mDayOfTheWeek;
    private List<PojoMonthlyDates> mMonthlyDates;
    private String markAttendance;
    private String changeAmt;
    private String makeChangePayment;
    private ArrayList<String> pluginIds;
    private PojoAttendanceDetails pojoAttendanceDetails;
    private String markedDate;
    private String date;
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    private boolean isInitial;

    /**
     * Runs when the paid-leave checkbox changes. With no mark-attendance access (markAttendance
     * equal to ""), the box is flipped back and nothing else changes. Otherwise the key decides
     * the status and whether the reason row shows.
     */
    private void updatePaidLeaveState(String key, CompoundButton buttonView, boolean isChecked) {
        if (markAttendance.equals("")) {

            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
            // revert the checkbox to its previous state
            if (isChecked)
                cbPaidLeavesStatus.setChecked(false);
            else cbPaidLeavesStatus.setChecked(true);
        } else {

            // Checking with "un_mark" sets the status to "paidLeave" and shows the reason row.
            // With "paid_leave" it hides the row instead.
            if (isChecked) {
                switch (key) {
                    case "un_mark":
                        mAttendanceStatus = "paidLeave";
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "paid_leave":
                        llReason.setVisibility(View.GONE);
                        break;
                }
            } else {
                switch (key) {
                    case "paid_leave":
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "un_mark":
                        // Clears the status only if it is "paidLeave", so any other status
                        // survives the uncheck. mAttendanceStatus must be non-null here.
                        if (mAttendanceStatus.equalsIgnoreCase("paidLeave"))
                            mAttendanceStatus = "";
                        llReason.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    private void setAttendanceCheckChange(String key, String status) {
        // The status is captured when the listener is set. Each call replaces the switch's earlier
        // listener.
        switchAttendanceStatus.setOnCheckedChangeListener((buttonView, isChecked) -> onAttendanceSwitchChanged(status, buttonView, isChecked));
    }

    private void setBroadcast() {

        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // mReceiverAttendanceCalender must be assigned before this registration, which listens for
        // the "refreshAttendanceCalender" action.
        IntentFilter intentFilter = new IntentFilter("refreshAttendanceCalender");
        mBroadcastManager.registerReceiver(mReceiverAttendanceCalender, intentFilter);
    }


    private void setData() {
        // Html.fromHtml turns HTML entities in the stored currency into the characters shown.
        String mCurrency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        Gson gson = new Gson();
        String filterdPlugin = PrefHelper.getString("plugin_ids", "");
        PojoPluginIds pojoPluginIds = gson.fromJson(filterdPlugin, PojoPluginIds.class);
        ArrayList<String> pluginIds = pojoPluginIds.getPluginIds();

        // Each known plugin id turns on one flag. A flag whose id is absent keeps its earlier
        // value, and unknown ids are ignored.
        for (int i = 0; i < pluginIds.size(); i++) {
            switch (pluginIds.get(i)) {
                case "2":
                    markAttendance = "yes";
                    break;
                case "3\t":
                    makeChangePayment = "yes";
                    break;
                case "4":
                    changeAmt = "yes";
                    break;
            }
        }
        // Without worker details, only the calendar is set up.
        if (pojoMarkAttendance != null) {
            String currency = mCurrency + " " + pojoMarkAttendance.getWorkerWage();
            // Wage type "1" shows the monthly label. Any other value is shown as a daily wage.
            if (pojoMarkAttendance.getWorkerWageType().equalsIgnoreCase("1")) {
                tvMonthlyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri));
                // monthly wage stays hidden unless plugin "99" is enabled
                if (!pluginIds.contains("99"))
                    tvMonthlyHajiriValue.setText("XXXX");
                else
                    tvMonthlyHajiriValue.setText(currency);
            } else {
                tvMonthlyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri));
                tvMonthlyHajiriValue.setText(currency);
            }

            llInTime.setVisibility(View.GONE);
            llOutTime.setVisibility(View.GONE);

            String due = mCurrency + " " + pojoMarkAttendance.getWorkerDueWage();
            tvDueValue.setText(due);

            // A null or empty paid-leave count is shown as "0".
            String paidLeaves = TextUtils.isEmpty(pojoMarkAttendance.getPaidLeaves()) ? "0" : pojoMarkAttendance.getPaidLeaves();
            tvPaidLeaves.setText(paidLeaves);

        }
        setUpCalendarAdapter();
    }

    private void setLTRLayout() {
        // setLayoutDirection needs API 17. For Arabic the arrow icons are mirrored so previous and
        // next still point the right way under RTL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                aciPreviousMonth.setRotationY(180);
                aciNextMonth.setRotationY(180);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                aciPreviousMonth.setRotationY(0);
                aciNextMonth.setRotationY(0);
            }
        }
    }

    private void setListner() {
        aciPreviousMonth.setOnClickListener(this);
        aciNextMonth.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvStatus.setOnClickListener(this);
    }

    /**
     * Expects the header as "<month name> <year>" split on one space, with the month name in the
     * default-locale "MMMM" form. A header that differs never matches, so the limit below would
     * not stop the move.
     */
    private void setNextMonthCalender() {

        Calendar calender = Calendar.getInstance();
        int mCurrentYear = calender.get(Calendar.YEAR);
        String mCurrentMonth = new SimpleDateFormat("MMMM").format(calender.getTime());

        String[] headerText = tvHeader.getText().toString().split(" ");
        int mSelectedYear = Integer.parseInt(headerText[1]);
        String mSelectedMonth = headerText[0];

        // never move past the current month
        if (mSelectedYear == mCurrentYear && mCurrentMonth.equals(mSelectedMonth)) {
            return;
        }

        cal.add(Calendar.MONTH, 1);
        setUpCalendarAdapter();
        showHideNext();
    }

    private void setPaidLeaveCheckChange(String key, String status) {
        cbPaidLeavesStatus.setOnCheckedChangeListener((buttonView, isChecked) -> updatePaidLeaveState(status, buttonView, isChecked));
    }

    private void setPojo() {
        String mName = (PrefHelper.getString("first_name", "") + " " + PrefHelper.getString("last_name", "")).trim();

        if (!TextUtils.isEmpty(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getTotalPaidLeave()))
            tvPaidLeaves.setText(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getTotalPaidLeave());
        else tvPaidLeaves.setText("0");

        markedDate = mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getMarkedDate();

        // Both mPojoGetPaymentAttendanceHolidayAndWeekoffDetails and pojoMarkAttendance must be
        // non-null. A non-numeric user_id makes parseInt throw NumberFormatException.
        pojoAttendanceDetails = new PojoAttendanceDetails(0,
                pojoMarkAttendance.getWorkerId(),
                Integer.parseInt(PrefHelper.getString("user_id", "0")),
                mName, pojoMarkAttendance.getLabourName(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourAttendanceDetails(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getDailyWage(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getWagePerDay()
        );
        adapterGridCustomCalender = new AdapterGridCustomCalender(context, dayValueInCells, cal, pojoAttendanceDetails, tvDate);
        adapterGridCustomCalender.onItemClickListner(this);
        gvCalender.setAdapter(adapterGridCustomCalender);
        // The first call selects today's cell and reads its stored hajiri and amount. Later calls
        // keep the earlier selection and take hajiri from the edit field.
        if (isInitial) {

            isInitial = false;

            mMonthlyDates = dayValueInCells;
            // Calendar.MONTH is zero-based, so January (0) is stored as 1.
            mCurrentMonth = cal.get(Calendar.MONTH) + 1;
            mCurrentYear = cal.get(Calendar.YEAR);
            mDisplayMonth = cal.get(Calendar.MONTH) + 1;
            mDisplayYear = cal.get(Calendar.YEAR);
            mDayValue = cal.get(Calendar.DATE);

            // Only the day of month is compared, and the first matching cell sets mPosition and
            // the weekday name.
            for (int i = 0; i < dayValueInCells.size(); i++) {
                Date currentDate = dayValueInCells.get(i).getDate();

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);

                int calenderDate = calendar.get(Calendar.DAY_OF_MONTH);
                int todaysDate = cal.get(Calendar.DATE);

                if (calenderDate == todaysDate) {
                    mPosition = i;
                    mDayOfTheWeek = new SimpleDateFormat("EEEE").format(currentDate);
                    break;
                }
            }

            List<PojoMonthlyDates> mMonthlyDates = this.mMonthlyDates;
            if (mMonthlyDates != null) {

                int size = mMonthlyDates.size();
                if (size > 0 && mCurrentYear != 0 && mCurrentMonth != 0) {

                    // Zero-pads to match the attendance date format, e.g. day 5 and month 3 give
                    // "05/03/" followed by the year.
                    String strD = mDayValue + "";
                    String strM = mDisplayMonth + "";
                    String date = "";
                    if (strD.length() == 1) strD = "0" + mDayValue;
                    if (strM.length() == 1) strM = "0" + mDisplayMonth;

                    date = strD + "/" + strM + "/" + mDisplayYear;

                    // There is no break, so when several entries share the date, the last one sets
                    // hajiri, amount and position.
                    for (int i1 = 0; i1 < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i1++) {

                        if (date.equalsIgnoreCase(pojoAttendanceDetails.getPojoWorkerAttendances().get(i1).getDate())) {

                            hajiri = pojoAttendanceDetails.getPojoWorkerAttendances().get(i1).getHajiri();
                            amounttt = pojoAttendanceDetails.getPojoWorkerAttendances().get(i1).getAmount();
                            attendancePosition = i1;

                        }
                    }
                    // An empty or "0" wage per day leaves wagePerDay at its previous value.
                    if (!TextUtils.isEmpty(pojoAttendanceDetails.getWagePerDay()) && !pojoAttendanceDetails.getWagePerDay().equalsIgnoreCase("0")) {
                        wagePerDay = pojoAttendanceDetails.getWagePerDay();
                    }

                }
            }
        } else {
            // An empty hajiri field counts as one full hajiri.
            hajiri = TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? "1" : edtChangeHajiri.getText().toString().trim();
        }
        // Shows the selected day through the click handler. On later calls, amounttt,
        // attendancePosition and wagePerDay still hold the values from the first call.
        onItemClickListner(mMonthlyDates, mPosition, mDisplayMonth, mDisplayYear, mCurrentMonth, mCurrentYear, mDayValue, mDayOfTheWeek, hajiri, amounttt, attendancePosition, wagePerDay, false);


        Logger.printLog("Retrofit", "pojoWokerDetails : " + new Gson().toJson(pojoMarkAttendance));
        Logger.printLog("Retrofit", "pojoAttendanceDetails : " + new Gson().toJson(pojoAttendanceDetails));
    }

    /**
     * These fields carry values between setPojo calls.
     */
    String hajiri, amounttt, wagePerDay;
    int attendancePosition;

    private void setPreviousMonthCalender() {

        // Unlike setNextMonthCalender, there is no limit on going back. cal is changed in place
        // and the adapter is rebuilt from it.
        cal.add(Calendar.MONTH, -1);
        setUpCalendarAdapter();
        showHideNext();
    }


}
