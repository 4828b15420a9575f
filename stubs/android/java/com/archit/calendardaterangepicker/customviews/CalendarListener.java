// Stand-in for calendardaterangepicker's CalendarListener: told of the first day tapped, and of
// the range once a second day is tapped.
package com.archit.calendardaterangepicker.customviews;

import java.util.Calendar;

public interface CalendarListener {

    void onFirstDateSelected(Calendar startDate);

    void onDateRangeSelected(Calendar startDate, Calendar endDate);
}
