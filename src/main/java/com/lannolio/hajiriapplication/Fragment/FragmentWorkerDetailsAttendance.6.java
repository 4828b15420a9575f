package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaymentAttendanceHolidayAndWeekoffDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentWorkerDetailsAttendance extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    String wagePerDay;
    private RelativeLayout rlMain;
    private LinearLayout llChangeAmount, llInTime, llOutTime;
    private TextViewSFProBold tvHeader;
    private TextViewSFProSemiBold tvDate, tvMonthlyHajiriValue, tvDueValue, tvActualPaidLeaves, tvPaidLeaves;
    private TextViewSFProRegular tvStatus, tvPay, tvSubmit, tvInLabel, tvInTime, tvOutLabel, tvOutTime, tvMonthlyHajiriLabel;
    private AppCompatImageView aciPreviousMonth, aciNextMonth;
    private ExpandableHeightGridView gvCalender;
    private EditTextSFProSemiBold edtChangeHajiri;
    private CheckBox cbPaidLeavesStatus;
    private Activity context;
    private Calendar cal;
    private AdapterGridCustomCalender adapterGridCustomCalender;
    private List<PojoMonthlyDates> dayValueInCells;
    private ProgressDialog progressDialog;
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mReceiverAttendanceCalender;
    private PojoGetTodaysPresentLabour.TodaysPresentLabour pojoMarkAttendance;
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    private ArrayList<String> pluginIds = new ArrayList<>();
    private boolean isInitial;
    int attendancePosition;
    private int mCurrentYear, mDisplayYear, mPosition, mCurrentMonth, mDisplayMonth, mDayValue;
    String hajiri, amounttt;
    private String mDayOfTheWeek, markedDate, date, markAttendance, changeAmt, makeChangePayment;
    private List<PojoMonthlyDates> mMonthlyDates;
    private PojoAttendanceDetails pojoAttendanceDetails;

    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        // Not cancelable, so the user cannot dismiss the dialog while it is showing.
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // This receiver only hears broadcasts sent through the application's LocalBroadcastManager
        // with this exact action.
        IntentFilter intentFilter = new IntentFilter("refreshAttendanceCalender");
        mBroadcastManager.registerReceiver(mReceiverAttendanceCalender, intentFilter);
    }

    private void setData() {
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        Gson gson = new Gson();
        // Expects "plugin_ids" to hold a stored PojoPluginIds JSON object, since its list is read
        // straight away.
        PojoPluginIds pojoPluginIds = gson.fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        pluginIds = pojoPluginIds.getPluginIds();
        // Each flag is only ever set to "yes" and is never cleared, so it stays at its earlier
        // value when its id is absent.
        if (!pluginIds.isEmpty()) {
            for (int i = 0; i < pluginIds.size(); i++) {
                switch (pluginIds.get(i)) {
                    case "2":
                        markAttendance = "yes";
                        break;
                    case "4":
                        changeAmt = "yes";
                        break;
                    // Only an entry that is exactly "3" followed by a tab matches this case; a
                    // bare "3" matches none of these cases.
                    case "3\t":
                        makeChangePayment = "yes";
                        break;
                }
            }
        }

        if (pojoMarkAttendance != null) {
            // This local shadows the wagePerDay field, so the field is untouched here.
            String wagePerDay = " " + currency + " " + pojoMarkAttendance.getDailyWage();
            if (pojoMarkAttendance.getWageType().equalsIgnoreCase("1")) {
                tvMonthlyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri));
                // For wage type "1" the amount is shown only when plugin "99" is present;
                // otherwise it is masked as "XXXX" and the change-amount row is hidden.
                if (!pluginIds.contains("99")) {
                    llChangeAmount.setVisibility(View.GONE);
                    tvMonthlyHajiriValue.setText("XXXX");
                } else {
                    tvMonthlyHajiriValue.setText(wagePerDay);
                }
            } else {
                tvMonthlyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri));
                tvMonthlyHajiriValue.setText(wagePerDay);
            }
            tvDueValue.setText(" " + currency + " " + pojoMarkAttendance.getDueAmount());
            if (!TextUtils.isEmpty(pojoMarkAttendance.getInTime())) {
                tvInTime.setText(" " + pojoMarkAttendance.getInTime());
                llInTime.setVisibility(View.VISIBLE);
            } else {
                llInTime.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pojoMarkAttendance.getOutTime())) {
                tvOutTime.setText(" " + pojoMarkAttendance.getOutTime());
                llOutTime.setVisibility(View.VISIBLE);
            } else {
                llOutTime.setVisibility(View.GONE);
            }

            // Red when the status flag is true, green otherwise; label and time always share one
            // colour.
            if (pojoMarkAttendance.isInTimeStatus()) {
                tvInLabel.setTextColor(Color.parseColor("#d94f4f"));
                tvInTime.setTextColor(Color.parseColor("#d94f4f"));
            } else {
                tvInLabel.setTextColor(Color.parseColor("#4bb867"));
                tvInTime.setTextColor(Color.parseColor("#4bb867"));
            }
            if (pojoMarkAttendance.isOutTimeStatus()) {
                tvOutLabel.setTextColor(Color.parseColor("#d94f4f"));
                tvOutTime.setTextColor(Color.parseColor("#d94f4f"));
            } else {
                tvOutLabel.setTextColor(Color.parseColor("#4bb867"));
                tvOutTime.setTextColor(Color.parseColor("#4bb867"));
            }
            if (pojoMarkAttendance.getPaidLeaves() != null) {
                tvPaidLeaves.setText(pojoMarkAttendance.getPaidLeaves());

            } else {
                tvPaidLeaves.setText("0");
            }
        }

        setUpCalendarAdapter();
    }

    private void setLTRLayout() {
        // View.setLayoutDirection exists only from API 17, so older devices keep the default
        // direction.
        if (Build.VERSION.SDK_INT >= 17) {
            String language = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (language.equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                // Mirrors the arrow icons so "previous" and "next" point the right way in
                // right-to-left layout.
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

    private void setNextMonthCalender() {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        String currentMonth = month_date.format(c.getTime());
        String[] getMonthYearValue = tvHeader.getText().toString().split(" ");
        // Moving past the current month is not allowed
        if (Integer.parseInt(getMonthYearValue[1]) != currentYear || !currentMonth.equals(getMonthYearValue[0])) {
            // Advances one month only while the header shows a month other than the current one,
            // so navigation stops at the present month.
            cal.add(Calendar.MONTH, 1);
            setUpCalendarAdapter();
            showHideNext();
        }

    }

    private void setPaidLeaveCheckChange(String selectedDate, String checkedStatus) {
        // The listener is replaced on every call and captures only checkedStatus.
        cbPaidLeavesStatus.setOnCheckedChangeListener((buttonView, isChecked) -> onPaidLeaveStatusChanged(checkedStatus, buttonView, isChecked));
    }

    private void setPojo() {
        String NameOfLabour = (PrefHelper.getString("first_name", "") + " " + PrefHelper.getString("last_name", "")).trim();
        if (!TextUtils.isEmpty(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getTotalPaidLeave())) {
            tvActualPaidLeaves.setText(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getTotalPaidLeave());
        } else {
            tvActualPaidLeaves.setText("0");
        }
        markedDate = mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getMarkedDate();
        // "user_id" must hold an integer string; a missing value falls back to "0", but any other
        // non-numeric value throws.
        pojoAttendanceDetails = new PojoAttendanceDetails(0, pojoMarkAttendance.getWorkerId(), Integer.parseInt(PrefHelper.getString("user_id", "0")), NameOfLabour, pojoMarkAttendance.getLabourName(), mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourAttendanceDetails(), mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails(), mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getDailyWage(), mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getWagePerDay());
        adapterGridCustomCalender = new AdapterGridCustomCalender(context, dayValueInCells, cal, pojoAttendanceDetails, tvDate);
        adapterGridCustomCalender.onItemClickListner(this);
        gvCalender.setAdapter(adapterGridCustomCalender);
        // Only the first call records today's month, year, day and cell; later calls reuse those
        // saved values and the first month's cell list.
        if (isInitial) {
            isInitial = false;
            mMonthlyDates = dayValueInCells;
            mCurrentMonth = cal.get(Calendar.MONTH) + 1;
            mCurrentYear = cal.get(Calendar.YEAR);
            mDisplayMonth = cal.get(Calendar.MONTH) + 1;
            mDisplayYear = cal.get(Calendar.YEAR);
            mDayValue = cal.get(Calendar.DAY_OF_MONTH);
            // The first cell whose day of month equals today's wins, and the loop stops there.
            for (int i = 0; i < dayValueInCells.size(); i++) {
                Date date = dayValueInCells.get(i).getDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (calendar.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                    mPosition = i;
                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
                    mDayOfTheWeek = simpleDateformat.format(date);
                    break;
                }
            }
            if (mMonthlyDates != null && mMonthlyDates.size() > 0) {
                if (mCurrentYear != 0 && mCurrentMonth != 0) {

                    String selectedWeekDate, selectedMonth;
                    // Day and month are padded to two digits to match the stored "dd/MM/yyyy"
                    // strings, e.g. day 5 of month 3 gives "05/03/" plus the four-digit year.
                    int length = String.valueOf(mDayValue).length();
                    if (length == 1) {
                        selectedWeekDate = "0" + mDayValue;
                    } else {
                        selectedWeekDate = String.valueOf(mDayValue);
                    }
                    int lengthMonth = String.valueOf(mDisplayMonth).length();
                    if (lengthMonth == 1) {
                        selectedMonth = "0" + mDisplayMonth;
                    } else {
                        selectedMonth = String.valueOf(mDisplayMonth);
                    }
                    String shortDate = selectedWeekDate + "/" + selectedMonth + "/" + mDisplayYear;

                    // There is no break, so if several records share the date, the last one
                    // supplies hajiri, amount and position.
                    for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {
                        //search for hajiri
                        if (shortDate.equalsIgnoreCase(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate())) {
                            hajiri = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getHajiri();
                            amounttt = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount();
                            attendancePosition = i;
                        }
                    }

                    // The field keeps its previous value when the server wage is empty or "0".
                    if (!TextUtils.isEmpty(pojoAttendanceDetails.getWagePerDay()) && !pojoAttendanceDetails.getWagePerDay().equalsIgnoreCase("0")) {
                        wagePerDay = pojoAttendanceDetails.getWagePerDay();
                    }
                }
            }
        } else {
            // On later loads the typed hajiri is reused, falling back to "1" when the box is
            // empty.
            if (!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim())) {
                hajiri = edtChangeHajiri.getText().toString().trim();
            } else {
                hajiri = "1";
            }
        }
        // Passing false as the last argument lets the shared click handler tell this programmatic
        // selection apart from a tap.
        onItemClickListner(mMonthlyDates, mPosition, mDisplayMonth, mDisplayYear, mCurrentMonth, mCurrentYear, mDayValue, mDayOfTheWeek, hajiri, amounttt, attendancePosition, wagePerDay, false);

        Logger.printLog("Retrofit", "pojoWokerDetails : " + new Gson().toJson(pojoMarkAttendance));
        Logger.printLog("Retrofit", "pojoAttendanceDetails : " + new Gson().toJson(pojoAttendanceDetails));
    }

    private void setPreviousMonthCalender() {
        // Backward navigation has no lower bound.
        cal.add(Calendar.MONTH, -1);
        setUpCalendarAdapter();
        showHideNext();
    }


}
