/*
 * Shows one material entry, passed in as JSON through the fragment arguments, and lets the user
 * edit its general details and its rows, then approve, update or delete it on the server. Views
 * are wired only when the arguments carry isToView true; findViews then parses the entry, chooses
 * the visible buttons from the entry's permission flags, fills the screen and requests the
 * category list that the row dialog's pickers need. The dialogs write their edits straight into
 * the parsed entry object, and the approve and update requests later read every row from it to
 * build indexed multipart fields. Camera and gallery images pass through a crop dialog and are
 * saved by file name, with isFrom deciding whether the result belongs to the challan or to the row
 * being edited. One callback serves approve, update and delete, and the type field tells popBack
 * and the retry handler which action ran.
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
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.lannolio.hajiriapplication.Adapter.AdapterVerifyMaterialDetails;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntryDetails;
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

public class FragmentMaterialVerifyEntryNewNoti extends Fragment implements View.OnClickListener,
        AdapterVerifyMaterialDetails.OnOptionClickListner, MyApplication.OnRetryClickListner,
        AdapterAddMaterialEntryListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterAddMaterialEntryListMaterialName.OnMaterialNameClickListner {

    /**
     * Set from getActivity() in onCreateView and used for every resource, dialog and Glide call
     * below, so the fragment must be attached before findViews runs.
     */
    private Activity context;
    private View parentView;
    private RelativeLayout rlMain;
    private NestedScrollView nestedScrollView;
    private TextViewSFProRegular tvChallanNumberLabel;
    private TextViewSFProSemiBold tvComment;
    private LinearLayout llAddViewComment;
    private TextViewSFProSemiBold tvChallanNumber;
    private TextViewSFProRegular tvSupplierNameLabel;
    private TextViewSFProSemiBold tvSupplierName;
    private TextViewSFProSemiBold tvChallanDate;
    private AppCompatImageView aciOption;
    private TextViewSFProSemiBold tvTitleMaterialDetails;
    private TextViewSFProSemiBold tvMaterialCount;
    private TextViewSFProRegular tvNoRecords;
    private RecyclerView rvMaterialDetails;
    private LinearLayout llBottomBar;
    private TextViewSFProRegular tvVerify;
    private TextViewSFProRegular tvDelete;
    private AppCompatImageView aciViewImage;
    private View viewBottom;
    private EditTextSFProRegular edtComment;
    private ProgressDialog progressDialog;
    private MyApplication mApp;
    /**
     * The one in-memory copy of the entry: the general-details dialog, the row dialog, the image
     * handlers and both request builders all read and write this object, so any edit made in a
     * dialog is what the next request sends.
     */
    private PojoMaterialEntryDetails pojoMaterialEntriesAPI;
    private AdapterVerifyMaterialDetails adapterVerifyMaterialDetails;
    /**
     * Anchored to the option icon in findViews and filled with a single Edit item whose position 0
     * opens the general-details dialog.
     */
    private ListPopupWindow popupWindow;
    private Dialog dialogGeneralDetails;
    private TextViewSFProSemiBold tvSupplierNameDialog;
    private AppCompatImageView aciAddChallanImageDialog;
    private AppCompatImageView aciDeleteChallanImageDialog;
    private ImageView ivChallanImageDialog;
    /**
     * Content URI created in openCamera as the camera's output target and read back in
     * manipulateCameraCapture. It serves both challan and row photos, and it is kept in the saved
     * state so a recreated fragment can still find the captured image.
     */
    private Uri mFileUriChallan;
    /**
     * Both camera and storage, requested when neither permission is held; the single-permission
     * arrays below cover the cases where only one is missing.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Dialog dialogSelectImageFrom, dialogOpenList;
    private ListPopupWindow popupWindowAdapter;
    private AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory;
    private AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName;
    private PojoListCategoryEntry pojoListCategoryEntry;
    /**
     * Seeded from the row when the row dialog opens, replaced by the category and material picker
     * callbacks, and written back into the row when Update is pressed. The category id also picks
     * which materials openList shows.
     */
    private String selectedMaterialNameId = "0", selectedMaterialCategoryId = "0";
    private Dialog dialogMaterialDetailsUpdate;
    private TextViewSFProSemiBold tvMaterialCategoryDialogUpdate;
    private TextViewSFProSemiBold tvMaterialNameDialogUpdate;
    private EditTextSFProSemiBold edtQuantityDialogUpdate;
    private EditTextSFProSemiBold edtRateDialogUpdate;
    private EditTextSFProSemiBold edtAmountDialogUpdate;
    private TextViewSFProSemiBold tvUnitDialogUpdate;
    private ImageView ivMaterialImageDialogUpdate;
    private AppCompatImageView aciAddMaterialImageDialogUpdate;
    private AppCompatImageView aciDeleteMaterialImageDialogUpdate;
    /**
     * File name of a freshly cropped row image. It is cleared each time the row dialog opens and
     * copied into the row only when that dialog's Update is pressed, so a picked image without
     * Update leaves the row untouched.
     */
    private String mImageFileNameMaterial = "";
    /**
     * isFrom is "challan" or "material" and is set just before the image source dialog opens;
     * uploadCroppedImage treats any value other than "challan" as a row image. comment holds the
     * text saved from the comment dialog and is sent as the comment part.
     */
    private String isFrom = "", comment = "";
    /**
     * The per-row form maps and the image part list are rebuilt at the start of each approve or
     * update build, so a retried request does not carry entries from the previous attempt.
     */
    private LinkedHashMap<String, RequestBody> hashMapMaterialId;
    private LinkedHashMap<String, RequestBody> hashMapQuantity;
    private LinkedHashMap<String, RequestBody> hashMapRate;
    private LinkedHashMap<String, RequestBody> hashMapIsExistingMaterial;
    private LinkedHashMap<String, RequestBody> hashMapDeleteMaterialImage;
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();
    /**
     * Set to "verify", "update" or "delete" just before a request is enqueued; popBack uses it to
     * decide whether to leave the screen and onRetryClickListner uses it to decide which button to
     * replay.
     */
    private String type = "";
    /**
     * Stays "0" until the challan image is deleted in the general-details dialog, then becomes
     * "1". Only the update request sends it.
     */
    private String deleteChallanImage = "0";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is only inflated here; view lookup waits for onViewCreated, which needs
        // parentView to exist.
        parentView = inflater.inflate(R.layout.layout_material_verify_entry_new, container, false);
        if (getActivity() != null)
            context = getActivity();
        return parentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI so a result that arrives after the fragment was recreated
        // can still be read from the same media row.
        if (savedInstanceState != null) {
            mFileUriChallan = savedInstanceState.getParcelable("mFileUriChallan");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back.
        outState.putParcelable("mFileUriChallan", mFileUriChallan);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only arguments with isToView true lead to findViews and setListners, and findViews must
        // come first because the listeners attach to the views it finds. Without the flag every
        // view field stays null and the bare layout is shown.
        if (getArguments() != null && getArguments().getBoolean("isToView", false)) {
            findViews();
            setListners();
        }
    }

    /**
     * Find views
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        nestedScrollView = parentView.findViewById(R.id.nested_scroll_view);
        tvChallanNumberLabel = parentView.findViewById(R.id.tv_challan_number_label);
        tvComment = parentView.findViewById(R.id.tv_comment);
        llAddViewComment = parentView.findViewById(R.id.ll_add_view_comment);
        tvChallanNumber = parentView.findViewById(R.id.tv_challan_number);
        tvSupplierNameLabel = parentView.findViewById(R.id.tv_supplier_name_label);
        tvSupplierName = parentView.findViewById(R.id.tv_supplier_name);
        tvChallanDate = parentView.findViewById(R.id.tv_challan_date);
        aciOption = parentView.findViewById(R.id.aci_option);
        tvTitleMaterialDetails = parentView.findViewById(R.id.tv_title_material_details);
        tvMaterialCount = parentView.findViewById(R.id.tv_material_count);
        tvNoRecords = parentView.findViewById(R.id.tv_no_records);
        rvMaterialDetails = parentView.findViewById(R.id.rv_material_details);
        llBottomBar = parentView.findViewById(R.id.ll_bottom_bar);
        tvVerify = parentView.findViewById(R.id.tv_verify);
        tvDelete = parentView.findViewById(R.id.tv_delete);
        aciViewImage = parentView.findViewById(R.id.aci_view_image);
        viewBottom = parentView.findViewById(R.id.view_bottom);
        edtComment = parentView.findViewById(R.id.edt_comment);
        // Hidden until setData finds a challan image on the entry.
        aciViewImage.setVisibility(View.GONE);
        tvDelete.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvDelete.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        // mApp supplies the Retrofit interface, the retry prompt, forced logout and the local
        // broadcast used below.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        rvMaterialDetails.setLayoutManager(new LinearLayoutManager(context));
        // Every later step reads getDetails() from this object, so the "materialEntries" argument
        // must hold a full entry in the JSON shape of PojoMaterialEntryDetails.
        pojoMaterialEntriesAPI = new Gson().fromJson(getArguments().getString("materialEntries", ""), PojoMaterialEntryDetails.class);
        // Buttons follow the entry flags. With isByIssue "0" and either edit or approve rights,
        // the bottom bar shows; approve rights label the button Verify and keep the comment row,
        // while edit rights alone label it Update and hide the comment row. For example, canEdit
        // true and canApprove false gives "Update", and a tap then sends the update request. Any
        // other combination hides both the button and the comment row.
        if (pojoMaterialEntriesAPI.getDetails().getIsByIssue().equalsIgnoreCase("0")) {
            if (pojoMaterialEntriesAPI.getDetails().isCanEdit() || pojoMaterialEntriesAPI.getDetails().isCanApprove()){
                llAddViewComment.setVisibility(View.VISIBLE);
                llBottomBar.setVisibility(View.VISIBLE);
                if(pojoMaterialEntriesAPI.getDetails().isCanApprove()){
                    tvVerify.setText(context.getResources().getString(R.string.text_verify));
                    tvVerify.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    llAddViewComment.setVisibility(View.VISIBLE);
                }else {
                    tvVerify.setText(context.getResources().getString(R.string.text_update));
                    tvVerify.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    llAddViewComment.setVisibility(View.GONE);
                }
            }else {
                llAddViewComment.setVisibility(View.GONE);
                tvVerify.setVisibility(View.GONE);
            }
        } else {
            llAddViewComment.setVisibility(View.GONE);
            tvVerify.setVisibility(View.GONE);
        }
        // setData must run after the verify button's visibility is settled, because it reads that
        // visibility to decide whether the bottom bar stays.
        setData();

        // The popup is anchored only while the fragment still has an activity; its adapter needs
        // the context resolved above.
        popupWindow = new ListPopupWindow(context);
        if (getActivity() != null) {
            popupWindow.setAnchorView(aciOption);
            setPopupMenuAdapter();
        }
    }

    /**
     * Set data
     */
    private void setData() {
        // Delete rights always show the bar with the delete button; without them the bar shows
        // only if the verify button is still visible from findViews.
        if (pojoMaterialEntriesAPI.getDetails().isCanDelete()) {
            viewBottom.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            llBottomBar.setVisibility(View.VISIBLE);
        } else {
            if (tvVerify.getVisibility() == View.GONE) {
                llBottomBar.setVisibility(View.GONE);
            } else {
                llBottomBar.setVisibility(View.VISIBLE);
            }
            viewBottom.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        }
        // Each header field is written only when the entry has a non-empty value, so missing
        // values keep the layout's own text.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getEntryDate()))
            tvChallanDate.setText(pojoMaterialEntriesAPI.getDetails().getEntryDate());
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanNumber()))
            tvChallanNumber.setText(pojoMaterialEntriesAPI.getDetails().getChallanNumber());
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getSupplierName()))
            tvSupplierName.setText(pojoMaterialEntriesAPI.getDetails().getSupplierName());
        // The count label is set only for a non-empty list, as "<label> : n", for example "<label>
        // : 3" for three rows.
        if (pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails() != null && pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size() > 0)
            tvMaterialCount.setText(context.getResources().getString(R.string.text_total_number_of_materials) + " : " + pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size());
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage())) {
            aciViewImage.setVisibility(View.VISIBLE);
        } else {
            aciViewImage.setVisibility(View.GONE);
        }

        // The option icon follows the same rule as the verify button: isByIssue "0" plus edit or
        // approve rights.
        if (pojoMaterialEntriesAPI.getDetails().getIsByIssue().equalsIgnoreCase("0")) {
            if (pojoMaterialEntriesAPI.getDetails().isCanEdit() || pojoMaterialEntriesAPI.getDetails().isCanApprove()){
                aciOption.setVisibility(View.VISIBLE);
            }else {
                aciOption.setVisibility(View.GONE);
            }
        } else {
            aciOption.setVisibility(View.GONE);
        }

        // An empty row list swaps the recycler view for the no-records text.
        if (pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size() > 0) {
            rvMaterialDetails.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            rvMaterialDetails.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        // The adapter gets the entry's own row list, so edits written into those rows appear after
        // notifyDataSetChanged, and the row option taps come back to onOptionClickListner here.
        adapterVerifyMaterialDetails = new AdapterVerifyMaterialDetails(context, pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails(), false, pojoMaterialEntriesAPI.getDetails().getIsByIssue(), pojoMaterialEntriesAPI.getDetails().isCanEdit() , pojoMaterialEntriesAPI.getDetails().isCanApprove());
        adapterVerifyMaterialDetails.onOptionClickListner(this);
        rvMaterialDetails.setAdapter(adapterVerifyMaterialDetails);
        // The category list is fetched for the entry's supplier every time the screen is filled;
        // openList relies on pojoListCategoryEntry being set by this request.
        networkCallListCategory();
    }

    /**
     * Set listners
     */
    private void setListners() {
        // Each of these views routes to the single onClick below, which compares the clicked view
        // against these fields.
        aciViewImage.setOnClickListener(this);
        aciOption.setOnClickListener(this);
        tvVerify.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        llAddViewComment.setOnClickListener(this);
    }

    /**
     * Set popup menu for options
     */
    private void setPopupMenuAdapter() {
        // A single-item menu; SimpleAdapter copies each map's "key" value into the row's tv_filter
        // text view.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        Map<String, String> map;

        map = new HashMap<String, String>();
        map.put("key", context.getResources().getString(R.string.text_edit));
        data.add(map);

        SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.row_item_filter_mark_attendance,
                new String[]{"key"},
                new int[]{R.id.tv_filter});

        popupWindow.setAdapter(adapter);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The popup is a third of the screen wide, for example 360 pixels on a 1080-pixel-wide
        // display.
        popupWindow.setWidth(screenWidth / 3);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> handlePopupItemClick(parent, view, position, id));
    }

    private void handlePopupItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopupWindow();
        // Position 0 is the only item, so only the Edit choice is handled.
        switch (position) {
            case 0:
                editGeneralDetails();
                break;
        }
    }

    /**
     * Set popup menu for options of a list item
     *
     * @param position
     */
    private void setPopupMenuAdapterForAdapter(int position) {
        // Builds the same one-item Edit menu for a list row. It sets up popupWindowAdapter, which
        // must already exist when this is called, and its item handler only dismisses the popup.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        Map<String, String> map;

        map = new HashMap<String, String>();
        map.put("key", context.getResources().getString(R.string.text_edit));
        data.add(map);

        SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.row_item_filter_mark_attendance,
                new String[]{"key"},
                new int[]{R.id.tv_filter});

        popupWindowAdapter.setAdapter(adapter);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        popupWindowAdapter.setWidth(screenWidth / 3);
        popupWindowAdapter.setOnItemClickListener((parent, view, itemPosition, id) -> handleAdapterPopupItemClick(parent, view, itemPosition, id));
    }

    private void handleAdapterPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopupWindowForAdapter();
    }

    /**
     * Dismiss popup menu
     */
    private void dismissPopupWindow() {
        // Null and showing checks let this be called before the popup exists or after it has
        // closed.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * Dismiss popup menu of a list item
     */
    private void dismissPopupWindowForAdapter() {
        if (popupWindowAdapter != null && popupWindowAdapter.isShowing())
            popupWindowAdapter.dismiss();
    }

    /**
     * Dismiss progressdialog
     */
    private void dismissProgressDialog() {
        // Safe to call from every callback path, including ones where the progress dialog was
        // never shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * retry failed network call
     *
     * @param callName
     */
    private void retryNetworkCall(String callName) {
        // Asks the application to show its retry prompt for the named call and registers this
        // fragment, so the chosen call name comes back through onRetryClickListner.
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Edit General details
     */
    private void editGeneralDetails() {
        // A new dialog is built on each open, and the fields for the supplier text and the image
        // views are overwritten, so image callbacks always update the most recent dialog.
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
        tvAdd.setText(context.getResources().getString(R.string.text_update));

        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        // Prefills from the entry; supplier name is shown but not editable here.
        edtChallanNumber.setText(!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanNumber()) ? pojoMaterialEntriesAPI.getDetails().getChallanNumber() : "");
        tvChallanDate.setText(!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getEntryDate()) ? pojoMaterialEntriesAPI.getDetails().getEntryDate() : "");
        tvSupplierNameDialog.setText(!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getSupplierName()) ? pojoMaterialEntriesAPI.getDetails().getSupplierName() : "");
        // A stored image is either a URL, recognised by containing "http", loaded as is, or a bare
        // file name resolved under ConstantCodes.INTERNAL_FILE_PATH; a saved crop named like
        // "12345.png" loads from that directory.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage())) {
            RequestBuilder<Drawable> requestBuilder;
            if (!pojoMaterialEntriesAPI.getDetails().getChallanImage().contains("http")){
                File path = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getDetails().getChallanImage());
                requestBuilder = Glide.with(context)
                        .load(Uri.fromFile(path));
            }else {
                requestBuilder = Glide.with(context).load(pojoMaterialEntriesAPI.getDetails().getChallanImage());
            }
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivChallanImageDialog);
            // With an image the add icon becomes an edit icon and the delete icon appears; without
            // one the add icon shows and delete is hidden.
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteChallanImageDialog.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context).load(R.drawable.material_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivChallanImageDialog);
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteChallanImageDialog.setVisibility(View.GONE);
        }

        // Image deletion takes effect on the entry at once, not when Update is pressed.
        aciDeleteChallanImageDialog.setOnClickListener(v -> onDeleteChallanImageClick(v));

        ivChallanImageDialog.setOnClickListener(v -> onChallanImageClick(v));
        aciAddChallanImageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFrom must be set before the source dialog opens, since uploadCroppedImage
                // reads it once the crop is done.
                isFrom = "challan";
                newImageOption();
            }
        });

        tvChallanDate.setOnClickListener(v -> onChallanDateClick(tvChallanDate, v));

        // Back presses and outside taps are ignored, so the dialog closes only through Update,
        // Cancel or the discard confirmation.
        dialogGeneralDetails.setCanceledOnTouchOutside(false);
        dialogGeneralDetails.setCancelable(false);
        if (!dialogGeneralDetails.isShowing()) {
            dialogGeneralDetails.show();
        }

        tvAdd.setOnClickListener(new View.OnClickListener() {
            // validate fills these fields, and onClick then writes them into the entry.
            private String challanNumber = "", challanDate = "";

            @Override
            public void onClick(View v) {
                // On valid input the dialog closes and the typed number and date are written into
                // the entry and the main screen. Challan image changes were already written into
                // the entry by the image handlers, so they apply even without this step.
                if (validate()) {
                    if (dialogGeneralDetails.isShowing()) {
                        dialogGeneralDetails.dismiss();
                    }
                    pojoMaterialEntriesAPI.getDetails().setChallanNumber(challanNumber);
                    pojoMaterialEntriesAPI.getDetails().setEntryDate(challanDate);

                    if (!pojoMaterialEntriesAPI.getDetails().getChallanImage().contains("http")){
                    }
                    // Refreshes the eye icon on the main screen to match the entry's image after
                    // any add or delete made in the dialog.
                    if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage())) {
                        aciViewImage.setVisibility(View.VISIBLE);
                    } else {
                        aciViewImage.setVisibility(View.GONE);
                    }

                    tvChallanNumber.setText(pojoMaterialEntriesAPI.getDetails().getChallanNumber());
                    // The outer class's field is named explicitly because the dialog's local date
                    // view shadows it.
                    FragmentMaterialVerifyEntryNewNoti.this.tvChallanDate.setText(pojoMaterialEntriesAPI.getDetails().getEntryDate());

                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }

            /**
             * validate fields
             * @return
             */
            private boolean validate() {
                // Both values are trimmed, so a number of only spaces counts as empty and fails.
                challanNumber = edtChallanNumber.getText().toString().trim();
                challanDate = tvChallanDate.getText().toString().trim();

                if (TextUtils.isEmpty(challanNumber))
                    return false;
                else if (TextUtils.isEmpty(challanDate))
                    return false;
                else
                    return true;
            }
        });

        // Cancel is handled separately so unsaved edits can be confirmed before closing.
        tvCancel.setOnClickListener(v -> onGeneralDetailsCancelClick(edtChallanNumber, tvChallanDate, v));
    }

    /**
     * On Clicked Cancel of general details dialog
     *
     * @param edtChallanNumber
     * @param tvChallanDate
     */
    private void onGeneralDetailsCancelClick(EditTextSFProSemiBold edtChallanNumber, TextViewSFProSemiBold tvChallanDate, View view) {
        // The dialog closes at once only when number, date and supplier are all empty. Because the
        // fields are prefilled from the entry, any entry with a supplier name leads to the discard
        // confirmation instead.
        String challanNumber = edtChallanNumber.getText().toString().trim();
        String challanDate = tvChallanDate.getText().toString().trim();
        String supplier = tvSupplierNameDialog.getText().toString().trim();
        if (TextUtils.isEmpty(challanNumber) && TextUtils.isEmpty(challanDate) && TextUtils.isEmpty(supplier)) {
            if (dialogGeneralDetails.isShowing())
                dialogGeneralDetails.dismiss();
        } else {
            Dialog dialog = new Dialog(context, R.style.DialogTheme);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);
            TextView tvYes = dialogView.findViewById(R.id.tv_yes);
            TextView tvNo = dialogView.findViewById(R.id.tv_no);
            TextView tvAlert = dialogView.findViewById(R.id.tv_alert);
            tvAlert.setText(context.getResources().getString(R.string.text_discard_changes));
            // Yes closes both the confirmation and the general-details dialog without touching the
            // entry's number or date; No closes only the confirmation.
            tvYes.setOnClickListener(v -> onDiscardChangesConfirm(dialog, v));
            tvNo.setOnClickListener(v -> {
                if (dialog.isShowing())
                    dialog.dismiss();
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(dialogView);
            if (!dialog.isShowing())
                dialog.show();
        }

    }

    /**
     * On Challan image delete click
     *
     * @param v
     */
    private void onDeleteChallanImageClick(View v) {
        // Marks the challan image for deletion and clears it from the entry straight away, so the
        // mark stays even if the dialog is then cancelled. The update request sends the mark as
        // deleteChallanImage.
        deleteChallanImage = "1";
        pojoMaterialEntriesAPI.getDetails().setChallanImage("");
        aciDeleteChallanImageDialog.setVisibility(View.GONE);
        aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        // Loads an empty model so the preview shows the error placeholder in place of the old
        // image.
        Glide.with(context).load("")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.material_placeholder)
                .into(ivChallanImageDialog);
    }

    /**
     * On challan date click
     *
     * @param tvDate
     */
    private void onChallanDateClick(TextViewSFProSemiBold tvDate, View v) {
        // The tapped text view is passed on so the picker writes its result into the same view.
        showDatePicker(tvDate);
    }

    /**
     * Show date picker
     */
    private void showDatePicker(TextViewSFProSemiBold tvDate) {

        //Set locale
        Locale.setDefault(getCurrentLocale());

        // initialize current date for default date
        int year;
        int month;
        int day;

        // The picker opens at today's date.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        if (getActivity() != null) {
            // The date is written as day/month/year without zero padding, and the month gets +1
            // because Calendar months count from 0; picking day 5 of month index 2 gives "5/3/"
            // followed by the year.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year1, monthOfYear, dayOfMonth) -> tvDate.setText(String.valueOf(dayOfMonth)
                    + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year1)), year, month, day);
            // Future dates cannot be picked; today is the latest allowed.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        }
    }

    /**
     * Get CuurentLocale
     *
     * @return
     */
    public Locale getCurrentLocale() {
        // Android N and later keep a locale list, so the first entry is taken; older versions
        // expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * New Image select option
     */
    private void newImageOption() {
        // The dialog closes on outside taps or through Close; after a successful crop it is closed
        // in uploadCroppedImage instead.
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
        tvClose.setOnClickListener(v -> onCloseImageOptionClick(v));
        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    /**
     * Close select image option
     *
     * @param v
     */
    private void onCloseImageOptionClick(View v) {
        if (dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
    }

    /**
     * On Camera option click
     *
     * @param v
     */
    private void onCameraOptionClick(View v) {
        manipulateCameraClick();
    }

    /**
     * On Gallery option click
     *
     * @param v
     */
    private void onGalleryOptionClick(View v) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Manipulate gallery permission
     */
    private void manipulatePhotoGalleryClick() {
        int sdkVersion = Build.VERSION.SDK_INT;

        // Without storage permission a request is made on Android M and later; on older versions
        // nothing happens in that case. With the permission the gallery opens at once.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M)
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
        } else {
            openGallery();
        }
    }

    /**
     * Manipulate camera click
     */
    private void manipulateCameraClick() {

        int sdkVersion = Build.VERSION.SDK_INT;

        // Picks the request by what is missing: both permissions, camera only, or storage only,
        // each with its own request code. The camera opens only when both are already granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (sdkVersion >= Build.VERSION_CODES.M)
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (sdkVersion >= Build.VERSION_CODES.M)
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (sdkVersion >= Build.VERSION_CODES.M)
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
        } else {
            openCamera();
        }
    }

    /**
     * open camera
     */
    private void openCamera() {
        try {

            // Devices without a camera get an error message and no intent is sent.
            if (!Util.isCameraPresent(context.getPackageManager())) {

                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);

            } else {

                // A new MediaStore image row is created first and its URI passed as EXTRA_OUTPUT,
                // so the camera writes the full image into that row and manipulateCameraCapture
                // can query its file path later.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUriChallan = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriChallan);

                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);

            }

        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * open gallery
     */
    private void openGallery() {

        // The picked image's URI comes back in the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Open List
     *
     * @param type
     */
    private void openList(String type, int position) {
        // type selects what the dialog lists: "materialCategory" or "materialName". A new dialog
        // is built on every call and kept in dialogOpenList so the pick callbacks can dismiss it.
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextView tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);

        // The search field starts hidden behind the title, and the search icon swaps them.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        // A touch on the right-hand drawable clears the search and restores the title. With a
        // 600-pixel-wide field and a 48-pixel drawable, touches at x 552 or more count. Returning
        // false lets the field handle the touch as usual.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

                if (edtSearch.getCompoundDrawables()[2] != null)
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance();
                        Util.hideKeyboard(rlMain);
                    }
                return false;
            }
        });

        // Typed text is passed to the adapter filter for the current type; before an adapter
        // exists the text is ignored.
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
                        if (adapterAddMaterialEntryListMaterialCategory == null)
                            return;
                        adapterAddMaterialEntryListMaterialCategory.getFilter().filter(s.toString());
                        break;

                    case "materialName":
                        if (adapterAddMaterialEntryListMaterialName == null)
                            return;
                        adapterAddMaterialEntryListMaterialName.getFilter().filter(s.toString());
                        break;
                }
            }
        });

        // The list dialog is shown even when categories have not loaded; in that case no adapter
        // is set and the list stays blank.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "materialCategory":
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        // The category adapter receives the list view and the no-records text so
                        // it can toggle them itself while filtering.
                        adapterAddMaterialEntryListMaterialCategory = new AdapterAddMaterialEntryListMaterialCategory(context, pojoListCategoryEntry.getCategories(), rvList, tvNoRecords);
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

                case "materialName":

                    // The loaded category whose id matches the category picked in the row dialog
                    // decides which materials are listed. The position argument is not consulted.
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null && pojoListCategoryEntry.getCategories().size() > 0) {
                        for (int j = 0; j < pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size(); j++) {
                            for (int i = 0; i < pojoListCategoryEntry.getCategories().size(); i++) {
                                if (selectedMaterialCategoryId.equalsIgnoreCase(pojoListCategoryEntry.getCategories().get(i).getId())) {
                                    if (pojoListCategoryEntry.getCategories().get(i) != null && pojoListCategoryEntry.getCategories().get(i).getMaterials() != null) {
                                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                                        adapterAddMaterialEntryListMaterialName = new AdapterAddMaterialEntryListMaterialName(context, pojoListCategoryEntry.getCategories().get(i).getMaterials(), rvList, tvNoRecords);
                                        adapterAddMaterialEntryListMaterialName.onMaterialNameClickListner(this);
                                        if (pojoListCategoryEntry.getCategories().get(i).getMaterials().size() > 0) {
                                            rvList.setVisibility(View.VISIBLE);
                                            tvNoRecords.setVisibility(View.GONE);
                                            rvList.setAdapter(adapterAddMaterialEntryListMaterialName);
                                        } else {
                                            rvList.setVisibility(View.GONE);
                                            tvNoRecords.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    dialogOpenList.show();
                    break;
            }
        }

        // Outside taps and back presses close the list without changing the selection.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the camera and gallery request codes are handled; any other result is ignored.
        switch (requestCode) {

            // The captured image is read from mFileUriChallan, not from the result intent, because
            // the camera wrote into that URI.
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;

            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // A gallery result without data shows an error message instead of a crop.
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
     * Manipulate camera capture images
     */
    private void manipulateCameraCapture() {
        // Looks up the file path stored for the camera's media row and hands the file to
        // calculateSize, which decodes it and opens the crop dialog.
        Matrix matrix = new Matrix();

        String[] filePathColumn = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns._ID};

        boolean isSmallImage = false;
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (mFileUriChallan != null) {

            Cursor cursor = context.getContentResolver().query(mFileUriChallan, filePathColumn, null, null, null);
            // A missing or empty cursor means the media row has no image, so an error is shown.
            if (cursor == null || cursor.getCount() <= 0) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            } else {

                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String path = cursor.getString(columnIndex);

                if (path != null && path.length() > 0) {

                    // The value from ImageUtils.calculateFileSize is negated and passed on as
                    // needCompression.
                    isSmallImage = ImageUtils.calculateFileSize(path);

                    calculateSize(options, path, matrix, cursor, !isSmallImage);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            }
            // The cursor is closed on every path that opened one.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * calculate file size
     *
     * @param options
     * @param path
     * @param matrix
     * @param cursor
     * @param needCompression
     */
    private void calculateSize(BitmapFactory.Options options, String path, Matrix matrix, Cursor cursor, boolean needCompression) {

        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, and inSampleSize 2 halves each
        // side: a 4000x3000 photo decodes to 2000x1500, about 6 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;

        // A null bitmap means the file could not be decoded, and the method then ends without any
        // message.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        if (bitmap != null) {

            // The EXIF value is used as degrees of rotation; a 90-degree turn makes a 2000x1500
            // bitmap into 1500x2000.
            int exifOrientation = ImageUtils.bitmapExifOrientation(path);
            matrix.postRotate(exifOrientation);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // needCompression first scales the bitmap with ConstantCodes.IMAGE_MAXIMUM_SIZE. The
            // crop is skipped if the fragment has lost its activity, since the dialog needs it.
            if (needCompression) {

                if (getActivity() != null) {
                    cropImage(ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE));
                }
            } else {

                if (getActivity() != null) {
                    cropImage(bitmap);
                }
            }

        }
    }

    /**
     * Crop Image
     */
    private void cropImage(Bitmap bitmap) {
        // A full-screen dialog with free-form cropping, always-visible handles and guides, and a
        // rotate button that turns the image by 90 degrees on each tap.
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);
        CropImageView ivCrop = dialog.findViewById(R.id.iv_crop);
        TextView tvUpload = dialog.findViewById(R.id.tv_upload);
        TextView tvRotate = dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialog.findViewById(R.id.tv_crop_image);
        ivCrop.setImageBitmap(bitmap);

        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        ivCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setCropEnabled(true);

        // Upload saves the cropped area and decides where the file name goes.
        tvUpload.setOnClickListener(v -> uploadCroppedImage(ivCrop, dialog, v));
        tvRotate.setOnClickListener(v -> ivCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Upload cropped image
     *
     * @param ivCrop
     * @param dialog
     * @param v
     */
    private void uploadCroppedImage(CropImageView ivCrop, Dialog dialog, View v) {
        // The progress dialog is dismissed later by the Glide listener or by the failure branch,
        // and the image source dialog is closed here once a crop is chosen.
        progressDialog.show();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
        Bitmap bitmap = ivCrop.getCroppedBitmap();
        // The name is the current time in milliseconds plus ".png". Only the name is stored, and
        // the upload and preview paths look it up under ConstantCodes.INTERNAL_FILE_PATH, so the
        // save must write into that directory.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
        boolean isSuccess = ImageUtils.saveToInternalSorage(bitmap, fileName, ".png");
        if (isSuccess) {
            // A challan image is written into the entry at once, while a row image only goes into
            // mImageFileNameMaterial until the row dialog's Update copies it into the row.
            if (isFrom.equalsIgnoreCase("challan")) {
                if (aciAddChallanImageDialog != null) {
                    pojoMaterialEntriesAPI.getDetails().setChallanImage(fileName);
                    aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
                    aciDeleteChallanImageDialog.setVisibility(View.VISIBLE);
                }

                if (ivChallanImageDialog == null) {
                    progressDialog.dismiss();
                } else {
                    // Both listener methods dismiss the progress dialog and return false, so Glide
                    // still sets the image or the error placeholder itself.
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
                            .into(ivChallanImageDialog);
                }
            } else {
                if (aciAddMaterialImageDialogUpdate != null) {
                    aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_edit);
                    aciDeleteMaterialImageDialogUpdate.setVisibility(View.VISIBLE);
                }

                // If the row dialog was never opened, no image view exists: the progress dialog
                // closes and the file name is not kept.
                if (ivMaterialImageDialogUpdate == null) {
                    progressDialog.dismiss();
                } else {

                    mImageFileNameMaterial = fileName;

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
                            .into(ivMaterialImageDialogUpdate);
                }
            }

        } else {
            // A failed save shows an error and keeps the entry as it was.
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }

        // The crop dialog closes whether the save worked or not.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Manipulate gallery images
     *
     * @param data
     */
    private void manipulateGalleryImage(Uri data) {
        try {
            // The gallery image is loaded at full size, with no sampling or EXIF rotation, before
            // cropping; any failure is logged and shown as an error.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data);
            cropImage(bitmap);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * On Challan image click
     *
     * @param v
     */
    private void onChallanImageClick(View v) {
        // The preview opens only when the entry has an image.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage()))
            openImageDialog(pojoMaterialEntriesAPI.getDetails().getChallanImage(), null);
    }

    /**
     * Network call to Approve Material Entry
     */
    private void networkCallApproveMaterialEntry() {
        // Without connectivity only a message is shown and no request or type change happens.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            hashMapMaterialId = new LinkedHashMap<>();
            hashMapRate = new LinkedHashMap<>();
            hashMapQuantity = new LinkedHashMap<>();
            hashMapIsExistingMaterial = new LinkedHashMap<>();
            hashMapMaterialImage = new ArrayList<>();

            // One set of form fields per row. Quantity keeps only its first space-separated token:
            // "12.5 kg" sends "12.5", " kg" sends "0", and "7" with no space is sent unchanged.
            for (int i = 0; i < pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size(); i++) {
                MultipartBody.Part image = null;
                RequestBody materialId = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialId());
                RequestBody quantity = RequestBody.create(MediaType.parse("text/plain"),
                        pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity().contains(" ") ? !TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity().split(" ")[0]) ? pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity().split(" ")[0] : "0" : pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity());
                RequestBody rate = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getRate());
                // isNewMaterial is inverted into the text "true" or "false" for
                // isExistingMaterial.
                RequestBody isExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).isNewMaterial()));
                // Each map uses its own current size as the index, so the indices follow row
                // order; the third row gives "materialDetails[2][material_id]".
                hashMapMaterialId.put("materialDetails[" + hashMapMaterialId.size() + "][" + "material_id" + "]", materialId);
                hashMapQuantity.put("materialDetails[" + hashMapQuantity.size() + "][" + "quantity" + "]", quantity);
                hashMapRate.put("materialDetails[" + hashMapRate.size() + "][" + "rate" + "]", rate);
                hashMapIsExistingMaterial.put("materialDetails[" + hashMapIsExistingMaterial.size() + "][" + "isExistingMaterial" + "]", isExistingMaterial);
                if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage())) {
                    if (!pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage().contains("http")) {
                        File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage());
                        // The image part index is the row index i. For example, if the first and
                        // third rows carry images, their parts are "materialDetails[0][material_image]"
                        // and "materialDetails[2][material_image]". Only bare file names become file
                        // parts, resolved under ConstantCodes.INTERNAL_FILE_PATH. A value
                        // containing "http" adds a null entry.
                        image = MultipartBody.Part.createFormData("materialDetails[" + i + "]" + "[" + "material_image" + "]", pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage(), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                    // The list is recreated at the start of each request build, and each row with
                    // an image appends to it.
                    hashMapMaterialImage.add(image);
                }
            }

            // Session values come from preferences, falling back to "0"; the approver id is the
            // current user id.
            RequestBody companyId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("project_id", "0"));
            RequestBody entryId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMaterialEntriesAPI.getDetails().getId());
            RequestBody approverId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("user_id", "0"));
            RequestBody supplierId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMaterialEntriesAPI.getDetails().getSupplierId());
            RequestBody comment = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), this.comment);
            // The date comes from the main screen's text view, which the general-details dialog
            // updates together with the entry.
            RequestBody entryDate = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), tvChallanDate.getText().toString().trim());
            RequestBody challanNo = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMaterialEntriesAPI.getDetails().getChallanNumber());
            // The main screen's comment field is sent as a separate part from the comment saved
            // through the comment dialog.
            RequestBody edtChallanComment = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), edtComment.getText().toString().trim());

            // A challan image part is built only for a local file name; a URL image or no image
            // leaves the part null.
            MultipartBody.Part challanImage = null;
            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage())) {
                if(!pojoMaterialEntriesAPI.getDetails().getChallanImage().contains("http")){
                    File f = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getDetails().getChallanImage());
                    challanImage = MultipartBody.Part.createFormData("challan_image", pojoMaterialEntriesAPI.getDetails().getChallanImage(), RequestBody.create(MediaType.parse("image/*"), f));
                }
            }

            Call<PojoSuccess> call = mApp.getRetroFitInterface().approveMaterialEntry(companyId, userId, entryId, comment, entryDate, challanNo, projectId, supplierId, approverId, hashMapMaterialId, hashMapQuantity, hashMapRate, hashMapIsExistingMaterial, hashMapMaterialImage, challanImage, edtChallanComment);
            // type is set before enqueueing so the shared callback and the retry handler know the
            // action.
            type = "verify";
            call.enqueue(mCallbackApproveDeleteMaterialEntry);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Network call to Delete Material Entry
     */
    private void networkCallDeleteMaterialEntry() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            // Delete sends only company, user and entry ids as plain strings.
            Call<PojoSuccess> call = mApp.getRetroFitInterface().deleteMaterialEntry(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), pojoMaterialEntriesAPI.getDetails().getId());
            type = "delete";
            call.enqueue(mCallbackApproveDeleteMaterialEntry);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Show progress dialog
     */
    private void showProgressDialog() {
        // Avoids calling show on a dialog that is already showing when requests overlap, such as
        // the category list and an action.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Shared by approve, update and delete. Status 1 leaves through popBack and shows the server
     * message or "Success"; any other status shows the server message or a generic error. Failing
     * HTTP codes other than the unauthorized code, and network failures, prompt a retry under the
     * name "approveMaterialEntry" for all three actions.
     */
    private Callback<PojoSuccess> mCallbackApproveDeleteMaterialEntry = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojo = response.body();

                if (pojo != null && pojo.getStatus() == 1) {
                    popBack();
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : "Success", "success", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, pojo != null && !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }

            } else {
                try {

                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("approveMaterialEntry");
                    } else if (response.code() == 401) {
                        // An unauthorized response forces a logout through the application.
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "approveMaterialEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("approveMaterialEntry");
        }
    };

    /**
     * Pop back
     */
    private void popBack() {
        // The "reArrangeMaterialEntryData" local broadcast lets list screens refresh. After an
        // update the screen stays open; after verify or delete the dashboard pops it, provided the
        // activity is still running.
        Intent intent = new Intent("reArrangeMaterialEntryData");
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
        if(!type.equalsIgnoreCase("update")){
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }
        }
    }

    /**
     * On click confirm list discard changes
     *
     * @param dialog
     * @param v
     */
    private void onDiscardChangesConfirm(Dialog dialog, View v) {
        // Closes the confirmation first, then the general-details dialog; typed number and date
        // are dropped.
        if (dialog.isShowing())
            dialog.dismiss();
        if (dialogGeneralDetails.isShowing())
            dialogGeneralDetails.dismiss();
    }

    @Override
    public void onClick(View v) {
        // aciOption opens the general-details dialog directly rather than showing the popup.
        if (v == aciViewImage) {
            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage()))
                openImageDialog(pojoMaterialEntriesAPI.getDetails().getChallanImage(), null);
        }else if (v == aciOption) {
            editGeneralDetails();
        } else if (v == tvVerify) {
            // Matches the button label chosen in findViews: approve rights send approve, otherwise
            // update.
            if(pojoMaterialEntriesAPI.getDetails().isCanApprove()){
                networkCallApproveMaterialEntry();
            }else {
                networkCallUpdateMaterialEntry();
            }

        }else if (v == llAddViewComment){
            addViewCommentDialog(false);
        } else if (v == tvDelete) {
            dialogDeleteConfirmation();
        }
    }

    /**
     * Add comment Dialog Dialog
     */
    private void addViewCommentDialog(boolean isToView) {
        // Prefilled with the saved comment. isToView true makes it read-only with the add button
        // hidden; this screen opens it with false.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_add_comment);
        LinearLayout llMain = dialog.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvTitle = dialog.findViewById(R.id.tv_title);
        View viewTop = dialog.findViewById(R.id.view);
        View viewBottom = dialog.findViewById(R.id.view_bottom);
        EditTextSFProRegular edtComment = dialog.findViewById(R.id.edt_comment);
        LinearLayout llFooter = dialog.findViewById(R.id.ll_footer);
        TextView tvAdd = dialog.findViewById(R.id.tv_add);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        edtComment.setText(comment);
        // The cursor goes to the end; comments are stored trimmed, so the trimmed length equals
        // the text length.
        edtComment.setSelection(edtComment.getText().toString().trim().length());
        if (isToView){
            edtComment.setEnabled(false);
            edtComment.setClickable(false);
            viewBottom.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
        }else {
            edtComment.setEnabled(true);
            edtComment.setClickable(true);
            viewBottom.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
        }

        tvAdd.setOnClickListener(v -> saveComment(edtComment, dialog, v));
        tvCancel.setOnClickListener(v -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Save Comments
     * @param edtComment
     * @param dialog
     * @param v
     */
    private void saveComment(EditTextSFProRegular edtComment, Dialog dialog, View v) {
        // Blank comments are rejected; a saved one is stored for the next request and the label
        // changes to the edit-comment text.
        if (!TextUtils.isEmpty(edtComment.getText().toString().trim())){
            if (dialog.isShowing())
                dialog.dismiss();
            comment = edtComment.getText().toString().trim();
            tvComment.setText(context.getResources().getString(R.string.text_edit_comment));
        }else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_add_comment), "error", context, 3000);
        }
    }

    /**
     * A passed bitmap is shown first, and a non-empty uri then loads over it using the same
     * URL-or-file-name rule as the dialogs.
     */
    public void openImageDialog(String uri, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView aciClose = dialogView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = dialogView.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(uri)){
            RequestBuilder<Drawable> requestBuilder;
            if (uri.contains("http")){
                requestBuilder = Glide.with(context).load(uri);
            }else {
                File image = new File(ConstantCodes.INTERNAL_FILE_PATH, uri);
                requestBuilder = Glide.with(context).load(Uri.fromFile(image));

            }
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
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
     * Callback to get category list
     */
    private Callback<PojoListCategoryEntry> mCallbackListCategoryEntry = new Callback<PojoListCategoryEntry>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryEntry> call, @NonNull Response<PojoListCategoryEntry> response) {
            // The body is stored even when its status is not 1, so pickers use whatever categories
            // came back; a null body triggers a retry.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListCategoryEntry = response.body();
                if (pojoListCategoryEntry != null) {
                    if (pojoListCategoryEntry.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListCategoryEntry != null && !TextUtils.isEmpty(pojoListCategoryEntry.getMessage()) ? pojoListCategoryEntry.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryEntry");
                }
            } else {
                try {

                    // Same error rule as the action callback: the unauthorized code logs out,
                    // other codes offer a retry.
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
     * Network call to get category list
     */
    private void networkCallListCategory() {
        // Categories are requested for the entry's supplier; without connectivity pickers have
        // nothing to show.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            Call<PojoListCategoryEntry> call = mApp.getRetroFitInterface().listCategoryEntry(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0") , pojoMaterialEntriesAPI.getDetails().getSupplierId());
            call.enqueue(mCallbackListCategoryEntry);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryEntry.Category> categories, int pos, AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory) {
        // Single selection: the tapped position is marked and all others cleared, then the row
        // dialog's label and selectedMaterialCategoryId take the picked category.
        // selectedMaterialNameId keeps its value until a material is picked.
        for (int i = 0; i < categories.size(); i++) {
            PojoListCategoryEntry.Category category = categories.get(i);
            if (i == pos)
                category.setSelected(true);
            else
                category.setSelected(false);
        }

        adapterAddMaterialEntryListMaterialCategory.notifyDataSetChanged();
        if (tvMaterialCategoryDialogUpdate != null)
            tvMaterialCategoryDialogUpdate.setText(categories.get(pos).getCategory());
        selectedMaterialCategoryId = categories.get(pos).getId();
        if (dialogOpenList != null && dialogOpenList.isShowing())
            dialogOpenList.dismiss();
    }

    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryEntry.Category.Material> materials, int pos, AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName) {
        for (int i = 0; i < materials.size(); i++) {
            PojoListCategoryEntry.Category.Material material = materials.get(i);
            if (i == pos)
                material.setSelected(true);
            else
                material.setSelected(false);
        }
        adapterAddMaterialEntryListMaterialName.notifyDataSetChanged();
        if (tvMaterialNameDialogUpdate != null)
            tvMaterialNameDialogUpdate.setText(materials.get(pos).getName());
        // A material pick also fills the unit label, which Update joins onto the quantity.
        selectedMaterialNameId = materials.get(pos).getId();
        if (dialogOpenList != null && dialogOpenList.isShowing())
            dialogOpenList.dismiss();

        if (tvUnitDialogUpdate != null)
            tvUnitDialogUpdate.setText(materials.get(pos).getUnitMeasurement());
    }

    @Override
    public void onOptionClickListner(int position, AppCompatImageView aciOption) {
        // Each row's option tap opens the edit dialog for that row index.
        updateDialogMaterialDetails(position);
    }

    /**
     * Update material details dialog
     *
     * @param position
     */
    private void updateDialogMaterialDetails(int position) {
        // Built anew for each row; the fields below are overwritten so the pickers and the crop
        // upload write into this dialog.
        dialogMaterialDetailsUpdate = new Dialog(context, R.style.DialogTheme);
        dialogMaterialDetailsUpdate.setContentView(R.layout.dialog_verify_material_details);
        mImageFileNameMaterial = "";
        tvMaterialCategoryDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_material_category);
        tvMaterialNameDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_material_name);
        edtQuantityDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.edt_quantity);
        edtRateDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.edt_rate);
        edtAmountDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.edt_amount);
        tvUnitDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_unit);
        ivMaterialImageDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.iv_material_image);
        aciAddMaterialImageDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.aci_add_material_image);
        aciDeleteMaterialImageDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.aci_delete_material_image);
        TextView tvAdd = dialogMaterialDetailsUpdate.findViewById(R.id.tv_add);
        TextView tvCancel = dialogMaterialDetailsUpdate.findViewById(R.id.tv_cancel);
        LinearLayout llRate = dialogMaterialDetailsUpdate.findViewById(R.id.ll_rate);
        LinearLayout llAmount = dialogMaterialDetailsUpdate.findViewById(R.id.ll_amount);

        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        // Amount is display-only and derived from rate and quantity.
        edtAmountDialogUpdate.setEnabled(false);
        edtAmountDialogUpdate.setClickable(false);

        tvMaterialCategoryDialogUpdate.setText(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getCategoryName());
        tvMaterialNameDialogUpdate.setText(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialName());
        // The row dialog expects quantity in "<amount> <unit>" form. For example, "12.5 kg" fills
        // 12.5 into the field and "kg" into the unit label. Without a unit part, the unit label
        // is left empty.
        edtQuantityDialogUpdate.setText(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getQuantity().split(" ")[0]);
        String[] quantityParts = pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getQuantity().split(" ");
        tvUnitDialogUpdate.setText(quantityParts.length > 1 ? quantityParts[1] : "");
        edtRateDialogUpdate.setText(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getRate());
        // Amount is rate times quantity, or "0" if either is empty: rate "40" and quantity "12.5"
        // give "500.0". A non-numeric rate throws from parseDouble.
        edtAmountDialogUpdate.setText(TextUtils.isEmpty(edtRateDialogUpdate.getText().toString().trim()) || TextUtils.isEmpty(edtQuantityDialogUpdate.getText().toString()) ? "0" : String.valueOf(Double.parseDouble(edtRateDialogUpdate.getText().toString().trim()) * Double.parseDouble(edtQuantityDialogUpdate.getText().toString())));
        // Seeding the ids from the row means an Update without new picks keeps the row's category
        // and material.
        selectedMaterialNameId = pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialId();
        selectedMaterialCategoryId = pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getCategoryId();

        // Rate and amount appear only for the "admin" login, and validate applies the same split.
        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")){
            llRate.setVisibility(View.VISIBLE);
            llAmount.setVisibility(View.VISIBLE);
        }else {
            llRate.setVisibility(View.GONE);
            llAmount.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage())) {

            RequestBuilder<Drawable> requestBuilder;
            if (!pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage().contains("http")) {
                File image = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage());
                requestBuilder = Glide.with(context).load(Uri.fromFile(image));
            } else {
                requestBuilder = Glide.with(context).load(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage());
            }
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivMaterialImageDialogUpdate);
            aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteMaterialImageDialogUpdate.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context).load(R.drawable.material_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivMaterialImageDialogUpdate);
            aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteMaterialImageDialogUpdate.setVisibility(View.GONE);
        }

        // Deleting the row image marks the row with "1" and clears its image at once, so this
        // holds even if the dialog is cancelled; the mark goes out as delete_material_image in the
        // update request.
        aciDeleteMaterialImageDialogUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).setDeleteMaterialImage("1");
                pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).setMaterialImage("");
                mImageFileNameMaterial = "";
                aciDeleteMaterialImageDialogUpdate.setVisibility(View.GONE);
                aciAddMaterialImageDialogUpdate.setImageResource(R.drawable.ic_svg_white_add);
                Glide.with(context).load("")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.material_placeholder)
                        .into(ivMaterialImageDialogUpdate);
            }
        });

        // Tapping the preview opens the row's stored image full screen, if it has one.
        ivMaterialImageDialogUpdate.setOnClickListener(v -> onMaterialImageClick(position, v));

        tvAdd.setText(context.getResources().getString(R.string.text_update));
        tvMaterialCategoryDialogUpdate.setOnClickListener(v -> openMaterialCategoryList(position, v));
        tvMaterialNameDialogUpdate.setOnClickListener(v -> openMaterialNameList(position, v));
        aciAddMaterialImageDialogUpdate.setOnClickListener(v -> onAddMaterialImageClick(v));

        // Digits with at most one decimal point are accepted, unsigned, and at most 8 digits
        // before and 2 after the point. Typing "3" after "12.34" makes "12.343" and is dropped; a
        // lone "." becomes "0.".
        edtQuantityDialogUpdate.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The candidate text is the text the edit would produce, with the new input put
                // in place of any selection at the cursor.
                String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

                if (temp.equals(".")) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    // Only the characters after the first point are counted against the two-digit
                    // limit.
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }

                // Length checks passed, so the digit and point rules of DigitsKeyListener decide
                // the rest.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }

        });

        // Amount is recomputed whenever the rate text changes, using the current quantity.
        edtRateDialogUpdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(edtQuantityDialogUpdate.getText().toString())) {
                    edtAmountDialogUpdate.setText(String.valueOf(Double.parseDouble(s.toString()) * Double.parseDouble(edtQuantityDialogUpdate.getText().toString())));
                } else {
                    edtAmountDialogUpdate.setText("0");
                }
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            // rate starts at "0.0" but validate overwrites it from the rate field before onClick
            // reads it.
            private String category = "", name = "", qty = "", rate = "0.0";

            @Override
            public void onClick(View v) {
                // On valid input every value goes into the row. Quantity is stored with its unit,
                // "12.5" and "kg" give "12.5 kg", while an empty unit gives "12.5 ", which the
                // request builders split back to "12.5".
                if (validate()) {
                    pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).setCategoryName(category);
                    // The row's image changes only when a new crop was saved in this dialog
                    // session.
                    if (!TextUtils.isEmpty(mImageFileNameMaterial))
                        pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).setMaterialImage(mImageFileNameMaterial);
                    pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).setMaterialName(name);
                    pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).setQuantity(qty + " " + tvUnitDialogUpdate.getText().toString().trim());
                    pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).setCategoryId(selectedMaterialCategoryId);
                    pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).setMaterialId(selectedMaterialNameId);
                    // For non-admin users the hidden rate field still holds the row's prefilled
                    // rate, so the rate stays as it was.
                    pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).setRate(rate);

                    tvMaterialCount.setText(context.getResources().getString(R.string.text_total_number_of_materials) + " : " + pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size());
                    if (pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size() > 0) {
                        rvMaterialDetails.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                    } else {
                        rvMaterialDetails.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                    // The adapter shares the row list, so a refresh is enough to show the changes.
                    if (adapterVerifyMaterialDetails != null)
                        adapterVerifyMaterialDetails.notifyDataSetChanged();

                    if (dialogMaterialDetailsUpdate.isShowing()) {
                        dialogMaterialDetailsUpdate.dismiss();
                    }
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }

            private boolean validate() {
                category = tvMaterialCategoryDialogUpdate.getText().toString().trim();
                name = tvMaterialNameDialogUpdate.getText().toString().trim();
                qty = edtQuantityDialogUpdate.getText().toString().trim();
                rate = edtRateDialogUpdate.getText().toString().trim();

                // Admins must also give a rate, and only the exact strings "0" and "0.0" count as
                // zero; others need category, material name and quantity.
                if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")){
                    if (TextUtils.isEmpty(category))
                        return false;
                    else if (TextUtils.isEmpty(name))
                        return false;
                    else if (TextUtils.isEmpty(qty))
                        return false;
                    else if (TextUtils.isEmpty(rate))
                        return false;
                    else if (rate.equalsIgnoreCase("0") || rate.equalsIgnoreCase("0.0"))
                        return false;
                    else
                        return true;

                }else {
                    if (TextUtils.isEmpty(category))
                        return false;
                    else if (TextUtils.isEmpty(name))
                        return false;
                else if (TextUtils.isEmpty(qty))
                    return false;
                else
                        return true;
                }
            }
        });

        tvCancel.setOnClickListener(v -> dismissMaterialDetailsDialog(v));

        // Back presses and outside taps do not close it; only Update or Cancel do.
        dialogMaterialDetailsUpdate.setCanceledOnTouchOutside(false);
        dialogMaterialDetailsUpdate.setCancelable(false);
        if (!dialogMaterialDetailsUpdate.isShowing()) {
            dialogMaterialDetailsUpdate.show();
        }
    }

    /**
     * On material image click
     *
     * @param position
     * @param view
     */
    private void onMaterialImageClick(int position, View view) {
        // Follows the same rule as the challan preview: nothing opens for an empty image.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage())) {
            openImageDialog(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage(), null);
        }
    }

    /**
     * On add material image click
     *
     * @param v
     */
    private void onAddMaterialImageClick(View v) {
        // Marks the next crop as a row image before the source dialog opens.
        isFrom = "material";
        newImageOption();
    }

    /**
     * Dismiss details dialog
     *
     * @param v
     */
    private void dismissMaterialDetailsDialog(View v) {
        if (dialogMaterialDetailsUpdate.isShowing()) {
            dialogMaterialDetailsUpdate.dismiss();
        }
    }

    /**
     * Open material category list
     *
     * @param position
     */
    private void openMaterialCategoryList(int position, View view) {
        // The position is passed on but the material list is chosen by selectedMaterialCategoryId.
        openList("materialCategory", position);
    }

    /**
     * Open material name list
     *
     * @param position
     */
    private void openMaterialNameList(int position, View view) {
        openList("materialName", position);
    }

    /**
     * Network call to update material Entry. updateMaterialEntry has no rate map, so the rate
     * fields go out with the delete flags.
     */
    private void networkCallUpdateMaterialEntry() {
        // Builds the same indexed row fields as the approve request, plus a delete_material_image
        // flag per row and the deleteChallanImage flag.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            hashMapMaterialId = new LinkedHashMap<>();
            hashMapRate = new LinkedHashMap<>();
            hashMapQuantity = new LinkedHashMap<>();
            hashMapIsExistingMaterial = new LinkedHashMap<>();
            hashMapDeleteMaterialImage = new LinkedHashMap<>();
            hashMapMaterialImage = new ArrayList<>();

            for (int i = 0; i < pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size(); i++) {
                MultipartBody.Part image = null;
                RequestBody materialId = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialId());
                RequestBody quantity = RequestBody.create(MediaType.parse("text/plain"),
                        pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity().contains(" ") ? !TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity().split(" ")[0]) ? pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity().split(" ")[0] : "0" : pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity());
                RequestBody rate = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getRate());
                RequestBody isExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).isNewMaterial()));
                // A row with no delete mark sends "0".
                RequestBody deleteMaterialImage = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getDeleteMaterialImage()) ? pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getDeleteMaterialImage() : "0"));
                hashMapMaterialId.put("materialDetails[" + hashMapMaterialId.size() + "][" + "material_id" + "]", materialId);
                hashMapQuantity.put("materialDetails[" + hashMapQuantity.size() + "][" + "quantity" + "]", quantity);
                hashMapRate.put("materialDetails[" + hashMapRate.size() + "][" + "rate" + "]", rate);
                hashMapIsExistingMaterial.put("materialDetails[" + hashMapIsExistingMaterial.size() + "][" + "isExistingMaterial" + "]", isExistingMaterial);
                hashMapDeleteMaterialImage.put("materialDetails[" + hashMapDeleteMaterialImage.size() + "][" + "delete_material_image" + "]", deleteMaterialImage);
                // This path uses the same image indexing as the approve request: the index is the
                // row index, and URL images add a null entry.
                if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage())) {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage());
                    if (!pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage().contains("http")) {
                        image = MultipartBody.Part.createFormData("materialDetails[" + i + "]" + "[" + "material_image" + "]", pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage(), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                    hashMapMaterialImage.add(image);
                }
            }
            // LinkedHashMap keeps insertion order, so with two rows the map holds
            // materialDetails[0] and [1] delete_material_image first, then materialDetails[0] and
            // [1] rate.
            hashMapDeleteMaterialImage.putAll(hashMapRate);

            RequestBody companyId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("project_id", "0"));
            RequestBody entryId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMaterialEntriesAPI.getDetails().getId());
            RequestBody approverId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("user_id", "0"));
            RequestBody supplierId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMaterialEntriesAPI.getDetails().getSupplierId());
            RequestBody comment = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), this.comment);
            RequestBody entryDate = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), tvChallanDate.getText().toString().trim());
            // "1" only after the challan image was deleted in the general-details dialog.
            RequestBody deleteChallanImage = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), this.deleteChallanImage);
            RequestBody challanNo = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMaterialEntriesAPI.getDetails().getChallanNumber());
            RequestBody edtChallanComment = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), edtComment.getText().toString().trim());

            MultipartBody.Part challanImage = null;
            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage())) {
                // As in approve, only a bare file name becomes an upload part; a URL leaves it
                // null.
                File f = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getDetails().getChallanImage());
                if(!pojoMaterialEntriesAPI.getDetails().getChallanImage().contains("http")){
                    challanImage = MultipartBody.Part.createFormData("challan_image", pojoMaterialEntriesAPI.getDetails().getChallanImage(), RequestBody.create(MediaType.parse("image/*"), f));
                }
            }

            Call<PojoSuccess> call = mApp.getRetroFitInterface().updateMaterialEntry(companyId, userId, entryId, comment, entryDate, deleteChallanImage, challanNo, projectId, supplierId, approverId, hashMapMaterialId, hashMapQuantity, hashMapIsExistingMaterial, hashMapDeleteMaterialImage, hashMapMaterialImage, challanImage, edtChallanComment);
            // "update" keeps the screen open after success; popBack only broadcasts.
            type = "update";
            call.enqueue(mCallbackApproveDeleteMaterialEntry);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Called to handle retry network call
     *
     * @param callName
     */
    @Override
    public void onRetryClickListner(String callName) {
        // A retry replays the button tap. tvVerify again picks approve or update from canApprove,
        // and tvDelete reopens the delete confirmation rather than sending directly.
        // "listCategoryEntry" reruns the category request.
        switch (callName) {
            case "approveMaterialEntry":
                if(!type.equalsIgnoreCase("delete")){
                    tvVerify.performClick();
                }else {
                    tvDelete.performClick();
                }
                break;
            case "listCategoryEntry":
                networkCallListCategory();
                break;
        }
    }

    /**
     * Call when delete button clicked
     */
    public void dialogDeleteConfirmation() {
        // Reuses the retry dialog layout with its description hidden, showing only the delete
        // question and Yes/No.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = dialogView.findViewById(R.id.tv_no);
        TextView tvAlert = dialogView.findViewById(R.id.tv_alert);
        TextView tvDesc = dialogView.findViewById(R.id.tv_desc);
        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));
        tvYes.setOnClickListener(v -> confirmDeleteMaterialEntry(dialog, v));
        tvNo.setOnClickListener(v -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Confirm delete material entry
     * @param dialog
     * @param v
     */
    private void confirmDeleteMaterialEntry(Dialog dialog, View v) {
        // The confirmation closes before the delete request starts.
        if (dialog.isShowing())
            dialog.dismiss();
        networkCallDeleteMaterialEntry();
    }
}
