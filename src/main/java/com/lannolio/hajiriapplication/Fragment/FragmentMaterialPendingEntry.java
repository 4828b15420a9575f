/*
 * Loads the current user's pending material entries from the server for the saved company, user
 * and project, and shows them in a list that can be refreshed, filtered and opened. onCreateView
 * and setUserVisibleHint restart the application's scanner after a 5 s delay, and onViewCreated
 * wires the screen. findViews also starts the first load and registers three local broadcast
 * receivers, one for search, one for tab change and one for reload. Each Retrofit response
 * replaces the lists, builds a new AdapterMaterialEntry and caches the response JSON in
 * preferences. Failed calls go through MyApplication's retry flow, which calls back into
 * onRetryClickListner with "listMaterialEntry".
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
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialEntry;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's expand/collapse and item-click listener and as MyApplication's retry
 * listener, so all list interaction and retry handling ends up in this class.
 */
public class FragmentMaterialPendingEntry extends Fragment implements
        AdapterMaterialEntry.OnExpandCollapseClick, View.OnClickListener, AdapterMaterialEntry.OnItemClick, MyApplication.OnRetryClickListner {

    private View parentView;
    private Activity context;
    private RecyclerView rvMaterialEntry;
    private RelativeLayout rlNoRecords;
    private SwipeRefreshLayout srlMaterialEntry;
    private FloatingActionButton floatingActionButton;
    private RelativeLayout rlMain;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    /**
     * Last response body; it is read again in the non-success branch to pick the error message.
     */
    private PojoMaterialEntriesAPI pojoMaterialEntriesAPI;
    private AdapterMaterialEntry adapterMaterialEntry;
    /**
     * Both lists start empty but are reassigned from getMaterialEntries() on every status 1
     * response; the filtered one is the list handed to the adapter and sent on to
     * FragmentMaterialEntryAddNew.
     */
    private List<PojoMaterialEntriesAPI.MaterialEntry> pojoMaterialEntries = new ArrayList<>();
    private List<PojoMaterialEntriesAPI.MaterialEntry> pojoMaterialEntriesFiltered = new ArrayList<>();
    private LocalBroadcastManager mBroadcastManager;
    private String searchKeyword = "";//Search string from search bar
    private NotificationHelper notificationHelper;

    /**
     * Handles "searchAttendance" broadcasts. Before the first successful load the adapter is null,
     * so the keyword is only stored and nothing is filtered.
     */
    private BroadcastReceiver mReceiverSearchAttendance = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getUserVisibleHint()) {//This is to restrict scope of broadcast only to current opened Fragment
                searchKeyword = intent.getStringExtra("searchKeyword");
                if (adapterMaterialEntry != null) {
                    adapterMaterialEntry.getFilter().filter(searchKeyword.trim());
                }
            }
        }
    };
    /**
     * Clears the search only when the broadcast names the "materials" screen (any case) and tab
     * position 1. A missing position extra reads as 0, so it leaves the filter untouched.
     */
    private BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int tabPosition = intent.getIntExtra("position", 0);
            if (intent.getStringExtra("screen").equalsIgnoreCase("materials") && tabPosition == 1) {
                searchKeyword = "";
                if (adapterMaterialEntry != null) {
                    adapterMaterialEntry.getFilter().filter("");
                }
            }
        }
    };

    /**
     * Any "reArrangeMaterialEntryData" broadcast reloads the whole list from the server, whether
     * or not this tab is visible.
     */
    private BroadcastReceiver mReceiverSetData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkCallListMaterialEntry();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.layout_material_entry, container, false);
        context = (Activity) getActivity();
        if (getActivity() != null) {
            MyApplication myApplication = ((MyApplication) context.getApplicationContext());
            // The scanner is released at once and set up again only after 5000 ms, using whatever
            // getActivity() returns when the delay ends.
            myApplication.UnInitScanner();
            // A Handler built with no arguments posts to the looper of the creating thread, here
            // the main thread, so the delayed init runs on the UI thread.
            new Handler().postDelayed(() -> {
                initScannerOnCreate(myApplication);
            }, 5000);
        }

        return parentView;
    }

    private void initScannerOnCreate(MyApplication myApplication) {
        myApplication.initScanner(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
        setBroadcast();
    }

    private void dismissProgressDialog() {
        // Clears both loading indicators, because showProgressDialog runs even when the load came
        // from pull-to-refresh.
        srlMaterialEntry.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        srlMaterialEntry = parentView.findViewById(R.id.srl_material_entry);
        rvMaterialEntry = parentView.findViewById(R.id.rv_material_entry);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);
        // Lets touches on the list hide the soft keyboard opened by the search bar.
        Util.getInstance().setupOutSideTouchHideKeyboard(rvMaterialEntry);
        rvMaterialEntry.setLayoutManager(new LinearLayoutManager(context));
        floatingActionButton.hide();
        srlMaterialEntry.setColorSchemeResources(R.color.colorPrimary);
        // mApp must be assigned before networkCallListMaterialEntry, which uses it to reach the
        // Retrofit interface.
        mApp = (MyApplication) context.getApplicationContext();
        // The dialog is built before the first call so showProgressDialog has something to show.
        // Making it non-cancelable keeps it up until the response callback dismisses it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Empties any filtered list left from an earlier view of this fragment before the new load
        // replaces it.
        if (pojoMaterialEntriesFiltered != null && pojoMaterialEntriesFiltered.size() > 0) {
            pojoMaterialEntriesFiltered.clear();
        }
        networkCallListMaterialEntry();
        setBroadcast();
        setLTRLayout();
    }

    private void networkCallListMaterialEntry() {
        // The request ids fall back to "0" when a preference is missing. Offline, the list is
        // hidden in favour of the empty view and a 3 s error snackbar, and no request is queued.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().listPendingMaterialEntry(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0"))
                    .enqueue(mCallbackListMaterialEntry);
        } else {
            rvMaterialEntry.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The fragment is registered as the retry listener so that a retry started here returns to
     * onRetryClickListner with the same call name.
     */
    private void retryNetworkCall(String callNAme) {
        mApp.retryNetworkCall(callNAme, context);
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
        IntentFilter intentFilterSearchAttendance = new IntentFilter("searchAttendance");
        mBroadcastManager.registerReceiver(mReceiverSearchAttendance, intentFilterSearchAttendance);
        IntentFilter intentFilterTabChange = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, intentFilterTabChange);
        IntentFilter intentFilterSearchSetData = new IntentFilter("reArrangeMaterialEntryData");
        mBroadcastManager.registerReceiver(mReceiverSetData, intentFilterSearchSetData);
    }

    private void setLTRLayout() {
        // setLayoutDirection exists from API 17, hence the guard. Only the "ar" language setting
        // gives a right-to-left layout, and every other value gives left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setListner() {
        srlMaterialEntry.setOnRefreshListener(()
                -> networkCallListMaterialEntry());
    }

    @Override
    public void onExpandCollapseClick(List<PojoMaterialEntriesAPI.MaterialEntry> pojoMaterialEntries, int position) {
        // Works as an accordion: the tapped entry toggles and every other entry collapses. With
        // three entries and entry 1 open, tapping 1 leaves all closed, and tapping 2 leaves only 2
        // open.
        for (int i = 0; i < pojoMaterialEntries.size(); i++) {
            PojoMaterialEntriesAPI.MaterialEntry materialEntry = pojoMaterialEntries.get(i);
            if (i == position) {
                materialEntry.setExpanded(!pojoMaterialEntries.get(position).isExpanded());
            } else {
                materialEntry.setExpanded(false);
            }
        }
        // Empty or not, the views switch between list and empty state, but the adapter is only
        // notified when the list has rows.
        if (adapterMaterialEntry != null) {
            if (pojoMaterialEntries.size() > 0) {
                rvMaterialEntry.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
                adapterMaterialEntry.notifyDataSetChanged();
            } else {
                rvMaterialEntry.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Sends the whole filtered list as Gson JSON under "materialEntries" with isToView false,
        // so the opened fragment starts a new entry rather than showing one.
        if (v == floatingActionButton) {
            Fragment fragment = new FragmentMaterialEntryAddNew();
            PojoMaterialEntriesAPI pojoMaterialEntriesAPI = new PojoMaterialEntriesAPI();
            pojoMaterialEntriesAPI.setMaterialEntries(pojoMaterialEntriesFiltered);
            String stringObject = new Gson().toJson(pojoMaterialEntriesAPI);
            Bundle bundle = new Bundle();
            bundle.putString("materialEntries", stringObject);
            bundle.putBoolean("isToView", false);
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true,true);
            }
        }
    }

    @Override
    public void onItemClick(List<PojoMaterialEntriesAPI.MaterialEntry> pojoMaterialEntries, int position) {
        // Sends the adapter's list plus the tapped position with isToView true, so the opened
        // fragment shows that entry; the bundle is a JSON string, not shared objects.
        Fragment fragment = new FragmentMaterialEntryAddNew();
        PojoMaterialEntriesAPI pojoMaterialEntriesAPI = new PojoMaterialEntriesAPI();
        pojoMaterialEntriesAPI.setMaterialEntries(pojoMaterialEntries);
        String stringObject = new Gson().toJson(pojoMaterialEntriesAPI);
        Bundle bundle = new Bundle();
        bundle.putString("materialEntries", stringObject);
        bundle.putBoolean("isToView", true);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true,true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same three receivers that setBroadcast registers, so reloads and
        // searches stop reaching a destroyed fragment.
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

    @Override
    public void onResume() {
        super.onResume();
        // Resets the toolbar title each time the fragment resumes, for example on returning from
        // FragmentMaterialEntryAddNew, which changes it to the project name.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_entries));
        }
    }

    @Override
    public void onRetryClickListner(String callName) {
        // Only "listMaterialEntry" is handled here; any other call name is ignored.
        switch (callName) {
            case "listMaterialEntry":
                networkCallListMaterialEntry();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_entries));
                MyApplication myApplication = ((MyApplication) context.getApplicationContext());
                myApplication.UnInitScanner();
                new Handler().postDelayed(() -> {
                    initScannerOnVisible(myApplication);
                }, 5000);
            }
        }
    }

    private void initScannerOnVisible(MyApplication myApplication) {
        myApplication.initScanner(getActivity());
    }

    private void showProgressDialog() {
        // Checking isShowing avoids a second show when a refresh starts while a load is already in
        // progress.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The same callback serves every load: the first load, pull-to-refresh, the reload broadcast
     * and retries.
     */
    private Callback<PojoMaterialEntriesAPI> mCallbackListMaterialEntry = new Callback<PojoMaterialEntriesAPI>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialEntriesAPI> call, @NonNull Response<PojoMaterialEntriesAPI> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoMaterialEntriesAPI = response.body();
                if (pojoMaterialEntriesAPI != null) {
                    // Status 1 is handled as success. A new adapter is built on every success and
                    // its two listeners are set to this fragment. It is attached to the
                    // RecyclerView only when there are rows; otherwise the empty view shows.
                    if (pojoMaterialEntriesAPI.getStatus() == 1) {
                        pojoMaterialEntriesFiltered.clear();
                        pojoMaterialEntries = pojoMaterialEntriesAPI.getMaterialEntries();
                        pojoMaterialEntriesFiltered = pojoMaterialEntriesAPI.getMaterialEntries();
                        adapterMaterialEntry = new AdapterMaterialEntry(context, pojoMaterialEntriesFiltered, rlNoRecords, rvMaterialEntry);
                        adapterMaterialEntry.onExpandCollapseClick(FragmentMaterialPendingEntry.this);
                        adapterMaterialEntry.onItemClick(FragmentMaterialPendingEntry.this);
                        if (pojoMaterialEntriesFiltered.size() > 0) {
                            rvMaterialEntry.setVisibility(View.VISIBLE);
                            rlNoRecords.setVisibility(View.GONE);
                            rvMaterialEntry.setAdapter(adapterMaterialEntry);
                        } else {
                            rvMaterialEntry.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                        }
                        // The full response is cached as JSON under "pojo_material_entry_pref",
                        // replacing the previous cache.
                        PrefHelper.setString("pojo_material_entry_pref", new Gson().toJson(pojoMaterialEntriesAPI));
                        Logger.printLog("Retrofit", "pojoMaterialEntries : " + new Gson().toJson(pojoMaterialEntriesFiltered));
                    } else {
                        // With any other status, rows from an earlier load stay visible. The
                        // server message, or a generic one, is shown only when there is nothing to
                        // display.
                        if (pojoMaterialEntriesFiltered.size() > 0) {
                            rvMaterialEntry.setVisibility(View.VISIBLE);
                            rlNoRecords.setVisibility(View.GONE);
                        } else {
                            rvMaterialEntry.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                            Util.showSnackBar(rlMain, (pojoMaterialEntriesAPI != null && !TextUtils.isEmpty(pojoMaterialEntriesAPI.getMessage())) ?
                                    pojoMaterialEntriesAPI.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error",
                                    context, 3000);
                        }
                    }
                } else {
                    // A successful HTTP response with no body is handled like a failure and goes
                    // to the retry flow.
                    retryNetworkCall("listMaterialEntry");
                }
            } else {
                try {
                    // The unauthorized status code forces a logout instead of a retry; every other
                    // HTTP error goes to the retry flow.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("listMaterialEntry");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialEntriesAPI> call, @NonNull Throwable t) {
            // Transport failures such as timeouts or no connection are logged, the indicators are
            // cleared, and then the retry flow starts.
            Logger.printLog("OkHttp", "listMaterialEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listMaterialEntry");
        }
    };
}
