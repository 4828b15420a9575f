/*
 * Shows a server-fetched list of NCR records for the saved company, user and project, narrowed by
 * filter values passed in the fragment arguments. The list is also reloaded on demand.
 * onCreateView binds the activity context and plugin ids, then onViewCreated runs findViews,
 * registers the broadcast receivers and sends the first list request. Each list response is stored
 * in pojoNCRList, turned into the filter rows once, and handed to a new AdapterNCRList. Item
 * clicks open FragmentNCRDetails or download a PDF report, and failed calls go through
 * MyApplication's retry prompt, which calls back into onRetryClickListner by api name. The
 * isFromOnCreate flag and the "response" argument together decide whether a finished load also
 * opens the NCR named by a notification.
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
import com.google.gson.GsonBuilder;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterNCRFilter;
import com.lannolio.hajiriapplication.Adapter.AdapterNCRList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.Pojo.PojoNCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoNcrReport;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoUsers;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to three sources: retry taps from the application, group and report-download taps from
 * the NCR list adapter, and row taps from the filter adapter.
 */
public class FragmentChartNCRList extends Fragment implements MyApplication.OnRetryClickListner,
        AdapterNCRList.OnItemClickListner, AdapterNCRFilter.OnItemClickListner {

    private static final String TAG = FragmentChartNCRList.class.getSimpleName();
    /**
     * Set in onCreateView only when an activity is attached, and used by every view, dialog and
     * network call below.
     */
    private Activity context;
    private View parentView;

    private RelativeLayout rlMain;
    private RelativeLayout rlNoRecords;
    private LinearLayout llMyNcr;
    private AppCompatImageView aciPreviousMonth;
    private TextView tvMonth;
    private AppCompatImageView aciNextMonth;
    private SwipeRefreshLayout srlNcr;
    private LinearLayout llPrevious;
    private LinearLayout llNext;
    private LinearLayout llheader;
    private RecyclerView rvNCR;
    private Calendar calendar;
    private FloatingActionButton fabAdd;
    private CheckBox cbMyNCR;
    private View vPending;

    private MyApplication mApp;
    private ProgressDialog progressDialog;
    /**
     * Replaced in onCreateView with the ids parsed from preferences, before findViews reads it to
     * decide the visibility of the "my NCR" row.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();

    /**
     * Last response body whose HTTP call succeeded, whatever its status value. The filter builder,
     * showRecyclerView and onSectionItemClickListner read it.
     */
    private PojoNCRList pojoNCRList;
    private List<String> ncrTypeList = new ArrayList<>();
    private List<String> ncrStatusList = new ArrayList<>();
    /**
     * Row order is fixed and the index arithmetic in onItemClickListner depends on it: a "Status"
     * header, an "All Status" row, one row per status, then a "Type" header, an "All Type" row and
     * one row per type.
     */
    private ArrayList<PojoUsers> ncrFilterList = new ArrayList<>();


    private Dialog dialogFilter;
    private NotificationHelper notificationHelper;
    /**
     * Notified after each filter tap, but only when it is non-null.
     */
    private AdapterNCRFilter adapterNCRFilter;
    private LocalBroadcastManager mBroadcastManager;
    private PojoNCRLocationDetails pojoNCRLocationDetails;

    private String path;
    private File dir;
    private AdapterNCRList adapterNCRList;
    /**
     * The same list the current adapter shows, so the group positions passed to the click
     * callbacks index into it directly.
     */
    private List<PojoNCRList.NCR> ncrs = new ArrayList<>();
    /**
     * View creation sets this to true. Swipe, checkbox and broadcast reloads set it to false
     * first, so only a first load can trigger notification navigation. A retry leaves the value as
     * it is.
     */
    private boolean isFromOnCreate = false;


    private String NCR_LIST = "";
    /**
     * These filter values go out with every list request, and findViews overwrites them from the
     * arguments.
     */
    private String sSelectedLocationId = "";
    private String sSelectedStatus = "";
    private String sSelectedType = "";
    private String sSelectedStartDate = "";
    private String sSelectedEndDate = "";
    private String sSelectedIssuedTo = "";
    private String sSelectedIssuedBy = "";
    /**
     * Kept so that a "DownloadReport" retry can re-request the same report.
     */
    private String sDownloadReportId = "";


    /**
     * Any change of the checkbox reloads the list with the current filters. The request itself
     * does not read the checked state.
     */
    private void reloadNCRListOnToggle(CompoundButton compoundButton, boolean isChecked) {
        isFromOnCreate = false;
        networkCallGetNCRList();
    }

    /**
     * Runs 5000 ms after onCreateView and re-attaches the scanner to whichever activity hosts the
     * fragment at that moment.
     */
    private void initScannerWithActivity(MyApplication myApplication) {
        myApplication.initScanner(getActivity());
    }

    /**
     * Also stops the swipe spinner, so every callback path clears both loading indicators with one
     * call.
     */
    private void dismissProgressDialog() {
        srlNcr.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requires parentView and context to be set, so it runs from onViewCreated. It must also run
     * before setBroadcast and any network call, because it assigns mApp and progressDialog.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        llheader = parentView.findViewById(R.id.llheader);
        aciNextMonth = parentView.findViewById(R.id.aciNextMonth);
        aciPreviousMonth = parentView.findViewById(R.id.aciPreviousMonth);
        tvMonth = parentView.findViewById(R.id.tvMonth);
        llPrevious = parentView.findViewById(R.id.llPrevious);
        llMyNcr = parentView.findViewById(R.id.ll_my_ncr);
        vPending = parentView.findViewById(R.id.vPending);
        llNext = parentView.findViewById(R.id.llNext);
        fabAdd = parentView.findViewById(R.id.fabAdd);
        cbMyNCR = parentView.findViewById(R.id.cbMyNCR);
        srlNcr = parentView.findViewById(R.id.srl_ncr);
        rvNCR = parentView.findViewById(R.id.rvNCR);
        rvNCR.setLayoutManager(new LinearLayoutManager(context));
        // This list screen keeps the month header and the add button hidden.
        llheader.setVisibility(View.GONE);
        fabAdd.hide();

        srlNcr.setColorSchemeResources(R.color.colorPrimary);
        srlNcr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFromOnCreate = false;
                networkCallGetNCRList();
            }
        });

        // Both broadcast registration and the Retrofit calls go through this application instance.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        // Because the dialog cannot be cancelled, it stays up until a callback calls
        // dismissProgressDialog.
        progressDialog.setCancelable(false);
        // The "response" argument holds a notification as JSON. For type "DCR" (compared ignoring
        // case) a list request is sent right away. That happens before the filter arguments below
        // are copied, so the request carries the field values as they stand at that point.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("response"))) {
            notificationHelper = new Gson().fromJson(getArguments().getString("response"), NotificationHelper.class);
            if (notificationHelper != null && notificationHelper.getType().equalsIgnoreCase("DCR")) {
                networkCallGetNCRList();
            }
        }

        // Marks the upcoming load as a first load, which lets showRecyclerView follow a
        // notification.
        isFromOnCreate = true;
        // A key that is absent leaves its field null, because Bundle.getString returns null when
        // there is no mapping.
        if (getArguments() != null) {
            NCR_LIST = getArguments().getString("ChartList");
            sSelectedLocationId = getArguments().getString("location_id");
            sSelectedStatus = getArguments().getString("status");
            sSelectedType = getArguments().getString("type");
            sSelectedStartDate = getArguments().getString("start_date");
            sSelectedEndDate = getArguments().getString("end_date");
            sSelectedIssuedTo = getArguments().getString("issued_to");
            sSelectedIssuedBy = getArguments().getString("issued_by");
        }
        // The "my NCR" row and vPending are shown only when the plugin list contains "35" or "36".
        // Otherwise both are GONE.
        if (pluginIds != null && !pluginIds.isEmpty() && (pluginIds.contains("35") || pluginIds.contains("36"))) {
            llMyNcr.setVisibility(View.VISIBLE);
            vPending.setVisibility(View.VISIBLE);
        } else {
            llMyNcr.setVisibility(View.GONE);
            vPending.setVisibility(View.GONE);
        }

        cbMyNCR.setOnCheckedChangeListener((buttonView, isChecked) -> reloadNCRListOnToggle(buttonView, isChecked));
        // This call comes last because it changes rlMain and the arrow views, which must already
        // be bound.
        setLTRLayout();
    }

    /**
     * The id is stored before the connectivity check, so the remembered id is updated even when
     * the device is offline.
     */
    private void networkCallDownloadReport(String reportId) {
        sDownloadReportId = reportId;
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Any id missing from preferences is sent as "0".
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            PrefHelper.getString("project_id", "0");
            Call<PojoNcrReport> call = mApp.getRetroFitInterface().ncrReport(companyId, userId, PrefHelper.getString("project_id", "0"), reportId);
            // The call is asynchronous. mCallbackDownloadNCRReport dismisses the dialog shown
            // above and handles the PDF.
            call.enqueue(mCallbackDownloadNCRReport);
        } else {
            // When offline, no request is sent and no dialog is shown. A 3000 ms error snackbar is
            // the only feedback.
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the status filter as indexed keys. For example, "Ongoing" yields status[0]=Issued and
     * status[1]=Response, "Closed" yields status[0]=Approved, and any other value X yields
     * status[0]=X. The type always goes out as a single entry, type[0].
     */
    private void networkCallGetNCRList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");

            // A LinkedHashMap keeps the indexed entries in the order they were put, so status[0]
            // always comes before status[1].
            LinkedHashMap<String, String> statusList = new LinkedHashMap<>();
            LinkedHashMap<String, String> typeList = new LinkedHashMap<>();

            // "Ongoing" covers both issued and responded NCRs; "Closed" maps to "Approved"
            if (sSelectedStatus.equals("Ongoing")) {
                statusList.put("status" + "[" + 0 + "]", "Issued");
                statusList.put("status" + "[" + 1 + "]", "Response");
            } else {
                statusList.put("status" + "[" + 0 + "]", sSelectedStatus.equals("Closed") ? "Approved" : sSelectedStatus);
            }

            typeList.put("type" + "[" + 0 + "]", sSelectedType);

            // The positional empty strings and "0" are fixed. The location, date range and
            // issued-to/issued-by values come from the selected filter fields.
            Call<PojoNCRList> call = mApp.getRetroFitInterface().getNCRList(companyId, userId, projectId, "", "", "0", statusList, typeList, "", sSelectedLocationId, sSelectedStartDate, sSelectedEndDate, sSelectedIssuedTo, sSelectedIssuedBy);
            call.enqueue(mCallbackGetNCRList);
        } else {
            // Only the swipe spinner needs stopping here, because the progress dialog was not
            // shown on this path.
            srlNcr.setRefreshing(false);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Asks the application to offer a retry for apiName and registers this fragment as the
     * listener. The name must match a case in onRetryClickListner, otherwise the retry does
     * nothing.
     */
    private void retryNetworkCall(String apiName) {
        mApp.retryNetworkCall(apiName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Both receivers live on the application's local broadcast manager. They are unregistered when
     * the view is destroyed.
     */
    private void setBroadcast() {
        // Any "refreshNCRList" broadcast reloads the list through mReceiverRefresh.
        IntentFilter intentFilterRefresh = new IntentFilter("refreshNCRList");
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, intentFilterRefresh);

        // The same manager carries "changeLanguage" broadcasts, and mReceiverChangeLanguage
        // decides whether they reload.
        IntentFilter intentFilterChangeLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilterChangeLanguage);
    }


    /**
     * setLayoutDirection exists only from API 17, hence the version guard. For Arabic the layout
     * becomes RTL and both arrows are flipped 180 degrees around Y, so each still points toward
     * the month it moves to.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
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
     * Leaves the previous lists untouched unless both the type list and the status list are
     * non-empty. With statuses [Issued, Response, Approved] and types [A, B], the rows are: 0
     * Status header, 1 All Status, 2 to 4 the statuses (ids "2" to "4"), 5 Type header, 6 All
     * Type, 7 to 8 the types. That gives nine rows, and the status block spans the first
     * statusCount + 2 = 5 rows.
     */
    private void setNCRFilterList() {
        if (pojoNCRList != null && pojoNCRList.getNcrTypeList() != null && pojoNCRList.getNcrTypeList().size() > 0 && pojoNCRList.getNcrStatusList() != null && pojoNCRList.getNcrStatusList().size() > 0) {
            ncrStatusList = pojoNCRList.getNcrStatusList();
            ncrTypeList = pojoNCRList.getNcrTypeList();

            ncrFilterList = new ArrayList<>();
            ncrFilterList.add(new PojoUsers("", "", false, "", "Status"));
            ncrFilterList.add(new PojoUsers("1", "All", false, "All Status", ""));
            for (int i = 0; i < ncrStatusList.size(); i++) {
                ncrFilterList.add(new PojoUsers(String.valueOf(2 + i), ncrStatusList.get(i), false, "", ""));
            }
            ncrFilterList.add(new PojoUsers("", "", false, "", "Type"));
            ncrFilterList.add(new PojoUsers("1", "All", false, "All Type", ""));
            for (int i = 0; i < ncrTypeList.size(); i++) {
                ncrFilterList.add(new PojoUsers(String.valueOf(2 + i), ncrTypeList.get(i), false, "", ""));
            }
        }
    }


    /**
     * The isShowing check keeps overlapping requests from showing the dialog twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Builds a fresh adapter from each response. An empty or null NCR list swaps the recycler for
     * the no-records view.
     */
    private void showRecyclerView() {
        if (pojoNCRList.getNCRs() != null && pojoNCRList.getNCRs().size() > 0) {
            // The first group is marked as selected on the model before the adapter is built from
            // it.
            pojoNCRList.getNCRs().get(0).setSelected(true);
            if (pojoNCRList.getNCRs() != null && pojoNCRList.getNCRs().size() > 0) {
                ncrs = pojoNCRList.getNCRs();
                adapterNCRList = new AdapterNCRList(context, ncrs);
                // Group taps and report-download taps from the adapter come back to this fragment.
                adapterNCRList.onItemClickListner(this);
                rvNCR.setAdapter(adapterNCRList);
            }
            rvNCR.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
            // Opened from a notification: jump straight to the details of the referenced report
            if (isFromOnCreate && getArguments() != null && getArguments().containsKey("response")) {
                NotificationHelper notificationHelper = new Gson().fromJson(getArguments().getString("response"), NotificationHelper.class);
                boolean flag_reached = false;

                // Scans every detail of every group for a report id equal to the notification id,
                // compared ignoring case. flag_reached carries the inner break out to the outer
                // loop, so only the first match opens.
                for (int i = 0; i < pojoNCRList.getNCRs().size(); i++) {
                    for (int j = 0; j < pojoNCRList.getNCRs().get(i).getNcrDetails().size(); j++) {
                        PojoNCRList.NCRDetail ncrDetail = pojoNCRList.getNCRs().get(i).getNcrDetails().get(j);
                        if (ncrDetail.getReportId().equalsIgnoreCase(notificationHelper.getId())) {
                            // The type list is sent to the details screen as a JSON string.
                            String jsonNcrType = new GsonBuilder().create().toJson(pojoNCRList.getNcrTypeList());

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ncrListItem", ncrDetail);
                            bundle.putString("ncrType", jsonNcrType);

                            // The checks run in order and the first match wins. A detail with
                            // isApprove true and status "Response" gets "Approve" even if isEdit
                            // is also true. One with no permission flags gets "View". One with
                            // only isDelete true and status "Issued" matches no branch and gets no
                            // NCR_STATUS key at all.
                            if (!ncrDetail.isApprove() && !ncrDetail.isDelete() && !ncrDetail.isEdit() && !ncrDetail.isManageResponse()) {
                                bundle.putString("NCR_STATUS", "View");
                            } else if (ncrDetail.getStatus().equals("Approved") || (ncrDetail.isApprove() && ncrDetail.getStatus().equals("Response"))) {
                                bundle.putString("NCR_STATUS", "Approve");
                            } else if (ncrDetail.isEdit() && (ncrDetail.getStatus().equals("Issued") || ncrDetail.getStatus().equals("Response"))) {
                                bundle.putString("NCR_STATUS", "Edit");
                            } else if (ncrDetail.isManageResponse()) {
                                bundle.putString("NCR_STATUS", "Response");
                            }

                            Fragment fragmentNCRDetails = new FragmentNCRDetails();
                            if (getActivity() != null) {
                                fragmentNCRDetails.setArguments(bundle);
                                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
                                ((ActivityDashboard) getActivity()).addFragment(fragmentNCRDetails, true, true);
                            }
                            // Removing the key ensures the notification opens the details screen
                            // only once, even when later loads still have isFromOnCreate set.
                            getArguments().remove("response");
                            flag_reached = true;
                            break;
                        }
                    }
                    if (flag_reached) {
                        break;
                    }
                }
            }
        } else {
            rvNCR.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the list response. A body with status 1 updates the filter rows and the list,
     * another status shows the server message, and a null body or an HTTP error other than
     * unauthorized offers a retry.
     */
    private Callback<PojoNCRList> mCallbackGetNCRList = new Callback<PojoNCRList>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRList> call, @NonNull Response<PojoNCRList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoNCRList = response.body();
                if (pojoNCRList != null) {
                    if (pojoNCRList.getStatus() == 1) {
                        // Filter rows are built only once, from the first response that has them,
                        // so later reloads keep the user's filter selections.
                        if (ncrFilterList == null || ncrFilterList.isEmpty()) {
                            setNCRFilterList();
                        }
                        showRecyclerView();
                    } else {
                        // When the server message is empty, the generic "something went wrong"
                        // text is shown instead.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoNCRList.getMessage()) ? pojoNCRList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getNCRList");
                }
            } else {
                try {
                    // An unauthorized response forces a logout instead of offering a retry.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getNCRList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoNCRList> call, @NonNull Throwable t) {
            // Transport failures such as timeouts or no route are logged under "OkHttp" and then
            // offered for retry.
            Logger.printLog("OkHttp", "getNCRList : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getNCRList");
        }
    };

    /**
     * Handles the report response. When status is "1" it saves the returned file URL as a
     * time-stamped PDF, and the failure paths mirror the list callback under the "DownloadReport"
     * retry name.
     */
    private Callback<PojoNcrReport> mCallbackDownloadNCRReport = new Callback<PojoNcrReport>() {
        @Override
        public void onResponse(@NonNull Call<PojoNcrReport> call, @NonNull Response<PojoNcrReport> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoNcrReport pojoDownloadMonthlyPaymentReport = response.body();
                if (pojoDownloadMonthlyPaymentReport != null) {
                    if (pojoDownloadMonthlyPaymentReport.getStatus().equalsIgnoreCase("1")) {
                        // "HH" is the 24-hour field, so 14:05:09 is written as 140509.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
                        String currentDateandTime = simpleDateFormat.format(Calendar.getInstance().getTime());
                        File reportFile = null;
                        String append_date = currentDateandTime;
                        // The name has the form NCRReport<ddMMyyyy_HHmmss>.pdf, so two downloads
                        // in the same second produce the same name.
                        String name = "NCRReport" + append_date + ".pdf";
                        // From Android 10 the file goes to a "Hajiri" folder under the app's
                        // external cache directory. Earlier versions write to the public Downloads
                        // directory.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            path = context.getExternalCacheDir().getAbsolutePath() + "/Hajiri";
                        } else {
                            path = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS).toString();
                        }
                        dir = new File(path);
                        // reportFile is set only when the folder already exists or mkdirs creates
                        // it.
                        boolean success = true;
                        if (!dir.exists())
                            success = dir.mkdirs();
                        if (success)
                            reportFile = new File(dir, name);
                        Logger.printLog("OkHttp", "downloadUrl : " + pojoDownloadMonthlyPaymentReport.getFileUrl());
                        // FileSaveTask gets the URL, the target file, rlMain and the display name.
                        new FileSaveTask(context, pojoDownloadMonthlyPaymentReport.getFileUrl(), reportFile, rlMain, name).execute();
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DownloadReport");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("DownloadReport");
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
     * Reloads the list with the current filters for every "refreshNCRList" broadcast.
     */
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isFromOnCreate = false;
            networkCallGetNCRList();
        }
    };

    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when the intent's changeProject extra is true. Any other intent on this
            // action is ignored.
            if (intent.hasExtra("changeProject") && intent.getBooleanExtra("changeProject", false)) {
                isFromOnCreate = false;
                networkCallGetNCRList();
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, so the framework attaches the returned
        // view.
        parentView = inflater.inflate(R.layout.layout_ncr_list, container, false);
        if (getActivity() != null) {
            context = getActivity();
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            // Releases the scanner now and re-initialises it after 5000 ms on the Handler of the
            // calling thread, with the activity captured here.
            myApplication.UnInitScanner();
            new Handler().postDelayed(() -> initScannerWithActivity(myApplication), 5000);
        }
        // Plugin ids are stored in preferences as JSON. An empty string, or JSON that parses to
        // null, leaves the current list in place.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String jsonPluginId = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pojoPluginId = new Gson().fromJson(jsonPluginId, PojoPluginIds.class);
            if (pojoPluginId != null) {
                pluginIds = pojoPluginId.getPluginIds();
            }
        }
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only if setBroadcast never ran. Otherwise both receivers are removed together with
        // the view.
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
    }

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
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() != null) {

            }
        }
    }

    @Override
    public void onItemClickListner(List<PojoUsers> list, int position) {
        // Reads the row from ncrFilterList, not from the passed list. With three statuses, "All
        // Status" flips rows 0 to 4 (including the header) and "All Type" flips rows 5 to the end.
        // Deselecting a single status clears row 1, and deselecting a single type clears row
        // statusCount + 3 = 6, the All Type row. The tapped row is then toggled.
        PojoUsers pojoUsers = ncrFilterList.get(position);
        if (pojoUsers.getDesignation().equals("All Status")) {
            if (pojoUsers.isSelected()) {
                for (int i = 0; i < ncrStatusList.size() + 2; i++) {
                    ncrFilterList.get(i).setSelected(false);
                }
            } else {
                for (int i = 0; i < ncrStatusList.size() + 2; i++) {
                    ncrFilterList.get(i).setSelected(true);
                }
            }
        } else if (pojoUsers.getDesignation().equals("All Type")) {
            if (pojoUsers.isSelected()) {
                for (int i = ncrStatusList.size() + 2; i < ncrFilterList.size(); i++) {
                    ncrFilterList.get(i).setSelected(false);
                }
            } else {
                for (int i = ncrStatusList.size() + 2; i < ncrFilterList.size(); i++) {
                    ncrFilterList.get(i).setSelected(true);
                }
            }
        } else {
            if (pojoUsers.isSelected()) {
                if (position < ncrStatusList.size() + 2) {
                    ncrFilterList.get(1).setSelected(false);
                } else {
                    ncrFilterList.get(ncrStatusList.size() + 3).setSelected(false);
                }
            }
            ncrFilterList.get(position).setSelected(!pojoUsers.isSelected());
        }

        if (adapterNCRFilter != null) {
            adapterNCRFilter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemReportDownloadClickListner(int groupPosition, int itemPosition) {
        // The group and item positions index into ncrs, the list the adapter was built from.
        PojoNCRList.NCRDetail ncrDetail = ncrs.get(groupPosition).getNcrDetails().get(itemPosition);
        networkCallDownloadReport(ncrDetail.getReportId());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (getActivity() != null) {
            }
        }
    }

    /**
     * A "DownloadReport" retry reuses sDownloadReportId, the id stored by the last download
     * attempt.
     */
    @Override
    public void onRetryClickListner(String apiName) {
        // getNCRList and DownloadReport are re-issued here. Other api names fall through with no
        // action.
        switch (apiName) {
            case "getNCRList":
                networkCallGetNCRList();
                break;
            case "DownloadReport":
                networkCallDownloadReport(sDownloadReportId);
                break;
        }
    }

    @Override
    public void onSectionItemClickListner(int groupPosition, int itemPosition) {
        // Uses the type list from the last response. The NCR_STATUS chain below matches the
        // notification path, so the same flags produce the same mode whether a detail is opened by
        // tap or by notification.
        String jsonNcrType = new GsonBuilder().create().toJson(pojoNCRList.getNcrTypeList());

        PojoNCRList.NCRDetail ncrDetail = ncrs.get(groupPosition).getNcrDetails().get(itemPosition);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ncrListItem", ncrDetail);
        bundle.putString("ncrType", jsonNcrType);

        if (!ncrDetail.isApprove() && !ncrDetail.isDelete() && !ncrDetail.isEdit() && !ncrDetail.isManageResponse()) {
            bundle.putString("NCR_STATUS", "View");
        } else if (ncrDetail.getStatus().equals("Approved") || (ncrDetail.isApprove() && ncrDetail.getStatus().equals("Response"))) {
            bundle.putString("NCR_STATUS", "Approve");
        } else if (ncrDetail.isEdit() && (ncrDetail.getStatus().equals("Issued") || ncrDetail.getStatus().equals("Response"))) {
            bundle.putString("NCR_STATUS", "Edit");
        } else if (ncrDetail.isManageResponse()) {
            bundle.putString("NCR_STATUS", "Response");
        }

        Fragment fragmentNCRDetails = new FragmentNCRDetails();
        if (getActivity() != null) {
            fragmentNCRDetails.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
            ((ActivityDashboard) getActivity()).addFragment(fragmentNCRDetails, true, true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: findViews sets mApp, which setBroadcast needs, and the receivers are
        // registered before the first load.
        findViews();
        setBroadcast();
        // Set again after findViews, so this first load may open the details for a notification's
        // report.
        isFromOnCreate = true;
        networkCallGetNCRList();
    }
}
