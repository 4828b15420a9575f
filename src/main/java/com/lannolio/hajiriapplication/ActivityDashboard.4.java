package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentReports;
import com.lannolio.hajiriapplication.Fragment.FragmentSettings;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetails;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetailsResponse;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener,
        MyApplication.OnRetryClickListner {

    private Activity context;
    public LinearLayout llDateRange, llDate, llType, llCategory, llIssueTo, llIssueBy, llSupplier, llKharchiType, llAgency;
    private RecyclerView rvProjectList;
    private RelativeLayout rlMain;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private LocalBroadcastManager mBroadcastManager;
    private EditTextSFProRegular edtSearchProject;
    private boolean isOnCreateUserDetailsCalled = false;
    private LinearLayout llProjectHeader;
    /**
     * Defaults to empty so the contains() check is valid when the launching intent carries no
     * "response" extra.
     */
    private String response = "";

    public FontIconTextViewFA tvFaDrawer;
    public TextViewSFProRegular tvProjectName, tvMaterialApply, tvMaterialReset, tvWorkerName;
    public TextViewSFProRegular tvApply, tvReset, tvAttendanceReset, tvDCRReset, tvKharchiReset;
    public TextViewSFProSemiBold tvIssueBy, tvIssueTo, tvCategory, tvDateRange, tvDate, tvKharchiType, tvAgency;
    public TextViewSFProRegular tvAttendanceApply;
    public TextViewSFProSemiBold tvSelectCategoryLabel;
    public TextViewSFProSemiBold tvSelectCategory;
    public TextViewSFProSemiBold tvMaterialCategory;
    public TextViewSFProSemiBold tvSupplier, tvDCRType;
    public TextViewSFProRegular tvKharchiApply, tvDCRApply;
    public EditTextSFProRegular edtSearchAttendance;
    public FontIconTextViewFA tvFaBack;
    public AppCompatImageView aciDashboardFilter, aciFilter, aciSearch, aciEdit, aciPayment;
    /**
     * agencyId and supplierId start at "0". The worker-category and category requests send
     * whichever value is current, so "0" goes out until a selection replaces it.
     */
    public String agencyId = "0";
    public String supplierId = "0";
    public LinearLayout llPaymentApply;
    public LinearLayout llNCRApply;
    public LinearLayout llDCRApply;
    public LinearLayout llKharchiApply;
    public LinearLayout llAttendanceApply;
    public CardView cvProjectList;
    public CardView cvDashboardFilter;

    /**
     * Binds every view, registers the four local broadcast receivers, handles the renewal
     * redirect, then starts the project-list and user-details requests. Each call registers the
     * receivers again.
     */
    private void findViews(boolean isResume, boolean fromRenew) {
        context = ActivityDashboard.this;
        rlMain = findViewById(R.id.rl_main);
        llCategory = findViewById(R.id.llCategory);
        llDateRange = findViewById(R.id.llDateRange);
        llDate = findViewById(R.id.llDate);
        llType = findViewById(R.id.llType);
        llIssueTo = findViewById(R.id.llIssueTo);
        llIssueBy = findViewById(R.id.llIssueBy);
        llAgency = findViewById(R.id.llAgency);
        llKharchiApply = findViewById(R.id.llKharchiApply);
        llAttendanceApply = findViewById(R.id.llAttendanceApply);
        llPaymentApply = findViewById(R.id.llPaymentApply);
        llDCRApply = findViewById(R.id.llDCRApply);
        llNCRApply = findViewById(R.id.llNCRApply);
        llSupplier = findViewById(R.id.llSupplier);
        llKharchiType = findViewById(R.id.llKharchiType);
        tvSelectCategoryLabel = findViewById(R.id.tv_select_category_label);
        tvSelectCategory = findViewById(R.id.tv_select_worker_category);
        tvMaterialCategory = findViewById(R.id.tv_select_material_category);
        tvSupplier = findViewById(R.id.tv_supplier_name);
        tvKharchiType = findViewById(R.id.tv_kharchi_type);
        tvDCRType = findViewById(R.id.tv_type);
        aciDashboardFilter = findViewById(R.id.aci_dashboard_filter);
        aciFilter = findViewById(R.id.aci_filter);
        aciSearch = findViewById(R.id.aci_search);
        aciEdit = findViewById(R.id.aci_edit);
        aciPayment = findViewById(R.id.aci_payment);
        tvFaDrawer = findViewById(R.id.tv_fa_drawer);
        tvFaBack = findViewById(R.id.tv_fa_back);
        tvProjectName = findViewById(R.id.tv_project_name);
        tvApply = findViewById(R.id.tv_apply);
        tvAttendanceApply = findViewById(R.id.tv_attendance_apply);
        tvKharchiApply = findViewById(R.id.tv_kharchi_apply);
        tvMaterialApply = findViewById(R.id.tv_payment_apply);
        tvDCRApply = findViewById(R.id.tv_dcr_apply);
        tvReset = findViewById(R.id.tv_reset);
        tvAttendanceReset = findViewById(R.id.tv_attendance_reset);
        tvDCRReset = findViewById(R.id.tv_dcr_reset);
        tvMaterialReset = findViewById(R.id.tv_payment_reset);
        tvKharchiReset = findViewById(R.id.tv_kharchi_reset);
        tvWorkerName = findViewById(R.id.tv_worker_name);
        cvProjectList = findViewById(R.id.cv_project_list);
        cvDashboardFilter = findViewById(R.id.cv_dashboard_filter);
        rvProjectList = findViewById(R.id.rv_project_list);
        edtSearchProject = findViewById(R.id.edt_search_project);
        tvIssueBy = findViewById(R.id.tv_issue_by);
        tvIssueTo = findViewById(R.id.tv_issue_to);
        tvCategory = findViewById(R.id.tv_select_category);
        tvDateRange = findViewById(R.id.tv_select_date_range);
        tvDate = findViewById(R.id.tv_select_date);
        tvAgency = findViewById(R.id.tv_agency);
        llProjectHeader = findViewById(R.id.ll_project_header);
        edtSearchAttendance = findViewById(R.id.edt_search_attendance);
        rvProjectList.setLayoutManager(new LinearLayoutManager(context));
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter filterTabChange = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, filterTabChange);
        IntentFilter filterDashboardTabChange = new IntentFilter("dashboardTabChange");
        mBroadcastManager.registerReceiver(mReceiverDashboardTabChange, filterDashboardTabChange);
        IntentFilter filterUpdateHeaderCall = new IntentFilter("updateHeaderDetails");
        mBroadcastManager.registerReceiver(mReceiverUpdateHeaderDetails, filterUpdateHeaderCall);
        IntentFilter filterUpdateCompanyHeaderCall = new IntentFilter("updateCompanyHeaderDetails");
        mBroadcastManager.registerReceiver(mReceiverUpdateCompanyHeaderDetails, filterUpdateCompanyHeaderCall);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        if (getIntent().hasExtra("response")) {
            response = getIntent().getStringExtra("response");
            if (response.contains("https://")) {
                // redirect to plan renewal with the passed user details
                String userDetailsString = getIntent().getStringExtra("userDetails");
                Gson gson = new Gson();
                PojoUserDetailsResponse.UserDetails userDetails = gson.fromJson(userDetailsString, PojoUserDetailsResponse.UserDetails.class);
                // If the "userDetails" extra is missing or fails to parse to an object, no
                // redirect happens and the dashboard continues as a normal launch.
                if (null != userDetails) {
                    // The last two fields are always sent as empty strings. Only name, last name,
                    // contact and email are carried over to the renewal screen.
                    PojoUserDetails pojoUserDetails = new PojoUserDetails(
                            userDetails.getName(),
                            userDetails.getLastName(),
                            userDetails.getContact(),
                            userDetails.getEmail(),
                            "",
                            "");
                    Gson gsonTemp = new GsonBuilder().create();
                    String currentUserResponse = gsonTemp.toJson(pojoUserDetails);
                    // Setting the flag here makes the background user-details request below skip
                    // on the redirect path, since this activity is about to be finished.
                    isOnCreateUserDetailsCalled = true;
                    Navigate.toRenewPlanList(context, userDetails.getId(), userDetails.getCompanyId(), currentUserResponse, "CODE_RENEW_PLAN");
                    // finish() does not return from this method. The steps after this block still
                    // run unless fromRenew or the flag stops them.
                    finish();
                }
            }
        }
        // fromRenew skips reloading the project list; every other call path requests it.
        if (!fromRenew) {
            networkCallListProject();
        }
        // The flag limits the initial user-details request to once per activity instance, even if
        // findViews runs again with isResume set.
        if (!isOnCreateUserDetailsCalled) {
            // The thread only enqueues the Retrofit call; the response arrives through
            // mCallbackUserDetails.
            new Thread(this::networkCallGetUserDetails).start();
            isOnCreateUserDetailsCalled = true;
        }
        // Drawer and home toolbar setup happens only when isResume is false, so a resume refresh
        // keeps the current drawer and toolbar state.
        if (!isResume) {
            setupDrawer();
            showHomeToolbar();
        }
        setBroadcast();
        setLTRLayout();
    }

    private void dismissDialogAndLogOut(Dialog dialog, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Handler handler = new Handler();
        // The logout request is posted 500 ms after the dialog is dismissed. new Handler() binds
        // to the looper of the calling thread, so that must be a looper thread.
        handler.postDelayed(this::networkCallLogOut, 500);
    }

    private void openNcrList() {
        showProjectNameFilterToolbar();
        addFragment(new FragmentNCRList(), false, false);
    }

    private void openDcrList() {
        showProjectNameFilterToolbar();
        addFragment(new FragmentDCRList(), false, false);
    }

    /**
     * Differs from openReports only in closing the drawer first and passing true as the last
     * addFragment argument.
     */
    private void openReportsFromDrawer() {
        closeDrawer();
        showWorkerNameToolbar(context.getResources().getString(R.string.text_reports));
        addFragment(new FragmentReports(), false, true);
    }

    private void openReports() {
        showWorkerNameToolbar(context.getResources().getString(R.string.text_reports));
        addFragment(new FragmentReports(), false, false);
    }

    /**
     * Drawer variant of openNcrList: closes the drawer and passes true as the last addFragment
     * argument.
     */
    private void openNcrListFromDrawer() {
        closeDrawer();
        showProjectNameFilterToolbar();
        addFragment(new FragmentNCRList(), false, true);
    }

    /**
     * Unlike the other drawer entries, settings passes false as the last addFragment argument and
     * shows no toolbar.
     */
    private void openSettings() {
        closeDrawer();
        showNoToolbar();
        addFragment(new FragmentSettings(), false, false);
    }

    private final BroadcastReceiver mReceiverUpdateHeaderDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both header receivers clear currentFragment; only this one also refreshes the user
            // header.
            currentFragment = null;
            updateUserHeader();
        }
    };

    private final BroadcastReceiver mReceiverUpdateCompanyHeaderDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentFragment = null;
        }
    };

    private final BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "tabChange" broadcast clears the attendance search box so the old query is not
            // carried into the new tab.
            edtSearchAttendance.setText("");
        }
    };

    private final BroadcastReceiver mReceiverDashboardTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every "dashboardTabChange" broadcast hides the dashboard filter icon; nothing in
            // this class shows it again.
            aciDashboardFilter.setVisibility(View.GONE);
        }
    };

    /**
     * Both outcomes are ignored, so a failed login-log request has no visible effect.
     */
    private final Callback<PojoSuccess> mCallbackAddUserLoginLog = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NotNull Call<PojoSuccess> call, @NotNull Response<PojoSuccess> response) {
        }

        @Override
        public void onFailure(@NotNull Call<PojoSuccess> call, @NotNull Throwable t) {
        }
    };

    /**
     * Fire-and-forget login log. When offline it is skipped silently, with no snackbar, unlike the
     * other requests. Missing preferences are sent as "0".
     */
    private void networkCallAddUserLoginLog() {
        if (NetworkUtils.checkConnectivity(context)) {
            // Each id is sent as a multipart form part rather than a query or field parameter.
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            mApp.getRetroFitInterface().addUserLoginLog(userId, companyId, projectId).enqueue(mCallbackAddUserLoginLog);
        }
    }

    /**
     * The progress dialog is shown only when a request is actually sent; offline, only the
     * snackbar appears.
     */
    private void networkCallGetAgencyDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            mApp.getRetroFitInterface().getDCRAgencyDetails(companyId, userId).enqueue(mCallbackGetAgencyDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetNcrIssueRespondUsers() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .getNcrIssueRespondUsers(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                            PrefHelper.getString("project_id", "0"), "", "")
                    .enqueue(mCallbackGetNcrIssueRespondUsers);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetUserAccess() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .getUserAccess(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"))
                    .enqueue(mCallbackGetUserAccess);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetUserDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .userDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"))
                    .enqueue(mCallbackUserDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Same request as networkCallGetUserDetails, but the result goes to mCallbackUserDetailsResume
     * instead of mCallbackUserDetails.
     */
    private void networkCallGetUserDetailsResume() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .userDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"))
                    .enqueue(mCallbackUserDetailsResume);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetWorkerCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .getDCRCategoryDetailsByAgency(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), agencyId)
                    .enqueue(mCallbackGetWorkerCategory);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallListCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface()
                    .listCategoryEntry(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                            PrefHelper.getString("project_id", "0"), supplierId)
                    .enqueue(mCallbackListCategoryEntry);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallListMaterialSuppliers() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface()
                    .listUsers(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                            PrefHelper.getString("project_id", "0"))
                    .enqueue(mCallbackListMaterialSuppliers);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallListProject() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .listProject(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"))
                    .enqueue(mCallbackListProject);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallLogOut() {
        if (NetworkUtils.checkConnectivity(context)) {
            // The progress dialog is shown only when online; offline, the user stays logged in
            // locally and sees the snackbar instead.
            showProgressDialog();
            mApp.getRetroFitInterface()
                    .logOut(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"))
                    .enqueue(mCallbackLogOut);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Drawer variant of openDcrList: closes the drawer and passes true as the last addFragment
     * argument.
     */
    private void openDcrListFromDrawer() {
        closeDrawer();
        showProjectNameFilterToolbar();
        addFragment(new FragmentDCRList(), false, true);
    }
}
