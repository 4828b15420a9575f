/*
 * Collects a new account's name, contact number, email, password and optional profile photo,
 * checks them, and posts the text fields as a multipart form through the application's Retrofit
 * interface. A photo comes from the camera, which writes into a MediaStore row created beforehand,
 * or from the gallery picker. Both paths check permissions first, decode a reduced bitmap and pass
 * it to a crop dialog, whose result is shown as a circular avatar and saved to internal storage
 * under a timestamp name. validate must run before networkCallAddNewUser because it copies the
 * input text into the members that the request, its retries and the success callback read. On
 * status 1 the details, including the saved image name, go as Gson JSON to the company detail
 * screen; on status 2 the user can create a new company or log in, and a changeLanguage broadcast
 * reloads the screen in the stored language's layout direction.
 */
package com.lannolio.hajiriapplication;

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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Pojo.PojoAddNewUser;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own touch listener for the password eye icon, click listener for the image, back and
 * submit controls, and retry listener for failed add-user calls reported through MyApplication.
 */
public class ActivityRegisterBasic extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, MyApplication.OnRetryClickListner {
    /**
     * Holds this activity; it is assigned in findViews, so every step that uses it must run after
     * findViews in onCreate.
     */
    private Activity context;
    private MyApplication mApp;

    private LocalBroadcastManager mBroadcastManager;
    private ProgressDialog progressDialog;

    private LinearLayout llMain;
    private TextViewSFProRegular tvRegisterLabel, tvRegister, tvSubmit;
    private FontIconTextViewFA tvFaBack, ivChooseImage;
    private EditTextSFProRegular edtFirstName, edtLastName, edtContact, edtEmailAddress, edtPassword;
    private ImageView ivUserImage;

    /**
     * Content Uri of the MediaStore row the camera writes into; kept across recreation so
     * manipulateCameraCapture can still find the photo when the camera result arrives.
     */
    private Uri mFileUri;

    private Dialog dialogSelectImageFrom;

    /**
     * Starts false to match the hidden-text input and the "visible" eye drawable that findViews
     * sets; onTouch flips it on each tap on the icon.
     */
    private boolean isPasswordVisible = false;
    private String pricingPlan = "basic";

    /**
     * The four arrays go to requestPermissions with different request codes; the storage and
     * gallery arrays hold the same permission, but their codes route the grant to openCamera or
     * openGallery respectively.
     */
    private String cameraStoragePermission[] = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String storagePermission[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String cameraPermission[] = new String[]{Manifest.permission.CAMERA};
    private String galleryPermission[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Filled by validate from the inputs; networkCallAddNewUser and the success callback read
     * these copies, so a retry resends the values that passed validation rather than rereading the
     * fields.
     */
    private String firstName = "", lastName = "", contact = "", email = "", password = "";
    /**
     * Name of the cropped image file in internal storage; it stays empty until a save succeeds,
     * and while empty, tapping the avatar opens no preview.
     */
    private String mImageFileName = "";

    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishing and restarting with the same intent rebuilds the screen with the newly
            // chosen language's resources; the direction update below still runs on the current
            // instance.
            if (!isFinishing()) {
                finish();
                startActivity(getIntent());
            }
            setLTRLayout();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register_basic);
        // Views must be looked up before setListners attaches listeners to them.
        findViews();
        setListners();
        if (savedInstanceState != null) {
            // The camera app can cause this activity to be recreated before onActivityResult, so
            // the pending output Uri is restored here.
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate under the same "mFileUri" key.
        outState.putParcelable("mFileUri", mFileUri);
    }

    private void setListners() {
        edtPassword.setOnTouchListener(this);
        ivChooseImage.setOnClickListener(this);
        ivUserImage.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvFaBack.setOnClickListener(this);
    }

    private void findViews() {
        context = ActivityRegisterBasic.this;
        mApp = (MyApplication) getApplicationContext();

        llMain = findViewById(R.id.ll_main);
        tvFaBack = findViewById(R.id.tv_fa_back);
        tvRegisterLabel = findViewById(R.id.tv_register_label);
        tvRegister = findViewById(R.id.tv_register);
        ivUserImage = findViewById(R.id.iv_user_image);
        ivChooseImage = findViewById(R.id.iv_choose_image);
        edtFirstName = findViewById(R.id.edt_first_name);
        edtLastName = findViewById(R.id.edt_last_name);
        edtContact = findViewById(R.id.edt_contact);
        edtEmailAddress = findViewById(R.id.edt_email_address);
        edtPassword = findViewById(R.id.edt_password);
        tvSubmit = findViewById(R.id.tv_submit);

        progressDialog = new ProgressDialog(this, R.drawable.aasaan);
        // Not cancelable, so the spinner stays until the request callback or the avatar load
        // dismisses it.
        progressDialog.setCancelable(false);

        // Caps typed input at 10 characters; with validate's 10 to 12 length rule, only exactly 10
        // characters pass.
        edtContact.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        VectorDrawableCompat drawabletext = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtPassword.getContext().getTheme());
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_visible, edtPassword.getContext().getTheme());
        // The right-hand drawable is the eye icon that onTouch hit-tests through
        // getCompoundDrawables()[2], so it must be set before the first touch.
        edtPassword.setCompoundDrawablesWithIntrinsicBounds(drawabletext, null, drawable, null);

