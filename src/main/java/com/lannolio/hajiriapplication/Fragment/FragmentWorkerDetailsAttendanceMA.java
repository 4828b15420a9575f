/*
 * Runs one worker's month screen. findViews decodes the worker from the fragment arguments, and
 * setData fills the wage summary and calls setUpCalendarAdapter. That builds 42 day cells for the
 * month held in cal and fetches the month's attendance, payments and holidays. The fetch callback
 * stores the reply and calls setPojo, which binds a fresh grid adapter and replays
 * onItemClickListner for the last chosen day, so every reload redraws the status line and the edit
 * panel. A day tap loads that day's stored attendance, amount and payment total into shared
 * fields, and setSubmitClick compares them with the switch, checkbox and text fields to pick one
 * of several form posts. Each post sets apiType before it is enqueued, so its callback can pass
 * the same key to MyApplication for a retry that comes back through onRetryClickListner; a success
 * broadcasts refresh actions and fetches the month again.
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
import android.content.res.Resources;
import android.text.Html;
import android.widget.TextView;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import java.text.DecimalFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import androidx.core.view.ViewCompat;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.content.IntentFilter;
import java.util.Date;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import androidx.annotation.Nullable;

/**
 * Fragment with a custom month calendar grid. It handles its own view clicks, cell taps passed
 * back by AdapterGridCustomCalender, and retry requests from MyApplication.
 *
 * Fragment that shows one worker's attendance and payment calendar. Each Retrofit callback below
 * dismisses the loader first, then either refreshes the view or routes the failure to retry or
 * forced logout.
 *
 * Worker attendance detail screen. It shows the worker's month summary and a custom calendar, lets
 * hajiri, amount and payment values be changed, and posts payments. It receives clicks,
 * calendar-cell taps and network-retry events itself.
 *
 * Attendance screen for one worker in a chosen month. Each network call posts a multipart form
 * with company, user and project ids from PrefHelper, which fall back to "0" when unset.
 * Mark-attendance calls report to mCallbackMarkAttendance; leave, payment, amount and unmark calls
 * report to mCallbackMarkLaborPaidLeave.
 *
 * Attendance details for one worker: a calendar grid of days and, for the chosen day, a panel to
 * change attendance, paid leave, hajiri, amount or a payment.
 *
 * Fragment showing a worker's monthly attendance: the calendar, the attendance and
 * paid-leave switches, and the wage and leave summary.
 *
 * Attendance editor for one worker, with a present switch, a paid-leave checkbox, and hajiri,
 * payment and comment fields. It also receives view clicks, calendar grid item clicks and retry
 * clicks.
 *
 * This fragment shows one worker's monthly attendance calendar and reacts to taps on calendar days
 * and to retry requests.
 *
 * Reacts to plain view clicks, calendar grid item clicks and retry requests passed back through
 * MyApplication.
 */
