/*
 * Shows one worker's attendance calendar and a read-only detail panel for a day the user taps. On
 * view creation it reads the worker JSON and list position from the fragment arguments and the
 * plugin permission flags from preferences. It then builds a 42-cell month grid, records today's
 * date as strings and numbers, and registers for "refreshWorker" broadcasts. Taps arrive through
 * onItemClickListner, which checks the allowed date window and the permissions, then scans the
 * attendance and payment lists for the tapped day. It calls openChangeAttendanceStatusDialog with
 * "mark", "paid_leave" or "un_mark", and that method reads the per-tap fields amount, paidAmount
 * and paidLeave.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMarkAttendance;
import com.lannolio.hajiriapplication.Pojo.PojoMonthlyDates;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ExpandableHeightGridView;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentWorkerDetailsEdit extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner {
  /**
   * Six rows of seven cells. Even a 31-day month starting on Saturday needs only 6 leading cells +
   * 31 days = 37 cells, so every month fits, with days of the next month filling the rest.
   */
  private static final int MAX_CALENDAR_COLUMN = 42;
  /**
   * The month currently shown. The previous/next arrows move it by one month, and
   * setUpCalendarAdapter clones it so that building the grid never shifts the displayed month.
   */
  private final Calendar cal = Calendar.getInstance(Locale.ENGLISH);
  /**
   * Produces the header text as a full English month name, a space and a four-digit year.
   * setNextMonthCalender splits the header on that space, so changing this pattern breaks its
   * parsing.
   */
  private final SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
  /**
   * Today's date as zero-padded year-month-day. currMonth and currYear hold the unpadded month
   * (1-12) and the year, and onItemClickListner compares them numerically through
   * Integer.parseInt.
   */
  private String currDate = "";
  private String currMonth = "";
  private String currYear = "";
  /**
   * Holds "yes" when the tapped day's attendance record has status "3", otherwise "". It is reset
   * on every tap before the scan.
   */
  private String paidLeave = "";
  /**
   * markAttendance, changeAmt and makeChangePayment become "yes" in setData when the matching
   * plugin id is present. onItemClickListner grants access when any one of the three is non-empty.
   */
  private String markAttendance = "";
  private String changeAmt = "";
  private String makeChangePayment = "";
  /**
   * Parsed from the "markAttendance" argument and replaced whenever a "refreshWorker" broadcast
   * carries a new copy. The worker name and daily hajiri are read from it.
   */
  public PojoMarkAttendance pojoMarkAttendance;
  private View parentView;
  private RelativeLayout rlMain;
  private Activity context;
  private LinearLayout llDetail;
  private TextViewSFProRegular tvMonthlyHajiriLabel;
  private TextViewSFProRegular tvMonthlyHajiriValue;
  private TextViewSFProRegular tvDueLabel;
  private TextViewSFProRegular tvDueValue;
  private TextViewSFProRegular tvPaidLeavesLabel;
  private TextViewSFProRegular tvPaidLeaves;
  private ImageView ivPresent;
  private TextViewSFProRegular tvPresent;
  private ImageView ivAbsent;
  private TextViewSFProRegular tvAbsent;
  private ImageView ivPayment;
  private TextViewSFProRegular tvPayment;
  private ImageView ivPaidLeaves;
  private TextViewSFProRegular tvPaidLeavesValue;
  private ImageView ivWeekOffHolidays;
  private TextViewSFProRegular tvWeekOffHolidays;
  private TextViewSFProRegular tvAttendanceStatus;
  private Switch switchAttendanceStatus;
  private TextViewSFProRegular tvPaidLeavesStatus;
  private CheckBox cbPaidLeavesStatus;
  private TextViewSFProRegular tvChangeHajiri;
  private EditTextSFProSemiBold edtChangeHajiri;
  private TextViewSFProRegular tvChangeAmount;
  private EditTextSFProSemiBold edtChangeAmount;
  private TextViewSFProRegular tvChangePayment;
  private EditTextSFProSemiBold edtChangePayment;
  private TextViewSFProRegular tvReason;
  private EditTextSFProRegular edtComment;
  private TextViewSFProRegular tvSubmit;
  private LinearLayout llCustomCalendar;
  private AppCompatImageView aciPreviousMonth;
  private TextViewSFProBold tvHeader;
  private AppCompatImageView aciNextMonth;
  private TextViewSFProRegular tvSunday;
  private TextViewSFProRegular tvMonday;
  private TextViewSFProRegular tvTuesday;
  private TextViewSFProRegular tvWednesday;
  private TextViewSFProRegular tvThursday;
  private TextViewSFProRegular tvFriday;
  private TextViewSFProRegular tvSaturday;
  private ExpandableHeightGridView gvCalender;
  private LinearLayout llPaidLeaves;
  private LinearLayout llAttendanceStatus;
  private LinearLayout llChangeHajiri;
  private LinearLayout llChangeAmount;
  private LinearLayout llChangePayment;
  private LinearLayout llReason;
  private NestedScrollView nestedScrollView;
  private String selectedDate = "";
  /**
   * Raw JSON kept exactly as received, so that openEditWorker can forward it to the edit screen
   * without re-serialising.
   */
  private String pojoMarkAttendanceStr = "";
  private String pojoMarkAttendancePrefStr = "";

  /**
   * List position received in the arguments and passed on unchanged to FragmentEditWorker.
   */
  private int position = 0;
  private AdapterGridCustomCalender adapterGridCustomCalender;
  /**
   * The 42 cells of the shown month, rebuilt on every month change.
   * openChangeAttendanceStatusDialog sets the selected flag on exactly one of them.
   */
  private List<PojoMonthlyDates> dayValueInCells;
  private MyApplication mApp;
  private LocalBroadcastManager mBroadcastManager;

  private PojoAttendanceDetails pojoAttendanceDetails;

  /**
   * attendanceDate is unpadded "year-month-day" (month 3, day 5 gives "...-3-5").
   * offlineAttendanceDate holds the same day zero-padded ("...-03-05"). Both are set only when a
   * tap passes the checks.
   */
  private String attendanceDate = "";
  private String paymentId = "";
  private int currDay = 0;

  private Calendar eventCalendar;
  /**
   * -1 means no payment was found for the tapped day. Otherwise it holds the sum of all payment
   * amounts on that day, and the panel shows the payment row only when it differs from -1.
   */
  private int paidAmount = -1;

  private String workerId = "0";
  /**
   * Attendance amount of the tapped day, or 0 when no record matches. In the "mark" case it is
   * divided by the daily hajiri.
   */
  private float amount = 0;

  private String offlineAttendanceDate = "";

  private String projectManHr = "10";

  private String attendanceStatus = "";

  /**
   * Refreshes the worker object and the summary labels when another screen broadcasts
   * "refreshWorker" with a JSON extra. Broadcasts without that extra are ignored.
   */
  private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.hasExtra("pojoMarkAttendance")) {
        String pojo = intent.getStringExtra("pojoMarkAttendance");
        // The new object replaces the one parsed from the arguments. pojoMarkAttendanceStr keeps
        // the old JSON, so openEditWorker still forwards the argument copy.
        pojoMarkAttendance = new Gson().fromJson(pojo, PojoMarkAttendance.class);
        if (getActivity() != null)
          ((ActivityDashboard) getActivity()).showWorkerNameIconToolbar(pojoMarkAttendance.getWorkerName());

        //Set data on views
        if (pojoMarkAttendance != null) {
          tvMonthlyHajiriValue.setText(pojoMarkAttendance.getDailyHajiri());
          tvDueValue.setText(pojoMarkAttendance.getDueAmount());
          // The paid-leave count label is always set to 0 here, as it is in setData.
          tvPaidLeaves.setText(String.valueOf(0));
        }
      }
    }
  };

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The activity is cached in context because setBroadcast and the snack bars need it after
    // onCreateView has returned.
    parentView = inflater.inflate(R.layout.layout_worker_details_attendance, container, false);
    context = getActivity();
    return parentView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // findViews must run first: it binds every view that setListner and the later calendar and
    // panel code use, and it also loads the data and registers the receiver.
    findViews();
    setListner();
  }

  /**
   * fullScroll with FOCUS_DOWN moves to the end of the scroll content, where the detail panel
   * sits.
   */
  private void scrollToBottom() {
    nestedScrollView.fullScroll(View.FOCUS_DOWN);
  }

  /**
   * Forwards the worker JSON, the preference JSON and the list position as arguments, and adds
   * FragmentEditWorker through the dashboard. pojoMarkAttendance must be non-null here because its
   * worker name is shown in the toolbar.
   */
  private void openEditWorker(View v) {
    Fragment fragment = new FragmentEditWorker();

    // Pass Data To Fragment
    Bundle arguments = new Bundle();
    arguments.putString("markAttendance", pojoMarkAttendanceStr);
    arguments.putString("pojoMarkAttendancePref", pojoMarkAttendancePrefStr);

    arguments.putInt("position", position);
    fragment.setArguments(arguments);

    //Open Fragment
    if (getActivity() != null) {
      ((ActivityDashboard) getActivity()).showWorkerNameToolbar(pojoMarkAttendance.getWorkerName());
      ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
    }
  }

  /**
   * Besides binding views, this runs the whole setup in order: parse the arguments, fill the
   * labels and grid through setData, record today's date, register the receiver and set the layout
   * direction.
   */
  private void findViews() {
    rlMain = parentView.findViewById(R.id.rl_main);
    llDetail = parentView.findViewById(R.id.ll_detail);
    tvMonthlyHajiriLabel = parentView.findViewById(R.id.tv_monthly_hajiri_label);
    tvMonthlyHajiriValue = parentView.findViewById(R.id.tv_monthly_hajiri_value);
    tvDueLabel = parentView.findViewById(R.id.tv_due_label);
    tvDueValue = parentView.findViewById(R.id.tv_due_value);
    tvPaidLeavesLabel = parentView.findViewById(R.id.tv_paid_leaves_label);
    tvPaidLeaves = parentView.findViewById(R.id.tv_paid_leaves);
    ivPresent = parentView.findViewById(R.id.iv_present);
    tvPresent = parentView.findViewById(R.id.tv_present);
    ivAbsent = parentView.findViewById(R.id.iv_absent);
    tvAbsent = parentView.findViewById(R.id.tv_absent);
    ivPayment = parentView.findViewById(R.id.iv_payment);
    tvPayment = parentView.findViewById(R.id.tv_payment);
    ivPaidLeaves = parentView.findViewById(R.id.iv_paid_leaves);
    tvPaidLeavesValue = parentView.findViewById(R.id.tv_paid_leaves_value);
    ivWeekOffHolidays = parentView.findViewById(R.id.iv_week_off_holidays);
    tvWeekOffHolidays = parentView.findViewById(R.id.tv_week_off_holidays);

    tvAttendanceStatus = parentView.findViewById(R.id.tv_attendance_status);
    switchAttendanceStatus = parentView.findViewById(R.id.switch_attendance_status);
    tvPaidLeavesStatus = parentView.findViewById(R.id.tv_paid_leaves_status);
    cbPaidLeavesStatus = parentView.findViewById(R.id.cb_paid_leaves_status);
    tvChangeHajiri = parentView.findViewById(R.id.tv_change_hajiri);
    edtChangeHajiri = parentView.findViewById(R.id.edt_change_hajiri);
    tvChangeAmount = parentView.findViewById(R.id.tv_change_amount);
    edtChangeAmount = parentView.findViewById(R.id.edt_change_amount);
    tvChangePayment = parentView.findViewById(R.id.tv_change_payment);
    edtChangePayment = parentView.findViewById(R.id.edt_change_payment);
    tvReason = parentView.findViewById(R.id.tv_reason);
    edtComment = parentView.findViewById(R.id.edt_comment);
    tvSubmit = parentView.findViewById(R.id.tv_submit);
    llCustomCalendar = parentView.findViewById(R.id.ll_custom_calendar);
    aciPreviousMonth = parentView.findViewById(R.id.aci_previous_month);
    tvHeader = parentView.findViewById(R.id.tv_header);
    aciNextMonth = parentView.findViewById(R.id.aci_next_month);
    tvSunday = parentView.findViewById(R.id.tv_sunday);
    tvMonday = parentView.findViewById(R.id.tv_monday);
    tvTuesday = parentView.findViewById(R.id.tv_tuesday);
    tvWednesday = parentView.findViewById(R.id.tv_wednesday);
    tvThursday = parentView.findViewById(R.id.tv_thursday);
    tvFriday = parentView.findViewById(R.id.tv_friday);
    tvSaturday = parentView.findViewById(R.id.tv_saturday);
    gvCalender = parentView.findViewById(R.id.gv_calender);
    llPaidLeaves = parentView.findViewById(R.id.ll_paid_leaves);
    llAttendanceStatus = parentView.findViewById(R.id.ll_attendance_status);
    llChangeHajiri = parentView.findViewById(R.id.ll_change_hajiri);
    llChangeAmount = parentView.findViewById(R.id.ll_change_amount);
    llChangePayment = parentView.findViewById(R.id.ll_change_payment);
    llReason = parentView.findViewById(R.id.ll_reason);
    nestedScrollView = parentView.findViewById(R.id.nested_scroll_view);

    Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

    // The detail panel and the submit button stay hidden until a day is tapped.
    // openChangeAttendanceStatusDialog shows the panel but keeps submit hidden.
    llDetail.setVisibility(View.GONE);
    tvSubmit.setVisibility(View.GONE);

    gvCalender.setExpanded(true);

    ((GradientDrawable) ivPresent.getBackground()).setColor(Color.parseColor("#54B518"));
    ((GradientDrawable) ivAbsent.getBackground()).setColor(Color.parseColor("#FF0037"));
    ((GradientDrawable) ivPayment.getBackground()).setColor(Color.parseColor("#2196F3"));
    ((GradientDrawable) ivPaidLeaves.getBackground()).setColor(Color.parseColor("#CACA02"));
    ((GradientDrawable) ivWeekOffHolidays.getBackground()).setColor(Color.parseColor("#FF8800"));

    // The worker JSON is parsed before setData runs, so that setData can fill the hajiri and due
    // labels.
    if (getArguments() != null && getArguments().containsKey("markAttendance")) {
      pojoMarkAttendanceStr = getArguments().getString("markAttendance", "");
      pojoMarkAttendance = new Gson().fromJson(pojoMarkAttendanceStr, PojoMarkAttendance.class);
    }

    // This checks the "markAttendance" key, so the preference string is read only when the worker
    // JSON was also passed. Otherwise it stays "".
    if (getArguments() != null && getArguments().containsKey("markAttendance")) {
      pojoMarkAttendancePrefStr = getArguments().getString("pojoMarkAttendancePref", "");
    }

    if (getArguments() != null && getArguments().containsKey("position")) {
      position = getArguments().getInt("position", 0);
    }

    // Loads the plugin flags and builds the first month grid from the field cal, which starts at
    // the current month.
    setData();

    // This local calendar shadows the field cal and is used only to read today's date. The
    // displayed month is not touched.
    final Calendar cal = Calendar.getInstance();

    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH);
    int day = cal.get(Calendar.DAY_OF_MONTH);

    // Calendar.MONTH is zero-based, so it is shifted to 1-12 before padding. Month index 2 becomes
    // 3 and then "03", and day 7 becomes "07".
    month = month + 1;
    String monthNew = String.valueOf(month);
    String dayNew = String.valueOf(day);

    if (month < 10) {
      int val = month;
      monthNew = "0" + String.valueOf(val);
    }

    if (day < 10) {
      int val = day;
      dayNew = "0" + String.valueOf(val);
    }
    currDate = String.valueOf(year) + "-" + monthNew + "-" + dayNew;

    // Stored unpadded ("3", not "03") because onItemClickListner compares them with
    // Integer.parseInt against the 1-based month passed by the adapter.
    this.currMonth = String.valueOf(month);
    this.currYear = String.valueOf(year);
    this.currDay = day;

    setBroadcast();

    setLTRLayout();
  }

  /**
   * Fills the detail panel for the tapped cell in a read-only state. Every input is disabled, and
   * which rows show depends on item and on paidAmount, which the caller must set first.
   */
  private void openChangeAttendanceStatusDialog(String date, String item, int position) {

    // Marks only the cell at position as selected and clears the others. The adapter is then told
    // to redraw so that the highlight moves.
    for (int i = 0; i < dayValueInCells.size(); i++) {
      dayValueInCells.get(i).setSelected(i == position);
    }

    if (adapterGridCustomCalender != null) {
      adapterGridCustomCalender.notifyDataSetChanged();
    }

    this.attendanceStatus = item;

    // Listeners are removed before the programmatic setChecked calls below, so that filling the
    // panel cannot trigger any change handler.
    switchAttendanceStatus.setOnCheckedChangeListener(null);
    cbPaidLeavesStatus.setOnCheckedChangeListener(null);

    switchAttendanceStatus.setClickable(false);
    cbPaidLeavesStatus.setClickable(false);
    edtChangeAmount.setClickable(false);
    edtChangeHajiri.setClickable(false);
    edtChangePayment.setClickable(false);
    edtComment.setClickable(false);

    switchAttendanceStatus.setEnabled(false);
    cbPaidLeavesStatus.setEnabled(false);
    edtChangeAmount.setEnabled(false);
    edtChangeHajiri.setEnabled(false);
    edtChangePayment.setEnabled(false);
    edtComment.setEnabled(false);

    // Resets both controls so that values from the previous tap do not stay visible in the
    // "un_mark" case.
    switchAttendanceStatus.setChecked(false);
    cbPaidLeavesStatus.setChecked(false);

    // Default layout: every edit row is visible and the reason row is hidden. The cases below then
    // hide what does not apply.
    tvSubmit.setVisibility(View.GONE);
    llDetail.setVisibility(View.VISIBLE);

    llAttendanceStatus.setVisibility(View.VISIBLE);
    llPaidLeaves.setVisibility(View.VISIBLE);
    llChangeAmount.setVisibility(View.VISIBLE);
    llChangeHajiri.setVisibility(View.VISIBLE);
    llChangePayment.setVisibility(View.VISIBLE);
    llReason.setVisibility(View.GONE);

    if (paidAmount == -1) {
      llChangePayment.setVisibility(View.GONE);
    }

    // item values other than the three cases leave the default rows and the cleared controls in
    // place.
    switch (item) {
      case "mark":
        switchAttendanceStatus.setChecked(true);
        // Derives the hajiri count as amount divided by the daily rate, with two decimals. For
        // amount 450 and a daily hajiri of 300 the field shows "1.50". parseInt throws if the
        // daily hajiri text is not a whole number.
        int dailyHajiring = Integer.parseInt(pojoMarkAttendance.getDailyHajiri());
        double amount = (double) this.amount;
        double hajiri = (double) dailyHajiring;
        String attendance = String.format(Locale.ENGLISH, "%.2f", amount / hajiri);
        // amount is a float, so 450 is shown as "450.0".
        edtChangeAmount.setText(String.valueOf(this.amount));
        edtChangeHajiri.setText(attendance);
        llPaidLeaves.setVisibility(View.GONE);
        llChangePayment.setVisibility(View.GONE);
        break;
      case "un_mark":
        switchAttendanceStatus.setChecked(false);
        cbPaidLeavesStatus.setChecked(false);

        llChangeAmount.setVisibility(View.GONE);
        llChangeHajiri.setVisibility(View.GONE);
        llChangePayment.setVisibility(View.GONE);
        break;
      case "paid_leave":
        switchAttendanceStatus.setChecked(false);
        cbPaidLeavesStatus.setChecked(true);

        llChangeAmount.setVisibility(View.GONE);
        llChangeHajiri.setVisibility(View.GONE);
        llChangePayment.setVisibility(View.GONE);
        break;
    }

    // Runs after the switch, so any day with a payment shows the payment row even when its case
    // hid it. A "mark" day with payments of 200 and 150 shows "350".
    if (paidAmount != -1) {
      llChangePayment.setVisibility(View.VISIBLE);
      edtChangePayment.setText(String.valueOf(paidAmount));
    }

    // Posted so that the scroll runs after the layout pass has measured the newly visible rows.
    // Scrolling right away would stop short.
    nestedScrollView.post(() -> scrollToBottom());
  }

  /**
   * The receiver stays registered until onDestroy. The cast requires the application class to be
   * MyApplication.
   */
  private void setBroadcast() {
    mApp = ((MyApplication) context.getApplicationContext());
    mBroadcastManager = mApp.getLocalBroadcastInstance();
    IntentFilter intentFilter = new IntentFilter("refreshWorker");
    mBroadcastManager.registerReceiver(mReceiverRefresh, intentFilter);
  }

  private void setData() {
    // Reads the stored plugin id list. Ids other than "2", "3" and "4" are ignored, and repeated
    // ids just set the same flag again.
    String pluginIds = PrefHelper.getString("plugin_ids", "");
    PojoPluginIds pojoPluginIds = new Gson().fromJson(pluginIds, PojoPluginIds.class);
    ArrayList<String> pluginIdArr = pojoPluginIds.getPluginIds();

    for (int i = 0; i < pluginIdArr.size(); i++) {
      String pluginId = pluginIdArr.get(i);
      switch (pluginId) {
        case "2":
          markAttendance = "yes";
          break;
        case "4":
          changeAmt = "yes";
          break;
        case "3":
          makeChangePayment = "yes";
          break;
      }
    }

    //Set data on views
    if (pojoMarkAttendance != null) {
      // Same label filling as the refresh receiver. The paid-leave count is fixed at 0.
      tvMonthlyHajiriValue.setText(pojoMarkAttendance.getDailyHajiri());
      tvDueValue.setText(pojoMarkAttendance.getDueAmount());
      tvPaidLeaves.setText(String.valueOf(0));
    }

    //open Calender
    setUpCalendarAdapter();
  }

  /**
   * Chooses RTL when the saved language is "ar" (any case) and LTR for every other value. Layout
   * direction exists only from API 17, so older devices keep the default.
   */
  private void setLTRLayout() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
        rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
      else rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }
  }


  private void setListner() {
    aciPreviousMonth.setOnClickListener(this);
    aciNextMonth.setOnClickListener(this);

    // The dashboard's edit icon is rebound to this fragment each time the view is created, so a
    // tap on it opens the edit screen for this worker.
    if (getActivity() != null)
      ((ActivityDashboard) getActivity()).aciEdit.setOnClickListener(this::openEditWorker);
  }

  /**
   * Advances only while the header shows a month other than the current one. The header is parsed
   * back into month name and year, and when both match today's month and year the tap does
   * nothing.
   */
  private void setNextMonthCalender() {
    Calendar calNew = Calendar.getInstance();
    int currentYear = calNew.get(Calendar.YEAR);
    SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
    String currentMonth = monthDateFormat.format(calNew.getTime());

    String[] headerArr = tvHeader.getText().toString().split(" ");
    // headerArr[0] is the month name and headerArr[1] the year, which relies on the "MMMM yyyy"
    // pattern and its single space.
    int headerYear = Integer.parseInt(headerArr[1]);
    String headerMonth = headerArr[0];

    // Do not move past the current month
    if (headerYear != currentYear || !currentMonth.equals(headerMonth)) {
      cal.add(Calendar.MONTH, 1);
      setUpCalendarAdapter();
    }
  }

  private void setPreviousMonthCalender() {
    // No lower bound applies, so the user can go back any number of months.
    cal.add(Calendar.MONTH, -1);
    setUpCalendarAdapter();
  }

  /**
   * Builds the 42 cells of the month held in cal, starting from the Sunday on or before the 1st,
   * and sets the header from cal.
   */
  private void setUpCalendarAdapter() {
    dayValueInCells = new ArrayList<>();
    Calendar mCal = (Calendar) cal.clone();
    mCal.set(Calendar.DAY_OF_MONTH, 1);
    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this gives the number of leading days
    // from the previous month. For a month starting on Wednesday (4) it is 3, and day 1 lands in
    // cell 3.
    int firstDayofMonth = mCal.get(Calendar.DAY_OF_WEEK) - 1;
    mCal.add(Calendar.DAY_OF_MONTH, -firstDayofMonth);
    while (dayValueInCells.size() < MAX_CALENDAR_COLUMN) {
      dayValueInCells.add(new PojoMonthlyDates(mCal.getTime(), false));
      mCal.add(Calendar.DAY_OF_MONTH, 1);
    }

    String sDate = formatter.format(cal.getTime());
    tvHeader.setText(sDate);
  }

  /**
   * Only the two arrows are routed here. Other views registered with this listener are ignored.
   */
  @Override
  public void onClick(View v) {
    if (v == aciPreviousMonth) {
      setPreviousMonthCalender();
    } else if (v == aciNextMonth) {
      setNextMonthCalender();
    }
  }

  /**
   * Unregisters the receiver registered in setBroadcast. The null check covers the case where the
   * view was never created and setBroadcast never ran.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mBroadcastManager != null && mReceiverRefresh != null)
      mBroadcastManager.unregisterReceiver(mReceiverRefresh);
  }

  /**
   * Handles a tapped calendar cell. The code uses yearMonthDate as the cell's 1-based month,
   * selIndex as its day and selYear as its year. Taps in the current month, or in the previous
   * month up to day 20 of the current one, reach the panel when a permission flag is set. Other
   * dates show a restriction message.
   */
  @Override
  public void onItemClickListner(List<PojoMonthlyDates> getGridCellList, int listPosition, int yearMonthDate, int selYear, int selectedMonth, int selectedYear, int selIndex, String selDate, String eventTitle, String eventType, int eventdate, String eventUrl, boolean status) {
    eventCalendar = Calendar.getInstance();

    // Only cells whose month and year equal selectedMonth and selectedYear are handled. Any other
    // cell tap does nothing.
    if (yearMonthDate == selectedMonth && selYear == selectedYear) {
        if (selYear == Integer.parseInt(currYear)) {
            if (yearMonthDate == Integer.parseInt(currMonth)) {
                // Any one of the three plugin flags is enough to open the panel.
                if (!TextUtils.isEmpty(makeChangePayment) || !TextUtils.isEmpty(changeAmt) ||
                        !TextUtils.isEmpty(markAttendance)) {
                    // Per-tap state is cleared so that a day without records cannot show the
                    // previous tap's amount, payment or paid-leave state.
                    this.attendanceDate = "";
                    paymentId = "";
                    paidAmount = -1;
                    amount = 0;
                    paidLeave = "";
                    SimpleDateFormat attendanceDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    // Attendance dates are "dd/MM/yyyy". A parse failure is only printed, but the
                    // split and parseInt below throw if a date has another shape. "05/03/..."
                    // gives day 5 and month 3.
                    for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {
                        try {
                            Date date1 = attendanceDateFormat
                                    .parse(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate());
                            eventCalendar.setTime(date1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String date = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate();
                        String[] splitDate = date.split("/");
                        int day = Integer.parseInt(splitDate[0]);
                        int month = Integer.parseInt(splitDate[1]);
                        int year = Integer.parseInt(splitDate[2]);

                        // When several records share the tapped day, the amount comes from the
                        // last one, while paidLeave stays "yes" once any of them has status "3".
                        if (selIndex == day && yearMonthDate == month && selectedYear == year) {
                            String monthValue = String.valueOf(yearMonthDate);
                            String daysValue = String.valueOf(selIndex);

                            if (yearMonthDate < 10) {
                                monthValue = "0" + String.valueOf(yearMonthDate);
                            }

                            if (selIndex < 10) {
                                daysValue = "0" + String.valueOf(selIndex);
                            }

                            offlineAttendanceDate = String.valueOf(selectedYear) + "-" + monthValue + "-" + daysValue;

                            this.attendanceDate = String.valueOf(selectedYear) + "-" + String.valueOf(yearMonthDate) + "-" + String.valueOf(selIndex);
                            this.workerId = pojoAttendanceDetails.getWorkerId();
                            amount = Float.parseFloat(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount());
                            if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus()
                                    .equalsIgnoreCase("3")) {
                                paidLeave = "yes";

                            }
                        }
                    }

                    // Payment dates are "yyyy-MM-dd", unlike the attendance format. Payments on
                    // the same day are summed: 200 then 150 gives 350. paymentId keeps the id of
                    // the last match.
                    for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerPayments().size(); i++) {
                        String date = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate();
                        String[] splitDate = date.split("-");
                        int year = Integer.parseInt(splitDate[0]);
                        int month = Integer.parseInt(splitDate[1]);
                        int day = Integer.parseInt(splitDate[2]);

                        if (selIndex == day && yearMonthDate == month && selectedYear == year) {
                            if (paidAmount == -1) {
                                paidAmount = Integer.parseInt(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount());
                                paymentId = String.valueOf(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId());
                            } else {
                                paidAmount = paidAmount + Integer.parseInt(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount());
                                paymentId = String.valueOf(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId());
                            }
                        }
                    }

                    // A non-empty attendanceDate means an attendance record matched, and paidLeave
                    // then picks "paid_leave" over "mark".
                    if (!TextUtils.isEmpty(this.attendanceDate)) {
                        if (TextUtils.isEmpty(paidLeave)) {
                            openChangeAttendanceStatusDialog(this.attendanceDate, "mark", listPosition);
                        } else {
                            openChangeAttendanceStatusDialog(this.attendanceDate, "paid_leave", listPosition);
                        }
                    } else {
                        // No record matched, so the day can only be shown as unmarked. In this
                        // branch the year and month equal today's, so only days up to today open
                        // the panel, and later days leave it unchanged.
                        String monthValue = String.valueOf(yearMonthDate);
                        String daysValue = String.valueOf(selIndex);

                        if (yearMonthDate < 10) {
                            monthValue = "0" + String.valueOf(yearMonthDate);
                        }

                        if (selIndex < 10) {
                            daysValue = "0" + String.valueOf(selIndex);
                        }

                        offlineAttendanceDate = String.valueOf(selectedYear) + "-" + monthValue + "-" + daysValue;

                        this.attendanceDate = String.valueOf(selectedYear) + "-" + String.valueOf(yearMonthDate) + "-" + String.valueOf(selIndex);
                        if (selYear < Integer.parseInt(currYear)) {
                            openChangeAttendanceStatusDialog(this.attendanceDate, "un_mark", listPosition);
                        } else if (selYear == Integer.parseInt(currYear)) {
                            if (yearMonthDate < Integer.parseInt(currMonth)) {
                                openChangeAttendanceStatusDialog(this.attendanceDate, "un_mark", listPosition);
                            } else if (yearMonthDate == Integer.parseInt(currMonth)) {
                                if (selIndex <= currDay) {
                                    openChangeAttendanceStatusDialog(this.attendanceDate, "un_mark", listPosition);
                                }
                            }
                        }
                    }

                } else {
                    // None of the three plugin flags is set, so only an error snack bar is shown
                    // for 3000 ms.
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
                }
            } else {
                // monthNo is the month after the tapped one, with 12 wrapping to 1. A tap in month
                // 4 gives 5, which must equal the current month.
                int monthNo = (yearMonthDate == 12) ? 1 : yearMonthDate + 1;
                // The previous month stays editable only during the first 20 days of the current
                // month. On day 21 the restriction message appears instead.
                if (monthNo == Integer.parseInt(currMonth) && currDay <= 20) {
                    if (!TextUtils.isEmpty(makeChangePayment) || !TextUtils.isEmpty(changeAmt) ||
                            !TextUtils.isEmpty(markAttendance)) {
                        this.attendanceDate = "";
                        paymentId = "";
                        paidAmount = -1;
                        amount = 0;
                        paidLeave = "";
                        SimpleDateFormat attendanceDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        // Same attendance scan as for the current month, applied to the previous
                        // month's day.
                        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {
                            try {
                                Date date1 = attendanceDateFormat
                                        .parse(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate());
                                eventCalendar.setTime(date1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String date = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate();
                            String[] splitDate = date.split("/");
                            int day = Integer.parseInt(splitDate[0]);
                            int month = Integer.parseInt(splitDate[1]);
                            int year = Integer.parseInt(splitDate[2]);

                            if (selIndex == day && yearMonthDate == month && selectedYear == year) {
                                String monthValue = String.valueOf(yearMonthDate);
                                String daysValue = String.valueOf(selIndex);

                                if (yearMonthDate < 10) {
                                    monthValue = "0" + String.valueOf(yearMonthDate);
                                }

                                if (selIndex < 10) {
                                    daysValue = "0" + String.valueOf(selIndex);
                                }

                                offlineAttendanceDate = String.valueOf(selectedYear) + "-" + monthValue + "-" + daysValue;

                                this.attendanceDate = String.valueOf(selectedYear) + "-" + String.valueOf(yearMonthDate) + "-" + String.valueOf(selIndex);
                                this.workerId = pojoAttendanceDetails.getWorkerId();
                                amount = Float.parseFloat(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount());
                                if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus()
                                        .equalsIgnoreCase("3")) {
                                    paidLeave = "yes";
                                }
                            }
                        }

                        // Same payment summing as above, for the tapped day in the previous month.
                        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerPayments().size(); i++) {
                            String date = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate();
                            String[] splitDate = date.split("-");
                            int year = Integer.parseInt(splitDate[0]);
                            int month = Integer.parseInt(splitDate[1]);
                            int day = Integer.parseInt(splitDate[2]);

                            if (selIndex == day && yearMonthDate == month && selectedYear == year) {
                                if (paidAmount == -1) {
                                    paidAmount = Integer.parseInt(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount());
                                    paymentId = String.valueOf(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId());
                                } else {
                                    paidAmount = paidAmount + Integer.parseInt(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount());
                                    paymentId = String.valueOf(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId());
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(this.attendanceDate)) {
                            if (TextUtils.isEmpty(paidLeave)) {
                                openChangeAttendanceStatusDialog(this.attendanceDate, "mark", listPosition);
                            } else {
                                openChangeAttendanceStatusDialog(this.attendanceDate, "paid_leave", listPosition);
                            }
                        } else {
                            String monthValue = String.valueOf(yearMonthDate);
                            String daysValue = String.valueOf(selIndex);

                            if (yearMonthDate < 10) {
                                monthValue = "0" + String.valueOf(yearMonthDate);
                            }

                            if (selIndex < 10) {
                                daysValue = "0" + String.valueOf(selIndex);
                            }

                            offlineAttendanceDate = String.valueOf(selectedYear) + "-" + monthValue + "-" + daysValue;

                            this.attendanceDate = String.valueOf(selectedYear) + "-" + String.valueOf(yearMonthDate) + "-" + String.valueOf(selIndex);
                            // Here the tapped month is one before the current month in the same
                            // year, so the month check below always passes and "un_mark" opens for
                            // any day of that month.
                            if (selYear < Integer.parseInt(currYear)) {
                                openChangeAttendanceStatusDialog(this.attendanceDate, "un_mark", listPosition);
                            } else if (selYear == Integer.parseInt(currYear)) {
                                if (yearMonthDate < Integer.parseInt(currMonth)) {
                                    openChangeAttendanceStatusDialog(this.attendanceDate, "un_mark", listPosition);
                                } else if (yearMonthDate == Integer.parseInt(currMonth)) {
                                    if (selIndex <= currDay) {
                                        openChangeAttendanceStatusDialog(this.attendanceDate, "un_mark", listPosition);
                                    }
                                }
                            }
                        }

                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
                    }
                } else {
                    // Previous-month taps after day 20, and taps more than one month back, end
                    // here.
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_previous_month_entry_restriction), "error", context, 3000);
                }
            }
        } else {
            // Taps in any year other than the current one are always refused.
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_previous_month_entry_restriction), "error", context, 3000);
        }
    }
  }
}
