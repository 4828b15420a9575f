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
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

/**
 * Attendance editor for one worker, with a present switch, a paid-leave checkbox, and hajiri,
 * payment and comment fields. It also receives view clicks, calendar grid item clicks and retry
 * clicks.
 */
public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener,
        AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {

    private Activity context;
    private RelativeLayout rlMain;
    private EditTextSFProSemiBold edtChangePayment, edtChangeAmount;
    private LinearLayout llReason;
    private CheckBox cbPaidLeavesStatus;
    private Switch switchAttendanceStatus;
    private EditTextSFProRegular edtComment;
    /**
     * The value -1 marks a worker with no payment data. setSubmitClick then ignores the payment
     * field and never starts a payment call.
     */
    private int paidAmount;
    /**
     * Expected to be "un_mark", "paid_leave" or "mark". It must be non-null when submit runs,
     * because every path through setSubmitClick calls equals on it.
     */
    private String attendanceStatus;
    /**
     * Parsed with Integer.parseInt whenever the hajiri changes, so it must hold an integer string.
     */
    private String projectManHr;
    private String reason;
    /**
     * The stored hajiri. It is compared with the entered hajiri only when attendanceStatus is
     * "mark".
     */
    private float amount;
    String workinHr;
    String changeAmount;
    String changeStatus;
    private double amountToPay;

    // Compares the switch, the paid-leave checkbox and the entered hajiri and payment with the
    // current values, then shows a message or starts the matching network call.
    private void setSubmitClick() {
        Logger.printLog("Retrofit", "PaidAmount" + paidAmount);
        Logger.printLog("Retrofit", "ChangeAmount" + amount);

        // The comment text is read into reason even when the reason row is hidden. It is required
        // only while llReason is visible.
        reason = edtComment.getText().toString();
        if (llReason.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(edtComment.getText().toString())) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_enter_reason),"error",context,3000);
                return;
            }
        }

        // With paidAmount == -1 the payment field is never parsed, so only the switch, the
        // checkbox and the hajiri decide which call starts.
        if (paidAmount != -1) {
            // Branches are tested in order and the first match wins. The int paidAmount is widened
            // to float and compared for exact equality, so "500" and "500.0" both match 500. A
            // blank payment field counts as 0. Non-numeric text throws NumberFormatException, and
            // nothing here catches it. If attendanceStatus matches none of "un_mark", "paid_leave"
            // or "mark", no branch runs and no message is shown.
            if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("un_mark") &&  paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked())
                networkCallMarkLaborPaidLeave();
            else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("un_mark") &&  paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                // Equivalent to the outer != test, so it passes for every entry that reaches this
                // branch except one that parses to NaN.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    amountToPay = Double.parseDouble(edtChangePayment.getText().toString().trim());
                    networkCallAddLabourPayment();
                }

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("un_mark") &&  paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkLaborPaidLeave();
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                networkCallMarkAttendanceFromLabourDetails();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Only the exact, untrimmed text "0" gets this message.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);
                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    // Always 1.0, since the literal "1" is never empty and the "0" arm is never
                    // taken. Every hajiri comparison and delta below is measured against one full
                    // hajiri.
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    // Same as hajiri != 1, which the enclosing condition already guarantees. It
                    // holds whenever this else branch runs, except when the text parses to NaN.
                    if (oneHajiriChnage > hajiriChnage || oneHajiriChnage < hajiriChnage) {
                        // Evaluates left to right as ((hajiri / 1) * manHr) / manHr, so the result
                        // is the entered hajiri as a double string. For example, hajiri 1.5 with
                        // projectManHr "8" gives 12.0 / 8 = "1.5". projectManHr must be an integer
                        // string or Integer.parseInt throws NumberFormatException. A value of "0"
                        // gives 0.0 / 0 = "NaN" rather than an exception, because the division is
                        // done in double.
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Same guard as the payment-only branches. Here both the payment and the present
                // switch differ from the stored state, while the hajiri stays at one.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkAttendanceWithUpdateLabourPayment();
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);
                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage || oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                    }
                }

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);
            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                networkCallUnMarkedLabourAttendance();

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    amountToPay = Double.parseDouble(edtChangePayment.getText().toString().trim());
                    networkCallAddLabourPayment();
                }

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                networkCallUnMarkedLabourAttendanceWithLabourPayment();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                networkCallMarkAttendanceFromLabourDetails();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);
                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage || oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkAttendanceWithUpdateLabourPayment();
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);
                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage || oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount)  {
                    amountToPay = Double.parseDouble(edtChangePayment.getText().toString().trim());
                    networkCallAddLabourPayment();
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);

                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    // The delta is taken from one hajiri, not from the stored amount. With amount
                    // 2, entering 0.5 sends "minus" with "0.5", and entering 1.5 sends "add" with
                    // "0.5".
                    if (oneHajiriChnage > hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(oneHajiriChnage - hajiriChnage);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();
                    } else if (oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(hajiriChnage - oneHajiriChnage);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();

                    } else if (oneHajiriChnage == hajiriChnage) {
                        // Reached when the stored amount is not 1 and the entry is exactly 1. Here
                        // workinHr is projectManHr as it stands (for example "8"), not a hajiri
                        // value such as "1.0".
                        workinHr = projectManHr;
                        changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);

                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(oneHajiriChnage - hajiriChnage);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();

                    } else if (oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(hajiriChnage - oneHajiriChnage);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();

                    } else if (oneHajiriChnage == hajiriChnage) {
                        workinHr = projectManHr;
                        changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                networkCallUnMarkedLabourAttendance();

            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                networkCallMarkLaborPaidLeave();

            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                networkCallUnMarkedLabourAttendanceWithLabourPayment();

            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkLaborPaidLeave();
                }
            }

        } else {

            // Same decisions as the branch above, minus the payment field. An unmarked worker with
            // the switch off changes only when the paid-leave box is ticked.
            if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("un_mark") && cbPaidLeavesStatus.isChecked() != true) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("un_mark") && cbPaidLeavesStatus.isChecked()) {
                networkCallMarkLaborPaidLeave();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                networkCallMarkAttendanceFromLabourDetails();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && Float.parseFloat("1") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);

                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    // Only entries below or above 1 reach a call here, since an entry of exactly 1
                    // was taken by the branch above.
                    if (oneHajiriChnage > hajiriChnage) {
                        // The first factor uses Double.parseDouble, but the divisor still uses
                        // Integer.parseInt, so projectManHr must still be an integer string. The
                        // result equals the entered hajiri, as in the other branches.
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Double.parseDouble(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();

                    } else if (oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equalsIgnoreCase("paid_leave") && cbPaidLeavesStatus.isChecked()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);


            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equalsIgnoreCase("paid_leave") && cbPaidLeavesStatus.isChecked() != true) {
                networkCallUnMarkedLabourAttendance();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                networkCallMarkAttendanceFromLabourDetails();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);
                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage || oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);

                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(oneHajiriChnage - hajiriChnage);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();

                    } else if (oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(hajiriChnage - oneHajiriChnage);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();

                    } else if (oneHajiriChnage == hajiriChnage) {
                        workinHr = projectManHr;
                        changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }
            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && !cbPaidLeavesStatus.isChecked()) {
                networkCallUnMarkedLabourAttendance();
            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && cbPaidLeavesStatus.isChecked()) {
                networkCallMarkLaborPaidLeave();
            }
        }
    }
}
