package com.lannolio.hajiriapplication.Fragment;

import android.annotation.SuppressLint;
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
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodayUnmarkWorkers;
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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Attendance details for one worker: a calendar grid of days and, for the chosen day, a panel to
 * change attendance, paid leave, hajiri, amount or a payment.
 */
public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    private Activity context;
    private List<PojoMonthlyDates> dayValueInCells;
    private AdapterGridCustomCalender adapterGridCustomCalender;
    private MyApplication mApp;
    private String apiType;
    private boolean mIsFromAdapter;
    private String attendanceStatus;
    private String attendanceDate;
    /**
     * This names the field being edited and gates the input filters and text watchers.
     */
    private String editFocus;
    /**
     * -1 hides the payment change row.
     */
    private int paidAmount;
    private String paymentId;
    private PojoGetTodayUnmarkWorkers.Data.LabourDetail pojoMarkAttendance;

    private RelativeLayout rlMain,rlDetails;
    private NestedScrollView nestedScrollView;

    private LinearLayout llAttendanceStatus,llChangePayment,llPaidLeaves,llChangeHajiri,llReason,llChangeAmount;
    private CheckBox cbPaidLeavesStatus;
    private EditTextSFProRegular edtComment;
    private EditTextSFProSemiBold edtChangeHajiri,edtChangeAmount,edtReasonDialog,edtAmountDialog;
    private TextViewSFProRegular tvSubmit,tvPay;
    private TextViewSFProSemiBold tvDateDialog;
    private Switch switchAttendanceStatus;

    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment;
    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave;

    private String mHajiri, mDailyWage;
    private String reason,markAttendance;

    /**
     * This sends the stored reason for the chosen date with the device's current time and auto
     * hajiri "1". Missing company or user ids go as "0".
     */
    private void networkCallUnMarkedLabourAttendanceWithLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            //Initialize RequestBody
            RequestBody rbCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody rbUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody rbLabourId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody rbComment = RequestBody.create(MultipartBody.FORM, reason);
            String attendanceDate = this.attendanceDate;
            RequestBody rbDate = RequestBody.create(MultipartBody.FORM, attendanceDate);
            RequestBody rbAutoHajiri = RequestBody.create(MultipartBody.FORM, "1");

            // With no locale given, the time is formatted with the device's default locale.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            RequestBody rbTime = RequestBody.create(MultipartBody.FORM, sdf.format(cal.getTime()));
            // apiType records which call is in flight, so a retry knows what to repeat.
            apiType = "unMarkedLabourAttendanceWithLabourPayment";
            Call<PojoSuccess> unMarkedLabourAttendance =
                    mApp.getRetroFitInterface().unMarkedLabourAttendance(
                            rbCompanyId, rbUserId, rbLabourId, rbDate, rbTime, rbComment, rbAutoHajiri);
            unMarkedLabourAttendance.enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The new amount and the comment are sent exactly as typed in the dialog fields. The project
     * id defaults to "0" when missing.
     */
    private void networkCallUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            //Initialize RequestBody
            String updatedBy = PrefHelper.getString("user_id", "0");
            RequestBody rbLoginUserId = RequestBody.create(MultipartBody.FORM, updatedBy);
            RequestBody rbLabourPaymentId = RequestBody.create(MultipartBody.FORM, paymentId);
            String companyId = PrefHelper.getString("company_id", "0");
            RequestBody rbCompanyId = RequestBody.create(MultipartBody.FORM, companyId);
            RequestBody rbLabourId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody rbNewAmount = RequestBody.create(MultipartBody.FORM, edtAmountDialog.getText().toString());
            String projectId = PrefHelper.getString("project_id", "0");
            RequestBody rbProjectId = RequestBody.create(MultipartBody.FORM, projectId);
            RequestBody rbComment = RequestBody.create(MultipartBody.FORM, edtReasonDialog.getText().toString());
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            String time = sdf.format(cal.getTime());
            // The server date is the dialog date text, a space, and the current time. For example,
            // the time part looks like "14:05:09".
            RequestBody rbDate = RequestBody.create(MultipartBody.FORM, tvDateDialog.getText().toString() + " " + time);
            Call<PojoUpdateLabourPayment> updateLabourPayment = mApp.getRetroFitInterface().updateLabourPayment(rbLoginUserId,
                    rbLabourPaymentId, rbCompanyId, rbLabourId, rbNewAmount, rbDate, rbProjectId, rbComment);
            updateLabourPayment.enqueue(mCallbackUpdateLabourPayment);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void onAttendanceSwitchChanged(String attenRef,@NonNull CompoundButton buttonView, boolean isChecked) {

        // Any switch change clears the paid leave choice.
        cbPaidLeavesStatus.setChecked(false);

        // Without mark permission the switch is flipped back to where it was before the tap.
        if (markAttendance.equals("")) {
            // no permission to mark attendance: revert the switch
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
            if (isChecked)
                switchAttendanceStatus.setChecked(false);
            else
                switchAttendanceStatus.setChecked(true);
        } else {

            if (isChecked) {
                //ON
                llChangeAmount.setVisibility(View.VISIBLE);
                llChangeHajiri.setVisibility(View.VISIBLE);
                llReason.setVisibility(View.GONE);
                llPaidLeaves.setVisibility(View.GONE);

                // The reason box opens only when the switch moves away from the stored status.
                // Here that means turning ON from un_mark or paid_leave.
                if (attenRef.equals("un_mark") || attenRef.equals("paid_leave")) {
                    edtComment.setText("");
                    llReason.setVisibility(View.VISIBLE);
                }
            } else {
                //OFF
                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llPaidLeaves.setVisibility(View.VISIBLE);
                // Turning OFF asks for a reason only if the day was marked. Going back to un_mark
                // or paid_leave needs none.
                switch (attenRef) {
                    case "mark":
                        edtComment.setText("");
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "un_mark":
                    case "paid_leave":
                        llReason.setVisibility(View.GONE);
                        break;
                }
            }
        }


        // The scroll is posted so it runs after the newly shown rows are laid out.
        if (mIsFromAdapter) {
            nestedScrollView.post(this::scrollToBottom2);
        }
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void openChangeAttendanceStatusDialog(String attendanceReference, String status,
                                                  int rowPosition) {
        edtChangeAmount.setText("");
        edtChangeHajiri.setText("");

        if (!TextUtils.isEmpty(mHajiri)) {
            edtChangeHajiri.setText(mHajiri);
            if (!TextUtils.isEmpty(mDailyWage)) {
                try {
                    // The starting amount is hajiri times wage, unformatted. For example, "2" and
                    // "350" give "700.0". A non-numeric value leaves the amount blank.
                    edtChangeAmount.setText("" + Double.parseDouble(mHajiri) * Double.parseDouble(mDailyWage));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only the cell at rowPosition is selected. A position outside the list selects none.
        for (int i = 0; i < dayValueInCells.size(); i++) {
            dayValueInCells.get(i).setSelected(i == rowPosition);
        }

        if (adapterGridCustomCalender != null)
            adapterGridCustomCalender.notifyDataSetChanged();

        // The fade-in plays only on the first open, while the details panel is still hidden.
        if (rlDetails.getVisibility() == View.GONE) {
            rlDetails.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvSubmit.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvPay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            rlDetails.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            tvPay.setVisibility(View.VISIBLE);
        }

        attendanceStatus = status;
        // Listeners are removed so the setChecked calls below only restore the saved state and
        // don't run the change handlers. The last two calls of this method run after all state is
        // set.
        switchAttendanceStatus.setOnCheckedChangeListener(null);
        cbPaidLeavesStatus.setOnCheckedChangeListener(null);
        switchAttendanceStatus.setChecked(false);
        cbPaidLeavesStatus.setChecked(false);
        llAttendanceStatus.setVisibility(View.VISIBLE);
        llPaidLeaves.setVisibility(View.VISIBLE);
        llChangeAmount.setVisibility(View.VISIBLE);
        llChangeHajiri.setVisibility(View.VISIBLE);
        llChangePayment.setVisibility(View.VISIBLE);
        llReason.setVisibility(View.GONE);

        // -1 means there is no payment to change. For un_mark, paid_leave and mark the row is
        // hidden again below, so it stays visible only for other statuses.
        if (paidAmount == -1) {
            llChangePayment.setVisibility(View.GONE);
        }

        // Each status sets the switch, the paid leave box and which rows show. Other statuses keep
        // the defaults set above.
        switch (status) {
            case "un_mark":

                switchAttendanceStatus.setChecked(false);
                cbPaidLeavesStatus.setChecked(false);

                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;
            case "paid_leave":

                switchAttendanceStatus.setChecked(false);
                cbPaidLeavesStatus.setChecked(true);

                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;

            case "mark":

                switchAttendanceStatus.setChecked(true);

                // The focus listeners are set only for marked days, where hajiri and amount can be
                // edited.
                edtChangeHajiri.setOnFocusChangeListener((v, hasFocus) -> onEdtChangeHajiriFocusChange(v,hasFocus));
                edtChangeAmount.setOnFocusChangeListener((v, hasFocus) -> onEdtChangeAmountFocusChange(v,hasFocus));

                //Input Filters
                edtChangeAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                    // Amount allows at most 8 digits before the point and 2 after. With
                    // "12345678", typing "9" makes 9 digits and is rejected by returning "". With
                    // "12.34", typing "5" gives "345" after the point and is rejected. A lone "."
                    // becomes "0.".
                    int beforeDecimal = 8, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // The filters and watchers act only while editFocus names their own field.
                        // When the hajiri watcher writes the amount, editFocus is still
                        // "changeHajiri", so the amount filter and watcher skip that text and the
                        // two fields don't keep rewriting each other.
                        if (editFocus.equals("changeAmount")) {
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
                        }
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }});

                edtChangeHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                    // Hajiri allows at most 3 digits before the point and 2 after. With "1.25",
                    // typing "5" gives "255" after the point and is rejected.
                    int beforeDecimal = 3, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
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

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void afterTextChanged(Editable s) {
                        // amount = hajiri * daily wage
                        if (editFocus.equals("changeHajiri")) {
                            // An emptied hajiri sets the amount to "0".
                            if (!edtChangeHajiri.getText().toString().equals("")) {
                                try {
                                    if (!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) && edtChangeHajiri.getText().toString().trim().equalsIgnoreCase("-")) {
                                        // A lone "-" is replaced by "0" before parsing, so
                                        // parseDouble gets a number.
                                        edtChangeHajiri.setText("0");
                                    }
                                    // An empty hajiri or an empty daily wage counts as 1. For
                                    // example, hajiri 1.5 with wage 400 gives 600.0, shown as
                                    // "600.00".
                                    double hajiri = !TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? Double.parseDouble(edtChangeHajiri.getText().toString()) : 1;
                                    double wage = !TextUtils.isEmpty(mDailyWage) ? Double.parseDouble(mDailyWage) : 1;
                                    Double ans = hajiri * wage;
                                    String ansStr = String.valueOf(ans);
                                    edtChangeAmount.setText(ansStr.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(ansStr)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    // Text that can't be parsed resets the hajiri to "0".
                                    edtChangeHajiri.setText("0");
                                }
                            } else {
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

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void afterTextChanged(Editable s) {
                        // hajiri = amount / daily wage
                        if (editFocus.equals("changeAmount")) {
                            // An emptied amount sets the hajiri to "0".
                            if (!edtChangeAmount.getText().toString().equals("")) {
                                try {
                                    if (!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) && edtChangeAmount.getText().toString().trim().equalsIgnoreCase("-")) {
                                        edtChangeAmount.setText("0");
                                    }
                                    double fAmount = !TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? Double.parseDouble(edtChangeAmount.getText().toString()) : 1;
                                    double totalAmount = !TextUtils.isEmpty(mDailyWage) ? Double.parseDouble(mDailyWage) : 1;

                                    // Amount 600 with wage 400 gives 1.5, shown as "1.5". A wage
                                    // of "0" divides to Infinity, which is shown as "0".
                                    Double ans = fAmount / totalAmount;
                                    String ansStr = String.valueOf(ans);
                                    edtChangeHajiri.setText(ansStr.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.1f", Double.parseDouble(ansStr)));

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    // Text that can't be parsed resets the amount to "0".
                                    edtChangeAmount.setText("0");
                                }
                            } else {
                                edtChangeHajiri.setText("0");
                            }
                        }
                    }
                });
                // A marked day can't also be a paid leave, so that row is hidden.
                llPaidLeaves.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;
        }

        if (mIsFromAdapter) {
            // The scroll is posted so it runs after the visibility changes above take effect.
            nestedScrollView.post(this::scrollToBottom);
        }

        setAttendanceCheckChange(attendanceReference, status);
        setPaidLeaveCheckChange(attendanceReference, status);
    }

    private void scrollToBottom2() {
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * This registers the fragment again, so the retry result comes back here.
     */
    private void retryNetworkCall(String apiType) {
        mApp.retryNetworkCall(apiType, context);
        mApp.onRetryClickListner(this);
    }

}
