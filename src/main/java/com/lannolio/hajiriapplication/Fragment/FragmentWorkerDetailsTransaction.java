/*
 * Shows one worker's payment transactions for a single month and lets the user page between
 * months, add a payment, edit one or delete one. The worker arrives as JSON in the
 * "markAttendance" argument. The calendar field cal picks the month, and setUpCalendarAdapter
 * turns it into the month and year sent to the details request, whose callback fills the list and
 * total through setPojo. Add, update and delete each start from a dialog, keep their inputs in
 * fields and send a multipart request; on success they refetch the month and broadcast
 * "refreshAttendanceCalender". Failed calls go to the application's retry prompt, which calls back
 * onRetryClickListner with a method name that picks the request to resend.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the month arrows and the add button, as the application's
 * retry listener, and as the edit and delete listener for rows of the transaction adapter.
 */
public class FragmentWorkerDetailsTransaction extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterTransactionDetails.OnEditClickListner, AdapterTransactionDetails.OnDeleteClickListner {

    private View parentView;
    private Activity context;
    private RelativeLayout rlMain;
    private TextViewSFProSemiBold tvCost;
    private TextViewSFProSemiBold tvCostLabel;
    private LinearLayout llTotalCost;
    private LinearLayout llPrevious, llNext;
    private RecyclerView rvTransaction;
    private TextViewSFProRegular tvMonth;
    private RelativeLayout rlNoRecords;
    private FloatingActionButton floatingActionButton;
    /**
     * The month being shown. It starts at the current date and the arrow handlers move it one
     * whole month at a time, so its day and time of day never affect what is shown.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Produces the tvMonth text, for example "March 2024". onClick, setNextMonthCalender and
     * showHideNext split that text on the space and read the English month name and the year back
     * out of it.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    /**
     * The 1-based month and the year of cal, set in setUpCalendarAdapter and sent as strings to
     * the details request; with cal in March 2024 they are 3 and 2024.
     */
    private int month, year;
    /**
     * The worker parsed from the "markAttendance" argument. Every request reads its worker id, and
     * the add and edit dialogs read its wage and last-payment fields.
     */
    private PojoGetTodaysPresentLabour.TodaysPresentLabour pojoMarkAttendance;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    /**
     * The marked date from the last successful details response, read as day/month/year in onClick
     * to stop paging back past it. While it is empty, paging back runs with no check.
     */
    private String markedDate = "";
    private Dialog dialogEnterAmount;
    private Dialog dialogAddEditPayment;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * The latest details response. It is cleared before each fetch and set only when the server
     * returns status 1.
     */
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    /**
     * Plugin ids loaded from preferences in onViewCreated. Id "3" makes the add button visible,
     * and the same list is passed to the adapter in setPojo.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * These identify the row picked for edit or delete. The edit and delete requests read
     * paymentId, so a retry resends for the same row; it holds "0" until a row is picked.
     */
    private String paymentId = "0", paymentDate = "", paymentAmount = "";
    /**
     * Kept as fields because networkCallUpdateLabourPayment reads the edit dialog's current values
     * when it sends, including on a retry after the dialog was dismissed.
     */
    private EditTextSFProSemiBold edtAmountDialog;
    private TextViewSFProSemiBold tvDateDialog;
    private EditTextSFProRegular edtReasonDialog;
    /**
     * The amount and date entered in the add dialog. onAddPaymentClick stores them so that
     * networkCallAddLabourPayment, and any retry of it, can send them.
     */
    private double amountToPay = 0.0;
    private String date = "";
    /**
     * Refetches the shown month when the local "refreshTransaction" broadcast arrives. It is
     * registered in setBroadcast and removed in onDestroy.
     */
    private BroadcastReceiver mReceiverRefreshTransaction = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
        }
    };


    /**
     * Handles the month's details. Status 1 stores the body and renders it through setPojo; every
     * other outcome hides the list and total and shows the no-records view before reporting or
     * retrying.
     */
    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails = new Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails>() {

        @Override public void onResponse(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Response<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> response) {

            // Closes the progress dialog if one is showing. The fetch does not open it itself.
            dismissProgressDialog();

            if (response.isSuccessful()) {

                PojoGetPaymentAttendanceHolidayAndWeekoffDetails mpojo = response.body();

                if (mpojo != null) {

                    if (mpojo.getStatus() == 1) {
                        // Stored before setPojo is called, because setPojo reads only this field.
                        mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = mpojo;
                        setPojo();

                    } else {
                        rvTransaction.setVisibility(View.GONE);
                        tvCost.setVisibility(View.GONE);
                        tvCostLabel.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);

                        // A status other than 1 shows the server's message, or a generic one when
                        // that message is empty, and offers no retry.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mpojo.getMessage()) ? mpojo.getMessage() : getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
                    rvTransaction.setVisibility(View.GONE);
                    tvCost.setVisibility(View.GONE);
                    tvCostLabel.setVisibility(View.GONE);
                    rlNoRecords.setVisibility(View.VISIBLE);

                    // An empty body goes to the retry prompt under the name "getKharachiList",
                    // which onRetryClickListner maps back to this same fetch.
                    retryNetworkCall("getKharachiList");
                }

            } else {

                rvTransaction.setVisibility(View.GONE);
                tvCost.setVisibility(View.GONE);
                tvCostLabel.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);

                try {
                    // Any code other than the unauthorized constant offers a retry. The forced
                    // logout runs only when the code is also exactly 401. The try block keeps an
                    // exception from these calls from escaping the callback.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {

                        retryNetworkCall("getKharachiList");

                    } else if (response.code() == 401) {

                        mApp.doForceLogout(context);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        // A transport failure, where no response arrived at all, logs the message, clears the list
        // and offers a retry under the fetch's own name.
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

    /**
     * Handles the edit request. On status 1 it shows the server message or "Success", refetches
     * the month so the list and total show the new values, and broadcasts
     * "refreshAttendanceCalender" to other screens.
     */
    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment = new Callback<PojoUpdateLabourPayment>() {
        @Override
        public void onResponse(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Response<PojoUpdateLabourPayment> response) {

            dismissProgressDialog();

            if (response.isSuccessful()) {

                PojoUpdateLabourPayment mpojo = response.body();

                if (mpojo != null) {

                    if (mpojo.getStatus() == 1) {

                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : "Success", "success", context, 3000);

                        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();

                        // Sent through the application's LocalBroadcastManager, so only receivers
                        // registered inside this app process get it.
                        Intent intent = new Intent("refreshAttendanceCalender");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);

                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {

                    // A retry reuses paymentId and the edit dialog's fields, so the same update is
                    // sent again.
                    retryNetworkCall("updateLabourPayment");

                }

            } else {
                try {
                    // Uses the same split as the details callback: retry unless the code is
                    // unauthorized, and force a logout on 401.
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
     * Handles the delete request. Status 1 refreshes the month and broadcasts, as the edit
     * callback does. A null body or any other status only shows an error snackbar, with no retry.
     */
    private Callback<PojoSuccess> mCallbackDeleteLabourPayment = new Callback<PojoSuccess>() {

        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {

            dismissProgressDialog();

            if (response.isSuccessful()) {

                PojoSuccess mPojoSuccess = response.body();

                if (mPojoSuccess != null && mPojoSuccess.getStatus() == 1) {

                    // The success text falls back to "Success" when the server sends no message.
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ? mPojoSuccess.getMessage() : "Success", "success", context, 3000);

                    networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();

                    Intent intent = new Intent("refreshAttendanceCalender");
                    ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);

                } else {
                    Util.showSnackBar(rlMain, mPojoSuccess != null && !TextUtils.isEmpty(mPojoSuccess.getMessage()) ? mPojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }

            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {

                        // The retry resends the delete for the paymentId still held in the field.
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
     * Handles the add request. Unlike delete, a null body here goes to the retry prompt, which
     * resends amountToPay and date.
     */
    private Callback<PojoSuccess> mCallbackAddLabourPayment = new Callback<PojoSuccess>() {

        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {

            dismissProgressDialog();

            if (response.isSuccessful()) {

                PojoSuccess mResponse = response.body();

                if (mResponse != null) {

                    if (mResponse.getStatus() == 1) {

                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mResponse.getMessage()) ? mResponse.getMessage() : "Success", "success", context, 3000);

                        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();

                        Intent intent = new Intent("refreshAttendanceCalender");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                    } else {

                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mResponse.getMessage()) ? mResponse.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);

                    }
                } else {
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

    /**
     * Only inflates the layout and captures the host activity. Views are bound later in
     * onViewCreated, once pluginIds has been loaded.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_worker_details_transaction, container, false);
        // The activity stored here is the context used by every later dialog, snackbar and
        // request.
        context = getActivity();

        return parentView;
    }

    /**
     * Binds views, sets up the progress dialog, parses the worker and, when the argument is
     * present, loads the current month. pluginIds must already be filled; onViewCreated does that
     * before calling this.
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

        // The add button is shown only when plugin id "3" is enabled.
        if (pluginIds.contains("3"))
            parentView.findViewById(R.id.floating_action_button).setVisibility(View.VISIBLE);
        else
            parentView.findViewById(R.id.floating_action_button).setVisibility(View.GONE);

        // Hidden at the start, so the empty-state view appears only after a response has nothing
        // to show.
        rlNoRecords.setVisibility(View.GONE);
        rvTransaction.setLayoutManager(new LinearLayoutManager(context));

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Without the "markAttendance" argument, no worker is parsed and no month is requested
        // here.
        if (getArguments() != null && getArguments().containsKey("markAttendance")) {

            String jsonData = getArguments().getString("markAttendance", "");

            pojoMarkAttendance = new Gson().fromJson(jsonData, PojoGetTodaysPresentLabour.TodaysPresentLabour.class);

            // The first load: tvMonth gets the current month and the details request goes out.
            setUpCalendarAdapter();
        }

        // Runs after tvMonth is set, because it splits that text into a month name and a year.
        showHideNext();

    }

    /**
     * Row edit and delete listeners are wired to each new adapter in setPojo, not here.
     */
    private void setListner() {
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
    }

    /**
     * Recreates mApp and the progress dialog already set in findViews, then registers for
     * "refreshTransaction" on the app's local broadcast manager. The matching unregister is in
     * onDestroy.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter filter = new IntentFilter("refreshTransaction");
        mBroadcastManager.registerReceiver(mReceiverRefreshTransaction, filter);

    }

    /**
     * Routes the three clickable controls by object identity.
     */
    @Override
    public void onClick(View view) {
        if (view == llPrevious) {
            String previousDate = tvMonth.getText().toString();

            // tvMonth holds "MMMM yyyy", so date[0] is the English month name and date[1] the
            // year; "March 2024" gives "March" and "2024".
            String[] date = previousDate.split(" ");

            // The result is compared as an integer with the marked month below.
            String monthDigit = Util.monthToDigit(date[0]);

            String mCurrentYear = date[1];

            if (!TextUtils.isEmpty(markedDate)) {
                // markedDate is read as day/month/year, so index 1 is the month and index 2 the
                // year.
                String[] currentDate = markedDate.split("/");
                String mCurrentMonth = currentDate[1];

                String mMarkedYear = currentDate[2];

                // Paging back is allowed when the marked year is before the shown year, or the
                // marked month is before the shown month. With a marked date of 10/11/2023 and
                // "December 2023" shown, 11 < 12, so November loads. With "November 2023" shown,
                // both tests fail and the join-date error names November.
                if (!TextUtils.isEmpty(markedDate) && (Integer.parseInt(mMarkedYear) < Integer.parseInt(mCurrentYear) || Integer.parseInt(mCurrentMonth) < Integer.parseInt(monthDigit))) {
                    setPreviousMonthCalender();
                } else {
                    String oneMsg = context.getResources().getString(R.string.text_worker_join_date_error_one);
                    String twoMsg = context.getResources().getString(R.string.text_worker_join_date_error_two);

                    // Builds the message as the first text, then the shown month name, then the
                    // second text. The first space is added only when the first text is non-empty,
                    // and the second only when the second text is non-empty.
                    Util.showSnackBar(rlMain, oneMsg + (!TextUtils.isEmpty(oneMsg) ? " " : "") + date[0] + (!TextUtils.isEmpty(twoMsg) ? " " : "") + twoMsg, "error", context, 3000);
                }
            } else {
                // With no marked date yet, nothing limits how far back the user can go.
                setPreviousMonthCalender();
            }


        } else if (view == llNext) {
            // Forward paging is capped at the current month inside setNextMonthCalender.
            setNextMonthCalender();

        } else if (view == floatingActionButton) {
            dialogEnterAmount();
        }
    }

    /**
     * Renders the stored response. It records the marked date, then either shows the rows with
     * their summed total or switches to the no-records view when the list is null or empty.
     */
    private void setPojo() {
        if (mPojoGetPaymentAttendanceHolidayAndWeekoffDetails != null) {
            markedDate = mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getMarkedDate();

            if (mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails() != null && (mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails().size() > 0)) {


                // A new adapter is built for each response, with this fragment as its edit and
                // delete listener, so row taps reach onEditClickListner and onDeleteClickListner.
                AdapterTransactionDetails adapterTransactionDetails = new AdapterTransactionDetails(context, mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails(), pluginIds);
                adapterTransactionDetails.onEditClickListner(this);
                adapterTransactionDetails.onDeleteClickListner(this);
                rvTransaction.setAdapter(adapterTransactionDetails);

                rvTransaction.setVisibility(View.VISIBLE);
                tvCost.setVisibility(View.VISIBLE);
                tvCostLabel.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);


                // This local shadows the paymentAmount field, which stays untouched here. It sums
                // the amount strings and skips empty ones: "500", "" and "250.5" give 750.5, shown
                // as " 750.5". String.valueOf keeps the decimal, so 700 shows as " 700.0".
                double paymentAmount = 0.0;

                for (int i = 0; i < mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails().size(); i++) {
                    if (!TextUtils.isEmpty(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails().get(i).getAmount()))
                        paymentAmount += Double.parseDouble(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails().get(i).getAmount());
                }

                tvCost.setText(" " + String.valueOf(paymentAmount));
            } else {
                rvTransaction.setVisibility(View.GONE);
                tvCost.setVisibility(View.GONE);
                tvCostLabel.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves forward one month unless the shown month is already the current one, compared by
     * English month name and year. On any day in March 2024, "March 2024" stays put while
     * "February 2024" advances.
     */
    private void setNextMonthCalender() {
        String nextDate = tvMonth.getText().toString();

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);

        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        String month_name = month_date.format(calendar.getTime());

        String[] date = nextDate.split(" ");

        if (!(Integer.parseInt(date[1]) == year && month_name.equals(date[0]))) {
            cal.add(Calendar.MONTH, 1);
            setUpCalendarAdapter();

            showHideNext();
        }

    }

    /**
     * Moves back one month and has no limit of its own; onClick applies the marked-date check
     * before calling it.
     */
    private void setPreviousMonthCalender() {
        cal.add(Calendar.MONTH, -1);
        setUpCalendarAdapter();

        showHideNext();
    }

    /**
     * Every month change goes through this method. It turns cal into the shown label and the month
     * and year fields, then refetches, so the label and the request always describe the same
     * month. Calendar.MONTH is 0-based, hence the + 1.
     */
    private void setUpCalendarAdapter() {

        String month = formatter.format(cal.getTime());
        tvMonth.setText(month);
        this.month = (cal.get(Calendar.MONTH) + 1);
        year = cal.get(Calendar.YEAR);

        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
    }

    /**
     * Loads pluginIds before findViews, because findViews uses them to set the add button's
     * visibility.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class).getPluginIds();
        findViews();
        setListner();
        setBroadcast();
    }

    /**
     * Shows the next arrow unless the shown month is the current one; in that case the arrow
     * becomes INVISIBLE and keeps its space. A year before the current year always shows the
     * arrow, and a later year leaves its visibility unchanged.
     */
    private void showHideNext() {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);

        int digitYear;

        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        String month_name = month_date.format(calendar.getTime());

        // Reads the year from tvMonth, so the label must already hold "MMMM yyyy".
        String[] date = tvMonth.getText().toString().split(" ");

        digitYear = Integer.parseInt(date[1]);


        if (digitYear == year) {
            if (!month_name.equals(date[0])) {
                llNext.setVisibility(View.VISIBLE);
            } else {
                llNext.setVisibility(View.INVISIBLE);
            }
        } else if (digitYear < year) {
            llNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the row's id, date and amount, then opens the edit dialog, which pre-fills from
     * paymentDate and paymentAmount.
     */
    @Override
    public void onEditClickListner(PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail pojo, int position) {
        paymentId = pojo.getId();
        paymentDate = pojo.getDate();
        paymentAmount = pojo.getAmount();

        dialogAddEditPayment();
    }

    /**
     * Only the id is kept; the delete confirmation then sends it.
     */
    @Override
    public void onDeleteClickListner(PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail pojo, int position) {
        paymentId = pojo.getId();

        dialogDeleteConfirmation();
    }

    /**
     * Checks for a missing or already closed dialog, because every callback path calls this.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Passes the method name to the application's retry prompt and registers this fragment to be
     * called back. The name returns through onRetryClickListner.
     */
    private void retryNetworkCall(String methodName) {
        mApp.retryNetworkCall(methodName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Maps each retry name back to its request; "getKharachiList" and
     * "getPaymentAttendanceHolidayAndWeekoffDetails" both refetch the month, and unknown names do
     * nothing. Each request rereads its input fields, so a retry sends whatever they hold at that
     * moment.
     */
    @Override
    public void onRetryClickListner(String methodName) {
        switch (methodName) {
            case "getKharachiList":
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

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Sends a new payment built from amountToPay and date, both set by onAddPaymentClick. Company,
     * user and project ids come from preferences, with "0" as the default. When offline it only
     * shows a snackbar and offers no retry.
     */
    private void networkCallAddLabourPayment() {

        if (NetworkUtils.checkConnectivity(context)) {

            showProgressDialog();

            RequestBody body_company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody body_user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody body_worker_id = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody body_project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            // String.valueOf on the double, so an entered 500 is sent as "500.0".
            RequestBody body_amount = RequestBody.create(MultipartBody.FORM, String.valueOf(amountToPay));

            final Calendar calendar = Calendar.getInstance();
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = timeFormatter.format(calendar.getTime());

            // The picker's day/month/year date gets the current clock time appended, for example
            // "5/3/2024 14:07:09".
            RequestBody date_body = RequestBody.create(MultipartBody.FORM, date + " " + time);

            mApp.getRetroFitInterface().addLabourPayment(body_company_id, body_user_id, body_worker_id, body_amount, date_body, body_project_id).enqueue(mCallbackAddLabourPayment);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }


    /**
     * Deletes the row whose id onDeleteClickListner stored in paymentId. Ids come from
     * preferences, with "0" as the default.
     */
    private void networkCallDeleteLabourPayment() {

        if (NetworkUtils.checkConnectivity(context)) {

            showProgressDialog();

            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody body_id = RequestBody.create(MultipartBody.FORM, paymentId);
            RequestBody worker_id = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());

            mApp.getRetroFitInterface().deleteLabourPayment(user_id, company_id, worker_id, body_id).enqueue(mCallbackDeleteLabourPayment);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Fetches payments for the worker in the month and year fields. It does not open the progress
     * dialog. It clears the stored response first, so only a fresh status-1 body is kept.
     */
    private void networkCallGetPaymentAttendanceHolidayAndWeekoffDetails() {

        if (NetworkUtils.checkConnectivity(context)) {

            mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = null;

            // Month and year go as plain number text, for example "3" and "2024".
            mApp.getRetroFitInterface().getPaymentAttendanceHolidayAndWeekoffDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), String.valueOf(pojoMarkAttendance.getWorkerId()), String.valueOf(month), String.valueOf(year)).enqueue(mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the edit using paymentId and the edit dialog's current date, amount and reason. The
     * amount is sent as typed, not parsed. The date text, whether picked or the pre-filled record
     * date, gets the current time appended.
     */
    private void networkCallUpdateLabourPayment() {

        if (NetworkUtils.checkConnectivity(context)) {

            showProgressDialog();

            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody body_id = RequestBody.create(MultipartBody.FORM, paymentId);
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody worker_id = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody amount = RequestBody.create(MultipartBody.FORM, edtAmountDialog.getText().toString());
            RequestBody reason = RequestBody.create(MultipartBody.FORM, edtReasonDialog.getText().toString());
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = timeFormatter.format(Calendar.getInstance().getTime());
            RequestBody date = RequestBody.create(MultipartBody.FORM, tvDateDialog.getText().toString() + " " + time);

            mApp.getRetroFitInterface().updateLabourPayment(user_id, body_id, company_id, worker_id, amount, date, project_id, reason).enqueue(mCallbackUpdateLabourPayment);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }


    /**
     * Builds a new add-payment dialog on each open. It shows the worker's wage, due amount and
     * last withdrawal from pojoMarkAttendance, together with the project currency.
     */
    private void dialogEnterAmount() {

        dialogEnterAmount = new Dialog(context, R.style.DialogTheme);

        dialogEnterAmount.setContentView(R.layout.dialog_enter_amount_transaction);

        final LinearLayout llMain = dialogEnterAmount.findViewById(R.id.ll_main);
        final TextViewSFProRegular tvTitle = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri_label);
        final TextViewSFProSemiBold tvDailyHajiri = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri);
        final TextViewSFProSemiBold tvDueAmount = dialogEnterAmount.findViewById(R.id.tv_due_amount);
        final TextViewSFProRegular tvLastWithdrawalLabel = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal_label);
        final TextViewSFProSemiBold tvLastWithdrawal = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal);
        final TextViewSFProSemiBold tvDate = dialogEnterAmount.findViewById(R.id.tv_date);
        final EditTextSFProRegular edtAmount = dialogEnterAmount.findViewById(R.id.edt_amount);
        final TextViewSFProRegular tvPay = dialogEnterAmount.findViewById(R.id.tv_pay);
        final TextViewSFProRegular tvCancel = dialogEnterAmount.findViewById(R.id.tv_cancel);

        // The stored currency string is passed through Html.fromHtml, so any HTML entities in it
        // appear as characters.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tvDate);
            }
        });

        // Wage type "1" gets the monthly label; any other value gets the daily one.
        if (pojoMarkAttendance.getWageType().equalsIgnoreCase("1")) {
            tvTitle.setText(context.getResources().getString(R.string.text_monthly_hajiri_label));
        } else {
            tvTitle.setText(context.getResources().getString(R.string.text_daily_hajiri_label));
        }

        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPaymentDate())) {
            tvLastWithdrawalLabel.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " (" + pojoMarkAttendance.getLastPaymentDate() + ")");
        }

        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPayment())) {
            // Amounts are grouped with no decimals. DecimalFormat rounds half-even, so 1234567.8
            // shows as "1,234,568".
            tvLastWithdrawal.setText(currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getLastPayment())));
        }

        // A missing daily wage shows as the currency followed by " 0.00".
        tvDailyHajiri.setText(!TextUtils.isEmpty(pojoMarkAttendance.getDailyWage()) ? (currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getDailyWage()))) : (currency + " 0.00"));

        if (!TextUtils.isEmpty(pojoMarkAttendance.getDueAmount()))
            tvDueAmount.setText(currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getDueAmount())));

        // Reset on each open; onAddPaymentClick sets it again before any request.
        amountToPay = 0.0;

        tvPay.setOnClickListener(v -> onAddPaymentClick(tvDate, edtAmount, llMain, v));


        tvCancel.setOnClickListener(this::onCancelAmountClick);

        // Tapping outside the dialog or pressing back dismisses it without sending anything.
        dialogEnterAmount.setCanceledOnTouchOutside(true);
        dialogEnterAmount.setCancelable(true);

        if (!dialogEnterAmount.isShowing())
            dialogEnterAmount.show();
    }

    private void onCancelAmountClick(View view) {
        if (dialogEnterAmount.isShowing()) {
            dialogEnterAmount.dismiss();
        }
    }

    /**
     * Checks the date first, then the amount, and reports the first missing one inside the
     * dialog's own layout. Only when both are present does it close the dialog, store amountToPay
     * and date, and send.
     */
    private void onAddPaymentClick(TextViewSFProSemiBold tvDate, EditTextSFProRegular edtAmount, LinearLayout llMain, View view) {
        if (!TextUtils.isEmpty(tvDate.getText().toString().trim())) {

            if (!TextUtils.isEmpty(edtAmount.getText().toString())) {
                dialogEnterAmount.dismiss();
                amountToPay = Double.parseDouble(edtAmount.getText().toString().trim());

                date = tvDate.getText().toString();

                networkCallAddLabourPayment();

            } else {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_amount), "error", context, 3000);
            }


        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_select_date), "error", context, 3000);
        }
    }


    /**
     * Reuses the retry dialog layout as a yes/no confirmation with the description hidden. Yes
     * closes it and sends the delete for paymentId; no only closes it.
     */
    public void dialogDeleteConfirmation() {

        Dialog dialogAddRetry = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);

        final TextViewSFProRegular tvYes = view.findViewById(R.id.tv_yes);
        final TextViewSFProRegular tvNo = view.findViewById(R.id.tv_no);
        final TextViewSFProRegular tvAlert = view.findViewById(R.id.tv_alert);
        final TextViewSFProRegular tvDesc = view.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);

        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(v -> onDeleteConfirmClick(dialogAddRetry, v));

        tvNo.setOnClickListener(v -> {
            if (dialogAddRetry.isShowing()) {
                dialogAddRetry.dismiss();
            }
        });

        dialogAddRetry.setCanceledOnTouchOutside(true);
        dialogAddRetry.setCancelable(true);
        // The view is inflated separately and configured before being set as content.
        dialogAddRetry.setContentView(view);
        if (!dialogAddRetry.isShowing())
            dialogAddRetry.show();
    }

    private void onDeleteConfirmClick(Dialog dialogAddRetry, View view) {
        if (dialogAddRetry.isShowing()) {
            dialogAddRetry.dismiss();
        }

        networkCallDeleteLabourPayment();
    }

    /**
     * Builds the edit dialog, pre-filled with the picked row's date and amount. Its date, amount
     * and reason views are kept in fields for validate and networkCallUpdateLabourPayment.
     */
    private void dialogAddEditPayment() {

        dialogAddEditPayment = new Dialog(context, R.style.DialogTheme);

        dialogAddEditPayment.setContentView(R.layout.dialog_add_edit_payment);

        final LinearLayout llMain = dialogAddEditPayment.findViewById(R.id.ll_main);
        final TextViewSFProSemiBold tvHeading = dialogAddEditPayment.findViewById(R.id.tv_header);
        final TextViewSFProRegular tvLastWithdrawal = dialogAddEditPayment.findViewById(R.id.tv_last_withdrawal);
        tvDateDialog = dialogAddEditPayment.findViewById(R.id.tv_date);
        edtAmountDialog = dialogAddEditPayment.findViewById(R.id.edt_amount);
        edtReasonDialog = dialogAddEditPayment.findViewById(R.id.edt_reason);
        final TextViewSFProRegular tvUpdate = dialogAddEditPayment.findViewById(R.id.tv_update);

        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        // The last withdrawal is shown only when both its amount and its date exist, as the label,
        // then the currency and grouped amount, then "on" and the date.
        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPaymentDate()) && !TextUtils.isEmpty(pojoMarkAttendance.getLastPayment())) {
            tvLastWithdrawal.setVisibility(View.VISIBLE);
            String paymentAmount = new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getLastPayment()));
            tvLastWithdrawal.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " " + currency + " " + paymentAmount + " on " + pojoMarkAttendance.getLastPaymentDate());
        } else {
            tvLastWithdrawal.setVisibility(View.GONE);
        }

        // A null date or amount on the record leaves the field empty, and validate then rejects
        // it.
        tvDateDialog.setText(paymentDate);
        edtAmountDialog.setText(paymentAmount);

        tvDateDialog.setOnClickListener(v -> onDateFieldClick(v));

        tvUpdate.setOnClickListener(v -> onSavePaymentClick(llMain, v));

        dialogAddEditPayment.setCanceledOnTouchOutside(true);
        dialogAddEditPayment.setCancelable(true);

        if (!dialogAddEditPayment.isShowing())
            dialogAddEditPayment.show();
    }

    /**
     * Closes the dialog and sends only when validate passes; otherwise the dialog stays open and
     * shows an error.
     */
    private void onSavePaymentClick(LinearLayout llMain, View view) {
        if (validate()) {
            dialogAddEditPayment.dismiss();

            networkCallUpdateLabourPayment();
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
        }
    }

    private void onDateFieldClick(View v) {
        showDatePicker(tvDateDialog);
    }

    /**
     * Returns the first locale of the app configuration: from the locale list on API 24 and later,
     * or from the single deprecated field before that.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return getResources().getConfiguration().getLocales().get(0);
        else
            //noinspection deprecation
            return getResources().getConfiguration().locale;
    }

    /**
     * Requires a date and an amount; the reason may be empty.
     */
    private boolean validate() {

        if (TextUtils.isEmpty(tvDateDialog.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(edtAmountDialog.getText().toString())) {
            return false;
        }

        return true;

    }

    /**
     * Opens a date picker set to today and limited to the range from two months back up to now. It
     * writes the choice into the given view as day/month/year without zero padding, for example
     * 5/3/2024.
     */
    private void showDatePicker(TextViewSFProSemiBold tvDate) {

        // Sets the process-wide default locale, not just this picker's. Every later
        // SimpleDateFormat built without an explicit locale uses it.
        Locale.setDefault(getCurrentLocale());

        final Calendar calendar = Calendar.getInstance();

        final int oldYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so oldMonth is 1-based; the picker is given oldMonth - 1 to
        // undo this.
        final int oldMonth = calendar.get(Calendar.MONTH) + 1;
        final int oldDay = calendar.get(Calendar.DAY_OF_MONTH);


        if (getActivity() != null) {

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> {
                // The picker's month is 0-based, hence month + 1.
                tvDate.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year));
            }, oldYear, oldMonth - 1, oldDay);

            // No locale is given, so it uses the default set just above.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

            try {
                // oldMonth and MM are both 1-based, so oldMonth - 2 is two months back: on 15 May
                // 2024 it parses "15/3/2024". The default lenient parsing rolls months below 1
                // into the previous year, so on 15 February 2024 "15/0/2024" becomes 15 December
                // 2023.
                Date date = simpleDateFormat.parse(oldDay + "/" + (oldMonth - 2) + "/" + oldYear);
                datePickerDialog.getDatePicker().setMinDate(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // No date after the current moment can be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
    }

    /**
     * Unregisters the refresh receiver added in setBroadcast, so the app's broadcast manager stops
     * calling into this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBroadcastManager != null) {
            if (mReceiverRefreshTransaction != null)
                mBroadcastManager.unregisterReceiver(mReceiverRefreshTransaction);
        }
    }
}
