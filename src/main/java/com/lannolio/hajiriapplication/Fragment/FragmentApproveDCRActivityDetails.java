/*
 * Shows one daily report entry for review and sends the reviewer's approval, or a delete, to the
 * server. The report item and agency list come in through the fragment arguments; setData copies
 * them into the form, and validate later reads the edited fields back into string fields that
 * networkCallApproveResponse sends as a multipart request. Up to two images are taken from the
 * camera or gallery, cropped, and saved as files under ConstantCodes.INTERNAL_FILE_PATH. Their
 * file names and delete flags are kept in fields until submit. The worker-details and checklist
 * screens are opened through ActivityDashboard and send their results back through local
 * broadcasts, which replace the worker list and the report item held here. Network failures go
 * through MyApplication's retry prompt, which calls back into onRetryClickListner with the same
 * string identifier.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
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
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoDCRActivityDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProBold;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.io.Serializable;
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
 * Acts as its own click listener, as the retry listener registered with MyApplication, and as the
 * item listener for the activity list adapter, so all three kinds of callback land on this one
 * instance.
 */
public class FragmentApproveDCRActivityDetails extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterDCRLocationDialog.OnItemClickListener {
    private static final String TAG = FragmentApproveDCRActivityDetails.class.getSimpleName();

    private RelativeLayout rlMain;
    private View parentView;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private Dialog dialogGeneral;
    private NestedScrollView nestedScrollView;
    /**
     * Holds the last body returned by the activity details call; only its list is read, and that
     * is copied into activityDetailsList.
     */
    private PojoDCRActivityDetailsList dcrActivityList;
    private AppCompatImageView aciEditImage1, aciEditImage2, aciChecklistArrow;
    private LocalBroadcastManager mBroadcastManager;

    private TextViewSFProBold tvDelete;
    private TextViewSFProRegular tvAddDetails;
    private TextViewSFProBold tvActivityDetails, tvSubmit;
    private EditTextSFProRegular edtReply, etTargetQuantity, etTargetWorkers;
    private LinearLayout llUploadIssueImage1, llUploadIssueImage2, llEditUpdateImage1, llEditUpdateImage2, cvReply;
    private LinearLayout cvReview;
    private AppCompatImageView aciIssueImage1, aciIssueImage2, aciAddImage1, aciAddImage2, aciDeleteImage1, aciDeleteImage2;
    private LinearLayout llNextTarget, llTarget, llCheckList, llCheckListValue, llNextTargetToApprove, llCheckListLabel;
    private TextViewSFProBold tvTargetDateNext;
    private TextViewSFProRegular tvSelectActivity;
    private EditTextSFProBold etWorkDoneValueNext, etWorkerStrengthValueNext, etTargetWorkersNext, etTargetQuantityNext;
    private TextViewSFProRegular tvWorkDoneValueNext, tvWorkerStrengthValueNext, tvWorkerStrengthValueNextSlash, tvTargetUnitsNext, tvTargetNosNext, tvImage1Title, tvImage2Title, tvChecklistTitle;
    private TextViewSFProSemiBold tvCheckListValue, tvTotalCheckListValue;
    private TextViewSFProBold tvvWorkerStrengthValueNext;
    private CardView cvCheckList;
    /**
     * The permission arrays below are passed to requestPermissions, each with its own request code
     * from ConstantCodes.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The two "clicked" flags pick which image slot the next cropped image fills, and the two
     * "deleted" flags become the "1" or "0" delete markers in the approve request.
     */
    private boolean isImageOneClicked = false;
    private boolean isImageTwoClicked = false;
    private boolean isImageOneDeleted = false;
    private boolean isImageTwoDeleted = false;
    private Dialog dialogSelectImageFrom;
    private Activity context;
    /**
     * The content URI the camera app writes the full-size photo into; it is saved and restored
     * with the instance state so it is still known when the camera result comes back.
     */
    private Uri mFileUri;
    private PojoCheckUserCount pojoDeleteDCR;
    private TextViewSFProRegular tvTargetDetail, tvWorkerStrengthValue, tvTotalWorkDoneValue, tvWorkDoneValue, tvTargetQtyValue, tvCommentLabel;
    private List<PojoDCRList.ActivityDetails> activityDetailsList;
    private View vActivitySeparator;
    private AdapterDCRLocationDialog adapterDCRLocationDialog;
    private EditTextSFProBold etWorkDoneValue, etWorkerStrengthValue;
    /**
     * These ids default to "0" or empty and are overwritten from the parent FragmentDCRDetails
     * each time setUserVisibleHint reports this page as visible.
     */
    private String sAssignId = "0", sAgencyId = "0", sDate = "", sSelectedLocationId = "0", sSelectedActivityLocationId = "0";
    private FragmentDCRDetails parentFragment;
    private String sReportDetailId = "0";
    /**
     * The report being reviewed; it is read from the arguments and replaced by a whole new object
     * whenever an "updateCheckList" broadcast arrives.
     */
    private PojoDCRList.DCRDetail dcrListItemDetail;
    /**
     * Each name is either a remote address containing "http" or a bare file name under
     * ConstantCodes.INTERNAL_FILE_PATH; an empty string means the slot has no image, and validate
     * needs at least one non-empty.
     */
    private String mImageFileName1 = "", mImageFileName2 = "";
    private TextViewSFProBold tvTotalWorkDoneValueOutOf;
    private TextViewSFProRegular tvReplyLabel;
    private TextViewSFProRegular tvReview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While the camera app is in front, the system may recreate this fragment; restoring
        // mFileUri here lets manipulateCameraCapture still find the photo, since it does nothing
        // when the URI is null.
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
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The context field is set only when the fragment is attached; every later method uses it
        // as the Activity for dialogs, Glide and resources.
        parentView = inflater.inflate(R.layout.layout_approve_dcr_activity_details_new, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        // The "plugin_ids" preference holds JSON for PojoPluginIds. It is parsed here, before
        // onViewCreated, because findViews and setData check pluginIds to decide which sections to
        // show.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String pluginIds = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pluginList = new Gson().fromJson(pluginIds, PojoPluginIds.class);
            if (pluginList != null) {
                this.pluginIds = pluginList.getPluginIds();
            }
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: findViews binds the views and calls setData, which fills them.
        // Listeners are attached after that. setBroadcast relies on context, which was set in
        // onCreateView.
        findViews();
        setListeners();
        setBroadcast();
    }

    /**
     * An empty list means every plugin check fails; ids are compared as strings, so "45" must
     * match exactly.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The two receivers registered in setBroadcast are removed here, so broadcasts are
        // received for the whole life of the fragment, not just while its view exists.
        if (mBroadcastManager != null) {
            if (mReceiverWorkerDetails != null) {
                mBroadcastManager.unregisterReceiver(mReceiverWorkerDetails);
            }
            if (mReceiverCheckListUpdate != null) {
                mBroadcastManager.unregisterReceiver(mReceiverCheckListUpdate);
            }
        }
    }

    private void setBroadcast() {
        // The broadcast manager comes from the application object, so senders in other screens
        // must use the same instance for these receivers to hear them.
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilterWorkerDetails = new IntentFilter("WorkerDetails");
        mBroadcastManager.registerReceiver(mReceiverWorkerDetails, intentFilterWorkerDetails);

        IntentFilter intentFilterCheckListUpdate = new IntentFilter("updateCheckList");
        mBroadcastManager.registerReceiver(mReceiverCheckListUpdate, intentFilterCheckListUpdate);
    }

    /**
     * Receives the checklist screen's result: the "checkListUpdate" extra is the whole DCRDetail
     * as JSON, and it replaces dcrListItemDetail, so a later submit uses the updated object.
     */
    private BroadcastReceiver mReceiverCheckListUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String sData = intent.getStringExtra("checkListUpdate");
            Gson gson = new Gson();
            dcrListItemDetail = gson.fromJson(sData, PojoDCRList.DCRDetail.class);

