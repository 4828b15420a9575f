/*
 * Shows one worker's payments for a chosen month and lets the user add, edit and delete them. The
 * worker arrives as JSON under the "markAttendance" argument. The month shown is kept in the field
 * calendar, and each month change refetches that month's payments through Retrofit. setPojo then
 * fills the list adapter and the total. Edit and delete taps in the adapter call back into this
 * fragment, which stores the chosen payment's id for the next request. Each successful change
 * reloads the list and broadcasts "refreshAttendanceCalender". Failed requests go to
 * MyApplication's retry prompt, which calls onRetryClickListner with the request's name.
 * onCreateView must set context before onViewCreated runs findViews.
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
import android.widget.TextView;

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
import com.lannolio.hajiriapplication.Pojo.PojoGetTodayUnmarkWorkers;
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
 * The retry listener interface lets MyApplication's retry prompt call back into this fragment. The
 * two adapter interfaces route row edit and delete taps here.
 */
public class FragmentWorkerDetailsTransactionMA extends Fragment implements MyApplication.OnRetryClickListner, View.OnClickListener,
        AdapterTransactionDetails.OnDeleteClickListner, AdapterTransactionDetails.OnEditClickListner {

    //-------------------------------------------- Variables Declaration ---------------------------------------------------

    private View parentView;
    /**
     * The hosting activity, cached in onCreateView. Every dialog, snackbar and connectivity check
     * here uses it.
     */
    private Activity context;
    private TextViewSFProRegular tvMonth;
    /**
     * The amount, reason and date views of the most recent edit dialog are kept as fields.
     * networkCallUpdateLabourPayment and validate read them after the dialog is dismissed,
     * including on a retry.
     */
    private EditTextSFProSemiBold edtAmountDialog;
    private EditTextSFProRegular edtReasonDialog;
    private LinearLayout llPrevious,llNext,llTotalCost;
    /**
     * The month is 1-based (January is 1) and the year is four digits, both taken from cal in
     * setUpCalendarAdapter. They are sent as the month and year of the fetch.
     */
    private int year, month;

    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private TextViewSFProSemiBold tvDateDialog, tvCost, tvCostLabel;


    //---------------------- Dialog --------------------------------
    private Dialog dialogAddEditPayment, dialogEnterAmount;

    //---------------------------------------- Pojo CLass initialization -------------------------------------------------

    private PojoGetTodayUnmarkWorkers.Data.LabourDetail pojoMarkAttendance;
    /**
     * Holds the last response with status 1. It is cleared at the start of every fetch, so after
     * any other outcome it stays null.
     */
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    /**
     * The month currently displayed. It starts at the current date and is moved one month at a
     * time by the previous and next buttons.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * The English "MMMM yyyy" form matters here. showHideNext, setNextMonthCalender and onClick
     * split tvMonth's text on the space and parse the second part as the year.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    /**
     * When not empty, this is read as day/month/year separated by "/". onClick uses it as the
     * earliest month the previous button may move back past.
     */
    private String markedDate = "";
    private FloatingActionButton floatingActionButton;
    /**
     * Passed unchanged to every adapter setPojo creates.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private RecyclerView rvTransaction;

    // Add edit transaction
    private String paymentId = "0", paymentDate = "", paymentAmount = "";
    /**
     * The parsed amount from the add dialog. It is kept in a field so that a retry of
     * addLabourPayment resends the same amount without the dialog.
     */
    private double amountToPay = 0.0;
    /**
     * The date text chosen in the add dialog. It is kept for the same retry reason as amountToPay.
     */
    private String date = "";
    private RelativeLayout rlNoRecords;
    private RelativeLayout rlMain;


    /**
     * The application's shared LocalBroadcastManager. It is kept so onDestroy can unregister the
     * receiver with the same instance.
     */
    private LocalBroadcastManager mBroadcastManager;

    //-------------------------------- Broadcast Receiver ---------------------------------------------------------
    private BroadcastReceiver mReceiverRefreshTransaction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired by a "refreshTransaction" broadcast from elsewhere in the app. It reloads the
            // displayed month using the current month, year and worker.
            networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
        }
    };

    //------------------------------------ onView Created --------------------------------
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
        setBroadcast();
        // Plugin ids are read from the JSON stored in preferences. The fetch started by findViews
        // is only enqueued, so its callback and setPojo run after this assignment.
        pluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class).getPluginIds();
    }

    //--------------------------------------------- All Network Api calls -----------------------------------------------

    private void networkCallGetPaymentAttendanceHolidayAndWeekoffDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            // Only a status 1 reply sets this again, so a failed or empty reload never leaves the
            // previous month's data here.
            mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = null;
            // Needs pojoMarkAttendance to be set, which happens only when the arguments held
            // "markAttendance". Company, user and project ids fall back to "0" when missing from
            // preferences.
            mApp.getRetroFitInterface().getPaymentAttendanceHolidayAndWeekoffDetails(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"),String.valueOf(pojoMarkAttendance.getWorkerId()),
                    String.valueOf(month), String.valueOf(year)).enqueue(mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Any outcome other than status 1 shows the "no records" view and hides the list and total.
     * Status 1 hands the body to setPojo. A missing body or a failed call opens the retry prompt,
     * while a non-1 status shows the server's message, or a generic one when it is empty.
     */
    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails =
            new Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails>() {
                @Override
                public void onResponse(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call,
                                       @NonNull Response<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> response) {
                    // dismissProgressDialog checks isShowing, so this has no effect when no
                    // progress dialog is open. This fetch does not open one itself.
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        PojoGetPaymentAttendanceHolidayAndWeekoffDetails body = response.body();
                        if (body != null) {
                            if (body.getStatus() == 1) {
                                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = body;
                                setPojo();
                            } else {
                                // The server answered but with a status other than 1, so its
                                // message is shown instead of offering a retry.
                                rvTransaction.setVisibility(View.GONE);
                                tvCost.setVisibility(View.GONE);
                                tvCostLabel.setVisibility(View.GONE);
                                rlNoRecords.setVisibility(View.VISIBLE);
                                Util.showSnackBar(rlMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() :
                                        getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                            }
                        } else {
                            // An HTTP success with no body is treated like a transport failure and
                            // offered for retry.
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
                            // Codes other than the unauthorized code are offered for retry. The
                            // force logout runs only when the code equals that constant and is
                            // also 401.
                            if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                                retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
                            } else if (response.code() == 401) {
                                // doForceLogout takes the activity context cached in onCreateView.
                                mApp.doForceLogout(context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Throwable t) {
                    // Hides the list on transport failure too, so a previous month's rows are not
                    // left on screen under the new month label.
                    rvTransaction.setVisibility(View.GONE);
                    tvCost.setVisibility(View.GONE);
                    tvCostLabel.setVisibility(View.GONE);
                    rlNoRecords.setVisibility(View.VISIBLE);
                    Logger.printLog("OkHttp", "getPaymentAttendanceHolidayAndWeekoffDetails : " + t.getMessage());
                    dismissProgressDialog();
                    retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
                }
            };


    /**
     * Handles the edit-payment result. Status 1 reloads the list and tells the attendance calendar
     * to refresh. Other outcomes follow the same message, retry and logout rules as the fetch
     * callback.
     */
    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment = new Callback<PojoUpdateLabourPayment>() {
        @Override
        public void onResponse(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Response<PojoUpdateLabourPayment> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoUpdateLabourPayment mPojoUpdateLabourPayment = response.body();
                if (mPojoUpdateLabourPayment != null) {
                    if (mPojoUpdateLabourPayment.getStatus() == 1) {

                        // Falls back to the literal "Success" when the server sends no message.
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ?
                                response.body().getMessage() : "Success", "success", context, 3000);

                        // Reloads the month so the edited amount and the total change on screen.
                        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                        // The action string must match what the attendance calendar's receiver
                        // listens for, so it cannot be renamed here alone.
                        Intent intent = new Intent("refreshAttendanceCalender");
                        MyApplication application = ((MyApplication) context.getApplicationContext());
                        application.getLocalBroadcastInstance().sendBroadcast(intent);

                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ?
                                response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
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


    /**
     * Handles the delete result. Unlike add and update, a null body is reported as an error
     * message rather than offered for retry.
     */
    private Callback<PojoSuccess> mCallbackDeleteLabourPayment = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess mPojoSuccess = response.body();
                // Success needs both a body and status 1. Either missing leads to the error
                // snackbar below.
                if (mPojoSuccess != null && mPojoSuccess.getStatus() == 1) {
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ?
                            mPojoSuccess.getMessage() : "Success", "success", context, 3000);

                    networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                    Intent intent = new Intent("refreshAttendanceCalender");
                    MyApplication application = ((MyApplication) context.getApplicationContext());
                    application.getLocalBroadcastInstance().sendBroadcast(intent);

                } else {
                    // The null check is repeated because this branch is also reached when the body
                    // is null.
                    Util.showSnackBar(rlMain, mPojoSuccess != null && !TextUtils.isEmpty(mPojoSuccess.getMessage()) ?
                                    mPojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                            "error", context, 3000);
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

    /**
     * Handles the add-payment result with the same flow as the update callback. Success reloads
     * the list and broadcasts the calendar refresh, and a null body asks for a retry.
     */
    private Callback<PojoSuccess> mCallbackAddLabourPayment = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess mPojoSuccess = response.body();
                if (mPojoSuccess != null) {
                    if (mPojoSuccess.getStatus() == 1) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ?
                                mPojoSuccess.getMessage() : "Success", "success", context, 3000);

                        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                        Intent intent = new Intent("refreshAttendanceCalender");
                        MyApplication application = ((MyApplication) context.getApplicationContext());
                        application.getLocalBroadcastInstance().sendBroadcast(intent);

                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ?
                                        mPojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    // The retry reruns networkCallAddLabourPayment with the stored amountToPay and
                    // date.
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
            retryNetworkCall("addLabourPayment");
        }

    };

    //--------------------------------------------------- Utility Methods --------------------------------------------------------

    private void setPojo() {
        // A null response, a null list or an empty list all end in the "no records" view below.
        if (mPojoGetPaymentAttendanceHolidayAndWeekoffDetails != null && mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails() != null &&
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails().size() > 0) {
            // A new adapter is built on every reload, and this fragment is registered as its edit
            // and delete listener.
            AdapterTransactionDetails mAdapterTransactionDetails = new AdapterTransactionDetails(context,
                    mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails(), pluginIds);
            mAdapterTransactionDetails.onEditClickListner(this);
            mAdapterTransactionDetails.onDeleteClickListner(this);
            rvTransaction.setAdapter(mAdapterTransactionDetails);
            rvTransaction.setVisibility(View.VISIBLE);
            tvCost.setVisibility(View.VISIBLE);
            tvCostLabel.setVisibility(View.VISIBLE);

            rlNoRecords.setVisibility(View.GONE);

            // Sums every amount that is not empty; empty amounts are skipped. For amounts "500",
            // "" and "250" the total is 750.0, shown as " 750.0" because String.valueOf on a
            // double always keeps a decimal part.
            double totalCost = 0.0;
            for (int i = 0; i < mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails().size(); i++) {
                if (!TextUtils.isEmpty(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails().
                        get(i).getAmount()))
                    totalCost += Double.parseDouble(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.
                            getLabourPaymentDetails().get(i).getAmount());
            }
            tvCost.setText(" " + String.valueOf(totalCost));
        } else {
            rvTransaction.setVisibility(View.GONE);
            tvCost.setVisibility(View.GONE);
            tvCostLabel.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pass exactly one of the four names handled in onRetryClickListner. Any other name makes a
     * retry do nothing.
     */
    private void retryNetworkCall(String methodName) {
        mApp.retryNetworkCall(methodName, context);
        // Registers this fragment as the listener after the prompt is requested, so the retry tap
        // calls back into this instance.
        mApp.onRetryClickListner(this);
    }

    private void setBroadcast() {
        // mApp and progressDialog are assigned again here after findViews already set them. The
        // later assignment replaces the earlier dialog object.
        mApp = ((MyApplication) context.getApplicationContext());
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // This receiver stays registered until onDestroy, which is where it is removed.
        IntentFilter intentFilterTransaction = new IntentFilter("refreshTransaction");
        mBroadcastManager.registerReceiver(mReceiverRefreshTransaction, intentFilterTransaction);
    }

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

        // Hidden at start; the first fetch result decides whether it appears.
        rlNoRecords.setVisibility(View.GONE);
        rvTransaction.setLayoutManager(new LinearLayoutManager(context));
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // mApp must be set before setUpCalendarAdapter below, because the fetch it starts calls
        // mApp.getRetroFitInterface().
        mApp = ((MyApplication) context.getApplicationContext());
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Without the "markAttendance" argument no worker is parsed and no fetch starts, so
        // tvMonth keeps its layout text.
        if (getArguments() != null && getArguments().containsKey("markAttendance")) {
            String markAttendance = getArguments().getString("markAttendance", "");
            pojoMarkAttendance = new Gson().fromJson(markAttendance, PojoGetTodayUnmarkWorkers.Data.LabourDetail.class);
            setUpCalendarAdapter();
        }
        // Expects tvMonth to already hold text in "Month yyyy" form. It parses the part after the
        // space as the year.
        showHideNext();
    }

    // month navigation and add payment buttons
    private void setListner() {
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
    }

    private void setPreviousMonthCalender() {
        // Calendar.add carries into the year, so January steps back to December of the year
        // before.
        cal.add(Calendar.MONTH, -1);
        setUpCalendarAdapter();
        showHideNext();
    }

    //------------------------ Next month ------------------------------
    private void setNextMonthCalender() {
        // Uses today's date to find the current month and year, not cal.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        String currentMonth = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(calendar.getTime());
        String enYearMonthSet = tvMonth.getText().toString();
        String[] enYearMonth = enYearMonthSet.split(" ");

        String enMonth = enYearMonth[0];
        // Reads the year back from the label, so this depends on the "MMMM yyyy" formatter's
        // single space.
        int enYear = Integer.parseInt(enYearMonth[1]);

        // When the label already shows the current month and year, the button does nothing. This
        // stops navigation past the present month.
        if ((enYear == currentYear) && (currentMonth.equals(enMonth))) {
            // nothing to do
        } else {
            // Moves one month forward, then refetches and updates the next button's visibility.
            cal.add(Calendar.MONTH, 1);
            setUpCalendarAdapter();
            showHideNext();
        }
    }


    private void setUpCalendarAdapter() {
        // This local date shadows the field date, which keeps the add dialog's chosen date.
        String date = formatter.format(cal.getTime());
        tvMonth.setText(date);

        // Calendar.MONTH is 0-based, so March (2) is stored and sent as 3.
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);

        // API call
        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
    }


    // hide next from right
    private void showHideNext() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // tvMonth is always written with Locale.ENGLISH, so the current month name is also
        // formatted in English for this equality.
        String currentMonth = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(calendar.getTime());
        String enYearMonthSet = tvMonth.getText().toString();
        String[] enYearMonth = enYearMonthSet.split(" ");

        String enMonth = enYearMonth[0];
        int enYear = Integer.parseInt(enYearMonth[1]);

        // INVISIBLE rather than GONE keeps the button's space, so the month label does not shift.
        if ((enYear == currentYear) && (currentMonth.equals(enMonth))) {
            llNext.setVisibility(View.INVISIBLE);
        } else if (enYear > currentYear) {
            // nothing to do
        } else {
            // Any month before the current one shows the button. A label year after the current
            // year leaves the visibility unchanged.
            llNext.setVisibility(View.VISIBLE);
        }
    }

    private void dialogAddEditPayment() {
        // A new dialog is built on each edit tap. The dialog fields are then repointed at this
        // dialog's views.
        dialogAddEditPayment = new Dialog(context, R.style.DialogTheme);
        dialogAddEditPayment.setContentView(R.layout.dialog_add_edit_payment);

        LinearLayout llMain = dialogAddEditPayment.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvHeader = dialogAddEditPayment.findViewById(R.id.tv_header);
        TextViewSFProRegular tvLastWithdrawal = dialogAddEditPayment.findViewById(R.id.tv_last_withdrawal);
        tvDateDialog = dialogAddEditPayment.findViewById(R.id.tv_date);
        edtAmountDialog = dialogAddEditPayment.findViewById(R.id.edt_amount);
        edtReasonDialog = dialogAddEditPayment.findViewById(R.id.edt_reason);
        TextViewSFProRegular tvUpdate = dialogAddEditPayment.findViewById(R.id.tv_update);

        // The preference may hold HTML such as an entity for the currency sign. Html.fromHtml
        // turns it into the displayed text.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        // The last-withdrawal line appears only when both the date and the amount are present.
        if (!TextUtils.isEmpty(pojoMarkAttendance.getPaymentDateTime()) && !TextUtils.isEmpty(pojoMarkAttendance.getPaymentAmount())) {
            // Groups digits by three and keeps no decimals. 1234567.6 is shown as "1,234,568".
            // This DecimalFormat uses the default locale, which showDatePicker may already have
            // changed.
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String formattedAmount = decimalFormat.format(Double.parseDouble(pojoMarkAttendance.getPaymentAmount()));

            tvLastWithdrawal.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " " + currency + " " +
                    formattedAmount + " on " + pojoMarkAttendance.getPaymentDateTime());
            tvLastWithdrawal.setVisibility(View.VISIBLE);
        } else {
            tvLastWithdrawal.setVisibility(View.GONE);
        }

        // Prefilled from the row chosen in onEditClickListner. The reason field is not prefilled.
        tvDateDialog.setText(paymentDate);
        edtAmountDialog.setText(paymentAmount);

        // Writes the picked date into tvDateDialog, which networkCallUpdateLabourPayment later
        // reads.
        tvDateDialog.setOnClickListener(view -> onDateFieldClick(view));

        // The dialog's own layout is passed so a validation error can be shown inside the dialog.
        tvUpdate.setOnClickListener(view -> onUpdatePaymentClick(llMain, view));

        dialogAddEditPayment.setCanceledOnTouchOutside(true);
        dialogAddEditPayment.setCancelable(true);
        if (!dialogAddEditPayment.isShowing())
            dialogAddEditPayment.show();
    }

    private void dialogEnterAmount() {
        dialogEnterAmount = new Dialog(context, R.style.DialogTheme);
        dialogEnterAmount.setContentView(R.layout.dialog_enter_amount_transaction);

        TextView tvDailyHajiriLabel = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri_label);
        TextView tvDailyHajiri = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri);
        TextView tvDueAmount = dialogEnterAmount.findViewById(R.id.tv_due_amount);
        TextView tvLastWithdrawalLabel = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal_label);
        TextView tvLastWithdrawal = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal);
        TextViewSFProSemiBold tvDate = dialogEnterAmount.findViewById(R.id.tv_date);
        EditTextSFProRegular edtAmount = dialogEnterAmount.findViewById(R.id.edt_amount);
        TextView tvPay = dialogEnterAmount.findViewById(R.id.tv_pay);
        TextView tvCancel = dialogEnterAmount.findViewById(R.id.tv_cancel);

        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tvDate);
            }
        });

        // A wage type of "1" labels the wage as monthly; any other value labels it as daily.
        if (pojoMarkAttendance.getWorkerWageType().equalsIgnoreCase("1"))
            tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri_label));
        else
            tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri_label));

        // Each of the following optional lines is filled only when its value is not empty.
        // Otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(pojoMarkAttendance.getPaymentDateTime()))
            tvLastWithdrawalLabel.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " (" +
                    pojoMarkAttendance.getPaymentDateTime() + ")");

        if (!TextUtils.isEmpty(pojoMarkAttendance.getPaymentAmount())) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            tvLastWithdrawal.setText(currency + " " + String.valueOf(decimalFormat.format(Double.parseDouble
                    (pojoMarkAttendance.getPaymentAmount()))));
        }

        if (!TextUtils.isEmpty(pojoMarkAttendance.getWorkerWage())) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            tvDailyHajiri.setText(currency + " " + String.valueOf(decimalFormat.format(Double.parseDouble
                    (pojoMarkAttendance.getWorkerWage()))));
        }

        if (!TextUtils.isEmpty(pojoMarkAttendance.getWorkerDueWage())) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            tvDueAmount.setText(currency + " " + String.valueOf(decimalFormat.format(Double.parseDouble
                    (pojoMarkAttendance.getWorkerDueWage()))));
        }

        // Reset each time the dialog opens. onAddPaymentClick then sets it from the typed amount.
        amountToPay = 0.0;

        // The dialog's own views are passed to the handler because, unlike the edit dialog, they
        // are not kept in fields.
        tvPay.setOnClickListener(view -> onAddPaymentClick(edtAmount, tvDate, view));

        tvCancel.setOnClickListener(view -> onCancelPaymentClick(view));

        dialogEnterAmount.setCanceledOnTouchOutside(true);
        dialogEnterAmount.setCancelable(true);
        if (!dialogEnterAmount.isShowing())
            dialogEnterAmount.show();
    }

    private void onAddPaymentClick(EditTextSFProRegular edtAmount, TextViewSFProSemiBold tvDate, View view) {
        // Both fields must be filled. The amount is trimmed before the check but the date is not,
        // and the date only gets text from the picker.
        if (!TextUtils.isEmpty(edtAmount.getText().toString().trim()) &&
                !TextUtils.isEmpty(tvDate.getText().toString())) {
            dialogEnterAmount.dismiss();

            // Parsed as a double, so "1500" becomes 1500.0 and is later sent as "1500.0".
            amountToPay = Double.parseDouble(edtAmount.getText().toString().trim());
            date = tvDate.getText().toString();

            // The dialog is dismissed first. A retry uses the stored amountToPay and date, not the
            // dialog.
            networkCallAddLabourPayment();

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_amount), "error", context, 3000);
        }
    }

    private void onCancelPaymentClick(View view) {
        if (dialogEnterAmount.isShowing())
            dialogEnterAmount.dismiss();
    }

    private void networkCallAddLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Each form field is sent as its own multipart part with the form media type.
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody workerId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody amount = RequestBody.create(MultipartBody.FORM, String.valueOf(amountToPay));
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            // The time of day is taken when the request is built, so a retry carries a later time
            // than the first attempt.
            String timeFormatNow =  sdf.format(cal.getTime());

            // The picker writes day/month/year without zero padding. Day 5 of month index 2 with
            // the time 14:07:09 gives "5/3/<year> 14:07:09".
            RequestBody dateTime = RequestBody.create(MultipartBody.FORM, date + " " + timeFormatNow);

            // Argument order follows the interface's addLabourPayment signature, where projectId
            // comes last.
            mApp.getRetroFitInterface().addLabourPayment(companyId, userId, workerId, amount, dateTime, projectId).enqueue(mCallbackAddLabourPayment);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallDeleteLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            // paymentId starts at "0" and is set by onEditClickListner and onDeleteClickListner, so
            // it holds the chosen entry's id.
            RequestBody paymentId = RequestBody.create(MultipartBody.FORM, this.paymentId);
            // This uses the id of the worker passed in the arguments, not an id from the selected
            // row.
            RequestBody workerId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            // Here userId comes before companyId. The order follows the interface's
            // deleteLabourPayment parameters.
            mApp.getRetroFitInterface().deleteLabourPayment(userId, companyId, workerId, paymentId).enqueue(mCallbackDeleteLabourPayment);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            // The id set by onEditClickListner for the row being edited.
            RequestBody paymentId = RequestBody.create(MultipartBody.FORM, this.paymentId);
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody workerId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            // Sent exactly as typed, without trimming or parsing, unlike the add path which sends
            // String.valueOf of a double.
            RequestBody amount = RequestBody.create(MultipartBody.FORM, edtAmountDialog.getText().toString());
            RequestBody reason = RequestBody.create(MultipartBody.FORM, edtReasonDialog.getText().toString());
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));


            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String timeFormatNow =  sdf.format(cal.getTime());

            // Whatever text the date field holds, either the row's date or a picked date, gets the
            // current time appended.
            RequestBody dateTime = RequestBody.create(MultipartBody.FORM, tvDateDialog.getText().toString() + " " + timeFormatNow);

            // On retry this reads the same dialog views again, so it resends whatever they still
            // hold.
            mApp.getRetroFitInterface().updateLabourPayment(userId, paymentId, companyId, workerId, amount, dateTime, projectId,
                    reason).enqueue(mCallbackUpdateLabourPayment);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void onDateFieldClick(View view) {
        showDatePicker(tvDateDialog);
    }

    private boolean validate() {
        // Checks only that the fields are not empty. The amount is not trimmed here, so whitespace
        // alone passes.
        return !TextUtils.isEmpty(tvDateDialog.getText().toString()) && !TextUtils.isEmpty(edtAmountDialog.getText().toString());
    }

    private void showProgressDialog() {
        // The isShowing checks here and in dismissProgressDialog stop a second show or dismiss
        // when requests overlap.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void onUpdatePaymentClick(LinearLayout llMain, View view) {
        if (validate()) {
            // The edit dialog closes before the request, so errors after this point appear on
            // rlMain.
            dialogAddEditPayment.dismiss();
            networkCallUpdateLabourPayment();
        } else {
            // Anchored to the dialog's layout because the dialog stays open on this path.
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
        }
    }

    public void dialogDeleteConfirmation() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        // Reuses the retry prompt's layout. Its texts are replaced below and its description line
        // is hidden.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);

        TextView tvYes = view.findViewById(R.id.tv_yes);
        TextView tvNo = view.findViewById(R.id.tv_no);
        TextView tvAlert = view.findViewById(R.id.tv_alert);
        TextView tvDesc = view.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        // Deletion uses the paymentId set by onDeleteClickListner just before this dialog opened.
        tvYes.setOnClickListener(view1 -> onDeleteConfirmed(dialog, view1));

        tvNo.setOnClickListener(view12 -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The content view is set before show, so the rewritten texts and listeners are in place
        // when the dialog appears.
        dialog.setContentView(view);
        if (!dialog.isShowing())
            dialog.show();
    }

    //--------------------------------------------------- Events -----------------------------------------------------

    private void onDeleteConfirmed(Dialog dialog, View view) {
        // Dismisses the confirmation before the request so the progress dialog is not stacked over
        // it.
        if (dialog.isShowing())
            dialog.dismiss();

        networkCallDeleteLabourPayment();
    }

    //------------------------------------------------ On click -----------------------------------------------------
    @Override
    public void onClick(View v) {
        // Views are compared by reference, matching the three views setListner registered.
        if (v == llPrevious) {
            String currentMonth = tvMonth.getText().toString();
            String[] dateArr = currentMonth.split(" ");
            String monthWord = dateArr[0];
            // Util.monthToDigit turns the label's month name into a number for the comparison
            // below.
            String currentMonthNumber = Util.monthToDigit(monthWord);
            String currentYear = dateArr[1];

            // With no markedDate the previous button always moves back a month.
            if (!TextUtils.isEmpty(markedDate)) {
                String[] dateArrray = markedDate.split("/");
                String month = dateArrray[1];
                int year = Integer.parseInt(dateArrray[2]);
                // The year and the month are compared separately. With markedDate "10/4/Y" and the
                // label "April Y", both 4 >= 4 and Y >= Y hold, so the move is refused.
                if (year >= Integer.parseInt(currentYear) && (Integer.parseInt(month) >= Integer.parseInt(currentMonthNumber))) {
                    String labelOne = context.getResources().getString(R.string.text_worker_join_date_error_one);
                    // A space is added after the first label and before the second only when each
                    // is not empty, so the month word is never doubled-spaced.
                    labelOne = labelOne + (!TextUtils.isEmpty(labelOne) ? " " : "");
                    String labelTwo = context.getResources().getString(R.string.text_worker_join_date_error_two);
                    labelTwo = (TextUtils.isEmpty(labelTwo) ? "" : " ") + labelTwo;
                    Util.showSnackBar(rlMain, labelOne + monthWord + labelTwo, "error", context, 3000);
                } else {
                    setPreviousMonthCalender();
                }
            } else {
                setPreviousMonthCalender();
            }
        } else if (v == llNext) {
            // setNextMonthCalender does nothing when the current month is already shown.
            setNextMonthCalender();
        } else if (v == floatingActionButton) {
            // Opens the add-payment dialog. The edit dialog opens only from a row's edit tap.
            dialogEnterAmount();
        }
    }

    private void showDatePicker(TextViewSFProSemiBold textView) {
        // Changes the JVM-wide default locale, not just this dialog's. Formatters created without
        // an explicit locale then use it.
        Locale.setDefault(getCurrentLocale());

        // The picker opens on today's date, not on the month shown in tvMonth.
        Calendar mCalendar = Calendar.getInstance();
        final int mYear = mCalendar.get(Calendar.YEAR);
        final int mMonth = mCalendar.get(Calendar.MONTH);
        final int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog alertDialog;
        if (getActivity() != null) {
            // DatePicker months are 0-based, so month + 1 is written. The result is day/month/year
            // with no zero padding.
            alertDialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) ->
                    textView.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year)), mYear, mMonth, mDay);
            // No future date can be picked.
            alertDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            alertDialog.show();
        }
    }

    public Locale getCurrentLocale() {
        // Configuration.getLocales exists from API 24. Older versions use the single deprecated
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        parentView = inflater.inflate(R.layout.layout_worker_details_transaction, container, false);
        // Cached here so that findViews, called from onViewCreated, already has a context.
        context = getActivity();
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setBroadcast. The null check covers the case where
        // onViewCreated never ran.
        if (mBroadcastManager != null && mReceiverRefreshTransaction != null)
            mBroadcastManager.unregisterReceiver(mReceiverRefreshTransaction);
    }

    @Override
    public void onDeleteClickListner(PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail mLabourPaymentDetail, int position) {
        // Stored in a field because the request is sent only after the confirmation dialog's yes
        // tap.
        paymentId = mLabourPaymentDetail.getId();
        dialogDeleteConfirmation();
    }

    @Override
    public void onEditClickListner(PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail mLabourPaymentDetail, int position) {
        paymentId = mLabourPaymentDetail.getId();
        // The row's date and amount prefill the edit dialog that opens next.
        paymentDate = mLabourPaymentDetail.getDate();
        paymentAmount = mLabourPaymentDetail.getAmount();
        dialogAddEditPayment();
    }

    @Override
    public void onRetryClickListner(String methodName) {
        // Each case repeats the request with the current field values. An unrecognised name is
        // ignored.
        switch (methodName) {
            case "getPaymentAttendanceHolidayAndWeekoffDetails":
                networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                break;
            case "updateLabourPayment":
                networkCallUpdateLabourPayment();
                break;
            case "deleteLabourPayment":
                networkCallDeleteLabourPayment();
                break;
            case "addLabourPayment":
                networkCallAddLabourPayment();
                break;
        }
    }
}
