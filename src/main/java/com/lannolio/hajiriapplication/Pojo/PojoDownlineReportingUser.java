/*
 * Parses a reply listing supervisors, each with a name, a user id and a local selection flag,
 * alongside message and status. The list starts empty, so a reply without the supervisors key
 * still gives an empty list.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoDownlineReportingUser {

    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("supervisors")
    private List<Supervisor> supervisors = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public List<Supervisor> getSupervisors() {
        return supervisors;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupervisors(List<Supervisor> supervisors) {
        this.supervisors = supervisors;
    }

    /**
     * Inner, not static, so creating one with new needs an enclosing PojoDownlineReportingUser
     * instance.
     */
    public class Supervisor {
        @Expose
        @SerializedName("supervisor_name")
        private String supervisorName;
        @Expose
        @SerializedName("user_id")
        private String userId;

        private boolean isSelected = false;

        public String getSupervisorName() {
            return supervisorName;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSupervisorName(String supervisorName) {
            this.supervisorName = supervisorName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
