/*
 * Drives the general-details step of a material entry: the challan number, the challan date, the
 * supplier and an optional challan image. These are edited in views of this fragment's own layout
 * and stored in fields of the parent FragmentMaterialEntryAddNewNoti, which holds the shared state
 * for the whole entry. On view creation it binds the views, fetches the supplier list through
 * Retrofit, fills the fields from the parent, and listens for the local "refreshGeneralDetails"
 * broadcast to fill them again. Pressing Add validates the three text fields, copies them to the
 * parent, moves the parent's pager to page index 1 and broadcasts "refreshMaterialDetails". The
 * image path runs from a camera or gallery choice through runtime permissions and the activity
 * result, then through decoding (plus rotation and scaling for camera shots) into a crop dialog;
 * the crop is saved to internal storage and recorded by file name on the parent.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListSupplier;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoListUsers;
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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the application's retry callback so a failed supplier fetch can be run again.
 * Implements the supplier adapter's click callback so a picked supplier lands in the name field
 * and in the parent's selectedSupplierId.
 */
public class FragmentMaterialEntryAddGDNewNoti extends Fragment implements MyApplication.OnRetryClickListner, AdapterAddMaterialEntryListSupplier.OnSupplierClickListner {

    /*Camera permissions*/
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Storage-only requests use two arrays with the same content so each flow is paired with its
     * own request code: REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA for the camera and
     * REQUEST_STORAGE_PERMISSIONS for the gallery.
     */
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private View parentView;
    private Activity context;
    private CardView cvMain;
    private RelativeLayout rlMain;
    private MyApplication mApp;
    /**
     * mYear, mMonth and mDay hold the picker's last chosen date with a 1-based month, so March is
     * stored as 3. The Current trio is fixed at view creation and only feeds the picker's minimum
     * date.
     */
    private int mYear, mMonth, mDay, mYearCurrent, mMonthCurrent, mDayCurrent;
    private LinearLayout llGeneralDetails;

    private TextViewSFProRegular tvChallanNumberLabel;
    private EditTextSFProSemiBold edtChallanNumber;
    private TextViewSFProRegular tvChallanDateLabel;
    private TextViewSFProSemiBold tvChallanDate;
    private TextViewSFProRegular tvSupplierNameLabel;
    private TextViewSFProSemiBold tvSupplierName, tvSupplierNameDialog;
    private TextViewSFProRegular tvChallanImageLabel;
    private ImageView ivChallanImage, ivChallanImageDialog;
    /**
     * Content Uri of the MediaStore row the camera writes into. It is saved in onSaveInstanceState
     * so the capture can still be read if the fragment is recreated while the camera app is in
     * front.
     */
    private Uri mFileUriChallan;
    private AppCompatImageView aciOption, aciAddChallanImageDialog, aciDeleteChallanImageDialog;
    /**
     * Parent fragment cast in findViews; its challan, supplier and image fields are the entry's
     * shared state that this step reads and writes.
     */
    FragmentMaterialEntryAddNewNoti parentFrag;
    private LocalBroadcastManager mBroadcastManager;
    private ProgressDialog progressDialog;
    /**
     * Kept as fields so later callbacks can dismiss them: a confirmed crop closes the image-source
     * dialog and a supplier pick closes the list dialog.
     */
    private Dialog dialogSelectImageFrom, dialogOpenSupplierList;

    private AdapterAddMaterialEntryListSupplier adapterAddMaterialEntryListSupplier;
    /**
     * Last listUsers response body. openSupplierList reads its suppliers, so the list dialog gets
     * no adapter until this fetch has returned a body.
     */
    private PojoListUsers pojoListUsers;


