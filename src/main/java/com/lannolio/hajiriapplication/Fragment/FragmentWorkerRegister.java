/*
 * Shows the company's worker register as a list, lets the user narrow it by agency, category,
 * inactive status and search text, and runs bulk actions on rows picked by long press: QR code
 * download, mark present, paid leave and payment. A list request goes out through
 * networkCallGetPaginationLabourDetails. Its callback keeps the response in workerList, stamps
 * every row with today's dates and rebuilds AdapterWorkerRegister with this fragment as the
 * listener for row events. The rows' selected flags are the shared selection state, and labourId
 * mirrors them for the QR download. onCreateView must set context and pluginIds before
 * onViewCreated runs findViews, setListners and setupPagination. Failed calls go to
 * retryNetworkCall, and the type string comes back to onRetryClickListner, which repeats the
 * matching request.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterCategoryFilterByAgency;
import com.lannolio.hajiriapplication.Adapter.AdapterQRCodeOption;
import com.lannolio.hajiriapplication.Adapter.AdapterWorkerRegister;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Navigate;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoFindWorkerByUinOrContactNumber;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMarkMultipleLabourPaidLeave;
import com.lannolio.hajiriapplication.Pojo.PojoMarkMultipleWorkerAttendance;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoQRCodeDownloadOption;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressBarDialog;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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
 * A simple {@link Fragment} subclass.
 */
public class FragmentWorkerRegister extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterWorkerRegister.OnCallClickListner, AdapterWorkerRegister.OnLongClickListner, AdapterWorkerRegister.OnSelectionClickListner, AdapterCategoryFilterByAgency.OnItemClickListner, AdapterWorkerRegister.OnAssignQrCodeClickListner, AdapterWorkerRegister.OnAddFingerprintClickListner, MyApplication.OnRetryClickListner, AdapterQRCodeOption.OnSupplierClickListner, AdapterWorkerRegister.OnPayClickListner, AdapterWorkerRegister.OnViewCalenderClickListner, AdapterWorkerRegister.OnExpandCollapseListner, AdapterWorkerRegister.OnMakePaymentListner, AdapterWorkerRegister.OnDateClickListner {

    /**
     * Set from getActivity() in onCreateView. Resources, dialogs, adapters and snackbars all go
     * through it, so nothing here works before onCreateView has run.
     */
    private Activity context;
    /**
     * Assigned in setBroadcast and again in the attendance callback. Every network call uses it
     * for the Retrofit interface, retry handling and forced logout, so it must be set before the
     * first request.
     */
    private MyApplication mApp;
    /**
     * Holds whichever formatted date was written last: setDefaultDateLocal gives "dd MMM yyyy",
     * setDefaultDateLocalForAPI gives "dd/MM/yyyy", and the per-row picker writes the display
     * form. The list callback calls both helpers, so after a load it holds the API form.
     */
    private String date;
    /**
     * Sent as the search argument of the list request. The searchAttendance broadcast sets it, and
     * a tab change back to this screen resets it to "".
     */
    private String searchKeyword = "";
    /**
     * Folder and path where onSupplierClickListner saves the QR PDF. Both are recomputed on each
     * download.
     */
    private File dir;
    /**
     * Written as side effects by the date helpers and the per-row picker. The list request works
     * out its own month and year from the device calendar and does not read these fields.
     */
    private String currentMonth;
    private String currentYear;
    private String path;
    /**
     * Permission set checked before QR assignment opens the scanner. If it is missing, the request
     * result resumes the flow in onRequestPermissionsResult.
     */
    private final String[] cameraPermission = {Manifest.permission.CAMERA};
    private View parentView;
    private RecyclerView rvAttendanceRegister;
    private LinearLayout llMain;
    /**
     * Last successful list response, null until the first one arrives. Its rows carry the selected
     * flags that every bulk action reads, and it is replaced as a whole on each reload.
     */
    private PojoGetPaginationLabourDetails workerList;
    private FloatingActionMenu floatingMenuAddWorkerCategory;
    private ProgressBarDialog progressBarDialog;
    /**
     * Created again on each non-empty list load and anchored to the dashboard filter icon.
     * setPopupMenuAdapter fills and shows it, so the bulk-action menu needs at least one loaded
     * list.
     */
    private ListPopupWindow popupWindow;
    private AdapterWorkerRegister adapterWorkerRegister;
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on each showFilterDialog. The category callback attaches the cancel listener that
     * reloads the list, so that listener only exists once categories have loaded.
     */
    private Dialog dialogFilter;
    private AdapterAgencyList adapterAgencyList;
    /**
     * Latest category response for the chosen agency. The category selection flags live on its
     * items, and setAllChecked and onItemClickListner read them, so it must be non-null before
     * either runs.
     */
    private PojoDCRAgencyCategoryDetailsList pojoGetWorkerCategory;

    private Dialog dialogQrCodeOption;
    private AdapterQRCodeOption adapterQRCodeOption;
    /**
     * Views of the most recent filter dialog, reassigned each time the dialog is built. Callbacks
     * that finish later write to whichever dialog is newest.
     */
    private TextViewSFProRegular tvNoRecords;
    private CheckBox checkboxAll, checkboxInactiveUser;
    private String projectId = "all";
    private RecyclerView rvListCategory;
    private AdapterCategoryFilterByAgency adapterCategoryFilter;
    private RelativeLayout rlNoRecords;
    /**
     * Holds the ids of selected rows in selection order, used for the QR download URL. It is
     * cleared whenever selection ends or the list reloads.
     */
    private final ArrayList<String> labourId = new ArrayList<>();
    private FloatingActionMenu floatingMenuAdd;
    private FloatingActionButton floatingButtonDownload;
    private FloatingActionButton floatingButtonMarkAttendance;
    private FloatingActionButton floatingButtonPaidLeaves;
    private FloatingActionButton floatingAddWorker;
    private FloatingActionButton floatingAddCategory;
    private View viewDivider;
    private Dialog dialogCreateWorkerByUinContact;
    private EditTextSFProSemiBold edtUinContact;
    /**
     * Category ids chosen in the filter, sent as indexed category_id entries with the list
     * request. It is cleared when the agency changes or the filter is reset, because categories
     * belong to one agency.
     */
    private List<String> categoryIds = new ArrayList<>();
    /**
     * Trimmed text from the reason dialog, sent with the paid leave request. It is kept after the
     * call, so a retry sends the same reason.
     */
    private String reasonForPaidLeave = "";

    /**
     * Row list and index captured when a row's payment panel opens. networkCallAddLabourPayment
     * reads the worker id from here, so onPayClickListner must run before any payment is sent.
     */
    private List<PojoGetPaginationLabourDetails.WorkerList> mPojoMarkAttendances = new ArrayList<>();
    private int mPos = 0;
    /**
     * Worker captured when QR assignment is asked for, so the scanner can still open with that
     * worker after the permission prompt returns.
     */
    private PojoGetPaginationLabourDetails.WorkerList item;
    private Dialog dialogEnterAmount;
    /**
     * Amount sent by the next payment request. It starts as "0" and is overwritten before each
     * call.
     */
    private String mAmount = "0";
    /**
     * Taken from each list response. An exact "0" or an empty value hides the add-worker button;
     * any other value is shown in brackets after its label.
     */
    private String remainingWorkerCount = "";
    /**
     * Plugin ids parsed from the stored JSON in onCreateView. Membership checks on specific ids
     * decide which menus and popup entries appear.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Date from the bulk picker in d/M/yyyy with no zero padding, for example "5/3/" followed by
     * the year. It is sent as the date of bulk attendance and paid leave.
     */
    private String dateSelected = "";
    /**
     * Day used for bulk payment and stored by the date helpers. The per-row picker overwrites it
     * with the day it picked.
     */
    private String currentDate = "";
    /**
     * Parts of the last date picked in the per-row picker. mMonth keeps the picker's 0-based
     * month.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * Day, month and year of the bulk picker as strings. They seed the picker's start date and
     * feed the month-window checks, so they must always hold parseable integers.
     */
    private String ddSelected = "";
    private String mmSelected = "";
    private String yySelected = "";
    /**
     * Today's parts, filled once by setDefaultDate. They anchor the month window that limits how
     * far back entries may go.
     */
    private String ddCurrent = "";
    private String mmCurrent = "";
    private String yyCurrent = "";
    private final boolean isToShowBarDialog = false;
    /**
     * Index into workerList of the row whose date is being changed. It stays -1 while no row
     * matches.
     */
    private int mPosition = -1;

