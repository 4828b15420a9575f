/*
 * Collects one delivery challan and its material rows, then uploads them as a single multipart
 * request. The fragment first loads suppliers, then loads categories for the chosen supplier, then
 * loads units for the chosen material, each into its own response field that the picker dialogs in
 * openList read from. Each Add More or Submit checks the form and puts the current row into
 * parallel lists, which are rebuilt into indexed part maps. Submit then sends those maps with the
 * challan fields and images. Photos from the camera or gallery go through a crop dialog and are
 * saved under a timestamped name. isFrom decides whether that name goes to the challan or to the
 * current material row.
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListQtyUnit;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListSupplier;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialEntryResponse;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.Pojo.PojoListUsers;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntries;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for its own views and as the selection callback for all four picker
 * adapters. It also receives retry taps from MyApplication, which it uses to re-run a failed
 * network call by name.
 */
public class FragmentMaterialEntryAdd extends Fragment implements View.OnClickListener, AdapterAddMaterialEntryListSupplier.OnSupplierClickListner,
        AdapterAddMaterialEntryListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialEntryListMaterialName.OnMaterialNameClickListner,
        AdapterAddMaterialEntryListQtyUnit.OnQtyUnitClickListner, MyApplication.OnRetryClickListner, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner {
    private Activity context;
    private LinearLayout llGeneralDetails, llAddMaterialDetails, llBottomBar;
    private RelativeLayout rlMain;
    private TextViewSFProSemiBold tvTitleGeneralDetails, tvChallanDate, tvSupplierName, tvTitleAddMaterialDetails, tvMaterialCategory, tvMaterialName, tvUnit;
    private TextViewSFProRegular tvChallanDateLabel, tvChallanNumberLabel, tvChallanImageLabel, tvSupplierNameLabel, tvMaterialCategoryLabel, tvMaterialNameLabel, tvQuantityLabel, tvMaterialImageLabel, tvAddMore, tvSubmit;
    private EditTextSFProSemiBold edtChallanNumber, edtQuantity;
    private EditTextSFProRegular edtComment;
    private AppCompatImageView aciAddChallanImage, aciAddMaterialImage;
    private ImageView ivChallanImage, ivMaterialImage;
    private View parentView;
    /**
     * Permission sets for the three runtime cases: camera with storage, camera alone, and storage
     * alone. galleryPermission holds the same single entry as storagePermission but is sent with
     * its own request code.
     */
    private String[] cameraStoragePermission = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private String[] storagePermission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private String[] cameraPermission = {"android.permission.CAMERA"};
    private String[] galleryPermission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Both dialogs are rebuilt on every open. The fields keep the latest instance so that crop
     * confirmation and the picker callbacks can dismiss it.
     */
    private Dialog dialogSelectImageFrom, dialogOpenList;
    /**
     * Content Uris that the camera app writes the full photo into. Each one is kept across
     * instance-state saves so the photo can still be found when the result comes back.
     */
    private Uri mFileUriMaterial;
    private Uri mFileUriChallan;
    private PojoListUsers pojoListUsers;
    private PojoMaterialEntries pojoMaterialEntries;
    /**
     * The selected ids start at "0" until a picker sets them, and the network calls send them as
     * they are. The plain strings are filled by isValidate and by image cropping, and are read
     * when rows are queued and when the request is sent.
     */
    private String isFrom = "", selectedSupplierId = "0", selectedMaterialCategoryId = "0", selectedMaterialNameId = "0", selectedQtyUnitId = "0",
            challanNumber = "", challanDate = "", supplierName = "", materialCategory = "", materialName = "", quantity = "", unit = "", measurement = "", mImageFileNameChallan = "", mImageFileNameMaterial = "";
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private AdapterAddMaterialEntryListSupplier adapterAddMaterialEntryListSupplier;
    /**
     * Category list for the current supplier. It is replaced on each supplier change and feeds
     * both the category picker and the material-name picker.
     */
    private PojoListCategoryEntry pojoListCategoryEntry;
    /**
     * Parallel per-row lists. Index i holds row i's material id, quantity and measurement id, and
     * materialImageList holds the image name at the same index.
     */
    List<String> materialIdList = new ArrayList<>(), quantityList = new ArrayList<>(),measurementList=new ArrayList<>();
    List<String> materialImageList = new ArrayList<>();
    /**
     * Form parts keyed as materialDetails[N][field]. They are rebuilt whole in
     * addDetailsToMaterialList, so a retried send reuses them without adding duplicate rows.
     */
    private LinkedHashMap<String, RequestBody> hashMapMaterialId = new LinkedHashMap<>(), hashMapQtyUnit = new LinkedHashMap<>(),hashMapMeasurementUnit=new LinkedHashMap<>();
    /**
     * Image parts for the material rows. They are recreated on every send from materialImageList.
     */
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();
    private AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory;
    private AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName;
    private AdapterAddMaterialEntryListQtyUnit adapterAddMaterialEntryListQtyUnit;
    /**
     * Units for the most recently selected material. This is what the unit picker lists.
     */
    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;
    AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;
    private int selectedMeasurementId, materialItem;
    /**
     * Becomes true after the first Add More. From then on onClick stops the supplier picker from
     * opening.
     */
    private boolean isAddMore = false;

    /**
     * Inflates the layout only. Views are bound later in onViewCreated, once parentView exists.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_material_entry_add, container, false);
        if (getActivity() != null) {
            context = getActivity();
            // This local mApp shadows the field, which findViews assigns later. The scanner is
            // switched off now and switched on again after 5000 ms on the thread that created the
            // Handler.
            final MyApplication mApp = (MyApplication) context.getApplicationContext();
            mApp.UnInitScanner();
            new Handler().postDelayed(() -> {
                initScannerAfterDelay(mApp);
            }, 5000);

        }
        return parentView;
    }

    /**
     * Restores the camera target Uris and isFrom. These are needed if the activity was recreated
     * while the camera app was open, because onActivityResult then depends on them to find the
     * photo and decide its target.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUriMaterial = savedInstanceState.getParcelable("mFileUriMaterial");
            mFileUriChallan = savedInstanceState.getParcelable("mFileUriChallan");
            isFrom = savedInstanceState.getString("isFrom", "");
        }
    }

    /**
     * Saves the same three values that onCreate restores, under the same keys.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUriMaterial", mFileUriMaterial);
        outState.putParcelable("mFileUriChallan", mFileUriChallan);
        outState.putString("isFrom", isFrom);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run before setListner, because setListner calls setOnClickListener on the
        // fields that findViews assigns.
        findViews();
        setListner();
    }

    private void initScannerAfterDelay(final MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    /**
     * Binds every view, installs the quantity filter, and creates the progress dialog. It then
     * reads the optional materialEntries JSON argument, sets the layout direction, and starts the
     * supplier load. It relies on context having been set in onCreateView.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        // General Details
        tvTitleGeneralDetails = parentView.findViewById(R.id.tv_title_general_details);
        llGeneralDetails = parentView.findViewById(R.id.ll_general_details);
        tvChallanDateLabel = parentView.findViewById(R.id.tv_challan_date_label);
        tvChallanDate = parentView.findViewById(R.id.tv_challan_date);
        tvChallanNumberLabel = parentView.findViewById(R.id.tv_challan_number_label);
        edtChallanNumber = parentView.findViewById(R.id.edt_challan_number);
        tvChallanImageLabel = parentView.findViewById(R.id.tv_challan_image_label);
        tvSupplierNameLabel = parentView.findViewById(R.id.tv_supplier_name_label);
        tvSupplierName = parentView.findViewById(R.id.tv_supplier_name);
        //Add Material Entry
        tvTitleAddMaterialDetails = parentView.findViewById(R.id.tv_title_add_material_details);
        llAddMaterialDetails = parentView.findViewById(R.id.ll_add_material_details);
        tvMaterialCategoryLabel = parentView.findViewById(R.id.tv_material_category_label);
        tvMaterialCategory = parentView.findViewById(R.id.tv_material_category);
        tvMaterialNameLabel = parentView.findViewById(R.id.tv_material_name_label);
        tvMaterialName = parentView.findViewById(R.id.tv_material_name);
        tvQuantityLabel = parentView.findViewById(R.id.tv_quantity_label);
        edtQuantity = parentView.findViewById(R.id.edt_quantity);
        tvUnit = parentView.findViewById(R.id.tv_unit);
        tvMaterialImageLabel = parentView.findViewById(R.id.tv_material_image_label);
        llBottomBar = parentView.findViewById(R.id.ll_bottom_bar);
        tvAddMore = parentView.findViewById(R.id.tv_add_more);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        aciAddChallanImage = parentView.findViewById(R.id.aci_add_challan_image);
        aciAddMaterialImage = parentView.findViewById(R.id.aci_add_material_image);
        ivChallanImage = parentView.findViewById(R.id.iv_challan_image);
        ivMaterialImage = parentView.findViewById(R.id.iv_material_image);
        edtComment = parentView.findViewById(R.id.edt_comment);
        // DigitsKeyListener(false, true) accepts unsigned decimals. The anonymous subclass adds
        // length limits of 8 digits before the point and 2 after it. For example, typing a ninth
        // digit into "12345678" makes a 9-character string with no point, so the filter returns ""
        // and the keystroke is dropped.
        edtQuantity.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The check places the incoming text at the cursor, in place of any replaced
                // range, and measures the resulting string. With "12.34" already typed, one more
                // digit after the point makes "12.345", whose part after the point is 3 long, so
                // the digit is dropped.
                String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                // When a lone point is typed into an empty field, "0." is inserted in its place,
                // so the field never starts with a bare point. This return skips super.filter.
                if (temp.equals(".")) {
                    return "0.";
                } else if (temp.indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }
                // When the lengths are within limits, the parent listener still decides which
                // characters are allowed, such as digits and a single point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        // Tapping anywhere in rlMain outside an input field hides the keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // Assigns the mApp field that the network and retry methods use, since onCreateView stored
        // the application only in a local variable.
        mApp = (MyApplication) context.getApplicationContext();
        // The progress dialog cannot be cancelled by the user. Each network callback dismisses it,
        // on success and on failure.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        if (getArguments() != null) {
            if (getArguments().containsKey("materialEntries")) {
                final Gson gson = new Gson();
                pojoMaterialEntries = gson.fromJson(getArguments().getString("materialEntries"), PojoMaterialEntries.class);
            }
        }
        // Sets the layout direction before the first network call, so the screen is laid out in
        // its final direction.
        setLTRLayout();
        // Starts the chain: suppliers load first. Categories load only after a supplier is picked,
        // and units only after a material is picked.
        networkCallListUsers();
    }

    /**
     * Routes every tappable view to onClick, which tells them apart by comparing references.
     */
    private void setListner() {
        tvChallanDate.setOnClickListener(this);
        aciAddChallanImage.setOnClickListener(this);
        aciAddMaterialImage.setOnClickListener(this);
        tvSupplierName.setOnClickListener(this);
        tvMaterialCategory.setOnClickListener(this);
        tvMaterialName.setOnClickListener(this);
        tvUnit.setOnClickListener(this);
        tvAddMore.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        ivMaterialImage.setOnClickListener(this);
        ivChallanImage.setOnClickListener(this);
    }

    /**
     * Dispatches by view reference. Image buttons set isFrom before the source dialog opens, so
     * cropping later knows whether the result belongs to the challan or to the current material
     * row.
     */
    @Override
    public void onClick(View v) {
        if (v == tvChallanDate) {
            showDatePicker();
        } else if (v == aciAddChallanImage) {
            isFrom = "challan";
            newImageOption();
        } else if (v == aciAddMaterialImage) {
            isFrom = "material";
            newImageOption();
        } else if (v == tvSupplierName) {
            // Once a row has been queued through Add More, the supplier picker no longer opens. A
            // supplier change would reset categories for rows that are already queued.
            if (isAddMore) {
                return;
            }
            openList("supplier");
        } else if (v == tvMaterialCategory) {
            openList("materialCategory");
        } else if (v == tvMaterialName) {
            openList("materialName");
        } else if (v == tvUnit) {
            openList("unitMeasurement");
        } else if (v == tvAddMore) {
            // Add More and Submit both require a valid current row. Add More only queues it.
            // Submit queues it and then sends all queued rows.
            if (isValidate()) {
                isAddMore = true;
                addDetailsToMaterialList(isAddMore);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
            }
        } else if (v == tvSubmit) {
            if (isValidate()) {
                isAddMore = false;
                addDetailsToMaterialList(isAddMore);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
            }
        } else if (v == ivChallanImage) {
            // Preview opens only after a challan image has been cropped and saved, because the
            // dialog loads the file by its stored name.
            if (TextUtils.isEmpty(mImageFileNameChallan)) {
                return;
            }
            openImageDialog(mImageFileNameChallan, null);

        } else if (v == ivMaterialImage) {
            if (TextUtils.isEmpty(mImageFileNameMaterial)) {
                return;
            }
            openImageDialog(mImageFileNameMaterial, null);

        }

    }

    /**
     * Opens a picker that starts on today and cannot go past the current moment.
     */
    private void showDatePicker() {
        // Sets the JVM default locale to the configuration's locale before the dialog is built, so
        // the picker's month and day names follow it.
        Locale.setDefault(getCurrentLocale());
        final Calendar c = Calendar.getInstance();
        final int mYear;
        mYear = c.get(Calendar.YEAR);
        final int mMonth = c.get(Calendar.MONTH);
        final int mDay = c.get(Calendar.DAY_OF_MONTH);
        if (getActivity() != null) {
            // The method reference forwards the picked values to onDateSet, which writes them into
            // tvChallanDate. isValidate later reads that text as challanDate.
            final DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, month, day) -> onDateSet(view, year, month, day), mYear, mMonth, mDay);
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        }
    }

    /**
     * DatePicker months are zero-based, so one is added. Month index 2 is written as 3, and day 5
     * is written as "5" with no zero padding, giving the form day/month/year.
     */
    private void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        final String dayMinus = String.valueOf(day) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year);
        tvChallanDate.setText(dayMinus);
    }

    /**
     * Builds a fresh source dialog each time. The camera and gallery options lead to permission
     * checks and then to the matching intent. The dialog stays open until a crop is confirmed or
     * it is closed.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        final TextView tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        final ImageView aciCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        final ImageView aciGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);
        aciCamera.setOnClickListener(v -> onCameraOptionClick(v));
        aciGallery.setOnClickListener(v -> onGalleryOptionClick(v));
        tvClose.setOnClickListener(v -> onCloseImageOption(v));
        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /**
     * Closes the source dialog without changing isFrom, so the next image button tap sets it
     * again.
     */
    private void onCloseImageOption(final View v) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    private void onCameraOptionClick(final View v) {
        manipulateCameraClick();
    }

    /**
     * Before API 23 permissions are granted at install, so every check passes and the camera opens
     * directly. From API 23 on, only the permissions still missing are requested.
     */
    private void manipulateCameraClick() {
        final int SDK_INT = Build.VERSION.SDK_INT;
        // If both are missing, both are asked for (code 37). If only the camera is missing, code
        // 38 is used, and if only storage is missing, code 39. With both granted the camera opens.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }

    }

    private void onGalleryOptionClick(final View v) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Needs only storage access. Once granted, the system picker opens.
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
     * Inserts an empty MediaStore image row so the camera app has a content Uri to write the
     * full-size photo into. The Uri goes to the field that matches isFrom. The row's title is
     * stamped with the current milliseconds.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                final Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When isFrom is neither value, no output Uri is attached, and
                // manipulateCameraCapture will later find no Uri and return.
                if (isFrom.equalsIgnoreCase("material")) {
                    mFileUriMaterial = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriMaterial);
                } else if (isFrom.equalsIgnoreCase("challan")) {
                    mFileUriChallan = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriChallan);
                }
                // The camera result comes back to onActivityResult. The photo is then read from
                // the stored Uri, not from the returned intent.
                startActivityForResult(intentCamera, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(this.getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * ACTION_PICK on the external images collection. The chosen item's Uri returns in the result
     * intent's data.
     */
    private void openGallery() {
        final Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentGallery, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Handles only the camera and gallery request codes. Other codes and any non-OK result are
     * ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;

            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // Without EXTRA_OUTPUT the gallery returns the Uri in the intent, so a null
                    // intent means no image can be read.
                    if (data != null) {
                        manipulateGalleryImage(data.getData());
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                }
                break;
        }
    }

    /**
     * Decodes the picked image at full size and sends it to the crop dialog. Any decode failure is
     * logged and shown as the unable-to-choose message.
     */
    private void manipulateGalleryImage(final Uri uri) {
        try {
            // Unlike camera photos, gallery images are not subsampled, rotated or scaled before
            // cropping.
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(bitmap);

        } catch (final Exception ex) {
            Logger.printLog(this.getClass().getSimpleName() + " manipulateGalleryImage", ex.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Shows a full-screen free-form cropper over the bitmap. Upload finishes the crop, and
     * cancelling the dialog drops the image without saving.
     */
    private void cropImage(final Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);
        final CropImageView iVCrop = dialog.findViewById(R.id.iv_crop);
        final TextView tvUpload = dialog.findViewById(R.id.tv_upload);
        final TextView tvRotate = dialog.findViewById(R.id.tv_rotate);
        final TextView tvCropImage = dialog.findViewById(R.id.tv_crop_image);
        iVCrop.setImageBitmap(bitmap);
        iVCrop.setCropMode(CropImageView.CropMode.FREE);
        iVCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        iVCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        iVCrop.setCropEnabled(true);
        tvUpload.setOnClickListener(v -> onCropConfirmed(iVCrop, dialog, v));
        // Each tap rotates the image a further 90 degrees. Four taps bring it back to where it
        // started.
        tvRotate.setOnClickListener(v -> iVCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Saves the cropped bitmap under a new timestamped name and shows it round in the challan or
     * material thumbnail. It also closes both the source dialog and the crop dialog. The progress
     * dialog shown here is dismissed by the Glide listener or by the failure branches.
     */
    private void onCropConfirmed(CropImageView cropImageView, final Dialog dialog, final View v) {
        progressDialog.show();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        final Bitmap croppedBitmap = cropImageView.getCroppedBitmap();
        // When isFrom is empty, the crop is discarded and only the progress dialog and the crop
        // dialog are closed.
        if (!TextUtils.isEmpty(isFrom)) {
            RequestBuilder<Drawable> builder;
            ImageView imageView;
            // The name is the current milliseconds plus ".png", for example "12345.png". Upload
            // and preview later look it up in ConstantCodes.INTERNAL_FILE_PATH by this name.
            String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
            if (ImageUtils.saveToInternalSorage(croppedBitmap, fileName, ".png")) {
                // Any isFrom other than "challan" goes to the material branch.
                if (isFrom.equalsIgnoreCase("challan")) {
                    aciAddChallanImage.setImageResource(R.drawable.ic_svg_white_edit);
                    mImageFileNameChallan = fileName;
                    // The thumbnail is loaded from the in-memory bitmap, not from the saved file.
                    // Both listener methods return false, so Glide still applies the error
                    // drawable or the loaded image itself.
                    builder = Glide.with(context).load(croppedBitmap)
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
                            .circleCrop();
                    imageView = ivChallanImage;
                } else {
                    // mImageFileNameMaterial holds the latest crop for the current row. It is
                    // queued with the row on Add More or Submit and also used for the preview.
                    aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);
                    mImageFileNameMaterial = fileName;
                    builder = Glide.with(context).load(croppedBitmap)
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
                            .circleCrop();
                    imageView = ivMaterialImage;
                }
                // Starts the load into whichever thumbnail the branch chose, and the listener ends
                // the progress dialog.
                builder.into(imageView);
            } else {
                // If the save fails, no file name is stored, so the row keeps its previous image
                // name.
                progressDialog.dismiss();
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        } else {
            progressDialog.dismiss();
        }
        // The crop dialog closes in every path, including a failed save.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Finds the captured photo's file path through the stored Uri's DATA column. It then decodes,
     * rotates and crops it. On success the method returns early, and a missing row or blank path
     * falls through to the error message.
     */
    private void manipulateCameraCapture() {
        final Matrix matrix = new Matrix();
        final String[] data = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns._ID};
        final BitmapFactory.Options options = new BitmapFactory.Options();
        final Cursor cursor;
        String capturedImageFilePath = null;
        if (isFrom.equalsIgnoreCase("material")) {
            // A null Uri, for example when openCamera attached none, ends the method without any
            // message.
            if (mFileUriMaterial == null) {
                return;
            }
            cursor = context.getContentResolver().query(mFileUriMaterial, data, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first row is read. A single-item Uri yields at most one row.
                capturedImageFilePath = cursor.getString(cursor.getColumnIndex(data[0]));
                cursor.close();
                if (capturedImageFilePath != null && capturedImageFilePath.length() > 0) {
                    // The negation of ImageUtils.calculateFileSize's result is passed as
                    // calculateSize's scaleBitmap flag.
                    boolean isLargerThanLimit = ImageUtils.calculateFileSize(capturedImageFilePath);
                    calculateSize(options, capturedImageFilePath, matrix, cursor, !isLargerThanLimit);
                    return;
                }
            }
        } else {
            if (mFileUriChallan == null) {
                return;
            }
            cursor = context.getContentResolver().query(mFileUriChallan, data, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                capturedImageFilePath = cursor.getString(cursor.getColumnIndex(data[0]));
                cursor.close();
                if (capturedImageFilePath != null && capturedImageFilePath.length() > 0) {
                    boolean isLargerThanLimit = ImageUtils.calculateFileSize(capturedImageFilePath);
                    calculateSize(options, capturedImageFilePath, matrix, cursor, !isLargerThanLimit);
                    return;
                }
            }
        }
        // Reached only when no usable path was found. The cursor is closed here if it is still
        // open.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
    }

    /**
     * Decodes the photo at reduced size, applies its EXIF rotation, optionally scales it, and
     * opens the crop dialog. If decoding returns null, nothing is shown.
     */
    private void calculateSize(final BitmapFactory.Options bmOptions, final String capturedImageFilePath, final Matrix matrix, final Cursor cursor, final boolean scaleBitmap) {
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, which halves memory for the
        // decode. Transparency is lost.
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // A sample size of 2 halves each side. A 4000 by 3000 photo decodes to 2000 by 1500, a
        // quarter of the pixels.
        bmOptions.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(capturedImageFilePath, bmOptions);
        if (bitmap != null) {
            // The matrix rotates by the degrees that ImageUtils reads from the file's EXIF
            // orientation, so a portrait shot stored sideways comes out upright.
            matrix.postRotate(ImageUtils.bitmapExifOrientation(capturedImageFilePath));
            final int height = bitmap.getHeight();
            final int width = bitmap.getWidth();
            // Copies the bitmap through the matrix. With a 90 degree rotation the width and height
            // swap, and filtering smooths the result.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            if (scaleBitmap) {
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // The crop dialog needs a live activity, so nothing is shown once the fragment is
            // detached.
            if (getActivity() != null) {
                cropImage(bitmap);
            }
        }
    }

    /**
     * Copies the trimmed form texts into fields and checks them in order, stopping at the first
     * empty one. Later steps read challanNumber, challanDate and quantity from these fields, so
     * isValidate must run before rows are queued or sent.
     */
    private boolean isValidate() {
        challanNumber = edtChallanNumber.getText().toString().trim();
        challanDate = tvChallanDate.getText().toString().trim();
        supplierName = tvSupplierName.getText().toString().trim();
        materialCategory = tvMaterialCategory.getText().toString().trim();
        materialName = tvMaterialName.getText().toString().trim();
        quantity = edtQuantity.getText().toString().trim();
        unit = tvUnit.getText().toString().trim();
        // Unit and comment are read but not required. A row can therefore be queued with
        // selectedQtyUnitId still at "0".
        if (TextUtils.isEmpty(challanNumber)) {
            return false;
        } else if (TextUtils.isEmpty(challanDate)) {
            return false;
        } else if (TextUtils.isEmpty(supplierName)) {
            return false;
        } else if (TextUtils.isEmpty(materialCategory)) {
            return false;
        } else if (TextUtils.isEmpty(materialName)) {
            return false;
        } else if (TextUtils.isEmpty(quantity)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a new list dialog for the given type, sets up a search toggle and a filter, and fills
     * the list from the data already loaded. Each call creates a new adapter, so the search filter
     * always works on the latest adapter for that type.
     */
    private void openList(final String type) {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        final RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        final TextViewSFProRegular tvNoRecordsFound = dialogOpenList.findViewById(R.id.tv_no_records);
        // The search field starts hidden behind the title row. The search icon swaps them.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });
        // A touch on the right-hand compound drawable, for example at x greater than or equal to
        // width minus icon width, clears the query and brings the title back. Returning false lets
        // the field handle the touch as usual.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // Index 2 of getCompoundDrawables is the right drawable. When it is null, no clear
                // area exists.
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
                return false;
            }
        });
        // Filters on each text change through the adapter field that matches this dialog's type.
        // Before any adapter of that type exists, typing does nothing.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (type) {
                    case "materialCategory":
                        if (adapterAddMaterialEntryListMaterialCategory == null) {
                            return;
                        }
                        adapterAddMaterialEntryListMaterialCategory.getFilter().filter(s.toString());
                        break;
                    case "materialName":
                        if (adapterAddMaterialEntryListMaterialName == null) {
                            return;
                        }
                        adapterAddMaterialEntryListMaterialName.getFilter().filter(s.toString());
                        break;
                    case "supplier":
                        if (adapterAddMaterialEntryListSupplier == null) {
                            return;
                        }
                        adapterAddMaterialEntryListSupplier.getFilter().filter(s.toString());
                        break;
                    case "quantityUnit":
                        if (adapterAddMaterialEntryListQtyUnit != null) {
                            adapterAddMaterialEntryListQtyUnit.getFilter().filter(s.toString());
                        }
                        // falls through to the unit measurement filter
                    case "unitMeasurement":
                        if (adapterAddMaterialIndentListMaterialCategory == null) {
                            return;
                        }
                        adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        break;
                }
            }
        });
        // For supplier, category and unit, the dialog opens even when no data has loaded yet,
        // showing an empty list with the default title.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "supplier":
                    // The adapter receives the recycler and the empty label, so it can show
                    // no-records while filtering. The initial empty case is handled here.
                    if (pojoListUsers != null && pojoListUsers.getSuppliers() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_supplier_name));
                        adapterAddMaterialEntryListSupplier = new AdapterAddMaterialEntryListSupplier(context, pojoListUsers.getSuppliers(), rvList, tvNoRecordsFound);
                        adapterAddMaterialEntryListSupplier.onSupplierClickListner(this);
                        if (pojoListUsers.getSuppliers().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecordsFound.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialEntryListSupplier);
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecordsFound.setVisibility(View.VISIBLE);
                        }
                        dialogOpenList.show();
                    } else {
                        dialogOpenList.show();
                    }
                    break;
                case "materialCategory":
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        adapterAddMaterialEntryListMaterialCategory = new AdapterAddMaterialEntryListMaterialCategory(context, pojoListCategoryEntry.getCategories(), rvList, tvNoRecordsFound);
                        adapterAddMaterialEntryListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListCategoryEntry.getCategories().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecordsFound.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialEntryListMaterialCategory);
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecordsFound.setVisibility(View.VISIBLE);
                        }
                        dialogOpenList.show();
                    } else {
                        dialogOpenList.show();
                    }
                    break;
                case "materialName":
                    // Lists the materials of the selected category, leaving out those already
                    // queued in materialIdList, so each material can be added only once per entry.
                    // If no category id matches selectedMaterialCategoryId, no dialog opens.
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null
                            && pojoListCategoryEntry.getCategories().size() > 0) {
                        for (int j = 0; j < pojoListCategoryEntry.getCategories().size(); j++) {
                            if (selectedMaterialCategoryId.equalsIgnoreCase(pojoListCategoryEntry.getCategories().get(j).getId())) {
                                if (pojoListCategoryEntry.getCategories().get(j) != null && pojoListCategoryEntry.getCategories().get(j).getMaterials() != null) {
                                    if (pojoListCategoryEntry.getCategories().get(j).getMaterials().size() > 0) {
                                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                                        List<String> materialId = new ArrayList<>();
                                        List<PojoListCategoryEntry.Category.Material> materialNameList = new ArrayList<>();
                                        for (int i = 0; i < pojoListCategoryEntry.getCategories().get(j).getMaterials().size(); i++) {
                                            materialId.add(pojoListCategoryEntry.getCategories().get(j).getMaterials().get(i).getId());
                                        }
                                        // Both lists follow the category's material order, so k
                                        // indexes the same material in each. For example, with
                                        // materials A, B and C and B queued, the list shows A and
                                        // C.
                                        for (int k = 0; k < materialId.size(); k++) {
                                            if (!materialIdList.contains(materialId.get(k))) {
                                                materialNameList.add(pojoListCategoryEntry.getCategories().get(j).getMaterials().get(k));
                                            }
                                        }
                                        if (materialNameList.size() > 0) {
                                            adapterAddMaterialEntryListMaterialName = new AdapterAddMaterialEntryListMaterialName(context, materialNameList, rvList, tvNoRecordsFound);
                                            adapterAddMaterialEntryListMaterialName.onMaterialNameClickListner(this);
                                            if (pojoListCategoryEntry.getCategories().get(j).getMaterials().size() > 0) {
                                                rvList.setVisibility(View.VISIBLE);
                                                tvNoRecordsFound.setVisibility(View.GONE);
                                                rvList.setAdapter(adapterAddMaterialEntryListMaterialName);
                                            } else {
                                                rvList.setVisibility(View.GONE);
                                                tvNoRecordsFound.setVisibility(View.VISIBLE);
                                            }
                                            dialogOpenList.show();
                                        } else {
                                            // Every material in the category is already queued, so
                                            // an error message is shown instead of the dialog.
                                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_added_all_materials), "error", context, 3000);
                                        }
                                    } else {
                                        // The matched category has no materials.
                                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_select_material_category), "error", context, 3000);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Lists the selected category's materials as unit choices. Unlike the other
                // branches, its dialog is shown even when no category matched.
                case "quantityUnit":
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null
                            && pojoListCategoryEntry.getCategories().size() > 0) {
                        for (int j = 0; j < pojoListCategoryEntry.getCategories().size(); j++) {
                            if (selectedMaterialCategoryId.equalsIgnoreCase(pojoListCategoryEntry.getCategories().get(j).getId())) {
                                tvTitle.setText(getString(R.string.text_select_quantity_unit));
                                adapterAddMaterialEntryListQtyUnit = new AdapterAddMaterialEntryListQtyUnit(context, pojoListCategoryEntry.getCategories().get(j).getMaterials(), rvList, tvNoRecordsFound);
                                adapterAddMaterialEntryListQtyUnit.onQtyUnitClickListner(this);
                                if (pojoListCategoryEntry.getCategories().get(j).getMaterials().size() > 0) {
                                    rvList.setVisibility(View.VISIBLE);
                                    tvNoRecordsFound.setVisibility(View.GONE);
                                    rvList.setAdapter(adapterAddMaterialEntryListQtyUnit);
                                } else {
                                    rvList.setVisibility(View.GONE);
                                    tvNoRecordsFound.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    dialogOpenList.show();
                    break;
                // The unit list comes from the last unit-measurement response for the selected
                // material. The shared indent adapter takes only the unit list and type, with
                // nulls for its other data sets.
                case "unitMeasurement":
                    if (pojoListMaterialIndentUnitMeasurement != null && pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_quantity_unit));
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context,null, pojoListMaterialIndentUnitMeasurement.getUnitMeasurements(), null, null, null, null, rvList, tvNoRecordsFound, type);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecordsFound.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecordsFound.setVisibility(View.VISIBLE);
                        }
                        dialogOpenList.show();
                    } else {
                        dialogOpenList.show();
                    }
                    break;
            }
        }
        // Cancel settings are applied after show(). They still take effect for later touches and
        // back presses.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    /**
     * Marks the tapped supplier as the only selected one and clears the category, material and
     * unit choices, which depend on the supplier. It then loads the categories for the new
     * supplier. Rows already queued are left as they are.
     */
    @Override
    public void onSupplierClickListner(final List<PojoListUsers.Supplier> supplierList, final int position, final AdapterAddMaterialEntryListSupplier adapterAddMaterialEntryListSupplier) {
        for (int i = 0; i < supplierList.size(); i++) {
            if (i == position) {
                supplierList.get(i).setSelected(true);
            } else {
                supplierList.get(i).setSelected(false);
            }
        }
        adapterAddMaterialEntryListSupplier.notifyDataSetChanged();
        tvSupplierName.setText(supplierList.get(position).getName());
        // The supplier id is sent as supplierId on submit and also scopes the category request.
        selectedSupplierId = supplierList.get(position).getId();
        selectedMaterialCategoryId = "0";
        selectedMaterialNameId = "0";
        selectedQtyUnitId = "0";
        tvMaterialCategory.setText("");
        tvMaterialName.setText("");
        tvUnit.setText("");
        // The category response replaces pojoListCategoryEntry, which both the category picker and
        // the material picker read.
        networkCallListCategory(true);
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Keeps single selection in the category list and records the category id. The material-name
     * picker matches that id to choose which materials to list.
     */
    @Override
    public void onMaterialCategoryClickListner(final List<PojoListCategoryEntry.Category> categoryList, final int position, final AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory) {
        for (int i = 0; i < categoryList.size(); i++) {
            if (i == position) {
                categoryList.get(i).setSelected(true);
            } else {
                categoryList.get(i).setSelected(false);
            }
        }
        adapterAddMaterialEntryListMaterialCategory.notifyDataSetChanged();
        tvMaterialCategory.setText(categoryList.get(position).getCategory());
        selectedMaterialCategoryId = categoryList.get(position).getId();
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Records the material, which decides both the material id of the queued row and which units
     * are fetched next.
     */
    @Override
    public void onMaterialNameClickListner(final List<PojoListCategoryEntry.Category.Material> materialList, final int position, final AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName) {
        for (int i = 0; i < materialList.size(); i++) {
            if (i == position) {
                materialList.get(i).setSelected(true);
            } else {
                materialList.get(i).setSelected(false);
            }
        }
        adapterAddMaterialEntryListMaterialName.notifyDataSetChanged();
        tvMaterialName.setText(materialList.get(position).getName());
        selectedMaterialNameId = materialList.get(position).getId();
        // Starts the unit request for this material. Its response becomes the list behind the unit
        // picker.
        networkCallListUnitMeasurement();
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Handles picks from the list built by the quantityUnit branch. It stores the picked
     * material's id as the unit id.
     */
    @Override
    public void onQtyUnitClickListner(final List<PojoListCategoryEntry.Category.Material> qtyUnitList, final int position, final AdapterAddMaterialEntryListQtyUnit adapterAddMaterialEntryListQtyUnit) {
        for (int i = 0; i < qtyUnitList.size(); i++) {
            if (i == position) {
                qtyUnitList.get(i).setSelected(true);
            } else {
                qtyUnitList.get(i).setSelected(false);
            }
        }
        adapterAddMaterialEntryListQtyUnit.notifyDataSetChanged();
        tvUnit.setText(qtyUnitList.get(position).getUnitMeasurement());
        selectedQtyUnitId = String.valueOf(qtyUnitList.get(position).getId());
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Requests the supplier list for the company, user and project kept in PrefHelper, with "0"
     * for any missing value. Without connectivity only a message is shown.
     */
    private void networkCallListUsers() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface()
                    .listUsers(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"))
                    .enqueue(mCallbackListUsers);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * A status of 1 counts as success and leaves pojoListUsers ready for the supplier picker.
     * Another status shows the server message or a generic one. A null body or a non-401 error
     * offers a retry. An unauthorized code forces logout.
     */
    private Callback<PojoListUsers> mCallbackListUsers = new Callback<PojoListUsers>() {
        @Override
        public void onFailure(@NonNull final Call<PojoListUsers> call, @NonNull final Throwable t) {
            Logger.printLog("OkHttp", "listUsers : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listUsers");
        }

        @Override
        public void onResponse(@NonNull final Call<PojoListUsers> call, @NonNull final Response<PojoListUsers> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListUsers = response.body();
                if (pojoListUsers != null) {
                    // pojoListUsers is stored even when its status is not 1, so the supplier
                    // picker may still list whatever suppliers it holds.
                    if (pojoListUsers.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListUsers != null && !TextUtils.isEmpty(pojoListUsers.getMessage()) ? pojoListUsers.getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listUsers");
                }
            } else {
                try {
                    // The logout branch runs only when the code equals
                    // ConstantCodes.UNAUTHORIZED_STATUS_CODE and is also 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listUsers");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Loads categories and their materials for the selected supplier. The flag lets a caller skip
     * the progress dialog, though every caller in this class passes true.
     */
    private void networkCallListCategory(boolean showProgressbar) {
        if (NetworkUtils.checkConnectivity(context)) {
            if (showProgressbar) {
                showProgressDialog();
            }
            mApp.getRetroFitInterface()
                    .listCategoryEntry(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), selectedSupplierId)
                    .enqueue(mCallbackListCategoryEntry);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Handles the category response the same way as the supplier callback, and stores the body in
     * pojoListCategoryEntry.
     */
    private Callback<PojoListCategoryEntry> mCallbackListCategoryEntry = new Callback<PojoListCategoryEntry>() {
        @Override
        public void onFailure(@NonNull final Call<PojoListCategoryEntry> call, @NonNull final Throwable t) {
            Logger.printLog("OkHttp", "listCategoryEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryEntry");
        }

        @Override
        public void onResponse(@NonNull final Call<PojoListCategoryEntry> call, @NonNull final Response<PojoListCategoryEntry> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // The body replaces any earlier category list, so after a supplier change the
                // pickers show only the new supplier's categories.
                pojoListCategoryEntry = response.body();
                if (pojoListCategoryEntry != null) {
                    if (pojoListCategoryEntry.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListCategoryEntry != null && !TextUtils.isEmpty(pojoListCategoryEntry.getMessage()) ? pojoListCategoryEntry.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryEntry");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listCategoryEntry");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * These guards keep show and dismiss from stacking when several requests overlap.
     */
    private void showProgressDialog() {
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
     * Builds every part of the entry request from PrefHelper values, the validated form fields,
     * the queued row maps and the saved image files, and sends it. A retry calls this again with
     * the same maps, so rows are sent once each.
     */
    private void networkCallAddMaterialEntry() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Each body is sent as multipart form data. The variable names do not describe the
            // values: csrfToken carries company_id, dailyExpense carries the challan number, month
            // carries the challan date, and year carries project_id.
            final RequestBody csrfToken = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            final RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            final RequestBody dailyExpense = RequestBody.create(MultipartBody.FORM, challanNumber);
            final RequestBody month = RequestBody.create(MultipartBody.FORM, challanDate);
            final RequestBody year = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            final RequestBody supplierId = RequestBody.create(MultipartBody.FORM, selectedSupplierId);
            final RequestBody salesmanId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            // The comment text is read straight from the field at send time, unlike the other form
            // values, which isValidate captured.
            final RequestBody description = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            // Stays null when no challan image was cropped.
            MultipartBody.Part challanImage = null;

            // Each material row with an image becomes a part numbered by its row, so row 0's image
            // is materialDetails[0][material_image], row 1's materialDetails[1][material_image],
            // and so on. Rows without an image are skipped, and the parts are rebuilt on every
            // send. The files are expected under ConstantCodes.INTERNAL_FILE_PATH by the
            // names stored when cropping.
            hashMapMaterialImage = new ArrayList<>();
            if (materialImageList != null && materialImageList.size() > 0) {
                for (int i = 0; i < materialImageList.size(); i++) {
                    if (TextUtils.isEmpty(materialImageList.get(i))) {
                        continue;
                    }
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, materialImageList.get(i));
                    MultipartBody.Part imageFile = MultipartBody.Part.createFormData("materialDetails[" + i + "][material_image]", materialImageList.get(i), RequestBody.create(MediaType.parse("image/*"), file));
                    hashMapMaterialImage.add(imageFile);
                }
            }
            Logger.printLog("OkHttp", "hashMapMaterialImage : " + hashMapMaterialImage.size());
            // The challan file is looked up by the name stored when it was cropped.
            if (!TextUtils.isEmpty(mImageFileNameChallan)) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileNameChallan);
                challanImage = MultipartBody.Part.createFormData("challan_image", mImageFileNameChallan, RequestBody.create(MediaType.parse("image/*"), file));
            }

            // The arguments are passed in interface order, with month, holding the challan date,
            // before dailyExpense, holding the challan number.
            mApp.getRetroFitInterface()
                    .addMaterialEntry(csrfToken, userId, month, dailyExpense, year, supplierId, salesmanId, challanImage, hashMapMaterialImage, hashMapMaterialId, hashMapQtyUnit,hashMapMeasurementUnit, description)
                    .enqueue(mCallbackAddMaterialEntryResponse);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * On a status of 1, broadcasts that material entries changed, shows a success message, and
     * after 1500 ms pops this screen. Any other status shows the server message. Network errors
     * follow the same retry and logout rules as the list calls.
     */
    private Callback<PojoAddMaterialEntryResponse> mCallbackAddMaterialEntryResponse = new Callback<PojoAddMaterialEntryResponse>() {
        @Override
        public void onFailure(@NonNull final Call<PojoAddMaterialEntryResponse> call, @NonNull final Throwable t) {
            Logger.printLog("OkHttp", "addMaterialEntryResponse : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addMaterialEntryResponse");
        }

        @Override
        public void onResponse(@NonNull final Call<PojoAddMaterialEntryResponse> call, @NonNull final Response<PojoAddMaterialEntryResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // Sent through the app's local broadcast instance, so only receivers
                        // registered inside this app for this action are notified.
                        Intent intent = new Intent("reArrangeMaterialEntryData");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                        Util.showSnackBar(rlMain, "Success", "success", context, 3000);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // The 1500 ms delay gives the success message time to show before the
                            // screen is popped. No pop is scheduled if the activity is finishing.
                            new Handler().postDelayed(this::popBackStackAfterSuccess, 1500L);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                                ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("addMaterialEntryResponse");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addMaterialEntryResponse");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Assumes the host activity is an ActivityDashboard. The activity is checked again because
        // it may have gone during the delay.
        private void popBackStackAfterSuccess() {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }

        }
    };

    /**
     * Asks the application to offer a retry for the named call, then registers this fragment to
     * receive the tap. The name must match a case in onRetryClickListner, or the retry does
     * nothing.
     */
    private void retryNetworkCall(final String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Appends the current row to the parallel lists, or updates its entries when its material is
     * already queued, then rebuilds all three part maps from
     * scratch, so the maps always hold indices 0 to n-1 in insertion order. After two rows the id
     * map holds materialDetails[0][material_id] and materialDetails[1][material_id]. The index
     * comes from size() before put, which equals i.
     */
    private void addDetailsToMaterialList(boolean isAddMore) {
        // The lists must grow together. A row's id, quantity, unit and image share an index, and
        // that index becomes the N in materialDetails[N].
        int rowIndex = materialIdList.indexOf(selectedMaterialNameId);
        // If the same material is picked again, its row is overwritten rather than duplicated. For
        // example, queuing A, then B, then A with quantity 5 leaves two rows, and index 0's
        // quantity becomes 5.
        if (rowIndex < 0) {
            materialIdList.add(selectedMaterialNameId);
            quantityList.add(quantity);
            measurementList.add(selectedQtyUnitId);
            materialImageList.add(mImageFileNameMaterial);
        } else {
            quantityList.set(rowIndex, quantity);
            measurementList.set(rowIndex, selectedQtyUnitId);
            materialImageList.set(rowIndex, mImageFileNameMaterial);
        }
        // Each map is rebuilt from its list, so the N in a key always equals the list index, even
        // after in-place updates.
        hashMapMaterialId = new LinkedHashMap<>();
        for (int i = 0; i < materialIdList.size(); i++) {
            RequestBody materialId = RequestBody.create(MediaType.parse("text/plain"), materialIdList.get(i));
            hashMapMaterialId.put("materialDetails[" + hashMapMaterialId.size() + "][material_id]", materialId);
        }
        hashMapQtyUnit = new LinkedHashMap<>();
        for (int i = 0; i < quantityList.size(); i++) {
            RequestBody qtyUnit = RequestBody.create(MediaType.parse("text/plain"), quantityList.get(i));
            hashMapQtyUnit.put("materialDetails[" + hashMapQtyUnit.size() + "][quantity]", qtyUnit);
        }
        hashMapMeasurementUnit = new LinkedHashMap<>();
        for (int i = 0; i < measurementList.size(); i++) {
            RequestBody measurementUnit = RequestBody.create(MediaType.parse("text/plain"), measurementList.get(i));
            hashMapMeasurementUnit.put("materialDetails[" + hashMapMeasurementUnit.size() + "][measurement_id]", measurementUnit);
        }
        // After Add More, only the material fields and the material image reset. Challan number,
        // date, image, supplier and comment stay for the next row.
        if (isAddMore) {
            selectedMaterialCategoryId = "0";
            selectedMaterialNameId = "0";
            selectedQtyUnitId = "0";
            aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_add);
            ivMaterialImage.setImageResource(R.drawable.material_placeholder);
            mImageFileNameMaterial = "";
            tvMaterialCategory.setText("");
            tvMaterialName.setText("");
            edtQuantity.setText("");
            tvUnit.setText("");
        } else {
            // Submit sends right away. isAddMore is already false, so the supplier picker opens
            // again.
            networkCallAddMaterialEntry();
        }

    }

    /**
     * Re-runs the call named by retryNetworkCall. Category retries always show progress, and
     * unknown names are ignored.
     */
    @Override
    public void onRetryClickListner(String callName) {
        switch (callName) {
            case "listUsers":
                networkCallListUsers();
                break;
            case "listCategoryEntry":
                networkCallListCategory(true);
                break;
            case "addMaterialEntryResponse":
                networkCallAddMaterialEntry();
                break;
            case "networkCallListUnitMeasurement":
                networkCallListUnitMeasurement();
                break;

        }
    }

    /**
     * Uses right-to-left layout only when the saved language is "ar", and left-to-right for any
     * other language or when none is saved.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean isArabicLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar");
            rlMain.setLayoutDirection(isArabicLanguage ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Returns the first locale in the configuration's list on API 24 and above, and the single
     * locale field before that.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Callback from the indent adapter that backs the unit picker. Its items are UnitMeasurements,
     * so the cast matches the list built in openList. The from argument is not read.
     */
    @Override
    public void onMaterialCategoryClickListner(List mDataList, int clickedPosition, String from) {
        String unitName = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) mDataList.get(clickedPosition)).getName();
        // This id goes into measurementList when the row is queued, and from there into the row's
        // measurement_id part.
        selectedQtyUnitId = String.valueOf(((PojoMaterialIndentUnitMeasurement.UnitMeasurements) mDataList.get(clickedPosition)).getMeasurementId());
        tvUnit.setText(unitName);
        if (dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Fetches units for selectedMaterialNameId using company and user from PrefHelper. It reads
     * the application object again instead of using the mApp field.
     */
    private void networkCallListUnitMeasurement() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MyApplication myApp = (MyApplication) context.getApplicationContext();
            myApp.getRetroFitInterface().
                    networkCallListUnitMeasurement(PrefHelper.getString("company_id", "0"),
                            PrefHelper.getString("user_id", "0"), selectedMaterialNameId)
                    .enqueue(mCallbackListUnitMeasurement);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Stores the unit list for the unit picker. Statuses, empty bodies and error codes are handled
     * in the same way as the other list callbacks.
     */
    private Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement = new Callback<PojoMaterialIndentUnitMeasurement>() {
        @Override
        public void onFailure(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallListUnitMeasurement : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListUnitMeasurement");
        }

        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Response<PojoMaterialIndentUnitMeasurement> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // A new response replaces the units of the previously picked material.
                pojoListMaterialIndentUnitMeasurement = response.body();
                if (pojoListMaterialIndentUnitMeasurement != null) {
                    if (pojoListMaterialIndentUnitMeasurement.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListMaterialIndentUnitMeasurement != null && !TextUtils.isEmpty(pojoListMaterialIndentUnitMeasurement.getMessage()) ? pojoListMaterialIndentUnitMeasurement.getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("networkCallListUnitMeasurement");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("networkCallListUnitMeasurement");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows a full-screen preview from a bitmap, a remote address or a saved file name. Every
     * caller in this class passes a file name and a null bitmap.
     */
    public void openImageDialog(String fileName, Bitmap bitmap) {
        RequestBuilder<Drawable> requestBuilder;
        final Dialog dialogBox = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(v -> {
            if (dialogBox.isShowing()) {
                dialogBox.dismiss();
            }
        });
        // When both a bitmap and a file name are given, the bitmap shows first and the Glide load
        // then replaces it.
        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(fileName)) {
            // Any name containing "http" is loaded as a remote address. Any other name is taken as
            // a file in the internal image folder.
            if (fileName.contains("http")) {
                requestBuilder = Glide.with(context).load(fileName);
            } else {
                // For example, "12345.png" resolves to that name inside
                // ConstantCodes.INTERNAL_FILE_PATH, the same place the crop step saved it.
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, fileName);
                requestBuilder = Glide.with(context).load(Uri.fromFile(file));
            }
            requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }
        dialogBox.setCanceledOnTouchOutside(true);
        dialogBox.setCancelable(true);
        // The content view is set after the image load has started. Glide fills the view once the
        // dialog is showing.
        dialogBox.setContentView(view);
        if (!dialogBox.isShowing()) {
            dialogBox.show();
        }
    }
}
