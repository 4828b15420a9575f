/*
 * Shows one material entry, chosen by index from a list that arrives as JSON in the fragment
 * arguments, and lets the user review it, edit some of it, then approve it or delete it on the
 * server. onCreateView stores the activity as the context. onViewCreated then runs findViews,
 * which parses the arguments, reads the entry's permission flags, sets what is visible and calls
 * setData to fill the views and request the supplier's categories. Edits to challan details, row
 * rates and the challan image are written into the in-memory entry, and
 * networkCallApproveMaterialEntry later reads them back from there to build a multipart request.
 * Images go from the camera or gallery through onActivityResult to a crop dialog, and the crop is
 * saved under a timestamped file name. Failed requests go to the application's retry handler,
 * which calls back onRetryClickListner with a tag that picks the request to run again.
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lannolio.hajiriapplication.Adapter.AdapterVerifyMaterialDetails;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h1>FragmentMaterialApprovedEntryNew</h1>
 * Screen to view and verify an approved material entry
 */

public class FragmentMaterialApprovedEntryNew extends Fragment implements View.OnClickListener,
        AdapterVerifyMaterialDetails.OnOptionClickListner, MyApplication.OnRetryClickListner,
        AdapterAddMaterialEntryListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialEntryListMaterialName.OnMaterialNameClickListner {

    /**
     * Root of the inflated screen layout; findViews looks up every view on the main screen from
     * it, so it must be set in onCreateView before onViewCreated runs.
     */
    private View parentView;
    /**
     * Index of the shown entry within pojoMaterialEntriesAPI's list, read from the arguments.
     * Methods whose parameter is also called position treat that parameter as a material row and
     * reach this field as this.position.
     */
    private int position = 0;
    /**
     * The hosting activity, assigned in onCreateView only when getActivity() is non-null. Every
     * dialog, resource lookup, Glide load and snackbar in this class goes through it.
     */
    private Activity context;
    /**
     * Application object, taken in findViews. It provides the Retrofit interface, the retry
     * prompt, forced logout and the local broadcaster used by popBack.
     */
    private MyApplication mApp;
    /**
     * Image view of the currently open row-update dialog. It is reassigned each time
     * updateDialogMaterialDetails runs, and saveCroppedImage loads a non-challan crop into it.
     */
    private ImageView ivMaterialImageDialogUpdate;
    /**
     * Parsed from the "materialEntries" argument. Edits change the entry at position in place, and
     * the approve request reads its values back from here.
     */
    private PojoMaterialEntriesAPI pojoMaterialEntriesAPI;
    /**
     * Set by the category-list callback, including when the status is not 1. openList reads its
     * categories, and stays empty while this is null.
     */
    private PojoListCategoryEntry pojoListCategoryEntry;
    /**
     * Created as non-cancelable in findViews. showProgressDialog and dismissProgressDialog check
     * whether it is showing, so repeated calls do not stack or fail.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout rlMain;
    private NestedScrollView nestedScrollView;
    private LinearLayout llBottomBar, llAddViewComment, llApproveComment;
    private View viewBottom;
    private RecyclerView rvMaterialDetails;

    private AdapterVerifyMaterialDetails adapterVerifyMaterialDetails;
    /**
     * Kept as fields so that callbacks and helper methods can dismiss the latest instance. Each
     * one is replaced by a new Dialog every time its opener runs.
     */
    private Dialog dialogMaterialDetailsUpdate, dialogGeneralDetails, dialogOpenList, dialogSelectImageFrom;
    /**
     * Each permission array is passed to requestPermissions together with its own ConstantCodes
     * request code, so the result can be told apart by which combination was asked for.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory;
    private AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName;
    /**
     * MediaStore URI that openCamera creates for the camera to write into. manipulateCameraCapture
     * reads the photo back through it, and onSaveInstanceState and onCreate keep it across
     * recreation.
     */
    private Uri mFileUriChallan;
    /**
     * popupWindow is anchored to aciOption and filled by setPopupMenuAdapter. popupWindowAdapter
     * is the one configured by setPopupMenuAdapterForAdapter.
     */
    private ListPopupWindow popupWindow, popupWindowAdapter;

    private AppCompatImageView aciOption, aciAddMaterialImageDialogUpdate,
            aciAddChallanImageDialog, aciViewImage;

    private TextViewSFProRegular tvVerify, tvDelete, tvChallanNumberLabel,
            tvSupplierNameLabel, tvNoRecords;

    private TextViewSFProSemiBold tvChallanNumber, tvChallanDate, tvSupplierName, tvTitleMaterialDetails,
            tvMaterialCount, tv_approveon, tvMaterialCategoryDialogUpdate, tvMaterialNameDialogUpdate, tvUnitDialogUpdate,
            tvSupplierNameDialog, tvComment;

    private EditTextSFProSemiBold  edtAmountDialogUpdate, edtQuantityDialogUpdate, edtRateDialogUpdate;
    private EditTextSFProRegular edtComment, edtApproveComment;
    /**
     * Both ids default to "0". updateDialogMaterialDetails and the two list-click callbacks
     * overwrite them with the chosen row's or item's id.
     */
    private String selectedMaterialNameId = "0", selectedMaterialCategoryId = "0";
    private ImageView ivChallanImageDialog;
    /**
     * isFrom set to "challan" sends the next crop to the challan image; any other value sends it
     * to the material image. comment holds the text shown in the comment dialog: setData seeds it
     * from the entry and saveComment replaces it.
     */
    private String mImageFileNameMaterial = "", isFrom = "", comment = "";
    /**
     * Holds one multipart image part per row that has an image name. It is rebuilt at the start of
     * every approve request, so a retry never carries parts from an earlier attempt.
     */
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();
    /**
     * Keyed as "materialDetails[n][field]". Being linked maps, they keep insertion order, so the
     * form parts go out in row order. They are recreated for every approve request.
     */
    private LinkedHashMap<String, RequestBody> hashMapMaterialId, hashMapQuantity, hashMapRate,
            hashMapIsExistingMaterial;
    /**
     * Copied from the entry in findViews. Only the value "0", combined with canEdit or canApprove,
     * turns on the verify button, the editable approve comment and the edit titles for comments.
     */
    private String isByIssue = "0";
    /**
     * These three flags are copied once from the entry in findViews. They control the delete
     * button, whether the issue comment can be edited and whether the screen is editable.
     */
    private boolean canEdit = false;
    private boolean canApprove = false;
    private boolean canDelete = false;

    /**
     * Callback To Delete Material Entries
     */
    private Callback<PojoSuccess> mCallbackDeleteMaterialEntry = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            // Progress is dismissed before anything else so that it closes on every outcome. A
            // body with status 1 pops the screen, and any other body shows the server message or
            // the generic error text.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {
                    popBack();
                    // popBack runs before the snackbar, so the snackbar is attached to rlMain
                    // while the fragment is being popped. An empty message falls back to
                    // "Success".
                    Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojoSuccess.getMessage())) ?
                            pojoSuccess.getMessage() : "Success", "success", context,
                            3000);
                } else {
                    Util.showSnackBar(rlMain, (pojoSuccess != null && !TextUtils.isEmpty(pojoSuccess.getMessage())) ?
                            pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                            "error", context, 3000);
                }
            } else {
                try {
                    // A code other than ConstantCodes.UNAUTHORIZED_STATUS_CODE offers a retry
                    // under the tag "deleteMaterialEntry", which onRetryClickListner maps back to
                    // networkCallDeleteMaterialEntry. A 401 code forces logout.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("deleteMaterialEntry");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // Transport failures such as no connection or a timeout arrive here rather than in
            // onResponse. They are logged and offered the same retry as an HTTP error.
            Logger.printLog("OkHttp", "deleteMaterialEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("deleteMaterialEntry");
        }
    };

    /**
     * Callback To Approve Material Entries
     */
    private Callback<PojoSuccess> mCallbackApproveMaterialEntry = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            // Mirrors the delete callback. Success broadcasts and pops the screen, a status other
            // than 1 shows the server message, and an HTTP error offers a retry under
            // "approveMaterialEntry", which sends the whole multipart request again.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {
                    popBack();
                    Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojoSuccess.getMessage())) ?
                            pojoSuccess.getMessage() : "Success", "success", context,
                            3000);
                } else {
                    Util.showSnackBar(rlMain, (pojoSuccess != null && !TextUtils.isEmpty(pojoSuccess.getMessage())) ?
                            pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                            "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("approveMaterialEntry");
                    } else if (response.code() == 401) {
                        // A 401 response signs the user out through the application object instead
                        // of offering a retry.
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // A transport failure logs the message and offers a retry. Since the maps are rebuilt
            // on each attempt, retrying reads the current entry values again.
            Logger.printLog("OkHttp", "approveMaterialEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("approveMaterialEntry");
        }
    };

    /**
     * Callback for list category
     */
    private Callback<PojoListCategoryEntry> mCallbackListCategoryEntry = new Callback<PojoListCategoryEntry>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryEntry> call, @NonNull Response<PojoListCategoryEntry> response) {
            // The body is stored before its status is checked, so a status other than 1 still
            // leaves pojoListCategoryEntry set; only its message is shown. A successful response
            // with a null body is handled by offering a retry.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListCategoryEntry = response.body();
                if (pojoListCategoryEntry != null) {
                    if (pojoListCategoryEntry.getStatus() != 1) {
                        Util.showSnackBar(rlMain, (pojoListCategoryEntry != null && !TextUtils.isEmpty(pojoListCategoryEntry.getMessage())) ?
                                pojoListCategoryEntry.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryEntry");
                }
            } else {
                try {
                    // An HTTP error offers a retry under "listCategoryEntry", which calls
                    // networkCallListCategory again with the same supplier id.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listCategoryEntry");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryEntry> call, @NonNull Throwable t) {
            // Transport failures are logged and offered the same retry as an HTTP error.
            Logger.printLog("OkHttp", "listCategoryEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryEntry");
        }
    };

    /**
     * Popup menu item click listner
     *
     * @param adapterView AdapterView
     * @param view        View
     * @param which_row   int
     * @param id          long
     */
    private void onPopupItemClick(AdapterView<?> adapterView, View view, int which_row, long id) {
        // The popup is closed first. Row 0, the only row setPopupMenuAdapter adds ("Edit"), opens
        // the general-details dialog; any other index does nothing.
        dismissPopupWindow();
        switch (which_row) {
            case 0: {
                editGeneralDetails();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Popup menu item click listner for adapter
     */
    private void onAdapterPopupItemClick(int position, AdapterView<?> adapterView, View view, int which_row, long id) {
        // which_row is the index in the one-item menu, while position is the material row captured
        // when setPopupMenuAdapterForAdapter attached this listener. Row 0 opens the update dialog
        // for that material row.
        dismissPopupWindowForAdapter();
        switch (which_row) {
            case 0: {
                updateDialogMaterialDetails(position);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Challan date picker on date set listner
     *
     * @param view           DatePicker
     * @param selectedYear   int
     * @param selectedMonth  int
     * @param selectedDay    int
     */
    private void onChallanDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
        // DatePicker months count from zero, hence the +1. Parts are not zero-padded, so day 5,
        // month index 2 and year Y give "5/3/Y".
        String challanDate = String.valueOf(selectedDay) + "/" + String.valueOf(selectedMonth + 1) +
                "/" + String.valueOf(selectedYear);
        // The date is written into the general-details dialog's view, looked up again here.
        // dialogGeneralDetails must therefore exist when the picker fires, which
        // editGeneralDetails ensures because it is the path that opens the picker.
        TextView tvChallanDateDialog = dialogGeneralDetails.findViewById(R.id.tv_challan_date);
        tvChallanDateDialog.setText(challanDate);
    }

    /**
     * On Material image click listner
     * @param position  int
     * @param view      View
     */
    private void onMaterialImageClick(int position, View view) {
        // position is the material row and this.position is the entry. A preview opens only when
        // that row has an image name; an empty name does nothing.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage())) {
            openImageDialog(this.pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage(), null);
        }
    }

    /**
     * On Cancel click listner of material details dialog
     *
     * @param view  View
     */
    private void dismissMaterialDetailsUpdate(View view) {
        // Dismissed only when showing, so a second tap on cancel does no harm.
        if (dialogMaterialDetailsUpdate.isShowing()) {
            dialogMaterialDetailsUpdate.dismiss();
        }
    }

    /**
     * On comment save click listner
     *
     * @param edtComment    EditText
     * @param viewDialog    Dialog
     * @param view          View
     */
    private void saveComment(EditTextSFProRegular edtComment, Dialog viewDialog, View view) {
        // A comment that is empty, or only whitespace once trimmed, is rejected with a snackbar
        // and the dialog stays open for input.
        if (!TextUtils.isEmpty(edtComment.getText().toString().trim())) {
            if (viewDialog.isShowing()) {
                viewDialog.dismiss();
            }
            // The trimmed text is kept only in the comment field, not written into the entry.
            // addViewCommentDialog prefers it over the entry's comment the next time it opens.
            comment = edtComment.getText().toString().trim();
            tvComment.setText(context.getResources().getString(R.string.text_edit_comment));
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_add_comment),
                    "error", context, 3000);
        }
    }

    /**
     * Add/view comment dialog
     *
     * @param isForView boolean
     */
    private void addViewCommentDialog(boolean isForView) {
        // A new dialog is built on each call, so its views and listeners always belong to this
        // call.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_add_comment);
        LinearLayout llMain = (LinearLayout) dialog.findViewById(R.id.ll_main);
        TextView tvTitle = (TextViewSFProSemiBold) dialog.findViewById(R.id.tv_title);
        View view = dialog.findViewById(R.id.view);
        View viewBottom = dialog.findViewById(R.id.view_bottom);
        EditTextSFProRegular edtComment = (EditTextSFProRegular) dialog.findViewById(R.id.edt_comment);
        LinearLayout llFooter = (LinearLayout) dialog.findViewById(R.id.ll_footer);
        TextView tvAdd = (TextViewSFProRegular) dialog.findViewById(R.id.tv_add);
        TextView tvCancel = (TextViewSFProRegular) dialog.findViewById(R.id.tv_cancel);

        // The entry's comment is filled in first, and the saved comment field replaces it when
        // non-empty. Because setData seeds that field from the entry, the text shown is the
        // entry's comment until saveComment changes it.
        edtComment.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getComment());
        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        if (!TextUtils.isEmpty(comment)) {
            edtComment.setText(comment);
        }

        // In view mode input is turned off and the add button and its divider are hidden, so only
        // cancel remains.
        if (isForView) {
            tvTitle.setText(context.getResources().getString(R.string.text_view_comment_label));
            edtComment.setEnabled(false);
            edtComment.setClickable(false);
            viewBottom.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
        } else {
            // With an existing comment, the title says edit only when isByIssue is "0" and the
            // user can edit or approve; otherwise it says view. With no comment it says add. The
            // onClick handler opens this mode only under that same permission rule.
            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getComment())) {
                if (isByIssue.equalsIgnoreCase("0") && (canEdit || canApprove)) {
                    tvTitle.setText(context.getResources().getString(R.string.text_edit_comment_label));
                } else {
                    tvTitle.setText(context.getResources().getString(R.string.text_view_comment_label));
                }
            } else {
                tvTitle.setText(context.getResources().getString(R.string.text_add_comment_label));
            }
            edtComment.setEnabled(true);
            edtComment.setClickable(true);
            viewBottom.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
        }

        // Add saves through saveComment, which closes the dialog only when the text is not empty.
        tvAdd.setOnClickListener(view1 -> saveComment(edtComment, dialog, view1));

        tvCancel.setOnClickListener(view12 -> {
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
     * Decodes the file at half width and height in RGB_565, which uses two bytes per pixel; a
     * 4000x3000 photo decodes to 2000x1500. It rotates by the EXIF orientation and scales to
     * ConstantCodes.IMAGE_MAXIMUM_SIZE when canpass is true. If decoding returns null, nothing
     * happens and no message is shown.
     */
    private void calculateSize(BitmapFactory.Options options, String realPathFromURI, Matrix matrix, Cursor imageCursor, boolean canpass) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;

        Bitmap helperBitmap = BitmapFactory.decodeFile(realPathFromURI, options);
        if (helperBitmap != null) {
            int orientation = ImageUtils.bitmapExifOrientation(realPathFromURI);
            // The rotation is added to the caller's matrix, and createBitmap with filtering
            // applies it, producing a new upright bitmap.
            matrix.postRotate(orientation);
            helperBitmap = Bitmap.createBitmap(helperBitmap, 0, 0, helperBitmap.getWidth(), helperBitmap.getHeight(), matrix, true);
            if (canpass) {
                helperBitmap = ImageUtils.scaleBitmap(helperBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // The crop dialog opens only while the fragment is attached to an activity, because it
            // is built with the stored context.
            if (getActivity() != null) {
                cropImage(helperBitmap);
            }
        }
    }

    /**
     * Opens a full-screen free-form crop with handles and guides always shown. Upload passes the
     * crop to saveCroppedImage, and rotate turns the image 90 degrees each tap.
     */
    private void cropImage(Bitmap bitmap) {
        final Dialog dialogViewImage = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogViewImage.setContentView(R.layout.dialog_crop);
        CropImageView ivCrop = (CropImageView) dialogViewImage.findViewById(R.id.iv_crop);
        TextViewSFProRegular tvUpload = (TextViewSFProRegular) dialogViewImage.findViewById(R.id.tv_upload);
        TextViewSFProRegular tvRotate = (TextViewSFProRegular) dialogViewImage.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCrop = (TextViewSFProRegular) dialogViewImage.findViewById(R.id.tv_crop_image);
        ivCrop.setImageBitmap(bitmap);
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        ivCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setCropEnabled(true);

        tvUpload.setOnClickListener(v -> saveCroppedImage(ivCrop, dialogViewImage, v));

        tvRotate.setOnClickListener(v -> ivCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialogViewImage.setCanceledOnTouchOutside(true);
        dialogViewImage.setCancelable(true);
        dialogViewImage.show();
    }

    /**
     * On crop click listner
     *
     * @param ivCrop            ImageView
     * @param dialogViewImage   Dialog
     * @param view              View
     */
    private void saveCroppedImage(CropImageView ivCrop, Dialog dialogViewImage, View view) {
        // Progress is shown before saving. Each branch below dismisses it, either directly or in a
        // Glide listener once the preview loads or fails.
        progressDialog.show();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        Bitmap croppedBitmap = ivCrop.getCroppedBitmap();
        // The file name is the current time in milliseconds plus ".png". Only this name is stored,
        // and readers resolve it with new File(ConstantCodes.INTERNAL_FILE_PATH, name), which is
        // also how they tell it from an "http" URL.
        String internalFile = System.currentTimeMillis() + ".png";
        boolean isVerified = ImageUtils.saveToInternalSorage(croppedBitmap, internalFile, ".png");

        if (isVerified) {
            if (isFrom.equalsIgnoreCase("challan")) {
                if (aciAddChallanImageDialog != null) {
                    // The challan image name is written into the entry only while the
                    // general-details dialog's add icon exists. Because the name has no "http",
                    // the approve request uploads it as the challan_image part.
                    pojoMaterialEntriesAPI.getMaterialEntries().get(position).setChallanImage(internalFile);
                    aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
                }
                if (ivChallanImageDialog != null) {
                    // Both listener methods dismiss progress, and returning false lets Glide go on
                    // to show the image or the error drawable.
                    Glide.with(context).load(croppedBitmap).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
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
                    }).error(R.drawable.material_placeholder).centerCrop()
                            .circleCrop().into(ivChallanImageDialog);
                } else {
                    progressDialog.dismiss();
                }
            } else {
                // In the material branch the file name is kept only in mImageFileNameMaterial and
                // is not written into any row.
                if (ivMaterialImageDialogUpdate != null) {
                    mImageFileNameMaterial = internalFile;
                    Glide.with(context).load(croppedBitmap).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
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
                    }).error(R.drawable.material_placeholder).centerCrop()
                            .circleCrop().into(ivMaterialImageDialogUpdate);
                } else {
                    progressDialog.dismiss();
                }
            }
        } else {
            // If saving failed, nothing is recorded and only the error snackbar is shown.
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                    "error", context, 3000);
        }

        // The crop dialog closes on every outcome, so a failed save means picking the image again.
        if (dialogViewImage.isShowing()) {
            dialogViewImage.dismiss();
        }
    }

    /**
     * Popup menu dismiss
     */
    private void dismissPopupWindow() {
        // Dismissed only when the popup was created and is showing, so calling this before setup
        // does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Popup menu dismiss for adapter
     */
    private void dismissPopupWindowForAdapter() {
        if (popupWindowAdapter != null && popupWindowAdapter.isShowing()) {
            popupWindowAdapter.dismiss();
        }
    }

    /**
     * Guarded so callbacks can call it whether or not progress is showing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Edit general details dialog
     */
    private void editGeneralDetails() {
        // Builds a new general-details dialog each time and reassigns the shared fields for
        // supplier name and challan image. saveCroppedImage and onGeneralDetailsCancel therefore
        // always work on the dialog that is open.
        dialogGeneralDetails = new Dialog(context, R.style.DialogTheme);
        dialogGeneralDetails.setContentView(R.layout.dialog_add_general_details);
        EditTextSFProSemiBold edtChallanNumber = (EditTextSFProSemiBold) dialogGeneralDetails.findViewById(R.id.edt_challan_number);
        TextViewSFProSemiBold tvChallanDate = (TextViewSFProSemiBold) dialogGeneralDetails.findViewById(R.id.tv_challan_date);
        tvSupplierNameDialog = (TextViewSFProSemiBold) dialogGeneralDetails.findViewById(R.id.tv_supplier_name);
        aciAddChallanImageDialog = (AppCompatImageView) dialogGeneralDetails.findViewById(R.id.aci_add_challan_image);
        ivChallanImageDialog = (ImageView) dialogGeneralDetails.findViewById(R.id.iv_challan_image);
        TextView tvAdd = (TextViewSFProRegular) dialogGeneralDetails.findViewById(R.id.tv_add);
        TextView tvCancel = (TextViewSFProRegular) dialogGeneralDetails.findViewById(R.id.tv_cancel);
        tvAdd.setText(context.getResources().getString(R.string.text_update));
        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        // Empty entry values are shown as blank. Supplier name is only displayed here: validation
        // and saving below never read it.
        edtChallanNumber.setText((!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber())) ?
                pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber() : "");
        tvChallanDate.setText((!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getEntryDate())) ?
                pojoMaterialEntriesAPI.getMaterialEntries().get(position).getEntryDate() : "");
        tvSupplierNameDialog.setText((!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierName())) ?
                pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierName() : "");

        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage())) {
            // A name containing "http" is loaded as a remote URL. Any other name is a local crop
            // under ConstantCodes.INTERNAL_FILE_PATH.
            if (!pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage().contains("http")) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage());
                Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder)
                        .centerCrop().circleCrop().into(ivChallanImageDialog);
            } else {
                Glide.with(context).load(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder)
                        .centerCrop().circleCrop().into(ivChallanImageDialog);
            }
            // The overlay icon shows edit when an image exists and add when it does not. Tapping
            // it starts the camera-or-gallery choice for the challan.
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
        } else {
            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder).into(ivChallanImageDialog);
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        }

        ivChallanImageDialog.setOnClickListener(view -> onChallanImageClick(view));

        aciAddChallanImageDialog.setOnClickListener(view -> onAddChallanImageClick(view));

        tvChallanDate.setOnClickListener(view -> onChallanDateClick(tvChallanDate, view));

        // The dialog is shown before the update listener is attached; both happen in this one call
        // on the UI thread, before any tap can be handled.
        dialogGeneralDetails.setCanceledOnTouchOutside(true);
        dialogGeneralDetails.setCancelable(true);
        if (!dialogGeneralDetails.isShowing()) {
            dialogGeneralDetails.show();
        }

        tvAdd.setOnClickListener(new View.OnClickListener() {
            // The validated values are kept in the anonymous listener's fields so that onClick can
            // save exactly what validate read and trimmed.
            private String challanNumber = "", challanDate = "";

            private boolean validate() {
                challanNumber = edtChallanNumber.getText().toString().trim();
                challanDate = tvChallanDate.getText().toString().trim();
                // Challan number and challan date are both required, and either one missing shows
                // the fill-all-details snackbar. Nothing else is checked.
                if (TextUtils.isEmpty(challanNumber)) {
                    return false;
                } else if (TextUtils.isEmpty(challanDate)) {
                    return false;
                }
                return true;
            }

            @Override
            public void onClick(View v) {
                if (validate()) {
                    if (dialogGeneralDetails.isShowing()) {
                        dialogGeneralDetails.dismiss();
                    }
                    // Only the in-memory entry and the two main-screen labels change here. The
                    // server receives them with the approve request, which reads the number from
                    // the entry and the date from the main-screen label.
                    pojoMaterialEntriesAPI.getMaterialEntries().get(position).setChallanNumber(challanNumber);
                    pojoMaterialEntriesAPI.getMaterialEntries().get(position).setEntryDate(challanDate);

                    tvChallanNumber.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber());
                    FragmentMaterialApprovedEntryNew.this.tvChallanDate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getEntryDate());
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details),
                            "error", context, 3000);
                }
            }
        });

        // Cancel goes through onGeneralDetailsCancel, which may ask before discarding.
        tvCancel.setOnClickListener(view -> onGeneralDetailsCancel(edtChallanNumber, tvChallanDate, view));
    }

    /**
     * Initialization of all views
     */
    private void findViews() {
        // Every main-screen view is looked up from parentView, so this must run after
        // onCreateView.
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rl_main);
        nestedScrollView = (NestedScrollView) parentView.findViewById(R.id.nested_scroll_view);
        tvChallanNumberLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tv_challan_number_label);
        tvComment = (TextViewSFProSemiBold) parentView.findViewById(R.id.tv_comment);
        llAddViewComment = (LinearLayout) parentView.findViewById(R.id.ll_add_view_comment);
        tvChallanNumber = (TextViewSFProSemiBold) parentView.findViewById(R.id.tv_challan_number);
        tvSupplierNameLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tv_supplier_name_label);
        tvSupplierName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tv_supplier_name);
        tvChallanDate = (TextViewSFProSemiBold) parentView.findViewById(R.id.tv_challan_date);
        aciOption = (AppCompatImageView) parentView.findViewById(R.id.aci_option);
        tv_approveon = (TextViewSFProSemiBold) parentView.findViewById(R.id.tv_approveon);
        tvTitleMaterialDetails = (TextViewSFProSemiBold) parentView.findViewById(R.id.tv_title_material_details);
        tvMaterialCount = (TextViewSFProSemiBold) parentView.findViewById(R.id.tv_material_count);
        tvNoRecords = (TextViewSFProRegular) parentView.findViewById(R.id.tv_no_records);
        rvMaterialDetails = (RecyclerView) parentView.findViewById(R.id.rv_material_details);
        llBottomBar = (LinearLayout) parentView.findViewById(R.id.ll_bottom_bar);
        viewBottom = parentView.findViewById(R.id.view_bottom);
        tvDelete = (TextViewSFProRegular) parentView.findViewById(R.id.tv_delete);
        tvVerify = (TextViewSFProRegular) parentView.findViewById(R.id.tv_verify);
        aciViewImage = (AppCompatImageView) parentView.findViewById(R.id.aci_view_image);
        edtComment = (EditTextSFProRegular) parentView.findViewById(R.id.edt_comment);
        edtApproveComment = (EditTextSFProRegular) parentView.findViewById(R.id.edt_approve_comment);
        llApproveComment = (LinearLayout) parentView.findViewById(R.id.ll_approve_comment);

        // The verify button is relabelled to "update and verify" because approving also sends the
        // edited values.
        tvVerify.setText(context.getResources().getString(R.string.text_update_and_verify));
        tvVerify.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvDelete.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvDelete.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        // The option icon stays hidden on this screen. setData shows the view-image icon again
        // when the entry has a challan image.
        aciOption.setVisibility(View.GONE);
        aciViewImage.setVisibility(View.GONE);

        // The application and progress dialog are set up before the arguments are read, because
        // setData, called below, starts a network request that needs both.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        rvMaterialDetails.setLayoutManager(new LinearLayoutManager(context));

        // The arguments must hold valid JSON under "materialEntries" and a position that is a
        // valid index in that list; every later access to the entry assumes both.
        pojoMaterialEntriesAPI = new Gson().fromJson(getArguments().getString("materialEntries", ""), PojoMaterialEntriesAPI.class);
        position = getArguments().getInt("position", 0);
        // The flags are copied once here. All later visibility and editing decisions read these
        // copies, not the entry.
        isByIssue = pojoMaterialEntriesAPI.getMaterialEntries().get(position).getIsByIssue();
        canEdit = pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanEdit();
        canApprove = pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanApprove();
        canDelete = pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanDelete();

        // The delete button and its divider appear only with canDelete.
        if (canDelete) {
            viewBottom.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            viewBottom.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        }

        // The issue comment field can be edited only with canEdit, whatever isByIssue is.
        if (!canEdit) {
            edtComment.setEnabled(false);
            edtComment.setClickable(false);
            edtComment.setFocusable(false);
        } else {
            edtComment.setEnabled(true);
            edtComment.setClickable(true);
            edtComment.setFocusable(true);
        }

        // With isByIssue "0" and edit or approve rights, the bottom bar and approve comment box
        // are shown. Otherwise verify is hidden, the bar stays only if delete is visible, and the
        // approve comment box shows only when the entry has a comment. The add/view comment row is
        // hidden in every branch.
        if (isByIssue.equalsIgnoreCase("0")) {
            if (canEdit || canApprove) {
                llBottomBar.setVisibility(View.VISIBLE);
                llAddViewComment.setVisibility(View.GONE);
                llApproveComment.setVisibility(View.VISIBLE);
            } else {
                tvVerify.setVisibility(View.GONE);
                // This reads the delete visibility set just above, so the delete check has to run
                // first.
                if (tvDelete.getVisibility() == View.GONE) {
                    llBottomBar.setVisibility(View.GONE);
                } else {
                    llBottomBar.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getComment())) {
                    llAddViewComment.setVisibility(View.GONE);
                    llApproveComment.setVisibility(View.GONE);
                } else {
                    llAddViewComment.setVisibility(View.GONE);
                    llApproveComment.setVisibility(View.VISIBLE);
                }
            }
        } else {
            tvVerify.setVisibility(View.GONE);
            if (tvDelete.getVisibility() == View.GONE) {
                llBottomBar.setVisibility(View.GONE);
            } else {
                llBottomBar.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getComment())) {
                llAddViewComment.setVisibility(View.GONE);
                llApproveComment.setVisibility(View.GONE);
            } else {
                llAddViewComment.setVisibility(View.GONE);
                llApproveComment.setVisibility(View.VISIBLE);
            }
        }

        // setData runs after the flags are set, because it uses isByIssue, canEdit and canApprove
        // to decide whether the approve comment can be edited.
        setData();

        // The popup is created in every case, but it gets its anchor and one-item menu only while
        // attached to an activity.
        popupWindow = new ListPopupWindow(context);
        if (getActivity() != null) {
            popupWindow.setAnchorView(aciOption);
            setPopupMenuAdapter();
        }
    }

    /**
     * On delete request confirmation dialog click listner
     *
     * @param dialogRetryNetworkCall Dialog
     * @param view                   View
     */
    private void onDeleteConfirmed(Dialog dialogRetryNetworkCall, View view) {
        // The confirmation dialog is closed before the delete request starts, so it cannot be
        // tapped twice.
        if (dialogRetryNetworkCall.isShowing()) {
            dialogRetryNetworkCall.dismiss();
        }
        networkCallDeleteMaterialEntry();
    }

    /**
     * On cancel click dialog of add general details
     *
     * @param edtChallanNumber EditText
     * @param tvChallanDate    TextView
     * @param view             View
     */
    private void onGeneralDetailsCancel(EditTextSFProSemiBold edtChallanNumber, TextViewSFProSemiBold tvChallanDate, View view) {
        // If number, date and supplier are all empty, the dialog closes and the whole fragment is
        // popped with no prompt. Because the dialog is filled from the entry, the discard
        // confirmation is the usual path.
        String challanNumber = edtChallanNumber.getText().toString().trim();
        String challanDate = tvChallanDate.getText().toString().trim();
        String supplierName = tvSupplierNameDialog.getText().toString().trim();

        if (TextUtils.isEmpty(challanNumber) && TextUtils.isEmpty(challanDate) && TextUtils.isEmpty(supplierName)) {
            if (dialogGeneralDetails.isShowing()) {
                dialogGeneralDetails.dismiss();
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }
        } else {
            // Yes calls onDiscardConfirmed, which closes both dialogs and pops the fragment; No
            // closes only this prompt.
            final Dialog dialogDeleteConfirmation = new Dialog(context, R.style.DialogTheme);
            View parentView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);
            TextView tvYes = (TextViewSFProRegular) parentView.findViewById(R.id.tv_yes);
            TextView tvNo = (TextViewSFProRegular) parentView.findViewById(R.id.tv_no);
            TextView tvAlert = (TextViewSFProRegular) parentView.findViewById(R.id.tv_alert);
            tvAlert.setText(context.getResources().getString(R.string.text_discard_changes));

            tvYes.setOnClickListener(view1 -> onDiscardConfirmed(dialogDeleteConfirmation, view1));

            tvNo.setOnClickListener(view12 -> {
                if (dialogDeleteConfirmation.isShowing()) {
                    dialogDeleteConfirmation.dismiss();
                }
            });

            // Outside taps and back do not close the prompt, so the user must pick yes or no.
            dialogDeleteConfirmation.setCanceledOnTouchOutside(false);
            dialogDeleteConfirmation.setCancelable(false);
            dialogDeleteConfirmation.setContentView(parentView);
            if (!dialogDeleteConfirmation.isShowing()) {
                dialogDeleteConfirmation.show();
            }
        }
    }

    /**
     * On challan image click listner
     *
     * @param view View
     */
    private void onChallanImageClick(View view) {
        // A preview opens only when the entry already has a challan image name; with none, the tap
        // does nothing.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage())) {
            openImageDialog(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage(), null);
        }
    }

    /**
     * Looks up the file path (the DATA column) behind the URI that openCamera created, then
     * decodes, rotates, scales and crops through calculateSize. If the URI is null nothing
     * happens; an empty cursor or a missing path shows the unable-to-choose snackbar.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        String[] orientationColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        String realPathFromURI = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (mFileUriChallan != null) {
            Cursor imageCursor = context.getContentResolver().query(mFileUriChallan, orientationColumn, null, null, null);
            if (imageCursor != null && imageCursor.getCount() > 0) {
                imageCursor.moveToFirst();
                int columnIndex = imageCursor.getColumnIndex(orientationColumn[0]);
                realPathFromURI = imageCursor.getString(columnIndex);

                if (realPathFromURI != null && realPathFromURI.length() > 0) {
                    // calculateFileSize's result is negated before being passed on, so scaling to
                    // the maximum size happens only when it returns false.
                    boolean canScale = ImageUtils.calculateFileSize(realPathFromURI);
                    calculateSize(options, realPathFromURI, matrix, imageCursor, !canScale);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                            "error", context, 3000);
                }
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                        "error", context, 3000);
            }
            // The cursor is closed after use on every path where the query returned one.
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
    }

    /**
     * If both camera and storage are denied, both are requested together. If only one is denied,
     * only that one is requested, each with its own request code. The camera opens only when both
     * are granted. On releases before M nothing is requested.
     */
    private void manipulateCameraClick() {
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }

        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }

        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }

        } else {
            openCamera();
        }
    }

    /**
     * Gallery images are read at full size with no EXIF rotation or scaling and go straight to the
     * crop dialog. Any exception while reading shows the unable-to-choose snackbar.
     */
    private void manipulateGalleryImage(Uri galleryImage) {
        Bitmap bitmapImage;
        try {
            bitmapImage = MediaStore.Images.Media.getBitmap(context.getContentResolver(), galleryImage);
            cropImage(bitmapImage);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                    "error", context, 3000);
        }
    }

    /**
     * The gallery opens only when storage access is granted; otherwise permission is requested on
     * M and later, and nothing happens on older releases.
     */
    private void manipulatePhotoGalleryClick() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * On add challan image click listner
     *
     * @param view View
     */
    private void onAddChallanImageClick(View view) {
        // Sets the crop target to the challan before offering camera or gallery, so
        // saveCroppedImage stores the result on the entry.
        isFrom = "challan";
        newImageOption();
    }

    /**
     * Builds one multipart approve request from the entry and the screen. Each material row adds
     * its id, numeric quantity, rate and an existing-material flag, and rows with images add image
     * parts. Without connectivity only a snackbar is shown and nothing is sent.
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
                RequestBody requestBodyMaterialId = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialId());
                // A quantity such as "12 kg" is split at the space and sends "12". A quantity such
                // as " kg" splits into an empty first piece and sends "0". A quantity with no
                // space is sent whole.
                RequestBody requestBodyQuantity = RequestBody.create(MediaType.parse("text/plain"), (pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().contains(" ")) ?
                        (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().split(" ")[0]) ?
                                pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().split(" ")[0] :
                                "0") :
                        pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity());
                RequestBody requestBodyRate = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getRate());
                // The flag is the opposite of isNewMaterial, sent as the text "true" or "false".
                RequestBody requestBodyIsExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).isNewMaterial()));
                // The index in each key is the map size before the put. Every row adds exactly one
                // key to each map, so that size equals i, and the third row writes
                // "materialDetails[2][rate]".
                hashMapMaterialId.put("materialDetails[" + hashMapMaterialId.size() + "][material_id]", requestBodyMaterialId);
                hashMapQuantity.put("materialDetails[" + hashMapQuantity.size() + "][quantity]", requestBodyQuantity);
                hashMapRate.put("materialDetails[" + hashMapRate.size() + "][rate]", requestBodyRate);
                hashMapIsExistingMaterial.put("materialDetails[" + hashMapIsExistingMaterial.size() + "][isExistingMaterial]", requestBodyIsExistingMaterial);

                if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage())) {
                    MultipartBody.Part multipartMaterialImage = null;
                    if (!pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage().contains("http")) {
                        File fileMaterialImage = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage());
                        // The image part index is the row index. With images on
                        // rows 0 and 2 only, their parts are named
                        // "materialDetails[0][material_image]" and
                        // "materialDetails[2][material_image]".
                        multipartMaterialImage = MultipartBody.Part.createFormData("materialDetails[" + i + "][material_image]",
                                pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialImage(),
                                RequestBody.create(MediaType.parse("image/*"), fileMaterialImage));
                    }
                    // A row whose image name contains "http" adds a null entry here. The image
                    // index of later rows does not depend on these entries.
                    hashMapMaterialImage.add(multipartMaterialImage);
                }
            }

            // Company, user and project ids come from preferences and default to "0". The verifier
            // id is the same stored user id.
            RequestBody request_company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody request_user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody request_project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody request_id = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getId());
            RequestBody request_verifiedby = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody request_supplier_id = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierId());
            // The approve comment is taken from edtApproveComment, the issue comment from
            // edtComment, and the challan date from the main-screen label that the general-details
            // dialog updates.
            RequestBody request_comment = RequestBody.create(MultipartBody.FORM, edtApproveComment.getText().toString().trim());
            RequestBody request_challan_date = RequestBody.create(MultipartBody.FORM, tvChallanDate.getText().toString().trim());
            RequestBody request_challan_number = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber());
            RequestBody request_issue_comment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());

            // The challan part stays null unless the image name is a local crop. Images already on
            // the server, whose names contain "http", are not uploaded again.
            MultipartBody.Part request_challan_image = null;

            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage())) {
                if (!pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage().contains("http")) {
                    File fileChallanImage = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage());
                    request_challan_image = MultipartBody.Part.createFormData("challan_image",
                            pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage(),
                            RequestBody.create(MediaType.parse("image/*"), fileChallanImage));
                }
            }

            mApp.getRetroFitInterface().approveMaterialEntry(request_company_id, request_user_id, request_id, request_comment,
                    request_challan_date, request_challan_number, request_project_id, request_supplier_id, request_verifiedby, hashMapMaterialId,
                    hashMapQuantity, hashMapRate, hashMapIsExistingMaterial, hashMapMaterialImage, request_challan_image, request_issue_comment).enqueue(mCallbackApproveMaterialEntry);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * this method is used to make a network call for delete material entries and validate the response.
     */
    private void networkCallDeleteMaterialEntry() {
        // Deletes by the entry id, with company and user from preferences. The result goes to
        // mCallbackDeleteMaterialEntry, which pops the screen on success.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().deleteMaterialEntry(
                    PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"),
                    pojoMaterialEntriesAPI.getMaterialEntries().get(position).getId()).enqueue(mCallbackDeleteMaterialEntry);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Runs only when the entry has a supplier id; with none it returns silently,
     * pojoListCategoryEntry stays null and openList shows no categories.
     */
    private void networkCallListCategory() {
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierId())) {
            if (NetworkUtils.checkConnectivity(context)) {
                showProgressDialog();
                mApp.getRetroFitInterface().listCategoryEntry(PrefHelper.getString("company_id", "0"),
                        PrefHelper.getString("user_id", "0"),
                        PrefHelper.getString("project_id", "0"),
                        pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierId()).enqueue(mCallbackListCategoryEntry);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                        "error", context, 3000);
            }
        }
    }

    /**
     * Open dialog to choose image from
     */
    private void newImageOption() {
        // A new choice dialog is built on each call and kept in the field, so saveCroppedImage can
        // close it once a crop is saved.
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        TextView tvClose = (TextViewSFProRegular) dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView ivCamera = (AppCompatImageView) dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView ivGallery = (AppCompatImageView) dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        ivCamera.setOnClickListener(view -> onCameraOptionClick(view));

        ivGallery.setOnClickListener(view -> onGalleryOptionClick(view));

        tvClose.setOnClickListener(viewClose -> dismissImageOptionDialog(viewClose));

        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /**
     * Inserts an empty MediaStore image row to obtain a URI and tells the camera to write the
     * photo there. The URI is kept in mFileUriChallan, which lets onActivityResult find the photo.
     * Only Resources.NotFoundException is caught and logged.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUriChallan = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriChallan);
                startActivityForResult(takePictureIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent),
                        "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Picks from external images; the chosen URI arrives in onActivityResult under
     * REQUEST_PHOTOGALLERY_RESULT.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Builds a selection list dialog for fromWhich, either "materialCategory" or "materialName".
     * The search box stays hidden until the search icon is tapped, and typing filters whichever
     * adapter matches fromWhich.
     */
    private void openList(String fromWhich, int listPosition) {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = (TextViewSFProSemiBold) dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = (RecyclerView) dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = (EditTextSFProRegular) dialogOpenList.findViewById(R.id.edt_search);
        ImageView aciSearch = (AppCompatImageView) dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = (LinearLayout) dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = (TextViewSFProRegular) dialogOpenList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);

        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null ){
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // Compound drawable index 2 is the end (right) drawable. A touch whose x lies
                // within that drawable's width from the right edge clears the search; with a 600
                // px wide field and a 48 px icon that means x of at least 552.
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (motionEvent.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance();
                        Util.hideKeyboard(rlMain);
                    }
                }
                // Returning false lets the EditText go on handling the touch normally, such as
                // moving the cursor.
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering goes to the adapter built for this dialog's list type, and does
                // nothing until that adapter exists.
                switch (fromWhich) {
                    case "materialCategory": {
                        if (adapterAddMaterialEntryListMaterialCategory != null) {
                            adapterAddMaterialEntryListMaterialCategory
                                    .getFilter().filter(editable.toString());
                        }
                        break;
                    }
                    case "materialName": {
                        if (adapterAddMaterialEntryListMaterialName != null) {
                            adapterAddMaterialEntryListMaterialName
                                    .getFilter().filter(editable.toString());
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        if (!TextUtils.isEmpty(fromWhich)) {
            switch (fromWhich) {
                // The category adapter covers all loaded categories. The dialog is shown even when
                // pojoListCategoryEntry is null, and then it has no title and no adapter.
                case "materialCategory": {
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        adapterAddMaterialEntryListMaterialCategory = new AdapterAddMaterialEntryListMaterialCategory(context,
                                pojoListCategoryEntry.getCategories(), rvList, tvNoRecords);
                        adapterAddMaterialEntryListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListCategoryEntry.getCategories().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialEntryListMaterialCategory);
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!dialogOpenList.isShowing()) {
                        dialogOpenList.show();
                    }
                    break;
                }
                case "materialName": {
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null) {
                        if (pojoListCategoryEntry.getCategories().size() > 0) {
                            // Every row whose category id matches a loaded category builds a new
                            // adapter over that category's materials, so the last match wins. Rows
                            // in category A and then B leave B's materials in the list.
                            for (int i = 0; i < pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().size(); i++) {
                                for (int j = 0; j < pojoListCategoryEntry.getCategories().size(); j++) {
                                    if (pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getCategoryId()
                                            .equalsIgnoreCase(pojoListCategoryEntry.getCategories().get(j).getId())) {
                                        if (pojoListCategoryEntry.getCategories().get(j) != null && pojoListCategoryEntry.getCategories().get(j).getMaterials() != null) {
                                            tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                                            adapterAddMaterialEntryListMaterialName = new AdapterAddMaterialEntryListMaterialName(context,
                                                    pojoListCategoryEntry.getCategories().get(j).getMaterials(), rvList, tvNoRecords);
                                            adapterAddMaterialEntryListMaterialName.onMaterialNameClickListner(this);
                                            if (pojoListCategoryEntry.getCategories().get(j).getMaterials().size() > 0) {
                                                rvList.setVisibility(View.VISIBLE);
                                                tvNoRecords.setVisibility(View.GONE);
                                                rvList.setAdapter(adapterAddMaterialEntryListMaterialName);
                                            } else {
                                                rvList.setVisibility(View.GONE);
                                                tvNoRecords.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Settings applied to the dialog after the list is built: a tap outside or back closes it
        // without a selection.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    /**
     * On challan date click listner
     *
     * @param textViewSFProSemiBold TextView
     * @param view                  View
     */
    private void onChallanDateClick(TextViewSFProSemiBold textViewSFProSemiBold, View view) {
        // Opens the date picker; the chosen date is written by onChallanDateSet into the
        // general-details dialog.
        showDatePicker(textViewSFProSemiBold);
    }

    /**
     * Pop current fragment
     */
    private void popBack() {
        // A "reArrangeMaterialEntryData" intent goes out through the application's local
        // broadcaster before the fragment pops, and the pop happens only while the activity is
        // still alive.
        Intent popBackIntent = new Intent("reArrangeMaterialEntryData");
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(popBackIntent);
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * On discard changes button click listner
     *
     * @param view View
     */
    private void onDiscardConfirmed(Dialog dialogDeleteConfirmation, View view) {
        // Closes the prompt and the general-details dialog and then pops the whole fragment, not
        // only the dialog.
        if (dialogDeleteConfirmation.isShowing()) {
            dialogDeleteConfirmation.dismiss();
        }
        if (dialogGeneralDetails.isShowing()) {
            dialogGeneralDetails.dismiss();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * Hands the tag to the application's retry handler and registers this fragment as the retry
     * listener. Each tag passed in must match a case in onRetryClickListner.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Fills the main screen from the entry, sets the comment labels, attaches the row adapter and
     * finally requests the supplier's categories.
     */
    private void setData() {
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getEntryDate())) {
            tvChallanDate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getEntryDate());
        }
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber())) {
            tvChallanNumber.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanNumber());
        }
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierName())) {
            tvSupplierName.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getSupplierName());
        }

        // The approve comment can be edited only when isByIssue is "0" and the user can edit or
        // approve, the same rule that shows the verify button.
        boolean isNonEditable = true;
        if (isByIssue.equalsIgnoreCase("0")) {
            if (canEdit || canApprove) {
                isNonEditable = false;
            }
        }

        edtApproveComment.setClickable(!isNonEditable);
        edtApproveComment.setEnabled(!isNonEditable);

        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getComment())) {
            edtApproveComment.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getComment());
        }
        // The count is the label plus " : " plus the number of rows, so an entry with three rows
        // shows the label followed by " : 3".
        String materialCount = context.getResources().getString(R.string.text_total_number_of_materials) + " : "
                + pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().size();
        tvMaterialCount.setText(materialCount);
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage())) {
            aciViewImage.setVisibility(View.VISIBLE);
        } else {
            aciViewImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getApprovedAt())) {
            tv_approveon.setVisibility(View.VISIBLE);
            // The approval time is shown as the server sends it, after the fixed text "Approved
            // on: ".
            tv_approveon.setText("Approved on: " + pojoMaterialEntriesAPI.getMaterialEntries().get(position).getApprovedAt());
        } else {
            tv_approveon.setVisibility(View.GONE);
        }
        if (pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails().size() > 0) {
            rvMaterialDetails.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            rvMaterialDetails.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        // Seeding the comment field here lets addViewCommentDialog show the entry's comment until
        // saveComment replaces it.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getComment())) {
            comment = pojoMaterialEntriesAPI.getMaterialEntries().get(position).getComment();
            if (isByIssue.equalsIgnoreCase("0") && (canEdit || canApprove)) {
                tvComment.setText(context.getResources().getString(R.string.text_edit_comment));
            } else {
                tvComment.setText(context.getResources().getString(R.string.text_view_comment));
            }
        } else {
            tvComment.setText(context.getResources().getString(R.string.text_add_comment));
        }

        // With no issue comment the field is cleared, so text from an earlier bind cannot remain.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getIssueComment())) {
            edtComment.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getIssueComment());
        } else {
            edtComment.setText("");
        }

        // The adapter is given the entry's own row list, so rates set on those rows by the update
        // dialog appear after notifyDataSetChanged. Its flags come from the entry, not from the
        // copies in the fields.
        adapterVerifyMaterialDetails = new AdapterVerifyMaterialDetails(context,
                pojoMaterialEntriesAPI.getMaterialEntries().get(position).getMaterialEntryDetails(), false,
                pojoMaterialEntriesAPI.getMaterialEntries().get(position).getIsByIssue(),
                pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanEdit(),
                pojoMaterialEntriesAPI.getMaterialEntries().get(position).isCanApprove());
        adapterVerifyMaterialDetails.onOptionClickListner(this);
        rvMaterialDetails.setAdapter(adapterVerifyMaterialDetails);

        networkCallListCategory();
    }

    /**
     * Every main-screen control goes to onClick; this must run after findViews has assigned them.
     */
    private void setListners() {
        aciViewImage.setOnClickListener(this);
        aciOption.setOnClickListener(this);
        llAddViewComment.setOnClickListener(this);
        tvVerify.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    /**
     * Setting popupMenu Adapter
     */
    private void setPopupMenuAdapter() {
        // Builds a one-row menu with "Edit" at index 0, which onPopupItemClick maps to editing.
        // The popup is a third of the screen width, so 1080 px gives 360.
        List<HashMap<String, String>> aList = new ArrayList<>();
        HashMap<String, String> hm;
        hm = new HashMap<>();
        hm.put("key", context.getResources().getString(R.string.text_edit));
        aList.add(hm);
        String[] from = {"key"};
        int[] to = {R.id.tv_filter};
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, aList, R.layout.row_item_filter_mark_attendance, from, to);
        popupWindow.setAdapter(simpleAdapter);
        int pixelWidth = context.getResources().getDisplayMetrics().widthPixels;
        popupWindow.setWidth(pixelWidth / 3);
        popupWindow.setOnItemClickListener((adapterView, view, which_row, id) -> onPopupItemClick(adapterView, view, which_row, id));
    }

    /**
     * Setting popupMenu Adapter for  List Adapter
     */
    private void setPopupMenuAdapterForAdapter(int position) {
        // Same one-row menu, but the listener captures the material row, so picking "Edit" opens
        // that row's update dialog.
        List<HashMap<String, String>> aList = new ArrayList<>();
        HashMap<String, String> hm;
        hm = new HashMap<>();
        hm.put("key", context.getResources().getString(R.string.text_edit));
        aList.add(hm);
        String[] from = {"key"};
        int[] to = {R.id.tv_filter};
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, aList, R.layout.row_item_filter_mark_attendance, from, to);
        popupWindowAdapter.setAdapter(simpleAdapter);
        int pixelWidth = context.getResources().getDisplayMetrics().widthPixels;
        popupWindowAdapter.setWidth(pixelWidth / 3);
        popupWindowAdapter.setOnItemClickListener((adapterView, view, which_row, id) -> onAdapterPopupItemClick(position, adapterView, view, which_row, id));
    }

    /**
     * Sets the process-wide default locale to the resource locale before building the picker. The
     * picker starts at today and cannot go past today, so future challan dates cannot be chosen.
     */
    private void showDatePicker(TextViewSFProSemiBold textViewSFProSemiBold) {

        Locale.setDefault(getCurrentLocale());

        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (view, selectedYear, selectedMonth, selectedDay) ->
                            onChallanDateSet(view, selectedYear, selectedMonth, selectedDay),
                    mYear, mMonth, mDay);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * Shows progress only when it exists and is not already showing.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * On camera option click listner
     *
     * @param view View
     */
    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    /**
     * The parameter is the row inside the entry, while this.position is still the entry itself.
     * Quantity is split at a space: split(" ")[1] supplies the unit, which is left empty when
     * there is none.
     */
    private void updateDialogMaterialDetails(int position) {
        // Category, name, quantity and amount can't be changed in this dialog; only the rate can
        // be edited, and only the rate is saved back to the row. Rate and amount appear only when
        // the stored login_as is "admin".
        dialogMaterialDetailsUpdate = new Dialog(context, R.style.DialogTheme);
        dialogMaterialDetailsUpdate.setContentView(R.layout.dialog_verify_material_details);
        tvMaterialCategoryDialogUpdate = (TextViewSFProSemiBold) dialogMaterialDetailsUpdate.findViewById(R.id.tv_material_category);
        tvMaterialNameDialogUpdate = (TextViewSFProSemiBold) dialogMaterialDetailsUpdate.findViewById(R.id.tv_material_name);
        edtQuantityDialogUpdate = (EditTextSFProSemiBold) dialogMaterialDetailsUpdate.findViewById(R.id.edt_quantity);
        edtRateDialogUpdate = (EditTextSFProSemiBold) dialogMaterialDetailsUpdate.findViewById(R.id.edt_rate);
        edtAmountDialogUpdate = (EditTextSFProSemiBold) dialogMaterialDetailsUpdate.findViewById(R.id.edt_amount);
        tvUnitDialogUpdate = (TextViewSFProSemiBold) dialogMaterialDetailsUpdate.findViewById(R.id.tv_unit);
        ivMaterialImageDialogUpdate = (ImageView) dialogMaterialDetailsUpdate.findViewById(R.id.iv_material_image);
        aciAddMaterialImageDialogUpdate = (AppCompatImageView) dialogMaterialDetailsUpdate.findViewById(R.id.aci_add_material_image);
        TextView tvUpdate = (TextViewSFProRegular) dialogMaterialDetailsUpdate.findViewById(R.id.tv_add);
        TextView tvCancel = (TextViewSFProRegular) dialogMaterialDetailsUpdate.findViewById(R.id.tv_cancel);
        LinearLayout llRate = (LinearLayout) dialogMaterialDetailsUpdate.findViewById(R.id.ll_rate);
        LinearLayout llAmount = (LinearLayout) dialogMaterialDetailsUpdate.findViewById(R.id.ll_amount);

        tvUpdate.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        edtAmountDialogUpdate.setEnabled(false);
        edtAmountDialogUpdate.setClickable(false);

        edtQuantityDialogUpdate.setEnabled(false);
        edtQuantityDialogUpdate.setClickable(false);

        aciAddMaterialImageDialogUpdate.setVisibility(View.GONE);

        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
            llRate.setVisibility(View.VISIBLE);
            llAmount.setVisibility(View.VISIBLE);
        } else {
            llRate.setVisibility(View.GONE);
            llAmount.setVisibility(View.GONE);
        }

        tvMaterialCategoryDialogUpdate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getCategoryName());
        tvMaterialNameDialogUpdate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialName());
        edtQuantityDialogUpdate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getQuantity().split(" ")[0]);
        String[] quantityParts = pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getQuantity().split(" ");
        tvUnitDialogUpdate.setText(quantityParts.length > 1 ? quantityParts[1] : "");
        edtRateDialogUpdate.setText(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getRate());
        // Amount is rate times quantity as a double: rate "25.5" and quantity "4" give "102.0". An
        // empty rate or an empty quantity gives "0".
        edtAmountDialogUpdate.setText(TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getRate()) ?
                "0" :
                (!TextUtils.isEmpty(edtQuantityDialogUpdate.getText().toString())) ?
                        String.valueOf((Double.parseDouble(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getRate()) *
                                Double.parseDouble(edtQuantityDialogUpdate.getText().toString()))) : "0");

        // Records the row's material id as the current selection; a later material-name pick in
        // openList would replace it.
        selectedMaterialNameId = pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialId();

        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage())) {
            if (!pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage().contains("http")) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage());
                Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder)
                        .centerCrop().circleCrop().into(ivMaterialImageDialogUpdate);
            } else {
                Glide.with(context).load(pojoMaterialEntriesAPI.getMaterialEntries().get(this.position).getMaterialEntryDetails().get(position).getMaterialImage()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder)
                        .centerCrop().circleCrop().into(ivMaterialImageDialogUpdate);
            }
        } else {
            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder).into(ivMaterialImageDialogUpdate);
        }

        // Tapping the image previews this row's image through onMaterialImageClick.
        ivMaterialImageDialogUpdate.setOnClickListener(v -> onMaterialImageClick(position, v));

        tvUpdate.setText(context.getResources().getString(R.string.text_update));

        edtRateDialogUpdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes amount on every rate change: "10" times quantity "3" gives "30.0". An
                // empty rate or empty quantity shows "0".
                if (!TextUtils.isEmpty(s) && (!TextUtils.isEmpty(edtQuantityDialogUpdate.getText().toString()))) {
                    edtAmountDialogUpdate.setText(String.valueOf((Double.parseDouble(s.toString()) * Double.parseDouble(edtQuantityDialogUpdate.getText().toString()))));
                } else {
                    edtAmountDialogUpdate.setText("0");
                }
            }
        });

        // DigitsKeyListener(false, true) accepts unsigned decimal input; the override also limits
        // it to eight digits before the point and two after.
        edtRateDialogUpdate.setFilters(new InputFilter[]{
                new DigitsKeyListener(false, true) {
                    int beforeDecimal = 8, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // The check builds the text the edit would produce, replacing any selection
                        // at the cursor. "12345678" plus "9" is rejected, and so is "1.23" plus "4".
                        // Returning "" drops the input.
                        String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                                + dest.subSequence(dend, dest.length());

                        // A lone "." as the whole result is replaced by "0.", so the field never
                        // starts with a bare point.
                        if (temp.equals("."))
                            return "0.";
                        else if (temp.indexOf(".") == -1) {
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
                        // Input within the limits still goes through the digit filter, which drops
                        // any character that is not a digit or the decimal point.
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }
        });

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            // The values read by validate are kept in these fields so onClick saves exactly what
            // was checked.
            private String category = "", name = "", qty = "", rate = "0.0";

            private boolean validate() {
                category = tvMaterialCategoryDialogUpdate.getText().toString().trim();
                name = tvMaterialNameDialogUpdate.getText().toString().trim();
                qty = edtQuantityDialogUpdate.getText().toString().trim();
                rate = edtRateDialogUpdate.getText().toString().trim();
                // Admins must also give a rate that is not empty, "0" or "0.0"; "0.00" passes
                // because only those two texts are compared. Other users need only category, name
                // and quantity.
                if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                    if (TextUtils.isEmpty(category)) {
                        return false;
                    } else if (TextUtils.isEmpty(name)) {
                        return false;
                    } else if (TextUtils.isEmpty(qty)) {
                        return false;
                    } else if (TextUtils.isEmpty(rate)) {
                        return false;
                    } else if (rate.equalsIgnoreCase("0") || rate.equalsIgnoreCase("0.0")) {
                        return false;
                    }
                    return true;
                } else {
                    if (TextUtils.isEmpty(category)) {
                        return false;
                    } else if (TextUtils.isEmpty(name)) {
                        return false;
                    } else if (TextUtils.isEmpty(qty)) {
                        return false;
                    }
                    return true;
                }
            }

            @Override
            public void onClick(View v) {
                if (validate()) {
                    // The outer field picks the entry and the captured parameter picks the row;
                    // only the rate is written back before the adapter refreshes.
                    pojoMaterialEntriesAPI.getMaterialEntries().get(FragmentMaterialApprovedEntryNew.this.position).getMaterialEntryDetails().get(position).setRate(rate);
                    if (adapterVerifyMaterialDetails != null) {
                        adapterVerifyMaterialDetails.notifyDataSetChanged();
                    }
                    if (dialogMaterialDetailsUpdate.isShowing()) {
                        dialogMaterialDetailsUpdate.dismiss();
                    }
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details),
                            "error", context, 3000);
                }
            }
        });

        tvCancel.setOnClickListener(view -> dismissMaterialDetailsUpdate(view));
        // Outside taps and back do not close the dialog, so edits end only through update or
        // cancel.
        dialogMaterialDetailsUpdate.setCanceledOnTouchOutside(false);
        dialogMaterialDetailsUpdate.setCancelable(false);
        if (!dialogMaterialDetailsUpdate.isShowing()) {
            dialogMaterialDetailsUpdate.show();
        }
    }

    /**
     * On gallery option click listner
     *
     * @param view View
     */
    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Dismiss dialog of upload image options choose option
     *
     * @param view View
     */
    private void dismissImageOptionDialog(View view) {
        // Closes the image-source chooser only if it is showing.
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Dialog to show confirmation of deleting
     */
    public void dialogDeleteConfirmation() {
        // An entry whose status is "Invoiced", compared ignoring case, gets the invoice-specific
        // warning with "###" replaced by the invoice number; any other status gets the plain
        // delete text. Yes goes through onDeleteConfirmed to the delete request.
        final Dialog dialogDeleteConfirmation = new Dialog(context, R.style.DialogTheme);
        View parentView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = (TextViewSFProRegular) parentView.findViewById(R.id.tv_yes);
        TextView tvNo = (TextViewSFProRegular) parentView.findViewById(R.id.tv_no);
        TextView tvAlert = (TextViewSFProRegular) parentView.findViewById(R.id.tv_alert);
        TextView tvDesc = (TextViewSFProRegular) parentView.findViewById(R.id.tv_desc);

        tvAlert.setText(
                (!pojoMaterialEntriesAPI.getMaterialEntries().get(position).getStatus().equalsIgnoreCase("Invoiced")) ?
                        context.getResources().getString(R.string.text_delete_confirmation_delete) :
                        context.getResources().getString(R.string.text_delete_confirmation_for_invoiced_entry)
                                .replace("###", pojoMaterialEntriesAPI.getMaterialEntries().get(position).getInvoiceNumber())
        );
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(view -> onDeleteConfirmed(dialogDeleteConfirmation, view));

        tvNo.setOnClickListener(view -> {
            if (dialogDeleteConfirmation.isShowing()) {
                dialogDeleteConfirmation.dismiss();
            }
        });

        // The prompt can be closed by an outside tap or back, which does the same as No.
        dialogDeleteConfirmation.setCanceledOnTouchOutside(true);
        dialogDeleteConfirmation.setCancelable(true);
        dialogDeleteConfirmation.setContentView(parentView);
        if (!dialogDeleteConfirmation.isShowing()) {
            dialogDeleteConfirmation.show();
        }
    }

    /**
     * On N and later this returns the first entry of the configuration's locale list; earlier
     * releases use the single locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return this.getResources().getConfiguration().getLocales().get(0);
        } else {
            return this.getResources().getConfiguration().locale;
        }
    }

    /**
     * On activity result
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result ignores the returned intent and reads the photo through
        // mFileUriChallan, which openCamera set up. The gallery result needs data.getData().
        // Results other than RESULT_OK are ignored.
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT: {
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;
            }
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri galleryImage = data.getData();
                        manipulateGalleryImage(galleryImage);
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                                "error", context, 3000);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps from the controls registered in setListners by comparing view identity.
        if (view == aciViewImage) {
            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage())) {
                openImageDialog(pojoMaterialEntriesAPI.getMaterialEntries().get(position).getChallanImage(), null);
            }
        } else if (view == aciOption) {
            editGeneralDetails();
        } else if (view == llAddViewComment) {
            // The dialog opens read-only unless isByIssue is "0" and the user can edit or approve.
            addViewCommentDialog(!(isByIssue.equalsIgnoreCase("0") && (canEdit || canApprove)));
        } else if (view == tvVerify) {
            networkCallApproveMaterialEntry();
        } else if (view == tvDelete) {
            dialogDeleteConfirmation();
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is stored here, before onViewCreated runs findViews, which uses it at once.
        parentView = inflater.inflate(R.layout.layout_material_verify_entry_new, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryEntry.Category> list, int position, AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory) {
        for (int i = 0; i < list.size(); i++) {
            PojoListCategoryEntry.Category pojoListCategoryEntry = list.get(i);
            if (i == position) {
                pojoListCategoryEntry.setSelected(true);
            } else {
                pojoListCategoryEntry.setSelected(false);
            }
        }
        adapterAddMaterialEntryListMaterialCategory.notifyDataSetChanged();
        if (tvMaterialCategoryDialogUpdate != null) {
            tvMaterialCategoryDialogUpdate.setText(list.get(position).getCategory());
        }
        selectedMaterialCategoryId = list.get(position).getId();
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryEntry.Category.Material> materialList, int position, AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName) {
        for (int i = 0; i < materialList.size(); i++) {
            PojoListCategoryEntry.Category.Material materialEntryDetail = materialList.get(i);
            if (i == position) {
                materialEntryDetail.setSelected(true);
            } else {
                materialEntryDetail.setSelected(false);
            }
        }
        adapterAddMaterialEntryListMaterialName.notifyDataSetChanged();
        if (tvMaterialNameDialogUpdate != null) {
            tvMaterialNameDialogUpdate.setText(materialList.get(position).getName());
        }
        selectedMaterialNameId = materialList.get(position).getId();
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
        if (tvUnitDialogUpdate != null) {
            tvUnitDialogUpdate.setText(materialList.get(position).getUnitMeasurement());
        }
    }


    @Override
    public void onOptionClickListner(int position, AppCompatImageView aciOption) {
        // A row's option tap opens the update dialog for that row directly, without going through
        // the row popup menu.
        updateDialogMaterialDetails(position);
    }

    @Override
    public void onRetryClickListner(String callingMethod) {
        // Re-runs the request named by the tag given to retryNetworkCall; an unknown tag does
        // nothing.
        switch (callingMethod) {
            case "listCategoryEntry":
                networkCallListCategory();
                break;
            case "deleteMaterialEntry":
                networkCallDeleteMaterialEntry();
                break;
            case "approveMaterialEntry":
                networkCallApproveMaterialEntry();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera URI so a capture that finishes after the fragment was recreated can
        // still be read.
        if (savedInstanceState != null) {
            mFileUriChallan = savedInstanceState.getParcelable("mFileUriChallan");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera URI, which may be null if the camera was never opened.
        outState.putParcelable("mFileUriChallan", mFileUriChallan);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //CallBack of findviewbyId and Listners
        findViews();
        setListners();
    }

    /**
     * Shows a full-screen preview. A given bitmap is shown first, then imageURI loads over it:
     * names with "http" from the network and others from ConstantCodes.INTERNAL_FILE_PATH. Every
     * caller in this class passes a null bitmap.
     */
    public void openImageDialog(String imageURI, Bitmap bitmapPerviewImageDialog) {
        final Dialog dialogPreviewImage = new Dialog(context, R.style.DialogThemeFullScreen);
        View parentView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView aciClose = (AppCompatImageView) parentView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = (ImageView) parentView.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(view -> {
            if (dialogPreviewImage.isShowing()) {
                dialogPreviewImage.dismiss();
            }
        });
        if (bitmapPerviewImageDialog != null) {
            ivPreviewImage.setImageBitmap(bitmapPerviewImageDialog);
        }
        if (!TextUtils.isEmpty(imageURI)) {
            if (imageURI.contains("http")) {
                Glide.with(context).load(imageURI).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imageURI);
                Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            }
        }
        dialogPreviewImage.setCanceledOnTouchOutside(true);
        dialogPreviewImage.setCancelable(true);
        dialogPreviewImage.setContentView(parentView);
        if (!dialogPreviewImage.isShowing()) {
            dialogPreviewImage.show();
        }
    }

}
