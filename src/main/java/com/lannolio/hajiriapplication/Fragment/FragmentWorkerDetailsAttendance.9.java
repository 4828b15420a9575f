package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMonthlyDates;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Attendance tab of a worker's details screen. A tap on a calendar day shows that day's status and
 * may open the dialog that changes attendance for the day.
 */
public class FragmentWorkerDetailsAttendance extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {

    private Activity context;
    private TextViewSFProRegular tvStatus, tvPay, tvSubmit;
    private TextViewSFProSemiBold tvDate;
    private LinearLayout llInOut;
    private RelativeLayout rlDetails,rlMain;
    private PojoAttendanceDetails pojoAttendanceDetails;
    private String attendanceDate,workerId,paymentId,paymentDate,paymentAmount,paidLeave,offlineAttendanceDate,makeChangePayment,changeAmt,markAttendance;
    private int paidAmount,currDay;
    private String currYear,currMonth;
    private float amount;
    private View viewDisable;

    //calender
    private List<PojoMonthlyDates> mMonthlyDates;
    private int mPosition, mDisplayMonth, mDisplayYear, mCurrentMonth, mCurrentYear, mDayValue;
    private String mDayOfTheWeek, mHajiri, mAmount,date;
    int attendancePosition;
    private int mAttendancePosition;
    private String mDailyWage;
    private boolean mIsFromAdapter;
    private Calendar eventCalendar;

