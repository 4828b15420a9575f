package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing the units a material can be counted in. measurement is the number of these
 * units per base unit of the material (for example 1000 for kg when the base unit is t); 0 means
 * the base unit itself.
 */
public class PojoMaterialIndentUnitMeasurement {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("unitMeasurements")
    @Expose
    private List<UnitMeasurements> unitMeasurements = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public List<UnitMeasurements> getUnitMeasurements() {
        return unitMeasurements;
    }

    public static class UnitMeasurements {
        @SerializedName("measurementId")
        @Expose
        private int measurementId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("measurement")
        @Expose
        private double measurement;

        private boolean isSelected = false;

        public double getMeasurement() {
            return measurement;
        }

        public int getMeasurementId() {
            return measurementId;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
