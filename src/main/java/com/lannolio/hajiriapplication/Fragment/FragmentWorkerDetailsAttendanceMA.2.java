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
import com.lannolio.hajiriapplication.Pojo.PojoGetTodayUnmarkWorkers;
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
 * Fragment that shows one worker's attendance and payment calendar. Each Retrofit callback below
 * dismisses the loader first, then either refreshes the view or routes the failure to retry or
 * forced logout.
 */
public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {
    private TextViewSFProSemiBold tvPaidLeaves;
    private TextViewSFProRegular tvInLabel;
    private TextViewSFProRegular tvOutLabel;
    private TextViewSFProRegular tvInTime;
    private TextViewSFProRegular tvOutTime;
    private LinearLayout llInTime;
    private LinearLayout llOutTime;

    private PojoGetTodayUnmarkWorkers.Data.LabourDetail pojoMarkAttendance;

    private RelativeLayout rlMain;

    private MyApplication mApp;

    private Activity context;
    private Dialog dialogEnterAmount;
    private PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;

    /**
     * English locale keeps month names in English whatever the device language, so "MMMM yyyy"
     * headers stay consistent.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);

    private String currDate = "";
    private String currMonth = "";
    private String currYear = "";
    private String attendanceDate = "";
    private String paymentId = "";
    private String paidLeave = "";
    private String offlineAttendanceDate = "";
    private String markAttendance = "";
    private String changeAmt = "";
    private String makeChangePayment = "";
    private String attendanceStatus = "";
    private String projectManHr = "10";
    private int currDay = 0;
    private int paidAmount = -1;
    private String workerId = "0";
    String hajiri = "1";
    String amounttt = "1";
    String wagePerDay = "1";
    private String reason = "";
    private String attendanceDatee = "";
    private String attendanceTimee = "";
    private float amount = 0;
    private boolean isToShowLoader = true;
    private String mAttendanceStatus = "";
    String workinHr = "0";
    String changeAmount = "0";
    String changeStatus = "";
    /**
     * Starts empty rather than null, so code that iterates it before the first response sees zero
     * dates.
     */
    private List<PojoMonthlyDates> mMonthlyDates = new ArrayList<>();
    private int mPosition = 0, mDisplayMonth = 0, mDisplayYear = 0, mCurrentMonth = 0, mCurrentYear = 0, mDayValue = 0;
    private String mDayOfTheWeek = "";
    private ArrayList<String> pluginIds = new ArrayList<>();
    private String apiType = "";
    private String mHajiri = "1";
    private String mAmount = "1";
    int attendancePosition = 0;
    private int mAttendancePosition = 0;
    private String mDailyWage = "1";
    private String editFocus = "";
    private String markedDate = "";
    private double amountToPay = 0;
    private boolean mIsFromAdapter = false;
    private String paymentDate = "";
    private String paymentAmount = "";
    private String date = "";
    private boolean isInitial = true;

    /**
     * Any broadcast this receiver is registered for triggers a full refetch of the month's
     * payment, attendance, holiday and week-off data.
     */
    private BroadcastReceiver mReceiverAttendanceCalender = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
        }
    };

    private Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> mCallbackGetPaymentAttendanceHolidayAndWeekoffDetails = new Callback<PojoGetPaymentAttendanceHolidayAndWeekoffDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Response<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> response) {
            // Dismissed before any branch, so the loader closes on success, error status, empty
            // body and failed HTTP codes alike.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetPaymentAttendanceHolidayAndWeekoffDetails mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = response.body();
                if (mPojoGetPaymentAttendanceHolidayAndWeekoffDetails != null) {
                    if (mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getStatus() == 1) {
                        // The local variable of the same name shadows the field. Without the
                        // explicit outer "this", the response would never be stored for setPojo()
                        // to read.
                        FragmentWorkerDetailsAttendanceMA.this.mPojoGetPaymentAttendanceHolidayAndWeekoffDetails = mPojoGetPaymentAttendanceHolidayAndWeekoffDetails;
                        setPojo();
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getMessage()) ? mPojoGetPaymentAttendanceHolidayAndWeekoffDetails.getMessage() : getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A null body on a successful HTTP response is retried under the
                    // "getKharachiList" key, while a transport failure retries under its own key.
                    // Which retry runs depends on that string.
                    retryNetworkCall("getKharachiList");
                }
            } else {
                try {
                    // Any non-success code other than the unauthorized constant is retried. The
                    // logout branch runs only when the code equals that constant and is also 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getKharachiList");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ex) {
                    // Errors raised while handling a failed response are printed and swallowed, so
                    // the callback never throws back into Retrofit. The loader has already been
                    // dismissed by then.
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getPaymentAttendanceHolidayAndWeekoffDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getPaymentAttendanceHolidayAndWeekoffDetails");
        }
    };

    private Callback<PojoUpdateLabourPayment> mCallbackUpdateLabourPayment = new Callback<PojoUpdateLabourPayment>() {
        @Override
        public void onResponse(@NotNull Call<PojoUpdateLabourPayment> call, @NotNull Response<PojoUpdateLabourPayment> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoUpdateLabourPayment pojoUpdateLabourPayment = response.body();

                if (pojoUpdateLabourPayment != null) {
                    if (pojoUpdateLabourPayment.getStatus() == 1) {
                        // Falls back to "Success" when the server sends no message, so the
                        // snackbar never shows empty text.
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "Success", "success", context, 3000);

                        // After a payment update the calendar data is fetched again, and the
                        // transaction screens are told to refresh through the local broadcast.
                        networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();

                        Intent intent = new Intent("refreshTransaction");
                        LocalBroadcastManager localBroadcastInstance = ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance();
                        localBroadcastInstance.sendBroadcast(intent);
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
                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * One callback serves several request kinds. It reads apiType when the response arrives, not
     * when the request was made. So apiType must still name the request in flight, or the wrong
     * branch and retry key are used.
     */
    private Callback<PojoSuccess> mCallbackMarkLaborPaidLeave = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess mPojoSuccess = response.body();
                if (mPojoSuccess != null) {
                    if (mPojoSuccess.getStatus() == 1) {
                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            if (dialogEnterAmount != null && dialogEnterAmount.isShowing()) {
                                dialogEnterAmount.dismiss();
                            }

                            // Lowers the locally held due wage by the amount just paid, without
                            // waiting for a refetch. For example, "500" minus 150.0 is stored as
                            // "350.0". A null or non-numeric due wage throws here.
                            pojoMarkAttendance.setWorkerDueWage((String.valueOf(Double.parseDouble(pojoMarkAttendance.getWorkerDueWage()) - amountToPay)));

                        }

                        Intent intent = new Intent("refreshAttendanceRegister");
                        // mApp is taken from the application context again before broadcasting, so
                        // the refresh does not rely on mApp having been set earlier. The 401
                        // branch below does use the field as it stands.
                        mApp = (MyApplication) context.getApplicationContext();
                        LocalBroadcastManager localBroadcastInstance = mApp.getLocalBroadcastInstance();
                        localBroadcastInstance.sendBroadcast(intent);


                        Intent intent1 = new Intent("refreshAttendanceList");
                        localBroadcastInstance.sendBroadcast(intent1);

                        // The calendar is rebuilt after the refresh broadcasts are sent, so other
                        // screens and this grid update from the same success.
                        setUpCalendarAdapter();

                        if (apiType.equalsIgnoreCase("addLabourPayment")) {
                            if (dialogEnterAmount != null && dialogEnterAmount.isShowing()) {
                                dialogEnterAmount.dismiss();
                            }
                            Intent intent2 = new Intent("refreshTransaction");
                            localBroadcastInstance.sendBroadcast(intent2);
                        } else if (apiType.equalsIgnoreCase("markLaborPaidLeave") || apiType.equalsIgnoreCase("markAttendanceFromLabourDetails")) {
                            // The paid-leave total is replaced only when the server returns a
                            // non-empty value. Otherwise the label keeps its previous count.
                            if (!TextUtils.isEmpty(mPojoSuccess.getTotalPaidLeave())) {
                                tvPaidLeaves.setText(mPojoSuccess.getTotalPaidLeave());
                            }
                        }
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ? mPojoSuccess.getMessage() : "Success", "success", context, 3000);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ? mPojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // An empty body is retried with the current apiType, which re-issues whichever
                    // request kind is recorded there.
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
        public void onFailure(@NonNull Call<PojoSuccess> call, Throwable t) {
            Logger.printLog("OkHttp", "markLaborPaidLeave: " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall(apiType);
        }
    };

    private Callback<PojoMarkAttendanceResponse> mCallbackMarkAttendance = new Callback<PojoMarkAttendanceResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoMarkAttendanceResponse> call, @NonNull Response<PojoMarkAttendanceResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMarkAttendanceResponse mPojoSuccess = response.body();

                if (mPojoSuccess != null) {

                    // This response carries its status as a String, so it is compared with "1".
                    // The other callbacks compare an int with 1.
                    if(mPojoSuccess.getStatus().equalsIgnoreCase("1"))
                    {
                        if(apiType.equalsIgnoreCase("addLabourPayment"))
                        {
                            // Same local due-wage reduction as for paid leave. For example,
                            // "1200.0" minus 200.0 gives "1200.0" → "1000.0". It fails if the due
                            // wage does not parse as a number.
                            pojoMarkAttendance.setWorkerDueWage((String.valueOf(Double.parseDouble(pojoMarkAttendance.getWorkerDueWage()) - amountToPay)));
                        }

                        Intent intent = new Intent("refreshAttendanceRegister");
                        mApp = (MyApplication) context.getApplicationContext();
                        LocalBroadcastManager localBroadcastInstance = mApp.getLocalBroadcastInstance();
                        localBroadcastInstance.sendBroadcast(intent);


                        Intent intent1 = new Intent("refreshAttendanceList");
                        localBroadcastInstance.sendBroadcast(intent1);

                        setUpCalendarAdapter();

                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ? mPojoSuccess.getMessage() : "Success", "success", context, 3000);

                        //Setting In & Out Time
                        if (mPojoSuccess.getLabourDetails() != null && !TextUtils.isEmpty(mPojoSuccess.getLabourDetails().getInTime())) {
                            tvInTime.setText(" " + mPojoSuccess.getLabourDetails().getInTime());
                            llInTime.setVisibility(View.VISIBLE);
                        } else {
                            llInTime.setVisibility(View.GONE);
                        }

                        if (mPojoSuccess.getLabourDetails() != null && !TextUtils.isEmpty(mPojoSuccess.getLabourDetails().getOutTime())) {
                            tvOutTime.setText(" " + mPojoSuccess.getLabourDetails().getOutTime());
                            llOutTime.setVisibility(View.VISIBLE);
                        } else {
                            llOutTime.setVisibility(View.GONE);
                        }

                        // The label and the time are tinted together, red when the status flag is
                        // set and green otherwise. Missing labour details fall back to green.
                        if (mPojoSuccess.getLabourDetails() != null && mPojoSuccess.getLabourDetails().isInTimeStatus()) {
                            tvInLabel.setTextColor(Color.parseColor("#d94f4f"));
                            tvInTime.setTextColor(Color.parseColor("#d94f4f"));
                        } else {
                            tvInLabel.setTextColor(Color.parseColor("#4bb867"));
                            tvInTime.setTextColor(Color.parseColor("#4bb867"));
                        }
                        if (mPojoSuccess.getLabourDetails() != null && mPojoSuccess.getLabourDetails().isOutTimeStatus()) {
                            tvOutLabel.setTextColor(Color.parseColor("#d94f4f"));
                            tvOutTime.setTextColor(Color.parseColor("#d94f4f"));
                        } else {
                            tvOutLabel.setTextColor(Color.parseColor("#4bb867"));
                            tvOutTime.setTextColor(Color.parseColor("#4bb867"));
                        }
                    }
                    else{
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(mPojoSuccess.getMessage()) ? mPojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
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
                } catch (Exception ex) {
                    ex.printStackTrace();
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
}
