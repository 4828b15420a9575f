/*
 * Renders one cell per date in a month grid. Each cell marks the chosen day, localises its digits
 * and tints its background from stored project holidays and weekly offs, the worker's attendance
 * and payment records, and whether the day is outside the shown month or after today. Each getView
 * call recomputes the cell from the PojoMonthlyDates entry, the currentDate calendar, the
 * attendance details and the text in tvDate. The colour steps run in a fixed order, and each later
 * match overwrites the tint set before it. A tap on a cell gathers that day's attendance values
 * and hands them to the registered OnItemClickListner.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMonthlyDates;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdapterGridCustomCalender extends ArrayAdapter {

    private Context context;
    private List<PojoMonthlyDates> monthlyDates;
    private LayoutInflater mInflater;
    /**
     * Month and year the grid is showing, so days outside it are greyed. Its day of month also
     * feeds the "today" string used for the future-day check.
     */
    private Calendar currentDate;
    /**
     * Source of the attendance records, payment records and wage per day. Both the colouring and
     * the click handler dereference it and its lists, so none of them may be null.
     */
    private PojoAttendanceDetails pojoAttendanceDetails;
    /**
     * View owned elsewhere whose dd/MM/yyyy text marks the selected day when the entry itself is
     * not flagged selected. It may be null or hidden, in which case only the flag counts.
     */
    private TextViewSFProSemiBold tvDate;

    public AdapterGridCustomCalender(Context context, List<PojoMonthlyDates> monthlyDates, Calendar currentDate, PojoAttendanceDetails pojoAttendanceDetails, TextViewSFProSemiBold tvDate) {
        // The super call is given no list, so getCount and getItem below read monthlyDates
        // directly and the base adapter's own storage stays empty.
        super(context, R.layout.layout_custom_calender_item);

        this.context = context;
        this.monthlyDates = monthlyDates;
        this.currentDate = currentDate;
        this.pojoAttendanceDetails = pojoAttendanceDetails;
        this.tvDate = tvDate;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return monthlyDates.size();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return monthlyDates.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Month values are made 1-based here because Calendar.MONTH counts from 0. This lets them
        // compare directly with the numbers parsed from dd/MM/yyyy strings below.
        Date mDate = monthlyDates.get(position).getDate();
        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);

        int dayValue = cal.get(Calendar.DAY_OF_MONTH);
        int monthValue = cal.get(Calendar.MONTH) + 1;
        int yearValue = cal.get(Calendar.YEAR);

        int currentMonthValue = currentDate.get(Calendar.MONTH) + 1;
        int currentYearValue = currentDate.get(Calendar.YEAR);
        int currentDayValue = currentDate.get(Calendar.DAY_OF_MONTH);

        // Full weekday name in the device's default locale. It is matched case-insensitively
        // against week-off day names and passed to the click listener.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        final String weekDay = sdf.format(mDate);

        // Reuses a recycled cell when one is given. Both label visibilities are set again below,
        // so a reused view does not keep an old selection.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_custom_calender_item, parent, false);
        }

        final FrameLayout fl_main_item = convertView.findViewById(R.id.fl_main_item);

        final TextViewSFProRegular tv_custom_calendar_date = convertView.findViewById(R.id.tv_custom_calendar_date);
        final TextViewSFProRegular tv_custom_calendar_date_selected = convertView.findViewById(R.id.tv_custom_calendar_date_selected);
        final FrameLayout fl_custom_calendar_date_selected = convertView.findViewById(R.id.fl_custom_calendar_date_selected);

        // An entry flagged selected wins. Otherwise the day is compared field by field with the
        // date shown in tvDate.
        if (monthlyDates.get(position).isSelected()) {
            tv_custom_calendar_date.setVisibility(View.INVISIBLE);
            fl_custom_calendar_date_selected.setVisibility(View.VISIBLE);
        } else {
            boolean isSelected = false;

            // The date shown in tvDate (dd/MM/yyyy) marks the selected cell
            if (tvDate != null && tvDate.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(tvDate.getText().toString().trim()) && tvDate.getText().toString().trim().contains("/")) {
                // The text must hold at least three slash-separated integers, and a non-numeric
                // part throws NumberFormatException. Parts are compared as numbers, so "5/3" and
                // "05/03" name the same day and month.
                String[] date = tvDate.getText().toString().trim().split("/");

                int dayValueSelected = Integer.parseInt(date[0]);
                int monthValueSelected = Integer.parseInt(date[1]);
                int yearValueSelected = Integer.parseInt(date[2]);

                if (dayValue == dayValueSelected && monthValue == monthValueSelected && yearValue == yearValueSelected) {
                    isSelected = true;
                } else {
                    isSelected = false;
                }

            } else {
                isSelected = false;
            }

            if (isSelected) {
                tv_custom_calendar_date.setVisibility(View.INVISIBLE);
                fl_custom_calendar_date_selected.setVisibility(View.VISIBLE);
            } else {
                tv_custom_calendar_date.setVisibility(View.VISIBLE);
                fl_custom_calendar_date_selected.setVisibility(View.INVISIBLE);
            }
        }

        // Day number for both the normal and the selected label. It is passed through
        // convertNumberToArabic only when the stored language preference is "ar", in any case.
        String date = String.valueOf(dayValue);

        if ((PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en")).equalsIgnoreCase("ar")) {
            date = convertNumberToArabic(String.valueOf(dayValue));
        }

        tv_custom_calendar_date.setText(date);
        tv_custom_calendar_date_selected.setText(date);

        final int finalCurrentYearValue = currentYearValue;
        final int finalCurrentMonthValue = currentMonthValue;
        // Captures this cell's day, month and year. The listener field is read at tap time, so a
        // listener registered after binding still receives taps.
        fl_main_item.setOnClickListener(view -> {
            if (mOnItemClickListner != null) {

                // Zero-pads day and month so the key matches stored dd/MM/yyyy strings. For
                // example, day 5 of month 3 gives "05/03/" followed by the year.
                String date1 = String.valueOf(dayValue).length() == 1 ? "0" + dayValue : String.valueOf(dayValue);
                String month1 = String.valueOf(monthValue).length() == 1 ? "0" + monthValue : String.valueOf(monthValue);

                final String mSelectedDate = date1 + "/" + month1 + "/" + yearValue;

                // Defaults used when no attendance record has this date: index 0, and "1" for both
                // hajiri and amount.
                int pos = 0;
                String hajiri = "1";
                String amount = "1";

                // Scans every record without stopping, so when dates are duplicated the last match
                // supplies pos, hajiri and amount.
                for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {
                    if (mSelectedDate.equalsIgnoreCase(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate())) {
                        pos = i;

                        hajiri = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getHajiri();
                        amount = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getAmount();
                    }
                }

                // Wage per day falls back to "1" when it is empty or exactly "0".
                String wage = "1";
                if (!TextUtils.isEmpty(pojoAttendanceDetails.getWagePerDay())) {
                    if (!pojoAttendanceDetails.getWagePerDay().equalsIgnoreCase("0")) {
                        wage = pojoAttendanceDetails.getWagePerDay();
                    }
                }

                // selectedMonth, selectedYear and currentDate receive the tapped cell's month,
                // year and day. currentMonth and currentYear come from the shown calendar.
                mOnItemClickListner.onItemClickListner(monthlyDates, position, monthValue, yearValue, currentMonthValue, finalCurrentYearValue, dayValue, weekDay, hajiri, amount, pos, wage, true);
                Logger.printLog("OkHttp", "dayValue : " + dayValue);
            }
        });

        ((GradientDrawable) tv_custom_calendar_date.getBackground()).setColor(Color.parseColor("#FF0037"));
        ((GradientDrawable) tv_custom_calendar_date_selected.getBackground()).setColor(Color.parseColor("#FF0037"));


        Calendar cal1 = Calendar.getInstance();

        // Holidays and weekly offs of the project
        String pojoStringProject = PrefHelper.getString("pojo_project_list", "");
        // Holiday and week-off tints apply only when the project list JSON is stored, so an empty
        // preference leaves the default tint. The JSON is parsed with Gson separately for each of
        // the two lists.
        if (!TextUtils.isEmpty(pojoStringProject)) {
            // The parsed project's holiday list must be non-null, and each holiday date needs
            // three numeric slash-separated parts.
            List<PojoListProject.HolidayDetail> holidayDetails = new Gson().fromJson(pojoStringProject, PojoListProject.class).getHolidayDetails();

            for (int i = 0; i < holidayDetails.size(); i++) {
                String[] date22 = holidayDetails.get(i).getHolidayDate().split("/");

                int dayValue33 = Integer.parseInt(date22[0]);
                int monthValue33 = Integer.parseInt(date22[1]);
                int yearValue33 = Integer.parseInt(date22[2]);

                if (dayValue == dayValue33 && monthValue == monthValue33 && yearValue == yearValue33) {
                    ((GradientDrawable) tv_custom_calendar_date.getBackground()).setColor(Color.parseColor("#FF8800"));
                    tv_custom_calendar_date.setTextColor(Color.parseColor("#ffffff"));

                    ((GradientDrawable) tv_custom_calendar_date_selected.getBackground()).setColor(Color.parseColor("#FF8800"));
                    tv_custom_calendar_date_selected.setTextColor(Color.parseColor("#ffffff"));
                }
            }

            List<PojoListProject.WeekOffDetail> weekOffDetails = new Gson().fromJson(pojoStringProject, PojoListProject.class).getWeekOffDetails();

            for (int i = 0; i < weekOffDetails.size(); i++) {
                // Matching is by weekday name, so every week of the month with that day is tinted.
                // A name that differs from the device locale's weekday names never matches.
                if (weekDay.equalsIgnoreCase(weekOffDetails.get(i).getDay())) {
                    ((GradientDrawable) tv_custom_calendar_date.getBackground()).setColor(Color.parseColor("#FF8800"));
                    tv_custom_calendar_date.setTextColor(Color.parseColor("#ffffff"));

                    ((GradientDrawable) tv_custom_calendar_date_selected.getBackground()).setColor(Color.parseColor("#FF8800"));
                    tv_custom_calendar_date_selected.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        }


        SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Attendance runs after holidays and week-offs, so a status of "1" or "3" overrides their
        // tint. Any other status leaves the earlier tint in place.
        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerAttendances().size(); i++) {

            try {
                cal1.setTime(mDateFormat.parse(pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The parse below runs outside the try block, so a date that lacks three numeric parts
            // throws out of getView.
            String[] date22 = pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getDate().split("/");

            int dayValue22 = Integer.parseInt(date22[0]);
            int monthValue22 = Integer.parseInt(date22[1]);
            int yearValue22 = Integer.parseInt(date22[2]);


            if (dayValue == dayValue22 && monthValue == monthValue22 && yearValue == yearValue22) {
                if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("1")) {
                    ((GradientDrawable) tv_custom_calendar_date.getBackground()).setColor(Color.parseColor("#54B518"));
                    tv_custom_calendar_date.setTextColor(Color.parseColor("#ffffff"));

                    ((GradientDrawable) tv_custom_calendar_date_selected.getBackground()).setColor(Color.parseColor("#54B518"));
                    tv_custom_calendar_date_selected.setTextColor(Color.parseColor("#ffffff"));
                } else if (pojoAttendanceDetails.getPojoWorkerAttendances().get(i).getStatus().equalsIgnoreCase("3")) {
                    ((GradientDrawable) tv_custom_calendar_date.getBackground()).setColor(Color.parseColor("#CACA02"));
                    tv_custom_calendar_date.setTextColor(Color.parseColor("#ffffff"));

                    ((GradientDrawable) tv_custom_calendar_date_selected.getBackground()).setColor(Color.parseColor("#CACA02"));
                    tv_custom_calendar_date_selected.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        }


        // Payments are checked after attendance, so a day with a payment shows the payment tint
        // whatever its status.
        for (int i = 0; i < pojoAttendanceDetails.getPojoWorkerPayments().size(); i++) {
            String[] date22 = pojoAttendanceDetails.getPojoWorkerPayments().get(i).getDate().split("/");

            int dayValue22 = Integer.parseInt(date22[0]);
            int monthValue22 = Integer.parseInt(date22[1]);
            int yearValue22 = Integer.parseInt(date22[2]);

            if (dayValue == dayValue22 && monthValue == monthValue22 && yearValue == yearValue22) {
                ((GradientDrawable) tv_custom_calendar_date.getBackground()).setColor(Color.parseColor("#2196F3"));
                tv_custom_calendar_date.setTextColor(Color.parseColor("#ffffff"));

                ((GradientDrawable) tv_custom_calendar_date_selected.getBackground()).setColor(Color.parseColor("#2196F3"));
                tv_custom_calendar_date_selected.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        // Days outside the shown month are greyed out
        if (monthValue != finalCurrentMonthValue || yearValue != finalCurrentYearValue) {
            ((GradientDrawable) tv_custom_calendar_date.getBackground()).setColor(Color.parseColor("#d9d9d9"));
            ((GradientDrawable) tv_custom_calendar_date_selected.getBackground()).setColor(Color.parseColor("#d9d9d9"));
        }

        // The "today" string takes its day from currentDate but its month and year from the device
        // clock.
        Calendar cal11 = Calendar.getInstance();
        int year22 = cal11.get(Calendar.YEAR);
        int month22 = cal11.get(Calendar.MONTH) + 1;
        String todayDate = String.valueOf(currentDate.get(Calendar.DAY_OF_MONTH)).length() == 1 ? "0" + currentDate.get(Calendar.DAY_OF_MONTH) : String.valueOf(currentDate.get(Calendar.DAY_OF_MONTH));
        String todayMonth = String.valueOf(month22).length() == 1 ? "0" + month22 : String.valueOf(month22);
        String todayCompleteDate = todayDate + "/" + todayMonth + "/" + year22;

        String month5 = String.valueOf(monthValue).length() == 1 ? "0" + monthValue : String.valueOf(monthValue);
        String date6 = String.valueOf(dayValue).length() == 1 ? "0" + dayValue : String.valueOf(dayValue);

        // This cell's date in the same zero-padded form, so both strings parse with one format and
        // compare at day granularity.
        final String selectedDate5 = date6 + "/" + month5 + "/" + yearValue;
        SimpleDateFormat mSimpleDateFormats = new SimpleDateFormat("dd/MM/yyyy");

        // Future days are greyed out
        try {
            Date currentDateValue1 = mSimpleDateFormats.parse(todayCompleteDate);
            Date ratingDateValue1 = mSimpleDateFormats.parse(selectedDate5);
            // The check is strict, so today keeps its tint and only later days turn grey,
            // overriding every earlier tint.
            if (ratingDateValue1.after(currentDateValue1)) {
                ((GradientDrawable) tv_custom_calendar_date.getBackground()).setColor(Color.parseColor("#d9d9d9"));
                ((GradientDrawable) tv_custom_calendar_date_selected.getBackground()).setColor(Color.parseColor("#d9d9d9"));
            }
        } catch (ParseException e) {
            // On a parse failure the tint stays as the earlier steps left it.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Single listener slot. Registering again replaces it, and while it is null taps do nothing.
     */
    private OnItemClickListner mOnItemClickListner;

    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        this.mOnItemClickListner = onItemClickListner;
    }

    public interface OnItemClickListner {
        /**
         * pos is the index of the matching attendance record, or 0 when none matches. hajiri,
         * otherAmount and wageAmount are strings that default to "1".
         */
        void onItemClickListner(List<PojoMonthlyDates> monthlyDates, int position, int selectedMonth, int selectedYear, int currentMonth, int currentYear, int currentDate, String currentDay, String hajiri, String otherAmount, int pos, String wageAmount, boolean isItemClick);
    }


    // Maps a day of month (1-31) to Eastern Arabic digits
    private String convertNumberToArabic(String number) {
        // Returns an empty string for anything outside "1" to "31", including zero-padded forms
        // such as "05". The caller passes String.valueOf of the day, so no padding reaches it.
        String numberInArabic = "";
        switch (number) {
            case "1":
                numberInArabic = "١";
                break;
            case "2":
                numberInArabic = "٢";
                break;
            case "3":
                numberInArabic = "٣";
                break;
            case "4":
                numberInArabic = "٤";
                break;
            case "5":
                numberInArabic = "٥";
                break;
            case "6":
                numberInArabic = "٦";
                break;
            case "7":
                numberInArabic = "٧";
                break;
            case "8":
                numberInArabic = "٨";
                break;
            case "9":
                numberInArabic = "٩";
                break;
            case "10":
                numberInArabic = "١٠";
                break;
            case "11":
                numberInArabic = "١١";
                break;
            case "12":
                numberInArabic = "١٢";
                break;
            case "13":
                numberInArabic = "١٣";
                break;
            case "14":
                numberInArabic = "١٤";
                break;
            case "15":
                numberInArabic = "١٥";
                break;
            case "16":
                numberInArabic = "١٦";
                break;
            case "17":
                numberInArabic = "١٧";
                break;
            case "18":
                numberInArabic = "١٨";
                break;
            case "19":
                numberInArabic = "١٩";
                break;
            case "20":
                numberInArabic = "٢٠";
                break;
            case "21":
                numberInArabic = "٢١";
                break;
            case "22":
                numberInArabic = "٢٢";
                break;
            case "23":
                numberInArabic = "٢٣";
                break;
            case "24":
                numberInArabic = "٢٤";
                break;
            case "25":
                numberInArabic = "٢٥";
                break;
            case "26":
                numberInArabic = "٢٦";
                break;
            case "27":
                numberInArabic = "٢٧";
                break;
            case "28":
                numberInArabic = "٢٨";
                break;
            case "29":
                numberInArabic = "٢٩";
                break;
            case "30":
                numberInArabic = "٣٠";
                break;
            case "31":
                numberInArabic = "٣١";
                break;
        }
        return numberInArabic;
    }

}
