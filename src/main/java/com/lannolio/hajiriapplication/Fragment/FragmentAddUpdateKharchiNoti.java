/*
 * Shows a form for one kharchi record with a title, an amount, a date and up to two images, and
 * either creates a new record or updates or approves an existing one through multipart network
 * calls. onViewCreated runs findViews, which calls getData to pick a view-only, edit or add mode
 * from the fragment arguments, and then setListener wires the controls to onClick. Images come
 * from the camera or the gallery through onActivityResult and pass through a crop dialog. Each
 * crop is saved to internal storage under a time-based name, kept in mImageFileName or
 * mImageFileName2 for a new record or written into pojoKharachiDetail for an existing one. Submit
 * runs validate, which copies the form into title, amount and date, and then one of two request
 * builders. Their callbacks either broadcast a refresh and pop back, or register this fragment for
 * a retry by API name.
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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lannolio.hajiriapplication.Pojo.PojoGetKharachiList;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment screen to add new kharchi / if needed to update existing one then also used
 */
public class FragmentAddUpdateKharchiNoti extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner {

    /**
     * Permission sets passed to requestPermissions by manipulateCameraClick and
     * manipulatePhotoGalleryClick; which array is used depends on which permissions are still
     * missing when the user taps an option.
     */
    private final String[] cameraStoragePermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final String[] storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
    private final String[] galleryPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private int mYearCurrent, mMonthCurrent, mDayCurrent;
    private AppCompatImageView aciAddImage, aciAddImage2, aciDeleteImage, aciDeleteImage2;
    private ImageView ivImage, ivImage2;
    /**
     * Set from getActivity in onCreateView and used by nearly every method below for resources,
     * dialogs, Glide and the content resolver; it stays null if onCreateView finds no activity.
     */
    private Activity context;
    private Dialog dialogSelectImageFrom;
    private EditTextSFProSemiBold edtAmount, edtTitle;
    private LinearLayout llBottomBar, llHeader;
    private MyApplication mApp;
    /**
     * Date last chosen or defaulted. mMonth is 1-based (January is 1), so it goes into tvDate as
     * it is and is reduced by one before being handed to DatePickerDialog.
     */
    private int mYear, mMonth, mDay;
    /**
     * MediaStore entry that openCamera creates for the camera to write into. It is saved and
     * restored across recreation so manipulateCameraCapture can still find the photo when the
     * camera result returns.
     */
    private Uri mFileUri;
    private ProgressDialog progressDialog;
    private RelativeLayout rlMain;
    private TextViewSFProRegular tvAmountLabel, tvDateLabel, tvDelete, tvImageLabel, tvImageLabel2, tvKharchiNumberLabel, tvSubmit, tvTitleLabel;
    private TextViewSFProSemiBold tvDate, tvKharchiNumber, tvStatus;
    private View parentView;
    /**
     * title, amount and date are filled by validate just before a request is built. mImageFileName
     * and mImageFileName2 hold internal file names of new images only while no record is loaded.
     * deleteImage and deleteImage2 are sent as form fields by the update call; they start as "0"
     * and become "1" when the user removes that image.
     */
    private String title = "", date = "", amount = "", mImageFileName = "",mImageFileName2 = "", deleteImage = "0", deleteImage2 = "0";
    /**
     * Chooses which slot saveCroppedImage fills: true for the first image, false for the second.
     * onClick sets it just before the image source dialog opens.
     */
    private boolean isImage1 = true;
    /**
     * Existing record parsed from the "kharachiDetail" JSON argument in view and edit modes; it
     * stays null while adding. Many branches use that null test to tell a new record from a loaded
     * one.
     */
    private PojoGetKharachiList.KharachiDetail pojoKharachiDetail;

    /**
     * Method which gets caleed from {@link FragmentAddUpdateKharchiNoti#mCallbackUpdateKharchiDetails}
     * {@link FragmentAddUpdateKharchiNoti#mCallbackAddDebitedKharachiBySupervisor}
     * to return to previous screen after business is take care of
     *
     */
    void returnToPreviousScreen() {
        // The activity is cast to ActivityDashboard, so this screen assumes it is hosted there.
        // The null check covers the delayed call arriving after the fragment has been detached.
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * Method to call an API to update kharchi details
     */
    private void networkCallUpdateKharchiDetails() {
        // With no connectivity nothing is sent and only a snack bar is shown; no retry is
        // registered in that case.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Company, user and project ids come from preferences, with "0" as the default when
            // none is stored.
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody kharchi_id = RequestBody.create(MultipartBody.FORM, pojoKharachiDetail.getKharachiId());
            // Sent empty; only the two approve calls below take this part.
            RequestBody kharchi_day = RequestBody.create(MultipartBody.FORM, "");
            RequestBody supervisor_id = RequestBody.create(MultipartBody.FORM, pojoKharachiDetail.getSupervisorId());
            RequestBody title = RequestBody.create(MultipartBody.FORM, FragmentAddUpdateKharchiNoti.this.title);
            RequestBody amount = RequestBody.create(MultipartBody.FORM, FragmentAddUpdateKharchiNoti.this.amount);
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            // The server receives the date text from the form followed by a space and the current
            // clock time. For example, if the clock reads 14:07:09, the field becomes the date
            // text, a space and "14:07:09".
            Calendar cal = Calendar.getInstance();
            // Locale.ENGLISH keeps the time digits ASCII whatever the device language is.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String currentTime = sdf.format(cal.getTime());
            RequestBody kharchi_date = RequestBody.create(MultipartBody.FORM, FragmentAddUpdateKharchiNoti.this.date + " " + currentTime);

            MultipartBody.Part fileToUpload = null;
            RequestBody requestBody;

            // A value containing "http" is the image already on the server, so no file part is
            // built for it. Any other non-empty value is a name set by saveCroppedImage, and its
            // file is read from ConstantCodes.INTERNAL_FILE_PATH and uploaded under the part name
            // "kharchi_image".
            if (!TextUtils.isEmpty(pojoKharachiDetail.getImage())) {
                if (!pojoKharachiDetail.getImage().contains("http")) {
                    File myFile = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoKharachiDetail.getImage());
                    requestBody = RequestBody.create(MediaType.parse("image/*"), myFile);
                    fileToUpload = MultipartBody.Part.createFormData("kharchi_image", pojoKharachiDetail.getImage(), requestBody);
                    // Uploading a new file resets the delete flag, so a delete followed by a new
                    // pick sends "0" together with the new file.
                    deleteImage = "0";
                }
            }

            MultipartBody.Part fileToUpload2 = null;
            // The second slot follows the same rule, with the record's image1 field and the part
            // name "kharchi_image_1".
            if (!TextUtils.isEmpty(pojoKharachiDetail.getImage1())) {
                if (!pojoKharachiDetail.getImage1().contains("http")) {
                    File myFile = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoKharachiDetail.getImage1());
                    requestBody = RequestBody.create(MediaType.parse("image/*"), myFile);
                    fileToUpload2 = MultipartBody.Part.createFormData("kharchi_image_1", pojoKharachiDetail.getImage1(), requestBody);
                    deleteImage2 = "0";
                }
            }

