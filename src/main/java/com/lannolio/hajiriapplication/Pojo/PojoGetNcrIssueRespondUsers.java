/*
 * Decodes the NCR filter data as one Details object holding three lists: NCR type names as plain
 * strings, issuing users and responding users, each user an id and name pair. The two user classes
 * have identical fields and keys but stay separate types. Every list starts empty; details itself
 * has no initializer and is null when the key is missing.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ChartAPI/getNcrIssueRespondUsers: the NCR types and the users who issued (issue-by
 * filter) or were assigned (issue-to filter) NCRs in the project.
 */
public class PojoGetNcrIssueRespondUsers {

    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("details")
    private Details details;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Details getDetails() {
        return details;
    }

    public static class Details {
        @Expose
        @SerializedName("ncrType")
        private List<String> ncrType = new ArrayList<>();
        @Expose
        @SerializedName("ncrIssueUser")
        private List<NcrIssueUser> ncrIssueUser = new ArrayList<>();
        @Expose
        @SerializedName("ncrRespondUser")
        private List<NcrRespondUser> ncrRespondUser = new ArrayList<>();

        public List<String> getNcrType() {
            return ncrType;
        }

        public List<NcrIssueUser> getNcrIssueUser() {
            return ncrIssueUser;
        }

        public List<NcrRespondUser> getNcrRespondUser() {
            return ncrRespondUser;
        }
    }

    public static class NcrIssueUser {
        /**
         * Both fields are text; a missing key leaves it null.
         */
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("user_name")
        private String userName;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * Mirrors NcrIssueUser field for field; the two are not interchangeable in Java since neither
     * extends the other.
     */
    public static class NcrRespondUser {
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("user_name")
        private String userName;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
