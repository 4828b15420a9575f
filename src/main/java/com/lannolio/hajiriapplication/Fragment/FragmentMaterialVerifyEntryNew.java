/*
 * Shows one material entry picked from a list passed in as JSON, and lets the user edit it, verify
 * it, update it or delete it. onViewCreated runs findViews only when the isToView argument is
 * true. findViews parses the arguments into pojoMaterialEntriesAPI, picks the entry at position,
 * sets which buttons are visible, and calls setData to fill the screen and fetch the category
 * list. Edits made in the general-details and material-row dialogs change that pojo in place.
 * Camera or gallery images pass through a crop dialog, and isFrom decides whether the result goes
 * to the challan or to a material row. The Verify button then sends either an approve or an update
 * multipart request built from the pojo. Delete sends its own request. All three share one
 * callback, and the type field tells popBack and retry which action ran last.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterVerifyMaterialDetails;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, the row-option listener for the details adapter, the
 * retry listener for MyApplication, and the item listener for three picker adapters. Two of those
 * interfaces both declare onMaterialCategoryClickListner, so the class has two overloads told
 * apart by their parameter lists: one for categories and one for unit measurements.
 */
public class FragmentMaterialVerifyEntryNew extends Fragment implements View.OnClickListener, AdapterVerifyMaterialDetails.OnOptionClickListner, MyApplication.OnRetryClickListner, AdapterAddMaterialEntryListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialEntryListMaterialName.OnMaterialNameClickListner, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner {

    /**
     * Root view inflated in onCreateView. findViews looks up every screen view from it, so
     * findViews can only run after inflation.
     */
    private View parentView;
    private ProgressDialog progressDialog;
    private ListPopupWindow popupWindowAdapter;
    private RelativeLayout rlMain;
    private RecyclerView rvMaterialDetails;
    private TextViewSFProRegular tvChallanNumberLabel, tvSupplierNameLabel, tvVerify, tvDelete, tvNoRecords;
    private NestedScrollView nestedScrollView;
    private ListPopupWindow popupWindow;
    private TextViewSFProSemiBold tvChallanNumber, tvChallanDate, tvSupplierName, tvTitleMaterialDetails, tvMaterialCount, tvSupplierNameDialog;
    private AppCompatImageView aciViewImage, aciOption;
    private AdapterVerifyMaterialDetails adapterVerifyMaterialDetails;
    private LinearLayout llBottomBar, llAddViewComment;
    private MyApplication mApp;
    /**
     * The hosting Activity, set in onCreateView only when getActivity is non-null. Every dialog,
     * resource lookup, Glide load and connectivity check in this class goes through it.
     */
    private Activity context;
    private View viewBottom;
    private EditTextSFProRegular edtComment, edtApproveComment;
    private TextViewSFProSemiBold tvComment;
    private EditTextSFProSemiBold edtQuantityDialogUpdate, edtRateDialogUpdate, edtAmountDialogUpdate;
    private TextViewSFProSemiBold tvMaterialCategoryDialogUpdate, tvMaterialNameDialogUpdate, tvUnitDialogUpdate;
    private ImageView ivMaterialImageDialogUpdate;
    /**
     * Both dialogs are built again each time they open. The fields keep the latest instance so
     * that list pickers, crop results and the cancel and discard handlers can reach their views
     * and dismiss them.
     */
    private Dialog dialogMaterialDetailsUpdate, dialogGeneralDetails;
    private ImageView ivChallanImageDialog;
    private LinearLayout llApproveComment;
    private AppCompatImageView aciAddChallanImageDialog, aciDeleteMaterialImageDialogUpdate, aciDeleteChallanImageDialog, aciAddMaterialImageDialogUpdate;
    /**
     * MediaStore URI that openCamera asks the camera app to write into. Every capture uses it, for
     * a challan or for a material. It is saved in onSaveInstanceState and restored in onCreate so
     * it survives the fragment being recreated while the camera is open.
     */
    private Uri mFileUriChallan;
    /**
     * Index of the shown entry in pojoMaterialEntriesAPI.getMaterialEntries(). Many methods take a
     * parameter also called position for a detail row, and they reach this field as this.position
     * or FragmentMaterialVerifyEntryNew.this.position.
     */
    private int position = 0;

