/*
 * Shows one material issue, passed in as JSON arguments, and lets the user change material
 * quantities, the consumption location and the agency, then verify or update it, or delete it,
 * through Retrofit calls. onCreateView inflates the layout, then onViewCreated runs findViews,
 * which binds the views, parses the issue, applies its permission flags, starts the level-one
 * sub-location, project and agency requests and fills the screen with setData; setListner then
 * routes the buttons to onClick. The location picker works on a hierarchy of up to six levels:
 * each pick requests the children of the picked item into the next locationList and locationObject
 * pair, and submit writes the chosen path back into the issue. Edits go into both
 * pojoMaterialIssues and materialDetailsList, which the approve request reads; on success goBack
 * broadcasts the updated JSON and pops the fragment. Failed requests go through MyApplication's
 * retry prompt, which calls onRetryClickListner with the same key.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.Adapter.AdapterProjectList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.MaterialIssueMaterialAgency;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for its own buttons, the retry target for MyApplication, and the item
 * listener for two adapters: the material adapter reports image and option taps by detail index,
 * and the location dialog adapter reports picks by list index and level tag. The field position is
 * the index of the shown issue inside pojoMaterialIssues; methods that take their own position or
 * index use it for a material detail inside that issue.
 */
public class FragmentMaterialApprovedIssueNew extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {
    /**
     * Set in onCreateView from getActivity(); every dialog, snackbar, resource and Glide call here
     * uses it, so findViews and everything after it expect it to be non-null.
     */
    private Activity context;
    private MyApplication mApp;

    private View view, viewBottom, viewDialog, viewBottomDialog, parentView;
    private AppCompatImageView aciViewImage, aciOption, aciAddMaterialImageDialog, aci_edit_location, aci_edit_location_Agency;
    private TextViewSFProSemiBold tvTitle,tv_Agency_name, tvMaterialDate, tvMaterialCategory, tvMaterialName, tvQty, tvPlaceOfUse, tvIssueCommentLabel, tvVerifyCommentLabel, tvTitleDialog, tvDateDialog, tvMaterialCategoryDialog, tvMaterialNameDialog, tvQuantityNoteDialog, tvUnitDialog;
    private TextViewSFProRegular tvMaterialCategoryLabel, tvMaterialNameLabel, tvQtyLabel, tvPlaceOfUseLabel, tvDateLabelDialog, tvMaterialCategoryLabelDialog, tvMaterialNameLabelDialog, tvQuantityLabelDialog, tvMaterialImageLabelDialog, tvUpdateDialog, tvCancelDialog;
    private EditTextSFProRegular edtComment, edtVerifyComment;
    private EditTextSFProSemiBold edtQuantityDialog;
    private ImageView ivMaterialImageDialog;
    private LinearLayout llFooter, llFooterDialog, llActivity, llLocation, llAddMaterialDetailsDialog, llMainDialog,ll_edit_location,ll_edit_location_Agency;
    private RecyclerView rvMaterial;
    private RelativeLayout rlMain;
    private CardView cvIssueDetails;

    private PojoDCRLocationDetails pojoDCRLocationDetails;
    private AdapterDCRLocationDialog adapterDCRLocationDialog;
    private Dialog dialogGeneral, dialogIssueDetails;
    private TextViewSFProSemiBold tvActivity, tvLocation, tv_approveon, tv_location_name;
    private TextViewSFProRegular tvVerify, tvDelete, tv_location_label, tv_location_title;
    private ProgressDialog progressDialog;
    /**
     * position is the issue index read from the "position" argument. location_cu_index is the
     * cursor locationArraySet uses while walking a saved location path; setChildLocationArrayData
     * advances it once per reply.
     */
    private int position = 0 , location_cu_index=0;
    private TextViewSFProSemiBold tvLocationOutside, tvLocationOne;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    /**
     * Hold the issue and verify comments. setData seeds them from the issue,
     * networkCallApproveMaterialIssue reloads them from the two edit boxes just before sending,
     * and addViewComment displays them.
     */
    private String comment = "", verifyComment = "";
    /**
     * consumptionPlace holds "Insite" or "outsite", the exact strings the radio listener writes
     * and the comparisons read with case ignored. The project id and name are filled only for
     * outside consumption; an Insite submit clears both.
     */
    private String consumptionPlace = "", consumptionProjectId = "", consumptionProjectName = "";
    private TextViewSFProSemiBold tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;

    /**
     * Copied from the shown issue in findViews and not changed afterwards; they decide which
     * footer buttons, edit icons and verify comment box are usable.
     */
    private boolean canEdit = false, canApprove = false, canDelete = false;
    /**
     * The whole list parsed from the "materialIssues" argument. Only the entry at position is read
     * or changed here, but goBack serialises and broadcasts the whole list.
     */
    private PojoMaterialIssueAPI pojoMaterialIssues;
    /**
     * Id of the deepest chosen location, sent as the Location field on approve. "0" means nothing
     * is chosen: validateLocation rejects an Insite submit while it is "0", and Reset writes "0"
     * back; an outside submit sets it to "".
     */
    private String locationId = "0";
    private LinearLayout lllocationwithinsite, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationOne, llLocationSix, llLocationOutside;
    /**
     * Built once in setData over materialDetailsList; updateMaterialIssueDetails notifies it after
     * a quantity change.
     */
    AdapterMaterialIssueMultiple adapterMaterialIndent;
    private LinearLayout llLocation_type;

    /**
     * Set to the material id of the detail opened in editIssueDetails.
     */
    private String selectedMaterialId = "0";
    /**
     * Snapshot of the edit dialog fields taken by validateDialogDetails.
     * updateMaterialIssueDetails reads quantity and unit from here, so validation must run before
     * it uses them.
     */
    private String date = "", materialCategory = "", materialName = "", unit = "", quantity = "";
    /**
     * Agency id sent on approve. It stays "" until selectAgency stores a pick, because setData
     * fills only the agency name label and not this id.
     */
    private String agency_id = "";
    /**
     * Set by validateDialogDetails: "" when the input is valid, "normal" for an empty field, and
     * "quantity" when the amount is over the available quantity. updateMaterialIssueDetails picks
     * the error message and its anchor from this value.
     */
    private String errorType = "";

    /**
     * Working list of the issue's material details, filled once in setData. The adapter displays
     * it, and the approve request builds its per-material fields from it.
     */
    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> materialDetailsList = new ArrayList<>();
    /**
     * Image parts for the approve request; cleared and refilled on each
     * networkCallApproveMaterialIssue.
     */
    private List< MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();
    /**
     * Replaced by a new map on each approve call, so its size before each insert runs 0, 1, 2 and
     * matches the loop index used in the other per-material keys.
     */
    private LinkedHashMap<String, RequestBody> hashMapIsExistingMaterial ;

    /**
     * Level tags that openGeneralDialog passes to the location adapter and that come back through
     * onItemClickListener. L_ONE to L_SIX are hierarchy levels 1 to 6; L_Seven selects the project
     * list and L_Agency the agency list.
     */
    private final String L_ONE = "L_ONE", L_TWO = "L_TWO", L_THREE = "L_THREE", L_FOUR = "L_FOUR", L_FIVE = "L_FIVE", L_SIX = "L_SIX",L_Seven = "L_Seven",L_Agency = "L_Agency";
    /**
     * Deepest level picked in the dialog, from 1 to 6. The value 100 marks that nothing is picked:
     * selectLocation checks for it before restoring rows, and Reset writes it back.
     */
    private int iSelectedLocation = 100;
    /**
     * Names picked at each level. The Insite submit finds the chosen locations by matching these
     * names, case ignored, against the level lists.
     */
    private String sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix;
    /**
     * sSelectedLocationTAG is the level of the latest pick, or of the current step of
     * locationArraySet. setChildLocationData and setChildLocationArrayData switch on it to decide
     * which level's list a child reply fills.
     */
    private String sSelectedLocationId = "", sSelectedLocationTAG;
    /**
     * Level labels (label name and parent id) for levels 1 to 6. Level one comes from the
     * sub-location reply or from setData, deeper levels from child replies; they supply dialog
     * titles, row labels and the label stored on submit.
     */
    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject2 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject3 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject4 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject5 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject6 = new PojoDCRLocationDetails.LocationLabel();

