/*
 * Shows a company profile form with the company name prefilled from preferences, plus project
 * name, GST and PAN fields, and a profile image. Submitting requires the company and project
 * names, stores the company name in preferences, sends a local broadcast and navigates back after
 * a short delay. The image comes from the camera or the gallery after runtime permission checks;
 * onActivityResult decodes it and opens a crop dialog. Uploading the crop shows it as a circle
 * through Glide, writes it as a PNG file and keeps that file name so tapping the image opens a
 * full-screen preview. When the view is created, the app's scanner is released and set up again
 * five seconds later.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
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
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.lannolio.hajiriapplication.Pojo.PojoCompanyDetailsLogin;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * onClick serves all four views registered in setListners and tells them apart by comparing the
 * clicked view with the stored field references.
 */
public class FragmentUserCompanyProfile extends Fragment implements View.OnClickListener {

    /**
     * The root inflated in onCreateView; findViews looks up every widget from it, so it must be
     * set before onViewCreated runs.
     */
    private View parentView;
    /**
     * The host Activity captured in onCreateView; dialogs, resources, snackbars and the content
     * resolver all go through it.
     */
    private Activity context;
    private MyApplication mApp;

    private RelativeLayout rlMain;
    private TextViewSFProRegular tvTitle;
    private ImageView ivUserImage;
    private EditTextSFProRegular edtCompanyName;
    private EditTextSFProRegular edtProjectName;
    private EditTextSFProRegular edtGst;
    private EditTextSFProRegular edtPan;
    private FontIconTextViewFA ivChooseImage;
    private TextViewSFProRegular tvSubmit;
    private TextViewSFProRegular tvChangePassword;

    /**
     * storagePermission and galleryPermission hold the same single permission but are sent with
     * different request codes, so onRequestPermissionsResult knows whether the camera or the
     * gallery should open after a grant.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * A new dialog replaces this reference on every tap of ivChooseImage; the close handler reads
     * it, and it can only be clicked while the dialog exists.
     */
    private Dialog dialogSelectImageFrom;
    /**
     * These four values are filled by validate from the trimmed inputs and read by onClick to
     * build the submitted object.
     */
    private String companyName = "";
    private String projectName = "";
    private String gst = "";
    private String pan = "";
    /**
     * The MediaStore row created in openCamera; the camera writes the photo there, and
     * manipulateCameraCapture reads it back after the result arrives.
     */
    private Uri mFileUri;
    private ProgressDialog progressDialog;
    /**
     * Empty until a crop has been written to a file; while it is empty, tapping the image opens no
     * preview.
     */
    private String mImageFileName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture Uri if the fragment was recreated while the camera was in front;
        // without it, manipulateCameraCapture would see null and do nothing.
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUri", mFileUri);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.layout_user_company_profile, container, false);
        context = getActivity();

        if (getActivity() != null) {
            // Release the scanner now and initialise it again after a delay
            final MyApplication mApp = (MyApplication) context.getApplicationContext();
            mApp.UnInitScanner();
            // A Handler created without a Looper uses the current thread's Looper, so the re-init
            // runs on the main thread, and it uses whatever getActivity() returns at that moment.
            new Handler().postDelayed(() -> initScannerAfterDelay(mApp),
                    5000);

        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Widgets must be looked up before listeners can be attached to them.
        findViews();
        setListners();
    }

    /**
     * Has the View.OnClickListener signature so newImageOption can pass it as a method reference;
     * onGalleryOptionClick works the same way.
     */
    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    private void findViews() {
        mApp = (MyApplication) context.getApplicationContext();
        rlMain = parentView.findViewById(R.id.rl_main);
        tvTitle = parentView.findViewById(R.id.tv_title);
        ivUserImage = parentView.findViewById(R.id.iv_user_image);
        ivChooseImage = parentView.findViewById(R.id.iv_choose_image);
        edtCompanyName = parentView.findViewById(R.id.edt_company_name);
        edtProjectName = parentView.findViewById(R.id.edt_project_name);
        edtGst = parentView.findViewById(R.id.edt_gst);
        edtPan = parentView.findViewById(R.id.edt_pan);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        tvChangePassword = parentView.findViewById(R.id.tv_change_password);
        // The progress dialog cannot be cancelled, so it stays up until one of the Glide callbacks
        // in setUserImageFromBitmap dismisses it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        setDataFromPref();
        setLTRLayout();
    }

    private void setDataFromPref() {
        // Only the company name is prefilled, from the same "organization_name" key that a
        // successful submit writes.
        edtCompanyName.setText(PrefHelper.getString("organization_name", ""));
    }

