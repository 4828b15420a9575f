/*
 * Shows today's workers whose attendance is not yet marked, ten rows per request, and lets the
 * user mark one worker or a multi-selection as present. Creating the view first requests the
 * agency list. That response builds the filter popup and starts the first worker load. Later loads
 * come from Paginate scrolling, the search, tab-change and refresh broadcasts, and the agency,
 * category and project filters. The shared fields page, start, searchKeyword, agencyId, projectId
 * and categoryIds shape every worker request, so each reload path resets page and start before
 * calling it. A successful mark updates the list and sends refresh broadcasts.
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
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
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
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterCategoryFilterByAgency;
import com.lannolio.hajiriapplication.Adapter.AdapterMarkAttendance;
import com.lannolio.hajiriapplication.Adapter.AdapterProjectList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodayUnmarkWorkers;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMarkMultipleWorkerAttendance;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressBarDialog;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import com.lannolio.hajiriapplication.Utils.animators.SlideInRightAnimator;
import com.paginate.Paginate;
import com.wefika.flowlayout.FlowLayout;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for the adapter's row callbacks, view clicks, the select-all checkbox,
 * category items, app-level retry and Paginate, so every row action and paging decision arrives in
 * the methods below.
 */
public class FragmentMarkAttendanceList extends Fragment implements AdapterMarkAttendance.OnCallClickListner, View.OnClickListener, CompoundButton.OnCheckedChangeListener
        , AdapterCategoryFilterByAgency.OnItemClickListner, MyApplication.OnRetryClickListner, Paginate.Callbacks, AdapterMarkAttendance.OnMarkAttendanceClickListner,
        AdapterMarkAttendance.OnSelectionClickListner, AdapterMarkAttendance.OnLongClickListner {
    //-----------INSTANCE-------------------//
    private View parentView;
    /**
     * The host activity, captured in onCreateView. Every dialog, request and snackbar below uses
     * it, so it must be set before findViews runs.
     */
    private Activity context;
    private MyApplication mApp;
    /**
     * Taken from the application's shared instance in setBroadcast. It is null until a view has
     * been created, which is why onDestroy checks it before unregistering.
     */
    private LocalBroadcastManager mBroadcastManager;
    //-----------DATA-------------------//
    private List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> pojoMarkAttendances = new ArrayList<>();
    /**
     * The list shown on screen, and the one that pos indexes. It is final and refilled with clear
     * and addAll, so the page-1 adapter, which holds this same object, sees every later change.
     */
    private final List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> pojoMarkAttendancesFiltered = new ArrayList<>();
    /**
     * Search text from the searchAttendance broadcast, sent with every worker request. The
     * tab-change and refresh receivers reset it to empty.
     */
    private String searchKeyword = "";
    /**
     * page counts loaded pages from 1, and start is the row offset sent to the server. totalPages
     * is derived from totalWorker in the load callback, and pos is the row used for a single mark.
     */
    private int page = 1, totalWorker = 0, totalPages = 0, start = 0, pos = 0;
    /**
     * isSingleValue picks a one-worker or a multi-selection mark request. isToShowDialog and
     * isToShowBarDialog pick which progress dialog a page-1 load shows; the full dialog wins when
     * both are set.
     */
    private boolean loading = false, isSingleValue = true, isToShowDialog = true, isToShowBarDialog = false;
    private Handler handler;
    /**
     * Delay in milliseconds, here 1000, between Paginate asking for more rows and the fatchData
     * runnable running.
     */
    protected long networkDelay = 1 * 1000;
    private Paginate paginate;
    private Dialog dialogFilter;
    private PojoDCRAgencyCategoryDetailsList pojoGetWorkerCategory;
    /**
     * Selected category ids, sent as category_id[0], category_id[1] and so on. An empty list sends
     * no category entries at all.
     */
    private List<String> categoryIds = new ArrayList<>();
    /**
     * The default matches the id of the All Project entry that getProjectList puts first in
     * projectArrayList.
     */
    private String projectId = "all";
    /**
     * The starting agency filter. The agency callback sets it back to this value, while reset and
     * agency selection take the chosen entry's own id.
     */
    private String agencyId = "All";
    private ArrayList<PojoListProject.Project> projectArrayList = new ArrayList<>();
    /**
     * Filled by the agency callback with two fixed entries first and then the server's agencies.
     * It is null until that response arrives, so before then the filter dialog shows no agency
     * list.
     */
    private ArrayList<PojoDCRAgencyCategoryDetailsList.Agency> agencyList;
    /**
     * Built only in the agency callback, so the toolbar filter icon does nothing until that
     * response arrives.
     */
    private ListPopupWindow popupWindow;
    private ProgressDialog progressDialog;
    private ProgressBarDialog progressBarDialog;
    private AdapterMarkAttendance adapterMarkAttendance;
    private AdapterCategoryFilterByAgency adapterCategoryFilter;
    private AdapterAgencyList adapterAgencyList;
    private AdapterProjectList adapterProjectList;
    //----------VIEWS----------------//
    private RecyclerView rvMarkAttendance, rvListCategory;
    private LinearLayout llMain, llCategory;
    private RelativeLayout rlNoRecords, rlCategory;
    private TextViewSFProRegular tvNoRecords;
    private FlowLayout flMarkAttendance;
    private CheckBox cbCategorySelectAll, checkboxAll;
    private View viewCategory;
    private TextViewSFProSemiBold tvApplyFilter;
    private FloatingActionButton floatingActionButtonMarkAttendance;
    //---------------------------------------------------OVERRIDE  METHODS--------------------------------------------------//

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_mark_attendance_list, container, false);
        // context is assigned here, before onViewCreated calls findViews, which depends on it.
        context = getActivity();
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews also starts the agency request, registers the receivers and reads the stored
        // project list. setListners must come after it because it uses the views that findViews
        // looks up.
        findViews();
        setListners();
