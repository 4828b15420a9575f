/*
 * Gson model of the contact-person response: status, message and the list of users, each with an
 * id, first and last name and a local selection flag.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing the people who can be named as the contact person of a purchase order.
 */
public class MaterialIndentContactPersonModel {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Starts as an empty list, so a response that omits the key still gives a non-null list; an
     * explicit JSON null still sets it to null.
     */
    @SerializedName("contactPersons")
    @Expose
    private List<ContactPerson> contactPersons = new ArrayList<>();

    public List<ContactPerson> getContactPersons() {
        return contactPersons;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * One user. The picker shows "userName userLastName" and sends userId.
     */
    public static class ContactPerson {
        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("userName")
        @Expose
        private String userName;
        @SerializedName("userLastName")
        @Expose
        private String userLastName;

        private boolean isSelected = false;

        public String getUserId() {
            return userId;
        }

        public String getUserLastName() {
            return userLastName;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }
}
