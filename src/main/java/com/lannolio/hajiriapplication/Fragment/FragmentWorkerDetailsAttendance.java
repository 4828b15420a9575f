/*
 * Shows one worker's month of attendance, holidays, week-offs and payments in a calendar grid, and
 * sends the user's edits for a single day. findViews parses the "markAttendance" argument and,
 * through setData and setUpCalendarAdapter, builds 42 day cells for the month in cal and requests
 * that month's details. The response callback stores them, and setPojo rebuilds the adapter and
 * re-runs onItemClickListner. That method labels the day and, where the month is editable and a
 * plugin flag allows, opens the edit panel with the day's original state. setSubmitClick compares
 * the controls with that state to pick one request, whose name drives the shared callbacks and
 * onRetryClickListner.
 */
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

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.Locale;
import org.jetbrains.annotations.NotNull;
import retrofit2.Call;
import retrofit2.Response;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import androidx.core.view.ViewCompat;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import java.text.DecimalFormat;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.content.IntentFilter;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import java.util.Date;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import androidx.annotation.Nullable;

/*
 * Worker attendance screen: calendar views, payment and amount dialogs,
 * status labels, date and hajiri state, and callbacks for the network requests.
 *
 * Worker attendance screen. It shows a monthly calendar of attendance, holidays, week-offs and
 * payments, and sends attendance, paid-leave and payment updates. Every network callback follows
 * one pattern: dismiss the loader, act on status 1, show the server message otherwise, and retry
 * or force logout on HTTP errors.
 *
 * Shows a worker's attendance calendar, payments and paid leave details.
 *
 * Fragment for one worker's attendance calendar and payment edits. Every write request is sent as
 * multipart form fields, with company, user and project ids read from PrefHelper. Each request
 * starts only when there is connectivity; otherwise only a snackbar is shown.
 *
 * Screen for editing one worker's attendance and payment for a day. It also receives calendar grid
 * clicks and retry callbacks from MyApplication. Submit decisions compare what the user entered
 * against the values captured in the fields below.
 *
 * Attendance tab of a worker's details screen. A tap on a calendar day shows that day's status and
 * may open the dialog that changes attendance for the day.
 *
 * Handles its own clicks, calendar grid item clicks and network retry callbacks.
 */
