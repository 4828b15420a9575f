/*
 * Keeps one attendance category for display: an int color, a name and a count held as text, all
 * set in the constructor and replaceable through setters.
 */
package com.lannolio.hajiriapplication.Pojo;

public class PojoAttendanceCategory {

    private int attendanceCategoryColor;
    private String attendanceCategoryName;
    /**
     * The count is a String, so it can be shown as is but must be parsed before any arithmetic or
     * comparison with other counts.
     */
    private String attendanceCategoryCount;

    public PojoAttendanceCategory(int attendanceCategoryColor, String attendanceCategoryName, String attendanceCategoryCount) {
        this.attendanceCategoryColor = attendanceCategoryColor;
        this.attendanceCategoryName = attendanceCategoryName;
        this.attendanceCategoryCount = attendanceCategoryCount;
    }

    public int getAttendanceCategoryColor() {
        return attendanceCategoryColor;
    }

    public String getAttendanceCategoryCount() {
        return attendanceCategoryCount;
    }

    public String getAttendanceCategoryName() {
        return attendanceCategoryName;
    }

    public void setAttendanceCategoryColor(int attendanceCategoryColor) {
        this.attendanceCategoryColor = attendanceCategoryColor;
    }

    public void setAttendanceCategoryCount(String attendanceCategoryCount) {
        this.attendanceCategoryCount = attendanceCategoryCount;
    }

    public void setAttendanceCategoryName(String attendanceCategoryName) {
        this.attendanceCategoryName = attendanceCategoryName;
    }
}
