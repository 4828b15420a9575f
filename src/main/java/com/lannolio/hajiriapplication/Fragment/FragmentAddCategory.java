/*
 * Shows the company's worker categories in a RecyclerView and lets the user add, rename and delete
 * them through Retrofit calls. Each change request sends multipart form fields built from the
 * stored company and user ids. When a change succeeds, the whole list is fetched again. Every
 * call's values come from the shared categoryName and categoryId fields, so a retry replays
 * whatever those fields hold at that moment. Local broadcasts filter or reset the adapter's list,
 * and any failed or unusable response is handed to the application's retry path. Context must be
 * captured in onCreateView before onViewCreated wires the views and starts the first fetch.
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
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the listener for the category adapter's row actions (delete, cancel, edit, save), for
 * the add button and for the application's retry callback, so each of those events comes back into
 * this one fragment.
 */
public class FragmentAddCategory extends Fragment implements AdapterCategory.OnDeleteClickListner, AdapterCategory.OnCancelClickListner, AdapterCategory.OnEditClickListner, AdapterCategory.OnSaveClickListner,
        View.OnClickListener, MyApplication.OnRetryClickListner {

    /**
     * Captured from getActivity in onCreateView and used by the other methods for resources,
     * dialogs and connectivity checks.
     */
    private Activity context;
    private View parentView;
    private LinearLayout llMain;
    private FloatingActionButton floatingActionButton;
    /**
     * Replaced with a new Dialog each time the add button is pressed; the add callback dismisses
     * whichever instance is held here.
     */
    private Dialog dialogAddCategory;
    private RecyclerView rvAttendanceRegister;
    private RelativeLayout rlNoRecords;
    private AdapterCategory adapterCategory;
    /**
     * Holds the most recently fetched response, replaced on each successful fetch.
     */
    private PojoGetWorkerCategory pojoGetWorkerCategory;
    /**
     * Shared input for the add, update and delete requests and for their retries: categoryName
     * starts as "" and categoryId as "0" until a dialog or a row action sets them.
     */
    private String categoryName = "", categoryId = "0";
    /**
     * Assigned in setBroadcast, which findViews calls before the first network call reads it.
     */
    private MyApplication mApp;
    /**
     * Created once per view in setBroadcast; showProgressDialog and dismissProgressDialog both
     * check it for null.
     */
    private ProgressDialog progressDialog;
    private LocalBroadcastManager mBroadcastManager;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews reads parentView and context, which onCreateView sets before this callback
        // runs.
        findViews();
        setListner();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity is checked because visibility can change while the fragment is not attached;
        // the cast assumes the host is ActivityDashboard.
        if (isVisibleToUser && getActivity() != null) {
            ((ActivityDashboard) getActivity()).showSearchOpenToolbar();
            setSerachListner();
            final MyApplication application = (MyApplication) context.getApplicationContext();
            // The scanner is uninitialised straight away and initialised again 5000 ms later with
            // the current activity, once this tab is visible.
            application.UnInitScanner();
            // Re-initialise the scanner after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initScannerDelayed(application);
                }
            }, 5000);
        }
    }

    private void submitCategory(EditTextSFProRegular edtCategory, View v) {
        // The text is trimmed before the check, so input made only of spaces counts as empty; for
        // example "  Mason " is stored as "Mason".
        if (!TextUtils.isEmpty(edtCategory.getText().toString().trim())) {
            categoryName = edtCategory.getText().toString().trim();
            networkCallAddWorkerCategory();
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_category), "error", context, 3000);
        }
    }

    /**
     * Only closes the add dialog; nothing typed into it is kept.
     */
    private void dismissAddCategoryDialog(View v) {
        if (dialogAddCategory.isShowing()) {
            dialogAddCategory.dismiss();
        }
    }

    /**
     * Safe to call when no dialog is showing, so each callback calls it even after the list fetch,
     * which never shows the dialog itself.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the confirmation dialog, then stores the row's category id in the shared field so the
     * delete request, and any retry of it, reads that id.
     */
    private void confirmDeleteCategory(Dialog dialog, List<PojoGetWorkerCategory.CategoryDetail> categoryDetails, int position, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        categoryId = categoryDetails.get(position).getCategoryId();
        networkCallDeleteWorkerCategory();
    }

    /**
     * Looks up the views, then calls setBroadcast, which must run before
     * networkCallGetWorkerCategory because it assigns mApp.
     */
    private void findViews() {
        rvAttendanceRegister = parentView.findViewById(R.id.rv_attendance_register);
        llMain = parentView.findViewById(R.id.ll_main);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);
        // Lets a touch outside an input field hide the keyboard anywhere under the main layout.
        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        rvAttendanceRegister.setLayoutManager(new LinearLayoutManager(context));
        setBroadcast();
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).showSearchOpenToolbar();
        }
        networkCallGetWorkerCategory();
        setLTRLayout();
    }

    /**
     * Returns false so the search field's own touch handling still runs after the dashboard has
     * seen the event.
     */
    private boolean onSearchTouch(View view, MotionEvent event) {
        ((ActivityDashboard) getActivity()).setSearchAttendanceCloseClick(event, 3);
        return false;
    }

    private void initScannerDelayed(MyApplication application) {
        application.initScanner(getActivity());
    }

    /**
     * Sends company_id and user_id from preferences, with "0" when a value is missing, plus the
     * trimmed categoryName. The progress dialog appears only once the connectivity check passes.
     */
    private void networkCallAddWorkerCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Each field is sent as a RequestBody whose media type comes from MultipartBody.FORM;
            // the same pattern is used in the delete and update calls.
            RequestBody requestBodyCompanyId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("company_id", "0"));
            RequestBody requestBodyUserId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("user_id", "0"));
            RequestBody requestBodyCategoryName = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), categoryName);
            mApp.getRetroFitInterface().addWorkerCategory(requestBodyCompanyId, requestBodyUserId, requestBodyCategoryName).enqueue(mCallbackAddWorkerCategory);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Deletes the category whose id confirmDeleteCategory last stored in categoryId.
     */
    private void networkCallDeleteWorkerCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody requestBodyCompanyId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("company_id", "0"));
            RequestBody requestBodyUserId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("user_id", "0"));
            RequestBody requestBodyCategoryId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), categoryId);
            mApp.getRetroFitInterface().deleteWorkerCategory(requestBodyCompanyId, requestBodyUserId, requestBodyCategoryId).enqueue(mCallbackDeleteWorkerCategory);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Passes the two ids as plain strings rather than request bodies and shows no progress dialog;
     * its callback builds a new adapter from the result.
     */
    private void networkCallGetWorkerCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface().getWorkerCategory(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0")).enqueue(mCallbackGetWorkerCategory);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends both categoryId and categoryName, which onSaveClickListner sets just before calling
     * this.
     */
    private void networkCallUpdateWorkerCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody requestBodyCompanyId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("company_id", "0"));
            RequestBody requestBodyUserId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("user_id", "0"));
            RequestBody requestBodyCategoryId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), categoryId);
            RequestBody requestBodyCategoryName = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), categoryName);
            mApp.getRetroFitInterface().updateWorkerCategory(requestBodyCompanyId, requestBodyUserId, requestBodyCategoryId,
                    requestBodyCategoryName).enqueue(mCallbackUpdateWorkerCategory);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a new add dialog on each call. On success the add callback dismisses it; on an error
     * it stays open so the user can change the text.
     */
    private void openAddCategoryDialog() {
        dialogAddCategory = new Dialog(context, R.style.DialogTheme);
        dialogAddCategory.setContentView(R.layout.dialog_add_category);
        final EditTextSFProRegular edtCategory = dialogAddCategory.findViewById(R.id.edt_add_category);
        final TextViewSFProRegular tvPositive = dialogAddCategory.findViewById(R.id.tv_add);
        final TextViewSFProRegular tvNegative = dialogAddCategory.findViewById(R.id.tv_cancel);
        // Validation and the request are handled by submitCategory, so an empty name shows a
        // snackbar and sends nothing.
        tvPositive.setOnClickListener((View v) -> {
            submitCategory(edtCategory, v);
        });
        tvNegative.setOnClickListener((View v) -> {
            dismissAddCategoryDialog(v);
        });
        dialogAddCategory.setCanceledOnTouchOutside(true);
        dialogAddCategory.setCancelable(true);
        if (!dialogAddCategory.isShowing()) dialogAddCategory.show();
    }

    /**
     * Reuses the retry layout as a yes/no prompt with its description hidden.
     */
    private void openConfirmationDialog(List<PojoGetWorkerCategory.CategoryDetail> categoryDetails, int position, String categoryName) {
        final Dialog dialogPositiveButton = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextViewSFProRegular tvAlert = view.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = view.findViewById(R.id.tv_desc);
        // The variable names are crossed with the layout ids: tvNegative is bound to tv_yes, shows
        // the yes text and starts the delete, while tvPositive is bound to tv_no and only closes
        // the dialog.
        TextViewSFProRegular tvNegative = view.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvPositive = view.findViewById(R.id.tv_no);
        tvDesc.setVisibility(View.GONE);
        tvAlert.setText(context.getResources().getString(R.string.text_delete_category_confirmation));
        tvNegative.setText(context.getResources().getString(R.string.text_yes));
        tvPositive.setText(context.getResources().getString(R.string.text_no));

        tvNegative.setOnClickListener((View v) -> {
            confirmDeleteCategory(dialogPositiveButton, categoryDetails, position, v);
        });
        tvPositive.setOnClickListener((View v) -> {
            if (dialogPositiveButton.isShowing()) {
                dialogPositiveButton.dismiss();
            }
        });

        dialogPositiveButton.setCanceledOnTouchOutside(true);
        dialogPositiveButton.setCancelable(true);
        dialogPositiveButton.setContentView(view);
        if (!dialogPositiveButton.isShowing())
            dialogPositiveButton.show();
    }

    /**
     * Gives the method name to the application object and registers this fragment as its retry
     * listener; onRetryClickListner maps the same names back to the network calls.
     */
    private void retryNetworkCall(String methodName) {
        mApp.retryNetworkCall(methodName, context);
        mApp.onRetryClickListner(this);
    }

    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; each
        // callback dismisses it instead.
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // Both receivers are registered from findViews and unregistered in onDestroyView.
        IntentFilter intentFilterSearch = new IntentFilter("searchAttendance");
        mBroadcastManager.registerReceiver(mReceiverSearchAttendance, intentFilterSearch);
        IntentFilter intentFilterTabChange = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, intentFilterTabChange);
    }

    private void setLTRLayout() {
        // setLayoutDirection is only available from API 17 (JELLY_BEAN_MR1), so older devices keep
        // the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The language preference defaults to "en"; only "ar", in any letter case, switches
            // the main layout to right-to-left.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
            } else
                llMain.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        }
    }

    private void setListner() {
        floatingActionButton.setOnClickListener(this);
    }

    /**
     * Re-attaches the dashboard search field's touch listener each time this tab becomes visible,
     * so touches there are routed through onSearchTouch.
     */
    private void setSerachListner() {
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).edtSearchAttendance.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onSearchTouch(v, event);
                }
            });
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onCancelClickListner(List<PojoGetWorkerCategory.CategoryDetail> categoryDetails, int position) {
        // Clears the row's edited flag and refreshes only that row, so the adapter can draw it out
        // of edit mode.
        Util.getInstance().hideKeyboard(llMain);
        categoryDetails.get(position).setEdited(false);
        if (adapterCategory != null) {
            if (categoryDetails.size() > 0) {
                rvAttendanceRegister.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
                adapterCategory.notifyItemChanged(position);
            } else {
                rvAttendanceRegister.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The fragment is registered only on the floating action button, so clicks from any other
        // view are ignored.
        if (v == floatingActionButton) {
            openAddCategoryDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout and captures the activity; view lookup and the first fetch are
        // left to onViewCreated.
        parentView = inflater.inflate(R.layout.layout_add_category, container, false);
        context = getActivity();
        return parentView;
    }

    @Override
    public void onDeleteClickListner(List<PojoGetWorkerCategory.CategoryDetail> categoryDetails, int position, String categoryName) {
        Util.getInstance().hideKeyboard(llMain);
        // Hides the keyboard and asks for confirmation; nothing is sent until the yes option is
        // pressed.
        openConfirmationDialog(categoryDetails, position, categoryName);
    }

    @Override
    public void onDestroyView() {
        // Receivers are removed when the view is destroyed, matching their registration once per
        // view creation.
        super.onDestroyView();
        // The null check covers a view that was destroyed before setBroadcast had assigned the
        // manager.
        if (mBroadcastManager != null) {
            if (mReceiverSearchAttendance != null) {
                mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
            }
            if (mReceiverTabChange != null) {
                mBroadcastManager.unregisterReceiver(mReceiverTabChange);
            }
        }
    }

    @Override
    public void onEditClickListner(List<PojoGetWorkerCategory.CategoryDetail> categoryDetails, int position) {
        // Sets the row's edited flag and redraws just that row; the keyboard is left as it is,
        // unlike cancel and save.
        categoryDetails.get(position).setEdited(true);
        if (adapterCategory != null) {
            if (categoryDetails.size() > 0) {
                rvAttendanceRegister.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
                adapterCategory.notifyItemChanged(position);
            } else {
                rvAttendanceRegister.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRetryClickListner(String methodName) {
        // Names not listed here do nothing. Each case reruns its call with the current
        // categoryName and categoryId, not the values from the failed attempt.
        switch (methodName) {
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

    @Override
    public void onSaveClickListner(List<PojoGetWorkerCategory.CategoryDetail> categoryDetails, int position, String categoryName) {
        Util.getInstance().hideKeyboard(llMain);
        // The name comes from the adapter as given, so it is not trimmed here; an empty name shows
        // a snackbar and sends no request.
        if (!TextUtils.isEmpty(categoryName)) {
            this.categoryName = categoryName;
            // Both shared fields are set before the request so that a later retry sends the same
            // id and name.
            categoryId = categoryDetails.get(position).getCategoryId();
            networkCallUpdateWorkerCategory();
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_enter_category_name), "error", context, 3000);
        }
    }

    private BroadcastReceiver mReceiverSearchAttendance = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while this tab is the visible one, so search text typed for another tab
            // does not filter this list.
            if (getUserVisibleHint()) {
                String searchText = intent.getStringExtra("searchKeyword");
                if (adapterCategory != null) {
                    // Filtering goes through the adapter built by the last successful fetch;
                    // before any fetch has succeeded, the broadcast is ignored.
                    adapterCategory.getFilter().filter(searchText.trim());
                }
            }
        }
    };

    private BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Position defaults to 0 when the extra is missing.
            int position = intent.getIntExtra("position", 0);
            String screenName = intent.getStringExtra("screen");
            // Only a tab change reported for the worker_category screen at position 0 clears the
            // filter, by filtering on an empty string.
            if (screenName.equalsIgnoreCase("worker_category")) {
                if (position == 0) {
                    if (adapterCategory != null) {
                        adapterCategory.getFilter().filter("");
                    }
                }
            }
        }
    };

    private retrofit2.Callback<PojoGetWorkerCategory> mCallbackGetWorkerCategory = new retrofit2.Callback<PojoGetWorkerCategory>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetWorkerCategory> call, @NonNull Response<PojoGetWorkerCategory> response) {
            // Dismisses first so the dialog closes on every outcome, including the retry and
            // logout paths below.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoGetWorkerCategory = response.body();
                // A successful HTTP response with no body or no category list is treated like a
                // failure and goes to retry.
                if (pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryDetails() != null) {
                    // A new adapter is built on each fetch, and the fragment is registered as all
                    // four of its row listeners, so edits and deletes come back to this fragment.
                    adapterCategory = new AdapterCategory(context, pojoGetWorkerCategory.getCategoryDetails(), rlNoRecords, rvAttendanceRegister);
                    adapterCategory.onDeleteClickListner((AdapterCategory.OnDeleteClickListner) FragmentAddCategory.this);
                    adapterCategory.onCancelClickListner((AdapterCategory.OnCancelClickListner) FragmentAddCategory.this);
                    adapterCategory.onSaveClickListner((AdapterCategory.OnSaveClickListner) FragmentAddCategory.this);
                    adapterCategory.onEditClickListner((AdapterCategory.OnEditClickListner) FragmentAddCategory.this);
                    // With an empty list the recycler is hidden and the no-records view is shown;
                    // the adapter is only attached when there is at least one row.
                    if (pojoGetWorkerCategory.getCategoryDetails().size() > 0) {
                        rvAttendanceRegister.setVisibility(View.VISIBLE);
                        rlNoRecords.setVisibility(View.GONE);
                        rvAttendanceRegister.setAdapter(adapterCategory);
                    } else {
                        rvAttendanceRegister.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);
                    }
                } else {
                    retryNetworkCall("getWorkerCategory");
                }
            } else {
                try {
                    // A code equal to ConstantCodes.UNAUTHORIZED_STATUS_CODE forces a logout only
                    // if it is also 401; every other unsuccessful code goes to retry.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getWorkerCategory");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoGetWorkerCategory> call, @NonNull Throwable t) {
            // Network or parsing failures are logged under the "OkHttp" tag and then go to the
            // same retry path as a bad response.
            Logger.printLog("OkHttp", "getWorkerCategory" + " : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getWorkerCategory");
        }
    };

    private retrofit2.Callback<PojoSuccess> mCallbackAddWorkerCategory = new retrofit2.Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    // Status 1 means the add succeeded: the add dialog closes, any server message
                    // is shown and the list is fetched again.
                    if (pojoSuccess.getStatus() == 1) {
                        if (dialogAddCategory.isShowing()) {
                            dialogAddCategory.dismiss();
                        }
                        if (!TextUtils.isEmpty(pojoSuccess.getMessage())) {
                            Util.showSnackBar(llMain, pojoSuccess.getMessage(), "success", context, 3000);
                        }
                        networkCallGetWorkerCategory();
                    } else {
                        // Any other status keeps the add dialog open and shows the server's
                        // message, or a generic error when the message is empty.
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response without a body retries the add, which resends the
                    // name still held in categoryName.
                    retryNetworkCall("addWorkerCategory");
                }
            } else {
                try {
                    // The same rule as the fetch applies: a code other than the unauthorized
                    // constant goes to retry, and the constant together with 401 forces a logout.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addWorkerCategory");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // Logs the failure, closes the progress dialog and offers a retry of the add.
            Logger.printLog("OkHttp", "addWorkerCategory" + " : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addWorkerCategory");
        }
    };

    private retrofit2.Callback<PojoSuccess> mCallbackDeleteWorkerCategory = new retrofit2.Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    // On status 1 the list is fetched again from the server rather than the row
                    // being removed locally, so the adapter is rebuilt from the new data.
                    if (pojoSuccess.getStatus() == 1) {
                        if (!TextUtils.isEmpty(pojoSuccess.getMessage())) {
                            Util.showSnackBar(llMain, pojoSuccess.getMessage(), "success", context, 3000);
                        }
                        networkCallGetWorkerCategory();
                    } else {
                        // A non-1 status leaves the list unchanged and only shows the message or
                        // the generic error.
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // An empty body retries the delete with the categoryId stored when it was
                    // confirmed.
                    retryNetworkCall("deleteWorkerCategory");
                }
            } else {
                try {
                    // The same rule as the other callbacks: other codes go to retry, and the
                    // unauthorized constant together with 401 forces a logout.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("deleteWorkerCategory");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // Logs the failure and offers a retry of the delete with the id still held in
            // categoryId.
            Logger.printLog("OkHttp", "deleteWorkerCategory" + " : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("deleteWorkerCategory");
        }
    };

    private retrofit2.Callback<PojoSuccess> mCallbackUpdateWorkerCategory = new retrofit2.Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    // On status 1 the list is fetched again, and the rebuilt adapter takes over
                    // from the rows that were in edit mode.
                    if (pojoSuccess.getStatus() == 1) {
                        if (!TextUtils.isEmpty(pojoSuccess.getMessage())) {
                            Util.showSnackBar(llMain, pojoSuccess.getMessage(), "success", context, 3000);
                        }
                        networkCallGetWorkerCategory();
                    } else {
                        // A non-1 status shows the message and leaves the edited row as it is, so
                        // the user can change the name and save again.
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // An empty body retries the update with the stored categoryId and
                    // categoryName.
                    retryNetworkCall("updateWorkerCategory");
                }
            } else {
                try {
                    // The same rule as the other callbacks: other codes go to retry, and the
                    // unauthorized constant together with 401 forces a logout.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("updateWorkerCategory");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // Logs the failure and offers a retry of the update with the stored id and name.
            Logger.printLog("OkHttp", "updateWorkerCategory" + " : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateWorkerCategory");
        }
    };
}