public class FragmentWorkerDetailsAttendance extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    /**
     * Rebuilt in setPojo each time month details arrive, over the current dayValueInCells, cal and
     * pojoAttendanceDetails. openChangeAttendanceStatusDialog asks it to redraw after changing
     * which cell is selected.
     */
    private AdapterGridCustomCalender adapterGridCustomCalender;
    private AppCompatImageView aciNextMonth, aciPreviousMonth;
    private CheckBox cbPaidLeavesStatus;
    /**
     * The hosting activity, cached in onCreateView. Every dialog, resource lookup and snackbar in
     * this class goes through it, so it has to be set before onViewCreated runs findViews.
     */
    private Activity context;
    private CardView cvDetail;
    /**
     * The displayed month, counted from one, and its year, both read from cal in
     * setUpCalendarAdapter. networkCallGetPaymentAttendanceHolidayAndWeekoffDetails sends them and
     * compares them with today's month to word the edit deadline.
     */
    private int month, year;
    private EditTextSFProSemiBold edtAmountDialog;
    private EditTextSFProRegular edtComment, edtReasonDialog;
    private EditTextSFProSemiBold edtChangeAmount, edtChangeHajiri, edtChangePayment;
    private ExpandableHeightGridView gvCalender;
    private ImageView ivAbsent, ivPresent, ivPayment, ivPaidLeaves, ivWeekOffHolidays;
    private LinearLayout llAttendanceStatus, llReason, llDetail, llInTime, llOutTime, llInOut, llCustomCalendar, llPaidLeaves;
    private LinearLayout llChangeHajiri, llChangePayment, llChangeAmount;
    private MyApplication mApp;
    private NestedScrollView nestedScrollView;
    /**
     * Holds the last response whose status was 1. setPojo reads it, and
     * networkCallMarkLaborPaidLeave takes the daily wage from it, so a paid-leave request needs at
     * least one month to have loaded.
     */
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    private ProgressDialog progressDialog;
    private RelativeLayout rlDetails, rlMain;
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
    /**
     * Built by setPojo from the last response. onItemClickListner scans its attendance and payment
     * lists for the clicked day, so it has to exist before any day is handled.
     */
    private PojoAttendanceDetails pojoAttendanceDetails;
    /**
     * Parsed from the "markAttendance" argument JSON in findViews. Every request takes the worker
     * id from it, and setSubmitClick compares its hajiri with the amount box.
     */
    private PojoGetTodaysPresentLabour.TodaysPresentLabour pojoMarkAttendance;
    private Calendar eventCalendar;
    /**
     * Replaced in setData by the list from the "plugin_ids" preference. The flags markAttendance,
     * changeAmt and makeChangePayment come from its entries, and the entry "99" keeps the amount
     * row visible for wage type "1".
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Starts empty rather than null, like selectedDate.
     *
     * Stays "" when the fragment has no "markAttendance" argument.
     */
    private String pojoMarkAttendanceStr = "";

    /**
     * Six rows of seven days; setUpCalendarAdapter fills the same number of cells.
     */
    private static final int MAX_CALENDAR_COLUMN = 42;
    /**
     * Each setUpCalendarAdapter call makes a new list, one entry per grid cell, starting from the
     * Sunday on or before the 1st. The adapter, the today-selection loop in setPojo and the
     * selection loop in openChangeAttendanceStatusDialog all index into it.
     */
    private List<PojoMonthlyDates> dayValueInCells;
    private LocalBroadcastManager mBroadcastManager;

    /**
     * The month being displayed. The arrows move it by one month with Calendar.add, which keeps
     * the day of month unless the target month is shorter; then the day is clamped to that month's
     * last day. The first setPojo uses this day of month to select today.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Produces the header text: the English month name, a space and the year. showHideNext,
     * setNextMonthCalender and onClick split the header on that space.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    /**
     * attendanceStatus is compared against "un_mark", "paid_leave" and "mark". It must not be
     * null, because equals is called on it. Any other value reaches no branch, so submit silently
     * does nothing.
     */
    private String currDate = "", currMonth = "", currYear = "", attendanceDate = "", paymentId = "0", paidLeave = "", offlineAttendanceDate = "", markAttendance = "", changeAmt = "", makeChangePayment = "", attendanceStatus = "";
    /**
     * Hours per working day used by the workinHr formulas. Those formulas multiply by it and then
     * divide by it, so the value sent is the ratio of the new hajiri to the old one. The "equal"
     * case sends this value itself.
     */
    private String projectManHr = "10";
    /**
     * Today's day of month, set once in findViews next to currDate, currMonth and currYear. In
     * today's month, days after it do not open the edit panel. The previous month stays editable
     * while this value is at most 20.
     */
    private int currDay = 0;
    /**
     * Reset to -1 on each click before the day's payments are summed, so -1 means the clicked day
     * has no payment at all.
     */
    private int paidAmount = -1;
    private String workerId = "0", reason = "", attendanceDatee = "", attendanceTimee = "";
    /**
     * The attendance amount stored for the clicked day, or 0 when the day has none. For a day
     * already marked present, setSubmitClick compares the amount box with it.
     */
    private float amount = 0;
    private boolean isToShowLoader = true;
    /**
     * Set to "paidLeave" when the paid-leave checkbox is ticked on an unmarked day, and cleared
     * when it is unticked again on that day.
     */
    private String mAttendanceStatus = "";
    /**
     * Without the private modifier, this and the other fields declared the same way can be read
     * and written by any class in this package.
     *
     * workinHr, changeAmount and changeStatus are assigned immediately before the network call
     * that follows them. A path that skips an assignment leaves the value from the previous submit
     * in place.
     */
    String workinHr = "0", changeAmount = "0", changeStatus = "";
    private List<PojoMonthlyDates> mMonthlyDates = new ArrayList<>();
    /**
     * The displayed year and month are kept apart from mCurrentYear and mCurrentMonth. Paging the
     * calendar can then move away from the current month without losing it.
     *
     * mCurrentMonth and mCurrentYear hold the current month and year. They are refreshed on every
     * call to networkCallGetPaymentAttendanceHolidayAndWeekoffDetails.
     */
    private int mPosition = 0, mDisplayMonth = 0, mDisplayYear = 0, mCurrentMonth = 0, mCurrentYear = 0, mDayValue = 0;
    private String mDayOfTheWeek = "";
    /**
     * apiType names the last request sent; the two shared callbacks use it to choose the follow-up
     * and pass it to retryNetworkCall. mHajiri and mAmount hold the clicked day's hajiri and
     * amount from onItemClickListner.
     */
    private String apiType = "", mHajiri = "1", mAmount = "1";
    private int mAttendancePosition = 0;
    /**
     * mDailyWage is the wage that the hajiri and amount watchers convert with. editFocus names the
     * box that last gained focus. The filters and watchers built for a marked day act only for
     * that box. So when one watcher rewrites the other box, the other watcher ignores the change,
     * and the two do not update each other in a loop. markedDate comes from the response and
     * limits the previous-month arrow.
     */
    private String mDailyWage = "1", editFocus = "", markedDate = "";
    private double amountToPay = 0;
    /**
     * True when the click came from the grid adapter, which makes the panel scroll into view.
     * setPojo passes false, so a reload does not scroll.
     */
    private boolean mIsFromAdapter = false;
    /**
     * Kept so that the next opening of a marked day can remove the old watcher before adding a new
     * one. Without that, every opening would stack one more watcher on the same box.
     */
    private TextWatcher mHajiriWatcher, mAmountWatcher;
    /**
     * paymentDate and paymentAmount come from the clicked day's payment and prefill the
     * edit-payment dialog.
     */
    private String paymentDate = "", paymentAmount = "", date = "";
    /**
     * True until the first setPojo, which selects today's cell. Later loads reuse the last clicked
     * position and month instead.
     */
    private boolean isInitial = true;
    /**
     * The values setPojo passes to onItemClickListner: the day's hajiri, its amount and the daily
     * wage, each starting at "1". attendancePosition is the index of the matching attendance
     * record.
     */
    String hajiri = "1", amounttt = "1", wagePerDay = "1";
    int attendancePosition = 0;

    /**
     * Reloads the displayed month when some sender broadcasts "refreshAttendanceCalender" through
     * the application's LocalBroadcastManager. setBroadcast registers it.
     */
    private BroadcastReceiver mReceiverAttendanceCalender = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
        }
    };

    /**
     * Receives the month details. The callback does not check which month was asked for; whichever
     * reply arrives last is applied.
     */
    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails = new Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Response<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> response) {
            // The fetch does not show the loader itself, but a write that led to this reload may
            // have shown it, so the loader is closed before any branch.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetPaymentAttendanceHolidayAndWeekoffDetails mInfo = response.body();
                if (mInfo != null) {
                    if (mInfo.getStatus() == 1) {
                        // Stored before setPojo runs, because setPojo reads the response from this
                        // field.
                        mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = mInfo;
                        setPojo();
                    } else {
                        // A status other than 1 shows the server's message, or a generic text when
                        // the message is empty, and is not retried.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mInfo.getMessage()) ? mInfo.getMessage() : getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP reply with no body is handed to the retry flow, the same
                    // as a network failure.
                    retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
                }
            } else {
                try {
                    // Any failed HTTP code other than ConstantCodes.UNAUTHORIZED_STATUS_CODE is
                    // retried, and 401 logs the user out. The try keeps an exception in either
                    // path from escaping the callback.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Throwable e) {
            // A transport failure is logged, the loader closed, and a retry offered under the name
            // that onRetryClickListner maps back to this request.
            Logger.printLog("OkHttp", "getPaymentAttendanceHolidayAndWeekoffDetails : " + e.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
        }
    };
    /**
     * Receives the result of editing an existing payment from the edit-payment dialog.
     */
    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment = new Callback<PojoUpdateLabourPayment>() {
        @Override
        public void onResponse(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Response<PojoUpdateLabourPayment> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoUpdateLabourPayment mInfo = response.body();
                if (mInfo != null) {
                    if (mInfo.getStatus() == 1) {
                        // response.body() here is the same object as mInfo, which was already
                        // checked for null.
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "Success", "success", context, 3000);
                        // Reloads the month so the edited payment appears, and tells
                        // "refreshTransaction" listeners to refresh.
                        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                        Intent intent = new Intent("refreshTransaction");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // The retry name is a literal because networkCallUpdateLabourPayment does not
                    // set apiType.
                    retryNetworkCall("updateLabourPayment");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("updateLabourPayment");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Throwable e) {
            Logger.printLog("OkHttp", "updateLabourPayment : " + e.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateLabourPayment");
        }
    };
    /**
     * Shared by seven requests: add payment, change amount, change payment with amount, mark paid
     * leave, paid leave with payment update, and both unmark variants. apiType, set by whichever
     * request ran last, decides the follow-up here and what a retry resends.
     */
    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {
                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            // The locally held due amount drops by the sum just paid. For example,
                            // a due of "500" and an amountToPay of 200.0 give "300.0". amountToPay
                            // is set in onAddPaymentClick or setSubmitClick before the request.
                            pojoMarkAttendance.setDueAmount(String.valueOf(Double.parseDouble(pojoMarkAttendance.getDueAmount()) - amountToPay));
                        }
                        // Two broadcasts let other listeners reload their attendance register and
                        // list.
                        Intent intent = new Intent("refreshAttendanceRegister");
                        // mApp is taken again from the context before the broadcasts are sent.
                        mApp = ((MyApplication) context.getApplicationContext());
                        LocalBroadcastManager local = mApp.getLocalBroadcastInstance();
                        local.sendBroadcast(intent);
                        Intent i = new Intent("refreshAttendanceList");
                        local.sendBroadcast(i);

                        // Rebuilds the cells for the displayed month and fetches its details
                        // again, so the grid and the selected day show the change.
                        setUpCalendarAdapter();
                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            // Only an added payment closes the enter-amount dialog. The null check
                            // covers a payment sent from the submit panel when that dialog was
                            // never built.
                            if (dialogEnterAmount != null && dialogEnterAmount.isShowing()) {
                                dialogEnterAmount.dismiss();
                            }
                            Intent intent1 = new Intent("refreshTransaction");
                            local.sendBroadcast(intent1);
                        } else if (apiType.equalsIgnoreCase("markLaborPaidLeave") || apiType.equalsIgnoreCase("markAttendanceFromLabourDetails")) {
                            // A paid-leave change can alter the total, so the label takes the
                            // response's total when the response has one.
                            if (!TextUtils.isEmpty(body.getTotalPaidLeave())) {
                                tvActualPaidLeaves.setText(body.getTotalPaidLeave());
                            }
                        }
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : "Success", "success", context, 3000);

                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // With an empty body, the retry is offered under apiType, and
                    // onRetryClickListner rebuilds that request from the current fields.
                    retryNetworkCall(apiType);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall(apiType);
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, Throwable e) {
            Logger.printLog("OkHttp", "markLaborPaidLeave: " + e.getMessage());
            dismissProgressDialog();
            retryNetworkCall(apiType);
        }
    };
    /**
     * Receives the four attendance-marking requests. Unlike the other callbacks, its status
     * arrives as a string and is compared with "1".
     */
    private Callback<PojoMarkAttendanceResponse> mCallbackMarkAttendance = new Callback<PojoMarkAttendanceResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoMarkAttendanceResponse> call, @NonNull Response<PojoMarkAttendanceResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMarkAttendanceResponse body = response.body();
                if (body != null) {
                    if (body.getStatus().equalsIgnoreCase("1")) {


                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            pojoMarkAttendance.setDueAmount(String.valueOf(Double.parseDouble(pojoMarkAttendance.getDueAmount()) - amountToPay));
                        }
                        // The same refresh broadcasts and calendar rebuild as in the paid-leave
                        // callback.
                        Intent intent = new Intent("refreshAttendanceRegister");
                        mApp = ((MyApplication) context.getApplicationContext());
                        LocalBroadcastManager local = mApp.getLocalBroadcastInstance();
                        local.sendBroadcast(intent);
                        Intent i = new Intent("refreshAttendanceList");
                        local.sendBroadcast(i);

                        setUpCalendarAdapter();
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : "Success", "success", context, 3000);
                        // The response's labour details carry the day's in and out times. Each row
                        // shows only when its time is non-empty, and the text keeps a leading
                        // space after the label.
                        if (body.getLabourDetails() != null && !TextUtils.isEmpty(body.getLabourDetails().getInTime())) {
                            tvInTime.setText(" " + body.getLabourDetails().getInTime());
                            llInTime.setVisibility(View.VISIBLE);
                        } else {
                            llInTime.setVisibility(View.GONE);
                        }
                        if (body.getLabourDetails() != null && !TextUtils.isEmpty(body.getLabourDetails().getOutTime())) {
                            tvOutTime.setText(" " + body.getLabourDetails().getOutTime());
                            llOutTime.setVisibility(View.VISIBLE);
                        } else {
                            llOutTime.setVisibility(View.GONE);
                        }
                        // Each time and its label take one color when the response flags it and
                        // another when not. setData applies the same pair of colors to the values
                        // from the argument.
                        if (body.getLabourDetails() != null && body.getLabourDetails().isInTimeStatus()) {
                            tvInLabel.setTextColor(Color.parseColor("#d94f4f"));
                            tvInTime.setTextColor(Color.parseColor("#d94f4f"));
                        } else {
                            tvInLabel.setTextColor(Color.parseColor("#4bb867"));
                            tvInTime.setTextColor(Color.parseColor("#4bb867"));
                        }
                        if (body.getLabourDetails() != null && body.getLabourDetails().isOutTimeStatus()) {
                            tvOutLabel.setTextColor(Color.parseColor("#d94f4f"));
                            tvOutTime.setTextColor(Color.parseColor("#d94f4f"));
                        } else {
                            tvOutLabel.setTextColor(Color.parseColor("#4bb867"));
                            tvOutTime.setTextColor(Color.parseColor("#4bb867"));
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall(apiType);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall(apiType);
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMarkAttendanceResponse> call, Throwable e) {
            Logger.printLog("OkHttp", "markLaborPaidLeave: " + e.getMessage());
            dismissProgressDialog();
            retryNetworkCall(apiType);
        }
    };

    /**
     * Builds a new dialog on each call, so its fields show the payment that onItemClickListner
     * found last. paymentDate and paymentAmount prefill it, and paymentId names the payment to
     * update. Update validates the fields, closes the dialog and sends
     * networkCallUpdateLabourPayment.
     */
    private void dialogAddEditPayment() {
        dialogAddEditPayment = new Dialog(context, R.style.DialogTheme);
        dialogAddEditPayment.setContentView(R.layout.dialog_add_edit_payment);

        LinearLayout ll_main = dialogAddEditPayment.findViewById(R.id.ll_main);
        // A local header view, separate from the calendar header field tvHeader.
        TextViewSFProSemiBold tvHeader = dialogAddEditPayment.findViewById(R.id.tv_header);
        TextViewSFProRegular tvLastWithdrawal = dialogAddEditPayment.findViewById(R.id.tv_last_withdrawal);
        // tvDateDialog, edtAmountDialog and edtReasonDialog are fields because validate and
        // networkCallUpdateLabourPayment read them after this method returns.
        tvDateDialog = dialogAddEditPayment.findViewById(R.id.tv_date);
        edtAmountDialog = dialogAddEditPayment.findViewById(R.id.edt_amount);
        edtReasonDialog = dialogAddEditPayment.findViewById(R.id.edt_reason);
        TextViewSFProRegular tvUpdate = dialogAddEditPayment.findViewById(R.id.tv_update);

        // The stored currency passes through Html.fromHtml, so markup or character entities in it
        // show as plain text.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        // The last-withdrawal line appears only when both its date and its amount exist.
        // "#,###,###" groups thousands and keeps no decimals. For example, "12500" gives "12,500",
        // and "1234.5" rounds half-even to "1,234".
        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPaymentDate()) && !TextUtils.isEmpty(pojoMarkAttendance.getLastPayment())) {
            tvLastWithdrawal.setVisibility(View.VISIBLE);
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String lastPayment = formatter.format(Double.parseDouble(pojoMarkAttendance.getLastPayment()));
            tvLastWithdrawal.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " " + currency + " " + lastPayment + " on " + pojoMarkAttendance.getLastPaymentDate());
        } else {
            tvLastWithdrawal.setVisibility(View.GONE);
        }

        // paymentDate keeps the server's date text. The date picker replaces it with an unpadded
        // day/month/year value.
        tvDateDialog.setText(paymentDate);
        edtAmountDialog.setText(paymentAmount);

        tvDateDialog.setOnClickListener(v -> onDateDialogClick(v));

        tvUpdate.setOnClickListener(v -> onUpdatePaymentClick(ll_main, v));

        // Tapping outside or pressing Back closes the dialog without sending a request.
        dialogAddEditPayment.setCanceledOnTouchOutside(true);
        dialogAddEditPayment.setCancelable(true);

        if (!dialogAddEditPayment.isShowing())
            dialogAddEditPayment.show();
    }

    /**
     * The picker writes the chosen date back into the dialog's date field and allows no date after
     * today.
     */
    private void onDateDialogClick(View v) {
        showDatePicker(tvDateDialog);
    }

    /**
     * validate only checks that the date and the amount are non-empty; the amount text goes to the
     * server as typed.
     */
    private void onUpdatePaymentClick(LinearLayout ll_main, View v) {
        if (validate()) {
            dialogAddEditPayment.dismiss();
            networkCallUpdateLabourPayment();
        } else {
            Util.showSnackBar(ll_main, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
        }
    }

    /**
     * The loader exists once findViews has run. The isShowing check covers a callback that arrives
     * after the loader is already closed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The amount is also copied into edtChangePayment, because networkCallAddLabourPayment reads
     * that box. It goes into amountToPay too, so the success callback can lower the due amount.
     * For example, "200" sends 200 and lowers a due of 500 to 300.
     */
    private void onAddPaymentClick(EditTextSFProRegular edtAmount, View v) {
        if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
            edtChangePayment.setText(edtAmount.getText().toString().trim());
            amountToPay = Double.parseDouble(edtAmount.getText().toString().trim());
            networkCallAddLabourPayment();
        } else {
            // An empty box sends nothing and only shows the message.
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_amount), "error", context, 3000);
        }
    }

    /**
     * Binds every view and sets up the loader, the input limits and the legend colors. It parses
     * the worker from the arguments and starts the first load through setData, then records
     * today's date strings. It must run after onCreateView has set parentView and context.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        rlDetails = parentView.findViewById(R.id.rl_details);
        cvDetail = parentView.findViewById(R.id.cv_detail);
        llDetail = parentView.findViewById(R.id.ll_detail);
        tvMonthlyHajiriLabel = parentView.findViewById(R.id.tv_monthly_hajiri_label);
        tvMonthlyHajiriValue = parentView.findViewById(R.id.tv_monthly_hajiri_value);
        tvDueLabel = parentView.findViewById(R.id.tv_due_label);
        tvDueValue = parentView.findViewById(R.id.tv_due_value);
        tvPaidLeavesLabel = parentView.findViewById(R.id.tv_paid_leaves_label);
        tvActualPaidLeaves = parentView.findViewById(R.id.tv_actual_paid_leaves);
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
        viewDisable = parentView.findViewById(R.id.view_disable);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        llCustomCalendar = parentView.findViewById(R.id.ll_custom_calendar);
        aciPreviousMonth = parentView.findViewById(R.id.aci_previous_month);
        tvHeader = parentView.findViewById(R.id.tv_header);
        tvDate = parentView.findViewById(R.id.tv_date);
        tvStatus = parentView.findViewById(R.id.tv_status);
        llInOut = parentView.findViewById(R.id.ll_in_out);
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
        tvPay = parentView.findViewById(R.id.tv_pay);
        tvEntriesRestrictionDesc = parentView.findViewById(R.id.tv_entries_restriction_desc);
        tvInLabel = parentView.findViewById(R.id.tv_in_label);
        tvOutLabel = parentView.findViewById(R.id.tv_out_label);
        tvInTime = parentView.findViewById(R.id.tv_in_time);
        tvOutTime = parentView.findViewById(R.id.tv_out_time);
        llInTime = parentView.findViewById(R.id.ll_in_time);
        llOutTime = parentView.findViewById(R.id.ll_out_time);

        // mApp is set before setData runs, because the setUpCalendarAdapter call inside setData
        // starts the first request through it.
        mApp = (MyApplication) context.getApplicationContext();

        // setBroadcast builds another loader right after findViews in onViewCreated, and that
        // later one is the instance kept in the field.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Raises the overlay view above the panel. ViewCompat covers versions before Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            viewDisable.setElevation(10);
        else
            ViewCompat.setElevation(viewDisable, 10);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // The edit panel and its buttons stay hidden until a clicked day opens the panel.
        rlDetails.setVisibility(View.GONE);

        tvSubmit.setVisibility(View.GONE);
        tvPay.setVisibility(View.GONE);

        gvCalender.setExpanded(true);

        // The check counts the field's text with the typed characters in place of the replaced
        // range: at most 8 digits before the point and 2 after. With "12345678", another digit
        // gives 9 and is refused; with "12.34", a "5" leaves "345" after the point and is
        // refused.
        edtChangeHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());

                // A lone point typed into an empty box is replaced with "0.", so the value always
                // starts with a digit.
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

                // Input within the limits still goes through DigitsKeyListener, built with the
                // sign off and the decimal point on, which keeps only digits and one point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        // The same limits and checks apply to the amount box. For a day already marked present,
        // openChangeAttendanceStatusDialog replaces this filter with one that checks only while
        // this box has focus.
        edtChangeAmount.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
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

                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        // The payment box gets the same limit of eight digits before the point and two after; no
        // other code replaces this filter.
        edtChangePayment.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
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

                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        // Colors the legend dots, whose backgrounds must be GradientDrawable for the casts to
        // succeed. onItemClickListner colors the date and status text with the same five values.
        GradientDrawable gradient_present = (GradientDrawable) ivPresent.getBackground();
        gradient_present.setColor(Color.parseColor("#54B518"));

        GradientDrawable gradient_absent = (GradientDrawable) ivAbsent.getBackground();
        gradient_absent.setColor(Color.parseColor("#FF0037"));

        GradientDrawable gradient_payment = (GradientDrawable) ivPayment.getBackground();
        gradient_payment.setColor(Color.parseColor("#2196F3"));

        GradientDrawable gradient_paid_leaves = (GradientDrawable) ivPaidLeaves.getBackground();
        gradient_paid_leaves.setColor(Color.parseColor("#CACA02"));

        GradientDrawable gradient_week_off_holidays = (GradientDrawable) ivWeekOffHolidays.getBackground();
        gradient_week_off_holidays.setColor(Color.parseColor("#FF8800"));

        // Without this argument, setData is not called here, so pojoMarkAttendance stays null and
        // no month is requested.
        if (getArguments() != null && getArguments().containsKey("markAttendance")) {
            pojoMarkAttendanceStr = getArguments().getString("markAttendance", "");

            pojoMarkAttendance = new Gson().fromJson(pojoMarkAttendanceStr, PojoGetTodaysPresentLabour.TodaysPresentLabour.class);

            setData();
        }

        // Today's date as dd/MM/yyyy with zero padding; for example, 5 March gives "05/03/" and
        // then the year. currMonth keeps "3" unpadded. onItemClickListner parses currMonth and
        // currYear as integers.
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        String date = "";
        String month = String.valueOf(mMonth + 1);
        String day = String.valueOf(mDay);
        if ((mMonth + 1) < 10) {
            month = "0" + String.valueOf(mMonth + 1);
        }
        if (mDay < 10) {
            day = "0" + String.valueOf(mDay);
        }
        date = day + "/" + month + "/" + String.valueOf(mYear);

        currDate = date;
        currMonth = String.valueOf(mMonth + 1);
        currYear = String.valueOf(mYear);
        currDay = mDay;

        // showHideNext parses the header that setUpCalendarAdapter set inside setData.
        showHideNext();
        // Applied last, once every view it touches is bound.
        setLTRLayout();
    }

    /**
     * Closes the enter-amount dialog without sending anything, so amountToPay keeps the 0 set when
     * the dialog opened.
     */
    private void dismissEnterAmountDialog(View v) {
        if (dialogEnterAmount.isShowing()) {
            dialogEnterAmount.dismiss();
        }
    }
    /**
     * Focus changes only ever set editFocus and never clear it, so the name stays until the other
     * box gains focus.
     */
    private void handleChangeHajiriFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            editFocus = "changeHajiri";
        }
    }

    private void handleChangeAmountFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            editFocus = "changeAmount";
        }
    }
    /**
     * Posted from the panel-opening paths so that it runs after the newly shown rows have been
     * laid out.
     */
    private void scrollToBottom() {
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
    }



    /**
     * Records a payment for the selected day. Company, user and project come from preferences,
     * with "0" as the default. The worker comes from the argument, and the amount is the payment
     * box text as typed.
     */
    private void networkCallAddLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody changePayment = RequestBody.create(type, edtChangePayment.getText().toString());
            // The transaction date joins the selected day and the displayed month and year without
            // padding, plus the current time. For example, day 7 of month 3 at 14:05:09 gives
            // "7/3/", the year, then " 14:05:09".
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionDate = RequestBody.create(type, mDayValue + "/" + mDisplayMonth + "/" + mDisplayYear + " " + time);
            // apiType is set before enqueue, so the shared callback and any retry see
            // "addLabourPayment".
            apiType = "addLabourPayment";
            mApp.getRetroFitInterface().addLabourPayment(companyId, userId, labourId, changePayment, transactionDate, projectId).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Changes the hajiri and amount of a day already marked present. The day comes from tvDate,
     * which onItemClickListner sets zero-padded as dd/MM/yyyy. The last argument is passed as
     * null.
     */
    private void networkCallChangeLabourAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody changeHajiriBody = RequestBody.create(type, edtChangeHajiri.getText().toString().trim());
            RequestBody changeAmount = RequestBody.create(type, edtChangeAmount.getText().toString());
            RequestBody attendanceDateBody = RequestBody.create(type, tvDate.getText().toString().trim());
            apiType = "changeLabourAmount";
            mApp.getRetroFitInterface().changeLabourAmount(companyId, userId, labourId, attendanceDateBody, changeHajiriBody, changeAmount, null).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }

    }

    /**
     * Sends a payment change and an amount change together for attendanceDate, with workinHr as
     * the working hours.
     */
    private void networkCallChangePaymentWithChangeAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            RequestBody changePayment = RequestBody.create(type, edtChangePayment.getText().toString().trim());
            RequestBody changeAmount = RequestBody.create(type, edtChangeAmount.getText().toString().trim());
            // workinHr is whatever setSubmitClick assigned last.
            RequestBody workinHoursBody = RequestBody.create(type, workinHr);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "changePaymentWithChangeAmount";
            mApp.getRetroFitInterface().changePaymentWithChangeAmount(companyId, userId, labourId, attendanceDateBody, transactionTime, changePayment, changeAmount, projectId, workinHoursBody).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sets the edit-deadline text for the displayed month, then requests that month's attendance,
     * payments, holidays and week-offs for the worker. It shows no loader itself.
     */
    private void networkCallGetPaymentAttendanceHolidayAndWeekoffDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            // Calendar.MONTH is zero-based, so one is added. month and year are the shown month,
            // counted from one, and its year. They are sent to the server as is.
            mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
            mCurrentYear = calendar.get(Calendar.YEAR);
            // The separators are added only when the matching text resource is non-empty, so an
            // empty resource leaves no stray space.
            String space = "", period = "";
            if (!TextUtils.isEmpty(context.getResources().getString(R.string.text_entries_restriction_desc_one))) {
                period = " ";
            }
            if (!TextUtils.isEmpty(context.getResources().getString(R.string.text_entries_restriction_desc_two))) {
                space = " ";
            }
            // Tell the user until which date entries of the shown month can still be changed
            if (month == mCurrentMonth && year == mCurrentYear) {
                // The month shown is the current month, so its entries stay editable until the
                // 20th of the next month. For example, showing month 3 gives the text "20/4/"
                // followed by the current year, and December "20/1/" followed by the next year.
                tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_entries_restriction_desc_one) + period + "20/" + (month % 12 + 1) + "/" + (year + month / 12) + space + context.getResources().getString(R.string.text_entries_restriction_desc_two));
            } else if (month % 12 == mCurrentMonth - 1 && year + month / 12 == mCurrentYear) {
                // Reached for the month just before today's, December included. With today in
                // month 4 and month 3 shown, 3 equals 3 and the years match. With today in month 1
                // and month 12 shown, 12 % 12 = 0 equals 0, and the year plus one equals today's
                // year. After the 20th that month is closed; up to the 20th it stays open until
                // the 20th of today's month.
                if (calendar.get(Calendar.DAY_OF_MONTH) > 20) {
                    tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_month_entry_restriction));
                } else {
                    tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_entries_restriction_desc_one) + period + "20/" + mCurrentMonth + "/" + mCurrentYear + space + context.getResources().getString(R.string.text_entries_restriction_desc_two));
                }

            } else if (year < mCurrentYear || month < (mCurrentMonth - 1)) {
                // Older months are closed. A later month matches no branch and keeps whatever text
                // was there before.
                tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_month_entry_restriction));
            }
            // The worker id comes from the argument. Month and year go out unpadded, for example
            // "3" and the year.
            mApp.getRetroFitInterface().getPaymentAttendanceHolidayAndWeekoffDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), String.valueOf(pojoMarkAttendance.getWorkerId()), String.valueOf(month), String.valueOf(year)).enqueue(mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day present with a changed hajiri and amount. It sends a mark flag of "1" and a
     * day type of "Normal", together with the reason from edtComment. Hajiri and amount are taken
     * straight from their boxes.
     */
    private void networkCallMarkAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            RequestBody markAttendanceBody = RequestBody.create(type, "1");
            RequestBody changeHajiriBody = RequestBody.create(type, edtChangeHajiri.getText().toString());
            RequestBody changeAmount = RequestBody.create(type, edtChangeAmount.getText().toString());
            RequestBody weekOffBody = RequestBody.create(type, "Normal");
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "markAttendance";
            mApp.getRetroFitInterface().markAttendance(companyId, userId, labourId, attendanceDateBody, transactionTime, changeAmount, projectId, markAttendanceBody, reasonBody, changeHajiriBody, weekOffBody).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day present without changing hajiri or amount; it sends only the reason, the day
     * and a mark flag of "0".
     */
    private void networkCallMarkAttendanceFromLabourDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody markAttendance = RequestBody.create(type, "0");
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "markAttendanceFromLabourDetails";
            mApp.getRetroFitInterface().markAttendanceFromLabourDetails(companyId, userId, labourId, attendanceDateBody, transactionTime, markAttendance, projectId, reasonBody).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day present and changes its payment, sending the payment box, workinHr and a mark
     * flag of "0".
     */
    private void networkCallMarkAttendanceWithChangePaymentWithChangeAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody markAttendanceBody = RequestBody.create(type, "0");
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            RequestBody changePayment = RequestBody.create(type, edtChangePayment.getText().toString().trim());
            RequestBody workinHoursBody = RequestBody.create(type, workinHr);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "markAttendanceWithChangePaymentWithChangeAmount";
            mApp.getRetroFitInterface().markAttendanceWithChangePaymentWithChangeAmount(companyId, userId, labourId, attendanceDateBody, transactionTime, changePayment, markAttendanceBody, projectId, reasonBody, workinHoursBody).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The same fields as the previous request, sent to a different endpoint. It is used for a day
     * turned present whose payment changed while its amount did not.
     */
    private void networkCallMarkAttendanceWithUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody markAttendanceBody = RequestBody.create(type, "0");
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            RequestBody changePayment = RequestBody.create(type, edtChangePayment.getText().toString().trim());
            RequestBody workinHoursBody = RequestBody.create(type, workinHr);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "markAttendanceWithUpdateLabourPayment";
            mApp.getRetroFitInterface().markAttendanceWithUpdateLabourPayment(companyId, userId, labourId, attendanceDateBody, transactionTime, changePayment, markAttendanceBody, projectId, reasonBody, workinHoursBody).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day as paid leave. It sends the daily wage from the last loaded response, together
     * with the reason and the day.
     */
    private void networkCallMarkLaborPaidLeave() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody dailyWageBody = RequestBody.create(type, mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getDailyWage());
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "markLaborPaidLeave";
            mApp.getRetroFitInterface().markLaborPaidLeave(companyId, userId, labourId, attendanceDateBody, transactionTime, dailyWageBody, projectId, reasonBody).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }

    }

    /**
     * The same fields as networkCallMarkAttendanceWithUpdateLabourPayment, sent to the paid-leave
     * endpoint and answered by the shared paid-leave callback.
     */
    private void networkCallMarkPaidLeaveWithUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            RequestBody markAttendanceBody = RequestBody.create(type, "0");
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            RequestBody changePayment = RequestBody.create(type, edtChangePayment.getText().toString().trim());
            RequestBody workinHoursBody = RequestBody.create(type, workinHr);
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "markPaidLeaveWithUpdateLabourPayment";
            mApp.getRetroFitInterface().markPaidLeaveWithUpdateLabourPayment(companyId, userId, labourId, attendanceDateBody, transactionTime, changePayment, markAttendanceBody, projectId, reasonBody, workinHoursBody).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Clears the day's attendance. The last field is "0", where the payment variant below sends
     * "1".
     */
    private void networkCallUnMarkedLabourAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(type, pojoMarkAttendance.getWorkerId());
            RequestBody reasonBody = RequestBody.create(type, reason);
            RequestBody attendanceDateBody = RequestBody.create(type, attendanceDate);
            RequestBody dailyWage = RequestBody.create(type, "0");
            Calendar calendarTime = Calendar.getInstance();
            SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = currentTime.format(calendarTime.getTime());
            RequestBody transactionTime = RequestBody.create(type, time);
            apiType = "unMarkedLabourAttendance";
            mApp.getRetroFitInterface().unMarkedLabourAttendance(companyId, userId, labourId, attendanceDateBody, transactionTime, reasonBody, dailyWage).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Uses the same endpoint as networkCallUnMarkedLabourAttendance but puts "1" in the last
     * field. Its own apiType lets a retry resend this variant. Inside this method, the local
     * mAttendanceStatus hides the field of the same name.
     */
    private void networkCallUnMarkedLabourAttendanceWithLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody mCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody mUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody mLaborId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody mComment = RequestBody.create(MultipartBody.FORM, reason);
            RequestBody mDate = RequestBody.create(MultipartBody.FORM, attendanceDate);
            RequestBody mAttendanceStatus = RequestBody.create(MultipartBody.FORM, "1");
            Calendar mCalender = Calendar.getInstance();
            SimpleDateFormat mFormatTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = mFormatTime.format(mCalender.getTime());
            RequestBody mTime = RequestBody.create(MultipartBody.FORM, time);
            apiType = "unMarkedLabourAttendanceWithLabourPayment";
            mApp.getRetroFitInterface().unMarkedLabourAttendance(mCompanyId, mUserId, mLaborId, mDate, mTime, mComment, mAttendanceStatus)
                    .enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Updates the payment named by paymentId with the dialog's amount and reason. The date is the
     * dialog date plus the current time, e.g. "7/3/", the year and " 14:05:09". It sets no
     * apiType, so a failure retries under the literal "updateLabourPayment".
     */
    private void networkCallUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody mUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody mPaymentId = RequestBody.create(MultipartBody.FORM, paymentId);
            RequestBody mCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody mLaborId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody mAmount = RequestBody.create(MultipartBody.FORM, edtAmountDialog.getText().toString());
            RequestBody mDescription = RequestBody.create(MultipartBody.FORM, edtReasonDialog.getText().toString());
            RequestBody mProjectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            Calendar mCalender = Calendar.getInstance();
            SimpleDateFormat mFormatTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String time = mFormatTime.format(mCalender.getTime());
            RequestBody mDate = RequestBody.create(MultipartBody.FORM, tvDateDialog.getText().toString() + " " + time);
            mApp.getRetroFitInterface().updateLabourPayment(mUserId, mPaymentId, mCompanyId, mLaborId, mAmount, mDate, mProjectId, mDescription)
                    .enqueue(mCallbackUpdateLabourPayment);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Runs when the switch is toggled while the panel is open; attendance is the day's original
     * status. Unticking the checkbox first fires that checkbox's own listener if it was ticked, so
     * present and paid leave are never left on together.
     */
    private void onAttendanceStatusChanged(String attendance, CompoundButton compoundButton, boolean isChecked) {
        cbPaidLeavesStatus.setChecked(false);
        // markAttendance is non-empty only with plugin "2". Plugins "3" or "4" alone still open
        // the panel, and then any toggle is undone here.
        if (markAttendance.equals("")) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
            // revert the switch since the user may not change attendance
            if (isChecked) {
                // The revert calls this listener from inside itself. CompoundButton skips the
                // nested notification, so the revert takes effect once and does not bounce back.
                switchAttendanceStatus.setChecked(false);
            } else {
                switchAttendanceStatus.setChecked(true);
            }
        } else {
            if (isChecked) {
                // Wage type "1" without plugin "99" keeps the amount row hidden, matching setData.
                if (pojoMarkAttendance.getWageType().equalsIgnoreCase("1") && !pluginIds.contains("99"))
                    llChangeAmount.setVisibility(View.GONE);
                else {
                    llChangeAmount.setVisibility(View.VISIBLE);
                }

                llChangeHajiri.setVisibility(View.VISIBLE);
                llReason.setVisibility(View.GONE);
                llPaidLeaves.setVisibility(View.GONE);
                // Turning a day present when it was unmarked or on paid leave asks for a reason.
                if (attendance.equals("un_mark") || attendance.equals("paid_leave")) {
                    edtComment.setText("");
                    llReason.setVisibility(View.VISIBLE);
                }
            } else {
                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llPaidLeaves.setVisibility(View.VISIBLE);
                // Turning a present day off asks for a reason. Turning off a day that was not
                // present hides the reason row again.
                switch (attendance) {
                    case "mark":
                        edtComment.setText("");
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "paid_leave":
                    case "un_mark":
                        llReason.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // A change made after a grid click scrolls the new rows into view once they are laid out.
        if (mIsFromAdapter) {
            nestedScrollView.post(this::scrollToBottom2);
        }
    }

    /**
     * Fills and shows the edit panel for the clicked day. attendance is the day's original status:
     * "un_mark", "mark" or "paid_leave". It is stored in attendanceStatus and captured by the new
     * switch and checkbox listeners. setSubmitClick and the toggle handlers compare against it.
     */
    private void openChangeAttendanceStatusDialog(String date, String attendance, int position) {
        edtChangeAmount.setText("");
        edtChangeHajiri.setText("");

        // The boxes start from the day's hajiri and from hajiri times the daily wage. For example,
        // "1.5" and "400" give "600.0". An empty hajiri leaves both boxes empty, and an unparsable
        // one leaves the amount box empty.
        if (!TextUtils.isEmpty(mHajiri)) {
            edtChangeHajiri.setText(mHajiri);
            if (!TextUtils.isEmpty(mDailyWage)) {
                try {
                    edtChangeAmount.setText(String.valueOf(Double.parseDouble(mHajiri) * Double.parseDouble(mDailyWage)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Exactly one cell, the one at position, ends up selected.
        for (int d = 0; d < dayValueInCells.size(); d++) {
            PojoMonthlyDates pojoEveryDayCalendar = dayValueInCells.get(d);
            pojoEveryDayCalendar.setSelected(d == position);
        }

        if (adapterGridCustomCalender != null) {
            adapterGridCustomCalender.notifyDataSetChanged();
        }

        // The fade-in plays only on the first opening; later openings refill the panel that is
        // already visible.
        if (rlDetails.getVisibility() == View.GONE) {
            rlDetails.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvSubmit.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvPay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

            rlDetails.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            // The pay button is animated but stays hidden.
            tvPay.setVisibility(View.GONE);
        }
        this.attendanceStatus = attendance;
        // Both listeners are removed before the controls are reset, so the old listeners do not
        // react to these programmatic changes. Otherwise they could, for example, clear the
        // comment or undo the change with a no-access message. New listeners are attached at the
        // end.
        switchAttendanceStatus.setOnCheckedChangeListener(null);
        cbPaidLeavesStatus.setOnCheckedChangeListener(null);
        switchAttendanceStatus.setChecked(false);
        cbPaidLeavesStatus.setChecked(false);
        llAttendanceStatus.setVisibility(View.VISIBLE);
        llPaidLeaves.setVisibility(View.VISIBLE);
        if (pojoMarkAttendance.getWageType().equalsIgnoreCase("1") && !pluginIds.contains("99"))
            llChangeAmount.setVisibility(View.GONE);
        else {
            llChangeAmount.setVisibility(View.VISIBLE);
        }
        llChangeHajiri.setVisibility(View.VISIBLE);
        llChangePayment.setVisibility(View.VISIBLE);
        llReason.setVisibility(View.GONE);

        // A paidAmount of -1 hides the payment row. Otherwise the box holds the day's payments, so
        // a submit sees them unchanged even where the row is hidden below.
        if (paidAmount == -1) {
            llChangePayment.setVisibility(View.GONE);
        } else {
            edtChangePayment.setText(String.valueOf(paidAmount));
        }
        // Each original status sets its own starting controls. Unmarked and paid leave hide
        // hajiri, amount and payment. A status outside the three cases keeps the defaults set
        // above.
        switch (attendance) {
            case "un_mark": {
                switchAttendanceStatus.setChecked(false);
                cbPaidLeavesStatus.setChecked(false);
                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;
            }
            case "mark": {
                switchAttendanceStatus.setChecked(true);
                // Focus decides which box the filters and watchers below act on.
                edtChangeHajiri.setOnFocusChangeListener((v, hasFocus) -> handleChangeHajiriFocus(v, hasFocus));
                edtChangeAmount.setOnFocusChangeListener((v, hasFocus) -> handleChangeAmountFocus(v, hasFocus));
                // Replaces the amount filter from findViews. The limit of eight digits before the
                // point and two after is checked only while the amount box has focus; other input
                // still goes through the digit check.
                edtChangeAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                    int beforeDecimal = 8, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                               int dstart, int dend) {
                        if (editFocus.equals("changeAmount")) {
                            // Builds the candidate from the current text with the new input. With
                            // "12345678" already entered, typing "9" gives 9 digits before the
                            // point, more than 8, so the input is dropped. With "12.34", typing
                            // "5" leaves "345" after the point, more than 2, so it is dropped.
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

                // Hajiri is held to at most 3 digits before the point and 2 after: "100" is
                // accepted and a fourth digit is refused. The check applies only while the hajiri
                // box has focus.
                edtChangeHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                    int beforeDecimal = 3, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                               int dstart, int dend) {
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
                // The old watcher is removed first, so the box keeps exactly one.
                if (mHajiriWatcher != null) edtChangeHajiri.removeTextChangedListener(mHajiriWatcher);
                mHajiriWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Typing hajiri recomputes the amount as hajiri times daily wage, with two
                        // decimals: "1.5" and "400" give "600.00". A result of Infinity writes
                        // "0", unparsable text resets hajiri to "0", and an empty box sets the
                        // amount to "0". editFocus still names the hajiri box, so the amount
                        // watcher ignores this write.
                        if (editFocus.equals("changeHajiri")) {
                            if (!edtChangeHajiri.getText().toString().equals("")) {
                                try {
                                    if (!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()))
                                        if (edtChangeHajiri.getText().toString().trim().equalsIgnoreCase("-")) edtChangeHajiri.setText("0");
                                    double lHajiri = TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? 1 : Double.parseDouble(edtChangeHajiri.getText().toString());
                                    double lWages = TextUtils.isEmpty(mDailyWage) ? 1 : Double.parseDouble(mDailyWage);
                                    double lPayment = lHajiri * lWages;
                                    String lAmount = String.valueOf(lPayment);
                                    edtChangeAmount.setText(lAmount.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(lAmount)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    edtChangeHajiri.setText("0");
                                }
                            } else {
                                edtChangeAmount.setText("0");
                            }
                        }
                    }
                };
                edtChangeHajiri.addTextChangedListener(mHajiriWatcher);
                if (mAmountWatcher != null) edtChangeAmount.removeTextChangedListener(mAmountWatcher);
                mAmountWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Typing an amount recomputes hajiri as amount divided by daily wage, with
                        // one decimal: "600" and "400" give "1.5". A wage of zero yields Infinity,
                        // which writes "0". Unparsable text resets the amount to "0", and an empty
                        // box sets hajiri to "0".
                        if (editFocus.equals("changeAmount")) {
                            if (!edtChangeAmount.getText().toString().equals("")) {
                                try {
                                    if (!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()))
                                        if (edtChangeAmount.getText().toString().trim().equalsIgnoreCase("-")) edtChangeAmount.setText("0");
                                    double lAmount = TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? 1 : Double.parseDouble(edtChangeAmount.getText().toString());
                                    double lWages = TextUtils.isEmpty(mDailyWage) ? 1 : Double.parseDouble(mDailyWage);
                                    double lHajiri = lAmount / lWages;
                                    String lWorkerHajiri = String.valueOf(lHajiri);
                                    edtChangeHajiri.setText(lWorkerHajiri.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.1f", Double.parseDouble(lWorkerHajiri)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    edtChangeAmount.setText("0");
                                }
                            } else {
                                edtChangeHajiri.setText("0");
                            }
                        }
                    }
                };
                edtChangeAmount.addTextChangedListener(mAmountWatcher);
                // A present day shows only hajiri and amount; the paid-leave and payment rows are
                // hidden.
                llPaidLeaves.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;
            }
            case "paid_leave": {
                switchAttendanceStatus.setChecked(false);
                cbPaidLeavesStatus.setChecked(true);
                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;
            }
        }

        // After a grid click, the panel scrolls into view once it has been laid out.
        if (mIsFromAdapter) {
            nestedScrollView.post(this::scrollToBottom);
        }

        // The listeners are attached only after every programmatic change above, and they capture
        // this day's original status.
        setAttendanceCheckChange(date, attendance);
        setPaidLeaveCheckChange(date, attendance);
    }

    /**
     * The same scroll as scrollToBottom, posted from the switch handler.
     */
    private void scrollToBottom2() {
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Passes the request name to the application's retry flow and hands it this fragment.
     * onRetryClickListner maps the same names back to the request methods, which rebuild their
     * bodies from the current fields.
     */
    private void retryNetworkCall(String api) {
        mApp.retryNetworkCall(api, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Runs when the paid-leave checkbox changes. attendanceStatus is the day's original status,
     * captured when the panel opened.
     */
    private void onPaidLeaveStatusChanged(String attendanceStatus, CompoundButton buttonView, boolean isChecked) {
        // As with the switch, without plugin "2" the change is undone and a no-access message is
        // shown.
        if (markAttendance.equals("")) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
            // revert the checkbox since the user may not change attendance
            if (isChecked) {
                cbPaidLeavesStatus.setChecked(false);
            } else {
                cbPaidLeavesStatus.setChecked(true);
            }
        } else {
            if (isChecked) {
                // Ticking paid leave on an unmarked day asks for a reason; on a day already on
                // paid leave it does not.
                switch (attendanceStatus) {
                    case "un_mark":
                        mAttendanceStatus = "paidLeave";
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "paid_leave":
                        llReason.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                // Unticking an existing paid leave asks for a reason. On an unmarked day,
                // unticking hides the reason row again.
                switch (attendanceStatus) {
                    case "paid_leave":
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "un_mark":
                        if (mAttendanceStatus.equalsIgnoreCase("paidLeave")) {
                            mAttendanceStatus = "";
                        }
                        llReason.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Attaches the switch listener and binds the day's original status for
     * onAttendanceStatusChanged.
     */
    private void setAttendanceCheckChange(String attendance, String attendanceStatus) {
        switchAttendanceStatus.setOnCheckedChangeListener((buttonView, isChecked) -> onAttendanceStatusChanged(attendanceStatus, buttonView, isChecked));
    }

    /**
     * Sets up the application handle and a loader that cannot be cancelled, then registers
     * mReceiverAttendanceCalender for "refreshAttendanceCalender". onDestroyView unregisters it.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilter = new IntentFilter("refreshAttendanceCalender");
        mBroadcastManager.registerReceiver(mReceiverAttendanceCalender, intentFilter);
    }

    /**
     * Reads the plugin flags and fills the wage, due, time and paid-leave labels from the
     * argument, then starts the first month load. The "plugin_ids" preference must hold JSON for
     * PojoPluginIds with a list.
     */
    private void setData() {
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        Gson gson = new Gson();
        PojoPluginIds pojoPluginIds = gson.fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        pluginIds = pojoPluginIds.getPluginIds();
        if (!pluginIds.isEmpty()) {
            for (int i = 0; i < pluginIds.size(); i++) {
                // Each recognised id sets its flag to "yes". onItemClickListner opens the panel
                // when any flag is non-empty, while the switch and the checkbox need "2".
                switch (pluginIds.get(i)) {
                    case "2":
                        markAttendance = "yes";
                        break;
                    case "4":
                        changeAmt = "yes";
                        break;
                    // Only an entry that is exactly "3" matches this case.
                    case "3":
                        makeChangePayment = "yes";
                        break;
                }
            }
        }

        if (pojoMarkAttendance != null) {
            // A local that hides the wagePerDay field. It holds the label text with the currency,
            // a space and the daily wage.
            String wagePerDay = " " + currency + " " + pojoMarkAttendance.getDailyWage();
            // For wage type "1" the label reads monthly hajiri. Without plugin "99", the wage is
            // masked as "XXXX" and the amount row is hidden.
            if (pojoMarkAttendance.getWageType().equalsIgnoreCase("1")) {
                tvMonthlyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri));
                if (!pluginIds.contains("99")) {
                    llChangeAmount.setVisibility(View.GONE);
                    tvMonthlyHajiriValue.setText("XXXX");
                } else {
                    tvMonthlyHajiriValue.setText(wagePerDay);
                }
            } else {
                tvMonthlyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri));
                tvMonthlyHajiriValue.setText(wagePerDay);
            }
            // The due amount is shown as given, without grouping; the enter-amount dialog formats
            // it.
            tvDueValue.setText(" " + currency + " " + pojoMarkAttendance.getDueAmount());
            if (!TextUtils.isEmpty(pojoMarkAttendance.getInTime())) {
                tvInTime.setText(" " + pojoMarkAttendance.getInTime());
                llInTime.setVisibility(View.VISIBLE);
            } else {
                llInTime.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pojoMarkAttendance.getOutTime())) {
                tvOutTime.setText(" " + pojoMarkAttendance.getOutTime());
                llOutTime.setVisibility(View.VISIBLE);
            } else {
                llOutTime.setVisibility(View.GONE);
            }

            // The in and out times take one color when flagged and another otherwise, the same
            // pair the mark-attendance callback uses.
            if (pojoMarkAttendance.isInTimeStatus()) {
                tvInLabel.setTextColor(Color.parseColor("#d94f4f"));
                tvInTime.setTextColor(Color.parseColor("#d94f4f"));
            } else {
                tvInLabel.setTextColor(Color.parseColor("#4bb867"));
                tvInTime.setTextColor(Color.parseColor("#4bb867"));
            }
            if (pojoMarkAttendance.isOutTimeStatus()) {
                tvOutLabel.setTextColor(Color.parseColor("#d94f4f"));
                tvOutTime.setTextColor(Color.parseColor("#d94f4f"));
            } else {
                tvOutLabel.setTextColor(Color.parseColor("#4bb867"));
                tvOutTime.setTextColor(Color.parseColor("#4bb867"));
            }
            // A null paid-leave count shows "0".
            if (pojoMarkAttendance.getPaidLeaves() != null) {
                tvPaidLeaves.setText(pojoMarkAttendance.getPaidLeaves());

            } else {
                tvPaidLeaves.setText("0");
            }
        }

        // The first load of the displayed month. Later loads come from the arrows, the refresh
        // broadcast and the write callbacks.
        setUpCalendarAdapter();
    }

    /**
     * Arabic switches the root to right-to-left and mirrors both arrows with a 180-degree Y
     * rotation. Any other language restores left-to-right. Below API 17 the direction is left
     * unchanged.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String language = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (language.equalsIgnoreCase("ar")) {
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
     * onClick tells these views apart by identity.
     */
    private void setListner() {
        aciPreviousMonth.setOnClickListener(this);
        aciNextMonth.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvStatus.setOnClickListener(this);
    }

    /**
     * Moves forward one month unless the header already shows today's month and year. It compares
     * the English month name and the year from the header with today's.
     */
    private void setNextMonthCalender() {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        String currentMonth = month_date.format(c.getTime());
        // The header reads "<Month> <year>", so index 0 is the month name and index 1 is the year.
        String[] getMonthYearValue = tvHeader.getText().toString().split(" ");
        // Moving past the current month is not allowed
        if (Integer.parseInt(getMonthYearValue[1]) != currentYear || !currentMonth.equals(getMonthYearValue[0])) {
            cal.add(Calendar.MONTH, 1);
            setUpCalendarAdapter();
            showHideNext();
        }

    }

    /**
     * Attaches the checkbox listener and binds the day's original status for
     * onPaidLeaveStatusChanged.
     */
    private void setPaidLeaveCheckChange(String selectedDate, String checkedStatus) {
        cbPaidLeavesStatus.setOnCheckedChangeListener((buttonView, isChecked) -> onPaidLeaveStatusChanged(checkedStatus, buttonView, isChecked));
    }

    /**
     * Applies a fresh response. It updates the paid-leave total and markedDate, rebuilds
     * pojoAttendanceDetails and the grid adapter, picks the day to show, and re-runs
     * onItemClickListner for that day.
     */
    private void setPojo() {
        // Built from the "first_name" and "last_name" preferences and trimmed, so an empty part
        // leaves no stray space.
        String NameOfLabour = (PrefHelper.getString("first_name", "") + " " + PrefHelper.getString("last_name", "")).trim();
        if (!TextUtils.isEmpty(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getTotalPaidLeave())) {
            tvActualPaidLeaves.setText(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getTotalPaidLeave());
        } else {
            tvActualPaidLeaves.setText("0");
        }
        markedDate = mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getMarkedDate();
        // The user id preference is parsed as an integer, so it must hold digits only.
        pojoAttendanceDetails = new PojoAttendanceDetails(0, pojoMarkAttendance.getWorkerId(), Integer.parseInt(PrefHelper.getString("user_id", "0")), NameOfLabour, pojoMarkAttendance.getLabourName(), mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourAttendanceDetails(), mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails(), mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getDailyWage(), mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getWagePerDay());
        // The adapter receives tvDate and the current cells, and reports clicks back to
        // onItemClickListner.
        adapterGridCustomCalender = new AdapterGridCustomCalender(context, dayValueInCells, cal, pojoAttendanceDetails, tvDate);
        adapterGridCustomCalender.onItemClickListner(this);
        gvCalender.setAdapter(adapterGridCustomCalender);
        // On the first load cal still points at today, so the current month and the displayed
        // month both come from it.
        if (isInitial) {
            isInitial = false;
            mMonthlyDates = dayValueInCells;
            mCurrentMonth = cal.get(Calendar.MONTH) + 1;
            mCurrentYear = cal.get(Calendar.YEAR);
            mDisplayMonth = cal.get(Calendar.MONTH) + 1;
            mDisplayYear = cal.get(Calendar.YEAR);
            mDayValue = cal.get(Calendar.DAY_OF_MONTH);
            // The first cell of today's month whose day of month equals today's wins, and the loop
            // stops there.
            for (int i = 0; i < dayValueInCells.size(); i++) {
                Date date = dayValueInCells.get(i).getDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (calendar.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
                    mPosition = i;
                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
                    mDayOfTheWeek = simpleDateformat.format(date);
                    break;
                }
            }
            // Looks up today's attendance record by its zero-padded date; day 5 of month 3 gives
            // "05/03/" and the year. The loop does not stop, so the last matching record supplies
            // hajiri, amount and index.
            if (mMonthlyDates != null && mMonthlyDates.size() > 0) {
                if (mCurrentYear != 0 && mCurrentMonth != 0) {

                    String selectedWeekDate, selectedMonth;
                    int length = String.valueOf(mDayValue).length();
                    if (length == 1) {
                        selectedWeekDate = "0" + mDayValue;
                    } else {
                        selectedWeekDate = String.valueOf(mDayValue);
                    }
                    int lengthMonth = String.valueOf(mDisplayMonth).length();
                    if (lengthMonth == 1) {
                        selectedMonth = "0" + mDisplayMonth;
                    } else {
                        selectedMonth = String.valueOf(mDisplayMonth);
                    }
                    String shortDate = selectedWeekDate + "/" + selectedMonth + "/" + mDisplayYear;

                    for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {
                        //search for hajiri
                        if (shortDate.equalsIgnoreCase(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate())) {
                            hajiri = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getHajiri();
                            amounttt = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount();
                            attendancePosition = i;
                        }
                    }

                    // A non-empty wage other than "0" replaces wagePerDay; otherwise the earlier
                    // value stays, which is "1" at the start.
                    if (!TextUtils.isEmpty(pojoAttendanceDetails.getWagePerDay()) && !pojoAttendanceDetails.getWagePerDay().equalsIgnoreCase("0")) {
                        wagePerDay = pojoAttendanceDetails.getWagePerDay();
                    }
                }
            }
        } else {
            // Later loads keep the last clicked position, month and day, and take hajiri from the
            // box, or "1" when the box is empty.
            if (!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim())) {
                hajiri = edtChangeHajiri.getText().toString().trim();
            } else {
                hajiri = "1";
            }
        }
        // Re-applies the selected day with fromAdapter false, so nothing scrolls. wagePerDay goes
        // into the slot that becomes mDailyWage.
        onItemClickListner(mMonthlyDates, mPosition, mDisplayMonth, mDisplayYear, mCurrentMonth, mCurrentYear, mDayValue, mDayOfTheWeek, hajiri, amounttt, attendancePosition, wagePerDay, false);

        Logger.printLog("Retrofit", "pojoWokerDetails : " + new Gson().toJson(pojoMarkAttendance));
        Logger.printLog("Retrofit", "pojoAttendanceDetails : " + new Gson().toJson(pojoAttendanceDetails));
    }

    /**
     * Moves back one month without any check; onClick applies the markedDate limit before calling
     * this.
     */
    private void setPreviousMonthCalender() {
        cal.add(Calendar.MONTH, -1);
        setUpCalendarAdapter();
        showHideNext();
    }

    /**
     * Chooses one request from the day's original status, the switch and the checkbox. It also
     * compares the payment and amount boxes with paidAmount, amount and the worker's hajiri. An
     * empty box counts as "0". The first matching branch wins, and a combination that matches no
     * branch sends nothing.
     */
    private void setSubmitClick() {
        Logger.printLog("Retrofit", "PaidAmount" + paidAmount);
        Logger.printLog("Retrofit", "ChangeAmount" + amount);
        // The reason is read before the checks because every attendance request sends it.
        reason = edtComment.getText().toString();

        // A visible reason row must be filled in before anything is sent.
        if (llReason.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtComment.getText().toString())) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_enter_reason), "error", context, 3000);
            return;
        }

        // When the day has payments, the payment box takes part in every decision. For example,
        // paidAmount 200 with the box at "200", and the switch and checkbox both off on an
        // unmarked day, gives the no-change message.
        if (paidAmount != -1) {
            if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                // Only the checkbox was ticked, with the payment unchanged, so the day is marked
                // as paid leave.
                networkCallMarkLaborPaidLeave();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                // The inner test holds whenever the box differs from paidAmount. The box total
                // becomes amountToPay, so "250" sends a payment of 250.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    amountToPay = Double.parseDouble(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0");
                    networkCallAddLabourPayment();
                }
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkLaborPaidLeave();
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // The day was turned present with the payment unchanged and the amount box equal
                // to the worker's hajiri, so it is marked without changes.
                networkCallMarkAttendanceFromLabourDetails();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // An amount of exactly "0" is refused; other text such as "0.0" passes this check.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualAmount > changeAmount || actualAmount < changeAmount) {
                        // projectManHr is multiplied and then divided back out, so workinHr is the
                        // box value over the worker's hajiri: 1.5 over 1 gives "1.5".
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Payment changed and amount equal to hajiri, so the day is marked with a payment
                // update.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkAttendanceWithUpdateLabourPayment();
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Payment and amount both changed, so the day is marked with both changes.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualAmount > changeAmount || actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                    }
                }
            }

            //PaidLeaves
            else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                // Paid leave is still ticked and the payment is unchanged, so there is nothing to
                // send.
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                // Both controls are now off on a paid-leave day, so the day is cleared.
                networkCallUnMarkedLabourAttendance();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    amountToPay = Double.parseDouble(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0");
                    // Paid leave is kept with a new payment total, which is sent as an added
                    // payment.
                    networkCallAddLabourPayment();
                }
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                // Unticked with a changed payment, so the unmark variant that sends "1" is used.
                networkCallUnMarkedLabourAttendanceWithLabourPayment();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // A paid-leave day turned present follows the same four cases as an unmarked day
                // above.
                networkCallMarkAttendanceFromLabourDetails();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualAmount > changeAmount || actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkAttendanceWithUpdateLabourPayment();
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualAmount > changeAmount || actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                    }
                }
            }

            //Already Mark
            else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Already present, with payment and amount as loaded, so there is nothing to send.
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    amountToPay = Double.parseDouble(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0");
                    // Only the payment changed on a present day, so the box value is sent as an
                    // added payment.
                    networkCallAddLabourPayment();
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri().trim()) ? pojoMarkAttendance.getHajiri().trim() : "0");
                    // The amount changed on a present day. changeAmount holds the difference and
                    // changeStatus its direction. Hajiri 2 with box 1.5 gives "0.5", "minus" and a
                    // workinHr of "0.75"; box 3 gives "1.0", "add" and "1.5".
                    if (actualAmount > changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(actualAmount - changeAmount);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();
                    } else if (actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(changeAmount - actualAmount);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();
                    } else if (actualAmount == changeAmount) {
                        // When they are equal, workinHr is projectManHr itself, "10", and
                        // changeAmount is "0".
                        workinHr = projectManHr;
                        this.changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Payment and amount both changed on a present day; the amount steps are the same
                // as in the previous branch.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri().trim() : "0");
                    if (actualAmount > changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(actualAmount - changeAmount);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();
                    } else if (actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(changeAmount - actualAmount);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();
                    } else if (actualAmount == changeAmount) {
                        workinHr = projectManHr;
                        this.changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                // A present day turned off with the payment unchanged is cleared. The next branch
                // marks it as paid leave instead when the checkbox is ticked.
                networkCallUnMarkedLabourAttendance();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                networkCallMarkLaborPaidLeave();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                // Turned off with a changed payment, so the unmark variant that sends "1" is used.
                networkCallUnMarkedLabourAttendanceWithLabourPayment();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkLaborPaidLeave();
                }
            }
        } else {
            // No payment on the day, so the same decisions are made without the payment box.
            if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && !cbPaidLeavesStatus.isChecked()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && cbPaidLeavesStatus.isChecked()) {
                networkCallMarkLaborPaidLeave();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                networkCallMarkAttendanceFromLabourDetails();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualAmount > changeAmount) {
                        // The same ratio as in the other branches; parsing the hours as a double
                        // gives the same value.
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Double.parseDouble(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    } else if (actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equalsIgnoreCase("paid_leave") && cbPaidLeavesStatus.isChecked()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equalsIgnoreCase("paid_leave") && !cbPaidLeavesStatus.isChecked()) {
                networkCallUnMarkedLabourAttendance();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                networkCallMarkAttendanceFromLabourDetails();
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float changeAmount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualAmount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualAmount > changeAmount || actualAmount < changeAmount) {
                        workinHr = String.valueOf((((double) changeAmount / (double) actualAmount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                return;
            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // A present day whose amount box differs from the loaded amount. An exact "0" is
                // refused; otherwise the difference and its direction are sent.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                    return;
                } else {
                    float myamount = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float actualamount = Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0");
                    if (actualamount > myamount) {
                        workinHr = String.valueOf((((double) myamount / (double) actualamount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(actualamount - myamount);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();
                    } else if (actualamount < myamount) {
                        workinHr = String.valueOf((((double) myamount / (double) actualamount) * Integer.parseInt(projectManHr)) / Integer.parseInt(projectManHr));
                        this.changeAmount = String.valueOf(myamount - actualamount);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();
                    } else if (actualamount == myamount) {
                        workinHr = projectManHr;
                        this.changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && !cbPaidLeavesStatus.isChecked()) {
                networkCallUnMarkedLabourAttendance();
            } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && cbPaidLeavesStatus.isChecked()) {
                networkCallMarkLaborPaidLeave();
            }
        }
    }


    /**
     * Rebuilds the 42 cells for the month in cal, then updates the header and the month and year
     * fields. It then requests the month's details, and setPojo attaches the cells to a new
     * adapter when they arrive.
     */
    private void setUpCalendarAdapter() {

        dayValueInCells = new ArrayList<>();
        Calendar mCal = (Calendar) cal.clone();
        // Calendar numbers Sunday as 1, so backing up DAY_OF_WEEK minus one days reaches the
        // Sunday on or before the 1st. A 1st that falls on Wednesday (4) starts 3 days earlier.
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayWeek = mCal.get(Calendar.DAY_OF_WEEK);
        mCal.add(Calendar.DAY_OF_MONTH, -(firstDayWeek - 1));

        // six weeks of cells, starting at the beginning of the week that holds the 1st
        while (dayValueInCells.size() < 42) {
            dayValueInCells.add(new PojoMonthlyDates(mCal.getTime(), false));
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // A local that hides the int field mCurrentMonth; it holds only the header text.
        String mCurrentMonth = formatter.format(cal.getTime());
        tvHeader.setText(mCurrentMonth);

        // Calendar.MONTH counts from zero, so one is added before the month is sent.
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
    }


    /**
     * Opens a date picker that starts at today and allows no later date. The choice is written as
     * unpadded day/month/year, e.g. "7/3/" and the year.
     */
    private void showDatePicker(TextViewSFProSemiBold mTextViewEditText) {

        // Sets the process-wide default locale to the app configuration's first locale. Formatters
        // built later without a locale, such as the weekday formatter in setPojo, then use it.
        Locale.setDefault(getCurrentLocale());

        final Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // No picker is shown while the fragment is detached.
        if (getActivity() != null) {
            final DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), (datePicker, year, monthOfYear, dayOfMonth) ->
                    mTextViewEditText.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year)), mYear, mMonth, mDay);

            mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            mDatePicker.show();
        }

    }

    /**
     * Hides the next arrow when the header shows the current month of the current year. The month
     * names are compared as text, so the header must use the same English "MMMM" names. If
     * the header year is later than the current year, visibility is left as it was.
     */
    private void showHideNext() {

        Calendar mCalendarCurrent = Calendar.getInstance();
        int currYear = mCalendarCurrent.get(Calendar.YEAR);


        String mOriginalDate = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(mCalendarCurrent.getTime());

        // The header is split on its single space into the month name and the year.
        String[] splitDate = tvHeader.getText().toString().split(" ");

        String mHeaderDate = splitDate[0];

        int mHeaderYear = Integer.parseInt(splitDate[1]);

        if (mHeaderYear == currYear) {

            if (mOriginalDate.equals(mHeaderDate)) {
                aciNextMonth.setVisibility(View.INVISIBLE);
            } else {
                aciNextMonth.setVisibility(View.VISIBLE);
            }
        } else if (mHeaderYear < currYear) {
            aciNextMonth.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The check avoids showing the same loader twice when requests follow each other.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The date and the amount must both be non-empty; the reason is optional.
     */
    private boolean validate() {

        boolean isValidated = false;
        if (TextUtils.isEmpty(tvDateDialog.getText().toString())) {
            isValidated = false;
        } else if (TextUtils.isEmpty(edtAmountDialog.getText().toString())) {
            isValidated = false;
        } else {
            isValidated = true;
        }

        return isValidated;
    }

    /**
     * Builds a new enter-amount dialog on each call, showing wage, due amount and last withdrawal
     * from the argument. Pay sends the entered amount through onAddPaymentClick.
     */
    public void dialogEnterAmount() {

        dialogEnterAmount = new Dialog(context, R.style.DialogTheme);
        dialogEnterAmount.setContentView(R.layout.dialog_enter_amount);
        TextViewSFProRegular tvHajiriLabel = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri_label);
        TextViewSFProSemiBold tvHajiriValue = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri);
        TextViewSFProSemiBold tvDueValue = dialogEnterAmount.findViewById(R.id.tv_due_amount);
        TextViewSFProRegular tvWithdrawalLabel = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal_label);
        TextViewSFProSemiBold tvWithdrawalValue = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal);
        EditTextSFProRegular edtEnterAmount = dialogEnterAmount.findViewById(R.id.edt_amount);
        TextViewSFProRegular tvPay = dialogEnterAmount.findViewById(R.id.tv_pay);
        TextViewSFProRegular tvCancel = dialogEnterAmount.findViewById(R.id.tv_cancel);

        String mCurrency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        // Wage type "1" uses the monthly label; any other value uses the daily one.
        tvHajiriLabel.setText(pojoMarkAttendance.getWageType().equalsIgnoreCase("1") ? context.getResources().getString(R.string.text_monthly_hajiri_label) : context.getResources().getString(R.string.text_daily_hajiri_label));
        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPaymentDate())) {
            tvWithdrawalLabel.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " (" + pojoMarkAttendance.getLastPaymentDate() + ")");
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPayment())) {
            // Each value appears only when non-empty and is formatted like the edit-payment
            // dialog, with grouping and no decimals.
            tvWithdrawalValue.setText(" " + mCurrency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getLastPayment())));
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getWagePerDay())) {
            tvHajiriValue.setText(" " + mCurrency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getWagePerDay())));
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getDueAmount())) {
            tvDueValue.setText(" " + mCurrency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getDueAmount())));
        }


        // Reset on opening, so a dialog closed without paying leaves amountToPay at 0.
        amountToPay = 0;


        tvPay.setOnClickListener(view -> onAddPaymentClick(edtEnterAmount, view));

        tvCancel.setOnClickListener(view -> dismissEnterAmountDialog(view));

        dialogEnterAmount.setCanceledOnTouchOutside(true);
        dialogEnterAmount.setCancelable(true);
        if (!dialogEnterAmount.isShowing()) {
            dialogEnterAmount.show();
        }
    }


    /**
     * Android N and later report a list of locales, whose first entry is used; earlier versions
     * expose a single locale.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }


    @Override
    public void onClick(View view) {
        if (view == aciPreviousMonth) {
            // The header's month name is turned into digits by Util.monthToDigit and then parsed
            // as an integer.
            String curr = tvHeader.getText().toString();
            String[] mCurr = curr.split(" ");
            String month = Util.monthToDigit(mCurr[0]);
            String year = mCurr[1];


            // markedDate, split on "/" into day, month and year, limits how far back the arrow
            // goes. With a markedDate in month 3 and the header showing March of the same year, 3
            // >= 3 and the years are equal, so the error is shown. An empty markedDate leaves the
            // move free.
            if (!TextUtils.isEmpty(markedDate)) {
                String mArr[] = markedDate.split("/");
                String markedMonth = mArr[1];
                String markedYear = mArr[2];

                int currMonthFinal = Integer.parseInt(month);
                int currYearFinal = Integer.parseInt(year);

                int markedMonthFinal = Integer.parseInt(markedMonth);
                int markedYearFinal = Integer.parseInt(markedYear);

                if (markedYearFinal >= currYearFinal && markedMonthFinal >= currMonthFinal) {
                    String me = context.getResources().getString(R.string.text_worker_join_date_error_one);
                    String me2 = context.getResources().getString(R.string.text_worker_join_date_error_two);
                    // The message joins the first resource, the month name and the second
                    // resource, with a space only next to a resource that is non-empty.
                    me = me + (TextUtils.isEmpty(me) ? "" : " ") + mCurr[0] + (TextUtils.isEmpty(me2) ? "" : " ") + me2;
                    Util.showSnackBar(rlMain, me, "error", context, 3000);
                } else {
                    setPreviousMonthCalender();
                }
            } else {
                setPreviousMonthCalender();
            }
        } else if (view == aciNextMonth) {
            setNextMonthCalender();
        } else if (view == tvSubmit) {
            setSubmitClick();
        } else if (view == tvPay || view == ((ActivityDashboard) getActivity()).aciPayment) {
            // The panel's pay button and the dashboard's payment icon both open the enter-amount
            // dialog.
            dialogEnterAmount();
        } else if (view == tvStatus && tvStatus.getText().toString().contains("edit")) {
            // Only a payment day has "(edit)" in its status text, which onItemClickListner sets.
            dialogAddEditPayment();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_worker_details_attendance, container, false);
        // The activity is cached here before onViewCreated runs findViews, which depends on it.
        context = getActivity();

        return parentView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBroadcastManager != null) {
            // The receiver is removed when the view is destroyed, and onDestroy repeats the call.
            mBroadcastManager.unregisterReceiver(mReceiverAttendanceCalender);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null && mReceiverAttendanceCalender != null) {
            mBroadcastManager.unregisterReceiver(mReceiverAttendanceCalender);
        }
    }

    @Override
    public void onItemClickListner(List<PojoMonthlyDates> pojoMonthlyDates,
                                   int position,
                                   int displayMonth, int displayYear,
                                   int currentMonth, int currentYear,
                                   int dayValue, String dayOfTheWeek,
                                   String hajiri, String rupees,
                                   int currentPosition,
                                   String selectedDateHajiri, boolean fromAdapter) {
        // Called by the grid adapter on a tap and by setPojo after each load. It stores the passed
        // selection and colors the date and status. When the displayed month is editable and a
        // plugin flag allows it, it captures the day's original state and opens the edit panel.
        mMonthlyDates = pojoMonthlyDates;
        mPosition = position;
        mDisplayMonth = displayMonth;
        mDisplayYear = displayYear;
        mCurrentMonth = currentMonth;
        mCurrentYear = currentYear;
        mDayValue = dayValue;
        mDayOfTheWeek = dayOfTheWeek;
        mHajiri = hajiri;
        mAmount = rupees;
        mAttendancePosition = currentPosition;
        attendancePosition=currentPosition;
        mDailyWage = selectedDateHajiri;
        mIsFromAdapter = fromAdapter;

        // A local that hides the selectedDate field, zero-padded: day 5 of month 3 gives "05/03/"
        // and the year.
        String selectedDate=(String.valueOf(dayValue).length()==1?"0"+dayValue:String.valueOf(dayValue))+"/"+(String.valueOf(displayMonth).length()==1?"0"+displayMonth:String.valueOf(displayMonth))+"/"+displayYear;

        tvDate.setText(selectedDate);
        // Starts with the absent color and an empty status; the checks below overwrite these.
        tvDate.setTextColor(Color.parseColor("#FF0037"));
        tvStatus.setTextColor(Color.parseColor("#FF0037"));
        tvStatus.setText("");
        llInOut.setVisibility(View.GONE);

        // Holidays and week-offs come from the stored project JSON. Holiday dates are split on "/"
        // into day, month and year and compared as integers.
        String projectDetails=PrefHelper.getString("pojo_project_list","");

        if(!TextUtils.isEmpty(projectDetails)){
            List<PojoListProject.HolidayDetail> holidayDetailList = new Gson().fromJson(projectDetails, PojoListProject.class).getHolidayDetails();
            for (int i = 0; i <holidayDetailList.size(); i++) {
                String[] dt = holidayDetailList.get(i).getHolidayDate().split("/");
                int d = Integer.parseInt(dt[0]);
                int m = Integer.parseInt(dt[1]);
                int y = Integer.parseInt(dt[2]);
                if(mDayValue == d && mDisplayMonth == m && mDisplayYear == y){
                    tvDate.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setText(context.getResources().getString(R.string.text_week_off_holidays));
                    llInOut.setVisibility(View.GONE);
                    break;
                }
            }

            // Week-offs match by day name, compared case-insensitively with the weekday name
            // stored as mDayOfTheWeek.
            List<PojoListProject.WeekOffDetail> weekOffDetailList = new Gson().fromJson(projectDetails, PojoListProject.class).getWeekOffDetails();
            for (int i = 0; i <weekOffDetailList.size(); i++) {
                if(mDayOfTheWeek.equalsIgnoreCase(weekOffDetailList.get(i).getDay())) {
                    tvDate.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setText(context.getResources().getString(R.string.text_week_off_holidays));
                    llInOut.setVisibility(View.GONE);
                    break;
                }
            }
        }

        // Attendance records are checked after holidays, so a record overrides the week-off label.
        // Status "1" shows present with the in and out row, "2" shows absent, "3" shows paid
        // leave, and anything else shows an empty status.
        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {
            String[] dt = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate().split("/");
            int d = Integer.parseInt(dt[0]);
            int m = Integer.parseInt(dt[1]);
            int y = Integer.parseInt(dt[2]);
            if(mDayValue == d && mDisplayMonth == m && mDisplayYear == y){
                if(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("1")) {
                    tvDate.setTextColor(Color.parseColor("#54B518"));
                    tvStatus.setTextColor(Color.parseColor("#54B518"));
                    tvStatus.setText(context.getResources().getString(R.string.text_present));
                    llInOut.setVisibility(View.VISIBLE);
                }else if(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("2")) {
                    tvDate.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setText(context.getResources().getString(R.string.text_absent));
                    llInOut.setVisibility(View.GONE);
                } else if(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("3")) {
                    tvDate.setTextColor(Color.parseColor("#CACA02"));
                    tvStatus.setTextColor(Color.parseColor("#CACA02"));
                    tvStatus.setText(context.getResources().getString(R.string.text_paid_leaves));
                    llInOut.setVisibility(View.GONE);
                }else {
                    tvDate.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setText("");
                    llInOut.setVisibility(View.GONE);
                }
                break;
            }
        }

        // Payments are checked last, so a payment day shows the payment text. The first matching
        // payment supplies the id, date and amount for the edit dialog.
        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerPayments().size(); i++) {
            String[] dt = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate().split("/");
            int d = Integer.parseInt(dt[0]);
            int m = Integer.parseInt(dt[1]);
            int y = Integer.parseInt(dt[2]);
            if(mDayValue == d && mDisplayMonth == m && mDisplayYear == y){
                paymentId = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId();
                paymentDate = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate();
                paymentAmount = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount();
                tvDate.setTextColor(Color.parseColor("#2196F3"));
                tvStatus.setTextColor(Color.parseColor("#2196F3"));
                // onClick looks for the "(edit)" suffix to tell a payment day apart.
                tvStatus.setText(context.getResources().getString(R.string.text_payment)+" : Rs. "+pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount()+"/- (edit)");
                llInOut.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Nothing below runs unless the passed current month and year equal the displayed ones.
        eventCalendar = Calendar.getInstance();
        if (mDisplayMonth == mCurrentMonth && mDisplayYear == mCurrentYear) {
            // The panel is hidden first; openChangeAttendanceStatusDialog shows it again when the
            // day opens.
            rlDetails.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);

            // The overlay is removed and submit enabled only when the displayed year is today's
            // year.
            if(mDisplayYear == Integer.parseInt(currYear)) {
                viewDisable.setVisibility(View.GONE);
                tvSubmit.setClickable(true);
                tvSubmit.setEnabled(true);
            }else{
                viewDisable.setVisibility(View.VISIBLE);
                tvSubmit.setClickable(false);
                tvSubmit.setEnabled(false);
            }

            // The displayed month is today's month, so any one plugin flag is enough to go on.
            if(mDisplayMonth == Integer.parseInt(currMonth)) {
                if(!TextUtils.isEmpty(makeChangePayment) || !TextUtils.isEmpty(changeAmt) || !TextUtils.isEmpty(markAttendance)){
                    // Reset before the scans, so values from the previously clicked day do not
                    // carry over.
                    attendanceDate = "";
                    paymentId = "";
                    paidAmount = -1;
                    amount = 0;
                    paidLeave = "";

                    Date date = null;
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    for (int j = 0; j < pojoAttendanceDetails.getPojoWorkerAttendances().size(); j++) {
                        try {
                            // A date that fails to parse is caught here, and the loop goes on to
                            // the split below.
                            date = formatter.parse(pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getDate());
                            eventCalendar.setTime(date);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String[] dt = pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getDate().split("/");
                        int d = Integer.parseInt(dt[0]);
                        int m = Integer.parseInt(dt[1]);
                        int y = Integer.parseInt(dt[2]);

                        if(mDayValue == d && mDisplayMonth == m && mDisplayYear == y){
                            String backendMonth = "", backendDate = "";
                            backendMonth = mDisplayMonth < 10 ? "0" + mDisplayMonth + "" : "";
                            backendDate = mDayValue < 10 ? "0" + mDayValue + "" : "";
                            offlineAttendanceDate = backendDate + "/" + backendMonth + "/" + mDisplayYear;

                            // The day goes out unpadded as day/month/year, e.g. "5/3/" and the
                            // year. Requests send it as attendanceDate.
                            attendanceDate=mDayValue+"/"+mDisplayMonth+"/"+mDisplayYear;
                            workerId=pojoAttendanceDetails.getWorkerId();
                            amount=Float.parseFloat(TextUtils.isEmpty(pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getAmount())?"0":pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getAmount());

                            // Status "3" sets paidLeave to "yes" and "2" sets it to "no". Any
                            // other status leaves it empty, and such a day opens as present.
                            if(pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getStatus().equalsIgnoreCase("3")){
                                paidLeave="yes";
                            }else if(pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getStatus().equalsIgnoreCase("2")){
                                paidLeave="no";
                            }
                        }
                    }

                    for (int j = 0; j < pojoAttendanceDetails.getPojoWorkerPayments().size(); j++) {
                        String[] dt = pojoAttendanceDetails.getPojoWorkerPayments().get(j).getDate().split("/");
                        int d = Integer.parseInt(dt[0]);
                        int m = Integer.parseInt(dt[1]);
                        int y = Integer.parseInt(dt[2]);

                        if(mDayValue == d && mDisplayMonth == m && mDisplayYear == y){
                            // The day's payments are summed after rounding each one, so 150.4 and
                            // 99.6 give 150 + 100 = 250. The id of the last matching payment is
                            // kept.
                            paidAmount = paidAmount==-1?((int) Math.round(Double.parseDouble(pojoAttendanceDetails.getPojoWorkerPayments().get(j).getAmount()))):((int) Math.round(Double.parseDouble(pojoAttendanceDetails.getPojoWorkerPayments().get(j).getAmount())) + paidAmount);
                            paymentId=pojoAttendanceDetails.getPojoWorkerPayments().get(j).getId()+"";
                        }
                    }

                    // A day without a record opens as unmarked when it is today or earlier; a
                    // later day in today's month only writes a log entry.
                    if(TextUtils.isEmpty(attendanceDate)){
                        String backendMonth = "", backendDate = "";
                        backendMonth = mDisplayMonth < 10 ? "0" + mDisplayMonth + "" : "";
                        backendDate = mDayValue < 10 ? "0" + "" : "";
                        offlineAttendanceDate = backendDate + "/" + backendMonth + "/" + mDisplayYear;

                        attendanceDate=mDayValue+"/"+mDisplayMonth+"/"+mDisplayYear;

                        if(mDisplayYear < Integer.parseInt(currYear)){
                            openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                        }else if (mDisplayYear == Integer.parseInt(currYear)) {
                            if (mDisplayMonth < Integer.parseInt(currMonth)) {
                                openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                            }else if (mDisplayMonth == Integer.parseInt(currMonth)) {
                                if (mDayValue <= currDay) {
                                    openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                                } else {
                                    Logger.printLog("OkHttp", "clicked date after current date");
                                }
                            }
                        }
                    }else {
                        // The recorded status decides how the panel opens: empty means "mark",
                        // "yes" means "paid_leave", and "no" means "un_mark".
                        if(TextUtils.isEmpty(paidLeave)){
                            openChangeAttendanceStatusDialog(attendanceDate,"mark",mPosition);
                        }else if(paidLeave.equalsIgnoreCase("yes")){
                            openChangeAttendanceStatusDialog(attendanceDate,"paid_leave",mPosition);
                        }else {
                            openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                        }
                    }
                }else {
                    // With none of the three plugin flags, the day cannot be edited.
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
                }
            }else{
                // The month after the displayed one, wrapping 12 to 1.
                int nextMonth=mDisplayMonth==12?1:(mDisplayMonth+1);
                // The overlay is removed only when the displayed month is the one just before
                // today's and today's date is at most the 20th.
                if(nextMonth == Integer.parseInt(currMonth) && currDay <= 20) {
                    viewDisable.setVisibility(View.GONE);
                    tvSubmit.setClickable(true);
                    tvSubmit.setEnabled(true);
                }else{
                    viewDisable.setVisibility(View.VISIBLE);
                    tvSubmit.setClickable(false);
                    tvSubmit.setEnabled(false);
                }
                // entries for the previous month are allowed only up to the 20th of the current month
                if(nextMonth == Integer.parseInt(currMonth) && currDay <= 20) {
                    if(!TextUtils.isEmpty(makeChangePayment) || !TextUtils.isEmpty(changeAmt) || !TextUtils.isEmpty(markAttendance)){
                        attendanceDate = "";
                        paymentId = "";
                        paidAmount = -1;
                        amount = 0;
                        paidLeave = "";

                        Date date = null;
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        for (int j = 0; j < pojoAttendanceDetails.getPojoWorkerAttendances().size(); j++) {
                            try {
                                date = formatter.parse(pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getDate());
                                eventCalendar.setTime(date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String[] dt = pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getDate().split("/");
                            int d = Integer.parseInt(dt[0]);
                            int m = Integer.parseInt(dt[1]);
                            int y = Integer.parseInt(dt[2]);

                            if(mDayValue == d && mDisplayMonth == m && mDisplayYear == y){
                                String backendMonth = "", backendDate = "";
                                backendMonth = mDisplayMonth < 10 ? "0" + mDisplayMonth + "" : "";
                                backendDate = mDayValue < 10 ? "0" + mDayValue + "" : "";
                                offlineAttendanceDate = backendDate + "/" + mDisplayYear + "/" + backendMonth;

                                attendanceDate=mDayValue+"/"+mDisplayMonth+"/"+mDisplayYear;
                                workerId=pojoAttendanceDetails.getWorkerId();
                                amount=Float.parseFloat(TextUtils.isEmpty(pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getAmount())?"0":pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getAmount());

                                if(pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getStatus().equalsIgnoreCase("3")){
                                    paidLeave="yes";
                                }else if(pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getStatus().equalsIgnoreCase("2")){
                                    paidLeave="no";
                                }
                            }
                        }

                        for (int j = 0; j < pojoAttendanceDetails.getPojoWorkerPayments().size(); j++) {
                            String[] dt = pojoAttendanceDetails.getPojoWorkerPayments().get(j).getDate().split("/");
                            int d = Integer.parseInt(dt[0]);
                            int m = Integer.parseInt(dt[1]);
                            int y = Integer.parseInt(dt[2]);

                            if(mDayValue == d && mDisplayMonth == m && mDisplayYear == y){
                                paidAmount = paidAmount==-1?((int) Math.round(Double.parseDouble(pojoAttendanceDetails.getPojoWorkerPayments().get(j).getAmount()))):((int) Math.round(Double.parseDouble(pojoAttendanceDetails.getPojoWorkerPayments().get(j).getAmount())) + paidAmount);
                                paymentId=pojoAttendanceDetails.getPojoWorkerPayments().get(j).getId()+"";
                            }
                        }

                        // The same mapping from recorded status to panel state as for today's
                        // month.
                        if(!TextUtils.isEmpty(attendanceDate)){
                            if(TextUtils.isEmpty(paidLeave)){
                                openChangeAttendanceStatusDialog(attendanceDate,"mark",mPosition);
                            }else if(paidLeave.equalsIgnoreCase("yes")){
                                openChangeAttendanceStatusDialog(attendanceDate,"paid_leave",mPosition);
                            }else {
                                openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                            }
                        }else {
                            String backendMonth = "", backendDate = "";
                            backendMonth = mDisplayMonth < 10 ? "0" + mDisplayMonth + "" : "";
                            backendDate = mDayValue < 10 ? "0" + "" : "";
                            offlineAttendanceDate = backendDate + "/" + backendMonth + "/" + mDisplayYear;

                            attendanceDate=mDayValue+"/"+mDisplayMonth+"/"+mDisplayYear;

                            if(mDisplayYear < Integer.parseInt(currYear)){
                                openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                            }else if (mDisplayYear == Integer.parseInt(currYear)) {
                                if (mDisplayMonth < Integer.parseInt(currMonth)) {
                                    openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                                }else if (mDisplayMonth == Integer.parseInt(currMonth)) {
                                    if (mDayValue <= currDay) {
                                        openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                                    }
                                }
                            }
                        }
                    }else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
                    }
                }else {
                    // The displayed month is older, or today is past the 20th, so a restriction
                    // message is shown.
                    Util.showSnackBar(rlMain,context.getResources().getString(R.string.text_previous_month_entry_restriction), "error", context, 3000);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dashboard's payment icon is hidden and bound again to open the enter-amount dialog.
        // It is repeated here so that it holds when the fragment is resumed.
        if (getActivity() != null && getActivity() instanceof ActivityDashboard) {
            ((ActivityDashboard) getActivity()).aciPayment.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).aciPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEnterAmount();
                }
            });
        }
    }





    @Override
    public void onRetryClickListner(String sAPI) {
        // Each name matches an apiType value or a retry literal used above, and a name not listed
        // does nothing. Each request method rebuilds its body from the current fields, so a retry
        // sends the current values.
        switch (sAPI) {
            case "getPaymentAttendanceHolidayAndWeekoffDetails":
                networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                break;
            case "markLaborPaidLeave":
                networkCallMarkLaborPaidLeave();
                break;
            case "updateLabourPayment":
                networkCallUpdateLabourPayment();
                break;
            case "addLabourPayment":
                networkCallAddLabourPayment();
                break;
            case "markAttendanceFromLabourDetails":
                networkCallMarkAttendanceFromLabourDetails();
                break;
            case "unMarkedLabourAttendance":
                networkCallUnMarkedLabourAttendance();
                break;
            case "changeLabourAmount":
                networkCallChangeLabourAmount();
                break;
            case "unMarkedLabourAttendanceWithLabourPayment":
                networkCallUnMarkedLabourAttendanceWithLabourPayment();
                break;
            case "markAttendance":
                networkCallMarkAttendance();
                break;
            case "markAttendanceWithChangePaymentWithChangeAmount":
                networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                break;
            case "markAttendanceWithUpdateLabourPayment":
                networkCallMarkAttendanceWithUpdateLabourPayment();
                break;
            case "changePaymentWithChangeAmount":
                networkCallChangePaymentWithChangeAmount();
                break;
            case "markPaidLeaveWithUpdateLabourPayment":
                networkCallMarkPaidLeaveWithUpdateLabourPayment();
                break;
        }
    }




    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same binding of the dashboard's payment icon as in onResume.
        if (getActivity() != null && getActivity() instanceof ActivityDashboard) {
            ((ActivityDashboard) getActivity()).aciPayment.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).aciPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEnterAmount();
                }
            });
        }
        // findViews binds the views and starts the first load. Listeners are attached after it,
        // and setBroadcast registers the refresh receiver and replaces the loader.
        findViews();
        setListner();
        setBroadcast();
    }



}
