/*
 * Lists a project's workers for the current month and marks one worker's attendance by matching a
 * live fingerprint capture against that worker's stored ISO templates. A tap on a row's
 * fingerprint action stores the row index in mSelectedPosition and collects its templates, then
 * opens the scanner. The capture runs on a background thread, and a match score of at least 96
 * posts the biometric attendance request. A successful mark sends refresh broadcasts and opens a
 * result dialog whose linked hajiri and amount fields can be saved, or followed by a mark-exit
 * request. Every request shares one progress dialog, and failures go through tag-based retry
 * callbacks that rerun the request from the fields it left behind.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.rentevan.mfs100.FingerData;
import com.rentevan.mfs100.MFS100;
import com.rentevan.mfs100.MFS100Event;
import com.rentevan.mis100.IrisData;
import com.rentevan.mis100.MIS100;
import com.rentevan.mis100.MIS100Event;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterBioMetricMarkAttendanceList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMarkAttendanceByScanQrCode;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.SimpleScannerActivity;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own listener for the adapter's row actions, both scanner event interfaces
 * and both retry mechanisms, so every callback lands on the shared fields below. Retries call the
 * request methods again with no arguments, so the step that precedes a request must set those
 * fields first.
 */
public class FragmentBioMetricMarkAttendanceList extends Fragment implements MyApplication.OnRetryClickListner, MFS100Event,
        Util.OnRetryClickListnerSnackBar, AdapterBioMetricMarkAttendanceList.OnFingerprintClickListner,
        AdapterBioMetricMarkAttendanceList.OnIrisScanClickListner, MIS100Event, AdapterBioMetricMarkAttendanceList.OnViewCalenderClickListner {

    /**
     * Host activity, captured in onCreateView and used for resources, dialogs and runOnUiThread,
     * so it stays null until the view has been created.
     */
    private Activity context;
    private View parentView;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    /**
     * Taken from the application in setBroadcast; onDestroy unregisters through it, which relies
     * on setBroadcast having run from findViews.
     */
    private LocalBroadcastManager mBroadcastManager;

    private RelativeLayout rlMain;
    /**
     * Status banner over the list; it is hidden at start and shown by device attach or detach
     * events or by a failed capture.
     */
    private TextViewSFProSemiBold tvDeviceConnected;

    /*Individual mark attendance*/
    private EditTextSFProRegular edtSearch;
    private RecyclerView rvWorkerList;
    private AdapterBioMetricMarkAttendanceList adapterBioMetricMarkAttendanceList;
    /**
     * Message view of the latest result dialog built by openDialog; mCallbackChangeLabourAmount
     * writes the save message here and falls back to a snackbar while it is still null.
     */
    private TextViewSFProSemiBold tvSuccess;
    /**
     * Holds whichever dialog was built last, whether by openDialog, initFingerprintDialog or
     * initIrisDialog; each of them replaces the reference.
     */
    private Dialog dialogMarkAttendanceFingerprintDetection;
    /**
     * Mark-exit row of the result dialog; once set, the mark-out request anchors its snackbars on
     * it, and on rlMain before any result dialog exists.
     */
    private LinearLayout llMarkExit;
    /**
     * Hajiri label in the latest result dialog, rewritten after a successful save.
     */
    private TextViewSFProRegular tvHajiriValue;
    /*End of Individual mark attendance*/

    /*Edit hajiri*/
    private LinearLayout llEditHajiri;
    /**
     * Values read from the dialog fields by onSaveHajiriClick and sent by
     * networkCallChangeLabourAmount; keeping them in fields lets a retry resend the same numbers.
     */
    private double mAmount, mHajiri;
    /**
     * Names the dialog field that last gained focus, "changeHajiri" or "changeAmount". The input
     * filters and text watchers act only for the focused field, which stops the two watchers from
     * recomputing each other in a loop.
     */
    private String editFocus = "";
    /**
     * Worker the pending hajiri change is for; set by onSaveHajiriClick and given the new hajiri
     * once the server accepts it.
     */
    private PojoMarkAttendanceByScanQrCode.LabourDetails labourDetails;
    /*Edit hajiri*/

    private PojoGetPaginationLabourDetails mPojoGetPaginationLabourDetails;

    /**
     * Fingerprint device object, created in initializeIndividualScanner with this fragment as its
     * event listener.
     */
    private MFS100 mfs100 = null;
    /**
     * Iris device object; it stays null until initializeIndividualIrisScanner runs, and
     * initIrisScannerr reports that no device is attached while it is null.
     */
    private MIS100 mis100 = null;
    /**
     * Copy of the ISO template from the latest capture, which SetData2 matches against the stored
     * templates.
     */
    byte[] Enroll_Template;
    /**
     * True while a capture is in progress. The dialog builders start a new capture only while it
     * is false, and each capture clears it in a finally block.
     */
    private boolean isCaptureRunning = false;
    /**
     * 1000 * 100 = 100000, passed as the timeout argument to both AutoCapture calls.
     */
    int timeout = 1000 * 100;

    /**
     * Index, in the loaded worker list, of the worker being marked; it is -1 until a row action
     * sets it, and networkCallMarkAttendance and SetData2 read the worker at this index.
     */
    private int mSelectedPosition = -1;

    /**
     * Non-empty stored fingerprint templates of the selected worker, rebuilt on every fingerprint
     * tap; initScannerr opens the scanner only when this list holds at least one entry.
     */
    private ArrayList<String> isoString = new ArrayList<>();
    /**
     * Stored iris templates; initIrisScannerr requires at least one entry.
     */
    private ArrayList<String> isoStringIris = new ArrayList<>();

    /**
     * Worker id sent by the mark-out request; onMarkExitClick sets it so that a retry reuses it.
     */
    private String workerId = "0";

    /*For View calender*/
    private List<PojoGetPaginationLabourDetails.WorkerList> mLabourDetails = new ArrayList<>();

    /*Show biometric toolbar when the first tab of the attendance register is selected*/
    private BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        // Runs for each "tabChange" broadcast registered in setBroadcast. It asks an
        // ActivityDashboard host to show the biometric toolbar only when all of these hold: the
        // fragment is visible, the "screen" extra equals "mark_attendance_register" ignoring case,
        // and the "position" extra is 0 (its default when absent).
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVisible()) {
                int position = intent.getIntExtra("position", 0);
                if (intent.getStringExtra("screen").equalsIgnoreCase("mark_attendance_register") && position == 0
                        && getActivity() != null && getUserVisibleHint() && getActivity() instanceof ActivityDashboard) {
                    ((ActivityDashboard) getActivity()).showBiometricToolbar();
                }
            }
        }
    };

    /**
     * Inflates the layout and keeps the host activity; findViews runs later, in onViewCreated,
     * once parentView exists.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_bio_metric_mark_attendance_list_new, container, false);
        context = getActivity();
        return parentView;
    }

    /**
     * findViews must run before setListner, because setListner attaches listeners to edtSearch,
     * which findViews looks up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
    }

    /**
     * Unregisters the tab-change receiver and releases the fingerprint device. The receiver field
     * is set inline and never reassigned, so the unregister step always runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiverTabChange != null) {
            mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        }
        UnInitScanner();
    }

    /**
     * Binds the views, then starts the worker-list request and sets up keyboard hiding, the
     * scanner, the broadcast receiver and the layout direction. The list response arrives later on
     * the main thread, after this method has returned.
     */
    private void findViews() {
        mApp = (MyApplication) context.getApplicationContext();

        rlMain = parentView.findViewById(R.id.rl_main);
        tvDeviceConnected = parentView.findViewById(R.id.tv_device_connected);
        edtSearch = parentView.findViewById(R.id.edt_search);

        rvWorkerList = parentView.findViewById(R.id.rv_worker_list);
        rvWorkerList.setLayoutManager(new LinearLayoutManager(context));

        // One shared, non-cancelable progress dialog serves every request; showing and dismissing
        // go through the guarded helpers below.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // The banner stays hidden until a scanner event or a failed capture shows it.
        tvDeviceConnected.setVisibility(View.GONE);

        networkCallGetPaginationLabourDetails();

        /*Initialise hide keyboard view*/
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // Creates the MFS100 instance before any row tap can reach initScannerr, which needs it to
        // be non-null.
        initializeIndividualScanner();

        /*Init broadcast receiver*/
        setBroadcast();

        setLTRLayout();
        // Only logs when the application reports an OTG connection; nothing else here depends on
        // it.
        if (mApp.is_OTG()) {
            Logger.printLog("OkHttp", "OTG connected");
        }
    }

    /**
     * Wires the search box so that a tap on its end drawable clears the text and every text change
     * filters the adapter.
     */
    private void setListner() {
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // Index 2 of getCompoundDrawables is the right drawable. A touch counts as a tap
                // on it when its raw X lies within the drawable's width of the field's right edge;
                // for example, a right edge of 1000 and a width of 48 accept 952 and beyond. Such
                // a tap clears the text and hides the keyboard.
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getRawX() >= (edtSearch.getRight() - edtSearch.getCompoundDrawables()
                            [2].getBounds().width())) {
                        edtSearch.setText("");
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
                // Returning false leaves the touch unconsumed, so the field still gets its normal
                // focus and cursor handling.
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter exists only after a non-empty worker list has loaded; before that,
                // typed text filters nothing.
                if (adapterBioMetricMarkAttendanceList != null) {
                    adapterBioMetricMarkAttendanceList.getFilter().filter(s.toString());
                }
            }
        });
    }

    /**
     * Both helpers check isShowing, so overlapping requests neither show a second dialog nor
     * dismiss one that is already hidden.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Registers mReceiverTabChange for "tabChange" on the application's local broadcast manager;
     * onDestroy later unregisters from this same instance.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();

        IntentFilter filterTabChange = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, filterTabChange);
    }

    /**
     * Hands the failed tag to the application and registers this fragment as the retry listener,
     * so a retry comes back through onRetryClickListner with the same tag.
     */
    private void retryNetworkCall(String api) {
        mApp.retryNetworkCall(api, context);

        /*Attach retry listner*/
        mApp.onRetryClickListner(this);
    }

    /**
     * Sets right-to-left layout only for the "ar" language preference (default "en").
     * setLayoutDirection exists from API 17 onward, hence the version check.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String appLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");

            if (appLanguage.equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Fetches the worker list for the current month and year of the project saved in preferences.
     * Without connectivity it only shows a snackbar and sends no request.
     */
    private void networkCallGetPaginationLabourDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            /*Show progress dialog*/
            showProgressDialog();

            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, so one is added; month index 0 is sent as "1".
            String monthStr = String.valueOf((month + 1));

            String yearStr = String.valueOf(year);

            /*Prepare the API*/
            LinkedHashMap<String, String> pongDetails = new LinkedHashMap<>();

            // Company, user and project ids come from preferences with "0" as the default; the two
            // empty strings and the empty map are sent as they are.
            Call<PojoGetPaginationLabourDetails> call = mApp.getRetroFitInterface().getPaginationLabourDetailsAll(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), "", monthStr, yearStr, "", PrefHelper.getString("project_id", "0"),
                    pongDetails);

            // The response lands in mCallbackGetPaginationLabourDetails, which dismisses the
            // progress dialog shown above.
            call.enqueue(mCallbackGetPaginationLabourDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * On status 1 with a non-null list, the response is kept, and a new adapter is attached only
     * when the list has items; an empty list leaves the current adapter in place. Other statuses
     * show the server message or a generic one. A null body, an error code other than
     * unauthorized, or a transport failure each retry with the tag "getPaginationLabourDetails".
     */
    private Callback<PojoGetPaginationLabourDetails> mCallbackGetPaginationLabourDetails = new Callback<PojoGetPaginationLabourDetails>() {
        @Override
        public void onResponse(@NotNull Call<PojoGetPaginationLabourDetails> call, @NotNull Response<PojoGetPaginationLabourDetails> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoGetPaginationLabourDetails pojoGetPaginationLabourDetails = response.body();

                if (pojoGetPaginationLabourDetails != null) {
                    /*If status is success and worker list is not null*/
                    if (pojoGetPaginationLabourDetails.getStatus() == 1 && pojoGetPaginationLabourDetails.getWorkerList() != null) {
                        // Every later row action, capture match and mark request reads workers
                        // from this field by index.
                        mPojoGetPaginationLabourDetails = pojoGetPaginationLabourDetails;

                        /*If worker list has items*/
                        if (mPojoGetPaginationLabourDetails.getWorkerList().size() > 0) {
                            adapterBioMetricMarkAttendanceList = new AdapterBioMetricMarkAttendanceList(context, mPojoGetPaginationLabourDetails.getWorkerList());
                            // The fragment registers for the fingerprint, calendar and iris row
                            // actions, so the adapter's callbacks land on the overrides below.
                            adapterBioMetricMarkAttendanceList.onFingerprintClickListner(FragmentBioMetricMarkAttendanceList.this);

                            /*Attach item click listner*/
                            adapterBioMetricMarkAttendanceList.onViewCalenderClickListner(FragmentBioMetricMarkAttendanceList.this);
                            adapterBioMetricMarkAttendanceList.onIrisScanClickListner(FragmentBioMetricMarkAttendanceList.this);

                            rvWorkerList.setAdapter(adapterBioMetricMarkAttendanceList);
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoGetPaginationLabourDetails.getMessage()) ?
                                        pojoGetPaginationLabourDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    /*Do retry for network call*/
                    retryNetworkCall("getPaginationLabourDetails");
                }
            } else {
                try {
                    // An unauthorized code forces a logout instead of a retry; the inner check
                    // calls doForceLogout only when that code is 401.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        /*Do retry for network call*/
                        retryNetworkCall("getPaginationLabourDetails");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoGetPaginationLabourDetails> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getPaginationLabourDetails : " + t.getMessage());

            /*Dismiss progress dialog*/
            dismissProgressDialog();

            /*Do retry for network call*/
            retryNetworkCall("getPaginationLabourDetails");
        }
    };

    /**
     * Finds the row whose worker id matches, ignoring case, and stores its index in
     * mSelectedPosition. It then rebuilds isoString from that row's non-empty fingerprint
     * templates and opens the scanner through initScannerr. Only the first match is used, and with
     * no match nothing happens. The loop reads mPojoGetPaginationLabourDetails directly, so the
     * list must have loaded first.
     */
    @Override
    public void onFingerprintClickListner(String workerId) {
        for (int i = 0; i < mPojoGetPaginationLabourDetails.getWorkerList().size(); i++) {
            if (mPojoGetPaginationLabourDetails.getWorkerList().get(i).getWorkerId().equalsIgnoreCase(workerId)) {
                mSelectedPosition = i;
                // A fresh list on every tap keeps a previously tapped worker's templates from
                // carrying over; a worker with one template gives a list of size one.
                isoString = new ArrayList<>();

                if (mPojoGetPaginationLabourDetails != null) {
                    if (!TextUtils.isEmpty(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getFingerprintIsoTemplate1())) {
                        isoString.add(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getFingerprintIsoTemplate1());
                    }
                    if (!TextUtils.isEmpty(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getFingerprintIsoTemplate2())) {
                        isoString.add(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getFingerprintIsoTemplate2());
                    }
                }
                initScannerr();
                break;
            }
        }
    }

    /**
     * Opens the worker details screen for the tapped row, but only while no row is selected. The
     * row is serialised with Gson into the "markAttendance" argument. The toolbar title is the
     * first name, plus the last name when present, and stays empty when the first name is empty.
     * An ActivityDashboard host receives the title and the fragment through its own methods; any
     * other host is cast to SimpleScannerActivity.
     */
    @Override
    public void onViewCalenderClickListner(List<PojoGetPaginationLabourDetails.WorkerList> workerList, int position) {
        if (!isAnyItemSelected()) {
            mSelectedPosition = position;
            mLabourDetails = workerList;

            Fragment fragmentWorkerDetails = new FragmentWorkerDetails();
            PojoGetPaginationLabourDetails.WorkerList workerListItem = workerList.get(position);
            String mJsonString = new Gson().toJson(workerListItem);

            Bundle args = new Bundle();
            args.putString("markAttendance", mJsonString);
            fragmentWorkerDetails.setArguments(args);

            if (getActivity() != null) {
                String toolbarTitle = "";
                if (!TextUtils.isEmpty(workerListItem.getLabourName())) {
                    toolbarTitle = workerListItem.getLabourName();

                    if (!TextUtils.isEmpty(workerListItem.getLabourLastName())) {
                        toolbarTitle = toolbarTitle + " " + workerListItem.getLabourLastName();
                    }
                }
                if (getActivity() != null && getActivity() instanceof ActivityDashboard) {
                    ((ActivityDashboard) getActivity()).showWorkerNameToolbar(toolbarTitle);
                    ((ActivityDashboard) getActivity()).addFragment(fragmentWorkerDetails, true, true);
                } else {
                    ((SimpleScannerActivity) getActivity()).addFragment(fragmentWorkerDetails);
                    ((SimpleScannerActivity) getActivity()).onToolbarColorChange(toolbarTitle);
                }
            }
        }
    }

    /**
     * Returns true as soon as any loaded worker has isSelected set; with no list or an empty list
     * it returns false.
     */
    private boolean isAnyItemSelected() {
        boolean isAnyItemSelected = false;

        if (mPojoGetPaginationLabourDetails != null && mPojoGetPaginationLabourDetails.getWorkerList() != null &&
                mPojoGetPaginationLabourDetails.getWorkerList().size() > 0) {
            for (int i = 0; i < mPojoGetPaginationLabourDetails.getWorkerList().size(); i++) {
                if (mPojoGetPaginationLabourDetails.getWorkerList().get(i).isSelected()) {
                    isAnyItemSelected = true;
                    break;
                }
            }
        }
        return isAnyItemSelected;
    }

    /**
     * Builds and shows the bottom-anchored result dialog for a successful mark. It overwrites the
     * shared fields tvSuccess, tvHajiriValue, llMarkExit and llEditHajiri, which the save and
     * mark-out callbacks later update. It also plays a beep, fills in the worker's details and
     * wires the linked hajiri and amount fields.
     */
    private void openDialog(final Activity context, PojoMarkAttendanceByScanQrCode pojoMarkAttendanceByScanQrCode) {
        dialogMarkAttendanceFingerprintDetection = new Dialog(context, R.style.DialogThemeFullScreen);
        Window window = dialogMarkAttendanceFingerprintDetection.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialogMarkAttendanceFingerprintDetection.setContentView(R.layout.dialog_mark_attendance_result);
        ImageView ivWorkerLogo = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.iv_worker_logo);
        ImageView ivChooseImage = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.iv_choose_image);

        TextViewSFProSemiBold tvWorkerName = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_worker_name);
        TextViewSFProRegular tvInLabel = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_in_label);
        TextViewSFProRegular tvInTime = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_in_time);
        TextViewSFProRegular tvOutLabel = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_out_label);
        TextViewSFProRegular tvOutTime = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_out_time);
        tvHajiriValue = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_hajiri_value);
        LinearLayout llChangeHajiri = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_change_hajiri);
        llMarkExit = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_mark_exit);
        LinearLayout llOutTime = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_out_time);
        TextView tvCategoryName = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_category_name);

        LinearLayout llProjectName = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_project_name);
        TextViewSFProRegular tvProjectNameLabel = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_project_name_label);
        TextView tvProjectName = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_project_name);

        View view = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.view);

        AppCompatImageView aciSuccess = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.aci_success);
        tvSuccess = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_success);

        TextView tvViewOut = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_view_out);

        // The server message replaces the layout's default success text only when it is not empty.
        if (!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getMessage())) {
            tvSuccess.setText(pojoMarkAttendanceByScanQrCode.getMessage());
        }

        /*Edit hajiri*/
        EditTextSFProRegular edtHajiri = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.edt_hajiri);
        EditTextSFProRegular edtAmount = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.edt_amount);
        llEditHajiri = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_edit_hajiri);
        TextView tvSave = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_save);
        ImageView ivExpandCollapse = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.iv_expand_collapse);

        if (!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getProjectName())) {
            llProjectName.setVisibility(View.VISIBLE);
            // A leading space separates the project name from its label.
            tvProjectName.setText(" " + pojoMarkAttendanceByScanQrCode.getLabourDetails().getProjectName());
        } else {
            llProjectName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getCategory())) {
            tvCategoryName.setText(pojoMarkAttendanceByScanQrCode.getLabourDetails().getCategory());
        }

        // The divider and the mark-exit row appear together, only when isMarkExit is true for the
        // worker.
        view.setVisibility(pojoMarkAttendanceByScanQrCode.getLabourDetails().isMarkExit() ? View.VISIBLE : View.GONE);
        llMarkExit.setVisibility(pojoMarkAttendanceByScanQrCode.getLabourDetails().isMarkExit() ? View.VISIBLE : View.GONE);

        // The lambda keeps this response, so mark-out uses the id of the worker shown in this
        // dialog.
        llMarkExit.setOnClickListener(v -> onMarkExitClick(pojoMarkAttendanceByScanQrCode, v));

        // The out-time row and its label show only when an out time exists.
        if (!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getOutTime())) {
            llOutTime.setVisibility(View.VISIBLE);
            tvViewOut.setVisibility(View.VISIBLE);
            tvOutTime.setText(pojoMarkAttendanceByScanQrCode.getLabourDetails().getOutTime());
        } else {
            llOutTime.setVisibility(View.GONE);
            tvViewOut.setVisibility(View.GONE);
        }

        // Each time pair is coloured #d94f4f when its status flag is true and #4bb867 otherwise.
        if (pojoMarkAttendanceByScanQrCode.getLabourDetails().isInTimeStatus()) {
            tvInLabel.setTextColor(Color.parseColor("#d94f4f"));
            tvInTime.setTextColor(Color.parseColor("#d94f4f"));
        } else {
            tvInLabel.setTextColor(Color.parseColor("#4bb867"));
            tvInTime.setTextColor(Color.parseColor("#4bb867"));
        }

        if (pojoMarkAttendanceByScanQrCode.getLabourDetails().isOutTimeStatus()) {
            tvOutLabel.setTextColor(Color.parseColor("#d94f4f"));
            tvOutTime.setTextColor(Color.parseColor("#d94f4f"));
        } else {
            tvOutLabel.setTextColor(Color.parseColor("#4bb867"));
            tvOutTime.setTextColor(Color.parseColor("#4bb867"));
        }

        ivChooseImage.setImageResource(R.drawable.ic_svg_black_fingerprint);
        tvInTime.setText(!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getInTime()) ? pojoMarkAttendanceByScanQrCode.getLabourDetails().getInTime() : "");

        /*Play ringtone*/
        Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/raw/beep");
        // The beep is a raw resource of this app, addressed through an android.resource URI built
        // from the package name.
        Ringtone r = RingtoneManager.getRingtone(context, notification);
        r.play();

        /*Save hajiri*/
        tvSave.setOnClickListener(v -> onSaveHajiriClick(pojoMarkAttendanceByScanQrCode, edtHajiri, edtAmount, v));

        /*Collapse*/
        ivExpandCollapse.setOnClickListener(this::hideEditHajiri);

        // An empty hajiri leaves the label as the layout sets it.
        if (!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getHajiri())) {
            tvHajiriValue.setText(" " + pojoMarkAttendanceByScanQrCode.getLabourDetails().getHajiri());
        }

        // The last name is appended with a space only when present; the first name is used as
        // returned.
        tvWorkerName.setText(pojoMarkAttendanceByScanQrCode.getLabourDetails().getName() +
                (!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getLastName()) ? (" " + pojoMarkAttendanceByScanQrCode.getLabourDetails().getLastName()) : ""));

        // Pre-fills the edit fields: hajiri as returned, and amount as hajiri times daily wage
        // when both parse. For example, hajiri 1.5 and wage 400 give "600.0". A value that fails
        // to parse leaves the amount empty.
        if (!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getHajiri())) {
            edtHajiri.setText(pojoMarkAttendanceByScanQrCode.getLabourDetails().getHajiri());

            if (!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay())) {
                try {
                    double mAmount = Double.parseDouble(pojoMarkAttendanceByScanQrCode.getLabourDetails().getHajiri()) *
                            Double.parseDouble(pojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay());

                    edtAmount.setText(String.valueOf(mAmount));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        /*Listen focus change*/
        edtHajiri.setOnFocusChangeListener((v, hasFocus) -> onHajiriFocusChange(v, hasFocus));
        edtAmount.setOnFocusChangeListener((v, hasFocus) -> onAmountFocusChange(v, hasFocus));

        /*Input filters*/
        edtAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            // Limits that apply only while the amount field has focus: at most 8 digits before the
            // point and 2 after it.
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (editFocus.equals("changeAmount")) {
                    // Puts the new input in place of the replaced range of the current text. E.g.
                    // "12345678" plus "9" gives 9 digits before the point and is rejected.
                    String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());

                    // A lone point becomes "0.". With no point, the whole text is limited to 8
                    // characters; with a point, only the part after it is checked, so "12.345" is
                    // refused. Returning an empty string rejects the input.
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
                // When the field lacks focus, for example while the hajiri watcher writes a
                // computed amount, the text passes only the plain unsigned-decimal digit filter,
                // without the length limits.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        /*Input filters*/
        edtHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            // The same scheme for hajiri, limited to 3 digits before the point and 2 after it
            // while the hajiri field has focus.
            int beforeDecimal = 3, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (editFocus.equals("changeHajiri")) {
                    // The text as it would read after the edit; for example, "100" plus "0" gives
                    // "1000", which has four digits before the point and is rejected.
                    String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());

                    if (temp.equals(".") && end > start) {
                        return "0.";
                    } else if (temp.toString().indexOf(".") == -1) {
                        // no decimal point placed yet
                        if (temp.length() > beforeDecimal) {
                            return "";
                        }
                    } else {
                        // Only the fraction is measured: "2.5" plus "55" gives "2.555", a
                        // three-digit fraction, and is rejected.
                        temp = temp.substring(temp.indexOf(".") + 1);
                        if (temp.length() > afterDecimal) {
                            return "";
                        }
                    }
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        // Recomputes the amount from hajiri only while the hajiri field has focus, which keeps the
        // amount watcher from feeding back into this one.
        edtHajiri.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (editFocus.equals("changeHajiri")) {
                    /*If edittext contains some value*/
                    if (!edtHajiri.getText().toString().equals("")) {
                        try {
                            // A lone "-" is reset to "0"; that setText re-enters this watcher with
                            // a value that parses.
                            if (!TextUtils.isEmpty(edtHajiri.getText().toString().trim()) && edtHajiri.getText().toString().trim().equalsIgnoreCase("-")) {
                                edtHajiri.setText("0");
                            }

                            // Amount is hajiri times wage, each defaulting to 1 when empty; hajiri
                            // 2 and wage 350 give 700.0, shown as "700.00".
                            double mAmount = (!TextUtils.isEmpty(edtHajiri.getText().toString().trim()) ? Double.parseDouble(edtHajiri.getText().toString())
                                    : 1) * (!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay())
                                    ? Double.parseDouble(pojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay()) : 1);

                            String convertedValue = String.valueOf(mAmount);
                            // An "Infinity" result becomes "0". Any other value is shown with two
                            // decimals in English format, so the decimal separator is always a
                            // point.
                            convertedValue = convertedValue.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(convertedValue));
                            edtAmount.setText(convertedValue);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // A value that fails to parse resets hajiri to "0", which runs this
                            // watcher again and sets the amount from a zero hajiri.
                            edtHajiri.setText("0");
                        }
                    } else {
                        // An empty hajiri sets the amount to "0" directly.
                        edtAmount.setText("0");
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Mirror watcher that recomputes hajiri from the amount, only while the amount field has
        // focus.
        edtAmount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (editFocus.equals("changeAmount")) {
                    /*If edittext contains some value*/
                    if (!edtAmount.getText().toString().equals("")) {
                        try {
                            if (!TextUtils.isEmpty(edtAmount.getText().toString().trim()) && edtAmount.getText().toString().trim().equalsIgnoreCase("-")) {
                                edtAmount.setText("0");
                            }

                            // Hajiri is amount divided by wage, each defaulting to 1 when empty;
                            // amount 300 and wage 400 give 0.75. A wage of "0" makes a positive
                            // amount divide to Infinity, which the next line turns into "0".
                            double mHajiri = (!TextUtils.isEmpty(edtAmount.getText().toString().trim()) ? Double.parseDouble(edtAmount.getText().toString())
                                    : 1) / (!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay())
                                    ? Double.parseDouble(pojoMarkAttendanceByScanQrCode.getLabourDetails().getWagePerDay()) : 1);

                            String convertedValue = String.valueOf(mHajiri);
                            convertedValue = convertedValue.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(convertedValue));
                            edtHajiri.setText(convertedValue);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // A value that fails to parse resets the amount to "0", which runs
                            // this watcher again with a value that parses.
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

        /*Edit hajiri*/
        llChangeHajiri.setOnClickListener(this::toggleEditHajiri);

        // A touch outside the dialog or the back key cancels it.
        dialogMarkAttendanceFingerprintDetection.setCanceledOnTouchOutside(true);
        dialogMarkAttendanceFingerprintDetection.setCancelable(true);
        dialogMarkAttendanceFingerprintDetection.show();

        // After 5000 ms the dialog closes unless the edit panel is open. When the panel is
        // expanded at that moment, the dialog stays until it is dismissed some other way.
        new Handler().postDelayed(() -> {
            /*If collapsed, dismiss*/
            if (llEditHajiri.getVisibility() == View.GONE) {
                if (dialogMarkAttendanceFingerprintDetection.isShowing()) {
                    dialogMarkAttendanceFingerprintDetection.dismiss();
                }
            }
        }, 5000);

        // An empty path is used when the worker has no image, and the error placeholder then takes
        // its place.
        String image = "";
        /*Show image*/
        Glide.with(context)
                .load(!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getWorkerImage()) ? pojoMarkAttendanceByScanQrCode.getLabourDetails().getWorkerImage() : image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_placeholder_user_profile)
                .centerCrop()
                .circleCrop()
                .into(ivWorkerLogo);

        // A tap opens a full-screen preview, but only when an image path exists.
        ivWorkerLogo.setOnClickListener(v -> onWorkerImageClick(pojoMarkAttendanceByScanQrCode, v));
    }

    /**
     * Focus handlers set editFocus only on gaining focus; losing focus leaves the value unchanged,
     * so it still names the last field the user entered.
     */
    private void onHajiriFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editFocus = "changeHajiri";
        }
    }

    /**
     * Marks the amount as the field being edited; the filters and watchers read this value.
     */
    private void onAmountFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editFocus = "changeAmount";
        }
    }

    /**
     * Passes the worker's image path, with no bitmap, to the preview dialog.
     */
    private void onWorkerImageClick(PojoMarkAttendanceByScanQrCode pojoMarkAttendanceByScanQrCode, View v) {
        /*If worker image is not empty*/
        if (!TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getLabourDetails().getWorkerImage())) {
            openImageDialog(pojoMarkAttendanceByScanQrCode.getLabourDetails().getWorkerImage(), null);
        }
    }

    /**
     * The change-hajiri row toggles the edit panel; an open panel also holds off the 5000 ms
     * auto-dismiss.
     */
    private void toggleEditHajiri(View view) {
        llEditHajiri.setVisibility(llEditHajiri.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The collapse icon always hides the panel, whatever its state.
     */
    private void hideEditHajiri(View view) {
        llEditHajiri.setVisibility(View.GONE);
    }

    /**
     * Reads both fields into mHajiri and mAmount, counting an empty field as 1, and stores the
     * worker before sending; both the request and its retry read these fields.
     */
    private void onSaveHajiriClick(PojoMarkAttendanceByScanQrCode pojoMarkAttendanceByScanQrCode, EditTextSFProRegular edtHajiri, EditTextSFProRegular edtAmount, View view) {
        labourDetails = pojoMarkAttendanceByScanQrCode.getLabourDetails();
        mHajiri = !TextUtils.isEmpty(edtHajiri.getText().toString().trim()) ? Double.parseDouble(edtHajiri.getText().toString().trim()) : 1;
        mAmount = !TextUtils.isEmpty(edtAmount.getText().toString().trim()) ? Double.parseDouble(edtAmount.getText().toString().trim()) : 1;

        networkCallChangeLabourAmount();
    }

    /**
     * Stores the worker id in the shared field before the request, so a retry from
     * onRetryClickListner sends the same worker.
     */
    private void onMarkExitClick(PojoMarkAttendanceByScanQrCode pojoMarkAttendanceByScanQrCode, View view) {
        workerId = pojoMarkAttendanceByScanQrCode.getLabourDetails().getId();
        networkCallMarkOutAttendance();
    }


    /**
     * Sends the new hajiri and amount for labourDetails as multipart form fields, together with
     * today's date as day/month/year; the last argument is null.
     */
    private void networkCallChangeLabourAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            /*Show progress dialog*/
            showProgressDialog();

            /*Retrieve current date*/
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            // Days and months are not zero-padded, and the zero-based month gets one added.
            String date = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "/"
                    + String.valueOf((month + 1)) + "/" + String.valueOf(year);

            RequestBody rbCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody rbUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody rbWorkerId = RequestBody.create(MultipartBody.FORM, labourDetails.getId());
            // String.valueOf of a double always includes a decimal part, so a hajiri of 1 is sent
            // as "1.0".
            RequestBody rbHajiri = RequestBody.create(MultipartBody.FORM, String.valueOf(mHajiri));
            RequestBody rbAmount = RequestBody.create(MultipartBody.FORM, String.valueOf(mAmount));
            RequestBody rbDate = RequestBody.create(MultipartBody.FORM, date);

            Call<PojoSuccess> call = mApp.getRetroFitInterface().changeLabourAmount(rbCompanyId, rbUserId, rbWorkerId, rbDate, rbHajiri, rbAmount, null);
            call.enqueue(mCallbackChangeLabourAmount);
        } else {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * On status 1 it updates the dialog's hajiri label and the stored labourDetails, collapses the
     * edit panel, and shows the server message in the dialog, or in a snackbar when no dialog view
     * exists. The fallback texts in that branch use the "success" style. Other statuses show an
     * error snackbar. A null body, an error code other than unauthorized, or a failure each retry
     * with the tag "changeLabourAmount".
     */
    private Callback<PojoSuccess> mCallbackChangeLabourAmount = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            /*Dismiss dialog*/
            dismissProgressDialog();

            if (response.isSuccessful()) {
                if (response.body() != null) {
                    /*If status is success*/
                    if (response.body().getStatus() == 1) {
                        // mHajiri is shown through String.valueOf of the double, for example
                        // "1.5".
                        tvHajiriValue.setText(String.valueOf(mHajiri));
                        labourDetails.setHajiri(String.valueOf(mHajiri));
                        llEditHajiri.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(response.body().getMessage())) {
                            if (tvSuccess != null) {
                                tvSuccess.setText(response.body().getMessage());
                            } else {
                                Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                                        ? response.body().getMessage() : getResources().getString(R.string.text_something_went_wrong), "success",
                                        context, 3000);
                            }
                        } else {
                            Util.showSnackBar(rlMain, getResources().getString(R.string.text_something_went_wrong), "success",
                                    context, 3000);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                                        ? response.body().getMessage() : getResources().getString(R.string.text_something_went_wrong), "error",
                                context, 3000);
                    }
                } else {
                    /*Do retry for network call*/
                    retryNetworkCall("changeLabourAmount");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        /*Do retry for network call*/
                        retryNetworkCall("changeLabourAmount");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            /*Print error message*/
            Logger.printLog("OkHttp", "changeLabourAmount : " + t.getMessage());

            /*Dismiss progress dialog*/
            dismissProgressDialog();

            /*Do retry for network call*/
            retryNetworkCall("changeLabourAmount");
        }
    };

    /**
     * Marks the selected worker present through the biometric attendance request. The worker id,
     * daily wage and work hours come from the loaded list at mSelectedPosition, so a row must have
     * been chosen first. The date is day/month/year without padding, the time is 24-hour HH:mm:ss,
     * and the remaining fields are fixed values.
     */
    private void networkCallMarkAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            /*Show progress dialog*/
            showProgressDialog();

            /*Retrieve current date*/
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cal.getTime());
            String date = String.valueOf(day) + "/" + String.valueOf((month + 1)) + "/" + String.valueOf(year);

            RequestBody rbCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody rbUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody rbWorkerId = RequestBody.create(MultipartBody.FORM,
                    mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getWorkerId());

            RequestBody rbProjectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody rbDailyWage = RequestBody.create(MultipartBody.FORM, mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getDailyWage());
            RequestBody rbUdhari = RequestBody.create(MultipartBody.FORM, "");
            RequestBody rbDashboardAbsent = RequestBody.create(MultipartBody.FORM, "0");
            RequestBody rbIsOverTime = RequestBody.create(MultipartBody.FORM, mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getWorkHrs());
            // The attendance type sent is always "Biometric".
            RequestBody rbAttendaceType = RequestBody.create(MultipartBody.FORM, "Biometric");
            RequestBody rbDate = RequestBody.create(MultipartBody.FORM, date);
            RequestBody rbTime = RequestBody.create(MultipartBody.FORM, currentTime);

            Call<PojoMarkAttendanceByScanQrCode> call = mApp.getRetroFitInterface().markAttendanceBiometric(rbCompanyId, rbUserId, rbWorkerId,
                    rbDate, rbTime, rbDailyWage, rbProjectId, rbDashboardAbsent, rbUdhari, rbIsOverTime, rbAttendaceType);

            call.enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * On status 1 it sends the "refreshAttendanceList" and "refreshAttendanceRegister" local
     * broadcasts so that listening screens reload, then opens the result dialog. Any other status
     * shows an indefinite snackbar whose action, tagged "markAttendance", reruns the request. A
     * null body, an error code other than unauthorized, or a failure each retry through the
     * application with the same tag.
     */
    private Callback<PojoMarkAttendanceByScanQrCode> mCallbackMarkAttendance = new Callback<PojoMarkAttendanceByScanQrCode>() {
        @Override
        public void onResponse(@NotNull Call<PojoMarkAttendanceByScanQrCode> call, @NotNull Response<PojoMarkAttendanceByScanQrCode> response) {
            /*Hide progress dialog*/
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoMarkAttendanceByScanQrCode pojoMarkAttendanceByScanQrCode = response.body();

                if (pojoMarkAttendanceByScanQrCode != null) {
                    /*If status is success*/
                    if (pojoMarkAttendanceByScanQrCode.getStatus() == 1) {
                        /*Send broadcast*/
                        LocalBroadcastManager mBroadcastManager = mApp.getLocalBroadcastInstance();
                        Intent intentRefreshAttendanceList = new Intent("refreshAttendanceList");
                        mBroadcastManager.sendBroadcast(intentRefreshAttendanceList);

                        /*Ask the attendance register to refresh*/
                        Intent intentRefreshAttendanceRegisterList = new Intent("refreshAttendanceRegister");
                        mBroadcastManager.sendBroadcast(intentRefreshAttendanceRegisterList);

                        /*Open dialog*/
                        openDialog(context, pojoMarkAttendanceByScanQrCode);
                    } else {
                        // The snackbar tag "markAttendance" maps to networkCallMarkAttendance in
                        // onRetryClickListnerSnackBar, which reads the worker at mSelectedPosition
                        // again.
                        Util.getInstance().showSnackBarWithActionLengthIndefinite(rlMain, !TextUtils.isEmpty(pojoMarkAttendanceByScanQrCode.getMessage()) ?
                                        pojoMarkAttendanceByScanQrCode.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, "markAttendance", 5000);

                        /*Attach retry listner*/
                        Util.getInstance().onRetryClickListnerSnackBar(FragmentBioMetricMarkAttendanceList.this);
                    }
                } else {
                    /*Do retry for network call*/
                    retryNetworkCall("markAttendance");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        /*Do retry for network call*/
                        retryNetworkCall("markAttendance");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoMarkAttendanceByScanQrCode> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "markAttendance : " + t.getMessage());
            dismissProgressDialog();

            /*Do retry for network call*/
            retryNetworkCall("markAttendance");
        }
    };

    /**
     * Marks the worker in workerId out, with today's date and the current HH:mm:ss time, for the
     * saved project. Without connectivity, the snackbar anchors on the dialog's exit row once a
     * result dialog has been opened, and on the main layout otherwise.
     */
    private void networkCallMarkOutAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            /*Show progress dialog*/
            showProgressDialog();

            /*Retrieve current date*/
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            String currentDate = cal.get(Calendar.DAY_OF_MONTH) + "/" + (month + 1) + "/" + year;

            RequestBody rbCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody rbUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody rbWorkerId = RequestBody.create(MultipartBody.FORM, workerId);
            RequestBody rbDate = RequestBody.create(MultipartBody.FORM, currentDate);
            RequestBody rbProjectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            // A second Calendar instance supplies the time, so the time is read just after the
            // date.
            Calendar cal2 = Calendar.getInstance();
            RequestBody rbTime = RequestBody.create(MultipartBody.FORM, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cal2.getTime()));

            Call<PojoSuccess> call = mApp.getRetroFitInterface().markOutAttendance(rbCompanyId, rbUserId, rbWorkerId,
                    rbDate, rbTime, rbProjectId);

            call.enqueue(mCallbackMarkOutAttendance);
        } else {
            Util.showSnackBar(llMarkExit == null ? rlMain : llMarkExit, getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Shows the server message, or else "Success" or the generic error text, anchored on the exit
     * row when it exists. Status 1 and other statuses differ only in the message and style, and
     * nothing else on screen changes. A null body, an error code other than unauthorized, or a
     * failure each retry with the tag "markOutAttendance".
     */
    private Callback<PojoSuccess> mCallbackMarkOutAttendance = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NotNull Call<PojoSuccess> call, @NotNull Response<PojoSuccess> response) {
            /*Dismiss progress dialog*/
            dismissProgressDialog();

            if (response.isSuccessful()) {
                if (response.body() != null) {
                    /*If status is success*/
                    if (response.body().getStatus() == 1) {
                        Util.showSnackBar(llMarkExit != null ? llMarkExit : rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                                ? response.body().getMessage() : "Success", "success", context, 3000);
                    } else {
                        Util.showSnackBar(llMarkExit != null ? llMarkExit : rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                                ? response.body().getMessage() : getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    /*Do retry for network call*/
                    retryNetworkCall("markOutAttendance");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        /*Do retry for network call*/
                        retryNetworkCall("markOutAttendance");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoSuccess> call, @NotNull Throwable t) {
            /*Print error message*/
            Logger.printLog("OkHttp", "markOutAttendance : " + t.getMessage());

            /*Dismiss progress dialog*/
            dismissProgressDialog();

            /*Do retry for network call*/
            retryNetworkCall("markOutAttendance");
        }
    };

    /**
     * Retry entry from the application's retry prompt; the tag names the request. Each case calls
     * its request method with no arguments, so the retry reuses the fields the first attempt read:
     * labourDetails and the amounts, workerId, or mSelectedPosition. An unknown tag does nothing.
     */
    @Override
    public void onRetryClickListner(String tag) {
        switch (tag) {
            case "getPaginationLabourDetails":
                networkCallGetPaginationLabourDetails();
                break;

            case "markOutAttendance":
                networkCallMarkOutAttendance();
                break;

            case "changeLabourAmount":
                networkCallChangeLabourAmount();
                break;

            case "markAttendance":
                networkCallMarkAttendance();
                break;
        }
    }

    /**
     * Retry entry from the indefinite snackbars. "initScanner" reopens the fingerprint scanner for
     * the same worker, "initScannerIris" reopens the iris scanner, and "markAttendance" resends
     * the attendance request.
     */
    @Override
    public void onRetryClickListnerSnackBar(String tag) {
        switch (tag) {
            case "initScanner":
                initScannerr();
                break;

            case "markAttendance":
                networkCallMarkAttendance();
                break;

            case "initScannerIris":
                initIrisScannerr();
                break;
        }
    }

    /*--------------------------------------------------------------------------------------------
     * Init iris code
     *--------------------------------------------------------------------------------------------*/
    @Override
    public void onIrisScanClickListner(String workerId) {

    }

    /**
     * Opens the iris scanner only when iris templates exist and the MIS100 instance exists;
     * otherwise a snackbar says which one is missing.
     */
    public void initIrisScannerr() {
        if (isoStringIris.size() > 0) {
            if (mis100 != null) {
                initIrisScanner();
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_device_not_attached), "error",
                        context, 3000);
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_iris_not_added), "error",
                    context, 3000);
        }
    }

    /**
     * Initialises the device and builds the capture dialog; if Init throws, the init-failed
     * snackbar is shown instead.
     */
    public void initIrisScanner() {
        try {
            if (mis100 != null) {
                mis100.Init();
                initIrisDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_init_failed), "error",
                    context, 3000);
        }
    }

    /**
     * Builds the same result layout as the fingerprint path and passes its views to
     * StartSyncCaptureIris, starting a capture only while none is running.
     */
    private void initIrisDialog() {
        dialogMarkAttendanceFingerprintDetection = new Dialog(context, R.style.DialogThemeFullScreen);
        Window window = dialogMarkAttendanceFingerprintDetection.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialogMarkAttendanceFingerprintDetection.setContentView(R.layout.dialog_mark_attendance_result);
        ImageView ivWorkerLogo = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.iv_worker_logo);
        ImageView ivChooseImage = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.iv_choose_image);

        TextViewSFProSemiBold tvWorkerName = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_worker_name);
        TextViewSFProRegular tvInTime = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_in_time);
        TextViewSFProRegular tvOutTime = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_out_time);
        tvHajiriValue = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_hajiri_value);
        LinearLayout llChangeHajiri = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_change_hajiri);
        // This local view is separate from the llMarkExit field, so it does not change where
        // mark-out snackbars anchor.
        LinearLayout llMarkExit = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_mark_exit);
        LinearLayout llOutTime = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_out_time);
        View view = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.view);

        AppCompatImageView aciSuccess = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.aci_success);
        TextViewSFProSemiBold tvSuccess = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_success);

        /*Edit hajiri*/
        EditTextSFProRegular edtHajiri = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.edt_hajiri);
        EditTextSFProRegular edtAmount = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.edt_amount);
        llEditHajiri = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_edit_hajiri);
        TextView tvSave = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_save);
        ImageView ivExpandCollapse = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.iv_expand_collapse);

        ivChooseImage.setImageResource(R.drawable.ic_svg_black_fingerprint);
        dialogMarkAttendanceFingerprintDetection.setCanceledOnTouchOutside(true);
        dialogMarkAttendanceFingerprintDetection.setCancelable(true);

        //read iris
        if (!isCaptureRunning) {
            StartSyncCaptureIris(tvSuccess, tvWorkerName, ivWorkerLogo, llOutTime, llChangeHajiri, llMarkExit, view, aciSuccess, tvInTime, tvOutTime);
        }
    }

    /**
     * Releases the iris device; any exception, including one thrown for a null instance, is caught
     * and printed.
     */
    public void UnInitIrisScanner() {
        try {
            mis100.UnInit();
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }
    }


    /**
     * Copies the captured ISO template into Enroll_Template, then Base64-decodes the selected
     * worker's non-empty stored iris templates (at most two) and copies each into a new array.
     * With no stored templates it shows an indefinite "Iris not added" snackbar whose action
     * reopens the iris scanner.
     */
    public void SetData2Iris(IrisData rdata1) {
        Enroll_Template = new byte[rdata1.ISOTemplate().length];
        System.arraycopy(rdata1.ISOTemplate(), 0, Enroll_Template, 0, rdata1.ISOTemplate().length);

        List<String> mTemplatesString = new ArrayList<>();
        List<byte[]> mTemplateBytes = new ArrayList<>();

        if (mPojoGetPaginationLabourDetails != null) {
            if (!TextUtils.isEmpty(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getIrisScanIsoTemplate1())) {
                mTemplatesString.add(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getIrisScanIsoTemplate1());
            }

            if (!TextUtils.isEmpty(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getIrisScanIsoTemplate2())) {
                mTemplatesString.add(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getIrisScanIsoTemplate2());
            }
        }

        if (mTemplatesString.size() > 0) {
            for (int i = 0; i < mTemplatesString.size(); i++) {
                mTemplateBytes.add(Base64.decode(mTemplatesString.get(i), Base64.NO_WRAP));
            }
        }

        if (mTemplateBytes.size() > 0) {
            for (int j = 0; j < mTemplateBytes.size(); j++) {
                byte[] mSelectedFingerprint = mTemplateBytes.get(j);
                byte[] idtemplatebyte = new byte[mSelectedFingerprint.length];
                System.arraycopy(mSelectedFingerprint, 0, idtemplatebyte, 0, mSelectedFingerprint.length);
            }
        } else {
            Util.getInstance().showSnackBarWithActionLengthIndefinite(rlMain, "Iris not added", "error",
                    context, "initScannerIris", 5000);

            /*Attach retry listner*/
            Util.getInstance().onRetryClickListnerSnackBar(FragmentBioMetricMarkAttendanceList.this);
        }
    }

    /**
     * Runs the blocking iris AutoCapture on a new thread with the fixed argument 40 and the shared
     * timeout. A non-zero result posts the OTG settings snackbar and the not-connected banner to
     * the UI thread. A zero result passes the data to SetData2Iris from this worker thread. The
     * finally block clears isCaptureRunning in every case.
     */
    private void StartSyncCaptureIris(TextViewSFProSemiBold tvSuccess, TextViewSFProSemiBold tvWorkerName, ImageView ivWorkerLogo, LinearLayout llOutTime, LinearLayout llChangeHajiri,
                                      LinearLayout llMarkExit, View view, AppCompatImageView aciSuccess, TextViewSFProRegular tvInTime, TextViewSFProRegular tvOutTime) {
        new Thread(() -> {
            isCaptureRunning = true;
            try {
                IrisData irisData = new IrisData();
                int ret = mis100.AutoCapture(irisData, 40, timeout);
                if (ret != 0) {
                    // View changes go through runOnUiThread because this code runs on the capture
                    // thread.
                    context.runOnUiThread(() -> {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_device_settings_otg_message),
                                "settings", context, 3000);
                        tvDeviceConnected.setVisibility(View.VISIBLE);
                        tvDeviceConnected.setText(context.getResources().getString(R.string.text_device_is_not_connected));
                        tvDeviceConnected.setBackgroundColor((ContextCompat.getColor(context, R.color.bg_error)));
                    });
                } else {
                    SetData2Iris(irisData);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                isCaptureRunning = false;
            }
        }).start();
    }


    /**
     * MIS100 event callback, left empty because capture results are handled through AutoCapture's
     * return value.
     */
    @Override
    public void OnMIS100AutoCaptureCallback(int i, int i1, byte[] bytes) {

    }

    /*--------------------------------------------------------------------------------------------
     * End of iris code
     *--------------------------------------------------------------------------------------------*/

    /*--------------------------------------------------------------------------------------------
     * Init fingerprint code
     *--------------------------------------------------------------------------------------------*/
    public void initScannerr() {
        // Opens the scanner only when the selected worker has a template and the device object
        // exists. With no template, the snackbar appears only while the fragment is visible, so a
        // call made while it is hidden stays silent.
        if (isoString.size() > 0) {
            if (mfs100 != null) {
                initScanner();
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_device_not_attached), "error",
                        context, 3000);
            }
        } else if (isVisible()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_fp_not_added), "error",
                    context, 3000);
        }
    }

    /**
     * Initialises the device and builds the capture dialog; if Init throws, the init-failed
     * snackbar is shown and no dialog is built.
     */
    public void initScanner() {
        try {
            if (mfs100 != null) {
                mfs100.Init();
                initFingerprintDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_init_failed), "error",
                    context, 3000);
        }
    }

    /**
     * Releases and drops any previous instance before creating a new MFS100 bound to this
     * fragment's events and the activity context.
     */
    public void initializeIndividualScanner() {
        if (mfs100 != null) {
            UnInitScanner();
            mfs100 = null;
        }
        mfs100 = new MFS100(this);
        mfs100.SetApplicationContext(context);
    }

    /**
     * The same release-and-create sequence for the iris device.
     */
    public void initializeIndividualIrisScanner() {
        if (mis100 != null) {
            UnInitIrisScanner();
            mis100 = null;
        }
        mis100 = new MIS100(this);
        mis100.SetApplicationContext(context);
    }

    /**
     * Releases the fingerprint device. Exceptions, including one thrown for a null instance, are
     * caught and printed, so they do not propagate to onDestroy.
     */
    public void UnInitScanner() {
        try {
            mfs100.UnInit();
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }
    }

    /**
     * Builds the result layout for a capture and starts StartSyncCapture on a new thread while no
     * capture is running; the layout's views are passed along to the capture.
     */
    private void initFingerprintDialog() {
        dialogMarkAttendanceFingerprintDetection = new Dialog(context, R.style.DialogThemeFullScreen);
        Window window = dialogMarkAttendanceFingerprintDetection.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialogMarkAttendanceFingerprintDetection.setContentView(R.layout.dialog_mark_attendance_result);
        ImageView ivWorkerLogo = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.iv_worker_logo);
        ImageView ivChooseImage = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.iv_choose_image);

        TextViewSFProSemiBold tvWorkerName = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_worker_name);
        TextViewSFProRegular tvInTime = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_in_time);
        TextViewSFProRegular tvOutTime = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_out_time);
        tvHajiriValue = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_hajiri_value);
        LinearLayout llChangeHajiri = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_change_hajiri);
        LinearLayout llMarkExit = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_mark_exit);
        LinearLayout llOutTime = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_out_time);
        View view = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.view);

        AppCompatImageView aciSuccess = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.aci_success);
        TextViewSFProSemiBold tvSuccess = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_success);

        /*Edit hajiri*/
        EditTextSFProRegular edtHajiri = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.edt_hajiri);
        EditTextSFProRegular edtAmount = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.edt_amount);
        llEditHajiri = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.ll_edit_hajiri);
        TextView tvSave = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.tv_save);
        ImageView ivExpandCollapse = dialogMarkAttendanceFingerprintDetection.findViewById(R.id.iv_expand_collapse);

        ivChooseImage.setImageResource(R.drawable.ic_svg_black_fingerprint);
        dialogMarkAttendanceFingerprintDetection.setCanceledOnTouchOutside(true);
        dialogMarkAttendanceFingerprintDetection.setCancelable(true);

        //read Finger
        if (!isCaptureRunning) {
            // StartSyncCapture returns only after AutoCapture returns, so it runs on its own
            // thread.
            new Thread(() -> StartSyncCapture(tvSuccess, tvWorkerName, ivWorkerLogo, llOutTime, llChangeHajiri, llMarkExit, view, aciSuccess, tvInTime, tvOutTime)).start();
        }
    }

    /**
     * Runs on the UI thread with a completed capture. It copies the captured template into
     * Enroll_Template, reads the worker at mSelectedPosition again, decodes that worker's
     * non-empty stored templates from Base64, and matches each one in order with MatchISO. For
     * example, scores of 40 then 120 show one mismatch snackbar and then mark attendance. Every
     * snackbar's action reopens the scanner.
     */
    public void SetData2(FingerData rdata1) {
        Enroll_Template = new byte[rdata1.ISOTemplate().length];
        System.arraycopy(rdata1.ISOTemplate(), 0, Enroll_Template, 0, rdata1.ISOTemplate().length);

        List<String> mTemplatesString = new ArrayList<>();
        List<byte[]> mTemplateBytes = new ArrayList<>();

        if (mPojoGetPaginationLabourDetails != null) {
            if (!TextUtils.isEmpty(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getFingerprintIsoTemplate1())) {
                mTemplatesString.add(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getFingerprintIsoTemplate1());
            }

            if (!TextUtils.isEmpty(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getFingerprintIsoTemplate2())) {
                mTemplatesString.add(mPojoGetPaginationLabourDetails.getWorkerList().get(mSelectedPosition).getFingerprintIsoTemplate2());
            }
        }

        if (mTemplatesString.size() > 0) {
            for (int i = 0; i < mTemplatesString.size(); i++) {
                mTemplateBytes.add(Base64.decode(mTemplatesString.get(i), Base64.NO_WRAP));
            }
        }

        if (mTemplateBytes.size() > 0) {
            for (int j = 0; j < mTemplateBytes.size(); j++) {
                byte[] mSelectedFingerprint = mTemplateBytes.get(j);
                byte[] idtemplatebyte = new byte[mSelectedFingerprint.length];
                System.arraycopy(mSelectedFingerprint, 0, idtemplatebyte, 0, mSelectedFingerprint.length);
                int ret2 = 0;
                ret2 = mfs100.MatchISO(Enroll_Template, idtemplatebyte);

                // Negative values are error codes, which GetErrorMsg turns into text; the loop
                // then moves on to the next template.
                if (ret2 < 0) {
                    Util.getInstance().showSnackBarWithActionLengthIndefinite(rlMain, mfs100.GetErrorMsg(ret2), "error",
                            context, "initScanner", 5000);

                    /*Attach retry listner*/
                    Util.getInstance().onRetryClickListnerSnackBar(FragmentBioMetricMarkAttendanceList.this);
                } else {
                    /*If score is more than 95, mark attendance*/
                    if (ret2 >= 96) {
                        // runOnUiThread runs the action at once when called on the UI thread, as
                        // it is here.
                        context.runOnUiThread(() -> {
                            networkCallMarkAttendance();
                        });
                        // Stops after the first match, so attendance is sent once per capture.
                        break;
                    } else {
                        // A score below 96 shows this snackbar, and the loop tries the next stored
                        // template, if there is one.
                        Util.getInstance().showSnackBarWithActionLengthIndefinite(rlMain, "Finger not matched", "error",
                                context, "initScanner", 5000);

                        /*Attach retry listner*/
                        Util.getInstance().onRetryClickListnerSnackBar(FragmentBioMetricMarkAttendanceList.this);
                    }
                }
            }
        } else {
            // No stored template was found, so this shows "Finger not added" with an action that
            // calls initScannerr for the same worker.
            Util.getInstance().showSnackBarWithActionLengthIndefinite(rlMain, "Finger not added", "error",
                    context, "initScanner", 5000);

            /*Attach retry listner*/
            Util.getInstance().onRetryClickListnerSnackBar(FragmentBioMetricMarkAttendanceList.this);
        }
    }

    /**
     * The banner shows the connected text and success colour only when hasPermission is true;
     * otherwise it shows the not-connected text and error colour.
     */
    @Override
    public void OnDeviceAttached(int vid, int pid, boolean hasPermission) {
        tvDeviceConnected.setVisibility(View.VISIBLE);
        tvDeviceConnected.setText(hasPermission ? context.getResources().getString(R.string.text_device_is_connected) :
                context.getResources().getString(R.string.text_device_is_not_connected));
        tvDeviceConnected.setBackgroundColor(hasPermission ? (ContextCompat.getColor(context, R.color.bg_success)) :
                (ContextCompat.getColor(context, R.color.bg_error)));
    }

    /**
     * A detach always shows the not-connected banner.
     */
    @Override
    public void OnDeviceDetached() {
        tvDeviceConnected.setVisibility(View.VISIBLE);
        tvDeviceConnected.setText(context.getResources().getString(R.string.text_device_is_not_connected));
        tvDeviceConnected.setBackgroundColor((ContextCompat.getColor(context, R.color.bg_error)));
    }

    /**
     * Only logs the host check failure and leaves the screen as it is.
     */
    @Override
    public void OnHostCheckFailed(String err) {
        Logger.printLog("OkHttp", "OnHostCheckFailed");
    }

    /**
     * Blocks inside AutoCapture, so it must run off the UI thread, as initFingerprintDialog
     * arranges. A non-zero return posts the OTG settings snackbar and the not-connected banner. A
     * zero return posts SetData2 with the captured data and hides the banner. isCaptureRunning
     * stays true for the whole call and is cleared in finally, even when an exception is printed.
     */
    private void StartSyncCapture(TextViewSFProSemiBold tvSuccess, TextViewSFProSemiBold tvWorkerName, ImageView ivWorkerLogo, LinearLayout llOutTime, LinearLayout llChangeHajiri,
                                  LinearLayout llMarkExit, View view, AppCompatImageView aciSuccess, TextViewSFProRegular tvInTime, TextViewSFProRegular tvOutTime) {
        isCaptureRunning = true;
        try {
            FingerData fingerData = new FingerData();
            int ret = mfs100.AutoCapture(fingerData, timeout, false);
            String aa = ret + "";
            if (ret != 0) {
                context.runOnUiThread(() -> {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_device_settings_otg_message),
                            "settings", context, 3000);
                    tvDeviceConnected.setVisibility(View.VISIBLE);
                    tvDeviceConnected.setText(context.getResources().getString(R.string.text_device_is_not_connected));
                    tvDeviceConnected.setBackgroundColor((ContextCompat.getColor(context, R.color.bg_error)));
                });
            } else {
                // SetData2 touches views and shows snackbars, so it is posted to the UI thread.
                context.runOnUiThread(() -> {
                    SetData2(fingerData);
                    tvDeviceConnected.setVisibility(View.GONE);
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            isCaptureRunning = false;
        }
    }
    /*--------------------------------------------------------------------------------------------
     * End of fingerprint code
     *--------------------------------------------------------------------------------------------*/

    public void openImageDialog(String strImagePath, Bitmap bitmap) {
        // Full-screen preview with a close button. A given bitmap is shown first, and a non-empty
        // path is then loaded over it with Glide.
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);

        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = dialogLayout.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = dialogLayout.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(strImagePath)) {
            File imageFile = null;
            RequestBuilder<Drawable> requestBuilder = null;
            // A path containing "http" loads as a URL; any other path is treated as a file name
            // under ConstantCodes.INTERNAL_FILE_PATH and loaded as a file URI.
            if (strImagePath.contains("http")) {
                requestBuilder = Glide.with(context).load(strImagePath);
            } else {
                imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, strImagePath);
                requestBuilder = Glide.with(context).load(Uri.fromFile(imageFile));
            }

            // The same placeholder covers both loading and errors.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogLayout);

        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Each resume asks an ActivityDashboard host to show the biometric toolbar while the fragment
     * is user-visible; the tab-change receiver covers tab switches that happen without a resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null && getUserVisibleHint() && getActivity() instanceof ActivityDashboard) {
            ((ActivityDashboard) getActivity()).showBiometricToolbar();
        }
    }
}
