/*
 * Gson binding for a response with a status, a message and a details object holding two lists,
 * admins and supervisors, where each entry is a name plus a user id. @SerializedName gives each
 * field's exact JSON key, so the Java names can differ from the keys. @Expose marks the fields
 * Gson keeps when it is built to exclude unexposed ones. The nested types are inner (non-static)
 * classes, so creating one with new needs an enclosing instance, as in response.new Details().
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoGetAdminAndSupervisor {

    @Expose
    @SerializedName("details")
    private Details details;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Status stays a String here, so callers compare it as text, not as a number.
     */
    @Expose
    @SerializedName("status")
    private String status;

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public class Details {

        /**
         * Both lists start empty in instances made with new, so reading them then gives an empty
         * list rather than null; the setters replace the whole list reference instead of merging.
         */
        @Expose
        @SerializedName("supervisor_list")
        private List<SupervisorList> supervisorList = new ArrayList<>();

        @Expose
        @SerializedName("admin_list")
        private List<AdminList> adminList = new ArrayList<>();

        public List<AdminList> getAdminList() {
            return adminList;
        }

        public void setAdminList(List<AdminList> adminList) {
            this.adminList = adminList;
        }

        public List<SupervisorList> getSupervisorList() {
            return supervisorList;
        }

        public void setSupervisorList(List<SupervisorList> supervisorList) {
            this.supervisorList = supervisorList;
        }

        public class AdminList {

            @Expose
            @SerializedName("admin_name")
            private String adminName;
            /**
             * Admins and supervisors both use the JSON key user_id, and each inner class binds it
             * to its own userId field.
             */
            @Expose
            @SerializedName("user_id")
            private String userId;

            public String getAdminName() {
                return adminName;
            }

            public void setAdminName(String adminName) {
                this.adminName = adminName;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }

        public class SupervisorList {

            @Expose
            @SerializedName("supervisor_name")
            private String supervisorName;
            @Expose
            @SerializedName("user_id")
            private String userId;

            public String getSupervisorName() {
                return supervisorName;
            }

            public void setSupervisorName(String supervisorName) {
                this.supervisorName = supervisorName;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}