    //permissions
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * storagePermission and galleryPermission hold the same single permission but are requested
     * with different request codes, so a permission result can tell a camera flow from a gallery
     * flow.
     */
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Dialog dialogSelectImageFrom;
    private Dialog dialogOpenList;
    /**
     * Last category list returned for the entry's supplier. openList reads it for both the
     * category picker and the material-name picker. It stays null until the first call returns,
     * and it is stored even when the server reports a failure status.
     */
    private PojoListCategoryEntry pojoListCategoryEntry;
    /**
     * Unit list fetched for selectedMaterialNameId. It is replaced on each fetch, and the unit
     * picker in openList reads whatever the last response held.
     */
    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;
    private AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory;
    AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;
    private AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName;
    /**
     * Ids start as "0". updateDialogMaterialDetails seeds the category and material ids from the
     * row being edited, and the picker callbacks overwrite them. The material id is also sent with
     * the unit-measurement request.
     */
    private String selectedMaterialNameId = "0", selectedMaterialCategoryId = "0", selectedMeasurementId = "0";
    /**
     * Multipart field maps rebuilt at the start of each approve or update request. Each key's
     * index is taken from the map size before the put, so indices run 0, 1, 2 in row order.
     * LinkedHashMap keeps that insertion order in the request.
     */
    private LinkedHashMap<String, RequestBody> hashMapMaterialId, hashMapRate, hashMapQuantity, hashMapIsExistingMaterial, hashMapDeleteMaterialImage;
    /**
     * mImageFileNameMaterial holds the file name of an image cropped in the open material dialog,
     * and is empty when none was cropped. isFrom is set to "challan" or "material" before the
     * image chooser opens, and applyCroppedImage branches on it.
     */
    private String mImageFileNameMaterial = "", isFrom = "";
    /**
     * Text stored by saveComment from the add-comment dialog. addViewCommentDialog pre-fills its
     * field with it.
     */
    private String comment = "";
    /**
     * Image parts for material rows, in the same row order as the maps. A row that has an image
     * but whose image is a URL adds null here.
     */
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();
    /**
     * Set to "verify", "update" or "delete" just before the matching request is queued. popBack
     * reads it to decide whether to leave the screen, and onRetryClickListner reads it to decide
     * which button to click again.
     */
    private String type = "";
    /**
     * Becomes "1" when the challan image is removed in the general-details dialog and is never set
     * back to "0" afterwards. Only the update request sends it.
     */
    private String deleteChallanImage = "0";
    /**
     * Parsed entry list from the arguments. Dialogs and requests read and change the entry at
     * position directly, so edits live here until they are sent.
     */
    private PojoMaterialEntriesAPI pojoMaterialEntriesAPI;
    /**
     * Shared result handler for approve, update and delete. Status 1 counts as success. Any other
     * status shows the server message, or a generic error when the message is empty.
     */
    private Callback<PojoSuccess> mCallbackApproveDeleteMaterialEntry = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {

                    // popBack runs before the snackbar so the refresh broadcast goes out even if
                    // the screen is then popped.
                    popBack();
                    Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : "Success"), "success", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, (pojoSuccess != null && !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                }

            } else {
                // An HTTP error other than unauthorized is retried under the
                // "approveMaterialEntry" key whichever action failed. onRetryClickListner uses the
                // type field to replay delete or verify/update. A 401 forces a logout instead of a
                // retry.
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("approveMaterialEntry");
                    } else {
                        if (response.code() == 401) mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // Transport failures, such as no connection or a timeout, end up here. The progress
            // dialog is closed before the retry prompt appears.
            Logger.printLog("OkHttp", "approveMaterialEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("approveMaterialEntry");
        }
    };

    /**
     * The popup menu has a single "Edit" item, so only index 0 leads anywhere, and it opens the
     * general-details dialog.
     */
    private void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {

        dismissPopupWindow();
        switch (position) {
            case 0:
                editGeneralDetails();
                break;
        }
    }

    /**
     * Item taps in the adapter popup only close the popup.
     */
    private void onPopupAdapterItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopupWindowForAdapter();
    }

    /**
     * position is the detail row index, and this.position is the entry. Tapping the image opens a
     * preview only when the row has an image name or URL.
     */
    private void onMaterialImageClick(int position, View view) {
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage())) {
            openImageDialog(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage(), null);
        }
    }

    /**
     * Each picker opener passes a fixed key to openList. openList uses the key to choose the list,
     * the title and the search filter target.
     */
    private void openMaterialCategoryList(int position, View view) {
        openList("materialCategory", position);
    }

    private void openMaterialNameList(int position, View view) {
        openList("materialName", position);
    }

    private void openUnitMeasurementList(int position, View view) {
        openList("unitMeasurement", position);
    }

    /**
     * Marks the next cropped image for the material dialog, so applyCroppedImage updates that
     * dialog's image view and mImageFileNameMaterial rather than the challan.
     */
    private void onMaterialImageAddClick(View view) {
        isFrom = "material";
        newImageOption();
    }

    private void dismissMaterialDetailsDialog(View view) {
        if (dialogMaterialDetailsUpdate.isShowing())
            dialogMaterialDetailsUpdate.dismiss();
    }

    /**
     * A blank or whitespace-only comment leaves the dialog open and shows an error. Otherwise the
     * trimmed text is stored and the main label switches to the edit-comment wording.
     */
    private void saveComment(EditTextSFProRegular editText, Dialog dialog, View view) {

        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            if (dialog.isShowing()) dialog.dismiss();
            comment = editText.getText().toString().trim();
            tvComment.setText(context.getResources().getString(R.string.text_edit_comment));

        }
        else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_add_comment), "error", context, 3000);
    }

    /**
     * Passing true locks the comment field and hides the add button and its divider, giving a
     * view-only dialog. Passing false makes it editable. onClick passes false. The dialog is built
     * anew on every call.
     */
    private void addViewCommentDialog(boolean isEditable) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_add_comment);

        //Initialize the view's
        LinearLayout llMain = dialog.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvTitle = dialog.findViewById(R.id.tv_title);
        View view = dialog.findViewById(R.id.view);
        View viewB = dialog.findViewById(R.id.view_bottom);
        // This local shadows the edtComment field, so everything in this method works on the
        // dialog's field and not on the main-screen comment box.
        EditTextSFProRegular edtComment = dialog.findViewById(R.id.edt_comment);
        LinearLayout llFooter = dialog.findViewById(R.id.ll_footer);
        TextView btnAdd = dialog.findViewById(R.id.tv_add);
        TextView btnCancel = dialog.findViewById(R.id.tv_cancel);

        btnAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        btnCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        btnCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        edtComment.setText(this.comment);
        // Puts the cursor after the pre-filled text. comment is stored trimmed, so the trimmed
        // length matches the text length.
        edtComment.setSelection(edtComment.getText().toString().trim().length());
        if (isEditable) {
            edtComment.setEnabled(false);
            edtComment.setClickable(false);
            viewB.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
        } else {
            edtComment.setEnabled(true);
            edtComment.setClickable(true);
            viewB.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.VISIBLE);
        }

        btnAdd.setOnClickListener(view1 -> saveComment(edtComment, dialog, view1));

        btnCancel.setOnClickListener(view1 -> {
            if (dialog.isShowing()) dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Decodes the file with inSampleSize 2, which halves each side, for example 4000x3000 to
     * 2000x1500, and uses RGB_565 at two bytes per pixel to cut memory. It then rotates the bitmap
     * upright, optionally scales it down, and opens the crop dialog. A file that fails to decode
     * ends the flow with no message.
     */
    private void calculateSize(BitmapFactory.Options options, String picturePath, Matrix matrix, Cursor cursor, boolean isResize) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);

        if (bitmap != null) {

            // Reads the rotation from the file's EXIF data so photos taken sideways appear upright
            // in the crop dialog.
            matrix.postRotate(ImageUtils.bitmapExifOrientation(picturePath));

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Scales down to ConstantCodes.IMAGE_MAXIMUM_SIZE only when the caller asks for it.
            // The camera path decides this from the file size check.
            if (isResize)
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);

            // Skips the crop dialog if the fragment is no longer attached by the time decoding
            // finishes.
            if (getActivity() != null) {
                cropImage(bitmap);
            }
        }
    }

    /**
     * Full-screen crop dialog with a free aspect ratio and handles and guides always visible. Each
     * rotate tap turns the image another 90 degrees. Done hands the view to applyCroppedImage,
     * which takes the cropped region.
     */
    private void cropImage(Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);
        CropImageView imageView = dialog.findViewById(R.id.iv_crop);
        TextView tvDone = dialog.findViewById(R.id.tv_upload);
        TextView tvRotate = dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialog.findViewById(R.id.tv_crop_image);

        imageView.setImageBitmap(bitmap);
        imageView.setCropMode(CropImageView.CropMode.FREE);
        imageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        imageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        imageView.setCropEnabled(true);
        tvDone.setOnClickListener(v -> {
            applyCroppedImage(imageView, dialog, v);
        });

        tvRotate.setOnClickListener(v -> {
            imageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Saves the cropped bitmap as a PNG in internal storage and then shows it in whichever dialog
     * isFrom points to. The progress dialog is closed by Glide's listener on load success or
     * failure. If there is no target view, or the save fails, it is closed directly.
     */
    private void applyCroppedImage(CropImageView imageView, Dialog dialog, View v) {
        progressDialog.show();

        // Closes the camera/gallery chooser, which stays open behind the camera app and the crop
        // dialog until this point.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();

        Bitmap bitmap = imageView.getCroppedBitmap();
        // The file name is the current time in milliseconds plus ".png". Only this name is stored
        // in the pojo, and it is resolved later against ConstantCodes.INTERNAL_FILE_PATH.
        String image = String.valueOf(System.currentTimeMillis()) + ".png";
        if (ImageUtils.saveToInternalSorage(bitmap, image, ".png")) {

            // A challan image is written into the entry at once. A material image is only held in
            // mImageFileNameMaterial until the row dialog's update button copies it into the row.
            if (isFrom.equalsIgnoreCase("challan")) {
                if (aciAddChallanImageDialog != null) {

                    pojoMaterialEntriesAPI.getMaterialEntries().get(position).setChallanImage(image);
                    aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
                    aciDeleteChallanImageDialog.setVisibility(View.VISIBLE);
                }

                // The preview loads the in-memory bitmap, so it does not wait for the saved file
                // to be read back.
                if (ivChallanImageDialog == null)
                    progressDialog.dismiss();
                else
                    Glide.with(context)
                            .load(bitmap)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide
                                    .with(context)
                                    .load(R.drawable.loader))
                            .listener(new RequestListener<Drawable>() {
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
                            })
                            .error(R.drawable.material_placeholder)
                            .centerCrop()
                            .circleCrop()
                            .into(ivChallanImageDialog);
            } else {
                // The add icon switches to the edit icon and the delete icon appears, the same as
                // when the dialog opens on a row that already has an image.
                if (aciAddMaterialImageDialogUpdate != null) {
                    aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_edit);
                    aciDeleteMaterialImageDialogUpdate.setVisibility(View.VISIBLE);
                }

                if (ivMaterialImageDialogUpdate == null)
                    progressDialog.dismiss();
                else {
                    // Set only when the material image view exists. Otherwise the saved file is
                    // never linked to any row.
                    mImageFileNameMaterial = image;

                    Glide.with(context)
                            .load(bitmap)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide
                                    .with(context)
                                    .load(R.drawable.loader))
                            .listener(new RequestListener<Drawable>() {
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
                            })
                            .error(R.drawable.material_placeholder)
                            .centerCrop()
                            .circleCrop()
                            .into(ivMaterialImageDialogUpdate);
                }

            }
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        // The crop dialog closes whether the save succeeded or not.
        if (dialog.isShowing()) dialog.dismiss();
    }

    /**
     * These dismiss helpers check for null and for showing state, so they can be called before the
     * popup or progress dialog exists.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    private void dismissPopupWindowForAdapter() {
        if (popupWindowAdapter != null && popupWindowAdapter.isShowing())
            popupWindowAdapter.dismiss();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds the challan edit dialog from the current entry. The fields it assigns let
     * applyCroppedImage and removeChallanImage update this dialog's image and icons. Closing it
     * only by its buttons makes sure changes go through validation or the discard prompt.
     */
    private void editGeneralDetails() {
        dialogGeneralDetails = new Dialog(context, R.style.DialogTheme);
        dialogGeneralDetails.setContentView(R.layout.dialog_add_general_details_for_verify);
        final EditTextSFProSemiBold edtChallanNumber = dialogGeneralDetails.findViewById(R.id.edt_challan_number);
        final TextViewSFProSemiBold tvChallanDate = dialogGeneralDetails.findViewById(R.id.tv_challan_date);
        tvSupplierNameDialog = dialogGeneralDetails.findViewById(R.id.tv_supplier_name);
        aciAddChallanImageDialog = dialogGeneralDetails.findViewById(R.id.aci_add_challan_image);
        aciDeleteChallanImageDialog = dialogGeneralDetails.findViewById(R.id.aci_delete_challan_image);
        ivChallanImageDialog = dialogGeneralDetails.findViewById(R.id.iv_challan_image);
        TextView btnAdd = dialogGeneralDetails.findViewById(R.id.tv_add);
        TextView btnCancel = dialogGeneralDetails.findViewById(R.id.tv_cancel);

        btnAdd.setText(context.getResources().getString(R.string.text_update));
        btnAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        btnCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        btnCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        edtChallanNumber.setText(!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber()) ? pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber() : "");
        tvChallanDate.setText(!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getEntryDate()) ? pojoMaterialEntriesAPI.getMaterialEntries().get(position).getEntryDate() : "");
        tvSupplierNameDialog.setText(!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierName()) ? pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierName() : "");

        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage())) {
            RequestBuilder<Drawable> rD;
            // A value without "http" is treated as a file name saved locally by the crop flow. A
            // value with it is loaded as a remote URL.
            if (!pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage().contains("http")) {
                File dir = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage());
                rD = Glide.with(context)
                        .load(Uri.fromFile(dir));
            } else {
                rD = Glide.with(context)
                        .load(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage());
            }

            rD
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide
                            .with(context)
                            .load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivChallanImageDialog);

            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteChallanImageDialog.setVisibility(View.VISIBLE);
        } else {
            // With no challan image, a placeholder is shown, the add icon is used and the delete
            // icon is hidden.
            Glide.with(context)
                    .load(R.drawable.material_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivChallanImageDialog);
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteChallanImageDialog.setVisibility(View.GONE);
        }

        // Removing the image changes the entry straight away, even if the dialog is later
        // discarded.
        aciDeleteChallanImageDialog.setOnClickListener(v -> removeChallanImage(v));

        ivChallanImageDialog.setOnClickListener(v -> openChallanImage(v));

        aciAddChallanImageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the next cropped image as the challan image before the chooser opens.
                isFrom = "challan";
                newImageOption();
            }
        });

        tvChallanDate.setOnClickListener(v -> onChallanDateClick(tvChallanDate, v));

        // Back and outside taps are ignored, so the dialog closes only through update or through
        // cancel and its discard check.
        dialogGeneralDetails.setCanceledOnTouchOutside(false);
        dialogGeneralDetails.setCancelable(false);

        if (!dialogGeneralDetails.isShowing()) dialogGeneralDetails.show();

        // The listener's fields carry the values read in validate over to onClick, so the text is
        // read only once per tap.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            private String challanNumber = "";
            private String challanDate = "";

            // Needs both a challan number and a date. The supplier name is shown in the dialog but
            // is not checked or saved here.
            private boolean validate() {
                challanNumber = edtChallanNumber.getText().toString().trim();
                challanDate = tvChallanDate.getText().toString().trim();

                if (TextUtils.isEmpty(challanNumber)) {
                    return false;
                }
                return !TextUtils.isEmpty(challanDate);
            }

            @Override
            public void onClick(View v) {

                // On success the number and date are written into the entry and the main labels.
                // Nothing is sent to the server until Verify/Update is tapped.
                if (validate()) {
                    if (dialogGeneralDetails.isShowing()) dialogGeneralDetails.dismiss();
                    pojoMaterialEntriesAPI.getMaterialEntries().get(position).setChallanNumber(challanNumber);
                    pojoMaterialEntriesAPI.getMaterialEntries().get(position).setEntryDate(challanDate);

                    // The view-image icon is shown or hidden again because the challan image may
                    // have been added or removed in this dialog.
                    if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage()))
                        aciViewImage.setVisibility(View.VISIBLE);
                    else
                        aciViewImage.setVisibility(View.GONE);

                    tvChallanNumber.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber());
                    // Qualified with the outer instance because the method's local tvChallanDate,
                    // the dialog's label, shadows the field.
                    FragmentMaterialVerifyEntryNew.this.tvChallanDate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getEntryDate());
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }
        });

        btnCancel.setOnClickListener(v -> onGeneralDetailsCloseClick(edtChallanNumber, tvChallanDate, v));

    }

    /**
     * Must run before anything else that touches views or the pojo. The arguments need a non-empty
     * "materialEntries" JSON with an entry at "position", because the code below reads that entry
     * without null or range checks.
     */
    private void findViews() {

        //Initialize the view's
        rlMain = parentView.findViewById(R.id.rl_main);
        nestedScrollView = parentView.findViewById(R.id.nested_scroll_view);
        tvChallanNumberLabel = parentView.findViewById(R.id.tv_challan_number_label);
        tvComment = parentView.findViewById(R.id.tv_comment);
        llAddViewComment = parentView.findViewById(R.id.ll_add_view_comment);
        llApproveComment = parentView.findViewById(R.id.ll_approve_comment);
        tvChallanNumber = parentView.findViewById(R.id.tv_challan_number);
        tvSupplierNameLabel = parentView.findViewById(R.id.tv_supplier_name_label);
        tvSupplierName = parentView.findViewById(R.id.tv_supplier_name);
        tvChallanDate = parentView.findViewById(R.id.tv_challan_date);
        aciOption = parentView.findViewById(R.id.aci_option);
        tvTitleMaterialDetails = parentView.findViewById(R.id.tv_title_material_details);
        tvMaterialCount = parentView.findViewById(R.id.tv_material_count);
        tvNoRecords = parentView.findViewById(R.id.tv_no_records);
        rvMaterialDetails = parentView.findViewById(R.id.rv_material_details);
        llBottomBar = parentView.findViewById(R.id.ll_bottom_bar);
        tvVerify = parentView.findViewById(R.id.tv_verify);
        tvDelete = parentView.findViewById(R.id.tv_delete);
        viewBottom = parentView.findViewById(R.id.view_bottom);
        aciViewImage = parentView.findViewById(R.id.aci_view_image);
        edtComment = parentView.findViewById(R.id.edt_comment);
        edtApproveComment = parentView.findViewById(R.id.edt_approve_comment);

        // Hidden until setData checks whether the entry has a challan image.
        aciViewImage.setVisibility(View.GONE);

        tvDelete.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvDelete.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        mApp = (MyApplication) context.getApplicationContext();
        // Not cancelable, so the user cannot dismiss it while a request or image load is running.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        rvMaterialDetails.setLayoutManager(new LinearLayoutManager(context));

        pojoMaterialEntriesAPI = new Gson().fromJson(getArguments().getString("materialEntries", ""), PojoMaterialEntriesAPI.class);
        position = getArguments().getInt("position", 0);

        // The action bar appears only for entries whose isByIssue is "0" and that the user can
        // edit or approve. Approvers get "Verify" and the approve-comment box. Editors without
        // approve rights get "Update" and no comment box. For example, canEdit true with
        // canApprove false shows Update only.
        if (pojoMaterialEntriesAPI.getMaterialEntries().get(position).getIsByIssue().equalsIgnoreCase("0") && (pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanEdit() || pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanApprove())) {
            llAddViewComment.setVisibility(View.GONE);
            llApproveComment.setVisibility(View.VISIBLE);
            llBottomBar.setVisibility(View.VISIBLE);

            if (pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanApprove()) {
                tvVerify.setText(context.getResources().getString(R.string.text_verify));
                tvVerify.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                llAddViewComment.setVisibility(View.GONE);
                llApproveComment.setVisibility(View.VISIBLE);
            } else {
                tvVerify.setText(context.getResources().getString(R.string.text_update));
                tvVerify.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                llAddViewComment.setVisibility(View.GONE);
                llApproveComment.setVisibility(View.GONE);
            }

        } else {
            // Entries that cannot be acted on lose the Verify button. setData then hides the bar
            // unless delete is allowed.
            llAddViewComment.setVisibility(View.GONE);
            llApproveComment.setVisibility(View.GONE);
            tvVerify.setVisibility(View.GONE);
        }


        // Runs after tvVerify's visibility is set, because setData reads that visibility to decide
        // whether the bottom bar stays visible.
        setData();

        // The anchor and the single-item adapter are attached only while an activity is present.
        popupWindow = new ListPopupWindow(context);
        if (getActivity() != null) {
            popupWindow.setAnchorView(aciOption);
            setPopupMenuAdapter();
        }
    }

    /**
     * The confirmation dialog closes before the delete request starts, so the progress dialog is
     * not covered.
     */
    private void onDeleteConfirmed(Dialog dialog, View view) {

        if (dialog.isShowing()) dialog.dismiss();
        networkCallDeleteMaterialEntry();

    }

    /**
     * Closes at once only when the challan number, date and supplier are all empty. The dialog is
     * pre-filled from the entry, so in most cases any value, such as a challan number "C-12",
     * brings up the discard prompt instead.
     */
    private void onGeneralDetailsCloseClick(EditTextSFProSemiBold edtChallanNumber, TextViewSFProSemiBold tvChallanDate, View view) {
        String challanNumber = edtChallanNumber.getText().toString().trim();
        String challanDate = tvChallanDate.getText().toString().trim();
        String supplierName = tvSupplierNameDialog.getText().toString().trim();

        if (TextUtils.isEmpty(challanNumber) && TextUtils.isEmpty(challanDate) && TextUtils.isEmpty(supplierName)) {
            if (dialogGeneralDetails.isShowing())
                dialogGeneralDetails.dismiss();

        } else {
            final Dialog dialogExit = new Dialog(context, R.style.DialogTheme);

            // Inflated with no parent, so the dialog's content view sets the layout;
            // setContentView is called below.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);
            TextView tvYes = dialogView.findViewById(R.id.tv_yes);
            TextView tvNo = dialogView.findViewById(R.id.tv_no);
            TextView tvAlert = dialogView.findViewById(R.id.tv_alert);
            tvAlert.setText(context.getResources().getString(R.string.text_discard_changes));

            tvYes.setOnClickListener(v -> discardGeneralDetailsChanges(dialogExit, v));
            tvNo.setOnClickListener(v -> {
                if (dialogExit.isShowing())
                    dialogExit.dismiss();
            });

            dialogExit.setCanceledOnTouchOutside(true);
            dialogExit.setCancelable(true);
            dialogExit.setContentView(dialogView);
            if (!dialogExit.isShowing()) dialogExit.show();
        }
    }

    /**
     * Marks the challan image for deletion on the next update and clears the entry's image name.
     * Approve and update then send no challan file. Loading "" falls through to the error
     * drawable, which is the placeholder.
     */
    private void removeChallanImage(View view) {

        deleteChallanImage = "1";

        pojoMaterialEntriesAPI.getMaterialEntries().get(position).setChallanImage("");
        aciDeleteChallanImageDialog.setVisibility(View.GONE);
        aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        Glide.with(context)
                .load("")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.material_placeholder)
                .into(ivChallanImageDialog);

    }

    /**
     * Turns the URI the camera wrote into a file path through the MediaStore DATA column, then
     * decodes and crops that file. A null URI does nothing, and a missing row or empty path shows
     * an error. The cursor is closed before decoding.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();

        Uri uri = mFileUriChallan;
        String picturePath;
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns._ID};
        int columnIndex;

        BitmapFactory.Options options = new BitmapFactory.Options();

        if (uri != null) {
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();

                if (picturePath != null && picturePath.length() > 0) {
                    // The calculateFileSize result is inverted before being passed as the resize
                    // flag, so scaling happens exactly when that check returns false.
                    boolean isResize = ImageUtils.calculateFileSize(picturePath);
                    calculateSize(options, picturePath, matrix, cursor, !isResize);
                    return;
                }
            }
            // Reached only on the error path. The cursor was not closed above because no path was
            // read.
            if (cursor != null && !cursor.isClosed()) cursor.close();

            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Asks for whichever of camera and storage is missing, with a request code specific to the
     * missing set. Requests are made only on Android 6.0 and later. The camera opens in this call
     * only when both permissions are already granted.
     */
    private void manipulateCameraClick() {
        int currentapiVersion = Build.VERSION.SDK_INT;

        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }

        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Loads the picked image at full size through MediaStore, with no sampling or EXIF rotation,
     * and goes straight to cropping. Any exception, such as an unreadable URI or running out of
     * memory, shows the unable-to-choose message.
     */
    private void manipulateGalleryImage(Uri mImageUri) {

        try {
            Bitmap sourceBitmap;

            sourceBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), mImageUri);

            cropImage(sourceBitmap);

        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Opens the gallery only if storage permission is already granted. Otherwise it requests it on
     * Android 6.0 and later.
     */
    private void manipulatePhotoGalleryClick() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * Opens a full-screen preview only when the entry has a challan image name or URL.
     */
    private void openChallanImage(View view) {

        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage()))
            openImageDialog(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage(), null);
    }

    /**
     * Sends every detail row plus the entry's header fields as one multipart approve request. For
     * two rows the material id keys are "materialDetails[0][material_id]" and
     * "materialDetails[1][material_id]", with matching quantity, rate and isExistingMaterial keys.
     */
    private void networkCallApproveMaterialEntry() {

        if (NetworkUtils.checkConnectivity(context)) {

            showProgressDialog();

            hashMapMaterialId = new LinkedHashMap<>();
            hashMapRate = new LinkedHashMap<>();
            hashMapQuantity = new LinkedHashMap<>();
            hashMapIsExistingMaterial = new LinkedHashMap<>();
            hashMapMaterialImage = new ArrayList<>();

            for (int i = 0; i < pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().size(); i++) {

                RequestBody materialId = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialId());
                // Quantity is stored as "amount unit", and only the amount is sent. "12 kg" sends
                // "12". " kg" splits into "" and "kg", so it sends "0". "12" with no space is sent
                // unchanged.
                RequestBody quantity = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().contains(" ") ?
                        (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().split(" ")[0])) ?
                                pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().split(" ")[0] : "0" : pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity());
                RequestBody rate = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getRate());
                // The server gets "true" or "false" as text, the inverse of the row's
                // isNewMaterial flag.
                RequestBody isExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).isNewMaterial()));

                hashMapMaterialId.put("materialDetails[" + hashMapMaterialId.size() + "]" + "[material_id]", materialId);
                hashMapQuantity.put("materialDetails[" + hashMapQuantity.size() + "]" + "[quantity]", quantity);
                hashMapRate.put("materialDetails[" + hashMapRate.size() + "]" + "[rate]", rate);
                hashMapIsExistingMaterial.put("materialDetails[" + hashMapIsExistingMaterial.size() + "]" + "[isExistingMaterial]", isExistingMaterial);

                MultipartBody.Part materialImage = null;

                // Image parts use the row index, so each image is sent under its own row. Only
                // rows with a non-empty image append to the image list, and a row whose image is a
                // remote URL appends null.
                if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage())) {
                    if (!pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage().contains("http")) {
                        File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage());
                        materialImage = MultipartBody.Part.createFormData("materialDetails[" + i + "]" + "[material_image]", pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage(), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                    hashMapMaterialImage.add(materialImage);
                }

            }

            // Company, user and project ids come from preferences and default to "0". The
            // logged-in user id is also sent as approveBy.
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody materialEntryId = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getId());
            RequestBody approveBy = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody supplierId = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierId());
            // Both comments come from the main-screen fields, not from the comment field set by
            // the add-comment dialog.
            RequestBody approveComment = RequestBody.create(MultipartBody.FORM, edtApproveComment.getText().toString().trim());
            // The date is read from the main label. The general-details dialog updates that label
            // together with the entry, so the two agree.
            RequestBody challanDate = RequestBody.create(MultipartBody.FORM, tvChallanDate.getText().toString().trim());
            RequestBody challanNumber = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber());
            RequestBody comment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            MultipartBody.Part challanImage = null;

            // Only a locally saved challan image is uploaded. A remote URL or an empty value sends
            // null for that part.
            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage()) && !pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage().contains("http")) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage());
                challanImage = MultipartBody.Part.createFormData("challan_image", pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage(), RequestBody.create(MediaType.parse("image/*"), file));
            }

            // Set before queuing so the shared callback's popBack and retry know this was a
            // verify.
            type = "verify";
            Call<PojoSuccess> call = mApp.getRetroFitInterface().approveMaterialEntry(companyId, userId, materialEntryId, approveComment, challanDate, challanNumber, projectId, supplierId, approveBy, hashMapMaterialId, hashMapQuantity, hashMapRate, hashMapIsExistingMaterial, hashMapMaterialImage, challanImage, comment);
            call.enqueue(mCallbackApproveDeleteMaterialEntry);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Deletes the entry by its id after the user confirms. The result goes through the shared
     * callback, which leaves the screen on success.
     */
    private void networkCallDeleteMaterialEntry() {

        if (NetworkUtils.checkConnectivity(context)) {

            showProgressDialog();

            type = "delete";
            Call<PojoSuccess> call = mApp.getRetroFitInterface().deleteMaterialEntry(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), pojoMaterialEntriesAPI.getMaterialEntries().get(position).getId());
            call.enqueue(mCallbackApproveDeleteMaterialEntry);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Does nothing, with no message, when the entry has no supplier id, so the category and name
     * pickers then open empty.
     */
    private void networkCallListCategory() {
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierId())) {
            if (NetworkUtils.checkConnectivity(context)) {
                MyLog.d("SupplierId :-" + pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierId());
                showProgressDialog();
                Call<PojoListCategoryEntry> call = mApp.getRetroFitInterface().listCategoryEntry(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierId());
                call.enqueue(mCallbackListCategoryEntry);
            } else
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Stores the response body whatever its status. Status 1 needs no further work because
     * openList reads the stored list when a picker opens. A null body is retried.
     */
    private Callback<PojoListCategoryEntry> mCallbackListCategoryEntry = new Callback<PojoListCategoryEntry>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryEntry> call, @NonNull Response<PojoListCategoryEntry> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListCategoryEntry = response.body();
                if (pojoListCategoryEntry != null) {
                    if (pojoListCategoryEntry.getStatus() == 1) {

                    } else {
                        Util.showSnackBar(rlMain, pojoListCategoryEntry != null && !TextUtils.isEmpty(pojoListCategoryEntry.getMessage()) ? pojoListCategoryEntry.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryEntry");
                }

            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listCategoryEntry");
                    } else {
                        if (response.code() == 401) mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryEntry> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listCategoryEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryEntry");
        }
    };

    /**
     * Fetches the units allowed for selectedMaterialNameId. It runs when the row dialog opens and
     * again after each material-name pick.
     */
    private void networkCallListUnitMeasurement() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            Call<PojoMaterialIndentUnitMeasurement> call = mApp.getRetroFitInterface().networkCallListUnitMeasurement(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), selectedMaterialNameId);
            call.enqueue(mCallbackListUnitMeasurement);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Handles the unit-list response in the same way as the category callback. The body is kept
     * for the unit picker, and failures go to retry under "networkCallListUnitMeasurement".
     */
    private Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement = new Callback<PojoMaterialIndentUnitMeasurement>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Response<PojoMaterialIndentUnitMeasurement> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListMaterialIndentUnitMeasurement = response.body();
                if (pojoListMaterialIndentUnitMeasurement != null) {
                    if (pojoListMaterialIndentUnitMeasurement.getStatus() == 1) {

                    } else {

                        Util.showSnackBar(rlMain, pojoListMaterialIndentUnitMeasurement != null && !TextUtils.isEmpty(pojoListMaterialIndentUnitMeasurement.getMessage()) ? pojoListMaterialIndentUnitMeasurement.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
                    retryNetworkCall("networkCallListUnitMeasurement");
                }

            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("networkCallListUnitMeasurement");
                    } else {
                        if (response.code() == 401) mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallListUnitMeasurement : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListUnitMeasurement");
        }
    };

    /**
     * Builds the same indexed detail fields as approve. It adds a per-row delete_material_image
     * flag, which defaults to "0" when unset, and the challan-image delete flag. It posts to
     * updateMaterialEntry instead, which has no rate map, so the rate fields go out with the
     * delete flags.
     */
    private void networkCallUpdateMaterialEntry() {

        if (NetworkUtils.checkConnectivity(context)) {

            showProgressDialog();

            hashMapMaterialId = new LinkedHashMap<>();
            hashMapRate = new LinkedHashMap<>();
            hashMapQuantity = new LinkedHashMap<>();
            hashMapIsExistingMaterial = new LinkedHashMap<>();
            hashMapDeleteMaterialImage = new LinkedHashMap<>();
            hashMapMaterialImage = new ArrayList<>();

            for (int i = 0; i < pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().size(); i++) {

                RequestBody materialId = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialId());
                RequestBody quantity = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().contains(" ") ?
                        (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().split(" ")[0])) ?
                                pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().split(" ")[0] : "0" : pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity());
                RequestBody rate = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getRate());
                RequestBody isExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).isNewMaterial()));
                // An empty flag on a row is sent as "0". The row dialog's delete icon sets it to
                // "1".
                RequestBody deleteMaterialImage = RequestBody.create(MediaType.parse("text/plain"), (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getDeleteMaterialImage())) ? pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getDeleteMaterialImage() : "0");

                hashMapMaterialId.put("materialDetails[" + hashMapMaterialId.size() + "]" + "[material_id]", materialId);
                hashMapQuantity.put("materialDetails[" + hashMapQuantity.size() + "]" + "[quantity]", quantity);
                hashMapRate.put("materialDetails[" + hashMapRate.size() + "]" + "[rate]", rate);
                hashMapIsExistingMaterial.put("materialDetails[" + hashMapIsExistingMaterial.size() + "]" + "[isExistingMaterial]", isExistingMaterial);
                hashMapDeleteMaterialImage.put("materialDetails[" + hashMapDeleteMaterialImage.size() + "]" + "[delete_material_image]", deleteMaterialImage);

                MultipartBody.Part materialImage = null;

                // The File is only used when the image is a local name. Rows with a URL add null
                // to the image list, as in approve.
                if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage())) {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage());
                    if (!pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage().contains("http"))
                        materialImage = MultipartBody.Part.createFormData("materialDetails[" + i + "]" + "[material_image]", pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage(), RequestBody.create(MediaType.parse("image/*"), file));

                    hashMapMaterialImage.add(materialImage);
                }
            }
            // After the merge the map holds both the delete flags and the rate fields. Their keys
            // cannot collide because the suffixes differ, "[delete_material_image]" and "[rate]".
            hashMapDeleteMaterialImage.putAll(hashMapRate);

            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody materialEntryId = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getId());
            RequestBody approveBy = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody supplierId = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierId());
            RequestBody approveComment = RequestBody.create(MultipartBody.FORM, edtApproveComment.getText().toString().trim());
            RequestBody challanDate = RequestBody.create(MultipartBody.FORM, tvChallanDate.getText().toString().trim());
            // Sends "1" if the challan image was removed at any point during this fragment's life,
            // even if a new image was added afterwards.
            RequestBody isDeleteChallanImage = RequestBody.create(MultipartBody.FORM, deleteChallanImage);
            RequestBody challanNumber = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber());
            RequestBody comment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            MultipartBody.Part challanImage = null;

            // A new local challan image is uploaded, and a URL is left out.
            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage())) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage());
                if (!pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage().contains("http"))
                    challanImage = MultipartBody.Part.createFormData("challan_image", pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage(), RequestBody.create(MediaType.parse("image/*"), file));
            }

            // "update" stops popBack from leaving the screen, so the user stays on the entry after
            // saving.
            type = "update";
            Call<PojoSuccess> call = mApp.getRetroFitInterface().updateMaterialEntry(companyId, userId, materialEntryId, approveComment, challanDate, isDeleteChallanImage, challanNumber, projectId, supplierId, approveBy, hashMapMaterialId, hashMapQuantity, hashMapIsExistingMaterial, hashMapDeleteMaterialImage, hashMapMaterialImage, challanImage, comment);
            call.enqueue(mCallbackApproveDeleteMaterialEntry);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Builds the camera/gallery chooser again on each call. It stays open until applyCroppedImage
     * closes it or the user closes it.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        final TextView tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        final ImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        final ImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        ivCamera.setOnClickListener(v -> onCameraOptionClick(v));

        ivGallery.setOnClickListener(v -> onGalleryOptionClick(v));

        tvClose.setOnClickListener(v -> dismissImageOptionDialog(v));

        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    /**
     * Inserts an empty MediaStore image row to get a URI and asks the camera to write the photo
     * there. The result comes back to onActivityResult under REQUEST_CAMERA_RESULT, which reads
     * mFileUriChallan rather than the intent. Only Resources.NotFoundException is caught.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUriChallan = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriChallan);
                startActivityForResult(cameraIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Picks from the shared image collection, and the chosen URI comes back in onActivityResult
     * under REQUEST_PHOTOGALLERY_RESULT.
     */
    private void openGallery() {
        Intent gallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(gallery, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Builds a new list dialog for the given key. The search field stays hidden behind the search
     * icon, and typed text filters whichever adapter matches the key. Each case calls show itself,
     * so an unknown key builds the dialog but never shows it. The position parameter shadows the
     * entry index field.
     */
    private void openList(String from, int position) {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvNoteList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoListRecords = dialogOpenList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvNoteList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);

        });


        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);


                // Index 2 of getCompoundDrawables is the right-hand drawable, as the array order
                // is left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                // a touch on the right-hand drawable clears and closes the search
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null && motionEvent.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtSearch.setText("");
                    edtSearch.setVisibility(View.GONE);
                    llTitle.setVisibility(View.VISIBLE);

                    Util.getInstance();
                    Util.hideKeyboard(rlMain);
                }

                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // The key is fixed when the dialog opens, so filtering always targets the adapter
                // built for this dialog's list.
                switch (from) {
                    case "materialCategory":

                        if (adapterAddMaterialEntryListMaterialCategory != null)
                            adapterAddMaterialEntryListMaterialCategory.getFilter().filter(s.toString());
                        break;
                    case "materialName":

                        if (adapterAddMaterialEntryListMaterialName != null)
                            adapterAddMaterialEntryListMaterialName.getFilter().filter(s.toString());
                        break;
                    case "unitMeasurement":

                        if (adapterAddMaterialIndentListMaterialCategory != null)
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        break;


                }


            }
        });
        if (!TextUtils.isEmpty(from)) {
            switch (from) {
                case "materialCategory":

                    // With no category list loaded yet, the dialog still opens, with no title and
                    // no adapter.
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        adapterAddMaterialEntryListMaterialCategory = new AdapterAddMaterialEntryListMaterialCategory(context, pojoListCategoryEntry.getCategories(), rvNoteList, tvNoListRecords);
                        adapterAddMaterialEntryListMaterialCategory.onMaterialCategoryClickListner(this);

                            // An empty list shows the no-records text in place of the list.
                            if (pojoListCategoryEntry.getCategories().size() > 0) {
                                rvNoteList.setVisibility(View.VISIBLE);
                                tvNoListRecords.setVisibility(View.GONE);

                                rvNoteList.setAdapter(adapterAddMaterialEntryListMaterialCategory);
                            } else {
                                rvNoteList.setVisibility(View.GONE);
                                tvNoListRecords.setVisibility(View.VISIBLE);
                            }
                    }


                    dialogOpenList.show();
                    break;


                // Finds the category whose id matches selectedMaterialCategoryId and lists its
                // materials. If no id matches, or the categories are not loaded, the dialog opens
                // with no title and no adapter.
                case "materialName":

                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null) {
                        if (pojoListCategoryEntry.getCategories().size() > 0) {

                            for (int k = 0; k < pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().size(); k++) {


                                for (int j = 0; j < pojoListCategoryEntry.getCategories().size(); j++) {

                                    if (selectedMaterialCategoryId.equalsIgnoreCase(pojoListCategoryEntry.getCategories().get(j).getId())) {
                                        if (pojoListCategoryEntry.getCategories().get(j) != null && pojoListCategoryEntry.getCategories().get(j).getMaterials() != null) {

                                            tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                                            adapterAddMaterialEntryListMaterialName = new AdapterAddMaterialEntryListMaterialName(context, pojoListCategoryEntry.getCategories().get(j).getMaterials(), rvNoteList, tvNoListRecords);
                                            adapterAddMaterialEntryListMaterialName.onMaterialNameClickListner(this);

                                            if (pojoListCategoryEntry.getCategories().get(j).getMaterials().size() > 0) {
                                                rvNoteList.setVisibility(View.VISIBLE);
                                                tvNoListRecords.setVisibility(View.GONE);

                                                rvNoteList.setAdapter(adapterAddMaterialEntryListMaterialName);
                                            } else {
                                                rvNoteList.setVisibility(View.GONE);
                                                tvNoListRecords.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }


                    dialogOpenList.show();

                    break;

                // Units are shown with the indent category adapter, which receives the unit list
                // and the "unitMeasurement" key. Its item clicks arrive at the overload that takes
                // a raw List.
                case "unitMeasurement":
                    if (pojoListMaterialIndentUnitMeasurement != null && pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, pojoListMaterialIndentUnitMeasurement.getUnitMeasurements(), null, null, null, null, rvNoteList, tvNoListRecords, from);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(this);

                        if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().size() > 0) {
                            rvNoteList.setVisibility(View.VISIBLE);
                            tvNoListRecords.setVisibility(View.GONE);

                            rvNoteList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                        } else {
                            rvNoteList.setVisibility(View.GONE);
                            tvNoListRecords.setVisibility(View.VISIBLE);
                        }

                    }
                    dialogOpenList.show();

                    break;
            }
        }

        // Applied after show, which still changes how the already visible dialog reacts to back
        // and outside taps.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);

    }

    private void onChallanDateClick(TextViewSFProSemiBold tvChallanDate, View view) {
        showDatePicker(tvChallanDate);
    }

    /**
     * Always broadcasts "reArrangeMaterialEntryData" on the app's local broadcast manager so other
     * screens can refresh their list. After verify or delete it also pops the dashboard back
     * stack. That cast requires the host to be ActivityDashboard.
     */
    private void popBack() {
        Intent intent = new Intent("reArrangeMaterialEntryData");
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);

        if (!type.equalsIgnoreCase("update"))
            if (getActivity() != null && !getActivity().isFinishing())
                ((ActivityDashboard) getActivity()).popBackStack(false);
    }

    /**
     * Closes the prompt and the general-details dialog without saving. The entry keeps its old
     * number and date, though a challan image added or removed meanwhile stays changed.
     */
    private void discardGeneralDetailsChanges(Dialog dialogExit, View view) {
        if (dialogExit.isShowing()) dialogExit.dismiss();
        if (dialogGeneralDetails.isShowing()) dialogGeneralDetails.dismiss();
    }

    /**
     * Shows the app's retry prompt for this key and registers this fragment as the retry listener,
     * so tapping retry calls onRetryClickListner with the same key.
     */
    private void retryNetworkCall(String type) {
        mApp.retryNetworkCall(type, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Fills the main screen from the entry at position and builds the detail-row adapter. It ends
     * by fetching categories for the row pickers. It does nothing when the list is empty, though
     * an index past the end still throws.
     */
    private void setData() {

        if (pojoMaterialEntriesAPI != null && pojoMaterialEntriesAPI.getMaterialEntries() != null && pojoMaterialEntriesAPI.getMaterialEntries().size() > 0) {
            if (pojoMaterialEntriesAPI.getMaterialEntries().get(position) != null) {

                // Delete shows when the entry allows it. Otherwise the bar stays only when
                // findViews left the Verify/Update button visible, so an entry allowing neither
                // action shows no bar.
                if (pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanDelete()) {
                    viewBottom.setVisibility(View.VISIBLE);
                    tvDelete.setVisibility(View.VISIBLE);
                    llBottomBar.setVisibility(View.VISIBLE);
                } else {
                    if (tvVerify.getVisibility() == View.GONE)
                        llBottomBar.setVisibility(View.GONE);
                    else
                        llBottomBar.setVisibility(View.VISIBLE);
                    viewBottom.setVisibility(View.GONE);
                    tvDelete.setVisibility(View.GONE);
                }

                // The issue comment fills the main comment field. Whatever is in that field at
                // send time goes out as the comment.
                if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getIssueComment()))
                    edtComment.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getIssueComment());
                if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getEntryDate()))
                    tvChallanDate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getEntryDate());
                if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber()))
                    tvChallanNumber.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber());
                if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierName()))
                    tvSupplierName.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierName());
                // The count label keeps its layout text when the entry has no rows.
                if (pojoMaterialEntriesAPI.getMaterialEntries() != null && pojoMaterialEntriesAPI.getMaterialEntries().size() > 0 && pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails() != null && pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().size() > 0)
                    tvMaterialCount.setText((context.getResources().getString(R.string.text_total_number_of_materials) + " : " + pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().size()));
                if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage())) {
                    aciViewImage.setVisibility(View.VISIBLE);
                } else
                    aciViewImage.setVisibility(View.GONE);
                // The edit icon follows the same rule as the action bar: isByIssue is "0" and the
                // user can edit or approve.
                if (pojoMaterialEntriesAPI.getMaterialEntries().get(position).getIsByIssue().equalsIgnoreCase("0") && (pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanEdit() || pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanApprove()))
                    aciOption.setVisibility(View.VISIBLE);
                else
                    aciOption.setVisibility(View.GONE);

                if (pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails() != null && pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().size() > 0) {
                    rvMaterialDetails.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                } else {
                    rvMaterialDetails.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }

                // The adapter gets the entry's own detail list, so rows changed in
                // updateDialogMaterialDetails appear after notifyDataSetChanged with no list copy.
                adapterVerifyMaterialDetails = new AdapterVerifyMaterialDetails(context, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails(), false, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getIsByIssue(), pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanEdit(), pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanApprove());
                adapterVerifyMaterialDetails.onOptionClickListner(this);
                rvMaterialDetails.setAdapter(adapterVerifyMaterialDetails);

                // Runs last so the category and material pickers have data by the time a row is
                // edited.
                networkCallListCategory();
            }
        }
    }

    /**
     * Every main-screen button goes to this fragment's onClick, which dispatches by comparing the
     * view reference.
     */
    private void setListners() {
        aciViewImage.setOnClickListener(this);
        aciOption.setOnClickListener(this);
        tvVerify.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        llAddViewComment.setOnClickListener(this);
    }

    /**
     * A single "Edit" entry. The popup width is a third of the screen, for example 360 px on a
     * screen 1080 px wide.
     */
    private void setPopupMenuAdapter() {
        List<Map<String, String>> filterItems = new ArrayList<>();

        Map<String, String> item;

        item = new HashMap<>();
        item.put("key", context.getResources().getString(R.string.text_edit));
        filterItems.add(item);

        ListAdapter adapter = new SimpleAdapter(context, filterItems, R.layout.row_item_filter_mark_attendance, new String[]{"key"}, new int[]{R.id.tv_filter});
        popupWindow.setAdapter(adapter);
        int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
        popupWindow.setWidth((deviceWidth / 3));
        popupWindow.setOnItemClickListener((parent, view, position, id) -> onPopupMenuItemClick(parent, view, position, id));
    }

    /**
     * Same single-item menu for popupWindowAdapter, which must already be created before this is
     * called. Tapping the item only closes the popup.
     */
    private void setPopupMenuAdapterForAdapter(int position) {
        List<Map<String, String>> filterItems = new ArrayList<>();

        Map<String, String> item;

        item = new HashMap<>();
        item.put("key", context.getResources().getString(R.string.text_edit));
        filterItems.add(item);

        ListAdapter adapter = new SimpleAdapter(context, filterItems, R.layout.row_item_filter_mark_attendance, new String[]{"key"}, new int[]{R.id.tv_filter});
        popupWindowAdapter.setAdapter(adapter);
        int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
        popupWindowAdapter.setWidth((deviceWidth / 3));
        popupWindowAdapter.setOnItemClickListener((parent, view, pos, id) -> onPopupAdapterItemClick(parent, view, pos, id));
    }


    /**
     * Sets the JVM default locale to the configuration's first locale before building the picker.
     * The picker opens on today and cannot go past it. Months from the picker start at 0, so the
     * fifth day of the third month is written as "5/3/" plus the year, with no zero padding.
     */
    private void showDatePicker(TextViewSFProSemiBold txt) {

        Locale locale = getCurrentLocale();
        Locale.setDefault(locale);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DATE);

        if (getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(),
                    (view, mYear, mMonth, mDay) -> txt.setText(String.valueOf(mDay) + "/" + String.valueOf(mMonth + 1) + "/" + String.valueOf(mYear)), year, month, dayOfMonth);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * Shows the progress dialog only if it is not already showing, so back-to-back requests do not
     * stack it.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Camera choice from the image chooser, which goes on to the permission check and capture.
     */
    private void onCameraOptionClick(View c) {
        manipulateCameraClick();
    }

    /**
     * Opens the edit dialog for detail row position of the current entry. Values stay in the
     * dialog until update writes them back. It also resets the cropped-image name and starts a
     * unit fetch for the row's material.
     */
    private void updateDialogMaterialDetails(int position) {
        dialogMaterialDetailsUpdate = new Dialog(context, R.style.DialogTheme);
        dialogMaterialDetailsUpdate.setContentView(R.layout.dialog_verify_material_details);

        tvMaterialCategoryDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_material_category);
        tvMaterialNameDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_material_name);
        edtQuantityDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.edt_quantity);
        edtRateDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.edt_rate);
        edtAmountDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.edt_amount);
        tvUnitDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_unit);
        ivMaterialImageDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.iv_material_image);
        aciAddMaterialImageDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.aci_add_material_image);
        aciDeleteMaterialImageDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.aci_delete_material_image);
        TextView btnAdd = dialogMaterialDetailsUpdate.findViewById(R.id.tv_add);
        TextView btnCancel = dialogMaterialDetailsUpdate.findViewById(R.id.tv_cancel);
        LinearLayout llRate = dialogMaterialDetailsUpdate.findViewById(R.id.ll_rate);
        LinearLayout llAmount = dialogMaterialDetailsUpdate.findViewById(R.id.ll_amount);

        btnAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        btnCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        btnCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        // Amount is computed, never typed.
        edtAmountDialogUpdate.setEnabled(false);
        edtAmountDialogUpdate.setClickable(false);

        tvMaterialCategoryDialogUpdate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getCategoryName());
        tvMaterialNameDialogUpdate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialName());
        // The stored quantity must be "amount unit" with a space. For example, "12 kg" fills the
        // quantity with 12 and the unit with "kg". A value with no space leaves the unit empty.
        edtQuantityDialogUpdate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getQuantity().split(" ")[0]);
        tvUnitDialogUpdate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getQuantity().split(" ").length > 1 ? pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getQuantity().split(" ")[1] : "");
        edtRateDialogUpdate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getRate());

        // Amount is rate times quantity, for example rate "2.5" and quantity "4" give "10.0". If
        // either is empty it shows "0". Both values must parse as doubles.
        edtAmountDialogUpdate.setText(TextUtils.isEmpty(edtRateDialogUpdate.getText().toString().trim()) || TextUtils.isEmpty(edtQuantityDialogUpdate.getText().toString()) ? "0" : String.valueOf((Double.parseDouble(edtRateDialogUpdate.getText().toString().trim()) * Double.parseDouble(edtQuantityDialogUpdate.getText().toString()))));

        // Seeds the picker ids from the row, so saving without picking anything keeps the row's
        // category and material ids.
        selectedMaterialNameId = pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialId();
        selectedMaterialCategoryId = pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getCategoryId();
        // Clears any image cropped in an earlier dialog so it cannot be applied to this row.
        mImageFileNameMaterial = "";
        networkCallListUnitMeasurement();


        // Only admins see and edit rate and amount. For other users the rate field still holds the
        // row's rate, and validation does not check it.
        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
            llRate.setVisibility(View.VISIBLE);
            llAmount.setVisibility(View.VISIBLE);
        } else {
            llRate.setVisibility(View.GONE);
            llAmount.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage())) {
            RequestBuilder<Drawable> rD;
            // A local file name is loaded from internal storage and anything containing "http"
            // from the network, as in the challan dialog.
            if (!pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage().contains("http")) {
                File dir = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage());
                rD = Glide.with(context)
                        .load(Uri.fromFile(dir));
            } else {
                rD = Glide.with(context)
                        .load(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage());
            }

            rD
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide
                            .with(context)
                            .load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivMaterialImageDialogUpdate);
            aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteMaterialImageDialogUpdate.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context)
                    .load(R.drawable.material_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivMaterialImageDialogUpdate);
            aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteMaterialImageDialogUpdate.setVisibility(View.GONE);
        }

        // Deleting the image changes the row at once by setting its delete flag and clearing its
        // name, so the change stands even if the dialog is then cancelled.
        aciDeleteMaterialImageDialogUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialVerifyEntryNew.this.position).getMaterialEntryDetails().get(position).setDeleteMaterialImage("1");
                pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialVerifyEntryNew.this.position).getMaterialEntryDetails().get(position).setMaterialImage("");
                mImageFileNameMaterial = "";
                aciDeleteMaterialImageDialogUpdate.setVisibility(View.GONE);
                aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_add);
                Glide.with(context)
                        .load("")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.material_placeholder)
                        .into(ivMaterialImageDialogUpdate);
            }
        });

        // The preview uses the row's stored image, not an image just cropped in this dialog.
        ivMaterialImageDialogUpdate.setOnClickListener(v -> onMaterialImageClick(position, v));
        btnAdd.setText(context.getResources().getString(R.string.text_update));
        tvMaterialCategoryDialogUpdate.setOnClickListener(v -> openMaterialCategoryList(position, v));

        tvMaterialNameDialogUpdate.setOnClickListener(v -> openMaterialNameList(position, v));

        tvUnitDialogUpdate.setOnClickListener(v -> openUnitMeasurementList(position, v));
        aciAddMaterialImageDialogUpdate.setOnClickListener(v -> onMaterialImageAddClick(v));
        // Quantity allows at most 8 digits before the point and 2 after. The check builds the text
        // the edit would produce, replacing any selection at the cursor. For example, "12345678"
        // plus "9" is refused, and so is "1.25" plus "0". A lone "." becomes "0.".
        edtQuantityDialogUpdate.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            // Largest number of digits before and after the point that the filter lets through.
            int beforeDecimal = 8;
            int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {

                // Builds the full text the edit would produce by splicing the source into dest in
                // place of the replaced range.
                String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

                if (temp.equals(".")) {
                    return "0.";
                } else if (temp.indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }
                // Hands off to DigitsKeyListener, which keeps only digits and one decimal point
                // with no sign.
                return super.filter(source, start, end, dest, dstart, dend);
            }

        }});
        // Only edits to the rate recompute the amount. Changing the quantity leaves the amount as
        // it was until the rate changes.
        edtRateDialogUpdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(edtQuantityDialogUpdate.getText().toString())) {
                    edtAmountDialogUpdate.setText("0");
                } else {
                    edtAmountDialogUpdate.setText(String.valueOf((Double.parseDouble(s.toString()) * Double.parseDouble(edtQuantityDialogUpdate.getText().toString()))));
                }
            }
        });

        // These fields carry the values read by validate over to onClick, so they are read once
        // per tap.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            private String category = "";
            private String name = "";
            private String qty = "";
            private String rate = "0.0";

            private boolean validate() {
                category = tvMaterialCategoryDialogUpdate.getText().toString().trim();
                name = tvMaterialNameDialogUpdate.getText().toString().trim();
                qty = edtQuantityDialogUpdate.getText().toString().trim();
                rate = edtRateDialogUpdate.getText().toString().trim();

                // Admins must also give a rate other than exactly "0" or "0.0". Category, name and
                // quantity are required for everyone.
                if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                    if (TextUtils.isEmpty(category)) {
                        return false;
                    }
                    if (TextUtils.isEmpty(name)) {
                        return false;
                    }
                    if (TextUtils.isEmpty(qty)) {
                        return false;
                    }

                    if (TextUtils.isEmpty(rate)) {
                        return false;
                    } else if (rate.equalsIgnoreCase("0") || rate.equalsIgnoreCase("0.0")) {
                        return false;
                    }
                } else {
                    if (TextUtils.isEmpty(category)) {
                        return false;
                    }
                    if (TextUtils.isEmpty(name)) {
                        return false;
                    }
                    if (TextUtils.isEmpty(qty)) {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public void onClick(View v) {

                if (validate()) {

                    // Writes the dialog values into the row in the pojo. Nothing is sent until the
                    // main Verify/Update button is tapped.
                    pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialVerifyEntryNew.this.position).getMaterialEntryDetails().get(position).setCategoryName(category);
                    // The image is replaced only when a new one was cropped in this dialog.
                    // Otherwise the row keeps its current image.
                    if (!TextUtils.isEmpty(mImageFileNameMaterial))
                        pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialVerifyEntryNew.this.position).getMaterialEntryDetails().get(position).setMaterialImage(mImageFileNameMaterial);

                    pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialVerifyEntryNew.this.position).getMaterialEntryDetails().get(position).setMaterialName(name);
                    // Joins the amount and unit with a space, for example "12" and "kg" give "12
                    // kg". An empty unit gives "12 ", which the request builders still split back
                    // to "12".
                    pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialVerifyEntryNew.this.position).getMaterialEntryDetails().get(position).setQuantity(qty + " " + tvUnitDialogUpdate.getText().toString().trim());
                    // These ids start from the row's own ids when the dialog opens and change only
                    // when a value is picked.
                    pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialVerifyEntryNew.this.position).getMaterialEntryDetails().get(position).setCategoryId(selectedMaterialCategoryId);
                    pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialVerifyEntryNew.this.position).getMaterialEntryDetails().get(position).setMaterialId(selectedMaterialNameId);

                    // The rate is saved as typed, which for non-admins is the row's existing rate
                    // because the hidden field keeps it.
                    pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialVerifyEntryNew.this.position).getMaterialEntryDetails().get(position).setRate(rate);
                    // The row count does not change here. The label and the list's visibility are
                    // refreshed to match the list.
                    tvMaterialCount.setText((context.getResources().getString(R.string.text_total_number_of_materials) + " : " + pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialVerifyEntryNew.this.position).getMaterialEntryDetails().size()));
                    if (pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialVerifyEntryNew.this.position).getMaterialEntryDetails().size() > 0) {
                        rvMaterialDetails.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                    } else {
                        rvMaterialDetails.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }

                    // Refreshes the list so the edited row appears, as the adapter holds the same
                    // list.
                    if (adapterVerifyMaterialDetails != null)
                        adapterVerifyMaterialDetails.notifyDataSetChanged();

                    if (dialogMaterialDetailsUpdate.isShowing())
                        dialogMaterialDetailsUpdate.dismiss();
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }
        });

        // Cancel closes without saving. A cropped image name is dropped when the dialog next opens.
        btnCancel.setOnClickListener(v -> dismissMaterialDetailsDialog(v));

        // Back and outside taps are ignored, so only update or cancel closes the dialog.
        dialogMaterialDetailsUpdate.setCanceledOnTouchOutside(false);
        dialogMaterialDetailsUpdate.setCancelable(false);

        if (!dialogMaterialDetailsUpdate.isShowing()) dialogMaterialDetailsUpdate.show();
    }

    /**
     * Gallery choice from the image chooser, which goes on to the storage permission check.
     */
    private void onGalleryOptionClick(View v) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Close button on the image chooser.
     */
    private void dismissImageOptionDialog(View v) {
        if (dialogSelectImageFrom.isShowing()) dialogSelectImageFrom.dismiss();
    }

    /**
     * Reuses the retry dialog layout with its description hidden and yes/no labels. Yes closes it
     * and starts the delete request.
     */
    public void dialogDeleteConfirmation() {
        final Dialog dialogDelete = new Dialog(context, R.style.DialogTheme);

        View dialogDeleteView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = dialogDeleteView.findViewById(R.id.tv_yes);
        TextView tvNo = dialogDeleteView.findViewById(R.id.tv_no);
        TextView tvAlert = dialogDeleteView.findViewById(R.id.tv_alert);
        TextView tvDesc = dialogDeleteView.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));


        tvYes.setOnClickListener(v -> onDeleteConfirmed(dialogDelete, v));
        tvNo.setOnClickListener(v -> {
            if (dialogDelete.isShowing())
                dialogDelete.dismiss();
        });

        dialogDelete.setCanceledOnTouchOutside(true);
        dialogDelete.setCancelable(true);
        dialogDelete.setContentView(dialogDeleteView);

        if (!dialogDelete.isShowing())
            dialogDelete.show();
    }

    /**
     * On Android 7.0 and later the first entry of the configuration's locale list is used. Older
     * versions use the single deprecated locale field.
     */
    public java.util.Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Cancelled results are ignored. The camera result decodes the file at mFileUriChallan, and
     * the gallery result needs the intent's data URI. Any other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;

            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        manipulateGalleryImage(selectedImage);
                    } else
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
                break;
        }
    }

    /**
     * Verify and Update share one button. Delete asks for confirmation first. The comment area
     * opens the comment dialog in editable mode.
     */
    @Override
    public void onClick(View v) {
        if (v == aciViewImage) {
            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage()))
                openImageDialog(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage(), null);
        } else if (v == aciOption) {
            editGeneralDetails();
        } else if (v == tvVerify) {
            // Approvers send the approve request. Others send the update request, which also
            // carries the image delete flags.
            if (pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanApprove()) {
                networkCallApproveMaterialEntry();
            } else {
                networkCallUpdateMaterialEntry();
            }
        } else if (v == llAddViewComment) {
            addViewCommentDialog(false);
        } else if (v == tvDelete) {
            dialogDeleteConfirmation();
        }
    }

    /**
     * Only inflates and captures the Activity. Views are bound later in onViewCreated, so this
     * must finish first.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_material_verify_entry_new, container, false);

        if (getActivity() != null) context = getActivity();

        return parentView;
    }

    /**
     * Marks only the tapped category as selected, shows its name and stores its id for the
     * material-name picker. The material name and unit already shown are left as they are.
     */
    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryEntry.Category> listCategories, int position, AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory) {
        for (int i = 0; i < listCategories.size(); i++) {
            PojoListCategoryEntry.Category category = listCategories.get(i);
            if (i == position)
                category.setSelected(true);
            else
                category.setSelected(false);
        }

        adapterAddMaterialEntryListMaterialCategory.notifyDataSetChanged();
        if (tvMaterialCategoryDialogUpdate != null) {
            tvMaterialCategoryDialogUpdate.setText(listCategories.get(position).getCategory());
        }
        selectedMaterialCategoryId = listCategories.get(position).getId();
        if (dialogOpenList != null && dialogOpenList.isShowing())
            dialogOpenList.dismiss();
    }

    /**
     * The raw list is cast to unit measurements, so this overload only works with the unit picker
     * built in openList. The name parameter is overwritten with the picked unit's name before it
     * is shown.
     */
    @Override
    public void onMaterialCategoryClickListner(List list, int position, String name) {
        name = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(position)).getName();
        selectedMeasurementId = String.valueOf(((PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(position)).getMeasurementId());
        tvUnitDialogUpdate.setText(name);
        if (dialogOpenList.isShowing())
            dialogOpenList.dismiss();
    }

    /**
     * Marks only the tapped material as selected, stores its id and fetches the units for that
     * material. The unit label takes the material's default unit, which the unit picker can
     * change.
     */
    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryEntry.Category.Material> listMaterials, int position, AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName) {
        for (int i = 0; i < listMaterials.size(); i++) {
            PojoListCategoryEntry.Category.Material material = listMaterials.get(i);
            if (i == position)
                material.setSelected(true);
            else
                material.setSelected(false);
        }

        adapterAddMaterialEntryListMaterialName.notifyDataSetChanged();
        if (tvMaterialNameDialogUpdate != null) {
            tvMaterialNameDialogUpdate.setText(listMaterials.get(position).getName());
        }
        selectedMaterialNameId = listMaterials.get(position).getId();
        networkCallListUnitMeasurement();
        if (dialogOpenList != null && dialogOpenList.isShowing())
            dialogOpenList.dismiss();

        if (tvUnitDialogUpdate != null)
            tvUnitDialogUpdate.setText(listMaterials.get(position).getUnitMeasurement());
    }

    /**
     * A row's option icon opens the edit dialog for that row index.
     */
    @Override
    public void onOptionClickListner(int selectedPosition, AppCompatImageView aciOption) {
        updateDialogMaterialDetails(selectedPosition);
    }

    /**
     * Keys match those given to retryNetworkCall. "approveMaterialEntry" covers all three actions:
     * the type field picks delete, and otherwise clicking the Verify button again lets onClick
     * choose between approve and update.
     */
    @Override
    public void onRetryClickListner(String type) {
        switch (type) {
            case "listCategoryEntry":
                networkCallListCategory();
                break;
            case "approveMaterialEntry":
                if (!this.type.equalsIgnoreCase("delete"))
                    tvVerify.performClick();
                else
                    tvDelete.performClick();
                break;
            case "networkCallListUnitMeasurement":
                networkCallListUnitMeasurement();
                break;
        }
    }

    /**
     * Restores the camera URI after recreation so a photo taken before the fragment was rebuilt
     * can still be found.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUriChallan = savedInstanceState.getParcelable("mFileUriChallan");
        }
    }

    /**
     * Saves the camera URI so it survives recreation while the camera app is open.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUriChallan", mFileUriChallan);
    }

    /**
     * The screen is bound only when the arguments set isToView to true. Otherwise the inflated
     * layout stays unfilled and no listeners are attached.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().getBoolean("isToView", false)) {
            findViews();
            setListners();
        }
    }

    /**
     * A path containing "http" loads as a URL, and any other non-empty path as a file under the
     * internal image folder. A given bitmap is shown first and then replaced when a path is given
     * too. Every caller passes a null bitmap.
     */
    public void openImageDialog(String path, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView aciClose = dialogView.findViewById(R.id.aci_close);
        ImageView ivPreview = dialogView.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) dialog.dismiss();
        });

        RequestBuilder<Drawable> rD = null;
        if (bitmap != null) {
            ivPreview.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(path)) {
            if (path.contains("http"))
                rD = Glide.with(context)
                        .load(path);
            else {
                File dir = new File(ConstantCodes.INTERNAL_FILE_PATH, path);
                rD = Glide.with(context)
                        .load(Uri.fromFile(dir));
            }
            rD
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(ivPreview);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);

        if (!dialog.isShowing()) dialog.show();
    }
}
