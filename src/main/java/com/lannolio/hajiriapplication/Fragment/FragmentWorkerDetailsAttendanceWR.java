/*
 * Shows one worker's attendance and payments as a month calendar and sends the edits the user
 * makes for a chosen day. onViewCreated runs findViews, which parses the worker JSON argument.
 * setData then reads the plugin flags and calls setUpCalendarAdapter, which builds the 42-cell
 * grid and requests the month's attendance, payment, holiday and week-off details. The details
 * callback runs setPojo, which builds the grid adapter and replays the day selection through
 * onItemClickListner. That method colours the day, loads the day's recorded amount and payments
 * into shared fields, and calls openChangeAttendanceStatusDialog to set up the edit controls. On
 * submit, setSubmitClick compares those fields with the edited boxes and picks one endpoint; each
 * endpoint records its name in apiType so its callback and a retry know which call ran. Success
 * broadcasts refresh intents and rebuilds the calendar.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaymentAttendanceHolidayAndWeekoffDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMarkAttendanceResponse;
import com.lannolio.hajiriapplication.Pojo.PojoMonthlyDates;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Pojo.PojoUpdateLabourPayment;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ExpandableHeightGridView;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the arrows, submit, pay and status views, as the grid
 * adapter's day-click listener, and as the application's retry listener, so one fragment instance
 * receives all three kinds of callback.
 */
public class FragmentWorkerDetailsAttendanceWR extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {

