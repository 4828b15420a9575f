/*
 * Holds one List<PojoMarkAttendance>. The constructor and setter store the reference they receive,
 * with no copy or null check, so changes to that list show through the getter.
 */
package com.lannolio.hajiriapplication.Pojo;

import java.util.List;

public class PojoMarkAttendancesPref {

    private List<PojoMarkAttendance> pojoMarkAttendances;

    public PojoMarkAttendancesPref(List<PojoMarkAttendance> pojoMarkAttendances) {
        this.pojoMarkAttendances = pojoMarkAttendances;
    }

    public List<PojoMarkAttendance> getPojoMarkAttendances() {
        return pojoMarkAttendances;
    }

    public void setPojoMarkAttendances(List<PojoMarkAttendance> pojoMarkAttendances) {
        this.pojoMarkAttendances = pojoMarkAttendances;
    }

}
