/*
 * Shows one work inspection record passed in as JSON arguments: its total work done with unit, its
 * worker strength, and its DCR target entries in a RecyclerView. Tapping a date in the list stores
 * that row's index and requests the matching DCR from the server through Retrofit. A reply with
 * status 1 opens FragmentDCRDetails in a mode chosen from the DCR's status and permission flags.
 * Empty replies, failed calls and non-401 error codes go to the application's retry prompt, which
 * calls back onRetryClickListner with a tag that sends the same request again. A full-screen image
 * preview dialog loads remote URLs or local files with Glide.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterViewDCRFromWID;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoWidDcrDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as both the adapter's date-click listener and the application's retry listener, so list
 * taps and retry prompts both end in networkCallGetDcrTargetDetails.
 */
public class FragmentViewDCRDetailsFromWID extends Fragment implements AdapterViewDCRFromWID.OnDateClickListner, MyApplication.OnRetryClickListner {

    private static final String TAG = FragmentViewDCRDetailsFromWID.class.getSimpleName();
    private View parentView;
    private Activity context;
    private RelativeLayout rlMain;
    private ProgressDialog progressDialog;
    private LocalBroadcastManager mBroadcastManager;
    private MyApplication mApp;
    private TextViewSFProSemiBold tvTotalWorkDone, tvTotalWorkerStrength;
    /**
     * Filled from the "plugin_ids" preference JSON in onCreateView. It keeps its initial empty
     * list when the preference is blank or parses to null.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();

    private RecyclerView rvViewDcr;
    private AdapterViewDCRFromWID adapterViewDCRFromWID;
    private TextViewSFProRegular tvDcrCount;
    private PojoWidDcrDetails pojoWidDcrDetails;

    /**
     * Starts empty and is replaced in setData only when the argument record holds a non-empty
     * target list. globalPosition indexes into it.
     */
    private List<PojoWidDcrDetails.WidReportList.ReportTargetDetail> reportTargetDetail = new ArrayList<>();
    /**
     * Falls back to "0" when the "dcrReportId" argument is absent, and is sent as the report id in
     * each target-details request.
     */
    private String dcrReportId = "0";
    /**
     * Index of the last tapped row. It is kept in a field so a retry re-requests the same row
     * without the adapter.
     */
    private int globalPosition = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_view_dcr_details_from_wid, container, false);
        // Later methods dereference context without a null check, so they rely on the fragment
        // being attached here.
        if (getActivity() != null)
            context = getActivity();

        // The JSON is parsed only when the preference is non-empty, so a blank value never reaches
        // Gson.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String pluginId = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pojoPluginIds = new Gson().fromJson(pluginId, PojoPluginIds.class);
            if (pojoPluginIds != null)
                pluginIds = pojoPluginIds.getPluginIds();
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews sets mApp, which every network call and retry needs; setBroadcast sets it
        // again.
        findViews();
        setBroadcast();
    }

    private void findViews() {
        mApp = (MyApplication) context.getApplicationContext();
        rlMain = parentView.findViewById(R.id.rl_main);
        tvDcrCount = parentView.findViewById(R.id.tvDcrCount);
        tvTotalWorkDone = parentView.findViewById(R.id.tvTotalWorkDone);
        tvTotalWorkerStrength = parentView.findViewById(R.id.tvTotalWorkerStrength);
        rvViewDcr = parentView.findViewById(R.id.rvViewDcr);
        rvViewDcr.setLayoutManager(new LinearLayoutManager(context));
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        if (getActivity() != null)
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.work_inspection_detail));

        // Without arguments setData is skipped, so no adapter is attached and the count label
        // keeps its layout text.
        if (getArguments() != null) {
            // A missing argument parses the empty string, for which Gson returns null; setData
            // treats a null record as having nothing to show.
            pojoWidDcrDetails = new Gson().fromJson(getArguments().getString("pojoWidDcrDetails", ""), PojoWidDcrDetails.class);
            dcrReportId = getArguments().getString("dcrReportId", "0");

            setData();
        }
        setLTRLayout();
    }

    /**
     * Sends the company, user and project ids from preferences, each defaulting to "0", plus
     * dcrReportId and the id of the tapped row. When offline it only shows a 3000 ms snackbar and
     * registers no retry.
     */
    private void networkCallGetDcrTargetDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");
            // globalPosition comes only from adapter clicks on this same list, which keeps it a
            // valid index here.
            String id = reportTargetDetail.get(globalPosition).getId();

            // The reply arrives asynchronously in mCallbackGetDcrTargetDetails, which dismisses
            // the progress dialog shown above.
            mApp.getRetroFitInterface().getDcrTargetDetails(companyId, userId, projectId, dcrReportId, id).enqueue(mCallbackGetDcrTargetDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * A 2xx reply with status 1 redirects, and another status shows the server message or a
     * generic error. A 2xx reply with a null body goes to retry. An unauthorized code forces
     * logout when it is 401, and any other error code or transport failure goes to retry.
     */
    private Callback<PojoDCRList> mCallbackGetDcrTargetDetails = new Callback<PojoDCRList>() {
        @Override
        public void onResponse(@NotNull Call<PojoDCRList> call, @NotNull Response<PojoDCRList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDCRList pojoDCRList = response.body();
                if (pojoDCRList != null) {
                    if (pojoDCRList.getStatus() == 1) {
                        // Redirect to DCR screen
                        redirectToDcrScreen(pojoDCRList);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRList.getMessage()) ? pojoDCRList.getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong), "error",
                                context, 3000);
                    }
                } else {
                    // A successful HTTP reply with no body is handled like a transport failure.
                    retryNetworkCall("getDcrTargetDetails");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {

                        // Logout happens only when the code matches both the unauthorized constant
                        // and 401.
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }

                    } else {
                        retryNetworkCall("getDcrTargetDetails");
                    }
                } catch (Exception e) {
                    // Exceptions are only printed, so the user sees no message in that case.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoDCRList> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getDcrTargetDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDcrTargetDetails");
        }
    };

    /**
     * Uses only the first report and its first DCR detail. If either list is null or empty,
     * nothing happens and the user stays on this screen with no message.
     */
    private void redirectToDcrScreen(PojoDCRList pojoDCRList) {
        if (pojoDCRList.getDcrReportList() != null && pojoDCRList.getDcrReportList().size() > 0) {
            if (pojoDCRList.getDcrReportList().get(0).getDcrDetails() != null && pojoDCRList.getDcrReportList().get(0).getDcrDetails().size() > 0) {
                PojoDCRList.DCRDetail dcrListItem = pojoDCRList.getDcrReportList().get(0).getDcrDetails().get(0);

                Bundle bundle = new Bundle();
                bundle.putSerializable("dcrListItem", dcrListItem);
                // The agency list is cast because Bundle.putSerializable requires a Serializable
                // value.
                bundle.putSerializable("agencyList", (Serializable) pojoDCRList.getAgencyDetailList());

                // An "Approved" DCR always opens as "View". Otherwise the first true flag among
                // canApprove, canEditResponse and canEditReport picks "Approve", "Response" or
                // "Edit", else "View". For example, status "Pending" with canApprove false and
                // canEditResponse true gives "Response".
                if (!dcrListItem.getStatus().equals("Approved")) {
                    if (dcrListItem.isCanApprove()) {
                        bundle.putString("DCR_STATUS", "Approve");
                    } else if (dcrListItem.isCanEditResponse()) {
                        bundle.putString("DCR_STATUS", "Response");
                    } else if (dcrListItem.isCanEditReport()) {
                        bundle.putString("DCR_STATUS", "Edit");
                    } else {
                        bundle.putString("DCR_STATUS", "View");
                    }
                } else {
                    bundle.putString("DCR_STATUS", "View");
                }

                // Full Details Fragment
                Fragment fragment = new FragmentDCRDetails();
                // When the fragment is detached the fetched data is dropped and no navigation
                // occurs.
                if (getActivity() != null) {
                    fragment.setArguments(bundle);
                    ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.daily_contruction_report));
                    ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                }
            }
        }
    }

    /**
     * Shows the application's retry prompt for the tag and registers this fragment, so the retry
     * click comes back to onRetryClickListner.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * The count label starts at "0 DCR" and changes only when a non-empty target list is present.
     * Totals are shown only when report details exist. For example, quantity "12" with unit "m"
     * and an empty worker strength gives "12 m" and "0 Nos.".
     */
    private void setData() {
        tvDcrCount.setText("0 DCR");
        if (pojoWidDcrDetails != null) {
            if (pojoWidDcrDetails.getWidReportList() != null) {
                PojoWidDcrDetails.WidReportList widReportList = pojoWidDcrDetails.getWidReportList();

                String totalWorkDone = "";
                String workerStrength = "";
                String unit = "";

                if (widReportList.getReportDetails() != null) {
                    if (!TextUtils.isEmpty(widReportList.getReportDetails().getTotalActualQuantity()))
                        totalWorkDone = widReportList.getReportDetails().getTotalActualQuantity();
                    else
                        totalWorkDone = "0";

                    // An empty unit leaves the text as the quantity followed by a trailing space.
                    if (!TextUtils.isEmpty(widReportList.getReportDetails().getUnitMeasurement()))
                        unit = widReportList.getReportDetails().getUnitMeasurement();

                    tvTotalWorkDone.setText(totalWorkDone + " " + unit);

                    if (!TextUtils.isEmpty(widReportList.getReportDetails().getWorkerStrength()))
                        workerStrength = widReportList.getReportDetails().getWorkerStrength();
                    else
                        workerStrength = "0";
                    tvTotalWorkerStrength.setText(workerStrength + " Nos.");
                }

                if (widReportList.getReportTargetDetail() != null) {
                    if (widReportList.getReportTargetDetail().size() > 0) {
                        reportTargetDetail = widReportList.getReportTargetDetail();

                        tvDcrCount.setText(reportTargetDetail.size() + " DCR");

                        // The same unit string goes to the adapter so each row can show it
                        // alongside the totals.
                        adapterViewDCRFromWID = new AdapterViewDCRFromWID(context, reportTargetDetail, unit);
                        adapterViewDCRFromWID.onDateClickListner(this);
                        rvViewDcr.setAdapter(adapterViewDCRFromWID);
                    }
                }
            }
        }
    }

    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onRetryClickListner(String tag) {
        // Only the "getDcrTargetDetails" tag is acted on; any other tag is ignored.
        switch (tag) {
            case "getDcrTargetDetails":
                networkCallGetDcrTargetDetails();
                break;
        }
    }

    private void setLTRLayout() {
        // Layout direction exists from API 17 on; older versions keep the layout default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String language = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            // A stored language of "ar", in any case, gives right-to-left. Every other value,
            // including the "en" default, gives left-to-right.
            if (language.equalsIgnoreCase("ar"))
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDateClickListner(int position) {
        // The index is stored before the request so a later retry targets the same row.
        globalPosition = position;
        networkCallGetDcrTargetDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        // redirectToDcrScreen changes the toolbar title, so this sets it back whenever this
        // fragment resumes while visible.
        if (getUserVisibleHint() && getActivity() != null)
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.work_inspection_detail));
    }


    /**
     * A non-null bitmap is shown at once, and a non-empty imageName then starts a Glide load into
     * the same view. Names containing "http" anywhere load as URLs with a loader thumbnail. Other
     * names load as files under INTERNAL_FILE_PATH with a placeholder, and any load error shows
     * the placeholder. With a null bitmap and an empty name the dialog opens blank.
     */
    public void openImageDialog(String imageName, Bitmap bitmap) {

        final Dialog imagePreviewDialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View mViewHolder = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = mViewHolder.findViewById(R.id.aci_close);
        ImageView iv_preview_image = mViewHolder.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(view -> {
            if (imagePreviewDialog.isShowing())
                imagePreviewDialog.dismiss();
        });

        if (bitmap != null) {
            iv_preview_image.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(imageName)) {

            RequestBuilder<Drawable> temp;
            if (imageName.contains("http")) {
                temp = Glide.with(context).load(imageName).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File imgFile = new File(ConstantCodes.INTERNAL_FILE_PATH, imageName);
                temp = Glide.with(context).load(Uri.fromFile(imgFile)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder);
            }
            temp.error(R.drawable.material_placeholder)
                    .into(iv_preview_image);

        }


        // The dialog closes from the close icon, a touch outside, or the back button.
        imagePreviewDialog.setCanceledOnTouchOutside(true);
        imagePreviewDialog.setCancelable(true);
        imagePreviewDialog.setContentView(mViewHolder);

        // The dialog was just created here, so this check passes and it is shown.
        if (!imagePreviewDialog.isShowing()) {
            imagePreviewDialog.show();
        }
    }

}
