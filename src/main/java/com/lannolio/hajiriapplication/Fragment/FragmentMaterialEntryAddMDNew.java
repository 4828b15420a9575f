/*
 * Runs the material-details step of a material-entry flow. It shows challan details read from the
 * parent fragment, lets the user add, edit and delete material rows through dialogs, and submits
 * everything as one multipart request. Each row is kept in five index-aligned lists: the display
 * pojo, material id, quantity, measurement id and image file name. The three text lists are turned
 * into indexed "materialDetails[i][...]" request maps whenever rows change. Category data loads
 * when a "refreshMaterialDetails" broadcast arrives, and picking a material fetches its units.
 * Cropped images are saved to internal storage and passed around by file name.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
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
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialDetails;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialEntryResponse;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.PojoRequest.PojoAddMaterialDetails;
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
import java.util.HashMap;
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
 * Implements two separate interfaces that each declare onMaterialCategoryClickListner. The
 * overload taking a typed category list serves the category picker. The raw-List overload serves
 * the unit-of-measurement picker.
 */
public class FragmentMaterialEntryAddMDNew extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterAddMaterialEntryListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialEntryListMaterialName.OnMaterialNameClickListner, AdapterAddMaterialDetails.OnOptionClickListner, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner {
    //Variables
    private Activity context;
    /**
     * Root of the inflated layout. findViews looks up every main-screen view in it.
     */
    private View parentView;

    /**
     * Looked up in findViews; nothing else in this class reads it.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Lists the added material rows. It is hidden whenever the row list is empty, and tvNoRecords
     * is shown in its place.
     */
    private RecyclerView rvMaterialDetails;
    /**
     * Bound to the same pojoAddMaterialDetails list object that the dialogs change. A
     * notifyDataSetChanged call is enough to show additions, edits and removals.
     */
    private AdapterAddMaterialDetails adapterAddMaterialDetails;
    /**
     * Used as the anchor for main-screen snackbars and for RTL/LTR switching.
     * setGeneralDetailsData also forces it visible.
     */
    private RelativeLayout rlMain;
    /**
     * popupWindow is the header menu anchored to aciOption and is created once in findViews.
     * popupWindowAdapter is created again on every row option tap and anchored to that row's icon.
     */
    private ListPopupWindow popupWindow, popupWindowAdapter;
    private LinearLayout llAddMaterial, llBottomBar;
    /**
     * tvSubmit starts the upload. tvNoRecords replaces the list when there are no rows.
     */
    private TextViewSFProRegular tvSubmit, tvChallanNumberLabel, tvSupplierNameLabel, tvNoRecords;
    /**
     * tvChallanNumber, tvSupplierName and tvChallanDate mirror the parent fragment's fields.
     * tvMaterialCount shows "<label> : <row count>".
     */
    private TextViewSFProSemiBold tvChallanNumber, tvSupplierName, tvChallanDate, tvTitleAddMaterialDetails, tvMaterialCount;
    /**
     * Its trimmed text is sent as the comment part on submit, and an empty string is sent as is.
     */
    private EditTextSFProRegular edtComment;
    private AppCompatImageView aciOption;
    /**
     * Application instance. It supplies the Retrofit interface, the local broadcast manager,
     * force-logout and the retry prompt.
     */
    private MyApplication mApp;
    /**
     * Non-cancelable loader shown during network calls and while a cropped image loads into a
     * dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * The hosting parent fragment. It owns the shared challan number, date, supplier name,
     * selected supplier id, challan image file name and view pager. This fragment reads and writes
     * those fields directly.
     */
    private FragmentMaterialEntryAddNew parentFrag;
    /**
     * Kept so onDestroy can unregister the refresh receiver from the same manager it was
     * registered with.
     */
    private LocalBroadcastManager mBroadcastManager;

    //Material Details Dialog
    private Dialog dialogMaterialDetails, dialogOpenList, dialogSelectImageFrom, dialogGeneralDetails, dialogMaterialDetailsUpdate;
    /**
     * Add-dialog and update-dialog views are kept side by side. Once both dialogs have been
     * opened, the picker callbacks write the chosen value into both sets.
     */
    private TextViewSFProSemiBold tvMaterialCategoryDialog, tvMaterialNameDialog, tvUnitDialogUpdate, tvUnitDialog, tvSupplierNameDialog,
            tvMaterialNameDialogUpdate, tvMaterialCategoryDialogUpdate;
    /**
     * The quantity inputs of the add and update dialogs. Their text is what goes into
     * quantityList.
     */
    private EditTextSFProSemiBold edtQuantityDialog, edtQuantityDialogUpdate;
    /**
     * Image previews. The challan one belongs to the general-details dialog, and the material ones
     * to the add and update dialogs.
     */
    private ImageView ivMaterialImageDialog, ivChallanImageDialog, ivMaterialImageDialogUpdate;
    private AppCompatImageView aciAddMaterialImageDialog, aciDeleteMaterialImageDialog, aciAddChallanImageDialog, aciDeleteChallanImageDialog, aciAddMaterialImageDialogUpdate, aciDeleteMaterialImageDialogUpdate;
    /**
     * Replaced each time openList builds a category list. The search box filters whichever adapter
     * was built last.
     */
    private AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory;
    /**
     * Holds the filtered material-name adapter for the current list dialog.
     */
    private AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName;
    /**
     * Adapter used for the unit-of-measurement list. The name comes from a shared adapter class.
     */
    private AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;
    /**
     * Last category response, kept whatever its status. openList reads its categories for both the
     * category and the material-name lists.
     */
    private PojoListCategoryEntry pojoListCategoryEntry;
    /**
     * Last unit-of-measurement response, which belongs to the most recently picked material.
     * openList and measurementIdFor read it.
     */
    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;
    /**
     * These hold "0" until the user picks an entry. They are not reset between dialogs, so a later
     * row reuses the last pick unless a new one is made; picking a material resets the unit.
     */
    private String selectedMaterialCategoryId = "0", selectedMaterialNameId = "0", selectedMeasurementId = "0";
    /**
     * Built from the request lists whenever rows change; they stay null until the first material
     * is added.
     */
    private LinkedHashMap<String, RequestBody> hashMapMaterialId, hashMapQtyUnit, hashMapMeasurement;
    /**
     * Material ids, one per row, in the same order as pojoAddMaterialDetails. openList also checks
     * it so the same material is not offered twice.
     */
    List<String> materialIdList = new ArrayList<>();
    /**
     * Quantity strings without the unit. addDetailsToMaterialList falls back to "0" when the field
     * is empty.
     */
    List<String> quantityList = new ArrayList<>();
    /**
     * Measurement ids per row, as strings, aligned with materialIdList.
     */
    List<String> measurementList = new ArrayList<>();
    /**
     * Permission sets passed to requestPermissions. Camera capture needs both camera and storage
     * access, and the gallery needs storage only.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraPermission = {Manifest.permission.CAMERA},
            galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Image file names per row, with "" for rows without an image. The names are resolved under
     * ConstantCodes.INTERNAL_FILE_PATH when submitting.
     */
    List<String> materialImageList = new ArrayList<>();
    /**
     * Multipart image parts, one entry per row, rebuilt from materialImageList on every submit.
     * Rows without an image add a null entry.
     */
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();
    /**
     * Display rows shown by the adapter. Its quantity string holds the amount and unit label
     * joined by one space.
     */
    private List<PojoAddMaterialDetails> pojoAddMaterialDetails = new ArrayList<>();
    /**
     * Content URI that the camera writes into. onSaveInstanceState keeps it, so the capture can
     * still be found if the fragment is recreated while the camera is open.
     */
    private Uri mFileUriMaterial;
    /**
     * When isFrom is "editChallan", the next cropped image goes to the challan. Any other value
     * sends it to the material dialogs. A material image pick resets it.
     */
    private String mImageFileNameMaterial = "", isFrom = "";