            // getCheckListCount is expected to be "done/total". Both halves are trimmed and
            // compared as strings: "5 / 5" gives "5" and "5", which match and use the first color,
            // while "3/5" uses the second. A value without "/" would throw
            // ArrayIndexOutOfBoundsException.
            if (dcrListItemDetail.getCheckListCount().split("/")[0].trim().equalsIgnoreCase(dcrListItemDetail.getCheckListCount().split("/")[1].trim())) {
                tvCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvChecklistTitle.setTextColor(Color.parseColor("#58C439"));
            } else {
                tvCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvChecklistTitle.setTextColor(Color.parseColor("#2196F3"));
            }
            aciChecklistArrow.setImageResource(R.drawable.ic_info_round_button);
            tvCheckListValue.setText(dcrListItemDetail.getCheckListCount().split("/")[0].trim());
            tvTotalCheckListValue.setText(" / " + dcrListItemDetail.getCheckListCount().split("/")[1].trim());
        }
    };

    /**
     * Receives the worker-details screen's result: the count and the per-agency list. validate
     * later checks that the list's counts add up to the worker strength field.
     */
    private BroadcastReceiver mReceiverWorkerDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                sWorkerCount = intent.getStringExtra("WorkerCount");
                sActualWorkers = sWorkerCount;
                workerDetailsList = (List<PojoDCRList.WorkerDetails>) intent.getSerializableExtra("WorkerDetails");
                // The count goes into the editable worker strength field because validate reads
                // sActualWorkers back from that field rather than from the broadcast.
                etWorkerStrengthValue.setText(sActualWorkers);
            }
        }
    };

    /**
     * Binds every view, then fills them from the arguments, then applies the plugin-based
     * visibility. Because the plugin checks run after setData, a checklist card that setData hid
     * for an empty list is shown again when "62" is present; tapping it then returns early in
     * onClick.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rlMain);
        nestedScrollView = parentView.findViewById(R.id.nested_scroll_view);
        tvActivityDetails = parentView.findViewById(R.id.tvActivityDetails);
        tvSelectActivity = parentView.findViewById(R.id.tvSelectActivity);
        vActivitySeparator = parentView.findViewById(R.id.vActivitySeparator);
        etWorkDoneValue = parentView.findViewById(R.id.etWorkDoneValue);
        tvWorkDoneValue = parentView.findViewById(R.id.tvWorkDoneValue);
        tvTargetDetail = parentView.findViewById(R.id.tvTargetDetail);
        etWorkerStrengthValue = parentView.findViewById(R.id.etWorkerStrengthValue);
        tvWorkerStrengthValue = parentView.findViewById(R.id.tvWorkerStrengthValue);
        tvTotalWorkDoneValueOutOf = parentView.findViewById(R.id.tvTotalWorkDoneValueOutOf);
        tvTotalWorkDoneValue = parentView.findViewById(R.id.tvTotalWorkDoneValue);
        llCheckList = parentView.findViewById(R.id.llCheckList);
        llCheckListLabel = parentView.findViewById(R.id.llCheckListLabel);
        llCheckListValue = parentView.findViewById(R.id.llCheckListValue);
        tvCommentLabel = parentView.findViewById(R.id.tvCommentLabel);
        cvReview = parentView.findViewById(R.id.cvReview);
        tvReview = parentView.findViewById(R.id.tvReview);
        tvAddDetails = parentView.findViewById(R.id.tvAddDetails);
        tvReplyLabel = parentView.findViewById(R.id.tvReplyLabel);
        cvReply = parentView.findViewById(R.id.cvReply);
        cvCheckList = parentView.findViewById(R.id.cvCheckList);
        edtReply = parentView.findViewById(R.id.edtReply);
        llUploadIssueImage1 = parentView.findViewById(R.id.llUploadIssueImage1);
        aciIssueImage1 = parentView.findViewById(R.id.aciIssueImage1);
        tvImage1Title = parentView.findViewById(R.id.tvImage1Title);
        aciAddImage1 = parentView.findViewById(R.id.aciAddImage1);
        llEditUpdateImage1 = parentView.findViewById(R.id.llEditUpdateImage1);
        aciEditImage1 = parentView.findViewById(R.id.aciEditImage1);
        aciDeleteImage1 = parentView.findViewById(R.id.aciDeleteImage1);
        llUploadIssueImage2 = parentView.findViewById(R.id.llUploadIssueImage2);
        aciIssueImage2 = parentView.findViewById(R.id.aciIssueImage2);
        tvImage2Title = parentView.findViewById(R.id.tvImage2Title);
        aciAddImage2 = parentView.findViewById(R.id.aciAddImage2);
        llEditUpdateImage2 = parentView.findViewById(R.id.llEditUpdateImage2);
        aciEditImage2 = parentView.findViewById(R.id.aciEditImage2);
        aciDeleteImage2 = parentView.findViewById(R.id.aciDeleteImage2);
        tvTargetDateNext = parentView.findViewById(R.id.tvTargetDateNext);
        etTargetQuantity = parentView.findViewById(R.id.etTargetQuantity);
        tvTargetQtyValue = parentView.findViewById(R.id.tv_target_qty_value);
        etTargetQuantityNext = parentView.findViewById(R.id.etTargetQuantityNext);
        tvTargetUnitsNext = parentView.findViewById(R.id.tvTargetUnitsNext);
        etTargetWorkers = parentView.findViewById(R.id.etTargetWorkers);
        etTargetWorkersNext = parentView.findViewById(R.id.etTargetWorkersNext);
        tvTargetNosNext = parentView.findViewById(R.id.tvTargetNosNext);
        llTarget = parentView.findViewById(R.id.llTarget);
        tvDelete = parentView.findViewById(R.id.tvDelete);
        tvSubmit = parentView.findViewById(R.id.tvSubmit);
        llNextTarget = parentView.findViewById(R.id.ll_next_target);
        llNextTargetToApprove = parentView.findViewById(R.id.ll_next_target_to_approve);
        etWorkDoneValueNext = parentView.findViewById(R.id.etWorkDoneValueNext);
        etWorkerStrengthValueNext = parentView.findViewById(R.id.etWorkerStrengthValueNext);
        tvvWorkerStrengthValueNext = parentView.findViewById(R.id.tvvWorkerStrengthValueNext);
        tvWorkDoneValueNext = parentView.findViewById(R.id.tvWorkDoneValueNext);
        tvWorkerStrengthValueNext = parentView.findViewById(R.id.tvWorkerStrengthValueNext);
        tvWorkerStrengthValueNextSlash = parentView.findViewById(R.id.tvWorkerStrengthValueNextSlash);
        aciChecklistArrow = parentView.findViewById(R.id.aci_checklist_arrow);
        tvTotalCheckListValue = parentView.findViewById(R.id.tvTotalCheckListValue);
        tvCheckListValue = parentView.findViewById(R.id.tvCheckListValue);
        tvChecklistTitle = parentView.findViewById(R.id.tvChecklistTitle);

        // Both next-target blocks start hidden; setData reveals at most one of them, and validate
        // treats all three next-target views being GONE as "no next target to enter".
        llNextTarget.setVisibility(View.GONE);
        llNextTargetToApprove.setVisibility(View.GONE);
        vActivitySeparator.setVisibility(View.GONE);

        // A cancelable(false) progress dialog blocks the screen during network calls and image
        // saving until code dismisses it.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // The arguments carry "dcrListItem" and "agencyList" as Serializable objects; without a
        // report item, setData is skipped and the form stays empty.
        if (getArguments() != null) {
            dcrListItemDetail = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");
            agencyList = (List<PojoDCRList.AgencyDetails>) getArguments().getSerializable("agencyList");
            if (dcrListItemDetail != null) {
                setData();
            }
        }
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        setLTRLayout();
        setEditTextInputs();

        // Plugin id "45" controls the target section; the same id also chooses the location id
        // sent when fetching activities and the checklist flag sent on approve.
        if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
            llTarget.setVisibility(View.VISIBLE);
        } else {
            llTarget.setVisibility(View.GONE);
        }

        if (!pluginIds.isEmpty() && pluginIds.contains("62")) {
            cvCheckList.setVisibility(View.VISIBLE);
        } else {
            cvCheckList.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the form only when the item has both an activity location id and an activity name;
     * otherwise nothing is set and every field keeps its layout default.
     */
    private void setData() {
        if (dcrListItemDetail != null && !TextUtils.isEmpty(dcrListItemDetail.getActivityLocationId()) && !TextUtils.isEmpty(dcrListItemDetail.getActivityName())) {

            // The "add details" link is shown when there is more than one agency or plugin "45" is
            // absent; for example, one agency with "45" present leaves it as the layout sets it.
            if ((agencyList != null && agencyList.size() > 1) || pluginIds.isEmpty() || !pluginIds.contains("45"))
                tvAddDetails.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(dcrListItemDetail.getComment())) {
                tvReview.setText(dcrListItemDetail.getComment());
                cvReview.setVisibility(View.VISIBLE);
                tvCommentLabel.setVisibility(View.VISIBLE);
            } else {
                cvReview.setVisibility(View.GONE);
                tvCommentLabel.setVisibility(View.GONE);
            }

            tvWorkDoneValue.setText(dcrListItemDetail.getUnitMeasurement());
            // An empty actual quantity leaves the field blank and gives it focus so the reviewer
            // can type straight away.
            if (!TextUtils.isEmpty(dcrListItemDetail.getActualQuantity())) {
                etWorkDoneValue.setText(dcrListItemDetail.getActualQuantity());
            } else {
                etWorkDoneValue.requestFocus();
            }
            tvWorkerStrengthValue.setText("Nos.");
            if (!TextUtils.isEmpty(dcrListItemDetail.getActualWorker())) {
                etWorkerStrengthValue.setText(dcrListItemDetail.getActualWorker());
            }

            // An empty location detail id keeps the default "0", which is what the approve request
            // then sends as the location.
            if (!TextUtils.isEmpty(dcrListItemDetail.getLocationDetailId())) {
                sSelectedLocationId = dcrListItemDetail.getLocationDetailId();
            }

            // Only a non-empty list replaces the field's initial empty list, so validate's sum
            // check runs only when worker details exist.
            if (dcrListItemDetail.getWorkerDetailsList() != null && dcrListItemDetail.getWorkerDetailsList().size() > 0) {
                workerDetailsList = dcrListItemDetail.getWorkerDetailsList();
                MyLog.d("TOTAL WORKER  :-" + dcrListItemDetail.getWorkerDetailsList().size());
            }
            if (!TextUtils.isEmpty(dcrListItemDetail.getTargetDate())) {
            }

            // Targets are shown as "/  N" to read as "out of N"; validate strips the "/" and
            // trims, so a target of "12" is shown as "/  12" and submitted as "12". A missing
            // target is shown and sent as 0.
            if (!TextUtils.isEmpty(dcrListItemDetail.getTargetQuantity())) {
                etTargetQuantity.setText("/  " + dcrListItemDetail.getTargetQuantity());
                tvTargetQtyValue.setText("Enter target quantity out of " + dcrListItemDetail.getTargetQuantity() + (!TextUtils.isEmpty(dcrListItemDetail.getUnitMeasurement()) ? (" " + dcrListItemDetail.getUnitMeasurement()) : ""));
            } else {
                etTargetQuantity.setText("/  " + 0);
                tvTargetQtyValue.setText("Enter target quantity out of " + 0 + (!TextUtils.isEmpty(dcrListItemDetail.getUnitMeasurement()) ? (" " + dcrListItemDetail.getUnitMeasurement()) : ""));
            }

            if (!TextUtils.isEmpty(dcrListItemDetail.getTargetWorker())) {
                etTargetWorkers.setText("/  " + dcrListItemDetail.getTargetWorker());
            } else {
                etTargetWorkers.setText("/  " + 0);
            }

            // Chooses which next-target block to show. "Issued" shows the target entry block.
            // "Responded" with a next actual quantity that is non-empty and not "0" shows the same
            // block; otherwise it shows the approval block. Any other status shows neither block
            // but still shows the date. The resulting visibility decides whether validate requires
            // next-target values.
            if (dcrListItemDetail.getNextTargetDetails() != null) {
                if (dcrListItemDetail.isNextTargetAvailable()) {
                    if (dcrListItemDetail.getNextTargetDetails().getNextTargetStatus().equalsIgnoreCase("Issued")) {
                        showLlNextTarget();
                    } else if (dcrListItemDetail.getNextTargetDetails().getNextTargetStatus().equalsIgnoreCase("Responded")) {
                        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextActualQuantity()) && !dcrListItemDetail.getNextTargetDetails().getNextActualQuantity().equalsIgnoreCase("0")) {
                            showLlNextTarget();
                        } else {
                            showLlNextTargetToApprove();
                        }
                    }
                    tvTargetDateNext.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextTargetDate())) {
                        tvTargetDateNext.setText("Target for " + dcrListItemDetail.getNextTargetDetails().getNextTargetDate());
                    }
                } else {
                    // With no next target available, all next-target views are hidden, so validate
                    // submits "0" for both next values.
                    llNextTarget.setVisibility(View.GONE);
                    tvTargetDateNext.setVisibility(View.GONE);
                    llNextTargetToApprove.setVisibility(View.GONE);
                }
            } else {
                // With no next-target details at all, the approval block is not touched here; it
                // stays hidden from findViews.
                llNextTarget.setVisibility(View.GONE);
                tvTargetDateNext.setVisibility(View.GONE);
            }

            // Both remaining and estimated quantities must be numeric strings, since
            // Double.parseDouble throws on anything else. The total line reads like "30  /  100
            // m", using the raw actual total string.
            if (!TextUtils.isEmpty(dcrListItemDetail.getTotalEstimatedQuantity()) && !TextUtils.isEmpty(dcrListItemDetail.getRemainingQty())) {
                double remainingQuantity = Double.parseDouble(dcrListItemDetail.getRemainingQty());
                double totalEstimatedQuantity = Double.parseDouble(dcrListItemDetail.getTotalEstimatedQuantity());
                String totalActualQuantity = dcrListItemDetail.getTotalActualQuantity();
                tvTotalWorkDoneValue.setText(totalActualQuantity + "  /  " + dcrListItemDetail.getTotalEstimatedQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
            }

            // Checklist counts use the same "done/total" split and color rule as the checklist
            // broadcast receiver; an empty or missing checklist hides the card.
            if (dcrListItemDetail.getCheckList() != null && dcrListItemDetail.getCheckList().size() > 0) {
                if (dcrListItemDetail.getCheckListCount().split("/")[0].trim().equalsIgnoreCase(dcrListItemDetail.getCheckListCount().split("/")[1].trim())) {
                    tvCheckListValue.setTextColor(Color.parseColor("#58C439"));
                    tvTotalCheckListValue.setTextColor(Color.parseColor("#58C439"));
                    tvChecklistTitle.setTextColor(Color.parseColor("#58C439"));
                } else {
                    tvCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                    tvTotalCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                    tvChecklistTitle.setTextColor(Color.parseColor("#2196F3"));
                }
                aciChecklistArrow.setImageResource(R.drawable.ic_info_round_button);
                tvCheckListValue.setText(dcrListItemDetail.getCheckListCount().split("/")[0].trim());
                tvTotalCheckListValue.setText(" / " + dcrListItemDetail.getCheckListCount().split("/")[1].trim());
                tvCheckListValue.setText(dcrListItemDetail.getCheckListCount().split("/")[0].trim());
            } else {
                cvCheckList.setVisibility(View.GONE);
            }

            // The activity location id is kept separately because the activity list selection and
            // the parent fragment both read and write it.
            sSelectedActivityLocationId = dcrListItemDetail.getActivityLocationId();
            tvSelectActivity.setText(dcrListItemDetail.getActivityName());
            vActivitySeparator.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(dcrListItemDetail.getActivityLocationId()) && !TextUtils.isEmpty(dcrListItemDetail.getActivityName())) {
                Util.differenceBetween2DatesInDays(dcrListItemDetail.getStartDate(), dcrListItemDetail.getCompletionDate(), "dd/MM/yyyy");
            }

            tvTargetUnitsNext.setText(dcrListItemDetail.getUnitMeasurement());

            // When the item has detail entries, the images and sReportDetailId come from the first
            // entry only; otherwise the images come from the item itself. In both cases, a value
            // containing "http" loads as a remote URL and anything else as a file under
            // INTERNAL_FILE_PATH.
            if (dcrListItemDetail.isDetail()) {
                if (dcrListItemDetail.getDetailList() != null && dcrListItemDetail.getDetailList().size() > 0) {
                    PojoDCRList.Detail detailsItem = dcrListItemDetail.getDetailList().get(0);
                    sReportDetailId = detailsItem.getDetailId();

                    if (!TextUtils.isEmpty(detailsItem.getImage1())) {
                        // A slot that already has an image shows the edit and delete controls
                        // instead of the add button. Its name is stored so that submit knows not
                        // to upload it again unless it is replaced.
                        llEditUpdateImage1.setVisibility(View.VISIBLE);
                        aciAddImage1.setVisibility(View.GONE);
                        mImageFileName1 = detailsItem.getImage1();
                        if (detailsItem.getImage1().contains("http")) {
                            Glide.with(context).load(detailsItem.getImage1()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                                    .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                                    .into(aciIssueImage1);
                        } else {
                            File image1 = new File(ConstantCodes.INTERNAL_FILE_PATH, detailsItem.getImage1());
                            Glide.with(context).load(Uri.fromFile(image1)).dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.material_placeholder)
                                    .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                                    .into(aciIssueImage1);
                        }
                    }
                    if (!TextUtils.isEmpty(detailsItem.getImage2())) {
                        llEditUpdateImage2.setVisibility(View.VISIBLE);
                        aciAddImage2.setVisibility(View.GONE);
                        mImageFileName2 = detailsItem.getImage2();
                        if (!detailsItem.getImage2().contains("http")) {
                            File image2 = new File(ConstantCodes.INTERNAL_FILE_PATH, detailsItem.getImage2());
                            Glide.with(context).load(Uri.fromFile(image2)).dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.material_placeholder)
                                    .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                                    .into(aciIssueImage2);
                        } else {
                            Glide.with(context).load(detailsItem.getImage2()).dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                                    .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                                    .into(aciIssueImage2);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(dcrListItemDetail.getImage1())) {
                    llEditUpdateImage1.setVisibility(View.VISIBLE);
                    aciAddImage1.setVisibility(View.GONE);
                    mImageFileName1 = dcrListItemDetail.getImage1();
                    if (dcrListItemDetail.getImage1().contains("http")) {
                        Glide.with(context).load(dcrListItemDetail.getImage1()).dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(Glide.with(context).load(R.drawable.loader))
                                .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                                .into(aciIssueImage1);
                    } else {
                        File image1 = new File(ConstantCodes.INTERNAL_FILE_PATH, dcrListItemDetail.getImage1());
                        Glide.with(context).load(Uri.fromFile(image1)).dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.material_placeholder)
                                .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                                .into(aciIssueImage1);
                    }
                }
                if (!TextUtils.isEmpty(dcrListItemDetail.getImage2())) {
                    llEditUpdateImage2.setVisibility(View.VISIBLE);
                    aciAddImage2.setVisibility(View.GONE);
                    mImageFileName2 = dcrListItemDetail.getImage2();
                    if (!dcrListItemDetail.getImage2().contains("http")) {
                        File image2 = new File(ConstantCodes.INTERNAL_FILE_PATH, dcrListItemDetail.getImage2());
                        Glide.with(context).load(Uri.fromFile(image2)).dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.material_placeholder)
                                .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                                .into(aciIssueImage2);
                    } else {
                        Glide.with(context).load(dcrListItemDetail.getImage2()).dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(Glide.with(context).load(R.drawable.loader))
                                .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                                .into(aciIssueImage2);
                    }
                }
            }

            // The delete action is offered only when the server marks the item as deletable; its
            // listener is attached here, not in setListeners.
            if (dcrListItemDetail.isCanDelete()) {
                tvDelete.setVisibility(View.VISIBLE);
                tvDelete.setOnClickListener(view -> onDeleteClick(view));
            } else {
                tvDelete.setVisibility(View.GONE);
            }

        }
    }

    private void onDeleteClick(View view) {
        dialogDeleteConfirmation();
    }

    /**
     * Shows the block for entering the next target, prefilled from the server's next target
     * quantity and workers; validate later reads these two fields as the next-target values.
     */
    private void showLlNextTarget() {
        llNextTarget.setVisibility(View.VISIBLE);
        llNextTargetToApprove.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextTargetQuantity())) {
            tvTargetDetail.setText("Enter target quantity out of the " + dcrListItemDetail.getNextTargetDetails().getNextTargetQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
            etTargetQuantityNext.setText(dcrListItemDetail.getNextTargetDetails().getNextTargetQuantity());

        }
        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextTargetWorker())) {
            etTargetWorkersNext.setText(dcrListItemDetail.getNextTargetDetails().getNextTargetWorker());

        }
    }

    /**
     * Shows the block for approving the next day's response. If the next actual worker count is
     * non-empty and not "0", the editable worker field and its slash are hidden and the work-done
     * label reads "/  qty unit" (for example "/  20 m"). Otherwise the editable field is shown and
     * the label is just the unit.
     */
    private void showLlNextTargetToApprove() {
        llNextTarget.setVisibility(View.GONE);
        llNextTargetToApprove.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextActualQuantity())) {
            etWorkDoneValueNext.setText(dcrListItemDetail.getNextTargetDetails().getNextActualQuantity());
        } else {
            etWorkDoneValueNext.requestFocus();
        }

        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextActualWorker())) {
            tvvWorkerStrengthValueNext.setText(dcrListItemDetail.getNextTargetDetails().getNextActualWorker());
        }
        if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextActualWorker()) && !dcrListItemDetail.getNextTargetDetails().getNextActualWorker().equalsIgnoreCase("0")) {
            tvWorkerStrengthValueNextSlash.setVisibility(View.GONE);
            etWorkerStrengthValueNext.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(dcrListItemDetail.getNextTargetDetails().getNextTargetQuantity())) {
                tvWorkDoneValueNext.setText("/  " + dcrListItemDetail.getNextTargetDetails().getNextTargetQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
            }
        } else {
            tvWorkerStrengthValueNextSlash.setVisibility(View.VISIBLE);
            etWorkerStrengthValueNext.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dcrListItemDetail.getUnitMeasurement())) {
                tvWorkDoneValueNext.setText(dcrListItemDetail.getUnitMeasurement());
            }
        }

    }

    /**
     * These strings hold the values that validate extracts and networkCallApproveResponse sends.
     * They start at "0" and keep their last validated values between submits.
     */
    private List<PojoDCRList.WorkerDetails> workerDetailsList = new ArrayList<>();
    private String sActualQuantity = "0", sActualWorkers = "0";
    private String sTargetQuantity = "0", sTargetWorkers = "0", sTargetWorkersNext = "0", sTargetQuantityNext = "0";
    private String sWorkerCount = "0";

    /**
     * Every control routes to onClick, which tells them apart by identity; the delete link is
     * wired separately in setData.
     */
    private void setListeners() {
        tvSelectActivity.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        aciAddImage1.setOnClickListener(this);
        aciAddImage2.setOnClickListener(this);
        aciIssueImage1.setOnClickListener(this);
        aciIssueImage2.setOnClickListener(this);
        aciEditImage1.setOnClickListener(this);
        aciEditImage2.setOnClickListener(this);
        aciDeleteImage1.setOnClickListener(this);
        aciDeleteImage2.setOnClickListener(this);
        cvCheckList.setOnClickListener(this);
        tvAddDetails.setOnClickListener(this);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with an error snackbar:
     * actual quantity, worker strength, remaining-quantity limit, worker-detail sum, at least one
     * image, target quantity and workers, then next-target values. As it passes each check, it
     * stores the value in the matching s* field, so it must run before networkCallApproveResponse.
     */
    private boolean validate() {
        if (!TextUtils.isEmpty(etWorkDoneValue.getText().toString().trim())) {
            sActualQuantity = etWorkDoneValue.getText().toString().trim();
            if (!TextUtils.isEmpty(etWorkerStrengthValue.getText().toString().trim())) {
                sActualWorkers = etWorkerStrengthValue.getText().toString().trim();
                if (TextUtils.isEmpty(sActualQuantity)) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_quantity), "error", context, 3000);
                    return false;
                } else if (TextUtils.isEmpty(sActualWorkers)) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_workers), "error", context, 3000);
                    return false;
                } else if (!TextUtils.isEmpty(dcrListItemDetail.getRemainingQty()) && Double.parseDouble(dcrListItemDetail.getRemainingQty()) != 0 && Double.parseDouble(!TextUtils.isEmpty(sActualQuantity) ? sActualQuantity : "0") > Double.parseDouble(dcrListItemDetail.getRemainingQty())) {
                    Util.showSnackBar(rlMain, "Please enter actual work upto " + dcrListItemDetail.getRemainingQty() + " " + dcrListItemDetail.getUnitMeasurement(), "error", context, 3000);
                    return false;
                } else {
                    // Each worker-detail count is added as an int and compared with the entered
                    // strength: counts "2" and "3" give 5, so a strength of "5" passes and "6"
                    // fails and opens the worker-details screen to correct the split.
                    if (workerDetailsList != null && workerDetailsList.size() > 0) {
                        int values = 0;
                        for (int i = 0; i < workerDetailsList.size(); i++) {
                            if (!TextUtils.isEmpty(workerDetailsList.get(i).getWorkerCount())) {
                                values = values + Integer.parseInt(workerDetailsList.get(i).getWorkerCount());
                            }
                        }
                        if (values != Double.parseDouble(sActualWorkers)) {
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_worker_detail_warning), "error", context, 3000);
                            tvAddDetails.performClick();
                            return false;
                        }
                    }
                    // At least one slot must hold either a stored remote name or a newly saved
                    // file.
                    if (TextUtils.isEmpty(mImageFileName1) && TextUtils.isEmpty(mImageFileName2)) {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_upload_atleast_one_image), "error", context, 3000);
                        return false;
                    } else {
                        sTargetQuantity = etTargetQuantity.getText().toString().trim();
                        // The target fields hold "/  N", so removing "/" and trimming leaves just
                        // the number; a field reduced to nothing fails the check.
                        sTargetQuantity = sTargetQuantity.replace("/", "").trim();
                        if (TextUtils.isEmpty(sTargetQuantity)) {
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_target_quantity), "error", context, 3000);
                            return false;
                        } else {
                            sTargetWorkers = etTargetWorkers.getText().toString().trim();
                            sTargetWorkers = sTargetWorkers.replace("/", "").trim();
                            if (TextUtils.isEmpty(sTargetWorkers)) {
                                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_target_workers), "error", context, 3000);
                                return false;
                            } else {
                                sTargetQuantityNext = etTargetQuantityNext.getText().toString().trim();
                                sTargetQuantityNext = sTargetQuantityNext.replace("/", "").trim();
                                // An empty next-target value is allowed only when every
                                // next-target view is hidden, and in that case "0" is sent; if any
                                // of them is showing, the reviewer must fill it in.
                                if (TextUtils.isEmpty(sTargetQuantityNext)) {
                                    if (llNextTarget.getVisibility() == View.GONE && tvTargetDateNext.getVisibility() == View.GONE && llNextTargetToApprove.getVisibility() == View.GONE) {
                                        sTargetQuantityNext = "0";
                                    } else {
                                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_next_target_quantity), "error", context, 3000);
                                        return false;
                                    }
                                }
                                sTargetWorkersNext = etTargetWorkersNext.getText().toString().trim();
                                sTargetWorkersNext = sTargetWorkersNext.replace("/", "").trim();
                                if (TextUtils.isEmpty(sTargetWorkersNext)) {
                                    if (llNextTarget.getVisibility() == View.GONE && tvTargetDateNext.getVisibility() == View.GONE && llNextTargetToApprove.getVisibility() == View.GONE) {
                                        sTargetWorkersNext = "0";
                                    } else {
                                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_next_target_workers), "error", context, 3000);
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_workers), "error", context, 3000);
                return false;
            }
            return true;
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_quantity), "error", context, 3000);
            return false;
        }
    }

    /**
     * Tells clicked views apart by reference, so each branch matches exactly one bound view or one
     * pair that shares a behaviour.
     */
    @Override
    public void onClick(View view) {
        if (view == tvSelectActivity) {
            // Activity selection does nothing on this screen
        } else if (view == tvAddDetails) {
            if (dcrListItemDetail == null) {
                return;
            }
            // Opens the worker-details editor in edit mode with the report, the agency list and
            // any current worker split; its result comes back through the "WorkerDetails"
            // broadcast.
            Bundle bundle = new Bundle();
            bundle.putSerializable("dcrListItem", dcrListItemDetail);
            bundle.putSerializable("agencyList", (Serializable) agencyList);
            bundle.putBoolean("isToView", false);
            if (workerDetailsList != null && workerDetailsList.size() > 0) {
                bundle.putSerializable("WorkerDetails", (Serializable) workerDetailsList);
            }
            Fragment fmApprove1 = new FragmentAddEditDCRWorkerDetails();
            if (getActivity() == null) return;
            fmApprove1.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Add Worker Details");
            ((ActivityDashboard) getActivity()).addFragment(fmApprove1, true, true);
        } else if (view == cvCheckList) {
            // The checklist screen opens only for a non-empty checklist; its result comes back as
            // the "updateCheckList" broadcast, which replaces the report item here.
            if (dcrListItemDetail == null || dcrListItemDetail.getCheckList() == null || dcrListItemDetail.getCheckList().size() <= 0) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("dcrListItem", dcrListItemDetail);
            Fragment fmApprove1 = new FragmentEditDCRChecklistDetails();
            if (getActivity() == null) return;
            fmApprove1.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Checklist for " + dcrListItemDetail.getActivityName());
            ((ActivityDashboard) getActivity()).addFragment(fmApprove1, true, true);
        } else if (view == tvSubmit) {
            // validate both checks the form and fills the fields the request is built from, so the
            // network call must never run without it.
            if (validate()) {
                networkCallApproveResponse();
            }
        } else if (view == aciIssueImage1) {
            // Tapping a thumbnail opens the full-screen preview only when that slot has a stored
            // name.
            if (TextUtils.isEmpty(mImageFileName1)) {
                return;
            }
            openImageDialog(mImageFileName1, null);
        } else if (view == aciIssueImage2) {
            if (TextUtils.isEmpty(mImageFileName2)) {
                return;
            }
            openImageDialog(mImageFileName2, null);
        } else if (view == aciAddImage1 || view == aciEditImage1) {
            // Setting one flag and clearing the other makes saveCroppedImage put the next cropped
            // image in this slot.
            isImageOneClicked = true;
            isImageTwoClicked = false;
            newImageOption();
        } else if (view == aciAddImage2 || view == aciEditImage2) {
            isImageTwoClicked = true;
            isImageOneClicked = false;
            newImageOption();
        } else if (view == aciDeleteImage1) {
            // Deleting clears the stored name and marks the slot deleted, so the request sends "1"
            // for it. Loading an empty model with the same placeholder and error drawable leaves
            // the placeholder in the thumbnail.
            mImageFileName1 = "";
            isImageOneDeleted = true;
            Glide.with(context).load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(aciIssueImage1);
            llEditUpdateImage1.setVisibility(View.GONE);
            aciAddImage1.setVisibility(View.VISIBLE);
        } else if (view == aciDeleteImage2) {
            mImageFileName2 = "";
            isImageTwoDeleted = true;
            Glide.with(context).load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(aciIssueImage2);
            llEditUpdateImage2.setVisibility(View.GONE);
            aciAddImage2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the activity list for the current company, project, agency and location. With plugin
     * "45", the selected location id is the fallback for "location_id"; without it, the fallback
     * is an empty string. An empty selected location id skips the call without any message.
     */
    private void networkCallGetActivityDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            if (TextUtils.isEmpty(sSelectedLocationId))
                return;
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String agencyId = PrefHelper.getString("agency_id", sAgencyId);
            String projectId = PrefHelper.getString("project_id", "0");
            String locationId = PrefHelper.getString("location_id", !pluginIds.isEmpty() && pluginIds.contains("45") ? sSelectedLocationId : "");
            String dcrIssuType = "DCR";
            Call<PojoDCRActivityDetailsList> mCallDCRActivityList = mApp.getRetroFitInterface().getDCRActivityDetails(companyId, userId, projectId, locationId, agencyId, dcrIssuType);
            mCallDCRActivityList.enqueue(mCallbackGetDCRActivityDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * On status 1 the list is stored and the entry whose activity location id equals the current
     * report's is marked selected. Any other status shows the server message. A null body or an
     * HTTP error other than ConstantCodes.UNAUTHORIZED_STATUS_CODE offers a retry, and a 401
     * forces logout.
     */
    private Callback<PojoDCRActivityDetailsList> mCallbackGetDCRActivityDetails = new Callback<PojoDCRActivityDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRActivityDetailsList> call, @NonNull Response<PojoDCRActivityDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                dcrActivityList = response.body();
                if (dcrActivityList != null) {
                    if (dcrActivityList.getStatus() == 1) {
                        if (dcrActivityList.getDcrActivityList() != null && dcrActivityList.getDcrActivityList().size() > 0) {
                            activityDetailsList = dcrActivityList.getDcrActivityList();
                            if (dcrListItemDetail != null) {
                                for (int i = 0; i < activityDetailsList.size(); i++) {
                                    if (!TextUtils.isEmpty(activityDetailsList.get(i).getActivityLocationId()) && !TextUtils.isEmpty(dcrListItemDetail.getActivityLocationId()) && activityDetailsList.get(i).getActivityLocationId().equals(dcrListItemDetail.getActivityLocationId())) {
                                        activityDetailsList.get(i).setSelected(true);
                                    }
                                }
                            }
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(dcrActivityList.getMessage()) ? dcrActivityList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getActivityDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getActivityDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRActivityDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getActivityDetails" + " : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getActivityDetails");
        }
    };

    /**
     * Asks the application to show its retry prompt for this identifier and registers this
     * fragment to be called back. onRetryClickListner must handle the same identifier string.
     */
    private void retryNetworkCall(String callIdentifier) {
        mApp.retryNetworkCall(callIdentifier, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Called by the activity list adapter. It stores the chosen activity location id here and in
     * the parent fragment, shows its name and unit, marks only that entry selected, and closes the
     * list dialog if it is open.
     */
    @Override
    public void onItemClickListener(List listItems, int position, String from) {
        sSelectedActivityLocationId = ((PojoDCRList.ActivityDetails) listItems.get(position)).getActivityLocationId();
        if (parentFragment != null) {
            parentFragment.sSelectedActivityLocationId = sSelectedActivityLocationId;
        }
        vActivitySeparator.setVisibility(View.VISIBLE);
        tvSelectActivity.setText(((PojoDCRList.ActivityDetails) listItems.get(position)).getActivityName());
        tvTargetUnitsNext.setText(((PojoDCRList.ActivityDetails) listItems.get(position)).getQuantityUnit());
        for (int i = 0; i < listItems.size(); i++) {
            PojoDCRList.ActivityDetails activityDetailsItem = (PojoDCRList.ActivityDetails) listItems.get(i);
            if (i == position) {
                activityDetailsItem.setSelected(true);
            } else {
                activityDetailsItem.setSelected(false);
            }
        }
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
    }

    private void setEditTextInputs() {
        etTargetQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    if (charSequence != null && !charSequence.toString().trim().isEmpty()) {
                        double nsbPercentage = Double.parseDouble(charSequence.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Builds a new camera or gallery chooser each time; it stays open while the image is picked
     * and cropped, and saveCroppedImage dismisses it.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);

        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        TextView tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        AppCompatImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        ivCamera.setOnClickListener(view -> onCameraOptionClick(view));
        ivGallery.setOnClickListener(view -> onGalleryOptionClick(view));
        tvClose.setOnClickListener(view -> onCloseImageOptionClick(view));

        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    private void onCloseImageOptionClick(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Reads the camera photo's file path from the MediaStore DATA column of mFileUri. It then
     * decodes, rotates and, when ImageUtils.calculateFileSize returns false, scales the photo. A
     * missing row or empty path shows the "unable to choose image" snackbar. The cursor is closed
     * in both cases.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(projection[0]);
                String filePath = cursor.getString(column_index);
                if (filePath != null && filePath.length() > 0) {
                    boolean isSizeSmall = ImageUtils.calculateFileSize(filePath);
                    calculateSize(options, filePath, matrix, cursor, !isSizeSmall);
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
     * Opens the camera only when both camera and storage permissions are granted. If both are
     * missing, it asks for both. If one is missing, it asks for just that one. On API levels below
     * M, no request is made for a missing permission.
     */
    private void manipulateCameraClick() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (currentApiVersion >= Build.VERSION_CODES.M) {
                    requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (currentApiVersion >= Build.VERSION_CODES.M) {
                        requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
                    }
                } else {
                    openCamera();
                }
            }
        }
    }

    /**
     * Inserts an empty MediaStore image row to get a content URI and passes it as EXTRA_OUTPUT, so
     * the camera writes the full photo there and the result intent carries no data. The URI is
     * kept in mFileUri for onActivityResult.
     */
    private void openCamera() {
        try {
            boolean isCamera = Util.isCameraPresent(context.getPackageManager());
            if (isCamera) {
                Intent intent;
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException exOuter) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", exOuter.toString());
        }
    }

    /**
     * Opens the gallery picker only when storage permission is granted; otherwise it asks for it
     * on API M and above.
     */
    private void manipulatePhotoGalleryClick() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    private void openGallery() {
        // ACTION_PICK on the external images collection returns the chosen image's URI in the
        // result intent, which onActivityResult passes to manipulateGalleryImage.
        Intent photo_picker_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photo_picker_intent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    //Decode and rotate the image, scale it down if needed, then open the crop dialog
    private void calculateSize(BitmapFactory.Options options, String filePath, Matrix matrix, Cursor cursor, boolean isOriginalFile) {
        // RGB_565 uses two bytes per pixel instead of four, and a sample size of 2 halves each
        // side, so a 4000x3000 photo decodes as 2000x1500 at about a quarter of full ARGB memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap imageBitmapFromCamera;
        final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {
            int orientation = ImageUtils.bitmapExifOrientation(filePath);
            // Rotating by the EXIF orientation before cropping makes the bitmap upright; without
            // it, portrait camera shots could appear sideways in the crop view.
            matrix.postRotate(orientation);
            imageBitmapFromCamera = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Only files that calculateFileSize did not report as small are scaled down further to
            // ConstantCodes.IMAGE_MAXIMUM_SIZE.
            if (isOriginalFile) {
                imageBitmapFromCamera = ImageUtils.scaleBitmap(imageBitmapFromCamera, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            if (getActivity() != null) {
                cropImage(imageBitmapFromCamera);
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Gallery images are loaded at full size through MediaStore, without the downsampling or EXIF
     * rotation used for camera shots. Any failure is logged and shown as a snackbar.
     */
    private void manipulateGalleryImage(Uri uri) {
        Bitmap icon;
        try {
            icon = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(icon);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Shows the bitmap in a full-screen free-form crop view whose rotate button turns it 90
     * degrees at a time; the upload button hands the crop view to saveCroppedImage.
     */
    private void cropImage(Bitmap bitmap) {
        Dialog dialogCropImage = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogCropImage.setContentView(R.layout.dialog_crop);

        CropImageView civ_crop = dialogCropImage.findViewById(R.id.iv_crop);
        TextView tv_upload = dialogCropImage.findViewById(R.id.tv_upload);
        TextView tv_rotate = dialogCropImage.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialogCropImage.findViewById(R.id.tv_crop_image);

        civ_crop.setImageBitmap(bitmap);
        civ_crop.setCropMode(CropImageView.CropMode.FREE);
        civ_crop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        civ_crop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        civ_crop.setCropEnabled(true);

        tv_upload.setOnClickListener(view -> saveCroppedImage(civ_crop, dialogCropImage, view));
        tv_rotate.setOnClickListener(view -> civ_crop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialogCropImage.setCanceledOnTouchOutside(true);
        dialogCropImage.setCancelable(true);
        dialogCropImage.show();
    }

    /**
     * Saves the cropped bitmap as a new file in internal storage and assigns it to the slot chosen
     * by isImageOneClicked; any save not for slot one goes to slot two. The progress dialog shown
     * here is dismissed by Glide's listener on success or right away if saving fails.
     */
    private void saveCroppedImage(CropImageView civ_crop, Dialog dialogCropImage, View view) {
        progressDialog.show();

        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }

        Bitmap bitmap = civ_crop.getCroppedBitmap();
        // A millisecond timestamp plus ".png" gives each saved crop a distinct file name under
        // INTERNAL_FILE_PATH.
        String fileName = System.currentTimeMillis() + ".png";
        boolean isSaved = ImageUtils.saveToInternalSorage(bitmap, fileName, ".png");
        if (isSaved) {
            if (isImageOneClicked) {
                mImageFileName1 = fileName;
                // Saving a new image clears that slot's delete flag, so the request uploads the
                // file instead of asking for a delete.
                isImageOneDeleted = false;
            } else {
                mImageFileName2 = fileName;
                isImageTwoDeleted = false;
            }
            // The target view is chosen from isImageOneClicked before the flags are reset below;
            // resetting them first would send slot one's image to slot two's view.
            Glide.with(context).load(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL)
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
                    .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                    .into(isImageOneClicked ? aciIssueImage1 : aciIssueImage2);

            // The flag for the slot just filled is flipped back to false, and that slot switches
            // from the add button to the edit and delete controls.
            if (isImageOneClicked) {
                isImageOneClicked = !isImageOneClicked;
                llEditUpdateImage1.setVisibility(View.VISIBLE);
                aciAddImage1.setVisibility(View.GONE);
            } else {
                isImageTwoClicked = !isImageTwoClicked;
                llEditUpdateImage2.setVisibility(View.VISIBLE);
                aciAddImage2.setVisibility(View.GONE);
            }
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }

        // The crop dialog closes whether or not saving succeeded.
        if (dialogCropImage.isShowing()) {
            dialogCropImage.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results ignore the intent and read the photo from mFileUri. Gallery results need
        // the intent's data URI, and a cancel or missing intent shows the "unable to choose image"
        // snackbar.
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
     * Builds the approve request from values that validate has just stored. The agency comes from
     * sAgencyId, not from preferences, and assign and detail ids come from the report item. Every
     * plain field is sent as a form RequestBody, worker splits as indexed map entries, and new
     * local images as file parts.
     */
    private void networkCallApproveResponse() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String agencyId = sAgencyId;
            String assignId = dcrListItemDetail.getReportId();
            String detailId = dcrListItemDetail.getReportDetailId();
            String remarks = edtReply.getText().toString().trim();

            RequestBody mCompanyId = RequestBody.create(MultipartBody.FORM, companyId);
            RequestBody mUserId = RequestBody.create(MultipartBody.FORM, userId);
            RequestBody mAgencyId = RequestBody.create(MultipartBody.FORM, agencyId);
            RequestBody mAssignId = RequestBody.create(MultipartBody.FORM, assignId);
            RequestBody mDetailId = RequestBody.create(MultipartBody.FORM, detailId);
            RequestBody mRemarks = RequestBody.create(MultipartBody.FORM, remarks);
            RequestBody mActualQuantity = RequestBody.create(MultipartBody.FORM, sActualQuantity);
            RequestBody mActualWorkers = RequestBody.create(MultipartBody.FORM, sActualWorkers);
            RequestBody mTargetQuantity = RequestBody.create(MultipartBody.FORM, sTargetQuantity);
            RequestBody mTargetWorkers = RequestBody.create(MultipartBody.FORM, sTargetWorkers);
            RequestBody mTargetQuantityNext = RequestBody.create(MultipartBody.FORM, sTargetQuantityNext);
            RequestBody mTargetWorkersNext = RequestBody.create(MultipartBody.FORM, sTargetWorkersNext);
            RequestBody locationId = RequestBody.create(MultipartBody.FORM, sSelectedLocationId);
            RequestBody activityId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getActivityId());

            // A LinkedHashMap keeps the insertion order, so worker i becomes three parts, for
            // example "agencyDetails[0][agency_id]", "agencyDetails[0][no_of_worker]" and
            // "agencyDetails[0][category_id]" for the first worker.
            LinkedHashMap<String, RequestBody> agencyDetailsList = new LinkedHashMap<>();
            if (workerDetailsList != null && workerDetailsList.size() > 0) {
                for (int i = 0; i < workerDetailsList.size(); i++) {
                    RequestBody agencyIdBody = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getAgencyId());
                    RequestBody categoryIdBody = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getCategoryId());
                    RequestBody noOfWorkerBody = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getWorkerCount());
                    agencyDetailsList.put("agencyDetails[" + i + "][agency_id]", agencyIdBody);
                    agencyDetailsList.put("agencyDetails[" + i + "][no_of_worker]", noOfWorkerBody);
                    agencyDetailsList.put("agencyDetails[" + i + "][category_id]", categoryIdBody);
                }
            }


            // Each slot sends "1" when the reviewer deleted its image and has not added a new one
            // since, otherwise "0".
            RequestBody deleteImageOne;
            if (isImageOneDeleted) {
                deleteImageOne = RequestBody.create(MultipartBody.FORM, "1");
            } else {
                deleteImageOne = RequestBody.create(MultipartBody.FORM, "0");
            }

            RequestBody deleteImageTwo;
            if (isImageTwoDeleted) {
                deleteImageTwo = RequestBody.create(MultipartBody.FORM, "1");
            } else {
                deleteImageTwo = RequestBody.create(MultipartBody.FORM, "0");
            }
            // The image list always holds two entries, one per slot. A slot's entry is a file
            // part, named "imageDetails[0][image]" or "imageDetails[1][image]", only when it holds
            // a local file name; remote names containing "http" and empty slots add null.
            List<MultipartBody.Part> reportImage = new ArrayList<>();
            MultipartBody.Part img1 = null;
            if (!TextUtils.isEmpty(mImageFileName1) && !mImageFileName1.contains("http")) {
                File imageFileOne = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName1);
                RequestBody convertedImageFileOne = RequestBody.create(MediaType.parse("image/*"), imageFileOne);
                img1 = MultipartBody.Part.createFormData("imageDetails[0][image]", mImageFileName1, convertedImageFileOne);
            }
            reportImage.add(img1);

            MultipartBody.Part img2 = null;
            if (!TextUtils.isEmpty(mImageFileName2) && !mImageFileName2.contains("http")) {
                File imageFileTwo = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName2);
                RequestBody convertedImageFileTwo = RequestBody.create(MediaType.parse("image/*"), imageFileTwo);
                img2 = MultipartBody.Part.createFormData("imageDetails[1][image]", mImageFileName2, convertedImageFileTwo);
            }
            reportImage.add(img2);

            // The checklist flag sent to the server depends on plugin "45".
            RequestBody isCheckListAvailable;
            if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
                isCheckListAvailable = RequestBody.create(MultipartBody.FORM, "1");
            } else {
                isCheckListAvailable = RequestBody.create(MultipartBody.FORM, "0");
            }
            MyLog.d("ARRAY IS SEND :-" + agencyDetailsList.toString() + ";;;;;;" + agencyDetailsList);
            Call<PojoCheckUserCount> mCallAssign = mApp.getRetroFitInterface().approveResponse(mCompanyId, mUserId, mAgencyId, mAssignId, mDetailId, mRemarks, mActualQuantity, mActualWorkers, mTargetQuantity, mTargetWorkers, agencyDetailsList,
                    mTargetQuantityNext, mTargetWorkersNext, deleteImageOne, deleteImageTwo, isCheckListAvailable, reportImage, activityId, locationId);
            mCallAssign.enqueue(mCallbackApproveResponse);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Deletes the whole report by its report id; it is reached only after the reviewer confirms in
     * dialogDeleteConfirmation.
     */
    private void networkCallDeleteDCR() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String reportId = dcrListItemDetail.getReportId();

            Call<PojoCheckUserCount> mCallAssign = mApp.getRetroFitInterface().deleteDCR(companyId, userId, reportId);
            mCallAssign.enqueue(mCallbackDeleteDCR);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * On status "1" it shows the message, broadcasts "refreshDCRList" and leaves the screen. Other
     * statuses and HTTP errors show a snackbar without a retry prompt, and a 401 forces logout.
     */
    private Callback<PojoCheckUserCount> mCallbackApproveResponse = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoCheckUserCount mPojoAssignAgency = response.body();
                if (mPojoAssignAgency != null) {
                    if (mPojoAssignAgency.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(mPojoAssignAgency.getMessage()) ? mPojoAssignAgency.getMessage() : "Success"), "success", context, 3000);
                        // The "refreshDCRList" broadcast lets any screen listening on the shared
                        // broadcast manager reload its list after this change.
                        Intent intent = new Intent("refreshDCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        // Leaving the screen only while the activity is still alive avoids
                        // changing the back stack of a finishing activity.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "approveResponse" + " : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
        }
    };

    /**
     * On status "1" it does the same refresh and close as approve. A null body, an HTTP error
     * other than the unauthorized code, or a network failure offers a "DeleteDCR" retry, and a 401
     * forces logout.
     */
    private Callback<PojoCheckUserCount> mCallbackDeleteDCR = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDeleteDCR = response.body();
                if (pojoDeleteDCR != null) {
                    if (pojoDeleteDCR.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojoDeleteDCR.getMessage()) ? pojoDeleteDCR.getMessage() : "Success"), "success", context, 3000);
                        Intent intent = new Intent("refreshDCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DeleteDCR");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("DeleteDCR");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "DeleteDCR" + " : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DeleteDCR");
        }
    };


    /**
     * Called by MyApplication when the reviewer taps retry; the strings must match the identifiers
     * passed to retryNetworkCall, or the tap does nothing.
     */
    @Override
    public void onRetryClickListner(String func) {
        switch (func) {
            case "approveResponse":
                networkCallApproveResponse();
                break;
            case "DeleteDCR":
                networkCallDeleteDCR();
                break;
            case "getActivityDetails":
                networkCallGetActivityDetails();
                break;
        }
    }

    /**
     * Runs each time this page becomes visible inside FragmentDCRDetails. The parent must be that
     * type for the cast to succeed. It copies the parent's ids, keeps the current activity
     * location id when the parent's is empty, and fetches the activity list again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getParentFragment() != null) {
            parentFragment = (FragmentDCRDetails) getParentFragment();
            sAssignId = parentFragment.sAssignId;
            sAgencyId = parentFragment.sAgencyId;
            sDate = parentFragment.sDate;
            sSelectedLocationId = parentFragment.sSelectedLocationId;
            if (!TextUtils.isEmpty(parentFragment.sSelectedActivityLocationId)) {
                sSelectedActivityLocationId = parentFragment.sSelectedActivityLocationId;
            }
            if (dcrListItemDetail != null && !TextUtils.isEmpty(dcrListItemDetail.getTargetDate())) {
            }
            networkCallGetActivityDetails();
        }
    }

    private List<PojoDCRList.AgencyDetails> agencyList = new ArrayList<>();

    /**
     * Shows a full-screen preview of either a bitmap or a stored image name; a name containing
     * "http" loads remotely with a loader thumbnail, and any other name loads from
     * INTERNAL_FILE_PATH.
     */
    public void openImageDialog(String path, Bitmap bitmap) {
        Dialog dialogPreview = new Dialog(context, R.style.DialogThemeFullScreen);
        View viewPreview = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null, false);

        AppCompatImageView ivClose = viewPreview.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = viewPreview.findViewById(R.id.iv_preview_image);

        ivClose.setOnClickListener(view -> {
            if (dialogPreview.isShowing()) {
                dialogPreview.dismiss();
            }
        });
        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("http")) {
                Glide.with(context).load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, path);
                Glide.with(context).load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            }
        }

        dialogPreview.setCanceledOnTouchOutside(true);
        dialogPreview.setCancelable(true);
        dialogPreview.setContentView(viewPreview);

        if (!dialogPreview.isShowing()) {
            dialogPreview.show();
        }
    }

    /**
     * Shows the fetched activity list in a dialog with search hidden, or a "no records" message
     * when nothing has been fetched; a row tap reaches onItemClickListener, which closes this
     * dialog through dialogGeneral.
     */
    private void openGeneralDialog() {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        if (activityDetailsList != null && activityDetailsList.size() > 0) {
            tvTitle.setText("Select Activity");
            adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, activityDetailsList, rvList, tvNoRecords);
            adapterDCRLocationDialog.onItemClickListener(this);
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            rvList.setAdapter(adapterDCRLocationDialog);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }

    /**
     * Reuses the retry dialog layout as a yes/no prompt with its description hidden; only "yes"
     * goes on to delete, and "no" or a tap outside just closes it.
     */
    public void dialogDeleteConfirmation() {
        Dialog dialogEnterOtp = new Dialog(context, R.style.DialogTheme);
        View inflater_dialog_enter_otp = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = inflater_dialog_enter_otp.findViewById(R.id.tv_yes);
        TextView tvNo = inflater_dialog_enter_otp.findViewById(R.id.tv_no);
        TextView tvAlertText = inflater_dialog_enter_otp.findViewById(R.id.tv_alert);
        TextView tvDescText = inflater_dialog_enter_otp.findViewById(R.id.tv_desc);
        tvAlertText.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDescText.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));
        tvYes.setOnClickListener(view -> confirmDeleteDCR(dialogEnterOtp, view));
        tvNo.setOnClickListener(view -> {
            if (dialogEnterOtp.isShowing()) {
                dialogEnterOtp.dismiss();
            }
        });
        dialogEnterOtp.setCanceledOnTouchOutside(true);
        dialogEnterOtp.setCancelable(true);
        dialogEnterOtp.setContentView(inflater_dialog_enter_otp);
        if (!dialogEnterOtp.isShowing()) {
            dialogEnterOtp.show();
        }
    }

    /**
     * The prompt is closed before the request starts, so the progress dialog is not shown on top
     * of it.
     */
    private void confirmDeleteDCR(Dialog dialogEnterOtp, View view) {
        if (dialogEnterOtp.isShowing()) {
            dialogEnterOtp.dismiss();
        }
        networkCallDeleteDCR();
    }

    private void showProgressDialog() {
        // The showing check keeps repeated or overlapping calls from showing the same progress
        // dialog twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * An "ar" language preference lays the screen out right to left; any other value, including
     * the "en" default, forces left to right. Layout direction needs API 17 and above, so older
     * devices keep the layout default.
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

}
