/*
 * Shows a read-only detail screen for one report target, built from two JSON objects passed in the
 * fragment arguments. onCreateView inflates the layout and stores the host activity as context.
 * onViewCreated then runs findViews and setListner in that order, because both need the inflated
 * view and the context. findViews also registers a local broadcast receiver, which onDestroy
 * unregisters, sets the toolbar title, parses the arguments and picks the layout direction.
 * openImageDialog shows a full-screen preview from a bitmap, a web URL or a file name under the
 * app's internal path.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterViewDetailsActivityDetails;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoWidDcrDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;

/**
 * Acts as the click listener for its own views and as the adapter's drop-down callback; that
 * callback's body is empty.
 */
public class FragmentViewDCRDetailsFromWIDView extends Fragment implements View.OnClickListener, AdapterViewDetailsActivityDetails.OnDropDownClickListner {
    private static final String TAG = FragmentViewDCRDetailsFromWIDView.class.getSimpleName();
    private View parentView;
    private FragmentDCRDetails parentFragment;
    private AppCompatImageView aciChecklistArrow, aciDropDown;
    private RelativeLayout rlMain;
    private LinearLayout llDropDown;
    private TextViewSFProRegular tvChecklistTitle;
    private TextViewSFProBold tvTargetDate;
    private LinearLayout llLocationFive, llLocationFour, llLocationOne, llLocationSix, llLocationThree, llLocationTwo;
    private LinearLayout llEditUpdateImage1, llEditUpdateImage2;
    private TextViewSFProSemiBold tvAssignName, tvAssignByName, tvIssuedDate, tvDate, tvLocationFive, tvLocationFour, tvLocationOne, tvLocationSix, tvLocationThree, tvLocationTwo;
    private TextViewSFProRegular tvLocationFiveLabel, tvLocationFourLabel, tvLocationOneLabel, tvLocationSixLabel, tvLocationThreeLabel, tvLocationTwoLabel, tvActualCompletionDate;
    private TextViewSFProRegular tvWorkDoneValue, tvTotalWorkDoneValue;
    private TextViewSFProBold tvWorkDoneValueBold, tvWorkerStrengthValueBold;
    private TextViewSFProRegular tvWorkerStrengthValue;
    private TextViewSFProRegular tvAddDetails;
    private CardView cvCheckList, cvReply, cvReview;
    private TextViewSFProSemiBold tvTotalCheckListValue, tvReviewLabel, tvReplyLabel;
    private TextViewSFProBold tvCheckListValue;
    private LinearLayout llActivityDetails;
    private RecyclerView rvActivityDetails;
    private EditTextSFProRegular edtReply;
    private TextViewSFProRegular tvReview;
    private AppCompatImageView aciIssueImage1, aciIssueImage2, aciEditImage1, aciEditImage2, aciDeleteImage1, aciDeleteImage2,
            aciAddImage1, aciAddImage2;
    private TextViewSFProBold tvSubmit, tvActivityName, tvDCRStatus;
    private TextViewSFProRegular tvDCRProgress;
    /**
     * Filled by Gson from the "pojoWidDcrDetails" argument in findViews; stays null when the
     * fragment has no arguments bundle.
     */
    private PojoWidDcrDetails pojoWidDcrDetails;
    private ProgressBar cpbDCR;
    private AdapterViewDetailsActivityDetails adapterViewDetailsActivityDetails;
    /**
     * Set in onCreateView only while an activity is attached; findViews, setBroadcast and
     * openImageDialog all use it, so they must run after onCreateView.
     */
    private Activity context;
    /**
     * Parsed from the "reportTargetDetail" argument in findViews; stays null when no arguments
     * bundle was supplied.
     */
    private com.lannolio.hajiriapplication.Pojo.PojoWidDcrDetails.WidReportList.ReportTargetDetail details;

    //Upload Issue Image
    private Dialog dialogSelectImageFrom;
    private Uri mFileUri;
    private ProgressDialog progressDialog;
    /**
     * Assigned in setBroadcast; onDestroy unregisters the receiver only when this is non-null, so
     * a fragment whose view was never created skips unregistering.
     */
    private LocalBroadcastManager mBroadcastManager;
    private MyApplication mApp;
    private String sWorkerCount = "0", sActualWorkers = "0";

