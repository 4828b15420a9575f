/*
 * Shows one material entry passed in as JSON under the "materialEntries" argument, and lets the
 * user review it, change its challan details, comment and per-material rate, then approve it with
 * a multipart upload or delete it through Retrofit. Setup runs in onViewCreated: findViews parses
 * the entry, reads its edit, approve and delete flags to choose which controls show, fills the
 * screen through setData, and then fetches the supplier's category list. The edit dialogs write
 * straight into the shared pojoMaterialEntriesAPI model and the comment field.
 * networkCallApproveMaterialEntry later reads both to build the request. Each of the three calls
 * reports a failure through retryNetworkCall with a tag, and onRetryClickListner maps that tag
 * back to the same call. Images follow a chain of camera or gallery, then onActivityResult, then a
 * crop dialog, then a PNG saved to internal storage whose file name goes into the model.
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
import android.widget.DatePicker;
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

/**
 * Acts as the click listener for its own views, the option callback of the material list adapter,
 * the retry callback handed back by the application object, and the selection callback of both
 * list dialogs. All of these route into the private methods below.
 */
public class FragmentMaterialApprovedEntryNewNoti extends Fragment implements View.OnClickListener, AdapterVerifyMaterialDetails.OnOptionClickListner, MyApplication.OnRetryClickListner, AdapterAddMaterialEntryListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialEntryListMaterialName.OnMaterialNameClickListner {

    /**
     * Both list-dialog adapters are rebuilt each time openList runs. The search TextWatcher uses
     * them for filtering and returns early while they are still null.
     */
    private AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory;
    private AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName;
    /**
     * Adapter of the main material list. It shares the model's material entry list, so updating a
     * rate and calling notifyDataSetChanged refreshes the row without rebuilding the adapter.
     */
    private AdapterVerifyMaterialDetails adapterVerifyMaterialDetails;
    private AppCompatImageView aciAddChallanImageDialog, aciOption, aciViewImage, aciAddMaterialImageDialogUpdate;
    /**
     * Set only in onCreateView, and only when the fragment has an activity. Nearly every later
     * method dereferences it, including findViews, which runs right after.
     */
    private Activity context;
    private Dialog dialogGeneralDetails, dialogOpenList, dialogSelectImageFrom, dialogMaterialDetailsUpdate;
    private EditTextSFProSemiBold edtAmountDialogUpdate, edtQuantityDialogUpdate, edtRateDialogUpdate;
    private EditTextSFProRegular edtComment;
    private ImageView ivChallanImageDialog, ivMaterialImageDialogUpdate;
    private LinearLayout llAddViewComment, llBottomBar;
    private MyApplication mApp;
    /**
     * MediaStore row that openCamera inserts before launching the camera. The camera writes its
     * output there, and manipulateCameraCapture reads the file path back from it. It is kept in
     * instance state so the value survives if the fragment is recreated while the camera app is in
     * front.
     */
    private Uri mFileUriChallan;
    private NestedScrollView nestedScrollView;
    /**
     * Null until the category call answers. The callback stores the body even when its status is
     * not 1, so openList may read a list from a failed status.
     */
    private PojoListCategoryEntry pojoListCategoryEntry;
    /**
     * The single model of the entry, parsed once from the arguments. The general details dialog,
     * the crop flow and the material update dialog all write into it, and the approve request
     * reads it back.
     */
    private PojoMaterialEntryDetails pojoMaterialEntriesAPI;
    private ProgressDialog progressDialog;
    private RecyclerView rvMaterialDetails;
    private RelativeLayout rlMain;
    /**
     * Requested together only when both camera and storage permissions are missing. The
     * single-permission arrays cover the cases where just one is missing.
     */
    private String[] cameraStoragePermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
    private String[] galleryPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private View parentView;
    /**
     * Multipart field maps rebuilt on every approve call. LinkedHashMap keeps insertion order, so
     * the entries go out in list order, for example materialDetails[0][rate] before
     * materialDetails[1][rate].
     */
    private LinkedHashMap<String, RequestBody> hashMapMaterialId, hashMapQuantity, hashMapRate, hashMapIsExistingMaterial;
    private ListPopupWindow popupWindow, popupWindowAdapter;
    /**
     * Set by the material-name list callback and by updateDialogMaterialDetails. The value "0"
     * stands until one of them runs.
     */
    private String selectedMaterialNameId = "0";
    private String selectedMaterialCategoryId = "0";
    /**
     * Receives the generated file name when a cropped image is saved while the material update
     * dialog is open.
     */
    private String mImageFileNameMaterial = "";
    /**
     * Routes a saved crop. The value "challan" sends it to the general details dialog and the
     * model's challan image, and any other value sends it to the material update dialog.
     */
    private String isFrom = "";
    /**
     * Starts as the entry's own comment in setData and is replaced by saveComment. It is sent as
     * the comment field of the approve request, so an edit reaches the server only when the entry
     * is approved.
     */
    private String comment = "";
    private TextViewSFProRegular tvChallanNumberLabel, tvDelete, tvNoRecords, tvSupplierNameLabel, tvVerify;
    private TextViewSFProSemiBold tvChallanDate, tvChallanNumber, tvComment, tvMaterialCategoryDialogUpdate,
            tvMaterialNameDialogUpdate, tvMaterialCount, tvSupplierName,
            tvSupplierNameDialog, tvTitleMaterialDetails, tvUnitDialogUpdate;
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();
    /**
     * Copied from the entry. Only the value "0", compared ignoring case, allows verifying and
     * editing the comment; any other value makes the screen read-only apart from delete.
     */
    private String isByIssue = "0";
    private boolean canEdit = false;
    private boolean canApprove = false;
    private boolean canDelete = false;
    private View viewBottom;

