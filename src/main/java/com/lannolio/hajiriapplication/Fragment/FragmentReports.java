/*
 * Runs a reports screen that shows, for one year at a time, which months have attendance, payment
 * or per-worker data, and lets the user download a month's report as a PDF. On start, and again
 * when the year or tab changes, a month-summary request is sent for the selected year. When the
 * chain flag is set, its success triggers a per-worker request, and only after that are the month
 * cells re-marked for the selected tab. Tapping a marked or unmarked month sends one of three
 * download requests, chosen by the selected tab, and hands the returned file URL to FileSaveTask
 * for saving under a "Hajiri" folder in the external cache. The year, the selected worker id, the
 * last tapped month and the two cached responses are fields shared by all these paths. Failures go
 * through the application's retry prompt, which calls back into this fragment with a string key.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterMonth;
import com.lannolio.hajiriapplication.Adapter.AdapterReportType;
import com.lannolio.hajiriapplication.Adapter.AdapterWorkerList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetAttendanceAndPaymentMonth;
import com.lannolio.hajiriapplication.Pojo.PojoGetWorkersAttendanceAndPaymentMonth;
import com.lannolio.hajiriapplication.Pojo.PojoMonths;
import com.lannolio.hajiriapplication.Pojo.PojoReportType;
import com.lannolio.hajiriapplication.Pojo.PojoReports;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment behind the reports tab that acts as listener for its report-type row, month grid, year
 * arrows, worker picker and the application's retry prompt, so every user action and retry lands
 * in one of its callback methods.
 */
public class FragmentReports extends Fragment implements AdapterReportType.OnItemClickListner, View.OnClickListener, AdapterMonth.OnItemClickListnerMonths, MyApplication.OnRetryClickListner, AdapterWorkerList.OnSupplierClickListner {
    /**
     * Root view inflated in onCreateView; findViews looks every widget up in it, so it must run
     * after inflation.
     */
    private View parentView;
    /**
     * Host activity captured in onCreateView and used for resources, dialogs, adapters,
     * connectivity checks and the cache directory.
     */
    private Activity context;
    private LinearLayout llYear, llPrevious, llNext;
    private RecyclerView rvReportType, rvMonths;
    private AdapterReportType adapterReportType;
    /**
     * Three tabs in fixed order: 0 attendance, 1 payment, 2 worker wise. The switch statements in
     * the callbacks and in onClick map these indexes to report keys, so the order must not change.
     */
    private ArrayList<PojoReportType> pojoReportTypes = new ArrayList<>();
    /**
     * Twelve month cells with ids 1 to 12, rebuilt on every setReportMonthData call; a cell's
     * selected flag marks a month that has data for the current tab and year.
     */
    private ArrayList<PojoMonths> pojoMonths = new ArrayList<>();
    private TextViewSFProRegular tvYear;
    private TextViewSFProSemiBold tvSelectWorker;
    private AdapterMonth adapterMonth;
    private AppCompatImageView aciPreviousMonth, aciNextMonth;
    /**
     * Holds the year being browsed; Previous and Next add or subtract one year here and then
     * re-derive selectedYear from it, so the two always move together.
     */
    private Calendar calander;
    /**
     * Four-digit year string sent with every summary and download request and shown in tvYear.
     */
    private String selectedYear;
    private RelativeLayout rlMain;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    /**
     * Last successful month-summary response; setReportType reads its attendance and payment month
     * lists for tabs 0 and 1.
     */
    private PojoGetAttendanceAndPaymentMonth mPojoGetAttendanceAndPaymentMonth;
    /**
     * Last successful per-worker response; feeds the worker picker dialog and the month marking
     * for tab 2.
     */
    private PojoGetWorkersAttendanceAndPaymentMonth mPojoGetWorkersAttendanceAndPaymentMonth;
    /**
     * When true, a successful summary response chains the per-worker request before the months are
     * re-marked. It is true for the first load and for tab 2, and false for tabs 0 and 1.
     */
    private boolean isToCallWorkerWise = true;
    /**
     * Index of the selected tab, used to choose the download endpoint and file prefix when a month
     * is tapped; it starts at 0 to match the preselected Attendance tab.
     */
    private int reportType = 0;
    /**
     * Worker id for worker-wise marking and downloads; stays "0" until a worker is picked in the
     * dialog, and is compared with worker ids ignoring case.
     */
    private String selectedWorkerId = "0";
    private Dialog dialogWorkerList;
    private AdapterWorkerList adapterWorkerList;
    /**
     * Zero-based position of the last tapped month, kept so a retry or a permission result can
     * replay the same download.
     */
    private int mPos = 0;

    /**
     * Earliest year the Previous arrow may reach on the attendance and worker-wise tabs; read from
     * preferences as a string defaulting to "0", so with no stored value every earlier year passes
     * the check.
     */
    private int attendanceWorkerStartYear = 0;
    /**
     * Earliest year the Previous arrow may reach on the payment tab, read the same way and also
     * defaulting to 0.
     */
    private int paymentStartYear = 0;

    /**
     * Re-initialises the application's scanner against the current activity; posted five seconds
     * after onCreateView uninitialises it.
     */
    private void initScannerDelayed(MyApplication application) {
        application.initScanner(getActivity());
    }

