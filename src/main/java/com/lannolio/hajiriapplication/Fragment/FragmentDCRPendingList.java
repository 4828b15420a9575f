/*
 * Shows one month of DCR entries from the server in a swipe-to-refresh list, with a status filter,
 * a per-day PDF download and a details screen for each entry. onViewCreated binds the views,
 * starts the first fetch and registers local broadcast receivers. The fetch callback stores the
 * response in pojoDCRList, builds the status filter list once and rebuilds the adapter. Failed
 * calls are handed to MyApplication with a tag, and onRetryClickListner reissues the request that
 * matches that tag. isFromOnCreate is true only for the first fetch, so a notification payload in
 * the arguments opens its matching entry at most once.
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
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.io.Serializable;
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
 * Implements three callbacks: retry requests from MyApplication, row and download clicks from
 * AdapterDCRList, and filter row clicks from AdapterDCRFilter.
 */
public class FragmentDCRPendingList extends Fragment implements MyApplication.OnRetryClickListner, AdapterDCRList.OnItemClickListner, AdapterDCRFilter.OnItemClickListner {

    private static final String TAG = FragmentDCRPendingList.class.getSimpleName();

    /**
     * Set to the host activity in onCreateView, and only when one is attached. It is used for
     * resources, snack bars, the adapter and the progress dialog.
     */
    private Activity context;
    private View parentView;

    private RelativeLayout llPreviousDcr, rlMain, rlNoRecords;
    private TextViewSFProSemiBold tvPreviousDcr;
    private ImageView ivClose;
    private MyApplication mApp;
    private TextView tvMonth;
    private View vPending;

    private ProgressDialog progressDialog;
    private SwipeRefreshLayout srlDcr;
    private RecyclerView rvDCR;
    private LinearLayout llHeader;
    private Calendar calendar;

    private LocalBroadcastManager mBroadcastManager;
    /**
     * The "0" defaults are replaced by setCurrentMonth and then, if present, by the arguments in
     * getData. The list request sends its own location of "0" and does not read
     * selectedLocationId.
     */
    private String selectedYear = "0", selectedMonth = "0", selectedLocationId = "0";
    /**
     * Filled in onCreateView from the JSON stored under "plugin_ids". It stays an empty list when
     * that preference is empty. It decides whether the pending marker is shown and which report
     * endpoint is used.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * The server's status names. dcrFilterList holds two fixed rows (a "Status" header and a
     * "Select All" row) followed by one row per status. Code that walks the filter therefore loops
     * to dcrStatusList.size() + 2.
     */
    private List<String> dcrStatusList = new ArrayList<>();
    private ArrayList<PojoUsers> dcrFilterList = new ArrayList<>();
    private List<PojoDCRList.DCR> ncrs = new ArrayList<>();
    /**
     * The last response with status 1. Click handlers index into its report list using the
     * adapter's section and child positions.
     */
    private PojoDCRList pojoDCRList;
    private FloatingActionButton fabAdd;
    private AdapterDCRList adapterDCRList;
    private AdapterDCRFilter adapterDCRFilter;
    private Dialog dialogFilter;
    /**
     * True only while the first fetch from findViews is in flight. Every later fetch path clears
     * it first, so the notification deep link in showRecyclerView cannot fire again on a refresh.
     */
    private boolean isFromOnCreate = false;
    private String path;
    /**
     * Kept so that a "DownloadReport" retry can request the same day again.
     */
    private String downloadDate;
    private File dir;