            RequestBody delete_image = RequestBody.create(MultipartBody.FORM, deleteImage);
            RequestBody delete_image2 = RequestBody.create(MultipartBody.FORM, deleteImage2);

            // The endpoint is chosen by comparing tvSubmit's label, which getData set from
            // isCanEdit and isCanApprove, against string resources. Changing those labels or their
            // translations changes which call is made.
            if (tvSubmit.getText().toString().trim().equalsIgnoreCase(context.getResources().getString(R.string.text_update))) {
                // A plain update keeps the record's own status.
                RequestBody status = RequestBody.create(MultipartBody.FORM, pojoKharachiDetail.getStatus());
                mApp.getRetroFitInterface().updateKharchiDetails(company_id,
                        user_id,
                        kharchi_id,
                        kharchi_date,
                        title,
                        amount,
                        status,
                        delete_image,
                        delete_image2,
                        fileToUpload,
                        fileToUpload2).enqueue(mCallbackUpdateKharchiDetails);

            } else if (tvSubmit.getText().toString().trim().equalsIgnoreCase(context.getResources().getString(R.string.text_update_approve))) {
                // Both approve branches send status "1", the value setData shows as Approved, and
                // also pass the project and supervisor ids that a plain update does not send.
                RequestBody status = RequestBody.create(MultipartBody.FORM, "1");
                mApp.getRetroFitInterface().approveKharchi(company_id,
                        project_id,
                        user_id,
                        kharchi_id,
                        kharchi_date,
                        title,
                        amount,
                        status,
                        delete_image,
                        delete_image2,
                        supervisor_id,
                        kharchi_day,
                        fileToUpload,
                        fileToUpload2).enqueue(mCallbackUpdateKharchiDetails);

            } else if (tvSubmit.getText().toString().trim().equalsIgnoreCase(context.getResources().getString(R.string.text_approve))) {
                // In approve-only mode getData locks every input, so the title, amount and date
                // sent are the ones loaded from the record.
                RequestBody status = RequestBody.create(MultipartBody.FORM, "1");
                mApp.getRetroFitInterface().approveKharchi(company_id,
                        project_id,
                        user_id,
                        kharchi_id,
                        kharchi_date,
                        title,
                        amount,
                        status,
                        delete_image,
                        delete_image2,
                        supervisor_id,
                        kharchi_day,
                        fileToUpload,
                        fileToUpload2).enqueue(mCallbackUpdateKharchiDetails);
            }
        } else {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Callback method to get response of a network call from {@link FragmentAddUpdateKharchiNoti#networkCallUpdateKharchiDetails()}
     */
    private final Callback<PojoSuccess> mCallbackUpdateKharchiDetails = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            // The progress dialog is dismissed first, so every outcome below, including a retry
            // prompt, starts without it.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoKharchiList = response.body();
                if (pojoKharchiList != null) {
                    // Status 1 in the body means success. Any other status shows the server
                    // message, or a generic error when it is empty, and keeps the user on the form
                    // with their input.
                    if (pojoKharchiList.getStatus() == 1) {
                        // Shows the server message, or "Success" when the message is empty.
                        Util.showSnackBar(rlMain, ((response.body() != null) && (!TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "Success"), "success", context, 3000);
                        // The "refreshKharchiList" action is sent through the application's local
                        // broadcast instance, so any receiver registered for that action learns
                        // the record changed.
                        Intent intent = new Intent("refreshKharchiList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        if (getActivity() != null && (!getActivity().isFinishing())) {
                            // The screen pops back after 1500 ms, which leaves the success snack
                            // bar time to show. The check on isFinishing avoids posting when the
                            // activity is already closing.
                            new Handler().postDelayed(FragmentAddUpdateKharchiNoti.this::returnToPreviousScreen, 1500);
                        }
                    } else {
                        Util.showSnackBar(rlMain, ((response.body() != null) && (!TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with an empty body is treated like a failure and
                    // offered for retry.
                    retryNetworkCall("updateKharchiDetails");
                }
            } else {
                try {
                    // An unauthorized code forces a logout instead of a retry; any other HTTP
                    // error goes to retryNetworkCall.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("updateKharchiDetails");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // Transport failures are logged and offered for retry under the same API name that
            // onRetryClickListner switches on.
            Logger.printLog("OkHttp", "updateKharchiDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateKharchiDetails");
        }
    };

    /**
     * Callback method to get response of a network call from {@link FragmentAddUpdateKharchiNoti#networkCallAddDebitedKharachiBySupervisor()}
     */
    private final Callback<PojoSuccess> mCallbackAddDebitedKharachiBySupervisor = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            // Handled the same way as mCallbackUpdateKharchiDetails; only the retry name differs.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoKharchiList = response.body();
                if (pojoKharchiList != null) {
                    if (pojoKharchiList.getStatus() == 1) {
                        Util.showSnackBar(rlMain, ((response.body() != null) && (!TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "Success"), "success", context, 3000);
                        Intent intent = new Intent("refreshKharchiList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        if (getActivity() != null && (!getActivity().isFinishing())) {
                            new Handler().postDelayed(FragmentAddUpdateKharchiNoti.this::returnToPreviousScreen, 1500);
                        }
                    } else {
                        Util.showSnackBar(rlMain, ((response.body() != null) && (!TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong)), "error", context, 3000);
                    }
                } else {
                    // The retry name must match the "addDebitedKharachiBySupervisor" case in
                    // onRetryClickListner, or a retry does nothing.
                    retryNetworkCall("addDebitedKharachiBySupervisor");
                }
            } else {
                try {
                    // An unauthorized code logs the user out; other HTTP errors are offered for
                    // retry.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("addDebitedKharachiBySupervisor");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // Logged and offered for retry like the update call.
            Logger.printLog("OkHttp", "addDebitedKharachiBySupervisor : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addDebitedKharachiBySupervisor");
        }
    };

    /**
     * Method to call an API to add new Kharchi details
     */
    private void networkCallAddDebitedKharachiBySupervisor() {
        // Builds a multipart create request from the fields validate stored. Unlike the update
        // path it sends an empty text image field and takes files only from mImageFileName and
        // mImageFileName2, which are set only while no record is loaded.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody title = RequestBody.create(MultipartBody.FORM, this.title);
            RequestBody amount = RequestBody.create(MultipartBody.FORM, this.amount);
            // This text part is always sent empty; the image files go in the two file parts built
            // below.
            RequestBody image = RequestBody.create(MultipartBody.FORM, "");
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String currentTime = sdf.format(cal.getTime());
            // Same date-plus-current-time format as the update call.
            RequestBody date = RequestBody.create(MultipartBody.FORM, this.date + " " + currentTime);

            MultipartBody.Part fileToUpload = null;
            RequestBody requestBody;

            // Each file part is added only when a cropped file was saved for that slot. Retrofit
            // leaves a null part out of the multipart body, so a form with no images sends neither
            // file part.
            if (!TextUtils.isEmpty(mImageFileName)) {
                File myFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName);
                requestBody = RequestBody.create(MediaType.parse("image/*"), myFile);
                fileToUpload = MultipartBody.Part.createFormData("kharchi_image", mImageFileName, requestBody);
            }

            MultipartBody.Part fileToUpload1 = null;
            if (!TextUtils.isEmpty(mImageFileName2)) {
                File myFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName2);
                requestBody = RequestBody.create(MediaType.parse("image/*"), myFile);
                fileToUpload1 = MultipartBody.Part.createFormData("kharchi_image_1", mImageFileName2, requestBody);
            }

            mApp.getRetroFitInterface().addDebitedKharachiBySupervisor(company_id,
                    user_id,
                    date,
                    title,
                    amount,
                    project_id,
                    image,
                    fileToUpload,
                    fileToUpload1).enqueue(mCallbackAddDebitedKharachiBySupervisor);
        } else {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Method which gets caled when click event occur on Camera option in dialog option which is open after choosing IV
     *
     * @param view reference of the view on which the click event occurs
     */
    private void onCameraOptionClick(View view) {
        // Permission checks come first; the camera opens only once both camera and storage access
        // are granted.
        manipulateCameraClick();
    }

    /**
     * Method which gets caled when click event occur on Gallery option in dialog option which is open after choosing IV
     *
     * @param view reference of the view on which the click event occurs
     */
    private void onGalleryOptionClick(View view) {
        // The gallery opens only once storage access is granted.
        manipulatePhotoGalleryClick();
    }

    /**
     * Method which gets caled when click event occur on Close option in dialog option which is open after choosing IV
     *
     * @param view reference of the view on which the click event occurs
     */
    private void onCloseOptionClick(View view) {
        // Guarded so a close tap on a dialog that is already gone does nothing.
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Method to initialise all the view related variables and retrieve required data
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        llHeader = parentView.findViewById(R.id.ll_header);
        tvKharchiNumberLabel = parentView.findViewById(R.id.tv_kharchi_number_label);
        tvKharchiNumber = parentView.findViewById(R.id.tv_kharchi_number);
        tvStatus = parentView.findViewById(R.id.tv_status);
        tvTitleLabel = parentView.findViewById(R.id.tv_title_label);
        edtTitle = parentView.findViewById(R.id.edt_title);
        tvAmountLabel = parentView.findViewById(R.id.tv_amount_label);
        edtAmount = parentView.findViewById(R.id.edt_amount);
        tvDateLabel = parentView.findViewById(R.id.tv_date_label);
        tvDate = parentView.findViewById(R.id.tv_date);
        tvImageLabel = parentView.findViewById(R.id.tv_image_label);
        ivImage = parentView.findViewById(R.id.iv_image);
        aciAddImage = parentView.findViewById(R.id.aci_add_image);
        aciDeleteImage = parentView.findViewById(R.id.aci_delete_image);
        tvImageLabel2 = parentView.findViewById(R.id.tv_image_label2);
        ivImage2 = parentView.findViewById(R.id.iv_image2);
        aciAddImage2 = parentView.findViewById(R.id.aci_add_image2);
        aciDeleteImage2 = parentView.findViewById(R.id.aci_delete_image2);
        llBottomBar = parentView.findViewById(R.id.ll_bottom_bar);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        tvDelete = parentView.findViewById(R.id.tv_delete);
        // Both delete icons and the delete button start hidden. They appear later only when an
        // image is shown or the loaded record allows deletion.
        aciDeleteImage.setVisibility(View.GONE);
        aciDeleteImage2.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);
        // Touches outside an input anywhere on rlMain hide the keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // mApp must be set here, before any network call or retry, since both go through it.
        mApp = (MyApplication) context.getApplicationContext();
        // The progress dialog cannot be cancelled by the user, so only the dismiss calls in the
        // callbacks, the save path and the Glide listeners close it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // The amount accepts digits and a decimal point but no sign (DigitsKeyListener(false,
        // true)), and the value is capped at 8 digits before the point and 2 after it.
        edtAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            final int beforeDecimal = 8;
            final int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Lengths are measured on the whole text as it would read with the new input
                // placed at the cursor.
                String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

                // A lone typed "." becomes "0.". A deletion that leaves only "." is not changed.
                if (temp.equals(".") && end > start) {
                    // Example: typing "." into an empty field inserts "0." instead.
                    return "0.";
                } else if (temp.indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        // Returning "" rejects the typed text; for example, a ninth digit typed
                        // into "12345678" is dropped.
                        return "";
                    }
                } else {
                    // Only the part after the point is measured. With "12.34" in the field, typing
                    // 5 at the end gives "345", three digits, so it is rejected. Once a point is
                    // present the digits before it are not counted here.
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }

                // Input within the limits still passes through DigitsKeyListener, which removes
                // characters other than digits and a single point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        final Calendar cal = Calendar.getInstance();
        this.mYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added to keep mMonth 1-based as tvDate shows it;
        // for example, March comes back as 2 and is stored as 3.
        this.mMonth = cal.get(Calendar.MONTH)+1;
        this.mDay = cal.get(Calendar.DAY_OF_MONTH);

        // getData runs after mYear, mMonth and mDay hold today's date, so it can show it as the
        // default date.
        getData();
        setLTRLayout();


    }

    /**
     * Method to set correct data as per the arguments passed to this fragment
     */
    private void getData() {
        // View mode ("isToView") disables and hides every input, hides submit and shows the record
        // read-only. If the JSON argument gives no record, control falls through to hide the
        // status and number rows.
        if (getArguments() != null && getArguments().getBoolean("isToView", false)) {
            edtAmount.setClickable(false);
            edtAmount.setEnabled(false);
            edtTitle.setClickable(false);
            edtTitle.setEnabled(false);
            tvDate.setClickable(false);
            tvDate.setEnabled(false);
            aciAddImage.setClickable(false);
            aciAddImage.setEnabled(false);
            aciAddImage2.setClickable(false);
            aciAddImage2.setEnabled(false);
            aciDeleteImage.setClickable(false);
            aciDeleteImage.setEnabled(false);
            aciDeleteImage2.setClickable(false);
            aciDeleteImage2.setEnabled(false);
            aciAddImage.setVisibility(View.GONE);
            aciAddImage2.setVisibility(View.GONE);
            aciDeleteImage.setVisibility(View.GONE);
            aciDeleteImage2.setVisibility(View.GONE);
            ivImage.setClickable(false);
            ivImage.setEnabled(false);
            tvSubmit.setVisibility(View.GONE);
            // Parsed before setData, which reads every field it shows from pojoKharachiDetail.
            pojoKharachiDetail = new Gson().fromJson(getArguments().getString("kharachiDetail"), PojoGetKharachiList.KharachiDetail.class);
            if (pojoKharachiDetail != null) {
                setData();

                if (pojoKharachiDetail.isCanDelete()) {
                    tvDelete.setVisibility(View.VISIBLE);
                }
                // Returning here keeps the status and number rows that setData has just shown.
                return;
            }
        } else {
            // Add and edit modes start with every input enabled; edit mode then narrows this
            // according to the record's rights.
            edtAmount.setClickable(true);
            edtAmount.setEnabled(true);
            edtTitle.setClickable(true);
            edtTitle.setEnabled(true);
            tvDate.setClickable(true);
            tvDate.setEnabled(true);
            aciAddImage.setClickable(true);
            aciAddImage.setEnabled(true);
            aciAddImage2.setClickable(true);
            aciAddImage2.setEnabled(true);
            aciDeleteImage.setClickable(true);
            aciDeleteImage.setEnabled(true);
            aciDeleteImage2.setClickable(true);
            aciDeleteImage2.setEnabled(true);
            aciAddImage.setVisibility(View.VISIBLE);
            aciAddImage2.setVisibility(View.VISIBLE);
            ivImage.setClickable(true);
            ivImage.setEnabled(true);

            // Edit mode ("isEdit") loads the record. Without that flag, or when parsing gives no
            // record, the form stays empty and shows today's date.
            if (getArguments() != null && getArguments().getBoolean("isEdit", false)) {
                pojoKharachiDetail = new Gson().fromJson(getArguments().getString("kharachiDetail"), PojoGetKharachiList.KharachiDetail.class);
                if (pojoKharachiDetail != null) {
                    setData();
                    if (pojoKharachiDetail.isCanDelete()) {
                        tvDelete.setVisibility(View.VISIBLE);
                    }

                    if (getArguments() != null && getArguments().getBoolean("isEdit", false)) {
                        // The record's rights decide the submit label, which
                        // networkCallUpdateKharchiDetails later matches to choose the endpoint.
                        // Edit plus approve gives text_update_approve, edit alone gives
                        // text_update, and approve alone gives text_approve with every input
                        // locked.
                        if (pojoKharachiDetail.isCanEdit() || pojoKharachiDetail.isCanApprove()) {
                            tvSubmit.setVisibility(View.VISIBLE);

                            if (pojoKharachiDetail.isCanEdit() && pojoKharachiDetail.isCanApprove()) {
                                tvSubmit.setText(context.getResources().getString(R.string.text_update_approve));

                                edtAmount.setClickable(true);
                                edtAmount.setEnabled(true);
                                edtTitle.setClickable(true);
                                edtTitle.setEnabled(true);
                                tvDate.setClickable(true);
                                tvDate.setEnabled(true);
                                aciAddImage.setClickable(true);
                                aciAddImage.setEnabled(true);
                                aciAddImage2.setClickable(true);
                                aciAddImage2.setEnabled(true);
                                aciDeleteImage.setClickable(true);
                                aciDeleteImage.setEnabled(true);
                                aciDeleteImage2.setClickable(true);
                                aciDeleteImage2.setEnabled(true);
                                aciAddImage.setVisibility(View.VISIBLE);
                                aciAddImage2.setVisibility(View.VISIBLE);
                            } else if (pojoKharachiDetail.isCanEdit()) {
                                tvSubmit.setText(context.getResources().getString(R.string.text_update));
                                edtAmount.setClickable(true);
                                edtAmount.setEnabled(true);
                                edtTitle.setClickable(true);
                                edtTitle.setEnabled(true);
                                tvDate.setClickable(true);
                                tvDate.setEnabled(true);
                                aciAddImage.setClickable(true);
                                aciAddImage.setEnabled(true);
                                aciDeleteImage.setClickable(true);
                                aciDeleteImage.setEnabled(true);
                                aciAddImage2.setClickable(true);
                                aciAddImage2.setEnabled(true);
                                aciDeleteImage2.setClickable(true);
                                aciDeleteImage2.setEnabled(true);
                                aciAddImage.setVisibility(View.VISIBLE);
                                aciAddImage2.setVisibility(View.VISIBLE);
                            } else {
                                tvSubmit.setText(context.getResources().getString(R.string.text_approve));
                                edtAmount.setClickable(false);
                                edtAmount.setEnabled(false);
                                edtTitle.setClickable(false);
                                edtTitle.setEnabled(false);
                                tvDate.setClickable(false);
                                tvDate.setEnabled(false);
                                aciAddImage.setClickable(false);
                                aciAddImage.setEnabled(false);
                                aciDeleteImage.setClickable(false);
                                aciDeleteImage.setEnabled(false);
                                aciAddImage.setVisibility(View.GONE);
                                aciDeleteImage.setVisibility(View.GONE);
                                aciAddImage2.setClickable(false);
                                aciAddImage2.setEnabled(false);
                                aciDeleteImage2.setClickable(false);
                                aciDeleteImage2.setEnabled(false);
                                aciAddImage2.setVisibility(View.GONE);
                                aciDeleteImage2.setVisibility(View.GONE);
                            }
                        } else {
                            // With neither right the record is shown read-only and nothing can be
                            // submitted.
                            tvSubmit.setVisibility(View.GONE);
                            edtAmount.setClickable(false);
                            edtAmount.setEnabled(false);
                            edtTitle.setClickable(false);
                            edtTitle.setEnabled(false);
                            tvDate.setClickable(false);
                            tvDate.setEnabled(false);
                            aciAddImage.setClickable(false);
                            aciAddImage.setEnabled(false);
                            aciAddImage2.setClickable(false);
                            aciAddImage2.setEnabled(false);
                            aciDeleteImage.setClickable(false);
                            aciDeleteImage.setEnabled(false);
                            aciDeleteImage2.setClickable(false);
                            aciDeleteImage2.setEnabled(false);
                            aciAddImage.setVisibility(View.GONE);
                            aciDeleteImage.setVisibility(View.GONE);
                            aciAddImage2.setVisibility(View.GONE);
                            aciDeleteImage2.setVisibility(View.GONE);
                        }
                    } else {
                        tvSubmit.setVisibility(View.VISIBLE);
                        tvSubmit.setText(context.getResources().getString(R.string.text_add));
                    }
                    // Returning keeps the status and number rows as setData left them.
                    return;
                }
            }
            // No zero padding is added; for example, day 7 of month 3 shows "7/3/" followed by the
            // year. validate later reads this same text back as the date.
            String d = mDay + "/" + mMonth + "/" + mYear;
            tvDate.setText(d);
        }
        // Reached for a new record, or when the record argument could not be parsed; neither has a
        // status or number to show.
        tvStatus.setVisibility(View.GONE);
        tvKharchiNumberLabel.setVisibility(View.GONE);
        tvKharchiNumber.setVisibility(View.GONE);
    }

    /**
     * Method to set data from POJO {@link PojoGetKharachiList.KharachiDetail}to views accordingly
     */
    private void setData() {
        String statusColor;
        String statusText;

        // Status "0" maps to Pending and "1" to Approved, each with its colour; any other value
        // gets a blank label and a default colour.
        switch (pojoKharachiDetail.getStatus()) {
            case "0":
                statusText = "Pending";
                statusColor = "#ae1e00";
                break;

            case "1":
                statusText = "Approved";
                statusColor = "#58C439";
                break;

            default:
                statusText = "";
                statusColor = "#2196F3";
                break;
        }
        tvStatus.setBackgroundColor(Color.parseColor(statusColor));

        // The badge is hidden only when the status is empty; an unknown non-empty status shows the
        // coloured badge with no text.
        if (!TextUtils.isEmpty(pojoKharachiDetail.getStatus())) {
            tvStatus.setText(statusText);
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(String.valueOf(pojoKharachiDetail.getKharchiNo()))) {
            tvKharchiNumberLabel.setVisibility(View.VISIBLE);
            tvKharchiNumber.setVisibility(View.VISIBLE);
            tvKharchiNumber.setText(String.valueOf(pojoKharachiDetail.getKharchiNo()));
        } else {
            tvKharchiNumberLabel.setVisibility(View.GONE);
            tvKharchiNumber.setVisibility(View.GONE);
        }

        // An empty value leaves that input as it is instead of clearing it.
        if (!TextUtils.isEmpty(pojoKharachiDetail.getTitle())) {
            edtTitle.setText(pojoKharachiDetail.getTitle());
        }

        if (!TextUtils.isEmpty(pojoKharachiDetail.getAmount())) {
            edtAmount.setText(pojoKharachiDetail.getAmount());
        }

        if (!TextUtils.isEmpty(pojoKharachiDetail.getDate())) {
            tvDate.setText(pojoKharachiDetail.getDate());
        }

        // A record image shows the edit icon, and the delete icon copies the add icon's visibility
        // at this moment. In view mode, where the add icon is already hidden, the delete icon
        // therefore stays hidden too.
        if (!TextUtils.isEmpty(pojoKharachiDetail.getImage())) {
            aciAddImage.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteImage.setVisibility(aciAddImage.getVisibility());
            // Glide loads the stored value with a loader thumbnail, then crops it to a circle; the
            // placeholder shows on error.
            Glide.with(context).load(pojoKharachiDetail.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivImage);
        } else {
            aciAddImage.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteImage.setVisibility(View.GONE);
            // An empty model leaves the placeholder in the view instead of an image.
            Glide.with(context).load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(ivImage);
        }


        // The second slot follows the same rules with image1, aciAddImage2 and ivImage2.
        if (!TextUtils.isEmpty(pojoKharachiDetail.getImage1())) {
            aciAddImage2.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteImage2.setVisibility(aciAddImage2.getVisibility());
            Glide.with(context).load(pojoKharachiDetail.getImage1())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivImage2);
        } else {
            aciAddImage2.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteImage2.setVisibility(View.GONE);
            Glide.with(context).load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(ivImage2);
        }
    }

    /**
     * Method to set layout direction as per selected language: RTL for Arabic, LTR otherwise
     */
    private void setLTRLayout() {
        // setLayoutDirection exists from API 17; older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the saved language code "ar" gives right-to-left; "en" is the default when no
            // language is saved.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Method for register listner of onClick event for different Views in current screen
     */
    private void setListener() {
        tvDate.setOnClickListener(this);
        aciAddImage.setOnClickListener(this);
        aciAddImage2.setOnClickListener(this);
        aciDeleteImage.setOnClickListener(this);
        aciDeleteImage2.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        ivImage2.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    /**
     * Method to display DatePicker Dialog
     */
    private void showDatePicker() {
        // The process-wide default locale is set to the current configuration's locale before the
        // picker is built, so formatting that reads the default locale uses it.
        Locale.setDefault(getCurrentLocale());
        if (getActivity() != null) {
            // mMonth is 1-based while DatePickerDialog takes a 0-based month, hence mMonth - 1;
            // onDateSet adds the one back.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> onDateSet(view, year, month, dayOfMonth), mYear, mMonth - 1, mDay);
            // Dates after the present moment cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * Method to show ProgressDialog
     */
    private void showProgressDialog() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.show();
        }
    }

    /**
     * Method to validate all the required fields
     *
     * @return true if all the required fields are filled correctly else return false
     */
    private boolean validate() {
        // The trimmed form values are copied into the fields that both request builders read, so
        // validate must run before either network call. A retry reuses whatever these fields held
        // at that time.
        title = edtTitle.getText().toString().trim();
        amount = edtAmount.getText().toString().trim();
        date = tvDate.getText().toString().trim();
        // Checks run in order title, amount, date and stop at the first empty one, so only one
        // message shows at a time.
        if (TextUtils.isEmpty(title)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_title), "error", context, 3000);
            edtTitle.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(amount)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_amount), "error", context, 3000);
            edtAmount.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(date)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_date), "error", context, 3000);
            return false;
        }
        return true;
    }

    /**
     * Method to return current system Locale
     *
     * @return Locale of the current system
     */
    public Locale getCurrentLocale() {
        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Method which gets invoked when the result of picking an image from camera or gallery returns
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and any result other than RESULT_OK, are ignored, so a cancelled
        // pick leaves the form unchanged.
        switch (requestCode) {
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Image from data
                    if (data != null) {
                        // The gallery returns the picked image's content URI as the intent data.
                        manipulateGalleryImage(data.getData());
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                }
                break;

            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera's result intent is not read; the photo is fetched from mFileUri,
                    // which openCamera passed as EXTRA_OUTPUT.
                    manipulateCameraCapture();
                }
                break;
        }
    }

    /**
     * Method which generic OnClick event which called on click any view on this screen
     *
     * @param v refrence of the view on which perform click event
     */
    @Override
    public void onClick(View v) {
        if (v == tvDate) {
            showDatePicker();
        } else if (v == aciAddImage || v == aciAddImage2) {
            // aciAddImage sets isImage1 to true and aciAddImage2 sets it to false, so the later
            // crop is saved into the matching slot.
            isImage1 = v != aciAddImage2;
            newImageOption();
        } else if (v == aciDeleteImage) {
            // Deleting clears both the new-record name and the loaded record's image, and sets
            // deleteImage to "1" so an update asks for removal. The add call does not send this
            // flag.
            mImageFileName = "";
            deleteImage = "1";
            if (pojoKharachiDetail != null) {
                pojoKharachiDetail.setImage("");
            }
            aciDeleteImage.setVisibility(View.GONE);
            aciAddImage.setImageResource(R.drawable.ic_svg_white_add);
            // An empty model leaves the error placeholder in the view.
            Glide.with(context).load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivImage);
        } else if (v == ivImage || v == ivImage2) {
            // The image to preview comes from mImageFileName or mImageFileName2 for a new record
            // and from the record's image fields otherwise; an empty value opens nothing.
            String imageToOpen = "";
            if (v == ivImage2) {
                if (pojoKharachiDetail == null) {
                    if (TextUtils.isEmpty(mImageFileName2)) {
                        return;
                    }
                    imageToOpen = mImageFileName2;
                } else {
                    if (TextUtils.isEmpty(pojoKharachiDetail.getImage1())) {
                        return;
                    }
                    imageToOpen = pojoKharachiDetail.getImage1();
                }
            } else {
                if (pojoKharachiDetail == null) {
                    if (TextUtils.isEmpty(mImageFileName)) {
                        return;
                    }
                    imageToOpen = mImageFileName;
                } else {
                    if (TextUtils.isEmpty(pojoKharachiDetail.getImage())) {
                        return;
                    }
                    imageToOpen = pojoKharachiDetail.getImage();
                }
            }

            // openImageDialog decides from the "http" text whether the value is a URL or a file
            // name under the internal file path.
            openImageDialog(imageToOpen, null);
        } else if (v == aciDeleteImage2) {
            // Same as the first delete, for the second slot and deleteImage2.
            mImageFileName2 = "";
            deleteImage2 = "1";
            if (pojoKharachiDetail != null) {
                pojoKharachiDetail.setImage1("");
            }
            aciDeleteImage2.setVisibility(View.GONE);
            aciAddImage2.setImageResource(R.drawable.ic_svg_white_add);
            Glide.with(context).load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivImage2);
        } else if (v == tvSubmit) {
            // isEdit picks between sending the loaded record and creating a new one; in both cases
            // nothing is sent until validate passes.
            if (getArguments() != null && getArguments().getBoolean("isEdit", false)) {
                if (validate()) {
                    networkCallUpdateKharchiDetails();
                }
            } else {
                if (validate()) {
                    networkCallAddDebitedKharachiBySupervisor();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only mFileUri is restored, so a camera result delivered after recreation can still find
        // the photo.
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
     * Method which inflates the view of this screen
     *
     * @param inflater           the LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return A {@link View} which is root of this screen
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is taken here so it is ready before onViewCreated calls findViews.
        parentView = inflater.inflate(R.layout.layout_add_update_kharchi, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    /**
     * On Retry click listner called from {@link MyApplication} when retry is clicked for a failed API call
     *
     * @param apiName name of the API to be retry. this name can simply use in switch case
     */
    @Override
    public void onRetryClickListner(String apiName) {
        // The names match those passed to retryNetworkCall by the two callbacks; any other name is
        // ignored. A retry rebuilds the request from the current field values.
        switch (apiName) {
            case "addDebitedKharachiBySupervisor":
                networkCallAddDebitedKharachiBySupervisor();
                break;
            case "updateKharchiDetails":
                networkCallUpdateKharchiDetails();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, because setListener registers on the views it assigns.
        findViews();
        setListener();
    }

    /**
     * Method which gets invoked after capturing Image from camera<br>
     * Here {@link BitmapFactory.Options} and {@link Matrix} are initialised to rotate bitmap and re-size
     */
    private void manipulateCameraCapture() {
        final Matrix matrix = new Matrix();
        // Columns requested from the MediaStore entry; only the first, the file path in DATA, is
        // read below.
        String[] filepath = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without mFileUri nothing happens and no message is shown.
        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, filepath, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String mImagePath = cursor.getString(cursor.getColumnIndex(filepath[0]));
                if (mImagePath != null && mImagePath.length() > 0) {
                    boolean resize = true;
                    // When ImageUtils.calculateFileSize returns true, resizing is skipped and the
                    // bitmap keeps its decoded size.
                    if (ImageUtils.calculateFileSize(mImagePath)) {
                        resize = false;
                    }
                    calculateSize(options, mImagePath, matrix, cursor, resize);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
            // The cursor is closed once the path has been read, whichever branch ran.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Method used by {@link #manipulateCameraCapture()}<br>
     * which <br>
     * <ul>
     * <li>load bitmap from the file path passed as parameter</li>
     * <li>set Rotation to bitmap as per the image orientation</li>
     * <li>generate required quality of image</li>
     * <li>open the cropper with the resulting bitmap</li>
     * </ul>
     *
     * @param options  object of {@link BitmapFactory.Options}
     * @param filepath file path of the selected image
     * @param matrix   object of {@link Matrix}
     * @param cursor   object of selected Image
     * @param resize   flag to represent require way to use desired method of an image
     */
    private void calculateSize(BitmapFactory.Options options, String filepath, Matrix matrix, Cursor cursor, boolean resize) {

        // RGB_565 uses 2 bytes per pixel and inSampleSize 2 halves each side. A 4000x3000 photo
        // therefore decodes to 2000x1500 at about 6 MB, instead of about 48 MB at full size in
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmapOriginal = BitmapFactory.decodeFile(filepath, options);
        // If the file cannot be decoded the flow ends here with no message.
        if (bitmapOriginal != null) {
            int cameraRotation = ImageUtils.bitmapExifOrientation(filepath);
            // ImageUtils.bitmapExifOrientation's result is applied as degrees by postRotate, so a
            // photo stored sideways is turned before cropping.
            matrix.postRotate(cameraRotation);

            // createBitmap with the matrix returns a rotated copy; the final true asks for
            // filtering while it transforms.
            bitmapOriginal = Bitmap.createBitmap(bitmapOriginal, 0, 0, bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), matrix, true);
            if (resize) {
                // scaleBitmap with ConstantCodes.IMAGE_MAXIMUM_SIZE limits the bitmap only when
                // resizing was asked for.
                bitmapOriginal = ImageUtils.scaleBitmap(bitmapOriginal, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }

            // The crop dialog opens only while the fragment is attached to an activity.
            if (getActivity() != null) {
                cropImage(bitmapOriginal);
            }
        }
    }

    /**
     * Method which opens cropper dialog after choosing image either from Camera or Photo gallery
     *
     * @param bitmapOriginal original bitmap which is not cropped yet nor uploaded to the device internal storage
     */
    private void cropImage(Bitmap bitmapOriginal) {
        // Full-screen dialog holding the cropper, which gets a free-ratio crop frame whose handles
        // and guides always show.
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);
        CropImageView cropImageView = (CropImageView) dialog.findViewById(R.id.iv_crop);
        TextView tvDone = (TextViewSFProRegular) dialog.findViewById(R.id.tv_upload);
        TextView tvRotate = (TextViewSFProRegular) dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCrop = (TextViewSFProRegular) dialog.findViewById(R.id.tv_crop_image);
        cropImageView.setImageBitmap(bitmapOriginal);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setCropEnabled(true);

        // Done saves the crop and closes both dialogs; Rotate turns the image by 90 degrees on
        // each tap. Cancelling the dialog drops the image and leaves the form unchanged.
        tvDone.setOnClickListener(view -> saveCroppedImage(cropImageView, dialog, view));
        tvRotate.setOnClickListener(view -> cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Method which stores the cropped bitmap to internal storage
     * <br> Also refresh respective imageView according to iv selected for editing
     *
     * @param cropImageView original Instance of {@link CropImageView}
     * @param dialog        original dialog instance which needs to dismiss after cropping done.
     * @param view          instance of view which perform done click
     */
    private void saveCroppedImage(CropImageView cropImageView, Dialog dialog, View view) {
        // The progress dialog stays up until Glide finishes loading the preview or the save fails.
        progressDialog.show();
        boolean isCopied;
        // The source dialog is closed only here, so it stays open behind the cropper until Done.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        Bitmap bitmap = cropImageView.getCroppedBitmap();
        // The name is the millisecond clock plus ".png". It is what the upload calls and the
        // preview look for under ConstantCodes.INTERNAL_FILE_PATH.
        String fileName = System.currentTimeMillis() + ".png";
        isCopied = ImageUtils.saveToInternalSorage(bitmap, fileName, ".png");
        // isImage1 decides the slot. The saved name goes to mImageFileName while adding, or into
        // the record's image field while editing, which is where the update call looks for local
        // names.
        if (isImage1) {
            if (!isCopied) {
                progressDialog.dismiss();
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            } else {
                if (pojoKharachiDetail == null) {
                    mImageFileName = fileName;
                } else {
                    pojoKharachiDetail.setImage(fileName);
                }
                aciAddImage.setImageResource(R.drawable.ic_svg_white_edit);
                aciDeleteImage.setVisibility(View.VISIBLE);

                // The preview loads the in-memory cropped bitmap rather than the saved file. Both
                // listener methods dismiss the progress dialog and return false, so Glide still
                // sets the image or the error drawable.
                Glide.with(context).load(bitmap)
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
                        .into(ivImage);
            }
        } else {
            // Same handling for the second slot, writing mImageFileName2 or the record's image1
            // field.
            if (!isCopied) {
                progressDialog.dismiss();
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            } else {
                if (pojoKharachiDetail == null) {
                    mImageFileName2 = fileName;
                } else {
                    pojoKharachiDetail.setImage1(fileName);
                }
                aciAddImage2.setImageResource(R.drawable.ic_svg_white_edit);
                aciDeleteImage2.setVisibility(View.VISIBLE);

                Glide.with(context).load(bitmap)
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
                        .into(ivImage2);
            }
        }
        // Reached after success and after failure, so the cropper closes either way.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Method which dismiss progressDialog after work is done
     */
    private void dismissProgressDialog() {
        // The null and showing checks let callbacks call this without knowing whether a dialog is
        // open.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Method to retry the failed API calls
     *
     * @param apiName name of the API which has been failed
     */
    private void retryNetworkCall(String apiName) {
        // Hands apiName and the activity to MyApplication and registers this fragment as its retry
        // listener, so onRetryClickListner runs the call matching that name.
        mApp.retryNetworkCall(apiName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Method called when DatePicker returns date chosen by user
     * <br>Rest of the pre-requisite code to return the date in proper manner
     *
     * @param view        the DatePicker on which the date has been set
     * @param mYear       year which is selected by the user in the datePicker
     * @param mMonth      month which is selected by the user in the datePicker
     * @param mDay        day which is selected by the user in the datePicker
     */
    private void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
        // The parameters shadow the fields, hence the this. prefix.
        this.mYear = mYear;
        // The picker month is 0-based; adding one keeps mMonth 1-based for the text and for the
        // next showDatePicker. For example, picking March arrives as 2 and is stored and shown as
        // 3.
        this.mMonth = mMonth + 1;
        this.mDay = mDay;
        String d = mDay + "/" + (mMonth + 1) + "/" + mYear;
        tvDate.setText(d);
    }

    /**
     * This method invokes when click any view among (aci_add_image, aci_add_image2)
     * it is common for both ImageViews
     */
    private void newImageOption() {
        // A new dialog is built on each tap and replaces dialogSelectImageFrom; saveCroppedImage
        // dismisses it once a crop is saved.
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
        tvClose.setOnClickListener(this::onCloseOptionClick);

        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /**
     * Method which gets invoked when click event occur on Camera option from dialogoption
     * which directs to allow user to choose image from camera
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                // An empty MediaStore entry is inserted first. Its URI is given to the camera as
                // EXTRA_OUTPUT, so the full photo is written there and later read back by
                // manipulateCameraCapture.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture" + "_" + System.currentTimeMillis() + ".png");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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
     * Method which gets invoked when click event occur on Gallery option from dialogoption
     * which directs to allow user to choose image from gallery
     */
    private void openGallery() {
        // ACTION_PICK on the external images collection; the chosen URI comes back through
        // onActivityResult with REQUEST_PHOTOGALLERY_RESULT.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * This method invoke when user chooses camera option from dialog<br>
     * This method ask for camera and storage permission if the device runs on Marshmallow version(API 23 and above) &amp; permission is not yet granted by user<br>
     * otherwise open Camera screen to capture image
     *
     * @see #openCamera()
     */
    private void manipulateCameraClick() {

        boolean cameraPermission = (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        boolean storagePermission = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        boolean isPermission = false;
        // Request codes 37, 38 and 39 tell apart what was asked for: both permissions, camera
        // only, or storage only.
        int requestCode = 39;
        String[] permission = this.storagePermission;
        if (!cameraPermission && !storagePermission) {
            requestCode = 37;
            permission = cameraStoragePermission;
            isPermission = false;
        } else if (!cameraPermission) {
            requestCode = 38;
            permission = this.cameraPermission;
            isPermission = false;
        } else if (!storagePermission) {
            requestCode = 39;
            permission = this.storagePermission;
            isPermission = false;
        } else {
            isPermission = true;
        }
        if (!isPermission) {
            // requestPermissions exists from API 23. When a request is made, the camera is not
            // opened in this call.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                FragmentAddUpdateKharchiNoti.this.requestPermissions(permission, requestCode);
            }
        } else {
            openCamera();
        }
    }

    /**
     * This method invoke when user chooses gallery option from dialog<br>
     * This method ask for storage permission if the device runs on Marshmallow version(API 23 and above) &amp; permission is not yet granted by user<br>
     * otherwise open photo gallery to choose image from gallery
     *
     * @see #openGallery()
     */
    private void manipulatePhotoGalleryClick() {
        // When storage access is missing, only the permission request is made here and the gallery
        // is not opened in this call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * Method called after choosing image from the photo Gallery.<br>
     * It loads the bitmap of the picked image and opens the cropper with it
     *
     * @param data picked URI from data of {@link #onActivityResult(int, int, Intent)}
     */
    private void manipulateGalleryImage(Uri data) {
        try {
            // Loads the full-size bitmap for the URI with no sampling or EXIF rotation, unlike the
            // camera path. Any exception shows the unable-to-choose message instead of the
            // cropper.
            Bitmap mBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data);
            cropImage(mBitmap);
        } catch (Exception ex) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", ex.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }

    }

    /**
     * Method to open image in Displayable format on full-screen mode when click event has performed on IV
     *
     * @param totalPhotos URL or internal file name of the image to display
     * @param bitmap      not-null if whose object should display on dialog as ImageView
     */
    public void openImageDialog(String totalPhotos, Bitmap bitmap) {

        // Full-screen preview. A passed bitmap is shown first, and a non-empty totalPhotos then
        // loads over it.
        final Dialog builder = new Dialog(context, R.style.DialogThemeFullScreen);

        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View mView = inflater.inflate(R.layout.dialog_zoomable_image_preview, null);

        ImageView aciClose = (AppCompatImageView) mView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = (ImageView) mView.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(v -> {
            if (builder.isShowing()) {
                builder.dismiss();
            }
        });

        if (bitmap != null)
            ivPreviewImage.setImageBitmap(bitmap);

        if (!TextUtils.isEmpty(totalPhotos)) {
            // A value containing "http" is loaded as a URL. Anything else is treated as a file
            // name under ConstantCodes.INTERNAL_FILE_PATH, where saveCroppedImage writes.
            if (totalPhotos.contains("http")) {
                Glide.with(context).load(totalPhotos)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            } else {

                File fileToUpload = new File(ConstantCodes.INTERNAL_FILE_PATH, totalPhotos);
                Glide.with(context).load(Uri.fromFile(fileToUpload))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            }
        }

        // Tapping outside, pressing back or tapping the close icon each dismiss the preview.
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(true);
        builder.setContentView(mView);
        if (!builder.isShowing()) {
            builder.show();
        }
    }
}