    /**
     * Called by the calendar adapter when a day is tapped. It stores the tap's values, paints the
     * date and status from holidays, week offs, attendance and payments, then decides whether
     * editing is allowed and in which mode the dialog opens.
     */
    @Override
    public void onItemClickListner(List<PojoMonthlyDates> pojoMonthlyDates,
                                   int position,
                                   int displayMonth, int displayYear,
                                   int currentMonth, int currentYear,
                                   int dayValue, String dayOfTheWeek,
                                   String hajiri, String rupees,
                                   int currentPosition,
                                   String selectedDateHajiri, boolean fromAdapter) {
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
        // Both fields hold the same tapped position.
        attendancePosition=currentPosition;
        mDailyWage = selectedDateHajiri;
        mIsFromAdapter = fromAdapter;

        // Day and month are zero-padded to two digits: day 5, month 3, year 2024 gives
        // "05/03/2024".
        String selectedDate=(String.valueOf(dayValue).length()==1?"0"+dayValue:String.valueOf(dayValue))+"/"+(String.valueOf(displayMonth).length()==1?"0"+displayMonth:String.valueOf(displayMonth))+"/"+displayYear;

        tvDate.setText(selectedDate);
        tvDate.setTextColor(Color.parseColor("#FF0037"));
        tvStatus.setTextColor(Color.parseColor("#FF0037"));
        tvStatus.setText("");
        // The row starts out as a plain red date with no status and no in/out row, then the checks
        // below repaint it.
        llInOut.setVisibility(View.GONE);

        String projectDetails=PrefHelper.getString("pojo_project_list","");

        // Holidays and week offs come from the project JSON cached in preferences. Both checks are
        // skipped when nothing is cached.
        if(!TextUtils.isEmpty(projectDetails)){
            List<PojoListProject.HolidayDetail> holidayDetailList = new Gson().fromJson(projectDetails, PojoListProject.class).getHolidayDetails();
            for (int i = 0; i <holidayDetailList.size(); i++) {
                // Holiday dates are expected as day/month/year. Fewer than three parts throws
                // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException.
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

            List<PojoListProject.WeekOffDetail> weekOffDetailList = new Gson().fromJson(projectDetails, PojoListProject.class).getWeekOffDetails();
            for (int i = 0; i <weekOffDetailList.size(); i++) {
                // Week-off days are matched to mDayOfTheWeek by name, ignoring case. mDayOfTheWeek
                // must not be null.
                if(mDayOfTheWeek.equalsIgnoreCase(weekOffDetailList.get(i).getDay())) {
                    tvDate.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setTextColor(Color.parseColor("#FF8800"));
                    tvStatus.setText(context.getResources().getString(R.string.text_week_off_holidays));
                    llInOut.setVisibility(View.GONE);
                    break;
                }
            }
        }

        // The colours are painted in layers. Holiday or week-off colouring comes first, then an
        // attendance record overrides it, and a payment on the same day overrides both. Only the
        // first matching record of each list is used.
        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {
            String[] dt = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate().split("/");
            int d = Integer.parseInt(dt[0]);
            int m = Integer.parseInt(dt[1]);
            int y = Integer.parseInt(dt[2]);
            if(mDayValue == d && mDisplayMonth == m && mDisplayYear == y){
                // Status "1" is present (in/out row shown), "2" is absent and "3" is paid leave.
                // Any other value clears the status text.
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

        // A payment on the tapped day also stores its id, date and amount in fields that outlive
        // this call.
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
                // The status line shows the payment amount and marks the entry as editable.
                tvStatus.setText(context.getResources().getString(R.string.text_payment)+" : Rs. "+pojoAttendanceDetails.getPojoWorkerPayments().get(i).getAmount()+"/- (edit)");
                llInOut.setVisibility(View.VISIBLE);
                break;
            }
        }

        eventCalendar = Calendar.getInstance();
        // Nothing past the colouring runs unless the displayed month and year equal the adapter's
        // current month and year.
        if (mDisplayMonth == mCurrentMonth && mDisplayYear == mCurrentYear) {
            rlDetails.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);

            // currYear and currMonth must hold integer strings, or Integer.parseInt throws. Submit
            // stays usable only when the displayed year equals currYear.
            if(mDisplayYear == Integer.parseInt(currYear)) {
                viewDisable.setVisibility(View.GONE);
                tvSubmit.setClickable(true);
                tvSubmit.setEnabled(true);
            }else{
                viewDisable.setVisibility(View.VISIBLE);
                tvSubmit.setClickable(false);
                tvSubmit.setEnabled(false);
            }

            // A displayed month other than currMonth falls through to the previous-month rule
            // below.
            if(mDisplayMonth == Integer.parseInt(currMonth)) {
                // Any one of the three permission values being non-empty is enough to open the
                // dialog; otherwise an access-denied snackbar is shown.
                if(!TextUtils.isEmpty(makeChangePayment) || !TextUtils.isEmpty(changeAmt) || !TextUtils.isEmpty(markAttendance)){
                    // These fields are reset so values from an earlier tap don't carry into the
                    // dialog for this date.
                    attendanceDate = "";
                    paymentId = "";
                    paidAmount = -1;
                    amount = 0;
                    paidLeave = "";

                    Date date = null;
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    for (int j = 0; j < pojoAttendanceDetails.getPojoWorkerAttendances().size(); j++) {
                        try {
                            // A parse failure is only printed and the loop goes on. eventCalendar
                            // is left holding the last date that parsed.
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

                            // attendanceDate is not zero-padded, e.g. "5/3/2024", unlike the
                            // "05/03/2024" shown in tvDate.
                            attendanceDate=mDayValue+"/"+mDisplayMonth+"/"+mDisplayYear;
                            workerId=pojoAttendanceDetails.getWorkerId();
                            // An empty amount is read as 0 so that parseFloat does not throw.
                            amount=Float.parseFloat(TextUtils.isEmpty(pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getAmount())?"0":pojoAttendanceDetails.getPojoWorkerAttendances().get(j).getAmount());

                            // paidLeave is "yes" for status 3 and "no" for status 2. It stays
                            // empty for any other status, which later selects the "mark" dialog
                            // mode.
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
                            // paidAmount starts at -1 to mean no payment seen yet, so the first
                            // matching payment replaces it and later ones on the same day add to
                            // it. For example, payments of 500 and 200 on the tapped day give 700.
                            // paymentId ends up holding the last matching payment's id.
                            paidAmount = paidAmount==-1?(Integer.parseInt(pojoAttendanceDetails.getPojoWorkerPayments().get(j).getAmount())):(Integer.parseInt(pojoAttendanceDetails.getPojoWorkerPayments().get(j).getAmount()) + paidAmount);
                            paymentId=pojoAttendanceDetails.getPojoWorkerPayments().get(j).getId()+"";
                        }
                    }

                    if(TextUtils.isEmpty(attendanceDate)){
                        String backendMonth = "", backendDate = "";
                        backendMonth = mDisplayMonth < 10 ? "0" + mDisplayMonth + "" : "";
                        backendDate = mDayValue < 10 ? "0" + "" : "";
                        offlineAttendanceDate = backendDate + "/" + backendMonth + "/" + mDisplayYear;

                        attendanceDate=mDayValue+"/"+mDisplayMonth+"/"+mDisplayYear;

                        // With no record for the day, the dialog opens only for dates up to and
                        // including today. A later date in the current month is only logged.
                        if(mDisplayYear < Integer.parseInt(currYear)){
                            openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                        }else if (mDisplayYear == Integer.parseInt(currYear)) {
                            if (mDisplayMonth < Integer.parseInt(currMonth)) {
                                openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                            }else if (mDisplayMonth == Integer.parseInt(currMonth)) {
                                // The comparison includes today.
                                if (mDayValue <= currDay) {
                                    openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                                } else {
                                    Logger.printLog("OkHttp", "clicked date after current date");
                                }
                            }
                        }
                    }else {
                        // An existing record opens the dialog in "mark" mode when paidLeave is
                        // empty, "paid_leave" for paid leave, and "un_mark" for absent.
                        if(TextUtils.isEmpty(paidLeave)){
                            openChangeAttendanceStatusDialog(attendanceDate,"mark",mPosition);
                        }else if(paidLeave.equalsIgnoreCase("yes")){
                            openChangeAttendanceStatusDialog(attendanceDate,"paid_leave",mPosition);
                        }else {
                            openChangeAttendanceStatusDialog(attendanceDate,"un_mark",mPosition);
                        }
                    }
                }else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_dont_have_access), "error", context, 3000);
                }
            }else{
                // December wraps to January, so a December calendar checks against currMonth 1.
                // With currMonth 1 and currDay 15 the submit button is enabled; on day 21 it is
                // disabled, because the limit of 20 is inclusive.
                int nextMonth=mDisplayMonth==12?1:(mDisplayMonth+1);
                // Enabling the button here and the check below use the same condition, so the
                // button state always matches whether the dialog can open.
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
                                paidAmount = paidAmount==-1?(Integer.parseInt(pojoAttendanceDetails.getPojoWorkerPayments().get(j).getAmount())):(Integer.parseInt(pojoAttendanceDetails.getPojoWorkerPayments().get(j).getAmount()) + paidAmount);
                                paymentId=pojoAttendanceDetails.getPojoWorkerPayments().get(j).getId()+"";
                            }
                        }

                        // The mode choice for a day in the previous month follows the same rules
                        // as for the current month.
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
                    // Outside the allowed window a restriction snackbar is shown instead of the
                    // dialog.
                    Util.showSnackBar(rlMain,context.getResources().getString(R.string.text_previous_month_entry_restriction), "error", context, 3000);
                }
            }
        }
    }
}