    /**
     * Each "refreshGeneralDetails" broadcast re-reads the parent's fields into the views and
     * re-attaches the listeners. The receiver is registered in findViews and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openDialogGeneralDetails();
        }
    };
    /**
     * The body is stored in pojoListUsers before the status check, so a non-1 status still leaves
     * it set while showing the server message or a generic error. Transport failures and empty
     * bodies go through the application's retry flow.
     */
    private Callback<PojoListUsers> mCallbackListUsers = new Callback<PojoListUsers>() {
        @Override
        public void onResponse(@NonNull Call<PojoListUsers> call, @NonNull Response<PojoListUsers> response) {
            // Closed first so the progress dialog from networkCallListUsers does not stay up on
            // any branch below.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListUsers = response.body();
                if (pojoListUsers != null) {
                    if (pojoListUsers.getStatus() != 1) {
                        Util.showSnackBar(cvMain, pojoListUsers != null && !TextUtils.isEmpty(pojoListUsers.getMessage()) ? pojoListUsers.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no parsable body is treated like a failure
                    // and offered for retry.
                    retryNetworkCall("listUsers");
                }
            } else {
                try {
                    // For the unauthorized status code, the user is force-logged-out only when the
                    // code is also exactly 401. Every other non-success code is offered for retry,
                    // and exceptions raised while handling it are only printed.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if(response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("listUsers");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListUsers> call, @NonNull Throwable t) {
            // Transport failures are logged under the OkHttp tag and then offered for retry, like
            // a bad response.
            Logger.printLog("OkHttp", "listUsers : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listUsers");
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.layout_material_entry_add_gd_new, container, false);
        // Cached as an Activity because the dialogs, snackbars and resource lookups below all take
        // their context from this field.
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output Uri so manipulateCameraCapture can still query it after the
        // fragment is recreated during a capture.
        if (savedInstanceState != null) {
            mFileUriChallan = savedInstanceState.getParcelable("mFileUriChallan");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putParcelable("mFileUriChallan", mFileUriChallan);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first. It fetches suppliers, binds the fields, registers the refresh
        // receiver and sets the default date; setBackListners then hooks the back key on the
        // inflated root.
        findViews();
        setBackListners();

    }

    /**
     * Returns true to consume the back key. Every event other than the release is swallowed, so
     * the confirmation opens once per press, on ACTION_UP; other keys return false and pass on.
     */
    private boolean onBackKeyPressed(View view, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }

            // A new confirmation dialog is built on each press: Yes leaves the screen, No only
            // closes the dialog.
            final Dialog dialog = new Dialog(context, R.style.DialogTheme);
            View customView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);

            TextViewSFProRegular tvYes = customView.findViewById(R.id.tv_yes);
            TextViewSFProRegular tvNo = customView.findViewById(R.id.tv_no);
            TextViewSFProRegular tvAlert = customView.findViewById(R.id.tv_alert);

            tvAlert.setText(context.getResources().getString(R.string.text_discard_changes));
            tvYes.setOnClickListener(view1 -> {
                onExitConfirmed(dialog, view1);

            });
            tvNo.setOnClickListener(view12 -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(customView);
            if (!dialog.isShowing()) {
                dialog.show();
            }

            return true;
        } else {
            return false;
        }
    }


    /**
     * Closes the dialog, then pops the dashboard's back stack with false; the pop is skipped when
     * there is no activity or it is already finishing.
     */
    private void onExitConfirmed(Dialog dialog, View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }


    /**
     * Binds the layout views, then does the setup in this order: application and parent lookup,
     * progress dialog, layout direction, supplier fetch, field binding from the parent, refresh
     * receiver, and today's date.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        cvMain = parentView.findViewById(R.id.cv_main);

        llGeneralDetails = parentView.findViewById(R.id.ll_general_details);
        tvChallanNumberLabel = parentView.findViewById(R.id.tv_challan_number_label);
        edtChallanNumber = parentView.findViewById(R.id.edt_challan_number);
        tvChallanDateLabel = parentView.findViewById(R.id.tv_challan_date_label);
        tvChallanDate = parentView.findViewById(R.id.tv_challan_date);
        tvSupplierNameLabel = parentView.findViewById(R.id.tv_supplier_name_label);
        tvSupplierName = parentView.findViewById(R.id.tv_supplier_name);
        tvChallanImageLabel = parentView.findViewById(R.id.tv_challan_image_label);
        ivChallanImage = parentView.findViewById(R.id.iv_challan_image);
        aciOption = parentView.findViewById(R.id.aci_option);

        // Touches outside an input anywhere in rlMain hide the keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        mApp = (MyApplication) context.getApplicationContext();
        parentFrag = (FragmentMaterialEntryAddNewNoti) getParentFragment();

        // Not cancelable, so the user cannot dismiss it while the supplier fetch or an image save
        // is running.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        setLTRLayout();

        // The supplier fetch starts here, once per created view; openSupplierList depends on its
        // result.
        networkCallListUsers();

        openDialogGeneralDetails();

        IntentFilter intentFilter = new IntentFilter("refreshGeneralDetails");
        // Uses the application's shared LocalBroadcastManager, the same instance the Add button
        // broadcasts through.
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, intentFilter);

        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added to store a 1-based month; showDatePicker
        // subtracts it again.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        mYearCurrent = calendar.get(Calendar.YEAR);
        mMonthCurrent = calendar.get(Calendar.MONTH) + 1;
        mDayCurrent = calendar.get(Calendar.DAY_OF_MONTH);
        String date = mDay + "/" + mMonth + "/" + mYear;
        // Today's date is shown only when the parent holds no challanDate. Later refresh
        // broadcasts do show the parent's
        // date. Example: 5 March 2024 gives "5/3/2024", with no zero padding.
        if (parentFrag == null || TextUtils.isEmpty(parentFrag.challanDate)) {
            // tvChallanDate resolves to the same view as the date field filled in
            // openDialogGeneralDetails, since both are looked up by R.id.tv_challan_date in
            // parentView.
            tvChallanDate.setText(date);
        }
    }

    private void setBackListners() {
        // getView() is non-null here because this runs from onViewCreated.
        getView().setOnKeyListener((view, keyCode, event) -> onBackKeyPressed(view, keyCode, event));
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17, so older devices keep the layout's own
        // direction.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String languageCode = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            // Only the stored language code "ar" switches the card to right-to-left. Any other
            // code, or none (default "en"), gives left-to-right.
            if (languageCode.equalsIgnoreCase("ar")) {
                cvMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                cvMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Hands the failed call type to the application, which handles the retry prompt, and registers
     * this fragment so onRetryClickListner receives the retry.
     */
    private void retryNetworkCall(String callType) {
        mApp.retryNetworkCall(callType, context);
        mApp.onRetryClickListner(this);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRetryClickListner(String callType) {
        // Only "listUsers" is retried; any other call type falls through and does nothing.
        switch (callType) {
            case "listUsers":
                networkCallListUsers();
                break;
        }
    }

    private void networkCallListUsers() {
        // Without connectivity no request is sent and no retry is registered; the user only sees
        // the snackbar.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Company, user and project ids come from preferences, each defaulting to the string
            // "0" when unset. Retrofit delivers the response to mCallbackListUsers on the main
            // thread.
            mApp.getRetroFitInterface().listUsers(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0")).enqueue(mCallbackListUsers);
        } else {
            Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Binds the general-details fields in parentView and fills them from the parent. It runs at
     * view creation and on every refresh broadcast, and each run replaces the click listeners
     * rather than adding more.
     */
    private void openDialogGeneralDetails() {
        EditTextSFProSemiBold edtChallanNumberDialog = parentView.findViewById(R.id.edt_challan_number);
        TextViewSFProSemiBold tvChallanDateDialog = parentView.findViewById(R.id.tv_challan_date);
        tvSupplierNameDialog = parentView.findViewById(R.id.tv_supplier_name);
        aciAddChallanImageDialog = parentView.findViewById(R.id.aci_add_challan_image);
        aciDeleteChallanImageDialog = parentView.findViewById(R.id.aci_delete_challan_image);
        ivChallanImageDialog = parentView.findViewById(R.id.iv_challan_image);
        TextViewSFProRegular tvAdd = parentView.findViewById(R.id.tv_add);
        TextViewSFProRegular tvCancel = parentView.findViewById(R.id.tv_cancel);

        // The Add and Cancel colours are set in code on every binding: primary colour behind Add,
        // and red behind Cancel with white text.
        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));

        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        if (parentFrag != null) {
            // Each field takes the parent's value or an empty string, so a refresh also clears any
            // field the parent has not set.
            edtChallanNumberDialog.setText(!TextUtils.isEmpty(parentFrag.challanNumber) ? parentFrag.challanNumber : "");
            tvChallanDateDialog.setText(!TextUtils.isEmpty(parentFrag.challanDate) ? parentFrag.challanDate : "");
            tvSupplierNameDialog.setText(!TextUtils.isEmpty(parentFrag.supplierName) ? parentFrag.supplierName : "");

            // A null name is turned into an empty string because new File(parent, child) throws
            // NullPointerException on a null child.
            if (TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
                parentFrag.mImageFileNameChallan = "";
            }

            File myFile = new File(ConstantCodes.INTERNAL_FILE_PATH, parentFrag.mImageFileNameChallan);
            // With a saved file name, the image loads from INTERNAL_FILE_PATH circle-cropped, with
            // the loader as thumbnail and the placeholder on error. With no name, only the
            // placeholder is shown.
            RequestBuilder<Drawable> requestBuilder = !TextUtils.isEmpty(parentFrag.mImageFileNameChallan) ? Glide.with(context).load(Uri.fromFile(myFile)).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder).centerCrop().circleCrop() : Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder);
            requestBuilder.into(ivChallanImageDialog);
        }
        ivChallanImageDialog.setOnClickListener(view -> onChallanImageClick(view));
        aciAddChallanImageDialog.setOnClickListener(view -> onAddImageClick(view));
        // The delete button starts hidden at each binding and is shown again only after a crop is
        // saved.
        aciDeleteChallanImageDialog.setVisibility(View.GONE);
        aciDeleteChallanImageDialog.setOnClickListener(view -> onDeleteImageClick(view));
        tvChallanDateDialog.setOnClickListener(view -> onChallanDateClick(tvChallanDateDialog, view));
        tvSupplierNameDialog.setOnClickListener(view -> onSupplierFieldClick(view));
        // The listener keeps the trimmed values from validate in its own fields, so onClick copies
        // exactly the strings that passed validation to the parent.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            private String challanNumber = "";
            private String challanDate = "";
            private String supplierName = "";

            // Fails on the first empty field, checked in the order number, date, supplier; the
            // challan image is not required.
            private boolean validate() {
                challanNumber = edtChallanNumberDialog.getText().toString().trim();
                challanDate = tvChallanDateDialog.getText().toString().trim();
                supplierName = tvSupplierNameDialog.getText().toString().trim();

                if (TextUtils.isEmpty(challanNumber)) {
                    return false;
                } else if (TextUtils.isEmpty(challanDate)) {
                    return false;
                } else if (TextUtils.isEmpty(supplierName)) {
                    return false;
                }
                return true;
            }

            @Override
            public void onClick(View view) {

                if (validate()) {
                    if (parentFrag != null) {
                        parentFrag.challanNumber = challanNumber;
                        parentFrag.challanDate = challanDate;
                        parentFrag.supplierName = supplierName;

                        // Moves the parent's pager to page index 1. The "refreshMaterialDetails"
                        // broadcast below is sent even when there is no parent fragment.
                        if (parentFrag.vpEntryAdd != null) {
                            parentFrag.vpEntryAdd.setCurrentItem(1);
                        }
                    }

                    Intent localIntent = new Intent("refreshMaterialDetails");
                    mApp.getLocalBroadcastInstance().sendBroadcast(localIntent);
                } else {
                    Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }
        });

        // Cancel leaves at once when all three fields are empty; otherwise it asks for
        // confirmation first.
        tvCancel.setOnClickListener(view -> onCancelGeneralDetails(edtChallanNumberDialog, tvChallanDateDialog, view));

    }