    /**
     * Six rows of seven days. A month can start on any weekday and have 31 days, which needs at
     * most 6 leading cells plus 31, so 42 cells always hold the whole month with trailing days of
     * the next month.
     */
    private static final int MAX_CALENDAR_COLUMN = 42;
    private AdapterGridCustomCalender adapterGridCustomCalender;
    /**
     * Rebuilt as a new list on every setUpCalendarAdapter call and handed to the adapter in
     * setPojo; openChangeAttendanceStatusDialog flips the selected flag on its cells, so it must
     * be the same list the adapter holds.
     */
    private List<PojoMonthlyDates> dayValueInCells;
    private Dialog dialogEnterAmount, dialogAddEditPayment;
    /**
     * Hajiri and amount boxes drive each other through the watchers added in mark mode, and the
     * payment box holds the day's total payments so setSubmitClick can compare it with paidAmount.
     */
    private EditTextSFProSemiBold edtChangeAmount, edtChangeHajiri, edtChangePayment;
    private EditTextSFProRegular edtComment;
    private EditTextSFProSemiBold edtAmountDialog;
    private EditTextSFProRegular edtReasonDialog;
    /**
     * Replaced with a fresh Calendar on each day selection; the attendance scans set its time from
     * each parsed record date but no decision reads it.
     */
    private Calendar eventCalendar;
    private ProgressDialog progressDialog;
    private ImageView ivPaidLeaves, ivPayment, ivPresent, ivWeekOffHolidays, ivAbsent;
    private Switch switchAttendanceStatus;
    private TextViewSFProBold tvHeader;
    private TextViewSFProRegular tvAbsent, tvAttendanceStatus, tvPayment, tvPresent, tvPaidLeavesStatus, tvPaidLeavesValue,
            tvWeekOffHolidays, tvFriday, tvSaturday, tvMonday, tvSunday, tvThursday, tvTuesday, tvWednesday,
            tvChangeAmount, tvChangeHajiri, tvChangePayment, tvReason, tvPay, tvInLabel, tvInTime, tvOutLabel, tvOutTime,
            tvMonthlyHajiriLabel, tvDueLabel, tvPaidLeavesLabel, tvStatus;
    private TextViewSFProSemiBold tvDate, tvDueValue, tvMonthlyHajiriValue, tvDateDialog, tvEntriesRestrictionDesc, tvPaidLeaves;
    private TextViewSFProRegular tvSubmit;
    private RelativeLayout rlMain, rlDetails;
    private AppCompatImageView aciPreviousMonth;
    private AppCompatImageView aciNextMonth;
    private CheckBox cbPaidLeavesStatus;
    private CardView cvDetail;
    private ExpandableHeightGridView gvCalender;
    private LinearLayout llCustomCalendar, llDetail, llPaidLeaves,llInOut,llInTime,llOutTime, llAttendanceStatus, llChangeAmount, llChangeHajiri, llChangePayment, llReason;
    private MyApplication mApp;
    private NestedScrollView nestedScrollView;
    private View viewDisable;
    /**
     * One-based month and year of the displayed page, written by setUpCalendarAdapter and sent in
     * the month details request and used for the entry-deadline text.
     */
    private int month;
    private int year;
    private String selectedDate = "";
    /**
     * Cursor for the displayed month; the arrows move it by one month and setUpCalendarAdapter
     * clones it so building the grid does not move the cursor itself.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * English month names make the header text predictable, because showHideNext and
     * setNextMonthCalender split it on the space and compare the first word with an English month
     * name.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    /**
     * Today's date, month and year, written once in findViews; the month and year are stored
     * without a leading zero because they are compared through Integer.parseInt.
     */
    private String currDate = "";
    private String currMonth = "";
    private String currYear = "";
    private Activity context;
    /**
     * Selected day in day/month/year form without padding, for example day 5 of month 3 gives
     * "5/3/" and the year; empty means the day has no attendance record, and the mark, leave and
     * unmark requests send it as the date.
     */
    private String attendanceDate = "";
    /**
     * Id of the matching payment record, sent by the payment update request; onItemClickListner
     * resets it and the payment scan leaves the id of the last matching payment.
     */
    private String paymentId = "";
    /**
     * Classifies the selected day's record: "yes" for status 3, "no" for status 2 and empty for
     * any other status, which openChangeAttendanceStatusDialog treats as the "mark" mode.
     */
    private String paidLeave = "";
    private String offlineAttendanceDate = "";
    /**
     * These three flags are "yes" when setData finds the matching plugin id, otherwise empty; a
     * day can be edited only when at least one is set, and changing the switch or checkbox needs
     * markAttendance.
     */
    private String markAttendance = "";
    private String changeAmt = "";
    private String makeChangePayment = "";
    /**
     * Mode chosen for the selected day ("mark", "un_mark" or "paid_leave"); setSubmitClick uses it
     * with the switch and checkbox state to pick the request.
     */
    private String attendanceStatus = "";
    /**
     * Worker-hour base used in the worked-hours formula; the formula multiplies and then divides
     * by it, so it also becomes the worked hours sent when the amount is unchanged.
     */
    private String projectManHr = "10";
    private int currDay = 0;
    /**
     * Whole-number total of the selected day's payments, or -1 when the day has none; the -1 value
     * hides the payment row and switches setSubmitClick to its no-payment branch.
     */
    private int paidAmount = -1;
    private String workerId = "0";
    private String reason = "";
    private String attendanceDatee = "";
    private String attendanceTimee = "";
    /**
     * Amount recorded on the selected day's attendance record, 0 when there is none; in mark mode
     * a submit with the same amount in the box and the same payment reports no change.
     */
    private float amount = 0;
    private boolean isToShowLoader = true;
    /**
     * Set to "paidLeave" when the paid-leave checkbox is ticked on an unmarked day and cleared
     * when it is unticked again.
     */
    private String mAttendanceStatus = "";
    /**
     * Worked hours sent by the combined attendance and payment requests, recomputed in
     * setSubmitClick before each amount change.
     */
    String workinHr = "0";
    String changeAmount = "0";
    String changeStatus = "";
    private List<PojoMonthlyDates> mMonthlyDates = new ArrayList<>();
    /**
     * Selection state last received from the grid adapter or replayed by setPojo;
     * onItemClickListner overwrites all of them on every day selection.
     */
    private int mPosition = 0, mDisplayMonth = 0, mDisplayYear = 0, mCurrentMonth = 0, mCurrentYear = 0, mDayValue = 0;
    private String mDayOfTheWeek = "";
    private String apiType = "";
    /**
     * Defaults of "1" act as a one-day hajiri and a wage of 1 until a selection provides real
     * values, so the first computed amount is 1 × 1.
     */
    private String mHajiri = "1";
    private String mAmount = "1";
    private int mAttendancePosition = 0;
    private String mDailyWage = "1";
    /**
     * Names the box the user last focused ("changeHajiri" or "changeAmount"); the mark-mode
     * filters and watchers act only for that box, so a watcher writing into the other box neither
     * recomputes in a loop nor hits the digit limits.
     */
    private String editFocus = "";
    /**
     * Kept so the previous watchers can be removed before new ones are added on the next mark-mode
     * selection, otherwise each selection would stack another recomputation.
     */
    private TextWatcher hajiriWatcher, amountWatcher;
    /**
     * Date string from the details response; the previous-month arrow splits it on "/" and refuses
     * to go to or before its month.
     */
    private String markedDate = "";
    /**
     * Payment just sent; after a successful addLabourPayment it is subtracted from the worker's
     * due amount.
     */
    private double amountToPay = 0;
    /**
     * True when the selection came from a tap in the grid; only then are the scroll-to-bottom
     * steps posted so a refresh does not jump the page.
     */
    private boolean mIsFromAdapter = false;
    private String paymentDate = "", paymentAmount = "", date="", pojoMarkAttendanceStr = "";
    /**
     * True until the first details response; setPojo then selects today's cell instead of
     * replaying the last selection.
     */
    private boolean isInitial = true;
    /**
     * Hajiri, amount, wage and record index that setPojo passes to onItemClickListner; the first
     * response fills them from today's record.
     */
    String hajiri = "1";
    String amounttt = "1";
    String wagePerDay = "1";
    int attendancePosition = 0;
    /**
     * Worker parsed from the "markAttendance" argument in findViews; every request reads its
     * worker id, so it must be set before any request runs.
     */
    private PojoGetPaginationLabourDetails.WorkerList pojoMarkAttendance;
    /**
     * Built in setPojo from the latest details response; onItemClickListner scans its attendance
     * and payment lists for the selected day.
     */
    private PojoAttendanceDetails pojoAttendanceDetails;
    private LocalBroadcastManager mBroadcastManager;
    private View parentView;
    /**
     * Latest successful details response; the paid-leave request reads its daily wage, so that
     * request needs a response to have arrived.
     */
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    /**
     * Refetches the month details whenever another screen broadcasts "refreshAttendanceCalender";
     * setBroadcast registers it and the destroy callbacks unregister it.
     */
    private BroadcastReceiver mReceiverAttendanceCalender = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
        }
    };
    /**
     * Handles the month details response: a status of 1 stores it and rebuilds the grid through
     * setPojo, any other status shows the server message.
     */
    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails = new Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Response<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> response) {
            // Dismissing first means every outcome, including errors and retries, clears the
            // progress dialog.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetPaymentAttendanceHolidayAndWeekoffDetails pojoResponse = response.body();
                if (pojoResponse != null) {
                    if (pojoResponse.getStatus() == 1) {
                        mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = pojoResponse;
                        setPojo();
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoResponse.getMessage())
                                ? pojoResponse.getMessage()
                                : getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP reply with no body is treated like a failure and offered
                    // for retry.
                    retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
                }
            } else {
                try {
                    // Any error code other than ConstantCodes.UNAUTHORIZED_STATUS_CODE offers a
                    // retry under this request's name; the unauthorized code logs the user out
                    // when the code is 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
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

        // Network failures are logged and offered for retry under the same name used by the error
        // branch.
        @Override
        public void onFailure(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getPaymentAttendanceHolidayAndWeekoffDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
        }
    };
    /**
     * Handles the edit-payment response; success reloads the month so the calendar shows the new
     * amount and tells the transaction screen to refresh.
     */
    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment = new Callback<PojoUpdateLabourPayment>() {
        @Override
        public void onResponse(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Response<PojoUpdateLabourPayment> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoUpdateLabourPayment pojoResponse = response.body();
                if (pojoResponse != null) {
                    if (pojoResponse.getStatus() == 1) {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                                ? response.body().getMessage()
                                : "Success", "success", context, 3000);
                        // Reloading through the details request is what redraws the calendar and
                        // status text after a payment edit.
                        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                        Intent intent = new Intent("refreshTransaction");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                                ? response.body().getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("updateLabourPayment");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("updateLabourPayment");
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
        public void onFailure(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "updateLabourPayment : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateLabourPayment");
        }
    };
    /**
     * Shared by the payment, paid-leave, unmark and amount-change requests; apiType, set just
     * before each enqueue, tells this callback which request finished and which one to retry.
     */
    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoResponse = response.body();
                if (pojoResponse != null) {
                    if (pojoResponse.getStatus() == 1) {
                        // update the due amount locally
                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            // The due amount is stored as text, so it is parsed, reduced and
                            // written back: a due of "1500" after paying 500 becomes "1000.0".
                            pojoMarkAttendance.setDueAmount(String.valueOf(Double.parseDouble(pojoMarkAttendance.getDueAmount()) - amountToPay));
                        }

                        // Other screens listening for these actions reload their attendance lists,
                        // so they match the change just saved here.
                        Intent intent = new Intent("refreshAttendanceRegister");
                        // Re-read from the activity context so the broadcast manager is available
                        // even if this callback runs before setBroadcast stored it.
                        mApp = (MyApplication) context.getApplicationContext();
                        LocalBroadcastManager mBroadcastManager = mApp.getLocalBroadcastInstance();
                        mBroadcastManager.sendBroadcast(intent);

                        Intent intentAttendance = new Intent("refreshAttendanceList");
                        mBroadcastManager.sendBroadcast(intentAttendance);

                        // Rebuilding the grid also requests the month details again, and that
                        // response replays the selection through setPojo so the detail panel shows
                        // the saved values.
                        setUpCalendarAdapter();
                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            // Closing the pay dialog runs its dismiss listener, which puts the
                            // day's own payments back into the payment box.
                            if (dialogEnterAmount != null && dialogEnterAmount.isShowing()) {
                                dialogEnterAmount.dismiss();
                            }
                            Intent intentTransaction = new Intent("refreshTransaction");
                            mBroadcastManager.sendBroadcast(intentTransaction);

                        } else if (apiType.equalsIgnoreCase("markLaborPaidLeave") || apiType.equalsIgnoreCase("markAttendanceFromLabourDetails")) {
                            // Paid-leave and attendance changes can alter the leave count, so the
                            // total from this response replaces the shown value when present.
                            if (!TextUtils.isEmpty(pojoResponse.getTotalPaidLeave())) {
                                tvPaidLeaves.setText(pojoResponse.getTotalPaidLeave());
                            }
                        }
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoResponse.getMessage())
                                ? pojoResponse.getMessage()
                                : "Success", "success", context, 3000);

                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoResponse.getMessage())
                                ? pojoResponse.getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // Retry uses apiType, which names the most recent request sent from this
                    // fragment.
                    retryNetworkCall(apiType);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall(apiType);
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
        public void onFailure(@NonNull Call<PojoSuccess> call, Throwable t) {
            Logger.printLog("OkHttp", "markLaborPaidLeave: " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall(apiType);
        }
    };
    /**
     * Handles the attendance-marking responses; besides the shared refresh steps it shows the in
     * and out times and colours them from the two status flags.
     */
    private Callback<PojoMarkAttendanceResponse> mCallbackMarkAttendance = new Callback<PojoMarkAttendanceResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoMarkAttendanceResponse> call, @NonNull Response<PojoMarkAttendanceResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMarkAttendanceResponse pojoResponse = response.body();
                if (pojoResponse != null) {
                    // Unlike the other responses, this one carries its status as text, so "1" is
                    // compared as a string.
                    if (pojoResponse.getStatus().equalsIgnoreCase("1")) {
                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            pojoMarkAttendance.setDueAmount(String.valueOf(Double.parseDouble(pojoMarkAttendance.getDueAmount()) - amountToPay));
                        }
                        Intent intent = new Intent("refreshAttendanceRegister");
                        mApp = (MyApplication) context.getApplicationContext();
                        LocalBroadcastManager mBroadcastManager = mApp.getLocalBroadcastInstance();
                        mBroadcastManager.sendBroadcast(intent);

                        Intent intentAttendance = new Intent("refreshAttendanceList");
                        mBroadcastManager.sendBroadcast(intentAttendance);

                        setUpCalendarAdapter();
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoResponse.getMessage())
                                ? pojoResponse.getMessage()
                                : "Success", "success", context, 3000);
                        // A leading space separates the time from its label; an empty or missing
                        // time hides its row.
                        if(pojoResponse.getLabourDetails() !=null && !TextUtils.isEmpty(pojoResponse.getLabourDetails().getInTime())) {
                            String inTime = " " +pojoResponse.getLabourDetails().getInTime();
                            tvInTime.setText(inTime);
                            llInTime.setVisibility(View.VISIBLE);
                        } else {
                            llInTime.setVisibility(View.GONE);
                        }
                        if(pojoResponse.getLabourDetails() !=null && !TextUtils.isEmpty(pojoResponse.getLabourDetails().getOutTime())) {
                            String outTime = " " +pojoResponse.getLabourDetails().getOutTime();
                            tvOutTime.setText(outTime);
                            llOutTime.setVisibility(View.VISIBLE);
                        } else {
                            llOutTime.setVisibility(View.GONE);
                        }

                        // The in-time flag picks one of two fixed colours for both the label and
                        // the time, and the out-time flag does the same for the out row.
                        if(pojoResponse.getLabourDetails() !=null && pojoResponse.getLabourDetails().isInTimeStatus()) {
                            tvInLabel.setTextColor(Color.parseColor("#d94f4f"));
                            tvInTime.setTextColor(Color.parseColor("#d94f4f"));
                        } else {
                            tvInLabel.setTextColor(Color.parseColor("#4bb867"));
                            tvInTime.setTextColor(Color.parseColor("#4bb867"));
                        }

                        if(pojoResponse.getLabourDetails() !=null && pojoResponse.getLabourDetails().isOutTimeStatus()) {
                            tvOutLabel.setTextColor(Color.parseColor("#d94f4f"));
                            tvOutTime.setTextColor(Color.parseColor("#d94f4f"));
                        } else {
                            tvOutLabel.setTextColor(Color.parseColor("#4bb867"));
                            tvOutTime.setTextColor(Color.parseColor("#4bb867"));
                        }

                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoResponse.getMessage())
                                ? pojoResponse.getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall(apiType);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall(apiType);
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
        public void onFailure(@NonNull Call<PojoMarkAttendanceResponse> call, Throwable t) {
            Logger.printLog("OkHttp", "markLaborPaidLeave: " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall(apiType);
        }
    };


    /**
     * Fragments are recreated by the framework through this no-argument constructor, so it must
     * stay public and empty.
     */
    public FragmentWorkerDetailsAttendanceWR() {
    }

    private void onPaymentDateClick(View v) {
        // The picker writes the chosen date into the edit dialog's date field.
        showDatePicker(tvDateDialog);
    }

    private void onPaymentDialogSubmit(LinearLayout llDialog, View v) {
        // Both the date and the amount must be filled; the dialog closes before the request so the
        // progress dialog is not hidden behind it.
        if (validate()) {
            dialogAddEditPayment.dismiss();
            networkCallUpdateLabourPayment();
        } else {
            Util.showSnackBar(llDialog, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
        }
    }

    /**
     * Builds the payment edit dialog prefilled with the date and amount of the selected day's
     * payment; its date and amount views are kept in fields because networkCallUpdateLabourPayment
     * and validate read them after the dialog is built.
     */
    private void dialogAddEditPayment() {

        dialogAddEditPayment = new Dialog(context, R.style.DialogTheme);
        dialogAddEditPayment.setContentView(R.layout.dialog_add_edit_payment);
        LinearLayout llDialog = dialogAddEditPayment.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvHeader = dialogAddEditPayment.findViewById(R.id.tv_header);
        TextViewSFProRegular tvLastWithdrawl = dialogAddEditPayment.findViewById(R.id.tv_last_withdrawal);
        tvDateDialog = dialogAddEditPayment.findViewById(R.id.tv_date);
        edtAmountDialog = dialogAddEditPayment.findViewById(R.id.edt_amount);
        edtReasonDialog = dialogAddEditPayment.findViewById(R.id.edt_reason);
        TextViewSFProRegular tvUpdate = dialogAddEditPayment.findViewById(R.id.tv_update);
        // Html.fromHtml turns an HTML-encoded currency stored in preferences into its symbol
        // before it is shown.
        String currencySymbol = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        // The last withdrawal line needs both a date and an amount; if either is missing the line
        // is hidden.
        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPaymentDate()) && !TextUtils.isEmpty(pojoMarkAttendance.getLastPayment())) {
            // The pattern groups thousands and shows no decimals: 12345.6 is shown as "12,346".
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String amountValue = decimalFormat.format(Double.parseDouble(pojoMarkAttendance.getLastPayment()));

            tvLastWithdrawl.setText(context.getResources().getString(R.string.text_last_withdrawal_label)
                    + " "+ currencySymbol +" " + amountValue + " on " + pojoMarkAttendance.getLastPaymentDate());
            tvLastWithdrawl.setVisibility(View.VISIBLE);
        } else {
            tvLastWithdrawl.setVisibility(View.GONE);
        }
        tvDateDialog.setText(paymentDate);
        edtAmountDialog.setText(paymentAmount);

        tvDateDialog.setOnClickListener(v -> {
            onPaymentDateClick(v);
        });
        tvUpdate.setOnClickListener(v -> {
            onPaymentDialogSubmit(llDialog, v);
        });
        dialogAddEditPayment.setCanceledOnTouchOutside(true);
        dialogAddEditPayment.setCancelable(true);
        if (!dialogAddEditPayment.isShowing())
            dialogAddEditPayment.show();

    }

    /**
     * Builds the pay dialog showing the wage, due amount and last withdrawal of the worker, and
     * sends a new payment for the selected day when Pay is tapped.
     */
    private void dialogEnterAmount() {


        dialogEnterAmount = new Dialog(context, R.style.DialogTheme);
        dialogEnterAmount.setContentView(R.layout.dialog_enter_amount);
        TextViewSFProRegular tvDailyHajiriLabel = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri_label);
        TextViewSFProSemiBold tvDailyHajiri = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri);
        TextViewSFProSemiBold tvDueAmount = dialogEnterAmount.findViewById(R.id.tv_due_amount);

        TextViewSFProRegular tvLastWithdrawlLabel = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal_label);
        TextViewSFProSemiBold tvLastWithdrawl = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal);
        EditTextSFProRegular edtAmount = dialogEnterAmount.findViewById(R.id.edt_amount);
        TextViewSFProRegular tvPay = dialogEnterAmount.findViewById(R.id.tv_pay);
        TextViewSFProRegular tvCancel = dialogEnterAmount.findViewById(R.id.tv_cancel);

        String currencySymbol = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        // Wage type "1" shows the monthly label; any other value shows the daily label.
        if (pojoMarkAttendance.getWageType().equalsIgnoreCase("1"))
            tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri_label));
        else
            tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri_label));

        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPaymentDate())) {
            tvLastWithdrawlLabel.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " (" + pojoMarkAttendance.getLastPaymentDate() + ")");
        }

        if (!TextUtils.isEmpty(pojoMarkAttendance.getLastPayment())) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String amountValue = decimalFormat.format(Double.parseDouble(pojoMarkAttendance.getLastPayment()));

            tvLastWithdrawl.setText(currencySymbol + " " + amountValue);
        }

        if (!TextUtils.isEmpty(pojoMarkAttendance.getWagePerDay())) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String amountValue = decimalFormat.format(Double.parseDouble(pojoMarkAttendance.getWagePerDay()));

            tvDailyHajiri.setText(currencySymbol + " " + amountValue);
        }

        if (!TextUtils.isEmpty(pojoMarkAttendance.getDueAmount())) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String amountValue = decimalFormat.format(Double.parseDouble(pojoMarkAttendance.getDueAmount()));

            tvDueAmount.setText(currencySymbol + " " + amountValue);
        }
        // Cleared so a cancelled dialog leaves no amount to subtract from the due total.
        amountToPay = 0;
        tvPay.setOnClickListener(v -> {
            onPayAmountClick(edtAmount, v);
        });
        tvCancel.setOnClickListener(v -> {
            onCancelAmountClick(v);
        });
        // Closing the dialog puts the day's payments back in the hidden payment box, so an amount
        // the server refused or that was given up is not sent later as the day's payments.
        dialogEnterAmount.setOnDismissListener(dialog -> {
            if (paidAmount != -1)
                edtChangePayment.setText(String.valueOf(paidAmount));
        });
        dialogEnterAmount.setCanceledOnTouchOutside(true);
        dialogEnterAmount.setCancelable(true);
        if (!dialogEnterAmount.isShowing())
            dialogEnterAmount.show();


    }

    /**
     * Called at the start of every callback; the null check covers a callback arriving before the
     * dialog exists.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Copies the typed amount into the payment box, because networkCallAddLabourPayment reads the
     * amount from that box, and keeps it as amountToPay for the due-amount update; an empty box
     * only shows an error.
     */
    private void onPayAmountClick(EditTextSFProRegular edtAmount, View v) {
        if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
            edtChangePayment.setText(edtAmount.getText().toString().trim());
            amountToPay = Double.parseDouble(edtAmount.getText().toString().trim());
            networkCallAddLabourPayment();
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_amount), "error", context, 3000);
        }

    }

    /**
     * Binds every view, creates the progress dialog, installs input filters, parses the worker
     * argument, and computes today's date fields. setData runs before today's fields are set, but
     * it only enqueues the details request, whose callback arrives after this method has finished.
     * showHideNext needs the header text that setUpCalendarAdapter writes, and that only happens
     * through setData when the argument is present.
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
        mApp = (MyApplication) context.getApplicationContext();
        // Not cancelable, so the user cannot dismiss it while a request is running; only
        // dismissProgressDialog closes it.
        progressDialog = new ProgressDialog(context,R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Raising the overlay above its siblings lets it cover the detail controls when entries
        // for the displayed month are closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            viewDisable.setElevation(10);
        else
            ViewCompat.setElevation(viewDisable, 10);


        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // The detail panel and both buttons stay hidden until a day is selected.
        rlDetails.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.GONE);
        tvPay.setVisibility(View.GONE);
        gvCalender.setExpanded(true);

        edtChangeHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rules: at most 8 digits before the point and 2 after. A lone "." becomes "0.".
                // The candidate is the current text with the typed characters in place of the
                // replaced range. "12.34" plus "5" is refused because it has 3 decimals.
                // The DigitsKeyListener(false, true) base then keeps only digits and a single
                // decimal point, with no sign.
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());

                if (temp.equals(".") && end > start) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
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

        // Same rules as the hajiri box, 8 whole digits and 2 decimals, until mark mode replaces
        // this filter.
        edtChangeAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());

                if (temp.equals(".") && end > start) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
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

        // Same 8 and 2 digit limits for the payment box, which keeps these limits for the
        // fragment's lifetime.
        edtChangePayment.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());

                if (temp.equals(".") && end > start) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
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
        ((GradientDrawable) ivPresent.getBackground()).setColor(Color.parseColor("#54B518"));
        ((GradientDrawable) ivAbsent.getBackground()).setColor(Color.parseColor("#FF0037"));
        ((GradientDrawable) ivPayment.getBackground()).setColor(Color.parseColor("#2196F3"));
        ((GradientDrawable) ivPaidLeaves.getBackground()).setColor(Color.parseColor("#CACA02"));
        ((GradientDrawable) ivWeekOffHolidays.getBackground()).setColor(Color.parseColor("#FF8800"));

        // The worker arrives as JSON text under the "markAttendance" key and is parsed with Gson.
        if (getArguments() != null && getArguments().containsKey("markAttendance")) {
            pojoMarkAttendanceStr = getArguments().getString("markAttendance", "");
            pojoMarkAttendance = new Gson().fromJson(pojoMarkAttendanceStr, PojoGetPaginationLabourDetails.WorkerList.class);
            setData();
        }

        Calendar cl = Calendar.getInstance();
        int yr = cl.get(Calendar.YEAR);
        int mm = cl.get(Calendar.MONTH);
        int dy = cl.get(Calendar.DATE);
        int month = mm + 1;

        String month1 = String.valueOf(month);
        String year1 = String.valueOf(yr);
        String day = String.valueOf(dy);
        // Calendar months start at 0, so index 8 is month 9 and only months 1 to 9 get a leading
        // zero, for example "09".
        if (mm < 9) {
            month1 = "0" + String.valueOf(month);
        }
        if (dy < 10) {
            day = "0" + String.valueOf(dy);
        }


        // Padded day/month/year form, for example day 5 of month 3 gives "05/03/" and the year.
        currDate = day + "/" + month1 + "/" + year1;

        // Kept without padding because the day-selection checks compare it as an integer.
        currMonth = String.valueOf(month);
        currYear = String.valueOf(yr);

        currDay = dy;

        showHideNext();
        setLTRLayout();
    }

    /**
     * Checking isShowing avoids dismissing a dialog that is already closed.
     */
    private void onCancelAmountClick(View v) {
        if (dialogEnterAmount.isShowing())
            dialogEnterAmount.dismiss();
    }

    /**
     * Records the focused box so the mark-mode filters and watchers know which side the user is
     * editing.
     */
    private void onChangeHajiriFocus(View v, boolean hasFocus) {
        if (hasFocus)
            editFocus = "changeHajiri";
    }

    private void onChangeAmountFocus(View v, boolean hasFocus) {
        if (hasFocus)
            editFocus = "changeAmount";
    }

    private void scrollToBottom() {
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Sends a new payment for the selected day with the amount from the payment box. The date is
     * built unpadded from the selection plus the current time, so day 5 of month 3 gives "5/3/",
     * the year, a space and HH:mm:ss. The request is sent only when NetworkUtils reports a
     * connection; otherwise only a snackbar is shown.
     */
    private void networkCallAddLabourPayment() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody paymentAmt = RequestBody.create(mediaType, edtChangePayment.getText().toString());

            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateNow = formatter.format(currentDate.getTime());
            RequestBody date = RequestBody.create(mediaType, mDayValue + "/" + mDisplayMonth + "/" + mDisplayYear + " " + dateNow);
            // Set before enqueue so the shared callback subtracts amountToPay from the due amount
            // and closes the pay dialog on success.
            apiType = "addLabourPayment";
            mApp.getRetroFitInterface().addLabourPayment(companyId, userId, labourId, paymentAmt, date, projectId).enqueue(mCallbackMarkLaborPaidLeave);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends a new hajiri and amount for a present day, dated with the padded text shown in the
     * date view; the last argument is sent as null.
     */
    private void networkCallChangeLabourAmount() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody hajiri1 = RequestBody.create(mediaType, edtChangeHajiri.getText().toString().trim());
            RequestBody amountt = RequestBody.create(mediaType, edtChangeAmount.getText().toString());
            RequestBody date = RequestBody.create(mediaType, tvDate.getText().toString().trim());
            apiType = "changeLabourAmount";
            mApp.getRetroFitInterface().changeLabourAmount(companyId, userId, labourId, date, hajiri1, amountt, null).enqueue(mCallbackMarkLaborPaidLeave);

        } else {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallChangePaymentWithChangeAmount() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody attendanceDate = RequestBody.create(mediaType, this.attendanceDate);
            RequestBody paymentAmt = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());
            RequestBody changeAmt = RequestBody.create(mediaType, edtChangeAmount.getText().toString().trim());
            RequestBody workedHours = RequestBody.create(mediaType, workinHr);
            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateNow = formatter.format(currentDate.getTime());
            RequestBody time = RequestBody.create(mediaType, dateNow);
            apiType = "changePaymentWithChangeAmount";
            mApp.getRetroFitInterface().changePaymentWithChangeAmount(companyId, userId, labourId, attendanceDate, time, paymentAmt, changeAmt, projectId, workedHours)
                    .enqueue(mCallbackMarkLaborPaidLeave);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Requests the month's details for the displayed month and year, and first sets the
     * entry-deadline text. mCurrentMonth and mCurrentYear are overwritten here with today's month
     * and year, which later day selections compare against.
     */
    private void networkCallGetPaymentAttendanceHolidayAndWeekoffDetails() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            Calendar cal1 = Calendar.getInstance(Locale.ENGLISH);
            mCurrentMonth = cal1.get(Calendar.MONTH) + 1;
            mCurrentYear = cal1.get(Calendar.YEAR);
            String firstDesc = context.getResources().getString(R.string.text_entries_restriction_desc_one);
            String secondDesc = context.getResources().getString(R.string.text_entries_restriction_desc_two);

            // The spaces are added only when the text parts are not empty, so empty strings leave
            // no double spaces.
            if (!TextUtils.isEmpty(context.getResources().getString(R.string.text_entries_restriction_desc_one)))
                firstDesc = firstDesc + " ";
            if (!TextUtils.isEmpty(context.getResources().getString(R.string.text_entries_restriction_desc_two)))
                secondDesc = " " + secondDesc;

            // Displayed month is the current one: the deadline is the 20th of the next month, so
            // month 3 shows "20/4/" and the year. Previous month: the deadline is the 20th of this
            // month while today is at most the 20th, otherwise the month-closed text. Older
            // months always get the month-closed text.
            if (month == mCurrentMonth && year == mCurrentYear)
                tvEntriesRestrictionDesc.setText(firstDesc + "20/" + (mCurrentMonth % 12 + 1) + "/" + (mCurrentMonth == 12 ? mCurrentYear + 1 : mCurrentYear) + secondDesc);
            else if (month % 12 == mCurrentMonth - 1 && year + month / 12 == mCurrentYear) {
                if (cal1.get(Calendar.DATE) <= 20)
                    tvEntriesRestrictionDesc.setText(firstDesc + "20/" + (mCurrentMonth) + "/" + mCurrentYear + secondDesc);
                else
                    tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_month_entry_restriction));

            } else if (year < mCurrentYear || month < mCurrentMonth - 1) {
                tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_month_entry_restriction));
            }

            // This request takes plain strings, unlike the multipart requests, and shows no
            // progress dialog.
            mApp.getRetroFitInterface().getPaymentAttendanceHolidayAndWeekoffDetails(
                    PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0"),
                    String.valueOf(pojoMarkAttendance.getWorkerId()), String.valueOf(month),
                    String.valueOf(year)).enqueue(mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day present with status "1" and work type "Normal", sending the hajiri and amount
     * boxes and the typed reason; its response goes to the attendance callback that also updates
     * the in and out times.
     */
    private void networkCallMarkAttendance() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {

            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody reason1 = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);
            RequestBody attendanceStatus = RequestBody.create(mediaType, "1");
            RequestBody hajiri1 = RequestBody.create(mediaType, edtChangeHajiri.getText().toString());
            RequestBody amount1 = RequestBody.create(mediaType, edtChangeAmount.getText().toString());
            RequestBody workType = RequestBody.create(mediaType, "Normal");

            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateNow = formatter.format(currentDate.getTime());
            RequestBody time = RequestBody.create(mediaType, dateNow);
            apiType = "markAttendance";
            mApp.getRetroFitInterface().markAttendance(companyId, userId, labourId, date, time, amount1,projectId,
                    attendanceStatus, reason1, hajiri1, workType).enqueue(mCallbackMarkAttendance);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day present with the worker's default values, sending "0" as the wager value and
     * the typed reason, used when the amount box matches the worker's hajiri.
     */
    private void networkCallMarkAttendanceFromLabourDetails() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            showProgressDialog();

            MediaType mediaType = MultipartBody.FORM;

            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody wager = RequestBody.create(mediaType, "0");
            RequestBody reason1 = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateNow = formatter.format(currentDate.getTime());
            RequestBody time = RequestBody.create(mediaType, dateNow);
            apiType = "markAttendanceFromLabourDetails";
            mApp.getRetroFitInterface().markAttendanceFromLabourDetails(companyId, userId, labourId, date, time, wager, projectId, reason1)
                    .enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day present and sends a changed payment total from the payment box, plus the
     * worked hours computed in setSubmitClick.
     */
    private void networkCallMarkAttendanceWithChangePaymentWithChangeAmount() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody wager = RequestBody.create(mediaType, "0");
            RequestBody reason1 = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);
            RequestBody paidAmount = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());
            RequestBody workedHours = RequestBody.create(mediaType, workinHr);
            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateNow = formatter.format(currentDate.getTime());
            RequestBody time = RequestBody.create(mediaType, dateNow);
            apiType = "markAttendanceWithChangePaymentWithChangeAmount";
            mApp.getRetroFitInterface().markAttendanceWithChangePaymentWithChangeAmount(companyId, userId, labourId, date, time, paidAmount, wager, projectId, reason1, workedHours)
                    .enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the same fields as the request above under a different endpoint; setSubmitClick uses
     * it when the payment changed but the amount matches the worker's hajiri.
     */
    private void networkCallMarkAttendanceWithUpdateLabourPayment() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody wager = RequestBody.create(mediaType, "0");
            RequestBody reason1 = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);
            RequestBody paidAmount = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());
            RequestBody workedHours = RequestBody.create(mediaType, workinHr);
            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateNow = formatter.format(currentDate.getTime());
            RequestBody time = RequestBody.create(mediaType, dateNow);
            apiType = "markAttendanceWithUpdateLabourPayment";
            mApp.getRetroFitInterface().markAttendanceWithUpdateLabourPayment(companyId, userId, labourId, date, time, paidAmount, wager, projectId, reason1, workedHours)
                    .enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day as paid leave and sends the daily wage from the last details response as the
     * wager value; its response shares the payment and leave callback.
     */
    private void networkCallMarkLaborPaidLeave() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody wager = RequestBody.create(mediaType, mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getDailyWage());
            RequestBody reason1 = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateNow = formatter.format(currentDate.getTime());
            RequestBody time = RequestBody.create(mediaType, dateNow);
            apiType = "markLaborPaidLeave";
            mApp.getRetroFitInterface().markLaborPaidLeave(companyId, userId, labourId, date, time, wager, projectId, reason1)
                    .enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallMarkPaidLeaveWithUpdateLabourPayment() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody wager = RequestBody.create(mediaType, "0");
            RequestBody reason1 = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);
            RequestBody paidAmount = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());
            RequestBody workedHours = RequestBody.create(mediaType, workinHr);

            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateNow = formatter.format(currentDate.getTime());
            RequestBody time = RequestBody.create(mediaType, dateNow);

            apiType = "markPaidLeaveWithUpdateLabourPayment";
            mApp.getRetroFitInterface().markPaidLeaveWithUpdateLabourPayment(companyId, userId, labourId, date, time, paidAmount, wager, projectId, reason1, workedHours)
                    .enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day absent with "0" as the wager value and the typed reason.
     */
    private void networkCallUnMarkedLabourAttendance() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());

            RequestBody reason1 = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);
            RequestBody wager = RequestBody.create(mediaType, "0");
            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateNow = formatter.format(currentDate.getTime());
            RequestBody time = RequestBody.create(mediaType, dateNow);

            apiType = "unMarkedLabourAttendance";
            mApp.getRetroFitInterface().unMarkedLabourAttendance(companyId, userId, labourId, date, time, reason1, wager)
                    .enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Calls the same absent endpoint as networkCallUnMarkedLabourAttendance but sends "1" as the
     * wager value; apiType keeps the two apart for retry.
     */
    private void networkCallUnMarkedLabourAttendanceWithLabourPayment() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());

            RequestBody reason1 = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);
            RequestBody wager = RequestBody.create(mediaType, "1");

            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateNow = formatter.format(currentDate.getTime());
            RequestBody time = RequestBody.create(mediaType, dateNow);

            apiType = "unMarkedLabourAttendanceWithLabourPayment";
            mApp.getRetroFitInterface().unMarkedLabourAttendance(companyId, userId, labourId, date, time, reason1, wager)
                    .enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Updates an existing payment identified by paymentId with the amount, reason and date from
     * the edit dialog. The date is the dialog's date text plus the current time, and no apiType is
     * set because the update callback names itself for retry.
     */
    private void networkCallUpdateLabourPayment() {
        boolean connectivityStatus = NetworkUtils.checkConnectivity(context);
        if (connectivityStatus) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody createdById = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody paidLabourId = RequestBody.create(mediaType, paymentId);
            RequestBody companyId = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody labourId = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody paidAmount = RequestBody.create(mediaType, edtAmountDialog.getText().toString());
            RequestBody reason1 = RequestBody.create(mediaType, edtReasonDialog.getText().toString());
            RequestBody projectId = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));

            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateNow = formatter.format(currentDate.getTime());
            RequestBody date = RequestBody.create(mediaType, tvDateDialog.getText().toString() + " " + dateNow);

            mApp.getRetroFitInterface().updateLabourPayment(createdById, paidLabourId, companyId, labourId,
                    paidAmount, date, projectId, reason1)
                    .enqueue(mCallbackUpdateLabourPayment);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Reacts to the present switch. Without the attendance plugin it shows an error and sets the
     * switch back. Turning it on shows the hajiri and amount rows and asks for a reason only when
     * the day was absent or on leave. Turning it off shows the paid-leave row and asks for a
     * reason only when the day was present.
     */
    private void onAttendanceSwitchChanged(String attendanceStatusType, CompoundButton buttonView, boolean isChecked) {
        // Present and paid leave exclude each other, so any switch change clears the checkbox
        // first.
        cbPaidLeavesStatus.setChecked(false);
        if (markAttendance.equals("")) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
            if (isChecked)
                switchAttendanceStatus.setChecked(false);
            else
                switchAttendanceStatus.setChecked(true);
        } else if (isChecked) {
            llChangeAmount.setVisibility(View.VISIBLE);
            llChangeHajiri.setVisibility(View.VISIBLE);
            llReason.setVisibility(View.GONE);
            llPaidLeaves.setVisibility(View.GONE);
            if (attendanceStatusType.equals("un_mark") || attendanceStatusType.equals("paid_leave")) {
                edtComment.setText("");
                llReason.setVisibility(View.VISIBLE);
            }
        } else {
            llChangeAmount.setVisibility(View.GONE);
            llChangeHajiri.setVisibility(View.GONE);
            llPaidLeaves.setVisibility(View.VISIBLE);
            if (attendanceStatusType.equals("mark")) {
                edtComment.setText("");
                llReason.setVisibility(View.VISIBLE);
            } else if (attendanceStatusType.equals("un_mark") || attendanceStatusType.equals("paid_leave"))
                llReason.setVisibility(View.GONE);
        }

        if (mIsFromAdapter) {
            // Posting waits until the shown rows are laid out, so the scroll reaches the real
            // bottom.
            nestedScrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollNestedToBottom();
                }
            });

        }
    }

    /**
     * Prepares the detail panel for one day in one of three modes. The hajiri box gets the
     * selected hajiri and the amount box gets hajiri × daily wage, for example 1.5 × 400 gives
     * "600.0". It marks the selected cell, shows the panel, sets the switch, checkbox and row
     * visibility for the mode, and finally reattaches the switch and checkbox listeners.
     */
    private void openChangeAttendanceStatusDialog(String date, String type, int position) {
        edtChangeAmount.setText("");
        edtChangeHajiri.setText("");

        if (!TextUtils.isEmpty(mHajiri)) {
            edtChangeHajiri.setText(mHajiri);
            if (!TextUtils.isEmpty(mDailyWage))
                try {
                    // A hajiri or wage that is not a number leaves the amount box empty instead of
                    // stopping the screen.
                    edtChangeAmount.setText(String.valueOf(Double.parseDouble(mHajiri) * Double.parseDouble(mDailyWage)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
        }

        // Exactly one cell, the one at the given position, ends up selected.
        for (int i = 0; i < dayValueInCells.size(); i++) {
            dayValueInCells.get(i).setSelected(i == position);
        }

        if (adapterGridCustomCalender != null)
            adapterGridCustomCalender.notifyDataSetChanged();

        // Fade-in runs only when the panel was hidden, so picking another day while it is open
        // does not replay the animation.
        if (rlDetails.getVisibility() == View.GONE) {
            rlDetails.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvSubmit.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvPay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            rlDetails.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            tvPay.setVisibility(View.VISIBLE);
        }

        attendanceStatus = type;
        // Listeners are removed before the checks are reset so the resets do not run the access
        // checks or change rows; setAttendanceCheckChange and setPaidLeaveCheckChange attach them
        // again at the end.
        switchAttendanceStatus.setOnCheckedChangeListener(null);
        cbPaidLeavesStatus.setOnCheckedChangeListener(null);
        switchAttendanceStatus.setChecked(false);
        cbPaidLeavesStatus.setChecked(false);
        llAttendanceStatus.setVisibility(View.VISIBLE);
        llPaidLeaves.setVisibility(View.VISIBLE);
        llChangeAmount.setVisibility(View.VISIBLE);
        llChangeHajiri.setVisibility(View.VISIBLE);
        llChangePayment.setVisibility(View.VISIBLE);
        llReason.setVisibility(View.GONE);
        // With no payment on this day the payment row stays hidden in every mode. Otherwise the box
        // holds the day's payments, so a submit sees them unchanged even where the row is hidden.
        if (paidAmount == -1)
            llChangePayment.setVisibility(View.GONE);
        else
            edtChangePayment.setText(String.valueOf(paidAmount));

        // An absent day ("un_mark") and a paid-leave day show only the switch, checkbox and reason
        // controls; a present day ("mark") turns the switch on and wires the hajiri and amount
        // boxes together.
        switch (type) {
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
            case "mark":
                switchAttendanceStatus.setChecked(true);
                // Focus changes set editFocus, which the filters and watchers below check.
                edtChangeHajiri.setOnFocusChangeListener((v, hasFocus) -> {
                    onChangeHajiriFocus(v, hasFocus);
                });
                edtChangeAmount.setOnFocusChangeListener((v, hasFocus) -> {
                    onChangeAmountFocus(v, hasFocus);
                });

                // Replaces the filter installed in findViews; the limits now apply only while the
                // user edits this box.
                edtChangeAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                    int beforeDecimal = 8, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // The gate skips the length checks unless the user is typing in this
                        // field, so a setText from the hajiri watcher is not limited.
                        if (editFocus.equals("changeAmount")) {
                            String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());

                            if (temp.equals(".") && end > start) {
                                return "0.";
                            } else if (temp.toString().indexOf(".") == -1) {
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
                // Allows at most 3 whole digits and 2 decimals for hajiri, so 100.25 fits but 1000
                // is refused.
                edtChangeHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                    int beforeDecimal = 3, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (editFocus.equals("changeHajiri")) {
                            String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());

                            if (temp.equals(".") && end > start) {
                                return "0.";
                            } else if (temp.toString().indexOf(".") == -1) {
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
                // The old watcher is removed first, otherwise each selection of a present day
                // would add another one.
                if (hajiriWatcher != null)
                    edtChangeHajiri.removeTextChangedListener(hajiriWatcher);
                hajiriWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs only while the user edits hajiri. A lone "-" is replaced by "0".
                        // The amount becomes hajiri × daily wage with two decimals, so 1.5 × 400
                        // gives "600.00"; a result of "Infinity" writes "0". An empty hajiri box
                        // sets the amount to "0", and text that fails to parse sets the hajiri box
                        // back to "0".
                        if (editFocus.equals("changeHajiri")) {
                            if (!edtChangeHajiri.getText().toString().equals(""))
                                try {
                                    if (!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) && edtChangeHajiri.getText().toString().trim().equalsIgnoreCase("-"))
                                        edtChangeHajiri.setText("0");
                                    String resultAmount = String.valueOf((!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? Double.parseDouble(edtChangeHajiri.getText().toString()) : 1) * (!TextUtils.isEmpty(mDailyWage) ? Double.parseDouble(mDailyWage) : 1));
                                    edtChangeAmount.setText(resultAmount.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(resultAmount)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    edtChangeHajiri.setText("0");
                                }
                            else
                                edtChangeAmount.setText("0");
                        }
                    }
                };
                edtChangeHajiri.addTextChangedListener(hajiriWatcher);
                if (amountWatcher != null)
                    edtChangeAmount.removeTextChangedListener(amountWatcher);
                // Mirror of the hajiri watcher, running only while the user edits the amount.
                amountWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Hajiri becomes amount ÷ daily wage with one decimal, so 600 ÷ 400 gives
                        // "1.5". A daily wage of "0" gives "Infinity", which writes "0", and an
                        // empty amount box sets hajiri to "0".
                        if (editFocus.equals("changeAmount")) {
                            if (!edtChangeAmount.getText().toString().equals("")) {

                                try {
                                    if (!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) && edtChangeAmount.getText().toString().trim().equalsIgnoreCase("-"))
                                        edtChangeAmount.setText("0");
                                    String resultHajiri = String.valueOf((!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? Double.parseDouble(edtChangeAmount.getText().toString()) : 1) / (!TextUtils.isEmpty(mDailyWage) ? Double.parseDouble(mDailyWage) : 1));
                                    edtChangeHajiri.setText(resultHajiri.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.1f", Double.parseDouble(resultHajiri)));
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
                edtChangeAmount.addTextChangedListener(amountWatcher);
                // In mark mode only the switch, hajiri and amount rows stay visible.
                llPaidLeaves.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;


        }
        if (mIsFromAdapter) {
            nestedScrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            });

        }
        // Reattached after all programmatic changes, so from here on only user taps reach the
        // handlers.
        setAttendanceCheckChange(date, type);
        setPaidLeaveCheckChange(date, type);
    }

    private void scrollNestedToBottom() {
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Hands the request name to the application, which shows its retry prompt, and registers this
     * fragment so the name comes back through onRetryClickListner.
     */
    private void retryNetworkCall(String api) {
        mApp.retryNetworkCall(api, context);
        mApp.onRetryClickListner(FragmentWorkerDetailsAttendanceWR.this);
    }

    /**
     * Reacts to the paid-leave checkbox. Without the attendance plugin it shows an error and
     * reverses the tick. Ticking it on an absent day asks for a reason; unticking it on a
     * paid-leave day asks for a reason; the reverse moves hide the reason row.
     */
    private void onPaidLeaveCheckChanged(String attendanceStatusType, CompoundButton buttonView, boolean isChecked) {
        if (markAttendance.equals("")) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
            if (isChecked) {
                cbPaidLeavesStatus.setChecked(false);
            } else {
                cbPaidLeavesStatus.setChecked(true);
            }
        } else if (isChecked) {
            if (attendanceStatusType.equals("un_mark")) {
                mAttendanceStatus = "paidLeave";
                llReason.setVisibility(View.VISIBLE);
            } else if (attendanceStatusType.equals("paid_leave")) {
                llReason.setVisibility(View.GONE);
            }
        } else if (attendanceStatusType.equals("paid_leave")) {
            llReason.setVisibility(View.VISIBLE);
        } else if (attendanceStatusType.equals("un_mark")) {
            llReason.setVisibility(View.GONE);
            if (mAttendanceStatus.equalsIgnoreCase("paidLeave")) {
                mAttendanceStatus = "";
            }
        }

    }

    /**
     * The lambda captures the mode so the switch handler knows which rows and reason rule apply to
     * this day.
     */
    private void setAttendanceCheckChange(String date, String type) {
        switchAttendanceStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onAttendanceSwitchChanged(type, buttonView, isChecked);
        });
    }

    /**
     * Creates the progress dialog again and registers the calendar refresh receiver with the
     * application's LocalBroadcastManager; onDestroyView and onDestroy unregister it.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context,R.drawable.aasaan);
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentAttendanceCalender = new IntentFilter("refreshAttendanceCalender");
        mBroadcastManager.registerReceiver(mReceiverAttendanceCalender, intentAttendanceCalender);
    }

    /**
     * Reads the plugin id list stored as JSON in preferences and sets a flag for each known id,
     * shows the wage label and values of the worker, and starts the first calendar build. The
     * plugin preference must hold valid JSON with a list, because its ids are read without a null
     * check.
     */
    private void setData() {
        String projectCurrency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        Gson gsonInstance = new Gson();
        String jsonString = PrefHelper.getString("plugin_ids", "");
        PojoPluginIds pojoPluginIds = gsonInstance.fromJson(jsonString, PojoPluginIds.class);
        ArrayList<String> pluginList = pojoPluginIds.getPluginIds();
        for (int i = 0; i < pluginList.size(); i++) {
            // Unknown ids are ignored; duplicates only set the same flag again.
            switch (pluginList.get(i)) {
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
        if (pojoMarkAttendance != null) {
            if (pojoMarkAttendance.getWageType().equalsIgnoreCase("1"))
                tvMonthlyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri));
            else
                tvMonthlyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri));
            // In and out rows start hidden and are shown only after an attendance response carries
            // times.
            llInTime.setVisibility(View.GONE);
            llOutTime.setVisibility(View.GONE);
            tvMonthlyHajiriValue.setText(projectCurrency + " " + pojoMarkAttendance.getDailyWage());
            tvDueValue.setText(projectCurrency + " " + pojoMarkAttendance.getDueAmount());
        }

        setUpCalendarAdapter();
    }

    /**
     * Arabic switches the root to right-to-left and mirrors the arrow icons so they still point
     * the way the month moves.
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
     * All five views route to onClick, which tells them apart by identity.
     */
    private void setListner() {
        aciPreviousMonth.setOnClickListener(this);
        aciNextMonth.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvStatus.setOnClickListener(this);
    }

    /**
     * Moves forward only when the header does not already show the current month and year, so the
     * calendar never goes past today's month; the header "March" and a year split into the name
     * and the year.
     */
    private void setNextMonthCalender() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        String currentMonthName = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(calendar.getTime());

        String[] dateArr = tvHeader.getText().toString().split(" ");
        if (Integer.parseInt(dateArr[1]) != currentYear || !currentMonthName.equals(dateArr[0])) {
            cal.add(Calendar.MONTH, 1);
            setUpCalendarAdapter();
            showHideNext();
        }
    }

    private void setPaidLeaveCheckChange(String date, String type) {
        cbPaidLeavesStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onPaidLeaveCheckChanged(type, buttonView, isChecked);
        });
    }

    /**
     * Builds the attendance details object and a new grid adapter from the latest response. On the
     * first response it selects today's cell and takes today's hajiri, amount and wage from the
     * records. Later responses keep the previous selection and take hajiri from the box, so after
     * a save the same day is shown again. Either way it replays the selection through
     * onItemClickListner with isFromAdapter false.
     */
    private void setPojo() {
        String name = (PrefHelper.getString("first_name", "") + " " + PrefHelper.getString("last_name", "")).trim();
        if (!TextUtils.isEmpty(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getTotalPaidLeave()))
            tvPaidLeaves.setText(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getTotalPaidLeave());
        else
            tvPaidLeaves.setText("0");
        markedDate = mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getMarkedDate();
        // The user id preference must parse as an integer; the name is the first and last name
        // from preferences, trimmed so a missing part leaves no stray space.
        pojoAttendanceDetails = new PojoAttendanceDetails(0, pojoMarkAttendance.getWorkerId(), Integer.parseInt(PrefHelper.getString("user_id", "0")), name, pojoMarkAttendance.getLabourName(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourAttendanceDetails(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getDailyWage(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getWagePerDay());
        adapterGridCustomCalender = new AdapterGridCustomCalender(context, dayValueInCells, cal, pojoAttendanceDetails, tvDate);
        adapterGridCustomCalender.onItemClickListner(FragmentWorkerDetailsAttendanceWR.this);
        gvCalender.setAdapter(adapterGridCustomCalender);
        if (isInitial) {
            isInitial = false;
            mMonthlyDates = dayValueInCells;
            mCurrentMonth = cal.get(Calendar.MONTH) + 1;
            mCurrentYear = cal.get(Calendar.YEAR);
            mDisplayMonth = cal.get(Calendar.MONTH) + 1;
            mDisplayYear = cal.get(Calendar.YEAR);
            mDayValue = cal.get(Calendar.DATE);

            // The cell of today's month whose day of month equals today's becomes the selection,
            // along with its weekday name.
            for (int i = 0; i < dayValueInCells.size(); i++) {
                Date date = dayValueInCells.get(i).getDate();
                Calendar eventCalendar = Calendar.getInstance();
                eventCalendar.setTime(date);
                if (eventCalendar.get(Calendar.DATE) == cal.get(Calendar.DATE) && eventCalendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
                    mPosition = i;
                    mDayOfTheWeek = new SimpleDateFormat("EEEE").format(date);
                    break;
                }
            }
            // Records are matched by the padded form, so day 5 of month 3 becomes "05/03/" and the
            // year; with no break, the last matching record supplies hajiri, amount and index.
            if (mMonthlyDates != null && mMonthlyDates.size() > 0 && mCurrentYear != 0 && mCurrentMonth != 0) {
                String dateToCompare = String.valueOf(mDayValue).length() == 1 ? "0" + mDayValue : String.valueOf(mDayValue);
                dateToCompare = dateToCompare + "/" + (String.valueOf(mDisplayMonth).length() == 1 ? "0" + mDisplayMonth : String.valueOf(mDisplayMonth)) + "/" + mDisplayYear;

                for (int l = 0; l < pojoAttendanceDetails.getPojoWorkerAttendances().size(); l++) {

                    if (dateToCompare.equalsIgnoreCase(pojoAttendanceDetails.getPojoWorkerAttendances().get(l).getDate())) {
                        hajiri = pojoAttendanceDetails.getPojoWorkerAttendances().get(l).getHajiri();
                        amounttt = pojoAttendanceDetails.getPojoWorkerAttendances().get(l).getAmount();
                        attendancePosition = l;

                    }
                }
                // A wage of "0" or empty keeps the previous value, so the hajiri watcher never
                // multiplies by a zero wage from this source.
                if (!TextUtils.isEmpty(pojoAttendanceDetails.getWagePerDay()) && !pojoAttendanceDetails.getWagePerDay().equalsIgnoreCase("0")) {
                    wagePerDay = pojoAttendanceDetails.getWagePerDay();
                }
            }

        } else {
            // Keeping the box value means a refresh after saving shows what the user entered
            // instead of resetting to 1.
            hajiri = !TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "1";
        }
        onItemClickListner(mMonthlyDates, mPosition, mDisplayMonth, mDisplayYear, mCurrentMonth, mCurrentYear, mDayValue, mDayOfTheWeek, hajiri,
                amounttt, attendancePosition, wagePerDay, false);
        Logger.printLog("Retrofit", "pojoWokerDetails : " + new Gson().toJson(pojoMarkAttendance));
        Logger.printLog("Retrofit", "pojoAttendanceDetails : " + new Gson().toJson(pojoAttendanceDetails));
    }

    private void setPreviousMonthCalender() {
        // Moves the cursor back one month and rebuilds; Calendar rolls the year back when the
        // month passes January.
        cal.add(Calendar.MONTH, -1);
        setUpCalendarAdapter();
        showHideNext();
    }

    /**
     * Chooses the request for a submit from the day's mode, the switch, the checkbox and the
     * edited boxes. A reason is required whenever its row is visible. Days with payments compare
     * the payment box with paidAmount; days without payments skip that comparison. Boxes are
     * parsed as Float with an empty box counting as "0". Present days compare the amount box with
     * the recorded amount, while absent and leave days compare it with the worker's getHajiri
     * value.
     */
    private void setSubmitClick() {
        Logger.printLog("Retrofit", "PaidAmount" + paidAmount);
        Logger.printLog("Retrofit", "ChangeAmount" + amount);
        // The reason is read once here and sent by whichever request is chosen below.
        reason = edtComment.getText().toString();
        if (llReason.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtComment.getText().toString())) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_enter_reason), "error", context, 3000);
        } else {
            // Payment row visible: a changed payment total needs one of the payment-carrying
            // requests.
            if (paidAmount != -1) {
                // Absent day left absent: same payment and no leave tick is no change, a leave
                // tick marks paid leave, a new payment without leave sends addLabourPayment, and a
                // new payment with leave sends only the paid-leave request.
                if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark")) {
                    // A total of 500 with the box reading "500" counts as unchanged; the int and
                    // the parsed float are compared as floats.
                    if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                    } else if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                        networkCallMarkLaborPaidLeave();
                    } else if (paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                        if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                            amountToPay = Double.parseDouble(edtChangePayment.getText().toString().trim());
                            networkCallAddLabourPayment();
                        }
                    } else if (paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                        if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                            networkCallMarkLaborPaidLeave();
                        }
                    }


                } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark")) {
                    if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        networkCallMarkAttendanceFromLabourDetails();
                    } else if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        // The text "0" is refused; other zero forms such as "0.0" pass this check.
                        if (edtChangeAmount.getText().toString().equals("0"))
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                        else {

                            if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") > Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") || Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") < Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) {
                                // Worked hours are amount ÷ worker hajiri, multiplied and then
                                // divided by projectManHr: an amount of 450 against 300 gives 450
                                // ÷ 300 × 10 ÷ 10 = 1.5, stored as "1.5".
                                workinHr = String.valueOf((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr));
                                changeAmount = edtChangeAmount.getText().toString();
                                networkCallMarkAttendance();
                            }
                        }
                    } else if (paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                            networkCallMarkAttendanceWithUpdateLabourPayment();
                        }
                    } else if (paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        if (edtChangeAmount.getText().toString().equals("0"))
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                        else {

                            if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") > Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") || Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") < Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) {
                                workinHr = String.valueOf((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr));
                                changeAmount = edtChangeAmount.getText().toString();
                                networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                            }
                        }
                    }
                } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave")) {
                    if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                    } else if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                        networkCallUnMarkedLabourAttendance();
                    } else if (paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                        if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                            amountToPay = Double.parseDouble(edtChangePayment.getText().toString().trim());
                            networkCallAddLabourPayment();
                        }
                    } else if (paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                        networkCallUnMarkedLabourAttendanceWithLabourPayment();
                    }

                } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave")) {
                    if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        networkCallMarkAttendanceFromLabourDetails();
                    } else if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        if (edtChangeAmount.getText().toString().equals("0"))
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                        else {

                            if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") > Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") || Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") < Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) {
                                workinHr = String.valueOf((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr));
                                changeAmount = edtChangeAmount.getText().toString();
                                networkCallMarkAttendance();
                            }
                        }
                    } else if (paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                            networkCallMarkAttendanceWithUpdateLabourPayment();
                        }
                    } else if (paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        if (edtChangeAmount.getText().toString().equals("0"))
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                        else {

                            if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") > Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") || Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") < Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) {
                                workinHr = String.valueOf((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr));
                                changeAmount = edtChangeAmount.getText().toString();
                                networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                            }
                        }
                    }
                } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark")) {
                    if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                    } else if (paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                            amountToPay = Double.parseDouble(edtChangePayment.getText().toString().trim());
                            networkCallAddLabourPayment();
                        }
                    } else if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        if (edtChangeAmount.getText().toString().equals("0"))
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                        else {

                            // An amount above hajiri sends the surplus as "add": 450 against 300
                            // gives changeAmount "150.0".
                            if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") > Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri().trim()) ? pojoMarkAttendance.getHajiri().trim() : "0")) {
                                workinHr = String.valueOf(((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri().trim()) ? pojoMarkAttendance.getHajiri().trim() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr)));
                                changeAmount = String.valueOf((Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) - Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri().trim()) ? pojoMarkAttendance.getHajiri().trim() : "0"));
                                changeStatus = "add";
                                networkCallChangeLabourAmount();

                            } else if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") < Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri().trim()) ? pojoMarkAttendance.getHajiri().trim() : "0")) {
                                workinHr = String.valueOf(((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri().trim()) ? pojoMarkAttendance.getHajiri().trim() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr)));
                                changeAmount = String.valueOf(Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri().trim()) ? pojoMarkAttendance.getHajiri().trim() : "0") - (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")));
                                changeStatus = "minus";
                                networkCallChangeLabourAmount();
                            } else if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") == Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri().trim()) ? pojoMarkAttendance.getHajiri().trim() : "0")) {
                                workinHr = String.valueOf(projectManHr);
                                changeAmount = String.valueOf(0);
                                changeStatus = "equal";
                                networkCallChangeLabourAmount();

                            }
                        }
                    } else if (paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        if (edtChangeAmount.getText().toString().equals("0"))
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                        else {

                            if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") > Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri().trim() : "0")) {
                                workinHr = String.valueOf(((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri().trim() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr)));
                                changeAmount = String.valueOf((Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) - Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri().trim()) ? pojoMarkAttendance.getHajiri().trim() : "0"));
                                changeStatus = "add";
                                networkCallChangeLabourAmount();

                            } else if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") < Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri().trim() : "0")) {
                                workinHr = String.valueOf(((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri().trim() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr)));
                                changeAmount = String.valueOf(Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri().trim()) ? pojoMarkAttendance.getHajiri().trim() : "0") - (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")));
                                changeStatus = "minus";
                                networkCallChangeLabourAmount();

                            } else if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") == Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri().trim() : "0")) {
                                workinHr = String.valueOf(projectManHr);
                                changeAmount = String.valueOf(0);
                                changeStatus = "equal";
                                networkCallChangeLabourAmount();

                            }
                        }

                    }
                } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark")) {
                    if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && !cbPaidLeavesStatus.isChecked()) {
                        networkCallUnMarkedLabourAttendance();
                    } else if (paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                        networkCallMarkLaborPaidLeave();
                    } else if (!switchAttendanceStatus.isChecked() &&
                            attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0")) {
                        if (cbPaidLeavesStatus.isChecked()) {
                            if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                                networkCallMarkLaborPaidLeave();
                            }
                        } else {
                            networkCallUnMarkedLabourAttendanceWithLabourPayment();
                        }

                    }
                }

            } else {
                if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark")) {
                    if (!cbPaidLeavesStatus.isChecked()) {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                    } else if (cbPaidLeavesStatus.isChecked()) {
                        networkCallMarkLaborPaidLeave();
                    }
                } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark")) {
                    // A changed amount equal to the text "0" is refused; other amounts go to the
                    // full marking request whether above or below the worker's hajiri.
                    if (Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        networkCallMarkAttendanceFromLabourDetails();
                    } else if (Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        if (edtChangeAmount.getText().toString().equals("0"))
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                        else {
                            if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") > Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) {
                                workinHr = String.valueOf((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr));
                                changeAmount = edtChangeAmount.getText().toString();
                                networkCallMarkAttendance();
                            } else if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") < Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) {
                                workinHr = String.valueOf((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr));
                                changeAmount = edtChangeAmount.getText().toString();
                                networkCallMarkAttendance();
                            }
                        }
                    }
                } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equalsIgnoreCase("paid_leave")) {
                    // A paid-leave day still ticked is no change; unticking it marks the day
                    // absent.
                    if (cbPaidLeavesStatus.isChecked()) {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                    } else if (!cbPaidLeavesStatus.isChecked()) {
                        networkCallUnMarkedLabourAttendance();
                    }
                } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave")) {
                    if (Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        networkCallMarkAttendanceFromLabourDetails();
                    } else if (Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        if (edtChangeAmount.getText().toString().equals("0"))
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                        else {
                            if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") > Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) {
                                workinHr = String.valueOf((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr));
                                changeAmount = edtChangeAmount.getText().toString();
                                networkCallMarkAttendance();
                            } else if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") < Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) {
                                workinHr = String.valueOf((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr));
                                changeAmount = edtChangeAmount.getText().toString();
                                networkCallMarkAttendance();
                            }
                        }
                    }
                } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark")) {
                    if (amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change), "error", context, 3000);
                    } else if (amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                        if (edtChangeAmount.getText().toString().equals("0"))
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero), "error", context, 3000);
                        else {

                            if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") > Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) {
                                workinHr = String.valueOf(((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr)));
                                changeAmount = String.valueOf((Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) - Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0"));
                                changeStatus = "add";
                                networkCallChangeLabourAmount();

                            } else if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") < Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) {
                                workinHr = String.valueOf(((((double) Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") / Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) * (double) Integer.parseInt(projectManHr)) / (double) Integer.parseInt(projectManHr)));
                                changeAmount = String.valueOf(Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0") - (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")));
                                changeStatus = "minus";
                                networkCallChangeLabourAmount();
                            } else if (Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0") == Float.parseFloat(!TextUtils.isEmpty(pojoMarkAttendance.getHajiri()) ? pojoMarkAttendance.getHajiri() : "0")) {
                                workinHr = String.valueOf(projectManHr);
                                changeAmount = String.valueOf(0);
                                changeStatus = "equal";
                                networkCallChangeLabourAmount();
                            }
                        }
                    }
                } else if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark")) {
                    // Switching a present day off sends the paid-leave request when ticked,
                    // otherwise the absent request.
                    if (!cbPaidLeavesStatus.isChecked()) {
                        networkCallUnMarkedLabourAttendance();
                    } else if (cbPaidLeavesStatus.isChecked()) {
                        networkCallMarkLaborPaidLeave();
                    }
                }
            }
        }
    }

    /**
     * Fills 42 cells starting from the Sunday on or before the 1st of the displayed month: if the
     * 1st is a Wednesday, DAY_OF_WEEK is 4, so the grid starts 3 days earlier. It then writes the
     * header and the one-based month and year, and requests that month's details; the adapter is
     * built only when the response arrives.
     */
    private void setUpCalendarAdapter() {
        dayValueInCells = new ArrayList<>();
        Calendar mCal = (Calendar) cal.clone();
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        int differenceBetweenDateAndSunday = mCal.get(Calendar.DAY_OF_WEEK) - 1;
        mCal.add(Calendar.DAY_OF_MONTH, -differenceBetweenDateAndSunday);
        while (dayValueInCells.size() < MAX_CALENDAR_COLUMN) {
            dayValueInCells.add(new PojoMonthlyDates(mCal.getTime(), false));
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        String sDate = formatter.format(cal.getTime());
        tvHeader.setText(sDate);

        // One-based displayed month and its year, taken from the cursor: displaying March gives 3.
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);

        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();

    }

    /**
     * Shows a date picker for the edit-payment dialog, capped at today, and writes the choice
     * unpadded as day/month/year, so day 5 of month 3 gives "5/3/" and the year. The default
     * locale is set from the current configuration first, which changes the default for the whole
     * process.
     */
    private void showDatePicker(TextViewSFProSemiBold tvDate) {
        Locale.setDefault(getCurrentLocale());
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (getActivity() != null) {

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, y, m, d) -> {
                tvDate.setText(d + "/" + (m + 1) + "/" + y);
            }, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * Hides the next arrow while the current month is displayed and shows it for earlier months of
     * this year or any earlier year; a header year after the current one leaves the arrow as it
     * was.
     */
    private void showHideNext() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        String currentMonthName = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(calendar.getTime());

        String[] dateArr = tvHeader.getText().toString().split(" ");
        if (Integer.parseInt(dateArr[1]) == currentYear) {
            if (currentMonthName.equals(dateArr[0])) {
                aciNextMonth.setVisibility(View.INVISIBLE);
            } else {
                aciNextMonth.setVisibility(View.VISIBLE);
            }
        } else if (Integer.parseInt(dateArr[1]) < currentYear) {
            aciNextMonth.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Skips show when the dialog is already up, so back-to-back requests do not stack dialogs.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

    }

    /**
     * Only checks that the date and amount fields in the payment edit dialog are non-empty; the
     * amount is not parsed here.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(tvDateDialog.getText().toString()))
            return false;
        else if (TextUtils.isEmpty(edtAmountDialog.getText().toString()))
            return false;

        return true;
    }

    /**
     * Android N and later keep a locale list and the first entry is the primary one; older
     * versions expose a single locale field.
     */
    public Locale getCurrentLocale() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return this.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return this.getResources().getConfiguration().locale;
        }
    }

    @Override
    public void onClick(View v) {
        // Going back is refused when markedDate's year is at least the header year and its month
        // at least the header month: a marked date in month 3 blocks leaving the month 3 page but
        // allows going back from month 4. Util.monthToDigit turns the header's English month name
        // into the number compared.
        if (v == aciPreviousMonth) {
            String date = tvHeader.getText().toString();
            String[] dateArr = date.split(" ");

            String mon = Util.monthToDigit(dateArr[0]);
            String dat1 = dateArr[1];
            if (!TextUtils.isEmpty(markedDate)) {
                String[] magArr = markedDate.split("/");
                String m = magArr[1];

                /*
                 month to compare  <= marked date
                 */
                if (Integer.parseInt(magArr[2]) >= Integer.parseInt(dat1) && Integer.parseInt(m) >= Integer.parseInt(mon)) {
                    String str1 = context.getResources().getString(R.string.text_worker_join_date_error_one);
                    String str2 = context.getResources().getString(R.string.text_worker_join_date_error_two);
                    // Both error parts are optional; spaces are added only where a part is present
                    // around the month name.
                    Util.showSnackBar(rlMain, str1 + (TextUtils.isEmpty(str1) ? "" : " ") + dateArr[0] + (TextUtils.isEmpty(str2) ? "" : " ") + str2, "error", context, 3000);

                } else {
                    setPreviousMonthCalender();
                }
            } else {
                setPreviousMonthCalender();
            }


        } else if (v == aciNextMonth) {
            setNextMonthCalender();
        } else if (v == tvSubmit) {
            setSubmitClick();
        } else if (v == tvPay) {
            dialogEnterAmount();
        } else if (v == tvStatus) {
            // Only a payment day's status ends with "(edit)", so the edit dialog opens just for
            // days that have a payment.
            if (tvStatus.getText().toString().contains("edit"))
                dialogAddEditPayment();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the hosting activity are kept because findViews, the dialogs and the
        // callbacks all use these two fields.
        View inflatedView = inflater.inflate(R.layout.layout_worker_details_attendance, container, false);
        parentView = inflatedView;
        context = getActivity();
        return inflatedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager is set only after setBroadcast, so a view destroyed before registration
        // skips unregistering.
        if (mBroadcastManager != null)
            mBroadcastManager.unregisterReceiver(mReceiverAttendanceCalender);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null && mReceiverAttendanceCalender != null)
            mBroadcastManager.unregisterReceiver(mReceiverAttendanceCalender);
    }

    /**
     * Handles a day selection from the grid or from setPojo. It stores the selection, colours the
     * date and status from holiday, week-off, attendance and payment data in that order so later
     * matches override earlier ones, and then decides whether the day can be edited. Editable days
     * have their recorded amount, payment total and status loaded into fields before
     * openChangeAttendanceStatusDialog is called.
     */
    @Override
    public void onItemClickListner(List<PojoMonthlyDates> mMonthlyDates, int mPosition, int mDisplayMonth, int mDisplayYear,
                                   int mCurrentMonth, int mCurrentYear, int mDayValue, String mDayOfTheWeek, String mHajiri, String mAmount, int mAttendancePosition, String mDailyWage, boolean isFromAdapter) {

        this.mMonthlyDates = mMonthlyDates;
        this.mPosition = mPosition;
        this.mDisplayMonth = mDisplayMonth;
        this.mDisplayYear = mDisplayYear;
        this.mCurrentMonth = mCurrentMonth;
        this.mCurrentYear = mCurrentYear;
        this.mDayValue = mDayValue;
        this.mDayOfTheWeek = mDayOfTheWeek;
        this.mHajiri = mHajiri;
        this.mAmount = mAmount;
        this.mAttendancePosition = mAttendancePosition;
        this.attendancePosition = mAttendancePosition;
        this.mDailyWage = mDailyWage;
        this.mIsFromAdapter = isFromAdapter;

        // Padded form for display: day 5 of month 3 becomes "05/03/" and the year.
        String date = String.valueOf(mDayValue).length() == 1 ? "0" + mDayValue : String.valueOf(mDayValue);
        date = date + "/" + (String.valueOf(mDisplayMonth).length() == 1 ? "0" + mDisplayMonth : String.valueOf(mDisplayMonth)) + "/" + mDisplayYear;

        tvDate.setText(date);

        // Defaults to the absent colour with empty status, which stays when no holiday, week-off,
        // record or payment matches.
        tvDate.setTextColor(Color.parseColor("#FF0037"));
        tvStatus.setTextColor(Color.parseColor("#FF0037"));
        tvStatus.setText("");
        llInOut.setVisibility(View.GONE);
        String projectList = PrefHelper.getString("pojo_project_list", "");
        if (!TextUtils.isEmpty(projectList)) {
            // The project list JSON in preferences must have a holiday list; each holiday date is
            // split as day/month/year and compared by number, so padding does not matter.
            List<PojoListProject.HolidayDetail> holidayDetailList = new Gson().fromJson(projectList, PojoListProject.class).getHolidayDetails();
            for (int i = 0; i < holidayDetailList.size(); i++) {
                String date2 = holidayDetailList.get(i).getHolidayDate();
                String[] date2Arr = date2.split("/");
                int d = Integer.parseInt(date2Arr[0]);
                int m = Integer.parseInt(date2Arr[1]);
                int y = Integer.parseInt(date2Arr[2]);

                if (mDayValue == d && mDisplayMonth == m && mDisplayYear == y) {
                    tvDate.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setText(context.getResources().getString(R.string.text_week_off_holidays));
                    llInOut.setVisibility(View.GONE);
                    break;
                }
            }

            List<PojoListProject.WeekOffDetail> weekOffDetailList = new Gson().fromJson(projectList, PojoListProject.class).getWeekOffDetails();
            for (int i = 0; i < weekOffDetailList.size(); i++) {
                // Week-off days are matched by weekday name ignoring case, so "monday" matches
                // "Monday"; the name comes from the adapter or from setPojo.
                if (mDayOfTheWeek.equalsIgnoreCase(weekOffDetailList.get(i).getDay())) {
                    tvDate.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setText(context.getResources().getString(R.string.text_week_off_holidays));
                    llInOut.setVisibility(View.GONE);
                    break;
                }
            }
        }

        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {
            String date1 = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate();
            String[] date1Arr = date1.split("/");
            int d = Integer.parseInt(date1Arr[0]);
            int m = Integer.parseInt(date1Arr[1]);
            int y = Integer.parseInt(date1Arr[2]);
            if (mDayValue == d && mDisplayMonth == m && mDisplayYear == y) {
                // Status "1" is present and shows the in/out row, "2" is absent, "3" is paid
                // leave, and any other status keeps the absent colour with no text.
                if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("1")) {
                    tvDate.setTextColor(Color.parseColor("#54B518"));
                    tvStatus.setTextColor(Color.parseColor("#54B518"));
                    tvStatus.setText(context.getResources().getString(R.string.text_present));
                    llInOut.setVisibility(View.VISIBLE);

                }
                else if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("2")) {
                    tvDate.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setText(context.getResources().getString(R.string.text_absent));
                    llInOut.setVisibility(View.GONE);

                }
                else if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("3")) {
                    tvDate.setTextColor(Color.parseColor("#CACA02"));
                    tvStatus.setTextColor(Color.parseColor("#CACA02"));
                    tvStatus.setText(context.getResources().getString(R.string.text_paid_leaves));
                    llInOut.setVisibility(View.GONE);

                } else {
                    tvDate.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setText("");
                    llInOut.setVisibility(View.GONE);

                }

                break;
            }
        }
        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerPayments().size(); i++) {
            String date1 = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate();
            String[] date1Arr = date1.split("/");
            int d = Integer.parseInt(date1Arr[0]);
            int m = Integer.parseInt(date1Arr[1]);
            int y = Integer.parseInt(date1Arr[2]);
            if (mDayValue == d && mDisplayMonth == m && mDisplayYear == y) {
                // The first matching payment fills the edit dialog's id, date and amount; "(edit)"
                // in the status is what lets onClick open that dialog.
                paymentId = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId();
                paymentDate = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate();
                paymentAmount = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount();
                tvDate.setTextColor(Color.parseColor("#2196F3"));
                tvStatus.setTextColor(Color.parseColor("#2196F3"));
                tvStatus.setText(context.getResources().getString(R.string.text_payment) + " : Rs. " + pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount() + "/- (edit)");
                llInOut.setVisibility(View.VISIBLE);
                break;
            }
        }

        eventCalendar = Calendar.getInstance();

        // Compares the displayed month with the month passed as current; the first response passes
        // the displayed month itself and later calls pass today's month set by the details
        // request. The panel is hidden here and reopened by openChangeAttendanceStatusDialog only
        // for editable days.
        if (mDisplayMonth == mCurrentMonth && mDisplayYear == mCurrentYear) {
            rlDetails.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);
            // The overlay and submit lock follow the year: the displayed year must be today's year
            // for entries to stay open.
            if (mDisplayYear == Integer.parseInt(currYear)) {
                viewDisable.setVisibility(View.GONE);
                tvSubmit.setClickable(true);
                tvSubmit.setEnabled(true);

            } else {
                viewDisable.setVisibility(View.VISIBLE);
                tvSubmit.setClickable(false);
                tvSubmit.setEnabled(false);

            }
            if (mDisplayMonth == Integer.parseInt(currMonth)) {
                // At least one of the three plugin flags must be set, otherwise only the access
                // error is shown.
                if ((TextUtils.isEmpty(makeChangePayment) && TextUtils.isEmpty(changeAmt) && TextUtils.isEmpty(markAttendance))) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);

                } else {
                    // Per-day state is cleared before scanning, so a day without records never
                    // keeps the previous day's amount or payment total.
                    attendanceDate = "";
                    paymentId = "";
                    paidAmount = -1;
                    amount = 0;
                    paidLeave = "";
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");


                    for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {
                        Date datee1 = null;
                        try {

                            datee1 = formatter.parse(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate());
                            eventCalendar.setTime(datee1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String date1 = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate();
                        String[] date1Arr = date1.split("/");
                        int d = Integer.parseInt(date1Arr[0]);
                        int m = Integer.parseInt(date1Arr[1]);
                        int y = Integer.parseInt(date1Arr[2]);
                        // The matching record fixes the unpadded attendanceDate, the recorded
                        // amount and the leave flag; the last matching record wins.
                        if (mDayValue == d && mDisplayMonth == m && mDisplayYear == y) {
                            String mons = mDisplayMonth < 10 ? "0" + String.valueOf(mDisplayMonth) : "";
                            String dayy = mDayValue < 10 ? "0" + String.valueOf(mDayValue) : "";
                            offlineAttendanceDate = dayy + "/" + mons + "/" + String.valueOf(mDisplayYear);
                            attendanceDate = String.valueOf(mDayValue) + "/" + String.valueOf(mDisplayMonth) + "/" + String.valueOf(mDisplayYear);
                            this.workerId = pojoAttendanceDetails.getWorkerId();
                            amount = Float.parseFloat(!TextUtils.isEmpty(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount()) ? pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount() : "0");

                            if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("3")) {
                                paidLeave = "yes";
                            } else if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("2")) {
                                paidLeave = "no";
                            }
                        }
                    }


                    for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerPayments().size(); i++) {
                        String date1 = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate();
                        String[] date1Arr = date1.split("/");
                        int d = Integer.parseInt(date1Arr[0]);
                        int m = Integer.parseInt(date1Arr[1]);
                        int y = Integer.parseInt(date1Arr[2]);
                        if (mDayValue == d && mDisplayMonth == m && mDisplayYear == y) {
                            // Several payments on the same day add up. -1 means none found yet, so
                            // the first match replaces it instead of adding: payments of 200 and
                            // 300 give 500. paymentId ends as the last match.
                            paidAmount = (paidAmount == -1 ? (int) Math.round(Double.parseDouble(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount())) : (int) Math.round(Double.parseDouble(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount())) + paidAmount);
                            paymentId = String.valueOf(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId());
                        }
                    }
                    // With a record, status 3 opens the paid-leave mode, status 2 the absent mode
                    // and any other status the present mode.
                    if (!TextUtils.isEmpty(attendanceDate)) {
                        if (TextUtils.isEmpty(paidLeave)) {
                            openChangeAttendanceStatusDialog(attendanceDate, "mark", mPosition);

                        } else if (paidLeave.equalsIgnoreCase("yes")) {
                            openChangeAttendanceStatusDialog(attendanceDate, "paid_leave", mPosition);

                        } else {
                            openChangeAttendanceStatusDialog(attendanceDate, "un_mark", mPosition);

                        }
                    } else {
                        // A day with no record opens in absent mode when it is today or earlier in
                        // the current month or in any earlier year or month; a later day in this
                        // month only writes a log line.
                        String mons = mDisplayMonth < 10 ? "0" + String.valueOf(mDisplayMonth) : "";
                        String dayy = mDayValue < 10 ? "0" : "";

                        offlineAttendanceDate = dayy + "/" + mons + "/" + String.valueOf(mDisplayYear);
                        this.attendanceDate = String.valueOf(mDayValue) + "/" + String.valueOf(mDisplayMonth) + "/" + String.valueOf(mDisplayYear);
                        if (mDisplayYear >= Integer.parseInt(currYear)) {
                            if (mDisplayYear == Integer.parseInt(currYear)) {
                                if (mDisplayMonth >= Integer.parseInt(currMonth)) {
                                    if (mDisplayMonth == Integer.parseInt(currMonth)) {
                                        if (mDayValue > currDay) {

                                            Logger.printLog("OkHttp", "clicked date after current date");

                                        } else {
                                            openChangeAttendanceStatusDialog(attendanceDate, "un_mark", mPosition);


                                        }
                                    }
                                } else {

                                    openChangeAttendanceStatusDialog(attendanceDate, "un_mark", mPosition);

                                }
                            }
                        } else {

                            openChangeAttendanceStatusDialog(attendanceDate, "un_mark", mPosition);
                        }
                    }


                }
            } else {
                // entries for the previous month are allowed until the 20th of the following month
                int nextMonth = mDisplayMonth == 12 ? 1 : mDisplayMonth + 1;
                // December displayed with today in January gives nextMonth 1; on the 15th of the
                // month entries stay open, and from the 21st the overlay locks them and the
                // restriction message is shown.
                if (nextMonth == Integer.parseInt(currMonth) && currDay <= 20) {
                    viewDisable.setVisibility(View.GONE);
                    tvSubmit.setClickable(true);
                    tvSubmit.setEnabled(true);
                } else {
                    viewDisable.setVisibility(View.VISIBLE);
                    tvSubmit.setClickable(false);
                    tvSubmit.setEnabled(false);
                }
                if (nextMonth != Integer.parseInt(currMonth) || currDay > 20) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_previous_month_entry_restriction), "error", context, 3000);
                } else if ((TextUtils.isEmpty(makeChangePayment) && TextUtils.isEmpty(changeAmt) && TextUtils.isEmpty(markAttendance))) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
                } else {
                    // Same scan as the current-month branch, used when the previous month is still
                    // open for entries.
                    attendanceDate = "";
                    paymentId = "";
                    paidAmount = -1;
                    amount = 0;
                    paidLeave = "";
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {
                        Date datee1 = null;
                        try {

                            datee1 = formatter.parse(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate());
                            eventCalendar.setTime(datee1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String date1 = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate();
                        String[] date1Arr = date1.split("/");
                        int d = Integer.parseInt(date1Arr[0]);
                        int m = Integer.parseInt(date1Arr[1]);
                        int y = Integer.parseInt(date1Arr[2]);
                        if (mDayValue == d && mDisplayMonth == m && mDisplayYear == y) {
                            String mons = mDisplayMonth < 10 ? "0" + String.valueOf(mDisplayMonth) : "";
                            String dayy = mDayValue < 10 ? "0" + String.valueOf(mDayValue) : "";
                            offlineAttendanceDate = dayy + "/" + String.valueOf(mDisplayYear) + "/" + mons;
                            this.attendanceDate = String.valueOf(mDayValue) + "/" + String.valueOf(mDisplayMonth) + "/" + String.valueOf(mDisplayYear);
                            this.workerId = pojoAttendanceDetails.getWorkerId();
                            amount = Float.parseFloat(!TextUtils.isEmpty(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount()) ? pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount() : "0");
                            if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("3")) {
                                paidLeave = "yes";
                            } else if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("2")) {
                                paidLeave = "no";
                            }
                        }
                    }


                    for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerPayments().size(); i++) {
                        String date1 = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate();
                        String[] date1Arr = date1.split("/");
                        int d = Integer.parseInt(date1Arr[0]);
                        int m = Integer.parseInt(date1Arr[1]);
                        int y = Integer.parseInt(date1Arr[2]);
                        if (mDayValue == d && mDisplayMonth == m && mDisplayYear == y) {
                            paidAmount = (paidAmount == -1 ? (int) Math.round(Double.parseDouble(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount())) : (int) Math.round(Double.parseDouble(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount())) + paidAmount);
                            paymentId = String.valueOf(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId());
                        }
                    }
                    if (!TextUtils.isEmpty(attendanceDate)) {
                        if (TextUtils.isEmpty(paidLeave)) {
                            openChangeAttendanceStatusDialog(attendanceDate, "mark", mPosition);

                        } else if (paidLeave.equalsIgnoreCase("yes")) {
                            openChangeAttendanceStatusDialog(attendanceDate, "paid_leave", mPosition);


                        } else {
                            openChangeAttendanceStatusDialog(attendanceDate, "un_mark", mPosition);

                        }
                    } else {
                        String mons = mDisplayMonth < 10 ? "0" + String.valueOf(mDisplayMonth) : "";
                        String dayy = mDayValue < 10 ? "0" : "";

                        offlineAttendanceDate = dayy + "/" + mons + "/" + String.valueOf(mDisplayYear);
                        this.attendanceDate = String.valueOf(mDayValue) + "/" + String.valueOf(mDisplayMonth) + "/" + String.valueOf(mDisplayYear);
                        if (mDisplayYear >= Integer.parseInt(currYear)) {
                            if (mDisplayYear == Integer.parseInt(currYear)) {
                                if (mDisplayMonth >= Integer.parseInt(currMonth)) {
                                    // A day after today in the current month opens nothing;
                                    // earlier months and years open absent mode.
                                    if (mDisplayMonth == Integer.parseInt(currMonth) && mDayValue <= currDay) {
                                        openChangeAttendanceStatusDialog(attendanceDate, "un_mark", mPosition);
                                    }
                                } else {

                                    openChangeAttendanceStatusDialog(attendanceDate, "un_mark", mPosition);

                                }
                            }
                        } else {

                            openChangeAttendanceStatusDialog(attendanceDate, "un_mark", mPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the name passed to retryNetworkCall and sends that request again with the current
     * field values; an unknown name does nothing.
     */
    @Override
    public void onRetryClickListner(String apiType) {

        switch (apiType) {
            case "getPaymentAttendanceHolidayAndWeekoffDetails":
                networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                break;
            case "addLabourPayment":
                networkCallAddLabourPayment();
                break;
            case "changeLabourAmount":
                networkCallChangeLabourAmount();
                break;
            case "changePaymentWithChangeAmount":
                networkCallChangeLabourAmount();
                break;
            case "unMarkedLabourAttendance":
                networkCallUnMarkedLabourAttendance();
                break;
            case "markLaborPaidLeave":
                networkCallMarkLaborPaidLeave();
                break;
            case "unMarkedLabourAttendanceWithLabourPayment":
                networkCallUnMarkedLabourAttendanceWithLabourPayment();
                break;
            case "markPaidLeaveWithUpdateLabourPayment":
                networkCallMarkPaidLeaveWithUpdateLabourPayment();
                break;
            case "markAttendanceWithUpdateLabourPayment":
                networkCallMarkAttendanceWithUpdateLabourPayment();
                break;
            case "markAttendanceWithChangePaymentWithChangeAmount":
                networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                break;
            case "updateLabourPayment":
                networkCallUpdateLabourPayment();
                break;
            case "markAttendanceFromLabourDetails":
                networkCallMarkAttendanceFromLabourDetails();
                break;
            case "markAttendance":
                networkCallMarkAttendance();
                break;


        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound and the first details request is sent, then click listeners are
        // attached, then the refresh receiver is registered.
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
        setBroadcast();
    }
}
