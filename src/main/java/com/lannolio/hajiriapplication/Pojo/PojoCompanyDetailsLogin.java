/*
 * Groups four text values, company name, project name, gst and pan, which are set together by the
 * constructor and each replaceable by its own setter.
 */
package com.lannolio.hajiriapplication.Pojo;

public class PojoCompanyDetailsLogin {

    private String companyName;
    private String projectName;
    private String gst;
    private String pan;

    /**
     * Arguments come in the order companyName, projectName, gst, pan, and all four are Strings, so
     * swapping two of them at a call site still compiles.
     */
    public PojoCompanyDetailsLogin(String companyName, String projectName, String gst, String pan) {
        this.companyName = companyName;
        this.projectName = projectName;
        this.gst = gst;
        this.pan = pan;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getGst() {
        return gst;
    }

    public String getPan() {
        return pan;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
