/*
 * Shows one report item passed in through the fragment arguments. The user can review it, enter
 * the actual quantity and worker count, attach up to two cropped photos, set the next target and
 * submit an approval, or delete the report. onCreateView loads the enabled plugin ids from
 * preferences. onViewCreated then runs findViews, which reads the arguments and fills the screen
 * through setData, followed by setListeners and setBroadcast, in that order. Photos pass from a
 * source dialog through permission checks, the camera or gallery, onActivityResult and a crop
 * dialog into internal storage, and only the stored file names are kept in the two image slots.
 * Submit runs validate, which copies the form into string fields that networkCallApproveResponse
 * sends as a multipart request, while two local broadcasts bring worker details and checklist
 * changes back from child screens.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.lannolio.hajiriapplication.Adapter.AdapterDCRAgencyCategoryDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoDCRActivityDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProBold;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every click registered in setListeners arrives in onClick, which tells views apart by identity.
 * The retry interface re-runs a network call by its service name. The item callback of
 * AdapterDCRLocationDialog handles a chosen activity and copies its id up to the parent fragment.
 */
public class FragmentNewApproveDCRDetails extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterDCRLocationDialog.OnItemClickListener {

    private final static String TAG = FragmentNewApproveDCRDetails.class.getSimpleName();
    private RelativeLayout rlMain;
    private NestedScrollView nestedScrollView;
    private TextViewSFProBold tvActivityDetails;
    private TextViewSFProRegular tvSelectActivity;
    private EditTextSFProBold etWorkDoneValue;
    private TextViewSFProRegular tvWorkDoneValue;
    private TextViewSFProRegular tvTargetDetail;
    private EditTextSFProBold etWorkerStrengthValue;
    private TextViewSFProRegular tvWorkerStrengthValue;
    private TextViewSFProBold tvTotalWorkDoneValueOutOf;
    private TextViewSFProSemiBold tvTotalCheckListValue, tvCheckListValue;
    private TextViewSFProRegular tvTotalWorkDoneValue;
    private LinearLayout llCheckList;
    private TextViewSFProRegular tvCommentLabel;
    private LinearLayout cvReview;
    private TextViewSFProRegular tvReview, tvAddDetails, tvReplyLabel;
    private LinearLayout cvReply;
    private EditTextSFProRegular edtReply;
    private LinearLayout llUploadIssueImage1;
    private AppCompatImageView aciIssueImage1;
    private TextViewSFProRegular tvImage1Title;
    private AppCompatImageView aciAddImage1;
    private LinearLayout llEditUpdateImage1;
    private AppCompatImageView aciEditImage1, aciDeleteImage1;
    private LinearLayout llUploadIssueImage2;
    private AppCompatImageView aciIssueImage2;
    private TextViewSFProRegular tvImage2Title;
    private AppCompatImageView aciAddImage2;
    private LinearLayout llEditUpdateImage2;
    private AppCompatImageView aciEditImage2, aciDeleteImage2;
    private TextViewSFProBold tvTargetDateNext;
    private EditTextSFProBold etTargetQuantityNext;
    private TextViewSFProRegular tvTargetUnitsNext;
    private EditTextSFProBold etTargetWorkersNext;
    private TextViewSFProRegular tvTargetNosNext;
    private LinearLayout llTarget, llNextTarget, llNextTargetToApprove;
    private TextViewSFProBold tvDelete, tvSubmit;
    private LinearLayout llCheckListLabel;
    private LinearLayout llCheckListValue;
    private EditTextSFProBold etWorkerStrengthValueNext, etWorkDoneValueNext;
    private AppCompatImageView aciChecklistArrow;
    private TextViewSFProRegular tvChecklistTitle;
    private TextViewSFProRegular tvWorkDoneValueNext, tvWorkerStrengthValueNext, tvWorkerStrengthValueNextSlash;
    private TextViewSFProBold tvvWorkerStrengthValueNext;
    /**
     * Plugin ids enabled for the user, parsed in onCreateView before findViews reads them. The
     * code checks for "45" and "62", and an empty list turns every such check off.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private Activity context;
    private View parentView;
    private CardView cvCheckList;
    /**
     * Set only in setUserVisibleHint, when the fragment becomes visible inside a parent. It stays
     * null otherwise, which is why onItemClickListener tests it before writing back.
     */
    private FragmentDCRDetails parentFragment;
    private TextViewSFProSemiBold tvAssignName, tvAssignByName, tvIssuedDate;
    private AppCompatImageView aciAssignTo, aciAssignBy, aciLocation;
    private TextViewSFProRegular tvAgency;
    /**
     * Selection state sent with requests; the "0" and "" defaults are what goes out when nothing
     * overwrites them. sAgencyId can be set by setData, setUserVisibleHint and onAgencySelected,
     * and the last of these to run wins.
     */
    private String sAssignName, sAgencyName, sAssignId = "0", sAgencyId = "0", sDate = "", sSelectedLocationId = "0", sSelectedActivityLocationId = "0", sReportDetailId = "0";
    /**
     * dialogGeneral is the agency picker, dialogSelectImageFrom the camera-or-gallery chooser and
     * dialogLocations the location list; each is built again every time it opens.
     */
    private Dialog dialogGeneral, dialogSelectImageFrom, dialogLocations;
    AdapterDCRAgencyCategoryDialog adapterAgencyList;
    private AdapterDCRLocationDialog adapterDCRLocationDialog;
    /**
     * isImageOneClicked picks the slot that the next saved crop goes into, and the image-two flag
     * mirrors it. The deleted flags are set by the delete icons, sent as "1" or "0" with the
     * approval, and cleared again when a new crop is saved into that slot.
     */
    private boolean isImageOneClicked = false, isImageTwoClicked = false, isImageOneDeleted = false, isImageTwoDeleted = false;
    /**
     * Each slot holds either a file name under ConstantCodes.INTERNAL_FILE_PATH or a server
     * address containing "http"; TextUtils.isEmpty on it means the slot has no image. Only local
     * names are uploaded.
     */
    private String mImageFileName1 = "", mImageFileName2 = "";

    /**
     * Content Uri of the MediaStore row that the camera writes into. It is kept in the saved state
     * so that a recreated fragment can still read the photo when the camera result arrives.
     */
    private Uri mFileUri;

    /**
     * Permission sets requested by manipulateCameraClick and manipulatePhotoGalleryClick; the
     * request code sent with each one tells which set was asked for.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Target values for the approval request. validate fills the two Next values from the form, or
     * with "0" when no next-target section is on screen; the other two are sent as they stand.
     */
    private String sTargetQuantity = "0", sTargetWorkers = "0", sTargetWorkersNext = "0", sTargetQuantityNext = "0";
    /**
     * Agencies from the "agencyList" argument. The same list feeds the agency picker and is passed
     * on to the worker-details screen, and its selected flags mark the current agency.
     */
    private List<PojoDCRList.AgencyDetails> agencyList = new ArrayList<>();
    /**
     * The report being shown. It comes from the "dcrListItem" argument and is replaced wholesale
     * when an "updateCheckList" broadcast arrives, so later submit and delete calls use the newer
     * copy.
     */
    private PojoDCRList.DCRDetail dcrListItemDetail;
    /**
     * Per-agency worker counts. The list starts from the report and is replaced by the
     * "WorkerDetails" broadcast. On submit it is flattened into indexed form fields, and in
     * validate its counts must add up to the worker strength entered.
     */
    private List<PojoDCRList.WorkerDetails> workerDetailsList = new ArrayList<>();
    /**
     * Actual quantity and workers as sent to the server. validate copies them from the two edit
     * fields, and the worker broadcast also sets sActualWorkers.
     */
    private String sActualQuantity = "0", sActualWorkers = "0";
    /**
     * Last worker total received through the "WorkerDetails" broadcast.
     */
    private String sWorkerCount = "0";
    private TextViewSFProBold tvDCRStatus;
    private ProgressBar cpbDCR;
    private TextViewSFProRegular tvDCRProgress;
    /**
     * Activity list from the activity-details call; its callback flags the entry that matches this
     * report as selected.
     */
    private PojoDCRActivityDetailsList dcrActivityList;
    private List<PojoDCRList.ActivityDetails> activityDetailsList;
    private TextViewSFProBold tvActivityName;
    private TextViewSFProSemiBold tvDate, tvProjectName, tvLocationDetail;
    private TextViewSFProSemiBold tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    private LinearLayout llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix;
    private TextViewSFProBold tvMedia;
    private PojoCheckUserCount pojoDeleteDCR;
    /**
     * Phone numbers of the assigner and the contractor, taken from the report. An empty string
     * makes the matching name and icon clicks do nothing.
     */
    private String assignby_number = "", assignto_number = "";
    /**
     * ACTION_CALL places a call without the dialer, and Android requires CALL_PHONE for that, so
     * this set is requested before dialing.
     */
    private String[] callPermission = {Manifest.permission.CALL_PHONE};

    /**
     * Handles the camera icon in the image-source dialog by running the permission checks in
     * manipulateCameraClick.
     */
    private void cameraAndStorageOption(View view) {
        manipulateCameraClick();
    }

