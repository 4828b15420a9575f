/*
 * Shows one NCR passed in through the fragment arguments: source, type, people, dates, locations
 * and its issue list. The user can record a corrective response for each issue and then submit the
 * whole report for approval. Issue rows are drawn by AdapterVerifyNCRCompariosonIssues, which
 * calls back into this fragment for image picking, saving and deleting. A picked camera or gallery
 * image goes through rotation, optional scaling and a crop dialog, then is saved to internal
 * storage by file name. Save, update, delete and submit requests run through Retrofit, and each
 * callback updates issueDetailsList and the adapter. A row is chosen through the int position
 * fields, which hold 1000 when no row is pending.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterVerifyNCRCompariosonIssues;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoNCRIssueResponse;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Read-and-respond screen for a single NCR. It listens to its own views and to the issue adapter's
 * row callbacks, and keeps the dialogs, the picked image and the pending row positions in fields
 * that those callbacks share.
 */
public class FragmentVerifyNCRDetails extends Fragment implements View.OnClickListener
        , AdapterVerifyNCRCompariosonIssues.OnItemClickListner {
    private static final String TAG = FragmentVerifyNCRDetails.class.getSimpleName();
    /**
     * Host activity captured in onCreateView. Every view lookup, dialog, Glide load and snackbar
     * in this class uses it, so it must be set before onViewCreated runs.
     */
    private Activity context;
    private View parentView;
    private RelativeLayout rlMain;
    private TextViewSFProBold tvClose, tvSubmit;
    /**
     * Holds the last parsed body from either the delete-response call or the submit-for-approval
     * call, because both use the PojoCheckUserCount type.
     */
    private PojoCheckUserCount pojoDeleteResponse;
    /**
     * Phone numbers taken from the NCR in setData. An empty string means no number is known, and
     * onClick then ignores taps on that person.
     */
    private String assignby_number = "", assignto_number = "", approvedby_number = "";
    private Dialog dialogLocations, dialogAddIssueDialog, dialogComparision;
    private MyApplication mApp;
    /**
     * Issue currently shown in the comparison dialog. It is read later by the two image click
     * handlers, so it has to stay set while that dialog is open.
     */
    private PojoNCRList.IssueDetails issueDetailsComparision;
    private TextViewSFProSemiBold tvSubCateName, tvSourceName, tvCategoryName,
            tvAssignName, tvAssignByName, tvApprovedByName, tvLocationDetail,
            tvLocationDetailEditInfo, tvLocationOne, tvLocationTwo,
            tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix,
            tvProjectName, tvCreatedDate, tvTypeName, tvDate;
    private EditTextSFProRegular edtReview;

    private AppCompatImageView aciAssignTo, aciAssignBy, aciApprovedBy,
            aciAddEditIssueImage, aciDeleteImage, aciLocation;
    private ImageView ivIssueImage;
    /**
     * Location labels and values are bound from the location dialog's layout inside
     * openLocationDialog, not from the fragment layout. They stay null until that dialog has been
     * built.
     */
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel,
            tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    /**
     * llLocationOne to llLocationSix also come from the location dialog. The others are looked up
     * in findViews.
     */
    private LinearLayout llAssignTo, llAssignBy, llApprovedBy, llCosts,
            llLocationOne, llLocationTwo, llLocationThree, llLocationFour,
            llLocationFive, llLocationSix, llCategory, llBottomBar;
    /**
     * Last parsed body from a save or update response call, shared by both requests through
     * mCallbackSaveResponse.
     */
    private PojoNCRIssueResponse pojoAddNCR;
    private RecyclerView rvIssue;
    private AdapterVerifyNCRCompariosonIssues adapterVerifyNCRComparisonIssues;

    private FloatingActionButton fabAdd;
    private TextViewSFProBold tvDelete, tvNCRApprove, tvCosts, tvNCRStatus, tvReview;
    /**
     * Replaced in findViews by the "ncrListItem" serializable argument. If that argument is absent
     * or null, setData is skipped and the screen keeps its layout defaults.
     */
    private PojoNCRList.NCRDetail ncrListItemDetail = new PojoNCRList.NCRDetail();
    private ProgressDialog progressDialog;

    /**
     * Adapter position whose response image is being picked. The value 1000 means no row is
     * pending, so saveCroppedImage sends the image to the add-issue dialog instead.
     */
    private int issuePositionForResponseImage = 1000;
    /**
     * Row whose save or update request is in flight. It is reset to 1000 once
     * mCallbackSaveResponse has applied the server's response.
     */
    private int issuePositionForSavedResponse = 1000;
    /**
     * Row the user confirmed for deletion. mCallbackDeleteResponse clears that row's response and
     * then resets this field to 1000.
     */
    private int issuePositionForDeletedResponse = 1000;
    /**
     * File name, under internal storage, of the image picked for a new issue. Null or empty means
     * no image is chosen, and addIssueFromDialog then refuses to add the issue.
     */
    private String mImageFileName = "";
    private Dialog dialogSelectImageFrom;
    /**
     * MediaStore row that the camera app writes into. It is saved in onSaveInstanceState so the
     * capture can still be read if the activity is recreated while the camera is open.
     */
    private Uri mFileUri;

    private RelativeLayout rlNoRecords;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Permission sets requested by manipulateCameraClick, manipulatePhotoGalleryClick and
     * manipulateCallClick. Each set is paired with its own request code from ConstantCodes.
     */
    private String[] cameraStoragePermission = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private String[] storagePermission = {

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private String[] cameraPermission = {

            Manifest.permission.CAMERA,
    };
    private String[] galleryPermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private String[] callPermission = {
            Manifest.permission.CALL_PHONE,
    };
    /**
     * Backing list for the issue adapter. setData replaces it with the NCR's own issue list, and
     * after that it is only changed in place by index from the adapter callbacks.
     */
    private List<PojoNCRList.IssueDetails> issueDetailsList = new ArrayList<>();
    private String sCategoryName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout and captures the activity. All view binding waits for
        // onViewCreated, where parentView is already set.
        parentView = inflater.inflate(R.layout.layout_approve_ncr_details, container, false);
        if (getActivity() != null)
            context = getActivity();
        return parentView;
    }

    /**
     * Registers for the local "reArrangeNCRData" action on the application's shared
     * LocalBroadcastManager. onDestroyView unregisters it, so each view creation adds exactly one
     * registration.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter filter = new IntentFilter("reArrangeNCRData");
        mBroadcastManager.registerReceiver(mReceiverSetData, filter);
    }

    private BroadcastReceiver mReceiverSetData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * findViews must run first, because it binds the views that setListners wires, and it also
     * fills them through setData. Registering the broadcast last keeps mBroadcastManager null if
     * an earlier step throws, which onDestroyView checks.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
        setBroadcast();
    }

    @Override
    public void onDestroyView() {
        // The manager is still null if onViewCreated never reached setBroadcast, so the unregister
        // call is guarded.
        if (mBroadcastManager != null)
            mBroadcastManager.unregisterReceiver(mReceiverSetData);
        super.onDestroyView();
    }

    /**
     * Binds the fragment layout, sets the verify-mode defaults, creates the issue list, and then
     * loads the NCR from the arguments. Because setData is called from here, every view it touches
     * must be bound above that call.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rlMain);
        fabAdd = parentView.findViewById(R.id.fabAdd);

        rlNoRecords = parentView.findViewById(R.id.rl_no_records);

        llBottomBar = parentView.findViewById(R.id.llBottomBar);
        llCategory = parentView.findViewById(R.id.llCategory);
        llApprovedBy = parentView.findViewById(R.id.llCategory);
        llAssignBy = parentView.findViewById(R.id.llCategory);
        llAssignTo = parentView.findViewById(R.id.llCategory);

        aciAssignTo = parentView.findViewById(R.id.aciAssignTo);
        aciAssignBy = parentView.findViewById(R.id.aciAssignBy);
        aciApprovedBy = parentView.findViewById(R.id.aciApprovedBy);
        aciLocation = parentView.findViewById(R.id.aciLocation);
        tvSubmit = parentView.findViewById(R.id.tvApprove);
        tvClose = parentView.findViewById(R.id.tvClose);

        tvDelete = parentView.findViewById(R.id.tvDelete);
        tvNCRApprove = parentView.findViewById(R.id.tvNCRApprove);
        tvSourceName = parentView.findViewById(R.id.tvSourceName);
        tvSubCateName = parentView.findViewById(R.id.tvSubCateName);
        tvCategoryName = parentView.findViewById(R.id.tvCategoryName);
        tvAssignName = parentView.findViewById(R.id.tvAssignName);
        tvAssignByName = parentView.findViewById(R.id.tvAssignByName);
        tvApprovedByName = parentView.findViewById(R.id.tvApprovedByName);
        tvLocationDetail = parentView.findViewById(R.id.tvLocationDetail);
        tvProjectName = parentView.findViewById(R.id.tv_project_name);
        tvCreatedDate = parentView.findViewById(R.id.tv_created_date);
        tvDate = parentView.findViewById(R.id.tvDate);

        tvTypeName = parentView.findViewById(R.id.tvTypeName);

        tvReview = parentView.findViewById(R.id.tvReview);

        tvCosts = parentView.findViewById(R.id.tvCosts);
        llCosts = parentView.findViewById(R.id.ll_costs);
        tvNCRStatus = parentView.findViewById(R.id.tvNCRStatus);
        tvLocationDetailEditInfo = parentView.findViewById(R.id.tvLocationDetailEditInfo);

        rvIssue = parentView.findViewById(R.id.rvIssue);
        edtReview = parentView.findViewById(R.id.edtReview);

        // In this verify mode costs and delete are hidden, and the approve button becomes the
        // submit action with a fixed label.
        tvCosts.setVisibility(View.GONE);
        llCosts.setVisibility(View.GONE);

        tvDelete.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText("Submit for Approval");

        fabAdd.hide();

        // This first adapter is bound to the still-empty list. showRecyclerView replaces it once
        // setData finds issues.
        rvIssue.setLayoutManager(new LinearLayoutManager(context));
        adapterVerifyNCRComparisonIssues = new AdapterVerifyNCRCompariosonIssues(context, issueDetailsList);
        rvIssue.setAdapter(adapterVerifyNCRComparisonIssues);

        // Set here as well as in setBroadcast, because findViews runs first and the network calls
        // read mApp.
        mApp = (MyApplication) context.getApplicationContext();

        // Non-cancelable, so a back press cannot hide the progress dialog while a request or image
        // save is still running.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        if (getArguments() != null) {
            ncrListItemDetail = (PojoNCRList.NCRDetail) getArguments().getSerializable("ncrListItem");
            if (ncrListItemDetail != null) {
                setData();
            }
        }
        // Tapping outside an input in rlMain hides the soft keyboard. After that, the text
        // direction is chosen from the saved language.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        setLTRLayout();
    }

    /**
     * Fills the numbered location rows of the location dialog. Precondition: openLocationDialog
     * must have bound the row views, and the list must be non-null.
     */
    private void setLocationDetails() {
        List<PojoNCRList.LocationDetails> locationInfos = ncrListItemDetail.getLocationList();
        // The list size picks how many rows to show. For example, 3 entries show rows one to
        // three, with labels "1. name", "2. name" and "3. name" and place names beside them. A
        // size of 0 or above 6 matches no case, so every row stays hidden from
        // hideAllLocationDetails.
        switch (locationInfos.size()) {
            case 1: {
                llLocationOne.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationInfos.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationInfos.get(0).getLocationName());
                break;
            }
            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationInfos.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationInfos.get(0).getLocationName());
                tvLocationTwo.setText(locationInfos.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationInfos.get(1).getLocationName());
                break;
            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationInfos.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationInfos.get(0).getLocationName());
                tvLocationTwo.setText(locationInfos.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationInfos.get(1).getLocationName());
                tvLocationThree.setText(locationInfos.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationInfos.get(2).getLocationName());
                break;
            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationInfos.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationInfos.get(0).getLocationName());
                tvLocationTwo.setText(locationInfos.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationInfos.get(1).getLocationName());
                tvLocationThree.setText(locationInfos.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationInfos.get(2).getLocationName());
                tvLocationFour.setText(locationInfos.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationInfos.get(3).getLocationName());
                break;
            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationInfos.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationInfos.get(0).getLocationName());
                tvLocationTwo.setText(locationInfos.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationInfos.get(1).getLocationName());
                tvLocationThree.setText(locationInfos.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationInfos.get(2).getLocationName());
                tvLocationFour.setText(locationInfos.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationInfos.get(3).getLocationName());
                tvLocationFive.setText(locationInfos.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationInfos.get(4).getLocationName());
                break;
            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationInfos.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationInfos.get(0).getLocationName());
                tvLocationTwo.setText(locationInfos.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationInfos.get(1).getLocationName());
                tvLocationThree.setText(locationInfos.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationInfos.get(2).getLocationName());
                tvLocationFour.setText(locationInfos.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationInfos.get(3).getLocationName());
                tvLocationFive.setText(locationInfos.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationInfos.get(4).getLocationName());
                tvLocationSix.setText(locationInfos.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText("6. " + locationInfos.get(5).getLocationName());
                break;
        }
    }

    /**
     * Name texts and icons both lead to onClick, so a tap on either the name or the icon calls the
     * same person. The add button is wired too, even though findViews hides it.
     */
    private void setListners() {
        fabAdd.setOnClickListener(this);
        tvApprovedByName.setOnClickListener(this);
        tvAssignByName.setOnClickListener(this);
        tvAssignName.setOnClickListener(this);
        aciAssignBy.setOnClickListener(this);
        aciAssignTo.setOnClickListener(this);
        aciApprovedBy.setOnClickListener(this);
        aciLocation.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }


    /**
     * Copies the NCR into the views. Optional fields keep the layout default text when they are
     * missing, while approved-by, assignee and compliance date fall back to "-".
     */
    private void setData() {
        if (ncrListItemDetail != null) {

            if (ncrListItemDetail.getSourceName() != null && !ncrListItemDetail.getSourceName().isEmpty()) {
                tvSourceName.setText(ncrListItemDetail.getSourceName());
            }

            if (ncrListItemDetail.getType() != null && !ncrListItemDetail.getType().isEmpty()) {
                String type = ncrListItemDetail.getType();
                tvTypeName.setText(type);
            }

            // The name is underlined across its full length to mark it as tappable for calling.
            if (ncrListItemDetail.getAssignedBy() != null && !ncrListItemDetail.getAssignedBy().isEmpty() && ncrListItemDetail.getAssignedBy() != null && !ncrListItemDetail.getAssignedBy().isEmpty()) {
                SpannableString content = new SpannableString(ncrListItemDetail.getAssignedBy());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvAssignByName.setText(content);
            }

            if (ncrListItemDetail.getApprovedBy() != null && !ncrListItemDetail.getApprovedBy().isEmpty() && ncrListItemDetail.getApprovedBy() != null && !ncrListItemDetail.getApprovedBy().isEmpty()) {
                SpannableString content = new SpannableString(ncrListItemDetail.getApprovedBy());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvApprovedByName.setText(content);
            } else {
                tvApprovedByName.setText("-");
            }

            // The project name comes from preferences and not from the NCR, with "0" as the
            // fallback.
            tvProjectName.setText(PrefHelper.getString("project_name", "0"));

            // Numbers are only overwritten when present, so a missing contact keeps the empty
            // default that onClick ignores.
            if (ncrListItemDetail.getAssigned_by_contact() != null && !ncrListItemDetail.getAssigned_by_contact().isEmpty() && ncrListItemDetail.getAssigned_by_contact() != null && !ncrListItemDetail.getAssigned_by_contact().isEmpty()) {
                assignby_number = ncrListItemDetail.getAssigned_by_contact();
            }
            if (ncrListItemDetail.getContractor_contact() != null && !ncrListItemDetail.getContractor_contact().isEmpty() && ncrListItemDetail.getContractor_contact() != null && !ncrListItemDetail.getContractor_contact().isEmpty()) {
                assignto_number = ncrListItemDetail.getContractor_contact();
            }
            if (ncrListItemDetail.getApprovedByContact() != null && !ncrListItemDetail.getApprovedByContact().isEmpty() && ncrListItemDetail.getApprovedByContact() != null && !ncrListItemDetail.getApprovedByContact().isEmpty()) {
                approvedby_number = ncrListItemDetail.getApprovedByContact();
            }

            // The assignee is shown only when both the contractor id and the contractor name are
            // non-empty. Otherwise "-" is shown.
            if (ncrListItemDetail.getContractorId() != null && !ncrListItemDetail.getContractorId().isEmpty() && ncrListItemDetail.getContractorName() != null && !ncrListItemDetail.getContractorName().isEmpty()) {
                SpannableString content = new SpannableString(ncrListItemDetail.getContractorName());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvAssignName.setText(content);
            } else {
                tvAssignName.setText("-");
            }

            if (ncrListItemDetail.getComplianceDate() != null && !ncrListItemDetail.getComplianceDate().isEmpty()) {
                tvDate.setText(ncrListItemDetail.getComplianceDate());
            } else {
                tvDate.setText("-");
            }

            if (ncrListItemDetail.getCreatedAt() != null && !ncrListItemDetail.getCreatedAt().isEmpty()) {
                tvCreatedDate.setText(ncrListItemDetail.getCreatedAt());
            }

            // For subcategory type "Other", the category row is shown and the literal type is
            // displayed. Any other type hides the category row and shows the subcategory's own
            // name, and a missing type shows "N/A".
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

            // Place names are joined with "-" and no spaces. For example, entries "Block A" and
            // "Floor 2" become "Block A-Floor 2".
            if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {
                StringBuilder strBuilder = new StringBuilder();
                if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {
                    for (int i = 0; i < ncrListItemDetail.getLocationList().size(); i++) {
                        if (i != 0) {
                            strBuilder.append("-");
                        }
                        strBuilder.append(ncrListItemDetail.getLocationList().get(i).getLocationPlaceName());
                    }
                }
                tvLocationDetail.setText(strBuilder);
            }

            // The fragment takes the NCR's own issue list as issueDetailsList. From then on,
            // adapter edits and server updates change the list returned by getIssueList.
            if (ncrListItemDetail.getIssueList() != null && ncrListItemDetail.getIssueList().size() > 0) {
                issueDetailsList = ncrListItemDetail.getIssueList();
                showRecyclerView();
            } else {
                rlNoRecords.setVisibility(View.VISIBLE);
                rvIssue.setVisibility(View.GONE);
            }

            // An existing reviewer comment is shown read-only: it cannot get focus in any mode and
            // it ignores clicks.
            if (!TextUtils.isEmpty(ncrListItemDetail.getComment())) {
                tvReview.setVisibility(View.VISIBLE);
                edtReview.setVisibility(View.VISIBLE);
                edtReview.setText(ncrListItemDetail.getComment());
                edtReview.setFocusable(false);
                edtReview.setFocusableInTouchMode(false);
                edtReview.setClickable(false);
            } else {
                tvReview.setVisibility(View.GONE);
                edtReview.setVisibility(View.GONE);
            }

            // The status must be non-null here. "Approved" only relabels the heading, and no
            // controls are disabled.
            if (ncrListItemDetail.getStatus().equals("Approved")) {
                tvNCRApprove.setText("NCR View");
            }

            // The status label is only visible for an overdue NCR.
            if (ncrListItemDetail.isOverdue()) {
                tvNCRStatus.setVisibility(View.VISIBLE);
            } else {
                tvNCRStatus.setVisibility(View.GONE);
            }

            tvLocationDetailEditInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter over the current issueDetailsList and registers this fragment for its
     * row callbacks. It is called after every change that adds or replaces rows, and when the list
     * is empty it shows the no-records view instead.
     */
    private void showRecyclerView() {
        if (issueDetailsList != null && issueDetailsList.size() > 0) {
            rvIssue.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);

            adapterVerifyNCRComparisonIssues = new AdapterVerifyNCRCompariosonIssues(context, issueDetailsList);
            adapterVerifyNCRComparisonIssues.onItemClickListner(this);
            rvIssue.setAdapter(adapterVerifyNCRComparisonIssues);
        } else {
            rvIssue.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setLayoutDirection only exists from API 17. A saved language of "ar" flips the main layout
     * to right-to-left, and any other value, or no value (default "en"), gives left-to-right.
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
     * Single click handler for the fragment views and for the add-issue dialog's image views,
     * which are registered with this class as listener. Views are matched by identity against the
     * current fields.
     */
    @Override
    public void onClick(View v) {
        if (v == aciAssignTo || v == tvAssignName) {

            // No number is known for this person, so the tap is ignored.
            if (assignto_number.equals("")) {
                return;
            } else {
                manipulateCallClick(assignto_number);
            }

        } else if (v == aciAssignBy || v == tvAssignByName) {
            if (assignby_number.equals("")) {
                return;
            } else {
                manipulateCallClick(assignby_number);
            }

        } else if (v == aciApprovedBy || v == tvApprovedByName) {
            if (approvedby_number.equals("")) {
                return;
            } else {
                manipulateCallClick(approvedby_number);
            }

        } else if (v == ivIssueImage) {
            if (!TextUtils.isEmpty(mImageFileName)) {
                openImageDialog(mImageFileName, null);
            }

        } else if (v == aciAddEditIssueImage) {
            newImageOption();
        } else if (v == aciDeleteImage) {
            // Clears the picked image for the new issue. Glide loads an empty model, so the error
            // placeholder is shown in its place.
            mImageFileName = "";
            aciDeleteImage.setVisibility(View.GONE);
            aciAddEditIssueImage.setImageResource(R.drawable.ic_svg_white_add);
            Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivIssueImage);
        } else if (v == aciLocation) {
            openLocationDialog();
        } else if (v == tvSubmit) {
            if (validate()) {
                networkCallSubmitNCR();
            }
        } else if (v == tvClose) {
            // The host must be an ActivityDashboard, since the cast fails for any other activity.
            // A finishing activity is left alone.
            if (getActivity() != null && !((Activity) getActivity()).isFinishing()) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }
        }
    }

    /**
     * Returns false at the first issue whose response is missing or has no server response id,
     * after showing a warning. An empty issue list passes.
     */
    private boolean validate() {

        for (int i = 0; i < issueDetailsList.size(); i++) {
            if (issueDetailsList.get(i).getResponse() == null
                    || issueDetailsList.get(i).getResponse().getResponseId() == null
                    || issueDetailsList.get(i).getResponse().getResponseId().isEmpty()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_save_all_response_warning), "error", context, 1500);
                return false;
            }
        }

        return true;
    }

    /**
     * Opens the dialog listing the NCR locations
     */
    private void openLocationDialog() {
        // Builds a new full-screen dialog on each call and rebinds the location row fields to its
        // views. setLocationDetails writes into this dialog.
        dialogLocations = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ncr_view_location, null);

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

        TextView btnClose = view.findViewById(R.id.tvClose);
        ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background inset by 48 pixels on each side leaves a visible margin around
        // the full-screen dialog.
        InsetDrawable inset = new InsetDrawable(dialogColor, 48);
        if (dialogLocations.getWindow() != null)
            dialogLocations.getWindow().setBackgroundDrawable(inset);

        // Every row starts hidden, so only the rows setLocationDetails turns on are visible.
        hideAllLocationDetails();

        // Loading location Data
        if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {
            setLocationDetails();
        }

        btnClose.setOnClickListener(this::dismissLocationDialog);

        dialogLocations.setCanceledOnTouchOutside(true);
        dialogLocations.setCancelable(true);
        dialogLocations.setContentView(view);
        if (!dialogLocations.isShowing())
            dialogLocations.show();
    }

    /**
     * Requires the row fields to be bound from the location dialog first.
     */
    private void hideAllLocationDetails() {
        llLocationOne.setVisibility(View.GONE);
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    private void dismissLocationDialog(View v) {
        if (dialogLocations != null && dialogLocations.isShowing())
            dialogLocations.dismiss();
    }

    /**
     * Open add ncr description dialog
     */
    private void openAddNCRIssueDialog() {
        // Dialog for adding a new issue with a description and an image. Its image views are
        // stored in fields so that onClick and saveCroppedImage can update them while it is open.
        dialogAddIssueDialog = new Dialog(context, R.style.DialogTheme);
        dialogAddIssueDialog.setContentView(R.layout.dialog_add_ncr_issue);

        EditTextSFProRegular edtIssueDescription = dialogAddIssueDialog.findViewById(R.id.edtIssueDescription);
        RecyclerView rvIssueImage = dialogAddIssueDialog.findViewById(R.id.rvIssueImage);

        TextView btnAddIssue = dialogAddIssueDialog.findViewById(R.id.tvAddIssue);
        TextView btnCancel = dialogAddIssueDialog.findViewById(R.id.tvCancel);
        ivIssueImage = dialogAddIssueDialog.findViewById(R.id.ivIssueImage);
        aciAddEditIssueImage = dialogAddIssueDialog.findViewById(R.id.aciAddEditIssueImage);
        aciDeleteImage = dialogAddIssueDialog.findViewById(R.id.aciDeleteImage);

        // Starting with no image forces the user to pick one. Null is treated the same as empty by
        // addIssueFromDialog and onClick.
        mImageFileName = null;
        rvIssueImage.setLayoutManager(new LinearLayoutManager(context));

        btnAddIssue.setOnClickListener(v -> addIssueFromDialog(edtIssueDescription, v));
        btnCancel.setOnClickListener(this::dismissAddIssueDialog);

        aciDeleteImage.setVisibility(View.GONE);
        // These three views go to onClick: pick or replace the image, clear it, or preview it.
        aciAddEditIssueImage.setOnClickListener(this);
        aciDeleteImage.setOnClickListener(this);
        ivIssueImage.setOnClickListener(this);
        // Back and outside taps are disabled just below. The cancel listener only dismisses the
        // dialog if it is still showing.
        dialogAddIssueDialog.setOnCancelListener(this::onAddIssueDialogCancelled);
        dialogAddIssueDialog.setCanceledOnTouchOutside(false);
        dialogAddIssueDialog.setCancelable(false);
        dialogAddIssueDialog.show();
    }

    private void dismissAddIssueDialog(View v) {
        if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing())
            dialogAddIssueDialog.dismiss();
    }

    private void onAddIssueDialogCancelled(DialogInterface dialogInterface) {
        if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing()) {
            dialogAddIssueDialog.dismiss();
        }
    }

    /**
     * Adds the issue only when both an image and a non-empty description exist. The image is
     * checked first, so with both missing only the image warning appears. On success the dialog
     * closes and the list is rebuilt.
     */
    private void addIssueFromDialog(EditTextSFProRegular edtIssueDescription, View v) {
        PojoNCRList.IssueDetails issueDetails = new PojoNCRList.IssueDetails();
        if (mImageFileName != null && !mImageFileName.isEmpty()) {
            issueDetails.setImage(mImageFileName);
            if (edtIssueDescription.getText() != null && !edtIssueDescription.getText().toString().isEmpty()) {
                issueDetails.setIssueDescription(edtIssueDescription.getText().toString().trim());
                if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing())
                    dialogAddIssueDialog.dismiss();
                issueDetailsList.add(issueDetails);
                showRecyclerView();
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.please_enter_issue_description), "error", context, 3000);
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.please_select_image), "error", context, 3000);
        }
    }

    /**
     * Camera or gallery chooser. It is used both for the new-issue image and for a row's response
     * image, and issuePositionForResponseImage decides where the result goes.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextView btnClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        AppCompatImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        ivCamera.setOnClickListener(this::onCameraOptionClick);
        ivGallery.setOnClickListener(this::onGalleryOptionClick);
        btnClose.setOnClickListener(this::dismissImageSourceDialog);

        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    /**
     * Assumes newImageOption has built the dialog, because the field is dereferenced without a
     * null check.
     */
    private void dismissImageSourceDialog(View v) {
        if (dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
    }

    private void onCameraOptionClick(View v) {
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View v) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Check permission to call
     */
    private void manipulateCallClick(String callNumber) {
        // With the call permission missing, it only requests the permission (API 23 and up) and
        // does not dial in that branch.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //Phone permission is not granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(callPermission, ConstantCodes.REQUEST_CALL_PHONE);
            }
        } else {
            dialCall(callNumber);
        }
    }

    /**
     * Call phone number
     *
     * @param callNumber number to dial
     */
    private void dialCall(String callNumber) {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE must be granted first.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + callNumber));
        context.startActivity(callIntent);
    }

    /**
     * Checks permission for camera and write_external_storage if both are granted then calls an intent to open in-built camera
     * otherwise request or a permission
     */
    private void manipulateCameraClick() {
        // Asks only for what is missing: both permissions when neither is granted, otherwise the
        // one that is missing. The camera opens only when both are already granted.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Calls an open camera intent
     */
    private void openCamera() {
        // Only Resources.NotFoundException is caught. Other failures from the insert or from the
        // activity launch propagate.
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full image into this new MediaStore row instead of
                // returning a thumbnail. onActivityResult therefore reads mFileUri rather than the
                // result intent.
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(captureIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Reads the captured image path and passes it on for rotation and cropping
     */
    private void manipulateCameraCapture() {
        // Resolves mFileUri to a file path through the DATA column and hands it on for decoding.
        // The cursor is closed on every path, and a missing row or empty path shows an error. A
        // null mFileUri does nothing.
        Cursor cursor;
        Matrix matrix = new Matrix();
        String path;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        if (mFileUri != null) {
            cursor = context.getContentResolver().query(mFileUri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex(projection[0]));
                if (path != null && path.length() > 0) {
                    // The negated result of ImageUtils.calculateFileSize becomes the flag that
                    // makes calculateSize scale the bitmap down.
                    calculateSize(bitmapOptions, path, matrix, cursor, !ImageUtils.calculateFileSize(path));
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
     * Crop image after getting uri from gallery
     *
     * @param uri
     */
    private void manipulateGalleryImage(Uri uri) {
        // Any failure to decode the picked image is logged and shown as an error. Gallery images
        // skip the EXIF rotation and scaling used for camera shots.
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(bitmap);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Gallery Intent and permission if required
     */
    private void manipulatePhotoGalleryClick() {
        // Only write-storage permission gates the gallery. Below API 23 a missing permission leads
        // to neither a request nor an open.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * Opens in-built photo gallery to pick image
     */
    private void openGallery() {
        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Decodes, rotates and optionally scales a camera image, then opens the crop dialog. Nothing
     * happens if decoding returns null.
     */
    private void calculateSize(BitmapFactory.Options options, String path,
                               Matrix matrix, Cursor cursor, boolean isSizeGreaterThanFifteen) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Sample size 2 halves both sides, and RGB_565 uses 2 bytes per pixel. A 4000x3000 photo
        // decodes to 2000x1500, which is 3,000,000 pixels or about 6,000,000 bytes, instead of
        // 48,000,000 bytes at full size in ARGB_8888.
        options.inSampleSize = 2;
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            matrix.postRotate(ImageUtils.bitmapExifOrientation(path));
            // The new bitmap carries the EXIF rotation, so the crop view shows the photo upright.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (isSizeGreaterThanFifteen) {
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }

            // The crop dialog needs a live activity, so a result that arrives after detaching is
            // dropped.
            if (getActivity() != null) {
                cropImage(bitmap);
            }
        }
    }

    /**
     * Shows the bitmap in a free-form crop view whose handles and guides are always visible. Each
     * rotate tap turns it 90 degrees, and upload hands the crop to saveCroppedImage.
     */
    private void cropImage(Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);

        CropImageView cropImageView = dialog.findViewById(R.id.iv_crop);
        TextView tvUpload = dialog.findViewById(R.id.tv_upload);
        TextView tvRotate = dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialog.findViewById(R.id.tv_crop_image);
        cropImageView.setImageBitmap(bitmap);

        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setCropEnabled(true);
        tvUpload.setOnClickListener((v) -> saveCroppedImage(cropImageView, dialog, v));
        tvRotate.setOnClickListener((v) -> cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Saves the crop as a PNG named by the current millisecond time. It then routes the file
     * either to the add-issue dialog or to the pending issue row, and closes the crop dialog in
     * every case.
     */
    private void saveCroppedImage(CropImageView cropImageView, Dialog dialog, View v) {
        progressDialog.show();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
        Bitmap bitmap = cropImageView.getCroppedBitmap();
        String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
        if (ImageUtils.saveToInternalSorage(bitmap, fileName, ".png")) {
            // The sentinel 1000 means the pick started from the add-issue dialog. Any other value
            // is the adapter position that asked for a response image.
            if (issuePositionForResponseImage == 1000) {
                mImageFileName = fileName;
                aciAddEditIssueImage.setImageResource(R.drawable.ic_svg_white_edit);
                aciDeleteImage.setVisibility(View.VISIBLE);
                // The progress dialog is closed by the listener when loading ends, whether it
                // succeeds or fails. Returning false lets Glide still set the result or the error
                // drawable.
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
                        }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivIssueImage);
            } else {
                // The row is marked as being edited so the adapter redraws it with the new image.
                // The position is then cleared so the next pick defaults to the add-issue dialog.
                progressDialog.dismiss();
                issueDetailsList.get(issuePositionForResponseImage).getResponse().setImage(fileName);
                issueDetailsList.get(issuePositionForResponseImage).setAddEditResponseClicked(true);
                adapterVerifyNCRComparisonIssues.notifyDataSetChanged();
                issuePositionForResponseImage = 1000;
            }
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Restores the camera output URI so that a capture finishing after recreation can still be
     * read.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    /**
     * Pairs with onCreate. Without it, mFileUri would be null after recreation and the capture
     * would be silently ignored.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUri", mFileUri);
    }

    /**
     * A camera result is read from mFileUri and only on RESULT_OK, so a cancel stays silent. A
     * gallery cancel or a missing intent shows the unable-to-choose error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    manipulateGalleryImage(data.getData());
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
                break;
        }
    }

    /**
     * Copies the row's response description from the list the adapter hands back into this
     * fragment's list, then starts the image pick with this row recorded as the target.
     */
    @Override
    public void onAddEditIssueImageClickListner(int adapterPosition, List<PojoNCRList.IssueDetails> issueDetailsList) {
        issuePositionForResponseImage = adapterPosition;
        this.issueDetailsList.get(adapterPosition).getResponse().setResponseDescription(issueDetailsList.get(adapterPosition).getResponse().getResponseDescription());
        newImageOption();
    }

    /**
     * Clears only the local image name. The server copy is unchanged until the response is saved
     * or updated.
     */
    @Override
    public void onDeleteResponseImageClickListner(int adapterPosition) {
        issueDetailsList.get(adapterPosition).getResponse().setImage("");
        adapterVerifyNCRComparisonIssues.notifyDataSetChanged();
    }

    /**
     * Both description and image are required. A row with no responseId has never been saved, so
     * it is created; otherwise the existing response is updated. Both paths record the row for
     * mCallbackSaveResponse.
     */
    @Override
    public void onEditSaveIssueClickListner(int adapterPosition) {
        if (!TextUtils.isEmpty(issueDetailsList.get(adapterPosition).getResponse().getResponseDescription())
                && !TextUtils.isEmpty(issueDetailsList.get(adapterPosition).getResponse().getImage())) {

            if (issueDetailsList.get(adapterPosition).getResponse().getResponseId() == null || issueDetailsList.get(adapterPosition).getResponse().getResponseId().isEmpty()) {
                this.issuePositionForSavedResponse = adapterPosition;
                networkCallSaveResponse(issueDetailsList.get(adapterPosition));
            } else {
                this.issuePositionForSavedResponse = adapterPosition;
                networkCallUpdateResponse(issueDetailsList.get(adapterPosition));
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_response_details_warning), "error", context, 1500);
        }
    }

    /**
     * The row is remembered before asking for confirmation, because the delete callback reads it
     * to clear that row.
     */
    @Override
    public void onDeleteResponseClickListner(int adapterPosition) {
        this.issuePositionForDeletedResponse = adapterPosition;
        dialogDeleteConfirmation(issueDetailsList.get(adapterPosition));
    }

    /**
     * Sends the new response as multipart form fields. Company and user ids come from preferences
     * with "0" as the fallback, and a local image is attached as the "image" part.
     */
    private void networkCallSaveResponse(PojoNCRList.IssueDetails issueDetails) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody compnayId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, ncrListItemDetail.getReportId());
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, issueDetails.getIssueId());
            RequestBody responseDescription = RequestBody.create(MultipartBody.FORM, issueDetails.getResponse().getResponseDescription());

            MultipartBody.Part image = null;
            // The image name is resolved inside ConstantCodes.INTERNAL_FILE_PATH, where
            // saveCroppedImage stored it. The part is only added when the name is non-empty.
            File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetails.getResponse().getImage());
            if (!TextUtils.isEmpty(issueDetails.getResponse().getImage())) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                image = MultipartBody.Part.createFormData("image", issueDetails.getResponse().getImage(), requestFile);
            }

            // The request runs asynchronously. The progress dialog stays up until the callback
            // dismisses it.
            mApp.getRetroFitInterface().addNcrResponse(compnayId, userId, reportId, issueId, responseDescription, image)
                    .enqueue(mCallbackSaveResponse);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Handles both create and update responses. On status "1" with a response body, the server's
     * response replaces the pending row's response, which gives it the id that validate checks.
     * The NCR list is also told to refresh.
     */
    private Callback<PojoNCRIssueResponse> mCallbackSaveResponse = new Callback<PojoNCRIssueResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRIssueResponse> call, @NonNull Response<PojoNCRIssueResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoAddNCR = response.body();
                if (pojoAddNCR != null) {
                    if (pojoAddNCR.getStatus().equalsIgnoreCase("1")) {
                        if (pojoAddNCR.getResponse() != null) {
                            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoAddNCR.getMessage()) ? pojoAddNCR.getMessage() : "Success", "success", context, 3000);
                            Intent intent = new Intent("refreshNCRList");
                            mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                            // The position is checked against the sentinel before indexing, then
                            // reset to 1000 whether or not a row was updated.
                            if (issuePositionForSavedResponse != 1000) {
                                issueDetailsList.get(issuePositionForSavedResponse).setResponse(pojoAddNCR.getResponse());
                                showRecyclerView();
                            }
                            issuePositionForSavedResponse = 1000;
                        } else {
                            Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                // An unauthorized status forces logout through MyApplication. Other codes show the
                // body's message if there is one, or a generic error.
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Network or parse failures only log and show a generic error. The pending row position is
        // left as it was.
        @Override
        public void onFailure(@NonNull Call<PojoNCRIssueResponse> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
        }
    };

    /**
     * Safe to call when nothing is showing, so every callback can call it unconditionally.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Deletes the saved response by its server id. Precondition: the response has a non-null
     * responseId.
     */
    private void networkCallDeleteResponse(PojoNCRList.IssueDetails issueDetails) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody compnayId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, ncrListItemDetail.getReportId());
            RequestBody responseId = RequestBody.create(MultipartBody.FORM, issueDetails.getResponse().getResponseId());

            mApp.getRetroFitInterface().deleteNcrResponse(compnayId, userId, reportId, responseId)
                    .enqueue(mCallbackDeleteResponse);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * On status "1", the pending row gets a new empty response and loses its edit flag. The bottom
     * bar is shown, the NCR list is refreshed, and the position is reset.
     */
    private Callback<PojoCheckUserCount> mCallbackDeleteResponse = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDeleteResponse = response.body();
                if (pojoDeleteResponse != null) {
                    if (pojoDeleteResponse.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteResponse.getMessage()) ? pojoDeleteResponse.getMessage() : "Success", "success", context, 3000);
                        if (issuePositionForDeletedResponse != 1000) {
                            issueDetailsList.get(issuePositionForDeletedResponse).setResponse(new PojoNCRList.IssueDetailsResponse());
                            issueDetailsList.get(issuePositionForDeletedResponse).setAddEditResponseClicked(false);
                            showRecyclerView();
                            llBottomBar.setVisibility(View.VISIBLE);

                        }
                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        issuePositionForDeletedResponse = 1000;
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
        }
    };

    /**
     * Avoids showing the same progress dialog twice when a request starts while one is already
     * visible.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Reuses the retry dialog layout as a yes/no confirmation with the description hidden. Only
     * "yes" starts the delete request, and "no", back or an outside tap just close it.
     */
    public void dialogDeleteConfirmation(PojoNCRList.IssueDetails issueDetails) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_retry_network_call, null);

        TextViewSFProRegular tvYes = view.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = view.findViewById(R.id.tv_no);
        TextViewSFProRegular tvAlert = view.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = view.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);

        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener((v) -> onDeleteResponseConfirmed(dialog, issueDetails, v));
        tvNo.setOnClickListener((v) -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Closes the confirmation before the request starts, so the progress dialog is the only thing
     * shown.
     */
    private void onDeleteResponseConfirmed(Dialog dialog, PojoNCRList.IssueDetails issueDetails, View v) {
        if (dialog.isShowing())
            dialog.dismiss();

        networkCallDeleteResponse(issueDetails);
    }

    /**
     * Updates an existing response. An image name containing "http" already lives on the server,
     * so no image part is sent; a local file name is uploaded again. Precondition: the image is
     * non-empty, which onEditSaveIssueClickListner checks.
     */
    private void networkCallUpdateResponse(PojoNCRList.IssueDetails issueDetails) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody compnayId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, ncrListItemDetail.getReportId());
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, issueDetails.getIssueId());
            RequestBody responseId = RequestBody.create(MultipartBody.FORM, issueDetails.getResponse().getResponseId());
            RequestBody responseDescription = RequestBody.create(MultipartBody.FORM, issueDetails.getResponse().getResponseDescription());

            MultipartBody.Part image = null;

            if (!issueDetails.getResponse().getImage().contains("http")) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetails.getResponse().getImage());
                if (!TextUtils.isEmpty(issueDetails.getResponse().getImage())) {
                    RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                    image = MultipartBody.Part.createFormData("image", issueDetails.getResponse().getImage(), requestFile);
                }
            }

            // Shares mCallbackSaveResponse with the create call, so an update also replaces the
            // row's response and refreshes the list.
            mApp.getRetroFitInterface().updateNcrResponse(compnayId, userId, reportId, issueId, responseId, responseDescription, image).enqueue(mCallbackSaveResponse);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends only company, user and report ids. Callers run validate first so that every issue
     * already has a saved response.
     */
    private void networkCallSubmitNCR() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody compnayId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, ncrListItemDetail.getReportId());

            mApp.getRetroFitInterface().submitForApproval(compnayId, userId, reportId).enqueue(mCallbackSubmitForApproval);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * On status "1" it refreshes the NCR list and pops this fragment off the dashboard back stack.
     * Any other outcome keeps the screen open with an error.
     */
    private Callback<PojoCheckUserCount> mCallbackSubmitForApproval = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDeleteResponse = response.body();
                if (pojoDeleteResponse != null) {
                    if (pojoDeleteResponse.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteResponse.getMessage()) ? pojoDeleteResponse.getMessage() : "Success", "success", context, 3000);

                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        if (getActivity() != null && !((Activity) getActivity()).isFinishing())
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
        }
    };

    /**
     * Full-screen preview. A given bitmap is shown first and is then overridden by the image named
     * by imageUrl: a value containing "http" is loaded as a remote URL, and anything else as a
     * file under INTERNAL_FILE_PATH.
     */
    public void openImageDialog(String imageUrl, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_zoomable_image_preview, null);

        AppCompatImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });
        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.contains("http")) {
                Glide.with(context).load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder).into(ivPreviewImage);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imageUrl);
                Glide.with(context).load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder).into(ivPreviewImage);
            }
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Uses the adapter's own preview dialog for the issue image of the issue currently shown in
     * the comparison dialog.
     */
    private void openComparisonIssueImage(View v) {
        adapterVerifyNCRComparisonIssues.openImageDialog(issueDetailsComparision.getImage(), null);
    }

    /**
     * Same preview for the corrective-response image. It requires issueDetailsComparision to have
     * a response, which openComparisionDialog checks before wiring this click.
     */
    private void openComparisonResponseImage(View v) {
        adapterVerifyNCRComparisonIssues.openImageDialog(issueDetailsComparision.getResponse().getImage(), null);
    }

    /**
     * Shows one issue and its response side by side, read-only. Images load as remote URLs or
     * internal files, following the same "http" rule as openImageDialog.
     */
    private void openComparisionDialog(int position) {
        dialogComparision = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_ncr_issue_comparision, null);
        ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(dialogColor, 48);
        if (dialogComparision.getWindow() != null)
            dialogComparision.getWindow().setBackgroundDrawable(inset);

        EditTextSFProRegular edtIssueDescription = view.findViewById(R.id.tvIssueDescription);
        EditTextSFProRegular edtCorrectiveAction = view.findViewById(R.id.tvIssueCorrectiveAction);
        LinearLayout llIssueImageView = view.findViewById(R.id.llEditIssueImage);
        LinearLayout llIssueCorrectActionImageView = view.findViewById(R.id.llEditResponseImage);
        TextViewSFProBold tvClose = view.findViewById(R.id.tvClose);
        TextViewSFProBold tvResponseUpdate = view.findViewById(R.id.tvUpdateResponse);

        AppCompatImageView ivIssueImageComparision = view.findViewById(R.id.aciIssueImage);
        AppCompatImageView ivCorrectiveActionImageComparision = view.findViewById(R.id.aciIssueCorrectiveActionImage);

        // The position indexes the NCR's issue list. The fields are only filled, and the image
        // clicks only wired, when the issue has a response.
        issueDetailsComparision = ncrListItemDetail.getIssueList().get(position);
        if (issueDetailsComparision != null && issueDetailsComparision.getResponse() != null) {
            edtIssueDescription.setText(issueDetailsComparision.getIssueDescription());
            edtCorrectiveAction.setText(issueDetailsComparision.getResponse().getResponseDescription());

            if (!TextUtils.isEmpty(issueDetailsComparision.getImage())) {
                if (issueDetailsComparision.getImage().contains("http")) {
                    Glide.with(context).load(issueDetailsComparision.getImage()).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide.with(context).load(R.drawable.loader))
                            .error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivIssueImageComparision);
                } else {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetailsComparision.getImage());
                    Glide.with(context).load(Uri.fromFile(file)).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.material_placeholder)
                            .error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivIssueImageComparision);
                }
            }
            if (!TextUtils.isEmpty(issueDetailsComparision.getResponse().getImage())) {
                if (issueDetailsComparision.getResponse().getImage().contains("http")) {
                    Glide.with(context).load(issueDetailsComparision.getResponse().getImage()).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide.with(context).load(R.drawable.loader))
                            .error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivCorrectiveActionImageComparision);
                } else {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetailsComparision.getResponse().getImage());
                    Glide.with(context).load(Uri.fromFile(file)).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.material_placeholder)
                            .error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivCorrectiveActionImageComparision);
                }
            }
            // Editing controls are hidden and both text fields lose focus and click handling, so
            // nothing can be changed from this dialog.
            tvResponseUpdate.setVisibility(View.GONE);
            llIssueImageView.setVisibility(View.GONE);
            llIssueCorrectActionImageView.setVisibility(View.GONE);

            edtCorrectiveAction.setFocusable(false);
            edtCorrectiveAction.setFocusableInTouchMode(false);
            edtCorrectiveAction.setClickable(false);
            edtIssueDescription.setFocusable(false);
            edtIssueDescription.setFocusableInTouchMode(false);
            edtIssueDescription.setClickable(false);

            ivCorrectiveActionImageComparision.setOnClickListener(this::openComparisonResponseImage);
            ivIssueImageComparision.setOnClickListener(this::openComparisonIssueImage);
        }

        tvClose.setOnClickListener(this::dismissComparisonDialog);

        dialogComparision.setCanceledOnTouchOutside(true);
        dialogComparision.setCancelable(true);
        dialogComparision.setContentView(view);
        if (!dialogComparision.isShowing())
            dialogComparision.show();
    }

    /**
     * Guarded so a close tap after the dialog has already gone does nothing.
     */
    private void dismissComparisonDialog(View view) {
        if (dialogComparision != null && dialogComparision.isShowing())
            dialogComparision.dismiss();
    }
}
