/*
 * Shows one material issue record passed in as JSON and lets the user edit its quantity, verify it
 * or delete it, according to the record's own flags. onViewCreated runs findViews, which parses
 * the record, sets visibility and fills the screen through setData, then setListner wires the
 * buttons. Every display and request reads only the first entry of the record's material issue
 * details list. A quantity edit changes only the in-memory record and the screen, and it reaches
 * the server when the verify button sends the approve request. Success broadcasts the record and
 * pops the dashboard back stack; failures go through MyApplication's retry flow.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueDetails;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the four buttons wired in setListner, and as the retry listener
 * that MyApplication calls back with the tag passed to retryNetworkCall.
 */
public class FragmentMaterialApprovedIssueNewNoti extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner {

    /**
     * Inflated layout root; findViews looks up every screen view from it, so it must be set in
     * onCreateView before onViewCreated runs.
     */
    private View parentView;
    /**
     * Stays null if the fragment has no activity at inflation time, and every dialog, resource
     * lookup and snackbar below reads it.
     */
    private Activity context;
    private RelativeLayout rlMain;
    private TextViewSFProRegular tvMaterialCategoryLabel, tvMaterialNameLabel, tvQtyLabel, tvVerify, tvDelete, tvPlaceOfUseLabel;
    private TextViewSFProSemiBold tvMaterialDate, tvMaterialCategory, tvMaterialName, tvQty, tvTitle, tvIssueCommentLabel, tvVerifyCommentLabel, tvPlaceOfUse, tvActivity;
    private LinearLayout llFooter,llActivity;
    private View viewBottom, view;
    private EditTextSFProRegular edtComment, edtVerifyComment;
    private LinearLayout llMainDialog, llAddMaterialDetailsDialog, llFooterDialog;
    private View viewDialog, viewBottomDialog;
    private TextViewSFProSemiBold tvTitleDialog, tvDateDialog, tvMaterialCategoryDialog, tvMaterialNameDialog, tvUnitDialog, tvQuantityNoteDialog;
    private TextViewSFProRegular tvDateLabelDialog, tvMaterialCategoryLabelDialog, tvMaterialNameLabelDialog, tvQuantityLabelDialog, tvMaterialImageLabelDialog, tvUpdateDialog, tvCancelDialog;
    private EditTextSFProSemiBold edtQuantityDialog;
    private ImageView ivMaterialImageDialog;
    private AppCompatImageView aciAddMaterialImageDialog, aciViewImage, aciOption;
    private Dialog dialogIssueDetails;
    private ProgressDialog progressDialog;
    private MyApplication mApp;
    /**
     * Both start empty, are filled from the record in setData, and are re-read from the two edit
     * boxes at the start of each approve request; addViewComment shows whatever they last held.
     */
    private String comment = "", verifyComment = "";
    /**
     * Copied from the record in findViews and never changed afterwards; they decide which buttons
     * are shown and whether the verify comment box can be edited.
     */
    private boolean canEdit = false, canApprove = false, canDelete = false;
    /**
     * The record being viewed; goBack serializes it back to JSON, so a quantity changed in the
     * edit dialog is included in the broadcast.
     */
    private PojoMaterialIssueDetails pojoMaterialIssues;
    /**
     * Set from the record's material id each time the edit dialog opens.
     */
    private String selectedMaterialId = "0";
    /**
     * Trimmed dialog values written by validateDialogDetails; updateIssueDetails then uses
     * quantity and unit from here rather than from the views.
     */
    private String date = "", materialCategory = "", materialName = "", unit = "", quantity = "";
    /**
     * Reason for the last failed validation: "normal" for an empty field, "quantity" for an amount
     * above the available stock, empty when validation passed.
     */
    private String errorType = "";
    private LinearLayout llLocation;
    private TextViewSFProSemiBold tvLocation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated without attaching it to container, because the fragment framework
        // adds the returned view itself.
        parentView = inflater.inflate(R.layout.layout_material_verify_issue_new, container, false);

