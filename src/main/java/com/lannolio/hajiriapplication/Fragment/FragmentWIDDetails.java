/*
 * Loads one work inspection report from the server, shows its details, and lets the user save an
 * inspection comment on it. Once the view exists, findViews binds the widgets and requests the
 * report. The report id comes from a "widListItem" or "dcrListItem" JSON argument. The details
 * callback stores the body in pojoWidDcrDetails, and setData fills the screen from it; the click
 * handlers later reuse that object to open the checklist and target screens. Saving posts the
 * comment, broadcasts "refreshWIDList" and pops the back stack. A failed request goes through
 * MyApplication's retry flow, which calls back onRetryClickListner with the API name so the same
 * request runs again.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoGetDCRDashboard;
import com.lannolio.hajiriapplication.Pojo.PojoListWIDReport;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Pojo.PojoWidDcrDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the save button and the two summary rows. It also acts as the
 * retry listener that retryNetworkCall registers with MyApplication, so a retry comes back here as
 * an API name.
 */
public class FragmentWIDDetails extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner {

    private static final String TAG = FragmentWIDDetails.class.getSimpleName();

    private View parentView;
    private Activity context;
    /**
     * Set only inside setData when this fragment is nested; it receives the assign id, date and
     * location ids picked from the loaded report.
     */
    private FragmentDCRDetails parentFragment;
    private ProgressDialog progressDialog;
    /**
     * Replaced in onCreateView by the list parsed from the "plugin_ids" preference when that
     * preference is non-empty; otherwise it stays an empty list.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    private List<PojoDCRList.WorkerDetails> workerDetailsList = new ArrayList<>();
    private List<PojoDCRList.AgencyDetails> agencyList = new ArrayList<>();

    //Views from XML----
    private TextViewSFProSemiBold tvStartDate, tvWorkDone, tvAverageWorkerStrength, tvAssignName;
    private TextViewSFProBold tvActivityName, tvDCRStatus, tvSaveExit, tvViewDcrValue, tvTotalCheckListValue,
            tvCheckListValue;
    private TextViewSFProRegular tvDCRProgress, tvChecklistTitle, tvViewDcrtTitle;
    private ProgressBar cpbDCR;
    private AppCompatImageView aciChecklistArrow, aciChecklistArrowViewDcr;
    private CardView cvInspectionComments;
    private TextViewSFProSemiBold tvInspectionComments;
    private EditTextSFProRegular edtInspectionComments;
    private LinearLayout llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive,
            llLocationSix, llCheckList, llViewDcr;
    private TextViewSFProSemiBold tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour,
            tvLocationFive, tvLocationSix;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel,
            tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    private RelativeLayout rlMain;
    private Dialog dialogSelectImageFrom;
    private View viewCheckList, viewInspectionComments;

    /**
     * The string fields below are filled by setData from the report and copied to the parent
     * fragment at its end; each stays null when its source field is missing.
     */
    private String sWorkerCount;
    private String sActualWorkers, sComment;
    /**
     * sDate keeps the completion date exactly as the server sends it; only the on-screen copy is
     * reordered.
     */
    private String sReportDetailId, sDate, sAssignId, sSelectedLocationId;

    /**
     * Holds the body of the most recent details response, or null before the first response;
     * setData, setActivityDetails, setLocationDetails, setStatusProgress and onClick all read it.
     */
    private PojoWidDcrDetails pojoWidDcrDetails;
    /**
     * Both list items are parsed again from the fragment arguments each time a report id is
     * needed; only one of them is set for a given argument bundle.
     */
    private PojoGetDCRDashboard.DCRDetail dcrDetailListItem;
    private PojoListWIDReport.WidReportList widListItem;

