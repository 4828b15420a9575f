/*
 * Shows one NCR report received through the fragment arguments and lets the user approve it,
 * delete it, phone its contacts, view its locations, and compare or edit each issue against its
 * corrective response. findViews reads the "ncrListItem" argument and setData fills the views,
 * keeps phone numbers and form values in fields, and copies those values onto the parent
 * FragmentNCRDetails. Approve, delete, update-response and update-issue requests go out through
 * MyApplication's Retrofit interface, and their callbacks broadcast "refreshNCRList" on success.
 * The comparison dialog shares state with the image path: a picked or captured photo is cropped,
 * saved to internal storage, and its file name kept for the next upload. onViewCreated must bind
 * views before it attaches listeners.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterApprovedNCRIssues;
import com.lannolio.hajiriapplication.Adapter.AdapterViewNCRComparisonIssues;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrSubCategory;
import com.lannolio.hajiriapplication.Pojo.PojoNCRIssueResponse;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the screen buttons, as the retry listener MyApplication calls
 * back with a request tag, and as the row listener of AdapterApprovedNCRIssues, whose rows open
 * the comparison dialog.
 */
public class FragmentApproveNCRDetails extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterApprovedNCRIssues.OnItemClickListner {

    private static final String TAG = FragmentApproveNCRDetails.class.getSimpleName();

    /**
     * The host activity, set in onCreateView only when getActivity() is non-null; dialogs,
     * resources, Glide and network checks all go through it.
     */
    private Activity context;
    private View parentView;

    /**
     * Each open method builds a new dialog and stores it here, replacing the last one, so the
     * matching dismiss method can reach the dialog that is showing.
     */
    private Dialog dialogComparision, dialogSelectImageFrom, dialogLocations;
    private ProgressDialog progressDialog;
    private RelativeLayout rlNoRecords, rlMain;
    /**
     * findViews first binds these location views to the main layout; openLocationDialog later
     * rebinds them to the views inside the location dialog, so setLocationDetails writes into
     * whichever layout was bound last.
     */
    private TextViewSFProSemiBold tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    private LinearLayout llBottomBar, llCategory, llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix, llCosts;
    private TextViewSFProSemiBold tvCategoryName, tvProjectName, tvSourceName, tvAssignName, tvSubCateName, tvApprovedByName, tvCreatedDate, tvDate, tvLocationDetail, tvTypeName, tvAssignByName, tvLocationDetailEditInfo;
    private TextViewSFProBold tvDelete, tvClose, tvApprove, tvNCRIssues, tvNCRStatus, tvCosts, tvLabour, tvMaterial;
    private RecyclerView rvIssue;
    private EditTextSFProRegular edtReview, edtLabour, edtMaterial;
    /**
     * Starts as an empty instance so setData and the dialogs have an object to read; findViews
     * replaces it with the "ncrListItem" argument.
     */
    private PojoNCRList.NCRDetail ncrListItemDetail = new PojoNCRList.NCRDetail();
    private PojoGetNcrSubCategory ncrSubCategoryListItemDetail = new PojoGetNcrSubCategory();
    /**
     * Built in showRecyclerView but never attached to the RecyclerView; this class uses it only to
     * call openImageDialog for image previews.
     */
    private AdapterViewNCRComparisonIssues adapterViewNCRComparisonIssues;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Parsed bodies from the approve and delete calls, kept so their status and message can be
     * read inside the callbacks.
     */
    private PojoCheckUserCount pojoApproveNCR, pojoDeleteNCR;
    private PojoNCRIssueResponse pojoAddNCR;
    private MyApplication mApp;
    private CardView cvLabour, cvMaterial;
    /**
     * isResponseEditable is set by setData and decides whether the comparison dialog allows edits;
     * the two click flags record which image slot, issue or response, the next cropped image goes
     * into.
     */
    private boolean isResponseEditable = false, isIssueImageClicked = false, isResponseImageClicked = false;
    /**
     * Holds the index of the issue being saved from the comparison dialog; 1000 means no save is
     * pending, and both save callbacks test for it before touching issueDetailsList.
     */
    private int issuePositionForSavedResponse = 1000;
    private AppCompatImageView aciAssignTo, aciAssignBy, aciLocation, aciApprovedBy, aciEditIssueImage, aciEditCorrectiveActionImage;
    private AppCompatImageView aciIssueImage, aciIssueImageClose, aciIssueCorrectiveActionImage, aciCorrectiveActionImageClose;
    /**
     * The issue shown in the open comparison dialog, taken from ncrListItemDetail's issue list at
     * the tapped row; the dialog's text watchers write edits into it, and both update calls read
     * from it.
     */
    private PojoNCRList.IssueDetails issueDetailsComparision;
    private LinearLayout llEditIssueImage, llEditResponseImage;
    /**
     * mIssueImage and mResponseImage hold the internal-storage file names of images cropped in the
     * current comparison dialog, or "" when none was picked; the other strings are NCR values that
     * setData copies and the approve call sends.
     */
    private String mIssueImage = "", mResponseImage = "", sSourceName = "", sTypeName = "", sAssignByName,
            sAssignId = "", sSubCategoryId, sCategoryName, sDate = "", sSelectedLocationId = "";
    /**
     * Permission sets passed to requestPermissions; manipulateCameraClick and
     * manipulatePhotoGalleryClick pick one according to which permissions are still missing.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * MediaStore entry the camera app writes its photo into; it is saved in onSaveInstanceState
     * because the activity can be recreated while the camera app is in front.
     */
    private Uri mFileUri;
    private FragmentNCRDetails parentFragment;
    /**
     * Plugin ids parsed from the "plugin_ids" preference in onCreateView; it stays an empty list
     * when nothing is stored.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private List<PojoNCRList.IssueDetails> issueDetailsList = new ArrayList<>();
    /**
     * Phone numbers for the assigned-by, assigned-to and approved-by taps; an empty string makes
     * onClick return without dialing.
     */
    private String assignby_number = "";
    private String assignto_number = "";
    private String approved_by = "";
    private String[] callPermission = new String[]{Manifest.permission.CALL_PHONE};

    /**
     * Inflates the layout and records the activity, but does not look up views; that happens in
     * onViewCreated after parentView is set here.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.layout_approve_ncr_details, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }

        // The stored JSON is parsed only when it is non-empty, and pluginIds is replaced only when
        // Gson returns an object, so the field never ends up null from this path.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String jsonData = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pojoPluginIds = new Gson().fromJson(jsonData, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }
        return parentView;
    }

    /**
     * findViews must run first because it binds the views and fills them through setData;
     * setListeners would hit null views otherwise, and setBroadcast then registers the local
     * receiver.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListeners();
        setBroadcast();
    }

    /**
     * Restores the camera output URI so a REQUEST_CAMERA_RESULT that arrives after recreation can
     * still find the captured photo in manipulateCameraCapture.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    /**
     * Stores the camera URI, which may be null if the camera was never opened, under the key
     * onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUri", mFileUri);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The camera result carries no data intent because the photo is written to mFileUri, so only
     * resultCode is checked; a cancelled camera is silent, while a cancelled or empty gallery pick
     * shows an error snackbar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    manipulateGalleryImage(data.getData());
                } else
                    Util.showSnackBar(rlMain, context.getResources().
                            getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                break;
        }
    }

    /**
     * MyApplication calls this with the tag given to retryNetworkCall; the tags must match the
     * strings used in the approve and delete callbacks, and any other tag is ignored.
     */
    @Override
    public void onRetryClickListner(String requestTag) {
        switch (requestTag) {
            case "ApproveNCR":
                networkCallApproveNCR();
                break;
            case "DeleteNCR":
                networkCallDeleteNCR();
                break;
        }
    }

