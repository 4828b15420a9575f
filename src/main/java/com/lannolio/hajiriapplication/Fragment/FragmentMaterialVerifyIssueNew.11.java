package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Fragment for verifying a material issue. It shows the issue's locations and materials, the
 * dialogs for editing a material line, the verify comment and the delete confirmation, and handles
 * camera and gallery results.
 */
public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner,
        AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner, AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner, AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {


    private PojoMaterialIssueAPI pojoMaterialIssues;
    private RelativeLayout rlMain;
    private AppCompatImageView aciOption;
    private RecyclerView rvMaterial;
    private TextViewSFProSemiBold tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix, tvLocationOutside;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel,
            tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    private LinearLayout llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix, llLocationOutside, lllocationwithinsite;
    private EditTextSFProSemiBold edtQuantityDialog;
    private TextViewSFProSemiBold tvDateDialog, tvMaterialNameDialog, tvMaterialCategoryDialog, tvUnitDialog, tvQuantityNoteDialog;
    AdapterMaterialIssueMultiple adapterMaterialIndent;
    private Activity context;

    private int position = 0;
    private String errorType = "";
    /**
     * locationId stays "0" until setLocationDetails finds one to six inside-site locations.
     */
    private String locationId = "0", date = "", materialCategory = "", materialName = "", unit = "", quantity = "", consumptionPlace = "",
            consumptionProjectName = "", comment = "", verifyComment = "";
    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> materialDetailsList = new ArrayList<>();
    private ProgressDialog progressDialog;

    /**
     * Runs only when consumptionPlace equals "Insite" with case ignored; any other value shows the
     * outside row with consumptionProjectName. It needs pojoMaterialIssues to be loaded and
     * position to be a valid index into its issues.
     */
    private void setLocationDetails() {
        if (consumptionPlace.equalsIgnoreCase("Insite")) {
            lllocationwithinsite.setVisibility(View.VISIBLE);
            llLocationOutside.setVisibility(View.GONE);
            List<PojoDCRList.LocationDetails> locationDetails = pojoMaterialIssues.getMaterialIssues().get(position).getLocation();
            // Rows past the list size are not hidden here, so they keep whatever visibility they
            // already had. An empty list or one with more than six entries returns without showing
            // any row and leaves locationId unchanged.
            switch (locationDetails.size()) {
                case 1:
                    llLocationOne.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    // In every case locationId ends up as the id of the last location in the list,
                    // not the first.
                    locationId = locationDetails.get(0).getLocationDetailsId();
                    break;
                case 2:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    tvLocationTwo.setText(locationDetails.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationDetails.get(1).getLocationName());
                    locationId = locationDetails.get(1).getLocationDetailsId();
                    break;
                case 3:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    tvLocationTwo.setText(locationDetails.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationDetails.get(1).getLocationName());
                    tvLocationThree.setText(locationDetails.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationDetails.get(2).getLocationName());
                    locationId = locationDetails.get(2).getLocationDetailsId();
                    break;
                case 4:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    tvLocationTwo.setText(locationDetails.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationDetails.get(1).getLocationName());
                    tvLocationThree.setText(locationDetails.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationDetails.get(2).getLocationName());
                    tvLocationFour.setText(locationDetails.get(3).getLocationPlaceName());
                    tvLocationFourLabel.setText("4. " + locationDetails.get(3).getLocationName());
                    locationId = locationDetails.get(3).getLocationDetailsId();
                    break;
                case 5:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    tvLocationTwo.setText(locationDetails.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationDetails.get(1).getLocationName());
                    tvLocationThree.setText(locationDetails.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationDetails.get(2).getLocationName());
                    tvLocationFour.setText(locationDetails.get(3).getLocationPlaceName());
                    tvLocationFourLabel.setText("4. " + locationDetails.get(3).getLocationName());
                    tvLocationFive.setText(locationDetails.get(4).getLocationPlaceName());
                    tvLocationFiveLabel.setText("5. " + locationDetails.get(4).getLocationName());
                    locationId = locationDetails.get(4).getLocationDetailsId();
                    break;
                case 6:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    llLocationSix.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    tvLocationTwo.setText(locationDetails.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationDetails.get(1).getLocationName());
                    tvLocationThree.setText(locationDetails.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationDetails.get(2).getLocationName());
                    tvLocationFour.setText(locationDetails.get(3).getLocationPlaceName());
                    tvLocationFourLabel.setText("4. " + locationDetails.get(3).getLocationName());
                    tvLocationFive.setText(locationDetails.get(4).getLocationPlaceName());
                    tvLocationFiveLabel.setText("5. " + locationDetails.get(4).getLocationName());
                    tvLocationSix.setText(locationDetails.get(5).getLocationPlaceName());
                    tvLocationSixLabel.setText("6. " + locationDetails.get(5).getLocationName());
                    locationId = locationDetails.get(5).getLocationDetailsId();
                    break;
                default:
                    return;
            }
        } else {
            lllocationwithinsite.setVisibility(View.GONE);
            llLocationOutside.setVisibility(View.VISIBLE);
            tvLocationOutside.setText(consumptionProjectName);
        }
    }

    private void showDatePicker() {
        // This changes the process-wide default locale, not just this picker's, to the first
        // locale of the resource configuration.
        Locale.setDefault(getCurrentLocale());
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year1, month1, day1) -> onDateChosen(datePicker, year1, month1, day1),
                    year, month, day);
            // The month is not zero-padded, so the string can be "01/3/yyyy" while being read with
            // the "dd/MM/yyyy" pattern.
            String date = "01/" + month + "/" + year;
            // Up to the 20th, the previous month can still be chosen
            if (day <= 20) {
                if (month > 1) {
                    date = "01/" + (month - 1) + "/";
                } else {
                    date = "01/12/";
                    year = year - 1;
                }
                date = date + "" + year;
            }
            long dateInMillis = Util.dateToMilliseconds(date, "dd/MM/yyyy");
            datePickerDialog.getDatePicker().setMinDate(dateInMillis);
            // The maximum is the current moment, so future dates cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }


    /**
     * The checks avoid a crash when the dialog has not been created and avoid showing it twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null)
            if (!progressDialog.isShowing())
                progressDialog.show();
    }

    /**
     * A new adapter is built on every call. It receives aciOption's current visibility, so that
     * view's state must be set before this runs.
     */
    private void showRecyclerView() {
        if (materialDetailsList != null && materialDetailsList.size() > 0) {
            rvMaterial.setVisibility(View.VISIBLE);
            adapterMaterialIndent = new AdapterMaterialIssueMultiple(context, materialDetailsList, true, aciOption.getVisibility());
            rvMaterial.setAdapter(adapterMaterialIndent);
        } else {
            rvMaterial.setVisibility(View.GONE);
        }
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    private void onMaterialCategoryClick(View view) {
        String type = "materialCategory";
        openList(type);
    }

    /**
     * Copies the trimmed dialog fields into the member fields as a side effect, even when
     * validation fails. Any empty field sets errorType to "normal". A quantity larger than the
     * available amount sets it to "quantity".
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
            // The fifth word of the quantity note holds the available quantity
        } else if (Double.valueOf(TextUtils.isEmpty(quantity) ? "0" : quantity) > Double.valueOf(TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim()) ? "0" :
                tvQuantityNoteDialog.getText().toString().trim().split(" ")[4])) {
            // An empty note counts as 0 available, so any positive quantity fails here.
            errorType = "quantity";
            return false;
        } else {
            return true;
        }
    }

    private void onMaterialNameClick(View view) {
        openList("materialName");
    }

    private void onUnitClick(View view) {
        openList("unitMeasurement");
    }

    /**
     * The original comment is shown read-only, and only the verify comment can be edited before
     * saveVerifyComment gets it.
     */
    public void addViewComment() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_add_view_comment);

        EditText edtComment = dialog.findViewById(R.id.edt_comment);
        EditTextSFProRegular edtVerifyComment = dialog.findViewById(R.id.edt_verify_comment);
        TextViewSFProRegular tvAdd = dialog.findViewById(R.id.tv_add);
        TextViewSFProRegular tvCancel = dialog.findViewById(R.id.tv_cancel);

        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        edtComment.setText(comment);
        edtVerifyComment.setText(verifyComment);
        // Uses the trimmed length, which is never longer than the text, so the index stays in
        // range. With trailing spaces the cursor lands before them.
        edtVerifyComment.setSelection(edtVerifyComment.getText().toString().trim().length());

        edtComment.setEnabled(false);
        edtComment.setClickable(false);

        tvAdd.setOnClickListener(view -> saveVerifyComment(edtVerifyComment, dialog, view));

        tvCancel.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Reuses the retry-call layout. The description is hidden and the buttons are relabelled Yes
     * and No. Only Yes goes on to the delete.
     */
    public void dialogDeleteConfirmation() {
        Dialog alertDialog = new Dialog(context, R.style.DialogTheme);
        View viewRetryNetworkCall = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextViewSFProRegular tvYes = viewRetryNetworkCall.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = viewRetryNetworkCall.findViewById(R.id.tv_no);
        TextViewSFProRegular tvAlert = viewRetryNetworkCall.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = viewRetryNetworkCall.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);

        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));


        tvYes.setOnClickListener(view -> dismissDialogAndDeleteMaterialIssue(alertDialog, view));

        tvNo.setOnClickListener(view -> {

            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        // The content view is attached after the listeners are wired and before show, so the
        // dialog displays the prepared view.
        alertDialog.setContentView(viewRetryNetworkCall);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * From API 24 (N) the configuration holds a locale list and its first entry is used. Older
     * versions only have the single locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) {
        // 102 is the camera request and 103 the gallery request. Any result other than RESULT_OK
        // is ignored for both.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                manipulateCameraCapture();
            }
        } else if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                if (imageReturnedIntent != null) {
                    Uri selectedImage = imageReturnedIntent.getData();
                    manipulateGalleryImage(selectedImage);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            }
        }
    }
}
