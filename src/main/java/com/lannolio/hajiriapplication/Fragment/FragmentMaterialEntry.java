/*
 * Shows a paged list of material entries for the stored company, user and project, ten per
 * request, with a "my entries" checkbox, a status filter dialog and search text passed in by local
 * broadcast from the dashboard activity. The page state (page, start, totalPages, loading) is
 * shared by the Paginate callbacks, the delayed fatchData runnable and the list callback. Each
 * refresh, filter change, checkbox toggle or reload broadcast resets that state to page one and
 * calls networkCallListMaterialEntry. A page-one response replaces the list and adapter, and later
 * pages are appended. Failed calls open the application's retry prompt, which calls
 * onRetryClickListner with a tag naming the call to repeat, and taps open other fragments through
 * ActivityDashboard.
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
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialEntry;
import com.lannolio.hajiriapplication.Adapter.AdapterStatusFilter;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntryDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntryStatus;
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
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as listener with its own adapters, the clickable views, the application's retry
 * prompt and Paginate, so all of these callbacks run against the shared page state held in the
 * fields below.
 */
public class FragmentMaterialEntry extends Fragment implements AdapterMaterialEntry.OnExpandCollapseClick, View.OnClickListener, AdapterMaterialEntry.OnItemClick, AdapterStatusFilter.OnItemClickListner, MyApplication.OnRetryClickListner,Paginate.Callbacks {