    private void initScanner(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    /**
     * Also stops the swipe spinner, because a refresh and a dialog-driven load both end in the
     * same callbacks.
     */
    private void dismissProgressDialog() {
        srlDcr.setRefreshing(false);
        // The isShowing check lets both callbacks and both success and failure paths call this
        // without tracking whether the dialog is up.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @SuppressLint("RestrictedApi")
    private void findViews() {

        rlMain = parentView.findViewById(R.id.rlMain);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        tvMonth = parentView.findViewById(R.id.tvMonth);
        vPending = parentView.findViewById(R.id.vPending);
        llHeader = parentView.findViewById(R.id.llheader);
        fabAdd = parentView.findViewById(R.id.fabAdd);
        srlDcr = parentView.findViewById(R.id.srl_dcr);
        llPreviousDcr = (RelativeLayout) parentView.findViewById(R.id.ll_previous_ncr);
        tvPreviousDcr = parentView.findViewById(R.id.tv_previous_ncr);
        ivClose = parentView.findViewById(R.id.iv_close);
        rvDCR = parentView.findViewById(R.id.rvDCR);
        rvDCR.setLayoutManager(new LinearLayoutManager(context));

        llPreviousDcr.setVisibility(View.GONE);
        fabAdd.hide();
        llHeader.setVisibility(View.GONE);
        // setCurrentMonth runs first so that getData can override the month and year from the
        // arguments. The label in tvMonth keeps the current month either way.
        setCurrentMonth();
        getData();

        srlDcr.setColorSchemeResources(R.color.colorPrimary);
        srlDcr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh is never the first load, so the flag is cleared before
                // fetching.
                isFromOnCreate = false;
                networkCallGetDCRList();
            }
        });

        // mApp and progressDialog are assigned here, before the first networkCallGetDCRList below,
        // because that call uses both of them.
        mApp = (MyApplication) context.getApplicationContext();

        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        isFromOnCreate = true;
        networkCallGetDCRList();

        // The pending marker is shown only when plugin id "35" or "36" is present. An empty list
        // hides it.
        if (pluginIds != null && !pluginIds.isEmpty() && (pluginIds.contains("35") || pluginIds.contains("36")))
            vPending.setVisibility(View.VISIBLE);
        else
            vPending.setVisibility(View.GONE);

