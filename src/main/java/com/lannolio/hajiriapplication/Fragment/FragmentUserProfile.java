/*
 * Edits the signed-in user's profile and sends it to the server as one multipart request. The form
 * is filled from PrefHelper when the view is created; on submit, validate copies the trimmed text
 * into fields, and networkCallUpdateUser and mCallbackUpdateUser both read those fields, so a
 * retry from MyApplication's prompt resends the same values. A new photo goes through a chooser
 * dialog, a runtime permission check, the camera or gallery, decoding and a crop dialog. It ends
 * as a PNG file whose name is held in mImageFileName until a successful update clears it. mFileUri
 * survives activity recreation through the saved instance state, so the camera result can still be
 * read back.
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
import android.widget.LinearLayout;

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
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoUpdateUser;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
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
 * The signed-in user's own profile (drawer header, Settings → User settings): name, mobile number,
 * email, Aadhar id and photo, saved with updateUser. A new mobile number is taken only after the
 * codes sent to the old and then to the new number are entered, so it opens FragmentRecoveryCode
 * with the two numbers. Request codes 31, 37, 38, 39, 102 and 103 are those of
 * FragmentUserCompanyProfile.
 */
public class FragmentUserProfile extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner {

    /**
     * Inflated in onCreateView; findViews looks up every view in it, so findViews only works once
     * onCreateView has run.
     */
    private View parentView;
    /**
     * Host activity, taken from getActivity() in onCreateView; used for resources, dialogs, Glide
     * and connectivity checks.
     */
    private Activity context;
    private MyApplication mApp;
    /**
     * Not cancelable, so it blocks input during the update request and while a cropped photo is
     * loaded into the avatar.
     */
    private ProgressDialog progressDialog;

    private LinearLayout llMain;
    private TextViewSFProRegular tvTitle;
    private ImageView ivUserImage;
    private FontIconTextViewFA ivChooseImage;
    /**
     * Trimmed copies of these are taken only in validate, not as the user types.
     */
    private EditTextSFProRegular edtFirstName, edtLastName, edtContact, edtEmailAddress, edtAadharId;
    private TextViewSFProRegular tvSubmit;

    /**
     * The order matters: result 37 reads index 0 as camera and index 1 as storage.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * storagePermission and galleryPermission hold the same permission but go with different
     * request codes, so onRequestPermissionsResult knows whether to open the camera or the gallery
     * once it is granted.
     */
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Kept as a field so setUserImageFromBitmap can close the chooser once a crop is applied.
     */
    private Dialog dialogSelectImageFrom;
    /**
     * MediaStore row the camera writes into. It is saved in the instance state because
     * manipulateCameraCapture needs it after the camera activity returns, even if this fragment
     * was recreated in between.
     */
    private Uri mFileUri;
    /**
     * File name only, resolved against ConstantCodes.INTERNAL_FILE_PATH; empty means no new photo.
     * It is cleared only after a status-1 reply, so a failed or retried request sends the same
     * file again.
     */
    private String mImageFileName = "";

    /**
     * Written by validate. The retry path calls networkCallUpdateUser without validating, so it
     * sends these values even if the edit texts changed in the meantime.
     */
    private String firstName = "", lastName = "", contact = "", email = "", aadharId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a saved bundle; a fresh one starts with mFileUri null.
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null when no photo was taken; onCreate then restores null.
        outState.putParcelable("mFileUri", mFileUri);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        parentView = inflater.inflate(R.layout.layout_user_profile, container, false);
        context = getActivity();
        if (getActivity() != null) {
            // Release the scanner now and initialise it again after a delay, as the other
            // profile screens do.
            final MyApplication application = (MyApplication) context.getApplicationContext();
            application.UnInitScanner();
            new Handler().postDelayed(() -> initScannerAfterDelay(application), 5000);
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews has to run before setListners, since the listeners are set on the views that
        // findViews assigns.
        findViews();
        setListners();
    }

    private void initScannerAfterDelay(MyApplication application) {
        application.initScanner(getActivity());
    }

