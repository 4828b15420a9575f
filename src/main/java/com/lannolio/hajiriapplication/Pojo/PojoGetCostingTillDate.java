/*
 * Gson binding for a costing response: an int status, a message, a costing_till_date object with
 * cost and total figures for manpower, material, contract works and kharchi, and a list of
 * projects, each an id and a name. All figures are Strings, so summing or charting them needs
 * parsing by the caller. CostingTillDate also carries three color strings set in code rather than
 * bound to JSON keys, named after the material, manpower and kharchi figures. Both nested types
 * are inner classes and need an enclosing instance when built with new.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoGetCostingTillDate {

    /**
     * Stays null when the JSON lacks costing_till_date; check it before reading its fields.
     */
    @Expose
    @SerializedName("costing_till_date")
    private CostingTillDate costingTillDate;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Declared int, so a non-numeric status value in the JSON makes parsing fail.
     */
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * Empty list in instances made with new; setProjects swaps the whole reference.
     */
    @Expose
    @SerializedName("projects")
    private List<Project> projects = new ArrayList<>();

    public CostingTillDate getCostingTillDate() {
        return costingTillDate;
    }

    public void setCostingTillDate(CostingTillDate costingTillDate) {
        this.costingTillDate = costingTillDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Project> getProjects() {
        return projects;
    }

    public void setProjects(List<Project> projects) {
        this.projects = projects;
    }

    public class CostingTillDate {

        /**
         * Each cost key has a total key with a similar name, such as costmanpower and totalmancost
         * or costContractWorks and totalcontractWorks, but nothing here relates them; the keys mix
         * lowercase and camelCase, so each annotation must match the JSON exactly.
         */
        @Expose
        @SerializedName("costmanpower")
        private String costmanpower;
        @Expose
        @SerializedName("costmaterial")
        private String costmaterial;
        @Expose
        @SerializedName("totalmancost")
        private String totalmancost;
        @Expose
        @SerializedName("totalmaterial")
        private String totalmaterial;
        /**
         * projectsize and projectUnit are separate strings, and this class never combines them.
         */
        @Expose
        @SerializedName("projectsize")
        private String projectsize;
        @Expose
        @SerializedName("totalcontractWorks")
        private String totalcontractWorks;
        @Expose
        @SerializedName("totalkharchi")
        private String totalkharchi;
        /**
         * totalprojectcost is read from its own key and is not computed from the other figures
         * here.
         */
        @Expose
        @SerializedName("totalprojectcost")
        private String totalprojectcost;
        @Expose
        @SerializedName("projectUnit")
        private String projectUnit;
        @Expose
        @SerializedName("costContractWorks")
        private String costContractWorks;
        @Expose
        @SerializedName("costkharchi")
        private String costkharchi;

        private String materialColor = "#22aa99", manpowerColor = "#994499", kharchiColor = "#b82e2e";

        public String getCostmanpower() {
            return costmanpower;
        }

        public void setCostmanpower(String costmanpower) {
            this.costmanpower = costmanpower;
        }

        public String getCostmaterial() {
            return costmaterial;
        }

        public void setCostmaterial(String costmaterial) {
            this.costmaterial = costmaterial;
        }

        public String getTotalmancost() {
            return totalmancost;
        }

        public void setTotalmancost(String totalmancost) {
            this.totalmancost = totalmancost;
        }

        public String getTotalmaterial() {
            return totalmaterial;
        }

        public void setTotalmaterial(String totalmaterial) {
            this.totalmaterial = totalmaterial;
        }

        public String getProjectsize() {
            return projectsize;
        }

        public void setProjectsize(String projectsize) {
            this.projectsize = projectsize;
        }

        public String getTotalcontractWorks() {
            return totalcontractWorks;
        }

        public void setTotalcontractWorks(String totalcontractWorks) {
            this.totalcontractWorks = totalcontractWorks;
        }

        public String getTotalkharchi() {
            return totalkharchi;
        }

        public void setTotalkharchi(String totalkharchi) {
            this.totalkharchi = totalkharchi;
        }

        public String getTotalprojectcost() {
            return totalprojectcost;
        }

        public void setTotalprojectcost(String totalprojectcost) {
            this.totalprojectcost = totalprojectcost;
        }

        public String getProjectUnit() {
            return projectUnit;
        }

        public void setProjectUnit(String projectUnit) {
            this.projectUnit = projectUnit;
        }

        public String getCostContractWorks() {
            return costContractWorks;
        }

        public void setCostContractWorks(String costContractWorks) {
            this.costContractWorks = costContractWorks;
        }

        public String getCostkharchi() {
            return costkharchi;
        }

        public void setCostkharchi(String costkharchi) {
            this.costkharchi = costkharchi;
        }

        public String getMaterialColor() {
            return materialColor;
        }

        public void setMaterialColor(String materialColor) {
            this.materialColor = materialColor;
        }

        public String getManpowerColor() {
            return manpowerColor;
        }

        public void setManpowerColor(String manpowerColor) {
            this.manpowerColor = manpowerColor;
        }

        public String getKharchiColor() {
            return kharchiColor;
        }

        public void setKharchiColor(String kharchiColor) {
            this.kharchiColor = kharchiColor;
        }
    }

    /**
     * One project entry with project_id and project_name, both kept as Strings, so the id is never
     * parsed into a number here.
     */
    public class Project {

        @Expose
        @SerializedName("project_id")
        private String projectId;
        @Expose
        @SerializedName("project_name")
        private String projectName;

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }
    }
}
