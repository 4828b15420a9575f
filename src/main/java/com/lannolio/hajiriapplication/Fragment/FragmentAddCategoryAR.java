/*
 * Shows the company's worker categories in a list and lets the user add, rename and delete them
 * through a remote API, re-fetching the whole list after each successful change. View setup
 * registers two local broadcast receivers, builds a progress dialog and starts the first fetch;
 * the list adapter then calls back into this fragment for edit, cancel, save and delete taps on a
 * row. Every write call reads its inputs from the shared fields categoryName and categoryId, which
 * the click handlers set first, so a retry can rerun a call by name with the same values. Failed
 * calls, empty bodies and non-unauthorized error codes hand the call name to the application's
 * retry mechanism, which reports back through onRetryClickListner.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterCategory;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetWorkerCategory;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.SimpleScannerActivity;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's four row callbacks, the click listener for the add button and the
 * application's retry listener, so this one instance receives every event the screen handles.
 */
public class FragmentAddCategoryAR extends Fragment implements AdapterCategory.OnDeleteClickListner, AdapterCategory.OnCancelClickListner,
        AdapterCategory.OnEditClickListner, AdapterCategory.OnSaveClickListner, View.OnClickListener, MyApplication.OnRetryClickListner {

    private RecyclerView rvAttendanceRegister;
    /**
     * The host activity, captured in onCreateView and used for dialogs, resources, snackbars and
     * connectivity checks; it is null until onCreateView has run.
     */
    private Activity context;
    private View parentView;
    private LinearLayout llMain;
    private RelativeLayout rlNoRecords;

    /**
     * Result of the last successful fetch, null until then; validateAndAddCategory scans its list
     * for duplicate names.
     */
    private PojoGetWorkerCategory pojoGetWorkerCategory;
    private FloatingActionButton floatingActionButton;
    /**
     * Kept as a field so the add callback can dismiss it on success; a fresh dialog replaces it
     * each time the add button is tapped.
     */
    private Dialog dialogAddCategory;

    /**
     * Shared inputs for the add, update and delete calls. They keep the values the last click
     * handler set, so a retry sends the same name or id; categoryId starts as "0".
     */
    private String categoryName = "",categoryId = "0";

    private MyApplication mApp;
    private AdapterCategory adapterCategory;
    private ProgressDialog progressDialog;

    private LocalBroadcastManager mBroadcastManager;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so findViews can look up the child views once onViewCreated runs.
        parentView = inflater.inflate(R.layout.layout_add_category, container, false);
        context = getActivity();
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViews must come before setListner, because it is what assigns floatingActionButton.
        findViews();
        setListner();
    }


    private void findViews() {

        rvAttendanceRegister = parentView.findViewById(R.id.rv_attendance_register);
        llMain = parentView.findViewById(R.id.ll_main);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);

        rvAttendanceRegister.setLayoutManager(new LinearLayoutManager(context));
        // Must run before networkCallGetWorkerCategory, since it assigns mApp and progressDialog,
        // which the fetch and its callback use.
        setBroadcast();

        // Under ActivityDashboard the search toolbar is shown; for any other host the activity is
        // cast to SimpleScannerActivity and its own toolbar is set up.
        if (getActivity() != null && getActivity() instanceof ActivityDashboard){
            ((ActivityDashboard) getActivity()).showSearchOpenToolbar();
        }else {
            ((SimpleScannerActivity)getActivity()).setupToolbar();
        }

        networkCallGetWorkerCategory();
        // Runs after findViews because it sets the direction on llMain.
        setLTRLayout();

    }


    /**
     * Binds this fragment to the dashboard's shared search field; setOnTouchListener replaces any
     * listener set earlier, so it is re-applied whenever this tab becomes active.
     */
    private void setSerachListner() {
        if (getActivity() != null && getActivity() instanceof ActivityDashboard){
            ((ActivityDashboard) getActivity()).edtSearchAttendance.setOnTouchListener((v, event) -> onSearchTouch(v, event));
        }
    }


    private boolean onSearchTouch(View view, MotionEvent event) {
        ((ActivityDashboard) getActivity()).setSearchAttendanceCloseClick(event, 3);
        // Returning false leaves the touch unconsumed, so the search field still gets its normal
        // focus and cursor handling after the activity is told about the touch.
        return false;
    }

    /**
     * Takes the application instance as a parameter so the delayed lambda in setUserVisibleHint
     * uses the instance it captured.
     */
    private void startScanner(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    private void setListner() {
        floatingActionButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the toolbar and search listener on resume, since the dashboard's search field
        // is shared and may have been bound elsewhere meanwhile.
        if (getActivity() != null && getActivity() instanceof ActivityDashboard){
            ((ActivityDashboard) getActivity()).showSearchOpenToolbar();
            setSerachListner();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only when the tab becomes visible inside ActivityDashboard; hiding the tab or any
        // other host skips the toolbar and scanner handling.
        if (isVisibleToUser && getActivity() != null && getActivity() instanceof ActivityDashboard){
            ((ActivityDashboard) getActivity()).showSearchOpenToolbar();
            setSerachListner();

            MyApplication mApp = (MyApplication) context.getApplicationContext();
            // The scanner is released at once and re-initialised 5 seconds later (5 * 1000 ms)
            // through a Handler on the calling thread's looper.
            mApp.UnInitScanner();

            new Handler().postDelayed(() -> startScanner(mApp), 5*1000);
        }
    }



  private void showProgressDialog() {

        // The null and isShowing checks make show and dismiss harmless to repeat, and skip the
        // dialog entirely before setBroadcast has created it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

    }


    private void dismissProgressDialog() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void setBroadcast() {
        // mApp is assigned here and is then used by every network call and retry in this fragment.
        mApp = (MyApplication) context.getApplicationContext();

        // For showing Progress Dialog
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        // Not cancelable, so the user cannot close it while a request is in flight; only the
        // callbacks dismiss it.
        progressDialog.setCancelable(false);

        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // "searchAttendance" carries a searchKeyword extra used to filter the list, and
        // "tabChange" carries a position extra; both are registered on each view creation and
        // removed in onDestroyView.
        IntentFilter intentFilterSearchAttendance = new IntentFilter("searchAttendance");
        mBroadcastManager.registerReceiver(mReceiverSearchAttendance, intentFilterSearchAttendance);

        IntentFilter intentFilterTabChange = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange,intentFilterTabChange);

    }


    private void setLTRLayout() {
        // setLayoutDirection exists from API 17 (JELLY_BEAN_MR1), so older devices keep the
        // layout's default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // The stored language defaults to "en"; only "ar", in any letter case, gives
            // right-to-left, and every other value gives left-to-right.
            String selectedLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (selectedLanguage.equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    @Override
    public void onDeleteClickListner(List<PojoGetWorkerCategory.CategoryDetail> categoryDetailList, int position, String categoryName) {
        Util.getInstance().hideKeyboard(llMain);
            // Deletion does not start here; it waits for the Yes button in the confirmation
            // dialog.
            openConfirmationDialog(categoryDetailList,position,categoryName);

    }

    @Override
    public void onCancelClickListner(List<PojoGetWorkerCategory.CategoryDetail> categoryDetailList, int position) {
        Util.getInstance().hideKeyboard(llMain);
        // Clears the row's edit flag, and notifyItemChanged rebinds only that row so it leaves
        // edit mode.
        categoryDetailList.get(position).setEdited(false);
        if(adapterCategory != null) {
            if (categoryDetailList.size() > 0) {
                rvAttendanceRegister.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
                adapterCategory.notifyItemChanged(position);
            }else {
                rvAttendanceRegister.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onEditClickListner(List<PojoGetWorkerCategory.CategoryDetail> categoryDetailList, int position) {
        // Sets the row's edit flag so the rebound row shows its editing controls.
        categoryDetailList.get(position).setEdited(true);
        if(adapterCategory != null) {
            if (categoryDetailList.size() > 0) {
                rvAttendanceRegister.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
                adapterCategory.notifyItemChanged(position);
            }else {
                rvAttendanceRegister.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveClickListner(List<PojoGetWorkerCategory.CategoryDetail> categoryDetailList, int position, String categoryName) {
        Util.getInstance().hideKeyboard(llMain);
        // An empty name shows an error and leaves the row in edit mode; otherwise the name and the
        // row's id go into the shared fields, which networkCallUpdateWorkerCategory reads.
        if(!TextUtils.isEmpty(categoryName)) {
            this.categoryName = categoryName;
            categoryId = categoryDetailList.get(position).getCategoryId();
            networkCallUpdateWorkerCategory();
        }else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_enter_category_name),
                    "error", context, 3000);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button is registered with this listener, and it is matched by identity.
        if (v == floatingActionButton) {
            openAddCategoryDialog();
        }
    }

    private void openAddCategoryDialog() {
        // Each tap builds a new dialog and overwrites the field, so the add callback dismisses the
        // most recent one.
        dialogAddCategory = new Dialog(context, R.style.DialogTheme);
        dialogAddCategory.setContentView(R.layout.dialog_add_category);

        RelativeLayout rlMain = dialogAddCategory.findViewById(R.id.rl_main);
        EditTextSFProRegular edtAddCategory = dialogAddCategory.findViewById(R.id.edt_add_category);
        TextViewSFProRegular tvAdd = dialogAddCategory.findViewById(R.id.tv_add);
        TextViewSFProRegular tvCancel = dialogAddCategory.findViewById(R.id.tv_cancel);
        // The dialog stays open while the add call runs and is closed only when the server answers
        // with status 1, so after an error the user can correct the name and try again.
        tvAdd.setOnClickListener(view -> validateAndAddCategory(edtAddCategory, rlMain, view));

        tvCancel.setOnClickListener(this::dismissAddCategoryDialog);
        dialogAddCategory.setCanceledOnTouchOutside(true);
        dialogAddCategory.setCancelable(true);

        if (!dialogAddCategory.isShowing()) {
            dialogAddCategory.show();
        }

    }

    private void validateAndAddCategory(EditTextSFProRegular edtAddCategory, RelativeLayout rlMain, View v) {
        // The text is trimmed before the empty check, so "   " counts as empty and "  Mason " is
        // stored as "Mason".
        if(!TextUtils.isEmpty(edtAddCategory.getText().toString().trim())){
            categoryName = edtAddCategory.getText().toString().trim();
            boolean isExist = false;
            // The category list may not be loaded yet
            if (pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryDetails() != null) {
                // Exact, case-sensitive comparison against the loaded names: "mason" against an
                // existing "Mason" is not a duplicate and goes to the server.
                for (int i=0; i<pojoGetWorkerCategory.getCategoryDetails().size(); i++){
                    if(categoryName.equals(pojoGetWorkerCategory.getCategoryDetails().get(i).getCategoryName())){
                        isExist = true;
                    }
                }
            }
            if(!isExist) {
                networkCallAddWorkerCategory();
            }else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_category_exist),
                        "error", context, 3000);
            }
        }else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_category),
                    "error", context, 3000);
        }
    }

    /**
     * Takes a View so it fits View.OnClickListener as a method reference for the Cancel button.
     */
    private void dismissAddCategoryDialog(View v) {
        if (dialogAddCategory.isShowing()) {
            dialogAddCategory.dismiss();
        }
    }

    private void openConfirmationDialog(List<PojoGetWorkerCategory.CategoryDetail> categoryDetailList,
                                        int position, String categoryName) {
        Dialog dialogConfirmation = new Dialog(context, R.style.DialogTheme);
        // Reuses the retry dialog layout, with the description hidden and the title and buttons
        // given delete-confirmation texts.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextViewSFProRegular tvAlert = view.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = view.findViewById(R.id.tv_desc);
        TextViewSFProRegular tvYes = view.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = view.findViewById(R.id.tv_no);

        tvDesc.setVisibility(View.GONE);
        tvAlert.setText(context.getResources().getString(R.string.text_delete_category_confirmation));
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(v -> confirmDeleteCategory(dialogConfirmation,categoryDetailList,position,v));

        tvNo.setOnClickListener(view1 -> {
            if (dialogConfirmation.isShowing()) {
                dialogConfirmation.dismiss();
            }
        });
        dialogConfirmation.setCanceledOnTouchOutside(true);
        dialogConfirmation.setCancelable(true);
        dialogConfirmation.setContentView(view);

        if (!dialogConfirmation.isShowing()) {
            dialogConfirmation.show();
        }

    }

    /**
     * Closes the dialog first, then reads the id from the list and position captured when the
     * dialog opened, and stores it for the delete call.
     */
    private void confirmDeleteCategory(Dialog dialogConfirmation, List<PojoGetWorkerCategory.CategoryDetail> categoryDetailList,
                                       int position, View v) {
        if (dialogConfirmation.isShowing()) {
            dialogConfirmation.dismiss();
        }
        categoryId = categoryDetailList.get(position).getCategoryId();
        networkCallDeleteWorkerCategory();
    }

    /**
     * Hands the call name to the application and registers this fragment as its retry listener, so
     * the application can call onRetryClickListner with the same name.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String callName) {
        // The names must match the strings passed to retryNetworkCall; any other name does
        // nothing.
        switch (callName) {

            case "getWorkerCategory":
                networkCallGetWorkerCategory();
                break;
            case "addWorkerCategory":
                networkCallAddWorkerCategory();
                break;
            case "deleteWorkerCategory":
                networkCallDeleteWorkerCategory();
                break;
            case "updateWorkerCategory":
                networkCallUpdateWorkerCategory();
                break;
        }
    }

    /**
     * Unlike the write calls, the fetch shows no progress dialog; company and user ids come from
     * preferences, with "0" when absent.
     */
    private void networkCallGetWorkerCategory() {

        if (NetworkUtils.checkConnectivity(context)) {

            mApp.getRetroFitInterface().getWorkerCategory(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"))
                    .enqueue(mCallbackGetWorkerCategory);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    private Callback<PojoGetWorkerCategory> mCallbackGetWorkerCategory = new Callback<PojoGetWorkerCategory>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetWorkerCategory> call, @NonNull Response<PojoGetWorkerCategory> response) {
            // Dismissed before any branch so every outcome hides the spinner.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoGetWorkerCategory = response.body();
                if (pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryDetails() != null) {

                    // A new adapter is built for each fetch from the fresh list, so row edit flags
                    // start from the server's data and the four row listeners must be attached
                    // again each time.
                    adapterCategory = new AdapterCategory(context,pojoGetWorkerCategory.getCategoryDetails(),rlNoRecords,rvAttendanceRegister);
                    adapterCategory.onDeleteClickListner(FragmentAddCategoryAR.this);
                    adapterCategory.onCancelClickListner(FragmentAddCategoryAR.this);
                    adapterCategory.onSaveClickListner(FragmentAddCategoryAR.this);
                    adapterCategory.onEditClickListner(FragmentAddCategoryAR.this);
                    // A non-empty list shows the RecyclerView and attaches the new adapter; an
                    // empty one shows the no-records view instead.
                    if(pojoGetWorkerCategory.getCategoryDetails().size() > 0) {
                        rvAttendanceRegister.setVisibility(View.VISIBLE);
                        rlNoRecords.setVisibility(View.GONE);
                        rvAttendanceRegister.setAdapter(adapterCategory);
                    }else {
                        rvAttendanceRegister.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A missing body or missing category list is handled like a failed call and
                    // offered for retry.
                    retryNetworkCall("getWorkerCategory");
                }
            } else {
                try {
                    int errorcode = response.code();
                    // A code equal to the unauthorized constant that is also 401 forces logout;
                    // any other error code goes to retry, and exceptions are printed so the
                    // callback does not throw.
                    if (errorcode == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getWorkerCategory");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoGetWorkerCategory> call, @NonNull Throwable t) {
            // Network or parsing failures log the message, hide the spinner and offer a retry of
            // the same call.
            Logger.printLog("OkHttp", "getWorkerCategory : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getWorkerCategory");
        }
    };

    private void networkCallAddWorkerCategory() {

        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Each field is sent as a form-typed part; the name comes from the shared categoryName
            // field set by validateAndAddCategory.
            RequestBody reqBdyCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody reqBdyUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody reqBdyCategoryName = RequestBody.create(MultipartBody.FORM, categoryName);

            mApp.getRetroFitInterface().addWorkerCategory(reqBdyCompanyId, reqBdyUserId, reqBdyCategoryName)
                    .enqueue(mCallbackAddWorkerCategory);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    private Callback<PojoSuccess> mCallbackAddWorkerCategory = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {

                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {

                    // Status 1 is success: the add dialog is closed, the server's message is shown
                    // if it has one, and the list is fetched again to include the new category.
                    if(pojoSuccess.getStatus() == 1){
                        if(dialogAddCategory.isShowing()){
                            dialogAddCategory.dismiss();
                        }
                        if(!TextUtils.isEmpty(pojoSuccess.getMessage())) {
                            Util.showSnackBar(llMain, pojoSuccess.getMessage(),
                                    "success", context, 3000);
                        }
                        networkCallGetWorkerCategory();
                    }else {
                        // Any other status shows the server's message, or a generic error text
                        // when the message is empty; the add dialog stays open.
                        String message;
                        if(!TextUtils.isEmpty(pojoSuccess.getMessage())){
                            message = pojoSuccess.getMessage();
                        }else {
                            message = context.getResources().getString(R.string.text_something_went_wrong);
                        }
                        Util.showSnackBar(llMain, message,
                                "error", context, 3000);
                    }

                } else {
                    // A missing body is treated as a failed call and offered for retry under
                    // "addWorkerCategory".
                    retryNetworkCall("addWorkerCategory");
                }
            } else {
                try {
                    int errorcode = response.code();
                    if (errorcode == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("addWorkerCategory");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "addWorkerCategory : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addWorkerCategory");
        }
    };



    private void networkCallDeleteWorkerCategory() {

        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody reqBdyCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody reqBdyUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            // categoryId was set by confirmDeleteCategory from the confirmed row just before this
            // call.
            RequestBody reqBdyCategoryId = RequestBody.create(MultipartBody.FORM, categoryId);

            mApp.getRetroFitInterface().deleteWorkerCategory(reqBdyCompanyId, reqBdyUserId, reqBdyCategoryId)
                    .enqueue(mCallbackDeleteWorkerCategory);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    private Callback<PojoSuccess> mCallbackDeleteWorkerCategory = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {

                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    if(pojoSuccess.getStatus() == 1){
                        if(!TextUtils.isEmpty(pojoSuccess.getMessage())) {
                            Util.showSnackBar(llMain, pojoSuccess.getMessage(),
                                    "success", context, 3000);
                        }
                        // The list is fetched again so the deleted row disappears.
                        networkCallGetWorkerCategory();
                    }else {
                        // A non-success status keeps the list as it is and shows the server's
                        // message or the generic error text.
                        String message;
                        if(!TextUtils.isEmpty(pojoSuccess.getMessage())){
                            message = pojoSuccess.getMessage();
                        }else {
                            message = context.getResources().getString(R.string.text_something_went_wrong);
                        }
                        Util.showSnackBar(llMain, message,
                                "error", context, 3000);
                    }

                } else {
                    // A missing body is offered for retry under "deleteWorkerCategory", which
                    // resends the same stored categoryId.
                    retryNetworkCall("deleteWorkerCategory");
                }
            } else {
                try {
                    int errorcode = response.code();
                    if (errorcode == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("deleteWorkerCategory");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "deleteWorkerCategory : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("deleteWorkerCategory");
        }
    };

    private void networkCallUpdateWorkerCategory() {

        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody reqBdyCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody reqBdyUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            // Both id and name were stored by onSaveClickListner from the row being edited.
            RequestBody reqBdyCategoryId = RequestBody.create(MultipartBody.FORM, categoryId);
            RequestBody reqBdyCategoryName = RequestBody.create(MultipartBody.FORM, categoryName);

            mApp.getRetroFitInterface().updateWorkerCategory(reqBdyCompanyId, reqBdyUserId, reqBdyCategoryId, reqBdyCategoryName)
                    .enqueue(mCallbackUpdateWorkerCategory);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    private Callback<PojoSuccess> mCallbackUpdateWorkerCategory = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {

                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    if(pojoSuccess.getStatus() == 1){
                        if(!TextUtils.isEmpty(pojoSuccess.getMessage())) {
                            Util.showSnackBar(llMain, pojoSuccess.getMessage(),
                                    "success", context, 3000);
                        }
                        // Re-fetching rebuilds the list through a new adapter, so the edited row
                        // reappears with its new name and out of edit mode.
                        networkCallGetWorkerCategory();
                    }else {
                        // On a non-success status the row keeps its edit mode and typed text; only
                        // a message is shown.
                        String message;
                        if(!TextUtils.isEmpty(pojoSuccess.getMessage())){
                            message = pojoSuccess.getMessage();
                        }else {
                            message = context.getResources().getString(R.string.text_something_went_wrong);
                        }
                        Util.showSnackBar(llMain, message,
                                "error", context, 3000);
                    }

                } else {
                    // A missing body is offered for retry under "updateWorkerCategory", which
                    // resends the stored id and name.
                    retryNetworkCall("updateWorkerCategory");
                }
            } else {
                try {
                    int errorcode = response.code();
                    if (errorcode == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("updateWorkerCategory");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "updateWorkerCategory : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateWorkerCategory");
        }
    };

    /**
     * This pairs with the registrations in setBroadcast, made once per view creation. Both
     * receivers are removed when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBroadcastManager != null){
            if (mReceiverSearchAttendance != null) {
                mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
            }
            if (mReceiverTabChange != null) {
                mBroadcastManager.unregisterReceiver(mReceiverTabChange);
            }
        }
    }

    private BroadcastReceiver mReceiverSearchAttendance = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

          // The broadcast names no tab, so the visibility hint decides whether this fragment
          // reacts to it.
          if(getUserVisibleHint()) {

            String searchKeyword = intent.getStringExtra("searchKeyword");
            if (adapterCategory != null) {
                // The keyword is trimmed before filtering, and filtering is skipped until a fetch
                // has created an adapter.
                adapterCategory.getFilter().filter(searchKeyword.trim());
            }
          }
        }
    };

    private BroadcastReceiver mReceiverTabChange= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The position defaults to 0 when the extra is missing; only position 0 clears the
            // filter so the full list shows again.
            int position = intent.getIntExtra("position",0);
            if(position == 0) {
                if (adapterCategory != null) {
                    adapterCategory.getFilter().filter("");
                }
            }
        }
    };
}