    /**
     * Choices for levels 1 to 6. locationList is loaded from the project's sub-locations; each
     * following list is loaded with the children of the item picked at the level above.
     */
    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList2 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList3 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList4 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList5 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList6 = new ArrayList<>();
    /**
     * Backs the project picker (L_Seven) used for outside consumption.
     */
    private AdapterProjectList adapterProjectList;
    /**
     * Replaced by the project reply when it has status 1.
     */
    private ArrayList<PojoListProject.Project> projectArrayList = new ArrayList<>();
    private MaterialIssueMaterialAgency materialIssueMaterialAgency = new MaterialIssueMaterialAgency();
    /**
     * Backs the agency picker; openGeneralDialog creates it and selectAgency notifies it.
     */
    private AdapterMaterialIssueAgencyList adapterMaterialIssueAgencyList;
    /**
     * Replaced by the agency reply when it brings a non-empty list.
     */
    private ArrayList<MaterialIssueMaterialAgency.AgencyDetail> agencyDetailArrayList = new ArrayList<>();
    /**
     * Loads the agency list for the company and user from preferences; the reply fills
     * agencyDetailArrayList for the agency picker. When offline it only shows a snackbar, and
     * nothing is retried later.
     */
    private void networkCallGetAgencyDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String uid = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            PrefHelper.getString("project_id", "0");
            mApp.getRetroFitInterface()
                    .GetIssueMaterialAgency(uid,userId)
                    .enqueue(mCallbackGetDCRAgencyDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Agency reply. Status 1 with a non-empty list replaces agencyDetailArrayList; status 1 with
     * an empty list keeps the old one; any other status shows the server message or a generic
     * error. An empty body, a failed call, or an unsuccessful code other than
     * UNAUTHORIZED_STATUS_CODE opens the retry prompt with key "getAgencyDetails". A code equal to
     * UNAUTHORIZED_STATUS_CODE forces a logout only when it is also 401.
     */
    private final Callback<MaterialIssueMaterialAgency> mCallbackGetDCRAgencyDetails = new Callback<MaterialIssueMaterialAgency>() {
        @Override
        public void onResponse(@NonNull Call<MaterialIssueMaterialAgency> call, @NonNull Response<MaterialIssueMaterialAgency> response) {
            // Dismissed first so the shared progress dialog closes on every outcome, including the
            // error paths below.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                materialIssueMaterialAgency = response.body();
                if (materialIssueMaterialAgency != null) {
                    if (materialIssueMaterialAgency.getStatus() == 1) {
                        if (materialIssueMaterialAgency.getAgencyDetails() != null && materialIssueMaterialAgency.getAgencyDetails().size() > 0) {
                            agencyDetailArrayList = (ArrayList<MaterialIssueMaterialAgency.AgencyDetail>) materialIssueMaterialAgency.getAgencyDetails();
                        }

                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(materialIssueMaterialAgency.getMessage()) ? materialIssueMaterialAgency.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP reply with no body is treated like a failed call and
                    // offers a retry.
                    retryNetworkCall("getAgencyDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getAgencyDetails");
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
        public void onFailure(@NonNull Call<MaterialIssueMaterialAgency> call, @NonNull Throwable t) {
            // A transport failure is logged and always offers a retry with the same key.
            Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }
    };



    /**
     * Delete reply. Status 1 runs goBack, which broadcasts the issue list and pops the screen; any
     * other status shows a snackbar and keeps the screen open. Empty bodies, failed calls and
     * unsuccessful codes other than UNAUTHORIZED_STATUS_CODE offer a retry with key
     * "deleteMaterialIssue".
     */
    private final Callback<PojoSuccess> mCallbackDeleteMaterialIssue = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        goBack();
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("deleteMaterialIssue");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("deleteMaterialIssue");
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
            Logger.printLog("OkHttp", "deleteMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("deleteMaterialIssue");
        }
    };

    /**
     * Approve reply. Unlike the other callbacks, an empty body is shown as an error snackbar
     * rather than offering a retry. Empty messages fall back to "Success" or the generic error
     * text.
     */
    private final Callback<PojoSuccess> mCallbackApproveDeleteMaterialIssue = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {
                    // goBack delays the pop by 1500 ms, so the success snackbar shown next appears
                    // on this screen during that delay.
                    goBack();
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : "Success", "success", context, 3000);

                } else {
                    Util.showSnackBar(rlMain, pojoSuccess != null && !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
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
     * Yes button of the delete dialog: closes the dialog first, then sends the delete request for
     * the shown issue.
     */
    private void confirmDeleteMaterialIssue(Dialog dialog, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        networkCallDeleteMaterialIssue();
    }

    /**
     * Here position is the material index and this.position selects the issue. Nothing opens when
     * the detail has no image name.
     */
    private void openMaterialImage(int position, View v) {
        if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(position).getMaterialImage()))
            openImageDialog(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(position).getMaterialImage(), null);
    }

    /**
     * Guarded so every callback can call it, even when the dialog is already closed or was never
     * shown.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens a new edit dialog for the material at index in the shown issue and rebinds every
     * dialog field each time. Date, category, name and unit are for display only; the quantity box
     * is prefilled and checked against the available quantity shown in the note. The image, Cancel
     * and Update taps are wired to this same index.
     */
    private void editIssueDetails(int index) {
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
        // Colours are set in code: Update uses the primary colour, and Cancel is red with white
        // text.
        tvUpdateDialog.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancelDialog.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancelDialog.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        tvDateDialog.setText(pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());
        tvMaterialCategoryDialog.setText(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getCategoryName());
        tvMaterialNameDialog.setText(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getMaterialName());
        selectedMaterialId = pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getMaterialId();
        // Only the first space-separated token is shown, so a stored "5 kg" fills the box with
        // "5"; a stored value with no space is used whole.
        edtQuantityDialog.setText(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getQuantity().split(" ")[0]);
        tvUnitDialog.setText(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getUnitMeasurement());
        // The add/edit image icon stays hidden; the icon set below only changes its drawable.
        aciAddMaterialImageDialog.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getMaterialImage())) {
            // A value that contains "http" is loaded as a remote URL; any other value is read as a
            // file name under INTERNAL_FILE_PATH, the same rule openImageDialog uses.
            if (!pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getMaterialImage().contains("http")) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getMaterialImage());
                Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivMaterialImageDialog);
            } else {
                Glide.with(context).load(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getMaterialImage()).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivMaterialImageDialog);
            }
            aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
        } else {
            // With no image name the placeholder drawable is shown.
            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivMaterialImageDialog);
            aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        }
        // Lambdas capture index, so later taps in this dialog act on the same material even if
        // another dialog is opened afterwards.
        ivMaterialImageDialog.setOnClickListener(v -> openMaterialImage(index, v));
        tvCancelDialog.setOnClickListener(this::closeIssueDetailsDialog);
        tvUpdateDialog.setOnClickListener(v -> updateMaterialIssueDetails(index, v));

        // The available quantity defaults to "0" when empty. A value like "12 kg" is cut at the
        // space and parsed to 12.0, so the note reads "Note : Available quantity 12.0 kg". The
        // number must stay at word index 4 of the note, because the text watcher and
        // validateDialogDetails read the maximum back with split(" ")[4].
        String qty = !TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getAvailableQuantity()) ? pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getAvailableQuantity() : "0";
        double availableQuantity = !TextUtils.isEmpty(qty) ? Double.parseDouble(qty.contains(" ") ? qty.split(" ")[0] : qty) : 0;
        String qtyNote = "Note : Available quantity " + availableQuantity +" "+ pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getUnitMeasurement();
        tvQuantityNoteDialog.setVisibility(View.VISIBLE);
        tvQuantityNoteDialog.setText(qtyNote);

        // Live check while typing. A value above the maximum from the note hides the keyboard and
        // shows a snackbar, but the text is kept; the check that blocks saving is in
        // validateDialogDetails.
        edtQuantityDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks run only while the box is enabled and clickable.
                if (edtQuantityDialog.isEnabled() && edtQuantityDialog.isClickable()) {
                    // Empty text or a lone "." counts as 0. Example: with maximum 12.0, typing
                    // "15" warns with the qty-less-than text plus " 12.0".
                    double qty = !TextUtils.isEmpty(s.toString()) && !s.toString().equals(".") ? Double.parseDouble(s.toString()) : 0;
                    double maxQty = !TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim()) ? Double.parseDouble(tvQuantityNoteDialog.getText().toString().trim().split(" ")[4]) : 0;
                    if (qty > maxQty) {
                        Util.getInstance().hideKeyboard(rlMain);
                        Util.showSnackBar(edtQuantityDialog, context.getResources().getString(R.string.text_qty_less_than) + " " + maxQty, "error", context, 3000);
                    }
                }
            }
        });

        // Only Cancel or a valid Update closes this dialog; back presses and outside taps are
        // ignored.
        dialogIssueDetails.setCanceledOnTouchOutside(false);
        dialogIssueDetails.setCancelable(false);
        if (!dialogIssueDetails.isShowing()) {
            dialogIssueDetails.show();
        }
    }

    /**
     * Cancel discards the typed quantity; nothing has been written to the models yet.
     */
    private void closeIssueDetailsDialog(View v) {
        if (dialogIssueDetails.isShowing()) {
            dialogIssueDetails.dismiss();
        }
    }

    /**
     * Called from onViewCreated. Binds the main views, parses the issue list and index from the
     * arguments, applies the issue's permission flags, then starts the sub-location, project and
     * agency requests and fills the screen with setData. setData must run after the permission
     * block because it passes aciOption's visibility to the material adapter.
     */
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
        tvMaterialDate = parentView.findViewById(R.id.tv_date);
        aciOption = parentView.findViewById(R.id.aci_option);
        tvTitle = parentView.findViewById(R.id.tv_title);
        tv_Agency_name = parentView.findViewById(R.id.tv_Agency_name);
        aci_edit_location_Agency = parentView.findViewById(R.id.aci_edit_location_Agency);
        aci_edit_location = parentView.findViewById(R.id.aci_edit_location);
        ll_edit_location = parentView.findViewById(R.id.ll_edit_location);
        ll_edit_location_Agency = parentView.findViewById(R.id.ll_edit_location_Agency);
        tv_approveon = parentView.findViewById(R.id.tv_approveon);
        viewBottom = parentView.findViewById(R.id.view_bottom);
        llFooter = parentView.findViewById(R.id.ll_footer);
        tvVerify = parentView.findViewById(R.id.tv_verify);
        tvDelete = parentView.findViewById(R.id.tv_delete);
        llActivity = parentView.findViewById(R.id.llActivity);
        tvActivity = parentView.findViewById(R.id.tv_activity);
        llLocation = parentView.findViewById(R.id.llLocation);
        tvLocation = parentView.findViewById(R.id.tv_location);
        tvIssueCommentLabel = parentView.findViewById(R.id.tv_issue_comment_label);
        tvVerifyCommentLabel = parentView.findViewById(R.id.tv_verify_comment_label);
        edtComment = parentView.findViewById(R.id.edt_comment);
        edtVerifyComment = parentView.findViewById(R.id.edt_verify_comment);
        aciViewImage = parentView.findViewById(R.id.aci_view_image);
        view = parentView.findViewById(R.id.view);
        llLocation_type = parentView.findViewById(R.id.llLocation_type);
        tv_location_title = parentView.findViewById(R.id.tv_location_title);
        tv_location_name = parentView.findViewById(R.id.tv_location_name);
        tv_location_label = parentView.findViewById(R.id.tv_location_label);

        cvIssueDetails = parentView.findViewById(R.id.cv_issue_details);
        // The single-material details card stays hidden; materials are listed in rvMaterial
        // instead.
        cvIssueDetails.setVisibility(View.GONE);
        rvMaterial = parentView.findViewById(R.id.rvMaterial);
        rvMaterial.setLayoutManager(new LinearLayoutManager(context));

        // Sets the initial verify label from the login role; the permission block below replaces
        // it when the issue allows editing or approving.
        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin"))
            tvVerify.setText(context.getResources().getString(R.string.text_verify));
        else
            tvVerify.setText(context.getResources().getString(R.string.text_update));
        tvVerify.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvDelete.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvDelete.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        // Taps outside input fields in the main layout hide the keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // mApp and progressDialog are created here, before the network calls below, which use
        // both.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // The arguments must hold the "materialIssues" JSON and a "position" that is a valid index
        // into its issue list; all later reads index the list with it.
        pojoMaterialIssues = new Gson().fromJson(getArguments().getString("materialIssues", ""), PojoMaterialIssueAPI.class);
        position = getArguments().getInt("position", 0);

        canEdit = pojoMaterialIssues.getMaterialIssues().get(position).isCanEdit();
        canApprove = pojoMaterialIssues.getMaterialIssues().get(position).isCanApprove();
        canDelete = pojoMaterialIssues.getMaterialIssues().get(position).isCanDelete();
        // The delete button and its divider show only when the issue allows deletion.
        if (canDelete) {
            view.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        }
        // With neither edit nor approve rights, the option icon and verify button are hidden. The
        // footer and the location and agency edit rows stay only when delete is allowed, and the
        // verify comment box is shown dimmed and disabled.
        if (!canEdit && !canApprove) {
            aciOption.setVisibility(View.GONE);
            tvVerify.setVisibility(View.GONE);
            if (tvDelete.getVisibility() == View.GONE) {
                // INVISIBLE rather than GONE, so the footer still takes up its space.
                llFooter.setVisibility(View.INVISIBLE);
                ll_edit_location.setVisibility(View.GONE);
                ll_edit_location_Agency.setVisibility(View.GONE);


            }else {
                llFooter.setVisibility(View.VISIBLE);
                ll_edit_location.setVisibility(View.VISIBLE);
                ll_edit_location_Agency.setVisibility(View.VISIBLE);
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
            ll_edit_location.setVisibility(View.VISIBLE);
            ll_edit_location_Agency.setVisibility(View.VISIBLE);
            edtVerifyComment.setEnabled(true);
            edtVerifyComment.setClickable(true);
            edtVerifyComment.setAlpha(1.0f);
            tvVerifyCommentLabel.setAlpha(1.0f);
            // canApprove wins: the label reads verify if approving is allowed, otherwise update.
            if (canApprove)
                tvVerify.setText(context.getResources().getString(R.string.text_verify));
            else
                tvVerify.setText(context.getResources().getString(R.string.text_update));
        }
        // These three requests all show the same progress dialog, and the first reply to arrive
        // dismisses it while the others may still be running. Their replies arrive after findViews
        // returns, so setData runs before any of them.
        networkCallGetDCRSubLocationDetails();
        setData();
        networkCallGetCompanyProjectList();
        networkCallGetAgencyDetails();
        setLTRLayout();
    }

    /**
     * Serialises the whole issue list, including edits made on this screen, and broadcasts it as
     * "reArrangeMaterialIssueData" through the app's local broadcast instance.
     */
    private void goBack() {
        String pojoListMaterialIndentingString = new Gson().toJson(pojoMaterialIssues);
        Intent intent = new Intent("reArrangeMaterialIssueData");
        intent.putExtra("materialIssues", pojoListMaterialIndentingString);
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);

        // The pop is delayed 1500 ms and the activity is checked again inside the runnable,
        // because it may finish during the delay.
        if (getActivity() != null && !getActivity().isFinishing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((ActivityDashboard) getActivity()).popBackStack(false);
                    }
                }
            }, 1500);
        }
    }

    /**
     * Here position is the material index and this.position is the issue. On valid input it stores
     * the bare quantity, without unit, on both the issue model and the adapter list, and shows
     * "quantity unit" in tvQty. Example: quantity "5" and unit "kg" show "5 kg" and store "5".
     * Invalid input keeps the dialog open and shows a snackbar.
     */
    private void updateMaterialIssueDetails(int position, View v) {
        if (validateDialogDetails()) {
            String quantityWithUnit = quantity + " " + unit;
            tvQty.setText(quantityWithUnit);
            pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(position).setQuantity(quantity);
            materialDetailsList.get(position).setQuantity(quantity);
            adapterMaterialIndent.notifyDataSetChanged();
            // The view-image icon shows only when this material has an image name.
            aciViewImage.setVisibility(!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(position).getMaterialImage()) ? View.VISIBLE : View.GONE);
            if (dialogIssueDetails.isShowing()) {
                dialogIssueDetails.dismiss();
            }
        } else {
            // The default error is anchored to the main layout. A quantity error is anchored to
            // the dialog's Update button instead, with the maximum read back from word 4 of the
            // note.
            View parentView = rlMain;
            String errorMessage = context.getResources().getString(R.string.text_please_fill_all_details);
            if (errorType.equalsIgnoreCase("quantity")) {
                double maxQty = !TextUtils.isEmpty(this.tvQuantityNoteDialog.getText().toString().trim()) ? Double.parseDouble(this.tvQuantityNoteDialog.getText().toString().trim().split(" ")[4]) : 0;
                parentView = tvUpdateDialog;
                errorMessage = context.getResources().getString(R.string.text_qty_less_than) + " " + maxQty;
                Util.getInstance().hideKeyboard(rlMain);
            }
            Util.showSnackBar(parentView, errorMessage, "error", context, 3000);
        }
    }

    /**
     * Agency picker callback. Marks only itemIndex as selected, stores its id for the approve
     * request, closes the picker and shows the agency name. It notifies the adapter field that
     * openGeneralDialog set, which is the adapter driving the open list.
     */
    private void selectAgency(List list, int itemIndex, AdapterMaterialIssueAgencyList adapterMaterialIssueAgencyList) {
        for (int i = 0; i < list.size(); i++) {
            MaterialIssueMaterialAgency.AgencyDetail agencyDetail = (MaterialIssueMaterialAgency.AgencyDetail) list.get(i);
            if (i == itemIndex) {
                agency_id = agencyDetail.getAgencyId();
                ((MaterialIssueMaterialAgency.AgencyDetail) list.get(i)).setSelected(true);
            } else {
                agencyDetail.setSelected(false);
            }
        }
        dialogGeneral.dismiss();
        this.adapterMaterialIssueAgencyList.notifyDataSetChanged();
        tv_Agency_name.setText(((MaterialIssueMaterialAgency.AgencyDetail) list.get(itemIndex)).getAgencyName());
    }


    /**
     * Hides rows two to six and leaves row one as it was; callers then show rows again up to the
     * level that applies.
     */
    private void hideLocations() {
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Project picker callback for outside consumption. Marks only itemIndex as selected, stores
     * the project id and name (validateLocation needs the id), closes the picker and shows the
     * name in the outside row.
     */
    private void selectProject(List list, int itemIndex, AdapterProjectList adapterProjectList) {
        for (int i = 0; i < list.size(); i++) {
            PojoListProject.Project project = (PojoListProject.Project) list.get(i);
            if (i == itemIndex) {
                consumptionProjectId = project.getProjectId();
                consumptionProjectName = ((PojoListProject.Project) list.get(i)).getProjectName();
                ((PojoListProject.Project) list.get(i)).setSelected(true);
            } else {
                project.setSelected(false);
            }
        }
        dialogGeneral.dismiss();
        adapterProjectList.notifyDataSetChanged();
        tvLocationOutside.setText(((PojoListProject.Project) list.get(itemIndex)).getProjectName());
    }


    /**
     * One step of walking the location path saved on the issue. For entry location_cu_index it
     * sets the level tag and locationId, then requests that location's children. The reply reaches
     * setChildLocationArrayData, which fills the next level's list, advances the index and calls
     * back here. Example: a three-entry path loads locationList2, 3 and 4 in turn, then stops at
     * index 3 with locationId set to the third entry's id.
     */
    private void locationArraySet() {
        if (pojoMaterialIssues.getMaterialIssues().get(position).getLocation() != null && !pojoMaterialIssues.getMaterialIssues().get(position).getLocation().isEmpty()) {
            List locationList = pojoMaterialIssues.getMaterialIssues().get(position).getLocation();
            if (locationList != null && !locationList.isEmpty()) {

                // Indexes past 5 get no new tag, so the previous tag stays in use for that step.
                if (location_cu_index < locationList.size()) {
                    if (location_cu_index == 0) {
                        sSelectedLocationTAG = L_ONE;
                    } else if (location_cu_index == 1) {
                        sSelectedLocationTAG = L_TWO;
                    } else if (location_cu_index == 2) {
                        sSelectedLocationTAG = L_THREE;
                    } else if (location_cu_index == 3) {
                        sSelectedLocationTAG = L_FOUR;
                    } else if (location_cu_index == 4) {
                        sSelectedLocationTAG = L_FIVE;
                    } else if (location_cu_index == 5) {
                        sSelectedLocationTAG = L_SIX;
                    }
                    // Saved path entries are PojoDCRList.LocationDetails, as setData and the
                    // Insite submit store them.
                    this.locationId = (((PojoDCRList.LocationDetails) locationList.get(location_cu_index)).getLocationDetailsId());
                    networkCallGetArrayLocationDetails();
                } else {
                    // Reached once the index passes the end of the path; nothing more is
                    // requested.
                    MyLog.d("ARRAY SIZE 12@@:-" + locationList.size() + "--" + locationList2.size());
                    MyLog.d("ALL ARRAY IS SET COMPLETE");
                }
            }

        }

    }

    /**
     * Reply for one walk step. Status 1 hands the reply's location to setChildLocationArrayData,
     * which also continues the walk; any other status only shows a snackbar, and the walk stops
     * there. Empty bodies and failures offer a retry with "getArrayLocationDetails", which repeats
     * the request for the current locationId and so resumes the walk.
     */
    private final Callback<PojoDCRLocationDetails> mCallbackGetArrayLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Stored in the shared field that setChildLocationArrayData reads its lists from.
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        setChildLocationArrayData(pojoDCRLocationDetails.getLocation());

                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getArrayLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getArrayLocationDetails");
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
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getChildLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getArrayLocationDetails");
        }
    };
    /**
     * Sends the verify or update as multipart form fields. Company, user and project come from
     * preferences; issue id, date, consumption place and consumption project id come from the
     * issue; locationId and agency_id come from this screen; both comments are read from the edit
     * boxes at send time. Per-material fields are keyed "materialDetails[i][...]", where i is the
     * index in materialDetailsList.
     */
    private void networkCallApproveMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String uid = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");


            RequestBody compId = RequestBody.create(MultipartBody.FORM, uid);
            RequestBody userID = RequestBody.create(MultipartBody.FORM, userId);
            RequestBody projectID = RequestBody.create(MultipartBody.FORM, projectId);
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getId());
            RequestBody fromDate = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());
            // The current locationId, which is "" after an outside submit and the deepest picked
            // id after an Insite one.
            RequestBody Location=RequestBody.create(MultipartBody.FORM,locationId);
            comment = edtComment.getText().toString().trim();
            verifyComment = edtVerifyComment.getText().toString().trim();
            RequestBody verifyComments =RequestBody.create(MultipartBody.FORM,verifyComment);
            // The issue comment is sent in the part named projectId_New.
            RequestBody projectId_New = RequestBody.create(MultipartBody.FORM, comment);
            RequestBody agency_id_new=RequestBody.create(MultipartBody.FORM,agency_id);

            // Both sizes are always sent as "0".
            RequestBody addedHeight= RequestBody.create(MultipartBody.FORM, "0");
            RequestBody addedWidth= RequestBody.create(MultipartBody.FORM, "0");
            // The consumption place is sent in the part named page.
            RequestBody page=RequestBody.create(MultipartBody.FORM,pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace());
            RequestBody consumption_place_id =RequestBody.create(MultipartBody.FORM,pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId());

            // Both containers are reset so a retried approve does not carry parts from the earlier
            // attempt.
            hashMapIsExistingMaterial = new LinkedHashMap<>();
            hashMapMaterialImage.clear();
            LinkedHashMap<String, RequestBody> hashMapMaterial = new LinkedHashMap<>();
            RequestBody isExistingMaterial ;
            if(materialDetailsList!=null && materialDetailsList.size()>0){
                for (int i = 0; i < materialDetailsList.size(); i++) {
                    RequestBody material_id= RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                    RequestBody issue_quantity;
                    // Quantity as sent: null becomes "0". A value with a space is cut to its first
                    // token, so "5 kg" sends "5" and " kg" sends "0". A value with no space, as
                    // updateMaterialIssueDetails stores it, is sent unchanged.
                    if(materialDetailsList.get(i).getQuantity()==null){
                        issue_quantity = RequestBody.create(MediaType.parse("text/plain"), "0");

                    }else {
                        issue_quantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity().contains(" ")
                                ?(!TextUtils.isEmpty(materialDetailsList.get(i).getQuantity().split(" ")[0])
                                ? materialDetailsList.get(i).getQuantity().split(" ")[0] : "0"):materialDetailsList.get(i).getQuantity());

                    }
                   // A missing activity id or measurement id is sent as "0".
                   RequestBody activity_id;
                    if(materialDetailsList.get(i).getActivityId() == null) {
                        activity_id=RequestBody.create(MediaType.parse("text/plain"), "0");
                    } else {
                        activity_id  = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getActivityId());
                    }
                    RequestBody measurement_id ;
                    if(materialDetailsList.get(i).getMeasurementId() == null) {
                        measurement_id = RequestBody.create(MediaType.parse("text/plain"), "0");
                    } else {
                        measurement_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                    }
                    // Each material adds four text parts under its own index; the map keeps
                    // insertion order.
                    hashMapMaterial.put("materialDetails[" + i + "][issue_quantity]", issue_quantity);
                    hashMapMaterial.put("materialDetails[" + i + "][material_id]", material_id);
                    hashMapMaterial.put("materialDetails[" + i + "][activity_id]", activity_id);
                    hashMapMaterial.put("materialDetails[" + i + "][measurement_id]", measurement_id);



                    // hashMapIsExistingMaterial is new for this call, so its size before each
                    // insert equals i and the keys line up with the other per-material fields.
                    isExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!materialDetailsList.get(i).isNewMaterial())); //check for already material added
                    hashMapIsExistingMaterial.put("materialDetails[" + hashMapIsExistingMaterial.size() + "][isExistingMaterial]", isExistingMaterial);

                    // Images are read from the issue model at the same index i. A name without
                    // "http" becomes a file part as described below; an http value leaves the part
                    // null, and that null is still added to the list.
                    if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage())) {
                        MultipartBody.Part materialImage = null;
                        if (!pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage().contains("http")) {
                            File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage());
                            // Only a value without "http" becomes a file part, read as a file name
                            // under INTERNAL_FILE_PATH. The index in the part name is i, the
                            // index of the material.
                            materialImage = MultipartBody.Part.createFormData("materialDetails[" + i + "][material_image]", pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage(), RequestBody.create(MediaType.parse("image/*"), file));
                        }
                        hashMapMaterialImage.add(materialImage);
                    }

                }
            }
            // The reply is handled by mCallbackApproveDeleteMaterialIssue.
            mApp.getRetroFitInterface()
                    .approveMaterialIssueMultiple(
                            compId,
                            userID,
                            issueId,
                            fromDate,
                            projectID,
                            addedHeight,
                            addedWidth,
                            projectId_New,
                            page,
                            consumption_place_id,
                            verifyComments,
                            Location, hashMapMaterialImage,
                            hashMapMaterial,
                            hashMapIsExistingMaterial,
                            agency_id_new)
                    .enqueue(mCallbackApproveDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }




    /**
     * Deletes the shown issue by its id; the reply goes to mCallbackDeleteMaterialIssue. When
     * offline it only shows a snackbar.
     */
    private void networkCallDeleteMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String uid = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            mApp.getRetroFitInterface()
                    .deleteMaterialIssue(uid, userId, pojoMaterialIssues.getMaterialIssues().get(position).getId())
                    .enqueue(mCallbackDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }


    /**
     * Same child-location request as networkCallGetDCRChildLocationDetails, but it shows no
     * progress dialog and uses the walk callback. locationId is only the default argument of the
     * "location_id" preference lookup, not a separate request field.
     */
    private void networkCallGetArrayLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            String uid = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String locId = PrefHelper.getString("location_id", locationId);
            mApp.getRetroFitInterface().getDCRChildLocationDetails(uid, userId, locId).enqueue(mCallbackGetArrayLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }
    /**
     * Project list reply. Status 1 replaces projectArrayList for the outside picker. Errors are
     * reported under the "getDCRSubLocationDetails" key, so a retry reloads sub-locations and
     * projects together.
     */
    private final Callback<PojoListProject> mnetworkCallGetCompanyProjectList = new Callback<PojoListProject>() {
        @Override
        public void onResponse(@NonNull Call<PojoListProject> call, @NonNull Response<PojoListProject> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoListProject pojoListProject = response.body();
                if (pojoListProject != null) {
                    if (pojoListProject.getStatus() == 1) {
                        // openGeneralDialog checks this list for null and empty before using it.
                        projectArrayList = (ArrayList<PojoListProject.Project>) pojoListProject.getProjects();
                        MyLog.e("PROJECT TOTAL :-" + projectArrayList.size());
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoListProject.getMessage()) ? pojoListProject.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getDCRSubLocationDetails");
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
        public void onFailure(@NonNull Call<PojoListProject> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRSubLocationDetails");
        }
    };
    /**
     * Loads the company's projects for the current company, user and project; only the
     * outside-consumption picker uses the result.
     */
    private void networkCallGetCompanyProjectList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String uid = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");
            mApp.getRetroFitInterface().getCompanyProjectList(uid, userId, projectId).enqueue(mnetworkCallGetCompanyProjectList);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }


    /**
     * Called after each pick at levels 1 to 5 in onItemClickListener; its reply fills the next
     * level through setChildLocationData. locationId, just set to the picked item's id, is the
     * default argument of the "location_id" preference lookup.
     */
    private void networkCallGetDCRChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String uid = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String locId = PrefHelper.getString("location_id", locationId);
            mApp.getRetroFitInterface()
                    .getDCRChildLocationDetails(uid, userId, locId)
                    .enqueue(mCallbackGetDCRChildLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }
    /**
     * Loads level-one locations for the current project; the reply fills locationList and
     * locationObject.
     */
    private void networkCallGetDCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String uid = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");
            mApp.getRetroFitInterface().getDCRSubLocationDetails(uid, userId, projectId).enqueue(mCallbackGetDCRSubLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sub-location reply. Status 1 with a non-empty list replaces locationList, including any
     * entry setData added, and replaces locationObject when the reply carries a label. An empty
     * list leaves both unchanged.
     */
    private final Callback<PojoDCRLocationDetails> mCallbackGetDCRSubLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            PojoDCRLocationDetails.Location sublocation = (pojoDCRLocationDetails.getLocation());
                            locationList = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            if (sublocation.getLocationLabel() != null) {
                                locationObject = sublocation.getLocationLabel();
                            }
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getDCRSubLocationDetails");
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
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRSubLocationDetails");
        }
    };

    /**
     * Click target for the outside row; opens the project picker.
     */
    private void openProjectDialog(View v) {
        openGeneralDialog(L_Seven);
    }

    /**
     * Builds a new list dialog for the given tag and stores it in dialogGeneral, which the
     * selection callbacks close. Levels 1 to 6 use AdapterDCRLocationDialog over the matching
     * list, titled "Select " plus the level label; L_Seven uses the project list and L_Agency the
     * agency list. An empty or null list still opens the dialog with the no-records text, and an
     * unknown tag opens it unchanged.
     */
    private void openGeneralDialog(String Location) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);
        // Search is hidden, so every list is shown in full.
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        switch (Location) {
            case L_ONE :

            if (locationList != null && locationList.size() > 0) {
                tvTitle.setText("Select " + locationObject.getLabelName());
                // The tag passed here comes back in onItemClickListener, which is how a pick knows
                // its level.
                adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList, null, null, rvList, tvNoRecords, Location, null);
                adapterDCRLocationDialog.onItemClickListener(this);
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterDCRLocationDialog);
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                dialogGeneral.show();
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                dialogGeneral.show();
            }
            break;


            case L_TWO:
                if (locationList2 != null && locationList2.size() > 0) {
                    tvTitle.setText("Select " + locationObject2.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList2, null, null, rvList, tvNoRecords, Location, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;


            case L_THREE:
                if (locationList3 != null && locationList3.size() > 0) {
                    tvTitle.setText("Select " + locationObject3.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList3, null, null, rvList, tvNoRecords, Location, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;

            case L_FOUR:
                if (locationList4 != null && locationList4.size() > 0) {
                    tvTitle.setText("Select " + locationObject4.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList4, null, null, rvList, tvNoRecords, Location, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;

            case L_FIVE:
                if (locationList5 != null && locationList5.size() > 0) {
                    tvTitle.setText("Select " + locationObject5.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList5, null, null, rvList, tvNoRecords, Location, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;

            case L_SIX:
                if (locationList6 != null && locationList6.size() > 0) {
                    tvTitle.setText("Select " + locationObject6.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList6, null, null, rvList, tvNoRecords, Location, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;

            case L_Seven:

                // Project picks go to selectProject through the lambda below rather than through
                // onItemClickListener.
                if (projectArrayList != null && projectArrayList.size() > 0) {
                    tvTitle.setText(getString(R.string.select_project));
                    adapterProjectList = new AdapterProjectList(context, projectArrayList, rvList, tvNoRecords, true);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterProjectList);
                    adapterProjectList.onProjectClickListner((list, itemIndex, adapterProjectList) -> selectProject(list, itemIndex, adapterProjectList));
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }

            break;

            case L_Agency:

                // Agency picks go to selectAgency through the lambda below.
                if (agencyDetailArrayList != null && agencyDetailArrayList.size() > 0) {
                    tvTitle.setText(getString(R.string.text_select_agency));
                    adapterMaterialIssueAgencyList = new AdapterMaterialIssueAgencyList(context, agencyDetailArrayList, rvList, tvNoRecords, true);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterMaterialIssueAgencyList);
                    adapterMaterialIssueAgencyList.onAgencyClickListner((list, itemIndex, adapterMaterialIssueAgencyList) -> selectAgency(list, itemIndex, adapterMaterialIssueAgencyList));
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }

            break;
            default:
                // An unknown tag opens the dialog with the layout's defaults and no adapter.
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                dialogGeneral.show();
                break;
        }
    }

    /**
     * Shows MyApplication's retry prompt for the key and registers this fragment, so the prompt
     * calls onRetryClickListner with the same key.
     */
    private void retryNetworkCall(String apiCallingFor) {
        mApp.retryNetworkCall(apiCallingFor, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Opens the consumption location dialog. The radio group switches consumptionPlace between
     * "Insite" and "outsite"; each level row opens its picker, and picks fill deeper rows through
     * the child-location requests. Submit validates, writes the place, project and location path
     * into the issue and updates the main labels; Reset clears the pick state and closes. Row
     * views are kept in fields so the pick callbacks can update this dialog while it is open.
     */
    private void selectLocation() {
        Dialog dialogSelectLocation = new Dialog(context, R.style.DialogTheme);
        dialogSelectLocation.setContentView(R.layout.dialog_select_location_issue);

        RadioGroup rdogroup = dialogSelectLocation.findViewById(R.id.rdogroup);
        RadioButton rdowithinsite = dialogSelectLocation.findViewById(R.id.rdowithinsite);
        RadioButton rdooutsite = dialogSelectLocation.findViewById(R.id.rdooutsite);
        TextViewSFProRegular tvSubmit = dialogSelectLocation.findViewById(R.id.tvSubmit);
        TextView tvReset = dialogSelectLocation.findViewById(R.id.tv_reset);

        lllocationwithinsite = dialogSelectLocation.findViewById(R.id.lllocationwithinsite);

        llLocationOne = dialogSelectLocation.findViewById(R.id.llLocationOne);
        tvLocationOneLabel = dialogSelectLocation.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = dialogSelectLocation.findViewById(R.id.tvLocationOne);

        llLocationOutside = dialogSelectLocation.findViewById(R.id.llLocationOutside);
        tvLocationOutside = dialogSelectLocation.findViewById(R.id.tvLocationOutside);

        llLocationTwo = dialogSelectLocation.findViewById(R.id.llLocationTwo);
        tvLocationTwoLabel = dialogSelectLocation.findViewById(R.id.tvLocationTwoLabel);
        tvLocationTwo = dialogSelectLocation.findViewById(R.id.tvLocationTwo);
        llLocationThree = dialogSelectLocation.findViewById(R.id.llLocationThree);
        tvLocationThreeLabel = dialogSelectLocation.findViewById(R.id.tvLocationThreeLabel);
        tvLocationThree = dialogSelectLocation.findViewById(R.id.tvLocationThree);
        llLocationFour = dialogSelectLocation.findViewById(R.id.llLocationFour);
        tvLocationFourLabel = dialogSelectLocation.findViewById(R.id.tvLocationFourLabel);
        tvLocationFour = dialogSelectLocation.findViewById(R.id.tvLocationFour);
        llLocationFive = dialogSelectLocation.findViewById(R.id.llLocationFive);
        tvLocationFiveLabel = dialogSelectLocation.findViewById(R.id.tvLocationFiveLabel);
        tvLocationFive = dialogSelectLocation.findViewById(R.id.tvLocationFive);
        llLocationSix = dialogSelectLocation.findViewById(R.id.llLocationSix);
        tvLocationSixLabel = dialogSelectLocation.findViewById(R.id.tvLocationSixLabel);
        tvLocationSix = dialogSelectLocation.findViewById(R.id.tvLocationSix);


        rdogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkRadioButton = group.findViewById(checkedId);
                if (checkRadioButton != null) {
                    // The checked button's text is compared with the within_site string; any other
                    // checked button counts as outside.
                    if (checkRadioButton.getText().toString().equalsIgnoreCase(getString(R.string.within_site))) {
                        consumptionPlace = "Insite";
                        lllocationwithinsite.setVisibility(View.VISIBLE);
                        llLocationOutside.setVisibility(View.GONE);
                    } else {
                        consumptionPlace = "outsite";
                        lllocationwithinsite.setVisibility(View.GONE);
                        llLocationOutside.setVisibility(View.VISIBLE);
                    }
                } else {
                    MyLog.d("CHECK NULL FOUND");
                }
            }
        });


        MyLog.d("consumptionPlace :" + consumptionPlace + "::" + consumptionProjectName);
        // Initial state comes from consumptionPlace: "outsite" checks outside, any other non-empty
        // value checks within-site, and an empty value shows the within-site rows with neither
        // radio checked.
        if (!TextUtils.isEmpty(consumptionPlace)) {
            if (consumptionPlace.equalsIgnoreCase("outsite")) {
                lllocationwithinsite.setVisibility(View.GONE);
                llLocationOutside.setVisibility(View.VISIBLE);
                rdooutsite.setChecked(true);
                rdowithinsite.setChecked(false);
            } else {
                lllocationwithinsite.setVisibility(View.VISIBLE);
                llLocationOutside.setVisibility(View.GONE);
                rdooutsite.setChecked(false);
                rdowithinsite.setChecked(true);
            }
        } else {
            lllocationwithinsite.setVisibility(View.VISIBLE);
            llLocationOutside.setVisibility(View.GONE);
        }

        hideLocations();
        // Restore the location levels that were already selected
        if (iSelectedLocation != 100) {
            // Example: with iSelectedLocation 2, pass 1 fills row one and opens row two with
            // "Select Location", and pass 2 fills row two with sLocationTwo and opens row three.
            // Level six only refills its own row.
            for (int i = 1; i <= iSelectedLocation; i++) {
                switch (i) {
                    case 1:
                        tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
                        tvLocationOne.setText(sLocationOne);

                        llLocationTwo.setVisibility(View.VISIBLE);
                        tvLocationTwo.setText("Select Location");
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                        break;
                    case 2:
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                        tvLocationTwo.setText(sLocationTwo);
                        llLocationThree.setVisibility(View.VISIBLE);
                        tvLocationThree.setText("Select Location");
                        tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                        break;
                    case 3:
                        tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                        tvLocationThree.setText(sLocationThree);
                        llLocationFour.setVisibility(View.VISIBLE);
                        tvLocationFour.setText("Select Location");
                        tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                        break;
                    case 4:
                        tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                        tvLocationFour.setText(sLocationFour);
                        llLocationFive.setVisibility(View.VISIBLE);
                        tvLocationFive.setText("Select Location");
                        tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                        break;
                    case 5:
                        tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                        tvLocationFive.setText(sLocationFive);
                        llLocationSix.setVisibility(View.VISIBLE);
                        tvLocationSix.setText("Select Location");
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                        break;
                    case 6:
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                        tvLocationSix.setText(sLocationSix);
                        llLocationSix.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        tvLocationOutside.setOnClickListener(this::openProjectDialog);
        // Row one's label is set again from locationObject after the restore loop.
        tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
        tvLocationOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row opens the picker for its own level; the pick then returns to
                // onItemClickListener with that level's tag.
                MyLog.d("ARRAY SIZE 1@:-"+ locationList.size());
                openGeneralDialog(L_ONE);
            }
        });
        tvLocationTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.d("ARRAY SIZE 2@:-"+ locationList2.size());
                openGeneralDialog(L_TWO);

            }
        });
        tvLocationThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog(L_THREE);
            }
        });
        tvLocationFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog(L_FOUR);
            }
        });
        tvLocationFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog(L_FIVE);
            }
        });
        tvLocationSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog(L_SIX);
            }
        });

        // Reset clears only the pick level and locationId, then closes. Names and lists already
        // loaded stay as they are, and the issue is unchanged.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSelectedLocation = 100;
                locationId = "0";
                if (adapterDCRLocationDialog != null) {
                    adapterDCRLocationDialog.notifyDataSetChanged();
                }
                if (dialogSelectLocation != null && dialogSelectLocation.isShowing()) {
                    dialogSelectLocation.dismiss();
                }
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateLocation()) {
                    // Insite clears any outside project, rebuilds the saved path from the picked
                    // names, and shows it joined with " -> ". Each level list is scanned for its
                    // picked name, case ignored; every match adds an entry, and locationId ends as
                    // the id of the last match. Example: picks "Block A" then "Floor 2" give
                    // "Block A -> Floor 2" and a two-entry path.
                    if (consumptionPlace.equalsIgnoreCase("Insite")) {
                        consumptionProjectId = "";
                        consumptionProjectName = "";
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionPlace(consumptionPlace);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectId(consumptionProjectId);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectName(consumptionProjectName);
                        tv_location_name.setText(consumptionPlace);

                        List<PojoDCRList.LocationDetails> getLocationDeatils = new ArrayList<>();
                        StringBuilder sb = null;
                        if (locationList != null && locationList.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails locationDetails : locationList) {
                                // The builder starts at the row-one match, and each deeper level
                                // appends to it.
                                if (locationDetails.getLocationName().equalsIgnoreCase(sLocationOne)) {
                                    sb = new StringBuilder(locationDetails.getLocationName());
                                    locationId = locationDetails.getLocationId();
                                    // The stored entry carries the level's label name and parent
                                    // id from the matching locationObject.
                                    PojoDCRList.LocationDetails locationDetails1 = new PojoDCRList.LocationDetails(locationDetails.getLocationId(),locationDetails.getLocationName(), locationObject.getLabelName(),locationObject.getParentId(),"");
                                    getLocationDeatils.add(locationDetails1);
                                }
                            }
                        }
                        if (locationList2 != null && locationList2.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails locationDetails : locationList2) {
                                if (locationDetails.getLocationName().equalsIgnoreCase(sLocationTwo)) {
                                    sb.append(" -> "+  locationDetails.getLocationName());
                                    locationId = locationDetails.getLocationId();
                                    PojoDCRList.LocationDetails locationDetails1 = new PojoDCRList.LocationDetails(locationDetails.getLocationId(),locationDetails.getLocationName(), locationObject2.getLabelName(),locationObject2.getParentId(),"");
                                    getLocationDeatils.add(locationDetails1);
                                }
                            }
                        }
                        if (locationList3 != null && locationList3.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails locationDetails : locationList3) {
                                if (locationDetails.getLocationName().equalsIgnoreCase(sLocationThree)) {
                                    sb.append(" -> "+  locationDetails.getLocationName());
                                    locationId = locationDetails.getLocationId();
                                    PojoDCRList.LocationDetails locationDetails1 = new PojoDCRList.LocationDetails(locationDetails.getLocationId(),locationDetails.getLocationName(), locationObject3.getLabelName(),locationObject3.getParentId(),"");
                                    getLocationDeatils.add(locationDetails1);
                                }
                            }
                        }
                        if (locationList4 != null && locationList4.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails locationDetails : locationList4) {
                                if (locationDetails.getLocationName().equalsIgnoreCase(sLocationFour)) {
                                    sb.append(" -> "+  locationDetails.getLocationName());
                                    locationId = locationDetails.getLocationId();
                                    PojoDCRList.LocationDetails locationDetails1 = new PojoDCRList.LocationDetails(locationDetails.getLocationId(),locationDetails.getLocationName(), locationObject4.getLabelName(),locationObject4.getParentId(),"");
                                    getLocationDeatils.add(locationDetails1);
                                }
                            }
                        }
                        if (locationList5 != null && locationList5.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails locationDetails : locationList5) {
                                if (locationDetails.getLocationName().equalsIgnoreCase(sLocationFive)) {
                                    sb.append(" -> "+  locationDetails.getLocationName());
                                    locationId = locationDetails.getLocationId();
                                    PojoDCRList.LocationDetails locationDetails1 = new PojoDCRList.LocationDetails(locationDetails.getLocationId(),locationDetails.getLocationName(), locationObject5.getLabelName(),locationObject5.getParentId(),"");
                                    getLocationDeatils.add(locationDetails1);
                                }
                            }
                        }
                        if (locationList6 != null && locationList6.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails locationDetails : locationList6) {
                                if (locationDetails.getLocationName().equalsIgnoreCase(sLocationSix)) {
                                    sb.append(" -> "+  locationDetails.getLocationName());
                                    locationId = locationDetails.getLocationId();
                                    PojoDCRList.LocationDetails locationDetails1 = new PojoDCRList.LocationDetails(locationDetails.getLocationId(),locationDetails.getLocationName(), locationObject6.getLabelName(),locationObject6.getParentId(),"");
                                    getLocationDeatils.add(locationDetails1);
                                }
                            }
                        }
                      // The new path replaces the issue's saved path; setLocationDetails and the
                      // approve request read it from there.
                      pojoMaterialIssues.getMaterialIssues().get(position).setLocation(getLocationDeatils);
                        tvLocation.setText(sb.toString());

                        // Then walks the new path to reload each level's child list for the next
                        // time the dialog opens.
                        locationArraySet();
                    } else {
                        // Outside stores place and project on the issue, shows the project name,
                        // and sets locationId to "".
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionPlace(consumptionPlace);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectId(consumptionProjectId);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectName(consumptionProjectName);
                        tv_location_name.setText("outside");
                        tvLocation.setText(consumptionProjectName);
                        locationId ="";
                    }
                    // The dialog closes only after a submit that passes validation.
                    dialogSelectLocation.dismiss();
                }
            }

            // Insite needs a locationId other than "0"; every other consumptionPlace value,
            // including empty, goes through the project check. A failed check shows a snackbar on
            // the Submit button and keeps the dialog open.
            private boolean validateLocation() {
                if (consumptionPlace.equalsIgnoreCase("Insite")) {
                    if (!locationId.equalsIgnoreCase("0")) {
                        return true;
                    } else {
                        Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.text_please_select_location), "error", context, 3000);
                    }
                } else {
                    // Outside consumption is rejected when the project id is empty or "0".
                    if (!TextUtils.isEmpty(consumptionProjectId) && !consumptionProjectId.equalsIgnoreCase("0")) {
                        return true;
                    } else {
                        Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.select_project), "error", context, 3000);
                    }
                }
                return false;
            }
        });

        // setLocationDetails runs after the restore loop and after show(), so for Insite the saved
        // issue path overrides the restored rows and sets locationId to its deepest id.
        dialogSelectLocation.show();
        setLocationDetails();
        dialogSelectLocation.setCanceledOnTouchOutside(true);
        dialogSelectLocation.setCancelable(true);

    }
    /**
     * Handles a walk-step reply. With a non-empty child list it stores the list and its label as
     * the level after sSelectedLocationTAG (L_ONE fills level 2, up to L_FIVE filling level 6),
     * without touching the dialog rows. The lists are read from the shared pojoDCRLocationDetails
     * field, which the caller set to this same reply.
     */
    private void setChildLocationArrayData(PojoDCRLocationDetails.Location subLocation) {
        if (subLocation!=null&&subLocation.getLocationLabel()!=null&&subLocation.getLocationDetailsList()!=null&& subLocation.getLocationDetailsList().size()>0) {
            switch (sSelectedLocationTAG) {
                case L_ONE:
//                    Level 2
                    locationList2=pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject2=subLocation.getLocationLabel();
                    break;
                case L_TWO:
//                    Level3
                    locationList3=pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject3=subLocation.getLocationLabel();
                    break;
                case L_THREE:
//                    Level4
                    locationList4=pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject4=subLocation.getLocationLabel();
                    break;
                case L_FOUR:
//                    Level5
                    locationList5=pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject5=subLocation.getLocationLabel();
                    break;
                case L_FIVE:
//                    Level6
                    locationList6=pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject6=subLocation.getLocationLabel();
                    break;

            }
        }
        // The index advances even when there are no children, so the walk continues past levels
        // that have none.
        location_cu_index++;
        locationArraySet(); // continue with the next saved location level
    }
    /**
     * Handles a pick reply for the open dialog. With children it stores the next level's list and
     * label, clears names picked below, and shows rows up to the next level with "Select
     * Location". Without children it shows rows only through the picked level. Example: a level-3
     * pick with children shows rows 2 to 4; without children, rows 2 and 3. Level six never
     * reaches here because a level-six pick sends no request.
     */
    private void setChildLocationData(PojoDCRLocationDetails.Location subLocation) {
        if (subLocation!=null&&subLocation.getLocationLabel()!=null&&subLocation.getLocationDetailsList()!=null&& subLocation.getLocationDetailsList().size()>0) {
            switch (sSelectedLocationTAG) {
                case L_ONE:
//                    Level 2
                    locationList2=pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject2=subLocation.getLocationLabel();
                    tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                    // Names below the new pick are cleared so a later Insite submit cannot match
                    // names from an earlier, deeper pick.
                    sLocationTwo = sLocationThree =sLocationFour= sLocationFive=sLocationSix= "";
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    tvLocationTwo.setText("Select Location");
                   break;
                case L_TWO:
//                    Level3
                    locationList3=pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject3=subLocation.getLocationLabel();
                    tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                    sLocationThree = sLocationFour= sLocationFive=sLocationSix= "";
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    tvLocationThree.setText("Select Location");

                    break;
                case L_THREE:
//                    Level4
                    locationList4=pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject4=subLocation.getLocationLabel();
                    tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                    sLocationFour = sLocationFive=sLocationSix= "";
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    tvLocationFour.setText("Select Location");
                    break;
                case L_FOUR:
//                    Level5
                    locationList5=pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject5=subLocation.getLocationLabel();
                    tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                    sLocationFive = sLocationSix= "";
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    tvLocationFive.setText("Select Location");
                    break;
                // Level five to six shows every row, so it does not call hideLocations first.
                case L_FIVE:
//                    Level6
                    locationList6=pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject6=subLocation.getLocationLabel();
                    tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                    sLocationSix= "";
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    llLocationSix.setVisibility(View.VISIBLE);
                    tvLocationSix.setText("Select Location");
                    break;

            }
        } else {
            switch (sSelectedLocationTAG) {
                case L_FOUR:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    break;
                case L_THREE:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    break;
                case L_TWO:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    break;
                case L_FIVE:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    break;
                case L_ONE:

                    // A level-one item with no children leaves only row one visible.
                    hideLocations();
                    break;
            }
        }
    }

    /**
     * Pick reply. Status 1 with children passes the location to setChildLocationData; status 1
     * without children passes null to collapse the rows; any other status only shows a snackbar,
     * and the rows stay as they were.
     */
    private final Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size()>0) {
                            setChildLocationData(pojoDCRLocationDetails.getLocation());

                        }else{
                            setChildLocationData(null);
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getChildLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getChildLocationDetails");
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
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getChildLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getChildLocationDetails");
        }
    };
    /**
     * Fills the main screen from the issue once, from findViews. The comment boxes are read-only;
     * the verify comment row shows when there is text or when the user may edit or approve. It
     * appends the issue's details to materialDetailsList and builds the adapter, so a second call
     * would add the details twice.
     */
    private void setData() {
        edtComment.setEnabled(false);
        edtComment.setClickable(false);
        edtComment.setAlpha(0.5f);
        tvIssueCommentLabel.setAlpha(0.5f);
        if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getIssueComment())) {
            tvIssueCommentLabel.setVisibility(View.VISIBLE);
            edtComment.setVisibility(View.VISIBLE);
            edtComment.setText(pojoMaterialIssues.getMaterialIssues().get(position).getIssueComment());
        } else {
            tvIssueCommentLabel.setVisibility(View.GONE);
            edtComment.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getApprovedAt())) {
            tv_approveon.setText("Approved on: " + pojoMaterialIssues.getMaterialIssues().get(position).getApprovedAt());
            tv_approveon.setVisibility(View.VISIBLE);
        } else {
            tv_approveon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getVerifyComment())) {
            tvVerifyCommentLabel.setVisibility(View.VISIBLE);
            edtVerifyComment.setVisibility(View.VISIBLE);
            edtVerifyComment.setText(pojoMaterialIssues.getMaterialIssues().get(position).getVerifyComment());
        } else {
            if (!canEdit && !canApprove) {
                tvVerifyCommentLabel.setVisibility(View.GONE);
                edtVerifyComment.setVisibility(View.GONE);
            } else {
                edtVerifyComment.setVisibility(View.VISIBLE);
                tvVerifyCommentLabel.setVisibility(View.VISIBLE);
            }
        }
        /*For Material added*/
        materialDetailsList.addAll(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails());
        // aciOption's visibility, already set in findViews from the permissions, is passed on to
        // the adapter.
        adapterMaterialIndent = new AdapterMaterialIssueMultiple(context, materialDetailsList, true, aciOption.getVisibility());
        adapterMaterialIndent.onItemClickListner(this);
        rvMaterial.setAdapter(adapterMaterialIndent);
        adapterMaterialIndent.notifyDataSetChanged();
        tv_Agency_name.setText(pojoMaterialIssues.getMaterialIssues().get(position).getAgencyName());
        tvMaterialDate.setText(pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());

        // "outsite" with a project name restores that project. "outsite" with an empty project
        // name leaves the labels and consumption fields unset.
        if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace()) && pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace().equalsIgnoreCase("outsite")) {
            if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectName())) {
                tv_location_name.setText("outside");
                consumptionPlace = "outsite";
                consumptionProjectId = pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId();
                consumptionProjectName = pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectName();
                tvLocation.setText(pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectName());
            }
        }else{
            // Any other place shows the saved path joined with " -> "; for example, entries A, B
            // and C give "A -> B -> C". consumptionPlace becomes "Insite" only when the path is
            // non-empty.
            List<PojoDCRList.LocationDetails> locationList = pojoMaterialIssues.getMaterialIssues().get(position).getLocation();
            MyLog.d("LOCATION IS :-"+ (locationList != null ? locationList.size() : 0) +"---");
            if (locationList != null && !locationList.isEmpty()) {
                StringBuilder sb = null;
                for (int i = 0; i < locationList.size(); i++) {
                    if (i == 0) {
                        sb = new StringBuilder(locationList.get(i).getLocationPlaceName());
                        locationObject.setLabelName(locationList.get(i).getLocationName());
                        locationObject.setParentId(locationList.get(i).getParentId());
                        sLocationOne = locationList.get(i).getLocationPlaceName();
                        // Only the first saved entry goes into the level-one list and label,
                        // marked selected, so the level-one picker can show it. The sub-location
                        // reply replaces this list when it brings entries.
                        PojoDCRLocationDetails.LocationDetails gbtt = new PojoDCRLocationDetails.LocationDetails(locationList.get(i).getLocationDetailsId(), locationList.get(i).getLocationPlaceName(), true);
                        this.locationList.add(gbtt);
                    } else {
                        sb.append(" -> "+  locationList.get(i).getLocationPlaceName());
                    }
                }
                tv_location_name.setText("Insite");
                consumptionPlace = "Insite";
                tvLocation.setText(sb.toString());
            }
        }

        // Place of use shows the current project name from preferences, not a value from the
        // issue.
        String projectName = PrefHelper.getString("project_name", "");
        tvPlaceOfUse.setText(projectName);
        // Seeds the comment fields so addViewComment has text before any approve call reads the
        // edit boxes.
        comment = pojoMaterialIssues.getMaterialIssues().get(position).getIssueComment();
        verifyComment = pojoMaterialIssues.getMaterialIssues().get(position).getVerifyComment();
    }



    /**
     * Sets the layout direction to RTL when the language preference is "ar", otherwise LTR. The
     * version check is there because setLayoutDirection exists from API 17 (JELLY_BEAN_MR1).
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rlMain.setLayoutDirection(PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * All six buttons route to onClick. It must run after findViews, which binds them.
     */
    private void setListner() {
        tvVerify.setOnClickListener(this);
        aciOption.setOnClickListener(this);
        aciViewImage.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        aci_edit_location.setOnClickListener(this);
        aci_edit_location_Agency.setOnClickListener(this);
    }

    /**
     * Fills the location dialog from the path saved on the issue. The path length, 1 to 6, decides
     * how many rows show, and locationId becomes the id of the deepest entry. A missing path, or a
     * length of 0 or above 6, leaves the rows and locationId unchanged. In saved entries,
     * getLocationName is shown as the level label and getLocationPlaceName as the chosen place.
     */
    private void setLocationDetails() {
        if (consumptionPlace.equalsIgnoreCase("Insite")) {
            lllocationwithinsite.setVisibility(View.VISIBLE);
            llLocationOutside.setVisibility(View.GONE);
            List<PojoDCRList.LocationDetails> locationList = pojoMaterialIssues.getMaterialIssues().get(position).getLocation();

            // Example: a three-entry path shows rows one to three and sets locationId to the third
            // entry's id. Rows beyond the path length keep whatever hideLocations and the restore
            // loop left.
            switch (locationList != null ? locationList.size() : 0) {
                case 1:
                    llLocationOne.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                    locationId = locationList.get(0).getLocationDetailsId();
                    break;
                case 2:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                    tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                    locationId = locationList.get(1).getLocationDetailsId();
                    break;
                case 3:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                    tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                    tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                    locationId = locationList.get(2).getLocationDetailsId();
                    break;
                case 4:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                    tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                    tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                    tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                    tvLocationFourLabel.setText("4. " + locationList.get(3).getLocationName());
                    locationId = locationList.get(3).getLocationDetailsId();
                    break;
                case 5:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                    tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                    tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                    tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                    tvLocationFourLabel.setText("4. " + locationList.get(3).getLocationName());
                    tvLocationFive.setText(locationList.get(4).getLocationPlaceName());
                    tvLocationFiveLabel.setText("5. " + locationList.get(4).getLocationName());
                    locationId = locationList.get(4).getLocationDetailsId();
                    break;
                case 6:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    llLocationSix.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                    tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                    tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                    tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                    tvLocationFourLabel.setText("4. " + locationList.get(3).getLocationName());
                    tvLocationFive.setText(locationList.get(4).getLocationPlaceName());
                    tvLocationFiveLabel.setText("5. " + locationList.get(4).getLocationName());
                    tvLocationSix.setText(locationList.get(5).getLocationPlaceName());
                    tvLocationSixLabel.setText("6. " + locationList.get(5).getLocationName());
                    locationId = locationList.get(5).getLocationDetailsId();
                    break;
            }
        } else {
            // Outside consumption shows only the project row, filled from consumptionProjectName.
            lllocationwithinsite.setVisibility(View.GONE);
            llLocationOutside.setVisibility(View.VISIBLE);
            tvLocationOutside.setText(consumptionProjectName);
        }
    }

    /**
     * Shared by every request that shows progress; the guard prevents a second show while it is
     * already visible.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checks date, category, name, unit and quantity in that order; the first empty one fails with
     * errorType "normal". The quantity must then not exceed the note's number: "12" with a maximum
     * of 12.0 passes, while "12.5" fails with errorType "quantity".
     */
    private boolean validateDialogDetails() {
        date = tvDateDialog.getText().toString().trim();
        materialCategory = tvMaterialCategoryDialog.getText().toString().trim();
        materialName = tvMaterialNameDialog.getText().toString().trim();
        unit = tvUnitDialog.getText().toString().trim();
        quantity = edtQuantityDialog.getText().toString().trim();
        // Cleared first so a pass leaves no error type from an earlier attempt.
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
        }

        double qty = !TextUtils.isEmpty(quantity) ? Double.parseDouble(quantity) : 0;
        double maxQty = !TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim()) ? Double.parseDouble(tvQuantityNoteDialog.getText().toString().trim().split(" ")[4]) : 0;
        if (qty > maxQty) {
            errorType = "quantity";
            return false;
        }
        return true;
    }

    /**
     * Read-only dialog showing both comments. It also hides the location and agency edit rows on
     * the main screen, and they stay hidden after the dialog closes.
     */
    public void addViewComment() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_add_view_comment);
        EditTextSFProRegular edtVerifyComment = dialog.findViewById(R.id.edt_verify_comment);
        EditTextSFProRegular edtComment = dialog.findViewById(R.id.edt_comment);
        LinearLayout llFooter = dialog.findViewById(R.id.ll_footer);
        llFooter.setVisibility(View.GONE);
        ll_edit_location.setVisibility(View.GONE);
        ll_edit_location_Agency.setVisibility(View.GONE);
        edtComment.setText(comment);
        edtVerifyComment.setText(verifyComment);
        edtComment.setEnabled(false);
        edtComment.setClickable(false);
        edtVerifyComment.setEnabled(false);
        edtVerifyComment.setClickable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Delete confirmation that reuses the retry dialog layout with its description hidden. Yes
     * goes through confirmDeleteMaterialIssue; No only closes the dialog.
     */
    public void dialogDeleteConfirmation() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextViewSFProRegular tvYes = view.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = view.findViewById(R.id.tv_no);
        TextViewSFProRegular tvAlert = view.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = view.findViewById(R.id.tv_desc);
        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));
        // The lambda captures this dialog so confirmDeleteMaterialIssue can close it before
        // sending.
        tvYes.setOnClickListener(view1 -> confirmDeleteMaterialIssue(dialog, view1));
        tvNo.setOnClickListener(view12 -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Verify sends the approve request at once, with no confirmation. The option icon edits the
     * first material (index 0), and the location and agency icons open their pickers.
     */
    @Override
    public void onClick(View v) {
        if (v == tvVerify) {
            networkCallApproveMaterialIssue();
        } else if (v == aciOption) {
            editIssueDetails(0);
        } else if (v == aciViewImage) {
            // the image button has no action on this screen
        } else if (v == tvDelete) {
            dialogDeleteConfirmation();
        } else  if (v == aci_edit_location) {
           selectLocation();
        }else  if (v == aci_edit_location_Agency) {
           openGeneralDialog(L_Agency);
        }
    }

    /**
     * Only inflates the layout; view binding waits for onViewCreated. context is taken from the
     * activity here, before findViews needs it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_material_verify_issue_new, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    /**
     * Adapter image tap. position is the material index and this.position is the issue; the
     * preview opens only when the detail has an image name.
     */
    @Override
    public void onImageClickListner(int position) {
        if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(position).getMaterialImage()))
            openImageDialog(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(position).getMaterialImage(), null);
    }

    /**
     * Location adapter pick. For level tags it sets locationId to the picked id and marks only
     * that item selected, then closes the picker with cancel(). It records the level, name and
     * tag, shows the name on that level's row, and for levels 1 to 5 requests children. Example:
     * picking index 2 at L_TWO sets iSelectedLocation to 2, stores sLocationTwo, and loads level
     * three.
     */
    @Override
    public void onItemClickListener(List list, int index, String sSelectedLocationTAG) {

        if (sSelectedLocationTAG.equals(L_ONE)||sSelectedLocationTAG.equals(L_TWO) ||sSelectedLocationTAG.equals(L_THREE) ||sSelectedLocationTAG.equals(L_FOUR) || sSelectedLocationTAG.equals(L_FIVE)|| sSelectedLocationTAG.equals(L_SIX)){
            locationId = ((PojoDCRLocationDetails.LocationDetails) list.get(index)).getLocationId();
            for (int i = 0; i < list.size(); i++) {
                PojoDCRLocationDetails.LocationDetails locationDetails = (PojoDCRLocationDetails.LocationDetails) list.get(i);
                if (i == index) {
                    locationDetails.setSelected(true);
                } else {
                    locationDetails.setSelected(false);
                }
            }
            ((PojoDCRLocationDetails.LocationDetails) list.get(index)).setSelected(true);
        }
        // Only the picker closes; the selectLocation dialog underneath stays open for the next
        // level.
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
        switch (sSelectedLocationTAG) {
            case L_ONE:
                iSelectedLocation = 1;
                sLocationOne =  ((PojoDCRLocationDetails.LocationDetails) list.get(index)).getLocationName();
                // The tag is stored before the request so the child reply knows which level it
                // fills.
                this.sSelectedLocationTAG = L_ONE;
                tvLocationOne.setText(sLocationOne);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_TWO:
                iSelectedLocation = 2;
                sLocationTwo =  ((PojoDCRLocationDetails.LocationDetails) list.get(index)).getLocationName();
                this.sSelectedLocationTAG = L_TWO;
                tvLocationTwo.setText(sLocationTwo);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_THREE:
                iSelectedLocation = 3;
                sLocationThree =  ((PojoDCRLocationDetails.LocationDetails) list.get(index)).getLocationName();
                this.sSelectedLocationTAG = L_THREE;
                tvLocationThree.setText(sLocationThree);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_FOUR:
                iSelectedLocation = 4;
                sLocationFour =  ((PojoDCRLocationDetails.LocationDetails) list.get(index)).getLocationName();
                this.sSelectedLocationTAG = L_FOUR;
                tvLocationFour.setText(sLocationFour);
                networkCallGetDCRChildLocationDetails();

                break;
            case L_FIVE:
                iSelectedLocation = 5;
                sLocationFive =  ((PojoDCRLocationDetails.LocationDetails) list.get(index)).getLocationName();
                this.sSelectedLocationTAG = L_FIVE;
                tvLocationFive.setText(sLocationFive);
                networkCallGetDCRChildLocationDetails();
                break;
            // Level six is the last level, so no child request is sent.
            case L_SIX:
                iSelectedLocation = 6;
                sLocationSix =  ((PojoDCRLocationDetails.LocationDetails) list.get(index)).getLocationName();
                this.sSelectedLocationTAG = L_SIX;
                tvLocationSix.setText(sLocationSix);
                break;
        }
    }

    /**
     * Adapter option tap opens the edit dialog for that material index.
     */
    @Override
    public void onOptionClickListner(int position) {
        editIssueDetails(position);
    }

    /**
     * Re-issues the request named by the key from the retry prompt. The sub-location key is
     * shared with the project list, so both are loaded again for it.
     */
    @Override
    public void onRetryClickListner(String apiCallingFor) {
        switch (apiCallingFor) {
            case "deleteMaterialIssue":
                networkCallDeleteMaterialIssue();
                break;
            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;
            case "getDCRSubLocationDetails":
                networkCallGetDCRSubLocationDetails();
                networkCallGetCompanyProjectList();
                break;
            case "getChildLocationDetails":
                networkCallGetDCRChildLocationDetails();
                break;
            case "getArrayLocationDetails":
                networkCallGetArrayLocationDetails();
                break;
            // A retried approve rebuilds the whole request from the current screen state.
            case "approveMaterialIssue":
                networkCallApproveMaterialIssue();
                break;
        }
    }

    /**
     * findViews must run before setListner, which attaches listeners to the views findViews binds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
    }

    /**
     * Full-screen image preview. A given bitmap is set first; a non-empty imgUrl then loads into
     * the same view, from the network if it contains "http" and otherwise from INTERNAL_FILE_PATH.
     * The close icon, the back key or an outside tap dismisses it.
     */
    public void openImageDialog(String imgUrl, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivImage = view.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (bitmap != null) {
            ivImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.contains("http")) {
                Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivImage);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imgUrl);
                Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivImage);
            }
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The inflated view is set as content just before showing, after its listeners and image
        // load are set up.
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
