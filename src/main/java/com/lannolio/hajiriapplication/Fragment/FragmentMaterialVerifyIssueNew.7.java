package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.Adapter.AdapterProjectList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.MaterialIssueMaterialAgency;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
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
import retrofit2.Callback;

/**
 * Screen for verifying a material issue and sending its edits back as a multipart update. It also
 * acts as the click listener for the material name, material category, multiple-issue and location
 * dialog adapters.
 */
public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener
        , MyApplication.OnRetryClickListner , AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner,
        AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner , AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterMaterialIssueMultiple.OnItemClickListner , AdapterDCRLocationDialog.OnItemClickListener  {

    /**
     * Index of the issue being verified within pojoMaterialIssues.getMaterialIssues().
     */
    private int position = 0;
    private Activity context;
    private PojoMaterialIssueAPI pojoMaterialIssues;
    private LinkedHashMap<String, RequestBody> hashMapIsExistingMaterial;
    private LinkedHashMap<String, RequestBody> hashMapDeleteMaterialImage;
    private RelativeLayout rlMain;
    private Dialog dialogSelectImageFrom , dialogGeneral;
    /**
     * locationId starts as "0" and is sent unchanged if nothing replaces it before the update.
     */
    private String locationId = "0", comment = "", verifyComment = "", deleteMaterialImage = "0";
    private Uri mFileUri;
    private EditTextSFProRegular edtComment , edtVerifyComment;
    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> materialDetailsList = new ArrayList<>();
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();
    private String agency_id = "";

    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject2 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject3 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject4 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject5 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject6 = new PojoDCRLocationDetails.LocationLabel();


    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList2 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList3 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList4 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList5 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList6 = new ArrayList<>();
    private ArrayList<PojoListProject.Project> projectArrayList = new ArrayList<>();
    private ArrayList<MaterialIssueMaterialAgency.AgencyDetail> agencyDetailArrayList = new ArrayList<>();
    private MyApplication mApp;

    private Callback<PojoSuccess> mCallbackApproveDeleteMaterialIssue;
    private AdapterDCRLocationDialog adapterDCRLocationDialog;
    private AdapterMaterialIssueAgencyList adapterMaterialIssueAgencyList;
    private AdapterProjectList adapterProjectList;



    /**
     * Sends the edited issue as a multipart update, but only when connectivity is present.
     * Offline, a snackbar is shown and nothing is sent. The response goes to
     * mCallbackApproveDeleteMaterialIssue.
     */
    private void networkCallUpdateMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            // Progress is shown before the parts are built, and the request below is enqueued
            // asynchronously.
            showProgressDialog();
            // Company, user and project ids come from preferences and default to "0" when not
            // stored.
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            // position must be a valid index. Issue id, date, consumption place and consumption
            // project all come from this same issue.
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getId());
            RequestBody issueDate = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());
            RequestBody reqLocationId = RequestBody.create(MultipartBody.FORM, locationId);
            // Both comments are read from the edit texts at send time, trimmed, and kept in the
            // fields as well.
            comment = edtComment.getText().toString().trim();
            verifyComment = edtVerifyComment.getText().toString().trim();
            RequestBody reqVerifyComment = RequestBody.create(MultipartBody.FORM, verifyComment);
            RequestBody reqComment = RequestBody.create(MultipartBody.FORM, comment);
            // Both of these are always sent as "0" from this screen.
            RequestBody consumptionOtherId = RequestBody.create(MultipartBody.FORM, "0");
            RequestBody labelLocation = RequestBody.create(MultipartBody.FORM, "0");
            RequestBody consumptionPlaceId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace());
            RequestBody consumptionProjectId = RequestBody.create(MultipartBody.FORM,pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId());


            RequestBody reqDeleteMaterialImage = RequestBody.create(MultipartBody.FORM, deleteMaterialImage);
            RequestBody reqAgencyId = RequestBody.create(MultipartBody.FORM, agency_id);

            // Both flag maps are rebuilt on every send, so entries from an earlier call are not
            // sent again.
            hashMapIsExistingMaterial = new LinkedHashMap<>();
            hashMapDeleteMaterialImage = new LinkedHashMap<>();

            LinkedHashMap<String, RequestBody> hashMapMaterialIssue = new LinkedHashMap<>();

            // A null or empty list sends no materialDetails fields, but the issue-level fields
            // still go out.
            if(materialDetailsList != null && materialDetailsList.size() > 0){
                for (int i = 0; i <materialDetailsList.size(); i++) {

                    RequestBody material_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                    // Only the number before the first space is sent as the quantity
                    RequestBody issue_quantity;
                    // A missing quantity is sent as "0" rather than dropping the field.
                    if(materialDetailsList.get(i).getQuantity() == null){
                        issue_quantity = RequestBody.create(MediaType.parse("text/plain"), "0");
                    }else{
                        // For example, "12 kg" sends "12" and "12" sends "12". " 5" splits to an
                        // empty first piece, so "0" is sent.
                        if(materialDetailsList.get(i).getQuantity().contains(" ")){
                            if(!TextUtils.isEmpty(materialDetailsList.get(i).getQuantity().split(" ")[0])){
                                issue_quantity = RequestBody.create(MediaType.parse("text/plain"),
                                        materialDetailsList.get(i).getQuantity().split(" ")[0]);
                            }else{
                                issue_quantity = RequestBody.create(MediaType.parse("text/plain"),
                                        "0");
                            }
                        }else{
                            issue_quantity = RequestBody.create(MediaType.parse("text/plain"),
                                    materialDetailsList.get(i).getQuantity());
                        }
                    }


                    RequestBody activity_id;
                    // A null activity id is sent as "0".
                    if(materialDetailsList.get(i).getActivityId() != null){
                        activity_id = RequestBody.create(MediaType.parse("text/plain"),
                                materialDetailsList.get(i).getActivityId());
                    }else{
                        activity_id = RequestBody.create(MediaType.parse("text/plain"),
                                "0");
                    }


                    RequestBody measurement_id ;
                    // Same rule as activity_id: a null measurement id becomes "0".
                    if(materialDetailsList.get(i).getMeasurementId() != null){
                        measurement_id = RequestBody.create(MediaType.parse("text/plain"),
                                materialDetailsList.get(i).getMeasurementId());
                    }else{
                        measurement_id = RequestBody.create(MediaType.parse("text/plain"),
                                "0");
                    }

                    // Every row sends all four fields under the same index i. The first row, for
                    // example, uses materialDetails[0][material_id].
                    hashMapMaterialIssue.put("materialDetails[" + i + "][issue_quantity]", issue_quantity);
                    hashMapMaterialIssue.put("materialDetails[" + i + "][material_id]", material_id);
                    hashMapMaterialIssue.put("materialDetails[" + i + "][activity_id]", activity_id);
                    hashMapMaterialIssue.put("materialDetails[" + i + "][measurement_id]", measurement_id);
                    // The server receives the inverse of isNewMaterial as the text "true" or
                    // "false".
                    RequestBody reqIsExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!materialDetailsList.get(i).isNewMaterial()));


                    // An empty or null delete flag on a row is sent as "0".
                    RequestBody reqDltMaterialImage = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!TextUtils.isEmpty(materialDetailsList.get(i).getDeleteMaterialImage()) ? materialDetailsList.get(i).getDeleteMaterialImage() : "0"));
                    // The key index is the map's current size. Both maps start empty above and
                    // gain exactly one entry per row, so the index equals i and these flags line
                    // up with materialDetails[i].
                    hashMapIsExistingMaterial.put("materialDetails[" + hashMapIsExistingMaterial.size() + "][isExistingMaterial]", reqIsExistingMaterial);
                    hashMapDeleteMaterialImage.put("materialDetails[" + hashMapDeleteMaterialImage.size() + "][delete_material_image]", reqDltMaterialImage);

                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getMaterialImage())) {
                        MultipartBody.Part body = null;
                        // Only a name without "http" is read from ConstantCodes.INTERNAL_FILE_PATH
                        // and uploaded as a file part. A name containing "http" builds no file
                        // part.
                        if(!materialDetailsList.get(i).getMaterialImage().contains("http")){
                            File file3 = new File(ConstantCodes.INTERNAL_FILE_PATH, materialDetailsList.get(i).getMaterialImage());
                            // This index counts the parts already in hashMapMaterialImage, not the
                            // row index. With an empty list and images on rows 0 and 2 only, the
                            // keys are materialDetails[0][material_image] and
                            // materialDetails[1][material_image].
                            body = MultipartBody.Part.createFormData("materialDetails[" + hashMapMaterialImage.size() + "][material_image]", materialDetailsList.get(i).getMaterialImage(), RequestBody.create(MediaType.parse("image/*"), file3));
                        }

                        hashMapMaterialImage.add(body);
                    }
                }
            }

            mApp.getRetroFitInterface().updateMaterialIssueMultiple(companyId, userId, issueId, issueDate, projectId,
                    consumptionOtherId, labelLocation, reqComment,
                    consumptionPlaceId, consumptionProjectId, reqVerifyComment,
                    reqLocationId, hashMapIsExistingMaterial, hashMapDeleteMaterialImage, hashMapMaterialImage,
                    hashMapMaterialIssue, reqAgencyId).enqueue(mCallbackApproveDeleteMaterialIssue);
        } else {
            // Offline: the error snackbar stays for 3000 ms and no request is made.
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Opens a dialog to choose camera or gallery. It can be closed with back, an outside touch or
     * the close text.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        TextViewSFProRegular tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);

        AppCompatImageView iv_camera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView iv_gallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);




        iv_camera.setOnClickListener(v -> {
            onCameraClicked(v);
        });
        iv_gallery.setOnClickListener(v -> {
            onPhotoGalleryClicked(v);
        });

        tvClose.setOnClickListener(v -> {
            dismissImageDialog(v);
        });

        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    /**
     * An empty MediaStore image row is inserted first, and its Uri is passed as EXTRA_OUTPUT so
     * the camera writes the full picture there. mFileUri keeps that Uri for the result under
     * request code 102. Without a camera, only a snackbar is shown.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                // The timestamp in the title keeps each capture's entry distinct.
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");

                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(captureIntent, 102);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Gallery pick uses request code 103, distinct from the camera's 102, so the two results can
     * be told apart.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, 103);

    }

    /**
     * listKey chooses the list. "L_ONE" to "L_SIX" are the location levels, each paired with the
     * locationObject and locationList of the same number. "L_Seven" lists projects and "L_Agency"
     * lists agencies. Keys match case-sensitively. An empty list or an unknown key still shows the
     * dialog.
     */
    private void openGeneralDialog(String listKey) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch  = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);
        // Search controls are hidden for every list shown here.
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        switch (listKey) {
            case "L_ONE": {
                if (locationList != null && locationList.size() > 0) {
                    // The title is "Select " followed by the label name of this level's
                    // locationObject.
                    tvTitle.setText("Select " + locationObject.getLabelName());
                    // The adapter field is replaced on each open. Item clicks come back to this
                    // fragment through AdapterDCRLocationDialog.OnItemClickListener.
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList, null, null, rvList, tvNoRecords, listKey, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    // With an empty list, the dialog still opens, showing the no-records text and
                    // the title from the layout.
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);

                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            }
            case "L_TWO": {
                if (locationList2 != null && locationList2.size() > 0) {
                    tvTitle.setText("Select " + locationObject2.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList2, null, null, rvList, tvNoRecords, listKey, null);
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
            }
            case "L_THREE": {
                if (locationList3 != null && locationList3.size() > 0) {
                    tvTitle.setText("Select " + locationObject3.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList3, null, null, rvList, tvNoRecords, listKey, null);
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
            }
            case "L_FOUR": {
                if (locationList4 != null && locationList4.size() > 0) {
                    tvTitle.setText("Select " + locationObject4.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList4, null, null, rvList, tvNoRecords, listKey, null);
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
            }
            case "L_FIVE": {
                if (locationList5 != null && locationList5.size() > 0) {
                    tvTitle.setText("Select " + locationObject5.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList5, null, null, rvList, tvNoRecords, listKey, null);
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
            }
            case "L_SIX": {
                if (locationList6 != null && locationList6.size() > 0) {
                    tvTitle.setText("Select " + locationObject6.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList6, null, null, rvList, tvNoRecords, listKey, null);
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
            }
            case "L_Seven": {
                if (projectArrayList != null && projectArrayList.size() > 0) {
                    tvTitle.setText(getString(R.string.select_project));
                    adapterProjectList = new AdapterProjectList(context, projectArrayList, rvList, tvNoRecords, true);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterProjectList);
                    // A project chosen in the list is handed to selectProject with its index and
                    // adapter.
                    adapterProjectList.onProjectClickListner((projects, index, adapter) -> selectProject(projects, index, adapter));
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
            }
            case "L_Agency": {
                if (agencyDetailArrayList != null && agencyDetailArrayList.size() > 0) {
                    tvTitle.setText(getString(R.string.text_select_agency));
                    adapterMaterialIssueAgencyList = new AdapterMaterialIssueAgencyList(context, agencyDetailArrayList, rvList, tvNoRecords, true);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterMaterialIssueAgencyList);
                    // An agency chosen in the list is handed to selectAgency with its index and
                    // adapter.
                    adapterMaterialIssueAgencyList.onAgencyClickListner((agencies, index, adapter) -> selectAgency(agencies, index, adapter));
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
            }
            // An unknown key opens the dialog with no adapter set on the list.
            default: {
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                dialogGeneral.show();
                break;
            }
        }
    }
}
