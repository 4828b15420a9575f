/*
 * Builds the issue list of an NCR, either new or loaded from the "ncrListItem" argument, and sends
 * it to the server as a multipart add or update request. Each issue is entered in a dialog. Its
 * image comes from the camera or the gallery, is cropped, and is saved to internal storage; only
 * the file name is kept. Issues live in issueDetailsList, which the adapter displays. Submit first
 * pulls the header fields from the parent FragmentNCRDetails and checks them. Deleting the whole
 * NCR or a saved issue needs a confirmation dialog. Failed deletes go through MyApplication's
 * retry, which calls back onRetryClickListner, and every server success broadcasts
 * "refreshNCRList".
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterCreateEditNCRIssuesNew;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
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
 * Implements click handling for the screen and for the add-issue dialog buttons. It also receives
 * the app's retry callback for failed delete calls and the adapter's remove-issue callback.
 */
public class FragmentCreateNCRIssues extends Fragment implements View.OnClickListener,
        MyApplication.OnRetryClickListner, AdapterCreateEditNCRIssuesNew.OnItemClickListner{

    private static final String TAG = "FragmentCreateNCRIssues";

    /**
     * Host activity, set in onCreateView. Dialogs, resources, Glide and the network checks all use
     * it as their Context, so every other method assumes onCreateView has already run.
     */
    private Activity context;

    /**
     * Views inside the add-issue dialog. openAddNCRIssueDialog rebinds them to each new dialog,
     * and onClick matches clicks against them by reference.
     */
    private ImageView ivIssueImage;
    private AppCompatImageView aciAddEditIssueImage, aciDeleteImage;
    private Dialog dialogAddIssueDialog;
    private Dialog dialogSelectImageFrom;
    private FloatingActionButton fabAdd;
    private LinearLayout llBottomBar;
    private LocalBroadcastManager mBroadcastManager;
    private MyApplication mApp;
    private AdapterCreateEditNCRIssuesNew adapterCreateEditNCRIssues;
    private View parentView;
    private RecyclerView rvIssue;
    private RelativeLayout rlMain, rlNoRecords;
    private TextViewSFProBold tvDelete, tvSubmit, tvNCRStatus;
    /**
     * Last parsed response bodies. The whole-NCR delete callback and the single-issue delete
     * callback both write pojoDeleteNCR.
     */
    private PojoCheckUserCount pojoAddNCR, pojoDeleteNCR;
    /**
     * Starts as an empty detail object. When arguments exist, findViews replaces it with whatever
     * was stored under "ncrListItem". Whether it is null decides add versus update on submit, and
     * it also sets the adapter's edit flag.
     */
    private PojoNCRList.NCRDetail ncrListItemDetail = new PojoNCRList.NCRDetail();
    private ProgressDialog progressDialog;
    /**
     * Content URI that openCamera creates for the camera to write into. It is saved in
     * onSaveInstanceState, so the capture can still be read if the fragment is recreated while the
     * camera app is in front.
     */
    private Uri  mFileUri;

    /**
     * File name, under internal storage, of the cropped image for the issue being entered. Null or
     * empty means no image has been chosen yet, and addIssueFromDialog then refuses to add.
     */
    private String  mImageFileName = "";

    /**
     * One permission set per case. manipulateCameraClick and manipulatePhotoGalleryClick pass
     * these to requestPermissions together with the matching request code.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * NCR header values that validate copies from the parent FragmentNCRDetails just before a
     * submit. The add and update calls send them as plain form fields.
     */
    private String sSourceName;
    private String sTypeName;
    private String sAssignId;
    private String sSubCategoryId;
    private String sCategoryName;
    private String sDate;
    private String sSelectedLocationId;
    /**
     * Position of the issue the user chose to delete. The success callback removes that same row,
     * and a retry resends that same issue.
     */
    private int deletedIssuePosition;

    private FragmentNCRDetails parentFragment;

    /**
     * Issues shown in the list and sent on submit. For an existing NCR, setData sets it from that
     * NCR's issue list. networkCallDeleteNCRIssue reads the same position from
     * ncrListItemDetail.getIssueList().
     */
    private List<PojoNCRList.IssueDetails> issueDetailsList = new ArrayList<>();

    //PluginsId stored in preferences
    private ArrayList<String> pluginIds = new ArrayList<>();

    /**
     * Shared by the add and update calls. A status of "1" counts as success: it shows the message,
     * broadcasts "refreshNCRList" and pops this screen. Any other result shows an error snackbar,
     * except HTTP 401, which forces a logout.
     */
    private Callback<PojoCheckUserCount> mCallbackAddNCR = new Callback<PojoCheckUserCount>() {
        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            // A network failure on add or update is only reported with a snackbar. Unlike the
            // delete calls, it is not offered for retry.
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong),
                    "error", context, 3000);

        }

        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoAddNCR = response.body();
                if (pojoAddNCR != null) {
                    // The server reports success as the string "1". The server's own message is
                    // shown when present, otherwise the fallback "Success".
                    if (pojoAddNCR.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoAddNCR.getMessage()) ? pojoAddNCR.getMessage() : "Success", "success",
                                context, 3000);
                        // Local broadcast so any screen registered for "refreshNCRList" reloads.
                        // The back stack is popped only while the host activity is still alive and
                        // not finishing.
                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        // A body with a status other than "1" still carries a message. It is
                        // preferred over the generic "something went wrong" text.
                        Util.showSnackBar(rlMain, (response.body() == null || TextUtils.isEmpty(response.body().getMessage())) ? context.getResources()
                                        .getString(R.string.text_something_went_wrong) : response.body().getMessage(),
                                "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, (response.body() == null || TextUtils.isEmpty(response.body().getMessage())) ? context.getResources()
                                    .getString(R.string.text_something_went_wrong) : response.body().getMessage(),
                            "error", context, 3000);
                }
            } else {
                // The try block keeps an exception thrown while reading the error response from
                // escaping the callback.
                try {
                    // Unauthorized responses end the session through MyApplication.doForceLogout
                    // instead of showing a message.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        Util.showSnackBar(rlMain, (response.body() == null || TextUtils.isEmpty(response.body().getMessage())) ? context.getResources()
                                        .getString(R.string.text_something_went_wrong) : response.body().getMessage(),
                                "error", context, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Result of deleting the whole NCR. Success works like the add callback: snackbar, refresh
     * broadcast, pop. A network failure, a null body or a non-401 HTTP error goes to
     * retryNetworkCall under "DeleteNCR", which later comes back through onRetryClickListner.
     */
    private Callback<PojoCheckUserCount> mCallbackDeleteNCR = new Callback<PojoCheckUserCount>() {
        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DeleteNCR");
        }

        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDeleteNCR = response.body();
                if (pojoDeleteNCR != null) {
                    // Only the string "1" counts as success. Other statuses show the server
                    // message and keep the screen open with nothing removed.
                    if (pojoDeleteNCR.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteNCR.getMessage()) ? pojoDeleteNCR.getMessage() : "Success", "success",
                                context, 3000);
                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        Util.showSnackBar(rlMain, (response.body() == null || TextUtils.isEmpty(response.body().getMessage())) ? context.getResources()
                                        .getString(R.string.text_something_went_wrong) : response.body().getMessage(),
                                "error", context, 3000);
                    }
                } else {
                    // An empty success body is treated like a failed call and offered for retry.
                    retryNetworkCall("DeleteNCR");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("DeleteNCR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Result of deleting one saved issue. Success removes the row at deletedIssuePosition, updates
     * the empty state and broadcasts "refreshNCRList", but stays on this screen. Failures go to
     * retry under "DeleteNCRIssue".
     */
    private Callback<PojoCheckUserCount> mCallbackDeleteNCRIssue = new Callback<PojoCheckUserCount>() {
        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DeleteNCRIssue");
        }

        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDeleteNCR = response.body();
                if (pojoDeleteNCR != null) {
                    if (pojoDeleteNCR.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteNCR.getMessage()) ?
                                        pojoDeleteNCR.getMessage()
                                        : "Success", "success", context, 3000);
                        // The row is removed only after the server confirms. A failed or retried
                        // delete therefore leaves the list as it was.
                        issueDetailsList.remove(deletedIssuePosition);
                        adapterCreateEditNCRIssues.notifyDataSetChanged();
                        // A delete always leaves the count below the five-issue cap, so the add
                        // button is shown in both branches. Only the list versus empty-state
                        // visibility differs.
                        if (issueDetailsList == null || issueDetailsList.isEmpty()){
                            fabAdd.show();
                            rvIssue.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                        }else{
                            fabAdd.show();
                            rvIssue.setVisibility(View.VISIBLE);
                            rlNoRecords.setVisibility(View.GONE);
                        }
                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                    } else {
                        Util.showSnackBar(rlMain, (response.body() == null || TextUtils.isEmpty(response.body().getMessage())) ? context.getResources()
                                        .getString(R.string.text_something_went_wrong) : response.body().getMessage(),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DeleteNCRIssue");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("DeleteNCRIssue");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs when the user taps upload in the crop dialog. The cropped bitmap is written to internal
     * storage under a millisecond-timestamp name such as "12345.png", and that name becomes
     * mImageFileName. The progress dialog stays up until Glide finishes or fails loading the round
     * preview.
     */
    private void saveCroppedImage(CropImageView cropImageView, Dialog dialog, View view) {
        progressDialog.show();
        // The camera/gallery chooser is closed here because the pick flow has reached its end,
        // whichever source was used.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        String imageFileName;
        Bitmap bmpImage = cropImageView.getCroppedBitmap();
        imageFileName = new StringBuilder().append(System.currentTimeMillis()).append(".png").toString();
        // Only a successful save records the new file name. A failed save leaves any earlier
        // selection, and its icons, as they were.
        if (ImageUtils.saveToInternalSorage(bmpImage, imageFileName, ".png")) {
            mImageFileName = imageFileName;
            // Switches the add icon to an edit icon and reveals the delete icon. onClick puts both
            // back when the image is removed.
            aciAddEditIssueImage.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteImage.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(bmpImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .listener(new RequestListener<Drawable>() {
                        // Both listener methods return false, so Glide still sets the loaded image
                        // or the error drawable on the view. The listener only closes the progress
                        // dialog.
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
                    .into(ivIssueImage);
        } else {
            // The save failed, so no Glide load will close the progress dialog; it is dismissed
            // here instead.
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        // The crop dialog closes whether or not the save worked, so the user returns to the
        // add-issue dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Decodes a captured photo from its file path at reduced cost. RGB_565 uses two bytes per
     * pixel, and inSampleSize 2 halves each side, so a 4000x3000 photo decodes as 2000x1500. The
     * bitmap is then rotated by its EXIF orientation, scaled to ConstantCodes.IMAGE_MAXIMUM_SIZE
     * when resize is true, and opened in the crop dialog.
     */
    private void calculateSize(BitmapFactory.Options options, String filePath, Matrix matrix, Cursor cursor,
                               boolean resize) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A failed decode returns null, and the flow then ends without a message.
        if (bitmap != null) {
            matrix.postRotate(ImageUtils.bitmapExifOrientation(filePath));
            // Creates an upright copy through the rotation matrix. Passing filter true smooths the
            // rotated pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (resize) {
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // Skipped once the fragment has no activity, because the crop dialog needs a live
            // window.
            if (getActivity() != null) {
                cropImage(bitmap);
            }
        }
    }

    /**
     * Full-screen crop dialog with free-form cropping and always-visible handles and guides. Each
     * tap on rotate turns the image 90 degrees, and upload passes the current crop to
     * saveCroppedImage.
     */
    private void cropImage(Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);

        CropImageView imgCrop = (CropImageView) dialog.findViewById(R.id.iv_crop);
        TextView tvUpload = (TextViewSFProRegular) dialog.findViewById(R.id.tv_upload);
        TextView tvRotate = (TextViewSFProRegular) dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = (TextViewSFProRegular) dialog.findViewById(R.id.tv_crop_image);

        imgCrop.setImageBitmap(bitmap);
        imgCrop.setCropMode(CropImageView.CropMode.FREE);
        imgCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        imgCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        imgCrop.setCropEnabled(true);

        // The lambda captures this dialog and crop view, so the save acts on exactly the dialog
        // that was tapped.
        tvUpload.setOnClickListener(v -> saveCroppedImage(imgCrop,dialog,v));

        tvRotate.setOnClickListener(v -> imgCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Yes handler of the whole-NCR confirmation: closes the dialog, then sends the delete.
     */
    private void onDeleteNCRConfirmed(Dialog dialog, View view) {
        if (dialog.isShowing()){
            dialog.dismiss();
        }
        networkCallDeleteNCR();
    }

    /**
     * Does nothing when the progress dialog does not exist yet or is already hidden, so every
     * callback can call it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds the screen views, creates the non-cancelable progress dialog and starts in the empty
     * state. It then loads the "ncrListItem" argument, if any, and lets setData switch to the list
     * and edit labels. setListeners depends on the views bound here.
     */
    private void findViews() {
        fabAdd = (FloatingActionButton) parentView.findViewById(R.id.fabAdd);
        llBottomBar = (LinearLayout) parentView.findViewById(R.id.ll_bottom_bar);
        rvIssue = (RecyclerView) parentView.findViewById(R.id.rvIssue);
        rlMain =  parentView.findViewById(R.id.rl_main);
        rlNoRecords =  parentView.findViewById(R.id.rl_no_records);
        tvDelete =  parentView.findViewById(R.id.tvSaveExit);
        tvSubmit =  parentView.findViewById(R.id.tvSubmit);
        tvNCRStatus =  parentView.findViewById(R.id.tvNCRStatus);

        // mApp must be set before any network call, because those calls use its Retrofit
        // interface.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        rvIssue.setLayoutManager(new LinearLayoutManager(context));
        rvIssue.setVisibility(View.GONE);
        rlNoRecords.setVisibility(View.VISIBLE);

        // Without arguments, ncrListItemDetail keeps its initial empty object. With arguments, it
        // becomes the stored "ncrListItem" value, and setData runs only when that value is
        // non-null.
        if (getArguments() != null) {
            ncrListItemDetail = (PojoNCRList.NCRDetail) getArguments().getSerializable("ncrListItem");
            if (ncrListItemDetail != null) {
                setData();
            }
        }

        // Run after rlMain is bound, because it sets that view's layout direction.
        setLTRLayout();

    }

    /**
     * Yes handler of the issue confirmation: closes the dialog, then sends the delete for the
     * captured position.
     */
    private void onDeleteNCRIssueConfirmed(Dialog dialog, int position, View view) {
        if (dialog.isShowing()){
            dialog.dismiss();
        }
        networkCallDeleteNCRIssue(position);
    }

    /**
     * Camera button of the chooser dialog. Permissions are checked before anything opens.
     */
    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    /**
     * Gallery button of the chooser dialog. Storage permission is checked before the picker opens.
     */
    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Reads back the photo the camera wrote to mFileUri. The media store row's DATA column gives
     * the file path, which calculateSize decodes. The resize flag is the negation of
     * ImageUtils.calculateFileSize for that path. A missing row or an empty path shows "unable to
     * choose image".
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();

        // With no stored URI nothing happens and no message is shown.
        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, filePathColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String imgFilePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                if (imgFilePath != null && imgFilePath.length() > 0) {
                    calculateSize(options, imgFilePath, matrix, cursor, !ImageUtils.calculateFileSize(imgFilePath));
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context,
                            3000);
                }
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context,
                        3000);
            }
            // The cursor is closed on every path where the query returned one, including the error
            // paths.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Picks which permission to request. Both camera and storage are requested when both are
     * missing; otherwise only the missing one is requested. The camera opens only when both are
     * granted. Requests are made only on API 23 and above, and each case uses its own request
     * code.
     */
    private void manipulateCameraClick() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (currentApiVersion >= Build.VERSION_CODES.M) {
                    requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (currentApiVersion >= Build.VERSION_CODES.M) {
                        requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
                    }
                } else {
                    openCamera();
                }
            }
        }
    }

    /**
     * Decodes the full-size picked image through the content resolver and opens the crop dialog.
     * Any decoding error is logged and shown as a snackbar rather than thrown.
     */
    private void manipulateGalleryImage(Uri filePath) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), filePath);
            cropImage(bitmap);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context,
                    3000);
        }
    }

    /**
     * The gallery needs only storage permission. Once it is granted, the picker opens directly.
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
     * Only closes the chooser. Any image already chosen for the issue stays.
     */
    private void onImageOptionCancelClick(View view) {
        if (dialogSelectImageFrom.isShowing()){
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Sends a new NCR as a multipart form. Company, user and project ids come from preferences
     * with "0" as the default. The header fields come from validate, and each issue becomes an
     * indexed description part and image part.
     */
    private void networkCallAddNCR() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody requestAddBy = RequestBody
                    .create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody requestUserId = RequestBody
                    .create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody requestProjectId = RequestBody
                    .create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody requestSource = RequestBody
                    .create(MultipartBody.FORM, sSourceName);
            RequestBody requestType = RequestBody
                    .create(MultipartBody.FORM, sTypeName);
            RequestBody requestAssignedTo = RequestBody
                    .create(MultipartBody.FORM, sAssignId);
            RequestBody requestSubcategory_id = RequestBody
                    .create(MultipartBody.FORM, sSubCategoryId);
            RequestBody requestCategory = RequestBody
                    .create(MultipartBody.FORM, sCategoryName);
            RequestBody requestLocation = RequestBody
                    .create(MultipartBody.FORM, sSelectedLocationId);
            RequestBody requestDate = RequestBody
                    .create(MultipartBody.FORM, sDate);
            LinkedHashMap<String, RequestBody> issueDetailsDescription = new LinkedHashMap<>();
            List<MultipartBody.Part> issueDetailsImage = new ArrayList<>();

            // Keys are numbered by the collection's size before each insert, so three issues get
            // ncrIssueDetails[0], [1] and [2]. An issue without an image still adds a null entry,
            // which keeps the image index in step with the description index.
            if (issueDetailsList != null && issueDetailsList.size() > 0) {
                for (int i = 0; i < issueDetailsList.size(); i++) {
                    RequestBody issueDescriptionReqBody = RequestBody.create(MediaType.parse("text/plain"),
                            issueDetailsList.get(i).getIssueDescription());
                    issueDetailsDescription.put("ncrIssueDetails[" + issueDetailsDescription.size() + "][description]", issueDescriptionReqBody);
                    // Issue images are kept only as file names. Each file is resolved under
                    // ConstantCodes.INTERNAL_FILE_PATH, where saveCroppedImage wrote it.
                    File sendImage = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetailsList.get(i).getImage());
                    issueDetailsImage.add(!TextUtils.isEmpty(issueDetailsList.get(i).getImage()) ?
                            MultipartBody.Part.createFormData("ncrIssueDetails[" + issueDetailsImage.size() + "][image]",
                                    issueDetailsList.get(i).getImage(), RequestBody.create(MediaType.parse("image/*"), sendImage)) : null);
                }
            }

            // The call runs asynchronously, and mCallbackAddNCR closes the progress dialog shown
            // above.
            mApp.getRetroFitInterface()
                    .addNCR(requestAddBy, requestUserId, requestProjectId, requestSource, requestType,
                            requestAssignedTo, requestSubcategory_id, requestCategory, requestDate,
                            requestLocation, issueDetailsDescription, issueDetailsImage)
                    .enqueue(mCallbackAddNCR);

        } else {
            // With no connection nothing is sent and the form stays as it is, so the user can
            // submit again.
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Deletes the whole NCR by its report id, with company and user ids from preferences.
     * mCallbackDeleteNCR handles the result; it is also rerun from onRetryClickListner.
     */
    private void networkCallDeleteNCR() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String requestCompanyId = PrefHelper.getString("company_id", "0");
            String requestUserId = PrefHelper.getString("user_id", "0");
            String requestNCRId = ncrListItemDetail.getReportId();

            mApp.getRetroFitInterface()
                    .deleteNCR(requestCompanyId, requestUserId, requestNCRId)
                    .enqueue(mCallbackDeleteNCR);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Gets the issue id from ncrListItemDetail.getIssueList() at the adapter position. The caller
     * only reaches here for an issue that has an id, checked in onRemoveIssueClickListner.
     */
    private void networkCallDeleteNCRIssue(int position) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String requestCompanyId = PrefHelper.getString("company_id", "0");
            String requestUserId = PrefHelper.getString("user_id", "0");
            String requestNCRId = ncrListItemDetail.getReportId();
            String requestIssueId = ncrListItemDetail.getIssueList().get(position).getIssueId();

            mApp.getRetroFitInterface()
                    .deleteNCRIssue(requestCompanyId, requestUserId, requestNCRId, requestIssueId)
                    .enqueue(mCallbackDeleteNCRIssue);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends an edited NCR. It carries the same header fields as the add call plus the report id.
     * Saved issues, which have an issue id, are sent apart from newly added ones.
     */
    private void networkCallUpdateNCR() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody requestAddBy = RequestBody
                    .create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody requestUserId = RequestBody
                    .create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody requestProjectId = RequestBody
                    .create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody requestSource = RequestBody
                    .create(MultipartBody.FORM, sSourceName);
            RequestBody requestType = RequestBody
                    .create(MultipartBody.FORM, sTypeName);
            RequestBody requestAssignedTo = RequestBody
                    .create(MultipartBody.FORM, sAssignId);
            RequestBody requestSubcategory_id = RequestBody
                    .create(MultipartBody.FORM, sSubCategoryId);
            RequestBody requestCategory = RequestBody
                    .create(MultipartBody.FORM, sCategoryName);
            RequestBody requestLocation = RequestBody
                    .create(MultipartBody.FORM, sSelectedLocationId);
            RequestBody requestDate = RequestBody
                    .create(MultipartBody.FORM, sDate);
            RequestBody requestNCRID = RequestBody
                    .create(MultipartBody.FORM, ncrListItemDetail.getReportId());

            LinkedHashMap<String, RequestBody> issueDetailsId = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> issueDetailsDescription = new LinkedHashMap<>();
            List<MultipartBody.Part> issueDetailsImage = new ArrayList<>();

            LinkedHashMap<String, RequestBody> issueDetailsDescriptionNew = new LinkedHashMap<>();
            List<MultipartBody.Part> issueDetailsImageNew = new ArrayList<>();

            // For issues [saved A, new B, saved C]: A becomes ncrIssueDetails[0][issueId] and
            // [0][description]. B becomes ncrIssueDetailsNew[0][description] and [0][image]. C
            // becomes ncrIssueDetails[1][issueId] and [1][description]. Each group is numbered on
            // its own.
            if (issueDetailsList != null && issueDetailsList.size() > 0){
                for (int i = 0; i < issueDetailsList.size(); i++) {
                    // An issue with a null or empty id has never been saved, so it goes out in the
                    // "New" group with its image.
                    if (issueDetailsList.get(i).getIssueId() == null || issueDetailsList.get(i).getIssueId().isEmpty()){
                        RequestBody issueDescriptionReqBodyNew = RequestBody.create(MediaType.parse("text/plain"),
                                issueDetailsList.get(i).getIssueDescription());
                        issueDetailsDescriptionNew.put("ncrIssueDetailsNew[" + issueDetailsDescriptionNew.size() + "][description]", issueDescriptionReqBodyNew);
                        File sendImageNew = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetailsList.get(i).getImage());
                        issueDetailsImageNew.add(!TextUtils.isEmpty(issueDetailsList.get(i).getImage()) ?
                                MultipartBody.Part.createFormData("ncrIssueDetailsNew[" + issueDetailsImageNew.size() + "][image]",
                                        issueDetailsList.get(i).getImage(), RequestBody.create(MediaType.parse("image/*"), sendImageNew)) : null);
                    }else {

                        RequestBody issueIdReqBody = RequestBody.create(MediaType.parse("text/plain"),
                                issueDetailsList.get(i).getIssueId());
                        // The id key reads the description map's size before the description is
                        // put. That gives the id and the description of one issue the same index.
                        issueDetailsId.put("ncrIssueDetails[" + issueDetailsDescription.size() + "][issueId]", issueIdReqBody);
                        RequestBody issueDescriptionReqBody = RequestBody.create(MediaType.parse("text/plain"),
                                issueDetailsList.get(i).getIssueDescription());
                        issueDetailsDescription.put("ncrIssueDetails[" + issueDetailsDescription.size() + "][description]", issueDescriptionReqBody);
                    }

                }
            }

            // Reuses the add callback, so success also refreshes the list and leaves the screen.
            mApp.getRetroFitInterface()
                    .updateNCR(requestAddBy, requestUserId, requestProjectId, requestNCRID, requestSource, requestType,
                            requestAssignedTo, requestSubcategory_id, requestCategory, requestDate,
                            requestLocation, issueDetailsId, issueDetailsDescription, issueDetailsImage
                    , issueDetailsDescriptionNew, issueDetailsImageNew)
                    .enqueue(mCallbackAddNCR);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds the camera/gallery chooser on each call. It is kept in dialogSelectImageFrom so
     * saveCroppedImage and the cancel button can close it.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        TextView tvCancel = (TextViewSFProRegular) dialogSelectImageFrom.findViewById(R.id.tv_close);
        AppCompatImageView ivClick = (AppCompatImageView) dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView ivGallery = (AppCompatImageView) dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        ivClick.setOnClickListener(v -> onCameraOptionClick(v));

        ivGallery.setOnClickListener(v -> onGalleryOptionClick(v));
        tvCancel.setOnClickListener(v -> onImageOptionCancelClick(v));
        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /**
     * Builds a fresh add-issue dialog for each tap on the add button. mImageFileName is reset to
     * null so an image picked for an earlier issue is not reused. The image views are rebound to
     * this dialog for onClick to compare against.
     */
    private void openAddNCRIssueDialog(){

            dialogAddIssueDialog = new Dialog(context, R.style.DialogTheme);
            dialogAddIssueDialog.setContentView(R.layout.dialog_add_ncr_issue);
            dialogAddIssueDialog.setCanceledOnTouchOutside(true);

            EditTextSFProRegular edtPersonName = (EditTextSFProRegular) dialogAddIssueDialog.findViewById(R.id.edtIssueDescription);
            RecyclerView rvIssueImage = (RecyclerView) dialogAddIssueDialog.findViewById(R.id.rvIssueImage);
            TextViewSFProRegular tvAddIssue = (TextViewSFProRegular) dialogAddIssueDialog.findViewById(R.id.tvAddIssue);
            TextViewSFProRegular tvCancel  = (TextViewSFProRegular) dialogAddIssueDialog.findViewById(R.id.tvCancel);
            ivIssueImage  =  dialogAddIssueDialog.findViewById(R.id.ivIssueImage);

            aciAddEditIssueImage = (AppCompatImageView) dialogAddIssueDialog.findViewById(R.id.aciAddEditIssueImage);
            aciDeleteImage = (AppCompatImageView) dialogAddIssueDialog.findViewById(R.id.aciDeleteImage);
            mImageFileName = null;
            rvIssueImage.setLayoutManager(new LinearLayoutManager(context));

            tvAddIssue.setOnClickListener(v -> addIssueFromDialog(tvAddIssue,edtPersonName,v));
            tvCancel.setOnClickListener(v -> onAddIssueCancelClick(v));

            aciDeleteImage.setVisibility(View.GONE);
            // These three views go through this fragment's onClick, while the add and cancel
            // buttons use lambdas.
            aciAddEditIssueImage.setOnClickListener(this);
            aciDeleteImage.setOnClickListener(this);
            ivIssueImage.setOnClickListener(this);

            // Back or an outside tap also runs the dismiss path; the list is left unchanged.
            dialogAddIssueDialog.setOnCancelListener(dialog -> onAddIssueDialogCancel(dialog));
            dialogAddIssueDialog.show();

    }

    /**
     * Creates an empty media store entry so the camera has a URI to write the full-size photo to.
     * The URI is kept in mFileUri and read back by manipulateCameraCapture after
     * REQUEST_CAMERA_RESULT.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(intentCamera, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here, and it is just logged.
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * The result arrives in onActivityResult under REQUEST_PHOTOGALLERY_RESULT, with the picked
     * image's URI in data.
     */
    private void openGallery() {
        Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentGallery, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Adds an issue only when both an image and a description exist, checking the image first.
     * Emptiness is tested on the untrimmed text, and only the stored value is trimmed. The dialog
     * then closes, and the list is rebuilt in edit mode when ncrListItemDetail is non-null.
     */
    private void addIssueFromDialog(TextViewSFProRegular tvAddIssue, EditTextSFProRegular edtIssueDescription,View view) {

        PojoNCRList.IssueDetails mIssueDetails = new PojoNCRList.IssueDetails();
        if (mImageFileName != null && !mImageFileName.isEmpty()){
            mIssueDetails.setImage(mImageFileName);
            if (edtIssueDescription.getText() != null && !edtIssueDescription.getText().toString().isEmpty()) {
                mIssueDetails.setIssueDescription(edtIssueDescription.getText().toString().trim());
                if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing()){
                    dialogAddIssueDialog.dismiss();
                }
                issueDetailsList.add(mIssueDetails);
                showRecyclerView(ncrListItemDetail != null);
            }else {
                // The snackbar is anchored on a view inside the dialog, not on the screen behind
                // it.
                Util.showSnackBar(tvAddIssue, context.getResources().getString(R.string.please_enter_issue_description), "error", context, 3000);
            }
        }else {
            Util.showSnackBar(tvAddIssue, context.getResources().getString(R.string.please_select_image), "error", context, 3000);
        }
    }

    /**
     * Dismisses without adding, so a saved image file is left unused.
     */
    private void onAddIssueCancelClick(View v) {
        if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing()){
            dialogAddIssueDialog.dismiss();
        }
    }

    /**
     * Hands the failed call's name to MyApplication and registers this fragment as the listener. A
     * retry chosen there comes back to onRetryClickListner with the same name.
     */
    private void retryNetworkCall(final String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Registers two receivers on the app's local broadcast manager, for "reArrangeNCRIssueData"
     * and "tabChange". onDestroy unregisters them.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter IntentFilter = new IntentFilter("reArrangeNCRIssueData");
        mBroadcastManager.registerReceiver(mReceiverSetData, IntentFilter);
        IntentFilter IntentFilter2 = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, IntentFilter2);
    }

    private BroadcastReceiver mReceiverSetData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Fills the screen from an existing NCR. isEdit switches the submit label to the update text.
     * When the NCR has issues, the list shows them, and the delete button appears in red only when
     * isDelete is set.
     */
    private void setData() {
        if (ncrListItemDetail != null) {
            if (ncrListItemDetail.isEdit()) {//if edit is true then set update ncr
                tvSubmit.setText(context.getResources().getString(R.string.text_update_ncr));
            }
            if (ncrListItemDetail.getIssueList() != null && ncrListItemDetail.getIssueList().size() > 0) {
                issueDetailsList = ncrListItemDetail.getIssueList();
                showRecyclerView(true);
                if (ncrListItemDetail.isDelete()) {
                    tvDelete.setVisibility(View.VISIBLE);
                    tvDelete.setText(context.getResources().getString(R.string.text_delete_ncr));
                    tvDelete.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    tvDelete.setVisibility(View.GONE);
                }

            } else {
                // An NCR without issues keeps the empty state, and the delete button keeps its
                // layout visibility.
                rlNoRecords.setVisibility(View.VISIBLE);
                rvIssue.setVisibility(View.GONE);
            }
        }
    }

    private BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Lays the main view out right-to-left when the language preference is "ar" in any case,
     * otherwise left-to-right; the default is "en". This runs only on API 17 and above, where
     * layout direction exists.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean isArabic = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar");
            rlMain.setLayoutDirection(isArabic ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * The screen's three buttons all route to onClick. They are bound by findViews, which must run
     * first.
     */
    private void setListeners() {
        fabAdd.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Skips show when the dialog is already visible, so repeated calls do not stack.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Creates a new adapter over issueDetailsList on every call and passes isEditNCR to it. The
     * add button is hidden when there are exactly five issues, so adding a fifth hides it; the
     * removal paths show it again.
     */
    private void showRecyclerView(boolean isEditNCR) {
        if (issueDetailsList != null && issueDetailsList.size() > 0) {
            rvIssue.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
            adapterCreateEditNCRIssues = new AdapterCreateEditNCRIssuesNew(context, issueDetailsList, isEditNCR);
            adapterCreateEditNCRIssues.onItemClickListner(this);
            rvIssue.setAdapter(adapterCreateEditNCRIssues);
            if (issueDetailsList.size() == 5){
                fabAdd.hide();
            }else {
                fabAdd.show();
            }
        } else {
            // An empty or null list shows the no-records view. The add button keeps its current
            // state.
            rvIssue.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancel listener of the add-issue dialog. It only makes sure the dialog is closed.
     */
    private void onAddIssueDialogCancel(DialogInterface dialog) {
        if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing()) {
            dialogAddIssueDialog.dismiss();
        }
    }


    /**
     * Copies the header values from the parent FragmentNCRDetails, then checks them in a fixed
     * order: source, type, assignee, category (needed only when the sub category id is "Other"),
     * date, location, and at least one issue. The first missing one is shown and false is
     * returned. Without a parent fragment, the values from an earlier call are checked.
     */
    private boolean validate() {
        if (getParentFragment() != null){
            parentFragment = (FragmentNCRDetails) getParentFragment();
            if (parentFragment instanceof FragmentNCRDetails){
                sSourceName = parentFragment.sSourceName;
                sTypeName = parentFragment.sTypeName;
                sAssignId = parentFragment.sAssignId;
                sSubCategoryId = parentFragment.sSubTypeId;
                sCategoryName = parentFragment.sCategoryName;
                sDate = parentFragment.sDate;
                sSelectedLocationId = parentFragment.sSelectedLocationId;
            }
        }
        if (sSourceName == null || sSourceName.isEmpty()){
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_source), "error", context, 3000);
            return false;
        }else if (sTypeName == null || sTypeName.isEmpty()){
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_type), "error", context, 3000);
            return false;
        }else if (sAssignId == null || sAssignId.isEmpty()){
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_assign_user), "error", context, 3000);
            return false;
        }else if (sSubCategoryId.equals("Other")&&(sCategoryName == null || sCategoryName.isEmpty())){
            Util.showSnackBar(rlMain,  "Please Enter" + context.getResources().getString(R.string.text_subcategory), "error", context, 3000);
            return false;
        }else if (sDate == null || sDate.isEmpty()){
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_date), "error", context, 3000);
            return false;
        }else if (sSelectedLocationId == null || sSelectedLocationId.isEmpty()){
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_location), "error", context, 3000);
            return false;
        }else if (issueDetailsList == null || issueDetailsList.isEmpty()){
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_add_issue), "error", context, 3000);
            return false;
        }
        return  true;
    }

    /**
     * Confirmation for deleting the whole NCR. It reuses the retry dialog layout with the hint
     * hidden and yes/no labels, and yes leads to networkCallDeleteNCR.
     */
    public void dialogDeleteConfirmation() {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvOkRetry = (TextViewSFProRegular) view.findViewById(R.id.tv_yes);
        TextView tvCancel = (TextViewSFProRegular) view.findViewById(R.id.tv_no);
        TextView tvContent = (TextViewSFProRegular) view.findViewById(R.id.tv_alert);
        TextView tvHint = (TextViewSFProRegular) view.findViewById(R.id.tv_desc);

        tvContent.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvHint.setVisibility(View.GONE);
        tvOkRetry.setText(context.getResources().getString(R.string.text_yes));
        tvCancel.setText(context.getResources().getString(R.string.text_no));

        tvOkRetry.setOnClickListener(v -> onDeleteNCRConfirmed(dialog,v));

        tvCancel.setOnClickListener(v -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The same dialog for one saved issue. The yes handler captures the position and passes it on
     * to the issue delete.
     */
    public void dialogDeleteConfirmation(int position) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvOkRetry = (TextViewSFProRegular) view.findViewById(R.id.tv_yes);
        TextView tvCancel = (TextViewSFProRegular) view.findViewById(R.id.tv_no);
        TextView tvContent = (TextViewSFProRegular) view.findViewById(R.id.tv_alert);
        TextView tvHint = (TextViewSFProRegular) view.findViewById(R.id.tv_desc);

        tvContent.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvHint.setVisibility(View.GONE);
        tvOkRetry.setText(context.getResources().getString(R.string.text_yes));
        tvCancel.setText(context.getResources().getString(R.string.text_no));

        tvOkRetry.setOnClickListener(v -> onDeleteNCRIssueConfirmed(dialog, position,v));

        tvCancel.setOnClickListener(v -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Camera results carry no data to read, because the photo went to mFileUri. Gallery results
     * need data for the image URI. A cancelled camera shows nothing, while a cancelled or empty
     * gallery pick shows an error.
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
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context,
                            3000);
                }
                break;
        }
    }

    /**
     * Dispatches by view identity across the screen buttons and the current add-issue dialog's
     * image views.
     */
    @Override
    public void onClick(View v) {
        if (v == fabAdd){
            openAddNCRIssueDialog();
        }else  if (v == aciAddEditIssueImage) {
            newImageOption();
        }else if (v == aciDeleteImage){
            // Clearing the name makes addIssueFromDialog refuse until a new image is chosen. The
            // icons go back to the add state, and loading an empty model leaves the preview on the
            // error placeholder.
            mImageFileName = "";
            aciDeleteImage.setVisibility(View.GONE);
            aciAddEditIssueImage.setImageResource(R.drawable.ic_svg_white_add);
            Glide.with(context)
                    .load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivIssueImage);
        }else if (v == ivIssueImage){
            // The preview opens only when an image has been saved for this issue.
            if (!TextUtils.isEmpty(mImageFileName)) {
                openImageDialog(mImageFileName, null);
            }
        }
        else if (v == tvDelete){
                dialogDeleteConfirmation();
        }
        else if (v == tvSubmit){
            // Submit sends only after validate passes. A null ncrListItemDetail leads to the add
            // call; any other value leads to the update call.
            if (validate()){
                if (ncrListItemDetail == null) {
                    networkCallAddNCR();
                }else {
                    networkCallUpdateNCR();
                }
            }

        }
    }

    /**
     * Inflates the layout and stores the host activity as context. When the "plugin_ids"
     * preference is non-empty, its JSON is parsed with Gson into pluginIds. The views are bound
     * later, in onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_create_ncr_issues, container, false);
        if (getActivity() != null){
            context = getActivity();
        }

        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String pluginIdList = PrefHelper.getString("plugin_ids", "");
            Gson gson = new Gson();
            PojoPluginIds response = gson.fromJson(pluginIdList, PojoPluginIds.class);
            if (response != null) {
                pluginIds = response.getPluginIds();
            }
        }
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs only if setBroadcast ran and set the manager. Each receiver registered there is
        // unregistered.
        if (mBroadcastManager != null) {
            if (mReceiverSetData != null) {
                mBroadcastManager.unregisterReceiver(mReceiverSetData);
            }
            if (mReceiverTabChange != null) {
                mBroadcastManager.unregisterReceiver(mReceiverTabChange);
            }
        }
    }

    /**
     * Handles a remove tap from the adapter. For an existing NCR, an issue with an id is already
     * saved on the server, so it needs confirmation and is refused when it is the only issue left.
     * An issue without an id, or any issue of a new NCR, is removed from the list at once.
     */
    @Override
    public void onRemoveIssueClickListner(int postion) {
        if (ncrListItemDetail != null){
            // Stored before the dialog opens, so the delete callback and any retry use this same
            // position.
            deletedIssuePosition = postion;

            if (issueDetailsList.get(postion).getIssueId() != null
                    && !issueDetailsList.get(postion).getIssueId().isEmpty()){
                // A saved NCR must keep at least one issue. With one issue left, a warning
                // replaces the confirmation.
                if (issueDetailsList.size() > 1){
                    dialogDeleteConfirmation(postion);
                }else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_delete_ncr_issue_warning), "error", context, 3000);
                }
            }else {
                issueDetailsList.remove(postion);
                adapterCreateEditNCRIssues.notifyDataSetChanged();
                if (issueDetailsList == null || issueDetailsList.isEmpty()) {
                    fabAdd.show();
                    rvIssue.setVisibility(View.GONE);
                    rlNoRecords.setVisibility(View.VISIBLE);
                } else {
                    fabAdd.show();
                    rvIssue.setVisibility(View.VISIBLE);
                    rlNoRecords.setVisibility(View.GONE);
                }
            }
        }else {
            issueDetailsList.remove(postion);
            adapterCreateEditNCRIssues.notifyDataSetChanged();
            if (issueDetailsList == null || issueDetailsList.isEmpty()) {
                fabAdd.show();
                rvIssue.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            } else {
                fabAdd.show();
                rvIssue.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI, so a capture started before recreation can still be read
        // in onActivityResult.
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output URI across recreation; onCreate reads it back.
        outState.putParcelable("mFileUri", mFileUri);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called by MyApplication after retryNetworkCall, and reruns the named delete. The issue
     * delete reuses the position in deletedIssuePosition, and other names are ignored.
     */
    @Override
    public void onRetryClickListner(String callName) {
        switch (callName) {
            case "DeleteNCRIssue":
                networkCallDeleteNCRIssue(deletedIssuePosition);
                break;
            case "DeleteNCR":
                networkCallDeleteNCR();
                break;

        }
    }

    /**
     * Order matters: findViews binds the views and mApp before setBroadcast and setListeners use
     * them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setBroadcast();
        setListeners();

    }

    /**
     * Full-screen image preview. A given bitmap is shown first. A name containing "http" is then
     * loaded as a remote URL, and any other non-empty name as a file under INTERNAL_FILE_PATH. The
     * preview closes on the close icon, back, or an outside tap.
     */
    public void openImageDialog(String image, Bitmap bitmap) {
        final Dialog dialogZoomableImage = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);

        AppCompatImageView ivClose = (AppCompatImageView) view.findViewById(R.id.aci_close);
        ImageView ivPreview = (ImageView) view.findViewById(R.id.iv_preview_image);

        ivClose.setOnClickListener(v -> {
                if (dialogZoomableImage != null && dialogZoomableImage.isShowing()) {
                    dialogZoomableImage.dismiss();
                }
        });

        if (bitmap != null) {
            ivPreview.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(image)) {
            // Any name containing "http" is treated as a server image. Local names are bare file
            // names written by saveCroppedImage.
            if (image.contains("http")){
                Glide.with(context)
                        .load(image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context)
                                .load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreview);
            }else {
                File sendImage = new File(ConstantCodes.INTERNAL_FILE_PATH, image);
                Glide.with(context)
                        .load(Uri.fromFile(sendImage))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreview);
            }
        }

        dialogZoomableImage.setCanceledOnTouchOutside(true);
        dialogZoomableImage.setCancelable(true);
        dialogZoomableImage.setContentView(view);
        if (!dialogZoomableImage.isShowing()) {
            dialogZoomableImage.show();
        }
    }

}
