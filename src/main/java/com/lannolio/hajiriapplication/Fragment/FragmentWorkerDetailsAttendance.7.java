package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import androidx.fragment.app.Fragment;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

/**
 * Screen for editing one worker's attendance and payment for a day. It also receives calendar grid
 * clicks and retry callbacks from MyApplication. Submit decisions compare what the user entered
 * against the values captured in the fields below.
 */
public class FragmentWorkerDetailsAttendance extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {

    private Activity context;
    private PojoGetTodaysPresentLabour.TodaysPresentLabour pojoMarkAttendance;
    private EditTextSFProRegular edtComment;
    private EditTextSFProSemiBold edtChangePayment;
    private EditTextSFProSemiBold edtChangeAmount;
    private LinearLayout llReason;
    private RelativeLayout rlMain;
    /**
     * The value -1 makes setSubmitClick ignore the payment field entirely and use the second
     * decision table. Any other value is compared with the entered payment.
     */
    private int paidAmount;
    /**
     * Baseline for the "no change" tests on an already marked day. The differences sent to the
     * server are still computed from getHajiri(), not from this field.
     */
    private float amount;
    private String reason;
    private CheckBox cbPaidLeavesStatus;
    private Switch switchAttendanceStatus;
    /**
     * Compared against "un_mark", "paid_leave" and "mark". It must not be null, because equals is
     * called on it. Any other value reaches no branch, so submit silently does nothing.
     */
    private String attendanceStatus;
    /**
     * Parsed with Integer.parseInt in the ratio branches, so it must hold a whole number. Text
     * like "8.5" throws NumberFormatException there.
     */
    private String projectManHr;
    /**
     * workinHr, changeAmount and changeStatus are assigned immediately before the network call
     * that follows them. A path that skips an assignment leaves the value from the previous submit
     * in place.
     */
    String workinHr;
    String changeAmount;
    String changeStatus;
    /**
     * Assigned only on the paths that call networkCallAddLabourPayment.
     */
    private double amountToPay;

