/*
 * Holds the JSON of a reply carrying a status, a message, one Location object, string lists read
 * from the type and source_name keys, and a list of Contractor entries. Location groups a
 * LocationLabel with a list of LocationDetails, so callers reach individual locations through
 * getLocation() and then getLocationDetailsList(). The three outer lists start empty, so a missing
 * key leaves an empty list. By contrast, location and the list inside Location stay null when
 * absent. Contractor and LocationDetails each carry an unannotated selected flag that starts
 * false.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoNCRLocationDetails {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * A single object, not a list. It is null when the reply has no location key, so check
     * getLocation() before reaching into it.
     */
    @SerializedName("location")
    @Expose
    private Location location;
    @SerializedName("type")
    @Expose
    private List<String> typeList = new ArrayList<>();

    /**
     * The JSON key source_name fills sourceList, which is empty by default.
     */
    @SerializedName("source_name")
    @Expose
    private List<String> sourceList = new ArrayList<>();
    @SerializedName("contractorList")
    @Expose
    private List<Contractor> contractorList = new ArrayList<>();

    public List<Contractor> getContractorList() {
        return contractorList;
    }

    public Location getLocation() {
        return location;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getSourceList() {
        return sourceList;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    public void setContractorList(List<Contractor> contractorList) {
        this.contractorList = contractorList;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSourceList(List<String> sourceList) {
        this.sourceList = sourceList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    /**
     * A static nested class, so code can create it with new
     * PojoNCRLocationDetails.LocationLabel(). It holds labelName and parentId as given.
     */
    public static class LocationLabel {
        @SerializedName("labelName")
        @Expose
        private String labelName;

        @SerializedName("parentId")
        @Expose
        private String parentId;

        public String getLabelName() {
            return labelName;
        }

        public String getParentId() {
            return parentId;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }
    }

    /**
     * A non-static inner class, so each instance refers to an enclosing PojoNCRLocationDetails,
     * and code creating one directly needs outer.new Contractor().
     */
    public class Contractor {

        /**
         * user_id fills id, while user_designation and user_name fill userDesignation and
         * userName.
         */
        @SerializedName("user_id")
        @Expose
        private String id;

        @SerializedName("user_designation")
        @Expose
        private String userDesignation;

        @SerializedName("user_name")
        @Expose
        private String userName;

        private boolean selected = false;

        public String getId() {
            return id;
        }

        public String getUserDesignation() {
            return userDesignation;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setUserDesignation(String userDesignation) {
            this.userDesignation = userDesignation;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * A non-static inner class like Contractor, and distinct from PojoNCRList.LocationDetails. It
     * reads the camelCase keys locationId and locationName.
     */
    public class LocationDetails {

        @SerializedName("locationId")
        @Expose
        private String locationId;

        @SerializedName("locationName")
        @Expose
        private String locationName;

        private boolean selected = false;

        public String getLocationId() {
            return locationId;
        }

        public String getLocationName() {
            return locationName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * A static nested class whose list holds the inner LocationDetails type. locationDetailsList
     * has no default, so it is null when the locationDetails key is missing.
     */
    public static class Location {
        @SerializedName("locationDetails")
        @Expose
        private List<LocationDetails> locationDetailsList;

        @SerializedName("locationLabel")
        @Expose
        private LocationLabel locationLabel;

        public List<LocationDetails> getLocationDetailsList() {
            return locationDetailsList;
        }

        public LocationLabel getLocationLabel() {
            return locationLabel;
        }

        public void setLocationDetailsList(List<LocationDetails> locationDetailsList) {
            this.locationDetailsList = locationDetailsList;
        }

        public void setLocationLabel(LocationLabel locationLabel) {
            this.locationLabel = locationLabel;
        }
    }
}
