package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaymentAttendanceHolidayAndWeekoffDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.Pojo.PojoMarkAttendanceResponse;
import com.lannolio.hajiriapplication.Pojo.PojoMonthlyDates;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Pojo.PojoUpdateLabourPayment;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Worker attendance screen. It shows a monthly calendar of attendance, holidays, week-offs and
 * payments, and sends attendance, paid-leave and payment updates. Every network callback follows
 * one pattern: dismiss the loader, act on status 1, show the server message otherwise, and retry
 * or force logout on HTTP errors.
 */
public class FragmentWorkerDetailsAttendance extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    private RelativeLayout rlMain;
    private Activity context;
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Formats the displayed month as the full month name followed by a four-digit year.
     * Locale.ENGLISH keeps English month names whatever the device language.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    private LinearLayout llInTime, llOutTime;
    private String currDate = "", currMonth = "", currYear = "", attendanceDate = "", paymentId = "0", paidLeave = "", offlineAttendanceDate = "", markAttendance = "", changeAmt = "", makeChangePayment = "", attendanceStatus = "";
    private String projectManHr = "10";
    private int currDay = 0;
    private int paidAmount = -1;
    private String workerId = "0", reason = "", attendanceDatee = "", attendanceTimee = "";
    private float amount = 0;
    private boolean isToShowLoader = true;
    private String mAttendanceStatus = "";
    private TextViewSFProRegular tvInLabel, tvOutLabel, tvInTime, tvOutTime;
    private TextViewSFProSemiBold tvActualPaidLeaves;
    String workinHr = "0", changeAmount = "0", changeStatus = "";
    private PojoGetTodaysPresentLabour.TodaysPresentLabour pojoMarkAttendance;
    private List<PojoMonthlyDates> mMonthlyDates = new ArrayList<>();
    private int mPosition = 0, mDisplayMonth = 0, mDisplayYear = 0, mCurrentMonth = 0, mCurrentYear = 0, mDayValue = 0;
    private String mDayOfTheWeek = "";
    private String apiType = "", mHajiri = "1", mAmount = "1";
    private int mAttendancePosition = 0;
    private String mDailyWage = "1", editFocus = "", markedDate = "";
    private double amountToPay = 0;
    private boolean mIsFromAdapter = false;
    private String paymentDate = "", paymentAmount = "", date = "";
    private boolean isInitial = true;
    String hajiri = "1", amounttt = "1", wagePerDay = "1";
    int attendancePosition = 0;
    private MyApplication mApp;
    private Dialog dialogEnterAmount;
    private BroadcastReceiver mReceiverAttendanceCalender = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast this receiver gets reloads the whole set of payment, attendance,
            // holiday and week-off details.
            networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
        }
    };
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails = new Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Response<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> response) {
            // The loader is dismissed before any branch runs, so it never stays on screen,
            // whatever the outcome.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetPaymentAttendanceHolidayAndWeekoffDetails mInfo = response.body();
                if (mInfo != null) {
                    // Only status 1 counts as success; any other status shows the server's
                    // message, or a generic error when that message is empty.
                    if (mInfo.getStatus() == 1) {
                        mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = mInfo;
                        setPojo();
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mInfo.getMessage()) ? mInfo.getMessage() : getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with an empty body is treated like a failed call
                    // and retried.
                    retryNetworkCall("getKharachiList");
                }
            } else {
                try {
                    // Any unsuccessful status other than ConstantCodes.UNAUTHORIZED_STATUS_CODE is
                    // retried. That code is never retried, and when it is 401 the user is logged
                    // out instead.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getKharachiList");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    // An exception thrown while retrying or logging out is only printed, so the
                    // screen is left as it was.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Throwable e) {
            Logger.printLog("OkHttp", "getPaymentAttendanceHolidayAndWeekoffDetails : " + e.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
        }
    };
    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment = new Callback<PojoUpdateLabourPayment>() {
        @Override
        public void onResponse(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Response<PojoUpdateLabourPayment> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoUpdateLabourPayment mInfo = response.body();
                if (mInfo != null) {
                    if (mInfo.getStatus() == 1) {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "Success", "success", context, 3000);
                        // Reloads the month's attendance and payment details first, then tells
                        // other screens to refresh their transaction lists.
                        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                        Intent intent = new Intent("refreshTransaction");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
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
    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {
                        // The same callback serves paid-leave marking, attendance marking and
                        // payments, so apiType decides which follow-up steps run.
                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            // Subtracts the amount just paid from the due amount held in memory,
                            // so the screen shows the new due before any reload. For example, a
                            // due of "1200" and amountToPay 700 leave "500.0". pojoMarkAttendance
                            // must be set whenever apiType is "addLabourPayment", and its due
                            // amount must parse as a number, or Double.parseDouble throws.
                            pojoMarkAttendance.setDueAmount(String.valueOf(Double.parseDouble(pojoMarkAttendance.getDueAmount()) - amountToPay));
                        }
                        Intent intent = new Intent("refreshAttendanceRegister");
                        // mApp is taken from the application context here, before its broadcast
                        // manager is used.
                        mApp = ((MyApplication) context.getApplicationContext());
                        LocalBroadcastManager local = mApp.getLocalBroadcastInstance();
                        local.sendBroadcast(intent);
                        Intent i = new Intent("refreshAttendanceList");
                        local.sendBroadcast(i);

                        // Rebuilds the calendar grid after a successful change so the marked day
                        // shows its new state.
                        setUpCalendarAdapter();
                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            // The amount dialog is closed only after a successful payment, so on
                            // an error message or retry the entered amount stays open for another
                            // attempt.
                            if (dialogEnterAmount != null && dialogEnterAmount.isShowing()) {
                                dialogEnterAmount.dismiss();
                            }
                            Intent intent1 = new Intent("refreshTransaction");
                            local.sendBroadcast(intent1);
                        } else if (apiType.equalsIgnoreCase("markLaborPaidLeave") || apiType.equalsIgnoreCase("markAttendanceFromLabourDetails")) {
                            // The paid-leave total is overwritten only when the server sends a
                            // non-empty value; otherwise the count already on screen is kept.
                            if (!TextUtils.isEmpty(body.getTotalPaidLeave())) {
                                tvActualPaidLeaves.setText(body.getTotalPaidLeave());
                            }
                        }
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : "Success", "success", context, 3000);

                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall(apiType);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        // Retries are keyed on the shared apiType field, so a retry repeats
                        // whichever call set apiType last. apiType must stay unchanged until this
                        // call's response arrives.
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
            // A failed call is retried under the current apiType, just like an unsuccessful
            // response.
            dismissProgressDialog();
            retryNetworkCall(apiType);
        }
    };
    private Callback<PojoMarkAttendanceResponse> mCallbackMarkAttendance = new Callback<PojoMarkAttendanceResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoMarkAttendanceResponse> call, @NonNull Response<PojoMarkAttendanceResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMarkAttendanceResponse body = response.body();
                if (body != null) {
                    // Unlike the other responses, this status arrives as a string and is compared
                    // with "1". A null status would throw here before any message is shown.
                    if (body.getStatus().equalsIgnoreCase("1")) {


                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            pojoMarkAttendance.setDueAmount(String.valueOf(Double.parseDouble(pojoMarkAttendance.getDueAmount()) - amountToPay));
                        }
                        Intent intent = new Intent("refreshAttendanceRegister");
                        mApp = ((MyApplication) context.getApplicationContext());
                        LocalBroadcastManager local = mApp.getLocalBroadcastInstance();
                        local.sendBroadcast(intent);
                        Intent i = new Intent("refreshAttendanceList");
                        local.sendBroadcast(i);

                        setUpCalendarAdapter();
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : "Success", "success", context, 3000);
                        // The in-time and out-time rows are shown only when labour details came
                        // back with a non-empty time; a missing object hides both rows. The
                        // leading space separates the time from its label.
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
                        // A true status flag turns the label and time red (#d94f4f). A false flag,
                        // or missing labour details, turns them green (#4bb867).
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

}