    /**
     * Picks exactly one server action from four inputs: the present switch, the paid-leave
     * checkbox, the payment text compared with paidAmount, and the hajiri text compared with the
     * stored hajiri. An empty text field counts as 0. Non-numeric text throws
     * NumberFormatException from Float.parseFloat. The int paidAmount is widened to float before
     * comparing, so paidAmount 100 against an entered "100.00" counts as unchanged. If nothing
     * differs, a "no change" snackbar is shown for 3000 ms and no call is made.
     */
    private void setSubmitClick() {
        Logger.printLog("Retrofit", "PaidAmount" + paidAmount);
        Logger.printLog("Retrofit", "ChangeAmount" + amount);
        // Read before validation, so it is stored even when the reason row is hidden.
        reason = edtComment.getText().toString();

        // A reason is required only while its row is visible. This check runs before any state
        // comparison, so every action is blocked until the reason is filled in.
        if (llReason.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtComment.getText().toString())) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_enter_reason), "error", context, 3000);
            return;
        }

        // With a known paid amount, the payment edit is part of every decision below. In the else
        // part, only attendance and leave state matter.
        if (paidAmount != -1) {
            // Unmarked day, still absent, same payment, no paid leave: nothing to send.
            if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                // Unmarked day turned into paid leave with the payment untouched.
                networkCallMarkLaborPaidLeave();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                // This is equivalent to the inequality already tested, except for a NaN entry. NaN
                // passes the outer != but fails both comparisons here, so nothing is sent.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    // The entered payment becomes the new total. It is not a difference from
                    // paidAmount.
                    amountToPay = Double.parseDouble(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0");
                    networkCallAddLabourPayment();
                }
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkLaborPaidLeave();
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                networkCallMarkAttendanceFromLabourDetails();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Only the exact untrimmed text "0" is rejected with this message.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    // This is reached only when the hajiri differs, so the inner test is always
                    // true for numeric input.
                    if (actualAmount > changeAmount || actualAmount < changeAmount) {
                        // The two man-hour factors cancel, leaving the ratio of the entered hajiri
                        // to the stored hajiri. For example, stored 500 and entered 250 with
                        // projectManHr "8" gives (250/500 × 8) / 8 = "0.5". An empty stored hajiri
                        // parses as 0 and yields "Infinity".
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        // For an unmarked day, the entered hajiri is sent as typed, not as a
                        // difference.
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Present at the stored hajiri but with a new payment: attendance and payment go
                // in one call.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkAttendanceWithUpdateLabourPayment();
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualAmount > changeAmount || actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                    }
                }
            }

            //PaidLeaves
            else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                // Leaving paid leave without marking present clears the attendance.
                networkCallUnMarkedLabourAttendance();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    amountToPay = Double.parseDouble(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0");
                    networkCallAddLabourPayment();
                }
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                // Clearing paid leave and changing the payment together.
                networkCallUnMarkedLabourAttendanceWithLabourPayment();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                networkCallMarkAttendanceFromLabourDetails();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualAmount > changeAmount || actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkAttendanceWithUpdateLabourPayment();
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualAmount > changeAmount || actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                    }
                }
            }

            //Already Mark
            else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    amountToPay = Double.parseDouble(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0");
                    networkCallAddLabourPayment();
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    // For example, stored "500" and entered 400 give changeAmount "100.0",
                    // changeStatus "minus" and workinHr "0.8". Float formatting always adds a
                    // ".0".
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri().trim()) ? pojoMarkAttendance.getHajiri().trim() : "0");
                    if (actualAmount > changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(actualAmount - changeAmount);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();
                    } else if (actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(changeAmount - actualAmount);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();
                    } else if (actualAmount == changeAmount) {
                        workinHr = projectManHr;
                        this.changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri().trim() : "0");
                    if (actualAmount > changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(actualAmount - changeAmount);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();
                    } else if (actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(changeAmount - actualAmount);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();
                    } else if (actualAmount == changeAmount) {
                        workinHr = projectManHr;
                        this.changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                networkCallUnMarkedLabourAttendance();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                networkCallMarkLaborPaidLeave();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                networkCallUnMarkedLabourAttendanceWithLabourPayment();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkLaborPaidLeave();
                }
            }
        } else {
            // No reliable paid amount: the payment text is never read below, so only attendance
            // and leave changes can trigger a call.
            if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && !cbPaidLeavesStatus.isChecked()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && cbPaidLeavesStatus.isChecked()) {
                networkCallMarkLaborPaidLeave();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                networkCallMarkAttendanceFromLabourDetails();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && Float.parseFloat(pojoMarkAttendance.getHajiri()) != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    // For example, stored "400" and entered 500 give workinHr "1.25", and
                    // changeAmount is the raw text "500".
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualAmount > changeAmount) {
                        // Same ratio as the branch below. Parsing the multiplier as a double does
                        // not change the result, because the divisor still needs an integer.
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Double.parseDouble(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    } else if (actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equalsIgnoreCase("paid_leave") && cbPaidLeavesStatus.isChecked()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equalsIgnoreCase("paid_leave") && !cbPaidLeavesStatus.isChecked()) {
                networkCallUnMarkedLabourAttendance();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                networkCallMarkAttendanceFromLabourDetails();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualAmount > changeAmount || actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    // Same difference-and-direction encoding as the marked-day branches above. For
                    // example, stored 300 and entered 450 give "150.0", "add" and workinHr "1.5".
                    float myamount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualamount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualamount > myamount) {
                        workinHr = String.valueOf((((double) myamount / (double) actualamount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(actualamount - myamount);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();
                    } else if (actualamount < myamount) {
                        workinHr = String.valueOf((((double) myamount / (double) actualamount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(myamount - actualamount);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();
                    } else if (actualamount == myamount) {
                        workinHr = projectManHr;
                        this.changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && !cbPaidLeavesStatus.isChecked()) {
                networkCallUnMarkedLabourAttendance();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && cbPaidLeavesStatus.isChecked()) {
                networkCallMarkLaborPaidLeave();
            }
        }
    }
}
