/*
 * Shows one worker's payment transactions for a chosen month and lets the user add, edit and
 * delete payments through the app's Retrofit service. The worker arrives as JSON in the fragment
 * arguments under "markAttendance". The Calendar field cal holds the shown month: each move goes
 * through setUpCalendarAdapter, which writes the month label and fetches that month's details, and
 * setPojo then binds them to the list and a running total. Add, edit and delete each open a dialog
 * and store the chosen values in fields before a network call runs. Each success callback
 * refetches the month and broadcasts "refreshAttendanceCalender", and a "refreshTransaction"
 * broadcast also triggers a refetch. Failed calls go to MyApplication's retry handling, which
 * reports back through onRetryClickListner by API name.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterTransactionDetails;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaymentAttendanceHolidayAndWeekoffDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Pojo.PojoUpdateLabourPayment;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the retry listener and the adapter's edit and delete listeners, so taps on adapter
 * rows and on the retry prompt route back into this fragment.
 */
public class FragmentWorkerDetailsTransactionWR extends Fragment implements MyApplication.OnRetryClickListner, View.OnClickListener , AdapterTransactionDetails.OnEditClickListner, AdapterTransactionDetails.OnDeleteClickListner{
    /**
     * All four Retrofit callbacks and the broadcast receiver are built in the instance initializer
     * blocks at the end of the class. They therefore exist before onViewCreated can enqueue any
     * call or register the receiver.
     */
    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails;
    private Callback<PojoSuccess> mCallbackAddLabourPayment;
    /**
     * These three dialog views are reassigned every time dialogAddEditPayment runs. validate and
     * networkCallUpdateLabourPayment read them, so they always refer to the edit dialog opened
     * most recently.
     */
    private TextViewSFProSemiBold tvDateDialog;
    private EditTextSFProSemiBold edtAmountDialog;
    private EditTextSFProRegular edtReasonDialog;

    private View parentView;
    private RelativeLayout rlMain, rlNoRecords;
    private RecyclerView rvTransaction;
    private LinearLayout llTotalCost, llPrevious, llNext;
    private TextViewSFProSemiBold tvCost, tvCostLabel;
    private TextViewSFProRegular tvMonth;
    private FloatingActionButton floatingActionButton;

    private MyApplication mApp;
    private ProgressDialog progressDialog;
    /**
     * Parsed from the arguments in findViews. Every network call reads its worker id from here.
     */
    private PojoGetTodaysPresentLabour.TodaysPresentLabour pojoMarkAttendance;
    /**
     * The month being shown. It starts at the current time and is moved one month at a time by the
     * Previous and Next handlers.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Produces the month label as a full English month name, a space and the year. onClick,
     * setNextMonthCalender and showHideNext all split that label on the space, so changing the
     * pattern breaks them.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    /**
     * month is 1-based, as the server request expects; setUpCalendarAdapter converts it from
     * Calendar's zero-based month.
     */
    private int month, year;
    private Activity context;

    private String markedDate = "";
    /**
     * paymentId is "0" until a row's edit or delete is tapped, and the update and delete calls
     * send whatever it holds then. paymentDate and paymentAmount only prefill the edit dialog.
     */
    private String paymentId = "0",paymentDate ="",paymentAmount="";


    /**
     * Holds the last response whose status was 1. Each fetch nulls it first, so setPojo never
     * binds an older month's data after a new request.
     */
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mReceiverRefreshTransaction;
    private Dialog dialogAddEditPayment;
    private Dialog dialogEnterAmount;
    /**
     * amountToPay and date are set by submitAddPayment just before the add call. Because they stay
     * in fields, a retry of "addLabourPayment" resends the same amount and date.
     */
    private double amountToPay = 0;
    private String date ="";

    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment;
    private Callback<PojoSuccess> mCallbackDeleteLabourPayment;


