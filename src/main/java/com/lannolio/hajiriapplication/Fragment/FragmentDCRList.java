/*
 * Shows one month of DCR reports for the current company, user and project, fetched with Retrofit,
 * and lets the user change month, filter by status, limit the list to their own reports, download
 * a month's PDF and open a report in FragmentDCRDetails. onCreateView sets the activity context
 * and reads the plugin ids. onViewCreated then binds views, registers local broadcast receivers
 * and makes the first list request. Each list response replaces the shared pojoDCRList, which the
 * item, download and checklist handlers all read afterwards. The isFromOnCreate flag is true only
 * for the first load, so only that load may open the report named in a notification passed through
 * the "response" argument. Every failed request hands its type to MyApplication's retry prompt,
 * and the prompt calls back into onRetryClickListner.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRFilter;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoNcrReport;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoUsers;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for its own views, as the retry target for MyApplication's retry
 * prompt, and as the item listener for both the report list adapter and the status filter adapter.
 */
public class FragmentDCRList extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterDCRList.OnItemClickListner, AdapterDCRFilter.OnItemClickListner {

    private static final String TAG = FragmentDCRList.class.getSimpleName();

    private NotificationHelper notificationHelper;

    private File dir;
    private String path;
    /**
     * Holds the last date passed to networkCallDownloadReport, so that a retry of "DownloadReport"
     * asks for the same date again.
     */
    private String downloadDate;
    private AppCompatImageView aciPreviousMonth;
    private AppCompatImageView aciNextMonth;
    private LinearLayout llPrevious, llMyDcr, llNext;
    /**
     * Replaced in onCreateView with the ids parsed from the stored "plugin_ids" JSON. While it is
     * empty, findViews hides the add button and the my-DCR toggle.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private RelativeLayout llPreviousDcr;
    private TextViewSFProSemiBold tvPreviousDcr;
    private RelativeLayout rlNoRecords, rlMain;
    private View parentView, vPending;
    private SwipeRefreshLayout srlDcr;
    private ImageView ivClose;
    private FloatingActionButton fabAdd;
    private Activity context;
    private RecyclerView rvDCR;
    private TextView tvMonth;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private Calendar calendar;
    /**
     * Month on screen, with iMonth zero-based as Calendar returns it. Requests send iMonth + 1, so
     * January goes out as "1".
     */
    private int iYear = 0, iMonth = 0;
    private CheckBox cbMyDCR;
    private LocalBroadcastManager mBroadcastManager;
    private AdapterDCRFilter adapterDCRFilter;
    private Dialog dialogFilter;
    /**
     * After setDCRFilterList, index 0 is the "Status" header row, index 1 is the select-all row
     * with designation "All Status", and index 2 onward holds one row per entry of dcrStatusList,
     * in the same order. The list size is therefore dcrStatusList.size() + 2.
     */
    private ArrayList<PojoUsers> dcrFilterList = new ArrayList<>();
    private List<String> dcrStatusList = new ArrayList<>();
    /**
     * Last response whose status was 1. It stays null until such a response arrives.
     */
    private PojoDCRList pojoDCRList;
    /**
     * Set to true only in onViewCreated. Every later reload sets it to false first, so
     * showRecyclerView opens the notification's report only after the first load.
     */
    private boolean isFromOnCreate = false;

    /**
     * Handles every list request: it ends the loading indicators, shows or hides the
     * pending-approval banner, stores the list and redraws it, or falls back to the retry prompt
     * or a forced logout.
     */
    private Callback<PojoDCRList> mCallbackGetDCRList = new Callback<PojoDCRList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRList> call, @NonNull Response<PojoDCRList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDCRList body = response.body();
                // The pending banner appears only when the stored "login_as" value is admin and
                // the response reports at least one pending DCR. A null body hides it as well.
                if (body != null && PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                    if (body.getPendingDcr() > 0) {
                        llPreviousDcr.setVisibility(View.VISIBLE);

                        // With a pending count of 3, the banner text is the pending-issue string
                        // followed by " pending 3 DCRs approve".
                        tvPreviousDcr.setText(context.getResources().getString(R.string.text_pending_issue_one) + " pending " + body.getPendingDcr() + " DCRs approve");
                    } else {
                        llPreviousDcr.setVisibility(View.GONE);
                    }
                } else {
                    llPreviousDcr.setVisibility(View.GONE);
                }

