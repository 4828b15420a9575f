/*
 * Bundles one worker's attendance and payment records with identity and wage fields. It has no
 * Gson annotations and sets every field through one all-arguments constructor. The two lists reuse
 * the nested record types of PojoGetPaymentAttendanceHolidayAndWeekoffDetails and are kept by
 * reference, so changes made to those lists elsewhere show through the getters.
 */
package com.lannolio.hajiriapplication.Pojo;

import java.util.List;

public class PojoAttendanceDetails {

    /**
     * id and userId are ints while workerId is a String, so matching this worker against other
     * records needs the right type for each key.
     */
    private int id;
    private String workerId;
    private int userId;
    private String userName;
    private String workerName;
    private List<PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourAttendanceDetail> pojoWorkerAttendances;
    private List<PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail> pojoWorkerPayments;
    /**
     * dailyWage and wagePerDay are separate text fields set independently; nothing here keeps them
     * equal or parses them.
     */
    private String dailyWage;
    private String wagePerDay;

    /**
     * Stores both lists as passed without copying and accepts null for any reference argument,
     * leaving null checks to whoever reads the getters.
     */
    public PojoAttendanceDetails(int id, String workerId, int userId, String userName, String workerName, List<PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourAttendanceDetail> pojoWorkerAttendances, List<PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail> pojoWorkerPayments, String dailyWage, String wagePerDay) {
        this.id = id;
        this.workerId = workerId;
        this.userId = userId;
        this.userName = userName;
        this.workerName = workerName;
        this.pojoWorkerAttendances = pojoWorkerAttendances;
        this.pojoWorkerPayments = pojoWorkerPayments;
        this.dailyWage = dailyWage;
        this.wagePerDay = wagePerDay;
    }

    public String getDailyWage() {
        return dailyWage;
    }

    public int getId() {
        return id;
    }

    public List<PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourAttendanceDetail> getPojoWorkerAttendances() {
        return pojoWorkerAttendances;
    }

    public List<PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail> getPojoWorkerPayments() {
        return pojoWorkerPayments;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getWagePerDay() {
        return wagePerDay;
    }

    public String getWorkerId() {
        return workerId;
    }

    public String getWorkerName() {
        return workerName;
    }

    public void setDailyWage(String dailyWage) {
        this.dailyWage = dailyWage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPojoWorkerAttendances(List<PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourAttendanceDetail> pojoWorkerAttendances) {
        this.pojoWorkerAttendances = pojoWorkerAttendances;
    }

    public void setPojoWorkerPayments(List<PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail> pojoWorkerPayments) {
        this.pojoWorkerPayments = pojoWorkerPayments;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWagePerDay(String wagePerDay) {
        this.wagePerDay = wagePerDay;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }
}
