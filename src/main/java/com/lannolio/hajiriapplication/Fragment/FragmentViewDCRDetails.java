/*
 * Shows one report record, read from the fragment arguments, as a view-only screen with assignees,
 * dates, progress, quantities, checklist tally, locations and two images. From here the user can
 * call a contact, open sub-screens or preview an image. onCreateView stores the activity context
 * and parses plugin ids from preferences. onViewCreated then binds the views, registers a local
 * broadcast receiver, fills them through setData and wires the clicks, so the plugin ids must be
 * loaded before setData reads them. A record with a detail list shows its rows through a
 * RecyclerView adapter, whose drop-down callback flips each row's expanded flag. Any other record
 * uses one collapsible section. Worker counts and lists arriving by broadcast replace the stored
 * ones, and the worker-details screen is later given them.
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
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.ProgressBar;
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
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterViewDetailsActivityDetails;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for every wired view, telling them apart by reference in onClick, and
 * as the adapter's drop-down callback for rows of the detail list.
 */
public class FragmentViewDCRDetails extends Fragment implements View.OnClickListener, AdapterViewDetailsActivityDetails.OnDropDownClickListner {

    private static final String TAG = FragmentViewDCRDetails.class.getSimpleName();
    private View parentView;
    private RelativeLayout rlMain, llDropDown;
    private TextViewSFProSemiBold tvAssignName, tvAssignByName, tvIssuedDate, tvDate, tvLocationDetail, tvProjectName,
            tvWorkDoneValueBold, tvWorkerStrengthValueBold, tvWorkDoneValue, tvTotalWorkDoneValue, tvWorkerStrengthValue
            , tvAddDetails;
    private TextViewSFProBold tvActivityName, tvDCRStatus, tvSubmit, tvActivityDetails;
    private TextViewSFProRegular tvReviewLabel, tvReplyLabel, tvReview, tvDCRProgress, tvWorkDoneLabel,
            tvWorkerStrengthLabel, tvTotalWorkDoneLabel, tvChecklistTitle, tvTargetDate;
    private EditTextSFProRegular edtReply;
    private Activity context;
    private AppCompatImageView aciAssignTo, aciAssignBy, aciIssueImage1, aciIssueImage2, aciAddImage1, aciAddImage2,
            aciDeleteImage1, aciDeleteImage2, aciEditImage1, aciEditImage2, aciLocation, aciDropDown, aciChecklistArrow;
    private Dialog dialogLocations, dialogSelectImageFrom;
    private ProgressBar cpbDCR;
    private ProgressDialog progressDialog;
    private Uri mFileUri;
    /**
     * Starts as an empty instance so it is non-null before arguments are read. findViews replaces
     * it from the "dcrListItem" argument; if that key is absent it becomes null and both setData
     * and the mode setup are passed over.
     */
    private PojoDCRList.DCRDetail dcrListItemDetail = new PojoDCRList.DCRDetail();
    private LinearLayout cvReply, llEditUpdateImage1, llEditUpdateImage2, llActivityDetails, cvReview;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel,
            tvLocationFiveLabel, tvLocationSixLabel;
    private TextViewSFProSemiBold tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive,
            tvLocationSix, tvTotalCheckListValue, tvCheckListValue;
    private LinearLayout llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix;
    private FragmentDCRDetails parentFragment;
    private CardView cvCheckList;
    /**
     * Worker rows forwarded to the worker-details screen. setData fills it from the record only
     * when the record has rows, and each "WorkerDetails" broadcast replaces it wholesale.
     */
    private List<PojoDCRList.WorkerDetails> workerDetailsList = new ArrayList<>();
    /**
     * From the "agencyList" argument. More than one entry is one condition for showing
     * tvAddDetails, and the list is handed on to the adapter and the worker-details screen.
     */
    private List<PojoDCRList.AgencyDetails> agencyList = new ArrayList<>();
    private RecyclerView rvActivityDetails;
    private AdapterViewDetailsActivityDetails adapterViewDetailsActivityDetails;
    /**
     * Both start at "0"; the receiver sets them to the same broadcast count.
     */
    private String sWorkerCount = "0", sActualWorkers = "0";
    private LocalBroadcastManager mBroadcastManager;
    private MyApplication mApp;
    /**
     * Contact numbers for the two call targets. An empty string means no number, and onClick then
     * ignores taps on the matching icon and name.
     */
    private String assignby_number = "", assignto_number = "";
    private String[] callPermission = {Manifest.permission.CALL_PHONE};

    /**
     * Dismisses only when the dialog exists and is showing, so a repeated Close tap does nothing.
     */
    private void closeLocationDialog(View view) {
        if (dialogLocations != null && dialogLocations.isShowing())
            dialogLocations.dismiss();
    }

