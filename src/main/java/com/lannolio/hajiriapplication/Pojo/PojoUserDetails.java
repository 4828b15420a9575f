/*
 * Stores the six sign-up values given to the constructor and exposes them only through getters, so
 * an instance never changes after it is built. The SerializedName keys fix the JSON names, so the
 * screen that writes the extra and the screen that reads it must keep using the same names.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Registration details carried between the sign-up, OTP and plan screens as a JSON intent
 * extra. Built locally and read back with Gson.
 */
public class PojoUserDetails {

    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("contact")
    @Expose
    private String contact;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("user_image_path")
    @Expose
    private String userImagePath;

    /**
     * Takes the values as passed, with no checks or trimming, so a null or empty argument is
     * carried through as it is.
     */
    public PojoUserDetails(String firstName, String lastName, String contact, String email, String password, String userImagePath) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.contact = contact;
        this.email = email;
        this.password = password;
        this.userImagePath = userImagePath;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getUserImagePath() {
        return userImagePath;
    }
}