                if (body != null) {
                    if (body.getStatus() == 1) {
                        pojoDCRList = body;
                        // The filter rows are built only while the filter list is empty, so later
                        // reloads keep the user's status selections instead of resetting them.
                        if (dcrFilterList == null || dcrFilterList.isEmpty()) {
                            setDCRFilterList();
                        }
                        showRecyclerView();
                    } else {
                        // A status other than 1 keeps the previous pojoDCRList and list on screen
                        // and shows the server message, or a generic error when the message is
                        // empty.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no body is treated like a failure and sent
                    // to the retry prompt.
                    retryNetworkCall("getDCRList");
                }
            } else {
                try {
                    // Unsuccessful responses with any code other than the unauthorized constant go
                    // to the retry prompt. The unauthorized case forces a logout only when the
                    // code is 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getDCRList");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDCRList : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRList");
        }
    };

    /**
     * Toggling "my DCR" reloads the month at once, and networkCallGetDCRList then reads the box's
     * new state into the isMy parameter.
     */
    private void onMyDcrCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isFromOnCreate = false;
        networkCallGetDCRList();
    }

    /**
     * Runs from the five-second delayed post in onCreateView to initialise the scanner again after
     * it was shut down there.
     */
    private void initScannerDelayed(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    /**
     * Handles the report download response: when the status is "1", it builds a timestamped PDF
     * name and target folder and gives the file URL to FileSaveTask. Otherwise it shows the
     * message, retries or logs out, the same way the list callback does.
     */
    private Callback<PojoNcrReport> mCallbackDownloadNCRReport = new Callback<PojoNcrReport>() {
        @Override
        public void onResponse(@NonNull Call<PojoNcrReport> call, @NonNull Response<PojoNcrReport> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoNcrReport report = response.body();
                if (report != null) {
                    if (report.getStatus().equalsIgnoreCase("1")) {
                        Calendar cal = Calendar.getInstance();
                        // The timestamp is day, month and year, then hours in 24-hour form,
                        // minutes and seconds.
                        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
                        // The resulting name has the form DCRReport, then eight date digits, an
                        // underscore, six time digits and ".pdf", so each download in a different
                        // second gets its own name.
                        String currentDateNow = sdf.format(cal.getTime());
                        String fileName = "DCRReport" + currentDateNow + ".pdf";

                        // From API 29 on, the file goes to a "Hajiri" folder inside the app's
                        // external cache directory. Older versions write to the public Downloads
                        // directory.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) //Android Q (10 | API 29)
                        {
                            path = context.getExternalCacheDir().getAbsolutePath() + "/" + "Hajiri";
                        } else {
                            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        }
                        dir = new File(path);
                        boolean isDirectoryCreated = false;

                        // isDirectoryCreated ends up true when the folder already existed or
                        // mkdirs succeeded, and false only when mkdirs fails.
                        if (!dir.exists()) isDirectoryCreated = dir.mkdirs();
                        else isDirectoryCreated = true;

                        File outputFile = null;
                        // When the folder cannot be made, outputFile stays null and is passed to
                        // FileSaveTask as null.
                        if (isDirectoryCreated) outputFile = new File(dir, fileName);

                        String sImgUrl = report.getFileUrl();
                        Logger.printLog("OkHttp", "downloadUrl : " + sImgUrl);

                        // FileSaveTask gets the remote URL, the local target, the root view and
                        // the file name, and runs the download through execute().
                        FileSaveTask saveTask = new FileSaveTask(context, sImgUrl, outputFile, rlMain, fileName);
                        saveTask.execute();

                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DownloadReport");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("DownloadReport");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoNcrReport> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "DownloadMonthlyPaymentReport : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DownloadReport");
        }
    };

    /**
     * Any "refreshDCRList" broadcast reloads the current month without the notification jump.
     */
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isFromOnCreate = false;
            networkCallGetDCRList();
        }
    };

    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Despite the action name "changeLanguage", this receiver reloads only when the intent
            // carries a true "changeProject" extra.
            if (intent.hasExtra("changeProject") && intent.getBooleanExtra("changeProject", false)) {
                isFromOnCreate = false;
                networkCallGetDCRList();
            }
        }
    };

    private BroadcastReceiver mReceiverCheckListUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives a DCRDetail as JSON in "checkListUpdate" and copies its checklist count and
            // checklist into the stored entry with the same report id and report detail id,
            // compared without case. It stops at the first match.
            PojoDCRList.DCRDetail modal = new Gson().fromJson(intent.getStringExtra("checkListUpdate"), PojoDCRList.DCRDetail.class);

            boolean isUpdated = false;

            // Walks pojoDCRList, so it expects a list response with status 1 to have been stored
            // first.
            for (int i = 0; i < pojoDCRList.getDcrReportList().size(); i++) {
                for (int j = 0; j < pojoDCRList.getDcrReportList().get(i).getDcrDetails().size(); j++) {
                    if (pojoDCRList.getDcrReportList().get(i).getDcrDetails().get(j).getReportId().equalsIgnoreCase(modal.getReportId()) && pojoDCRList.getDcrReportList().get(i).getDcrDetails().get(j).getReportDetailId().equalsIgnoreCase(modal.getReportDetailId())) {
                        pojoDCRList.getDcrReportList().get(i).getDcrDetails().get(j).setCheckListCount(modal.getCheckListCount());
                        pojoDCRList.getDcrReportList().get(i).getDcrDetails().get(j).setCheckList(modal.getCheckList());
                        if (adapterDCRFilter != null) {
                            adapterDCRFilter.notifyDataSetChanged();
                        }
                        isUpdated = true;
                        break;
                    }
                }
                if (isUpdated) {
                    break;
                }
            }
        }
    };

    /**
     * Also stops the swipe-refresh spinner, so both loading indicators end together whether the
     * request succeeded or failed.
     */
    private void dismissProgressDialog() {
        srlDcr.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs context and pluginIds from onCreateView. Besides binding views, it sets the current
     * month, creates the progress dialog and sets plugin-based visibility, all before the first
     * request in onViewCreated.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rlMain);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        srlDcr = parentView.findViewById(R.id.srl_dcr);
        aciNextMonth = parentView.findViewById(R.id.aciNextMonth);
        aciPreviousMonth = parentView.findViewById(R.id.aciPreviousMonth);
        tvMonth = parentView.findViewById(R.id.tvMonth);
        llPrevious = parentView.findViewById(R.id.llPrevious);
        llMyDcr = parentView.findViewById(R.id.ll_my_dcr);
        vPending = parentView.findViewById(R.id.vPending);
        llNext = parentView.findViewById(R.id.llNext);
        llPreviousDcr = parentView.findViewById(R.id.ll_previous_ncr);
        tvPreviousDcr = parentView.findViewById(R.id.tv_previous_ncr);
        ivClose = parentView.findViewById(R.id.iv_close);
        fabAdd = parentView.findViewById(R.id.fabAdd);
        cbMyDCR = parentView.findViewById(R.id.cbMyDCR);

        rvDCR = parentView.findViewById(R.id.rvDCR);
        rvDCR.setLayoutManager(new LinearLayoutManager(context));

        // Must run before networkCallGetDCRList, because the request reads iYear and iMonth, which
        // are set here.
        setCurrentMonth();

        // Stores the application in the field. onCreateView used only a local variable, so this is
        // the first assignment that the network and retry methods rely on.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        cbMyDCR.setOnCheckedChangeListener((buttonView, isChecked) -> onMyDcrCheckedChanged(buttonView, isChecked));

        srlDcr.setColorSchemeResources(R.color.colorPrimary);
        srlDcr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFromOnCreate = false;
                networkCallGetDCRList();
            }
        });

        // The add button appears only when plugin id "40" is present.
        if (pluginIds != null && !pluginIds.isEmpty() && (pluginIds.contains("40"))) {
            fabAdd.show();
        } else {
            fabAdd.hide();
        }

        // The my-DCR row and its divider appear when either "40" or "41" is present.
        if (pluginIds != null && !pluginIds.isEmpty() && (pluginIds.contains("40") || pluginIds.contains("41"))) {
            llMyDcr.setVisibility(View.VISIBLE);
            vPending.setVisibility(View.VISIBLE);
        } else {
            llMyDcr.setVisibility(View.GONE);
            vPending.setVisibility(View.GONE);
        }

        setLTRLayout();
    }
    /**
     * onItemClickListner has already changed the row selections in place, so applying only reloads
     * with them and closes the dialog.
     */
    private void onApplyFilterClicked(View view) {
        isFromOnCreate = false;
        networkCallGetDCRList();
        if (dialogFilter != null && dialogFilter.isShowing()) dialogFilter.dismiss();
    }
    private void onResetFilterClicked(View view) {
        // Marks every row selected, header rows included. The reload then sends every status.
        setAllChecked();
        if (adapterDCRFilter != null) adapterDCRFilter.notifyDataSetChanged();
        isFromOnCreate = false;
        networkCallGetDCRList();
        if (dialogFilter != null && dialogFilter.isShowing()) dialogFilter.dismiss();
    }
    /**
     * Shows the progress dialog and requests the report for the given date. When plugin "45" is
     * present it calls dcroldReport, otherwise dcrnewReport. Both get the company, user and
     * project ids stored in PrefHelper.
     */
    private void networkCallDownloadReport(String date) {
        downloadDate = date;
        // Without connectivity, the date is still stored but nothing is sent, and a snackbar says
        // there is no internet.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCId = PrefHelper.getString("company_id", "0");
            String sUID = PrefHelper.getString("user_id", "0");
            String sProjectId = PrefHelper.getString("project_id", "0");

            Call<PojoNcrReport> call = null;

            if (pluginIds.contains("45")) {
                call = mApp.getRetroFitInterface().dcroldReport(sCId, sUID, PrefHelper.getString("project_id", "0"), date);
            } else {
                call = mApp.getRetroFitInterface().dcrnewReport(sCId, sUID, PrefHelper.getString("project_id", "0"), date);
            }

            call.enqueue(mCallbackDownloadNCRReport);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }
    /**
     * Requests the DCR list for the shown month, the my-DCR flag and the selected statuses, and
     * sends the response to mCallbackGetDCRList. With no connection it stops the spinner and shows
     * a snackbar instead.
     */
    private void networkCallGetDCRList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCId = PrefHelper.getString("company_id", "0");
            String sUID = PrefHelper.getString("user_id", "0");
            String sProjectId = PrefHelper.getString("project_id", "0");
            String sMonth = String.valueOf(iMonth + 1);
            String sYear = String.valueOf(iYear);
            // isMy is "1" when the my-DCR box is checked and "0" otherwise.
            String isMy = cbMyDCR.isChecked() ? "1" : "0";
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            int index = 0;

            // Rows 0 and 1 are skipped, and the selected status rows are numbered from 0 as form
            // keys. For statuses [A, B, C] with only B and C selected, the map is status[0]=B and
            // status[1]=C. Before the filter list exists, no status keys are sent.
            if (dcrFilterList != null && dcrFilterList.size() > 0) {
                for (int i = 0; i < dcrStatusList.size() + 2; i++) {
                    if (dcrFilterList.get(i).isSelected() && i > 1) {
                        map.put("status[" + index + "]", dcrFilterList.get(i).getName());
                        index++;
                    }
                }
            }

            Call<PojoDCRList> call = mApp.getRetroFitInterface().getDCRList(sCId, sUID, sProjectId, sMonth, sYear, isMy, map);
            call.enqueue(mCallbackGetDCRList);
        } else {
            srlDcr.setRefreshing(false);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }
    /**
     * Shows MyApplication's retry prompt for this request type and registers this fragment, so
     * that onRetryClickListner receives the type when the user taps retry.
     */
    private void retryNetworkCall(String type) {
        mApp.retryNetworkCall(type, context);
        mApp.onRetryClickListner(this);
    }
    /**
     * Selects every row, including the header and select-all rows, so the select-all row also
     * shows as checked.
     */
    private void setAllChecked() {
        for (int i = 0; i < dcrFilterList.size(); i++) {
            dcrFilterList.get(i).setSelected(true);
        }
    }
    /**
     * Registers all three receivers with the application's LocalBroadcastManager. onDestroy
     * unregisters them with the same manager.
     */
    private void setBroadcast() {
        IntentFilter filter = new IntentFilter("refreshDCRList");
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, filter);

        IntentFilter filterLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, filterLanguage);

        IntentFilter filterCheckList = new IntentFilter("updateCheckList");
        mBroadcastManager.registerReceiver(mReceiverCheckListUpdate, filterCheckList);
    }
    /**
     * Resets calendar to now, which makes it the shared cursor that onClick moves one month at a
     * time. The month is shown as an English "MMMM yyyy" label.
     */
    private void setCurrentMonth() {
        calendar = Calendar.getInstance();
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        String currentDate = dateFormat.format(calendar.getTime());
        tvMonth.setText(currentDate);

        showHideNext();
    }
    /**
     * Runs only when the response has a non-empty status list. With statuses [A, B], it builds the
     * rows header, select-all, A with id "2" and B with id "3", and then marks them all selected.
     */
    private void setDCRFilterList() {
        if (pojoDCRList != null && pojoDCRList.getDcrStatusList() != null && pojoDCRList.getDcrStatusList().size() > 0) {
            dcrStatusList = pojoDCRList.getDcrStatusList();
            dcrFilterList = new ArrayList<>();
            dcrFilterList.add(new PojoUsers("", "", false, "", "Status"));
            dcrFilterList.add(new PojoUsers("1", "Select All", false, "All Status", ""));
            for (int i = 0; i < dcrStatusList.size(); i++) {
                dcrFilterList.add(new PojoUsers(String.valueOf(2 + i), dcrStatusList.get(i), false, "", ""));
            }
            setAllChecked();
        }
    }
    /**
     * When the stored language is "ar", the root layout switches to right-to-left and both month
     * arrows are mirrored with a 180° Y rotation, so that "previous" still points backwards.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                aciPreviousMonth.setRotationY(180f);
                aciNextMonth.setRotationY(180f);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                aciPreviousMonth.setRotationY(0f);
                aciNextMonth.setRotationY(0f);
            }
        }
    }
    private void setListners() {
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        fabAdd.setOnClickListener(this);
        tvPreviousDcr.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }
    /**
     * Binds the dashboard's shared filter icon to this fragment's filter dialog. It is called from
     * onResume and setUserVisibleHint whenever the fragment is visible.
     */
    private void setSerachListner() {
        if (getActivity() != null) {
            ActivityDashboard activity = (ActivityDashboard) getActivity();
            activity.aciFilter.setOnClickListener(view -> onSearchClicked(view));
        }
    }
    private void onSearchClicked(View view) {
        showFilterDialog();
    }
    /**
     * Builds a new dialog on every open, but it shares dcrFilterList with the rest of the
     * fragment, so selections carry over between openings. Search, inactive-user and select-all
     * layout parts are hidden, leaving only the status list with its apply and reset buttons.
     */
    private void showFilterDialog(){
        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_category_filter_list);

        TextViewSFProSemiBold tvTitle = dialogFilter.findViewById(R.id.tv_title);
        EditTextSFProRegular edtSearch = dialogFilter.findViewById(R.id.edt_search);
        LinearLayout llHeader = dialogFilter.findViewById(R.id.ll_header);
        AppCompatImageView aciSearch = dialogFilter.findViewById(R.id.aci_search);
        LinearLayout llInactiveUsers = dialogFilter.findViewById(R.id.ll_inactive_users);
        LinearLayout llChangeStatus = dialogFilter.findViewById(R.id.ll_select_all);
        View viewInactiveUser = dialogFilter.findViewById(R.id.view_inactive_user);
        TextViewSFProRegular tvNoRecords = dialogFilter.findViewById(R.id.tv_no_records);
        TextView tvNext = dialogFilter.findViewById(R.id.tv_apply_filter);
        TextView tvPrevious = dialogFilter.findViewById(R.id.tv_reset);
        LinearLayout llFooter = dialogFilter.findViewById(R.id.ll_footer);

        llInactiveUsers.setVisibility(View.GONE);
        viewInactiveUser.setVisibility(View.GONE);
        llChangeStatus.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        edtSearch.setVisibility(View.GONE);

        RecyclerView rvList = dialogFilter.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        tvNext.setOnClickListener(view -> onApplyFilterClicked(view));
        tvPrevious.setOnClickListener(view -> onResetFilterClicked(view));

        tvTitle.setText(context.getResources().getString(R.string.text_filter));

        // The fragment keeps this adapter in a field so that item clicks, reset and checklist
        // updates can notify it.
        adapterDCRFilter = new AdapterDCRFilter(context, dcrFilterList, rvList, tvNoRecords);
        adapterDCRFilter.onItemClickListner(this);
        rvList.setAdapter(adapterDCRFilter);

        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }
    /**
     * Formats both the shown month and the current time as "MMMM yyyy" and parses them back, so
     * the comparison ignores day and time. If the shown month is last month, result is positive
     * and Next stays visible. If it is this month, result is 0 and Next becomes INVISIBLE, which
     * keeps its space in the layout.
     */
    private void showHideNext() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        String currentDate = dateFormat.format(calendar.getTime());
        String now = dateFormat.format(Calendar.getInstance().getTime());

        try {
            Date currentDateInDate = dateFormat.parse(currentDate);
            Date nowInDate = dateFormat.parse(now);

            int result = nowInDate.compareTo(currentDateInDate);

            if (result <= 0) {
                llNext.setVisibility(View.INVISIBLE);
            } else {
                llNext.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Calling this again while the dialog is showing does nothing, so overlapping requests never
     * stack dialogs.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Builds a new AdapterDCRList from the stored report list on every successful load. An empty
     * or missing list shows the no-records view instead.
     */
    private void showRecyclerView() {
        if (pojoDCRList != null && pojoDCRList.getDcrReportList() != null && pojoDCRList.getDcrReportList().size() > 0) {
            AdapterDCRList adapter = new AdapterDCRList(context, pojoDCRList.getDcrReportList(), pluginIds);
            adapter.onItemClickListner(this);
            rvDCR.setAdapter(adapter);
            rvDCR.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);

            // The first load after onViewCreated can open the report that a notification points
            // to. The notification JSON in the "response" argument is parsed into a
            // NotificationHelper.
            if (isFromOnCreate && getArguments() != null && getArguments().containsKey("response")) {
                NotificationHelper obj = new Gson().fromJson(getArguments().getString("response"), NotificationHelper.class);

                outer:
                for (int i = 0; i < pojoDCRList.getDcrReportList().size(); i++) {
                    for (int j = 0; j < pojoDCRList.getDcrReportList().get(i).getDcrDetails().size(); j++) {
                        final PojoDCRList.DCRDetail dcrDetails = pojoDCRList.getDcrReportList().get(i).getDcrDetails().get(j);
                        // Entries where isDetail() is true are matched by report id alone. All
                        // other entries must also match the notification's report detail id.
                        if (dcrDetails.isDetail()) {
                            if (pojoDCRList.getDcrReportList().get(i).getDcrDetails().get(j).getReportId().equalsIgnoreCase(obj.getId())) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dcrListItem", dcrDetails);
                                bundle.putSerializable("agencyList", (Serializable) pojoDCRList.getAgencyDetailList());
                                // An approved report always opens read-only. Otherwise the first
                                // permission found, in the order approve, edit response, edit
                                // report, picks the mode, and "View" is the fallback.
                                if (!dcrDetails.getStatus().equals("Approved")) {
                                    if (dcrDetails.isCanApprove()) {
                                        bundle.putString("DCR_STATUS", "Approve");
                                    } else if (dcrDetails.isCanEditResponse()) {
                                        bundle.putString("DCR_STATUS", "Response");
                                    } else if (dcrDetails.isCanEditReport()) {
                                        bundle.putString("DCR_STATUS", "Edit");
                                    } else {
                                        dcrDetails.isCanViewReport();
                                        bundle.putString("DCR_STATUS", "View");
                                    }
                                } else {
                                    bundle.putString("DCR_STATUS", "View");
                                }

                                MyLog.d("AGENCY DATA :-" + pojoDCRList.getAgencyDetailList().size());
                                Fragment fragment = new FragmentDCRDetails();
                                if (getActivity() != null) {
                                    fragment.setArguments(bundle);
                                    ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
                                    ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                                }
                                // Leaves both loops after the first match, so at most one detail
                                // screen is opened.
                                break outer;
                            }
                        } else {
                            if (pojoDCRList.getDcrReportList().get(i).getDcrDetails().get(j).getReportId().equalsIgnoreCase(obj.getId()) && pojoDCRList.getDcrReportList().get(i).getDcrDetails().get(j).getReportDetailId().equalsIgnoreCase(obj.getReportDetailId())) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dcrListItem", dcrDetails);
                                bundle.putSerializable("agencyList", (Serializable) pojoDCRList.getAgencyDetailList());
                                if (!dcrDetails.getStatus().equals("Approved")) {
                                    if (dcrDetails.isCanApprove()) {
                                        bundle.putString("DCR_STATUS", "Approve");
                                    } else if (dcrDetails.isCanEditResponse()) {
                                        bundle.putString("DCR_STATUS", "Response");
                                    } else if (dcrDetails.isCanEditReport()) {
                                        bundle.putString("DCR_STATUS", "Edit");
                                    } else {
                                        dcrDetails.isCanViewReport();
                                        bundle.putString("DCR_STATUS", "View");
                                    }
                                } else {
                                    bundle.putString("DCR_STATUS", "View");
                                }

                                MyLog.d("AGENCY DATA :-" + pojoDCRList.getAgencyDetailList().size());
                                Fragment fragment = new FragmentDCRDetails();
                                if (getActivity() != null) {
                                    fragment.setArguments(bundle);
                                    ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
                                    ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                                }
                                break outer;
                            }
                        }
                    }
                }
            }
        } else {
            rvDCR.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Calendar.add carries across years, so stepping back from January gives December of the
        // previous year. iYear and iMonth are read back from it before the label and the request
        // are updated.
        if (view == llPrevious) {
            calendar.add(Calendar.MONTH, -1);
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH);

            showHideNext();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String currentDate = dateFormat.format(calendar.getTime());

            tvMonth.setText(currentDate);
            isFromOnCreate = false;
            networkCallGetDCRList();
        } else if (view == llNext) {
            calendar.add(Calendar.MONTH, 1);
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH);

            showHideNext();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String currentDate = dateFormat.format(calendar.getTime());

            tvMonth.setText(currentDate);
            isFromOnCreate = false;
            networkCallGetDCRList();
        } else if (view == fabAdd) {
            Bundle bundle = new Bundle();
            bundle.putString("DCR_STATUS", "Create");
            bundle.putSerializable("agencyList", pojoDCRList != null ? (Serializable) pojoDCRList.getAgencyDetailList() : new ArrayList<>());
            Fragment fragment = new FragmentDCRDetails();
            if (getActivity() != null) {
                fragment.setArguments(bundle);
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (view == tvPreviousDcr) {
            Fragment fragment = new FragmentDCRPendingList();
            Bundle bundle = new Bundle();
            bundle.putString("selectMonth", String.valueOf(iMonth + 1));
            bundle.putString("selectYear", String.valueOf(iYear));
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_dcrs));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (view == ivClose) {
            // Closing the banner only hides it. The next list response for an admin with pending
            // DCRs shows it again.
            llPreviousDcr.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the view is inflated here. Views are bound in onViewCreated, after context and
        // pluginIds have been set below.
        parentView = inflater.inflate(R.layout.layout_dcr_list, container, false);

        if (getActivity() != null) {
            context = getActivity();
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            // Shuts the scanner down now and starts it again through initScannerDelayed five
            // seconds later.
            mApp.UnInitScanner();

            new Handler().postDelayed(() -> initScannerDelayed(mApp), 5000);

        }

        // Without stored plugin ids, pluginIds stays an empty list.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String pluginIdsData = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds obj = new Gson().fromJson(pluginIdsData, PojoPluginIds.class);
            if (obj != null) {
                pluginIds = obj.getPluginIds();
            }
        }

        return parentView;
    }

    /**
     * Unregisters the three local receivers when the fragment is destroyed, not when its view is.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverRefresh != null) {
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            }
            if (mReceiverChangeLanguage != null) {
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            }
            if (mReceiverCheckListUpdate != null) {
                mBroadcastManager.unregisterReceiver(mReceiverCheckListUpdate);
            }
        }
    }

    /**
     * Uses position as an index into dcrFilterList. Clicking the "All Status" row sets every row
     * to the opposite of that row's current state. Clicking a selected status row deselects it and
     * also deselects the select-all row. Clicking an unselected status row only selects that row.
     */
    @Override
    public void onItemClickListner(List<PojoUsers> listRvFilter, int position) {
        PojoUsers pojoUsers = dcrFilterList.get(position);

        if (pojoUsers.getDesignation().equals("All Status")) {
            if (pojoUsers.isSelected()) {
                for (int i = 0; i < dcrStatusList.size() + 2; i++) {
                    dcrFilterList.get(i).setSelected(false);
                }
            } else {
                for (int i = 0; i < dcrStatusList.size() + 2; i++) {
                    dcrFilterList.get(i).setSelected(true);
                }
            }
        } else {
            if (pojoUsers.isSelected()) {
                dcrFilterList.get(1).setSelected(false);
            }
            // Flips the clicked row. For example, an unselected row at position 3 becomes
            // selected, while select-all keeps whatever state it had.
            dcrFilterList.get(position).setSelected(pojoUsers.isSelected() ? false : true);
        }

        if (adapterDCRFilter != null) adapterDCRFilter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && getActivity() != null) {
            setSerachListner();
        }
    }

    /**
     * "getDCRList" and "DownloadReport" are re-run from the retry prompt. Other types reach no
     * case here and do nothing.
     */
    @Override
    public void onRetryClickListner(String type) {
        switch (type) {
            case "getDCRList":
                networkCallGetDCRList();
                break;
            case "DownloadReport":
                networkCallDownloadReport(downloadDate);
                break;
        }
    }

    /**
     * Opens FragmentDCRDetails for the tapped entry, with its agency list and a mode chosen by
     * status and permissions. Approved entries always open in "View".
     */
    @Override
    public void onSectionItemClickListner(int parentPosition, int childPosition) {
        PojoDCRList.DCRDetail dcrDetails = pojoDCRList.getDcrReportList().get(parentPosition).getDcrDetails().get(childPosition);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dcrListItem", dcrDetails);
        bundle.putSerializable("agencyList", (Serializable) pojoDCRList.getAgencyDetailList());

        // With plugin "45", the mode names are "Approve", "Response" and "Edit". Without it,
        // approve becomes "newApprove", and both edit permissions map to "Edit".
        if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
            if (dcrDetails.getStatus().equals("Approved")) {
                bundle.putString("DCR_STATUS", "View");
            } else if (dcrDetails.isCanApprove()) {
                bundle.putString("DCR_STATUS", "Approve");
            } else if (dcrDetails.isCanEditResponse()) {
                bundle.putString("DCR_STATUS", "Response");
            } else if (dcrDetails.isCanEditReport()) {
                bundle.putString("DCR_STATUS", "Edit");
            } else {
                dcrDetails.isCanViewReport();
                bundle.putString("DCR_STATUS", "View");
            }
        } else {
            if (dcrDetails.getStatus().equals("Approved")) {
                bundle.putString("DCR_STATUS", "View");
            } else if (dcrDetails.isCanApprove()) {
                bundle.putString("DCR_STATUS", "newApprove");
            } else if (dcrDetails.isCanEditResponse()) {
                bundle.putString("DCR_STATUS", "Edit");
            } else if (dcrDetails.isCanEditReport()) {
                bundle.putString("DCR_STATUS", "Edit");
            } else {
                dcrDetails.isCanViewReport();
                bundle.putString("DCR_STATUS", "View");
            }
        }

        Fragment fragment = new FragmentDCRDetails();
        if (getActivity() != null) {
            fragment.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    /**
     * Downloads the report for the date of the tapped section group in the stored list.
     */
    @Override
    public void onSectionItemReportDownloadClickListner(int parentPosition) {
        networkCallDownloadReport(pojoDCRList.getDcrReportList().get(parentPosition).getDate());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: views, listeners and receivers must exist before the first request.
        // isFromOnCreate is set to true just before that request so that it alone may open the
        // notification's report.
        findViews();
        setListners();
        setBroadcast();
        isFromOnCreate = true;
        networkCallGetDCRList();
    }

    /**
     * Rebinds the dashboard filter icon whenever this fragment becomes visible while it is
     * attached to an activity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            setSerachListner();
        }
    }
}