    /**
     * Dispatches by comparing view identity; the contact icon and the underlined name both dial
     * the same stored number, and an empty number returns without requesting the call permission.
     */
    @Override
    public void onClick(View v) {
        if (v == tvDelete) {
            dialogDeleteConfirmation();
        } else if (v == tvApprove) {
            networkCallApproveNCR();
        } else if (v == tvClose) {
            // Pops back only while the activity is alive; the cast assumes the host is
            // ActivityDashboard.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }
        } else if (v == aciAssignTo || v == tvAssignName) {
            // assignto_number is filled in setData only when the contractor contact is non-empty,
            // so "" here means no number is known.
            if (assignto_number.equals("")) {
                return;
            }
            manipulateCallClick(assignto_number);
        } else if (v == aciAssignBy || v == tvAssignByName) {
            if (assignby_number.equals("")) {
                return;
            }
            manipulateCallClick(assignby_number);
        } else if (v == aciApprovedBy || v == tvApprovedByName) {
            if (approved_by.equals("")) {
                return;
            }
            manipulateCallClick(approved_by);
        } else if (v == aciLocation) {
            openLocationDialog();
        }
    }

    /**
     * Unregisters the receiver that setBroadcast registered; both the manager and the receiver are
     * null-checked in case onViewCreated never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null && mReceiverSetData != null)
            mBroadcastManager.unregisterReceiver(mReceiverSetData);
    }

    /**
     * Called by AdapterApprovedNCRIssues with a row index, which openComparisionDialog uses to
     * index ncrListItemDetail's issue list.
     */
    @Override
    public void onViewComparisionClickListner(int position) {
        openComparisionDialog(position);
    }

