/*
 * Carries the result of looking up a worker by UIN or phone: a status code, a message, a found
 * flag and the matching worker's record.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response of UserAPI/findWorkerByUinOrContactNumber. details is the found worker in
 * the worker-list shape.
 */
public class PojoFindWorkerByUinOrContactNumber {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * A missing worker_exist key decodes as false; details has no initializer and stays null when
     * absent.
     */
    @SerializedName("worker_exist")
    @Expose
    private boolean workerExist;
    @SerializedName("details")
    @Expose
    private PojoGetPaginationLabourDetails.WorkerList details;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isWorkerExist() {
        return workerExist;
    }

    public PojoGetPaginationLabourDetails.WorkerList getDetails() {
        return details;
    }
}
