package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the monthly report calls (ReportAPI/monthlyAttendanceReport, monthlyPaymentReport,
 * monthlyLabourReport) and of MaterialIndentAPI/downloadPOandMailToVendor. status is the text "1"
 * on success; file_url is the PDF to download.
 */
public class PojoReports {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("file_url")
    private String fileUrl;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
