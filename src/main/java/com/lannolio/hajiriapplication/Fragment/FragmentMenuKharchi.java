/*
 * Shows one month of kharchi entries with their credit, debit, balance and carry-forward totals,
 * and lets the user change month, filter the list, open entries and start new ones. findViews must
 * run first: it sets up the calendar, progress dialog, application object and local broadcast
 * receivers that every later step uses. After that, onViewCreated starts three Retrofit requests:
 * categories, reporting users and the month list. The user and category lists fill the filter
 * dialogs. The month list is drawn by setData. Month arrows, filter dialogs, pull-to-refresh and
 * broadcasts all reload through networkCallGetKharachiList, which reads the shared fields year,
 * month, supervisorIds, categoryIds and status. Failed calls go through MyApplication's retry
 * prompt, which calls back into onRetryClickListner with the method name.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.widget.CompoundButtonCompat;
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
import com.lannolio.hajiriapplication.Adapter.AdapterCategoryFilterByAgency;
import com.lannolio.hajiriapplication.Adapter.AdapterKharchiCategoryList;
import com.lannolio.hajiriapplication.Adapter.AdapterMenuKharchiAdmin;
import com.lannolio.hajiriapplication.Adapter.AdapterStatusFilter;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoDownlineReportingUser;
import com.lannolio.hajiriapplication.Pojo.PojoGetKharachiList;
import com.lannolio.hajiriapplication.Pojo.PojoKharchiCategoryList;
import com.lannolio.hajiriapplication.Pojo.PojoKharchiDetails;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoStatusDetail;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMenuKharchi extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterMenuKharchiAdmin.OnItemClickListner, AdapterStatusFilter.OnItemClickListner {

    /**
     * Set from getActivity() in onCreateView and used as the Context for dialogs, adapters,
     * snackbars and resources for the rest of the fragment's life.
     */
    private Activity context;
    private MyApplication mApp;
    /**
     * Runs the delayed scanner start on the main thread; onDestroyView removes the pending
     * runnable.
     */
    private final Handler scannerHandler = new Handler();
    /**
     * Kept so onDestroyView can cancel the delayed initBarcodeScanner call if the view goes away
     * within the 5 second delay.
     */
    private Runnable scannerRunnable;
    private ProgressDialog progressDialog;
    private LocalBroadcastManager mBroadcastManager;
    private AdapterMenuKharchiAdmin adapterMenuKharchi;
    private AdapterStatusFilter adapterStatusFilter;
    private PojoGetKharachiList mPojoGetKharachiList;
    private PojoDownlineReportingUser pojoDownlineReportingUser;
    private NotificationHelper notificationHelper;
    /**
     * Holds the month being shown; the month arrows move it and year/month are copied from it
     * after each move.
     */
    private Calendar calander;
    /**
     * Both start at 0 and are filled from the calendar in findViews; month keeps Calendar's
     * zero-based value (January is 0).
     */
    private int year = 0;
    private int month = 0;
    /**
     * Only networkCallGetKharachiList reads this flag, and only to decide whether the blocking
     * progress dialog appears. Broadcast refreshes and pull-to-refresh set it false, so later
     * reloads stay silent until month navigation or onViewCreated sets it true again.
     */
    private boolean isToShowLoader = true;
    private Dialog dialogFilter;
    private Dialog dialogViewDetails;
    private ListPopupWindow popupWindow;
    private TextViewSFProRegular tvCreditLabel, tvDebitLabel, tvMonth, tvCarryForward;
    private TextViewSFProSemiBold tvCredit, tvDebit, tvTotal, tvNoRecords, tvViewMore;
    private TextViewSFProBold tvCarryForwardAmount;
    private CheckBox checkboxAll, checkboxAllCategory, checkboxAllStatus;
    private RelativeLayout rlMain, rlNoRecords;
    private AppCompatImageView aciNoRecords, aciPreviousMonth, aciNextMonth;
    private SwipeRefreshLayout srlKharchi;
    private LinearLayout llPrevious, llNext;
    private RecyclerView rvKharchi, rvListCategory;
    private View view, parentView;
    private FloatingActionMenu floatingMenuAdd;
    private FloatingActionButton floatingButtonAddKharchi, floatingButtonAddPayment;
    private AdapterAddMaterialEntryListSupervisor adapterListSupervisor;
    private AdapterKharchiCategoryList adapterKharchiCategoryList;
    private AdapterCategoryFilterByAgency adapterCategoryFilter;
    private PojoKharchiCategoryList pojoKharchiCategoryList;
    /**
     * Status value sent with the list request; 2 is sent when both or neither status is selected,
     * 1 when only the first status row (Approved) is, 0 when only the second (Pending) is.
     */
    private int status = 2;
    /**
     * Filled from the "plugin_ids" preference in onCreateView; findViews checks it for "7" and
     * "11" to decide which floating buttons show.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Sent as-is when no single user has been picked; onSupervisorSelected replaces it with a user
     * id and resetUserFilter puts it back.
     */
    String supervisorIds = "alluser";
    /**
     * Sent as-is when no single category has been picked; onCategorySelected replaces it with a
     * category id.
     */
    String categoryIds = "all";
    private List<String> categoryIdsList = new ArrayList<>();
    /**
     * Rebuilt by showFilterDialogStatus with Approved at index 0 and Pending at index 1; the
     * status mapping in setAllCheckedStatus and toggleAllStatus depends on that order.
     */
    List<PojoStatusDetail> pojoStatusDetails = new ArrayList<>();

    /**
     * Handles the single-entry request made when the fragment is opened from a notification. On
     * status 1 it opens the detail screen for that entry, the same way a list row click does.
     */
    private final Callback<PojoKharchiDetails> mCallbackKharchiDetails = new Callback<PojoKharchiDetails>() {
        @Override
        public void onResponse(@NotNull Call<PojoKharchiDetails> call, @NotNull Response<PojoKharchiDetails> response) {
            // No progress dialog is shown for this request, but dismissing here also stops any
            // running pull-to-refresh spinner.
            dismissProgressDialog();
            // A successful response with a null body is retried. A body whose status is not 1 is
            // dropped without any message.
            if (response.isSuccessful()) {
                PojoKharchiDetails pojoKharchiDetails = response.body();

                if (pojoKharchiDetails != null) {
                    // Only a status of 1 opens the detail screen.
                    if (pojoKharchiDetails.getStatus() == 1) {

                        if (getActivity() != null) {
                            Fragment fragment = new FragmentAddKharchiAdminDetailsNoti();
                            Bundle bundle = new Bundle();
                            bundle.putString("kharachiDetail", new Gson().toJson(pojoKharchiDetails.getDetails()));

                            // An entry whose status string is "1" (compared ignoring case) opens
                            // with position 2 and every other status with position 1; a new entry
                            // from the floating button uses position 0.
                            if (pojoKharchiDetails.getDetails().getStatus().equalsIgnoreCase("1"))
                                bundle.putInt("position", 2);
                            else
                                bundle.putInt("position", 1);

                            fragment.setArguments(bundle);

                            if (getActivity() != null) {
                                ((ActivityDashboard) getActivity()).showKharchiDetails();
                                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                            }
                        }
                    }
                } else
                    retryNetworkCall("getKharchiDetails");
            } else {
                // Any HTTP error other than the unauthorized code offers a retry. For the
                // unauthorized code the forced logout only runs when the code is also 401.
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getKharchiDetails");
                    else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoKharchiDetails> call, @NotNull Throwable throwable) {
            Logger.printLog("OkHttp", "getKharchiDetails : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getKharchiDetails");
        }
    };

    /**
     * Receives the month list. On status 1 it stores the response in mPojoGetKharachiList, which
     * setData draws and onItemClickListner indexes by row position.
     */
    private final Callback<PojoGetKharachiList> mCallbackGetKharachiList = new Callback<PojoGetKharachiList>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetKharachiList> call, @NonNull Response<PojoGetKharachiList> response) {
            // Ends both the blocking dialog and a pull-to-refresh spinner, whichever started this
            // request.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetKharachiList pojoGetKharachiDetails = response.body();

                if (pojoGetKharachiDetails != null) {
                    // Any other status shows the server message, or the generic error string when
                    // the message is empty, and keeps the previous list on screen.
                    if (pojoGetKharachiDetails.getStatus() == 1) {
                        mPojoGetKharachiList = pojoGetKharachiDetails;
                        setData();
                    } else
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoGetKharachiDetails.getMessage()) ? pojoGetKharachiDetails.getMessage() : getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                } else
                    retryNetworkCall("getKharachiList");
            } else {
                // Same error handling as the other callbacks: retry for non-unauthorized codes,
                // forced logout for 401.
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getKharachiList");
                    else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoGetKharachiList> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "getKharachiList : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getKharachiList");
        }
    };

    //region BroadCast Receivers
    private final BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "refreshKharchiList" broadcast reloads all three data sets. The list reload runs
            // without the blocking dialog, but the user and category requests still call
            // showProgressDialog themselves.
            isToShowLoader = false;
            networkCallGetKharachiList();
            networkCallGetDownlineReportingUser();
            networkCallGetKharchiCategoryList();
        }
    };

    /**
     * Registered for "changeLanguage" but only acts when the intent carries changeProject=true;
     * then it silently reloads the month list for the newly chosen project.
     */
    private final BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("changeProject"))
                if ((intent.getBooleanExtra("changeProject", false))) {
                    isToShowLoader = false;
                    networkCallGetKharachiList();
                }
        }
    };

    /**
     * A "hideFab" broadcast closes the floating add menu without animation.
     */
    private final BroadcastReceiver mReceiverHideFab = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            floatingMenuAdd.close(false);
        }
    };
    //endregion

    //region Network Callbacks
    private final Callback<PojoKharchiCategoryList> mCallbackGetKharchiCategoryList = new Callback<PojoKharchiCategoryList>() {
        @Override
        public void onResponse(@NonNull Call<PojoKharchiCategoryList> call, @NonNull Response<PojoKharchiCategoryList> response) {
            // The body is stored before it is checked, so a failed or null result replaces any
            // earlier category list that the filter popup and dialog read.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // A non-1 status still keeps the body, and its category list is used by
                // setPopupMenuAdapter if present.
                pojoKharchiCategoryList = response.body();

                if (pojoKharchiCategoryList != null) {
                    if (pojoKharchiCategoryList.getStatus() != 1)
                        Util.showSnackBar(rlMain, pojoKharchiCategoryList != null && !TextUtils.isEmpty(pojoKharchiCategoryList.getMessage()) ? pojoKharchiCategoryList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                } else
                    retryNetworkCall("getKharchiCategoryList");
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getKharchiCategoryList");
                    else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoKharchiCategoryList> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "GetKharchiCategoryList : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getKharchiCategoryList");
        }
    };

    /**
     * Fills pojoDownlineReportingUser, the source of the user rows in the filter dialog and of the
     * popup's first row label.
     */
    private final Callback<PojoDownlineReportingUser> mCallbackGetDownlineReportingUser = new Callback<PojoDownlineReportingUser>() {
        @Override
        public void onResponse(@NonNull Call<PojoDownlineReportingUser> call, @NonNull Response<PojoDownlineReportingUser> response) {
            // Called as each request finishes, so the first of the three startup requests to
            // return closes the one shared progress dialog even while the others are still
            // pending.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDownlineReportingUser = response.body();

                if (pojoDownlineReportingUser != null) {
                    if (pojoDownlineReportingUser.getStatus() != 1)
                        Util.showSnackBar(rlMain, pojoDownlineReportingUser != null && !TextUtils.isEmpty(pojoDownlineReportingUser.getMessage()) ? pojoDownlineReportingUser.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                } else
                    retryNetworkCall("getDownlineReportingUser");
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getDownlineReportingUser");
                    else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDownlineReportingUser> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "getDownlineReportingUser : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDownlineReportingUser");
        }
    };
    //endregion

    //region InitBarcodeCallback
    private void initBarcodeScanner(MyApplication mApp) {

        // Runs 5 seconds after onCreateView; onCreateView first calls UnInitScanner, so the
        // scanner is stopped and then started again for this activity.
        mApp.initScanner(getActivity());
    }

    //endregion

    //region Network Calls
    private void networkCallGetKharachiList() {

        // The month label uses the full English month name and year; the carry-forward sentence
        // below uses the three-letter name from the second format.
        SimpleDateFormat formatMonth = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        SimpleDateFormat formatMonthName = new SimpleDateFormat("MMM", Locale.ENGLISH);
        String date = formatMonth.format(calander.getTime());
        String month1 = formatMonthName.format(calander.getTime());

        // The labels are refreshed on every call, even when there is no connection and no request
        // is sent.
        tvMonth.setText(date);
        tvCarryForward.setText("Carry forward entries amount for "+month1 + " " + year + " is");

        // With no connection only a snackbar is shown; the list, totals and loader stay unchanged.
        if (NetworkUtils.checkConnectivity(context)) {
            // The flag affects only the dialog; the request itself is sent either way.
            if (isToShowLoader)
                showProgressDialog();
            // month is zero-based, so month + 1 is sent. For example, March is held as 2 and sent
            // as "3". The ids come from preferences and default to "0" when missing. The filter
            // values supervisorIds, categoryIds and status are read as they stand at this moment.
            Call<PojoGetKharachiList> call = mApp.getRetroFitInterface().getKharachiList(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), String.valueOf(month + 1), PrefHelper.getString("project_id", "0"), String.valueOf(year), supervisorIds, categoryIds, 0, status);
            call.enqueue(mCallbackGetKharachiList);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Always shows the progress dialog, unlike the month list request, so a broadcast refresh
     * still shows a loader while this runs.
     */
    private void networkCallGetDownlineReportingUser() {

        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            Call<PojoDownlineReportingUser> call = mApp.getRetroFitInterface().getDownlineReportingUser(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), "kharchi");
            call.enqueue(mCallbackGetDownlineReportingUser);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Only called from findViews when the notification type is "Kharchi" or "Payment" (ignoring
     * case), so notificationHelper is set by then.
     */
    private void networkCallGetKharchiDetails() {

        if (NetworkUtils.checkConnectivity(context)) {
            Call<PojoKharchiDetails> call;

            // A "Kharchi" notification looks up its kharchi id; the other accepted type,
            // "Payment", sends its payment id to the same getKharchiDetails endpoint.
            if (notificationHelper.getType().equalsIgnoreCase("Kharchi"))
                call = mApp.getRetroFitInterface().getKharchiDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), notificationHelper.getKharchiId());
            else
                call = mApp.getRetroFitInterface().getKharchiDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), notificationHelper.getPaymentid());
            call.enqueue(mCallbackKharchiDetails);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Loads the categories for the current project; the result is only kept in
     * pojoKharchiCategoryList for the filter popup and dialog.
     */
    private void networkCallGetKharchiCategoryList() {

        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            Call<PojoKharchiCategoryList> call = mApp.getRetroFitInterface().getKharchiCategoryList(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"));
            call.enqueue(mCallbackGetKharchiCategoryList);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }
    //endregion

    //region Retry button callback
    @Override
    public void onRetryClickListner(String methodName) {

        // methodName is the string the callbacks passed to retryNetworkCall, and the case labels
        // must match those strings exactly, including the "getKharachiList" spelling. An unknown
        // name does nothing.
        switch (methodName) {
            case "getDownlineReportingUser":
                networkCallGetDownlineReportingUser();
                break;

            case "getKharchiCategoryList":
                networkCallGetKharchiCategoryList();
                break;
            case "getKharachiList":
                networkCallGetKharachiList();
                break;
            case "getKharchiDetails":
                networkCallGetKharchiDetails();
                break;
        }
    }

    //endregion

    //region Other callbacks
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is kept in parentView so findViews can look up children after onViewCreated.
        parentView = inflater.inflate(R.layout.layout_menu_kharchi, container, false);
        // The stored JSON is parsed with Gson. When the preference is missing the default "" is
        // parsed, and pluginIds then comes from whatever object Gson returns for it.
        String jsonData = PrefHelper.getString("plugin_ids", "");
        PojoPluginIds pojoPluginIds = new Gson().fromJson(jsonData, PojoPluginIds.class);
        pluginIds = pojoPluginIds.getPluginIds();

        if (getActivity() != null) {
            context = getActivity();
            // This local mApp is separate from the field of the same name, which findViews sets
            // later.
            MyApplication mApp = ((MyApplication) context.getApplicationContext());

            // The scanner is stopped now and started again after a 5000 ms delay by the runnable
            // below.
            mApp.UnInitScanner();
            scannerRunnable = () -> initBarcodeScanner(mApp);
            scannerHandler.postDelayed(scannerRunnable, 5000);
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViews must come first: it creates calander, mApp and progressDialog, and the three
        // network calls below use them.
        findViews();
        networkCallGetKharchiCategoryList();
        networkCallGetDownlineReportingUser();
        setListners();
        // The first month load shows the blocking dialog; the category and user requests above
        // show it anyway.
        isToShowLoader = true;
        networkCallGetKharachiList();

        // The currency preference may hold HTML entities, so it goes through Html.fromHtml; the
        // carry-forward amount shows 0 until setData replaces it.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        tvCarryForwardAmount.setText(" " + currency + " 0/-");

    }

    /**
     * Cancels the pending scanner start so it cannot run after this view is gone.
     */
    @Override
    public void onDestroyView() {
        if (scannerRunnable != null) {
            scannerHandler.removeCallbacks(scannerRunnable);
            scannerRunnable = null;
        }
        super.onDestroyView();
    }

    /**
     * Removes the three receivers that findViews registered; the field checks always pass because
     * the receivers are final fields set at construction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBroadcastManager != null) {
            if (mReceiverRefresh != null)
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            if (mReceiverChangeLanguage != null)
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            if (mReceiverHideFab != null)
                mBroadcastManager.unregisterReceiver(mReceiverHideFab);
        }
        // A filter popup left open is dismissed with the fragment.
        dismissPopupWindow();
    }

    /**
     * One handler covers the floating buttons, both month arrows, the dim overlay view and the
     * "View entries" link. Each branch compares the clicked view by identity against the fields
     * findViews set.
     */
    @Override
    public void onClick(View view) {

        Fragment fragment = null;

        // A new entry opens FragmentAddKharchiAdminDetails with position 0 and an empty detail
        // string, unlike the positions 1 and 2 used for existing entries.
        if (view == floatingButtonAddKharchi) {
            floatingMenuAdd.close(false);
            fragment = new FragmentAddKharchiAdminDetails();
            Bundle bundle = new Bundle();
            bundle.putInt("position", 0);
            bundle.putString("kharachiDetail", "");
            fragment.setArguments(bundle);

            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showKharchiDetails();
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }

        } else if (view == floatingButtonAddPayment) {
            floatingMenuAdd.close(false);
            fragment = new FragmentAddKharchiAdmin();

            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showKharchiDetails();
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (view == llPrevious) {
            floatingMenuAdd.close(false);

            // Calendar.add rolls the year over, so going back from January (month 0) gives
            // December (month 11) of the year before.
            calander.add(Calendar.MONTH, -1);
            year = calander.get(Calendar.YEAR);
            month = calander.get(Calendar.MONTH);

            // Going back always leaves a month that is earlier than or equal to the current one,
            // so showHideNext decides again whether the next arrow is shown.
            showHideNext();

            SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String date = format.format(calander.getTime());
            tvMonth.setText(date);
            // Month changes show the blocking loader again, even after a silent refresh had set
            // the flag false.
            isToShowLoader = true;

            networkCallGetKharachiList();

        } else if (view == llNext) {
            floatingMenuAdd.close(false);

            // The next arrow is hidden for the current month, so this branch only moves toward the
            // present month.
            calander.add(Calendar.MONTH, 1);
            year = calander.get(Calendar.YEAR);
            month = calander.get(Calendar.MONTH);

            showHideNext();

            SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String date = format.format(calander.getTime());
            tvMonth.setText(date);

            isToShowLoader = true;

            networkCallGetKharachiList();
        } else if (view == this.view) {
            // The overlay shown while the floating menu is open closes the menu when tapped.
            floatingMenuAdd.close(false);

        } else if (view == tvViewMore) {
            // month is passed still zero-based, together with the current year and user filter;
            // the category and status filters are not passed.
            Bundle bundle = new Bundle();
            bundle.putInt("month", month);
            bundle.putInt("year", year);
            bundle.putString("supervisorIds", supervisorIds);

            Fragment fragmentCarryForwardKharchi = new FragmentCarryForwardKharchiList();
            // The toolbar title reuses the month label text, for example "Carry Forwarded entries
            // of March …" built from tvMonth.
            if (getActivity().getComponentName() != null) {
                fragmentCarryForwardKharchi.setArguments(bundle);
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Carry Forwarded entries of " + tvMonth.getText().toString());
                ((ActivityDashboard) getActivity()).addFragment(fragmentCarryForwardKharchi, true, true);
            }
        }
    }

    /**
     * position indexes mPojoGetKharachiList.getKharachiDetails(), the same list setData gave to
     * the adapter, so a row maps straight to its entry.
     */
    @Override
    public void onItemClickListner(int position) {

        if (getActivity() != null) {
            Fragment fragment = new FragmentAddKharchiAdminDetails();
            Bundle bundle = new Bundle();
            // The whole entry is sent to the detail screen as Gson JSON under "kharachiDetail".
            bundle.putString("kharachiDetail", new Gson().toJson(mPojoGetKharachiList.getKharachiDetails().get(position)));

            if (mPojoGetKharachiList.getKharachiDetails().get(position).getStatus().equalsIgnoreCase("1"))
                bundle.putInt("position", 2);
            else
                bundle.putInt("position", 1);

            fragment.setArguments(bundle);

            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showKharchiDetails();
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        }
    }

    @Override
    public void onItemClickListner(List<PojoStatusDetail> list, int position) {
        // The new value is the opposite of the clicked row's current flag and comes from the
        // adapter's list, which may be a search-filtered view. Matching by name below then updates
        // the fragment's own list.
        boolean isSelected = !list.get(position).isSelected();
        String statusName = list.get(position).getStatusName();

        // toggle every status entry carrying the clicked status name
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            if (pojoStatusDetails.get(i).getStatusName().equals(statusName))
                pojoStatusDetails.get(i).setSelected(isSelected);
        }

        // Recomputes the select-all checkbox and the status value sent with the next list request.
        setAllCheckedStatus();
        // Only the clicked row is redrawn; rows changed by the name match at other positions are
        // not redrawn here.
        if (adapterStatusFilter != null)
            adapterStatusFilter.notifyItemChanged(position);
    }

    //endregion

    //region View Init Methods
    private void findViews() {

        // Binds every view, then sets up the app object, dialog, calendar, receivers and
        // notification handling that the rest of the fragment needs.
        rlMain = parentView.findViewById(R.id.rl_main);
        rvKharchi = parentView.findViewById(R.id.rv_kharchi);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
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
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        floatingButtonAddKharchi = parentView.findViewById(R.id.floating_button_add_kharchi);
        floatingButtonAddPayment = parentView.findViewById(R.id.floating_button_add_payment);
        srlKharchi = parentView.findViewById(R.id.srl_kharchi);
        view = parentView.findViewById(R.id.view);
        aciPreviousMonth = parentView.findViewById(R.id.aci_previous_month);
        aciNextMonth = parentView.findViewById(R.id.aci_next_month);

        // The link text is underlined across its whole length with an UnderlineSpan.
        SpannableString content = new SpannableString("View entries");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvViewMore.setText(content);

        // The overlay starts hidden; onMenuToggled shows it while the floating menu is open.
        floatingMenuAdd.setClosedOnTouchOutside(true);
        view.setVisibility(View.GONE);

        if (getActivity() != null)
            ((ActivityDashboard) getActivity()).setKharchiMenuSelected();

        floatingButtonAddKharchi.setImageResource(R.drawable.ic_svg_selected_kharchi_new);
        floatingButtonAddPayment.setImageResource(R.drawable.ic_svg_selected_payment_new);
        floatingButtonAddKharchi.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonAddPayment.setLabelTextColor(Color.parseColor("#2196F3"));

        // With neither "7" nor "11" in pluginIds the whole add menu is hidden. Otherwise "7" shows
        // the add-entry button, and the payment button needs both "11" and an "admin" login.
        if (!pluginIds.contains("7") && !pluginIds.contains("11")) {
            floatingMenuAdd.hideMenu(false);
        } else {
            floatingMenuAdd.showMenu(false);
            if (pluginIds.contains("7")) {
                floatingButtonAddKharchi.setVisibility(View.VISIBLE);
            } else {
                floatingButtonAddKharchi.setVisibility(View.GONE);
            }
            if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                if (pluginIds.contains("11")) {
                    floatingButtonAddPayment.setVisibility(View.VISIBLE);
                } else {
                    floatingButtonAddPayment.setVisibility(View.GONE);
                }
            } else {
                floatingButtonAddPayment.setVisibility(View.GONE);
            }
        }

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        srlKharchi.setColorSchemeResources(R.color.colorPrimary);
        rvKharchi.setLayoutManager(new LinearLayoutManager(context));

        // The field mApp is first set here; the network calls and retry code need it, which is why
        // findViews runs before any request.
        mApp = (MyApplication) context.getApplicationContext();
        // Not cancelable, so the dialog only closes through dismissProgressDialog.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // The calendar starts at the current date, so the first load is the current month and the
        // next arrow starts hidden.
        calander = Calendar.getInstance();
        year = calander.get(Calendar.YEAR);
        month = calander.get(Calendar.MONTH);

        showHideNext();

        // Registered here and unregistered in onDestroy, so the receivers stay active while the
        // fragment is on the back stack without a view.
        IntentFilter filter = new IntentFilter("refreshKharchiList");
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, filter);

        IntentFilter filterLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, filterLanguage);

        IntentFilter filterHideFab = new IntentFilter("hideFab");
        mBroadcastManager.registerReceiver(mReceiverHideFab, filterHideFab);

        // When opened from a notification, the "response" argument holds the notification as JSON;
        // only "Kharchi" and "Payment" types fetch and open the matching entry.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("response"))) {
            notificationHelper = new Gson().fromJson(getArguments().getString("response"), NotificationHelper.class);

            if (notificationHelper != null && (notificationHelper.getType().equalsIgnoreCase("Kharchi") || notificationHelper.getType().equalsIgnoreCase("Payment"))) {
                networkCallGetKharchiDetails();
            }
        }

        // Runs last because it needs rlMain and the arrow icons bound above.
        setLTRLayout();
    }
    //endregion

    //region Other Methods
    private void onFilterClick(View view) {
        // Tapping the dashboard's filter icon builds a new popup each time.
        setPopupMenuAdapter();
    }

    /**
     * The user and category choices already made in the dialog are in supervisorIds and
     * categoryIds, so applying only reloads the list and closes the dialog.
     */
    private void applyUserFilter(View view) {
        networkCallGetKharachiList();
        if (dialogFilter != null && dialogFilter.isShowing())
            dialogFilter.dismiss();
    }

    /**
     * Clears every user and category selection, puts back the "alluser" and "all" values, and
     * reloads the list. The ids are reassigned inside the loops, so they are only reset when each
     * list has at least one item.
     */
    private void resetUserFilter(View view) {
        for (int i = 0; i < pojoDownlineReportingUser.getSupervisors().size(); i++) {
            pojoDownlineReportingUser.getSupervisors().get(i).setSelected(false);
            supervisorIds = "alluser";
        }
        for (int i = 0; i < pojoKharchiCategoryList.getCategories().size(); i++) {
            pojoKharchiCategoryList.getCategories().get(i).setSelected(false);
            categoryIds = "all";
        }
        setAllChecked();
        if (adapterListSupervisor != null)
            adapterListSupervisor.notifyDataSetChanged();

        if (adapterKharchiCategoryList != null)
            adapterKharchiCategoryList.notifyDataSetChanged();

        networkCallGetKharachiList();
        if (dialogFilter != null && dialogFilter.isShowing())
            dialogFilter.dismiss();
    }

    /**
     * The select-all box is checked only when every user is selected; an empty user list counts as
     * all checked.
     */
    private void setAllChecked() {
        boolean isAllChecked = true;
        for (int i = 0; i < pojoDownlineReportingUser.getSupervisors().size(); i++) {
            if (!pojoDownlineReportingUser.getSupervisors().get(i).isSelected()) {
                isAllChecked = false;
                break;
            }
        }

        if (checkboxAll != null)
            checkboxAll.setChecked(isAllChecked);
    }

    private void setAllCheckedCategory() {
        boolean isAllChecked = true;
        for (int i = 0; i < pojoDownlineReportingUser.getSupervisors().size(); i++) {
            if (!pojoDownlineReportingUser.getSupervisors().get(i).isSelected()) {
                isAllChecked = false;
                break;
            }
        }

        if (checkboxAllCategory != null)
            checkboxAllCategory.setChecked(isAllChecked);
    }

    /**
     * Example: Approved selected and Pending not gives status 1; only Pending gives 0; both or
     * neither gives 2. It reads indexes 0 and 1 directly, so the list must hold both rows when not
     * all are checked.
     */
    private void setAllCheckedStatus() {
        boolean isAllChecked = true;
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            if (!pojoStatusDetails.get(i).isSelected()) {
                isAllChecked = false;
                break;
            }
        }
        if (checkboxAllStatus != null)
            checkboxAllStatus.setChecked(isAllChecked);

        // Approved is checked first, so status 1 wins when index 0 is selected.
        if (!isAllChecked) {
            if (pojoStatusDetails.get(0).isSelected()) {
                status = 1;
            } else if (pojoStatusDetails.get(1).isSelected()) {
                status = 0;
            }else {
                status=2;
            }
        } else
            status = 2;
    }

    /**
     * Single choice: the tapped row becomes the only selected user and its id replaces
     * supervisorIds. The list is not reloaded until Apply is pressed.
     */
    private void onSupervisorSelected(List<PojoDownlineReportingUser.Supervisor> supervisorList, int position, AdapterAddMaterialEntryListSupervisor adapterAddMaterialEntryListSupervisor) {

        for (int i = 0; i < supervisorList.size(); i++) {
            PojoDownlineReportingUser.Supervisor supervisor = supervisorList.get(i);

            if (position == i) {
                supervisorIds = supervisor.getUserId();
                supervisorList.get(i).setSelected(true);
            } else
                supervisor.setSelected(false);
        }

        adapterAddMaterialEntryListSupervisor.notifyDataSetChanged();
    }

    /**
     * Same single choice for categories: the tapped category's id replaces categoryIds and every
     * other row is cleared.
     */
    private void onCategorySelected(List<PojoKharchiCategoryList.Category> supervisorList, int position, AdapterKharchiCategoryList adapterAddMaterialEntryListSupervisor) {

        for (int i = 0; i < supervisorList.size(); i++) {
            PojoKharchiCategoryList.Category supervisor = supervisorList.get(i);

            if (position == i) {
                categoryIds = supervisor.getId();
                supervisorList.get(i).setSelected(true);
            } else
                supervisor.setSelected(false);
        }

        adapterAddMaterialEntryListSupervisor.notifyDataSetChanged();
    }

    /**
     * Shows the keyboard on every touch. A touch on the end drawable clears the search, hides the
     * field and brings back the header. getCompoundDrawables()[2] is the right-hand drawable, and
     * the hit test compares the touch x with the field width minus the icon width.
     */
    private boolean onSearchTouch(EditTextSFProRegular edtSearch, LinearLayout llHeader, View v, MotionEvent event) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

        if (edtSearch.getCompoundDrawables()[2] != null) {
            // For example, a 600 px wide field with a 48 px icon treats touches at x ≥ 552 as taps
            // on the clear icon.
            if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {

                edtSearch.setText("");

                edtSearch.setVisibility(View.GONE);
                llHeader.setVisibility(View.VISIBLE);

                Util.getInstance().hideKeyboard(rlMain);
            }
        }
        // Returning false lets the EditText handle the touch as usual, so cursor placement still
        // works.
        return false;
    }

    /**
     * The popup lists one user and category row only when at least one of those lists has items,
     * and always ends with a status row. onPopupItemClick relies on that layout.
     */
    private void setPopupMenuAdapter() {

        popupWindow = new ListPopupWindow(context);
        if (getActivity() != null)
            popupWindow.setAnchorView(((ActivityDashboard) getActivity()).aciFilter);

        Map<String, String> map;
        List<Map<String, String>> data = new ArrayList<>();

        // Both lists non-empty gives the combined label, one non-empty list gives its own label,
        // and neither gives no first row, leaving status as the only row.
        if ((pojoDownlineReportingUser != null && pojoDownlineReportingUser.getSupervisors() != null && pojoDownlineReportingUser.getSupervisors().size() > 0) && (pojoKharchiCategoryList != null && pojoKharchiCategoryList.getCategories() != null && pojoKharchiCategoryList.getCategories().size() > 0)) {
            map = new HashMap<>();
            map.put("key", context.getResources().getString(R.string.text_users_and_category));
            data.add(map);
        } else if (pojoDownlineReportingUser != null && pojoDownlineReportingUser.getSupervisors() != null && pojoDownlineReportingUser.getSupervisors().size() > 0) {
            map = new HashMap<>();
            map.put("key", context.getResources().getString(R.string.text_user));
            data.add(map);
        } else if (pojoKharchiCategoryList != null && pojoKharchiCategoryList.getCategories() != null && pojoKharchiCategoryList.getCategories().size() > 0) {
            map = new HashMap<>();
            map.put("key", context.getResources().getString(R.string.text_category));
            data.add(map);
        }
        map = new HashMap<>();
        map.put("key", context.getResources().getString(R.string.text_status_label));
        data.add(map);

        SimpleAdapter sAdapt = new SimpleAdapter(context, data, R.layout.row_item_filter_mark_attendance, new String[]{"key"}, new int[]{R.id.tv_filter});

        popupWindow.setAdapter(sAdapt);

        // The popup is half the screen width; a 1080 px wide display gives 540 px.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        popupWindow.setWidth(width / 2);

        // data is passed along so the click handler can tell whether row 0 is the user/category
        // row or the status row.
        popupWindow.setOnItemClickListener((parent, view, position, id) -> onPopupItemClick(data, parent, view, position, id));

        if (!popupWindow.isShowing())
            popupWindow.show();
        else
            popupWindow.dismiss();
    }

    /**
     * Builds the user and category dialog: users go into rv_list, categories into rv_list_agency,
     * and the select-all row is hidden. Choices are stored immediately by onSupervisorSelected and
     * onCategorySelected, and the list is reloaded on Apply or Reset.
     */
    private void showFilterDialog() {

        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_category_filter_list_by_agency);

        TextView tvTitle = dialogFilter.findViewById(R.id.tv_title);
        TextView tvTitleSelect = dialogFilter.findViewById(R.id.tv_title_select);
        View viewSelectAgency = dialogFilter.findViewById(R.id.view);
        RecyclerView rvList = dialogFilter.findViewById(R.id.rv_list);
        RecyclerView rvListAgency = dialogFilter.findViewById(R.id.rv_list_agency);
        EditTextSFProRegular edtSearch = dialogFilter.findViewById(R.id.edt_search);
        LinearLayout llHeader = dialogFilter.findViewById(R.id.ll_header);
        LinearLayout llSelectAll = dialogFilter.findViewById(R.id.ll_select_all);
        AppCompatImageView aciSearch = dialogFilter.findViewById(R.id.aci_search);
        // checkboxAll is hidden here, but setAllChecked still updates it after a reset.
        checkboxAll = dialogFilter.findViewById(R.id.checkbox);
        checkboxAll.setVisibility(View.GONE);
        llSelectAll.setVisibility(View.GONE);
        viewSelectAgency.setVisibility(View.GONE);
        TextViewSFProRegular tvNoRecords = dialogFilter.findViewById(R.id.tv_no_records);
        TextView tvApplyFilter = dialogFilter.findViewById(R.id.tv_apply_filter);
        TextView tvReset = dialogFilter.findViewById(R.id.tv_reset);

        LinearLayout llFooter = dialogFilter.findViewById(R.id.ll_footer);

        tvApplyFilter.setOnClickListener(v -> applyUserFilter(v));
        tvReset.setOnClickListener(v -> resetUserFilter(v));

        edtSearch.setVisibility(View.GONE);
        llHeader.setVisibility(View.VISIBLE);

        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener((v, event) -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

            if (edtSearch.getCompoundDrawables()[2] != null) {
                if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {

                    edtSearch.setText("");

                    edtSearch.setVisibility(View.GONE);
                    llHeader.setVisibility(View.VISIBLE);

                    Util.getInstance().hideKeyboard(rvList);
                }
            }
            return false;
        });

        // Search text filters only the user adapter; the category list is not searched.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (adapterListSupervisor != null)
                    adapterListSupervisor.getFilter().filter(editable.toString());
            }
        });

        tvTitle.setText(context.getResources().getString(R.string.text_select_users));
        tvTitleSelect.setText(context.getResources().getString(R.string.text_select_category));
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvListAgency.setLayoutManager(new LinearLayoutManager(context));

        // Opening the dialog also reloads the month list with the current filter, once for each of
        // the two lists that is present.
        if (pojoDownlineReportingUser != null && pojoDownlineReportingUser.getSupervisors() != null) {
            networkCallGetKharachiList();
            // The adapter gets the supervisor list object itself, so selection flags set in
            // onSupervisorSelected show up in the adapter.
            adapterListSupervisor = new AdapterAddMaterialEntryListSupervisor(context, pojoDownlineReportingUser.getSupervisors(), rvList, tvNoRecords);
            adapterListSupervisor.onSuperviorClickListner(this::onSupervisorSelected);

            if (pojoDownlineReportingUser.getSupervisors().size() > 0) {
                llHeader.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.VISIBLE);
                rvList.setAdapter(adapterListSupervisor);
            } else {
                llHeader.setVisibility(View.GONE);
                rvList.setVisibility(View.GONE);
            }
        }

        if (pojoKharchiCategoryList != null && pojoKharchiCategoryList.getCategories() != null) {
            networkCallGetKharachiList();

            // Category rows share the user dialog's no-records view.
            adapterKharchiCategoryList = new AdapterKharchiCategoryList(context, pojoKharchiCategoryList.getCategories(), rvListAgency, tvNoRecords);
            adapterKharchiCategoryList.onCategoryClickListner(this::onCategorySelected);

            if (pojoKharchiCategoryList.getCategories().size() > 0) {
                tvTitleSelect.setVisibility(View.VISIBLE);
                rvListAgency.setVisibility(View.VISIBLE);
                rvListAgency.setAdapter(adapterKharchiCategoryList);
            } else {
                tvTitleSelect.setVisibility(View.GONE);
                rvListAgency.setVisibility(View.GONE);
            }
        }

        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }

    /**
     * Builds the status dialog, which starts with both Approved and Pending selected every time it
     * opens. Taps go to onItemClickListner(List, int), the checkbox goes to toggleAllStatus, and
     * Apply, Reset or cancel reloads the list.
     */
    private void showFilterDialogStatus() {

        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_category_filter_list);

        TextView tvTitle = dialogFilter.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogFilter.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogFilter.findViewById(R.id.edt_search);
        LinearLayout llHeader = dialogFilter.findViewById(R.id.ll_header);
        AppCompatImageView aciSearch = dialogFilter.findViewById(R.id.aci_search);
        // The dialog's checkbox becomes the select-all box that setAllCheckedStatus keeps in sync.
        checkboxAllStatus = dialogFilter.findViewById(R.id.checkbox);
        TextViewSFProRegular tvNoRecords = dialogFilter.findViewById(R.id.tv_no_records);
        TextView tvApplyFilter = dialogFilter.findViewById(R.id.tv_apply_filter);
        TextView tvReset = dialogFilter.findViewById(R.id.tv_reset);

        LinearLayout llFooter = dialogFilter.findViewById(R.id.ll_footer);

        tvApplyFilter.setOnClickListener(v -> applyStatusFilter(v));

        // The list is recreated rather than reused, so earlier status choices are not shown when
        // the dialog reopens.
        pojoStatusDetails = new ArrayList<>();

        // Order matters: index 0 must be Approved and index 1 Pending for the status mapping.
        PojoStatusDetail pojoStatusDetail = new PojoStatusDetail("Approved", true);
        pojoStatusDetails.add(pojoStatusDetail);
        pojoStatusDetail = new PojoStatusDetail("Pending", true);
        pojoStatusDetails.add(pojoStatusDetail);


        tvReset.setOnClickListener(v -> resetStatusFilter(v));

        CompoundButtonCompat.setButtonTintList(checkboxAllStatus, ColorStateList.valueOf(Color.parseColor("#2196F3")));
        edtSearch.setVisibility(View.GONE);
        llHeader.setVisibility(View.VISIBLE);

        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {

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
            public void afterTextChanged(Editable editable) {
                if (adapterStatusFilter != null)
                    adapterStatusFilter.getFilter().filter(editable.toString());
            }
        });

        // With both rows selected this sets status back to 2, so opening the dialog already clears
        // any earlier status filter for the next request.
        setAllCheckedStatus();
        tvTitle.setText(context.getResources().getString(R.string.text_select_status));
        rvList.setLayoutManager(new LinearLayoutManager(context));
        adapterStatusFilter = new AdapterStatusFilter(context, pojoStatusDetails, rvList, tvNoRecords);
        // The fragment is the row listener, so taps reach onItemClickListner(List, int).
        adapterStatusFilter.onItemClickListner(this);

        // The list always has two entries here, so the no-records branch is not reached with this
        // list.
        if (pojoStatusDetails.size() > 0) {
            rvList.setAdapter(adapterStatusFilter);
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }


        checkboxAllStatus.setOnClickListener(v -> toggleAllStatus(v));

        // Cancelling by back press or outside touch also reloads the list, so the current choices
        // take effect as they would with Apply.
        dialogFilter.setOnCancelListener(dialogInterface -> onStatusFilterCancel(dialogInterface));

        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }

    private void showCategoryFilterDialog() {

        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_category_filter_list_by_agency);

        TextView tvTitle = dialogFilter.findViewById(R.id.tv_title);
        TextView tvTitleSelect = dialogFilter.findViewById(R.id.tv_title_select);
        RecyclerView rvListAgency = dialogFilter.findViewById(R.id.rv_list_agency);
        rvListCategory = dialogFilter.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogFilter.findViewById(R.id.edt_search);
        LinearLayout llHeader = dialogFilter.findViewById(R.id.ll_header);
        AppCompatImageView aciSearch = dialogFilter.findViewById(R.id.aci_search);
        checkboxAllCategory = dialogFilter.findViewById(R.id.checkbox);
        LinearLayout llSelectAll = dialogFilter.findViewById(R.id.ll_inactive_users);
        View viewSelectAll = dialogFilter.findViewById(R.id.view_inactive_user);
        View viewSelectAgency = dialogFilter.findViewById(R.id.view);
        tvTitleSelect.setVisibility(View.GONE);
        viewSelectAgency.setVisibility(View.GONE);
        rvListAgency.setVisibility(View.GONE);
        llSelectAll.setVisibility(View.GONE);
        viewSelectAll.setVisibility(View.GONE);
        TextViewSFProRegular tvNoRecords = dialogFilter.findViewById(R.id.tv_no_records);
        TextView tvApplyFilter = dialogFilter.findViewById(R.id.tv_apply_filter);
        TextView tvReset = dialogFilter.findViewById(R.id.tv_reset);

        LinearLayout llFooter = dialogFilter.findViewById(R.id.ll_footer);

        tvApplyFilter.setOnClickListener(v -> applyCategoryFilter(v));

        tvReset.setOnClickListener(v -> resetCategoryFilter(v));

        CompoundButtonCompat.setButtonTintList(checkboxAllCategory, ColorStateList.valueOf(Color.parseColor("#2196F3")));
        edtSearch.setVisibility(View.GONE);
        llHeader.setVisibility(View.VISIBLE);

        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener((v, event) -> onSearchTouch(edtSearch, llHeader, v, event));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (adapterCategoryFilter != null)
                    adapterCategoryFilter.getFilter().filter(editable.toString());
            }
        });

        tvTitle.setText(context.getResources().getString(R.string.text_select_category));
        rvListCategory.setLayoutManager(new LinearLayoutManager(context));

        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }

    private void applyCategoryFilter(View view) {

        if (dialogFilter != null && dialogFilter.isShowing())
            dialogFilter.dismiss();
    }

    private void resetCategoryFilter(View view) {

        if (categoryIdsList != null)
            categoryIdsList.clear();
        else
            categoryIdsList = new ArrayList<>();

        setAllCheckedCategory();
        if (adapterCategoryFilter != null)
            adapterCategoryFilter.notifyDataSetChanged();

        if (dialogFilter != null && dialogFilter.isShowing())
            dialogFilter.dismiss();
    }

    /**
     * status was already updated by each tap through setAllCheckedStatus, so applying only reloads
     * the list and closes the dialog.
     */
    private void applyStatusFilter(View view) {

        networkCallGetKharachiList();
        if (dialogFilter != null && dialogFilter.isShowing())
            dialogFilter.dismiss();
    }

    /**
     * Reselects every status, which makes status 2 again, then reloads the list.
     */
    private void resetStatusFilter(View view) {

        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            pojoStatusDetails.get(i).setSelected(true);
        }

        setAllCheckedStatus();
        if (adapterStatusFilter != null)
            adapterStatusFilter.notifyDataSetChanged();

        networkCallGetKharachiList();
        if (dialogFilter != null && dialogFilter.isShowing())
            dialogFilter.dismiss();
    }

    /**
     * Sets every status row to the checkbox's new state. The adapter is told to redraw on each
     * pass, then status is recomputed with the same mapping as setAllCheckedStatus.
     */
    private void toggleAllStatus(View view) {
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            pojoStatusDetails.get(i).setSelected(checkboxAllStatus.isChecked());
            if (adapterStatusFilter != null)
                adapterStatusFilter.notifyDataSetChanged();
        }

        boolean isAllChecked = true;
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            if (!pojoStatusDetails.get(i).isSelected()) {
                isAllChecked = false;
                break;
            }
        }
        // Unchecking the box clears both rows, which reaches the final else and gives status 2,
        // the same value as having both selected.
        if (!isAllChecked) {
            if (pojoStatusDetails.get(0).isSelected()) {
                status = 1;
            } else if (pojoStatusDetails.get(1).isSelected()) {
                status = 0;
            }else {
                status=2;
            }
        } else
            status = 2;
    }

    /**
     * The cancel listener fires on back press or outside touch; the dialog is usually already
     * closing, so the dismiss guard rarely does anything.
     */
    private void onStatusFilterCancel(DialogInterface dialogInterface) {
        networkCallGetKharachiList();
        if (dialogFilter != null && dialogFilter.isShowing())
            dialogFilter.dismiss();
    }

    /**
     * Pull-to-refresh keeps its own spinner and skips the blocking dialog; dismissProgressDialog
     * stops the spinner when the response arrives.
     */
    private void refreshKharchiList() {
        isToShowLoader = false;
        networkCallGetKharachiList();
    }

    /**
     * The overlay is shown only while the floating menu is open, and tapping it closes the menu
     * through onClick.
     */
    private void onMenuToggled(boolean isOpened) {
        if (isOpened)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * Hides the next arrow when the shown month is the current month or later. Both dates are
     * formatted and parsed back as "MMMM yyyy", so only month and year are compared, not the day.
     */
    private void showHideNext() {
        int currentMonth;
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        String date = monthFormat.format(calander.getTime());
        // Formatting the current date the same way drops the day, so any day within the current
        // month compares as equal.
        String cuurentDate = monthFormat.format(Calendar.getInstance().getTime());
        try {
            Date date1 = monthFormat.parse(date);
            Date date2 = monthFormat.parse(cuurentDate);
            // compareTo gives a value ≤ 0 when the current month is not after the shown month. For
            // example, showing this month gives 0 and hides the arrow, and showing the month
            // before gives a positive value and shows it.
            currentMonth = date2.compareTo(date1);

            // INVISIBLE rather than GONE keeps the arrow's space so the month label does not
            // shift.
            if (currentMonth <= 0)
                llNext.setVisibility(View.INVISIBLE);
            else
                llNext.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * Row 0 is the user and category row only when the popup has two rows; with one row, row 0 is
     * the status row. Row 1 is always status.
     */
    private void onPopupItemClick(List<Map<String, String>> data, AdapterView parent, View view, int position, long id) {
        dismissPopupWindow();
        if (position == 0) {
            if (data.size() > 1)
                showFilterDialog();
            else
                showFilterDialogStatus();
        } else if (position == 1)
            showFilterDialogStatus();
    }

    /**
     * Every network callback calls this, so any finished request also ends a running
     * pull-to-refresh.
     */
    private void dismissProgressDialog() {
        srlKharchi.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The app shows its retry prompt for methodName and keeps this fragment as the listener, so
     * the retry comes back to onRetryClickListner with the same name.
     */
    private void retryNetworkCall(String methodName) {

        mApp.retryNetworkCall(methodName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Guarded so the several requests started together share one showing dialog instead of
     * stacking them.
     */
    private void showProgressDialog() {

        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Draws the month from mPojoGetKharachiList: a new adapter when there are entries, otherwise
     * the no-records view. It then fills the totals whenever a response exists, even an empty one.
     */
    private void setData() {

        // With no entries the swipe layout is hidden, so pull-to-refresh is not available until a
        // later load brings entries back.
        if (mPojoGetKharachiList != null && mPojoGetKharachiList.getKharachiDetails() != null && mPojoGetKharachiList.getKharachiDetails().size() > 0) {
            adapterMenuKharchi = new AdapterMenuKharchiAdmin(context, mPojoGetKharachiList.getKharachiDetails());
            adapterMenuKharchi.onItemClickListner(this);
            rvKharchi.setAdapter(adapterMenuKharchi);
            srlKharchi.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
        } else {
            srlKharchi.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }

        // All amounts are prefixed with the decoded project currency, as in onViewCreated.
        if (mPojoGetKharachiList != null) {
            String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

            // Credit includes the carry-forward balance. For example, credit 500, debit 200 and
            // carry-forward 100 show credit 600.0.
            double totalCredit = mPojoGetKharachiList.getTotalCredit()  + mPojoGetKharachiList.getCarryForwardBalance();
            // Despite its name this is the balance: credit minus debit plus carry-forward. With
            // the same numbers it is 500 − 200 + 100 = 400.0, and it is the value shown as the
            // total.
            double totalDebit=mPojoGetKharachiList.getTotalCredit()-mPojoGetKharachiList.getTotalDebit() + mPojoGetKharachiList.getCarryForwardBalance();

            String credit = " " + currency + " " + totalCredit;
            String debit = " " + currency + " " + mPojoGetKharachiList.getTotalDebit();
            String total = " " + currency + " " + totalDebit;
            // Only the carry-forward amount is rounded to two decimals, using the default locale;
            // the other amounts use Java's plain double text, such as 600.0.
            String carryForward = " " + currency + " " + String.format("%.2f", mPojoGetKharachiList.getCarryForwardBalance()) + " /-";
            tvCarryForwardAmount.setText(carryForward);
            tvCredit.setText(credit);
            tvDebit.setText(debit);
            tvTotal.setText(total);
        }
    }

    /**
     * Arabic ("ar") gets a right-to-left layout and every other language left-to-right.
     * setLayoutDirection needs API 17, hence the version check.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                aciPreviousMonth.setRotationY(0);
                aciNextMonth.setRotationY(0);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                // The month arrows are mirrored by turning them 180 degrees around the Y axis, so
                // they point the right way in a right-to-left layout.
                aciPreviousMonth.setRotationY(180);
                aciNextMonth.setRotationY(180);
            }
        }
    }

    /**
     * Must run after findViews because it attaches listeners to the views bound there.
     */
    private void setListners() {
        floatingButtonAddKharchi.setOnClickListener(this);
        floatingButtonAddPayment.setOnClickListener(this);
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        tvViewMore.setOnClickListener(this);
        view.setOnClickListener(this);

        // A pull gives a silent reload of the month list only, not the user or category lists.
        srlKharchi.setOnRefreshListener(this::refreshKharchiList);
        floatingMenuAdd.setOnMenuToggleListener(this::onMenuToggled);
        ((ActivityDashboard) getActivity()).aciFilter.setOnClickListener(view -> onFilterClick(view));
    }
    //endregion
}
