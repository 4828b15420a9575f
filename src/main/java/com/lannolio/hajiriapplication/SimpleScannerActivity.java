/*
 * Scans a barcode with a ZBar camera view and acts on the text according to the intent's "type"
 * extra. For "addWorker" and "editWorker" it broadcasts the text and finishes. For "assignQrCode"
 * and "markAttendance" it sends the text to the server through Retrofit. A successful server reply
 * opens a bottom result dialog with the worker's details. In that dialog the hajiri and amount
 * fields are kept in step through the worker's wage per day, and the user can mark an exit.
 * Closing the dialog restarts scanning. Every failed call hands its type string to the
 * application's retry flow, which later calls onRetryClickListner with the same string to repeat
 * it. The fields barcodeResult, selectedActivityId, workerId, labourDetails, mHajiri and mAmount
 * hold the inputs those repeated calls reuse. onCreate must load pluginIds before findViews,
 * because the layout, tabs and menus are built from it.
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.camera2.CameraManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterActivityList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Fragment.FragmentAddCategoryAR;
import com.lannolio.hajiriapplication.Fragment.FragmentAddWorker;
import com.lannolio.hajiriapplication.Fragment.FragmentAttendanceRegister;
import com.lannolio.hajiriapplication.Fragment.FragmentBioMetricMarkAttendanceList;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceActivity;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMarkAttendanceByScanQrCode;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements three callbacks: ZBar's ResultHandler for decoded codes, the application's retry
 * listener for repeating failed calls, and a single click handler for the toolbar-area controls.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SimpleScannerActivity extends BaseScannerActivity implements ZBarScannerView.ResultHandler, MyApplication.OnRetryClickListner, View.OnClickListener {
    /**
     * Bundle key that onCreate reads to restore the flash toggle.
     */
    private static final String FLASH_STATE = "FLASH_STATE";
    /**
     * Set to this in onCreate. The callbacks, the activity-list dialog and the attendance-activity
     * request use it as their Context.
     */
    Activity context;
    private MyApplication mApp;
    private ZBarScannerView mScannerView;
    /**
     * Trimmed text of the last decoded code, written by handleResult. Both QR network calls send
     * it as the qrcode part, so a retry resends the same code.
     */
    private String barcodeResult = "";
    /**
     * Holds "changeHajiri" or "changeAmount", depending on which result-dialog field last gained
     * focus. The input filters and text watchers act only for the focused field. Because of this,
     * the value one watcher writes into the other field does not set off that field's watcher in
     * turn.
     */
    String editFocus = "";
    /**
     * Worker id sent by networkCallMarkOutAttendance. onMarkExitClick sets it from the scanned
     * worker's details, so a retried mark-out sends the same worker.
     */
    private String workerId = "0";
    /**
     * Overlay that is shown while the floating menu is open. A tap on it reaches onClick and
     * closes the menu.
     */
    private View view;
    private FloatingActionMenu floatingMenuAdd;
    private FloatingActionButton floatingAddWorker, floatingAddCategory;
    private FrameLayout flMain;
    public CustomViewPager vpMarkAttendance;
    private TabLayout tlMarkAttendance;
    /**
     * One drawable per tab, in the same order as the pages added in setupViewPager. Its size also
     * sets how many tab titles setUpTabListners styles. Both lists gain their second entry only
     * when pluginIds contains "1", so the counts match.
     */
    private ArrayList<Integer> tabIcons = new ArrayList<>();
    /**
     * Replaced in onCreate by the ids parsed from preferences. Features are switched on by
     * checking this list for particular id strings.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private LocalBroadcastManager mBroadcastManager;
    private FragmentAttendanceRegister fragmentAttendanceRegister;
    private FragmentBioMetricMarkAttendanceList fragmentBioMetricMarkAttendanceList;
    /**
     * Current flash state. Restored from the saved bundle in onCreate and applied to the camera on
     * each resume.
     */
    private boolean mFlash = false;
    private Fragment frameLayout;
    private ProgressDialog progressDialog;
    /**
     * Result dialog from the latest successful scan. A new one is built on each success. onResume
     * checks it to decide whether to start the camera itself.
     */
    private Dialog dialogMarkAttendanceDetection;
    /**
     * Hajiri label inside the latest result dialog. It is updated when a hajiri change succeeds.
     */
    private TextViewSFProRegular tvHajiriValue;
    private AdapterActivityList adapterActivityList = null;
    /**
     * Edit panel in the latest result dialog. While it is visible, the timed auto-dismiss leaves
     * the dialog open.
     */
    private LinearLayout llEditHajiri;
    /**
     * Mark-exit row of the latest dialog. Mark-out messages use it as the snackbar anchor whenever
     * it exists.
     */
    private LinearLayout llMarkExit;
    /**
     * Id of the activity picked in the activity dialog. Empty means none was picked. Both QR calls
     * send it as the activity id part.
     */
    private String selectedActivityId = "";
    private String selectedActivityName = "";
    private String selectedActivityLocationTree = "";
    private RelativeLayout rlScanner;
    private RelativeLayout rlSelectActivity;
    /**
     * Last non-empty attendance-activity reply. activityList below holds its details, and the
     * activity picker dialog shows them.
     */
    private PojoAttendanceActivity mPojoAttendanceActivity = null;
    private List<PojoAttendanceActivity.ActivityDetail> activityList = new ArrayList<>();
    private TextViewSFProRegular tvSelectActivity;
    private CameraManager mCameraManager;
    private String mCameraId;
    private ImageView ivFlash;
    /**
     * Message line in the latest result dialog. A successful hajiri change writes its server
     * message here instead of a snackbar.
     */
    private TextViewSFProSemiBold tvSuccess;
    private CardView cvMarkAttendance;
    /**
     * Handles the activity-list fetch. This call never shows a progress dialog; the dismiss here
     * does nothing when none is showing. A reply whose detail list is empty keeps whatever list
     * was already held.
     */
    private final Callback<PojoAttendanceActivity> mCallbackGetAttendanceActivity =
            new Callback<PojoAttendanceActivity>() {
                @Override
                public void onResponse(@NonNull Call<PojoAttendanceActivity> call, @NonNull
                        Response<PojoAttendanceActivity> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        PojoAttendanceActivity mPojoAttendanceActivity = response.body();

                        if (mPojoAttendanceActivity != null && mPojoAttendanceActivity.getActivityDetails().size() > 0) {
                            // The local variable shadows the field, so the qualified this is
                            // needed to store the reply on the activity.
                            SimpleScannerActivity.this.mPojoAttendanceActivity =
                                    mPojoAttendanceActivity;
                            activityList = mPojoAttendanceActivity.getActivityDetails();
                        }
                    } else {
                        try {
                            // Any status other than ConstantCodes.UNAUTHORIZED_STATUS_CODE goes
                            // through the retry flow. For that status, the session is logged out
                            // only when the code is also 401.
                            if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                                retryNetworkCall("getAttendanceActivity");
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
                public void onFailure(@NonNull Call<PojoAttendanceActivity> call, @NonNull Throwable t) {
                    // Transport failures, such as no route or a timeout, are logged and go
                    // straight to the retry flow under the same type string.
                    Logger.printLog("OkHttp", "getAttendanceActivity : " + t.getMessage());
                    dismissProgressDialog();
                    retryNetworkCall("getAttendanceActivity");
                }
            };
    /**
     * Handles the assign call. On status 1 it first broadcasts "refresh" so listening screens
     * reload, then opens the result dialog. An empty body counts as a failure and is retried.
     */
    private Callback<PojoMarkAttendanceByScanQrCode> mCallbackAssignQrCode = new Callback<PojoMarkAttendanceByScanQrCode>() {
        @Override
        public void onResponse(@NonNull Call<PojoMarkAttendanceByScanQrCode> call, @NonNull Response<PojoMarkAttendanceByScanQrCode> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMarkAttendanceByScanQrCode mPojoMarkAttendanceByScanQrCode = response.body();
                if (mPojoMarkAttendanceByScanQrCode != null) {
                    if (mPojoMarkAttendanceByScanQrCode.getStatus() == 1) {
                        Intent i = new Intent("refresh");
                        boolean isMarkAttendance = false;
                        // The flag is true only when the launching intent carries isMarkAttendance
                        // set to true. A missing extra and an explicit false both send false.
                        if (getIntent().hasExtra("isMarkAttendance") && getIntent().getBooleanExtra("isMarkAttendance", false))
                            isMarkAttendance = true;
                        i.putExtra("isMarkAttendance", isMarkAttendance);
                        mApp.getLocalBroadcastInstance().sendBroadcast(i);
                        openDialog(SimpleScannerActivity.this, mPojoMarkAttendanceByScanQrCode, "assignQrCode");
                    } else {
                        Util.showSnackBar(flMain, !TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getMessage()) ? mPojoMarkAttendanceByScanQrCode.getMessage() : getResources().getString(R.string.text_something_went_wrong), "error", SimpleScannerActivity.this, 3000);
                        // A status other than 1 opens no dialog, so scanning resumes here on the
                        // camera still open.
                        mScannerView.resumeCameraPreview(SimpleScannerActivity.this);
                    }
                } else {
                    retryNetworkCall("assignQrCode");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("assignQrCode");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(SimpleScannerActivity.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMarkAttendanceByScanQrCode> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "assignQrCode : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("assignQrCode");
        }
    };
    /**
     * Handles the attendance call. On status 1 it broadcasts "refreshAttendanceList" and then
     * "refreshAttendanceRegister" before showing the result dialog. Other statuses show the server
     * message and resume scanning.
     */
    private Callback<PojoMarkAttendanceByScanQrCode> mCallbackMarkAttendanceByQrCode = new Callback<PojoMarkAttendanceByScanQrCode>() {
        @Override
        public void onResponse(@NonNull Call<PojoMarkAttendanceByScanQrCode> call, @NonNull Response<PojoMarkAttendanceByScanQrCode> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMarkAttendanceByScanQrCode mPojoMarkAttendanceByScanQrCode = response.body();
                if (mPojoMarkAttendanceByScanQrCode != null) {
                    if (mPojoMarkAttendanceByScanQrCode.getStatus() == 1) {
                        LocalBroadcastManager mBroadcastManager = mApp.getLocalBroadcastInstance();
                        Intent i = new Intent("refreshAttendanceList");
                        mBroadcastManager.sendBroadcast(i);
                        Intent i1 = new Intent("refreshAttendanceRegister");
                        mBroadcastManager.sendBroadcast(i1);
                        openDialog(SimpleScannerActivity.this, mPojoMarkAttendanceByScanQrCode, "markAttendance");
                    } else {
                        Util.showSnackBar(flMain, !TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getMessage()) ? mPojoMarkAttendanceByScanQrCode.getMessage() : getResources().getString(R.string.text_something_went_wrong), "error", SimpleScannerActivity.this, 3000);
                        // A status other than 1 opens no dialog, so scanning resumes here on the
                        // camera still open, for another try.
                        mScannerView.resumeCameraPreview(SimpleScannerActivity.this);
                    }
                } else {
                    // A successful HTTP reply with no body is treated like a failed call and
                    // retried under "markAttendance".
                    retryNetworkCall("markAttendance");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("markAttendance");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(SimpleScannerActivity.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMarkAttendanceByScanQrCode> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "markAttendance : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("markAttendance");
        }
    };
    /**
     * Handles the hajiri change. On status 1 it commits the staged mHajiri to the dialog label and
     * to labourDetails, then closes the edit panel. The server message goes to the dialog's
     * message line when there is one, and to a snackbar otherwise.
     */
    private Callback<PojoSuccess> mCallbackChangeLabourAmount = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // String.valueOf on a double always shows a decimal part. For example, a
                        // staged 2 appears as "2.0" and 1.5 as "1.5".
                        tvHajiriValue.setText(String.valueOf(mHajiri));
                        labourDetails.setHajiri(String.valueOf(mHajiri));
                        llEditHajiri.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(response.body().getMessage())) {
                            if (tvSuccess != null) {
                                tvSuccess.setText(response.body().getMessage());
                            } else {
                                Util.showSnackBar(flMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : getResources().getString(R.string.text_something_went_wrong), "success", SimpleScannerActivity.this, 3000);
                            }
                        } else {
                            // With an empty server message, the generic error text is still shown,
                            // in the success style.
                            Util.showSnackBar(flMain, getResources().getString(R.string.text_something_went_wrong), "success", SimpleScannerActivity.this, 3000);
                        }
                    } else {
                        Util.showSnackBar(flMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : getResources().getString(R.string.text_something_went_wrong), "error", SimpleScannerActivity.this, 3000);
                    }
                } else {
                    retryNetworkCall("changeLabourAmount");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("changeLabourAmount");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(SimpleScannerActivity.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "changeLabourAmount : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("changeLabourAmount");
        }
    };
    /**
     * Values staged by onSaveHajiriClick before networkCallChangeLabourAmount runs. The success
     * callback and any retry read them, so they must not be changed while a request is in flight.
     */
    private PojoMarkAttendanceByScanQrCode.LabourDetails labourDetails;
    private double mAmount;
    private double mHajiri;
    /**
     * Handles the mark-out call. It only reports the outcome in a snackbar. It sends no broadcast
     * and leaves the result dialog as it is.
     */
    private final Callback<PojoSuccess> mCallbackMarkOutAttendance = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NotNull Call<PojoSuccess> call, @NotNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // Anchors the snackbar on the exit row when a result dialog exists, so the
                        // message appears above the dialog rather than behind it.
                        Util.showSnackBar(llMarkExit != null ? llMarkExit : flMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : "Success",
                                "success", SimpleScannerActivity.this, 3000);
                    } else {
                        Util.showSnackBar(llMarkExit != null ? llMarkExit : flMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : getResources().getString(R.string.text_something_went_wrong),
                                "error", SimpleScannerActivity.this, 3000);
                    }
                } else {
                    retryNetworkCall("markOutAttendance");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("markOutAttendance");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(SimpleScannerActivity.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoSuccess> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "markOutAttendance : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("markOutAttendance");
        }
    };

    /**
     * Shows or hides the overlay that sits behind the open floating menu.
     */
    private void setViewVisible(boolean b) {
        view.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the 5-second timer that openDialog posts. The dialog stays open while the edit
     * panel is visible, so a user in the middle of an edit keeps it. openDialog sets both fields
     * before posting the timer.
     */
    private void dismissMarkAttendanceDialog() {
        if (llEditHajiri.getVisibility() == View.GONE) {
            if (dialogMarkAttendanceDetection.isShowing())
                dialogMarkAttendanceDetection.dismiss();
        }
    }

    /**
     * Does nothing when no progress dialog is showing. Every callback path can therefore call it,
     * including the activity-list call, which never shows one.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the full-screen preview only when the worker has an image path. An empty path ignores
     * the tap.
     */
    private void showWorkerImage(PojoMarkAttendanceByScanQrCode mPojoMarkAttendanceByScanQrCode, View v) {
        if (!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getWorkerImage())) {
            openImageDialog(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getWorkerImage(), null);
        }
    }

    /**
     * Builds the scanner view in code and places it in content_frame, then wires the views that
     * the listeners and dialogs use. The intent must carry a "type" string extra. The activity
     * picker row and its data fetch appear only for "markAttendance" when pluginIds contains "64".
     */
    private void findViews() {
        ViewGroup contentFrame = findViewById(R.id.content_frame);
        flMain = findViewById(R.id.fl_main);
        rlScanner = findViewById(R.id.rl_scanner);
        rlSelectActivity = findViewById(R.id.rl_select_activity);
        tvSelectActivity = findViewById(R.id.tvSelectActivity);
        mScannerView = new ZBarScannerView(this);
        contentFrame.addView(mScannerView);
        ivFlash = findViewById(R.id.ivFlash);
        floatingMenuAdd = findViewById(R.id.floating_menu_add);
        floatingAddWorker = findViewById(R.id.floating_button_add_worker);
        floatingAddCategory = findViewById(R.id.floating_button_add_category);
        view = findViewById(R.id.view);
        cvMarkAttendance = findViewById(R.id.cv_mark_attendance);
        tlMarkAttendance = findViewById(R.id.tl_mark_attendance);
        vpMarkAttendance = findViewById(R.id.vp_mark_attendance);
        floatingMenuAdd.setVisibility(View.VISIBLE);
        floatingMenuAdd.setClosedOnTouchOutside(true);
        if (getIntent().getStringExtra("type").equalsIgnoreCase("markAttendance") && pluginIds.contains("64")) {
            rlSelectActivity.setVisibility(View.VISIBLE);
            networkCallGetAttendanceActivity();
        } else {
            rlSelectActivity.setVisibility(View.GONE);
        }

        // Keeps the overlay in step with the menu, so a tap outside the open menu lands on the
        // overlay and closes it.
        floatingMenuAdd.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(final boolean opened) {
                setViewVisible(opened);
            }
        });

        Util.getInstance().setupOutSideTouchHideKeyboard(flMain);
        floatingAddWorker.setImageResource(R.drawable.ic_svg_selected_worker_new_24dp);
        floatingAddCategory.setImageResource(R.drawable.ic_svg_selected_category_new_24dp);
        floatingAddWorker.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingAddCategory.setLabelTextColor(Color.parseColor("#2196F3"));
        // Not cancelable, so the user waits until a callback dismisses it.
        progressDialog = new ProgressDialog(this, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Swiping is turned off. Pages change only through the tabs that setupWithViewPager links
        // to this pager.
        vpMarkAttendance.setPagingEnabled(false);
        // Order matters here. The adapter must be set before setupWithViewPager creates one tab
        // per page title. The icons and typefaces can only be applied after those tabs exist.
        setupViewPager();
        tlMarkAttendance.setupWithViewPager(vpMarkAttendance);
        setupTabIcons();
        setUpTabListners();
        setLTRLayout();
        // The add-worker and add-category menu is shown only when pluginIds contains "5".
        if (pluginIds.contains("5")) {
            floatingMenuAdd.showMenu(false);
        } else {
            floatingMenuAdd.hideMenu(false);
        }
    }

    /**
     * Dismiss listener of the result dialog. It hands results back to this activity before
     * restarting the camera, so the next decoded code reaches handleResult again.
     */
    private void resumeScanner(DialogInterface dialogInterface) {
        mScannerView.setResultHandler(SimpleScannerActivity.this);
        // The camera that read the code may still be open: let it go before opening it again.
        mScannerView.stopCamera();
        mScannerView.startCamera();
    }

    /**
     * Stores the worker id in the field before the call, so a retried mark-out uses the same
     * worker.
     */
    private void onMarkExitClick(PojoMarkAttendanceByScanQrCode mPojoMarkAttendanceByScanQrCode, View v) {
        workerId = mPojoMarkAttendanceByScanQrCode.getLabourDetails().getId();
        networkCallMarkOutAttendance();
    }

    /**
     * Stages the edited values. An empty field is taken as 1.0. For example, hajiri "1.5" and
     * amount "750.00" stage 1.5 and 750.0 before the request is sent.
     */
    private void onSaveHajiriClick(PojoMarkAttendanceByScanQrCode mPojoMarkAttendanceByScanQrCode, EditTextSFProRegular edtHajiri, EditTextSFProRegular edtAmount, View v) {
        labourDetails = mPojoMarkAttendanceByScanQrCode.getLabourDetails();
        mHajiri = !TextUtils.isEmpty(edtHajiri.getText().toString().trim()) ? Double.parseDouble(edtHajiri.getText().toString().trim()) : 1.0;
        mAmount = !TextUtils.isEmpty(edtAmount.getText().toString().trim()) ? Double.parseDouble(edtAmount.getText().toString().trim()) : 1.0;
        networkCallChangeLabourAmount();
    }

    private void hideEditHajiri(View v) {
        llEditHajiri.setVisibility(View.GONE);
    }

    /**
     * Links the scanned code to the worker passed in the "data" extra as WorkerList JSON, using
     * the action "Assign". When there is no connection it only shows a snackbar and schedules no
     * retry. Missing preference ids are sent as "0".
     */
    private void networkCallAssignQrCode() {
        if (NetworkUtils.checkConnectivity(this)) {
            showProgressDialog();
            String company_id = PrefHelper.getString("company_id", "0");
            String id = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");
            RequestBody company_idrequest = RequestBody.create(MultipartBody.FORM, company_id);
            RequestBody userIdRequest = RequestBody.create(MultipartBody.FORM, id);
            RequestBody project_idrequest = RequestBody.create(MultipartBody.FORM, projectId);
            RequestBody actionRequest = RequestBody.create(MultipartBody.FORM, "Assign");
            RequestBody qrcodeRequest = RequestBody.create(MultipartBody.FORM, barcodeResult);
            // The worker JSON is parsed again on each call, retries included, so the intent's
            // "data" extra must stay readable.
            PojoGetPaginationLabourDetails.WorkerList mPojoLabourDetails = new Gson().fromJson(getIntent().getStringExtra("data"), PojoGetPaginationLabourDetails.WorkerList.class);
            String workerId = mPojoLabourDetails.getWorkerId();
            RequestBody workerIdRequest = RequestBody.create(MultipartBody.FORM, workerId);
            RequestBody mActivityId = RequestBody.create(MultipartBody.FORM, selectedActivityId);
            // Assigning sends no date, time, month or year, so null goes in those four positions.
            // The worker id and the activity id fill the last two.
            mApp.getRetroFitInterface().markAttendanceByScanQrCode(company_idrequest, userIdRequest, qrcodeRequest, null, null, null, null, project_idrequest, actionRequest, workerIdRequest, mActivityId).enqueue(mCallbackAssignQrCode);
        } else {
            Util.showSnackBar(flMain, getResources().getString(R.string.text_no_internet_connection), "error", this, 3000);
        }
    }

    /**
     * Sends the staged hajiri and amount for labourDetails' worker, dated today. Calendar.MONTH
     * counts from 0, so March (2) is sent as 3. Day 5 in March gives "5/3/" followed by the
     * four-digit year, with no zero padding.
     */
    private void networkCallChangeLabourAmount() {
        if (NetworkUtils.checkConnectivity(this)) {
            showProgressDialog();
            String company_id = PrefHelper.getString("company_id", "0");
            String id = PrefHelper.getString("user_id", "0");
            String labourId = labourDetails.getId();
            RequestBody company_idrequest = RequestBody.create(MultipartBody.FORM, company_id);
            RequestBody userIdRequest = RequestBody.create(MultipartBody.FORM, id);
            RequestBody labourIdRequest = RequestBody.create(MultipartBody.FORM, labourId);
            // Doubles become text through String.valueOf, so 2.0 is sent as "2.0" and 750.5 as
            // "750.5".
            RequestBody hajiriRequest = RequestBody.create(MultipartBody.FORM, String.valueOf(mHajiri));
            RequestBody amountRequest = RequestBody.create(MultipartBody.FORM, String.valueOf(mAmount));
            Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            RequestBody dateRequest = RequestBody.create(MultipartBody.FORM, String.valueOf(mDay) + "/" + String.valueOf(mMonth + 1) + "/" + String.valueOf(mYear));
            mApp.getRetroFitInterface().changeLabourAmount(company_idrequest, userIdRequest, labourIdRequest, dateRequest, hajiriRequest, amountRequest, null).enqueue(mCallbackChangeLabourAmount);
        } else {
            Util.showSnackBar(flMain, getResources().getString(R.string.text_no_internet_connection), "error", this, 3000);
        }
    }

    /**
     * Fetches the activity choices for the picker. It passes plain string ids rather than
     * multipart bodies and shows no progress dialog. A failure goes through the retry flow like
     * the others.
     */
    private void networkCallGetAttendanceActivity() {
        if (NetworkUtils.checkConnectivity(context)) {
            String mCompanyId = PrefHelper.getString("company_id", "0");
            String mUserId = PrefHelper.getString("user_id", "0");
            String mProjectId = PrefHelper.getString("project_id", "0");
            mApp.getRetroFitInterface().getAttendanceActivity(mCompanyId, mUserId, mProjectId).
                    enqueue(mCallbackGetAttendanceActivity);
        } else {
            Util.showSnackBar(flMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks attendance for the scanned code with the action "Attendance". It sends today's date as
     * day/month/year, the time as 24-hour HH:mm:ss, and the month and year again as separate
     * parts. No worker id is sent.
     */
    private void networkCallMarkAttendanceByQrCode() {
        if (NetworkUtils.checkConnectivity(this)) {
            showProgressDialog();
            String company_id = PrefHelper.getString("company_id", "0");
            String id = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");
            RequestBody company_idrequest = RequestBody.create(MultipartBody.FORM, company_id);
            RequestBody userIdRequest = RequestBody.create(MultipartBody.FORM, id);
            RequestBody project_idrequest = RequestBody.create(MultipartBody.FORM, projectId);
            RequestBody actionRequest = RequestBody.create(MultipartBody.FORM, "Attendance");
            RequestBody mActivityId = RequestBody.create(MultipartBody.FORM, selectedActivityId);
            Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Locale.ENGLISH keeps the digits ASCII, even when the device or app language would
            // format numbers with other digits.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            // The time comes from a second read of the clock, separate from the Calendar used for
            // the date fields.
            String currentDateAndTime = sdf.format(Calendar.getInstance().getTime());
            RequestBody dateRequest = RequestBody.create(MultipartBody.FORM, String.valueOf(mDay) + "/" + String.valueOf(mMonth + 1) + "/" + String.valueOf(mYear));
            RequestBody timeRequest = RequestBody.create(MultipartBody.FORM, currentDateAndTime);
            RequestBody monthRequest = RequestBody.create(MultipartBody.FORM, String.valueOf(mMonth + 1));
            RequestBody yearRequest = RequestBody.create(MultipartBody.FORM, String.valueOf(mYear));
            RequestBody qrcodeRequest = RequestBody.create(MultipartBody.FORM, barcodeResult);
            mApp.getRetroFitInterface().markAttendanceByScanQrCode(company_idrequest, userIdRequest, qrcodeRequest, dateRequest, timeRequest, monthRequest, yearRequest, project_idrequest, actionRequest, null, mActivityId).enqueue(mCallbackMarkAttendanceByQrCode);
        } else {
            Util.showSnackBar(flMain, getResources().getString(R.string.text_no_internet_connection), "error", this, 3000);
        }
    }

    /**
     * Sends an exit for workerId with today's date in the same day/month/year form and the current
     * HH:mm:ss time.
     */
    private void networkCallMarkOutAttendance() {
        if (NetworkUtils.checkConnectivity(this)) {
            showProgressDialog();
            String company_id = PrefHelper.getString("company_id", "0");
            String id = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");
            String workerIdKey = workerId;
            Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            RequestBody company_idrequest = RequestBody.create(MultipartBody.FORM, company_id);
            RequestBody userIdRequest = RequestBody.create(MultipartBody.FORM, id);
            RequestBody workerIdRequest = RequestBody.create(MultipartBody.FORM, workerIdKey);
            RequestBody dateRequest = RequestBody.create(MultipartBody.FORM, String.valueOf(mDay) + "/" + String.valueOf(mMonth + 1) + "/" + String.valueOf(mYear));
            RequestBody projectIdRequest = RequestBody.create(MultipartBody.FORM, projectId);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String currentDateAndTime = sdf.format(Calendar.getInstance().getTime());
            RequestBody timeRequest = RequestBody.create(MultipartBody.FORM, currentDateAndTime);
            mApp.getRetroFitInterface().markOutAttendance(company_idrequest, userIdRequest, workerIdRequest, dateRequest, timeRequest, projectIdRequest).enqueue(mCallbackMarkOutAttendance);
        } else {
            Util.showSnackBar(llMarkExit != null ? llMarkExit : flMain, getResources().getString(R.string.text_no_internet_connection), "error", this, 3000);
        }
    }

    /**
     * Only gaining focus changes editFocus. Losing focus leaves the last field's value in place.
     */
    private void onHajiriFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) editFocus = "changeHajiri";
    }

    /**
     * Builds and shows the bottom result dialog for one scanned worker. It shows the name,
     * category, project, in and out times, and hajiri, plays a beep, and wires the hajiri and
     * amount editors. The dialog closes by itself after 5 seconds unless the edit panel is open.
     * Cancelling resumes the camera preview, and any dismiss restarts the camera through
     * resumeScanner. Each call replaces the dialog, panel and label fields that other methods
     * read.
     */
    private void openDialog(Activity context, PojoMarkAttendanceByScanQrCode mPojoMarkAttendanceByScanQrCode, String type) {
        dialogMarkAttendanceDetection = new Dialog(context, R.style.DialogThemeFullScreen);
        Window window = dialogMarkAttendanceDetection.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the full-screen-styled dialog to the bottom of the window.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialogMarkAttendanceDetection.setContentView(R.layout.dialog_mark_attendance_result);
        ImageView ivWorkerImage = dialogMarkAttendanceDetection.findViewById(R.id.iv_worker_logo);
        AppCompatImageView ivQrCodeImage = dialogMarkAttendanceDetection.findViewById(R.id.iv_choose_image);
        TextViewSFProSemiBold tvWorkerName = dialogMarkAttendanceDetection.findViewById(R.id.tv_worker_name);
        TextViewSFProRegular tvInTimeLabel = dialogMarkAttendanceDetection.findViewById(R.id.tv_in_label);
        TextViewSFProRegular tvInTime = dialogMarkAttendanceDetection.findViewById(R.id.tv_in_time);
        TextViewSFProRegular tvOutTimeLabel = dialogMarkAttendanceDetection.findViewById(R.id.tv_out_label);
        TextView tvPosition = dialogMarkAttendanceDetection.findViewById(R.id.tv_category_name);
        TextViewSFProRegular tvOutTime = dialogMarkAttendanceDetection.findViewById(R.id.tv_out_time);
        tvHajiriValue = dialogMarkAttendanceDetection.findViewById(R.id.tv_hajiri_value);
        LinearLayout llChangeHajiri = dialogMarkAttendanceDetection.findViewById(R.id.ll_change_hajiri);
        llMarkExit = dialogMarkAttendanceDetection.findViewById(R.id.ll_mark_exit);
        LinearLayout llOutTime = dialogMarkAttendanceDetection.findViewById(R.id.ll_out_time);
        LinearLayout llProjectName = dialogMarkAttendanceDetection.findViewById(R.id.ll_project_name);
        TextViewSFProRegular tvProjectNameLabel = dialogMarkAttendanceDetection.findViewById(R.id.tv_project_name_label);
        TextViewSFProRegular tvProjectName = dialogMarkAttendanceDetection.findViewById(R.id.tv_project_name);
        View view = dialogMarkAttendanceDetection.findViewById(R.id.view);
        AppCompatImageView aciSuccess = dialogMarkAttendanceDetection.findViewById(R.id.aci_success);
        tvSuccess = dialogMarkAttendanceDetection.findViewById(R.id.tv_success);
        TextView tvViewOut = dialogMarkAttendanceDetection.findViewById(R.id.tv_view_out);
        LinearLayout llBottomBar = dialogMarkAttendanceDetection.findViewById(R.id.ll_bottom_bar);
        // The bottom bar appears only when pluginIds contains "4".
        if (pluginIds.contains("4")) {
            llBottomBar.setVisibility(View.VISIBLE);
        } else {
            llBottomBar.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getMessage())) {
            tvSuccess.setText(mPojoMarkAttendanceByScanQrCode.getMessage());
        }
        // The project row is hidden when the name is empty. Otherwise the name is shown after a
        // leading space.
        if (!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getProjectName())) {
            llProjectName.setVisibility(View.VISIBLE);
            tvProjectName.setText(" " + mPojoMarkAttendanceByScanQrCode.getLabourDetails().getProjectName());

        } else {
            llProjectName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getCategory())) {
            tvPosition.setText(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getCategory());
        }
        EditTextSFProRegular edtHajiri = dialogMarkAttendanceDetection.findViewById(R.id.edt_hajiri);
        EditTextSFProRegular edtAmount = dialogMarkAttendanceDetection.findViewById(R.id.edt_amount);
        llEditHajiri = dialogMarkAttendanceDetection.findViewById(R.id.ll_edit_hajiri);
        TextView tvSave = dialogMarkAttendanceDetection.findViewById(R.id.tv_save);
        ImageView ivExpandCollapse = dialogMarkAttendanceDetection.findViewById(R.id.iv_expand_collapse);
        ivQrCodeImage.setImageResource(R.drawable.ic_svg_black_qrcode);
        tvInTime.setText(!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getInTime()) ? mPojoMarkAttendanceByScanQrCode.getLabourDetails().getInTime() : "");
        // The divider and the mark-exit row are shown together, and only when the details set
        // isMarkExit.
        view.setVisibility(mPojoMarkAttendanceByScanQrCode.getLabourDetails().isMarkExit() ? View.VISIBLE : View.GONE);
        llMarkExit.setVisibility(mPojoMarkAttendanceByScanQrCode.getLabourDetails().isMarkExit() ? View.VISIBLE : View.GONE);
        llMarkExit.setOnClickListener(v -> onMarkExitClick(mPojoMarkAttendanceByScanQrCode, v));
        // The out-time row and its link appear only once an out time exists.
        if (!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getOutTime())) {
            llOutTime.setVisibility(View.VISIBLE);
            tvViewOut.setVisibility(View.VISIBLE);
            tvOutTime.setText(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getOutTime());
        } else {
            llOutTime.setVisibility(View.GONE);
            tvViewOut.setVisibility(View.GONE);
        }
        // Each time and its label use the first colour when its status flag is set and the second
        // colour otherwise. The in time and the out time are coloured independently.
        if (mPojoMarkAttendanceByScanQrCode.getLabourDetails().isInTimeStatus()) {
            tvInTimeLabel.setTextColor(Color.parseColor("#d94f4f"));
            tvInTime.setTextColor(Color.parseColor("#d94f4f"));
        } else {
            tvInTimeLabel.setTextColor(Color.parseColor("#4bb867"));
            tvInTime.setTextColor(Color.parseColor("#4bb867"));
        }
        if (mPojoMarkAttendanceByScanQrCode.getLabourDetails().isOutTimeStatus()) {
            tvOutTimeLabel.setTextColor(Color.parseColor("#d94f4f"));
            tvOutTime.setTextColor(Color.parseColor("#d94f4f"));
        } else {
            tvOutTimeLabel.setTextColor(Color.parseColor("#4bb867"));
            tvOutTime.setTextColor(Color.parseColor("#4bb867"));
        }
        // Builds an android.resource URI to res/raw/beep, so the beep plays each time a result
        // dialog opens.
        Uri notificationBeep = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/beep");
        Ringtone r = RingtoneManager.getRingtone(this, notificationBeep);
        r.play();
        tvSave.setOnClickListener(v -> onSaveHajiriClick(mPojoMarkAttendanceByScanQrCode, edtHajiri, edtAmount, v));
        ivExpandCollapse.setOnClickListener(this::hideEditHajiri);
        // The initial label has a leading space. The success callback later writes the value
        // without one.
        if (!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getHajiri())) {
            tvHajiriValue.setText(" " + mPojoMarkAttendanceByScanQrCode.getLabourDetails().getHajiri());
        }
        tvWorkerName.setText(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getName() + (!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getLastName()) ? " " + mPojoMarkAttendanceByScanQrCode.getLabourDetails().getLastName() : ""));
        // Prefills the editors from the server values. For example, hajiri "1" and wage per day
        // "500" put "500.0" in the amount field. With an empty wage the amount field stays blank,
        // and a number that cannot be parsed is only logged.
        if (!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getHajiri())) {
            edtHajiri.setText(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getHajiri());
            if (!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay())) {
                try {
                    edtAmount.setText(String.valueOf(Double.parseDouble(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getHajiri()) * Double.parseDouble(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        edtHajiri.setOnFocusChangeListener((v, hasFocus) -> onHajiriFocusChanged(v, hasFocus));
        edtAmount.setOnFocusChangeListener((v, hasFocus) -> onAmountFocusChanged(v, hasFocus));
        // Caps what can be typed into the amount field at 8 digits before the decimal point and 2
        // after. The check runs only while editFocus is "changeAmount", so values the hajiri
        // watcher writes into this field skip the limit. The candidate text is the current text
        // with the new characters in place of the replaced range. For example,
        // "12345678" plus "9" has 9 integer digits and is rejected by returning "". A lone "."
        // becomes "0.". DigitsKeyListener(false, true) accepts a sign and a decimal point.
        edtAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (editFocus.equals("changeAmount")) {
                    String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                    if (temp.equals(".") && end > start) {
                        return "0.";
                    } else if (temp.toString().indexOf(".") == -1) {
                        // no decimal point placed yet
                        if (temp.length() > beforeDecimal) {
                            return "";
                        }
                    } else {
                        temp = temp.substring(temp.indexOf(".") + 1);
                        if (temp.length() > afterDecimal) {
                            return "";
                        }
                    }
                }
                // Once the length checks pass, the DigitsKeyListener base still rejects characters
                // other than digits, a sign and one decimal point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        // Same scheme as the amount filter, but with at most 3 digits before the point and 2
        // after, and only while editFocus is "changeHajiri". For example, "100" plus "0" is
        // rejected, and so is "1.25" plus "5", which leaves three digits after the point.
        edtHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 3, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (editFocus.equals("changeHajiri")) {
                    String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                    if (temp.equals(".") && end > start) {
                        return "0.";
                    } else if (temp.toString().indexOf(".") == -1) {
                        // no decimal point placed yet
                        if (temp.length() > beforeDecimal) {
                            return "";
                        }
                    } else {
                        temp = temp.substring(temp.indexOf(".") + 1);
                        if (temp.length() > afterDecimal) {
                            return "";
                        }
                    }
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        // While the hajiri field is the focused one, the amount is recomputed as hajiri × wage per
        // day and formatted to two decimals. For example, "1.5" with wage "400" gives "600.00". An
        // empty wage counts as 1.0. Clearing the hajiri field sets the amount to "0".
        edtHajiri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editFocus.equals("changeHajiri")) {
                    if (!edtHajiri.getText().toString().equals("")) {
                        try {
                            // A lone "-" cannot be parsed, so it is replaced by "0". That setText
                            // runs this watcher again with "0" before the outer call goes on to
                            // read the new text.
                            if (!TextUtils.isEmpty(edtHajiri.getText().toString().trim()) && edtHajiri.getText().toString().trim().equalsIgnoreCase("-")) {
                                edtHajiri.setText("0");
                            }
                            String result = String.valueOf((!TextUtils.isEmpty(edtHajiri.getText().toString().trim()) ? Double.parseDouble(edtHajiri.getText().toString()) : 1.0) * (!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay()) ? Double.parseDouble(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay()) : 1.0));
                            // A product too large for a double prints as "Infinity" and is shown
                            // as "0". Every other result is written with two decimals.
                            edtAmount.setText(result.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(result)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // Text that cannot be parsed resets the hajiri field to "0", which
                            // runs the watcher again and sets the amount from 0.
                            edtHajiri.setText("0");
                        }
                    } else {
                        edtAmount.setText("0");
                    }
                }
            }
        });
        // Reverse of the hajiri watcher. While the amount field is focused, hajiri becomes amount
        // ÷ wage per day to two decimals. For example, "750" with wage "500" gives "1.50". A wage
        // of "0" makes the quotient "Infinity", which is shown as "0".
        edtAmount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (editFocus.equals("changeAmount")) {
                    if (!edtAmount.getText().toString().equals("")) {
                        try {
                            if (!TextUtils.isEmpty(edtAmount.getText().toString().trim()) && edtAmount.getText().toString().trim().equalsIgnoreCase("-")) {
                                edtAmount.setText("0");
                            }
                            String result = String.valueOf((!TextUtils.isEmpty(edtAmount.getText().toString().trim()) ? Double.parseDouble(edtAmount.getText().toString()) : 1.0) / (!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay()) ? Double.parseDouble(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay()) : 1.0));
                            edtHajiri.setText(result.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(result)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            edtAmount.setText("0");
                        }
                    } else {
                        edtHajiri.setText("0");
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Opening or closing this panel also decides whether the 5-second timer closes the dialog.
        llChangeHajiri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llEditHajiri.setVisibility(llEditHajiri.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // A touch outside or the back key cancels the dialog. That runs the cancel listener and
        // then the dismiss listener.
        dialogMarkAttendanceDetection.setCanceledOnTouchOutside(true);
        dialogMarkAttendanceDetection.setCancelable(true);

        dialogMarkAttendanceDetection.show();
        // The timer is posted on this thread's looper, since Retrofit delivers these callbacks on
        // the main thread. When it fires it reads the fields as they are then, so it acts on
        // whichever dialog and edit panel are current at that moment.
        new Handler().postDelayed(() -> dismissMarkAttendanceDialog(), 5000);
        dialogMarkAttendanceDetection.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mScannerView.setResultHandler(SimpleScannerActivity.this);
                // Resumes the preview of the camera still open rather than opening it a second time.
                mScannerView.resumeCameraPreview(SimpleScannerActivity.this);
            }
        });
        // An empty image path loads nothing and shows the placeholder profile drawable. Loaded
        // images are cropped to a circle.
        Glide.with(context).load(!TextUtils.isEmpty(mPojoMarkAttendanceByScanQrCode.getLabourDetails().getWorkerImage())
                ? mPojoMarkAttendanceByScanQrCode.getLabourDetails().getWorkerImage()
                : "").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_placeholder_user_profile).centerCrop().circleCrop().into(ivWorkerImage);
        ivWorkerImage.setOnClickListener(v -> showWorkerImage(mPojoMarkAttendanceByScanQrCode, v));
        // Set right after show on the main thread, so it is in place before any dismiss, the timed
        // one included, can run.
        dialogMarkAttendanceDetection.setOnDismissListener(this::resumeScanner);
    }

    /**
     * Opens the activity picker over the shared activityList. A new adapter is built each time.
     * The selection flags live on the list items themselves, so a choice survives closing and
     * reopening the dialog. The search box filters through the adapter's Filter.
     */
    private void openDialogActivityListForFilter() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_activity_list);
        AppCompatImageView aciClose = dialog.findViewById(R.id.aci_close);
        EditTextSFProRegular edtSearch = dialog.findViewById(R.id.edt_search);
        RecyclerView rvList = dialog.findViewById(R.id.rv_list);
        TextViewSFProRegular tvNoRecord = dialog.findViewById(R.id.tv_no_records);
        TextView tvSubmit = dialog.findViewById(R.id.tv_submit);
        TextView tvReset = dialog.findViewById(R.id.tv_reset);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With an empty list no adapter is built, so typing does nothing.
                if (adapterActivityList != null) {
                    adapterActivityList.getFilter().filter(s.toString());
                }
            }
        });
        tvReset.setOnClickListener(v -> resetActivityFilter(dialog, v));
        rvList.setLayoutManager(new LinearLayoutManager(context));
        if (activityList != null && activityList.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            edtSearch.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            tvNoRecord.setVisibility(View.GONE);
            adapterActivityList = new AdapterActivityList(context, activityList, rvList, tvNoRecord);
            // A tap on a row reports its position to selectActivity, which changes the selection
            // flags and the chosen id, name and location tree.
            adapterActivityList.onItemClickListner(this::selectActivity);
            rvList.setAdapter(adapterActivityList);
        } else {
            rvList.setVisibility(View.GONE);
            edtSearch.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvNoRecord.setVisibility(View.VISIBLE);
        }
        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // Submit only closes the dialog and writes the label. The chosen id was already stored
        // when the row was tapped.
        tvSubmit.setOnClickListener(v -> confirmActivitySelection(dialog, v));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Gaining focus on the amount field makes its filter and watcher the active ones.
     */
    private void onAmountFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) editFocus = "changeAmount";
    }

    /**
     * Hands the failed call's type to the application, then registers this activity as the
     * listener. When the user asks to retry, the application calls onRetryClickListner with that
     * same string.
     */
    private void retryNetworkCall(String type) {
        mApp.retryNetworkCall(type, this);
        mApp.onRetryClickListner(this);
    }

    /**
     * Clears every selection flag and the chosen id, name and tree. Later QR calls then send an
     * empty activity id.
     */
    private void resetActivityFilter(Dialog dialog, View v) {
        for (int i = 0; i < activityList.size(); i++) {
            activityList.get(i).setSelected(false);
        }
        if (adapterActivityList != null) {
            adapterActivityList.notifyDataSetChanged();
        }
        selectedActivityId = "";
        selectedActivityName = "";
        selectedActivityLocationTree = "";
        tvSelectActivity.setText("");
        dialog.dismiss();
    }

    /**
     * Uses a right-to-left direction for the main frame when the saved language is "ar", and
     * left-to-right otherwise.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                flMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                flMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * All these views share onClick, which tells them apart by identity.
     */
    private void setListener() {
        ivFlash.setOnClickListener(this);
        view.setOnClickListener(this);
        floatingAddWorker.setOnClickListener(this);
        floatingAddCategory.setOnClickListener(this);
        tvSelectActivity.setOnClickListener(this);
    }

    /**
     * Styles the tab titles by walking TabLayout's view tree: child 0 holds the tab views, and
     * child 1 of each tab view is its title. The first tab starts in semibold and the rest in
     * regular. The listener then moves the bold style to whichever tab is selected.
     */
    private void setUpTabListners() {
        String fontPath = "fonts/SF_Pro_Display_Regular.ttf";
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), fontPath);
        String fontPath1 = "fonts/SF_Pro_Display_Semibold.ttf";
        Typeface typefaceSemiBold = Typeface.createFromAsset(context.getAssets(), fontPath1);
        for (int i1 = 0; i1 < tabIcons.size(); i1++) {
            TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tlMarkAttendance
                    .getChildAt(0)).getChildAt(i1)).getChildAt(1);
            if (i1 == 0) {
                tv.setTypeface(typefaceSemiBold);
            } else {
                tv.setTypeface(typefaceRegular);
            }
        }
        tabLayoutListner(typefaceSemiBold, typefaceRegular);
        // Starts on the scanner page so the camera area is visible first.
        vpMarkAttendance.setCurrentItem(0);
    }

    /**
     * Gives each tab the icon at the same index. It runs in findViews and again in onCreate, and
     * setting the same icons twice changes nothing.
     */
    private void setupTabIcons() {
        for (int i = 0; i < tabIcons.size(); i++) {
            tlMarkAttendance.getTabAt(i).setIcon(tabIcons.get(i));
        }
    }

    /**
     * The scanner list page is always present. The attendance-register page is added only when
     * pluginIds contains "1". Switching pages shows or hides the scanner and the activity picker,
     * changes the toolbar text, and broadcasts "tabChange" with the position and a screen tag.
     */
    @SuppressWarnings("deprecation")
    private void setupViewPager() {
        fragmentBioMetricMarkAttendanceList = new FragmentBioMetricMarkAttendanceList();
        fragmentAttendanceRegister = new FragmentAttendanceRegister();
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragmentBioMetricMarkAttendanceList, getResources().getString(R.string.text_qr_code));
        if (pluginIds.contains("1"))
            adapter.addFragment(fragmentAttendanceRegister, getResources().getString(R.string.text_attendance_register));
        vpMarkAttendance.setAdapter(adapter);
        vpMarkAttendance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Intent intent1;
                intent1 = new Intent("tabChange");
                if (position == 0) {
                    rlScanner.setVisibility(View.VISIBLE);
                    onToolbarColorChange("QR code Attendance");
                    // The activity picker reappears on the scanner page under the same rule
                    // findViews uses: "markAttendance" mode with "64" in pluginIds.
                    if (getIntent().getStringExtra("type").equalsIgnoreCase("markAttendance") && pluginIds.contains("64")) {
                        rlSelectActivity.setVisibility(View.VISIBLE);
                    } else {
                        rlSelectActivity.setVisibility(View.GONE);
                    }
                } else {
                    rlScanner.setVisibility(View.GONE);
                    onToolbarColorChange(context.getResources().getString(R.string.text_attendance_register));
                    rlSelectActivity.setVisibility(View.GONE);
                }
                intent1.putExtra("position", position);
                intent1.putExtra("screen", "mark_attendance_register");
                // Fetches the application and its local broadcast manager again before sending the
                // page-change broadcast.
                mApp = (MyApplication) getApplicationContext();
                mBroadcastManager = mApp.getLocalBroadcastInstance();
                mBroadcastManager.sendBroadcast(intent1);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the progress dialog only if it exists and is not already on screen, so repeated calls
     * do not stack it.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Changes the typeface of the title text inside each tab view: semibold when selected or
     * reselected, regular when unselected.
     */
    private void tabLayoutListner(Typeface typefaceSemiBold, Typeface typefaceRegular) {
        tlMarkAttendance.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                tv.setTypeface(typefaceSemiBold);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                tv.setTypeface(typefaceRegular);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                tv.setTypeface(typefaceSemiBold);
            }
        });
    }

    /**
     * Toggles the tapped item and clears all the others, so at most one item is marked. The id,
     * name and tree of the tapped item are stored whether the tap turns it on or off.
     */
    private void selectActivity(int position) {
        for (int i = 0; i < activityList.size(); i++) {
            PojoAttendanceActivity.ActivityDetail activityDetail = activityList.get(i);
            if (i == position) {
                activityDetail.setSelected(!activityList.get(i).isSelected());
                selectedActivityId = activityList.get(i).getId();
                selectedActivityName = activityList.get(i).getActivityName();
                selectedActivityLocationTree = activityList.get(i).getLocationTree();
            } else {
                activityDetail.setSelected(false);
            }
        }
        if (adapterActivityList != null) {
            adapterActivityList.notifyDataSetChanged();
        }
    }

    /**
     * Shows the chosen name and location tree on two lines. An empty selection leaves just the
     * line break.
     */
    private void confirmActivitySelection(Dialog dialog, View v) {
        dialog.dismiss();
        tvSelectActivity.setText(selectedActivityName + "\n" + selectedActivityLocationTree);
    }

    /**
     * Replaces the whole fl_main content with the fragment and adds it to the back stack, so back
     * returns to the scanner screen.
     */
    public void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main, fragment).addToBackStack(null).commit();
    }

    /**
     * ZBar calls this once per decoded code and then pauses delivery. Scanning continues only
     * after a resume or restart: from the result dialog's listeners, from the error branches, or
     * from onResume. A missing "type" extra cannot be switched on.
     */
    @Override
    public void handleResult(Result rawResult) {
        Logger.printLog("OkHttp", "QRCode response : Contents = " + rawResult.getContents() +
                ", Format = " + rawResult.getBarcodeFormat().toString());
        barcodeResult = rawResult.getContents().trim();
        switch (getIntent().getStringExtra("type")) {
            // The worker form listens for "addBarcode". The scanner closes at once because its
            // only job here is to return the text.
            case "addWorker":
                Intent i = new Intent("addBarcode");
                i.putExtra("barcode", barcodeResult);
                mApp.getLocalBroadcastInstance().sendBroadcast(i);
                finish();
                break;
            case "editWorker":
                Intent intent = new Intent("editBarcode");
                intent.putExtra("barcode", barcodeResult);
                mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                finish();
                break;
            // Scanning stays paused until the server replies and a dialog or the error path
            // resumes it.
            case "assignQrCode":
                networkCallAssignQrCode();
                break;
            case "markAttendance":
                networkCallMarkAttendanceByQrCode();
                break;
            default:
                break;
        }
    }

    /**
     * Plays the slide animation that matches the reading direction of the saved language.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Compares the view by identity, so each listener set in setListener maps to exactly one
     * branch.
     */
    @Override
    public void onClick(View v) {
        if (v == floatingAddWorker) {
            onToolbarColorChange(context.getResources().getString(R.string.text_add_worker));
            addFragment(new FragmentAddWorker());
        } else if (v == floatingAddCategory) {
            onToolbarColorChange(context.getResources().getString(R.string.text_add_category));
            addFragment(new FragmentAddCategoryAR());
        } else if (v == view) {
            floatingMenuAdd.close(false);
        } else if (v == ivFlash) {
            // The icon shows what the next tap will do: with the flash on it shows the "off" icon.
            if (mFlash) {
                mFlash = false;
                ivFlash.setImageResource(R.drawable.ic_flash_on_white_24dp);
            } else {
                mFlash = true;
                ivFlash.setImageResource(R.drawable.ic_flash_off_white_24dp);
            }
            mScannerView.setFlash(mFlash);
        } else if (v == tvSelectActivity) {
            openDialogActivityListForFilter();
        }
    }

    /**
     * Order matters here. The layout must exist before findViews, and pluginIds must be loaded
     * before tabIcons, findViews and setupViewPager read it. The "plugin_ids" preference must hold
     * JSON for PojoPluginIds.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.layout_simple_scanner);
        context = this;
        mApp = (MyApplication) getApplicationContext();
        pluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class).getPluginIds();
        tabIcons = new ArrayList<>();
        tabIcons.add(R.drawable.selector_mark_attendance);
        if (pluginIds.contains("1")) {
            tabIcons.add(R.drawable.selector_attendance_register);
        }
        setupToolbar();
        findViews();
        setListener();
        setupTabIcons();
        // Restores the saved flash state and the icon that matches it. A fresh start begins with
        // the flash off.
        if (state != null) {
            mFlash = state.getBoolean(FLASH_STATE, false);
            if (mFlash) {
                ivFlash.setImageResource(R.drawable.ic_flash_off_white_24dp);
            } else {
                ivFlash.setImageResource(R.drawable.ic_flash_on_white_24dp);
            }
        } else {
            mFlash = false;
            ivFlash.setImageResource(R.drawable.ic_flash_on_white_24dp);
        }
    }

    @Override
    public void onPause() {
        // Releases the camera whenever the screen leaves the foreground. onResume or the dialog's
        // listeners start it again.
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records whatever fragment sits in content_frame.
        frameLayout = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Restarts the camera only when no result dialog is on screen. While one is showing, the
        // dialog's dismiss listener restarts it instead.
        if ((dialogMarkAttendanceDetection != null && !dialogMarkAttendanceDetection.isShowing()) || dialogMarkAttendanceDetection == null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();          // Start camera on resume
            // The flash is applied after the camera starts, because it can only be set on an open
            // camera.
            mScannerView.setFlash(mFlash);
        }
    }

    /**
     * Maps each retry type string back to the call that failed. The strings must match the ones
     * passed to retryNetworkCall exactly, and any other string is ignored.
     */
    @Override
    public void onRetryClickListner(String type) {
        switch (type) {
            case "getAttendanceActivity":
                networkCallGetAttendanceActivity();
                break;
            case "assignQrCode":
                networkCallAssignQrCode();
                break;
            case "changeLabourAmount":
                networkCallChangeLabourAmount();
                break;
            case "markOutAttendance":
                networkCallMarkOutAttendance();
                break;
            case "markAttendance":
                networkCallMarkAttendanceByQrCode();
                break;
            default:
                break;
        }
    }

    /**
     * Shows an image full screen. A bitmap is set first if one is given. A non-empty path then
     * loads over it: a path containing "http" is loaded as a URL, and anything else as a file
     * under ConstantCodes.INTERNAL_FILE_PATH.
     */
    public void openImageDialog(String imagePath, Bitmap bitmap) {
        Dialog dialog = new Dialog(this, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            if (imagePath.contains("http")) {
                Glide.with(this).load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivPreviewImage);
            } else {
                File externalImagePath = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                Glide.with(this).load(Uri.fromFile(externalImagePath)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivPreviewImage);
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
     * Pager adapter backed by two parallel lists, where index equals page position. All pages must
     * be added before the adapter is attached to the pager.
     */
    @SuppressWarnings("deprecation")
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }
}
