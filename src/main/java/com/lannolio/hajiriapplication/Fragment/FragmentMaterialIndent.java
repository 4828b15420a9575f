/*
 * Shows a paged, pull-to-refresh list of material indents for the current company, user and
 * project, requested ten at a time through Retrofit and extended by the Paginate library as the
 * user scrolls. The paging fields (page, start, totalIndents, totalPages, loading) are shared by
 * the list callback, the fatchData runnable and the Paginate callbacks. Each refresh, filter
 * change, checkbox toggle or reload broadcast first resets them to page 1 and then calls
 * networkCallListMaterialIndent. A status filter dialog, a "my indents" checkbox and a toolbar
 * search broadcast narrow the list. Taps on a row, its expand toggle or its PO button open a
 * detail screen, fetch the next page or download a PDF. Failed calls go through the application's
 * retry prompt, which calls onRetryClickListner back with a tag naming the call to repeat.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIndentList;
import com.lannolio.hajiriapplication.Adapter.AdapterStatusFilter;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntryDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntryStatus;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.Pojo.PojoReports;
import com.lannolio.hajiriapplication.Pojo.PojoStatusDetail;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import com.paginate.Paginate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for both adapters, the view clicks, the application's retry prompt and
 * Paginate, so all of those callbacks land in the methods below and read or change the same paging
 * and filter fields.
 */
