/*
 * Loads the DCR dashboard for a date and type from the server and shows it as a list, with a
 * floating menu to create or list DCRs and item taps that open a detail screen. onCreateView
 * inflates the layout and captures the activity. onViewCreated then binds views, registers
 * broadcast receivers and sets today's date, which fires the first fetch. The fetch reads the
 * shared startDate and dcrType fields, and its callback either fills the RecyclerView, shows the
 * empty state, forces a logout or routes through the application's retry, which calls back into
 * onRetryClickListner. The host activity is always cast to ActivityDashboard, which also owns the
 * date field and the filter controls.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRDashboardAgency;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetDCRDashboard;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The two adapters declare the same two-int item click signature, so the one onItemClickListner
 * below serves both the user list and the agency list.
 */
public class FragmentDCRDashboard extends Fragment implements MyApplication.OnRetryClickListner,
        AdapterDCRDashboard.OnItemClickListner, View.OnClickListener, AdapterDCRDashboardAgency.OnItemClickListner {

    /**
     * This is the overlay shown behind the open floating menu, not the fragment's root; the
     * inflated root is parentView.
     */
    private View view;
    private View parentView;
    public FloatingActionButton floatingButtonCreate;
    public FloatingActionButton floatingButtonView;
    public FloatingActionMenu floatingMenuAdd;
    private Activity context;
    private MyApplication mApp;
    ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Holds the date sent to the server: either "yyyy-M-d" built by setDefaultDate, without zero
     * padding, or whatever the activity's startDateDCR holds after a filter apply or reset.
     */
    private String startDate = "";
    private PojoGetDCRDashboard pojoGetDCRDashboard;
    private AdapterDCRDashboard adapterDCRDashboard;
    private AdapterDCRDashboardAgency adapterDCRDashboardAgency;
    private RelativeLayout rlMain,rlNoRecords;
    private RecyclerView rvDCRDashboard;
    private LocalBroadcastManager mBroadcastManager;
    private Calendar calendarStart ;
    private ImageView floatingActionButton;

    // Shows the overlay behind the floating menu while it is open
    private void setOverlayVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Bound by method reference to the activity's apply button, so the View parameter only
     * satisfies OnClickListener. Empty activity values leave the current date and type unchanged,
     * then the spinner is hidden and the list is refetched with the merged filter.
     */
    private void applyFilter(View view) {
        if (!TextUtils.isEmpty(((ActivityDashboard) getActivity()).startDateDCR)) {
            startDate = ((ActivityDashboard) getActivity()).startDateDCR;
        }
        if (!TextUtils.isEmpty(((ActivityDashboard) getActivity()).selectedKharchiType)) {
            dcrType = ((ActivityDashboard) getActivity()).selectedKharchiType;
        }
        ((ActivityDashboard) getActivity()).setDashoardSpinnerGone();
        networkCallGetDcrDashboardData();
    }



    /**
     * Keeps the activity's date but forces the type back to "user" and clears the activity's
     * selection, so a later apply with no new choice does not bring the old type back.
     */
    private void resetFilter(View view) {
        if (!TextUtils.isEmpty(((ActivityDashboard) getActivity()).startDateDCR)) {
            startDate = ((ActivityDashboard) getActivity()).startDateDCR;
        }
        dcrType = "user";
        ((ActivityDashboard) getActivity()).selectedKharchiType = "";
        ((ActivityDashboard) getActivity()).setDashoardSpinnerGone();
        networkCallGetDcrDashboardData();
    }
    /**
     * Must run after onCreateView, since it reads parentView and context. Its last three calls
     * depend on mApp, which is assigned further down this method.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        rvDCRDashboard = parentView.findViewById(R.id.rv_dcr);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        floatingButtonCreate = parentView.findViewById(R.id.floating_button_create);
        floatingButtonView = parentView.findViewById(R.id.floating_button_view);
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);
        view = parentView.findViewById(R.id.view);
        // The overlay starts hidden; from here on only the menu toggle listener shows or hides it.
        view.setVisibility(View.GONE);
        floatingMenuAdd.setClosedOnTouchOutside(true);
        floatingMenuAdd.setOnMenuToggleListener(opened -> {
            setOverlayVisible(opened);
        });
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        floatingButtonView.setImageResource(R.drawable.ic_svg_black_listview);
        floatingButtonCreate.setImageResource(R.drawable.ic_svg_black_attendance_new);
        floatingButtonCreate.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonView.setLabelTextColor(Color.parseColor("#2196F3"));
        // Assigned before setBroadcast and setDefaultDate because both use the application, the
        // second through the network call.
        mApp = (MyApplication) context.getApplicationContext();
        rvDCRDashboard.setLayoutManager(new LinearLayoutManager(context));
        // Receivers are unregistered in onDestroyView, so each view registers them once.
        setBroadcast();
        // A fresh calendar on each view creation, so the default date is the current day at that
        // moment.
        calendarStart = Calendar.getInstance();
        setDefaultDate();
        setLTRLayout();
    }

    /**
     * Hands the action name to the application's retry handling and registers this fragment as its
     * listener, so a retry comes back through onRetryClickListner with the same name.
     */
    private void retryNetworkCall(String actionName) {
        mApp.retryNetworkCall(actionName, context);
        mApp.onRetryClickListner(this);
    }

    private void setBroadcast() {
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // The "changeLanguage" receiver acts only on a changeProject extra. The tab-change
        // receiver is registered on the same manager, and both are removed in onDestroyView.
        IntentFilter intentFilter = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilter);
        IntentFilter dashboardTabChange = new IntentFilter("dashboardTabChange");
        mBroadcastManager.registerReceiver(mReceiverDashboardTabChange, dashboardTabChange);
    }

    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches only when the extra is present and true. The notify call redraws the
            // current adapter at once, before the new response replaces it.
            if (intent.hasExtra("changeProject") &&
                    intent.getBooleanExtra("changeProject", false)) {
                networkCallGetDcrDashboardData();
                if(adapterDCRDashboard != null) {
                    adapterDCRDashboard.notifyDataSetChanged();
                }
            }
        }
    };

    private BroadcastReceiver mReceiverDashboardTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVisible()) {
                int position = intent.getIntExtra("position", 0);
            }
        }
    };

    /**
     * Builds startDate from the calendar, then reparses it with "yyyy-MM-dd". Single-digit month
     * and day such as "-3-9" still parse, because numeric fields accept fewer digits. The result
     * is shown as "dd MMM yyyy" in the activity's date view. It ends by starting the first fetch.
     */
    private void setDefaultDate() {
        calendarStart.add(Calendar.DAY_OF_YEAR, 0);
        startDate = String.valueOf(calendarStart.get(Calendar.YEAR)) + "-" + (calendarStart.get(Calendar.MONTH) + 1) + "-" + calendarStart
                .get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            Date startDate = oldFormat.parse(this.startDate);
            if (startDate != null) {
                String formattedDate = newFormat.format(startDate);
                ((ActivityDashboard) getActivity()).tvDate.setText(formattedDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        networkCallGetDcrDashboardData();
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17. Older devices keep the layout's default
        // direction, and a missing language preference counts as "en".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                // Right-to-left for Arabic; left-to-right for every other language.
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Called after findViews, because it needs the bound buttons and overlay. It also re-points
     * the activity's apply and reset buttons to this fragment each time a view is created.
     */
    private void setListners() {
        floatingButtonCreate.setOnClickListener(this);
        floatingButtonView.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
        view.setOnClickListener(this);
        ((ActivityDashboard) getActivity()).tvDCRApply.setOnClickListener(this::applyFilter);
        ((ActivityDashboard) getActivity()).tvDCRReset.setOnClickListener(this::resetFilter);
    }

    /**
     * A new adapter is built on every successful response. A type of "user", in any case, picks
     * the user adapter, and every other value picks the agency adapter. A null body list or an
     * empty one shows the no-records layout instead.
     */
    private void showRecyclerView() {
        if (pojoGetDCRDashboard != null && pojoGetDCRDashboard.getDetails() != null && pojoGetDCRDashboard.getDetails().size()>0) {
            if (dcrType.equalsIgnoreCase("user")){
                adapterDCRDashboard = new AdapterDCRDashboard(context, pojoGetDCRDashboard.getDetails(),dcrType);
                adapterDCRDashboard.onItemClickListner(this);
                rvDCRDashboard.setAdapter(adapterDCRDashboard);
            }else { adapterDCRDashboardAgency = new AdapterDCRDashboardAgency(context, pojoGetDCRDashboard.getDetails(),dcrType);
                adapterDCRDashboardAgency.onItemClickListner(this);
                rvDCRDashboard.setAdapter(adapterDCRDashboardAgency);
            }
            rvDCRDashboard.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
        } else {
            rvDCRDashboard.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundleDate ;

        // Views are matched by identity. Create passes DCR_STATUS "Create" to the details screen,
        // and the list button passes empty month and year to the pending list. Both first retitle
        // the toolbar.
        if (v == floatingButtonCreate) {
             bundleDate = new Bundle();
            bundleDate.putString("DCR_STATUS","Create");
            Fragment fragment = new FragmentDCRDetails();
            if (getActivity() != null) {
                fragment.setArguments(bundleDate);
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.daily_contruction_report));

                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (v == floatingButtonView) {
            Fragment fragment = new FragmentDCRPendingList();
            Bundle bundle = new Bundle();
            bundle.putString("selectMonth","");
            bundle.putString("selectYear","");
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.daily_contruction_report));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (v == view) {
            // A tap on the overlay closes the menu without animation. The main button toggles it
            // with animation, and the toggle listener then keeps the overlay in step.
            floatingMenuAdd.close(false);
        }else if (v == floatingActionButton){
            floatingMenuAdd.toggle(true);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is captured here, so it stays null until the view is first created, and every
        // later use relies on this order.
        parentView = inflater.inflate(R.layout.layout_dcrdashboard, container, false);
        context = getActivity();
        Gson gson = new Gson();
        // Plugin ids are stored as JSON in preferences. A null parse result falls back to an empty
        // list.
        PojoPluginIds pojoPluginIds = gson.fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        pluginIds = pojoPluginIds != null ? pojoPluginIds.getPluginIds() : new ArrayList<>();
        return parentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null manager means findViews never ran for this view, so there is nothing to
        // unregister.
        if (mBroadcastManager != null) {
            if (mReceiverChangeLanguage != null) {
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            }

            if (mReceiverDashboardTabChange != null) {
                mBroadcastManager.unregisterReceiver(mReceiverDashboardTabChange);
            }
        }
    }

    @Override
    public void onItemClickListner(int position,int position1) {
        // position indexes a group in getDetails and position1 an entry in that group's
        // getDcrDetails. The chosen entry goes to the detail screen as JSON under "dcrListItem".
        PojoGetDCRDashboard.DCRDetail dcrDetail = pojoGetDCRDashboard.getDetails().get(position).getDcrDetails().get(position1);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("dcrListItem", gson.toJson(dcrDetail));
        Fragment fragment = new FragmentWIDDetails();
        if(getActivity() != null) {
            fragment.setArguments(bundle);
            ((ActivityDashboard)getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.work_inspection_detail));
            ((ActivityDashboard)getActivity()).addFragment(fragment, true, true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's dashboard filter is shown again whenever this fragment resumes, as well
        // as on view creation.
        if(getActivity() != null){
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRetryClickListner(String actionName) {
        // Only "getDcrDashboardData" is handled; any other action name is ignored.
        switch (actionName) {
            case "getDcrDashboardData":
                networkCallGetDcrDashboardData();
                break;
        }
    }

    /**
     * Stores a non-null body before checking its status, so later item clicks index into the
     * latest response. A status of 1 shows the list. Any other status shows the empty state with
     * the server message, or a generic one when that message is empty.
     */
    private Callback<PojoGetDCRDashboard> mCallbackGetDcrDashboardData = new Callback<PojoGetDCRDashboard>() {
        @Override
        public void onResponse(@NotNull Call<PojoGetDCRDashboard> call, @NotNull Response<PojoGetDCRDashboard> response)  {
            if (response.isSuccessful()) {
                PojoGetDCRDashboard body = response.body();
                if (body != null) {
                    pojoGetDCRDashboard = body;
                    if (pojoGetDCRDashboard.getStatus() == 1) {
                        showRecyclerView();
                    } else {
                        rvDCRDashboard.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoGetDCRDashboard.getMessage()) ? pojoGetDCRDashboard.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no body is retried, not treated as empty.
                    retryNetworkCall("getDcrDashboardData");
                }
            } else {
                try {
                    // Force logout runs only when the code matches both the unauthorized constant
                    // and 401. Any code other than the constant goes to retry.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getDcrDashboardData");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoGetDCRDashboard> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getDcrDashboardData : " + t.getMessage());
            // Transport failures are logged and retried through the same action name as the other
            // failure paths.
            retryNetworkCall("getDcrDashboardData");
        }
    };
    /**
     * The request's type parameter, starting as "user". The filter methods change it, and it also
     * picks the adapter in showRecyclerView.
     */
    private String dcrType = "user";
    /**
     * Missing company, user or project ids are sent as "0", and the fourth argument is always
     * empty. Offline, it shows a snackbar and enqueues nothing, so no retry is scheduled.
     */
    public void networkCallGetDcrDashboardData() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface().getDCRDashboardData(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0"),"",
                    dcrType,startDate)
                    .enqueue(mCallbackGetDcrDashboardData);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getActivity() != null){
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
        }
        // findViews must come first, because setListners attaches to the views it binds and relies
        // on mApp and context being set.
        findViews();
        setListners();
    }
}
