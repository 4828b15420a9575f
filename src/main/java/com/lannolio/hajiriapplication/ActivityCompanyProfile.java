/*
 * Lets a user enter a company name, company email and project name, with an optional cropped
 * company image, and sends them as a multipart request. Submit takes one of two paths. Without a
 * userId extra, it registers a new user by combining the personal details passed in as JSON with
 * the company fields. Otherwise it adds a company to the given userId. Images come from the camera
 * or gallery after permission checks, are decoded at half size, cropped in a dialog and saved to
 * internal storage, and the requests attach the saved file by name. Two Retrofit callbacks move on
 * to the next screen on success and pass failures to the application's retry handling, which calls
 * back into onRetryClickListner.
 */
package com.lannolio.hajiriapplication;

import android.Manifest;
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
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the application's retry listener so that a retry can rerun whichever request is named
 * by the tag given to retryNetworkCall.
 */
public class ActivityCompanyProfile extends AppCompatActivity implements View.OnClickListener,
        MyApplication.OnRetryClickListner {
    private static final int AUTOCOMPLETE_REQUEST_CODE_COMPANY = 100;
    private static final int AUTOCOMPLETE_REQUEST_CODE_PROJECT = 101;
    private static final int GOOGLE_API_CLIENT_ID = 0;
    private static final String IN_TIME = "IN_TIME";
    private static final String OUT_TIME = "OUT_TIME";
    private static final String TAG = ActivityCompanyProfile.class.getSimpleName();
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(new LatLng(37.39816, -122.180831),
            new LatLng(37.43061, -121.97209));
    private LinearLayout mLlMain;
    private FontIconTextViewFA mTvFaBack;
    private TextViewSFProRegular mTvCompanyDetailLabel;
    private TextViewSFProRegular mTvCompanyDetail;
    private ImageView mIvUserImage;
    private FontIconTextViewFA mIvChooseImage;
    private EditTextSFProRegular mEdtCompanyName;
    private EditTextSFProRegular mEdtCompanyEmail;
    private EditTextSFProRegular mEdtProjectName;
    private TextViewSFProRegular mTvSubmit;
    private View view;

    private Activity context;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private Dialog dialogSelectImageFrom;

    /**
     * MediaStore row created before the camera is launched. The camera writes into it and
     * manipulateCameraCapture reads it back. It is kept in the saved instance state so it survives
     * the activity being re-created while the camera app is in front.
     */
    private Uri fileUri;
    /**
     * Permission sets for manipulateCameraClick and manipulatePhotoGalleryClick. Each request code
     * handled in onRequestPermissionsResult is paired with one of these arrays.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set by validate from the edit texts and read by both network calls. A retry therefore sends
     * the values captured at the last successful validation.
     */
    private String companyName = "";
    private String companyEmail = "";
    /**
     * Name of the last cropped image saved under INTERNAL_FILE_PATH. It stays empty until a save
     * succeeds. While it is empty, no company image is attached and tapping the image does
     * nothing.
     */
    private String mImageFileName = "";
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Raw JSON from the userDetails extra. After registration it is passed unchanged to the
     * recovery code screen.
     */
    private String userDetails = "";
    private PojoUserDetails pojoUserDetails;
    /**
     * Stays null unless the intent carries userId and no userDetails extra. A null value makes
     * submit take the new-user request.
     */
    private String userId = null;
    private String projectName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_company_profile);
        findViews();
        setListners();
        // The camera URI is restored here because the camera result can arrive in a re-created
        // instance that never ran openCamera.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code. A cancelled capture or pick (any result other than
        // RESULT_OK) is ignored silently.
        if (requestCode == ConstantCodes.REQUEST_CAMERA_RESULT) {
            if (resultCode == RESULT_OK) {
                manipulateCameraCapture();
            }
        }else if (requestCode == ConstantCodes.REQUEST_PHOTOGALLERY_RESULT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The picked image's URI comes back as the intent data. A null intent cannot
                    // carry one, so an error is shown instead.
                    Uri imageFileUri = data.getData();
                    manipulateGalleryImage(imageFileUri);
                } else {
                    Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration done in setBroadcast so the released activity no longer receives
        // language changes.
        if (mBroadcastManager != null && mReceiverChangeLanguage != null) {
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
    }

    @Override
    public void onClick(View v) {
        if(mIvChooseImage == v) {
            newImageOption();
        } else if(mIvUserImage == v) {
            // A preview is only possible once a cropped image has been saved and mImageFileName is
            // set.
            if (!TextUtils.isEmpty(mImageFileName)) {
                openImageDialog(mImageFileName, null);
            }
        } else if(mTvFaBack == v) {
            onBackPressed();
        } else if(mTvSubmit == v) {
            // Submitting with userId == null reads pojoUserDetails, which is only set when the
            // intent carried the userDetails extra.
            if (validate()) {
                if (userId == null)
                    networkCallAddNewUser();
                else
                    networkCallAddNewCompany();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super is called before overridePendingTransition so the exit animation applies to the
        // finishing activity. Arabic ("ar") uses the mirrored slide direction.
        super.onBackPressed();
        int entranceAnim;
        int exitAnim;
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
            entranceAnim = R.anim.slide_from_right;
            exitAnim = R.anim.slide_to_left;
        } else {
            entranceAnim = R.anim.slide_in_right;
            exitAnim = R.anim.slide_out_right;
        }
        overridePendingTransition(entranceAnim, exitAnim);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS: {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1. The sum of the two results
                // equals PERMISSION_GRANTED only when camera and storage are both granted: 0+0=0,
                // while 0+(-1)=-1.
                if (grantResults.length > 0 && (grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    openCamera();
                } else {
                    Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                }
            }
            break;

            case ConstantCodes.REQUEST_CAMERA_PERMISSIONS: {
                // Requested when only the camera permission was missing, so a single result
                // decides whether the camera opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                }
            }
            break;

            // Requested when only storage was missing on the camera path. Granting it continues to
            // the camera, not the gallery.
            case ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                }
            }
            break;

            // Gallery path. Storage alone is enough to open the picker.
            case ConstantCodes.REQUEST_STORAGE_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_gallery_permission), "error", context, 3000);
                }
            }
            break;
        }
    }

    @Override
    public void onRetryClickListner(String tag) {
        // The tags must match those passed to retryNetworkCall by the callbacks. Any other tag is
        // ignored.
        switch (tag) {
            case "addNewUser":
                networkCallAddNewUser();
                break;
            case "addNewCompany":
                networkCallAddNewCompany();
                break;
        }
    }

    private void findViews() {
        // context and mApp are assigned first because the dialog, the Glide call and the snackbars
        // below all use them.
        context = this;
        mApp = (MyApplication) getApplicationContext();
        mLlMain = (LinearLayout) findViewById(R.id.ll_main);
        mTvFaBack = (FontIconTextViewFA) findViewById(R.id.tv_fa_back);
        mTvCompanyDetailLabel = (TextViewSFProRegular) findViewById(R.id.tv_company_detail_label);
        mTvCompanyDetail = (TextViewSFProRegular) findViewById(R.id.tv_company_detail);
        mIvUserImage = (ImageView) findViewById(R.id.iv_user_image);
        mIvChooseImage = (FontIconTextViewFA) findViewById(R.id.iv_choose_image);
        mEdtCompanyName = (EditTextSFProRegular) findViewById(R.id.edt_company_name);
        mEdtCompanyEmail = (EditTextSFProRegular) findViewById(R.id.edt_company_email);
        mEdtProjectName = (EditTextSFProRegular) findViewById(R.id.edt_project_name);
        mTvSubmit = (TextViewSFProRegular) findViewById(R.id.tv_submit);

        // The progress dialog is not cancelable, so it stays up until a network callback or the
        // Glide listener dismisses it.
        progressDialog = new ProgressDialog(this, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        Util.getInstance().setupOutSideTouchHideKeyboard(mLlMain);

        // Shows the building placeholder in a circle until a cropped image replaces it.
        Glide.with(context)
                .load(R.drawable.ic_placeholder_building)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_building)
                .error(R.drawable.ic_placeholder_building)
                .centerCrop()
                .circleCrop()
                .into(mIvUserImage);

        // userDetails takes precedence. When both extras are present, userId is not read and
        // remains null.
        if (getIntent().hasExtra("userDetails")) {
            userDetails = getIntent().getStringExtra("userDetails");
            Gson gson = new Gson();
            pojoUserDetails = gson.fromJson(userDetails, PojoUserDetails.class);
        } else if (getIntent().hasExtra("userId")) {
            userId = getIntent().getStringExtra("userId");
        }

        // The receiver is registered here and unregistered in onDestroy. The layout direction is
        // applied after all views are found.
        setBroadcast();
        setLTRLayout();
    }

    private void setListners() {
        mIvChooseImage.setOnClickListener(this);
        mIvUserImage.setOnClickListener(this);
        mTvFaBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    private void newImageOption() {
        // A new dialog is built on each call. The field keeps the latest one so that
        // setUserImageFromBitmap can dismiss it once an image is set.
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);

        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);

        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextView close = (TextViewSFProRegular) dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView ivCamera = (AppCompatImageView) dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView ivGallery = (AppCompatImageView) dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        // The camera and gallery options only start the permission flow. The dialog stays open
        // until an image is set or it is closed.
        ivCamera.setOnClickListener(v -> onCameraOptionClick(v));
        ivGallery.setOnClickListener(v -> onGalleryOptionClick(v));
        close.setOnClickListener(v -> onCloseOptionClick(v));

        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    private void setLTRLayout() {
        // setLayoutDirection exists from API 17 (JELLY_BEAN_MR1). Below that, no direction is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                mLlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                // Rotating 180 degrees around the Y axis mirrors the icon glyphs so they point the
                // right way in a right-to-left layout.
                mTvFaBack.setRotationY(180);
                mIvChooseImage.setRotationY(180);
            } else {
                mLlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                mIvChooseImage.setRotationY(0);
            }
        }
    }

    private void setBroadcast() {
        // Takes the application's shared LocalBroadcastManager so that a "changeLanguage" sent
        // elsewhere in the app reaches this screen.
        mApp = (MyApplication) getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter filter = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, filter);
    }

    /**
     * Restarts the screen when the language changes so its resources are reloaded in the new
     * language.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // finish followed by startActivity(getIntent()) relaunches with the same extras, so
            // the new instance keeps its userDetails or userId and reads the language again.
            if (!isFinishing()) {
                finish();
                startActivity(getIntent());
            }

            setLTRLayout();
        }
    };

    /**
     * On API 24+ the configuration holds a list of locales and the first one is the primary one.
     * Older versions expose a single locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    private void onCameraOptionClick(View v){
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View v){
        manipulatePhotoGalleryClick();
    }

    private void onCloseOptionClick(View v){
        if (dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
    }

    private void manipulateCameraClick() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Checks run from most to least missing: both permissions absent, then camera only, then
        // storage only. The camera opens only when both are already granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23, permissions are granted at install, so runtime requests are only made
            // on 23 and above.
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

    private void manipulatePhotoGalleryClick() {
        // Only storage is needed to pick from the gallery. Once it is granted, the picker opens
        // straight away.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
        } else {
            openGallery();
        }
    }

    private void openCamera() {
        try {
            // When no camera is present, the user gets a snackbar and no MediaStore row is
            // created.
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                long timeMillis = System.currentTimeMillis();
                // The title includes the current time in milliseconds, e.g.
                // picture_1700000000000.png, so repeated captures get distinct titles.
                values.put(MediaStore.Images.Media.TITLE, "picture_" + timeMillis + ".png");

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The inserted row's URI is stored before the camera starts. The camera writes the
                // full image to it, and manipulateCameraCapture queries it afterwards.
                fileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(mLlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException ex) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", ex.toString());
        }
    }

    private void openGallery() {
        // ACTION_PICK on the external images collection returns the chosen image's content URI in
        // the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.MediaColumns._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Without the URI created in openCamera there is nothing to read, so the result is
        // dropped.
        if (fileUri == null)
            return;

        // Queries the row written by the camera to find the image's file path in the DATA column.
        Cursor cursor = context.getContentResolver().query(fileUri, projection, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // projection[0] is MediaStore.Images.Media.DATA, the file path used for decoding and
            // for reading EXIF orientation.
            int column_index_data = cursor.getColumnIndex(projection[0]);
            String mPicturePath = cursor.getString(column_index_data);

            if (mPicturePath != null && mPicturePath.length() > 0) {
                // Downscaling is requested exactly when ImageUtils.calculateFileSize returns false
                // for this path.
                calculateSize(options, mPicturePath, matrix, cursor, !ImageUtils.calculateFileSize(mPicturePath));
            } else {
                Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        } else {
            Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }

        // The cursor is closed on every path that opened it. The early return above happens before
        // any cursor exists.
        if (cursor != null)
            cursor.close();
    }

    /**
     * This parameter shadows the camera fileUri field, so picking from the gallery leaves the
     * stored camera URI untouched.
     */
    private void manipulateGalleryImage(Uri fileUri) {
        try {
            // Decoded at half size like the camera path, without its rotation or scaling. Any
            // exception, from the URI or from decoding, ends in the same error message.
            Bitmap bitmap = ImageUtils.decodeHalfSize(context, fileUri);
            if (bitmap != null) {
                cropImage(bitmap);
            } else {
                Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        } catch (Exception ex) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", ex.toString());
            Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    private Bitmap base64ToBitmap(String base64) {
        // Base64.DEFAULT also accepts input with line breaks. A string that does not decode to an
        // image gives null from decodeByteArray.
        byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }

    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 keeps the most detail but drops any alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    private void calculateSize(BitmapFactory.Options options, String mPicturePath, Matrix matrix, Cursor cursor, boolean isDownSizeReq) {
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888. inSampleSize 2 halves each side: for
        // example, 4000x3000 decodes to 2000x1500, a quarter of the pixels.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap myBitMap = BitmapFactory.decodeFile(mPicturePath, options);
        // If decoding fails, nothing happens and no message is shown.
        if (myBitMap != null) {
            // Applies the EXIF rotation stored in the file so the photo appears upright. With 0
            // degrees the copy keeps its orientation.
            matrix.postRotate(ImageUtils.bitmapExifOrientation(mPicturePath));
            myBitMap = Bitmap.createBitmap(myBitMap, 0, 0, myBitMap.getWidth(), myBitMap.getHeight(), matrix, true);

            // When required, scales the rotated bitmap down to ConstantCodes.IMAGE_MAXIMUM_SIZE
            // before it reaches the crop dialog.
            myBitMap = isDownSizeReq ? ImageUtils.scaleBitmap(myBitMap, ConstantCodes.IMAGE_MAXIMUM_SIZE) : myBitMap;

            cropImage(myBitMap);
        }
    }

    /**
     * Both the camera and gallery paths end here. Nothing is saved until the user taps upload.
     */
    private void cropImage(Bitmap myBitMap) {
        Dialog dialogCrop = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogCrop.setContentView(R.layout.dialog_crop);

        CropImageView ivCrop = (CropImageView) dialogCrop.findViewById(R.id.iv_crop);
        TextViewSFProRegular tvUpload = (TextViewSFProRegular) dialogCrop.findViewById(R.id.tv_upload);
        TextViewSFProRegular tvRotate = (TextViewSFProRegular) dialogCrop.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropText = (TextViewSFProRegular) dialogCrop.findViewById(R.id.tv_crop_image);

        ivCrop.setImageBitmap(myBitMap);
        // FREE mode lets the user pick any aspect ratio. The handles and guides stay visible
        // throughout.
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        ivCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setCropEnabled(true);

        tvUpload.setOnClickListener(v -> saveCroppedImage(ivCrop, dialogCrop, v));
        // Each tap turns the image another 90 degrees, so four taps bring it back to the start.
        tvRotate.setOnClickListener(v -> ivCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialogCrop.setCanceledOnTouchOutside(true);
        dialogCrop.setCancelable(true);
        dialogCrop.show();
    }

    private void saveCroppedImage(CropImageView ivCrop, Dialog dialogCrop, View v) {
        // The progress dialog is dismissed by the Glide listener in setUserImageFromBitmap once
        // the preview loads or fails.
        progressDialog.show();
        Bitmap myBitMap = ivCrop.getCroppedBitmap();

        setUserImageFromBitmap(myBitMap);

        if (dialogCrop.isShowing())
            dialogCrop.dismiss();

        // The file is named after the current time in milliseconds, e.g. 1700000000000.png, under
        // internal storage.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
        // mImageFileName changes only if the save succeeds. A failed save keeps the previous name
        // (or empty), and that earlier image is what gets uploaded.
        if (ImageUtils.saveToInternalSorage(myBitMap, fileName, ".png")) {
            mImageFileName = fileName;
        }
    }

    private void setUserImageFromBitmap(Bitmap myBitMap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Glide is given PNG bytes. For PNG the quality argument of 100 is ignored because the
        // format is lossless.
        myBitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] image = baos.toByteArray();

        Glide
                .with(context)
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_building)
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
                .error(R.drawable.ic_placeholder_building)
                .centerCrop()
                .circleCrop()
                .into(mIvUserImage);

        // Closes the image source dialog once the image is set, so the user returns straight to
        // the form.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
    }

    private void networkCallAddNewUser() {
        // Without connectivity no request is built, and the user only sees a snackbar.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody mFirstName = RequestBody.create(MediaType.parse("multipart/form-data"), pojoUserDetails.getFirstName());
            RequestBody mLastName = RequestBody.create(MediaType.parse("multipart/form-data"), pojoUserDetails.getLastName());
            RequestBody mEmail = RequestBody.create(MediaType.parse("multipart/form-data"), pojoUserDetails.getEmail());
            RequestBody mContact = RequestBody.create(MediaType.parse("multipart/form-data"), pojoUserDetails.getContact());
            RequestBody mPassword = RequestBody.create(MediaType.parse("multipart/form-data"), pojoUserDetails.getPassword());
            // A new registration is always sent with verification status "0".
            RequestBody mVerificationStatus = RequestBody.create(MediaType.parse("multipart/form-data"), "0");
            RequestBody mCompanyName = RequestBody.create(MediaType.parse("multipart/form-data"), companyName);
            RequestBody mCompanyEmail = RequestBody.create(MediaType.parse("multipart/form-data"), companyEmail);
            RequestBody mProjectName = RequestBody.create(MediaType.parse("multipart/form-data"), projectName);


            // These image parts stay null when there is no file name.
            MultipartBody.Part profileImage = null;
            MultipartBody.Part companyImage = null;

            // The profile image file name comes from the JSON details and is resolved under the
            // same INTERNAL_FILE_PATH as the company image.
            if (!TextUtils.isEmpty(pojoUserDetails.getUserImagePath())) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoUserDetails.getUserImagePath());
                RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/*"), file);
                profileImage = MultipartBody.Part.createFormData("userProfile", pojoUserDetails.getUserImagePath(), fileReqBody);
            }

            if (!TextUtils.isEmpty(mImageFileName)) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName);
                RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/*"), file);
                companyImage = MultipartBody.Part.createFormData("companyImage", mImageFileName, fileReqBody);
            }

            // Arguments follow addNewUser's parameter order, with password before contact and the
            // company image before the profile image.
            Call<PojoAddNewUser> addNewUserCall = mApp
                    .getRetroFitInterface()
                    .addNewUser(mFirstName, mLastName, mEmail, mPassword, mContact, mCompanyName, mCompanyEmail, mProjectName, mVerificationStatus, companyImage, profileImage);

            // The call runs asynchronously, and mCallbackAddNewUser handles the result.
            addNewUserCall.enqueue(mCallbackAddNewUser);
        } else {
            Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallAddNewCompany() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody mUserId = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
            // Adding a company to an existing user always sends the new-user flag as "1".
            RequestBody mNewUser = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
            RequestBody mCompanyName = RequestBody.create(MediaType.parse("multipart/form-data"), companyName);
            RequestBody mCompanyEmail = RequestBody.create(MediaType.parse("multipart/form-data"), companyEmail);
            RequestBody mProjectName = RequestBody.create(MediaType.parse("multipart/form-data"), projectName);

            MultipartBody.Part companyImage = null;

            if (!TextUtils.isEmpty(mImageFileName)) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName);
                RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/*"), file);
                companyImage = MultipartBody.Part.createFormData("companyImage", mImageFileName, fileReqBody);
            }

            Call<PojoAddNewUser> addNewCompanyCall = mApp
                    .getRetroFitInterface()
                    .addNewCompany(mUserId, mCompanyName, mCompanyEmail, mNewUser, mProjectName, companyImage);

            addNewCompanyCall.enqueue(mCallbackAddNewCompany);
        } else {
            Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Copies the three fields into the members the requests read. The company email is read but
     * not checked, so an empty value is sent as it is.
     */
    private boolean validate() {
        companyName = mEdtCompanyName.getText().toString();
        companyEmail = mEdtCompanyEmail.getText().toString();
        projectName = mEdtProjectName.getText().toString();

        // The company name is checked first, so its message and focus take priority when both
        // fields are empty. Whitespace alone counts as filled because the text is not trimmed.
        if (TextUtils.isEmpty(companyName)) {
            Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_please_enter_company_name), "error", context, 3000);
            mEdtCompanyName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(projectName)) {
            Util.showSnackBar(mLlMain, context.getResources().getString(R.string.text_please_enter_project_name), "error", context, 3000);
            mEdtProjectName.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Accepts a bitmap, a name, or both. The bitmap is shown at once, and a name then starts a
     * Glide load into the same view.
     */
    public void openImageDialog(String imageName, Bitmap bitmap) {
        Dialog detailedImageDialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);

        ImageView ivBackArrowDialog = (AppCompatImageView) v.findViewById(R.id.aci_close);
        ImageView ivImagePreview = (ImageView) v.findViewById(R.id.iv_preview_image);

        ivBackArrowDialog.setOnClickListener(v13 -> {
            if (detailedImageDialog.isShowing())
                detailedImageDialog.dismiss();
        });

        if (bitmap != null) {
            ivImagePreview.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(imageName)) {
            // Any name containing "http" (https included) is loaded as a URL with a loader
            // thumbnail. Anything else is treated as a file name under INTERNAL_FILE_PATH.
            if (imageName.contains("http")) {
                Glide.with(context).load(imageName)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder).into(ivImagePreview);
            } else {
                File mImageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, imageName);
                Glide.with(context).load(Uri.fromFile(mImageFile)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivImagePreview);
            }
        }

        detailedImageDialog.setCanceledOnTouchOutside(true);
        detailedImageDialog.setCancelable(true);
        // The content view is set last, after the image loads have been started on its views.
        detailedImageDialog.setContentView(v);

        if (!detailedImageDialog.isShowing())
            detailedImageDialog.show();
    }

    /**
     * The isShowing checks make these safe to call repeatedly from callbacks without dismissing
     * twice or showing a second time.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Result of the new-user registration. Retrofit on Android delivers it on the main thread, so
     * it can update views directly.
     */
    private Callback<PojoAddNewUser> mCallbackAddNewUser = new Callback<PojoAddNewUser>() {
        @Override
        public void onResponse(@NotNull Call<PojoAddNewUser> call, @NotNull Response<PojoAddNewUser> response) {
            // The dialog is closed first, before any snackbar, navigation or retry prompt.
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoAddNewUser pojoAddNewUser = response.body();
                if (pojoAddNewUser != null) {
                    Gson gson = new GsonBuilder().create();
                    gson.toJson(pojoAddNewUser);

                    // Status 1 means success, and any other status shows the server's message. An
                    // empty message falls back to "Success" or the generic error text.
                    if (pojoAddNewUser.getStatus() == 1) {
                        Util.showSnackBar(mLlMain,
                                !TextUtils.isEmpty(pojoAddNewUser.getMessage()) ? pojoAddNewUser.getMessage() : "Success", "success", context, 3000);
                        // Continues to recovery code registration with the new user and company
                        // ids from the response plus the email, contact and raw JSON entered
                        // earlier.
                        Navigate.toRecoveryCodeRegistration(context, pojoAddNewUser.getUserId(), pojoUserDetails.getEmail(), pojoUserDetails.getContact(), userDetails, pojoAddNewUser.getCompanyId());
                    } else {
                        Util.showSnackBar(mLlMain, !TextUtils.isEmpty(pojoAddNewUser.getMessage()) ?
                                pojoAddNewUser.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no body is treated like a failure and
                    // offered for retry.
                    retryNetworkCall("addNewUser");// RETRY API CALL
                }
            } else {
                try {
                    // Any HTTP error other than UNAUTHORIZED_STATUS_CODE is offered for retry. A
                    // code equal to that constant forces logout only if it is 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addNewUser");// RETRY API CALL
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoAddNewUser> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "addNewUser : " + t.getMessage());
            dismissProgressDialog();

            retryNetworkCall("addNewUser");// RETRY API CALL
        }
    };

    /**
     * Same flow as mCallbackAddNewUser, but on success it goes to the plan list with details
     * rebuilt from the response.
     */
    private Callback<PojoAddNewUser> mCallbackAddNewCompany = new Callback<PojoAddNewUser>() {
        @Override
        public void onResponse(@NotNull Call<PojoAddNewUser> call, @NotNull Response<PojoAddNewUser> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoAddNewUser pojoAddNewUser = response.body();
                if (pojoAddNewUser != null) {
                    if (pojoAddNewUser.getStatus() == 1) {
                        Gson gson = new GsonBuilder().create();
                        gson.toJson(pojoAddNewUser);

                        Util.showSnackBar(mLlMain,
                                !TextUtils.isEmpty(pojoAddNewUser.getMessage()) ?
                                        pojoAddNewUser.getMessage() : "Success", "success", context, 3000);

                        // These locals shadow the userId field and the pojoUserDetails field, and
                        // they carry the ids returned by the server.
                        String userId = pojoAddNewUser.getUserId();
                        String companyId = pojoAddNewUser.getCompanyId();
                        String firstName = pojoAddNewUser.getName();
                        String email = pojoAddNewUser.getEmail();
                        String phoneNo = pojoAddNewUser.getContact();

                        // The response name is passed in both of the first two positions, followed
                        // by contact, email and two empty strings, then serialized as the JSON
                        // handed to the plan list.
                        PojoUserDetails pojoUserDetails = new PojoUserDetails(firstName, firstName, phoneNo, email, "", "");
                        Gson gson1 = new Gson();
                        String userDetailsData = gson1.toJson(pojoUserDetails);
                        Navigate.toPlanList(context, userId, companyId, userDetailsData, "");
                    } else {
                        Util.showSnackBar(mLlMain, !TextUtils.isEmpty(pojoAddNewUser.getMessage()) ?
                                pojoAddNewUser.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("addNewCompany");// RETRY API CALL
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addNewCompany");// RETRY API CALL
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoAddNewUser> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "addNewUser : " + t.getMessage());
            dismissProgressDialog();

            retryNetworkCall("addNewCompany");// RETRY API CALL
        }
    };

    /**
     * Passes the tag to the application and registers this activity as the listener. The tag must
     * be one of those handled in onRetryClickListner.
     */
    private void retryNetworkCall(String networkCallType) {
        mApp.retryNetworkCall(networkCallType, context);
        mApp.onRetryClickListner(ActivityCompanyProfile.this);
    }
}
