package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodayUnmarkWorkers;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ExpandableHeightGridView;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Worker attendance detail screen. It shows the worker's month summary and a custom calendar, lets
 * hajiri, amount and payment values be changed, and posts payments. It receives clicks,
 * calendar-cell taps and network-retry events itself.
 */
public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    private Activity context;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private View parentView;
    private RelativeLayout rlMain, rlDetails;
    private LinearLayout llDetail;
    private TextViewSFProRegular tvMonthlyHajiriLabel, tvDueLabel, tvPaidLeavesLabel, tvPresent, tvAbsent, tvPayment, tvPaidLeavesValue, tvWeekOffHolidays, tvChangeAmount
            , tvChangeHajiri, tvChangePayment, tvSubmit, tvReason, tvAttendanceStatus, tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday, tvPaidLeavesStatus,
            tvInLabel, tvOutLabel, tvInTime, tvOutTime, tvSunday, tvStatus, tvPay;
    private TextViewSFProSemiBold tvMonthlyHajiriValue, tvDueValue, tvPaidLeaves, tvDate, tvEntriesRestrictionDesc;
    private TextViewSFProBold tvHeader;
    private CardView cvDetail, cvsalary;
    private ImageView ivPresent, ivAbsent, ivPayment, ivPaidLeaves, ivWeekOffHolidays;
    private AppCompatImageView aciPreviousMonth, aciNextMonth;
    private ExpandableHeightGridView gvCalender;
    private LinearLayout llCustomCalendar, llAttendanceStatus, llChangeHajiri, llChangeAmount, llChangePayment, llPaidLeaves, llReason, llInOut, llInTime, llOutTime;
    private Switch switchAttendanceStatus;
    private EditTextSFProRegular edtComment;
    private EditTextSFProSemiBold edtChangeHajiri, edtChangeAmount, edtChangePayment;
    private CheckBox cbPaidLeavesStatus;
    private View viewDisable;
    private Dialog dialogEnterAmount;
    private PojoGetTodayUnmarkWorkers.Data.LabourDetail pojoMarkAttendance;
    private String pojoMarkAttendanceStr = "", currDate, currMonth, currYear, apiType, editFocus;
    private NestedScrollView nestedScrollView;
    private int currDay, mDayValue, mDisplayMonth, mDisplayYear;
    private ArrayList<String> pluginIds;
    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave;

    /**
     * Binds every view and sets up the screen. parentView must already be inflated and context
     * set, because both are read here. The order matters: the worker data is parsed and shown
     * before today's date fields are filled and showHideNext/setLTRLayout run.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        cvsalary = parentView.findViewById(R.id.cvsalary);
        rlDetails = parentView.findViewById(R.id.rl_details);
        cvDetail = parentView.findViewById(R.id.cv_detail);
        llDetail = parentView.findViewById(R.id.ll_detail);
        tvMonthlyHajiriLabel = parentView.findViewById(R.id.tv_monthly_hajiri_label);
        tvMonthlyHajiriValue = parentView.findViewById(R.id.tv_monthly_hajiri_value);
        tvDueLabel = parentView.findViewById(R.id.tv_due_label);
        tvDueValue = parentView.findViewById(R.id.tv_due_value);
        tvPaidLeavesLabel = parentView.findViewById(R.id.tv_paid_leaves_label);
        tvPaidLeaves = parentView.findViewById(R.id.tv_paid_leaves);
        ivPresent = parentView.findViewById(R.id.iv_present);
        tvPresent = parentView.findViewById(R.id.tv_present);
        ivAbsent = parentView.findViewById(R.id.iv_absent);
        tvAbsent = parentView.findViewById(R.id.tv_absent);
        ivPayment = parentView.findViewById(R.id.iv_payment);
        tvPayment = parentView.findViewById(R.id.tv_payment);
        ivPaidLeaves = parentView.findViewById(R.id.iv_paid_leaves);
        tvPaidLeavesValue = parentView.findViewById(R.id.tv_paid_leaves_value);
        ivWeekOffHolidays = parentView.findViewById(R.id.iv_week_off_holidays);
        tvWeekOffHolidays = parentView.findViewById(R.id.tv_week_off_holidays);
        tvAttendanceStatus = parentView.findViewById(R.id.tv_attendance_status);
        switchAttendanceStatus = parentView.findViewById(R.id.switch_attendance_status);
        tvPaidLeavesStatus = parentView.findViewById(R.id.tv_paid_leaves_status);
        cbPaidLeavesStatus = parentView.findViewById(R.id.cb_paid_leaves_status);
        tvChangeHajiri = parentView.findViewById(R.id.tv_change_hajiri);
        edtChangeHajiri = parentView.findViewById(R.id.edt_change_hajiri);
        tvChangeAmount = parentView.findViewById(R.id.tv_change_amount);
        edtChangeAmount = parentView.findViewById(R.id.edt_change_amount);
        tvChangePayment = parentView.findViewById(R.id.tv_change_payment);
        edtChangePayment = parentView.findViewById(R.id.edt_change_payment);
        tvReason = parentView.findViewById(R.id.tv_reason);
        edtComment = parentView.findViewById(R.id.edt_comment);
        viewDisable = parentView.findViewById(R.id.view_disable);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        llCustomCalendar = parentView.findViewById(R.id.ll_custom_calendar);
        aciPreviousMonth = parentView.findViewById(R.id.aci_previous_month);
        tvHeader = parentView.findViewById(R.id.tv_header);
        tvDate = parentView.findViewById(R.id.tv_date);
        tvStatus = parentView.findViewById(R.id.tv_status);
        llInOut = parentView.findViewById(R.id.ll_in_out);
        aciNextMonth = parentView.findViewById(R.id.aci_next_month);
        tvSunday = parentView.findViewById(R.id.tv_sunday);
        tvMonday = parentView.findViewById(R.id.tv_monday);
        tvTuesday = parentView.findViewById(R.id.tv_tuesday);
        tvWednesday = parentView.findViewById(R.id.tv_wednesday);
        tvThursday = parentView.findViewById(R.id.tv_thursday);
        tvFriday = parentView.findViewById(R.id.tv_friday);
        tvSaturday = parentView.findViewById(R.id.tv_saturday);
        gvCalender = parentView.findViewById(R.id.gv_calender);
        llPaidLeaves = parentView.findViewById(R.id.ll_paid_leaves);
        llAttendanceStatus = parentView.findViewById(R.id.ll_attendance_status);
        llChangeHajiri = parentView.findViewById(R.id.ll_change_hajiri);
        llChangeAmount = parentView.findViewById(R.id.ll_change_amount);
        llChangePayment = parentView.findViewById(R.id.ll_change_payment);
        llReason = parentView.findViewById(R.id.ll_reason);
        nestedScrollView = parentView.findViewById(R.id.nested_scroll_view);
        tvPay = parentView.findViewById(R.id.tv_pay);
        tvEntriesRestrictionDesc = parentView.findViewById(R.id.tv_entries_restriction_desc);
        tvInLabel = parentView.findViewById(R.id.tv_in_label);
        tvOutLabel = parentView.findViewById(R.id.tv_out_label);
        tvInTime = parentView.findViewById(R.id.tv_in_time);
        tvOutTime = parentView.findViewById(R.id.tv_out_time);
        llInTime = parentView.findViewById(R.id.ll_in_time);
        llOutTime = parentView.findViewById(R.id.ll_out_time);
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Raises viewDisable above its siblings. The value 10 is in pixels. API 21+ sets it on the
        // view directly, and older versions go through ViewCompat.
        if (Build.VERSION.SDK_INT >= 21) {
            viewDisable.setElevation(10);
        } else {
            ViewCompat.setElevation(viewDisable, 10);
        }
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        rlDetails.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.GONE);
        tvPay.setVisibility(View.GONE);
        gvCalender.setExpanded(true);
        // The plugin id list is stored as JSON under the "plugin_ids" preference.
        pluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class).getPluginIds();
        // Amount fields accept at most 8 digits before and 2 digits after the decimal point
        edtChangeHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8;
            int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = edtChangeHajiri.getText() + source.toString();
                // A lone "." typed into an empty field is replaced by "0.", so the value never
                // starts with the decimal point.
                if (temp.equals(".")) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }
                // Input that passes the length limits still goes through DigitsKeyListener(false,
                // true). That listener allows only digits and one decimal point, with no sign.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        edtChangeAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8;
            int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = edtChangeAmount.getText() + source.toString();
                if (temp.equals(".")) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }

                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        edtChangePayment.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8;
            int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = edtChangePayment.getText() + source.toString();
                if (temp.equals(".")) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        ((GradientDrawable) ivPresent.getBackground()).setColor(Color.parseColor("#54B518"));
        ((GradientDrawable) ivAbsent.getBackground()).setColor(Color.parseColor("#FF0037"));
        ((GradientDrawable) ivPayment.getBackground()).setColor(Color.parseColor("#2196F3"));
        ((GradientDrawable) ivPaidLeaves.getBackground()).setColor(Color.parseColor("#CACA02"));
        ((GradientDrawable) ivWeekOffHolidays.getBackground()).setColor(Color.parseColor("#FF8800"));
        // pojoMarkAttendance is only set when the arguments carry "markAttendance". Otherwise it
        // stays null and setData is not called.
        if (getArguments() != null && getArguments().containsKey("markAttendance")) {
            pojoMarkAttendanceStr = getArguments().getString("markAttendance", "");
            pojoMarkAttendance = new Gson().fromJson(pojoMarkAttendanceStr, PojoGetTodayUnmarkWorkers.Data.LabourDetail.class);
            setData();
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month number.
        month = month + 1;
        String sYear = String.valueOf(year);
        String sMonth = String.valueOf(month);
        String sDay = String.valueOf(day);
        if (month < 10) {
            sMonth = "0" + String.valueOf(month);
        }
        if (day < 10) {
            sDay = "0" + String.valueOf(day);
        }
        // currDate is zero-padded as dd/MM/yyyy. For example, day 5 of month 3 gives "05/03/"
        // followed by the year. currMonth and currYear keep the unpadded numbers, such as "3".
        currDate = sDay + "/" + sMonth + "/" + sYear;
        currMonth = String.valueOf(month);
        currYear = String.valueOf(year);
        currDay = day;
        showHideNext();
        setLTRLayout();
    }

    /**
     * Expects dialogEnterAmount to be created already. Only closes it if it is showing. The view
     * argument is not used.
     */
    private void dismissEnterAmountDialog(View view) {
        if (dialogEnterAmount.isShowing())
            dialogEnterAmount.dismiss();
    }

    /**
     * editFocus is set only when a field gains focus. Losing focus leaves the last value in place.
     */
    private void onEdtChangeHajiriFocusChange(View view, boolean b) {
        if (b) {
            editFocus = "changeHajiri";
        }
    }

    private void onEdtChangeAmountFocusChange(View view, boolean b) {
        if (b) {
            editFocus = "changeAmount";
        }
    }

    private void scrollToBottom() {
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Posts a payment for the current worker as multipart form fields. Missing company, user or
     * project ids are sent as "0". Without connectivity, only an error snackbar is shown for 3000
     * ms, and the progress dialog never opens.
     */
    private void networkCallAddLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            // The progress dialog was made non-cancelable in findViews, so it stays up until it is
            // hidden explicitly.
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody paidAmount = RequestBody.create(MultipartBody.FORM, edtChangePayment.getText().toString());
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String currTime = sdf.format(cal.getTime());
            // The paid date joins the selected calendar day, month and year without zero padding,
            // then adds the current clock time. For example: "5/3/" plus the year plus "
            // 14:07:09". This differs from the padded currDate format.
            RequestBody paidDate = RequestBody.create(MultipartBody.FORM, mDayValue + "/" + mDisplayMonth + "/" + mDisplayYear + " " + currTime);
            // apiType is recorded before the call is queued, so it already holds
            // "addLabourPayment" when mCallbackMarkLaborPaidLeave receives the response.
            apiType = "addLabourPayment";
            Call<PojoSuccess> pojoCall = mApp.getRetroFitInterface().addLabourPayment(companyId, userId, labourId, paidAmount, paidDate, projectId);
            pojoCall.enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }
}