        setLTRLayout();
    }

    /**
     * Applies only when the "selectMonth" key exists. For example, if selectMonth is "3" and
     * selectYear is "", the month becomes "3" and the year keeps the current value from
     * setCurrentMonth. The location is copied as is, even when it is empty.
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
     * The download uses the same connectivity check and progress dialog as the list fetch. Without
     * a connection it shows a snack bar and sends nothing.
     */
    private void networkCallDownloadReport(String getDate) {
        // Stored before the connectivity check, so a retry reuses this date even if this attempt
        // never reached the network.
        downloadDate = getDate;
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");
            Call<PojoNcrReport> mDownloadNCRReport = null;

            // Plugin id "45" selects the dcroldReport endpoint. Otherwise dcrnewReport is used.
            // Both receive the company, user and project from preferences, with "0" as the
            // fallback.
            if (pluginIds.contains("45"))
                mDownloadNCRReport = mApp.getRetroFitInterface().dcroldReport(companyId, userId, PrefHelper.getString("project_id", "0"), getDate);
            else
                mDownloadNCRReport = mApp.getRetroFitInterface().dcrnewReport(companyId, userId, PrefHelper.getString("project_id", "0"), getDate);

            mDownloadNCRReport.enqueue(mCallbackDownloadNCRReport);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Sends the month, the year and the selected statuses. Responses go to mCallbackGetDCRList,
     * which also handles retry and logout.
     */
    private void networkCallGetDCRList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");
            String selectedMonth = this.selectedMonth;
            String selectedYear = this.selectedYear;
            // The location sent is always "0", whatever getData stored in the field.
            String selectedLocationId = "0";
            LinkedHashMap<String, String> statusData = new LinkedHashMap<>();
            // Before the first successful fetch the filter list is empty, so no status keys are
            // sent.
            if (dcrFilterList != null && dcrFilterList.size() > 0) {
                // Indices 0 and 1 are the header and "Select All" rows, so only i > 1 adds a
                // status. The counter numbers the keys densely. For example, if rows 2, 3 and 4
                // are selected, unselected and selected, the request gets status[0] and status[1]
                // with the names of rows 2 and 4.
                for (int i = 0, counter = 0; i < dcrStatusList.size() + 2; i++) {
                    if (dcrFilterList.get(i).isSelected() && i > 1) {
                        statusData.put("status[" + counter + "]", dcrFilterList.get(i).getName());
                        counter++;
                    }
                }
            }
            Call<PojoDCRList> mGetDCRList = mApp.getRetroFitInterface().getDCRList(companyId, userId, projectId, selectedMonth, selectedYear, selectedLocationId, statusData);
            mGetDCRList.enqueue(mCallbackGetDCRList);
        } else {
            // No dialog was shown on this path, so only the swipe spinner needs stopping.
            srlDcr.setRefreshing(false);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Registers this fragment as the retry listener, so the tag comes back through
     * onRetryClickListner.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(FragmentDCRPendingList.this);
    }

    /**
     * Marks every row, including the header and "Select All", so the first request after the
     * filter is built includes every status.
     */
    private void setAllChecked() {
        for (int i = 0; i < dcrFilterList.size(); i++)
            dcrFilterList.get(i).setSelected(true);
    }

    /**
     * Both receivers use the LocalBroadcastManager from MyApplication and are unregistered in
     * onDestroy.
     */
    private void setBroadcast() {

        final IntentFilter mIntentFilterRefresh = new IntentFilter("refreshDCRList");

        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, mIntentFilterRefresh);

        // Reloads the list when the project is changed
        IntentFilter mIntentFilterChangeLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, mIntentFilterChangeLanguage);
    }

    private void setCurrentMonth() {
        calendar = Calendar.getInstance();
        selectedYear = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January gives 0 and is stored as "1".
        selectedMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);

        // The English locale keeps the month name in the label in English whatever the device
        // language.
        String currentMonth = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(calendar.getTime());

        tvMonth.setText(currentMonth);
    }

    /**
     * Called only while dcrFilterList is empty, so the filter is built from the first response
     * that has statuses. Later responses keep the user's selection.
     */
    private void setDCRFilterList() {
        if (pojoDCRList != null && pojoDCRList.getDcrStatusList() != null && pojoDCRList.getDcrStatusList().size() > 0) {
            dcrStatusList = pojoDCRList.getDcrStatusList();
            dcrFilterList = new ArrayList<>();
            // The header row has an empty id. The "Select All" row is recognised in
            // onItemClickListner by its "All Status" value, and each status row gets id i + 2, so
            // that id matches its index in this list.
            dcrFilterList.add(new PojoUsers("", "", false, "", "Status"));
            dcrFilterList.add(new PojoUsers("1", "Select All", false, "All Status", ""));

            for (int i = 0; i < dcrStatusList.size(); i++)
                dcrFilterList.add(new PojoUsers(String.valueOf(i + 2), dcrStatusList.get(i), false, "", ""));

            setAllChecked();
        }
    }

    /**
     * setLayoutDirection exists from API 17. On older devices the layout keeps its default
     * direction.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the "ar" language setting switches to right-to-left. Any other value, including
            // the default "en", gives left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * An empty or missing report list shows the no-records view instead of the list.
     */
    private void showRecyclerView() {
        if (pojoDCRList != null && pojoDCRList.getDcrReportList() != null && pojoDCRList.getDcrReportList().size() > 0) {
            // A new adapter is built on every successful fetch, bound to the current report list
            // and pluginIds.
            AdapterDCRList adapterDCRList = new AdapterDCRList(context, pojoDCRList.getDcrReportList(), pluginIds);
            adapterDCRList.onItemClickListner(FragmentDCRPendingList.this);
            rvDCR.setAdapter(adapterDCRList);

            rvDCR.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);

            // Runs only on the first load and only when the fragment was opened with a
            // notification "response" JSON.
            if (isFromOnCreate && getArguments() != null && getArguments().containsKey("response")) {
                Gson gson = new Gson();
                NotificationHelper notificationItem = gson.fromJson(getArguments().getString("response"), NotificationHelper.class);
                boolean isClicked = false;
                for (int i = 0; i < pojoDCRList.getDcrReportList().size(); i++) {
                    for (int j = 0; j < pojoDCRList.getDcrReportList().get(i).getDcrDetails().size(); j++) {
                        PojoDCRList.DCRDetail data = pojoDCRList.getDcrReportList().get(i).getDcrDetails().get(j);
                        // Rows that are not details must match both the report id and the report
                        // detail id of the notification. Detail rows only need the report id to
                        // match.
                        if (!data.isDetail()) {
                            if (data.getReportId().equalsIgnoreCase(notificationItem.getId()) && data.getReportDetailId().equalsIgnoreCase(notificationItem.getReportDetailId())) {
                                Fragment fragment;
                                Bundle args = new Bundle();
                                args.putSerializable("dcrListItem", data);
                                args.putSerializable("agencyList", (Serializable) pojoDCRList.getAgencyDetailList());
                                // An entry that is not "Approved" (case-sensitive) is tagged by
                                // its first allowed action in this order: Approve, Response, Edit,
                                // then View. For example, a pending entry with only
                                // isCanEditResponse true opens as "Response". An approved entry
                                // always opens as "View".
                                if (!data.getStatus().equals("Approved")) {
                                    if (data.isCanApprove())
                                        args.putString("DCR_STATUS", "Approve");
                                    else if (data.isCanEditResponse())
                                        args.putString("DCR_STATUS", "Response");
                                    else if (data.isCanEditReport())
                                        args.putString("DCR_STATUS", "Edit");
                                    else if (data.isCanViewReport())
                                        args.putString("DCR_STATUS", "View");
                                    else
                                        args.putString("DCR_STATUS", "View");
                                } else {
                                    args.putString("DCR_STATUS", "View");
                                }
                                fragment = new FragmentDCRDetails();
                                // With no activity attached, nothing is opened, but isClicked is
                                // still set, so the search still stops.
                                if (getActivity() != null) {
                                    fragment.setArguments(args);
                                    ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.daily_contruction_report));
                                    ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                                }
                                // The break only leaves the detail loop. isClicked lets the outer
                                // loop stop too.
                                isClicked = true;
                                break;
                            }
                        } else {
                            if (data.getReportId().equalsIgnoreCase(notificationItem.getId())) {
                                Fragment fragment;
                                Bundle args = new Bundle();
                                args.putSerializable("dcrListItem", data);
                                args.putSerializable("agencyList", (Serializable) pojoDCRList.getAgencyDetailList());
                                if (!data.getStatus().equals("Approved")) {
                                    if (data.isCanApprove())
                                        args.putString("DCR_STATUS", "Approve");
                                    else if (data.isCanEditResponse())
                                        args.putString("DCR_STATUS", "Response");
                                    else if (data.isCanEditReport())
                                        args.putString("DCR_STATUS", "Edit");
                                    else if (data.isCanViewReport())
                                        args.putString("DCR_STATUS", "View");
                                    else
                                        args.putString("DCR_STATUS", "View");
                                } else {
                                    args.putString("DCR_STATUS", "View");
                                }
                                fragment = new FragmentDCRDetails();
                                if (getActivity() != null) {
                                    fragment.setArguments(args);
                                    ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.daily_contruction_report));
                                    ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                                }
                                isClicked = true;
                                break;
                            }
                        }
                    }
                    if (isClicked) {
                        // Cleared only when a match was found. If there is no match the flag stays
                        // true until a later fetch path clears it.
                        isFromOnCreate = false;
                        break;
                    }
                }

            }
        } else {
            rvDCR.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context and scanner setup run only when an activity is attached.
        parentView = inflater.inflate(R.layout.layout_dcr_list, container, false);
        if (getActivity() != null) {
            context = getActivity();
            final MyApplication mApp = (MyApplication) this.context.getApplicationContext();
            // Releases the scanner and starts it again 5000 ms later on this thread's looper, with
            // the application captured in the lambda.
            mApp.UnInitScanner();
            new Handler().postDelayed(() -> {
                initScanner(mApp);
            }, 5000);
        }
        // Runs before onViewCreated, so pluginIds is ready when findViews reads it.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String pluginIds = PrefHelper.getString("plugin_ids", "");
            Gson gson = new Gson();
            PojoPluginIds pojoPluginIds = gson.fromJson(pluginIds, PojoPluginIds.class);
            if (pojoPluginIds != null)
                this.pluginIds = pojoPluginIds.getPluginIds();
        }
        return parentView;
    }

    /**
     * The receivers are created with the fragment, so the null checks on them always pass. The
     * manager is null only if setBroadcast never ran.
     */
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
    public void onItemClickListner(List<PojoUsers> data, int position) {
        PojoUsers pojoUsers = dcrFilterList.get(position);
        // Clicking "Select All" flips every row, the header included, to the opposite of its own
        // current state.
        if (pojoUsers.getDesignation().equals("All Status")) {
            if (pojoUsers.isSelected()) {
                for (int i = 0; i < dcrStatusList.size() + 2; i++)
                    dcrFilterList.get(i).setSelected(false);
            } else {
                for (int i = 0; i < dcrStatusList.size() + 2; i++)
                    dcrFilterList.get(i).setSelected(true);
            }
        } else {
            // Unchecking any status also unchecks "Select All". Checking a status does not recheck
            // it, even when every status ends up selected.
            if (pojoUsers.isSelected()) {
                dcrFilterList.get(1).setSelected(false);
            }
            // pojoUsers is the same object as this row, so the toggle uses its state from before
            // the click.
            dcrFilterList.get(position).setSelected(!pojoUsers.isSelected());
        }
        if (adapterDCRFilter != null)
            adapterDCRFilter.notifyDataSetChanged();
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
     * The "getDCRList" and "DownloadReport" tags reissue their requests. Other tags reach this
     * listener and do nothing.
     */
    @Override
    public void onRetryClickListner(String tag) {
        switch (tag) {

            case "getDCRList":
                networkCallGetDCRList();
                break;

            case "DownloadReport":
                networkCallDownloadReport(downloadDate);
                break;
        }
    }

    @Override
    public void onSectionItemClickListner(int sectionPosition, int sectionChildPosition) {
        Fragment fragment;
        // The positions come from the adapter and assume pojoDCRList still holds the list that the
        // adapter was built from.
        PojoDCRList.DCRDetail data = pojoDCRList.getDcrReportList().get(sectionPosition).getDcrDetails().get(sectionChildPosition);
        Bundle args = new Bundle();
        args.putSerializable("dcrListItem", data);
        args.putSerializable("agencyList", (Serializable) pojoDCRList.getAgencyDetailList());
        // The tag follows the same action order as the notification path in showRecyclerView.
        if (!data.getStatus().equals("Approved")) {
            if (data.isCanApprove())
                args.putString("DCR_STATUS", "Approve");
            else if (data.isCanEditResponse())
                args.putString("DCR_STATUS", "Response");
            else if (data.isCanEditReport())
                args.putString("DCR_STATUS", "Edit");
            else if (data.isCanViewReport())
                args.putString("DCR_STATUS", "View");
            else
                args.putString("DCR_STATUS", "View");
        } else {
            args.putString("DCR_STATUS", "View");
        }

        fragment = new FragmentDCRDetails();
        // Without an attached activity the tap does nothing.
        if (getActivity() != null) {
            fragment.setArguments(args);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.daily_contruction_report));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    @Override
    public void onSectionItemReportDownloadClickListner(int sectionPosition) {
        // The download is per day: the date of the tapped section is sent as is to the report
        // endpoint.
        String date = pojoDCRList.getDcrReportList().get(sectionPosition).getDate();
        networkCallDownloadReport(date);
    }

    /**
     * Handles the list response. It always stops the loading indicators first, so that every path
     * leaves the screen usable.
     */
    private Callback<PojoDCRList> mCallbackGetDCRList = new Callback<PojoDCRList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRList> call, @NonNull Response<PojoDCRList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDCRList body = response.body();
                if (body != null) {
                    // Only status 1 replaces pojoDCRList. Any other status keeps the previous data
                    // and shows the server message, or a generic message when the server message
                    // is empty.
                    if (body.getStatus() == 1) {
                        pojoDCRList = body;
                        // The filter is built only once, so later fetches keep whatever the user
                        // selected.
                        if (dcrFilterList == null || dcrFilterList.isEmpty())
                            setDCRFilterList();
                        showRecyclerView();
                    } else
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                } else {
                    // A successful HTTP reply with no body is treated like a network failure and
                    // offered for retry.
                    retryNetworkCall("getDCRList");
                }
            } else {
                try {
                    // Any code other than ConstantCodes.UNAUTHORIZED_STATUS_CODE is offered for
                    // retry. Forced logout happens only when the code matches that constant and is
                    // also 401.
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
            // Network errors and parse errors both arrive here and go to the same retry tag.
            retryNetworkCall("getDCRList");
        }
    };

    /**
     * Handles the report response. On status "1" it works out a local file and hands the URL to
     * FileSaveTask.
     */
    private Callback<PojoNcrReport> mCallbackDownloadNCRReport = new Callback<PojoNcrReport>() {
        @Override
        public void onResponse(@NonNull Call<PojoNcrReport> call, @NonNull Response<PojoNcrReport> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoNcrReport body = response.body();
                if (body != null) {
                    // Here the status is a string compared with "1", unlike the numeric status
                    // check in the list callback.
                    if (body.getStatus().equalsIgnoreCase("1")) {
                        // The file name is "DCRReport", then the time formatted as
                        // ddMMyyyy_HHmmss, then ".pdf". The format uses the default locale.
                        String fileName = "DCRReport" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime()) + ".pdf";
                        // From Android Q the file goes in a "Hajiri" folder under the app's
                        // external cache. Earlier versions use the public Downloads folder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            path = context.getExternalCacheDir().getAbsolutePath() + "/Hajiri";
                        else
                            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

                        // If the directory neither exists nor can be created, outputFile stays
                        // null and is passed to FileSaveTask as null.
                        dir = new File(path);
                        boolean isDirectoryCreated = dir.exists();
                        if (!isDirectoryCreated) {
                            isDirectoryCreated = dir.mkdirs();
                        }
                        File outputFile = null;
                        if (isDirectoryCreated) {
                            outputFile = new File(dir, fileName);
                        }
                        //download file
                        Logger.printLog("OkHttp", "downloadUrl : " + body.getFileUrl());
                        // The download runs in FileSaveTask. It receives rlMain and the file name
                        // as well as the target file.
                        new FileSaveTask(context, body.getFileUrl(), outputFile, rlMain, fileName).execute();
                    } else
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                } else {
                    retryNetworkCall("DownloadReport");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        // Non-2xx codes follow the same retry and logout rules as the list
                        // callback, under the "DownloadReport" tag.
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
     * Any "refreshDCRList" broadcast reloads with the current month and filter, and never reopens
     * a notification entry.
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
            boolean changeProject = false;

            // A missing extra leaves changeProject false, so a language change on its own does not
            // reload the list.
            if (intent.hasExtra("changeProject"))
                changeProject = intent.getBooleanExtra("changeProject", false);

            if (changeProject) {

                isFromOnCreate = false;
                networkCallGetDCRList();

            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // findViews must run before setBroadcast, because it sets mApp, which setBroadcast uses.
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setBroadcast();
    }
}