    /**
     * Hiding llEditIssueImage does more than change the look: validateAndUpdateResponse refuses to
     * save while it is GONE, and onIssueImageClick then opens the image picker instead of a
     * preview; the empty load makes the view show the placeholder in place of the old image.
     */
    private void clearIssueImage(View view) {
        llEditIssueImage.setVisibility(View.GONE);
        Glide.with(context).load("")
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.material_placeholder)
                .error(R.drawable.material_placeholder)
                .centerCrop()
                .circleCrop()
                .into(aciIssueImage);
    }

    /**
     * Binds every view of the main layout, sets up the list and progress dialog, then loads the
     * NCR and applies layout direction; setData must come after the bindings because it writes
     * into these views.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rlMain);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        llBottomBar = parentView.findViewById(R.id.llBottomBar);
        llCategory = parentView.findViewById(R.id.llCategory);
        tvCategoryName = parentView.findViewById(R.id.tvCategoryName);
        tvLocationDetail = parentView.findViewById(R.id.tvLocationDetail);
        tvApprovedByName = parentView.findViewById(R.id.tvApprovedByName);
        tvCreatedDate = parentView.findViewById(R.id.tv_created_date);
        tvAssignByName = parentView.findViewById(R.id.tvAssignByName);
        tvSourceName = parentView.findViewById(R.id.tvSourceName);
        tvAssignName = parentView.findViewById(R.id.tvAssignName);
        tvDate = parentView.findViewById(R.id.tvDate);
        tvTypeName = parentView.findViewById(R.id.tvTypeName);
        tvProjectName = parentView.findViewById(R.id.tv_project_name);
        tvSubCateName = parentView.findViewById(R.id.tvSubCateName);
        tvAssignByName = parentView.findViewById(R.id.tvAssignByName);
        tvDelete = parentView.findViewById(R.id.tvDelete);
        tvClose = parentView.findViewById(R.id.tvClose);
        tvApprove = parentView.findViewById(R.id.tvApprove);
        tvNCRIssues = parentView.findViewById(R.id.tvNCRIssues);
        tvNCRStatus = parentView.findViewById(R.id.tvNCRStatus);
        tvLocationDetailEditInfo = parentView.findViewById(R.id.tvLocationDetailEditInfo);
        aciAssignTo = parentView.findViewById(R.id.aciAssignTo);
        aciAssignBy = parentView.findViewById(R.id.aciAssignBy);
        aciLocation = parentView.findViewById(R.id.aciLocation);
        aciApprovedBy = parentView.findViewById(R.id.aciApprovedBy);
        tvLocationOneLabel = parentView.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = parentView.findViewById(R.id.tvLocationOne);
        tvLocationTwo = parentView.findViewById(R.id.tvLocationTwo);
        tvLocationTwoLabel = parentView.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThree = parentView.findViewById(R.id.tvLocationThree);
        tvLocationThreeLabel = parentView.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFour = parentView.findViewById(R.id.tvLocationFour);
        tvLocationFourLabel = parentView.findViewById(R.id.tvLocationFourLabel);
        tvLocationFive = parentView.findViewById(R.id.tvLocationFive);
        tvLocationFiveLabel = parentView.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSix = parentView.findViewById(R.id.tvLocationSix);
        tvLocationSixLabel = parentView.findViewById(R.id.tvLocationSixLabel);
        rvIssue = parentView.findViewById(R.id.rvIssue);
        edtReview = parentView.findViewById(R.id.edtReview);
        edtLabour = parentView.findViewById(R.id.edtLabour);
        edtMaterial = parentView.findViewById(R.id.edtMaterial);
        tvCosts = parentView.findViewById(R.id.tvCosts);
        cvMaterial = parentView.findViewById(R.id.cv_material);
        cvLabour = parentView.findViewById(R.id.cv_labour);
        tvLabour = parentView.findViewById(R.id.tvLabour);
        tvMaterial = parentView.findViewById(R.id.tvMaterial);
        llCosts = parentView.findViewById(R.id.ll_costs);
        // Delete and approve start visible; setData hides them again for an approved NCR, or hides
        // delete when the user lacks delete rights.
        tvDelete.setVisibility(View.VISIBLE);
        tvApprove.setVisibility(View.VISIBLE);

        rvIssue.setLayoutManager(new LinearLayoutManager(context));

        // mApp supplies the Retrofit interface and broadcast manager used by every network call
        // and callback.
        mApp = (MyApplication) context.getApplicationContext();
        // A single non-cancelable progress dialog is shared by all requests and by the crop
        // upload, so showProgressDialog and dismissProgressDialog guard against double show and
        // dismiss.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // setData runs only when the "ncrListItem" argument is present and deserializes; otherwise
        // the views keep their layout defaults.
        if (getArguments() != null) {
            ncrListItemDetail = (PojoNCRList.NCRDetail) getArguments().getSerializable("ncrListItem");
            if (ncrListItemDetail != null) {
                setData();
            }
        }
        setLTRLayout();
    }

    /**
     * Closes the comparison dialog only if it exists and is showing.
     */
    private void dismissComparisionDialog(View view) {
        if (dialogComparision != null && dialogComparision.isShowing()) {
            dialogComparision.dismiss();
        }
    }

    /**
     * Builds a new full-screen dialog on each tap and rebinds the location fields to its views, so
     * setLocationDetails fills the dialog rather than the main layout.
     */
    private void openLocationDialog() {
        dialogLocations = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_ncr_view_location, null);

        llLocationFive = view.findViewById(R.id.llLocationFive);
        llLocationFour = view.findViewById(R.id.llLocationFour);
        llLocationOne = view.findViewById(R.id.llLocationOne);
        llLocationSix = view.findViewById(R.id.llLocationSix);
        llLocationThree = view.findViewById(R.id.llLocationThree);
        llLocationTwo = view.findViewById(R.id.llLocationTwo);

        tvLocationOneLabel = view.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = view.findViewById(R.id.tvLocationOne);
        tvLocationTwo = view.findViewById(R.id.tvLocationTwo);
        tvLocationTwoLabel = view.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThree = view.findViewById(R.id.tvLocationThree);
        tvLocationThreeLabel = view.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFour = view.findViewById(R.id.tvLocationFour);
        tvLocationFourLabel = view.findViewById(R.id.tvLocationFourLabel);
        tvLocationFive = view.findViewById(R.id.tvLocationFive);
        tvLocationFiveLabel = view.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSix = view.findViewById(R.id.tvLocationSix);
        tvLocationSixLabel = view.findViewById(R.id.tvLocationSixLabel);

        TextView tvClose = view.findViewById(R.id.tvClose);

        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);

        // The transparent background is inset 48 pixels on every side, so the dialog content
        // stands off the screen edges and the outside area can receive cancel touches.
        InsetDrawable insetDrawable = new InsetDrawable(back, 48);
        if (dialogLocations.getWindow() != null)
            dialogLocations.getWindow().setBackgroundDrawable(insetDrawable);

        // The rows are hidden first because setLocationDetails only turns rows on; a null or empty
        // location list leaves all six hidden.
        hideAllLocationDetails();

        if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0)
            setLocationDetails();

        tvClose.setOnClickListener(v -> dismissLocationDialog(v));

        dialogLocations.setCanceledOnTouchOutside(true);
        dialogLocations.setCancelable(true);
        dialogLocations.setContentView(view);
        if (!dialogLocations.isShowing())
            dialogLocations.show();
    }

    private void hideAllLocationDetails() {
        llLocationOne.setVisibility(View.GONE);
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Shows one row per location, up to six, each labelled with its 1-based index and location
     * name and valued with its place name; any other size matches no case and shows nothing. With
     * three locations A, B and C, rows one to three appear and sSelectedLocationId becomes C's id,
     * replacing the value setData took from getLocationDetailId, and that is the id the approve
     * call then sends.
     */
    private void setLocationDetails() {
        List<PojoNCRList.LocationDetails> locationDetailsList = ncrListItemDetail.getLocationList();
        switch (locationDetailsList.size()) {
            case 1:
                llLocationOne.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                sSelectedLocationId = locationDetailsList.get(0).getLocationDetailsId();
                break;

            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                sSelectedLocationId = locationDetailsList.get(1).getLocationDetailsId();
                break;

            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                sSelectedLocationId = locationDetailsList.get(2).getLocationDetailsId();
                break;

            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());
                sSelectedLocationId = locationDetailsList.get(3).getLocationDetailsId();
                break;

            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());
                tvLocationFive.setText(locationDetailsList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationDetailsList.get(4).getLocationName());
                sSelectedLocationId = locationDetailsList.get(4).getLocationDetailsId();
                break;

            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());
                tvLocationFive.setText(locationDetailsList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationDetailsList.get(4).getLocationName());
                tvLocationSix.setText(locationDetailsList.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText("6. " + locationDetailsList.get(5).getLocationName());
                sSelectedLocationId = locationDetailsList.get(5).getLocationDetailsId();
                break;
        }
    }

    /**
     * Closes the location dialog only if it exists and is showing.
     */
    private void dismissLocationDialog(View view) {
        if (dialogLocations != null && dialogLocations.isShowing()) {
            dialogLocations.dismiss();
        }
    }

    /**
     * Dials only when CALL_PHONE is already granted; otherwise, on API 23 and up it requests the
     * permission with REQUEST_CALL_PHONE and this call ends without dialing, and below API 23
     * nothing happens.
     */
    private void manipulateCallClick(String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(callPermission, ConstantCodes.REQUEST_CALL_PHONE);
        } else {
            dialCall(number);
        }
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, which is why CALL_PHONE
     * is checked before it; the number is put into a "tel:" URI.
     */
    private void dialCall(String number) {
        Intent dialIntent = new Intent(Intent.ACTION_CALL);
        dialIntent.setData(Uri.parse("tel:" + number));
        context.startActivity(dialIntent);
    }

    /**
     * Fills the screen from ncrListItemDetail, stores the values the approve request and the
     * parent fragment need, and sets which controls are editable from the NCR status and the
     * user's rights.
     */
    private void setData() {
        if (ncrListItemDetail != null) {

            // Source and type stay "" when absent; these fields are sent as form parts with the
            // approval.
            if (ncrListItemDetail.getSourceName() != null && !ncrListItemDetail.getSourceName().isEmpty()) {
                sSourceName = ncrListItemDetail.getSourceName();
                tvSourceName.setText(sSourceName);
            }

            if (ncrListItemDetail.getType() != null && !ncrListItemDetail.getType().isEmpty()) {
                sTypeName = ncrListItemDetail.getType();
                tvTypeName.setText(sTypeName);
            }

            // A sub-category type of "Other" shows the category row, with the category name and
            // "Other" as the sub-category text; any other value hides the category row and shows
            // the sub-category name, and a missing value shows "N/A".
            if (ncrListItemDetail.getSubCategoryNcrType() != null && !ncrListItemDetail.getSubCategoryNcrType().isEmpty()) {
                if (ncrListItemDetail.getSubCategoryNcrType().equals("Other")) {
                    llCategory.setVisibility(View.VISIBLE);
                    tvCategoryName.setText(ncrListItemDetail.getCategory_name());
                    tvSubCateName.setText(ncrListItemDetail.getSubCategoryNcrType());
                } else {
                    llCategory.setVisibility(View.GONE);
                    tvSubCateName.setText(ncrListItemDetail.getNcr_sub_category_name());
                }
            } else {
                llCategory.setVisibility(View.GONE);
                tvSubCateName.setText("N/A");
            }

            // Names that can be tapped to call are underlined over their full length with an
            // UnderlineSpan; a missing approver shows "-".
            if (ncrListItemDetail.getApprovedBy() != null && !ncrListItemDetail.getApprovedBy().isEmpty()
                    && ncrListItemDetail.getApprovedBy() != null && !ncrListItemDetail.getApprovedBy().isEmpty()) {
                SpannableString content = new SpannableString(ncrListItemDetail.getApprovedBy());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvApprovedByName.setText(content);
            } else {
                tvApprovedByName.setText("-");
            }
            // The project name comes from preferences, not from the NCR, and shows "0" when none
            // is stored.
            tvProjectName.setText(PrefHelper.getString("project_name","0"));

            // Each contact number is stored only when non-empty, leaving the "" default that makes
            // onClick ignore the tap.
            if (ncrListItemDetail.getAssigned_by_contact() != null && !ncrListItemDetail.getAssigned_by_contact().isEmpty() &&
                    ncrListItemDetail.getAssigned_by_contact() != null && !ncrListItemDetail.getAssigned_by_contact().isEmpty()) {
                assignby_number = ncrListItemDetail.getAssigned_by_contact();
            }

            if (ncrListItemDetail.getCreatedAt()!=null && !ncrListItemDetail.getCreatedAt().isEmpty()){
                tvCreatedDate.setText(ncrListItemDetail.getCreatedAt());
            }


            if (ncrListItemDetail.getContractor_contact() != null && !ncrListItemDetail.getContractor_contact().isEmpty() &&
                    ncrListItemDetail.getContractor_contact() != null && !ncrListItemDetail.getContractor_contact().isEmpty()) {
                assignto_number = ncrListItemDetail.getContractor_contact();
            }

            if (ncrListItemDetail.getApprovedByContact() != null && !ncrListItemDetail.getApprovedByContact().isEmpty() &&
                    ncrListItemDetail.getApprovedByContact() != null && !ncrListItemDetail.getApprovedByContact().isEmpty()) {
                approved_by = ncrListItemDetail.getApprovedByContact();
            }

            if (ncrListItemDetail.getAssignedBy() != null && !ncrListItemDetail.getAssignedBy().isEmpty()) {
                sAssignByName = ncrListItemDetail.getAssignedBy();
                SpannableString content = new SpannableString(ncrListItemDetail.getAssignedBy());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvAssignByName.setText(content);
            }
            // The assignee is shown, and its id kept for the approval, only when both the
            // contractor id and name are present; otherwise "-" is shown and sAssignId stays "".
            if (ncrListItemDetail.getContractorId() != null && !ncrListItemDetail.getContractorId().isEmpty() &&
                    ncrListItemDetail.getContractorName() != null && !ncrListItemDetail.getContractorName().isEmpty()) {
                sAssignId = ncrListItemDetail.getContractorId();
                SpannableString content = new SpannableString(ncrListItemDetail.getContractorName());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvAssignName.setText(content);
            } else {
                tvAssignName.setText("-");

            }

            if (ncrListItemDetail.getComplianceDate() != null && !ncrListItemDetail.getComplianceDate().isEmpty()) {
                sDate = ncrListItemDetail.getComplianceDate();
                tvDate.setText(ncrListItemDetail.getComplianceDate());
            }

            // Joins the place names with "-": for "Block A", "Floor 2" and "Room 5" the text reads
            // "Block A-Floor 2-Room 5". The location id kept for the approval is the NCR's own
            // location detail id.
            if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {

                StringBuilder locationDetail = new StringBuilder();
                if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0)
                    for (int i = 0; i < ncrListItemDetail.getLocationList().size(); i++) {
                        if (i != 0)
                            locationDetail.append("-");
                        locationDetail.append(ncrListItemDetail.getLocationList().get(i).getLocationPlaceName());
                    }

                tvLocationDetail.setText(locationDetail);
                sSelectedLocationId = ncrListItemDetail.getLocationDetailId();
            }

            // issueDetailsList takes the NCR's issue list object, so the list, the adapters and
            // the save callbacks all refer to it; an empty list shows the no-records view.
            if (ncrListItemDetail.getIssueList() != null && ncrListItemDetail.getIssueList().size() > 0) {
                issueDetailsList = ncrListItemDetail.getIssueList();
                showRecyclerView();
            } else {
                rlNoRecords.setVisibility(View.VISIBLE);
                rvIssue.setVisibility(View.GONE);
            }

            // An approved NCR is read-only: approve and delete are hidden, close is shown, and
            // each cost card appears only when its cost is non-zero. With worker cost 0 and
            // material cost 250, the costs header and material card show and the labour card stays
            // hidden.
            if (ncrListItemDetail.getStatus().equals("Approved")) {
                tvApprove.setVisibility(View.GONE);
                if (ncrListItemDetail.getWorkerCost() == 0 && ncrListItemDetail.getMaterialCost() == 0) {
                    tvCosts.setVisibility(View.GONE);
                    llCosts.setVisibility(View.GONE);
                } else {
                    tvCosts.setVisibility(View.VISIBLE);
                    llCosts.setVisibility(View.VISIBLE);
                }

                tvDelete.setVisibility(View.GONE);
                tvClose.setVisibility(View.VISIBLE);

                // The review comment shows only when one exists, and then as non-focusable,
                // non-clickable text.
                if (!TextUtils.isEmpty(ncrListItemDetail.getComment())) {
                    edtReview.setVisibility(View.VISIBLE);
                    edtReview.setText(ncrListItemDetail.getComment());
                    edtReview.setFocusable(false);
                    edtReview.setFocusableInTouchMode(false);
                    edtReview.setClickable(false);
                } else {
                    edtReview.setVisibility(View.GONE);
                }

                if (ncrListItemDetail.getWorkerCost() != 0) {
                    cvLabour.setVisibility(View.VISIBLE);
                    tvLabour.setVisibility(View.VISIBLE);
                    edtLabour.setText(String.valueOf(ncrListItemDetail.getWorkerCost()));
                    edtLabour.setFocusable(false);
                    edtLabour.setFocusableInTouchMode(false);
                    edtLabour.setClickable(false);
                } else {
                    cvLabour.setVisibility(View.GONE);
                    tvLabour.setVisibility(View.GONE);
                }

                if (ncrListItemDetail.getMaterialCost() != 0) {
                    cvMaterial.setVisibility(View.VISIBLE);
                    tvMaterial.setVisibility(View.VISIBLE);
                    edtMaterial.setText(String.valueOf(ncrListItemDetail.getMaterialCost()));
                    edtMaterial.setFocusable(false);
                    edtMaterial.setFocusableInTouchMode(false);
                    edtMaterial.setClickable(false);
                } else {
                    cvMaterial.setVisibility(View.GONE);
                    tvMaterial.setVisibility(View.GONE);
                }

            } else if (ncrListItemDetail.isApprove() && ncrListItemDetail.getStatus().equals("Response")) {
                // An NCR in "Response" status that the user may approve gets editable review and
                // cost fields and the bottom bar, with delete shown only when isDelete() allows
                // it; other statuses match neither branch and keep the defaults from the layout
                // and findViews.
                edtReview.setFocusable(true);
                edtReview.setFocusableInTouchMode(true);
                edtReview.setClickable(true);
                edtLabour.setFocusable(true);
                edtLabour.setFocusableInTouchMode(true);
                edtLabour.setClickable(true);
                edtMaterial.setFocusable(true);
                edtMaterial.setFocusableInTouchMode(true);
                edtMaterial.setClickable(true);

                llBottomBar.setVisibility(View.VISIBLE);
                if (ncrListItemDetail.isDelete())
                    tvDelete.setVisibility(View.VISIBLE);
                else
                    tvDelete.setVisibility(View.GONE);

            }
            // The overdue label depends only on isOverdue, whatever the status.
            if (ncrListItemDetail.isOverdue()) {
                tvNCRStatus.setVisibility(View.VISIBLE);
            } else
                tvNCRStatus.setVisibility(View.GONE);

            // Uses the same condition as the editable branch above, so the comparison dialog
            // allows edits exactly when the review fields do; the location edit hint follows it.
            if (ncrListItemDetail.isApprove() && ncrListItemDetail.getStatus().equals("Response")) {
                isResponseEditable = true;
                tvLocationDetailEditInfo.setVisibility(View.VISIBLE);
            } else {
                isResponseEditable = false;
                tvLocationDetailEditInfo.setVisibility(View.GONE);
            }

            // Copies the stored form values onto the parent NCR details fragment; the location id
            // copied here is the one from setData, since setLocationDetails runs later, when the
            // location dialog opens.
            if (getParentFragment() != null) {

                parentFragment = (FragmentNCRDetails) getParentFragment();
                if (parentFragment instanceof FragmentNCRDetails) {
                    parentFragment.sSourceName = sSourceName;
                    parentFragment.sTypeName = sTypeName;
                    parentFragment.sAssignId = sAssignId;
                    parentFragment.sSubTypeId = sSubCategoryId;
                    parentFragment.sCategoryName = sCategoryName;
                    parentFragment.sDate = sDate;
                    parentFragment.sSelectedLocationId = sSelectedLocationId;
                }
            }
        }
    }

    /**
     * Registers mReceiverSetData for the "reArrangeNCRData" action on the app-wide local broadcast
     * manager; onDestroy unregisters it.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();

        IntentFilter intentFilter = new IntentFilter("reArrangeNCRData");
        mBroadcastManager.registerReceiver(mReceiverSetData, intentFilter);
    }

    /**
     * Uses right-to-left layout when the stored language is "ar", compared without regard to case,
     * and left-to-right otherwise; setLayoutDirection needs API 17, so older devices keep the
     * default direction.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Routes every button and contact view to onClick; both the icon and the name of each contact
     * are wired so either one dials.
     */
    private void setListeners() {
        tvDelete.setOnClickListener(this);
        tvApprove.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        aciAssignBy.setOnClickListener(this);
        aciAssignTo.setOnClickListener(this);
        aciApprovedBy.setOnClickListener(this);
        aciLocation.setOnClickListener(this);
        tvAssignByName.setOnClickListener(this);
        tvAssignName.setOnClickListener(this);
        tvApprovedByName.setOnClickListener(this);
    }

    /**
     * A new adapter is built on each call, so the list shows edits made to issueDetailsList. A row's
     * link opens the comparison dialog; adapterViewNCRComparisonIssues previews that dialog's images.
     */
    private void showRecyclerView() {
        if (issueDetailsList != null && issueDetailsList.size() > 0) {
            rvIssue.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);

            adapterViewNCRComparisonIssues = new AdapterViewNCRComparisonIssues(context, issueDetailsList);
            AdapterApprovedNCRIssues adapterApprovedNCRIssues = new AdapterApprovedNCRIssues(context, issueDetailsList);
            // The row listener is set before the adapter is attached, so taps reach
            // onViewComparisionClickListner from the first layout on.
            adapterApprovedNCRIssues.onItemClickListner(this);
            rvIssue.setAdapter(adapterApprovedNCRIssues);
        } else {
            rvIssue.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the retry dialog layout as a yes/no prompt with the description hidden; yes goes to
     * confirmDeleteNCR, while no or a touch outside just closes it.
     */
    public void dialogDeleteConfirmation() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = view.findViewById(R.id.tv_yes);
        TextView tvNo = view.findViewById(R.id.tv_no);
        TextView tvMessage = view.findViewById(R.id.tv_alert);
        TextView tvDesc = view.findViewById(R.id.tv_desc);

        tvMessage.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(v -> confirmDeleteNCR(dialog, v));
        tvNo.setOnClickListener(v -> {
            if (dialog.isShowing()) dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Dismisses the prompt before starting the delete so the progress dialog is not shown behind
     * it.
     */
    private void confirmDeleteNCR(Dialog dialog, View view) {
        if (dialog.isShowing()) dialog.dismiss();
        networkCallDeleteNCR();
    }

    /**
     * Sends the approval as multipart form parts with status fixed to "Approved"; ids come from
     * preferences with default "0", and the other values come from the fields setData filled.
     * Without connectivity nothing is sent and an error snackbar is shown.
     */
    private void networkCallApproveNCR() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody sourceId = RequestBody.create(MultipartBody.FORM, sSourceName);
            RequestBody typeId = RequestBody.create(MultipartBody.FORM, sTypeName);
            RequestBody assignId = RequestBody.create(MultipartBody.FORM, sAssignId);
            RequestBody locationId = RequestBody.create(MultipartBody.FORM, sSelectedLocationId);
            RequestBody complianceDate = RequestBody.create(MultipartBody.FORM, sDate);
            RequestBody pStatus = RequestBody.create(MultipartBody.FORM, "Approved");
            // Text fields are trimmed; an empty cost field sends an empty string, and "0" is used
            // only when getText() returns null.
            RequestBody comment = RequestBody.create(MultipartBody.FORM, edtReview.getText() != null ? edtReview.getText().toString().trim() : "");
            RequestBody workerCost = edtLabour.getText() != null ? RequestBody.create(MultipartBody.FORM, edtLabour.getText().toString().trim()) : RequestBody.create(MultipartBody.FORM, "0");
            RequestBody materialCost = edtMaterial.getText() != null ? RequestBody.create(MultipartBody.FORM, edtMaterial.getText().toString().trim()) : RequestBody.create(MultipartBody.FORM, "0");
            RequestBody ncrReportId = RequestBody.create(MultipartBody.FORM, ncrListItemDetail.getReportId());

            // Issue parts are keyed by an index taken from the map size, so skipped issues leave
            // no gaps: issues with ids "11", "" and "13" give ncrIssueDetails[0][issueId]=11 and
            // ncrIssueDetails[1][issueId]=13. LinkedHashMap keeps that order, and the two image
            // lists and the response map are sent empty.
            LinkedHashMap<String, RequestBody> issueIdMap = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> issueDescriptionMap = new LinkedHashMap<>();
            ArrayList<MultipartBody.Part> issueImageMap = new ArrayList<>();
            LinkedHashMap<String, RequestBody> responseDescriptionMap = new LinkedHashMap<>();
            ArrayList<MultipartBody.Part> responseImageMap = new ArrayList<>();

            if (issueDetailsList != null && issueDetailsList.size() > 0) {
                for (int i = 0; i < issueDetailsList.size(); i++) {
                    if (issueDetailsList.get(i).getIssueId() != null && !issueDetailsList.get(i).getIssueId().isEmpty()) {
                        RequestBody ncrIssueId = RequestBody.create(MediaType.parse("text/plain"), issueDetailsList.get(i).getIssueId());
                        issueIdMap.put("ncrIssueDetails[" + issueIdMap.size() + "][issueId]", ncrIssueId);

                        RequestBody ncrIssueDescription = RequestBody.create(MediaType.parse("text/plain"), issueDetailsList.get(i).getIssueDescription());
                        issueDescriptionMap.put("ncrIssueDetails[" + issueDescriptionMap.size() + "][description]", ncrIssueDescription);

                    }
                }
            }

            // The request runs asynchronously; the result is handled in mCallbackAddNCR, which
            // also hides the progress dialog shown above.
            mApp.getRetroFitInterface().approveNCR(companyId, userId, projectId, ncrReportId, sourceId, typeId, assignId, complianceDate,
                    locationId, pStatus, comment, workerCost, materialCost, issueIdMap, issueDescriptionMap, issueImageMap,
                    responseDescriptionMap, responseImageMap).enqueue(mCallbackAddNCR);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
    }

    /**
     * Deletes by report id, with company and user ids from preferences, passed as plain strings
     * rather than request bodies.
     */
    private void networkCallDeleteNCR() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String ncrReportId = ncrListItemDetail.getReportId();

            mApp.getRetroFitInterface().deleteNCR(companyId, userId, ncrReportId).enqueue(mCallbackDeleteNCR);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
    }

    /**
     * On status "1" it shows the server message or "Success", broadcasts "refreshNCRList" so the
     * list reloads, and leaves the screen; any other status shows the server message or a generic
     * error.
     */
    private Callback<PojoCheckUserCount> mCallbackDeleteNCR = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {

                pojoDeleteNCR = response.body();

                if (pojoDeleteNCR != null) {
                    if (pojoDeleteNCR.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteNCR.getMessage()) ? pojoDeleteNCR.getMessage() : "Success", "success", context, 3000);

                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);

                        if (getActivity() != null && !getActivity().isFinishing())
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ?
                                response.body().getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
                    // A successful HTTP response without a body is treated like a network failure
                    // and offered for retry under the "DeleteNCR" tag.
                    retryNetworkCall("DeleteNCR");
                }
            } else {
                try {
                    // HTTP errors other than unauthorized offer a retry; the forced logout happens
                    // only when the code is 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("DeleteNCR");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // A transport failure logs the message, hides the progress dialog and offers a retry under
        // the same tag that onRetryClickListner maps back to networkCallDeleteNCR.
        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DeleteNCR");
        }
    };

    /**
     * Same flow as the delete callback but for the approval, with "ApproveNCR" as the retry tag,
     * so a retry rebuilds the whole request from the current field values.
     */
    private Callback<PojoCheckUserCount> mCallbackAddNCR = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {

                pojoApproveNCR = response.body();

                if (pojoApproveNCR != null) {
                    if (pojoApproveNCR.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoApproveNCR.getMessage()) ? pojoApproveNCR.getMessage() : "Success", "success", context, 3000);

                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);

                        if (getActivity() != null && !getActivity().isFinishing())
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ?
                                response.body().getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
                    retryNetworkCall("ApproveNCR");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("ApproveNCR");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("ApproveNCR");
        }
    };

    /**
     * Opens a full-screen dialog that compares the issue at the tapped position with its
     * corrective response; it is either editable, with text watchers, image edits and an update
     * button, or read-only with image previews, depending on isResponseEditable.
     */
    private void openComparisionDialog(int position) {
        dialogComparision = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_ncr_issue_comparision, null);

        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);

        InsetDrawable insetDrawable = new InsetDrawable(back, 48);
        if (dialogComparision.getWindow() != null)
            dialogComparision.getWindow().setBackgroundDrawable(insetDrawable);

        EditText edtIssueDescription = view.findViewById(R.id.tvIssueDescription);
        EditTextSFProRegular edtIssueCorrectiveAction = view.findViewById(R.id.tvIssueCorrectiveAction);
        llEditIssueImage = view.findViewById(R.id.llEditIssueImage);
        llEditResponseImage = view.findViewById(R.id.llEditResponseImage);
        TextView tvClose = view.findViewById(R.id.tvClose);
        aciCorrectiveActionImageClose = view.findViewById(R.id.aciCorrectiveActionImageClose);
        aciIssueImageClose = view.findViewById(R.id.aciIssueImageClose);
        aciEditCorrectiveActionImage = view.findViewById(R.id.aciEditCorrectiveActionImage);
        aciEditIssueImage = view.findViewById(R.id.aciEditIssueImage);
        TextView tvUpdateResponse = view.findViewById(R.id.tvUpdateResponse);

        aciIssueImage = view.findViewById(R.id.aciIssueImage);
        aciIssueCorrectiveActionImage = view.findViewById(R.id.aciIssueCorrectiveActionImage);

        issueDetailsComparision = ncrListItemDetail.getIssueList().get(position);
        // Picks from an earlier dialog are dropped, so only images chosen in this dialog are
        // uploaded as new files.
        mIssueImage ="";
        mResponseImage ="";
        // When the issue or its response is null, the dialog shows empty fields and only the close
        // button is wired.
        if (issueDetailsComparision != null && issueDetailsComparision.getResponse() != null) {
            edtIssueDescription.setText(issueDetailsComparision.getIssueDescription());
            edtIssueCorrectiveAction.setText(issueDetailsComparision.getResponse().getResponseDescription());

            if (!TextUtils.isEmpty(issueDetailsComparision.getImage())) {
                RequestBuilder<Drawable> glide;
                // A path containing "http" is loaded as a remote URL with a loader thumbnail;
                // anything else is taken as a file name in INTERNAL_FILE_PATH, so "photo.png"
                // loads INTERNAL_FILE_PATH/photo.png with a placeholder.
                if (issueDetailsComparision.getImage().contains("http")) {
                    glide = Glide.with(context)
                            .load(issueDetailsComparision.getImage())
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide.with(context).load(R.drawable.loader));
                } else {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetailsComparision.getImage());
                    glide = Glide.with(context)
                            .load(Uri.fromFile(file))
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.material_placeholder);
                }

                // Both branches share the error drawable and the center-then-circle crop, so
                // remote and local images look the same.
                glide.error(R.drawable.material_placeholder)
                        .centerCrop()
                        .circleCrop()
                        .into(aciIssueImage);
            }


            if (!TextUtils.isEmpty(issueDetailsComparision.getResponse().getImage())) {
                RequestBuilder<Drawable> glide;
                if (issueDetailsComparision.getResponse().getImage().contains("http")) {
                    glide = Glide.with(context)
                            .load(issueDetailsComparision.getResponse().getImage())
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide.with(context).load(R.drawable.loader));
                } else {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetailsComparision.getResponse().getImage());
                    glide = Glide.with(context)
                            .load(Uri.fromFile(file))
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.material_placeholder);
                }

                glide.error(R.drawable.material_placeholder)
                        .centerCrop()
                        .circleCrop()
                        .into(aciIssueCorrectiveActionImage);
            }

            // In edit mode every keystroke is written into issueDetailsComparision through the
            // watchers, so validation and the update calls read the model rather than the views;
            // the watchers are attached to freshly inflated views, so they do not pile up across
            // openings.
            if (isResponseEditable) {
                tvUpdateResponse.setVisibility(View.VISIBLE);
                llEditIssueImage.setVisibility(View.VISIBLE);
                llEditResponseImage.setVisibility(View.VISIBLE);

                edtIssueCorrectiveAction.setFocusable(true);
                edtIssueCorrectiveAction.setFocusableInTouchMode(true);
                edtIssueCorrectiveAction.setClickable(true);
                edtIssueDescription.setFocusable(true);
                edtIssueDescription.setFocusableInTouchMode(true);
                edtIssueDescription.setClickable(true);

                edtIssueDescription.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // A null sequence is stored as "" so TextUtils.isEmpty in the validation
                        // still sees a string.
                        if (s == null)
                            issueDetailsComparision.setIssueDescription("");
                        else
                            issueDetailsComparision.setIssueDescription(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                edtIssueCorrectiveAction.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s == null) {
                            issueDetailsComparision.getResponse().setResponseDescription("");
                        } else
                            issueDetailsComparision.getResponse().setResponseDescription(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // The lambda captures the tapped position, which validateAndUpdateResponse stores
                // so the save callbacks know which list entry to update.
                tvUpdateResponse.setOnClickListener(v -> validateAndUpdateResponse(position, edtIssueCorrectiveAction, v));
                aciCorrectiveActionImageClose.setOnClickListener(v -> clearResponseImage(v));
                aciIssueImageClose.setOnClickListener(v -> clearIssueImage(v));
                // Tapping an image previews it while its edit row is visible and opens the picker
                // once the row has been hidden by the matching close icon.
                aciIssueImage.setOnClickListener(v -> onIssueImageClick(v));
                aciIssueCorrectiveActionImage.setOnClickListener(v -> onResponseImageClick(v));
                aciEditIssueImage.setOnClickListener(v -> onEditIssueImageClick(v));
                aciEditCorrectiveActionImage.setOnClickListener(v -> onEditResponseImageClick(v));

            } else {
                tvUpdateResponse.setVisibility(View.GONE);
                llEditIssueImage.setVisibility(View.GONE);
                llEditResponseImage.setVisibility(View.GONE);

                edtIssueCorrectiveAction.setFocusable(false);
                edtIssueCorrectiveAction.setFocusableInTouchMode(false);
                edtIssueCorrectiveAction.setClickable(false);
                edtIssueDescription.setFocusable(false);
                edtIssueDescription.setFocusableInTouchMode(false);
                edtIssueDescription.setClickable(false);

                // In read-only mode, taps only preview the stored images through the comparison
                // adapter.
                aciIssueCorrectiveActionImage.setOnClickListener(v -> showResponseImageDialog(v));
                aciIssueImage.setOnClickListener(v -> showIssueImageDialog(v));
            }
        }


        // Close is wired in every mode, including when the issue had no response.
        tvClose.setOnClickListener(v -> dismissComparisionDialog(v));

        dialogComparision.setCanceledOnTouchOutside(true);
        dialogComparision.setCancelable(true);
        dialogComparision.setContentView(view);
        if (!dialogComparision.isShowing())
            dialogComparision.show();
    }

    /**
     * Opens the response's image.
     */
    private void showResponseImageDialog(View view) {
        adapterViewNCRComparisonIssues.openImageDialog(issueDetailsComparision.getResponse().getImage(), null);
    }

    /**
     * Opens the issue's image.
     */
    private void showIssueImageDialog(View view) {
        adapterViewNCRComparisonIssues.openImageDialog(issueDetailsComparision.getImage(), null);
    }

    /**
     * Saves only when the issue description is non-empty and the issue image row is still visible,
     * then the same for the response; otherwise a 1.5-second warning appears on the
     * corrective-action field. A filled description with a cleared issue image shows the issue
     * warning and sends nothing.
     */
    private void validateAndUpdateResponse(int position, EditTextSFProRegular edtIssueCorrectiveAction, View view) {
        issuePositionForSavedResponse = position;
        if (!TextUtils.isEmpty(issueDetailsComparision.getIssueDescription()) && llEditIssueImage.getVisibility() != View.GONE) {
            if (!TextUtils.isEmpty(issueDetailsComparision.getResponse().getResponseDescription()) && llEditResponseImage.getVisibility() != View.GONE) {
                networkCallUpdateResponse(issueDetailsComparision);
            } else
                Util.showSnackBar(edtIssueCorrectiveAction, context.getResources().getString(R.string.text_response_details_warning), "error", context, 1500);
        } else
            Util.showSnackBar(edtIssueCorrectiveAction, context.getResources().getString(R.string.text_issue_detail_warning), "error", context, 1500);

    }

    /**
     * Sends the edited response; a newly cropped file is uploaded first, otherwise an existing
     * image is re-uploaded only when it is a local file name, and an image path containing "http"
     * leaves the image part null.
     */
    private void networkCallUpdateResponse(PojoNCRList.IssueDetails issueDetailsComparision) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, ncrListItemDetail.getReportId());
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, issueDetailsComparision.getIssueId());
            RequestBody responseId = RequestBody.create(MultipartBody.FORM, issueDetailsComparision.getResponse().getResponseId());
            RequestBody responseDescription = RequestBody.create(MultipartBody.FORM, issueDetailsComparision.getResponse().getResponseDescription());
            MultipartBody.Part responseImage = null;
            if (!TextUtils.isEmpty(mResponseImage)) {
                File fileResponseImage = new File(ConstantCodes.INTERNAL_FILE_PATH, mResponseImage);
                RequestBody uploadFileResponseImage = RequestBody.create(MediaType.parse("image/*"), fileResponseImage);
                responseImage = MultipartBody.Part.createFormData("image", mResponseImage, uploadFileResponseImage);
            } else {
                if (!TextUtils.isEmpty(issueDetailsComparision.getResponse().getImage())) {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetailsComparision.getResponse().getImage());
                    if (!issueDetailsComparision.getResponse().getImage().contains("http")) {
                        RequestBody uploadFileIssue = RequestBody.create(MediaType.parse("image/*"), file);
                        responseImage = MultipartBody.Part.createFormData("image", issueDetailsComparision.getResponse().getImage(), uploadFileIssue);
                    }
                }
            }

            // The result goes to mCallbackSaveResponse, which on success goes on to send the issue
            // update.
            mApp.getRetroFitInterface().updateNcrResponse(companyId, userId, reportId, issueId, responseId, responseDescription, responseImage).enqueue(mCallbackSaveResponse);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
    }

    /**
     * Sends the edited issue description, choosing the image part the same way as
     * networkCallUpdateResponse but from mIssueImage and the issue's own image.
     */
    private void networkCallUpdateIssue(PojoNCRList.IssueDetails issueDetailsComparision) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, ncrListItemDetail.getReportId());
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, issueDetailsComparision.getIssueId());
            RequestBody issueDescription = RequestBody.create(MultipartBody.FORM, issueDetailsComparision.getIssueDescription());

            MultipartBody.Part image = null;
            if (!TextUtils.isEmpty(mIssueImage)) {
                File fileIssueImage = new File(ConstantCodes.INTERNAL_FILE_PATH, mIssueImage);
                RequestBody uploadFileIssueImage = RequestBody.create(MediaType.parse("image/*"), fileIssueImage);
                image = MultipartBody.Part.createFormData("image", mIssueImage, uploadFileIssueImage);
            } else {
                if (!TextUtils.isEmpty(issueDetailsComparision.getImage())) {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetailsComparision.getImage());
                    if (!issueDetailsComparision.getImage().contains("http")) {
                        RequestBody uploadFileIssue = RequestBody.create(MediaType.parse("image/*"), file);
                        image = MultipartBody.Part.createFormData("image", issueDetailsComparision.getImage(), uploadFileIssue);
                    }
                }
            }

            mApp.getRetroFitInterface().updateNcrIssue(companyId, userId, reportId, issueId, issueDescription, image).enqueue(mCallbackSaveIssue);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
    }

    /**
     * Success needs status "1" and a returned response object; it closes the dialog, asks the list
     * to refresh, stores the returned response on the saved row and redraws the list before the
     * issue update. Unlike approve and delete, failures here only show a snackbar and never offer
     * a retry.
     */
    private Callback<PojoNCRIssueResponse> mCallbackSaveResponse = new Callback<PojoNCRIssueResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRIssueResponse> call, @NonNull Response<PojoNCRIssueResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoAddNCR = response.body();

                if (pojoAddNCR != null) {
                    if (pojoAddNCR.getStatus().equalsIgnoreCase("1") && pojoAddNCR.getResponse() != null) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoAddNCR.getMessage()) ? pojoAddNCR.getMessage() : "Success", "success", context, 3000);
                        if (dialogComparision != null && dialogComparision.isShowing())
                            dialogComparision.dismiss();

                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);

                        if (issuePositionForSavedResponse != 1000) {
                            issueDetailsList.get(issuePositionForSavedResponse).setResponse(pojoAddNCR.getResponse());
                            showRecyclerView();

                            // The issue update follows the response update, using the issue still
                            // held in issueDetailsComparision after the dialog is closed.
                            networkCallUpdateIssue(issueDetailsComparision);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ?
                                response.body().getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error",
                                context, 3000);
                    }

                } else {
                    Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ?
                            response.body().getMessage() :
                            context.getResources().getString(R.string.text_something_went_wrong), "error",
                            context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ?
                                response.body().getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoNCRIssueResponse> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong),
                    "error", context, 3000);
        }
    };

    /**
     * Success needs status "1" and returned issue details, whose id, description and image are
     * copied onto the saved row before the list is rebuilt.
     */
    private Callback<PojoNCRIssueResponse> mCallbackSaveIssue = new Callback<PojoNCRIssueResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRIssueResponse> call, @NonNull Response<PojoNCRIssueResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoAddNCR = response.body();

                if (pojoAddNCR != null) {
                    if (pojoAddNCR.getStatus().equalsIgnoreCase("1") && pojoAddNCR.getIssueDetails() != null) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoAddNCR.getMessage()) ? pojoAddNCR.getMessage() : "Success", "success", context, 3000);
                        if (dialogComparision != null && dialogComparision.isShowing())
                            dialogComparision.dismiss();

                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);

                        if (issuePositionForSavedResponse != 1000) {
                            issueDetailsList.get(issuePositionForSavedResponse).setIssueId(pojoAddNCR.getIssueDetails().getIssueId());
                            issueDetailsList.get(issuePositionForSavedResponse).setIssueDescription(pojoAddNCR.getIssueDetails().getIssueDescription());
                            issueDetailsList.get(issuePositionForSavedResponse).setImage(pojoAddNCR.getIssueDetails().getImage());
                            showRecyclerView();

                            // The reset to 1000 below runs right after this follow-up request is
                            // enqueued, so when its callback arrives the position test fails and
                            // no further request is chained.
                            networkCallUpdateIssue(issueDetailsComparision);
                        }
                        issuePositionForSavedResponse = 1000;
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ?
                                response.body().getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error",
                                context, 3000);
                    }

                } else {
                    Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ?
                                    response.body().getMessage() :
                                    context.getResources().getString(R.string.text_something_went_wrong), "error",
                            context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ?
                                response.body().getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoNCRIssueResponse> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong),
                    "error", context, 3000);
        }
    };

    /**
     * Hiding the response edit row blocks validateAndUpdateResponse until a new response image is
     * cropped, and makes the next tap on the image open the picker.
     */
    private void clearResponseImage(View view) {

        llEditResponseImage.setVisibility(View.GONE);
        Glide.with(context).load("")
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.material_placeholder)
                .error(R.drawable.material_placeholder)
                .centerCrop()
                .circleCrop()
                .into(aciIssueCorrectiveActionImage);
    }

    /**
     * While the edit row shows, it previews the newly picked file name if any, otherwise the
     * response's stored image; after the image is cleared, it marks the response slot as the
     * target and opens the source picker.
     */
    private void onResponseImageClick(View view) {
        if (llEditResponseImage.getVisibility() == View.VISIBLE) {
            adapterViewNCRComparisonIssues.openImageDialog(!TextUtils.isEmpty(mResponseImage) ? mResponseImage : issueDetailsComparision.getResponse().getImage(), null);
        } else {
            isResponseImageClicked = true;
            isIssueImageClicked = false;
            newImageOption();
        }
    }

    /**
     * The flags are set before the picker opens because applyCroppedImage reads
     * isIssueImageClicked to choose the target view and field.
     */
    private void onEditIssueImageClick(View view) {
        isIssueImageClicked = true;
        isResponseImageClicked = false;
        newImageOption();
    }

    private void onEditResponseImageClick(View view) {
        isResponseImageClicked = true;
        isIssueImageClicked = false;
        newImageOption();
    }

    private void onIssueImageClick(View view) {
        if (llEditIssueImage.getVisibility() == View.VISIBLE) {
            adapterViewNCRComparisonIssues.openImageDialog(!TextUtils.isEmpty(mIssueImage) ? mIssueImage : issueDetailsComparision.getImage(), null);
        } else {
            isIssueImageClicked = true;
            isResponseImageClicked = false;
            newImageOption();
        }
    }

    /**
     * The source dialog is kept in a field so applyCroppedImage can close it once a cropped image
     * is applied.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextView tvCrossButton = dialogSelectImageFrom.findViewById(R.id.tv_close);
        final ImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        final ImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        ivCamera.setOnClickListener(v -> onCameraOptionClick(v));
        ivGallery.setOnClickListener(v -> onGalleryOptionClick(v));
        tvCrossButton.setOnClickListener(v -> dismissImageOptionDialog(v));
        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    private void dismissImageOptionDialog(View view) {
        if (dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
    }

    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Gallery access is gated on WRITE_EXTERNAL_STORAGE; below API 23 a missing permission causes
     * no request and no gallery.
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
     * The picked image URI returns through onActivityResult under REQUEST_PHOTOGALLERY_RESULT.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Requests camera and storage together when both are missing, each one alone when only that
     * one is missing, and opens the camera only when both are granted; each case uses its own
     * request code.
     */
    private void manipulateCameraClick() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Decodes the full-size image from the content URI and passes it to the crop dialog; any
     * exception, such as an unreadable URI, is logged and reported with a snackbar.
     */
    private void manipulateGalleryImage(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(bitmap);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                    "error", context, 3000);
        }
    }

    /**
     * Inserts an empty MediaStore image row and passes its URI as EXTRA_OUTPUT so the camera
     * writes the photo there; mFileUri keeps that URI for manipulateCameraCapture. Only
     * Resources.NotFoundException is caught.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(cameraIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent),
                        "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Looks up the file path of the captured photo from mFileUri's DATA column and decodes it; the
     * cursor is closed on both the success and failure paths, and nothing happens when mFileUri is
     * null.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        String[] filePath = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, filePath, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String mImagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                if (mImagePath != null && mImagePath.length() > 0) {
                    // The negated result of ImageUtils.calculateFileSize for this path decides
                    // whether calculateSize also scales the bitmap.
                    calculateSize(options, mImagePath, matrix, cursor, !ImageUtils.calculateFileSize(mImagePath));
                    cursor.close();
                    return;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * RGB_565 uses 2 bytes per pixel and inSampleSize 2 halves each side, so a 4000x3000 photo
     * decodes to 2000x1500, about 6 MB instead of the 48 MB of a full-size ARGB decode. The bitmap
     * is then rotated by its EXIF orientation and, if allowed, scaled to IMAGE_MAXIMUM_SIZE.
     */
    private void calculateSize(BitmapFactory.Options options, String mImagePath, Matrix matrix, Cursor cursor, boolean isScalable) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmaps = BitmapFactory.decodeFile(mImagePath, options);
        if (bitmaps != null) {
            matrix.postRotate(ImageUtils.bitmapExifOrientation(mImagePath));
            bitmaps = Bitmap.createBitmap(bitmaps, 0, 0, bitmaps.getWidth(), bitmaps.getHeight(), matrix, true);
            if (isScalable)
                bitmaps = ImageUtils.scaleBitmap(bitmaps, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            // Cropping opens a dialog, so it is skipped once the fragment is detached; a failed
            // decode also ends here without a message.
            if (getActivity() != null) {
                cropImage(bitmaps);
            }
        }
    }

    /**
     * Shows the bitmap in a free-form crop view with handles and guides always shown; upload
     * applies the crop and rotate turns the image 90 degrees.
     */
    private void cropImage(Bitmap bitmap) {
        Dialog dialogCrop = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogCrop.setContentView(R.layout.dialog_crop);

        CropImageView imageCrop = dialogCrop.findViewById(R.id.iv_crop);
        TextView tvUpload = dialogCrop.findViewById(R.id.tv_upload);
        TextView tvRotate = dialogCrop.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialogCrop.findViewById(R.id.tv_crop_image);

        imageCrop.setImageBitmap(bitmap);
        imageCrop.setCropMode(CropImageView.CropMode.FREE);
        imageCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        imageCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        imageCrop.setCropEnabled(true);

        tvUpload.setOnClickListener(v -> applyCroppedImage(imageCrop, dialogCrop, v));
        tvRotate.setOnClickListener(v -> imageCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialogCrop.setCanceledOnTouchOutside(true);
        dialogCrop.setCancelable(true);
        dialogCrop.show();
    }

    /**
     * Saves the cropped bitmap as "<current millis>.png" in internal storage, shows it in the slot
     * chosen by isIssueImageClicked, and records the file name for the next update call. The crop
     * dialog is closed whether or not the save succeeded.
     */
    private void applyCroppedImage(CropImageView imageCrop, Dialog dialogCrop, View view) {
        progressDialog.show();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
        Bitmap croppedBitmap = imageCrop.getCroppedBitmap();
        String imageName = String.valueOf(System.currentTimeMillis()) + ".png";
        if (ImageUtils.saveToInternalSorage(croppedBitmap, imageName, ".png")) {
            Glide.with(context)
                    .load(croppedBitmap)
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
                    .into(isIssueImageClicked ? aciIssueImage : aciIssueCorrectiveActionImage);
            // The file name goes into the field matching the slot, so networkCallUpdateIssue or
            // networkCallUpdateResponse uploads it in preference to the stored image.
            if (isIssueImageClicked) {
                mIssueImage = imageName;
            } else {
                mResponseImage = imageName;
            }

            // Showing the edit row again lets validation pass for this slot and makes later taps
            // on the image preview it.
            if (isIssueImageClicked) {
                isIssueImageClicked = false;
                llEditIssueImage.setVisibility(View.VISIBLE);
            } else {
                isResponseImageClicked = !isResponseImageClicked;
                llEditResponseImage.setVisibility(View.VISIBLE);
            }
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }

        if (dialogCrop.isShowing())
            dialogCrop.dismiss();
    }

    /**
     * Receiver that setBroadcast registers for "reArrangeNCRData" and onDestroy unregisters.
     */
    private BroadcastReceiver mReceiverSetData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Null-safe so callbacks can call it even if the dialog was never created.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Skips show when the dialog is already visible, as can happen when the response update chains
     * into the issue update.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Hands the tag to MyApplication.retryNetworkCall and registers this fragment as the retry
     * listener, so onRetryClickListner receives the same tag and reissues the matching request.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(FragmentApproveNCRDetails.this);
    }
}
