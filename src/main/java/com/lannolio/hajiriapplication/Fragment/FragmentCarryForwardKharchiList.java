/*
 * Shows one month of kharchi entries with their credit, debit, running total and carry-forward
 * balance, and lets the user step between months, refresh, and open or add entries. onViewCreated
 * runs findViews, which sets the month to the current one, registers three local broadcast
 * receivers and, when a notification payload of type Kharchi is passed, fetches that entry's
 * details. Each network call enqueues a Retrofit callback that dismisses the loader, hands a
 * successful body to the UI, forces logout on 401 and otherwise asks MyApplication for a retry
 * prompt, whose answer returns through onRetryClickListner by type string. The calander, year and
 * month fields and supervisorIds together form the query state sent with every list request. The
 * floating menu offers add actions according to plugin ids read from preferences in onCreateView,
 * which must run before findViews uses them.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListSupervisor;
import com.lannolio.hajiriapplication.Adapter.AdapterMenuKharchiAdmin;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoDownlineReportingUser;
import com.lannolio.hajiriapplication.Pojo.PojoGetKharachiList;
import com.lannolio.hajiriapplication.Pojo.PojoKharchiDetails;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCarryForwardKharchiList extends Fragment implements View.OnClickListener
        , MyApplication.OnRetryClickListner, AdapterMenuKharchiAdmin.OnItemClickListner {

    private static final String TAG = FragmentCarryForwardKharchiList.class.getSimpleName();
    // initialize primitive instance variables
    private int year = 0;   // to save year for calendar
    /**
     * Zero-based month as returned by Calendar.MONTH; it is sent as month + 1, so January (0) goes
     * out as "1". It must stay in step with calander and year, which every month change updates
     * together.
     */
    private int month = 0;  // to save month for calnedar
    /**
     * When false, list fetches run without the blocking progress dialog; swipe refresh and the two
     * refresh broadcasts set it false, while month navigation and the first load set it true. It
     * is not reset after a fetch, so the last setter also decides retries and filter fetches.
     */
    private boolean isToShowLoader = true;   // boolean to check whether to show loader or not
    /**
     * Holds the month being shown; findViews sets it to the current date, arguments can pin it to
     * day 1 of a given month, and navigation moves it by whole months. tvMonth, showHideNext and
     * the request all read it.
     */
    private Calendar calander;
    private final Handler scannerHandler = new Handler();
    /**
     * Kept so onDestroyView can remove exactly this pending runnable; null means nothing is
     * pending.
     */
    private Runnable scannerRunnable;

    // declare TextViewSFProRegular instance variables
    private TextViewSFProRegular tvCreditLabel, tvCarryForward, tvDebitLabel, tvMonth;

    // declare TextViewSFProBold instance variables
    private TextViewSFProBold tvCarryForwardAmount;

    // declare TextViewSFProSemiBold instance variables
    private TextViewSFProSemiBold tvTotal, tvCredit, tvNoRecords, tvDebit, tvViewMore;

    // declare RecyclerView instance variables
    private RecyclerView rvKharchi;

    // declare Dialog instance variables
    private Dialog dialogFilter; // Dialog to show filter list
    private Dialog dialogViewDetails;

    // declare instance variables
    private Activity context;
    /**
     * Root inflated in onCreateView; findViews looks every view up from it, so findViews must not
     * run before onCreateView.
     */
    private View parentView;
    /**
     * Created in findViews; the show helper and the dialog part of the dismiss helper check it for
     * null.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced with a new adapter on every successful non-empty list response rather than updated
     * in place.
     */
    private AdapterMenuKharchiAdmin adapterMenuKharchi;
    private SwipeRefreshLayout srlKharchi;
    private RelativeLayout rlMain, llPreviousEntry, rlNoRecords;
    /**
     * Overlay shown while the floating menu is open; tapping it closes the menu through onClick.
     */
    private View view;

    // declare AppCompatImageView instance variables
    private AppCompatImageView aciPreviousMonth, aciNextMonth, aciNoRecords;

    // declare LinearLayout instance variables
    private LinearLayout llPrevious, llNext, llSelectDate;

    // declare FloatingActionMenu instance variables
    private FloatingActionMenu floatingMenuAdd;

    // declare floatingActionButtons
    private FloatingActionButton floatingButtonAddKharchi, floatingButtonAddPayment;

    // declare AdapterAddMaterialEntryListSupervisor instance variables
    private AdapterAddMaterialEntryListSupervisor adapterListSupervisor;

    // declare PojoDownlineReportingUser instance variables
    private PojoDownlineReportingUser pojoDownlineReportingUser;

    // declare PojoGetKharachiList instance variables
    private PojoGetKharachiList mPojoGetKharachiList;

    // declare MyApplication instance variables
    private MyApplication mApp;

    // declare CheckBox instance variables
    private CheckBox checkboxAll;

    // declare LocalBroadCastManager instance variables
    private LocalBroadcastManager mBroadcastManager;

    // declare NotificationHelper instance variables
    private NotificationHelper notificationHelper;

    // initialize ArrayList instance variables
    private ArrayList<String> pluginIds = new ArrayList<>();

    /**
     * Supervisor filter sent with every list request; starts as "alluser", is replaced by the
     * chosen supervisor's user id from the filter dialog, or by the "supervisorIds" argument in
     * onViewCreated.
     */
    String supervisorIds = "alluser", categoryIds;

    /**
     * callback instance variable for get kharchi details API
     */
    private Callback<PojoKharchiDetails> mCallbackKharchiDetails = new Callback<PojoKharchiDetails>() {
        // Opens the entry named by a notification: on status 1 it serialises the details to JSON
        // and pushes FragmentAddKharchiAdminDetailsNoti, passing position 2 when the entry's own
        // status is "1" and 1 otherwise. A body with any other status is ignored without a
        // message; a null body or a non-unauthorized error asks for a retry under
        // "getKharchiDetails", which onRetryClickListner maps back to
        // networkCallGetKharchiDetails.
        @Override
        public void onResponse(@NotNull Call<PojoKharchiDetails> call, @NotNull Response<PojoKharchiDetails> response) {
            // Runs first so the swipe spinner and dialog close on every branch below, including
            // the retry paths.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoKharchiDetails pojoKharchiDetails = response.body();
                if (pojoKharchiDetails != null) {
                    if (pojoKharchiDetails.getStatus() == 1) {
                        // The fragment may be detached by the time the response lands; without an
                        // activity the dashboard cannot host the new fragment, so the result is
                        // dropped.
                        if (getActivity() != null) {

                            Fragment fragment = new FragmentAddKharchiAdminDetailsNoti();
                            Bundle bundle = new Bundle();
                            bundle.putString("kharachiDetail", new Gson().toJson(pojoKharchiDetails.getDetails()));
                            if (pojoKharchiDetails.getDetails().getStatus().equalsIgnoreCase("1")) {
                                bundle.putInt("position", 2);
                            } else {
                                bundle.putInt("position", 1);
                            }
                            fragment.setArguments(bundle);
                            if (getActivity() != null) {
                                ((ActivityDashboard) getActivity()).showKharchiDetails();
                                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                            }
                        }
                    }
                } else {
                    retryNetworkCall("getKharchiDetails");
                }
            } else {
                try {
                    // Any error code other than the unauthorized one is retried; an unauthorized
                    // 401 ends the session through doForceLogout instead of retrying.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getKharchiDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoKharchiDetails> call, @NotNull Throwable t) {
            // Transport failures, where no HTTP response exists at all, log the message under the
            // OkHttp tag and go straight to the retry prompt.
            Logger.printLog("OkHttp", "getKharchiDetails" + " : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getKharchiDetails");
        }
    };

    /**
     * callback instance variable for get kharchi list API
     */
    private Callback<PojoGetKharachiList> mCallbackGetKharachiList = new Callback<PojoGetKharachiList>() {
        // On status 1 the body replaces mPojoGetKharachiList and setData redraws the list and
        // totals; for every other outcome the previous data stays on screen. A non-1 status shows
        // the server message, or the generic error text when the message is empty, for three
        // seconds.
        @Override
        public void onResponse(@NonNull Call<PojoGetKharachiList> call,
                               @NonNull Response<PojoGetKharachiList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetKharachiList pojoGetKharachiList = response.body();
                if (pojoGetKharachiList != null) {
                    if (pojoGetKharachiList.getStatus() == 1) {

                        mPojoGetKharachiList = pojoGetKharachiList;

                        setData();
                    } else {
                        String message;
                        if (!TextUtils.isEmpty(pojoGetKharachiList.getMessage())) {
                            message = pojoGetKharachiList.getMessage();
                        } else {
                            message = getResources().getString(R.string.text_something_went_wrong);
                        }
                        Util.showSnackBar(rlMain, message, "error",
                                context, 3000);
                    }
                } else {
                    // A successful HTTP reply with no body is treated like a failure and retried.
                    retryNetworkCall("getKharachiList");
                }
            } else {
                try {
                    // Retried under "getKharachiList", which re-runs the fetch with the current
                    // month and supervisor filter; 401 forces logout.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getKharachiList");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoGetKharachiList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getKharachiList" + " : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getKharachiList");
        }
    };

    /**
     * Broadcast to refresh kharachi list
     */
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        // Reloads in the background, without the loader, for the month and supervisor filter
        // currently held.
        @Override
        public void onReceive(Context context, Intent intent) {
            isToShowLoader = false;
            networkCallGetKharachiList();
        }
    };

    /**
     * Broadcast to call API when change language
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when the intent carries changeProject set to true; a changeLanguage
            // broadcast without it leaves the list as is.
            if (intent.hasExtra("changeProject")) {
                if (intent.getBooleanExtra("changeProject", false)) {
                    isToShowLoader = false;
                    networkCallGetKharachiList();
                }
            }
        }
    };

    /**
     * Broadcast to hide fab
     */
    private BroadcastReceiver mReceiverHideFab = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes without animation so the menu disappears at once when another screen asks for
            // it.
            floatingMenuAdd.close(false);
        }
    };

    /**
     * callback instance variable for get downline reporting user API
     */
    private Callback<PojoDownlineReportingUser> mCallbackGetDownlineReportingUser = new Callback<PojoDownlineReportingUser>() {
        // The body is stored in pojoDownlineReportingUser before its status is checked, so a non-1
        // reply still becomes the filter source and a null body leaves the field null until a
        // retry succeeds. A status other than 1 shows a message; a success changes nothing on
        // screen and only feeds the filter dialog and reset handler.
        @Override
        public void onResponse(@NonNull Call<PojoDownlineReportingUser> call,
                               @NonNull Response<PojoDownlineReportingUser> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDownlineReportingUser = response.body();
                if (pojoDownlineReportingUser != null) {
                    if (pojoDownlineReportingUser.getStatus() != 1) {
                        String message;
                        message = pojoDownlineReportingUser != null ?
                                !TextUtils.isEmpty(pojoDownlineReportingUser.getMessage()) ?
                                        pojoDownlineReportingUser.getMessage() : context.getResources().getString(R.string.text_something_went_wrong)
                                : context.getResources().getString(R.string.text_something_went_wrong);
                        Util.showSnackBar(rlMain, message, "error",
                                context, 3000);
                    }
                } else {
                    retryNetworkCall("getDownlineReportingUser");
                }
            } else {
                try {
                    // Same split as the other callbacks: other error codes are retried under
                    // "getDownlineReportingUser", 401 forces logout.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getDownlineReportingUser");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDownlineReportingUser> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDownlineReportingUser" + " : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDownlineReportingUser");
        }
    };

    /**
     * Re-initialises the scanner against the hosting activity; it is posted from onCreateView
     * after the scanner was uninitialised there.
     */
    private void startScanner(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    /**
     * Network call to refresh kharachi list
     */
    private void refreshKharachiList() {
        // Used by pull-to-refresh; the swipe spinner already shows progress, so the dialog is
        // suppressed.
        isToShowLoader = false;
        networkCallGetKharachiList();
    }

    /**
     * dismiss progress dialog
     */
    private void dismissProgressDialog() {
        // Also stops the swipe-to-refresh spinner, which the callbacks rely on since they call
        // only this method; srlKharchi is dereferenced without a check, so this needs findViews to
        // have run.
        srlKharchi.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * this method is used to set view visible or gone when the menu is toggled
     *
     * @param isVisible is to check weather to show menu item list or not
     */
    private void setViewVisible(boolean isVisible) {
        // Driven by the menu toggle listener so the overlay is visible exactly while the menu is
        // open.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * initialize view elements
     */
    private void findViews() {
        // Besides binding views, it does one-time setup whose order matters: mApp and
        // progressDialog are created before the receivers are registered, the calendar is set to
        // today before showHideNext reads it, and the details fetch uses mApp, so it comes last.
        // Called from onViewCreated.
        rlMain = parentView.findViewById(R.id.rl_main);
        rvKharchi = parentView.findViewById(R.id.rv_kharchi);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        llPreviousEntry = parentView.findViewById(R.id.ll_previous_entry);
        aciNoRecords = parentView.findViewById(R.id.aci_no_records);
        tvNoRecords = parentView.findViewById(R.id.tv_no_records);
        tvCreditLabel = parentView.findViewById(R.id.tv_credit_label);
        tvCredit = parentView.findViewById(R.id.tv_credit);
        tvViewMore = parentView.findViewById(R.id.tv_viewMore);
        tvDebitLabel = parentView.findViewById(R.id.tv_debit_label);
        tvMonth = parentView.findViewById(R.id.tv_month);
        tvDebit = parentView.findViewById(R.id.tv_debit);
        tvTotal = parentView.findViewById(R.id.tv_total);
        tvCarryForward = parentView.findViewById(R.id.tv_carryforward);
        tvCarryForwardAmount = parentView.findViewById(R.id.tv_carryforward_amount);
        llPrevious = parentView.findViewById(R.id.ll_previous);
        llNext = parentView.findViewById(R.id.ll_next);
        llSelectDate = parentView.findViewById(R.id.ll_select_date);
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        floatingButtonAddKharchi = parentView.findViewById(R.id.floating_button_add_kharchi);
        floatingButtonAddPayment = parentView.findViewById(R.id.floating_button_add_payment);
        srlKharchi = parentView.findViewById(R.id.srl_kharchi);
        view = parentView.findViewById(R.id.view);
        aciPreviousMonth = parentView.findViewById(R.id.aci_previous_month);
        aciNextMonth = parentView.findViewById(R.id.aci_next_month);
        //Add underline text
        SpannableString content = new SpannableString("View entries");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvViewMore.setText(content);

        // Starts hidden; the plugin check below decides whether the menu is shown.
        floatingMenuAdd.setClosedOnTouchOutside(true);
        floatingMenuAdd.setVisibility(View.GONE);
        tvViewMore.setVisibility(View.GONE);
        llPreviousEntry.setVisibility(View.GONE);

        llSelectDate.setVisibility(View.GONE);
        view.setVisibility(View.GONE);

        // Marks the kharchi item as selected in the dashboard menu; skipped when the fragment is
        // detached.
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).setKharchiMenuSelected();
        }

        floatingButtonAddKharchi.setImageResource(R.drawable.ic_svg_selected_kharchi_new);
        floatingButtonAddPayment.setImageResource(R.drawable.ic_svg_selected_payment_new);

        floatingButtonAddKharchi.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonAddPayment.setLabelTextColor(Color.parseColor("#2196F3"));
        // validate whether to show or hide floating action menu based on plugin ids
        if (pluginIds.contains("7") ||
                pluginIds.contains("11")) {
            floatingMenuAdd.showMenu(false);
            // Plugin 7 enables adding kharchi; plugin 11 enables adding payment only when the
            // login_as preference is admin. So with plugin 11 alone and a non-admin login the menu
            // is shown with both buttons hidden.
            if (pluginIds.contains("7")) {
                floatingButtonAddKharchi.setVisibility(View.VISIBLE);
            } else {
                floatingButtonAddKharchi.setVisibility(View.GONE);
            }
            if (pluginIds.contains("11") && PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                floatingButtonAddPayment.setVisibility(View.VISIBLE);
            } else {
                floatingButtonAddPayment.setVisibility(View.GONE);
            }
        } else {
            floatingMenuAdd.hideMenu(false);

        }
        // detect click event of main layout of fragment to hide keyboard
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // set refresh color scheme
        srlKharchi.setColorSchemeResources(R.color.colorPrimary);

        // initialize recyclerview
        rvKharchi.setLayoutManager(new LinearLayoutManager(context));

        // initialize Application class instance
        mApp = (MyApplication) context.getApplicationContext();

        // initialize ProgressDialog
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only
        // dismissProgressDialog closes it.
        progressDialog.setCancelable(false);

        // get calendar instance
        calander = Calendar.getInstance();

        // get year
        year = calander.get(Calendar.YEAR);

        // get month
        month = calander.get(Calendar.MONTH);

        // set button state
        showHideNext();

        // initialize and register local broadcast
        IntentFilter intentFilterRefreshEntries = new IntentFilter("refreshKharchiList");
        // Receivers go to the application's shared local broadcast manager and are unregistered in
        // onDestroy, not in onDestroyView.
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, intentFilterRefreshEntries);

        // broadcast to refresh data on change language
        IntentFilter intentFilterChangeLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilterChangeLanguage);

        // broadcast to hide fab
        IntentFilter intentFilterHideFab = new IntentFilter("hideFab");
        mBroadcastManager.registerReceiver(mReceiverHideFab, intentFilterHideFab);
        // validate whether network call of kharachi details has to call or not
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("response"))) {
            // The "response" argument is a notification payload; only type "Kharchi" triggers a
            // details fetch, and networkCallGetKharchiDetails later reads the kharchi id from
            // notificationHelper.
            notificationHelper = new Gson().fromJson(getArguments().getString("response"), NotificationHelper.class);
            if (notificationHelper != null) {
                if (notificationHelper.getType().equalsIgnoreCase("Kharchi")) {
                    // network call to get kharahi details
                    networkCallGetKharchiDetails();
                }
            }
        }

        // method to set rtl layout
        setLTRLayout();
    }

    /**
     * method to handle apply filter click
     */
    private void onApplyFilterClick(View view) {
        // The choice is already in supervisorIds from onSupervisorSelected, so applying only
        // re-fetches and closes the dialog; whether the loader shows follows whatever
        // isToShowLoader last held.
        networkCallGetKharachiList();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    /**
     * handle click of select reset button inside filter dialog
     */
    private void onResetFilterClick(View view) {
        // Selects only the first supervisor and uses its id as the filter; with an empty list
        // supervisorIds keeps its old value. Needs pojoDownlineReportingUser and its supervisor
        // list to be non-null. It then updates the select-all box and the dialog list before
        // re-fetching.
        for (int i = 0; i < pojoDownlineReportingUser.getSupervisors().size(); i++) {

            PojoDownlineReportingUser.Supervisor supervisor = pojoDownlineReportingUser.getSupervisors().get(i);
            if (i == 0) {
                supervisor.setSelected(true);
                supervisorIds = pojoDownlineReportingUser.getSupervisors().get(i).getUserId();
            } else {
                supervisor.setSelected(false);
            }
        }
        setAllChecked();
        if (adapterListSupervisor != null)
            adapterListSupervisor.notifyDataSetChanged();
        networkCallGetKharachiList();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    /**
     * Single choice: marks only the tapped position selected and clears the rest, so tapping
     * position 2 in a list of four leaves exactly index 2 selected and sets supervisorIds to its
     * user id. Nothing is fetched until apply.
     */
    private void onSupervisorSelected(List<PojoDownlineReportingUser.Supervisor> list, int pos, AdapterAddMaterialEntryListSupervisor adapterEntryList) {

        for (int i = 0; i < list.size(); i++) {

            PojoDownlineReportingUser.Supervisor supervisor = list.get(i);
            if (i == pos) {
                supervisorIds = supervisor.getUserId();
                list.get(i).setSelected(true);
            } else {
                supervisor.setSelected(false);
            }
        }
        adapterEntryList.notifyDataSetChanged();
    }

    /**
     * network call to get downline reporting user
     */
    private void networkCallGetDownlineReportingUser() {
        // Requests the supervisors reporting to the current user for the project with the fixed
        // type "payment"; preference ids fall back to "0" when missing. Offline it only shows a
        // snackbar and schedules no retry.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().getDownlineReportingUser(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), "payment")
                    .enqueue(mCallbackGetDownlineReportingUser);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * network call to get kharachi list
     */
    private void networkCallGetKharachiList() {
        // Updates the month title and carry-forward label before the connectivity check, so they
        // change even offline. Month names use Locale.ENGLISH whatever the app language is.
        SimpleDateFormat df1 = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        SimpleDateFormat df2 = new SimpleDateFormat("MMM", Locale.ENGLISH);
        String selectedMonthYear = df1.format(calander.getTime());
        String selectedMonth = df2.format(calander.getTime());
        tvMonth.setText(selectedMonthYear);
        tvCarryForward.setText("Carry forward entries amount for " + selectedMonth + " "+year + " is");
        if (NetworkUtils.checkConnectivity(context)) {
            if (isToShowLoader) {
                showProgressDialog();
            }

            mApp.getRetroFitInterface().getKharachiList(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), String.valueOf(month + 1),
                    PrefHelper.getString("project_id", "0"), String.valueOf(year),
                    supervisorIds, categoryIds, 1, 2)
                    .enqueue(mCallbackGetKharachiList);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * network call to get kharchi details
     */
    private void networkCallGetKharchiDetails() {
        // Uses the kharchi id from the notification payload, so it needs notificationHelper set by
        // findViews; unlike the list call it shows no loader.
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface().getKharchiDetails(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"),
                    notificationHelper.getKharchiId()).enqueue(mCallbackKharchiDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * show retry api fialure dialog when netwrok call fails
     */
    private void retryNetworkCall(String type) {
        // Asks MyApplication to show its retry prompt for this type and registers this fragment as
        // the listener, so the user's retry returns to onRetryClickListner with the same string.
        mApp.retryNetworkCall(type, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * check the select all checkbox when every supervisor is selected
     */
    private void setAllChecked() {
        // Starts true and clears on the first unselected supervisor, so an empty list counts as
        // all selected. The checkbox exists only after showFilterDialog has run, hence the null
        // check.
        boolean isAllChecked = true;
        for (int i = 0; i < pojoDownlineReportingUser.getSupervisors().size(); i++) {
            PojoDownlineReportingUser.Supervisor supervisor = pojoDownlineReportingUser.getSupervisors().get(i);
            if (!supervisor.isSelected()) {
                isAllChecked = false;
                break;
            }
        }

        if (checkboxAll != null) {
            checkboxAll.setChecked(isAllChecked);
        }
    }

    /**
     * method to update ui on getting success response
     */
    private void setData() {
        // Entries go to a new adapter when there is at least one; otherwise the list area is
        // swapped for the no-records view. Totals below are still written for an empty month.
        if (mPojoGetKharachiList != null && mPojoGetKharachiList.getKharachiDetails() != null
                && mPojoGetKharachiList.getKharachiDetails().size() > 0) {
            adapterMenuKharchi = new AdapterMenuKharchiAdmin(context, mPojoGetKharachiList.getKharachiDetails());
            adapterMenuKharchi.onItemClickListner(this);
            rvKharchi.setAdapter(adapterMenuKharchi);
            srlKharchi.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
        } else {
            srlKharchi.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);

        }
        if (mPojoGetKharachiList != null) {
            // The currency preference is passed through Html.fromHtml, so HTML entities in it are
            // decoded to their characters before display.
            String symbol = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
            // Both the credit shown and the total include the carried-forward balance. With credit
            // 1000, debit 400 and carry forward 200, credit shows 1200.0 and total 1000 - 400 +
            // 200 = 800.0, with the trailing .0 from printing a double.
            double mCredit = mPojoGetKharachiList.getTotalCredit() + mPojoGetKharachiList.getCarryForwardBalance();
            double mTotal = mPojoGetKharachiList.getTotalCredit() - mPojoGetKharachiList.getTotalDebit() +
                    mPojoGetKharachiList.getCarryForwardBalance();
            tvCarryForwardAmount.setText(" "+symbol + " " + mPojoGetKharachiList.getCarryForwardBalance()+" /-");


            String strCredit = " " + symbol + " " + mCredit;
            String strDebit = " " + symbol + " " + mPojoGetKharachiList.getTotalDebit();
            String strTotal = " " + symbol + " " + mTotal;

            tvCredit.setText(strCredit);
            tvDebit.setText(strDebit);
            tvTotal.setText(strTotal);
        }
    }

    /**
     * method to set rtl layout
     */
    private void setLTRLayout() {
        // Arabic ("ar") switches the main layout to right-to-left and mirrors the month arrows by
        // rotating them 180 degrees around Y; any other language restores left-to-right. Layout
        // direction needs API 17, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en")
                    .equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                aciPreviousMonth.setRotationY(180);
                aciNextMonth.setRotationY(180);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                aciPreviousMonth.setRotationY(0);
                aciNextMonth.setRotationY(0);
            }
        }
    }

    /**
     * set click listners
     */
    private void setListners() {
        // Month and add clicks go through onClick; pull-to-refresh reloads without the dialog, and
        // the menu toggle shows or hides the overlay to match.
        floatingButtonAddKharchi.setOnClickListener(this);
        floatingButtonAddPayment.setOnClickListener(this);
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        tvViewMore.setOnClickListener(this);
        view.setOnClickListener(this);
        srlKharchi.setOnRefreshListener(() -> {
            refreshKharachiList();
        });

        floatingMenuAdd.setOnMenuToggleListener(opened -> {
            setViewVisible(opened);
        });
    }

    /**
     * show filter dialog
     */
    private void showFilterDialog() {
        // Builds a new dialog on each call, reassigning the shared checkboxAll field and replacing
        // adapterListSupervisor. Needs pojoDownlineReportingUser to be non-null. Select-all, the
        // search box and the divider start hidden; the search icon swaps the header for the search
        // field.
        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_category_filter_list_by_agency);
        TextViewSFProSemiBold tvTitle = dialogFilter.findViewById(R.id.tv_title);
        TextViewSFProSemiBold tvTitleSelect = dialogFilter.findViewById(R.id.tv_title_select);
        View view = dialogFilter.findViewById(R.id.view);
        RecyclerView rvList = dialogFilter.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogFilter.findViewById(R.id.edt_search);
        LinearLayout llHeader = dialogFilter.findViewById(R.id.ll_header);
        LinearLayout llSelectAll = dialogFilter.findViewById(R.id.ll_select_all);
        AppCompatImageView aciSearch = dialogFilter.findViewById(R.id.aci_search);
        checkboxAll = dialogFilter.findViewById(R.id.checkbox);
        checkboxAll.setVisibility(View.GONE);
        llSelectAll.setVisibility(View.GONE);
        tvTitleSelect.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        TextViewSFProRegular tvNoRecords = dialogFilter.findViewById(R.id.tv_no_records);
        TextView tvApplyFilter = dialogFilter.findViewById(R.id.tv_apply_filter);
        TextView tvReset = dialogFilter.findViewById(R.id.tv_reset);
        LinearLayout llFooter = dialogFilter.findViewById(R.id.ll_footer);

        // set on click listner for apply filter button
        tvApplyFilter.setOnClickListener(this::onApplyFilterClick);
        tvReset.setOnClickListener(this::onResetFilterClick);

        edtSearch.setVisibility(View.GONE);
        llHeader.setVisibility(View.VISIBLE);
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        });
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left,
                // top, right, bottom. A touch within that drawable's width from the right edge
                // counts as tapping it: for a 300 px field and a 40 px icon, any x of 260 or more
                // clears and hides the search.
                final int DRAWABLE_RIGHT = 2;

                // clear and hide search when the right drawable is touched
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT]
                            .getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llHeader.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rvList);
                    }
                }
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement work as usual.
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
                // Each text change filters the supervisor list through the adapter's own filter.
                if (adapterListSupervisor != null)
                    adapterListSupervisor.getFilter().filter(s.toString());
            }
        });
        tvTitle.setText(context.getResources().getString(R.string.text_select_users));
        rvList.setLayoutManager(new LinearLayoutManager(context));
        if (pojoDownlineReportingUser.getSupervisors() != null) {
            // The list is fetched again as soon as the dialog opens, using the filter as it stood
            // before any new choice.
            networkCallGetKharachiList();
            adapterListSupervisor = new AdapterAddMaterialEntryListSupervisor(
                    context, pojoDownlineReportingUser.getSupervisors(), rvList, tvNoRecords);
            adapterListSupervisor.onSuperviorClickListner((userList, position, adapterEntryList) -> {
                onSupervisorSelected(userList, position, adapterEntryList);
            });
            // The recycler gets the adapter only when there is at least one supervisor.
            if (pojoDownlineReportingUser.getSupervisors().size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                rvList.setAdapter(adapterListSupervisor);
            }
        }
        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }

    /**
     * Compares months, not instants: both dates are formatted to "MMMM yyyy" and parsed back,
     * which drops day and time. Next is made INVISIBLE, keeping its space so the row does not
     * shift, when the shown month is the current month or later; after pressing previous once it
     * shows again, and stepping forward to the current month hides it.
     */
    private void showHideNext() {
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        String selectedMonth = format.format(calander.getTime());
        Calendar cal = Calendar.getInstance();
        String currentMonth = format.format(cal.getTime());
        try {
            Date date1 = format.parse(selectedMonth);
            Date date2 = format.parse(currentMonth);
            if (date2.compareTo(date1) <= 0) {
                llNext.setVisibility(View.INVISIBLE);
            } else {
                llNext.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * show progress dialog
     */
    private void showProgressDialog() {
        // Skips show when the dialog is already visible, so overlapping requests do not stack
        // dialogs.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Every branch closes the floating menu first. The add-kharchi button opens a blank details
     * form with position 0 and an empty kharchiDetail; the payment button opens
     * FragmentAddKharchiAdmin without arguments.
     */
    @Override
    public void onClick(View view) {
        if (view == floatingButtonAddKharchi) {
            floatingMenuAdd.close(false);
            Fragment fragment = new FragmentAddKharchiAdminDetails();
            Bundle bundle = new Bundle();
            bundle.putInt("position", 0);
            bundle.putString("kharachiDetail", "");
            fragment.setArguments(bundle);
            if (getActivity() == null) {
                return;
            }

            ((ActivityDashboard) getActivity()).showKharchiDetails();
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (view == floatingButtonAddPayment) {
            floatingMenuAdd.close(false);
            Fragment fragment = new FragmentAddKharchiAdmin();
            if (getActivity() == null) {
                return;
            }
            ((ActivityDashboard) getActivity()).showKharchiDetails();
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (view == llPrevious) {
            floatingMenuAdd.close(false);
            // Calendar.add rolls the year: month 0 (January) minus one gives month 11 of the
            // previous year, and year and month are reread from the calendar so all three agree.
            calander.add(Calendar.MONTH, -1);
            year = calander.get(Calendar.YEAR);
            month = calander.get(Calendar.MONTH);
            showHideNext();
            SimpleDateFormat df1 = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String selectedMonthYear = df1.format(calander.getTime());
            tvMonth.setText(selectedMonthYear);
            // Explicit navigation shows the loader, undoing a background refresh's false.
            isToShowLoader = true;
            networkCallGetKharachiList();
        } else if (view == llNext) {
            floatingMenuAdd.close(false);
            calander.add(Calendar.MONTH, 1);
            year = calander.get(Calendar.YEAR);
            month = calander.get(Calendar.MONTH);
            showHideNext();
            SimpleDateFormat df1 = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String selectedMonthYear = df1.format(calander.getTime());
            tvMonth.setText(selectedMonthYear);
            isToShowLoader = true;
            networkCallGetKharachiList();
        } else if (view == this.view) {
            // The overlay tap only closes the menu.
            floatingMenuAdd.close(false);
        }
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_menu_kharchi, container, false);

        // Plugin ids are parsed here because findViews, called later from onViewCreated, sets up
        // the floating menu from them.
        pluginIds = new Gson().fromJson(
                PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class)
                .getPluginIds();
        if (getActivity() != null) {
            context = getActivity();
            MyApplication application = (MyApplication) context.getApplicationContext();

            application.UnInitScanner();
            // The scanner is shut down now and started again after 5000 ms, unless the view is
            // destroyed first. The Handler binds to the main looper it is created on.
            scannerRunnable = () -> startScanner(application);
            scannerHandler.postDelayed(scannerRunnable, 5000);
        }
        return parentView;
    }

    @Override
    public void onDestroyView() {
        // Removes the pending scanner restart so it cannot run after the view is gone; the
        // broadcast receivers stay registered until onDestroy.
        if (scannerRunnable != null) {
            scannerHandler.removeCallbacks(scannerRunnable);
            scannerRunnable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The receivers were registered in findViews; each is unregistered from the same manager
        // instance.
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverRefresh != null) {
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            }
            if (mReceiverChangeLanguage != null) {
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            }
            if (mReceiverHideFab != null) {
                mBroadcastManager.unregisterReceiver(mReceiverHideFab);
            }
        }
    }

    @Override
    public void onItemClickListner(int pos) {
        // pos indexes the list in mPojoGetKharachiList, the same list given to the current
        // adapter. The opened form gets position 2 for entries with status "1" and 1 otherwise, as
        // on the notification path, but uses FragmentAddKharchiAdminDetails.
        if (getActivity() != null) {
            Fragment fragment = new FragmentAddKharchiAdminDetails();
            Bundle bundle = new Bundle();
            bundle.putString("kharachiDetail", new Gson().toJson(mPojoGetKharachiList.getKharachiDetails().get(pos)));
            if (mPojoGetKharachiList.getKharachiDetails().get(pos).getStatus().equalsIgnoreCase("1")) {
                bundle.putInt("position", 2);
            } else {
                bundle.putInt("position", 1);
            }
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showKharchiDetails();
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }

        }
    }

    @Override
    public void onRetryClickListner(String type) {
        // The strings must match the type names the callbacks pass to retryNetworkCall; an unknown
        // type does nothing.
        switch (type) {
            case "getKharchiDetails":
                networkCallGetKharchiDetails();
                break;
            case "getKharachiList":
                networkCallGetKharachiList();
                break;
            case "getDownlineReportingUser":
                networkCallGetDownlineReportingUser();
                break;
            default:
                break;
        }
    }

    /**
     * findViews must come first: it creates mApp, the calendar and the progress dialog that the
     * calls after it use. Without arguments no list request is made here, so the list waits for a
     * broadcast, a refresh, month navigation or the filter dialog.
     */
    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        networkCallGetDownlineReportingUser();
        setListners();
        isToShowLoader = true;
        if (getArguments() != null) {
            // Arguments override the current month set by findViews; Bundle.getInt returns 0 when
            // the key is absent, which means January.
            month = getArguments().getInt("month");
            year = getArguments().getInt("year");
            calander.set(year, month, 1);
            showHideNext();
            // Replaces the "alluser" default with the caller's supervisor filter; Bundle.getString
            // returns null when the key is missing.
            supervisorIds = getArguments().getString("supervisorIds");
            networkCallGetKharachiList();
        }
        String symbol = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        // Placeholder until the first list response reaches setData and writes the real balance;
        // requests are enqueued, so their callbacks run after this line.
        tvCarryForwardAmount.setText(" "+symbol + " "+"0/-");
    }
}
