package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodayUnmarkWorkers;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.DecimalFormat;

public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {

    private RelativeLayout rlMain;
    private Activity context;
    private PojoGetTodayUnmarkWorkers.Data.LabourDetail pojoMarkAttendance;
    private ProgressDialog progressDialog;
    private Dialog dialogEnterAmount, dialogAddEditPayment;
    private double amountToPay;
    private TextViewSFProSemiBold tvDateDialog;
    private EditTextSFProSemiBold edtChangePayment, edtAmountDialog;
    private EditTextSFProRegular edtReasonDialog;
    private String paymentDate, paymentAmount;

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void dialogEnterAmount() {
        // Each call builds a new Dialog and replaces the stored reference.
        dialogEnterAmount = new Dialog(context, R.style.DialogTheme);
        dialogEnterAmount.setContentView(R.layout.dialog_enter_amount);
        TextViewSFProRegular tvDailyHajiriLabel = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri_label);
        TextViewSFProSemiBold tvDailyHajiri = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri);
        TextViewSFProSemiBold tvDueAmount = dialogEnterAmount.findViewById(R.id.tv_due_amount);
        TextViewSFProRegular tvLastWithdrawalLabel = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal_label);
        TextViewSFProSemiBold tvLastWithdrawal = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal);
        EditTextSFProRegular edtAmount = dialogEnterAmount.findViewById(R.id.edt_amount);
        TextViewSFProRegular tvPay = dialogEnterAmount.findViewById(R.id.tv_pay);
        TextViewSFProRegular tvCancel = dialogEnterAmount.findViewById(R.id.tv_cancel);

        // The stored currency may hold HTML entities, so it is decoded into plain display text
        // before use as a prefix.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency","")));

        // Wage type "1" gets the monthly label; every other value, including unknown ones, gets
        // the daily label.
        if (pojoMarkAttendance.getWorkerWageType().equalsIgnoreCase("1")) {
            tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri_label));
        } else {
            tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri_label));
        }

        // When the payment date is empty, the label keeps its layout text without a date suffix.
        if (!TextUtils.isEmpty(pojoMarkAttendance.getPaymentDateTime())) {
            tvLastWithdrawalLabel.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " (" + pojoMarkAttendance.getPaymentDateTime() + ")");
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getPaymentAmount())) {
            // DecimalFormat "#,###,###" groups thousands and drops the fraction with half-even
            // rounding, so "1234567.5" shows as "1,234,568" and "2.5" as "2". This text must parse
            // as a double, or parseDouble throws.
            tvLastWithdrawal.setText(currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getPaymentAmount())));
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getWorkerWage())) {
            tvDailyHajiri.setText(currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getWorkerWage())));
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getWorkerDueWage())) {
            tvDueAmount.setText(currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getWorkerDueWage())));
        }
        // Opening the dialog always resets the amount to 0, so a value from an earlier payment
        // never carries over.
        amountToPay = 0;
        tvPay.setOnClickListener(view -> onPayClicked(edtAmount, view));
        tvCancel.setOnClickListener(view -> dismissEnterAmountDialog(view));
        dialogEnterAmount.setCanceledOnTouchOutside(true);
        dialogEnterAmount.setCancelable(true);
        if (!dialogEnterAmount.isShowing()) {
            dialogEnterAmount.show();
        }

    }

    private void onPayClicked(EditTextSFProRegular edtAmount, View view) {
        if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
            // The entered amount is copied into edtChangePayment and amountToPay before the
            // add-payment call starts.
            edtChangePayment.setText(edtAmount.getText().toString().trim());
            // The empty check above rules out blank input only; the trimmed text must still be a
            // number parseDouble accepts.
            amountToPay = Double.parseDouble(edtAmount.getText().toString().trim());
            networkCallAddLabourPayment();
        } else {
            // The snackbar is shown on rlMain while the amount dialog stays open for another try.
            Util.showSnackBar(rlMain,context.getResources().getString(R.string.text_please_amount),"error",context,3000);
        }
    }

    private void dialogAddEditPayment() {
        dialogAddEditPayment = new Dialog(context, R.style.DialogTheme);
        dialogAddEditPayment.setContentView(R.layout.dialog_add_edit_payment);
        LinearLayout llMain = dialogAddEditPayment.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvHeader = dialogAddEditPayment.findViewById(R.id.tv_header);
        TextViewSFProRegular tvLastWithdrawal = dialogAddEditPayment.findViewById(R.id.tv_last_withdrawal);
        tvDateDialog = dialogAddEditPayment.findViewById(R.id.tv_date);
        edtAmountDialog = dialogAddEditPayment.findViewById(R.id.edt_amount);
        edtReasonDialog = dialogAddEditPayment.findViewById(R.id.edt_reason);
        TextViewSFProRegular tvUpdate = dialogAddEditPayment.findViewById(R.id.tv_update);

        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        // The last-withdrawal line needs both a date and an amount; if either is empty, the line
        // is hidden.
        if (!TextUtils.isEmpty(pojoMarkAttendance.getPaymentDateTime()) && !TextUtils.isEmpty(pojoMarkAttendance.getPaymentAmount())) {
            String formatAmount = new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getPaymentAmount()));
            tvLastWithdrawal.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " " + currency + " " + formatAmount + " on " +  pojoMarkAttendance.getPaymentDateTime());
            tvLastWithdrawal.setVisibility(View.VISIBLE);
        } else {
            tvLastWithdrawal.setVisibility(View.GONE);
        }

        // paymentDate and paymentAmount prefill the fields, so they must be set before this dialog
        // is opened.
        tvDateDialog.setText(paymentDate);
        edtAmountDialog.setText(paymentAmount);

        tvDateDialog.setOnClickListener(view -> onDateClicked(view));
        tvUpdate.setOnClickListener(view -> onUpdatePaymentClicked(llMain, view));

        dialogAddEditPayment.setCanceledOnTouchOutside(true);
        dialogAddEditPayment.setCancelable(true);
        if (!dialogAddEditPayment.isShowing()) {
            dialogAddEditPayment.show();
        }
    }

    private void onDateClicked(View view) {
        showDatePicker(tvDateDialog);
    }

    private void onUpdatePaymentClicked(LinearLayout llMain, View view) {
        // The dialog closes only after validation passes, just before the update call. On failure
        // it stays open, and the snackbar goes on the dialog's own llMain so it appears inside the
        // dialog.
        if (validate()){
            dialogAddEditPayment.dismiss();
            networkCallUpdateLabourPayment();
        } else {
            Util.showSnackBar(llMain,context.getResources().getString(R.string.text_please_fill_all_details),"error",context,3000);
        }
    }

}
