package com.lannolio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.lannolio.backend.Db.obj;
import static com.lannolio.backend.Db.s;
import static com.lannolio.backend.Db.status;

/**
 * Stand-in for the app's REST backend, daily construction report (DCR) and work inspection (WID)
 * area, plus the location, activity and people helpers the NCR area shares.
 * Tables: dcr_reports {report_id, company_id, project_id, location_id, activity_location_id, activity_id,
 * contractor_id (assignee), agency_id, created_by, start_date yyyy-MM-dd, location_plugin "1" (plugin 45) / "0",
 * inspection_comment, created_at}; dcr_details (one per day's target) {id, dcr_report_id, target_date yyyy-MM-dd,
 * target_quantity, target_worker, actual_quantity, actual_worker, status Assigned/Issued → Responded → Approved,
 * comment, reply_comment, image1, image2, workers[{agency_id, category_id, num_of_worker}], created_by,
 * approved_by, submitted_date, created_at, updated_at}; dcr_checklists {id, report_id, checklist_desc,
 * dcrStatus Pending/OK/NA, added_by ("" = copied from activity_checklists)}.
 * A list entry is one detail row; its "detail" holds that row and the earlier ones, newest first.
 */
final class DcrRoutes {

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DASHED = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> STATUSES = Arrays.asList("Issued", "Assigned", "Responded", "Approved");
    private static final Pattern INDEXED = Pattern.compile("agencyDetails\\[(\\d+)]\\[(agency_id|no_of_worker|category_id)]");

    private DcrRoutes() {
    }

    /** The caller: membership, plugins and admin flag. */
    static final class Who {
        final Db db;
        final JsonObject m;
        final String uid;
        final String cid;
        final boolean admin;
        final List<String> plugins;

        Who(Db db, JsonObject m) {
            this.db = db;
            this.m = m;
            uid = s(m, "user_id");
            cid = s(m, "company_id");
            admin = "admin".equalsIgnoreCase(s(m, "login_as"));
            plugins = AccountRoutes.pluginIds(db, m);
        }

        boolean can(String plugin) {
            return plugins.contains(plugin);
        }
    }

    interface Handler {
        Object handle(Router.Req q, Who w) throws Exception;
    }

    /** Registers a route that answers status 0 to anyone who is not a member of company_id. */
    static void on(Router r, Db db, boolean post, String path, Handler h) {
        Router.Handler g = q -> {
            JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
            return m == null ? status(0, "You are not a member of this company.") : h.handle(q, new Who(db, m));
        };
        if (post) {
            r.post(path, g);
        } else {
            r.get(path, g);
        }
    }

    static void register(Router r, Db db) {
        registerMasters(r, db);
        registerReports(r, db);
        registerChecklist(r, db);
        registerWid(r, db);
    }

    // ---- locations, activities, agencies, people ----

