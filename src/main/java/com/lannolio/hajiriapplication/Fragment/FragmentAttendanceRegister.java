/*
 * Loads the workers present on the register date, for the stored project and the search and
 * marked-by filters, into presentLabours, which AdapterAttendanceRegister shows and whose taps
 * come back through the listener methods. Each row or bulk action first stores its inputs in
 * fields, then calls its networkCall method, so MyApplication's retry prompt can repeat the call
 * by name through onRetryClickListner. Successful writes leave the list alone and broadcast
 * "refreshAttendanceRegister", which reloads every live register, this one included. Selection is
 * the rows' own selected flag; while any row is selected, single-row actions are ignored and the
 * bulk bar acts on the selection.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterActivityList;
import com.lannolio.hajiriapplication.Adapter.AdapterAttendanceRegister;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceActivity;
import com.lannolio.hajiriapplication.Pojo.PojoGetAdminAndSupervisor;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Pojo.PojoUnmarkMultipleLabourAttendance;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.SimpleScannerActivity;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Daily attendance register: the workers present on one date (today unless another date is
 * picked) in the header project. Tab of FragmentMarkAttendance, FragmentAttendanceNew,
 * FragmentBiomatricParent and SimpleScannerActivity. A row can have its hajiri or amount changed,
 * an activity assigned, an out time marked or a comment added; long-pressed rows are changed
 * together (FragmentChangeHajiri), marked absent or commented. Reloads on the
 * "refreshAttendanceRegister" broadcast.
 */
