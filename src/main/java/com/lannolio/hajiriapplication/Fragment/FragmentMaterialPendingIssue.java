/*
 * Shows the current project's pending material issues in a pull-to-refresh list and opens one for
 * editing when tapped. onCreateView inflates the layout and stores the activity. onViewCreated
 * then binds views and fires the list request through findViews, adds the refresh listener and
 * registers three local broadcast receivers. The request's result lands in
 * mCallbackListMaterialIssue, which refills pojoMaterialIssuesFiltered and builds a fresh adapter.
 * An empty body, a failed call or an HTTP error other than unauthorized goes through
 * MyApplication's retry, which calls back onRetryClickListner. Search and tab-change broadcasts
 * filter the adapter, and a reload broadcast repeats the request.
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
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssue;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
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
 * Implements the adapter's click callback to open an issue, and MyApplication's retry listener so
 * a retry can re-issue a request by its method name.
 */
public class FragmentMaterialPendingIssue extends Fragment implements AdapterMaterialIssue.OnItemClick, MyApplication.OnRetryClickListner {
    private Activity context;
    private View parentView;
    private MyApplication mApp;
    /**
     * Replaced by the server's list on each successful load; the filtered list below is the one
     * the adapter and onItemClick use.
     */
    private List<PojoMaterialIssueAPI.MaterialIssue> pojoMaterialIssues = new ArrayList<>();
    /**
     * Kept as one list object that is cleared and refilled in place on each load rather than
     * reassigned.
     */
    private List<PojoMaterialIssueAPI.MaterialIssue> pojoMaterialIssuesFiltered = new ArrayList<>();
    private PojoMaterialIssueAPI pojoMaterialIssuesAPI;
    private RelativeLayout rlMain, rlNoRecords;
    private SwipeRefreshLayout srlMaterialIssue;
    private RecyclerView rvMaterialIssue;
    private AdapterMaterialIssue adapterMaterialIssue;
    private ProgressDialog progressDialog;
    private FloatingActionButton floatingActionButton;
    /**
     * Last search text from the search broadcast; a tab change back to the first materials tab
     * resets it to empty.
     */
    private String searchKeyword = "";
    private LocalBroadcastManager mBroadcastManager;
    private NotificationHelper notificationHelper;