    private void onCancelGeneralDetails(EditTextSFProSemiBold edtChallanNumberDialog, TextViewSFProSemiBold tvChallanDateDialog, View view) {
        String challanNumber = edtChallanNumberDialog.getText().toString().trim();
        String challanDate = tvChallanDateDialog.getText().toString().trim();
        String supplierName = tvSupplierNameDialog.getText().toString().trim();

        String imgName = "";
        if (parentFrag != null) {
            imgName = parentFrag.mImageFileNameChallan;
        }

        // Leaving without a prompt needs all three texts empty. Once findViews has put today's
        // date in the field, the date alone is enough to trigger the discard prompt.
        if (TextUtils.isEmpty(challanNumber) && TextUtils.isEmpty(challanDate) && TextUtils.isEmpty(supplierName)) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }
        } else {
            final Dialog dialog = new Dialog(context, R.style.DialogTheme);
            View customView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);

            TextViewSFProRegular tvYes = customView.findViewById(R.id.tv_yes);
            TextViewSFProRegular tvNo = customView.findViewById(R.id.tv_no);
            TextViewSFProRegular tvAlert = customView.findViewById(R.id.tv_alert);

            tvAlert.setText(context.getResources().getString(R.string.text_discard_changes));
            tvYes.setOnClickListener(view1 -> {
                onDiscardConfirmed(dialog, view1);

            });
            tvNo.setOnClickListener(view12 -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(customView);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Same exit as onExitConfirmed: dismiss the prompt, then pop the back stack while the activity
     * is alive.
     */
    private void onDiscardConfirmed(Dialog dialog, View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * Only the parent's stored file name is cleared and the buttons reset to the add state; no
     * file is removed here.
     */
    private void onDeleteImageClick(View view) {
        parentFrag.mImageFileNameChallan = "";
        aciDeleteChallanImageDialog.setVisibility(View.GONE);
        aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);

        Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivChallanImageDialog);
    }

    private void onAddImageClick(View view) {
        newImageOption();
    }

    private void onChallanImageClick(View view) {
        // The full-size preview opens only when a saved challan image exists. The stored file name
        // has no "http" in it, so openImageDialog reads it from internal storage.
        if (parentFrag != null && !TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
            openImageDialog(parentFrag.mImageFileNameChallan, null);
        }
    }

    private void onSupplierFieldClick(View view) {
        openSupplierList();
    }

    private void onChallanDateClick(TextViewSFProSemiBold tvChallanDateDialog, View view) {
        showDatePicker(tvChallanDateDialog);
    }

    /**
     * Builds a fresh list dialog on every open, with a new adapter over the suppliers from the
     * last listUsers response.
     */
    private void openSupplierList() {
        dialogOpenSupplierList = new Dialog(context, R.style.DialogTheme);
        dialogOpenSupplierList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogOpenSupplierList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenSupplierList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenSupplierList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogOpenSupplierList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenSupplierList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenSupplierList.findViewById(R.id.tv_no_records);

        // The search box starts hidden behind the title row; the search icon swaps them.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        // Returns false in every case, so the EditText still receives the touch and handles it
        // normally.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }

                // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                // a touch on the right-hand drawable clears and closes the search field
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    // A touch counts as on the drawable when its x lies within the drawable's
                    // width of the right edge. For a 600 px field and a 48 px icon, x from 552 up
                    // clears the text and restores the title.
                    if (motionEvent.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(cvMain);
                        return false;
                    }
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-filters the adapter with the full current text; before the adapter
                // exists, typing has no effect.
                if (adapterAddMaterialEntryListSupplier != null) {
                    adapterAddMaterialEntryListSupplier.getFilter().filter(editable.toString());
                }
            }
        });

        // With no response yet, or no supplier list in it, the dialog still opens, but no title or
        // adapter is set.
        if (pojoListUsers != null && pojoListUsers.getSuppliers() != null) {
            tvTitle.setText(context.getResources().getString(R.string.text_select_supplier_name));

            adapterAddMaterialEntryListSupplier = new AdapterAddMaterialEntryListSupplier(context, pojoListUsers.getSuppliers(), rvList, tvNoRecords);
            adapterAddMaterialEntryListSupplier.onSupplierClickListner(this);

            // An empty supplier list shows the no-records text instead of the list.
            if (pojoListUsers.getSuppliers().size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterAddMaterialEntryListSupplier);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
        }

        dialogOpenSupplierList.show();
        dialogOpenSupplierList.setCanceledOnTouchOutside(true);
        dialogOpenSupplierList.setCancelable(true);

    }

    /**
     * API 24 and up expose a locale list, and its first entry is used; older versions read the
     * single deprecated locale field.
     */
    public Locale getCurrentLocale() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Opens the picker at the last chosen date and limits it to the range from the computed first
     * day up to now.
     */
    private void showDatePicker(TextViewSFProSemiBold fromDateField) {

        // Makes the resources' locale the JVM default before the picker is built.
        Locale.setDefault(getCurrentLocale());
        if (getActivity() != null) {
            // DatePickerDialog takes a 0-based month, so the stored 1-based month is passed as
            // mMonth - 1.
            DatePickerDialog datePickerDialogForEndDate = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {

                onDateSet(view, year, monthOfYear, dayOfMonth);

            }, mYear, mMonth - 1, mDay);

            // allow dates from the start of this month, or of the previous month up to the 20th
            String dateFrom = "01/" + mMonthCurrent + "/" + mYearCurrent;
            // Examples: on 25 March 2024 the minimum is "01/3/2024", on 15 March 2024 it is
            // "01/2/2024", and on 15 January 2024 the month wraps to "01/12/2023".
            if (mDayCurrent <= 20) {
                if (mMonthCurrent > 1) {
                    dateFrom = "01/" + (mMonthCurrent - 1) + "/" + mYearCurrent;
                } else {
                    dateFrom = "01/12/" + (mYearCurrent - 1);
                }
            }
            long minDate = Util.dateToMilliseconds(dateFrom, "dd/MM/yyyy");
            datePickerDialogForEndDate.getDatePicker().setMinDate(minDate);
            // The maximum is the current moment, so future dates cannot be picked.
            datePickerDialogForEndDate.getDatePicker().setMaxDate(System.currentTimeMillis());

            datePickerDialogForEndDate.show();
        }

    }

    /**
     * Stores the picked date with the month made 1-based, so the next picker opens on it, and
     * shows it without zero padding. For example, year 2024, monthOfYear 0 and day 7 become
     * "7/1/2024".
     */
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        mYear = year;
        monthOfYear++;
        mMonth = monthOfYear;
        mDay = dayOfMonth;

        String selectedDate = dayOfMonth + "/" + monthOfYear + "/" + year;
        tvChallanDate.setText(selectedDate);

    }

    /**
     * A new source dialog is created on each call. It stays open until Close is tapped, it is
     * cancelled, or a crop is confirmed.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextViewSFProRegular tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        AppCompatImageView aciCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        aciCamera.setOnClickListener(view -> onCameraOptionClick(view));
        ivGallery.setOnClickListener(view -> onGalleryOptionClick(view));
        tvClose.setOnClickListener(view -> dismissImageOptionDialog(view));

        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Requests whichever of camera and storage permission is missing, or both together when both
     * are missing. The camera opens only when both are already granted.
     */
    private void manipulateCameraClick() {

        int sdk_version = Build.VERSION.SDK_INT;

        //check for permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //request permission if not granted
            if (sdk_version >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //request permission if not granted
            if (sdk_version >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //request permission if not granted
            if (sdk_version >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            //permission already granted, perform pick file from camera
            openCamera();
        }
    }

    /**
     * Gallery picking needs only storage permission; once it is granted the picker opens directly.
     */
    private void manipulatePhotoGalleryClick() {
        //check for permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //request permission if not granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            //permission already granted, perform pick image from Photo Gallery
            openGallery();
        }
    }

    private void openGallery() {
        // ACTION_PICK on the external images collection returns the chosen image's content Uri in
        // the result Intent.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    private void openCamera() {
        try {

            // Checks for camera hardware first, so devices without a camera get a message instead
            // of a capture intent.
            boolean isCamera = Util.isCameraPresent(context.getPackageManager());
            if (isCamera) {
                ContentValues values = new ContentValues();
                // The MediaStore row is inserted first to get a Uri for the camera to write into;
                // the millisecond timestamp gives each row its own title.
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Kept in mFileUriChallan because manipulateCameraCapture reads the image back
                // through this Uri rather than through the result Intent.
                mFileUriChallan = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriChallan);
                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(cvMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    private void dismissImageOptionDialog(View view) {
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled capture or pick, are ignored.
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:

                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A gallery result with no Intent shows an error; otherwise the picked Uri
                        // is decoded and sent to the crop dialog.
                        Uri imageUri = data.getData();
                        manipulateGalleryImage(imageUri);
                    } else {
                        Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                }
                break;
        }
    }

    private void manipulateGalleryImage(Uri fileUriChallan) {
        try {
            // Decodes the picked image at full size with no sampling, rotation or scaling, unlike
            // the camera path; any failure here shows the error snackbar.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), fileUriChallan);

            cropImage(bitmap);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Reads the captured image's file path from the DATA column of its MediaStore row and hands it
     * to calculateSize. A missing row or empty path shows an error, and a null Uri does nothing.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (mFileUriChallan != null) {
            Cursor cursor = context.getContentResolver().query(mFileUriChallan, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));

                if (filePath != null && filePath.length() > 0) {
                    // Scaling is requested when ImageUtils.calculateFileSize returns false for
                    // this file.
                    boolean doScale = !ImageUtils.calculateFileSize(filePath);
                    calculateSize(options, filePath, matrix, cursor, doScale);
                    // The cursor is closed only after calculateSize returns; the failure branch
                    // below closes it as well.
                    cursor.close();
                    return;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    private void calculateSize(BitmapFactory.Options options, String filePath, Matrix matrix, Cursor cursor, boolean scale) {
        // RGB_565 stores 2 bytes per pixel instead of 4, and a sample size of 2 halves each side.
        // A 4000 x 3000 photo therefore decodes to 2000 x 1500, about 6 MB instead of about 48 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap originalBitmap = BitmapFactory.decodeFile(filePath, options);
        if (originalBitmap != null) {
            // The angle from ImageUtils.bitmapExifOrientation is applied through the matrix, with
            // filtering on, before any scaling.
            matrix.postRotate(ImageUtils.bitmapExifOrientation(filePath));
            Bitmap processedReceiptBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            if (scale) {
                // Scales the rotated bitmap against ConstantCodes.IMAGE_MAXIMUM_SIZE.
                processedReceiptBitmap = ImageUtils.scaleBitmap(processedReceiptBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }

            // The crop dialog is shown only while the fragment is still attached to an activity.
            if (getActivity() != null) {
                cropImage(processedReceiptBitmap);
            }

        }
    }

    /**
     * Shows the bitmap in a full-screen crop view with free aspect ratio and always-visible
     * handles and guides. Upload saves the crop, and Rotate turns the image 90 degrees per tap.
     */
    private void cropImage(Bitmap originalBitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);
        CropImageView imageCrop = dialog.findViewById(R.id.iv_crop);
        TextViewSFProRegular tvUpload = dialog.findViewById(R.id.tv_upload);
        TextViewSFProRegular tvRotate = dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCrop = dialog.findViewById(R.id.tv_crop_image);

        // set image bitmap
        imageCrop.setImageBitmap(originalBitmap);
        imageCrop.setCropMode(CropImageView.CropMode.FREE);
        imageCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        imageCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        imageCrop.setCropEnabled(true);


        tvUpload.setOnClickListener(view -> onCropConfirmed(imageCrop, dialog, view));
        tvRotate.setOnClickListener(view -> imageCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));


        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

    }

    private void onCropConfirmed(CropImageView imageCrop, Dialog dialog, View view) {
        // The progress dialog stays up until Glide loads or fails to load the preview, or until
        // the save fails.
        progressDialog.show();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }

        Bitmap croppedImage = imageCrop.getCroppedBitmap();

        // The name is the current time in milliseconds followed by ".png". The same name is stored
        // on the parent and later used to find the file under INTERNAL_FILE_PATH.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".png";

        // Only a successful save records the name on the parent; when the save fails, any previous
        // name stays in place.
        boolean isFileSaved = ImageUtils.saveToInternalSorage(croppedImage, fileName, ".png");
        if (isFileSaved) {
            if (parentFrag != null) {
                parentFrag.mImageFileNameChallan = fileName;
            }

            // Switches the add button to its edit icon and reveals delete, marking that an image
            // is now present.
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteChallanImageDialog.setVisibility(View.VISIBLE);

            // The preview loads from the in-memory cropped bitmap, not the saved file. Both
            // listener methods return false, so Glide still sets the image or the error
            // placeholder after closing the progress dialog.
            Glide.with(context).load(croppedImage).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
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
            }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivChallanImageDialog);
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        // The crop dialog closes whether or not the save succeeded.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in findViews.
        if (mBroadcastManager != null && mReceiverRefresh != null) {
            mBroadcastManager.unregisterReceiver(mReceiverRefresh);
        }
    }

    @Override
    public void onSupplierClickListner(List<PojoListUsers.Supplier> suppliers, int position, AdapterAddMaterialEntryListSupplier adapterAddMaterialEntryListSupplier) {
        for (int i = 0; i < suppliers.size(); i++) {
            PojoListUsers.Supplier supplier = suppliers.get(i);
            if (i == position) {
                supplier.setSelected(true);
            } else {
                supplier.setSelected(false);
            }
        }
        adapterAddMaterialEntryListSupplier.notifyDataSetChanged();
        if (tvSupplierNameDialog != null) {
            tvSupplierNameDialog.setText(suppliers.get(position).getName());
        }

        if (parentFrag != null) {
            parentFrag.selectedSupplierId = suppliers.get(position).getId();
        }

        if (dialogOpenSupplierList != null && dialogOpenSupplierList.isShowing()) {
            dialogOpenSupplierList.dismiss();
        }
    }

    /**
     * Shows a zoomable full-screen preview from a bitmap, a URL or a local file name. When both a
     * bitmap and a name are given, the Glide load replaces the bitmap.
     */
    public void openImageDialog(String serverImageURL, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);

        ImageView aciClose = customView.findViewById(R.id.aci_close);
        ImageView ivPreview = customView.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(view -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        if (bitmap != null) {
            ivPreview.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(serverImageURL)) {
            // Any name containing "http" is loaded as a remote URL; anything else is treated as a
            // file name under INTERNAL_FILE_PATH.
            if (serverImageURL.contains("http")) {
                Glide.with(context).load(serverImageURL).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivPreview);
            } else {
                File myFile = new File(ConstantCodes.INTERNAL_FILE_PATH, serverImageURL);
                Glide.with(context).load(Uri.fromFile(myFile)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivPreview);
            }
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(customView);
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }
}