    /**
     * ACTION_CALL places the call directly rather than opening the dialer and needs CALL_PHONE, so
     * it is reached only through manipulateCallClick after the permission check passes. The number
     * is appended to "tel:" unchanged.
     */
    private void dialCall(String mobilenumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobilenumber));
        context.startActivity(callIntent);
    }

    /**
     * Runs from onViewCreated, after onCreateView has set context and parsed pluginIds; both are
     * needed here, by the layout manager and by setData. Besides binding views it registers the
     * receiver, builds the progress dialog, sets the toolbar title, reads the arguments and picks
     * one of two display modes.
     */
    private void findViews() {
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rlMain);
        tvAssignName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvAssignName);
        tvAssignByName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvAssignByName);
        tvIssuedDate = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvIssuedDate);
        tvDate = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvDate);
        tvActivityName = (TextViewSFProBold) parentView.findViewById(R.id.tvActivityName);
        tvDCRStatus = (TextViewSFProBold) parentView.findViewById(R.id.tvDCRStatus);
        tvLocationDetail = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationDetail);
        tvDCRProgress = (TextViewSFProRegular) parentView.findViewById(R.id.tvDCRProgress);
        tvProjectName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tv_project_name);
        cpbDCR = (ProgressBar) parentView.findViewById(R.id.cpbDCR);
        tvSubmit = (TextViewSFProBold) parentView.findViewById(R.id.tvSubmit);
        tvWorkDoneLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvWorkDoneLabel);
        tvWorkerStrengthLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvWorkerStrengthLabel);
        tvTotalWorkDoneLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvTotalWorkDoneLabel);
        cvReply = (LinearLayout) parentView.findViewById(R.id.cvReply);
        cvReview = (LinearLayout) parentView.findViewById(R.id.cvReview);
        tvReviewLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvCommentLabel);
        tvReplyLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvReplyLabel);
        edtReply = (EditTextSFProRegular) parentView.findViewById(R.id.edtReply);
        tvReview = (TextViewSFProRegular) parentView.findViewById(R.id.tvReview);
        aciAssignTo = (AppCompatImageView) parentView.findViewById(R.id.aciAssignTo);
        aciAssignBy = (AppCompatImageView) parentView.findViewById(R.id.aciAssignBy);
        LinearLayout llUploadIssueImage1 = (LinearLayout) parentView.findViewById(R.id.llUploadIssueImage1);
        LinearLayout llUploadIssueImage2 = (LinearLayout) parentView.findViewById(R.id.llUploadIssueImage2);
        llEditUpdateImage1 = (LinearLayout) parentView.findViewById(R.id.llEditUpdateImage1);
        llEditUpdateImage2 = (LinearLayout) parentView.findViewById(R.id.llEditUpdateImage2);
        aciIssueImage1 = (AppCompatImageView) parentView.findViewById(R.id.aciIssueImage1);
        aciIssueImage2 = (AppCompatImageView) parentView.findViewById(R.id.aciIssueImage2);
        aciAddImage1 = (AppCompatImageView) parentView.findViewById(R.id.aciAddImage1);
        aciAddImage2 = (AppCompatImageView) parentView.findViewById(R.id.aciAddImage2);
        aciEditImage1 = (AppCompatImageView) parentView.findViewById(R.id.aciEditImage1);
        aciEditImage2 = (AppCompatImageView) parentView.findViewById(R.id.aciEditImage2);
        aciDeleteImage1 = (AppCompatImageView) parentView.findViewById(R.id.aciDeleteImage1);
        aciDeleteImage2 = (AppCompatImageView) parentView.findViewById(R.id.aciDeleteImage2);
        aciLocation = (AppCompatImageView) parentView.findViewById(R.id.aciLocation);
        tvWorkDoneValueBold = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvWorkDoneValueBold);
        tvWorkDoneValue = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvWorkDoneValue);
        tvTotalWorkDoneValue = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvTotalWorkDoneValue);
        tvWorkerStrengthValueBold = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvWorkerStrengthValueBold);
        tvWorkerStrengthValue = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvWorkerStrengthValue);
        tvAddDetails = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvAddDetails);
        cvCheckList = (CardView) parentView.findViewById(R.id.cvCheckList);
        tvTotalCheckListValue = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvTotalCheckListValue);
        tvCheckListValue = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvCheckListValue);
        tvActivityDetails = (TextViewSFProBold) parentView.findViewById(R.id.tvActivityDetails);

        llActivityDetails = parentView.findViewById(R.id.ll_activity_details);
        rvActivityDetails = parentView.findViewById(R.id.rv_activity_details);
        tvChecklistTitle = parentView.findViewById(R.id.tvChecklistTitle);
        aciChecklistArrow = parentView.findViewById(R.id.aci_checklist_arrow);
        tvTargetDate = parentView.findViewById(R.id.tv_target_date);
        aciDropDown = parentView.findViewById(R.id.aci_drop_down);
        llDropDown = parentView.findViewById(R.id.ll_drop_down);
        // The arrow starts hidden. In single-section mode the whole llDropDown row is shown, and a
        // click on it toggles the section.
        aciDropDown.setVisibility(View.GONE);
        rvActivityDetails.setLayoutManager(new LinearLayoutManager(context));
        // Registered once context is known; onDestroy unregisters it.
        setBroadcast();

        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        if (getActivity() != null)
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar("View Activity");
        if (getArguments() != null) {
            // Both values come back as Serializable and are cast unchecked, so the keys and types
            // must match what the opening screen put in the bundle.
            dcrListItemDetail = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");
            agencyList = (List<PojoDCRList.AgencyDetails>) getArguments().getSerializable("agencyList");
            if (dcrListItemDetail != null) {
                // setData fills the fields common to both modes first. The branch below then
                // chooses between the per-row list and the single collapsible section.
                setData();
                // Detail mode: rows go to rvActivityDetails, and the single-section controls and
                // the drop-down row are hidden.
                if (dcrListItemDetail.isDetail()) {
                    tvActivityDetails.setVisibility(View.VISIBLE);
                    rvActivityDetails.setVisibility(View.VISIBLE);
                    llActivityDetails.setVisibility(View.GONE);
                    llDropDown.setVisibility(View.GONE);
                    // Sets each row's starting state. Rows whose status equals "Approved",
                    // ignoring case, start collapsed; every other status starts expanded. A row
                    // with a null status would throw here.
                    for (int i = 0; i < dcrListItemDetail.getDetailList().size(); i++) {
                        if (dcrListItemDetail.getDetailList().get(i).getStatus().equalsIgnoreCase("Approved")) {
                            dcrListItemDetail.getDetailList().get(i).setExpanded(false);
                        } else {
                            dcrListItemDetail.getDetailList().get(i).setExpanded(true);
                        }
                    }
                    // The adapter receives this same detail list, so the flags flipped in
                    // onDropDownClickListner are what it draws after notifyDataSetChanged.
                    adapterViewDetailsActivityDetails = new AdapterViewDetailsActivityDetails(context, dcrListItemDetail.getDetailList(), agencyList, dcrListItemDetail.getUnitMeasurement(),
                            dcrListItemDetail.getTotalEstimatedQuantity(), dcrListItemDetail.getRemainingQty(), dcrListItemDetail.getCheckList(), dcrListItemDetail.getCheckListCount(), dcrListItemDetail);
                    adapterViewDetailsActivityDetails.onDropDownClickListner(this);
                    rvActivityDetails.setAdapter(adapterViewDetailsActivityDetails);
                    // With nested scrolling off, the list moves with the surrounding scrolling
                    // layout instead of scrolling by itself.
                    rvActivityDetails.setNestedScrollingEnabled(false);
                } else {
                    // The target label is written only when a date exists, as "Target for "
                    // followed by the stored date text.
                    if (!TextUtils.isEmpty(dcrListItemDetail.getTargetDate())) {
                        tvTargetDate.setText("Target for " + dcrListItemDetail.getTargetDate());
                    }
                    // Approved records get #000000 text and the black down-arrow icon; any other
                    // status gets #FF0000 and the red up-arrow icon.
                    if (dcrListItemDetail.getStatus().equalsIgnoreCase("Approved")) {
                        tvTargetDate.setTextColor(Color.parseColor("#000000"));
                        aciDropDown.setImageResource(R.drawable.ic_svg_black_down_arrow);
                        llActivityDetails.setVisibility(View.GONE);
                    } else {
                        tvTargetDate.setTextColor(Color.parseColor("#FF0000"));
                        aciDropDown.setImageResource(R.drawable.ic_svg_red_up_arrow);
                        llActivityDetails.setVisibility(View.VISIBLE);
                    }
                    tvActivityDetails.setVisibility(View.GONE);
                    rvActivityDetails.setVisibility(View.GONE);
                    llActivityDetails.setVisibility(View.VISIBLE);
                    llDropDown.setVisibility(View.VISIBLE);
                }
            }
        }
        // Layout direction is applied after all content has been set.
        setLTRLayout();
    }

    /**
     * Sets all six rows to GONE, so setLocationDetails only has to reveal the ones it fills.
     */
    private void hideAllLocationDetails() {
        llLocationOne.setVisibility(View.GONE);
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * With CALL_PHONE already granted, the call goes out at once. Otherwise, on API 23 and above,
     * the runtime permission is requested with ConstantCodes.REQUEST_CALL_PHONE, and this tap does
     * not dial. Below API 23 a failed check does nothing.
     */
    private void manipulateCallClick(String sMobileNumber) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(callPermission, ConstantCodes.REQUEST_CALL_PHONE);
            }
        } else {
            dialCall(sMobileNumber);
        }
    }

    /**
     * Builds a new dialog on every tap and rebinds all the location row, label and value fields to
     * the new layout. hideAllLocationDetails and setLocationDetails must therefore run after these
     * lookups, or they would change the previous dialog's views.
     */
    private void openLocationDialog() {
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
        TextView tvClose = (TextViewSFProBold) view.findViewById(R.id.tvClose);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background inset by 48 pixels on every side leaves a margin between the
        // dialog content and the screen edges.
        InsetDrawable inset = new InsetDrawable(back, 48);
        if (dialogLocations.getWindow() != null)
            dialogLocations.getWindow().setBackgroundDrawable(inset);
        hideAllLocationDetails();
        // Rows are filled only when the record has at least one location; otherwise all of them
        // stay hidden.
        if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0)
            setLocationDetails();
        tvClose.setOnClickListener(view1 -> closeLocationDialog(view1));
        dialogLocations.setCanceledOnTouchOutside(true);
        dialogLocations.setCancelable(true);
        // The content is set before show, and taps outside the dialog or the back key dismiss it
        // as well as the Close text.
        dialogLocations.setContentView(view);
        if (!dialogLocations.isShowing())
            dialogLocations.show();
    }

    /**
     * Called from setData after its plugin branch, so the plugin-dependent texts written here
     * replace the ones setData wrote. Missing actual or target values are shown as "0".
     */
    private void setActivityDetails() {
        // With plugin id "45" present, a target quantity "50" and unit "Sqm" give "/  50 Sqm", and
        // a missing target gives "/  0 Sqm". Without the plugin nothing is written here, and
        // setData's unit-only text stays.
        if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
            if (!TextUtils.isEmpty(dcrListItemDetail.getTargetQuantity())) {
                tvWorkDoneValue.setText("/  " + dcrListItemDetail.getTargetQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
            } else {
                tvWorkDoneValue.setText("/  " + "0" + " " + dcrListItemDetail.getUnitMeasurement());
            }
        }
        if (!TextUtils.isEmpty(dcrListItemDetail.getActualQuantity())) {
            tvWorkDoneValueBold.setText(dcrListItemDetail.getActualQuantity());
        } else {
            tvWorkDoneValueBold.setText("0");
            tvWorkDoneValueBold.requestFocus();
        }
        // The worker target is written whatever the plugin state, so "12" becomes "/  12 Nos.".
        // Without the plugin, setData has already hidden this view, so the text is not seen.
        if (!TextUtils.isEmpty(dcrListItemDetail.getTargetWorker())) {
            tvWorkerStrengthValue.setText("/  " + dcrListItemDetail.getTargetWorker() + " Nos.");
        } else {
            tvWorkerStrengthValue.setText("/  " + "0" + " Nos.");
        }
        if (!TextUtils.isEmpty(dcrListItemDetail.getActualWorker())) {
            tvWorkerStrengthValueBold.setText(dcrListItemDetail.getActualWorker());
        } else {
            tvWorkerStrengthValueBold.setText("0");
        }
        // setData later sets the same text again and also reveals the review card.
        if (!TextUtils.isEmpty(dcrListItemDetail.getComment())) {
            tvReview.setText(dcrListItemDetail.getComment());
        }
        // The total is rewritten only when both estimated and remaining quantities are present. A
        // total actual of "30", an estimate of "100" and unit "m" give "30  /  100 m" with the
        // plugin and "30 m" without it.
        if (!TextUtils.isEmpty(dcrListItemDetail.getTotalEstimatedQuantity()) && !TextUtils.isEmpty(dcrListItemDetail.getRemainingQty())) {
            Double.parseDouble(dcrListItemDetail.getRemainingQty());
            Double.parseDouble(dcrListItemDetail.getTotalEstimatedQuantity());
            // setActivityDetails runs after setData's plugin branch, so when both estimated and
            // remaining quantity are set, this rewrites the total using the same plugin switch.
            if (!pluginIds.isEmpty() && pluginIds.contains("45"))
                tvTotalWorkDoneValue.setText(dcrListItemDetail.getTotalActualQuantity() + "  /  " + dcrListItemDetail.getTotalEstimatedQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
            else
                tvTotalWorkDoneValue.setText(dcrListItemDetail.getTotalActualQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
        }
        // The total shown is the checklist size, while the done figure is the part of
        // getCheckListCount before "/". For "3 / 5" the parts differ and #2196F3 is used; "5 / 5"
        // matches and uses #58C439. The count must contain "/", or index 1 of the split throws.
        if (dcrListItemDetail.getCheckList() != null && dcrListItemDetail.getCheckList().size() > 0) {
            tvTotalCheckListValue.setText("/ " + dcrListItemDetail.getCheckList().size());
            tvCheckListValue.setText(dcrListItemDetail.getCheckListCount().split("/")[0].trim());
            if (dcrListItemDetail.getCheckListCount().split("/")[0].trim().equalsIgnoreCase(dcrListItemDetail.getCheckListCount().split("/")[1].trim())) {
                tvCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvChecklistTitle.setTextColor(Color.parseColor("#58C439"));
            } else {
                tvCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvChecklistTitle.setTextColor(Color.parseColor("#2196F3"));
            }
        } else {
            // With no checklist items the whole card is hidden, so its click branch cannot be
            // reached.
            cvCheckList.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the app-wide LocalBroadcastManager held by MyApplication. Only intents with action
     * "WorkerDetails" reach mReceiverWorkerDetails, and delivery stays inside this process.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilter = new IntentFilter("WorkerDetails");
        mBroadcastManager.registerReceiver(mReceiverWorkerDetails, intentFilter);

    }

    /**
     * Fills every field that does not depend on the display mode. The views must already be bound
     * and pluginIds loaded. setActivityDetails runs near the end, so its texts replace those from
     * the plugin branch above.
     */
    private void setData() {
        if (dcrListItemDetail != null) {
            // The worker-details link appears only with more than one agency and worker rows
            // already on the record; otherwise it keeps its layout visibility.
            if (agencyList != null && agencyList.size() > 1) {
                if (dcrListItemDetail.getWorkerDetailsList() != null && dcrListItemDetail.getWorkerDetailsList().size() > 0)
                    tvAddDetails.setVisibility(View.VISIBLE);
            }
            // The project name comes from preferences and falls back to "0" when none is stored.
            tvProjectName.setText(PrefHelper.getString("project_name", "0"));
            tvActivityName.setText(dcrListItemDetail.getActivityName());
            tvDCRStatus.setText(dcrListItemDetail.getReportStatus());
            // The screen is view-only, so the submit button reads "Close", and onClick only pops
            // the back stack for it.
            tvSubmit.setText("Close");
            // Place names are joined with "-" in list order, so "Block A" and "Floor 2" give
            // "Block A-Floor 2". With no locations the label keeps its layout text.
            if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {
                StringBuilder locName = new StringBuilder();
                if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {
                    for (int i = 0; i < dcrListItemDetail.getLocationList().size(); i++) {
                        if (i != 0)
                            locName.append("-");
                        locName.append(dcrListItemDetail.getLocationList().get(i).getLocationPlaceName());
                    }
                }
                tvLocationDetail.setText(locName);
            }
            // When the record has no workers, the field keeps its current list and is not set to
            // null here.
            if (dcrListItemDetail.getWorkerDetailsList() != null && dcrListItemDetail.getWorkerDetailsList().size() > 0)
                workerDetailsList = dcrListItemDetail.getWorkerDetailsList();
            // Plugin id "45", matched as a plain string in the parsed list, switches the labels
            // and values to actual/target pairs and shows the worker target. Without it, only
            // actual values and units are shown.
            if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
                if (!TextUtils.isEmpty(dcrListItemDetail.getTargetQuantity())) {
                    tvWorkDoneValue.setText("/  " + dcrListItemDetail.getTargetQuantity() + " " + dcrListItemDetail.getUnitMeasurement());

                }
                if (dcrListItemDetail.getTotalActualQuantity() != null && !TextUtils.isEmpty(dcrListItemDetail.getTotalActualQuantity()))
                    tvTotalWorkDoneValue.setText(dcrListItemDetail.getTotalActualQuantity() + "  /  " + dcrListItemDetail.getTotalEstimatedQuantity() + " " + dcrListItemDetail.getUnitMeasurement());

                tvWorkDoneLabel.setText("Work Done(actual/target)");
                tvWorkerStrengthLabel.setText("Worker Strength(actual/target)");
                tvTotalWorkDoneLabel.setText("Total Work Done(actual/target)");
                tvWorkerStrengthValue.setVisibility(View.VISIBLE);
            } else {
                // Without the plugin, only the unit follows the work-done value, and only when a
                // target quantity exists.
                if (!TextUtils.isEmpty(dcrListItemDetail.getTargetQuantity())) {
                    tvWorkDoneValue.setText(dcrListItemDetail.getUnitMeasurement());
                }
                if (dcrListItemDetail.getTotalActualQuantity() != null && !TextUtils.isEmpty(dcrListItemDetail.getTotalActualQuantity()))
                    tvTotalWorkDoneValue.setText(dcrListItemDetail.getTotalActualQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
                tvWorkDoneLabel.setText("Work Done");
                tvWorkerStrengthLabel.setText("Worker Strength");
                tvTotalWorkDoneLabel.setText("Total Work Done");
                tvWorkerStrengthValue.setVisibility(View.GONE);
            }
            // Progress is drawn only for a non-empty value. setStatusProgress drops the final
            // character, so the value must end with a suffix such as "%".
            if (dcrListItemDetail.getProgress() != null && !TextUtils.isEmpty(dcrListItemDetail.getProgress()))
                setStatusProgress();
            // Runs after setStatusProgress, so for overdue records color_absolute_red replaces the
            // progress color on tvDCRStatus.
            if (dcrListItemDetail.isOverdue()) {
                tvDCRStatus.setBackgroundColor(context.getResources().getColor(R.color.color_absolute_red));
            }
            // The number is stored only when non-empty. Otherwise it stays "", and taps on the
            // matching icon or name are ignored.
            if (dcrListItemDetail.getAssignedByContact() != null && !dcrListItemDetail.getAssignedByContact().isEmpty() && dcrListItemDetail.getAssignedByContact() != null && !dcrListItemDetail.getAssignedByContact().isEmpty())
                assignby_number = dcrListItemDetail.getAssignedByContact();
            if (dcrListItemDetail.getContractorContact() != null && !dcrListItemDetail.getContractorContact().isEmpty() && dcrListItemDetail.getContractorContact() != null && !dcrListItemDetail.getContractorContact().isEmpty())
                assignto_number = dcrListItemDetail.getContractorContact();
            // The contractor name is shown underlined only when both id and name exist; otherwise
            // "-" is shown. Whether a tap dials depends on assignto_number, not on this check.
            if (dcrListItemDetail.getContractorId() != null && !dcrListItemDetail.getContractorId().isEmpty() && dcrListItemDetail.getContractorName() != null && !dcrListItemDetail.getContractorName().isEmpty()) {
                SpannableString content = new SpannableString(dcrListItemDetail.getContractorName());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvAssignName.setText(content);
            } else
                tvAssignName.setText("-");
            // The assigner name is underlined when present and replaced by "-" when empty or null.
            if (!TextUtils.isEmpty(dcrListItemDetail.getAssignedBy())) {
                SpannableString content = new SpannableString(dcrListItemDetail.getAssignedBy());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvAssignByName.setText(content);
            } else
                tvAssignByName.setText("-");
            if (!TextUtils.isEmpty(dcrListItemDetail.getStartDate()))
                tvIssuedDate.setText(dcrListItemDetail.getStartDate());
            if (dcrListItemDetail.getCompletionDate() != null && !dcrListItemDetail.getCompletionDate().isEmpty())
                tvDate.setText(dcrListItemDetail.getCompletionDate());
            // Quantities, the checklist and images are filled after the labels; see
            // setActivityDetails for which texts it replaces.
            setActivityDetails();
            setMedia();
            // The review card is revealed only for a non-empty comment; otherwise it keeps its
            // layout visibility.
            if (dcrListItemDetail.getComment() != null && !dcrListItemDetail.getComment().isEmpty()) {
                cvReview.setVisibility(View.VISIBLE);
                tvReviewLabel.setVisibility(View.VISIBLE);
                tvReview.setText(dcrListItemDetail.getComment());
            }
            // The reply card shows the stored reply, or is hidden together with its label when
            // there is none.
            if (dcrListItemDetail.getReply() != null && !dcrListItemDetail.getReply().isEmpty()) {
                cvReply.setVisibility(View.VISIBLE);
                tvReplyLabel.setVisibility(View.VISIBLE);
                edtReply.setText(dcrListItemDetail.getReply());
            } else {
                cvReply.setVisibility(View.GONE);
                tvReplyLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A stored language of "ar", in any case, mirrors the main layout right-to-left; any other
     * value, with "en" as the default, gives left-to-right. Layout direction exists only from API
     * 17, so older devices keep the default.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int layoutDirection;
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                layoutDirection = View.LAYOUT_DIRECTION_RTL;
            } else {
                layoutDirection = View.LAYOUT_DIRECTION_LTR;
            }
            rlMain.setLayoutDirection(layoutDirection);
        }
    }

    /**
     * Every view registered here is matched by reference in onClick. A view added here without a
     * matching branch there would ignore clicks.
     */
    private void setListner() {
        tvSubmit.setOnClickListener(this);
        cvCheckList.setOnClickListener(this);
        tvAddDetails.setOnClickListener(this);
        aciIssueImage1.setOnClickListener(this);
        aciIssueImage2.setOnClickListener(this);
        llDropDown.setOnClickListener(this);
        aciAssignBy.setOnClickListener(this);
        aciAssignTo.setOnClickListener(this);
        aciLocation.setOnClickListener(this);
        tvAssignByName.setOnClickListener(this);
        tvAssignName.setOnClickListener(this);

    }

    /**
     * Reveals the first N rows for a list of N entries, with N from 1 to 6. Each row gets the
     * place name as its value and "index. location name" as its label. Three entries, for example,
     * show rows one to three labelled "1. ", "2. ", "3. " plus each name. A longer list matches no
     * case, so every row stays hidden.
     */
    private void setLocationDetails() {
        List<PojoDCRList.LocationDetails> locationList = dcrListItemDetail.getLocationList();
        switch (locationList.size()) {
            case 1:
                llLocationOne.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                break;
            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                break;
            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                break;
            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationList.get(3).getLocationName());
                break;
            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationList.get(3).getLocationName());
                tvLocationFive.setText(locationList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationList.get(4).getLocationName());
                break;
            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationList.get(3).getLocationName());
                tvLocationFive.setText(locationList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationList.get(4).getLocationName());
                tvLocationSix.setText(locationList.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText("6. " + locationList.get(5).getLocationName());
                break;
        }
    }

    /**
     * For each of the two image slots with a value, hides the add and edit controls and loads the
     * image into its preview. A value containing "http" loads as a URL with the loader drawable as
     * thumbnail. Anything else is a file name under ConstantCodes.INTERNAL_FILE_PATH, loaded with
     * a placeholder. Both fall back to material_placeholder on error and are center-cropped. Empty
     * slots are left as laid out.
     */
    private void setMedia() {
        if (!TextUtils.isEmpty(dcrListItemDetail.getImage1())) {
            llEditUpdateImage1.setVisibility(View.GONE);
            aciAddImage1.setVisibility(View.GONE);
            RequestBuilder<Drawable> requestBuilder;
            // The "http" test is a substring check, so "https" links, and any name containing
            // "http", take the URL path.
            if (dcrListItemDetail.getImage1().contains("http")) {
                requestBuilder = Glide.with(context).load(dcrListItemDetail.getImage1()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));

            } else {
                File f = new File(ConstantCodes.INTERNAL_FILE_PATH, dcrListItemDetail.getImage1());
                Uri uri = Uri.fromFile(f);
                requestBuilder = Glide.with(context).load(uri).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);

            }
            requestBuilder.error(R.drawable.material_placeholder)
                    .centerCrop().into(aciIssueImage1);
        }
        if (!TextUtils.isEmpty(dcrListItemDetail.getImage2())) {
            llEditUpdateImage2.setVisibility(View.GONE);
            aciAddImage2.setVisibility(View.GONE);
            RequestBuilder<Drawable> requestBuilder;
            if (dcrListItemDetail.getImage2().contains("http")) {
                requestBuilder = Glide.with(context).load(dcrListItemDetail.getImage2()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));

            } else {
                File f = new File(ConstantCodes.INTERNAL_FILE_PATH, dcrListItemDetail.getImage2());
                Uri uri = Uri.fromFile(f);
                requestBuilder = Glide.with(context).load(uri).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);

            }
            requestBuilder.error(R.drawable.material_placeholder)
                    .centerCrop().into(aciIssueImage2);
        }
    }

    /**
     * Strips the last character of the stored progress, parses it, truncates it to an int, then
     * colors the status chip, text and bar by range and sets the bar. For example, "45.5%" becomes
     * "45.5", then 45.5, then 45, which falls in the middle band and uses #2196F3. A value that is
     * only the suffix leaves "" and parseDouble throws.
     */
    private void setStatusProgress() {
        String sProgress = dcrListItemDetail.getProgress().substring(0, dcrListItemDetail.getProgress().length() - 1);
        double dProgress = Double.parseDouble(sProgress);
        int iProgress = (int) dProgress;
        int color;
        // Bands after truncation: 0 to 19 uses #595959, 20 to 80 uses #2196F3, and everything else
        // uses #58C439, including values above 80 and below 0. 80.9 truncates to 80 and stays in
        // the middle band.
        if (iProgress >= 0 && iProgress < 20) {
            color = Color.parseColor("#595959");
            // At exactly 0 the drawable itself is tinted with SRC_IN. From 1 to 19 a tint list is
            // used on API 21 and above, and a SRC_ATOP filter on older versions.
            if (iProgress == 0) {
                cpbDCR.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    color = Color.parseColor("#595959");
                    cpbDCR.setProgressTintList(ColorStateList.valueOf(color));
                } else {
                    cpbDCR.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else if (iProgress >= 20 && iProgress <= 80) {
            //blue
            color = Color.parseColor("#2196F3");
        } else {
            // The middle band changes only the chip and text colors and leaves the bar tint as it
            // was; here the bar drawable is recolored only at exactly 100.
            color = Color.parseColor("#58C439");
            if (iProgress == 100)
                cpbDCR.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        tvDCRStatus.setBackgroundColor(color);
        tvDCRProgress.setTextColor(color);
        tvDCRProgress.setText(String.valueOf(iProgress) + "%");
        // Secondary progress is filled to 100 and the maximum is 100, so the primary value reads
        // as a percentage of the full bar.
        cpbDCR.setSecondaryProgress(100);
        cpbDCR.setMax(100);
        cpbDCR.setProgress(iProgress);
    }


    /**
     * Dispatches by comparing the clicked view with the stored fields. Each branch returns early
     * when the data it needs is missing.
     */
    @Override
    public void onClick(View view) {
        // Close leaves through the dashboard's popBackStack, and is passed over while the activity
        // is finishing.
        if (view == tvSubmit) {
            if (getActivity() != null && !getActivity().isFinishing())
                ((ActivityDashboard) getActivity()).popBackStack(false);
        } else if (view == aciAssignTo || view == tvAssignName) {
            // An empty stored number means there is no contact, so the tap does nothing.
            if (assignto_number.equals("")) {
                return;
            }
            manipulateCallClick(assignto_number);
        } else if (view == aciAssignBy || view == tvAssignByName) {
            if (assignby_number.equals("")) {
                return;
            }
            manipulateCallClick(assignby_number);
        } else if (view == cvCheckList) {
            // The checklist screen opens only when the record has items. It receives the same
            // record under "dcrListItem", and the toolbar title is set before the screen is added.
            if (dcrListItemDetail != null && dcrListItemDetail.getCheckList() != null && dcrListItemDetail.getCheckList().size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("dcrListItem", dcrListItemDetail);
                Fragment dcrDetailFragment = new FragmentViewDCRChecklistDetails();
                if (getActivity() == null)
                    return;
                dcrDetailFragment.setArguments(bundle);
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Checklist for " + dcrListItemDetail.getActivityName());
                ((ActivityDashboard) getActivity()).addFragment(dcrDetailFragment, true, true);
            }
        } else if (view == tvAddDetails) {
            // Opens the worker-details screen in view mode, with "isToView" true. The worker list,
            // possibly replaced by a broadcast, is added only when non-empty, so the target gets
            // no "WorkerDetails" key for an empty list.
            if (dcrListItemDetail == null)
                return;
            Bundle bundle = new Bundle();
            bundle.putSerializable("dcrListItem", dcrListItemDetail);
            bundle.putSerializable("agencyList", (Serializable) agencyList);
            bundle.putBoolean("isToView", true);
            if (workerDetailsList != null && workerDetailsList.size() > 0)
                bundle.putSerializable("WorkerDetails", (Serializable) workerDetailsList);

            Fragment dcrAddEditWorkerFragment = new FragmentAddEditDCRWorkerDetails();
            if (getActivity() == null)
                return;
            dcrAddEditWorkerFragment.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar("View Worker Details");
            ((ActivityDashboard) getActivity()).addFragment(dcrAddEditWorkerFragment, true, true);
        } else if (view == aciIssueImage1) {
            // A preview opens only for a slot that holds an image. The bitmap argument is null, so
            // the dialog loads from the stored value.
            if (TextUtils.isEmpty(dcrListItemDetail.getImage1()))
                return;
            openImageDialog(dcrListItemDetail.getImage1(), null);
        } else if (view == aciIssueImage2) {
            if (TextUtils.isEmpty(dcrListItemDetail.getImage2()))
                return;
            openImageDialog(dcrListItemDetail.getImage2(), null);
        } else if (view == llDropDown) {
            // Toggles the single-section mode: collapsing shows a down arrow and expanding an up
            // arrow, black for "Approved" records and red for others. The current state is read
            // from llActivityDetails' visibility, not from a stored flag.
            if (llActivityDetails.getVisibility() == View.VISIBLE) {
                llActivityDetails.setVisibility(View.GONE);
                if (dcrListItemDetail.getStatus().equalsIgnoreCase("Approved")) {
                    aciDropDown.setImageResource(R.drawable.ic_svg_black_down_arrow);
                } else
                    aciDropDown.setImageResource(R.drawable.ic_svg_red_down_arrow);
            } else {
                llActivityDetails.setVisibility(View.VISIBLE);
                if (dcrListItemDetail.getStatus().equalsIgnoreCase("Approved")) {
                    aciDropDown.setImageResource(R.drawable.ic_svg_black_up_arrow);
                } else
                    aciDropDown.setImageResource(R.drawable.ic_svg_red_up_arrow);
            }
        } else if (view == aciLocation) {
            // A new location dialog is built and shown on each tap.
            openLocationDialog();
        }
    }

    /**
     * Inflates the layout and prepares what findViews relies on: the activity context and the
     * plugin id list.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_view_dcr_details_new, container, false);
        if (getActivity() != null)
            context = getActivity();
        // plugin_ids holds JSON that Gson parses into PojoPluginIds. When the preference is empty
        // or parses to null, pluginIds stays the empty list, and every plugin check takes the
        // plain branch.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String sPluginIds = PrefHelper.getString("plugin_ids", "");
            Gson gson = new Gson();
            PojoPluginIds pojoPluginIds = gson.fromJson(sPluginIds, PojoPluginIds.class);
            if (pojoPluginIds != null)
                pluginIds = pojoPluginIds.getPluginIds();
        }
        return parentView;
    }

    /**
     * Plugin ids from preferences. The field initializer runs at construction, so this is an empty
     * list rather than null before onCreateView replaces it.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Listens for the "WorkerDetails" action. It expects a "WorkerCount" string and a
     * "WorkerDetails" list; a missing extra comes back null and replaces the current value. The
     * count is written into tvWorkerStrengthValueBold.
     */
    private BroadcastReceiver mReceiverWorkerDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                sWorkerCount = intent.getStringExtra("WorkerCount");
                // Only the count is shown here; the list is stored for tvAddDetails to forward
                // later.
                sActualWorkers = sWorkerCount;
                workerDetailsList = (List<PojoDCRList.WorkerDetails>) intent.getSerializableExtra("WorkerDetails");
                tvWorkerStrengthValueBold.setText(sActualWorkers);
            }
        }
    };

    /**
     * Unregisters the receiver registered in findViews, so broadcasts stop reaching this fragment
     * once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null && mReceiverWorkerDetails != null)
            mBroadcastManager.unregisterReceiver(mReceiverWorkerDetails);
    }

    /**
     * Called by the adapter with a row index. It flips that row's expanded flag in the shared
     * detail list, then redraws every row. The position must be a valid index into getDetailList.
     */
    @Override
    public void onDropDownClickListner(int position) {
        dcrListItemDetail.getDetailList().get(position).setExpanded(!dcrListItemDetail.getDetailList().get(position).isExpanded());
        if (adapterViewDetailsActivityDetails != null)
            adapterViewDetailsActivityDetails.notifyDataSetChanged();
    }

    /**
     * Restores this screen's toolbar title on return, for example from the checklist or worker
     * screens that set their own, but only while getUserVisibleHint is true and an activity is
     * attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && getActivity() != null)
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar("View Activity");
    }

    /**
     * findViews must come before setListner, because the listeners go on the fields it binds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
    }

    /**
     * Shows a full-screen preview. A given bitmap is shown at once, and a non-empty imageUrl is
     * then loaded with Glide and replaces it. As in setMedia, a value containing "http" is a URL
     * and anything else is a file under ConstantCodes.INTERNAL_FILE_PATH. Unlike setMedia, the
     * image is not cropped and loads without dontAnimate.
     */
    public void openImageDialog(String imageUrl, Bitmap bitmap) {
        // Each call builds its own dialog in this local variable, which shadows the field of the
        // same name, so the close button and the show check refer to this instance only.
        Dialog dialogSelectImageFrom = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView aciCancel = (AppCompatImageView) view.findViewById(R.id.aci_close);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_preview_image);
        aciCancel.setOnClickListener(view1 -> {
            if (dialogSelectImageFrom.isShowing())
                dialogSelectImageFrom.dismiss();
        });

        if (bitmap != null) {
            ivImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            RequestBuilder<Drawable> requestBuilder;
            if (imageUrl.contains("http")) {
                requestBuilder = Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imageUrl);
                Uri uri = Uri.fromFile(file);
                requestBuilder = Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }
            requestBuilder.error(R.drawable.material_placeholder)
                    .into(ivImage);
        }
        // Outside taps and the back key dismiss the preview, as well as the close icon.
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setContentView(view);
        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

}
