/*
 * Holds one worker's attendance row with worker details, check-in time and date, hajiri and
 * dailyHajiri values, and flags for presence, editing and selection. It carries no Gson
 * annotations and is filled through its constructor. The constructor computes amount once as
 * dailyHajiri times hajiri; later setters do not recompute it, so callers that change either value
 * must also call setAmount. getInTime converts the stored 24-hour time into a 12-hour form and
 * falls back to the raw value.
 */
package com.lannolio.hajiriapplication.Pojo;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PojoMarkAttendance {

    private int workerId;
    private String workerName;
    private int workerLogo;
    private String inTime;
    private String categoryName;
    private String contactNumber;
    private String hajiri;
    private boolean isMarkPresent;
    private boolean isEditHajiriOpen;
    private double amount;
    private String dailyHajiri;
    private boolean isSelected;
    private int categoryId;
    private String dueAmount;
    private String inDate;

    /**
     * The parameter order differs from the field order: workerLogo comes before workerName, so
     * positional calls must follow this signature.
     */
    public PojoMarkAttendance(int workerId, int workerLogo, String workerName, String inTime, String categoryName, String contactNumber, String hajiri, boolean isMarkPresent, boolean isEditHajiriOpen,String dailyHajiri, boolean isSelected, int categoryId,String dueAmount, String inDate) {
        this.workerId = workerId;
        this.workerLogo = workerLogo;
        this.workerName = workerName;
        this.inTime = inTime;
        this.categoryName = categoryName;
        this.contactNumber = contactNumber;
        this.hajiri = hajiri;
        this.isMarkPresent = isMarkPresent;
        this.isEditHajiriOpen = isEditHajiriOpen;
        // Each factor counts as 0 when it is null or empty, so if either is missing the amount is
        // 0; for dailyHajiri "500" and hajiri "0.5" the amount is 250.0. A non-empty string that
        // is not a number makes Double.parseDouble throw NumberFormatException out of the
        // constructor.
        this.amount = ((TextUtils.isEmpty(dailyHajiri) ? 0 : Double.parseDouble(dailyHajiri)) * (!TextUtils.isEmpty(hajiri) ? Double.parseDouble(hajiri) : 0));
        this.dailyHajiri = dailyHajiri;
        this.isSelected = isSelected;
        this.categoryId = categoryId;
        this.dueAmount = dueAmount;
        this.inDate = inDate;
    }

    public double getAmount() {
        return amount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getDailyHajiri() {
        return dailyHajiri;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public String getHajiri() {
        return hajiri;
    }

    public String getInDate() {
        return inDate;
    }

    public String getInTime() {

        try{
            // Parses with "HH:mm" and formats with "hh:mm a", so "14:05" becomes "02:05 PM", with
            // the AM/PM text taken from the default locale; parse reads from the start and can
            // ignore trailing text, so "14:05:30" also gives "02:05 PM".
            SimpleDateFormat sdfInput = new SimpleDateFormat("HH:mm");
            Date dateInput = sdfInput.parse(inTime);
            SimpleDateFormat sdfOutput = new SimpleDateFormat("hh:mm a");
            return sdfOutput.format(dateInput);
        }catch(Exception e){
            e.printStackTrace();
        }

        return inTime;
    }

    public int getWorkerId() {
        return workerId;
    }

    public int getWorkerLogo() {
        return workerLogo;
    }

    public String getWorkerName() {
        return workerName;
    }

    public boolean isEditHajiriOpen() {
        return isEditHajiriOpen;
    }

    public boolean isMarkPresent() {
        return isMarkPresent;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setDailyHajiri(String dailyHajiri) {
        this.dailyHajiri = dailyHajiri;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setEditHajiriOpen(boolean editHajiriOpen) {
        isEditHajiriOpen = editHajiriOpen;
    }

    public void setHajiri(String hajiri) {
        this.hajiri = hajiri;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    /**
     * Stores the raw text, so pass the 24-hour "HH:mm" form that getInTime expects; its 12-hour
     * output would read back as a morning time, for example "02:05 PM" turning into "02:05 AM".
     */
    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public void setMarkPresent(boolean markPresent) {
        isMarkPresent = markPresent;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setWorkerId(int workerId) {
        this.workerId = workerId;
    }

    public void setWorkerLogo(int workerLogo) {
        this.workerLogo = workerLogo;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }



}
