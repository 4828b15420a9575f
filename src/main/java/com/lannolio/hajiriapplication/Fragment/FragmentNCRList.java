/*
 * Shows one month's NCR entries in grouped sections and filters them by month, by the user's own
 * entries, by status and type, and by a location chosen through up to six nested levels. Every
 * refresh goes through networkCallGetNCRList, which reads the month fields, the checkbox, the flat
 * ncrFilterList and sSelectedLocationId; its callback rebuilds the list adapter. The filter dialog
 * must exist before the location callbacks run, because they write into its views. Failed calls go
 * to MyApplication under a name that onRetryClickListner maps back to a request. Item taps open a
 * details fragment or download a PDF report.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterNCRFilter;
import com.lannolio.hajiriapplication.Adapter.AdapterNCRList;
import com.lannolio.hajiriapplication.Adapter.AdapterNCRLocationDialog;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.Pojo.PojoNCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoNcrReport;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoUsers;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for its own clicks, retries, NCR list item taps, filter row taps and
 * location row taps. Each source is handed this fragment instead of a separate listener object, so
 * onClick tells views apart by identity.
 */
public class FragmentNCRList extends Fragment implements View.OnClickListener,
        MyApplication.OnRetryClickListner, AdapterNCRList.OnItemClickListner,
        AdapterNCRFilter.OnItemClickListner, AdapterNCRLocationDialog.OnItemClickListener {

    private static final String TAG = FragmentNCRList.class.getSimpleName();
    private View parentView;
    private Activity context;
    private MyApplication mApp;
    /**
     * rlMain anchors every snackbar and is the view whose layout direction flips for Arabic.
     * rlNoRecords replaces the list when a month has no entries. llPreviousNcr is the
     * pending-approval banner.
     */
    private RelativeLayout rlMain, rlNoRecords, llPreviousNcr;

    /**
     * These fields point into the filter dialog's layout and are bound only in showFilterDialog.
     * Until the dialog is first opened they are null, and the location callbacks and
     * setChildLocationData write through them.
     */
    private ScrollView sv_location;
    private LinearLayout llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive,
            llLocationSix, llNext, llPrevious, llMyNcr;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel,
            tvLocationFiveLabel, tvLocationSixLabel;
    private TextViewSFProSemiBold tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive,
            tvLocationSix, tvPreviousNcr;

    /**
     * tvMonth shows the selected month as English month name and year; the two arrows are mirrored
     * for right-to-left layout in setLTRLayout.
     */
    private TextView tvMonth;
    private AppCompatImageView aciNextMonth, aciPreviousMonth;

    /**
     * vPending is shown and hidden together with the "my NCR" row, both gated by the stored plugin
     * ids.
     */
    private View vPending;
    private RecyclerView rvNCR;
    private FloatingActionButton fabAdd;
    /**
     * Replaced with a new adapter on every successful load, so no state survives between loads.
     */
    private AdapterNCRList adapterNCRList;
    private AdapterNCRFilter adapterNCRFilter;
    /**
     * A new Dialog is built on each filter tap; this field always holds the most recent one, which
     * apply and reset dismiss.
     */
    private Dialog dialogFilter;

    private ProgressDialog progressDialog;
    private LocalBroadcastManager mBroadcastManager;
    private SwipeRefreshLayout srlNcr;
    /**
     * Last successful list response. The add button and section taps read its NCR type list to
     * pass to the details screen.
     */
    private PojoNCRList pojoNCRList;
    private CheckBox cbMyNCR;
    private ImageView ivClose;
    /**
     * Target folder and its path, recomputed for each download in the report callback.
     */
    private File dir;
    private String path;
    /**
     * Set before each report request so a retry repeats the same report id.
     */
    private String sLastReportId;

    /**
     * Tags for the six location levels. They are final and set from literals, so Java treats them
     * as constants and they can serve as switch case labels. They travel through the location
     * dialog adapter and come back in onItemClickListener to say which level was picked.
     */
    private final String L_ONE = "L_ONE", L_TWO = "L_TWO", L_THREE = "L_THREE",
            L_FOUR = "L_FOUR", L_FIVE = "L_FIVE", L_SIX = "L_SIX";

    private AdapterNCRLocationDialog adapterNCRLocationDialog;
    private Dialog dialogGeneral;
    /**
     * Deepest location level picked so far, from 1 to 6. The value 100 means no pick;
     * showFilterDialog restores rows only when it differs from 100, and reset puts it back.
     */
    private int iSelectedLocation = 100;
    /**
     * Last location response. All three location callbacks overwrite it, and setChildLocationData
     * reads its list directly.
     */
    private PojoNCRLocationDetails pojoNCRLocationDetails;
    /**
     * Label objects for levels one to six, created empty so showFilterDialog can read getLabelName
     * before any location response has arrived.
     */
    private PojoNCRLocationDetails.LocationLabel
            locationObject = new PojoNCRLocationDetails.LocationLabel(),
            locationObject2 = new PojoNCRLocationDetails.LocationLabel(),
            locationObject3 = new PojoNCRLocationDetails.LocationLabel(),
            locationObject4 = new PojoNCRLocationDetails.LocationLabel(),
            locationObject5 = new PojoNCRLocationDetails.LocationLabel(),
            locationObject6 = new PojoNCRLocationDetails.LocationLabel();
    /**
     * Option lists for levels one to six, replaced by each response. The location dialog marks the
     * chosen entry in place, so a reopened dialog shows the earlier choice.
     */
    private List<PojoNCRLocationDetails.LocationDetails>
            locationList = new ArrayList<>(),
            locationList2 = new ArrayList<>(),
            locationList3 = new ArrayList<>(),
            locationList4 = new ArrayList<>(),
            locationList5 = new ArrayList<>(),
            locationList6 = new ArrayList<>();

    /**
     * Display names of the picked entry per level, written back into the rows when the filter
     * dialog is rebuilt.
     */
    private String sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix;
    /**
     * NCR entry whose location path drives the edit branches. Index n of its location list is
     * matched against level n+1's options.
     */
    private PojoNCRList.NCRDetail ncrListItemDetail;
    /**
     * sSelectedLocationTAG is the level whose children were requested last, and tells
     * setChildLocationData which row to fill. sSelectedEditLocationTAG is the level whose dialog
     * opens after an edit refetch. sSelectedLocationId is the id of the latest pick, sent with the
     * list request.
     */
    private String sSelectedLocationTAG, sSelectedEditLocationTAG, sSelectedLocationId;

    private NotificationHelper notificationHelper;
    /**
     * calendar holds the displayed month and is moved by the arrows. iMonth follows
     * Calendar.MONTH, which is zero-based, so requests add one.
     */
    private Calendar calendar;
    private int iYear = 0, iMonth = 0;
    /**
     * Filled in onCreateView from the JSON stored under plugin_ids; it gates the add button and
     * the "my NCR" row.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();

    /**
     * Section boundaries of ncrFilterList come from the sizes of these two lists. With S statuses
     * the flat list is: 0 status header, 1 status Select All, 2 to S+1 statuses, S+2 type header,
     * S+3 type Select All, then the types. With three statuses and two types that is nine entries:
     * 0, 1, 2 to 4, 5, 6, 7 to 8.
     */
    private List<String> ncrTypeList = new ArrayList<>();
    private List<String> ncrStatusList = new ArrayList<>();
    private ArrayList<PojoUsers> ncrFilterList = new ArrayList<>();
    /**
     * Groups bound to the list adapter; the group and child positions reported by item taps index
     * into this list.
     */
    private List<PojoNCRList.NCR> ncrs = new ArrayList<>();
    /**
     * True only for the load started when the view is created. Every other refresh path clears it
     * first, so the notification deep link in showRecyclerView is followed only from that initial
     * load.
     */
    private boolean isFromOnCreate = false;

    /**
     * Fragments need a public no-argument constructor because the framework recreates them by
     * reflection.
     */
    public FragmentNCRList() {
        // Required empty public constructor
    }

    /**
     * Handles the month list. Success with status 1 builds the filter list once and shows the
     * groups; any other status shows the server message; a missing body or a failed call offers a
     * retry.
     */
    private Callback<PojoNCRList> mCallbackGetNCRList = new Callback<PojoNCRList>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRList> call, @NonNull Response<PojoNCRList> response) {
            // Dismissing first makes every outcome below stop both the progress dialog and the
            // pull-to-refresh spinner.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoNCRList = response.body();

                if (pojoNCRList != null) {
                    // The banner appears only for an admin login with a pending count above zero.
                    // Otherwise it is hidden, so a banner from an earlier month does not linger.
                    if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin") && pojoNCRList.getPendingNcr() > 0) {
                        llPreviousNcr.setVisibility(View.VISIBLE);
                        tvPreviousNcr.setText(context.getResources().getString(R.string.text_pending_issue_one) + " pending " +
                                pojoNCRList.getPendingNcr() + " NCRs approve");
                    } else {
                        llPreviousNcr.setVisibility(View.GONE);
                    }

                    if (pojoNCRList.getStatus() == 1) {
                        // The filter list is built only while it is still empty. Later loads keep
                        // the user's ticks even if the server sends different status or type
                        // lists.
                        if (ncrFilterList == null || ncrFilterList.isEmpty()) {
                            setNCRFilterList();
                        }
                        showRecyclerView();
                    } else {
                        // Status other than 1: show the server's message, or the generic error
                        // text when the message is empty.
                        Util.showSnackBar(rlMain,
                                !TextUtils.isEmpty(pojoNCRList.getMessage()) ? pojoNCRList.getMessage()
                                        : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no body is treated like a network failure
                    // and offered for retry.
                    retryNetworkCall("getNCRList");
                }
            } else {
                try {
                    // Any code other than ConstantCodes.UNAUTHORIZED_STATUS_CODE is offered for
                    // retry. For that code, the inner check forces a logout only when the code is
                    // also 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getNCRList");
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
        public void onFailure(@NonNull Call<PojoNCRList> call, @NonNull Throwable e) {
            // Transport failures such as timeouts land here; they are logged and offered for retry
            // under the same name as above.
            Logger.printLog("OkHttp", "getNCRList : " + e
                    .getMessage());
            dismissProgressDialog();
            retryNetworkCall("getNCRList");
        }
    };

    /**
     * Handles a report request. Status "1" (compared as a string, unlike the list's integer
     * status) builds a time-stamped PDF name and passes the file URL and target file to
     * FileSaveTask.
     */
    private Callback<PojoNcrReport> mCallbackDownloadNCRReport = new Callback<PojoNcrReport>() {
        @Override
        public void onResponse(@NonNull Call<PojoNcrReport> call,
                               @NonNull Response<PojoNcrReport> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoNcrReport pojoNcrReport = response.body();

                if (pojoNcrReport != null) {

                    if (pojoNcrReport.getStatus().equalsIgnoreCase("1")) {
                        // HH is the 24-hour clock. The name is
                        // NCRReport, then day, month, four-digit year, an underscore, then hours,
                        // minutes and seconds.
                        String pdfName = "NCRReport" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime()) + ".pdf";

                        // From Android 10 the file goes to a sub-folder of the app's external
                        // cache directory; older versions write straight into the public Downloads
                        // folder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            path = context.getExternalCacheDir().getAbsolutePath() + "/Hajiri";
                        } else {
                            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        }

                        dir = new File(path);

                        // The folder is reused if it exists and created otherwise. If neither
                        // works, reportPath stays null and is passed to FileSaveTask as is.
                        boolean isDirectoryCreated = dir.exists();

                        if (!isDirectoryCreated) {
                            isDirectoryCreated = dir.mkdirs();
                        }

                        File reportPath = null;

                        if (isDirectoryCreated) {
                            reportPath = new File(dir, pdfName);
                        }

                        Logger.printLog("OkHttp", "downloadUrl : " + pojoNcrReport.getFileUrl());

                        FileSaveTask fileSaveTask = new FileSaveTask(context, pojoNcrReport.getFileUrl(), reportPath, rlMain, pdfName);
                        fileSaveTask.execute(new Void[0]);

                    } else {
                        // Any status other than "1" shows the server's message, or the generic
                        // error text when it is empty.
                        Util.showSnackBar(rlMain, response.body() != null
                                        && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    // A missing body is offered for retry, which onRetryClickListner turns into a
                    // new request for sLastReportId.
                    retryNetworkCall("DownloadReport");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("DownloadReport");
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
        public void onFailure(@NonNull Call<PojoNcrReport> call, @NonNull Throwable e) {
            Logger.printLog("OkHttp", "DownloadMonthlyPaymentReport : " + e.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DownloadReport");
        }
    };

    /**
     * Child levels fetched while re-editing an existing location path. Unlike the other callbacks
     * it never offers a retry; every error ends in a snackbar.
     */
    private Callback<PojoNCRLocationDetails> mCallbackGetChildLocationDetailsEdit = new Callback<PojoNCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRLocationDetails> call,
                               @NonNull Response<PojoNCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoNCRLocationDetails = response.body();

                if (pojoNCRLocationDetails != null) {
                    if (pojoNCRLocationDetails.getStatus() == 1) {

                        // An empty or missing child list is passed as null, which sends
                        // setChildLocationData to the branch that hides deeper rows; true selects
                        // its edit path.
                        setChildLocationData(pojoNCRLocationDetails.getLocation() != null &&
                                pojoNCRLocationDetails.getLocation().getLocationDetailsList() != null &&
                                pojoNCRLocationDetails.getLocation().getLocationDetailsList().size() > 0
                                ? pojoNCRLocationDetails.getLocation()
                                : null, true);

                    } else {
                        Util.showSnackBar(rlMain,
                                !TextUtils.isEmpty(pojoNCRLocationDetails.getMessage())
                                        ? pojoNCRLocationDetails.getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(rlMain,
                            context.getResources().getString(R.string.text_something_went_wrong),
                            "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        Util.showSnackBar(rlMain,
                                context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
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
        public void onFailure(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Throwable e) {
            dismissProgressDialog();
            Util.showSnackBar(rlMain,
                    context.getResources().getString(R.string.text_something_went_wrong),
                    "error", context, 3000);
        }
    };

    /**
     * This fills the level below the one just picked. The retries it asks for go through
     * onRetryClickListner, which reissues this request.
     */
    private Callback<PojoNCRLocationDetails> mCallbackGetChildLocationDetails = new Callback<PojoNCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRLocationDetails> call,
                               @NonNull Response<PojoNCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoNCRLocationDetails = response.body();

                if (pojoNCRLocationDetails != null) {
                    if (pojoNCRLocationDetails.getStatus() == 1) {

                        // false makes setChildLocationData show the next row with a "select"
                        // prompt instead of re-marking an earlier choice.
                        setChildLocationData(pojoNCRLocationDetails.getLocation() != null &&
                                pojoNCRLocationDetails.getLocation().getLocationDetailsList() != null &&
                                pojoNCRLocationDetails.getLocation().getLocationDetailsList().size() > 0
                                ? pojoNCRLocationDetails.getLocation()
                                : null, false);

                    } else {
                        Util.showSnackBar(rlMain,
                                !TextUtils.isEmpty(pojoNCRLocationDetails.getMessage())
                                        ? pojoNCRLocationDetails.getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getChildLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getChildLocationDetails");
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
        public void onFailure(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Throwable e) {
            Logger.printLog("OkHttp", "getChildLocationDetails : " + e
                    .getMessage());
            dismissProgressDialog();
            retryNetworkCall("getChildLocationDetails");
        }
    };

    /**
     * Loads the project's top-level location options into level one. It writes into the filter
     * dialog's views, so onFilterClick builds the dialog before sending this request.
     */
    private Callback<PojoNCRLocationDetails> mCallbackGetNCRSubLocationDetails = new Callback<PojoNCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRLocationDetails> call,
                               @NonNull Response<PojoNCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoNCRLocationDetails = response.body();

                if (pojoNCRLocationDetails != null) {
                    if (pojoNCRLocationDetails.getStatus() == 1) {
                        if (pojoNCRLocationDetails.getSourceList() != null)
                            pojoNCRLocationDetails.getSourceList().size();
                        if (pojoNCRLocationDetails.getLocation() != null
                                && pojoNCRLocationDetails.getLocation().getLocationDetailsList() != null
                                && pojoNCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            PojoNCRLocationDetails.Location location
                                    = pojoNCRLocationDetails.getLocation();
                            // Only the level-one list and label are taken; deeper levels are
                            // fetched one at a time as the user picks.
                            locationList = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            if (location.getLocationLabel() != null) {
                                llLocationOne.setVisibility(View.VISIBLE);
                                // fullScroll moves the dialog's scroll view to the bottom so the
                                // row just shown comes into view.
                                sv_location.fullScroll(ScrollView.FOCUS_DOWN);
                                locationObject = location.getLocationLabel();
                                tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
                            }
                        }
                        if (pojoNCRLocationDetails.getContractorList() != null)
                            pojoNCRLocationDetails.getContractorList().size();
                    } else {
                        Util.showSnackBar(rlMain,
                                !TextUtils.isEmpty(pojoNCRLocationDetails.getMessage())
                                        ? pojoNCRLocationDetails.getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getNCRSubLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getNCRSubLocationDetails");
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
        public void onFailure(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Throwable e) {
            Logger.printLog("OkHttp", "getNCRSubLocationDetails : " + e
                    .getMessage());
            dismissProgressDialog();
            retryNetworkCall("getNCRSubLocationDetails");
        }
    };

    /**
     * Any refreshNCRList broadcast reloads the current month; clearing isFromOnCreate keeps the
     * deep link from firing again.
     */
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isFromOnCreate = false;
            networkCallGetNCRList();
        }
    };

    /**
     * Registered for changeLanguage but reloads only when the intent carries changeProject set to
     * true; other broadcasts of that action change nothing here.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("changeProject")) {
                if (intent.getBooleanExtra("changeProject", false)) {
                    isFromOnCreate = false;
                    networkCallGetNCRList();
                }
            }
        }
    };

    /**
     * When this page becomes visible, the dashboard's shared filter button is pointed at this
     * fragment. The activity check covers hints that arrive before the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            setSerachListner();
        }
    }

    /**
     * findViews must come before setBroadcast, because setBroadcast uses mApp, which findViews
     * assigns. Both depend on parentView and context, which onCreateView sets.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
        setBroadcast();
        isFromOnCreate = true;
    }

    /**
     * Besides binding views, this sets up pull-to-refresh, the month header, mApp and the progress
     * dialog, starts the first load and applies the plugin gates.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);

        aciNextMonth = parentView.findViewById(R.id.aciNextMonth);
        aciPreviousMonth = parentView.findViewById(R.id.aciPreviousMonth);
        tvMonth = parentView.findViewById(R.id.tvMonth);
        llPrevious = parentView.findViewById(R.id.llPrevious);
        llMyNcr = parentView.findViewById(R.id.ll_my_ncr);
        vPending = parentView.findViewById(R.id.vPending);
        llNext = parentView.findViewById(R.id.llNext);
        fabAdd = parentView.findViewById(R.id.fabAdd);
        cbMyNCR = parentView.findViewById(R.id.cbMyNCR);
        srlNcr = parentView.findViewById(R.id.srl_ncr);
        llPreviousNcr = parentView.findViewById(R.id.ll_previous_ncr);
        tvPreviousNcr = parentView.findViewById(R.id.tv_previous_ncr);
        ivClose = parentView.findViewById(R.id.iv_close);

        rvNCR = parentView.findViewById(R.id.rvNCR);
        rvNCR.setLayoutManager(new LinearLayoutManager(context));

        srlNcr.setColorSchemeResources(R.color.colorPrimary);
        // A pull-to-refresh reload is not the first load, so the deep-link flag is cleared before
        // the request.
        srlNcr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFromOnCreate = false;
                networkCallGetNCRList();
            }
        });

        // The month must be set before the first request, which reads iMonth and iYear. mApp and
        // progressDialog are likewise assigned before networkCallGetNCRList uses them.
        setCurrentMonth();

        mApp = (MyApplication) context.getApplicationContext();

        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Marks this as the initial load so showRecyclerView may follow a notification deep link.
        isFromOnCreate = true;
        networkCallGetNCRList();

        // The add button is shown only when the plugin list contains "35".
        if (pluginIds != null && !pluginIds.isEmpty() && pluginIds.contains("35")) {
            fabAdd.show();
        } else {
            fabAdd.hide();
        }

        // The "my NCR" row and vPending are shown when the list contains "35" or "36".
        if (pluginIds != null && !pluginIds.isEmpty() && (pluginIds.contains("35") || pluginIds.contains("36"))) {
            llMyNcr.setVisibility(View.VISIBLE);
            vPending.setVisibility(View.VISIBLE);
        } else {
            llMyNcr.setVisibility(View.GONE);
            vPending.setVisibility(View.GONE);
        }

        cbMyNCR.setOnCheckedChangeListener((buttonView, isChecked) -> onMyNcrCheckedChanged(buttonView, isChecked));

        setLTRLayout();
    }

    /**
     * Each of these views is handled in onClick, which tells them apart by identity.
     */
    private void setListners() {
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        fabAdd.setOnClickListener(this);
        tvPreviousNcr.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    /**
     * Both receivers use the app's local broadcast instance and are unregistered in onDestroy.
     */
    private void setBroadcast() {
        IntentFilter refreshIntentFilter = new IntentFilter("refreshNCRList");
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, refreshIntentFilter);

        IntentFilter languageIntentFilter = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, languageIntentFilter);
    }

    /**
     * Builds the list request from the preferences, the displayed month, the checkbox, the ticked
     * filter entries and the selected location. When offline it shows a snackbar and makes no
     * call.
     */
    private void networkCallGetNCRList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");
            // Calendar months are zero-based, so January (0) is sent as "1" and December (11) as
            // "12".
            String month = String.valueOf(iMonth + 1);
            String year = String.valueOf(iYear);
            // "1" asks for the user's own entries only; "0" for all.
            String myNCR = cbMyNCR.isChecked() ? "1" : "0";

            // Counters that number the indexed keys, so the first ticked status is sent as
            // status[0], the next as status[1], and so on. LinkedHashMap keeps that insertion
            // order.
            int status1 = 0;
            int type1 = 0;

            LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
            LinkedHashMap<String, String> typeMap = new LinkedHashMap<>();

            // Before the first successful response the filter list is empty, so the request
            // carries no status or type keys.
            if (ncrFilterList != null && ncrFilterList.size() > 0) {
                // Indexes 0 and 1 are the "Status" header and its "Select All" entry
                for (int i = 0; i < ncrStatusList.size() + 2; i++) {
                    // With three statuses the loop covers indexes 0 to 4, and only 2 to 4 can be
                    // sent, even when the header and Select All rows are ticked.
                    if (ncrFilterList.get(i).isSelected() && i > 1) {
                        statusMap.put("status[" + status1 + "]", ncrFilterList.get(i).getName());
                        status1 += 1;
                    }
                }

                // Type entries start after the status block, the "Type" header and its "Select All" entry
                for (int k = ncrStatusList.size() + 4; k < ncrFilterList.size(); k++) {
                    // With three statuses this starts at index 7, past the type header at 5 and
                    // its Select All at 6, and runs to the end of the list.
                    if (ncrFilterList.get(k).isSelected()) {
                        typeMap.put("type[" + type1 + "]", ncrFilterList.get(k).getName());
                        type1 += 1;
                    }
                }
            }

            // sSelectedLocationId is null before any pick and "" after a reset. The five trailing
            // empty strings are sent as given.
            mApp.getRetroFitInterface().getNCRList(companyId, userId, projectId,
                    month, year, myNCR, statusMap, typeMap, sSelectedLocationId, "", "", "", "", "")
                    .enqueue(mCallbackGetNCRList);
        } else {
            // No request is sent on this path, so no callback will stop the pull-to-refresh
            // spinner; it is stopped here.
            srlNcr.setRefreshing(false);
            Util.showSnackBar(rlMain,
                    context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * The id is stored before anything else so a retry from the report callback requests the same
     * report.
     */
    private void networkCallDownloadReport(String reportId) {
        sLastReportId = reportId;
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String mainLoginId = PrefHelper.getString("user_id", "0");
            String mainProjectId = PrefHelper.getString("project_id", "0");

            mApp.getRetroFitInterface().ncrReport(companyId, mainLoginId, mainProjectId, reportId).
                    enqueue(mCallbackDownloadNCRReport);
        } else {
            Util.showSnackBar(rlMain,
                    context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Requests the top-level location options for the current project; no location id is involved.
     */
    private void networkCallGetNCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String mainLoginId = PrefHelper.getString("user_id", "0");
            String mainProjectId = PrefHelper.getString("project_id", "0");

            mApp.getRetroFitInterface().
                    getNCRSubLocationDetails(companyId, mainLoginId, mainProjectId).
                    enqueue(mCallbackGetNCRSubLocationDetails);
        } else {
            Util.showSnackBar(rlMain,
                    context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Requests children of the latest pick. A stored location_id preference takes precedence;
     * sSelectedLocationId is only the default when that key is absent.
     */
    private void networkCallGetChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String mainLoginId = PrefHelper.getString("user_id", "0");
            String locationId = PrefHelper.getString("location_id", sSelectedLocationId);

            mApp.getRetroFitInterface().
                    getChildLocationDetails(companyId, mainLoginId, locationId).
                    enqueue(mCallbackGetChildLocationDetails);
        } else {
            Util.showSnackBar(rlMain,
                    context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Same request as networkCallGetChildLocationDetails but for a given parent id, with the same
     * preference precedence. It is answered by the edit callback, which does not offer retries.
     */
    private void networkCallGetChildLocationDetailsEdit(String sLocationId) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String mainLoginId = PrefHelper.getString("user_id", "0");
            String locationId = PrefHelper.getString("location_id", sLocationId);

            mApp.getRetroFitInterface().
                    getChildLocationDetails(companyId, mainLoginId, locationId).
                    enqueue(mCallbackGetChildLocationDetailsEdit);
        } else {
            Util.showSnackBar(rlMain,
                    context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * For Arabic the root switches to right-to-left and the month arrows are mirrored with a 180
     * degree Y rotation; other languages restore left-to-right and zero rotation.
     * setLayoutDirection needs API 17, hence the version check.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                aciPreviousMonth.setRotationY(180);
                aciNextMonth.setRotationY(180);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                aciPreviousMonth.setRotationY(0);
                aciNextMonth.setRotationY(0);
            }
        }
    }

    /**
     * Fills the level below sSelectedLocationTAG from a child-location response. In normal mode
     * the next row is revealed with a prompt. In edit mode the child matching the NCR entry's
     * stored path is marked and the dialog for sSelectedEditLocationTAG is opened.
     */
    private void setChildLocationData(PojoNCRLocationDetails.Location location, boolean isEdit) {
        if (location != null && location.getLocationLabel() != null &&
                location.getLocationDetailsList() != null &&
                location.getLocationDetailsList().size() > 0) {

            // Each case fills the level one below the tag: a pick at L_ONE fills level two, and so
            // on up to L_FIVE filling level six. There is no L_SIX case because level six has no
            // children.
            switch (sSelectedLocationTAG) {
                case "L_ONE":
                    // Edit mode for level two needs at least two entries in the NCR's location
                    // path. Entry 1 is compared by id with each option; the match is marked
                    // selected and its name is shown.
                    if (isEdit) {
                        if (ncrListItemDetail != null && ncrListItemDetail.getLocationList() != null
                                && ncrListItemDetail.getLocationList().size() > 1) {
                            this.locationObject2 = location.getLocationLabel();
                            this.locationList2 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            for (int s = 0; s < locationList2.size(); s++) {
                                if (locationList2.get(s).getLocationId().equals(ncrListItemDetail.
                                        getLocationList().get(1).getLocationDetailsId())) {
                                    tvLocationTwo.setText(ncrListItemDetail.getLocationList().
                                            get(1).getLocationPlaceName());
                                    locationList2.get(s).setSelected(true);
                                }
                            }
                        }
                    } else {
                        // Normal mode stores the new level's label and list, numbers its label,
                        // hides all deeper rows and shows level two with the "select" prompt.
                        this.locationObject2 = location.getLocationLabel();
                        this.locationList2 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationTwoLabel.setText("2. " + this.locationObject2.getLabelName());
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        sv_location.fullScroll(ScrollView.FOCUS_DOWN);
                        tvLocationTwo.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                case "L_TWO":
                    if (isEdit) {
                        if (ncrListItemDetail != null && ncrListItemDetail.getLocationList() != null
                                && ncrListItemDetail.getLocationList().size() > 2) {
                            this.locationObject3 = location.getLocationLabel();
                            this.locationList3 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            for (int s = 0; s < locationList3.size(); s++) {
                                if (locationList3.get(s).getLocationId().equals(ncrListItemDetail.
                                        getLocationList().get(2).getLocationDetailsId())) {
                                    tvLocationThree.setText(ncrListItemDetail.getLocationList().
                                            get(2).getLocationPlaceName());
                                    locationList3.get(s).setSelected(true);
                                }
                            }
                        }
                    } else {
                        this.locationObject3 = location.getLocationLabel();
                        this.locationList3 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationThreeLabel.setText("3. " + this.locationObject3.getLabelName());
                        hideLocations();
                        // hideLocations clears levels two to six, so each case re-shows every
                        // level down to the new one. Here levels two and three stay visible and
                        // four to six are hidden.
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        sv_location.fullScroll(ScrollView.FOCUS_DOWN);
                        tvLocationThree.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                case "L_THREE":
                    if (isEdit) {
                        if (ncrListItemDetail != null && ncrListItemDetail.getLocationList() != null
                                && ncrListItemDetail.getLocationList().size() > 3) {
                            this.locationList4 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            this.locationObject4 = location.getLocationLabel();
                            for (int s = 0; s < locationList4.size(); s++) {
                                if (locationList4.get(s).getLocationId().equals(ncrListItemDetail.
                                        getLocationList().get(3).getLocationDetailsId())) {
                                    tvLocationFour.setText(ncrListItemDetail.getLocationList().
                                            get(3).getLocationPlaceName());
                                    locationList4.get(s).setSelected(true);
                                }
                            }
                        }
                    } else {
                        this.locationList4 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        this.locationObject4 = location.getLocationLabel();
                        tvLocationFourLabel.setText("4. " + this.locationObject4.getLabelName());
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        sv_location.fullScroll(ScrollView.FOCUS_DOWN);
                        tvLocationFour.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                case "L_FOUR":
                    if (isEdit) {
                        if (ncrListItemDetail != null && ncrListItemDetail.getLocationList() != null
                                && ncrListItemDetail.getLocationList().size() > 4) {
                            this.locationList5 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            this.locationObject5 = location.getLocationLabel();
                            for (int s = 0; s < locationList5.size(); s++) {
                                if (locationList5.get(s).getLocationId().equals(ncrListItemDetail.
                                        getLocationList().get(4).getLocationDetailsId())) {
                                    tvLocationFive.setText(ncrListItemDetail.getLocationList().
                                            get(4).getLocationPlaceName());
                                    locationList5.get(s).setSelected(true);
                                }
                            }
                        }
                    } else {
                        this.locationList5 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        this.locationObject5 = location.getLocationLabel();
                        tvLocationFiveLabel.setText("5. " + this.locationObject5.getLabelName());
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        llLocationFive.setVisibility(View.VISIBLE);
                        sv_location.fullScroll(ScrollView.FOCUS_DOWN);
                        tvLocationFive.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                case "L_FIVE":
                    if (isEdit) {
                        if (ncrListItemDetail != null && ncrListItemDetail.getLocationList() != null
                                && ncrListItemDetail.getLocationList().size() > 5) {
                            this.locationList6 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            this.locationObject6 = location.getLocationLabel();
                            for (int s = 0; s < locationList6.size(); s++) {
                                if (locationList6.get(s).getLocationId().equals(ncrListItemDetail.
                                        getLocationList().get(5).getLocationDetailsId())) {
                                    tvLocationSix.setText(ncrListItemDetail.getLocationList().
                                            get(5).getLocationPlaceName());
                                    locationList6.get(s).setSelected(true);
                                }
                            }
                        }
                    } else {
                        // Level six is the deepest, so there is nothing below it to hide; levels
                        // two to six are simply made visible.
                        this.locationList6 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        this.locationObject6 = location.getLocationLabel();
                        tvLocationSixLabel.setText("6. " + this.locationObject6.getLabelName());
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        llLocationFive.setVisibility(View.VISIBLE);
                        llLocationSix.setVisibility(View.VISIBLE);
                        sv_location.fullScroll(ScrollView.FOCUS_DOWN);
                        tvLocationSix.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
            }
            // After an edit refetch, the dialog for the level being edited opens on the list that
            // was just re-marked.
            if (isEdit) {
                openGeneralDialog(sSelectedEditLocationTAG);
            }
        } else {

            // With no children, rows below the pick are hidden. A level-one pick hides rows two to
            // six and returns without scrolling; an L_SIX tag or an unknown tag returns through
            // default.
            switch (sSelectedLocationTAG) {
                case "L_ONE":
                    hideLocations();
                    return;
                case "L_TWO":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    break;
                case "L_THREE":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    break;
                case "L_FOUR":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    break;
                case "L_FIVE":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    break;
                default:
                    return;
            }
            sv_location.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * Showing only when not already visible avoids stacking a second show call during overlapping
     * requests.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Every callback path calls this, so it also stops the pull-to-refresh spinner, including when
     * the progress dialog was never shown.
     */
    private void dismissProgressDialog() {
        srlNcr.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * This registers the fragment as the retry listener, and onRetryClickListner reissues the
     * named request.
     */
    private void retryNetworkCall(String apiName) {
        mApp.retryNetworkCall(apiName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * A fresh Calendar starts at the current date. The title uses English month names whatever the
     * app language, and showHideNext then decides whether the forward arrow applies.
     */
    private void setCurrentMonth() {
        calendar = Calendar.getInstance();
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        String currentMonthDate = monthDateFormat.format(calendar.getTime());
        tvMonth.setText(currentMonthDate);

        showHideNext();
    }

    /**
     * Formatting both dates as "MMMM yyyy" and parsing them back drops the day and time, so the
     * comparison works at month level. On the current month the two are equal and the forward
     * arrow is hidden; one step back, today is later and it shows.
     */
    private void showHideNext() {
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        String selectedMonthYear = monthDateFormat.format(calendar.getTime());

        String todayDate = monthDateFormat.format(Calendar.getInstance().getTime());

        Date date = null;
        try {
            date = monthDateFormat.parse(selectedMonthYear);

            Date todayMonthYear = monthDateFormat.parse(todayDate);
            if (todayMonthYear.compareTo(date) <= 0) {
                // INVISIBLE rather than GONE keeps the arrow's space so the month title does not
                // shift.
                llNext.setVisibility(View.INVISIBLE);
            } else {
                llNext.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the response's groups to a new adapter, or shows the empty view. On the initial load
     * it can also jump to the details of the NCR named in the notification arguments.
     */
    private void showRecyclerView() {
        if (pojoNCRList.getNCRs() != null && pojoNCRList.getNCRs().size() > 0) {

            // The first group is flagged selected before the adapter is built; later groups keep
            // whatever flag the response gave them.
            pojoNCRList.getNCRs().get(0).setSelected(true);

            this.ncrs = pojoNCRList.getNCRs();

            adapterNCRList = new AdapterNCRList(context, ncrs);
            adapterNCRList.onItemClickListner(this);
            rvNCR.setAdapter(adapterNCRList);

            rvNCR.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);

            // Only on the initial load: the response argument, when present, is parsed as a
            // NotificationHelper and each detail in each group is searched for the report id it
            // names.
            if (isFromOnCreate) {
                if (getArguments() != null && getArguments().containsKey("response")) {
                    String response = getArguments().getString("response");
                    notificationHelper = new Gson().fromJson(response, NotificationHelper.class);

                    boolean isNotificationModal = false;

                    for (int s = 0; s < pojoNCRList.getNCRs().size(); s++) {
                        for (int s1 = 0; s1 < pojoNCRList.getNCRs().get(s).getNcrDetails().size(); s1++) {
                            PojoNCRList.NCRDetail ncrListItem = pojoNCRList.getNCRs().
                                    get(s).getNcrDetails().get(s1);
                            // Report ids are matched without regard to case; the first match wins.
                            if (ncrListItem.getReportId().equalsIgnoreCase(notificationHelper.getId())) {
                                isNotificationModal = true;
                                String ncrTypeListStr = new GsonBuilder().create().toJson(pojoNCRList.getNcrTypeList());
                                Bundle bundle = new Bundle();

                                bundle.putSerializable("ncrListItem", ncrListItem);
                                bundle.putString("ncrType", ncrTypeListStr);
                                // The mode is chosen in order: Approved status, or approve rights
                                // on a Response, gives "Approve". Otherwise edit rights on Issued
                                // or Response give "Edit", and otherwise response rights give
                                // "Response". With no rights at all the mode is "View". An entry
                                // with only delete rights and Issued status ends up with no
                                // NCR_STATUS key.
                                if (ncrListItem.isApprove() || ncrListItem.isDelete() ||
                                        ncrListItem.isEdit() || ncrListItem.isManageResponse()) {
                                    if (ncrListItem.getStatus().equals("Approved") ||
                                            (ncrListItem.isApprove() && ncrListItem.getStatus().equals("Response"))) {
                                        bundle.putString("NCR_STATUS", "Approve");
                                    } else {
                                        if (ncrListItem.isEdit() && (ncrListItem.getStatus().equals("Issued") ||
                                                ncrListItem.getStatus().equals("Response"))) {
                                            bundle.putString("NCR_STATUS", "Edit");
                                        } else {
                                            if (ncrListItem.isManageResponse()) {
                                                bundle.putString("NCR_STATUS", "Response");
                                            }
                                        }
                                    }
                                } else {
                                    bundle.putString("NCR_STATUS", "View");
                                }

                                Fragment fragment = new FragmentNCRDetails();

                                if (getActivity() != null) {
                                    fragment.setArguments(bundle);
                                    ((ActivityDashboard) getActivity()).
                                            showWorkerNameToolbar(PrefHelper.
                                                    getString("project_name", "0"));
                                    ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                                }
                                // The break leaves the inner loop; the flag checked below then
                                // leaves the outer loop, so at most one details screen is opened.
                                break;
                            }
                        }
                        if (isNotificationModal)
                            break;
                    }
                }
            }
        } else {
            // A null or empty group list shows the no-records view.
            rvNCR.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to a visible page rebinds the dashboard's filter button, which another
        // fragment may have taken over meanwhile.
        if (getUserVisibleHint())
            if (getActivity() != null) {
                setSerachListner();
            }
    }

    /**
     * Replaces whatever listener the shared button had, so the most recently bound fragment
     * receives filter taps.
     */
    private void setSerachListner() {
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).aciFilter.setOnClickListener(v -> onFilterClick(v));
        }
    }

    private void onFilterClick(View view) {
        // The dialog must be created first, because the sub-location response writes into its
        // views.
        showFilterDialog();
        networkCallGetNCRSubLocationDetails();
    }

    /**
     * Builds the flat filter list from the response's status and type lists, in the layout
     * described at the field declarations. Both lists must be non-empty; otherwise the existing
     * list is left unchanged.
     */
    private void setNCRFilterList() {
        if (pojoNCRList != null &&
                pojoNCRList.getNcrTypeList() != null && pojoNCRList.getNcrTypeList().size() > 0
                && pojoNCRList.getNcrStatusList() != null && pojoNCRList.getNcrStatusList().size() > 0) {
            ncrFilterList = new ArrayList<>();
            this.ncrStatusList = pojoNCRList.getNcrStatusList();
            this.ncrTypeList = pojoNCRList.getNcrTypeList();

            ncrFilterList.add(new PojoUsers("", "",
                    false, "", "Status"));
            ncrFilterList.add(new PojoUsers("1", "Select All",
                    false, "All Status", ""));
            for (int n = 0; n < ncrStatusList.size(); n++) {
                // Ids count from 2 in each section, after the header and the Select All entry; the
                // type section restarts at 2.
                ncrFilterList.add(new PojoUsers(String.valueOf(n + 2), ncrStatusList.get(n),
                        false, "", ""));
            }

            ncrFilterList.add(new PojoUsers("", "",
                    false, "", "Type"));
            ncrFilterList.add(new PojoUsers("1", "Select All",
                    false, "All Type", ""));
            for (int n1 = 0; n1 < ncrTypeList.size(); n1++) {
                ncrFilterList.add(new PojoUsers(String.valueOf(n1 + 2), ncrTypeList.get(n1),
                        false, "", ""));
            }

            // Every entry, headers included, starts ticked, so the next load sends every status
            // and every type.
            setAllChecked();
        }
    }

    /**
     * Builds a new filter dialog each time and rebinds the location fields to its views, so later
     * callbacks update only the latest dialog. It restores previously picked levels and wires the
     * status/type list and the apply and reset buttons.
     */
    private void showFilterDialog() {
        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_ncr_filter);

        sv_location = dialogFilter.findViewById(R.id.sv_location);

        llLocationOne = dialogFilter.findViewById(R.id.llLocationOne);
        llLocationTwo = dialogFilter.findViewById(R.id.llLocationTwo);
        llLocationThree = dialogFilter.findViewById(R.id.llLocationThree);
        llLocationFour = dialogFilter.findViewById(R.id.llLocationFour);
        llLocationFive = dialogFilter.findViewById(R.id.llLocationFive);
        llLocationSix = dialogFilter.findViewById(R.id.llLocationSix);

        tvLocationOneLabel = dialogFilter.findViewById(R.id.tvLocationOneLabel);
        tvLocationTwoLabel = dialogFilter.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThreeLabel = dialogFilter.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFourLabel = dialogFilter.findViewById(R.id.tvLocationFourLabel);
        tvLocationFiveLabel = dialogFilter.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSixLabel = dialogFilter.findViewById(R.id.tvLocationSixLabel);

        tvLocationOne = dialogFilter.findViewById(R.id.tvLocationOne);
        tvLocationTwo = dialogFilter.findViewById(R.id.tvLocationTwo);
        tvLocationThree = dialogFilter.findViewById(R.id.tvLocationThree);
        tvLocationFour = dialogFilter.findViewById(R.id.tvLocationFour);
        tvLocationFive = dialogFilter.findViewById(R.id.tvLocationFive);
        tvLocationSix = dialogFilter.findViewById(R.id.tvLocationSix);

        LinearLayout llLocation = dialogFilter.findViewById(R.id.llLocation);
        TextView tvTitle = dialogFilter.findViewById(R.id.tv_title);
        EditText edtSearch = dialogFilter.findViewById(R.id.edt_search);
        LinearLayout llHeader = dialogFilter.findViewById(R.id.ll_header);
        ImageView aciSearch = dialogFilter.findViewById(R.id.aci_search);
        LinearLayout llInactiveUsers = dialogFilter.findViewById(R.id.ll_inactive_users);
        LinearLayout llSelectAll = dialogFilter.findViewById(R.id.ll_select_all);
        View viewInactiveUser = dialogFilter.findViewById(R.id.view_inactive_user);
        TextViewSFProRegular tvNoRecords = dialogFilter.findViewById(R.id.tv_no_records);
        TextView tvApplyFilter = dialogFilter.findViewById(R.id.tv_apply_filter);
        TextView tvReset = dialogFilter.findViewById(R.id.tv_reset);
        LinearLayout llFooter = dialogFilter.findViewById(R.id.ll_footer);

        // The location block is shown with all six rows hidden; level one appears when the
        // sub-location response arrives.
        llLocation.setVisibility(View.VISIBLE);
        llLocationOne.setVisibility(View.GONE);
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);

        tvLocationOne.setOnClickListener(this);
        tvLocationTwo.setOnClickListener(this);
        tvLocationThree.setOnClickListener(this);
        tvLocationFour.setOnClickListener(this);
        tvLocationFive.setOnClickListener(this);
        tvLocationSix.setOnClickListener(this);

        // The shared dialog layout also has search, inactive-user and select-all controls, which
        // this filter does not use.
        llInactiveUsers.setVisibility(View.GONE);
        viewInactiveUser.setVisibility(View.GONE);
        llSelectAll.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        edtSearch.setVisibility(View.GONE);

        RecyclerView rvList = dialogFilter.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        tvApplyFilter.setOnClickListener(v -> onApplyFilterClick(v));
        tvReset.setOnClickListener(v -> onResetFilterClick(v));

        tvTitle.setText(context.getResources().getString(R.string.text_filter));

        hideLocations();

        // Rebuilds picked rows from stored names and labels. With iSelectedLocation at 2, case 1
        // shows level one's name and opens level two, then case 2 fills level two and opens level
        // three with the prompt.
        if (iSelectedLocation != 100) {
            for (int s2 = 1; s2 <= iSelectedLocation; s2++) {
                switch (s2) {
                    case 1:
                        tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
                        tvLocationOne.setText(sLocationOne);
                        llLocationTwo.setVisibility(View.VISIBLE);
                        tvLocationTwo.setText("Select Location");
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                        break;
                    case 2:
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                        tvLocationTwo.setText(sLocationTwo);
                        llLocationThree.setVisibility(View.VISIBLE);
                        tvLocationThree.setText("Select Location");
                        tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                        break;
                    case 3:
                        tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                        tvLocationThree.setText(sLocationThree);
                        llLocationFour.setVisibility(View.VISIBLE);
                        tvLocationFour.setText("Select Location");
                        tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                        break;
                    case 4:
                        tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                        tvLocationFour.setText(sLocationFour);
                        llLocationFive.setVisibility(View.VISIBLE);
                        tvLocationFive.setText("Select Location");
                        tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                        break;
                    case 5:
                        tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                        tvLocationFive.setText(sLocationFive);
                        llLocationSix.setVisibility(View.VISIBLE);
                        tvLocationSix.setText("Select Location");
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                        break;
                    // Level six has no deeper row, so only its own name and label are restored.
                    case 6:
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                        tvLocationSix.setText(sLocationSix);
                        llLocationSix.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        tvLocationOneLabel.setText("1. " + locationObject.getLabelName());

        // Each level's value text opens the option dialog for its own tag.
        tvLocationOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog(L_ONE);
            }
        });

        tvLocationTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog(L_TWO);
            }
        });

        tvLocationThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog(L_THREE);
            }
        });

        tvLocationFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog(L_FOUR);
            }
        });

        tvLocationFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog(L_FIVE);
            }
        });

        tvLocationSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog(L_SIX);
            }
        });

        // The adapter shares ncrFilterList itself, so the ticks changed in onItemClickListner
        // appear after notifyDataSetChanged.
        adapterNCRFilter = new AdapterNCRFilter(context, ncrFilterList, rvList, tvNoRecords);
        adapterNCRFilter.onItemClickListner(this);
        rvList.setAdapter(adapterNCRFilter);

        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }

    /**
     * Toggles ticks in ncrFilterList. A Select All row flips its whole section, header included,
     * to the opposite of its own current state. Unticking a single entry also unticks its
     * section's Select All; ticking an entry never re-ticks it.
     */
    @Override
    public void onItemClickListner(List<PojoUsers> usersList, int position) {
        PojoUsers parentModel = ncrFilterList.get(position);
        if (parentModel.getDesignation().equals("All Status")) {
            if (parentModel.isSelected()) {
                // Covers indexes 0 to S+1, the status header, its Select All and every status.
                for (int s = 0; s < ncrStatusList.size() + 2; s++) {
                    PojoUsers pojoUsers = ncrFilterList.get(s);
                    pojoUsers.setSelected(false);
                }
            } else {
                for (int s = 0; s < ncrStatusList.size() + 2; s++) {
                    PojoUsers pojoUsers = ncrFilterList.get(s);
                    pojoUsers.setSelected(true);
                }
            }
        } else if (parentModel.getDesignation().equals("All Type")) {
            if (parentModel.isSelected()) {
                // Covers index S+2 to the end: the type header, its Select All and every type.
                for (int s = ncrStatusList.size() + 2; s < ncrFilterList.size(); s++) {
                    PojoUsers pojoUsers = ncrFilterList.get(s);
                    pojoUsers.setSelected(false);
                }
            } else {
                for (int s = ncrStatusList.size() + 2; s < ncrFilterList.size(); s++) {
                    PojoUsers pojoUsers = ncrFilterList.get(s);
                    pojoUsers.setSelected(true);
                }
            }
        } else {
            if (parentModel.isSelected()) {
                // Positions below S+2 belong to the status section, whose Select All is index 1;
                // the type Select All sits at S+3. With three statuses, unticking index 8 also
                // unticks index 6.
                if (position < ncrStatusList.size() + 2) {
                    PojoUsers pojoUsers = ncrFilterList.get(1);
                    pojoUsers.setSelected(false);
                } else {
                    PojoUsers pojoUsers = ncrFilterList.get(ncrStatusList.size() + 3);
                    pojoUsers.setSelected(false);
                }
            }
            ncrFilterList.get(position).setSelected(!parentModel.isSelected());
        }
        if (adapterNCRFilter != null) {
            adapterNCRFilter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches the fragment's own clicks by view identity: month arrows, the add button,
     * location rows, the pending banner and its close icon.
     */
    @Override
    public void onClick(View view) {
        if (view == llPrevious) {
            // Calendar.add rolls the year, so stepping back from January gives December of the
            // previous year, and iYear follows.
            calendar.add(Calendar.MONTH, -1);
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH);
            showHideNext();
            SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String currentMonthDate = monthDateFormat.format(calendar.getTime());
            tvMonth.setText(currentMonthDate);

            isFromOnCreate = false;
            networkCallGetNCRList();
        } else if (view == llNext) {
            calendar.add(Calendar.MONTH, 1);
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH);
            showHideNext();
            SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String currentMonthDate = monthDateFormat.format(calendar.getTime());
            tvMonth.setText(currentMonthDate);

            isFromOnCreate = false;
            networkCallGetNCRList();
        } else if (view == fabAdd) {
            // Create mode passes the response's NCR type list as JSON; it reads pojoNCRList from
            // the last successful load.
            String ncrTypeListStr = new GsonBuilder().create().toJson(pojoNCRList.getNcrTypeList());
            Bundle bundle = new Bundle();
            bundle.putString("NCR_STATUS", "Create");
            bundle.putString("ncrType", ncrTypeListStr);

            Fragment fragment = new FragmentNCRDetails();

            if (getActivity() != null) {
                fragment.setArguments(bundle);
                ((ActivityDashboard) getActivity()).showWorkerNameIconToolbar(PrefHelper.getString("project_name", "0"));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (view == tvLocationOne) {
            openGeneralDialog(L_ONE);
        } else if (view == tvLocationTwo) {
            // With an NCR entry held and a level deeper than two already picked, level one's
            // stored location is refetched. Setting the tags makes the edit callback re-mark level
            // two and open its dialog; the next branches follow the same pattern one level down.
            if (ncrListItemDetail != null && 2 < iSelectedLocation) {
                networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList().get(0).getLocationDetailsId());
                this.sSelectedLocationTAG = L_ONE;
                this.sSelectedEditLocationTAG = L_TWO;
            } else {
                openGeneralDialog(L_TWO);
            }
        } else if (view == tvLocationThree) {
            if (ncrListItemDetail != null && 3 < iSelectedLocation) {
                networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList()
                        .get(1).getLocationDetailsId());
                this.sSelectedLocationTAG = L_TWO;
                this.sSelectedEditLocationTAG = L_THREE;
            } else {
                openGeneralDialog(L_THREE);
            }
        } else if (view == tvLocationFour) {
            if (ncrListItemDetail != null && 4 < iSelectedLocation) {
                networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList()
                        .get(2).getLocationDetailsId());
                this.sSelectedLocationTAG = L_THREE;
                this.sSelectedEditLocationTAG = L_FOUR;
            } else {
                openGeneralDialog(L_FOUR);
            }
        } else if (view == tvLocationFive) {
            if (ncrListItemDetail != null && 5 < iSelectedLocation) {
                networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList()
                        .get(3).getLocationDetailsId());
                this.sSelectedLocationTAG = L_FOUR;
                this.sSelectedEditLocationTAG = L_FIVE;
            } else {
                openGeneralDialog(L_FIVE);
            }
        } else if (view == tvLocationSix) {
            if (ncrListItemDetail != null && 6 < iSelectedLocation) {
                networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList()
                        .get(4).getLocationDetailsId());
                this.sSelectedLocationTAG = L_FIVE;
                this.sSelectedEditLocationTAG = L_SIX;
            } else {
                openGeneralDialog(L_SIX);
            }
        } else if (view == tvPreviousNcr) {
            Fragment fragment = new FragmentNCRPendingList();

            Bundle bundle = new Bundle();
            // The pending list receives the displayed month one-based, the year and the selected
            // location id.
            bundle.putString("selectMonth", String.valueOf(iMonth + 1));
            bundle.putString("selectYear", String.valueOf(iYear));
            bundle.putString("selectLocation", sSelectedLocationId);

            fragment.setArguments(bundle);

            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_ncrs));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (view == ivClose) {
            // Hidden only until the next load decides again whether the banner applies.
            llPreviousNcr.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new option dialog for the given level tag from that level's stored list and label.
     * An empty list shows the no-records text; an unknown tag shows an empty dialog and returns.
     */
    private void openGeneralDialog(String locationId) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditText edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        AdapterNCRLocationDialog locationDialogAdapter = null;

        switch (locationId) {
            case L_ONE:
                if (this.locationList != null && this.locationList.size() > 0) {
                    tvTitle.setText("Select " + this.locationObject.getLabelName());
                    locationDialogAdapter = new AdapterNCRLocationDialog(context, null,
                            this.locationList, null, null, null,
                            rvList, tvNoRecords, locationId, null);
                }
                break;
            case L_TWO:
                if (this.locationList2 != null && this.locationList2.size() > 0) {
                    tvTitle.setText("Select " + this.locationObject2.getLabelName());
                    locationDialogAdapter = new AdapterNCRLocationDialog(context, null,
                            this.locationList2, null, null, null,
                            rvList, tvNoRecords, locationId, null);
                }
                break;
            case L_THREE:
                if (this.locationList3 != null && this.locationList3.size() > 0) {
                    tvTitle.setText("Select " + this.locationObject3.getLabelName());
                    locationDialogAdapter = new AdapterNCRLocationDialog(context, null,
                            this.locationList3, null, null, null,
                            rvList, tvNoRecords, locationId, null);
                }
                break;
            case L_FOUR:
                if (this.locationList4 != null && this.locationList4.size() > 0) {
                    tvTitle.setText("Select " + this.locationObject4.getLabelName());
                    locationDialogAdapter = new AdapterNCRLocationDialog(context, null,
                            this.locationList4, null, null, null,
                            rvList, tvNoRecords, locationId, null);
                }
                break;
            case L_FIVE:
                if (this.locationList5 != null && this.locationList5.size() > 0) {
                    tvTitle.setText("Select " + this.locationObject5.getLabelName());
                    locationDialogAdapter = new AdapterNCRLocationDialog(context, null,
                            this.locationList5, null, null, null,
                            rvList, tvNoRecords, locationId, null);
                }
                break;
            case L_SIX:
                if (this.locationList6 != null && this.locationList6.size() > 0) {
                    tvTitle.setText("Select " + this.locationObject6.getLabelName());
                    locationDialogAdapter = new AdapterNCRLocationDialog(context, null,
                            this.locationList6, null, null, null,
                            rvList, tvNoRecords, locationId, null);
                }
                break;
            default:
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                dialogGeneral.show();
                return;
        }

        if (locationDialogAdapter != null) {
            // Kept in a field so the adapter that reports picks stays reachable while the dialog
            // is open.
            adapterNCRLocationDialog = locationDialogAdapter;
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            adapterNCRLocationDialog.onItemClickListener(this);
            rvList.setAdapter(adapterNCRLocationDialog);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }

    /**
     * Records a pick at a level, closes the option dialog and, for levels one to five, requests
     * that location's children. The raw List holds LocationDetails entries.
     */
    @Override
    public void onItemClickListener(List locationList,
                                    int position, String locationId) {

        if (locationId.equals(L_ONE) || locationId.equals(L_TWO) ||
                locationId.equals(L_THREE) || locationId.equals(L_FOUR) ||
                locationId.equals(L_FIVE) || locationId.equals(L_SIX)) {
            sSelectedLocationId = ((PojoNCRLocationDetails.LocationDetails) locationList.get(position)).getLocationId();
            // Leaves exactly one entry in the level's list selected, so a reopened dialog shows
            // the current choice.
            for (int s = 0; s < locationList.size(); s++) {
                PojoNCRLocationDetails.LocationDetails locationData =
                        (PojoNCRLocationDetails.LocationDetails) locationList.get(s);
                if (s == position) {
                    locationData.setSelected(true);
                } else {
                    locationData.setSelected(false);
                }
            }
            PojoNCRLocationDetails.LocationDetails locationData =
                    (PojoNCRLocationDetails.LocationDetails) locationList.get(position);
            locationData.setSelected(true);
        }

        // cancel closes the dialog before the rows are updated and the next request starts.
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
        switch (locationId) {
            case L_ONE:
                // The level number is what showFilterDialog later uses to restore rows when the
                // dialog is rebuilt.
                iSelectedLocation = 1;
                this.sLocationOne = ((PojoNCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                this.sSelectedLocationTAG = locationId;
                tvLocationOne.setText(sLocationOne);
                break;
            case L_TWO:
                iSelectedLocation = 2;
                this.sLocationTwo = ((PojoNCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                this.sSelectedLocationTAG = locationId;
                tvLocationTwo.setText(sLocationTwo);
                break;
            case L_THREE:
                iSelectedLocation = 3;
                this.sLocationThree = ((PojoNCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                this.sSelectedLocationTAG = locationId;
                tvLocationThree.setText(sLocationThree);
                break;
            case L_FOUR:
                iSelectedLocation = 4;
                this.sLocationFour = ((PojoNCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                this.sSelectedLocationTAG = locationId;
                tvLocationFour.setText(sLocationFour);
                break;
            case L_FIVE:
                iSelectedLocation = 5;
                this.sLocationFive = ((PojoNCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                this.sSelectedLocationTAG = locationId;
                tvLocationFive.setText(sLocationFive);
                break;
            case L_SIX:
                iSelectedLocation = 6;
                this.sLocationSix = ((PojoNCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                this.sSelectedLocationTAG = locationId;
                tvLocationSix.setText(sLocationSix);
                // Level six is the deepest, so it returns without requesting children.
                return;
            default:
                return;
        }
        // The response handler reads sSelectedLocationTAG, which was set just above, to decide
        // which level to fill.
        networkCallGetChildLocationDetails();
    }

    /**
     * Level one is never hidden here; it stays as long as the sub-location response has shown it.
     */
    private void hideLocations() {
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Reticks every filter entry, clears the location choice and reloads the month. The location
     * rows in the open dialog are not redrawn, because the dialog is dismissed straight away.
     */
    private void onResetFilterClick(View view) {
        setAllChecked();
        iSelectedLocation = 100;
        this.sSelectedLocationId = "";
        if (adapterNCRFilter != null) {
            adapterNCRFilter.notifyDataSetChanged();
        }
        isFromOnCreate = false;
        networkCallGetNCRList();
        if (dialogFilter != null && dialogFilter.isShowing())
            dialogFilter.dismiss();
    }

    /**
     * Includes header and Select All rows; the request builder skips those by index.
     */
    private void setAllChecked() {
        PojoUsers users;
        for (int q = 0; q < ncrFilterList.size(); q++) {
            users = ncrFilterList.get(q);
            users.setSelected(true);
        }
    }

    /**
     * Reloads with the current ticks and location, then closes the dialog; nothing is copied,
     * since the request reads the shared state directly.
     */
    private void onApplyFilterClick(View view) {
        isFromOnCreate = false;
        networkCallGetNCRList();
        if (dialogFilter != null && dialogFilter.isShowing())
            dialogFilter.dismiss();
    }

    /**
     * Reissues the request named by retryNetworkCall. Download retries reuse sLastReportId;
     * unknown names do nothing.
     */
    @Override
    public void onRetryClickListner(String apiName) {
        switch (apiName) {
            case "getNCRList":
                networkCallGetNCRList();
                break;
            case "DownloadReport":
                networkCallDownloadReport(sLastReportId);
                break;
            case "getChildLocationDetails":
                networkCallGetChildLocationDetails();
                break;
            case "getNCRSubLocationDetails":
                networkCallGetNCRSubLocationDetails();
                break;
        }
    }

    private void initScanner(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    /**
     * Opens the details screen for a tapped NCR, choosing the mode by the same order of checks as
     * the deep link. For example, response rights only with Issued status give "Response".
     */
    @Override
    public void onSectionItemClickListner(int groupPosition, int childPosition) {
        String ncrTypeListStr = new GsonBuilder().create().toJson(pojoNCRList.getNcrTypeList());
        // The group and child positions index ncrs, the list bound to the current adapter.
        PojoNCRList.NCRDetail ncrListItem = ncrs.get(groupPosition).getNcrDetails().get(childPosition);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ncrListItem", ncrListItem);
        bundle.putString("ncrType", ncrTypeListStr);
        if (ncrListItem.isApprove() || ncrListItem.isDelete() ||
                ncrListItem.isEdit() || ncrListItem.isManageResponse()) {

            if (ncrListItem.getStatus().equals("Approved") ||
                    (ncrListItem.isApprove() && ncrListItem.getStatus().equals("Response"))) {
                bundle.putString("NCR_STATUS", "Approve");
            } else {
                if (ncrListItem.isEdit() && (ncrListItem.getStatus().equals("Issued") ||
                        ncrListItem.getStatus().equals("Response"))) {
                    bundle.putString("NCR_STATUS", "Edit");
                } else if (ncrListItem.isManageResponse()) {
                    bundle.putString("NCR_STATUS", "Response");
                }
            }
        } else {
            bundle.putString("NCR_STATUS", "View");
        }

        Fragment fragment = new FragmentNCRDetails();

        if (getActivity() != null) {
            fragment.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    /**
     * Requests the report for the tapped NCR; the callback saves it as a time-stamped PDF.
     */
    @Override
    public void onItemReportDownloadClickListner(int groupPosition, int childPosition) {
        PojoNCRList.NCRDetail ncrListItem = ncrs.get(groupPosition).getNcrDetails().get(childPosition);
        networkCallDownloadReport(ncrListItem.getReportId());
    }

    /**
     * Toggling the checkbox reloads the month with myNCR set to "1" or "0".
     */
    private void onMyNcrCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isFromOnCreate = false;
        networkCallGetNCRList();
    }

    /**
     * Inflates the layout and sets context before onViewCreated, which relies on both. The scanner
     * is released now and set up again after 5000 ms through a Handler on this thread.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_ncr_list, container, false);

        if (getActivity() != null) {
            context = getActivity();
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            mApp.UnInitScanner();
            Handler handler = new Handler();
            handler.postDelayed(() -> initScanner(mApp), 5000);
        }

        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String pluginIdsStr = PrefHelper.getString("plugin_ids", "");
            // If the stored JSON parses to null, pluginIds stays empty and both plugin-gated
            // controls stay hidden.
            PojoPluginIds pojoPluginIds = new Gson().fromJson(pluginIdsStr, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                this.pluginIds = pojoPluginIds.getPluginIds();
            }
        }

        return parentView;
    }

    /**
     * Unregisters the two receivers that setBroadcast registered on the same local broadcast
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverRefresh != null)
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            if (mReceiverChangeLanguage != null)
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
    }
}
