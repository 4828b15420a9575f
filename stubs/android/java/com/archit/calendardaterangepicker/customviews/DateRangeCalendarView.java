// Stand-in for calendardaterangepicker's DateRangeCalendarView: a month calendar (previous/next
// month arrows, weekday header, one cell per day) on which the user picks a date range. A tap
// starts a new range (onFirstDateSelected); the next tap closes it (onDateRangeSelected, earlier
// day first). setSelectedDateRange sets a whole range, so the tap after it starts a new one. The
// days of the selected range are highlighted.
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateRangeCalendarView extends LinearLayout {

    private static final int WEEKS = 6;
    private static final int SELECTED_BACKGROUND = 0xFF1E88E5;

    private ImageView navLeft;
    private ImageView navRight;
    private TextView monthTitle;
    private final TextView[] dayCells = new TextView[WEEKS * 7];

    /** First day of the month shown. */
    private Calendar shownMonth;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private CalendarListener listener;

    public DateRangeCalendarView(Context context) {
        super(context);
        init(context);
    }

    /**
     * attrs goes only to LinearLayout here, while the library's view also reads its own calendar
     * attributes (colours, fonts, week offset and more) from it.
     */
    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        int navSize = (int) (40 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // Months change only through these arrows here, while the library's view also lets the
        // user swipe between months in a pager.
        navLeft = new ImageView(context);
        navLeft.setContentDescription("Previous month");
        navLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, -1);
                render();
            }
        });
        navRight = new ImageView(context);
        navRight.setContentDescription("Next month");
        navRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, 1);
                render();
            }
        });
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        header.addView(navLeft, new LayoutParams(navSize, navSize));
        header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(navRight, new LayoutParams(navSize, navSize));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        LinearLayout weekdayRow = newRow(context);
        for (int i = 0; i < 7; i++) {
            TextView name = newCell(context);
            name.setText(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
            weekdayRow.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekdayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = newRow(context);
            for (int i = 0; i < 7; i++) {
                final TextView cell = newCell(context);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object day = cell.getTag();
                        if (day instanceof Integer) {
                            onDayTapped((Integer) day);
                        }
                    }
                });
                dayCells[week * 7 + i] = cell;
                row.addView(cell, new LayoutParams(0, navSize, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        shownMonth = startOfDay(Calendar.getInstance());
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        render();
    }

    private static LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private static TextView newCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        return cell;
    }

    public void setNavLeftImage(Drawable drawable) {
        navLeft.setImageDrawable(drawable);
    }

    public void setNavRightImage(Drawable drawable) {
        navRight.setImageDrawable(drawable);
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the days from start to end (either order; null clears the selection). The calendar
     * turns to the end's month unless the start's or the end's month is shown already.
     */
    public void setSelectedDateRange(Calendar start, Calendar end) {
        if (start == null || end == null) {
            rangeStart = null;
            rangeEnd = null;
            render();
            return;
        }
        Calendar s = startOfDay(start);
        Calendar e = startOfDay(end);
        if (e.before(s)) {
            Calendar t = s;
            s = e;
            e = t;
        }
        rangeStart = s;
        rangeEnd = e;
        if (!isInShownMonth(s) && !isInShownMonth(e)) {
            shownMonth = (Calendar) e.clone();
            shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        }
        render();
    }

    private boolean isInShownMonth(Calendar day) {
        return day.get(Calendar.YEAR) == shownMonth.get(Calendar.YEAR)
                && day.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH);
    }

    private void onDayTapped(int dayOfMonth) {
        Calendar day = (Calendar) shownMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (rangeStart == null || rangeEnd != null) {
            rangeStart = day;
            rangeEnd = null;
            render();
            if (listener != null) {
                listener.onFirstDateSelected((Calendar) day.clone());
            }
        } else {
            if (day.before(rangeStart)) {
                rangeEnd = rangeStart;
                rangeStart = day;
            } else {
                rangeEnd = day;
            }
            render();
            if (listener != null) {
                listener.onDateRangeSelected((Calendar) rangeStart.clone(), (Calendar) rangeEnd.clone());
            }
        }
    }

    private void render() {
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));
        int offset = (shownMonth.get(Calendar.DAY_OF_WEEK) - shownMonth.getFirstDayOfWeek() + 7) % 7;
        int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar day = (Calendar) shownMonth.clone();
        for (int i = 0; i < dayCells.length; i++) {
            TextView cell = dayCells[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setClickable(false);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            cell.setText(String.valueOf(dayOfMonth));
            cell.setTag(dayOfMonth);
            cell.setClickable(true);
            boolean selected = rangeStart != null && !day.before(rangeStart)
                    && !day.after(rangeEnd != null ? rangeEnd : rangeStart);
            cell.setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
            cell.setTextColor(selected ? Color.WHITE : Color.BLACK);
        }
    }

    private static Calendar startOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d;
    }
}