        if (getIntent().hasExtra("pricingPlan")) {
            // Keeps "basic" when the launching intent carries no pricingPlan extra.
            pricingPlan = getIntent().getStringExtra("pricingPlan");
        }

        // setBroadcast reads context, so it must follow the assignment at the top of this method.
        setBroadcast();
        setLTRLayout();
    }

    @Override
    public void onClick(View v) {
        if (v == ivChooseImage) {
            newImageOption();
        } else if (v == ivUserImage) {
            // Passes a null bitmap, so the preview dialog loads the saved file from internal
            // storage by name.
            if (!TextUtils.isEmpty(mImageFileName))
                openImageDialog(mImageFileName, null);
        } else if (v == tvFaBack) {
            onBackPressed();
        } else if (v == tvSubmit) {
            // validate both checks the inputs and stores them in the fields the request reads.
            if (validate()) {
                networkCallAddNewUser();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == edtPassword && event.getAction() == MotionEvent.ACTION_UP) {
            // A tap counts as hitting the eye icon when its x reaches the icon's width inside the
            // right edge; for example, with a right edge of 1000 px and a 48 px icon, any x of 952
            // or more toggles visibility.
            if (event.getRawX() >= (edtPassword.getRight() - edtPassword.getCompoundDrawables()[2].getBounds().width())) {
                VectorDrawableCompat drawabletext;
                VectorDrawableCompat drawable;
                if (isPasswordVisible) {
                    isPasswordVisible = false;
                    // Restores masked input and the "visible" eye icon that offers to reveal the
                    // text again.
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    drawabletext = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtPassword.getContext().getTheme());
                    drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_visible, edtPassword.getContext().getTheme());
                } else {
                    isPasswordVisible = true;
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    drawabletext = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtPassword.getContext().getTheme());
                    drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_not_visible, edtPassword.getContext().getTheme());
                }
                edtPassword.setCompoundDrawablesWithIntrinsicBounds(drawabletext, null, drawable, null);
                // Puts the cursor back at the end of the text after the input type change.
                edtPassword.setSelection(edtPassword.getText().toString().length());
                // Returning false lets the EditText still handle the touch normally, such as
                // taking focus.
                return false;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS:
                if (grantResults.length > 0) {
                    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals 0
                    // only when both camera and storage are granted; granted plus denied gives -1
                    // and shows the snackbar.
                    if ((grantResults[0] + grantResults[1]) == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        Util.showSnackBar(llMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                }
                break;

            case ConstantCodes.REQUEST_CAMERA_PERMISSIONS:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        Util.showSnackBar(llMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                }
                break;

            // The storage-only request was made from the camera flow, so a grant here opens the
            // camera, not the gallery.
            case ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        Util.showSnackBar(llMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                }
                break;

            case ConstantCodes.REQUEST_STORAGE_PERMISSIONS:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        openGallery();
                    else {
                        Util.showSnackBar(llMain, context.getResources().getString(R.string.text_gallery_permission), "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_gallery_permission), "error", context, 3000);
                }
                break;
        }
    }

    @Nullable
    private Bitmap base64ToBitmap(@NonNull String base64Str) throws IllegalArgumentException {
        byte[] decodedBytes = Base64.decode(base64Str, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    @NonNull
    private String bitmapToBase64(@NonNull Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * Decodes the photo at half width and height in RGB_565 to keep memory low; for example, a
     * 4000x3000 photo decodes to 2000x1500 at 2 bytes per pixel, about 6 MB instead of 48 MB at
     * full size in ARGB_8888.
     */
    private void calculateSize(BitmapFactory.Options bmOptions, String mCurrentPhotoPath, Matrix matrix, Cursor cursor, boolean isScaleBitmap) {
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bmOptions.inSampleSize = 2;
        Bitmap mBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        if (mBitmap != null) {
            // The EXIF orientation angle is applied through the matrix so the bitmap passed on is
            // upright, and createBitmap filters while rotating.
            int rotation = ImageUtils.bitmapExifOrientation(mCurrentPhotoPath);
            matrix.postRotate(rotation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            if (isScaleBitmap) {
                // Scaling to IMAGE_MAXIMUM_SIZE happens only when the caller passes true, which
                // manipulateCameraCapture does when ImageUtils.calculateFileSize returns false.
                rotatedBitmap = ImageUtils.scaleBitmap(rotatedBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // A null decode skips cropping without any message.
            cropImage(rotatedBitmap);
        }
    }

    /**
     * The camera and gallery options leave the picker dialog open; setUserImageFromBitmap or the
     * close option dismisses it later.
     */
    private void onCameraOptionClick(View v) {
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View v) {
        manipulatePhotoGalleryClick();
    }

    private void onCloseImageOptionClick(View v) {
        if (dialogSelectImageFrom.isShowing()) dialogSelectImageFrom.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Arabic uses its own slide animation pair so the exit motion matches the right-to-left
        // layout.
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    private void newImageOption() {

        // A new dialog is built on each tap and replaces the field reference, which the close
        // handler and setUserImageFromBitmap later dismiss.
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextViewSFProRegular tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);
        ivCamera.setOnClickListener(v -> onCameraOptionClick(v));
        ivGallery.setOnClickListener(v -> onGalleryOptionClick(v));
        tvClose.setOnClickListener(v -> onCloseImageOptionClick(v));

        if (!dialogSelectImageFrom.isShowing()) dialogSelectImageFrom.show();
    }

    private void manipulatePhotoGalleryClick() {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Runtime permission requests exist only from Android 6.0 (M), so the request is made
            // only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * method to open the gallery
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    private void manipulateCameraClick() {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Four cases follow: both permissions missing asks for both; only camera missing asks for
        // camera; only storage missing asks for storage under the camera-specific code; with both
        // granted the camera opens at once.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    if (currentapiVersion >= Build.VERSION_CODES.M) {
                        requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
                    }
                } else {
                    openCamera();
                }
            }
        }
    }

    /**
     * method to open the device camera
     */
    private void openCamera() {

        try {

            if (Util.isCameraPresent(context.getPackageManager())) {

                final ContentValues mContentValues = new ContentValues();
                // The inserted MediaStore row provides a content Uri; passing it as EXTRA_OUTPUT
                // makes the camera write the full-size photo there instead of returning a
                // thumbnail in the result intent.
                mContentValues.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Stored in the field so onActivityResult and manipulateCameraCapture can read the
                // photo back, and saved across recreation.
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mContentValues);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(cameraIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }


    /**
     * this method is used to manipulate the image chosen from the gallery
     */
    private void manipulateGalleryImage(@NonNull Uri returnUri) {
        try {
            // Decoding at half size keeps memory down; a null bitmap or any thrown exception both
            // end in the same "unable to choose image" snackbar.
            Bitmap photo = ImageUtils.decodeHalfSize(context, returnUri);
            if (photo != null) {
                cropImage(photo);
            } else {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    private void cropImage(Bitmap photo) {

        Dialog dialogCropImage = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogCropImage.setContentView(R.layout.dialog_crop);

        CropImageView ivCrop = dialogCropImage.findViewById(R.id.iv_crop);
        TextView tvUpload = dialogCropImage.findViewById(R.id.tv_upload);
        TextView tvRotate = dialogCropImage.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialogCropImage.findViewById(R.id.tv_crop_image);

        ivCrop.setImageBitmap(photo);
        // FREE mode allows any aspect ratio; handles and guides stay visible so the crop area is
        // always adjustable.
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        ivCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setCropEnabled(true);

        tvUpload.setOnClickListener(v -> saveCroppedImage(ivCrop, dialogCropImage, v));
        // Each tap rotates by 90 degrees, so four taps return the image to its starting
        // orientation.
        tvRotate.setOnClickListener(v -> ivCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialogCropImage.setCanceledOnTouchOutside(true);
        dialogCropImage.setCancelable(true);
        dialogCropImage.show();
    }

    private void saveCroppedImage(CropImageView ivCrop, Dialog dialogCropImage, View v) {
        // The spinner shown here is dismissed by the Glide listener in setUserImageFromBitmap once
        // the avatar loads or fails.
        progressDialog.show();
        Bitmap croppedBitmap = ivCrop.getCroppedBitmap();
        setUserImageFromBitmap(croppedBitmap);
        if (dialogCropImage.isShowing()) dialogCropImage.dismiss();
        // The millisecond timestamp gives each saved crop a distinct file name.
        String tempName = String.valueOf(System.currentTimeMillis()) + ".png";
        boolean isImageSaved = ImageUtils.saveToInternalSorage(croppedBitmap, tempName, ".png");
        // The name is recorded only on a successful save; a failed save leaves the previous name
        // (or the empty string) in place while the avatar still shows the new crop.
        if (isImageSaved) {
            mImageFileName = tempName;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed results are ignored; the camera branch reads the image from
        // mFileUri, not from the intent, because the output location was set with EXTRA_OUTPUT.
        if (requestCode == ConstantCodes.REQUEST_CAMERA_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                manipulateCameraCapture();
            }
        } else if (requestCode == ConstantCodes.REQUEST_PHOTOGALLERY_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The picked image's content Uri travels in the result intent's data.
                    manipulateGalleryImage(data.getData());
                }else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            }
        }
    }

    /**
     * this method is used to manipulate the clicked image
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        // Only the DATA column (the file path) is read; the name and id columns are requested but
        // not used below.
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, filePathColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String mCurrentPhotoPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                // The cursor is closed before decoding because only the path string is needed from
                // it.
                cursor.close();
                if (mCurrentPhotoPath != null && mCurrentPhotoPath.length() > 0) {
                    // Asks for scaling only when ImageUtils.calculateFileSize reports false for
                    // the file.
                    boolean isScaleBitmap = !ImageUtils.calculateFileSize(mCurrentPhotoPath);
                    calculateSize(bmOptions, mCurrentPhotoPath, matrix, cursor, isScaleBitmap);
                    return;
                }
            }
            // Reached when the row is missing or its path is empty; the cursor is closed if still
            // open and a failure message shown. A null mFileUri skips everything silently.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        // Uses the application's shared LocalBroadcastManager, the same instance onDestroy
        // unregisters from.
        mBroadcastManager = mApp.getLocalBroadcastInstance();

        // Register to receive messages.
        IntentFilter filter = new IntentFilter();
        filter.addAction("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null && mReceiverChangeLanguage != null) {
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
    }

    private void setLTRLayout() {
        // setLayoutDirection was added in API 17 (JELLY_BEAN_MR1), so older versions keep the
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                // Mirroring the back icon makes its arrow point the right way in right-to-left
                // layout.
                tvFaBack.setRotationY(180f);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                tvFaBack.setRotationY(0f);
            }
        }
    }

    private void networkCallAddNewUser() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Each text field becomes a form-typed multipart part; the user type is always sent as
            // "1".
            MediaType mediaType = MultipartBody.FORM;
            RequestBody rbFirstName = RequestBody.create(mediaType, firstName);
            RequestBody rbLastName = RequestBody.create(mediaType, lastName);
            RequestBody rbEmail = RequestBody.create(mediaType, email);
            RequestBody rbContact = RequestBody.create(mediaType, contact);
            RequestBody rbPassword = RequestBody.create(mediaType, password);
            RequestBody rbUserType = RequestBody.create(mediaType, "1");

            // Arguments go in the interface's order, with email and password before contact; the
            // image file is not part of this request, and its name reaches the next screen only
            // through PojoUserDetails.
            mApp.getRetroFitInterface().addNewUser(rbFirstName, rbLastName, rbEmail, rbPassword, rbContact, null, null, null, rbUserType, null, null).enqueue(mCallbackAddNewUser);

        } else {
            // Offline submits show a snackbar and leave the progress dialog untouched.
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Shared by the first call and every retry, since onRetryClickListner reruns
     * networkCallAddNewUser with the stored field values.
     */
    private Callback<PojoAddNewUser> mCallbackAddNewUser = new Callback<PojoAddNewUser>() {
        @Override
        public void onResponse(@NotNull Call<PojoAddNewUser> call, @NotNull Response<PojoAddNewUser> response) {
            // Dismissed first so every branch below, including retries, starts without the
            // spinner.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoAddNewUser pojoAddNewUser = response.body();
                if (pojoAddNewUser != null) {
                    if (pojoAddNewUser.getStatus() == 1) {
                        // The details sent onward include the password and the saved image name,
                        // serialized as one JSON string for the company detail screen.
                        PojoUserDetails pojoUserDetails = new PojoUserDetails(firstName, lastName, contact, email, password, mImageFileName);
                        String userDetails = new Gson().toJson(pojoUserDetails);
                        Navigate.toCompanyDetail(context, userDetails);
                    } else if (pojoAddNewUser.getStatus() == 2) {
                        // Status 2 shows both the choice dialog and a snackbar, with the server
                        // message or a fallback string when the message is empty.
                        retryUserAlreadyExistsDialog(pojoAddNewUser.getUserId(), pojoAddNewUser.getMessage());
                        Util.showSnackBar(llMain, TextUtils.isEmpty(pojoAddNewUser.getMessage()) ?
                                context.getResources().getString(R.string.text_user_already_exists) :
                                pojoAddNewUser.getMessage(), "error", context, 3000);
                    } else
                        Util.showSnackBar(llMain, TextUtils.isEmpty(pojoAddNewUser.getMessage()) ?
                                context.getResources().getString(R.string.text_something_went_wrong) :
                                pojoAddNewUser.getMessage(), "error", context, 3000);
                } else {
                    // A successful HTTP response with no body is treated like a failure and
                    // offered for retry.
                    retryNetworkCall("addNewUser");
                }
            } else {
                try {
                    // Any non-success code other than UNAUTHORIZED_STATUS_CODE is offered for
                    // retry; for the unauthorized code, a forced logout happens only when the code
                    // is also 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addNewUser");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoAddNewUser> call, @NotNull Throwable t) {
            // Transport failures are logged with the throwable's message, the spinner is closed,
            // and a retry is offered.
            Logger.printLog("OkHttp", "addNewUser : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addNewUser");
        }
    };

    private void retryNetworkCall(final String callCriteria) {
        // Hands the criteria string to MyApplication and registers this activity as the listener,
        // so a retry comes back through onRetryClickListner with that string.
        mApp.retryNetworkCall(callCriteria, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String callCriteria) {
        // Only "addNewUser" triggers work here; any other criteria string is ignored.
        switch (callCriteria) {
            case "addNewUser":
                networkCallAddNewUser();
                break;
        }
    }

    /**
     * Shows a full-screen preview from either a bitmap or an image reference; in this activity it
     * is always called with a local file name and a null bitmap.
     */
    public void openImageDialog(String userImage, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View dialogView = layoutInflater.inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView ivClose = dialogView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = dialogView.findViewById(R.id.iv_preview_image);
        ivClose.setOnClickListener(v -> {
            if (dialog.isShowing()) dialog.dismiss();
        });
        if (bitmap != null) {
            // A given bitmap shows at once; if userImage is also non-empty, Glide replaces it when
            // its load finishes.
            ivPreviewImage.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(userImage)) {
            RequestBuilder<Drawable> requestBuilder;
            // Any string containing "http", including https addresses, loads as a remote URL with
            // a loader thumbnail; anything else is treated as a file name.
            if (userImage.contains("http")) {
                requestBuilder = Glide
                        .with(context)
                        .load(userImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context)
                                .load(R.drawable.loader));
            } else {
                // Local names resolve against ConstantCodes.INTERNAL_FILE_PATH.
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, userImage);
                requestBuilder = Glide
                        .with(context)
                        .load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }

            // Both branches share the same error drawable when the load fails.
            requestBuilder
                    .error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Encodes the cropped bitmap as PNG bytes (PNG ignores the quality value) and lets Glide draw
     * them into the avatar, applying centerCrop and then circleCrop for a round image.
     */
    private void setUserImageFromBitmap(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Glide.with(context)
                .load(byteArray)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_user_profile)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both listener callbacks dismiss the spinner shown by saveCroppedImage;
                        // returning false lets Glide go on to set the error or loaded drawable
                        // itself.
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

        // Also closes the camera/gallery picker that started this flow, if it is still open.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
    }

    private void dismissProgressDialog() {
        // The checks make both helpers safe to call repeatedly or before the dialog exists.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Reuses the retry layout for the existing-account case: the title shows the server message,
     * the description is hidden, and the two buttons become "create new company" and "login".
     */
    public void retryUserAlreadyExistsDialog(String mUserId, String message) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View dialogView = layoutInflater.inflate(R.layout.dialog_retry_network_call, null);
        TextViewSFProRegular tvYes = dialogView.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = dialogView.findViewById(R.id.tv_no);
        TextViewSFProRegular tvAlert = dialogView.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = dialogView.findViewById(R.id.tv_desc);
        CardView cvRetry = dialogView.findViewById(R.id.cv_retry);
        cvRetry.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
        tvAlert.setText(message);
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_create_new_company));
        tvNo.setText(context.getResources().getString(R.string.text_login));
        // mUserId comes from the status 2 response and goes to the multiple-company creation
        // screen.
        tvYes.setOnClickListener(v -> onCreateNewCompanyClick(dialog, mUserId, v));
        tvNo.setOnClickListener(v -> onLoginClick(dialog, v));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing())
            dialog.show();
    }

    private void onCreateNewCompanyClick(Dialog dialog, String mUserId, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Navigate.toMultipleCompanyCreateDetail(context, mUserId);
    }

    private void onLoginClick(Dialog dialog, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Navigate.toLogin(context, true, false);
    }

    private boolean validate() {
        // Copies every input before checking, so the fields used by the request hold the latest
        // text even when a later check fails.
        firstName = edtFirstName.getText().toString();
        lastName = edtLastName.getText().toString();
        contact = edtContact.getText().toString();
        email = edtEmailAddress.getText().toString();
        password = edtPassword.getText().toString();

        View focusView = null;

        // Checks run in on-screen order and stop at the first failure, which gets its own snackbar
        // and focus.
        if (TextUtils.isEmpty(firstName)) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_first_name), "error", context, 3000);
            focusView = edtFirstName;
        } else if (TextUtils.isEmpty(lastName)) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_last_name), "error", context, 3000);
            focusView = edtLastName;
        } else if (TextUtils.isEmpty(contact)) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_contact_number), "error", context, 3000);
            focusView = edtContact;
        } else if (contact.length() < 10 || contact.length() > 12) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.error_enter_valid_contact_number), "error", context, 3000);
            focusView = edtContact;
        } else if (TextUtils.isEmpty(email)) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_email), "error", context, 3000);
            focusView = edtEmailAddress;
        } else if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_valid_email), "error", context, 3000);
            focusView = edtEmailAddress;
        } else if (TextUtils.isEmpty(password)) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_password), "error", context, 3000);
            focusView = edtPassword;
        } else {
            focusView = null;
        }

        // No failing field means the input is valid; otherwise the first failing field gets focus
        // and the submit is stopped.
        if (focusView == null) {
            return true;
        } else {
            focusView.requestFocus();
            return false;
        }
    }
}
