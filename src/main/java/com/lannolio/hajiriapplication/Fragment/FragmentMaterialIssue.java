/*
 * Shows the current project's material issues as a paged list that can be narrowed by status, by
 * agency and by an own-issues checkbox, and opens the add, edit, notification-detail and
 * pending-issue screens from it. Every list load goes through networkCallListMaterialIssue. Its
 * offset and page counters are shared with the Retrofit list callback and with Paginate's
 * onLoadMore, which posts fatchData to move them forward before asking for the next ten rows.
 * Filter apply, reset and cancel, swipe refresh, the checkbox and the reload broadcast all set
 * those counters back to the first page and reload. Failed requests are handed to MyApplication by
 * name and come back through onRetryClickListner, which sends the matching request again.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssue;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterStatusFilter;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.MaterialIssueMaterialAgency;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueStatus;
import com.lannolio.hajiriapplication.Pojo.PojoStatusDetail;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click, list-item, status-filter, retry and pagination listener, so each of those
 * callbacks reads and writes the same fields below.
 */
public class FragmentMaterialIssue extends Fragment implements View.OnClickListener,
        AdapterMaterialIssue.OnItemClick, AdapterStatusFilter.OnItemClickListner,
        MyApplication.OnRetryClickListner, Paginate.Callbacks {

    /**
     * Inflated layout kept from onCreateView; findViews looks up every view in it, so findViews
     * can only run after onCreateView has returned.
     */
    private View parentView;
    private RelativeLayout rlMain;
    private RecyclerView rvMaterialIssue;
    private SwipeRefreshLayout srlMaterialIssue;
    private FloatingActionButton floatingActionButton;
    /**
     * Set to the host activity in onCreateView and used for resources, dialogs, connectivity
     * checks and the application object; it is null before that.
     */
    private Activity context;
    private AdapterMaterialIssue adapterMaterialIssue;
    /**
     * rlNoRecords is the empty-state view that takes the list's place; llPreviousIssue is the
     * pending-issues banner, whose visibility is decided on each first-page load.
     */
    private RelativeLayout rlNoRecords, llPreviousIssue;
    private CheckBox cbMyIssue, checkboxAll;
    private TextViewSFProSemiBold tvPreviousIssue;
    private ImageView ivClose;
    /**
     * The filter dialog built most recently; each build replaces it, and the apply, reset and
     * cancel handlers dismiss it only while it is showing.
     */
    private Dialog dialogFilter;
    private AdapterStatusFilter adapterStatusFilter;
    private AdapterMaterialIssueAgencyList adapterMaterialIssueAgencyList;
    /**
     * Status choices with a selected flag, built from the status API with every entry selected;
     * null until that call succeeds, and read by networkCallListMaterialIssue to add status
     * parameters.
     */
    private List<PojoStatusDetail> pojoStatusDetails;
    /**
     * Last keyword from the dashboard search; onResume writes it back into the toolbar field and
     * applyStatusFilter runs it on the adapter again.
     */
    private String searchKeyword = "";

    // for lazy loading
    private int page = 1;
    /**
     * Issue count reported by the server and the page count derived from it at ten rows per page;
     * hasLoadedAllItems compares page against totalPages.
     */
    private int totalEntries = 0;
    private int totalPages = 0;
    /**
     * Row offset sent with each list request; fatchData moves it in steps of ten, and every reload
     * from the first page sets it back to 0.
     */
    private int start = 0;
    /**
     * Reported to Paginate through isLoading; onLoadMore sets it, and it is cleared by the list
     * callback, by the offline branch of the list request, or by an exception in fatchData.
     */
    private boolean loading = false;
    /**
     * Milliseconds onLoadMore waits before posting fatchData to the handler.
     */
    protected long networkDelay = 1000;
    private Paginate paginate;
    /**
     * Body of the last list response; after a successful load it is also written to preferences as
     * JSON.
     */
    private PojoMaterialIssueAPI pojoMaterialIssuesAPI;
    /**
     * pojoMaterialIssues receives the server's rows for page one and gathers later pages;
     * pojoMaterialIssuesFiltered is the list given to the adapter and serialized for the add and
     * edit screens.
     */
    private List<PojoMaterialIssueAPI.MaterialIssue> pojoMaterialIssues = new ArrayList<>(), pojoMaterialIssuesFiltered = new ArrayList<>();
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    private ProgressDialog progressDialog;
    private Handler handler;
    /**
     * Agency id sent with every list request; it is set when an agency row is tapped and, on
     * reset, to the id of the first agency entry.
     */
    private String agency_id = "";
    private MaterialIssueMaterialAgency materialIssueMaterialAgency = new MaterialIssueMaterialAgency();
    /**
     * Agencies shown in the filter dialog; when the server returns any, index 0 is a prepended
     * Select All entry that resetAgencyFilter relies on being first.
     */
    private ArrayList<MaterialIssueMaterialAgency.AgencyDetail> agencyDetailArrayList = new ArrayList<>();

    /**
     * Posted on the handler by onLoadMore; it moves the offset to the next block of ten rows and
     * then requests that block.
     */
    private Runnable fatchData = new Runnable() {
        @Override
        public void run() {
            // Starting from a reset (page 1, start 0), the first run gives start (1 + 0) * 10 = 10
            // and page 2; the next run gives start 20 and page 3.
            if (page == 1) {
                start = (page + start) * 10;
            } else {
                start += 10;
            }
            // Raising page before the request is what lets the list callback tell this response
            // apart from a first-page load and append it instead of replacing the list.
            page = page + 1;
            try {
                if (page == 1) {
                    if (!NetworkUtils.checkConnectivity(context)) {
                        rvMaterialIssue.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                                "error", context, 3000);

                    } else {
                        networkCallListMaterialIssue();
                    }
                } else {
                    networkCallListMaterialIssue();
                }
            } catch (Exception e) {
                // If building or sending the request throws, loading is cleared so Paginate is
                // free to call onLoadMore again on a later scroll.
                loading = false;
                dismissProgressDialog();
                e.printStackTrace();
            }
            // The loading flag is cleared when the list response or failure arrives, so Paginate
            // does not ask for the next page while a request is still pending.
        }
    };

    /**
     * Handles the dashboard's tabChange broadcast: when the screen extra is materials and the
     * position is 0, the stored keyword is cleared and the adapter's filter is run with an empty
     * string.
     */
    private BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("position", 0);
            String screen = intent.getStringExtra("screen");
            if (screen.equalsIgnoreCase("materials")) {
                if (position == 0) {
                    searchKeyword = "";
                    if (adapterMaterialIssue != null) {
                        adapterMaterialIssue.getFilter().filter("");
                    }
                }
            }
        }
    };

    /**
     * Acts only while this fragment's user-visible hint is set, so a keyword typed while another
     * page is showing does not filter this list.
     */
    private BroadcastReceiver mReceiverSearchAttendance = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getUserVisibleHint()) {
                searchKeyword = intent.getStringExtra("searchKeyword");
                if (adapterMaterialIssue != null) {
                    // The adapter gets the trimmed keyword, while the untrimmed text stays in
                    // searchKeyword for onResume to put back into the search field.
                    adapterMaterialIssue.getFilter().filter(searchKeyword.trim());
                }
            }
        }
    };

    /**
     * Loads the single issue named by an opening notification; on server status 1 it opens
     * FragmentMaterialIssueAddNewNoti with the whole response as JSON under materialIssues and
     * isToAdd false.
     */
    private Callback<PojoMaterialIssueDetails> mCallbackMaterialIssueDetails = new Callback<PojoMaterialIssueDetails>() {
        @Override
        public void onResponse(@NotNull Call<PojoMaterialIssueDetails> call, @NotNull Response<PojoMaterialIssueDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMaterialIssueDetails pojoMaterialIssueStatus = response.body();
                if (pojoMaterialIssueStatus != null) {
                    if (pojoMaterialIssueStatus.getStatus() == 1) {
                        Fragment fragment = new FragmentMaterialIssueAddNewNoti();
                        String materialIssues = new Gson().toJson(pojoMaterialIssueStatus);
                        Bundle args = new Bundle();
                        args.putString("materialIssues", materialIssues);
                        args.putBoolean("isToAdd", false);
                        fragment.setArguments(args);
                        if (getActivity() != null) {
                            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
                            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                        }
                    }
                } else {
                    // A successful HTTP response with no body is retried under the same call name.
                    retryNetworkCall("getMaterialIssueDetails");
                }
            } else {
                try {
                    // Any HTTP error code other than the unauthorized constant is retried; when
                    // the code is 401, the user is logged out instead of retried.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getMaterialIssueDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoMaterialIssueDetails> call, @NotNull Throwable t) {
            // A transport failure logs its message, closes the progress dialog and is retried.
            Logger.printLog("OkHttp", "getMaterialIssueDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getMaterialIssueDetails");
        }
    };

    /**
     * Fetches the agencies for the filter dialog. The response object is stored whatever its
     * status, but agencyDetailArrayList changes only on status 1 with a non-empty list; other
     * statuses leave it as it was and only show a snack bar.
     */
    private Callback<MaterialIssueMaterialAgency> mCallbackGetDCRAgencyDetails = new Callback<MaterialIssueMaterialAgency>() {
        @Override
        public void onResponse(@NonNull Call<MaterialIssueMaterialAgency> call, @NonNull Response<MaterialIssueMaterialAgency> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                materialIssueMaterialAgency = response.body();
                if (materialIssueMaterialAgency != null) {
                    if (materialIssueMaterialAgency.getStatus().intValue() == 1) {
                        //success
                        if (materialIssueMaterialAgency.getAgencyDetails() != null && materialIssueMaterialAgency.getAgencyDetails().size() > 0) {
                            // With three agencies returned, the list ends up with four entries:
                            // Select All first and already selected, then the three agencies in
                            // server order.
                            agencyDetailArrayList = (ArrayList<MaterialIssueMaterialAgency.AgencyDetail>) materialIssueMaterialAgency.getAgencyDetails();
                            agencyDetailArrayList.add(0, new MaterialIssueMaterialAgency.AgencyDetail("", "Select All", true));
                        }
                    } else {
                        //error
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(materialIssueMaterialAgency.getMessage()) ?
                                        materialIssueMaterialAgency.getMessage() : context.getResources()
                                        .getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getAgencyDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getAgencyDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<MaterialIssueMaterialAgency> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }
    };

    /**
     * Handles both kinds of list response: on page 1 it replaces the shown rows and builds a new
     * adapter, and on any later page it appends the rows to both lists.
     */
    private Callback<PojoMaterialIssueAPI> mCallbackListMaterialIssue = new Callback<PojoMaterialIssueAPI>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIssueAPI> call, @NonNull Response<PojoMaterialIssueAPI> response) {
            // Cleared first, whatever the outcome, so Paginate may ask for the next page as soon
            // as this response has been handled.
            loading = false;
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoMaterialIssuesAPI = response.body();
                if (pojoMaterialIssuesAPI != null) {
                    if (pojoMaterialIssuesAPI.getStatus() == 1) {
                        // An empty total counts as zero issues. A total of 25 gives 25 / 10 = 2,
                        // and the remainder of 5 adds a page, so totalPages is 3; a total of 30
                        // also gives exactly 3.
                        totalEntries = !TextUtils.isEmpty(pojoMaterialIssuesAPI.getTotalIssues())
                                ? Integer.parseInt(pojoMaterialIssuesAPI.getTotalIssues()) : 0;
                        totalPages = totalEntries / 10;
                        if (totalEntries % 10 > 0) {
                            totalPages++;
                        }
                        // page is 1 here only after a reset, because fatchData raises page before
                        // it requests any later page.
                        if (page == 1) {//not call when loader comes
                            pojoMaterialIssues = pojoMaterialIssuesAPI.getMaterialIssues();
                            if (pojoMaterialIssues != null) {
                                // The shown list is refilled in place from the new rows, so after
                                // this step it holds exactly the first page.
                                if (pojoMaterialIssuesFiltered != null) {
                                    pojoMaterialIssuesFiltered.clear();
                                } else {
                                    pojoMaterialIssuesFiltered = new ArrayList<>();
                                }
                                pojoMaterialIssuesFiltered.addAll(pojoMaterialIssues);
                            }

                            // Each first-page load builds a new adapter over the refilled list,
                            // and the row click listener has to be attached to that new adapter
                            // again.
                            adapterMaterialIssue = new AdapterMaterialIssue(context, pojoMaterialIssuesFiltered, rlNoRecords, rvMaterialIssue);
                            adapterMaterialIssue.onItemClick(FragmentMaterialIssue.this);
                            // The pending banner appears only when the stored login_as value is
                            // admin (case ignored) and the server reports at least one pending
                            // issue; in every other case it is hidden.
                            if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin") &&
                                    pojoMaterialIssuesAPI.getPendingIssues() > 0) {
                                llPreviousIssue.setVisibility(View.VISIBLE);
                                tvPreviousIssue.setText(context.getResources().getString(R.string.text_pending_entry_one) + " "
                                        + pojoMaterialIssuesAPI.getPendingIssues() + " pending material issues to verify!");
                            } else {
                                llPreviousIssue.setVisibility(View.GONE);
                            }
                            // The adapter is attached only when there are rows; with none, the
                            // empty-state view is shown in place of the list.
                            if (pojoMaterialIssuesFiltered.size() > 0) {
                                rvMaterialIssue.setVisibility(View.VISIBLE);
                                rlNoRecords.setVisibility(View.GONE);
                                rvMaterialIssue.setAdapter(adapterMaterialIssue);
                            } else {
                                rvMaterialIssue.setVisibility(View.GONE);
                                rlNoRecords.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Rows from a later page go into both the raw and the shown list, and
                            // the adapter is then told that its data changed.
                            pojoMaterialIssues.addAll(pojoMaterialIssuesAPI.getMaterialIssues());
                            pojoMaterialIssuesFiltered.addAll(pojoMaterialIssuesAPI.getMaterialIssues());
                            if (adapterMaterialIssue != null) {
                                adapterMaterialIssue.notifyDataSetChanged();
                            }
                        }

                        // Saves the full latest response under pojo_material_entry_pref, replacing
                        // the previous value, whichever page it came from.
                        PrefHelper.setString("pojo_material_entry_pref", new Gson().toJson(pojoMaterialIssuesAPI));
                        Logger.printLog("Retrofit", "pojoMaterialEntries : " + new Gson().toJson(pojoMaterialIssuesFiltered));
                    } else {
                        // A server status other than 1 keeps any rows already shown; only when
                        // nothing is shown does the empty state appear, with the server's message
                        // or a generic message when that one is empty.
                        if (pojoMaterialIssuesFiltered.size() > 0) {
                            rvMaterialIssue.setVisibility(View.VISIBLE);
                            rlNoRecords.setVisibility(View.GONE);
                        } else {
                            rvMaterialIssue.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                            Util.showSnackBar(rlMain, (pojoMaterialIssuesAPI != null && !TextUtils.isEmpty(pojoMaterialIssuesAPI.getMessage())) ?
                                            pojoMaterialIssuesAPI.getMessage() : context.getResources()
                                            .getString(R.string.text_something_went_wrong),
                                    "error", context, 3000);
                        }
                    }
                } else {
                    retryNetworkCall("listMaterialIssue");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listMaterialIssue");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIssueAPI> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listMaterialEntry : " + t.getMessage());
            // loading is also cleared on failure; otherwise isLoading would stay true and Paginate
            // would stop calling onLoadMore.
            loading = false;
            dismissProgressDialog();
            retryNetworkCall("listMaterialIssue");
        }
    };

    /**
     * Loads the status names for the filter and opens the dialog once at least one exists; a
     * status other than 1 or an empty list leaves the cached choices untouched and shows nothing.
     */
    private Callback<PojoMaterialIssueStatus> mCallbackGetMaterialIssueStatus = new Callback<PojoMaterialIssueStatus>() {
        @Override
        public void onResponse(@NotNull Call<PojoMaterialIssueStatus> call, @NotNull Response<PojoMaterialIssueStatus> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMaterialIssueStatus pojoMaterialIssueStatus = response.body();
                if (pojoMaterialIssueStatus != null) {
                    if (pojoMaterialIssueStatus.getStatus() == 1) {
                        if (pojoMaterialIssueStatus.getDetails() != null && pojoMaterialIssueStatus.getDetails().getMaterialIssueStatus() != null && pojoMaterialIssueStatus.getDetails().getMaterialIssueStatus().size() > 0) {

                            // The choices are rebuilt from scratch, so earlier selections are
                            // dropped: three names from the server give three entries, all
                            // selected.
                            pojoStatusDetails = new ArrayList<>();
                            for (int status = 0; status < pojoMaterialIssueStatus.getDetails().getMaterialIssueStatus().size(); status++) {
                                String statusTitle = pojoMaterialIssueStatus.getDetails().getMaterialIssueStatus().get(status);
                                PojoStatusDetail pojoStatusDetail1 = new PojoStatusDetail(statusTitle, true);
                                pojoStatusDetails.add(pojoStatusDetail1);
                            }

                            if (pojoStatusDetails.size() > 0) {
                                showFilterDialog();
                            }
                        }
                    }
                } else {
                    retryNetworkCall("getMaterialIssueStatus");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getMaterialIssueStatus");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoMaterialIssueStatus> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getMaterialIssueStatus : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getMaterialIssueStatus");
        }
    };
    /**
     * Parsed from the response argument in findViews; networkCallGetMaterialIssueDetails reads its
     * id, so it must be set before that request is made.
     */
    private NotificationHelper notificationHelper;

    /**
     * Handles reArrangeMaterialIssueData: it resets paging to the first page and reloads, and the
     * callback then replaces the shown list and rebuilds the adapter.
     */
    private BroadcastReceiver mReceiverSetData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            totalEntries = 0;
            totalPages = 0;
            start = 0;
            networkCallListMaterialIssue();
        }
    };

    /**
     * The add button sends every currently shown issue as JSON under materialIssues with isToAdd
     * true. The banner text opens the pending-issues screen. The close icon only hides the banner
     * until the next first-page load decides its visibility again.
     */
    @Override
    public void onClick(View v) {
        if (v == floatingActionButton) {
            Fragment fragment = new FragmentMaterialIssueAddNew();
            PojoMaterialIssueAPI pojoMaterialIssueAPI = new PojoMaterialIssueAPI();
            pojoMaterialIssueAPI.setMaterialIssues(pojoMaterialIssuesFiltered);
            String materialIssues = new Gson().toJson(pojoMaterialIssueAPI);
            Bundle args = new Bundle();
            args.putString("materialIssues", materialIssues);
            args.putBoolean("isToAdd", true);
            fragment.setArguments(args);
            // When the fragment is detached, navigation is skipped and the arguments built above
            // are dropped.
            if (getActivity() == null) return;
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (v == tvPreviousIssue) {
            Fragment fragment = new FragmentMaterialPendingIssue();
            if (getActivity() == null) return;
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_issues));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (v == ivClose) {
            llPreviousIssue.setVisibility(View.GONE);
        }

    }

    /**
     * Only inflates the layout and captures the activity; view lookups and the first requests
     * happen in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_material_issue, container, false);
        context = getActivity();
        return parentView;
    }

    /**
     * The receivers are registered in setBroadcast during onViewCreated and unregistered here.
     * setBroadcast drops those of an earlier view before it registers them again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBroadcastManager is assigned only in setBroadcast, so it is still null if the view was
        // never created.
        if (mBroadcastManager != null) {
            if (mReceiverSetData != null)
                mBroadcastManager.unregisterReceiver(mReceiverSetData);
            if (mReceiverSearchAttendance != null)
                mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
            if (mReceiverTabChange != null)
                mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        }
    }

    /**
     * Opens the edit screen for a tapped row. The whole shown list goes as JSON under
     * materialIssues, together with the tapped position and isToAdd false.
     */
    @Override
    public void onItemClick(List<PojoMaterialIssueAPI.MaterialIssue> pojoMaterialIssues, int position) {
        Fragment fragment = new FragmentMaterialIssueAddNew();
        PojoMaterialIssueAPI.MaterialIssue pojoMaterialIssue = pojoMaterialIssues.get(position);
        String materialIssue = new Gson().toJson(pojoMaterialIssue);
        PojoMaterialIssueAPI pojoMaterialIssueAPI = new PojoMaterialIssueAPI();
        pojoMaterialIssueAPI.setMaterialIssues(pojoMaterialIssuesFiltered);
        String materialIssues = new Gson().toJson(pojoMaterialIssueAPI);
        Bundle args = new Bundle();
        args.putString("materialIssues", materialIssues);
        args.putInt("position", position);
        args.putBoolean("isToAdd", false);
        fragment.setArguments(args);
        if (getActivity() == null) return;
        ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
        ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
    }

    /**
     * Toggles one status in the dialog. The new state is taken from the entry in the passed list,
     * but it is applied by status name to every matching entry in the fragment's own list, so it
     * reaches the list that requests read even if the passed list is a different instance or in a
     * different order.
     */
    @Override
    public void onItemClickListner(List<PojoStatusDetail> pojoStatusDetails, int position) {
        boolean value = !pojoStatusDetails.get(position).isSelected();
        String statusName = pojoStatusDetails.get(position).getStatusName();
        for (int i = 0; i < this.pojoStatusDetails.size(); i++) {
            if (this.pojoStatusDetails.get(i).getStatusName().equals(statusName))
                this.pojoStatusDetails.get(i).setSelected(value);
        }
        // Keeps the select-all checkbox checked only while every status is selected.
        setAllChecked();
        if (adapterStatusFilter != null)
            adapterStatusFilter.notifyItemChanged(position);
    }

    /**
     * Called by Paginate near the end of the list. loading is set at once so further scrolling
     * does not trigger another load during the delay, and the request goes out networkDelay
     * milliseconds later.
     */
    @Override
    public void onLoadMore() {
        loading = true;
        handler.postDelayed(fatchData, networkDelay);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * With totalPages 3, loading stops once page reaches 3, which is after two load-more rounds
     * from the first page. Before any response arrives totalPages is 0, so page 1 already counts
     * as fully loaded.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return page >= totalPages;
    }

    /**
     * The search field and the filter icon belong to the activity, so they are bound to this
     * fragment again here; a kept keyword is written back with the cursor placed at its end.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (getActivity() != null) {
                setSerachListner();
                if (searchKeyword != null && !searchKeyword.isEmpty()) {
                    ((ActivityDashboard) getActivity()).showMarkAttendanceSearchOpenToolbar(false);
                    ((ActivityDashboard) getActivity()).edtSearchAttendance.setText(searchKeyword);
                    ((ActivityDashboard) getActivity()).edtSearchAttendance.setSelection((searchKeyword).length());
                }
            }
        }
    }

    @Override
    public void onRetryClickListner(String callName) {
        // Only the call names listed below are re-issued on retry. Any other name passed to
        // retryNetworkCall leads to no call here.
        switch (callName) {
            case "listMaterialIssue":
                networkCallListMaterialIssue();
                break;
            case "getMaterialIssueStatus":
                networkCallGetMaterialIssueStatus();
                break;
            case "getMaterialIssueDetails":
                networkCallGetMaterialIssueDetails();
                break;
            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;
        }
    }

    /**
     * findViews must run first: it assigns the views and the handler that setListner and
     * setupPagination use, and it also sends the first list and agency requests.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
        setBroadcast();
        setupPagination();
    }

    /**
     * When this page becomes visible it shows the closed search toolbar, binds search and filter
     * to this fragment again, and restarts the scanner: it is uninitialised now and initialised
     * for the activity five seconds later.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showMarkAttendanceSearchCloseToolbar();
                setSerachListner();
                // This local shadows the field of the same name, and the delayed runnable captures
                // the local.
                MyApplication mApp = (MyApplication) context.getApplicationContext();
                mApp.UnInitScanner();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initScannerForActivity(mApp);
                    }
                }, 5000);
            }
        }
    }

    /**
     * Initialises the scanner against whatever activity the fragment is attached to when the
     * delayed runnable fires.
     */
    private void initScannerForActivity(MyApplication app) {
        app.initScanner(getActivity());
    }

    /**
     * Uses the cached status list when it has entries; otherwise it fetches the statuses, and the
     * status callback opens the dialog once they arrive.
     */
    private void onFilterIconClick(View v) {
        if (pojoStatusDetails != null && pojoStatusDetails.size() > 0) {
            showFilterDialog();
        } else {
            networkCallGetMaterialIssueStatus();
        }
    }

    /**
     * Besides looking up views, it sets up the list, the progress dialog and the handler, resets
     * paging, sends the list and agency requests, and handles an opening notification.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        srlMaterialIssue = parentView.findViewById(R.id.srl_material_issue);
        cbMyIssue = parentView.findViewById(R.id.cbMyIssue);
        rvMaterialIssue = (RecyclerView) parentView.findViewById(R.id.rv_material_issue);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);
        llPreviousIssue = parentView.findViewById(R.id.ll_previous_issue);
        tvPreviousIssue = parentView.findViewById(R.id.tv_previous_issue);
        ivClose = parentView.findViewById(R.id.iv_close);

        Util.getInstance().setupOutSideTouchHideKeyboard(rvMaterialIssue);

        rvMaterialIssue.setLayoutManager(new LinearLayoutManager(context));

        handler = new Handler();
        srlMaterialIssue.setColorSchemeResources(R.color.colorPrimary);

        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Rows left from an earlier view are dropped, so the new view starts empty until the first
        // page arrives.
        if (pojoMaterialIssuesFiltered != null && pojoMaterialIssuesFiltered.size() > 0) {
            pojoMaterialIssuesFiltered.clear();
        }
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        // Both requests are only queued here; their callbacks run later on the main thread, after
        // onViewCreated has finished setupPagination.
        networkCallListMaterialIssue();
        networkCallGetAgencyDetails();

        // A response argument holding NotificationHelper JSON whose type is Material Issue (case
        // ignored) triggers a detail request for that notification's id.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("response"))) {
            Gson gson = new Gson();
            String response = getArguments().getString("response");
            notificationHelper = gson.fromJson(response, NotificationHelper.class);
            if (notificationHelper != null && notificationHelper.getType().equalsIgnoreCase("Material Issue")) {
                networkCallGetMaterialIssueDetails();
            }
        }
        cbMyIssue.setOnCheckedChangeListener((buttonView, isChecked) -> onMyIssueCheckedChanged(buttonView, isChecked));
        setLTRLayout();
    }

    /**
     * Each toggle reloads from the first page; the checkbox state becomes the own parameter, which
     * is 1 when checked and 0 otherwise.
     */
    private void onMyIssueCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIssue();
    }

    /**
     * Cancelling the filter dialog still reloads, because status and agency taps already changed
     * the shared selection while the dialog was open.
     */
    private void onAgencyFilterDialogCancelled(DialogInterface dialog) {
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIssue();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    /**
     * Apply only reloads from the first page; the selections themselves were written to
     * pojoStatusDetails and agency_id as each one was tapped.
     */
    private void applyAgencyFilter(View v) {
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIssue();

        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    /**
     * Resets both filters. Index 0 of the agency list becomes the only selected agency and
     * supplies agency_id, and every status is selected again before the reload. With no agencies,
     * the loop does nothing and agency_id keeps its value.
     */
    private void resetAgencyFilter(View v) {
        for (int i = 0; i < agencyDetailArrayList.size(); i++) {
            MaterialIssueMaterialAgency.AgencyDetail agencyDetail = agencyDetailArrayList.get(i);
            if (i == 0) {
                agencyDetail.setSelected(true);
                agency_id = agencyDetailArrayList.get(i).getAgencyId();
            } else {
                agencyDetail.setSelected(false);
            }
        }
        // pojoStatusDetails is non-null here because a filter dialog is only built after statuses
        // exist.
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            pojoStatusDetails.get(i).setSelected(true);
        }
        setAllChecked();
        if (adapterStatusFilter != null) {
            adapterStatusFilter.notifyDataSetChanged();
        }
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIssue();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    /**
     * Shows the progress dialog and requests the agencies for the stored company and user, where a
     * missing preference falls back to the string 0; offline, only a snack bar is shown.
     */
    private void networkCallGetAgencyDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("project_id", "0");
            Call<MaterialIssueMaterialAgency> call = mApp.getRetroFitInterface()
                    .GetIssueMaterialAgency(company_id, user_id);
            call.enqueue(mCallbackGetDCRAgencyDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Runs without a progress dialog and shows no message when offline; it needs
     * notificationHelper to be set.
     */
    private void networkCallGetMaterialIssueDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            Call call = mApp.getRetroFitInterface().getMaterialIssueDetails(company_id, user_id, notificationHelper.getId());
            call.enqueue(mCallbackMaterialIssueDetails);
        }
    }

    /**
     * Used when no statuses are cached; the callback builds the choices and then opens the dialog.
     */
    private void networkCallGetMaterialIssueStatus() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");

            Call call = mApp.getRetroFitInterface().getMaterialIssueStatus(company_id, user_id);
            call.enqueue(mCallbackGetMaterialIssueStatus);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Sends one request for ten rows starting at start, carrying the own flag, the selected
     * statuses and agency_id.
     */
    private void networkCallListMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            if (page == 1)
                PrefHelper.getInt("material_selected_tab", 0);

            String own = cbMyIssue.isChecked() ? "1" : "0";
            LinkedHashMap<String, String> stringStringLinkedHashMap = new LinkedHashMap<>();
            // Selected statuses get consecutive keys built from the map's current size: with A and
            // C selected and B not, the map holds status[0]=A and status[1]=C. If statuses were
            // never loaded, no status key is sent.
            if (pojoStatusDetails != null && pojoStatusDetails.size() > 0) {
                for (int i = 0; i < pojoStatusDetails.size(); i++) {
                    if (pojoStatusDetails.get(i).isSelected()) {
                        stringStringLinkedHashMap.put("status[" + stringStringLinkedHashMap.size() + "]", pojoStatusDetails.get(i).getStatusName());
                    }
                }
            }
            Call call = mApp.getRetroFitInterface().listMaterialIssue(PrefHelper.getString("company_id", "0")
                    , PrefHelper.getString("user_id", "0"), String.valueOf(start), "10", PrefHelper.getString("project_id", "0")
                    , own, stringStringLinkedHashMap, agency_id);
            call.enqueue(mCallbackListMaterialIssue);
        } else {
            // Offline, loading is cleared so paging does not stay blocked, and the list is hidden
            // behind the empty state even if rows were already shown.
            loading = false;
            rvMaterialIssue.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Makes the tapped agency the only selected one and stores its id, then refreshes the agency
     * list; the new id takes effect with the next list request, which apply, cancel or reset
     * sends.
     */
    private void onAgencySelected(List agencyDetailArrayList, int position, AdapterMaterialIssueAgencyList adapter) {
        for (int i = 0; i < agencyDetailArrayList.size(); i++) {
            MaterialIssueMaterialAgency.AgencyDetail agencyDetail = (MaterialIssueMaterialAgency.AgencyDetail) agencyDetailArrayList.get(i);
            if (i == position) {
                agency_id = agencyDetail.getAgencyId();
                ((MaterialIssueMaterialAgency.AgencyDetail) agencyDetailArrayList.get(i)).setSelected(true);
            } else {
                agencyDetail.setSelected(false);
            }
        }
        adapterMaterialIssueAgencyList.notifyDataSetChanged();
    }

    /**
     * MyApplication receives the call name and this fragment as its retry listener, and that
     * listener brings the name back through onRetryClickListner.
     */
    private void retryNetworkCall(String call) {
        mApp.retryNetworkCall(call, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Sets every status to the checkbox's state after the click and refreshes the dialog's status
     * list.
     */
    private void onStatusSelectAllAgencyDialog(View v) {
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            pojoStatusDetails.get(i).setSelected(checkboxAll.isChecked());
            if (adapterStatusFilter != null)
                adapterStatusFilter.notifyDataSetChanged();
        }
    }

    /**
     * An empty status list counts as all selected, so the checkbox ends up checked.
     * pojoStatusDetails must be non-null; checkboxAll stays null until a dialog has been built,
     * and in that case only the flag is computed.
     */
    private void setAllChecked() {
        boolean b = true;
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            if (!pojoStatusDetails.get(i).isSelected()) {
                b = false;
                break;
            }
        }
        if (checkboxAll != null)
            checkboxAll.setChecked(b);
    }

    /**
     * Listens for three local actions: reArrangeMaterialIssueData reloads, searchAttendance
     * filters by keyword, and tabChange clears the search.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // A view created again (tab swap) registers the same receivers again, so each is
        // unregistered first and receives every broadcast once.
        mBroadcastManager.unregisterReceiver(mReceiverSetData);
        mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
        mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        IntentFilter filter = new IntentFilter("reArrangeMaterialIssueData");
        mBroadcastManager.registerReceiver(mReceiverSetData, filter);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        filter = new IntentFilter("searchAttendance");
        mBroadcastManager.registerReceiver(mReceiverSearchAttendance, filter);

        filter = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, filter);
    }


    /**
     * Only rlMain gets the direction; setLayoutDirection exists from API 17, which is why it sits
     * behind the version check.
     */
    private void setLTRLayout() {
        // Arabic gets a right-to-left layout direction, everything else left-to-right
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Swipe refresh resets paging and reloads; the spinner is stopped by dismissProgressDialog
     * once the list callback runs.
     */
    private void setListner() {
        floatingActionButton.setOnClickListener(this);
        tvPreviousIssue.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        srlMaterialIssue.setOnRefreshListener(() -> onSwipeRefresh());
    }

    /**
     * This is the same reset as the other reload paths; the page-one response replaces the list
     * and builds a new adapter.
     */
    private void onSwipeRefresh() {
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIssue();
    }

    /**
     * The touch listener passes each event to the activity and returns false, so the field still
     * handles the touch. The filter icon's click listener is replaced with this fragment's
     * onFilterIconClick.
     */
    private void setSerachListner() {
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).edtSearchAttendance.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((ActivityDashboard) getActivity()).setSearchAttendanceCloseClick(event, 0);
                    return false;
                }
            });

            ((ActivityDashboard) getActivity()).aciFilter.setOnClickListener(v -> onFilterIconClick(v));
        }
    }

    /**
     * Unbinds any earlier Paginate and removes a pending fatchData, so an old view cannot start a
     * load. It then binds Paginate to a new adapter over the shown list, asking for more when the
     * list is within 4 items of its end.
     */
    private void setupPagination() {
        if (paginate != null) {
            paginate.unbind();
        }
        handler.removeCallbacks(fatchData);
        adapterMaterialIssue = new AdapterMaterialIssue(context, pojoMaterialIssuesFiltered, rlNoRecords, rvMaterialIssue);
        rvMaterialIssue.setAdapter(adapterMaterialIssue);
        loading = false;
        paginate = Paginate.with(rvMaterialIssue, this)
                .setLoadingTriggerThreshold(4)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(null)
                .build();
    }

    /**
     * Builds the combined dialog: an agency list above a status list, with search over statuses,
     * select-all, apply, reset, and a reload when the dialog is cancelled.
     */
    private void showFilterDialog() {
        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_category_filter_list_by_agency_material_issue);
        TextViewSFProSemiBold tvTitle = dialogFilter.findViewById(R.id.tv_title);
        RecyclerView rvListAgency = dialogFilter.findViewById(R.id.rv_list_agency);
        RecyclerView rvList = dialogFilter.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogFilter.findViewById(R.id.edt_search);
        LinearLayout llHeader = dialogFilter.findViewById(R.id.ll_header);
        ImageView aciSearch = dialogFilter.findViewById(R.id.aci_search);
        // Kept in the field so setAllChecked and the status toggles can update it after the dialog
        // is open.
        checkboxAll = dialogFilter.findViewById(R.id.checkbox);
        LinearLayout llInactiveUserHeader = dialogFilter.findViewById(R.id.ll_inactive_users);
        View viewHeader = dialogFilter.findViewById(R.id.view_inactive_user);
        llInactiveUserHeader.setVisibility(View.GONE);
        viewHeader.setVisibility(View.GONE);
        TextViewSFProRegular tvNoRecords = dialogFilter.findViewById(R.id.tv_no_records);
        TextView tvApplyFilter = dialogFilter.findViewById(R.id.tv_apply_filter);
        TextView tvReset = dialogFilter.findViewById(R.id.tv_reset);
        LinearLayout llBottomButtons = dialogFilter.findViewById(R.id.ll_footer);

        tvApplyFilter.setOnClickListener(v -> applyAgencyFilter(v));
        tvReset.setOnClickListener(v -> resetAgencyFilter(v));
        CompoundButtonCompat.setButtonTintList(checkboxAll, ColorStateList.valueOf(Color.parseColor("#2196F3")));
        edtSearch.setVisibility(View.GONE);
        llHeader.setVisibility(View.VISIBLE);
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        });
        tvTitle.setText(context.getResources().getString(R.string.text_select_category));
        rvListAgency.setLayoutManager(new LinearLayoutManager(context));
        rvList.setLayoutManager(new LinearLayoutManager(context));
        CompoundButtonCompat.setButtonTintList(checkboxAll, ColorStateList.valueOf(Color.parseColor("#2196F3")));
        edtSearch.setVisibility(View.GONE);
        llHeader.setVisibility(View.VISIBLE);
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        });
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. A touch whose x is
                // at least the field width minus that drawable's width lands on it: in a 400 px
                // field with a 48 px icon, any x of 352 or more clears and closes the search.
                final int DRAWABLE_RIGHT = 2;

                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }

                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llHeader.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rvList);
                    }
                }
                // Returning false leaves normal editing to the field itself.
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
                // Typing narrows only the status list; the agency list is not filtered.
                if (adapterStatusFilter != null)
                    adapterStatusFilter.getFilter().filter(s.toString());
            }
        });

        // Run once the new checkbox exists, so the dialog opens with it matching the current
        // selection.
        setAllChecked();

        // This title replaces the one set above, so the dialog opens with the status-selection
        // title.
        tvTitle.setText(context.getResources().getString(R.string.text_select_status));
        adapterMaterialIssueAgencyList = new AdapterMaterialIssueAgencyList(context, agencyDetailArrayList, rvListAgency, tvNoRecords, true);
        // The agency list is shown whether or not it has entries; only the status list switches to
        // the empty-state view when it is empty.
        rvListAgency.setVisibility(View.VISIBLE);
        tvNoRecords.setVisibility(View.GONE);
        rvListAgency.setAdapter(adapterMaterialIssueAgencyList);
        // Tapping an agency goes to onAgencySelected, which makes it the only selected entry and
        // sets agency_id.
        adapterMaterialIssueAgencyList.onAgencyClickListner((agencyDetailArrayList1, position, adapter) -> onAgencySelected(agencyDetailArrayList1, position, adapter));
        adapterStatusFilter = new AdapterStatusFilter(context, pojoStatusDetails, rvList, tvNoRecords);
        adapterStatusFilter.onItemClickListner(this);
        if (pojoStatusDetails.size() > 0) {
            rvList.setAdapter(adapterStatusFilter);
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
        checkboxAll.setOnClickListener(v -> onStatusSelectAllAgencyDialog(v));

        // Back or an outside touch cancels the dialog and reloads with whatever is selected; apply
        // and reset dismiss the dialog themselves.
        dialogFilter.setOnCancelListener(dialog -> onAgencyFilterDialogCancelled(dialog));
        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }

    /**
     * Status-only form of the filter dialog on the plain layout; its apply, reset, select-all and
     * cancel handlers match the combined dialog's but never touch agencies.
     */
    private void showFilterDialogStatus() {
        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_category_filter_list);
        TextViewSFProSemiBold tvTitle = dialogFilter.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogFilter.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogFilter.findViewById(R.id.edt_search);
        LinearLayout llHeader = dialogFilter.findViewById(R.id.ll_header);
        ImageView aciSearch = dialogFilter.findViewById(R.id.aci_search);
        checkboxAll = dialogFilter.findViewById(R.id.checkbox);
        TextViewSFProRegular tvNoRecords = dialogFilter.findViewById(R.id.tv_no_records);
        TextView tvApplyFilter = dialogFilter.findViewById(R.id.tv_apply_filter);
        TextView tvReset = dialogFilter.findViewById(R.id.tv_reset);
        LinearLayout llBottomButtons = dialogFilter.findViewById(R.id.ll_footer);

        tvApplyFilter.setOnClickListener(v -> onApplyStatusFilterClick(v));
        tvReset.setOnClickListener(v -> resetStatusFilter(v));
        CompoundButtonCompat.setButtonTintList(checkboxAll, ColorStateList.valueOf(Color.parseColor("#2196F3")));
        edtSearch.setVisibility(View.GONE);
        llHeader.setVisibility(View.VISIBLE);
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        });
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }

                // Same right-drawable hit test as in the combined dialog: a touch within the
                // icon's width from the right edge clears and hides the search.
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llHeader.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rvList);
                    }
                }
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
                if (adapterStatusFilter != null)
                    adapterStatusFilter.getFilter().filter(s.toString());
            }
        });

        setAllChecked();

        tvTitle.setText(context.getResources().getString(R.string.text_select_status));
        rvList.setLayoutManager(new LinearLayoutManager(context));
        adapterStatusFilter = new AdapterStatusFilter(context, pojoStatusDetails, rvList, tvNoRecords);
        adapterStatusFilter.onItemClickListner(this);
        if (pojoStatusDetails.size() > 0) {
            rvList.setAdapter(adapterStatusFilter);
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
        checkboxAll.setOnClickListener(v -> onStatusSelectAllDialog(v));

        dialogFilter.setOnCancelListener(dialog -> onFilterDialogCancelled(dialog));
        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }

    /**
     * Cancelling reloads with the statuses that were toggled while the dialog was open.
     */
    private void onFilterDialogCancelled(DialogInterface dialog) {
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIssue();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    /**
     * Shows the dialog only if it is not already showing, so overlapping requests share a single
     * dialog.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Also stops the swipe-refresh spinner, so every callback that calls this ends a
     * pull-to-refresh; one dismiss closes the shared dialog even while another request is still
     * running.
     */
    private void dismissProgressDialog() {
        srlMaterialIssue.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sets every status to the checkbox's state after the click and refreshes the status list.
     */
    private void onStatusSelectAllDialog(View v) {
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            pojoStatusDetails.get(i).setSelected(checkboxAll.isChecked());
            if (adapterStatusFilter != null)
                adapterStatusFilter.notifyDataSetChanged();
        }
    }


    /**
     * Reloads from the first page with the statuses that were toggled in the dialog, then closes
     * it.
     */
    private void onApplyStatusFilterClick(View v) {
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIssue();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    /**
     * Selects every status again and reloads; agency_id is left as it was.
     */
    private void resetStatusFilter(View v) {
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            pojoStatusDetails.get(i).setSelected(true);
        }
        setAllChecked();
        if (adapterStatusFilter != null) {
            adapterStatusFilter.notifyDataSetChanged();
        }
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIssue();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    /**
     * Filters the shown list on the device, keeping rows whose status equals a selected status
     * name. Because the outer loop runs over statuses, rows come out grouped in status order: with
     * Approved and Pending both selected and rows P1, A1, P2, the result is A1, P1, P2. Dropped
     * rows stay out of the shown list until the next reload.
     */
    public void applyStatusFilter() {
        List<PojoMaterialIssueAPI.MaterialIssue> pojoMaterialIssueFilter = new ArrayList<>();
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            for (int j = 0; j < pojoMaterialIssuesFiltered.size(); j++) {
                if (pojoStatusDetails.get(i).isSelected() && pojoStatusDetails.get(i).getStatusName().
                        equals(pojoMaterialIssuesFiltered.get(j).getStatus())) {
                    pojoMaterialIssueFilter.add(pojoMaterialIssuesFiltered.get(j));
                }
            }
        }
        // The shown list is refilled in place with the kept rows rather than replaced by a new
        // list.
        pojoMaterialIssuesFiltered.clear();
        pojoMaterialIssuesFiltered.addAll(pojoMaterialIssueFilter);
        if (adapterMaterialIssue != null) {
            if (pojoMaterialIssuesFiltered.size() > 0) {
                rvMaterialIssue.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
                adapterMaterialIssue.notifyDataSetChanged();
                // A kept search keyword is applied again on top of the status filter.
                if (!TextUtils.isEmpty(searchKeyword)) {
                    if (adapterMaterialIssue != null) {
                        adapterMaterialIssue.getFilter().filter(searchKeyword.trim());
                    }
                }
            } else {
                rvMaterialIssue.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }
}
