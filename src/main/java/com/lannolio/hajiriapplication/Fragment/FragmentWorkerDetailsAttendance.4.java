package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaymentAttendanceHolidayAndWeekoffDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.Pojo.PojoMarkAttendanceResponse;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Callback;

/**
 * Fragment for one worker's attendance calendar and payment edits. Every write request is sent as
 * multipart form fields, with company, user and project ids read from PrefHelper. Each request
 * starts only when there is connectivity; otherwise only a snackbar is shown.
 */
public class FragmentWorkerDetailsAttendance extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    private NestedScrollView nestedScrollView;
    private RelativeLayout rlMain;

    private PojoGetTodaysPresentLabour.TodaysPresentLabour pojoMarkAttendance;
    private MyApplication mApp;
    private Activity context;
    private String editFocus, apiType, attendanceDate, reason;
    private int month, year;
    private int mDisplayYear, mDisplayMonth, mDayValue;
    private TextViewSFProSemiBold tvEntriesRestrictionDesc;
    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails;
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    private Dialog dialogEnterAmount;
    private Callback<PojoMarkAttendanceResponse> mCallbackMarkAttendance;

    /**
     * dialogEnterAmount must already exist here. Dismissing happens only while it is showing.
     */
    private void dismissEnterAmountDialog(View v) {
        if (dialogEnterAmount.isShowing()) {
            dialogEnterAmount.dismiss();
        }
    }
    /**
     * This records which amount field last gained focus. Losing focus leaves editFocus as it was.
     */
    private void handleChangeHajiriFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            editFocus = "changeHajiri";
        }
    }
    private EditTextSFProSemiBold edtChangeHajiri, edtChangePayment, edtChangeAmount;

    /**
     * Same rule as the hajiri field: only a gain of focus changes editFocus.
     */
    private void handleChangeAmountFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            editFocus = "changeAmount";
        }
    }
    private void scrollToBottom() {
        // FOCUS_DOWN makes fullScroll jump to the bottom of the scroll content.
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
    }
    private TextViewSFProSemiBold tvDate;
    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave;



    private void networkCallAddLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            // PrefHelper falls back to "0" when a key is missing, so the request still goes out
            // with that id.
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody changePayment = RequestBody.create(type, edtChangePayment.getText().toString());
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss");
            String time = currentTime.format(calendarTime.getTime());
            // The date is sent without zero padding and carries the current wall-clock time. For
            // example, day 5 of month 3 at 09:05:30 becomes "5/3/<year> 09:05:30".
            RequestBody transactionDate = RequestBody.create(type, mDayValue + "/" + mDisplayMonth + "/" + mDisplayYear + " " + time);
            apiType = "addLabourPayment";
            // Six request types share mCallbackMarkLaborPaidLeave, and apiType is the only value
            // that tells their responses apart. It must be set before enqueue so it already holds
            // this request's name when the callback runs.
            mApp.getRetroFitInterface().addLabourPayment(companyId, userId, labourId, changePayment, transactionDate, projectId).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallChangeLabourAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody changeHajiriBody = RequestBody.create(type, edtChangeHajiri.getText().toString().trim());
            RequestBody changeAmount = RequestBody.create(type, edtChangeAmount.getText().toString());
            // The date comes from the text shown in tvDate, not from attendanceDate, so it is sent
            // in whatever format that view displays.
            RequestBody attendanceDateBody = RequestBody.create(type, tvDate.getText().toString().trim());
            apiType = "changeLabourAmount";
            // Retrofit skips a null part, so the last field of this request is not sent at all.
            mApp.getRetroFitInterface().changeLabourAmount(companyId, userId, labourId, attendanceDateBody, changeHajiriBody, changeAmount, null).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }

    }

    String workinHr;
    private void networkCallChangePaymentWithChangeAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            RequestBody changePayment = RequestBody.create(type, edtChangePayment.getText().toString().trim());
            RequestBody changeAmount = RequestBody.create(type, edtChangeAmount.getText().toString().trim());
            // workinHr has no initializer, so it must be assigned before this call. A null string
            // makes RequestBody.create fail.
            RequestBody workinHoursBody = RequestBody.create(type, workinHr);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss");
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "changePaymentWithChangeAmount";
            mApp.getRetroFitInterface().changePaymentWithChangeAmount(companyId, userId, labourId, attendanceDateBody, transactionTime, changePayment, changeAmount, projectId, workinHoursBody).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * This updates the restriction text for the shown month and year, then requests that month's
     * payment, attendance, holiday and week-off details for the worker.
     */
    private void networkCallGetPaymentAttendanceHolidayAndWeekoffDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            // Calendar.MONTH is zero-based, so one is added to compare it with month, which is
            // 1-based here and is sent to the server as is.
            mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
            mCurrentYear = calendar.get(Calendar.YEAR);
            String space = "", period = "";
            // A separator space is added only when the matching text is non-empty, so an empty
            // string resource leaves no stray space. This one goes after desc_one.
            if (!TextUtils.isEmpty(context.getResources().getString(R.string.text_entries_restriction_desc_one))) {
                period = " ";
            }
            if (!TextUtils.isEmpty(context.getResources().getString(R.string.text_entries_restriction_desc_two))) {
                space = " ";
            }
            // Tell the user until which date entries of the shown month can still be changed
            if (month == mCurrentMonth && year == mCurrentYear) {
                // The month shown is the current month, so its entries stay editable until the
                // 20th of the next month. For example, showing month 3 gives the text "20/4/"
                // followed by the current year.
                tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_entries_restriction_desc_one) + period + "20/" + (mCurrentMonth + 1) + "/" + mCurrentYear + space + context.getResources().getString(R.string.text_entries_restriction_desc_two));
            } else if (month == (mCurrentMonth - 1) && year == mCurrentYear) {
                if (mDayValue > 20) {
                    tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_month_entry_restriction));
                } else {
                    tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_entries_restriction_desc_one) + period + "20/" + mCurrentMonth + "/" + mCurrentYear + space + context.getResources().getString(R.string.text_entries_restriction_desc_two));
                }

            } else if (year < mCurrentYear || month < (mCurrentMonth - 1)) {
                tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_month_entry_restriction));
            }
            // Unlike the other requests, this one passes plain string arguments and shows no
            // progress dialog first. Its response goes to its own callback.
            mApp.getRetroFitInterface().getPaymentAttendanceHolidayAndWeekoffDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), String.valueOf(pojoMarkAttendance.getWorkerId()), String.valueOf(month), String.valueOf(year)).enqueue(mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * These hold the current month and year. They are refreshed on every call to
     * networkCallGetPaymentAttendanceHolidayAndWeekoffDetails.
     */
    private int mCurrentMonth, mCurrentYear;

    private void networkCallMarkAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            // reason and attendanceDate must be non-null before this runs, because OkHttp's
            // RequestBody.create fails on a null string.
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            // This request sends the attendance flag as "1" and the week-off type "Normal". The
            // other attendance requests in this class send the flag as "0".
            RequestBody markAttendanceBody = RequestBody.create(type, "1");
            RequestBody changeHajiriBody = RequestBody.create(type, edtChangeHajiri.getText().toString());
            RequestBody changeAmount = RequestBody.create(type, edtChangeAmount.getText().toString());
            RequestBody weekOffBody = RequestBody.create(type, "Normal");
            Calendar calendarTime = Calendar.getInstance();
            // "HH" gives 24-hour time, and only the time of day is sent. The date goes separately
            // in attendanceDate.
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss");
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            // mCallbackMarkAttendance is shared by four request types, so apiType identifies this
            // one when the response arrives.
            apiType = "markAttendance";
            mApp.getRetroFitInterface().markAttendance(companyId, userId, labourId, attendanceDateBody, transactionTime, changeAmount, projectId, markAttendanceBody, reasonBody, changeHajiriBody, weekOffBody).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkAttendanceFromLabourDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            // This request sends the attendance flag as "0", as do the other "with" variants
            // below.
            RequestBody markAttendance = RequestBody.create(type, "0");
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss");
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "markAttendanceFromLabourDetails";
            mApp.getRetroFitInterface().markAttendanceFromLabourDetails(companyId, userId, labourId, attendanceDateBody, transactionTime, markAttendance, projectId, reasonBody).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkAttendanceWithChangePaymentWithChangeAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody markAttendanceBody = RequestBody.create(type, "0");
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            RequestBody changePayment = RequestBody.create(type, edtChangePayment.getText().toString().trim());
            RequestBody workinHoursBody = RequestBody.create(type, workinHr);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss");
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "markAttendanceWithChangePaymentWithChangeAmount";
            mApp.getRetroFitInterface().markAttendanceWithChangePaymentWithChangeAmount(companyId, userId, labourId, attendanceDateBody, transactionTime, changePayment, markAttendanceBody, projectId, reasonBody, workinHoursBody).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkAttendanceWithUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody markAttendanceBody = RequestBody.create(type, "0");
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            RequestBody changePayment = RequestBody.create(type, edtChangePayment.getText().toString().trim());
            RequestBody workinHoursBody = RequestBody.create(type, workinHr);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss");
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "markAttendanceWithUpdateLabourPayment";
            mApp.getRetroFitInterface().markAttendanceWithUpdateLabourPayment(companyId, userId, labourId, attendanceDateBody, transactionTime, changePayment, markAttendanceBody, projectId, reasonBody, workinHoursBody).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkLaborPaidLeave() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            // This reads the daily wage from the details fetched for the month.
            // mPojoGetPaymentAttendanceHolidayAndWeekoffDetails is null until that response has
            // been stored, so this must run only after it has been stored.
            RequestBody dailyWageBody = RequestBody.create(type, mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getDailyWage());
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss");
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "markLaborPaidLeave";
            mApp.getRetroFitInterface().markLaborPaidLeave(companyId, userId, labourId, attendanceDateBody, transactionTime, dailyWageBody, projectId, reasonBody).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }

    }

    private void networkCallMarkPaidLeaveWithUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            // A paid leave with a payment update goes to the paid-leave callback, not the
            // attendance callback, even though it carries the attendance flag.
            RequestBody markAttendanceBody = RequestBody.create(type, "0");
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            RequestBody changePayment = RequestBody.create(type, edtChangePayment.getText().toString().trim());
            RequestBody workinHoursBody = RequestBody.create(type, workinHr);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss");
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "markPaidLeaveWithUpdateLabourPayment";
            mApp.getRetroFitInterface().markPaidLeaveWithUpdateLabourPayment(companyId, userId, labourId, attendanceDateBody, transactionTime, changePayment, markAttendanceBody, projectId, reasonBody, workinHoursBody).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallUnMarkedLabourAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            // Unmarking attendance always sends a daily wage of "0".
            RequestBody dailyWage = RequestBody.create(type, "0");
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss");
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "unMarkedLabourAttendance";
            mApp.getRetroFitInterface().unMarkedLabourAttendance(companyId, userId, labourId, attendanceDateBody, transactionTime, reasonBody, dailyWage).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }
}
