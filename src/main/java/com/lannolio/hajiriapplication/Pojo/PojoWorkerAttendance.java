/*
 * Holds one attendance record as plain values set through a single constructor taking all six in
 * order: date, present flag, time, working hours, amount and status.
 */
package com.lannolio.hajiriapplication.Pojo;

public class PojoWorkerAttendance {

  private String attendaceDate;
  /**
   * The boolean field isPresent gets accessor isPresent() and setter setPresent, which assigns the
   * field directly.
   */
  private boolean isPresent;
  private String attendanceTime;
  /**
   * Working hours and amount are Strings, so any sum or rate needs parsing by the caller.
   */
  private String workingHr;
  private String amount;
  private String status;

  /**
   * No no-arg constructor is declared, so every instance is created with all six values supplied.
   */
  public PojoWorkerAttendance(String attendaceDate, boolean isPresent, String attendanceTime, String workingHr, String amount, String status) {
    this.attendaceDate = attendaceDate;
    this.isPresent = isPresent;
    this.attendanceTime = attendanceTime;
    this.workingHr = workingHr;
    this.amount = amount;
    this.status = status;
  }

  public String getAmount() {
    return amount;
  }

  public String getAttendaceDate() {
    return attendaceDate;
  }

  public String getAttendanceTime() {
    return attendanceTime;
  }

  public String getStatus() {
    return status;
  }

  public String getWorkingHr() {
    return workingHr;
  }

  public boolean isPresent() {
    return isPresent;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public void setAttendaceDate(String attendaceDate) {
    this.attendaceDate = attendaceDate;
  }

  public void setAttendanceTime(String attendanceTime) {
    this.attendanceTime = attendanceTime;
  }

  public void setPresent(boolean present) {
    isPresent = present;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setWorkingHr(String workingHr) {
    this.workingHr = workingHr;
  }
}
