/*
 * Holds the reply Gson builds from the add-user and add-company calls: a numeric outcome code, a
 * message, and the ids and contact details of the created user or company. Every field is set only
 * by deserialization and read through getters; none has a setter.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response of Subscription/addNewUser and Subscription/addNewCompany. status is 1 on
 * success and 2 when the user already exists (addNewUser pre-check).
 */
public class PojoAddNewUser {

    /**
     * A missing status key leaves the Java default 0, which is neither 1 nor 2.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("company_id")
    @Expose
    private String companyId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("contact")
    @Expose
    private String contact;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }
}
