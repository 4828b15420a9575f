package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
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
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner, AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner, AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {

    private PojoMaterialIssueAPI pojoMaterialIssues;

    private View view;
    private Activity context;

    private RelativeLayout rlMain;

    private int position = 0;

    private Dialog dialogIssueDetails;
    private LinearLayout llMainDialog;
    private TextViewSFProSemiBold tvTitleDialog;
    private View viewDialog;
    private LinearLayout llAddMaterialDetailsDialog;
    private TextViewSFProRegular tvDateLabelDialog;
    private TextViewSFProSemiBold tvDateDialog;
    private TextViewSFProRegular tvMaterialCategoryLabelDialog;
    private TextViewSFProSemiBold tvMaterialCategoryDialog;
    private TextViewSFProRegular tvMaterialNameLabelDialog;
    private TextViewSFProSemiBold tvMaterialNameDialog;
    private TextViewSFProSemiBold tvQuantityNoteDialog;
    private TextViewSFProRegular tvQuantityLabelDialog;
    private EditTextSFProSemiBold edtQuantityDialog;
    private TextViewSFProSemiBold tvUnitDialog;
    private TextViewSFProRegular tvMaterialImageLabelDialog;
    private ImageView ivMaterialImageDialog;
    private AppCompatImageView aciAddMaterialImageDialog;
    private AppCompatImageView aciDeleteMaterialImageDialog;
    private View viewBottomDialog;
    private LinearLayout llFooterDialog;
    private TextViewSFProRegular tvUpdateDialog;
    private TextViewSFProRegular tvCancelDialog;

    private String selectedMaterialId = "0";
    private String selectedMeasurementId = "0";

    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> materialDetailsList = new ArrayList<>();

    /*
     * Builds and shows the dialog for editing one issued material: binds the views,
     * fills in the current values, loads the material image, limits the quantity
     * input and warns when it exceeds the available quantity.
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
        aciDeleteMaterialImageDialog = dialogIssueDetails.findViewById(R.id.aci_delete_material_image);

        viewBottomDialog = dialogIssueDetails.findViewById(R.id.view_bottom);

        llFooterDialog = dialogIssueDetails.findViewById(R.id.ll_footer);
        tvUpdateDialog = dialogIssueDetails.findViewById(R.id.tv_update);
        tvCancelDialog = dialogIssueDetails.findViewById(R.id.tv_cancel);

        tvUpdateDialog.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        tvCancelDialog.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancelDialog.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        // Accepts unsigned decimals only, capped at 8 digits before the point and 2 after.
        // Returning "" rejects the insertion and leaves the field as it was.
        edtQuantityDialog.setFilters(new InputFilter[] { new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {

            int beforeDecimal = 8;
            int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // The candidate value is the current text with the inserted characters added at
                // the end, so the limits are checked as if typing at the end of the field.
                final String firstNumber = edtQuantityDialog.getText() + source.toString();

                // A lone "." typed into an empty field becomes "0.", so the value always parses as
                // a number.
                if (firstNumber.equals(".")) {

                    return "0.";
                }

                if (firstNumber.indexOf(".") == -1) {

                    // Integer

                    // Reject input once the integer part is longer than beforeDecimal digits.
                    if (firstNumber.length() > beforeDecimal) {

                        // Example: "12345678" plus "9" gives 9 integer digits, so the "9" is
                        // dropped.
                        return "";
                    }
                } else {

                    // Float

                    // Get the after decimal string and check it against the afterDecimal length
                    final String afterDecimalString = firstNumber.substring((firstNumber.indexOf(".") + 1));
                    // Example: "12.34" plus "5" gives "12.345", which has 3 decimals, so the "5"
                    // is dropped.
                    if (afterDecimalString.length() > afterDecimal) {

                        return "";
                    }
                }

                // Within the limits, the base listener still rejects signs, non-digits and a
                // second decimal point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        } });

        // The date comes from the issue at the fragment's position. Every other value comes from
        // the detail at index, so materialDetailsList and that issue's detail list must both hold
        // an entry at index.
        tvDateDialog.setText(pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());
        tvMaterialCategoryDialog.setText(materialDetailsList.get(index).getCategoryName());
        tvMaterialNameDialog.setText(materialDetailsList.get(index).getMaterialName());

        // selectedMaterialId is set before networkCallListUnitMeasurement runs.
        // selectedMeasurementId is set only after it.
        selectedMaterialId = materialDetailsList.get(index).getMaterialId();

        networkCallListUnitMeasurement();

        selectedMeasurementId = materialDetailsList.get(index).getMeasurementId();
        // The quantity is stored as "<number> <unit>", and only the number is kept, e.g. "12.5 Kg"
        // gives "12.5". The filter above already applies to setText, so a stored value with more
        // than 8 integer digits or 2 decimals loads as empty.
        edtQuantityDialog.setText((pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index)).getQuantity().split(" ")[0]);
        tvUnitDialog.setText((pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index)).getUnitMeasurement());

        if (!TextUtils.isEmpty(materialDetailsList.get(index).getMaterialImage())) {

            RequestBuilder<Drawable> requestBuilder;

            // A value without "http" is treated as a file name inside
            // ConstantCodes.INTERNAL_FILE_PATH.
            if (!materialDetailsList.get(index).getMaterialImage().contains("http")) {

                File newFile = new File(ConstantCodes.INTERNAL_FILE_PATH, materialDetailsList.get(index).getMaterialImage());
                requestBuilder = Glide.with(context).load(Uri.fromFile(newFile));
            } else {

                requestBuilder = Glide.with(context).load(materialDetailsList.get(index).getMaterialImage());
            }

            // The loader drawable shows while loading. The placeholder replaces a missing or
            // broken image.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder).centerCrop()
                    .circleCrop()
                    .into(ivMaterialImageDialog);

            // With an image present, the add button turns into edit and delete becomes available.
            aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteMaterialImageDialog.setVisibility(View.VISIBLE);
        } else {

            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivMaterialImageDialog);

            aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteMaterialImageDialog.setVisibility(View.GONE);
        }

        aciDeleteMaterialImageDialog.setOnClickListener(view -> removeMaterialImage(index, view));

        ivMaterialImageDialog.setOnClickListener(view -> viewMaterialImage(index, view));

        tvCancelDialog.setOnClickListener(view -> dismissIssueDetailsDialog(view));

        aciAddMaterialImageDialog.setOnClickListener(view -> showImageOptions(view));

        tvUpdateDialog.setOnClickListener(view -> saveMaterialIssueDetail(index, view));

        tvDateDialog.setOnClickListener(view -> onDateClick(view));

        tvMaterialCategoryDialog.setOnClickListener(view -> onMaterialCategoryClick(view));

        tvMaterialNameDialog.setOnClickListener(view -> onMaterialNameClick(view));

        tvUnitDialog.setOnClickListener(view -> onUnitClick(view));

        // A missing available quantity counts as "0".
        String strAvailableQuantity = !TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getAvailableQuantity()) ? pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getAvailableQuantity() : "0";

        // The unit is dropped before parsing, e.g. "25 Kg" gives 25.0. Any non-numeric first word
        // makes parseDouble throw.
        double dAvailableQuantity = !TextUtils.isEmpty(strAvailableQuantity) ? Double.parseDouble(strAvailableQuantity.contains(" ") ? strAvailableQuantity.split(" ")[0] : strAvailableQuantity) : 0.0;

        // The note reads e.g. "Note : Available quantity 25.0 Kg". The watcher reads the limit
        // back from the fifth word, so changing this wording breaks the check.
        String quantityNote = "Note : Available quantity " + dAvailableQuantity + " " + pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getUnitMeasurement();

        tvQuantityNoteDialog.setVisibility(View.VISIBLE);
        tvQuantityNoteDialog.setText(quantityNote);

        // The watcher is added after the initial setText, so loading the stored quantity never
        // triggers the warning.
        edtQuantityDialog.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The check runs only while the field is both enabled and clickable.
                if (edtQuantityDialog.isEnabled() && edtQuantityDialog.isClickable()) {

                    // An empty field counts as 0. A trailing point such as "0." still parses.
                    double enteredQuantity = !TextUtils.isEmpty(editable.toString()) ? Double.parseDouble(editable.toString()) : 0.0;
                    // The available quantity is the fifth word of the note text.
                    double maxQuantity = !TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim()) ? Double.parseDouble(tvQuantityNoteDialog.getText().toString().trim().split(" ")[4]) : 0.0;

                    // This only warns; the entered value is neither cleared nor capped, and saving
                    // is not blocked here.
                    if (enteredQuantity > maxQuantity) {

                        Util.getInstance();
                        Util.hideKeyboard(rlMain);
                        Util.showSnackBar(edtQuantityDialog, context.getResources().getString(R.string.text_qty_less_than) + " " + maxQuantity, "error", context, 3000);
                    }
                }
            }
        });

        // The dialog can be closed only through its own Cancel or Update buttons.
        dialogIssueDetails.setCanceledOnTouchOutside(false);
        dialogIssueDetails.setCancelable(false);

        if (!dialogIssueDetails.isShowing()) {

            dialogIssueDetails.show();
        }
    }
}