    /**
     * Saves the current crop as a PNG in internal storage and puts it into the slot chosen by
     * isImageOneClicked. The progress dialog shown at the start is closed by the Glide listener
     * once the preview loads or fails, or right away when saving fails. The image-source dialog is
     * closed before any work starts, and the crop dialog passed in is closed on both paths.
     */
    private void saveCroppedImage(CropImageView cvCrop, Dialog dialog, View view) {
        progressDialog.show();

        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();

        Bitmap bitmap = cvCrop.getCroppedBitmap();
        // The name is the current millisecond count plus ".png". This bare name, not a path, is
        // stored in the slot and later resolved against ConstantCodes.INTERNAL_FILE_PATH for
        // preview and upload.
        String imageFileName = System.currentTimeMillis() + ".png";

        if (ImageUtils.saveToInternalSorage(bitmap, imageFileName, ".png")) {

            // Storing the name also clears the slot's deleted flag, so a replacement image is not
            // reported as deleted in the approval request.
            if (isImageOneClicked) {

                mImageFileName1 = imageFileName;
                isImageOneDeleted = false;
            } else {

                mImageFileName2 = imageFileName;
                isImageTwoDeleted = false;
            }


            // The in-memory bitmap is loaded rather than the saved file. Both listener callbacks
            // return false, so Glide still draws the result or the error drawable after the
            // progress dialog is dismissed.
            Glide.with(context)
                    .load(bitmap)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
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
                    .into(isImageOneClicked ? aciIssueImage1 : aciIssueImage2);

            // The flag is flipped only after the Glide target above has been picked; flipping it
            // first would send image one's preview into the second slot's view. The add icon then
            // gives way to the edit and delete controls for the filled slot.
            if (isImageOneClicked) {

                isImageOneClicked = !isImageOneClicked;
                llEditUpdateImage1.setVisibility(View.VISIBLE);
                aciAddImage1.setVisibility(View.GONE);
            } else {

                isImageTwoClicked = !isImageTwoClicked;
                llEditUpdateImage2.setVisibility(View.VISIBLE);
                aciAddImage2.setVisibility(View.GONE);
            }

        } else {

            // When saving fails, no slot changes. The progress dialog is closed here because no
            // Glide listener will run.
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        // Closes the crop dialog on both paths, so a failed save also returns the user to the
        // form.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Decodes a camera file at reduced size, straightens it by its EXIF orientation, optionally
     * shrinks it further and opens the crop dialog. If decoding returns null, the method ends
     * without any message.
     */
    private void calculateSize(BitmapFactory.Options options, String imagePath, Matrix matrix, Cursor cursor, boolean isAspectEnable) {

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // inSampleSize 2 halves each side. A 4000 x 3000 photo decodes to 2000 x 1500, which at
        // the 2 bytes per pixel of RGB_565 is 6,000,000 bytes, against 48,000,000 for the full
        // image in ARGB_8888.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap != null) {
            int rotation = ImageUtils.bitmapExifOrientation(imagePath);
            // The matrix arrives empty from the caller, so after postRotate it holds only this
            // rotation, used as an angle in degrees. For a quarter turn, createBitmap returns a
            // copy with width and height swapped.
            matrix.postRotate(rotation);
            Bitmap processedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // For the camera path, isAspectEnable is the negation of ImageUtils.calculateFileSize.
            // Only when it is true does the bitmap go through ImageUtils.scaleBitmap with
            // ConstantCodes.IMAGE_MAXIMUM_SIZE.
            if (isAspectEnable) {

                processedBitmap = ImageUtils.scaleBitmap(processedBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }

            // The crop dialog opens only while the fragment is attached; otherwise the decoded
            // bitmap is dropped.
            if (getActivity() != null) {

                cropImage(processedBitmap);
            }
        }
    }

    /**
     * Shows the bitmap in a full-screen crop dialog with a free-form frame whose handles and
     * guides stay visible. Upload hands the crop to saveCroppedImage, and each tap on Rotate turns
     * the image a quarter turn. Cancelling or touching outside closes the dialog without saving.
     */
    private void cropImage(Bitmap bitmap) {


        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);
        CropImageView cvCrop = dialog.findViewById(R.id.iv_crop);
        TextViewSFProRegular btnUpload = dialog.findViewById(R.id.tv_upload);
        TextViewSFProRegular btnRotate = dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular btnCrop = dialog.findViewById(R.id.tv_crop_image);
        cvCrop.setImageBitmap(bitmap);
        cvCrop.setCropMode(CropImageView.CropMode.FREE);
        cvCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cvCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cvCrop.setCropEnabled(true);

        btnUpload.setOnClickListener(view -> saveCroppedImage(cvCrop, dialog, view));
        btnRotate.setOnClickListener(view -> cvCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Yes handler of the delete confirmation: it closes the confirmation dialog first and then
     * starts the delete request, which shows its own progress dialog.
     */
    private void confirmDeleteDCR(Dialog dialog, View view) {

        if (dialog.isShowing())
            dialog.dismiss();
        networkCallDeleteDCR();

    }

    /**
     * ACTION_CALL starts the call directly rather than opening the dialer. It is reached only from
     * manipulateCallClick, once CALL_PHONE is granted.
     */
    private void dialCall(String phone) {

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phone));

        context.startActivity(callIntent);
    }

    /**
     * Callbacks use this instead of a plain dismiss, so a call made when the dialog is not
     * showing, or before findViews has created it, does nothing.
     */
    private void dismissProgressDialog() {

        if (progressDialog != null && progressDialog.isShowing())

            progressDialog.dismiss();
    }

    /**
     * Binds the layout's views and then sets up the screen: project name, hidden next-target
     * sections, the progress dialog, the arguments and setData, keyboard hiding, layout direction
     * and finally the plugin-driven sections. It must run before setListeners and setBroadcast,
     * which use the views bound here.
     */
    private void findViews() {

        rlMain = parentView.findViewById(R.id.rlMain);
        nestedScrollView = parentView.findViewById(R.id.nested_scroll_view);
        tvActivityDetails = parentView.findViewById(R.id.tvActivityDetails);
        tvSelectActivity = parentView.findViewById(R.id.tvSelectActivity);
        etWorkDoneValue = parentView.findViewById(R.id.etWorkDoneValue);
        tvWorkDoneValue = parentView.findViewById(R.id.tvWorkDoneValue);
        tvTargetDetail = parentView.findViewById(R.id.tvTargetDetail);
        etWorkerStrengthValue = parentView.findViewById(R.id.etWorkerStrengthValue);
        tvWorkerStrengthValue = parentView.findViewById(R.id.tvWorkerStrengthValue);
        tvTotalWorkDoneValueOutOf = parentView.findViewById(R.id.tvTotalWorkDoneValueOutOf);
        tvTotalWorkDoneValue = parentView.findViewById(R.id.tvTotalWorkDoneValue);
        llCheckList = parentView.findViewById(R.id.llCheckList);
        llCheckListLabel = parentView.findViewById(R.id.llCheckListLabel);
        llCheckListValue = parentView.findViewById(R.id.llCheckListValue);
        tvCommentLabel = parentView.findViewById(R.id.tvCommentLabel);
        cvReview = parentView.findViewById(R.id.cvReview);
        tvReview = parentView.findViewById(R.id.tvReview);
        tvAddDetails = parentView.findViewById(R.id.tvAddDetails);
        tvReplyLabel = parentView.findViewById(R.id.tvReplyLabel);
        cvReply = parentView.findViewById(R.id.cvReply);
        cvCheckList = parentView.findViewById(R.id.cvCheckList);
        edtReply = parentView.findViewById(R.id.edtReply);
        llUploadIssueImage1 = parentView.findViewById(R.id.llUploadIssueImage1);
        aciIssueImage1 = parentView.findViewById(R.id.aciIssueImage1);
        tvImage1Title = parentView.findViewById(R.id.tvImage1Title);
        aciAddImage1 = parentView.findViewById(R.id.aciAddImage1);
        llEditUpdateImage1 = parentView.findViewById(R.id.llEditUpdateImage1);
        aciEditImage1 = parentView.findViewById(R.id.aciEditImage1);
        aciDeleteImage1 = parentView.findViewById(R.id.aciDeleteImage1);
        llUploadIssueImage2 = parentView.findViewById(R.id.llUploadIssueImage2);
        aciIssueImage2 = parentView.findViewById(R.id.aciIssueImage2);
        tvImage2Title = parentView.findViewById(R.id.tvImage2Title);
        aciAddImage2 = parentView.findViewById(R.id.aciAddImage2);
        llEditUpdateImage2 = parentView.findViewById(R.id.llEditUpdateImage2);
        aciEditImage2 = parentView.findViewById(R.id.aciEditImage2);
        aciDeleteImage2 = parentView.findViewById(R.id.aciDeleteImage2);
        tvTargetDateNext = parentView.findViewById(R.id.tvTargetDateNext);
        etTargetQuantityNext = parentView.findViewById(R.id.etTargetQuantityNext);
        tvTargetUnitsNext = parentView.findViewById(R.id.tvTargetUnitsNext);
        etTargetWorkersNext = parentView.findViewById(R.id.etTargetWorkersNext);
        tvTargetNosNext = parentView.findViewById(R.id.tvTargetNosNext);
        llTarget = parentView.findViewById(R.id.llTarget);
        tvDelete = parentView.findViewById(R.id.tvDelete);
        tvSubmit = parentView.findViewById(R.id.tvSubmit);
        llNextTarget = parentView.findViewById(R.id.ll_next_target);
        llNextTargetToApprove = parentView.findViewById(R.id.ll_next_target_to_approve);
        etWorkDoneValueNext = parentView.findViewById(R.id.etWorkDoneValueNext);
        etWorkerStrengthValueNext = parentView.findViewById(R.id.etWorkerStrengthValueNext);
        tvvWorkerStrengthValueNext=parentView.findViewById(R.id.tvvWorkerStrengthValueNext);
        tvWorkDoneValueNext = parentView.findViewById(R.id.tvWorkDoneValueNext);
        tvWorkerStrengthValueNext = parentView.findViewById(R.id.tvWorkerStrengthValueNext);
        tvWorkerStrengthValueNextSlash = parentView.findViewById(R.id.tvWorkerStrengthValueNextSlash);
        aciChecklistArrow = parentView.findViewById(R.id.aci_checklist_arrow);
        tvTotalCheckListValue = parentView.findViewById(R.id.tvTotalCheckListValue);
        tvCheckListValue = parentView.findViewById(R.id.tvCheckListValue);
        tvChecklistTitle = parentView.findViewById(R.id.tvChecklistTitle);
        cpbDCR = parentView.findViewById(R.id.cpbDCR);
        tvActivityName = parentView.findViewById(R.id.tvActivityName);
        tvDate = parentView.findViewById(R.id.tvDate);
        tvDCRStatus = parentView.findViewById(R.id.tvDCRStatus);
        tvLocationDetail = parentView.findViewById(R.id.tvLocationDetail);
        tvDCRProgress = parentView.findViewById(R.id.tvDCRProgress);
        tvProjectName = parentView.findViewById(R.id.tv_project_name);
        tvAssignName = parentView.findViewById(R.id.tvAssignName);
        tvAssignByName = parentView.findViewById(R.id.tvAssignByName);
        tvIssuedDate = parentView.findViewById(R.id.tvIssuedDate);
        aciAssignTo = parentView.findViewById(R.id.aciAssignTo);
        aciAssignBy = parentView.findViewById(R.id.aciAssignBy);
        aciLocation = parentView.findViewById(R.id.aciLocation);
        tvAgency = parentView.findViewById(R.id.tvAgency);

        // Shows the project name saved in preferences, or "0" when none is stored.
        tvProjectName.setText(PrefHelper.getString("project_name", "0"));
        // Both next-target sections start hidden here and setData may show one of them, so this
        // must stay before setData. validate later reads these visibilities to decide whether
        // next-target input is required.
        llNextTarget.setVisibility(View.GONE);
        llNextTargetToApprove.setVisibility(View.GONE);
        mApp = (MyApplication) context.getApplicationContext();
        // Created before setData and before any request, so every show and dismiss call afterwards
        // has an instance to work on.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // The report and agency list arrive under the same keys this fragment uses when it opens
        // the worker-details screen. setData runs only when a report was supplied; without one the
        // screen keeps its layout defaults.
        if (getArguments() != null) {

            dcrListItemDetail = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");
            agencyList = (List<PojoDCRList.AgencyDetails>) getArguments().getSerializable("agencyList");

            if (dcrListItemDetail != null) {

                setData();
            }
        }
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        setLTRLayout();


        // The target section appears only when plugin "45" is enabled.
        if (!pluginIds.isEmpty() && pluginIds.contains("45"))
            llTarget.setVisibility(View.VISIBLE);
        else
            llTarget.setVisibility(View.GONE);

        // This runs after setData, so with plugin "62" the checklist card is shown even when
        // setData hid it for an empty checklist. A click on the card then returns at once in
        // onClick.
        if (!pluginIds.isEmpty() && pluginIds.contains("62")) {

            cvCheckList.setVisibility(View.VISIBLE);
        } else {

            cvCheckList.setVisibility(View.GONE);
        }
    }

    /**
     * Gallery icon handler in the image-source dialog; it goes through the storage permission
     * check before the picker opens.
     */
    private void galleryOption(View view) {

        manipulatePhotoGalleryClick();
    }

    /**
     * Close handler of the image-source dialog. No slot flags are reset, so the last chosen slot
     * stays selected.
     */
    private void dismissImageOption(View view) {

        if (dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
    }

    /**
     * All six rows are hidden first, so that only as many rows as there are locations end up
     * visible.
     */
    private void hideAllLocationDetails() {

        llLocationOne.setVisibility(View.GONE);
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Requests whatever camera and storage permission is missing, asking for both together only
     * when both are denied, and opens the camera once both are granted. Requests are made only
     * from API 23, where runtime permissions exist; below that level the permissions are granted
     * at install, so the camera branch is taken.
     */
    private void manipulateCameraClick() {


        if ((ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {

            openCamera();
        }
    }

    /**
     * Inserts an empty MediaStore image row and passes its Uri as EXTRA_OUTPUT, so the camera
     * writes the full-size photo there instead of returning a thumbnail. mFileUri is read back in
     * manipulateCameraCapture. Without a camera a snackbar is shown, and only a missing string
     * resource is caught and logged.
     */
    private void openCamera() {

        try {

            if (Util.isCameraPresent(context.getPackageManager())) {

                ContentValues values = new ContentValues();
                // The row title is "picture_" plus the current millisecond count and ".png".
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);

                // The result comes back to onActivityResult under REQUEST_CAMERA_RESULT.
                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);

            } else {

                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {

            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Dials the number when CALL_PHONE is granted; otherwise it asks for the permission on API 23
     * and above, and that tap places no call.
     */
    private void manipulateCallClick(String assignnumber) {

        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(callPermission, ConstantCodes.REQUEST_CALL_PHONE);
            }
        } else {

            dialCall(assignnumber);
        }
    }

    /**
     * Resolves mFileUri to a file path through the DATA column, then decodes it. An empty cursor
     * or empty path shows the error. A null mFileUri does nothing, not even the error.
     */
    private void manipulateCameraCapture() {

        Matrix matrix = new Matrix();
        Cursor cursor;
        String imagePath;

        String[] orientationColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (mFileUri != null) {

            // The DATA column gives the file path behind the content Uri. Three columns are
            // requested, but only the first is read.
            cursor = context.getContentResolver().query(mFileUri, orientationColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                imagePath = cursor.getString(cursor.getColumnIndex(orientationColumn[0]));
                cursor.close();
                if (imagePath != null && imagePath.length() > 0) {

                    // A false result from ImageUtils.calculateFileSize becomes true here, and only
                    // then is the bitmap scaled down in calculateSize.
                    boolean isFileReadyToUpload = !ImageUtils.calculateFileSize(imagePath);
                    calculateSize(options, imagePath, matrix, cursor, isFileReadyToUpload);
                    // Returns after handing the path on, so the error snackbar below is left for a
                    // null or empty cursor or an empty path.
                    return;
                }
            }
            // The cursor is still open here only when it had no rows, because a cursor with rows
            // was already closed after its path was read.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            //not able to choose image.
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Reads the picked image at full size through the content resolver and opens the crop dialog,
     * without the sampling or EXIF rotation used for camera photos. Any failure is logged and
     * shown as the unable-to-choose-image message.
     */
    private void manipulateGalleryImage(Uri data) {

        try {

            cropImage(MediaStore.Images.Media.getBitmap(context.getContentResolver(), data));
        } catch (Exception e) {

            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Opens the gallery when storage permission is granted; otherwise it requests the permission
     * on API 23 and above.
     */
    private void manipulatePhotoGalleryClick() {


        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {

            openGallery();
        }
    }

    /**
     * Handles the activity-list response. On status 1 with a non-empty list it keeps the list and
     * flags this report's activity as selected. A transport failure, an empty body or a non-401
     * HTTP error asks for a retry under "getActivityDetails"; any other status shows the server
     * message.
     */
    private Callback<PojoDCRActivityDetailsList> mCallbackGetDCRActivityDetails = new Callback<PojoDCRActivityDetailsList>() {
        @Override
        public void onFailure(@NonNull Call<PojoDCRActivityDetailsList> call, @NonNull Throwable t) {

            Logger.printLog("OkHttp", "getActivityDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getActivityDetails");
        }

        @Override
        public void onResponse(@NonNull Call<PojoDCRActivityDetailsList> call, @NonNull Response<PojoDCRActivityDetailsList> response) {

            dismissProgressDialog();
            if (response.isSuccessful()) {

                dcrActivityList = response.body();

                if (dcrActivityList != null) {

                    if (dcrActivityList.getStatus() == 1) {

                        if (dcrActivityList.getDcrActivityList() != null && dcrActivityList.getDcrActivityList().size() > 0) {

                            activityDetailsList = dcrActivityList.getDcrActivityList();

                            // mark the activity of this report as selected
                            if (dcrListItemDetail != null) {

                                for (int i = 0; i < activityDetailsList.size(); i++) {

                                    // With plugin "45", activities are matched by activity
                                    // location id; otherwise they are matched by activity id.
                                    boolean isSameActivity = !pluginIds.isEmpty() && pluginIds.contains("45")
                                            ? activityDetailsList.get(i).getActivityLocationId().equals(dcrListItemDetail.getActivityLocationId())
                                            : activityDetailsList.get(i).getActivityId().equals(dcrListItemDetail.getActivityId());
                                    if (isSameActivity)
                                        activityDetailsList.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {

                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(dcrActivityList.getMessage()) ? dcrActivityList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {

                    retryNetworkCall("getActivityDetails");
                }
            } else {

                try {

                    // A forced logout happens only when the code equals
                    // ConstantCodes.UNAUTHORIZED_STATUS_CODE and is also 401. Any other
                    // unsuccessful code asks for a retry.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {

                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    } else {

                        retryNetworkCall("getActivityDetails");
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the approval response. Status "1", compared ignoring case, shows the message or
     * "Success", broadcasts "refreshDCRList" through the application's local broadcast manager and
     * pops this screen. A transport failure only shows a generic error, whereas the other two
     * callbacks offer a retry.
     */
    private Callback<PojoCheckUserCount> mCallbackApproveResponse = new Callback<PojoCheckUserCount>() {
        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {

            Logger.printLog("OkHttp", "approveResponse : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
        }

        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {

            dismissProgressDialog();
            if (response.isSuccessful()) {

                PojoCheckUserCount pojoApproveResponse = response.body();

                if (pojoApproveResponse != null) {

                    // Here the status is compared as text, while the activity-list response
                    // compares a number with 1.
                    if (pojoApproveResponse.getStatus().equalsIgnoreCase("1")) {

                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoApproveResponse.getMessage()) ? pojoApproveResponse.getMessage() : "Success", "success", context, 3000);


                        Intent intent = new Intent("refreshDCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        // The pop is skipped when the fragment is detached or its activity is
                        // finishing; otherwise the activity is cast to ActivityDashboard to leave
                        // this screen.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {

                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {

                    Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {

                try {

                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {

                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    } else {

                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Handles the delete response in the same shape as the approval: status "1" shows the message,
     * broadcasts "refreshDCRList" and leaves the screen. A transport failure, an empty body or a
     * non-401 HTTP error asks for a retry under "DeleteDCR", which onRetryClickListner maps back
     * to networkCallDeleteDCR.
     */
    private Callback<PojoCheckUserCount> mCallbackDeleteDCR = new Callback<PojoCheckUserCount>() {
        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {

            Logger.printLog("OkHttp", "DeleteDCR : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DeleteDCR");
        }

        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {

            dismissProgressDialog();
            if (response.isSuccessful()) {

                pojoDeleteDCR = response.body();

                if (pojoDeleteDCR != null) {

                    if (pojoDeleteDCR.getStatus().equalsIgnoreCase("1")) {

                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteDCR.getMessage()) ? pojoDeleteDCR.getMessage() : "Success", "success", context, 3000);


                        Intent intent = new Intent("refreshDCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }

                    } else {

                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {

                    retryNetworkCall("DeleteDCR");
                }
            } else {

                try {

                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {

                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    } else {

                        retryNetworkCall("DeleteDCR");
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        }

    };

    /**
     * Builds and sends the approval as a multipart request from the values validate left in the
     * fields, plus the reply text and the image slots, so it must run after a successful validate.
     * Without connectivity only a snackbar is shown and nothing is sent.
     */
    private void networkCallApproveResponse() {

        if (NetworkUtils.checkConnectivity(context)) {

            showProgressDialog();

            // Company and user ids come from preferences and fall back to "0".
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));

            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));

            RequestBody agencyId = RequestBody.create(MultipartBody.FORM, sAgencyId);

            RequestBody reportId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getReportId());

            // A report without a detail id is sent with "0".
            RequestBody reportDetailId;
            if (dcrListItemDetail.getReportDetailId() != null) {

                reportDetailId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getReportDetailId());
            } else
                reportDetailId = RequestBody.create(MultipartBody.FORM, "0");

            // The reply is trimmed, so a reply made only of spaces goes out as an empty value.
            RequestBody reply = RequestBody.create(MultipartBody.FORM, edtReply.getText().toString().trim());

            RequestBody actualQuantity = RequestBody.create(MultipartBody.FORM, sActualQuantity);

            RequestBody actualWorker = RequestBody.create(MultipartBody.FORM, sActualWorkers);

            RequestBody targetQuantity = RequestBody.create(MultipartBody.FORM, sTargetQuantity);

            RequestBody targetWorkers = RequestBody.create(MultipartBody.FORM, sTargetWorkers);

            RequestBody nextTargetQuanity = RequestBody.create(MultipartBody.FORM, sTargetQuantityNext);

            RequestBody nextTargetWorkers = RequestBody.create(MultipartBody.FORM, sTargetWorkersNext);

            // The request's activity location field is filled from sSelectedLocationId.
            RequestBody activityLocationId = RequestBody.create(MultipartBody.FORM, sSelectedLocationId);

            RequestBody activity_id = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getActivityId());

            // isMultiLocation is "1" when plugin "45" is enabled and "0" otherwise.
            RequestBody isMultiLocation = !pluginIds.isEmpty() && pluginIds.contains("45") ? RequestBody.create(MultipartBody.FORM, "1") : RequestBody.create(MultipartBody.FORM, "0");

            // LinkedHashMap keeps insertion order, so the worker fields are sent grouped by index,
            // in list order.
            LinkedHashMap<String, RequestBody> map = new LinkedHashMap<>();

            // WORKERS DETAILS ARRAY NEED TO BE SEND.
            if (workerDetailsList != null && workerDetailsList.size() > 0) {

                // Each worker entry becomes three fields that share its index. With two entries,
                // the keys are agencyDetails[0][agency_id], agencyDetails[0][no_of_worker] and
                // agencyDetails[0][category_id], followed by the same three with [1].
                for (int i = 0; i < workerDetailsList.size(); i++) {

                    // Worker values go out as text/plain, while the other text fields use
                    // MultipartBody.FORM.
                    RequestBody agencyId1 = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getAgencyId());
                    RequestBody categoryId1 = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getCategoryId());
                    RequestBody count = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getWorkerCount());

                    map.put("agencyDetails[" + i + "][agency_id]", agencyId1);
                    map.put("agencyDetails[" + i + "][no_of_worker]", count);
                    map.put("agencyDetails[" + i + "][category_id]", categoryId1);
                }
            }

            // These flags tell the server whether each slot's earlier image was removed.
            RequestBody requestFileDelete1 = isImageOneDeleted ? RequestBody.create(MultipartBody.FORM, "1") :
                    RequestBody.create(MultipartBody.FORM, "0");

            RequestBody requestFileDelete2 = isImageTwoDeleted ? RequestBody.create(MultipartBody.FORM, "1") :
                    RequestBody.create(MultipartBody.FORM, "0");

            // The list always has two positions, index 0 for image one and index 1 for image two.
            // A slot is uploaded only when it holds a local file name; a server address or an
            // empty slot puts null in its position.
            List<MultipartBody.Part> filesList = new ArrayList<>();
            if (!TextUtils.isEmpty(mImageFileName1) && !mImageFileName1.contains("http")) {

                // The stored name is resolved against ConstantCodes.INTERNAL_FILE_PATH, where
                // saveCroppedImage wrote it, and the same name becomes the part's file name.
                File fileOne = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName1);
                filesList.add(MultipartBody.Part.createFormData("imageDetails[0][image]", mImageFileName1, RequestBody.create(MediaType.parse("image/*"), fileOne)));
            } else {

                filesList.add(null);
            }

            if (!TextUtils.isEmpty(mImageFileName2) && !mImageFileName2.contains("http")) {

                File fileOne = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName2);
                filesList.add(MultipartBody.Part.createFormData("imageDetails[1][image]", mImageFileName2, RequestBody.create(MediaType.parse("image/*"), fileOne)));
            } else {

                filesList.add(null);
            }

            MyLog.d("ARRAY IS SEND DDD :-" + map.toString() + ";;;;;;" + map);
            // The reply goes to mCallbackApproveResponse, which closes the progress dialog shown
            // above.
            mApp.getRetroFitInterface().approveResponse(companyId, userId, agencyId, reportId,
                    reportDetailId, reply, actualQuantity, actualWorker, targetQuantity, targetWorkers,
                    map, nextTargetQuanity, nextTargetWorkers, requestFileDelete1, requestFileDelete2, isMultiLocation, filesList, activity_id, activityLocationId).enqueue(mCallbackApproveResponse);
        } else {

            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the delete as plain values: company and user from preferences, with "0" as fallback,
     * plus the report id. The response goes to mCallbackDeleteDCR.
     */
    private void networkCallDeleteDCR() {

        if (NetworkUtils.checkConnectivity(context)) {

            showProgressDialog();

            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String reportId = dcrListItemDetail.getReportId();

            mApp.getRetroFitInterface().deleteDCR(companyId, userId, reportId).enqueue(mCallbackDeleteDCR);
        } else {

            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Requests the activity list for the current selection. With an empty sSelectedLocationId
     * nothing happens at all, neither progress nor a message.
     */
    private void networkCallGetActivityDetails() {

        if (NetworkUtils.checkConnectivity(context)) {

            String companyId, userId, agencyId, projectId, locationId, workId = "DCR";
            if (!TextUtils.isEmpty(sSelectedLocationId)) {

                showProgressDialog();
                companyId = PrefHelper.getString("company_id", "0");
                userId = PrefHelper.getString("user_id", "0");
                // Stored preferences take priority over this fragment's state. sAgencyId is used
                // only when no "agency_id" is stored, and sSelectedLocationId only when no
                // "location_id" is stored and plugin "45" is on; otherwise an empty string is
                // used.
                agencyId = PrefHelper.getString("agency_id", sAgencyId);
                projectId = PrefHelper.getString("project_id", "0");
                locationId = PrefHelper.getString("location_id", !pluginIds.isEmpty() && pluginIds.contains("45") ? sSelectedLocationId : "");

                mApp.getRetroFitInterface().getDCRActivityDetails(companyId, userId, projectId, locationId, agencyId, workId).enqueue(mCallbackGetDCRActivityDetails);
            }
        } else {

            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a fresh image-source dialog each time. The caller has already set which slot the
     * result will fill.
     */
    private void newImageOption() {

        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextViewSFProRegular tvClosePhotos = dialogSelectImageFrom.findViewById(R.id.tv_close);
        AppCompatImageView aciCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView aciGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        aciCamera.setOnClickListener(this::cameraAndStorageOption);
        aciGallery.setOnClickListener(this::galleryOption);
        tvClosePhotos.setOnClickListener(this::dismissImageOption);

        if (!dialogSelectImageFrom.isShowing()) {

            dialogSelectImageFrom.show();
        }
    }

    /**
     * Turns the report's progress text into a whole percentage and colours the status label, the
     * percentage text and the bar by band. The last character is cut off and the rest is parsed as
     * a double, so the text must be a number followed by one character: "45.6%" becomes 45.6 and
     * then 45. Below 20 uses the first colour string, 20 to 80 the second, and anything higher the
     * third.
     */
    private void setStatusProgress() {

        int i = (int) Double.parseDouble(dcrListItemDetail.getProgress().substring(0, dcrListItemDetail.getProgress().length() - 1));
        String colorStr;

        if (i >= 0 && i < 20) {

            colorStr = "#595959";
            // Only the lowest band and a full 100 touch the bar's drawable; from 20 to 99 the bar
            // keeps its current tint.
            if (i != 0) {

                // From API 21, a tint list colours the bar for 1 to 19; older versions put a
                // colour filter on the drawable instead, and 0 uses an SRC_IN filter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    cpbDCR.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#595959")));
                else {

                    Drawable d = cpbDCR.getProgressDrawable();
                    d.setColorFilter(Color.parseColor("#595959"), PorterDuff.Mode.SRC_ATOP);
                }
            } else {

                Drawable d = cpbDCR.getProgressDrawable();
                d.setColorFilter(Color.parseColor(colorStr), PorterDuff.Mode.SRC_IN);
            }
        } else if (i >= 20 && i <= 80) {

            colorStr = "#2196F3";
        } else {

            colorStr = "#58C439";

            if (i == 100) {

                Drawable d = cpbDCR.getProgressDrawable();
                d.setColorFilter(Color.parseColor(colorStr), PorterDuff.Mode.SRC_IN);
            }
        }

        tvDCRStatus.setBackgroundColor(Color.parseColor(colorStr));
        tvDCRProgress.setTextColor(Color.parseColor(colorStr));

        tvDCRProgress.setText(String.valueOf(i) + "%");
        // The secondary progress is set full so the whole track is drawn, and setMax comes before
        // setProgress so the value is measured against 100.
        cpbDCR.setSecondaryProgress(100);
        cpbDCR.setMax(100);
        cpbDCR.setProgress(i);
    }

    /**
     * Opens the system picker for images. The chosen Uri comes back in onActivityResult under
     * REQUEST_PHOTOGALLERY_RESULT.
     */
    private void openGallery() {

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(pickIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Agency picker callback. Only the "WORKER_DETAIL_AGENCY" tag is handled: the chosen agency's
     * id becomes sAgencyId, exactly one entry is left selected, its name is shown and the picker
     * closes. Any other tag is ignored.
     */
    private void onAgencySelected(List l, int adapterPosition, String tag) {


        switch (tag) {

            case "WORKER_DETAIL_AGENCY":


                sAgencyId = ((PojoDCRList.AgencyDetails) l.get(adapterPosition)).getAgencyId();
                String agency = ((PojoDCRList.AgencyDetails) l.get(adapterPosition)).getAgencyName();

                for (int i = 0; i < l.size(); i++) {

                    PojoDCRList.AgencyDetails pojoDCRListDetails = (PojoDCRList.AgencyDetails) l.get(i);
                    if (i == adapterPosition)
                        pojoDCRListDetails.setSelected(true);
                    else
                        pojoDCRListDetails.setSelected(false);

                }
                tvAgency.setText(agency);
                ((PojoDCRList.AgencyDetails) l.get(adapterPosition)).setSelected(true);
                if (dialogGeneral != null && dialogGeneral.isShowing())
                    dialogGeneral.dismiss();
                break;
        }
    }

    /**
     * Opens the agency picker over agencyList with search hidden. An empty or missing list shows
     * the no-records text instead of the list, and choices arrive in onAgencySelected.
     */
    private void openGeneralDialog() {

        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tv_heading = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rv_list = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edt_search = dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView aci_search = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout ll_title = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);

        edt_search.setVisibility(View.GONE);
        aci_search.setVisibility(View.GONE);
        ll_title.setVisibility(View.VISIBLE);
        rv_list.setLayoutManager(new LinearLayoutManager(context));
        if ((agencyList != null && agencyList.size() > 0)) {

            tv_heading.setText("Select Agency");
            adapterAgencyList = new AdapterDCRAgencyCategoryDialog(context, agencyList, null, rv_list, tvNoRecords, "WORKER_DETAIL_AGENCY");
            adapterAgencyList.onItemClickListener(this::onAgencySelected);
            rv_list.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            rv_list.setAdapter(adapterAgencyList);
        } else {

            rv_list.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();

    }

    /**
     * Shows the report's locations in a full-screen dialog. The location row fields are rebound to
     * the newly inflated view every time, so setLocationDetails writes into this dialog's rows.
     */
    private void openLocationDialog() {

        dialogLocations = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_ncr_view_location, null);

        llLocationFive = view.findViewById(R.id.llLocationFive);
        llLocationFour = view.findViewById(R.id.llLocationFour);
        llLocationOne = view.findViewById(R.id.llLocationOne);
        llLocationSix = view.findViewById(R.id.llLocationSix);
        llLocationThree = view.findViewById(R.id.llLocationThree);
        llLocationTwo = view.findViewById(R.id.llLocationTwo);
        tvLocationOneLabel = view.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = view.findViewById(R.id.tvLocationOne);
        tvLocationTwo = view.findViewById(R.id.tvLocationTwo);
        tvLocationTwoLabel = view.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThree = view.findViewById(R.id.tvLocationThree);
        tvLocationThreeLabel = view.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFour = view.findViewById(R.id.tvLocationFour);
        tvLocationFourLabel = view.findViewById(R.id.tvLocationFourLabel);
        tvLocationFive = view.findViewById(R.id.tvLocationFive);
        tvLocationFiveLabel = view.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSix = view.findViewById(R.id.tvLocationSix);
        tvLocationSixLabel = view.findViewById(R.id.tvLocationSixLabel);
        TextViewSFProBold tvClose = view.findViewById(R.id.tvClose);


        // A transparent background inset by 48 pixels on each side leaves a see-through margin
        // around the content.
        ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable back = new InsetDrawable(dialogColor, 48);
        if (dialogLocations.getWindow() != null)
            dialogLocations.getWindow().setBackgroundDrawable(back);

        // The rows stay hidden when the report has no locations.
        hideAllLocationDetails();

        if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {

            setLocationDetails();
        }

        tvClose.setOnClickListener(this::dismissLocationDialog);


        dialogLocations.setCanceledOnTouchOutside(true);
        dialogLocations.setCancelable(true);
        dialogLocations.setContentView(view);
        if (!dialogLocations.isShowing())
            dialogLocations.show();
    }

    private void dismissLocationDialog(View view) {

        if (dialogLocations != null && dialogLocations.isShowing())
            dialogLocations.dismiss();
    }

    private void onDeleteClick(View view) {

        dialogDeleteConfirmation();
    }

    /**
     * Registers the worker-details and checklist receivers on the application's local broadcast
     * manager; both are unregistered in onDestroy. It runs after findViews because both receivers
     * write into bound views.
     */
    private void setBroadcast() {

        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter filter_close_task = new IntentFilter("WorkerDetails");
        mBroadcastManager.registerReceiver(mReceiverWorkerDetails, filter_close_task);

        IntentFilter filterCheckList = new IntentFilter("updateCheckList");
        mBroadcastManager.registerReceiver(mReceiverCheckListUpdate, filterCheckList);
    }
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Receives the "WorkerDetails" action. The "WorkerCount" extra becomes both sWorkerCount and
     * sActualWorkers and is written into the worker strength field, and the "WorkerDetails" extra
     * replaces workerDetailsList. A missing extra sets the matching value to null.
     */
    private BroadcastReceiver mReceiverWorkerDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                sWorkerCount = intent.getStringExtra("WorkerCount");
                sActualWorkers = sWorkerCount;
                workerDetailsList = (List<PojoDCRList.WorkerDetails>) intent.getSerializableExtra("WorkerDetails");
                etWorkerStrengthValue.setText(sActualWorkers);
            }
        }
    };

    /**
     * Passes the service name to MyApplication and registers this fragment as its retry listener,
     * so onRetryClickListner gets the name back and can start the matching call again.
     */
    private void retryNetworkCall(String service) {

        mApp.retryNetworkCall(service, context);
        mApp.onRetryClickListner(FragmentNewApproveDCRDetails.this);
    }

    /**
     * Fills the screen from dcrListItemDetail. Header details, agency, contact numbers, location
     * id, progress and worker list are set first. The form part (comment, quantities, next target,
     * checklist, images and delete button) runs only when the report has both an activity location
     * id and an activity name.
     */
    private void setData() {

        if (dcrListItemDetail != null) {

            tvActivityName.setText(dcrListItemDetail.getActivityName());
            tvDCRStatus.setText(dcrListItemDetail.getReportStatus());

            // Place names are joined with "-", so ["Block A", "Floor 2"] shows as "Block A-Floor
            // 2".
            if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {

                StringBuilder stringBuilder = new StringBuilder();
                if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {

                    for (int i = 0; i < dcrListItemDetail.getLocationList().size(); i++) {

                        if (i != 0) {
                            stringBuilder.append("-");
                        }
                        String locationName = dcrListItemDetail.getLocationList().get(i).getLocationPlaceName();
                        stringBuilder.append(locationName);
                    }

                }
                tvLocationDetail.setText(stringBuilder);
            }

            if (dcrListItemDetail.getTotalActualQuantity() != null && !dcrListItemDetail.getTotalActualQuantity().isEmpty()) {

                // Shows the total done plus its unit: "120" and "m" show as "120 m".
                tvTotalWorkDoneValueOutOf.setText(dcrListItemDetail.getTotalActualQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
            }

            if (dcrListItemDetail.getUserAgencyId() != null && !dcrListItemDetail.getUserAgencyId().isEmpty()) {

                // The report's agency becomes the current one. Every list entry with that id is
                // flagged selected and the last match's name is shown, while other entries keep
                // their existing flags.
                sAgencyId = dcrListItemDetail.getUserAgencyId();

                for (int i = 0; i < agencyList.size(); i++) {

                    if (agencyList.get(i).getAgencyId().equals(sAgencyId)) {
                        sAgencyName = agencyList.get(i).getAgencyName();
                        agencyList.get(i).setSelected(true);
                    }
                }

                if (sAgencyName != null && !sAgencyName.isEmpty())
                    tvAgency.setText(sAgencyName);
            }

            // A number is stored only when present, so an empty contact leaves the click handler
            // with nothing to dial.
            if (dcrListItemDetail.getAssignedByContact() != null && !dcrListItemDetail.getAssignedByContact().isEmpty()) {

                if (dcrListItemDetail.getAssignedByContact() != null && !dcrListItemDetail.getAssignedByContact().isEmpty()) {

                    assignby_number = dcrListItemDetail.getAssignedByContact();
                }

            }

            if (dcrListItemDetail.getContractorContact() != null && !dcrListItemDetail.getContractorContact().isEmpty()) {

                if (dcrListItemDetail.getContractorContact() != null && !dcrListItemDetail.getContractorContact().isEmpty()) {

                    assignto_number = dcrListItemDetail.getContractorContact();
                }

            }
            if (!TextUtils.isEmpty(dcrListItemDetail.getLocationDetailId())) {

                sSelectedLocationId = dcrListItemDetail.getLocationDetailId();
            }

            if (dcrListItemDetail.getProgress() != null && !TextUtils.isEmpty(dcrListItemDetail.getProgress())) {

                setStatusProgress();
            }

            // This runs after setStatusProgress, so an overdue report's status background is
            // replaced with the red colour resource.
            if (dcrListItemDetail.isOverdue()) {

                tvDCRStatus.setBackgroundColor(context.getResources().getColor(R.color.color_absolute_red));
            }

            if (dcrListItemDetail != null) {

                // The contractor name is shown underlined only when both contractor id and name
                // are present; otherwise "-" is shown. The same view is also a click target for
                // calling assignto_number.
                if (!(dcrListItemDetail.getContractorId() != null && !dcrListItemDetail.getContractorId().isEmpty() &&
                        dcrListItemDetail.getContractorName() != null && !dcrListItemDetail.getContractorName().isEmpty())) {

                    tvAssignName.setText("-");
                } else {

                    SpannableString content = new SpannableString(dcrListItemDetail.getContractorName());
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    tvAssignName.setText(content);
                }
            }

            if (!TextUtils.isEmpty(dcrListItemDetail.getAssignedBy())) {

                SpannableString content = new SpannableString(dcrListItemDetail.getAssignedBy());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvAssignByName.setText(content);
            } else {

                tvAssignByName.setText("-");
            }

            if (!TextUtils.isEmpty(dcrListItemDetail.getStartDate())) {

                tvIssuedDate.setText(dcrListItemDetail.getStartDate());
            }


            if (!TextUtils.isEmpty(dcrListItemDetail.getStartDate())) {

                tvIssuedDate.setText(dcrListItemDetail.getStartDate());
            }

            // An empty worker list on the report leaves workerDetailsList as it was.
            if (dcrListItemDetail.getWorkerDetailsList() != null && dcrListItemDetail.getWorkerDetailsList().size() > 0) {

                workerDetailsList = dcrListItemDetail.getWorkerDetailsList();
                MyLog.d("TOTAL WORKER  :-" + dcrListItemDetail.getWorkerDetailsList().size());
            }

            if (dcrListItemDetail.getCompletionDate() != null && !dcrListItemDetail.getCompletionDate().isEmpty()) {

                tvDate.setText(dcrListItemDetail.getCompletionDate());
            }

            // Without an activity location id or activity name, the rest of the form keeps its
            // layout defaults, including the delete button.
            if ((TextUtils.isEmpty(dcrListItemDetail.getActivityLocationId()) || TextUtils.isEmpty(dcrListItemDetail.getActivityName()))) {

            } else {

                // && binds tighter than ||, so Add Details appears when there is more than one
                // agency, or when some plugins are enabled and "45" is not among them.
                if ((agencyList != null && agencyList.size() > 1) || !pluginIds.isEmpty() && !pluginIds.contains("45")) {

                    tvAddDetails.setVisibility(View.VISIBLE);
                }

                // The comment card and its label appear only when the report has a comment.
                if (!TextUtils.isEmpty(dcrListItemDetail.getComment())) {

                    tvReview.setText(dcrListItemDetail.getComment());
                    cvReview.setVisibility(View.VISIBLE);
                    tvCommentLabel.setVisibility(View.VISIBLE);
                } else {

                    cvReview.setVisibility(View.GONE);
                    tvCommentLabel.setVisibility(View.GONE);
                }

                tvWorkDoneValue.setText(dcrListItemDetail.getUnitMeasurement());
                // An empty actual quantity puts the focus in that field instead.
                if (!TextUtils.isEmpty(dcrListItemDetail.getActualQuantity())) {

                    etWorkDoneValue.setText(dcrListItemDetail.getActualQuantity());
                } else {

                    etWorkDoneValue.requestFocus();
                }
                tvWorkerStrengthValue.setText("Nos.");

                if (!TextUtils.isEmpty(dcrListItemDetail.getActualWorker())) {

                    etWorkerStrengthValue.setText(dcrListItemDetail.getActualWorker());
                }


                if (!TextUtils.isEmpty(dcrListItemDetail.getTargetDate())) {

                }

                // Chooses the next-target section. "Issued" shows the editable target. "Responded"
                // shows the approval section when the actual quantity is empty or "0", and the
                // target section otherwise. Any other status shows neither section but still shows
                // the date line, and having no next target hides them all.
                if (dcrListItemDetail.getNextTargetDetails() != null) {

                    if (dcrListItemDetail.isNextTargetAvailable()) {

                        if (dcrListItemDetail.getNextTargetDetails().getNextTargetStatus().equalsIgnoreCase("Issued")) {

                            showLlNextTarget();

                        } else if (dcrListItemDetail.getNextTargetDetails().getNextTargetStatus().equalsIgnoreCase("Responded")) {

                            if (TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextActualQuantity()) || dcrListItemDetail.getNextTargetDetails().getNextActualQuantity().equalsIgnoreCase("0")) {

                                showLlNextTargetToApprove();
                            } else {

                                showLlNextTarget();
                            }
                        }

                        tvTargetDateNext.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextTargetDate())) {

                            tvTargetDateNext.setText("Target for " + dcrListItemDetail.getNextTargetDetails().getNextTargetDate());
                        }
                    } else {

                        llNextTarget.setVisibility(View.GONE);
                        tvTargetDateNext.setVisibility(View.GONE);
                        llNextTargetToApprove.setVisibility(View.GONE);
                    }
                } else {

                    llNextTarget.setVisibility(View.GONE);
                    tvTargetDateNext.setVisibility(View.GONE);

                }


                // Shows the total done over the estimate: "40", "100" and "m" give "40  /  100 m".
                // Remaining and estimated quantity are parsed as doubles first, so both must be
                // numeric.
                if (!TextUtils.isEmpty(dcrListItemDetail.getTotalEstimatedQuantity())) {
                    if (!TextUtils.isEmpty(dcrListItemDetail.getTotalEstimatedQuantity())) {


                        double remainingQuantity = Double.parseDouble(dcrListItemDetail.getRemainingQty());
                        double totalQuantity = Double.parseDouble(dcrListItemDetail.getTotalEstimatedQuantity());

                        String remainingQuantityDetail = dcrListItemDetail.getTotalActualQuantity();
                        tvTotalWorkDoneValue.setText(remainingQuantityDetail + "  /  " + dcrListItemDetail.getTotalEstimatedQuantity() + " " + dcrListItemDetail.getUnitMeasurement());


                    }
                }

                // The checklist count must have the form "done/total", such as "3/5". Both sides
                // are trimmed and compared as text, and equal counts take the completed colour;
                // the views then show "3" and " / 5".
                if (dcrListItemDetail.getCheckList() != null && dcrListItemDetail.getCheckList().size() > 0) {


                    if (dcrListItemDetail.getCheckListCount().split("/")[0].trim().equalsIgnoreCase(dcrListItemDetail.getCheckListCount().split("/")[1].trim())) {
                        tvCheckListValue.setTextColor(Color.parseColor("#58C439"));
                        tvTotalCheckListValue.setTextColor(Color.parseColor("#58C439"));
                        tvChecklistTitle.setTextColor(Color.parseColor("#58C439"));
                        aciChecklistArrow.setImageResource(R.drawable.ic_info_round_button);

                    } else {
                        tvCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                        tvTotalCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                        tvChecklistTitle.setTextColor(Color.parseColor("#2196F3"));
                        aciChecklistArrow.setImageResource(R.drawable.ic_info_round_button);
                    }
                    tvCheckListValue.setText(dcrListItemDetail.getCheckListCount().split("/")[0].trim());
                    tvTotalCheckListValue.setText(" / " + dcrListItemDetail.getCheckListCount().split("/")[1].trim());
                    String checkListCount = dcrListItemDetail.getCheckListCount().split("/")[0].trim();

                    tvCheckListValue.setText(checkListCount);
                } else
                    cvCheckList.setVisibility(View.GONE);

                // The report's own activity becomes the current selection and is shown as the
                // chosen activity.
                sSelectedActivityLocationId = dcrListItemDetail.getActivityLocationId();
                tvSelectActivity.setText(dcrListItemDetail.getActivityName());
                if (!TextUtils.isEmpty(dcrListItemDetail.getActivityLocationId()) && !TextUtils.isEmpty(dcrListItemDetail.getActivityName())) {

                    Util.differenceBetween2DatesInDays(dcrListItemDetail.getStartDate(), dcrListItemDetail.getCompletionDate(), "dd/MM/yyyy");

                }
                tvTargetUnitsNext.setText(dcrListItemDetail.getUnitMeasurement());

                // Reports with details take their images and sReportDetailId from the first detail
                // entry; other reports use their own image fields. For each non-empty image, the
                // edit controls replace the add icon and the name goes into its slot. A name
                // without "http" is loaded from internal storage, and anything else is loaded as
                // an address.
                if (dcrListItemDetail.isDetail()) {

                    if (dcrListItemDetail.getDetailList() != null && dcrListItemDetail.getDetailList().size() > 0) {

                        PojoDCRList.Detail detail = dcrListItemDetail.getDetailList().get(0);

                        sReportDetailId = detail.getDetailId();
                        if (!TextUtils.isEmpty(detail.getImage1())) {

                            llEditUpdateImage1.setVisibility(View.VISIBLE);
                            aciAddImage1.setVisibility(View.GONE);
                            mImageFileName1 = detail.getImage1();
                            //if the image is local else server image
                            if (!detail.getImage1().contains("http")) {

                                File localImage = new File(ConstantCodes.INTERNAL_FILE_PATH, detail.getImage1());
                                Glide.with(context)
                                        .load(Uri.fromFile(localImage))
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.material_placeholder)
                                        .error(R.drawable.material_placeholder)
                                        .centerCrop()
                                        .circleCrop()
                                        .into(aciIssueImage1);
                            } else {

                                Glide.with(context)
                                        .load(detail.getImage1())
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                                        .error(R.drawable.material_placeholder)
                                        .centerCrop()
                                        .circleCrop()
                                        .into(aciIssueImage1);
                            }
                        }

                        if (!TextUtils.isEmpty(detail.getImage2())) {

                            llEditUpdateImage2.setVisibility(View.VISIBLE);
                            aciAddImage2.setVisibility(View.GONE);
                            mImageFileName2 = detail.getImage2();
                            if (!detail.getImage2().contains("http")) {

                                File localImage = new File(ConstantCodes.INTERNAL_FILE_PATH, detail.getImage2());
                                Glide.with(context)
                                        .load(Uri.fromFile(localImage))
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.material_placeholder)
                                        .error(R.drawable.material_placeholder)
                                        .centerCrop()
                                        .circleCrop()
                                        .into(aciIssueImage2);
                            } else {

                                Glide.with(context)
                                        .load(detail.getImage2())
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                                        .error(R.drawable.material_placeholder)
                                        .centerCrop()
                                        .circleCrop()
                                        .into(aciIssueImage2);
                            }
                        }

                    }
                } else {


                    if (!TextUtils.isEmpty(dcrListItemDetail.getImage1())) {

                        llEditUpdateImage1.setVisibility(View.VISIBLE);
                        aciAddImage1.setVisibility(View.GONE);
                        mImageFileName1 = dcrListItemDetail.getImage1();
                        //if the image is local else server image
                        if (!dcrListItemDetail.getImage1().contains("http")) {

                            File localImage = new File(ConstantCodes.INTERNAL_FILE_PATH, dcrListItemDetail.getImage1());
                            Glide.with(context)
                                    .load(Uri.fromFile(localImage))
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.material_placeholder)
                                    .error(R.drawable.material_placeholder)
                                    .centerCrop()
                                    .circleCrop()
                                    .into(aciIssueImage1);
                        } else {

                            Glide.with(context)
                                    .load(dcrListItemDetail.getImage1())
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                                    .error(R.drawable.material_placeholder)
                                    .centerCrop()
                                    .circleCrop()
                                    .into(aciIssueImage1);
                        }
                    }

                    if (!TextUtils.isEmpty(dcrListItemDetail.getImage2())) {

                        llEditUpdateImage2.setVisibility(View.VISIBLE);
                        aciAddImage2.setVisibility(View.GONE);
                        mImageFileName2 = dcrListItemDetail.getImage2();
                        if (!dcrListItemDetail.getImage2().contains("http")) {

                            File localImage = new File(ConstantCodes.INTERNAL_FILE_PATH, dcrListItemDetail.getImage2());
                            Glide.with(context)
                                    .load(Uri.fromFile(localImage))
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.material_placeholder)
                                    .error(R.drawable.material_placeholder)
                                    .centerCrop()
                                    .circleCrop()
                                    .into(aciIssueImage2);
                        } else {

                            Glide.with(context)
                                    .load(dcrListItemDetail.getImage2())
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                                    .error(R.drawable.material_placeholder)
                                    .centerCrop()
                                    .circleCrop()
                                    .into(aciIssueImage2);
                        }
                    }


                }

                // The delete button and its handler are set only for reports that allow deletion.
                if (dcrListItemDetail.isCanDelete()) {

                    tvDelete.setVisibility(View.VISIBLE);
                    tvDelete.setOnClickListener(this::onDeleteClick);
                } else {

                    tvDelete.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Receives "updateCheckList". The "checkListUpdate" extra is JSON for a whole report, which
     * replaces dcrListItemDetail. The checklist count and colours are then redrawn from it with
     * the same "done/total" rule as setData.
     */
    private BroadcastReceiver mReceiverCheckListUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Gson gson = new Gson();

            dcrListItemDetail = gson.fromJson(intent.getStringExtra("checkListUpdate"), PojoDCRList.DCRDetail.class);


            if (dcrListItemDetail.getCheckListCount().split("/")[0].trim().equalsIgnoreCase(dcrListItemDetail.getCheckListCount().split("/")[1].trim())) {
                tvCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvChecklistTitle.setTextColor(Color.parseColor("#58C439"));
                aciChecklistArrow.setImageResource(R.drawable.ic_info_round_button);
            } else {
                tvCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvChecklistTitle.setTextColor(Color.parseColor("#2196F3"));
                aciChecklistArrow.setImageResource(R.drawable.ic_info_round_button);
            }
            tvCheckListValue.setText(dcrListItemDetail.getCheckListCount().split("/")[0].trim());
            tvTotalCheckListValue.setText(" / " + dcrListItemDetail.getCheckListCount().split("/")[1].trim());
        }
    };

    /**
     * Routes these views to onClick. The delete button gets its own handler in setData, and the
     * dialogs wire up their own buttons.
     */
    private void setListeners() {

        tvSelectActivity.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        aciAddImage1.setOnClickListener(this);
        aciAddImage2.setOnClickListener(this);
        aciIssueImage1.setOnClickListener(this);
        aciIssueImage2.setOnClickListener(this);
        aciEditImage1.setOnClickListener(this);
        aciEditImage2.setOnClickListener(this);
        aciDeleteImage1.setOnClickListener(this);
        aciDeleteImage2.setOnClickListener(this);
        cvCheckList.setOnClickListener(this);
        tvAddDetails.setOnClickListener(this);
        tvAgency.setOnClickListener(this);

        aciAssignBy.setOnClickListener(this);
        aciAssignTo.setOnClickListener(this);
        aciLocation.setOnClickListener(this);
        tvAssignByName.setOnClickListener(this);
        tvAssignName.setOnClickListener(this);

    }

    /**
     * Shows one row per location, numbered from 1, with the location name as label and the place
     * name as value; two locations fill and show rows one and two. A list longer than six matches
     * no case, so every row stays hidden.
     */
    private void setLocationDetails() {


        List<PojoDCRList.LocationDetails> locationList = dcrListItemDetail.getLocationList();

        switch (locationList.size()) {

            case 1:

                llLocationOne.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());

                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());

                break;

            case 2:

                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());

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
                break;
        }
    }

    /**
     * From API 17, an "ar" language preference lays the screen out right to left; any other value,
     * or none, gives left to right.
     */
    private void setLTRLayout() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Shows the editable next target and hides the approval section. Quantity and workers are
     * prefilled when the report has them, and the hint reads "Enter target quantity out of the
     * <quantity> <unit>".
     */
    private void showLlNextTarget() {

        llNextTarget.setVisibility(View.VISIBLE);
        llNextTargetToApprove.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextTargetQuantity())) {

            tvTargetDetail.setText("Enter target quantity out of the " + dcrListItemDetail.getNextTargetDetails().getNextTargetQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
            etTargetQuantityNext.setText(dcrListItemDetail.getNextTargetDetails().getNextTargetQuantity());
        }
        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextTargetWorker())) {

            etTargetWorkersNext.setText(dcrListItemDetail.getNextTargetDetails().getNextTargetWorker());
        }
    }

    /**
     * Shows the section for approving work done against the next target. The stored actual
     * quantity is prefilled, or the field takes focus when there is none.
     */
    private void showLlNextTargetToApprove() {

        llNextTarget.setVisibility(View.GONE);
        llNextTargetToApprove.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextActualQuantity())) {

            etWorkDoneValueNext.setText(dcrListItemDetail.getNextTargetDetails().getNextActualQuantity());
        } else {

            etWorkDoneValueNext.requestFocus();
        }
        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextActualWorker())) {

            tvvWorkerStrengthValueNext.setText(dcrListItemDetail.getNextTargetDetails().getNextActualWorker());
        }
        // A non-zero actual worker count is shown read-only: the worker input and its slash are
        // hidden, and the work-done label becomes "/  <target> <unit>", such as "/  50 m".
        // Otherwise the worker input is shown and the label holds only the unit.
        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextActualWorker()) && !dcrListItemDetail.getNextTargetDetails().getNextActualWorker().equalsIgnoreCase("0")) {
            tvWorkerStrengthValueNextSlash.setVisibility(View.GONE);
            etWorkerStrengthValueNext.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextTargetQuantity())) {

                tvWorkDoneValueNext.setText("/  " + dcrListItemDetail.getNextTargetDetails().getNextTargetQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
            }
        } else {
            tvWorkerStrengthValueNextSlash.setVisibility(View.VISIBLE);
            etWorkerStrengthValueNext.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dcrListItemDetail.getUnitMeasurement())) {

                tvWorkDoneValueNext.setText(dcrListItemDetail.getUnitMeasurement());
            }
        }
    }

    /**
     * Shows the shared progress dialog only when it is not already showing, so overlapping
     * requests reuse one dialog.
     */
    private void showProgressDialog() {

        if (progressDialog != null && !progressDialog.isShowing()) {

            progressDialog.show();
        }
    }

    /**
     * Checks the form in order and copies it into the request fields, showing a snackbar and
     * returning false at the first problem. The order is quantity, workers, the worker-detail
     * total, at least one image, then the next target. Fields already copied keep their new values
     * even when a later check fails.
     */
    private boolean validate() {

        if (!TextUtils.isEmpty(etWorkDoneValue.getText().toString().trim())) {

            sActualQuantity = etWorkDoneValue.getText().toString().trim();
            if (!TextUtils.isEmpty(etWorkerStrengthValue.getText().toString().trim())) {

                sActualWorkers = etWorkerStrengthValue.getText().toString().trim();
                if (TextUtils.isEmpty(sActualQuantity)) {

                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_quantity), "error", context, 3000);
                    return false;
                } else if (TextUtils.isEmpty(sActualWorkers)) {

                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_workers), "error", context, 3000);
                    return false;
                } else {

                    // The per-agency counts must add up to the worker strength: entries "3" and
                    // "2" give 5.0, so a strength of "5" passes and "6" fails. Empty counts add
                    // nothing, and both sides are parsed as doubles, so the strength must be
                    // numeric. On a mismatch, the worker details screen opens through
                    // tvAddDetails.
                    double workersCount = 0.0;
                    if (workerDetailsList != null && workerDetailsList.size() > 0) {

                        for (int i = 0; i < workerDetailsList.size(); i++) {

                            if (!TextUtils.isEmpty(workerDetailsList.get(i).getWorkerCount())) {

                                workersCount = workersCount + Double.parseDouble(workerDetailsList.get(i).getWorkerCount());
                            }
                        }
                        if (workersCount != Double.parseDouble(sActualWorkers)) {

                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_worker_detail_warning), "error", context, 3000);
                            tvAddDetails.performClick();
                            return false;
                        }
                    }

                    // Either slot counts, whether it holds a new local file or an existing server
                    // address.
                    if (TextUtils.isEmpty(mImageFileName1) && TextUtils.isEmpty(mImageFileName2)) {

                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_upload_atleast_one_image), "error", context, 3000);
                        return false;
                    }

                    // Slashes are stripped before the emptiness check, so "/ 20" becomes "20". An
                    // empty value is allowed only when all three next-target views are hidden, and
                    // it is then sent as "0".
                    sTargetQuantityNext = etTargetQuantityNext.getText().toString().trim().replace("/", "").trim();
                    if (TextUtils.isEmpty(sTargetQuantityNext)) {
                        if (llNextTarget.getVisibility() == View.GONE && tvTargetDateNext.getVisibility() == View.GONE && llNextTargetToApprove.getVisibility() == View.GONE) {
                            sTargetQuantityNext = "0";
                        } else {
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_next_target_quantity), "error", context, 3000);
                            return false;
                        }
                    }
                    // The worker count follows the same rule as the quantity above.
                    sTargetWorkersNext = etTargetWorkersNext.getText().toString().trim().replace("/", "").trim();
                    if (TextUtils.isEmpty(sTargetWorkersNext)) {
                        if (llNextTarget.getVisibility() == View.GONE && tvTargetDateNext.getVisibility() == View.GONE && llNextTargetToApprove.getVisibility() == View.GONE) {
                            sTargetWorkersNext = "0";
                        } else {

                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_next_target_workers), "error", context, 3000);
                            return false;
                        }
                    }
                }

                return true;
            } else {

                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_workers), "error", context, 3000);
                return false;
            }
        } else {

            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_quantity), "error", context, 3000);
            return false;

        }
    }

    /**
     * Asks before deleting, reusing the retry dialog layout with its description hidden. Yes
     * closes it and sends the delete; No only closes it.
     */
    public void dialogDeleteConfirmation() {

        final Dialog dialogRetry = new Dialog(context, R.style.DialogTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_retry_network_call, null);
        final TextViewSFProRegular tvYes = view.findViewById(R.id.tv_yes);
        final TextViewSFProRegular tvNo = view.findViewById(R.id.tv_no);
        final TextViewSFProRegular tvAlert = view.findViewById(R.id.tv_alert);
        final TextViewSFProRegular tvDesc = view.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(view1 -> confirmDeleteDCR(dialogRetry, view1));
        tvNo.setOnClickListener(view12 -> {


            if (dialogRetry.isShowing())
                dialogRetry.dismiss();
        });
        dialogRetry.setCanceledOnTouchOutside(true);
        dialogRetry.setCancelable(true);
        dialogRetry.setContentView(view);
        if (!dialogRetry.isShowing())
            dialogRetry.show();
    }

    /**
     * The camera result carries no data because the photo was written to mFileUri, so only
     * RESULT_OK is checked, and a cancelled camera shows nothing. A gallery result without OK or
     * without data shows the unable-to-choose-image message.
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


                if (resultCode == Activity.RESULT_OK && data != null) {

                    Uri imgUri = data.getData();
                    manipulateGalleryImage(imgUri);
                } else {

                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
                break;
        }
    }

    /**
     * Dispatches clicks by comparing the view with the bound fields, so every view given
     * setOnClickListener(this) needs a branch here.
     */
    @Override
    public void onClick(View view) {

        Fragment fragment;

        if (view == tvSelectActivity) {

        }
        else if (view == tvAddDetails) {

            // Opens the worker details screen with the report, the agency list, "isToView" set to
            // false and any existing worker entries. This fragment hears back through the
            // "WorkerDetails" broadcast.
            if (dcrListItemDetail == null)
                return;


            Bundle bundle = new Bundle();
            bundle.putSerializable("dcrListItem", dcrListItemDetail);
            bundle.putSerializable("agencyList", (Serializable) agencyList);
            bundle.putBoolean("isToView", false);

            if (workerDetailsList != null && workerDetailsList.size() > 0)
                bundle.putSerializable("WorkerDetails", (Serializable) workerDetailsList);
            fragment = new FragmentAddEditDCRWorkerDetails();

            if (getActivity() == null)
                return;

            fragment.setArguments(bundle);

            ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Add Worker Details");

            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (view == cvCheckList) {

            // The checklist screen opens only when the report has checklist items; changes come
            // back as the "updateCheckList" broadcast.
            if (dcrListItemDetail == null || dcrListItemDetail.getCheckList() == null || dcrListItemDetail.getCheckList().size() <= 0)
                return;

            Bundle bundle = new Bundle();
            bundle.putSerializable("dcrListItem", dcrListItemDetail);
            fragment = new FragmentEditDCRChecklistDetails();

            if (getActivity() == null)
                return;

            fragment.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Checklist for " + dcrListItemDetail.getActivityName());


            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (view == tvSubmit) {

            if (validate())
                networkCallApproveResponse();
        } else if (view == aciIssueImage1) {

            // A filled slot opens the full-screen preview of its image.
            if (!TextUtils.isEmpty(mImageFileName1)) {

                openImageDialog(mImageFileName1, null);
            }
        } else if (view == aciIssueImage2) {

            if (!TextUtils.isEmpty(mImageFileName2)) {

                openImageDialog(mImageFileName2, null);
            }
        } else if (view == aciAddImage1 || view == aciEditImage1) {

            // Add and edit both select the slot that the next saved crop will fill before the
            // image-source dialog opens.
            isImageOneClicked = true;
            isImageTwoClicked = false;
            newImageOption();
        } else if (view == aciAddImage2 || view == aciEditImage2) {

            isImageOneClicked = false;
            isImageTwoClicked = true;
            newImageOption();
        } else if (view == aciDeleteImage1) {

            // Deleting empties the slot, sets the flag sent with the approval, reloads the view
            // with the placeholder drawables and brings back the add icon in place of the edit
            // controls.
            isImageOneDeleted = true;
            mImageFileName1 = "";
            Glide.with(context)
                    .load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(aciIssueImage1);
            llEditUpdateImage1.setVisibility(View.GONE);
            aciAddImage1.setVisibility(View.VISIBLE);
        } else if (view == aciDeleteImage2) {

            isImageTwoDeleted = true;
            mImageFileName2 = "";
            Glide.with(context)
                    .load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(aciIssueImage2);
            llEditUpdateImage2.setVisibility(View.GONE);
            aciAddImage2.setVisibility(View.VISIBLE);
        } else if (view == aciLocation) {
            openLocationDialog();

        } else if (view == aciAssignTo || view == tvAssignName) {

            // An empty number makes the tap do nothing; otherwise the call goes through the
            // permission check first.
            if (assignto_number.equals("")) {

            } else {

                manipulateCallClick(assignto_number);
            }

        } else if (view == aciAssignBy || view == tvAssignByName) {

            if (assignby_number.equals("")) {

            } else {

                manipulateCallClick(assignby_number);
            }

        } else if (view == tvAgency) {

            openGeneralDialog();

        }
    }

    /**
     * Inflates the layout, takes the host activity as context and loads the enabled plugin ids
     * from the "plugin_ids" preference JSON. This must happen here, before onViewCreated, because
     * findViews and setData read pluginIds.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_new_approve_dcr_details, container, false);

        if (getActivity() != null)
            context = getActivity();

        //get user selected plugins
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {

            String pluginIdsStr = PrefHelper.getString("plugin_ids", "");
            Gson gson = new Gson();
            PojoPluginIds pojoPluginIds = gson.fromJson(pluginIdsStr, PojoPluginIds.class);

            if (pojoPluginIds != null) {

                pluginIds = pojoPluginIds.getPluginIds();
            }
        }

        return parentView;
    }

    /**
     * Receivers registered in setBroadcast are removed here, when the fragment itself is destroyed
     * rather than only its view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBroadcastManager != null) {
            if (mReceiverWorkerDetails != null)
                mBroadcastManager.unregisterReceiver(mReceiverWorkerDetails);
            if (mReceiverCheckListUpdate != null)
                mBroadcastManager.unregisterReceiver(mReceiverCheckListUpdate);
        }
    }

    /**
     * Activity picker callback. The chosen entry's activity location id becomes the current
     * selection and is also written to the parent fragment when there is one. Its name and
     * quantity unit are shown, exactly one entry stays selected, and the picker is cancelled.
     */
    @Override
    public void onItemClickListener(List list, int position, String tag) {

        sSelectedActivityLocationId = ((PojoDCRList.ActivityDetails) list.get(position)).getActivityLocationId();
        if (parentFragment != null) {

            parentFragment.sSelectedActivityLocationId = sSelectedActivityLocationId;
        }
        tvSelectActivity.setText(((PojoDCRList.ActivityDetails) list.get(position)).getActivityName());
        tvTargetUnitsNext.setText(((PojoDCRList.ActivityDetails) list.get(position)).getQuantityUnit());

        for (int i = 0; i < list.size(); i++) {

            PojoDCRList.ActivityDetails pojoDCRListDetails = (PojoDCRList.ActivityDetails) list.get(i);
            if (i == position)
                pojoDCRListDetails.setSelected(true);
            else
                pojoDCRListDetails.setSelected(false);

        }
        if (dialogGeneral != null && dialogGeneral.isShowing())
            dialogGeneral.cancel();
    }

    /**
     * Restores the camera output Uri saved in onSaveInstanceState, so a camera result delivered
     * after recreation can still be read.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    /**
     * Keeps the camera output Uri across recreation, for onCreate to restore.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUri", mFileUri);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Re-runs a request by the service name handed to retryNetworkCall; names not listed here are
     * ignored.
     */
    @Override
    public void onRetryClickListner(String service) {

        switch (service) {

            case "getActivityDetails":

                networkCallGetActivityDetails();
                break;

            case "approveResponse":

                networkCallApproveResponse();
                break;

            case "DeleteDCR":

                networkCallDeleteDCR();
                break;
        }
    }

    /**
     * The order matters: findViews binds the views and creates the progress dialog that
     * setListeners and the broadcast receivers then rely on.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews();
        setListeners();
        setBroadcast();
    }

    /**
     * Shows an image full screen from a bitmap, a local file name or an address containing "http".
     * When a name is given, Glide loads into the same view after any bitmap has been set.
     */
    public void openImageDialog(String imageName, Bitmap imageBitmap) {

        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(v -> {


            if (dialog.isShowing())
                dialog.dismiss();
        });

        if (imageBitmap != null) {

            ivPreviewImage.setImageBitmap(imageBitmap);
        }

        if (!TextUtils.isEmpty(imageName)) {

            if (!imageName.contains("http")) {

                File localImage = new File(ConstantCodes.INTERNAL_FILE_PATH, imageName);
                Glide.with(context)
                        .load(Uri.fromFile(localImage))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            } else {

                Glide.with(context)
                        .load(imageName)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            }
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * When the fragment becomes visible inside a parent, copies the parent's shared selection into
     * this fragment; the parent must be a FragmentDCRDetails for the cast to work. The activity
     * location id is taken only when the parent has one. Whichever of this method and setData runs
     * later decides sAgencyId and sSelectedLocationId.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getParentFragment() != null) {

            parentFragment = ((FragmentDCRDetails) getParentFragment());
            sAssignId = parentFragment.sAssignId;
            sAgencyId = parentFragment.sAgencyId;
            sDate = parentFragment.sDate;
            sSelectedLocationId = parentFragment.sSelectedLocationId;
            if (!TextUtils.isEmpty(parentFragment.sSelectedActivityLocationId))
                sSelectedActivityLocationId = parentFragment.sSelectedActivityLocationId;
            if (dcrListItemDetail != null && !TextUtils.isEmpty(dcrListItemDetail.getTargetDate())) {

            }
        }
    }

}
