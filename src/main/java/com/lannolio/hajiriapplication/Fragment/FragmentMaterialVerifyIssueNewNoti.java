/*
 * Shows one material-issue record, received as JSON under the "materialIssues" argument, and lets
 * the user edit, verify or delete it according to the record's canEdit, canApprove and canDelete
 * flags. findViews parses the record into pojoMaterialIssues, sets up the screen, fills it through
 * setData and loads the category list that the material picker needs. The edit dialog writes its
 * checked values back into the first entry of getMaterialIssueDetails and into the main views. The
 * verify or update button then sends a multipart request built from that object plus the two
 * comment fields. Camera and gallery images go through a crop dialog, are saved to internal
 * storage and are held by name in mImageFileName until the dialog's Update copies them into the
 * record, while a successful verify, update or delete broadcasts the record as JSON and pops the
 * fragment after a short delay.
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
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueDetails;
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
 * Handles its own clicks through onClick, takes retry requests from the application through
 * onRetryClickListner, and receives the picked material from the list adapter through
 * onMaterialNameClickListner.
 */
public class FragmentMaterialVerifyIssueNewNoti extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner {

    /**
     * The inflated layout root, which findViews searches for every main-screen view.
     */
    private View parentView;
    /**
     * Host activity, set in onCreateView and used after that for resources, dialogs, Glide and the
     * content resolver; it stays null if the fragment had no activity at that point.
     */
    private Activity context;

    private View view;
    private RelativeLayout rlMain;
    private TextViewSFProRegular tvMaterialCategoryLabel;
    private TextViewSFProSemiBold tvMaterialCategory;
    private TextViewSFProRegular tvMaterialNameLabel;
    private TextViewSFProSemiBold tvMaterialName;
    private TextViewSFProRegular tvQtyLabel;
    private TextViewSFProSemiBold tvQty;
    private TextViewSFProRegular tvPlaceOfUseLabel;
    private TextViewSFProSemiBold tvPlaceOfUse;
    private TextViewSFProSemiBold tvMaterialDate;
    private AppCompatImageView aciOption;
    private TextViewSFProSemiBold tvTitle;
    /**
     * Permission sets passed to requestPermissions: both permissions when camera and storage are
     * both missing, camera or storage alone on the camera path, and storage alone on the gallery
     * path, each with its own request code.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Content URI that openCamera creates for the camera app to write into; it is kept across
     * recreation through onSaveInstanceState and onCreate so manipulateCameraCapture can still
     * find the photo.
     */
    private Uri mFileUri;
    private View viewBottom;
    private LinearLayout llFooter;
    private TextViewSFProRegular tvVerify;
    private TextViewSFProRegular tvDelete;
    private LinearLayout llActivity;
    private TextViewSFProSemiBold tvActivity;
    private LinearLayout llLocation;
    private TextViewSFProSemiBold tvLocation;
    private AppCompatImageView aciViewImage,aciAddMaterialImageDialog,aciDeleteMaterialImageDialog;
    private TextViewSFProSemiBold tvIssueCommentLabel;
    private EditTextSFProRegular edtComment;
    private TextViewSFProSemiBold tvVerifyCommentLabel;
    private EditTextSFProRegular edtVerifyComment;
    /**
     * Name of the last cropped image saved to internal storage, empty when none is pending;
     * onUpdateDetailsClick copies it into the record and removeMaterialImage clears it.
     */
    private String mImageFileName = "";
    private MyApplication mApp;
    /**
     * The record shown here, parsed in findViews. Requests are built from it, and only
     * onUpdateDetailsClick and removeMaterialImage change it, so dialog input reaches the server
     * only after the dialog's Update.
     */
    private PojoMaterialIssueDetails pojoMaterialIssues;
    private ProgressDialog progressDialog;
    /**
     * Material id of the dialog's current choice: loaded from the record when the edit dialog
     * opens, replaced when a material is picked from the list, and written to the record on
     * Update.
     */
    private String selectedMaterialId = "0";
    /**
     * Category and material list from listCategoryIssue; openList and onMaterialNameClickListner
     * read it, and it stays null until a response with a body arrives.
     */
    private PojoListCategoryIssue pojoListCategoryIssue;
    private AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName;
    /**
     * Set by validateDialogDetails: empty when valid, "normal" when a field is empty and
     * "quantity" when the quantity is above the available amount; onUpdateDetailsClick picks its
     * error message from it.
     */
    private String errorType = "";
    /**
     * Values copied out of the edit dialog by validateDialogDetails; comment and verifyComment are
     * read again from the screen each time a request is built.
     */
    private String date = "", materialCategory = "", materialName = "", unit = "", quantity = "", comment = "", verifyComment = "";
    /**
     * Permission flags from the record; findViews uses them to show or hide the option icon,
     * footer, verify button and delete button.
     */
    private boolean canEdit = false, canApprove = false, canDelete = false;
    /**
     * Form value sent as the image-delete flag in the update request: "0" at start and "1" once
     * removeMaterialImage runs, after which it stays "1" for this fragment.
     */
    private String deleteMaterialImage = "0";
    /**
     * Dialogs kept as fields because other methods close them: the edit dialog from cancel and
     * Update, the material list after a pick, and the image chooser after a crop is applied.
     */
    private Dialog dialogIssueDetails,dialogOpenList,dialogSelectImageFrom;
    /**
     * Views of the edit dialog, looked up again each time editIssueDetails builds the dialog; they
     * are null before the first build, and methods such as onMaterialNameClickListner,
     * validateDialogDetails and applyCroppedImage work on whichever dialog was built last.
     */
    private LinearLayout llMainDialog;
    private TextViewSFProSemiBold tvTitleDialog;
    private View viewDialog;
    private LinearLayout llAddMaterialDetailsDialog;
    private TextViewSFProRegular tvDateLabelDialog;
    private TextViewSFProSemiBold tvDateDialog;
    private TextViewSFProRegular tvMaterialImageLabelDialog;
    private ImageView ivMaterialImageDialog;
    private TextViewSFProRegular tvMaterialCategoryLabelDialog;
    private TextViewSFProSemiBold tvMaterialCategoryDialog;
    private TextViewSFProRegular tvMaterialNameLabelDialog;
    private TextViewSFProSemiBold tvMaterialNameDialog;
    private TextViewSFProSemiBold tvQuantityNoteDialog;
    private TextViewSFProRegular tvQuantityLabelDialog;
    private EditTextSFProSemiBold edtQuantityDialog;
    private TextViewSFProSemiBold tvUnitDialog;
    private View viewBottomDialog;
    private LinearLayout llFooterDialog;
    private TextViewSFProRegular tvUpdateDialog, tvCancelDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the screen and records the host activity as context before onViewCreated runs
        // findViews, which needs both.
        parentView = inflater.inflate(R.layout.layout_material_verify_issue_new, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI when the fragment is recreated, for example while the
        // camera app is in front; the key must match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUri", mFileUri);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, since setListner attaches listeners to the views it looks up.
        findViews();
        setListner();
    }