    private static void registerMasters(Router r, Db db) {
        on(r, db, false, "DcrReportAPI/getDCRAssignedUsersAndLocation", (q, w) -> {
            JsonObject p = project(db, w, q.s("project_id"));
            if (p == null) {
                return status(0, "Unknown project.");
            }
            JsonObject out = status(1, "");
            out.add("location", locationBlock(db, w.cid, s(p, "project_id"), "0"));
            out.add("contractorList", people(db, p, "41"));
            return out;
        });
        on(r, db, false, "DcrReportAPI/getUserAgency", (q, w) -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : db.where("agencies", "company_id", w.cid)) {
                out.add(obj("id", s(a, "agency_id"), "name", s(a, "agency_name"), "company_name", s(a, "agency_name")));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No agency yet." : "", "agency_details", out,
                    "category_details", new JsonArray());
        });
        on(r, db, false, "DcrReportAPI/getLocationActivity", (q, w) -> {
            JsonObject p = project(db, w, q.s("project_id"));
            if (p == null) {
                return status(0, "Unknown project.");
            }
            String loc = q.s("location_id").trim();
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (String at : new String[]{loc.isEmpty() ? "0" : loc, "0"}) {
                for (JsonObject al : db.where("activity_locations", "project_id", s(p, "project_id"))) {
                    if (s(al, "location_id").equals(at) && !seen.contains(s(al, "activity_id"))) {
                        seen.add(s(al, "activity_id"));
                        out.add(activityJson(db, al));
                    }
                }
            }
            return obj("status", out.size() == 0 ? 0 : 1, "message", out.size() == 0 ? "No activity is planned here." : "",
                    "dcrActivityList", out);
        });
    }

    static JsonObject project(Db db, Who w, String projectId) {
        for (JsonObject p : ShellRoutes.projectsOf(db, w.m)) {
            if (s(p, "project_id").equals(projectId)) {
                return p;
            }
        }
        return null;
    }

    /** The company's members on the project who have the plugin, as {user_id, user_name, user_designation}. */
    static JsonArray people(Db db, JsonObject project, String plugin) {
        JsonArray out = new JsonArray();
        for (JsonObject m : db.where("members", "company_id", s(project, "company_id"))) {
            boolean on = "admin".equalsIgnoreCase(s(m, "login_as")) || Db.strings(project, "user_ids").contains(s(m, "user_id"));
            if (on && AccountRoutes.pluginIds(db, m).contains(plugin)) {
                out.add(obj("user_id", s(m, "user_id"), "user_name", name(db, s(m, "user_id")),
                        "user_designation", s(m, "designation")));
            }
        }
        return out;
    }

    static String name(Db db, String userId) {
        JsonObject u = AccountRoutes.user(db, userId);
        return u == null ? "" : (s(u, "first_name") + " " + s(u, "last_name")).trim();
    }

    static String contact(Db db, String userId) {
        return s(AccountRoutes.user(db, userId), "contact");
    }

    /** The location and its parents, outermost first. */
    static List<JsonObject> path(Db db, String locationId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l = db.find("locations", "location_id", locationId); l != null && out.size() < 10;
             l = db.find("locations", "location_id", s(l, "parent_id"))) {
            out.add(0, l);
        }
        return out;
    }

    static boolean within(Db db, String locationId, String ancestorId) {
        for (JsonObject l : path(db, locationId)) {
            if (s(l, "location_id").equals(ancestorId)) {
                return true;
            }
        }
        return false;
    }

    static String label(Db db, String companyId, int level) {
        for (JsonObject o : db.where("location_levels", "company_id", companyId)) {
            if (s(o, "level").equals(String.valueOf(level))) {
                return s(o, "label_name");
            }
        }
        return "Level " + level;
    }

    static String tree(Db db, String locationId) {
        StringBuilder b = new StringBuilder();
        for (JsonObject l : path(db, locationId)) {
            b.append(b.length() == 0 ? "" : " > ").append(s(l, "location_name"));
        }
        return b.toString();
    }

    /** The path as PojoDCRList/PojoNCRList.LocationDetails: location_name = the level's label. */
    static JsonArray locationJson(Db db, String locationId) {
        JsonArray out = new JsonArray();
        List<JsonObject> path = path(db, locationId);
        for (int i = 0; i < path.size(); i++) {
            JsonObject l = path.get(i);
            out.add(obj("location_detail_id", s(l, "location_id"), "location_name", label(db, s(l, "company_id"), i + 1),
                    "location_place_name", s(l, "location_name"), "parent_id", s(l, "parent_id"),
                    "locationParentId", s(l, "parent_id")));
        }
        return out;
    }

    /** {locationLabel{labelName, parentId}, locationDetails[{locationId, locationName}]}: the children of parentId in the project. */
    static JsonObject locationBlock(Db db, String companyId, String projectId, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonObject l : db.where("locations", "parent_id", parentId)) {
            if (s(l, "company_id").equals(companyId) && (projectId == null || s(l, "project_id").equals(projectId))) {
                list.add(obj("locationId", s(l, "location_id"), "locationName", s(l, "location_name")));
            }
        }
        int level = "0".equals(parentId) ? 1 : path(db, parentId).size() + 1;
        return obj("locationLabel", obj("labelName", label(db, companyId, level), "parentId", parentId), "locationDetails", list);
    }

    private static JsonObject activityJson(Db db, JsonObject al) {
        JsonObject a = db.find("activities", "activity_id", s(al, "activity_id"));
        JsonArray lines = new JsonArray();
        for (JsonObject c : db.where("activity_checklists", "activity_id", s(al, "activity_id"))) {
            lines.add(obj("id", s(c, "checklist_id"), "checklist_desc", s(c, "checklist_desc"), "dcrStatus", "Pending",
                    "canEdit", false, "canDelete", false));
        }
        return obj("activity_id", s(a, "activity_id"), "activity_name", s(a, "activity_name"),
                "activity_location_id", s(al, "activity_location_id"), "total_quantity", s(al, "total_quantity"),
                "unit_measurement", unit(db, a), "estimate_days", s(al, "estimate_days"),
                "location_detail_id", "0".equals(s(al, "location_id")) ? "" : s(al, "location_id"),
                "checklist", lines, "worker_details", new JsonArray());
    }

    private static String unit(Db db, JsonObject activity) {
        return s(db.find("units", "unit_id", s(activity, "unit_id")), "unit_name");
    }

    /**
     * The planned activity: with plugin 45 by activity_location_id (else the activity at the location,
     * else project-wide); without it the project-wide plan of the activity, which those screens show.
     */
    private static JsonObject plan(Db db, String projectId, String locationId, String key, boolean byId) {
        JsonObject al = byId ? db.find("activity_locations", "activity_location_id", key) : null;
        if (al != null && s(al, "project_id").equals(projectId)) {
            return al;
        }
        for (String at : byId ? new String[]{locationId, "0"} : new String[]{"0"}) {
            for (JsonObject o : db.where("activity_locations", "project_id", projectId)) {
                if (s(o, "activity_id").equals(key) && s(o, "location_id").equals(at)) {
                    return o;
                }
            }
        }
        return null;
    }

    // ---- small helpers ----

    /** d/M/yyyy, d-M-yyyy or yyyy-M-d; null when not a date. */
    static LocalDate date(String v) {
        String[] p = v == null ? new String[0] : v.trim().split("[/-]");
        try {
            return p.length != 3 ? null : p[0].length() == 4
                    ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].trim().split(" ")[0]))
                    : LocalDate.of(Integer.parseInt(p[2].trim().split(" ")[0]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String dmy(String iso) {
        LocalDate d = date(iso);
        return d == null ? "" : d.format(DMY);
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v)
                : BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static long id(JsonObject o, String key) {
        try {
            return Long.parseLong(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The file name of a stored upload path (files/n/name → name). */
    static String fileName(String stored) {
        return stored.isEmpty() || stored.startsWith("http") ? stored : stored.substring(stored.lastIndexOf('/') + 1);
    }

    // ---- DCR reports ----

    private static void registerReports(Router r, Db db) {
        on(r, db, false, "DcrReportAPI/listDCRReport", (q, w) -> {
            JsonObject p = project(db, w, q.s("project_id"));
            if (p == null) {
                return status(0, "Unknown project.");
            }
            YearMonth ym;
            try {
                ym = YearMonth.of(Integer.parseInt(q.s("year")), Integer.parseInt(q.s("month")));
            } catch (RuntimeException e) {
                ym = YearMonth.now();
            }
            List<String> wanted = new ArrayList<>(q.startingWith("status[").values());
            boolean mine = "1".equals(q.s("viewMyDCR"));
            Map<LocalDate, JsonArray> groups = new TreeMap<>(Comparator.reverseOrder());
            int pending = 0;
            int total = 0;
            for (JsonObject rep : db.where("dcr_reports", "project_id", s(p, "project_id"))) {
                for (JsonObject row : rows(db, rep)) {
                    LocalDate d = date(s(row, "target_date"));
                    if (d == null || !YearMonth.from(d).equals(ym)) {
                        continue;
                    }
                    JsonObject e = entry(db, q, w, rep, row);
                    pending += e.get("canApprove").getAsBoolean() ? 1 : 0;
                    if ((wanted.isEmpty() || wanted.contains(s(row, "status")))
                            && (!mine || w.uid.equals(s(rep, "created_by")) || w.uid.equals(s(rep, "contractor_id")))) {
                        groups.computeIfAbsent(d, k -> new JsonArray()).add(e);
                        total++;
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<LocalDate, JsonArray> g : groups.entrySet()) {
                list.add(obj("date", g.getKey().format(DMY), "list", g.getValue()));
            }
            return obj("status", 1, "message", total == 0 ? "No DCR in this month." : "", "dcrStatus", STATUSES,
                    "totalDcrReport", String.valueOf(total), "pendingDcr", pending, "agencyDetail", agencies(db, w.cid),
                    "dcrReportList", list);
        });
        on(r, db, false, "DcrReportAPI/checkDcrExistForActivity", (q, w) -> {
            JsonObject p = project(db, w, q.s("project_id"));
            JsonObject rep = null;
            for (JsonObject o : p == null ? new ArrayList<JsonObject>() : db.where("dcr_reports", "project_id", s(p, "project_id"))) {
                if (s(o, "activity_location_id").equals(q.s("activity_location_id")) && !sum(db, o).complete) {
                    rep = o;
                }
            }
            List<JsonObject> rows = rep == null ? null : rows(db, rep);
            return obj("status", 1, "message", rep == null ? "" : "A DCR for this activity is already open.", "dcrExist", rep != null,
                    "dcrDetails", rep == null ? null : entry(db, q, w, rep, rows.get(rows.size() - 1)));
        });
        on(r, db, true, "DcrReportAPI/addDcrReport", (q, w) -> addReport(db, q, w));
        on(r, db, true, "DcrReportAPI/updateDcrReport", (q, w) -> updateReport(db, q, w));
        on(r, db, true, "DcrReportAPI/updateDcrResponse", (q, w) -> {
            JsonObject rep = report(db, w, q.s("report_id"));
            JsonObject row = rep == null ? null : row(db, rep, q.s("report_detail_id"));
            if (row == null) {
                return status(0, "Unknown DCR.");
            } else if (!w.uid.equals(s(rep, "contractor_id")) && !w.admin || "Approved".equals(s(row, "status"))) {
                return status(0, "You cannot respond to this DCR.");
            } else if (q.s("actual_quantity").trim().isEmpty() || q.s("actual_worker").trim().isEmpty()) {
                return status(0, "Please enter the work done and the worker strength.");
            }
            String bad = tooMuch(db, rep, row, q.s("actual_quantity"));
            if (bad != null) {
                return status(0, bad);
            }
            row.addProperty("actual_quantity", q.s("actual_quantity").trim());
            row.addProperty("actual_worker", q.s("actual_worker").trim());
            row.addProperty("comment", q.s("comment").trim());
            row.addProperty("status", "Responded");
            row.addProperty("submitted_date", LocalDate.now().toString());
            touch(db, q, w, row);
            return status("1", "Your response has been saved.");
        });
        on(r, db, true, "DcrReportAPI/approveResponse", (q, w) -> approve(db, q, w));
        on(r, db, false, "DcrReportAPI/deleteDcr", (q, w) -> {
            JsonObject rep = report(db, w, q.s("report_id"));
            if (rep == null) {
                return status(0, "Unknown DCR.");
            } else if (!canDelete(db, w, rep)) {
                return status(0, "You cannot delete this DCR.");
            }
            db.table("dcr_details").removeAll(db.where("dcr_details", "dcr_report_id", s(rep, "report_id")));
            db.table("dcr_checklists").removeAll(db.where("dcr_checklists", "report_id", s(rep, "report_id")));
            db.table("dcr_reports").remove(rep);
            return status("1", "The DCR has been deleted.");
        });
        on(r, db, false, "ChartAPI/getDcrDashboardData", (q, w) -> dashboard(db, q, w));
        on(r, db, false, "ReportAPI/generateDcrReport", (q, w) -> pdf(db, q, w, true));
        on(r, db, false, "ReportAPI/generateDcrReportNotLocation", (q, w) -> pdf(db, q, w, false));
    }

    private static JsonArray agencies(Db db, String companyId) {
        JsonArray out = new JsonArray();
        for (JsonObject a : db.where("agencies", "company_id", companyId)) {
            out.add(obj("agency_id", s(a, "agency_id"), "agency_name", s(a, "agency_name")));
        }
        return out;
    }

    /** The DCR if it belongs to a project the caller works on. */
    private static JsonObject report(Db db, Who w, String reportId) {
        JsonObject rep = db.find("dcr_reports", "report_id", reportId);
        return rep == null || project(db, w, s(rep, "project_id")) == null ? null : rep;
    }

    /** The report's detail rows, oldest first. */
    private static List<JsonObject> rows(Db db, JsonObject rep) {
        List<JsonObject> out = db.where("dcr_details", "dcr_report_id", s(rep, "report_id"));
        out.sort(Comparator.comparing((JsonObject o) -> s(o, "target_date")).thenComparing(o -> id(o, "id")));
        return out;
    }

    /** The named row of the report, or its latest open row for "0"/"". */
    private static JsonObject row(Db db, JsonObject rep, String detailId) {
        JsonObject open = null;
        for (JsonObject o : rows(db, rep)) {
            if (s(o, "id").equals(detailId)) {
                return o;
            }
            open = "Approved".equals(s(o, "status")) ? open : o;
        }
        return detailId.isEmpty() || "0".equals(detailId) ? open : null;
    }

    /** Figures of a report computed from its target rows and responses. */
    private static final class Sum {
        List<JsonObject> rows;
        double total;
        double done;
        int days;
        double workers;
        boolean complete;
        LocalDate completion;
        String state;
    }

    private static Sum sum(Db db, JsonObject rep) {
        Sum x = new Sum();
        x.rows = rows(db, rep);
        JsonObject al = db.find("activity_locations", "activity_location_id", s(rep, "activity_location_id"));
        x.total = num(s(al, "total_quantity"));
        boolean allApproved = true;
        for (JsonObject o : x.rows) {
            x.done += num(s(o, "actual_quantity"));
            if (!s(o, "actual_quantity").isEmpty() || !s(o, "actual_worker").isEmpty()) {
                x.days++;
                x.workers += num(s(o, "actual_worker"));
            }
            allApproved &= "Approved".equals(s(o, "status"));
        }
        x.complete = allApproved && !x.rows.isEmpty() && (x.total <= 0 || x.done >= x.total);
        LocalDate start = date(s(rep, "start_date"));
        long days = (long) num(s(al, "estimate_days"));
        x.completion = start == null ? null : start.plusDays(Math.max(0, days - 1));
        x.state = x.complete ? "Completed" : x.completion != null && LocalDate.now().isAfter(x.completion) ? "Overdue" : "Ongoing";
        return x;
    }

    private static int progress(Sum x) {
        return x.total > 0 ? (int) Math.min(100, Math.round(100 * x.done / x.total)) : x.complete ? 100 : 0;
    }

    private static String checklistCount(Db db, String reportId) {
        int done = 0;
        List<JsonObject> lines = db.where("dcr_checklists", "report_id", reportId);
        for (JsonObject c : lines) {
            done += "Pending".equalsIgnoreCase(s(c, "dcrStatus")) ? 0 : 1;
        }
        return done + "/" + lines.size();
    }

    private static JsonArray checklist(Db db, String reportId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : db.where("dcr_checklists", "report_id", reportId)) {
            out.add(checklistJson(c));
        }
        return out;
    }

    private static JsonObject checklistJson(JsonObject c) {
        return obj("id", s(c, "id"), "checklist_desc", s(c, "checklist_desc"), "dcrStatus", s(c, "dcrStatus"),
                "canEdit", true, "canDelete", !s(c, "added_by").isEmpty());
    }

    private static JsonArray workers(Db db, JsonObject row) {
        JsonArray out = new JsonArray();
        JsonElement list = row.get("workers");
        int n = 0;
        for (JsonElement e : list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            out.add(obj("agency_id", s(o, "agency_id"), "agency_name", s(db.find("agencies", "agency_id", s(o, "agency_id")), "agency_name"),
                    "category_id", s(o, "category_id"),
                    "category_name", s(db.find("worker_categories", "category_id", s(o, "category_id")), "category_name"),
                    "num_of_worker", s(o, "num_of_worker"), "worker_detail_id", s(row, "id") + "-" + (++n)));
        }
        return out;
    }

    private static boolean canDelete(Db db, Who w, JsonObject rep) {
        for (JsonObject o : rows(db, rep)) {
            if ("Approved".equals(s(o, "status"))) {
                return false;
            }
        }
        return (w.admin || w.uid.equals(s(rep, "created_by"))) && w.can("40");
    }

    /**
     * Whether the caller may approve the row: plugin 42, a row that is ready (responded with plugin
     * 45, work entered without), and the caller is an admin, the assigner (45) or the assignee's upline.
     */
    private static boolean canApprove(Db db, Who w, JsonObject rep, JsonObject row) {
        boolean mode45 = "1".equals(s(rep, "location_plugin"));
        boolean ready = mode45 ? "Responded".equals(s(row, "status"))
                : !"Approved".equals(s(row, "status")) && !s(row, "actual_quantity").isEmpty();
        JsonObject author = AccountRoutes.member(db, s(rep, "company_id"), s(rep, "contractor_id"));
        return ready && w.can("42") && (w.admin || mode45 && w.uid.equals(s(rep, "created_by"))
                || Db.strings(author, "reports_to").contains(w.uid));
    }

    private static JsonObject detailJson(Db db, Router.Req q, JsonObject o) {
        return obj("id", s(o, "id"), "dcr_report_id", s(o, "dcr_report_id"), "target_worker", s(o, "target_worker"),
                "actual_worker", s(o, "actual_worker"), "target_quantity", s(o, "target_quantity"),
                "target_date", dmy(s(o, "target_date")), "actual_quantity", s(o, "actual_quantity"), "status", s(o, "status"),
                "comment", s(o, "comment"), "reply_comment", s(o, "reply_comment"), "image1", q.url(s(o, "image1")),
                "image2", q.url(s(o, "image2")), "is_verified", "Approved".equals(s(o, "status")) ? "1" : "0",
                "is_responded", s(o, "actual_quantity").isEmpty() ? "0" : "1", "is_deleted", "0",
                "updated_by", s(o, "updated_by"), "created_by", s(o, "created_by"), "updated_at", s(o, "updated_at"),
                "created_at", s(o, "created_at"), "workerDetail", workers(db, o));
    }

    /** One list entry (PojoDCRList.DCRDetail) for a detail row of the report, as the caller sees it. */
    static JsonObject entry(Db db, Router.Req q, Who w, JsonObject rep, JsonObject row) {
        Sum x = sum(db, rep);
        int idx = x.rows.indexOf(row);
        JsonObject next = idx + 1 < x.rows.size() ? x.rows.get(idx + 1) : null;
        JsonArray history = new JsonArray();
        for (int i = idx; i >= 0; i--) {
            history.add(detailJson(db, q, x.rows.get(i)));
        }
        JsonObject a = db.find("activities", "activity_id", s(rep, "activity_id"));
        JsonObject al = db.find("activity_locations", "activity_location_id", s(rep, "activity_location_id"));
        boolean open = !"Approved".equals(s(row, "status"));
        boolean creator = w.admin || w.uid.equals(s(rep, "created_by"));
        // An open row may still take up to what the other rows leave; an approved row's own work counts too.
        double counted = x.done - (open ? num(s(row, "actual_quantity")) : 0);
        String approver = s(row, "approved_by");
        return obj("report_id", s(rep, "report_id"), "report_detail_id", s(row, "id"),
                "contractor_id", s(rep, "contractor_id"), "contractor_name", name(db, s(rep, "contractor_id")),
                "contractor_contact", contact(db, s(rep, "contractor_id")), "assigned_by", name(db, s(rep, "created_by")),
                "assigned_by_contact", contact(db, s(rep, "created_by")), "closure_by", approver.isEmpty() ? "" : name(db, approver),
                "userAgencyId", s(rep, "agency_id"), "activity_id", s(rep, "activity_id"), "activity_name", s(a, "activity_name"),
                "activity_location_id", s(rep, "activity_location_id"), "project_id", s(rep, "project_id"),
                "company_id", s(rep, "company_id"), "location_detail_id", s(rep, "location_id"),
                "location_tree", tree(db, s(rep, "location_id")), "location", locationJson(db, s(rep, "location_id")),
                "total_estimated_quantity", fmt(x.total), "unit_measurement", unit(db, a),
                "start_date", dmy(s(rep, "start_date")), "target_quantity", s(row, "target_quantity"),
                "target_worker", s(row, "target_worker"), "target_date", dmy(s(row, "target_date")),
                "actual_quantity", s(row, "actual_quantity"), "actual_worker", s(row, "actual_worker"),
                "total_actual_quantity", fmt(x.done), "status", s(row, "status"), "reportStatus", s(row, "status"),
                "process", progress(x) + "%", "remaingQty", fmt(Math.max(0, x.total - counted)),
                "completion_date", x.completion == null ? "" : x.completion.format(DMY),
                "isOverdue", !x.complete && x.completion != null && LocalDate.now().isAfter(x.completion),
                "comment", s(row, "comment"), "reply_comment", s(row, "reply_comment"),
                "image1", q.url(s(row, "image1")), "image2", q.url(s(row, "image2")),
                "checklistCnt", checklistCount(db, s(rep, "report_id")), "checklist", checklist(db, s(rep, "report_id")),
                "created_by", s(rep, "created_by"), "created_at", s(rep, "created_at"), "updated_at", s(row, "updated_at"),
                "next_target_available", next != null,
                "next_target_details", obj("next_target_date", next == null ? "" : dmy(s(next, "target_date")),
                        "next_target_quantity", s(next, "target_quantity"), "next_actual_quantity", s(next, "actual_quantity"),
                        "next_target_worker", s(next, "target_worker"), "next_actual_worker", s(next, "actual_worker"),
                        "next_target_status", next == null ? "" : "Assigned".equals(s(next, "status")) ? "Issued" : s(next, "status")),
                "isDetail", history.size() > 1, "workerDetail", workers(db, row), "detail", history,
                "activityDetails", al == null ? new JsonArray() : Db.el(Collections.singletonList(activityJson(db, al))),
                "canEditResponse", open && w.uid.equals(s(rep, "contractor_id")) && w.can("41"),
                "canViewResponse", true, "canEditReport", open && creator && w.can("40"), "canViewReport", true,
                "canDelete", open && canDelete(db, w, rep), "canApprove", open && canApprove(db, w, rep, row));
    }

    /** Why the quantity is more than what is left of the planned total (other rows' work counted), or null. */
    private static String tooMuch(Db db, JsonObject al, JsonObject rep, JsonObject row, String value, String what) {
        double left = num(s(al, "total_quantity"));
        for (JsonObject o : rep == null ? new ArrayList<JsonObject>() : rows(db, rep)) {
            left -= o == row ? 0 : num(s(o, "actual_quantity"));
        }
        String unit = unit(db, db.find("activities", "activity_id", s(al, "activity_id")));
        return num(s(al, "total_quantity")) > 0 && num(value) > left
                ? "Please enter " + what + " up to " + fmt(Math.max(0, left)) + " " + unit + "." : null;
    }

    private static String tooMuch(Db db, JsonObject rep, JsonObject row, String value) {
        return tooMuch(db, db.find("activity_locations", "activity_location_id", s(rep, "activity_location_id")), rep, row, value, "actual work");
    }

    /** Stores the worker breakdown and the photos of a request on the row and stamps it. */
    private static void touch(Db db, Router.Req q, Who w, JsonObject row) {
        Map<String, JsonObject> byIndex = new TreeMap<>();
        for (Map.Entry<String, String> e : q.startingWith("agencyDetails[").entrySet()) {
            Matcher m = INDEXED.matcher(e.getKey());
            if (m.matches()) {
                byIndex.computeIfAbsent(m.group(1), k -> new JsonObject()).addProperty(m.group(2), e.getValue().trim());
            }
        }
        JsonArray workers = new JsonArray();
        for (JsonObject o : byIndex.values()) {
            if (num(s(o, "no_of_worker")) > 0) {
                workers.add(obj("agency_id", s(o, "agency_id"), "category_id", s(o, "category_id"), "num_of_worker", s(o, "no_of_worker")));
            }
        }
        row.add("workers", workers);
        for (int k = 0; k < 2; k++) {
            String slot = "image" + (k + 1);
            if ("1".equals(q.s("imageDetails[" + k + "][delete_image]"))) {
                row.addProperty(slot, "");
            }
            Router.Part f = q.file("imageDetails[" + k + "][image]");
            if (f != null) {
                row.addProperty(slot, db.saveFile(f));
            }
        }
        row.addProperty("updated_by", w.uid);
        row.addProperty("updated_at", now());
    }

    private static Object addReport(Db db, Router.Req q, Who w) {
        JsonObject p = project(db, w, q.s("project_id"));
        boolean mode45 = "1".equals(q.s("LOCATION_PLUGIN_ID"));
        LocalDate day = date(q.s("start_date"));
        JsonObject loc = db.find("locations", "location_id", q.s("location_id"));
        String contractor = mode45 ? q.s("contractor_id") : w.uid;
        if (!w.can("40")) {
            return status(0, "You may not create DCRs.");
        } else if (p == null) {
            return status(0, "Unknown project.");
        } else if (day == null || loc == null || !s(loc, "project_id").equals(s(p, "project_id"))) {
            return status(0, "Please select the date and the location.");
        } else if (AccountRoutes.member(db, w.cid, contractor) == null) {
            return status(0, "Please select whom the work is assigned to.");
        }
        JsonObject al = plan(db, s(p, "project_id"), s(loc, "location_id"), q.s("activity_id"), mode45);
        if (al == null) {
            return status(0, "Please select an activity.");
        }
        JsonObject rep = null;
        for (JsonObject o : db.where("dcr_reports", "project_id", s(p, "project_id"))) {
            if (s(o, "activity_location_id").equals(s(al, "activity_location_id")) && s(o, "location_id").equals(s(loc, "location_id"))
                    && !sum(db, o).complete) {
                rep = o;
            }
        }
        String activity = s(db.find("activities", "activity_id", s(al, "activity_id")), "activity_name");
        for (JsonObject o : rep == null ? new ArrayList<JsonObject>() : rows(db, rep)) {
            if (s(o, "target_date").equals(day.toString())) {
                return status(0, "A DCR for " + activity + " on " + day.format(DMY) + " already exists. Please update it.");
            }
        }
        String bad = tooMuch(db, al, rep, null, mode45 ? q.s("target_quantity") : q.s("actual_quantity"),
                mode45 ? "a target" : "actual work");
        if (bad != null) {
            return status(0, bad);
        }
        if (rep == null) {
            rep = db.insert("dcr_reports", "report_id", obj("company_id", w.cid, "project_id", s(p, "project_id"),
                    "location_id", s(loc, "location_id"), "activity_location_id", s(al, "activity_location_id"),
                    "activity_id", s(al, "activity_id"), "created_by", w.uid, "start_date", day.toString(),
                    "location_plugin", mode45 ? "1" : "0", "inspection_comment", "", "created_at", now()));
            for (JsonObject c : db.where("activity_checklists", "activity_id", s(al, "activity_id"))) {
                db.insert("dcr_checklists", "id", obj("report_id", s(rep, "report_id"), "checklist_desc", s(c, "checklist_desc"),
                        "dcrStatus", "Pending", "added_by", ""));
            }
        }
        rep.addProperty("contractor_id", contractor);
        rep.addProperty("agency_id", q.s("agency_id").trim());
        JsonObject row = obj("dcr_report_id", s(rep, "report_id"), "target_date", day.toString(),
                "target_quantity", q.s("target_quantity").trim(), "target_worker", q.s("target_worker").trim(),
                "actual_quantity", q.s("actual_quantity").trim(), "actual_worker", q.s("actual_worker").trim(),
                "status", mode45 ? "Assigned" : "Issued", "comment", q.s("dcrComment").trim(), "reply_comment", "",
                "image1", "", "image2", "", "created_by", w.uid, "approved_by", "", "submitted_date", "", "created_at", now());
        touch(db, q, w, row);
        int k = 0;
        for (Router.Part f : new Router.Part[]{q.file("image[0]"), q.file("image[1]")}) {
            if (f != null) {
                row.addProperty("image" + (++k), db.saveFile(f));
            }
        }
        db.insert("dcr_details", "id", row);
        return status("1", mode45 ? activity + " has been assigned to " + name(db, contractor) + "." : "The DCR for " + activity + " has been saved.");
    }

    private static Object updateReport(Db db, Router.Req q, Who w) {
        JsonObject rep = report(db, w, q.s("report_id"));
        JsonObject row = rep == null ? null : row(db, rep, q.s("report_detail_id"));
        if (row == null) {
            return status(0, "Unknown DCR.");
        }
        boolean creator = (w.admin || w.uid.equals(s(rep, "created_by"))) && w.can("40");
        boolean assignee = w.uid.equals(s(rep, "contractor_id"));
        if ("Approved".equals(s(row, "status")) || !creator && !assignee) {
            return status(0, "You cannot change this DCR.");
        }
        boolean mode45 = "1".equals(s(rep, "location_plugin"));
        if (creator) {
            JsonObject loc = db.find("locations", "location_id", q.s("location_id"));
            if (loc != null && s(loc, "project_id").equals(s(rep, "project_id"))) {
                String key = mode45 ? q.s("activity_location_id") : q.s("activity_id").isEmpty() ? q.s("activity_location_id") : q.s("activity_id");
                JsonObject al = plan(db, s(rep, "project_id"), s(loc, "location_id"), key, mode45);
                rep.addProperty("location_id", s(loc, "location_id"));
                if (al != null) {
                    rep.addProperty("activity_location_id", s(al, "activity_location_id"));
                    rep.addProperty("activity_id", s(al, "activity_id"));
                }
            }
            if (mode45 && "1".equals(q.s("LOCATION_PLUGIN_ID")) && AccountRoutes.member(db, w.cid, q.s("contractor_id")) != null) {
                rep.addProperty("contractor_id", q.s("contractor_id"));
            }
            // The app's date field is the report's start date: it moves the row of that date only.
            LocalDate day = date(q.s("start_date"));
            if (day != null && s(row, "target_date").equals(s(rep, "start_date"))) {
                row.addProperty("target_date", day.toString());
                rep.addProperty("start_date", day.toString());
            }
            for (String[] f : new String[][]{{"target_quantity", "target_quantity"}, {"target_workers", "target_worker"}}) {
                if (!q.s(f[0]).trim().isEmpty()) {
                    row.addProperty(f[1], q.s(f[0]).trim());
                }
            }
        }
        if (!q.s("agency_id").trim().isEmpty()) {
            rep.addProperty("agency_id", q.s("agency_id").trim());
        }
        String bad = q.s("actual_quantity").trim().isEmpty() ? null : tooMuch(db, rep, row, q.s("actual_quantity"));
        if (bad != null) {
            return status(0, bad);
        }
        row.addProperty("actual_quantity", q.s("actual_quantity").trim());
        row.addProperty("actual_worker", q.s("actual_worker").trim());
        row.addProperty("comment", q.s("dcrComment").trim());
        if (mode45 && assignee && !s(row, "actual_quantity").isEmpty() && !"Responded".equals(s(row, "status"))) {
            row.addProperty("status", "Responded");
            row.addProperty("submitted_date", LocalDate.now().toString());
        }
        touch(db, q, w, row);
        return status("1", "The DCR has been updated.");
    }

    private static Object approve(Db db, Router.Req q, Who w) {
        JsonObject rep = report(db, w, q.s("dcr_report_id"));
        JsonObject row = rep == null ? null : row(db, rep, q.s("report_detail_id"));
        if (row == null) {
            return status(0, "Unknown DCR.");
        } else if ("Approved".equals(s(row, "status")) || !w.can("42") && !w.admin) {
            return status(0, "You cannot approve this DCR.");
        } else if (q.s("actual_quantity").trim().isEmpty() || q.s("actual_worker").trim().isEmpty()) {
            return status(0, "Please enter the work done and the worker strength.");
        }
        String bad = tooMuch(db, rep, row, q.s("actual_quantity"));
        if (bad != null) {
            return status(0, bad);
        }
        if (!q.s("agency_id").trim().isEmpty() && !"0".equals(q.s("agency_id").trim())) {
            rep.addProperty("agency_id", q.s("agency_id").trim());
        }
        for (String f : new String[]{"target_quantity", "target_worker"}) {
            if (!q.s(f).trim().isEmpty() && !"0".equals(q.s(f).trim())) {
                row.addProperty(f, q.s(f).trim());
            }
        }
        row.addProperty("actual_quantity", q.s("actual_quantity").trim());
        row.addProperty("actual_worker", q.s("actual_worker").trim());
        row.addProperty("reply_comment", q.s("reply_comment").trim());
        row.addProperty("status", "Approved");
        row.addProperty("approved_by", w.uid);
        if (s(row, "submitted_date").isEmpty()) {
            row.addProperty("submitted_date", LocalDate.now().toString());
        }
        touch(db, q, w, row);
        double nextQty = num(q.s("next_target_quantity"));
        if (nextQty > 0) {
            List<JsonObject> rows = rows(db, rep);
            int idx = rows.indexOf(row);
            JsonObject next = idx + 1 < rows.size() ? rows.get(idx + 1) : null;
            if (next == null || "Approved".equals(s(next, "status"))) {
                next = db.insert("dcr_details", "id", obj("dcr_report_id", s(rep, "report_id"),
                        "target_date", date(s(rows.get(rows.size() - 1), "target_date")).plusDays(1).toString(),
                        "actual_quantity", "", "actual_worker", "", "status", "Issued", "comment", "", "reply_comment", "",
                        "image1", "", "image2", "", "workers", new JsonArray(), "created_by", w.uid, "approved_by", "",
                        "submitted_date", "", "created_at", now(), "updated_at", now()));
            }
            next.addProperty("target_quantity", fmt(nextQty));
            next.addProperty("target_worker", q.s("next_target_worker").trim());
        }
        return status("1", "The DCR has been approved.");
    }

    // ---- checklist ----

    private static void registerChecklist(Router r, Db db) {
        on(r, db, true, "DcrReportAPI/addEditCheckList", (q, w) -> {
            JsonObject rep = report(db, w, q.s("report_id"));
            String text = q.s("description").trim();
            JsonObject c = q.has("checklist_id") ? db.find("dcr_checklists", "id", q.s("checklist_id")) : null;
            if (rep == null || q.has("checklist_id") && (c == null || !s(c, "report_id").equals(s(rep, "report_id")))) {
                return status(0, "Unknown DCR checklist.");
            } else if (text.isEmpty()) {
                return status(0, "Please enter the checklist description.");
            }
            if (c == null) {
                c = db.insert("dcr_checklists", "id", obj("report_id", s(rep, "report_id"), "checklist_desc", text,
                        "dcrStatus", "Pending", "added_by", w.uid));
            }
            c.addProperty("checklist_desc", text);
            return obj("status", 1, "message", q.has("checklist_id") ? "Checklist updated." : "Checklist added.",
                    "checklist", checklistJson(c), "checklistCnt", checklistCount(db, s(rep, "report_id")));
        });
        on(r, db, true, "DcrReportAPI/updateStatusForChecklist", (q, w) -> {
            JsonObject c = line(db, w, q);
            String st = q.s("status").trim().toUpperCase();
            if (c == null || !Arrays.asList("OK", "NA", "PENDING").contains(st)) {
                return status(0, "Unknown DCR checklist.");
            }
            c.addProperty("dcrStatus", "PENDING".equals(st) ? "Pending" : st);
            return obj("status", 1, "message", "Checklist updated.", "checklistCnt", checklistCount(db, s(c, "report_id")));
        });
        on(r, db, true, "DcrReportAPI/deleteActivityChecklist", (q, w) -> {
            JsonObject c = line(db, w, q);
            if (c == null) {
                return status(0, "Unknown DCR checklist.");
            } else if (s(c, "added_by").isEmpty()) {
                return status(0, "This line comes from the activity's checklist and cannot be deleted.");
            }
            db.table("dcr_checklists").remove(c);
            String count = checklistCount(db, s(c, "report_id"));
            int ok = 0;
            for (JsonObject o : db.where("dcr_checklists", "report_id", s(c, "report_id"))) {
                ok += "OK".equals(s(o, "dcrStatus")) ? 1 : 0;
            }
            return obj("status", 1, "message", "Checklist line deleted.", "checklistCnt", count, "okChecklistCnt", String.valueOf(ok),
                    "totalChecklistCnt", Integer.parseInt(count.split("/")[1]));
        });
    }

    private static JsonObject line(Db db, Who w, Router.Req q) {
        JsonObject rep = report(db, w, q.s("report_id"));
        JsonObject c = db.find("dcr_checklists", "id", q.s("checklist_id"));
        return rep == null || c == null || !s(c, "report_id").equals(s(rep, "report_id")) ? null : c;
    }

    // ---- WID ----

    private static void registerWid(Router r, Db db) {
        on(r, db, false, "WidReportAPI/listWidReport", (q, w) -> {
            JsonObject p = project(db, w, q.s("project_id"));
            if (p == null) {
                return status(0, "Unknown project.");
            }
            LocalDate first = date(q.s("month_year") + "-1");
            YearMonth ym = first == null ? YearMonth.now() : YearMonth.from(first);
            String loc = q.s("location_id").trim();
            String want = q.s("status").trim();
            JsonArray out = new JsonArray();
            for (JsonObject rep : db.where("dcr_reports", "project_id", s(p, "project_id"))) {
                Sum x = sum(db, rep);
                boolean inMonth = false;
                for (JsonObject o : x.rows) {
                    LocalDate d = date(s(o, "target_date"));
                    inMonth |= d != null && YearMonth.from(d).equals(ym);
                }
                if (!inMonth || !loc.isEmpty() && !"0".equals(loc) && !within(db, s(rep, "location_id"), loc)
                        || "1".equals(q.s("viewMyWID")) && !w.uid.equals(s(rep, "created_by")) && !w.uid.equals(s(rep, "contractor_id"))
                        || !want.isEmpty() && !"All".equalsIgnoreCase(want) && !want.equalsIgnoreCase(x.state)) {
                    continue;
                }
                JsonObject a = db.find("activities", "activity_id", s(rep, "activity_id"));
                out.add(obj("dcrId", s(rep, "report_id"), "activityId", s(rep, "activity_id"), "activity_name", s(a, "activity_name"),
                        "quantity", fmt(x.total) + " " + unit(db, a), "locationId", s(rep, "location_id"),
                        "total_actual_quantity", fmt(x.done), "total_actual_day", String.valueOf(x.days), "process", progress(x) + "%",
                        "contractorName", name(db, s(rep, "contractor_id")), "status", x.state,
                        "assigned_by", name(db, s(rep, "created_by")), "checklistCnt", checklistCount(db, s(rep, "report_id"))));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No work inspection in this month." : "",
                    "totalWidReport", out.size(), "widReportList", out);
        });
        on(r, db, false, "WidReportAPI/getWidDcrDetails", (q, w) -> {
            JsonObject rep = report(db, w, q.s("dcrReport_id"));
            if (rep == null) {
                return status(0, "Unknown DCR.");
            }
            Sum x = sum(db, rep);
            JsonObject a = db.find("activities", "activity_id", s(rep, "activity_id"));
            JsonObject last = x.rows.isEmpty() ? null : x.rows.get(x.rows.size() - 1);
            double target = 0;
            JsonArray targets = new JsonArray();
            for (JsonObject o : x.rows) {
                target += num(s(o, "target_quantity"));
                targets.add(obj("id", s(o, "id"), "dcr_report_id", s(rep, "report_id"), "actual_quantity", s(o, "actual_quantity"),
                        "actual_worker", s(o, "actual_worker"), "target_worker", s(o, "target_worker"),
                        "target_quantity", s(o, "target_quantity"), "target_date", date(s(o, "target_date")).format(DASHED),
                        "comment", s(o, "comment"), "reply_comment", s(o, "reply_comment"),
                        // The app shows these as names under its own media host.
                        "image1", fileName(s(o, "image1")), "image2", fileName(s(o, "image2")), "status", s(o, "status"),
                        "submitted_date", s(o, "submitted_date"), "approved_by", name(db, s(o, "approved_by")), "is_deleted", "0",
                        "created_by", s(o, "created_by"), "updated_by", s(o, "updated_by"), "created_at", s(o, "created_at"),
                        "updated_at", s(o, "updated_at")));
            }
            JsonObject details = obj("id", s(rep, "report_id"), "report_id", s(rep, "report_id"),
                    "location_detail_id", s(rep, "location_id"), "process", progress(x) + "%", "unit_measurement", unit(db, a),
                    "activity_location_id", s(rep, "activity_location_id"), "activity_id", s(rep, "activity_id"),
                    "inspection_comment", s(rep, "inspection_comment"), "total_quantity", fmt(x.total),
                    "total_actual_quantity", fmt(x.done), "actual_worker", fmt(x.workers),
                    "estimate_days", s(db.find("activity_locations", "activity_location_id", s(rep, "activity_location_id")), "estimate_days"),
                    "project_id", s(rep, "project_id"), "company_id", s(rep, "company_id"), "report_detail_id", s(last, "id"),
                    "status", x.state, "is_deleted", "0", "created_by", s(rep, "created_by"), "updated_by", s(last, "updated_by"),
                    "created_at", s(rep, "created_at"), "updated_at", s(last, "updated_at"),
                    "contractorName", name(db, s(rep, "contractor_id")), "assigned_by", name(db, s(rep, "created_by")),
                    "approved_by", name(db, s(last, "approved_by")), "submitted_date", s(last, "submitted_date"),
                    "completion_date", x.completion == null ? "" : x.completion.toString(), "start_date", s(rep, "start_date"),
                    "averageWorker", x.days == 0 ? "0" : fmt(x.workers / x.days), "workerStrength", fmt(x.workers),
                    "totalRespond", String.valueOf(x.days), "checklistCnt", checklistCount(db, s(rep, "report_id")),
                    "canEdit", w.admin || w.can("42"), "activity_name", s(a, "activity_name"),
                    "project_name", s(db.find("projects", "project_id", s(rep, "project_id")), "project_name"),
                    "reportStatus", x.state, "contractor_id", s(rep, "contractor_id"), "total_target_quantity", fmt(target),
                    "total_estimated_quantity", fmt(x.total));
            JsonObject out = status(1, "");
            out.add("widReportList", obj("reportTargetDetail", targets, "reportDetails", details,
                    "location", locationJson(db, s(rep, "location_id")), "checklist", checklist(db, s(rep, "report_id"))));
            return out;
        });
        on(r, db, true, "WidReportAPI/updateWidInspectionComment", (q, w) -> {
            JsonObject rep = report(db, w, q.s("dcrReport_id"));
            if (rep == null) {
                return status(0, "Unknown DCR.");
            } else if (!w.admin && !w.can("42")) {
                return status(0, "You may not inspect this work.");
            }
            rep.addProperty("inspection_comment", q.s("inspectionComment").trim());
            rep.addProperty("inspected_by", w.uid);
            return status(1, "Inspection comment saved.");
        });
        on(r, db, false, "WidReportAPI/getDcrTargetDetails", (q, w) -> {
            JsonObject rep = report(db, w, q.s("dcrReport_id"));
            JsonObject row = rep == null ? null : row(db, rep, q.s("dcrReportDetails_id"));
            if (row == null) {
                return status(0, "Unknown DCR.");
            }
            JsonArray list = new JsonArray();
            list.add(obj("date", dmy(s(row, "target_date")), "list", Db.el(Collections.singletonList(entry(db, q, w, rep, row)))));
            return obj("status", 1, "message", "", "dcrStatus", STATUSES, "totalDcrReport", "1", "pendingDcr", 0,
                    "agencyDetail", agencies(db, w.cid), "dcrReportList", list);
        });
    }

    // ---- dashboard and PDF ----

    private static Object dashboard(Db db, Router.Req q, Who w) {
        JsonObject p = project(db, w, q.s("project_id"));
        if (p == null) {
            return status(0, "Unknown project.");
        }
        LocalDate day = q.s("date").trim().isEmpty() ? LocalDate.now() : date(q.s("date"));
        boolean byAgency = "agency".equalsIgnoreCase(q.s("type"));
        String search = q.s("search").trim().toLowerCase();
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject rep : db.where("dcr_reports", "project_id", s(p, "project_id"))) {
            Sum x = sum(db, rep);
            JsonObject a = db.find("activities", "activity_id", s(rep, "activity_id"));
            for (JsonObject row : x.rows) {
                String agency = s(db.find("agencies", "agency_id", s(rep, "agency_id")), "agency_name");
                String who = name(db, s(rep, "contractor_id"));
                if (day == null || !s(row, "target_date").equals(day.toString())
                        || !search.isEmpty() && !(s(a, "activity_name") + " " + who + " " + agency).toLowerCase().contains(search)) {
                    continue;
                }
                JsonObject m = AccountRoutes.member(db, s(rep, "company_id"), s(rep, "contractor_id"));
                int pr = progress(x);
                groups.computeIfAbsent(byAgency ? s(rep, "agency_id") : s(rep, "contractor_id"), k -> new ArrayList<>()).add(obj(
                        "report_id", s(rep, "report_id"), "contractor_name", who, "sub_designation", s(m, "designation"),
                        "contractor_image", q.url(s(AccountRoutes.user(db, s(rep, "contractor_id")), "image")),
                        "agency_name", agency.isEmpty() ? "No agency" : agency, "agency_progress", pr,
                        "activity_name", s(a, "activity_name"), "status", s(row, "status"), "process", byAgency ? String.valueOf(pr) : pr + "%",
                        "actual_worker", s(row, "actual_worker"), "target_worker", s(row, "target_worker"),
                        "actual_quantity", s(row, "actual_quantity"), "target_quantity", s(row, "target_quantity"),
                        "avg_quantity", x.days == 0 ? "0" : fmt(x.done / x.days), "avg_strength", x.days == 0 ? "0" : fmt(x.workers / x.days),
                        "completion_date", x.completion == null ? "" : x.completion.format(DMY),
                        "checklistCnt", checklistCount(db, s(rep, "report_id")), "location_tree", tree(db, s(rep, "location_id"))));
            }
        }
        JsonArray details = new JsonArray();
        for (List<JsonObject> g : groups.values()) {
            if (byAgency) {
                // The agency card reads its total workers and progress from the first row.
                double workers = 0;
                int progress = 0;
                for (JsonObject o : g) {
                    workers += num(s(o, "actual_worker"));
                    progress += o.get("agency_progress").getAsInt();
                }
                for (JsonObject o : g) {
                    o.addProperty("target_worker", fmt(workers));
                    o.addProperty("agency_progress", Math.round((float) progress / g.size()));
                }
            }
            details.add(obj("dcrDetails", g));
        }
        return obj("status", 1, "message", details.size() == 0 ? "No DCR on this day." : "", "details", details);
    }

    private static Object pdf(Db db, Router.Req q, Who w, boolean withLocation) {
        JsonObject p = project(db, w, q.s("project_id"));
        LocalDate day = date(q.s("date"));
        if (p == null || day == null) {
            return status("0", "Unknown project or date.");
        }
        Pdf doc = new Pdf().title("Daily construction report - " + s(p, "project_name") + " - " + day.format(DMY));
        doc.line(s(AccountRoutes.company(db, w.cid), "company_name") + ", " + s(p, "address")).line("");
        int n = 0;
        for (JsonObject rep : db.where("dcr_reports", "project_id", s(p, "project_id"))) {
            Sum x = sum(db, rep);
            JsonObject a = db.find("activities", "activity_id", s(rep, "activity_id"));
            String u = unit(db, a);
            for (JsonObject row : x.rows) {
                if (!s(row, "target_date").equals(day.toString())) {
                    continue;
                }
                doc.title(++n + ". " + s(a, "activity_name") + " (" + s(row, "status") + ")");
                if (withLocation) {
                    doc.line("Location: " + tree(db, s(rep, "location_id")));
                    doc.line("Target: " + s(row, "target_quantity") + " " + u + ", " + s(row, "target_worker") + " workers");
                }
                doc.line("Assigned to: " + name(db, s(rep, "contractor_id")) + "    Assigned by: " + name(db, s(rep, "created_by")));
                doc.line("Work done: " + s(row, "actual_quantity") + " " + u + ", " + s(row, "actual_worker") + " workers");
                for (JsonElement e : workers(db, row)) {
                    JsonObject o = e.getAsJsonObject();
                    doc.line("    " + s(o, "agency_name") + " / " + s(o, "category_name") + ": " + s(o, "num_of_worker"));
                }
                doc.line("Progress: " + fmt(x.done) + " / " + fmt(x.total) + " " + u + " (" + progress(x) + "%)    Checklist: "
                        + checklistCount(db, s(rep, "report_id")));
                doc.line("Comment: " + s(row, "comment"));
                doc.line("Reply: " + s(row, "reply_comment") + (s(row, "approved_by").isEmpty() ? "" : "  (approved by "
                        + name(db, s(row, "approved_by")) + ")"));
                doc.line("");
            }
        }
        if (n == 0) {
            return status("0", "There is no DCR on " + day.format(DMY) + ".");
        }
        JsonObject out = status("1", "Report ready.");
        out.addProperty("file_url", Pdf.serve(db, q, doc.bytes(), "DCR_" + day.format(DASHED) + ".pdf"));
        return out;
    }
}