    /**
     * Binds every widget from parentView and then does one-time setup, so it must run after
     * onCreateView has set parentView and context. It is called from onViewCreated before
     * setListner, which relies on the fields bound here.
     */
    private void findViews() {
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rlMain);
        llLocationFive = (LinearLayout) parentView.findViewById(R.id.llLocationFive);
        llLocationFour = (LinearLayout) parentView.findViewById(R.id.llLocationFour);
        llLocationOne = (LinearLayout) parentView.findViewById(R.id.llLocationOne);
        llLocationSix = (LinearLayout) parentView.findViewById(R.id.llLocationSix);
        llLocationThree = (LinearLayout) parentView.findViewById(R.id.llLocationThree);
        llLocationTwo = (LinearLayout) parentView.findViewById(R.id.llLocationTwo);
        tvAssignName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvAssignName);
        tvAssignByName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvAssignByName);
        tvIssuedDate = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvIssuedDate);
        tvActualCompletionDate = (TextViewSFProRegular) parentView.findViewById(R.id.tv_actual_completion_date);
        tvDate = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvDate);
        tvActivityName = (TextViewSFProBold) parentView.findViewById(R.id.tvActivityName);
        tvDCRStatus = (TextViewSFProBold) parentView.findViewById(R.id.tvDCRStatus);
        tvDCRProgress = (TextViewSFProRegular) parentView.findViewById(R.id.tvDCRProgress);
        cpbDCR = (ProgressBar) parentView.findViewById(R.id.cpbDCR);
        tvSubmit = (TextViewSFProBold) parentView.findViewById(R.id.tvSubmit);

        cvReply = (CardView) parentView.findViewById(R.id.cvReply);
        cvReview = (CardView) parentView.findViewById(R.id.cvReview);
        tvReviewLabel = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvCommentLabel);
        tvReplyLabel = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvReplyLabel);
        edtReply = (EditTextSFProRegular) parentView.findViewById(R.id.edtReply);
        tvReview = (TextViewSFProRegular) parentView.findViewById(R.id.tvReview);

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
        tvWorkDoneValueBold = (TextViewSFProBold) parentView.findViewById(R.id.tvWorkDoneValueBold);
        tvWorkDoneValue = (TextViewSFProRegular) parentView.findViewById(R.id.tvWorkDoneValue);
        tvTotalWorkDoneValue = (TextViewSFProRegular) parentView.findViewById(R.id.tvTotalWorkDoneValue);
        tvWorkerStrengthValueBold = (TextViewSFProBold) parentView.findViewById(R.id.tvWorkerStrengthValueBold);
        tvWorkerStrengthValue = (TextViewSFProRegular) parentView.findViewById(R.id.tvWorkerStrengthValue);
        tvAddDetails = (TextViewSFProRegular) parentView.findViewById(R.id.tvAddDetails);
        cvCheckList = (CardView) parentView.findViewById(R.id.cvCheckList);
        tvTotalCheckListValue = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvTotalCheckListValue);
        tvCheckListValue = (TextViewSFProBold) parentView.findViewById(R.id.tvCheckListValue);

        // A length filter of 6 is also applied by setText, so a value such as "1234567" set in
        // code shows as "123456".
        tvWorkDoneValueBold.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        tvWorkerStrengthValueBold.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        tvLocationOne = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationOne);
        tvLocationOneLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationOneLabel);
        tvLocationTwo = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationTwo);
        tvLocationTwoLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThree = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationThree);
        tvLocationThreeLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFour = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationFour);
        tvLocationFourLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationFourLabel);
        tvLocationFive = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationFive);
        tvLocationFiveLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSix = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationSix);
        tvLocationSixLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationSixLabel);

        llActivityDetails = (LinearLayout) parentView.findViewById(R.id.ll_activity_details);
        rvActivityDetails = (RecyclerView) parentView.findViewById(R.id.rv_activity_details);
        tvChecklistTitle = (TextViewSFProRegular) parentView.findViewById(R.id.tvChecklistTitle);
        aciChecklistArrow = (AppCompatImageView) parentView.findViewById(R.id.aci_checklist_arrow);
        tvTargetDate = (TextViewSFProBold) parentView.findViewById(R.id.tv_target_date);
        aciDropDown = (AppCompatImageView) parentView.findViewById(R.id.aci_drop_down);
        llDropDown = (LinearLayout) parentView.findViewById(R.id.ll_drop_down);

        // The RecyclerView needs a layout manager before it can lay out rows; no adapter is
        // attached here.
        rvActivityDetails.setLayoutManager(new LinearLayoutManager(context));
        // Registers the receiver each time findViews runs; onDestroy undoes it.
        setBroadcast();
        // Not cancelable, so the back key or a touch outside cannot dismiss it while it is shown.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // The cast assumes the host is ActivityDashboard; any other host activity throws
        // ClassCastException here.
        if(getActivity() != null){
            ((ActivityDashboard)getActivity()).showWorkerNameToolbar("DCR View");
        }

        // The caller must put both objects as Gson JSON strings under these two keys, serialized
        // from the same classes so field names match.
        if(getArguments() != null){
            details = new Gson().fromJson(getArguments().getString("reportTargetDetail", ""), com.lannolio.hajiriapplication.Pojo.PojoWidDcrDetails.WidReportList.ReportTargetDetail.class);
            pojoWidDcrDetails = new Gson().fromJson(getArguments().getString("pojoWidDcrDetails", ""), PojoWidDcrDetails.class);
        }
        // Runs last, after rlMain has been bound above.
        setLTRLayout();
    }

    /**
     * Collapses all six location rows with GONE, so they take no layout space rather than leaving
     * blank gaps.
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
     * Gets the shared LocalBroadcastManager from the application object, which must be
     * MyApplication for the cast to succeed. It then listens for intents with the "WorkerDetails"
     * action.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();

        IntentFilter localIntentFilter = new IntentFilter("WorkerDetails");
        mBroadcastManager.registerReceiver(mReceiverWorkerDetails, localIntentFilter);
    }

    /**
     * Sets rlMain right-to-left when the stored language is "ar" in any letter case, and
     * left-to-right otherwise. An unset language reads as "en" and so gives LTR. On devices below
     * API 17 the layout direction setter is unavailable, so the default direction stays.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(PrefHelper.getString(PrefHelper.KEY_LANGUAGE,"en").equalsIgnoreCase("ar")){
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Routes clicks from six views to onClick; the views must already be bound by findViews.
     */
    private void setListner() {
        tvSubmit.setOnClickListener(this);
        cvCheckList.setOnClickListener(this);
        tvAddDetails.setOnClickListener(this);
        aciIssueImage1.setOnClickListener(this);
        aciIssueImage2.setOnClickListener(this);
        llDropDown.setOnClickListener(this);
    }

    /**
     * Matches the clicked view by identity against the bound fields. Only the submit button acts:
     * it pops the dashboard back stack to leave this screen.
     */
    @Override
    public void onClick(View view) {
        if(view == tvSubmit){
            if(getActivity() != null){
                // Skips the back-stack pop when the activity is already finishing, so no fragment
                // transaction runs on a closing activity.
                if(!getActivity().isFinishing()){
                    ((ActivityDashboard)getActivity()).popBackStack(false);
                }
            }
        } else if(view == cvCheckList){
        } else if(view == tvAddDetails){
        } else if(view == aciIssueImage1){
        } else if(view == aciIssueImage2){
        } else if(view == llDropDown){
            llActivityDetails.getVisibility();
        }
    }

    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_view_dcr_details, container, false);
        if(getActivity() != null){
            context = getActivity();
        }
        return parentView;
    }

    /**
     * Receives "WorkerDetails" broadcasts registered in setBroadcast; the intent is not read.
     */
    private BroadcastReceiver mReceiverWorkerDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * The null check covers a fragment destroyed before onViewCreated ran, when setBroadcast never
     * registered the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mBroadcastManager != null && mReceiverWorkerDetails != null){
            mBroadcastManager.unregisterReceiver(mReceiverWorkerDetails);
        }
    }

    @Override
    public void onDropDownClickListner(int adapterPosition) {

    }

    /**
     * Resets the toolbar title each time the fragment resumes, for example after returning from
     * another screen. It does this only while getUserVisibleHint reports the fragment as visible
     * to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getUserVisibleHint()) {
            if(getActivity() != null){
                ((ActivityDashboard)getActivity()).showWorkerNameToolbar("DCR View");
            }
        }
    }

    /**
     * findViews must come before setListner, or the listeners would be set on null fields.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
    }

    /**
     * Builds a new full-screen dialog on each call. A non-null bitmap is shown at once, and a
     * non-empty imageURL then loads through Glide into the same view, replacing the bitmap. URLs
     * containing "http", which also matches "https", load from the network with a loader
     * thumbnail. Any other value is treated as a file name: "img_1.jpg" resolves to new
     * File(ConstantCodes.INTERNAL_FILE_PATH, "img_1.jpg"). A failed load shows the placeholder
     * drawable.
     */
    public void openImageDialog(String imageURL, Bitmap photoBitmap){
        Dialog dialogImagePreview = new Dialog(context, R.style.DialogThemeFullScreen);
        View viewImagePreview = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        // Looked up and cast as AppCompatImageView, then held through its ImageView supertype.
        ImageView aciClose = (AppCompatImageView)viewImagePreview.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = viewImagePreview.findViewById(R.id.iv_preview_image);

        // Dismisses only when the dialog is showing, so a repeated tap after closing has no
        // effect.
        aciClose.setOnClickListener(view -> {
            if(dialogImagePreview.isShowing()){
                dialogImagePreview.dismiss();
            }
        });

        if(photoBitmap != null){
            ivPreviewImage.setImageBitmap(photoBitmap);
        }
        if (!TextUtils.isEmpty(imageURL)) {
            if (imageURL.contains("http")) {
                Glide.with(context)
                        .load(imageURL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            } else {
                // The two-argument File constructor joins the directory and name, so imageURL must
                // be a bare file name relative to that directory.
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, imageURL);
                Glide.with(context)
                        .load(Uri.fromFile(imageFile))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            }
        }

        // The dialog closes on a touch outside it as well as on the back key, besides the close
        // icon.
        dialogImagePreview.setCanceledOnTouchOutside(true);
        dialogImagePreview.setCancelable(true);
        // The content view is set before show so the dialog opens with its layout in place.
        dialogImagePreview.setContentView(viewImagePreview);
        if (!dialogImagePreview.isShowing()) {
            dialogImagePreview.show();
        }

    }
}
