/*
 * Lets a user build the material lines of a delivery challan and send them with the challan header
 * in one multipart upload. The header values are the challan number, date, supplier, challan image
 * name and selected supplier id. They live in the parent fragment and are read and written there.
 * The material lines live in pojoAddMaterialDetails, alongside the index-aligned lists
 * materialIdList, quantityList and materialImageList. The category and material catalogue is
 * loaded when a "refreshMaterialDetails" broadcast arrives and feeds the pick lists in the add and
 * update dialogs. Images from camera or gallery pass through a crop dialog and are saved to
 * internal storage, and failed calls go to the application's retry mechanism, which calls back
 * with the call name.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.bumptech.glide.request.target.Target;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialDetails;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListMaterialName;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialEntryResponse;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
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
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click handler, as the pick-list callback for categories and materials, as the
 * per-row option callback of the material adapter, and as the retry listener registered with the
 * application.
 */
public class FragmentMaterialEntryAddMDNewNoti extends Fragment implements View.OnClickListener,
        MyApplication.OnRetryClickListner,
        AdapterAddMaterialEntryListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterAddMaterialEntryListMaterialName.OnMaterialNameClickListner,
        AdapterAddMaterialDetails.OnOptionClickListner {
    /**
     * Fields without the Update suffix point into the add dialog, and fields with it point into
     * the edit dialog. Both sets stay assigned after their dialogs close, so shared callbacks such
     * as the pick handlers and onCropConfirmed write into whichever set has been created.
     */
    private EditTextSFProSemiBold edtQuantityDialog, edtQuantityDialogUpdate;
    private TextViewSFProRegular tvChallanNumberLabel, tvSupplierNameLabel, tvNoRecords, tvSubmit;
    private TextViewSFProSemiBold tvChallanNumber, tvSupplierName, tvChallanDate,
            tvMaterialCategoryDialog, tvSupplierNameDialog, tvMaterialNameDialog, tvUnitDialog,
            tvMaterialCount, tvMaterialCategoryDialogUpdate, tvMaterialNameDialogUpdate, tvUnitDialogUpdate;
    private AppCompatImageView aciDeleteChallanImageDialog, aciAddChallanImageDialog, aciOption, aciAddMaterialImageDialog,
            aciDeleteMaterialImageDialog, aciAddMaterialImageDialogUpdate, aciDeleteMaterialImageDialogUpdate;
    private View parentView;
    private RelativeLayout rlMain;
    private NestedScrollView nestedScrollView;
    private RecyclerView rvMaterialDetails;
    private LinearLayout llBottomBar, llAddMaterial;
    private Dialog dialogSelectImageFrom, dialogGeneralDetails, dialogMaterialDetails, dialogOpenList, dialogMaterialDetailsUpdate;
    private ListPopupWindow popupWindow, popupWindowAdapter;
    private EditTextSFProRegular edtComment;
    private MyApplication mApp;
    private AdapterAddMaterialDetails adapterAddMaterialDetails;
    private AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory;
    private AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName;
    /**
     * Id of the category picked last. openList compares it case-insensitively with the catalogue's
     * category ids to decide which materials to offer. Until a pick replaces it, the starting "0"
     * is compared as is.
     */
    private String selectedMaterialCategoryId = "0";
    /**
     * Id of the material picked last. The add path appends it to materialIdList. The edit dialog
     * first loads the row's own id here, so an Update without a new pick keeps the old id.
     */
    private String selectedMaterialNameId = "0";
    //List Request
    private LinkedHashMap<String, RequestBody> hashMapMaterialId, hashMapQtyUnit, hashMapMeasurement;
    private ImageView ivChallanImageDialog, ivMaterialImageDialog, ivMaterialImageDialogUpdate;
    /**
     * Last catalogue body received, kept even when its status is not 1. While it is null, the
     * material-name list shows nothing and the category list opens empty.
     */
    private PojoListCategoryEntry pojoListCategoryEntry;
    /**
     * Obtained by casting getParentFragment(), so this fragment must be hosted inside that parent
     * type. The parent holds the shared challan header state.
     */
    private FragmentMaterialEntryAddNewNoti parentFrag;
    private Activity context;
    private ProgressDialog progressDialog;
    //File Upload
    private Uri mFileUriMaterial;
    private TextViewSFProSemiBold tvTitleAddMaterialDetails;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Permission sets passed to requestPermissions by the camera and gallery paths, each paired
     * with its own request code.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The same list instance is given to AdapterAddMaterialDetails, so rows are changed in place
     * here and the adapter is told with notifyDataSetChanged.
     */
    private List<PojoAddMaterialDetails> pojoAddMaterialDetails = new ArrayList<>();
    /**
     * Image file name for the material dialog currently open. Opening the add dialog clears it,
     * opening the edit dialog loads the row's name, and a saved material crop sets it.
     */
    private String mImageFileNameMaterial = "";
    /**
     * Routes the next saved crop. "editChallan" sends it to the parent's challan image and
     * anything else sends it to the material dialogs. A saved challan crop and a material image
     * pick reset it to empty.
     */
    private String isFrom = "";
    /**
     * Handles the submit response. On status 1 it tells listeners to reload entries, shows success
     * and leaves the screen. Otherwise it shows the server message, offers a retry or logs out.
     */
    private Callback<PojoAddMaterialEntryResponse> mCallbackAddMaterialEntryResponse = new Callback<PojoAddMaterialEntryResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoAddMaterialEntryResponse> call,
                               @NonNull Response<PojoAddMaterialEntryResponse> response) {
            // Dismissed before any branch, so no outcome leaves the spinner showing.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // The "reArrangeMaterialEntryData" broadcast goes out before the back
                        // stack is popped, so receivers elsewhere can reload while this screen
                        // closes.
                        Intent intent = new Intent("reArrangeMaterialEntryData");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                        Util.showSnackBar(rlMain, "Success", "success", context, 3000);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        // Falls back to the generic error string when the server sends an empty
                        // message.
                        Util.showSnackBar(rlMain, (response.body() == null || TextUtils.isEmpty(response.body().getMessage()) ?
                                        context.getResources().getString(R.string.text_something_went_wrong) : response.body().getMessage()),
                                "error", context, 3000);
                    }
                } else {
                    // An HTTP success with no body is treated like a failure and handed to the
                    // retry flow.
                    retryNetworkCall("addMaterialEntryResponse");
                }
            } else {
                try {
                    // Any error code other than ConstantCodes.UNAUTHORIZED_STATUS_CODE is offered
                    // for retry. A 401 forces logout instead.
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

        @Override
        public void onFailure(@NonNull Call<PojoAddMaterialEntryResponse> call, @NonNull Throwable t) {
            // Transport errors and exceptions land here: the message is logged and the call is
            // offered for retry under the same name used above.
            Logger.printLog("OkHttp", "addMaterialEntryResponse : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addMaterialEntryResponse");
        }
    };
    /**
     * Parallel to pojoAddMaterialDetails: index i of materialIdList, quantityList and
     * materialImageList describes row i. Each add, update and delete of a row touches these lists
     * at the same index.
     */
    List<String> materialIdList = new ArrayList<>();
    List<String> quantityList = new ArrayList<>();
    List<String> measurementList = new ArrayList<>();
    /**
     * Loads the category and material catalogue used by openList. The body is stored even when its
     * status is not 1, in which case the server message is also shown.
     */
    private Callback<PojoListCategoryEntry> mCallbackListCategoryEntry = new Callback<PojoListCategoryEntry>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryEntry> call,
                               @NonNull Response<PojoListCategoryEntry> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListCategoryEntry = response.body();
                if (pojoListCategoryEntry != null) {
                    // A non-1 status still leaves the body in pojoListCategoryEntry, so a later
                    // openList may read whatever categories it carries.
                    if (pojoListCategoryEntry.getStatus() != 1) {
                        Util.showSnackBar(rlMain, (pojoListCategoryEntry == null || TextUtils.isEmpty(pojoListCategoryEntry.getMessage()) ?
                                        context.getResources().getString(R.string.text_something_went_wrong) : pojoListCategoryEntry.getMessage()),
                                "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with an empty body goes to the retry flow under
                    // "listCategoryEntry".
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

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryEntry> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listCategoryEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryEntry");
        }
    };
    /**
     * Rebuilt on each submit, with one entry per row in row order. Rows without an image
     * contribute null.
     */
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();
    List<String> materialImageList = new ArrayList<>();
    /**
     * On "refreshMaterialDetails", re-reads the header labels from the parent and reloads the
     * catalogue. The reload uses the parent's current selectedSupplierId.
     */
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setGeneralDetailsData();
            networkCallListCategory();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates here. Views are looked up in onViewCreated through findViews, which reads
        // parentView.
        parentView = inflater.inflate(R.layout.layout_material_entry_add_md_new, container, false);
        if (getActivity() != null) {
            // context is set only while an activity is attached. Nearly every later method
            // dereferences it.
            context = getActivity();
        }
        return parentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera Uri after recreation, so onActivityResult can still read the
        // captured file.
        if (savedInstanceState != null) {
            mFileUriMaterial = savedInstanceState.getParcelable("mFileUriMaterial");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUriMaterial", mFileUriMaterial);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, because setListners attaches handlers to views it assigns.
        findViews();
        setListners();
    }

    private void setListners() {
        aciOption.setOnClickListener(this);
        llAddMaterial.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Besides looking up views, sets up the row adapter, the application reference, the progress
     * dialog, the parent reference, the initial header and empty-list state, the refresh receiver
     * and the header popup. parentFrag is assigned before setGeneralDetailsData and
     * setPopupMenuAdapter, which read it.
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
        rvMaterialDetails.setLayoutManager(new LinearLayoutManager(context));
        tvSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvSubmit.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        // The adapter shares pojoAddMaterialDetails and reports row option taps back through
        // onOptionClickListner.
        adapterAddMaterialDetails = new AdapterAddMaterialDetails(context, pojoAddMaterialDetails);
        adapterAddMaterialDetails.onOptionClickListner(this);
        rvMaterialDetails.setAdapter(adapterAddMaterialDetails);
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // getParentFragment() may be null, and setGeneralDetailsData guards against that.
        // setPopupMenuAdapter reads parentFrag without a check.
        parentFrag = (FragmentMaterialEntryAddNewNoti) getParentFragment();
        setGeneralDetailsData();
        setMaterialsData();
        // The receiver is unregistered in onDestroy through the same mBroadcastManager instance.
        IntentFilter filter = new IntentFilter("refreshMaterialDetails");
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, filter);
        setLTRLayout();
        // Header popup anchored to the option icon. Its items are rebuilt on every icon tap in
        // onClick.
        popupWindow = new ListPopupWindow(context);
        if (getActivity() != null) {
            popupWindow.setAnchorView(aciOption);
            setPopupMenuAdapter();
        }
    }

    /**
     * Builds Edit and Delete, plus View image only when the parent has a challan image name.
     * Positions 0, 1 and 2 match the branches in onGeneralPopupItemClick. The width is a third of
     * the screen, so a 1080 px wide display gives 360 px.
     */
    private void setPopupMenuAdapter() {
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        Map<String, String> map1 = new HashMap<>();
        map.put("key", context.getResources().getString(R.string.text_edit));
        map1.put("key", context.getResources().getString(R.string.text_delete));
        list.add(map);
        list.add(map1);
        if (!TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
            Map<String, String> map2 = new HashMap<>();
            map2.put("key", context.getResources().getString(R.string.text_view_image));
            list.add(map2);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, list, R.layout.row_item_filter_mark_attendance,
                new String[]{"key"}, new int[]{R.id.tv_filter});
        popupWindow.setAdapter(simpleAdapter);
        int measuredWidth = context.getResources().getDisplayMetrics().widthPixels;
        popupWindow.setWidth(measuredWidth / 3);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> onGeneralPopupItemClick(parent, view, position, id));
    }

    /**
     * Same menu for one material row, with View image added only when that row has a file name.
     */
    private void setPopupMenuAdapterFoAdapter(int position) {
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        Map<String, String> map1 = new HashMap<>();
        map.put("key", context.getResources().getString(R.string.text_edit));
        map1.put("key", context.getResources().getString(R.string.text_delete));
        list.add(map);
        list.add(map1);
        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getFileName())) {
            Map<String, String> map2 = new HashMap<>();
            map2.put("key", context.getResources().getString(R.string.text_view_image));
            list.add(map2);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, list, R.layout.row_item_filter_mark_attendance,
                new String[]{"key"}, new int[]{R.id.tv_filter});
        popupWindowAdapter.setAdapter(simpleAdapter);
        int measuredWidth = context.getResources().getDisplayMetrics().widthPixels;
        popupWindowAdapter.setWidth(measuredWidth / 3);
        // In AdapterView's callback the third argument is the clicked menu position and the fourth
        // is the row id. They arrive in onMaterialPopupItemClick as id and position1, while
        // position is the material row captured here.
        popupWindowAdapter.setOnItemClickListener((parent, view, id, position1) ->
                onMaterialPopupItemClick(position, parent, view, id, position1));
    }

    /**
     * id is the menu position: 0 edits the row, 1 deletes it and 2 previews its image. position is
     * the row index captured when the menu was built, so it is valid only while the list has not
     * changed since.
     */
    private void onMaterialPopupItemClick(int position, AdapterView parent, View view, int id, long position1) {
        dismissPopupWindowAdapter();
        if (id == 0) {
            updateDialogMaterialDetails(position);
        } else if (id == 1) {
            // The row and its entries in the parallel lists are removed at the same index so later
            // rows shift together. For example, with three rows, deleting index 1 moves the old
            // index 2 to index 1 in every list, and the label then reads "... : 2".
            pojoAddMaterialDetails.remove(position);
            materialIdList.remove(position);
            materialImageList.remove(position);
            quantityList.remove(position);
            String labelTotalNumberOfEntry = context.getResources().getString(R.string.text_total_number_of_materials) + " : " + pojoAddMaterialDetails.size();
            tvMaterialCount.setText(labelTotalNumberOfEntry);
            // Shows either the list or the "no records" text, depending on whether any row is
            // left.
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
        } else if (id == 2 && !TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getFileName())) {
            openImageDialog(pojoAddMaterialDetails.get(position).getFileName(), null);
        }
    }

    /**
     * Builds a new header edit dialog each time, prefilled from the parent. Only the challan
     * number and date are written back on Update. The challan image views are kept in fields so
     * onCropConfirmed can update them when isFrom is "editChallan".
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
        // Null-safe prefill: TextUtils.isEmpty also accepts null, so a null parent value shows as
        // empty.
        edtChallanNumber.setText(!TextUtils.isEmpty(parentFrag.challanNumber) ? parentFrag.challanNumber : "");
        tvChallanDate.setText(!TextUtils.isEmpty(parentFrag.challanDate) ? parentFrag.challanDate : "");
        tvSupplierNameDialog.setText(!TextUtils.isEmpty(parentFrag.supplierName) ? parentFrag.supplierName : "");
        // The image is read from the internal file folder that onCropConfirmed saves into.
        if (!TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
            File file = new File(ConstantCodes.INTERNAL_FILE_PATH, parentFrag.mImageFileNameChallan);
            Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivChallanImageDialog);
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteChallanImageDialog.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivChallanImageDialog);
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteChallanImageDialog.setVisibility(View.GONE);
        }
        aciDeleteChallanImageDialog.setOnClickListener(v -> clearChallanImage(v));
        ivChallanImageDialog.setOnClickListener(v -> viewChallanImage(v));
        aciAddChallanImageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the next saved crop to the challan image instead of the material dialogs.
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
        // validate() fills cn and cd as a side effect, so onClick must call it before writing them
        // to the parent.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            private String cn = "", cd = "";

            @Override
            public void onClick(View v) {
                if (validate()) {
                    if (dialogGeneralDetails.isShowing()) {
                        dialogGeneralDetails.dismiss();
                    }
                    parentFrag.challanNumber = cn;
                    parentFrag.challanDate = cd;
                    tvChallanNumber.setText(parentFrag.challanNumber);
                    // The qualified field is needed because the local tvChallanDate from the
                    // dialog shadows the fragment's header label.
                    FragmentMaterialEntryAddMDNewNoti.this.tvChallanDate.setText(parentFrag.challanDate);
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_fill_all_details),
                            "error", context, 3000);
                }
            }

            // Both trimmed values must be non-empty, so a number of only spaces fails.
            private boolean validate() {
                cn = edtChallanNumber.getText().toString().trim();
                cd = tvChallanDate.getText().toString().trim();
                if (TextUtils.isEmpty(cn)) {
                    return false;
                } else if (TextUtils.isEmpty(cd)) {
                    return false;
                }
                return true;
            }
        });
        tvCancel.setOnClickListener(v -> onGeneralDetailsCancel(edtChallanNumber, tvChallanDate, v));
    }

    /**
     * Appends the new row's id, quantity and image name to the parallel lists, then rebuilds the
     * multipart maps from every row. Keys take the map's current size as the index, so two rows
     * give materialDetails[0][material_id] and materialDetails[1][material_id]. Must be called
     * after the row is added to pojoAddMaterialDetails so the indices line up.
     */
    private void addDetailsToMaterialList() {
        materialIdList.add(selectedMaterialNameId);
        // Blank quantity falls back to "0". On the add path validate() has already required a
        // non-empty quantity.
        String qtyList = (!TextUtils.isEmpty(edtQuantityDialog.getText().toString().trim())) ?
                edtQuantityDialog.getText().toString().trim() : "0";
        quantityList.add(qtyList);
        materialImageList.add(mImageFileNameMaterial);
        hashMapMaterialId = new LinkedHashMap<>();
        for (int i = 0; i < materialIdList.size(); i++) {
            RequestBody mMaterialId;
            mMaterialId =
                    RequestBody.create(MediaType.parse("text/plain"),
                            materialIdList.get(i));
            hashMapMaterialId.put("materialDetails[" + hashMapMaterialId.size() + "][" +
                    "material_id"
                    + "]", mMaterialId);
        }
        hashMapQtyUnit = new LinkedHashMap<>();
        for (int i = 0; i < quantityList.size(); i++) {
            RequestBody mMaterialId;
            mMaterialId =
                    RequestBody.create(MediaType.parse("text/plain"),
                            quantityList.get(i));
            hashMapQtyUnit.put("materialDetails[" + hashMapQtyUnit.size() + "][" + "quantity" + "]", mMaterialId);
        }
        hashMapMeasurement = new LinkedHashMap<>();
        for (int i = 0; i < measurementList.size(); i++) {
            RequestBody mMaterialId;
            mMaterialId =
                    RequestBody.create(MediaType.parse("text/plain"),
                            quantityList.get(i));
            hashMapMeasurement.put("materialDetails[" + hashMapMeasurement.size() + "][" + "measurement_id" + "]", mMaterialId);
        }
        // Closes the add dialog here rather than in the Add handler, so the dialog stays open when
        // validation fails.
        if (dialogMaterialDetails != null && dialogMaterialDetails.isShowing()) {
            dialogMaterialDetails.dismiss();
        }
    }

    private void viewChallanImage(View v) {
        if (!TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
            openImageDialog(parentFrag.mImageFileNameChallan, null);
        }
    }

    /**
     * Clears only the parent's image name and resets the dialog icons. The saved file is not
     * deleted here.
     */
    private void clearChallanImage(View v) {
        parentFrag.mImageFileNameChallan = "";
        aciDeleteChallanImageDialog.setVisibility(View.GONE);
        aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder)
                .into(ivChallanImageDialog);
    }

    /**
     * Closes at once only when all three fields are empty. Because the fields are prefilled from
     * the parent, any saved header value leads to the discard confirmation instead.
     */
    private void onGeneralDetailsCancel(EditTextSFProSemiBold edtChallanNumber, TextViewSFProSemiBold tvChallanDate, View v) {
        String cnEdt = edtChallanNumber.getText().toString().trim();
        String cdTv = tvChallanDate.getText().toString().trim();
        String snTv = tvSupplierNameDialog.getText().toString().trim();
        if (TextUtils.isEmpty(cnEdt) && TextUtils.isEmpty(cdTv) && TextUtils.isEmpty(snTv)) {
            if (dialogGeneralDetails.isShowing()) {
                dialogGeneralDetails.dismiss();
            }
        } else {
            Dialog dialog = new Dialog(context, R.style.DialogTheme);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);
            TextView tvYes = dialogView.findViewById(R.id.tv_yes);
            TextView tvNo = dialogView.findViewById(R.id.tv_no);
            TextViewSFProRegular tvAlert;
            tvAlert = dialogView.findViewById(R.id.tv_alert);
            tvAlert.setText(context.getResources().getString(R.string.text_discard_changes));
            // Yes closes both dialogs without writing anything back to the parent, which drops the
            // edits.
            tvYes.setOnClickListener(v1 -> discardGeneralDetails(dialog, v1));
            tvNo.setOnClickListener(v12 -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(dialogView);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void discardGeneralDetails(Dialog dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialogGeneralDetails.isShowing()) {
            dialogGeneralDetails.dismiss();
        }
    }

    private void onChallanDateClick(TextViewSFProSemiBold tvChallanDate, View v) {
        showDatePicker(tvChallanDate);
    }

    /**
     * Position 0 edits the header, 1 asks before discarding the whole entry and 2 previews the
     * challan image. The "refreshGeneralDetails" broadcast goes out after every item, before any
     * confirmation is answered.
     */
    private void onGeneralPopupItemClick(AdapterView parent, View view, int position, long id) {
        dismissPopupWindow();
        if (position == 0) {
            editGeneralDetails();
        } else if (position == 1) {
            Dialog dialog = new Dialog(context, R.style.DialogTheme);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);
            TextView tvYes = dialogView.findViewById(R.id.tv_yes);
            TextView tvNo = dialogView.findViewById(R.id.tv_no);
            TextViewSFProRegular tvAlert;
            tvAlert = dialogView.findViewById(R.id.tv_alert);
            tvAlert.setText(context.getResources().getString(R.string.text_discard_changes));
            tvYes.setOnClickListener(v -> discardEntry(dialog, v));
            tvNo.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(dialogView);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if (position == 2 && !TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
            openImageDialog(parentFrag.mImageFileNameChallan, null);
        }
        Intent intent = new Intent("refreshGeneralDetails");
        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
    }

    /**
     * Clears the rows and the parent's header values, moves the parent's pager to its first page
     * and leaves the screen.
     */
    private void discardEntry(Dialog dialog, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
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
        // vpEntryAdd belongs to the parent, so this assumes parentFrag is set.
        parentFrag.vpEntryAdd.setCurrentItem(0);
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * popupWindowAdapter is created only on the first row option tap, hence the null check.
     */
    private void dismissPopupWindowAdapter() {
        if (popupWindowAdapter != null && popupWindowAdapter.isShowing()) {
            popupWindowAdapter.dismiss();
        }
    }

    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Copies the parent's header values onto the labels.
     */
    private void setGeneralDetailsData() {
        rlMain.setVisibility(View.VISIBLE);
        if (parentFrag != null) {
            tvChallanNumber.setText(parentFrag.challanNumber);
            tvChallanDate.setText(parentFrag.challanDate);
            tvSupplierName.setText(parentFrag.supplierName);
            // Turns a null image name into "", so later string uses of it do not meet null.
            if (TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
                parentFrag.mImageFileNameChallan = "";
            }
        }
    }

    /**
     * Starting state: count label at zero and the "no records" text in place of the list.
     */
    private void setMaterialsData() {
        String labelTotalNumberOfEntry = context.getResources().getString(R.string.text_total_number_of_materials) + " : " + 0;
        tvMaterialCount.setText(labelTotalNumberOfEntry);
        tvNoRecords.setVisibility(View.VISIBLE);
        rvMaterialDetails.setVisibility(View.GONE);
    }

    /**
     * Reads the saved language, defaulting to "en". "ar" in any case gets a right-to-left layout
     * and every other value gets left-to-right. setLayoutDirection exists only from API 17, so
     * older devices keep the default.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String strLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (strLanguage.equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Creates a new add dialog on each tap and reassigns the add-dialog fields to it, so the
     * shared callbacks always reach the newest one.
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
        tvMaterialCategoryDialog.setOnClickListener(v -> openCategoryDialogList(v));
        tvMaterialNameDialog.setOnClickListener(v -> openMaterialNameDialogList(v));
        // Material image picks reset isFrom, so the next saved crop reaches the material views.
        aciAddMaterialImageDialog.setOnClickListener(v -> chooseMaterialImageUpdate(v));
        // A new row starts without an image, so the delete icon starts hidden.
        aciDeleteMaterialImageDialog.setVisibility(View.GONE);
        aciDeleteMaterialImageDialog.setOnClickListener(v -> clearMaterialImage(v));
        ivMaterialImageDialog.setOnClickListener(v -> viewMaterialImage(v));
        // Add stores the quantity joined with the unit as "<qty> <unit>", so "12" with unit "bags"
        // is stored as "12 bags". The category and name are stored as shown text, and the material
        // id travels separately through selectedMaterialNameId.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            private String cn = "", cd = "", cq = "";

            @Override
            public void onClick(View v) {
                if (validate()) {
                    pojoAddMaterialDetails.add(new PojoAddMaterialDetails(mImageFileNameMaterial, cn, cd,
                            cq + " " + tvUnitDialog.getText().toString().trim()));
                    String labelTotalNumberOfEntry = context.getResources().getString(R.string.text_total_number_of_materials)
                            + " : " + pojoAddMaterialDetails.size();
                    tvMaterialCount.setText(labelTotalNumberOfEntry);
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
                    // Runs after the row is added so the parallel lists stay aligned with it. It
                    // also dismisses the dialog.
                    addDetailsToMaterialList();
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_fill_all_details),
                            "error", context, 3000);
                }
            }

            // Category, name and quantity must all be non-empty after trimming. The unit is not
            // checked and may be empty.
            private boolean validate() {
                cn = tvMaterialCategoryDialog.getText().toString().trim();
                cd = tvMaterialNameDialog.getText().toString().trim();
                cq = edtQuantityDialog.getText().toString().trim();
                if (TextUtils.isEmpty(cn)) {
                    return false;
                } else if (TextUtils.isEmpty(cd)) {
                    return false;
                } else if (TextUtils.isEmpty(cq)) {
                    return false;
                }
                return true;
            }
        });
        tvCancel.setOnClickListener(v -> dismissMaterialDetailsDialog(v));
        dialogMaterialDetails.setCanceledOnTouchOutside(false);
        dialogMaterialDetails.setCancelable(false);
        if (!dialogMaterialDetails.isShowing()) {
            // Reset only just before first showing, so a new row never inherits the previous row's
            // image.
            mImageFileNameMaterial = "";
            dialogMaterialDetails.show();
        }
    }

    private void dismissMaterialDetailsDialog(View v) {
        if (dialogMaterialDetails.isShowing()) {
            dialogMaterialDetails.dismiss();
        }
    }

    private void openMaterialNameDialogList(View v) {
        openList("materialName");
    }

    private void openCategoryDialogList(View v) {
        openList("materialCategory");
    }

    /**
     * Edit dialog for one row, built on the same layout as the add dialog but bound to the Update
     * field set and prefilled from the row at position.
     */
    private void updateDialogMaterialDetails(int position) {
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
        tvMaterialCategoryDialogUpdate.setText(pojoAddMaterialDetails.get(position).getCategory());
        tvMaterialNameDialogUpdate.setText(pojoAddMaterialDetails.get(position).getName());
        // Reverses the "<qty> <unit>" join from the add dialog: "12 bags" gives "12" here and
        // "bags" for the unit. Only the first space splits, so a unit with a space stays whole.
        edtQuantityDialogUpdate.setText((pojoAddMaterialDetails.get(position).getQty()).split(" ", 2)[0]);
        // Every stored quantity is built as quantity + " " + unit, so index 1 always exists. With
        // an empty unit, "12 " gives "" here.
        tvUnitDialogUpdate.setText((pojoAddMaterialDetails.get(position).getQty()).split(" ", 2)[1]);
        // Preloading the row's id means Update keeps it unless a new material is picked.
        selectedMaterialNameId = materialIdList.get(position);
        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getFileName())) {
            // The working image name starts as the row's image, so Update keeps it unless it is
            // changed or cleared.
            mImageFileNameMaterial = pojoAddMaterialDetails.get(position).getFileName();
            File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoAddMaterialDetails.get(position).getFileName());
            Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL).
                    thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder)
                    .centerCrop().circleCrop().into(ivMaterialImageDialogUpdate);
            aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteMaterialImageDialogUpdate.setVisibility(View.VISIBLE);
        } else {
            mImageFileNameMaterial = "";
            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivMaterialImageDialogUpdate);
            aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteMaterialImageDialogUpdate.setVisibility(View.GONE);
        }
        // Clears only the working name. The row keeps its image until Update writes
        // mImageFileNameMaterial back.
        aciDeleteMaterialImageDialogUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageFileNameMaterial = "";
                aciDeleteMaterialImageDialogUpdate.setVisibility(View.GONE);
                aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_add);
                Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.material_placeholder)
                        .into(ivMaterialImageDialogUpdate);
            }
        });
        // Previews the row's stored image, not the working one, so a new crop that has not been
        // saved with Update does not show here.
        ivMaterialImageDialogUpdate.setOnClickListener(v -> viewMaterialImageAt(position, v));
        tvAdd.setText(context.getResources().getString(R.string.text_update));
        tvMaterialCategoryDialogUpdate.setOnClickListener(v -> openCategoryList(v));
        tvMaterialNameDialogUpdate.setOnClickListener(v -> openMaterialNameList(v));
        // Like the add dialog, this resets isFrom, so the next saved crop lands here.
        aciAddMaterialImageDialogUpdate.setOnClickListener(v -> chooseMaterialImage(v));
        // Writes the edited values into the row and into the parallel lists at the same position.
        // The count stays the same, because nothing is added or removed.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            private String cn = "", cd = "", cq = "";

            @Override
            public void onClick(View v) {
                if (validate()) {
                    pojoAddMaterialDetails.get(position).setCategory(cn);
                    pojoAddMaterialDetails.get(position).setFileName(mImageFileNameMaterial);
                    pojoAddMaterialDetails.get(position).setName(cd);
                    pojoAddMaterialDetails.get(position).setQty(cq + " " + tvUnitDialogUpdate.getText().toString().trim());
                    materialIdList.set(position, selectedMaterialNameId);
                    String qtyList = (!TextUtils.isEmpty(edtQuantityDialogUpdate.getText().toString().trim())) ?
                            edtQuantityDialogUpdate.getText().toString().trim() : "0";
                    quantityList.set(position, qtyList);
                    materialImageList.set(position, mImageFileNameMaterial);
                    String labelTotalNumberOfEntry = context.getResources().getString(R.string.text_total_number_of_materials)
                            + " : " + pojoAddMaterialDetails.size();
                    tvMaterialCount.setText(labelTotalNumberOfEntry);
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
                    // Closes only on a valid Update, so failed validation keeps the user's edits
                    // on screen.
                    if (dialogMaterialDetailsUpdate.isShowing()) {
                        dialogMaterialDetailsUpdate.dismiss();
                    }
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_fill_all_details),
                            "error", context, 3000);
                }

            }

            // Same checks as the add dialog: trimmed category, name and quantity must be
            // non-empty.
            private boolean validate() {
                cn = tvMaterialCategoryDialogUpdate.getText().toString().trim();
                cd = tvMaterialNameDialogUpdate.getText().toString().trim();
                cq = edtQuantityDialogUpdate.getText().toString().trim();
                if (TextUtils.isEmpty(cn)) {
                    return false;
                } else if (TextUtils.isEmpty(cd)) {
                    return false;
                } else if (TextUtils.isEmpty(cq)) {
                    return false;
                }
                return true;
            }
        });
        tvCancel.setOnClickListener(v -> dismissMaterialDetailsUpdateDialog(v));
        dialogMaterialDetailsUpdate.setCanceledOnTouchOutside(false);
        dialogMaterialDetailsUpdate.setCancelable(false);
        if (!dialogMaterialDetailsUpdate.isShowing()) {
            dialogMaterialDetailsUpdate.show();
        }
    }

    private void viewMaterialImageAt(int position, View v) {
        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getFileName())) {
            openImageDialog(pojoAddMaterialDetails.get(position).getFileName(), null);
        }
    }

    private void openMaterialNameList(View v) {
        openList("materialName");
    }

    private void openCategoryList(View v) {
        openList("materialCategory");
    }

    private void dismissMaterialDetailsUpdateDialog(View v) {
        if (dialogMaterialDetailsUpdate.isShowing()) {
            dialogMaterialDetailsUpdate.dismiss();
        }
    }

    /**
     * Resets the add dialog's image state. The saved file itself is left in place.
     */
    private void clearMaterialImage(View v) {
        mImageFileNameMaterial = "";
        aciDeleteMaterialImageDialog.setVisibility(View.GONE);
        aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder)
                .into(ivMaterialImageDialog);
    }

    /**
     * Previews the working image, which is the last crop saved while this dialog is open.
     */
    private void viewMaterialImage(View v) {
        if (!TextUtils.isEmpty(mImageFileNameMaterial)) {
            openImageDialog(mImageFileNameMaterial, null);
        }
    }

    /**
     * Opens a pick list for "materialName" or "materialCategory". Other values build the dialog
     * but never show it. The search box is hidden until the search icon is tapped, and typing
     * filters whichever adapter matches the list type.
     */
    private void openList(String data) {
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
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });
        // getCompoundDrawables()[2] is the right-hand drawable. A tap within its width from the
        // right edge clears and hides the search box and brings the title back. Returning false
        // lets the EditText still handle the touch.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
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
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the adapter built for the chosen type. The null checks cover typing
                // before any adapter has been created.
                switch (data) {
                    case "materialName":
                        if (adapterAddMaterialEntryListMaterialName == null) return;
                        adapterAddMaterialEntryListMaterialName.getFilter().filter(s.toString());
                        break;
                    case "materialCategory":
                        if (adapterAddMaterialEntryListMaterialCategory == null) return;
                        adapterAddMaterialEntryListMaterialCategory.getFilter().filter(s.toString());
                        break;
                    default:
                        break;
                }
            }
        });
        if (!TextUtils.isEmpty(data)) {
            switch (data) {
                case "materialName":
                    // Looks for the category whose id matches selectedMaterialCategoryId. If none
                    // matches, no dialog or message appears.
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null &&
                            pojoListCategoryEntry.getCategories().size() > 0) {
                        for (int i = 0; i < pojoListCategoryEntry.getCategories().size(); i++) {
                            if (selectedMaterialCategoryId.equalsIgnoreCase(pojoListCategoryEntry.getCategories().get(i).getId())) {
                                if (pojoListCategoryEntry.getCategories().get(i) != null && pojoListCategoryEntry.getCategories().get(i).getMaterials() != null) {
                                    // Example: the category offers A, B and C and A is already in
                                    // materialIdList, so only B and C are listed. In the edit
                                    // dialog, the row's own material is also excluded, because it
                                    // is in materialIdList.
                                    if (pojoListCategoryEntry.getCategories().get(i).getMaterials().size() > 0) {
                                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                                        List<String> availableMaterialsIds = new ArrayList<>();
                                        List<PojoListCategoryEntry.Category.Material> availableMaterials = new ArrayList<>();
                                        for (int j = 0; j < pojoListCategoryEntry.getCategories().get(i).getMaterials().size(); j++) {
                                            availableMaterialsIds.add(pojoListCategoryEntry.getCategories().get(i).getMaterials().get(j).getId());
                                        }
                                        // Only offer materials that are not already in the entry
                                        for (int j = 0; j < availableMaterialsIds.size(); j++) {
                                            if (!materialIdList.contains(availableMaterialsIds.get(j))) {
                                                availableMaterials.add(pojoListCategoryEntry.getCategories().get(i).getMaterials().get(j));
                                            }
                                        }
                                        if (availableMaterials.size() > 0) {
                                            // The adapter calls back into
                                            // onMaterialNameClickListner, which fills the name and
                                            // unit labels of whichever dialogs exist.
                                            adapterAddMaterialEntryListMaterialName = new AdapterAddMaterialEntryListMaterialName(context, availableMaterials, rvList, tvNoRecords);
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
                                            // The message goes to the add dialog while it is
                                            // showing. Otherwise it goes to the edit dialog, which
                                            // must then have been created.
                                            Util.showSnackBar((dialogMaterialDetails != null && dialogMaterialDetails.isShowing()) ?
                                                            dialogMaterialDetails.findViewById(R.id.ll_main) :
                                                            dialogMaterialDetailsUpdate.findViewById(R.id.ll_main),
                                                    context.getResources().getString(R.string.text_added_all_materials),
                                                    "error", context, 3000);
                                        }
                                    } else {
                                        // Reached when the matched category has no materials at
                                        // all.
                                        Util.showSnackBar((dialogMaterialDetails != null && dialogMaterialDetails.isShowing()) ?
                                                        dialogMaterialDetails.findViewById(R.id.ll_main) :
                                                        dialogMaterialDetailsUpdate.findViewById(R.id.ll_main),
                                                context.getResources().getString(R.string.text_select_material_category),
                                                "error", context, 3000);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Shows every category. The dialog opens even while the catalogue is still null,
                // and then it is empty.
                case "materialCategory":
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        adapterAddMaterialEntryListMaterialCategory = new
                                AdapterAddMaterialEntryListMaterialCategory(context, pojoListCategoryEntry.getCategories(), rvList, tvNoRecords);
                        adapterAddMaterialEntryListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListCategoryEntry.getCategories().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialEntryListMaterialCategory);
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                        }
                    }
                    dialogOpenList.show();
                    break;
                default:
                    break;
            }
        }
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    /**
     * Full-screen crop dialog with a free-form frame and always-visible handles and guides. Each
     * Rotate tap turns the image 90 degrees. Upload hands the result to onCropConfirmed.
     */
    private void cropImage(Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);
        CropImageView cropImageView = dialog.findViewById(R.id.iv_crop);
        TextViewSFProRegular tvUpload = dialog.findViewById(R.id.tv_upload);
        TextViewSFProRegular tvRotate = dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialog.findViewById(R.id.tv_crop_image);
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        CropImageView.ShowMode sm = CropImageView.ShowMode.SHOW_ALWAYS;
        cropImageView.setHandleShowMode(sm);
        cropImageView.setGuideShowMode(sm);
        cropImageView.setCropEnabled(true);
        tvUpload.setOnClickListener(v -> onCropConfirmed(cropImageView, dialog, v));
        tvRotate.setOnClickListener(v -> {
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Saves the cropped bitmap as a new PNG in internal storage and routes it by isFrom. For the
     * challan it sets the parent's image name. For everything else it sets the material working
     * name and updates every material dialog whose views exist. The progress dialog closes in a
     * Glide listener when an image view is loaded, or at once when a view is null.
     */
    private void onCropConfirmed(CropImageView cropImageView, Dialog dialog, View v) {
        progressDialog.show();
        // Also closes the camera/gallery chooser, which stays open behind the external picker and
        // the crop dialog.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }

        Bitmap bitmap = cropImageView.getCroppedBitmap();
        // A millisecond timestamp name, such as 1234567890123.png, so successive crops get
        // distinct files.
        String sFileName = System.currentTimeMillis() + ".png";
        boolean gotSaved = ImageUtils.saveToInternalSorage(bitmap, sFileName, ".png");
        if (gotSaved) {
            if (!isFrom.equalsIgnoreCase("editChallan")) {
                mImageFileNameMaterial = sFileName;
                // Both checks run because the add and edit field sets can both be assigned. A crop
                // then updates the icons of both dialogs.
                if (aciAddMaterialImageDialog != null) {
                    aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
                    aciDeleteMaterialImageDialog.setVisibility(View.VISIBLE);
                }
                if (aciAddMaterialImageDialogUpdate != null) {
                    aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_edit);
                    aciDeleteMaterialImageDialogUpdate.setVisibility(View.VISIBLE);
                }
                if (ivMaterialImageDialog != null) {
                    // Loads the in-memory bitmap rather than the saved file, so the preview does
                    // not wait for a read-back.
                    Glide.with(context).load(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL).
                            thumbnail(Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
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
                    }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivMaterialImageDialog);
                } else {
                    progressDialog.dismiss();
                }
                if (ivMaterialImageDialogUpdate != null) {
                    Glide.with(context).load(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL).
                            thumbnail(Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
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
                    }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivMaterialImageDialogUpdate);
                } else {
                    progressDialog.dismiss();
                }
            } else {
                // Cleared before use, so a later crop goes to the material dialogs unless the
                // challan add button is tapped again.
                isFrom = "";
                parentFrag.mImageFileNameChallan = sFileName;
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, parentFrag.mImageFileNameChallan);
                // The challan preview is loaded from the saved file under the same internal folder
                // that submit reads from.
                Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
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
                aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
                aciDeleteChallanImageDialog.setVisibility(View.VISIBLE);
            }
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        // The crop dialog closes whatever the save result was.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The name must match a case in onRetryClickListner. This fragment registers itself as the
     * listener each time so the application calls it back.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Runs only with connectivity and a parent. It sends company, user and project ids from
     * preferences, each defaulting to "0", plus the parent's selected supplier.
     */
    private void networkCallListCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            if (parentFrag != null) {
                showProgressDialog();
                mApp.getRetroFitInterface().listCategoryEntry(PrefHelper.getString("company_id", "0"),
                        PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), parentFrag.selectedSupplierId).enqueue(mCallbackListCategoryEntry);
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the header, the comment, the challan image and the per-line maps in one multipart
     * request. The maps are rebuilt from the parallel lists just before sending.
     */
    private void networkCallAddMaterialEntry() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Rebuilds the id and quantity maps from the current lists, so a retry after edits or
            // deletes still sends matching indices.
            rebuildRequestMaps();
            // MultipartBody.FORM is used only as the media type of each plain field part.
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody challanNumber = RequestBody.create(MultipartBody.FORM, parentFrag.challanNumber);
            RequestBody challanDate = RequestBody.create(MultipartBody.FORM, parentFrag.challanDate);
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody supplierId = RequestBody.create(MultipartBody.FORM, parentFrag.selectedSupplierId);
            RequestBody createdBy = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody comment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            // Cleared first, because a retry reruns this method and would otherwise append a
            // second set of parts.
            hashMapMaterialImage.clear();
            if (materialImageList != null && materialImageList.size() > 0) {
                for (int i = 0; i < materialImageList.size(); i++) {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, materialImageList.get(i));
                    RequestBody mRequestBodyFile = (!TextUtils.isEmpty(materialImageList.get(i))) ? RequestBody.create(MediaType.parse("image/*"), file) : null;
                    // Every row adds exactly one entry, null or not, so
                    // hashMapMaterialImage.size() equals i and the image index matches the
                    // material_id index. For example, images "a.png", "" and "c.png" give parts
                    // [0] and [2] with a null at index 1.
                    MultipartBody.Part mPartMaterialImg = (!TextUtils.isEmpty(materialImageList.get(i))) ?
                            MultipartBody.Part.createFormData("materialDetails[" + hashMapMaterialImage.size() + "][" +
                                    "material_image"
                                    + "]", materialImageList.get(i), mRequestBodyFile) : null;
                    hashMapMaterialImage.add(mPartMaterialImg);
                }
            }
            Logger.printLog("OkHttp","hashMapMaterialImage : "+hashMapMaterialImage.size());
            MultipartBody.Part mPartChallanImg = null;
            // The challan part is built only when a name exists. Otherwise null is passed in its
            // place.
            if (!TextUtils.isEmpty(parentFrag.mImageFileNameChallan)) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, parentFrag.mImageFileNameChallan);
                RequestBody mRequestBodyFile = RequestBody.create(MediaType.parse("image/*"),
                        file);
                mPartChallanImg = MultipartBody.Part.createFormData("challan_image",
                        parentFrag.mImageFileNameChallan, mRequestBodyFile);
            }
            mApp.getRetroFitInterface().addMaterialEntry(companyId, userId,
                    challanDate, challanNumber, projectId, supplierId, createdBy, mPartChallanImg,
                    hashMapMaterialImage, hashMapMaterialId, hashMapQtyUnit, hashMapMeasurement, comment)
                    .enqueue(mCallbackAddMaterialEntryResponse);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Uses i directly in the keys and walks materialIdList's length, so quantityList must hold at
     * least as many entries, which the parallel-list rule keeps.
     */
    private void rebuildRequestMaps() {
        hashMapMaterialId = new LinkedHashMap<>();
        hashMapQtyUnit = new LinkedHashMap<>();
        for (int i = 0; i < materialIdList.size(); i++) {
            hashMapMaterialId.put("materialDetails[" + i + "][material_id]",
                    RequestBody.create(MediaType.parse("text/plain"), materialIdList.get(i)));
            hashMapQtyUnit.put("materialDetails[" + i + "][quantity]",
                    RequestBody.create(MediaType.parse("text/plain"), quantityList.get(i)));
        }
    }

    private void chooseMaterialImage(View v) {
        isFrom = "";
        newImageOption();
    }

    private void chooseMaterialImageUpdate(View v) {
        isFrom = "";
        newImageOption();
    }

    /**
     * Decodes the full picked image through MediaStore and passes it straight to the crop dialog,
     * without the sampling used on the camera path. Any exception becomes the "unable to choose
     * image" message.
     */
    private void manipulateGalleryImage(Uri selectedImage) {
        try {
            Bitmap bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);
            cropImage(bmp);
        } catch (Exception e) {
            Logger.printLog(this.getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                    "error", context, 3000);
        }
    }

    /**
     * The chooser is kept in a field so onCropConfirmed can close it once a crop is saved.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        TextView tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);
        ivCamera.setOnClickListener(v -> onCameraOptionClick(v));
        ivGallery.setOnClickListener(v -> onGalleryOptionClick(v));
        tvClose.setOnClickListener(v -> dismissImageOptionDialog(v));
        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    private void dismissImageOptionDialog(View v) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    private void onCameraOptionClick(View v) {
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View v) {
        manipulatePhotoGalleryClick();
    }

    /**
     * When the storage permission is missing it only requests it, on API 23 and up, and the
     * gallery is not opened in this call.
     */
    private void manipulatePhotoGalleryClick() {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    private void openGallery() {
        // Request code 103 has to match the gallery case in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Checks four cases in order: both permissions missing asks for both, only camera missing asks
     * for camera, only storage missing asks for storage, and all granted opens the camera. Below
     * API 23 the request branches do nothing.
     */
    private void manipulateCameraClick() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * The camera result is read from mFileUriMaterial, because the photo was written to
     * EXTRA_OUTPUT, while the gallery result comes from the returned Uri. Results other than
     * RESULT_OK are ignored without a message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (requestCode == ConstantCodes.REQUEST_CAMERA_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                manipulateCameraCapture();
            }
        } else if (requestCode == ConstantCodes.REQUEST_PHOTOGALLERY_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                if (imageReturnedIntent != null) {
                    manipulateGalleryImage(imageReturnedIntent.getData());
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                            "error", context, 3000);
                }
            }
        }
    }

    /**
     * Looks up the file path behind the camera's MediaStore Uri, using the first projected column,
     * DATA. It decides scaling with ImageUtils.calculateFileSize and decodes. When the Uri is null
     * nothing happens. When no row or path is found the cursor is closed and an error is shown.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        String[] orientation = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (mFileUriMaterial != null) {
            Cursor cursor = context.getContentResolver().query(mFileUriMaterial, orientation, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String filepath = cursor.getString(cursor.getColumnIndex(orientation[0]));
                if (filepath != null && filepath.length() > 0) {
                    boolean noScale = ImageUtils.calculateFileSize(filepath);
                    calculateSize(options, filepath, matrix, cursor, !noScale);
                    cursor.close();
                    return;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                    "error", context, 3000);
        }
    }

    /**
     * Inserts an empty MediaStore image row titled "picture_<millis>.png" and tells the camera to
     * write into it. The Uri is kept so onActivityResult can find the photo. Only
     * Resources.NotFoundException is caught here.
     */
    private void openCamera() {
        try {
            boolean isCameraAvailable = Util.isCameraPresent(context.getPackageManager());
            if (isCameraAvailable) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent intent = new
                        Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUriMaterial = context.getContentResolver().
                        insert(MediaStore.Images.Media.
                                EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        mFileUriMaterial);
                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent),
                        "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(this.getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Decodes at half size in RGB_565, two bytes per pixel, so a 4000x3000 photo becomes
     * 2000x1500. It then rotates by the EXIF angle and scales down to
     * ConstantCodes.IMAGE_MAXIMUM_SIZE only when doScaling is set. The crop dialog opens only
     * while the fragment is still attached.
     */
    private void calculateSize(BitmapFactory.Options options, String filepath, Matrix matrix, Cursor cursor,
                               boolean doScaling) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
        if (null != bitmap) {
            int rotate = ImageUtils.bitmapExifOrientation(filepath);
            matrix.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (doScaling) {
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            if (getActivity() != null) {
                cropImage(bitmap);
            }
        }
    }

    /**
     * Balances the registration made in findViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null && mReceiverRefresh != null) {
            mBroadcastManager.unregisterReceiver(mReceiverRefresh);
        }
    }

    /**
     * The header menu is rebuilt on each tap, so View image appears once a challan image exists,
     * and repeated taps toggle it. Submit requires at least one material row.
     */
    @Override
    public void onClick(View v) {
        if (v == aciOption) {
            setPopupMenuAdapter();
            if (popupWindow != null) {
                if (!popupWindow.isShowing()) {
                    popupWindow.show();
                } else {
                    popupWindow.dismiss();
                }
            }
        } else if (v == llAddMaterial) {
            openDialogMaterialDetails();
        } else if (v == tvSubmit) {
            if (pojoAddMaterialDetails.size() > 0) {
                networkCallAddMaterialEntry();
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_add_atleast_one_material),
                        "error", context, 3000);
            }
        }
    }

    /**
     * Allows dates from a computed minimum up to now. The minimum is the first of the current
     * month, or from day 1 to day 20 the first of the previous month. For example, day 15 of month
     * 3 gives "01/2/" plus the year, and in January it becomes "01/12/" plus the previous year.
     * The picked date is written as d/M/yyyy without zero padding.
     */
    private void showDatePicker(TextViewSFProSemiBold tvDate) {
        Locale currentLocale = getCurrentLocale();
        // Changes the JVM default locale for the whole process to the resources' locale.
        Locale.setDefault(currentLocale);
        String minDate;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // month is made one-based for the minimum-date string, so the picker receives month - 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (view, year1, month1, dayOfMonth1)
                            -> tvDate.setText(String.valueOf(dayOfMonth1)
                            + "/"
                            + String.valueOf(month1 + 1)
                            + "/"
                            + String.valueOf(year1)), year, month - 1, dayOfMonth);
            minDate = "01" + "/" + month + "/" + year;
            if (dayOfMonth <= 20) {
                if (month > 1) {
                    minDate = "01/" + (month - 1) + "/" + (year);
                } else {
                    minDate = "01/12/" + (year - 1);
                }
            }
            long mills = Util.dateToMilliseconds(minDate, "dd/MM/yyyy");
            datePickerDialog.getDatePicker().setMinDate(mills);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * API 24 and up reads the first entry of the locale list, and older versions use the single
     * locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * A name containing "http" is loaded as a URL, and any other name as a file in the internal
     * image folder. A non-null bitmap is shown first. When a name is also given, Glide loads into
     * the same view and replaces it. Each call in this class passes a null bitmap.
     */
    public void openImageDialog(String fileName, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = dialogView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = dialogView.findViewById(R.id.iv_preview_image);
        RequestBuilder<Drawable> builder;
        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.contains("http")) {
                builder = Glide.with(context).load(fileName);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, fileName);
                builder = Glide.with(context).load(Uri.fromFile(file));
            }
            builder.diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Guarded so repeated show or dismiss calls from callbacks and retries do not act twice.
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
     * Marks only the tapped category as selected and writes its name into each category label that
     * exists. It stores the id that openList later uses to find this category's materials, then
     * closes the list.
     */
    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryEntry.Category> list, int adapterPosition, AdapterAddMaterialEntryListMaterialCategory adapter) {
        for (int i = 0; i < list.size(); i++) {
            PojoListCategoryEntry.Category model = list.get(i);
            if (i == adapterPosition) {
                model.setSelected(true);
            } else {
                model.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
        if (tvMaterialCategoryDialog != null) {
            tvMaterialCategoryDialog.setText(list.get(adapterPosition).getCategory());
        }
        if (tvMaterialCategoryDialogUpdate != null) {
            tvMaterialCategoryDialogUpdate.setText(list.get(adapterPosition).getCategory());
        }
        selectedMaterialCategoryId = list.get(adapterPosition).getId();
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Marks only the tapped material as selected. It fills the name and unit labels of whichever
     * dialogs exist and stores the id that the add or update path writes into materialIdList.
     */
    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryEntry.Category.Material> list, int adapterPosition, AdapterAddMaterialEntryListMaterialName adapter) {
        for (int i = 0; i < list.size(); i++) {
            PojoListCategoryEntry.Category.Material model = list.get(i);
            if (i == adapterPosition) {
                model.setSelected(true);
            } else {
                model.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
        if (tvMaterialNameDialog != null) {
            tvMaterialNameDialog.setText(list.get(adapterPosition).getName());
        }
        if (tvMaterialNameDialogUpdate != null) {
            tvMaterialNameDialogUpdate.setText(list.get(adapterPosition).getName());
        }
        selectedMaterialNameId = list.get(adapterPosition).getId();
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
        if (tvUnitDialog != null) {
            tvUnitDialog.setText(list.get(adapterPosition).getUnitMeasurement());
        }
        if (tvUnitDialogUpdate != null) {
            tvUnitDialogUpdate.setText(list.get(adapterPosition).getUnitMeasurement());
        }
    }

    /**
     * Builds a new popup for each tap, anchored to that row's option icon and filled for that
     * row's position.
     */
    @Override
    public void onOptionClickListner(int position, AppCompatImageView aciOption) {
        popupWindowAdapter = new ListPopupWindow(context);
        if (getActivity() != null) {
            popupWindowAdapter.setAnchorView(aciOption);
            setPopupMenuAdapterFoAdapter(position);
            if (popupWindowAdapter != null) {
                if (!popupWindowAdapter.isShowing()) {
                    popupWindowAdapter.show();
                } else {
                    popupWindowAdapter.dismiss();
                }
            }
        }
    }

    /**
     * Called back by the application with the name given to retryNetworkCall. Names without a case
     * here are ignored.
     */
    @Override
    public void onRetryClickListner(String request) {
        switch (request) {
            case "listCategoryEntry":
                networkCallListCategory();
                break;
            case "addMaterialEntryResponse":
                networkCallAddMaterialEntry();
                break;
        }
    }
}