    /**
     * Opens the bulk-action date picker at the last picked date, with today as the latest
     * selectable day. When a day is picked, the shared date fields are saved and the action is
     * chosen by mType. The default locale is switched to the resource locale first, so the
     * picker's month and day names follow the app language.
     */
    private void showDatePicker(String mType) {
        if (getCurrentLocale() != null) {
            Locale.setDefault(getCurrentLocale());
        }
        if (getActivity() != null) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year1, month1, dayOfMonth) -> {
                // DatePicker reports months from 0, so picking 5 March gives month1 = 2. Adding
                // one makes it 3, and dateSelected becomes "5/3/" plus the year.
                month1 = month1 + 1;
                dateSelected = dayOfMonth + "/" + month1 + "/" + year1;
                ddSelected = String.valueOf(dayOfMonth);
                mmSelected = String.valueOf(month1);
                yySelected = String.valueOf(year1);
                // Only these two types lead anywhere. Any other type just stores the date. Both
                // paths check the month window before going further.
                switch (mType) {
                    case "mark_paid_leave":
                        reasonForAbsentDialog();
                        break;
                    case "mark_present":
                        networkCallMarkAttendance();
                        break;
                }

            }, Integer.parseInt(yySelected), Integer.parseInt(mmSelected) - 1, Integer.parseInt(ddSelected));
            // Future days are disabled, so a picked date can never be after today.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        }
    }

    public FragmentWorkerRegister() {
        // Required empty public constructor
    }

    /**
     * "" or "Inactive", set by the inactive-users checkbox in the filter dialog. It is sent as the
     * status argument of the list request.
     */
    private String searchStatus = "";

    /**
     * Creates mApp and both progress dialogs, then registers the six local broadcast receivers
     * this screen listens to. Each receiver is unregistered right before it is registered, so a
     * second call does not add a duplicate registration that would handle every broadcast twice.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        progressBarDialog = new ProgressBarDialog(context, R.drawable.aasaan);
        progressBarDialog.setCancelable(false);
        IntentFilter intentFilter = new IntentFilter("searchAttendance");
        mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
        mBroadcastManager.registerReceiver(mReceiverSearchAttendance, intentFilter);
        IntentFilter intentFilterTab = new IntentFilter("tabChange");
        mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        mBroadcastManager.registerReceiver(mReceiverTabChange, intentFilterTab);
        IntentFilter intentFilterRefreshWorker = new IntentFilter("refreshWorker");
        mBroadcastManager.unregisterReceiver(mReceiverRefresh);
        mBroadcastManager.registerReceiver(mReceiverRefresh, intentFilterRefreshWorker);
        IntentFilter intentFilterRefreshQr = new IntentFilter("refresh");
        mBroadcastManager.unregisterReceiver(mReceiverRefreshQr);
        mBroadcastManager.registerReceiver(mReceiverRefreshQr, intentFilterRefreshQr);
        IntentFilter intentFilterChangeLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilterChangeLanguage);
        IntentFilter intentFilterHideFab = new IntentFilter("hideFab");
        mBroadcastManager.unregisterReceiver(mReceiverHideFab);
        mBroadcastManager.registerReceiver(mReceiverHideFab, intentFilterHideFab);
    }

    /**
     * Binds and styles the floating buttons, sets up broadcasts, today's date and layout
     * direction, and sends the first list request. setBroadcast must come before that request
     * because the request needs mApp. setupPagination, which runs just after, sends the same
     * request again, and each response rebuilds the adapter.
     */
    private void findViews() {
        rvAttendanceRegister = parentView.findViewById(R.id.rv_attendance_register);
        llMain = parentView.findViewById(R.id.ll_main);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        floatingMenuAddWorkerCategory = parentView.findViewById(R.id.floating_menu_add_worker_category);
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        floatingButtonDownload = parentView.findViewById(R.id.floating_button_download);
        floatingButtonMarkAttendance = parentView.findViewById(R.id.floating_button_mark_attendance);
        floatingButtonPaidLeaves = parentView.findViewById(R.id.floating_button_paid_leaves);
        floatingAddWorker = parentView.findViewById(R.id.floating_add_worker);
        floatingAddCategory = parentView.findViewById(R.id.floating_add_category);
        viewDivider = parentView.findViewById(R.id.view);
        // A touch outside an input inside the main layout hides the soft keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        floatingMenuAdd.setClosedOnTouchOutside(true);
        floatingMenuAddWorkerCategory.setClosedOnTouchOutside(true);
        viewDivider.setVisibility(View.GONE);
        floatingButtonDownload.setImageResource(R.drawable.ic_svg_download_blue);
        floatingButtonMarkAttendance.setImageResource(R.drawable.ic_svg_selected_mark_attendance_new);
        floatingButtonPaidLeaves.setImageResource(R.drawable.ic_svg_blue_paid_leaves);
        floatingAddWorker.setImageResource(R.drawable.ic_svg_selected_worker_new_24dp);
        floatingAddCategory.setImageResource(R.drawable.ic_svg_selected_category_new_24dp);
        floatingButtonDownload.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonMarkAttendance.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonPaidLeaves.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingAddWorker.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingAddCategory.setLabelTextColor(Color.parseColor("#2196F3"));
        rvAttendanceRegister.setLayoutManager(new LinearLayoutManager(context));
        setBroadcast();
        // The add menu starts hidden. The list callback shows the worker and category menu when
        // plugin id "5" is present.
        floatingMenuAdd.hideMenu(true);
        floatingMenuAddWorkerCategory.close(false);
        // Must run before any picker opens, since showDatePicker(String) parses ddSelected,
        // mmSelected and yySelected as integers.
        setDefaultDate();
        networkCallGetPaginationLabourDetails();
        setLTRLayout();
        keyboardHideListner();
    }

    private void keyboardHideListner() {
    }

    /**
     * Uses right-to-left layout when the stored language is "ar" and left-to-right otherwise, with
     * "en" as the default. setLayoutDirection exists from API 17 (JELLY_BEAN_MR1) on, so older
     * devices keep their default direction.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Fills the selected and current date fields from the device clock, with no zero padding. On
     * the 7th of month 4, both dateSelected and currentDate read "7/4/" plus the year, ddSelected
     * is "7" and mmSelected is "4". Calendar.MONTH counts from 0, which is why one is added.
     */
    private void setDefaultDate() {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = (c.get(Calendar.MONTH) + 1);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        dateSelected = currentDay + "/" + currentMonth + "/" + currentYear;
        currentDate = currentDay + "/" + currentMonth + "/" + currentYear;

        ddSelected = String.valueOf(currentDay);
        mmSelected = String.valueOf(currentMonth);
        yySelected = String.valueOf(currentYear);

        ddCurrent = String.valueOf(currentDay);
        mmCurrent = String.valueOf(currentMonth);
        yyCurrent = String.valueOf(currentYear);
    }

    /**
     * Attaches an adapter right away, over the rows already loaded or an empty list, so
     * adapterWorkerRegister is never null while the first request is pending. It then requests the
     * list. The ten listener hooks send every row event back to this fragment.
     */
    private void setupPagination() {
        List<PojoGetPaginationLabourDetails.WorkerList> workerList = new ArrayList<>();
        if (this.workerList != null && this.workerList.getWorkerList() != null && this.workerList.getWorkerList().size() > 0) {
            workerList = this.workerList.getWorkerList();
        }
        rvAttendanceRegister.setLayoutManager(new LinearLayoutManager(context));
        adapterWorkerRegister = new AdapterWorkerRegister(context, workerList, rlNoRecords, rvAttendanceRegister);
        adapterWorkerRegister.onCallClickListner(this);
        adapterWorkerRegister.onLongClickListner(this);
        adapterWorkerRegister.onSelectionClickListner(this);
        adapterWorkerRegister.onAssignQrCodeClickListner(this);
        adapterWorkerRegister.onAddFingerprintClickListner(this);
        adapterWorkerRegister.onPayClickListner(this);
        adapterWorkerRegister.onViewCalenderClickListner(this);
        adapterWorkerRegister.onExpandCollapseListner(this);
        adapterWorkerRegister.onMakePaymentListner(this);
        adapterWorkerRegister.onDateClickListner(this);
        rvAttendanceRegister.setAdapter(adapterWorkerRegister);
        networkCallGetPaginationLabourDetails();
    }

    /**
     * Handles the list response. The progress dialog is dismissed on every path. Add-worker
     * visibility is set before the status check, so a status error still updates the button.
     */
    private final Callback<PojoGetPaginationLabourDetails> mCallbackGetPaginationLabourDetails = new Callback<PojoGetPaginationLabourDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetPaginationLabourDetails> call, @NonNull Response<PojoGetPaginationLabourDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetPaginationLabourDetails body = response.body();
                if (body != null) {

                    // For example, "3" with plugin "5" shows the button with " (3)" after its
                    // label, while "0" hides it.
                    remainingWorkerCount = body.getRemainingWorkerCount();
                    if (pluginIds.contains("5")) {
                        floatingMenuAddWorkerCategory.showMenu(true);
                        if (remainingWorkerCount != null && !remainingWorkerCount.isEmpty() && !remainingWorkerCount.equals("0")) {
                            floatingAddWorker.setVisibility(View.VISIBLE);
                            floatingAddWorker.setLabelText(context.getResources().getString(R.string.text_add_worker) + " (" + remainingWorkerCount + ")");
                        } else {
                            floatingAddWorker.setVisibility(View.GONE);
                        }
                    } else {
                        floatingMenuAddWorkerCategory.hideMenu(false);
                    }

                    // Rows are used only when status is 1 and the list is present. An empty list
                    // swaps the list for the no-records view; any other status shows the server
                    // message or a generic error.
                    if (body.getStatus() == 1 && body.getWorkerList() != null) {
                        if (body.getWorkerList().size() > 0) {
                            rvAttendanceRegister.setVisibility(View.VISIBLE);
                            rlNoRecords.setVisibility(View.GONE);
                            if (pluginIds.contains("5")) {
                                floatingMenuAddWorkerCategory.showMenu(true);
                            }

                            // A fresh popup is made on every non-empty load. The cast assumes the
                            // host activity is ActivityDashboard.
                            popupWindow = new ListPopupWindow(context);
                            if (getActivity() != null) {
                                popupWindow.setAnchorView(((ActivityDashboard) getActivity()).aciFilter);
                            }

                            // Every row gets today's date in display form ("dd MMM yyyy") and API
                            // form ("dd/MM/yyyy"). The per-row picker can later replace them on a
                            // single row.
                            String local_date = setDefaultDateLocal();
                            String local_date_for_api = setDefaultDateLocalForAPI();

                            for (int i = 0; i < body.getWorkerList().size(); i++) {
                                body.getWorkerList().get(i).setLocalDate(local_date);
                                body.getWorkerList().get(i).setLocalDateForApi(local_date_for_api);
                            }

                            // labourId is cleared because the rows it tracked have just been
                            // replaced.
                            workerList = body;
                            labourId.clear();
                            // A new adapter is built and set rather than updating the old one, so
                            // the listener hooks must be attached again each time.
                            adapterWorkerRegister = new AdapterWorkerRegister(context, workerList.getWorkerList(), rlNoRecords, rvAttendanceRegister);
                            adapterWorkerRegister.onCallClickListner(FragmentWorkerRegister.this);
                            adapterWorkerRegister.onLongClickListner(FragmentWorkerRegister.this);
                            adapterWorkerRegister.onSelectionClickListner(FragmentWorkerRegister.this);
                            adapterWorkerRegister.onAssignQrCodeClickListner(FragmentWorkerRegister.this);
                            adapterWorkerRegister.onAddFingerprintClickListner(FragmentWorkerRegister.this);
                            adapterWorkerRegister.onPayClickListner(FragmentWorkerRegister.this);
                            adapterWorkerRegister.onViewCalenderClickListner(FragmentWorkerRegister.this);
                            adapterWorkerRegister.onExpandCollapseListner(FragmentWorkerRegister.this);
                            adapterWorkerRegister.onMakePaymentListner(FragmentWorkerRegister.this);
                            adapterWorkerRegister.onDateClickListner(FragmentWorkerRegister.this);
                            rvAttendanceRegister.setAdapter(adapterWorkerRegister);
                        } else {
                            rvAttendanceRegister.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no body is treated like a failure and
                    // offered for retry.
                    retryNetworkCall("getPaginationLabourDetails");
                }
            } else {
                try {
                    // Codes other than UNAUTHORIZED_STATUS_CODE go to retry. In the other branch,
                    // logout happens only when the code is exactly 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getPaginationLabourDetails");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoGetPaginationLabourDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getPaginationLabourDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getPaginationLabourDetails");
        }
    };

    /**
     * Requests the list for the current calendar month and year, the chosen agency, categories,
     * search text, project and status. When offline it only shows a snackbar and schedules no
     * retry. No progress dialog is shown, but the callback still calls dismiss.
     */
    private void networkCallGetPaginationLabourDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            String cM = String.valueOf(c.get(Calendar.MONTH) + 1);
            String cY = String.valueOf(year);
            LinkedHashMap<String, String> mapCategoryIds = new LinkedHashMap<>();
            if (categoryIds.size() > 0) {
                for (int k = 0; k < categoryIds.size(); k++) {
                    // map.size() is the next free index, so the keys count up in insertion order.
                    // For example, categoryIds ["12", "40"] becomes category_id[0]=12 and
                    // category_id[1]=40. LinkedHashMap keeps that order in the request.
                    mapCategoryIds.put("category_id[" + mapCategoryIds.size() + "]", categoryIds.get(k));
                }
            }
            // Arguments go in this fixed order: company, user, an empty string, agency, month,
            // year, search text, project, status, then the category map. Missing preferences fall
            // back to "0".
            mApp.getRetroFitInterface().getPaginationLabourDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), "", agencyId, cM, cY, searchKeyword,PrefHelper.getString("project_id","0"),searchStatus, mapCategoryIds).enqueue(mCallbackGetPaginationLabourDetails);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Each helper checks for null and for whether the dialog is already showing, so calling it
     * twice or before setBroadcast does nothing.
     */
    private void showProgressBarDialog() {
        if (progressBarDialog != null && !progressBarDialog.isShowing()) {
            progressBarDialog.show();
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Also closes the bar dialog, so a callback that calls this once clears whichever progress
     * view is up.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        dismissProgressBarDialog();
    }

    private final BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Closes both menus without animation when another screen asks for it.
     */
    private final BroadcastReceiver mReceiverHideFab = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            floatingMenuAdd.close(false);
            floatingMenuAddWorkerCategory.close(false);
        }
    };

    /**
     * An isMarkAttendance extra set to true does nothing. False or a missing extra shows the
     * QR-assigned message. Resources come from the receiver's context, while the snackbar uses the
     * fragment's activity.
     */
    private final BroadcastReceiver mReceiverRefreshQr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("isMarkAttendance")) {
                if (intent.getBooleanExtra("isMarkAttendance", false)) {

                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_qr_code_assigned_successfully), "success", FragmentWorkerRegister.this.context, 3000);
                }
            } else {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_qr_code_assigned_successfully), "success", FragmentWorkerRegister.this.context, 3000);
            }
        }
    };

    /**
     * Reloads the list. A successful payment sends this broadcast, so this fragment refreshes
     * itself through its own receiver.
     */
    private final BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkCallGetPaginationLabourDetails();
        }
    };

    /**
     * Acts only while the fragment is the visible page. The keyword is stored on every broadcast,
     * but the list reloads only when isFromDone is true, so typing alone does not send requests.
     */
    private final BroadcastReceiver mReceiverSearchAttendance = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getUserVisibleHint()) {
                searchKeyword = intent.getStringExtra("searchKeyword");
                floatingMenuAddWorkerCategory.close(false);
                boolean isFromDone = intent.getBooleanExtra("isFromDone", false);
                if (isFromDone) {
                    networkCallGetPaginationLabourDetails();
                }
            }
        }
    };

    /**
     * Runs only while the fragment is visible. Position 1 on either screen name clears the search
     * and reloads. The screen extra must be present, because equalsIgnoreCase is called on it
     * directly.
     */
    private final BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVisible()) {
                int position = intent.getIntExtra("position", 0);
                String screen = intent.getStringExtra("screen");
                if (screen.equalsIgnoreCase("worker_category") && position == 1) {
                    searchKeyword = "";
                    networkCallGetPaginationLabourDetails();
                } else {
                    if (screen.equalsIgnoreCase("attendance_worker_register") && position == 1) {
                        searchKeyword = "";
                        networkCallGetPaginationLabourDetails();
                    }
                }
            }
        }
    };

    /**
     * context must be set before anything else uses it. pluginIds is parsed from the stored JSON,
     * so that preference must hold a valid object. The scanner is shut down and started again 5000
     * ms later on the main thread's Handler.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_worker_register, container, false);
        context = getActivity();
        pluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class).getPluginIds();
        if (getActivity() != null) {
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            mApp.UnInitScanner();
            new Handler().postDelayed(() -> initQrScanner(mApp), 5000);
        }
        return parentView;
    }

    /**
     * Order matters: findViews binds views and creates mApp, setListners wires the floating
     * buttons, and setupPagination installs the adapter and requests data.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
        setupPagination();
    }

    private void initQrScanner(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    /**
     * Floating-button clicks all go to onClick. The plugin "99" check only writes a log line.
     * Opening or closing the category menu updates the add-worker button and the divider.
     */
    private void setListners() {
        floatingAddWorker.setOnClickListener(this);
        floatingAddCategory.setOnClickListener(this);
        floatingButtonDownload.setOnClickListener(this);
        floatingButtonMarkAttendance.setOnClickListener(this);
        floatingButtonPaidLeaves.setOnClickListener(this);
        viewDivider.setOnClickListener(this);
        if (pluginIds.contains("99")) {
            MyLog.d("View monthyl salary");
        } else {
            MyLog.d("View monthyl salary NOT");
        }
        floatingMenuAddWorkerCategory.setOnMenuToggleListener(opened -> updateFabVisibility(opened));
    }

    /**
     * When the menu opens, the add-worker button is hidden without plugin "5" or when the count is
     * exactly "0". Here an empty count leaves it visible. The divider appears only while the menu
     * is open, and tapping it closes the menu through onClick.
     */
    private void updateFabVisibility(boolean opened) {
        if (opened) {
            if (!pluginIds.contains("5") || (remainingWorkerCount != null && !remainingWorkerCount.isEmpty() && remainingWorkerCount.equals("0"))) {
                floatingAddWorker.setVisibility(View.GONE);
            } else {
                floatingAddWorker.setVisibility(View.VISIBLE);
            }
            viewDivider.setVisibility(View.VISIBLE);
        } else {
            viewDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Linear search over the loaded rows, matching worker ids case-insensitively. It returns the
     * first match or -1, and needs workerList to be non-null.
     */
    private int getPositionFromWorkerId(String workerId) {
        int position = -1;

        for (int i = 0; i < workerList.getWorkerList().size(); i++) {
            if (workerList.getWorkerList().get(i).getWorkerId().equalsIgnoreCase(workerId)) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Both menus are closed first, whatever was tapped. Only add-worker and add-category reach
     * addFragment at the end, and only while the activity is attached. The divider and any other
     * view return early.
     */
    @Override
    public void onClick(View v) {
        floatingMenuAdd.close(false);
        floatingMenuAddWorkerCategory.close(false);
        Fragment fragment;

        if (v == floatingAddWorker) {
            floatingMenuAddWorkerCategory.close(false);
            fragment = new FragmentAddWorker();
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_add_worker));
            } else {
                return;
            }

        } else if (v == floatingAddCategory) {
            floatingMenuAddWorkerCategory.close(false);
            fragment = new FragmentAddCategoryAR();
            if (getActivity() == null) return;

        } else if (v == viewDivider) {
            floatingMenuAddWorkerCategory.close(false);
            return;

        } else {
            return;
        }
        ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
    }

    /**
     * Looks a worker up by the trimmed UIN or contact held in uinContact. When offline, the
     * snackbar is anchored on the dialog's field if that field exists.
     */
    private void networkCallFindWorkerByUinOrContactNumber() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().findWorkerByUinOrContactNumber(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), uinContact).enqueue(mCallbackFindWorkerByUinOrContactNumber);
        } else {
            Util.showSnackBar(edtUinContact != null ? edtUinContact : llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private String uinContact = "";

    private void openDialogMaterialDetails() {
        dialogCreateWorkerByUinContact = new Dialog(context, R.style.DialogTheme);
        dialogCreateWorkerByUinContact.setContentView(R.layout.dialog_create_worker_by_uin_contact);
        edtUinContact = dialogCreateWorkerByUinContact.findViewById(R.id.edt_uin_contact);
        AppCompatImageView aciClose = dialogCreateWorkerByUinContact.findViewById(R.id.aci_close);
        TextViewSFProRegular tvAddNew = dialogCreateWorkerByUinContact.findViewById(R.id.tv_add_new);
        TextViewSFProRegular tvSearch = dialogCreateWorkerByUinContact.findViewById(R.id.tv_search);

        tvAddNew.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_success));
        tvSearch.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvAddNew.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        tvSearch.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        edtUinContact.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        tvSearch.setOnClickListener(new View.OnClickListener() {
            private boolean validate() {
                uinContact = edtUinContact.getText().toString().trim();
                return !TextUtils.isEmpty(uinContact);
            }

            @Override
            public void onClick(View v) {
                Util.hideKeyboard(tvSearch);
                if (validate()) {
                    networkCallFindWorkerByUinOrContactNumber();
                } else {
                    Util.showSnackBar(edtUinContact, context.getResources().getString(R.string.text_please_enter_uin_contact), "error", context, 3000);
                }
            }
        });
        tvAddNew.setOnClickListener(v -> openAddWorkerFromDialog(v));
        aciClose.setOnClickListener(v -> dismissUinContactDialog(v));
        dialogCreateWorkerByUinContact.setCanceledOnTouchOutside(true);
        dialogCreateWorkerByUinContact.setCancelable(true);

        if (!dialogCreateWorkerByUinContact.isShowing()) {
            dialogCreateWorkerByUinContact.show();
        }
    }

    private void dismissUinContactDialog(View view) {
        if (dialogCreateWorkerByUinContact.isShowing()) {
            dialogCreateWorkerByUinContact.dismiss();
        }
    }

    /**
     * On status 1 the lookup dialog closes. An existing worker opens FragmentEditWorker with its
     * JSON under "markAttendance" and a "first last" title. Otherwise FragmentAddWorker opens with
     * any returned details and the typed uinContact, so that form can be prefilled.
     */
    private final Callback<PojoFindWorkerByUinOrContactNumber> mCallbackFindWorkerByUinOrContactNumber = new Callback<PojoFindWorkerByUinOrContactNumber>() {
        @Override
        public void onResponse(@NotNull Call<PojoFindWorkerByUinOrContactNumber> call, @NotNull Response<PojoFindWorkerByUinOrContactNumber> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoFindWorkerByUinOrContactNumber body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {
                        if (dialogCreateWorkerByUinContact != null && dialogCreateWorkerByUinContact.isShowing()) {
                            dialogCreateWorkerByUinContact.dismiss();
                        }

                        if (!TextUtils.isEmpty(body.getMessage())) {
                            Util.showSnackBar(llMain, body.getMessage(), "success", context, 3000);
                        }

                        if (body.isWorkerExist()) {
                            PojoGetPaginationLabourDetails.WorkerList li = body.getDetails();
                            Gson gson = new Gson();
                            String workerListJson = gson.toJson(li);
                            Fragment fragment = new FragmentEditWorker();
                            Bundle bundle = new Bundle();
                            bundle.putString("markAttendance", workerListJson);
                            fragment.setArguments(bundle);
                            if (getActivity() != null) {
                                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(li.getLabourName() + (!TextUtils.isEmpty(li.getLabourLastName()) ? " " + li.getLabourLastName() : ""));
                                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                            }
                        } else {
                            floatingMenuAddWorkerCategory.close(false);
                            Fragment fragment = new FragmentAddWorker();
                            Bundle bundle = new Bundle();
                            if (body.getDetails() != null) {
                                bundle.putString("details", new Gson().toJson(body.getDetails()));
                            }
                            bundle.putString("uinContact", uinContact);
                            fragment.setArguments(bundle);
                            if (getActivity() != null) {
                                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_add_worker));
                                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                            }
                        }
                    } else {
                        Util.showSnackBar(edtUinContact != null ? edtUinContact : llMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("findWorkerByUinOrContactNumber");
                }
            } else {
                try {
                    // The dialog is closed before a retry is offered, so a retry runs without it.
                    if (dialogCreateWorkerByUinContact != null && dialogCreateWorkerByUinContact.isShowing()) {
                        dialogCreateWorkerByUinContact.dismiss();
                    }

                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("findWorkerByUinOrContactNumber");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoFindWorkerByUinOrContactNumber> call, @NotNull Throwable t) {

            if (dialogCreateWorkerByUinContact != null && dialogCreateWorkerByUinContact.isShowing()) {
                dialogCreateWorkerByUinContact.dismiss();
            }

            Logger.printLog("OkHttp", "findWorkerByUinOrContactNumber : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("findWorkerByUinOrContactNumber");
        }
    };

    private void openAddWorkerFromDialog(View view) {
        if (dialogCreateWorkerByUinContact != null && dialogCreateWorkerByUinContact.isShowing()) {
            dialogCreateWorkerByUinContact.dismiss();
        }
        floatingMenuAddWorkerCategory.close(false);
        Fragment fragment = new FragmentAddWorker();
        Bundle bundle = new Bundle();
        bundle.putString("uinContact", edtUinContact.getText().toString());
        fragment.setArguments(bundle);
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_add_worker));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    /**
     * A granted camera request opens the scanner for the saved item in "assignQrCode" mode.
     * Request code 31 opens the QR download options. An empty grantResults array, as after an
     * interrupted request, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_PERMISSIONS:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Navigate.toSimpleScanner(context, new Gson().toJson(item), "assignQrCode");
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_permission_qr_code_scan), "error", context, 3000);
                }
                break;
            case 31:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openOption();
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_permission_qr_code_download), "error", context, 3000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True as soon as one loaded row is flagged, and false when the list is null or empty. Row
     * actions such as call, pay and view calendar check it, so they do nothing while rows are
     * being picked.
     */
    private boolean isAnyItemSelected() {
        boolean isSelected = false;
        if (workerList != null && workerList.getWorkerList() != null && workerList.getWorkerList().size() > 0) {
            for (int i = 0; i < workerList.getWorkerList().size(); i++) {
                if (workerList.getWorkerList().get(i).isSelected()) {
                    isSelected = true;
                    break;
                }
            }
        }
        return isSelected;
    }

    /**
     * Restores the toolbar for the current mode when the fragment returns. With no selection it
     * shows search, rewires listeners and puts the saved keyword back with the cursor at its end.
     * With a selection it shows the options icon and hides drawer, back and search.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && getActivity() != null) {
            if (!isAnyItemSelected()) {
                ((ActivityDashboard) getActivity()).showMarkAttendanceSearchOpenToolbar(true);
                setSerachListner();
                if (searchKeyword != null && !searchKeyword.isEmpty()) {
                    ((ActivityDashboard) getActivity()).edtSearchAttendance.setText(searchKeyword);
                    ((ActivityDashboard) getActivity()).edtSearchAttendance.setSelection(searchKeyword.length());
                }
            } else {
                ((ActivityDashboard) getActivity()).aciFilter.setImageResource(R.drawable.ic_option_svg_white);
                // The fade runs only when visibility actually changes, so returning does not
                // replay it on views that are already hidden.
                if (((ActivityDashboard) getActivity()).tvFaDrawer.getVisibility() != View.GONE) {
                    ((ActivityDashboard) getActivity()).tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    ((ActivityDashboard) getActivity()).tvFaDrawer.setVisibility(View.GONE);
                }
                if (((ActivityDashboard) getActivity()).tvFaBack.getVisibility() != View.INVISIBLE) {
                    ((ActivityDashboard) getActivity()).tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    ((ActivityDashboard) getActivity()).tvFaBack.setVisibility(View.INVISIBLE);
                }
                ((ActivityDashboard) getActivity()).edtSearchAttendance.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returning false lets the search field still take the touch for focus and typing after the
     * dashboard handles the close tap. The filter icon opens the bulk-action popup when rows are
     * selected, and the agency and category filter otherwise.
     */
    private void setSerachListner() {
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).edtSearchAttendance.setOnTouchListener((v, event) -> {

                ((ActivityDashboard) getActivity()).setSearchAttendanceCloseClick(event, 1);
                floatingMenuAdd.close(false);
                floatingMenuAddWorkerCategory.close(false);

                return false;
            });
            ((ActivityDashboard) getActivity()).aciFilter.setOnClickListener(v -> {
                floatingMenuAdd.close(false);
                floatingMenuAddWorkerCategory.close(false);
                boolean isAnyItemSelected = false;
                if (workerList != null && workerList.getWorkerList() != null && workerList.getWorkerList().size() > 0) {
                    for (int i = 0; i < workerList.getWorkerList().size(); i++) {
                        if (workerList.getWorkerList().get(i).isSelected()) {
                            isAnyItemSelected = true;
                            break;
                        }
                    }
                }
                if (isAnyItemSelected) {
                    setPopupMenuAdapter();
                } else {
                    networkCallGetAgencyDetails();
                }
            });
        }
    }

    /**
     * Builds the bulk-action popup, half the screen wide. The download entry needs plugin "10" and
     * mark present needs plugin "2", while paid leave and payment are always added. Positions
     * therefore shift: with both plugins the list is download, present, leave, payment; with
     * neither it is leave, payment. A second tap on the icon while the popup is open closes it.
     */
    private void setPopupMenuAdapter() {
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).aciFilter.setImageResource(R.drawable.ic_option_svg_white);
            if (((ActivityDashboard) getActivity()).tvFaDrawer.getVisibility() != View.GONE) {
                ((ActivityDashboard) getActivity()).tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                ((ActivityDashboard) getActivity()).tvFaDrawer.setVisibility(View.GONE);
            }
            if (((ActivityDashboard) getActivity()).tvFaBack.getVisibility() != View.INVISIBLE) {
                ((ActivityDashboard) getActivity()).tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                ((ActivityDashboard) getActivity()).tvFaBack.setVisibility(View.INVISIBLE);
            }
            ((ActivityDashboard) getActivity()).edtSearchAttendance.setVisibility(View.INVISIBLE);
        }
        List<HashMap<String, String>> listFilter = new ArrayList<>();
        if (pluginIds.contains("10")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("key", context.getResources().getString(R.string.text_download_qrcode));
            listFilter.add(map);
        }
        if (pluginIds.contains("2")) {
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("key", context.getResources().getString(R.string.text_mark_present));
            listFilter.add(map1);
        }

        HashMap<String, String> map2 = new HashMap<>();
        map2.put("key", context.getResources().getString(R.string.text_mark_paid_leaves));
        listFilter.add(map2);
        HashMap<String, String> map3 = new HashMap<>();
        map3.put("key", context.getResources().getString(R.string.text_make_payment));
        listFilter.add(map3);

        final SimpleAdapter adapter = new SimpleAdapter(context, listFilter, R.layout.row_item_filter_mark_attendance, new String[]{"key"}, new int[]{R.id.tv_filter});
        popupWindow.setAdapter(adapter);
        int width = context.getResources().getDisplayMetrics().widthPixels / 2;
        popupWindow.setWidth(width);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            dismissPopupWindow();
            // Because positions shift, each case compares the entry's label text. For example,
            // with only plugin "10", position 1 is paid leave and position 2 is payment. Case 3
            // exists only when all four entries are present.
            switch (position) {
                case 0:
                    if (listFilter.get(0).get("key").equals(context.getResources().getString(R.string.text_download_qrcode))) {
                        openOption();
                    } else {
                        if (listFilter.get(0).get("key").equals(context.getResources().getString(R.string.text_mark_present))) {
                            showDatePicker("mark_present");
                        } else if (listFilter.get(0).get("key").equals(context.getResources().getString(R.string.text_mark_paid_leaves))) {
                            showDatePicker("mark_paid_leave");
                        }
                    }
                    break;
                case 1:
                    if (listFilter.get(1).get("key").equals(context.getResources().getString(R.string.text_mark_present))) {
                        showDatePicker("mark_present");
                    } else if (listFilter.get(1).get("key").equals(context.getResources().getString(R.string.text_mark_paid_leaves))) {
                        showDatePicker("mark_paid_leave");
                    } else if (listFilter.get(1).get("key").equals(context.getResources().getString(R.string.text_make_payment))) {
                        openMakePaymentForAll();
                    }
                    break;
                case 2:
                    if (listFilter.get(2).get("key").equals(context.getResources().getString(R.string.text_mark_paid_leaves))) {
                        showDatePicker("mark_paid_leave");
                    } else if (listFilter.get(2).get("key").equals(context.getResources().getString(R.string.text_make_payment))) {
                        openMakePaymentForAll();
                    }
                    break;
                case 3:
                    openMakePaymentForAll();
                    break;
            }
        });
        if (!popupWindow.isShowing()) {
            popupWindow.show();
        } else {
            popupWindow.dismiss();
        }
    }

    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Long press toggles the row and keeps labourId in step, then switches the dashboard between
     * selection mode (options icon, search hidden, menu hidden) and normal mode. For example, the
     * first long press on a row selects it, labourId becomes that one id, and the menu hides.
     */
    @Override
    public void onLongClickListner(List<PojoGetPaginationLabourDetails.WorkerList> workerList, int position) {

        workerList.get(position).setSelected(!workerList.get(position).isSelected());

        if (workerList.get(position).isSelected()) {
            labourId.add(workerList.get(position).getWorkerId());
        } else {
            // Removes the first matching id string, so an id that was added twice would need two
            // removals.
            labourId.remove(workerList.get(position).getWorkerId());
        }

        boolean isAnyItemSelected = false;
        for (int i = 0; i < workerList.size(); i++) {
            if (workerList.get(i).isSelected()) {
                isAnyItemSelected = true;
                break;
            }
        }

        if (isAnyItemSelected) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).aciFilter.setImageResource(R.drawable.ic_option_svg_white);
                if (((ActivityDashboard) getActivity()).tvFaDrawer.getVisibility() != View.GONE) {
                    ((ActivityDashboard) getActivity()).tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    ((ActivityDashboard) getActivity()).tvFaDrawer.setVisibility(View.GONE);
                }
                if (((ActivityDashboard) getActivity()).tvFaBack.getVisibility() != View.INVISIBLE) {
                    ((ActivityDashboard) getActivity()).tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    ((ActivityDashboard) getActivity()).tvFaBack.setVisibility(View.INVISIBLE);
                }
                ((ActivityDashboard) getActivity()).edtSearchAttendance.setVisibility(View.INVISIBLE);
            }
            floatingMenuAddWorkerCategory.hideMenu(false);
        } else {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).aciFilter.setImageResource(R.drawable.ic_svg_white_filter);
                if (((ActivityDashboard) getActivity()).tvFaDrawer.getVisibility() != View.GONE) {
                    ((ActivityDashboard) getActivity()).tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    ((ActivityDashboard) getActivity()).tvFaDrawer.setVisibility(View.GONE);
                }
                if (((ActivityDashboard) getActivity()).tvFaBack.getVisibility() != View.VISIBLE) {
                    ((ActivityDashboard) getActivity()).tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                    ((ActivityDashboard) getActivity()).tvFaBack.setVisibility(View.VISIBLE);
                }
                ((ActivityDashboard) getActivity()).edtSearchAttendance.setVisibility(View.VISIBLE);
            }
            floatingMenuAddWorkerCategory.showMenu(true);
            floatingMenuAddWorkerCategory.close(false);
        }


        // Emptiness is checked on this.workerList while the toggle used the adapter's list, and
        // only the changed row is redrawn.
        if (adapterWorkerRegister != null) {
            if (this.workerList.getWorkerList().size() > 0) {
                rvAttendanceRegister.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
                adapterWorkerRegister.notifyItemChanged(position);
            } else {
                rvAttendanceRegister.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call itself. The tap is
     * ignored in selection mode or when the worker has no contact.
     */
    @Override
    public void onCallClickListner(List<PojoGetPaginationLabourDetails.WorkerList> workerList, int position) {
        if (!isAnyItemSelected()) {
            if (!TextUtils.isEmpty(workerList.get(position).getWorkerContact())) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + workerList.get(position).getWorkerContact()));
                startActivity(intent);
            }
        }
    }

    /**
     * "" stands for all agencies, and "0" is the company's own entry added by the agency callback.
     * It is reset to "" on each agency fetch.
     */
    private String agencyId = "";

    /**
     * Once agencies have loaded, the cached list opens the filter straight away. Only the first
     * open, or an open after an empty fetch, goes to the server.
     */
    private void networkCallGetAgencyDetails() {
        if (agencyList != null && agencyList.size() > 0) {
            showFilterDialog();
        } else {
            if (NetworkUtils.checkConnectivity(context)) {
                showProgressDialog();
                String companyId = PrefHelper.getString("company_id", "0");
                String user_id = PrefHelper.getString("user_id", "0");
                mApp.getRetroFitInterface().getDCRAgencyDetails(companyId, user_id).enqueue(mCallbackGetAgencyDetails);
            } else {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
            }
        }
    }

    private ArrayList<PojoDCRAgencyCategoryDetailsList.Agency> agencyList = new ArrayList<>();

    /**
     * Rebuilds agencyList with two fixed entries first: "All Agency" with id "" (preselected) and
     * the organization name from preferences with id "0". Server agencies follow. The dialog opens
     * even after a status error, showing just the two fixed entries.
     */
    private final Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetAgencyDetails = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDCRAgencyCategoryDetailsList body = response.body();
                if (body != null) {
                    if (agencyList != null && agencyList.size() > 0) {
                        agencyList.clear();
                    } else {
                        agencyList = new ArrayList<>();
                    }
                    String organizationName = PrefHelper.getString("organization_name", "").trim();
                    PojoDCRAgencyCategoryDetailsList.Agency agency = new PojoDCRAgencyCategoryDetailsList.Agency("", "All Agency", true);
                    PojoDCRAgencyCategoryDetailsList.Agency organizationAgency = new PojoDCRAgencyCategoryDetailsList.Agency("0", organizationName, false);
                    agencyList.add(agency);
                    agencyList.add(organizationAgency);
                    agencyId = "";
                    if (body.getStatus() == 1) {
                        if (body.getAgencyList() != null && body.getAgencyList().size() > 0) {
                            agencyList.addAll(body.getAgencyList());
                        } else {
                            Util.showSnackBar(llMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        }
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                    showFilterDialog();
                } else {
                    retryNetworkCall("getAgencyDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getAgencyDetails");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }
    };

    /**
     * Hands the type to the application and registers this fragment, so a retry comes back here
     * through onRetryClickListner with the same string.
     */
    private void retryNetworkCall(String type) {
        mApp.retryNetworkCall(type, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Single choice: only the tapped agency stays selected, and its id becomes agencyId. For
     * example, position 1 is the organization entry and sets agencyId to "0". The categories of
     * the previous agency are dropped and the new agency's categories are fetched.
     */
    private void selectAgency(List<PojoDCRAgencyCategoryDetailsList.Agency> agencyList, int position, AdapterAgencyList adapterAgencyList1) {
        for (int i = 0; i < agencyList.size(); i++) {
            PojoDCRAgencyCategoryDetailsList.Agency agency = agencyList.get(i);
            if (i == position) {
                agencyId = agency.getAgencyId();
                agencyList.get(i).setSelected(true);
            } else {
                agency.setSelected(false);
            }
        }
        adapterAgencyList1.notifyDataSetChanged();
        // when agency is changed then clear category list and show data according to agencyId
        if (categoryIds != null) {
            categoryIds.clear();
        } else {
            categoryIds = new ArrayList<>();
        }
        networkCallGetWorkerCategory();
    }

    /**
     * Fetches categories for the current agencyId without a progress dialog. When offline it only
     * shows a snackbar.
     */
    private void networkCallGetWorkerCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface().getDCRCategoryDetailsByAgency(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), agencyId).enqueue(mCallbackGetWorkerCategory);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Fills the category list of the open filter dialog. setAllChecked runs on the flags as
     * received, before the ids in categoryIds are marked again. Checkbox and cancel listeners are
     * attached here, so they exist only once a category response has arrived.
     */
    private final Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetWorkerCategory = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoGetWorkerCategory = response.body();
                if (pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryList() != null) {
                    setAllChecked();
                    adapterCategoryFilter = new AdapterCategoryFilterByAgency(context, pojoGetWorkerCategory.getCategoryList(), rvListCategory, tvNoRecords, false, "");
                    adapterCategoryFilter.onItemClickListner(FragmentWorkerRegister.this);
                    if (pojoGetWorkerCategory.getCategoryList().size() > 0) {
                        rvListCategory.setAdapter(adapterCategoryFilter);
                        rvListCategory.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                        // Nested loop: every stored id is compared case-insensitively with every
                        // category, so earlier picks stay marked after the list reloads.
                        if (categoryIds != null && categoryIds.size() > 0) {
                            for (int i = 0; i < categoryIds.size(); i++) {
                                for (int j = 0; j < pojoGetWorkerCategory.getCategoryList().size(); j++) {
                                    if (categoryIds.get(i).equalsIgnoreCase(pojoGetWorkerCategory.getCategoryList().get(j).getCategoryId())) {
                                        pojoGetWorkerCategory.getCategoryList().get(j).setSelected(true);
                                    }
                                }
                            }
                        }
                    } else {
                        rvListCategory.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }

                    // The box shows whether searchStatus is set. A click only changes
                    // searchStatus; the list reloads later, on apply or when the dialog is
                    // cancelled.
                    checkboxInactiveUser.setChecked(!TextUtils.isEmpty(searchStatus));
                    checkboxInactiveUser.setOnClickListener(v -> {
                        if (checkboxInactiveUser.isChecked()) {
                            searchStatus = "Inactive";
                        } else {
                            searchStatus = "";
                        }

                    });
                    // Sets every category to the box state. categoryIds is rebuilt either as all
                    // ids or as an empty list, so checking then unchecking the box leaves no
                    // category filter.
                    checkboxAll.setOnClickListener(v -> {
                        for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
                            pojoGetWorkerCategory.getCategoryList().get(i).setSelected(checkboxAll.isChecked());
                            if (adapterCategoryFilter != null) {
                                adapterCategoryFilter.notifyDataSetChanged();
                            }
                        }
                        categoryIds.clear();
                        if (checkboxAll.isChecked()) {
                            for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
                                categoryIds.add(pojoGetWorkerCategory.getCategoryList().get(i).getCategoryId());
                            }
                        }
                    });
                    // Back or an outside tap also reloads the list, so closing the dialog applies
                    // the current choices just like the apply button.
                    dialogFilter.setOnCancelListener(dialog -> {
                        networkCallGetPaginationLabourDetails();
                        if (dialogFilter != null && dialogFilter.isShowing()) {
                            dialogFilter.dismiss();
                        }
                    });
                } else {
                    retryNetworkCall("getWorkerCategory");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getWorkerCategory");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getWorkerCategory : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getWorkerCategory");
        }
    };

    /**
     * Builds a new filter dialog each time and points the shared view fields at it. It fetches
     * categories for the current agencyId at once, and an agency tap goes to selectAgency. The
     * search field filters only the category adapter, and tvNoRecords is shared by both adapters.
     */
    private void showFilterDialog() {
        dialogFilter = new Dialog(context, R.style.DialogTheme);
        dialogFilter.setContentView(R.layout.dialog_category_filter_list_by_agency);
        TextViewSFProSemiBold tvTitle = dialogFilter.findViewById(R.id.tv_title);
        RecyclerView rvListAgency = dialogFilter.findViewById(R.id.rv_list_agency);
        rvListCategory = dialogFilter.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogFilter.findViewById(R.id.edt_search);
        LinearLayout llHeader = dialogFilter.findViewById(R.id.ll_header);
        ImageView aciSearch = dialogFilter.findViewById(R.id.aci_search);
        checkboxAll = dialogFilter.findViewById(R.id.checkbox);
        checkboxInactiveUser = dialogFilter.findViewById(R.id.checkbox_inactive_user);
        LinearLayout ll_inactive_users = dialogFilter.findViewById(R.id.ll_inactive_users);
        View view_inactive_user = dialogFilter.findViewById(R.id.view_inactive_user);
        ll_inactive_users.setVisibility(View.VISIBLE);
        view_inactive_user.setVisibility(View.VISIBLE);
        tvNoRecords = dialogFilter.findViewById(R.id.tv_no_records);
        TextViewSFProRegular tvApplyFilter = dialogFilter.findViewById(R.id.tv_apply_filter);
        TextViewSFProRegular tvReset = dialogFilter.findViewById(R.id.tv_reset);
        LinearLayout llFooter = dialogFilter.findViewById(R.id.ll_footer);

        tvApplyFilter.setOnClickListener(v -> applyFilter(v));
        tvReset.setOnClickListener(v -> resetFilter(v));

        CompoundButtonCompat.setButtonTintList(checkboxAll, ColorStateList.valueOf(Color.parseColor("#2196F3")));
        CompoundButtonCompat.setButtonTintList(checkboxInactiveUser, ColorStateList.valueOf(Color.parseColor("#d94f4f")));

        edtSearch.setVisibility(View.GONE);
        llHeader.setVisibility(View.VISIBLE);
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        });
        edtSearch.setOnTouchListener((v, event) -> onFilterSearchTouch(edtSearch, llHeader, v, event));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapterCategoryFilter != null) {
                    adapterCategoryFilter.getFilter().filter(s.toString());
                }
            }
        });
        tvTitle.setText(context.getResources().getString(R.string.text_select_category));
        rvListAgency.setLayoutManager(new LinearLayoutManager(context));
        rvListCategory.setLayoutManager(new LinearLayoutManager(context));
        // Categories are requested before the agency adapter is attached, and the response fills
        // rvListCategory of this dialog.
        if (agencyList != null) {
            networkCallGetWorkerCategory();
            adapterAgencyList = new AdapterAgencyList(context, agencyList, rvListAgency, tvNoRecords, false);
            adapterAgencyList.onCategoryClickListner((list, position, adapter) -> selectAgency(list, position, adapter));
            if (agencyList.size() > 0) {
                rvListAgency.setVisibility(View.VISIBLE);
                rvListAgency.setAdapter(adapterAgencyList);
            }
        }
        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        dialogFilter.show();
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand icon.
     * With a field 600 px wide and a 48 px icon, a touch at x >= 552 clears the field. Returning
     * false lets the field still handle the touch normally.
     */
    private boolean onFilterSearchTouch(EditTextSFProRegular edtSearch, LinearLayout llHeader, View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
        }
        final int DRAWABLE_RIGHT = 2;
        // a touch on the right-hand drawable clears and hides the search field
        if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
            if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                edtSearch.setText("");
                edtSearch.setVisibility(View.GONE);
                llHeader.setVisibility(View.VISIBLE);
                Util.getInstance();
                Util.hideKeyboard(llMain);
            }
        }
        return false;
    }

    /**
     * Reloads with the current agencyId, categoryIds and searchStatus, then closes the dialog.
     */
    private void applyFilter(View view) {
        networkCallGetPaginationLabourDetails();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    /**
     * Selects the first agency, the fixed "All Agency" entry with id "", and clears categories
     * before reloading. searchStatus is left as it is, so the inactive filter survives a reset. It
     * needs pojoGetWorkerCategory to be non-null, because setAllChecked reads it.
     */
    private void resetFilter(View view) {
        for (int i = 0; i < agencyList.size(); i++) {
            PojoDCRAgencyCategoryDetailsList.Agency agency = agencyList.get(i);
            if (i == 0) {
                agency.setSelected(true);
                agencyId = agencyList.get(i).getAgencyId();
            } else {
                agency.setSelected(false);
            }
        }
        if (categoryIds != null) {
            categoryIds.clear();
        } else {
            categoryIds = new ArrayList<>();
        }
        setAllChecked();
        if (adapterCategoryFilter != null) {
            adapterCategoryFilter.notifyDataSetChanged();
        }
        networkCallGetPaginationLabourDetails();
        if (dialogFilter != null && dialogFilter.isShowing()) {
            dialogFilter.dismiss();
        }
    }

    /**
     * True only when every category is flagged. An empty category list leaves it true, because the
     * loop never runs.
     */
    private void setAllChecked() {
        boolean isAllChecked = true;
        for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
            if (!pojoGetWorkerCategory.getCategoryList().get(i).isSelected()) {
                isAllChecked = false;
                break;
            }
        }
        if (checkboxAll != null) {
            checkboxAll.setChecked(isAllChecked);
        }
    }

    private LocalBroadcastManager mBroadcastManager;

    /**
     * The adapter's list may be a filtered subset whose positions differ from the full list, so
     * the flag is matched by id across the full list. categoryIds gains or loses the id to match
     * the new state.
     */
    @Override
    public void onItemClickListner(List<PojoDCRAgencyCategoryDetailsList.Category> categoryList, int position) {
        boolean isSelected = !categoryList.get(position).isSelected();

        String categoryId = categoryList.get(position).getCategoryId();
        for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
            if (pojoGetWorkerCategory.getCategoryList().get(i).getCategoryId().equalsIgnoreCase(categoryId)) {
                pojoGetWorkerCategory.getCategoryList().get(i).setSelected(isSelected);
            }
        }

        if (isSelected) {
            categoryIds.add(categoryList.get(position).getCategoryId());
        } else {
            categoryIds.remove(categoryList.get(position).getCategoryId());
        }

        setAllChecked();
        if (adapterCategoryFilter != null) {
            adapterCategoryFilter.notifyItemChanged(position);
        }
    }

    /**
     * A plain tap toggles the row when any row is already selected, and labourId and the toolbar
     * follow as for a long press. With nothing selected the tap opens FragmentEditWorker for that
     * row, with its JSON under "markAttendance".
     */
    @Override
    public void onSelectionClickListner(List<PojoGetPaginationLabourDetails.WorkerList> workerList, int position) {
        boolean isAnyItemSelected = false;

        for (int i = 0; i < workerList.size(); i++) {
            if (workerList.get(i).isSelected()) {
                isAnyItemSelected = true;
                break;
            }
        }
        if (isAnyItemSelected) {
            workerList.get(position).setSelected(!workerList.get(position).isSelected());
            // Recounted after the toggle, so unselecting the last row leaves selection mode.
            isAnyItemSelected = false;

            for (int i = 0; i < workerList.size(); i++) {
                if (workerList.get(i).isSelected()) {
                    isAnyItemSelected = true;
                    break;
                }
            }
            if (isAnyItemSelected) {
                if (getActivity() != null) {
                    ((ActivityDashboard) getActivity()).aciFilter.setImageResource(R.drawable.ic_option_svg_white);
                    if (((ActivityDashboard) getActivity()).tvFaDrawer.getVisibility() != View.GONE) {
                        ((ActivityDashboard) getActivity()).tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                        ((ActivityDashboard) getActivity()).tvFaDrawer.setVisibility(View.GONE);
                    }
                    if (((ActivityDashboard) getActivity()).tvFaBack.getVisibility() != View.INVISIBLE) {
                        ((ActivityDashboard) getActivity()).tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                        ((ActivityDashboard) getActivity()).tvFaBack.setVisibility(View.INVISIBLE);
                    }
                    ((ActivityDashboard) getActivity()).edtSearchAttendance.setVisibility(View.INVISIBLE);
                }
                floatingMenuAddWorkerCategory.hideMenu(false);
            } else {
                if (getActivity() != null) {
                    ((ActivityDashboard) getActivity()).aciFilter.setImageResource(R.drawable.ic_svg_white_filter);
                    if (((ActivityDashboard) getActivity()).tvFaDrawer.getVisibility() != View.GONE) {
                        ((ActivityDashboard) getActivity()).tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                        ((ActivityDashboard) getActivity()).tvFaDrawer.setVisibility(View.GONE);
                    }
                    if (((ActivityDashboard) getActivity()).tvFaBack.getVisibility() != View.VISIBLE) {
                        ((ActivityDashboard) getActivity()).tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                        ((ActivityDashboard) getActivity()).tvFaBack.setVisibility(View.VISIBLE);
                    }
                    ((ActivityDashboard) getActivity()).edtSearchAttendance.setVisibility(View.VISIBLE);
                }
                floatingMenuAddWorkerCategory.showMenu(true);
                floatingMenuAddWorkerCategory.close(false);
            }

            if (workerList.get(position).isSelected()) {
                labourId.add(workerList.get(position).getWorkerId());
            } else {
                labourId.remove(workerList.get(position).getWorkerId());
            }

            if (adapterWorkerRegister != null) {
                if (this.workerList != null && this.workerList.getWorkerList() != null && this.workerList.getWorkerList().size() > 0) {
                    rvAttendanceRegister.setVisibility(View.VISIBLE);
                    rlNoRecords.setVisibility(View.GONE);
                    adapterWorkerRegister.notifyItemChanged(position);
                } else {
                    rvAttendanceRegister.setVisibility(View.GONE);
                    rlNoRecords.setVisibility(View.VISIBLE);
                }
            }
        } else {
            floatingMenuAddWorkerCategory.showMenu(true);
            floatingMenuAddWorkerCategory.close(false);
            PojoGetPaginationLabourDetails.WorkerList li = workerList.get(position);
            Gson gson = new Gson();
            String workerListJson = gson.toJson(li);
            Fragment fragment = new FragmentEditWorker();
            Bundle bundle = new Bundle();
            bundle.putString("markAttendance", workerListJson);
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(li.getLabourName() + (!TextUtils.isEmpty(li.getLabourLastName()) ? " " + li.getLabourLastName() : ""));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        }
    }

    private void dismissPayDialog(View view) {
        if (dialogEnterAmount.isShowing()) {
            dialogEnterAmount.dismiss();
        }
    }

    private void submitPayment(EditTextSFProRegular edtAmount, View view) {
        if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
            mAmount = edtAmount.getText().toString().trim();
            networkCallAddLabourPayment();
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_amount), "error", context, 3000);
        }
    }

    /**
     * On status 1 the amount dialog closes if it is open, and a refreshWorker broadcast reloads
     * this list with the new payment figures.
     */
    private final Callback<PojoSuccess> mCallbackAddLabourPayment = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NotNull Call<PojoSuccess> call, @NotNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {
                        if (dialogEnterAmount != null && dialogEnterAmount.isShowing()) {
                            dialogEnterAmount.dismiss();
                        }
                        if (!TextUtils.isEmpty(body.getMessage())) {
                            Util.showSnackBar(llMain, body.getMessage(), "success", context, 3000);
                        }
                        Intent i = new Intent("refreshWorker");
                        mApp.getLocalBroadcastInstance().sendBroadcast(i);
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("addLabourPayment");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addLabourPayment");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoSuccess> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "addLabourPayment: " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addLabourPayment");
        }
    };

    /**
     * Sends company, user, worker, project and amount as multipart form fields. The date is the
     * row's API date plus the current time, for example "05/03/" plus the year and " 14:07:09".
     * The worker comes from mPojoMarkAttendances and the date from workerList, both at index mPos.
     */
    private void networkCallAddLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(MultipartBody.FORM, mPojoMarkAttendances.get(mPos).getWorkerId());
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id","0"));
            RequestBody amount = RequestBody.create(MultipartBody.FORM, mAmount);
            Calendar cal = Calendar.getInstance();
            String date_time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cal.getTime());

            RequestBody date = RequestBody.create(MultipartBody.FORM, workerList.getWorkerList().get(mPos).getLocalDateForApi() + " " + date_time);
            mApp.getRetroFitInterface().addLabourPayment(company_id, user_id, worker_id, amount, date, project_id).enqueue(mCallbackAddLabourPayment);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Keeps the row in item first, so a permission prompt can still return to this worker. Once
     * permission is granted, the scanner opens with the worker's JSON in "assignQrCode" mode.
     */
    @Override
    public void onAssignQrCodeClickListner(List<PojoGetPaginationLabourDetails.WorkerList> workerList, int position) {
        item = workerList.get(position);
        if (Util.hasPermissions(context, cameraPermission)) {
            Navigate.toSimpleScanner(context, new Gson().toJson(workerList.get(position)), "assignQrCode");
        } else {
            requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
        }
    }

    /**
     * Shuts the scanner down and starts it again in fingerprint mode after 5000 ms. The tapped row
     * is not passed on.
     */
    @Override
    public void onAddFingerprintClickListner(List<PojoGetPaginationLabourDetails.WorkerList> workerList, int position) {
        if (getActivity() != null) {
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            mApp.UnInitScanner();
            new Handler().postDelayed(() -> initFingerprintScanner(mApp), 5000);
        }
    }

    private void initFingerprintScanner(MyApplication mApp) {
        mApp.initScannerForAddFingerPrint(getActivity(), llMain);
    }

    /**
     * Each string must match the one given to retryNetworkCall for that request. Unknown types are
     * ignored.
     */
    @Override
    public void onRetryClickListner(String type) {
        switch (type) {
            case "addLabourPayment":
                networkCallAddLabourPayment();
                break;
            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;
            case "getPaginationLabourDetails":
                networkCallGetPaginationLabourDetails();
                break;
            case "getWorkerCategory":
                networkCallGetWorkerCategory();
                break;
            case "findWorkerByUinOrContactNumber":
                networkCallFindWorkerByUinOrContactNumber();
                break;
            case "markMultipleWorkerAttendance":
                networkCallMarkAttendance();
                break;
            case "markMultipleLabourPaidLeave":
                networkCallMarkMultipleLabourPaidLeave();
                break;
            default:
                break;
        }
    }

    private void dismissProgressBarDialog() {
        if (progressBarDialog != null && progressBarDialog.isShowing()) {
            progressBarDialog.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (pojoGetWorkerCategory.getCategoryList() != null) {
            for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
                pojoGetWorkerCategory.getCategoryList().get(i).setSelected(isChecked);
            }
        }
    }

    /**
     * Builds a dialog with two fixed download types. Position 0 is "QR Stamp" and position 1 is
     * "QR ID Card", and onSupplierClickListner turns that position into the submit value. Clearing
     * the search field through its right icon restores the title bar.
     */
    private void openOption() {
        dialogQrCodeOption = new Dialog(context, R.style.DialogTheme);
        dialogQrCodeOption.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogQrCodeOption.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogQrCodeOption.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogQrCodeOption.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogQrCodeOption.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogQrCodeOption.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecordsOption = dialogQrCodeOption.findViewById(R.id.tv_no_records);
        FrameLayout flTitle = dialogQrCodeOption.findViewById(R.id.fl_title);
        View view = dialogQrCodeOption.findViewById(R.id.view);
        flTitle.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance();
                        Util.hideKeyboard(llMain);
                    }
                }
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
                if (adapterQRCodeOption != null) {
                    adapterQRCodeOption.getFilter().filter(s.toString());
                }
            }
        });
        tvTitle.setText(context.getResources().getString(R.string.text_select_download_type));

        List<PojoQRCodeDownloadOption> options = new ArrayList<>();
        PojoQRCodeDownloadOption option = new PojoQRCodeDownloadOption(R.drawable.ic_svg_black_qrcode, "QR Stamp", false);
        PojoQRCodeDownloadOption option1 = new PojoQRCodeDownloadOption(R.drawable.ic_svg_black_qr_id_card, "QR ID Card", false);
        options.add(option);
        options.add(option1);

        adapterQRCodeOption = new AdapterQRCodeOption(context, options, rvList, tvNoRecordsOption);
        adapterQRCodeOption.onSupplierClickListner(FragmentWorkerRegister.this);
        if (options.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            tvNoRecordsOption.setVisibility(View.GONE);
            rvList.setAdapter(adapterQRCodeOption);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecordsOption.setVisibility(View.VISIBLE);
        }
        dialogQrCodeOption.show();
        dialogQrCodeOption.setCanceledOnTouchOutside(true);
        dialogQrCodeOption.setCancelable(true);
    }

    /**
     * Returns the first configured locale on API 24 (N) and later, the older single locale field
     * before that, and null when the fragment is detached.
     */
    public Locale getCurrentLocale() {
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return context.getResources().getConfiguration().getLocales().get(0);
            } else {
                return context.getResources().getConfiguration().locale;
            }
        } else {
            return null;
        }
    }

    /**
     * Marks the chosen type, closes the dialog and starts a background save of the PDF built from
     * labourId. Afterwards it leaves selection mode: toolbar restored, row flags and labourId
     * cleared, menu shown again.
     */
    @Override
    public void onSupplierClickListner(List<PojoQRCodeDownloadOption> pojoQRCodeDownloadOptions, int position, AdapterQRCodeOption adapterSupplierList1) {
        for (int i = 0; i < pojoQRCodeDownloadOptions.size(); i++) {
            PojoQRCodeDownloadOption supplier = pojoQRCodeDownloadOptions.get(i);
            supplier.setSelected(i == position);
        }
        adapterSupplierList1.notifyDataSetChanged();
        if (dialogQrCodeOption != null && dialogQrCodeOption.isShowing()) {
            dialogQrCodeOption.dismiss();
        }
        // HH is the 24-hour clock. The file name reads "QRCode", then ddMMyyyy_HHmmss, then
        // ".pdf".
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime());

        String file_name = "QRCode" + timeStamp + ".pdf";

        // create the target directory if it is missing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 (Q) and later the file goes under a "Hajiri" folder in the app's external
            // cache. Earlier versions use the public Downloads folder.
            path = context.getExternalCacheDir().getAbsolutePath() + "/" + "Hajiri";
        } else {
            File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            path = mediaStorageDir.toString();
        }

        dir = new File(path);
        boolean isCreated = true;
        if (!dir.exists()) {
            isCreated = dir.mkdirs();
        }
        File file;
        // When mkdirs fails, FileSaveTask receives a null file.
        if (isCreated) {
            file = new File(dir, file_name);
        } else {
            file = null;
        }

        StringBuilder url = new StringBuilder();
        // Each selected id becomes a URL-encoded labour_id[] parameter. For example, labourId
        // ["7", "9"] gives "&labour_id%5B%5D=7&labour_id%5B%5D=9", in selection order.
        for (int i = 0; i < labourId.size(); i++) {
            url.append("&labour_id%5B%5D=").append(labourId.get(i));
        }

        // Position 0 asks for submit=qrStamp and any other position for submit=qrIdCard. The rest
        // of the URL is the same in both cases.
        String downloadUrl = position == 0 ? context.getString(R.string.web_url) + "admin/Qrcodes?company_id=" + PrefHelper.getString("company_id", "0") + url.toString() + "&submit=qrStamp" : context.getString(R.string.web_url) + "admin/Qrcodes?company_id=" + PrefHelper.getString("company_id", "0") + url.toString() + "&submit=qrIdCard";
        Logger.printLog("OkHttp", "downloadUrl : " + downloadUrl);
        new FileSaveTask(context, downloadUrl, file, llMain, file_name).execute();

        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).aciFilter.setImageResource(R.drawable.ic_svg_white_filter);
            if (((ActivityDashboard) getActivity()).tvFaDrawer.getVisibility() != View.GONE) {
                ((ActivityDashboard) getActivity()).tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                ((ActivityDashboard) getActivity()).tvFaDrawer.setVisibility(View.GONE);
            }
            if (((ActivityDashboard) getActivity()).tvFaBack.getVisibility() != View.VISIBLE) {
                ((ActivityDashboard) getActivity()).tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                ((ActivityDashboard) getActivity()).tvFaBack.setVisibility(View.VISIBLE);
            }
            ((ActivityDashboard) getActivity()).edtSearchAttendance.setVisibility(View.VISIBLE);
        }
        if (workerList != null && workerList.getWorkerList() != null && workerList.getWorkerList().size() > 0) {
            for (int i = 0; i < workerList.getWorkerList().size(); i++) {
                workerList.getWorkerList().get(i).setSelected(false);
            }
        }
        if (adapterWorkerRegister != null) {
            adapterWorkerRegister.notifyDataSetChanged();
        }
        labourId.clear();
        floatingMenuAddWorkerCategory.showMenu(false);
        floatingMenuAddWorkerCategory.close(false);
    }

    /**
     * Applies the same month window as attendance before asking for a reason. At the year
     * boundary: on the 10th of month 1, the picked month 12 of last year counts as current - 1 and
     * passes; on the 21st it fails.
     */
    private void reasonForAbsentDialog() {
        int picked = Integer.parseInt(yySelected) * 12 + Integer.parseInt(mmSelected), current = Integer.parseInt(yyCurrent) * 12 + Integer.parseInt(mmCurrent);
        if (picked == current || picked == current - 1 && Integer.parseInt(ddCurrent) <= 20){
            openReasonDialog();
        } else {
            Util.showSnackBar(llMain,context.getResources().getString(R.string.text_previous_month_entry_restriction), "error", context, 3000);
        }
    }

    /**
     * Builds a new reason dialog each time. The update button checks and submits the text, and
     * cancel simply closes.
     */
    private void openReasonDialog() {
        Dialog dialogReason = new Dialog(context, R.style.DialogTheme);
        dialogReason.setContentView(R.layout.dialog_add_comment);
        LinearLayout llDialogMain = dialogReason.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvTitle = dialogReason.findViewById(R.id.tv_title);
        View viewDivider = dialogReason.findViewById(R.id.view);
        View viewBottom = dialogReason.findViewById(R.id.view_bottom);
        EditTextSFProRegular edtComment = dialogReason.findViewById(R.id.edt_comment);
        LinearLayout llFooter = dialogReason.findViewById(R.id.ll_footer);
        TextView tvAdd = dialogReason.findViewById(R.id.tv_add);
        TextView tvCancel = dialogReason.findViewById(R.id.tv_cancel);

        tvTitle.setText(context.getResources().getString(R.string.text_reason_for_paid_leave));
        tvAdd.setText(context.getResources().getString(R.string.text_update));

        tvAdd.setOnClickListener(v -> submitPaidLeaveReason(edtComment, dialogReason, llDialogMain, v));
        tvCancel.setOnClickListener(v -> {
            if (dialogReason.isShowing()) {
                dialogReason.dismiss();
            }
        });

        dialogReason.setCanceledOnTouchOutside(true);
        dialogReason.setCancelable(true);

        if (!dialogReason.isShowing()) {
            dialogReason.show();
        }
    }

    /**
     * An empty reason keeps the dialog open and shows the error on its layout. Otherwise the
     * dialog closes and the trimmed text is stored before the request.
     */
    private void submitPaidLeaveReason(EditTextSFProRegular edtComment, Dialog dialog, LinearLayout ll, View view) {
        if (!TextUtils.isEmpty(edtComment.getText().toString().trim())) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            reasonForPaidLeave = edtComment.getText().toString().trim();
            networkCallMarkMultipleLabourPaidLeave();
        } else {
            Util.showSnackBar(ll, context.getResources().getString(R.string.text_enter_reason), "error", context, 3000);
        }
    }

    /**
     * Worker ids come from the rows' selected flags, not from labourId. The date part is
     * dateSelected, d/M/yyyy from the picker, paired with the current 24-hour time.
     */
    private void networkCallMarkMultipleLabourPaidLeave() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyID = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userID = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectID = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody reason = RequestBody.create(MultipartBody.FORM, reasonForPaidLeave);
            LinkedHashMap<String, RequestBody> map = new LinkedHashMap<>();
            if (workerList != null && workerList.getWorkerList() != null && workerList.getWorkerList().size() > 0) {
                for (int i = 0; i < workerList.getWorkerList().size(); i++) {
                    if (workerList.getWorkerList().get(i).isSelected()) {
                        RequestBody worker_id1 = RequestBody.create(MultipartBody.FORM, workerList.getWorkerList().get(i).getWorkerId());
                        // Keys count up as worker_id[0], worker_id[1] and so on, using the map
                        // size as the running index.
                        map.put("worker_id[" + map.size() + "]", worker_id1);
                    }
                }
            }
            String time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            RequestBody date1 = RequestBody.create(MultipartBody.FORM, dateSelected);
            RequestBody time1 = RequestBody.create(MultipartBody.FORM, time);

            mApp.getRetroFitInterface().markMultipleLabourPaidLeave(companyID, userID, projectID, date1, time1, reason, map).enqueue(mCallbackMarkMultipleLabourPaidLeave);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The dashboard toolbar goes back to normal mode on every outcome. Row flags and labourId are
     * cleared only on status 1, so after an error the rows stay selected behind the normal
     * toolbar.
     */
    private final Callback<PojoMarkMultipleLabourPaidLeave> mCallbackMarkMultipleLabourPaidLeave = new Callback<PojoMarkMultipleLabourPaidLeave>() {
        @Override
        public void onResponse(@NonNull Call<PojoMarkMultipleLabourPaidLeave> call, @NonNull Response<PojoMarkMultipleLabourPaidLeave> response) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).aciFilter.setImageResource(R.drawable.ic_svg_white_filter);
                if (((ActivityDashboard) getActivity()).tvFaDrawer.getVisibility() != View.GONE) {
                    ((ActivityDashboard) getActivity()).tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    ((ActivityDashboard) getActivity()).tvFaDrawer.setVisibility(View.GONE);
                }
                if (((ActivityDashboard) getActivity()).tvFaBack.getVisibility() != View.VISIBLE) {
                    ((ActivityDashboard) getActivity()).tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                    ((ActivityDashboard) getActivity()).tvFaBack.setVisibility(View.VISIBLE);
                }
                ((ActivityDashboard) getActivity()).edtSearchAttendance.setVisibility(View.VISIBLE);
            }
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMarkMultipleLabourPaidLeave body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {
                        if (workerList != null && workerList.getWorkerList() != null && workerList.getWorkerList().size() > 0) {
                            for (int i = 0; i < workerList.getWorkerList().size(); i++) {
                                workerList.getWorkerList().get(i).setSelected(false);
                            }
                        }
                        if (adapterWorkerRegister != null) {
                            adapterWorkerRegister.notifyDataSetChanged();
                        }

                        labourId.clear();
                        floatingMenuAddWorkerCategory.showMenu(false);
                        floatingMenuAddWorkerCategory.close(false);
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : "Success", "success", context, 3000);
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("markMultipleLabourPaidLeave");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("markMultipleLabourPaidLeave");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMarkMultipleLabourPaidLeave> call, @NonNull Throwable t) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).aciFilter.setImageResource(R.drawable.ic_svg_white_filter);
                if (((ActivityDashboard) getActivity()).tvFaDrawer.getVisibility() != View.GONE) {
                    ((ActivityDashboard) getActivity()).tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    ((ActivityDashboard) getActivity()).tvFaDrawer.setVisibility(View.GONE);
                }
                if (((ActivityDashboard) getActivity()).tvFaBack.getVisibility() != View.VISIBLE) {
                    ((ActivityDashboard) getActivity()).tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                    ((ActivityDashboard) getActivity()).tvFaBack.setVisibility(View.VISIBLE);
                }
                ((ActivityDashboard) getActivity()).edtSearchAttendance.setVisibility(View.VISIBLE);
            }
            Logger.printLog("OkHttp", "markMultipleLabourPaidLeave : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("markMultipleLabourPaidLeave");
        }
    };


    /**
     * Opens the payment panel on the tapped row only and closes it on all others, then redraws the
     * whole list. It also records mPos and the list, which the payment request reads later.
     */
    @Override
    public void onPayClickListner(List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendances, int pos) {
        if (!isAnyItemSelected()) {
            mPos = pos;
            mPojoMarkAttendances = pojoMarkAttendances;

            for (int i = 0; i < pojoMarkAttendances.size(); i++) {
                pojoMarkAttendances.get(i).setMakepaymentOpen(i == pos);
            }

            if (adapterWorkerRegister != null) {
                adapterWorkerRegister.notifyDataSetChanged();
            }
        }
    }


    /**
     * Opens FragmentWorkerDetails with the row's JSON. The title is "first last", or blank when
     * there is no first name.
     */
    @Override
    public void onViewCalenderClickListner(List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendances, int pos) {
        if (!isAnyItemSelected()) {
            mPos = pos;
            mPojoMarkAttendances = pojoMarkAttendances;

            Fragment fragment = new FragmentWorkerDetails();
            Gson gson = new Gson();
            PojoGetPaginationLabourDetails.WorkerList details = pojoMarkAttendances.get(pos);
            String json = gson.toJson(details);
            Bundle bundle = new Bundle();
            bundle.putString("markAttendance", json);
            fragment.setArguments(bundle);

            if (getActivity() != null) {
                String name = "";
                if (!TextUtils.isEmpty(details.getLabourName())) {
                    name = details.getLabourName();
                    if (!TextUtils.isEmpty(details.getLabourLastName())) {
                        name = name + " " + details.getLabourLastName();
                    }
                }
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(name);
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        }
    }

    /**
     * Only closes the panel flag. mPos keeps the last row opened.
     */
    @Override
    public void onExpandCollapseListner(List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendances, int pos) {
        if (!isAnyItemSelected()) {
            pojoMarkAttendances.get(pos).setMakepaymentOpen(false);
            if (adapterWorkerRegister != null) {
                adapterWorkerRegister.notifyDataSetChanged();
            }
        }
    }

    /**
     * The amount must parse as a whole number other than 0. "250" is sent, while "" or "0" shows
     * an error, and "12.5" makes parseInt throw NumberFormatException. The payment goes to the row
     * at mPos, not to pos.
     */
    @Override
    public void onMakePaymentListner(List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendances, int pos, String amount) {
        if (!isAnyItemSelected()) {
            if (!TextUtils.isEmpty(amount) && Integer.parseInt(amount) != 0) {
                mAmount = amount;
                networkCallAddLabourPayment();
            } else {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_amount), "error", context, 3000);
            }
        }
    }

    /**
     * Unregisters all six receivers. mBroadcastManager is null only if setBroadcast never ran.
     * Closes the popup so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverSearchAttendance != null) {
                mBroadcastManager.unregisterReceiver(mReceiverSearchAttendance);
            }
            if (mReceiverTabChange != null) {
                mBroadcastManager.unregisterReceiver(mReceiverTabChange);
            }
            if (mReceiverRefresh != null) {
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            }
            if (mReceiverRefreshQr != null) {
                mBroadcastManager.unregisterReceiver(mReceiverRefreshQr);
            }
            if (mReceiverChangeLanguage != null) {
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            }
            if (mReceiverHideFab != null) {
                mBroadcastManager.unregisterReceiver(mReceiverHideFab);
            }
        }
        dismissPopupWindow();
    }

    private void openEnterAmountDialog() {
        dialogEnterAmount = new Dialog(context, R.style.DialogTheme);
        dialogEnterAmount.setContentView(R.layout.dialog_enter_amount);
        TextViewSFProRegular tvDailyHajiriLabel = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri_label);
        TextViewSFProSemiBold tvDailyHajiri = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri);
        TextViewSFProSemiBold tvDueAmount = dialogEnterAmount.findViewById(R.id.tv_due_amount);
        TextViewSFProRegular tvLastWithdrawalLabel = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal_label);
        TextViewSFProSemiBold tvLastWithdrawal = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal);
        EditTextSFProRegular edtAmount = dialogEnterAmount.findViewById(R.id.edt_amount);
        TextView tvPay = dialogEnterAmount.findViewById(R.id.tv_pay);
        TextView tvCancel = dialogEnterAmount.findViewById(R.id.tv_cancel);

        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        tvDailyHajiriLabel.setText(mPojoMarkAttendances.get(mPos).getWageType().equalsIgnoreCase("1") ? context.getResources().getString(R.string.text_monthly_hajiri_label) : context.getResources().getString(R.string.text_daily_hajiri_label));
        if (!TextUtils.isEmpty(mPojoMarkAttendances.get(mPos).getLastPaymentDate())) {
            tvLastWithdrawalLabel.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " (" + mPojoMarkAttendances.get(mPos).getLastPaymentDate() + ")");
        }
        if (!TextUtils.isEmpty(mPojoMarkAttendances.get(mPos).getLastPayment())) {
            tvLastWithdrawal.setText(currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(mPojoMarkAttendances.get(mPos).getLastPayment())));
        }
        if (!TextUtils.isEmpty(mPojoMarkAttendances.get(mPos).getDailyWage())) {
            tvDailyHajiri.setText(currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(mPojoMarkAttendances.get(mPos).getDailyWage())));
        }
        if (!TextUtils.isEmpty(mPojoMarkAttendances.get(mPos).getDueAmount())) {
            tvDueAmount.setText(currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(mPojoMarkAttendances.get(mPos).getDueAmount())));
        }
        tvPay.setOnClickListener(v -> submitPayment(edtAmount, v));
        tvCancel.setOnClickListener(v -> dismissPayDialog(v));
        dialogEnterAmount.setCanceledOnTouchOutside(true);
        dialogEnterAmount.setCancelable(true);
        if (!dialogEnterAmount.isShowing()) {
            dialogEnterAmount.show();
        }
    }

    /**
     * Finds the row in workerList by worker id, because the adapter's position may refer to a
     * different list. An id that is not found is ignored.
     */
    @Override
    public void onDateClickListner(List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendances, int pos) {
        mPosition = getPositionFromWorkerId(pojoMarkAttendances.get(pos).getWorkerId());
        if (mPosition != -1) {
            showDatePicker(mPosition);
        }
    }

    /**
     * When the page becomes visible, the search toolbar and listeners are set up again and the
     * scanner is restarted after 5000 ms.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showMarkAttendanceSearchOpenToolbar(true);
                setSerachListner();
                MyApplication mApp = (MyApplication) context.getApplicationContext();
                mApp.UnInitScanner();
                new Handler().postDelayed(() -> initScannerOnVisible(mApp), 5000);
            }
        }
    }

    private void initScannerOnVisible(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    /**
     * Opens on today with future days disabled. The picked day is turned into the display date
     * ("dd MMM yyyy") and the API date (d/M/yyyy) of row mPosition. Picking 5 March gives "05 Mar"
     * plus the year and "5/3/" plus the year. The month name follows the default locale set on the
     * first line.
     */
    private void showDatePicker(int pos) {
        Locale.setDefault(getCurrentLocale());
        int month, year, day;
        Calendar mCalendar = Calendar.getInstance();
        day = mCalendar.get(Calendar.DAY_OF_MONTH);
        month = mCalendar.get(Calendar.MONTH) + 1;
        year = mCalendar.get(Calendar.YEAR);
        if (getActivity() != null) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year1, month1, dayOfMonth) -> {
                try {
                    mYear = year1;
                    mMonth = month1;
                    mDay = dayOfMonth;
                    SimpleDateFormat sdfWeb = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdfLocal = new SimpleDateFormat("dd MMM yyyy");

                    int currentMonth1 = (month1 + 1);
                    // SimpleDateFormat accepts single-digit month and day here because the '-'
                    // separators split the fields, so "-3-5" parses the same as "-03-05".
                    Date dateFrom = sdfWeb.parse(year1 + "-" + (currentMonth1) + "-" + dayOfMonth);
                    Date dateToday = sdfWeb.parse(year + "-" + (month) + "-" + day);

                    // A date after today is rejected with a snackbar and nothing changes.
                    if (dateToday.before(dateFrom)) {
                        Util.showSnackBar(llMain, context.getResources().getString(R.string.text_invalid_date), "error", context, 3000);
                    } else {
                        Date selectedDate = sdfWeb.parse(year1 + "-" + (currentMonth1) + "-" + dayOfMonth);
                        date = sdfLocal.format(selectedDate);
                        currentMonth = String.valueOf(currentMonth1);
                        currentYear = String.valueOf(year1);
                        // currentDate also becomes the date sent with bulk payment, so a later
                        // make-payment uses this picked day.
                        currentDate = dayOfMonth + "/" + currentMonth1 + "/" + year1;
                        String dateLocal = new SimpleDateFormat("dd MMM yyyy").format(selectedDate);
                        workerList.getWorkerList().get(mPosition).setLocalDate(dateLocal);
                        workerList.getWorkerList().get(mPosition).setLocalDateForApi(currentDate);
                        if (adapterWorkerRegister != null) {
                            adapterWorkerRegister.notifyDataSetChanged();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }, year, month - 1, day);
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        }
    }

    /**
     * Returns today as "dd MMM yyyy", or "" if parsing fails. It also overwrites date,
     * currentMonth, currentYear and currentDate.
     */
    private String setDefaultDateLocal() {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = (c.get(Calendar.MONTH) + 1);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat sdfWeb = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfLocal = new SimpleDateFormat("dd MMM yyyy");
        try {
            date = sdfLocal.format(sdfWeb.parse(currentYear + "-" + (currentMonth) + "-" + currentDay));
            this.currentMonth = String.valueOf(currentMonth);
            this.currentYear = String.valueOf(currentYear);
            currentDate = currentDay + "/" + currentMonth + "/" + currentYear;
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as the method above but returns "dd/MM/yyyy", for example "05/03/" plus the year. Since
     * the list callback calls it second, date ends up in this form.
     */
    private String setDefaultDateLocalForAPI() {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = (c.get(Calendar.MONTH) + 1);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat sdfWeb = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfLocal = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = sdfLocal.format(sdfWeb.parse(currentYear + "-" + (currentMonth) + "-" + currentDay));
            this.currentMonth = String.valueOf(currentMonth);
            this.currentYear = String.valueOf(currentYear);
            currentDate = currentDay + "/" + currentMonth + "/" + currentYear;
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void networkCallMarkAttendance() {
        // This is the month window. The picked month must equal the current month, or be the
        // previous month while today is on or before the 20th. Months are counted with their year
        // (year * 12 + month), so December is the month before January and last year's month is
        // out. && binds tighter than ||, so the 20th-day test applies only to the previous-month
        // branch. On the 15th of month 6, months 5 and 6 pass; on the 25th, only month 6 passes.
        int picked = Integer.parseInt(yySelected) * 12 + Integer.parseInt(mmSelected), current = Integer.parseInt(yyCurrent) * 12 + Integer.parseInt(mmCurrent);
        if (picked == current || picked == current - 1 && Integer.parseInt(ddCurrent) <= 20) {
            callAPIMarkAttendance();
        } else {
            // Outside the window no request is sent and the selection stays as it is.
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_previous_month_entry_restriction), "error", context, 3000);
        }
    }

    /**
     * If every returned entry says "already_marked", only an error is shown and the selection
     * stays. Otherwise the screen leaves selection mode and sends refreshAttendanceRegister for
     * other screens. Status 1 with an empty or missing response list changes nothing apart from
     * dismissing the progress dialog.
     */
    private final Callback<PojoMarkMultipleWorkerAttendance> mCallbackMarkMultipleWorkerAttendance = new Callback<PojoMarkMultipleWorkerAttendance>() {
        @Override
        public void onResponse(@NonNull Call<PojoMarkMultipleWorkerAttendance> call, @NonNull Response<PojoMarkMultipleWorkerAttendance> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMarkMultipleWorkerAttendance body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {
                        if (body.getAttendanceResponse() != null && body.getAttendanceResponse().size() > 0) {
                            boolean isAllAlreadyMarked = true;
                            for (int i = 0; i < body.getAttendanceResponse().size(); i++) {
                                if (!body.getAttendanceResponse().get(i).getStatus().equalsIgnoreCase("already_marked")) {
                                    isAllAlreadyMarked = false;
                                    break;
                                }
                            }

                            if (isAllAlreadyMarked) {
                                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_attendance_already_marked), "error", context, 3000);
                            } else {
                                if (getActivity() != null) {
                                    ((ActivityDashboard) getActivity()).aciFilter.setImageResource(R.drawable.ic_svg_white_filter);
                                    if (((ActivityDashboard) getActivity()).tvFaDrawer.getVisibility() != View.GONE) {
                                        ((ActivityDashboard) getActivity()).tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                                        ((ActivityDashboard) getActivity()).tvFaDrawer.setVisibility(View.GONE);
                                    }
                                    if (((ActivityDashboard) getActivity()).tvFaBack.getVisibility() != View.VISIBLE) {
                                        ((ActivityDashboard) getActivity()).tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                                        ((ActivityDashboard) getActivity()).tvFaBack.setVisibility(View.VISIBLE);
                                    }
                                    ((ActivityDashboard) getActivity()).edtSearchAttendance.setVisibility(View.VISIBLE);
                                }
                                if (workerList != null && workerList.getWorkerList() != null && workerList.getWorkerList().size() > 0) {
                                    for (int i = 0; i < workerList.getWorkerList().size(); i++) {
                                        workerList.getWorkerList().get(i).setSelected(false);
                                    }
                                }

                                if (adapterWorkerRegister != null) {
                                    adapterWorkerRegister.notifyDataSetChanged();
                                }
                                labourId.clear();
                                if (pluginIds.contains("5")) {
                                    floatingMenuAddWorkerCategory.showMenu(false);
                                }

                                // mApp and the broadcast manager are fetched again from context
                                // before sending.
                                Intent i = new Intent("refreshAttendanceRegister");
                                mApp = (MyApplication) context.getApplicationContext();
                                mBroadcastManager = mApp.getLocalBroadcastInstance();
                                mBroadcastManager.sendBroadcast(i);

                                Util.showSnackBar(llMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : "Attendance marked successfully", "success", context, 3000);
                            }
                            // The menu closes only when the response list is non-empty, whether or
                            // not the rows were already marked.
                            floatingMenuAddWorkerCategory.close(false);
                        }
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("markMultipleWorkerAttendance");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("markMultipleWorkerAttendance");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMarkMultipleWorkerAttendance> call, @NonNull Throwable t) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).aciFilter.setImageResource(R.drawable.ic_svg_white_filter);
                if (((ActivityDashboard) getActivity()).tvFaDrawer.getVisibility() != View.GONE) {
                    ((ActivityDashboard) getActivity()).tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    ((ActivityDashboard) getActivity()).tvFaDrawer.setVisibility(View.GONE);
                }
                if (((ActivityDashboard) getActivity()).tvFaBack.getVisibility() != View.VISIBLE) {
                    ((ActivityDashboard) getActivity()).tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                    ((ActivityDashboard) getActivity()).tvFaBack.setVisibility(View.VISIBLE);
                }
                ((ActivityDashboard) getActivity()).edtSearchAttendance.setVisibility(View.VISIBLE);
            }
            Logger.printLog("OkHttp", "markMultipleWorkerAttendance : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("markMultipleWorkerAttendance");
        }
    };

    /**
     * Sends the ids of flagged rows under worker_id[n] and the sum of their daily wages in the
     * slot passed as worker_id. For example, rows with wages "500", unselected, and "300" give two
     * ids and "800". A wage that is not a whole number makes parseInt throw. With no loaded rows
     * that slot stays null.
     */
    private void callAPIMarkAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody worker_id = null;
            LinkedHashMap<String, RequestBody> map = new LinkedHashMap<>();
            if (workerList != null && workerList.getWorkerList() != null && workerList.getWorkerList().size() > 0) {
                int amount = 0;
                for (int i = 0; i < workerList.getWorkerList().size(); i++) {
                    if (workerList.getWorkerList().get(i).isSelected()) {
                        RequestBody worker_id1 = RequestBody.create(MultipartBody.FORM, workerList.getWorkerList().get(i).getWorkerId());
                        map.put("worker_id[" + map.size() + "]", worker_id1);
                        amount = amount + (!TextUtils.isEmpty(workerList.getWorkerList().get(i).getDailyWage()) ? Integer.parseInt(workerList.getWorkerList().get(i).getDailyWage()) : 0);
                    }
                    // Rebuilt after every row, so only the value after the last row, the full
                    // total, is sent.
                    worker_id = RequestBody.create(MultipartBody.FORM, String.valueOf(amount));
                }
            }
            String time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            RequestBody date_time = RequestBody.create(MultipartBody.FORM, dateSelected);
            RequestBody time1 = RequestBody.create(MultipartBody.FORM, time);
            // payment_type is always sent as an empty form field.
            RequestBody payment_type = RequestBody.create(MultipartBody.FORM, "");
            mApp.getRetroFitInterface().markMultipleWorkerAttendance(company_id, user_id, map, date_time, time1, worker_id, project_id, payment_type).enqueue(mCallbackMarkMultipleWorkerAttendance);

        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Collects the selected rows, clears selection, then opens FragmentMakePayment with the rows
     * as JSON and currentDate. The copied rows are the same objects deSelectAll resets, so their
     * selected flag is already false in the JSON.
     */
    private void openMakePaymentForAll() {
        PojoGetPaginationLabourDetails pojoGetPaginationLabourDetails = new PojoGetPaginationLabourDetails();
        List<PojoGetPaginationLabourDetails.WorkerList> workerList = new ArrayList<>();
        for (int i = 0; i < this.workerList.getWorkerList().size(); i++) {
            if (this.workerList.getWorkerList().get(i).isSelected()) {
                workerList.add(this.workerList.getWorkerList().get(i));
            }
        }
        pojoGetPaginationLabourDetails.setWorkerList(workerList);
        deSelectAll();
        Fragment fragment = new FragmentMakePayment();
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("pojo", gson.toJson(pojoGetPaginationLabourDetails));
        bundle.putString("date", currentDate);
        fragment.setArguments(bundle);
        if (getActivity() != null && getActivity() instanceof ActivityDashboard) {
            ((ActivityDashboard) getActivity()).showKharchiDetails();
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    /**
     * Clears every row flag and labourId, redraws the list and shows the menu. The dashboard
     * toolbar is left as it is.
     */
    private void deSelectAll() {
        for (int i = 0; i < workerList.getWorkerList().size(); i++) {
            workerList.getWorkerList().get(i).setSelected(false);
        }
        if (adapterWorkerRegister != null) {
            adapterWorkerRegister.notifyDataSetChanged();
        }
        labourId.clear();
        floatingMenuAddWorkerCategory.showMenu(false);
        floatingMenuAddWorkerCategory.close(false);
    }
}
