package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response shared by many write calls. checklistCnt ("done/total") comes from the
 * checklist status call, total_paid_leave from the attendance and paid-leave calls.
 */
public class PojoSuccess {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("checklistCnt")
    @Expose
    private String checkListCount;
    @SerializedName("total_paid_leave")
    @Expose
    private String totalPaidLeave;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCheckListCount() {
        return checkListCount;
    }

    public String getTotalPaidLeave() {
        return totalPaidLeave;
    }
}