public class FragmentMaterialIndent extends Fragment implements AdapterMaterialIndentList.OnExpandCollapseClick, View.OnClickListener, AdapterMaterialIndentList.OnItemClick, AdapterMaterialIndentList.OnPODownloadClick, AdapterStatusFilter.OnItemClickListner, MyApplication.OnRetryClickListner, Paginate.Callbacks {
    private View parentView;
    private RelativeLayout rlMain;
    private SwipeRefreshLayout srlMaterialEntry;
    private CheckBox cbMyIndent;
    private RecyclerView rvMaterialEntry;
    private AdapterMaterialIndentList adapterMaterialEntry;
    private RelativeLayout rlNoRecords;
    private Activity context;
    private Handler handler;
    private MyApplication mApp;
    private FloatingActionButton floatingActionButton;
    /**
     * Holds every indent received since the last page-1 load: a page-1 response replaces it with
     * the response's own list, and later pages are appended to it.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent> pojoMaterialIndent = new ArrayList<>();
    /**
     * The list the adapters are built on; it is cleared and refilled in place on page 1 and
     * appended to on later pages, so an adapter holding this reference sees new rows after a
     * notify.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent> pojoMaterialIndentFiltered = new ArrayList<>();
    private RelativeLayout llPreviousEntry;
    private TextViewSFProSemiBold tvPreviousEntry, tvPreviousEntryClickToSee;
    private ImageView ivClose;
    private ProgressDialog progressDialog;
    private NotificationHelper notificationHelper;
    private LocalBroadcastManager mBroadcastManager;
    private String searchKeyword = "";
    private AdapterStatusFilter adapterStatusFilter;
    private CheckBox checkboxAll;
    private Dialog dialogFilter;
    /**
     * Status filter entries. They are rebuilt, all selected, when the status list arrives, toggled
     * in the dialog, and read by networkCallListMaterialIndent to build the status[n] fields; an
     * empty list sends no status fields.
     */
    private List<PojoStatusDetail> pojoStatusDetails = new ArrayList<>();
    private PojoMaterialIntentAPI pojoMaterialIndentAPI;
    private Paginate paginate;
    /**
     * The indent whose PO download was last tapped; the download request and its retry both read
     * its id.
     */
    private PojoMaterialIntentAPI.MaterialIndent downloadIndent;
    /**
     * page counts loaded pages from 1, start is the row offset sent to the server, and totalPages
     * is derived from totalIndents in the list callback. Each reload sets them back to 1, 0, 0 and
     * 0.
     */
    private int page = 1, totalIndents = 0, totalPages = 0, start = 0;
    /**
     * True while a page request is scheduled or in flight; Paginate reads it through isLoading and
     * does not ask for more while it is set.
     */
    private boolean loading = false;
    /**
     * Delay in milliseconds before fatchData runs after a load-more or a collapse, here one
     * second.
     */
    protected long networkDelay = 1000;
    /**
     * Loads the next page unless a row is expanded. The offset grows by ten per page: from page 1
     * with start 0, the first run sets start to (0 + 1) * 10 = 10 and page to 2, and the next sets
     * 20 and 3, so start stays equal to (page - 1) * 10.
     */
    private Runnable fatchData = new Runnable() {
        @Override
        public void run() {
            // Any expanded row cancels the fetch, so no rows are appended while a row is open.
            boolean temp_loading = true;
            for (int i = 0; i < pojoMaterialIndentFiltered.size(); i++) {
                if (pojoMaterialIndentFiltered.get(i).isExpanded()) {
                    temp_loading = false;
                }
            }
            if (temp_loading) {
                if (page == 1) {
                    start = (start + 1) * 10;
                } else {
                    start = start + 10;
                }
                page++;
                try {
                    if (page == 1) {
                        if (!NetworkUtils.checkConnectivity(context)) {
                            rvMaterialEntry.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
                        } else {
                            networkCallListMaterialIndent();
                        }
                    } else {
                        networkCallListMaterialIndent();
                    }
                } catch (Exception e) {
                    // An exception while starting the request clears loading and the progress
                    // dialog, so Paginate can trigger again.
                    loading = false;
                    dismissProgressDialog();
                    e.printStackTrace();
                    Logger.printLog("OkHttp", e.getMessage());
                }
                // The loading flag is cleared when the list response or failure arrives, so
                // Paginate does not ask for the next page while a request is still pending.
            }
        }
    };
    private BroadcastReceiver mReceiverSearchAttendance = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the fragment the user can see reacts, so a search typed for another tab leaves
            // this list alone; the keyword is kept so onResume can put it back in the toolbar.
            if (getUserVisibleHint()) {
                searchKeyword = intent.getStringExtra("searchKeyword");
                if (adapterMaterialEntry != null) {
                    adapterMaterialEntry.getFilter().filter(searchKeyword.trim());
                }
            }
        }
    };
    private BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching to position 1 of the materials screen clears any earlier keyword and
            // filters the adapter with an empty string. equalsIgnoreCase is called on the extra,
            // so each tabChange broadcast must carry a screen value.
            int position = intent.getIntExtra("position", 0);
            String screen = intent.getStringExtra("screen");
            if (screen.equalsIgnoreCase("materials") && position == 1) {
                searchKeyword = "";
                if (adapterMaterialEntry != null) {
                    adapterMaterialEntry.getFilter().filter("");
                }
            }
        }
    };
    private BroadcastReceiver mReceiverSetData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reArrangeMaterialIndentData broadcast reloads from the first page; the page-1
            // response then replaces any pages already fetched.
            page = 1;
            totalIndents = 0;
            totalPages = 0;
            start = 0;
            networkCallListMaterialIndent();
        }
    };
    /**
     * Handles the detail fetch started from a notification. On status 1 it serialises the details
     * to JSON and opens FragmentMaterialEntryAddNewNoti with isToView set, and any other status is
     * ignored. A null body, or a non-2xx code other than the unauthorized constant, raises the
     * retry prompt under the getMaterialEntryDetails tag, and a 401 forces logout.
     */
    private Callback<PojoMaterialEntryDetails> mCallbackMaterialEntryDetails = new Callback<PojoMaterialEntryDetails>() {
        @Override
        public void onResponse(@NotNull Call<PojoMaterialEntryDetails> call, @NotNull Response<PojoMaterialEntryDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMaterialEntryDetails pojoMaterialEntryDetails = response.body();
                if (pojoMaterialEntryDetails != null) {
                    if (pojoMaterialEntryDetails.getStatus() == 1) {
                        FragmentMaterialEntryAddNewNoti fragmentMaterialEntryAddNew = new FragmentMaterialEntryAddNewNoti();
                        Gson gson = new Gson();
                        String pojoLeaveDetails = gson.toJson(pojoMaterialEntryDetails);
                        Bundle bundle = new Bundle();
                        bundle.putString("materialEntries", pojoLeaveDetails);
                        bundle.putBoolean("isToView", true);
                        fragmentMaterialEntryAddNew.setArguments(bundle);
                        if (getActivity() != null) {
                            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
                            ((ActivityDashboard) getActivity()).addFragment(fragmentMaterialEntryAddNew, true, true);
                        }
                    }
                } else {
                    retryNetworkCall("getMaterialEntryDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getMaterialEntryDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoMaterialEntryDetails> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getMaterialEntryDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getMaterialEntryDetails");
        }
    };
    /**
     * Turns the server's status names into filter entries, all selected, replacing any earlier
     * selection, and opens the filter dialog when at least one arrives. A status other than 1, or
     * a missing or empty list, only closes the progress dialog.
     */
    private Callback<PojoMaterialEntryStatus> mCallbackGetMaterialEntryStatus = new Callback<PojoMaterialEntryStatus>() {
        @Override
        public void onResponse(@NotNull Call<PojoMaterialEntryStatus> call, @NotNull Response<PojoMaterialEntryStatus> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMaterialEntryStatus materialEntryStatus = response.body();
                if (materialEntryStatus != null) {
                    if (materialEntryStatus.getStatus() == 1) {
                        if (materialEntryStatus.getDetails() != null) {
                            if (materialEntryStatus.getDetails().getMaterialEntryStatus() != null) {
                                if (materialEntryStatus.getDetails().getMaterialEntryStatus().size() > 0) {
                                    pojoStatusDetails = new ArrayList<>();
                                    for (int i = 0; i < materialEntryStatus.getDetails().getMaterialEntryStatus().size(); i++) {
                                        String statusName = materialEntryStatus.getDetails().getMaterialEntryStatus().get(i);
                                        PojoStatusDetail pojoStatusDetail = new PojoStatusDetail(statusName, true);
                                        pojoStatusDetails.add(pojoStatusDetail);
                                    }
                                    if (pojoStatusDetails.size() > 0) {
                                        showFilterDialog();
                                    }

                                }
                            }
                        }
                    }
                } else {
                    retryNetworkCall("getMaterialEntryStatus");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getMaterialEntryStatus");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoMaterialEntryStatus> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getMaterialEntryStatus : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getMaterialEntryStatus");
        }
    };
    /**
     * Receives each page of indents. loading is cleared before anything else, so Paginate may ask
     * again whatever the outcome.
     */
    private Callback<PojoMaterialIntentAPI> mCallbackListMaterialIndent = new Callback<PojoMaterialIntentAPI>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIntentAPI> call, @NonNull Response<PojoMaterialIntentAPI> response) {
            loading = false;
            dismissProgressDialog();
            if (response.isSuccessful()) {
                try {
                    pojoMaterialIndentAPI = response.body();
                    if (pojoMaterialIndentAPI != null) {
                        if (pojoMaterialIndentAPI.getStatus() == 1) {
                            // totalPages is the number of ten-row pages, rounded up: 23 indents
                            // give 23 / 10 = 2, plus 1 for the remainder 3, so 3 pages, while 20
                            // give exactly 2. A missing or empty total counts as 0.
                            totalIndents = (!TextUtils.isEmpty(pojoMaterialIndentAPI.getTotalIndents())) ? Integer.parseInt(pojoMaterialIndentAPI.getTotalIndents()) : 0;
                            totalPages = totalIndents / 10;
                            if ((totalIndents % 10) > 0) {
                                totalPages = totalPages + 1;
                            }
                            // Page 1 replaces the rows and rebuilds the banner and paging; later
                            // pages only append.
                            if (page == 1) {
                                if (pojoMaterialIndentAPI.getMaterialIndent() != null) {
                                    pojoMaterialIndent = pojoMaterialIndentAPI.getMaterialIndent();
                                    // The filtered list is refilled in place rather than replaced,
                                    // so it stays the same object the adapters and setupPagination
                                    // use.
                                    if (pojoMaterialIndentFiltered != null) {
                                        pojoMaterialIndentFiltered.clear();
                                    } else {
                                        pojoMaterialIndentFiltered = new ArrayList<>();
                                    }
                                    pojoMaterialIndentFiltered.addAll(pojoMaterialIndent);
                                }
                                adapterMaterialEntry = new AdapterMaterialIndentList(context, pojoMaterialIndentFiltered, rlNoRecords, rvMaterialEntry);
                                adapterMaterialEntry.onExpandCollapseClick(FragmentMaterialIndent.this);
                                adapterMaterialEntry.onItemClick(FragmentMaterialIndent.this);
                                adapterMaterialEntry.onPODownloadClick(FragmentMaterialIndent.this);
                                // The pending banner shows only for an admin login with a positive
                                // pending count and is hidden otherwise on each page-1 load, so
                                // closing it with ivClose lasts until the next reload.
                                if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                                    if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                                        if (pojoMaterialIndentAPI.getPendingIndents() > 0) {
                                            llPreviousEntry.setVisibility(View.VISIBLE);
                                            // The text joins the pending-entry string, the count
                                            // and a fixed suffix; a count of 3 ends in " 3 pending
                                            // material indent to verify!".
                                            tvPreviousEntry.setText(context.getResources().getString(R.string.text_pending_entry_one) + " " + pojoMaterialIndentAPI.getPendingIndents() + " pending material indent to verify!");
                                        } else {
                                            llPreviousEntry.setVisibility(View.GONE);
                                        }
                                    } else {
                                        llPreviousEntry.setVisibility(View.GONE);
                                    }
                                } else {
                                    llPreviousEntry.setVisibility(View.GONE);
                                }
                                // setupPagination runs only when the first page has rows, and it
                                // attaches a fresh adapter; an empty result shows the no-records
                                // view instead.
                                if (pojoMaterialIndentFiltered.size() > 0) {
                                    rvMaterialEntry.setVisibility(View.VISIBLE);
                                    rlNoRecords.setVisibility(View.GONE);
                                    setupPagination();
                                } else {
                                    rvMaterialEntry.setVisibility(View.GONE);
                                    rlNoRecords.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A missing or empty later page leaves both lists and the adapter
                                // untouched.
                                if (pojoMaterialIndentAPI.getMaterialIndent() != null && pojoMaterialIndentAPI.getMaterialIndent().size() > 0) {
                                    pojoMaterialIndent.addAll(pojoMaterialIndentAPI.getMaterialIndent());
                                    pojoMaterialIndentFiltered.addAll(pojoMaterialIndentAPI.getMaterialIndent());
                                    if (adapterMaterialEntry != null) {
                                        adapterMaterialEntry.notifyDataSetChanged();
                                    }
                                }
                            }

                            // Stores the raw response of the latest page under
                            // pojo_material_entry_pref, so after scrolling it holds the last page
                            // fetched, not the whole list.
                            PrefHelper.setString("pojo_material_entry_pref", new Gson().toJson(pojoMaterialIndentAPI));
                            Logger.printLog("Retrofit", "pojoMaterialEntries : " + new Gson().toJson(pojoMaterialIndentFiltered));
                        } else {
                            // A status other than 1 keeps rows already on screen and reports the
                            // error only when there is nothing to show.
                            if (pojoMaterialIndentFiltered.size() > 0) {
                                rvMaterialEntry.setVisibility(View.VISIBLE);
                                rlNoRecords.setVisibility(View.GONE);
                            } else {
                                rvMaterialEntry.setVisibility(View.GONE);
                                rlNoRecords.setVisibility(View.VISIBLE);
                                String errorMessage = ((pojoMaterialIndentAPI != null) && (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMessage()))) ? pojoMaterialIndentAPI.getMessage() : context.getResources().getString(R.string.text_something_went_wrong);
                                Util.showSnackBar(rlMain, errorMessage, "error", context, 3000);
                            }
                        }
                    } else {
                        retryNetworkCall("listMaterialIndent");
                    }
                } catch (Exception e) {
                    MyLog.d("Error LIST APi :-" + e.getMessage());
                }

            } else {
                try {
                    // For a non-2xx response, any code other than the unauthorized constant raises
                    // the retry prompt, and a 401 forces logout.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listMaterialIndent");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIntentAPI> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listMaterialIndent : " + t.getMessage());
            // A transport failure also clears loading, so scrolling can trigger the page again
            // after the retry prompt.
            loading = false;
            dismissProgressDialog();
            retryNetworkCall("listMaterialIndent");
        }
    };
    /**
     * On status "1", saves the report PDF from the returned URL into a Hajiri folder under the
     * app's external cache. Other statuses show the server message, or a generic error when it is
     * empty, and a null body raises the retry prompt.
     */
    private Callback<PojoReports> mCallbackDownloadReport = new Callback<PojoReports>() {
        @Override
        public void onResponse(@NonNull Call<PojoReports> call, @NonNull Response<PojoReports> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoReports body = response.body();
                if (body != null) {
                    if (body.getStatus().equalsIgnoreCase("1")) {

                        // HH is the 24-hour field, so two downloads made 12 hours apart at the
                        // same clock time get different names.
                        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime());
                        // The name is POAndMailReport, then day, month, four-digit year, an
                        // underscore, hours, minutes and seconds, then .pdf, so downloads at least
                        // a second apart get different names.
                        String fileName = "POAndMailReport" + timeStamp + ".pdf";
                        String pathExternalName = context.getExternalCacheDir().getAbsolutePath() + "/" + "Hajiri";
                        File dir = new File(pathExternalName);
                        boolean success = true;
                        // When mkdirs fails, success becomes false and pdfFile is left null for
                        // FileSaveTask.
                        if (!dir.exists()) {
                            success = dir.mkdirs();
                        }

                        File pdfFile = null;
                        if (success) {
                            pdfFile = new File(dir, fileName);
                        }
                        Logger.printLog("OkHttp", "downloadUrl : " + body.getFileUrl());
                        // The download itself runs in FileSaveTask; this callback only prepares
                        // the target file and name.
                        new FileSaveTask(context, body.getFileUrl(), pdfFile, rlMain, fileName).execute();
                    } else {
                        String errorMessage = ((response.body() != null) && (!TextUtils.isEmpty(response.body().getMessage()))) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong);
                        Util.showSnackBar(rlMain, errorMessage, "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DownloadReport");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("DownloadReport");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoReports> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "DownloadMonthlyPaymentReport : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DownloadReport");
        }
    };

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up in onViewCreated. The scanner is
        // uninitialised at once and initialised again for this activity five seconds later.
        parentView = inflater.inflate(R.layout.layout_material_indent, container, false);
        context = getActivity();
        if (getActivity() != null) {
            final MyApplication app = (MyApplication) context.getApplicationContext();
            app.UnInitScanner();
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            initScannerOnCreate(app);
                        }
                    },
                    5000);
        }
        return parentView;
    }

    private void initScannerOnCreate(MyApplication app) {
        app.initScanner(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, because setListner attaches listeners to the views it finds.
        findViews();
        setListner();
        setBroadcast();
    }

    @Override
    public void onDestroy() {
        // The receivers are removed only when the fragment itself is destroyed, so they keep
        // receiving while its view is torn down and rebuilt.
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverSearchAttendance != null) {
                mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
            }
            if (mReceiverTabChange != null) {
                mBroadcastManager.unregisterReceiver(mReceiverTabChange);
            }
            if (mReceiverSetData != null) {
                mBroadcastManager.unregisterReceiver(mReceiverSetData);
            }
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, this fragment takes over the dashboard toolbar's search and filter
        // listeners and restarts the scanner with the same five-second delay as onCreateView.
        if (isVisibleToUser && getActivity() != null) {
            ((ActivityDashboard) getActivity()).showMarkAttendanceSearchCloseToolbar();
            setSerachListner();
            final MyApplication app = (MyApplication) context.getApplicationContext();
            app.UnInitScanner();
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            initScannerOnVisible(app);
                        }
                    },
                    5000);
        }
    }

    private void initScannerOnVisible(MyApplication app) {
        app.initScanner(getActivity());
    }

    @Override
    public void onExpandCollapseClick(final List<PojoMaterialIntentAPI.MaterialIndent> materialIntends, final int position) {
        for (int i = 0; i < materialIntends.size(); i++) {
            if (i == position) {
                materialIntends.get(i).setExpanded(!materialIntends.get(position).isExpanded());
            } else {
                materialIntends.get(i).setExpanded(false);
            }
        }
        // When the tap leaves every row collapsed, loading is set and fatchData is scheduled,
        // which requests the next page after networkDelay.
        boolean temp_loading = true;
        for (int i = 0; i < materialIntends.size(); i++) {
            if (materialIntends.get(i).isExpanded()) {
                temp_loading = false;
                break;
            }
        }
        if (temp_loading) {
            loading = true;
            handler.postDelayed(fatchData, networkDelay);
        }
        // The whole list is redrawn, because any row's expanded state may have changed.
        if (adapterMaterialEntry != null) {
            if (materialIntends.size() > 0) {
                rvMaterialEntry.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
                adapterMaterialEntry.notifyDataSetChanged();
            } else {
                rvMaterialEntry.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPODownloadClick(final List<PojoMaterialIntentAPI.MaterialIndent> materialIntends, final int position) {
        // Stores the tapped indent before the request, so a retry after a failure repeats the
        // download for the same indent.
        downloadIndent = materialIntends.get(position);
        networkCallDownloadPOAndMailReport("download", position);
    }

    @Override
    public void onItemClickListner(List<PojoStatusDetail> pojoStatusDetail, int position) {
        // The new state is the inverse of the tapped entry's state. It is written by status name
        // to each matching entry in pojoStatusDetails rather than by position, and the select-all
        // box is then resynced.
        boolean isChecked = !pojoStatusDetail.get(position).isSelected();
        String businessName = pojoStatusDetail.get(position).getStatusName();
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            if (pojoStatusDetails.get(i).getStatusName().equals(businessName)) {
                pojoStatusDetails.get(i).setSelected(isChecked);
            }
        }
        setAllChecked();
        if (adapterStatusFilter != null) {
            // Only the tapped row is redrawn; the select-all box is updated through setAllChecked.
            adapterStatusFilter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemClick(List<PojoMaterialIntentAPI.MaterialIndent> materialIntends, final int position) {
        // Opens FragmentMaterialIndentDetail with the whole list as JSON, the tapped position and
        // a mode string.
        final Fragment fragmentScanBarcode = new FragmentMaterialIndentDetail();
        PojoMaterialIntentAPI pojoMaterialIndentAPINew = new PojoMaterialIntentAPI();
        pojoMaterialIndentAPINew.setMaterialIndent(materialIntends);
        String pojoMaterialIndentAPIString = new Gson().toJson(pojoMaterialIndentAPINew);

        // The mode starts as edit. It becomes approve when the user can approve and edit an indent
        // that is not Approved, or can only edit a Declined one. An Approved indent becomes update
        // if it is editable and view if it is not. For example, canApprove true, canEdit false and
        // Pending fails both approve tests, enters the second branch through canApprove, matches
        // neither inner test and stays edit.
        String status = "edit";
        if (pojoMaterialIndentAPINew.getMaterialIndent().get(position).getCanApprove() && pojoMaterialIndentAPINew.getMaterialIndent().get(position).getCanEdit() && !pojoMaterialIndentAPINew.getMaterialIndent().get(position).getStatus().equals("Approved") ||
                (!pojoMaterialIndentAPINew.getMaterialIndent().get(position).getCanApprove() && pojoMaterialIndentAPINew.getMaterialIndent().get(position).getCanEdit() &&
                        pojoMaterialIndentAPINew.getMaterialIndent().get(position).getStatus().equals("Declined"))) {
            status = "approve";
        } else if (pojoMaterialIndentAPINew.getMaterialIndent().get(position).getCanApprove() ||
                !pojoMaterialIndentAPINew.getMaterialIndent().get(position).getCanEdit() ||
                pojoMaterialIndentAPINew.getMaterialIndent().get(position).getStatus().equals("Approved")) {
            if (pojoMaterialIndentAPINew.getMaterialIndent().get(position).getStatus().equals("Approved") && pojoMaterialIndentAPINew.getMaterialIndent().get(position).getCanEdit()) {
                status = "update";
            } else if (pojoMaterialIndentAPINew.getMaterialIndent().get(position).getStatus().equals("Approved") && !pojoMaterialIndentAPINew.getMaterialIndent().get(position).getCanEdit()) {
                status = "view";
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("materialIntend", pojoMaterialIndentAPIString);
        bundle.putString("status", status);
        bundle.putInt("position", position);
        fragmentScanBarcode.setArguments(bundle);

        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
            ((ActivityDashboard) getActivity()).addFragment(fragmentScanBarcode, true, true);
        }
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Paginate stops asking once page reaches totalPages: with 23 indents totalPages is 3, so
        // loading stops after page 3. Until the first response totalPages is 0, which also reads
        // as fully loaded.
        return page >= totalPages;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onLoadMore() {
        // Sets loading at once, so Paginate does not call again during the one-second delay, then
        // lets fatchData advance the offset and send the request.
        loading = true;
        handler.postDelayed(fatchData, networkDelay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When visible, it reattaches the toolbar listeners. A non-empty saved keyword reopens the
        // toolbar search with that text and places the cursor at its end.
        if (getUserVisibleHint()) {
            if (getActivity() != null) {
                setSerachListner();
                if (searchKeyword != null && !searchKeyword.isEmpty()) {
                    ((ActivityDashboard) getActivity()).showMarkAttendanceSearchOpenToolbar(false);
                    ((ActivityDashboard) getActivity()).edtSearchAttendance.setText(searchKeyword);
                    ((ActivityDashboard) getActivity()).edtSearchAttendance.setSelection(searchKeyword.length());
                }
            }
        }
    }

    /**
     * Besides looking up views, sets up the handler, mApp and progress dialog, starts the first
     * page load and, when the arguments carry a notification, requests that material entry.
     * cbMyIndent is found before the load because the request reads it.
     */
    private void findViews() {
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rl_main);
        srlMaterialEntry = (SwipeRefreshLayout) parentView.findViewById(R.id.srl_material_entry);
        cbMyIndent = (CheckBox) parentView.findViewById(R.id.cbMyIndent);
        rvMaterialEntry = (RecyclerView) parentView.findViewById(R.id.rv_material_entry);
        rlNoRecords = (RelativeLayout) parentView.findViewById(R.id.rl_no_records);
        floatingActionButton = (FloatingActionButton) parentView.findViewById(R.id.floating_action_button);
        llPreviousEntry = (RelativeLayout) parentView.findViewById(R.id.ll_previous_entry);
        tvPreviousEntry = (TextViewSFProSemiBold) parentView.findViewById(R.id.tv_previous_entry);
        ivClose = (ImageView) parentView.findViewById(R.id.iv_close);

        Util.getInstance().setupOutSideTouchHideKeyboard(rvMaterialEntry);
        rvMaterialEntry.setLayoutManager(new LinearLayoutManager(context));
        handler = new Handler();
        srlMaterialEntry.setColorSchemeResources(R.color.colorPrimary);

        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Clears rows left from an earlier view, so the new page-1 load starts from an empty list.
        if (pojoMaterialIndentFiltered != null && pojoMaterialIndentFiltered.size() > 0) {
            pojoMaterialIndentFiltered.clear();
        }
        page = 1;
        totalIndents = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIndent();

        setBroadcast();

        // A response argument holding NotificationHelper JSON of type Material Entry triggers a
        // detail fetch for its id; a successful fetch then opens the entry in view mode.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("response"))) {
            notificationHelper = new Gson().fromJson(getArguments().getString("response"), NotificationHelper.class);
            if (notificationHelper != null) {
                if (notificationHelper.getType().equalsIgnoreCase("Material Entry")) {
                    networkCallGetMaterialEntryDetails();
                }
            }
        }

        // Toggling "my indents" resets paging and reloads from page 1; the request sends the box
        // state as 1 or 0.
        cbMyIndent.setOnCheckedChangeListener((buttonView, isChecked) -> onMyIndentChecked(buttonView, isChecked));

        setLTRLayout();
    }

    private void onMyIndentChecked(CompoundButton buttonView, boolean isChecked) {
        page = 1;
        totalIndents = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIndent();
    }

    private void setLTRLayout() {
        // setLayoutDirection exists from API 17, hence the check. An ar language preference gives
        // right-to-left, and any other value left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setupPagination() {
        // Unbinds any earlier Paginate and drops a queued fatchData, so a page request from the
        // old paging cannot run against the fresh list.
        if (paginate != null) {
            paginate.unbind();
        }
        handler.removeCallbacks(fatchData);
        // This adapter wraps the same filtered list and is the one attached to the RecyclerView.
        adapterMaterialEntry = new AdapterMaterialIndentList(context, pojoMaterialIndentFiltered, rlNoRecords, rvMaterialEntry);
        adapterMaterialEntry.onExpandCollapseClick(FragmentMaterialIndent.this);
        adapterMaterialEntry.onItemClick(FragmentMaterialIndent.this);
        adapterMaterialEntry.onPODownloadClick(FragmentMaterialIndent.this);
        rvMaterialEntry.setAdapter(adapterMaterialEntry);
        // loading must be false before build so Paginate can trigger the next page. It triggers
        // when the scroll comes within four items of the end and adds a loading row, with no
        // custom row creator passed.
        loading = false;
        paginate = Paginate.with(rvMaterialEntry, FragmentMaterialIndent.this)
                .setLoadingTriggerThreshold(4)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(null)
                .build();
    }

    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // setBroadcast runs twice per view and again for each new view (tab swap), so each
        // receiver is unregistered first and receives every broadcast once.
        mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
        mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        mBroadcastManager.unregisterReceiver(mReceiverSetData);
        // There are three local actions: searchAttendance for toolbar search text, tabChange for
        // tab switches and reArrangeMaterialIndentData for reload requests.
        IntentFilter intentFilterSearchAttendance = new IntentFilter("searchAttendance");
        mBroadcastManager.registerReceiver(mReceiverSearchAttendance, intentFilterSearchAttendance);

        IntentFilter intentFilterTabChange = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, intentFilterTabChange);

        IntentFilter intentFilterSetData = new IntentFilter("reArrangeMaterialIndentData");
        mBroadcastManager.registerReceiver(mReceiverSetData, intentFilterSetData);
    }

    private void dismissProgressDialog() {
        // Also stops the swipe-refresh spinner, so each callback that ends a request clears both
        // indicators here.
        srlMaterialEntry.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean onSearchTouched(View v, MotionEvent event) {
        ((ActivityDashboard) getActivity()).setSearchAttendanceCloseClick(event, 0);
        return false;
    }

    private void onCheckAllStatuses(View view) {
        // Copies the master checkbox's new state to every status entry.
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            pojoStatusDetails.get(i).setSelected(checkboxAll.isChecked());
            if (adapterStatusFilter != null) {
                adapterStatusFilter.notifyDataSetChanged();
            }
        }
    }

    private void onFilterDialogCancel(DialogInterface dialog) {
        // Cancelling the dialog, by the back key or a tap outside, still reloads from page 1,
        // because toggles write to pojoStatusDetails directly and are already in effect.
        page = 1;
        totalIndents = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIndent();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    private void setListner() {
        floatingActionButton.setOnClickListener(this);
        tvPreviousEntry.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // A pull-to-refresh goes through refreshList; dismissProgressDialog stops the spinner when
        // the response or failure arrives.
        srlMaterialEntry.setOnRefreshListener(() -> refreshList());
        setSerachListner();
    }

    private void refreshList() {
        // Resets paging and fetches page 1, whose response replaces the shown rows.
        page = 1;
        totalIndents = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIndent();
    }

    @Override
    public void onClick(View v) {
        // The FAB opens FragmentAddMaterialIndent and the banner text opens
        // FragmentMaterialPendingIndent under the pending-indent title. ivClose only hides the
        // banner until the next page-1 response decides again.
        if (v == floatingActionButton) {
            Fragment fragment = new FragmentAddMaterialIndent();
            if (getActivity() == null) {
                return;
            }
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (v == tvPreviousEntry) {
            Fragment fragment = new FragmentMaterialPendingIndent();
            if (getActivity() == null) {
                return;
            }
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_indent));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (v == ivClose) {
            llPreviousEntry.setVisibility(View.GONE);
        }
    }

    private void setAllChecked() {
        // The select-all box is ticked only when every entry is selected, and an empty list leaves
        // flag true. For A, B and C with B off, it is unticked.
        boolean flag = true;
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            if (!pojoStatusDetails.get(i).isSelected()) {
                flag = false;
                break;
            }
        }
        if (checkboxAll != null) {
            checkboxAll.setChecked(flag);
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void setSerachListner() {
        // The dashboard's filter button shows cached statuses when there are any and fetches them
        // otherwise; the status callback then opens the dialog.
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).edtSearchAttendance.setOnTouchListener((v, event) -> onSearchTouched(v, event));
            ((ActivityDashboard) getActivity()).aciFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pojoStatusDetails != null && pojoStatusDetails.size() > 0) {
                        showFilterDialog();
                    } else {
                        networkCallGetMaterialEntryStatus();
                    }
                }
            });
        }
    }


    private void showFilterDialog() {
        // Builds a new dialog on each call and points checkboxAll and adapterStatusFilter at it,
        // so later toggles and setAllChecked act on the dialog now shown.
        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_category_filter_list);
        TextView tvTitle = (TextViewSFProSemiBold) dialogFilter.findViewById(R.id.tv_title);
        RecyclerView rv = (RecyclerView) dialogFilter.findViewById(R.id.rv_list);
        final EditTextSFProRegular edtSearch = (EditTextSFProRegular) dialogFilter.findViewById(R.id.edt_search);
        final LinearLayout llHeader = (LinearLayout) dialogFilter.findViewById(R.id.ll_header);
        ImageView ivSearch = (AppCompatImageView) dialogFilter.findViewById(R.id.aci_search);
        checkboxAll = (CheckBox) dialogFilter.findViewById(R.id.checkbox);
        TextViewSFProRegular tvNoRecords = (TextViewSFProRegular) dialogFilter.findViewById(R.id.tv_no_records);
        TextView tvApply = (TextViewSFProRegular) dialogFilter.findViewById(R.id.tv_apply_filter);
        TextView tvReset = (TextViewSFProRegular) dialogFilter.findViewById(R.id.tv_reset);
        LinearLayout llFooter = (LinearLayout) dialogFilter.findViewById(R.id.ll_footer);

        tvApply.setOnClickListener((v) -> onApplyFilter(v));
        tvReset.setOnClickListener((v) -> onResetFilter(v));
        CompoundButtonCompat.setButtonTintList(checkboxAll, ColorStateList.valueOf(Color.parseColor("#2196F3")));

        // The dialog opens with the title header shown, and the search icon swaps it for the
        // search field.
        edtSearch.setVisibility(View.GONE);
        llHeader.setVisibility(View.VISIBLE);

        ivSearch.setOnClickListener((v) -> {
            edtSearch.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // A tap on the right-hand drawable clears and closes the search field
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    // The hit area is a strip at the right edge as wide as the drawable's bounds:
                    // for a 300 px field with a 40 px icon, touches at x 260 or more count.
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llHeader.setVisibility(View.VISIBLE);
                        Util.getInstance();
                        Util.hideKeyboard(rv);
                    }
                }
                // Returning false lets the EditText handle the touch normally as well.
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit filters the status list by the full typed text.
                if (adapterStatusFilter != null) {
                    adapterStatusFilter.getFilter().filter(editable.toString());
                }
            }
        });

        // Syncs the select-all box before the list is shown, so it reflects selections kept from
        // earlier openings.
        setAllChecked();
        tvTitle.setText(context.getResources().getString(R.string.text_select_status));
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapterStatusFilter = new AdapterStatusFilter(context, pojoStatusDetails, rv, tvNoRecords);
        adapterStatusFilter.onItemClickListner(FragmentMaterialIndent.this);
        if (pojoStatusDetails.size() > 0) {
            rv.setAdapter(adapterStatusFilter);
            rv.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            rv.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
        checkboxAll.setOnClickListener((v) -> onCheckAllStatuses(v));
        // Only cancel triggers a reload here. The dismiss calls from apply and reset do not fire
        // this listener, so each path sends one request.
        dialogFilter.setOnCancelListener((dialog) -> onFilterDialogCancel(dialog));
        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }

    private void onApplyFilter(View v) {
        // Apply reloads page 1 with the current selections, which are already stored in
        // pojoStatusDetails, and then closes the dialog.
        page = 1;
        totalIndents = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIndent();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    private void onResetFilter(View v) {
        // Reset selects every status, resyncs the dialog's checkboxes and list, reloads from page
        // 1 and closes the dialog.
        boolean checked = true;
        for (int i = 0; i < pojoStatusDetails.size(); i++) {
            pojoStatusDetails.get(i).setSelected(checked);
        }
        setAllChecked();
        if (adapterStatusFilter != null) {
            adapterStatusFilter.notifyDataSetChanged();
        }
        page = 1;
        totalIndents = 0;
        totalPages = 0;
        start = 0;
        networkCallListMaterialIndent();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    private void networkCallGetMaterialEntryStatus() {
        if (NetworkUtils.checkConnectivity(context)) {
            // Shows the blocking progress dialog; the status callback dismisses it on success or
            // failure.
            showProgressDialog();
            mApp.getRetroFitInterface().getMaterialEntryStatus(
                    PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0")
            ).enqueue(mCallbackGetMaterialEntryStatus);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetMaterialEntryDetails() {
        // Sends the notification's id with the saved company and user. When offline it does
        // nothing and shows no progress dialog.
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface().getMaterialEntryDetails(
                    PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"),
                    notificationHelper.getId()
            ).enqueue(mCallbackMaterialEntryDetails);
        }
    }

    private void networkCallDownloadPOAndMailReport(String actionType, int position) {
        // The progress dialog stays up until mCallbackDownloadReport dismisses it.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            // The id is taken from the indent whose download was last tapped.
            mApp.getRetroFitInterface().downloadPOAndMailVendor(companyId, userId, downloadIndent.getId(), actionType).enqueue(mCallbackDownloadReport);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallListMaterialIndent() {
        if (NetworkUtils.checkConnectivity(context)) {
            // Sends offset start with a count of 10, 1 or 0 for the my-indents box, and each
            // selected status as status[0], status[1] and so on. The index comes from map.size(),
            // so unselected entries leave no gaps: with A and C selected and B not, the map is
            // status[0]=A and status[1]=C.
            String myIndent = cbMyIndent.isChecked() ? "1" : "0";
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            if (pojoStatusDetails != null && pojoStatusDetails.size() > 0) {
                for (int i = 0; i < pojoStatusDetails.size(); i++) {
                    if (pojoStatusDetails.get(i).isSelected()) {
                        String name = "status[" + map.size() + "]";
                        map.put(name, pojoStatusDetails.get(i).getStatusName());
                    }
                }
            }
            mApp.getRetroFitInterface().listMaterialIndent(
                    PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0"), String.valueOf(start), "10", "", myIndent, map, false
            ).enqueue(mCallbackListMaterialIndent);
        } else {
            // When offline, loading is cleared so paging can resume later, and the list is hidden
            // behind the no-records view with a snackbar.
            loading = false;
            rvMaterialEntry.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void retryNetworkCall(String tag) {
        // Hands the tag to the application's retry prompt and registers this fragment to be called
        // back, so onRetryClickListner can repeat the matching call.
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String tag) {
        // Each tag repeats its request with the current fields. listMaterialIndent keeps the
        // current start, so it asks again for the page that failed, and the response appends it
        // when page is past 1.
        switch (tag) {
            case "getMaterialEntryStatus":
                networkCallGetMaterialEntryStatus();
                break;
            case "listMaterialIndent":
                networkCallListMaterialIndent();
                break;

            case "DownloadReport":
                // The download retry reads downloadIndent, so it repeats the download for the same
                // indent.
                networkCallDownloadPOAndMailReport("download", 0);
                break;
            case "getMaterialEntryDetails":
                networkCallGetMaterialEntryDetails();
                break;
            default:
                break;
        }
    }

}
