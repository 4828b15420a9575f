package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.MaterialIssueMaterialAgency;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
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
 * Fragment for verifying a material issue: it approves or deletes the issue at position and loads
 * agencies, locations, categories, projects and units for its pickers.
 */
public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener,
        MyApplication.OnRetryClickListner, AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner,
        AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {

    private Activity context;
    private Dialog dialogIssueDetails;
    private EditTextSFProRegular edtComment;
    private EditTextSFProRegular edtVerifyComment;
    private MyApplication mApp;
    private PojoMaterialIssueAPI pojoMaterialIssues;
    private RelativeLayout rlMain;

    private String locationId = "0";

    private int position = 0;

    /**
     * Only the first entry is checked before the gallery opens.
     */
    private String[] galleryPermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String selectedMaterialId = "0";
    private String comment = "";
    private String verifyComment = "";

    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> materialDetailsList = new ArrayList<>();

    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();

    /**
     * Sent as issue_agency_id; it stays empty until an agency is chosen.
     */
    private String agency_id = "";

    private Callback<PojoListCategoryIssue> mCallbackListCategoryIssue;
    private Callback<PojoSuccess> mCallbackApproveDeleteMaterialIssue;
    private Callback<PojoSuccess> mCallbackDeleteMaterialIssue;
    private Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement;
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRSubLocationDetails;
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails;
    private Callback<PojoDCRLocationDetails> mCallbackGetArrayLocationDetails;
    private Callback<MaterialIssueMaterialAgency> mCallbackGetDCRAgencyDetails;
    private Callback<PojoListProject> mnetworkCallGetCompanyProjectList;

    private void manipulatePhotoGalleryClick() {
        // 0 is PackageManager.PERMISSION_GRANTED. Below API 23 permissions are granted at install
        // time, so the request branch only acts on 23 and above.
        if (ContextCompat.checkSelfPermission(context, galleryPermission[0]) != 0) {
            // 31 is the request code for the gallery permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(galleryPermission, 31);
        } else {
            openGallery();
        }
    }

    /**
     * Dismissing only when showing avoids calling dismiss on a dialog that is already closed.
     */
    private void dismissIssueDetailsDialog(View view) {
        if (dialogIssueDetails.isShowing()) {
            dialogIssueDetails.dismiss();
        }
    }

    private LinkedHashMap<String, RequestBody> hashMapIsExistingMaterial;

    private void networkCallApproveMaterialIssue() {

        // Every network call checks connectivity first; offline, it shows a 3000 ms error snackbar
        // and sends nothing.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            // position must be a valid index into getMaterialIssues(); every field taken from the
            // issue depends on it.
            RequestBody material_issue_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getId());
            RequestBody issue_date = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());

            // The comment boxes are read at send time, so edits made up to the approve tap are
            // included. They are also kept in the fields.
            comment = edtComment.getText().toString().trim();
            verifyComment = edtVerifyComment.getText().toString().trim();

            RequestBody remark = RequestBody.create(MultipartBody.FORM, verifyComment);
            RequestBody remark_issuer = RequestBody.create(MultipartBody.FORM, comment);
            RequestBody issue_agency_id = RequestBody.create(MultipartBody.FORM, agency_id);
            // The top-level material id comes from the first detail, so the issue must have at
            // least one detail or this throws.
            RequestBody material_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialId());
            // The gatepass number is always sent as "0" from this screen.
            RequestBody gatepass_number = RequestBody.create(MultipartBody.FORM, "0");

            RequestBody pojoConsumptionPlace = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace());
            RequestBody pojoConsumptionProject = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId());
            // locationId stays "0" until a location is picked.
            RequestBody selectedLocation = RequestBody.create(MultipartBody.FORM, locationId);

            // Kept as a field but rebuilt on every call, so its keys always start at index 0.
            hashMapIsExistingMaterial = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> hashMapMaterial = new LinkedHashMap<>();

            // If the list is null or empty, no materialDetails fields are sent and both maps go
            // out empty.
            if (materialDetailsList != null && materialDetailsList.size() > 0) {
                for (int i = 0; i < materialDetailsList.size(); i++) {
                    RequestBody material_id_multiple = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                    RequestBody quantity_multiple;
                    // Only the text before the first space is sent: "12 kg" becomes "12", and "
                    // kg" splits to an empty first token, which becomes "0". A null quantity also
                    // becomes "0". A value with no space, such as "12", is sent unchanged.
                    if ((materialDetailsList.get(i).getQuantity() != null && materialDetailsList.get(i).getQuantity().contains(" "))) {
                        if (!TextUtils.isEmpty(materialDetailsList.get(i).getQuantity().split(" ")[0])) {
                            quantity_multiple = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity().split(" ")[0]);
                        } else {
                            quantity_multiple = RequestBody.create(MediaType.parse("text/plain"), "0");
                        }
                    } else if (materialDetailsList.get(i).getQuantity() == null) {
                        quantity_multiple = RequestBody.create(MediaType.parse("text/plain"), "0");
                    } else {
                        quantity_multiple = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                    }
                    RequestBody activity_multiple;
                    if (materialDetailsList.get(i).getActivityId() != null) {
                        activity_multiple = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getActivityId());
                    } else {
                        activity_multiple = RequestBody.create(MediaType.parse("text/plain"), "0");
                    }
                    RequestBody measurement_multiple;
                    if (materialDetailsList.get(i).getMeasurementId() != null) {
                        measurement_multiple = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                    } else {
                        measurement_multiple = RequestBody.create(MediaType.parse("text/plain"), "0");
                    }

                    // Keys use nested-array form, materialDetails[i][field]. LinkedHashMap keeps
                    // each detail's fields in insertion order.
                    hashMapMaterial.put("materialDetails[" + i + "][issue_quantity]", quantity_multiple);
                    hashMapMaterial.put("materialDetails[" + i + "][material_id]", material_id_multiple);
                    hashMapMaterial.put("materialDetails[" + i + "][activity_id]", activity_multiple);
                    hashMapMaterial.put("materialDetails[" + i + "][measurement_id]", measurement_multiple);

                    // The server gets the negation of isNewMaterial, as the text "true" or
                    // "false".
                    RequestBody isExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!materialDetailsList.get(i).isNewMaterial()));
                    // The map is recreated empty at the start of each approve call and gains one
                    // entry per detail, so its size here equals i and this key lines up with the
                    // other fields of the same detail.
                    hashMapIsExistingMaterial.put("materialDetails[" + (hashMapIsExistingMaterial.size()) + "][isExistingMaterial]", isExistingMaterial);

                    MultipartBody.Part multiPartBody = null;

                    // Local images are uploaded; images already on the server are sent as a null part
                    if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage())) {
                        // A value containing "http" is already on the server and adds a null part;
                        // any other value is read as a file name under INTERNAL_FILE_PATH. Details
                        // with an empty image add no part at all.
                        if (!pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage().contains("http")) {
                            File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage());
                            // The image index is the count of parts already in the list, not i.
                            multiPartBody = MultipartBody.Part.createFormData("materialDetails[" + hashMapMaterialImage.size() + "][material_image]", pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage(),
                                    RequestBody.create(MediaType.parse("image/*"), imageFile));
                            hashMapMaterialImage.add(multiPartBody);
                        } else {
                            multiPartBody = null;
                            hashMapMaterialImage.add(multiPartBody);
                        }
                    }

                }
            }


            // The same callback handles the result of both approve and delete calls; the progress
            // dialog shown above is left for the callback to close.
            mApp.getRetroFitInterface().approveMaterialIssueMultiple(company_id, user_id, material_issue_id,
                    issue_date, project_id, material_id, gatepass_number,
                    remark_issuer, pojoConsumptionPlace, pojoConsumptionProject,
                    remark, selectedLocation, hashMapMaterialImage, hashMapMaterial,
                    hashMapIsExistingMaterial, issue_agency_id).enqueue(mCallbackApproveDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    private void networkCallDeleteMaterialIssue() {

        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();


            // Delete sends plain strings rather than multipart bodies, and uses the same issue
            // index as approve.
            mApp.getRetroFitInterface().deleteMaterialIssue(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), pojoMaterialIssues.getMaterialIssues().get(position).getId()).enqueue(mCallbackDeleteMaterialIssue);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetAgencyDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("project_id", "0");

            mApp.getRetroFitInterface().GetIssueMaterialAgency(company_id, user_id).
                    enqueue(mCallbackGetDCRAgencyDetails);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Unlike its sibling below, this call shows no progress dialog.
     */
    private void networkCallGetArrayLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            // The stored "location_id" preference is used, falling back to the current locationId.
            // The value sent as the third argument is a location id.
            String project_id = PrefHelper.getString("location_id", locationId);

            mApp.getRetroFitInterface().getDCRChildLocationDetails(company_id, user_id, project_id).
                    enqueue(mCallbackGetArrayLocationDetails);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * This hits the same endpoint as the array-location call but delivers the result to a
     * different callback.
     */
    private void networkCallGetDCRChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("location_id", locationId);

            mApp.getRetroFitInterface().getDCRChildLocationDetails(company_id, user_id, project_id).
                    enqueue(mCallbackGetDCRChildLocationDetails);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sub-locations are requested for the project id, not the location id.
     */
    private void networkCallGetDCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("project_id", "0");

            mApp.getRetroFitInterface().getDCRSubLocationDetails(company_id, user_id, project_id).
                    enqueue(mCallbackGetDCRSubLocationDetails);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetCompanyProjectList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("project_id", "0");

            mApp.getRetroFitInterface().getCompanyProjectList(company_id, user_id, project_id).
                    enqueue(mnetworkCallGetCompanyProjectList);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallListCategoryIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("project_id", "0");

            mApp.getRetroFitInterface().listCategoryIssue(company_id, user_id, project_id
            ).enqueue(mCallbackListCategoryIssue);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * selectedMaterialId is "0" until a material is chosen, so units may be requested for material
     * "0".
     */
    private void networkCallListUnitMeasurement() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");

            mApp.getRetroFitInterface().networkCallListUnitMeasurement(company_id, user_id, selectedMaterialId
            ).enqueue(mCallbackListUnitMeasurement);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

}