    private void findViews() {
        // Same application object that updateUser, the retry prompt and the local broadcast go
        // through.
        mApp = (MyApplication) context.getApplicationContext();
        llMain = parentView.findViewById(R.id.ll_main);
        tvTitle = parentView.findViewById(R.id.tv_title);
        ivUserImage = parentView.findViewById(R.id.iv_user_image);
        ivChooseImage = parentView.findViewById(R.id.iv_choose_image);
        edtFirstName = parentView.findViewById(R.id.edt_first_name);
        edtLastName = parentView.findViewById(R.id.edt_last_name);
        edtContact = parentView.findViewById(R.id.edt_contact);
        edtEmailAddress = parentView.findViewById(R.id.edt_email_address);
        edtAadharId = parentView.findViewById(R.id.edt_aadhar_id);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        // Built with the R.drawable.aasaan image.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Touching outside a text field anywhere under llMain hides the keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        // Fills the form before the layout direction is applied; both only read preferences.
        setDataFromPref();
        setLTRLayout();
    }

    /**
     * KEY_IMAGE holds either the server's image URL or, after a successful update with a new
     * photo, a file URI; Glide loads both, and shows the user placeholder while loading or if the
     * load fails.
     */
    private void setDataFromPref() {
        edtFirstName.setText(PrefHelper.getString(PrefHelper.KEY_FIRST_NAME, ""));
        edtLastName.setText(PrefHelper.getString(PrefHelper.KEY_LAST_NAME, ""));
        edtContact.setText(PrefHelper.getString(PrefHelper.KEY_CONTACT, ""));
        edtEmailAddress.setText(PrefHelper.getString(PrefHelper.KEY_EMAIL, ""));
        edtAadharId.setText(PrefHelper.getString(PrefHelper.KEY_AADHAR_ID, ""));
        // Scales to fill the view with centerCrop, then circleCrop masks the result to a circle
        // for the avatar.
        Glide.with(context).load(PrefHelper.getString(PrefHelper.KEY_IMAGE, ""))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_user_profile)
                .error(R.drawable.ic_placeholder_user_profile)
                .centerCrop()
                .circleCrop()
                .into(ivUserImage);
    }

    private void setListners() {
        ivChooseImage.setOnClickListener(this);
        ivUserImage.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * For the "ar" language the layout is mirrored to right-to-left and the choose-image icon is
     * flipped with rotationY 180. The API 17 check is there because setLayoutDirection exists only
     * from that level.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                ivChooseImage.setRotationY(180);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                ivChooseImage.setRotationY(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in findViews.
        if (v == ivChooseImage) {
            newImageOption();
        } else if (v == ivUserImage) {
            // A picked photo is previewed from its file, otherwise the stored one from its URL.
            String image = !TextUtils.isEmpty(mImageFileName) ? mImageFileName : PrefHelper.getString(PrefHelper.KEY_IMAGE, "");
            // With no new photo and no stored image, tapping the avatar does nothing.
            if (!TextUtils.isEmpty(image)) {
                // No bitmap is passed, so the preview comes from the file name or the URL alone.
                openImageDialog(image, null);
            }
        } else if (v == tvSubmit) {
            // The keyboard is hidden and the request sent only when every check passes.
            if (validate()) {
                Util.hideKeyboard(llMain);
                networkCallUpdateUser();
            }
        }
    }

    /**
     * Trimmed values are kept in fields, which the request and its retry send. Name, mobile number
     * and email are required; the Aadhar id may be empty, otherwise it has 12 characters.
     */
    private boolean validate() {
        // getText can be null for an EditText, so each field falls back to an empty string before
        // trimming.
        firstName = edtFirstName.getText() != null ? edtFirstName.getText().toString().trim() : "";
        lastName = edtLastName.getText() != null ? edtLastName.getText().toString().trim() : "";
        contact = edtContact.getText() != null ? edtContact.getText().toString().trim() : "";
        email = edtEmailAddress.getText() != null ? edtEmailAddress.getText().toString().trim() : "";
        aadharId = edtAadharId.getText() != null ? edtAadharId.getText().toString().trim() : "";

        View focusView = null;
        String message = null;
        // The checks run in form order and only the first failure is reported, so one submit shows
        // at most one message.
        if (TextUtils.isEmpty(firstName)) {
            message = context.getResources().getString(R.string.text_please_enter_first_name);
            focusView = edtFirstName;
        } else if (TextUtils.isEmpty(lastName)) {
            message = context.getResources().getString(R.string.text_please_enter_last_name);
            focusView = edtLastName;
        } else if (TextUtils.isEmpty(contact)) {
            message = context.getResources().getString(R.string.text_please_enter_contact_number);
            focusView = edtContact;
        } else if (contact.length() < 10 || contact.length() > 12) {
            message = context.getResources().getString(R.string.error_enter_valid_contact_number);
            focusView = edtContact;
        } else if (TextUtils.isEmpty(email)) {
            message = context.getResources().getString(R.string.text_please_enter_email);
            focusView = edtEmailAddress;
        } else if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            message = context.getResources().getString(R.string.text_please_enter_valid_email);
            focusView = edtEmailAddress;
        } else if (!TextUtils.isEmpty(aadharId) && aadharId.length() != 12) {
            message = context.getResources().getString(R.string.text_please_enter_valid_aadhar_id);
            focusView = edtAadharId;
        }
        // focusView is set exactly when a message was chosen, so it doubles as the failure flag.
        if (focusView != null) {
            Util.showSnackBar(llMain, message, "error", context, 3000);
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    private void networkCallUpdateUser() {
        // Without connectivity only a snack bar appears; no request is made and no retry prompt is
        // shown.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Company and user ids fall back to "0" when the preference is missing, and are sent
            // like any other text part.
            RequestBody reqCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString(PrefHelper.KEY_COMPANY_ID, "0"));
            RequestBody reqUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString(PrefHelper.KEY_USER_ID, "0"));
            RequestBody reqFirstName = RequestBody.create(MultipartBody.FORM, firstName);
            RequestBody reqLastName = RequestBody.create(MultipartBody.FORM, lastName);
            RequestBody reqContact = RequestBody.create(MultipartBody.FORM, contact);
            // An empty Aadhar id is still sent, as an empty part.
            RequestBody reqAadharId = RequestBody.create(MultipartBody.FORM, aadharId);
            RequestBody reqEmail = RequestBody.create(MultipartBody.FORM, email);
            // Only a newly picked photo is sent; without one the part is left out.
            MultipartBody.Part image = null;
            if (!TextUtils.isEmpty(mImageFileName)) {
                // Built from the same directory that saveCroppedImage wrote the crop into.
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName);
                RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/*"), file);
                image = MultipartBody.Part.createFormData("image", mImageFileName, fileReqBody);
            }
            Call<PojoUpdateUser> call = mApp.getRetroFitInterface().updateUser(reqCompanyId, reqUserId, reqFirstName,
                    reqLastName, reqContact, reqAadharId, reqEmail, image);
            // The call runs asynchronously; the result comes back through mCallbackUpdateUser.
            call.enqueue(mCallbackUpdateUser);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * On status 1 the name, email, Aadhar id and a newly sent photo (as its file's URI) are stored
     * and the drawer header refreshed. The mobile number is stored only by
     * FragmentRecoveryCodeForNewMobileNumber, once both codes are entered.
     */
    private Callback<PojoUpdateUser> mCallbackUpdateUser = new Callback<PojoUpdateUser>() {
        @Override
        public void onResponse(@NotNull Call<PojoUpdateUser> call, @NotNull Response<PojoUpdateUser> response) {
            // The dialog is dismissed before the isAdded check, so it is closed even when the
            // fragment has since been detached.
            dismissProgressDialog();
            // Once detached, the views and context may no longer be usable, so the reply is
            // dropped.
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                PojoUpdateUser pojoUpdateUser = response.body();
                if (pojoUpdateUser != null) {
                    // Only status 1 counts as success; any other status shows the server's message
                    // or a generic error.
                    if (pojoUpdateUser.getStatus() == 1) {
                        PrefHelper.setString(PrefHelper.KEY_FIRST_NAME, firstName);
                        PrefHelper.setString(PrefHelper.KEY_LAST_NAME, lastName);
                        PrefHelper.setString(PrefHelper.KEY_EMAIL, email);
                        PrefHelper.setString(PrefHelper.KEY_AADHAR_ID, aadharId);
                        if (!TextUtils.isEmpty(mImageFileName)) {
                            // A file URI is stored rather than the server's URL, so
                            // setDataFromPref and the drawer header load the local copy of the
                            // photo.
                            PrefHelper.setString(PrefHelper.KEY_IMAGE, Uri.fromFile(new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName)).toString());
                        }
                        // Cleared so a later save without picking a photo does not upload this
                        // file again.
                        mImageFileName = "";
                        // Tells the drawer header to reload the name and photo from preferences.
                        mApp.getLocalBroadcastInstance().sendBroadcast(new Intent("updateHeaderDetails"));
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoUpdateUser.getMessage()) ? pojoUpdateUser.getMessage() : "Success",
                                "success", context, 3000);
                        // KEY_CONTACT has not been overwritten above, so it still holds the old
                        // number. If it held "9876543210" and "9123456789" was submitted, the
                        // numbers differ and the code screen opens with both.
                        String oldContact = PrefHelper.getString(PrefHelper.KEY_CONTACT, "");
                        if (!contact.equals(oldContact)) {
                            openRecoveryCode(oldContact, contact);
                        } else if (getActivity() != null && !getActivity().isFinishing()) {
                            // When the number is unchanged, the screen is popped after 1.5 s,
                            // which leaves the success snack bar visible before the screen closes.
                            new Handler().postDelayed(() -> navigateBack(), 1500);
                        }
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoUpdateUser.getMessage()) ? pojoUpdateUser.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP reply with no parsable body is treated like a network
                    // failure and offered for retry.
                    retryNetworkCall("updateUser");
                }
            } else {
                try {
                    // Any failed code other than ConstantCodes.UNAUTHORIZED_STATUS_CODE is offered
                    // for retry. A code equal to that constant is not retried, and forces a logout
                    // when it is 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("updateUser");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    // Errors from the retry prompt or the logout are only printed.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoUpdateUser> call, @NotNull Throwable t) {
            // Transport failures such as timeouts land here and are logged with the throwable's
            // message.
            Logger.printLog("OkHttp", "updateUser : " + t.getMessage());
            dismissProgressDialog();
            // Retry is offered only while attached, for the same reason as in onResponse.
            if (isAdded()) {
                retryNetworkCall("updateUser");
            }
        }
    };

    /**
     * Step 1 of the number change: the code sent to the old number.
     */
    private void openRecoveryCode(String oldContact, String newContact) {
        // The code screen reads the two numbers from the "oldContact" and "newContact" argument
        // keys.
        Fragment frag = new FragmentRecoveryCode();
        Bundle bundle = new Bundle();
        bundle.putString("oldContact", oldContact);
        bundle.putString("newContact", newContact);
        frag.setArguments(bundle);
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).showNoToolbar();
            ((ActivityDashboard) getActivity()).addFragment(frag, true, true);
        }
    }

    /**
     * Pops the fragment manager's back stack, then calls ActivityDashboard's own
     * popBackStack(false).
     */
    private void navigateBack() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * MyApplication shows its retry prompt for callName, and this fragment is registered so that
     * onRetryClickListner receives the user's choice.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String callName) {
        // Only "updateUser" is handled; any other call name is ignored.
        if ("updateUser".equals(callName)) {
            networkCallUpdateUser();
        }
    }

    private void showProgressDialog() {
        // The isShowing checks make repeated show or dismiss calls harmless, since the request and
        // the photo load both use this dialog.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * Photo: camera or gallery, then crop
     * ---------------------------------------------------------------------------------------------
     */
    private void newImageOption() {
        // A new chooser dialog is built on each tap, replacing the reference to any earlier one.
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextViewSFProRegular tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        AppCompatImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        // The chooser stays open while the camera or gallery runs; setUserImageFromBitmap closes
        // it after a crop.
        ivCamera.setOnClickListener(view -> manipulateCameraClick());
        ivGallery.setOnClickListener(view -> manipulatePhotoGalleryClick());
        tvClose.setOnClickListener(view -> {
            if (dialogSelectImageFrom.isShowing()) {
                dialogSelectImageFrom.dismiss();
            }
        });

        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    private void manipulateCameraClick() {
        final int currentapiversion = Build.VERSION.SDK_INT;
        // Both permissions are requested together only when both are missing; if just one is
        // missing, one of the next two branches asks for that one. Runtime requests exist only
        // from Android 6.0 (M), so below it nothing is requested and nothing opens.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiversion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiversion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiversion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            // Reached only with both permissions granted.
            openCamera();
        }
    }

    private void manipulatePhotoGalleryClick() {
        // The gallery needs only the storage permission; below Android 6.0 a missing grant leaves
        // nothing to do.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                final ContentValues values = new ContentValues();
                // The title takes the form "picture_<millis>.png"; it is just the row's metadata,
                // not where the file is written.
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Inserting first creates an empty MediaStore row; its URI is handed to the camera
                // as the output, so the photo is written there and can be found again through the
                // DATA column.
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(cameraIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    private void openGallery() {
        // ACTION_PICK returns the chosen image's content URI in the result intent's data.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
        if (requestCode == ConstantCodes.REQUEST_CAMERA_RESULT && resultCode == Activity.RESULT_OK) {
            manipulateCameraCapture();
        } else if (requestCode == ConstantCodes.REQUEST_PHOTOGALLERY_RESULT && resultCode == Activity.RESULT_OK) {
            // A picker result without an intent has no URI to read, so an error is shown.
            if (data != null) {
                manipulateGalleryImage(data.getData());
            } else {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String message;
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS:
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when
                // both are granted; 0 + -1 gives -1 and falls through to the message.
                if (grantResults.length > 1 && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    return;
                }
                message = context.getResources().getString(R.string.text_camera_permission);
                break;
            case ConstantCodes.REQUEST_CAMERA_PERMISSIONS:
            // A single-permission request for the camera ends the same way whichever of the two
            // permissions was missing: if it is now granted, the camera opens.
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
            // Codes not requested here return without a message.
            default:
                return;
        }
        Util.showSnackBar(llMain, message, "error", context, 3000);
    }

    /**
     * Reads back the photo the camera wrote to mFileUri, then sizes and crops it.
     */
    private void manipulateCameraCapture() {
        // Only the DATA column, the file path, is read below.
        String[] sourceColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, BaseColumns._ID};
        if (mFileUri == null) {
            return;
        }
        // A null cursor, an empty result or a missing path all end at the error snack bar below.
        Cursor cursor = context.getContentResolver().query(mFileUri, sourceColumns, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(sourceColumns[0]));
                    if (path != null && path.length() > 0) {
                        // Scaling is asked for when ImageUtils.calculateFileSize returns false for
                        // this file.
                        calculateSize(path, !ImageUtils.calculateFileSize(path));
                        // Returning inside try still runs the finally block, so the cursor is
                        // closed on every path.
                        return;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
    }

    private void manipulateGalleryImage(Uri imageUri) {
        try {
            // Unlike the camera path, the gallery image is not turned by its EXIF angle before the
            // crop.
            Bitmap bitmap = ImageUtils.decodeHalfSize(context, imageUri);
            if (bitmap != null) {
                cropImage(bitmap);
            } else {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Decodes at half size, turns the photo upright by its EXIF angle and, when compress is set,
     * scales it to ConstantCodes.IMAGE_MAXIMUM_SIZE before the crop.
     */
    private void calculateSize(String path, boolean compress) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel, and inSampleSize 2 halves each side: a 4000×3000 photo
        // decodes to 2000×1500, about 6,000,000 bytes.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap preBitmap = BitmapFactory.decodeFile(path, options);
        // If the file cannot be decoded, nothing happens and no message is shown.
        if (preBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(ImageUtils.bitmapExifOrientation(path));
            // With filtering on, a 90-degree EXIF angle turns a 2000×1500 bitmap into 1500×2000.
            Bitmap bitmap = Bitmap.createBitmap(preBitmap, 0, 0, preBitmap.getWidth(), preBitmap.getHeight(), matrix, true);
            if (compress) {
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            cropImage(bitmap);
        }
    }

    private void cropImage(Bitmap bitmap) {
        // Built anew for each photo; closing it without Upload leaves the avatar and
        // mImageFileName unchanged.
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);
        CropImageView ivCrop = dialog.findViewById(R.id.iv_crop);
        TextViewSFProRegular tvUpload = dialog.findViewById(R.id.tv_upload);
        TextViewSFProRegular tvRotate = dialog.findViewById(R.id.tv_rotate);

        ivCrop.setImageBitmap(bitmap);
        // FREE mode allows any aspect ratio; the round avatar is produced later by circleCrop.
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        ivCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setCropEnabled(true);

        tvUpload.setOnClickListener(v -> saveCroppedImage(ivCrop, dialog));
        // Each tap turns the image a further 90 degrees clockwise before cropping.
        tvRotate.setOnClickListener(v -> ivCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows the crop at once and saves it under a new name in internal storage, from where the
     * update request sends it.
     */
    private void saveCroppedImage(CropImageView ivCrop, Dialog dialog) {
        // Shown directly; the Glide listener in setUserImageFromBitmap dismisses it once the
        // avatar loads or fails.
        progressDialog.show();
        Bitmap cropBitmap = ivCrop.getCroppedBitmap();
        // The avatar shows the crop straight away, whether or not the file save below succeeds.
        setUserImageFromBitmap(cropBitmap);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Built from the current milliseconds, so each crop gets a new file and Glide's cache
        // holds no stale copy under the same name.
        final String fileName = System.currentTimeMillis() + ".png";
        // On failure mImageFileName keeps its earlier value, which may be empty.
        if (ImageUtils.saveToInternalSorage(cropBitmap, fileName, ".png")) {
            mImageFileName = fileName;
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    private void setUserImageFromBitmap(Bitmap cropBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        cropBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Both listener methods return false, so Glide still sets the image or the error drawable
        // itself after the dialog is dismissed.
        Glide.with(context).load(stream.toByteArray()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_user_profile)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dismissProgressDialog();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        dismissProgressDialog();
                        return false;
                    }
                })
                .error(R.drawable.ic_placeholder_user_profile)
                .centerCrop()
                .circleCrop()
                .into(ivUserImage);
        // Closes the camera/gallery chooser, which stayed open during the crop.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Full-screen preview: a URL (contains "://") or a file name under
     * ConstantCodes.INTERNAL_FILE_PATH.
     */
    private void openImageDialog(String internalFilePathOrUrl, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        // Inflated without a parent because the dialog becomes its parent through setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView acivClose = view.findViewById(R.id.aci_close);
        final ImageView ivPreview = view.findViewById(R.id.iv_preview_image);
        acivClose.setOnClickListener(v -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });
        // When a bitmap is given it shows at once, and Glide replaces it when its load completes.
        if (bitmap != null)
            ivPreview.setImageBitmap(bitmap);
        // A URL comes from preferences, while a bare file name comes from a new photo that has not
        // been uploaded yet.
        if (internalFilePathOrUrl.contains("://")) {
            // The loader drawable is loaded as a thumbnail and shown until the full image arrives.
            Glide.with(context).load(internalFilePathOrUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .into(ivPreview);
        } else {
            // The file is resolved against the same directory that saveCroppedImage writes to.
            Glide.with(context).load(Uri.fromFile(new File(ConstantCodes.INTERNAL_FILE_PATH, internalFilePathOrUrl)))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(ivPreview);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The content view is set only after the image loads have started; it is the same view
        // that the loads target.
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
