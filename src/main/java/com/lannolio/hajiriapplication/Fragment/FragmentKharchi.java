/*
 * Shows a month-by-month list of kharchi expense entries for the current company, user and
 * project, fetched from the server, with buttons to move between months and a floating menu to add
 * entries or payments. After the view is created, it finds its views, registers broadcast
 * receivers, sets the current month and requests that month's expenses, then loads the downline
 * reporting users and the kharchi category list. Every request uses the same pattern: a Retrofit
 * callback shows a server message, retries through the application's retry prompt, or forces a
 * logout. The selected month lives in one shared Calendar, and every month change ends with a new
 * expense request.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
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

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListSupervisor;
import com.lannolio.hajiriapplication.Adapter.AdapterKharchi;
import com.lannolio.hajiriapplication.Adapter.AdapterKharchiCategoryList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDownlineReportingUser;
import com.lannolio.hajiriapplication.Pojo.PojoGetKharchiExpense;
import com.lannolio.hajiriapplication.Pojo.PojoKharchiCategoryList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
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

/**
 * Serves as the adapter's row-click listener, the application's retry listener and the click
 * listener for the month arrows and floating buttons, so all of those events come back into this
 * one class.
 */
public class FragmentKharchi extends Fragment implements
        AdapterKharchi.OnItemClickListner,
        MyApplication.OnRetryClickListner, View.OnClickListener {

    private RecyclerView rvKharchi;
    /**
     * The month being viewed. Previous and next move it one month at a time, and iYear and iMonth
     * are read from it after every move.
     */
    private Calendar calendar;
    private RelativeLayout rlNoRecords;
    private RelativeLayout rlMain;
    private View parentView;
    /**
     * Keeps the last response whose status was 1, which is also the object the current adapter was
     * built from.
     */
    private PojoGetKharchiExpense mPojoGetWeeklyStrength;
    /**
     * Set in setBroadcast, not in onCreateView, so no network call can run before findViews has
     * called setBroadcast.
     */
    private MyApplication mApp;
    private Activity context;
    private ProgressDialog progressDialog;
    private LocalBroadcastManager mBroadcastManager;
    private AdapterKharchi adapterKharchi;
    private TextView tvMonth;
    private LinearLayout llPrevious, llNext;
    private List<String> dateList = new ArrayList<>();
    private AppCompatImageView aciPreviousMonth, aciNextMonth;
    private Calendar calendarStart, calendarEnd;

    public FloatingActionMenu floatingMenuAdd;
    public FloatingActionButton floatingButtonAddKharchi, floatingButtonAddPayment;

    private boolean isFromOnCreate = false;
    private int iYear = 0;
    /**
     * Zero-based month as returned by Calendar.MONTH, so January is 0; the expense request sends
     * iMonth + 1.
     */
    private int iMonth = 0;
    /**
     * Plugin ids read from preferences in onCreateView; findViews checks them for "7" and "11" to
     * decide which add buttons exist.
     */
    ArrayList<String> pluginIds = new ArrayList<>();


    /**
     * A view that covers the screen while the floating menu is open; its visibility follows the
     * menu's open state through setViewVisible.
     */
    private View view;
    private ImageView floatingActionButton;
    private AdapterKharchiCategoryList adapterKharchiCategoryList;
    private PojoKharchiCategoryList pojoKharchiCategoryList;
    private AdapterAddMaterialEntryListSupervisor adapterListSupervisor;
    private PojoDownlineReportingUser pojoDownlineReportingUser;
    private CheckBox checkboxAll;
    TextViewSFProSemiBold tvCarryForwardAmount;

    Dialog dialogFilter;
    String supervisorIds = "alluser";
    String categoryIds = "all";
    /**
     * Sent as the last parameter of the expense request; it starts as "user", becomes the
     * dashboard's selected type on Apply, and becomes "" on Reset.
     */
    String kharchiType = "user";

    private void setViewVisible(boolean isMenuOpened) {
        if (isMenuOpened) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the dialog only if it exists and is showing, so every callback can call this whether
     * or not a dialog was opened.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Must run after parentView is inflated; it also sets up the screen, because it ends by
     * setting the month, registering receivers, setting layout direction and making the first
     * expense request.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        rvKharchi = parentView.findViewById(R.id.rv_kharchi);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        aciNextMonth = parentView.findViewById(R.id.aciNextMonth);
        aciPreviousMonth = parentView.findViewById(R.id.aciPreviousMonth);
        tvCarryForwardAmount= parentView.findViewById(R.id.tvCarryForwardAmount);

        tvMonth = parentView.findViewById(R.id.tvMonth);
        llPrevious = parentView.findViewById(R.id.llPrevious);
        llNext = parentView.findViewById(R.id.llNext);
        rvKharchi.setLayoutManager(new LinearLayoutManager(context));


        floatingButtonAddKharchi = parentView.findViewById(R.id.floating_button_add_kharchi);
        floatingButtonAddPayment = parentView.findViewById(R.id.floating_button_add_payment);
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);

        view = parentView.findViewById(R.id.view);
        // Plugin "7" allows adding kharchi, and plugin "11" allows adding payments, but only when
        // the login role is admin. If neither id is present, the whole menu and its trigger button
        // are hidden.
        if (pluginIds.contains("7") || pluginIds.contains("11")) {
            floatingMenuAdd.showMenu(false);
            floatingActionButton.setVisibility(View.VISIBLE);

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
            // With no plugin, the list is still loaded; only the add actions are removed.
            floatingMenuAdd.hideMenu(false);
            floatingActionButton.setVisibility(View.GONE);
        }

        // The overlay starts hidden and is then only shown while the menu is open, because the
        // toggle listener passes the open state to setViewVisible.
        view.setVisibility(View.GONE);
        floatingMenuAdd.setClosedOnTouchOutside(true);
        floatingMenuAdd.setOnMenuToggleListener(isMenuOpened -> setViewVisible(isMenuOpened));


        floatingButtonAddKharchi.setImageResource(R.drawable.ic_svg_not_selected_kharchi_new);
        floatingButtonAddPayment.setImageResource(R.drawable.ic_svg_not_selected_payment_new);


        floatingButtonAddKharchi.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonAddPayment.setLabelTextColor(Color.parseColor("#2196F3"));

        // setCurrentMonth must come first, because networkCallGetKharchiExpense reads iYear and
        // iMonth; setBroadcast must also come before it, because it assigns mApp, which the
        // request uses.
        setCurrentMonth();
        setBroadcast();
        setLTRLayout();
        isFromOnCreate = true;
        networkCallGetKharchiExpense();
    }

    /**
     * Asks for the downline reporting users with the fixed type "payment"; the callback stores the
     * result in pojoDownlineReportingUser. Missing preference ids are sent as "0".
     */
    private void networkCallGetDownlineReportingUser() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().getDownlineReportingUser(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), "payment").enqueue(mCallbackGetDownlineReportingUser);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    private void networkCallGetKharchiCategoryList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().getKharchiCategoryList(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0")).enqueue(mCallbackGetKharchiCategoryList);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Requests the expenses of the selected month. For example, when the calendar is on the third
     * month of the year, Calendar.MONTH is 2, so monthStr is "3". With no connection, only a
     * snackbar is shown and the list keeps its old contents.
     */
    private void networkCallGetKharchiExpense() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String monthStr = String.valueOf(iMonth+1);
            String yearStr = String.valueOf(iYear);
            mApp.getRetroFitInterface().getKharchiExpense(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), monthStr,yearStr,kharchiType).enqueue(mCallbackGetKharchiExpense);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Handles four outcomes. A body with status 1 is stored silently, any other status shows the
     * server message or a generic one, a null body or a non-success code (other than unauthorized)
     * opens a retry, and a 401 forces logout.
     */
    private Callback<PojoDownlineReportingUser> mCallbackGetDownlineReportingUser = new Callback<PojoDownlineReportingUser>() {
        @Override
        public void onResponse(@NonNull Call<PojoDownlineReportingUser> call, @NonNull Response<PojoDownlineReportingUser> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDownlineReportingUser = response.body();
                if (pojoDownlineReportingUser != null) {
                    if (pojoDownlineReportingUser.getStatus() != 1) {
                        Util.showSnackBar(rlMain,
                                (pojoDownlineReportingUser != null && !TextUtils.isEmpty(pojoDownlineReportingUser.getMessage())) ?
                                        pojoDownlineReportingUser.getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDownlineReportingUser");
                }
            } else {
                try {
                    // Any code other than the unauthorized constant leads to a retry; the 401
                    // branch only logs out when the code is literally 401.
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
            Logger.printLog("OkHttp", "getDownlineReportingUser : " + t.getMessage());
            dismissProgressDialog();
            // Network failures such as timeouts use the same retry path as bad responses, so the
            // user gets one prompt for both.
            retryNetworkCall("getDownlineReportingUser");
        }
    };


    /**
     * Same outcome rules as the reporting-user callback; a good response is kept in
     * pojoKharchiCategoryList.
     */
    private Callback<PojoKharchiCategoryList> mCallbackGetKharchiCategoryList = new Callback<PojoKharchiCategoryList>() {
        @Override
        public void onResponse(@NonNull Call<PojoKharchiCategoryList> call, @NonNull Response<PojoKharchiCategoryList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoKharchiCategoryList = response.body();
                if (pojoKharchiCategoryList != null) {
                    if (pojoKharchiCategoryList.getStatus() != 1) {
                        Util.showSnackBar(rlMain,
                                (pojoKharchiCategoryList != null && !TextUtils.isEmpty(pojoKharchiCategoryList.getMessage())) ?
                                        pojoKharchiCategoryList.getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getKharchiCategoryList");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getKharchiCategoryList");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoKharchiCategoryList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "GetKharchiCategoryList : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getKharchiCategoryList");
        }
    };

    /**
     * The fragment registers itself as the retry listener, so the tag comes back through
     * onRetryClickListner.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Both receivers are registered on the application's shared local broadcast manager, which is
     * why onDestroyView and onDestroy unregister from the same instance.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();


        // A "refreshNCRList" broadcast reloads the month currently shown, without changing it.
        IntentFilter mFilterRefresh = new IntentFilter("refreshNCRList");
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, mFilterRefresh);

        IntentFilter mFilterLanguageChange = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, mFilterLanguageChange);
    }

    /**
     * Sent when something else changes the data; reloads with the same month and kharchi type.
     */
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isFromOnCreate = false;
            networkCallGetKharchiExpense();
        }
    };

    /**
     * Resets the view to the current month. It must run after tvMonth and llNext are found,
     * because it writes the label and calls showHideNext.
     */
    private void setCurrentMonth() {
        calendar = Calendar.getInstance();
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);

        // English locale keeps the month label the same in any device language, and showHideNext
        // can parse it back with the same pattern.
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        String currentDate = format.format(calendar.getTime());
        tvMonth.setText(currentDate);
        showHideNext();

    }

    /**
     * A project change reloads the expenses, because the request reads project_id from
     * preferences. Layout direction is applied again for every broadcast, so a language change
     * alone also updates the screen.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("changeProject") && intent.getBooleanExtra("changeProject", false)) {
                isFromOnCreate = false;
                networkCallGetKharchiExpense();
                if (adapterKharchi != null)
                    adapterKharchi.notifyDataSetChanged();
            }

            setLTRLayout();
        }
    };

    /**
     * Arabic turns the layout right-to-left and mirrors both arrows by rotating them 180 degrees
     * around the Y axis. Any other language restores left-to-right. Layout direction needs API 17,
     * so older devices keep the default.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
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
     * Status other than 1 shows the empty view and a message. Status 1 with an empty or null list
     * shows the empty view without a message. Only a non-empty list builds a new adapter.
     */
    private Callback<PojoGetKharchiExpense> mCallbackGetKharchiExpense = new Callback<PojoGetKharchiExpense>() {
        @Override
        public void onResponse(@NotNull Call<PojoGetKharchiExpense> call, @NotNull Response<PojoGetKharchiExpense> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetKharchiExpense pojoGetKharchi = response.body();
                if (pojoGetKharchi != null) {
                    if (pojoGetKharchi.getStatus() != 1) {
                        rvKharchi.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoGetKharchi.getMessage()) ?
                                pojoGetKharchi.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    } else {

                        mPojoGetWeeklyStrength = pojoGetKharchi;
                        if (mPojoGetWeeklyStrength.getKharchiExpense() != null && mPojoGetWeeklyStrength.getKharchiExpense().size() != 0) {
                            // A new adapter is built on every load instead of updating the old
                            // one. It gets the balance, credit and debit totals from the response
                            // together with the entries.
                            adapterKharchi = new AdapterKharchi(context, mPojoGetWeeklyStrength,mPojoGetWeeklyStrength.getBalance(),mPojoGetWeeklyStrength.getCredit(),mPojoGetWeeklyStrength.getDebit());
                            adapterKharchi.onItemClickListner(FragmentKharchi.this);
                            rvKharchi.setAdapter(adapterKharchi);
                            rvKharchi.setVisibility(View.VISIBLE);
                            rlNoRecords.setVisibility(View.GONE);
                            // The carry-forward label gets fixed text and is hidden in the same
                            // step, so it never shows on this path.
                            tvCarryForwardAmount.setText("Carry Forward entries amount for is 0/-");
                            tvCarryForwardAmount.setVisibility(View.GONE);
                        } else {
                            rvKharchi.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);

                        }
                    }
                } else {
                    // Retries for this request use the tag "getWeeklyStrength", and
                    // onRetryClickListner maps that tag back to networkCallGetKharchiExpense.
                    retryNetworkCall("getWeeklyStrength");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getWeeklyStrength");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoGetKharchiExpense> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getWeeklyStrength : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getWeeklyStrength");
        }
    };

    /**
     * Links the dashboard's filter icon to this screen and sets up the month arrows and floating
     * buttons. The dashboard parts are only touched when the fragment is attached to an activity.
     */
    private void setListener() {
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon toggles the dashboard filter card and always closes the project
                    // list, so only one dropdown stays open.
                    if (((ActivityDashboard) getActivity()).cvDashboardFilter.getVisibility() == View.VISIBLE) {
                        ((ActivityDashboard) getActivity()).setDashoardSpinnerGone();
                    } else {
                        ((ActivityDashboard) getActivity()).setDashboardSpinnerVisible();
                    }

                    if (((ActivityDashboard) getActivity()).cvProjectList.getVisibility() == View.VISIBLE) {
                        ((ActivityDashboard) getActivity()).setSpinnerGone();
                    }
                    ((ActivityDashboard) getActivity()).tvKharchiApply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the type picked in the dashboard's filter, closes the card and
                            // reloads the same month with that type.
                            kharchiType = ((ActivityDashboard) getActivity()).selectedKharchiType;
                            ((ActivityDashboard) getActivity()).setDashoardSpinnerGone();
                            networkCallGetKharchiExpense(); }
                    });

                    ((ActivityDashboard) getActivity()).tvKharchiReset.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reset clears the type both here and in the dashboard, so the filter
                            // UI and the request stay in step.
                            kharchiType = "";
                            ((ActivityDashboard) getActivity()).selectedKharchiType="";
                            ((ActivityDashboard) getActivity()).setDashoardSpinnerGone();
                            networkCallGetKharchiExpense();

                        }
                    });

                }
            });

        }
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);

        floatingButtonAddKharchi.setOnClickListener(this);
        floatingButtonAddPayment.setOnClickListener(this);

        floatingActionButton.setOnClickListener(this);

    }

    /**
     * Formats the selected and current months with the same pattern and parses them back, so both
     * become the first day of their month and days and times don't affect the result. If the
     * current month is not after the selected one, compareTo gives 0 or less and the next arrow
     * becomes INVISIBLE. INVISIBLE keeps its space in the header, so the label stays where it is.
     */
    private void showHideNext() {
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        String selectedMonth = format.format(calendar.getTime());
        String currentMonth = format.format(Calendar.getInstance().getTime());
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
     * Shows only when an instance exists and is not already visible, so back-to-back requests
     * never open a second dialog.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Both add actions close the menu without animation and open a detail screen through the
        // dashboard. The kharchi form gets position 0 and an empty detail string as its arguments.
        if (view == floatingButtonAddKharchi) {
            floatingMenuAdd.close(false);
            FragmentAddKharchiAdminDetails fragment = new FragmentAddKharchiAdminDetails();
            Bundle bundle = new Bundle();
            bundle.putInt("position", 0);
            bundle.putString("kharachiDetail", "");
            fragment.setArguments(bundle);
            // The menu is closed before this check, so a detached fragment still loses its open
            // menu but opens nothing.
            if (getActivity() == null)
                return;
            ((ActivityDashboard) getActivity()).showKharchiDetails();
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (view == floatingButtonAddPayment) {
            floatingMenuAdd.close(false);
            FragmentAddKharchiAdmin fragment = new FragmentAddKharchiAdmin();
            if (getActivity() == null)
                return;
            ((ActivityDashboard) getActivity()).showKharchiDetails();
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (view == this.view) {
            floatingMenuAdd.close(false);
        } else if (view == floatingActionButton) {
            // The separate trigger image opens and closes the menu with animation; the plugin
            // checks in findViews decide whether it is visible.
            floatingMenuAdd.toggle(true);
        } else if (view == llPrevious) {
            // Calendar.add carries the year, so going back from January gives December of the year
            // before, and iYear then goes down by one.
            calendar.add(Calendar.MONTH, -1);
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH);
            // Runs before the request so the next arrow is shown again as soon as the user moves
            // back from the current month.
            showHideNext();
            SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String currentDate = format.format(calendar.getTime());
            tvMonth.setText(currentDate);
            isFromOnCreate = false;
            networkCallGetKharchiExpense();
        } else if (view == llNext) {
            // Reached only while llNext is visible, and showHideNext hides it on the current
            // month, so the arrows can't move past the current month.
            calendar.add(Calendar.MONTH, 1);
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH);
            showHideNext();
            SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String currentDate = format.format(calendar.getTime());
            tvMonth.setText(currentDate);
            isFromOnCreate = false;
            networkCallGetKharchiExpense();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is stored for use in the network checks, snackbars and the layout manager
        // in findViews; it is set again each time the view is created.
        context = getActivity();
        parentView = inflater.inflate(R.layout.layout_kharchi, container, false);
        Gson gson = new Gson();
        // If the stored JSON gives no object, pluginIds stays an empty list, so findViews hides
        // the add menu.
        PojoPluginIds pojoPluginIds = gson.fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        if (pojoPluginIds != null)
            pluginIds = pojoPluginIds.getPluginIds();
        return parentView;
    }

    /**
     * Receivers registered from onViewCreated are removed with the view, so a recreated view
     * registers them only once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
    }

    /**
     * Unregistering a second time after onDestroyView is accepted, because LocalBroadcastManager
     * ignores receivers it no longer holds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverRefresh != null) {
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            }
            if (mReceiverChangeLanguage != null) {
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            }
        }
    }

    /**
     * Works like an accordion on the shared list. The tapped row flips its expanded state and
     * every other row collapses. For example, tapping row 1 while it is already expanded makes
     * every row collapsed. One notify then redraws all rows.
     */
    @Override
    public void onItemClickListner(PojoGetKharchiExpense list, int position) {
        for (int i = 0; i < list.getKharchiExpense().size(); i++) {
            PojoGetKharchiExpense.KharchiExpense currentData = list.getKharchiExpense().get(i);
            if (i == position && !currentData.isExpanded()) {
                currentData.setExpanded(true);
            } else {
                currentData.setExpanded(false);
            }
        }
        if (adapterKharchi != null)
            adapterKharchi.notifyDataSetChanged();
    }

    @Override
    public void onResume() {

        super.onResume();
    }


    /**
     * Receives the tag that retryNetworkCall passed to the application and repeats the matching
     * request. Unknown tags are ignored.
     */
    @Override
    public void onRetryClickListner(String tag) {
        switch (tag) {
            case "getWeeklyStrength":
                networkCallGetKharchiExpense();
                break;
            case "getDownlineReportingUser":
                networkCallGetDownlineReportingUser();
                break;
            case "getKharchiCategoryList":
                networkCallGetKharchiCategoryList();
                break;

        }
    }

    /**
     * findViews runs before the two extra requests, because it sets mApp and makes the expense
     * request; the reporting-user and category requests then share the same progress dialog.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListener();
        networkCallGetDownlineReportingUser();
        networkCallGetKharchiCategoryList();
        isFromOnCreate = true;
    }


}
