/*
 * Maps a Gson response listing projects together with week-off days and holidays, plus an integer
 * status and a message. Each list starts empty and keeps that value when its key is absent, and
 * the setters swap in a caller's list. Project is a static nested class with its own constructors,
 * so screens can build project rows by hand. WeekOffDetail and HolidayDetail are inner classes
 * tied to an enclosing PojoListProject. Every Project also holds a local selection flag that no
 * @SerializedName names.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoListProject {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("projects")
    @Expose
    private List<Project> projects = new ArrayList<>();
    @SerializedName("week_off_details")
    @Expose
    private List<WeekOffDetail> weekOffDetails = new ArrayList<>();
    @SerializedName("holiday_details")
    @Expose
    private List<HolidayDetail> holidayDetails = new ArrayList<>();

    public List<HolidayDetail> getHolidayDetails() {
        return holidayDetails;
    }

    public String getMessage() {
        return message;
    }

    public List<Project> getProjects() {
        return projects;
    }

    public int getStatus() {
        return status;
    }

    public List<WeekOffDetail> getWeekOffDetails() {
        return weekOffDetails;
    }

    public void setHolidayDetails(List<HolidayDetail> holidayDetails) {
        this.holidayDetails = holidayDetails;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProjects(List<Project> projects) {
        this.projects = projects;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWeekOffDetails(List<WeekOffDetail> weekOffDetails) {
        this.weekOffDetails = weekOffDetails;
    }

    /**
     * Static, so it can be created without a PojoListProject, either through the no-argument
     * constructor or through the three-argument one for rows built in code.
     */
    public static class Project {

        @SerializedName("project_id")
        @Expose
        private String projectId;
        @SerializedName("project_name")
        @Expose
        private String projectName;
        @SerializedName("company_id")
        @Expose
        private String companyId;
        @SerializedName("company_name")
        @Expose
        private String companyName;
        /**
         * The JSON key is "address" even though the field and its accessors say project address;
         * only the key in the annotation has to match the server.
         */
        @SerializedName("address")
        @Expose
        private String projectAddress;
        @SerializedName("payment_start_year")
        @Expose
        private String paymentStartYear;
        @SerializedName("project_image")
        @Expose
        private String projectImage;
        @SerializedName("attendance_worker_start_year")
        @Expose
        private String attendanceWorkerStartYear;
    
        /**
         * Filled from the "html_entity" key but exposed under the currency name; the text is
         * stored as received, with no decoding here.
         */
        @SerializedName("html_entity")
        @Expose
        private String currencyEntity;
    
        /**
         * Unlike the outer status, which is an int, this status is a string, so comparisons must
         * be made on text.
         */
        @SerializedName("status")
        @Expose
        private String status;
    
        @SerializedName("units")
        @Expose
        private String units;
        private boolean isSelected = false;
    
        /**
         * Gson can use this no-argument constructor, so field initializers such as isSelected =
         * false run during parsing.
         */
        public Project(){}
        /**
         * Fills only the id, the name and the selection flag; every other field, including status
         * and units, stays null until its setter is called.
         */
        public Project(String projectId, String projectName, boolean isSelected) {
            this.projectId = projectId;
            this.projectName = projectName;
            this.isSelected = isSelected;
        }
    
        public String getAttendanceWorkerStartYear() {
            return attendanceWorkerStartYear;
        }
    
        public String getCompanyId() {
            return companyId;
        }
    
        public String getCompanyName() {
            return companyName;
        }
    
        public String getCurrencyEntity() {
            return currencyEntity;
        }
    
        public String getPaymentStartYear() {
            return paymentStartYear;
        }
    
        public String getProjectAddress() {
            return projectAddress;
        }
    
        public String getProjectId() {
            return projectId;
        }
    
        public String getProjectImage() {
            return projectImage;
        }
    
        public String getProjectName() {
            return projectName;
        }
    
        public String getStatus() {
            return status;
        }
    
        public String getUnits() {
            return units;
        }
    
        public boolean isSelected() {
            return isSelected;
        }
    
        public void setAttendanceWorkerStartYear(String attendanceWorkerStartYear) {
            this.attendanceWorkerStartYear = attendanceWorkerStartYear;
        }
    
        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }
    
        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    
        public void setCurrencyEntity(String currencyEntity) {
            this.currencyEntity = currencyEntity;
        }
    
        public void setPaymentStartYear(String paymentStartYear) {
            this.paymentStartYear = paymentStartYear;
        }
    
        public void setProjectAddress(String projectAddress) {
            this.projectAddress = projectAddress;
        }
    
        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }
    
        public void setProjectImage(String projectImage) {
            this.projectImage = projectImage;
        }
    
        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }
    
        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    
        public void setStatus(String status) {
            this.status = status;
        }
    
        public void setUnits(String units) {
            this.units = units;
        }
    }

    /**
     * Inner, not static, so code outside Gson needs an existing PojoListProject to create one, as
     * in list.new WeekOffDetail().
     */
    public class WeekOffDetail {

        @SerializedName("week_off_day_id")
        @Expose
        private String weekOffDayId;
        @SerializedName("day")
        @Expose
        private String day;
        @SerializedName("user_id")
        @Expose
        private String userId;

        public String getDay() {
            return day;
        }

        public String getUserId() {
            return userId;
        }

        public String getWeekOffDayId() {
            return weekOffDayId;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWeekOffDayId(String weekOffDayId) {
            this.weekOffDayId = weekOffDayId;
        }
    }

    /**
     * Follows the same inner-class rule as WeekOffDetail; each row holds an id, a user id, a name
     * and a date, all as strings.
     */
    public class HolidayDetail {

        @SerializedName("holiday_id")
        @Expose
        private String holidayId;
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("holiday_name")
        @Expose
        private String holidayName;
        /**
         * The holiday date is stored as the raw string from the JSON; no parsing or format check
         * happens here, so callers comparing dates must parse it themselves.
         */
        @SerializedName("holiday_date")
        @Expose
        private String holidayDate;

        public String getHolidayDate() {
            return holidayDate;
        }

        public String getHolidayId() {
            return holidayId;
        }

        public String getHolidayName() {
            return holidayName;
        }

        public String getUserId() {
            return userId;
        }

        public void setHolidayDate(String holidayDate) {
            this.holidayDate = holidayDate;
        }

        public void setHolidayId(String holidayId) {
            this.holidayId = holidayId;
        }

        public void setHolidayName(String holidayName) {
            this.holidayName = holidayName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
