/*
 * Shows one daily report activity so the user can respond with work done, worker count, up to two
 * photos and a review comment, then posts it all as one multipart request. onViewCreated runs
 * findViews, which reads the "dcrListItem" and "agencyList" arguments and fills the screen through
 * setData, then setListeners and setBroadcast. Photos go from camera or gallery through
 * onActivityResult into a crop dialog, and saveCroppedImage puts the saved file name into slot one
 * or two. Worker counts return over a local "WorkerDetails" broadcast, and submit runs validate
 * before networkCallUpdateResponse.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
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
import android.text.InputFilter;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProBold;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that one onClick serves every view registered in
 * setListeners. Each tap is routed by comparing the view reference against the stored fields, so a
 * view that is never bound stays null and cannot match.
 */
public class FragmentRespondDCRDetails extends Fragment implements View.OnClickListener {

    private static final String TAG = FragmentRespondDCRDetails.class.getSimpleName();
    /**
     * Starts as an empty detail object so the field is not null before arguments are read.
     * findViews replaces it with the "dcrListItem" argument, and setData runs only when that
     * argument is present.
     */
    private PojoDCRList.DCRDetail dcrListItemDetail = new PojoDCRList.DCRDetail();
    private AppCompatImageView aciAddImage1
            , aciAddImage2
            , aciIssueImage1
            , aciIssueImage2
            , aciChecklistArrow
            , aciEditImage1
            , aciEditImage2
            , aciDeleteImage2
            , aciDeleteImage1
            , aciLocation
            , aciAssignBy
            , aciAssignTo;
    private TextViewSFProSemiBold tvAssignName
            , tvAssignByName
            , tvProjectName
            , tvIssuedDate
            , tvLocationDetail
            , tvDate
            , tvWorkDoneValueBold
            , tvWorkerStrengthValueBold
            , tvAddDetails
            , tvTotalWorkDoneValue
            , tvTotalCheckListValue
            , tvCheckListValue
            , tvWorkerStrengthValue
            , tvLocationOne
            , tvLocationTwo
            , tvLocationThree
            , tvLocationFour
            , tvLocationFive
            , tvLocationSix;
    private TextViewSFProRegular tvWorkDoneValue
            , tvChecklistTitle
            , tvLocationOneLabel
            , tvLocationTwoLabel
            , tvLocationThreeLabel
            , tvLocationFourLabel
            , tvLocationFiveLabel
            , tvLocationSixLabel;
    private TextViewSFProBold tvDCRStatus
            , tvActivityDetails
            , tvSubmit
            , tvActivityName;
    private TextViewSFProRegular tvDCRProgress
            , tvReviewLabel
            , tvReplyLabel;
    private RelativeLayout rlMain;
    private CardView cvCheckList;
    private ProgressBar cpbDCR;
    /**
     * isImageOneClicked and isImageTwoClicked pick the slot that the next cropped image fills. The
     * deleted flags are sent to the server as removeImage values "1" or "0", and saving a new
     * image into a slot clears that slot's deleted flag.
     */
    private boolean isImageOneClicked = false
            , isImageTwoClicked = false
            , isImageOneDeleted = false
            , isImageTwoDeleted = false;
    /**
     * Each image name holds either a server URL from setMedia (recognised by containing "http") or
     * a local file name under ConstantCodes.INTERNAL_FILE_PATH from saveCroppedImage. An empty
     * name means the slot has no image. Only local names are uploaded. The three report strings
     * stay null until validate fills them.
     */
    private String mImageFileName1 = ""
            , mImageFileName2 = ""
            , sActualQuantity
            , sActualWorkers
            , sReportDetailId
            , sComment;
    /**
     * Sent as the "location" form field. It stays empty unless setData or setLocationDetails
     * assigns it.
     */
    private String sSelectedLocationId = "";
    private ProgressDialog progressDialog;
    private MyApplication mApp;
    private Activity context;
    private LinearLayout llEditUpdateImage1, llEditUpdateImage2, llLocationTwo, llLocationOne, llLocationThree;
    private LinearLayout llLocationFive, llLocationFour, llLocationSix;
    /**
     * The MediaStore uri that the camera app writes into. It is kept in onSaveInstanceState and
     * restored in onCreate so the capture can still be read if the fragment is recreated while the
     * camera is in front.
     */
    private Uri mFileUri;
    private EditTextSFProBold etWorkDoneValue
            , etWorkerStrengthValue;
    private EditTextSFProRegular edtReply;
    private LinearLayout cvReply;
    private LinearLayout cvReview;
    private EditTextSFProRegular edtReview;
    private FragmentDCRDetails parentFragment;
    private Dialog dialogSelectImageFrom, dialogLocations;
    private View parentView;
    /**
     * Contact numbers for the assigner and the assignee. An empty string makes onClick ignore the
     * call tap.
     */
    private String assignby_number = "", assignto_number = "";
    /**
     * Permission sets passed to requestPermissions. Each one pairs with its own ConstantCodes
     * request code, so a permission result can tell which action asked.
     */
    private String[] callPermission = {Manifest.permission.CALL_PHONE};
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Plugin ids parsed from the "plugin_ids" preference in onCreateView. Whether the list
     * contains "45" switches how work-done values are shown and when the add-details link appears.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private LocalBroadcastManager mBroadcastManager;
    /**
     * The per-agency worker breakdown. It comes from the report in setData or from the
     * worker-details broadcast, is checked against the worker count in validate, and is sent as
     * agencyDetails[i] fields.
     */
    private List<PojoDCRList.WorkerDetails> workerDetailsList = new ArrayList<>();
    private List<PojoDCRList.AgencyDetails> agencyList = new ArrayList<>();
    /**
     * sDate and sAssignId are set in setData and copied to the parent fragment. sWorkerCount keeps
     * the last count received by broadcast.
     */
    private String sWorkerCount, sDate, sAssignId;
    /**
     * Handles the result of the submit request. A successful reply with status "1" shows its
     * message, asks other screens to refresh and leaves this screen. Any other reply shows an
     * error snackbar.
     */
    private Callback<PojoCheckUserCount> mCallbackUpdateDCRResponse = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            // The progress dialog is dismissed first so it is closed on every branch below,
            // including the forced logout.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoCheckUserCount pojoCheckUserCount = response.body();
                if (pojoCheckUserCount != null) {
                    // Only a status of "1" counts as success. Any other status shows the server
                    // message, or a generic error when the message is empty.
                    if (pojoCheckUserCount.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoCheckUserCount.getMessage()) ? pojoCheckUserCount.getMessage() : "Success", "success", context, 3000);
                        // Sends the "refreshDCRList" action on the application's local broadcast
                        // manager so receivers registered for it can reload, then pops this
                        // fragment off the dashboard back stack.
                        Intent mBroadcastIntent = new Intent("refreshDCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(mBroadcastIntent);
                        // Guards the cast and the pop against a detached or finishing activity,
                        // since the reply arrives asynchronously.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                            "error", context, 3000);
                }
            } else {
                try {
                    // An unauthorized status code forces a logout through MyApplication. For other
                    // failed codes, Retrofit normally leaves body() null on unsuccessful
                    // responses, so the generic message is shown.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            // onFailure runs when the call could not complete, for example with no connection or a
            // parse error. It logs the cause, closes the dialog and shows the generic error.
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
        }
    };

    /**
     * Receives the worker breakdown sent back by the worker-details screen under the action
     * "WorkerDetails". It takes the "WorkerCount" and "WorkerDetails" extras and writes the count
     * into the worker-strength field, which validate reads again on submit.
     */
    private BroadcastReceiver mReceiverWorkerDetails = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                sWorkerCount = intent.getStringExtra("WorkerCount");
                sActualWorkers = sWorkerCount;
                // Replaces the list outright. If the extra is absent the list becomes null, and
                // both validate and the upload loop treat null as having no breakdown.
                workerDetailsList = (List<PojoDCRList.WorkerDetails>) intent.getSerializableExtra("WorkerDetails");
                etWorkerStrengthValue.setText(sActualWorkers);
            }
        }
    };

    /**
     * Stores the cropped bitmap as a PNG in internal storage under a millisecond-timestamp name,
     * records the name in the slot chosen by isImageOneClicked, and shows a circular preview. If
     * the save fails, no slot changes and an error is shown. The crop dialog is closed in both
     * cases.
     */
    private void saveCroppedImage(CropImageView imCroppedImage, Dialog dialogCrop, View view) {
        progressDialog.show();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        Bitmap croppedImage = imCroppedImage.getCroppedBitmap();
        String name = String.valueOf(System.currentTimeMillis()) + ".png";
        // saveToInternalSorage reports success as a boolean, and the file name is only recorded
        // when it returns true. This keeps a slot from pointing at a file that was never written.
        boolean isImageSaved = ImageUtils.saveToInternalSorage(croppedImage, name, ".png");
        if (isImageSaved) {
            if (isImageOneClicked) {
                mImageFileName1 = name;
                isImageOneDeleted = false;
            } else {
                mImageFileName2 = name;
                isImageTwoDeleted = false;
            }
            // Glide loads the bitmap held in memory, so the preview does not depend on reading the
            // file back. Both listener methods dismiss the progress dialog shown at entry.
            // Returning false lets Glide still apply its own result or error drawable.
            Glide.with(context).load(croppedImage).diskCacheStrategy(DiskCacheStrategy.ALL).
                    thumbnail(Glide.with(context).load(R.drawable.loader))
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
                    .error(R.drawable.material_placeholder).centerCrop().circleCrop().into(isImageOneClicked ? aciIssueImage1 : aciIssueImage2);
            // Clears isImageOneClicked after use. The other branch flips isImageTwoClicked
            // instead. onClick sets both flags before each new choice, so the next slot does not
            // depend on these toggles.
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
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error",
                    context, 3000);
        }
        // Runs whether or not saving worked, so a failed save still closes the crop screen.
        if (dialogCrop.isShowing()) {
            dialogCrop.dismiss();
        }
    }

    /**
     * Decodes the photo at half width and height (inSampleSize 2, so 4000x3000 becomes 2000x1500)
     * in RGB_565, which uses two bytes per pixel. It then rotates the bitmap by its EXIF
     * orientation, scales it to ConstantCodes.IMAGE_MAXIMUM_SIZE when isDownsizing is true, and
     * opens the crop dialog.
     */
    private void calculateSize(BitmapFactory.Options options, String filePath, Matrix matrix, Cursor cursor, boolean isDownsizing) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmapImage = BitmapFactory.decodeFile(filePath, options);
        // decodeFile returns null for a file it cannot decode. In that case this method returns
        // without showing any message.
        if (bitmapImage != null) {
            matrix.postRotate(ImageUtils.bitmapExifOrientation(filePath));
            bitmapImage = Bitmap.createBitmap(bitmapImage, 0, 0, bitmapImage.getWidth(), bitmapImage.getHeight(), matrix, true);
            if (isDownsizing) {
                bitmapImage = ImageUtils.scaleBitmap(bitmapImage, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // The crop dialog is skipped once the fragment has no activity, because the dialog
            // needs a live window.
            if (getActivity() != null) {
                cropImage(bitmapImage);
            }
        }
    }

    /**
     * Opens a full-screen free-form crop dialog for the bitmap. "Upload" hands the crop to
     * saveCroppedImage, and "Rotate" turns the image by 90 degrees each tap. Touching outside or
     * pressing back cancels it without saving.
     */
    private void cropImage(Bitmap bitmapImage) {
        Dialog dialogCrop = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogCrop.setContentView(R.layout.dialog_crop);
        CropImageView imCroppedImage = dialogCrop.findViewById(R.id.iv_crop);
        TextView txtUpload = dialogCrop.findViewById(R.id.tv_upload);
        TextView txtRotate = dialogCrop.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialogCrop.findViewById(R.id.tv_crop_image);
        imCroppedImage.setImageBitmap(bitmapImage);
        imCroppedImage.setCropMode(CropImageView.CropMode.FREE);
        imCroppedImage.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        imCroppedImage.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        imCroppedImage.setCropEnabled(true);
        txtUpload.setOnClickListener(view -> saveCroppedImage(imCroppedImage, dialogCrop, view));
        txtRotate.setOnClickListener(view -> imCroppedImage.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));
        dialogCrop.setCanceledOnTouchOutside(true);
        dialogCrop.setCancelable(true);
        dialogCrop.show();
    }

    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }


    /**
     * ACTION_CALL places the call directly rather than opening the dialer, so it needs CALL_PHONE.
     * manipulateCallClick checks that permission before reaching here.
     */
    private void dialCall(String number) {
        Intent call = new Intent(Intent.ACTION_CALL);
        call.setData(Uri.parse("tel:" + number));
        context.startActivity(call);
    }


    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Binds views from the inflated layout and must run after onCreateView, which sets parentView
     * and context. It also creates mApp and the progress dialog, loads the arguments and fills the
     * screen, so views must be bound before setData touches them.
     */
    private void findViews() {

        rlMain = parentView.findViewById(R.id.rlMain);
        tvAssignName = parentView.findViewById(R.id.tvAssignName);
        tvAssignByName = parentView.findViewById(R.id.tvAssignByName);
        tvProjectName = parentView.findViewById(R.id.tv_project_name);
        tvIssuedDate = parentView.findViewById(R.id.tvIssuedDate);
        tvDate = parentView.findViewById(R.id.tvDate);

        tvActivityName = parentView.findViewById(R.id.tvActivityName);
        tvLocationDetail = parentView.findViewById(R.id.tvLocationDetail);
        tvDCRStatus = parentView.findViewById(R.id.tvDCRStatus);
        tvDCRProgress = parentView.findViewById(R.id.tvDCRProgress);
        cpbDCR = parentView.findViewById(R.id.cpbDCR);
        tvSubmit = parentView.findViewById(R.id.tvSubmit);
        cvReply = parentView.findViewById(R.id.cvReply);
        cvReview = parentView.findViewById(R.id.cvReview);
        tvReviewLabel = parentView.findViewById(R.id.tvCommentLabel);
        tvReplyLabel = parentView.findViewById(R.id.tvReplyLabel);
        edtReply = parentView.findViewById(R.id.edtReply);
        edtReview = parentView.findViewById(R.id.edtReview);

        LinearLayout llUploadIssueImage1 = parentView.findViewById(R.id.llUploadIssueImage1);
        LinearLayout llUploadIssueImage2 = parentView.findViewById(R.id.llUploadIssueImage2);
        llEditUpdateImage1 = parentView.findViewById(R.id.llEditUpdateImage1);
        llEditUpdateImage2 = parentView.findViewById(R.id.llEditUpdateImage2);
        aciIssueImage1 = parentView.findViewById(R.id.aciIssueImage1);
        aciIssueImage2 = parentView.findViewById(R.id.aciIssueImage2);
        aciAddImage1 = parentView.findViewById(R.id.aciAddImage1);
        aciAddImage2 = parentView.findViewById(R.id.aciAddImage2);
        aciEditImage1 = parentView.findViewById(R.id.aciEditImage1);
        aciEditImage2 = parentView.findViewById(R.id.aciEditImage2);
        aciDeleteImage1 = parentView.findViewById(R.id.aciDeleteImage1);
        aciDeleteImage2 = parentView.findViewById(R.id.aciDeleteImage2);
        aciChecklistArrow = parentView.findViewById(R.id.aci_checklist_arrow);
        aciLocation = parentView.findViewById(R.id.aciLocation);
        aciAssignBy = parentView.findViewById(R.id.aciAssignBy);
        aciAssignTo = parentView.findViewById(R.id.aciAssignTo);

        etWorkDoneValue = parentView.findViewById(R.id.etWorkDoneValue);
        tvWorkDoneValue = parentView.findViewById(R.id.tvWorkDoneValue);
        tvTotalWorkDoneValue = parentView.findViewById(R.id.tvTotalWorkDoneValue);
        etWorkerStrengthValue = parentView.findViewById(R.id.etWorkerStrengthValue);
        tvWorkerStrengthValue = parentView.findViewById(R.id.tvWorkerStrengthValue);
        tvChecklistTitle = parentView.findViewById(R.id.tvChecklistTitle);

        tvAddDetails = parentView.findViewById(R.id.tvAddDetails);
        cvCheckList = parentView.findViewById(R.id.cvCheckList);
        tvTotalCheckListValue = parentView.findViewById(R.id.tvTotalCheckListValue);
        tvCheckListValue = parentView.findViewById(R.id.tvCheckListValue);

        // LengthFilter(6) caps both numeric fields at six characters, so "123456" is accepted and
        // a seventh digit is rejected.
        etWorkDoneValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        etWorkerStrengthValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});


        // These lookups use the fragment layout. openLocationDialog rebinds the same fields to the
        // views in its dialog each time it opens.
        tvLocationOne = parentView.findViewById(R.id.tvLocationOne);
        tvLocationOneLabel = parentView.findViewById(R.id.tvLocationOneLabel);
        tvLocationTwo = parentView.findViewById(R.id.tvLocationTwo);
        tvLocationTwoLabel = parentView.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThree = parentView.findViewById(R.id.tvLocationThree);
        tvLocationThreeLabel = parentView.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFour = parentView.findViewById(R.id.tvLocationFour);
        tvLocationFourLabel = parentView.findViewById(R.id.tvLocationFourLabel);
        tvLocationFive = parentView.findViewById(R.id.tvLocationFive);
        tvLocationFiveLabel = parentView.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSix = parentView.findViewById(R.id.tvLocationSix);
        tvLocationSixLabel = parentView.findViewById(R.id.tvLocationSixLabel);
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Respond Activity");
        }

        // getArguments may carry no "dcrListItem", in which case the cast yields null and setData
        // is skipped, leaving the default views.
        if (getArguments() != null) {
            dcrListItemDetail = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");
            agencyList = (List<PojoDCRList.AgencyDetails>) getArguments().getSerializable("agencyList");
            if (dcrListItemDetail != null) {
                setData();
            }
        }

        // Runs after setData so the direction setting applies to the filled layout.
        setLTRLayout();
    }

    private void onCloseImageOptionClick(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Uses the llLocation fields, which are bound only in openLocationDialog. It therefore has to
     * be called after that binding, as openLocationDialog does.
     */
    private void hideAllLocationDetails() {
        llLocationOne.setVisibility(View.GONE);
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    private void onCloseLocationClick(View view) {
        if (dialogLocations != null && dialogLocations.isShowing()) {
            dialogLocations.dismiss();
        }
    }

    /**
     * Dials at once when CALL_PHONE is granted. Otherwise it asks for the permission on Android M
     * and above under ConstantCodes.REQUEST_CALL_PHONE and does not dial in the same tap. Below M
     * the permission is granted at install, so the check passes.
     */
    private void manipulateCallClick(String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(callPermission, ConstantCodes.REQUEST_CALL_PHONE);
            }
        } else {
            dialCall(number);
        }
    }

    /**
     * Resolves the camera output uri to a file path through the MediaStore DATA column, then
     * passes it to calculateSize. If mFileUri is null, nothing happens. If the path cannot be
     * resolved, an error snackbar is shown.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        Cursor cursor;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.MediaColumns._ID};

        BitmapFactory.Options options = new BitmapFactory.Options();

        if (mFileUri != null) {
            cursor = context.getContentResolver().query(mFileUri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The cursor is closed as soon as the path string is read. The early return below
                // skips the second close.
                String res = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
                if (res != null && res.length() > 0) {
                    // isDownsizing is the inverse of ImageUtils.calculateFileSize, so a false
                    // result from that check makes calculateSize scale the bitmap down.
                    boolean isDownsizing = !ImageUtils.calculateFileSize(res);
                    calculateSize(options, res, matrix, cursor, isDownsizing);
                    return;
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error",
                    context, 3000);
        }
    }

    /**
     * Requests whichever of CAMERA and WRITE_EXTERNAL_STORAGE is missing. Both missing uses one
     * combined request, and one missing uses its own request code. The camera opens only when both
     * are granted. The caller has to tap again after granting, because no camera opens from this
     * call.
     */
    private void manipulateCameraClick() {

        int sdkVersion = Build.VERSION.SDK_INT;

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Loads the picked image at full size with MediaStore.Images.Media.getBitmap, with no sampling
     * or EXIF rotation unlike the camera path. Any exception, including a null uri, shows the
     * "unable to choose image" snackbar.
     */
    private void manipulateGalleryImage(Uri selectedImageURI) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImageURI);
            cropImage(bitmap);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain,
                    context.getResources().getString(R.string.text_unable_to_choose_image),
                    "error",
                    context,
                    3000);
        }
    }


    /**
     * Opens the gallery when storage permission is granted. Otherwise it requests it under
     * REQUEST_STORAGE_PERMISSIONS and does not open the gallery in the same tap.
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
     * Builds the multipart submit request from the fields that validate filled, so validate must
     * run first. sActualWorkers, sActualQuantity and sComment stay null until it does. Without
     * connectivity it only shows a snackbar.
     */
    private void networkCallUpdateResponse() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // The variable named accessToken carries the "company_id" preference, and userId
            // carries "user_id". Both default to "0" when unset.
            RequestBody accessToken = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody actualWorker = RequestBody.create(MultipartBody.FORM, sActualWorkers);
            RequestBody actualQuantity = RequestBody.create(MultipartBody.FORM, sActualQuantity);
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getReportId());
            RequestBody location = RequestBody.create(MultipartBody.FORM, sSelectedLocationId);
            RequestBody activityId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getActivityId());

            // A report with no detail id is sent as "0".
            if (sReportDetailId == null) {
                sReportDetailId = "0";
            }
            RequestBody reportDetailId = RequestBody.create(MultipartBody.FORM, sReportDetailId);
            RequestBody comment = RequestBody.create(MultipartBody.FORM, sComment);
            LinkedHashMap<String, RequestBody> map = new LinkedHashMap<>();

            // Each worker entry adds three keys, so two entries give agencyDetails[0][agency_id],
            // agencyDetails[0][no_of_worker], agencyDetails[0][category_id], then the same three
            // with [1]. LinkedHashMap keeps that insertion order.
            if (workerDetailsList != null && workerDetailsList.size() > 0) {
                for (int i = 0; i < workerDetailsList.size(); i++) {
                    RequestBody agencyId = RequestBody.create(
                            MediaType.parse("text/plain"), workerDetailsList.get(i).getAgencyId());
                    RequestBody categoryId = RequestBody.create(
                            MediaType.parse("text/plain"), workerDetailsList.get(i).getCategoryId());
                    RequestBody noOfWorker = RequestBody.create(
                            MediaType.parse("text/plain"), workerDetailsList.get(i).getWorkerCount());

                    map.put("agencyDetails[" + i + "]" + "[agency_id]", agencyId);
                    map.put("agencyDetails[" + i + "]" + "[no_of_worker]", noOfWorker);
                    map.put("agencyDetails[" + i + "]" + "[category_id]", categoryId);
                }
            }

            // Each flag is sent as "1" when the user deleted that slot since the last save into
            // it, and "0" otherwise.
            RequestBody removeImage1 = isImageOneDeleted ? RequestBody.create(MultipartBody.FORM, "1") : RequestBody.create(MultipartBody.FORM, "0");
            RequestBody removeImage2 = isImageTwoDeleted ? RequestBody.create(MultipartBody.FORM, "1") : RequestBody.create(MultipartBody.FORM, "0");
            MultipartBody.Part body1 = null, body2 = null;
            List<MultipartBody.Part> partList = new ArrayList<>();
            // Only local file names are uploaded. A name containing "http" is an image already on
            // the server, so its part is left null.
            if (!TextUtils.isEmpty(mImageFileName1) && !mImageFileName1.contains("http")) {
                File tempFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName1);
                body1 = MultipartBody.Part.createFormData("imageDetails[" + 0 + "][image]", mImageFileName1, RequestBody.create(MediaType.parse("image/*"), tempFile));
            }
            // partList always gets exactly two entries, image one then image two, and an entry is
            // null when that slot has nothing new to upload.
            partList.add(body1);
            if (!TextUtils.isEmpty(mImageFileName2) && !mImageFileName2.contains("http")) {
                File tempFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName2);
                body2 = MultipartBody.Part.createFormData("imageDetails[" + 1 + "][image]", mImageFileName2, RequestBody.create(MediaType.parse("image/*"), tempFile));
            }
            partList.add(body2);
            // enqueue runs the call off the main thread and delivers the reply to
            // mCallbackUpdateDCRResponse. That callback closes the progress dialog shown above.
            mApp.getRetroFitInterface().updateDCRResponse(accessToken, userId, actualQuantity, actualWorker,
                    reportDetailId, reportId, comment, removeImage1, removeImage2, map, partList, activityId, location).enqueue(mCallbackUpdateDCRResponse);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error",
                    context, 3000);
        }
    }

    /**
     * Builds a new camera-or-gallery chooser each time and keeps it in dialogSelectImageFrom so
     * that saveCroppedImage and the close button can dismiss it.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        TextView tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);
        ivCamera.setOnClickListener(this::onCameraOptionClick);
        ivGallery.setOnClickListener(this::onGalleryOptionClick);
        tvClose.setOnClickListener(this::onCloseImageOptionClick);
        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /**
     * Inserts an empty MediaStore image entry to get mFileUri, passes it as EXTRA_OUTPUT so the
     * camera writes the full photo there, and waits for REQUEST_CAMERA_RESULT. Only
     * Resources.NotFoundException is caught here.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(takePictureIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain,
                        context.getResources().getString(R.string.notelist_camera_absent),
                        "error",
                        context,
                        3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    private void openGallery() {
        // ACTION_PICK on the external images collection returns the chosen image's uri in the
        // result data. onActivityResult passes it to manipulateGalleryImage.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Opens a full-screen dialog that lists up to six locations of the report. It rebinds the
     * location fields to the dialog's views, hides all rows, then shows as many rows as the list
     * has. A transparent InsetDrawable adds a 48-pixel margin on each side.
     */
    private void openLocationDialog() {
        dialogLocations = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_ncr_view_location, null);
        llLocationFive = dialogView.findViewById(R.id.llLocationFive);
        llLocationFour = dialogView.findViewById(R.id.llLocationFour);
        llLocationOne = dialogView.findViewById(R.id.llLocationOne);
        llLocationSix = dialogView.findViewById(R.id.llLocationSix);
        llLocationThree = dialogView.findViewById(R.id.llLocationThree);
        llLocationTwo = dialogView.findViewById(R.id.llLocationTwo);
        tvLocationOneLabel = dialogView.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = dialogView.findViewById(R.id.tvLocationOne);
        tvLocationTwo = dialogView.findViewById(R.id.tvLocationTwo);
        tvLocationTwoLabel = dialogView.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThree = dialogView.findViewById(R.id.tvLocationThree);
        tvLocationThreeLabel = dialogView.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFour = dialogView.findViewById(R.id.tvLocationFour);
        tvLocationFourLabel = dialogView.findViewById(R.id.tvLocationFourLabel);
        tvLocationFive = dialogView.findViewById(R.id.tvLocationFive);
        tvLocationFiveLabel = dialogView.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSix = dialogView.findViewById(R.id.tvLocationSix);
        tvLocationSixLabel = dialogView.findViewById(R.id.tvLocationSixLabel);
        TextView tvClose = dialogView.findViewById(R.id.tvClose);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        int inset = 48;
        InsetDrawable insetDrawable = new InsetDrawable(back, inset);
        if (dialogLocations.getWindow() != null) {
            dialogLocations.getWindow().setBackgroundDrawable(insetDrawable);
        }

        hideAllLocationDetails();

        // setLocationDetails runs only for a non-empty list, so an empty list leaves every row
        // hidden.
        if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {
            setLocationDetails();
        }

        tvClose.setOnClickListener(this::onCloseLocationClick);
        dialogLocations.setCanceledOnTouchOutside(true);
        dialogLocations.setCancelable(true);
        dialogLocations.setContentView(dialogView);
        if (!dialogLocations.isShowing()) {
            dialogLocations.show();
        }
    }

    /**
     * Fills the quantity, worker and checklist fields from the report. setData may later overwrite
     * the two work-done texts depending on plugin id "45". An empty actual quantity puts focus on
     * the work-done field instead.
     */
    private void setActivityDetails() {

        if (!TextUtils.isEmpty(dcrListItemDetail.getTotalEstimatedQuantity())) {
            tvWorkDoneValue.setText("/  " + dcrListItemDetail.getTargetQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
        }
        if (!TextUtils.isEmpty(dcrListItemDetail.getActualQuantity())) {
            etWorkDoneValue.setText(dcrListItemDetail.getActualQuantity());
        } else {
            etWorkDoneValue.requestFocus();
        }
        if (!TextUtils.isEmpty(dcrListItemDetail.getTargetWorker())) {
            tvWorkerStrengthValue.setText("/  " + dcrListItemDetail.getTargetWorker() + " Nos.");
        }
        if (!TextUtils.isEmpty(dcrListItemDetail.getActualWorker())) {
            etWorkerStrengthValue.setText(dcrListItemDetail.getActualWorker());
        }
        if (!TextUtils.isEmpty(dcrListItemDetail.getComment())) {
            edtReview.setText(dcrListItemDetail.getComment());
        }

        // Work done so far equals the estimated total minus the remaining quantity, truncated to
        // an int. For example, estimated "100" and remaining "37.5" gives 62.5, shown as "62  /
        // 100" followed by the unit.
        if (!TextUtils.isEmpty(dcrListItemDetail.getTotalEstimatedQuantity()) && !TextUtils.isEmpty(dcrListItemDetail.getRemainingQty())) {
            double remainingQuantity = Double.parseDouble(dcrListItemDetail.getRemainingQty());
            double actualWork = Double.parseDouble(dcrListItemDetail.getTotalEstimatedQuantity());
            double totalActualQuantity = actualWork - remainingQuantity;
            tvTotalWorkDoneValue.setText((int) totalActualQuantity + "  /  " + dcrListItemDetail.getTotalEstimatedQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
        }

        if (dcrListItemDetail.getCheckList() != null && dcrListItemDetail.getCheckList().size() > 0) {
            // The checklist count is read as "done/total". When both trimmed parts match, as in
            // "3/3", the three checklist texts get the first colour, and otherwise, as in "1/3",
            // the second. The total shown afterwards is the checklist size, not the number after
            // the slash.
            if (dcrListItemDetail.getCheckListCount().split("/")[0].trim().equalsIgnoreCase(dcrListItemDetail.getCheckListCount().split("/")[1].trim())) {
                tvCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvChecklistTitle.setTextColor(Color.parseColor("#58C439"));
            } else {
                tvCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvChecklistTitle.setTextColor(Color.parseColor("#2196F3"));
            }
            tvTotalCheckListValue.setText(" / " + dcrListItemDetail.getCheckList().size());
            String cl = dcrListItemDetail.getCheckListCount().split("/")[0].trim();
            tvCheckListValue.setText(cl);
        } else {
            cvCheckList.setVisibility(View.GONE);
        }

        // The add-details link appears when there is more than one agency, or when plugin ids
        // exist but do not include "45".
        if ((agencyList != null && agencyList.size() > 1) || (!pluginIds.isEmpty() && !pluginIds.contains("45"))) {
            tvAddDetails.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Registers the worker-details receiver on the application's local broadcast manager.
     * onDestroy unregisters it, so the receiver can fire while this fragment is in the back stack.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilters = new IntentFilter("WorkerDetails");
        mBroadcastManager.registerReceiver(mReceiverWorkerDetails, intentFilters);
    }

    /**
     * Copies the report into the views and fields, then calls setActivityDetails and setMedia,
     * applies the plugin "45" rules, and shows the review and reply boxes. It ends by passing the
     * assign id, date and location ids to the parent fragment when one exists.
     */
    private void setData() {
        if (dcrListItemDetail != null) {

            tvActivityName.setText(dcrListItemDetail.getActivityName());
            tvDCRStatus.setText(dcrListItemDetail.getReportStatus());
            sReportDetailId = dcrListItemDetail.getReportDetailId();

            // The progress string is expected to end in one suffix character such as "%", which
            // setStatusProgress strips before parsing.
            if (dcrListItemDetail.getProgress() != null && !TextUtils.isEmpty(dcrListItemDetail.getProgress())) {
                setStatusProgress();
            }
            // Runs after setStatusProgress, so an overdue report's status background replaces the
            // progress colour.
            if (dcrListItemDetail.isOverdue())
                tvDCRStatus.setBackgroundColor(context.getResources().getColor(R.color.color_absolute_red));

            if (dcrListItemDetail.getWorkerDetailsList() != null && dcrListItemDetail.getWorkerDetailsList().size() > 0) {
                workerDetailsList = dcrListItemDetail.getWorkerDetailsList();
            }

            if (!TextUtils.isEmpty(dcrListItemDetail.getLocationDetailId())) {
                sSelectedLocationId = dcrListItemDetail.getLocationDetailId();
            }

            // The underline marks the name as tappable. Tapping the name or its icon calls the
            // matching contact number through onClick.
            if (!TextUtils.isEmpty(dcrListItemDetail.getAssignedBy())) {
                SpannableString content = new SpannableString(dcrListItemDetail.getAssignedBy());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvAssignByName.setText(content);
            } else
                tvAssignByName.setText("-");

            if (dcrListItemDetail.getContractorId() != null && !dcrListItemDetail.getContractorId().isEmpty()
                    && dcrListItemDetail.getContractorName() != null && !dcrListItemDetail.getContractorName().isEmpty()) {

                sAssignId = dcrListItemDetail.getContractorId();
                SpannableString content = new SpannableString(dcrListItemDetail.getContractorName());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvAssignName.setText(content);
            } else
                tvAssignName.setText("-");


            // The project name comes from preferences rather than the report, with "0" shown when
            // it is unset.
            tvProjectName.setText(PrefHelper.getString("project_name", "0"));

            if (dcrListItemDetail.getAssignedByContact() != null && !dcrListItemDetail.getAssignedByContact().isEmpty()
                    && dcrListItemDetail.getAssignedByContact() != null && !dcrListItemDetail.getAssignedByContact().isEmpty())
                assignby_number = dcrListItemDetail.getAssignedByContact();

            if (dcrListItemDetail.getContractorContact() != null && !dcrListItemDetail.getContractorContact().isEmpty()
                    && dcrListItemDetail.getContractorContact() != null && !dcrListItemDetail.getContractorContact().isEmpty())
                assignto_number = dcrListItemDetail.getContractorContact();

            // Joins the place names with "-", so places A, B and C show as "A-B-C".
            if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {
                StringBuilder location = new StringBuilder();
                if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {
                    for (int i = 0; i < dcrListItemDetail.getLocationList().size(); i++) {
                        if (i != 0)
                            location.append("-");
                        location.append(dcrListItemDetail.getLocationList().get(i).getLocationPlaceName());
                    }
                }
                tvLocationDetail.setText(location);
            }
            if (dcrListItemDetail.getCompletionDate() != null && !dcrListItemDetail.getCompletionDate().isEmpty()) {
                sDate = dcrListItemDetail.getCompletionDate();
                tvDate.setText(dcrListItemDetail.getCompletionDate());
            }

            if (!TextUtils.isEmpty(dcrListItemDetail.getStartDate())) {
                tvIssuedDate.setText(dcrListItemDetail.getStartDate());
            }
            // setActivityDetails and setMedia run before the plugin branch below, because that
            // branch overwrites some of the texts they set.
            setActivityDetails();
            setMedia();
            if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
                // With plugin "45" and no remaining quantity, the work-done field is fixed at "0"
                // and made unfocusable, and focus moves to the worker field.
                if (!TextUtils.isEmpty(dcrListItemDetail.getRemainingQty()) && Double.parseDouble(dcrListItemDetail.getRemainingQty()) == 0) {
                    etWorkDoneValue.setText("0");
                    etWorkDoneValue.setFocusableInTouchMode(false);
                    etWorkDoneValue.setFocusable(false);
                    etWorkDoneValue.setClickable(false);
                    etWorkerStrengthValue.requestFocus();
                }
            } else {
                // Without plugin "45", the work-done texts set in setActivityDetails are replaced
                // by just the unit and the report's total actual quantity.
                tvWorkDoneValue.setText(" " + dcrListItemDetail.getUnitMeasurement());
                tvTotalWorkDoneValue.setText(dcrListItemDetail.getTotalActualQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
            }
            if (dcrListItemDetail.getComment() != null && !dcrListItemDetail.getComment().isEmpty()) {
                cvReview.setVisibility(View.VISIBLE);
                tvReviewLabel.setVisibility(View.VISIBLE);
                edtReview.setText(dcrListItemDetail.getComment());
            }
            // The reply box is shown only when the report has a reply, and it is hidden explicitly
            // otherwise.
            if (dcrListItemDetail.getReply() != null && !dcrListItemDetail.getReply().isEmpty()) {
                cvReply.setVisibility(View.VISIBLE);
                tvReplyLabel.setVisibility(View.VISIBLE);
                edtReply.setText(dcrListItemDetail.getReply());
            } else {
                cvReply.setVisibility(View.GONE);
                tvReplyLabel.setVisibility(View.GONE);
            }

            // getParentFragment is cast to FragmentDCRDetails, so this fragment expects to be
            // hosted inside that class whenever it has a parent.
            if (getParentFragment() != null) {
                parentFragment = (FragmentDCRDetails) getParentFragment();
                parentFragment.sAssignId = sAssignId;
                parentFragment.sDate = sDate;
                parentFragment.sSelectedLocationId = sSelectedLocationId;
                parentFragment.sSelectedActivityLocationId = dcrListItemDetail.getActivityLocationId();
            }
        }

    }

    /**
     * Uses right-to-left layout when the saved language preference is "ar", and left-to-right
     * otherwise. The default is "en" when the preference is unset. Layout direction exists from
     * API 17 on, hence the version check.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);    // Arabic
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);   // any other language
            }
        }
    }

    /**
     * Every view here routes to onClick, and the order of registration does not matter.
     */
    private void setListeners() {
        aciAddImage1.setOnClickListener(this);
        aciAddImage2.setOnClickListener(this);
        aciIssueImage1.setOnClickListener(this);
        aciIssueImage2.setOnClickListener(this);
        aciEditImage1.setOnClickListener(this);
        aciEditImage2.setOnClickListener(this);
        aciDeleteImage1.setOnClickListener(this);
        aciDeleteImage2.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvAddDetails.setOnClickListener(this);
        cvCheckList.setOnClickListener(this);
        aciLocation.setOnClickListener(this);
        aciAssignBy.setOnClickListener(this);
        aciAssignTo.setOnClickListener(this);
        tvAssignName.setOnClickListener(this);
        tvAssignByName.setOnClickListener(this);
    }

    /**
     * Shows one row per location for lists of one to six entries, numbering the labels "1. " to
     * "6. ". It sets sSelectedLocationId to the last entry's id, so three locations select the id
     * at index 2. Any other size matches no case and leaves both the rows and the id unchanged.
     */
    private void setLocationDetails() {

        List<PojoDCRList.LocationDetails> locationDetailsList = dcrListItemDetail.getLocationList();
        switch (locationDetailsList.size()) {
            case 1:
                llLocationOne.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                sSelectedLocationId = locationDetailsList.get(0).getLocationDetailsId();
                break;
            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());

                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                sSelectedLocationId = locationDetailsList.get(1).getLocationDetailsId();
                break;
            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());

                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());

                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                sSelectedLocationId = locationDetailsList.get(2).getLocationDetailsId();
                break;
            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());

                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());

                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());

                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());

                sSelectedLocationId = locationDetailsList.get(3).getLocationDetailsId();
                break;
            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());

                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());

                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());

                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());

                tvLocationFive.setText(locationDetailsList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationDetailsList.get(4).getLocationName());
                sSelectedLocationId = locationDetailsList.get(4).getLocationDetailsId();
                break;
            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());

                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());

                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());

                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());

                tvLocationFive.setText(locationDetailsList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationDetailsList.get(4).getLocationName());

                tvLocationSix.setText(locationDetailsList.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText("6. " + locationDetailsList.get(5).getLocationName());
                sSelectedLocationId = locationDetailsList.get(5).getLocationDetailsId();
                break;
        }

    }

    /**
     * Loads each existing report image into its preview and records its name in the slot. A name
     * containing "http" is fetched from the server, and any other name is read from
     * ConstantCodes.INTERNAL_FILE_PATH. An empty name leaves the add button visible for that slot.
     */
    private void setMedia() {
        if (!TextUtils.isEmpty(dcrListItemDetail.getImage1())) {
            llEditUpdateImage1.setVisibility(View.VISIBLE);
            aciAddImage1.setVisibility(View.GONE);
            mImageFileName1 = dcrListItemDetail.getImage1();
            if (dcrListItemDetail.getImage1().contains("http")) {
                Glide.with(context).load(dcrListItemDetail.getImage1()).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                        .into(aciIssueImage1);
            } else {
                File img = new File(ConstantCodes.INTERNAL_FILE_PATH, dcrListItemDetail.getImage1());
                Glide.with(context).load(Uri.fromFile(img)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).centerCrop().circleCrop()
                        .into(aciIssueImage1);
            }
        }

        if (!TextUtils.isEmpty(dcrListItemDetail.getImage2())) {
            llEditUpdateImage2.setVisibility(View.VISIBLE);
            aciAddImage2.setVisibility(View.GONE);
            mImageFileName2 = dcrListItemDetail.getImage2();
            if (dcrListItemDetail.getImage2().contains("http")) {
                Glide.with(context).load(dcrListItemDetail.getImage2()).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                        .into(aciIssueImage2);
            } else {
                File img = new File(ConstantCodes.INTERNAL_FILE_PATH, dcrListItemDetail.getImage2());
                Glide.with(context).load(Uri.fromFile(img)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).centerCrop().circleCrop()
                        .into(aciIssueImage2);
            }
        }
    }

    /**
     * Parses the progress text without its last character and truncates it, so "62.7%" becomes 62.
     * Values 0 to 19 use the first colour, 20 to 80 the second, and anything else, including
     * negative values, the third. The bar tint is changed only for 1 to 19 (tint list), 0, and
     * exactly 100 (colour filter).
     */
    private void setStatusProgress() {
        int textProgress = (int) Double.parseDouble(dcrListItemDetail.getProgress().substring(0, dcrListItemDetail.getProgress().length() - 1));
        String colorHex;
        if (textProgress >= 0 && textProgress < 20) {
            colorHex = "#595959";
            if (textProgress != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cpbDCR.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#595959")));
                } else {
                    cpbDCR.getProgressDrawable().setColorFilter(Color.parseColor("#595959"), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                cpbDCR.getProgressDrawable().setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN);
            }
        } else if (textProgress >= 20 && textProgress <= 80) {
            colorHex = "#2196F3";
        } else {
            colorHex = "#58C439";
            if (textProgress == 100) {
                cpbDCR.getProgressDrawable().setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN);
            }
        }
        // The status background and the percentage text always take the chosen colour, whichever
        // tint branch ran above.
        tvDCRStatus.setBackgroundColor(Color.parseColor(colorHex));
        tvDCRProgress.setTextColor(Color.parseColor(colorHex));
        tvDCRProgress.setText(String.valueOf(textProgress) + "%");
        cpbDCR.setSecondaryProgress(100);
        cpbDCR.setMax(100);
        cpbDCR.setProgress(textProgress);

    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Reads the three inputs into sActualQuantity, sActualWorkers and sComment, then checks them
     * in order. The first failed check shows its message and returns false. The fields are filled
     * even when validation fails.
     */
    private boolean validate() {

        if (etWorkDoneValue.getText() != null && !etWorkDoneValue.getText().toString().isEmpty())
            sActualQuantity = etWorkDoneValue.getText().toString().trim();
        else
            sActualQuantity = "";

        if (etWorkerStrengthValue.getText() != null && !etWorkerStrengthValue.getText().toString().isEmpty())
            sActualWorkers = etWorkerStrengthValue.getText().toString().trim();
        else
            sActualWorkers = "";

        if (edtReview.getText() != null && !edtReview.getText().toString().isEmpty())
            sComment = edtReview.getText().toString().trim();
        else
            sComment = "";

        if (TextUtils.isEmpty(sActualQuantity)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_quantity), "error",
                    context, 3000);
            return false;
        }
        if (TextUtils.isEmpty(sActualWorkers)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_workers), "error",
                    context, 3000);
            return false;
        }

        // The upper limit applies only when the remaining quantity is present and non-zero. For
        // example, with remaining "10", an entry of "12" is rejected and "10" passes. With
        // remaining 0 there is no limit.
        if (!TextUtils.isEmpty(dcrListItemDetail.getRemainingQty()) && (Double.parseDouble(dcrListItemDetail.getRemainingQty()) != 0)) {
            if (Double.parseDouble(sActualQuantity) > Double.parseDouble(dcrListItemDetail.getRemainingQty())) {
                Util.showSnackBar(rlMain, "Please enter actual work upto " + dcrListItemDetail.getRemainingQty() + " " + dcrListItemDetail.getUnitMeasurement(), "error", context, 3000);
                return false;
            }
        }

        // Adds up the per-agency counts, truncating to an int after each addition, and compares
        // the total with the worker field. Counts "3" and "4" give 7, so a field of "7" passes. A
        // field of "8" fails and reopens the worker-details screen through tvAddDetails.
        if (workerDetailsList != null && workerDetailsList.size() > 0) {
            int total = 0;
            for (int i = 0; i < workerDetailsList.size(); i++) {
                if (!TextUtils.isEmpty(workerDetailsList.get(i).getWorkerCount())) {
                    total = (int) (total + Double.parseDouble(workerDetailsList.get(i).getWorkerCount()));
                }
            }
            if (total != Double.parseDouble(sActualWorkers)) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_worker_detail_warning),
                        "error",
                        context,
                        3000);
                tvAddDetails.performClick();
                return false;
            }
        }
        // At least one image is required. A server URL left in a slot counts as an image.
        if (TextUtils.isEmpty(mImageFileName1) && TextUtils.isEmpty(mImageFileName2)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_upload_atleast_one_image), "error",
                    context, 3000);
            return false;
        }
        return true;
    }

    /**
     * A camera result is handled only when the result is OK, and a cancel returns silently. A
     * gallery result without OK or without data shows an error snackbar.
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
                    manipulateGalleryImage(data.getData());
                } else
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                            "error", context, 3000);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tvSubmit) {
            if (validate())
                networkCallUpdateResponse();
        } else if (view == cvCheckList) {

            // The checklist screen opens only when the report has checklist items. It receives the
            // same report object under "dcrListItem".
            if (dcrListItemDetail != null && dcrListItemDetail.getCheckList() != null && dcrListItemDetail.getCheckList().size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("dcrListItem", dcrListItemDetail);
                FragmentViewDCRChecklistDetails fragmentViewDCRChecklistDetails = new FragmentViewDCRChecklistDetails();
                if (getActivity() != null) {
                    fragmentViewDCRChecklistDetails.setArguments(bundle);
                    ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Checklist for " + dcrListItemDetail.getActivityName());
                    ((ActivityDashboard) getActivity()).addFragment(fragmentViewDCRChecklistDetails, true, true);
                }
            }

        } else if (view == tvAddDetails) {
            // Opens the worker-details screen in edit mode ("isToView" false) with the report, the
            // agencies and any current breakdown. That screen's result comes back through the
            // "WorkerDetails" broadcast.
            if (dcrListItemDetail != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("dcrListItem", dcrListItemDetail);
                bundle.putBoolean("isToView", false);
                bundle.putSerializable("agencyList", (Serializable) agencyList);
                if (workerDetailsList != null && workerDetailsList.size() > 0)
                    bundle.putSerializable("WorkerDetails", (Serializable) workerDetailsList);
                FragmentAddEditDCRWorkerDetails fragmentAddEditDCRWorkerDetails = new FragmentAddEditDCRWorkerDetails();
                if (getActivity() != null) {
                    fragmentAddEditDCRWorkerDetails.setArguments(bundle);
                    ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Add Worker Details");
                    ((ActivityDashboard) getActivity()).addFragment(fragmentAddEditDCRWorkerDetails, true, true);
                }
            }
        } else if (view == aciIssueImage1) {
            // Tapping an empty image slot does nothing, and a filled slot opens a full-screen
            // preview.
            if (TextUtils.isEmpty(mImageFileName1)) {
                return;
            }
            openImageDialog(mImageFileName1, null);
        } else if (view == aciIssueImage2) {
            if (TextUtils.isEmpty(mImageFileName2)) {
                return;
            }
            openImageDialog(mImageFileName2, null);
        } else if (view == aciAddImage1 || view == aciEditImage1) {
            // Both flags are set before the chooser opens so that saveCroppedImage fills slot one.
            // The edit icon behaves like the add icon and replaces the image.
            isImageOneClicked = true;
            isImageTwoClicked = false;
            newImageOption();
        } else if (view == aciAddImage2 || view == aciEditImage2) {
            isImageTwoClicked = true;
            isImageOneClicked = false;
            newImageOption();
        } else if (view == aciDeleteImage1) {
            // Deleting clears the name so that validate and the upload skip the slot, and marks it
            // deleted so the server is told to remove it. Loading "" into Glide shows the
            // placeholder or error drawable.
            mImageFileName1 = "";
            isImageOneDeleted = true;
            Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(aciIssueImage1);
            llEditUpdateImage1.setVisibility(View.GONE);
            aciAddImage1.setVisibility(View.VISIBLE);
        } else if (view == aciDeleteImage2) {
            mImageFileName2 = "";
            isImageTwoDeleted = true;
            Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(aciIssueImage2);
            llEditUpdateImage2.setVisibility(View.GONE);
            aciAddImage2.setVisibility(View.VISIBLE);
        } else if (view == aciLocation) {
            openLocationDialog();
        } else if (view == aciAssignTo || view == tvAssignName) {
            // No call is attempted when setData found no contact number.
            if (assignto_number.equals("")) {
                return;
            }
            manipulateCallClick(assignto_number);
        } else if (view == aciAssignBy || view == tvAssignByName) {
            if (assignby_number.equals("")) {
                return;
            }
            manipulateCallClick(assignby_number);
        }

    }


    /**
     * Sets context from the hosting activity and parses the plugin ids from preferences before
     * onViewCreated runs findViews. setData depends on both.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_respond_dcr_details_new, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String json = PrefHelper.getString("plugin_ids", "");
            Gson gson = new Gson();
            PojoPluginIds pojoPluginIds = gson.fromJson(json, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }
        return parentView;
    }

    /**
     * Unregisters the worker-details receiver that setBroadcast registered on the view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null && mReceiverWorkerDetails != null)
            mBroadcastManager.unregisterReceiver(mReceiverWorkerDetails);
    }

    /**
     * Restores the camera output uri so manipulateCameraCapture can still find the photo after the
     * fragment is recreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUri", mFileUri);
    }

    /**
     * Resets the toolbar title when the fragment is visible to the user again, for example after
     * returning from the checklist or worker screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Respond Activity");
            }
        }
    }

    /**
     * findViews must run first, because setListeners registers on the views it binds and
     * setBroadcast reuses the context set earlier.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListeners();
        setBroadcast();
    }

    /**
     * Shows a full-screen preview with a close button. A bitmap, when given, is set first. A URL
     * containing "http" is then loaded remotely, and any other non-empty value is read as a file
     * name under ConstantCodes.INTERNAL_FILE_PATH, replacing the bitmap once Glide finishes.
     */
    public void openImageDialog(String url, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_zoomable_image_preview, null);

        ImageView ivClose = dialogView.findViewById(R.id.aci_close);
        ImageView imvImage = dialogView.findViewById(R.id.iv_preview_image);

        ivClose.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (bitmap != null) {
            imvImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("http")) {
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder)
                        .into(imvImage);
            } else {
                File img = new File(ConstantCodes.INTERNAL_FILE_PATH, url);
                Glide.with(context).load(Uri.fromFile(img)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder)
                        .into(imvImage);
            }
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
