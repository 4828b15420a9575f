package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.Pojo.PojoMonthlyDates;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Pojo.PojoUpdateLabourPayment;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Callback;

public class FragmentWorkerDetailsAttendance extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    private Activity context;
    private ArrayList<String> pluginIds = new ArrayList<>();
    private EditTextSFProSemiBold edtChangeAmount;
    private LinearLayout llPaidLeaves;
    private LinearLayout llAttendanceStatus;
    private CheckBox cbPaidLeavesStatus;
    private LinearLayout llChangePayment;
    private EditTextSFProRegular edtComment;
    private Switch switchAttendanceStatus;
    private PojoGetTodaysPresentLabour.TodaysPresentLabour pojoMarkAttendance;
    private LinearLayout llChangeHajiri;
    private RelativeLayout rlDetails;
    private RelativeLayout rlMain;
    private AdapterGridCustomCalender adapterGridCustomCalender;
    private LinearLayout llChangeAmount;
    private TextViewSFProRegular tvSubmit;
    private NestedScrollView nestedScrollView;
    private EditTextSFProSemiBold edtAmountDialog;
    private EditTextSFProRegular edtReasonDialog;
    private TextViewSFProSemiBold tvDateDialog;
    private EditTextSFProSemiBold edtChangeHajiri;
    private MyApplication mApp;
    private String markAttendance, reason, attendanceStatus, attendanceDate, paymentId;
    private TextViewSFProRegular tvPay;
    private List<PojoMonthlyDates> dayValueInCells;
    private LinearLayout llReason;
    private int paidAmount;
    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment;
    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave;
    private String apiType;
    private String editFocus;
    private String mDailyWage;
    private boolean mIsFromAdapter;
    private String mHajiri;
    private String mAttendanceStatus;

    private void networkCallUnMarkedLabourAttendanceWithLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Missing company or user ids are sent as "0".
            RequestBody mCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody mUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody mLaborId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody mComment = RequestBody.create(MultipartBody.FORM, reason);
            RequestBody mDate = RequestBody.create(MultipartBody.FORM, attendanceDate);
            // This request always sends attendance status "1".
            RequestBody mAttendanceStatus = RequestBody.create(MultipartBody.FORM, "1");
            Calendar mCalender = Calendar.getInstance();
            // Current device time as 24-hour HH:mm:ss, sent next to the chosen date.
            SimpleDateFormat mFormatTime = new SimpleDateFormat("HH:mm:ss");
            String time = mFormatTime.format(mCalender.getTime());
            RequestBody mTime = RequestBody.create(MultipartBody.FORM, time);
            // Records which request is in flight. The callback object is shared with another
            // request.
            apiType = "unMarkedLabourAttendanceWithLabourPayment";
            mApp.getRetroFitInterface().unMarkedLabourAttendance(mCompanyId, mUserId, mLaborId, mDate, mTime, mComment, mAttendanceStatus)
                    .enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody mUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody mPaymentId = RequestBody.create(MultipartBody.FORM, paymentId);
            RequestBody mCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody mLaborId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            // Amount and description go as typed in the dialog fields, without parsing.
            RequestBody mAmount = RequestBody.create(MultipartBody.FORM, edtAmountDialog.getText().toString());
            RequestBody mDescription = RequestBody.create(MultipartBody.FORM, edtReasonDialog.getText().toString());
            RequestBody mProjectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            Calendar mCalender = Calendar.getInstance();
            SimpleDateFormat mFormatTime = new SimpleDateFormat("HH:mm:ss");
            String time = mFormatTime.format(mCalender.getTime());
            // The date sent is the dialog's date text, a space, then the current time, as in
            // "<date text> 14:05:09".
            RequestBody mDate = RequestBody.create(MultipartBody.FORM, tvDateDialog.getText().toString() + " " + time);
            mApp.getRetroFitInterface().updateLabourPayment(mUserId, mPaymentId, mCompanyId, mLaborId, mAmount, mDate, mProjectId, mDescription)
                    .enqueue(mCallbackUpdateLabourPayment);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void onAttendanceStatusChanged(String attendance, CompoundButton compoundButton, boolean isChecked) {
        // Any switch change clears paid leave first.
        cbPaidLeavesStatus.setChecked(false);
        // An empty markAttendance means the user may not change attendance. The switch is flipped
        // back to its previous state.
        if (markAttendance.equals("")) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
            // revert the switch since the user may not change attendance
            if (isChecked) {
                switchAttendanceStatus.setChecked(false);
            } else {
                switchAttendanceStatus.setChecked(true);
            }
        } else {
            if (isChecked) {
                if (pojoMarkAttendance.getWageType().equalsIgnoreCase("1") && !pluginIds.contains("99"))
                    llChangeAmount.setVisibility(View.GONE);
                else {
                    llChangeAmount.setVisibility(View.VISIBLE);
                }

                llChangeHajiri.setVisibility(View.VISIBLE);
                llReason.setVisibility(View.GONE);
                llPaidLeaves.setVisibility(View.GONE);
                // Turning a day on that was unmarked or on paid leave asks for a reason.
                if (attendance.equals("un_mark") || attendance.equals("paid_leave")) {
                    edtComment.setText("");
                    llReason.setVisibility(View.VISIBLE);
                }
            } else {
                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llPaidLeaves.setVisibility(View.VISIBLE);
                switch (attendance) {
                    // Turning a marked day off asks for a reason. Turning off a day that was
                    // unmarked or on paid leave needs none.
                    case "mark":
                        edtComment.setText("");
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "paid_leave":
                    case "un_mark":
                        llReason.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // Scroll only when opened from the calendar adapter. post waits until the new rows have
        // been laid out, so the scroll reaches the real bottom.
        if (mIsFromAdapter) {
            nestedScrollView.post(this::scrollToBottom2);
        }
    }

    private void openChangeAttendanceStatusDialog(String date, String attendance, int position) {
        edtChangeAmount.setText("");
        edtChangeHajiri.setText("");

        if (!TextUtils.isEmpty(mHajiri)) {
            edtChangeHajiri.setText(mHajiri);
            if (!TextUtils.isEmpty(mDailyWage)) {
                try {
                    // Prefill the amount from the stored hajiri and wage. This value is not
                    // rounded, so hajiri "1" and wage "500" give "500.0". Bad numbers leave the
                    // amount empty.
                    edtChangeAmount.setText(String.valueOf(Double.parseDouble(mHajiri) * Double.parseDouble(mDailyWage)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Exactly one cell, the tapped position, is marked selected. All other cells are cleared.
        for (int d = 0; d < dayValueInCells.size(); d++) {
            PojoMonthlyDates pojoEveryDayCalendar = dayValueInCells.get(d);
            pojoEveryDayCalendar.setSelected(d == position);
        }

        if (adapterGridCustomCalender != null) {
            adapterGridCustomCalender.notifyDataSetChanged();
        }

        // Fade the details panel in only the first time it appears. Later taps just refresh its
        // contents.
        if (rlDetails.getVisibility() == View.GONE) {
            rlDetails.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvSubmit.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvPay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

            rlDetails.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            tvPay.setVisibility(View.GONE);
        }
        this.attendanceStatus = attendance;
        // Detach both listeners before presetting the controls, so the setChecked calls below do
        // not run the change handlers for the previously selected day. They are attached again at
        // the end of this method, once the state is final.
        switchAttendanceStatus.setOnCheckedChangeListener(null);
        cbPaidLeavesStatus.setOnCheckedChangeListener(null);
        switchAttendanceStatus.setChecked(false);
        cbPaidLeavesStatus.setChecked(false);
        llAttendanceStatus.setVisibility(View.VISIBLE);
        llPaidLeaves.setVisibility(View.VISIBLE);
        // The amount row is hidden for wage type "1" unless plugin "99" is present. The same rule
        // is used when the switch is turned on.
        if (pojoMarkAttendance.getWageType().equalsIgnoreCase("1") && !pluginIds.contains("99"))
            llChangeAmount.setVisibility(View.GONE);
        else {
            llChangeAmount.setVisibility(View.VISIBLE);
        }
        llChangeHajiri.setVisibility(View.VISIBLE);
        llChangePayment.setVisibility(View.VISIBLE);
        llReason.setVisibility(View.GONE);

        // A paidAmount of -1 hides the payment row.
        if (paidAmount == -1) {
            llChangePayment.setVisibility(View.GONE);
        }
        // The day's current status decides the preset switch and checkbox state and which edit
        // rows stay visible.
        switch (attendance) {
            case "un_mark": {
                switchAttendanceStatus.setChecked(false);
                cbPaidLeavesStatus.setChecked(false);
                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;
            }
            case "mark": {
                switchAttendanceStatus.setChecked(true);
                edtChangeHajiri.setOnFocusChangeListener((v, hasFocus) -> handleChangeHajiriFocus(v, hasFocus));
                edtChangeAmount.setOnFocusChangeListener((v, hasFocus) -> handleChangeAmountFocus(v, hasFocus));
                edtChangeAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                    int beforeDecimal = 8, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                               int dstart, int dend) {
                        // The length limits apply only while this field is the one being edited.
                        // Text that the hajiri watcher writes here therefore passes through with
                        // only digit and sign checks.
                        if (editFocus.equals("changeAmount")) {
                            // Builds the candidate from the current text plus the new input. With
                            // "12345678" already entered, typing "9" gives 9 digits before the
                            // point, more than 8, so the input is dropped. With "12.34", typing
                            // "5" leaves "345" after the point, more than 2, so it is dropped.
                            String temp = edtChangeAmount.getText() + source.toString();
                            // A lone point typed into an empty field becomes "0.".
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
                        }
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }});

                edtChangeHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                    int beforeDecimal = 3, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                               int dstart, int dend) {
                        // The same rule as the amount filter, with 3 digits before the point and 2
                        // after. It is skipped while the amount watcher writes the recomputed
                        // hajiri.
                        if (editFocus.equals("changeHajiri")) {
                            String temp = edtChangeHajiri.getText() + source.toString();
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
                        }
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }});
                edtChangeHajiri.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Recompute only when the user is editing hajiri. Otherwise each watcher's
                        // setText would trigger the other watcher and they would keep rewriting
                        // each other.
                        if (editFocus.equals("changeHajiri")) {
                            if (!edtChangeHajiri.getText().toString().equals("")) {
                                try {
                                    if (!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()))
                                        if (edtChangeHajiri.getText().toString().trim().equalsIgnoreCase("-")) edtChangeHajiri.setText("0");
                                    // Amount is hajiri times daily wage, and an empty wage counts
                                    // as 1. Hajiri "1.5" with wage "400" gives 600.0, shown as
                                    // "600.00".
                                    double lHajiri = TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? 1 : Double.parseDouble(edtChangeHajiri.getText().toString());
                                    double lWages = TextUtils.isEmpty(mDailyWage) ? 1 : Double.parseDouble(mDailyWage);
                                    double lPayment = lHajiri * lWages;
                                    String lAmount = String.valueOf(lPayment);
                                    // An infinite product is shown as "0" instead of "Infinity".
                                    edtChangeAmount.setText(lAmount.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(lAmount)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    // Unparsable hajiri is reset to "0". This runs the watcher
                                    // again and sets the amount to 0 times the wage.
                                    edtChangeHajiri.setText("0");
                                }
                            } else {
                                // Clearing hajiri zeroes the amount.
                                edtChangeAmount.setText("0");
                            }
                        }
                    }
                });
                edtChangeAmount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Runs only while the amount field is being edited, for the same reason as
                        // the hajiri watcher.
                        if (editFocus.equals("changeAmount")) {
                            if (!edtChangeAmount.getText().toString().equals("")) {
                                try {
                                    if (!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()))
                                        if (edtChangeAmount.getText().toString().trim().equalsIgnoreCase("-")) edtChangeAmount.setText("0");
                                    double lAmount = TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? 1 : Double.parseDouble(edtChangeAmount.getText().toString());
                                    double lWages = TextUtils.isEmpty(mDailyWage) ? 1 : Double.parseDouble(mDailyWage);
                                    // Hajiri is amount divided by daily wage. Amount 600 with wage
                                    // 400 gives 1.5, shown as "1.5". A wage of "0" with a nonzero
                                    // amount gives Infinity, which is shown as "0".
                                    double lHajiri = lAmount / lWages;
                                    String lWorkerHajiri = String.valueOf(lHajiri);
                                    edtChangeHajiri.setText(lWorkerHajiri.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.1f", Double.parseDouble(lWorkerHajiri)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    // Unparsable amount is reset to "0", which runs this watcher
                                    // again.
                                    edtChangeAmount.setText("0");
                                }
                            } else {
                                edtChangeHajiri.setText("0");
                            }
                        }
                    }
                });
                llPaidLeaves.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;
            }
            case "paid_leave": {
                switchAttendanceStatus.setChecked(false);
                cbPaidLeavesStatus.setChecked(true);
                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;
            }
        }

        // Same deferred scroll as on a switch change, run after the panel becomes visible.
        if (mIsFromAdapter) {
            nestedScrollView.post(this::scrollToBottom);
        }

        // Listeners are attached only after the preset state is in place, so later changes come
        // from the user.
        setAttendanceCheckChange(date, attendance);
        setPaidLeaveCheckChange(date, attendance);
    }

    private void scrollToBottom2() {
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void retryNetworkCall(String api) {
        // Retry through the application object, then register this fragment to receive the retry
        // click.
        mApp.retryNetworkCall(api, context);
        mApp.onRetryClickListner(this);
    }

    private void onPaidLeaveStatusChanged(String attendanceStatus, CompoundButton buttonView, boolean isChecked) {
        // Same access check as the switch: without markAttendance, the checkbox is put back.
        if (markAttendance.equals("")) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
            // revert the checkbox since the user may not change attendance
            if (isChecked) {
                cbPaidLeavesStatus.setChecked(false);
            } else {
                cbPaidLeavesStatus.setChecked(true);
            }
        } else {
            if (isChecked) {
                switch (attendanceStatus) {
                    case "un_mark":
                        // Records that a previously unmarked day is being set to paid leave.
                        mAttendanceStatus = "paidLeave";
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "paid_leave":
                        llReason.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                switch (attendanceStatus) {
                    case "paid_leave":
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "un_mark":
                        // Clear the marker only if it was set by checking paid leave.
                        if (mAttendanceStatus.equalsIgnoreCase("paidLeave")) {
                            mAttendanceStatus = "";
                        }
                        llReason.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void setAttendanceCheckChange(String attendance, String attendanceStatus) {
        // Called with the date first and the attendance string second. The listener therefore
        // receives the attendance value, not the date.
        switchAttendanceStatus.setOnCheckedChangeListener((buttonView, isChecked) -> onAttendanceStatusChanged(attendanceStatus, buttonView, isChecked));
    }

}
