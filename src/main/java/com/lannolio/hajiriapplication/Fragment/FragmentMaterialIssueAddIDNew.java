/*
 * Shows a form for recording one material issue (date, category, material, unit, quantity,
 * optional cropped photo, a location picked through up to six nested levels, and an activity) and
 * posts it as a multipart request. During view setup it reads the issue list JSON and the isToAdd
 * flag from the arguments, requests the category list and the first location level, and fills in
 * today's date. Picking a material shows the available quantity in a note and requests that
 * material's activities and units; picking a location level requests that level's children, which
 * become the next level. Each Retrofit callback stores its reply in a field that later dialogs and
 * validate read, and a failed call is offered again through MyApplication's retry prompt, which
 * calls back into onRetryClickListner with the same request key. After a successful submit, the
 * issue list, possibly edited, is broadcast back as JSON and the fragment pops itself off the back
 * stack.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialogForMaterialActivity;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialIssueResponse;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueActivityDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMaterialIssueAddIDNew extends Fragment
        implements View.OnClickListener,
        MyApplication.OnRetryClickListner, AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner, AdapterDCRLocationDialog.OnItemClickListener, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner, AdapterDCRLocationDialogForMaterialActivity.OnItemClickListenerForActivity {

    /**
     * Ids picked in add mode, where "0" means nothing picked yet. In edit mode the category and
     * material picks are written into the stored issue instead. Only selectedMeasurementId is read
     * there, and the stored measurement is used while it is still "0".
     */
    private String selectedMaterialId = "0";
    private String selectedMeasurementId = "0";
    private String selectedCategoryId = "0";
    /**
     * Index into pojoListCategoryIssue.getCategories() of the last picked category.
     * openList("materialName") reads that category's materials, so before any pick the default 0
     * shows the first category's materials.
     */
    private int selectedCategoryPosition = 0;

    /**
     * Host activity, captured in onCreateView. Every dialog, snackbar and connectivity check uses
     * it, so findViews and everything after it assume onCreateView has already run.
     */
    private Activity context;
    /**
     * Text kept by the comment dialog. onAddCommentClick writes it only when the trimmed input is
     * non-empty, so it is always stored trimmed.
     */
    private String comment = "";
    @SuppressWarnings("unused")
    private int position = 0;
    /**
     * Permission sets requested by manipulateCameraClick and manipulatePhotoGalleryClick. Each
     * request goes out under its own ConstantCodes request code, so the permission results can be
     * told apart.
     */
    private String[] cameraStoragePermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
    private String[] galleryPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @SuppressWarnings("FieldCanBeLocal")
    private Dialog dialogGeneral;
    @SuppressWarnings("FieldCanBeLocal")
    private Dialog dialogOpenList;

    @SuppressWarnings("FieldCanBeLocal")
    private Dialog dialogSelectImageFrom;
    /**
     * The date shown in tvDate, with mMonth 1-based (1 to 12). The date picker opens on this date
     * after one is subtracted from the month.
     */
    private int mYear, mMonth, mDay;
    /**
     * Today's date, fixed when findViews runs. It is used only to work out the earliest date the
     * picker allows.
     */
    private int mYearCurrent, mMonthCurrent, mDayCurrent;
    /**
     * File name of the saved cropped image, made of a millisecond timestamp plus ".png". Null or
     * empty means no image, and then no image part is sent and tapping the image opens no preview.
     */
    private String mImageFileName;
    /**
     * Issue list parsed from the "materialIssues" argument. In edit mode the category and material
     * picks are written into it, and goBack sends it back as JSON.
     */
    private PojoMaterialIssueAPI pojoMaterialIssues;
    private MyApplication mApp;

    private RelativeLayout rlMain;
    private AppCompatImageView aciAddMaterialImage, aciDeleteMaterialImage;
    private CardView cvMain;
    @SuppressWarnings("FieldCanBeLocal")
    private EditTextSFProRegular edt_comment;
    private ImageView ivMaterialImage;
    private LinearLayout llAddMaterialDetails;
    private LinearLayout llFooter;
    private LinearLayout ll_main_location;
    private LinearLayout ll_main_activity;
    private TextViewSFProSemiBold tvTitle;
    private TextViewSFProSemiBold tvComment;
    private TextViewSFProRegular tvQuantityLabel;
    private TextViewSFProRegular tvMaterialImageLabel;
    private TextViewSFProRegular tvDateLabel, tvMaterialCategoryLabel, tvMaterialNameLabel;

    private TextViewSFProSemiBold tvDate, tvMaterialCategory, tvMaterialName, tvUnit, tvQuantityNote;
    private EditTextSFProSemiBold edtQuantity;
    private TextViewSFProRegular tvAdd;
    private View parentView;
    private View viewBottom;
    private ProgressDialog progressDialog;

    /**
     * Latest category reply. Its categories and their materials back the category and material
     * dialogs and the available-quantity lookup in onMaterialNameClickListner.
     */
    private PojoListCategoryIssue pojoListCategoryIssue;
    private AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory;
    private AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName;
    AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;

    /**
     * Set by validate to "normal" when a field is empty, or to "quantity" when the quantity
     * exceeds the figure in the note. onClick chooses the error message from it.
     */
    private String errorType = "";

    /**
     * Latest unit measurement reply for the chosen material. The unit dialog lists its units.
     */
    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;

    /**
     * Snapshots of the form taken by validate just before submit. date and quantity are the values
     * networkCallAddMaterialIssue sends.
     */
    private String date = "";
    private String materialCategory = "";

    private String materialName = "";
    private String unit = "";

    private String quantity = "";

    // Location Views starts
    private String sSelectedLocationTAG;
    /**
     * Name picked at each location level, shown in that level's text view.
     */
    private String sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix;

    private LinearLayout llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    private TextViewSFProBold tvSelectLocation;
    private TextViewSFProSemiBold tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix, tvSelectActivity;

    /**
     * Tags naming each location level. They are handed to the list adapter and switched on in
     * onItemClickListener and setChildLocationData, so the strings must stay distinct.
     */
    private final String L_ONE = "L_ONE";
    private final String L_TWO = "L_TWO";
    private final String L_THREE = "L_THREE";
    private final String L_FOUR = "L_FOUR";
    private final String L_FIVE = "L_FIVE";
    private final String L_SIX = "L_SIX";
    private final String L_ACTIVITY = "L_ACTIVITY";

    private LinearLayout llSelectLocation, llSelectActivity;

    /**
     * Label of each location level (its displayed name comes from getLabelName), followed below by
     * that level's selectable entries. Level one is filled by the sub-location reply and levels
     * two to six by child replies.
     */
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

    /**
     * Set to the 1-based level of the last location pick. It holds 100 until the first pick.
     */
    private int iSelectedLocation = 100;
    /**
     * Id of the most recently picked location at any level. It is sent as location_id and used as
     * the parent for the child request. It stays empty until a location is picked.
     */
    private String sSelectedLocationId = "";

    /**
     * Last location reply, overwritten by both the first-level and the child callbacks.
     * setChildLocationData reads the new level's entries from here.
     */
    private PojoDCRLocationDetails pojoDCRLocationDetails;
    private AdapterDCRLocationDialog adapterDCRLocationDialog;
    // Location Views ends

    // Activity Views starts
    private List<PojoDCRList.ActivityDetails> activityDetailsList = new ArrayList<>();
    /**
     * Activity location id sent on submit. It stays "0" until an activity is picked.
     */
    private String selectedActivityLocationId = "0";
    private PojoMaterialIssueActivityDetailsList dcrActivityList;
    private AdapterDCRLocationDialogForMaterialActivity adapterDCRLocationDialogForMaterialActivity;
    /**
     * Plugin ids parsed in onCreateView from the "plugin_ids" preference. The list stays empty
     * when that preference is empty or parses to null.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private boolean isSelectActivity = false;
    /**
     * Available quantity of the chosen material, as found in the category reply. A unit pick
     * multiplies it by the unit's measurement to build the note.
     */
    double availableQuantity = 0;


    // Activity Views ends


    public FragmentMaterialIssueAddIDNew() {

    }

    /**
     * Content URI the camera app writes its photo to. It is saved and restored through the
     * instance state, so it survives the activity being recreated while the camera app is in
     * front.
     */
    private Uri mFileUri;

    /**
     * Keeps the trimmed text as the comment and closes the dialog. Empty or blank input leaves the
     * dialog open and shows an error snackbar instead, so an earlier comment is never replaced by
     * blanks.
     */
    private void onAddCommentClick(EditTextSFProRegular edtCommentDialog, Dialog dialogComment, View view) {
        if (!TextUtils.isEmpty(edtCommentDialog.getText().toString().trim())) {
            if (dialogComment.isShowing()) {
                dialogComment.dismiss();
            }
            comment = edtCommentDialog.getText().toString().trim();
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_add_comment), "error", context, 3000);
        }
    }

    /**
     * Builds the comment dialog prefilled with the current comment, with the cursor at the end of
     * the text. In view-only mode the field is disabled and the add button and its divider are
     * hidden, so cancelling is the only action. Each call creates a new dialog, and tapping
     * outside closes it.
     */
    private void addViewCommentDialog(boolean isViewOnly) {
        final Dialog dialogComment = new Dialog(context, R.style.DialogTheme);
        dialogComment.setContentView(R.layout.dialog_add_comment);

        LinearLayout llMain = dialogComment.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvDialogTitle = dialogComment.findViewById(R.id.tv_title);
        dialogComment.findViewById(R.id.view);
        View viewDialogBottom = dialogComment.findViewById(R.id.view_bottom);
        EditTextSFProRegular edtCommentDialog = dialogComment.findViewById(R.id.edt_comment);
        LinearLayout llDialogFooter = dialogComment.findViewById(R.id.ll_footer);
        TextViewSFProRegular tvAddComment = dialogComment.findViewById(R.id.tv_add);
        TextViewSFProRegular tvCancel = dialogComment.findViewById(R.id.tv_cancel);

        // Button colours are set in code: primary for add, and red with white text for cancel.
        tvAddComment.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        edtCommentDialog.setText(comment);
        edtCommentDialog.setSelection(edtCommentDialog.getText().toString().trim().length());

        // The view-only and edit branches set each affected view explicitly, so the state never
        // depends on the layout defaults.
        if (isViewOnly) {
            edtCommentDialog.setEnabled(false);
            edtCommentDialog.setClickable(false);
            viewDialogBottom.setVisibility(View.GONE);
            tvAddComment.setVisibility(View.GONE);
        } else {
            edtCommentDialog.setEnabled(true);
            edtCommentDialog.setClickable(true);
            viewDialogBottom.setVisibility(View.VISIBLE);
            tvAddComment.setVisibility(View.VISIBLE);
        }

        tvAddComment.setOnClickListener(v -> onAddCommentClick(edtCommentDialog, dialogComment, v));
        tvCancel.setOnClickListener(v -> {
            if (dialogComment.isShowing()) {
                dialogComment.dismiss();
            }
        });

        dialogComment.setCanceledOnTouchOutside(true);
        dialogComment.setCancelable(true);
        if (!dialogComment.isShowing()) {
            dialogComment.show();
        }
    }

    /**
     * Decodes the photo at half width and height (inSampleSize 2) in RGB_565, which uses 2 bytes
     * per pixel. A 4000×3000 photo therefore becomes a 2000×1500 bitmap of about 6 MB instead of
     * 48 MB at full size in ARGB_8888. If decoding fails, the bitmap is null and nothing further
     * happens, with no message shown.
     */
    private void calculateSize(BitmapFactory.Options options, String mCurrentPhotoPath, Matrix matrix, Cursor cursor, boolean isResizeImage) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap immutableBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
        if (immutableBitmap != null) {
            // Rotating by the file's EXIF orientation makes photos taken in portrait show upright
            // in the crop dialog. The matrix arrives empty, so this rotation is its only
            // transform.
            matrix.postRotate(ImageUtils.bitmapExifOrientation(mCurrentPhotoPath));
            Bitmap mutableBitmap = Bitmap.createBitmap(immutableBitmap, 0, 0, immutableBitmap.getWidth(), immutableBitmap.getHeight(), matrix, true);
            // When the flag is set, the bitmap is first scaled down with ImageUtils.scaleBitmap to
            // ConstantCodes.IMAGE_MAXIMUM_SIZE. Otherwise the rotated bitmap goes to cropping as
            // it is.
            if (isResizeImage) {
                Bitmap scaledSizeBitmap = ImageUtils.scaleBitmap(mutableBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
                // The crop dialog needs a live activity, so nothing is shown if the fragment has
                // been detached in the meantime.
                if (getActivity() != null) {
                    cropImage(scaledSizeBitmap);
                }
            } else {
                if (getActivity() != null) {
                    cropImage(mutableBitmap);
                }
            }
        }
    }

    /**
     * Shows a full-screen, free-form crop dialog with handles and guides always visible. Rotate
     * turns the image 90 degrees per tap. Upload hands the cropped area to applyCroppedImage,
     * which saves it and closes this dialog.
     */
    private void cropImage(Bitmap cropImageBitmap) {
        final Dialog dialogCrop = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogCrop.setContentView(R.layout.dialog_crop);

        CropImageView ivCrop = (CropImageView) dialogCrop.findViewById(R.id.iv_crop);
        TextViewSFProRegular tvUpload = (TextViewSFProRegular) dialogCrop.findViewById(R.id.tv_upload);
        TextViewSFProRegular tvRotate = (TextViewSFProRegular) dialogCrop.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = (TextViewSFProRegular) dialogCrop.findViewById(R.id.tv_crop_image);

        ivCrop.setImageBitmap(cropImageBitmap);
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        ivCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setCropEnabled(true);

        tvUpload.setOnClickListener(v -> applyCroppedImage(ivCrop, dialogCrop, v));
        tvRotate.setOnClickListener(v -> ivCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialogCrop.setCanceledOnTouchOutside(true);
        dialogCrop.setCancelable(true);
        dialogCrop.show();
    }

    /**
     * Saves the cropped area as a PNG through ImageUtils.saveToInternalSorage, records its file
     * name for the next submit, and shows it as a circle in the form. A failed save shows an error
     * and leaves any earlier image name untouched. The progress dialog shown at the start is
     * closed on every path: by the Glide listener on success, or directly on failure.
     */
    private void applyCroppedImage(CropImageView ivCrop, Dialog dialogCrop, View v) {
        progressDialog.show();
        // The image source chooser is closed here as well, so a successful or failed crop returns
        // straight to the form.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        Bitmap croppedImage = ivCrop.getCroppedBitmap();
        // A millisecond timestamp gives every crop a new name, so a new crop never overwrites the
        // file of an earlier one.
        String imageFileName = System.currentTimeMillis() + ".png";
        if (ImageUtils.saveToInternalSorage(croppedImage, imageFileName, ".png")) {
            mImageFileName = imageFileName;

            // The add icon turns into an edit icon and the delete icon appears, which marks that
            // an image is attached.
            aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteMaterialImage.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(croppedImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressDialog.dismiss();
                            // Returning false lets Glide go on and put the error drawable on the
                            // view itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressDialog.dismiss();
                            // Returning false lets Glide put the loaded drawable on the view as
                            // usual.
                            return false;
                        }
                    })
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivMaterialImage);
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        // The crop dialog closes whether or not the save worked.
        if (dialogCrop.isShowing()) {
            dialogCrop.dismiss();
        }
    }

    /**
     * Does nothing when the dialog does not exist or is already closed, so every callback can call
     * it without checks.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds the views and also carries out the fragment's setup, so it must run once, after
     * onCreateView has set context and pluginIds. It installs the quantity filter, creates the
     * progress dialog, parses the arguments, starts the category and first-level location
     * requests, and sets the layout direction and today's date. It also hides location levels two
     * to six.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        tvTitle = parentView.findViewById(R.id.tv_title);
        tvComment = parentView.findViewById(R.id.tv_comment);
        cvMain = parentView.findViewById(R.id.cv_main);
        llAddMaterialDetails = parentView.findViewById(R.id.ll_add_material_details);
        tvDateLabel = parentView.findViewById(R.id.tv_date_label);
        tvDate = parentView.findViewById(R.id.tv_date);
        tvMaterialCategoryLabel = parentView.findViewById(R.id.tv_material_category_label);
        tvMaterialCategory = parentView.findViewById(R.id.tv_material_category);
        tvMaterialNameLabel = parentView.findViewById(R.id.tv_material_name_label);
        tvMaterialName = parentView.findViewById(R.id.tv_material_name);
        tvQuantityNote = parentView.findViewById(R.id.tv_quantity_note);
        tvQuantityLabel = parentView.findViewById(R.id.tv_quantity_label);
        edtQuantity = parentView.findViewById(R.id.edt_quantity);
        edt_comment = parentView.findViewById(R.id.edt_comment);
        tvUnit = parentView.findViewById(R.id.tv_unit);
        tvMaterialImageLabel = parentView.findViewById(R.id.tv_material_image_label);
        ivMaterialImage = parentView.findViewById(R.id.iv_material_image);
        aciAddMaterialImage = parentView.findViewById(R.id.aci_add_material_image);
        aciDeleteMaterialImage = parentView.findViewById(R.id.aci_delete_material_image);
        viewBottom = parentView.findViewById(R.id.view_bottom);
        llFooter = parentView.findViewById(R.id.ll_footer);
        tvAdd = parentView.findViewById(R.id.tv_add);


        // Location Views starts
        ll_main_location = parentView.findViewById(R.id.ll_main_location);
        ll_main_activity = parentView.findViewById(R.id.ll_main_activity);
        tvSelectLocation = parentView.findViewById(R.id.tv_select_location);

        llSelectLocation = parentView.findViewById(R.id.ll_select_location);
        llLocationOne = parentView.findViewById(R.id.llLocationOne);
        tvLocationOneLabel = parentView.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = parentView.findViewById(R.id.tvLocationOne);

        llLocationTwo = parentView.findViewById(R.id.llLocationTwo);
        tvLocationTwoLabel = parentView.findViewById(R.id.tvLocationTwoLabel);
        tvLocationTwo = parentView.findViewById(R.id.tvLocationTwo);

        llLocationThree = parentView.findViewById(R.id.llLocationThree);
        tvLocationThreeLabel = parentView.findViewById(R.id.tvLocationThreeLabel);
        tvLocationThree = parentView.findViewById(R.id.tvLocationThree);

        llLocationFour = parentView.findViewById(R.id.llLocationFour);
        tvLocationFourLabel = parentView.findViewById(R.id.tvLocationFourLabel);
        tvLocationFour = parentView.findViewById(R.id.tvLocationFour);

        llLocationFive = parentView.findViewById(R.id.llLocationFive);
        tvLocationFiveLabel = parentView.findViewById(R.id.tvLocationFiveLabel);
        tvLocationFive = parentView.findViewById(R.id.tvLocationFive);

        llLocationSix = parentView.findViewById(R.id.llLocationSix);
        tvLocationSixLabel = parentView.findViewById(R.id.tvLocationSixLabel);
        tvLocationSix = parentView.findViewById(R.id.tvLocationSix);
        // Location Views ends

        // Activity Views starts
        llSelectActivity = parentView.findViewById(R.id.llSelectActivity);
        tvSelectActivity = parentView.findViewById(R.id.tvSelectActivity);
        // Activity Views ends

        aciDeleteMaterialImage.setVisibility(View.GONE);
        // The delete icon starts hidden because no image is attached yet.
        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_success));

        isSelectActivity = pluginIds.contains("49");

        // Both the location and activity sections are shown whatever the plugin list holds.
        ll_main_location.setVisibility(View.VISIBLE);
        ll_main_activity.setVisibility(View.VISIBLE);

        // The quantity field accepts only unsigned decimal input: DigitsKeyListener(false, true)
        // allows digits and a point but no sign. The subclass below adds the length limits before
        // passing the input on to it.
        edtQuantity.setFilters(new InputFilter[]{
                new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
                    // The limits are 8 digits before the point and 2 after. The check reads the
                    // text as it would be after the edit, with the new input in place of the
                    // replaced range. For example, "12345678" plus "9" is rejected, and "3.14"
                    // plus "1" gives a fraction "141" of length 3, which is rejected. An empty
                    // result means the keystroke is dropped.
                    int beforeDecimal = 8, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                        // A lone point typed into an empty field is replaced with "0.", so the
                        // value always starts with a digit and parses as a double in validate.
                        if (temp.equals(".")) {
                            return "0.";
                        } else if (temp.indexOf(".") == -1) {
                            // no decimal point placed yet
                            if (temp.length() > beforeDecimal) {
                                return "";
                            }
                        } else {
                            // The index of the point equals the number of digits before it, so a
                            // point at index 9 means nine integer digits, which is rejected.
                            if (temp.indexOf(".") > beforeDecimal) {
                                return "";
                            }
                            temp = temp.substring(temp.indexOf(".") + 1);
                            if (temp.length() > afterDecimal) {
                                return "";
                            }
                        }
                        // Once the length limits pass, the parent listener still removes any
                        // character that is not a digit or point.
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }
        });

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        mApp = (MyApplication) context.getApplicationContext();
        // The progress dialog must exist before the first request below, because each request
        // shows it. It is not cancellable, so it closes only through dismissProgressDialog or the
        // Glide listener.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // The available-quantity note stays hidden until a material is picked. While its text is
        // empty, validate treats the limit as 0.
        tvQuantityNote.setVisibility(View.GONE);


        // Both arguments are required: getArguments() is used without a null check, and an empty
        // "materialIssues" string leaves pojoMaterialIssues null, which edit mode cannot handle.
        pojoMaterialIssues = new Gson().fromJson(getArguments().getString("materialIssues", ""), PojoMaterialIssueAPI.class);
        // position is read only in edit mode. In add mode it stays 0, and every edit-mode branch
        // is skipped.
        if (!getArguments().getBoolean("isToAdd", false)) {
            position = getArguments().getInt("position", 0);
        }

        // The category list is requested now, so the category and material dialogs and the
        // quantity lookup have data by the time the user opens them.
        networkCallListCategoryIssue();

        setLTRLayout();

        // Calendar months are 0-based, so one is added to keep mMonth and mMonthCurrent in the 1
        // to 12 range that the date text and the picker arithmetic use.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DATE);

        mYearCurrent = calendar.get(Calendar.YEAR);
        mMonthCurrent = calendar.get(Calendar.MONTH) + 1;
        mDayCurrent = calendar.get(Calendar.DATE);

        // The date is shown without zero padding: day 5 of month 3 reads "5/3/" plus the year.
        // validate sends this text unchanged as the issue date.
        String sDate = mDay + "/" + mMonth + "/" + mYear;
        tvDate.setText(sDate);

        // Only level one is visible at the start. The request below fills its label and entries.
        hideLocations();
        networkCallGetDCRSubLocationDetails();
    }

    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    /**
     * Sends the issue list as JSON on the local broadcast action "reArrangeMaterialIssueData",
     * including any category and material ids written into it in edit mode, then pops this
     * fragment unless the activity is finishing. The host must be an ActivityDashboard for the
     * cast to succeed.
     */
    private void goBack() {
        String json = new Gson().toJson(pojoMaterialIssues);

        Intent intent = new Intent("reArrangeMaterialIssueData");
        intent.putExtra("materialIssues", json);
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);

        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * Hides levels two to six; level one always stays visible. Callers show again, right
     * afterwards, the levels they still need.
     */
    private void hideLocations() {
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Closes the image source chooser. The field is set whenever this option exists, because
     * newImageOption assigns the dialog before wiring this listener.
     */
    private void onCloseImageOptionClick(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Turns mFileUri into a file path through the MediaStore DATA column and passes it to
     * calculateSize, asking for a resize when ImageUtils.calculateFileSize returns false. The
     * early return still runs the finally block, so the cursor is always closed. The error
     * snackbar appears only when no path is found. A null mFileUri does nothing, with no message.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, projection, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String mCurrentPhotoPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                    if (mCurrentPhotoPath != null && mCurrentPhotoPath.length() > 0) {
                        calculateSize(options, mCurrentPhotoPath, matrix, cursor, !ImageUtils.calculateFileSize(mCurrentPhotoPath));
                        return;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Requests whichever of the camera and storage permissions is missing, each combination under
     * its own request code, and opens the camera only when both are already granted. Below API 23
     * no request is made. The request path does not open the camera by itself, so the user must
     * tap again after granting.
     */
    private void manipulateCameraClick() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                this.requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                this.requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                this.requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Loads the picked image at full size through the content resolver, with no sampling or EXIF
     * rotation, and passes it straight to the crop dialog. Any failure, such as an unreadable URI,
     * is logged and reported with a snackbar.
     */
    private void manipulateGalleryImage(Uri data) {
        try {
            Bitmap immutableBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data);
            cropImage(immutableBitmap);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Opens the gallery only when storage permission is granted; otherwise it requests that
     * permission. Below API 23 no request is made, and the tap has no effect.
     */
    private void manipulatePhotoGalleryClick() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                this.requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * Builds every field as a form part from the values validate stored and from the stored
     * company, user and project ids, each defaulting to "0". The reply arrives in
     * mCallbackAddMaterialIssue. Without connectivity, only a snackbar is shown and nothing is
     * queued, so the user must submit again.
     */
    private void networkCallAddMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody company_id_ = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody mDate = RequestBody.create(MultipartBody.FORM, date);
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody quantity_ = RequestBody.create(MultipartBody.FORM, quantity);
            // The comment part carries the text of edt_comment as typed, untrimmed.
            RequestBody comment = RequestBody.create(MultipartBody.FORM, edt_comment.getText().toString());

            RequestBody materialId = null;
            RequestBody measurementId = null;
            RequestBody consumptionPlace;
            RequestBody consumptionProjectId = null;
            // Edit mode takes the material, consumption place and consumption project from the
            // first detail of the stored issue at position. It takes the measurement from there as
            // well unless a unit was picked. Add mode sends the picked ids and the fixed place
            // "Insite", and leaves consumptionProjectId null.
            if (!getArguments().getBoolean("isToAdd", false)) {
                // Edit mode takes material, consumption place and consumption project from the
                // first detail of the stored issue at position, and the measurement from it unless
                // a unit was picked. Add mode sends the picked ids and the fixed place "Insite",
                // and leaves consumptionProjectId null.
                materialId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialId());
                measurementId = RequestBody.create(MultipartBody.FORM, "0".equals(selectedMeasurementId) ? pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMeasurementId() : selectedMeasurementId);
                consumptionPlace = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace());
                consumptionProjectId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId());
            } else {
                materialId = RequestBody.create(MultipartBody.FORM, selectedMaterialId);
                measurementId = RequestBody.create(MultipartBody.FORM, selectedMeasurementId);
                consumptionPlace = RequestBody.create(MultipartBody.FORM, "Insite");
            }
            // When nothing was picked, location_id is sent as an empty string and
            // activity_location_id as "0".
            RequestBody location_id = RequestBody.create(MultipartBody.FORM, sSelectedLocationId);
            RequestBody activity_location_id = RequestBody.create(MultipartBody.FORM, selectedActivityLocationId);

            MultipartBody.Part imageToUpload = null;
            // The image part is attached only when a crop was saved and not deleted afterwards;
            // otherwise a null part is passed to the call.
            if (!TextUtils.isEmpty(mImageFileName)) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName);
                imageToUpload = MultipartBody.Part.createFormData("material_image", mImageFileName,
                        RequestBody.create(MediaType.parse("image/*"), file));
            }

            mApp.getRetroFitInterface().addMaterialIssue(company_id_, userId, mDate, projectId, materialId, measurementId, quantity_, comment, consumptionPlace, consumptionProjectId, imageToUpload, location_id, activity_location_id)
                    .enqueue(mCallbackAddMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Closes the progress dialog first on every outcome. It leaves the screen only after a
     * status-1 reply, so a failed submit keeps everything the user entered.
     */
    private Callback<PojoAddMaterialIssueResponse> mCallbackAddMaterialIssue = new Callback<PojoAddMaterialIssueResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoAddMaterialIssueResponse> call, @NonNull Response<PojoAddMaterialIssueResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    // Status 1 means the issue was saved. Any other status shows the server's
                    // message, or a generic message when that is empty.
                    if (response.body().getStatus() == 1) {
                        goBack();
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP reply without a parsed body is treated like a failure and
                    // offered for retry.
                    retryNetworkCall("addMaterialIssue");
                }
            } else {
                try {
                    // Codes other than ConstantCodes.UNAUTHORIZED_STATUS_CODE open the retry
                    // prompt. The forced logout runs only when the code equals that constant and
                    // is also 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addMaterialIssue");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoAddMaterialIssueResponse> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "addMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addMaterialIssue");
        }
    };

    /**
     * Requests the activities for the material, which mCallbackGetDCRActivityDetails stores in
     * activityDetailsList. The material id is read from the "material_id" preference, with
     * selectedMaterialId passed only as the default. An empty selectedMaterialId skips the request
     * without any message.
     */
    private void networkCallGetActivityDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            if (!TextUtils.isEmpty(selectedMaterialId)) {
                showProgressDialog();
                String sCompanyId = PrefHelper.getString("company_id", "0");
                String sUserId = PrefHelper.getString("user_id", "0");
                String sProjectId = PrefHelper.getString("project_id", "0");
                String sMaterialId = PrefHelper.getString("material_id", selectedMaterialId);
                mApp.getRetroFitInterface().getMaterialActivityDetails(sCompanyId, sUserId, sProjectId, sMaterialId)
                        .enqueue(mCallbackGetDCRActivityDetails);
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Requests the children of the picked location, reading the "location_id" preference with
     * sSelectedLocationId as its default. The reply goes to mCallbackGetDCRChildLocationDetails,
     * which places the children one level below sSelectedLocationTAG.
     */
    private void networkCallGetDCRChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sLocationId = PrefHelper.getString("location_id", sSelectedLocationId);
            mApp.getRetroFitInterface().getDCRChildLocationDetails(sCompanyId, sUserId, sLocationId)
                    .enqueue(mCallbackGetDCRChildLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Requests the first location level for the stored project. The reply fills locationList and
     * level one's label.
     */
    private void networkCallGetDCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sProjectId = PrefHelper.getString("project_id", "0");
            mApp.getRetroFitInterface().getDCRSubLocationDetails(sCompanyId, sUserId, sProjectId)
                    .enqueue(mCallbackGetDCRSubLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Requests categories with their materials for the stored company, user and project.
     * mCallbackListCategoryIssue stores the reply for the dialogs and the quantity lookup.
     */
    private void networkCallListCategoryIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            mApp.getRetroFitInterface().listCategoryIssue(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"))
                    .enqueue(mCallbackListCategoryIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Method Description: Fetches the unit measurements for the selected material
     */
    private void networkCallListUnitMeasurement() {
        // In edit mode the material id comes from the stored issue, which
        // onMaterialNameClickListner updates before calling this. Both modes therefore ask for the
        // units of the material just picked.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            mApp.getRetroFitInterface().networkCallListUnitMeasurement(
                    PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"),
                    !getArguments().getBoolean("isToAdd", false) ? pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialId() : selectedMaterialId).enqueue(mCallbackListUnitMeasurement);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Creates a new image source chooser on every tap and keeps it in dialogSelectImageFrom, which
     * applyCroppedImage and the close option later dismiss. Camera and gallery each go through
     * their own permission checks.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextViewSFProRegular tvClose = (TextViewSFProRegular) dialogSelectImageFrom.findViewById(R.id.tv_close);

        AppCompatImageView aciCamera = (AppCompatImageView) dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView aciGallery = (AppCompatImageView) dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        aciCamera.setOnClickListener(this::onCameraOptionClick);
        aciGallery.setOnClickListener(this::onGalleryOptionClick);
        tvClose.setOnClickListener(this::onCloseImageOptionClick);

        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /**
     * DatePicker months are 0-based, so month 2 arrives for the third month and is stored as 3.
     * The text uses the stored 1-based month.
     */
    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        mYear = year;
        mMonth = month + 1;
        mDay = dayOfMonth;
        String sDate = dayOfMonth + "/" + mMonth + "/" + year;
        tvDate.setText(sDate);
    }


    /**
     * Launches the camera with an output URI when the device reports a camera; otherwise it shows
     * a snackbar. A missing resource is only logged.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Inserting an empty MediaStore row yields a content URI that the camera app
                // writes the full-size photo to through EXTRA_OUTPUT. After RESULT_OK,
                // manipulateCameraCapture reads the photo back from that URI.
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * The picked image's URI comes back in onActivityResult under REQUEST_PHOTOGALLERY_RESULT.
     */
    private void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    // Location Views

    private void openGeneralDialog(String sSelectedLocationTag) {
        // Shows one location level's entries in a list without search, titled "Select " plus that
        // level's label. A null or empty list shows the no-records text with no title set. The
        // chosen entry comes back through onItemClickListener, together with a level tag matching
        // those switched on below.
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        switch (sSelectedLocationTag) {
            case L_ONE:
                if (locationList != null && locationList.size() > 0) {
                    tvTitle.setText("Select " + locationObject.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList, null, null, rvList, tvNoRecords, sSelectedLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
                break;

            case L_TWO:
                if (locationList2 != null && locationList2.size() > 0) {
                    tvTitle.setText("Select " + locationObject2.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList2, null, null, rvList, tvNoRecords, sSelectedLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
                break;

            case L_THREE:
                if (locationList3 != null && locationList3.size() > 0) {
                    tvTitle.setText("Select " + locationObject3.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList3, null, null, rvList, tvNoRecords, sSelectedLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
                break;

            case L_FOUR:
                if (locationList4 != null && locationList4.size() > 0) {
                    tvTitle.setText("Select " + locationObject4.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList4, null, null, rvList, tvNoRecords, sSelectedLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
                break;

            case L_FIVE:
                if (locationList5 != null && locationList5.size() > 0) {
                    tvTitle.setText("Select " + locationObject5.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList5, null, null, rvList, tvNoRecords, sSelectedLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
                break;

            case L_SIX:
                if (locationList6 != null && locationList6.size() > 0) {
                    tvTitle.setText("Select " + locationObject6.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList6, null, null, rvList, tvNoRecords, sSelectedLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
                break;
        }

        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }

    /**
     * Shows the activities loaded for the chosen material. The list is empty until the activity
     * reply has arrived, so opening it earlier shows only the no-records text.
     */
    private void openGeneralDialogForActivity(String sSelectedLocationTag) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditText edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        if (activityDetailsList != null && activityDetailsList.size() > 0) {
            tvTitle.setText("Select Activity");
            adapterDCRLocationDialogForMaterialActivity = new AdapterDCRLocationDialogForMaterialActivity(context, activityDetailsList, rvList, tvNoRecords);
            adapterDCRLocationDialogForMaterialActivity.onItemClickListenerForActivity(this);
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            rvList.setAdapter(adapterDCRLocationDialogForMaterialActivity);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }

    /**
     * Builds a list dialog for material category, material name or unit measurement, chosen by
     * sType, each with its own adapter and click callback. Search starts hidden behind a search
     * icon and filters whichever adapter this type created. Where a branch calls show() depends on
     * the type; the three cases below state when the dialog stays closed or opens empty.
     */
    private void openList(String sType) {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        // Tapping the search icon swaps the title for the search field.
        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // Index 2 of getCompoundDrawables is the right-hand drawable. A touch whose x
                // falls within that drawable's width from the right edge works as a clear button:
                // it empties and hides the search field and brings back the title. Returning false
                // lets the field handle the touch as usual.
                final int DRAWABLE_RIGHT = 2;

                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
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
                // Search text goes to the filter of the adapter this dialog type created. The null
                // checks cover typing before that adapter exists.
                switch (sType) {
                    case "materialCategory":
                        if (adapterAddMaterialIssueListMaterialCategory != null) {
                            adapterAddMaterialIssueListMaterialCategory.getFilter().filter(s.toString());
                        }
                        break;

                    case "materialName":
                        if (adapterAddMaterialIssueListMaterialName != null) {
                            adapterAddMaterialIssueListMaterialName.getFilter().filter(s.toString());
                        }
                        break;

                    case "unitMeasurement":
                        if (adapterAddMaterialIndentListMaterialCategory != null) {
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        }
                        break;
                }
            }
        });

        if (!TextUtils.isEmpty(sType)) {
            switch (sType) {
                case "materialCategory":
                    tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                    // When the category reply has not arrived, no branch calls show(), so the tap
                    // does nothing visible.
                    if (pojoListCategoryIssue != null && pojoListCategoryIssue.getCategories() != null) {
                        adapterAddMaterialIssueListMaterialCategory = new AdapterAddMaterialIssueListMaterialCategory(context, pojoListCategoryIssue.getCategories(), rvList, tvNoRecords);
                        adapterAddMaterialIssueListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListCategoryIssue.getCategories().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIssueListMaterialCategory);
                            dialogOpenList.show();
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                            dialogOpenList.show();
                        }

                    }
                    break;

                case "materialName":
                    // The materials come from the category at selectedCategoryPosition. If that
                    // category has no material list, the dialog still opens, with no title and no
                    // adapter.
                    if (pojoListCategoryIssue != null && pojoListCategoryIssue.getCategories().get(selectedCategoryPosition).getMaterials() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                        adapterAddMaterialIssueListMaterialName = new AdapterAddMaterialIssueListMaterialName(context, pojoListCategoryIssue.getCategories().get(selectedCategoryPosition).getMaterials(), rvList, tvNoRecords);
                        adapterAddMaterialIssueListMaterialName.onMaterialNameClickListner(this);
                        if (pojoListCategoryIssue.getCategories().get(selectedCategoryPosition).getMaterials().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIssueListMaterialName);
                            dialogOpenList.show();
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                            dialogOpenList.show();
                        }
                    } else {
                        dialogOpenList.show();
                    }
                    break;

                case "unitMeasurement":
                    if (pojoListMaterialIndentUnitMeasurement != null && pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null) {
                        tvTitle.setText("Select Unit Measurement");
                        // The indent category adapter is reused for units by passing only the unit
                        // list and the type string. Its picks arrive in the three-argument
                        // onMaterialCategoryClickListner.
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, pojoListMaterialIndentUnitMeasurement.getUnitMeasurements(), null, null, null, null, rvList, tvNoRecords, sType);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                            dialogOpenList.show();
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                            dialogOpenList.show();
                        }
                    } else {
                        dialogOpenList.show();
                    }
                    break;
            }
        }

        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    /**
     * Shows MyApplication's retry prompt for this request key and registers this fragment as the
     * listener. The key must match a case in onRetryClickListner, or the retry does nothing.
     */
    private void retryNetworkCall(String sRequestCode) {
        mApp.retryNetworkCall(sRequestCode, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Applies a child reply to the form. With children present, they become the level just below
     * sSelectedLocationTAG. With none, the form collapses so the picked level is the deepest one
     * shown. Each case re-shows levels from two downward, because hideLocations hides them all
     * first.
     */
    private void setChildLocationData(PojoDCRLocationDetails.Location location) {
        if (location != null && location.getLocationLabel() != null && location.getLocationDetailsList() != null
                && location.getLocationDetailsList().size() > 0) {
            // The new level's entries are read from pojoDCRLocationDetails, which the child
            // callback has just set to the same reply as location. Its label is numbered, for
            // example "3. " plus the label name, and its text is reset to "Select Location".
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    locationObject2 = location.getLocationLabel();
                    locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    tvLocationTwo.setText("Select Location");
                    break;
                case L_TWO:
                    locationObject3 = location.getLocationLabel();
                    locationList3 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    tvLocationThree.setText("Select Location");
                    break;
                case L_THREE:
                    locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject4 = location.getLocationLabel();
                    tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    tvLocationFour.setText("Select Location");
                    break;
                case L_FOUR:
                    locationList5 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject5 = location.getLocationLabel();
                    tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    tvLocationFive.setText("Select Location");
                    break;
                // Level six is the deepest, so there are no deeper levels to hide in this case.
                case L_FIVE:
                    locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject6 = location.getLocationLabel();
                    tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    llLocationSix.setVisibility(View.VISIBLE);
                    tvLocationSix.setText("Select Location");
                    break;
            }
        } else {
            // No children: only the levels down to the picked one stay visible, and any deeper
            // levels left from an earlier pick are hidden.
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    hideLocations();
                    break;

                case L_TWO:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    break;

                case L_THREE:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    break;

                case L_FOUR:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    break;

                case L_FIVE:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Arabic ("ar") switches the form to right-to-left; every other language, including the "en"
     * default, uses left-to-right. Layout direction exists only from API 17.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Registers this fragment as the click handler. onClick tells views apart by identity, so each
     * view registered here needs a matching branch there.
     */
    private void setListners() {
        tvDate.setOnClickListener(this);
        tvMaterialCategory.setOnClickListener(this);
        tvMaterialName.setOnClickListener(this);
        tvUnit.setOnClickListener(this);
        aciAddMaterialImage.setOnClickListener(this);
        aciDeleteMaterialImage.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        ivMaterialImage.setOnClickListener(this);

        tvLocationOne.setOnClickListener(this);
        tvLocationThree.setOnClickListener(this);
        tvLocationTwo.setOnClickListener(this);
        tvLocationFour.setOnClickListener(this);
        tvLocationFive.setOnClickListener(this);
        tvLocationSix.setOnClickListener(this);
        tvSelectActivity.setOnClickListener(this);
    }

    /**
     * Opens the picker on the shown date, bounded below by the first of this or the previous month
     * and above by the current moment. The JVM default locale is set to the configuration locale
     * first, so the picker uses it.
     */
    private void showDatePicker() {
        Locale.setDefault(getCurrentLocale());
        if (getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> onDateSet(view, year, month, dayOfMonth), mYear, (mMonth - 1), mDay);

            // On day 20 or earlier of the month, the previous month is also allowed. On day 15 of
            // month 4, the earliest date is "01/3/" plus the year. On day 15 of month 1, it is
            // "01/12/" of the previous year. From day 21 on, the earliest is the first of the
            // current month.
            String dateMinString = "01/" + mMonthCurrent + "/" + mYearCurrent;
            if (mDayCurrent <= 20) {
                dateMinString = (mMonthCurrent > 1) ? "01/" + (mMonthCurrent - 1) + "/" + mYearCurrent : "01/12/" + (mYearCurrent - 1);
            }

            long dateMinMilli = Util.dateToMilliseconds(dateMinString, "dd/MM/yyyy");
            datePickerDialog.getDatePicker().setMinDate(dateMinMilli);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Copies the form into the snapshot fields and checks that date, category, material, unit and
     * quantity are all non-empty, setting errorType "normal" at the first empty one. It then
     * compares the quantity against the number inside the note text.
     */
    private boolean validate() {
        date = tvDate.getText().toString().trim();
        materialCategory = tvMaterialCategory.getText().toString().trim();
        materialName = tvMaterialName.getText().toString().trim();
        unit = tvUnit.getText().toString().trim();
        quantity = edtQuantity.getText().toString().trim();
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
            double qty = TextUtils.isEmpty(quantity) ? 0 : Double.parseDouble(quantity);
            // The note reads like "Note : Available quantity 12.5 kg", so splitting on spaces
            // gives Note, :, Available, quantity, 12.5, kg, and index 4 is 12.5. A quantity of
            // 12.6 then fails with errorType "quantity", while 12.5 passes. An empty note gives a
            // limit of 0.
            double total = TextUtils.isEmpty(tvQuantityNote.getText().toString().trim()) ? 0 : Double.parseDouble(tvQuantityNote.getText().toString().trim().split(" ")[4]);

            if (qty <= total) {
                return true;
            } else {
                errorType = "quantity";
                return false;
            }
        }
    }

    /*<------------------------------------- Network Calls Starts ------------------------------------->*/


    @SuppressLint("UseCompatLoadingForDrawables")
    private Callback<PojoListCategoryIssue> mCallbackListCategoryIssue = new Callback<PojoListCategoryIssue>() {
        // Stores the category reply even when its status is not 1; that case only adds an error
        // snackbar. A null body or an HTTP error opens the retry prompt, and a 401 forces a
        // logout.
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryIssue> call, @NonNull Response<PojoListCategoryIssue> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                pojoListCategoryIssue = response.body();

                if (pojoListCategoryIssue != null) {
                    if (pojoListCategoryIssue.getStatus() != 1) {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryIssue");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listCategoryIssue");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryIssue> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listCategoryIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryIssue");
        }
    };

    /**
     * Stores the reply in pojoDCRLocationDetails and fills level one. A non-1 status shows the
     * server message, and a null body or HTTP failure opens the retry prompt.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRSubLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @SuppressLint({"LongLogTag", "LogConditional"})
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // Level one is filled only when entries came back. An empty or missing
                        // list leaves level one's entries and label as they were.
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null
                                && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            PojoDCRLocationDetails.Location locationOne = pojoDCRLocationDetails.getLocation();
                            locationList = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            if (locationOne.getLocationLabel() != null) {
                                locationObject = locationOne.getLocationLabel();
                                tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
                            }
                        }
                    } else {
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getDCRSubLocationDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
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
     * Child replies go to setChildLocationData, which reads sSelectedLocationTAG. That tag is set
     * by onItemClickListener before the request is made.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @SuppressLint({"LongLogTag", "LogConditional"})
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // A missing or empty child list is passed as null, which makes
                        // setChildLocationData hide the levels below the pick.
                        setChildLocationData(pojoDCRLocationDetails.getLocation() != null &&
                                pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null &&
                                pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0 ?
                                pojoDCRLocationDetails.getLocation() : null);
                    } else {
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getChildLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getChildLocationDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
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
     * Stores the activities for the chosen material. The list and the submit button text are reset
     * on every reply.
     */
    private Callback<PojoMaterialIssueActivityDetailsList> mCallbackGetDCRActivityDetails = new Callback<PojoMaterialIssueActivityDetailsList>() {
        @SuppressLint({"LongLogTag", "LogConditional"})
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIssueActivityDetailsList> call, @NonNull Response<PojoMaterialIssueActivityDetailsList> response) {
            dismissProgressDialog();
            // Clearing before the status checks means that a failed or empty reply leaves no
            // activities to pick.
            activityDetailsList.clear();
            tvAdd.setText("Submit");
            if (response.isSuccessful()) {
                dcrActivityList = response.body();
                if (dcrActivityList != null) {
                    if (dcrActivityList.getStatus() == 1) {
                        if (dcrActivityList.getDcrActivityList() != null && dcrActivityList.getDcrActivityList().size() > 0) {
                            activityDetailsList = dcrActivityList.getDcrActivityList();

                        }

                    } else {
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(dcrActivityList.getMessage()) ? dcrActivityList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getActivityDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getActivityDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIssueActivityDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getActivityDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getActivityDetails");
        }
    };
    /**
     * Stores the unit reply, preselects its first unit and shows it in tvUnit. The note text is
     * not changed here.
     */
    private Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement = new Callback<PojoMaterialIndentUnitMeasurement>() {
        @SuppressLint({"LogConditional", "LongLogTag"})
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Response<PojoMaterialIndentUnitMeasurement> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListMaterialIndentUnitMeasurement = response.body();
                if (pojoListMaterialIndentUnitMeasurement != null) {
                    if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null
                            && pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().size() > 0) {
                        // The first unit returned is preselected. Its id becomes
                        // selectedMeasurementId, the value sent on submit.
                        selectedMeasurementId =
                                String.valueOf(pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().get(0).getMeasurementId());
                        tvUnit.setText(pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().get(0).getName());
                        pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().get(0).setSelected(true);
                    }
                    // A non-1 status keeps the preselection above and only adds an error snackbar.
                    if (pojoListMaterialIndentUnitMeasurement.getStatus() != 1) {
                        Util.showSnackBar(rlMain, (pojoListMaterialIndentUnitMeasurement != null && !TextUtils.isEmpty(pojoListMaterialIndentUnitMeasurement.getMessage()) ? pojoListMaterialIndentUnitMeasurement.getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("networkCallListUnitMeasurement");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("networkCallListUnitMeasurement");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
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

    /*<------------------------------------- Network Calls Ends ------------------------------------->*/

    /*<------------------------------------- Overridden Methods Start ------------------------------------->*/

    public Locale getCurrentLocale() {
        // From API 24 the configuration holds a list of locales, and its first entry is the
        // primary one. Earlier versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Results other than RESULT_OK, such as the user backing out of the camera or gallery, are
     * ignored. Camera results depend on mFileUri set by openCamera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;

            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        manipulateGalleryImage(intent.getData());
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                }
                break;
        }
    }

    /**
     * Routes each registered view to its action by comparing references. Submit runs validate
     * first and picks the error message from errorType.
     */
    @Override
    public void onClick(View v) {
        if (v == tvDate) {
            showDatePicker();
        } else if (v == tvMaterialCategory) {
            openList("materialCategory");
        } else if (v == tvMaterialName) {
            openList("materialName");
        } else if (v == tvUnit) {
            openList("unitMeasurement");
        } else if (v == aciAddMaterialImage) {
            newImageOption();
        } else if (v == aciDeleteMaterialImage) {
            // Clearing mImageFileName leaves the image out of the next submit. Loading an empty
            // string makes Glide show the placeholder error drawable.
            mImageFileName = "";
            aciDeleteMaterialImage.setVisibility(View.GONE);
            aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_add);
            Glide.with(context)
                    .load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivMaterialImage);
        } else if (v == tvAdd) {
            if (validate()) {
                networkCallAddMaterialIssue();
            } else {
                if (errorType.equalsIgnoreCase("quantity")) {
                    // The limit is worked out from the note text the same way validate does, so it
                    // can go into the message.
                    double total = TextUtils.isEmpty(tvQuantityNote.getText().toString().trim()) ? 0 : Double.parseDouble(tvQuantityNote.getText().toString().trim().split(" ")[4]);
                    Util.getInstance().hideKeyboard(rlMain);
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_qty_less_than) + " " + total, "error", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }
        } else if (v == ivMaterialImage) {
            // A preview opens only when a crop has been saved.
            if (!TextUtils.isEmpty(mImageFileName)) {
                openImageDialog(mImageFileName, null);
            }
        } else if (v == tvLocationOne) {
            openGeneralDialog(L_ONE);
        } else if (v == tvLocationTwo) {
            openGeneralDialog(L_TWO);
        } else if (v == tvLocationThree) {
            openGeneralDialog(L_THREE);
        } else if (v == tvLocationFour) {
            openGeneralDialog(L_FOUR);
        } else if (v == tvLocationFive) {
            openGeneralDialog(L_FIVE);
        } else if (v == tvLocationSix) {
            openGeneralDialog(L_SIX);
        } else if (v == tvSelectActivity) {
            openGeneralDialogForActivity(L_ACTIVITY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and reads state. findViews and setListners run later in
        // onViewCreated and rely on context and pluginIds being set here.
        parentView = inflater.inflate(R.layout.layout_material_issue_add_id_new, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }

        // Plugin ids are read from a JSON preference, and an empty preference leaves the list
        // empty.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String sPluginIds = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pojoPluginIds = new Gson().fromJson(sPluginIds, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }
        return parentView;
    }

    @Override
    public void onItemClickListener(List list, int position, String sSelectedLocationTag) {
        if (sSelectedLocationTag.equals(L_ONE) || sSelectedLocationTag.equals(L_TWO) || sSelectedLocationTag.equals(L_THREE)
                || sSelectedLocationTag.equals(L_FOUR) || sSelectedLocationTag.equals(L_FIVE) || sSelectedLocationTag.equals(L_SIX)) {
            // Exactly one entry in the level's list stays marked selected. Its id becomes the id
            // sent on submit and the parent for the child request.
            sSelectedLocationId = ((PojoDCRLocationDetails.LocationDetails) list.get(position)).getLocationId();
            for (int i = 0; i < list.size(); i++) {
                PojoDCRLocationDetails.LocationDetails locationDetails = (PojoDCRLocationDetails.LocationDetails) list.get(i);
                if (i == position)
                    locationDetails.setSelected(true);
                else
                    locationDetails.setSelected(false);
            }
            ((PojoDCRLocationDetails.LocationDetails) list.get(position)).setSelected(true);
        }

        // cancel() closes the list dialog before the level text and the child request update the
        // form.
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
        switch (sSelectedLocationTag) {
            case L_ONE:
                iSelectedLocation = 1;
                sLocationOne = ((PojoDCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                // sSelectedLocationTAG records the level now being filled from. The child callback
                // uses it to decide which level receives the children.
                sSelectedLocationTAG = sSelectedLocationTag;
                tvLocationOne.setText(sLocationOne);
                break;

            case L_TWO:
                iSelectedLocation = 2;
                sLocationTwo = ((PojoDCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                sSelectedLocationTAG = sSelectedLocationTag;
                tvLocationTwo.setText(sLocationTwo);
                break;

            case L_THREE:
                iSelectedLocation = 3;
                sLocationThree = ((PojoDCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                sSelectedLocationTAG = sSelectedLocationTag;
                tvLocationThree.setText(sLocationThree);
                break;

            case L_FOUR:
                iSelectedLocation = 4;
                sLocationFour = ((PojoDCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                sSelectedLocationTAG = sSelectedLocationTag;
                tvLocationFour.setText(sLocationFour);
                break;

            case L_FIVE:
                iSelectedLocation = 5;
                sLocationFive = ((PojoDCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                sSelectedLocationTAG = sSelectedLocationTag;
                tvLocationFive.setText(sLocationFive);
                break;

            case L_SIX:
                iSelectedLocation = 6;
                sLocationSix = ((PojoDCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                sSelectedLocationTAG = sSelectedLocationTag;
                tvLocationSix.setText(sLocationSix);
                // Level six has no deeper level, so it returns before the child request. An
                // unknown tag returns as well.
                return;

            default:
                return;
        }
        // Levels one to five request the children of the picked entry to fill the next level.
        networkCallGetDCRChildLocationDetails();
    }

    @Override
    public void onItemClickListenerForActivity(List list, int position, String sSelectedLocationTag) {
        // Marks only the picked activity as selected, keeps its activity location id for submit,
        // shows its name, and closes the dialog.
        selectedActivityLocationId = ((PojoDCRList.ActivityDetails) list.get(position)).getActivityLocationId();
        for (int i = 0; i < list.size(); i++) {
            PojoDCRList.ActivityDetails activityDetail = (PojoDCRList.ActivityDetails) list.get(i);
            if (i == position) {
                activityDetail.setSelected(true);
            } else {
                activityDetail.setSelected(false);
            }
        }
        tvSelectActivity.setText(((PojoDCRList.ActivityDetails) list.get(position)).getActivityName());

        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
    }

    /**
     * Marks only the picked category as selected and shows its name. In edit mode it writes the
     * category id into the stored issue and resets its material id to "0"; in add mode it keeps
     * the id in selectedCategoryId.
     */
    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryIssue.Category> list, int position, AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory) {
        for (int i = 0; i < list.size(); i++) {
            PojoListCategoryIssue.Category data = list.get(i);
            if (i == position) {
                data.setSelected(true);
            } else {
                data.setSelected(false);
            }
        }
        selectedCategoryPosition = position;
        adapterAddMaterialIssueListMaterialCategory.notifyDataSetChanged();
        tvMaterialCategory.setText(list.get(position).getName());
        if (!getArguments().getBoolean("isToAdd", false)) {
            pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(0).setCategoryId(list.get(selectedCategoryPosition).getId());
            pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(0).setMaterialId("0");
        } else {
            selectedCategoryId = list.get(selectedCategoryPosition).getId();
        }

        // A new category invalidates the material, unit and quantity. They are cleared, and
        // quantity input stays disabled until a material is picked again.
        tvMaterialName.setText("");
        tvUnit.setText("");
        edtQuantity.setText("");
        edtQuantity.setEnabled(false);
        edtQuantity.setClickable(false);
        tvQuantityNote.setText("");
        tvQuantityNote.setVisibility(View.GONE);
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Runs the request named by the key that retryNetworkCall passed to MyApplication. The keys
     * must match those used in the callbacks exactly.
     */
    @Override
    public void onRetryClickListner(String title) {
        switch (title) {
            case "listCategoryIssue":
                networkCallListCategoryIssue();
                break;

            case "getDCRSubLocationDetails":
                networkCallGetDCRSubLocationDetails();
                break;

            case "getChildLocationDetails":
                networkCallGetDCRChildLocationDetails();
                break;

            case "getActivityDetails":
                networkCallGetActivityDetails();
                break;

            case "addMaterialIssue":
                networkCallAddMaterialIssue();
                break;

            case "networkCallListUnitMeasurement":
                networkCallListUnitMeasurement();
                break;
        }
    }

    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryIssue.Category.Material> list, int position, AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName) {
        for (int i = 0; i < list.size(); i++) {
            PojoListCategoryIssue.Category.Material data = list.get(i);
            if (i == position) {
                data.setSelected(true);
            } else {
                data.setSelected(false);
            }
        }
        adapterAddMaterialIssueListMaterialName.notifyDataSetChanged();
        tvMaterialName.setText(list.get(position).getName());
        // In edit mode the material id goes into the stored issue, so
        // networkCallListUnitMeasurement and the lookup below read it from there.
        if (!getArguments().getBoolean("isToAdd", false)) {
            pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(0).setMaterialId(list.get(position).getId());
        } else {
            selectedMaterialId = list.get(position).getId();
        }

        tvUnit.setText("");
        tvQuantityNote.setText("");
        tvQuantityNote.setVisibility(View.GONE);
        edtQuantity.setText("");
        edtQuantity.setEnabled(false);
        edtQuantity.setClickable(false);

        for (int i = 0; i < list.size(); i++) {
            PojoListCategoryIssue.Category.Material data = list.get(i);
            if (i == position) {
                data.setSelected(true);
            } else {
                data.setSelected(false);
            }
        }

        // The material's own unit name fills the unit field first. The unit request started below
        // may then replace it with the first unit returned.
        tvUnit.setText(list.get(position).getUnitMeasurement());

        // Look up the available quantity of the chosen material
        for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
            for (int j = 0; pojoListCategoryIssue.getCategories().get(i).getMaterials() != null && j < pojoListCategoryIssue.getCategories().get(i).getMaterials().size(); j++) {
                if (!getArguments().getBoolean("isToAdd", false)) {
                    if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(0).getCategoryId()) &&
                            pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(0).getMaterialId())) {
                        availableQuantity = pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getAvailableQuantity();
                    }
                } else {
                    if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(selectedCategoryId) &&
                            pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getId().equalsIgnoreCase(selectedMaterialId)) {
                        availableQuantity = pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getAvailableQuantity();
                    }
                }

            }
        }

        // With availableQuantity 25 and unit "Bag", the note reads "Note : Available quantity 25.0
        // Bag". validate then takes the fifth space-separated word, here 25.0, as the limit.
        String note = "Note : Available quantity " + availableQuantity + " " + tvUnit.getText().toString().trim();
        tvQuantityNote.setVisibility(View.VISIBLE);
        tvQuantityNote.setText(note);

        // Quantity input is enabled only when category, material and unit all show text.
        if (TextUtils.isEmpty(tvMaterialCategory.getText().toString().trim())
                || TextUtils.isEmpty(tvMaterialName.getText().toString().trim())
                || TextUtils.isEmpty(tvUnit.getText().toString().trim())) {
            edtQuantity.setEnabled(false);
            edtQuantity.setClickable(false);
        } else {
            edtQuantity.setEnabled(true);
            edtQuantity.setClickable(true);
        }
        // Both requests start now. Each calls showProgressDialog, which shows the shared dialog
        // only once, and the first reply to arrive dismisses it.
        networkCallGetActivityDetails();
        networkCallListUnitMeasurement();
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Handles a unit pick. It stores the unit's measurement id for submit and rewrites the note
     * with the available quantity converted to that unit.
     */
    @Override
    public void onMaterialCategoryClickListner(List list, int position, String isUnitMeasurement) {
        for (int i = 0; i < list.size(); i++) {
            PojoMaterialIndentUnitMeasurement.UnitMeasurements data = (PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(i);
            if (i == position) {
                data.setSelected(true);
            } else {
                data.setSelected(false);
            }
        }
        String sCategory = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(position)).getName();
        selectedMeasurementId = String.valueOf(((PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(position)).getMeasurementId());
        tvUnit.setText(sCategory);

        double totalLimit = 0;
        // The unit's measurement acts as a multiplier: with availableQuantity 10 and measurement
        // 1000, the note shows 10000.0. A measurement of 0 keeps the plain available quantity.
        if (((PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(position)).getMeasurement() != 0) {
            totalLimit = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(position)).getMeasurement() * availableQuantity;
        } else {
            totalLimit = availableQuantity;
        }

        String note = "Note : Available quantity " + totalLimit + " " + tvUnit.getText().toString().trim();
        tvQuantityNote.setVisibility(View.VISIBLE);
        tvQuantityNote.setText(note);

        if (TextUtils.isEmpty(tvMaterialCategory.getText().toString().trim())
                || TextUtils.isEmpty(tvMaterialName.getText().toString().trim())
                || TextUtils.isEmpty(tvUnit.getText().toString().trim())) {
            edtQuantity.setEnabled(false);
            edtQuantity.setClickable(false);
        } else {
            edtQuantity.setEnabled(true);
            edtQuantity.setClickable(true);
        }

        // dialogOpenList is the dialog that openList built for this unit list, so it is set by the
        // time this runs.
        if (dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Restores the camera output URI, so a photo taken while the activity was recreated can still
     * be read in onActivityResult.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    /**
     * Saves the camera output URI next to the fragment's own state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUri", mFileUri);
    }

    /**
     * Binding and listener setup run here, after onCreateView has set context and the plugin ids.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
    }

    /**
     * Shows a full-screen preview, starting with the bitmap if one is given. A name containing
     * "http" is loaded as a remote URL, and any other name as a file in
     * ConstantCodes.INTERNAL_FILE_PATH. Either load replaces the bitmap once Glide finishes.
     */
    public void openImageDialog(String sFileName, Bitmap bitmap) {
        final Dialog dialogZoomableImagePreview = new Dialog(context, R.style.DialogThemeFullScreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);

        AppCompatImageView aciClose = dialogView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = dialogView.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(v -> {
            if (dialogZoomableImagePreview.isShowing()) {
                dialogZoomableImagePreview.dismiss();
            }
        });

        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(sFileName)) {
            if (sFileName.contains("http")) {
                Glide.with(context)
                        .load(sFileName)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, sFileName);

                Glide.with(context)
                        .load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);

            }
        }

        dialogZoomableImagePreview.setCanceledOnTouchOutside(true);
        dialogZoomableImagePreview.setCancelable(true);
        dialogZoomableImagePreview.setContentView(dialogView);

        if (!dialogZoomableImagePreview.isShowing()) {
            dialogZoomableImagePreview.show();
        }
    }


    /*<------------------------------------- Overridden Methods Ends ------------------------------------->*/
}
