package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoMonthlyDates;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    // custom calendar
    private Activity context;
    private View parentView;
    private ProgressDialog progressDialog;
    private AppCompatImageView aciNextMonth, aciPreviousMonth;
    private TextViewSFProBold tvHeader;
    private RelativeLayout rlMain;

    // dialog enter amount
    private Dialog dialogEnterAmount;
    private TextViewSFProSemiBold tvDateDialog;
    private TextViewSFProRegular tvSubmit;
    private EditTextSFProSemiBold edtAmountDialog;

    // dialog add/edit payment
    private Dialog dialogAddEditPayment;
    private TextViewSFProRegular tvPay;
    private TextViewSFProRegular tvStatus;

    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mReceiverAttendanceCalender;

    private Calendar cal;
    private SimpleDateFormat formatter;
    private String markedDate;
    private List<PojoMonthlyDates> dayValueInCells;
    private int year;
    private int month;

    private void setUpCalendarAdapter(){
        dayValueInCells = new ArrayList<>();

        // start the 6x7 grid on the first day of the week that holds the 1st of the month
        Calendar mCal = (Calendar)cal.clone();
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        // Step back to the Sunday on or before the 1st, since DAY_OF_WEEK counts Sunday as 1. If
        // the 1st is a Wednesday (4), this moves back 3 days.
        mCal.add(Calendar.DAY_OF_MONTH, -(mCal.get(Calendar.DAY_OF_WEEK) - 1));

        // 42 cells (6 rows of 7) hold any month, because a lead-in of at most 6 days plus 31 days
        // is still under 42.
        while (dayValueInCells.size() < 42) {
            dayValueInCells.add(new PojoMonthlyDates(mCal.getTime(), false));
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        String sDate = formatter.format(cal.getTime());

        tvHeader.setText(sDate);

        month = mCal.get(Calendar.MONTH);
        year = mCal.get(Calendar.YEAR);

        // The fetch runs only after the header, month and year are set for the new page.
        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
    }

    private void showDatePicker(TextViewSFProSemiBold tvDate) {
        // This changes the process-wide default locale, so the picker follows the app's configured
        // language.
        Locale.setDefault(getCurrentLocale());
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        if (getActivity() != null) {
            // month1 is 0-based, so add 1 for display. There is no zero padding, so the 5th of
            // March shows as "5/3/" and then the year.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year1, month1, dayOfMonth) ->
                    tvDate.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(month1 + 1) + "/" + String.valueOf(year1)),
                    year, month, day);
            // Future dates cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    private void showHideNext() {
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        String month_name = month_date.format(cal.getTime());
        // The header must read "<month name> <year>" with one space. Otherwise index 1 or parseInt
        // throws.
        String[] headerMonthYear = tvHeader.getText().toString().split(" ");

        int selectedYear = Integer.parseInt(headerMonthYear[1]);
        if (selectedYear == currentYear) {
            // The "MMMM" name uses the default locale and must match the header word exactly. If
            // the header year is past the current year, visibility is left as it is.
            if (month_name.equals(headerMonthYear[0])) {
                aciNextMonth.setVisibility(View.INVISIBLE);
            } else {
                aciNextMonth.setVisibility(View.VISIBLE);
            }
        } else if (selectedYear < currentYear) {
            aciNextMonth.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressDialog() {
        // Skipped when no dialog was built or one is already showing, so it is never shown twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // custom calendar
    public Locale getCurrentLocale(){
        // getLocales() exists from API 24. Its first entry is the primary locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return getResources().getConfiguration().getLocales().get(0);
        }
        else{
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Both the date and the amount are required. Whitespace alone counts as filled.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(tvDateDialog.getText().toString())) {
            return false;
        } else if (TextUtils.isEmpty(edtAmountDialog.getText().toString())) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == aciPreviousMonth) {
            String[] headerMonthYear = tvHeader.getText().toString().split(" ");
            String headerMonth = Util.monthToDigit(headerMonthYear[0]);
            String headerYear = headerMonthYear[1];

            if (!TextUtils.isEmpty(markedDate)) {
                // markedDate is read as day/month/year, so index 1 is the month and index 2 is the
                // year.
                String[] dateComponent = markedDate.split("/");
                String month = dateComponent[1];
                String year = dateComponent[2];

                // do not go back past the worker's marked (joining) month
                if (Integer.parseInt(year) >= Integer.parseInt(headerYear) && Integer.parseInt(month) >= Integer.parseInt(headerMonth)) {
                    String str1 = context.getResources().getString(R.string.text_worker_join_date_error_one);
                    String str2 = context.getResources().getString(R.string.text_worker_join_date_error_two);
                    // A space is added only next to a non-empty string, so an empty resource
                    // leaves no double gap.
                    Util.showSnackBar(rlMain, str1 + (!TextUtils.isEmpty(str1) ? " " : "") + headerMonthYear[0] + (!TextUtils.isEmpty(str2) ? " " : "") + str2, "error", context, 3000);
                } else {
                    setPreviousMonthCalender();
                }

            } else {
                setPreviousMonthCalender();
            }

        } else if (view == aciNextMonth) {
            setNextMonthCalender();
        } else if (view == tvSubmit) {
            setSubmitClick();
        } else if (view == ((ActivityDashboard) getActivity()).aciPayment || view == tvPay) {
            dialogEnterAmount();
        } else if (view == tvStatus && tvStatus.getText().toString().contains("edit")) {
            dialogAddEditPayment();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_worker_details_attendance, container, false);
        context = getActivity();

        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver may never have been registered, so unregister only when both exist.
        if (mBroadcastManager != null && mReceiverAttendanceCalender != null) {
            mBroadcastManager.unregisterReceiver(mReceiverAttendanceCalender);
        }
    }
}
