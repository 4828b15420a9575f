/*
 * Shows one NCR record, passed in the fragment arguments as a serialized object under
 * "ncrListItem", as a read-only detail screen. onCreateView inflates the layout and keeps the host
 * activity. onViewCreated then runs findViews, which binds views and calls setData, followed by
 * setListners and setBroadcast. setData fills the labels and stores the three contact numbers;
 * onClick uses those numbers to place phone calls or opens a dialog listing up to six locations. A
 * second dialog shows one issue beside its corrective response with images loaded through Glide.
 * The local broadcast receiver registered in setBroadcast is released in onDestroy.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterViewNCRComparisonIssues;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the view click listener so that a single onClick handles every view registered in
 * setListners: the three contact icons, the three contact names, the location icon and the close
 * button.
 */
public class FragmentViewNCRDetails extends Fragment implements View.OnClickListener {

    private static final String TAG = FragmentViewNCRDetails.class.getSimpleName();
    /**
     * Root view inflated in onCreateView. findViews looks up every screen view through it, so
     * findViews must not run before onCreateView has set it.
     */
    private View parentView;
    /**
     * Host activity cached at inflation. It is set only when getActivity returned non-null; later
     * methods use it without a check and rely on it being set.
     */
    private Activity context;
    private AppCompatImageView aciAssignTo, aciAssignBy, aciApprovedBy, aciLocation;
    private RecyclerView rvIssue;
    private RelativeLayout rlMain, rlNoRecords;
    private LinearLayout llCategory, llAssignTo, llAssignBy, llApprovedBy, llBottomBar, llCosts;
    private TextViewSFProBold tvApprove, tvDelete, tvClose, tvNCRApprove, tvReview, tvCosts,
            tvMaterial, tvLabour, tvNCRStatus;
    private TextViewSFProSemiBold tvAssignName, tvSourceName, tvSubCateName, tvCreatedDate,
            tvCategoryName, tvAssignByName, tvApprovedByName, tvDate, tvLocationDetail,
            tvProjectName, tvTypeName, tvLocationDetailEditInfo;
    /**
     * Starts as an empty object. findViews replaces it with the argument value, which can make it
     * null; setData fills the screen only when it is non-null.
     */
    private PojoNCRList.NCRDetail ncrListItemDetail = new PojoNCRList.NCRDetail();
    /**
     * Contact numbers captured by setData. An empty string means no number, and onClick then
     * ignores taps on that contact.
     */
    private String assignby_number = "";
    private String assignto_number = "";
    private String approvedby_number = "";
    private EditTextSFProRegular edtReview, edtMaterial, edtLabour;
    private CardView cvMaterial, cvLabour;
    private AdapterViewNCRComparisonIssues adapterViewNCRComparisonIssues;
    /**
     * Both dialogs are rebuilt on every open. The dismiss helpers act on whichever instance these
     * fields hold last.
     */
    private Dialog dialogComparision, dialogLocations;
    private String sCategoryName;
    /**
     * These location label and value views belong to the location dialog layout, not to the
     * screen. openLocationDialog rebinds them each time it builds a new dialog.
     */
    private TextViewSFProSemiBold tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix,
            tvLocationOne, tvLocationTwo;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel,
            tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    /**
     * One row container per location slot, so the dialog can show at most six locations.
     */
    private LinearLayout llLocationFive, llLocationFour, llLocationThree, llLocationTwo, llLocationOne, llLocationSix;
    private ProgressDialog progressDialog;
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Permission array passed to requestPermissions together with ConstantCodes.REQUEST_CALL_PHONE
     * when a call is attempted without permission.
     */
    private String[] callPermission = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * Holds the record's issues once setData finds a non-empty list. The same list instance is
     * handed to the adapter.
     */
    private List<PojoNCRList.IssueDetails> issueDetailsList = new ArrayList<>();
    /**
     * Issue currently shown in the comparison dialog. The two image click handlers read it, so it
     * must be set before either image can be tapped.
     */
    private PojoNCRList.IssueDetails issueDetailsComparision;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.layout_approve_ncr_details, container, false);
        if (getActivity() != null)
            context = getActivity();
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is null if onViewCreated never ran, for example when the view was never
        // created. In that case there is nothing to unregister.
        if (mBroadcastManager != null && mReceiverSetData != null)
            mBroadcastManager.unregisterReceiver(mReceiverSetData);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. findViews binds the views that setListners attaches to, and it also fills
        // them through setData.
        findViews();
        setListners();
        setBroadcast();
    }

    /**
     * Binds the screen views, prepares the list and the progress dialog, reads the record from the
     * arguments and displays it, then applies the layout direction.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rlMain);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        llBottomBar = parentView.findViewById(R.id.llBottomBar);
        llCategory = parentView.findViewById(R.id.llCategory);
        llAssignBy = parentView.findViewById(R.id.llCategory);
        llApprovedBy = parentView.findViewById(R.id.llCategory);
        llAssignTo = parentView.findViewById(R.id.llCategory);
        tvApprove = parentView.findViewById(R.id.tvApprove);
        tvDelete = parentView.findViewById(R.id.tvDelete);
        tvClose = parentView.findViewById(R.id.tvClose);
        aciAssignTo = parentView.findViewById(R.id.aciAssignTo);
        aciAssignBy = parentView.findViewById(R.id.aciAssignBy);
        aciApprovedBy = parentView.findViewById(R.id.aciApprovedBy);
        aciLocation = parentView.findViewById(R.id.aciLocation);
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
        tvNCRStatus = parentView.findViewById(R.id.tvNCRStatus);
        tvLocationDetailEditInfo = parentView.findViewById(R.id.tvLocationDetailEditInfo);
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
        // The layout manager is set here so that showRecyclerView only has to attach an adapter.
        rvIssue.setLayoutManager(new LinearLayoutManager(context));
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // The argument is read only after every view above is bound, because setData writes into
        // those views.
        if (getArguments() != null) {
            this.ncrListItemDetail = (PojoNCRList.NCRDetail) getArguments().getSerializable("ncrListItem");
            if (this.ncrListItemDetail != null) {
                setData();
            }
        }
        // Tapping outside an input inside rlMain hides the soft keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        setLTRLayout();
    }

    /**
     * The stored language "ar" gives a right-to-left layout; any other value, or the "en" default
     * when nothing is stored, gives left-to-right. setLayoutDirection exists from API 17, so older
     * devices keep the layout's own direction.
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
     * The location row reacts only through its icon; every contact reacts through both its icon
     * and its underlined name.
     */
    private void setListners() {
        aciAssignBy.setOnClickListener(this);
        aciAssignTo.setOnClickListener(this);
        aciApprovedBy.setOnClickListener(this);
        aciLocation.setOnClickListener(this);
        tvAssignByName.setOnClickListener(this);
        tvApprovedByName.setOnClickListener(this);
        tvAssignName.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    /**
     * Registers the receiver for the "reArrangeNCRData" action on the application's shared
     * LocalBroadcastManager. onDestroy unregisters it from the same manager.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();

        IntentFilter mIntentFilter = new IntentFilter("reArrangeNCRData");
        mBroadcastManager.registerReceiver(mReceiverSetData, mIntentFilter);
    }

    /**
     * Kept as a field so that the same instance can be unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiverSetData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Copies the record into the views. Most text fields are written only when the value is
     * non-empty. Some fields fall back to "-" or "N/A"; others, such as source, type and created
     * date, keep the layout's own text when the value is blank.
     */
    private void setData() {
        if (ncrListItemDetail != null) {
            if (ncrListItemDetail.getSourceName() != null && !ncrListItemDetail.getSourceName().isEmpty()) {
                String source = ncrListItemDetail.getSourceName();
                tvSourceName.setText(source);
            }
            if (ncrListItemDetail.getType() != null && !ncrListItemDetail.getType().isEmpty()) {
                String type = ncrListItemDetail.getType();
                tvTypeName.setText(type);
            }
            // The assigned-to name is shown only when both the contractor id and the contractor
            // name are present. The underline marks it as a tappable contact.
            if (ncrListItemDetail.getContractorId() != null && !ncrListItemDetail.getContractorId().isEmpty()
                    && ncrListItemDetail.getContractorName() != null && !ncrListItemDetail.getContractorName().isEmpty()) {
                SpannableString assignTo = new SpannableString(ncrListItemDetail.getContractorName());
                assignTo.setSpan(new UnderlineSpan(), 0, assignTo.length(), 0);
                tvAssignName.setText(assignTo);
            } else {
                tvAssignName.setText("-");
            }
            if (ncrListItemDetail.getAssignedBy() != null && !ncrListItemDetail.getAssignedBy().isEmpty()
                    && ncrListItemDetail.getAssignedBy() != null && !ncrListItemDetail.getAssignedBy().isEmpty()) {
                SpannableString assignBy = new SpannableString(ncrListItemDetail.getAssignedBy());
                assignBy.setSpan(new UnderlineSpan(), 0, assignBy.length(), 0);
                tvAssignByName.setText(assignBy);
            } else {
                tvAssignByName.setText("-");
            }
            if (ncrListItemDetail.getApprovedBy() != null && !ncrListItemDetail.getApprovedBy().isEmpty()
                    && ncrListItemDetail.getApprovedBy() != null && !ncrListItemDetail.getApprovedBy().isEmpty()) {
                SpannableString approvedBy = new SpannableString(ncrListItemDetail.getApprovedBy());
                approvedBy.setSpan(new UnderlineSpan(), 0, approvedBy.length(), 0);
                tvApprovedByName.setText(approvedBy);
            } else {
                tvApprovedByName.setText("-");
            }
            // Contact numbers are stored independently of the names. A contact shown as "-" can
            // still place a call on tap if its number is present, because onClick checks only the
            // number.
            if (ncrListItemDetail.getApprovedByContact() != null && !ncrListItemDetail.getApprovedByContact().isEmpty()
                    && ncrListItemDetail.getApprovedByContact() != null && !ncrListItemDetail.getApprovedByContact().isEmpty()) {
                approvedby_number = ncrListItemDetail.getApprovedByContact();
            }
            // The project name comes from preferences, not from the record, and reads "0" when the
            // key is absent.
            tvProjectName.setText(PrefHelper.getString("project_name", "0"));
            if (ncrListItemDetail.getAssigned_by_contact() != null && !ncrListItemDetail.getAssigned_by_contact().isEmpty()
                    && ncrListItemDetail.getAssigned_by_contact() != null && !ncrListItemDetail.getAssigned_by_contact().isEmpty()) {
                assignby_number = ncrListItemDetail.getAssigned_by_contact();
            }
            if (ncrListItemDetail.getContractor_contact() != null && !ncrListItemDetail.getContractor_contact().isEmpty()
                    && ncrListItemDetail.getContractor_contact() != null && !ncrListItemDetail.getContractor_contact().isEmpty()) {
                assignto_number = ncrListItemDetail.getContractor_contact();
            }
            if (ncrListItemDetail.getComplianceDate() != null && !ncrListItemDetail.getComplianceDate().isEmpty()) {
                tvDate.setText(ncrListItemDetail.getComplianceDate());
            } else {
                tvDate.setText("-");
            }
            if (ncrListItemDetail.getCreatedAt() != null && !ncrListItemDetail.getCreatedAt().isEmpty()) {
                tvCreatedDate.setText(ncrListItemDetail.getCreatedAt());
            }
            //sub category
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
            //location
            if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {
                // Joins place names with "-", adding the separator only before the second and
                // later entries. For example, places A, B and C become "A-B-C".
                StringBuilder name = new StringBuilder();
                if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {
                    for (int i = 0; i < ncrListItemDetail.getLocationList().size(); i++) {
                        if (i != 0)
                            name.append("-");
                        name.append(ncrListItemDetail.getLocationList().get(i).getLocationPlaceName());
                    }
                }
                tvLocationDetail.setText(name);
            }
            //issue
            if (ncrListItemDetail.getIssueList() != null && ncrListItemDetail.getIssueList().size() > 0) {
                issueDetailsList = ncrListItemDetail.getIssueList();
                showRecyclerView();
            } else {
                rlNoRecords.setVisibility(View.VISIBLE);
                rvIssue.setVisibility(View.GONE);
            }
            //approve ncr
            tvDelete.setVisibility(View.GONE);
            // Approve and delete are hidden on every record, and close is shown on every record.
            tvApprove.setVisibility(View.GONE);
            // The cost header is hidden only when both costs are exactly zero. For example, worker
            // 0.0 and material 150.0 show the header, hide the labour card and show "150.0" in the
            // material card.
            if (ncrListItemDetail.getWorkerCost() == 0.0 && ncrListItemDetail.getMaterialCost() == 0.0) {
                tvCosts.setVisibility(View.GONE);
                llCosts.setVisibility(View.GONE);
            } else {
                tvCosts.setVisibility(View.VISIBLE);
                llCosts.setVisibility(View.VISIBLE);
            }
            tvClose.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty treats null and "" alike. A present comment is shown, and
            // disabling focus and clicks makes the field display-only.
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
            if (ncrListItemDetail.getWorkerCost() != 0.0) {
                cvLabour.setVisibility(View.VISIBLE);
                tvLabour.setVisibility(View.VISIBLE);
                // String.valueOf on a double always keeps a decimal part, so a cost of 200 appears
                // as "200.0".
                edtLabour.setText(String.valueOf(ncrListItemDetail.getWorkerCost()));
                edtLabour.setFocusable(false);
                edtLabour.setFocusableInTouchMode(false);
                edtLabour.setClickable(false);
            } else {
                cvLabour.setVisibility(View.GONE);
                tvLabour.setVisibility(View.GONE);
            }
            if (ncrListItemDetail.getMaterialCost() != 0.0) {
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
            // Only the exact status "Approved" changes the title; every other status keeps the
            // layout's title text.
            if (ncrListItemDetail.getStatus().equals("Approved")) {
                tvNCRApprove.setText("NCR View");
            }
            // The overdue badge follows the record's overdue flag on every call.
            if (ncrListItemDetail.isOverdue())
                tvNCRStatus.setVisibility(View.VISIBLE);
            else
                tvNCRStatus.setVisibility(View.GONE);
            tvLocationDetailEditInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh adapter on each call. The comparison dialog's image handlers reuse this
     * adapter to open image dialogs, so it must exist before those handlers run.
     */
    private void showRecyclerView() {
        if (issueDetailsList != null && issueDetailsList.size() > 0) {
            rvIssue.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
            adapterViewNCRComparisonIssues = new AdapterViewNCRComparisonIssues(context, issueDetailsList);
            rvIssue.setAdapter(adapterViewNCRComparisonIssues);
        } else {
            rvIssue.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each contact's icon and name dial the same stored number, and an empty number does nothing.
     * Close pops the back stack through the host, which is cast to ActivityDashboard, and it is
     * skipped while the activity is finishing.
     */
    @Override
    public void onClick(View view) {
        if (view == aciAssignTo || view == tvAssignName) {
            if (!assignto_number.equals("")) {
                manipulateCallClick(assignto_number);
            }
        } else if (view == aciAssignBy || view == tvAssignByName) {
            if (!assignby_number.equals("")) {
                manipulateCallClick(assignby_number);
            }
        } else if (view == aciApprovedBy || view == tvApprovedByName) {
            if (!approvedby_number.equals("")) {
                manipulateCallClick(approvedby_number);
            }
        } else if (view == aciLocation) {
            openLocationDialog();
        } else if (view == tvClose) {
            if (getActivity() != null && !getActivity().isFinishing())
                ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * Dials only when CALL_PHONE is already granted. Otherwise it requests the permission on API
     * 23 and above. The number is not saved, so nothing in this class dials it after the user
     * grants the permission.
     */
    private void manipulateCallClick(String number) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(callPermission, ConstantCodes.REQUEST_CALL_PHONE);
            }
        } else {
            dialCall(number);
        }
    }

    /**
     * ACTION_CALL starts the call directly rather than opening the dialer, which is why CALL_PHONE
     * is checked first. For example, number "12345" becomes the URI "tel:12345".
     */
    private void dialCall(String number) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + number));
        context.startActivity(callIntent);
    }

    /**
     * Builds a new full-screen dialog from its layout and rebinds the location fields to it. It
     * clears every row, fills rows from the record's location list, wires close, and shows the
     * dialog. Tapping outside or pressing back also cancels it.
     */
    private void openLocationDialog() {
        dialogLocations = new Dialog(context, R.style.DialogThemeFullScreen);
        View Layout = LayoutInflater.from(context).inflate(R.layout.dialog_ncr_view_location, null);
        llLocationFive = Layout.findViewById(R.id.llLocationFive);
        llLocationFour = Layout.findViewById(R.id.llLocationFour);
        llLocationOne = Layout.findViewById(R.id.llLocationOne);
        llLocationSix = Layout.findViewById(R.id.llLocationSix);
        llLocationThree = Layout.findViewById(R.id.llLocationThree);
        llLocationTwo = Layout.findViewById(R.id.llLocationTwo);
        tvLocationOneLabel = Layout.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = Layout.findViewById(R.id.tvLocationOne);
        tvLocationTwo = Layout.findViewById(R.id.tvLocationTwo);
        tvLocationTwoLabel = Layout.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThree = Layout.findViewById(R.id.tvLocationThree);
        tvLocationThreeLabel = Layout.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFour = Layout.findViewById(R.id.tvLocationFour);
        tvLocationFourLabel = Layout.findViewById(R.id.tvLocationFourLabel);
        tvLocationFive = Layout.findViewById(R.id.tvLocationFive);
        tvLocationFiveLabel = Layout.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSix = Layout.findViewById(R.id.tvLocationSix);
        tvLocationSixLabel = Layout.findViewById(R.id.tvLocationSixLabel);
        TextView tvClose = Layout.findViewById(R.id.tvClose);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background inset by 48 pixels on all four sides leaves a see-through
        // margin around the dialog content.
        InsetDrawable inset = new InsetDrawable(back, 48);
        if (dialogLocations.getWindow() != null)
            dialogLocations.getWindow().setBackgroundDrawable(inset);
        // All rows are hidden first, so lists with fewer than six entries leave the unused rows
        // hidden.
        hideAllLocationDetails();
        if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {
            setLocationDetails();
        }
        tvClose.setOnClickListener(this::dismissLocationDialog);
        dialogLocations.setCanceledOnTouchOutside(true);
        dialogLocations.setCancelable(true);
        dialogLocations.setContentView(Layout);
        // A freshly built dialog is not yet showing, so this check passes on every open.
        if (!dialogLocations.isShowing())
            dialogLocations.show();
    }

    /**
     * Takes a View parameter so it can serve as the close button's method-reference click
     * listener.
     */
    private void dismissLocationDialog(View view) {
        if (dialogLocations != null && dialogLocations.isShowing()) {
            dialogLocations.dismiss();
        }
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
     * Row n shows the place name of entry n-1 and the label "n. " followed by that entry's
     * location name. For example, a two-entry list shows rows one and two, labelled "1. " and "2.
     * ". A size outside one to six matches no case, so all rows stay hidden.
     */
    private void setLocationDetails() {
        List<PojoNCRList.LocationDetails> location = ncrListItemDetail.getLocationList();
        switch (location.size()) {
            case 1:
                llLocationOne.setVisibility(View.VISIBLE);
                tvLocationOne.setText(location.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + location.get(0).getLocationName());
                break;
            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                tvLocationOne.setText(location.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + location.get(0).getLocationName());
                tvLocationTwo.setText(location.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + location.get(1).getLocationName());
                break;
            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                tvLocationOne.setText(location.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + location.get(0).getLocationName());
                tvLocationTwo.setText(location.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + location.get(1).getLocationName());
                tvLocationThree.setText(location.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + location.get(2).getLocationName());
                break;
            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                tvLocationOne.setText(location.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + location.get(0).getLocationName());
                tvLocationTwo.setText(location.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + location.get(1).getLocationName());
                tvLocationThree.setText(location.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + location.get(2).getLocationName());
                tvLocationFour.setText(location.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + location.get(3).getLocationName());
                break;
            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                tvLocationOne.setText(location.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + location.get(0).getLocationName());
                tvLocationTwo.setText(location.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + location.get(1).getLocationName());
                tvLocationThree.setText(location.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + location.get(2).getLocationName());
                tvLocationFour.setText(location.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + location.get(3).getLocationName());
                tvLocationFive.setText(location.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + location.get(4).getLocationName());
                break;
            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);
                tvLocationOne.setText(location.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + location.get(0).getLocationName());
                tvLocationTwo.setText(location.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + location.get(1).getLocationName());
                tvLocationThree.setText(location.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + location.get(2).getLocationName());
                tvLocationFour.setText(location.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + location.get(3).getLocationName());
                tvLocationFive.setText(location.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + location.get(4).getLocationName());
                tvLocationSix.setText(location.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText("6. " + location.get(5).getLocationName());
                break;
        }
    }

    /**
     * Shows issue number index from the record beside its corrective response, as read-only fields
     * with round images. Content and image handlers are filled only when the issue and its
     * response are both non-null; otherwise the dialog opens with just the close button wired.
     */
    private void openComparisionDialog(int index) {
        dialogComparision = new Dialog(context, R.style.DialogThemeFullScreen);
        View Layout = LayoutInflater.from(context).inflate(R.layout.dialog_ncr_issue_comparision, null);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, 48);
        if (dialogComparision.getWindow() != null)
            dialogComparision.getWindow().setBackgroundDrawable(inset);
        EditTextSFProRegular tvIssueDescription = Layout.findViewById(R.id.tvIssueDescription);
        EditTextSFProRegular tvIssueCorrectiveAction = Layout.findViewById(R.id.tvIssueCorrectiveAction);
        LinearLayout llEditIssueImage = Layout.findViewById(R.id.llEditIssueImage);
        LinearLayout llEditResponseImage = Layout.findViewById(R.id.llEditResponseImage);
        TextView tvClose = Layout.findViewById(R.id.tvClose);
        TextView tvUpdateResponse = Layout.findViewById(R.id.tvUpdateResponse);
        ImageView aciIssueImage = Layout.findViewById(R.id.aciIssueImage);
        ImageView aciIssueCorrectiveAction = Layout.findViewById(R.id.aciIssueCorrectiveActionImage);

        // index must lie within the record's issue list, otherwise List.get throws. The stored
        // issue is what the image handlers read later.
        issueDetailsComparision = ncrListItemDetail.getIssueList().get(index);
        if (issueDetailsComparision != null && issueDetailsComparision.getResponse() != null) {
            tvIssueDescription.setText(issueDetailsComparision.getIssueDescription());
            tvIssueCorrectiveAction.setText(issueDetailsComparision.getResponse().getResponseDescription());
            //issue image set
            if (!TextUtils.isEmpty(issueDetailsComparision.getImage())) {
                RequestBuilder<Drawable> glide = null;
                // A value containing "http", which also matches "https", is loaded as a remote URL
                // with a loader thumbnail. Any other value is treated as a file name under
                // ConstantCodes.INTERNAL_FILE_PATH and uses a placeholder.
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
                // Shared tail for both sources: a placeholder on error, then a center crop
                // followed by a circle crop into the image view.
                glide.error(R.drawable.material_placeholder)
                        .centerCrop()
                        .circleCrop()
                        .into(aciIssueImage);
            }
            //issue corrective image set
            if (!TextUtils.isEmpty(issueDetailsComparision.getResponse().getImage())) {
                // Same loading rules as the issue image, applied to the response's image and its
                // own view.
                RequestBuilder<Drawable> glide = null;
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
                        .into(aciIssueCorrectiveAction);
            }
            // Hides the update and edit-image controls and disables focus and clicks on both text
            // fields, keeping the dialog view-only.
            tvUpdateResponse.setVisibility(View.GONE);
            llEditIssueImage.setVisibility(View.GONE);
            llEditResponseImage.setVisibility(View.GONE);
            tvIssueCorrectiveAction.setFocusable(false);
            tvIssueCorrectiveAction.setFocusableInTouchMode(false);
            tvIssueCorrectiveAction.setClickable(false);

            tvIssueDescription.setFocusable(false);
            tvIssueDescription.setFocusableInTouchMode(false);
            tvIssueDescription.setClickable(false);
            // Tapping either image opens it enlarged through the list adapter, using the issue
            // stored above.
            aciIssueCorrectiveAction.setOnClickListener(this::onCorrectiveActionImageClick);
            aciIssueImage.setOnClickListener(this::onIssueImageClick);
        }
        tvClose.setOnClickListener(this::dismissComparisionDialog);
        dialogComparision.setCanceledOnTouchOutside(true);
        dialogComparision.setCancelable(true);
        dialogComparision.setContentView(Layout);
        if (!dialogComparision.isShowing())
            dialogComparision.show();
    }

    /**
     * Passes the issue's image string and null to the adapter's image dialog. It relies on
     * showRecyclerView having created the adapter, which happens when the issue list is non-empty.
     */
    private void onIssueImageClick(View view) {
        adapterViewNCRComparisonIssues.openImageDialog(issueDetailsComparision.getImage(), null);
    }

    /**
     * Same as the issue image handler but uses the response's image, which is non-null here
     * because the handler is attached only when a response exists.
     */
    private void onCorrectiveActionImageClick(View view) {
        adapterViewNCRComparisonIssues.openImageDialog(issueDetailsComparision.getResponse().getImage(), null);
    }

    /**
     * Takes a View parameter so it can serve as the comparison dialog's close listener, and
     * dismisses only a dialog that is currently showing.
     */
    private void dismissComparisionDialog(View view) {
        if (dialogComparision != null && dialogComparision.isShowing()) {
            dialogComparision.dismiss();
        }
    }
}