public class FragmentAttendanceRegister extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner,
        AdapterAttendanceRegister.OnSelectionClickListner, AdapterAttendanceRegister.OnLongClickListner,
        AdapterAttendanceRegister.OnChangeHajiriClickListner, AdapterAttendanceRegister.OnCancelClickListner,
        AdapterAttendanceRegister.OnSaveClickListner, AdapterAttendanceRegister.OnMarkAsOutClickListner,
        AdapterAttendanceRegister.OnAddEditCommentClickListner, AdapterAttendanceRegister.OnAssignActivityClickListner,
        AdapterActivityList.OnItemClickListner {

    //-----------INSTANCE-------------------//
    protected Activity context;
    /**
     * Assigned in findViews; supplies the Retrofit interface, the app-wide broadcast manager, the
     * retry prompt and forced logout.
     */
    protected MyApplication mApp;
    private View parentView;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Built in findViews and not cancelable, so only a callback's dismissProgressDialog closes it.
     */
    private ProgressDialog progressDialog;
    //-----------DATA-------------------//
    /**
     * The adapter holds this exact list; every load clears and refills it.
     */
    private final List<PojoGetTodaysPresentLabour.TodaysPresentLabour> presentLabours = new ArrayList<>();
    /**
     * Gates the row editor and bulk change ("4") and activity loading for the bulk change ("64").
     * Stays empty when the stored JSON is empty or holds no list.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Replaced by a new instance in setAdapter on every load; notifications always go through this
     * field.
     */
    private AdapterAttendanceRegister adapterAttendanceRegister;
    /**
     * Register date; month is 1-based.
     */
    private int selectedDay, selectedMonth, selectedYear;
    /**
     * Sent as the search name on every load; set by the dashboard's search broadcast and cleared
     * on a tab change to this page.
     */
    private String searchKeyword = "";
    /**
     * User id of the "marked by" filter; empty for all users.
     */
    private String markedByUserId = "";
    /**
     * Set only by a status-1 activity reply; once set, later assigns and bulk changes reuse it
     * without a request.
     */
    private PojoAttendanceActivity pojoAttendanceActivity;
    /**
     * Replaced by the server's list on load; the selected flags on its items hold the dialog's
     * single choice.
     */
    private List<PojoAttendanceActivity.ActivityDetail> activityList = new ArrayList<>();
    /**
     * Created each time the activity dialog opens with a non-empty list; onItemClick notifies it
     * only if it exists.
     */
    private AdapterActivityList adapterActivityList;
    /**
     * Only the most recent dialog is kept, for dismissActivityDialog.
     */
    private Dialog dialogActivityList;
    /**
     * What to do once the activities have loaded: "assign" (one row) or "changeHajiri" (selected rows).
     */
    private String actionAfterActivities = "";
    /**
     * A long press is followed by a click on release (the adapter leaves the long press
     * unconsumed); that click must not undo the selection.
     */
    private int longPressedPosition = RecyclerView.NO_POSITION;
    // Request state kept for the retry dialog.
    private String changeWorkerId, changeHajiri, changeAmount, changeActivityId;
    /**
     * Worker of the last out request, read again if the call is retried.
     */
    private String outWorkerId;
    /**
     * Text from the absent dialog, kept so a retry of the unmark request sends the same reason.
     */
    private String absentReason;
    /**
     * Last comment text; the request sends it once for each id in commentWorkerIds.
     */
    private String comment;
    private final List<String> commentWorkerIds = new ArrayList<>();
    /**
     * Row picked for activity assignment; openActivityDialog returns at once while it is null.
     */
    private PojoGetTodaysPresentLabour.TodaysPresentLabour assignLabour;
    /**
     * Editor values saved when assignment starts; zero or less means "not set" and assignActivity
     * falls back to the row's own values.
     */
    private double assignHajiri, assignAmount;
    //----------VIEWS----------------//
    private LinearLayout llMain, llSelectionBar;
    private RecyclerView rvAttendanceRegister;
    private RelativeLayout rlNoRecords;
    private TextViewSFProRegular tvNoRecords, tvMarkedBy, tvMissingOut;
    private TextViewSFProSemiBold tvDate, tvSelectedCount, tvBulkChangeHajiri, tvBulkAbsent, tvBulkComment, tvClearSelection;

    //---------------------------------------------------OVERRIDE  METHODS--------------------------------------------------//

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is the host activity, taken here before the view is returned; findViews later
        // uses it for the application object and dialogs.
        parentView = inflater.inflate(getLayoutId(), container, false);
        context = getActivity();
        // Read each time the view is built, so a changed plugin list in preferences takes effect
        // on the next build.
        PojoPluginIds pojoPluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        if (pojoPluginIds != null && pojoPluginIds.getPluginIds() != null) {
            pluginIds = pojoPluginIds.getPluginIds();
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before listeners and receivers attach; the first load runs straight
        // after, with the progress dialog only when isShownToUser holds.
        findViews();
        setListners();
        setBroadcast();
        networkCallGetTodaysPresentLabour();
    }

    /**
     * Pagers call this when the page becomes current; the toolbar is changed only when the
     * dashboard is showing this page's host.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showDashboardToolbar();
        }
    }

    /**
     * Also called directly by the pager parents while this page is showing, possibly before the
     * view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The check keeps an early call from reaching the dashboard toolbar before the page has a
        // view.
        if (parentView != null) {
            showDashboardToolbar();
        }
    }

    /**
     * Receivers follow the view, which a host can rebuild (detach/attach).
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three receivers are removed together, matching setBroadcast, so a rebuilt view
        // registers them again without doubling deliveries.
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
            mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tvDate) {
            showDatePicker();
        } else if (view == tvMarkedBy) {
            // The user list is fetched first; the marked-by dialog opens from
            // mCallbackGetAdminAndSupervisor.
            networkCallGetAdminAndSupervisor();
        } else if (view == tvMissingOut) {
            openMissingOutRegister();
        } else if (view == tvBulkChangeHajiri) {
            // With plugin "64" and no cached activities, the activities load first and their
            // callback opens the change screen through actionAfterActivities.
            if (isEditableDate()) {
                if (pluginIds.contains("64") && pojoAttendanceActivity == null) {
                    actionAfterActivities = "changeHajiri";
                    networkCallGetAttendanceActivity();
                } else {
                    // Opens at once when the activities are cached or plugin "64" is absent.
                    openChangeHajiri();
                }
            } else {
                showRestriction();
            }
        } else if (view == tvBulkAbsent) {
            // Marking absent follows the same date rule as hajiri changes.
            if (isEditableDate()) {
                openTextDialog(true, getSelectedWorkerIds());
            } else {
                showRestriction();
            }
        } else if (view == tvBulkComment) {
            // Comments are allowed on any date, including ones isEditableDate refuses.
            openTextDialog(false, getSelectedWorkerIds());
        } else if (view == tvClearSelection) {
            clearSelection();
        }
    }

    @Override
    public void onRetryClickListner(String callName) {
        // Each name matches a tag passed to retryNetworkCall. The repeated call reuses the fields
        // stored when the action first ran, so a retry sends the same worker, values and text.
        switch (callName) {
            case "getTodaysPresentLabour":
                networkCallGetTodaysPresentLabour();
                break;
            case "getAdminAndSupervisor":
                networkCallGetAdminAndSupervisor();
                break;
            case "getAttendanceActivity":
                networkCallGetAttendanceActivity();
                break;
            case "changeLabourAmount":
                networkCallChangeLabourAmount();
                break;
            case "markOutAttendance":
                networkCallMarkOutAttendance();
                break;
            case "unmarkMultipleLabourAttendance":
                networkCallUnmarkMultipleLabourAttendance();
                break;
            case "addAttendancecomment":
                networkCallAddAttendanceComment();
                break;
        }
    }

    /**
     * A tap toggles the row while any row is selected; otherwise it opens the worker's attendance
     * and transactions.
     */
    @Override
    public void onSelectionClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> labours, int position) {
        // Example: a long press on row 3 selects it and records 3; the click that follows on
        // release at row 3 is swallowed and resets the record, so row 3 stays selected.
        if (position == longPressedPosition) {
            longPressedPosition = RecyclerView.NO_POSITION;
            return;
        }
        longPressedPosition = RecyclerView.NO_POSITION;
        // Out-of-range positions are ignored rather than indexing the list.
        if (position < 0 || position >= labours.size()) {
            return;
        }
        if (isAnyItemSelected()) {
            labours.get(position).setSelected(!labours.get(position).isSelected());
            updateSelectionMode();
        } else {
            // With nothing selected a tap navigates instead of selecting; only a long press starts
            // a selection.
            openWorkerDetails(labours.get(position));
        }
    }

    @Override
    public void onLongClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> labours, int position) {
        if (position < 0 || position >= labours.size()) {
            return;
        }
        longPressedPosition = position;
        // A long press toggles, so long-pressing a selected row deselects it. Every open editor is
        // closed so no row is both selected and being edited.
        labours.get(position).setSelected(!labours.get(position).isSelected());
        for (PojoGetTodaysPresentLabour.TodaysPresentLabour labour : labours) {
            labour.setEditHajiriOpen(false);
        }
        // Updates the bulk bar and redraws the list with the new selected state.
        updateSelectionMode();
    }

    @Override
    public void onChangeHajiriClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> labours, int position) {
        // Single-row actions are ignored while a selection exists, so during selection only the
        // bulk bar acts.
        if (position < 0 || isAnyItemSelected()) {
            return;
        }
        if (isEditableDate()) {
            // openEditPanel closes every other row's editor before opening this one.
            openEditPanel(labours, position);
        } else {
            showRestriction();
        }
    }

    /**
     * The row's arrow closes an open editor, and opens it where changing the hajiri is allowed.
     */
    @Override
    public void onCancelClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> labours, int position) {
        if (position < 0 || isAnyItemSelected()) {
            return;
        }
        if (labours.get(position).isEditHajiriOpen()) {
            // Closing needs no date or plugin check, so an open editor can always be closed.
            labours.get(position).setEditHajiriOpen(false);
            adapterAttendanceRegister.notifyDataSetChanged();
        } else if (pluginIds.contains("4")) {
            if (isEditableDate()) {
                openEditPanel(labours, position);
            } else {
                showRestriction();
            }
        }
    }

    @Override
    public void onSaveClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> labours, int position, double hajiri, double amount) {
        if (position < 0) {
            return;
        }
        // Zero or negative hajiri is refused before any field is stored, so a later retry still
        // sends the previous values.
        if (hajiri <= 0) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
            return;
        }
        PojoGetTodaysPresentLabour.TodaysPresentLabour labour = labours.get(position);
        changeWorkerId = labour.getWorkerId();
        changeHajiri = toPlainNumber(hajiri);
        changeAmount = toPlainNumber(amount);
        // The row's current activity id is kept so a hajiri change does not drop it; when null,
        // the activity part is left out of the request.
        changeActivityId = labour.getActivityId();
        // The row is not edited here; on success the broadcast reload shows the server's new
        // values.
        networkCallChangeLabourAmount();
    }

    @Override
    public void onMarkAsOutClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> labours, int position) {
        if (position < 0 || isAnyItemSelected()) {
            return;
        }
        // The out time sent is the device's current clock time, on the register date.
        outWorkerId = labours.get(position).getWorkerId();
        networkCallMarkOutAttendance();
    }

    @Override
    public void onAddEditCommentClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> labours, int position) {
        if (position < 0 || isAnyItemSelected()) {
            return;
        }
        // A one-element list lets a single-row comment reuse the bulk dialog and request.
        List<String> workerIds = new ArrayList<>();
        workerIds.add(labours.get(position).getWorkerId());
        openTextDialog(false, workerIds);
    }

    /**
     * hajiri and amount are the row editor's values; the chosen activity is saved with them.
     */
    @Override
    public void onAssignActivityClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> labours, int position, double hajiri, double amount) {
        // Same guards as the other row actions: ignored during selection and refused outside the
        // editable date range.
        if (position < 0 || isAnyItemSelected()) {
            return;
        }
        if (!isEditableDate()) {
            showRestriction();
            return;
        }
        // The row object itself is kept, so assignActivity reads its hajiri, wage and worker id
        // when Save is pressed.
        assignLabour = labours.get(position);
        assignHajiri = hajiri;
        assignAmount = amount;
        // The first assignment loads the activities and opens the dialog from the callback; later
        // ones open it at once from the cache.
        if (pojoAttendanceActivity == null) {
            actionAfterActivities = "assign";
            networkCallGetAttendanceActivity();
        } else {
            openActivityDialog();
        }
    }

    /**
     * Single choice in the activity dialog: a second tap on the chosen activity clears it.
     */
    @Override
    public void onItemClick(int position) {
        // Example: tapping item 2 with nothing chosen sets only item 2; tapping item 2 again sets
        // it false and leaves none chosen.
        for (int i = 0; i < activityList.size(); i++) {
            activityList.get(i).setSelected(i == position && !activityList.get(i).isSelected());
        }
        if (adapterActivityList != null) {
            adapterActivityList.notifyDataSetChanged();
        }
    }

    //------------------------------------------------CUSTOM METHODS------------------------------------------//

    protected int getLayoutId() {
        // Protected, so a subclass may return another layout; that layout must hold every id
        // findViews looks up, tv_missing_out excepted, which is null-checked.
        return R.layout.layout_attendance_register;
    }

    /**
     * The register of workers with no out time opens only on the dashboard.
     */
    protected boolean canOpenMissingOut() {
        // Checked in findViews to hide the missing-out button elsewhere.
        return getActivity() instanceof ActivityDashboard;
    }

    /**
     * The list request; markedByMap carries the "marked by" user.
     */
    protected Call<PojoGetTodaysPresentLabour> createPresentLabourCall(RequestBody companyId, RequestBody userId, RequestBody projectId,
                                                                       RequestBody date, RequestBody month, RequestBody year, RequestBody searchName,
                                                                       LinkedHashMap<String, RequestBody> categoryIds,
                                                                       LinkedHashMap<String, RequestBody> markedByMap) {
        // The two trailing form parts always go as empty strings.
        return mApp.getRetroFitInterface().getTodaysPresentLabour(companyId, userId, projectId, date, month, year, searchName,
                categoryIds, markedByMap, RequestBody.create(MultipartBody.FORM, ""), RequestBody.create(MultipartBody.FORM, ""));
    }

    private void findViews() {
        llMain = parentView.findViewById(R.id.ll_main);
        tvDate = parentView.findViewById(R.id.tv_date);
        tvMarkedBy = parentView.findViewById(R.id.tv_marked_by);
        tvMissingOut = parentView.findViewById(R.id.tv_missing_out);
        rvAttendanceRegister = parentView.findViewById(R.id.rv_attendance_register);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        tvNoRecords = parentView.findViewById(R.id.tv_no_records);
        llSelectionBar = parentView.findViewById(R.id.ll_selection_bar);
        tvSelectedCount = parentView.findViewById(R.id.tv_selected_count);
        tvBulkChangeHajiri = parentView.findViewById(R.id.tv_bulk_change_hajiri);
        tvBulkAbsent = parentView.findViewById(R.id.tv_bulk_absent);
        tvBulkComment = parentView.findViewById(R.id.tv_bulk_comment);
        tvClearSelection = parentView.findViewById(R.id.tv_clear_selection);

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        // mApp is set here, after the views are found; setBroadcast and every network call depend
        // on it.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Today, unless the opener passed a d/M/yyyy "date".
        Calendar calendar = Calendar.getInstance();
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        // Parsed as day/month/year. A value that is not three numeric parts leaves today in place,
        // and the fields change only after all three parse, so a partly bad value changes nothing.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("date"))) {
            String[] parts = getArguments().getString("date").split("/");
            if (parts.length == 3) {
                try {
                    int day = Integer.parseInt(parts[0].trim());
                    int month = Integer.parseInt(parts[1].trim());
                    int year = Integer.parseInt(parts[2].trim());
                    selectedDay = day;
                    selectedMonth = month;
                    selectedYear = year;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        setDateText();

        if (tvMissingOut != null) {
            // Hidden outside the dashboard, where openMissingOutRegister would do nothing anyway.
            tvMissingOut.setVisibility(canOpenMissingOut() ? View.VISIBLE : View.GONE);
        }
        // Starts hidden; updateSelectionMode shows it once a row is selected.
        llSelectionBar.setVisibility(View.GONE);
        rvAttendanceRegister.setLayoutManager(new LinearLayoutManager(context));
        // Built over presentLabours while it is still empty, so the empty state shows until the
        // first load returns.
        setAdapter();
        setLTRLayout();
    }

    private void setListners() {
        tvDate.setOnClickListener(this);
        tvMarkedBy.setOnClickListener(this);
        if (tvMissingOut != null) {
            tvMissingOut.setOnClickListener(this);
        }
        tvBulkChangeHajiri.setOnClickListener(this);
        tvBulkAbsent.setOnClickListener(this);
        tvBulkComment.setOnClickListener(this);
        tvClearSelection.setOnClickListener(this);
    }

    private void setBroadcast() {
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // All three come through the app-wide LocalBroadcastManager, so every live register
        // fragment receives them, not only this one.
        mBroadcastManager.registerReceiver(mReceiverRefresh, new IntentFilter("refreshAttendanceRegister"));
        mBroadcastManager.registerReceiver(mReceiverSearchAttendance, new IntentFilter("searchAttendance"));
        mBroadcastManager.registerReceiver(mReceiverTabChange, new IntentFilter("tabChange"));
    }

    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Sent by the attendance screens after marking and by FragmentChangeHajiri after a change.
     */
    private final BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads whether or not this page is shown; the progress dialog appears only when it
            // is.
            networkCallGetTodaysPresentLabour();
        }
    };

    /**
     * The dashboard's search field, for the page the user is looking at.
     */
    private final BroadcastReceiver mReceiverSearchAttendance = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a search sent with "isFromDone" true reloads, and only on the page the user is
            // looking at on the dashboard's current screen.
            if (getUserVisibleHint() && isCurrentDashboardTab() && intent.getBooleanExtra("isFromDone", false)) {
                String keyword = intent.getStringExtra("searchKeyword");
                searchKeyword = keyword != null ? keyword : "";
                networkCallGetTodaysPresentLabour();
            }
        }
    };

    /**
     * This page is position 0 of "attendance_worker_register" (FragmentMarkAttendance) and
     * position 1 of "mark_attendance_register" (the other hosts).
     */
    private final BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pages whose view is not visible ignore tab changes.
            if (isVisible()) {
                int position = intent.getIntExtra("position", 0);
                String screen = intent.getStringExtra("screen");
                if (("attendance_worker_register".equalsIgnoreCase(screen) && position == 0)
                        || ("mark_attendance_register".equalsIgnoreCase(screen) && position == 1)) {
                    // Switching to this tab drops any earlier search before reloading and resets
                    // the toolbar hooks.
                    searchKeyword = "";
                    showDashboardToolbar();
                    networkCallGetTodaysPresentLabour();
                }
            }
        }
    };

    /**
     * True when this page belongs to the screen the dashboard is showing (not to one below it).
     */
    private boolean isCurrentDashboardTab() {
        // Off the dashboard, or when not nested in a host fragment, this is false, so the toolbar
        // and search hooks stay off.
        if (!(getActivity() instanceof ActivityDashboard) || getParentFragment() == null) {
            return false;
        }
        // Compared by identity with the dashboard's currentFragment field.
        return ((ActivityDashboard) getActivity()).currentFragment == getParentFragment();
    }

    /**
     * False for a page hidden behind another tab or behind a screen pushed over its host.
     */
    private boolean isShownToUser() {
        // A page that is not the pager's current one counts as hidden.
        if (!getUserVisibleHint()) {
            return false;
        }
        if (getActivity() instanceof ActivityDashboard) {
            // On the dashboard a nested page checks its host and a directly added page checks
            // itself; on other hosts a true hint is enough.
            return getParentFragment() != null ? isCurrentDashboardTab() : ((ActivityDashboard) getActivity()).currentFragment == this;
        }
        return true;
    }

    private void showDashboardToolbar() {
        // Runs each time the page becomes current and re-attaches the dashboard's search touch
        // listener and filter button, so they act for this page rather than the last page that set
        // them.
        if (getUserVisibleHint() && isCurrentDashboardTab()) {
            ActivityDashboard dashboard = (ActivityDashboard) getActivity();
            dashboard.showMarkAttendanceSearchCloseToolbar();
            dashboard.edtSearchAttendance.setOnTouchListener((v, event) -> {
                dashboard.setSearchAttendanceCloseClick(event, 0);
                return false;
            });
            dashboard.aciFilter.setOnClickListener(v -> networkCallGetAdminAndSupervisor());
        }
    }

    private String getDateSelected() {
        // Unpadded day/month/year, the form sent to the server and passed to other screens; for
        // day 5 of month 3 the text starts "5/3/".
        return selectedDay + "/" + selectedMonth + "/" + selectedYear;
    }

    private void setDateText() {
        // Padded for display only, with an English locale so the digits stay ASCII; day 5 of month
        // 3 shows as "05/03/" and then the year.
        tvDate.setText(String.format(Locale.ENGLISH, "%02d/%02d/%d", selectedDay, selectedMonth, selectedYear));
    }

    /**
     * Attendance can be changed in the current month, and in the previous month until the 20th.
     */
    private boolean isEditableDate() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Example: on the 15th of month 1, month 12 of the previous year is editable; on the 21st
        // it is not. Any older month, or any month after the current one, returns false.
        if (selectedMonth == month && selectedYear == year) {
            return true;
        }
        int previousMonth = month == 1 ? 12 : month - 1;
        int previousYear = month == 1 ? year - 1 : year;
        return selectedMonth == previousMonth && selectedYear == previousYear && day <= 20;
    }

    private void showRestriction() {
        Util.showSnackBar(llMain, context.getResources().getString(R.string.text_previous_month_entry_restriction), "error", context, 3000);
    }

    private static String toPlainNumber(double value) {
        // stripTrailingZeros then toPlainString: 2.0 becomes "2", 1.50 becomes "1.5", and 100.0
        // becomes "100" rather than "1E+2".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private void setAdapter() {
        // Rebuilt on every load with the current month and the listeners attached again, since the
        // old adapter is dropped.
        adapterAttendanceRegister = new AdapterAttendanceRegister(context, presentLabours, tvNoRecords, rlNoRecords, rvAttendanceRegister,
                String.valueOf(selectedMonth));
        adapterAttendanceRegister.onSelectionClickListner(this);
        adapterAttendanceRegister.onLongClickListner(this);
        adapterAttendanceRegister.onChangeHajiriClickListner(this);
        adapterAttendanceRegister.onCancelClickListner(this);
        adapterAttendanceRegister.onSaveClickListner(this);
        adapterAttendanceRegister.onMarkAsOutClickListner(this);
        adapterAttendanceRegister.onAddEditCommentClickListner(this);
        adapterAttendanceRegister.onAssignActivityClickListner(this);
        rvAttendanceRegister.setAdapter(adapterAttendanceRegister);
        // tvNoRecords is set visible in both branches; the list and rlNoRecords are what switch
        // between rows and the empty state.
        if (presentLabours.size() > 0) {
            rvAttendanceRegister.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        } else {
            rvAttendanceRegister.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
    }

    private void openEditPanel(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> labours, int position) {
        // At most one editor is open: the chosen row opens and every other row closes.
        for (int i = 0; i < labours.size(); i++) {
            labours.get(i).setEditHajiriOpen(i == position);
        }
        adapterAttendanceRegister.notifyDataSetChanged();
    }

    /**
     * Selection lives only in the row objects, so a reload, which replaces them, also ends any
     * selection.
     */
    private boolean isAnyItemSelected() {
        for (PojoGetTodaysPresentLabour.TodaysPresentLabour labour : presentLabours) {
            if (labour.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids in list order; used by the bulk dialogs, the absent request and the selection count.
     */
    private List<String> getSelectedWorkerIds() {
        List<String> workerIds = new ArrayList<>();
        for (PojoGetTodaysPresentLabour.TodaysPresentLabour labour : presentLabours) {
            if (labour.isSelected()) {
                workerIds.add(labour.getWorkerId());
            }
        }
        return workerIds;
    }

    /**
     * Shows the bulk bar while rows are selected. Bulk change of hajiri needs plugin "4" and the
     * dashboard, which FragmentChangeHajiri returns to.
     */
    private void updateSelectionMode() {
        int count = getSelectedWorkerIds().size();
        if (count > 0) {
            llSelectionBar.setVisibility(View.VISIBLE);
            tvSelectedCount.setText(context.getResources().getString(R.string.text_selected_count, count));
            tvBulkChangeHajiri.setVisibility(pluginIds.contains("4") && getActivity() instanceof ActivityDashboard ? View.VISIBLE : View.GONE);
        } else {
            llSelectionBar.setVisibility(View.GONE);
        }
        // The whole list is redrawn so every row shows its current selected state.
        adapterAttendanceRegister.notifyDataSetChanged();
    }

    private void clearSelection() {
        for (PojoGetTodaysPresentLabour.TodaysPresentLabour labour : presentLabours) {
            labour.setSelected(false);
        }
        updateSelectionMode();
    }

    private void showDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            selectedDay = dayOfMonth;
            // Picker months are 0-based, so adding 1 keeps selectedMonth 1-based, as the rest of
            // the class expects.
            selectedMonth = month + 1;
            selectedYear = year;
            setDateText();
            // Selected rows belong to the old date, so the selection is cleared before the reload.
            clearSelection();
            networkCallGetTodaysPresentLabour();
        }, selectedYear, selectedMonth - 1, selectedDay);
        // No future dates.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void openWorkerDetails(PojoGetTodaysPresentLabour.TodaysPresentLabour labour) {
        Fragment fragment = new FragmentWorkerDetailsWR();
        Bundle bundle = new Bundle();
        // The whole row is passed as JSON under "markAttendance".
        bundle.putString("markAttendance", new Gson().toJson(labour));
        fragment.setArguments(bundle);
        // The title is the first name plus the last name when both exist; a last name without a
        // first name gives an empty title.
        String workerName = "";
        if (!TextUtils.isEmpty(labour.getLabourName())) {
            workerName = labour.getLabourName();
            if (!TextUtils.isEmpty(labour.getLabourLastName())) {
                workerName = workerName + " " + labour.getLabourLastName();
            }
        }
        // On any other host nothing opens.
        if (getActivity() instanceof ActivityDashboard) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(workerName);
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (getActivity() instanceof SimpleScannerActivity) {
            ((SimpleScannerActivity) getActivity()).addFragment(fragment);
            ((SimpleScannerActivity) getActivity()).onToolbarColorChange(workerName);
        }
    }

    private void openMissingOutRegister() {
        if (getActivity() instanceof ActivityDashboard) {
            Fragment fragment = new FragmentAttendanceRegisterMissingOut();
            Bundle bundle = new Bundle();
            // The missing-out register gets the same unpadded date string this page uses.
            bundle.putString("date", getDateSelected());
            fragment.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    /**
     * Opens FragmentChangeHajiri for the selected rows, with the register date and, with plugin
     * "64", the activities.
     */
    private void openChangeHajiri() {
        // Off the dashboard nothing opens, since the change screen is added to the dashboard's
        // fragment stack.
        if (!(getActivity() instanceof ActivityDashboard)) {
            return;
        }
        // Rows are taken from presentLabours in list order, with their current field values.
        List<PojoGetTodaysPresentLabour.TodaysPresentLabour> selected = new ArrayList<>();
        for (PojoGetTodaysPresentLabour.TodaysPresentLabour labour : presentLabours) {
            if (labour.isSelected()) {
                // FragmentChangeHajiri sends every row's activity id as a text part.
                if (labour.getActivityId() == null) {
                    labour.setActivityId("");
                }
                selected.add(labour);
            }
        }
        // Nothing opens when no row is selected, as can happen when the activity callback runs
        // after the selection was cleared.
        if (selected.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        JsonObject pojo = new JsonObject();
        pojo.add("todays_present_labours", gson.toJsonTree(selected));
        Bundle bundle = new Bundle();
        bundle.putString("pojo", pojo.toString());
        bundle.putString("date", getDateSelected());
        // The activities go along only when they have been loaded, by the bulk path or by an
        // earlier assignment.
        if (pojoAttendanceActivity != null) {
            bundle.putString("mPojoAttendanceActivity", gson.toJson(pojoAttendanceActivity));
        }
        Fragment fragment = new FragmentChangeHajiri();
        fragment.setArguments(bundle);
        // The bundle already holds the JSON, so the selection is cleared before navigating and
        // returning finds no rows selected.
        clearSelection();
        ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_change_hajiri));
        ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
    }

    /**
     * One text dialog for the absent reason (isAbsent) and for comments; both need text.
     */
    private void openTextDialog(boolean isAbsent, List<String> workerIds) {
        // No dialog opens without at least one worker.
        if (workerIds.isEmpty()) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_add_comment);
        LinearLayout llDialogMain = dialog.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvTitle = dialog.findViewById(R.id.tv_title);
        EditTextSFProRegular edtComment = dialog.findViewById(R.id.edt_comment);
        TextView tvAdd = dialog.findViewById(R.id.tv_add);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);

        tvTitle.setText(context.getResources().getString(isAbsent ? R.string.text_reason_for_absent : R.string.text_add_comment));
        tvAdd.setText(context.getResources().getString(isAbsent ? R.string.text_absent : R.string.text_save));
        tvCancel.setText(context.getResources().getString(R.string.text_cancel));

        tvAdd.setOnClickListener(v -> {
            String text = edtComment.getText() != null ? edtComment.getText().toString().trim() : "";
            // Empty text keeps the dialog open with an error.
            if (TextUtils.isEmpty(text)) {
                // Falls back to the text field when the dialog layout has no ll_main to anchor the
                // snack bar.
                Util.showSnackBar(llDialogMain != null ? llDialogMain : edtComment,
                        context.getResources().getString(isAbsent ? R.string.text_enter_reason : R.string.text_please_add_comment), "error", context, 3000);
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isAbsent) {
                // Only the reason is stored; the worker ids are read again from the current
                // selection when the request is built, and a retry reads them again too.
                absentReason = text;
                networkCallUnmarkMultipleLabourAttendance();
            } else {
                comment = text;
                // Ids are copied because a single-row comment has no selection to read them from;
                // the copy also serves a retry.
                commentWorkerIds.clear();
                commentWorkerIds.addAll(workerIds);
                networkCallAddAttendanceComment();
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // Tapping outside or back closes the dialog without sending anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void openMarkedByDialog(PojoGetAdminAndSupervisor.Details details) {
        // Index 0 is all users; a user listed as admin and supervisor appears once.
        final LinkedHashMap<String, String> users = new LinkedHashMap<>();
        // The empty key means no filter, the same empty value markedByUserId holds for all users.
        users.put("", context.getResources().getString(R.string.text_all_user));
        if (details != null) {
            if (details.getAdminList() != null) {
                for (PojoGetAdminAndSupervisor.Details.AdminList admin : details.getAdminList()) {
                    // Admins come first, then supervisors; an empty user id is skipped and a
                    // missing name shows as blank.
                    if (!TextUtils.isEmpty(admin.getUserId()) && !users.containsKey(admin.getUserId())) {
                        users.put(admin.getUserId(), admin.getAdminName() != null ? admin.getAdminName() : "");
                    }
                }
            }
            if (details.getSupervisorList() != null) {
                for (PojoGetAdminAndSupervisor.Details.SupervisorList supervisor : details.getSupervisorList()) {
                    if (!TextUtils.isEmpty(supervisor.getUserId()) && !users.containsKey(supervisor.getUserId())) {
                        users.put(supervisor.getUserId(), supervisor.getSupervisorName() != null ? supervisor.getSupervisorName() : "");
                    }
                }
            }
        }
        // ids and names come from the same map in the same order, so an index into one matches the
        // other.
        final List<String> ids = new ArrayList<>(users.keySet());
        final String[] names = users.values().toArray(new String[0]);
        // indexOf gives -1 for a user no longer in the list; taking the max with 0 then checks
        // "all users".
        int checked = Math.max(ids.indexOf(markedByUserId), 0);
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.text_marked_by))
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // A choice closes the dialog, sets the filter and reloads at once; there is no
                    // confirm button.
                    markedByUserId = ids.get(which);
                    tvMarkedBy.setText(names[which]);
                    clearSelection();
                    networkCallGetTodaysPresentLabour();
                })
                .show();
    }

    /**
     * Activities open unselected; the edit search box is hidden because the adapter reports
     * positions of its filtered list.
     */
    private void openActivityDialog() {
        if (assignLabour == null) {
            return;
        }
        for (int i = 0; i < activityList.size(); i++) {
            PojoAttendanceActivity.ActivityDetail detail = activityList.get(i);
            // The row's current activity, if it has one, starts checked; every other activity
            // starts unchecked.
            detail.setSelected(!TextUtils.isEmpty(assignLabour.getActivityId()) && assignLabour.getActivityId().equals(detail.getId()));
        }
        dialogActivityList = new Dialog(context, R.style.DialogTheme);
        dialogActivityList.setContentView(R.layout.dialog_activity_list);
        AppCompatImageView aciClose = dialogActivityList.findViewById(R.id.aci_close);
        EditTextSFProRegular edtSearch = dialogActivityList.findViewById(R.id.edt_search);
        RecyclerView rvList = dialogActivityList.findViewById(R.id.rv_list);
        TextViewSFProRegular tvNoRecordsDialog = dialogActivityList.findViewById(R.id.tv_no_records);
        TextViewSFProRegular tvSubmit = dialogActivityList.findViewById(R.id.tv_submit);
        TextViewSFProRegular tvReset = dialogActivityList.findViewById(R.id.tv_reset);

        edtSearch.setVisibility(View.GONE);
        tvReset.setVisibility(View.GONE);
        tvSubmit.setText(context.getResources().getString(R.string.text_save));
        tvNoRecordsDialog.setText(context.getResources().getString(R.string.text_something_went_wrong));
        rvList.setLayoutManager(new LinearLayoutManager(context));
        // With an empty list the save button is hidden and only the message shows, so nothing can
        // be submitted.
        if (activityList.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            tvNoRecordsDialog.setVisibility(View.GONE);
            // The adapter works on activityList itself, so the flags onItemClick sets are what
            // Save reads.
            adapterActivityList = new AdapterActivityList(context, activityList, rvList, tvNoRecordsDialog);
            adapterActivityList.onItemClickListner(this);
            rvList.setAdapter(adapterActivityList);
        } else {
            rvList.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvNoRecordsDialog.setVisibility(View.VISIBLE);
        }
        aciClose.setOnClickListener(v -> dismissActivityDialog());
        tvSubmit.setOnClickListener(v -> {
            String activityId = "";
            // The first selected item wins; onItemClick keeps at most one selected.
            for (PojoAttendanceActivity.ActivityDetail detail : activityList) {
                if (detail.isSelected()) {
                    activityId = detail.getId();
                    break;
                }
            }
            // Saving with nothing chosen keeps the dialog open with an error, so an assignment
            // always carries an activity id.
            if (TextUtils.isEmpty(activityId)) {
                Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.text_please_select_activity), "error", context, 3000);
                return;
            }
            dismissActivityDialog();
            // The dialog closes before the save request starts.
            assignActivity(activityId);
        });
        dialogActivityList.setCanceledOnTouchOutside(true);
        dialogActivityList.setCancelable(true);
        dialogActivityList.show();
    }

    private void dismissActivityDialog() {
        if (dialogActivityList != null && dialogActivityList.isShowing()) {
            dialogActivityList.dismiss();
        }
    }

    /**
     * Saves the row's hajiri and amount with the activity; unset editor values fall back to the
     * row (amount = hajiri × wage per day).
     */
    private void assignActivity(String activityId) {
        double hajiri = assignHajiri;
        double amount = assignAmount;
        try {
            // Example: editor hajiri 0 and amount 0 on a row with hajiri "1.5" and wage "400" give
            // hajiri 1.5 and amount 600. An empty hajiri or wage counts as 1; an unparsable one
            // stops the fallback where it fails and keeps the values reached so far.
            if (hajiri <= 0) {
                hajiri = !TextUtils.isEmpty(assignLabour.getHajiri()) ? Double.parseDouble(assignLabour.getHajiri()) : 1;
            }
            if (amount <= 0) {
                double wage = !TextUtils.isEmpty(assignLabour.getWagePerDay()) ? Double.parseDouble(assignLabour.getWagePerDay()) : 1;
                amount = hajiri * wage;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Uses the same fields as a row save, so a retry of changeLabourAmount repeats this save
        // with the chosen activity.
        changeWorkerId = assignLabour.getWorkerId();
        changeHajiri = toPlainNumber(hajiri);
        changeAmount = toPlainNumber(amount);
        changeActivityId = activityId;
        networkCallChangeLabourAmount();
    }

    private void sendBroadcast(String action) {
        // Sent through the app-wide manager, so every registered receiver gets it, this fragment
        // included.
        mApp.getLocalBroadcastInstance().sendBroadcast(new Intent(action));
    }

    private void retryNetworkCall(String callName) {
        // Shows the retry prompt for this name; the next line registers this fragment to receive
        // the name back in onRetryClickListner.
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * 401 logs out; any other HTTP error offers a retry.
     */
    private void handleHttpError(Response<?> response, String callName) {
        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
            retryNetworkCall(callName);
        } else {
            mApp.doForceLogout(context);
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private RequestBody text(String value) {
        // Null becomes an empty part, so fields are still sent, as empty strings.
        return RequestBody.create(MultipartBody.FORM, value != null ? value : "");
    }

    private String currentTime() {
        // 24-hour local device time, formatted with an English locale so the digits stay ASCII.
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    //----------------------------------------------------NETWORK CALLS-----------------------------------------------------//

    private void networkCallGetTodaysPresentLabour() {
        // No load runs while findViews has not yet set mApp.
        if (mApp == null) {
            return;
        }
        if (NetworkUtils.checkConnectivity(context)) {
            // Background reloads from broadcasts run without the progress dialog, so a hidden page
            // does not cover the screen.
            if (isShownToUser()) {
                showProgressDialog();
            }
            // No category filter is set here; the map goes empty.
            LinkedHashMap<String, RequestBody> categoryIds = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> markedByMap = new LinkedHashMap<>();
            // The marked-by part is added only when a user is chosen; with all users the map stays
            // empty.
            if (!TextUtils.isEmpty(markedByUserId)) {
                markedByMap.put(ConstantCodes.KEY_ATTENDANCE_MARKED_USER, text(markedByUserId));
            }
            // Company, user and project come from preferences, with "0" when missing.
            createPresentLabourCall(text(PrefHelper.getString("company_id", "0")), text(PrefHelper.getString("user_id", "0")),
                    text(PrefHelper.getString("project_id", "0")), text(getDateSelected()), text(String.valueOf(selectedMonth)),
                    text(String.valueOf(selectedYear)), text(searchKeyword), categoryIds, markedByMap)
                    .enqueue(mCallbackGetTodaysPresentLabour);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetAdminAndSupervisor() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().getAdminAndSupervisor(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0"), getDateSelected(), null).enqueue(mCallbackGetAdminAndSupervisor);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetAttendanceActivity() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Sent with company, user and project only, so the activity list does not depend on
            // the register date.
            mApp.getRetroFitInterface().getAttendanceActivity(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0")).enqueue(mCallbackGetAttendanceActivity);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallChangeLabourAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // A null activity id leaves the part out.
            mApp.getRetroFitInterface().changeLabourAmount(text(PrefHelper.getString("company_id", "0")), text(PrefHelper.getString("user_id", "0")),
                    text(changeWorkerId), text(getDateSelected()), text(changeHajiri), text(changeAmount),
                    changeActivityId != null ? text(changeActivityId) : null).enqueue(mCallbackChangeLabourAmount);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkOutAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().markOutAttendance(text(PrefHelper.getString("company_id", "0")), text(PrefHelper.getString("user_id", "0")),
                    text(outWorkerId), text(getDateSelected()), text(currentTime()), text(PrefHelper.getString("project_id", "0")))
                    .enqueue(mCallbackMarkOutAttendance);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallUnmarkMultipleLabourAttendance() {
        // Read from the selection at send time, so a retry covers whatever is selected then.
        List<String> workerIds = getSelectedWorkerIds();
        if (workerIds.isEmpty()) {
            return;
        }
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            LinkedHashMap<String, RequestBody> workers = new LinkedHashMap<>();
            for (String workerId : workerIds) {
                // Keys are numbered in insertion order, giving worker_id[0], worker_id[1] and so
                // on.
                workers.put("worker_id[" + workers.size() + "]", text(workerId));
            }
            Calendar calendar = Calendar.getInstance();
            // Two dates go: the unpadded register date and today's unpadded date, the latter with
            // the current time.
            String currentDate = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
            mApp.getRetroFitInterface().unmarkMultipleLabourAttendance(text(PrefHelper.getString("company_id", "0")), text(PrefHelper.getString("user_id", "0")),
                    text(getDateSelected()), text(currentDate), text(currentTime()), text(absentReason), workers)
                    .enqueue(mCallbackUnmarkMultipleLabourAttendance);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * worker_id[i] pairs with attendance_comment[i]; the register date and project name the
     * attendance rows.
     */
    private void networkCallAddAttendanceComment() {
        // Returns without a request while no ids are stored; openTextDialog fills them before
        // calling.
        if (commentWorkerIds.isEmpty()) {
            return;
        }
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            LinkedHashMap<String, RequestBody> workers = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> comments = new LinkedHashMap<>();
            for (int i = 0; i < commentWorkerIds.size(); i++) {
                workers.put("worker_id[" + i + "]", text(commentWorkerIds.get(i)));
                // Every worker gets the same comment text at the same index.
                comments.put("attendance_comment[" + i + "]", text(comment));
            }
            // The date and project travel in the workers map as extra parts.
            workers.put(ConstantCodes.KEY__ATTENDANCE_DATE, text(getDateSelected()));
            workers.put("project_id", text(PrefHelper.getString("project_id", "0")));
            mApp.getRetroFitInterface().multipleAddEditAttendanceComment(text(PrefHelper.getString("company_id", "0")),
                    text(PrefHelper.getString("user_id", "0")), workers, comments).enqueue(mCallbackAddAttendanceComment);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    //----------------------------------------------------CALL BACKS-----------------------------------------------------//

    private final Callback<PojoGetTodaysPresentLabour> mCallbackGetTodaysPresentLabour = new Callback<PojoGetTodaysPresentLabour>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetTodaysPresentLabour> call, @NonNull Response<PojoGetTodaysPresentLabour> response) {
            dismissProgressDialog();
            // The fragment may have left its activity while the request ran; then nothing else is
            // touched.
            if (getActivity() == null) {
                return;
            }
            if (response.isSuccessful()) {
                PojoGetTodaysPresentLabour pojo = response.body();
                if (pojo != null) {
                    // The list is cleared on any parsed reply, so a non-1 status shows an empty
                    // register rather than the previous rows.
                    presentLabours.clear();
                    if (pojo.getStatus() == 1) {
                        // A status-1 reply with no list also ends as an empty register.
                        if (pojo.getTodaysPresentLabours() != null) {
                            presentLabours.addAll(pojo.getTodaysPresentLabours());
                        }
                    } else if (isShownToUser()) {
                        // Errors are shown only for the page the user sees; hidden pages reload
                        // without a message.
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                    // The old row objects and their selected flags are gone after a reload, so the
                    // bulk bar is hidden to match.
                    llSelectionBar.setVisibility(View.GONE);
                    setAdapter();
                } else {
                    // A reply without a body counts as a failure and opens the retry prompt.
                    retryNetworkCall("getTodaysPresentLabour");
                }
            } else {
                handleHttpError(response, "getTodaysPresentLabour");
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoGetTodaysPresentLabour> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getTodaysPresentLabour : " + t.getMessage());
            dismissProgressDialog();
            // Retry is offered only while the fragment still has an activity.
            if (getActivity() != null) {
                retryNetworkCall("getTodaysPresentLabour");
            }
        }
    };

    private final Callback<PojoGetAdminAndSupervisor> mCallbackGetAdminAndSupervisor = new Callback<PojoGetAdminAndSupervisor>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetAdminAndSupervisor> call, @NonNull Response<PojoGetAdminAndSupervisor> response) {
            dismissProgressDialog();
            if (getActivity() == null) {
                return;
            }
            if (response.isSuccessful()) {
                PojoGetAdminAndSupervisor pojo = response.body();
                if (pojo != null) {
                    // The status is compared as a string here, unlike the numeric status of the
                    // other replies.
                    if ("1".equals(pojo.getStatus())) {
                        // Opens the dialog with this reply's admins and supervisors, after "all
                        // users".
                        openMarkedByDialog(pojo.getDetails());
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getAdminAndSupervisor");
                }
            } else {
                handleHttpError(response, "getAdminAndSupervisor");
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoGetAdminAndSupervisor> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getAdminAndSupervisor : " + t.getMessage());
            dismissProgressDialog();
            if (getActivity() != null) {
                retryNetworkCall("getAdminAndSupervisor");
            }
        }
    };

    private final Callback<PojoAttendanceActivity> mCallbackGetAttendanceActivity = new Callback<PojoAttendanceActivity>() {
        @Override
        public void onResponse(@NonNull Call<PojoAttendanceActivity> call, @NonNull Response<PojoAttendanceActivity> response) {
            dismissProgressDialog();
            if (getActivity() == null) {
                return;
            }
            if (response.isSuccessful()) {
                PojoAttendanceActivity pojo = response.body();
                if (pojo != null) {
                    if (pojo.getStatus() == 1) {
                        pojoAttendanceActivity = pojo;
                        // A missing list becomes empty, so the dialog opens with its no-records
                        // message.
                        activityList = pojo.getActivityDetails() != null ? pojo.getActivityDetails() : new ArrayList<>();
                        // The pending action is read and reset before it runs, so a later activity
                        // load does not repeat it.
                        String action = actionAfterActivities;
                        actionAfterActivities = "";
                        if (action.equals("assign")) {
                            openActivityDialog();
                        } else if (action.equals("changeHajiri")) {
                            openChangeHajiri();
                        }
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getAttendanceActivity");
                }
            } else {
                handleHttpError(response, "getAttendanceActivity");
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoAttendanceActivity> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getAttendanceActivity : " + t.getMessage());
            dismissProgressDialog();
            if (getActivity() != null) {
                retryNetworkCall("getAttendanceActivity");
            }
        }
    };

    /**
     * Shared by changeLabourAmount, markOutAttendance and addAttendancecomment: status 1 reloads
     * every register through "refreshAttendanceRegister".
     */
    private class SuccessCallback implements Callback<PojoSuccess> {
        private final String callName;

        SuccessCallback(String callName) {
            this.callName = callName;
        }

        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (getActivity() == null) {
                return;
            }
            if (response.isSuccessful()) {
                PojoSuccess pojo = response.body();
                if (pojo != null) {
                    if (pojo.getStatus() == 1) {
                        // Shows the reply's message, or "Success" when it is empty, as a success
                        // snack bar.
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : "Success", "success", context, 3000);
                        // A comment also clears the selection, since bulk comments come from it;
                        // both branches then broadcast the reload.
                        if (callName.equals("addAttendancecomment")) {
                            clearSelection();
                            sendBroadcast("refreshAttendanceRegister");
                        } else {
                            sendBroadcast("refreshAttendanceRegister");
                        }
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall(callName);
                }
            } else {
                handleHttpError(response, callName);
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", callName + " : " + t.getMessage());
            dismissProgressDialog();
            if (getActivity() != null) {
                retryNetworkCall(callName);
            }
        }
    }

    /**
     * One instance per call name; the name is also the retry tag.
     */
    private final Callback<PojoSuccess> mCallbackChangeLabourAmount = new SuccessCallback("changeLabourAmount");
    private final Callback<PojoSuccess> mCallbackMarkOutAttendance = new SuccessCallback("markOutAttendance");
    private final Callback<PojoSuccess> mCallbackAddAttendanceComment = new SuccessCallback("addAttendancecomment");

    /**
     * Unmarked workers go back to the unmarked list and leave the strength chart.
     */
    private final Callback<PojoUnmarkMultipleLabourAttendance> mCallbackUnmarkMultipleLabourAttendance = new Callback<PojoUnmarkMultipleLabourAttendance>() {
        @Override
        public void onResponse(@NonNull Call<PojoUnmarkMultipleLabourAttendance> call, @NonNull Response<PojoUnmarkMultipleLabourAttendance> response) {
            dismissProgressDialog();
            if (getActivity() == null) {
                return;
            }
            if (response.isSuccessful()) {
                PojoUnmarkMultipleLabourAttendance pojo = response.body();
                if (pojo != null) {
                    if (pojo.getStatus() == 1) {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : "Success", "success", context, 3000);
                        // Clearing the selection hides the bulk bar before the reload arrives.
                        clearSelection();
                        // Reloads the unmarked list and the strength chart as well as every
                        // register.
                        sendBroadcast("refreshAttendanceList");
                        sendBroadcast("refreshAttendanceChart");
                        sendBroadcast("refreshAttendanceRegister");
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("unmarkMultipleLabourAttendance");
                }
            } else {
                handleHttpError(response, "unmarkMultipleLabourAttendance");
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoUnmarkMultipleLabourAttendance> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "unmarkMultipleLabourAttendance : " + t.getMessage());
            dismissProgressDialog();
            if (getActivity() != null) {
                retryNetworkCall("unmarkMultipleLabourAttendance");
            }
        }
    };
}