    /**
     * Runs from the delayed task posted in setUserVisibleHint, after the scanner was
     * uninitialised.
     */
    private void initAppScanner(MyApplication mApplication) {
        mApplication.initScanner(getActivity());
    }

    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        srlMaterialIssue = parentView.findViewById(R.id.srl_material_issue);
        rvMaterialIssue = parentView.findViewById(R.id.rv_material_issue);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);

        // Tapping outside a focused field over the list hides the soft keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rvMaterialIssue);
        rvMaterialIssue.setLayoutManager(new LinearLayoutManager(context));

        floatingActionButton.hide();

        srlMaterialIssue.setColorSchemeResources(R.color.colorPrimary);
        // mApp must be set before networkCallListMaterialIssue below, which takes its Retrofit
        // interface from it.
        mApp = (MyApplication) context.getApplicationContext();
        // Created before the first request so showProgressDialog finds a non-null dialog to show.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // The list is requested each time the view is created, not only on first launch.
        networkCallListMaterialIssue();

        setLTRLayout();
    }

    private void networkCallListMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Company, user and project ids come from preferences, each defaulting to "0" when
            // unset.
            Call<PojoMaterialIssueAPI> callGetListMaterialIssue = mApp.getRetroFitInterface().listPendingMaterialIssue(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"));
            callGetListMaterialIssue.enqueue(mCallbackListMaterialIssue);
        } else {
            // Offline there is no retry; the empty-state view and a 3000 ms snackbar are shown
            // until the user refreshes.
            rvMaterialIssue.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Registers this fragment as the retry listener, so the type string must match a case in
     * onRetryClickListner, here "listMaterialIssue".
     */
    private void retryNetworkCall(String type) {
        mApp.retryNetworkCall(type, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * All three receivers use the application's shared LocalBroadcastManager; the search action is
     * named "searchAttendance" and is shared with other screens.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intFilt = new IntentFilter("reArrangeMaterialIssueData");
        mBroadcastManager.registerReceiver(mReceiverSetData, intFilt);

        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter filter = new IntentFilter("searchAttendance");
        mBroadcastManager.registerReceiver(mReceiverSearchAttendance, filter);

        IntentFilter intentFilterTabChange = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, intentFilterTabChange);
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the "ar" language setting gives right-to-left; any other value, or the "en"
            // default, gives left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setListner() {
        // Pull-to-refresh reruns the same request; the spinner is stopped in
        // dismissProgressDialog.
        srlMaterialIssue.setOnRefreshListener(this::networkCallListMaterialIssue);
    }

    private void showProgressDialog() {
        if ((progressDialog != null) && (!progressDialog.isShowing())) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Also stops the swipe spinner, so a refresh started by pulling ends on both success and
        // failure.
        srlMaterialIssue.setRefreshing(false);
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_material_issue, container, false);
        // findViews uses this context, so it depends on onCreateView having run before
        // onViewCreated.
        context = getActivity();
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered here as well as in onDestroyView.
        if (mBroadcastManager != null) {
            if (mReceiverSetData != null)
                mBroadcastManager.unregisterReceiver(mReceiverSetData);
            if (mReceiverSearchAttendance != null)
                mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
            if (mReceiverTabChange != null)
                mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mReceiverSetData);
            mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
            mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        }
    }

    @Override
    public void onItemClick(List<PojoMaterialIssueAPI.MaterialIssue> materialIssuesList, int position) {
        Fragment fragment = new FragmentMaterialIssueAddNew();
        // Position indexes the adapter-supplied list, while the bundle carries
        // pojoMaterialIssuesFiltered, which the opened screen reads with that same position.
        PojoMaterialIssueAPI.MaterialIssue materialIssue = materialIssuesList.get(position);
        Gson gson = new Gson();
        gson.toJson(materialIssue);
        PojoMaterialIssueAPI pojoMaterialIssueAPI = new PojoMaterialIssueAPI();
        pojoMaterialIssueAPI.setMaterialIssues(pojoMaterialIssuesFiltered);
        String json = gson.toJson(pojoMaterialIssueAPI);
        Bundle bundle = new Bundle();
        bundle.putString("materialIssues", json);
        bundle.putInt("position", position);
        // false tells the opened screen it is editing an existing issue rather than adding one.
        bundle.putBoolean("isToAdd", false);
        fragment.setArguments(bundle);

        // The activity can be detached by the time of the click, so navigation is skipped then.
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
        setBroadcast();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only when this tab becomes visible while attached; the toolbar switches to the
        // pending-issues title.
        if ((isVisibleToUser) && (getActivity() != null)) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_issues));

            MyApplication application = (MyApplication) context.getApplicationContext();
            // The scanner is torn down at once and set up again 5000 ms later on the main thread.
            application.UnInitScanner();
            new Handler().postDelayed(() -> initAppScanner(application), 5000);
        }
    }

    @Override
    public void onRetryClickListner(String method) {
        // Only "listMaterialIssue" is handled; any other method name is ignored.
        switch (method) {
            case "listMaterialIssue":
                networkCallListMaterialIssue();
                break;
        }
    }

    private BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "position" extra reads as 0, so with screen "materials" it counts as the
            // first tab.
            int selectedTabPosition = intent.getIntExtra("position", 0);
            String screen = intent.getStringExtra("screen");

            // Returning to the first materials tab clears the search and refilters with "",
            // restoring the full list.
            if ((screen.equalsIgnoreCase("materials")) && (selectedTabPosition == 0)) {
                searchKeyword = "";
                if (adapterMaterialIssue != null)
                    adapterMaterialIssue.getFilter().filter("");
            }
        }
    };

    private BroadcastReceiver mReceiverSearchAttendance = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Every registered screen receives the search broadcast, so only the visible one
            // filters; for example "  cement " filters by "cement".
            if (getUserVisibleHint()) {
                searchKeyword = intent.getStringExtra("searchKeyword");
                if (adapterMaterialIssue != null)
                    adapterMaterialIssue.getFilter().filter(searchKeyword.trim());
            }
        }
    };

    //region RETROFIT CALLBACK

    private Callback<PojoMaterialIssueAPI> mCallbackListMaterialIssue = new Callback<PojoMaterialIssueAPI>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIssueAPI> call, @NonNull Response<PojoMaterialIssueAPI> response) {
            // Dismissed before any branch, so the dialog and spinner stop whatever the outcome.
            dismissProgressDialog();

            if (response.isSuccessful()) {
                pojoMaterialIssuesAPI = response.body();

                if(pojoMaterialIssuesAPI!=null){
                    // A status of 1 is the success case; any other status is handled as a
                    // server-side failure.
                    if (pojoMaterialIssuesAPI.getStatus() == 1) {

                        pojoMaterialIssues = pojoMaterialIssuesAPI.getMaterialIssues();

                        if (pojoMaterialIssuesFiltered != null)
                            pojoMaterialIssuesFiltered.clear();
                        else
                            pojoMaterialIssuesFiltered = new ArrayList<>();

                        // The filtered copy starts identical to the server list, and the adapter's
                        // filter narrows what is shown from it.
                        pojoMaterialIssuesFiltered.addAll(pojoMaterialIssues);

                        Gson gson = new Gson();
                        Logger.printLog("Retrofit", "pojoMaterialIssues : " + gson.toJson(pojoMaterialIssuesFiltered));

                        // A new adapter is built each load and is given the empty-state view and
                        // the list, alongside the data it displays.
                        adapterMaterialIssue = new AdapterMaterialIssue(context, pojoMaterialIssuesFiltered, rlNoRecords, rvMaterialIssue);
                        adapterMaterialIssue.onItemClick(FragmentMaterialPendingIssue.this);
                        // The adapter is attached only when there are rows; with zero rows just
                        // the empty-state view is shown.
                        if (pojoMaterialIssuesFiltered.size() > 0) {
                            rvMaterialIssue.setVisibility(View.VISIBLE);
                            rlNoRecords.setVisibility(View.GONE);
                            rvMaterialIssue.setAdapter(adapterMaterialIssue);
                        } else {
                            rvMaterialIssue.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                        }

                    } else {

                        // On a non-1 status, rows from an earlier load stay visible; the snackbar
                        // appears only when nothing is listed.
                        if (pojoMaterialIssuesFiltered.size() > 0) {
                            rvMaterialIssue.setVisibility(View.VISIBLE);
                            rlNoRecords.setVisibility(View.GONE);
                        } else {
                            rvMaterialIssue.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                            // Uses the server's message when it is non-empty, otherwise the
                            // generic error text, for 3000 ms.
                            Util.showSnackBar(rlMain, (pojoMaterialIssuesAPI != null && !TextUtils.isEmpty(pojoMaterialIssuesAPI.getMessage())) ? pojoMaterialIssuesAPI.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        }
                    }
                }else {
                    // A successful HTTP response with no body is treated as retryable.
                    retryNetworkCall("listMaterialIssue");
                }

            } else {
                try {
                    // Any code other than ConstantCodes.UNAUTHORIZED_STATUS_CODE is retried;
                    // otherwise a 401 forces a logout instead of a retry.
                    if(response.code()!=ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("listMaterialIssue");
                    else if(response.code()==401)
                        mApp.doForceLogout(context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIssueAPI> call, @NonNull Throwable t) {
            // Network failures are logged with the exception message, then routed to the same
            // retry as HTTP errors.
            Logger.printLog("OkHttp", "listMaterialIssue : " + t.getMessage());

            dismissProgressDialog();
            retryNetworkCall("listMaterialIssue");
        }
    };

    //endregion

    private BroadcastReceiver mReceiverSetData = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A "reArrangeMaterialIssueData" broadcast reloads the whole list from the server and
            // replaces the adapter.
            networkCallListMaterialIssue();
        }
    };
}
