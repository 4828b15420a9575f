package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Push-notification data payload. The dashboard parses the launch extra "body" into it and
 * hands its JSON to the target list screen as the "response" argument.
 */
public class NotificationHelper {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("project_id")
    @Expose
    private String projectId;
    @SerializedName("report_detail_id")
    @Expose
    private String reportDetailId;
    @SerializedName("kharchi_id")
    @Expose
    private String kharchiId;
    @SerializedName("paymentid")
    @Expose
    private String paymentid;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getReportDetailId() {
        return reportDetailId;
    }

    public String getKharchiId() {
        return kharchiId;
    }

    public String getPaymentid() {
        return paymentid;
    }
}
