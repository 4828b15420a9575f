/*
 * Gson fills the overall status and message plus one AttendanceResponse per worker, each exposing
 * only its own status string, so callers read the outcome worker by worker.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response of AttendanceAPI/markMultipleWorkerAttendance. attendance_response has one
 * entry per worker; its status is "already_marked" for a worker marked before.
 */
public class PojoMarkMultipleWorkerAttendance {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("attendance_response")
    @Expose
    private List<AttendanceResponse> attendanceResponse;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AttendanceResponse> getAttendanceResponse() {
        return attendanceResponse;
    }

    public static class AttendanceResponse {

        @SerializedName("status")
        @Expose
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
