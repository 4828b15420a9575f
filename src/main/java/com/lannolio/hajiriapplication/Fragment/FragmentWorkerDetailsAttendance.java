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
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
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

/*
 * Worker attendance screen: calendar views, payment and amount dialogs,
 * status labels, date and hajiri state, and callbacks for the network requests.
 */
public class FragmentWorkerDetailsAttendance extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    private AdapterGridCustomCalender adapterGridCustomCalender;
    private AppCompatImageView aciNextMonth, aciPreviousMonth;
    private CheckBox cbPaidLeavesStatus;
    private Activity context;
    private CardView cvDetail;
    private int month, year;
    private Calendar cal;
    private EditTextSFProSemiBold edtAmountDialog;
    private EditTextSFProRegular edtComment, edtReasonDialog;
    private EditTextSFProSemiBold edtChangeAmount, edtChangeHajiri, edtChangePayment;
    private ExpandableHeightGridView gvCalender;
    private ImageView ivAbsent, ivPresent, ivPayment, ivPaidLeaves, ivWeekOffHolidays;
    private LinearLayout llAttendanceStatus, llReason, llDetail, llInTime, llOutTime, llInOut, llCustomCalendar, llPaidLeaves;
    private LinearLayout llChangeHajiri, llChangePayment, llChangeAmount;
    private MyApplication mApp;
    private NestedScrollView nestedScrollView;
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    private ProgressDialog progressDialog;
    private RelativeLayout rlDetails, rlMain;
    /**
     * Starts empty rather than null, so the field holds a string even before any date is chosen.
     */
    private String selectedDate = "";
    private Dialog dialogAddEditPayment, dialogEnterAmount;
    private Switch switchAttendanceStatus;
    private TextViewSFProRegular tvAbsent, tvAttendanceStatus, tvFriday, tvMonday, tvPayment, tvPaidLeavesValue;
    private TextViewSFProRegular tvPaidLeavesLabel, tvPaidLeavesStatus, tvPay, tvInTime, tvOutTime, tvInLabel, tvOutLabel, tvSaturday, tvSubmit, tvPresent;
    private TextViewSFProSemiBold tvActualPaidLeaves, tvEntriesRestrictionDesc, tvDueValue, tvMonthlyHajiriValue, tvPaidLeaves;
    private TextViewSFProBold tvHeader;
    private TextViewSFProRegular tvDueLabel, tvMonthlyHajiriLabel, tvChangeHajiri, tvChangePayment, tvChangeAmount, tvReason;
    private TextViewSFProSemiBold tvDateDialog, tvDate;
    private TextViewSFProRegular tvStatus, tvSunday, tvThursday, tvTuesday, tvWednesday, tvWeekOffHolidays;
    private View parentView, viewDisable;
    private PojoAttendanceDetails pojoAttendanceDetails;
    private PojoGetTodaysPresentLabour.TodaysPresentLabour pojoMarkAttendance;
    private Calendar eventCalendar;
    /**
     * Created empty at construction, unlike most other reference fields here, which stay null
     * until assigned.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Starts empty rather than null, like selectedDate.
     */
    private String pojoMarkAttendanceStr = "";

    private SimpleDateFormat formatter;
    private String currDate;
    private String currMonth;
    private String currYear;
    private String attendanceDate;
    private String paymentId;
    private String paidLeave;
    private String offlineAttendanceDate;
    private String markAttendance;
    private String changeAmt;
    private String makeChangePayment;
    private String attendanceStatus;
    private String projectManHr;
    private int currDay;
    private int paidAmount;
    private String workerId;
    private String reason;
    private String attendanceDatee;
    private String attendanceTimee;
    private float amount;
    private boolean isToShowLoader;
    private String mAttendanceStatus;
    /**
     * Without the private modifier, this and the other fields declared the same way can be read
     * and written by any class in this package.
     */
    String workinHr;
    String changeAmount;
    String changeStatus;
    private List<PojoMonthlyDates> mMonthlyDates;
    private int mPosition;
    private int mDayValue;
    private String mDayOfTheWeek;
    private int mCurrentYear;
    private int mCurrentMonth;

    /**
     * The displayed year and month are kept apart from mCurrentYear and mCurrentMonth. Paging the
     * calendar can then move away from the current month without losing it.
     */
    private int mDisplayYear;
    private int mDisplayMonth;

    private String apiType;
    private String mHajiri;
    private String mAmount;
    private int mAttendancePosition;
    private String mDailyWage;
    private String editFocus;
    private String markedDate;
    private double amountToPay;
    private boolean mIsFromAdapter;
    private String paymentDate;
    private String paymentAmount;
    private String date;
    private boolean isInitial;

    /**
     * Forty-two cells is six weeks of seven days. That is enough for any month: 31 days starting
     * on the last weekday column need 6 + 31 = 37 cells.
     */
    private static final int MAX_CALENDAR_COLUMN = 42;

    String hajiri;
    String amounttt;
    String wagePerDay;
    int attendancePosition;
    /**
     * Used with mBroadcastManager. A receiver registered through a LocalBroadcastManager only sees
     * broadcasts sent within this app's process, and it must be unregistered through the same
     * manager.
     */
    private BroadcastReceiver mReceiverAttendanceCalender;
    private List<PojoMonthlyDates> dayValueInCells;
    /**
     * One Retrofit callback field per request type. Each is typed to the response it expects.
     */
    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails;
    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment;
    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave;
    private Callback<PojoMarkAttendanceResponse> mCallbackMarkAttendance;
    private LocalBroadcastManager mBroadcastManager;
}
