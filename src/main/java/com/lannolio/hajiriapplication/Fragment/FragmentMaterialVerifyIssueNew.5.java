package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.List;

public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner,
        AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner,
        AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {

    private View parentView;
    /**
     * Index into pojoMaterialIssues.getMaterialIssues() of the issue on screen. It stays 0 in add
     * mode.
     */
    private int position = 0;
    /**
     * Depth of the saved location path currently being restored by locationArraySet.
     */
    private int location_cu_index = 0;
    private LinearLayout llFooter, llActivity, llLocation, llLocation_type, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix,
            ll_edit_location, ll_edit_location_Agency;
    private RelativeLayout rlMain;
    private RecyclerView rvMaterial;
    private CardView cvIssueDetails;
    private View view, viewBottom;
    private Activity context;
    private MyApplication mApp;
    private TextViewSFProSemiBold tvTitle, tvMaterialCategory, tvMaterialName, tvQty, tvIssueCommentLabel,
            tvVerifyCommentLabel, tvMaterialDate, tv_Agency_name, tv_location_name, tvLocation, tvPlaceOfUse, tvActivity;
    private TextViewSFProRegular tvMaterialCategoryLabel, tvMaterialNameLabel, tvQtyLabel, tvVerify, tvDelete, tvPlaceOfUseLabel,
            tv_location_label, tv_location_title;
    private AppCompatImageView aciOption, aci_edit_location, aci_edit_location_Agency;
    private EditTextSFProRegular edtComment, edtVerifyComment;
    private AppCompatImageView aciViewImage;
    private AppCompatImageView aciAddMaterialImageDialog, aciDeleteMaterialImageDialog;
    private ImageView ivMaterialImageDialog;
    private PojoMaterialIssueAPI pojoMaterialIssues;
    private ProgressDialog progressDialog;
    private String[] cameraStoragePermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
    private Uri mFileUri;
    /**
     * Id whose child locations the next location fetch requests. It starts as "0".
     */
    private String locationId = "0";
    private boolean canEdit = false, canApprove = false, canDelete = false;
    /**
     * String flag, "1" once the user removes an image.
     */
    private String deleteMaterialImage = "0";
    private String sSelectedLocationTAG;
    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> materialDetailsList = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList2 = new ArrayList<>();

    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        tvMaterialCategoryLabel = parentView.findViewById(R.id.tv_material_category_label);
        tvMaterialCategory = parentView.findViewById(R.id.tv_material_category);

        tvMaterialNameLabel = parentView.findViewById(R.id.tv_material_name_label);
        tvMaterialName = parentView.findViewById(R.id.tv_material_name);

        tvQtyLabel = parentView.findViewById(R.id.tv_qty_label);
        tvQty = parentView.findViewById(R.id.tv_qty);

        tv_Agency_name = parentView.findViewById(R.id.tv_Agency_name);
        ll_edit_location_Agency = parentView.findViewById(R.id.ll_edit_location_Agency);

        tvPlaceOfUseLabel = parentView.findViewById(R.id.tv_place_of_use_label);
        tvPlaceOfUse = parentView.findViewById(R.id.tv_place_of_use);

        tvMaterialDate = parentView.findViewById(R.id.tv_date);

        aciOption = parentView.findViewById(R.id.aci_option);
        aci_edit_location_Agency = parentView.findViewById(R.id.aci_edit_location_Agency);
        aci_edit_location = parentView.findViewById(R.id.aci_edit_location);

        llLocation_type = parentView.findViewById(R.id.llLocation_type);
        tv_location_title = parentView.findViewById(R.id.tv_location_title);
        tv_location_name = parentView.findViewById(R.id.tv_location_name);
        tv_location_label = parentView.findViewById(R.id.tv_location_label);
        ll_edit_location = parentView.findViewById(R.id.ll_edit_location);

        tvTitle = parentView.findViewById(R.id.tv_title);
        viewBottom = parentView.findViewById(R.id.view_bottom);
        llFooter = parentView.findViewById(R.id.ll_footer);
        llActivity = parentView.findViewById(R.id.llActivity);
        tvActivity = parentView.findViewById(R.id.tv_activity);
        llLocation = parentView.findViewById(R.id.llLocation);
        tvLocation = parentView.findViewById(R.id.tv_location);
        tvVerify = parentView.findViewById(R.id.tv_verify);
        tvDelete = parentView.findViewById(R.id.tv_delete);

        tvIssueCommentLabel = parentView.findViewById(R.id.tv_issue_comment_label);

        tvVerifyCommentLabel = parentView.findViewById(R.id.tv_verify_comment_label);
        edtComment = parentView.findViewById(R.id.edt_comment);
        edtVerifyComment = parentView.findViewById(R.id.edt_verify_comment);
        aciViewImage = parentView.findViewById(R.id.aci_view_image);
        view = parentView.findViewById(R.id.view);
        cvIssueDetails = parentView.findViewById(R.id.cv_issue_details);
        // The issue details card stays hidden until it is explicitly shown.
        cvIssueDetails.setVisibility(View.GONE);
        rvMaterial = parentView.findViewById(R.id.rvMaterial);
        rvMaterial.setLayoutManager(new LinearLayoutManager(context));
        tvDelete.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvDelete.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        tvVerify.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        // The progress dialog cannot be dismissed by the user while a call is running.
        progressDialog.setCancelable(false);

        Gson gson = new Gson();
        // The whole issue list arrives as JSON, and the entry at "position" is the one shown and
        // edited.
        String data = getArguments().getString("materialIssues", "");
        pojoMaterialIssues = gson.fromJson(data, PojoMaterialIssueAPI.class);

        // A missing "isToAdd" flag means add mode. Then no permission flags are read, setData is
        // skipped and position stays 0.
        if (!getArguments().getBoolean("isToAdd", true)) {
            position = getArguments().getInt("position", 0);
            canEdit = pojoMaterialIssues.getMaterialIssues().get(position).isCanEdit();
            canApprove = pojoMaterialIssues.getMaterialIssues().get(position).isCanApprove();
            canDelete = pojoMaterialIssues.getMaterialIssues().get(position).isCanDelete();

            // Delete visibility must be set before the edit/approve branch, because the footer
            // logic further down reads tvDelete's visibility to decide whether the footer stays.
            if (canDelete) {
                view.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
            }
            if (canEdit || canApprove) {
                aciOption.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);

                ll_edit_location.setVisibility(View.VISIBLE);
                ll_edit_location_Agency.setVisibility(View.VISIBLE);
                tvVerifyCommentLabel.setVisibility(View.VISIBLE);
                edtVerifyComment.setVisibility(View.VISIBLE);
                // Approve takes precedence over edit. An edit-only user gets an Update button and
                // no verify comment field.
                if (canApprove) {
                    tvVerify.setText(context.getResources().getString(R.string.text_verify));
                } else {
                    tvVerify.setText(context.getResources().getString(R.string.text_update));
                    edtVerifyComment.setVisibility(View.GONE);
                }
            } else {
                aciOption.setVisibility(View.GONE);
                tvVerify.setVisibility(View.GONE);
                // Only delete is allowed here, so the footer and location edit rows stay visible
                // just to carry the delete button.
                if (tvDelete.getVisibility() == View.GONE) {
                    llFooter.setVisibility(View.GONE);

                    ll_edit_location.setVisibility(View.GONE);
                    ll_edit_location_Agency.setVisibility(View.GONE);
                } else {
                    llFooter.setVisibility(View.VISIBLE);

                    ll_edit_location.setVisibility(View.VISIBLE);
                    ll_edit_location_Agency.setVisibility(View.VISIBLE);
                }
                tvVerifyCommentLabel.setVisibility(View.GONE);
                edtVerifyComment.setVisibility(View.GONE);
            }
            setData();
        }

        // These loads run in both add and view/edit modes.
        networkCallListCategoryIssue();

        networkCallGetDCRSubLocationDetails();

        networkCallGetCompanyProjectList();

        networkCallGetAgencyDetails();

        setLTRLayout();
    }

    /**
     * Dismisses the confirmation dialog only if it is still showing. The delete call is made
     * either way.
     */
    private void dismissDialogAndDeleteMaterialIssue(Dialog dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        networkCallDeleteMaterialIssue();
    }

    private void goBack() {
        // The whole list, not just the edited entry, is serialized under the same "materialIssues"
        // key the fragment was opened with, so receivers can replace their copy.
        String data = new Gson().toJson(pojoMaterialIssues);

        Intent intent = new Intent("reArrangeMaterialIssueData");
        intent.putExtra("materialIssues", data);
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);

        if (getActivity() != null && !getActivity().isFinishing()) {
            // The pop is delayed 500 ms after the broadcast. The activity is checked again inside
            // the runnable because it can finish during the delay. The cast assumes the host is
            // ActivityDashboard.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((ActivityDashboard) getActivity()).popBackStack(false);
                    }
                }
            }, 500);
        }
    }

    /**
     * Only location rows two to six are hidden. Row one always stays visible.
     */
    private void hideLocations() {
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Marks the image for deletion both on the screen-wide flag and on the item. The item's image
     * path is cleared so later views treat it as having no image.
     */
    private void removeMaterialImage(int position, View view) {
        deleteMaterialImage = "1";
        materialDetailsList.get(position).setDeleteMaterialImage("1");
        materialDetailsList.get(position).setMaterialImage("");
        aciDeleteMaterialImageDialog.setVisibility(View.GONE);
        aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        // Loading an empty path makes Glide fall through to the error drawable, which shows the
        // placeholder.
        Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivMaterialImageDialog);
    }

    /**
     * The viewer dialog opens only when the item has a non-empty image path. Otherwise the tap is
     * ignored.
     */
    private void viewMaterialImage(int position, View view) {
        if (!TextUtils.isEmpty(materialDetailsList.get(position).getMaterialImage())) {
            openImageDialog(materialDetailsList.get(position).getMaterialImage(), null);
        }

    }

    /**
     * Walks the issue's saved location path one level per call. The entry at location_cu_index
     * supplies locationId and the L_ONE..L_SIX tag for the child fetch. The index is not advanced
     * here. With a three-entry path, indexes 0, 1 and 2 each trigger a fetch and index 3 only logs
     * completion. Indexes above 5 keep the previous tag but still change locationId.
     */
    private void locationArraySet() {
        // With no saved location on the issue there is nothing to restore, so no location fetch
        // starts.
        if (pojoMaterialIssues.getMaterialIssues().get(position).getLocation() == null || pojoMaterialIssues.getMaterialIssues().get(position).getLocation().isEmpty()) {
            return;
        }
        List<PojoDCRList.LocationDetails> l_array = pojoMaterialIssues.getMaterialIssues().get(position).getLocation();
        if (l_array != null && !l_array.isEmpty()) {
            if (location_cu_index < l_array.size()) {
                if (location_cu_index == 0) {

                    sSelectedLocationTAG = "L_ONE";
                } else if (location_cu_index == 1) {
                    sSelectedLocationTAG = "L_TWO";

                } else if (location_cu_index == 2) {
                    sSelectedLocationTAG = "L_THREE";
                } else if (location_cu_index == 3) {
                    sSelectedLocationTAG = "L_FOUR";
                } else if (location_cu_index == 4) {
                    sSelectedLocationTAG = "L_FIVE";
                } else if (location_cu_index == 5) {
                    sSelectedLocationTAG = "L_SIX";
                }
                locationId = l_array.get(location_cu_index).getLocationDetailsId();
                // fetch the children of the location at the current index
                networkCallGetArrayLocationDetails();
            } else {
                MyLog.d("ARRAY SIZE 12@@:-" + l_array.size() + "--" + locationList2.size());
                MyLog.d("ALL ARRAY IS SET COMPLETE");
            }
        }
    }

    /**
     * Resolves the captured photo's file path through MediaStore. Nothing happens when mFileUri is
     * null. A missing row or empty path shows the "unable to choose image" snackbar. The cursor
     * stays positioned on the first row when handed to calculateSize.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media._ID
        };
        BitmapFactory.Options options_bs = new BitmapFactory.Options();
        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                if (filePath != null && filePath.length() > 0) {
                    boolean isSmallFile = ImageUtils.calculateFileSize(filePath);
                    // The size check result is inverted, so calculateSize receives true for files
                    // that are not small.
                    calculateSize(options_bs, filePath, matrix, cursor, !isSmallFile);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        }
    }

    /**
     * Picks the request code by what is missing: 37 for both camera and storage, 38 for camera
     * only, 39 for storage only. onRequestPermissionsResult must use the same codes. Below API 23
     * no runtime request is made, and the camera opens only when both checks pass.
     */
    private void manipulateCameraClick() {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, 37);
            }
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, 38);
            }
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, 39);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Decodes the picked image at full size before cropping. Any failure, including an unreadable
     * uri, is logged and shown as a snackbar instead of propagating.
     */
    private void manipulateGalleryImage(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(bitmap);

        } catch (Exception ex) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", ex.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }
}
