/*
 * Shows the issues of one NCR passed in as a fragment argument and lets the user attach, save,
 * update and delete a response for each issue, then submit the report for approval. Row buttons in
 * the adapter call back into this fragment. It stores the row index in a pending-position field,
 * starts a Retrofit multipart call, and the matching callback writes the server result back into
 * issueDetailsList and rebuilds the adapter. Response images come from the camera or gallery, pass
 * through a crop dialog, and are saved to internal storage under a timestamp name; that file is
 * what gets uploaded later. The context and views must be set in onCreateView and findViews before
 * any listener, callback or dialog runs.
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
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterVerifyNCRIssues;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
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
 * Acts as the adapter's row listener, the application's retry listener and the click listener for
 * the bottom bar and the add-issue dialog's image controls, so row actions, retries and these
 * clicks all arrive here.
 */
public class FragmentVerifyNCRIssues extends Fragment implements AdapterVerifyNCRIssues.OnItemClickListner
        , MyApplication.OnRetryClickListner, View.OnClickListener {

    private static final String TAG = "FragmentCreateNCRIssues";
    private Activity context;
    private TextViewSFProBold tvSaveExit, tvSubmit, tvNCRStatus;
    private MyApplication mApp;
    private View parentView;
    private RelativeLayout rlMain, rlNoRecords;
    private LocalBroadcastManager mBroadcastManager;
    private AdapterVerifyNCRIssues adapterVerifyNCRIssues;
    private ProgressDialog progressDialog;
    private FloatingActionButton fabAdd;
    private PojoNCRIssueResponse pojoAddNCR;
    private PojoCheckUserCount pojoDeleteResponse;
    /**
     * Starts as an empty detail so the field is non-null before the arguments are read. findViews
     * replaces it with the argument, which can itself be null; in that case setData is skipped.
     */
    private PojoNCRList.NCRDetail ncrListItemDetail =new PojoNCRList.NCRDetail();
    /**
     * Pending row indices carry a row from the click that starts an action to the callback or crop
     * step that finishes it. 1000 marks no pending row, and each finishing step resets its field
     * to 1000 after use. While issuePositionForResponseImage is 1000, a cropped image goes to the
     * add-issue dialog instead of a row.
     */
    private int issuePositionForResponseImage = 1000,  issuePositionForSavedResponse = 1000
            ,  issuePositionForDeletedResponse = 1000;
    private RecyclerView rvIssue;
    private ImageView ivIssueImage;
    private LinearLayout llBottomBar;
    private Dialog dialogAddIssueDialog, dialogSelectImageFrom;
    private AppCompatImageView aciAddEditIssueImage, aciDeleteImage;
    /**
     * Bare file name, under ConstantCodes.INTERNAL_FILE_PATH, of the image chosen in the add-issue
     * dialog. Null or empty means none is chosen, and onAddIssueClicked then refuses to add the
     * issue.
     */
    private String mImageFileName = "";
    /**
     * Content URI the camera writes its photo to. It is saved in the instance state so the capture
     * can still be read after the activity is rebuilt.
     */
    private Uri mFileUri;


    /**
     * Permission sets passed to requestPermissions by manipulateCameraClick and
     * manipulatePhotoGalleryClick, one set for each combination of missing grants.
     */
    private String[] cameraStoragePermission = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private String[] storagePermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private String[] cameraPermission = {
            Manifest.permission.CAMERA
    };
    private String[] galleryPermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private ArrayList<String> imagesEncodedList = new ArrayList<>();
    /**
     * Filled from the plugin_ids preference in onCreateView; it stays an empty list when that
     * preference is missing.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Backing list for the rows. setData replaces it with the argument's issue list, and
     * showRecyclerView always builds its adapter over the current list, so edits made here by
     * index appear after notifyDataSetChanged or a rebuild.
     */
    private List<PojoNCRList.IssueDetails> issueDetailsList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching so the fragment manager attaches the root itself. The context
        // is captured here because findViews and the later network and dialog steps all use it.
        parentView = inflater.inflate(R.layout.layout_verify_ncr_issues, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }

        // Plugin ids are stored in preferences as a JSON string. An empty preference skips parsing
        // and keeps the empty list, and a parse that yields null also keeps it.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String pluginIdsJson = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pluginJsonPojo = new Gson().fromJson(pluginIdsJson, PojoPluginIds.class);
            if (pluginJsonPojo != null) {
                pluginIds = pluginJsonPojo.getPluginIds();
            }
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first because setListeners attaches to the views it looks up, and it
        // also sets the context-dependent helpers used later.
        findViews();
        setBroadcast();
        setListeners();
    }

    private void findViews() {
        fabAdd = parentView.findViewById(R.id.fabAdd);
        llBottomBar = parentView.findViewById(R.id.ll_bottom_bar);
        rvIssue = parentView.findViewById(R.id.rvIssue);
        rlMain = parentView.findViewById(R.id.rlMain);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        tvSaveExit = parentView.findViewById(R.id.tvSaveExit);
        tvSubmit = parentView.findViewById(R.id.tvSubmit);
        tvNCRStatus = parentView.findViewById(R.id.tvNCRStatus);

        // Hidden at setup, and nothing in this fragment shows it again.
        fabAdd.hide();

        // The application object supplies the Retrofit interface, the local broadcast instance and
        // forced logout, so it has to be set before any network call.
        mApp = (MyApplication) context.getApplicationContext();
        // Non-cancelable so the user cannot close it while a request or image save is running; the
        // callbacks and the crop path dismiss it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        rvIssue.setLayoutManager(new LinearLayoutManager(context));
        // This first adapter has no row listener. showRecyclerView replaces it with one that has
        // the listener once rows exist.
        adapterVerifyNCRIssues = new AdapterVerifyNCRIssues(context, issueDetailsList);
        rvIssue.setAdapter(adapterVerifyNCRIssues);

        // The list item arrives as a Serializable under the key ncrListItem, and setData only runs
        // when it is present.
        if (getArguments() != null) {
            ncrListItemDetail = (PojoNCRList.NCRDetail) getArguments().getSerializable("ncrListItem");
            if (ncrListItemDetail != null) {
                setData();
            }
        }

        setLTRLayout();
    }

    private void setListeners() {
        fabAdd.setOnClickListener(this);
        tvSaveExit.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Binds the argument's issue list and the report's flags to the views. An empty or missing
     * list shows the no-records view and leaves issueDetailsList as the empty list from
     * construction.
     */
    private void setData() {
        if (ncrListItemDetail.getIssueList() != null && ncrListItemDetail.getIssueList().size() > 0) {
            // Adopts the argument's list object by reference, so row edits change the same objects
            // that came in the argument.
            issueDetailsList = ncrListItemDetail.getIssueList();
            showRecyclerView();
        } else {
            rlNoRecords.setVisibility(View.VISIBLE);
            rvIssue.setVisibility(View.GONE);
        }

        if (ncrListItemDetail.isOverdue()){
            tvNCRStatus.setVisibility(View.VISIBLE);
        }else {
            tvNCRStatus.setVisibility(View.GONE);
        }
        // The bottom bar is hidden only when the report allows managing responses and its status
        // equals Response exactly, with matching case. Any other combination shows it; for
        // example, manageResponse true with status response in lowercase still shows the bar.
        if (ncrListItemDetail.isManageResponse() && ncrListItemDetail.getStatus().equals("Response")){
            llBottomBar.setVisibility(View.GONE);
        }else {
            llBottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the root's layout direction from the saved language. ar gives RTL; anything else,
     * including the en default, gives 0, which is View.LAYOUT_DIRECTION_LTR. setLayoutDirection
     * needs API 17, hence the version check.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String currentLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE
                    , "en");
            int rightToLeftOrientation = 0;
            if (currentLanguage.equalsIgnoreCase("ar")) {
                rightToLeftOrientation = View.LAYOUT_DIRECTION_RTL;
            }
            rlMain.setLayoutDirection(rightToLeftOrientation);
        }
    }

    /**
     * Registers for the tabChange local broadcast through the application's shared
     * LocalBroadcastManager. onDestroy unregisters the same receiver, so the two calls must stay
     * paired.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilterTabChange = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, intentFilterTabChange);
    }

    private BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Guarded so repeated calls while a request is running do not show the dialog twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Handles the submit-for-approval result. On status 1 it shows the server message or Success,
     * sends refreshNCRList so list screens reload, and pops this fragment off the dashboard back
     * stack.
     */
    private Callback<PojoCheckUserCount> mCallbackSubmitForApproval = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            // Dismissed first so every branch below, errors included, leaves the progress dialog
            // closed.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDeleteResponse = response.body();
                if (pojoDeleteResponse != null) {
                    // The server signals success with status 1 in the body; an HTTP 2xx code alone
                    // is not treated as success.
                    if (pojoDeleteResponse.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteResponse.getMessage())
                                        ? pojoDeleteResponse.getMessage() : "Success"
                                , "success", context, 3000);
                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        // Checked because the response can arrive after the activity has started
                        // finishing. The cast requires the host to be ActivityDashboard.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(
                                response.body().getMessage())) ? response.body().getMessage()
                                : context.getResources().getString(
                                R.string.text_something_went_wrong), "error", context,
                                3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(
                            response.body().getMessage())) ? response.body().getMessage()
                            : context.getResources().getString(R.string.text_something_went_wrong)
                            , "error", context, 3000);
                }
            } else {
                try {
                    // Any code other than the unauthorized constant shows the generic error.
                    // Forced logout runs only when the code matches that constant and is also 401.
                    // The try block keeps an exception thrown by the snackbar or logout from
                    // escaping the callback.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        Util.showSnackBar(rlMain, context.getResources().getString(
                                R.string.text_something_went_wrong), "error", context,
                                3000);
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
            // Transport failures such as timeouts or no route end here. The message is only
            // logged, and the user sees the generic error.
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(
                    R.string.text_something_went_wrong), "error", context,
                    3000);
        }
    };

    /**
     * Guarded so callbacks can call it when the dialog was never shown or is already closed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shared by the add and update calls. On status 1 with a non-null response object it
     * broadcasts refreshNCRList, writes the returned response into the row recorded in
     * issuePositionForSavedResponse, and rebuilds the adapter so the row reflects it.
     */
    private Callback<PojoNCRIssueResponse> mCallbackSaveResponse = new Callback<PojoNCRIssueResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRIssueResponse> call, @NonNull Response<PojoNCRIssueResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoAddNCR = response.body();
                if (pojoAddNCR != null) {
                    if (pojoAddNCR.getStatus().equalsIgnoreCase("1") &&
                            pojoAddNCR.getResponse() != null) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoAddNCR.getMessage())
                                        ? pojoAddNCR.getMessage() : "Success"
                                , "success", context, 3000);
                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        // 1000 means no row is pending, so the write-back is skipped. The marker
                        // is reset only on this success path; after an error, the old index stays
                        // until the next save sets it again.
                        if (issuePositionForSavedResponse != 1000){
                            issueDetailsList.get(issuePositionForSavedResponse).setResponse(pojoAddNCR.getResponse());
                            showRecyclerView();
                        }
                        issuePositionForSavedResponse = 1000;
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(
                                response.body().getMessage())) ? response.body().getMessage()
                                : context.getResources().getString(
                                R.string.text_something_went_wrong), "error", context,
                                3000);
                    }
                } else {

                    Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(
                            response.body().getMessage())) ? response.body().getMessage()
                            : context.getResources().getString(R.string.text_something_went_wrong)
                            , "error", context, 3000);
                }
            } else {
                try {

                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        // For non-2xx codes Retrofit leaves body() null, so this always falls back
                        // to the generic message here.
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(
                                response.body().getMessage())) ? response.body().getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong)
                                , "error", context, 3000);
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoNCRIssueResponse> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(
                    R.string.text_something_went_wrong), "error", context,
                    3000);
        }
    };

    /**
     * Handles the delete-response result. On status 1 it replaces the pending row's response with
     * an empty one, clears the row's add/edit flag, rebuilds the list, shows the bottom bar and
     * broadcasts refreshNCRList.
     */
    private Callback<PojoCheckUserCount> mCallbackDeleteResponse = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDeleteResponse = response.body();
                if (pojoDeleteResponse != null) {
                    if (pojoDeleteResponse.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteResponse.getMessage())
                                        ? pojoDeleteResponse.getMessage() : "Success"
                                , "success", context, 3000);
                        // The row index was recorded by onDeleteResponseClickListner before the
                        // confirmation dialog appeared. 1000 means no row is pending, and the
                        // local reset is skipped.
                        if (issuePositionForDeletedResponse != 1000){
                            // A fresh empty response object, rather than null, lets later
                            // getResponse() calls in onEditSaveIssueClickListner and
                            // onAddEditIssueImageClickListner work on a non-null object.
                            issueDetailsList.get(issuePositionForDeletedResponse).setResponse(new PojoNCRList.IssueDetailsResponse());
                            issueDetailsList.get(issuePositionForDeletedResponse).setAddEditResponseClicked(false);
                            showRecyclerView();
                            // The bottom bar is shown again after a delete, whatever setData chose
                            // from the report's status.
                            llBottomBar.setVisibility(View.VISIBLE);
                        }
                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        issuePositionForDeletedResponse = 1000;
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(
                                response.body().getMessage())) ? response.body().getMessage()
                                : context.getResources().getString(
                                R.string.text_something_went_wrong), "error", context,
                                3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(
                            response.body().getMessage())) ? response.body().getMessage()
                            : context.getResources().getString(R.string.text_something_went_wrong)
                            , "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        Util.showSnackBar(rlMain, context.getResources().getString(
                                R.string.text_something_went_wrong), "error", context,
                                3000);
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
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(
                    R.string.text_something_went_wrong), "error", context,
                    3000);
        }
    };

    /**
     * Builds a new adapter over the current issueDetailsList on every call and attaches the row
     * listener, instead of notifying the old adapter. This is also how the listener-less adapter
     * from findViews gets replaced. A null or empty list shows the no-records view instead.
     */
    private void showRecyclerView(){
        if (issueDetailsList != null && issueDetailsList.size() > 0) {
            rvIssue.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
            adapterVerifyNCRIssues = new AdapterVerifyNCRIssues(context, issueDetailsList);
            adapterVerifyNCRIssues.onItemClickListner(this);
            rvIssue.setAdapter(adapterVerifyNCRIssues);
        } else {
            rvIssue.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEditSaveIssueClickListner(int position) {
        // Both a description and an image name are required. If either is empty, the warning is
        // shown and no request is sent.
        if (!TextUtils.isEmpty(issueDetailsList.get(position).getResponse().getResponseDescription())
                && !TextUtils.isEmpty(issueDetailsList.get(position).getResponse().getImage())) {
            // A non-empty response id selects the update call; otherwise the add call is used.
            // Both paths record the row first so mCallbackSaveResponse can write the result back.
            if (issueDetailsList.get(position).getResponse().getResponseId() != null &&
                    !issueDetailsList.get(position).getResponse().getResponseId().isEmpty()) {
                issuePositionForSavedResponse = position;
                networkCallUpdateResponse(issueDetailsList.get(position));
            } else {
                issuePositionForSavedResponse = position;
                networkCallSaveResponse(issueDetailsList.get(position));
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_response_details_warning)
                    , "error", context, 1500);
        }
    }

    @Override
    public void onDeleteResponseClickListner(int position) {
        // Stored before the confirmation dialog so mCallbackDeleteResponse knows which row to
        // reset. If the user taps no, the index stays set.
        issuePositionForDeletedResponse = position;
        dialogDeleteConfirmation(issueDetailsList.get(position));

    }

    @Override
    public void onAddEditIssueImageClickListner(int position, List<PojoNCRList.IssueDetails> adapterIssueList) {
        // Marks this row as the target for the next cropped image, so saveCroppedImage writes the
        // file name into the row instead of into the add-issue dialog.
        this.issuePositionForResponseImage = position;
        // Copies the description from the adapter's list entry into the fragment's entry at the
        // same index before the picker opens, so the description sits alongside the image that
        // arrives later.
        issueDetailsList.get(position).getResponse().setResponseDescription(
                adapterIssueList.get(position).getResponse().getResponseDescription());
        newImageOption();
    }

    @Override
    public void onDeleteResponseImageClickListner(int position) {
        // Local only: an empty image name makes onEditSaveIssueClickListner refuse to save until a
        // new image is chosen.
        issueDetailsList.get(position).getResponse().setImage("");
        adapterVerifyNCRIssues.notifyDataSetChanged();
    }

    /**
     * Posts a new response as a multipart form. The text parts are the company and user ids from
     * preferences (0 when absent), the report id, the issue id and the description. The image file
     * is read from the internal image folder.
     */
    private void networkCallSaveResponse(PojoNCRList.IssueDetails issueList) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, ncrListItemDetail.getReportId());
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, issueList.getIssueId());
            RequestBody responseDescription = RequestBody.create(MultipartBody.FORM, issueList.getResponse().getResponseDescription());


            // The file is the stored bare name, such as <millis>.png, joined to
            // ConstantCodes.INTERNAL_FILE_PATH. A part is only made when the name is non-empty,
            // which onEditSaveIssueClickListner already ensures.
            File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueList.getResponse().getImage());
            MultipartBody.Part responseImage = null;
            if (!TextUtils.isEmpty(issueList.getResponse().getImage())) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                responseImage = MultipartBody.Part.createFormData("image",
                        issueList.getResponse().getImage(), requestFile);
            }
            Call<PojoNCRIssueResponse> call = mApp.getRetroFitInterface().addNcrResponse(companyId,
                    userId, reportId, issueId, responseDescription, responseImage);
            call.enqueue(mCallbackSaveResponse);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error",
                    context, 3000);
        }

    }

    /**
     * Same form as the add call plus the response id. It goes to the update endpoint, and its
     * result is handled by the same save callback.
     */
    private void networkCallUpdateResponse(PojoNCRList.IssueDetails issueList) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, ncrListItemDetail.getReportId());
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, issueList.getIssueId());
            RequestBody responseId = RequestBody.create(MultipartBody.FORM, issueList.getResponse().getResponseId());
            RequestBody responseDescription = RequestBody.create(MultipartBody.FORM, issueList.getResponse().getResponseDescription());

            MultipartBody.Part responseImage = null;
            // An image value containing http is treated as remote and is not uploaded again. Only
            // a local file name such as <millis>.png becomes a file part; otherwise the part stays
            // null.
            if (!issueList.getResponse().getImage().contains("http")) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueList.getResponse().getImage());
                if (!TextUtils.isEmpty(issueList.getResponse().getImage())) {
                    RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                    responseImage = MultipartBody.Part.createFormData("image",
                            issueList.getResponse().getImage(), requestFile);
                }
            }
            Call<PojoNCRIssueResponse> call = mApp.getRetroFitInterface().updateNcrResponse(
                    companyId, userId, reportId, issueId, responseId, responseDescription
                    , responseImage);
            call.enqueue(mCallbackSaveResponse);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error",
                    context, 3000);
        }
    }

    /**
     * Deletes by report id and response id only; the issue id is not sent.
     */
    private void networkCallDeleteResponse(PojoNCRList.IssueDetails issueList) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, ncrListItemDetail.getReportId());
            RequestBody responseId = RequestBody.create(MultipartBody.FORM, issueList.getResponse().getResponseId());
            Call<PojoCheckUserCount> call = mApp.getRetroFitInterface().deleteNcrResponse(companyId,
                    userId,reportId,responseId);
            call.enqueue(mCallbackDeleteResponse);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error",
                    context, 3000);
        }
    }

    /**
     * Submits the whole report by its id. Both callers, onClick and onRetryClickListner, run
     * validate first, so every row already has a saved response id.
     */
    private void networkCallSubmitNCR() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody reportId = RequestBody.create(MultipartBody.FORM, ncrListItemDetail.getReportId());
            Call<PojoCheckUserCount> call = mApp.getRetroFitInterface().submitForApproval(companyId,
                    userId, reportId);
            call.enqueue(mCallbackSubmitForApproval);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error",
                    context, 3000);
        }
    }




    /******************  Add Issue Dialog ******************/


    private void openAddNCRIssueDialog() {
        // Builds the add-issue dialog. The image controls are stored in fields because onClick and
        // saveCroppedImage update them after the crop step.
        dialogAddIssueDialog = new Dialog(context, R.style.DialogTheme);
        dialogAddIssueDialog.setContentView(R.layout.dialog_add_ncr_issue);

        EditTextSFProRegular edtIssueDescription = dialogAddIssueDialog.findViewById(R.id.edtIssueDescription);
        RecyclerView rvIssueImage = dialogAddIssueDialog.findViewById(R.id.rvIssueImage);
        TextView tvAddIssue = dialogAddIssueDialog.findViewById(R.id.tvAddIssue);
        TextView tvCancel = dialogAddIssueDialog.findViewById(R.id.tvCancel);
        ivIssueImage = dialogAddIssueDialog.findViewById(R.id.ivIssueImage);
        aciAddEditIssueImage = dialogAddIssueDialog.findViewById(R.id.aciAddEditIssueImage);
        aciDeleteImage = dialogAddIssueDialog.findViewById(R.id.aciDeleteImage);

        // Clears any image left from an earlier dialog so onAddIssueClicked requires a new one.
        mImageFileName = null;
        rvIssueImage.setLayoutManager(new LinearLayoutManager(context));
        tvAddIssue.setOnClickListener(view -> onAddIssueClicked(edtIssueDescription, view));
        tvCancel.setOnClickListener(this::onCancelAddIssueClicked);
        aciDeleteImage.setVisibility(View.GONE);
        aciAddEditIssueImage.setOnClickListener(this);
        aciDeleteImage.setOnClickListener(this);
        ivIssueImage.setOnClickListener(this);

        dialogAddIssueDialog.setOnCancelListener(this::onAddIssueDialogCancelled);

        // Back presses and outside touches cannot close this dialog; it closes only through its
        // add and cancel buttons.
        dialogAddIssueDialog.setCanceledOnTouchOutside(false);
        dialogAddIssueDialog.setCancelable(false);
        dialogAddIssueDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity. The dialog image fields stay null until
        // openAddNCRIssueDialog runs, so those branches cannot match before then.
        if (view == aciAddEditIssueImage) {
            newImageOption();
        } else if (view == aciDeleteImage) {
            // Clearing mImageFileName makes onAddIssueClicked reject the issue until another image
            // is chosen. The icon returns to add, the delete button hides, and Glide resets the
            // preview with the placeholder as its error image.
            mImageFileName = "";
            aciDeleteImage.setVisibility(View.GONE);
            aciAddEditIssueImage.setImageResource(R.drawable.ic_svg_white_add);

            Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivIssueImage);


        } else if (view == ivIssueImage) {
            // Opens the full-screen preview of the chosen local file, and only when a file has
            // been chosen.
            if (!TextUtils.isEmpty(mImageFileName)) {
                openImageDialog(mImageFileName, null);
            }
        } else if (view == tvSubmit) {
            // Submission is blocked until every row has a saved response.
            if (validate()) {
                networkCallSubmitNCR();
            }
        } else if (view == tvSaveExit) {
            // Each response is saved by its own row, so leaving the screen keeps what was saved.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }
        }
    }

    /**
     * Checks rows in order and stops at the first whose response is null or has a null or empty
     * id, showing a single warning. An empty list passes and returns true.
     */
    private boolean validate() {
        for (int i = 0; i < issueDetailsList.size(); i++) {
            if (issueDetailsList.get(i).getResponse() == null
                    || issueDetailsList.get(i).getResponse().getResponseId() == null ||
                    issueDetailsList.get(i).getResponse().getResponseId().isEmpty()) {
                Util.showSnackBar(rlMain, context.getResources()
                                .getString(R.string.text_save_all_response_warning),
                        "error", context, 1500);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the image first and then the description, returning after the first missing one with
     * its own message. Only when both pass is the dialog closed and the new issue appended
     * locally; no network call is made.
     */
    private void onAddIssueClicked(EditTextSFProRegular edtIssueDescription, View view) {
        PojoNCRList.IssueDetails addIssue = new PojoNCRList.IssueDetails();

        if (mImageFileName != null && !mImageFileName.isEmpty()) {
            addIssue.setImage(mImageFileName);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.please_select_image),
                    "error", context, 3000);
            return;
        }

        if (edtIssueDescription.getText() != null && !edtIssueDescription.getText().toString().isEmpty()) {
            // The emptiness check uses the untrimmed text, and the stored description is the
            // trimmed text.
            addIssue.setIssueDescription(edtIssueDescription.getText().toString().trim());
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.please_enter_issue_description),
                    "error", context, 3000);
            return;

        }

        if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing()) {
            dialogAddIssueDialog.dismiss();
        }
        // Appending and then rebuilding the adapter puts the new issue at the end of the list.
        issueDetailsList.add(addIssue);
        showRecyclerView();
    }

    private void onCancelAddIssueClicked(View view) {
        if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing()) {
            dialogAddIssueDialog.dismiss();
        }
    }

    /**
     * Runs if the dialog is cancelled and dismisses it only while it is still showing.
     */
    private void onAddIssueDialogCancelled(DialogInterface dialogInterface) {
        if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing()) {
            dialogAddIssueDialog.dismiss();
        }
    }

    /********************  Image Choose feature    ********************/

    private void newImageOption() {
        // A new picker dialog is built on every call. saveCroppedImage closes it once a crop is
        // saved; otherwise the close text or an outside touch closes it.
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextView tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        ivCamera.setOnClickListener(this::onCameraOptionClicked);
        ivGallery.setOnClickListener(this::onGalleryOptionClicked);
        tvClose.setOnClickListener(this::onCloseImageOptionClicked);

        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    private void onCameraOptionClicked(View view) {
        manipulateCameraClick();
    }

    private void onGalleryOptionClicked(View view) {
        manipulatePhotoGalleryClick();
    }

    private void onCloseImageOptionClicked(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Resolves the photo the camera wrote to mFileUri by querying its DATA column for a file path,
     * then decodes and rotates it in calculateSize. Resizing is requested when
     * ImageUtils.calculateFileSize returns false for that path. No row or an empty path shows the
     * unable-to-choose message, and a null mFileUri does nothing.
     */
    private void manipulateCameraCapture() {

        String filePath;
        boolean resize;
        String[] filePathColumn = {MediaStore.Images.Media.DATA
                , MediaStore.Images.Media.DISPLAY_NAME
                , MediaStore.Images.Media._ID};
        final BitmapFactory.Options options = new BitmapFactory.Options();
        Matrix matrix = new Matrix();
        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, filePathColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                if (filePath != null && filePath.length() > 0) {
                    resize = !ImageUtils.calculateFileSize(filePath);
                    calculateSize(options, filePath, matrix, cursor, resize);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                            "error", context, 3000);
                }
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                        "error", context, 3000);
            }
            // Closed after both the success and the error branches.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Checks grants in order. Both missing asks for both; camera missing alone asks for camera;
     * storage missing alone asks for storage. The camera opens only with both granted. Below API
     * 23 a missing grant leads to no request and no camera.
     */
    private void manipulateCameraClick() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Inserts an empty MediaStore image row to get a URI, titled picture_<millis>.png. The URI is
     * passed as EXTRA_OUTPUT so the camera app writes the full photo there, and it is kept in
     * mFileUri for manipulateCameraCapture. Without a camera only a message is shown.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        , values);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(captureIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent),
                        "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * The gallery needs only the storage grant; below API 23 a missing grant makes no request.
     */
    private void manipulatePhotoGalleryClick() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * ACTION_PICK on external images returns the chosen item's URI in the result intent's data.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI kept by onSaveInstanceState. The activity can be rebuilt
        // while the camera app is in front, and the capture result would otherwise have no URI to
        // read.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is read from mFileUri, not from data, because the output location was
        // fixed with EXTRA_OUTPUT. A cancelled capture is ignored silently, while a cancelled or
        // empty gallery pick shows the unable-to-choose message.
        if (requestCode == ConstantCodes.REQUEST_CAMERA_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                manipulateCameraCapture();

            }
        } else if (requestCode == ConstantCodes.REQUEST_PHOTOGALLERY_RESULT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                manipulateGalleryImage(data.getData());
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                        "error", context, 3000);
            }
        }
    }

    /**
     * Loads the picked image at full size through the content resolver and sends it straight to
     * the crop dialog, without the sampling and EXIF rotation used on the camera path. Any
     * exception shows the unable-to-choose message.
     */
    private void manipulateGalleryImage(Uri uri) {
        try {
            Bitmap cropImage = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(cropImage);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                    "error", context, 3000);
        }
    }

    /**
     * Decodes at half width and half height with 2-byte RGB_565 pixels. For example, a 4000x3000
     * photo becomes 2000x1500, about 6 MB instead of 48 MB for a full ARGB_8888 decode. It then
     * rotates by the value from ImageUtils.bitmapExifOrientation, used as degrees, and, when
     * resize is set, scales to ConstantCodes.IMAGE_MAXIMUM_SIZE.
     */
    private void calculateSize(BitmapFactory.Options options, String filePath, Matrix matrix, Cursor cursor, boolean resize) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap galleryBitmap = BitmapFactory.decodeFile(filePath, options);
        // A failed decode returns null and ends here without a message.
        if (galleryBitmap != null) {
            int orientation = ImageUtils.bitmapExifOrientation(filePath);
            matrix.postRotate(orientation);
            // createBitmap with the matrix returns a rotated copy; the true flag filters the
            // pixels while rotating.
            galleryBitmap = Bitmap.createBitmap(galleryBitmap, 0, 0,
                    galleryBitmap.getWidth(), galleryBitmap.getHeight(), matrix, true);
            if (resize) {
                galleryBitmap = ImageUtils.scaleBitmap(galleryBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // Skips the crop dialog when the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                cropImage(galleryBitmap);
            }
        }
    }

    /**
     * Shows a full-screen, free-ratio crop view with handles and guides always visible. Rotate
     * turns the image 90 degrees per tap, and save hands the current crop to saveCroppedImage.
     */
    private void cropImage(Bitmap bitmap) {
        final Dialog dialogCroppedImage = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogCroppedImage.setContentView(R.layout.dialog_crop);
        CropImageView ivCrop = dialogCroppedImage.findViewById(R.id.iv_crop);
        TextView tvSave = dialogCroppedImage.findViewById(R.id.tv_upload);
        TextView tvRotate = dialogCroppedImage.findViewById(R.id.tv_rotate);
        TextView tvCrop = dialogCroppedImage.findViewById(R.id.tv_crop_image);

        ivCrop.setImageBitmap(bitmap);
       ivCrop.setCropMode(CropImageView.CropMode.FREE);
        ivCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setCropEnabled(true);
        tvSave.setOnClickListener(view -> saveCroppedImage(ivCrop, dialogCroppedImage, view));
        tvRotate.setOnClickListener(view -> {
            ivCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        });

        dialogCroppedImage.setCanceledOnTouchOutside(true);
        dialogCroppedImage.setCancelable(true);
        dialogCroppedImage.show();
    }

    /**
     * Saves the current crop as <millis>.png through ImageUtils.saveToInternalSorage, then routes
     * it by issuePositionForResponseImage. 1000 sends it to the add-issue dialog (file name, edit
     * icon, delete button, circular preview). Any other value writes the name into that row's
     * response and resets the marker to 1000.
     */
    private void saveCroppedImage(CropImageView ivCrop, Dialog dialogCroppedImage, View view) {
        // Shown directly here. In the dialog branch the Glide listener dismisses it once the
        // preview loads or fails; in the other branches it is dismissed right away.
        progressDialog.show();
        String fileName;
        // The source picker closes here, after a crop is confirmed, not when camera or gallery is
        // tapped.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        Bitmap croppedBitmap = ivCrop.getCroppedBitmap();
        long timeStamp = System.currentTimeMillis();
        // This bare file name, not a full path, is what gets stored and later joined with
        // ConstantCodes.INTERNAL_FILE_PATH for upload and preview.
        fileName = timeStamp + ".png";
        boolean isSavedOnInternalStorage = ImageUtils.saveToInternalSorage(croppedBitmap, fileName, ".png");
        if (isSavedOnInternalStorage) {
            if (issuePositionForResponseImage == 1000){
                mImageFileName = fileName;
                aciAddEditIssueImage.setImageResource(R.drawable.ic_svg_white_edit);
                aciDeleteImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(croppedBitmap).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progressDialog.dismiss();
                                // Returning false lets Glide go on to show the error or loaded
                                // image itself.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressDialog.dismiss();
                                return false;
                            }
                        })
                        .error(R.drawable.material_placeholder).centerCrop().circleCrop()
                        .into(ivIssueImage);
            }else {
                progressDialog.dismiss();
                issueDetailsList.get(issuePositionForResponseImage).getResponse().setImage(fileName);
                adapterVerifyNCRIssues.notifyDataSetChanged();
                issuePositionForResponseImage = 1000;
            }
        } else {

            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                    "error", context, 3000);
        }
        // The crop dialog closes whether or not the save succeeded.
        if (dialogCroppedImage.isShowing()) {
            dialogCroppedImage.dismiss();
        }
    }

    /**
     * Shows a full-screen preview. A bitmap, when given, is set directly. A path containing http
     * loads as a remote image, and any other non-empty path loads as a file under
     * ConstantCodes.INTERNAL_FILE_PATH.
     */
    public void openImageDialog(String imagePath, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);

        AppCompatImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivPreview = view.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(view1 -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (bitmap != null) {
            ivPreview.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(imagePath)){
            if (imagePath.contains("http")) {
                Glide.with(context).load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreview);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreview);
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
     * Asks the application to run a retry for the key and registers this fragment so the retry
     * click comes back to onRetryClickListner.
     */
    private void retryNetworkCall(String key) {
        mApp.retryNetworkCall(key, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String networkCall) {
        // Only the submitNCR key is handled, and it validates again before resubmitting; other
        // keys are ignored.
        switch (networkCall) {
            case "submitNCR":
                if (validate()) {
                    networkCallSubmitNCR();
                }
                break;
        }
    }


    /***********************   Delete Dialog   ************************/

    public void dialogDeleteConfirmation(PojoNCRList.IssueDetails issueDetails) {
        // Reuses the retry dialog layout as a yes/no prompt: the alert text becomes the delete
        // confirmation and the description line is hidden.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);

        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_retry_network_call, null);

        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = dialogView.findViewById(R.id.tv_no);
        TextView tvAlert = dialogView.findViewById(R.id.tv_alert);
        TextView tvDesc = dialogView.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));

        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        // Yes closes the dialog and sends the delete call; no only closes it and leaves
        // issuePositionForDeletedResponse set.
        tvYes.setOnClickListener(v -> onDeleteConfirmed(dialog, issueDetails, v));

        tvNo.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void onDeleteConfirmed(Dialog dialog, PojoNCRList.IssueDetails issueDetails, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The confirmed delete runs for the issue captured when the dialog was built, and its
        // result is applied to the row in issuePositionForDeletedResponse.
        networkCallDeleteResponse(issueDetails);
    }

    /***********************   Delete Dialog   ************************/


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in setBroadcast so the shared LocalBroadcastManager no
        // longer holds this fragment's receiver after destruction.
        if (mBroadcastManager != null && mReceiverTabChange != null) {
            mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        }
    }
}
