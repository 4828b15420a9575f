/*
 * Stores one holiday entry, an int id with a name and a date kept as text, set through the
 * constructor and changeable through setters.
 */
package com.lannolio.hajiriapplication.Pojo;

public class PojoWorkerHoliday {
  private int holidayId;
  private String holidayName;
  private String holidayDate;

  /**
   * All three values are required at construction; the date string is neither parsed nor checked.
   */
  public PojoWorkerHoliday(int holidayId, String holidayName, String holidayDate) {
    this.holidayId = holidayId;
    this.holidayName = holidayName;
    this.holidayDate = holidayDate;
  }

  public String getHolidayDate() {
    return holidayDate;
  }

  public int getHolidayId() {
    return holidayId;
  }

  public String getHolidayName() {
    return holidayName;
  }

  public void setHolidayDate(String holidayDate) {
    this.holidayDate = holidayDate;
  }

  public void setHolidayId(int holidayId) {
    this.holidayId = holidayId;
  }

  public void setHolidayName(String holidayName) {
    this.holidayName = holidayName;
  }
}
