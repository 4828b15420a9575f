package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of DcrReportAPI/addEditCheckList: the added or edited checklist line and the new
 * "done/total" count of the DCR.
 */
public class PojoAddEditCheckList {

    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("checklist")
    private PojoDCRList.CheckList checkList;
    @Expose
    @SerializedName("checklistCnt")
    private String checkListCount;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public PojoDCRList.CheckList getCheckList() {
        return checkList;
    }

    public String getCheckListCount() {
        return checkListCount;
    }
}