    /**
     * Closes the progress dialog only while it is showing, so every callback branch can call this
     * without checking first.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds the widgets and sets up the screen's starting state: layout managers, hidden worker
     * selector, dashboard menu state, progress dialog, current year, stored start years, Next
     * visibility and layout direction. The start years must be read before any Previous tap is
     * checked against them.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        llYear = parentView.findViewById(R.id.ll_year);
        llPrevious = parentView.findViewById(R.id.ll_previous);
        tvYear = parentView.findViewById(R.id.tv_year);
        tvSelectWorker = parentView.findViewById(R.id.tv_select_worker);
        llNext = parentView.findViewById(R.id.ll_next);
        rvReportType = parentView.findViewById(R.id.rv_report_type);
        rvMonths = parentView.findViewById(R.id.rv_months);
        aciPreviousMonth = parentView.findViewById(R.id.aci_previous_month);
        aciNextMonth = parentView.findViewById(R.id.aci_next_month);

        // Report types lie in one horizontal row; the months use a two-column grid, so the twelve
        // cells form six rows.
        rvReportType.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvMonths.setLayoutManager(new GridLayoutManager(context, 2));

        // The application object supplies the Retrofit interface, the retry prompt and forced
        // logout.
        mApp = (MyApplication) context.getApplicationContext();

        // The worker selector only appears once tab 2 is chosen in onItemClickListner.
        tvSelectWorker.setVisibility(View.GONE);

        // The cast assumes the host is ActivityDashboard; any other host would throw
        // ClassCastException. Here the dashboard filter icon is hidden and the Reports menu entry
        // is highlighted.
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).setReportsMenuSelected();
        }

        // Not cancelable, so the user cannot close it while a request is pending; only
        // dismissProgressDialog closes it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // Formatting with Locale.ENGLISH yields ASCII digits, which Integer.parseInt in
        // showHideNext and onClick needs whatever the app language is.
        calander = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        selectedYear = simpleDateFormat.format(calander.getTime());
        tvYear.setText(selectedYear);

        // Integer.parseInt throws NumberFormatException if the stored value is not a whole number,
        // so these preferences must hold digits or be absent.
        this.attendanceWorkerStartYear = Integer.parseInt(PrefHelper.getString("attendance_worker_start_year", "0"));
        this.paymentStartYear = Integer.parseInt(PrefHelper.getString("payment_start_year", "0"));
        // Called with selectedYear equal to the current year, so Next starts hidden.
        showHideNext();
        setLTRLayout();
    }

    /**
     * Handles the month-summary response. On status 1 with details it caches the body, then either
     * chains the per-worker request, keeping the dialog up, or closes the dialog and re-marks the
     * selected tab's months. A non-1 status or missing details shows the server message, or a
     * generic one when that is empty. A null body or a non-unauthorised HTTP error opens the retry
     * prompt, and an unauthorised code forces logout.
     */
    private Callback<PojoGetAttendanceAndPaymentMonth> mCallbackGetAttendanceAndPaymentMonth = new Callback<PojoGetAttendanceAndPaymentMonth>() {
        @Override
        public void onResponse(Call<PojoGetAttendanceAndPaymentMonth> call, Response<PojoGetAttendanceAndPaymentMonth> response) {
            if (response.isSuccessful()) {
                PojoGetAttendanceAndPaymentMonth body = response.body();
                if (body != null) {
                    if (body.getStatus() != 1) {
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                        dismissProgressDialog();
                    } else {
                        if (body.getDetails() != null) {
                            mPojoGetAttendanceAndPaymentMonth = body;

                            // Chaining here makes sure the per-worker cache is filled before any
                            // tab is re-marked, because that callback re-marks the selected tab
                            // itself.
                            if (isToCallWorkerWise) {
                                networkCallGetWorkersAttendanceAndPaymentMonth();
                            } else {
                                dismissProgressDialog();
                                // Only one tab is selected at a time because onItemClickListner
                                // clears the others, so exactly one case runs.
                                for (int i = 0; i < pojoReportTypes.size(); i++) {
                                    if (pojoReportTypes.get(i).isSelected()) {
                                        switch (i) {
                                            case 0:
                                                setReportType("attendance");
                                                break;
                                            case 1:
                                                setReportType("payment");
                                                break;
                                            case 2:
                                                setReportType("workerWise");
                                                break;
                                        }
                                    }
                                }
                            }
                        } else {
                            dismissProgressDialog();
                            Util.showSnackBar(rlMain, (!TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                        }
                    }
                } else {
                    dismissProgressDialog();
                    // A successful HTTP reply with no parsable body is treated like a network
                    // failure and offered for retry.
                    retryNetworkCall("getAttendanceAndPaymentMonth");
                }
            } else {
                dismissProgressDialog();
                try {
                    // Logout only happens when the code matches
                    // ConstantCodes.UNAUTHORIZED_STATUS_CODE and is also 401; every other error
                    // code gets the retry prompt.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getAttendanceAndPaymentMonth");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<PojoGetAttendanceAndPaymentMonth> call, Throwable t) {
            // Covers transport errors such as a timeout or no route; the message is logged, the
            // dialog closed and a retry offered under the same key.
            Logger.printLog("OkHttp", "getAttendanceAndPaymentMonth : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAttendanceAndPaymentMonth");
        }
    };

    /**
     * Sends the month-summary request for selectedYear with company, user and project ids from
     * preferences, each defaulting to "0". When offline, only a snackbar is shown and no dialog is
     * opened.
     */
    private void networkCallGetAttendanceAndPaymentMonth() {
        if (NetworkUtils.checkConnectivity(context)) {
            // Shown before enqueueing; the callback, or the chained worker callback, is what
            // closes it.
            showProgressDialog();
            Call<PojoGetAttendanceAndPaymentMonth> call = mApp.getRetroFitInterface().getAttendanceAndPaymentMonth(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), selectedYear);
            call.enqueue(mCallbackGetAttendanceAndPaymentMonth);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Handles the per-worker response. The dialog is closed first on every response, which also
     * ends the dialog left open by a chained summary request. On status 1 with details the list is
     * cached and the selected tab's months are re-marked; errors follow the same snackbar, retry
     * and logout rules as the summary callback.
     */
    private Callback<PojoGetWorkersAttendanceAndPaymentMonth> mCallbackGetWorkersAttendanceAndPaymentMonth = new Callback<PojoGetWorkersAttendanceAndPaymentMonth>() {
        @Override
        public void onResponse(Call<PojoGetWorkersAttendanceAndPaymentMonth> call, Response<PojoGetWorkersAttendanceAndPaymentMonth> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetWorkersAttendanceAndPaymentMonth body = response.body();
                if (body != null) {
                    if (body.getStatus() != 1) {
                        Util.showSnackBar(rlMain, (TextUtils.isEmpty(body.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : body.getMessage()), "error", context, 3000);
                    } else {
                        if (body.getDetails() != null) {
                            mPojoGetWorkersAttendanceAndPaymentMonth = body;

                            // Same tab-to-key mapping as the summary callback, run here because
                            // this is the last step of the chained load.
                            for (int i = 0; i < pojoReportTypes.size(); i++) {
                                if (pojoReportTypes.get(i).isSelected()) {
                                    switch (i) {
                                        case 0:
                                            setReportType("attendance");
                                            break;
                                        case 1:
                                            setReportType("payment");
                                            break;
                                        case 2:
                                            setReportType("workerWise");
                                            break;
                                    }
                                }
                            }
                        } else {
                            Util.showSnackBar(rlMain, (TextUtils.isEmpty(body.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : body.getMessage()), "error", context, 3000);
                        }
                    }
                } else {
                    // Retried under its own key, so onRetryClickListner re-sends only this request
                    // and not the summary.
                    retryNetworkCall("getWorkersAttendanceAndPaymentMonth");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getWorkersAttendanceAndPaymentMonth");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<PojoGetWorkersAttendanceAndPaymentMonth> call, Throwable t) {
            Logger.printLog("OkHttp", "getWorkersAttendanceAndPaymentMonth : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getWorkersAttendanceAndPaymentMonth");
        }
    };

    /**
     * No progress dialog is shown here. When this is chained from the month-summary callback, the
     * dialog opened for that request stays up until this request's callback dismisses it, or until
     * it is dismissed here when offline. A retry that calls this directly runs without one.
     */
    private void networkCallGetWorkersAttendanceAndPaymentMonth() {
        if (NetworkUtils.checkConnectivity(context)) {
            // Takes the same four arguments as the summary request, so both caches describe the
            // same year and project.
            Call<PojoGetWorkersAttendanceAndPaymentMonth> call = mApp.getRetroFitInterface().getWorkersAttendanceAndPaymentMonth(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), selectedYear);
            call.enqueue(mCallbackGetWorkersAttendanceAndPaymentMonth);
        } else {
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a new worker picker dialog on each call, over the cached per-worker list. The search
     * field is hidden behind the title until the title is tapped, typing filters the adapter, and
     * picking a worker reaches onSupplierClickListner. The cached per-worker response must be
     * non-null with details; onClick checks this before calling.
     */
    private void openWorkerList() {
        dialogWorkerList = new Dialog(context, R.style.DialogTheme);
        dialogWorkerList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogWorkerList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogWorkerList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogWorkerList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogWorkerList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogWorkerList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogWorkerList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        // Tapping the title swaps it for the search field.
        llTitle.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        // Each touch on the search field asks for the soft keyboard; returning false lets the
        // field still handle the touch for focus and cursor placement.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                // right-hand drawable.
                final int DRAWABLE_RIGHT = 2;
                // A touch on the right drawable clears and closes the search field
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    // The touch x is measured from the field's left edge. With a width of 400 and
                    // a drawable 48 wide, any x of 352 or more counts as a tap on the drawable.
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
                // Not consuming the event keeps the field's normal touch handling after the clear.
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter field is assigned further down in this method, so the null check
                // guards it; the whole query text is passed to the adapter's filter after every
                // edit.
                if (adapterWorkerList != null) {
                    adapterWorkerList.getFilter().filter(s.toString());
                }
            }
        });


        // The title is set from a string resource, so it follows the app language.
        tvTitle.setText(context.getResources().getString(R.string.text_select_worker));

        // The adapter is built over the cached details list and also receives the RecyclerView and
        // the no-records view.
        adapterWorkerList = new AdapterWorkerList(context, mPojoGetWorkersAttendanceAndPaymentMonth.getDetails(), rvList, tvNoRecords);
        adapterWorkerList.onSupplierClickListner(this);
        // With an empty list the adapter is never attached and only the no-records text shows.
        if (mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            rvList.setAdapter(adapterWorkerList);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        // Cancel on outside touch and back are enabled after show; closing this way leaves
        // selectedWorkerId unchanged.
        dialogWorkerList.show();
        dialogWorkerList.setCanceledOnTouchOutside(true);
        dialogWorkerList.setCancelable(true);
    }

    /**
     * Asks the application to show its retry prompt for the given key and registers this fragment
     * to receive it. The key must match one of the cases in onRetryClickListner, or the retry does
     * nothing.
     */
    private void retryNetworkCall(String retryType) {
        mApp.retryNetworkCall(retryType, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Sets the layout direction from the saved language: Arabic gets right-to-left with both month
     * arrows mirrored 180 degrees around the Y axis, any other language left-to-right with no
     * rotation. setLayoutDirection needs API 17, so older devices skip this.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String currentLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (currentLanguage.equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                aciPreviousMonth.setRotationY(180);
                aciNextMonth.setRotationY(180);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                aciPreviousMonth.setRotationY(0);
                aciNextMonth.setRotationY(0);
            }
        }
    }

    /**
     * Only the two year arrows and the worker selector are wired here; tab and month taps come
     * through the adapters' listeners.
     */
    private void setListners() {
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        tvSelectWorker.setOnClickListener(this);
    }

    /**
     * Creates the three tabs with Attendance preselected and attaches a new adapter; the labels
     * are fixed English strings.
     */
    private void setReportTypeData() {
        PojoReportType pojoReportType = new PojoReportType("Attendance", true);
        PojoReportType pojoReportType1 = new PojoReportType("Payment", false);
        PojoReportType pojoReportType2 = new PojoReportType("Worker wise", false);

        // Clearing first keeps the list at exactly three entries if this runs again.
        pojoReportTypes.clear();

        pojoReportTypes.add(pojoReportType);
        pojoReportTypes.add(pojoReportType1);
        pojoReportTypes.add(pojoReportType2);

        adapterReportType = new AdapterReportType(context, pojoReportTypes);
        adapterReportType.onItemClickListner(this);
        rvReportType.setAdapter(adapterReportType);

        // Tab 0 is already marked selected, so the guard in onItemClickListner returns without
        // effect; the first fetch is sent from onViewCreated instead.
        onItemClickListner(0);
    }

    /**
     * Rebuilds all twelve month cells unselected and attaches a fresh adapter. Grid position p
     * holds month id p + 1, which onItemClickListnerMonths relies on when it sends the month
     * number.
     */
    private void setReportMonthData() {
        PojoMonths pojoMonths0 = new PojoMonths(1, "January", false);
        PojoMonths pojoMonths1 = new PojoMonths(2, "February", false);
        PojoMonths pojoMonths2 = new PojoMonths(3, "March", false);
        PojoMonths pojoMonths3 = new PojoMonths(4, "April", false);
        PojoMonths pojoMonths4 = new PojoMonths(5, "May", false);
        PojoMonths pojoMonths5 = new PojoMonths(6, "June", false);
        PojoMonths pojoMonths6 = new PojoMonths(7, "July", false);
        PojoMonths pojoMonths7 = new PojoMonths(8, "August", false);
        PojoMonths pojoMonths8 = new PojoMonths(9, "September", false);
        PojoMonths pojoMonths9 = new PojoMonths(10, "October", false);
        PojoMonths pojoMonths10 = new PojoMonths(11, "November", false);
        PojoMonths pojoMonths11 = new PojoMonths(12, "December", false);

        pojoMonths.clear();

        pojoMonths.add(pojoMonths0);
        pojoMonths.add(pojoMonths1);
        pojoMonths.add(pojoMonths2);
        pojoMonths.add(pojoMonths3);
        pojoMonths.add(pojoMonths4);
        pojoMonths.add(pojoMonths5);
        pojoMonths.add(pojoMonths6);
        pojoMonths.add(pojoMonths7);
        pojoMonths.add(pojoMonths8);
        pojoMonths.add(pojoMonths9);
        pojoMonths.add(pojoMonths10);
        pojoMonths.add(pojoMonths11);

        // A new adapter on each call means any earlier marks are dropped; setReportType re-marks
        // months after calling this.
        adapterMonth = new AdapterMonth(context, pojoMonths);
        adapterMonth.onItemClickListnerMonths(this);
        rvMonths.setAdapter(adapterMonth);
    }

    /**
     * Clears the month grid, then marks the months that have data for the given key from the
     * cached responses. Attendance and payment read the month summary: an attendance list of 1 and
     * 3 marks January and March. Worker wise reads the per-worker list and marks the months of the
     * worker whose id matches selectedWorkerId. Unknown keys leave every month unmarked.
     */
    private void setReportType(String reportType) {
        setReportMonthData();
        switch (reportType) {
            case "attendance":
                // A missing cache or an empty month list skips marking, so the grid stays all
                // unselected.
                if (mPojoGetAttendanceAndPaymentMonth != null && mPojoGetAttendanceAndPaymentMonth.getDetails() != null && mPojoGetAttendanceAndPaymentMonth.getDetails().getAttendanceMonths() != null && mPojoGetAttendanceAndPaymentMonth.getDetails().getAttendanceMonths().size() > 0) {
                    for (int i = 0; i < mPojoGetAttendanceAndPaymentMonth.getDetails().getAttendanceMonths().size(); i++) {
                        if (pojoMonths != null && pojoMonths.size() > 0) {
                            for (int j = 0; j < pojoMonths.size(); j++) {
                                // Each returned month number is matched against every cell id from
                                // 1 to 12, so a value outside that range marks nothing.
                                if (mPojoGetAttendanceAndPaymentMonth.getDetails().getAttendanceMonths().get(i) == pojoMonths.get(j).getId()) {
                                    pojoMonths.get(j).setSelected(true);
                                }
                            }
                        }
                    }
                }
                break;
            case "payment":
                if (mPojoGetAttendanceAndPaymentMonth != null && mPojoGetAttendanceAndPaymentMonth.getDetails() != null && mPojoGetAttendanceAndPaymentMonth.getDetails().getPaymentMonths() != null && mPojoGetAttendanceAndPaymentMonth.getDetails().getPaymentMonths().size() > 0) {
                    for (int i = 0; i < mPojoGetAttendanceAndPaymentMonth.getDetails().getPaymentMonths().size(); i++) {
                        if (pojoMonths != null && pojoMonths.size() > 0) {
                            for (int j = 0; j < pojoMonths.size(); j++) {
                                if (mPojoGetAttendanceAndPaymentMonth.getDetails().getPaymentMonths().get(i) == pojoMonths.get(j).getId()) {
                                    pojoMonths.get(j).setSelected(true);
                                }
                            }
                        }
                    }
                }
                break;
            case "workerWise":
                // Every worker is scanned. With selectedWorkerId still "0" and no worker carrying
                // that id, no cell is marked.
                if (mPojoGetWorkersAttendanceAndPaymentMonth != null && mPojoGetWorkersAttendanceAndPaymentMonth.getDetails() != null) {
                    for (int i = 0; i < mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().size(); i++) {
                        if (mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getWorkerId().equalsIgnoreCase(selectedWorkerId)) {
                            // The matching worker is also flagged selected, so the picker shows
                            // the current choice when it opens again.
                            mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).setSelected(true);
                            // Attendance and payment months are merged: attendance 2 with payment
                            // 2 and 5 marks February and May, and a month in both lists is simply
                            // marked once.
                            for (int j = 0; j < mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getAttendanceMonths().size(); j++) {
                                if (pojoMonths != null && pojoMonths.size() > 0) {
                                    for (int k = 0; k < pojoMonths.size(); k++) {
                                        if (mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getAttendanceMonths().get(j) == pojoMonths.get(k).getId()) {
                                            pojoMonths.get(k).setSelected(true);
                                        }
                                    }
                                }
                            }
                            for (int j = 0; j < mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getPaymentMonths().size(); j++) {
                                if (pojoMonths != null && pojoMonths.size() > 0) {
                                    for (int k = 0; k < pojoMonths.size(); k++) {
                                        if (mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getPaymentMonths().get(j) == pojoMonths.get(k).getId()) {
                                            pojoMonths.get(k).setSelected(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The month adapter is refreshed here so the marks made above are redrawn.
                if (adapterMonth != null) {
                    adapterMonth.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Showing only when not already visible keeps a chained request, or a repeated tap, from
     * stacking a second dialog.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hides Next while the browsed year equals the device's current year, so browsing cannot go
     * past it; INVISIBLE keeps the arrow's space so the header does not shift. An empty
     * selectedYear leaves the arrow as it is.
     */
    private void showHideNext() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String systemCurrentYear = simpleDateFormat.format(Calendar.getInstance().getTime());

        if (!TextUtils.isEmpty(selectedYear)) {
            if (Integer.parseInt(selectedYear) == Integer.parseInt(systemCurrentYear)) {
                llNext.setVisibility(View.INVISIBLE);
            } else {
                llNext.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates the layout and records the host activity. The application's scanner is
     * uninitialised at once and re-initialised five seconds later through a Handler on the main
     * thread's looper.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_reports, container, false);

        context = getActivity();

        if (getActivity() != null) {
            MyApplication application = (MyApplication) context.getApplicationContext();
            application.UnInitScanner();

            new Handler().postDelayed(() -> initScannerDelayed(application), 5000);
        }

        return parentView;
    }

    /**
     * Order matters: findViews must bind widgets before listeners and adapters use them, and both
     * caches are filled by the first request chain, because isToCallWorkerWise is forced true just
     * before it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews();
        setListners();
        setReportTypeData();
        // The month grid starts with every cell unselected until the first response arrives and
        // re-marks it.
        setReportMonthData();

        isToCallWorkerWise = true;
        networkCallGetAttendanceAndPaymentMonth();
    }

    /**
     * Handles a tap on a report tab; a tap on the tab that is already selected is ignored.
     * Otherwise it stores the index in reportType, selects only that tab, shows the worker
     * selector for tab 2, sets the chain flag and re-fetches the summary for selectedYear. For
     * example, tapping Payment sets reportType to 1 and the flag to false, so one request runs and
     * its callback marks payment months.
     */
    @Override
    public void onItemClickListner(int position) {
        if (!pojoReportTypes.get(position).isSelected()) {
            reportType = position;

            for (int i = 0; i < pojoReportTypes.size(); i++) {
                // This local shadows the reportType field inside the loop; the field was already
                // set above.
                PojoReportType reportType = pojoReportTypes.get(i);
                if (i == position) {
                    reportType.setSelected(true);
                } else {
                    reportType.setSelected(false);
                }
            }

            switch (position) {
                case 0:
                    tvSelectWorker.setVisibility(View.GONE);
                    isToCallWorkerWise = false;
                    break;
                case 1:
                    tvSelectWorker.setVisibility(View.GONE);
                    isToCallWorkerWise = false;
                    break;
                case 2:
                    tvSelectWorker.setVisibility(View.VISIBLE);
                    isToCallWorkerWise = true;
                    break;
            }

            // The months of the new tab are only marked once this request succeeds.
            networkCallGetAttendanceAndPaymentMonth();

            if (adapterReportType != null) {
                adapterReportType.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the year arrows and the worker selector. Previous checks the new year against the
     * start year for the selected tab before moving; Next moves up one year with no check here,
     * since showHideNext hides it at the current year. The selector opens the picker only when the
     * per-worker cache has at least one worker.
     */
    @Override
    public void onClick(View v) {
        if (v == llPrevious) {
            // For a browsed year Y this gives Y - 1, the year Previous would move to.
            int previousYear = Integer.parseInt(selectedYear);
            previousYear = previousYear - 1;

            // Defaults to attendance when no tab is selected; the loop stops at the first selected
            // tab. Tab 2 maps to "worker" here, not "workerWise".
            String currentType = "attendance";
            for (int i = 0; i < pojoReportTypes.size(); i++) {
                if (pojoReportTypes.get(i).isSelected()) {
                    switch (i) {
                        case 0:
                            currentType = "attendance";
                            break;
                        case 1:
                            currentType = "payment";
                            break;
                        case 2:
                            currentType = "worker";
                            break;
                    }
                    break;
                }
            }

            // Gujarati, Hindi and Marathi put the year before the message
            switch (currentType) {
                case "payment":
                    // With a payment start year S, Previous from S + 1 gives S, which passes and
                    // moves; from S it gives S - 1, so only the no-data snackbar naming S appears.
                    if (previousYear >= paymentStartYear) {
                        // Moving the calendar rather than decrementing the string keeps calander
                        // and selectedYear in step for later Next taps.
                        calander.add(Calendar.YEAR, -1);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
                        selectedYear = simpleDateFormat.format(calander.getTime());
                        tvYear.setText(selectedYear);
                        showHideNext();
                        // Re-fetches for the new year under the current chain flag, so on tab 2
                        // the worker list is reloaded too.
                        networkCallGetAttendanceAndPaymentMonth();
                    } else {
                        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("gu") || PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("hi") || PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("mr")) {
                            Util.showSnackBar(rlMain, (paymentStartYear + " " + context.getResources().getString(R.string.text_no_payment_data_available)), "error", context, 3000);
                        } else {
                            Util.showSnackBar(rlMain, (context.getResources().getString(R.string.text_no_payment_data_available) + " " + paymentStartYear), "error", context, 3000);
                        }
                    }
                    break;
                case "worker":
                    // Worker wise shares the attendance start year as its lower bound.
                    if (previousYear >= attendanceWorkerStartYear) {
                        calander.add(Calendar.YEAR, -1);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
                        selectedYear = simpleDateFormat.format(calander.getTime());
                        tvYear.setText(selectedYear);
                        showHideNext();
                        networkCallGetAttendanceAndPaymentMonth();
                    } else {
                        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("gu") || PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("hi") || PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("mr")) {
                            Util.showSnackBar(rlMain, (attendanceWorkerStartYear + " " + context.getResources().getString(R.string.text_no_worker_data_available)), "error", context, 3000);
                        } else {
                            Util.showSnackBar(rlMain, (context.getResources().getString(R.string.text_no_worker_data_available) + " " + attendanceWorkerStartYear), "error", context, 3000);
                        }
                    }
                    break;
                case "attendance":
                    // Same bound and steps as the worker case, with the attendance no-data
                    // message.
                    if (previousYear >= attendanceWorkerStartYear) {
                        calander.add(Calendar.YEAR, -1);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
                        selectedYear = simpleDateFormat.format(calander.getTime());
                        tvYear.setText(selectedYear);
                        showHideNext();
                        networkCallGetAttendanceAndPaymentMonth();
                    } else {
                        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("gu") || PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("hi") || PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("mr")) {
                            Util.showSnackBar(rlMain, (attendanceWorkerStartYear + " " + context.getResources().getString(R.string.text_no_attendance_data_available)), "error", context, 3000);
                        } else {
                            Util.showSnackBar(rlMain, (context.getResources().getString(R.string.text_no_attendance_data_available) + " " + attendanceWorkerStartYear), "error", context, 3000);
                        }
                    }
                    break;
            }
        } else if (v == llNext) {
            // Steps the calendar forward a year; the new year is re-formatted, shown and checked
            // for Next visibility before the fetch.
            calander.add(Calendar.YEAR, 1);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            selectedYear = simpleDateFormat.format(calander.getTime());
            tvYear.setText(selectedYear);
            showHideNext();

            networkCallGetAttendanceAndPaymentMonth();
        } else if (v == tvSelectWorker) {
            // With no cached workers, tapping the selector does nothing.
            if (mPojoGetWorkersAttendanceAndPaymentMonth != null && mPojoGetWorkersAttendanceAndPaymentMonth.getDetails() != null && mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().size() > 0) {
                openWorkerList();
            }
        }
    }

    /**
     * Requests the attendance report for one month, where month is "1" to "12" from
     * onItemClickListnerMonths, in selectedYear, with an empty string and "pdf" as the last two
     * arguments. When offline, only a snackbar is shown.
     */
    private void networkCallDownloadMonthlyAttendanceReport(String month) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            Call<PojoReports> call = mApp.getRetroFitInterface().monthlyAttendanceReport(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), month, selectedYear, "", "pdf");
            call.enqueue(mCallbackDownloadMonthlyAttendanceReport);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Handles the attendance download response. The dialog is closed first. A status of "1" builds
     * a timestamped file name under the cache "Hajiri" folder and starts FileSaveTask with the
     * returned URL. Any other status shows the server message, an empty body goes to retry, and
     * HTTP errors follow the same retry and logout rule as the other callbacks.
     */
    private Callback<PojoReports> mCallbackDownloadMonthlyAttendanceReport = new Callback<PojoReports>() {
        @Override
        public void onResponse(@NonNull Call<PojoReports> call, @NonNull Response<PojoReports> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoReports responseBody = response.body();
                if (responseBody != null) {
                    // Here the status is compared as the string "1", unlike the summary callbacks,
                    // which compare a number.
                    if (responseBody.getStatus().equalsIgnoreCase("1")) {
                        // HH is the 24-hour clock, so 15:04:05 and 03:04:05 on the same day give
                        // "_150405" and "_030405".
                        String date = new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime());
                        // The name joins the prefix with the day, month, year, hour, minute and
                        // second, so two downloads in the same second produce the same name.
                        String fileName = "AttendanceReport" + date + ".pdf";

                        // The folder is created only when missing. If mkdirs fails, mFile stays
                        // null and is passed to FileSaveTask as null.
                        File myDir = new File(context.getExternalCacheDir().getAbsolutePath() + "/Hajiri");
                        boolean isSuccess = true;
                        if (!myDir.exists()) {
                            isSuccess = myDir.mkdirs();
                        }

                        File mFile = null;
                        if (isSuccess) {
                            mFile = new File(myDir, fileName);
                        }
                        Logger.printLog("OkHttp", "downloadUrl : " + responseBody.getFileUrl());

                        // FileSaveTask receives the server's file URL, the target file, the root
                        // view and the name, and does the actual saving.
                        new FileSaveTask(context, responseBody.getFileUrl(), mFile, rlMain, fileName).execute();
                    } else {
                        // Falls back to the generic error text when the server message is empty.
                        Util.showSnackBar(rlMain, (response.body() == null ? context.getResources().getString(R.string.text_something_went_wrong) : TextUtils.isEmpty(response.body().getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : response.body().getMessage()), "error", context, 3000);
                    }
                } else {
                    // Like the other download callbacks, this retries under "DownloadReport",
                    // which replays the last tapped month through onItemClickListnerMonths.
                    retryNetworkCall("DownloadReport");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("DownloadReport");
                    } else {
                        // An unauthorised code forces logout only when it is also 401, matching
                        // the summary callbacks.
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoReports> call, @NonNull Throwable t) {
            // Transport failures close the dialog and offer the same download retry.
            Logger.printLog("OkHttp", "DownloadMonthlyPaymentReport : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DownloadReport");
        }
    };

    /**
     * Requests the payment report for one month of selectedYear, with the same arguments as the
     * attendance download.
     */
    private void networkCallDownloadMonthlyPaymentReport(String month) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            Call<PojoReports> call = mApp.getRetroFitInterface().monthlyPaymentReport(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), month, selectedYear, "", "pdf");
            call.enqueue(mCallbackDownloadMonthlyPaymentReport);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Same flow as the attendance download callback, but the saved file uses the PaymentReport
     * prefix.
     */
    private Callback<PojoReports> mCallbackDownloadMonthlyPaymentReport = new Callback<PojoReports>() {
        @Override
        public void onResponse(@NonNull Call<PojoReports> call, @NonNull Response<PojoReports> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoReports responseBody = response.body();
                if (responseBody != null) {
                    // Only the string status "1" counts as success; anything else shows the server
                    // message or the generic one.
                    if (responseBody.getStatus().equalsIgnoreCase("1")) {
                        String date = new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime());
                        String fileName = "PaymentReport" + date + ".pdf";

                        // Uses the same cache subfolder as the other reports, created on demand.
                        File myDir = new File(context.getExternalCacheDir().getAbsolutePath() + "/Hajiri");
                        boolean isSuccess = true;
                        if (!myDir.exists()) {
                            isSuccess = myDir.mkdirs();
                        }

                        File mFile = null;
                        if (isSuccess) {
                            mFile = new File(myDir, fileName);
                        }
                        Logger.printLog("OkHttp", "downloadUrl : " + responseBody.getFileUrl());

                        // Saving is handed to FileSaveTask with the URL from the response.
                        new FileSaveTask(context, responseBody.getFileUrl(), mFile, rlMain, fileName).execute();
                    } else {
                        Util.showSnackBar(rlMain, (response.body() == null ? context.getResources().getString(R.string.text_something_went_wrong) : TextUtils.isEmpty(response.body().getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : response.body().getMessage()), "error", context, 3000);
                    }
                } else {
                    // An empty body retries the last tapped month under the shared download key.
                    retryNetworkCall("DownloadReport");
                }
            } else {
                try {
                    // Non-unauthorised HTTP errors go to retry; an unauthorised 401 forces logout.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("DownloadReport");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoReports> call, @NonNull Throwable t) {
            // On network failure the dialog is closed and a retry offered.
            Logger.printLog("OkHttp", "DownloadMonthlyPaymentReport : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DownloadReport");
        }
    };

    /**
     * Requests the worker-wise report for one month; unlike the other two downloads it also sends
     * selectedWorkerId, which is still "0" when no worker has been picked.
     */
    private void networkCallDownloadMonthlyLabourReport(String month) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            Call<PojoReports> call = mApp.getRetroFitInterface().monthlyLabourReport(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), month, selectedYear, "", "pdf", selectedWorkerId);
            call.enqueue(mCallbackDownloadMonthlyLabourReport);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Same flow as the other download callbacks, saving under the WorkerWiseReport prefix.
     */
    private Callback<PojoReports> mCallbackDownloadMonthlyLabourReport = new Callback<PojoReports>() {
        @Override
        public void onResponse(@NonNull Call<PojoReports> call, @NonNull Response<PojoReports> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoReports responseBody = response.body();
                if (responseBody != null) {
                    // A string status of "1" is the only success path.
                    if (responseBody.getStatus().equalsIgnoreCase("1")) {
                        String date = new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime());
                        String fileName = "WorkerWiseReport" + date + ".pdf";

                        // The shared cache subfolder, created when missing.
                        File myDir = new File(context.getExternalCacheDir().getAbsolutePath() + "/Hajiri");
                        boolean isSuccess = true;
                        if (!myDir.exists()) {
                            isSuccess = myDir.mkdirs();
                        }

                        File mFile = null;
                        if (isSuccess) {
                            mFile = new File(myDir, fileName);
                        }
                        Logger.printLog("OkHttp", "downloadUrl : " + responseBody.getFileUrl());

                        // FileSaveTask saves the worker-wise PDF from the returned URL.
                        new FileSaveTask(context, responseBody.getFileUrl(), mFile, rlMain, fileName).execute();
                    } else {
                        Util.showSnackBar(rlMain, (response.body() == null ? context.getResources().getString(R.string.text_something_went_wrong) : TextUtils.isEmpty(response.body().getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : response.body().getMessage()), "error", context, 3000);
                    }
                } else {
                    // An empty body retries under "DownloadReport".
                    retryNetworkCall("DownloadReport");
                }
            } else {
                try {
                    // Retry for other HTTP errors, forced logout for 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("DownloadReport");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoReports> call, @NonNull Throwable t) {
            // Network failure closes the dialog and offers a retry.
            Logger.printLog("OkHttp", "DownloadMonthlyPaymentReport : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DownloadReport");
        }
    };

    /**
     * Handles a month tap: stores the position for replays, prepares a timestamped name and makes
     * sure the cache folder exists, then sends the download matching reportType. Position 0 sends
     * month "1" (January) and position 11 sends "12" (December). A reportType outside 0 to 2 sends
     * nothing.
     */
    @Override
    public void onItemClickListnerMonths(int position) {
        mPos = position;

        // Same timestamp pattern as the download callbacks.
        String date = new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime());
        String fileName = "";

        switch (reportType) {
            case 0:
                fileName = "AttendanceReport" + date + ".pdf";
                break;
            case 1:
                fileName = "PaymentReport" + date + ".pdf";
                break;
            case 2:
                fileName = "WorkerWiseReport" + date + ".pdf";
                break;
        }

        // Creates the "Hajiri" folder ahead of the request if it is missing; mkdirs returning
        // false leaves downloadFile null.
        File myDir = new File(context.getExternalCacheDir().getAbsolutePath() + "/Hajiri");
        boolean isSuccess = true;
        if (!myDir.exists()) {
            isSuccess = myDir.mkdirs();
        }

        File downloadFile = null;
        if (isSuccess) {
            downloadFile = new File(myDir, fileName);
        }

        // The current reportType decides the endpoint, so a replay after a tab change goes to the
        // new tab's report.
        if (reportType == 0) {
            networkCallDownloadMonthlyAttendanceReport(String.valueOf((position + 1)));
        } else if (reportType == 1) {
            networkCallDownloadMonthlyPaymentReport(String.valueOf((position + 1)));
        } else if (reportType == 2) {
            networkCallDownloadMonthlyLabourReport(String.valueOf((position + 1)));
        }
    }

    /**
     * Result handler for permission request code 31. A grant replays the download for the last
     * tapped month; a denial, or an empty result from an interrupted request, shows the permission
     * snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 31:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onItemClickListnerMonths(mPos);
                } else {
                    Util.showSnackBar(rlMain, (context.getResources().getString(R.string.text_grant_permission_reports)), "error", context, 3000);
                }
                break;
        }
    }

    @Override
    public void onRetryClickListner(String retryType) {
        // The two month-summary request types and the last tapped month's download are re-sent
        // from here.
        switch (retryType) {
            case "getAttendanceAndPaymentMonth":
                // Re-sent with the current isToCallWorkerWise, so the worker request is chained
                // again when it is set.
                networkCallGetAttendanceAndPaymentMonth();
                break;
            case "getWorkersAttendanceAndPaymentMonth":
                // Sent directly, so this retry runs without a progress dialog.
                networkCallGetWorkersAttendanceAndPaymentMonth();
                break;
            case "DownloadReport":
                // Replays the download for mPos using the current tab and year.
                onItemClickListnerMonths(mPos);
                break;
        }
    }


    /**
     * Called when a worker is picked in the dialog. It matches labourCode against worker ids
     * ignoring case, marks that worker selected and clears all others, stores its id and shows its
     * name on the selector. It then closes the dialog and re-marks the months for that worker. If
     * nothing matches, every worker is cleared while the id and label keep their old values.
     */
    @Override
    public void onSupplierClickListner(int position, AdapterWorkerList adapterWorkerList, String labourCode) {
        for (int i = 0; i < mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().size(); i++) {
            if (labourCode.equalsIgnoreCase(mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getWorkerId())) {
                mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).setSelected(true);

                this.selectedWorkerId = mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getWorkerId();

                new GsonBuilder().create().toJson(mPojoGetWorkersAttendanceAndPaymentMonth);

                // The label is first and last name joined by a space, or whichever one is
                // non-empty; with both empty the selector text becomes empty.
                String workerName = "";
                if (!TextUtils.isEmpty(mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getLabourName())) {
                    workerName = mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getLabourName();
                    if (!TextUtils.isEmpty(mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getLabourLastName())) {
                        workerName += " " + mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getLabourLastName();
                    }
                } else {
                    if (!TextUtils.isEmpty(mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getLabourLastName())) {
                        workerName = mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).getLabourLastName();
                    }
                }
                tvSelectWorker.setText(workerName);
            } else {
                mPojoGetWorkersAttendanceAndPaymentMonth.getDetails().get(i).setSelected(false);
            }
        }

        // Refreshes the picker's adapter so the new selection shows if the dialog is still on
        // screen.
        if (this.adapterWorkerList != null) {
            this.adapterWorkerList.notifyDataSetChanged();
        }

        // The dialog is only dismissed while showing, so a pick made after it closed does not
        // fail.
        if (dialogWorkerList != null && dialogWorkerList.isShowing()) {
            dialogWorkerList.dismiss();
        }

        // Only re-marks months from the cached per-worker list; no request is sent.
        setReportType("workerWise");
    }
}