public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener,
        AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    private static final int MAX_CALENDAR_COLUMN = 42;
    /**
     * Activity captured in onCreateView. Every resource lookup, snackbar, dialog and connectivity
     * check uses it, so none of the view code here can run before the view has been created.
     */
    private Activity context;
    /**
     * Application object that supplies the Retrofit interface, the local broadcast manager,
     * retries and forced logout. findViews, setBroadcast and both mark callbacks assign it.
     */
    private MyApplication mApp;
    private View parentView;
    /**
     * Set only by setBroadcast, which is why both destroy callbacks check it for null before
     * unregistering the calendar receiver.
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
    private String selectedDate = "";
    /**
     * Worker record decoded from the "markAttendance" argument in findViews. Every network call
     * reads its worker id, and the pay dialogs read its wage, due wage and last payment, so
     * nothing that posts or fetches works until it is set.
     */
    private PojoGetTodayUnmarkWorkers.Data.LabourDetail pojoMarkAttendance;
    private String pojoMarkAttendanceStr = "";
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
    private ImageView ivPayment;
    private ProgressDialog progressDialog;
    private TextViewSFProRegular tvPresent, tvAbsent;
    private ImageView ivPresent, ivAbsent;
    //============================CUSTOM CALENDER==================================
    private AdapterGridCustomCalender adapterGridCustomCalender;
    private Calendar eventCalendar;
    /**
     * One-based month and year of the calendar being shown. setUpCalendarAdapter copies them from
     * cal, and the details fetch sends them and compares them with today to choose the restriction
     * text.
     */
    private int month, year;
    /**
     * The 42 cells for the shown month. setUpCalendarAdapter replaces the list, setPojo hands it
     * to a new adapter, and openChangeAttendanceStatusDialog flags the tapped cell as selected.
     */
    private List<PojoMonthlyDates> dayValueInCells;
    private LinearLayout llCustomCalendar, llPaidLeaves;
    private AppCompatImageView aciNextMonth, aciPreviousMonth;
    private TextViewSFProRegular tvSunday, tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday;
    private ExpandableHeightGridView gvCalender;
    private CardView cvsalary, cvDetail;
    private TextViewSFProRegular tvAttendanceStatus;
    /**
     * Last details reply whose status was 1. setPojo builds the calendar from it, and
     * networkCallMarkLaborPaidLeave sends its daily wage, so a paid-leave post needs one
     * successful fetch first.
     */
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    private ImageView ivPaidLeaves, ivWeekOffHolidays;
    private TextViewSFProSemiBold tvPaidLeaves, tvActualPaidLeaves;
    private TextViewSFProRegular tvPaidLeavesValue, tvInLabel, tvOutLabel, tvPaidLeavesLabel, tvPaidLeavesStatus;
    private TextViewSFProRegular tvWeekOffHolidays, tvInTime, tvOutTime;
    private CheckBox cbPaidLeavesStatus;
    /**
     * Built in setPojo from the details reply. onItemClickListner scans its attendance and payment
     * lists for the tapped day, so it is null until the first successful fetch.
     */
    private PojoAttendanceDetails pojoAttendanceDetails;

    /**
     * The month being shown. It starts at the current moment, and the arrows move it one month at
     * a time; setUpCalendarAdapter works on a clone so the grid start date never changes it.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Header format, month name then year, in English. setNextMonthCalender, showHideNext and
     * onClick split the header on its single space, so any change here must keep that two-word
     * shape.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);

    /**
     * Today's date, month and year, filled in findViews. The date is zero-padded, as "dd/MM/yyyy",
     * while the month and year are plain numbers, such as "3", which onItemClickListner parses.
     */
    private String currDate = "";
    private String currMonth = "";
    private String currYear = "";
    /**
     * Tapped day as unpadded "d/M/yyyy", for example "5/3/" followed by the year. Most mark and
     * unmark posts send it as their date field; an editable tap resets it and then rebuilds it.
     */
    private String attendanceDate = "";
    /**
     * Id of a payment on the tapped day. When a day has several payments the last match in the
     * list wins, and networkCallUpdateLabourPayment sends it.
     */
    private String paymentId = "";
    /**
     * "yes" when the tapped day's attendance status is "3", "no" for "2", and empty otherwise.
     * onItemClickListner uses it to choose the panel mode.
     */
    private String paidLeave = "";
    private String offlineAttendanceDate = "";
    /**
     * Permission flags set to "yes" by setData when plugin ids "2", "3" or "4" are stored.
     * markAttendance gates the switch and the checkbox, and when all three are empty
     * onItemClickListner refuses to open the panel.
     */
    private String markAttendance = "";
    private String changeAmt = "";
    private String makeChangePayment = "";
    /**
     * Starting mode of the tapped day ("mark", "paid_leave" or "un_mark"). setSubmitClick compares
     * the current switch and checkbox against it to tell what changed.
     */
    private String attendanceStatus = "";
    /**
     * Used as both multiplier and divisor in every workinHr formula, so it cancels out: a hajiri
     * of 1.5 gives "1.5". The equal-amount branches send it unchanged as "10".
     */
    private String projectManHr = "10";
    /**
     * Today's day of month. It drives the 20th-of-month editing cutoff and the check that keeps
     * future days from opening the panel.
     */
    private int currDay = 0;
    /**
     * -1 hides the payment change row.
     *
     * The value -1 marks a worker with no payment data. setSubmitClick then ignores the payment
     * field and never starts a payment call.
     */
    private int paidAmount = -1;
    private String workerId = "0";
    /**
     * hajiri, amounttt and wagePerDay hold what the first details reply gives for today. setPojo
     * passes them to onItemClickListner on every reload, and only hajiri is refreshed later, from
     * the hajiri field.
     */
    String hajiri = "1";
    String amounttt = "1";
    String wagePerDay = "1";
    private String reason = "";
    private String attendanceDatee = "";
    private String attendanceTimee = "";
    /**
     * Stored attendance amount of the tapped day, or 0 when the day has none or its amount is
     * empty. The "mark" branches of setSubmitClick compare the amount field with it to detect an
     * edit.
     */
    private float amount = 0;
    private boolean isToShowLoader = true;
    /**
     * Set to "paidLeave" when the checkbox is ticked on an unmarked day, and cleared when it is
     * unticked again.
     */
    private String mAttendanceStatus = "";
    /**
     * Worked hours computed in setSubmitClick. The combined payment posts send it as in_time_from,
     * and networkCallChangePaymentWithChangeAmount sends it as change_in_hours.
     */
    String workinHr = "0";
    String changeAmount = "0";
    String changeStatus = "";
    private List<PojoMonthlyDates> mMonthlyDates = new ArrayList<>();
    /**
     * Last tap as reported by the adapter or replayed by setPojo. The reload replays it, and
     * networkCallAddLabourPayment builds its paid date from mDayValue, mDisplayMonth and
     * mDisplayYear.
     */
    private int mPosition = 0, mDisplayMonth = 0, mDisplayYear = 0, mCurrentMonth = 0, mCurrentYear = 0, mDayValue = 0;
    private String mDayOfTheWeek = "";
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Key of the most recent request, set just before each enqueue. The shared callbacks branch on
     * it and pass it to the retry, so a reply that arrives after a newer request has started sees
     * the newer key.
     */
    private String apiType = "";
    /**
     * Hajiri, amount and daily wage of the tapped cell. openChangeAttendanceStatusDialog prefills
     * the fields from mHajiri and mDailyWage, and both watchers use mDailyWage as the rate.
     */
    private String mHajiri = "1";
    private String mAmount = "1";
    int attendancePosition = 0;
    private int mAttendancePosition = 0;
    private String mDailyWage = "1";
    /**
     * Which field the user last focused: "changeHajiri" or "changeAmount". In "mark" mode, the
     * filters and watchers act only for the focused field, so a value computed into the other
     * field does not start the reverse computation.
     */
    private String editFocus = "";
    /**
     * Kept so that each "mark" setup can remove the previous watcher before adding a new one.
     * Without this, every tap would stack another watcher on the same field.
     */
    private TextWatcher hajiriWatcher, amountWatcher;
    /**
     * Date from the details reply, split as day/month/year in onClick. It stops the previous-month
     * arrow from going back past that month.
     */
    private String markedDate = "";
    /**
     * Amount sent by the last add-payment post. On success the mark callback subtracts it from the
     * worker's due wage. The enter-amount dialog resets it to 0 each time it opens.
     */
    private double amountToPay = 0;
    /**
     * True only when the tap came from the grid; setPojo replays with false. Only grid taps scroll
     * the panel into view.
     */
    private boolean mIsFromAdapter = false;
    /**
     * Date and amount of a payment on the tapped day. dialogAddEditPayment prefills its date and
     * amount fields with them.
     */
    private String paymentDate = "";
    private String paymentAmount = "";
    private String date = "";
    /**
     * True until the first successful details reply. That reply alone locates today's cell and
     * reads today's hajiri, amount and wage.
     */
    private boolean isInitial = true;

    /**
     * Any "refreshAttendanceCalender" broadcast fetches the shown month again. setBroadcast
     * registers it, and both destroy callbacks unregister it.
     */
    private BroadcastReceiver mReceiverAttendanceCalender = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
        }
    };

    /**
     * Handles the month details fetch. A status of 1 stores the reply and redraws through setPojo.
     * Another status shows the server message. A null body or an HTTP error retries, except that a
     * 401 code forces logout.
     */
    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails = new Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Response<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> response) {
            // The fetch never shows the loader itself, but dismissing here clears one left showing
            // by a post whose reply has not arrived yet.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // This local variable shadows the field of the same name, so the reply is stored
                // only by the qualified assignment in the status-1 branch.
                PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = response.body();
                if (mPojoGetPaymentAttendanceHolidayAndWeekoffDetails != null) {
                    if (mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getStatus() == 1) {
                        // Only a status of 1 replaces the stored reply, so an error reply leaves
                        // the last good month's data behind the grid.
                        FragmentWorkerDetailsAttendanceMA.this.mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
                        setPojo();
                    } else {
                        // Falls back to the generic error string when the server message is empty.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getMessage()) ? mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getMessage() : getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A null body on a successful HTTP response is retried under the same key
                    // as a transport failure, so the calendar fetch runs again.
                    retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
                }
            } else {
                try {
                    // Codes other than the unauthorized constant retry the fetch; a 401 code logs
                    // the user out instead. The try block keeps a failure in either call from
                    // escaping the callback.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Throwable t) {
            // Transport failures such as timeouts log the cause, clear the loader and retry under
            // the same key the retry switch maps back to this fetch.
            Logger.printLog("OkHttp", "getPaymentAttendanceHolidayAndWeekoffDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
        }
    };

    /**
     * Handles an edit to an existing payment made from the edit dialog. It does not touch apiType;
     * it retries under its own fixed key.
     */
    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment = new Callback<PojoUpdateLabourPayment>() {
        @Override
        public void onResponse(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Response<PojoUpdateLabourPayment> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoUpdateLabourPayment pojoUpdateLabourPayment = response.body();

                if (pojoUpdateLabourPayment != null) {
                    if (pojoUpdateLabourPayment.getStatus() == 1) {
                        // Shows the server message, or "Success" when the message is empty.
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "Success", "success", context, 3000);

                        // Fetches the month again so the grid and the status line pick up the
                        // edited payment.
                        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();

                        // Tells every receiver registered for "refreshTransaction" on the app's
                        // local broadcast manager to reload.
                        Intent intent = new Intent("refreshTransaction");
                        LocalBroadcastManager localBroadcastInstance = ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance();
                        localBroadcastInstance.sendBroadcast(intent);
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A null body on a successful HTTP response is retried like a transport
                    // failure.
                    retryNetworkCall("updateLabourPayment");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("updateLabourPayment");
                    } else if (response.code() == 401) {
                        // Only a 401 code logs the user out; other non-success codes retry.
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Throwable t) {
            // Logs, clears the loader and retries the payment edit.
            Logger.printLog("OkHttp", "updateLabourPayment : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateLabourPayment");
        }
    };

    /**
     * Shared by the add-payment, paid-leave, amount-change and unmark posts. It branches on
     * apiType, so the key must still name the request that produced this reply.
     */
    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess mPojoSuccess = response.body();
                if (mPojoSuccess != null) {
                    if (mPojoSuccess.getStatus() == 1) {
                        // After an add-payment post the pay dialog is closed. Its dismiss listener
                        // then resets the payment field to the day's stored total.
                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            if (dialogEnterAmount != null && dialogEnterAmount.isShowing()) {
                                dialogEnterAmount.dismiss();
                            }

                            // Lowers the cached due wage by the amount just paid. For example,
                            // "1500" minus 500 gives "1000.0", which the next enter-amount dialog
                            // shows as the due amount.
                            pojoMarkAttendance.setWorkerDueWage((String.valueOf(Double.parseDouble(pojoMarkAttendance.getWorkerDueWage()) - amountToPay)));

                        }

                        // Two refresh broadcasts go to whatever the app has registered for the
                        // attendance register and the attendance list.
                        Intent intent = new Intent("refreshAttendanceRegister");
                        // Re-read from the context before use, so the broadcast does not depend on
                        // mApp having been set elsewhere.
                        mApp = (MyApplication) context.getApplicationContext();
                        LocalBroadcastManager localBroadcastInstance = mApp.getLocalBroadcastInstance();
                        localBroadcastInstance.sendBroadcast(intent);


                        Intent intent1 = new Intent("refreshAttendanceList");
                        localBroadcastInstance.sendBroadcast(intent1);

                        // Rebuilds the cells for the same month and starts a new details fetch.
                        // Its reply reaches setPojo, which redraws the grid and replays the last
                        // tap.
                        setUpCalendarAdapter();

                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            if (dialogEnterAmount != null && dialogEnterAmount.isShowing()) {
                                dialogEnterAmount.dismiss();
                            }
                            // Only the payment type also announces "refreshTransaction".
                            Intent intent2 = new Intent("refreshTransaction");
                            localBroadcastInstance.sendBroadcast(intent2);
                        } else if (apiType.equalsIgnoreCase("markLaborPaidLeave") || apiType.equalsIgnoreCase("markAttendanceFromLabourDetails")) {
                            // For the paid-leave and mark-from-details types, the reply's total
                            // paid leaves replaces the summary count, but only when it is not
                            // empty.
                            if (!TextUtils.isEmpty(mPojoSuccess.getTotalPaidLeave())) {
                                tvPaidLeaves.setText(mPojoSuccess.getTotalPaidLeave());
                            }
                        }
                        // The success message shows while the refetch started above is still
                        // running.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ? mPojoSuccess.getMessage() : "Success", "success", context, 3000);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ? mPojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A null body retries with whatever apiType holds now.
                    retryNetworkCall(apiType);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        // Non-unauthorized codes retry the current apiType; a 401 code logs the
                        // user out.
                        retryNetworkCall(apiType);
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, Throwable t) {
            // Failures of any request that uses this callback log under the same label and retry
            // the current apiType.
            Logger.printLog("OkHttp", "markLaborPaidLeave: " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall(apiType);
        }
    };

    /**
     * Handles the mark-attendance posts. Unlike the other callbacks, it reads status as a string
     * and accepts only "1"; success also refreshes the in and out rows.
     */
    private Callback<PojoMarkAttendanceResponse> mCallbackMarkAttendance = new Callback<PojoMarkAttendanceResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoMarkAttendanceResponse> call, @NonNull Response<PojoMarkAttendanceResponse> response) {
            // The loader is cleared before any branch, so it never stays up after a reply.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMarkAttendanceResponse mPojoSuccess = response.body();

                if (mPojoSuccess != null) {

                    if(mPojoSuccess.getStatus().equalsIgnoreCase("1"))
                    {
                        if(apiType.equalsIgnoreCase("addLabourPayment"))
                        {
                            pojoMarkAttendance.setWorkerDueWage((String.valueOf(Double.parseDouble(pojoMarkAttendance.getWorkerDueWage()) - amountToPay)));
                        }

                        // Same pair of refresh broadcasts as the paid-leave callback.
                        Intent intent = new Intent("refreshAttendanceRegister");
                        mApp = (MyApplication) context.getApplicationContext();
                        LocalBroadcastManager localBroadcastInstance = mApp.getLocalBroadcastInstance();
                        localBroadcastInstance.sendBroadcast(intent);


                        Intent intent1 = new Intent("refreshAttendanceList");
                        localBroadcastInstance.sendBroadcast(intent1);

                        // Rebuilds the grid and refetches, so the new attendance appears in the
                        // calendar after the reply.
                        setUpCalendarAdapter();

                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ? mPojoSuccess.getMessage() : "Success", "success", context, 3000);

                        //Setting In & Out Time
                        if (mPojoSuccess.getLabourDetails() != null && !TextUtils.isEmpty(mPojoSuccess.getLabourDetails().getInTime())) {
                            // The in-time row shows only when labour details came back with a
                            // non-empty in time; the time is prefixed with a space to separate it
                            // from its label.
                            tvInTime.setText(" " + mPojoSuccess.getLabourDetails().getInTime());
                            llInTime.setVisibility(View.VISIBLE);
                        } else {
                            llInTime.setVisibility(View.GONE);
                        }

                        // Same rule for the out-time row.
                        if (mPojoSuccess.getLabourDetails() != null && !TextUtils.isEmpty(mPojoSuccess.getLabourDetails().getOutTime())) {
                            tvOutTime.setText(" " + mPojoSuccess.getLabourDetails().getOutTime());
                            llOutTime.setVisibility(View.VISIBLE);
                        } else {
                            llOutTime.setVisibility(View.GONE);
                        }

                        // A true in-time status paints both the label and the time in the first
                        // colour. False, or missing labour details, uses the second.
                        if (mPojoSuccess.getLabourDetails() != null && mPojoSuccess.getLabourDetails().isInTimeStatus()) {
                            tvInLabel.setTextColor(Color.parseColor("#d94f4f"));
                            tvInTime.setTextColor(Color.parseColor("#d94f4f"));
                        } else {
                            tvInLabel.setTextColor(Color.parseColor("#4bb867"));
                            tvInTime.setTextColor(Color.parseColor("#4bb867"));
                        }
                        // Same two-colour rule for the out time.
                        if (mPojoSuccess.getLabourDetails() != null && mPojoSuccess.getLabourDetails().isOutTimeStatus()) {
                            tvOutLabel.setTextColor(Color.parseColor("#d94f4f"));
                            tvOutTime.setTextColor(Color.parseColor("#d94f4f"));
                        } else {
                            tvOutLabel.setTextColor(Color.parseColor("#4bb867"));
                            tvOutTime.setTextColor(Color.parseColor("#4bb867"));
                        }
                    }
                    else{
                        // Shows the server message, or the generic error string when it is empty.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ? mPojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
                    // A null body retries the current apiType.
                    retryNetworkCall(apiType);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall(apiType);
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMarkAttendanceResponse> call, Throwable t) {
            // Failures log, clear the loader and retry the current apiType.
            Logger.printLog("OkHttp", "markLaborPaidLeave: " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall(apiType);
        }
    };

    /**
     * Every callback calls this first. The guard lets it run when no loader is showing, which is
     * always the case after a details fetch on its own.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a new pay dialog each time it is called, from the worker record's wage, due wage and
     * last payment. Pressing Pay posts the typed amount through networkCallAddLabourPayment.
     */
    private void dialogEnterAmount() {
        dialogEnterAmount = new Dialog(context, R.style.DialogTheme);
        dialogEnterAmount.setContentView(R.layout.dialog_enter_amount);
        TextViewSFProRegular tvDailyHajiriLabel = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri_label);
        TextViewSFProSemiBold tvDailyHajiri = dialogEnterAmount.findViewById(R.id.tv_daily_hajiri);
        TextViewSFProSemiBold tvDueAmount = dialogEnterAmount.findViewById(R.id.tv_due_amount);
        TextViewSFProRegular tvLastWithdrawalLabel = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal_label);
        TextViewSFProSemiBold tvLastWithdrawal = dialogEnterAmount.findViewById(R.id.tv_last_withdrawal);
        EditTextSFProRegular edtAmount = dialogEnterAmount.findViewById(R.id.edt_amount);
        TextViewSFProRegular tvPay = dialogEnterAmount.findViewById(R.id.tv_pay);
        TextViewSFProRegular tvCancel = dialogEnterAmount.findViewById(R.id.tv_cancel);

        // The stored currency goes through Html.fromHtml, so HTML entities saved in the preference
        // show as their characters.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency","")));

        // Wage type "1" uses the monthly label; any other value uses the daily one.
        if (pojoMarkAttendance.getWorkerWageType().equalsIgnoreCase("1")) {
            tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri_label));
        } else {
            tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri_label));
        }

        // The last payment date is appended to the label in brackets only when the worker record
        // has one.
        if (!TextUtils.isEmpty(pojoMarkAttendance.getPaymentDateTime())) {
            tvLastWithdrawalLabel.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " (" + pojoMarkAttendance.getPaymentDateTime() + ")");
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getPaymentAmount())) {
            // The "#,###,###" pattern keeps no decimals and groups thousands. For example, "12500"
            // shows as "12,500" and "1234.6" rounds to "1,235".
            tvLastWithdrawal.setText(currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getPaymentAmount())));
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getWorkerWage())) {
            tvDailyHajiri.setText(currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getWorkerWage())));
        }
        if (!TextUtils.isEmpty(pojoMarkAttendance.getWorkerDueWage())) {
            tvDueAmount.setText(currency + " " + new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getWorkerDueWage())));
        }
        // Reset so that a dialog closed without paying leaves nothing to subtract from the due
        // wage.
        amountToPay = 0;
        tvPay.setOnClickListener(view -> onPayClicked(edtAmount, view));
        tvCancel.setOnClickListener(view -> dismissEnterAmountDialog(view));
        // Closing the dialog puts the day's payments back in the hidden payment box, so an amount
        // the server refused or that was given up is not sent later as the day's payments.
        dialogEnterAmount.setOnDismissListener(dialog -> {
            if (paidAmount != -1) {
                edtChangePayment.setText(String.valueOf(paidAmount));
            }
        });
        // Tapping outside or pressing back closes the dialog, and both run the dismiss listener
        // set above.
        dialogEnterAmount.setCanceledOnTouchOutside(true);
        dialogEnterAmount.setCancelable(true);
        if (!dialogEnterAmount.isShowing()) {
            dialogEnterAmount.show();
        }

    }

    /**
     * Copies the typed amount into edtChangePayment, because networkCallAddLabourPayment and its
     * retry read the amount from that field. amountToPay keeps the same value for lowering the due
     * wage on success. An empty field only shows a message.
     */
    private void onPayClicked(EditTextSFProRegular edtAmount, View view) {
        if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
            edtChangePayment.setText(edtAmount.getText().toString().trim());
            amountToPay = Double.parseDouble(edtAmount.getText().toString().trim());
            networkCallAddLabourPayment();
        } else {
            Util.showSnackBar(rlMain,context.getResources().getString(R.string.text_please_amount),"error",context,3000);
        }
    }

    /**
     * Builds the dialog for editing a payment already made on the tapped day. onItemClickListner
     * filled paymentDate, paymentAmount and paymentId when that day was tapped.
     */
    private void dialogAddEditPayment() {
        dialogAddEditPayment = new Dialog(context, R.style.DialogTheme);
        dialogAddEditPayment.setContentView(R.layout.dialog_add_edit_payment);
        LinearLayout llMain = dialogAddEditPayment.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvHeader = dialogAddEditPayment.findViewById(R.id.tv_header);
        TextViewSFProRegular tvLastWithdrawal = dialogAddEditPayment.findViewById(R.id.tv_last_withdrawal);
        tvDateDialog = dialogAddEditPayment.findViewById(R.id.tv_date);
        edtAmountDialog = dialogAddEditPayment.findViewById(R.id.edt_amount);
        edtReasonDialog = dialogAddEditPayment.findViewById(R.id.edt_reason);
        TextViewSFProRegular tvUpdate = dialogAddEditPayment.findViewById(R.id.tv_update);

        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        // The last payment line appears only when the worker record has both a date and an amount.
        if (!TextUtils.isEmpty(pojoMarkAttendance.getPaymentDateTime()) && !TextUtils.isEmpty(pojoMarkAttendance.getPaymentAmount())) {
            String formatAmount = new DecimalFormat("#,###,###").format(Double.parseDouble(pojoMarkAttendance.getPaymentAmount()));
            tvLastWithdrawal.setText(context.getResources().getString(R.string.text_last_withdrawal_label) + " " + currency + " " + formatAmount + " on " +  pojoMarkAttendance.getPaymentDateTime());
            tvLastWithdrawal.setVisibility(View.VISIBLE);
        } else {
            tvLastWithdrawal.setVisibility(View.GONE);
        }

        // Prefilled from the tapped day's payment. The picker can replace the date, and the amount
        // can be retyped.
        tvDateDialog.setText(paymentDate);
        edtAmountDialog.setText(paymentAmount);

        tvDateDialog.setOnClickListener(view -> onDateClicked(view));
        // Update posts only after validate finds both the date and the amount filled in.
        tvUpdate.setOnClickListener(view -> onUpdatePaymentClicked(llMain, view));

        dialogAddEditPayment.setCanceledOnTouchOutside(true);
        dialogAddEditPayment.setCancelable(true);
        if (!dialogAddEditPayment.isShowing()) {
            dialogAddEditPayment.show();
        }
    }

    /**
     * The picker writes its choice into the dialog's date field.
     */
    private void onDateClicked(View view) {
        showDatePicker(tvDateDialog);
    }

    /**
     * Dismisses the dialog before posting. The date, amount and reason views stay in fields, so a
     * retry reads the same values again.
     */
    private void onUpdatePaymentClicked(LinearLayout llMain, View view) {
        if (validate()){
            dialogAddEditPayment.dismiss();
            networkCallUpdateLabourPayment();
        } else {
            Util.showSnackBar(llMain,context.getResources().getString(R.string.text_please_fill_all_details),"error",context,3000);
        }
    }

    /**
     * Binds every view, builds the loader and input filters, colours the legend dots, then loads
     * the worker from the arguments and records today's date. The order matters: setData starts
     * the calendar, and showHideNext needs the header that setUpCalendarAdapter writes.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        cvsalary = parentView.findViewById(R.id.cvsalary);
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
        // The loader cannot be cancelled, so back presses cannot hide it while a request runs.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Raises the disabling overlay so it draws above sibling views with lower elevation. The
        // same value is applied through ViewCompat on older API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewDisable.setElevation(10);
        } else {
            ViewCompat.setElevation(viewDisable, 10);
        }
        // Hands the root layout to Util's outside-touch keyboard helper.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // The edit panel, Submit and Pay stay hidden until a day tap opens them.
        rlDetails.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.GONE);
        tvPay.setVisibility(View.GONE);
        gvCalender.setExpanded(true);
        // Plugin ids are stored as JSON in preferences and decoded with Gson.
        pluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class).getPluginIds();
        // Amount fields accept at most 8 digits before and 2 digits after the decimal point
        edtChangeHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8;
            int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // temp is the text as it would read after this edit: the part before the edit, the
                // inserted characters, and the part after. For example, typing "5" at the end of
                // "12.3" gives "12.35".
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                // A dot typed into an empty field is replaced with "0.", so the field never starts
                // with a bare point.
                if (temp.equals(".") && end > start) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    // More than 8 digits with no decimal point is refused; returning "" drops the
                    // keystroke. For example, a ninth digit typed into "12345678" is rejected.
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    temp = temp.substring(temp.indexOf(".") + 1);
                    // More than 2 digits after the point is refused; for example, "12.345" cannot
                    // be entered.
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }
                // The parent DigitsKeyListener, made with sign off and decimal on, then allows
                // only digits and one decimal point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        // Same 8-before, 2-after limits as the hajiri field, applied to the amount field; "mark"
        // mode later replaces this filter.
        edtChangeAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8;
            int afterDecimal = 2;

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
        // Same limits for the payment field. Pay copies its amount here, and setSubmitClick
        // compares this field with the day's payment total.
        edtChangePayment.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8;
            int afterDecimal = 2;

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
        // The worker arrives as JSON under "markAttendance". Without that argument, no worker is
        // set and setData never starts the calendar.
        if (getArguments() != null && getArguments().containsKey("markAttendance")) {
            pojoMarkAttendanceStr = getArguments().getString("markAttendance", "");
            // setData fills the summary, reads the permissions and starts the first details fetch.
            pojoMarkAttendance = new Gson().fromJson(pojoMarkAttendanceStr, PojoGetTodayUnmarkWorkers.Data.LabourDetail.class);
            setData();
        }
        // Today is read here, after the fetch has been enqueued. Retrofit delivers replies on the
        // main thread, so setPojo cannot see these values before this method returns.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        month = month + 1;
        String sYear = String.valueOf(year);
        String sMonth = String.valueOf(month);
        String sDay = String.valueOf(day);
        // Month and day are zero-padded only for currDate; currMonth stays unpadded.
        if (month < 10) {
            sMonth = "0" + String.valueOf(month);
        }
        if (day < 10) {
            sDay = "0" + String.valueOf(day);
        }
        // For example, day 5 of month 3 gives "05/03/" followed by the year, while currMonth holds
        // "3".
        currDate = sDay + "/" + sMonth + "/" + sYear;
        currMonth = String.valueOf(month);
        currYear = String.valueOf(year);
        currDay = day;
        // Reads the header that setUpCalendarAdapter has just written, to decide whether the
        // next-month arrow shows.
        showHideNext();
        // Runs after the arrows are bound, because it mirrors them for Arabic.
        setLTRLayout();
    }

    /**
     * Cancel closes the pay dialog only if it is still showing.
     */
    private void dismissEnterAmountDialog(View view) {
        if (dialogEnterAmount.isShowing())
            dialogEnterAmount.dismiss();
    }

    /**
     * Records the hajiri field as the one being edited when it gains focus; losing focus leaves
     * the previous value.
     */
    private void onEdtChangeHajiriFocusChange(View view, boolean b) {
        if (b) {
            editFocus = "changeHajiri";
        }
    }

    /**
     * Same for the amount field, so only its filter and watcher act while it is focused.
     */
    private void onEdtChangeAmountFocusChange(View view, boolean b) {
        if (b) {
            editFocus = "changeAmount";
        }
    }

    /**
     * Posted from openChangeAttendanceStatusDialog after the panel becomes visible, so the scroll
     * measures the panel's new height.
     */
    private void scrollToBottom() {
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Posts a payment for the tapped day and reports to mCallbackMarkLaborPaidLeave. Pay and
     * setSubmitClick call it after writing the amount into edtChangePayment.
     */
    private void networkCallAddLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody labourId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            // This local variable shadows the paidAmount field; the amount posted is the payment
            // field's text as typed.
            RequestBody paidAmount = RequestBody.create(MultipartBody.FORM, edtChangePayment.getText().toString());
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String currTime = sdf.format(cal.getTime());
            // The date is unpadded and followed by today's time. For example, day 5 of month 3
            // gives "5/3/", the year, a space and a time such as "14:05:09".
            RequestBody paidDate = RequestBody.create(MultipartBody.FORM, mDayValue + "/" + mDisplayMonth + "/" + mDisplayYear + " " + currTime);
            // Set before enqueueing, so the callback can dismiss the pay dialog, lower the due
            // wage and retry this request.
            apiType = "addLabourPayment";
            Call<PojoSuccess> pojoCall = mApp.getRetroFitInterface().addLabourPayment(companyId, userId, labourId, paidAmount, paidDate, projectId);
            pojoCall.enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }


    /**
     * Posts a changed hajiri and amount for an already marked day, reading both fields directly;
     * the final argument is sent as null.
     */
    private void networkCallChangeLabourAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody change_in_hours = RequestBody.create(mediaType, edtChangeHajiri.getText().toString().trim());
            RequestBody amount = RequestBody.create(mediaType, edtChangeAmount.getText().toString());
            // tvDate holds the zero-padded "dd/MM/yyyy" that onItemClickListner wrote for the
            // tapped day.
            RequestBody date = RequestBody.create(mediaType, tvDate.getText().toString().trim());

            apiType = "changeLabourAmount";
            mApp.getRetroFitInterface().changeLabourAmount(company_id, user_id, worker_id, date, change_in_hours, amount, null).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Posts a payment together with a changed amount. It sends workinHr as the hours value and the
     * trimmed payment and amount fields, and reports to mCallbackMarkLaborPaidLeave.
     */
    private void networkCallChangePaymentWithChangeAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendarNow.getTime()));

            RequestBody payment = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());
            RequestBody change_amount = RequestBody.create(mediaType, edtChangeAmount.getText().toString().trim());
            RequestBody change_in_hours = RequestBody.create(mediaType, workinHr);

            apiType = "changePaymentWithChangeAmount";
            mApp.getRetroFitInterface().changePaymentWithChangeAmount(company_id, user_id, worker_id, date, origin_in_time, payment, change_amount, project_id, change_in_hours).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Fetches the shown month's attendance, payments and holidays, and first rewrites the
     * restriction line according to how far the shown month is from today. It shows no loader, and
     * an offline device gets a snackbar and no request.
     */
    private void networkCallGetPaymentAttendanceHolidayAndWeekoffDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            Calendar mCalendar = Calendar.getInstance(Locale.ENGLISH);
            // These overwrite the same fields onItemClickListner stores, with today's one-based
            // month and year.
            mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
            mCurrentYear = mCalendar.get(Calendar.YEAR);

            String text_entries_restriction_desc_one = context.getResources().getString(R.string.text_entries_restriction_desc_one);
            String text_entries_restriction_desc_two = context.getResources().getString(R.string.text_entries_restriction_desc_two);

            // Each resource part gets a joining space only when it is not empty, so an empty part
            // leaves no double space.
            String separator_one;
            if (!TextUtils.isEmpty(text_entries_restriction_desc_one)) {
                separator_one = " ";
            } else {
                separator_one = "";
            }

            String separator_two;
            if (!TextUtils.isEmpty(text_entries_restriction_desc_two)) {
                separator_two = " ";
            } else {
                separator_two = "";
            }

            String desc_string = "";
            if ((month == mCurrentMonth && year == mCurrentYear)) {
                // With mCurrentMonth at 3 the deadline reads "20/4/" plus the year, so entries for
                // the current month are allowed until the 20th of the next month. December wraps
                // to January of the next year.
                desc_string = "20/" + (mCurrentMonth == 12 ? 1 : mCurrentMonth + 1) + "/" + (mCurrentMonth == 12 ? mCurrentYear + 1 : mCurrentYear);
                desc_string = text_entries_restriction_desc_one + separator_one + desc_string + separator_two + text_entries_restriction_desc_two;
                tvEntriesRestrictionDesc.setText(desc_string);
            } else if (month % 12 == mCurrentMonth - 1 && year + month / 12 == mCurrentYear) {
                // The previous month still shows the 20th-of-this-month deadline while today is
                // the 20th or earlier. Past that it gets the same restriction text as older months.
                if (mCalendar.get(Calendar.DATE) <= 20) {
                    // The previous-month branch also catches December of last year while today is
                    // in January: 12 % 12 is 0, which equals 1 - 1, and the year plus 12 / 12
                    // gives this year. The deadline then reads "20/1/" followed by the current
                    // year.
                    desc_string = "20/" + (mCurrentMonth) + "/" + mCurrentYear;
                    desc_string = text_entries_restriction_desc_one + separator_one + desc_string + separator_two + text_entries_restriction_desc_two;
                    tvEntriesRestrictionDesc.setText(desc_string);
                } else {
                    tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_month_entry_restriction));
                }
            } else if (year < mCurrentYear || month < mCurrentMonth - 1) {
                // Any older month gets the plain restriction text; for example, January while
                // today is in April, since 1 < 4 - 1. A month later than today matches no branch
                // and leaves the text as it was.
                tvEntriesRestrictionDesc.setText(context.getResources().getString(R.string.text_month_entry_restriction));
            }

            // Sends the ids from preferences, each falling back to "0", the worker id, and the
            // one-based month and year of the grid.
            mApp.getRetroFitInterface().getPaymentAttendanceHolidayAndWeekoffDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), String.valueOf(pojoMarkAttendance.getWorkerId()), String.valueOf(month), String.valueOf(year)).enqueue(mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day present with a changed hajiri and amount, and reports to
     * mCallbackMarkAttendance. The comment travels in the mark_leave field, the shift is always
     * "1", and the source label is "Normal".
     */
    private void networkCallMarkAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody mark_leave = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            RequestBody shift = RequestBody.create(mediaType, "1");
            // Hajiri and amount are sent as typed, without trimming.
            RequestBody change_in_hours = RequestBody.create(mediaType, edtChangeHajiri.getText().toString());
            RequestBody change_amount = RequestBody.create(mediaType, edtChangeAmount.getText().toString());

            RequestBody mark_leave_from = RequestBody.create(mediaType, "Normal");

            Calendar calendarNow = Calendar.getInstance();
            // origin_in_time is the current time as "HH:mm:ss" with English digits; each mark call
            // builds its own.
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendarNow.getTime()));

            apiType = "markAttendance";
            mApp.getRetroFitInterface().markAttendance(company_id, user_id, worker_id, date, origin_in_time, change_amount, project_id, shift, mark_leave, change_in_hours, mark_leave_from).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day present with the default hajiri: mark_leave is "0" and the comment goes in
     * reason_title. setSubmitClick picks it when the hajiri field holds exactly 1 and the payment
     * is unchanged.
     */
    private void networkCallMarkAttendanceFromLabourDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody mark_leave = RequestBody.create(mediaType, "0");
            RequestBody reason_title = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendarNow.getTime()));

            apiType = "markAttendanceFromLabourDetails";
            mApp.getRetroFitInterface().markAttendanceFromLabourDetails(company_id, user_id, worker_id, date, origin_in_time, mark_leave, project_id, reason_title).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the day present and posts the payment field together with workinHr as in_time_from. It
     * reports to mCallbackMarkAttendance under its own key.
     */
    private void networkCallMarkAttendanceWithChangePaymentWithChangeAmount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody mark_leave = RequestBody.create(mediaType, "0");
            RequestBody reason_title = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            RequestBody payment = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendarNow.getTime()));

            RequestBody in_time_from = RequestBody.create(mediaType, workinHr);

            apiType = "markAttendanceWithChangePaymentWithChangeAmount";
            mApp.getRetroFitInterface().markAttendanceWithChangePaymentWithChangeAmount(company_id, user_id, worker_id, date, origin_in_time, payment, mark_leave, project_id, reason_title, in_time_from).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Same fields as the combined call above, sent to the mark-with-payment-update endpoint.
     * setSubmitClick uses it when the hajiri is 1 but the payment changed.
     */
    private void networkCallMarkAttendanceWithUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody mark_leave = RequestBody.create(mediaType, "0");
            RequestBody reason_title = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            RequestBody payment = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendarNow.getTime()));

            RequestBody in_time_from = RequestBody.create(mediaType, workinHr);

            apiType = "markAttendanceWithUpdateLabourPayment";
            mApp.getRetroFitInterface().markAttendanceWithUpdateLabourPayment(company_id, user_id, worker_id, date, origin_in_time, payment, mark_leave, project_id, reason_title, in_time_from).enqueue(mCallbackMarkAttendance);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Marks the tapped day as paid leave with the daily wage from the last details reply, the
     * comment as mark_leave and the current time.
     */
    private void networkCallMarkLaborPaidLeave() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            // Reads the stored details reply, so a paid-leave post needs one successful fetch
            // first.
            RequestBody amount = RequestBody.create(mediaType, mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getDailyWage());
            RequestBody mark_leave = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendarNow.getTime()));

            apiType = "markLaborPaidLeave";
            mApp.getRetroFitInterface().markLaborPaidLeave(company_id, user_id, worker_id, date, origin_in_time, amount, project_id, mark_leave).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Posts a paid leave together with the payment field and workinHr, and reports to
     * mCallbackMarkLaborPaidLeave under its own retry key.
     */
    private void networkCallMarkPaidLeaveWithUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody project_id = RequestBody.create(mediaType, PrefHelper.getString("project_id", "0"));
            RequestBody mark_leave = RequestBody.create(mediaType, "0");
            RequestBody reason_title = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);

            RequestBody payment = RequestBody.create(mediaType, edtChangePayment.getText().toString().trim());

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendarNow.getTime()));

            RequestBody in_time_from = RequestBody.create(mediaType, workinHr);

            apiType = "markPaidLeaveWithUpdateLabourPayment";
            mApp.getRetroFitInterface().markPaidLeaveWithUpdateLabourPayment(company_id, user_id, worker_id, date, origin_in_time, payment, mark_leave, project_id, reason_title, in_time_from).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Clears the tapped day's attendance. The comment is sent as the remark and the last field is
     * "0".
     */
    private void networkCallUnMarkedLabourAttendance() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody company_id = RequestBody.create(mediaType, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(mediaType, PrefHelper.getString("user_id", "0"));
            RequestBody worker_id = RequestBody.create(mediaType, pojoMarkAttendance.getWorkerId());
            RequestBody remark = RequestBody.create(mediaType, reason);
            RequestBody date = RequestBody.create(mediaType, attendanceDate);
            RequestBody mark_leave = RequestBody.create(mediaType, "0");

            Calendar calendarNow = Calendar.getInstance();
            RequestBody origin_in_time = RequestBody.create(mediaType, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendarNow.getTime()));

            apiType = "unMarkedLabourAttendance";
            mApp.getRetroFitInterface().unMarkedLabourAttendance(company_id, user_id, worker_id, date, origin_in_time, remark, mark_leave).enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Uses the same unmark endpoint as above, but the last field is "1" and the retry key differs,
     * so a retry replays this variant.
     */
    private void networkCallUnMarkedLabourAttendanceWithLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            //Initialize RequestBody
            RequestBody rbCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody rbUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody rbLabourId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody rbComment = RequestBody.create(MultipartBody.FORM, reason);
            RequestBody rbDate = RequestBody.create(MultipartBody.FORM, attendanceDate);
            RequestBody rbAutoHajiri = RequestBody.create(MultipartBody.FORM, "1");

            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            RequestBody rbTime = RequestBody.create(MultipartBody.FORM, sdf.format(cal.getTime()));
            apiType = "unMarkedLabourAttendanceWithLabourPayment";
            Call<PojoSuccess> unMarkedLabourAttendance =
                    mApp.getRetroFitInterface().unMarkedLabourAttendance(
                            rbCompanyId, rbUserId, rbLabourId, rbDate, rbTime, rbComment, rbAutoHajiri);
            unMarkedLabourAttendance.enqueue(mCallbackMarkLaborPaidLeave);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Posts the edit dialog's amount, reason and date against the tapped day's payment id, and
     * reports to mCallbackUpdateLabourPayment under the fixed key "updateLabourPayment".
     */
    private void networkCallUpdateLabourPayment() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            //Initialize RequestBody
            String updatedBy = PrefHelper.getString("user_id", "0");
            RequestBody rbLoginUserId = RequestBody.create(MultipartBody.FORM, updatedBy);
            // paymentId was set by the last tap on a day that has a payment.
            RequestBody rbLabourPaymentId = RequestBody.create(MultipartBody.FORM, paymentId);
            String companyId = PrefHelper.getString("company_id", "0");
            RequestBody rbCompanyId = RequestBody.create(MultipartBody.FORM, companyId);
            RequestBody rbLabourId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            RequestBody rbNewAmount = RequestBody.create(MultipartBody.FORM, edtAmountDialog.getText().toString());
            String projectId = PrefHelper.getString("project_id", "0");
            RequestBody rbProjectId = RequestBody.create(MultipartBody.FORM, projectId);
            RequestBody rbComment = RequestBody.create(MultipartBody.FORM, edtReasonDialog.getText().toString());
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            String time = sdf.format(cal.getTime());
            // The dialog date is either the prefilled payment date or the picker's unpadded
            // "d/M/yyyy", followed by a space and the current time.
            RequestBody rbDate = RequestBody.create(MultipartBody.FORM, tvDateDialog.getText().toString() + " " + time);
            Call<PojoUpdateLabourPayment> updateLabourPayment = mApp.getRetroFitInterface().updateLabourPayment(rbLoginUserId,
                    rbLabourPaymentId, rbCompanyId, rbLabourId, rbNewAmount, rbDate, rbProjectId, rbComment);
            updateLabourPayment.enqueue(mCallbackUpdateLabourPayment);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Runs when the present switch is toggled, with attenRef holding the day's starting status. It
     * updates which rows show, and requires a reason when the change needs one.
     */
    private void onAttendanceSwitchChanged(String attenRef,@NonNull CompoundButton buttonView, boolean isChecked) {

        // Unticking the checkbox runs its listener before the code below. Any reason visibility
        // that listener sets is then overridden by the branches that follow.
        cbPaidLeavesStatus.setChecked(false);

        // An empty markAttendance means plugin "2" was not enabled, so the toggle is undone after
        // the message.
        if (markAttendance.equals("")) {
            // no permission to mark attendance: revert the switch
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
            // CompoundButton does not call its listeners again while it is already notifying, so
            // this revert changes the switch back without re-entering this method.
            if (isChecked)
                switchAttendanceStatus.setChecked(false);
            else
                switchAttendanceStatus.setChecked(true);
        } else {

            if (isChecked) {
                //ON
                llChangeAmount.setVisibility(View.VISIBLE);
                llChangeHajiri.setVisibility(View.VISIBLE);
                llReason.setVisibility(View.GONE);
                llPaidLeaves.setVisibility(View.GONE);

                // Turning the switch on for a day that was unmarked or on paid leave needs a
                // reason, and the comment starts empty.
                if (attenRef.equals("un_mark") || attenRef.equals("paid_leave")) {
                    edtComment.setText("");
                    llReason.setVisibility(View.VISIBLE);
                }
            } else {
                //OFF
                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llPaidLeaves.setVisibility(View.VISIBLE);
                // Turning it off hides hajiri and amount and offers paid leave instead; only a day
                // that started as "mark" asks for a reason.
                switch (attenRef) {
                    case "mark":
                        edtComment.setText("");
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "un_mark":
                    case "paid_leave":
                        llReason.setVisibility(View.GONE);
                        break;
                }
            }
        }


        // Posted so the scroll runs after the visibility changes above have been laid out.
        if (mIsFromAdapter) {
            nestedScrollView.post(this::scrollToBottom2);
        }
    }

    /**
     * Sets the panel up for one day in one of three modes from its starting status, without firing
     * the switch or checkbox handlers. It reattaches both handlers at the end.
     */
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void openChangeAttendanceStatusDialog(String attendanceReference, String status,
                                                  int rowPosition) {
        // Both fields are cleared first, so a day with no hajiri does not keep the previous day's
        // values.
        edtChangeAmount.setText("");
        edtChangeHajiri.setText("");

        if (!TextUtils.isEmpty(mHajiri)) {
            edtChangeHajiri.setText(mHajiri);
            if (!TextUtils.isEmpty(mDailyWage)) {
                try {
                    // The amount is the hajiri times the daily wage, joined as a double string.
                    // For example, "1.5" and "400" give "600.0". A value that is not a number
                    // leaves the amount empty.
                    edtChangeAmount.setText("" + Double.parseDouble(mHajiri) * Double.parseDouble(mDailyWage));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only the tapped cell is flagged, so a previous selection is cleared before the grid
        // redraws.
        for (int i = 0; i < dayValueInCells.size(); i++) {
            dayValueInCells.get(i).setSelected(i == rowPosition);
        }

        if (adapterGridCustomCalender != null)
            adapterGridCustomCalender.notifyDataSetChanged();

        // Fades the panel, Submit and Pay in only the first time; later taps change the content
        // without animating.
        if (rlDetails.getVisibility() == View.GONE) {
            rlDetails.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvSubmit.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvPay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            rlDetails.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            tvPay.setVisibility(View.VISIBLE);
        }

        // The mode chosen here is what setSubmitClick compares against.
        attendanceStatus = status;
        // Listeners are removed before the programmatic setChecked calls, so setting up the panel
        // is not taken as a user toggle. setAttendanceCheckChange and setPaidLeaveCheckChange
        // reattach them at the end.
        switchAttendanceStatus.setOnCheckedChangeListener(null);
        cbPaidLeavesStatus.setOnCheckedChangeListener(null);
        switchAttendanceStatus.setChecked(false);
        cbPaidLeavesStatus.setChecked(false);
        // Every row is shown first, and each case below then hides what its mode does not use.
        llAttendanceStatus.setVisibility(View.VISIBLE);
        llPaidLeaves.setVisibility(View.VISIBLE);
        llChangeAmount.setVisibility(View.VISIBLE);
        llChangeHajiri.setVisibility(View.VISIBLE);
        llChangePayment.setVisibility(View.VISIBLE);
        llReason.setVisibility(View.GONE);

        // -1 means there is no payment to change. For un_mark, paid_leave and mark the row is
        // hidden again below, so it stays visible only for other statuses. The hidden box still
        // holds the day's payments, so a submit sees them unchanged.
        if (paidAmount == -1) {
            llChangePayment.setVisibility(View.GONE);
        } else {
            edtChangePayment.setText(String.valueOf(paidAmount));
        }

        // Any status other than the three cases keeps every row visible, with the payment row
        // shown when a payment exists.
        switch (status) {
            // Unmarked day: the switch and checkbox start off, and hajiri, amount and payment are
            // hidden until the switch is turned on.
            case "un_mark":

                switchAttendanceStatus.setChecked(false);
                cbPaidLeavesStatus.setChecked(false);

                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;
            // Paid-leave day: the checkbox starts ticked, and the hajiri, amount and payment rows
            // are hidden.
            case "paid_leave":

                switchAttendanceStatus.setChecked(false);
                cbPaidLeavesStatus.setChecked(true);

                llChangeAmount.setVisibility(View.GONE);
                llChangeHajiri.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;

            // Present day: the switch starts on, and the hajiri and amount fields are linked so
            // that editing one recomputes the other.
            case "mark":

                switchAttendanceStatus.setChecked(true);

                // The focus listeners record which field the user is editing; the filters and
                // watchers below read that value.
                edtChangeHajiri.setOnFocusChangeListener((v, hasFocus) -> onEdtChangeHajiriFocusChange(v,hasFocus));
                edtChangeAmount.setOnFocusChangeListener((v, hasFocus) -> onEdtChangeAmountFocusChange(v,hasFocus));

                //Input Filters
                edtChangeAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                    // Replaces the amount filter from findViews. The 8-before, 2-after limits
                    // apply only while this field has focus, so a value the hajiri watcher writes
                    // passes with just the digit check.
                    int beforeDecimal = 8, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (editFocus.equals("changeAmount")) {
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

                edtChangeHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                    // Hajiri allows 3 digits before the point and 2 after. For example, "1000" is
                    // refused while the field has focus.
                    int beforeDecimal = 3, afterDecimal = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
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
                // Removing the previous watcher first keeps one watcher per field across repeated
                // "mark" taps.
                edtChangeHajiri.removeTextChangedListener(hajiriWatcher);
                hajiriWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void afterTextChanged(Editable s) {
                        // amount = hajiri * daily wage
                        if (editFocus.equals("changeHajiri")) {
                            // Runs only while the hajiri field has focus. Writing the amount then
                            // does not set off the amount watcher, which checks for its own focus.
                            if (!edtChangeHajiri.getText().toString().equals("")) {
                                try {
                                    if (!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) && edtChangeHajiri.getText().toString().trim().equalsIgnoreCase("-")) {
                                        edtChangeHajiri.setText("0");
                                    }
                                    // For example, hajiri "1.5" and wage "400" give 600.0, written
                                    // to the amount field as "600.00". An empty wage counts as 1.
                                    double hajiri = !TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? Double.parseDouble(edtChangeHajiri.getText().toString()) : 1;
                                    double wage = !TextUtils.isEmpty(mDailyWage) ? Double.parseDouble(mDailyWage) : 1;
                                    Double ans = hajiri * wage;
                                    String ansStr = String.valueOf(ans);
                                    // An Infinity result is written as "0"; anything else is
                                    // formatted to two decimals with English digits.
                                    edtChangeAmount.setText(ansStr.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(ansStr)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    // A hajiri that cannot be parsed is replaced with "0". That
                                    // setText runs this watcher again, which writes an amount of
                                    // "0.00".
                                    edtChangeHajiri.setText("0");
                                }
                            } else {
                                // A cleared hajiri field sets the amount to "0".
                                edtChangeAmount.setText("0");
                            }
                        }
                    }
                };
                edtChangeHajiri.addTextChangedListener(hajiriWatcher);
                // Same one-watcher rule for the amount field.
                edtChangeAmount.removeTextChangedListener(amountWatcher);
                amountWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void afterTextChanged(Editable s) {
                        // hajiri = amount / daily wage
                        if (editFocus.equals("changeAmount")) {
                            // Runs only while the amount field has focus, so the hajiri written
                            // below does not set off the hajiri watcher.
                            if (!edtChangeAmount.getText().toString().equals("")) {
                                try {
                                    if (!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) && edtChangeAmount.getText().toString().trim().equalsIgnoreCase("-")) {
                                        edtChangeAmount.setText("0");
                                    }
                                    double fAmount = !TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? Double.parseDouble(edtChangeAmount.getText().toString()) : 1;
                                    double totalAmount = !TextUtils.isEmpty(mDailyWage) ? Double.parseDouble(mDailyWage) : 1;

                                    // The hajiri is the amount divided by the daily wage. For
                                    // example, amount 600 with wage 400 gives 1.5, while amount
                                    // 100 with wage "0" gives Infinity, which is written as "0".
                                    Double ans = fAmount / totalAmount;
                                    String ansStr = String.valueOf(ans);
                                    // One decimal place with half-up rounding; for example, 500 /
                                    // 400 = 1.25 shows as "1.3".
                                    edtChangeHajiri.setText(ansStr.equalsIgnoreCase("Infinity") ? "0" : String.format(Locale.ENGLISH, "%.1f", Double.parseDouble(ansStr)));

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    // An amount that cannot be parsed is replaced with "0", which
                                    // runs this watcher again and writes a hajiri of "0.0".
                                    edtChangeAmount.setText("0");
                                }
                            } else {
                                // A cleared amount field sets the hajiri to "0".
                                edtChangeHajiri.setText("0");
                            }
                        }
                    }
                };
                edtChangeAmount.addTextChangedListener(amountWatcher);
                // In "mark" mode the paid-leave row and the payment row are hidden; payments go
                // through the Pay dialog instead.
                llPaidLeaves.setVisibility(View.GONE);
                llChangePayment.setVisibility(View.GONE);
                break;
        }

        // Only grid taps scroll; the replay from setPojo leaves the scroll position alone.
        if (mIsFromAdapter) {
            nestedScrollView.post(this::scrollToBottom);
        }

        // Both handlers receive the day's starting status, which decides the reason rules when
        // they are toggled.
        setAttendanceCheckChange(attendanceReference, status);
        setPaidLeaveCheckChange(attendanceReference, status);
    }

    /**
     * Scrolls the panel to its end after the switch changes which rows show.
     */
    private void scrollToBottom2() {
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Passes the key to MyApplication and registers this fragment as its retry listener.
     * onRetryClickListner maps the key back to the matching network call.
     */
    private void retryNetworkCall(String apiType) {
        mApp.retryNetworkCall(apiType, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Runs when the paid-leave checkbox is toggled, with key holding the day's starting status.
     * Without the mark permission the tick is undone; otherwise only the reason row and
     * mAttendanceStatus change.
     */
    private void updatePaidLeaveState(String key, CompoundButton buttonView, boolean isChecked) {
        if (markAttendance.equals("")) {

            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
            // revert the checkbox to its previous state
            if (isChecked)
                cbPaidLeavesStatus.setChecked(false);
            else cbPaidLeavesStatus.setChecked(true);
        } else {

            // Ticking paid leave on an unmarked day needs a reason; on a paid-leave day it
            // restores the original state, so the reason row is hidden.
            if (isChecked) {
                switch (key) {
                    case "un_mark":
                        mAttendanceStatus = "paidLeave";
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "paid_leave":
                        llReason.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Unticking a paid-leave day asks for a reason, while unticking on an unmarked day
                // returns to the starting state.
                switch (key) {
                    case "paid_leave":
                        llReason.setVisibility(View.VISIBLE);
                        break;
                    case "un_mark":
                        // Clears only the value this checkbox set, leaving any other value in
                        // place.
                        if (mAttendanceStatus.equalsIgnoreCase("paidLeave"))
                            mAttendanceStatus = "";
                        llReason.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * The switch handler receives the day's starting status as its reference.
     */
    private void setAttendanceCheckChange(String key, String status) {
        switchAttendanceStatus.setOnCheckedChangeListener((buttonView, isChecked) -> onAttendanceSwitchChanged(status, buttonView, isChecked));
    }

    /**
     * Makes sure mApp and the loader exist, then listens for calendar refresh broadcasts until the
     * view is destroyed.
     */
    private void setBroadcast() {

        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilter = new IntentFilter("refreshAttendanceCalender");
        // Registered after each onViewCreated and unregistered in onDestroyView, so a recreated
        // view gets one registration at a time.
        mBroadcastManager.registerReceiver(mReceiverAttendanceCalender, intentFilter);
    }


    /**
     * Sets the permission flags from the stored plugin ids, fills the wage, due and paid-leave
     * summary from the worker record, then builds the calendar and starts the fetch.
     */
    private void setData() {
        String mCurrency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        Gson gson = new Gson();
        String filterdPlugin = PrefHelper.getString("plugin_ids", "");
        PojoPluginIds pojoPluginIds = gson.fromJson(filterdPlugin, PojoPluginIds.class);
        ArrayList<String> pluginIds = pojoPluginIds.getPluginIds();

        // Each listed plugin id turns on one permission flag; other ids are ignored.
        for (int i = 0; i < pluginIds.size(); i++) {
            switch (pluginIds.get(i)) {
                case "2":
                    markAttendance = "yes";
                    break;
                case "3":
                    makeChangePayment = "yes";
                    break;
                case "4":
                    changeAmt = "yes";
                    break;
            }
        }
        if (pojoMarkAttendance != null) {
            // The wage is shown as the currency, a space and the raw wage string, without number
            // formatting.
            String currency = mCurrency + " " + pojoMarkAttendance.getWorkerWage();
            if (pojoMarkAttendance.getWorkerWageType().equalsIgnoreCase("1")) {
                tvMonthlyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri));
                // monthly wage stays hidden unless plugin "99" is enabled
                if (!pluginIds.contains("99"))
                    tvMonthlyHajiriValue.setText("XXXX");
                else
                    tvMonthlyHajiriValue.setText(currency);
            } else {
                tvMonthlyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri));
                tvMonthlyHajiriValue.setText(currency);
            }

            llInTime.setVisibility(View.GONE);
            llOutTime.setVisibility(View.GONE);

            // The due value is written only here; a later payment lowers the cached due wage
            // without rewriting this text.
            String due = mCurrency + " " + pojoMarkAttendance.getWorkerDueWage();
            tvDueValue.setText(due);

            // An empty paid-leaves value shows as "0"; a successful fetch later overwrites it with
            // the month total.
            String paidLeaves = TextUtils.isEmpty(pojoMarkAttendance.getPaidLeaves()) ? "0" : pojoMarkAttendance.getPaidLeaves();
            tvPaidLeaves.setText(paidLeaves);

        }
        // Builds the grid for the month in cal and starts the details fetch that fills it.
        setUpCalendarAdapter();
    }

    /**
     * Mirrors the layout and flips both arrows for Arabic; on older API levels nothing changes.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Language comes from PrefHelper's language key, which defaults to "en".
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
     * Registers this fragment for the arrows, Submit, Pay and the status line; onClick tells them
     * apart by comparing the views.
     */
    private void setListner() {
        aciPreviousMonth.setOnClickListener(this);
        aciNextMonth.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvStatus.setOnClickListener(this);
    }

    /**
     * Expects the header as "<month name> <year>" split on one space, with the month name in the
     * English "MMMM" form. A header that differs never matches, so the limit below would
     * not stop the move.
     */
    private void setNextMonthCalender() {

        Calendar calender = Calendar.getInstance();
        int mCurrentYear = calender.get(Calendar.YEAR);
        String mCurrentMonth = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(calender.getTime());

        String[] headerText = tvHeader.getText().toString().split(" ");
        int mSelectedYear = Integer.parseInt(headerText[1]);
        String mSelectedMonth = headerText[0];

        // never move past the current month
        if (mSelectedYear == mCurrentYear && mCurrentMonth.equals(mSelectedMonth)) {
            return;
        }

        // Moves one month forward, rebuilds and refetches, then updates the next arrow for the new
        // header.
        cal.add(Calendar.MONTH, 1);
        setUpCalendarAdapter();
        showHideNext();
    }

    private void setPaidLeaveCheckChange(String key, String status) {
        cbPaidLeavesStatus.setOnCheckedChangeListener((buttonView, isChecked) -> updatePaidLeaveState(status, buttonView, isChecked));
    }

    /**
     * Called for each details reply with status 1. It rebuilds the attendance model and grid
     * adapter, finds today's cell on the first reply only, then replays the last tap so the status
     * line and panel match the new data.
     */
    private void setPojo() {
        String mName = (PrefHelper.getString("first_name", "") + " " + PrefHelper.getString("last_name", "")).trim();

        // An empty total shows as "0".
        if (!TextUtils.isEmpty(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getTotalPaidLeave()))
            tvPaidLeaves.setText(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getTotalPaidLeave());
        else tvPaidLeaves.setText("0");

        // Kept for the previous-month limit in onClick.
        markedDate = mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getMarkedDate();

        // The logged-in user id is parsed from preferences as an int, falling back to "0"; the
        // name is first and last name joined and trimmed.
        pojoAttendanceDetails = new PojoAttendanceDetails(0,
                pojoMarkAttendance.getWorkerId(),
                Integer.parseInt(PrefHelper.getString("user_id", "0")),
                mName, pojoMarkAttendance.getLabourName(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourAttendanceDetails(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getLabourPaymentDetails(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getDailyWage(),
                mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getWagePerDay()
        );
        // A new adapter is made for each reply, from the current cells, the shown month, the model
        // and tvDate.
        adapterGridCustomCalender = new AdapterGridCustomCalender(context, dayValueInCells, cal, pojoAttendanceDetails, tvDate);
        // Grid taps come back to onItemClickListner with mIsFromAdapter set by the adapter.
        adapterGridCustomCalender.onItemClickListner(this);
        gvCalender.setAdapter(adapterGridCustomCalender);
        // Only the first reply reads today's position and values. Later replies keep the last
        // tapped day's fields.
        if (isInitial) {

            isInitial = false;

            mMonthlyDates = dayValueInCells;
            // On the first reply cal normally still holds the current moment, so these give
            // today's month, year and day.
            mCurrentMonth = cal.get(Calendar.MONTH) + 1;
            mCurrentYear = cal.get(Calendar.YEAR);
            mDisplayMonth = cal.get(Calendar.MONTH) + 1;
            mDisplayYear = cal.get(Calendar.YEAR);
            mDayValue = cal.get(Calendar.DATE);

            // The first cell of today's month with today's day of month sets mPosition and the
            // weekday name.
            for (int i = 0; i < dayValueInCells.size(); i++) {
                Date currentDate = dayValueInCells.get(i).getDate();

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);

                int calenderDate = calendar.get(Calendar.DAY_OF_MONTH);
                int todaysDate = cal.get(Calendar.DATE);

                if (calenderDate == todaysDate && calendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
                    mPosition = i;
                    // The weekday name uses the default locale; onItemClickListner compares it,
                    // ignoring case, with the project's week-off day names.
                    mDayOfTheWeek = new SimpleDateFormat("EEEE").format(currentDate);
                    break;
                }
            }

            // A local copy of the field is checked for null and emptiness before today's record is
            // looked up.
            List<PojoMonthlyDates> mMonthlyDates = this.mMonthlyDates;
            if (mMonthlyDates != null) {

                int size = mMonthlyDates.size();
                if (size > 0 && mCurrentYear != 0 && mCurrentMonth != 0) {

                    String strD = mDayValue + "";
                    String strM = mDisplayMonth + "";
                    String date = "";
                    if (strD.length() == 1) strD = "0" + mDayValue;
                    if (strM.length() == 1) strM = "0" + mDisplayMonth;

                    // For example, day 5 of month 3 gives "05/03/" followed by the year, matched
                    // against the attendance dates without regard to case.
                    date = strD + "/" + strM + "/" + mDisplayYear;

                    // When several records share today's date, the last one wins for hajiri,
                    // amount and position.
                    for (int i1 = 0; i1 < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i1++) {

                        if (date.equalsIgnoreCase(pojoAttendanceDetails.getPojoWorkerAttendances().get(i1).getDate())) {

                            hajiri = pojoAttendanceDetails.getPojoWorkerAttendances().get(i1).getHajiri();
                            amounttt = pojoAttendanceDetails.getPojoWorkerAttendances().get(i1).getAmount();
                            attendancePosition = i1;

                        }
                    }
                    // A wage per day that is empty or "0" leaves wagePerDay at its "1" default, so
                    // the watchers never divide by that zero.
                    if (!TextUtils.isEmpty(pojoAttendanceDetails.getWagePerDay()) && !pojoAttendanceDetails.getWagePerDay().equalsIgnoreCase("0")) {
                        wagePerDay = pojoAttendanceDetails.getWagePerDay();
                    }

                }
            }
        } else {
            // Later replies take the hajiri from the field, or "1" when it is empty, so an edit in
            // progress survives the refresh.
            hajiri = TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? "1" : edtChangeHajiri.getText().toString().trim();
        }
        // Replays the tap with mIsFromAdapter false, so the panel is rebuilt without scrolling.
        onItemClickListner(mMonthlyDates, mPosition, mDisplayMonth, mDisplayYear, mCurrentMonth, mCurrentYear, mDayValue, mDayOfTheWeek, hajiri, amounttt, attendancePosition, wagePerDay, false);


        // Logs both models as JSON under the "Retrofit" tag.
        Logger.printLog("Retrofit", "pojoWokerDetails : " + new Gson().toJson(pojoMarkAttendance));
        Logger.printLog("Retrofit", "pojoAttendanceDetails : " + new Gson().toJson(pojoAttendanceDetails));
    }

    /**
     * Moves one month back and refetches. The marked-date limit is checked in onClick before this
     * runs.
     */
    private void setPreviousMonthCalender() {

        cal.add(Calendar.MONTH, -1);
        setUpCalendarAdapter();
        showHideNext();
    }

    // Compares the switch, the paid-leave checkbox and the entered hajiri and payment with the
    // current values, then shows a message or starts the matching network call.
    private void setSubmitClick() {
        Logger.printLog("Retrofit", "PaidAmount" + paidAmount);
        Logger.printLog("Retrofit", "ChangeAmount" + amount);

        // The comment is read even when the reason row is hidden, and each post sends whatever it
        // holds.
        reason = edtComment.getText().toString();
        // A visible reason row must not be empty; otherwise nothing is posted.
        if (llReason.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(edtComment.getText().toString())) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_enter_reason),"error",context,3000);
                return;
            }
        }

        // This half runs when the tapped day has at least one payment. Each branch also compares
        // the payment field with paidAmount; the field counts as 0 when it is empty. For example,
        // a total of 700 against "700" is no change, but "700.5" differs.
        if (paidAmount != -1) {
            // Switch off, unmarked day, payment unchanged and no paid-leave tick: nothing changed.
            // The same state with the tick posts a paid leave.
            if (!switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("un_mark") &&  paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked())
                networkCallMarkLaborPaidLeave();
            else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("un_mark") &&  paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                // Switch off, unmarked day, no tick, payment changed: posts only the new payment,
                // with amountToPay set so that the due wage drops on success.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    amountToPay = Double.parseDouble(edtChangePayment.getText().toString().trim());
                    networkCallAddLabourPayment();
                }

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("un_mark") &&  paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                // Switch off, unmarked day, ticked, payment changed: posts the paid leave; the
                // changed payment is not sent by this call.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkLaborPaidLeave();
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Switch on, unmarked day, payment unchanged and the hajiri field exactly 1: marks
                // present with the default hajiri.
                networkCallMarkAttendanceFromLabourDetails();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Only the exact text "0" in the amount field is refused here.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);
                } else {
                    // For example, hajiri 1.5 gives workinHr "1.5", since projectManHr multiplies
                    // and divides by the same 10. A hajiri of exactly 1 never reaches this branch.
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage || oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Switch on, unmarked day, hajiri 1, payment changed: marks present and updates
                // the payment in one post.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkAttendanceWithUpdateLabourPayment();
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Switch on, unmarked day, hajiri other than 1, payment changed: marks present
                // with the new hajiri and payment in one post, after the same zero-amount check.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);
                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage || oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                    }
                }

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                // Switch off, paid-leave day still ticked, payment unchanged: nothing changed.
                // Unticked with the payment unchanged, the day is unmarked instead.
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);
            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                networkCallUnMarkedLabourAttendance();

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                // Switch off, still on paid leave, payment changed: posts only the new payment.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    amountToPay = Double.parseDouble(edtChangePayment.getText().toString().trim());
                    networkCallAddLabourPayment();
                }

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                // Switch off, paid leave unticked, payment changed: sends the unmark variant whose
                // last field is "1".
                networkCallUnMarkedLabourAttendanceWithLabourPayment();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Switch on for a paid-leave day with hajiri 1 and the payment unchanged: marks
                // present with the default hajiri.
                networkCallMarkAttendanceFromLabourDetails();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Switch on for a paid-leave day, hajiri other than 1, payment unchanged: posts
                // the new hajiri and amount, as for an unmarked day.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);
                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage || oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Switch on for a paid-leave day with hajiri 1 and the payment changed: marks
                // present together with the payment update.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkAttendanceWithUpdateLabourPayment();
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Switch on for a paid-leave day, hajiri other than 1, payment changed: uses the
                // combined mark, payment and amount post.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);
                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage || oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Present day, switch still on, payment and amount both unchanged: nothing
                // changed. The amount counts as 0 when its field is empty.
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Present day with only the payment changed: posts the payment alone and records
                // amountToPay for the due wage.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount)  {
                    amountToPay = Double.parseDouble(edtChangePayment.getText().toString().trim());
                    networkCallAddLabourPayment();
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Present day with only the amount changed: the amount field's value is compared
                // with 1 to choose minus, add or equal, then the change post reads the hajiri and
                // amount fields directly.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);

                } else {
                    // For example, amount "600.00" is above 1, so changeStatus is "add",
                    // changeAmount is "599.0" and workinHr is "600.0".
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(oneHajiriChnage - hajiriChnage);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();
                    } else if (oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(hajiriChnage - oneHajiriChnage);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();

                    } else if (oneHajiriChnage == hajiriChnage) {
                        // An amount of exactly 1 sends the project hours "10" as workinHr, with a
                        // change of 0.
                        workinHr = projectManHr;
                        changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Present day with both the payment and the amount changed: takes the same minus,
                // add or equal path and posts the amount change.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);

                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(oneHajiriChnage - hajiriChnage);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();

                    } else if (oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(hajiriChnage - oneHajiriChnage);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();

                    } else if (oneHajiriChnage == hajiriChnage) {
                        workinHr = projectManHr;
                        changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                // Present day switched off, payment unchanged, no tick: unmarks the day. With the
                // tick it posts a paid leave instead.
                networkCallUnMarkedLabourAttendance();

            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && paidAmount == Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                networkCallMarkLaborPaidLeave();

            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked() != true) {
                // Present day switched off with the payment changed and no tick: sends the unmark
                // variant whose last field is "1".
                networkCallUnMarkedLabourAttendanceWithLabourPayment();

            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && paidAmount != Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") && cbPaidLeavesStatus.isChecked()) {
                // Present day switched off, ticked, payment changed: posts the paid leave.
                if (Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") > paidAmount || Float.parseFloat(!TextUtils.isEmpty(edtChangePayment.getText().toString().trim()) ? edtChangePayment.getText().toString().trim() : "0") < paidAmount) {
                    networkCallMarkLaborPaidLeave();
                }
            }

        } else {

            // This half runs when the tapped day has no payment, so the payment field plays no
            // part. Switch off, unmarked day, no tick: nothing changed.
            if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("un_mark") && cbPaidLeavesStatus.isChecked() != true) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);

            } else if (!switchAttendanceStatus .isChecked() && attendanceStatus.equals("un_mark") && cbPaidLeavesStatus.isChecked()) {
                // Switch off, unmarked day, ticked: posts a paid leave.
                networkCallMarkLaborPaidLeave();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Switch on, unmarked day, hajiri exactly 1: marks present with the default
                // hajiri.
                networkCallMarkAttendanceFromLabourDetails();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("un_mark") && Float.parseFloat("1") != Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Switch on, unmarked day, any other hajiri: checks that the amount is not "0",
                // then marks present with the typed hajiri and amount.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);

                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage) {
                        // For example, hajiri 0.5 gives workinHr "0.5"; mixing double and int
                        // parsing of projectManHr gives the same result as the other branches.
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Double.parseDouble(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();

                    } else if (oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equalsIgnoreCase("paid_leave") && cbPaidLeavesStatus.isChecked()) {
                // Switch off with paid leave still ticked on a paid-leave day: nothing changed.
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);


            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equalsIgnoreCase("paid_leave") && cbPaidLeavesStatus.isChecked() != true) {
                // Paid-leave day with the tick removed and the switch off: unmarks the day.
                networkCallUnMarkedLabourAttendance();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") == Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Switch on for a paid-leave day with hajiri 1: marks present with the default
                // hajiri.
                networkCallMarkAttendanceFromLabourDetails();

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("paid_leave") && Float.parseFloat(!TextUtils.isEmpty("1") ? "1" : "0") != Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0")) {
                // Switch on for a paid-leave day with another hajiri: marks present with the typed
                // values, after the zero-amount check.
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);
                } else {
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeHajiri.getText().toString().trim()) ? edtChangeHajiri.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage || oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = edtChangeAmount.getText().toString();
                        networkCallMarkAttendance();
                    }
                }

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && amount == Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                // Present day, switch on, amount unchanged: nothing changed.
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_change),"error",context,3000);

            } else if (switchAttendanceStatus.isChecked() && attendanceStatus.equals("mark") && amount != Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0")) {
                if (edtChangeAmount.getText().toString().equals("0")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_hajiri_greater_than_zero),"error",context,3000);

                } else {
                    // Present day with the amount changed: compared with 1 as in the payment half,
                    // then posted through the amount-change call.
                    float hajiriChnage = Float.parseFloat(!TextUtils.isEmpty(edtChangeAmount.getText().toString().trim()) ? edtChangeAmount.getText().toString().trim() : "0");
                    float oneHajiriChnage = Float.parseFloat(TextUtils.isEmpty("1") ? "0" : "1");
                    if (oneHajiriChnage > hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(oneHajiriChnage - hajiriChnage);
                        changeStatus = "minus";
                        networkCallChangeLabourAmount();

                    } else if (oneHajiriChnage < hajiriChnage) {
                        workinHr = String.valueOf((double) hajiriChnage / oneHajiriChnage * Integer.parseInt(projectManHr) / Integer.parseInt(projectManHr));
                        changeAmount = String.valueOf(hajiriChnage - oneHajiriChnage);
                        changeStatus = "add";
                        networkCallChangeLabourAmount();

                    } else if (oneHajiriChnage == hajiriChnage) {
                        workinHr = projectManHr;
                        changeAmount = String.valueOf(0);
                        changeStatus = "equal";
                        networkCallChangeLabourAmount();
                    }
                }
            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && !cbPaidLeavesStatus.isChecked()) {
                // Present day switched off, no tick: unmarks the day. With the tick it posts a
                // paid leave.
                networkCallUnMarkedLabourAttendance();
            } else if (switchAttendanceStatus.isChecked() != true && attendanceStatus.equals("mark") && cbPaidLeavesStatus.isChecked()) {
                networkCallMarkLaborPaidLeave();
            }
        }
    }

    /**
     * Fills dayValueInCells for the month in cal, writes the header and the one-based month and
     * year, then fetches. The grid shows the new cells only once setPojo binds an adapter to the
     * reply.
     */
    private void setUpCalendarAdapter(){
        dayValueInCells = new ArrayList<>();

        // start the 6x7 grid on the first day of the week that holds the 1st of the month
        Calendar mCal = (Calendar)cal.clone();
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the Sunday that starts the week of the 1st; for example, when the 1st is a
        // Wednesday, DAY_OF_WEEK is 4 and the grid starts 3 days earlier.
        mCal.add(Calendar.DAY_OF_MONTH, -(mCal.get(Calendar.DAY_OF_WEEK) - 1));

        // The 42 cells always run past the month's end into the next month, since the loop stops
        // only at 42.
        while (dayValueInCells.size() < 42) {
            dayValueInCells.add(new PojoMonthlyDates(mCal.getTime(), false));
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The header uses the English "MMMM yyyy" pattern that the header parsers expect.
        String sDate = formatter.format(cal.getTime());

        tvHeader.setText(sDate);

        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);

        // The fetch reads the month and year set just above.
        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
    }

    /**
     * Opens a date picker for the payment edit dialog, limited to dates up to today.
     */
    private void showDatePicker(TextViewSFProSemiBold tvDate) {
        // Locale.setDefault changes the default locale for the whole process, not just this
        // dialog.
        Locale.setDefault(getCurrentLocale());
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        if (getActivity() != null) {
            // The picker writes an unpadded "d/M/yyyy" date; month1 is zero-based, so one is
            // added.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year1, month1, dayOfMonth) ->
                    tvDate.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(month1 + 1) + "/" + String.valueOf(year1)),
                    year, month, day);
            // The maximum date is the current time, so future days cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    private void showHideNext() {
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        String month_name = month_date.format(cal.getTime());
        // Parses the header written by setUpCalendarAdapter, so it must run after that method.
        String[] headerMonthYear = tvHeader.getText().toString().split(" ");

        int selectedYear = Integer.parseInt(headerMonthYear[1]);
        if (selectedYear == currentYear) {
            // The "MMMM" name uses the English locale, like the header, and must match the header
            // word exactly. If the header year is past the current year, visibility is left as it
            // is.
            if (month_name.equals(headerMonthYear[0])) {
                aciNextMonth.setVisibility(View.INVISIBLE);
            } else {
                aciNextMonth.setVisibility(View.VISIBLE);
            }
        } else if (selectedYear < currentYear) {
            aciNextMonth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loader only when it is not already up, so overlapping posts do not show it twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // custom calendar
    public Locale getCurrentLocale(){
        // API level N and newer return the first configured locale; older levels read the single
        // configuration locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return getResources().getConfiguration().getLocales().get(0);
        }
        else{
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Both the dialog date and the amount must be filled in; the reason field may stay empty.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(tvDateDialog.getText().toString())) {
            return false;
        } else if (TextUtils.isEmpty(edtAmountDialog.getText().toString())) {
            return false;
        }
        return true;
    }

    /**
     * Tells the clicked view apart by identity. Previous month checks the marked-date limit, next
     * month checks today's month, and the status line opens the edit dialog only for payment text.
     */
    @Override
    public void onClick(View view) {
        if (view == aciPreviousMonth) {
            // The header is split on its single space into month name and year.
            String[] headerMonthYear = tvHeader.getText().toString().split(" ");
            // Util.monthToDigit turns the header month name into a string that is parsed as an int
            // below.
            String headerMonth = Util.monthToDigit(headerMonthYear[0]);
            String headerYear = headerMonthYear[1];

            if (!TextUtils.isEmpty(markedDate)) {
                // markedDate splits into day, month and year, and only the month and year are
                // used.
                String[] dateComponent = markedDate.split("/");
                String month = dateComponent[1];
                String year = dateComponent[2];

                // do not go back past the worker's marked (joining) month
                if (Integer.parseInt(year) >= Integer.parseInt(headerYear) && Integer.parseInt(month) >= Integer.parseInt(headerMonth)) {
                    // For example, a marked month 3 against header month 3 of the same year blocks
                    // the move, while header month 4 allows it.
                    String str1 = context.getResources().getString(R.string.text_worker_join_date_error_one);
                    String str2 = context.getResources().getString(R.string.text_worker_join_date_error_two);
                    // The message puts the header month name between the two resource parts, with
                    // spaces only where a part is not empty.
                    Util.showSnackBar(rlMain, str1 + (!TextUtils.isEmpty(str1) ? " " : "") + headerMonthYear[0] + (!TextUtils.isEmpty(str2) ? " " : "") + str2, "error", context, 3000);
                } else {
                    setPreviousMonthCalender();
                }

            } else {
                // Without a marked date there is no lower limit on going back.
                setPreviousMonthCalender();
            }

        } else if (view == aciNextMonth) {
            setNextMonthCalender();
        } else if (view == tvSubmit) {
            setSubmitClick();
        } else if (view == ((ActivityDashboard) getActivity()).aciPayment || view == tvPay) {
            // Getting this far casts the activity to ActivityDashboard, so the fragment is
            // expected to be hosted there; the payment icon and Pay both open the pay dialog.
            dialogEnterAmount();
        } else if (view == tvStatus && tvStatus.getText().toString().contains("edit")) {
            // The status line reads "(edit)" only after a tap on a day that has a payment, so only
            // those taps open the edit dialog.
            dialogAddEditPayment();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and captures the activity as context; findViews runs later, from
        // onViewCreated.
        parentView = inflater.inflate(R.layout.layout_worker_details_attendance, container, false);
        context = getActivity();

        return parentView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration made in each onViewCreated.
        super.onDestroyView();
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mReceiverAttendanceCalender);
        }
    }

    @Override
    public void onDestroy() {
        // A second unregister of the same receiver finds nothing registered for it and returns
        // quietly.
        super.onDestroy();
        if (mBroadcastManager != null && mReceiverAttendanceCalender != null) {
            mBroadcastManager.unregisterReceiver(mReceiverAttendanceCalender);
        }
    }

    // Shows the tapped day's status and opens the matching attendance dialog when the day can be edited.
    @Override
    public void onItemClickListner(List<PojoMonthlyDates> mMonthlyDates, int mPosition, int mDisplayMonth,
                                   int mDisplayYear, int mCurrentMonth, int mCurrentYear, int mDayValue,
                                   String mDayOfTheWeek, String mHajiri, String mAmount, int mAttendancePosition, String mDailyWage, boolean mIsFromAdapter) {

        // Stores the tap so later reloads and posts use this day, then recolours the date and
        // status line and, for editable days, opens the panel.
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
        this.mDailyWage = mDailyWage;
        this.mIsFromAdapter = mIsFromAdapter;

        // For example, day 5 of month 3 shows "05/03/" followed by the year.
        tvDate.setText((String.valueOf(mDayValue).length() == 1 ? "0" + mDayValue : String.valueOf(mDayValue))
                + "/" + (String.valueOf(mDisplayMonth).length() == 1 ? "0" + mDisplayMonth : String.valueOf(mDisplayMonth))
                + "/" + String.valueOf(mDisplayYear));
        // Each tap starts in the colour findViews gives ivAbsent, with an empty status and the
        // in/out row hidden.
        tvDate.setTextColor(Color.parseColor("#FF0037"));
        tvStatus.setTextColor(Color.parseColor("#FF0037"));
        tvStatus.setText("");
        llInOut.setVisibility(View.GONE);

        // Holidays and week-offs come from the project list stored in preferences as JSON; with
        // nothing stored, both checks are skipped.
        String pojoProject = PrefHelper.getString("pojo_project_list", "");
        if (!TextUtils.isEmpty(pojoProject)) {

            // A holiday dated as the tapped day shows the week-off text in the colour findViews
            // gives ivWeekOffHolidays.
            List<PojoListProject.HolidayDetail> holidayDetailList = new Gson().fromJson(pojoProject, PojoListProject.class).getHolidayDetails();
            for (int i = 0; i < holidayDetailList.size(); i++) {

                // Dates are split as day/month/year and compared as numbers, so padded and
                // unpadded forms match.
                String[] splitDate = holidayDetailList.get(i).getHolidayDate().split("/");
                int day = Integer.parseInt(splitDate[0]);
                int month = Integer.parseInt(splitDate[1]);
                int year = Integer.parseInt(splitDate[2]);

                if (mDayValue == day && mDisplayMonth == month && mDisplayYear == year) {
                    tvDate.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setText(context.getResources().getString(R.string.text_week_off_holidays));
                    llInOut.setVisibility(View.GONE);
                    break;
                }
            }

            // A week-off is matched by weekday name, ignoring case, using the name stored with the
            // last tap.
            List<PojoListProject.WeekOffDetail> weekOffDetailList = new Gson().fromJson(pojoProject, PojoListProject.class).getWeekOffDetails();
            for (int i = 0; i < weekOffDetailList.size(); i++) {

                if (mDayOfTheWeek.equalsIgnoreCase(weekOffDetailList.get(i).getDay())) {
                    tvDate.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setText(context.getResources().getString(R.string.text_week_off_holidays));
                    llInOut.setVisibility(View.GONE);
                    break;
                }
            }
        }

        // Attendance is checked after holidays and week-offs, so a recorded status replaces the
        // holiday text for that day.
        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {

            String[] splitDate = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate().split("/");
            int day = Integer.parseInt(splitDate[0]);
            int month = Integer.parseInt(splitDate[1]);
            int year = Integer.parseInt(splitDate[2]);

            if (mDayValue == day && mDisplayMonth == month && mDisplayYear == year) {

                // Status "1" uses the ivPresent colour and shows the in/out row; "2" and "3" use
                // the absent and paid-leave colours, and any other status resets the line.
                if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("1")) {
                    tvDate.setTextColor(Color.parseColor("#54B518"));
                    tvStatus.setTextColor(Color.parseColor("#54B518"));
                    tvStatus.setText(context.getResources().getString(R.string.text_present));
                    llInOut.setVisibility(View.VISIBLE);
                } else if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("2")) {
                    tvDate.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setTextColor(Color.parseColor("#FF0037"));
                    tvStatus.setText(context.getResources().getString(R.string.text_absent));
                    llInOut.setVisibility(View.GONE);
                } else if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("3")) {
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

        // Payments are checked last, so a payment on a day replaces the attendance text; the first
        // match ends the loop.
        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerPayments().size(); i++) {

            String[] splitDate = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate().split("/");
            int day = Integer.parseInt(splitDate[0]);
            int month = Integer.parseInt(splitDate[1]);
            int year = Integer.parseInt(splitDate[2]);

            if (mDayValue == day && mDisplayMonth == month && mDisplayYear == year) {

                // Stored for the edit dialog, which prefills its date and amount from these
                // values.
                paymentId = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId();
                paymentDate = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate();
                paymentAmount = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount();

                tvDate.setTextColor(Color.parseColor("#2196F3"));
                tvStatus.setTextColor(Color.parseColor("#2196F3"));
                // The text ends with "(edit)", which onClick looks for before opening the edit
                // dialog.
                tvStatus.setText(context.getResources().getString(R.string.text_payment) +
                        " : Rs. " + pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount() + "/- (edit)");
                llInOut.setVisibility(View.VISIBLE);
                break;
            }
        }

        eventCalendar = Calendar.getInstance();
        // Editing is considered only when the reported display month and year equal the reported
        // current ones; any other tap just updates the status line.
        if (mDisplayMonth == mCurrentMonth && mDisplayYear == mCurrentYear) {

            // The panel is hidden first and opened again below only when the day is editable.
            rlDetails.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);

            // A day from another year starts with submitting disabled under the overlay; the month
            // check below can enable it again.
            if(mDisplayYear == Integer.parseInt(currYear)) {
                viewDisable.setVisibility(View.GONE);
                tvSubmit.setClickable(true);
                tvSubmit.setEnabled(true);
            } else {
                viewDisable.setVisibility(View.VISIBLE);
                tvSubmit.setClickable(false);
                tvSubmit.setEnabled(false);
            }

            // Shown month differs from today's month: editing is allowed only for the month just
            // before, and only up to the 20th.
            if(mDisplayMonth != Integer.parseInt(currMonth)) {

                // December wraps to January for the comparison.
                int monthAfterCurrMonth = mDisplayMonth + 1;
                if(mDisplayMonth == 12) {
                    monthAfterCurrMonth = 1;
                }

                // For example, with the grid on December and today being January 15,
                // monthAfterCurrMonth is 1, which equals currMonth, and 15 <= 20, so submitting is
                // enabled. On January 21 it is disabled.
                if(monthAfterCurrMonth == Integer.parseInt(currMonth) && currDay <= 20) {
                    viewDisable.setVisibility(View.GONE);
                    tvSubmit.setClickable(true);
                    tvSubmit.setEnabled(true);
                } else {

                    viewDisable.setVisibility(View.VISIBLE);
                    tvSubmit.setClickable(false);
                    tvSubmit.setEnabled(false);
                }

                if(monthAfterCurrMonth == Integer.parseInt(currMonth) && currDay <= 20) {
                    // Without any of the three permissions the panel does not open.
                    if(TextUtils.isEmpty(makeChangePayment) && TextUtils.isEmpty(changeAmt) && TextUtils.isEmpty(markAttendance)) {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
                        return;
                    } else {
                        // The per-day values are cleared before the loops below fill them for the
                        // tapped day, so none leak from the previous tap.
                        attendanceDate = "";
                        paymentId = "";
                        paidAmount = -1;
                        amount = 0;
                        paidLeave = "";
                    }
                } else {
                    // Past the cutoff, the restriction message shows and the panel stays closed.
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_previous_month_entry_restriction), "error", context, 3000);
                    return;
                }
            } else {

                // In today's month only the permission check applies.
                if(TextUtils.isEmpty(makeChangePayment) && TextUtils.isEmpty(changeAmt) && TextUtils.isEmpty(markAttendance)) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
                    return;
                } else {
                    attendanceDate = "";
                    paymentId = "";
                    paidAmount = -1;
                    amount = 0;
                    paidLeave = "";
                }
            }

            // Records are parsed as "dd/MM/yyyy" into eventCalendar; a parse failure is printed
            // and the loop continues.
            final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

            for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {

                try {
                    Date eventDate = format.parse(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate());
                    eventCalendar.setTime(eventDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String[] splitDate = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate().split("/");
                int day = Integer.parseInt(splitDate[0]);
                int month = Integer.parseInt(splitDate[1]);
                int year = Integer.parseInt(splitDate[2]);

                // A record for the tapped day fills attendanceDate, the stored amount and the
                // paid-leave flag.
                if (mDayValue == day && mDisplayMonth == month && mDisplayYear == year) {
                    if (mDisplayMonth != Integer.parseInt(currMonth)) {
                        offlineAttendanceDate = (mDayValue < 10 ? "0" + String.valueOf(mDayValue) : "") + "/"
                                + String.valueOf(mDisplayYear) + "/" + (mDisplayMonth < 10 ? "0" + String.valueOf(mDisplayMonth) : "");
                    } else {
                        offlineAttendanceDate = (mDayValue < 10 ? "0" + String.valueOf(mDayValue) : "") + "/"
                                + (mDisplayMonth < 10 ? "0" + String.valueOf(mDisplayMonth) : "") + "/" + String.valueOf(mDisplayYear);
                    }
                    // For example, day 5 of month 3 gives "5/3/" followed by the year, unpadded.
                    attendanceDate = String.valueOf(mDayValue) + "/" + String.valueOf(mDisplayMonth) + "/" + String.valueOf(mDisplayYear);
                    workerId = pojoAttendanceDetails.getWorkerId();
                    // An empty amount counts as 0.
                    amount = (Float.parseFloat(!TextUtils.isEmpty(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount()) ? pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount() : "0"));

                    // Status "3" is paid leave and "2" is absent; any other status leaves
                    // paidLeave empty, which opens the panel in "mark" mode.
                    if(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("3")) {
                        paidLeave = "yes";
                    } else if(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("2")) {
                        paidLeave = "no";
                    }
                }
            }

            for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerPayments().size(); i++) {

                String[] splitDate = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate().split("/");
                int day = Integer.parseInt(splitDate[0]);
                int month = Integer.parseInt(splitDate[1]);
                int year = Integer.parseInt(splitDate[2]);

                if (mDayValue == day && mDisplayMonth == month && mDisplayYear == year) {
                    // paidAmount adds up every payment on the tapped day. The -1 left by the reset
                    // marks "none found yet", so the first match replaces it; for example, 500
                    // then 200 gives 700. paymentId ends up as the id of the last match. Amounts
                    // are parsed as doubles and truncated to whole units.
                    paidAmount = (paidAmount == -1)
                            ? (int) Double.parseDouble(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount())
                            : (int) Double.parseDouble(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount()) + paidAmount;
                    // With several payments on the day, the id kept is that of the last one.
                    paymentId = String.valueOf(pojoAttendanceDetails.getPojoWorkerPayments().get(i).getId());
                }
            }

            // A recorded day opens in "mark", "paid_leave" or "un_mark" mode depending on its
            // paid-leave flag.
            if(!TextUtils.isEmpty(attendanceDate)) {
                if(TextUtils.isEmpty(paidLeave)) {
                    openChangeAttendanceStatusDialog(attendanceDate, "mark", mPosition);
                } else if(paidLeave.equalsIgnoreCase("yes")) {
                    openChangeAttendanceStatusDialog(attendanceDate, "paid_leave", mPosition);
                } else {

                    openChangeAttendanceStatusDialog(attendanceDate, "un_mark", mPosition);
                }
            } else {
                offlineAttendanceDate = (mDayValue < 10 ? "0" : "") + "/"
                        + (mDisplayMonth < 10 ? "0" + String.valueOf(mDisplayMonth) : "") + "/" + String.valueOf(mDisplayYear);
                // Built the same way as for a recorded day, unpadded.
                attendanceDate = String.valueOf(mDayValue) + "/" + String.valueOf(mDisplayMonth) + "/" + String.valueOf(mDisplayYear);

                // A day with no record opens as unmarked only if it is not after today; a tap on a
                // future day leaves the panel closed.
                if (mDisplayYear < Integer.parseInt(currYear) || (mDisplayYear == Integer.parseInt(currYear) && mDisplayMonth < Integer.parseInt(currMonth))
                        || (mDisplayYear == Integer.parseInt(currYear) && mDisplayMonth == Integer.parseInt(currMonth) && mDayValue <= currDay)) {
                    openChangeAttendanceStatusDialog(this.attendanceDate, "un_mark", mPosition);
                }
            }

        }
    }


    /**
     * Hides the dashboard's payment icon each time the fragment resumes, and points its click at
     * the pay dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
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


    /**
     * Replays the request named by the retry key. Each call rebuilds its form from the current
     * fields, so a retry sends what the screen holds now.
     */
    @Override
    public void onRetryClickListner(String tag) {
        switch (tag) {
            case "markPaidLeaveWithUpdateLabourPayment":
                networkCallMarkPaidLeaveWithUpdateLabourPayment();
                break;
            case "markAttendanceWithChangePaymentWithChangeAmount":
                networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                break;
            case "getPaymentAttendanceHolidayAndWeekoffDetails":
                networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                break;
            case "addLabourPayment":
                networkCallAddLabourPayment();
                break;
            case "updateLabourPayment":
                networkCallUpdateLabourPayment();
                break;
            case "markAttendanceFromLabourDetails":
                networkCallMarkAttendanceFromLabourDetails();
                break;
            case "changeLabourAmount":
                networkCallChangeLabourAmount();
                break;
            case "unMarkedLabourAttendanceWithLabourPayment":
                networkCallUnMarkedLabourAttendanceWithLabourPayment();
                break;
            case "markLaborPaidLeave":
                networkCallMarkLaborPaidLeave();
                break;
            case "unMarkedLabourAttendance":
                networkCallUnMarkedLabourAttendance();
                break;
            case "markAttendance":
                networkCallMarkAttendance();
                break;
            case "markAttendanceWithUpdateLabourPayment":
                networkCallMarkAttendanceWithUpdateLabourPayment();
                break;
            case "changePaymentWithChangeAmount":
                networkCallChangePaymentWithChangeAmount();
                break;
            // Unknown keys are ignored.
            default:
                break;
        }
    }



    /**
     * Hides the dashboard payment icon and wires it to the pay dialog, then runs findViews,
     * setListner and setBroadcast in that order.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null && getActivity() instanceof ActivityDashboard) {
            ((ActivityDashboard) getActivity()).aciPayment.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).aciPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEnterAmount();
                }
            });
        }
        // findViews needs the inflated view and the context from onCreateView, and it starts the
        // first fetch; the refresh receiver is registered only after it returns.
        findViews();
        setListner();
        setBroadcast();
    }

}
