/*
 * Shows one week of manpower strength per group in a list, with a total for each day, fetched from
 * a Retrofit endpoint for a seven-day range and an optional agency and category filter.
 * onCreateView reads the plugin ids from preferences. onViewCreated then runs findViews, which
 * sets up the action menu, registers the local broadcast receivers and loads the default range
 * ending today, and then setListners. Picking a range in the dialog, applying or resetting the
 * filter from the dashboard activity, or a refresh broadcast updates startDate, endDate, agencyId
 * or categoryId and calls networkCallGetWeeklyStrength again. Its callback rebuilds the adapter.
 * Failed calls go through the application's retry flow, which hands the request tag back to
 * onRetryClickListner.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.archit.calendardaterangepicker.customviews.CalendarListener;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAttendance;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Navigate;
import com.lannolio.hajiriapplication.Pojo.PojoGetWeeklyStrength;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles row expand clicks from the adapter, clicks on this screen's own views, and retry
 * requests passed back by the application object.
 */
public class FragmentAttendance extends Fragment implements AdapterAttendance.OnItemClickListner, View.OnClickListener, MyApplication.OnRetryClickListner{

    private View parentView;
    private Activity context;
    private MyApplication mApp;
    private RelativeLayout rlMain;
    private RecyclerView rvAttendance;
    private TextViewSFProSemiBold tvNoRecords;
    private TextViewSFProRegular tvSelectDateRange;
    private RelativeLayout rlNoRecords;
    private AppCompatImageView aciNoRecords;
    private ProgressDialog progressDialog;

    public FloatingActionMenu floatingMenuAdd;
    public FloatingActionButton floatingButtonQrCode, floatingButtonBiometric, floatingButtonListview, floatingButtonAddWorker;
    private View view;
    private ImageView floatingActionButton;

    /**
     * Day labels for the current range, built by Util.getDates from startDate and endDate. The
     * response callback copies them into dateWithTotalDayWiseList for the adapter.
     */
    private List<String> dateList = new ArrayList<>();
    private List<String> dateWithTotalDayWiseList = new ArrayList<>();
    /**
     * Range strings use d/M/yyyy without zero padding, for example "4/3/2024", and are sent to the
     * server as they are. An agencyId or categoryId of "0" means no filter, and resetFilter
     * restores that value.
     */
    private String dateRange = "",endDate = "", startDate = "", agencyId = "0", categoryId = "0";
    private AdapterAttendance adapterAttendance;
    private PojoGetWeeklyStrength mPojoGetWeeklyStrength;
    private Dialog dialogDateRange;
    /**
     * Both calendars start at the current time in findViews. setDefaultDateRange moves
     * calendarStart back six days, and the dialog listener replaces both with the chosen seven-day
     * window.
     */
    private Calendar calendarStart,calendarEnd;
    private LocalBroadcastManager mBroadcastManager;
    private DateRangeCalendarView dateRangeCalendar;

    /**
     * Filled in onCreateView, which runs before onViewCreated, so findViews can read it to decide
     * which action buttons appear.
     */
    ArrayList<String> pluginIds = new ArrayList<>();
    private String[] cameraPermission = new String[]{Manifest.permission.CAMERA};

    private boolean isFromOnCreate = false;

