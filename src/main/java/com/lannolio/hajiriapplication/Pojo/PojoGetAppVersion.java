package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response of UserAPI/getAppVersion. version_details.version_code is the latest
 * version code as text; the splash compares it with the installed one.
 */
public class PojoGetAppVersion {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("version_details")
    @Expose
    private VersionDetails versionDetails;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public VersionDetails getVersionDetails() {
        return versionDetails;
    }

    public static class VersionDetails {

        @SerializedName("version_code")
        @Expose
        private String versionCode;

        public String getVersionCode() {
            return versionCode;
        }
    }
}
