package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.util.List;

/**
 * Screen for checking a material issue. It handles picks from the category, material, unit and
 * location lists, and it shows material images full screen.
 */
public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner, AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner, AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {

    private View parentView;
    private Activity context;
    //objects
    private PojoMaterialIssueAPI pojoMaterialIssues;
    private PojoListCategoryIssue pojoListCategoryIssue;
    //fields
    private String sLocationFour, sLocationSix, sLocationThree, sLocationTwo, sLocationOne, sLocationFive, sSelectedLocationTAG;
    /**
     * These hold "0" until a pick replaces them. A category pick sets selectedMaterialId to "",
     * not "0".
     */
    private String selectedMaterialId = "0", selectedMeasurementId = "0", locationId = "0";
    /**
     * Stays 100 until a location is picked. Each level pick then sets it to 1 through 6.
     */
    private int iSelectedLocation = 100;
    private String quantity = "";



    /**
     * Used as the base for the unit note. Only a material pick that finds a match changes it, so
     * otherwise it keeps the last value.
     */
    double availableQuantity = 0;
    /**
     * Index into pojoMaterialIssues.getMaterialIssues() for the issue shown. Image and lookup code
     * reads detail 0 of this issue.
     */
    private int position = 0;
    //dialogs
    private Dialog dialogOpenList, dialogGeneral;
    private AppCompatImageView aciViewImage, aciOption, aci_edit_location, aci_edit_location_Agency;
    private TextViewSFProSemiBold tvQuantityNoteDialog;
    private LinearLayout ll_edit_location_Agency;
    private TextViewSFProRegular tvVerify, tvDelete;
    private TextViewSFProSemiBold tvMaterialCategoryDialog, tvMaterialNameDialog, tvUnitDialog, tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;
    private EditTextSFProSemiBold edtQuantityDialog;


    @Override
    public void onClick(View v) {
        // This check is a separate if, not part of the else-if chain below. aciOption opens the
        // editor for detail 0.
        if (v == aciOption) {
            editIssueDetails(0);
        }
        if (v == aciViewImage) {
            if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialImage()))
                openImageDialog(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialImage(), null);
        } else if (v == tvVerify) {
            // The button label decides the action. The verify label approves the issue, and any
            // other label sends an update.
            if (tvVerify.getText().toString().trim().equalsIgnoreCase(context.getResources().getString(R.string.text_verify))) {
                networkCallApproveMaterialIssue();
            } else {
                networkCallUpdateMaterialIssue();                           //Update material Issue
            }
        } else if (v == tvDelete) {
            dialogDeleteConfirmation();
        }

        else if (v == aci_edit_location) {
            selectLocation();
        }
        else if(v==ll_edit_location_Agency || v==aci_edit_location_Agency){
            openGeneralDialog("L_Agency");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.layout_material_verify_issue_new, container, false);
        // context is set only while attached. Later uses assume this ran with an activity.
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    @Override
    public void onImageClickListner(int position) {
        // The parameter picks the detail row, and this.position picks the issue it belongs to.
        if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(position).getMaterialImage())) {
            openImageDialog(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(position).getMaterialImage(), null);
        }
    }

    @Override
    public void onItemClickListener(List listOfT, int iPosition, String sTagComingFrom) {


        // Only location tags update locationId and the selection flags. Other tags, such as
        // "L_Agency", still close the dialog below.
        if(sTagComingFrom.equals("L_ONE") ||sTagComingFrom.equals("L_TWO")||sTagComingFrom.equals("L_THREE")
                ||sTagComingFrom.equals("L_FOUR")|| sTagComingFrom.equals("L_FIVE")||sTagComingFrom.equals("L_SIX")) {
            locationId = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationId();
            for (int iLoop = 0; iLoop < listOfT.size(); iLoop++) {
                PojoDCRLocationDetails.LocationDetails dcrDetailsLocations = (PojoDCRLocationDetails.LocationDetails) listOfT.get(iLoop);
                if (iLoop == iPosition) {
                    dcrDetailsLocations.setSelected(true);
                } else {
                    dcrDetailsLocations.setSelected(false);
                }
            }
            ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).setSelected(true);
        }
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
        // Each level stores its name and tag and then loads that location's children. L_SIX is the
        // deepest level, and unknown tags return without a network call.
        switch (sTagComingFrom) {
            case "L_ONE":
                iSelectedLocation = 1;
                sLocationOne = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationOne.setText(sLocationOne); 
                break;
            case "L_TWO":
                iSelectedLocation = 2;
                sLocationTwo = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationTwo.setText(sLocationTwo);
                break;
            case "L_THREE":
                iSelectedLocation = 3;
                sLocationThree = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationThree.setText(sLocationThree);
                break;
            case "L_FOUR":
                iSelectedLocation = 4;
                sLocationFour = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationFour.setText(sLocationFour);
                break;
            case "L_FIVE":
                iSelectedLocation = 5;
                sLocationFive = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationFive.setText(sLocationFive);
                break;
            case "L_SIX":
                // last level: no child locations to load
                iSelectedLocation = 6;
                sLocationSix = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationSix.setText(sLocationSix);
                return;
            default:
                return;
        }

        networkCallGetDCRChildLocationDetails();

    }

    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryIssue.Category> listCategory, int iPosition, AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory) {
        PojoListCategoryIssue.Category category;
        // Only one category stays selected. Every other row is cleared before the adapter
        // refreshes.
        for (int iLoop = 0; iLoop < listCategory.size(); iLoop++) {
            category = listCategory.get(iLoop);
            if (iLoop == iPosition) {
                category.setSelected(true);
            } else {
                category.setSelected(false);
            }
        }
        adapterAddMaterialIssueListMaterialCategory.notifyDataSetChanged();
        tvMaterialCategoryDialog.setText(listCategory.get(iPosition).getName());
        // A new category invalidates the chosen material, unit and quantity, so all are cleared.
        // Quantity entry stays off until a material and unit are chosen again.
        tvMaterialNameDialog.setText("");
        selectedMaterialId = "";
        tvUnitDialog.setText("");          //Quantity measurement
        tvQuantityNoteDialog.setText("");          //Quantity measurement  Available qty+ unit will show
        tvQuantityNoteDialog.setVisibility(View.GONE);
        edtQuantityDialog.setText("");
        edtQuantityDialog.setEnabled(false);
        edtQuantityDialog.setClickable(false);

        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    @Override
    public void onMaterialCategoryClickListner(List listCategory, int iPosition, String tag) {

        PojoMaterialIndentUnitMeasurement.UnitMeasurements unitMeasurements;
        for (int iLoop = 0; iLoop < listCategory.size(); iLoop++) {
            unitMeasurements = (PojoMaterialIndentUnitMeasurement.UnitMeasurements) listCategory.get(iLoop);
            if (iLoop == iPosition) {
                unitMeasurements.setSelected(true);
            } else {
                unitMeasurements.setSelected(false);
            }
        }
        // The unit id is kept as a string for the request. The name is shown in the unit field.
        String sMeasurementUnit = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listCategory.get(iPosition)).getName();
        selectedMeasurementId = String.valueOf(((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listCategory.get(iPosition)).getMeasurementId());
        tvUnitDialog.setText(sMeasurementUnit);

        double availQty;

        // Measurement works as a multiplier from the base unit, and 0 counts as 1. For example,
        // availableQuantity 5 with measurement 1000 gives 5000.0, and with 0 it gives 5.0.
        if (((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listCategory.get(iPosition)).getMeasurement() != 0) {
            availQty = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listCategory.get(iPosition)).getMeasurement() * availableQuantity;           /// get avaliable quantity according to unit measurement
        } else {
            availQty = availableQuantity;
        }

        // The double is joined as is, so whole numbers show with ".0".
        String sNote = "Note : Available quantity " + availQty + " " + tvUnitDialog.getText().toString().trim();
        tvQuantityNoteDialog.setVisibility(View.VISIBLE);
        tvQuantityNoteDialog.setText(sNote);

        // Quantity can be typed only when category, material and unit are all filled.
        if (!TextUtils.isEmpty(tvMaterialCategoryDialog.getText().toString().trim()) && !TextUtils.isEmpty(tvMaterialNameDialog.getText().toString().trim()) && !TextUtils.isEmpty(tvUnitDialog.getText().toString().trim())) {
            edtQuantityDialog.setEnabled(true);
            edtQuantityDialog.setClickable(true);
        } else {
            edtQuantityDialog.setEnabled(false);
            edtQuantityDialog.setClickable(false);
        }

        if (dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }

    }



    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryIssue.Category.Material> listMaterial, int iPosition, AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName) {
        PojoListCategoryIssue.Category.Material material;
        for (int iLoop = 0; iLoop < listMaterial.size(); iLoop++) {
            material = listMaterial.get(iLoop);
            if (iLoop == iPosition) {
                material.setSelected(true);
            } else {
                material.setSelected(false);
            }
        }
        adapterAddMaterialIssueListMaterialName.notifyDataSetChanged();
        tvMaterialNameDialog.setText(listMaterial.get(iPosition).getName());
        // selectedMaterialId must be set before the loop below, which matches materials against
        // it.
        selectedMaterialId = listMaterial.get(iPosition).getId();
        tvUnitDialog.setText("");          //Quantity measurement
        tvQuantityNoteDialog.setText("");          //Quantity measurement  Available qty+ unit will show
        tvQuantityNoteDialog.setVisibility(View.GONE);
        edtQuantityDialog.setText("");

        edtQuantityDialog.setEnabled(false);
        edtQuantityDialog.setClickable(false);
        // The material's default unit fills the unit field. That lets the check below enable
        // quantity before any unit is picked from the list.
        tvUnitDialog.setText(listMaterial.get(iPosition).getUnitMeasurement());

        // This note uses the quantity field, not the availableQuantity looked up next.
        String sNote = "Note : Available quantity " + quantity + " " + tvUnitDialog.getText().toString().trim();

        // The category is matched against the issue's own detail-0 category id, not the category
        // picked in the dialog. When nothing matches, availableQuantity is left unchanged.
        for (int iLoop = 0; iLoop < pojoListCategoryIssue.getCategories().size(); iLoop++) {
            for (int kLoop = 0; kLoop < pojoListCategoryIssue.getCategories().get(iLoop).getMaterials().size(); kLoop++) {
                if (pojoListCategoryIssue.getCategories().get(iLoop).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getCategoryId())) {
                    if (pojoListCategoryIssue.getCategories().get(iLoop).getMaterials().get(kLoop).getId().equalsIgnoreCase(selectedMaterialId)) {
                        availableQuantity = pojoListCategoryIssue.getCategories().get(iLoop).getMaterials().get(kLoop).getAvailableQuantity();
                    }
                }
            }
        }


        tvQuantityNoteDialog.setVisibility(View.VISIBLE);
        tvQuantityNoteDialog.setText(sNote);

        if (!TextUtils.isEmpty(tvMaterialCategoryDialog.getText().toString().trim()) && !TextUtils.isEmpty(tvMaterialNameDialog.getText().toString().trim()) && !TextUtils.isEmpty(tvUnitDialog.getText().toString().trim())) {
            edtQuantityDialog.setEnabled(true);
            edtQuantityDialog.setClickable(true);
        } else {
            edtQuantityDialog.setEnabled(false);
            edtQuantityDialog.setClickable(false);
        }

        // The unit list for the new material is fetched after the fields are reset. A unit picked
        // from it recomputes the note through the unit handler.
        networkCallListUnitMeasurement();
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    @Override
    public void onOptionClickListner(int position) {
        editIssueDetails(position);
    }

    @Override
    public void onRetryClickListner(String sCallCode) {
        // Unknown retry codes are ignored.
        switch (sCallCode) {
            case "approveMaterialIssue":
                // Retrying approval clicks the button again, so the current label decides once
                // more between approve and update.
                tvVerify.performClick();
                break;
            case "deleteMaterialIssue":
                networkCallDeleteMaterialIssue();
                break;
            case "networkCallListUnitMeasurement":
                networkCallListUnitMeasurement();
                break;
            case "listCategoryIssue":
                networkCallListCategoryIssue();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up only after inflation. Listeners need those references, so setListner
        // runs second.
        findViews();
        setListner();
    }

    public void openImageDialog(String materialImagePath, Bitmap bitmap) {
        Dialog dialogPreview = new Dialog(context, R.style.DialogThemeFullScreen);
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aci_close = viewDialog.findViewById(R.id.aci_close);
        ImageView iv_preview_image = viewDialog.findViewById(R.id.iv_preview_image);

        aci_close.setOnClickListener((v) -> {
            if (dialogPreview.isShowing()) {
                dialogPreview.dismiss();
            }
        });

        // A bitmap is shown right away. When a path is also given, Glide shows the placeholder and
        // then the loaded image over it.
        if (bitmap != null)
            iv_preview_image.setImageBitmap(bitmap);

        if (!TextUtils.isEmpty(materialImagePath)) {

            RequestBuilder<Drawable> requestBuilderGlide;
            // Any path containing "http" is loaded as a URL. Any other path is treated as a file
            // name under INTERNAL_FILE_PATH.
            if (materialImagePath.contains("http")) {
                requestBuilderGlide = Glide
                        .with(context)
                        .load(materialImagePath);
            } else {
                File mediaStorageDirImage = new File(ConstantCodes.INTERNAL_FILE_PATH, materialImagePath);
                Uri uriMedia = Uri.fromFile(mediaStorageDirImage);
                requestBuilderGlide = Glide
                        .with(context)
                        .load(uriMedia);
            }


            // ALL caches both the fetched data and the resized result. The placeholder also stands
            // in when loading fails.
            requestBuilderGlide
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(iv_preview_image);

        }

        // The close button and a touch outside both dismiss the preview.
        dialogPreview.setCanceledOnTouchOutside(true);
        dialogPreview.setCancelable(true);
        dialogPreview.setContentView(viewDialog);
        if (!dialogPreview.isShowing()) {
            dialogPreview.show();
        }
    }
}