    private void setListners() {
        ivChooseImage.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);
        ivUserImage.setOnClickListener(this);
    }

    private void onCloseImageOptionClick(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    private void navigateBack() {
        // Pops this fragment from the manager's back stack and then lets ActivityDashboard update
        // its own stack state; it runs 1500 ms after a successful submit.
        getActivity().getSupportFragmentManager().popBackStack();
        ((ActivityDashboard) getActivity()).popBackStack(false);
    }

    private void initScannerAfterDelay(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    /**
     * Looks up the file path (the DATA column) of the row at mFileUri and decodes it through
     * calculateSize; if the row is missing or has no path, an error snackbar is shown, and if
     * mFileUri is null nothing happens.
     */
    private void manipulateCameraCapture() {
        Cursor cursor = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Matrix matrix = new Matrix();
        String[] sourceColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, BaseColumns._ID};

        if (mFileUri != null) {
            cursor = context.getContentResolver().query(mFileUri, sourceColumns, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                final String internalFilePath = cursor.getString(cursor.getColumnIndex(sourceColumns[0]));
                // The cursor is closed as soon as the path has been read, before the slower decode
                // starts.
                cursor.close();
                if (internalFilePath != null && internalFilePath.length() > 0) {
                    // The compress flag is the inverse of ImageUtils.calculateFileSize, so the
                    // bitmap is scaled down only when that check returns false.
                    calculateSize(options, internalFilePath, matrix, cursor, !ImageUtils.calculateFileSize(internalFilePath));
                    return;
                }
            }
            // Reached when the query returned no rows or an empty path; this closes the cursor on
            // those paths.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error",
                    context, 3000);
        }
    }

    /**
     * Opens a full-screen crop dialog over the decoded bitmap; each tap on rotate turns it 90
     * degrees, so four taps bring it back to the start, and upload hands the current crop to
     * saveCroppedImage.
     */
    private void cropImage(Bitmap mImageBitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);

        CropImageView mImageCrop = dialog.findViewById(R.id.iv_crop);
        TextViewSFProRegular aTextViewUpload = dialog.findViewById(R.id.tv_upload);
        TextViewSFProRegular aTextViewRotate = dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular aTextViewCrop = dialog.findViewById(R.id.tv_crop_image);

        mImageCrop.setImageBitmap(mImageBitmap);

        // FREE mode allows a crop of any aspect ratio, and the handles and guides stay visible at
        // all times.
        mImageCrop.setCropMode(CropImageView.CropMode.FREE);
        mImageCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        mImageCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        mImageCrop.setCropEnabled(true);

        aTextViewUpload.setOnClickListener(v -> saveCroppedImage(mImageCrop, dialog, v));

        aTextViewRotate.setOnClickListener(v -> {
            mImageCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Asks for both permissions only when both are missing, for the camera alone when only it is
     * missing, and for storage under a camera-specific code when only storage is missing; when
     * both are granted the camera opens at once. Requests are made only on API 23 and up, where
     * runtime requests exist.
     */
    private void manipulateCameraClick() {
        final int currentapiversion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiversion >= Build.VERSION_CODES.M) {
                FragmentUserCompanyProfile.this.requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiversion >= Build.VERSION_CODES.M) {
                FragmentUserCompanyProfile.this.requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiversion >= Build.VERSION_CODES.M) {
                FragmentUserCompanyProfile.this.requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Any exception thrown while decoding is logged and reported with the same snackbar as a null
     * bitmap, so the user sees a single error message in both cases.
     */
    private void manipulateGalleryImage(Uri imageUri) {
        try {
            // Decoded at half size like the camera path, without its EXIF rotation or scaling.
            Bitmap bitmap = ImageUtils.decodeHalfSize(context, imageUri);
            if (bitmap != null) {
                cropImage(bitmap);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error",
                    context, 3000);
        }
    }

    /**
     * The gallery path needs only storage access; once it is granted, onRequestPermissionsResult
     * opens the gallery through the REQUEST_STORAGE_PERMISSIONS branch.
     */
    private void manipulatePhotoGalleryClick() {
        final int currentapiversion = android.os.Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiversion >= Build.VERSION_CODES.M) {
                FragmentUserCompanyProfile.this.requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * Builds the camera/gallery chooser; it stays open while the user picks, and
     * setUserImageFromBitmap dismisses it once a crop has been uploaded.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextViewSFProRegular tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        AppCompatImageView iv_camera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView iv_gallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        iv_camera.setOnClickListener(this::onCameraOptionClick);

        iv_gallery.setOnClickListener(this::onGalleryOptionClick);

        tvClose.setOnClickListener(this::onCloseImageOptionClick);

        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    /**
     * Inserts an empty MediaStore row titled with the current time, for example
     * "picture_12345.png", and passes its Uri as EXTRA_OUTPUT so the camera stores the full image
     * there; this is why the camera result ignores the returned intent. Only
     * Resources.NotFoundException is caught here.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {

                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(cameraIntent, ConstantCodes.REQUEST_CAMERA_RESULT);

            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    private void openGallery() {
        // ACTION_PICK on the external images collection returns the chosen image's Uri in the
        // result intent's data.
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Decodes at inSampleSize 2 in RGB_565, so a 4000x3000 photo becomes 2000x1500 at 2 bytes per
     * pixel, about 6,000,000 bytes instead of 24,000,000 for full size at ARGB_8888. It then
     * rotates by the EXIF angle, optionally scales to IMAGE_MAXIMUM_SIZE and opens the crop
     * dialog. A null decode ends silently.
     */
    private void calculateSize(BitmapFactory.Options options, String internalFilePath, Matrix matrix,
                               Cursor cursor, boolean compress) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap preBitmap = BitmapFactory.decodeFile(internalFilePath, options);
        if (preBitmap != null) {
            final int degree = ImageUtils.bitmapExifOrientation(internalFilePath);
            // The caller supplies a fresh Matrix, so this rotation is the only transform applied,
            // and filtering is turned on to smooth the rotated pixels.
            matrix.postRotate(degree);
            Bitmap bitmap = Bitmap.createBitmap(preBitmap,
                    0, 0, preBitmap.getWidth(), preBitmap.getHeight(), matrix, true);
            if (compress) {
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }

            cropImage(bitmap);
        }
    }

    /**
     * Shows a full-screen preview. A given bitmap is set first; a non-empty string then loads over
     * it, as a URL when it contains "http" and otherwise as a file name inside
     * ConstantCodes.INTERNAL_FILE_PATH. onClick passes the saved crop's file name with a null
     * bitmap.
     */
    public void openImageDialog(String internalFilePathOrUrl, Bitmap bitmap) {

        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater2 = LayoutInflater.from(context);
        View view = inflater2.inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView acivClose = view.findViewById(R.id.aci_close);
        final ImageView ivPreview = view.findViewById(R.id.iv_preview_image);

        acivClose.setOnClickListener(v -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });

        if (bitmap != null)
            ivPreview.setImageBitmap(bitmap);

        if (!TextUtils.isEmpty(internalFilePathOrUrl)) {
            // Any value that contains "http" goes down the network branch, including one using the
            // https scheme; a plain name such as "12345.png" is treated as a local file.
            if (internalFilePathOrUrl.contains("http")) {
                Glide.with(context).load(internalFilePathOrUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context)
                                .load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreview);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, internalFilePathOrUrl);
                Glide.with(context).load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreview);
            }
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The content view is set only after the close listener and the image load are in place,
        // and the dialog is then shown.
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17. The layout becomes RTL only when the stored
        // language is "ar", in any case; the "en" default gives LTR.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String language = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (language.equalsIgnoreCase("ar"))
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Stores the trimmed inputs in the fields even when validation fails. Only the company and
     * project names are required, so GST and PAN may be empty, and text made only of spaces counts
     * as empty. The company name is checked first, so if both are empty only its message shows and
     * it gets the focus.
     */
    private boolean validate() {
        companyName = edtCompanyName.getText().toString().trim();
        projectName = edtProjectName.getText().toString().trim();
        gst = edtGst.getText().toString().trim();
        pan = edtPan.getText().toString().trim();

        if (TextUtils.isEmpty(companyName)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_company_name), "error", context, 3000);
            edtCompanyName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(projectName)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_project_name), "error", context, 3000);
            edtProjectName.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The camera result ignores data because the image is already at mFileUri; a cancelled
            // capture shows nothing.
            case ConstantCodes.REQUEST_CAMERA_RESULT: {
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
            }
            break;

            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        final Uri selectedPhoto = data.getData();
                        // The picked Uri is passed on as is; manipulateGalleryImage reports any
                        // decode failure.
                        manipulateGalleryImage(selectedPhoto);
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error",
                                context, 3000);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String message;
        // Each branch returns right after opening the camera or gallery when access is granted; a
        // failure falls through to one snackbar with the message chosen by that branch, and
        // unknown codes return silently.
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS:
                // Both camera and storage must be granted
                if (grantResults.length > 0 && grantResults[0] + grantResults[1] == 0) {
                    openCamera();
                    return;
                }
                message = context.getResources().getString(R.string.text_camera_permission);
                break;

            case ConstantCodes.REQUEST_CAMERA_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    return;
                }
                message = context.getResources().getString(R.string.text_camera_permission);
                break;

            case ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    return;
                }
                message = context.getResources().getString(R.string.text_camera_permission);
                break;

            case ConstantCodes.REQUEST_STORAGE_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                    return;
                }
                message = context.getResources().getString(R.string.text_gallery_permission);
                break;

            default:
                return;
        }
        Util.showSnackBar(rlMain, message, "error", context, 3000);
    }

    private void setUserImageFromBitmap(Bitmap cropBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 for this format.
        cropBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream); // Glide loads the image from these bytes
        // Center crop and then circle crop give a round avatar. Both listener callbacks close the
        // progress dialog opened in saveCroppedImage and return false, so Glide still sets the
        // loaded or error drawable.
        Glide.with(context).load(stream.toByteArray()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_user_profile)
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
                .error(R.drawable.ic_placeholder_user_profile)
                .centerCrop()
                .circleCrop()
                .into(ivUserImage);

        // Uploading a crop also closes the image source chooser if it is still open.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivChooseImage) {
            newImageOption();
        } else if (v == ivUserImage) {
            // The preview opens only after at least one crop has been saved to a file.
            if (!TextUtils.isEmpty(mImageFileName))
                openImageDialog(mImageFileName, null);
        } else if (v == tvSubmit) {
            if (validate()) {
                // Bundles the four validated values and serializes them to JSON with Gson.
                PojoCompanyDetailsLogin pojo = new PojoCompanyDetailsLogin(companyName, projectName, gst, pan);
                Gson gson = new Gson();
                String json = gson.toJson(pojo);
                // Written under the same key that setDataFromPref reads, so the form shows the new
                // name the next time it opens.
                PrefHelper.setString("organization_name", companyName);

                Intent intent = new Intent("updateCompanyHeaderDetails");
                mApp = (MyApplication) context.getApplicationContext();
                // Sends the "updateCompanyHeaderDetails" action on the application's local
                // broadcast instance, to whichever receivers are registered there for it.
                mApp.getLocalBroadcastInstance().sendBroadcast(intent);

                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_company_details_changed_successfully), "success", context, 3000);
                // The 1500 ms delay leaves the success snackbar visible before going back; nothing
                // is scheduled if the activity is already finishing.
                if (getActivity() != null && !getActivity().isFinishing())
                    new Handler().postDelayed(() -> navigateBack(), 1500);

            }

        } else if (v == tvChangePassword) {

            Fragment f = new FragmentChangePassword();

            // The toolbar is hidden before the password fragment is added through
            // ActivityDashboard.
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showNoToolbar();
                ((ActivityDashboard) getActivity()).addFragment(f, true, true);
            }
        }
    }


    /**
     * Shows the progress dialog, takes the crop and hands it to Glide, which loads asynchronously
     * and later dismisses the progress dialog. It then closes the crop dialog and writes the same
     * bitmap to a file named by the current time, for example "12345.png".
     */
    private void saveCroppedImage(CropImageView mImageCrop, Dialog dialog, View v) {
        progressDialog.show();
        Bitmap cropBitmap = mImageCrop.getCroppedBitmap();

        setUserImageFromBitmap(cropBitmap);
        if (dialog.isShowing())
            dialog.dismiss();
        //Save cropped bitmap to internal file
        final String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
        final boolean isSavedToFile = ImageUtils.saveToInternalSorage(cropBitmap, fileName,
                ".png");
        if (isSavedToFile) {
            // On success the new name replaces the previous one; on failure mImageFileName keeps
            // its earlier value, so the preview still shows the last file that was saved.
            mImageFileName = fileName;
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error",
                    context, 3000);
        }
    }

    private Bitmap base64ToBitmap(String base64String) {
        // Expects base64 text without line breaks, the form bitmapToBase64 produces; BitmapFactory
        // returns null when the decoded bytes are not an image.
        byte[] decodedString = android.util.Base64.decode(base64String, android.util.Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    private String bitmapToBase64(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG drops the alpha channel, so a round trip through base64ToBitmap gives back an
        // opaque bitmap; NO_WRAP keeps the output on a single line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return android.util.Base64.encodeToString(byteArray, android.util.Base64.NO_WRAP);
    }
}