    /**
     * Beyond looking up views, this colours the buttons, parses the record from the arguments,
     * applies the permission flags, fills the screen, starts the category request and sets the
     * layout direction, in that order.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        tvMaterialCategoryLabel = parentView.findViewById(R.id.tv_material_category_label);
        tvMaterialCategory = parentView.findViewById(R.id.tv_material_category);
        tvMaterialNameLabel = parentView.findViewById(R.id.tv_material_name_label);
        tvMaterialName = parentView.findViewById(R.id.tv_material_name);
        tvQtyLabel = parentView.findViewById(R.id.tv_qty_label);
        tvQty = parentView.findViewById(R.id.tv_qty);
        tvPlaceOfUseLabel = parentView.findViewById(R.id.tv_place_of_use_label);
        tvPlaceOfUse = parentView.findViewById(R.id.tv_place_of_use);
        tvMaterialDate = parentView.findViewById(R.id.tv_material_date);
        aciOption = parentView.findViewById(R.id.aci_option);
        tvTitle = parentView.findViewById(R.id.tv_title);
        viewBottom = parentView.findViewById(R.id.view_bottom);
        llFooter = parentView.findViewById(R.id.ll_footer);
        tvVerify = parentView.findViewById(R.id.tv_verify);
        tvDelete = parentView.findViewById(R.id.tv_delete);
        llActivity = parentView.findViewById(R.id.llActivity);
        tvActivity = parentView.findViewById(R.id.tv_activity);
        llLocation = parentView.findViewById(R.id.llLocation);
        tvLocation = parentView.findViewById(R.id.tv_location);
        tvIssueCommentLabel = parentView.findViewById(R.id.tv_issue_comment_label);
        tvVerifyCommentLabel = parentView.findViewById(R.id.tv_verify_comment_label);
        edtComment = parentView.findViewById(R.id.edt_comment);
        edtVerifyComment = parentView.findViewById(R.id.edt_verify_comment);
        aciViewImage = parentView.findViewById(R.id.aci_view_image);
        view = parentView.findViewById(R.id.view);

        tvDelete.setBackgroundColor(ContextCompat.getColor(context,R.color.color_red));
        tvDelete.setTextColor(ContextCompat.getColor(context,android.R.color.white));
        tvVerify.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // The application object supplies getRetroFitInterface, retryNetworkCall and doForceLogout
        // for the network calls below.
        mApp = (MyApplication) context.getApplicationContext();

        // One non-cancelable progress dialog is shared by every request and by the crop save;
        // showProgressDialog and dismissProgressDialog check its state before acting.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Requires arguments holding the record as JSON under "materialIssues"; the result must
        // have details with at least one entry in getMaterialIssueDetails, since setData and every
        // request read entry 0.
        pojoMaterialIssues = new Gson().fromJson(getArguments().getString("materialIssues", ""), PojoMaterialIssueDetails.class);

        canEdit = pojoMaterialIssues.getDetails().isCanEdit();
        canApprove = pojoMaterialIssues.getDetails().isCanApprove();
        canDelete = pojoMaterialIssues.getDetails().isCanDelete();

        // The delete button and the view beside it are shown together, and only when the record
        // allows deletion.
        if (canDelete) {
            view.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        }

        // The verify button's text decides its action: onClick compares it with text_verify, so
        // canApprove gives a verify request and canEdit alone gives an update request. For example
        // canEdit true and canApprove false shows text_update and sends
        // networkCallUpdateMaterialIssue.
        if (canEdit || canApprove) {
            aciOption.setVisibility(View.VISIBLE);
            llFooter.setVisibility(View.VISIBLE);
            tvVerifyCommentLabel.setVisibility(View.VISIBLE);
            edtVerifyComment.setVisibility(View.VISIBLE);
            if (canApprove) {
                tvVerify.setText(context.getResources().getString(R.string.text_verify));
            } else {
                tvVerify.setText(context.getResources().getString(R.string.text_update));
            }
        } else {
            // Without edit or approve rights the footer stays visible only while the delete button
            // is visible.
            aciOption.setVisibility(View.GONE);
            tvVerify.setVisibility(View.GONE);
            if (tvDelete.getVisibility() == View.GONE) {
                llFooter.setVisibility(View.GONE);
            } else {
                llFooter.setVisibility(View.VISIBLE);
            }
            tvVerifyCommentLabel.setVisibility(View.GONE);
            edtVerifyComment.setVisibility(View.GONE);
        }

        // setData runs after the block above, so its admin check on the verify comment overrides
        // the visibility set there. The category request started next is what later lets the
        // material picker open.
        setData();
        networkCallListCategoryIssue();
        setLTRLayout();
    }

    private void setListner(){
        aciOption.setOnClickListener(this);
        tvVerify.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        aciViewImage.setOnClickListener(this);
    }

    /**
     * Copies the record into the read-only views; all material fields come from entry 0 of
     * getMaterialIssueDetails.
     */
    private void setData() {
        // A non-empty issue comment is shown; for the admin login it is disabled and dimmed to
        // alpha 0.5, for others it stays editable and its text is what requests send. With no
        // comment, the admin login hides the field and others keep the layout's visibility.
        if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getIssueComment())) {
            tvIssueCommentLabel.setVisibility(View.VISIBLE);
            edtComment.setVisibility(View.VISIBLE);
            edtComment.setText(pojoMaterialIssues.getDetails().getIssueComment());
            if (PrefHelper.getString("login_as","").equalsIgnoreCase("admin")){
                edtComment.setEnabled(false);
                edtComment.setClickable(false);
                edtComment.setAlpha(0.5f);
                tvIssueCommentLabel.setAlpha(0.5f);
            } else {
                edtComment.setEnabled(true);
                edtComment.setClickable(true);
                edtComment.setAlpha(1f);
                tvIssueCommentLabel.setAlpha(1f);
            }
        } else {
            if (PrefHelper.getString("login_as","").equalsIgnoreCase("admin")){
                tvIssueCommentLabel.setVisibility(View.GONE);
                edtComment.setVisibility(View.GONE);
                edtComment.setEnabled(false);
                edtComment.setClickable(false);
                edtComment.setAlpha(0.5f);
                tvIssueCommentLabel.setAlpha(0.5f);
            } else {
                edtComment.setEnabled(true);
                edtComment.setClickable(true);
                edtComment.setAlpha(1f);
                tvIssueCommentLabel.setAlpha(1f);
            }
        }

        // Only the admin login sees the verify comment field here; this replaces whatever
        // findViews chose from canEdit and canApprove.
        if (PrefHelper.getString("login_as","").equalsIgnoreCase("admin")){
            tvVerifyCommentLabel.setVisibility(View.VISIBLE);
            edtVerifyComment.setVisibility(View.VISIBLE);
        } else {
            tvVerifyCommentLabel.setVisibility(View.GONE);
            edtVerifyComment.setVisibility(View.GONE);
        }

        tvMaterialDate.setText(pojoMaterialIssues.getDetails().getIssueDate());
        tvMaterialCategory.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getCategoryName());
        tvMaterialName.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialName());

        tvActivity.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getActivityName());
        StringBuilder place = new StringBuilder();
        // Location names are joined in list order with " -> ", so three entries A, B and C give "A
        // -> B -> C". A missing list leaves the place empty.
        for (int i = 0; pojoMaterialIssues.getDetails().getLocation() != null && i < pojoMaterialIssues.getDetails().getLocation().size(); i++) {
            if (i == 0) {
                place = new StringBuilder(pojoMaterialIssues.getDetails().getLocation().get(i).getLocationPlaceName());
            } else {
                place.append(" -> " + pojoMaterialIssues.getDetails().getLocation().get(i).getLocationPlaceName());
            }
        }
        tvLocation.setText(place.toString());

        tvLocation.setText(place);

        // Quantity and unit are joined by a space, so "5" and "kg" read "5 kg";
        // onUpdateDetailsClick builds this text the same way.
        tvQty.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getQuantity() + " " + pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getUnitMeasurement());

        // Place of use shows the current project's name from preferences, not a field of the
        // record.
        String PlaceOfUse = PrefHelper.getString("project_name", "");
        tvPlaceOfUse.setText(PlaceOfUse);

        aciViewImage.setVisibility(!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage()) ? View.VISIBLE : View.GONE);

        // Kept for addViewComment, which shows it in its read-only field.
        comment = pojoMaterialIssues.getDetails().getIssueComment();
    }

    @Override
    public void onClick(View view) {
        if (view == aciOption) {
            editIssueDetails();
        } else if (view == aciViewImage) {
            // The image name may be a URL or a file name under the internal file path;
            // openImageDialog handles both.
            if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage())){
                openImageDialog(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage(), null);
            }
        } else if (view == tvVerify) {
            // Matching on the label set in findViews, trimmed and ignoring case, sends approve for
            // text_verify and update for any other label.
            if (tvVerify.getText().toString().trim().equalsIgnoreCase(context.getResources().getString(R.string.text_verify))) {
                networkCallApproveMaterialIssue();
            } else {
               networkCallUpdateMaterialIssue();
            }
        } else if (view == tvDelete) {
            dialogDeleteConfirmation();
        }
    }

    /**
     * Reuses the retry dialog layout as a yes/no prompt with the description hidden; yes closes
     * the prompt and sends the delete request, while no or a touch outside just closes it.
     */
    public void dialogDeleteConfirmation() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextViewSFProRegular tvYes = viewDialog.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = viewDialog.findViewById(R.id.tv_no);
        TextViewSFProRegular tvAlert = viewDialog.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = viewDialog.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(view -> confirmDeleteMaterialIssue(dialog, view));
        tvNo.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(viewDialog);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void confirmDeleteMaterialIssue(Dialog dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        networkCallDeleteMaterialIssue();
    }

    /**
     * Builds a fresh edit dialog on each call and rebinds all dialog fields to it. It prefills
     * from entry 0 of the record, sets the quantity filter and watcher, and shows the
     * available-quantity note that the quantity checks read back.
     */
    private void editIssueDetails(){
        dialogIssueDetails = new Dialog(context, R.style.DialogTheme);

        dialogIssueDetails.setContentView(R.layout.dialog_update_issue_details);

        llMainDialog = dialogIssueDetails.findViewById(R.id.ll_main);
        tvTitleDialog = dialogIssueDetails.findViewById(R.id.tv_title);
        viewDialog = dialogIssueDetails.findViewById(R.id.view);
        llAddMaterialDetailsDialog = dialogIssueDetails.findViewById(R.id.ll_add_material_details);
        tvDateLabelDialog = dialogIssueDetails.findViewById(R.id.tv_date_label);
        tvDateDialog = dialogIssueDetails.findViewById(R.id.tv_date);
        tvMaterialCategoryLabelDialog = dialogIssueDetails.findViewById(R.id.tv_material_category_label);
        tvMaterialCategoryDialog = dialogIssueDetails.findViewById(R.id.tv_material_category);
        tvMaterialNameLabelDialog = dialogIssueDetails.findViewById(R.id.tv_material_name_label);
        tvMaterialNameDialog = dialogIssueDetails.findViewById(R.id.tv_material_name);
        tvQuantityNoteDialog = dialogIssueDetails.findViewById(R.id.tv_quantity_note);
        tvQuantityLabelDialog = dialogIssueDetails.findViewById(R.id.tv_quantity_label);
        edtQuantityDialog = dialogIssueDetails.findViewById(R.id.edt_quantity);
        tvUnitDialog = dialogIssueDetails.findViewById(R.id.tv_unit);
        tvMaterialImageLabelDialog = dialogIssueDetails.findViewById(R.id.tv_material_image_label);
        ivMaterialImageDialog = dialogIssueDetails.findViewById(R.id.iv_material_image);
        aciAddMaterialImageDialog = dialogIssueDetails.findViewById(R.id.aci_add_material_image);
        aciDeleteMaterialImageDialog = dialogIssueDetails.findViewById(R.id.aci_delete_material_image);
        viewBottomDialog = dialogIssueDetails.findViewById(R.id.view_bottom);
        llFooterDialog = dialogIssueDetails.findViewById(R.id.ll_footer);
        tvUpdateDialog = dialogIssueDetails.findViewById(R.id.tv_update);
        tvCancelDialog = dialogIssueDetails.findViewById(R.id.tv_cancel);

        tvUpdateDialog.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));
        tvCancelDialog.setBackgroundColor(ContextCompat.getColor(context,R.color.color_red));
        tvCancelDialog.setTextColor(ContextCompat.getColor(context,android.R.color.white));

        edtQuantityDialog.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The limits are checked on the text the edit would produce, replacing any
                // selection at the cursor. At most 8 characters are accepted with no decimal
                // point, and at most 2 after it. So "12345678" takes no ninth digit and "12.34"
                // takes no third decimal. Returning "" drops the rejected input.
                String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

                // A lone point becomes "0.", so typing "." into an empty field gives "0."; other
                // input that passes the length checks goes to DigitsKeyListener, which accepts
                // digits and one point with no sign.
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
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        tvDateDialog.setText(pojoMaterialIssues.getDetails().getIssueDate());
        tvMaterialCategoryDialog.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getCategoryName());
        tvMaterialNameDialog.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialName());
        selectedMaterialId = pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialId();
        // Only the first space-separated word of the stored quantity goes into the field, so "5
        // kg" gives "5" and "5" stays "5".
        edtQuantityDialog.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getQuantity().split(" ")[0]);
        tvUnitDialog.setText(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getUnitMeasurement());
        // A name containing "http" loads as a URL; any other name is a file under
        // INTERNAL_FILE_PATH. With an image the add icon becomes an edit icon and the delete icon
        // shows; without one the placeholder, add icon and hidden delete icon are used.
        if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage())) {
            RequestBuilder<Drawable> options;
            if (!pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage().contains("http")){
                File isFileSync = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage());
                options = Glide.with(context).load(Uri.fromFile(isFileSync));
            } else {
                options = Glide.with(context).load(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage());
            }
            // The loader drawable shows as a thumbnail while loading and material_placeholder on
            // failure; the image is centre-cropped and then cut to a circle.
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivMaterialImageDialog);
            aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteMaterialImageDialog.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder).into(ivMaterialImageDialog);
            aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteMaterialImageDialog.setVisibility(View.GONE);
        }

        aciDeleteMaterialImageDialog.setOnClickListener(view -> removeMaterialImage(view));
        ivMaterialImageDialog.setOnClickListener(view -> previewMaterialImage(view));
        tvCancelDialog.setOnClickListener(view -> closeIssueDetailsDialog(view));
        aciAddMaterialImageDialog.setOnClickListener(view -> onAddImageClick(view));
        tvUpdateDialog.setOnClickListener(view -> onUpdateDetailsClick(view));
        tvDateDialog.setOnClickListener(view -> onDateClick(view));
        tvMaterialNameDialog.setOnClickListener(view -> onMaterialNameClick(view));

        // Available quantity falls back to "0" when the record has none; a value with a space
        // keeps its first word, so "40 kg" parses as 40.0. That first word must be a number for
        // parseDouble.
        String availableQuantity = "0";
        if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getAvailableQuantity())) {
            availableQuantity = pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getAvailableQuantity();
        }

        double avalabileQuantity = 0;
        if (!TextUtils.isEmpty(availableQuantity)) {
            avalabileQuantity = Double.parseDouble(availableQuantity.contains(" ") ? availableQuantity.split(" ")[0] : availableQuantity);
        }
        // For 40 kg the note reads "Note : Available quantity 40.0 kg"; appending a double adds
        // ".0" to whole numbers. Split on single spaces the number is at index 4, which
        // afterTextChanged, validateDialogDetails and onUpdateDetailsClick parse back, so the
        // wording before the number must stay four words.
        StringBuilder noteBuilder = new StringBuilder();
        noteBuilder.append("Note : ");
        noteBuilder.append("Available quantity ");
        noteBuilder.append(avalabileQuantity);
        noteBuilder.append(" ");
        noteBuilder.append(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getUnitMeasurement());

        tvQuantityNoteDialog.setVisibility(View.VISIBLE);
        tvQuantityNoteDialog.setText(noteBuilder.toString());

        edtQuantityDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check skips edits made while the field is disabled, such as
                // onMaterialNameClickListner clearing it. With a limit of 40.0, typing "45" shows
                // text_qty_less_than followed by 40.0; the text stays, and validateDialogDetails
                // rejects it on Update.
                if (edtQuantityDialog.isEnabled() && edtQuantityDialog.isClickable()) {
                    double newQty = 0;
                    double maxQty = 0;
                    if (!TextUtils.isEmpty(editable.toString())) {
                        newQty = Double.parseDouble(editable.toString());
                    }
                    // The available quantity is the fifth word of the note text
                    if (!TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim())) {
                        maxQty = Double.parseDouble(tvQuantityNoteDialog.getText().toString().trim().split(" ")[4]);
                    }
                    if (newQty > maxQty) {
                        Util.getInstance();
                        Util.hideKeyboard(rlMain);
                        Util.showSnackBar(edtQuantityDialog, context.getResources().getString(R.string.text_qty_less_than) + " " + maxQty, "error", context, 3000);
                    }
                }
            }
        });

        // Neither back nor an outside touch closes the edit dialog; it closes through cancel or a
        // valid Update.
        dialogIssueDetails.setCanceledOnTouchOutside(false);
        dialogIssueDetails.setCancelable(false);
        if (!dialogIssueDetails.isShowing()){
            dialogIssueDetails.show();
        }

    }

    /**
     * Previews the image name currently in the record; a newly cropped image enters the record
     * only on Update, so before then this shows the earlier image.
     */
    private void previewMaterialImage(View view){
        if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage())) {
            openImageDialog(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage(), null);
        }
    }

    /**
     * Removing acts on the record at once rather than waiting for Update: the image name is
     * cleared, any pending cropped name is dropped, and the delete flag sent by the update request
     * becomes "1".
     */
    private void removeMaterialImage(View view){
        deleteMaterialImage = "1";
        pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).setMaterialImage("");
        mImageFileName = "";
        aciDeleteMaterialImageDialog.setVisibility(View.GONE);
        aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        Glide.with(context).load("")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.material_placeholder).into(ivMaterialImageDialog);
    }

    private void closeIssueDetailsDialog(View view){
        if (dialogIssueDetails.isShowing()){
            dialogIssueDetails.dismiss();
        }
    }

    /**
     * Loads categories with their materials for the company, user and project ids from
     * preferences, each defaulting to "0". With no connection it shows a snackbar and starts no
     * retry.
     */
    private void networkCallListCategoryIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().listCategoryIssue(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0")).enqueue(mCallbackListCategoryIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * A body whose status is not 1 shows its message; a missing body or an HTTP error other than
     * UNAUTHORIZED_STATUS_CODE goes to the retry flow under "listCategoryIssue"; an unauthorized
     * code of 401 forces logout. A transport failure also retries.
     */
    private Callback<PojoListCategoryIssue> mCallbackListCategoryIssue = new Callback<PojoListCategoryIssue>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryIssue> call, @NonNull Response<PojoListCategoryIssue> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListCategoryIssue = response.body();
                if (pojoListCategoryIssue != null) {
                    if (pojoListCategoryIssue.getStatus() != 1) {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryIssue");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listCategoryIssue");
                    } else {
                        if (response.code () == 401){
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryIssue> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listCategoryIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryIssue");
        }
    };

    /**
     * Update changes local state only: the main views and the record take the validated values and
     * the dialog closes, and nothing is sent until the verify or update button. The quantity is
     * stored without its unit, so "7" with "kg" is saved as quantity "7" and unit "kg" and shown
     * as "7 kg". The category is checked for emptiness but not written back.
     */
    private void onUpdateDetailsClick(View view){
        if (validateDialogDetails()){
            tvMaterialDate.setText(date);
            tvMaterialName.setText(materialName);
            tvQty.setText(quantity + " " + unit);

            // The image name is replaced with mImageFileName only once a cropped image is saved
            // in this fragment; otherwise the current name is kept. After this, the view-image
            // button shows only when that name is non-empty.
            if (!TextUtils.isEmpty(mImageFileName)) {
                pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).setMaterialImage(mImageFileName);
            }
            // The date is the dialog text, in the day/month/year form that updateDateText writes
            // without zero padding.
            pojoMaterialIssues.getDetails().setIssueDate(date);
            pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).setMaterialId(selectedMaterialId);
            pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).setMaterialName(materialName);
            pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).setQuantity(quantity);
            pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).setUnitMeasurement(unit);

            aciViewImage.setVisibility(TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage()) ? View.GONE : View.VISIBLE);

            TextUtils.isEmpty(mImageFileName);

            if (dialogIssueDetails.isShowing()){
                dialogIssueDetails.dismiss();
            }

        } else {
            // The quantity message reads the limit again from index 4 of the note, as the watcher
            // does.
            if (errorType.equalsIgnoreCase("quantity")){
                double maxQty = 0;
                if (!TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim())) {
                    maxQty = Double.parseDouble(tvQuantityNoteDialog.getText().toString().trim().split(" ")[4]);
                }
                Util.getInstance();
                Util.hideKeyboard(rlMain);
                Util.showSnackBar(tvUpdateDialog, context.getResources().getString(R.string.text_qty_less_than) + " " + maxQty, "error", context, 3000);
            } else {
                Util.showSnackBar(rlMain,
                        context.getResources().getString(R.string.text_please_fill_all_details),
                        "error",
                        context, 3000);
            }
        }
    }

    /**
     * Copies the dialog's five texts into fields, failing with "normal" on the first empty one.
     * Then the quantity must not exceed the note's number: "12.5" against 10.0 fails with
     * "quantity", 10 against 10.0 passes, and an empty note gives a limit of 0, so any quantity
     * above zero fails.
     */
    private boolean validateDialogDetails(){
        errorType = "";
        date = tvDateDialog.getText().toString().trim();
        materialCategory = tvMaterialCategoryDialog.getText().toString().trim();
        materialName = tvMaterialNameDialog.getText().toString().trim();
        unit = tvUnitDialog.getText().toString().trim();
        quantity = edtQuantityDialog.getText().toString().trim();

        if (TextUtils.isEmpty(date)){
            errorType = "normal";
            return false;
        } if (TextUtils.isEmpty(materialCategory)){
            errorType = "normal";
            return false;
        } if (TextUtils.isEmpty(materialName)){
            errorType = "normal";
            return false;
        } if (TextUtils.isEmpty(unit)){
            errorType = "normal";
            return false;
        } if (TextUtils.isEmpty(quantity)){
            errorType = "normal";
            return false;
        }

        double newQty = 0;
        double maxQty = 0;

        if (!TextUtils.isEmpty(quantity)) {
            newQty = Double.parseDouble(quantity);
        }
        if (!TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim())) {
            maxQty = Double.parseDouble(tvQuantityNoteDialog.getText().toString().trim().split(" ")[4]);
        }
        if (newQty > maxQty) {
            errorType = "quantity";
            return false;
        }


        return true;
    }

    private void onDateClick(View view){
        showDatePicker();
    }

    private void onMaterialNameClick(View view){
        openList();
    }

    /**
     * Builds a new list dialog on each call. It is shown only when the category list has loaded
     * and holds a category whose id matches the record's category id, ignoring case, with a
     * non-null materials list; otherwise nothing opens, and a message appears only when the
     * main-screen category is empty.
     */
    private void openList() {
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

        // The search icon swaps the title row for the search field; the clear icon inside the
        // field swaps them back.
        aciSearch.setOnClickListener((view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        }));
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // Index 2 of getCompoundDrawables is the right drawable. A touch whose x lies
                // within that drawable's width of the right edge clears and hides the search; with
                // a 600 px field and a 48 px icon that is x of 552 or more. Returning false lets
                // the field handle the touch too.
                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance();
                        Util.hideKeyboard(rlMain);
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
                // Each change refilters the adapter built by this or an earlier openList; before
                // any adapter exists, typing does nothing.
                if (adapterAddMaterialIssueListMaterialName != null) {
                    adapterAddMaterialIssueListMaterialName.getFilter().filter(s.toString());
                }
            }
        });
        if (!TextUtils.isEmpty(tvMaterialCategory.getText().toString().trim())) {
            tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
            if (pojoListCategoryIssue != null) {
                if (pojoListCategoryIssue.getCategories() != null) {
                    for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
                        if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getCategoryId())) {
                            if (pojoListCategoryIssue.getCategories().get(i).getMaterials() != null) {
                                adapterAddMaterialIssueListMaterialName = new AdapterAddMaterialIssueListMaterialName(context, pojoListCategoryIssue.getCategories().get(i).getMaterials(), rvList, tvNoRecords);
                                // Registers this fragment so a tapped row arrives in
                                // onMaterialNameClickListner.
                                adapterAddMaterialIssueListMaterialName.onMaterialNameClickListner(FragmentMaterialVerifyIssueNewNoti.this);
                                if (pojoListCategoryIssue.getCategories().get(i).getMaterials().size() > 0) {
                                    rvList.setVisibility(View.VISIBLE);
                                    tvNoRecords.setVisibility(View.GONE);
                                    rvList.setAdapter(adapterAddMaterialIssueListMaterialName);
                                } else {
                                    rvList.setVisibility(View.GONE);
                                    tvNoRecords.setVisibility(View.VISIBLE);
                                }
                                dialogOpenList.show();
                            }
                        }
                    }
                }
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category_first), "error", context, 3000);
        }

        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    /**
     * Marks the tapped row as selected and fills the dialog from it. The quantity field is
     * disabled while unit, note and quantity are cleared, so the watcher skips those edits, and is
     * re-enabled once a unit is known. It relies on pojoListCategoryIssue, which openList required
     * before it could show the list.
     */
    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryIssue.Category.Material> materialList, int index, AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName) {
        for (int i = 0; i < materialList.size(); i++) {
            PojoListCategoryIssue.Category.Material item = materialList.get(i);
            if (i == index) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        adapterAddMaterialIssueListMaterialName.notifyDataSetChanged();
        tvMaterialNameDialog.setText(materialList.get(index).getName());
        selectedMaterialId = materialList.get(index).getId();
        tvUnitDialog.setText("");
        tvQuantityNoteDialog.setText("");
        tvQuantityNoteDialog.setVisibility(View.GONE);
        edtQuantityDialog.setText("");
        edtQuantityDialog.setEnabled(false);
        edtQuantityDialog.setClickable(false);
        for (int i = 0; i < materialList.size(); i++) {
            PojoListCategoryIssue.Category.Material item = materialList.get(i);
            if (i == index) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        tvUnitDialog.setText(materialList.get(index).getUnitMeasurement());
        double avalabileQuantity = 0;
        // Finds the available quantity by scanning every category for the record's category id and
        // the picked material id; the last match wins, and no match leaves 0.0, so the note reads
        // "Available quantity 0.0" and any positive quantity fails the check.
        for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
            for (int j = 0; j < pojoListCategoryIssue.getCategories().get(i).getMaterials().size(); j++) {
                if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getCategoryId())
                        && pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getId().equalsIgnoreCase(selectedMaterialId)) {
                    avalabileQuantity = pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getAvailableQuantity();
                }
            }
        }
        StringBuilder noteBuilder = new StringBuilder();
        noteBuilder.append("Note : ");
        noteBuilder.append("Available quantity ");
        noteBuilder.append(avalabileQuantity);
        noteBuilder.append(" ");
        noteBuilder.append(tvUnitDialog.getText().toString().trim());

        tvQuantityNoteDialog.setVisibility(View.VISIBLE);
        tvQuantityNoteDialog.setText(noteBuilder.toString());

        // The quantity field reopens only when the main-screen category and name and the new unit
        // are all non-empty.
        if (!TextUtils.isEmpty(tvMaterialCategory.getText().toString().trim()) && !TextUtils.isEmpty(tvMaterialName.getText().toString().trim()) && !TextUtils.isEmpty(tvUnitDialog.getText().toString().trim())) {
            edtQuantityDialog.setEnabled(true);
            edtQuantityDialog.setClickable(true);
        } else {
            edtQuantityDialog.setEnabled(false);
            edtQuantityDialog.setClickable(false);
        }

        if (dialogOpenList != null) {
            if (dialogOpenList.isShowing()) {
                dialogOpenList.dismiss();
            }
        }
    }

    /**
     * Builds the update request from the record as last committed by Update, plus both comment
     * fields read from the screen now. An image part is added only for a name without "http", read
     * from INTERNAL_FILE_PATH; a URL name adds no part. The delete-image flag goes along, and the
     * response goes to the same callback as approve.
     */
    private void networkCallUpdateMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            // Image part, only for an image stored locally
            MultipartBody.Part partImagePath = null;
            if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage()) && !pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage().contains("http")) {
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage());
                RequestBody requestImageFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                partImagePath = MultipartBody.Part.createFormData("material_image", pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage(), requestImageFile);
            }

            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getId());
            RequestBody created_at_web = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getIssueDate());

            // Comments are read from the screen at send time, replacing any value addViewComment
            // saved in verifyComment.
            comment = edtComment.getText().toString().trim();
            verifyComment = edtVerifyComment.getText().toString().trim();
            RequestBody verifyCommentBody = RequestBody.create(MultipartBody.FORM, verifyComment);

            RequestBody commentBody = RequestBody.create(MultipartBody.FORM, comment);
            RequestBody materialId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialId());
            RequestBody quantity = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getQuantity());
            RequestBody placeOfUse = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getConsumptionPlace());
            RequestBody consumptionProjectId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getConsumptionProjectId());

            RequestBody approveIssue = RequestBody.create(MultipartBody.FORM, "0");
            RequestBody deleteMaterialImage = RequestBody.create(MultipartBody.FORM, this.deleteMaterialImage);

            mApp.getRetroFitInterface().updateMaterialIssue(companyId,
                    userId,
                    issueId,
                    created_at_web,
                    projectId,
                    materialId,
                    quantity,
                    commentBody,
                    placeOfUse,
                    consumptionProjectId,
                    verifyCommentBody,
                    deleteMaterialImage,
                    partImagePath).enqueue(mCallbackApproveDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Same form fields as the update request, without the delete-image flag, sent to
     * approveMaterialIssue.
     */
    private void networkCallApproveMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            // Image part, only for an image stored locally
            MultipartBody.Part partImagePath = null;
            if (!TextUtils.isEmpty(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage()) && !pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage().contains("http")) {
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage());
                RequestBody requestImageFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                partImagePath = MultipartBody.Part.createFormData("material_image", pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialImage(), requestImageFile);
            }

            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getId());
            RequestBody created_at_web = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getIssueDate());

            comment = edtComment.getText().toString().trim();
            verifyComment = edtVerifyComment.getText().toString().trim();
            RequestBody verifyCommentBody = RequestBody.create(MultipartBody.FORM, verifyComment);

            RequestBody commentBody = RequestBody.create(MultipartBody.FORM, comment);
            RequestBody materialId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialId());
            RequestBody quantity = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getQuantity());
            RequestBody placeOfUse = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getConsumptionPlace());
            RequestBody consumptionProjectId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getConsumptionProjectId());

            mApp.getRetroFitInterface().approveMaterialIssue(companyId,
                    userId,
                    issueId,
                    created_at_web,
                    projectId,
                    materialId,
                    quantity,
                    commentBody,
                    placeOfUse,
                    consumptionProjectId,
                    verifyCommentBody,
                    partImagePath).enqueue(mCallbackApproveDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * On status 1 it calls goBack, which broadcasts the record and pops the fragment after 1500
     * ms, then shows the success message. Errors and retries follow the same rules as the category
     * callback, under the name "approveMaterialIssue".
     */
    private Callback<PojoSuccess> mCallbackApproveDeleteMaterialIssue = new Callback<PojoSuccess>() {

        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {
                    goBack();
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : "Success", "success", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, pojoSuccess != null && !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("approveMaterialIssue");
                    } else {
                        if (response.code () == 401){
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "approveMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("approveMaterialIssue");
        }
    };

    /**
     * The gallery result carries the picked image URI in data. The camera result uses mFileUri
     * instead, since the capture intent was given it as EXTRA_OUTPUT. Results other than RESULT_OK
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of data
                    if (data != null) {
                        Uri file_uri = data.getData();
                        manipulateGalleryImage(file_uri);
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                }
                break;
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;
        }
    }

    /**
     * The chooser stays open while the camera, gallery and crop run; applyCroppedImage closes it
     * once a crop is applied, and its close text closes it earlier.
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

        ivCamera.setOnClickListener(this::onCameraClick);
        ivGallery.setOnClickListener(this::onGalleryClick);
        tvClose.setOnClickListener(this::closeImageOptionDialog);
        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    private void onAddImageClick(View view) {
        newImageOption();
    }

    private void onCameraClick(View view) {
        manipulateCameraClick();
    }

    private void onGalleryClick(View view) {
        manipulatePhotoGalleryClick();
    }

    private void closeImageOptionDialog(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Below Android M a missing permission leads to no request and no camera. For example, with
     * the camera granted but storage denied, only storage is requested, under
     * REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA. The camera opens only when both are granted.
     */
    private void manipulateCameraClick() {
        // Request whichever of the camera and storage permissions are missing
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Decodes the whole picked image through the content resolver and goes straight to cropping,
     * without the rotation and downscaling the camera path applies; any exception shows
     * text_unable_to_choose_image.
     */
    private void manipulateGalleryImage(Uri imageUri) {
        try {
            cropImage(MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri));
        } catch (Exception e) {
            Logger.printLog(this.getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * The gallery needs only the storage permission; below Android M a missing permission leads to
     * no request and no gallery.
     */
    private void manipulatePhotoGalleryClick() {
        // Check if required runtime permission for devices with marshmallow and above
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    private void openGallery() {
        // Pick an image from the gallery
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Start galleryIntent
        startActivityForResult(galleryIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Inserts a new image entry into the external media store and passes its URI to the camera as
     * the output target, keeping it in mFileUri for the result. Without a camera a snackbar is
     * shown instead.
     */
    private void openCamera() {
        // Open default camera
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues cValues = new ContentValues();
                cValues.put(MediaStore.Audio.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cValues);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);

                // start the image capture Intent
                startActivityForResult(cameraIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(this.getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Looks up the captured photo's file path in the DATA column of mFileUri.
     * ImageUtils.calculateFileSize returning false means the bitmap will be scaled down. An empty
     * result or path shows an error, and any cursor returned is closed afterwards.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        boolean hasToScale;
        final String[] imageColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, imageColumns, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String filePath = cursor.getString(cursor.getColumnIndex(imageColumns[0]));
                if (filePath != null && filePath.length() > 0) {
                    hasToScale = !ImageUtils.calculateFileSize(filePath);
                    calculateSize(options, filePath, matrix, cursor, hasToScale);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * With inSampleSize 2 the photo decodes at half width and half height, and RGB_565 uses 2
     * bytes a pixel, so a 4000 by 3000 photo decodes as 2000 by 1500. The bitmap is rotated by its
     * EXIF angle, scaled to IMAGE_MAXIMUM_SIZE when needed, and cropped if the fragment still has
     * an activity; a failed decode does nothing.
     */
    private void calculateSize(BitmapFactory.Options options, String filePath, Matrix matrix, Cursor cursor, boolean hasToScale) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {
            //The image may be rotated . Get the orientation
            int angle = ImageUtils.bitmapExifOrientation(filePath);
            matrix.postRotate(angle);
            Bitmap correctBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (hasToScale) {
                correctBitmap = ImageUtils.scaleBitmap(correctBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            if (getActivity() != null) {
                cropImage(correctBitmap);
            }
        }
    }

    /**
     * Shows the bitmap full screen for free-form cropping with handles and guides; each Rotate tap
     * turns it 90 degrees, and Upload passes the crop to applyCroppedImage.
     */
    private void cropImage(Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);
        CropImageView iv_crop = dialog.findViewById(R.id.iv_crop);
        TextView tvUpload = dialog.findViewById(R.id.tv_upload);
        TextView tvRotate = dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialog.findViewById(R.id.tv_crop_image);

        iv_crop.setImageBitmap(bitmap);
        iv_crop.setCropMode(CropImageView.CropMode.FREE);
        iv_crop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        iv_crop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        iv_crop.setCropEnabled(true);

        tvUpload.setOnClickListener(v -> applyCroppedImage(iv_crop, dialog, v));
        tvRotate.setOnClickListener(view -> iv_crop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Saves the crop as "<current millis>.png" through ImageUtils. On success, and when the edit
     * dialog exists, the name goes into mImageFileName and the preview shows the crop, while the
     * record keeps its old image until Update. The progress dialog is closed by the Glide listener
     * or directly on the other paths, and the crop dialog closes either way.
     */
    private void applyCroppedImage(CropImageView iv_crop, Dialog dialog, View view) {
        if (dialogSelectImageFrom != null) {
            if (dialogSelectImageFrom.isShowing()) {
                dialogSelectImageFrom.dismiss();
            }
        }

        progressDialog.show();
        Bitmap mCroppedImage = iv_crop.getCroppedBitmap();
        String imageName = String.valueOf(System.currentTimeMillis()) + ".png";
        // Save the cropped image to internal storage
        if (ImageUtils.saveToInternalSorage(mCroppedImage, imageName, ".png")) {
            if (aciAddMaterialImageDialog != null) {
                mImageFileName = imageName;
                aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
                aciDeleteMaterialImageDialog.setVisibility(View.VISIBLE);
            }
            if (ivMaterialImageDialog != null) {
                Glide.with(context)
                        .load(mCroppedImage)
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
                        .into(ivMaterialImageDialog);
            } else {
                progressDialog.dismiss();
            }
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * An "ar" language setting lays the screen out right to left; any other value, with "en" as
     * default, keeps left to right.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Hands the call name to the application's retry flow and registers this fragment, so a chosen
     * retry comes back to onRetryClickListner with the same name.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(FragmentMaterialVerifyIssueNewNoti.this);
    }

    @Override
    public void onRetryClickListner(String callName) {
        // Case names must match the names the callbacks pass to retryNetworkCall.
        switch (callName) {
            case "listCategoryIssue":
                networkCallListCategoryIssue();
                break;
            case "approveMaterialIssue":

                break;
            case "deleteMaterialIssue":
                networkCallDeleteMaterialIssue();
                break;
        }

    }

    /**
     * Deletes by the company and user ids from preferences and the record's id.
     */
    private void networkCallDeleteMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().deleteMaterialIssue(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), pojoMaterialIssues.getDetails().getId()).enqueue(mCallbackDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Status 1 runs goBack without a success message; other outcomes follow the category
     * callback's rules, under the name "deleteMaterialIssue".
     */
    private Callback<PojoSuccess> mCallbackDeleteMaterialIssue = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        goBack();
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("deleteMaterialIssue");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("deleteMaterialIssue");
                    } else {
                        if (response.code () == 401){
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "deleteMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("deleteMaterialIssue");
        }
    };

    /**
     * Sends the record as JSON under "materialIssues" in a "reArrangeMaterialIssueData" local
     * broadcast, then pops back after 1500 ms if the activity is not finishing. The activity is
     * checked again when the delay ends, and the host must be ActivityDashboard for the cast.
     */
    private void goBack() {
        String materialIssues = new Gson().toJson(pojoMaterialIssues);
        Intent intent = new Intent("reArrangeMaterialIssueData");
        intent.putExtra("materialIssues", materialIssues);
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
        if (getActivity() != null && !getActivity().isFinishing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((ActivityDashboard) getActivity()).popBackStack(false);
                    }
                }
            }, 1500);
        }
    }

    /**
     * Shows the shared dialog unless it is already showing or was never created.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Counterpart of showProgressDialog; does nothing when the dialog is absent or already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows the cached issue comment read-only and the cached verify comment editable, with the
     * cursor placed at its end.
     */
    public void addViewComment(){
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_add_view_comment);

        EditTextSFProRegular edtCommentDialog = dialog.findViewById(R.id.edt_comment);
        EditTextSFProRegular edtVerifyCommentDialog = dialog.findViewById(R.id.edt_verify_comment);
        TextView tvAdd = dialog.findViewById(R.id.tv_add);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);

        tvAdd.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context,R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context,android.R.color.white));

        edtCommentDialog.setText(comment);
        edtVerifyCommentDialog.setText(verifyComment);
        edtVerifyCommentDialog.setSelection(edtVerifyCommentDialog.getText().toString().trim().length());

        edtCommentDialog.setEnabled(false);
        edtCommentDialog.setClickable(false);

        tvAdd.setOnClickListener(view -> saveVerifyComment(edtVerifyCommentDialog, dialog, view));
        tvCancel.setOnClickListener(view -> {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * An empty verify comment keeps the dialog open and shows text_please_add_comment; otherwise
     * the trimmed text goes into verifyComment and the dialog closes.
     */
    private void saveVerifyComment(EditTextSFProRegular edtVerifyCommentDialog, Dialog dialog, View view) {
        if (!TextUtils.isEmpty(edtVerifyCommentDialog.getText().toString().trim())) {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            verifyComment = edtVerifyCommentDialog.getText().toString().trim();
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_add_comment), "error", context, 3000);
        }
    }

    /**
     * A given bitmap is shown first; a non-empty imageUrl then loads over it through Glide, as a
     * URL when it contains "http" or as a file under INTERNAL_FILE_PATH otherwise, with the
     * placeholder while loading and on error.
     */
    public void openImageDialog(String imageUrl, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener((onClickView) -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            RequestBuilder<Drawable> options;
            if (imageUrl.contains("http")) {
                options = Glide.with(context).load(imageUrl);
            } else {
                File isFileSync = new File(ConstantCodes.INTERNAL_FILE_PATH, imageUrl);
                options = Glide.with(context).load(Uri.fromFile(isFileSync));
            }
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sets the default locale to the configuration's current one, then limits the picker to today
     * at the latest and, at the earliest, the first of the current month, or of the previous month
     * when today is day 20 or earlier. Month is 1-based here, so day 15 of month 1 gives "01/12/"
     * with the previous year, and day 25 of month 6 gives "01/6/" with this year.
     */
    private void showDatePicker() {
        Locale.setDefault(getCurrentLocale());
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (getActivity() != null) {
            // The picker takes a 0-based month, hence month - 1.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year1, monthOfYear, dayOfMonth) -> updateDateText(datePicker, year1, monthOfYear, dayOfMonth), year, month - 1, day);
            String minDate = "01/" + month + "/" + year;
            if (day <= 20) {
                if (month > 1) {
                    minDate = "01/" + (month - 1) + "/" + year;
                } else {
                    minDate = "01/" + 12 + "/" + (year - 1);
                }
            }
            long milliseconds = Util.dateToMilliseconds(minDate, "dd/MM/yyyy");
            datePickerDialog.getDatePicker().setMinDate(milliseconds);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
    }

    /**
     * DatePicker months are 0-based, so 1 is added; the text is day/month/year without padding, so
     * day 5, month index 2 and year Y give "5/3/Y".
     */
    private void updateDateText(DatePicker datePicker, int year, int month, int day) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(day);
        stringBuilder.append("/");
        stringBuilder.append(month + 1);
        stringBuilder.append("/");
        stringBuilder.append(year);
        tvDateDialog.setText(stringBuilder.toString());
    }

    /**
     * From API 24 the first entry of the configuration's locale list is used; older versions read
     * the single locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }
}
