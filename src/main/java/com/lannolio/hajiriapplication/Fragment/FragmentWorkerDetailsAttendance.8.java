package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.Pojo.PojoMonthlyDates;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FragmentWorkerDetailsAttendance extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner,
        MyApplication.OnRetryClickListner {


    private View parentView;
    private Activity context;

    private TextViewSFProBold tvHeader;
    private TextViewSFProRegular tvStatus;
    private AppCompatImageView aciNextMonth, aciPreviousMonth;

    private Calendar cal;
    private int month, year;
    private SimpleDateFormat formatter;
    private List<PojoMonthlyDates> dayValueInCells;

    private Dialog dialogAddEditPayment;
    private TextViewSFProSemiBold tvDateDialog;
    private EditTextSFProSemiBold edtAmountDialog;
    private String markedDate;

    private RelativeLayout rlMain;


    private BroadcastReceiver mReceiverAttendanceCalender;
    private LocalBroadcastManager mBroadcastManager;

    private ProgressDialog progressDialog;

    private Dialog dialogEnterAmount;
    private PojoGetTodaysPresentLabour.TodaysPresentLabour pojoMarkAttendance;
    private TextViewSFProRegular tvPay;
    private double amountToPay;
    private TextViewSFProRegular tvSubmit;


    /**
     * Fills dayValueInCells with 42 cells, six weeks, starting on the Sunday on or before the 1st
     * of cal's month. Cells from the neighbouring months are included. Each call replaces the list
     * and then triggers the network call.
     */
    private void setUpCalendarAdapter() {

        dayValueInCells = new ArrayList<>();
        Calendar mCal = (Calendar) cal.clone();
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayWeek = mCal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts Sunday as 1, so this steps back to Sunday. If the 1st is a Wednesday
        // (4), it moves back 3 days.
        mCal.add(Calendar.DAY_OF_MONTH, -(firstDayWeek - 1));

        // six weeks of cells, starting at the beginning of the week that holds the 1st
        while (dayValueInCells.size() < 42) {
            dayValueInCells.add(new PojoMonthlyDates(mCal.getTime(), false));
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        String mCurrentMonth = formatter.format(cal.getTime());
        tvHeader.setText(mCurrentMonth);

        month = mCal.get(Calendar.MONTH);
        year = mCal.get(Calendar.YEAR);
        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
    }


    private void showDatePicker(TextViewSFProSemiBold mTextViewEditText) {

        // This changes the process-wide default locale, not just this picker's.
        Locale.setDefault(getCurrentLocale());

        final Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH) + 1;
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (getActivity() != null) {
            // monthOfYear is 0-based, hence the +1. The text is day/month/year with no zero
            // padding.
            final DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), (datePicker, year, monthOfYear, dayOfMonth) ->
                    mTextViewEditText.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year)), mYear, mMonth, mDay);

            // Dates after now cannot be picked.
            mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            mDatePicker.show();
        }

    }

    /**
     * Hides the next arrow when the header shows the current month of the current year. The month
     * names are compared as text, so the header must use the same default-locale "MMMM" names. If
     * the header year is later than the current year, visibility is left as it was.
     */
    private void showHideNext() {

        Calendar mCalendarCurrent = Calendar.getInstance();
        int currYear = mCalendarCurrent.get(Calendar.YEAR);


        String mOriginalDate = new SimpleDateFormat("MMMM").format(mCalendarCurrent.getTime());

        String[] splitDate = tvHeader.getText().toString().split(" ");

        String mHeaderDate = splitDate[0];

        int mHeaderYear = Integer.parseInt(splitDate[1]);

        if (mHeaderYear == currYear) {

            if (mOriginalDate.equals(mHeaderDate)) {
                aciNextMonth.setVisibility(View.INVISIBLE);
            } else {
                aciNextMonth.setVisibility(View.VISIBLE);
            }
        } else if (mHeaderYear < currYear) {
            aciNextMonth.setVisibility(View.VISIBLE);
        }
    }


    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Only checks that both fields are non-empty. The amount is not checked to be numeric.
     */
    private boolean validate() {

        boolean isValidated = false;
        if (TextUtils.isEmpty(tvDateDialog.getText().toString())) {
            isValidated = false;
        } else if (TextUtils.isEmpty(edtAmountDialog.getText().toString())) {
            isValidated = false;
        } else {
            isValidated = true;
        }

        return isValidated;
    }

    /**
     * pojoMarkAttendance must be set before this is called. This local tvPay shadows the field, so
     * the Pay listener here belongs to the dialog's own button.
     */
    public void dialogEnterAmount() {

        dialogEnterAmount = new Dialog(context, R.style.DialogTheme);
        dialogEnterAmount.setContentView(R.layout.dialog_enter_amount);
        TextViewSFProRegular tvHajiriLabel = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri_label);
        TextViewSFProSemiBold tvHajiriValue = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri);
        TextViewSFProSemiBold tvDueValue = dialogEnterAmount.findViewById(R.id.tv_due_amount);
        TextViewSFProRegular tvWithdrawalLabel = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal_label);
        TextViewSFProSemiBold tvWithdrawalValue = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal);
        EditTextSFProRegular edtEnterAmount = dialogEnterAmount.findViewById(R.id.edt_amount);
        TextViewSFProRegular tvPay = dialogEnterAmount.findViewById(R.id.tv_pay);
        TextViewSFProRegular tvCancel = dialogEnterAmount.findViewById(R.id.tv_cancel);

        String mCurrency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        // Wage type "1" selects the monthly label, and any other value selects the daily label.
        tvHajiriLabel.setText(pojoMarkAttendance.getWageType().equalsIgnoreCase("1") ? context.getResources().getString(R.string.text_monthly_hajiri_label) : context.getResources().getString(R.string.text_daily_hajiri_label));
        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPaymentDate())) {
            tvWithdrawalLabel.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " (" + pojoMarkAttendance.getLastPaymentDate() + ")");
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPayment())) {
            // parseDouble throws on non-numeric text. The "#,###,###" pattern groups by threes and
            // drops fractions with half-even rounding, so 1234567.5 shows as "1,234,568".
            tvWithdrawalValue.setText(" " + mCurrency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getLastPayment())));
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getWagePerDay())) {
            tvHajiriValue.setText(" " + mCurrency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getWagePerDay())));
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getDueAmount())) {
            tvDueValue.setText(" " + mCurrency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getDueAmount())));
        }


        // Reset each time the dialog opens, so no earlier amount carries over.
        amountToPay = 0;


        tvPay.setOnClickListener(view -> onAddPaymentClick(edtEnterAmount, view));

        tvCancel.setOnClickListener(view -> dismissEnterAmountDialog(view));

        dialogEnterAmount.setCanceledOnTouchOutside(true);
        dialogEnterAmount.setCancelable(true);
        if (!dialogEnterAmount.isShowing()) {
            dialogEnterAmount.show();
        }
    }


    /**
     * On API 24 and above, the first entry of the locale list is used. Older versions read the
     * single configured locale.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }


    /**
     * The header must read "<month name> <year>" with a single space, or the split and parse below
     * throw.
     */
    @Override
    public void onClick(View view) {
        if (view == aciPreviousMonth) {
            String curr = tvHeader.getText().toString();
            String[] mCurr = curr.split(" ");
            String month = Util.monthToDigit(mCurr[0]);
            String year = mCurr[1];


            if (!TextUtils.isEmpty(markedDate)) {
                String mArr[] = markedDate.split("/");
                String markedMonth = mArr[1];
                String markedYear = mArr[2];

                int currMonthFinal = Integer.parseInt(month);
                int currYearFinal = Integer.parseInt(year);

                int markedMonthFinal = Integer.parseInt(markedMonth);
                int markedYearFinal = Integer.parseInt(markedYear);

                // Going back is blocked only when the marked year is at or after the shown year
                // and the marked month is at or after the shown month. markedDate is split on "/",
                // with the month at index 1 and the year at index 2.
                if (markedYearFinal >= currYearFinal && markedMonthFinal >= currMonthFinal) {
                    String me = context.getResources().getString(R.string.text_worker_join_date_error_one);
                    String me2 = context.getResources().getString(R.string.text_worker_join_date_error_two);
                    // A space is added only beside a non-empty string, so an empty error text
                    // leaves no stray gap around the month name.
                    me = me + (TextUtils.isEmpty(me) ? "" : " ") + mCurr[0] + (TextUtils.isEmpty(me2) ? "" : " ") + me2;
                    Util.showSnackBar(rlMain, me, "error", context, 3000);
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
        } else if (view == tvPay || view == ((ActivityDashboard) getActivity()).aciPayment) {
            dialogEnterAmount();
        } else if (view == tvStatus && tvStatus.getText().toString().contains("edit")) {
            dialogAddEditPayment();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_worker_details_attendance, container, false);
        // Set to the host activity here, so methods that use context need the view created first.
        context = getActivity();

        return parentView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when both the manager and the receiver were created.
        if (mBroadcastManager != null && mReceiverAttendanceCalender != null) {
            mBroadcastManager.unregisterReceiver(mReceiverAttendanceCalender);
        }
    }
}
