package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaymentAttendanceHolidayAndWeekoffDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodayUnmarkWorkers;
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
 * Attendance screen for one worker in a chosen month. Each network call posts a multipart form
 * with company, user and project ids from PrefHelper, which fall back to "0" when unset.
 * Mark-attendance calls report to mCallbackMarkAttendance; leave, payment, amount and unmark calls
 * report to mCallbackMarkLaborPaidLeave.
 */
public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {

    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave;

    /*Declare Variable*/

    private Activity context;
    private EditTextSFProSemiBold edtChangeHajiri, edtChangePayment, edtChangeAmount;
    private int month, year;
    private TextViewSFProSemiBold tvDate;
    private PojoGetTodayUnmarkWorkers.Data.LabourDetail pojoMarkAttendance;
    private RelativeLayout rlMain;
    private Callback<PojoMarkAttendanceResponse> mCallbackMarkAttendance;
    private String attendanceDate;
    private String reason;
    String workinHr;
    /**
     * Holds the name of the most recently sent request. The two callbacks are each shared by
     * several calls, so this is the only record here of which request was sent.
     */
    private String apiType;
    private MyApplication mApp;
    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails;
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    private TextViewSFProSemiBold tvEntriesRestrictionDesc;
    private int mCurrentMonth;
    private int mCurrentYear;
    private int mDayValue;


    private void networkCallChangeLabourAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            // pojoMarkAttendance must be set before any network call. Every request reads the
            // worker id from it.
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody change_in_hours = RequestBody.create(mediaType, edtChangeHajiri.getText().toString().trim());
            RequestBody amount = RequestBody.create(mediaType, edtChangeAmount.getText().toString());
            // This call takes the date as shown in tvDate. The other calls send attendanceDate.
            RequestBody date = RequestBody.create(mediaType, tvDate.getText().toString().trim());

            // apiType is set before enqueue so that it already names this request when the
            // response arrives.
            apiType = "changeLabourAmount";
            mApp.getRetroFitInterface().changeLabourAmount(company_id, user_id, worker_id, date, change_in_hours, amount, null).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallChangePaymentWithChangeAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            Calendar calendarNow = Calendar.getInstance();
            // origin_in_time is the device's current time of day in the default time zone, not a
            // time on the attendance date.
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss").format(calendarNow.getTime()));

            RequestBody payment = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());
            RequestBody change_amount = RequestBody.create(mediaType, edtChangeAmount.getText().toString().trim());
            // Here the hours come from workinHr, not from edtChangeHajiri as in
            // networkCallChangeLabourAmount.
            RequestBody change_in_hours = RequestBody.create(mediaType, workinHr);

            apiType = "changePaymentWithChangeAmount";
            mApp.getRetroFitInterface().changePaymentWithChangeAmount(company_id, user_id, worker_id, date, origin_in_time, payment, change_amount, project_id, change_in_hours).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetPaymentAttendanceHolidayAndWeekoffDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            Calendar mCalendar = Calendar.getInstance(Locale.ENGLISH);
            // Calendar.MONTH counts from 0, so adding 1 makes January 1. That puts mCurrentMonth
            // on the same scale as month, which goes to the server unchanged.
            mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
            mCurrentYear = mCalendar.get(Calendar.YEAR);

            String text_entries_restriction_desc_one = context.getResources().getString(R.string.text_entries_restriction_desc_one);
            String text_entries_restriction_desc_two = context.getResources().getString(R.string.text_entries_restriction_desc_two);

            // A space is added only beside a non-empty resource string, so an empty string leaves
            // no stray leading or trailing space around the date.
            String separator_one;
            if (!TextUtils.isEmpty(text_entries_restriction_desc_one)) {
                separator_one = " ";
            } else {
                separator_one = "";
            }

            String separator_two;
            if (!TextUtils.isEmpty(text_entries_restriction_desc_two)) {
                separator_two = " ";
            } else {
                separator_two = "";
            }

            String desc_string = "";
            if ((month == mCurrentMonth && year == mCurrentYear)) {
                // With mCurrentMonth at 3 the deadline reads "20/4/" plus the year, so entries for
                // the current month are allowed until the 20th of the next month. The month is not
                // wrapped, so it is always mCurrentMonth + 1.
                desc_string = "20/" + (mCurrentMonth + 1) + "/" + mCurrentYear;
                desc_string = text_entries_restriction_desc_one + separator_one + desc_string + separator_two + text_entries_restriction_desc_two;
                tvEntriesRestrictionDesc.setText(desc_string);
            } else if (month == mCurrentMonth - 1 && year == mCurrentYear) {
                // The previous month still shows the 20th-of-this-month deadline while mDayValue
                // is 20 or less. Past that it gets the same restriction text as older months.
                if (mDayValue <= 20) {
                    desc_string = "20/" + (mCurrentMonth) + "/" + mCurrentYear;
                    desc_string = text_entries_restriction_desc_one + separator_one + desc_string + separator_two + text_entries_restriction_desc_two;
                    tvEntriesRestrictionDesc.setText(desc_string);
                } else {
                    tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_month_entry_restriction));
                }
            } else if (year < mCurrentYear || month < mCurrentMonth - 1) {
                tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_month_entry_restriction));
            }

            // This is sent whatever branch set the text above. Unlike the form posts it passes
            // plain strings and shows no progress dialog.
            mApp.getRetroFitInterface().getPaymentAttendanceHolidayAndWeekoffDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), String.valueOf(pojoMarkAttendance.getWorkerId()), String.valueOf(month), String.valueOf(year)).enqueue(mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            // In this call the reason goes into the mark_leave part itself. The other mark calls
            // send "0" there and the reason as reason_title.
            RequestBody mark_leave = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            // Shift and mark_leave_from are fixed here, so this path always sends shift "1" and
            // source "Normal".
            RequestBody shift = RequestBody.create(mediaType, "1");
            // The hours and amount are sent as typed, without trimming. Empty fields go out as
            // empty parts.
            RequestBody change_in_hours = RequestBody.create(mediaType, edtChangeHajiri.getText().toString());
            RequestBody change_amount = RequestBody.create(mediaType, edtChangeAmount.getText().toString());

            RequestBody mark_leave_from = RequestBody.create(mediaType, "Normal");

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss").format(calendarNow.getTime()));

            apiType = "markAttendance";
            mApp.getRetroFitInterface().markAttendance(company_id, user_id, worker_id, date, origin_in_time, change_amount, project_id, shift, mark_leave, change_in_hours, mark_leave_from).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkAttendanceFromLabourDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody mark_leave = RequestBody.create(mediaType, "0");
            // reason and attendanceDate must be non-null before this runs, since a RequestBody
            // cannot be built from a null string.
            RequestBody reason_title = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss").format(calendarNow.getTime()));

            apiType = "markAttendanceFromLabourDetails";
            mApp.getRetroFitInterface().markAttendanceFromLabourDetails(company_id, user_id, worker_id, date, origin_in_time, mark_leave, project_id, reason_title).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkAttendanceWithChangePaymentWithChangeAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody mark_leave = RequestBody.create(mediaType, "0");
            RequestBody reason_title = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            RequestBody payment = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss").format(calendarNow.getTime()));

            // workinHr is sent in the in_time_from part. It is package-visible and must be set
            // before this call.
            RequestBody in_time_from = RequestBody.create(mediaType, workinHr);

            apiType = "markAttendanceWithChangePaymentWithChangeAmount";
            mApp.getRetroFitInterface().markAttendanceWithChangePaymentWithChangeAmount(company_id, user_id, worker_id, date, origin_in_time, payment, mark_leave, project_id, reason_title, in_time_from).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkAttendanceWithUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody mark_leave = RequestBody.create(mediaType, "0");
            RequestBody reason_title = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            RequestBody payment = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss").format(calendarNow.getTime()));

            // Same form as networkCallMarkAttendanceWithChangePaymentWithChangeAmount. Only the
            // endpoint differs.
            RequestBody in_time_from = RequestBody.create(mediaType, workinHr);

            apiType = "markAttendanceWithUpdateLabourPayment";
            mApp.getRetroFitInterface().markAttendanceWithUpdateLabourPayment(company_id, user_id, worker_id, date, origin_in_time, payment, mark_leave, project_id, reason_title, in_time_from).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkLaborPaidLeave() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            // The daily wage comes from the holiday and week-off details. These must have loaded
            // before paid leave is marked, or this dereferences a null field.
            RequestBody amount = RequestBody.create(mediaType, mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getDailyWage());
            RequestBody mark_leave = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss").format(calendarNow.getTime()));

            apiType = "markLaborPaidLeave";
            mApp.getRetroFitInterface().markLaborPaidLeave(company_id, user_id, worker_id, date, origin_in_time, amount, project_id, mark_leave).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkPaidLeaveWithUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody mark_leave = RequestBody.create(mediaType, "0");
            RequestBody reason_title = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            RequestBody payment = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss").format(calendarNow.getTime()));

            // Same parts as the mark-attendance payment calls, but the reply goes to
            // mCallbackMarkLaborPaidLeave rather than mCallbackMarkAttendance.
            RequestBody in_time_from = RequestBody.create(mediaType, workinHr);

            apiType = "markPaidLeaveWithUpdateLabourPayment";
            mApp.getRetroFitInterface().markPaidLeaveWithUpdateLabourPayment(company_id, user_id, worker_id, date, origin_in_time, payment, mark_leave, project_id, reason_title, in_time_from).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallUnMarkedLabourAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            // For unmarking, the reason is sent as a remark and mark_leave is always "0". No
            // project id is included.
            RequestBody remark = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);
            RequestBody mark_leave = RequestBody.create(mediaType, "0");

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss").format(calendarNow.getTime()));

            apiType = "unMarkedLabourAttendance";
            mApp.getRetroFitInterface().unMarkedLabourAttendance(company_id, user_id, worker_id, date, origin_in_time, remark, mark_leave).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }
}
