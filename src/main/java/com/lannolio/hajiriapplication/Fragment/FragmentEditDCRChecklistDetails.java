/*
 * Lets the user view and maintain the checklist of one DCR entry: it lists the items, adds and
 * edits descriptions, deletes items, and marks each item OK, NA or PENDING. The entry arrives as a
 * serialized fragment argument, and setData copies its list into checkListItems, which feeds the
 * RecyclerView adapter. Every change is a multipart Retrofit call whose callback edits
 * checkListItems and refreshes the "Status:" label. The callback also writes the list and count
 * back into the entry and broadcasts the entry as JSON so other screens can refresh. Failed calls
 * go through MyApplication's retry prompt, which calls back onRetryClickListner with the call's
 * name.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterEditDCRCheckList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAddEditCheckList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDeleteActivityChecklist;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the add button and for each adapter row action (OK, NA,
 * reset, edit, delete), and as MyApplication's retry listener. Row actions store the row position
 * in a field before a request starts, because the Retrofit callbacks and retries read that field
 * later instead of receiving the position.
 */
public class FragmentEditDCRChecklistDetails extends Fragment implements View.OnClickListener,
        AdapterEditDCRCheckList.OnItemClickListner, MyApplication.OnRetryClickListner,
        AdapterEditDCRCheckList.OnNaClickListner, AdapterEditDCRCheckList.OnOkClickListner, AdapterEditDCRCheckList.OnDeleteClickListner, AdapterEditDCRCheckList.OnEditClickListner, AdapterEditDCRCheckList.OnResetClickListner {

    private View parentView;
    private FloatingActionButton fabAdd;
    private RecyclerView rvCheckList;
    private ProgressDialog progressDialog;
    private Activity context;
    private MyApplication mApp;
    private PojoDCRList.DCRDetail dcrListItemDetail;
    private AdapterEditDCRCheckList adapterRespondDCRCheckList;
    private RelativeLayout rlMain, rlNoRecords;
    private Dialog dialogAddCategory;
    private LinearLayout llBottomBar;
    private TextViewSFProBold tvStatus, tvSubmit;
    /**
     * Starts as an empty list owned by this fragment; when the entry has items, setData replaces
     * it with the entry's own list object, so the adapter, this field and the entry then share one
     * list.
     */
    private List<PojoDCRList.CheckList> checkListItems = new ArrayList<>();
    /**
     * checkListName holds the text typed in the add dialog and checkListNamee the text for the
     * edit dialog, kept apart so one flow never sends the other's value; checkListId is the id of
     * the row being edited, and status is the last chosen OK/NA/PENDING value.
     */
    private String checkListName = "", checkListId, status = "", checkListNamee = "";
    private FloatingActionButton floatingActionButton;
    /**
     * Separate positions for edit, status change and delete, so a pending request of one kind
     * reads the row it was started for even if another kind of action is tapped meanwhile.
     */
    private int positionForChecklist, positionOkNa, positionDelete;

    /**
     * Handles the delete reply. On status 1 it removes the row at positionDelete locally, so the
     * local list only shrinks after the server confirms the delete.
     */
    private Callback<PojoDeleteActivityChecklist> mCallbackDeleteActivityChecklist = new Callback<PojoDeleteActivityChecklist>() {
        @Override
        public void onResponse(@NotNull Call<PojoDeleteActivityChecklist> call, @NotNull Response<PojoDeleteActivityChecklist> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDeleteActivityChecklist pojoDeleteActivityChecklist = response.body();
                if (pojoDeleteActivityChecklist != null) {
                    // A status other than 1 is a server-side refusal; only a null body or a
                    // non-2xx reply goes through the retry path.
                    if (pojoDeleteActivityChecklist.getStatus() == 1) {
                        if (!TextUtils.isEmpty(pojoDeleteActivityChecklist.getMessage())) {
                            Util.showSnackBar(rlMain, pojoDeleteActivityChecklist.getMessage(), "success", context, 3000);
                        }
                        // Removes by index, so positionDelete must still point at the same row as
                        // when the request was sent; the list is not reloaded from the server
                        // here.
                        checkListItems.remove(positionDelete);
                        tvStatus.setText("Status: " + pojoDeleteActivityChecklist.getChecklistCnt());
                        dcrListItemDetail.setCheckListCount(pojoDeleteActivityChecklist.getChecklistCnt());
                        dcrListItemDetail.setCheckList(checkListItems);
                        sendBroadCastForCheckList();
                        if (adapterRespondDCRCheckList != null) {
                            adapterRespondDCRCheckList.notifyDataSetChanged();
                        }
                    } else {
                        // Uses the server's message when it has one and falls back to the generic
                        // error string otherwise.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteActivityChecklist.getMessage()) ? pojoDeleteActivityChecklist.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A 2xx reply with an empty body is treated like a network failure and offered
                    // for retry under the "deleteChecklist" name that onRetryClickListner maps
                    // back to this call.
                    retryNetworkCall("deleteChecklist");
                }
            } else {
                try {
                    // Non-2xx replies other than the unauthorized code are offered for retry; the
                    // unauthorized case instead ends the session.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("deleteChecklist");
                    } else {
                        // The forced logout only runs when the code is exactly 401, even inside
                        // the unauthorized branch.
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
        public void onFailure(@NotNull Call<PojoDeleteActivityChecklist> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "deleteChecklist : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("deleteChecklist");
        }
    };

    /**
     * Handles the OK/NA/PENDING reply. The new status is applied to the row only after success,
     * taking the value from the status field, which still holds what was sent unless another
     * status tap changed it first.
     */
    private Callback<PojoSuccess> mCallbackUpdateStatusForChecklist = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NotNull Call<PojoSuccess> call, @NotNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    if (pojoSuccess.getStatus() == 1) {
                        if (!TextUtils.isEmpty(pojoSuccess.getMessage())) {
                            Util.showSnackBar(rlMain, pojoSuccess.getMessage(), "success", context, 3000);
                        }
                        tvStatus.setText("Status: " + pojoSuccess.getCheckListCount());
                        // Sets the status on the row at positionOkNa; the server returns only the
                        // new count, not the row, so the local row is patched by hand.
                        checkListItems.get(positionOkNa).setCheckListStatus(status);
                        dcrListItemDetail.setCheckListCount(pojoSuccess.getCheckListCount());
                        dcrListItemDetail.setCheckList(checkListItems);
                        sendBroadCastForCheckList();
                        if (adapterRespondDCRCheckList != null) {
                            adapterRespondDCRCheckList.notifyDataSetChanged();
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("updateStatus");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("updateStatus");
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
        public void onFailure(@NotNull Call<PojoSuccess> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "updateStatus : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateStatus");
        }
    };

    /**
     * Handles the add reply. The new row comes back from the server and is appended, so the local
     * list matches the server's id and fields instead of the typed text alone.
     */
    private Callback<PojoAddEditCheckList> mCallbackAddEditCheckList = new Callback<PojoAddEditCheckList>() {
        @Override
        public void onResponse(@NotNull Call<PojoAddEditCheckList> call, @NotNull Response<PojoAddEditCheckList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoAddEditCheckList pojoAddEditCheckList = response.body();
                if (pojoAddEditCheckList != null) {
                    if (pojoAddEditCheckList.getStatus() == 1) {
                        // The add dialog stays open on failure so the user can correct the text or
                        // try again; it only closes on status 1.
                        if (dialogAddCategory.isShowing()) {
                            dialogAddCategory.dismiss();
                        }
                        if (!TextUtils.isEmpty(pojoAddEditCheckList.getMessage())) {
                            Util.showSnackBar(rlMain, pojoAddEditCheckList.getMessage(), "success", context, 3000);
                        }
                        // If the reply has no row, the dialog still closes and the success message
                        // shows, but the list and count are left unchanged.
                        if (pojoAddEditCheckList.getCheckList() != null) {
                            tvStatus.setText("Status: " + pojoAddEditCheckList.getCheckListCount());
                            checkListItems.add(pojoAddEditCheckList.getCheckList());
                            dcrListItemDetail.setCheckListCount(pojoAddEditCheckList.getCheckListCount());
                            dcrListItemDetail.setCheckList(checkListItems);
                            sendBroadCastForCheckList();
                            if (adapterRespondDCRCheckList != null) {
                                adapterRespondDCRCheckList.notifyDataSetChanged();
                            } else {
                                // The adapter is null when the entry had no items at start
                                // (setData never called showRecyclerView with data), so the first
                                // added row must build the adapter and swap the empty view for the
                                // list.
                                showRecyclerView();
                            }
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoAddEditCheckList.getMessage()) ? pojoAddEditCheckList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("addChecklist");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addChecklist");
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
        public void onFailure(@NotNull Call<PojoAddEditCheckList> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "addChecklist : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addChecklist");
        }
    };

    /**
     * Handles the edit reply; on success it swaps the server's updated row into place instead of
     * appending it.
     */
    private Callback<PojoAddEditCheckList> mCallbackAddEditCheckListEdit = new Callback<PojoAddEditCheckList>() {
        @Override
        public void onResponse(@NotNull Call<PojoAddEditCheckList> call, @NotNull Response<PojoAddEditCheckList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoAddEditCheckList pojoAddEditCheckList = response.body();
                if (pojoAddEditCheckList != null) {
                    if (pojoAddEditCheckList.getStatus() == 1) {
                        if (dialogAddCategory.isShowing()) {
                            dialogAddCategory.dismiss();
                        }
                        if (!TextUtils.isEmpty(pojoAddEditCheckList.getMessage())) {
                            Util.showSnackBar(rlMain, pojoAddEditCheckList.getMessage(), "success", context, 3000);
                        }
                        if (pojoAddEditCheckList.getCheckList() != null) {
                            tvStatus.setText("Status: " + pojoAddEditCheckList.getCheckListCount());
                            // Replaces the row at positionForChecklist, which onEditClickListner
                            // set when the edit dialog opened.
                            checkListItems.set(positionForChecklist, pojoAddEditCheckList.getCheckList());
                            dcrListItemDetail.setCheckListCount(pojoAddEditCheckList.getCheckListCount());
                            dcrListItemDetail.setCheckList(checkListItems);
                            sendBroadCastForCheckList();
                            if (adapterRespondDCRCheckList != null) {
                                adapterRespondDCRCheckList.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoAddEditCheckList.getMessage()) ? pojoAddEditCheckList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("editChecklist");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("editChecklist");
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
        public void onFailure(@NotNull Call<PojoAddEditCheckList> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "editChecklist : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("editChecklist");
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and records the activity; view lookups wait for onViewCreated because
        // findViews reads context, which is set here.
        parentView = inflater.inflate(R.layout.layout_view_dcr_checklist, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run before setListner, because it assigns the views that setListner
        // attaches listeners to.
        findViews();
        setListner();
    }

    @Override
    public void onClick(View v) {
        // Only the floating action button opens the add dialog; clicks from the other registered
        // views reach this method but match no branch.
        if (v == floatingActionButton) {
            openAddCategoryDialog();
        }
    }


    /**
     * Closes the confirmation dialog first so it is gone before the progress dialog appears, then
     * sends the delete for positionDelete.
     */
    private void onDeleteConfirmed(Dialog dialog, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        networkCallDeleteActivityChecklist();
    }

    private void onAddCategorySubmit(EditTextSFProRegular edtCategory, TextViewSFProRegular tvAdd, View v) {
        // Blank or whitespace-only text is rejected with a snackbar anchored to the dialog's
        // button, so the message shows over the dialog instead of the screen behind it.
        if (!TextUtils.isEmpty(edtCategory.getText().toString().trim())) {
            checkListName = edtCategory.getText().toString().trim();
            networkCallAddEditCheckList();
        } else {
            Util.showSnackBar(tvAdd, "please enter description", "error", context, 3000);
        }
    }

    /**
     * Guarded so the callbacks can call it on every path, even when no dialog is showing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void onAddCategoryCancel(View v) {
        if (dialogAddCategory.isShowing()) {
            dialogAddCategory.dismiss();
        }
    }

    /**
     * Looks up views, then builds mApp and the progress dialog from context, so onCreateView must
     * have set context first. The progress dialog cannot be cancelled, so the user waits for each
     * request to finish.
     */
    private void findViews() {
        rvCheckList = parentView.findViewById(R.id.rvCheckList);
        rlMain = parentView.findViewById(R.id.rlMain);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        fabAdd = parentView.findViewById(R.id.fabAdd);
        tvStatus = parentView.findViewById(R.id.tvStatus);
        tvSubmit = parentView.findViewById(R.id.tvSubmit);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // mApp supplies the Retrofit interface, retry prompts, local broadcasts and forced logout
        // used throughout; it is set only here.
        mApp = (MyApplication) context.getApplicationContext();
        rvCheckList.setLayoutManager(new LinearLayoutManager(context));
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // Without the "dcrListItem" argument, setData never runs and dcrListItemDetail stays null;
        // the network calls read it without a check.
        if (getArguments() != null) {
            dcrListItemDetail = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");
            if (dcrListItemDetail != null) {
                setData();
            }
        }
        setLTRLayout();
    }

    /**
     * Same blank check as the add path, but it stores into checkListNamee and sends the edit
     * request.
     */
    private void onEditCategorySubmit(EditTextSFProRegular edtCategory, TextViewSFProRegular tvAdd, View v) {
        if (!TextUtils.isEmpty(edtCategory.getText().toString().trim())) {
            checkListNamee = edtCategory.getText().toString().trim();
            networkCallAddEditCheckListEdit();
        } else {
            Util.showSnackBar(tvAdd, "please enter description", "error", context, 3000);
        }
    }

    private void onEditCategoryCancel(View v) {
        if (dialogAddCategory.isShowing()) {
            dialogAddCategory.dismiss();
        }
    }

    /**
     * Sends a new checklist item. It is also re-run by the retry path, so it reads checkListName
     * from the field rather than from the dialog.
     */
    private void networkCallAddEditCheckList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Company and user ids come from preferences and fall back to "0" when missing.
            RequestBody comanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            // The part named activityId carries the entry's report id, orgId carries the typed
            // description, and reportId carries the activity id; these values go to addCheckList
            // in this order.
            RequestBody activityId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getReportId());
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody orgId = RequestBody.create(MultipartBody.FORM, checkListName);
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getActivityId());
            mApp.getRetroFitInterface().addCheckList(userId, comanyId, orgId, activityId, reportId).enqueue(mCallbackAddEditCheckList);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends an edit of the row chosen in onEditClickListner, using its id in checkListId and the
     * new text in checkListNamee. Unlike the other calls, it reports no connection with a Toast
     * instead of a snackbar.
     */
    private void networkCallAddEditCheckListEdit() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody comanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody activityId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getReportId());
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody orgId = RequestBody.create(MultipartBody.FORM, checkListNamee);
            RequestBody orgName = RequestBody.create(MultipartBody.FORM, checkListId);
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getActivityId());
            mApp.getRetroFitInterface().editCheckList(userId, comanyId, orgId, orgName, activityId, reportId).enqueue(mCallbackAddEditCheckListEdit);
        } else {
            // A Toast is used here, possibly because the edit dialog may still be open over
            // rlMain.
            Toast.makeText(context, context.getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the delete for the row at positionDelete; the row itself is removed only in the
     * success callback.
     */
    private void networkCallDeleteActivityChecklist() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody comanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody activityId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getReportId());
            // Reads the checklist id from the current list, so the index must still be valid when
            // a retry re-runs this method.
            RequestBody checklistId = RequestBody.create(MultipartBody.FORM, checkListItems.get(positionDelete).getCheckListId());
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getActivityId());
            mApp.getRetroFitInterface().deleteActivityChecklist(comanyId, userId, activityId, checklistId, reportId).enqueue(mCallbackDeleteActivityChecklist);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the status held in the status field for the row at positionOkNa; the row actions set
     * both fields right before calling it.
     */
    private void networkCallUpdateStatusForChecklist() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody comanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody activityId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getReportId());
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            // orgId holds the row's checklist id and orgName the status text; they are passed to
            // updateStatusForChecklist as orgName then orgId.
            RequestBody orgId = RequestBody.create(MultipartBody.FORM, checkListItems.get(positionOkNa).getCheckListId());
            RequestBody orgName = RequestBody.create(MultipartBody.FORM, status);
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getActivityId());
            mApp.getRetroFitInterface().updateStatusForChecklist(userId, comanyId, orgName, orgId, activityId, reportId).enqueue(mCallbackUpdateStatusForChecklist);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }


    /**
     * Builds a new dialog on every open and stores it in dialogAddCategory, which the add and edit
     * callbacks close on success. Opening the edit dialog replaces this reference.
     */
    private void openAddCategoryDialog() {
        dialogAddCategory = new Dialog(context, R.style.DialogTheme);
        dialogAddCategory.setContentView(R.layout.dialog_add_category);

        TextViewSFProSemiBold tvTitle = dialogAddCategory.findViewById(R.id.tv_title);
        EditTextSFProRegular edtCategory = dialogAddCategory.findViewById(R.id.edt_add_category);
        TextViewSFProRegular tvAdd = dialogAddCategory.findViewById(R.id.tv_add);
        TextViewSFProRegular tvCancel = dialogAddCategory.findViewById(R.id.tv_cancel);
        tvTitle.setText("Add more");
        edtCategory.setHint("Description");

        // The lambdas hold the field views directly, so the submit handler reads the text typed in
        // this dialog instance.
        tvAdd.setOnClickListener(v -> onAddCategorySubmit(edtCategory, tvAdd, v));

        tvCancel.setOnClickListener(v -> onAddCategoryCancel(v));

        dialogAddCategory.setCanceledOnTouchOutside(true);
        dialogAddCategory.setCancelable(true);
        if (!dialogAddCategory.isShowing()) {
            dialogAddCategory.show();
        }
    }

    /**
     * Reuses the add dialog's layout, relabelled "Edit" and "Update", and pre-fills the current
     * description that onEditClickListner stored.
     */
    private void openAddCategoryDialogEdit() {
        dialogAddCategory = new Dialog(context, R.style.DialogTheme);
        dialogAddCategory.setContentView(R.layout.dialog_add_category);

        TextViewSFProSemiBold tvTitle = dialogAddCategory.findViewById(R.id.tv_title);
        EditTextSFProRegular edtCategory = dialogAddCategory.findViewById(R.id.edt_add_category);
        TextViewSFProRegular tvAdd = dialogAddCategory.findViewById(R.id.tv_add);
        TextViewSFProRegular tvCancel = dialogAddCategory.findViewById(R.id.tv_cancel);
        tvTitle.setText("Edit");
        edtCategory.setHint("Description");
        // Only pre-fills when the row has a description, leaving the hint visible otherwise.
        if (!TextUtils.isEmpty(checkListNamee)) {
            edtCategory.setText(checkListNamee);
        }
        tvAdd.setText("Update");

        tvAdd.setOnClickListener(v -> onEditCategorySubmit(edtCategory, tvAdd, v));

        tvCancel.setOnClickListener(v -> onEditCategoryCancel(v));

        dialogAddCategory.setCanceledOnTouchOutside(true);
        dialogAddCategory.setCancelable(true);
        if (!dialogAddCategory.isShowing()) {
            dialogAddCategory.show();
        }
    }

    /**
     * Shows MyApplication's retry prompt for the named call and registers this fragment to hear
     * the retry. The name must match a case in onRetryClickListner or the retry does nothing.
     */
    private void retryNetworkCall(String method) {
        mApp.retryNetworkCall(method, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRetryClickListner(String methodName) {
        switch (methodName) {
            case "addChecklist":
                networkCallAddEditCheckList();
                break;
            case "updateStatus":
                networkCallUpdateStatusForChecklist();
                break;
            case "deleteChecklist":
                networkCallDeleteActivityChecklist();
                break;
            case "editChecklist":
                networkCallAddEditCheckListEdit();
                break;
        }
    }

    /**
     * Broadcasts the whole entry as JSON under the "updateCheckList" action with the
     * "checkListUpdate" extra, after each successful change, so other screens receive the new list
     * and count.
     */
    private void sendBroadCastForCheckList() {
        Intent intent = new Intent("updateCheckList");
        intent.putExtra("checkListUpdate", new Gson().toJson(dcrListItemDetail));
        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
    }

    /**
     * With at least one item, shows the count, sets the dashboard toolbar title and builds the
     * list; with a null or empty list, shows the no-records view and leaves the adapter null.
     */
    private void setData() {
        if (dcrListItemDetail != null && dcrListItemDetail.getCheckList() != null && dcrListItemDetail.getCheckList().size() > 0) {
            tvStatus.setText("Status: " + dcrListItemDetail.getCheckListCount());
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Checklist for " + dcrListItemDetail.getActivityName());
            }
            // Adopts the entry's own list object, so later add, remove and set calls change the
            // entry's list too, before setCheckList is even called.
            checkListItems = dcrListItemDetail.getCheckList();
            showRecyclerView();
        } else {
            rvCheckList.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setLayoutDirection needs API 17, hence the version check. An "ar" language preference flips
     * the screen to right-to-left, and any other value, or "en" when unset, keeps it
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

    /**
     * All three views route to onClick; which view was tapped decides the action there.
     */
    private void setListner() {
        fabAdd.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Builds a new adapter on the current list and wires this fragment to every row action; with
     * no items it shows the no-records view instead.
     */
    private void showRecyclerView() {
        if (checkListItems != null && checkListItems.size() > 0) {
            rlNoRecords.setVisibility(View.GONE);
            rvCheckList.setVisibility(View.VISIBLE);
            // The adapter gets the same list object as checkListItems, so the callbacks only need
            // notifyDataSetChanged after changing it.
            adapterRespondDCRCheckList = new AdapterEditDCRCheckList(context, checkListItems);
            adapterRespondDCRCheckList.onOkClickListner(this);
            adapterRespondDCRCheckList.onNaClickListner(this);
            adapterRespondDCRCheckList.onDeleteClickListner(this);
            adapterRespondDCRCheckList.onEditClickListner(this);
            adapterRespondDCRCheckList.onResetClickListner(this);
            rvCheckList.setAdapter(adapterRespondDCRCheckList);
        } else {
            rvCheckList.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClickListner(int position, int value) {

    }

    @Override
    public void onNaClickListner(int pos) {
        // Each of the three status taps stores the row and the status text, then sends the same
        // update request; for example, tapping OK on row 2 sets positionOkNa to 2 and status to
        // "OK".
        positionOkNa = pos;
        status = "NA";
        networkCallUpdateStatusForChecklist();
    }

    @Override
    public void onOkClickListner(int pos) {
        positionOkNa = pos;
        status = "OK";
        networkCallUpdateStatusForChecklist();
    }

    /**
     * "PENDING" resets a row that was marked OK or NA, through the same update request.
     */
    @Override
    public void onResetClickListner(int pos) {
        positionOkNa = pos;
        status = "PENDING";
        networkCallUpdateStatusForChecklist();
    }

    @Override
    public void onEditClickListner(int pos) {
        // Captures the row's id, current text and position before the dialog opens, because the
        // dialog, the request and a later retry all read these fields.
        checkListId = checkListItems.get(pos).getCheckListId();
        checkListNamee = checkListItems.get(pos).getCheckListDesc();
        positionForChecklist = pos;
        openAddCategoryDialogEdit();
    }

    @Override
    public void onDeleteClickListner(int pos) {
        // Only records the row; nothing is sent until the user confirms in the dialog.
        positionDelete = pos;
        dialogDeleteConfirmation();
    }

    /**
     * Asks for delete confirmation with the retry-prompt layout, hiding its description line and
     * relabelling the buttons yes and no. Cancelling keeps the list unchanged and sends nothing.
     */
    public void dialogDeleteConfirmation() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        // Inflated with a null parent because the view is handed to the dialog with setContentView
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);

        TextViewSFProRegular tvYes = view.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = view.findViewById(R.id.tv_no);

        TextViewSFProRegular tvAlert = view.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = view.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);

        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        // Yes closes the dialog and starts the delete for positionDelete.
        tvYes.setOnClickListener(v -> {
            onDeleteConfirmed(dialog, v);
        });
        tvNo.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // Touching outside or pressing back dismisses it the same way as the no button, without
        // sending a request.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