        if (getActivity() != null) {
            context = getActivity();
        }

        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViews must run before setListner because it assigns the views that setListner
        // registers on, and it also creates mApp and progressDialog, which the network calls need.
        findViews();

        setListner();
    }

    @Override
    public void onClick(View v) {

        // Views are compared by identity against the fields stored in findViews, so a button only
        // reacts once those fields are assigned.
        if (v == aciViewImage) {

            // The eye icon is hidden by setData when the image name is empty, and this check
            // guards the same case again before the preview opens.
            if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage()))
                openImageDialog(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage(), null);

        } else if (v == tvVerify) {
            // Sends the verify or update request with the current record, including any quantity
            // changed earlier through the edit dialog.
            networkCallApproveMaterialIssue();
        } else if (v == aciOption) {
            editIssueDetails();
        } else if (v == tvDelete) {
            dialogDeleteConfirmation();
        }
    }

    /**
     * Handles the delete response: status 1 returns to the list, any other status shows the server
     * message, and a missing body or a non-2xx code other than unauthorized offers a retry tagged
     * "deleteMaterialIssue".
     */
    private Callback<PojoSuccess> mCallbackDeleteMaterialIssue = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            // The progress dialog is closed first so that both the retry dialog and the snackbar
            // appear over an idle screen.
            dismissProgressDialog();

            if (response.isSuccessful()) {

                if (response.body() != null) {

                    // A status of 1 in the body marks success; HTTP 2xx alone is not taken as
                    // success.
                    if (response.body().getStatus() == 1) {
                        goBack();
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong),"error",context, 3 * 1000);
                    }

                } else {
                    retryNetworkCall("deleteMaterialIssue");
                }
            } else {

                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("deleteMaterialIssue");
                    } else {
                        // An unauthorized response skips the retry and logs the user out through
                        // MyApplication instead.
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
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // Network or parsing failures that produce no response at all take the same retry path
            // as server errors.
            Logger.printLog("OkHttp", "deleteMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("deleteMaterialIssue");
        }
    };

    /**
     * Handles the approve response: on status 1 it returns to the list and shows the server
     * message, or "Success" when that message is empty. Unlike the delete callback, a 2xx response
     * with a null body shows the generic error snackbar instead of offering a retry.
     */
    private Callback<PojoSuccess> mCallbackApproveDeleteMaterialIssue = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {

                PojoSuccess pojoSuccess = response.body();

                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {
                    goBack();
                    // The snackbar is shown after goBack, which only schedules the back stack pop
                    // 1.5 seconds later, so the message is visible while the screen is still
                    // present.
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : "Success","success",context, 3 * 1000);
                } else {
                    Util.showSnackBar(rlMain, pojoSuccess != null && !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),"error",context, 3 * 1000);
                }

            } else {

                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        // Any non-2xx code other than unauthorized offers a retry tagged
                        // "approveMaterialIssue"; onRetryClickListner maps that tag back to
                        // networkCallApproveMaterialIssue.
                        retryNetworkCall("approveMaterialIssue");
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
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "approveMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("approveMaterialIssue");
        }
    };

    /**
     * The null check covers calls made before findViews has created the dialog, and the isShowing
     * check makes repeated dismiss calls harmless.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Click handler for the image inside the edit dialog; it previews the stored image, not one
     * newly chosen in the dialog.
     */
    private void onMaterialImageClick(View v) {

        if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage())) {
            openImageDialog(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage(), null);
        }
    }

    /**
     * The confirmation dialog is closed before the request starts, so the progress dialog is not
     * stacked behind it.
     */
    private void onDeleteConfirmed(Dialog dialogDeleteConfirmation, View v) {
        if (dialogDeleteConfirmation.isShowing()) {
            dialogDeleteConfirmation.dismiss();
        }

        networkCallDeleteMaterialIssue();
    }

    /**
     * Reuses the retry dialog layout as a yes/no prompt, hiding its description line; only "yes"
     * starts the delete request.
     */
    public void dialogDeleteConfirmation() {

        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View parentView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);

        TextViewSFProRegular tvYes = parentView.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = parentView.findViewById(R.id.tv_no);
        TextViewSFProRegular tvAlert = parentView.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = parentView.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);

        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(v -> onDeleteConfirmed(dialog, v));

        tvNo.setOnClickListener(v -> {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(parentView);

        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Broadcasts the current record as JSON under the action "reArrangeMaterialIssueData" with the
     * extra "materialIssues", so a listening screen can update its list, then schedules the pop.
     */
    private void goBack() {

        String jsonData = new Gson().toJson(pojoMaterialIssues);
        Intent intentReArrange = new Intent("reArrangeMaterialIssueData");
        intentReArrange.putExtra("materialIssues", jsonData);
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intentReArrange);

        // The pop is only scheduled while the activity is alive, and popDashboardBackStack checks
        // again because the fragment may detach during the 1500 ms delay.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Handler mHandle = new Handler();
            mHandle.postDelayed(this::popDashboardBackStack, 1500);
        }
    }

    /**
     * This assumes the host activity is an ActivityDashboard. It does nothing if the fragment is
     * no longer attached when the delayed pop runs.
     */
    private void popDashboardBackStack() {
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * Builds a multipart approve request from stored preferences, the record and the two comment
     * boxes; without connectivity it shows a snackbar and sends nothing.
     */
    private void networkCallApproveMaterialIssue() {

        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            MultipartBody.Part body = null;

            // An image name that is not empty and has no "http" is treated as a local file under
            // INTERNAL_FILE_PATH and uploaded as the "material_image" part. A remote URL is not
            // uploaded again, and body then stays null.
            if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage()) && !pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage().contains("http")) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage());

                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);

                body = MultipartBody.Part.createFormData("material_image", pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage(), requestFile);
            }

            // Each preference value falls back to "0" when the key is missing.
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getId());
            RequestBody issueDate = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getIssueDate());

            // The boxes are read here, when the request is sent, so this request and
            // addViewComment both see the text as it was at that moment.
            comment = edtComment.getText().toString().trim();
            verifyComment = edtVerifyComment.getText().toString().trim();

            // The verify comment box text goes into the part named issueComment, and the issue
            // comment box text goes into issueCommentNew; their order in the approveMaterialIssue
            // call must match the interface.
            RequestBody issueComment = RequestBody.create(MultipartBody.FORM, verifyComment);
            RequestBody issueCommentNew = RequestBody.create(MultipartBody.FORM, comment);
            RequestBody materialId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialId());
            // The quantity comes from the record, so a value saved through updateIssueDetails is
            // what gets sent.
            RequestBody quantity = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getQuantity());
            RequestBody consumptionPlace = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getConsumptionPlace());
            RequestBody consumptionProjectId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getConsumptionProjectId());

            Call<PojoSuccess> call = mApp.getRetroFitInterface().approveMaterialIssue(companyId, userId, issueId, issueDate, projectId, materialId, quantity, issueCommentNew, consumptionPlace, consumptionProjectId, issueComment, body);

            call.enqueue(mCallbackApproveDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain,context.getResources().getString(R.string.text_no_internet_connection),"error",context, 3 * 1000);
        }
    }

    /**
     * Deletion needs only the company id, the user id and the issue id; its response goes to
     * mCallbackDeleteMaterialIssue.
     */
    private void networkCallDeleteMaterialIssue() {

        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            Call<PojoSuccess> call = mApp.getRetroFitInterface().deleteMaterialIssue(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), pojoMaterialIssues.getDetails().getId());

            call.enqueue(mCallbackDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain,context.getResources().getString(R.string.text_no_internet_connection),"error",context, 3 * 1000);
        }
    }

    /**
     * MyApplication shows its retry prompt for the tag, and this fragment is registered so a retry
     * click comes back to onRetryClickListner with the same tag.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Skips the call while a request is already showing the dialog, so consecutive requests do not
     * open it twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void setListner() {
        tvVerify.setOnClickListener(this);
        aciOption.setOnClickListener(this);
        aciViewImage.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    private void findViews() {

        rlMain = parentView.findViewById(R.id.rl_main);

        tvMaterialCategoryLabel = parentView.findViewById(R.id.tv_material_category_label);
        tvMaterialCategory = parentView.findViewById(R.id.tv_material_category);

        tvMaterialNameLabel = parentView.findViewById(R.id.tv_material_name_label);
        tvMaterialName = parentView.findViewById(R.id.tv_material_name);

        tvQtyLabel = parentView.findViewById(R.id.tv_qty_label);
        tvQty = parentView.findViewById(R.id.tv_qty);

        tvPlaceOfUseLabel = parentView.findViewById(R.id.tv_place_of_use_label);
        tvPlaceOfUse = parentView.findViewById(R.id.tv_place_of_use);


        tvMaterialDate = parentView.findViewById(R.id.tv_material_date);
        aciOption = parentView.findViewById(R.id.aci_option);

        tvTitle = parentView.findViewById(R.id.tv_title);

        viewBottom = parentView.findViewById(R.id.view_bottom);
        llFooter = parentView.findViewById(R.id.ll_footer);

        llActivity = parentView.findViewById(R.id.llActivity);
        tvActivity = parentView.findViewById(R.id.tv_activity);

        llLocation = parentView.findViewById(R.id.llLocation);
        tvLocation = parentView.findViewById(R.id.tv_location);

        tvVerify = parentView.findViewById(R.id.tv_verify);
        tvDelete = parentView.findViewById(R.id.tv_delete);

        tvIssueCommentLabel = parentView.findViewById(R.id.tv_issue_comment_label);
        tvVerifyCommentLabel = parentView.findViewById(R.id.tv_verify_comment_label);

        edtComment = parentView.findViewById(R.id.edt_comment);
        edtVerifyComment = parentView.findViewById(R.id.edt_verify_comment);

        aciViewImage = parentView.findViewById(R.id.aci_view_image);
        view = parentView.findViewById(R.id.view);

        // This label is only a default; when the button stays visible, the flag check further down
        // sets the label again from canApprove.
        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
            tvVerify.setText(context.getResources().getString(R.string.text_verify));
        } else {
            tvVerify.setText(context.getResources().getString(R.string.text_update));
        }

        // Colours are set in code so verify and delete keep these fixed backgrounds whatever the
        // layout defines.
        tvVerify.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        tvDelete.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvDelete.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // The application object supplies the Retrofit interface, the local broadcast instance,
        // the retry prompt and forced logout.
        mApp = (MyApplication) context.getApplicationContext();

        // The dialog cannot be cancelled by the user, so only dismissProgressDialog closes it once
        // a callback arrives.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        Gson gson = new Gson();
        // The caller must supply arguments holding the JSON record under "materialIssues"; every
        // later method dereferences the parsed result and its first details entry.
        pojoMaterialIssues = gson.fromJson(getArguments().getString("materialIssues", ""), PojoMaterialIssueDetails.class);

        canEdit = pojoMaterialIssues.getDetails().isCanEdit();
        canApprove = pojoMaterialIssues.getDetails().isCanApprove();
        canDelete = pojoMaterialIssues.getDetails().isCanDelete();

        // The separator view is shown and hidden together with the delete button.
        if (canDelete) {
            view.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        }

        // With neither edit nor approve rights, the screen is read-only: the options icon and
        // verify button are hidden and the verify comment box is greyed and disabled.
        if (!canEdit && !canApprove) {
            aciOption.setVisibility(View.GONE);
            tvVerify.setVisibility(View.GONE);

            // When delete is also hidden the footer becomes INVISIBLE rather than GONE, so it
            // keeps its space but shows nothing.
            if (tvDelete.getVisibility() == View.GONE){
                llFooter.setVisibility(View.INVISIBLE);
            }else {
                llFooter.setVisibility(View.VISIBLE);
            }

            viewBottom.setVisibility(View.INVISIBLE);

            edtVerifyComment.setEnabled(false);
            edtVerifyComment.setClickable(false);
            edtVerifyComment.setAlpha(0.5f);

            tvVerifyCommentLabel.setAlpha(0.5f);

        } else {
            aciOption.setVisibility(View.VISIBLE);
            llFooter.setVisibility(View.VISIBLE);
            viewBottom.setVisibility(View.VISIBLE);

            edtVerifyComment.setEnabled(true);
            edtVerifyComment.setClickable(true);
            edtVerifyComment.setAlpha(1f);

            tvVerifyCommentLabel.setAlpha(1f);

            // Users who can approve see "verify"; users who can only edit see "update", but both
            // labels trigger the same approve request.
            if (canApprove) {
                tvVerify.setText(context.getResources().getString(R.string.text_verify));
            } else {
                tvVerify.setText(context.getResources().getString(R.string.text_update));
            }
        }

        // setData runs after the flags are read because it uses canEdit and canApprove to decide
        // whether an empty verify comment box is shown.
        setData();

        // Runs last so the direction applies to the fully populated layout.
        setLTRLayout();
    }

    private void setLTRLayout() {
        // setLayoutDirection exists from API 17 onward, so older devices keep the layout's own
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the stored language "ar" switches to right-to-left; any other value, and the
            // default "en", gives left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setData() {
        // The issue comment box is always read-only, whatever the permission flags.
        edtComment.setEnabled(false);
        edtComment.setClickable(false);
        edtComment.setAlpha(0.5f);
        tvIssueCommentLabel.setAlpha(0.5f);

        if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getIssueComment())) {
            tvIssueCommentLabel.setVisibility(View.VISIBLE);
            edtComment.setVisibility(View.VISIBLE);
            edtComment.setText(pojoMaterialIssues.getDetails().getIssueComment());
        } else {
            tvIssueCommentLabel.setVisibility(View.GONE);
            edtComment.setVisibility(View.GONE);
        }

        // A verify comment box with no saved text is still shown to users who can edit or approve,
        // so they can type one; for others it is hidden.
        if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getVerifyComment())) {
            tvVerifyCommentLabel.setVisibility(View.VISIBLE);
            edtVerifyComment.setVisibility(View.VISIBLE);
            edtVerifyComment.setText(pojoMaterialIssues.getDetails().getVerifyComment());
        } else {

            if (!canEdit && !canApprove) {
                tvVerifyCommentLabel.setVisibility(View.GONE);
                edtVerifyComment.setVisibility(View.GONE);
            } else {
                edtVerifyComment.setVisibility(View.VISIBLE);
                tvVerifyCommentLabel.setVisibility(View.VISIBLE);
            }
        }

        tvMaterialDate.setText(pojoMaterialIssues.getDetails().getIssueDate());

        tvMaterialCategory.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getCategoryName());

        tvMaterialName.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialName());

        // Quantity and unit are joined with a space, so "20" and "pcs" display as "20 pcs".
        String quantity = pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getQuantity() + " " +
                pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getUnitMeasurement();
        tvQty.setText(quantity);

        List<PojoDCRList.LocationDetails> locationDetails = pojoMaterialIssues.getDetails().getLocation();

        // Location place names are chained in list order with " -> ", so ["Block A", "Floor 2"]
        // shows "Block A -> Floor 2"; with a null or empty list the location view keeps its layout
        // text.
        if (locationDetails != null && !locationDetails.isEmpty()){

            StringBuilder str = null;

            for (int i = 0; i < locationDetails.size() ; i++) {

                // The builder is created from the first element, so every later iteration has one
                // to append to.
                if (i == 0)
                    str = new StringBuilder(locationDetails.get(i).getLocationPlaceName());
                else {
                    str.append(" -> " + locationDetails.get(i).getLocationPlaceName());
                }
            }

            tvLocation.setText(str.toString());
        }

        tvActivity.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getActivityName());

        // Place of use is taken from the stored "project_name" preference, not from the record.
        String placeOfUse = PrefHelper.getString("project_name","");

        tvPlaceOfUse.setText(placeOfUse);

        if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage())) {
            aciViewImage.setVisibility(View.VISIBLE);
        } else {
            aciViewImage.setVisibility(View.GONE);
        }

        // These are copied after the views are filled so addViewComment can show them before any
        // approve request rereads the boxes.
        comment = pojoMaterialIssues.getDetails().getIssueComment();
        verifyComment = pojoMaterialIssues.getDetails().getVerifyComment();
    }

    /**
     * Saves the dialog's quantity into the record and the screen without any network call; the
     * server sees it only when the verify button is pressed.
     */
    private void updateIssueDetails(View v) {

        if (validateDialogDetails()) {

            // Uses the values validateDialogDetails just stored in the quantity and unit fields,
            // not the dialog views.
            String materialQuantity = quantity + " " + unit;
            tvQty.setText(materialQuantity);
            pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).setQuantity(quantity);

            aciViewImage.setVisibility(TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage()) ? View.GONE : View.VISIBLE);

            if (dialogIssueDetails.isShowing()) {
                dialogIssueDetails.dismiss();
            }
        } else {

            String text = context.getResources().getString(R.string.text_please_fill_all_details);
            View centerView = rlMain;

            // For an amount over the limit, the snackbar is anchored to the dialog's update button
            // and the keyboard is hidden, so the message is visible above the dialog.
            if (errorType.equalsIgnoreCase("quantity")) {

                // The limit is read back from the note text: "Note : Available quantity 20.0 pcs"
                // splits on spaces into six tokens, and index 4 is "20.0".
                double availableQuantity = !TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim()) ? Double.parseDouble(tvQuantityNoteDialog.getText().toString().trim().split(" ")[4]) : 0;
                centerView = tvUpdateDialog;
                Util.getInstance().hideKeyboard(rlMain);
                text = context.getResources().getString(R.string.text_qty_less_than) + " " + availableQuantity;
            }

            Util.showSnackBar(centerView, text,"error",context, 3 * 1000);
        }
    }

    /**
     * Reads the dialog views into the fields and returns false at the first empty value, with
     * errorType "normal", or when the entered amount is above the available one, with errorType
     * "quantity".
     */
    private boolean validateDialogDetails() {

        date = tvDateDialog.getText().toString().trim();
        materialCategory = tvMaterialCategoryDialog.getText().toString().trim();
        materialName = tvMaterialNameDialog.getText().toString().trim();
        unit = tvUnitDialog.getText().toString().trim();
        quantity = edtQuantityDialog.getText().toString().trim();

        errorType = "";

        if (TextUtils.isEmpty(date)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(materialCategory)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(materialName)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(unit)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(quantity)) {
            errorType = "normal";
            return false;
        } else {

            // Only non-empty text reaches this branch, so the empty fallback never applies; text
            // that is not a number makes parseDouble throw here.
            double enteredQuantity = !TextUtils.isEmpty(quantity) ? Double.parseDouble(quantity) : 0;
            double availableQuantity = !TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim()) ? Double.parseDouble(tvQuantityNoteDialog.getText().toString().trim().split(" ")[4]) : 0;

            // The comparison is strict: with 20.0 available, 20 passes and 20.5 fails.
            if (enteredQuantity > availableQuantity) {
                errorType = "quantity";
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a fresh dialog each time it opens and stores its views in fields, which
     * validateDialogDetails and updateIssueDetails read while it is showing.
     */
    private void editIssueDetails() {

        dialogIssueDetails = new Dialog(context, R.style.DialogTheme);
        dialogIssueDetails.setContentView(R.layout.dialog_update_issue_details);

        llMainDialog = dialogIssueDetails.findViewById(R.id.ll_main);

        tvTitleDialog = dialogIssueDetails.findViewById(R.id.tv_title);

        viewDialog = dialogIssueDetails.findViewById(R.id.view);

        llAddMaterialDetailsDialog = dialogIssueDetails.findViewById(R.id.ll_add_material_details);

        tvDateLabelDialog = dialogIssueDetails.findViewById(R.id.tv_date_label);
        tvDateDialog = dialogIssueDetails.findViewById(R.id.tv_date);

        tvMaterialCategoryLabelDialog = dialogIssueDetails.findViewById(R.id.tv_material_category_label);
        tvMaterialCategoryDialog = dialogIssueDetails.findViewById(R.id.tv_material_category);

        tvMaterialNameLabelDialog = dialogIssueDetails.findViewById(R.id.tv_material_name_label);
        tvMaterialNameDialog = dialogIssueDetails.findViewById(R.id.tv_material_name);

        tvQuantityNoteDialog = dialogIssueDetails.findViewById(R.id.tv_quantity_note);

        tvQuantityLabelDialog = dialogIssueDetails.findViewById(R.id.tv_quantity_label);
        edtQuantityDialog = dialogIssueDetails.findViewById(R.id.edt_quantity);
        tvUnitDialog = dialogIssueDetails.findViewById(R.id.tv_unit);

        tvMaterialImageLabelDialog = dialogIssueDetails.findViewById(R.id.tv_material_image_label);
        ivMaterialImageDialog = dialogIssueDetails.findViewById(R.id.iv_material_image);
        aciAddMaterialImageDialog = dialogIssueDetails.findViewById(R.id.aci_add_material_image);

        viewBottomDialog = dialogIssueDetails.findViewById(R.id.view_bottom);
        llFooterDialog = dialogIssueDetails.findViewById(R.id.ll_footer);

        tvUpdateDialog = dialogIssueDetails.findViewById(R.id.tv_update);
        tvCancelDialog = dialogIssueDetails.findViewById(R.id.tv_cancel);

        tvUpdateDialog.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancelDialog.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancelDialog.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        tvDateDialog.setText(pojoMaterialIssues.getDetails().getIssueDate());

        tvMaterialCategoryDialog.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getCategoryName());

        tvMaterialNameDialog.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialName());

        // Recorded when the dialog opens; nothing in this dialog lets the user change the
        // material.
        selectedMaterialId = pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialId();

        // Only the first space-separated token is put in the box, so a stored "20 pcs" edits as
        // "20", while the unit is shown separately.
        edtQuantityDialog.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getQuantity().split(" ")[0]);
        tvUnitDialog.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getUnitMeasurement());

        // The add/edit image icon is hidden, so the image can be previewed here but not replaced.
        aciAddMaterialImageDialog.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage())) {

            RequestBuilder<Drawable> options;
            // Names without "http" are loaded as files under INTERNAL_FILE_PATH, the same rule the
            // approve upload and openImageDialog use.
            if (!pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage().contains("http")) {
                File imgFile = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage());
                options = Glide.with(context)
                        .load(Uri.fromFile(imgFile));
            } else {
                options = Glide.with(context)
                        .load(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage());
            }

            // The loader drawable is shown as a thumbnail while loading, and the placeholder
            // replaces any image that fails to load.
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivMaterialImageDialog);

            aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
        } else {
            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivMaterialImageDialog);

            aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        }

        ivMaterialImageDialog.setOnClickListener(this::onMaterialImageClick);

        tvCancelDialog.setOnClickListener(this::dismissIssueDetailsDialog);

        tvUpdateDialog.setOnClickListener(this::updateIssueDetails);

        // Note : Available quantity 20 pcs

        String availQty = "";

        // An empty available quantity is treated as "0", which limits the entered amount to zero
        // or less.
        if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getAvailableQuantity())) {
            availQty = pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getAvailableQuantity();
        } else {
            availQty = "0";
        }

        String qty = "";

        // availQty is never empty at this point, so the first branch always runs; a value such as
        // "20 pcs" keeps only "20", which becomes "20.0".
        if (!TextUtils.isEmpty(availQty)) {
            double availableQuantity = Double.parseDouble(availQty.contains(" ") ? availQty.split(" ")[0] : availQty);
            qty = String.valueOf(availableQuantity);
        } else {
            qty = "0.0";
        }

        // The wording before the number must stay four space-separated words, because three places
        // read the amount back as token index 4 of this text.
        String note = "Note : Available quantity " + qty + " " + pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getUnitMeasurement();

        tvQuantityNoteDialog.setVisibility(View.VISIBLE);
        tvQuantityNoteDialog.setText(note);

        edtQuantityDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The check runs only while the box is enabled and clickable, which this dialog
                // never changes.
                if (edtQuantityDialog.isEnabled() && edtQuantityDialog.isClickable()) {
                    double enteredQuantity;
                    try {
                        // Partial input such as "." makes parseDouble throw and counts as 0, so
                        // typing does not crash the dialog.
                        enteredQuantity = !TextUtils.isEmpty(editable.toString()) ? Double.parseDouble(editable.toString()) : 0;
                    } catch (NumberFormatException e) {
                        enteredQuantity = 0;
                    }
                    double availableQuantity = !TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim()) ? Double.parseDouble(tvQuantityNoteDialog.getText().toString().trim().split(" ")[4]) : 0;

                    // Each keystroke that pushes the amount above the limit shows a warning right
                    // away, but only validation on update blocks saving.
                    if (enteredQuantity > availableQuantity) {

                        Util.getInstance().hideKeyboard(rlMain);
                        Util.showSnackBar(edtQuantityDialog,context.getResources().getString(R.string.text_qty_less_than) + " " + availableQuantity,"error",context, 3 * 1000);
                    }
                }
            }
        });

        // The dialog can only be closed with cancel or a successful update, so a stray tap cannot
        // drop the edit.
        dialogIssueDetails.setCanceledOnTouchOutside(false);
        dialogIssueDetails.setCancelable(false);

        if (!dialogIssueDetails.isShowing()) {
            dialogIssueDetails.show();
        }
    }

    private void dismissIssueDetailsDialog(View v) {

        if (dialogIssueDetails.isShowing()) {
            dialogIssueDetails.dismiss();
        }
    }

    /**
     * Opens a read-only dialog showing the last stored issue and verify comments, with its footer
     * hidden so it has no action buttons.
     */
    public void addViewComment() {

        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_add_view_comment);

        EditText edtComment = dialog.findViewById(R.id.edt_comment);
        EditText edtVerifyComment = dialog.findViewById(R.id.edt_verify_comment);
        LinearLayout llFooter = dialog.findViewById(R.id.ll_footer);

        llFooter.setVisibility(View.GONE);

        edtComment.setText(comment);
        edtVerifyComment.setText(verifyComment);
        edtComment.setEnabled(false);
        edtComment.setClickable(false);

        edtVerifyComment.setEnabled(false);
        edtVerifyComment.setClickable(false);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * The bitmap, when given, is shown at once; a non-empty imagePath then starts a Glide load
     * into the same view, which replaces it. Paths containing "http" load remotely, others load
     * from INTERNAL_FILE_PATH.
     */
    public void openImageDialog(String imagePath, Bitmap bitmap) {
        final Dialog imagePreviewDialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View parentView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);

        AppCompatImageView aciClose = parentView.findViewById(R.id.aci_close);
        ImageView previewImg = parentView.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(v -> {

            if (imagePreviewDialog.isShowing())
                imagePreviewDialog.dismiss();
        });

        if (bitmap != null) {
            previewImg.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(imagePath)) {

            RequestBuilder<Drawable> options;

            if (imagePath.contains("http")) {
                options = Glide.with(context).load(imagePath);
            } else {
                File imgFile = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                options = Glide.with(context).load(Uri.fromFile(imgFile));
            }

            options.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder).into(previewImg);

        }

        // The preview can be closed by tapping outside, by back, or with the close icon.
        imagePreviewDialog.setCanceledOnTouchOutside(true);
        imagePreviewDialog.setCancelable(true);

        imagePreviewDialog.setContentView(parentView);
        if (!imagePreviewDialog.isShowing())
            imagePreviewDialog.show();
    }

    /**
     * The tags must match the strings passed to retryNetworkCall in the callbacks; any other tag
     * is ignored.
     */
    @Override
    public void onRetryClickListner(String tag) {
        switch (tag) {
            case "approveMaterialIssue":
                // A retried approve rebuilds the request, so it sends the current text of both
                // comment boxes.
                networkCallApproveMaterialIssue();
                break;
            case "deleteMaterialIssue":
                networkCallDeleteMaterialIssue();
                break;
        }
    }
}