    // callbacks
    private Callback<PojoSuccess> mCallbackDeleteMaterialEntry = new Callback<PojoSuccess>() {
        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "deleteMaterialEntry : " + throwable.getMessage());
            // The progress dialog is not cancelable, so it is dismissed before the retry prompt
            // opens on top of the screen.
            dismissProgressDialog();
            retryNetworkCall("deleteMaterialEntry");
        }

        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {
                    // popBack runs before the success snackbar, so the message is posted on rlMain
                    // while the fragment is being popped.
                    popBack();
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : "Success", "success", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, pojoSuccess != null && !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    // Any unsuccessful HTTP code other than the unauthorized constant triggers a
                    // retry prompt. A logout happens only in the else branch, when the code is
                    // 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("deleteMaterialEntry");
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
     * Same outcome handling as the delete callback. A status of 1 means the entry was approved, so
     * the list screen is told to refresh and this screen closes.
     */
    private Callback<PojoSuccess> mCallbackApproveMaterialEntry = new Callback<PojoSuccess>() {
        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "approveMaterialEntry : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("approveMaterialEntry");
        }

        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {
                    popBack();
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : "Success", "success", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, pojoSuccess != null && !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("approveMaterialEntry");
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
     * The category list is only stored here; nothing is shown on success. A null body is treated
     * like a network failure and offers a retry under the same tag.
     */
    private Callback<PojoListCategoryEntry> mCallbackListCategoryEntry = new Callback<PojoListCategoryEntry>() {
        @Override
        public void onFailure(@NonNull Call<PojoListCategoryEntry> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "listCategoryEntry : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryEntry");
        }

        @Override
        public void onResponse(@NonNull Call<PojoListCategoryEntry> call, @NonNull Response<PojoListCategoryEntry> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Assigned before the status check, so a response with status other than 1 still
                // replaces the field.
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_material_verify_entry_new, container, false);
        // Without an activity the context stays null and findViews would fail, so this fragment
        // must be attached when its view is inflated.
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera output URI so a capture started before recreation can still be
            // read in onActivityResult.
            mFileUriChallan = savedInstanceState.getParcelable("mFileUriChallan");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUriChallan", mFileUriChallan);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners can only be attached after findViews has assigned the views, so this order
        // is required.
        findViews();
        setListners();
    }

    @Override
    public void onClick(View view) {
        if (view == aciViewImage) {
            // The view-image button is visible only when a challan image exists, and this check
            // repeats that guard before the preview opens.
            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage())) {
                openImageDialog(pojoMaterialEntriesAPI.getDetails().getChallanImage(), null);
            }
        } else if (view == aciOption) {
            editGeneralDetails();
        } else if (view == llAddViewComment) {
            // Opens the comment dialog read-only when the entry came from an issue or the user can
            // neither edit nor approve. For example, isByIssue "0" with canEdit false and
            // canApprove false gives a read-only dialog.
            addViewCommentDialog(!isByIssue.equalsIgnoreCase("0") || !(canEdit || canApprove));
        } else if (view == tvVerify) {
            // Verify sends the approve request at once, with no confirmation dialog, using
            // whatever the dialogs have already written into the model.
            networkCallApproveMaterialEntry();
        } else if (view == tvDelete) {
            dialogDeleteConfirmation();
        }
    }

    @Override
    public void onOptionClickListner(int pos, AppCompatImageView aciOption) {
        // The adapter's option button is passed in but not used; only the row position matters for
        // opening the update dialog.
        updateDialogMaterialDetails(pos);
    }

    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryEntry.Category> categoryList, int pos, AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory) {
        // Keeps exactly one category selected: the tapped one is set, and every other row is
        // cleared so an older selection does not stay highlighted.
        for (int i = 0; i < categoryList.size(); i++) {
            PojoListCategoryEntry.Category category = categoryList.get(i);
            if (i == pos) {
                category.setSelected(true);
            } else {
                category.setSelected(false);
            }
        }

        adapterAddMaterialEntryListMaterialCategory.notifyDataSetChanged();
        if (tvMaterialCategoryDialogUpdate != null) {
            tvMaterialCategoryDialogUpdate.setText(categoryList.get(pos).getCategory());
        }

        // Stored as the selected category. The list dialog then closes, because one tap completes
        // the choice.
        selectedMaterialCategoryId = categoryList.get(pos).getId();
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryEntry.Category.Material> materialList, int pos, AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName) {
        // Same single-selection pass as for categories, applied to the material list of the
        // category that was opened.
        for (int i = 0; i < materialList.size(); i++) {
            PojoListCategoryEntry.Category.Material material = materialList.get(i);
            if (i == pos) {
                material.setSelected(true);
            } else {
                material.setSelected(false);
            }
        }

        adapterAddMaterialEntryListMaterialName.notifyDataSetChanged();
        if (tvMaterialNameDialogUpdate != null) {
            tvMaterialNameDialogUpdate.setText(materialList.get(pos).getName());
        }

        // Records the chosen material and shows its unit in the update dialog, if that dialog's
        // view has been created.
        selectedMaterialNameId = materialList.get(pos).getId();
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
        if (tvUnitDialogUpdate != null) {
            tvUnitDialogUpdate.setText(materialList.get(pos).getUnitMeasurement());
        }
    }

    @Override
    public void onRetryClickListner(String callName) {
        // The tags here must match, character for character, the strings the callbacks pass to
        // retryNetworkCall. An unknown tag does nothing.
        switch (callName) {
            case "listCategoryEntry":
                networkCallListCategory();
                break;

            case "deleteMaterialEntry":
                networkCallDeleteMaterialEntry();
                break;

            case "approveMaterialEntry":
                networkCallApproveMaterialEntry();
                break;
        }
    }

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
        viewBottom = parentView.findViewById(R.id.view_bottom);
        tvDelete = parentView.findViewById(R.id.tv_delete);
        tvVerify = parentView.findViewById(R.id.tv_verify);
        aciViewImage = parentView.findViewById(R.id.aci_view_image);
        edtComment = parentView.findViewById(R.id.edt_comment);

        // These are defaults for the bottom bar. The permission checks below override the
        // visibility of delete and verify.
        viewBottom.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);
        tvVerify.setText(context.getResources().getString(R.string.text_update_and_verify));
        tvVerify.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvDelete.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvDelete.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        /*
        Hide option and view image buttons initially
         */
        aciOption.setVisibility(View.GONE);
        aciViewImage.setVisibility(View.GONE);

        // The application object provides the Retrofit interface, the retry prompt and the local
        // broadcast manager used later.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        rvMaterialDetails.setLayoutManager(new LinearLayoutManager(context));
        // The arguments must carry the entry JSON under "materialEntries". Every later method
        // reads from the object parsed here.
        pojoMaterialEntriesAPI = new Gson().fromJson(getArguments().getString("materialEntries", ""), PojoMaterialEntryDetails.class);
        isByIssue = pojoMaterialEntriesAPI.getDetails().getIsByIssue();
        canEdit = pojoMaterialEntriesAPI.getDetails().isCanEdit();
        canApprove = pojoMaterialEntriesAPI.getDetails().isCanApprove();
        canDelete = pojoMaterialEntriesAPI.getDetails().isCanDelete();

        // The inline issue comment box can be typed in only when the entry is editable. Clickable
        // and focusable are switched as well as enabled, so it also ignores taps.
        if (!canEdit) {
            edtComment.setEnabled(false);
            edtComment.setClickable(false);
            edtComment.setFocusable(false);
        } else {
            edtComment.setEnabled(true);
            edtComment.setClickable(true);
            edtComment.setFocusable(true);
        }

        if (canDelete) {
            viewBottom.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            viewBottom.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        }

        // Visibility rules: for an entry not made by issue where the user can edit or approve,
        // both verify and the comment row show. Otherwise verify hides, the bar stays only if
        // delete is visible, and the comment row shows only when a comment exists. For example,
        // isByIssue "0" with no edit or approve rights but canDelete true gives a bar with only
        // delete in it.
        if (isByIssue.equalsIgnoreCase("0")) {
            if (canEdit || canApprove) {
                llBottomBar.setVisibility(View.VISIBLE);
                llAddViewComment.setVisibility(View.VISIBLE);
            } else {
                tvVerify.setVisibility(View.GONE);
                // This depends on the delete visibility having been set just above, so those two
                // blocks cannot be reordered.
                if (tvDelete.getVisibility() == View.GONE) {
                    llBottomBar.setVisibility(View.GONE);
                } else {
                    llBottomBar.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getComment())) {
                    llAddViewComment.setVisibility(View.GONE);
                } else {
                    llAddViewComment.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Entries made by issue cannot be verified here
            tvVerify.setVisibility(View.GONE);
            if (tvDelete.getVisibility() == View.GONE) {
                llBottomBar.setVisibility(View.GONE);
            } else {
                llBottomBar.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getComment())) {
                llAddViewComment.setVisibility(View.GONE);
            } else {
                llAddViewComment.setVisibility(View.VISIBLE);
            }
        }

        // setData reads isByIssue, canEdit and canApprove to label the comment row, so it must run
        // after they are assigned.
        setData();

        // The popup menu is anchored to the option button, which starts hidden. Its single item
        // opens the same general details dialog that tapping the button opens directly.
        popupWindow = new ListPopupWindow(context);
        if (getActivity() != null) {
            popupWindow.setAnchorView(aciOption);
            setPopupMenuAdapter();
        }
    }

    private void setListners() {
        aciViewImage.setOnClickListener(this);
        aciOption.setOnClickListener(this);
        llAddViewComment.setOnClickListener(this);
        tvVerify.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    private void setData() {
        // Each header field is written only when the entry has a value, so an empty value leaves
        // the layout's own text in place.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getEntryDate())) {
            tvChallanDate.setText(pojoMaterialEntriesAPI.getDetails().getEntryDate());
        }
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanNumber())) {
            tvChallanNumber.setText(pojoMaterialEntriesAPI.getDetails().getChallanNumber());
        }
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getSupplierName())) {
            tvSupplierName.setText(pojoMaterialEntriesAPI.getDetails().getSupplierName());
        }

        String text = context.getResources().getString(R.string.text_total_number_of_materials);
        // Appends the material count to the label, for example "<label> : 3" for three materials.
        text += " : " + pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size();
        tvMaterialCount.setText(text);

        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage())) {
            aciViewImage.setVisibility(View.VISIBLE);
        } else {
            aciViewImage.setVisibility(View.GONE);
        }

        if (pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size() > 0) {
            rvMaterialDetails.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            rvMaterialDetails.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        // Picks one of three labels: edit when a comment exists and the user may change it, view
        // when a comment exists but may not be changed, and add when there is no comment.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getComment())) {
            comment = pojoMaterialEntriesAPI.getDetails().getComment();
            if (isByIssue.equalsIgnoreCase("0") && (canEdit || canApprove)) {
                tvComment.setText(context.getResources().getString(R.string.text_edit_comment));
            } else {
                tvComment.setText(context.getResources().getString(R.string.text_view_comment));
            }
        } else {
            tvComment.setText(context.getResources().getString(R.string.text_add_comment));
        }
        // The inline box shows the issue comment, which is separate from the dialog comment. Its
        // trimmed text is sent as issue_comment on approve.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getIssueComment())) {
            edtComment.setText(pojoMaterialEntriesAPI.getDetails().getIssueComment());
        } else {
            edtComment.setText("");
        }

        // The adapter receives the model's own list plus the issue and permission flags, which
        // presumably decide what each row shows; the false argument is passed through as it
        // stands.
        adapterVerifyMaterialDetails = new AdapterVerifyMaterialDetails(context, pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails(), false, pojoMaterialEntriesAPI.getDetails().getIsByIssue(), pojoMaterialEntriesAPI.getDetails().isCanEdit(), pojoMaterialEntriesAPI.getDetails().isCanApprove());
        adapterVerifyMaterialDetails.onOptionClickListner(this);
        rvMaterialDetails.setAdapter(adapterVerifyMaterialDetails);

        // The category list is loaded as soon as the screen is filled, so it is ready before the
        // user opens a list dialog.
        networkCallListCategory();
    }

    private void setPopupMenuAdapter() {
        // Builds a one-row menu through SimpleAdapter, mapping the "key" value into tv_filter. The
        // only row is position 0, which onPopupMenuItemClick treats as edit.
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("key", context.getResources().getString(R.string.text_edit));
        list.add(map);
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, list, R.layout.row_item_filter_mark_attendance, new String[]{"key"}, new int[]{R.id.tv_filter});
        popupWindow.setAdapter(simpleAdapter);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The popup is one third of the screen width; for example, 1080 pixels gives 360.
        popupWindow.setWidth(screenWidth / 3);
        popupWindow.setOnItemClickListener((adapterView, view, i, l) -> onPopupMenuItemClick(adapterView, view, i, l));
    }

    /**
     * Builds the same single "edit" row on popupWindowAdapter and captures the list position in
     * the item listener, so tapping it opens the update dialog for that row.
     */
    private void setPopupMenuAdapterForAdapter(int pos) {
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("key", context.getResources().getString(R.string.text_edit));
        list.add(map);
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, list, R.layout.row_item_filter_mark_attendance, new String[]{"key"}, new int[]{R.id.tv_filter});
        popupWindowAdapter.setAdapter(simpleAdapter);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        popupWindowAdapter.setWidth(screenWidth / 3);
        popupWindowAdapter.setOnItemClickListener((adapterView, view, i, l) -> onAdapterPopupItemClick(pos, adapterView, view, i, l));

    }

    /**
     * method to dismiss update material details dialog
     */
    private void dismissMaterialDetailsDialog(View view) {
        // The view argument is ignored; the shared update dialog is dismissed only if it is
        // currently showing.
        if (dialogMaterialDetailsUpdate.isShowing()) {
            dialogMaterialDetailsUpdate.dismiss();
        }
    }

    /**
     * This is a popup window item click listner,
     */
    private void onPopupMenuItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The popup is closed before the dialog opens so the two never overlap.
        dismissPopupWindow();
        switch (position) {
            case 0:
                editGeneralDetails();
                break;

            default:
                break;
        }
    }

    /**
     * This is a popup window item click listner,
     */
    private void onAdapterPopupItemClick(int pos, AdapterView<?> adapterView, View view, int position, long id) {
        // Closes the adapter popup, then position 0 opens the update dialog for the captured row
        // position.
        dismissPopupWindowForAdapter();
        switch (position) {
            case 0:
                updateDialogMaterialDetails(pos);
                break;

            default:
                break;
        }
    }

    /**
     * This is popup menu helper method.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * This is popup menu helper method.
     */
    private void dismissPopupWindowForAdapter() {
        if (popupWindowAdapter != null && popupWindowAdapter.isShowing()) {
            popupWindowAdapter.dismiss();
        }
    }

    /**
     * Method to stop progressbar
     * if it is showing
     */
    private void dismissProgressDialog() {
        // Both null and not-showing are tolerated, so callbacks can call this whatever state the
        // progress dialog is in.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * This is edit general details option method
     */
    private void editGeneralDetails() {
        // A new dialog is built each time. tvSupplierNameDialog, aciAddChallanImageDialog and
        // ivChallanImageDialog are fields because confirmDiscardGeneralDetails and the crop flow
        // reach them after this method returns.
        dialogGeneralDetails = new Dialog(context, R.style.DialogTheme);
        dialogGeneralDetails.setContentView(R.layout.dialog_add_general_details);

        EditTextSFProSemiBold edtChallanNumberDialog = dialogGeneralDetails.findViewById(R.id.edt_challan_number);
        TextViewSFProSemiBold tvChallanDateDialog = dialogGeneralDetails.findViewById(R.id.tv_challan_date);
        tvSupplierNameDialog = dialogGeneralDetails.findViewById(R.id.tv_supplier_name);
        aciAddChallanImageDialog = dialogGeneralDetails.findViewById(R.id.aci_add_challan_image);
        ivChallanImageDialog = dialogGeneralDetails.findViewById(R.id.iv_challan_image);
        TextView tvSaveDialog = dialogGeneralDetails.findViewById(R.id.tv_add);
        TextView tvCancelDialog = dialogGeneralDetails.findViewById(R.id.tv_cancel);

        tvSaveDialog.setText(context.getResources().getString(R.string.text_update));
        tvSaveDialog.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancelDialog.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancelDialog.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        // Null or empty model values become "", so the dialog never shows a literal "null".
        edtChallanNumberDialog.setText(!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanNumber()) ? pojoMaterialEntriesAPI.getDetails().getChallanNumber() : "");
        tvChallanDateDialog.setText(!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getEntryDate()) ? pojoMaterialEntriesAPI.getDetails().getEntryDate() : "");
        tvSupplierNameDialog.setText(!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getSupplierName()) ? pojoMaterialEntriesAPI.getDetails().getSupplierName() : "");
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage())) {

            RequestBuilder<Drawable> requestBuilder;
            // A challan image value without "http" is a file name in internal storage, such as one
            // saved by the crop flow. Anything else is loaded as a remote URL.
            if (!pojoMaterialEntriesAPI.getDetails().getChallanImage().contains("http")) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getDetails().getChallanImage());
                Uri uri = Uri.fromFile(file);
                requestBuilder = Glide.with(context)
                        .load(uri);
            } else {
                requestBuilder = Glide.with(context)
                        .load(pojoMaterialEntriesAPI.getDetails().getChallanImage());
            }

            requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context)
                            .load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop().circleCrop()
                    .into(ivChallanImageDialog);
            // The overlay button shows an edit icon when an image exists and an add icon
            // otherwise.
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
        } else {
            Glide.with(context)
                    .load(R.drawable.material_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivChallanImageDialog);
            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        }

        // Tapping the image opens a preview of the model's challan image. The overlay button
        // starts the camera or gallery chooser with isFrom set to "challan".
        ivChallanImageDialog.setOnClickListener(view -> onChallanImageClick(view));
        aciAddChallanImageDialog.setOnClickListener(view -> onChallanAddImageClick(view));

        tvChallanDateDialog.setOnClickListener(view -> {
            onChallanDateClick(tvChallanDateDialog, view);
        });

        // Cancel leads to confirmDiscardGeneralDetails, which can close the whole fragment, not
        // just this dialog.
        tvCancelDialog.setOnClickListener(view -> {
            confirmDiscardGeneralDetails(edtChallanNumberDialog, tvChallanDateDialog, view);
        });

        dialogGeneralDetails.setCanceledOnTouchOutside(true);
        dialogGeneralDetails.setCancelable(true);
        if (!dialogGeneralDetails.isShowing()) {
            dialogGeneralDetails.show();
        }
        // Save checks only that the challan number and date are not blank, then writes both into
        // the model and the header. The supplier is not editable here, and a new challan image was
        // already put in the model by the crop flow.
        tvSaveDialog.setOnClickListener(new View.OnClickListener() {

            private String challanNumber = "";
            private String challanDate = "";

            // The trimmed values are kept in fields so onClick writes exactly what was checked.
            private boolean validate() {
                challanNumber = edtChallanNumberDialog.getText().toString().trim();
                challanDate = tvChallanDateDialog.getText().toString().trim();

                if (TextUtils.isEmpty(challanNumber)) {
                    return false;
                }
                return !TextUtils.isEmpty(challanDate);
            }

            @Override
            public void onClick(View view) {
                if (validate()) {
                    if (dialogGeneralDetails.isShowing()) {
                        dialogGeneralDetails.dismiss();
                    }
                    pojoMaterialEntriesAPI.getDetails().setChallanNumber(challanNumber);
                    pojoMaterialEntriesAPI.getDetails().setEntryDate(challanDate);

                    tvChallanNumber.setText(pojoMaterialEntriesAPI.getDetails().getChallanNumber());
                    tvChallanDate.setText(pojoMaterialEntriesAPI.getDetails().getEntryDate());

                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }
        });
    }

    /**
     * Network call to remove entry
     */
    private void networkCallDeleteMaterialEntry() {
        // Sends only the company, user and entry ids. A success closes the screen through the
        // delete callback.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().deleteMaterialEntry(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), pojoMaterialEntriesAPI.getDetails().getId()).enqueue(mCallbackDeleteMaterialEntry);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Network call to approve entry
     */
    private void networkCallApproveMaterialEntry() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // All maps and the image list are created fresh so a retry does not keep parts from an
            // earlier attempt.
            hashMapMaterialId = new LinkedHashMap<>();
            hashMapRate = new LinkedHashMap<>();
            hashMapQuantity = new LinkedHashMap<>();
            hashMapIsExistingMaterial = new LinkedHashMap<>();
            hashMapMaterialImage = new ArrayList<>();

            // Set material data to hashmap
            for (int i = 0; i < pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size(); i++) {
                RequestBody materialId = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialId());
                // Sends only the number part of the quantity: "10 kg" becomes "10", " kg" gives an
                // empty first piece and becomes "0", and "10" with no space is sent as is.
                RequestBody qty = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity().contains(" ") ? !TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity().split(" ")[0]) ? pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity().split(" ")[0] : "0" : pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getQuantity());
                RequestBody rate = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getRate());
                // Sent as the text "true" or "false", the opposite of the row's new-material flag.
                RequestBody existingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).isNewMaterial()));
                // The index is the map size before the put. Each map gains exactly one key per
                // row, so it equals i; for example, the second row gives
                // materialDetails[1][material_id].
                hashMapMaterialId.put("materialDetails[" + hashMapMaterialId.size() + "]" + "[material_id]", materialId);
                hashMapQuantity.put("materialDetails[" + hashMapQuantity.size() + "]" + "[quantity]", qty);
                hashMapRate.put("materialDetails[" + hashMapRate.size() + "]" + "[rate]", rate);
                hashMapIsExistingMaterial.put("materialDetails[" + hashMapIsExistingMaterial.size() + "]" + "[isExistingMaterial]", existingMaterial);

                // Only a local file name gets a file part, named
                // materialDetails[i][material_image] and built from the file in internal storage.
                // For a value containing "http", no file is built for that row.
                if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage())) {
                    MultipartBody.Part materialImage = null;
                    if (!pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage().contains("http")) {
                        File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage());
                        materialImage = MultipartBody.Part.createFormData("materialDetails[" + i + "]" + "[material_image]", pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getMaterialImage(), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                    hashMapMaterialImage.add(materialImage);
                }
            }

            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody entryId = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getDetails().getId());
            RequestBody challanNumberId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody supplierId = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getDetails().getSupplierId());
            RequestBody commentId = RequestBody.create(MultipartBody.FORM, comment);
            // The entry date is read from the header text view, which the general details save
            // keeps in step with the model.
            RequestBody entryDate = RequestBody.create(MultipartBody.FORM, tvChallanDate.getText().toString().trim());
            RequestBody challanNumber = RequestBody.create(MultipartBody.FORM, pojoMaterialEntriesAPI.getDetails().getChallanNumber());
            RequestBody issueComment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            MultipartBody.Part challanImage = null;

            // A new challan image is uploaded only when the model holds a local file name. A
            // remote URL means the server already has the image.
            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage())) {
                if (!pojoMaterialEntriesAPI.getDetails().getChallanImage().contains("http")) {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getDetails().getChallanImage());
                    challanImage = MultipartBody.Part.createFormData("challan_image", pojoMaterialEntriesAPI.getDetails().getChallanImage(), RequestBody.create(MediaType.parse("image/*"), file));
                }
            }

            // Argument order must follow the Retrofit interface's parameter order exactly, because
            // the parts are positional.
            mApp.getRetroFitInterface().approveMaterialEntry(companyId, userId, entryId, commentId, entryDate,
                    challanNumber, project_id, supplierId, challanNumberId, hashMapMaterialId, hashMapQuantity, hashMapRate, hashMapIsExistingMaterial, hashMapMaterialImage, challanImage, issueComment).enqueue(mCallbackApproveMaterialEntry);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Network call to list category
     */
    private void networkCallListCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Categories are requested for this entry's supplier, together with the company, user
            // and project stored in preferences.
            mApp.getRetroFitInterface().listCategoryEntry(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), pojoMaterialEntriesAPI.getDetails().getSupplierId()).enqueue(mCallbackListCategoryEntry);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * When delete confirmed
     *
     * @param dialog dialog dialog to dismiss
     * @param view   view which is clicked
     */
    private void onDeleteConfirmed(Dialog dialog, View view) {
        // The confirm dialog closes before the request starts so the progress dialog is not
        // stacked under it.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        networkCallDeleteMaterialEntry();
    }

    /**
     * Confirm discard general details changes
     *
     * @param edtChallanNumberDialog edt which is showing challan number
     * @param tvChallanDateDialog    tv which is showing challan date
     * @param view               view which clicked
     */
    private void confirmDiscardGeneralDetails(EditTextSFProSemiBold edtChallanNumberDialog, TextViewSFProSemiBold tvChallanDateDialog, View view) {
        // When challan number, date and supplier are all blank, the dialog closes and the fragment
        // is popped with no prompt. Otherwise a discard confirmation is shown first.
        String challanNumber = edtChallanNumberDialog.getText().toString().trim();
        String challanDate = tvChallanDateDialog.getText().toString().trim();
        String supplierName = tvSupplierNameDialog.getText().toString().trim();

        if (TextUtils.isEmpty(challanNumber) && TextUtils.isEmpty(challanDate) && TextUtils.isEmpty(supplierName)) {
            if (dialogGeneralDetails.isShowing()) {
                dialogGeneralDetails.dismiss();
            }
            // popBackStack is called only while the activity is alive. The cast assumes the host
            // is ActivityDashboard.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }


        } else {
            Dialog dialog = new Dialog(context, R.style.DialogTheme);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);

            TextView tvYes = dialogView.findViewById(R.id.tv_yes);
            TextView tvNo = dialogView.findViewById(R.id.tv_no);
            TextView tvAlert = dialogView.findViewById(R.id.tv_alert);

            tvAlert.setText(context.getResources().getString(R.string.text_discard_changes));

            tvYes.setOnClickListener(view1 -> onDiscardConfirmed(dialog, view1));

            tvNo.setOnClickListener(view1 -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });

            // The discard prompt cannot be dismissed by back or by an outside tap, so the user
            // must choose yes or no.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(dialogView);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Dismiss activity on discard confirmed
     *
     * @param dialog dialog to dismiss
     * @param view   view which is clicked
     */
    private void onDiscardConfirmed(Dialog dialog, View view) {
        // Yes closes the prompt and the general details dialog, then leaves the whole screen.
        // Changes already saved into the model are not sent.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialogGeneralDetails.isShowing()) {
            dialogGeneralDetails.dismiss();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * View Challan Image dialog preview
     *
     * @param view View on which click occurred
     */
    private void onChallanImageClick(View view) {
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getChallanImage())) {
            openImageDialog(pojoMaterialEntriesAPI.getDetails().getChallanImage(), null);
        }
    }

    /**
     * Method to crop image captured from camera
     *
     * @param bitmap Bitmap bitmap captured from camera
     */
    private void cropImage(Bitmap bitmap) {
        // A full-screen crop dialog with free aspect ratio and handles and guides always shown.
        // Each tap on rotate turns the image 90 degrees.
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);

        CropImageView civImageCrop = dialog.findViewById(R.id.iv_crop);
        TextViewSFProRegular tvUpload = dialog.findViewById(R.id.tv_upload);
        TextViewSFProRegular tvRotate = dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialog.findViewById(R.id.tv_crop_image);

        civImageCrop.setImageBitmap(bitmap);
        civImageCrop.setCropMode(CropImageView.CropMode.FREE);
        civImageCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        civImageCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        civImageCrop.setCropEnabled(true);

        // Upload saves whatever area is selected at that moment; there is no separate confirm
        // step.
        tvUpload.setOnClickListener(view -> uploadCroppedImage(civImageCrop, dialog, view));
        tvRotate.setOnClickListener(view -> civImageCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Method to upload cropped image to the dialog
     *
     * @param civImageCrop crop view holding the image
     * @param dialog       crop dialog to dismiss
     * @param view         view which is clicked
     */
    private void uploadCroppedImage(CropImageView civImageCrop, Dialog dialog, View view) {
        // The progress dialog stays up until Glide finishes or fails to show the saved image, or
        // until one of the branches with no target view dismisses it directly.
        progressDialog.show();
        // The camera or gallery chooser is closed here, after cropping, not when the source app
        // was picked.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }

        Bitmap bitmap = civImageCrop.getCroppedBitmap();
        // The file name is the current milliseconds plus ".png", so two saves in the same
        // millisecond would get the same name.
        String filename = String.valueOf(System.currentTimeMillis()) + ".png";
        if (ImageUtils.saveToInternalSorage(bitmap, filename, ".png")) {
            if (isFrom.equalsIgnoreCase("challan")) {
                if (aciAddChallanImageDialog != null) {
                    // The model takes the new challan file name only while the dialog's add button
                    // exists. It is sent later as challan_image on approve.
                    pojoMaterialEntriesAPI.getDetails().setChallanImage(filename);
                    aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
                }
                if (ivChallanImageDialog == null) {
                    progressDialog.dismiss();
                } else {
                    Glide.with(context)
                            .load(bitmap)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide.with(context)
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
                            .centerCrop().circleCrop()
                            .into(ivChallanImageDialog);
                }
            } else {
                if (ivMaterialImageDialogUpdate == null) {
                    progressDialog.dismiss();
                } else {
                    // The file name is recorded only when the material dialog's image view exists,
                    // and it is then shown in that view.
                    mImageFileNameMaterial = filename;
                    Glide.with(context)
                            .load(bitmap)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide.with(context)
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
                            .centerCrop().circleCrop()
                            .into(ivMaterialImageDialogUpdate);


                }
            }
        } else {
            // When the save fails nothing in the model changes, and the user gets an error
            // message.
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        // The crop dialog closes on every path, whether the save worked or not.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera returns no data intent here. The image is read from
                    // mFileUriChallan, which was passed as the camera's output target.
                    manipulateCameraCapture();
                }
                break;

            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // A gallery result without data is reported as an error instead of being
                    // passed on with a null URI.
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        manipulateGalleryImage(selectedImageUri);
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                }
                break;
        }
    }

    /**
     * Method to manipulate captured image
     */
    private void manipulateCameraCapture() {
        Matrix mtx = new Matrix();
        // The DATA column holds the file path on disk, which BitmapFactory and the EXIF reader
        // need. The other two columns are requested but not read.
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        if (mFileUriChallan != null) {
            Cursor cursor = context.getContentResolver().query(mFileUriChallan, filePathColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                if (picturePath != null && picturePath.length() > 0) {
                    /**
                     * Check about captured image
                     */
                    boolean isFileLessThanOneMb = ImageUtils.calculateFileSize(picturePath);
                    // The negated result of ImageUtils.calculateFileSize becomes the flag that
                    // turns on scaling in calculateSize.
                    calculateSize(bmOptions, picturePath, mtx, cursor, !isFileLessThanOneMb);
                    // The cursor is closed before the early return, because the shared close below
                    // is skipped on this path.
                    cursor.close();
                    return;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Reached when the row is missing or has no path. When mFileUriChallan is null nothing
            // is shown at all.
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * helper method for manipulateCameraCapture method
     *
     * @param bmOptions   decode options
     * @param picturePath path of captured image
     * @param mtx         matrix used for rotation
     * @param cursor      cursor of the captured image query
     * @param fileSize    whether the image needs scaling
     */
    private void calculateSize(BitmapFactory.Options bmOptions, String picturePath, Matrix mtx, Cursor cursor, boolean fileSize) {
        /**
         * Calculate Bitmap Size
         */
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // Sampling by 2 halves each side, so a 4000x3000 photo decodes to 2000x1500. RGB_565 uses
        // 2 bytes per pixel instead of 4, which cuts memory again.
        bmOptions.inSampleSize = 2;

        Bitmap bMap = BitmapFactory.decodeFile(picturePath, bmOptions);
        if (bMap != null) {
            // Rotation comes before scaling so the maximum size applies to the upright image, and
            // cropping then sees the photo as it was taken.
            bMap = bitmapOrientation(picturePath, mtx, bMap);
            if (fileSize) {
                /**
                 * Scale image if the file is too large
                 */
                bMap = ImageUtils.scaleBitmap(bMap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // The crop dialog is opened only while the fragment is attached, since it needs a live
            // context.
            if (getActivity() != null) {
                cropImage(bMap);
            }
        }
    }

    /**
     * Orientation method
     * Set bitmap orientation
     *
     * @param picturePath path of captured image
     * @param mtx         Matrix transformed bitmap
     * @param bMap        exact bitmap
     * @return rotated bitmap
     */
    private Bitmap bitmapOrientation(String picturePath, Matrix mtx, Bitmap bMap) {
        // The EXIF rotation is added to the matrix. mtx is created fresh for each capture, so
        // rotations from earlier photos do not pile up.
        int mImageOrientation = ImageUtils.bitmapExifOrientation(picturePath);
        mtx.postRotate(mImageOrientation);
        // Copies the whole bitmap through the matrix with filtering on, which gives a smoother
        // result when rotating.
        bMap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), mtx, true);
        return bMap;
    }

    /**
     * Method to manipulate image chosen from gallery
     *
     * @param selectedImageUri Uri uri of selected image
     */
    private void manipulateGalleryImage(Uri selectedImageUri) {
        try {
            // The gallery image is decoded at full size with no sampling or EXIF rotation, unlike
            // the camera path. Any decode error is caught and shown as a message.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImageUri);
            cropImage(bitmap);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Manipulate both camera and external storage permission
     */
    private void manipulateCameraClick() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Checks the cases in order: both permissions missing, camera only, storage only. Each
        // requests just what is missing on Marshmallow and later and does not open the camera.
        // Only when both are granted does openCamera run.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Manipulate external storage permission
     */
    private void manipulatePhotoGalleryClick() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // The gallery needs only the storage permission. If it is already granted the picker opens
        // at once; otherwise only a request is made here.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * Confirm Challan image chooser method
     *
     * @param view view which is clicked
     */
    private void onChallanAddImageClick(View view) {
        // Marks the coming crop result as a challan image before the chooser opens, because
        // uploadCroppedImage reads this field later.
        isFrom = "challan";
        newImageOption();
    }

    /**
     * Show custom dialog
     * for both camera and external storage option
     */
    private void newImageOption() {
        // The chooser is kept in a field so uploadCroppedImage can close it once the crop is
        // saved.
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextView tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        ivCamera.setOnClickListener(view -> onCameraOptionClick(view));
        ivGallery.setOnClickListener(view -> onGalleryOptionClick(view));
        tvClose.setOnClickListener(view -> onSelectImageCloseClick(view));

        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /**
     * dismiss image choose dialog
     *
     * @param view view which is clicked
     */
    private void onSelectImageCloseClick(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Show camera intent
     *
     * @param view view which is clicked
     */
    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    /**
     * Show gallery intent
     */
    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Open camera intent
     */
    private void openCamera() {
        try {
            // Without a camera on the device the user gets a message instead of an intent that no
            // app could handle.
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The MediaStore row is inserted and stored before the camera starts, so
                // onActivityResult and saved instance state can both find the output location.
                mFileUriChallan = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriChallan);
                startActivityForResult(cameraIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Open gallery intent
     */
    private void openGallery() {
        // ACTION_PICK on the external images URI returns the chosen image's content URI in the
        // result data, which onActivityResult passes on.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Open a searchable list of material categories or material names
     *
     * @param isFrom   list type
     * @param position item position
     */
    private void openList(String isFrom, int position) {
        // A new list dialog is built for each call. isFrom selects "materialCategory" or
        // "materialName", and the position argument is not read.
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);

        // The search box starts hidden behind the title row and appears when the search icon is
        // tapped.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // Index 2 of getCompoundDrawables is the drawable at the right end. A touch inside
                // its width from the right edge clears and hides the search; for example, with a
                // width of 600 and a 48-pixel icon, x of 552 or more counts.
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (motionEvent.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
                // Returning false lets the EditText handle the touch as usual, so the cursor and
                // typing still work.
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
                // Filters whichever adapter matches the list type. The early returns cover typing
                // before that adapter has been built.
                switch (isFrom) {
                    case "materialCategory":
                        if (adapterAddMaterialEntryListMaterialCategory == null) {
                            return;
                        }
                        adapterAddMaterialEntryListMaterialCategory.getFilter().filter(editable.toString());
                        break;

                    case "materialName":
                        if (adapterAddMaterialEntryListMaterialName == null) {
                            return;
                        }
                        adapterAddMaterialEntryListMaterialName.getFilter().filter(editable.toString());
                        break;
                }
            }
        });


        if (!TextUtils.isEmpty(isFrom)) {
            switch (isFrom) {
                case "materialCategory":
                    // For categories the dialog opens even when the list is not loaded yet; only
                    // the title and adapter are skipped in that case.
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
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
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null && pojoListCategoryEntry.getCategories().size() > 0) {
                        // Matches every material row's category id against every category ignoring
                        // case, and builds a name adapter for each match. The last matching pair
                        // decides what the list shows.
                        for (int i = 0; i < pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().size(); i++) {
                            for (int j = 0; j < pojoListCategoryEntry.getCategories().size(); j++) {
                                if (pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(i).getCategoryId().equalsIgnoreCase(pojoListCategoryEntry.getCategories().get(j).getId())) {
                                    if (pojoListCategoryEntry.getCategories().get(j) != null && pojoListCategoryEntry.getCategories().get(j).getMaterials() != null) {
                                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                                        adapterAddMaterialEntryListMaterialName = new AdapterAddMaterialEntryListMaterialName(context, pojoListCategoryEntry.getCategories().get(j).getMaterials(), rvList, tvNoRecords);
                                        adapterAddMaterialEntryListMaterialName.onMaterialNameClickListner(this);
                                        if (pojoListCategoryEntry.getCategories().get(j).getMaterials().size() > 0) {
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

                    break;
            }
        }

        // These flags are applied after the switch, so for categories they are set after show has
        // already been called.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    /**
     * Update material details
     *
     * @param position item position
     */
    private void updateDialogMaterialDetails(int position) {
        // The update dialog and its views are rebuilt for each row. The views are stored in fields
        // so the list callbacks and the crop flow can write into the open dialog.
        dialogMaterialDetailsUpdate = new Dialog(context, R.style.DialogTheme);
        dialogMaterialDetailsUpdate.setContentView(R.layout.dialog_verify_material_details);


        tvMaterialCategoryDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_material_category);
        tvMaterialNameDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_material_name);
        edtQuantityDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.edt_quantity);
        edtRateDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.edt_rate);
        edtAmountDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.edt_amount);
        tvUnitDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.tv_unit);
        ivMaterialImageDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.iv_material_image);
        aciAddMaterialImageDialogUpdate = dialogMaterialDetailsUpdate.findViewById(R.id.aci_add_material_image);
        TextView tvSaveDialog = dialogMaterialDetailsUpdate.findViewById(R.id.tv_add);
        TextView tvCancel = dialogMaterialDetailsUpdate.findViewById(R.id.tv_cancel);
        LinearLayout llRate = dialogMaterialDetailsUpdate.findViewById(R.id.ll_rate);
        LinearLayout llAmount = dialogMaterialDetailsUpdate.findViewById(R.id.ll_amount);

        tvSaveDialog.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        // Amount is derived and quantity is locked, so only the rate can be typed here. The image
        // add button is hidden as well.
        edtAmountDialogUpdate.setEnabled(false);
        edtAmountDialogUpdate.setClickable(false);
        edtQuantityDialogUpdate.setEnabled(false);
        edtQuantityDialogUpdate.setClickable(false);

        aciAddMaterialImageDialogUpdate.setVisibility(View.GONE);


        // Rate and amount are shown only when the stored login_as value is "admin", and the same
        // value chooses the validation rules on save.
        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
            llRate.setVisibility(View.VISIBLE);
            llAmount.setVisibility(View.VISIBLE);
        } else {
            llRate.setVisibility(View.GONE);
            llAmount.setVisibility(View.GONE);
        }

        tvMaterialCategoryDialogUpdate.setText(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getCategoryName());
        tvMaterialNameDialogUpdate.setText(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialName());
        // Splits the quantity into number and unit; "10 kg" shows "10" with the unit "kg", and
        // "10" alone shows an empty unit.
        edtQuantityDialogUpdate.setText(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getQuantity().split(" ")[0]);
        String[] quantityParts = pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getQuantity().split(" ");
        tvUnitDialogUpdate.setText(quantityParts.length > 1 ? quantityParts[1] : "");
        edtRateDialogUpdate.setText(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getRate());
        // Amount is rate times quantity as doubles; for example, "12.5" and "4" give "50.0". A
        // blank rate or quantity shows "0".
        edtAmountDialogUpdate.setText((TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getRate()) || TextUtils.isEmpty(edtQuantityDialogUpdate.getText().toString())) ? "0" : String.valueOf(Double.parseDouble(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getRate()) * Double.parseDouble(edtQuantityDialogUpdate.getText().toString())));
        // Preselects the row's material so later list selections start from the current value.
        selectedMaterialNameId = pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialId();

        RequestBuilder<Drawable> requestBuilder;

        // Uses the same rule as the challan image: a value without "http" is a file name in
        // internal storage, anything else a URL. No image shows the placeholder.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage())) {
            if (!pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage().contains("http")) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage());
                Uri uri = Uri.fromFile(file);
                requestBuilder = Glide.with(context)
                        .load(uri);
            } else {
                requestBuilder = Glide.with(context)
                        .load(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage());
            }

            requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop().circleCrop()
                    .into(ivMaterialImageDialogUpdate);
        } else {
            Glide.with(context)
                    .load(R.drawable.material_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivMaterialImageDialogUpdate);
        }

        // Tapping the image previews the row's stored image, not one newly picked in this dialog.
        ivMaterialImageDialogUpdate.setOnClickListener(view1 -> {
            onMaterialImageClick(position, view1);
        });

        tvSaveDialog.setText(context.getResources().getString(R.string.text_update));

        edtRateDialogUpdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes the amount after every rate edit; for example, rate "2.5" with
                // quantity "4" gives "10.0". A blank rate gives "0".
                if (!TextUtils.isEmpty(editable) && !TextUtils.isEmpty(edtQuantityDialogUpdate.getText().toString())) {
                    edtAmountDialogUpdate.setText(String.valueOf(Double.parseDouble(editable.toString()) * Double.parseDouble(edtQuantityDialogUpdate.getText().toString())));
                } else {
                    edtAmountDialogUpdate.setText("0");
                }
            }
        });

        // DigitsKeyListener(false, true) allows digits and a decimal point but no sign. The
        // overridden filter adds length limits of 8 digits before the point and 2 after it.
        edtRateDialogUpdate.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The check builds the text the edit would produce, replacing any selection at the
                // cursor. For example, "12345678" plus "9" is 9 digits with no point and is
                // rejected, and "1.25" plus "3" has 3 decimals and is rejected.
                String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());

                // A lone point is turned into "0." so the field never holds a bare decimal point.
                if (temp.equals(".")) {
                    return "0.";
                } else if (temp.indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else if (temp.substring(temp.indexOf(".") + 1).length() > afterDecimal) {
                    return "";
                }
                // Once the length checks pass, the parent listener still removes characters that
                // are not digits or a point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }
        });


        tvSaveDialog.setOnClickListener(new View.OnClickListener() {
            private String category = "", name = "", qty = "";
            private String rate = "0.0";

            // Admins must fill category, name, quantity and rate, and the rate cannot be exactly
            // "0" or "0.0". Other users need only category, name and quantity.
            private boolean validate() {
                category = tvMaterialCategoryDialogUpdate.getText().toString().trim();
                name = tvMaterialNameDialogUpdate.getText().toString().trim();
                qty = edtQuantityDialogUpdate.getText().toString().trim();
                rate = edtRateDialogUpdate.getText().toString().trim();

                if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                    if (TextUtils.isEmpty(category)) {
                        return false;
                    }
                    if (TextUtils.isEmpty(name)) {
                        return false;
                    }
                    if (TextUtils.isEmpty(qty)) {
                        return false;
                    }
                    if (TextUtils.isEmpty(rate)) {
                        return false;
                    }
                    return !(rate.equalsIgnoreCase("0") || rate.equalsIgnoreCase("0.0"));
                } else {
                    if (TextUtils.isEmpty(category)) {
                        return false;
                    }
                    if (TextUtils.isEmpty(name)) {
                        return false;
                    }
                    return !TextUtils.isEmpty(qty);
                }
            }

            @Override
            public void onClick(View view) {
                if (validate()) {
                    // Only the rate goes back into the model; category, name and quantity are
                    // checked here but not stored. The main list is then refreshed.
                    pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).setRate(rate);

                    if (adapterVerifyMaterialDetails != null) {
                        adapterVerifyMaterialDetails.notifyDataSetChanged();
                    }

                    if (dialogMaterialDetailsUpdate.isShowing()) {
                        dialogMaterialDetailsUpdate.dismiss();
                    }
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }
        });

        tvCancel.setOnClickListener(view1 -> {
            dismissMaterialDetailsDialog(view1);
        });

        // The update dialog ignores back and outside taps, so it closes only through save or
        // cancel.
        dialogMaterialDetailsUpdate.setCanceledOnTouchOutside(false);
        dialogMaterialDetailsUpdate.setCancelable(false);
        if (!dialogMaterialDetailsUpdate.isShowing()) {
            dialogMaterialDetailsUpdate.show();
        }
    }

    /**
     * view material image
     *
     * @param position int position of each material item
     * @param view     View on which click occurred
     */
    private void onMaterialImageClick(int position, View view) {
        // Opens the preview only when the row has an image value, so an empty row does not open a
        // blank dialog.
        if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage())) {
            openImageDialog(pojoMaterialEntriesAPI.getDetails().getMaterialEntryDetails().get(position).getMaterialImage(), null);
        }
    }

    /**
     * Challan date chooser dialog
     */
    private void onChallanDateClick(TextViewSFProSemiBold tvChallanDateDialog, View view) {
        showDatePicker(tvChallanDateDialog);
    }

    /**
     * @return current locale of the configuration
     */
    public Locale getCurrentLocale() {
        Locale locale;
        // API 24 and later keep a list of locales and the first one is used; earlier versions read
        // the single deprecated locale field.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = getResources().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * set challan date
     *
     * @param view  date picker
     * @param year  selected year
     * @param month selected month, zero based
     * @param day   selected day
     */
    private void onChallanDateSet(DatePicker view, int year, int month, int day) {
        // Formats the date as day/month/year with no zero padding, adding 1 to the zero-based
        // month; for example, day 5 with month index 2 in year Y gives "5/3/Y".
        String date = day + "/" + (month + 1) + "/" + year;
        // The target view is looked up again from the general details dialog, so a picked date
        // only lands if that dialog still exists.
        TextView tvChallanDateDialog = dialogGeneralDetails.findViewById(R.id.tv_challan_date);
        tvChallanDateDialog.setText(date);
    }

    private void showDatePicker(TextViewSFProSemiBold tvChallanDateDialog) {
        // This changes the JVM-wide default locale for the whole process, not just for this
        // picker.
        Locale.setDefault(getCurrentLocale());

        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        if (getActivity() != null) {
            DatePickerDialog datePicker = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> onChallanDateSet(view, year, month, dayOfMonth), yy, mm, dd);
            // Future dates are blocked by setting the maximum to the current time.
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePicker.show();
        }
    }

    /**
     * Determine image zoomable dialog
     *
     * @param imagePath image path
     * @param mBitmap   image bitmap
     */
    public void openImageDialog(String imagePath, Bitmap mBitmap) {
        Dialog imageDialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(view1 -> {
            if (imageDialog.isShowing()) {
                imageDialog.dismiss();
            }
        });

        // A bitmap, when given, is shown right away; a path given as well then loads over it
        // through Glide.
        if (mBitmap != null) {
            ivPreviewImage.setImageBitmap(mBitmap);
        }

        if (!TextUtils.isEmpty(imagePath)) {
            RequestBuilder<Drawable> requestBuilder;
            // Here the "http" test is the other way round: a value containing it is a URL, and
            // anything else is a file name under the internal file path.
            if (imagePath.contains("http")) {
                requestBuilder = Glide.with(context)
                        .load(imagePath);

            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                Uri uri = Uri.fromFile(file);
                requestBuilder = Glide.with(context)
                        .load(uri);

            }

            requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }
        imageDialog.setCanceledOnTouchOutside(true);
        imageDialog.setCancelable(true);
        imageDialog.setContentView(view);
        if (!imageDialog.isShowing()) {
            imageDialog.show();
        }
    }

    /**
     * Show Progress dialog if not showing
     */
    private void showProgressDialog() {
        // Guards against calling show twice, since both the category load and an approve or delete
        // can start while it is already up.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Method to retry network call
     */
    private void retryNetworkCall(String tag) {
        // The application shows its retry prompt for the tag and then stores this fragment as the
        // listener, so onRetryClickListner receives the same tag when the user retries.
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    private void popBack() {
        // Sends a local broadcast so the screen listing entries can refresh, then leaves this
        // screen if the activity is still alive.
        Intent intent = new Intent("reArrangeMaterialEntryData");
        MyApplication mApp = (MyApplication) context.getApplicationContext();
        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * Add or view comment dialog
     */
    private void addViewCommentDialog(boolean isView) {
        // This dialog's comment box is a local view that hides the field of the same name; the
        // inline issue comment box is not touched here.
        Dialog addCommentDialog = new Dialog(context, R.style.DialogTheme);
        addCommentDialog.setContentView(R.layout.dialog_add_comment);

        LinearLayout llMain = addCommentDialog.findViewById(R.id.ll_main);
        TextView tvTitle = addCommentDialog.findViewById(R.id.tv_title);
        View view = addCommentDialog.findViewById(R.id.view);
        View viewBottom = addCommentDialog.findViewById(R.id.view_bottom);
        EditTextSFProRegular edtComment = addCommentDialog.findViewById(R.id.edt_comment);
        LinearLayout llFooter = addCommentDialog.findViewById(R.id.ll_footer);
        TextView tvSave = addCommentDialog.findViewById(R.id.tv_add);
        TextView tvCancel = addCommentDialog.findViewById(R.id.tv_cancel);

        // Prefills the server comment, then shows the pending comment field instead when it is not
        // empty, so a saved but not yet approved edit is shown.
        edtComment.setText(pojoMaterialEntriesAPI.getDetails().getComment());
        tvSave.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        if (!TextUtils.isEmpty(comment)) {
            edtComment.setText(comment);
        }
        // In view mode the box is disabled and save is hidden. In edit mode the title again
        // depends on whether a server comment exists and on the user's rights.
        if (isView) {
            tvTitle.setText(context.getResources().getString(R.string.text_view_comment_label));
            edtComment.setEnabled(false);
            edtComment.setClickable(false);
            viewBottom.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(pojoMaterialEntriesAPI.getDetails().getComment())) {
                if (isByIssue.equalsIgnoreCase("0") && (canEdit || canApprove)) {
                    tvTitle.setText(context.getResources().getString(R.string.text_edit_comment_label));
                } else {
                    tvTitle.setText(context.getResources().getString(R.string.text_view_comment_label));
                }
            } else {
                tvTitle.setText(context.getResources().getString(R.string.text_add_comment_label));
            }
            edtComment.setEnabled(true);
            edtComment.setClickable(true);
            viewBottom.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.VISIBLE);
        }

        tvSave.setOnClickListener(view1 -> saveComment(edtComment, addCommentDialog, view1));

        tvCancel.setOnClickListener(view1 -> {
            if (addCommentDialog.isShowing()) {
                addCommentDialog.dismiss();
            }
        });

        addCommentDialog.setCanceledOnTouchOutside(true);
        addCommentDialog.setCancelable(true);
        if (!addCommentDialog.isShowing()) {
            addCommentDialog.show();
        }
    }


    /**
     * Save entered comment
     */
    private void saveComment(EditTextSFProRegular edtComment, Dialog addCommentDialog, View view) {
        // A blank comment is rejected. A non-blank one only updates the comment field and the
        // label; nothing is sent until approve.
        if (!TextUtils.isEmpty(edtComment.getText().toString().trim())) {
            if (addCommentDialog.isShowing()) {
                addCommentDialog.dismiss();
            }
            comment = edtComment.getText().toString().trim();
            tvComment.setText(context.getResources().getString(R.string.text_edit_comment));
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_add_comment), "error", context, 3000);
        }
    }

    /**
     * confirm delete
     */
    public void dialogDeleteConfirmation() {
        // Reuses the retry dialog layout as a yes/no prompt with its description hidden. Yes leads
        // to onDeleteConfirmed, which starts the delete request.
        Dialog dialogRetryCall = new Dialog(context, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);

        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = dialogView.findViewById(R.id.tv_no);
        TextView tvAlert = dialogView.findViewById(R.id.tv_alert);
        TextView tvDesc = dialogView.findViewById(R.id.tv_desc);

        // For an entry whose status is "Invoiced", compared ignoring case, the warning text has
        // "###" replaced with the invoice number. Any other status gets the plain delete message.
        tvAlert.setText(!pojoMaterialEntriesAPI.getDetails().getStatus().equalsIgnoreCase("Invoiced") ? context.getResources().getString(R.string.text_delete_confirmation_delete) : context.getResources().getString(R.string.text_delete_confirmation_for_invoiced_entry).replace("###", pojoMaterialEntriesAPI.getDetails().getInvoiceNumber()));
        tvDesc.setVisibility(View.GONE);

        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(view1 -> {
            onDeleteConfirmed(dialogRetryCall, view1);
        });

        tvNo.setOnClickListener(view1 -> {
            if (dialogRetryCall.isShowing()) {
                dialogRetryCall.dismiss();
            }
        });

        dialogRetryCall.setCanceledOnTouchOutside(true);
        dialogRetryCall.setCancelable(true);
        dialogRetryCall.setContentView(dialogView);
        if (!dialogRetryCall.isShowing()) {
            dialogRetryCall.show();
        }
    }
}