//        initscanner
        MyApplication app = (MyApplication) context.getApplicationContext();
        // The scanner is released now and started again five seconds later through the activity.
        // The runnable captures app, so the later call uses the same application instance.
        app.UnInitScanner();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initScannerAfterDelay(app);
            }
        }, 5000);
        // Installs an adapter over an empty list and binds Paginate. The page-1 response started
        // by the agency callback later replaces this adapter.
        setupPagination();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible, it rebinds the shared toolbar search and filter
        // listeners to itself and restarts the scanner after the same five-second delay as
        // onViewCreated.
        if (isVisibleToUser && getActivity() != null) {
            ((ActivityDashboard) getActivity()).showMarkAttendanceSearchCloseToolbar();
            setSerachListner();
            //        initscanner
            MyApplication app = (MyApplication) context.getApplicationContext();
            app.UnInitScanner();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initScannerOnVisible(app);
                }
            }, 5000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Rebinds the toolbar only when the dashboard's current fragment is one of the two
            // attendance screens. Resuming under any other screen leaves the toolbar untouched.
            if (((ActivityDashboard) getActivity()).currentFragment != null) {
                if (((ActivityDashboard) getActivity()).currentFragment instanceof FragmentMarkAttendance || ((ActivityDashboard) getActivity()).currentFragment instanceof FragmentAttendanceNew) {
                    ((ActivityDashboard) getActivity()).showMarkAttendanceSearchCloseToolbar();
                    setSerachListner();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
//        unregister receivers
        if (mBroadcastManager != null) {
            if (mReceiverSearchAttendance != null)
                mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
            if (mReceiverTabChange != null)
                mBroadcastManager.unregisterReceiver(mReceiverTabChange);
            if (mReceiverRefresh != null)
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
        }
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Paginate stops asking for more once page reaches totalPages. For 23 workers totalPages
        // is 3, so requests stop after the third page. Before the first response totalPages is 0,
        // so nothing more is requested.
        return page >= totalPages;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onLoadMore() {
        // loading is set here so Paginate does not call again while the delayed fetch is pending.
        // The load callbacks clear it, and so does a failed connectivity check.
        loading = true;
        handler.postDelayed(fatchData, networkDelay);
    }

    @Override
    public void onCallClickListner(List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> markAttendances, int pos) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed until the
        // user confirms. A worker without a contact does nothing.
        if (!TextUtils.isEmpty(markAttendances.get(pos).getWorkerContact())) {
            Intent intentManualCheckIn = new Intent(Intent.ACTION_DIAL);
            intentManualCheckIn.setData(Uri.parse("tel:" + markAttendances.get(pos).getWorkerContact()));
            startActivity(intentManualCheckIn);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Listener for the main layout's select-all checkbox. It marks every category selected or
        // unselected but leaves categoryIds unchanged. findViews checks the box before setListners
        // attaches this listener, so that first setChecked never reaches here while
        // pojoGetWorkerCategory is still null.
        if (pojoGetWorkerCategory.getCategoryList() != null) {
            for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
                pojoGetWorkerCategory.getCategoryList().get(i).setSelected(b);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // viewCategory and the main layout's tvApplyFilter both reload the list with the full
        // progress dialog. The floating button sends one request for all selected workers.
        if (view == viewCategory || view == tvApplyFilter) {
            isToShowDialog = true;
            isToShowBarDialog = false;
            networkCallGetTodaysPresentLabour();
        } else if (view == floatingActionButtonMarkAttendance) {
            isSingleValue = false;
            networkCallMarkAttendance();
        }
    }

    @Override
    public void onItemClickListner(List<PojoDCRAgencyCategoryDetailsList.Category> catagoryList, int pos) {
        // The tapped entry may come from a search-filtered list, so the new state is copied to
        // every entry in the full category list with the same id, compared ignoring case.
        boolean selected = !catagoryList.get(pos).isSelected();
        String categoryId = catagoryList.get(pos).getCategoryId();
        for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
            if (pojoGetWorkerCategory.getCategoryList().get(i).getCategoryId().equalsIgnoreCase(categoryId)) {
                pojoGetWorkerCategory.getCategoryList().get(i).setSelected(selected);
            }
        }
        // remove(Object) removes only the first matching id from categoryIds.
        if (selected) {
            categoryIds.add(catagoryList.get(pos).getCategoryId());
        } else {
            categoryIds.remove(catagoryList.get(pos).getCategoryId());
        }
        // Refreshes the dialog's all checkbox, which stays checked only while every category is
        // selected.
        setAllChecked();
        if (adapterCategoryFilter != null) {
            adapterCategoryFilter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onRetryClickListner(String callName) {
        // The names match those the callbacks pass to retryNetworkCall. A retry therefore repeats
        // the same request using the fields as they stand now, not as they were when the request
        // failed.
        switch (callName) {
            case "getWorkerCategory":
                networkCallGetWorkerCategory();
                break;
            case "markMultipleWorkerAttendance":
                networkCallMarkAttendance();
                break;
            case "getTodayUnmarkWorkers":
                networkCallGetTodaysPresentLabour();
                break;
            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;
        }
    }

    @Override
    public void onMarkAttendanceClickListner(List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> markAttendances, int pos) {
        // A mark tap sends a single-worker request only when no row is selected. While any row is
        // selected, the tap does nothing here.
        boolean selected = false;
        for (int i = 0; i < pojoMarkAttendancesFiltered.size(); i++) {
            if (markAttendances.get(i).isSelected()) {
                selected = true;
                break;
            }
        }
        if (!selected) {
            // pos is kept in a field because the success callback removes that same index from
            // both lists.
            this.pos = pos;
            isSingleValue = true;
            networkCallMarkAttendance();
        }
    }

    @Override
    public void onSelectionClickListner(List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> markAttendances, int pos) {
        // A tap means one of two things. While any row is selected, it toggles this row's
        // selection; otherwise it opens the worker's detail screen.
        boolean selected = false;
        for (int i = 0; i < markAttendances.size(); i++) {
            if (markAttendances.get(i).isSelected()) {
                selected = true;
                break;
            }
        }
        if (selected) {
            markAttendances.get(pos).setSelected(!markAttendances.get(pos).isSelected());
            if (adapterMarkAttendance != null) {
                if (pojoMarkAttendancesFiltered.size() > 0) {
                    rvMarkAttendance.setVisibility(View.VISIBLE);
                    rlNoRecords.setVisibility(View.GONE);
                    adapterMarkAttendance.notifyDataSetChanged();
                } else {
                    rvMarkAttendance.setVisibility(View.GONE);
                    rlNoRecords.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The worker goes to the detail fragment as JSON under the key markAttendance. The
            // toolbar shows the first and last name when both are present, the first name alone,
            // or an empty title.
            Fragment fragment = new FragmentWorkerDetailsMarkAttendance();
            PojoGetTodayUnmarkWorkers.Data.LabourDetail pojoMarkAttendance = markAttendances.get(pos);
            String json = new Gson().toJson(pojoMarkAttendance);
            Bundle bundle = new Bundle();
            bundle.putString("markAttendance", json);
            fragment.setArguments(bundle);
            String workerName = "";
            if (getActivity() != null) {
                if (!TextUtils.isEmpty(pojoMarkAttendance.getLabourName())) {
                    workerName = pojoMarkAttendance.getLabourName();
                    if (!TextUtils.isEmpty(pojoMarkAttendance.getLabourLastName())) {
                        workerName = workerName + " " + pojoMarkAttendance.getLabourLastName();
                    }
                }
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(workerName);
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        }
    }

    @Override
    public void onLongClickListner(List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> markAttendances, int pos) {
        // A long press toggles the row's selection whatever the current state. This is how the
        // first row gets selected, after which plain taps also toggle selection.
        markAttendances.get(pos).setSelected(!markAttendances.get(pos).isSelected());
        if (adapterMarkAttendance != null) {
            if (pojoMarkAttendancesFiltered.size() > 0) {
                rvMarkAttendance.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
                adapterMarkAttendance.notifyDataSetChanged();
            } else {
                rvMarkAttendance.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    //------------------------------------------------CUSTOM METHODS------------------------------------------//
    private void findViews() {
        // Besides binding views, this sets up shared state (handler, progress dialogs, list layout
        // and animation) and then starts the agency request, the broadcasts, the layout direction
        // and the stored project list.
        rvMarkAttendance = parentView.findViewById(R.id.rv_mark_attendance);
        llMain = parentView.findViewById(R.id.ll_main);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        flMarkAttendance = parentView.findViewById(R.id.fl_mark_attendance);
        rlCategory = parentView.findViewById(R.id.rl_category);
        llCategory = parentView.findViewById(R.id.ll_category);
        viewCategory = parentView.findViewById(R.id.view_category);
        cbCategorySelectAll = parentView.findViewById(R.id.cb_category_select_all);
        tvApplyFilter = parentView.findViewById(R.id.tv_apply_filter);
        floatingActionButtonMarkAttendance = parentView.findViewById(R.id.floating_action_button_mark_attendance);

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        // The floating mark button starts hidden. It is passed to the adapter, and the multi-mark
        // success path hides it again.
        floatingActionButtonMarkAttendance.hide();
        rlCategory.setVisibility(View.GONE);
        handler = new Handler();
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        progressBarDialog = new ProgressBarDialog(context, R.drawable.aasaan);
        progressBarDialog.setCancelable(false);
        CompoundButtonCompat.setButtonTintList(cbCategorySelectAll, ColorStateList.valueOf(Color.parseColor("#ffffff")));
        cbCategorySelectAll.setChecked(true);

        rvMarkAttendance.setLayoutManager(new LinearLayoutManager(context));
        rvMarkAttendance.setItemAnimator(new SlideInRightAnimator());
        // Row add and remove animations last 500 ms. The single-mark success path waits 600 ms
        // before a full refresh so that the removal animation can finish first.
        rvMarkAttendance.getItemAnimator().setAddDuration(500);
        rvMarkAttendance.getItemAnimator().setRemoveDuration(500);

        // The request is asynchronous, so its callback, not this method, starts the first worker
        // load once the agencies arrive.
        networkCallGetAgencyDetails();
        setBroadcast();
        setLTRLayout();
        getProjectList();
    }

    private void getProjectList() {
        try {
            // Reads the project list saved in preferences as a JSON object holding a projects
            // array. If reading or parsing throws, the list stays empty and gets no All Project
            // entry, so the project dialog shows its no-records view.
            JSONObject jsonObjectProject = new JSONObject(PrefHelper.getString("project_List", ""));
            JSONArray jsonArrayProjects = jsonObjectProject.getJSONArray("projects");
            Gson gson = new Gson();
            Type type = new TypeToken<List<PojoListProject.Project>>() {
            }.getType();
            projectArrayList = new ArrayList<>();
            projectArrayList = gson.fromJson(jsonArrayProjects.toString(), type);
            MyLog.d("DATA SIZE Project :-" + projectArrayList.size());
            // The All Project entry goes first with id all, matching the default projectId.
            projectArrayList.add(0, new PojoListProject.Project("all", "All Project", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initScannerOnVisible(MyApplication app) {
        app.initScanner(getActivity());
    }

    private void initScannerAfterDelay(MyApplication app) {
        app.initScanner(getActivity());
    }

    private void setBroadcast() {
        // Removing the same receiver objects first prevents a double registration when the view is
        // created again. LocalBroadcastManager simply ignores the removal of a receiver that is
        // not registered.
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
        mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        mBroadcastManager.unregisterReceiver(mReceiverRefresh);
        IntentFilter filterSearchAttendance = new IntentFilter("searchAttendance");
        // Registered once per view creation, in place of an earlier registration, and
        // unregistered in onDestroy.
        mBroadcastManager.registerReceiver(mReceiverSearchAttendance, filterSearchAttendance);
        IntentFilter filterTabChange = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, filterTabChange);
        IntentFilter filterRefresh = new IntentFilter("refreshAttendanceList");
        mBroadcastManager.registerReceiver(mReceiverRefresh, filterRefresh);
    }

    /**
     * Only the fragment the user is looking at reacts, so a search typed in the shared toolbar
     * reloads only this list. It reloads from page 1 with the lighter bar dialog instead of the
     * full one.
     */
    private final BroadcastReceiver mReceiverSearchAttendance = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getUserVisibleHint()) {
                searchKeyword = intent.getStringExtra("searchKeyword");
                page = 1;
                totalWorker = 0;
                totalPages = 0;
                start = 0;
                isToShowDialog = false;
                isToShowBarDialog = true;
                networkCallGetTodaysPresentLabour();
            }
        }
    };
    /**
     * Checks isVisible rather than the user-visible hint. Position 1 under the
     * mark_attendance_register screen clears the search and reloads page 1 with no progress
     * dialog.
     */
    private final BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVisible()) {
                int position = intent.getIntExtra("position", 0);
                if (intent.getStringExtra("screen").equalsIgnoreCase("mark_attendance_register")) {
                    if (position == 1) {
                        searchKeyword = "";
                        page = 1;
                        totalWorker = 0;
                        totalPages = 0;
                        start = 0;
                        isToShowDialog = false;
                        isToShowBarDialog = false;
                        networkCallGetTodaysPresentLabour();
                    }
                }
            }
        }
    };
    /**
     * Unlike the other two receivers, this one has no visibility check. Every
     * refreshAttendanceList broadcast, including the one this fragment sends after a successful
     * mark, clears the search and silently reloads page 1.
     */
    private final BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            searchKeyword = "";
            page = 1;
            totalWorker = 0;
            totalPages = 0;
            start = 0;
            isToShowDialog = false;
            isToShowBarDialog = false;
            networkCallGetTodaysPresentLabour();
        }
    };

    private void setData() {
        // Requires showFilterDialog to have run, because this uses that dialog's rvListCategory,
        // tvNoRecords, checkboxAll and dialogFilter. It runs from the category callback.
        int totalCategory = pojoGetWorkerCategory.getCategoryList().size();
        setAllChecked();
        adapterCategoryFilter = new AdapterCategoryFilterByAgency(context, pojoGetWorkerCategory.getCategoryList(), rvListCategory, tvNoRecords,
                false, "");
        adapterCategoryFilter.onItemClickListner(this);
        if (totalCategory > 0) {
            rvListCategory.setAdapter(adapterCategoryFilter);
            rvListCategory.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            // Reapplies previously chosen ids to the fresh category objects. The select-all steps
            // below then mark every category anyway.
            if (categoryIds != null) {
                if (categoryIds.size() > 0) {
                    for (int i = 0; i < categoryIds.size(); i++) {
                        for (int j = 0; j < pojoGetWorkerCategory.getCategoryList().size(); j++) {
                            if (categoryIds.get(i).equalsIgnoreCase(pojoGetWorkerCategory.getCategoryList().get(j).getCategoryId())) {
                                pojoGetWorkerCategory.getCategoryList().get(j).setSelected(true);
                            }
                        }
                    }
                }
            }
        } else {
            rvListCategory.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
        // After this block every category is selected and categoryIds holds every id. Each new
        // category response, for example after choosing an agency, therefore starts with all
        // categories chosen.
        checkboxAll.setOnClickListener(view -> onSelectAllCategoriesClick(view));
        checkboxAll.setChecked(true);
        for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
            pojoGetWorkerCategory.getCategoryList().get(i).setSelected(checkboxAll.isChecked());
            if (adapterCategoryFilter != null)
                adapterCategoryFilter.notifyDataSetChanged();
        }
        categoryIds.clear();
        if (checkboxAll.isChecked()) {
            for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
                categoryIds.add(pojoGetWorkerCategory.getCategoryList().get(i).getCategoryId());
            }
        }
        // Cancelling the dialog with back or an outside touch reloads the list. Apply and Reset
        // call dismiss, which does not run this listener.
        dialogFilter.setOnCancelListener(dialogInterface -> onFilterDialogCancel(dialogInterface));
    }

    private void setListners() {
        // viewCategory and tvApplyFilter here are views in the main layout. They are not the
        // filter dialog's Apply button, which showFilterDialog wires to onApplyFilterClick.
        viewCategory.setOnClickListener(this);
        tvApplyFilter.setOnClickListener(this);
        floatingActionButtonMarkAttendance.setOnClickListener(this);
        cbCategorySelectAll.setOnCheckedChangeListener(this);
    }

    private void setSerachListner() {
        // The search field and filter icon belong to the dashboard and are shared, so these
        // listeners are rebound every time this fragment becomes visible or resumes.
        if(getActivity() != null){
            ((ActivityDashboard) getActivity()).edtSearchAttendance.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((ActivityDashboard) getActivity()).setSearchAttendanceCloseClick(event, 0);
                    return false;
                }
            });
            ((ActivityDashboard) getActivity()).aciFilter.setOnClickListener(view -> {
                togglePopupWindow(view);
            });
        }
    }

    private void ShowDialog() {
        // Two menu rows, agency and category first and project second. Their order fixes the
        // positions that handlePopupItemClick checks.
        List<HashMap<String, String>> aList = new ArrayList<>();
        HashMap<String, String> hm;
        hm = new HashMap<>();
        hm.put("key", context.getResources().getString(R.string.text_agency_and_category));
        HashMap<String, String> hm1;
        hm1 = new HashMap<>();
        hm1.put("key", context.getResources().getString(R.string.select_project));
        aList.add(hm);
        aList.add(hm1);

        String[] from = {"key"};
        int[] to = {R.id.tv_filter};

        SimpleAdapter simpleAdapter = new SimpleAdapter(context, aList, R.layout.row_item_filter_mark_attendance, from, to);
        popupWindow.setAdapter(simpleAdapter);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The popup is half the screen width in pixels, for example 540 on a screen 1080 pixels
        // wide.
        popupWindow.setWidth(width / 2);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> handlePopupItemClick(parent, view, position, id));
    }

    private void handlePopupItemClick(AdapterView parent, View view, int position, long id) {
        // The popup closes before either dialog opens, so it never stays on top of them.
        dismissPopupWindow();
        if (position == 0) {
            showFilterDialog();
        } else if (position == 1) {
            MyLog.d("STEP __@@@@  position == 1");
            openDialogProjectList();
        } else if (position == 2) {
            MyLog.d("STEP __@@@@  position == 2");
        } else if (position == 3) {
            MyLog.d("STEP __@@@@  position == 3");
        }
    }

    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showFilterDialog() {
        // A new dialog is built on every open. The fields rvListCategory, checkboxAll and
        // tvNoRecords are pointed at its views, so setData and setAllChecked update the dialog
        // currently on screen.
        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_category_filter_list_by_agency);
        TextViewSFProSemiBold tvTitle = dialogFilter.findViewById(R.id.tv_title);
        RecyclerView rvListAgency = dialogFilter.findViewById(R.id.rv_list_agency);
        rvListCategory = dialogFilter.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogFilter.findViewById(R.id.edt_search);
        LinearLayout llTitle = dialogFilter.findViewById(R.id.ll_header);
        ImageView aciSearch = dialogFilter.findViewById(R.id.aci_search);
        checkboxAll = dialogFilter.findViewById(R.id.checkbox);
        LinearLayout llInactiveUsers = dialogFilter.findViewById(R.id.ll_inactive_users);
        View viewInactiveUsers = dialogFilter.findViewById(R.id.view_inactive_user);
        llInactiveUsers.setVisibility(View.GONE);
        viewInactiveUsers.setVisibility(View.GONE);
        tvNoRecords = dialogFilter.findViewById(R.id.tv_no_records);
        // This local Apply button shadows the field of the same name; only this one calls
        // onApplyFilterClick.
        TextViewSFProRegular tvApplyFilter = dialogFilter.findViewById(R.id.tv_apply_filter);
        TextViewSFProRegular tvReset = dialogFilter.findViewById(R.id.tv_reset);
        LinearLayout llFooter = dialogFilter.findViewById(R.id.ll_footer);
        tvApplyFilter.setOnClickListener(view -> onApplyFilterClick(view));
        tvReset.setOnClickListener(view -> onResetFilterClick(view));
        CompoundButtonCompat.setButtonTintList(checkboxAll, ColorStateList.valueOf(Color.parseColor("#2196F3")));

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });
        // Typing filters the category adapter by the entered text. A touch on the field's
        // right-hand icon closes the search, as onSearchTouch shows.
        edtSearch.setOnTouchListener((view, event) -> onSearchTouch(edtSearch, llTitle, view, event));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (adapterCategoryFilter != null)
                    adapterCategoryFilter.getFilter().filter(editable.toString());
            }
        });
        tvTitle.setText(context.getResources().getString(R.string.text_select_category));
        rvListAgency.setLayoutManager(new LinearLayoutManager(context));
        rvListCategory.setLayoutManager(new LinearLayoutManager(context));
        // Categories are requested for the current agencyId each time the dialog opens. Their
        // response fills this dialog's category list through setData.
        if (agencyList != null) {
            networkCallGetWorkerCategory();
            adapterAgencyList = new AdapterAgencyList(context, agencyList, rvListAgency, tvNoRecords, false);
            adapterAgencyList.onCategoryClickListner((agencyList, pos, adapterAgencyList) -> onAgencySelected(agencyList, pos, adapterAgencyList));
            if (agencyList.size() > 0) {
                rvListAgency.setVisibility(View.VISIBLE);
                rvListAgency.setAdapter(adapterAgencyList);
            }
        }
        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }

    private void onAgencySelected(List<PojoDCRAgencyCategoryDetailsList.Agency> agencyList, int pos, AdapterAgencyList adapterAgencyList) {
        // Single choice: only the tapped agency stays selected, and its id becomes the filter.
        // Category ids are cleared because the categories depend on the agency, and the new
        // category response then selects all of them.
        for (int i = 0; i < agencyList.size(); i++) {
            PojoDCRAgencyCategoryDetailsList.Agency agency = agencyList.get(i);
            if (i == pos) {
                agencyId = agency.getAgencyId();
                agencyList.get(i).setSelected(true);
            } else {
                agency.setSelected(false);
            }
        }
        adapterAgencyList.notifyDataSetChanged();
        if (categoryIds != null) {
            categoryIds.clear();
        } else {
            categoryIds = new ArrayList<>();
        }
        networkCallGetWorkerCategory();
    }

    private boolean onSearchTouch(EditTextSFProRegular edtSearch, LinearLayout llTitle, View view, MotionEvent event) {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
        }
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right icon.
        // For a 600-pixel field with a 48-pixel icon, a touch at x of 552 or more clears and
        // closes the search.
        final int DRAWABLE_RIGHT = 2;
        if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
            if (event.getX() >=
                    (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT]
                            .getBounds().width())) {
                edtSearch.setText("");
                edtSearch.setVisibility(View.GONE);
                llTitle.setVisibility(View.VISIBLE);
                //                            hide keyboard
                Util.getInstance();
                Util.hideKeyboard(llMain);
            }
        }
        // Returns false so the field still handles the touch normally.
        return false;
    }

    private void onApplyFilterClick(View view) {
        // Applying keeps the chosen agency, categories and project and reloads from the first
        // page.
        page = 1;
        start = 0;
        networkCallGetTodaysPresentLabour();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    private void onResetFilterClick(View view) {
        page = 1;
        start = 0;
        // Reset selects the first agency entry, the All Agency entry built in the agency callback,
        // and takes its id. agencyList must already be filled for this loop.
        for (int i = 0; i < agencyList.size(); i++) {
            PojoDCRAgencyCategoryDetailsList.Agency agency = agencyList.get(i);
            if (i == 0) {
                agency.setSelected(true);
                agencyId = agencyList.get(i).getAgencyId();
            } else {
                agency.setSelected(false);
            }
        }
        // With categoryIds empty, the next request carries no category_id fields.
        if (categoryIds != null) {
            categoryIds.clear();
        } else {
            categoryIds = new ArrayList<>();
        }
        // setAllChecked is called only once categories exist, because it reads
        // pojoGetWorkerCategory.
        if (pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryList() != null)
            setAllChecked();
        if (adapterCategoryFilter != null)
            adapterCategoryFilter.notifyDataSetChanged();
        networkCallGetTodaysPresentLabour();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    private void setAllChecked() {
        // The all checkbox is checked only if no category is unselected, so an empty category list
        // also leaves it checked.
        boolean allChecked = true;
        for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
            if (!pojoGetWorkerCategory.getCategoryList().get(i).isSelected()) {
                allChecked = false;
                break;
            }
        }
        if (checkboxAll != null)
            checkboxAll.setChecked(allChecked);
    }

    private void onSelectAllCategoriesClick(View view) {
        // Runs as a click listener after the checkbox has already toggled itself, so isChecked
        // gives the new state. Checking fills categoryIds with every id; unchecking leaves it
        // empty.
        for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
            pojoGetWorkerCategory.getCategoryList().get(i).setSelected(checkboxAll.isChecked());
            if (adapterCategoryFilter != null)
                adapterCategoryFilter.notifyDataSetChanged();
        }
        categoryIds.clear();
        if (checkboxAll.isChecked()) {
            for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
                categoryIds.add(pojoGetWorkerCategory.getCategoryList().get(i).getCategoryId());
            }
        }
    }

    private void onFilterDialogCancel(DialogInterface dialogInterface) {
        // The full progress dialog appears for this reload only while the fragment is visible to
        // the user.
        isToShowDialog = getUserVisibleHint();
        page = 1;
        start = 0;
        networkCallGetTodaysPresentLabour();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    private void setLTRLayout() {
        // setLayoutDirection needs API 17, JELLY_BEAN_MR1; below that the layout keeps its default
        // direction. A stored language of ar makes the main layout right-to-left, and any other
        // language makes it left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String lang = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (lang.equalsIgnoreCase("ar"))
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void setCategoryVisibility(int visibility) {
        rlCategory.setVisibility(visibility);
    }

    private void setFilterVisible(int visibility) {
        // The slide animation starts at once. Hiding waits 400 ms so the slide-out is seen before
        // rlCategory disappears, while showing makes it visible immediately.
        llCategory.startAnimation(visibility == View.VISIBLE ? AnimationUtils.loadAnimation(context, R.anim.slide_in_up)
                : AnimationUtils.loadAnimation(context, R.anim.slide_out_down));
        if (visibility == View.VISIBLE) {
            rlCategory.setVisibility(visibility);
        } else {
            new Handler().postDelayed(() -> setCategoryVisibility(visibility), 400);
        }
    }

    private void retryNetworkCall(String callName) {
        // The application shows its retry prompt for callName. Because this fragment is then set
        // as the listener, a retry comes back to onRetryClickListner with the same name.
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Posted by onLoadMore after networkDelay and removed in setupPagination. Each run moves to
     * the next page and requests it.
     */
    private final Runnable fatchData = new Runnable() {
        @Override
        public void run() {
            // Moves the offset forward by one page of 10 before the page counter advances. From
            // page 1 and start 0 it gives start 10 and page 2, then start 20 and page 3.
            start = page == 1 ? (start + 1) * 10 : start + 10;
            page++;
            try {
                if (page == 1) {
                    if (!NetworkUtils.checkConnectivity(context)) {
                        rvMarkAttendance.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);
                        Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
                    } else {
                        networkCallGetTodaysPresentLabour();
                    }
                } else {
                    // For later pages, networkCallGetTodaysPresentLabour shows no dialog whatever
                    // these flags say, because it shows one only for page 1. Setting them here
                    // affects the next page-1 load.
                    isToShowDialog = true;
                    isToShowBarDialog = false;
                    networkCallGetTodaysPresentLabour();
                }
            } catch (Exception e) {
                dismissProgressDialog();
                e.printStackTrace();
                loading = false;
            }
            // loading stays set until the response or failure of the request arrives.
        }
    };

    private void setupPagination() {
        // Unbinding the old Paginate and removing any pending fatchData stop a stale page load
        // from reaching the newly installed list.
        if (paginate != null) {
            paginate.unbind();
        }
        handler.removeCallbacks(fatchData);
        List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> workerUnmarkList = new ArrayList<>();
        // An empty shown list gives the adapter a separate empty list. The page-1 response later
        // builds a new adapter over pojoMarkAttendancesFiltered.
        if (pojoMarkAttendancesFiltered != null) {
            if (pojoMarkAttendancesFiltered.size() > 0) {
                workerUnmarkList = pojoMarkAttendancesFiltered;
            }
        }
        adapterMarkAttendance = new AdapterMarkAttendance(context, workerUnmarkList, rlNoRecords, rvMarkAttendance, floatingActionButtonMarkAttendance);
        adapterMarkAttendance.onCallClickListner(this);
        adapterMarkAttendance.onMarkAttendanceClickListner(this);
        adapterMarkAttendance.onSelectionClickListner(this);
        adapterMarkAttendance.onLongClickListner(this);
        rvMarkAttendance.setAdapter(adapterMarkAttendance);
        loading = false;
        // Paginate calls onLoadMore once the user scrolls within 4 items of the end, and it adds a
        // loading row at the bottom while isLoading returns true.
        paginate = Paginate.with(rvMarkAttendance, this).setLoadingTriggerThreshold(4).addLoadingListItem(true)
                .setLoadingListItemCreator(null).build();
    }

    private void dismissProgressDialog() {
        // Closes both progress dialogs, because a load may have opened either one.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        dismissProgressBarDialog();
    }

    private void dismissProgressBarDialog() {
        if ((progressBarDialog != null) && progressBarDialog.isShowing()) {
            progressBarDialog.dismiss();
        }
    }

    private void networkCallGetTodaysPresentLabour() {
        // Dialogs appear only for page 1, and the full dialog wins if both flags are set. Without
        // a connection, loading is cleared so Paginate can ask again.
        if (NetworkUtils.checkConnectivity(context)) {
            if (page == 1) {
                if (isToShowDialog)
                    showProgressDialog();
                else if (isToShowBarDialog) {
                    showProgressBarDialog();
                }
            }
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // Today's date as day/month/year without zero padding. Calendar.MONTH counts from 0,
            // so the fifth day of the third month gives 5/3 followed by the year.
            String dateSelected = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (month + 1) + "/" + year;
            LinkedHashMap<String, String> categoryIds1 = new LinkedHashMap<>();
            if (categoryIds.size() > 0) {
                for (int i = 0; i < categoryIds.size(); i++) {
                    // Keys are numbered by the map's current size, as category_id[0],
                    // category_id[1] and so on, so a repeated id still gets its own key. The
                    // LinkedHashMap keeps them in list order.
                    categoryIds1.put("category_id[" + categoryIds1.size() + "]", categoryIds.get(i));
                }
            }
            // Sends the offset start with a page size of 10, matching the step in fatchData and
            // the division in the load callback. Company and user ids fall back to 0 when not
            // stored.
            mApp.getRetroFitInterface().getTodayUnmarkWorkers(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0")
                    , dateSelected, String.valueOf(start), "10", searchKeyword, categoryIds1, agencyId, projectId).enqueue(mCallbackGetTodaysPresentLabour);
        } else {
            loading = false;
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetWorkerCategory() {
        // Categories are fetched for the current agencyId. This call opens no progress dialog,
        // though its callback closes any that is open.
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface().getDCRCategoryDetailsByAgency(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                    agencyId).enqueue(mCallbackGetWorkerCategory);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // The project sent comes from the stored project_id preference, not from the project
            // filter chosen on this screen.
            RequestBody mCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody mUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody mProjectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            // mTotalAmount stays null when nothing below sets it, for example in multi mode with
            // an empty shown list.
            RequestBody mTotalAmount = null;
            LinkedHashMap<String, RequestBody> mWorkerIds = new LinkedHashMap<>();
            // Single mode sends the worker at pos in the shown list, with that worker's wage
            // string passed unchanged as the total.
            if (isSingleValue) {
                mWorkerIds.put("worker_id[" + 0 + "]", RequestBody.create(MultipartBody.FORM, pojoMarkAttendancesFiltered.get(pos).getWorkerId()));
                mTotalAmount = RequestBody.create(MultipartBody.FORM, pojoMarkAttendancesFiltered.get(pos).getWorkerWage());
            } else {
                // Multi mode numbers the selected workers worker_id[0], worker_id[1] and so on and
                // sums their wages as whole numbers. An empty wage counts as 0, so selected wages
                // 300, empty and 450 send 750. A wage that is not a whole number makes
                // Integer.parseInt throw NumberFormatException.
                int wages = 0;
                for (int i = 0; i < pojoMarkAttendancesFiltered.size(); i++) {
                    if (pojoMarkAttendancesFiltered.get(i).isSelected()) {
                        RequestBody mWorkerId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendancesFiltered.get(i).getWorkerId());
                        mWorkerIds.put("worker_id[" + mWorkerIds.size() + "]", mWorkerId);
                        int wage = !TextUtils.isEmpty(pojoMarkAttendancesFiltered.get(i).getWorkerWage()) ?
                                Integer.parseInt(pojoMarkAttendancesFiltered.get(i).getWorkerWage()) : 0;
                        wages = wages + wage;
                    }
                    // The total is rebuilt on every pass, so after the loop it holds the final
                    // sum.
                    mTotalAmount = RequestBody.create(MultipartBody.FORM, String.valueOf(wages));
                }
            }
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            String dateSelected = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (month + 1) + "/" + year;
            // 24-hour time in the device's default time zone.
            String timeSelected = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            RequestBody mDate = RequestBody.create(MultipartBody.FORM, dateSelected);
            RequestBody mTime = RequestBody.create(MultipartBody.FORM, timeSelected);
            // The note is always sent empty.
            RequestBody mNote = RequestBody.create(MultipartBody.FORM, "");
            mApp.getRetroFitInterface().markMultipleWorkerAttendance(mCompanyId, mUserId, mWorkerIds, mDate, mTime, mTotalAmount, mProjectId, mNote).enqueue(mCallbackMarkMultipleWorkerAttendance);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetAgencyDetails() {
        // Shows the full progress dialog. The agency callback closes it before starting the worker
        // load, which may open its own.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            mApp.getRetroFitInterface().getDCRAgencyDetails(companyId, userId).enqueue(mCallbackGetAgencyDetails);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void showProgressDialog() {
        // The isShowing checks keep a dialog from being shown again while it is already on screen.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void showProgressBarDialog() {
        if (progressBarDialog != null) {
            if (!progressBarDialog.isShowing()) {
                progressBarDialog.show();
            }
        }
    }

    //----------------------------------------------------CALL BACKS-----------------------------------------------------//
    private final Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetWorkerCategory = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoGetWorkerCategory = response.body();
                // Only a body that has a category list fills the dialog; a null body or a null
                // list goes to retry.
                if (pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryList() != null) {
                    setData();
                } else {
                    retryNetworkCall("getWorkerCategory");
                }
            } else {
                try {
                    // Any unsuccessful code other than the unauthorized one goes to retry. The
                    // forced logout happens only when that code is also 401, and the same rule is
                    // used in the other callbacks.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getWorkerCategory");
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
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getWorkerCategory : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getWorkerCategory");
        }
    };
    /**
     * Handles every worker load, first page and later pages alike. The branch depends on the page
     * field as it stands when the response arrives.
     */
    private final Callback<PojoGetTodayUnmarkWorkers> mCallbackGetTodaysPresentLabour = new Callback<PojoGetTodayUnmarkWorkers>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetTodayUnmarkWorkers> call, @NonNull Response<PojoGetTodayUnmarkWorkers> response) {
            // Cleared first so Paginate may request again, whatever the outcome.
            loading = false;
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetTodayUnmarkWorkers pojoMarkAttendance = response.body();
                if (pojoMarkAttendance != null && pojoMarkAttendance.getData() != null) {
                    // Status 1 means data was returned. Any other status shows the server's
                    // message, or a generic error, and leaves the list unchanged.
                    if (pojoMarkAttendance.getData().getStatus() == 1) {
                        if (pojoMarkAttendance.getData() != null && pojoMarkAttendance.getData().getLabourDetails() != null) {
                            totalWorker = pojoMarkAttendance.getData().getTotalWorker();
                            // Pages of 10 rounded up: 23 workers give 2 full pages plus 1, so
                            // totalPages is 3, while exactly 20 gives 2.
                            totalPages = totalWorker / 10;
                            if ((totalWorker % 10) > 0) {
                                totalPages = totalPages + 1;
                            }
                            // Page 1 replaces the list and installs a new adapter over
                            // pojoMarkAttendancesFiltered. If the first page is empty, the
                            // no-records view is shown and no adapter is set.
                            if (page == 1) {
                                if (pojoMarkAttendances != null)
                                    pojoMarkAttendances.clear();
                                pojoMarkAttendances = pojoMarkAttendance.getData().getLabourDetails();
                                Logger.printLog("OkHttp", "pojoMarkAttendances : " + new Gson().toJson(pojoMarkAttendances));
                                pojoMarkAttendancesFiltered.clear();
                                pojoMarkAttendancesFiltered.addAll(pojoMarkAttendances);
                                int totalCategory = pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryList() != null ? pojoGetWorkerCategory.getCategoryList().size() : 0;
                                adapterMarkAttendance = new AdapterMarkAttendance(context, pojoMarkAttendancesFiltered, rlNoRecords, rvMarkAttendance, floatingActionButtonMarkAttendance);
                                // The listeners are attached again because each page-1 response
                                // creates a fresh adapter.
                                adapterMarkAttendance.onCallClickListner(FragmentMarkAttendanceList.this);
                                adapterMarkAttendance.onMarkAttendanceClickListner(FragmentMarkAttendanceList.this);
                                adapterMarkAttendance.onSelectionClickListner(FragmentMarkAttendanceList.this);
                                adapterMarkAttendance.onLongClickListner(FragmentMarkAttendanceList.this);
                                if (pojoMarkAttendancesFiltered.size() > 0) {
                                    rvMarkAttendance.setVisibility(View.VISIBLE);
                                    rlNoRecords.setVisibility(View.GONE);
                                    rvMarkAttendance.setAdapter(adapterMarkAttendance);
                                } else {
                                    rvMarkAttendance.setVisibility(View.GONE);
                                    rlNoRecords.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Later pages append to pojoMarkAttendances, then copy the whole
                                // list into the shown list so the adapter sees old and new rows
                                // together.
                                pojoMarkAttendances.addAll(pojoMarkAttendance.getData().getLabourDetails());
                                pojoMarkAttendancesFiltered.clear();
                                pojoMarkAttendancesFiltered.addAll(pojoMarkAttendances);
                                if (adapterMarkAttendance != null) {
                                    adapterMarkAttendance.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoMarkAttendance.getData().getMessage()) ? pojoMarkAttendance.getData().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful response with no body or no data is retried.
                    retryNetworkCall("getTodayUnmarkWorkers");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getTodayUnmarkWorkers");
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
        public void onFailure(@NonNull Call<PojoGetTodayUnmarkWorkers> call, @NonNull Throwable t) {
            // A network failure also clears loading and offers a retry of the same load.
            Logger.printLog("OkHttp", "getTodayUnmarkWorkers : " + t.getMessage());
            loading = false;
            dismissProgressDialog();
            retryNetworkCall("getTodayUnmarkWorkers");
        }
    };
    /**
     * Handles both single and multi mark responses, using isSingleValue and pos as they stand when
     * the response arrives.
     */
    private final Callback<PojoMarkMultipleWorkerAttendance> mCallbackMarkMultipleWorkerAttendance = new Callback<PojoMarkMultipleWorkerAttendance>() {

        @Override
        public void onResponse(@NonNull Call<PojoMarkMultipleWorkerAttendance> call, @NonNull Response<PojoMarkMultipleWorkerAttendance> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMarkMultipleWorkerAttendance workerAttendance = response.body();
                if (workerAttendance != null) {
                    if (workerAttendance.getStatus() == 1) {
                        // Plays the beep sound from the app's raw resources as feedback for a
                        // successful mark.
                        Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/raw/beep");
                        Ringtone r = RingtoneManager.getRingtone(context, notification);
                        r.play();
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(workerAttendance.getMessage()) ? workerAttendance.getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "success", context, 3000);
                        // Single mode removes the worker at pos from both lists and animates the
                        // removal. A full refresh follows after 600 ms, after the 500 ms remove
                        // animation, so rows whose positions shifted are rebound.
                        if (isSingleValue) {
                            pojoMarkAttendances.remove(pos);
                            pojoMarkAttendancesFiltered.remove(pos);
                            adapterMarkAttendance.notifyItemRemoved(pos);
                            new Handler().postDelayed(() -> adapterMarkAttendance.notifyDataSetChanged(), 600);
                        } else {
                            // Multi mode hides the floating button and reloads instead of removing
                            // rows one by one.
                            floatingActionButtonMarkAttendance.hide();
                            isToShowDialog = true;
                            isToShowBarDialog = false;
                            networkCallGetTodaysPresentLabour();
                        }
                        // refreshAttendanceList also reaches this fragment's own refresh receiver,
                        // which resets paging and reloads page 1. The register and chart intents
                        // go to any receivers registered for those actions.
                        LocalBroadcastManager localBroadcastManager = mApp.getLocalBroadcastInstance();
                        Intent intentRefreshAttendance = new Intent("refreshAttendanceList");
                        localBroadcastManager.sendBroadcast(intentRefreshAttendance);
                        Intent intentRefreshAttendanceList = new Intent("refreshAttendanceRegister");
                        localBroadcastManager.sendBroadcast(intentRefreshAttendanceList);
                        Intent intentRefreshAttendanceChart = new Intent("refreshAttendanceChart");
                        mApp = (MyApplication) context.getApplicationContext();
                        mApp.getLocalBroadcastInstance().sendBroadcast(intentRefreshAttendanceChart);
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(workerAttendance.getMessage()) ? workerAttendance.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("markMultipleWorkerAttendance");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("markMultipleWorkerAttendance");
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
        public void onFailure(@NonNull Call<PojoMarkMultipleWorkerAttendance> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "markMultipleWorkerAttendance : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("markMultipleWorkerAttendance");
        }
    };
    /**
     * Handles the agency list response that findViews requests and that a retry repeats.
     */
    private final Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetAgencyDetails = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDCRAgencyCategoryDetailsList pojoDcrAgencyCategory = response.body();
                if (pojoDcrAgencyCategory != null) {
                    // The list is rebuilt on every response: All Agency first and selected, then
                    // the organization itself with id 0, then the server's agencies when the
                    // status is 1 and the list is not empty.
                    if (agencyList != null && agencyList.size() > 0) {
                        agencyList.clear();
                    } else {
                        agencyList = new ArrayList<>();
                    }
                    // The stored organization_name, trimmed, labels the company's own entry.
                    String organizationName = PrefHelper.getString("organization_name", "").trim();
                    PojoDCRAgencyCategoryDetailsList.Agency agency = new PojoDCRAgencyCategoryDetailsList.Agency("", "All Agency", true);
                    PojoDCRAgencyCategoryDetailsList.Agency agencyAdmin = new PojoDCRAgencyCategoryDetailsList.Agency("0", organizationName, false);
                    agencyList.add(agency);
                    agencyList.add(agencyAdmin);
                    agencyId = "All";

                    if (pojoDcrAgencyCategory.getStatus() == 1) {
                        if (pojoDcrAgencyCategory.getAgencyList() != null && pojoDcrAgencyCategory.getAgencyList().size() > 0) {
                            agencyList.addAll(pojoDcrAgencyCategory.getAgencyList());
                        } else {
                            Util.showSnackBar(llMain, TextUtils.isEmpty(pojoDcrAgencyCategory.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoDcrAgencyCategory.getMessage(),
                                    "error", context, 3000);
                        }
                    } else {
                        Util.showSnackBar(llMain, TextUtils.isEmpty(pojoDcrAgencyCategory.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoDcrAgencyCategory.getMessage(),
                                "error", context, 3000);
                    }

                    // The filter popup is created only here, anchored to the dashboard's filter
                    // icon, which is why togglePopupWindow checks for null.
                    popupWindow = new ListPopupWindow(context);
                    popupWindow.setAnchorView(((ActivityDashboard) getActivity()).aciFilter);
                    ShowDialog();

                    // This is the first worker load after the view is created. It runs whatever
                    // the agency status was, as long as a body arrived.
                    networkCallGetTodaysPresentLabour();
                } else {
                    retryNetworkCall("getAgencyDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getAgencyDetails");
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
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }
    };

    private void togglePopupWindow(View view) {
        // Does nothing until the agency response has built the popup. After that, each click
        // switches it between shown and hidden.
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                popupWindow.show();
            } else {
                popupWindow.dismiss();
            }
        }
    }

    private void openDialogProjectList() {
        // A new dialog is built on each open, listing projectArrayList.
        Dialog dialogProject = new Dialog(context, R.style.DialogTheme);
        dialogProject.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogProject.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogProject.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogProject.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogProject.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogProject.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogProject.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null) {
                    mgr.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // Same right-icon test as onSearchTouch: a touch at or past the field width minus
                // the right icon's width clears and closes the search. Returning false lets the
                // field keep handling the touch.
                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >=
                            (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT]
                                    .getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
//                            hide keyboard
                        Util.getInstance();
                        Util.hideKeyboard(rvList);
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
                if (adapterProjectList != null)
                    adapterProjectList.getFilter().filter(s.toString());
            }
        });
        tvTitle.setText(context.getResources().getString(R.string.select_project));

        // getProjectList leaves projectArrayList as a list even when parsing fails, so this dialog
        // shows either the projects or its no-records view.
        if (projectArrayList != null) {
            adapterProjectList = new AdapterProjectList(context, projectArrayList, rvList, tvNoRecords, true);
            adapterProjectList.onProjectClickListner((projectList, pos, adapterProjectList) -> {
                onProjectSelected(dialogProject, projectList, pos, adapterProjectList);
            });
            if (projectArrayList.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterProjectList);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
            if (!dialogProject.isShowing()) {
                dialogProject.show();
            }
        }
    }

    private void onProjectSelected(Dialog dialog, List<PojoListProject.Project> projectList, int pos, AdapterProjectList adapterProjectList) {
        // Single choice: the tapped project's id becomes projectId and every other entry is
        // unselected.
        for (int i = 0; i < projectList.size(); i++) {
            PojoListProject.Project project = projectList.get(i);
            if (i == pos) {
                projectId = project.getProjectId();
                projectList.get(i).setSelected(true);
            } else {
                project.setSelected(false);
            }
        }
        adapterProjectList.notifyDataSetChanged();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The shown rows are cleared at once, so the previous project's workers disappear before
        // the page-1 reload for the new project arrives.
        pojoMarkAttendancesFiltered.clear();
        adapterMarkAttendance.notifyDataSetChanged();
        page = 1;
        start = 0;
        networkCallGetTodaysPresentLabour();
    }
}
