package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ExpandableHeightGridView;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.DecimalFormat;
import java.util.Calendar;

/*
 * Shows a worker's attendance calendar, payments and paid leave details.
 */
public class FragmentWorkerDetailsAttendance extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    private Activity context;

    private ProgressDialog progressDialog;

    private String currDate;
    private String currMonth;
    private String currYear;
    private int currDay;

    private View parentView;

    /**
     * Stays "" when the fragment has no "markAttendance" argument.
     */
    private String pojoMarkAttendanceStr = "";
    private PojoGetTodaysPresentLabour.TodaysPresentLabour pojoMarkAttendance;

    private MyApplication mApp;

    private RelativeLayout rlMain;
    private RelativeLayout rlDetails;
    private CardView cvDetail;
    private LinearLayout llDetail;
    private TextViewSFProRegular tvMonthlyHajiriLabel;
    private TextViewSFProSemiBold tvMonthlyHajiriValue;
    private TextViewSFProRegular tvDueLabel;
    private TextViewSFProSemiBold tvDueValue;
    private TextViewSFProRegular tvPaidLeavesLabel;
    private TextViewSFProSemiBold tvActualPaidLeaves;
    private TextViewSFProSemiBold tvPaidLeaves;
    private ImageView ivPresent;
    private TextViewSFProRegular tvPresent;
    private ImageView ivAbsent;
    private TextViewSFProRegular tvAbsent;
    private ImageView ivPayment;
    private TextViewSFProRegular tvPayment;
    private ImageView ivPaidLeaves;
    private TextViewSFProRegular tvPaidLeavesValue;
    private ImageView ivWeekOffHolidays;
    private TextViewSFProRegular tvWeekOffHolidays;
    private TextViewSFProRegular tvAttendanceStatus;
    private Switch switchAttendanceStatus;
    private TextViewSFProRegular tvPaidLeavesStatus;
    private CheckBox cbPaidLeavesStatus;
    private TextViewSFProRegular tvChangeHajiri;
    private EditTextSFProSemiBold edtChangeHajiri;
    private TextViewSFProRegular tvChangeAmount;
    private EditTextSFProSemiBold edtChangeAmount;
    private TextViewSFProRegular tvChangePayment;
    private EditTextSFProSemiBold edtChangePayment;
    private TextViewSFProRegular tvReason;
    private EditTextSFProRegular edtComment;
    private View viewDisable;
    private TextViewSFProRegular tvSubmit;
    private LinearLayout llCustomCalendar;
    private AppCompatImageView aciPreviousMonth;
    private TextViewSFProBold tvHeader;
    private TextViewSFProSemiBold tvDate;
    private TextViewSFProRegular tvStatus;
    private LinearLayout llInOut;
    private AppCompatImageView aciNextMonth;
    private TextViewSFProRegular tvSunday;
    private TextViewSFProRegular tvMonday;
    private TextViewSFProRegular tvTuesday;
    private TextViewSFProRegular tvWednesday;
    private TextViewSFProRegular tvThursday;
    private TextViewSFProRegular tvFriday;
    private TextViewSFProRegular tvSaturday;
    private ExpandableHeightGridView gvCalender;
    private LinearLayout llPaidLeaves;
    private LinearLayout llAttendanceStatus;
    private LinearLayout llChangeHajiri;
    private LinearLayout llChangeAmount;
    private LinearLayout llChangePayment;
    private LinearLayout llReason;
    private NestedScrollView nestedScrollView;
    private TextViewSFProRegular tvPay;
    private TextViewSFProSemiBold tvEntriesRestrictionDesc;
    private TextViewSFProRegular tvInLabel;
    private TextViewSFProRegular tvOutLabel;
    private TextViewSFProRegular tvInTime;
    private TextViewSFProRegular tvOutTime;
    private LinearLayout llInTime;
    private LinearLayout llOutTime;
    private Dialog dialogAddEditPayment;
    private TextViewSFProSemiBold tvDateDialog;
    private EditTextSFProSemiBold edtAmountDialog;
    private EditTextSFProRegular edtReasonDialog;

    /**
     * paymentDate and paymentAmount seed the add/edit payment dialog's fields; amountToPay holds
     * the value parsed in onAddPaymentClick.
     */
    private String paymentDate;
    private String paymentAmount;
    private double amountToPay;

    /**
     * Builds a new dialog on every call, prefilled from paymentDate and paymentAmount. Requires
     * pojoMarkAttendance to be non-null, which holds only when the "markAttendance" argument was
     * present.
     */
    private void dialogAddEditPayment() {
        dialogAddEditPayment = new Dialog(context, R.style.DialogTheme);
        dialogAddEditPayment.setContentView(R.layout.dialog_add_edit_payment);

        LinearLayout ll_main = dialogAddEditPayment.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvHeader = dialogAddEditPayment.findViewById(R.id.tv_header);
        TextViewSFProRegular tvLastWithdrawal = dialogAddEditPayment.findViewById(R.id.tv_last_withdrawal);
        tvDateDialog = dialogAddEditPayment.findViewById(R.id.tv_date);
        edtAmountDialog = dialogAddEditPayment.findViewById(R.id.edt_amount);
        edtReasonDialog = dialogAddEditPayment.findViewById(R.id.edt_reason);
        TextViewSFProRegular tvUpdate = dialogAddEditPayment.findViewById(R.id.tv_update);

        // The stored currency is decoded as HTML, so an entity is shown as its symbol.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        // The last-withdrawal line is shown only when both the date and the amount are non-empty.
        // The amount must parse as a double or parseDouble throws NumberFormatException.
        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPaymentDate()) && !TextUtils.isEmpty(pojoMarkAttendance.getLastPayment())) {
            tvLastWithdrawal.setVisibility(View.VISIBLE);
            // This pattern drops the fraction and groups by thousands; DecimalFormat rounds
            // half-even, so 12500.75 shows as "12,501".
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String lastPayment = formatter.format(Double.parseDouble(pojoMarkAttendance.getLastPayment()));
            tvLastWithdrawal.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " " + currency + " " + lastPayment + " on " + pojoMarkAttendance.getLastPaymentDate());
        } else {
            tvLastWithdrawal.setVisibility(View.GONE);
        }

        tvDateDialog.setText(paymentDate);
        edtAmountDialog.setText(paymentAmount);

        tvDateDialog.setOnClickListener(v -> onDateDialogClick(v));

        tvUpdate.setOnClickListener(v -> onUpdatePaymentClick(ll_main, v));

        dialogAddEditPayment.setCanceledOnTouchOutside(true);
        dialogAddEditPayment.setCancelable(true);

        if (!dialogAddEditPayment.isShowing())
            dialogAddEditPayment.show();
    }

    private void onDateDialogClick(View v) {
        showDatePicker(tvDateDialog);
    }

    /**
     * On success the dialog closes before the network call starts. On failure it stays open and
     * the snackbar is attached to the dialog's own layout, so it shows above the dialog.
     */
    private void onUpdatePaymentClick(LinearLayout ll_main, View v) {
        if (validate()) {
            dialogAddEditPayment.dismiss();
            networkCallUpdateLabourPayment();
        } else {
            Util.showSnackBar(ll_main, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
        }
    }

    /**
     * progressDialog is created in findViews; the null check covers calls made before that.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Empty or blank input shows an error and makes no call. Otherwise the trimmed amount is
     * written to edtChangePayment and amountToPay before networkCallAddLabourPayment runs.
     */
    private void onAddPaymentClick(EditTextSFProRegular edtAmount, View v) {
        if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
            edtChangePayment.setText(edtAmount.getText().toString().trim());
            amountToPay = Double.parseDouble(edtAmount.getText().toString().trim());
            networkCallAddLabourPayment();
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_amount), "error", context, 3000);
        }
    }

    /**
     * Binds views and sets up initial state. context must already be set: it is used for the
     * application cast, the progress dialog and resources.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        rlDetails = parentView.findViewById(R.id.rl_details);
        cvDetail = parentView.findViewById(R.id.cv_detail);
        llDetail = parentView.findViewById(R.id.ll_detail);
        tvMonthlyHajiriLabel = parentView.findViewById(R.id.tv_monthly_hajiri_label);
        tvMonthlyHajiriValue = parentView.findViewById(R.id.tv_monthly_hajiri_value);
        tvDueLabel = parentView.findViewById(R.id.tv_due_label);
        tvDueValue = parentView.findViewById(R.id.tv_due_value);
        tvPaidLeavesLabel = parentView.findViewById(R.id.tv_paid_leaves_label);
        tvActualPaidLeaves = parentView.findViewById(R.id.tv_actual_paid_leaves);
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

        // The application object must be a MyApplication or this cast throws ClassCastException.
        mApp = (MyApplication) context.getApplicationContext();

        // Not cancelable, so a back press does not close it while it is showing; it is closed
        // through dismissProgressDialog.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // ViewCompat covers releases below Lollipop, where the framework setElevation method does
        // not exist. The value is in pixels, not dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            viewDisable.setElevation(10);
        else
            ViewCompat.setElevation(viewDisable, 10);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // The details panel and the submit and pay actions start hidden.
        rlDetails.setVisibility(View.GONE);

        tvSubmit.setVisibility(View.GONE);
        tvPay.setVisibility(View.GONE);

        gvCalender.setExpanded(true);

        // The check counts the field's whole current text plus the typed characters, ignoring
        // where they are inserted: at most 8 digits before the point and 2 after. With "12345678",
        // another digit gives 9 and is refused; with "12.34", a "5" leaves "345" after the point
        // and is refused.
        edtChangeHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = edtChangeHajiri.getText() + source.toString();

                // A lone "." typed into an empty field is replaced by "0.". That result skips
                // super.filter, which only runs for input that passes the length checks.
                if (temp.equals(".")) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        // Returning an empty string drops the typed characters and keeps the
                        // current text.
                        return "";
                    }
                } else {
                    // Only the part after the first point is measured here; digits before it are
                    // no longer limited once a point exists.
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }

                // Unsigned decimal rules: no sign, at most one point, digits only.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        // Same 8 + 2 digit limit as the hajiri field; "0." substitution and length checks work the
        // same way.
        edtChangeAmount.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = edtChangeAmount.getText() + source.toString();

                if (temp.equals(".")) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    // no decimal point placed yet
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

        // Same 8 + 2 digit limit; this field also receives the amount copied in onAddPaymentClick.
        edtChangePayment.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = edtChangePayment.getText() + source.toString();

                if (temp.equals(".")) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    // no decimal point placed yet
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

        // These casts require each legend icon's background to be a GradientDrawable, or they
        // throw ClassCastException.
        GradientDrawable gradient_present = (GradientDrawable) ivPresent.getBackground();
        gradient_present.setColor(Color.parseColor("#54B518"));

        GradientDrawable gradient_absent = (GradientDrawable) ivAbsent.getBackground();
        gradient_absent.setColor(Color.parseColor("#FF0037"));

        GradientDrawable gradient_payment = (GradientDrawable) ivPayment.getBackground();
        gradient_payment.setColor(Color.parseColor("#2196F3"));

        GradientDrawable gradient_paid_leaves = (GradientDrawable) ivPaidLeaves.getBackground();
        gradient_paid_leaves.setColor(Color.parseColor("#CACA02"));

        GradientDrawable gradient_week_off_holidays = (GradientDrawable) ivWeekOffHolidays.getBackground();
        gradient_week_off_holidays.setColor(Color.parseColor("#FF8800"));

        // Both the null and key checks are needed; without the key, pojoMarkAttendance stays null,
        // pojoMarkAttendanceStr stays "", and setData is not called.
        if (getArguments() != null && getArguments().containsKey("markAttendance")) {
            pojoMarkAttendanceStr = getArguments().getString("markAttendance", "");

            pojoMarkAttendance = new Gson().fromJson(pojoMarkAttendanceStr, PojoGetTodaysPresentLabour.TodaysPresentLabour.class);

            setData();
        }

        // Calendar.MONTH is zero-based, hence the +1 below.
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        String date = "";
        String month = String.valueOf(mMonth + 1);
        String day = String.valueOf(mDay);
        // Day and month are zero-padded to two digits, so day 5 with month index 2 gives "05/03/"
        // followed by the year.
        if ((mMonth + 1) < 10) {
            month = "0" + String.valueOf(mMonth + 1);
        }
        if (mDay < 10) {
            day = "0" + String.valueOf(mDay);
        }
        date = day + "/" + month + "/" + String.valueOf(mYear);

        currDate = date;
        // Unlike currDate, currMonth is not zero-padded: month index 2 gives "3", not "03".
        currMonth = String.valueOf(mMonth + 1);
        currYear = String.valueOf(mYear);
        currDay = mDay;

        // Runs after the curr* fields are assigned.
        showHideNext();
        setLTRLayout();
    }
}