    private MyApplication mApp;
    private Activity context;
    private View parentView;
    private RelativeLayout rlMain;
    private SwipeRefreshLayout srlMaterialEntry;
    private CheckBox cbMyEntry;
    private RecyclerView rvMaterialEntry;
    private RelativeLayout rlNoRecords;
    private FloatingActionButton floatingActionButton;
    private AdapterMaterialEntry adapterMaterialEntry;
    private Handler handler;
    private RelativeLayout llPreviousEntry;
    private TextViewSFProSemiBold tvPreviousEntry;
    private ImageView ivClose;
    private TextViewSFProSemiBold tvPreviousEntryClickToSee;
    private PojoMaterialEntriesAPI pojoMaterialEntriesAPI;
    /**
     * Entries received from the server across the loaded pages; page one replaces it with the
     * response list and later pages append to it.
     */
    private List<PojoMaterialEntriesAPI.MaterialEntry> pojoMaterialEntries = new ArrayList<>();
    /**
     * Backing list handed to every AdapterMaterialEntry. Page one clears and refills this same
     * instance, later pages append to it, and fatchData and the adapter read each entry's expanded
     * flag from it.
     */
    private List<PojoMaterialEntriesAPI.MaterialEntry> pojoMaterialEntriesFiltered = new ArrayList<>();
    /**
     * Last text received from the dashboard search box. onResume writes it back into that box, and
     * the materials tab-change broadcast clears it.
     */
    private String searchKeyword = "";
    /**
     * Statuses shown in the filter dialog, each with a selected flag. The selected ones go out as
     * status parameters with every list request, and an empty list sends no status parameter at
     * all.
     */
    private List<PojoStatusDetail> pojoStatusDetails = new ArrayList<>();
    private Dialog dialogFilter;
    private AdapterStatusFilter adapterStatusFilter;
    private CheckBox checkboxAll;
    /**
     * Number of the page last requested, starting at 1. fatchData raises it before each next-page
     * call, and the value 1 selects the replace branch in the list callback.
     */
    private int page = 1;
    /**
     * Total reported by the server. totalPages is derived from it by rounding up to whole pages of
     * ten.
     */
    private int totalEntries = 0;
    /**
     * Zero until the first response, so hasLoadedAllItems holds (1 >= 0) and Paginate asks for no
     * further page before the first page has arrived.
     */
    private int totalPages = 0;
    private Paginate paginate;
    /**
     * Offset sent to the server with each list request; 0 for page one, and it grows by ten for
     * each next page.
     */
    private int start = 0;
    /**
     * True from the moment a list request is scheduled or sent until its response or failure
     * arrives. Paginate reads it through isLoading and asks for no further page while it is set.
     */
    private boolean loading;
    /**
     * The latest list call. The list callback compares against it and drops responses from any
     * older call, so a slow earlier page cannot overwrite a newer reset.
     */
    private Call<PojoMaterialEntriesAPI> callListMaterialEntry;
    /**
     * Milliseconds that fatchData waits after a load-more request or after the last expanded entry
     * is collapsed.
     */
    protected long networkDelay = 1000;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Set from the "response" argument. networkCallGetMaterialEntryDetails reads its id, and that
     * method is reached only after this field has been assigned.
     */
    private NotificationHelper notificationHelper;
    private ProgressDialog progressDialog;
    // Loads the next page, but only while no entry is expanded
    private Runnable fatchData = new Runnable() {
        @Override
        public void run() {
            // The flag stays true only when no displayed entry is expanded. Any expanded entry
            // sets it false, and then nothing is requested.
            boolean haveDetailsOpen = true;
            for (int i = 0; i < pojoMaterialEntriesFiltered.size(); i++) {
                if (pojoMaterialEntriesFiltered.get(i).isExpanded()) {
                    haveDetailsOpen = false;
                }
            }
            if (haveDetailsOpen) {
                // Worked example: with start 0 and page 1, start becomes (0 + 1) * 10 = 10 and
                // page becomes 2. The next run gives start 20 and page 3, so each page asks for
                // the ten entries after the previous ones.
                start = (page == 1 ? (start + 1) * 10 : start + 10);
                page ++;
                try {
                    if (page == 1){
                        if(!NetworkUtils.checkConnectivity(context)){
                            rvMaterialEntry.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
                        }else {
                            networkCallListMaterialEntry();
                        }
                    }else {
                        networkCallListMaterialEntry();
                    }
                } catch (Exception e) {
                    // Clearing loading lets Paginate ask for a page again after the request could
                    // not be started.
                    loading = false;
                    dismissProgressDialog();
                    e.printStackTrace();
                    Logger.printLog("OkHttp", e.getMessage());
                }
                // loading is cleared when the response for the latest request arrives.
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in parentView because findViews and all later lookups search
        // inside it.
        parentView = inflater.inflate(R.layout.layout_material_entry, container, false);
        context = getActivity();
        if (getActivity() != null) {
            // The application's scanner is released at once and initialised again for this
            // activity five seconds later, through a Handler created on the calling (main) thread.
            MyApplication app = (MyApplication) context.getApplicationContext();
            app.UnInitScanner();
            new Handler().postDelayed(() -> startScanner(app), 5000);
        }
        return parentView;
    }
    private void startScanner(MyApplication app) {
        app.initScanner(getActivity());
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
        setBroadcast();
        setupPagination();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverSearchAttendance != null)
                mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
            if (mReceiverTabChange != null)
                mBroadcastManager.unregisterReceiver(mReceiverTabChange);
            if (mReceiverSetData != null)
                mBroadcastManager.unregisterReceiver(mReceiverSetData);
            if (mReceiverChangeLanguage != null)
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showMarkAttendanceSearchCloseToolbar();
                setSerachListner();
                MyApplication app = (MyApplication) context.getApplicationContext();
                app.UnInitScanner();
                new Handler().postDelayed(() -> startScannerOnVisible(app), 5000);
            }
        }
    }
    private void startScannerOnVisible(MyApplication app) {
        app.initScanner(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment resumes while visible, a non-empty saved keyword reopens the search
        // toolbar and is written back into its field, with the cursor placed at the end.
        if (getUserVisibleHint()){
            if (getActivity() != null) {
                setSerachListner();
                if (searchKeyword != null && !searchKeyword.isEmpty()) {
                    ((ActivityDashboard) getActivity()).showMarkAttendanceSearchOpenToolbar(false);
                    ((ActivityDashboard) getActivity()).edtSearchAttendance.setText(searchKeyword);
                    ((ActivityDashboard) getActivity()).edtSearchAttendance.setSelection(searchKeyword.length());
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Setting loading before the delayed post keeps isLoading true during the wait, so
        // Paginate does not call onLoadMore again in that second.
        loading = true;
        handler.postDelayed(fatchData, networkDelay);
    }
    @Override
    public boolean isLoading() {
        return loading;
    }
    @Override
    public boolean hasLoadedAllItems() {
        // Example: 25 entries give totalPages 3, so loading stops once page reaches 3. With
        // totalPages 0 this returns true at once.
        return page >= totalPages;
    }
    @Override
    public void onRetryClickListner(String callFrom) {
        // Each tag matches one passed to retryNetworkCall below, so the retry prompt repeats
        // exactly the call that failed. Unknown tags do nothing.
        switch (callFrom) {
            case "getMaterialEntryDetails":
                networkCallGetMaterialEntryDetails();
                break;
            case "getMaterialEntryStatus":
                networkCallGetMaterialEntryStatus();
                break;
            case "listMaterialEntry":
                networkCallListMaterialEntry();
                break;
            default:
                break;
        }
    }
    /**
     * Besides binding views, this method creates the handler and progress dialog, resets the page
     * state and sends the first-page request. It also registers the receivers and handles any
     * notification passed in the arguments.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        srlMaterialEntry = parentView.findViewById(R.id.srl_material_entry);
        cbMyEntry = parentView.findViewById(R.id.cbMyEntry);
        rvMaterialEntry = parentView.findViewById(R.id.rv_material_entry);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);
        llPreviousEntry = parentView.findViewById(R.id.ll_previous_entry);
        tvPreviousEntry = parentView.findViewById(R.id.tv_previous_entry);
        ivClose = parentView.findViewById(R.id.iv_close);

        // Touches on the list outside an input hide the soft keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rvMaterialEntry);
        rvMaterialEntry.setLayoutManager(new LinearLayoutManager(context));

        handler = new Handler();
        srlMaterialEntry.setColorSchemeResources(R.color.colorPrimary);
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Clearing the displayed list before the first request means a recreated view does not
        // show entries from an earlier view while the new page one loads.
        if (pojoMaterialEntriesFiltered != null && pojoMaterialEntriesFiltered.size() > 0){
            pojoMaterialEntriesFiltered.clear();
        }
            page = 1;
            totalPages = 0;
            totalEntries = 0;
            start = 0;
            networkCallListMaterialEntry();

        setBroadcast();

        // A notification passed as a JSON "response" argument is parsed with Gson. When its type
        // is "Material Entry", that entry's details are fetched and then shown.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("response"))) {
            NotificationHelper notificationHelper = new Gson().fromJson(getArguments().getString("response"), NotificationHelper.class);
            this.notificationHelper = notificationHelper;
            if (notificationHelper != null && notificationHelper.getType().equalsIgnoreCase("Material Entry")) {
                networkCallGetMaterialEntryDetails();
            }
        }
        // Every toggle of the checkbox reloads from page one, with myEntry sent as "1" or "0".
        cbMyEntry.setOnCheckedChangeListener((buttonView, isChecked) -> onMyEntryCheckedChanged(buttonView, isChecked));
        setLTRLayout();
    }
    private void onMyEntryCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Offset and totals are reset together with page so the next response is treated as a
        // fresh first page.
        page=1;
        totalEntries=0;
        totalPages=0;
        start = 0;
        networkCallListMaterialEntry();
    }
    /**
     * Registered for "changeLanguage" so it can be unregistered with the others; it takes no
     * action on receipt.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Layout direction is set only on API 17 and above, where setLayoutDirection exists. A stored
     * language of "ar" gives right-to-left, and any other value, including the default "en", gives
     * left-to-right.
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

    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // setBroadcast runs twice per view and again for each new view (tab swap), so each
        // receiver is unregistered first and receives every broadcast once.
        mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
        mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        mBroadcastManager.unregisterReceiver(mReceiverSetData);
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        // Action names are plain strings and must match the ones the senders broadcast.
        IntentFilter intentFilter = new IntentFilter("searchAttendance");
        mBroadcastManager.registerReceiver(mReceiverSearchAttendance, intentFilter);
        IntentFilter intentFilterTabChange = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, intentFilterTabChange);
        IntentFilter intentFilterSetData = new IntentFilter("reArrangeMaterialEntryData");
        mBroadcastManager.registerReceiver(mReceiverSetData, intentFilterSetData);
        IntentFilter intentFilterChangeLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilterChangeLanguage);
    }

    private BroadcastReceiver mReceiverSearchAttendance = new BroadcastReceiver() {
        // Acts only while this page is visible, so a search aimed at another tab does not filter
        // this list. Filtering runs through the adapter's Filter on the trimmed keyword and sends
        // no new request.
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

    private BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change to position 1 of the "materials" screen clears the search. The clear
            // runs even while the adapter is not yet created, so the next onResume does not
            // restore an old keyword.
            int position = intent.getIntExtra("position", 0);
            String screen = intent.getStringExtra("screen");
            if (screen.equalsIgnoreCase("materials") && position == 1) {
                searchKeyword = "";
                if (adapterMaterialEntry != null) {
                    adapterMaterialEntry.getFilter().filter("");
                }
            }
        }
    };

    private BroadcastReceiver mReceiverSetData = new BroadcastReceiver() {
        // A "reArrangeMaterialEntryData" broadcast reloads from the first page with the current
        // checkbox and status filter.
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            totalPages = 0;
            totalEntries = 0;
            start = 0;
            networkCallListMaterialEntry();
        }
    };

    private boolean onSearchTouch(View view, MotionEvent event) {
        ((ActivityDashboard) getActivity()).setSearchAttendanceCloseClick(event, 0);
        return false;
    }

    private void setSerachListner() {
        // Listeners are set on the activity's shared views, so they must be set again each time
        // this fragment becomes visible or resumes. Otherwise a touch or tap reaches whichever
        // fragment set them last.
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).edtSearchAttendance.setOnTouchListener((v, event) -> onSearchTouch(v, event));
            ((ActivityDashboard) getActivity()).aciFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the first fetch the statuses are kept, so their selections survive
                    // between openings of the dialog. Only an empty list triggers the status
                    // request, which then opens the dialog itself.
                    if (pojoStatusDetails != null && pojoStatusDetails.size() > 0) {
                        showFilterDialog();
                    } else {
                        networkCallGetMaterialEntryStatus();
                    }
                }
            });
        }
    }

    private void setListner() {
        // This fragment's onClick tells apart the add button, the pending-entries text and the
        // close icon by comparing the view.
        floatingActionButton.setOnClickListener(this);
        tvPreviousEntry.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // Pull-to-refresh reloads page one. dismissProgressDialog, called by the list callback,
        // stops the spinner.
        srlMaterialEntry.setOnRefreshListener(() -> reloadFirstPage());

        setSerachListner();
    }

    private void reloadFirstPage() {
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialEntry();
    }

    private void setupPagination() {
        // Any earlier Paginate binding and any pending fatchData are dropped first, so a second
        // call does not leave two load-more triggers on the list.
        if (paginate != null) {
            paginate.unbind();
        }
        handler.removeCallbacks(fatchData);
        adapterMaterialEntry = new AdapterMaterialEntry(context, pojoMaterialEntriesFiltered, rlNoRecords, rvMaterialEntry);
        adapterMaterialEntry.onExpandCollapseClick(FragmentMaterialEntry.this);
        rvMaterialEntry.setAdapter(adapterMaterialEntry);
        loading = false;
        // Paginate calls onLoadMore when the list scrolls within four items of its end, but only
        // while isLoading is false and hasLoadedAllItems is false. It also adds a loading row at
        // the end.
        paginate = Paginate.with(rvMaterialEntry, this)
                .setLoadingTriggerThreshold(4)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(null)
                .build();
    }

    private void networkCallListMaterialEntry() {
        if (NetworkUtils.checkConnectivity(context)) {
            if (page == 1) {
                PrefHelper.getInt("material_selected_tab", 0);
                // A next-page fetch still waiting would follow this first page and replace it.
                handler.removeCallbacks(fatchData);
            }
            // Reads the checkbox at call time, so every reload uses the current state of "my
            // entries".
            String myEntry = cbMyEntry.isChecked() ? "1" : "0";
            LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
            if (pojoStatusDetails != null && pojoStatusDetails.size() > 0) {
                for (int i = 0; i < pojoStatusDetails.size(); i++) {
                    if (pojoStatusDetails.get(i).isSelected()) {
                        // Keys are numbered by the map's size, so only selected statuses are
                        // counted. Example: with A and C selected and B not, the map holds
                        // status[0]=A and status[1]=C.
                        statusMap.put("status[" + statusMap.size() + "]", pojoStatusDetails.get(i).getStatusName());
                    }
                }
            }
            // The call is stored before it is enqueued, so the callback's staleness check
            // recognises this call as the latest.
            loading = true;
            // Identity values come from preferences and default to "0"; the limit is fixed at 10,
            // matching the page size used in fatchData and the totals.
            callListMaterialEntry = mApp.getRetroFitInterface().listMaterialEntry(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), String.valueOf(start), String.valueOf(10), PrefHelper.getString("project_id", "0"), myEntry, statusMap);
            callListMaterialEntry.enqueue(mCallbackListMaterialEntry);
        } else {
            // Without a connection, the list is hidden behind the no-records view and loading is
            // cleared so a later attempt can start.
            loading = false;
            rvMaterialEntry.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private Callback<PojoMaterialEntriesAPI> mCallbackListMaterialEntry = new Callback<PojoMaterialEntriesAPI>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialEntriesAPI> call, @NonNull Response<PojoMaterialEntriesAPI> response) {
            // Responses from a replaced call are ignored entirely, including their loading and
            // dialog changes.
            if (call != callListMaterialEntry) {
                return;
            }
            loading = false;
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoMaterialEntriesAPI = response.body();
                if (pojoMaterialEntriesAPI != null) {
                    if (pojoMaterialEntriesAPI.getStatus() == 1) {
                        // Example: a total of "25" gives 25 / 10 = 2 pages, and the remainder 5
                        // adds a third. An empty total gives 0 pages.
                        totalEntries = !TextUtils.isEmpty(pojoMaterialEntriesAPI.getTotalEntries()) ? Integer.parseInt(pojoMaterialEntriesAPI.getTotalEntries()) : 0;
                        totalPages = totalEntries / 10;
                        if (totalEntries % 10 > 0) {
                            totalPages++;
                        }
                        // Page one replaces the displayed list and builds a new adapter that also
                        // receives item clicks. The adapter made in setupPagination has only the
                        // expand listener.
                        if (page == 1) {
                            pojoMaterialEntries = pojoMaterialEntriesAPI.getMaterialEntries();
                            if (pojoMaterialEntries != null) {
                                if (pojoMaterialEntriesFiltered != null) {
                                    pojoMaterialEntriesFiltered.clear();
                                } else {
                                    pojoMaterialEntriesFiltered = new ArrayList<>();
                                }
                                pojoMaterialEntriesFiltered.addAll(pojoMaterialEntries);
                            }
                            adapterMaterialEntry = new AdapterMaterialEntry(context, pojoMaterialEntriesFiltered, rlNoRecords, rvMaterialEntry);
                            adapterMaterialEntry.onExpandCollapseClick(FragmentMaterialEntry.this);
                            adapterMaterialEntry.onItemClick(FragmentMaterialEntry.this);
                            // The pending-entries banner appears only when the stored login role
                            // is admin and the server reports pending entries above zero; every
                            // other case hides it.
                            if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                                if (pojoMaterialEntriesAPI != null && pojoMaterialEntriesAPI.getPendingEntries() > 0) {
                                    llPreviousEntry.setVisibility(View.VISIBLE);
                                    tvPreviousEntry.setText(context.getResources().getString(R.string.text_pending_entry_one) + " " + pojoMaterialEntriesAPI.getPendingEntries() + " pending material entries to verify!");
                                } else {
                                    llPreviousEntry.setVisibility(View.GONE);
                                }
                            } else {
                                llPreviousEntry.setVisibility(View.GONE);
                            }
                            // The new adapter is attached only when there are entries. An empty
                            // result shows the no-records view instead.
                            if (pojoMaterialEntriesFiltered.size() > 0) {
                                rvMaterialEntry.setVisibility(View.VISIBLE);
                                rlNoRecords.setVisibility(View.GONE);
                                rvMaterialEntry.setAdapter(adapterMaterialEntry);
                            } else {
                                rvMaterialEntry.setVisibility(View.GONE);
                                rlNoRecords.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Later pages append to both lists and refresh the current adapter in
                            // place, so the scroll position is kept.
                            pojoMaterialEntries.addAll(pojoMaterialEntriesAPI.getMaterialEntries());
                            pojoMaterialEntriesFiltered.addAll(pojoMaterialEntriesAPI.getMaterialEntries());
                            if (adapterMaterialEntry != null)
                                adapterMaterialEntry.notifyDataSetChanged();
                        }
                        // The whole last response is stored as JSON under
                        // "pojo_material_entry_pref". After a later page this holds only that
                        // page's entries.
                        PrefHelper.setString("pojo_material_entry_pref", new Gson().toJson(pojoMaterialEntriesAPI));
                        Logger.printLog("Retrofit", "pojoMaterialEntries : " + new Gson().toJson(pojoMaterialEntriesFiltered));
                    } else {
                        // When the server status is not 1, already shown entries stay visible.
                        // Only an empty list shows the no-records view and the server's message,
                        // or a generic error when that message is empty.
                        if (pojoMaterialEntriesFiltered.size() > 0) {
                            rvMaterialEntry.setVisibility(View.VISIBLE);
                            rlNoRecords.setVisibility(View.GONE);
                        } else {
                            rvMaterialEntry.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                            Util.showSnackBar(rlMain, pojoMaterialEntriesAPI != null && !TextUtils.isEmpty(pojoMaterialEntriesAPI.getMessage()) ? pojoMaterialEntriesAPI.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        }
                    }
                } else {
                    // An empty body counts as a failed call and opens the retry prompt for the
                    // list request.
                    retryNetworkCall("listMaterialEntry");
                }
            } else {
                try {
                    int statusCode = response.code();
                    // An unauthorized status that is also 401 forces a logout with no retry. Every
                    // other unsuccessful code opens the retry prompt.
                    if (statusCode == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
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
            if (call != callListMaterialEntry) {
                return;
            }
            // On a network failure, loading is cleared, the dialog and refresh spinner stop, and
            // the retry prompt is offered.
            loading = false;
            Logger.printLog("OkHttp", "listMaterialEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listMaterialEntry");
        }
    };

    private void networkCallGetMaterialEntryDetails() {
        // Without a connection, nothing is requested and no message is shown.
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface().getMaterialEntryDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), notificationHelper.getId()).enqueue(mCallbackMaterialEntryDetails);
        }
    }

    private Callback<PojoMaterialEntryDetails> mCallbackMaterialEntryDetails = new Callback<PojoMaterialEntryDetails>() {
        @Override
        public void onResponse(@NotNull Call<PojoMaterialEntryDetails> call, @NotNull Response<PojoMaterialEntryDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMaterialEntryDetails pojoMaterialEntryDetails = response.body();
                if (pojoMaterialEntryDetails != null) {
                    // With status 1 the details are serialised back to JSON and opened read-only
                    // ("isToView" true) in FragmentMaterialEntryAddNewNoti. Any other status does
                    // nothing.
                    if (pojoMaterialEntryDetails.getStatus() == 1) {
                        Fragment fragment;
                        fragment = new FragmentMaterialEntryAddNewNoti();
                        String json = new Gson().toJson(pojoMaterialEntryDetails);
                        Bundle bundle = new Bundle();
                        bundle.putString("materialEntries", json);
                        bundle.putBoolean("isToView", true);
                        fragment.setArguments(bundle);
                        // The fragment is added only while an activity is attached, since the
                        // callback may arrive after the fragment has left it.
                        if (getActivity() != null) {
                            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
                            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                        }
                    }
                } else {
                    retryNetworkCall("getMaterialEntryDetails");
                }
            } else {
                try {
                    int statusCode = response.code();
                    if (statusCode == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getMaterialEntryDetails");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoMaterialEntryDetails> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getMaterialEntryDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getMaterialEntryDetails");
        }
    };

    private void retryNetworkCall(String tag) {
        // The application shows the retry prompt for this tag and keeps this fragment as the
        // listener, so a retry calls back into onRetryClickListner.
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    private void networkCallGetMaterialEntryStatus() {
        if (NetworkUtils.checkConnectivity(context)) {
            // The progress dialog is shown only for the status fetch; the list and detail requests
            // do not show it, though their callbacks dismiss it.
            showProgressDialog();
            mApp.getRetroFitInterface().getMaterialEntryStatus(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0")).enqueue(mCallbackGetMaterialEntryStatus);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private Callback<PojoMaterialEntryStatus> mCallbackGetMaterialEntryStatus = new Callback<PojoMaterialEntryStatus>() {
        @Override
        public void onFailure(@NotNull Call<PojoMaterialEntryStatus> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getMaterialEntryStatus : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getMaterialEntryStatus");
        }

        @Override
        public void onResponse(@NotNull Call<PojoMaterialEntryStatus> call, @NotNull Response<PojoMaterialEntryStatus> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMaterialEntryStatus pojoMaterialEntryStatus = response.body();
                if (pojoMaterialEntryStatus != null) {
                    // Each status name received becomes a filter entry that starts selected.
                    // Replacing the list drops earlier selections, and the dialog opens only when
                    // at least one status arrived.
                    if (pojoMaterialEntryStatus.getStatus() == 1) {
                        if (pojoMaterialEntryStatus.getDetails() != null && pojoMaterialEntryStatus.getDetails().getMaterialEntryStatus() != null && pojoMaterialEntryStatus.getDetails().getMaterialEntryStatus().size() > 0) {
                            pojoStatusDetails = new ArrayList<>();
                            for (int i = 0; i < pojoMaterialEntryStatus.getDetails().getMaterialEntryStatus().size(); i++) {
                                String status = pojoMaterialEntryStatus.getDetails().getMaterialEntryStatus().get(i);
                                PojoStatusDetail categoryDetail = new PojoStatusDetail(status, true);
                                pojoStatusDetails.add(categoryDetail);
                            }
                            if (pojoStatusDetails.size() > 0) {
                                showFilterDialog();
                            }
                        }
                    }
                } else {
                    retryNetworkCall("getMaterialEntryStatus");
                }
            } else {
                try {
                    int statusCode = response.code();
                    if (statusCode == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getMaterialEntryStatus");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void showFilterDialog() {
        // A fresh dialog is built on every opening, while the status list and its selections stay
        // in the fragment's fields.
        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_category_filter_list);
        TextViewSFProSemiBold tvTitle = dialogFilter.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogFilter.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogFilter.findViewById(R.id.edt_search);
        LinearLayout llHeader = dialogFilter.findViewById(R.id.ll_header);
        AppCompatImageView aciSearch = dialogFilter.findViewById(R.id.aci_search);
        checkboxAll = dialogFilter.findViewById(R.id.checkbox);
        TextViewSFProRegular tvNoRecords = dialogFilter.findViewById(R.id.tv_no_records);
        TextViewSFProRegular tvApplyFilter = dialogFilter.findViewById(R.id.tv_apply_filter);
        TextViewSFProRegular tvReset = dialogFilter.findViewById(R.id.tv_reset);
        LinearLayout llFooter = dialogFilter.findViewById(R.id.ll_footer);

        tvApplyFilter.setOnClickListener(view -> onApplyFilterClick(view));
        tvReset.setOnClickListener(view -> onResetFilterClick(view));
        CompoundButtonCompat.setButtonTintList(checkboxAll, ColorStateList.valueOf(Color.parseColor("#2196F3")));
        // The search field starts hidden behind the header, and the search icon swaps the two.
        edtSearch.setVisibility(View.GONE);
        llHeader.setVisibility(View.VISIBLE);
        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                final int DRAWABLE_RIGHT = 2;
                // A touch on the right drawable clears and closes the search field
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    // Compares the X of the touch within the field with the field's width minus
                    // the width of the icon.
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
                if (adapterStatusFilter != null) {
                    adapterStatusFilter.getFilter().filter(s.toString());
                }
            }
        });

        // Syncs the "all" checkbox with the current selections before the list is shown.
        setAllChecked();

        tvTitle.setText(context.getResources().getString(R.string.text_select_status));
        rvList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the fragment's own status list, so selections made in the dialog are
        // the ones the next list request sends.
        adapterStatusFilter = new AdapterStatusFilter(context, pojoStatusDetails, rvList, tvNoRecords);
        adapterStatusFilter.onItemClickListner(FragmentMaterialEntry.this);
        if (pojoStatusDetails.size() > 0) {
            rvList.setAdapter(adapterStatusFilter);
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        // Cancelling by back press or outside touch also reloads page one with the current
        // selections, just as Apply does.
        checkboxAll.setOnClickListener(view -> onSelectAllClick(view));
        dialogFilter.setOnCancelListener(dialogInterface -> onFilterDialogCancel(dialogInterface));
        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }

    private void onApplyFilterClick(View view) {
        // Applying resets paging and requests page one with the statuses now selected, then closes
        // the dialog.
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialEntry();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    private void onResetFilterClick(View view) {
        // Reset selects every status, syncs the "all" checkbox and the dialog list, then reloads
        // page one with no status excluded.
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            pojoStatusDetails.get(i).setSelected(true);
        }
        setAllChecked();
        if (adapterStatusFilter != null)
            adapterStatusFilter.notifyDataSetChanged();

        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialEntry();

        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    private void onSelectAllClick(View view) {
        // Every status takes the new state of the "all" checkbox, so ticking it selects all and
        // unticking clears all.
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            pojoStatusDetails.get(i).setSelected(checkboxAll.isChecked());
            if (adapterStatusFilter != null)
                adapterStatusFilter.notifyDataSetChanged();
        }
    }

    private void onFilterDialogCancel(DialogInterface dialogInterface) {
        // Reloads before dismissing; the dismiss is skipped when the dialog is already closed.
        page = 1;
        totalEntries = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialEntry();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The add button opens FragmentMaterialEntryAddNew in edit mode ("isToView" false) and
        // passes the displayed entries as JSON.
        if (view == floatingActionButton) {
            Fragment fragment;
            fragment = new FragmentMaterialEntryAddNew();
            PojoMaterialEntriesAPI pojoMaterialEntriesAPI = new PojoMaterialEntriesAPI();
            pojoMaterialEntriesAPI.setMaterialEntries(pojoMaterialEntriesFiltered);
            String json = new Gson().toJson(pojoMaterialEntriesAPI);
            Bundle bundle = new Bundle();
            bundle.putString("materialEntries", json);
            bundle.putBoolean("isToView", false);
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (view == tvPreviousEntry) {
            Fragment fragment;
            fragment = new FragmentMaterialPendingEntry();
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_entries));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (view == ivClose) {
            llPreviousEntry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExpandCollapseClick(List<PojoMaterialEntriesAPI.MaterialEntry> pojoMaterialEntries, int position) {
        // At most one entry stays expanded: the tapped one is toggled and all others are
        // collapsed. Example: tapping an already open entry leaves none expanded.
        for (int i = 0; i < pojoMaterialEntries.size(); i++) {
            PojoMaterialEntriesAPI.MaterialEntry materialEntry = pojoMaterialEntries.get(i);
            if (i == position) {
                materialEntry.setExpanded(!pojoMaterialEntries.get(position).isExpanded());
            } else {
                materialEntry.setExpanded(false);
            }
        }

        boolean haveDetailsOpen = true;
        for (int i = 0; i < pojoMaterialEntries.size(); i++) {
            if (pojoMaterialEntries.get(i).isExpanded()) {
                haveDetailsOpen = false;
                break;
            }
        }

        // Once no entry is expanded, a next-page fetch is scheduled after networkDelay. This also
        // runs when an entry was just collapsed, since fatchData skips while any entry is open.
        if (haveDetailsOpen) {
            loading = true;
            handler.postDelayed(fatchData, networkDelay);
        }

        // The whole list is refreshed so every entry redraws with its new expanded state.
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
    public void onItemClick(List<PojoMaterialEntriesAPI.MaterialEntry> pojoMaterialEntries, int position) {
        Fragment fragment;
        fragment = new FragmentMaterialEntryAddNew();
        PojoMaterialEntriesAPI pojoMaterialEntriesAPI = new PojoMaterialEntriesAPI();
        // The tapped list, index and status are passed so the opened view-mode screen can show the
        // chosen entry among the others.
        pojoMaterialEntriesAPI.setMaterialEntries(pojoMaterialEntries);
        String json = new Gson().toJson(pojoMaterialEntriesAPI);
        Bundle bundle = new Bundle();
        bundle.putString("materialEntries", json);
        bundle.putBoolean("isToView", true);
        bundle.putInt("position", position);
        bundle.putString("status", pojoMaterialEntries.get(position).getStatus());
        fragment.setArguments(bundle);
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    private void showProgressDialog() {
        // Shown only when not already visible, so repeated calls do not stack dialogs.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Also stops the pull-to-refresh spinner, so every callback that dismisses the dialog ends
        // a refresh as well.
        srlMaterialEntry.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClickListner(List<PojoStatusDetail> pojoStatusDetails, int position) {
        // The new state is the opposite of the tapped item's state, and it is applied by status
        // name to the fragment's list. This works whether the adapter passed its filtered list or
        // the full one, and every entry with that name takes the state.
        boolean status = !pojoStatusDetails.get(position).isSelected();
        String strname = pojoStatusDetails.get(position).getStatusName();
        for (int i = 0; i < this.pojoStatusDetails.size(); i++) {
            if (this.pojoStatusDetails.get(i).getStatusName().equals(strname)) {
                this.pojoStatusDetails.get(i).setSelected(status);
            }
        }

        setAllChecked();

        if (adapterStatusFilter != null) {
            // Only the tapped row is redrawn, using the position within the adapter's list.
            adapterStatusFilter.notifyItemChanged(position);
        }
    }

    private void setAllChecked() {
        // The checkbox ends up checked only when every status is selected; the loop stops at the
        // first unselected one. An empty list leaves it checked.
        boolean isCheckedAll = true;
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            if (pojoStatusDetails.get(i).isSelected()) {
                isCheckedAll = true;
            } else {
                isCheckedAll = false;
                break;
            }
        }
        if (checkboxAll != null) {
            checkboxAll.setChecked(isCheckedAll);
        }
    }
}
