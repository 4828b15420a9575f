/*
 * Drives one screen for a single kharchi record, which has a title, an amount, a date, a category
 * and up to two images. onViewCreated runs findViews, which sets up the views, requests the
 * category list, limits the amount input and calls getData; getData reads the "isToView", "isEdit"
 * and "kharachiDetail" arguments to pick view-only, edit or add mode. Camera and gallery images
 * pass through a crop dialog and are saved to internal storage, and their file names are kept
 * either in mImageFileName fields (add mode) or in pojoKharachiDetail (edit mode). Submit runs
 * validate and then a Retrofit multipart add, update or approve request, while delete has its own
 * request. Each callback broadcasts "refreshKharchiList" on success, and on failure it hands a url
 * code to the application's retry flow, which calls back into onRetryClickListner.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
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
import android.graphics.Color;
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
import android.view.Window;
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
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterKharchiCategoryList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetKharachiList;
import com.lannolio.hajiriapplication.Pojo.PojoKharchiCategoryList;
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

//Add update kharchi
public class FragmentAddUpdateKharchi extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterKharchiCategoryList.OnCategoryClickListner {

    /**
     * Root inflated in onCreateView; findViews looks up every view through it, so it must be set
     * before onViewCreated runs.
     */
    private View parentView;
    /**
     * Hosting activity, set in onCreateView only when getActivity() is non-null. It is used for
     * every resource lookup, dialog, Glide request and snackbar.
     */
    private Activity context;
    /**
     * Application object, assigned in findViews. It provides the Retrofit interface, the local
     * broadcast instance, forced logout and the retry dialog.
     */
    private MyApplication mApp;
    /**
     * Shared non-cancelable progress dialog. It is shown before each request and dismissed at the
     * start of each callback, and during cropping it stays up until Glide reports the preview
     * loaded or failed.
     */
    private ProgressDialog progressDialog;
    /**
     * Root layout. It anchors every snackbar, receives the outside-touch keyboard hiding and takes
     * the layout direction from setLTRLayout.
     */
    private RelativeLayout rlMain;
    private LinearLayout llHeader;
    private LinearLayout llBottomBar;
    private TextViewSFProRegular tvTitleLabel;
    private EditTextSFProSemiBold edtTitle;
    private AppCompatImageView aciAddImage;
    private AppCompatImageView aciAddImage2;
    private AppCompatImageView aciDeleteImage;
    private AppCompatImageView aciDeleteImage2;
    private TextViewSFProRegular tvAmountLabel;
    private EditTextSFProSemiBold edtAmount;
    private TextViewSFProRegular tvDateLabel;
    private TextViewSFProSemiBold tvDate;
    /**
     * setData fills its text and background colour, but every path in this class ends with it
     * hidden.
     */
    private TextViewSFProSemiBold tvStatus;
    private TextViewSFProRegular tvImageLabel;
    private TextViewSFProRegular tvImageLabel2;
    private ImageView ivImage;
    private ImageView ivImage2;
    private TextViewSFProSemiBold tvKharchiNumber;
    private TextViewSFProRegular tvKharchiNumberLabel;
    private TextViewSFProRegular tvSubmit;
    private TextViewSFProRegular tvDelete;
    private LinearLayout llCategory;
    private TextViewSFProSemiBold tvCategory;
    /**
     * Hidden in findViews. setData shows it, with an "Approved on: " prefix, only when the detail
     * carries a non-empty approve date.
     */
    private TextViewSFProSemiBold tv_approveon;

    //Select Category for Kharchi
    private Dialog dialogOpenCategoryList;
    /**
     * Body of the last category-list response, kept even when its status is not 1. It stays null
     * until that request returns a body, and openCategory builds its list from it.
     */
    private PojoKharchiCategoryList pojoKharchiCategoryList;
    /**
     * Passed by manipulateCameraClick when neither permission is granted, with its own request
     * code.
     */
    private final String[] cameraStoragePermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Used for the camera flow when only storage is missing. galleryPermission holds the same
     * permission but goes with the gallery request code, so the two requests can be told apart.
     */
    private final String[] storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
    private final String[] galleryPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Media-store row the camera writes into, created by openCamera. It is saved in
     * onSaveInstanceState and restored in onCreate, so manipulateCameraCapture can still find the
     * photo when the fragment is recreated while the camera app is in front.
     */
    private Uri mFileUri;
    /**
     * Camera/gallery chooser, rebuilt on each newImageOption call. applyCroppedImage dismisses it
     * once a crop is applied.
     */
    private Dialog dialogSelectImageFrom;
    /**
     * Date the picker opens on, updated by each pick. mMonth is 1-based (Calendar month plus one),
     * so showDatePicker subtracts one again before passing it to DatePickerDialog.
     */
    private int mYear, mMonth, mDay;
    /**
     * Today's date, captured once in findViews. Only showDatePicker reads it, to work out the
     * earliest selectable day.
     */
    private int mYearCurrent, mMonthCurrent, mDayCurrent;
    /**
     * Starts as "0" and is replaced when the user picks a category or setData loads one. The add
     * request and both approve requests send it.
     */
    private String selectedCategoryId = "0";
    // Adapter Of 'Select Category' list
    private AdapterKharchiCategoryList adapterKharchiCategoryList;
    /**
     * Snapshots taken by validate from the title, amount and date views. The add and update
     * requests read these fields and not the views, so validate must run first; a retry resends
     * the values from the last validate.
     */
    private String title = "", date = "", amount = "";

    /**
     * File names of cropped images in internal storage, used only in add mode; in edit mode the
     * names go into pojoKharachiDetail instead. The delete flags turn "1" when the user removes an
     * image and are sent as form fields by the update request.
     */
    private String mImageFileName = "", mImageFileName2 = "", deleteImage = "0", deleteImage2 = "0";

    /**
     * Slot for the next picked image. The two add buttons set it before the chooser opens, and
     * applyCroppedImage reads it later to decide where the result goes.
     */
    private boolean isImage1 = true;

    /**
     * Record parsed from the "kharachiDetail" argument, or null in add mode. Picking or deleting
     * an image overwrites its image fields, so a value without "http" is a local file name and a
     * value with it is an existing remote image.
     */
    private PojoGetKharachiList.KharachiDetail pojoKharachiDetail;

    /**
     * The adapter calls this with the list and position of the tapped row. The id goes into
     * selectedCategoryId, the label is shown, and the dialog that openCategory stored in
     * dialogOpenCategoryList is closed.
     */
    @Override
    public void onCategoryClickListner(List<PojoKharchiCategoryList.Category> categoriesList, int position, AdapterKharchiCategoryList adapterMemberList) {

        // Category selection
        selectedCategoryId = categoriesList.get(position).getId();
        tvCategory.setText(categoriesList.get(position).getCategory());
        dialogOpenCategoryList.dismiss();

    }

    @Override
    public void onRetryClickListner(String urlCode) {
        // Each code must match the string its callback passes to retryNetworkCall. The matching
        // request is run again with the current field values, and an unknown code does nothing.
        switch (urlCode) {
            case "getKharchiCategoryList":
                networkCallGetKharchiCategoryList();
                break;
            case "addDebitedKharachiBySupervisor":
                networkCallAddDebitedKharachiBySupervisor();
                break;
            case "updateKharchiDetails":
                networkCallUpdateKharchiDetails();
                break;

            case "deleteKharchi":
                networkCallDeleteKharchi();
                break;

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI after recreation. Without this step, a photo taken while
        // the fragment was destroyed could not be read back.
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflation happens here. View lookups and listeners wait for onViewCreated, when
        // parentView is in place.
        parentView = inflater.inflate(R.layout.layout_add_update_kharchi, container, false);

        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must come first, because setListener attaches to the views it assigns.
        findViews();
        setListener();
    }

    /**
     * Besides the lookups, this does the screen's setup in a fixed order. mApp and progressDialog
     * must exist before the category request, and the date fields must be set before getData,
     * which writes today's date into the date view in one add path.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        llHeader = parentView.findViewById(R.id.ll_header);

        tvKharchiNumberLabel = parentView.findViewById(R.id.tv_kharchi_number_label);
        tvKharchiNumber = parentView.findViewById(R.id.tv_kharchi_number);
        tvStatus = parentView.findViewById(R.id.tv_status);

        tv_approveon = parentView.findViewById(R.id.tv_approveon);
        tv_approveon.setVisibility(View.GONE);

        tvTitleLabel = parentView.findViewById(R.id.tv_title_label);
        edtTitle = parentView.findViewById(R.id.edt_title);

        tvAmountLabel = parentView.findViewById(R.id.tv_amount_label);
        edtAmount = parentView.findViewById(R.id.edt_amount);

        tvDateLabel = parentView.findViewById(R.id.tv_date_label);
        tvDate = parentView.findViewById(R.id.tv_date);

        tvCategory = parentView.findViewById(R.id.tv_category);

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

        llCategory = parentView.findViewById(R.id.ll_category);
        aciDeleteImage.setVisibility(View.GONE);
        aciDeleteImage2.setVisibility(View.GONE);
        // A touch outside an input anywhere in the root hides the soft keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        mApp = (MyApplication) context.getApplicationContext();

        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Runs on every view creation, so the category list is reloaded each time the screen is
        // built.
        networkCallGetKharchiCategoryList();

        // DigitsKeyListener(false, true) accepts unsigned decimals. The subclass checks the length
        // limits first, and super.filter then applies the digit rules.
        edtAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            final int beforeDecimal = 8;
            final int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The limits are checked on the text as it would read with the input placed at
                // the cursor. Returning "" drops the input. For example, "12345678" plus "9" has
                // 9 digits before the point and is dropped, "12.3" plus "4" is kept, and "12.34"
                // plus "5" has 3 decimals and is dropped.
                String etText = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

                // A lone typed "." becomes "0.". A deletion that leaves only "." is not changed.
                if (etText.equals(".") && end > start) {
                    return "0.";
                } else if (etText.indexOf(".") == -1) {
                    /* no decimal point placed yet */
                    if (etText.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    // Counts every character after the first point. For example, "5.25" gives 2
                    // and is within afterDecimal.
                    int digitsAfterZero = etText.substring(etText.indexOf(".") + 1).length();

                    if ((digitsAfterZero > afterDecimal)) {
                        return "";
                    }
                }
                // The limits passed, so the standard listener decides; it removes characters other
                // than digits and the decimal point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        // Layout direction follows the saved language preference.
        setLTRLayout();

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January becomes 1 here.
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);


        // Same Calendar instance, so "current" and the picker start date begin equal; only
        // mYear/mMonth/mDay change on later picks.
        mYearCurrent = c.get(Calendar.YEAR);
        mMonthCurrent = c.get(Calendar.MONTH) + 1;
        mDayCurrent = c.get(Calendar.DAY_OF_MONTH);

        // Must run after the views, the listeners' targets and the date fields are ready.
        getData();


    }


    // set view of Kharchi
    private void getData() {

        // In view-only mode every input and image control is locked and hidden, and submit and
        // delete are hidden before the record is parsed. Delete comes back only when the record
        // allows it.
        if (getArguments() != null && getArguments().getBoolean("isToView", false)) {

            // only list view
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

            tvCategory.setClickable(false);
            tvCategory.setEnabled(false);

            tvSubmit.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);

            // When the argument is missing, getString gives null and Gson returns null for a null
            // string, which leads to the else branch.
            pojoKharachiDetail = new Gson().fromJson(getArguments().getString("kharachiDetail"), PojoGetKharachiList.KharachiDetail.class);
            if (pojoKharachiDetail != null) {
                // setData runs after the image buttons are hidden. It copies the add button's
                // visibility onto the delete button, so the delete icons stay hidden here.
                setData();
                if (pojoKharachiDetail.isCanDelete())
                    tvDelete.setVisibility(View.VISIBLE);
            } else {
                tvStatus.setVisibility(View.GONE);
                tvKharchiNumberLabel.setVisibility(View.GONE);
                tvKharchiNumber.setVisibility(View.GONE);
            }
        } else {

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

            // Edit mode. setData runs before the permission branches below, so their enable and
            // visibility settings override whatever setData left.
            if (getArguments() != null && getArguments().getBoolean("isEdit", false)) {

                // on Edit view

                pojoKharachiDetail = new Gson().fromJson(getArguments().getString("kharachiDetail"), PojoGetKharachiList.KharachiDetail.class);
                if (pojoKharachiDetail != null) {
                    setData();
                    if (getArguments() != null && getArguments().getBoolean("isEdit", false)) {
                        // The label chosen here also picks the request:
                        // networkCallUpdateKharchiDetails compares tvSubmit's text with these
                        // three strings. Changing a label in one place without the other would
                        // make submit send nothing.
                        if (pojoKharachiDetail.isCanEdit() || pojoKharachiDetail.isCanApprove()) {

                            tvSubmit.setVisibility(View.VISIBLE);
                            // Both edit and approve are allowed: the fields stay editable, and
                            // submit sends an approve request carrying the edited values.
                            if (pojoKharachiDetail.isCanEdit() && pojoKharachiDetail.isCanApprove()) {


                                tvSubmit.setText(context.getResources().getString(R.string.text_update_approve));
                                if (pojoKharachiDetail.isCanDelete())
                                    tvDelete.setVisibility(View.VISIBLE);

                                // Edit Fields ( Both Can Edit And Approve)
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

                                //For user Can edit

                                tvSubmit.setText(context.getResources().getString(R.string.text_update));
                                if (pojoKharachiDetail.isCanDelete())
                                    tvDelete.setVisibility(View.VISIBLE);

                                // Edit Fields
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

                                aciAddImage.setVisibility(View.VISIBLE);
                                aciAddImage2.setVisibility(View.VISIBLE);

                                aciAddImage2.setClickable(true);
                                aciAddImage2.setEnabled(true);

                                aciDeleteImage2.setClickable(true);
                                aciDeleteImage2.setEnabled(true);

                                aciAddImage2.setVisibility(View.VISIBLE);

                            } else {

                                // For user Can Approve

                                tvSubmit.setText(context.getResources().getString(R.string.text_approve));
                                if (pojoKharachiDetail.isCanDelete())
                                    tvDelete.setVisibility(View.VISIBLE);

                                // Edit Fields false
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

                            // Can not Edit Not Approve


                            tvSubmit.setVisibility(View.GONE);
                            tvCategory.setClickable(false);
                            tvCategory.setEnabled(false);
                            if (pojoKharachiDetail.isCanDelete())
                                tvDelete.setVisibility(View.VISIBLE);


                            // Edit Fields false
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
                        tvSubmit.setVisibility(View.VISIBLE);
                        tvSubmit.setText(context.getResources().getString(R.string.text_add));
                        if (pojoKharachiDetail.isCanDelete())
                            tvDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Edit mode without a parsable record falls back to today's date in
                    // day/month/year with no zero padding, matching the format onDateSet writes.
                    String date = mDay + "/" + mMonth + "/" + mYear;
                    tvDate.setText(date);
                    tvStatus.setVisibility(View.GONE);
                    tvKharchiNumberLabel.setVisibility(View.GONE);
                    tvKharchiNumber.setVisibility(View.GONE);
                }
            } else {
                // Add mode hides the number, status and delete rows, because there is no stored
                // record yet.
                tvStatus.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvKharchiNumberLabel.setVisibility(View.GONE);
                tvKharchiNumber.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Every click goes to onClick; the two edit texts need no listener because validate reads them
     * directly.
     */
    private void setListener() {
        tvDate.setOnClickListener(this);
        tvCategory.setOnClickListener(this);

        aciAddImage.setOnClickListener(this);
        aciAddImage2.setOnClickListener(this);
        aciDeleteImage.setOnClickListener(this);
        aciDeleteImage2.setOnClickListener(this);

        ivImage.setOnClickListener(this);
        ivImage2.setOnClickListener(this);

        tvSubmit.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so each branch relies on the fields findViews assigned.
        if (v == tvDate) {
            showDatePicker();
        } else if (v == tvCategory) {
            openCategory();
        } else if (v == aciAddImage) {

            // The slot must be chosen before the chooser opens, because the crop result arrives in
            // a later callback that reads isImage1.
            isImage1 = true;
            newImageOption();

        } else if (v == aciAddImage2) {

            isImage1 = false;
            newImageOption();

        } else if (v == aciDeleteImage) {

            // Removing an image clears the local name, sets the delete flag sent by the update
            // request and blanks the record's image, so neither the update request nor the preview
            // click picks up the old one.
            mImageFileName = "";
            deleteImage = "1";
            if (pojoKharachiDetail != null)
                pojoKharachiDetail.setImage("");

            aciDeleteImage.setVisibility(View.GONE);
            aciAddImage.setImageResource(R.drawable.ic_svg_white_add);

            // Loading an empty model fails in Glide, so the error drawable appears in place of the
            // removed picture.
            Glide.with(context).load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivImage);

        } else if (v == aciDeleteImage2) {

            mImageFileName2 = "";
            deleteImage2 = "1";
            if (pojoKharachiDetail != null)
                pojoKharachiDetail.setImage1("");

            aciDeleteImage2.setVisibility(View.GONE);
            aciAddImage2.setImageResource(R.drawable.ic_svg_white_add);
            Glide.with(context)
                    .load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivImage2);

        } else if (v == ivImage) {

            // view image

            if (pojoKharachiDetail == null) {
                // In add mode the preview uses the local file name; in edit mode it uses the
                // record's value, which may be a remote URL or a local name. An empty value opens
                // nothing.
                if (!TextUtils.isEmpty(mImageFileName))
                    openImageDialog(mImageFileName, null);
            } else {
                if (!TextUtils.isEmpty(pojoKharachiDetail.getImage()))
                    openImageDialog(pojoKharachiDetail.getImage(), null);
            }
        } else if (v == ivImage2) {

            // view image

            if (pojoKharachiDetail == null) {
                if (!TextUtils.isEmpty(mImageFileName2))
                    openImageDialog(mImageFileName2, null);
            } else {
                if (!TextUtils.isEmpty(pojoKharachiDetail.getImage1()))
                    openImageDialog(pojoKharachiDetail.getImage1(), null);
            }

        } else if (v == tvDelete) {

            // Delete
            dialogDeleteConfirmation();

        } else if (v == tvSubmit) {

            // The "isEdit" argument alone picks update or add; validate fills title, amount and
            // date before either request is built.
            if (getArguments() != null && getArguments().getBoolean("isEdit", false)) {
                // update
                if (validate())
                    networkCallUpdateKharchiDetails();
            } else {
                //Add supervisor Kharchi
                if (validate())
                    networkCallAddDebitedKharachiBySupervisor();
            }
        }
    }

    /**
     * Reuses the retry dialog layout with its description hidden. Yes sends the delete request
     * through onDeleteConfirmed, and No only closes the dialog.
     */
    public void dialogDeleteConfirmation() {

        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = dialogView.findViewById(R.id.tv_no);
        TextView tvAlert = dialogView.findViewById(R.id.tv_alert);
        TextView tvDesc = dialogView.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(view -> onDeleteConfirmed(dialog, view));

        tvNo.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing())
            dialog.show();
    }

    // method for delete Kharchi
    private void onDeleteConfirmed(Dialog dialog, View view) {
        // The confirmation closes before the request starts and the progress dialog appears.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        networkCallDeleteKharchi();
    }

    private void dismissProgressDialog() {
        // Callbacks call this even when the dialog was never shown, so both the null check and the
        // showing check are needed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * On status 1, this shows the message, broadcasts "refreshKharchiList" and pops the screen at
     * once, unlike add and update, which wait 500 ms. Other statuses show the server message or a
     * generic error. A non-2xx code other than the unauthorized constant opens the retry flow, and
     * logout happens only when the code equals both that constant and 401.
     */
    private final Callback<PojoSuccess> mCallbackDeleteKharchi = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : "Success", "success", context, 3000);


                    // The broadcast is sent before the screen closes, so any receiver of
                    // "refreshKharchiList" can reload its list.
                    Intent intent = new Intent("refreshKharchiList");
                    mApp.getLocalBroadcastInstance().sendBroadcast(intent);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((ActivityDashboard) getActivity()).popBackStack(false);
                    }
                } else {
                    Util.showSnackBar(rlMain, pojoSuccess != null && !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {

                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("deleteKharchi");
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
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable throwable) {
            // Transport or parse failures are logged with the call name and then routed to the
            // same retry flow.
            Logger.printLog("OkHttp", "deleteKharchi : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("deleteKharchi");
        }
    };

    // network call - delete kharchi
    private void networkCallDeleteKharchi() {
        if (!NetworkUtils.checkConnectivity(context)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
            return;
        }

        showProgressDialog();
        // Ids come from preferences with "0" as the default; the argument order is user, company,
        // then kharchi id.
        mApp.getRetroFitInterface().deleteKharchi(PrefHelper.getString("user_id", "0"), PrefHelper.getString("company_id", "0"), pojoKharachiDetail.getKharachiId()).enqueue(mCallbackDeleteKharchi);
    }

    // network call - get kharchi category list
    private void networkCallGetKharchiCategoryList() {
        if (!NetworkUtils.checkConnectivity(context)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
            return;
        }

        showProgressDialog();
        // The argument order here is company, user, project, unlike the delete call.
        mApp.getRetroFitInterface().getKharchiCategoryList(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0")).enqueue(mCallbackGetKharchiCategoryList);
    }

    /**
     * A body with a status other than 1 is still stored, but it shows an error. A null body on a
     * 2xx response is treated like a failure and opens the retry flow.
     */
    private final Callback<PojoKharchiCategoryList> mCallbackGetKharchiCategoryList = new Callback<PojoKharchiCategoryList>() {
        @Override
        public void onResponse(@NonNull Call<PojoKharchiCategoryList> call, @NonNull Response<PojoKharchiCategoryList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoKharchiCategoryList = response.body();
                if (pojoKharchiCategoryList != null) {
                    if (pojoKharchiCategoryList.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoKharchiCategoryList != null && !TextUtils.isEmpty(pojoKharchiCategoryList.getMessage()) ? pojoKharchiCategoryList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getKharchiCategoryList");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getKharchiCategoryList");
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
        public void onFailure(@NonNull Call<PojoKharchiCategoryList> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "GetKharchiCategoryList : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getKharchiCategoryList");
        }
    };

    // network call - add kharchi With Category
    private void networkCallAddDebitedKharachiBySupervisor() {
        if (!NetworkUtils.checkConnectivity(context)) {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
            return;
        }

        showProgressDialog();

        // Text fields go as multipart form parts; each preference id falls back to "0" when it is
        // unset.
        RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
        RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
        RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
        RequestBody kharchiName = RequestBody.create(MultipartBody.FORM, title);
        RequestBody kharchiAmount = RequestBody.create(MultipartBody.FORM, amount);
        RequestBody category = RequestBody.create(MultipartBody.FORM, selectedCategoryId);
        final java.util.Calendar c = java.util.Calendar.getInstance();
        // Locale.ENGLISH keeps the time digits and separators the same whatever default locale
        // showDatePicker may have set. For example, 14:05:09 is appended as "14:05:09".
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());
        RequestBody createdDate = RequestBody.create(MultipartBody.FORM, date + " " + formattedDate);
        MultipartBody.Part kharchiImageFile = null;
        // Only the add-mode name is read here. In edit mode picked images live in
        // pojoKharachiDetail, and this request is not used for them.
        if (!TextUtils.isEmpty(mImageFileName)) {
            File attachmentFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName);
            kharchiImageFile = MultipartBody.Part.createFormData("kharchi_image", mImageFileName, RequestBody.create(MediaType.parse("image/*"), attachmentFile));
        }

        MultipartBody.Part kharchiImage1File = null;
        if (!TextUtils.isEmpty(mImageFileName2)) {
            File attachmentFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName2);
            kharchiImage1File = MultipartBody.Part.createFormData("kharchi_image_1", mImageFileName2, RequestBody.create(MediaType.parse("image/*"), attachmentFile));
        }


        mApp.getRetroFitInterface().addDebitedKharachiBySupervisor(company_id, user_id, createdDate, kharchiName, kharchiAmount, project_id, category, kharchiImageFile, kharchiImage1File).enqueue(mCallbackAddDebitedKharachiBySupervisor);
    }


    // network call - UpdateKharchiDetails
    private void networkCallUpdateKharchiDetails() {
        if (!NetworkUtils.checkConnectivity(context)) {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
            return;
        }

        showProgressDialog();

        RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
        RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
        RequestBody kharchi_id = RequestBody.create(MultipartBody.FORM, pojoKharachiDetail.getKharachiId());

        RequestBody supervisor_id = RequestBody.create(MultipartBody.FORM, pojoKharachiDetail.getSupervisorId());
        RequestBody category_id = RequestBody.create(MultipartBody.FORM, selectedCategoryId);


        RequestBody kharchiName = RequestBody.create(MultipartBody.FORM, title);
        RequestBody kharchiAmount = RequestBody.create(MultipartBody.FORM, amount);
        RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));

        final java.util.Calendar c = java.util.Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());
        RequestBody createdDate = RequestBody.create(MultipartBody.FORM, date + " " + formattedDate);

        MultipartBody.Part kharchiImageFile = null;
        // A local name means a newly cropped file, so it is attached and the delete flag resets.
        // For example, if image 1 is removed (flag "1", image "") and a new crop is applied (image
        // set to a local name), the file is sent with flag "0".
        if (!TextUtils.isEmpty(pojoKharachiDetail.getImage()) && !pojoKharachiDetail.getImage().contains("http")) {
            File attachmentFile = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoKharachiDetail.getImage());
            kharchiImageFile = MultipartBody.Part.createFormData("kharchi_image", pojoKharachiDetail.getImage(), RequestBody.create(MediaType.parse("image/*"), attachmentFile));
            deleteImage = "0";
        }

        MultipartBody.Part kharchiImage1File = null;
        if (!TextUtils.isEmpty(pojoKharachiDetail.getImage1()) && !pojoKharachiDetail.getImage1().contains("http")) {
            File attachmentFile = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoKharachiDetail.getImage1());
            kharchiImage1File = MultipartBody.Part.createFormData("kharchi_image_1", pojoKharachiDetail.getImage1(), RequestBody.create(MediaType.parse("image/*"), attachmentFile));
            deleteImage2 = "0";
        }

        RequestBody deletekharchiImage = RequestBody.create(MultipartBody.FORM, deleteImage);
        RequestBody deletekharchiImage2 = RequestBody.create(MultipartBody.FORM, deleteImage2);

        Call<PojoSuccess> updateCall = null;
        // The three submit labels set in getData are matched case-insensitively against the full
        // text. "Update" keeps the record's current status, while both approve labels send status
        // "1" through approveKharchi, adding project, supervisor and category.
        if (tvSubmit.getText().toString().trim().equalsIgnoreCase(context.getResources().getString(R.string.text_update))) {

            RequestBody status = RequestBody.create(MultipartBody.FORM, pojoKharachiDetail.getStatus());
            updateCall = mApp.getRetroFitInterface().updateKharchiDetails(company_id, user_id, kharchi_id, createdDate, kharchiName, kharchiAmount, status, deletekharchiImage, deletekharchiImage2, kharchiImageFile, kharchiImage1File);
        } else if (tvSubmit.getText().toString().trim().equalsIgnoreCase(context.getResources().getString(R.string.text_update_approve))) {

            RequestBody status = RequestBody.create(MultipartBody.FORM, "1");
            updateCall = mApp.getRetroFitInterface().approveKharchi(company_id, project_id, user_id, kharchi_id, createdDate, kharchiName, kharchiAmount, status, deletekharchiImage, deletekharchiImage2, supervisor_id, category_id, kharchiImageFile, kharchiImage1File);


        } else if (tvSubmit.getText().toString().trim().equalsIgnoreCase(context.getResources().getString(R.string.text_approve))) {

            RequestBody status = RequestBody.create(MultipartBody.FORM, "1");
            updateCall = mApp.getRetroFitInterface().approveKharchi(company_id, project_id, user_id, kharchi_id, createdDate, kharchiName, kharchiAmount, status, deletekharchiImage, deletekharchiImage2, supervisor_id, category_id, kharchiImageFile, kharchiImage1File);


        } else {
            // No label matched, so no request is enqueued.
            return;
        }


        updateCall.enqueue(mCallbackUpdateKharchiDetails);
    }


    /**
     * On status 1, this shows the message for 1500 ms, broadcasts "refreshKharchiList" and pops
     * the screen after 500 ms. Other statuses show an error; a null body, a non-2xx code other
     * than unauthorized, or a transport failure opens the retry flow for the add request.
     */
    private final Callback<PojoSuccess> mCallbackAddDebitedKharachiBySupervisor = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    if (pojoSuccess.getStatus() == 1) {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "Success", "success", context, 1500);


                        Intent intent = new Intent("refreshKharchiList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);

                        if (getActivity() != null && !getActivity().isFinishing()) {

                            // Retrofit on Android delivers callbacks on the main thread, so this
                            // Handler posts to the main looper. The activity is checked again
                            // inside the runnable because it may be finishing once the delay ends.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        ((ActivityDashboard) getActivity()).popBackStack(false);
                                    }
                                }
                            }, 500);
                        }

                    } else {

                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("addDebitedKharachiBySupervisor");
                }
            } else {

                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addDebitedKharachiBySupervisor");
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
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "addDebitedKharachiBySupervisor : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addDebitedKharachiBySupervisor");
        }
    };

    /**
     * Handles both update and approve replies, with the same success, error and retry rules as the
     * add callback; retries go through "updateKharchiDetails", which rebuilds the request from the
     * current submit label.
     */
    private final Callback<PojoSuccess> mCallbackUpdateKharchiDetails = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    if (pojoSuccess.getStatus() == 1) {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "Success", "success", context, 1500);


                        Intent intent = new Intent("refreshKharchiList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);

                        if (getActivity() != null && !getActivity().isFinishing()) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        ((ActivityDashboard) getActivity()).popBackStack(false);
                                    }
                                }
                            }, 500);
                        }

                    } else {

                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("updateKharchiDetails");
                }
            } else {

                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("updateKharchiDetails");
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
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "updateKharchiDetails : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateKharchiDetails");
        }
    };

    // check validations
    private boolean validate() {
        title = edtTitle.getText().toString().trim();
        amount = edtAmount.getText().toString().trim();
        date = tvDate.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_title), "error", context, 3000);
            edtTitle.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(amount)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_amount), "error", context, 3000);
            edtAmount.requestFocus();
            return false;
        }

        // An amount with no digit from 1 to 9, such as "0" or "0.00", is refused; "0.50" passes.
        if (!amount.matches(".*[1-9].*")) {
            Util.showSnackBar(rlMain, "Please enter amount more than 0", "error", context, 3000);
            edtAmount.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(date)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_date), "error", context, 3000);
            return false;
        }
        return true;
    }

    // show progress dialog
    private void showProgressDialog() {
        // Skips show when the dialog is already up, so nested calls do not stack it.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    // set data of kharchi
    private void setData() {

        /*---------------------/ Set 'Initial Data' /-------------------------*/
        String status = pojoKharachiDetail.getStatus();
        String statusBgColor = "";// Bg color of Badge
        String statusName = "";// Status name of Kharchi
        switch (status) {
            case "0":
                statusName = "Pending";
                statusBgColor = "#ae1e00";
                break;
            case "1":
                statusName = "Approved";
                statusBgColor = "#58C439";
                break;
            default:
                statusName = "";
                statusBgColor = "#2196F3";
                break;
        }

        // Color.parseColor takes the "#RRGGBB" strings chosen above.
        tvStatus.setBackgroundColor(Color.parseColor(statusBgColor));

        if (!TextUtils.isEmpty(pojoKharachiDetail.getStatus())) {
            tvStatus.setText(statusName);
        }
        tvStatus.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(String.valueOf(pojoKharachiDetail.getKharchiNo()))) {
            tvKharchiNumberLabel.setVisibility(View.VISIBLE);
            tvKharchiNumber.setVisibility(View.VISIBLE);
            tvKharchiNumber.setText(String.valueOf(pojoKharachiDetail.getKharchiNo()));
        } else {
            tvKharchiNumberLabel.setVisibility(View.GONE);
            tvKharchiNumber.setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(pojoKharachiDetail.getTitle())) {
            edtTitle.setText(pojoKharachiDetail.getTitle());
        }

        if (!TextUtils.isEmpty(pojoKharachiDetail.getApproveDate())) {
            tv_approveon.setText("Approved on: " + pojoKharachiDetail.getApproveDate());
            tv_approveon.setVisibility(View.VISIBLE);
        } else {
            tv_approveon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pojoKharachiDetail.getAmount())) {
            edtAmount.setText(pojoKharachiDetail.getAmount());
        }

        // The id and the label are set separately, so a record with a name but no id keeps the
        // earlier selectedCategoryId.
        if (!TextUtils.isEmpty(pojoKharachiDetail.getCategory_id())) {
            selectedCategoryId = pojoKharachiDetail.getCategory_id();

        }
        if (!TextUtils.isEmpty(pojoKharachiDetail.getCategory_name())) {
            tvCategory.setText(pojoKharachiDetail.getCategory_name());

        }

        if (!TextUtils.isEmpty(pojoKharachiDetail.getDate())) {
            tvDate.setText(pojoKharachiDetail.getDate());
        }

        // An image value makes the add button show the edit icon. The delete button copies the add
        // button's visibility at this moment, and getData may hide both afterwards.
        if (!TextUtils.isEmpty(pojoKharachiDetail.getImage())) {
            aciAddImage.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteImage.setVisibility(aciAddImage.getVisibility());
            // The value may be a remote URL or a local name; the loader drawable shows as a
            // thumbnail until the load ends.
            Glide.with(context)
                    .load(pojoKharachiDetail.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide
                            .with(context)
                            .load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivImage);
        } else {
            aciAddImage.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteImage.setVisibility(View.GONE);
            // Loading an empty model makes Glide show the placeholder and then the error drawable,
            // which clears any earlier picture.
            Glide.with(context).load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(ivImage);

        }

        if (!TextUtils.isEmpty(pojoKharachiDetail.getImage1())) {
            aciAddImage2.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteImage2.setVisibility(aciAddImage2.getVisibility());
            Glide.with(context)
                    .load(pojoKharachiDetail.getImage1())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide
                            .with(context)
                            .load(R.drawable.loader))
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

    // method for get current locale
    public Locale getCurrentLocale() {
        Locale loc;
        // From API 24 the primary locale is the first entry of the locale list; earlier versions
        // only have the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            loc = this.getResources().getConfiguration().getLocales().get(0);
        } else {
            loc = this.getResources().getConfiguration().locale;
        }
        return loc;
    }

    // network call
    private void retryNetworkCall(String urlCode) {
        // The application shows its retry UI for this code, and registering this fragment sends
        // the user's retry back to onRetryClickListner.
        mApp.retryNetworkCall(urlCode, context);
        mApp.onRetryClickListner(this);
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17, so older devices keep the layout's own
        // direction. Only the "ar" language value gives right-to-left; an unset value defaults to
        // "en".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Opens a full-screen preview. A given bitmap is shown first. A name containing "http" is
     * loaded as a URL, and any other name is read as a file under INTERNAL_FILE_PATH. Every caller
     * here passes a null bitmap.
     */
    public void openImageDialog(String imageName, Bitmap imageBitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciCloseZoomableImage = dialogView.findViewById(R.id.aci_close);
        ImageView imagePreview = dialogView.findViewById(R.id.iv_preview_image);

        aciCloseZoomableImage.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        if (imageBitmap != null) {
            imagePreview.setImageBitmap(imageBitmap);
        }
        if (!TextUtils.isEmpty(imageName)) {
            if (imageName.contains("http")) {
                Glide.with(context)
                        .load(imageName)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide
                                .with(context)
                                .load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(imagePreview);
            } else {
                File imageFileName = new File(ConstantCodes.INTERNAL_FILE_PATH, imageName);
                Glide.with(context)
                        .load(Uri.fromFile(imageFileName))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.material_placeholder)
                        .placeholder(R.drawable.material_placeholder)
                        .into(imagePreview);
            }


        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing())
            dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not RESULT_OK are ignored. The camera branch reads mFileUri instead of
        // data, because the photo was written to that URI through EXTRA_OUTPUT.
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        manipulateGalleryImage(data.getData());
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                }
        }
    }

    // set date
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are 0-based, so one is added. Storing the pick also makes the picker
        // reopen on it; the day/month/year text becomes what validate reads as the date.
        mYear = year;
        mMonth = monthOfYear + 1;
        mDay = dayOfMonth;
        String date = mDay + "/" + mMonth + "/" + mYear;
        tvDate.setText(date);
    }

    // show list of Category
    private void openCategory() {
        dialogOpenCategoryList = new Dialog(context, R.style.DialogTheme);
        dialogOpenCategoryList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = (TextViewSFProSemiBold) dialogOpenCategoryList.findViewById(R.id.tv_title);
        final RecyclerView rvList = (RecyclerView) dialogOpenCategoryList.findViewById(R.id.rv_list);
        final EditTextSFProRegular edtSearch = (EditTextSFProRegular) dialogOpenCategoryList.findViewById(R.id.edt_search);
        final ImageView aciSearch = (AppCompatImageView) dialogOpenCategoryList.findViewById(R.id.aci_search);
        final LinearLayout llTitle = (LinearLayout) dialogOpenCategoryList.findViewById(R.id.ll_title);
        final TextViewSFProRegular tvNoRecords = (TextViewSFProRegular) dialogOpenCategoryList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        // The search icon swaps the title row for the search box; the touch listener below swaps
        // them back.
        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);

        });
        //Touch Listener to make clear (X) button do clear the text in it
        edtSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }

                // Index 2 of getCompoundDrawables is the right-hand drawable. A touch within its
                // width from the right edge counts as the clear button; for example, with a box
                // 600 px wide and a 48 px icon, any x from 552 clears.
                if (edtSearch.getCompoundDrawables()[2] != null) {

                    if (arg1.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }

                // Returning false lets the edit text still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (adapterKharchiCategoryList != null) {

                    // Each change filters the adapter's list. The adapter is null only when the
                    // categories never loaded.
                    adapterKharchiCategoryList.getFilter().filter(s.toString());

                }
            }
        });


        if (pojoKharchiCategoryList != null && pojoKharchiCategoryList.getCategories() != null) {
            tvTitle.setText(context.getResources().getString(R.string.text_select_category));
            adapterKharchiCategoryList = new AdapterKharchiCategoryList(context, pojoKharchiCategoryList.getCategories(), rvList, tvNoRecords);
            adapterKharchiCategoryList.onCategoryClickListner(this);
            // The adapter is built even for an empty list, but it is attached only when there are
            // rows; otherwise the no-records text shows.
            if (pojoKharchiCategoryList.getCategories().size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterKharchiCategoryList);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
        }
        dialogOpenCategoryList.show();
        dialogOpenCategoryList.setCanceledOnTouchOutside(true);
        dialogOpenCategoryList.setCancelable(true);
    }


    /*------------------------/ APPLY CROPPED IMAGE /------------------------*/
    private void applyCroppedImage(CropImageView cropImageView, Dialog dialog, View v) {

        progressDialog.show();
        // The chooser is still open under the crop dialog, so it is closed here as well.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }

        /*-----------------/ Save Cropped Image /--------------*/
        Bitmap bitmap = cropImageView.getCroppedBitmap();
        // A millisecond timestamp with a ".png" suffix gives each save a new file name.
        String imageName = System.currentTimeMillis() + ".png";

        boolean result = ImageUtils.saveToInternalSorage(bitmap, imageName, ".png");
        if (isImage1) {


            if (result) {
                /*--------------------------/ Add ImageName For Upload /------------------------------*/
                if (pojoKharachiDetail != null) {
                    pojoKharachiDetail.setImage(imageName);
                } else {
                    mImageFileName = imageName;
                }

                aciAddImage.setImageResource(R.drawable.ic_svg_white_edit);
                aciDeleteImage.setVisibility(View.VISIBLE);
                /*--------------------------/ Load Bitmap Through Glide /------------------------------*/
                Glide.with(context)
                        .load(bitmap)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide
                                .with(context)
                                .load(R.drawable.loader))
                        .listener(new RequestListener<Drawable>() {
                            // Both listener methods dismiss the progress dialog, so it closes on
                            // success or failure. Returning false lets Glide still set the image
                            // or the error drawable.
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
            } else {
                // When the save fails, nothing is recorded; the progress dialog closes at once and
                // the user sees an error.
                progressDialog.dismiss();
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        } else {
            if (result) {
                /*--------------------------/ Add ImageName For Upload /------------------------------*/
                if (pojoKharachiDetail != null) {
                    pojoKharachiDetail.setImage1(imageName);
                } else {
                    mImageFileName2 = imageName;
                }


                aciAddImage2.setImageResource(R.drawable.ic_svg_white_edit);
                aciDeleteImage2.setVisibility(View.VISIBLE);
                /*--------------------------/ Load Bitmap Through Glide /------------------------------*/
                Glide.with(context)
                        .load(bitmap)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide
                                .with(context)
                                .load(R.drawable.loader))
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
            } else {
                progressDialog.dismiss();
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Rebuilds the chooser each time. The camera and gallery options go through their permission
     * checks, and close only dismisses it.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);


        TextView tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView iv_camera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView iv_gallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        iv_camera.setOnClickListener(this::onCameraOptionClick);
        iv_gallery.setOnClickListener(this::onGalleryOptionClick);
        tvClose.setOnClickListener(this::onCloseImageOptionClick);

        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    // close image option dialog
    private void onCloseImageOptionClick(View v) {
        // The dialog is always built by newImageOption before this listener can fire.
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    // show calender
    private void showDatePicker() {
        // Locale.setDefault changes the default locale for the whole process. Later
        // SimpleDateFormat calls that are given no locale use this default too.
        Locale.setDefault(getCurrentLocale());
        if (getActivity() != null) {
            // DatePickerDialog takes a 0-based month, hence the minus one.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> onDateSet(view, year, monthOfYear, dayOfMonth), mYear, mMonth - 1, mDay);

            String currentDate = "01" + "/" + mMonthCurrent + "/" + mYearCurrent;
            if (mDayCurrent <= 20) {
                if (mMonthCurrent > 1) {
                    currentDate = "01" + "/" + (mMonthCurrent - 1) + "/" + mYearCurrent;
                } else {
                    currentDate = "01" + "/12/" + (mYearCurrent - 1);
                }
            }
            long l = Util.dateToMilliseconds(currentDate, "dd/MM/yyyy");
            datePickerDialog.getDatePicker().setMinDate(l);
            // The upper limit is the current instant, so future days cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    // on Gallery option
    private void onGalleryOptionClick(View v) {
        manipulatePhotoGalleryClick();
    }

    // this method will be called to manipulate gallery click
    private void manipulatePhotoGalleryClick() {
        // When storage permission is missing, this call only requests it on API 23 and up; the
        // gallery does not open in the same call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    // open Gallery
    private void openGallery() {

        // This will let the user pick an image from the media store
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The pick comes back in onActivityResult under the gallery request code, with the chosen
        // URI in the intent data.
        startActivityForResult(intent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    // manipulate gallery image
    private void manipulateGalleryImage(Uri uri) {
        // Decodes the full-size picture with no sampling or rotation, unlike the camera path. Any
        // exception, including a null URI, ends in the error snackbar.
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(bitmap);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);

        }
    }

    // on camera option
    private void onCameraOptionClick(View v) {
        manipulateCameraClick();
    }

    // this method will be called, to click camera image
    private void manipulateCameraClick() {

        int currentapiVersion = Build.VERSION.SDK_INT;

        // The first branch needs both permissions denied; when only one is missing, one of the
        // next two branches requests just that one. The camera opens only when both are granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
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

    // open camera
    private void openCamera() {
        // When a camera is present, this creates an empty media-store image row and passes its URI
        // as EXTRA_OUTPUT, so the camera app writes the photo there. mFileUri keeps that URI for
        // onActivityResult.
        try {
            boolean ifCameraPresent = Util.isCameraPresent(context.getPackageManager());
            if (ifCameraPresent) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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

    // manipulate camera image
    private void manipulateCameraCapture() {
        // Reads the file path from the DATA column of the mFileUri row and hands it to
        // calculateSize. Scaling is requested when ImageUtils.calculateFileSize returns false for
        // that file. The cursor is closed on both paths, and a null mFileUri does nothing.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Matrix matrix = new Matrix();
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns._ID,};
        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                if ((filePath != null) && (filePath.length() > 0)) {
                    calculateSize(options, filePath, matrix, cursor, !ImageUtils.calculateFileSize(filePath));
                    cursor.close();
                    return;
                }
            }
            if (cursor != null)
                cursor.close();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    // calculate image size
    private void calculateSize(final BitmapFactory.Options options, final String imagePath, final Matrix matrix, Cursor cursor, boolean isScaled) {
        // RGB_565 uses 2 bytes per pixel, and inSampleSize 2 halves both sides. For example, a
        // 4000x3000 photo decodes as 2000x1500, a quarter of the pixels.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap != null) {
            // The value from the EXIF helper is used as degrees of rotation. The bitmap is redrawn
            // through the matrix, so it enters the crop dialog upright.
            final int orientation = ImageUtils.bitmapExifOrientation(imagePath);
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            if (isScaled) {
                // Shrinks the bitmap to ConstantCodes.IMAGE_MAXIMUM_SIZE only when the caller
                // asked for it.
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }

            // The crop dialog is opened only while the fragment is still attached.
            if (getActivity() != null) {
                cropImage(bitmap);
            }
        }
    }

    /**
     * Shows a full-screen free-form crop with handles and guides always visible. Rotate turns the
     * image 90 degrees per tap. Upload passes the crop view and this dialog to applyCroppedImage,
     * which saves the result and closes the dialog.
     */
    private void cropImage(Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);
        CropImageView cropImageView = dialog.findViewById(R.id.iv_crop);

        TextView tvUpload = dialog.findViewById(R.id.tv_upload);
        TextViewSFProRegular tvRotate = dialog.findViewById(R.id.tv_rotate);
        TextView tvCropImage = dialog.findViewById(R.id.tv_crop_image);

        cropImageView.setImageBitmap(bitmap);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setCropEnabled(true);

        tvUpload.setOnClickListener(v -> {

            applyCroppedImage(cropImageView, dialog, v);
        });

        tvRotate.setOnClickListener(v -> cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }


}
