/*
 * Decodes the NCR dashboard chart as two parallel arrays: locations give the bars' order, and each
 * Detail is one status with its colour and a count per location. Position ties them together, so
 * for locations [A, B] a Detail with ncr_count ["3","0"] means 3 NCRs of that status at A and none
 * at B.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ChartAPI/getNcrDashboardData: the chart's locations (x axis) and one Detail per status
 * group (stack) whose ncr_count holds one count per location, in the same order as locations.
 */
public class PojoGetNcrDashboardData {

    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("details")
    private List<Detail> details = new ArrayList<>();
    @Expose
    @SerializedName("locations")
    private List<Location> locations = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public static class Detail {
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("backcolor")
        private String backcolor;
        /**
         * Counts are strings, one per location; nothing here checks that the list lengths match,
         * so a shorter list leaves later locations without a value.
         */
        @Expose
        @SerializedName("ncr_count")
        private List<String> ncrCount = new ArrayList<>();

        public String getStatus() {
            return status;
        }

        public String getBackcolor() {
            return backcolor;
        }

        public List<String> getNcrCount() {
            return ncrCount;
        }
    }

    public static class Location {
        /**
         * location_detail_id identifies the location, while location_place_name is its label.
         */
        @Expose
        @SerializedName("location_detail_id")
        private String locationDetailId;
        @Expose
        @SerializedName("location_place_name")
        private String locationPlaceName;

        public String getLocationDetailId() {
            return locationDetailId;
        }

        public String getLocationPlaceName() {
            return locationPlaceName;
        }
    }
}
