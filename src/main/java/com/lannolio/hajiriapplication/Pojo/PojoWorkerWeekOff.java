/*
 * Pairs an int id with a week-off day given as text, both set at construction.
 */
package com.lannolio.hajiriapplication.Pojo;

public class PojoWorkerWeekOff {
  private int weekOffId;
  private String weekOffDay;

  /**
   * The day is stored exactly as passed; nothing checks it against weekday names.
   */
  public PojoWorkerWeekOff(int weekOffId, String weekOffDay) {
    this.weekOffId = weekOffId;
    this.weekOffDay = weekOffDay;
  }

  public String getWeekOffDay() {
    return weekOffDay;
  }

  public int getWeekOffId() {
    return weekOffId;
  }

  public void setWeekOffDay(String weekOffDay) {
    this.weekOffDay = weekOffDay;
  }

  public void setWeekOffId(int weekOffId) {
    this.weekOffId = weekOffId;
  }

}