    // INITIALIZE ALL THE CALLBACK USED IN THIS FRAGMENT CLASS
    private Callback<PojoSuccess> mCallbackUpdateWidInspectionComment = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NotNull Call<PojoSuccess> call, @NotNull Response<PojoSuccess> response) {
            // Dismissed before any branch, so neither the success path nor the retry and logout
            // paths leave the blocking dialog on screen.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    // A status of 1 marks success in this response format; any other value is a
                    // server-side refusal shown as a message, with no retry.
                    if (pojoSuccess.getStatus() == 1) {

                        // ask the WID list to refresh
                        Intent intent = new Intent("refreshWIDList");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);

                        // The response can arrive after the activity has started finishing;
                        // popping the back stack then is skipped.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }

                    } else {
                        // Shows the server's message for 3000 ms, or the generic error string when
                        // the message is empty or null.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no parseable body is handled like a
                    // transport failure and offered for retry.
                    retryNetworkCall("updateWidInspectionComment");
                }
            } else {
                try {
                    // Every HTTP error other than the unauthorized code goes to the retry flow;
                    // the unauthorized code forces a logout instead.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("updateWidInspectionComment");
                    } else {
                        // Logout runs only when the code is also exactly 401.
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    // Any exception raised while handling the error is printed and swallowed, so
                    // the screen is left as it was.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoSuccess> call, @NotNull Throwable t) {
            // Retrofit calls onFailure for network errors and for exceptions while building the
            // request or reading the response; all of them take the retry path.
            Logger.printLog("OkHttp", "updateWidInspectionComment : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateWidInspectionComment");
        }
    };

    /**
     * Handles the details response; only a status of 1 fills the screen, so on every other outcome
     * the views keep their layout defaults.
     */
    private Callback<PojoWidDcrDetails> mCallbackGetWidDcrDetails = new Callback<PojoWidDcrDetails>() {
        @Override
        public void onResponse(@NotNull Call<PojoWidDcrDetails> call, @NotNull Response<PojoWidDcrDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Assigned before the null and status checks, so a null body or a failed status
                // replaces any earlier report held in this field.
                pojoWidDcrDetails = response.body();
                if (pojoWidDcrDetails != null) {
                    if (pojoWidDcrDetails.getStatus() == 1) {
                        setData();
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoWidDcrDetails.getMessage()) ? pojoWidDcrDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getWidDcrDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getWidDcrDetails");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoWidDcrDetails> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getWidDcrDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getWidDcrDetails");
        }
    };

    /**
     * The null check covers any call made before findViews has created the dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Besides binding views, this creates the progress dialog, starts the first details request,
     * sets the toolbar title and applies the layout direction. mApp, progressDialog and rlMain
     * must be set before networkCallGetWidDcrDetails runs, because it shows the dialog, uses
     * mApp's Retrofit interface and, when offline, shows a snackbar on rlMain.
     */
    private void findViews() {

        rlMain                  = parentView.findViewById(R.id.rlMain);
        llLocationFive          = parentView.findViewById(R.id.llLocationFive);
        llLocationFour          = parentView.findViewById(R.id.llLocationFour);
        llLocationOne           = parentView.findViewById(R.id.llLocationOne);
        llLocationSix           = parentView.findViewById(R.id.llLocationSix);
        llLocationThree         = parentView.findViewById(R.id.llLocationThree);
        llLocationTwo           = parentView.findViewById(R.id.llLocationTwo);

        tvAssignName            = parentView.findViewById(R.id.tvAssignName);
        tvStartDate             = parentView.findViewById(R.id.tvStartDate);
        tvWorkDone              = parentView.findViewById(R.id.tvWorkDone);
        tvAverageWorkerStrength = parentView.findViewById(R.id.tvAverageWorkerStrength);
        tvActivityName          = parentView.findViewById(R.id.tvActivityName);
        tvDCRStatus             = parentView.findViewById(R.id.tvDCRStatus);
        tvDCRProgress           = parentView.findViewById(R.id.tvDCRProgress);
        cpbDCR                  = parentView.findViewById(R.id.cpbDCR);

        tvSaveExit              = parentView.findViewById(R.id.tvSaveExit);
        cvInspectionComments    = parentView.findViewById(R.id.cvInspectionComments);
        tvInspectionComments    = parentView.findViewById(R.id.tvInspectionComments);
        edtInspectionComments   = parentView.findViewById(R.id.edtInspectionComments);
        viewInspectionComments  = parentView.findViewById(R.id.viewInspectionComments);

        aciChecklistArrow       = parentView.findViewById(R.id.aci_checklist_arrow);
        aciChecklistArrowViewDcr= parentView.findViewById(R.id.aci_checklist_arrow_view_dcr);
        tvChecklistTitle        = parentView.findViewById(R.id.tvChecklistTitle);
        tvViewDcrtTitle         = parentView.findViewById(R.id.tvViewDcrtTitle);
        llCheckList             = parentView.findViewById(R.id.llCheckList);
        llViewDcr               = parentView.findViewById(R.id.llViewDcr);
        viewCheckList           = parentView.findViewById(R.id.viewChecklist);
        tvTotalCheckListValue   = parentView.findViewById(R.id.tvTotalCheckListValue);
        tvCheckListValue        = parentView.findViewById(R.id.tvCheckListValue);
        tvViewDcrValue          = parentView.findViewById(R.id.tvViewDcrValue);

        tvLocationOne           = parentView.findViewById(R.id.tvLocationOne);
        tvLocationOneLabel      = parentView.findViewById(R.id.tvLocationOneLabel);
        tvLocationTwo           = parentView.findViewById(R.id.tvLocationTwo);
        tvLocationTwoLabel      = parentView.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThree         = parentView.findViewById(R.id.tvLocationThree);
        tvLocationThreeLabel    = parentView.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFour          = parentView.findViewById(R.id.tvLocationFour);
        tvLocationFourLabel     = parentView.findViewById(R.id.tvLocationFourLabel);
        tvLocationFive          = parentView.findViewById(R.id.tvLocationFive);
        tvLocationFiveLabel     = parentView.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSix           = parentView.findViewById(R.id.tvLocationSix);
        tvLocationSixLabel      = parentView.findViewById(R.id.tvLocationSixLabel);


        // Assigned here because the request below needs it; setBroadcast later reads the same
        // application object again.
        mApp = (MyApplication) context.getApplicationContext();
        // Not cancellable, so the user cannot dismiss the spinner while a request is in flight;
        // only dismissProgressDialog removes it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // The request is only enqueued here. Its callback runs later on the main thread, after
        // onViewCreated has also run setListeners and setBroadcast.
        networkCallGetWidDcrDetails();

        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.work_inspection_detail));
        }

        // Applied on every view creation, so a language change in preferences takes effect the
        // next time this screen is built.
        setLTRLayout();
    }

    /**
     * Resets all six location rows, so a reload with fewer locations does not leave rows from an
     * earlier load visible.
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
     * Networkcall to get WID DCR details
     */
    private void networkCallGetWidDcrDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sProjectId = PrefHelper.getString("project_id", "0");
            String sDcrId = "0";

            // "widListItem" is checked first, so when both keys are present its getDcrId wins over
            // the DCR item's getReportId.
            if (getArguments() != null && getArguments().containsKey("widListItem")) {
                widListItem = new Gson().fromJson(getArguments().getString("widListItem", ""), PojoListWIDReport.WidReportList.class);
                sDcrId = widListItem.getDcrId();
            } else if (getArguments() != null && getArguments().containsKey("dcrListItem")) {
                dcrDetailListItem = new Gson().fromJson(getArguments().getString("dcrListItem", ""), PojoGetDCRDashboard.DCRDetail.class);
                sDcrId = dcrDetailListItem.getReportId();
            }

            mApp.getRetroFitInterface().getWidDcrDetails(sCompanyId, sUserId, sProjectId, sDcrId).enqueue(mCallbackGetWidDcrDetails);

        } else {
            // When offline, only a snackbar is shown; no request is made and no retry is
            // registered.
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the comment as a multipart form. The report id is resolved from the arguments the same
     * way as for the details request.
     */
    private void networkCallUpdateWidInspectionComment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            // Each form field becomes its own RequestBody part; a missing company or user
            // preference is sent as "0".
            RequestBody rbCompanyId     = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody rbUserId        = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            String sDcrId = "0";

            if (getArguments() != null && getArguments().containsKey("widListItem")) {
                widListItem = new Gson().fromJson(getArguments().getString("widListItem", ""), PojoListWIDReport.WidReportList.class);
                sDcrId = widListItem.getDcrId();
            } else if (getArguments() != null && getArguments().containsKey("dcrListItem")) {
                dcrDetailListItem = new Gson().fromJson(getArguments().getString("dcrListItem", ""), PojoGetDCRDashboard.DCRDetail.class);
                sDcrId = dcrDetailListItem.getReportId();
            }

            RequestBody rbDcrId                     = RequestBody.create(MultipartBody.FORM, sDcrId);
            // The comment is trimmed before sending, and an empty or whitespace-only field sends
            // an empty string. For example, "  ok  " is sent as "ok", and "   " is sent as "".
            RequestBody rbInspectionComment         = RequestBody.create(MultipartBody.FORM, !TextUtils.isEmpty(edtInspectionComments.getText().toString().trim()) ? edtInspectionComments.getText().toString().trim() : "");

            mApp.getRetroFitInterface().updateWidInspectionComment(rbCompanyId, rbUserId, rbDcrId, rbInspectionComment).enqueue(mCallbackUpdateWidInspectionComment);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Hands the API name to MyApplication and registers this fragment as the retry listener. A
     * later retry then arrives in onRetryClickListner with that same name.
     */
    private void retryNetworkCall(String sApi) {
        mApp.retryNetworkCall(sApi, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Fills the "view DCR" count and the checklist row. It must run after pojoWidDcrDetails holds
     * a successful response, because it reads the report list and details without null checks.
     */
    private void setActivityDetails() {
        PojoWidDcrDetails.WidReportList widReportList = pojoWidDcrDetails.getWidReportList();
        PojoWidDcrDetails.WidReportList.ReportDetails reportDetails = widReportList.getReportDetails();

        if (widReportList.getReportTargetDetail() != null && widReportList.getReportTargetDetail().size() > 0) {
            // Shows the number of report target entries, or "0" when the list is null or empty;
            // onClick treats "0" as "nothing to open".
            tvViewDcrValue.setText(String.valueOf(widReportList.getReportTargetDetail().size()));
        } else {
            tvViewDcrValue.setText("0");
        }

        /* CHECKLIST DETAILS */
        if (widReportList.getCheckList() != null && widReportList.getCheckList().size() > 0) {
            // The count string is expected in the form "done/total" with a slash. For example, "3
            // / 5" splits into "3" and "5", which differ, so the second colour set and the blue
            // arrow are used. "5/5" matches, so the first colour set and the
            // ic_svg_green_right_arrow drawable are used.
            String sChecklistCnt = reportDetails.getChecklistCnt();
            String sFirstChecklistCnt = sChecklistCnt.split("/")[0].trim();
            String sSecondChecklistCnt = sChecklistCnt.split("/")[1].trim();
            if (sFirstChecklistCnt.equalsIgnoreCase(sSecondChecklistCnt)) {
                tvCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvChecklistTitle.setTextColor(Color.parseColor("#58C439"));
                aciChecklistArrow.setImageResource(R.drawable.ic_svg_green_right_arrow);
            } else {
                tvCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvChecklistTitle.setTextColor(Color.parseColor("#2196F3"));
                aciChecklistArrow.setImageResource(R.drawable.ic_svg_blue_right_arrow);
            }
            // The total shown is the size of the checklist list, not the second half of the count
            // string. With five checklist items this reads " / 5", next to the first half of the
            // count.
            tvTotalCheckListValue.setText(" / " + widReportList.getCheckList().size());
            tvCheckListValue.setText(sFirstChecklistCnt);
        } else {
            // With no checklist, both the row and its separator are hidden, so the row cannot be
            // tapped.
            llCheckList.setVisibility(View.GONE);
            viewCheckList.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the broadcast manager; the save callback fetches the manager from the
     * application again when it sends its broadcast.
     */
    private void setBroadcast() {
        mApp            = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
    }

    /**
     * Here we are setting data for activity dcr details
     */
    private void setData() {

        // With a status of 1, the code expects the report list and its report details to be
        // present, because neither is null-checked below.
        if (pojoWidDcrDetails != null) {
            PojoWidDcrDetails.WidReportList widReportList = pojoWidDcrDetails.getWidReportList();
            PojoWidDcrDetails.WidReportList.ReportDetails reportDetails = widReportList.getReportDetails();

            tvActivityName.setText(reportDetails.getActivityName());
            tvDCRStatus.setText(reportDetails.getReportStatus());
            sReportDetailId = reportDetails.getReportDetailId();

            // The progress ring and the status colours are updated only when the process string is
            // non-empty; otherwise they keep their layout defaults.
            if (reportDetails.getProcess() != null &&
                    !TextUtils.isEmpty(reportDetails.getProcess())) {
                setStatusProgress();
            }

            // This runs after setStatusProgress, so for an overdue report this background replaces
            // the band colour chosen there.
            if (reportDetails.getReportStatus().equalsIgnoreCase("Overdue")) {
                tvDCRStatus.setBackgroundColor(context.getResources().getColor(R.color.color_absolute_red));
            }

            // The assignee is shown and stored only when both the contractor id and name are
            // non-empty; otherwise sAssignId keeps its earlier value, which is null on the first
            // load.
            if (reportDetails.getContractorId() != null && !reportDetails.getContractorId().isEmpty() && reportDetails.getContractorName() != null && !reportDetails.getContractorName().isEmpty()) {
                sAssignId = reportDetails.getContractorId();
                String sContractorName = reportDetails.getContractorName();
                tvAssignName.setText(sContractorName);
            }

            if (reportDetails.getCompletionDate() != null && !reportDetails.getCompletionDate().isEmpty()) {
                sDate = reportDetails.getCompletionDate();
                // The date is split on "-" as year, month and day, and shown as day/month/year. It
                // needs at least three parts, and any parts after the third are ignored.
                String[] sDates = sDate.split("-");
                String sYear = sDates[0];
                String sMonth = sDates[1];
                String sDay = sDates[2];
                tvStartDate.setText(sDay + "/" + sMonth + "/" + sYear);
            }

            /* SETTING 'WORK DONE' DATA */
            String sActualQuantity = !TextUtils.isEmpty(reportDetails.getTotalActualQuantity()) ? reportDetails.getTotalActualQuantity() : "0";
            String sPlannedQuantity = !TextUtils.isEmpty(reportDetails.getTotalEstimatedQuantity()) ? reportDetails.getTotalEstimatedQuantity() : "";
            String sUnit = !TextUtils.isEmpty(reportDetails.getUnitMeasurement()) ? reportDetails.getUnitMeasurement() : "";

            tvWorkDone.setText(sActualQuantity + " " + sUnit);


            /* SETTING 'AVERAGE WORKER STRENGTH' DATA */
            if (!TextUtils.isEmpty(reportDetails.getAverageWorker())) {
                tvAverageWorkerStrength.setText(reportDetails.getAverageWorker() + " Nos.");
            }
            else {
                tvAverageWorkerStrength.setText("0" + " Nos.");
            }

            // All rows are hidden before setLocationDetails shows the first N, so the number of
            // visible rows always matches the current list size.
            hideAllLocationDetails();
            if (widReportList.getLocation() != null && widReportList.getLocation().size() > 0) {
                setLocationDetails();
            }
            // Runs after the location rows are set up; it hides the checklist row when there is no
            // checklist.
            setActivityDetails();

            // The inspection-comment view is visible only when the report cannot be edited.
            if (reportDetails.isCanEdit()) {
                viewInspectionComments.setVisibility(View.GONE);
            } else {
                viewInspectionComments.setVisibility(View.VISIBLE);
            }

            // A stored comment pre-fills the field. An empty or missing one leaves the field
            // unchanged, so text from an earlier load or typed by the user is kept.
            if (reportDetails.getInspectionComment() != null && !reportDetails.getInspectionComment().isEmpty()) {
                edtInspectionComments.setText(reportDetails.getInspectionComment());
            }

            // When nested, the parent is cast to FragmentDCRDetails, and its fields are written
            // directly. sSelectedLocationId is the last shown location's detail id, or null when
            // there are no locations.
            if (getParentFragment() != null) {
                parentFragment = (FragmentDCRDetails) getParentFragment();
                parentFragment.sAssignId = sAssignId;
                parentFragment.sDate = sDate;
                parentFragment.sSelectedLocationId = sSelectedLocationId;
                parentFragment.sSelectedActivityLocationId = reportDetails.getActivityLocationId();
            }
        }
    }

    /**
     * Uses right-to-left only for the "ar" language code and left-to-right otherwise. Below API
     * 17, setLayoutDirection does not exist, so the direction is left as it is.
     */
    private void setLTRLayout() {
        String sLanguageCode = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (sLanguageCode.equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Must run after findViews, which assigns these view references; a null reference here would
     * throw.
     */
    private void setListeners() {
        tvSaveExit.setOnClickListener(this);
        llCheckList.setOnClickListener(this);
        llViewDcr.setOnClickListener(this);
    }

    /**
     * Shows one row per location for list sizes 1 to 6. Any other size matches no case, so the
     * rows stay hidden by the caller. Each row shows the place name and a label like "2. name".
     * sSelectedLocationId becomes the detail id of the last location; with three locations, rows
     * one to three are shown and the id comes from index 2.
     */
    private void setLocationDetails() {
        PojoWidDcrDetails.WidReportList widReportList = pojoWidDcrDetails.getWidReportList();
        PojoWidDcrDetails.WidReportList.ReportDetails reportDetails = widReportList.getReportDetails();
        List<PojoWidDcrDetails.WidReportList.Location> locationList = widReportList.getLocation();

        switch (locationList.size()) {
            case 1:
                llLocationOne.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());

                sSelectedLocationId = locationList.get(0).getLocationDetailId();
                break;
            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());

                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText(2 + ". " + locationList.get(1).getLocationName());
                sSelectedLocationId = locationList.get(1).getLocationDetailId();
                break;
            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());

                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText(2 + ". " + locationList.get(1).getLocationName());

                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText(3 + ". " + locationList.get(2).getLocationName());
                sSelectedLocationId = locationList.get(2).getLocationDetailId();
                break;
            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());

                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText(2 + ". " + locationList.get(1).getLocationName());

                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText(3 + ". " + locationList.get(2).getLocationName());

                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText(4 + ". " + locationList.get(3).getLocationName());
                sSelectedLocationId = locationList.get(3).getLocationDetailId();
                break;
            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());

                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText(2 + ". " + locationList.get(1).getLocationName());

                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText(3 + ". " + locationList.get(2).getLocationName());

                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText(4 + ". " + locationList.get(3).getLocationName());

                tvLocationFive.setText(locationList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText(5 + ". " + locationList.get(4).getLocationName());
                sSelectedLocationId = locationList.get(4).getLocationDetailId();
                break;
            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());

                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText(2 + ". " + locationList.get(1).getLocationName());

                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText(3 + ". " + locationList.get(2).getLocationName());

                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText(4 + ". " + locationList.get(3).getLocationName());

                tvLocationFive.setText(locationList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText(5 + ". " + locationList.get(4).getLocationName());

                tvLocationSix.setText(locationList.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText(6 + ". " + locationList.get(5).getLocationName());
                sSelectedLocationId = locationList.get(5).getLocationDetailId();
                break;
        }
    }

    /**
     * The process value is expected to be a number followed by one suffix character. The last
     * character is dropped, and the rest is parsed and truncated to an int; for example, "62.5%"
     * becomes 62.
     */
    private void setStatusProgress() {
        PojoWidDcrDetails.WidReportList.ReportDetails reportDetails = pojoWidDcrDetails.getWidReportList().getReportDetails();
        int iProgress;
        String sStatus;

        String sProcess = reportDetails.getProcess().substring(0, reportDetails.getProcess().length() - 1);
        iProgress = (int) Double.parseDouble(sProcess);

        // Bands: 0 to 19 takes the first colour, 20 to 80 the second, and everything else,
        // including negatives and values above 80, the third. For example, 62 falls in the middle
        // band, where the ring gets no new tint.
        if (iProgress >= 0 && iProgress < 20) {
            sStatus = "#595959";
            // A non-zero value in the lowest band tints the ring; exactly 0 instead applies a
            // colour filter to the progress drawable with SRC_IN.
            if (iProgress != 0) {
                // setProgressTintList exists only from API 21; older versions apply the same
                // colour as a filter on the progress drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cpbDCR.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#595959")));
                }
                else {
                    //noinspection deprecation
                    cpbDCR.getProgressDrawable().setColorFilter(Color.parseColor("#595959"), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                cpbDCR.getProgressDrawable().setColorFilter(Color.parseColor(sStatus), PorterDuff.Mode.SRC_IN);
            }
        } else if (iProgress >= 20 && iProgress <= 80) {
            sStatus = "#2196F3";
        } else {
            sStatus = "#58C439";
            // In the top band, only exactly 100 recolours the drawable; from 81 to 99, and for
            // negatives, no tint is applied here.
            if (iProgress == 100) {
                cpbDCR.getProgressDrawable().setColorFilter(Color.parseColor(sStatus), PorterDuff.Mode.SRC_IN);
            }
        }

        // The status badge and the percentage text both take the band colour; setData may then
        // override the badge for overdue reports.
        tvDCRStatus.setBackgroundColor(Color.parseColor(sStatus));
        tvDCRProgress.setTextColor(Color.parseColor(sStatus));
        tvDCRProgress.setText(String.valueOf(iProgress) + "%");
        // The maximum is fixed at 100 so the parsed integer maps directly to a percentage. The
        // secondary progress is set to the full range.
        cpbDCR.setSecondaryProgress(100);
        cpbDCR.setMax(100);
        cpbDCR.setProgress(iProgress);
    }

    /**
     * Skips showing when the dialog is already up, so a retry while it is showing does not show it
     * again.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * This onClick(View view) override method is use to get view clicked
     * @param view this is parameter for whit view is clicked and based on which action perform
     */
    @Override
    public void onClick(View view) {
        // Saving always sends whatever is currently in the comment field, including an empty
        // string.
        if (view == tvSaveExit) {
            networkCallUpdateWidInspectionComment();
        } else if (view == llViewDcr) {
            // Relies on the text written by setActivityDetails; "0" means there are no target
            // entries, so the tap is ignored.
            String sViewDcrCount = tvViewDcrValue.getText().toString().trim();
            if (sViewDcrCount.equalsIgnoreCase("0")) {
                return;
            }
            String sDcrId = "0";

            // Resolves the report id from the arguments in the same order as the network calls, so
            // "widListItem" wins when both keys exist.
            if (getArguments() != null && getArguments().containsKey("widListItem")) {
                widListItem = new Gson().fromJson(getArguments().getString("widListItem", ""), PojoListWIDReport.WidReportList.class);
                sDcrId = widListItem.getDcrId();
            } else if (getArguments() != null && getArguments().containsKey("dcrListItem")) {
                dcrDetailListItem = new Gson().fromJson(getArguments().getString("dcrListItem", ""), PojoGetDCRDashboard.DCRDetail.class);
                sDcrId = dcrDetailListItem.getReportId();
            }

            Bundle bundle = new Bundle();
            // The whole report is passed as a JSON string in the bundle; if no successful response
            // has arrived yet, the serialized value is whatever pojoWidDcrDetails holds.
            bundle.putString("pojoWidDcrDetails", new Gson().toJson(pojoWidDcrDetails));
            bundle.putString("dcrReportId", sDcrId);
            Fragment fragmentToLoad = new FragmentViewDCRDetailsFromWID();
            // Checked before the fragment is configured, because the activity is needed both for
            // the toolbar and to add the fragment.
            if (getActivity() == null)
                return;
            fragmentToLoad.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.work_inspection_detail));
            ((ActivityDashboard) getActivity()).addFragment(fragmentToLoad, true, true);
        } else if (view == llCheckList) {
            // The checklist row is hidden when the list is empty, but this guard also covers taps
            // made before the first response arrives.
            if (pojoWidDcrDetails != null &&
                    pojoWidDcrDetails.getWidReportList() != null &&
                    pojoWidDcrDetails.getWidReportList().getCheckList() != null &&
                    pojoWidDcrDetails.getWidReportList().getCheckList().size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("pojoWidDcrDetails", new Gson().toJson(pojoWidDcrDetails));
                Fragment fragmentToLoad = new FragmentViewDCRChecklistDetailsWID();
                if (getActivity() == null)
                    return;
                fragmentToLoad.setArguments(bundle);
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Checklist for " + pojoWidDcrDetails.getWidReportList().getReportDetails().getActivityName());
                ((ActivityDashboard) getActivity()).addFragment(fragmentToLoad, true, true);
            }
        }
    }

    /**
     * onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
     * this method use to set view for layout
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return paretentView View
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is taken from the activity only when one is attached; most other methods use
        // it without a null check.
        parentView = inflater.inflate(R.layout.layout_wid_details, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        // Plugin ids are parsed from the JSON stored in preferences; a blank preference, or JSON
        // that parses to null, leaves the empty list in place.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String strPluginIds = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pojoPluginIds = new Gson().fromJson(strPluginIds, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the toolbar title again when the fragment is visible
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restores this screen's toolbar title when it becomes visible again, for example after
        // returning from the checklist screen, which set its own title.
        if (getUserVisibleHint()) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.work_inspection_detail));
            }
        }
    }

    @Override
    public void onRetryClickListner(String sApi) {
        // Maps each retry name back to the same request. Names not listed here are ignored.
        switch (sApi) {
            case "getWidDcrDetails":
                networkCallGetWidDcrDetails();
                break;

            case "updateWidInspectionComment":
                networkCallUpdateWidInspectionComment();
                break;
        }
    }

    /**
     * onViewCreated(View view, @Nullable Bundle savedInstanceState) everything from findviewId listener broadcastreceiver is here
     * @param view               View
     * @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // findViews must run before setListeners, because the listeners are attached to the view
        // references that findViews assigns.
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListeners();
        setBroadcast();

    }

    /**
     * Shows an image in a full-screen dialog, from a bitmap, a URL or a local file name. When both
     * a bitmap and a URL are given, the bitmap shows first and Glide replaces it once the URL
     * loads. A value containing "http" is loaded remotely with a loader thumbnail. Any other
     * non-empty value is treated as a file name under ConstantCodes.INTERNAL_FILE_PATH.
     */
    public void openImageDialog(String sImageUrl, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivImage = view.findViewById(R.id.iv_preview_image);

        // The close icon is the only in-dialog control that dismisses it; back presses and outside
        // touches also work because of the settings below.
        aciClose.setOnClickListener(view1 -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });


        if (bitmap != null) {
            ivImage.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(sImageUrl)) {
            if (sImageUrl.contains("http")) {
                Glide
                        .with(context)
                        .load(sImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivImage);
            } else {
                // Non-http values are resolved relative to the internal file directory, so a value
                // like "photo.jpg" loads from that folder.
                File imgFile = new File(ConstantCodes.INTERNAL_FILE_PATH, sImageUrl);
                Glide
                        .with(context)
                        .load(Uri.fromFile(imgFile))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivImage);
            }
        }

        // Both outside touches and the back button dismiss the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
