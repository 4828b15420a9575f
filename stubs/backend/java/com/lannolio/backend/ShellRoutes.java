package com.lannolio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lannolio.backend.Db.obj;
import static com.lannolio.backend.Db.s;
import static com.lannolio.backend.Db.status;

/**
 * Stand-in for the app's REST backend, dashboard start: user details, user access (plugins and
 * reporting lines), the project list, the project login log and log-out.
 */
final class ShellRoutes {

    private static final String[] GROUPS = {"hajiri", "kharchi", "material", "non_conformance_report",
            "daily_construction_report", "dashboard"};

    private ShellRoutes() {
    }

    static void register(Router r, Db db) {
        r.get("UserAPI/getUserDetails", q -> {
            JsonObject u = AccountRoutes.user(db, q.s("user_id"));
            JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
            String st = u == null || m == null ? "0" : AccountRoutes.loginStatus(db, u, m);
            if (!"1".equals(st) && !"4".equals(st) && !"5".equals(st)) {
                // Not a member, company deactivated, mobile unverified or no plan: the app logs out on 4.
                return status("4", "Your access to this company has ended. Please log in again.");
            }
            // An ended plan (login status 4 or 5) answers 1 with plan_expire_status 2 or 4, on which
            // the app logs out.
            JsonObject out = status("1", "");
            out.add("user_details", AccountRoutes.userDetails(db, q, u, m));
            return out;
        });
        r.get("UserAPI/getUserAccess", q -> userAccess(db, q));
        r.get("MaterialEntryAPI/listProject", q -> listProject(db, q));
        r.post("UserAPI/addUserLoginLog", q -> {
            JsonObject p = db.find("projects", "project_id", q.s("project_id"));
            if (AccountRoutes.member(db, q.s("company_id"), q.s("user_id")) == null || p == null
                    || !s(p, "company_id").equals(q.s("company_id"))) {
                return status(0, "Unknown user or project.");
            }
            db.insert("login_logs", "log_id", obj("user_id", q.s("user_id"), "company_id", q.s("company_id"),
                    "project_id", q.s("project_id"), "at", String.valueOf(System.currentTimeMillis())));
            return status(1, "Project login saved.");
        });
        r.get("UserAPI/logOut", q -> {
            for (JsonObject o : db.where("sessions", "user_id", q.s("user_id"))) {
                if (s(o, "logout_at").isEmpty() && (s(o, "company_id").isEmpty() || s(o, "company_id").equals(q.s("company_id")))) {
                    o.addProperty("logout_at", String.valueOf(System.currentTimeMillis()));
                }
            }
            return status(1, "Logged out.");
        });
    }

    private static Object userAccess(Db db, Router.Req q) {
        JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
        if (m == null) {
            return status("0", "You are not a member of this company.");
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String g : GROUPS) {
            groups.put(g, new JsonArray());
        }
        for (String id : AccountRoutes.pluginIds(db, m)) {
            JsonObject p = db.find("plugins", "plugin_id", id);
            JsonArray g = groups.get(s(p, "group"));
            if (g != null) {
                g.add(obj("assign_id", s(m, "member_id") + "-" + id, "company_id", s(m, "company_id"),
                        "plugin_id", id, "plugin_name", s(p, "plugin_name")));
            }
        }
        JsonObject plugins = new JsonObject();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            plugins.add(e.getKey(), e.getValue());
        }
        // Upline: the members this one reports to; downline: the members who report to this one.
        JsonObject up = obj("supervisor", new JsonArray(), "admin", new JsonArray());
        JsonObject down = obj("supervisor", new JsonArray(), "admin", new JsonArray());
        for (JsonObject o : db.where("members", "company_id", s(m, "company_id"))) {
            JsonObject u = AccountRoutes.user(db, s(o, "user_id"));
            JsonObject row = obj("user_designation", s(o, "designation"), "user_id", s(o, "user_id"),
                    "user_name", (s(u, "first_name") + " " + s(u, "last_name")).trim());
            String side = "admin".equalsIgnoreCase(s(o, "login_as")) ? "admin" : "supervisor";
            if (Db.strings(m, "reports_to").contains(s(o, "user_id"))) {
                up.getAsJsonArray(side).add(row);
            }
            if (Db.strings(o, "reports_to").contains(s(m, "user_id"))) {
                down.getAsJsonArray(side).add(row);
            }
        }
        JsonObject out = status("1", "");
        out.add("user_access", obj("user_plugins", plugins, "downline_reporting_resource", down,
                "upline_reporting_resources", up));
        return out;
    }

    /** The projects of the company the user works on (an admin sees all of them). */
    static List<JsonObject> projectsOf(Db db, JsonObject member) {
        List<JsonObject> out = new ArrayList<>();
        boolean admin = "admin".equalsIgnoreCase(s(member, "login_as"));
        for (JsonObject p : db.where("projects", "company_id", s(member, "company_id"))) {
            if (admin || Db.strings(p, "user_ids").contains(s(member, "user_id"))) {
                out.add(p);
            }
        }
        return out;
    }

    private static Object listProject(Db db, Router.Req q) {
        JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
        if (m == null) {
            return obj("status", 0, "message", "You are not a member of this company.", "projects", new JsonArray());
        }
        String companyName = s(AccountRoutes.company(db, q.s("company_id")), "company_name");
        JsonArray projects = new JsonArray();
        for (JsonObject p : projectsOf(db, m)) {
            projects.add(obj("project_id", s(p, "project_id"), "project_name", s(p, "project_name"),
                    "company_id", s(p, "company_id"), "company_name", companyName, "address", s(p, "address"),
                    "payment_start_year", s(p, "payment_start_year"), "project_image", q.url(s(p, "project_image")),
                    "attendance_worker_start_year", s(p, "attendance_worker_start_year"),
                    "html_entity", s(p, "html_entity"), "status", s(p, "status"), "units", s(p, "units")));
        }
        JsonArray weekOffs = new JsonArray();
        for (JsonObject w : db.where("week_offs", "company_id", q.s("company_id"))) {
            weekOffs.add(obj("week_off_day_id", s(w, "week_off_day_id"), "day", s(w, "day"), "user_id", s(w, "user_id")));
        }
        JsonArray holidays = new JsonArray();
        for (JsonObject h : db.where("holidays", "company_id", q.s("company_id"))) {
            holidays.add(obj("holiday_id", s(h, "holiday_id"), "user_id", s(h, "user_id"),
                    "holiday_name", s(h, "holiday_name"), "holiday_date", s(h, "holiday_date")));
        }
        return obj("status", 1, "message", projects.size() == 0 ? "No project is assigned to you." : "",
                "projects", projects, "week_off_details", weekOffs, "holiday_details", holidays);
    }
}
