/*
 * Lets the user pick a supervisor from a server-supplied list, enter an amount and a date,
 * optionally attach a cropped photo, and submit all of it as one multipart request. onCreateView
 * inflates the layout, and onViewCreated runs findViews, which binds the widgets, creates mApp and
 * the progress dialog, starts the supervisor fetch and sets today's date; setListners then sends
 * the clicks through onClick. A photo comes from the camera or the gallery through
 * onActivityResult and a crop dialog. It is saved to internal storage, and only its file name is
 * kept in mImageFileName, which the submit call reads. Failed calls go through the application's
 * retry UI, which calls onRetryClickListner with a string key to rerun the same request. A
 * successful submit sends a "refreshKharchiList" local broadcast and then pops back.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Handler;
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
import android.view.inputmethod.InputMethodManager;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListSupervisor;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDownlineReportingUser;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks, receives retry taps from MyApplication and receives row taps from the
 * supervisor adapter, so one instance takes all three roles.
 */
public class FragmentAddKharchiAdmin extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterAddMaterialEntryListSupervisor.OnSuperviorClickListner {

    /**
     * Root view inflated in onCreateView; findViews looks up every widget from it, so it must be
     * set before onViewCreated runs.
     */
    private View parentView;
    /**
     * Set only when getActivity() is non-null in onCreateView, yet most later methods use it
     * without a null check, so they assume the fragment was attached at that point.
     */
    private Activity context;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private AdapterAddMaterialEntryListSupervisor adapterAddMaterialEntryListSupervisor;

    /**
     * Filled by the supervisor-list callback and read by openSupervisor; while it is null the
     * picker dialog opens with no list attached.
     */
    private PojoDownlineReportingUser pojoDownlineReportingUser;
    /**
     * Both dialogs are rebuilt on each open, so these fields always hold the most recently created
     * instance.
     */
    private Dialog dialogOpenSupervisorList, dialogSelectImageFrom;

    //Header UI
    private RelativeLayout rlMain;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the delayed scanner re-init is posted through it.
     */
    private final Handler scannerHandler = new Handler();
    private Runnable scannerRunnable;

    //Add UI
    private TextViewSFProRegular tvSupervisorNameLabel, tvAmountLabel, tvDateLabel, tvPay;
    private TextViewSFProSemiBold tvSupervisor, tvDate;
    private EditTextSFProSemiBold edtAmount;
    private ImageView ivImage;
    private AppCompatImageView aciAddImage, aciDeleteImage;

    /**
     * "0" marks that no supervisor is chosen; validate rejects submission while it still holds
     * "0".
     */
    private String selectedSupervisorId = "0";
    /**
     * Written by validate and read by networkCallAddKharachiToSupervisor, so a retry resends the
     * values from the last successful validation, not the current field contents.
     */
    private String amount = "", date = "";
    /**
     * mMonth is kept 1-based, unlike Calendar and DatePicker. For March it holds 3, and
     * showDatePicker passes 2 to the picker.
     */
    private int mYear, mMonth, mDay;

