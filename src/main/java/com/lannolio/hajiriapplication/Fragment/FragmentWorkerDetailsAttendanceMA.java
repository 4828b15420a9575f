package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaymentAttendanceHolidayAndWeekoffDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodayUnmarkWorkers;
import com.lannolio.hajiriapplication.Pojo.PojoMarkAttendanceResponse;
import com.lannolio.hajiriapplication.Pojo.PojoMonthlyDates;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Pojo.PojoUpdateLabourPayment;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ExpandableHeightGridView;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import retrofit2.Callback;

/**
 * Fragment with a custom month calendar grid. It handles its own view clicks, cell taps passed
 * back by AdapterGridCustomCalender, and retry requests from MyApplication.
 */
public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener,
        AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    /**
     * 42 cells are six rows of seven weekday columns, matching the seven day headers below. This
     * covers any month: a 31-day month whose first day falls in the last column needs 1 + 7 + 7 +
     * 7 + 7 + 2 cells, which is six rows.
     */
    private static final int MAX_CALENDAR_COLUMN = 42;
    private Activity context;
    private MyApplication mApp;
    private View parentView;
    /**
     * LocalBroadcastManager delivers broadcasts only inside this app's process, so receivers
     * registered through it never see intents from other apps.
     */
    private LocalBroadcastManager mBroadcastManager;
    private Switch switchAttendanceStatus;
    private LinearLayout llAttendanceStatus, llOutTime, llInTime, llInOut, llReason, llDetail;
    private RelativeLayout rlMain, rlDetails;
    private NestedScrollView nestedScrollView;
    private TextViewSFProSemiBold tvDate;
    private TextViewSFProBold tvHeader;
    private TextViewSFProRegular tvPayment;
    private TextViewSFProRegular tvStatus;
    private TextViewSFProSemiBold tvEntriesRestrictionDesc;
    /**
     * Starts as an empty string rather than null, so string methods can be called on it before any
     * date is assigned.
     */
    private String selectedDate = "";
    private ArrayList<String> pluginIds;
    private PojoGetTodayUnmarkWorkers.Data.LabourDetail pojoMarkAttendance;
    /**
     * Also starts empty rather than null, like selectedDate.
     */
    private String pojoMarkAttendanceStr = "";
    private String attendanceDate, offlineAttendanceDate, markAttendance, paymentId;
    private Dialog dialogAddEditPayment, dialogEnterAmount;
    private TextViewSFProRegular tvPay, tvMonthlyHajiriLabel, tvDueLabel;
    private TextViewSFProSemiBold tvMonthlyHajiriValue, tvDueValue;
    private LinearLayout llChangeAmount, llChangeHajiri, llChangePayment;
    private EditTextSFProSemiBold edtAmountDialog, edtChangeAmount, edtChangeHajiri, edtChangePayment;
    private TextViewSFProSemiBold tvDateDialog;
    private TextViewSFProRegular tvChangeAmount, tvChangeHajiri, tvChangePayment;
    private EditTextSFProRegular edtComment;
    private EditTextSFProRegular edtReasonDialog;
    private TextViewSFProRegular tvSubmit;
    private View viewDisable;
    private TextViewSFProRegular tvReason;
    private String paymentDate, paymentAmount, makeChangePayment, reason;
    private String attendanceStatus, workerId;
    private String attendanceDatee, attendanceTimee;
    private ImageView ivPayment;
    private ProgressDialog progressDialog;
    private boolean isToShowLoader;
    private String date;
    private Calendar cal;
    private SimpleDateFormat formatter;
    private double amountToPay;
    private TextViewSFProRegular tvPresent, tvAbsent;
    private ImageView ivPresent, ivAbsent;
    //============================CUSTOM CALENDER==================================
    private AdapterGridCustomCalender adapterGridCustomCalender;
    private Calendar eventCalendar;
    private int month, year;
    private List<PojoMonthlyDates> mMonthlyDates, dayValueInCells;
    private String projectManHr;
    private String mAttendanceStatus;
    private LinearLayout llCustomCalendar, llPaidLeaves;
    private AppCompatImageView aciNextMonth, aciPreviousMonth;
    /**
     * One header label per grid column, Sunday through Saturday, giving the seven columns the
     * 42-cell layout is built on.
     */
    private TextViewSFProRegular tvSunday, tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday;
    private ExpandableHeightGridView gvCalender;
    private String currDate;
    private int currDay, mCurrentYear, mCurrentMonth, mDisplayYear, mDisplayMonth;
    private CardView cvsalary, cvDetail;
    private String currYear;
    private String currMonth;
    private TextViewSFProRegular tvAttendanceStatus;
    private int mPosition;
    private int paidAmount;
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    private ImageView ivPaidLeaves, ivWeekOffHolidays;
    private TextViewSFProSemiBold tvPaidLeaves, tvActualPaidLeaves;
    private TextViewSFProRegular tvPaidLeavesValue, tvInLabel, tvOutLabel, tvPaidLeavesLabel, tvPaidLeavesStatus;
    private TextViewSFProRegular tvWeekOffHolidays, tvInTime, tvOutTime;
    private CheckBox cbPaidLeavesStatus;
    private String mDayOfTheWeek;
    private int mDayValue;
    private String paidLeave;
    private String apiType;
    private String mAmount;
    private String mDailyWage;
    private String mHajiri;
    private int mAttendancePosition;
    private String markedDate, editFocus;
    String amounttt, hajiri;
    int attendancePosition;
    private float amount;
    private PojoAttendanceDetails pojoAttendanceDetails;
    private BroadcastReceiver mReceiverAttendanceCalender;
    String workinHr, changeAmount, changeStatus, wagePerDay;
    private String changeAmt;
    private boolean isInitial;
    private boolean mIsFromAdapter;

    /**
     * Retrofit callbacks kept in fields, one per request type. On Android, Retrofit delivers their
     * results on the main thread, so they can update the views held here without switching
     * threads.
     */
    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails;
    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment;
    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave;
    private Callback<PojoMarkAttendanceResponse> mCallbackMarkAttendance;
}
