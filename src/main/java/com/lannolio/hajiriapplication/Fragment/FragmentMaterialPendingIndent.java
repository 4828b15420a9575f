/*
 * Lists the pending material indents for the stored company, user and project in a pull-to-refresh
 * list, and opens the detail screen, the add screen or a PO download from it. onViewCreated calls
 * findViews, which sends the first list request; the list callback replaces both entry lists,
 * builds a new adapter and sets this fragment as its expand, item and download listener. Local
 * broadcasts from the host filter the list by search text, clear the filter on a tab change, or
 * reload it. Failed calls go to the application's retry handling, which is given this fragment and
 * the API name that onRetryClickListner switches on; an HTTP 401 forces a logout.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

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
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIndentList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.Pojo.PojoReports;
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

public class FragmentMaterialPendingIndent extends Fragment implements AdapterMaterialIndentList.OnExpandCollapseClick, AdapterMaterialIndentList.OnPODownloadClick, View.OnClickListener, AdapterMaterialIndentList.OnItemClick, MyApplication.OnRetryClickListner {

    /**
     * Set in onCreateView and used by every network, dialog and snackbar helper here, so none of
     * them may run before onCreateView.
     */
    private Activity context;
    private MyApplication mApp;
    private AdapterMaterialIndentList adapterMaterialEntry;
    private View parentView;
    /**
     * Both lists are filled from getMaterialIndent of the same successful response. The filtered
     * list is the one given to the adapter, and the one that PO downloads index by position.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent> pojoMaterialEntries = new ArrayList<>();
    private List<PojoMaterialIntentAPI.MaterialIndent> pojoMaterialEntriesFiltered = new ArrayList<>();
    private ProgressDialog progressDialog;
    private RelativeLayout rlMain, rlNoRecords;
    private SwipeRefreshLayout srlMaterialEntry;
    private RecyclerView rvMaterialEntry;
    private PojoMaterialIntentAPI pojoMaterialEntriesAPI;
    /**
     * Last search text received by broadcast. The tab-change receiver resets it to empty.
     */
    private String searchKeyword = "";
    private LocalBroadcastManager mBroadcastManager;
    private FloatingActionButton floatingActionButton;
    private CheckBox cbMyEntry;
    private NotificationHelper notificationHelper;
    /**
     * Row of the last PO download request, kept so that a "DownloadReport" retry asks for the same
     * row again.
     */
    private int downloadPosition;

    public FragmentMaterialPendingIndent() {
    }

    /**
     * <p>initialize the scanner again; invoked with a delay after the scanner was uninitialized
     */
    private void initScannerAfterCreate(MyApplication application) {
        application.initScanner(getActivity());
    }

    /**
     * <p>initialize the scanner again; invoked with a delay after the scanner was uninitialized
     */
    private void initScannerAfterVisible(MyApplication application) {
        application.initScanner(getActivity());
    }

    /**
     * Also stops the pull-to-refresh spinner, so every callback outcome clears both loading
     * indicators. It needs srlMaterialEntry, which is bound in findViews.
     */
    private void dismissProgressDialog() {
        srlMaterialEntry.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Besides binding views, this builds the progress dialog, sends the first list request and
     * registers the receivers. It reads parentView and context, so it must run after onCreateView
     * has set both.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        srlMaterialEntry = parentView.findViewById(R.id.srl_material_entry);
        cbMyEntry = parentView.findViewById(R.id.cbMyEntry);
        rvMaterialEntry = parentView.findViewById(R.id.rv_material_entry);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);

        Util.getInstance().setupOutSideTouchHideKeyboard(rvMaterialEntry);

        rvMaterialEntry.setLayoutManager(new LinearLayoutManager(context));
        floatingActionButton.hide();
        srlMaterialEntry.setColorSchemeResources(R.color.colorPrimary);

        // Same application object that setBroadcast fetches again. It must be set before
        // networkCallListMaterialIndent uses its Retrofit interface.
        mApp = (MyApplication) context.getApplicationContext();

        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // A new view starts with no rows until the list response arrives.
        if (pojoMaterialEntriesFiltered != null && pojoMaterialEntriesFiltered.size() > 0) {
            pojoMaterialEntriesFiltered.clear();
        }

        networkCallListMaterialIndent();
        cbMyEntry.setVisibility(View.GONE);
        setBroadcast();
        setLTRLayout();
    }

    /**
     * position indexes pojoMaterialEntriesFiltered, not the list the adapter passed in. It must be
     * a valid index there, or get throws IndexOutOfBoundsException.
     */
    private void networkCallDownloadPOAndMailReport(String downloadState, int position) {
        downloadPosition = position;
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Missing preferences send "0" as the id.
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            mApp.getRetroFitInterface().downloadPOAndMailVendor(companyId, userId, pojoMaterialEntriesFiltered.get(position).getId(), downloadState)
                    .enqueue(mCallbackDownloadReport);
        } else {
            // Offline, nothing is sent and no retry is set up, but downloadPosition has already
            // been updated.
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);

        }
    }

    private void networkCallListMaterialIndent() {
        if (NetworkUtils.checkConnectivity(context)) {
            // The keys are built as indexed array names. The map is still empty, so size is 0 and
            // the only key is "status[0]" with the value "Pending".
            LinkedHashMap fields = new LinkedHashMap();
            fields.put("status[" + fields.size() + "]", "Pending");
            mApp.getRetroFitInterface().listMaterialIndent(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0"), String.valueOf(0), "10",
                    "", "0", fields, true).enqueue(mCallbackListMaterialIndent);
        } else {
            // Offline, the no-records panel replaces the list. No progress dialog was shown, so
            // there is nothing to dismiss.
            rvMaterialEntry.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Gives the application the API name and this fragment as retry listener. The names used here,
     * "listMaterialIndent" and "DownloadReport", are the ones onRetryClickListner dispatches on.
     */
    private void retryNetworkCall(String apiName) {
        mApp.retryNetworkCall(apiName, context);
        mApp.onRetryClickListner(this);
    }

    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // setBroadcast runs twice per view and again for each new view (tab swap), so each
        // receiver is unregistered first and receives every broadcast once.
        mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
        mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        mBroadcastManager.unregisterReceiver(mReceiverSetData);
        IntentFilter broadcastFilterSearchWorker = new IntentFilter("searchAttendance");
        mBroadcastManager.registerReceiver(mReceiverSearchAttendance, broadcastFilterSearchWorker);
        IntentFilter broadcastFilterChangeTab = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, broadcastFilterChangeTab);
        IntentFilter broadcastFilterSetData = new IntentFilter("reArrangeMaterialIndentData");
        mBroadcastManager.registerReceiver(mReceiverSetData, broadcastFilterSetData);
    }

    /**
     * Acts only while getUserVisibleHint is true, so tabs the user cannot see ignore search
     * broadcasts. Before the first list response the adapter is null, and the keyword is only
     * stored.
     */
    private BroadcastReceiver mReceiverSearchAttendance = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getUserVisibleHint()) {
                searchKeyword = intent.getStringExtra("searchKeyword");

                if (adapterMaterialEntry != null) {
                    adapterMaterialEntry.getFilter().filter(searchKeyword.trim());
                }
            }
        }
    };
    /**
     * Acts only when the extra "screen" is "materials" and "position" is 1. A missing position
     * defaults to 0, so such a broadcast changes nothing.
     */
    private BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int selectedTabPosition = intent.getIntExtra("position", 0);
            String screen = intent.getStringExtra("screen");
            if (screen.equalsIgnoreCase("materials")) {
                if (selectedTabPosition == 1) {
                    searchKeyword = "";
                    if (adapterMaterialEntry != null) {
                        adapterMaterialEntry.getFilter().filter("");
                    }
                }
            }
        }
    };

    /**
     * Any "reArrangeMaterialIndentData" broadcast fetches the whole pending list again, and the
     * response builds a fresh adapter.
     */
    private BroadcastReceiver mReceiverSetData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkCallListMaterialIndent();
        }
    };

    /**
     * Uses right-to-left only when the stored language is "ar"; the default is "en". The SDK check
     * exists because View.setLayoutDirection was added in API 17.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

    }

    private void setListner() {
        // A pull-to-refresh reloads without the progress dialog. Its spinner is stopped in
        // dismissProgressDialog when the response or failure arrives.
        srlMaterialEntry.setOnRefreshListener(() -> networkCallListMaterialIndent());
    }

    /**
     * The isShowing check keeps a second request from showing the dialog again while the first is
     * still pending.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The add screen receives the current filtered list as JSON under "materialEntries", with
     * isToView false.
     */
    @Override
    public void onClick(View view) {
        if (view == floatingActionButton) {
            Fragment fragment = new FragmentMaterialEntryAddNew();

            PojoMaterialIntentAPI addOrUpdateMaterialEntry = new PojoMaterialIntentAPI();
            addOrUpdateMaterialEntry.setMaterialIndent(pojoMaterialEntriesFiltered);
            String addPojoMaterialEntry = new Gson().toJson(addOrUpdateMaterialEntry);

            Bundle args = new Bundle();
            args.putString("materialEntries", addPojoMaterialEntry);
            args.putBoolean("isToView", false);
            fragment.setArguments(args);

            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is captured here, before findViews and the callbacks use it.
        parentView = inflater.inflate(R.layout.layout_material_entry, container, false);
        context = getActivity();

        if (getActivity() != null) {
            MyApplication application = (MyApplication) context.getApplicationContext();
            // The scanner is turned off now and turned on again 5000 ms later. The Handler is
            // created on the main thread, so the delayed call runs there.
            application.UnInitScanner();
            new Handler().postDelayed(() -> initScannerAfterCreate(application), 5000);
        }
        return parentView;
    }

    @Override
    public void onDestroy() {
        // mBroadcastManager is null if the fragment is destroyed before onViewCreated ran
        // setBroadcast, hence the check.
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverSearchAttendance != null) {
                mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
            }
            if (mReceiverTabChange != null) {
                mBroadcastManager.unregisterReceiver(mReceiverTabChange);
            }
            if (mReceiverSetData != null) {
                mBroadcastManager.unregisterReceiver(mReceiverSetData);
            }
        }
    }

    /**
     * Works as an accordion: the clicked row flips its expanded flag and every other row
     * collapses. Example: with 3 rows and row 1 open, clicking row 1 closes all; clicking row 2
     * opens row 2 and closes rows 0 and 1.
     */
    @Override
    public void onExpandCollapseClick(List<PojoMaterialIntentAPI.MaterialIndent> entriesList, int position) {
        for (int i = 0; i < entriesList.size(); i++) {
            PojoMaterialIntentAPI.MaterialIndent pojoMaterialEntriesFiltered = entriesList.get(i);
            if (i == position) {
                pojoMaterialEntriesFiltered.setExpanded(!entriesList.get(position).isExpanded());
            } else {
                pojoMaterialEntriesFiltered.setExpanded(false);
            }
        }
        // notifyDataSetChanged rebinds every row, so the rows that were collapsed redraw as well
        // as the clicked one.
        if (adapterMaterialEntry != null) {
            if (entriesList.size() > 0) {
                rvMaterialEntry.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
                adapterMaterialEntry.notifyDataSetChanged();
            } else {
                rvMaterialEntry.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The whole list is sent as JSON with the index, so the detail screen gets every entry plus
     * the selected position.
     */
    @Override
    public void onItemClick(List<PojoMaterialIntentAPI.MaterialIndent> entriesList, int position) {

        Fragment fragment = new FragmentMaterialIndentDetail();
        PojoMaterialIntentAPI viewMaterialEntry = new PojoMaterialIntentAPI();
        viewMaterialEntry.setMaterialIndent(entriesList);
        String editPojoMaterialEntryFiltered = new Gson().toJson(viewMaterialEntry);

        boolean isToApprove = viewMaterialEntry.getMaterialIndent().get(position).getCanApprove();
        boolean isToEdit = viewMaterialEntry.getMaterialIndent().get(position).getCanEdit();

        // Mode by flags: canApprove, canEdit and not "Approved" gives "approve"; "Approved" with
        // canEdit gives "update"; "Approved" without canEdit gives "view"; any other combination
        // stays "edit". Example: canApprove true, canEdit false, status "Pending" enters the
        // second branch, matches neither inner case and stays "edit".
        String status = "edit";

        if (isToApprove && isToEdit && !viewMaterialEntry.getMaterialIndent().get(position).getStatus().equals("Approved")) {
            status = "approve";
        } else if (isToApprove || !isToEdit || viewMaterialEntry.getMaterialIndent().get(position).getStatus().equals("Approved")) {
            if (viewMaterialEntry.getMaterialIndent().get(position).getStatus().equals("Approved") && isToEdit) {
                status = "update";
            } else if (viewMaterialEntry.getMaterialIndent().get(position).getStatus().equals("Approved") && !isToEdit) {
                status = "view";
            }
        }

        Bundle args = new Bundle();
        args.putString("materialIntend", editPojoMaterialEntryFiltered);
        args.putString("status", status);
        args.putInt("position", position);
        fragment.setArguments(args);

        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    /**
     * entriesList is ignored; the row is looked up by position in this fragment's filtered list,
     * always with the state "download".
     */
    @Override
    public void onPODownloadClick(List<PojoMaterialIntentAPI.MaterialIndent> entriesList, int position) {
        networkCallDownloadPOAndMailReport("download", position);
    }

    /**
     * The isFinishing check skips the toolbar update while the host activity is closing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) return;
        if (!getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_indent));
        }
    }

    @Override
    public void onRetryClickListner(String api) {
        // The list call or the last PO download is issued again. Other API names do nothing here.
        switch (api) {
            case "listMaterialIndent":
                networkCallListMaterialIndent();
                break;
            case "DownloadReport":
                networkCallDownloadPOAndMailReport("download", downloadPosition);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
        setBroadcast();
    }

    /**
     * Fires when the tab becomes visible. It sets a different title string from onResume and
     * restarts the same scanner off and on 5000 ms cycle as onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_entries));
            MyApplication application = (MyApplication) context.getApplicationContext();
            application.UnInitScanner();
            new Handler().postDelayed(() -> initScannerAfterVisible(application), 5000);
        }
    }

    /**
     * On a transport failure this logs, stops both loading indicators and hands
     * "listMaterialIndent" to the retry handling.
     */
    private Callback<PojoMaterialIntentAPI> mCallbackListMaterialIndent = new Callback<PojoMaterialIntentAPI>() {
        @Override
        public void onFailure(@NonNull Call<PojoMaterialIntentAPI> call, @NonNull Throwable error) {
            Logger.printLog("OkHttp", "listMaterialIndent : " + error.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listMaterialIndent");
        }

        @Override
        public void onResponse(@NonNull Call<PojoMaterialIntentAPI> call, @NonNull Response<PojoMaterialIntentAPI> response) {
            dismissProgressDialog();
            // Outcomes: body status 1 with a list shows the rows; any other status shows the
            // server message or a generic one; a null body retries; a non-2xx code retries, except
            // 401, which logs out.
            if (response.isSuccessful()) {
                pojoMaterialEntriesAPI = response.body();
                if (pojoMaterialEntriesAPI != null) {
                    if (pojoMaterialEntriesAPI.getStatus() == 1) {
                        if (pojoMaterialEntriesAPI.getMaterialIndent() != null) {
                            // Clears the old list before the fields point at the new one. A new
                            // adapter is built on every success, so the three listeners must be
                            // set again each time.
                            pojoMaterialEntriesFiltered.clear();
                            pojoMaterialEntries = pojoMaterialEntriesAPI.getMaterialIndent();
                            pojoMaterialEntriesFiltered = pojoMaterialEntriesAPI.getMaterialIndent();

                            adapterMaterialEntry = new AdapterMaterialIndentList(context, pojoMaterialEntriesFiltered, rlNoRecords, rvMaterialEntry);
                            adapterMaterialEntry.onExpandCollapseClick(FragmentMaterialPendingIndent.this);
                            adapterMaterialEntry.onItemClick(FragmentMaterialPendingIndent.this);
                            adapterMaterialEntry.onPODownloadClick(FragmentMaterialPendingIndent.this);

                            // The adapter is attached only when there are rows; an empty result
                            // shows the no-records panel instead.
                            if (pojoMaterialEntriesFiltered.size() > 0) {
                                rvMaterialEntry.setVisibility(View.VISIBLE);
                                rlNoRecords.setVisibility(View.GONE);
                                rvMaterialEntry.setAdapter(adapterMaterialEntry);
                            } else {
                                rvMaterialEntry.setVisibility(View.GONE);
                                rlNoRecords.setVisibility(View.VISIBLE);
                            }

                            // The whole response is stored as JSON under
                            // "pojo_material_entry_pref".
                            PrefHelper.setString("pojo_material_entry_pref", new Gson().toJson(pojoMaterialEntriesAPI));
                            Logger.printLog("Retrofit", "pojoMaterialEntries : " + new Gson().toJson(pojoMaterialEntriesFiltered));
                        } else {
                            rvMaterialEntry.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rvMaterialEntry.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);
                        // Falls back to the generic error text when the server message is empty.
                        String failureMessage = pojoMaterialEntriesAPI != null && !TextUtils.isEmpty(pojoMaterialEntriesAPI.getMessage()) ? pojoMaterialEntriesAPI.getMessage() : context.getResources().getString(R.string.text_something_went_wrong);
                        Util.showSnackBar(rlMain, failureMessage, "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listMaterialIndent");
                }
            } else {
                // The else branch logs out only when the code equals 401.
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listMaterialIndent");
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
    };

    /**
     * Same outcome pattern as the list callback, using the retry name "DownloadReport". Retries
     * reuse downloadPosition.
     */
    private Callback<PojoReports> mCallbackDownloadReport = new Callback<PojoReports>() {
        @Override
        public void onFailure(@NonNull Call<PojoReports> call, @NonNull Throwable error) {
            Logger.printLog("OkHttp", "DownloadMonthlyPaymentReport : " + error.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DownloadReport");
        }

        @Override
        public void onResponse(@NonNull Call<PojoReports> call, @NonNull Response<PojoReports> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoReports pojoReports = response.body();
                if (pojoReports != null) {
                    // Here the status is compared as the string "1", while the list response
                    // compares an int.
                    if (pojoReports.getStatus().equalsIgnoreCase("1")) {
                        // "HH" is the 24-hour clock, so 03:15:02 and 15:15:02 give different
                        // names. Two downloads within the same second get the same name.
                        String fileName = "POAndMailReport" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime()) + ".pdf";
                        // The PDF goes into a "Hajiri" folder under the app's external cache
                        // directory. The folder is created on first use.
                        String path = context.getExternalCacheDir().getAbsolutePath() + "/" + "Hajiri";
                        File folder = new File(path);

                        // success stays true when the folder already exists. If mkdirs fails,
                        // destination stays null, and FileSaveTask receives that null.
                        boolean success = true;
                        if (!folder.exists()) {
                            success = folder.mkdirs();
                        }

                        File destination = null;
                        if (success) {
                            destination = new File(folder, fileName);
                        }

                        Logger.printLog("OkHttp", "downloadUrl : " + pojoReports.getFileUrl());
                        // Gets the server URL, the target file, rlMain and the file name. execute
                        // starts it, and this callback does not wait for it.
                        FileSaveTask download = new FileSaveTask(context, pojoReports.getFileUrl(), destination, rlMain, fileName);
                        download.execute();
                    } else {
                        String failureMessage = response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong);
                        Util.showSnackBar(rlMain, failureMessage, "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DownloadReport");
                }
            } else {
                try {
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
    };
}