    //Camera & Gallery Option
    private Uri mFileUri;
    /**
     * galleryPermission and storagePermission hold the same single permission but are requested
     * with different request codes, which lets a result tell a gallery request apart from a
     * camera-storage request.
     */
    private String[] cameraStoragePermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            cameraPermission = new String[]{Manifest.permission.CAMERA},
            galleryPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Empty means no image is attached; otherwise it is a file name relative to
     * ConstantCodes.INTERNAL_FILE_PATH, written there by saveCroppedImage.
     */
    private String mImageFileName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera writes into the Uri created in openCamera, so the Uri is restored here; if
        // the fragment is recreated while the camera is open, manipulateCameraCapture still knows
        // where the photo went.
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate under the same "mFileUri" key.
        outState.putParcelable("mFileUri", mFileUri);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the inflated view out of the container; the fragment manager
        // attaches the returned view itself.
        parentView = inflater.inflate(R.layout.layout_add_kharchi_admin, container, false);
        if (getActivity() != null) {
            context = getActivity();
            // The scanner is reached through the application object, so it is shared with the rest
            // of the app rather than owned by this fragment.
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            myApplication.UnInitScanner();
            // The scanner is released at once and re-initialised 5000 ms later, unless the view
            // is destroyed first (see onDestroyView).
            scannerRunnable = () -> initScannerDelayed(myApplication);
            scannerHandler.postDelayed(scannerRunnable, 5000);
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run before setListners, because setListners dereferences the widget
        // fields that findViews assigns.
        findViews();
        setListners();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pending runnable stops initScannerDelayed from running after the view is
        // gone, when getActivity() could return null.
        if (scannerRunnable != null) {
            scannerHandler.removeCallbacks(scannerRunnable);
            scannerRunnable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dispatched by request code; a cancelled result (anything other than
        // RESULT_OK) is ignored without a message.
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result carries no data that is used here; the image is read back
                    // through mFileUri, which openCamera filled before launching.
                    manipulateCameraCapture();
                }
                break;
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The gallery result's data Uri points at the chosen image; it is decoded
                        // and sent straight to the crop dialog.
                        manipulateGalleryImage(data.getData());
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                }
                break;
        }
    }

    @Override
    public void onSuperviorClickListner(List<PojoDownlineReportingUser.Supervisor> list, int mPosition, AdapterAddMaterialEntryListSupervisor mObjAdapterAddMaterialListSupervisor) {
        // Walks the whole list so that exactly one entry, the one at mPosition, ends up selected.
        // With positions 0..3 and mPosition 2, entries 0, 1 and 3 are cleared and entry 2 is set.
        int index = 0;
        for (PojoDownlineReportingUser.Supervisor supervisor : list) {
            if (index == mPosition) {
                supervisor.setSelected(true);
            } else {
                supervisor.setSelected(false);
            }
            index++;
        }
        // Redraws every row so the old selection mark disappears along with the new one appearing.
        mObjAdapterAddMaterialListSupervisor.notifyDataSetChanged();
        if (tvSupervisor != null) {
            tvSupervisor.setText(list.get(mPosition).getSupervisorName());
        }
        // The user id, not the display name, is what validate checks and what is sent as
        // sup_user_id.
        selectedSupervisorId = list.get(mPosition).getUserId();
        if (dialogOpenSupervisorList != null && dialogOpenSupervisorList.isShowing()) {
            dialogOpenSupervisorList.dismiss();
        }
    }

    @Override
    public void onRetryClickListner(String method) {
        // The keys must match the strings passed to retryNetworkCall in the callbacks below; an
        // unmatched key falls through and does nothing.
        switch (method) {
            case "getDownlineReportingUser":
                networkCallGetDownlineReportingUser();
                break;
            case "addKharachiToSupervisor":
                networkCallAddKharachiToSupervisor();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by reference against the fields set in findViews, so every view
        // registered in setListners needs a branch here.
        if (v == tvDate) {
            showDatePicker();
        } else if (v == tvSupervisor) {
            openSupervisor();
        } else if (v == tvPay) {
            // Submission only happens after validate has filled amount and date and confirmed a
            // supervisor is chosen.
            if (validate()) {
                networkCallAddKharachiToSupervisor();
            }
        } else if (v == aciAddImage) {
            newImageOption();
        } else if (v == aciDeleteImage) {
            // Clearing the name is enough to drop the image from the next submit, because the
            // request only attaches a file when mImageFileName is non-empty.
            mImageFileName = "";
            aciDeleteImage.setVisibility(View.GONE);
            aciAddImage.setImageResource(R.drawable.ic_svg_white_add);
            // Loading an empty string fails, so Glide shows the error drawable, which puts the
            // placeholder back in the preview.
            Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivImage);
        } else if (v == ivImage) {
            // The preview is tappable only after an image is attached; before that the tap is
            // ignored.
            if (!TextUtils.isEmpty(mImageFileName)) {
                openImageDialog(mImageFileName, null);
            }
        }
    }


    /*Callbacks*/
    private Callback<PojoDownlineReportingUser> mCallbackGetDownlineReportingUser = new Callback<PojoDownlineReportingUser>() {
        // A status of 1 in the body means success and keeps the list for openSupervisor; any other
        // status shows the server message, or a generic one when the message is empty. A null body
        // or a failed HTTP response goes to the retry UI, except for unauthorized codes, which end
        // in a forced logout.
        @Override
        public void onResponse(@NonNull Call<PojoDownlineReportingUser> call, @NonNull Response<PojoDownlineReportingUser> response) {
            // Dismissing first means every branch below leaves the spinner closed, including the
            // retry branches.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDownlineReportingUser = response.body();
                if (pojoDownlineReportingUser != null) {
                    if (pojoDownlineReportingUser.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoDownlineReportingUser != null && !TextUtils.isEmpty(pojoDownlineReportingUser.getMessage()) ? pojoDownlineReportingUser.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDownlineReportingUser");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getDownlineReportingUser");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDownlineReportingUser> call, @NonNull Throwable t) {
            // A transport failure (no response at all) is logged and always offered for retry.
            Logger.printLog("OkHttp", "getDownlineReportingUser : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDownlineReportingUser");
        }
    };

    private Callback<PojoSuccess> mCallbackAddKharachiToSupervisor = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    if (pojoSuccess.getStatus() == 1) {
                        // The snackbar text falls back to "Success" when the server sends no
                        // message.
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : "Success", "success", context, 3000);
                        // Other screens listening for "refreshKharchiList" on the app's local
                        // broadcast manager reload their lists after this entry is added.
                        Intent objIntent = new Intent("refreshKharchiList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(objIntent);
                        // Navigation back is posted 1500 ms later, and only if the activity was
                        // alive and not finishing when the response arrived.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            new Handler().postDelayed(() -> navigateBack(), 1500);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP code with an unparsable or empty body is treated like a
                    // network failure and offered for retry.
                    retryNetworkCall("addKharachiToSupervisor");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addKharachiToSupervisor");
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
            Logger.printLog("OkHttp", "addKharachiToSupervisor : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addKharachiToSupervisor");
        }
    };

    /*Network Call*/
    private void networkCallAddKharachiToSupervisor() {
        // When offline, only a snackbar is shown; no retry is registered, so the user must tap Pay
        // again.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Every text field goes as a plain form part; company, user and project ids come from
            // preferences and fall back to "0" when missing.
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0")),
                    user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0")),
                    project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0")),
                    sup_user_id = RequestBody.create(MultipartBody.FORM, selectedSupervisorId),
                    mContribution = RequestBody.create(MultipartBody.FORM, amount);
            // The server gets the picked date joined with the current clock time. For 5 March at
            // 14:07:09 the text is "5/3/<year> 14:07:09", since tvDate holds day/month/year
            // without zero padding.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String mTime = timeFormat.format(calendar.getTime());
            RequestBody mDate = RequestBody.create(MultipartBody.FORM, date + " " + mTime);
            MultipartBody.Part mImage = null;
            // The image part is built only when a file name is set; otherwise null is passed, and
            // Retrofit leaves a null @Part out of the multipart body.
            if (!TextUtils.isEmpty(mImageFileName)) {
                // The file is read when the request body is written, so it must still exist in
                // INTERNAL_FILE_PATH at send time.
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName);
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                mImage = MultipartBody.Part.createFormData("kharchi_image", mImageFileName, requestFile);
            }
            // The callback field is shared by every submit, so a retried call reports through the
            // same handler.
            mApp.getRetroFitInterface().addKharachiToSupervisor(company_id, user_id, sup_user_id, mDate, mContribution, project_id, mImage).enqueue(mCallbackAddKharachiToSupervisor);
        } else {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetDownlineReportingUser() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // The same three preference ids as in the submit call are sent, with the fixed literal
            // "payment" as the last argument.
            mApp.getRetroFitInterface().getDownlineReportingUser(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), "payment").enqueue(mCallbackGetDownlineReportingUser);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /*Utils*/
    private void initScannerDelayed(MyApplication myApplication) {
        // Runs on the handler 5000 ms after onCreateView, and onDestroyView cancels it if the view
        // is destroyed first.
        myApplication.initScanner(getActivity());
    }

    private void setListners() {
        tvDate.setOnClickListener(this);
        tvSupervisor.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        aciAddImage.setOnClickListener(this);
        aciDeleteImage.setOnClickListener(this);
        ivImage.setOnClickListener(this);
    }

    private void showDatePicker() {
        // Sets the JVM-wide default locale to the first configured resource locale before the
        // picker is built, which affects every later default-locale formatting in the process.
        Locale.setDefault(getCurrentLocale());
        if (getActivity() != null) {
            // The picker wants a 0-based month, hence mMonth - 1; the lambda only forwards to
            // onDateSet.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> onDateSet(view, year, monthOfYear, dayOfMonth), mYear, mMonth - 1, mDay);
            // Capping the picker at the current time keeps future dates from being chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Converts back to a 1-based month and stores the values so the next showDatePicker opens
        // on this date. For 4 January, monthOfYear 0 gives mMonth 1 and the text "4/1/<year>".
        mDay = dayOfMonth;
        mMonth = monthOfYear + 1;
        mYear = year;
        String selectedDate = dayOfMonth + "/" + mMonth + "/" + year;
        tvDate.setText(selectedDate);
    }

    private void findViews() {
        // Besides binding widgets, this also creates mApp and the progress dialog and starts the
        // first network call, so it must run before any click or callback uses them.
        rlMain = parentView.findViewById(R.id.rl_main);
        tvSupervisorNameLabel = parentView.findViewById(R.id.tv_supervisor_label);
        tvSupervisor = parentView.findViewById(R.id.tv_supervisor);
        tvAmountLabel = parentView.findViewById(R.id.tv_amount_label);
        edtAmount = parentView.findViewById(R.id.edt_amount);
        ivImage = parentView.findViewById(R.id.iv_image);
        aciAddImage = parentView.findViewById(R.id.aci_add_image);
        aciDeleteImage = parentView.findViewById(R.id.aci_delete_image);
        tvDateLabel = parentView.findViewById(R.id.tv_date_label);
        tvDate = parentView.findViewById(R.id.tv_date);
        tvPay = parentView.findViewById(R.id.tv_pay);

        // The delete icon starts hidden because no image is attached yet; saveCroppedImage shows
        // it.
        aciDeleteImage.setVisibility(View.GONE);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // mApp is first assigned here, which is why networkCallGetDownlineReportingUser is only
        // called further down in this method.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        // A non-cancelable spinner blocks back-press dismissal while a request or save is running.
        progressDialog.setCancelable(false);
        //Decimal Edittext
        InputFilter[] filter = new InputFilter[1];
        // DigitsKeyListener(false, true) means unsigned with a decimal point allowed; the override
        // adds length limits before the base filter strips any other characters.
        filter[0] = new DigitsKeyListener(false, true) {
            // Limits the whole part to 8 characters while no dot is present, and the fraction to 2
            // digits after it.
            int beforeDecimal = 8; //Length till before dot
            int afterDecimal = 2; //Length after dot

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The limits are checked on the field text as it would be after this edit. For
                // example, "12345678" rejects a ninth digit, and "12.34" rejects a further "5"
                // because "12.345" has three decimals.
                String etText = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                if (etText.equals(".") && end > start) {
                    // A lone "." typed into an empty field becomes "0.". A deletion that leaves
                    // only "." is not changed.
                    return "0.";
                }
                // if "." does not exist then discard digits beyond beforeDecimal
                if (etText.toString().indexOf(".") == -1) {
                    if (etText.length() > beforeDecimal) {
                        // Returning "" drops the inserted text, leaving the field as it was; a
                        // paste that would make a 9-digit integer is rejected whole.
                        return "";
                    }
                } else {
                    // Allow only 2 digits after decimal
                    if (etText.substring(etText.indexOf(".") + 1).length() > afterDecimal) {
                        return "";
                    }
                }
                // Only edits that pass the length checks reach the base filter, which removes
                // signs and other characters that are not digits.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        };
        // setFilters replaces any filters from the layout, so this one filter is the only one on
        // the field.
        edtAmount.setFilters(filter);
        // The supervisor list starts loading as soon as the views exist, so it is usually ready by
        // the time the picker is opened.
        networkCallGetDownlineReportingUser();
        setLTRLayout();
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to match the 1-based rule that onDateSet and
        // showDatePicker rely on.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The default date is today, so validate's empty-date check only fails if the text is
        // cleared some other way.
        String selectedDate = mDay + "/" + mMonth + "/" + mYear;
        tvDate.setText(selectedDate);
    }

    private void dismissProgressDialog() {
        // Safe to call from every callback branch, even when the dialog was never shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /*Pick Image*/
    private void onCameraOptionClick(View view) {
        // The View argument lets this method be used as a click lambda target; it is not used.
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    private void onCloseImageOptionClick(View view) {
        // The dialog field is set in newImageOption before this handler is attached, so it is
        // non-null whenever the close button is tapped.
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    private void newImageOption() {
        // A fresh chooser dialog is built on every add-image tap, and the field is overwritten so
        // saveCroppedImage can dismiss the latest one.
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        TextViewSFProRegular tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        AppCompatImageView aciCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView aciGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);
        aciCamera.setOnClickListener(v -> onCameraOptionClick(v));
        aciGallery.setOnClickListener(v -> onGalleryOptionClick(v));
        tvClose.setOnClickListener(v -> onCloseImageOptionClick(v));
        // The show guard only matters for a dialog that is already open; a new Dialog is never
        // showing at this point.
        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    private void openCamera() {
        try {
            // A MediaStore row is inserted first so the camera app writes the full-size photo to
            // its Uri; mFileUri must stay set until onActivityResult reads it back.
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues mContentValues = new ContentValues();
                // The title carries a millisecond timestamp, so repeated captures get distinct
                // titles.
                mContentValues.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent objCameraPicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mContentValues);
                objCameraPicIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(objCameraPicIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here; other exceptions from insert or
            // startActivityForResult propagate.
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    private void openGallery() {
        // ACTION_PICK on the external images collection returns a content Uri for the chosen image
        // in the result's data.
        Intent objGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(objGalleryIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    private void manipulateCameraClick() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Asks for both permissions when both are missing and only the missing one otherwise; once
        // both are granted the camera opens directly. Below API 23 no request is made.
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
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
        int currentapiVersion = Build.VERSION.SDK_INT;
        // The gallery path only checks the storage permission; when it is granted, the picker
        // opens directly.
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    private void manipulateCameraCapture() {
        Matrix mMatrix = new Matrix();
        // The DATA column gives the file path on disk, which BitmapFactory and the EXIF reader
        // below need.
        String[] mStrFilePath = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns._ID};
        BitmapFactory.Options mObjBitmapFactoryOptions = new BitmapFactory.Options();
        if (mFileUri != null) {
            Cursor objCursor = context.getContentResolver().query(mFileUri, mStrFilePath, null, null, null);
            if (objCursor != null && objCursor.getCount() > 0) {
                objCursor.moveToFirst();
                String objstrImagePath = objCursor.getString(objCursor.getColumnIndex(mStrFilePath[0]));
                if (objstrImagePath != null && objstrImagePath.length() > 0) {
                    // The last argument is the negation of ImageUtils.calculateFileSize's result
                    // and decides whether calculateSize scales the bitmap down.
                    calculateSize(mObjBitmapFactoryOptions, objstrImagePath, mMatrix, objCursor, !ImageUtils.calculateFileSize(objstrImagePath));
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
            // The cursor is closed on both the success and the error paths.
            if (objCursor != null) {
                objCursor.close();
            }
        }
    }

    private void manipulateGalleryImage(Uri uri) {
        try {
            // Gallery images are decoded at full size with no sampling, rotation or scaling,
            // unlike the camera path.
            cropImage(MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri));
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    private void cropImage(Bitmap bitmap) {
        // A full-screen dialog with a free-form crop box and always-visible handles and guides;
        // the user can rotate, then upload or cancel.
        final Dialog dialogCropImage = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogCropImage.setContentView(R.layout.dialog_crop);
        CropImageView ivCrop = dialogCropImage.findViewById(R.id.iv_crop);
        TextView tvUpload = dialogCropImage.findViewById(R.id.tv_upload);
        TextView tvRotate = dialogCropImage.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialogCropImage.findViewById(R.id.tv_crop_image);
        ivCrop.setImageBitmap(bitmap);
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        ivCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setCropEnabled(true);
        tvUpload.setOnClickListener(view -> {
            // Saving happens only on the upload tap; cancelling the dialog leaves any previously
            // attached image in place.
            saveCroppedImage(ivCrop, dialogCropImage, view);
        });
        //Rotate Image by 90 degree when rotate tap occurs
        tvRotate.setOnClickListener(view -> ivCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));
        dialogCropImage.setCanceledOnTouchOutside(true);
        dialogCropImage.setCancelable(true);
        dialogCropImage.show();
    }

    private void saveCroppedImage(CropImageView ivCrop, Dialog dialogCropImage, View view) {
        // The spinner stays up until Glide reports a ready or a failed load, or until the save
        // fails.
        progressDialog.show();
        // Closes the source chooser too, so the user lands back on the form.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        Bitmap cropped = ivCrop.getCroppedBitmap();
        // A millisecond-timestamp name gives each save its own file rather than overwriting the
        // previous one.
        String fileName = System.currentTimeMillis() + ".png";
        // Form state changes only when the save succeeds; on failure mImageFileName keeps its
        // previous value.
        if (ImageUtils.saveToInternalSorage(cropped, fileName, ".png")) {
            mImageFileName = fileName;
            aciAddImage.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteImage.setVisibility(View.VISIBLE);
            // The loader drawable shows while the bitmap loads, and the listener closes the
            // spinner whichever way the load ends.
            Glide.with(context).load(cropped).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressDialog.dismiss();
                    // Returning false lets Glide continue its normal handling, showing the error
                    // drawable here and the image in onResourceReady.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressDialog.dismiss();
                    return false;
                }
            }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivImage);
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        // The crop dialog closes after the save is attempted, whether it succeeded or not.
        if (dialogCropImage.isShowing()) {
            dialogCropImage.dismiss();
        }
    }

    private void calculateSize(BitmapFactory.Options mBitmapOptions, String mFilePath, Matrix mMatrix, Cursor mCursor, boolean isLargeImage) {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and inSampleSize 2 halves
        // each side. A 4000x3000 photo decodes as 2000x1500, about 6 MB instead of 48 MB.
        mBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        mBitmapOptions.inSampleSize = 2;
        // decode image from file path
        Bitmap mObjBitmap = BitmapFactory.decodeFile(mFilePath, mBitmapOptions);
        if (mObjBitmap != null) {
            // The EXIF orientation in degrees is applied through the matrix, so a photo saved
            // sideways by the camera appears upright in the crop view.
            int mOrientation = ImageUtils.bitmapExifOrientation(mFilePath);
            // set the orientation to the image
            mMatrix.postRotate(mOrientation);
            // create bitmap from the original one with including orientation
            Bitmap mRotatedBitmap = Bitmap.createBitmap(mObjBitmap, 0, 0, mObjBitmap.getWidth(), mObjBitmap.getHeight(), mMatrix, true);
            // resize bitmap size
            if (isLargeImage) {
                // The further downscale only runs when the flag from manipulateCameraCapture is
                // set, with the bound given by ConstantCodes.IMAGE_MAXIMUM_SIZE.
                mRotatedBitmap = ImageUtils.scaleBitmap(mRotatedBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // The crop dialog is skipped when the fragment is no longer attached, since it needs a
            // live window.
            if (getActivity() != null) {
                cropImage(mRotatedBitmap);
            }
        }
    }

    /*Choose Supervisor*/
    private void openSupervisor() {
        // A new dialog and, when data exists, a new adapter are built on every open, so search
        // text and filtering from the last open are not kept.
        dialogOpenSupervisorList = new Dialog(context, R.style.DialogTheme);
        dialogOpenSupervisorList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogOpenSupervisorList.findViewById(R.id.tv_title);
        RecyclerView rvSupervisorName = dialogOpenSupervisorList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenSupervisorList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogOpenSupervisorList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenSupervisorList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecord = dialogOpenSupervisorList.findViewById(R.id.tv_no_records);
        // Starts with the title row shown and the search box hidden; the search icon swaps them.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvSupervisorName.setLayoutManager(new LinearLayoutManager(context));
        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // Compound drawables come back as left, top, right, bottom, so index 2 is the
                // right-hand clear icon.
                final int _DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[_DRAWABLE_RIGHT] != null) {
                    // A touch counts as a tap on the clear icon when its x falls within the icon's
                    // width from the right edge; that clears the text, restores the title and
                    // hides the keyboard.
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[_DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance();
                        Util.hideKeyboard(rlMain);
                    }
                }
                // Returning false lets the EditText go on handling the touch, so cursor placement
                // and focus still work.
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
                if (adapterAddMaterialEntryListSupervisor != null) {
                    // Filtering is delegated to the adapter's Filter; before any adapter exists,
                    // typing does nothing.
                    adapterAddMaterialEntryListSupervisor.getFilter().filter(s.toString());
                }
            }
        });
        // When the list has not loaded, no adapter is attached and the dialog opens empty, without
        // the title text set here.
        if (pojoDownlineReportingUser != null && pojoDownlineReportingUser.getSupervisors() != null) {
            tvTitle.setText(context.getResources().getString(R.string.text_select_user));
            adapterAddMaterialEntryListSupervisor = new AdapterAddMaterialEntryListSupervisor(context, pojoDownlineReportingUser.getSupervisors(), rvSupervisorName, tvNoRecord);
            // Registers this fragment so a row tap calls onSuperviorClickListner, which records
            // the choice and closes the dialog.
            adapterAddMaterialEntryListSupervisor.onSuperviorClickListner(FragmentAddKharchiAdmin.this);
            if (pojoDownlineReportingUser.getSupervisors().size() > 0) {
                rvSupervisorName.setVisibility(View.VISIBLE);
                tvNoRecord.setVisibility(View.GONE);
                // The adapter is attached only for a non-empty list; an empty list shows the
                // no-records text instead.
                rvSupervisorName.setAdapter(adapterAddMaterialEntryListSupervisor);
            } else {
                rvSupervisorName.setVisibility(View.GONE);
                tvNoRecord.setVisibility(View.VISIBLE);
            }
        }
        dialogOpenSupervisorList.show();
        dialogOpenSupervisorList.setCanceledOnTouchOutside(true);
        dialogOpenSupervisorList.setCancelable(true);
    }

    @SuppressLint("SetTextI18n")
    private boolean validate() {
        // Current field values are copied into the fields here, and
        // networkCallAddKharachiToSupervisor sends those copies.
        amount = edtAmount.getText().toString().trim();
        date = tvDate.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure: supervisor, empty amount,
        // zero amount, then date.
        if (selectedSupervisorId.equalsIgnoreCase("0")) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_select_user), "error", context, 3000);
            return false;
        } else if (TextUtils.isEmpty(amount)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_amount), "error", context, 3000);
            edtAmount.requestFocus();
            return false;
        } else if (!amount.matches(".*[1-9].*")) {
            Util.showSnackBar(rlMain, "Please enter amount more than 0", "error", context, 3000);
            edtAmount.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(date)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_date), "error", context, 3000);
            return false;
        }
        return true;
    }

    private void showProgressDialog() {
        // Showing only when not already visible keeps a repeated call from reopening the spinner.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void retryNetworkCall(String method) {
        // The application shows its retry UI for the given key, and registering this fragment
        // routes the retry tap back to onRetryClickListner.
        mApp.retryNetworkCall(method, context);
        mApp.onRetryClickListner(this);
    }

    //Show dialog for zoomable image
    public void openImageDialog(String imagePath, Bitmap imageBitmap) {
        // Shows a full-screen preview from a bitmap, a path, or both; within this fragment it is
        // only called with mImageFileName and a null bitmap.
        final Dialog dialogZoomableImage = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View zoomableDialogView = layoutInflater.inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView ivCloseImage = zoomableDialogView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = zoomableDialogView.findViewById(R.id.iv_preview_image);
        ivCloseImage.setOnClickListener(v -> {
            if (dialogZoomableImage.isShowing()) {
                dialogZoomableImage.dismiss();
            }
        });
        if (imageBitmap != null) {
            ivPreviewImage.setImageBitmap(imageBitmap);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            // Any path containing "http" is loaded as a remote URL; anything else is treated as a
            // file name inside INTERNAL_FILE_PATH.
            if (imagePath.contains("http")) {
                Glide.with(context).load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder).into(ivPreviewImage);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                // The file is loaded through a file Uri, with the placeholder shown while it
                // decodes and if the file cannot be read.
                Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivPreviewImage);
            }
        }
        dialogZoomableImage.setCanceledOnTouchOutside(true);
        dialogZoomableImage.setCancelable(true);
        // The content view is set after the listeners and images are wired, so the dialog opens
        // with everything in place.
        dialogZoomableImage.setContentView(zoomableDialogView);
        if (!dialogZoomableImage.isShowing()) {
            dialogZoomableImage.show();
        }
    }

    //Set layout direction for api above jelly bean
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only an "ar" language preference gives right-to-left layout; every other value,
            // including the default "en", gives left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    public Locale getCurrentLocale() {
        // From API 24 the configuration holds a list of locales and the first one is used; older
        // versions have a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    private void navigateBack() {
        // The host activity is cast to ActivityDashboard, so the fragment must live in that
        // activity for the delayed navigation to work.
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }
}
