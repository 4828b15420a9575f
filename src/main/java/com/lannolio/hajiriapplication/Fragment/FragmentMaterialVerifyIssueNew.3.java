package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.Adapter.AdapterProjectList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.MaterialIssueMaterialAgency;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.List;

    /**
     * Screen state for verifying a material issue: the chosen consumption project, agency, date,
     * verify comment and a cropped material photo.
     */
    public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner,
        AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner, AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner, AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {


    private Activity context;

    //Image Upload dialog
    private Dialog dialogSelectImageFrom;

    private Dialog dialogGeneral;

    private ProgressDialog progressDialog;


    /**
     * Holds the name of the last PNG saved from the crop dialog.
     */
    private String mImageFileName = "";

    private RelativeLayout rlMain;

    //Image Dialog
    private ImageView ivMaterialImageDialog;
    private AppCompatImageView aciAddMaterialImageDialog;
    private AppCompatImageView aciDeleteMaterialImageDialog;

    //Adapter
    private AdapterMaterialIssueAgencyList adapterMaterialIssueAgencyList;

    //For Cunsomption Project
    private String consumptionProjectId = "";

    private String consumptionProjectName = "";
    private TextViewSFProSemiBold tvLocationOutside;
    private TextViewSFProSemiBold tv_Agency_name;

    //Verify Comment
    private String verifyComment = "";

    //Agency Id
    private String agency_id = "";

    private TextViewSFProSemiBold tvDateDialog;


    private void onPhotoGalleryClicked(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Assumes the source chooser dialog was already created; unlike applyCroppedImage, there is no
     * null check here.
     */
    private void dismissImageDialog(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    private void onCameraClicked(View view) {
        manipulateCameraClick();
    }


    /**
     * selectPosition must be a valid index. If it is not, the loop clears every selection and the
     * get below throws. Afterwards exactly one project is selected.
     */
    private void selectProject(List projects, int selectPosition, AdapterProjectList adapterProjectList) {
        List<PojoListProject.Project> projectList = projects;
        for (int i = 0; i < projectList.size(); i++) {
            if (i == selectPosition) {
                consumptionProjectId = projectList.get(i).getProjectId();
                consumptionProjectName = projectList.get(i).getProjectName();
                projectList.get(i).setSelected(true);
            } else {
                projectList.get(i).setSelected(false);
            }
        }
        dialogGeneral.dismiss();
        adapterProjectList.notifyDataSetChanged();
        tvLocationOutside.setText(projectList.get(selectPosition).getProjectName());
    }

    /**
     * Only the agency id is kept; the name is just shown on screen.
     */
    private void selectAgency(List agencies, int selectPosition, AdapterMaterialIssueAgencyList adapterAgencyList) {
        List<MaterialIssueMaterialAgency.AgencyDetail> agencyDetailList = agencies;
        for (int i = 0; i < agencyDetailList.size(); i++) {
            if (i == selectPosition) {
                agency_id = agencyDetailList.get(i).getAgencyId();
                agencyDetailList.get(i).setSelected(true);
            } else {
                agencyDetailList.get(i).setSelected(false);
            }
        }
        dialogGeneral.dismiss();
        adapterMaterialIssueAgencyList.notifyDataSetChanged();
        tv_Agency_name.setText(agencyDetailList.get(selectPosition).getAgencyName());
    }

    private void onProjectDialogClicked(View view) {
        openGeneralDialog("L_Seven");
    }

    private void onDateChosen(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months are zero-based, hence the +1. Values are not zero-padded, so day 5,
        // month 2, year 2024 gives "5/3/2024".
        String currentDate = String.valueOf(day) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year);
        tvDateDialog.setText(currentDate);
    }

    private void saveVerifyComment(EditTextSFProRegular etMaterialmeasurement, Dialog dialog, View view) {
        // Whitespace-only input counts as empty. The dialog then stays open and an error is shown.
        if (!TextUtils.isEmpty(etMaterialmeasurement.getText().toString().trim())) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            verifyComment = etMaterialmeasurement.getText().toString().trim();
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_add_comment), "error", context, 3000);
        }
    }


    // Decodes at half resolution, applies the EXIF rotation, optionally scales down, then opens the crop dialog
    private void calculateSize(BitmapFactory.Options bmOptions, String path, Matrix matrix, Cursor cursor, boolean shouldScale) {
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // Decodes at half width and half height. A 4000x3000 photo becomes 2000x1500, which at 2
        // bytes per pixel is about 6 MB.
        bmOptions.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
        // An undecodable file yields null, and then nothing happens and no message is shown.
        if (bitmap != null) {
            // postRotate changes the caller's matrix, so a reused matrix would stack rotations.
            matrix.postRotate(ImageUtils.bitmapExifOrientation(path));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (shouldScale) {
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // getActivity() is null once the fragment is detached. The crop dialog is skipped then
            // because it needs a live window.
            if (getActivity() != null) {
                cropImage(bitmap);
            }
        }
    }

    private void cropImage(Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);

        CropImageView cropImageView = dialog.findViewById(R.id.iv_crop);
        TextView tvUploadCrop = dialog.findViewById(R.id.tv_upload);
        TextView tvRotateCrop = dialog.findViewById(R.id.tv_rotate);

        TextViewSFProRegular tvCropImage = dialog.findViewById(R.id.tv_crop_image);

        cropImageView.setImageBitmap(bitmap);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setCropEnabled(true);
        tvUploadCrop.setOnClickListener(v -> {
            applyCroppedImage(cropImageView, dialog, v);
        });
        // Each tap adds another quarter turn before cropping.
        tvRotateCrop.setOnClickListener(view -> cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));
        // Cancelling by back or an outside touch saves nothing and leaves mImageFileName
        // unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void applyCroppedImage(CropImageView cropImageView, Dialog dialog, View view) {
        if (dialogSelectImageFrom != null) {
            if (dialogSelectImageFrom.isShowing()) {
                dialogSelectImageFrom.dismiss();
            }
        }
        // Every branch below must close this progress dialog: the Glide listener on both outcomes,
        // or the explicit dismiss calls.
        progressDialog.show();
        Bitmap croppedBitmap = cropImageView.getCroppedBitmap();
        // The name comes from the current time in milliseconds, e.g. "1700000000000.png".
        String fileName = System.currentTimeMillis() + ".png";
        if (ImageUtils.saveToInternalSorage(croppedBitmap, fileName, ".png")) {
            // The file name is only recorded while the image dialog's add button exists. The
            // delete button is assumed to exist alongside it.
            if (aciAddMaterialImageDialog != null) {
                mImageFileName = fileName;
                aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
                aciDeleteMaterialImageDialog.setVisibility(View.VISIBLE);
            }
            if (ivMaterialImageDialog != null) {
                Glide.with(context).load(croppedBitmap)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .listener(new RequestListener<Drawable>() {
                            // Returning false lets Glide still put the image, or the error
                            // placeholder, into the view.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progressDialog.dismiss();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressDialog.dismiss();
                                return false;
                            }
                        }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivMaterialImageDialog);
            } else {
                progressDialog.dismiss();
            }
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        // The crop dialog closes whether or not the save succeeded.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Can be called when the progress dialog was never created or is already closed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
