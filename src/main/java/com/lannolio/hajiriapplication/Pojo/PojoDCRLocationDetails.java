/*
 * Parses a location reply: a Location holding a list of LocationDetails and one LocationLabel,
 * plus a list of Contractor entries, a message and a status. LocationDetails and Contractor each
 * carry a local selected flag that the JSON does not name, so pick lists can mark choices on the
 * parsed entries. LocationDetails also has a three-argument constructor for entries built in code.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoDCRLocationDetails {

    /**
     * No initializer, so a reply without the location key leaves this null, and
     * getLocation().getLocationDetailsList() would then throw a NullPointerException.
     */
    @Expose
    @SerializedName("location")
    private Location location;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * Unlike location, this starts as an empty list, so a missing contractorList key still gives
     * an empty list.
     */
    @Expose
    @SerializedName("contractorList")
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

    public int getStatus() {
        return status;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public static class Location {
        /**
         * Also has no initializer, so a Location whose JSON lacks locationDetails returns null
         * here rather than an empty list.
         */
        @Expose
        @SerializedName("locationDetails")
        private List<LocationDetails> locationDetailsList;
        @Expose
        @SerializedName("locationLabel")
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

    /**
     * Static nested with an explicit no-arg constructor, so it can be created without an outer
     * instance.
     */
    public static class LocationDetails {
        @Expose
        @SerializedName("locationId")
        private String locationId;
        @Expose
        @SerializedName("locationName")
        private String locationName;

        /**
         * Local flag with no annotation; it starts false, and only the three-argument constructor
         * or setSelected changes it.
         */
        private boolean selected = false;

        public LocationDetails() {
        }

        public LocationDetails(String locationId, String locationName, boolean isSelected) {
            this.locationId = locationId;
            this.locationName = locationName;
            this.selected = isSelected;
        }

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
     * Carries two text values, labelName and parentId, read from the locationLabel object; nothing
     * here links parentId to any LocationDetails entry.
     */
    public static class LocationLabel {
        @Expose
        @SerializedName("labelName")
        private String labelName;
        @Expose
        @SerializedName("parentId")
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
     * Inner, not static, unlike the other nested types in this class; creating one with new needs
     * an enclosing PojoDCRLocationDetails instance.
     */
    public class Contractor {
        /**
         * The JSON key user_id maps to the field id, which is read through getId().
         */
        @Expose
        @SerializedName("user_id")
        private String id;
        @Expose
        @SerializedName("user_designation")
        private String userDesignation;
        @Expose
        @SerializedName("user_name")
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
}