    /**
     * Reloads the list with the current range and filters whenever "refreshAttendanceChart" is
     * broadcast.
     */
    private BroadcastReceiver mReceiverRefreshChart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isFromOnCreate = false;
            networkCallGetWeeklyStrength();
        }
    };

    /**
     * Listens for "changeLanguage" but reloads only when the intent carries changeProject set to
     * true. Other language broadcasts are ignored here.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("changeProject") && intent.getBooleanExtra("changeProject", false)) {
                isFromOnCreate = false;
                networkCallGetWeeklyStrength();
            }
        }
    };

    private BroadcastReceiver mReceiverDashboardTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVisible()) {
                int position = intent.getIntExtra("position", 0);
            }
        }
    };

    /**
     * The overlay view is shown while the floating menu is open. findViews drives this through the
     * menu toggle listener, and a tap on the overlay closes the menu in onClick.
     */
    private void setOverlayVisibility(boolean show) {
        if (show){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Runs 500 ms after a click, posted from onClick. It casts the host to ActivityDashboard,
     * marks the home menu, switches the toolbar and adds the list fragment.
     */
    private void openAttendanceListView() {
        ((ActivityDashboard)getActivity()).setHomeMenuSelected();
        FragmentAttendanceNew fmAttendanceList = new FragmentAttendanceNew();
        ((ActivityDashboard)getActivity()).showMarkAttendanceSearchCloseToolbar();
        ((ActivityDashboard)getActivity()).addFragment(fmAttendanceList,false,true);
    }


    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Also posted with a delay. The getActivity null check matters because the fragment may be
     * detached by the time the Handler runs.
     */
    private void openAddWorker() {
        FragmentAddWorker fmAddWorker = new FragmentAddWorker();
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_add_worker));
            ((ActivityDashboard) getActivity()).addFragment(fmAddWorker, true, true);
        }
    }

    /**
     * Order matters here. setBroadcast assigns mApp, which networkCallGetWeeklyStrength needs. The
     * calendars must exist before setDefaultDateRange fires the first request. So the first
     * request is sent only at the end of this method.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        rvAttendance = parentView.findViewById(R.id.rv_attendance);
        tvSelectDateRange = parentView.findViewById(R.id.tv_select_date_range);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        aciNoRecords = parentView.findViewById(R.id.aci_no_records);
        tvNoRecords = parentView.findViewById(R.id.tv_no_records);
        floatingButtonQrCode = parentView.findViewById(R.id.floating_button_qr_code);
        floatingButtonBiometric = parentView.findViewById(R.id.floating_button_biometric);
        floatingButtonListview = parentView.findViewById(R.id.floating_button_listview);
        floatingButtonAddWorker = parentView.findViewById(R.id.floating_button_add_worker);
        view = parentView.findViewById(R.id.view);
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);


        // The overlay starts hidden to match the closed menu. Tapping outside the menu closes it,
        // and the toggle listener then hides the overlay again.
        view.setVisibility(View.GONE);
        floatingMenuAdd.setClosedOnTouchOutside(true);
        floatingMenuAdd.setOnMenuToggleListener(opened -> setOverlayVisibility(opened));

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        floatingButtonQrCode.setImageResource(R.drawable.ic_svg_black_qrcode);
        floatingButtonBiometric.setImageResource(R.drawable.ic_svg_black_fingerprint);
        floatingButtonListview.setImageResource(R.drawable.ic_svg_black_listview);
        floatingButtonAddWorker.setImageResource(R.drawable.ic_svg_selected_worker_new_24dp);
        floatingButtonQrCode.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonBiometric.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonListview.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonAddWorker.setLabelTextColor(Color.parseColor("#2196F3"));


        // The menu appears when any of the four plugin ids is present. Biometric, QR code and
        // add-worker each depend on their own id. The list-view button has no check of its own and
        // keeps its layout visibility. For example, ids ["1"] show the menu with only the
        // list-view button switched on here.
        if (pluginIds.contains("17") || pluginIds.contains("10") || pluginIds.contains("1") || pluginIds.contains("5")) {
            floatingMenuAdd.showMenu(false);
            floatingActionButton.setVisibility(View.VISIBLE);

            if (pluginIds.contains("17")){
                floatingButtonBiometric.setVisibility(View.VISIBLE);
            }else {
                floatingButtonBiometric.setVisibility(View.GONE);
            }

            if (pluginIds.contains("10")){
                floatingButtonQrCode.setVisibility(View.VISIBLE);
            }else {
                floatingButtonQrCode.setVisibility(View.GONE);
            }

            if (pluginIds.contains("5")){
                floatingButtonAddWorker.setVisibility(View.VISIBLE);
            }else {
                floatingButtonAddWorker.setVisibility(View.GONE);
            }
        }else {
            floatingMenuAdd.hideMenu(false);
            floatingActionButton.setVisibility(View.GONE);
        }

        rvAttendance.setLayoutManager(new LinearLayoutManager(context));

        // OR-ing the flag adds an underline and keeps whatever paint flags the text view already
        // had.
        tvSelectDateRange.setPaintFlags(tvSelectDateRange.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // The dialog is not cancelable, so only dismissProgressDialog removes it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        setData();
        setBroadcast();

        calendarStart = Calendar.getInstance();
        calendarEnd = Calendar.getInstance();

        isFromOnCreate = true;
        setDefaultDateRange();
        setLTRLayout();
    }

    /**
     * Called 500 ms after a valid range is set. It does nothing if the dialog was already closed
     * in the meantime. Otherwise it dismisses the dialog and clears the old rows so the list
     * empties. It then recomputes dateList and requests data for the new range.
     */
    private void reloadDateRange(){
        if (dialogDateRange !=null && dialogDateRange.isShowing()){
            dialogDateRange.dismiss();
            if (mPojoGetWeeklyStrength != null && mPojoGetWeeklyStrength.getManpowerStrength() !=null){
                mPojoGetWeeklyStrength.getManpowerStrength().clear();
                if (adapterAttendance !=null){
                    adapterAttendance.notifyDataSetChanged();
                }
            }

            dateList = Util.getDates(startDate,endDate,context);
            networkCallGetWeeklyStrength();
        }
    }

    /**
     * Sends company, user and project ids from preferences (each defaulting to "0"), the d/M/yyyy
     * range and both filter ids. The result arrives asynchronously in mCallbackGetWeeklyStrength.
     * When offline, only a snackbar is shown and no retry is queued.
     */
    private void networkCallGetWeeklyStrength() {
        if (NetworkUtils.checkConnectivity(context)){
            Call<PojoGetWeeklyStrength> call = mApp.getRetroFitInterface().getWeeklyStrength(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), startDate, endDate, agencyId,
                    categoryId);
            call.enqueue(mCallbackGetWeeklyStrength);
        }else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * A new dialog is built on each open and preselects calendarStart to calendarEnd. The range is
     * then fixed from the first date tapped, not from a second tap.
     */
    private void openDateRangeDialog(){
        dialogDateRange = new Dialog(context, R.style.DialogTheme);
        dialogDateRange.setContentView(R.layout.dialog_date_range_picker);
        dateRangeCalendar = dialogDateRange.findViewById(R.id.date_range_calendar);
        TextViewSFProSemiBold tvTitle = dialogDateRange.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("Select 7 day date range");
        dateRangeCalendar.setNavLeftImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_left));
        dateRangeCalendar.setNavRightImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_right));
        dateRangeCalendar.setSelectedDateRange(calendarStart,calendarEnd);
        dateRangeCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onFirstDateSelected(@NonNull Calendar startDate1) {
                // Clones the tapped date so that adding six days does not change the start. This
                // proposes a seven-day inclusive window.
                Calendar endDate1 = (Calendar) startDate1.clone();
                endDate1.add(Calendar.DAY_OF_MONTH, 6);
                Calendar calendar = Calendar.getInstance();
                // Accepted as it stands only when the whole window lies on or before now. For
                // example, with today 10 Mar, tapping 1 Mar gives 1 to 7 Mar.
                if (calendar.getTime().compareTo(startDate1.getTime()) >= 0 && calendar.getTime().compareTo(endDate1.getTime()) >= 0) {
                    dateRangeCalendar.setSelectedDateRange(startDate1, endDate1);
                    calendarStart = startDate1;
                    calendarEnd = endDate1;
                } else {
                    // A start date after now is rejected with a snackbar, and the return skips
                    // setDateRange, so the earlier range stays.
                    if (calendar.getTime().compareTo(startDate1.getTime()) < 0) {
                        Util.showSnackBar(dateRangeCalendar, context.getResources().getString(R.string.text_date_range_validation), "error", context, 3000);
                        return;
                    } else {
                        // Range would reach past today, so end it on the selected date instead
                        Calendar rangeStart = (Calendar) startDate1.clone();
                        // For example, with today 10 Mar, tapping 8 Mar would end on 14 Mar, so
                        // the window becomes 2 to 8 Mar instead.
                        rangeStart.add(Calendar.DAY_OF_MONTH, -6);
                        dateRangeCalendar.setSelectedDateRange(rangeStart, startDate1);
                        calendarStart = rangeStart;
                        calendarEnd = startDate1;
                    }
                }
                // Both branches that reach this call have updated calendarStart and calendarEnd,
                // which setDateRange reads.
                setDateRange();
            }

            @Override
            public void onDateRangeSelected(@NonNull Calendar s1,  @NonNull Calendar e1) {
            }
        });
        dialogDateRange.setCanceledOnTouchOutside(true);
        dialogDateRange.setCancelable(true);
        dialogDateRange.show();
    }

    /**
     * Hands the tag to the application's retry handling and registers this fragment as the
     * listener. The tag comes back through onRetryClickListner, which reissues the matching
     * request.
     */
    private void retryNetworkCall(String mTag){
        mApp.retryNetworkCall(mTag,context);
        mApp.onRetryClickListner(FragmentAttendance.this);
    }

    /**
     * Each receiver is unregistered before it is registered, so running this again on a recreated
     * view does not deliver each broadcast twice. LocalBroadcastManager ignores unregistering a
     * receiver it does not hold. This method also sets mApp, which the network call needs.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.unregisterReceiver(mReceiverDashboardTabChange);
        mBroadcastManager.unregisterReceiver(mReceiverRefreshChart);
        IntentFilter filterChangeLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, filterChangeLanguage);

        IntentFilter filterDashboardTabChanged = new IntentFilter("dashboardTabChange");
        mBroadcastManager.registerReceiver(mReceiverDashboardTabChange, filterDashboardTabChanged);

        IntentFilter filterRefreshChart = new IntentFilter("refreshAttendanceChart");
        mBroadcastManager.registerReceiver(mReceiverRefreshChart, filterRefreshChart);
    }

    private void setData() {
    }

    /**
     * Reads both calendars and writes startDate and endDate in d/M/yyyy form plus a "dd MMM yyyy"
     * label. It accepts only a six-day difference. The label and reload wait until that check
     * passes, but startDate and endDate are overwritten before it.
     */
    private void setDateRange() {
        int year2 = calendarEnd.get(Calendar.YEAR);
        int month2 = calendarEnd.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so 1 is added. For 7 Mar 2024, month 2 becomes 3, endDate
        // becomes "7/3/2024" and the label part is "07 Mar 2024". Month names follow the default
        // locale.
        month2 = month2 + 1;
        int date2 = calendarEnd.get(Calendar.DATE);

        int year1 = calendarStart.get(Calendar.YEAR);
        int month1 = calendarStart.get(Calendar.MONTH);
        month1 = month1 + 1;
        int date1 = calendarStart.get(Calendar.DATE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            // Parsing the unpadded "2024-3-7" with the yyyy-MM-dd pattern and formatting it back
            // yields the padded "2024-03-07".
            String selectedDate2 = sdf.format(sdf.parse(String.valueOf(year2) + "-" + String.valueOf(month2) + "-" + String.valueOf(date2)));
            Date date21 = sdf.parse(selectedDate2);
            String stringDate2 = simpleDateFormat.format(date21);
            String dateS2 = String.valueOf(date2) + "/" + String.valueOf(month2) + "/" + String.valueOf(year2);
            endDate = dateS2;
            String selectedDateCL1 = sdf.format(sdf.parse(String.valueOf(year1) + "-" + String.valueOf(month1) + "-" + String.valueOf(date1)));
            Date dateCL1 = sdf.parse(selectedDateCL1);
            String stringDateCL1 = simpleDateFormat.format(dateCL1);
            String dateCL2 = String.valueOf(date1) + "/" + String.valueOf(month1) + "/" + String.valueOf(year1);
            startDate = dateCL2;

            SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date d1 = myFormat.parse(dateCL2);
            Date d2 = myFormat.parse(dateS2);

            // The difference is rounded to whole days, so a clock change inside the range does not
            // shorten it. A seven-day inclusive range gives 6, for example 1/3/2024 to 7/3/2024.
            // The -6 case accepts a range given in reverse order.
            long diff = d2.getTime() - d1.getTime();
            long diffDays = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
            Logger.printLog("OkHttp", "Days: "+TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));

            if (diffDays == 6 || diffDays == -6) {
                String stringDate3 = "";
                if (!stringDateCL1.equalsIgnoreCase(stringDate2)) {
                    stringDate3 = stringDateCL1 + " - " + stringDate2;
                } else {
                    stringDate3 = stringDateCL1;
                }
                // The label changes at once, and the fetch follows in reloadDateRange.
                tvSelectDateRange.setText(stringDate3);
                dateList = Util.getDates(startDate,endDate,context);

                // The post is delayed 500 ms, and reloadDateRange still checks that the dialog is
                // showing before it fetches.
                new Handler().postDelayed(() -> reloadDateRange(), 500);
            }
            else {
                // The error appears inside the dialog when one exists, otherwise on the main
                // layout.
                Util.showSnackBar(dialogDateRange != null ? dialogDateRange.findViewById(R.id.ll_item_main) : rlMain, "Please select 7 days", "error", context, 3000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a range ending today and starting six days earlier, then fetches directly without the
     * dialog. For example, with today 10 Mar 2024 it gives startDate "4/3/2024", endDate
     * "10/3/2024" and the label "04 Mar 2024 - 10 Mar 2024". It changes calendarStart in place, so
     * it expects freshly created calendars.
     */
    private void setDefaultDateRange() {
        int year2 = calendarEnd.get(Calendar.YEAR);
        int month2 = calendarEnd.get(Calendar.MONTH);
        month2 = month2 + 1;
        int date2 = calendarEnd.get(Calendar.DATE);

        // Calendar.add carries into the month and year, so 3 Jan moves back to 28 Dec of the
        // previous year.
        calendarStart.add(Calendar.DAY_OF_YEAR, -6);

        int year1 = calendarStart.get(Calendar.YEAR);
        int month1 = calendarStart.get(Calendar.MONTH);
        month1 = month1 + 1;
        int date1 = calendarStart.get(Calendar.DATE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            String selectedDate2 = sdf.format(sdf.parse(String.valueOf(year2) + "-" + String.valueOf(month2) + "-" + String.valueOf(date2)));
            Date date21 = sdf.parse(selectedDate2);
            String stringDate2 = simpleDateFormat.format(date21);
            endDate = String.valueOf(date2) + "/" + String.valueOf(month2) + "/" + String.valueOf(year2);
            String selectedDateCL1 = sdf.format(sdf.parse(String.valueOf(year1) + "-" + String.valueOf(month1) + "-" + String.valueOf(date1)));
            Date dateCL1 = sdf.parse(selectedDateCL1);
            String stringDateCL1 = simpleDateFormat.format(dateCL1);
            startDate = String.valueOf(date1) + "/" + String.valueOf(month1) + "/" + String.valueOf(year1);

                String stringDate3 = "";
                stringDate3 = stringDateCL1 + " - " + stringDate2;
                tvSelectDateRange.setText(stringDate3);
                dateList = Util.getDates(startDate,endDate,context);

                networkCallGetWeeklyStrength();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // Right-to-left layout for Arabic, left-to-right otherwise
    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Every button on this screen routes to onClick. The apply and reset controls belong to the
     * dashboard activity, and the cast requires the host to be ActivityDashboard.
     */
    private void setListners() {
        tvSelectDateRange.setOnClickListener(this);
        floatingButtonQrCode.setOnClickListener(this);
        floatingButtonBiometric.setOnClickListener(this);
        floatingButtonListview.setOnClickListener(this);
        floatingButtonAddWorker.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
        view.setOnClickListener(this);

        ((ActivityDashboard) getActivity()).tvAttendanceApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });

        ((ActivityDashboard) getActivity()).tvAttendanceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilter();
            }
        });
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Copies the filter ids selected in the activity and requests fresh data. The adapter refresh
     * here redraws the old rows, because the new response arrives later and builds a new adapter.
     */
    public void applyFilter(){
        agencyId = ((ActivityDashboard)getActivity()).agencyId;
        categoryId = ((ActivityDashboard)getActivity()).agencyCategoryId;
        isFromOnCreate = false;
        networkCallGetWeeklyStrength();
        if (adapterAttendance!=null){
            adapterAttendance.notifyDataSetChanged();
        }
        ((ActivityDashboard)getActivity()).setDashoardSpinnerGone();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.floating_action_button:
                floatingMenuAdd.toggle(true);
                break;

            case R.id.tv_select_date_range:
                openDateRangeDialog();
                break;

            case R.id.floating_button_qr_code:
                floatingMenuAdd.close(false);
                // Below API 23 the camera permission is granted at install time, so the scanner
                // opens without a runtime request.
                if (Util.hasPermissions(context, cameraPermission) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Navigate.toSimpleScanner(context, "", "markAttendance");
                }else {
                    // Using the fragment's requestPermissions sends the result to this fragment's
                    // onRequestPermissionsResult, which opens the scanner once permission is
                    // granted.
                    requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
                }
                break;

            case R.id.floating_button_biometric:
                floatingMenuAdd.close(false);
                if (getActivity() != null) {
                    FragmentBiomatricParent fmBiomatricParent = new FragmentBiomatricParent();
                    ((ActivityDashboard) getActivity()).addFragment(fmBiomatricParent, true, true);
                }
                break;

            case R.id.floating_button_listview:
                floatingMenuAdd.close(false);
                if (getActivity() != null) {
                    ((ActivityDashboard) getActivity()).closeDrawer();
                    // Skips opening when the list fragment is already current. The 500 ms delay
                    // gives closeDrawer time before the fragment change.
                    if (!(((ActivityDashboard) getActivity()).currentFragment instanceof FragmentAttendanceNew)) {
                        new Handler().postDelayed(() -> openAttendanceListView(), 500);
                    }
                }
                break;

            case R.id.floating_button_add_worker:
                floatingMenuAdd.close(false);
                if (getActivity() != null) {
                    ((ActivityDashboard) getActivity()).closeDrawer();
                    if (!(((ActivityDashboard) getActivity()).currentFragment instanceof FragmentAddWorker)) {
                        new Handler().postDelayed(() -> openAddWorker(), 500);
                    }
                }
                break;

            case R.id.view:
                floatingMenuAdd.close(false);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is enough because cameraPermission holds one
        // entry. A denial does nothing.
        if (requestCode == ConstantCodes.REQUEST_CAMERA_PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Navigate.toSimpleScanner(context, "", "markAttendance");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_attendance, container, false);
        // context holds the host activity and is used by most methods for resources, dialogs and
        // snackbars after this point.
        context = getActivity();

        // Gson returns null for an empty string, so the missing-preference default gives null, and
        // the next line falls back to an empty list.
        PojoPluginIds json = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        pluginIds = (json != null) ? json.getPluginIds() : new ArrayList<>();
        return parentView;
    }

    /**
     * Receivers are removed only when the fragment is destroyed. The mBroadcastManager check
     * covers a fragment whose view was never created, since setBroadcast assigns that field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBroadcastManager != null) {
            if (mReceiverChangeLanguage != null) {
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            }

            if (mReceiverDashboardTabChange != null) {
                mBroadcastManager.unregisterReceiver(mReceiverDashboardTabChange);
            }

            if (mReceiverRefreshChart != null) {
                mBroadcastManager.unregisterReceiver(mReceiverRefreshChart);
            }
        }
    }

    /**
     * A successful response with status 1 and rows rebuilds the list. Status 1 with no rows, or
     * any other status, shows the no-records view, and the other status also shows the server
     * message or a generic one. A null body or a non-401 HTTP error triggers a retry, and 401
     * forces a logout.
     */
    private Callback<PojoGetWeeklyStrength> mCallbackGetWeeklyStrength = new Callback<PojoGetWeeklyStrength>() {
    @Override
    public void onResponse(@NotNull Call<PojoGetWeeklyStrength> call, @NotNull Response<PojoGetWeeklyStrength> response) {
        dismissProgressDialog();
        if (response.isSuccessful()) {
            PojoGetWeeklyStrength pojoGetWeeklyStrength = response.body();
            if (pojoGetWeeklyStrength != null) {
                if (pojoGetWeeklyStrength.getStatus() == 1) {
                    mPojoGetWeeklyStrength = pojoGetWeeklyStrength;
                    if (mPojoGetWeeklyStrength.getManpowerStrength() != null && mPojoGetWeeklyStrength.getManpowerStrength().size() > 0) {

                        ArrayList<Integer> tempStrengthList = new ArrayList<>();

//                        for day wise total strength calculation
                        for (int i=0; i<mPojoGetWeeklyStrength.getManpowerStrength().get(0).getStrength().size(); i++){

                            int totalStrength = 0;
                            for (int j=0; j<mPojoGetWeeklyStrength.getManpowerStrength().size(); j++){
                                totalStrength += Integer.parseInt(!TextUtils.isEmpty(mPojoGetWeeklyStrength.getManpowerStrength().get(j).getStrength().get(i)) ? mPojoGetWeeklyStrength.getManpowerStrength().get(j).getStrength().get(i) : "0");
                            }
                            tempStrengthList.add(totalStrength);
                        }

                        // The list is reused and cleared so labels from an earlier range do not
                        // pile up.
                        if (dateWithTotalDayWiseList != null){
                            dateWithTotalDayWiseList.clear();
                        }
                        else {
                            dateWithTotalDayWiseList = new ArrayList<>();
                        }
                        // Labels are copied unchanged from dateList, which must match the range
                        // the response was requested for.
                        for (int i=0; i< dateList.size(); i++){

                            String concadatedString = dateList.get(i);

                            dateWithTotalDayWiseList.add(concadatedString);
                        }

                        // A new adapter is built for each response from the group rows, the
                        // overall total, the date labels and the per-day totals, and this fragment
                        // is attached to handle row taps.
                        adapterAttendance = new AdapterAttendance(context, mPojoGetWeeklyStrength.getManpowerStrength(),mPojoGetWeeklyStrength.getTotalStrength(), dateWithTotalDayWiseList, tempStrengthList);
                        adapterAttendance.onItemClickListner(FragmentAttendance.this);
                        rvAttendance.setAdapter(adapterAttendance);
                        rvAttendance.setVisibility(View.VISIBLE);
                        rlNoRecords.setVisibility(View.GONE);
                    } else {
                        rvAttendance.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvAttendance.setVisibility(View.GONE);
                    rlNoRecords.setVisibility(View.VISIBLE);
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoGetWeeklyStrength.getMessage()) ? pojoGetWeeklyStrength.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                // A successful HTTP response with no body is treated as a failure and retried.
                retryNetworkCall("getWeeklyStrength");
            }
        } else {
            try {
                // An unauthorized code forces a logout, with no retry. Any other HTTP error goes
                // to the retry flow.
                if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                    if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } else {
                    retryNetworkCall("getWeeklyStrength");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Transport failures are logged, the progress dialog is closed if open, and the request goes
    // to the retry flow.
    @Override
    public void onFailure(@NotNull Call<PojoGetWeeklyStrength> call, @NotNull Throwable t) {
        Logger.printLog("OkHttp", "getWeeklyStrength : " + t.getMessage());
        dismissProgressDialog();
        retryNetworkCall("getWeeklyStrength");
    }
};

    /**
     * Works like an accordion, so at most one row is expanded. Tapping an expanded row collapses
     * every row. For example, with row 1 open, tapping row 1 closes it, and tapping row 2 opens
     * only row 2.
     */
    @Override
    public void onItemClickListner(List<PojoGetWeeklyStrength.ManpowerStrength> listManpower, int position) {
        for (int i=0; i< listManpower.size(); i++){
            PojoGetWeeklyStrength.ManpowerStrength manpowerStrength = listManpower.get(i);
            if (i == position && !manpowerStrength.isExpanded()){
                manpowerStrength.setExpanded(true);
            }
            else {
                manpowerStrength.setExpanded(false);
            }
        }
        if (adapterAttendance != null) {
            adapterAttendance.notifyDataSetChanged();
        }
    }

    /**
     * Only the "getWeeklyStrength" tag is handled. Other tags passed back by the application are
     * ignored.
     */
    @Override
    public void onRetryClickListner(String mTag) {
        switch (mTag) {
            case "getWeeklyStrength":
                networkCallGetWeeklyStrength();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run before setListners, because setListners attaches listeners to the
        // views that findViews looks up.
        findViews();
        setListners();
        isFromOnCreate = true;
    }

    /**
     * Sets both filters back to "0" here and in the activity, then requests unfiltered data. The
     * activity's agency label is reset to the first entry of agencyList, so that list must not be
     * empty. The category label shows its placeholder text again.
     */
    public void resetFilter() {
        agencyId = "0";
        categoryId ="0";
        isFromOnCreate = false;
        networkCallGetWeeklyStrength();
        if (adapterAttendance!=null){
            adapterAttendance.notifyDataSetChanged();
        }
        ((ActivityDashboard)getActivity()).setDashoardSpinnerGone();
        ((ActivityDashboard)getActivity()).agencyId = "0";
        ((ActivityDashboard)getActivity()).agencyCategoryId ="0";
        ((ActivityDashboard)getActivity()).tvAgency.setText(((ActivityDashboard)getActivity()).agencyList.get(0).getAgencyName());
        ((ActivityDashboard)getActivity()).tvSelectCategory.setText(context.getResources().getString(R.string.text_select_category));
    }
}
