/*
 * Shows the NCR list for a chosen month, year and location, with status and type filters, and lets
 * the user open an entry's details or download its report as a PDF. onCreateView reads the stored
 * plugin ids. onViewCreated then binds the views and starts the first list request in findViews,
 * registers click listeners and registers the refresh broadcasts. The list and download responses
 * arrive in two Retrofit callbacks. Each failure hands a tag to MyApplication's retry prompt,
 * which calls back into onRetryClickListner. ncrFilterList is one flat list holding both filter
 * groups, so every index rule below depends on its layout from setNCRFilterList.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.lannolio.hajiriapplication.Pojo.PojoNcrReport;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoUsers;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click, retry and adapter listener, so list taps, report downloads, filter taps
 * and retry prompts all arrive here.
 */
public class FragmentNCRPendingList extends Fragment implements  View.OnClickListener,
        MyApplication.OnRetryClickListner,
        AdapterNCRList.OnItemClickListner, AdapterNCRFilter.OnItemClickListner {
    private static final String TAG = FragmentNCRPendingList.class.getSimpleName();

    private RecyclerView rvNCR;
    private View parentView, vPending;
    private AdapterNCRFilter adapterNCRFilter;
    private Activity context;
    private ImageView ivClose;
    private LinearLayout llHeader;
    private LocalBroadcastManager mBroadcastManager;
    private PojoNCRList pojoNCRList;
    private TextViewSFProSemiBold tvPreviousNcr;
    private RelativeLayout llPreviousNcr;
    /**
     * Query values sent with the list request; setCurrentMonth replaces the month and year
     * defaults, and fragment arguments can replace all three.
     */
    private String selectedYear = "0", selectedMonth = "0", selectedLocationId = "0";
    private MyApplication mApp;
    private RelativeLayout rlMain, rlNoRecords;
    private SwipeRefreshLayout srlNcr;
    private FloatingActionButton fabAdd;
    private Dialog dialogFilter;
    /**
     * Plugin ids parsed from preferences in onCreateView; findViews checks them to decide whether
     * vPending is shown.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private List<String> ncrTypeList = new ArrayList<>();
    private List<String> ncrStatusList = new ArrayList<>();
    /**
     * Flat filter rows built by setNCRFilterList, with S standing for ncrStatusList.size(): index
     * 0 is the Status header, 1 is Select All for status, 2 to S+1 are the statuses, S+2 is the
     * Type header, S+3 is Select All for type, and the types follow.
     */
    private ArrayList<PojoUsers> ncrFilterList = new ArrayList<>();
    private List<PojoNCRList.NCR> ncrs = new ArrayList<>();
    private TextView tvMonth;
    private Calendar calendar;
    private ProgressDialog progressDialog;
    private AdapterNCRList adapterNCRList;
    /**
     * True only for the first list load started in findViews; showRecyclerView then follows a
     * notification into the details screen. Every later reload clears it so that jump is not
     * repeated.
     */
    private boolean isFromOnCreate = false;
    /**
     * Download folder chosen per SDK level when a report arrives; dir is built from it.
     */
    private String path;
    private File dir;
    /**
     * Report id from the most recent download request, kept so a retry can request the same report
     * again.
     */
    private String lastReportId;


    /**
     * Re-attaches the application's scanner to this fragment's activity; onCreateView runs it on a
     * delay.
     */
    private void initScannerForActivity(MyApplication mApplication) {
        mApplication.initScanner(getActivity());
    }


    /**
     * Handles the list response. On status 1 it builds the filter rows, but only while none exist,
     * so the user's filter choices survive reloads. It then shows the list. Any other status shows
     * the server message, or a generic error when the message is empty. A null body goes to the
     * retry prompt.
     */
    private Callback<PojoNCRList> mCallbackGetNCRList = new Callback<PojoNCRList>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRList> pPojoNCRListCall, @NonNull Response<PojoNCRList> pPojoNCRListResponse) {
            dismissProgressDialog();
            if (pPojoNCRListResponse.isSuccessful()) {
                pojoNCRList = pPojoNCRListResponse.body();
                if (pojoNCRList != null) {
                    if (pojoNCRList.getStatus() == 1) {
                        if (ncrFilterList == null || ncrFilterList.isEmpty())
                            setNCRFilterList();
                        showRecyclerView();
                    } else {
                        Util.showSnackBar(rlMain, TextUtils.isEmpty(pojoNCRList.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong)
                                : pojoNCRList.getMessage(), "error", context, 3000);
                    }
                } else
                    retryNetworkCall("getNCRList");
            } else {
                try {
                    // An unauthorized code that is also 401 forces a logout instead of a retry;
                    // every other error code goes to the retry prompt.
                    if (pPojoNCRListResponse.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (pPojoNCRListResponse.code() == 401) {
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

        // Transport failures, such as no route or a timeout, are logged and offered for retry
        // under the same tag as error responses.
        @Override
        public void onFailure(@NonNull Call<PojoNCRList> pPojoNCRListCall, @NonNull Throwable pThrowable) {
            Logger.printLog("OkHttp", "getNCRList : " + pThrowable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getNCRList");
        }
    };
    /**
     * Handles the report response. The server flags success with the string "1", and the returned
     * file URL is then saved as a timestamped PDF by FileSaveTask.
     */
    private Callback<PojoNcrReport> mCallbackDownloadNCRReport = new Callback<PojoNcrReport>() {
        @Override
        public void onResponse(@NonNull Call<PojoNcrReport> pPojoDownloadMonthlyReportCall, @NonNull Response<PojoNcrReport> pPojoDownloadMonthlyReportResponse) {
            dismissProgressDialog();
            if (pPojoDownloadMonthlyReportResponse.isSuccessful()) {
                PojoNcrReport pojoDownloadMonthlyReport = pPojoDownloadMonthlyReportResponse.body();
                if (pojoDownloadMonthlyReport != null) {
                    if (pojoDownloadMonthlyReport.getStatus().equalsIgnoreCase("1")) {
                        // "HH" is the 24-hour clock, so 02:07:09 and 14:07:09 give different time
                        // digits in the name.
                        String fileName = "NCRReport" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime()) + ".pdf";
                        // From Android Q (API 29) the file goes under the app's external cache in
                        // a "Hajiri" folder; older versions write to the public Downloads folder.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            path = context.getExternalCacheDir().getAbsolutePath() + "/" + "Hajiri";
                        } else {
                            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        }
                        dir = new File(path);

                        File pdfFile = null;
                        // Short-circuits so mkdirs runs only when the folder is absent; pdfFile is
                        // built only when the folder exists or was just created.
                        boolean isDirectoryCreated = dir.exists() || dir.mkdirs();

                        if (isDirectoryCreated) {
                            pdfFile = new File(dir, fileName);
                        }
                        String downloadUrl = pojoDownloadMonthlyReport.getFileUrl();
                        Logger.printLog("OkHttp", "downloadUrl : " + downloadUrl);
                        new FileSaveTask(context, downloadUrl, pdfFile, rlMain, fileName).execute();
                    } else {
                        // Falls back to the generic error text when the body has no message.
                        Util.showSnackBar(rlMain, (pPojoDownloadMonthlyReportResponse.body() != null && !TextUtils.isEmpty(pPojoDownloadMonthlyReportResponse.body().getMessage())) ?
                                pPojoDownloadMonthlyReportResponse.body().getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else
                    retryNetworkCall("DownloadReport");
            } else {
                try {
                    if (pPojoDownloadMonthlyReportResponse.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (pPojoDownloadMonthlyReportResponse.code() == 401) {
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


        // Network failures during download are retried under the "DownloadReport" tag, which
        // re-sends lastReportId.
        @Override
        public void onFailure(@NonNull Call<PojoNcrReport> pPojoDownloadMonthlyReportCall, @NonNull Throwable pThrowable) {
            Logger.printLog("OkHttp", "DownloadMonthlyPaymentReport : " + pThrowable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DownloadReport");
        }
    };
    /**
     * Reloads the list when a "refreshNCRList" broadcast arrives. It clears isFromOnCreate first
     * so the notification jump is not repeated.
     */
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            isFromOnCreate = false;
            networkCallGetNCRList();
        }
    };
    /**
     * Listens on "changeLanguage" but reloads only when the intent carries changeProject set to
     * true; other language broadcasts do nothing here.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            if (pIntent.hasExtra("changeProject") && pIntent.getBooleanExtra("changeProject", false)) {
                isFromOnCreate = false;
                networkCallGetNCRList();
            }
        }
    };

    /**
     * Also stops the swipe-refresh spinner, so a pull-to-refresh ends on every response or failure
     * path that calls this.
     */
    private void dismissProgressDialog() {
        srlNcr.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Binds views and sets their starting state, sets the month and any argument overrides, then
     * starts the first list request.
     */
    @SuppressLint("RestrictedApi")
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        tvMonth = parentView.findViewById(R.id.tvMonth);
        vPending = parentView.findViewById(R.id.vPending);
        llHeader = parentView.findViewById(R.id.llheader);
        fabAdd = parentView.findViewById(R.id.fabAdd);
        srlNcr = parentView.findViewById(R.id.srl_ncr);
        llPreviousNcr = parentView.findViewById(R.id.ll_previous_ncr);
        tvPreviousNcr = parentView.findViewById(R.id.tv_previous_ncr);
        ivClose = parentView.findViewById(R.id.iv_close);
        rvNCR = parentView.findViewById(R.id.rvNCR);
        rvNCR.setLayoutManager(new LinearLayoutManager(context));
        llPreviousNcr.setVisibility(View.GONE);
        fabAdd.hide();
        llHeader.setVisibility(View.GONE);
        // setCurrentMonth must run before getData, because getData overwrites the month and year
        // only when the arguments carry non-empty values.
        setCurrentMonth();
        getData();
        srlNcr.setColorSchemeResources(R.color.colorPrimary);
        srlNcr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFromOnCreate = false;
                networkCallGetNCRList();
            }
        });
        // mApp and progressDialog are assigned here, before the first networkCallGetNCRList, which
        // needs both for the Retrofit interface and the dialog.
        mApp = ((MyApplication) context.getApplicationContext());
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Marks this load as the first one so showRecyclerView may follow a notification passed in
        // the arguments.
        isFromOnCreate = true;
        networkCallGetNCRList();
        // vPending is visible only when the plugin ids include "35" or "36".
        if (pluginIds != null && !pluginIds.isEmpty() && (pluginIds.contains("35") || pluginIds.contains("36"))) {
            vPending.setVisibility(View.VISIBLE);
        } else {
            vPending.setVisibility(View.GONE);
        }

        setLTRLayout();
    }

    /**
     * The month, year and location arguments are read only when a "selectMonth" key is present. An
     * empty month or year string keeps the current-month value, while the location is copied as
     * given.
     */
    private void getData() {
        if (getArguments() != null && getArguments().containsKey("selectMonth")) {
            if (!getArguments().getString("selectMonth").equals(""))
                selectedMonth = getArguments().getString("selectMonth");
            if (!getArguments().getString("selectYear").equals(""))
                selectedYear = getArguments().getString("selectYear");

            selectedLocationId = getArguments().getString("selectLocation");
        }
    }

    /**
     * Requests the report for one NCR entry. pFrom is that entry's report id and is also stored
     * for retries. Without connectivity it only shows a snackbar.
     */
    private void networkCallDownloadReport(final String pFrom) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String strCompanyId = PrefHelper.getString("company_id", "0");
            String strUserId = PrefHelper.getString("user_id", "0");
            String strProjectId = PrefHelper.getString("project_id", "0");
            String strTypeId = pFrom;
            lastReportId = pFrom;

            // The project id is re-read from preferences here; the arguments are company, user,
            // project and report id.
            Call<PojoNcrReport> mCallDownloadMonthlyReport = mApp.getRetroFitInterface().ncrReport(strCompanyId, strUserId, PrefHelper.getString("project_id", "0"), strTypeId);
            mCallDownloadMonthlyReport.enqueue(mCallbackDownloadNCRReport);

        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
    }

    /**
     * Builds and sends the list request from the stored month, year and location plus the ticked
     * filter rows. Before the first response there are no filter rows, so both filter maps are
     * sent empty.
     */
    private void networkCallGetNCRList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String strCompanyId = PrefHelper.getString("company_id", "0");
            String strUserId = PrefHelper.getString("user_id", "0");
            String strProjectId = PrefHelper.getString("project_id", "0");
            String selectMonth = selectedMonth;
            String selectYear = selectedYear;
            String dashboard_summary = "0";
            int myTypePos = 0;
            //Filters
            LinkedHashMap<String, String> filterMapStatus = new LinkedHashMap<>();
            LinkedHashMap<String, String> filterMapType = new LinkedHashMap<>();
            if (ncrFilterList != null && ncrFilterList.size() > 0) {
                int pos = 0;
                // Walks the status block, indexes 0 to S+1, but keeps only i > 1, which skips the
                // header and Select All. With three statuses ticked, the keys become status[0],
                // status[1] and status[2] in list order, which the LinkedHashMap preserves.
                for (int i = 0; i < ncrStatusList.size() + 2; i++) {
                    if (ncrFilterList.get(i).isSelected()) {
                        if (i > 1) {
                            filterMapStatus.put("status[" + pos + "]", ncrFilterList.get(i).getName());
                            pos++;
                        }
                    }
                }

                // Types start at S+4, past the Type header at S+2 and its Select All at S+3. With
                // two statuses that means the types begin at index 6.
                for (int i = ncrStatusList.size() + 4; i < ncrFilterList.size(); i++) {
                    if (ncrFilterList.get(i).isSelected()) {
                        filterMapType.put("type[" + myTypePos + "]", ncrFilterList.get(i).getName());
                        myTypePos++;
                    }
                }
            }
            String myLocation = selectedLocationId;
            String myShift = "";
            String myTeam = "";
            String mySeverity = "";
            String myResponseDue = "";
            String mySearch = "";

            Call<PojoNCRList> mCallGetNCRList = mApp.getRetroFitInterface().getNCRList(strCompanyId, strUserId, strProjectId, selectMonth, selectYear, dashboard_summary, filterMapStatus, filterMapType, myLocation, myShift, myTeam, mySeverity, myResponseDue, mySearch);
            mCallGetNCRList.enqueue(mCallbackGetNCRList);

        } else {
            // Also stops the swipe spinner, because no callback will arrive to dismiss it.
            srlNcr.setRefreshing(false);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Hands the tag to the application's retry prompt and registers this fragment as the listener,
     * so the tag comes back through onRetryClickListner.
     */
    private void retryNetworkCall(String pFrom) {
        mApp.retryNetworkCall(pFrom, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Ticks every row, headers and Select All rows included, so by default each status and each
     * type is sent as a filter.
     */
    private void setAllChecked() {
        //All status & Type True
        for (int i = 0; i < ncrFilterList.size(); i++) {
            ncrFilterList.get(i).setSelected(true);
        }
    }

    /**
     * Both receivers use the application's LocalBroadcastManager instance; onDestroy unregisters
     * them from the same manager.
     */
    private void setBroadcast() {
        IntentFilter intentFilter = new IntentFilter("refreshNCRList");
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, intentFilter);

        IntentFilter intentFilterLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilterLanguage);
    }

    /**
     * Calendar.MONTH is zero-based, so the month is stored one higher; for example, MONTH 2 is
     * sent as "3". The label uses English month names whatever the device locale.
     */
    private void setCurrentMonth() {
        calendar = Calendar.getInstance();

        selectedYear = String.valueOf(calendar.get(Calendar.YEAR));
        selectedMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String monthYear = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(calendar.getTime());
        tvMonth.setText(monthYear);
    }

    /**
     * Layout direction 1 is right-to-left and 0 is left-to-right, so only the "ar" language
     * preference mirrors the layout.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rlMain.setLayoutDirection(PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar") ? 1 : 0);
        }
    }

    private void setListners() {
        fabAdd.setOnClickListener(this);
        tvPreviousNcr.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    /**
     * Rebuilds the flat filter rows only when the response has both a non-empty status list and a
     * non-empty type list. Otherwise ncrFilterList stays as it was, and an empty list means the
     * next successful load tries again.
     */
    private void setNCRFilterList() {
        if (pojoNCRList != null && pojoNCRList.getNcrTypeList() != null &&
                pojoNCRList.getNcrTypeList().size() > 0
                && pojoNCRList.getNcrStatusList() != null &&
                pojoNCRList.getNcrStatusList().size() > 0) {
            ncrStatusList = pojoNCRList.getNcrStatusList();
            ncrTypeList = pojoNCRList.getNcrTypeList();

            ncrFilterList = new ArrayList<>();
            //Status
            ncrFilterList.add(new PojoUsers("", "", false, "", "Status"));
            // A Select All row is recognised in onItemClickListner by its designation, "All
            // Status" or "All Type", not by its index.
            ncrFilterList.add(new PojoUsers("1", "Select All", false, "All Status", ""));
            for (int i = 0; i < ncrStatusList.size(); i++) {
                // Item ids count from "2", because "1" is the Select All row in the same block.
                ncrFilterList.add(new PojoUsers(String.valueOf(i + 2), ncrStatusList.get(i), false, "", ""));
            }
            //Type
            ncrFilterList.add(new PojoUsers("", "", false, "", "Type"));
            ncrFilterList.add(new PojoUsers("1", "Select All", false, "All Type", ""));
            for (int i = 0; i < ncrTypeList.size(); i++) {
                ncrFilterList.add(new PojoUsers(String.valueOf(i + 2), ncrTypeList.get(i), false, "", ""));
            }

            //All status & Type True
            setAllChecked();
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Shows the entries and marks the first one selected; otherwise it shows the no-records view.
     * A new adapter is created on every load.
     */
    private void showRecyclerView() {
        if (pojoNCRList.getNCRs() != null && pojoNCRList.getNCRs().size() > 0) {
            pojoNCRList.getNCRs().get(0).setSelected(true);

            if (pojoNCRList.getNCRs() != null && pojoNCRList.getNCRs().size() > 0) {
                ncrs = pojoNCRList.getNCRs();
                adapterNCRList = new AdapterNCRList(context, ncrs);
                adapterNCRList.onItemClickListner(this);
                rvNCR.setAdapter(adapterNCRList);
            }
            rvNCR.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);

            //From Notification
            if (isFromOnCreate && getArguments() != null && getArguments().containsKey("response")) {
                NotificationHelper notificationHelper = (new Gson()).fromJson(getArguments().getString("response"), NotificationHelper.class);
                outerloop:
                for (int i = 0; i < pojoNCRList.getNCRs().size(); i++) {
                    for (int j = 0; j < pojoNCRList.getNCRs().get(i).getNcrDetails().size(); j++) {
                        PojoNCRList.NCRDetail item = pojoNCRList.getNCRs().get(i).getNcrDetails().get(j);
                        String ncrStatus = "";
                        if (item.getReportId().equalsIgnoreCase(notificationHelper.getId())) {

                            String ncrTypeList = (new GsonBuilder()).create().toJson(pojoNCRList.getNcrTypeList());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ncrListItem", item);
                            bundle.putString("ncrType", ncrTypeList);
                            // Chooses the details mode in this order: "Approve", then "Edit", then
                            // "Response". If a permission flag is set but none of the three
                            // conditions match, no NCR_STATUS is put; with no flags at all the
                            // mode is "View".
                            if ((item.isApprove() || item.isDelete() || item.isEdit() || item.isManageResponse())) {
                                if (item.getStatus().equals("Approved") || (item.isApprove() && item.getStatus().equals("Response")))
                                    bundle.putString("NCR_STATUS", "Approve");
                                else if (item.isEdit() && (item.getStatus().equals("Issued") || item.getStatus().equals("Response")))
                                    bundle.putString("NCR_STATUS", "Edit");
                                else if (item.isManageResponse())
                                    bundle.putString("NCR_STATUS", "Response");

                            } else {
                                ncrStatus = "View";
                                bundle.putString("NCR_STATUS", ncrStatus);
                            }
                            Fragment fragment = new FragmentNCRDetails();

                            if (getActivity() != null) {
                                fragment.setArguments(bundle);
                                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.non_confirmation_report));
                                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                            }

                            // The labelled break leaves both loops, so only the first matching
                            // report is opened.
                            break outerloop;
                        }
                    }
                }
            }
        } else {
            rvNCR.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The previous-NCR link opens a new instance of this same fragment under the pending-NCRs
        // title; the close icon only hides that banner.
        if (v == tvPreviousNcr) {
            //Pending NCRs click
            Fragment fragment = new FragmentNCRPendingList();
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_ncrs));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (v == ivClose) {
            //Close layout
            llPreviousNcr.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_ncr_list, container, false);
        if (getActivity() != null) {
            context = getActivity();
            final MyApplication application = (MyApplication) context.getApplicationContext();
            application.UnInitScanner();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initScannerForActivity(application);
                }
            }, 5000);


        }
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String pluginIdsString = PrefHelper.getString("plugin_ids", "");
            Gson gson = new Gson();
            PojoPluginIds mPojoPluginIds = gson.fromJson(pluginIdsString, PojoPluginIds.class);
            if (mPojoPluginIds != null)
                pluginIds = mPojoPluginIds.getPluginIds();
        }
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverRefresh != null)
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            if (mReceiverChangeLanguage != null)
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
    }

    @Override
    public void onItemClickListner(List<PojoUsers> pAdapterData, int pPosition) {
        PojoUsers pojoUsers = ncrFilterList.get(pPosition);
        //All Status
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
            // Unticking a single item also unticks its block's Select All row: index 1 for a
            // status, or S+3 for a type. For example, with two statuses, unticking the row at
            // index 7 unticks index 5. Ticking an item leaves Select All as it is.
            if (pojoUsers.isSelected()) {
                if (pPosition < ncrStatusList.size() + 2)
                    ncrFilterList.get(1).setSelected(false);//All
                else
                    ncrFilterList.get(ncrStatusList.size() + 3).setSelected(false);//All
            }

            ncrFilterList.get(pPosition).setSelected(!pojoUsers.isSelected());
        }

        if (adapterNCRFilter != null)
            adapterNCRFilter.notifyDataSetChanged();
    }

    @Override
    public void onItemReportDownloadClickListner(int pSectionPosition, int pPosition) {
        PojoNCRList.NCRDetail item = ncrs.get(pSectionPosition).getNcrDetails().get(pPosition);
        networkCallDownloadReport(item.getReportId());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            getActivity();
        }
    }

    @Override
    public void onRetryClickListner(String pFrom) {
        // The list call and the report download are re-issued here; any other tag is ignored.
        switch (pFrom) {
            case "getNCRList":
                networkCallGetNCRList();
                break;
            case "DownloadReport":
                // Re-sends the report id stored by the last networkCallDownloadReport.
                networkCallDownloadReport(lastReportId);
                break;
        }
    }

    @Override
    public void onSectionItemClickListner(int pSectionPosition, int pPosition) {
        String ncrTypeList = (new GsonBuilder()).create().toJson(pojoNCRList.getNcrTypeList());
        PojoNCRList.NCRDetail item = ncrs.get(pSectionPosition).getNcrDetails().get(pPosition);
        String ncrStatus = "";
        Bundle bundle = new Bundle();
        bundle.putSerializable("ncrListItem", item);
        bundle.putString("ncrType", ncrTypeList);
        if ((item.isApprove() || item.isDelete() || item.isEdit() || item.isManageResponse())) {
            if (item.getStatus().equals("Approved") || (item.isApprove() && item.getStatus().equals("Response")))
                bundle.putString("NCR_STATUS", "Approve");
            else if (item.isEdit() && (item.getStatus().equals("Issued") || item.getStatus().equals("Response")))
                bundle.putString("NCR_STATUS", "Edit");
            else if (item.isManageResponse())
                bundle.putString("NCR_STATUS", "Response");

        } else {
            ncrStatus = "View";
            bundle.putString("NCR_STATUS", ncrStatus);
        }
        Fragment fragment = new FragmentNCRDetails();

        if (getActivity() != null) {
            fragment.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.non_confirmation_report));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews();
        setListners();
        setBroadcast();
    }
}