    /**
     * Plugin IDs read from preferences in onViewCreated and handed to each new
     * AdapterTransactionDetails.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
// Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.layout_worker_details_transaction, container, false);
        // Later methods use this stored activity rather than calling getActivity() again.
        context = getActivity();
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first. It binds the views that setListner and setBroadcast use,
        // parses the worker, and starts the first month fetch.
        findViews();
        setListner();
        setBroadcast();
        // Parsed after the first fetch is enqueued. That is still in time, because Retrofit on
        // Android delivers the callback on the main thread only after this method returns, so
        // setPojo sees the parsed list.
        pluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class).getPluginIds();
    }


    @Override
    public void onClick(View view) {
        // Previous: parses the shown label. If markedDate is set and its month and year are both
        // at or after the shown ones, it shows an error snackbar and does not move.
        if (view == llPrevious) {
            String selectedMonthYear = tvMonth.getText().toString();
            String[] monthYear = selectedMonthYear.split(" ");
            String month = monthYear[0];
            // The month name is turned into its number by Util.monthToDigit, so both sides can be
            // compared as integers.
            String monthNum = Util.monthToDigit(month);
            String yaer = monthYear[1];
            if(!TextUtils.isEmpty((markedDate))){
                // markedDate is split on "/" as day/month/year, the same order that showDatePicker
                // writes.
                String[] date = markedDate.split("/");
                String mark_month = date[1];
                String mark_year = date[2];
                // For example, with a marked month of 3, a shown month of 3 and equal years, both
                // comparisons hold, so going back is blocked with the snackbar.
                if(Integer.parseInt(mark_year)>=Integer.parseInt(yaer) && Integer.parseInt(mark_month)>=Integer.parseInt(monthNum)){

                    String text1 = context.getResources().getString(R.string.text_worker_join_date_error_one);
                    String text2 = context.getResources().getString(R.string.text_worker_join_date_error_two);

                    // The message is built as text1, a space only if text1 is non-empty, the month
                    // name, a space only if text2 is non-empty, then text2. This keeps spacing
                    // right when a translation leaves one part empty.
                    Util.showSnackBar(rlMain , text1 + (TextUtils.isEmpty(text1) ? "" : " ")+monthYear[0]+(TextUtils.isEmpty(text2) ? "" : " ")+text2, "error", context, 3000);
                    return;
                }
            }
            // Calendar.add rolls the year as needed, so going back from the first month of a year
            // lands on the last month of the previous year.
            setPreviousMonthCalender();

        } else if (view == llNext) {
            setNextMonthCalender();
        }else if(view == floatingActionButton){
            // The floating button opens the add-payment dialog.
            dialogEnterAmount();
        }
    }

    private void openDatePicker(View view) {
        // Always writes into the edit dialog's date view, which is set by dialogAddEditPayment.
        // This method is only reached from that dialog.
        showDatePicker(tvDateDialog);
    }

    private void submitUpdatePayment(LinearLayout llMain, View view) {
        // The dialog is dismissed before the call so the progress dialog is visible. On failed
        // validation the dialog stays open and the snackbar shows inside it.
        if(validate()){
            dialogAddEditPayment.dismiss();
            networkCallUpdateLabourPayment();
        }else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
        }
    }



    private void dialogAddEditPayment(){
        // A new Dialog is built on every call, which retargets the tvDateDialog, edtAmountDialog
        // and edtReasonDialog fields.
        dialogAddEditPayment = new Dialog(context, R.style.DialogTheme);
        dialogAddEditPayment.setContentView(R.layout.dialog_add_edit_payment);
        LinearLayout llMain = dialogAddEditPayment.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvHeader = dialogAddEditPayment.findViewById(R.id.tv_header);
        TextViewSFProRegular tvLastWithdrawal = dialogAddEditPayment.findViewById(R.id.tv_last_withdrawal);
        tvDateDialog = dialogAddEditPayment.findViewById(R.id.tv_date);
        edtAmountDialog = dialogAddEditPayment.findViewById(R.id.edt_amount);
        edtReasonDialog = dialogAddEditPayment.findViewById(R.id.edt_reason);
        TextViewSFProRegular tvUpdate = dialogAddEditPayment.findViewById(R.id.tv_update);
        // The currency preference is stored as HTML, so Html.fromHtml turns entities into the
        // symbol before it is shown.
        String currency = Html.fromHtml(PrefHelper.getString("project_currency", "")).toString();
        // The last-withdrawal line appears only when both date and amount are present. "#,###,###"
        // groups digits and drops the fraction with half-even rounding, so 12500.6 shows as
        // "12,501".
        if(!TextUtils.isEmpty(pojoMarkAttendance.getLastPaymentDate()) && !TextUtils.isEmpty(pojoMarkAttendance.getLastPayment())) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String lastPayment = decimalFormat.format(Double.parseDouble(pojoMarkAttendance.getLastPayment()));
            tvLastWithdrawal.setText(context.getResources().getString(R.string.text_last_withdrawal_label)+" "+currency+" "+lastPayment+" on "+pojoMarkAttendance.getLastPaymentDate());
            tvLastWithdrawal.setVisibility(View.VISIBLE);
        }else{
            tvLastWithdrawal.setVisibility(View.GONE);
        }

        // Prefilled from the row whose edit was tapped in onEditClickListner. The reason field
        // starts as the layout leaves it.
        tvDateDialog.setText(paymentDate);
        edtAmountDialog.setText(paymentAmount);
        tvDateDialog.setOnClickListener(v -> openDatePicker(v));
        tvUpdate.setOnClickListener(v -> submitUpdatePayment(llMain , v));

        dialogAddEditPayment.setCanceledOnTouchOutside(true);
        dialogAddEditPayment.setCancelable(true);
        // show() runs only when the dialog is not already visible.
        if (!dialogAddEditPayment.isShowing()) {
            dialogAddEditPayment.show();
        }

    }

    /**
     * Builds the add-payment dialog from the worker's wage, due amount and last payment.
     */
    private void dialogEnterAmount() {
        dialogEnterAmount = new Dialog(context, R.style.DialogTheme);
        dialogEnterAmount.setContentView(R.layout.dialog_enter_amount_transaction);
        TextViewSFProRegular tvDailyHajriLabel = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri_label);
        TextViewSFProSemiBold tvDailyHajiri = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri);
        TextViewSFProSemiBold tvDueAmount = dialogEnterAmount.findViewById(R.id.tv_due_amount);
        TextViewSFProRegular tvLastWithdrawalLebal = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal_label);
        TextViewSFProSemiBold tvLastWithdrawal = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal);
        TextViewSFProSemiBold tvDate = dialogEnterAmount.findViewById(R.id.tv_date);
        EditTextSFProRegular edtAmount = dialogEnterAmount.findViewById(R.id.edt_amount);
        TextViewSFProRegular tvPay = dialogEnterAmount.findViewById(R.id.tv_pay);
        TextViewSFProRegular tvCancel = dialogEnterAmount.findViewById(R.id.tv_cancel);
        String currency = Html.fromHtml(PrefHelper.getString("project_currency", "")).toString();
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tvDate);
            }
        });
        // A wage type of "1" shows the monthly label; any other value shows the daily label.
        if(pojoMarkAttendance.getWageType().equalsIgnoreCase("1")){
            tvDailyHajriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri_label));
        }else{
            tvDailyHajriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri_label));
        }
        // Each of the next four fields is filled only when its value is non-empty; otherwise the
        // text from the layout stays.
        if(!TextUtils.isEmpty(pojoMarkAttendance.getLastPaymentDate())){
            tvLastWithdrawalLebal.setText(context.getResources().getString(R.string.text_last_withdrawal_label)+" ("+pojoMarkAttendance.getLastPaymentDate()+")");

        }
        if(!TextUtils.isEmpty(pojoMarkAttendance.getLastPayment())){
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String lastPayment = decimalFormat.format(Double.parseDouble(pojoMarkAttendance.getLastPayment()));
            tvLastWithdrawal.setText(" "+currency +" " +lastPayment);

        }
        if(!TextUtils.isEmpty(pojoMarkAttendance.getWagePerDay())){
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String wagePerDay = decimalFormat.format(Double.parseDouble(pojoMarkAttendance.getWagePerDay()));
            tvDailyHajiri.setText(" "+currency +" " +wagePerDay);

        }
        if(!TextUtils.isEmpty(pojoMarkAttendance.getDueAmount())){
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String dueAmount = decimalFormat.format(Double.parseDouble(pojoMarkAttendance.getDueAmount()));
            tvDueAmount.setText(" "+currency +" " +dueAmount);

        }


        // Cleared on each open; it only gets a value when Pay passes the check in
        // submitAddPayment.
        amountToPay = 0;
        tvPay.setOnClickListener(view -> submitAddPayment(edtAmount , tvDate , view));
        tvCancel.setOnClickListener(view -> cancelEnterAmount(view));

        dialogEnterAmount.setCanceledOnTouchOutside(true);
        dialogEnterAmount.setCancelable(true);
        if (!dialogEnterAmount.isShowing()) {
            dialogEnterAmount.show();
        }

    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reuses the retry dialog layout for the delete prompt, with the description hidden and the
     * buttons relabelled yes and no.
     */
    public void dialogDeleteConfirmation() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextViewSFProRegular tvYes = view.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = view.findViewById(R.id.tv_no);
        TextViewSFProRegular tvAlert = view.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = view.findViewById(R.id.tv_desc);
        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));
        // Yes dismisses the prompt, then deletes using the paymentId stored by
        // onDeleteClickListner.
        tvYes.setOnClickListener(v -> {
            confirmDeletePayment(dialog,v);
        });
        tvNo.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The content view is set only after the inflated view has been fully configured.
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void confirmDeletePayment(Dialog dialog,  View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        networkCallDeleteLabourPayment();

    }

    /**
     * Besides binding views, this sets up the list layout, the app reference and the progress
     * dialog, parses the worker, starts the first fetch and sets the Next arrow.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        llTotalCost = parentView.findViewById(R.id.ll_total_cost);
        tvCostLabel = parentView.findViewById(R.id.tv_cost_label);
        tvCost = parentView.findViewById(R.id.tv_cost);
        rvTransaction = parentView.findViewById(R.id.rv_transaction);
        llPrevious = parentView.findViewById(R.id.ll_previous);
        llNext = parentView.findViewById(R.id.ll_next);
        tvMonth = parentView.findViewById(R.id.tv_month);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);

        // The no-records view starts hidden; setPojo or a failure callback shows it.
        rlNoRecords.setVisibility(View.GONE);
        rvTransaction.setLayoutManager(new LinearLayoutManager(context));
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Without a "markAttendance" argument the worker is not parsed and no fetch starts.
        // tvMonth then keeps its layout text, which showHideNext still parses.
        if (getArguments() != null && getArguments().containsKey("markAttendance")) {
            String strMarkedAttendance = getArguments().getString("markAttendance", "");
            pojoMarkAttendance = new Gson().fromJson(strMarkedAttendance, PojoGetTodaysPresentLabour.TodaysPresentLabour.class);

            // Starts the first fetch, for the month in cal, which is the current month at this
            // point.
            setUpCalendarAdapter();
        }
        // Runs after setUpCalendarAdapter because it reads the label that method writes.
        showHideNext();
    }

    private void submitAddPayment(EditTextSFProRegular edtAmount, TextViewSFProSemiBold tvDate, View view) {
        // An empty (trimmed) amount or an empty date shows a snackbar on the main layout and
        // leaves the dialog open.
        if(TextUtils.isEmpty(edtAmount.getText().toString().trim()) || TextUtils.isEmpty(tvDate.getText().toString())){
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_amount), "error", context, 3000);
        }else{
            dialogEnterAmount.dismiss();
            // The trimmed text is parsed as a double, so "1500" becomes 1500.0 and is sent as
            // "1500.0" through String.valueOf.
            amountToPay = Double.parseDouble(edtAmount.getText().toString().trim());
            date = tvDate.getText().toString();
            networkCallAddLabourPayment();
        }
    }

    private void cancelEnterAmount(View view) {
        if (dialogEnterAmount.isShowing()) {
            dialogEnterAmount.dismiss();
        }
    }

    private void networkCallAddLabourPayment() {
        // When there is no connectivity, only a snackbar is shown and no progress dialog appears.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Each value is sent as a multipart form part. Preference values fall back to "0" when
            // missing.
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody amount_paid = RequestBody.create(MultipartBody.FORM, String.valueOf(amountToPay));

            // The server gets the picked day/month/year text followed by a space and the current
            // clock time as HH:mm:ss.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String currentTime = formatter.format(calendar.getTime());
            String dateTime = date+" " + currentTime;

            RequestBody paid_date = RequestBody.create(MultipartBody.FORM, dateTime);

            mApp.getRetroFitInterface()
                    .addLabourPayment(company_id, user_id, worker_id, amount_paid, paid_date, project_id)
                    .enqueue(mCallbackAddLabourPayment);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Deletes the payment whose id was stored by the last delete tap.
     */
    private void networkCallDeleteLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody payment_id = RequestBody.create(MultipartBody.FORM, paymentId);
            RequestBody worker_id = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());

            mApp.getRetroFitInterface()
                    .deleteLabourPayment(user_id, company_id, worker_id, payment_id)
                    .enqueue(mCallbackDeleteLabourPayment);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }


    /**
     * This fetch shows no progress dialog of its own. Its callback still dismisses any progress
     * dialog left open by an add, edit or delete call that chained into it.
     */
    private void networkCallGetPaymentAttendanceHolidayAndWeekoffDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = null;
            // month and year come from the last setUpCalendarAdapter, so a fetch started by a
            // broadcast or a retry reloads the month currently shown.
            mApp.getRetroFitInterface().getPaymentAttendanceHolidayAndWeekoffDetails(
                    PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"),
                    String.valueOf(pojoMarkAttendance.getWorkerId()), String.valueOf(month), String.valueOf(year))
                    .enqueue(mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Reads the edit dialog's views at call time, so a retry resends whatever those views hold at
     * that moment.
     */
    private void networkCallUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody payment_id = RequestBody.create(MultipartBody.FORM, paymentId);
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody worker_id = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            // The amount and reason are sent as typed, without trimming or parsing.
            RequestBody total_paid_amount = RequestBody.create(MultipartBody.FORM, edtAmountDialog.getText().toString());
            RequestBody purpose_detail = RequestBody.create(MultipartBody.FORM, edtReasonDialog.getText().toString());
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String currentTime = formatter.format(calendar.getTime());
            // As in the add call, the picked date is followed by the current time.
            String dateTime = tvDateDialog.getText().toString()+" " + currentTime;

            RequestBody paid_date = RequestBody.create(MultipartBody.FORM, dateTime);

            mApp.getRetroFitInterface()
                    .updateLabourPayment(user_id, payment_id, company_id, worker_id, total_paid_amount, paid_date, project_id,purpose_detail)
                    .enqueue(mCallbackUpdateLabourPayment);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Asks MyApplication to run its retry handling for apiName. It then registers this fragment so
     * the chosen retry comes back through onRetryClickListner with the same name.
     */
    private void retryNetworkCall(String apiName) {
        mApp.retryNetworkCall(apiName, context);
        mApp.onRetryClickListner(FragmentWorkerDetailsTransactionWR.this);
    }

    @Override
    public void onRetryClickListner(String callName) {
        // The case labels must match the names passed to retryNetworkCall. Any other name does
        // nothing.
        switch (callName) {
            case "getPaymentAttendanceHolidayAndWeekoffDetails":
                networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();break;
            case "deleteLabourPayment":
                networkCallDeleteLabourPayment();break;
            case "addLabourPayment":
                networkCallAddLabourPayment();break;
            case "updateLabourPayment":
                networkCallUpdateLabourPayment();break;
        }
    }

    /**
     * Registers the receiver on the app's LocalBroadcastManager for the "refreshTransaction"
     * action; onDestroy unregisters it.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter iff = new IntentFilter("refreshTransaction");
        mBroadcastManager.registerReceiver(mReceiverRefreshTransaction, iff);
    }
    private void setListner() {
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
    }

    /**
     * Next does nothing when the label already shows the current month. Otherwise it advances cal
     * by one month, refetches, and updates the arrow.
     */
    private void setNextMonthCalender() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // This formatter uses Locale.ENGLISH, as tvMonth does, so the month name compares with
        // monthYear[0] whatever the default locale is.
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        String currentMonth = month_date.format(calendar.getTime());

        String selectedMonthYear = tvMonth.getText().toString();
        String[] monthYear = selectedMonthYear.split(" ");
        // The year is compared as a number and the month as an English name.
        if(Integer.parseInt(monthYear[1])==currentYear && currentMonth.equals(monthYear[0])){

        }else {

            cal.add(Calendar.MONTH, 1);

            setUpCalendarAdapter();
            showHideNext();
        }
    }

    /**
     * Builds a new adapter on each successful response and registers this fragment for edit and
     * delete taps. An empty or missing list shows the no-records view instead.
     */
    private void setPojo() {
        if (mPojoGetPaymentAttendanceHolidayAndWeekoffDetails != null &&
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails() != null &&
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails().size() > 0) {
            AdapterTransactionDetails adapterTransactionDetails = new AdapterTransactionDetails(context, mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails(),pluginIds);
            adapterTransactionDetails.onEditClickListner(this);
            adapterTransactionDetails.onDeleteClickListner(this);
            rvTransaction.setAdapter(adapterTransactionDetails);
            rvTransaction.setVisibility(View.VISIBLE);
            tvCost.setVisibility(View.VISIBLE);
            tvCostLabel.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
            double cost = 0;

            // Sums the amounts of all rows and skips empty ones. For example, "500", "" and
            // "250.5" give 750.5.
            for(int i =0;i<mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails().size();i++){
                if(!TextUtils.isEmpty(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails().get(i).getAmount())) {
                    cost = cost + Double.parseDouble(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails().get(i).getAmount());
                }
            }
            // String.valueOf(double) always prints a decimal point, so 750 shows as " 750.0", with
            // no currency or grouping.
            tvCost.setText(" "+String.valueOf(cost));



        }else{
            rvTransaction.setVisibility(View.GONE);
            tvCost.setVisibility(View.GONE);
            tvCostLabel.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves back one month, then refetches and updates the Next arrow, in the same order as the
     * Next handler.
     */
    private void setPreviousMonthCalender() {
        cal.add(Calendar.MONTH, -1);
        setUpCalendarAdapter();
        showHideNext();

    }

    /**
     * The label is written first, since showHideNext parses it after this returns. Calendar.MONTH
     * is zero-based, so 1 is added before month is sent.
     */
    private void setUpCalendarAdapter() {
        String monthName = formatter.format(cal.getTime());
        tvMonth.setText(monthName);
        month = (cal.get(Calendar.MONTH) + 1);
        year = cal.get(Calendar.YEAR);
        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
    }

    /**
     * Opens at today's date and caps selection at today. The result is written unpadded as
     * day/month/year, with the picker's zero-based month plus one; for example, picking day 7 of
     * the third month writes "7/3/" and then the year.
     */
    private void showDatePicker(TextViewSFProSemiBold tvdate) {
        final Locale currentLocale = getCurrentLocale();
        // Locale.setDefault is process-wide. It also changes the output of every later
        // SimpleDateFormat built without an explicit locale.
        Locale.setDefault(currentLocale);
        final Calendar calendar = Calendar.getInstance();
        int year, month, day;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // When the fragment is detached, getActivity() returns null and no picker is shown.
        if (getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year1, month1, day1) -> {
                tvdate.setText(String.valueOf(day1) + "/" + String.valueOf(month1 + 1) + "/" + String.valueOf(year1));
            }, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

    }

    /**
     * Hides Next with INVISIBLE, which keeps its space in the layout, when the label shows the
     * current month. It shows Next for earlier months of this year and for earlier years. A later
     * year leaves visibility as it was.
     */
    private void showHideNext() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // As in setNextMonthCalender, the month name is formatted in English to match tvMonth.
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        String currentMonth = month_date.format(calendar.getTime());

        String selectedMonthYear = tvMonth.getText().toString();
        String[] monthYear = selectedMonthYear.split(" ");
        int selectedYear = Integer.parseInt(monthYear[1]);
        if(selectedYear ==currentYear){
            if(currentMonth.equals(monthYear[0])){
                llNext.setVisibility(View.INVISIBLE);
            }else{
                llNext.setVisibility(View.VISIBLE);
            }
        }else if(selectedYear>=currentYear){

        }else{
            llNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show() runs only when the dialog exists and is not already visible.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checks only that the date and amount are non-empty, without trimming; the reason may be
     * empty.
     */
    private boolean validate() {
        if(TextUtils.isEmpty(tvDateDialog.getText().toString())){
           return false;
        }
        if(TextUtils.isEmpty(edtAmountDialog.getText().toString())){
            return false;
        }
        return true;
    }


    /**
     * On API 24 and above, the first entry of the configuration's locale list is used; older
     * versions read the single deprecated locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setBroadcast.
        if (mBroadcastManager != null && mReceiverRefreshTransaction != null) {
            mBroadcastManager.unregisterReceiver(mReceiverRefreshTransaction);
        }
    }

    @Override
    public void onEditClickListner(PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail pojo, int position) {
        // Stores the tapped row's id, date and amount before opening the edit dialog, which reads
        // them.
        paymentId = pojo.getId();
        paymentDate = pojo.getDate();
        paymentAmount = pojo.getAmount();
        dialogAddEditPayment();
    }

    @Override
    public void onDeleteClickListner(PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail pojo, int position) {
        // Stores the id so the confirmed delete, or a retry of it, targets this row.
        paymentId = pojo.getId();
        dialogDeleteConfirmation();
    }

    {
        // Any "refreshTransaction" broadcast reloads the month currently shown.
        mReceiverRefreshTransaction = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
            }
        };
    }
    {
        // Status 1 stores the body and binds it. Any other status shows the no-records view and
        // the server message. A null body, or an HTTP error other than the unauthorized code,
        // triggers a retry, and a transport failure also retries.
        mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails = new Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails>() {
            @Override
            public void onResponse(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Response<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    PojoGetPaymentAttendanceHolidayAndWeekoffDetails pojo = response.body();
                    if (pojo != null) {
                        if (pojo.getStatus() == 1) {
                            mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = pojo;
                            setPojo();

                        } else {
                            rvTransaction.setVisibility(View.GONE);
                            tvCost.setVisibility(View.GONE);
                            tvCostLabel.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                            Util.showSnackBar(rlMain, ((!TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : getResources().getString(R.string.text_something_went_wrong))), "error", context, 3000);

                        }
                    } else {
                        rvTransaction.setVisibility(View.GONE);
                        tvCost.setVisibility(View.GONE);
                        tvCostLabel.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);

                        retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");

                    }
                } else {
                    rvTransaction.setVisibility(View.GONE);
                    tvCost.setVisibility(View.GONE);
                    tvCostLabel.setVisibility(View.GONE);
                    rlNoRecords.setVisibility(View.VISIBLE);
                    try {
                        // The force-logout branch runs only when the code equals the unauthorized
                        // constant and is also 401.
                        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                            retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
                        } else if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Throwable t) {
                rvTransaction.setVisibility(View.GONE);
                tvCost.setVisibility(View.GONE);
                tvCostLabel.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
                Logger.printLog("OkHttp", "getPaymentAttendanceHolidayAndWeekoffDetails : " + t.getMessage());
                dismissProgressDialog();
                retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
            }
        };
    }
    {
        // On status 1, refetches the month and broadcasts "refreshAttendanceCalender" so receivers
        // of that action can reload. A null body or any other status only shows an error snackbar,
        // without a retry.
        mCallbackDeleteLabourPayment = new Callback<PojoSuccess>() {
            @Override
            public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    PojoSuccess pojo = response.body();
                    // The null check comes first, so getStatus() is only called on a non-null
                    // body.
                    if (pojo != null && pojo.getStatus()==1) {
                            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : "Success", "success", context, 3000);

                            networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                        Intent intent = new Intent("refreshAttendanceCalender");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                    }else{
                        Util.showSnackBar(rlMain, (pojo != null && !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                    }

                } else {
                    try {
                        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                            retryNetworkCall("deleteLabourPayment");
                        } else if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
                Logger.printLog("OkHttp", "deleteLabourPayment : " + t.getMessage());
                dismissProgressDialog();
                retryNetworkCall("deleteLabourPayment");
            }
        };
    }
    {
        // On status 1, shows the server message, refetches and broadcasts. Another status shows an
        // error; a null body, a non-unauthorized HTTP error or a transport failure retries
        // "updateLabourPayment".
        mCallbackUpdateLabourPayment = new Callback<PojoUpdateLabourPayment>() {
            @Override
            public void onResponse(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Response<PojoUpdateLabourPayment> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    PojoUpdateLabourPayment pojo = response.body();
                    if (pojo != null) {
                        if (pojo.getStatus() == 1) {
                            // response.body() returns the same object already held in pojo, so
                            // this check repeats the one above.
                            Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : "Success", "success", context, 3000);

                            networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                            Intent intent = new Intent("refreshAttendanceCalender");
                            ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);

                        }else{
                            Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);

                        }
                    }else{
                        retryNetworkCall("updateLabourPayment");
                    }
                } else {
                    try {
                        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                            retryNetworkCall("updateLabourPayment");
                        } else if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Throwable t) {
                Logger.printLog("OkHttp", "updateLabourPayment : " + t.getMessage());
                dismissProgressDialog();
                retryNetworkCall("updateLabourPayment");
            }
        };
    }
    {
        // Same flow as the update callback. A success refetches the month and broadcasts
        // "refreshAttendanceCalender".
        mCallbackAddLabourPayment = new Callback<PojoSuccess>() {
            @Override
            public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    PojoSuccess pojo = response.body();
                    if (pojo != null) {
                        if (pojo.getStatus() == 1) {
                            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : "Success", "success", context, 3000);

                            networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                            Intent intent = new Intent("refreshAttendanceCalender");
                            ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                        }else{
                            Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);

                        }
                    } else {
                        // A retry resends the amountToPay and date stored by submitAddPayment.
                        retryNetworkCall("addLabourPayment");

                    }
                } else {
                    try {
                        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                            retryNetworkCall("addLabourPayment");
                        } else if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PojoSuccess> call, Throwable t) {
                Logger.printLog("OkHttp", "addLabourPayment: " + t.getMessage());
                dismissProgressDialog();
                // Logs the transport error under the "OkHttp" tag before dismissing the progress
                // dialog and offering the retry.
                retryNetworkCall("addLabourPayment");
            }
        };
    }
}
