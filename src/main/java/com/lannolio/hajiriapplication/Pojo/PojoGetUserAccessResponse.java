/*
 * Describes the JSON reply that reports what a user may reach, using Gson field mappings: a
 * message and a status, then a user_access object. That object holds the people reporting below
 * and above the user and the plugins assigned to the user. Gson fills the outer object and walks
 * down the nested types by their @SerializedName keys, so the JSON key, not the Java field name,
 * decides where each value lands. Every nested type is a non-static inner class, so building one
 * by hand needs an instance of its enclosing class, for example response.new UserAccess(). Getters
 * hand back the stored objects and lists themselves, so a caller that edits them edits this
 * response.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level reply object; the nested types are reached only through its fields, one level at a
 * time, starting from getUserAccess.
 */
public class PojoGetUserAccessResponse {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Has no initializer, so it stays null when the reply has no user_access key; callers must
     * check it before reaching any of the nested lists.
     */
    @SerializedName("user_access")
    @Expose
    private UserAccess userAccess;
    /**
     * Held as a String here, while the other response types in this package map status to an int,
     * so comparing it with a number needs parsing first and a numeric JSON value is read as its
     * text form.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored object, not a copy, so edits made through it change this response.
     */
    public UserAccess getUserAccess() {
        return userAccess;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserAccess(UserAccess userAccess) {
        this.userAccess = userAccess;
    }

    /**
     * Three independent sections; none of these fields has an initializer, so each one is null
     * when its key is missing and has to be checked on its own before use.
     */
    public class UserAccess {

        @SerializedName("downline_reporting_resource")
        @Expose
        private DownlineReportingResource downlineReportingResource;
        @SerializedName("upline_reporting_resources")
        @Expose
        private UplineReportingResources uplineReportingResources;
        @SerializedName("user_plugins")
        @Expose
        private UserPlugins userPlugins;

        public DownlineReportingResource getDownlineReportingResource() {
            return downlineReportingResource;
        }

        public UplineReportingResources getUplineReportingResources() {
            return uplineReportingResources;
        }

        public UserPlugins getUserPlugins() {
            return userPlugins;
        }

        public void setDownlineReportingResource(DownlineReportingResource downlineReportingResource) {
            this.downlineReportingResource = downlineReportingResource;
        }

        public void setUplineReportingResources(UplineReportingResources uplineReportingResources) {
            this.uplineReportingResources = uplineReportingResources;
        }

        public void setUserPlugins(UserPlugins userPlugins) {
            this.userPlugins = userPlugins;
        }

        /**
         * People below the user in the reporting chain, split by role into two lists under the
         * keys supervisor and admin.
         */
        public class DownlineReportingResource {

            @SerializedName("supervisor")
            @Expose
            private List<Supervisor_> supervisor = new ArrayList<>();
            @SerializedName("admin")
            @Expose
            private List<Admin_> admin = new ArrayList<>();

            public List<Admin_> getAdmin() {
                return admin;
            }

            public List<Supervisor_> getSupervisor() {
                return supervisor;
            }

            public void setAdmin(List<Admin_> admin) {
                this.admin = admin;
            }

            public void setSupervisor(List<Supervisor_> supervisor) {
                this.supervisor = supervisor;
            }

            /**
             * Same three string fields as Supervisor_ and as the upline Admin and Supervisor, but
             * each is its own type, so a list of one cannot be passed where a list of another is
             * expected without copying field by field.
             */
            public class Admin_ {

                @SerializedName("user_designation")
                @Expose
                private String userDesignation;
                /**
                 * The user id is kept as text, so matching it against a numeric id needs a
                 * conversion first, and two ids compare as strings.
                 */
                @SerializedName("user_id")
                @Expose
                private String userId;
                @SerializedName("user_name")
                @Expose
                private String userName;

                public String getUserDesignation() {
                    return userDesignation;
                }

                public String getUserId() {
                    return userId;
                }

                public String getUserName() {
                    return userName;
                }

                public void setUserDesignation(String userDesignation) {
                    this.userDesignation = userDesignation;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

            }

            /**
             * The trailing underscore keeps this simple name apart from the upline Supervisor
             * class; both map the same three JSON keys.
             */
            public class Supervisor_ {

                @SerializedName("user_designation")
                @Expose
                private String userDesignation;
                @SerializedName("user_id")
                @Expose
                private String userId;
                @SerializedName("user_name")
                @Expose
                private String userName;

                public String getUserDesignation() {
                    return userDesignation;
                }

                public String getUserId() {
                    return userId;
                }

                public String getUserName() {
                    return userName;
                }

                public void setUserDesignation(String userDesignation) {
                    this.userDesignation = userDesignation;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

            }

        }

        /**
         * People above the user, with the same supervisor and admin key layout as the downline
         * block but its own element types.
         */
        public class UplineReportingResources {

            @SerializedName("supervisor")
            @Expose
            private List<Supervisor> supervisor = new ArrayList<>();
            @SerializedName("admin")
            @Expose
            private List<Admin> admin = new ArrayList<>();

            public List<Admin> getAdmin() {
                return admin;
            }

            public List<Supervisor> getSupervisor() {
                return supervisor;
            }

            public void setAdmin(List<Admin> admin) {
                this.admin = admin;
            }

            public void setSupervisor(List<Supervisor> supervisor) {
                this.supervisor = supervisor;
            }

            /**
             * Maps the same user_designation, user_id and user_name keys as the downline Admin_,
             * field for field.
             */
            public class Admin {

                @SerializedName("user_designation")
                @Expose
                private String userDesignation;
                @SerializedName("user_id")
                @Expose
                private String userId;
                @SerializedName("user_name")
                @Expose
                private String userName;

                public String getUserDesignation() {
                    return userDesignation;
                }

                public String getUserId() {
                    return userId;
                }

                public String getUserName() {
                    return userName;
                }

                public void setUserDesignation(String userDesignation) {
                    this.userDesignation = userDesignation;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

            }

            /**
             * Maps the same three keys as Supervisor_ in the downline block; values are copied
             * from JSON as text with no checks.
             */
            public class Supervisor {

                @SerializedName("user_designation")
                @Expose
                private String userDesignation;
                @SerializedName("user_id")
                @Expose
                private String userId;
                @SerializedName("user_name")
                @Expose
                private String userName;

                public String getUserDesignation() {
                    return userDesignation;
                }

                public String getUserId() {
                    return userId;
                }

                public String getUserName() {
                    return userName;
                }

                public void setUserDesignation(String userDesignation) {
                    this.userDesignation = userDesignation;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

            }

        }

        /**
         * One list per plugin key. Each entry carries the assign, company and plugin ids for one
         * assignment of that plugin. Each list starts empty, so a caller testing isEmpty copes
         * with a missing key when the initializers have run. An explicit JSON null for a key still
         * leaves that list null.
         */
        public class UserPlugins {

            @SerializedName("hajiri")
            @Expose
            private List<Hajirus> hajiri = new ArrayList<>();
            @SerializedName("kharchi")
            @Expose
            private List<Kharchi> kharchi = new ArrayList<>();
            @SerializedName("material")
            @Expose
            private List<Material> material = new ArrayList<>();
            /**
             * The JSON key non_conformance_report feeds this list; renaming the Java field does
             * not change which key is read.
             */
            @SerializedName("non_conformance_report")
            @Expose
            private List<NonConformanceReport> nonConformanceReport = new ArrayList<>();
            @SerializedName("daily_construction_report")
            @Expose
            private List<DailyConstructionReport> dailyConstructionReport = new ArrayList<>();
            @SerializedName("dashboard")
            @Expose
            private List<Dashboard> dashboard = new ArrayList<>();

            /**
             * Each getter here returns the live list, so adding or removing entries through it
             * changes what later callers see.
             */
            public List<DailyConstructionReport> getDailyConstructionReport() {
                return dailyConstructionReport;
            }

            public List<Dashboard> getDashboard() {
                return dashboard;
            }

            public List<Hajirus> getHajiri() {
                return hajiri;
            }

            public List<Kharchi> getKharchi() {
                return kharchi;
            }

            public List<Material> getMaterial() {
                return material;
            }

            public List<NonConformanceReport> getNonConformanceReport() {
                return nonConformanceReport;
            }

            public void setDailyConstructionReport(List<DailyConstructionReport> dailyConstructionReport) {
                this.dailyConstructionReport = dailyConstructionReport;
            }

            public void setDashboard(List<Dashboard> dashboard) {
                this.dashboard = dashboard;
            }

            public void setHajiri(List<Hajirus> hajiri) {
                this.hajiri = hajiri;
            }

            public void setKharchi(List<Kharchi> kharchi) {
                this.kharchi = kharchi;
            }

            public void setMaterial(List<Material> material) {
                this.material = material;
            }

            public void setNonConformanceReport(List<NonConformanceReport> nonConformanceReport) {
                this.nonConformanceReport = nonConformanceReport;
            }

            /**
             * DailyConstructionReport and NonConformanceReport carry plugin_name besides the three
             * ids; the other four plugin types in this block map only the ids.
             */
            public class DailyConstructionReport {

                @SerializedName("assign_id")
                @Expose
                private String assignId;
                @SerializedName("company_id")
                @Expose
                private String companyId;
                @SerializedName("plugin_id")
                @Expose
                private String pluginId;
                /**
                 * Only this type and NonConformanceReport map plugin_name, so a name read from any
                 * other plugin entry has no field to come from here.
                 */
                @SerializedName("plugin_name")
                @Expose
                private String pluginName;

                public String getAssignId() {
                    return assignId;
                }

                public String getCompanyId() {
                    return companyId;
                }

                public String getPluginId() {
                    return pluginId;
                }

                public String getPluginName() {
                    return pluginName;
                }

                public void setAssignId(String assignId) {
                    this.assignId = assignId;
                }

                public void setCompanyId(String companyId) {
                    this.companyId = companyId;
                }

                public void setPluginId(String pluginId) {
                    this.pluginId = pluginId;
                }

                public void setPluginName(String pluginName) {
                    this.pluginName = pluginName;
                }

            }

            /**
             * Same four keys as DailyConstructionReport; the two types stay separate, so shared
             * handling needs separate code paths or copying.
             */
            public class NonConformanceReport {

                @SerializedName("assign_id")
                @Expose
                private String assignId;
                @SerializedName("company_id")
                @Expose
                private String companyId;
                @SerializedName("plugin_id")
                @Expose
                private String pluginId;
                @SerializedName("plugin_name")
                @Expose
                private String pluginName;

                public String getAssignId() {
                    return assignId;
                }

                public String getCompanyId() {
                    return companyId;
                }

                public String getPluginId() {
                    return pluginId;
                }

                public String getPluginName() {
                    return pluginName;
                }

                public void setAssignId(String assignId) {
                    this.assignId = assignId;
                }

                public void setCompanyId(String companyId) {
                    this.companyId = companyId;
                }

                public void setPluginId(String pluginId) {
                    this.pluginId = pluginId;
                }

                public void setPluginName(String pluginName) {
                    this.pluginName = pluginName;
                }

            }

            /**
             * Dashboard, Material, Kharchi and Hajirus have identical fields but are separate
             * types, so code that handles them together must deal with each type on its own.
             */
            public class Dashboard {

                @SerializedName("assign_id")
                @Expose
                private String assignId;
                @SerializedName("company_id")
                @Expose
                private String companyId;
                @SerializedName("plugin_id")
                @Expose
                private String pluginId;

                public String getAssignId() {
                    return assignId;
                }

                public String getCompanyId() {
                    return companyId;
                }

                public String getPluginId() {
                    return pluginId;
                }

                public void setAssignId(String assignId) {
                    this.assignId = assignId;
                }

                public void setCompanyId(String companyId) {
                    this.companyId = companyId;
                }

                public void setPluginId(String pluginId) {
                    this.pluginId = pluginId;
                }

            }

            public class Material {

                @SerializedName("assign_id")
                @Expose
                private String assignId;
                @SerializedName("company_id")
                @Expose
                private String companyId;
                @SerializedName("plugin_id")
                @Expose
                private String pluginId;

                public String getAssignId() {
                    return assignId;
                }

                public String getCompanyId() {
                    return companyId;
                }

                public String getPluginId() {
                    return pluginId;
                }

                public void setAssignId(String assignId) {
                    this.assignId = assignId;
                }

                public void setCompanyId(String companyId) {
                    this.companyId = companyId;
                }

                public void setPluginId(String pluginId) {
                    this.pluginId = pluginId;
                }

            }

            /**
             * Element type for the kharchi key; all three ids are strings, so comparing company_id
             * with another id compares text, not numbers.
             */
            public class Kharchi {

                @SerializedName("assign_id")
                @Expose
                private String assignId;
                @SerializedName("company_id")
                @Expose
                private String companyId;
                @SerializedName("plugin_id")
                @Expose
                private String pluginId;

                public String getAssignId() {
                    return assignId;
                }

                public String getCompanyId() {
                    return companyId;
                }

                public String getPluginId() {
                    return pluginId;
                }

                public void setAssignId(String assignId) {
                    this.assignId = assignId;
                }

                public void setCompanyId(String companyId) {
                    this.companyId = companyId;
                }

                public void setPluginId(String pluginId) {
                    this.pluginId = pluginId;
                }

            }

            public class Hajirus {

                @SerializedName("assign_id")
                @Expose
                private String assignId;
                @SerializedName("company_id")
                @Expose
                private String companyId;
                @SerializedName("plugin_id")
                @Expose
                private String pluginId;

                public String getAssignId() {
                    return assignId;
                }

                public String getCompanyId() {
                    return companyId;
                }

                public String getPluginId() {
                    return pluginId;
                }

                public void setAssignId(String assignId) {
                    this.assignId = assignId;
                }

                public void setCompanyId(String companyId) {
                    this.companyId = companyId;
                }

                public void setPluginId(String pluginId) {
                    this.pluginId = pluginId;
                }

            }

        }

    }



}