    //Callbacks
    private Callback<PojoAddMaterialEntryResponse> mCallbackAddMaterialEntryResponse = new Callback<PojoAddMaterialEntryResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoAddMaterialEntryResponse> call, @NonNull Response<PojoAddMaterialEntryResponse> response) {
            // Dismissed first, so the loader closes on every outcome below, including errors.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // Broadcast is sent before popping, so whatever listens for
                        // "reArrangeMaterialEntryData" can reload while this screen closes.
                        Intent intent = new Intent("reArrangeMaterialEntryData");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                        Util.showSnackBar(rlMain, "Success", "success", context, 1500);
                        // The callback runs asynchronously. The activity may already be gone or
                        // finishing, and the cast to ActivityDashboard assumes that host.
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        // The null check is repeated inside the ternary. The body is known to be
                        // non-null here, so only an empty message falls back to the generic
                        // string.
                        Util.showSnackBar(rlMain,
                                (((response.body() != null) && !TextUtils.isEmpty(response.body().getMessage())) ?
                                        response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong)),
                                "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no body is handled like a failure and
                    // offered for retry under the same call name.
                    retryNetworkCall("addMaterialEntryResponse");
                }
            } else {
                try {
                    // Only the unauthorized code forces logout. Any other non-2xx code goes to the
                    // retry prompt.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("addMaterialEntryResponse");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoAddMaterialEntryResponse> call, @NonNull Throwable t) {
            // Logged under the "OkHttp" tag with the call name, then treated like any other
            // failure.
            Logger.printLog("OkHttp", "addMaterialEntryResponse : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addMaterialEntryResponse");
        }
    };

    /**
     * Stores the category list for later pickers. On status 1 no UI work is needed, because the
     * list is only shown when the user taps the category field.
     */
    private Callback<PojoListCategoryEntry> mCallbackListCategoryEntry = new Callback<PojoListCategoryEntry>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryEntry> call, @NonNull Response<PojoListCategoryEntry> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Assigned before the status check, so even an error response replaces the
                // previously loaded categories.
                pojoListCategoryEntry = response.body();
                if (pojoListCategoryEntry != null) {
                    if (pojoListCategoryEntry.getStatus() == 1) {

                    } else {
                        Util.showSnackBar(rlMain,
                                ((pojoListCategoryEntry != null) && !TextUtils.isEmpty(pojoListCategoryEntry.getMessage())) ?
                                        pojoListCategoryEntry.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    // A null body clears pojoListCategoryEntry (it was just assigned) and offers a
                    // retry of "listCategoryEntry".
                    retryNetworkCall("listCategoryEntry");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("listCategoryEntry");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryEntry> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listCategoryEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryEntry");
        }
    };

    /**
     * Stores the units for the material just picked. openList("unitMeasurement") reads them to
     * build the list, and measurementIdFor uses them to turn a unit label into an id.
     */
    private Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement = new Callback<PojoMaterialIndentUnitMeasurement>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Response<PojoMaterialIndentUnitMeasurement> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Replaces the previous material's units even when the new response reports an
                // error status.
                pojoListMaterialIndentUnitMeasurement = response.body();
                if (pojoListMaterialIndentUnitMeasurement != null) {
                    if (pojoListMaterialIndentUnitMeasurement.getStatus() == 1) {

                    } else {
                        Util.showSnackBar(rlMain,
                                ((pojoListMaterialIndentUnitMeasurement != null) && !TextUtils.isEmpty(pojoListMaterialIndentUnitMeasurement.getMessage())) ?
                                        pojoListMaterialIndentUnitMeasurement.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    // The retry key must match the "networkCallListUnitMeasurement" case in
                    // onRetryClickListner.
                    retryNetworkCall("networkCallListUnitMeasurement");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("networkCallListUnitMeasurement");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallListUnitMeasurement : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListUnitMeasurement");
        }
    };

    //Broadcast Receiver
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs first so the header reflects any changes made on the previous step.
            setGeneralDetailsData();
            networkCallListCategory();
        }
    };

    /**
     * Restores the camera output URI after recreation, so onActivityResult can still query the
     * captured file.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUriMaterial = savedInstanceState.getParcelable("mFileUriMaterial");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUriMaterial", mFileUriMaterial);
    }

    /**
     * findViews needs parentView and context, which onCreateView sets. setListners comes after
     * because it uses the views that findViews finds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
    }

    /**
     * Inflates the layout and captures the activity as context. Everything that follows depends on
     * context being non-null.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_material_entry_add_md_new, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    /**
     * Besides looking up views, it wires the row adapter and this fragment as its option listener.
     * It also sets up the application, the loader and the parent fragment, fills the header and
     * empty state, registers the refresh receiver, applies layout direction and creates the header
     * popup.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        nestedScrollView = parentView.findViewById(R.id.nested_scroll_view);
        tvChallanNumberLabel = parentView.findViewById(R.id.tv_challan_number_label);
        tvChallanNumber = parentView.findViewById(R.id.tv_challan_number);
        tvSupplierNameLabel = parentView.findViewById(R.id.tv_supplier_name_label);
        tvSupplierName = parentView.findViewById(R.id.tv_supplier_name);
        tvChallanDate = parentView.findViewById(R.id.tv_challan_date);
        aciOption = parentView.findViewById(R.id.aci_option);
        tvTitleAddMaterialDetails = parentView.findViewById(R.id.tv_title_add_material_details);
        tvMaterialCount = parentView.findViewById(R.id.tv_material_count);
        tvNoRecords = parentView.findViewById(R.id.tv_no_records);
        rvMaterialDetails = parentView.findViewById(R.id.rv_material_details);
        llBottomBar = parentView.findViewById(R.id.ll_bottom_bar);
        llAddMaterial = parentView.findViewById(R.id.ll_add_material);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        tvChallanNumberLabel = parentView.findViewById(R.id.tv_challan_number_label);
        tvChallanNumber = parentView.findViewById(R.id.tv_challan_number);
        tvSupplierNameLabel = parentView.findViewById(R.id.tv_supplier_name_label);
        tvSupplierName = parentView.findViewById(R.id.tv_supplier_name);
        tvChallanDate = parentView.findViewById(R.id.tv_challan_date);
        aciOption = parentView.findViewById(R.id.aci_option);
        edtComment = parentView.findViewById(R.id.edt_comment);

        // The row adapter wraps pojoAddMaterialDetails directly, so later add, edit and delete
        // calls only need notifyDataSetChanged.
        rvMaterialDetails.setLayoutManager(new LinearLayoutManager(context));
        tvSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvSubmit.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        adapterAddMaterialDetails = new AdapterAddMaterialDetails(context, pojoAddMaterialDetails);
        adapterAddMaterialDetails.onOptionClickListner(this);
        rvMaterialDetails.setAdapter(adapterAddMaterialDetails);
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Assumes this fragment is nested inside FragmentMaterialEntryAddNew. Most later code
        // reads the parent's fields without a null check.
        parentFrag = (FragmentMaterialEntryAddNew) getParentFragment();
        // Runs after parentFrag is set, since it copies the parent's values into the header.
        setGeneralDetailsData();
        setMaterialsData();
        // Listens for "refreshMaterialDetails" through the application's local broadcast manager.
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("refreshMaterialDetails");
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, intentFilter);
        setLTRLayout();
        // The header popup is created once. Its items are rebuilt on each tap of aciOption, so
        // "View Image" tracks the current challan image.
        popupWindow = new ListPopupWindow(context);
        if (getActivity() != null) {
            popupWindow.setAnchorView(aciOption);
            setPopupMenuAdapter();
        }
    }

    private void setListners() {
        aciOption.setOnClickListener(this);
        llAddMaterial.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    public Locale getCurrentLocale() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Puts the screen in its empty state: the count reads ": 0", the no-records text shows and the
     * list is hidden.
     */
    private void setMaterialsData() {
        String text = context.getResources().getString(R.string.text_total_number_of_materials) + " : 0";
        tvMaterialCount.setText(text);
        tvNoRecords.setVisibility(View.VISIBLE);
        rvMaterialDetails.setVisibility(View.GONE);
    }

    /**
     * Builds the header menu. Edit and Delete are always positions 0 and 1, and View Image is
     * added as position 2 only when the parent has a challan image, so the click positions map
     * directly to actions. Width is a third of the screen, for example 1080 px wide gives 360 px.
     */
    private void setPopupMenuAdapter() {
        List<HashMap<String, String>> aList = new ArrayList<>();
        HashMap<String, String> hm2 = new HashMap<>();
        HashMap<String, String> hm3 = new HashMap<>();
        hm2.put("key", context.getResources().getString(R.string.text_edit));
        hm3.put("key", context.getResources().getString(R.string.text_delete));
        aList.add(hm2);
        aList.add(hm3);
        // Uses the parent's challan file name, which setGeneralDetailsData normalises to "" when
        // missing.
        if (!TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
            HashMap<String, String> hm4 = new HashMap<>();
            hm4.put("key", context.getResources().getString(R.string.text_view_image));
            aList.add(hm4);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, aList,
                R.layout.row_item_filter_mark_attendance, new String[]{"key"}, new int[]{R.id.tv_filter});
        popupWindow.setAdapter(simpleAdapter);
        @SuppressWarnings("SuspiciousNameCombination")
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        popupWindow.setWidth(displayWidth / 3);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // Closes the menu before acting, so a dialog opened by the action is not covered by
            // it.
            dismissPopupWindow();
            if (position == 0) {
                // Position 0 opens the general-details editor, prefilled from the parent.
                editGeneralDetails();
            } else if (position == 1) {
                // Position 1 asks for confirmation. On yes it empties the displayed rows, clears
                // the parent's challan number, date, supplier and image, moves the parent pager to
                // its first page and pops the back stack.
                Dialog dialogExitConfirmation = new Dialog(context, R.style.DialogTheme);
                View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);
                TextView tvYes = view1.findViewById(R.id.tv_yes);
                TextView tvNo = view1.findViewById(R.id.tv_no);
                TextView tvAlert = view1.findViewById(R.id.tv_alert);
                tvAlert.setText(context.getResources().getString(R.string.text_discard_changes));
                tvYes.setOnClickListener(v -> {
                    if (dialogExitConfirmation.isShowing()) {
                        dialogExitConfirmation.dismiss();
                    }
                    pojoAddMaterialDetails.clear();
                    rvMaterialDetails.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    if (adapterAddMaterialDetails != null) {
                        adapterAddMaterialDetails.notifyDataSetChanged();
                    }
                    parentFrag.challanNumber = "";
                    parentFrag.challanDate = "";
                    parentFrag.supplierName = "";
                    parentFrag.mImageFileNameChallan = "";
                    // Runs before the pop, so if the parent fragment is shown again it starts on
                    // its first page.
                    parentFrag.vpEntryAdd.setCurrentItem(0);
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        ((ActivityDashboard) getActivity()).popBackStack(false);
                    }
                });
                tvNo.setOnClickListener(v -> {
                    if (dialogExitConfirmation.isShowing()) {
                        dialogExitConfirmation.dismiss();
                    }
                });
                dialogExitConfirmation.setCanceledOnTouchOutside(true);
                dialogExitConfirmation.setCancelable(true);
                dialogExitConfirmation.setContentView(view1);
                if (!dialogExitConfirmation.isShowing()) {
                    dialogExitConfirmation.show();
                }
            } else if (position == 2) {
                // Checked again because the challan image may have been removed after the menu was
                // built.
                if (!TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
                    openImageDialog(parentFrag.mImageFileNameChallan, null);
                }
            }
            // Sent after every menu choice, including Edit and Delete, before any dialog they open
            // is confirmed.
            Intent intent = new Intent("refreshGeneralDetails");
            mApp.getLocalBroadcastInstance().sendBroadcast(intent);
        });
    }

    /**
     * Builds the per-row menu for row pos, which the click lambda captures. Edit opens the update
     * dialog and View Image previews the stored file. Delete removes the same index from all five
     * row lists so they stay aligned, then renumbers the request maps.
     */
    private void setPopupMenuAdapterFoAdapter(int pos) {
        List<HashMap<String, String>> aList = new ArrayList<>();
        HashMap<String, String> hm2 = new HashMap<>();
        HashMap<String, String> hm3 = new HashMap<>();
        hm2.put("key", context.getResources().getString(R.string.text_edit));
        hm3.put("key", context.getResources().getString(R.string.text_delete));
        aList.add(hm2);
        aList.add(hm3);
        // View Image is offered only when this row has a stored image file name, which keeps it at
        // position 2.
        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(pos).getFileName())) {
            HashMap<String, String> hm4 = new HashMap<>();
            hm4.put("key", context.getResources().getString(R.string.text_view_image));
            aList.add(hm4);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, aList,
                R.layout.row_item_filter_mark_attendance, new String[]{"key"}, new int[]{R.id.tv_filter});
        popupWindowAdapter.setAdapter(simpleAdapter);
        @SuppressWarnings("SuspiciousNameCombination")
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        popupWindowAdapter.setWidth(displayWidth / 3);
        popupWindowAdapter.setOnItemClickListener((parent, view, position, id) -> {
            dismissPopupWindowAdapter();
            if (position == 0) {
                updateDialogMaterialDetails(pos);
            } else if (position == 1) {
                // All five lists are changed together by index. Removing from only some of them
                // would shift later rows onto the wrong material, quantity or image.
                pojoAddMaterialDetails.remove(pos);
                materialIdList.remove(pos);
                materialImageList.remove(pos);
                quantityList.remove(pos);
                measurementList.remove(pos);
                // Renumbers the keys from 0. With rows 0, 1 and 2, deleting row 1 turns the old
                // row 2 into materialDetails[1].
                rebuildMaterialRequestMaps();
                String text = context.getResources().getString(R.string.text_total_number_of_materials) + " : " + pojoAddMaterialDetails.size();
                tvMaterialCount.setText(text);
                // The count text and the list or no-records visibility are brought back in line
                // with the new row count.
                if (pojoAddMaterialDetails.size() > 0) {
                    rvMaterialDetails.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                } else {
                    rvMaterialDetails.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
                if (adapterAddMaterialDetails != null) {
                    adapterAddMaterialDetails.notifyDataSetChanged();
                }
            } else if (position == 2) {
                if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(pos).getFileName())) {
                    openImageDialog(pojoAddMaterialDetails.get(pos).getFileName(), null);
                }
            }
        });
    }

    /**
     * Null-safe and idempotent, so it can be called whether or not the popup is open.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null)
            if (popupWindow.isShowing())
                popupWindow.dismiss();
    }

    /**
     * Guards against the row popup not having been created yet or already being closed.
     */
    private void dismissPopupWindowAdapter() {
        if (popupWindowAdapter != null)
            if (popupWindowAdapter.isShowing())
                popupWindowAdapter.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == aciOption) {
            // Rebuilds the items first, so the View Image entry matches the current challan image.
            setPopupMenuAdapter();
            if (popupWindow != null) {
                if (!popupWindow.isShowing())
                    popupWindow.show();
                else
                    popupWindow.dismiss();
            }
        } else if (v == llAddMaterial) {
            openDialogMaterialDetails();
        } else if (v == tvSubmit) {
            // Blocks submitting an entry with no materials and shows a snackbar instead.
            if (pojoAddMaterialDetails.size() > 0) {
                networkCallAddMaterialEntry();
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_add_atleast_one_material), "error", context, 3000);
            }
        }
    }

    /**
     * Safe to call from any callback. It does nothing when the loader is missing or already
     * hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Skips showing again if the loader is already visible, so overlapping calls do not stack.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Shows the main layout and copies the parent's challan number, date and supplier name into
     * the header. TextUtils.isEmpty is also true for null, so a null challan image name becomes
     * "", which later emptiness checks depend on.
     */
    private void setGeneralDetailsData() {
        rlMain.setVisibility(View.VISIBLE);
        if (parentFrag != null) {
            tvChallanNumber.setText(parentFrag.challanNumber);
            tvChallanDate.setText(parentFrag.challanDate);
            tvSupplierName.setText(parentFrag.supplierName);
            if (!TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
            } else {
                parentFrag.mImageFileNameChallan = "";
            }
        }
    }

    /**
     * Builds a fresh add-row dialog each time and rebinds the add-dialog view fields to it. The
     * category, name and unit fields open the shared pickers, which write back through the
     * callbacks. The image buttons route through the crop flow with isFrom cleared.
     */
    private void openDialogMaterialDetails() {
        dialogMaterialDetails = new Dialog(context, R.style.DialogTheme);
        dialogMaterialDetails.setContentView(R.layout.dialog_add_material_details);
        tvMaterialCategoryDialog = dialogMaterialDetails.findViewById(R.id.tv_material_category);
        tvMaterialNameDialog = dialogMaterialDetails.findViewById(R.id.tv_material_name);
        edtQuantityDialog = dialogMaterialDetails.findViewById(R.id.edt_quantity);
        tvUnitDialog = dialogMaterialDetails.findViewById(R.id.tv_unit);
        ivMaterialImageDialog = dialogMaterialDetails.findViewById(R.id.iv_material_image);
        aciAddMaterialImageDialog = dialogMaterialDetails.findViewById(R.id.aci_add_material_image);
        aciDeleteMaterialImageDialog = dialogMaterialDetails.findViewById(R.id.aci_delete_material_image);
        TextView tvAdd = dialogMaterialDetails.findViewById(R.id.tv_add);
        TextView tvCancel = dialogMaterialDetails.findViewById(R.id.tv_cancel);
        LinearLayout llMain = dialogMaterialDetails.findViewById(R.id.ll_main);
        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        // A new row starts without an image, so the delete icon is hidden until a crop is saved.
        aciDeleteMaterialImageDialog.setVisibility(View.GONE);
        aciDeleteMaterialImageDialog.setOnClickListener(v -> removeMaterialImage(v));
        tvMaterialCategoryDialog.setOnClickListener(v -> openCategoryListFromUpdate(v));
        tvMaterialNameDialog.setOnClickListener(v -> openMaterialNameListFromUpdate(v));
        tvUnitDialog.setOnClickListener(v -> openUnitMeasurementList(v));
        aciAddMaterialImageDialog.setOnClickListener(v -> openImageOptionFromMaterial(v));
        ivMaterialImageDialog.setOnClickListener(v -> previewMaterialImage(v));
        tvAdd.setOnClickListener(new View.OnClickListener() {
            // Filled in by validate(), so onClick builds the row from exactly the values that
            // passed the checks.
            private String category = "", name = "", qty = "";

            @Override
            public void onClick(View v) {
                // validate() rejects an empty category, name or quantity, and the exact text "0".
                // The check is a string comparison, so "00" or "0.5" pass.
                if (validate()) {
                    // The quantity and unit label are joined with one space, for example "5" and
                    // "Kg" become "5 Kg". The update dialog later splits at that first space.
                    PojoAddMaterialDetails pojoAddMaterialDetails = new PojoAddMaterialDetails(mImageFileNameMaterial, category, name,
                            qty + " " + tvUnitDialog.getText().toString().trim());
                    // The row is added to the display list before addDetailsToMaterialList appends
                    // to the other four, which keeps all five the same length.
                    FragmentMaterialEntryAddMDNew.this.pojoAddMaterialDetails.add(pojoAddMaterialDetails);
                    String text = context.getResources().getString(R.string.text_total_number_of_materials) + " : " +
                            FragmentMaterialEntryAddMDNew.this.pojoAddMaterialDetails.size();
                    tvMaterialCount.setText(text);
                    if (FragmentMaterialEntryAddMDNew.this.pojoAddMaterialDetails.size() > 0) {
                        rvMaterialDetails.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                    } else {
                        rvMaterialDetails.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                    if (adapterAddMaterialDetails != null) {
                        adapterAddMaterialDetails.notifyDataSetChanged();
                    }
                    // Appends the picked material id, quantity, measurement id and image name,
                    // rebuilds the request maps and dismisses this dialog.
                    addDetailsToMaterialList();
                } else {
                    // Anchored to the dialog's own layout, so the error is visible above the
                    // dialog rather than behind it.
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }

            private boolean validate() {
                category = tvMaterialCategoryDialog.getText().toString().trim();
                name = tvMaterialNameDialog.getText().toString().trim();
                qty = edtQuantityDialog.getText().toString().trim();
                if (TextUtils.isEmpty(category)) {
                    return false;
                } else if (TextUtils.isEmpty(name)) {
                    return false;
                } else if (TextUtils.isEmpty(qty)) {
                    return false;
                } else return !qty.equals("0");
            }
        });
        tvCancel.setOnClickListener(v -> dismissMaterialDetailsDialog(v));
        dialogMaterialDetails.setCanceledOnTouchOutside(false);
        dialogMaterialDetails.setCancelable(false);
        if (!dialogMaterialDetails.isShowing()) {
            // Cleared just before showing, so an image picked for an earlier row or edit is not
            // attached to the new row.
            mImageFileNameMaterial = "";
            dialogMaterialDetails.show();
        }
    }

    /**
     * Dismisses only the add dialog. Values already picked stay in the shared selection fields.
     */
    private void dismissMaterialDetailsDialog(View view) {
        if (dialogMaterialDetails.isShowing()) {
            dialogMaterialDetails.dismiss();
        }
    }

    /**
     * Closes the update dialog without writing anything back to the row lists.
     */
    private void dismissMaterialUpdateDialog(View view) {
        if (dialogMaterialDetailsUpdate.isShowing()) {
            dialogMaterialDetailsUpdate.dismiss();
        }
    }

    /**
     * The View parameter exists only to fit the click lambda. These six wrappers pass the list
     * type on to openList.
     */
    private void openCategoryList(View view) {
        openList("materialCategory");
    }

    private void openMaterialNameList(View view) {
        openList("materialName");
    }

    private void openUnitMeasurementList(View view) {
        openList("unitMeasurement");
    }

    /**
     * Opens the same category list as openCategoryList. The add dialog is wired to these
     * FromUpdate variants.
     */
    private void openCategoryListFromUpdate(View view) {
        openList("materialCategory");
    }

    private void openMaterialNameListFromUpdate(View view) {
        openList("materialName");
    }

    private void openUnitMeasurementListUpdate(View view) {
        openList("unitMeasurement");
    }

    /**
     * Builds a new list dialog for type "materialCategory", "materialName" or "unitMeasurement".
     * The search box is hidden until the search icon is tapped and filters the adapter matching
     * type. A row tap reaches one of the click callbacks below, which fill the dialog fields and
     * dismiss this dialog.
     */
    private void openList(String type) {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        // Swaps the title bar for the search box.
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Opens the keyboard on any touch, including the one that starts the clear gesture
                // checked next.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // A touch on the right-hand drawable clears and closes the search
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    // The clear icon is compound drawable index 2, the right-hand end. A touch
                    // whose x lies within that drawable's width from the right edge counts as
                    // tapping it.
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance();
                        Util.hideKeyboard(rlMain);
                    }
                }
                // Returning false lets the EditText handle the touch normally as well, so cursor
                // placement still works.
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
                // The type captured from openList picks the adapter to filter. Each branch checks
                // for null because the adapter exists only when data was loaded.
                switch (type) {
                    case "materialCategory":
                        if (adapterAddMaterialEntryListMaterialCategory != null) {
                            adapterAddMaterialEntryListMaterialCategory.getFilter().filter(editable.toString());
                        }
                        break;
                    case "materialName":
                        if (adapterAddMaterialEntryListMaterialName != null) {
                            adapterAddMaterialEntryListMaterialName.getFilter().filter(editable.toString());
                        }
                        break;
                    case "unitMeasurement":
                        if (adapterAddMaterialIndentListMaterialCategory != null) {
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(editable.toString());
                        }
                        break;
                }
            }
        });
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "materialCategory":
                    // Without a loaded category list, the dialog still opens, just without an
                    // adapter.
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null) {

                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        // A new adapter replaces the field, so later searches filter this dialog's
                        // list.
                        adapterAddMaterialEntryListMaterialCategory = new AdapterAddMaterialEntryListMaterialCategory(context,
                                pojoListCategoryEntry.getCategories(), rvList, tvNoRecords);
                        adapterAddMaterialEntryListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListCategoryEntry.getCategories().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialEntryListMaterialCategory);
                            dialogOpenList.show();
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                            dialogOpenList.show();
                        }
                    } else {
                        dialogOpenList.show();
                    }
                    break;
                case "materialName":
                    // Finds the category whose id equals selectedMaterialCategoryId, compared
                    // case-insensitively, and lists only its materials not already in
                    // materialIdList.
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null &&
                            pojoListCategoryEntry.getCategories().size() > 0) {
                        for (int i = 0; i < pojoListCategoryEntry.getCategories().size(); i++) {
                            if (selectedMaterialCategoryId.equalsIgnoreCase(pojoListCategoryEntry.getCategories().get(i).getId())) {
                                if (pojoListCategoryEntry.getCategories().get(i) != null) {
                                    if (pojoListCategoryEntry.getCategories().get(i).getMaterials() != null) {
                                        if (pojoListCategoryEntry.getCategories().get(i).getMaterials().size() > 0) {
                                            tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                                            List<String> idList = new ArrayList<>();
                                            List<PojoListCategoryEntry.Category.Material> filteredMaterialList = new ArrayList<>();
                                            for (int j = 0; j < pojoListCategoryEntry.getCategories().get(i).getMaterials().size(); j++) {
                                                // idList follows the material list index for index,
                                                // so position k in idList is material k.
                                                idList.add(pojoListCategoryEntry.getCategories().get(i).getMaterials().get(j).getId());
                                            }
                                            // Only offer materials that have not been added yet
                                            for (int k = 0; k < idList.size(); k++) {
                                                if (!materialIdList.contains(idList.get(k))) {
                                                    // For example, if the materials have ids 11, 12 and
                                                    // 13 and row 12 is already added, the list offers 11
                                                    // and 13.
                                                    filteredMaterialList.add(pojoListCategoryEntry.getCategories().get(i).getMaterials().get(k));
                                                }
                                            }
                                            if (filteredMaterialList.size() > 0) {
                                                adapterAddMaterialEntryListMaterialName = new AdapterAddMaterialEntryListMaterialName(context,
                                                        filteredMaterialList, rvList, tvNoRecords);
                                                adapterAddMaterialEntryListMaterialName.onMaterialNameClickListner(this);
                                                if (pojoListCategoryEntry.getCategories().get(i).getMaterials().size() > 0) {
                                                    rvList.setVisibility(View.VISIBLE);
                                                    tvNoRecords.setVisibility(View.GONE);
                                                    rvList.setAdapter(adapterAddMaterialEntryListMaterialName);
                                                } else {
                                                    rvList.setVisibility(View.GONE);
                                                    tvNoRecords.setVisibility(View.VISIBLE);
                                                }
                                                dialogOpenList.show();
                                            } else {
                                                // The warning goes to whichever material dialog is
                                                // currently showing, the add dialog if it is visible
                                                // and otherwise the update dialog.
                                                View parent = dialogMaterialDetails != null && dialogMaterialDetails.isShowing() ? dialogMaterialDetails.findViewById(R.id.ll_main) :
                                                        dialogMaterialDetailsUpdate.findViewById(R.id.ll_main);
                                                Util.showSnackBar(parent,
                                                        context.getResources().getString(R.string.text_added_all_materials), "error", context, 3000);
                                                // Returns before the list dialog is shown, because
                                                // every material of this category is already in a
                                                // row.
                                                return;
                                            }
                                        } else {
                                            // Reached when the matched category has no materials.
                                            // The warning asks for another category, and no list
                                            // is shown.
                                            View parent = dialogMaterialDetails != null && dialogMaterialDetails.isShowing() ? dialogMaterialDetails.findViewById(R.id.ll_main)
                                                    : dialogMaterialDetailsUpdate.findViewById(R.id.ll_main);
                                            Util.showSnackBar(parent,
                                                    context.getResources().getString(R.string.text_select_material_category), "error", context, 3000);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when no warning was shown; without matching data the list
                    // dialog opens without a list.
                    dialogOpenList.show();
                    break;
                case "unitMeasurement":
                    // Needs the unit response of the most recently picked material, which
                    // networkCallListUnitMeasurement loads.
                    if (pojoListMaterialIndentUnitMeasurement != null && pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null) {

                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        // The shared adapter takes the unit list in its second list slot and the
                        // type string, with null for the lists it does not use here.
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context,
                                null, pojoListMaterialIndentUnitMeasurement.getUnitMeasurements()
                                , null, null, null, null, rvList, tvNoRecords, type);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                            dialogOpenList.show();
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                            dialogOpenList.show();
                        }
                    } else {
                        dialogOpenList.show();
                    }
                    break;
            }
        }
        // Both flags are set after show() in every branch. They let the user close the list by
        // back press or an outside tap.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryEntry.Category> pojoListCategoryList, int adapterPosition, AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory) {
        for (int i = 0; i < pojoListCategoryList.size(); i++) {
            PojoListCategoryEntry.Category model = pojoListCategoryList.get(i);
            if (i == adapterPosition) {
                model.setSelected(true);
            } else {
                model.setSelected(false);
            }
        }
        // Notifies the adapter passed in by the callback, not the field, so the dialog that raised
        // the click is the one that updates.
        adapterAddMaterialEntryListMaterialCategory.notifyDataSetChanged();
        if (tvMaterialCategoryDialog != null) {
            tvMaterialCategoryDialog.setText(pojoListCategoryList.get(adapterPosition).getCategory());
        }
        if (tvMaterialCategoryDialogUpdate != null) {
            tvMaterialCategoryDialogUpdate.setText(pojoListCategoryList.get(adapterPosition).getCategory());
        }
        // The material-name list uses this id to choose which category's materials to offer.
        selectedMaterialCategoryId = pojoListCategoryList.get(adapterPosition).getId();
        if (dialogOpenList != null) {
            if (dialogOpenList.isShowing()) {
                dialogOpenList.dismiss();
            }
        }
    }

    @Override
    public void onMaterialCategoryClickListner(List unitMeasurementList, int adapterPosition, String name) {
        String materialCategoory = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) unitMeasurementList.get(adapterPosition)).getName();
        // String.valueOf turns the numeric id into the text form that measurementList and the
        // request maps hold.
        selectedMeasurementId = String.valueOf(((PojoMaterialIndentUnitMeasurement.UnitMeasurements) unitMeasurementList.get(adapterPosition)).getMeasurementId());
        if (tvUnitDialog != null) {
            tvUnitDialog.setText(materialCategoory);
        }
        if (tvUnitDialogUpdate != null) {
            tvUnitDialogUpdate.setText(materialCategoory);
        }
        if (dialogOpenList != null) {
            if (dialogOpenList.isShowing()) {
                dialogOpenList.dismiss();
            }
        }
    }

    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryEntry.Category.Material> pojoListMaterialList, int adapterPosition, AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListCategoryRevert) {
        for (int i = 0; i < pojoListMaterialList.size(); i++) {
            PojoListCategoryEntry.Category.Material model = pojoListMaterialList.get(i);
            if (i == adapterPosition) {
                model.setSelected(true);
            } else {
                model.setSelected(false);
            }
        }
        adapterAddMaterialEntryListCategoryRevert.notifyDataSetChanged();
        if (tvMaterialNameDialog != null) {
            tvMaterialNameDialog.setText(pojoListMaterialList.get(adapterPosition).getName());
        }
        if (tvMaterialNameDialogUpdate != null) {
            tvMaterialNameDialogUpdate.setText(pojoListMaterialList.get(adapterPosition).getName());
        }
        // Must be set before the unit request below, because that request sends
        // selectedMaterialNameId.
        selectedMaterialNameId = pojoListMaterialList.get(adapterPosition).getId();
        // Fetches the units for this material. The unit label below is set from the material's own
        // unit straight away, so selectedMeasurementId goes back to "0" (the material's own unit)
        // until a unit is picked from the list.
        selectedMeasurementId = "0";
        // Enqueued asynchronously. The unit label below is set straight away from the material's
        // own unit, before the list arrives.
        networkCallListUnitMeasurement();
        if (dialogOpenList != null) {
            if (dialogOpenList.isShowing()) {
                dialogOpenList.dismiss();
            }
        }
        if (tvUnitDialog != null) {
            tvUnitDialog.setText(pojoListMaterialList.get(adapterPosition).getUnitMeasurement());
        }
        if (tvUnitDialogUpdate != null) {
            tvUnitDialogUpdate.setText(pojoListMaterialList.get(adapterPosition).getUnitMeasurement());
        }
    }

    /**
     * Appends the current dialog's material id, quantity, measurement id and image to the parallel
     * lists. It then rebuilds all three request maps from scratch and closes the add dialog.
     */
    private void addDetailsToMaterialList() {
        materialIdList.add(selectedMaterialNameId);
        // validate() has already rejected an empty quantity, so the "0" fallback is only a safety
        // default.
        String quantity = (!TextUtils.isEmpty(edtQuantityDialog.getText().toString().trim()) ? edtQuantityDialog.getText().toString().trim() : "0");
        quantityList.add(quantity);
        // The unit label is turned into an id through the loaded unit list, falling back to the
        // last picked unit id.
        measurementList.add(measurementIdFor(tvUnitDialog.getText().toString().trim()));
        materialImageList.add(mImageFileNameMaterial);
        // Rebuild the indexed multipart fields for all materials added so far
        hashMapMaterialId = new LinkedHashMap<>();
        for (int i = 0; i < materialIdList.size(); i++) {
            RequestBody rb = RequestBody.create(MediaType.parse("text/plain"), materialIdList.get(i));
            // Each loop iteration adds exactly one new key, so the map size before put equals i.
            // The third row, for example, gets "materialDetails[2][material_id]".
            hashMapMaterialId.put("materialDetails[" + hashMapMaterialId.size() + "][material_id]", rb);
        }
        // Quantity keys follow the same index scheme, so each row's id, quantity and measurement
        // share an index.
        hashMapQtyUnit = new LinkedHashMap<>();
        for (int i = 0; i < quantityList.size(); i++) {
            RequestBody rb = RequestBody.create(MediaType.parse("text/plain"), quantityList.get(i));
            hashMapQtyUnit.put("materialDetails[" + hashMapQtyUnit.size() + "][quantity]", rb);
        }
        hashMapMeasurement = new LinkedHashMap<>();
        for (int i = 0; i < measurementList.size(); i++) {
            RequestBody rb = RequestBody.create(MediaType.parse("text/plain"), measurementList.get(i));
            hashMapMeasurement.put("materialDetails[" + hashMapMeasurement.size() + "][measurement_id]", rb);
        }
        if (dialogMaterialDetails != null) {
            if (dialogMaterialDetails.isShowing()) {
                dialogMaterialDetails.dismiss();
            }
        }
    }

    /**
     * Looks up a unit label in the loaded units, ignoring case, and returns the id of the first
     * match. For example, "kg" matching an entry named "KG" with id 4 returns "4". With no list or
     * no match it returns selectedMeasurementId, which is "0" right after a material pick.
     */
    private String measurementIdFor(String unitName) {
        if (pojoListMaterialIndentUnitMeasurement != null && pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null) {
            for (Object o : pojoListMaterialIndentUnitMeasurement.getUnitMeasurements()) {
                PojoMaterialIndentUnitMeasurement.UnitMeasurements unit = (PojoMaterialIndentUnitMeasurement.UnitMeasurements) o;
                if (unitName.equalsIgnoreCase(unit.getName())) {
                    return String.valueOf(unit.getMeasurementId());
                }
            }
        }
        return selectedMeasurementId;
    }

    /**
     * Rebuilds all three maps with index i as the key number, so keys are dense from 0 after
     * removals or edits. Loop length comes from materialIdList, so the other two lists must be at
     * least as long.
     */
    private void rebuildMaterialRequestMaps() {
        hashMapMaterialId = new LinkedHashMap<>();
        hashMapQtyUnit = new LinkedHashMap<>();
        hashMapMeasurement = new LinkedHashMap<>();
        for (int i = 0; i < materialIdList.size(); i++) {
            hashMapMaterialId.put("materialDetails[" + i + "][material_id]", RequestBody.create(MediaType.parse("text/plain"), materialIdList.get(i)));
            hashMapQtyUnit.put("materialDetails[" + i + "][quantity]", RequestBody.create(MediaType.parse("text/plain"), quantityList.get(i)));
            hashMapMeasurement.put("materialDetails[" + i + "][measurement_id]", RequestBody.create(MediaType.parse("text/plain"), measurementList.get(i)));
        }
    }

    /**
     * Shows the camera or gallery chooser. The caller sets isFrom beforehand, and that decides
     * where the cropped result goes.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        TextViewSFProRegular tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        AppCompatImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);
        ivCamera.setOnClickListener(v -> onCameraOptionClick(v));
        ivGallery.setOnClickListener(v -> onGalleryOptionClick(v));
        tvClose.setOnClickListener(v -> dismissImageOptionDialog(v));
        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /**
     * Also called indirectly: onCropUploadClick dismisses this chooser once a crop is saved.
     */
    private void dismissImageOptionDialog(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * When both camera and storage permission are missing, both are requested together. When only
     * one is missing, only that one is requested. Otherwise the camera opens. Requests are issued
     * only on Android M and later.
     */
    private void manipulateCameraClick() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                // Each case uses its own request code, so a permission result can tell which set
                // was requested.
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * The gallery only needs storage permission. When it is granted the picker opens directly.
     */
    private void manipulatePhotoGalleryClick() {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * Inserts an empty MediaStore image row to get a content URI, then asks the camera app to
     * write the full-size photo there. The URI is kept in mFileUriMaterial for onActivityResult.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                // The title includes the current time in milliseconds, so each capture gets a
                // distinct title.
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUriMaterial = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriMaterial);
                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);

            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException exception) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", exception.toString());
        }
    }

    /**
     * Standard pick action on external images. The chosen URI comes back in the result's data.
     */
    private void openGallery() {
        Intent theIntent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(theIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ConstantCodes.REQUEST_CAMERA_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                manipulateCameraCapture();
            }
        } else if (requestCode == ConstantCodes.REQUEST_PHOTOGALLERY_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri photoUri = data.getData();
                    manipulateGalleryImage(photoUri);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            }
        }
    }

    /**
     * Reads the captured file's path from the MediaStore DATA column of mFileUriMaterial and
     * decodes it. Scaling is requested when ImageUtils.calculateFileSize returns false. If the row
     * or path is missing, an error snackbar is shown.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (mFileUriMaterial != null) {
            Cursor cursor = context.getContentResolver().query(mFileUriMaterial, filePathColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String fileName = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                if (fileName != null && fileName.length() > 0) {
                    // The cursor is closed right after decoding, and the early return skips the
                    // error snackbar.
                    calculateSize(options, fileName, matrix, cursor, !ImageUtils.calculateFileSize(fileName));
                    cursor.close();
                    return;
                }
            }
            // Reached when the cursor was empty or the path was empty. The cursor is still closed
            // here.
            if (cursor != null) {
                cursor.close();
            }
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Decodes at half width and height in RGB_565 (2 bytes per pixel). A 4000x3000 photo becomes
     * 2000x1500, about 6 MB. It then rotates by the EXIF angle, may scale down to
     * ConstantCodes.IMAGE_MAXIMUM_SIZE, and opens the crop dialog only while the fragment is
     * attached.
     */
    private void calculateSize(BitmapFactory.Options options, String fileName, Matrix matrix, Cursor cursor, boolean needToScale) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmapImage = BitmapFactory.decodeFile(fileName, options);
        // Nothing happens if decoding fails, so the user sees no crop dialog and no message.
        if (bitmapImage != null) {
            int rotateImage = ImageUtils.bitmapExifOrientation(fileName);
            matrix.postRotate(rotateImage);
            // Uses the full bitmap bounds with the rotation matrix. For 90 or 270 degrees the
            // result's width and height swap.
            Bitmap yourRotatedBitmap = Bitmap.createBitmap(bitmapImage, 0, 0, bitmapImage.getWidth(), bitmapImage.getHeight(), matrix, true);
            if (needToScale) {
                yourRotatedBitmap = ImageUtils.scaleBitmap(yourRotatedBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            if (getActivity() != null) {
                cropImage(yourRotatedBitmap);
            }
        }
    }

    /**
     * Loads the picked image at full size through MediaStore and sends it to the crop dialog. Any
     * load failure is logged and shown as an error.
     */
    private void manipulateGalleryImage(Uri uri) {
        try {
            Bitmap btmapOptions = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(btmapOptions);
        } catch (Exception exception) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", exception.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Shows a full-screen free-form crop with handles and guides always visible. Rotate turns the
     * image 90 degrees per tap, and upload saves the crop through onCropUploadClick.
     */
    private void cropImage(Bitmap btmpOptions) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);
        CropImageView ivCrop = dialog.findViewById(R.id.iv_crop);
        TextViewSFProRegular tvUpload = dialog.findViewById(R.id.tv_upload);
        TextViewSFProRegular tvRotate = dialog.findViewById(R.id.tv_rotate);
        ivCrop.setImageBitmap(btmpOptions);
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        ivCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setCropEnabled(true);
        tvUpload.setOnClickListener(v -> onCropUploadClick(ivCrop, dialog, v));
        tvRotate.setOnClickListener(v -> ivCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Saves the cropped bitmap as "<millis>.png" in internal storage. When isFrom is "editChallan"
     * it is stored as the parent's challan image. Otherwise it becomes mImageFileNameMaterial, and
     * every open material dialog is updated. The loader stays up until Glide finishes loading into
     * a preview.
     */
    private void onCropUploadClick(CropImageView ivCrop, Dialog dialog, View view) {
        progressDialog.show();
        // The image-source chooser is closed first, so the user returns straight to the dialog
        // that started the pick.
        if (dialogSelectImageFrom != null) {
            if (dialogSelectImageFrom.isShowing()) {
                dialogSelectImageFrom.dismiss();
            }
        }
        Bitmap croppedBitmap = ivCrop.getCroppedBitmap();
        String fileName = System.currentTimeMillis() + ".png";
        boolean isImageSaved = ImageUtils.saveToInternalSorage(croppedBitmap, fileName, ".png");
        if (isImageSaved) {
            if (isFrom.equalsIgnoreCase("editChallan")) {
                // Reset at once, so the next crop goes to a material unless the challan add button
                // is tapped again.
                isFrom = "";
                // Written straight to the parent. The new challan image takes effect even if the
                // general-details dialog is later cancelled.
                parentFrag.mImageFileNameChallan = fileName;
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, parentFrag.mImageFileNameChallan);
                // ivChallanImageDialog is set when the general-details dialog opens, which is the
                // only place isFrom becomes "editChallan".
                Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(
                        Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        // Both the failure and success paths dismiss the loader. Returning false
                        // lets Glide go on and show the error or the loaded image.
                        progressDialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressDialog.dismiss();
                        return false;
                    }
                }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivChallanImageDialog);
                aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
                aciDeleteChallanImageDialog.setVisibility(View.VISIBLE);
            } else {
                // Only the file name is stored. The row keeps this name and reads the file from
                // internal storage when submitting.
                mImageFileNameMaterial = fileName;
                if (aciAddMaterialImageDialog != null) {
                    aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
                    aciDeleteMaterialImageDialog.setVisibility(View.VISIBLE);
                }
                // Both add and update views are updated when both exist, since the crop flow
                // cannot tell which dialog is open.
                if (aciAddMaterialImageDialogUpdate != null) {
                    aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_edit);
                    aciDeleteMaterialImageDialogUpdate.setVisibility(View.VISIBLE);
                }
                if (ivMaterialImageDialog != null) {
                    Glide.with(context).load(croppedBitmap).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(
                            Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            progressDialog.dismiss();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressDialog.dismiss();
                            return false;
                        }
                    }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivMaterialImageDialog);
                } else {
                    // Without an add-dialog preview there is no Glide listener to clear the
                    // loader, so it is dismissed here.
                    progressDialog.dismiss();
                }
                if (ivMaterialImageDialogUpdate != null) {
                    Glide.with(context).load(croppedBitmap).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(
                            Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            progressDialog.dismiss();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressDialog.dismiss();
                            return false;
                        }
                    }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivMaterialImageDialogUpdate);
                } else {
                    progressDialog.dismiss();
                }
            }
        } else {
            // Saving failed, so nothing changes and the loader is cleared before the error is
            // shown.
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        // The crop dialog closes on both success and failure.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRetryClickListner(String callName) {
        switch (callName) {
            case "listCategoryEntry":
                networkCallListCategory();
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
     * Asks the application to show its retry prompt for callName, then registers this fragment to
     * receive the retry click.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Fetches the categories for the current company, user and project and the parent's selected
     * supplier. Skipped without a parent, because the supplier id comes from it. Stored preference
     * values default to "0".
     */
    private void networkCallListCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            if (parentFrag != null) {
                showProgressDialog();
                mApp.getRetroFitInterface().listCategoryEntry(PrefHelper.getString("company_id", "0"),
                        PrefHelper.getString("user_id", "0"),
                        PrefHelper.getString("project_id", "0"),
                        parentFrag.selectedSupplierId).enqueue(mCallbackListCategoryEntry);
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Requests units for selectedMaterialNameId, so callers must set that id first, as
     * onMaterialNameClickListner does.
     */
    private void networkCallListUnitMeasurement() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().networkCallListUnitMeasurement(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), selectedMaterialNameId).enqueue(mCallbackListUnitMeasurement);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds the form fields from preferences, the parent's challan data and the comment.
     * Entered-by is the user id again. Image parts are rebuilt from materialImageList and sent
     * with the optional challan image and the three request maps built earlier.
     */
    private void networkCallAddMaterialEntry() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody rbCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody rbUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody rbChallanNumber = RequestBody.create(MultipartBody.FORM, parentFrag.challanNumber);
            RequestBody rbChallanDate = RequestBody.create(MultipartBody.FORM, parentFrag.challanDate);
            RequestBody rbProjectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody rbSupplierId = RequestBody.create(MultipartBody.FORM, parentFrag.selectedSupplierId);
            RequestBody rbEnteredBY = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody rbComment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            // Cleared first, so a retry rebuilds the image parts instead of appending a second
            // set.
            hashMapMaterialImage.clear();
            if (materialImageList != null && materialImageList.size() > 0) {
                for (int i = 0; i < materialImageList.size(); i++) {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, materialImageList.get(i));
                    RequestBody requestFile = null;
                    MultipartBody.Part multipartMaterialImage = null;
                    if (!TextUtils.isEmpty(materialImageList.get(i))) {
                        requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                        // Every loop iteration adds one entry, even a null one, so the size before
                        // add equals i. Row i's image is sent as
                        // "materialDetails[i][material_image]", matching its other fields.
                        multipartMaterialImage = MultipartBody.Part.createFormData("materialDetails[" + hashMapMaterialImage.size() + "]" +
                                "[material_image]", materialImageList.get(i), requestFile);
                    }
                    hashMapMaterialImage.add(multipartMaterialImage);
                }
            }
            Logger.printLog("OkHttp", "hashMapMaterialImage : " + hashMapMaterialImage.size());
            MultipartBody.Part multipartChallanImage = null;
            // The challan part stays null when no challan image name is set.
            if (!TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, parentFrag.mImageFileNameChallan);
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                multipartChallanImage = MultipartBody.Part.createFormData("challan_image",
                        parentFrag.mImageFileNameChallan, requestFile);
            }

            // The three maps hold whatever was last built from the request lists.
            mApp.getRetroFitInterface().addMaterialEntry(rbCompanyId, rbUserId, rbChallanDate, rbChallanNumber,
                    rbProjectId, rbSupplierId, rbEnteredBY, multipartChallanImage,
                    hashMapMaterialImage, hashMapMaterialId, hashMapQtyUnit,
                    hashMapMeasurement, rbComment).enqueue(mCallbackAddMaterialEntryResponse);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Opens a general-details editor prefilled from the parent, with its Add button relabelled
     * Update. Update writes the challan number and date back to the parent and the header. The
     * supplier is only displayed. Challan image changes go to the parent as soon as a crop is
     * saved or the image is removed.
     */
    private void editGeneralDetails() {
        dialogGeneralDetails = new Dialog(context, R.style.DialogTheme);
        dialogGeneralDetails.setContentView(R.layout.dialog_add_general_details_for_verify);
        EditTextSFProSemiBold edtChallanNumber = dialogGeneralDetails.findViewById(R.id.edt_challan_number);
        TextViewSFProSemiBold tvChallanDate = dialogGeneralDetails.findViewById(R.id.tv_challan_date);
        tvSupplierNameDialog = dialogGeneralDetails.findViewById(R.id.tv_supplier_name);
        aciAddChallanImageDialog = dialogGeneralDetails.findViewById(R.id.aci_add_challan_image);
        aciDeleteChallanImageDialog = dialogGeneralDetails.findViewById(R.id.aci_delete_challan_image);
        ivChallanImageDialog = dialogGeneralDetails.findViewById(R.id.iv_challan_image);
        TextView tvAdd = dialogGeneralDetails.findViewById(R.id.tv_add);
        TextView tvCancel = dialogGeneralDetails.findViewById(R.id.tv_cancel);
        LinearLayout llMain = dialogGeneralDetails.findViewById(R.id.ll_main);
        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        tvAdd.setText(context.getResources().getString(R.string.text_update));
        edtChallanNumber.setText((!TextUtils.isEmpty(parentFrag.challanNumber) ? parentFrag.challanNumber : ""));
        tvChallanDate.setText((!TextUtils.isEmpty(parentFrag.challanDate) ? parentFrag.challanDate : ""));
        tvSupplierNameDialog.setText((!TextUtils.isEmpty(parentFrag.supplierName) ? parentFrag.supplierName : ""));
        // An existing challan image is loaded from internal storage and the add icon becomes edit.
        // Otherwise the placeholder shows and delete is hidden.
        if (!TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
            File file = new File(ConstantCodes.INTERNAL_FILE_PATH, parentFrag.mImageFileNameChallan);
            Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(
                    Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivChallanImageDialog);
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteChallanImageDialog.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivChallanImageDialog);
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteChallanImageDialog.setVisibility(View.GONE);
        }
        aciDeleteChallanImageDialog.setOnClickListener(v -> removeChallanImage(v));
        ivChallanImageDialog.setOnClickListener(v -> previewChallanImage(v));
        aciAddChallanImageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the next cropped image as the challan image before opening the source
                // chooser.
                isFrom = "editChallan";
                newImageOption();
            }
        });
        tvChallanDate.setOnClickListener(v -> onChallanDateClick(tvChallanDate, v));
        dialogGeneralDetails.setCanceledOnTouchOutside(false);
        dialogGeneralDetails.setCancelable(false);
        if (!dialogGeneralDetails.isShowing()) {
            dialogGeneralDetails.show();
        }
        // Attached after show(). This still works because clicks can only arrive once the dialog
        // is on screen.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            private String challanNumber = "", challanDate = "";

            @Override
            public void onClick(View v) {
                if (validate()) {
                    if (dialogGeneralDetails.isShowing()) {
                        dialogGeneralDetails.dismiss();
                    }
                    parentFrag.challanNumber = challanNumber;
                    parentFrag.challanDate = challanDate;
                    tvChallanNumber.setText(parentFrag.challanNumber);
                    FragmentMaterialEntryAddMDNew.this.tvChallanDate.setText(parentFrag.challanDate);
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }

            // Requires a non-empty challan number and date, read from the dialog into the
            // listener's fields for onClick.
            private boolean validate() {
                challanNumber = edtChallanNumber.getText().toString().trim();
                challanDate = tvChallanDate.getText().toString().trim();
                if (TextUtils.isEmpty(challanNumber)) {
                    return false;
                } else return !TextUtils.isEmpty(challanDate);
            }
        });
        tvCancel.setOnClickListener(v -> confirmCancelGeneralDetails(edtChallanNumber, tvChallanDate, v));
    }

    private void onChallanDateClick(TextViewSFProSemiBold tvChallanDate, View view) {
        showDatePicker(tvChallanDate);
    }

    /**
     * Closes at once when number, date and supplier are all empty. Otherwise it asks for
     * confirmation. The fields are prefilled from the parent, so confirmation is the usual case.
     */
    private void confirmCancelGeneralDetails(EditTextSFProSemiBold edtChallanNumber, TextViewSFProSemiBold tvChallanDate, View view) {
        String cn = edtChallanNumber.getText().toString().trim();
        String cd = tvChallanDate.getText().toString().trim();
        String sn = tvSupplierNameDialog.getText().toString().trim();
        if (TextUtils.isEmpty(cn) && TextUtils.isEmpty(cd) && TextUtils.isEmpty(sn)) {
            if (dialogGeneralDetails.isShowing()) {
                dialogGeneralDetails.dismiss();
            }
        } else {
            Dialog dialogExitConfirmation = new Dialog(context, R.style.DialogTheme);
            View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);
            TextView tvYes = view1.findViewById(R.id.tv_yes);
            TextView tvNo = view1.findViewById(R.id.tv_no);
            TextView tvAlert = view1.findViewById(R.id.tv_alert);
            tvAlert.setText(context.getResources().getString(R.string.text_discard_changes));
            tvYes.setOnClickListener(v -> discardGeneralDetails(dialogExitConfirmation, v));
            tvNo.setOnClickListener(v -> {
                if (dialogExitConfirmation.isShowing()) {
                    dialogExitConfirmation.dismiss();
                }
            });
            dialogExitConfirmation.setCanceledOnTouchOutside(true);
            dialogExitConfirmation.setCancelable(true);
            dialogExitConfirmation.setContentView(view1);
            if (!dialogExitConfirmation.isShowing()) {
                dialogExitConfirmation.show();
            }
        }
    }

    /**
     * Closes the confirmation and the editor without writing to the parent. A challan image
     * changed in the meantime stays changed.
     */
    private void discardGeneralDetails(Dialog dialogExitConfirmation, View v) {
        if (dialogExitConfirmation.isShowing()) {
            dialogExitConfirmation.dismiss();
        }
        if (dialogGeneralDetails.isShowing()) {
            dialogGeneralDetails.dismiss();
        }
    }

    /**
     * Sets the JVM default locale from the configuration, then opens a date picker starting today.
     * The result is written as d/M/yyyy without zero padding, for example day 5 of month 3 becomes
     * "5/3/<year>".
     */
    private void showDatePicker(TextViewSFProSemiBold tvMessageDate) {
        Locale.setDefault(getCurrentLocale());
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // The month is kept 1-based for the date strings below and turned back to 0-based for the
        // picker.
        mMonth = mMonth + 1;
        if (getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> tvMessageDate.setText(String.valueOf(dayOfMonth) + "/" +
                    String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year)), mYear, mMonth - 1, mDay);
            // Earliest selectable date: first of this month, or of the previous month up to the 20th
            String maxDateString = "01/" + mMonth + "/" + mYear;
            // For example, day 25 of month 3 allows dates from "01/3/<year>", and day 10 of month
            // 3 from "01/2/<year>". Day 10 of month 1 goes back to "01/12/<previous year>".
            if (mDay <= 20) {
                if (mMonth > 1) {
                    maxDateString = "01/" + (mMonth - 1) + "/" + (mYear);
                } else {
                    maxDateString = "01/12/" + (mYear - 1);
                }
            }
            // The minimum string is parsed with the same dd/MM/yyyy pattern it was written for.
            long milliseconds = Util.dateToMilliseconds(maxDateString, "dd/MM/yyyy");
            datePickerDialog.getDatePicker().setMinDate(milliseconds);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * Uses right-to-left layout when the stored language preference is "ar", ignoring case, and
     * left-to-right otherwise. Layout direction exists from API 17.
     */
    private void setLTRLayout() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rlMain.setLayoutDirection((PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en")).equalsIgnoreCase("ar") ?
                    View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverRefresh != null) {
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            }
        }
    }

    /**
     * Clears isFrom so the cropped image goes to the material dialogs, not the challan.
     */
    private void openImageOptionFromMaterial(View view) {
        isFrom = "";
        newImageOption();
    }

    /**
     * Previews the image currently picked in the dialog, which may not be saved to any row yet.
     */
    private void previewMaterialImage(View view) {
        if (!TextUtils.isEmpty(mImageFileNameMaterial)) {
            openImageDialog(mImageFileNameMaterial, null);
        }
    }

    /**
     * Clears the pending material image and restores the add icon. Loading an empty model lets
     * Glide fall back to the placeholder error drawable.
     */
    private void removeMaterialImage(View view) {
        mImageFileNameMaterial = "";
        aciDeleteMaterialImageDialog.setVisibility(View.GONE);
        aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivMaterialImageDialog);
    }

    /**
     * Clears the parent's challan image at once, before Update is pressed.
     */
    private void removeChallanImage(View view) {
        parentFrag.mImageFileNameChallan = "";
        aciDeleteChallanImageDialog.setVisibility(View.GONE);
        aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivChallanImageDialog);
    }

    private void previewChallanImage(View view) {
        if (!TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
            openImageDialog(parentFrag.mImageFileNameChallan, null);
        }
    }

    /**
     * Shows a full-screen preview. A supplied bitmap is set first. A name containing "http" is
     * loaded as a URL, and any other name as a file under ConstantCodes.INTERNAL_FILE_PATH. When
     * both are given, the Glide load replaces the bitmap.
     */
    public void openImageDialog(String mImage, Bitmap imageBitmap) {
        Dialog dialogViewImage = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(v -> {
            if (dialogViewImage.isShowing()) {
                dialogViewImage.dismiss();
            }
        });
        if (imageBitmap != null) {
            ivPreviewImage.setImageBitmap(imageBitmap);
        }
        if (!TextUtils.isEmpty(mImage)) {
            RequestBuilder<Drawable> glideRequestBuilder = null;
            if (mImage.contains("http")) {
                glideRequestBuilder = Glide.with(context).load(mImage);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, mImage);
                glideRequestBuilder = Glide.with(context).load(Uri.fromFile(file));
            }
            glideRequestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivPreviewImage);
        }
        dialogViewImage.setCanceledOnTouchOutside(true);
        dialogViewImage.setCancelable(true);
        dialogViewImage.setContentView(view);
        if (!dialogViewImage.isShowing()) {
            dialogViewImage.show();
        }
    }

    /**
     * Opens the row editor for pos on the add-dialog layout, prefilled from the stored row. Update
     * writes the fields back to the display row and the four parallel lists, then rebuilds the
     * request maps.
     */
    private void updateDialogMaterialDetails(int pos) {
        dialogMaterialDetailsUpdate = new Dialog(context, R.style.DialogTheme);
        dialogMaterialDetailsUpdate.setContentView(R.layout.dialog_add_material_details);
        tvMaterialCategoryDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_material_category);
        tvMaterialNameDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_material_name);
        edtQuantityDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.edt_quantity);
        tvUnitDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_unit);
        ivMaterialImageDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.iv_material_image);
        aciAddMaterialImageDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.aci_add_material_image);
        aciDeleteMaterialImageDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.aci_delete_material_image);
        TextView tvAdd = dialogMaterialDetailsUpdate.findViewById(R.id.tv_add);
        TextView tvCancel = dialogMaterialDetailsUpdate.findViewById(R.id.tv_cancel);
        LinearLayout llMain = dialogMaterialDetailsUpdate.findViewById(R.id.ll_main);
        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        tvMaterialCategoryDialogUpdate.setText(pojoAddMaterialDetails.get(pos).getCategory());
        tvMaterialNameDialogUpdate.setText(pojoAddMaterialDetails.get(pos).getName());
        // The stored quantity always has the amount and unit joined by a space. A limit of 2 keeps
        // multi-word units whole, for example "5 Cubic Meter" gives "5" and "Cubic Meter".
        edtQuantityDialogUpdate.setText(pojoAddMaterialDetails.get(pos).getQty().split(" ", 2)[0]);
        tvUnitDialogUpdate.setText(pojoAddMaterialDetails.get(pos).getQty().split(" ", 2)[1]);
        // Seeds the shared ids, so confirming without picking a new name or unit keeps this row's
        // material and unit.
        selectedMaterialNameId = materialIdList.get(pos);
        selectedMeasurementId = measurementList.get(pos);
        // Loads the row's current image into mImageFileNameMaterial. Saving without a change keeps
        // the image, and a new crop replaces it.
        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(pos).getFileName())) {
            mImageFileNameMaterial = pojoAddMaterialDetails.get(pos).getFileName();
            File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoAddMaterialDetails.get(pos).getFileName());
            Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(
                    Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivMaterialImageDialogUpdate);
            aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteMaterialImageDialogUpdate.setVisibility(View.VISIBLE);
        } else {
            mImageFileNameMaterial = "";
            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivMaterialImageDialogUpdate);
            aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteMaterialImageDialogUpdate.setVisibility(View.GONE);
        }
        aciDeleteMaterialImageDialogUpdate.setOnClickListener(v -> removeMaterialImageUpdate(v));
        // Previews the image stored on the row, not a newly cropped one that has not been saved
        // yet.
        ivMaterialImageDialogUpdate.setOnClickListener(v -> previewMaterialImageAt(pos, v));
        tvAdd.setText(context.getResources().getString(R.string.text_update));
        tvMaterialCategoryDialogUpdate.setOnClickListener(v -> openCategoryList(v));
        tvMaterialNameDialogUpdate.setOnClickListener(v -> openMaterialNameList(v));
        tvUnitDialogUpdate.setOnClickListener(v -> openUnitMeasurementListUpdate(v));
        aciAddMaterialImageDialogUpdate.setOnClickListener(v -> openImageOptionFromUpdate(v));
        // The category, name and quantity fields are filled by validate(). Update writes back to
        // the row at pos that was captured when the dialog opened.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            private String category = "", name = "", qty = "";

            @Override
            public void onClick(View v) {
                if (validate()) {
                    pojoAddMaterialDetails.get(pos).setCategory(category);
                    // Takes the shared pending image name, which this dialog seeded from the row
                    // and a new crop or removal may have changed.
                    pojoAddMaterialDetails.get(pos).setFileName(mImageFileNameMaterial);
                    pojoAddMaterialDetails.get(pos).setName(name);
                    pojoAddMaterialDetails.get(pos).setQty(qty + " " + tvUnitDialogUpdate.getText().toString().trim());
                    // Takes the shared ids, which were seeded from this row and replaced only if a
                    // new material or unit was picked.
                    materialIdList.set(pos, selectedMaterialNameId);
                    String qty = (!TextUtils.isEmpty(edtQuantityDialogUpdate.getText().toString().trim()) ? edtQuantityDialogUpdate.getText().toString().trim() : "0");
                    FragmentMaterialEntryAddMDNew.this.quantityList.set(pos, qty);
                    measurementList.set(pos, selectedMeasurementId);
                    materialImageList.set(pos, mImageFileNameMaterial);
                    // Rebuilt because the id, quantity or measurement at pos may have changed.
                    rebuildMaterialRequestMaps();
                    String text = context.getResources().getString(R.string.text_total_number_of_materials) + " : " +
                            FragmentMaterialEntryAddMDNew.this.pojoAddMaterialDetails.size();
                    tvMaterialCount.setText(text);
                    if (FragmentMaterialEntryAddMDNew.this.pojoAddMaterialDetails.size() > 0) {
                        rvMaterialDetails.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                    } else {
                        rvMaterialDetails.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                    if (adapterAddMaterialDetails != null) {
                        adapterAddMaterialDetails.notifyDataSetChanged();
                    }
                    if (dialogMaterialDetailsUpdate.isShowing()) {
                        dialogMaterialDetailsUpdate.dismiss();
                    }
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }

            // Requires a non-empty category, name and quantity.
            private boolean validate() {
                category = tvMaterialCategoryDialogUpdate.getText().toString().trim();
                name = tvMaterialNameDialogUpdate.getText().toString().trim();
                qty = edtQuantityDialogUpdate.getText().toString().trim();
                if (TextUtils.isEmpty(category)) {
                    return false;
                } else if (TextUtils.isEmpty(name)) {
                    return false;
                } else return !TextUtils.isEmpty(qty);
            }
        });
        tvCancel.setOnClickListener(v -> dismissMaterialUpdateDialog(v));
        dialogMaterialDetailsUpdate.setCanceledOnTouchOutside(false);
        dialogMaterialDetailsUpdate.setCancelable(false);
        if (!dialogMaterialDetailsUpdate.isShowing()) {
            dialogMaterialDetailsUpdate.show();
        }
    }

    /**
     * Clears isFrom so the cropped image replaces the row's material image rather than the
     * challan.
     */
    private void openImageOptionFromUpdate(View view) {
        isFrom = "";
        newImageOption();
    }

    /**
     * Looks up the row each time it is tapped, so it shows the file stored on the row at that
     * moment.
     */
    private void previewMaterialImageAt(int pos, View view) {
        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(pos).getFileName())) {
            openImageDialog(pojoAddMaterialDetails.get(pos).getFileName(), null);
        }
    }

    private void removeMaterialImageUpdate(View view) {
        mImageFileNameMaterial = "";
        aciDeleteMaterialImageDialogUpdate.setVisibility(View.GONE);
        aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_add);
        Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivMaterialImageDialogUpdate);
    }

    @Override
    public void onOptionClickListner(int pos, AppCompatImageView aciOption) {
        popupWindowAdapter = new ListPopupWindow(context);
        if (getActivity() != null) {
            popupWindowAdapter.setAnchorView(aciOption);
            setPopupMenuAdapterFoAdapter(pos);
            if (popupWindowAdapter != null) {
                if (!popupWindowAdapter.isShowing())
                    popupWindowAdapter.show();
                else
                    popupWindowAdapter.dismiss();
            }
        }
    }
}
