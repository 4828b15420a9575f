// Stand-in for monthpicker's MonthPickerDialog: a dialog to choose a month and year. It shows the
// year between previous/next arrows above the twelve months; months outside the allowed range
// cannot be chosen. OK hands the chosen month (0 = January) and year to the listener; Cancel
// closes the dialog without a choice.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

public class MonthPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private static final int SELECTED_BACKGROUND = 0xFF1E88E5;

    private final AlertDialog dialog;
    private final int minMonth;
    private final int maxMonth;
    private final int minYear;
    private final int maxYear;
    private int year;
    private int month;

    private final TextView yearView;
    private final TextView[] monthViews = new TextView[12];

    private MonthPickerDialog(Builder b) {
        minYear = Math.min(b.minYear, b.maxYear);
        maxYear = Math.max(b.minYear, b.maxYear);
        minMonth = b.minMonth;
        maxMonth = b.maxMonth;
        year = Math.max(minYear, Math.min(b.year, maxYear));
        month = clampMonth(year, b.month);

        Context context = b.context;
        int cellHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout yearRow = new LinearLayout(context);
        yearRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView previous = cell(context, "<");
        previous.setContentDescription("Previous year");
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeYear(-1);
            }
        });
        yearView = cell(context, "");
        TextView next = cell(context, ">");
        next.setContentDescription("Next year");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeYear(1);
            }
        });
        yearRow.addView(previous, new LinearLayout.LayoutParams(0, cellHeight, 1f));
        yearRow.addView(yearView, new LinearLayout.LayoutParams(0, cellHeight, 2f));
        yearRow.addView(next, new LinearLayout.LayoutParams(0, cellHeight, 1f));
        root.addView(yearRow);

        String[] names = DateFormatSymbols.getInstance().getShortMonths();
        for (int r = 0; r < 3; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < 4; c++) {
                final int m = r * 4 + c;
                TextView view = cell(context, names[m]);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAllowed(year, m)) {
                            month = m;
                            render();
                        }
                    }
                });
                monthViews[m] = view;
                row.addView(view, new LinearLayout.LayoutParams(0, cellHeight, 1f));
            }
            root.addView(row);
        }
        render();

        final OnDateSetListener listener = b.listener;
        dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onDateSet(month, year);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private void changeYear(int delta) {
        int newYear = year + delta;
        if (newYear < minYear || newYear > maxYear) {
            return;
        }
        year = newYear;
        month = clampMonth(year, month);
        render();
    }

    /** The allowed months run from minMonth of minYear to maxMonth of maxYear. */
    private boolean isAllowed(int y, int m) {
        return !(y == minYear && m < minMonth) && !(y == maxYear && m > maxMonth);
    }

    private int clampMonth(int y, int m) {
        m = Math.max(0, Math.min(m, 11));
        if (y == minYear && m < minMonth) {
            m = minMonth;
        }
        if (y == maxYear && m > maxMonth) {
            m = maxMonth;
        }
        return m;
    }

    private void render() {
        yearView.setText(String.valueOf(year));
        for (int m = 0; m < 12; m++) {
            boolean allowed = isAllowed(year, m);
            boolean selected = m == month;
            monthViews[m].setEnabled(allowed);
            monthViews[m].setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
            monthViews[m].setTextColor(selected ? Color.WHITE : allowed ? Color.BLACK : Color.LTGRAY);
        }
    }

    public static class Builder {

        private final Context context;
        private final OnDateSetListener listener;
        private int year;
        private int month;
        private int minYear = 1;
        private int maxYear = 9999;
        private int minMonth = 0;
        private int maxMonth = 11;

        /** year and month (0 = January) are chosen when the dialog opens. */
        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.listener = listener;
            this.year = year;
            this.month = month;
        }

        public Builder setActivatedYear(int year) {
            this.year = year;
            return this;
        }

        public Builder setActivatedMonth(int month) {
            this.month = month;
            return this;
        }

        public Builder setMinYear(int year) {
            this.minYear = year;
            return this;
        }

        public Builder setMaxYear(int year) {
            this.maxYear = year;
            return this;
        }

        /** Allows the months from minMonth of minYear to maxMonth of maxYear (months 0..11). */
        public Builder setMonthAndYearRange(int minMonth, int maxMonth, int minYear, int maxYear) {
            // Months outside 0..11 are silently clamped here, whereas the library's Builder
            // rejects such a month range with an IllegalArgumentException.
            this.minMonth = Math.max(0, Math.min(minMonth, 11));
            this.maxMonth = Math.max(0, Math.min(maxMonth, 11));
            this.minYear = minYear;
            this.maxYear = maxYear;
            return this;
        }

        public MonthPickerDialog build() {
            return new MonthPickerDialog(this);
        }
    }
}
