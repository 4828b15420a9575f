package com.lannolio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.lannolio.backend.DcrRoutes.DMY;
import static com.lannolio.backend.DcrRoutes.date;
import static com.lannolio.backend.DcrRoutes.name;
import static com.lannolio.backend.DcrRoutes.num;
import static com.lannolio.backend.DcrRoutes.on;
import static com.lannolio.backend.DcrRoutes.project;
import static com.lannolio.backend.Db.obj;
import static com.lannolio.backend.Db.s;
import static com.lannolio.backend.Db.status;

/**
 * Stand-in for the app's REST backend, non-conformance report (NCR) area, plus the shared child
 * location lookup. Tables: ncr_reports {report_id, company_id, project_id, source, type, sub_category_id,
 * category_name (free text for "Other"), contractor_id (assignee), compliance_date yyyy-MM-dd, location_id,
 * status Issued → Response → Approved, comment (review), worker_cost, material_cost, created_by, created_at,
 * approved_by, approved_at}; ncr_issues {issue_id, report_id, description, image}; ncr_responses
 * {response_id, issue_id, report_id, description, image, datetime, created_by}.
 */
final class NcrRoutes {

    private static final List<String> STATUSES = Arrays.asList("Issued", "Response", "Approved");
    private static final int MAX_ISSUES = 5;
    private static final Pattern ISSUE = Pattern.compile("(ncrIssueDetails|ncrIssueDetailsNew)\\[(\\d+)]\\[(issueId|description)]");

    private NcrRoutes() {
    }

    static void register(Router r, Db db) {
        on(r, db, false, "NcrReportAPI/getChildLocation", (q, w) -> {
            JsonObject l = db.find("locations", "location_id", q.s("location_id"));
            JsonObject out = status(1, "");
            out.add("location", DcrRoutes.locationBlock(db, w.cid, l == null ? null : s(l, "project_id"), q.s("location_id")));
            out.add("contractorList", new JsonArray());
            return out;
        });
        on(r, db, false, "NcrReportAPI/getNCRSubDetailsAndAssignedUsersAndLocation", (q, w) -> {
            JsonObject p = project(db, w, q.s("project_id"));
            if (p == null) {
                return status(0, "Unknown project.");
            }
            List<String> sources = new ArrayList<>();
            for (JsonObject o : db.where("ncr_sources", "company_id", w.cid)) {
                sources.add(s(o, "source_name"));
            }
            return obj("status", 1, "message", "", "location", DcrRoutes.locationBlock(db, w.cid, s(p, "project_id"), "0"),
                    "type", types(db, w.cid), "source_name", sources, "contractorList", DcrRoutes.people(db, p, "36"));
        });
        on(r, db, false, "NcrReportAPI/getNcrSubCategory", (q, w) -> {
            JsonObject type = type(db, w.cid, q.s("Type"));
            JsonArray out = new JsonArray();
            for (JsonObject c : type == null ? new ArrayList<JsonObject>() : db.where("ncr_categories", "parent_id", s(type, "category_id"))) {
                out.add(obj("category_id", s(c, "category_id"), "category_name", s(c, "category_name")));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No sub-category for this type." : "", "subCategory", out);
        });
        on(r, db, false, "NcrReportAPI/listNcrReport", NcrRoutes::list);
        on(r, db, true, "NcrReportAPI/addNcrReport", NcrRoutes::add);
        on(r, db, true, "NcrReportAPI/updateNcrReport", NcrRoutes::update);
        on(r, db, false, "NcrReportAPI/deleteNcr", (q, w) -> {
            JsonObject n = ncr(db, w, q.s("report_id"));
            if (n == null || !canEdit(w, n)) {
                return status(0, n == null ? "Unknown NCR." : "You cannot delete this NCR.");
            }
            db.table("ncr_responses").removeAll(db.where("ncr_responses", "report_id", s(n, "report_id")));
            db.table("ncr_issues").removeAll(db.where("ncr_issues", "report_id", s(n, "report_id")));
            db.table("ncr_reports").remove(n);
            return status("1", "The NCR has been deleted.");
        });
        on(r, db, false, "NcrReportAPI/deleteNcrIssue", (q, w) -> {
            JsonObject n = ncr(db, w, q.s("report_id"));
            JsonObject i = issue(db, n, q.s("issue_id"));
            if (i == null || !canEdit(w, n)) {
                return status(0, i == null ? "Unknown NCR issue." : "You cannot change this NCR.");
            } else if (db.where("ncr_issues", "report_id", s(n, "report_id")).size() == 1) {
                return status(0, "An NCR needs at least one issue.");
            }
            db.table("ncr_responses").removeAll(db.where("ncr_responses", "issue_id", s(i, "issue_id")));
            db.table("ncr_issues").remove(i);
            return status("1", "The issue has been deleted.");
        });
        on(r, db, true, "NcrReportAPI/updateNcrIssue", (q, w) -> {
            JsonObject n = ncr(db, w, q.s("report_id"));
            JsonObject i = issue(db, n, q.s("issue_id"));
            if (i == null || !canEdit(w, n) && !canApprove(w, n)) {
                return status(0, i == null ? "Unknown NCR issue." : "You cannot change this NCR.");
            } else if (q.s("description").trim().isEmpty()) {
                return status(0, "Please enter the issue description.");
            }
            i.addProperty("description", q.s("description").trim());
            if (q.file("image") != null) {
                i.addProperty("image", db.saveFile(q.file("image")));
            }
            JsonObject out = status("1", "The issue has been updated.");
            out.add("issue", issueJson(db, q, i));
            return out;
        });
        on(r, db, true, "NcrReportAPI/addNcrResponse", (q, w) -> respond(db, q, w, null));
        on(r, db, true, "NcrReportAPI/updateNcrResponse", (q, w) -> {
            JsonObject res = db.find("ncr_responses", "response_id", q.s("response_id"));
            return res == null ? status(0, "Unknown response.") : respond(db, q, w, res);
        });
        on(r, db, true, "NcrReportAPI/deleteNcrResponse", (q, w) -> {
            JsonObject n = ncr(db, w, q.s("report_id"));
            JsonObject res = db.find("ncr_responses", "response_id", q.s("response_id"));
            if (n == null || res == null || !s(res, "report_id").equals(s(n, "report_id"))) {
                return status(0, "Unknown response.");
            } else if (!canRespond(w, n) && !canApprove(w, n)) {
                return status(0, "You cannot change this response.");
            }
            db.table("ncr_responses").remove(res);
            n.addProperty("status", "Issued");
            return status("1", "The response has been deleted.");
        });
        on(r, db, true, "NcrReportAPI/submitForApproval", (q, w) -> {
            JsonObject n = ncr(db, w, q.s("report_id"));
            if (n == null || !canRespond(w, n)) {
                return status(0, n == null ? "Unknown NCR." : "You cannot submit this NCR.");
            }
            for (JsonObject i : db.where("ncr_issues", "report_id", s(n, "report_id"))) {
                if (db.find("ncr_responses", "issue_id", s(i, "issue_id")) == null) {
                    return status(0, "Please save a response for every issue first.");
                }
            }
            n.addProperty("status", "Response");
            n.addProperty("submitted_at", DcrRoutes.now());
            return status("1", "The NCR has been sent for approval to " + name(db, s(n, "created_by")) + ".");
        });
        on(r, db, false, "ChartAPI/getNcrIssueRespondUsers", (q, w) -> {
            JsonObject p = project(db, w, q.s("project_id"));
            Map<String, JsonObject> by = new LinkedHashMap<>();
            Map<String, JsonObject> to = new LinkedHashMap<>();
            for (JsonObject n : p == null ? new ArrayList<JsonObject>() : filtered(db, q, s(p, "project_id"))) {
                by.put(s(n, "created_by"), obj("user_id", s(n, "created_by"), "user_name", name(db, s(n, "created_by"))));
                to.put(s(n, "contractor_id"), obj("user_id", s(n, "contractor_id"), "user_name", name(db, s(n, "contractor_id"))));
            }
            return obj("status", 1, "message", "", "details", obj("ncrType", types(db, w.cid),
                    "ncrIssueUser", new ArrayList<>(by.values()), "ncrRespondUser", new ArrayList<>(to.values())));
        });
        on(r, db, false, "ChartAPI/getNcrDashboardData", NcrRoutes::dashboard);
        on(r, db, false, "ReportAPI/generateNcrReport", NcrRoutes::pdf);
    }

    // ---- helpers ----

    private static List<String> types(Db db, String companyId) {
        List<String> out = new ArrayList<>();
        for (JsonObject c : db.where("ncr_categories", "parent_id", "0")) {
            if (s(c, "company_id").equals(companyId)) {
                out.add(s(c, "category_name"));
            }
        }
        return out;
    }

    private static JsonObject type(Db db, String companyId, String name) {
        for (JsonObject c : db.where("ncr_categories", "parent_id", "0")) {
            if (s(c, "company_id").equals(companyId) && s(c, "category_name").equalsIgnoreCase(name.trim())) {
                return c;
            }
        }
        return null;
    }

    /** The NCR if it belongs to a project the caller works on. */
    private static JsonObject ncr(Db db, DcrRoutes.Who w, String reportId) {
        JsonObject n = db.find("ncr_reports", "report_id", reportId);
        return n == null || project(db, w, s(n, "project_id")) == null ? null : n;
    }

    private static JsonObject issue(Db db, JsonObject ncr, String issueId) {
        JsonObject i = ncr == null ? null : db.find("ncr_issues", "issue_id", issueId);
        return i == null || !s(i, "report_id").equals(s(ncr, "report_id")) ? null : i;
    }

    private static boolean canEdit(DcrRoutes.Who w, JsonObject n) {
        return !"Approved".equals(s(n, "status")) && (w.admin || w.uid.equals(s(n, "created_by"))) && w.can("35");
    }

    private static boolean canRespond(DcrRoutes.Who w, JsonObject n) {
        return !"Approved".equals(s(n, "status")) && w.uid.equals(s(n, "contractor_id")) && w.can("36");
    }

    private static boolean canApprove(DcrRoutes.Who w, JsonObject n) {
        return "Response".equals(s(n, "status")) && (w.admin || w.uid.equals(s(n, "created_by"))) && w.can("37");
    }

    private static JsonObject responseJson(Db db, Router.Req q, JsonObject res) {
        LocalDate d = date(s(res, "datetime"));
        return obj("response_id", s(res, "response_id"), "description", s(res, "description"), "image", q.url(s(res, "image")),
                "datetime", d == null ? "" : d.format(DMY) + s(res, "datetime").substring(10));
    }

    private static JsonObject issueJson(Db db, Router.Req q, JsonObject i) {
        JsonObject res = db.find("ncr_responses", "issue_id", s(i, "issue_id"));
        return obj("issue_id", s(i, "issue_id"), "description", s(i, "description"), "image", q.url(s(i, "image")),
                // The approve and view lists read a response on every issue: an empty one when there is none.
                "response", res == null ? obj("response_id", "", "description", "", "image", "", "datetime", "") : responseJson(db, q, res));
    }

    /** One PojoNCRList.NCRDetail as the caller sees it. */
    private static JsonObject entry(Db db, Router.Req q, DcrRoutes.Who w, JsonObject n) {
        JsonArray issues = new JsonArray();
        int answered = 0;
        List<JsonObject> list = db.where("ncr_issues", "report_id", s(n, "report_id"));
        for (JsonObject i : list) {
            JsonObject j = issueJson(db, q, i);
            answered += s(j.getAsJsonObject("response"), "response_id").isEmpty() ? 0 : 1;
            issues.add(j);
        }
        boolean approved = "Approved".equals(s(n, "status"));
        LocalDate due = date(s(n, "compliance_date"));
        long late = due == null || approved ? 0 : ChronoUnit.DAYS.between(due, LocalDate.now());
        JsonObject sub = db.find("ncr_categories", "category_id", s(n, "sub_category_id"));
        boolean other = s(n, "sub_category_id").isEmpty();
        return obj("report_id", s(n, "report_id"), "report_name", String.format("NCR-%03d", DcrRoutes.id(n, "report_id")),
                "company_id", s(n, "company_id"), "project_id", s(n, "project_id"), "type", s(n, "type"), "issueDetails", issues,
                "ncr_sub_category_id", s(n, "sub_category_id"), "ncr_sub_category_name", s(sub, "category_name"),
                "category_name", other ? s(n, "category_name") : s(sub, "category_name"),
                "subCategoryNcrType", other ? "Other" : s(sub, "category_name"), "source_name", s(n, "source"),
                "materialCost", num(s(n, "material_cost")), "workerCost", num(s(n, "worker_cost")),
                "compliance_date", due == null ? "" : due.format(DMY), "contractor_id", s(n, "contractor_id"),
                "contractor_name", name(db, s(n, "contractor_id")), "contractor_contact", DcrRoutes.contact(db, s(n, "contractor_id")),
                "assigned_by", name(db, s(n, "created_by")), "assigned_by_contact", DcrRoutes.contact(db, s(n, "created_by")),
                "approved_by_name", name(db, s(n, "approved_by")), "approved_by_contact", DcrRoutes.contact(db, s(n, "approved_by")),
                "comment", s(n, "comment"), "location", DcrRoutes.locationJson(db, s(n, "location_id")),
                "location_detail_id", s(n, "location_id"), "status", s(n, "status"),
                "process", (approved ? 100 : list.isEmpty() ? 0 : Math.round(100f * answered / list.size())) + "%",
                "isOverdue", late > 0, "overdueDay", String.valueOf(Math.max(0, late)),
                "created_by", s(n, "created_by"), "created_at", DcrRoutes.dmy(s(n, "created_at")),
                "updated_by", s(n, "updated_by"), "updated_at", s(n, "updated_at"), "is_deleted", "0",
                "canEdit", canEdit(w, n), "canDelete", canEdit(w, n), "canApprove", canApprove(w, n),
                "canManageResponse", canRespond(w, n));
    }

    /** The project's NCRs within the request's date range, issue_by/issued_by, issue_to/issued_to and type filters. */
    private static List<JsonObject> filtered(Db db, Router.Req q, String projectId) {
        LocalDate from = date(q.s("start_date"));
        LocalDate to = date(q.s("end_date"));
        String by = q.has("issue_by") ? q.s("issue_by") : q.s("issued_by");
        String at = q.has("issue_to") ? q.s("issue_to") : q.s("issued_to");
        List<String> types = new ArrayList<>(q.startingWith("type[").values());
        if (q.has("type") && !q.s("type").trim().isEmpty()) {
            types.add(q.s("type").trim());
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : db.where("ncr_reports", "project_id", projectId)) {
            LocalDate d = date(s(n, "created_at"));
            if ((from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))
                    && (by.isEmpty() || "0".equals(by) || by.equals(s(n, "created_by")))
                    && (at.isEmpty() || "0".equals(at) || at.equals(s(n, "contractor_id")))
                    && (types.isEmpty() || types.contains("0") || types.contains(s(n, "type")))) {
                out.add(n);
            }
        }
        return out;
    }

    // ---- list, add, update ----

    private static Object list(Router.Req q, DcrRoutes.Who w) {
        Db db = w.db;
        JsonObject p = project(db, w, q.s("project_id"));
        if (p == null) {
            return status(0, "Unknown project.");
        }
        YearMonth ym = null;
        if (!q.s("month").trim().isEmpty()) {
            try {
                ym = YearMonth.of(Integer.parseInt(q.s("year").trim()), Integer.parseInt(q.s("month").trim()));
            } catch (RuntimeException e) {
                ym = YearMonth.now();
            }
        }
        List<String> wanted = new ArrayList<>(q.startingWith("status[").values());
        String loc = q.s("location_id").trim();
        String parent = q.s("parent_location_id").trim();
        Map<LocalDate, JsonArray> groups = new TreeMap<>(Comparator.reverseOrder());
        int pending = 0;
        int total = 0;
        for (JsonObject n : filtered(db, q, s(p, "project_id"))) {
            LocalDate d = date(s(n, "created_at"));
            if (ym != null && !YearMonth.from(d).equals(ym)
                    || !loc.isEmpty() && !"0".equals(loc) && !DcrRoutes.within(db, s(n, "location_id"), loc)
                    || !parent.isEmpty() && !"0".equals(parent) && !DcrRoutes.within(db, s(n, "location_id"), parent)) {
                continue;
            }
            pending += canApprove(w, n) ? 1 : 0;
            if ((wanted.isEmpty() || wanted.contains(s(n, "status")))
                    && (!"1".equals(q.s("viewMyNCR")) || w.uid.equals(s(n, "created_by")) || w.uid.equals(s(n, "contractor_id")))) {
                groups.computeIfAbsent(d, k -> new JsonArray()).add(entry(db, q, w, n));
                total++;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<LocalDate, JsonArray> g : groups.entrySet()) {
            list.add(obj("date", g.getKey().format(DMY), "list", g.getValue()));
        }
        return obj("status", 1, "message", total == 0 ? "No NCR found." : "", "totalNcrReport", String.valueOf(total),
                "pendingNcr", pending, "ncrStatus", STATUSES, "ncrType", types(db, w.cid), "ncrReportList", list);
    }

    /** Checks and stores the header fields that were sent; returns why they are wrong, or null. */
    private static String header(Db db, Router.Req q, DcrRoutes.Who w, JsonObject p, JsonObject n, boolean all) {
        JsonObject type = type(db, w.cid, q.s("type"));
        JsonObject loc = db.find("locations", "location_id", q.s("location_id"));
        LocalDate due = date(q.s("compliance_date"));
        String sub = q.s("subCategory_id").trim();
        JsonObject subRow = db.find("ncr_categories", "category_id", sub);
        if (q.s("source").trim().isEmpty() || type == null) {
            return "Please select the source and the type.";
        } else if (AccountRoutes.member(db, w.cid, q.s("contractor_id")) == null) {
            return "Please select whom the NCR is issued to.";
        } else if (due == null || all && due.isBefore(LocalDate.now())) {
            return "Please select a compliance date from today on.";
        } else if (loc == null || !s(loc, "project_id").equals(s(p, "project_id"))) {
            return "Please select the location.";
        } else if (all && "Other".equalsIgnoreCase(sub) && q.s("categoryName").trim().isEmpty()) {
            return "Please enter the category name.";
        } else if (all && !"Other".equalsIgnoreCase(sub) && (subRow == null || !s(subRow, "parent_id").equals(s(type, "category_id")))) {
            return "Please select the sub-category.";
        }
        n.addProperty("source", q.s("source").trim());
        n.addProperty("type", s(type, "category_name"));
        n.addProperty("contractor_id", q.s("contractor_id"));
        n.addProperty("compliance_date", due.toString());
        n.addProperty("location_id", s(loc, "location_id"));
        if (all) {
            boolean other = "Other".equalsIgnoreCase(sub);
            n.addProperty("sub_category_id", other ? "" : sub);
            n.addProperty("category_name", other ? q.s("categoryName").trim() : "");
        }
        return null;
    }

    /** The issues of the parts under prefix ("ncrIssueDetails" / "ncrIssueDetailsNew"), by index: {issueId, description, image part}. */
    private static Map<Integer, Object[]> issues(Router.Req q, String prefix) {
        Map<Integer, Object[]> out = new TreeMap<>();
        for (Map.Entry<String, String> e : q.startingWith(prefix + "[").entrySet()) {
            Matcher m = ISSUE.matcher(e.getKey());
            if (m.matches() && m.group(1).equals(prefix)) {
                Object[] i = out.computeIfAbsent(Integer.parseInt(m.group(2)), k -> new Object[]{"", "", null});
                i["issueId".equals(m.group(3)) ? 0 : 1] = e.getValue().trim();
            }
        }
        for (Map.Entry<String, Router.Part> e : q.files.entrySet()) {
            Matcher m = Pattern.compile(Pattern.quote(prefix) + "\\[(\\d+)]\\[image]").matcher(e.getKey());
            if (m.matches()) {
                out.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new Object[]{"", "", null})[2] = e.getValue();
            }
        }
        return out;
    }

    private static String checkNew(Map<Integer, Object[]> issues) {
        for (Object[] i : issues.values()) {
            if (i[2] == null || ((String) i[1]).isEmpty()) {
                return "Each issue needs a photo and a description.";
            }
        }
        return null;
    }

    private static void addIssues(Db db, JsonObject n, Map<Integer, Object[]> issues) {
        for (Object[] i : issues.values()) {
            db.insert("ncr_issues", "issue_id", obj("report_id", s(n, "report_id"), "description", i[1],
                    "image", db.saveFile((Router.Part) i[2])));
        }
    }

    private static Object add(Router.Req q, DcrRoutes.Who w) {
        Db db = w.db;
        JsonObject p = project(db, w, q.s("project_id"));
        if (!w.can("35")) {
            return status(0, "You may not raise NCRs.");
        } else if (p == null) {
            return status(0, "Unknown project.");
        }
        JsonObject n = obj("company_id", w.cid, "project_id", s(p, "project_id"), "status", "Issued", "comment", "",
                "worker_cost", "", "material_cost", "", "created_by", w.uid, "created_at", DcrRoutes.now(),
                "approved_by", "", "approved_at", "", "updated_by", w.uid, "updated_at", DcrRoutes.now());
        Map<Integer, Object[]> issues = issues(q, "ncrIssueDetails");
        String bad = header(db, q, w, p, n, true);
        bad = bad != null ? bad : issues.isEmpty() ? "Please add at least one issue."
                : issues.size() > MAX_ISSUES ? "An NCR can have at most " + MAX_ISSUES + " issues." : checkNew(issues);
        if (bad != null) {
            return status(0, bad);
        }
        db.insert("ncr_reports", "report_id", n);
        addIssues(db, n, issues);
        return status("1", "NCR-" + String.format("%03d", DcrRoutes.id(n, "report_id")) + " has been issued to "
                + name(db, s(n, "contractor_id")) + ".");
    }

    private static Object update(Router.Req q, DcrRoutes.Who w) {
        Db db = w.db;
        JsonObject n = ncr(db, w, q.s("report_id"));
        if (n == null) {
            return status(0, "Unknown NCR.");
        }
        boolean approving = "Approved".equalsIgnoreCase(q.s("status").trim());
        if (approving ? !canApprove(w, n) : !canEdit(w, n)) {
            return status(0, approving ? "This NCR cannot be approved now." : "You cannot change this NCR.");
        }
        Map<Integer, Object[]> old = issues(q, "ncrIssueDetails");
        Map<Integer, Object[]> fresh = issues(q, "ncrIssueDetailsNew");
        int count = db.where("ncr_issues", "report_id", s(n, "report_id")).size();
        JsonObject copy = n.deepCopy();
        String bad = header(db, q, w, db.find("projects", "project_id", s(n, "project_id")), copy, !approving);
        bad = bad != null ? bad : count + fresh.size() > MAX_ISSUES ? "An NCR can have at most " + MAX_ISSUES + " issues." : checkNew(fresh);
        for (Object[] i : old.values()) {
            bad = bad != null ? bad : issue(db, n, (String) i[0]) == null ? "Unknown NCR issue."
                    : ((String) i[1]).isEmpty() ? "Please enter every issue's description." : null;
        }
        if (bad != null) {
            return status(0, bad);
        }
        for (Map.Entry<String, com.google.gson.JsonElement> e : copy.entrySet()) {
            n.add(e.getKey(), e.getValue());
        }
        for (Object[] i : old.values()) {
            issue(db, n, (String) i[0]).addProperty("description", (String) i[1]);
        }
        addIssues(db, n, fresh);
        n.addProperty("updated_by", w.uid);
        n.addProperty("updated_at", DcrRoutes.now());
        if (!approving) {
            return status("1", "The NCR has been updated.");
        }
        n.addProperty("status", "Approved");
        n.addProperty("comment", q.s("ncrReview").trim());
        n.addProperty("worker_cost", q.s("workerCost").trim());
        n.addProperty("material_cost", q.s("materialCost").trim());
        n.addProperty("approved_by", w.uid);
        n.addProperty("approved_at", DcrRoutes.now());
        return status("1", "The NCR has been approved and closed.");
    }

    private static Object respond(Db db, Router.Req q, DcrRoutes.Who w, JsonObject res) {
        JsonObject n = ncr(db, w, q.s("report_id"));
        JsonObject i = issue(db, n, q.s("issue_id"));
        if (i == null || res != null && !s(res, "issue_id").equals(s(i, "issue_id"))) {
            return status(0, "Unknown NCR issue.");
        } else if (!canRespond(w, n) && !canApprove(w, n)) {
            return status(0, "You cannot respond to this NCR.");
        } else if (res == null && db.find("ncr_responses", "issue_id", s(i, "issue_id")) != null) {
            return status(0, "This issue already has a response. Please update it.");
        } else if (q.s("description").trim().isEmpty() || res == null && q.file("image") == null) {
            return status(0, "Please enter the corrective action and attach a photo.");
        }
        if (res == null) {
            res = db.insert("ncr_responses", "response_id", obj("issue_id", s(i, "issue_id"), "report_id", s(n, "report_id"),
                    "created_by", w.uid));
        }
        res.addProperty("description", q.s("description").trim());
        res.addProperty("datetime", DcrRoutes.now());
        if (q.file("image") != null) {
            res.addProperty("image", db.saveFile(q.file("image")));
        }
        JsonObject out = status("1", "The response has been saved.");
        out.add("response", responseJson(db, q, res));
        out.add("issue", issueJson(db, q, i));
        return out;
    }

    // ---- dashboard and PDF ----

    private static Object dashboard(Router.Req q, DcrRoutes.Who w) {
        Db db = w.db;
        JsonObject p = project(db, w, q.s("project_id"));
        if (p == null) {
            return status(0, "Unknown project.");
        }
        // x axis: the top-level locations that have NCRs; stacks: Ongoing (Issued, Response) and Closed (Approved).
        Map<String, int[]> counts = new TreeMap<>(Comparator.comparingLong(Long::parseLong));
        for (JsonObject n : filtered(db, q, s(p, "project_id"))) {
            List<JsonObject> path = DcrRoutes.path(db, s(n, "location_id"));
            if (!path.isEmpty()) {
                counts.computeIfAbsent(s(path.get(0), "location_id"), k -> new int[2])["Approved".equals(s(n, "status")) ? 1 : 0]++;
            }
        }
        JsonArray locations = new JsonArray();
        List<String> ongoing = new ArrayList<>();
        List<String> closed = new ArrayList<>();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            locations.add(obj("location_detail_id", e.getKey(),
                    "location_place_name", s(db.find("locations", "location_id", e.getKey()), "location_name")));
            ongoing.add(String.valueOf(e.getValue()[0]));
            closed.add(String.valueOf(e.getValue()[1]));
        }
        JsonArray details = new JsonArray();
        details.add(obj("status", "Ongoing", "backcolor", "#F5A623", "ncr_count", ongoing));
        details.add(obj("status", "Closed", "backcolor", "#58C439", "ncr_count", closed));
        return obj("status", 1, "message", locations.size() == 0 ? "No NCR in this period." : "", "locations", locations, "details", details);
    }

    private static Object pdf(Router.Req q, DcrRoutes.Who w) {
        Db db = w.db;
        JsonObject n = ncr(db, w, q.s("ncrId"));
        if (n == null || !s(n, "project_id").equals(q.s("project"))) {
            return status("0", "Unknown NCR.");
        }
        JsonObject e = entry(db, q, w, n);
        JsonObject p = db.find("projects", "project_id", s(n, "project_id"));
        Pdf doc = new Pdf().title("Non-conformance report " + s(e, "report_name") + " - " + s(p, "project_name"));
        doc.line(s(AccountRoutes.company(db, w.cid), "company_name") + ", " + s(p, "address")).line("")
                .line("Status: " + s(n, "status") + "    Source: " + s(n, "source") + "    Type: " + s(n, "type")
                        + "    Category: " + s(e, "category_name"))
                .line("Location: " + DcrRoutes.tree(db, s(n, "location_id")))
                .line("Issued by: " + s(e, "assigned_by") + " on " + s(e, "created_at") + "    Issued to: " + s(e, "contractor_name"))
                .line("Compliance date: " + s(e, "compliance_date")).line("");
        int k = 0;
        for (JsonObject i : db.where("ncr_issues", "report_id", s(n, "report_id"))) {
            JsonObject res = db.find("ncr_responses", "issue_id", s(i, "issue_id"));
            doc.title("Issue " + ++k).line(s(i, "description"))
                    .line("Response: " + (res == null ? "-" : s(res, "description") + " (" + DcrRoutes.dmy(s(res, "datetime")) + ")")).line("");
        }
        doc.line("Review: " + s(n, "comment")).line("Labour cost: " + s(n, "worker_cost") + "    Material cost: " + s(n, "material_cost"))
                .line("Approved by: " + s(e, "approved_by_name") + " " + DcrRoutes.dmy(s(n, "approved_at")));
        JsonObject out = status("1", "Report ready.");
        out.addProperty("file_url", Pdf.serve(db, q, doc.bytes(), s(e, "report_name") + ".pdf"));
        return out;
    }
}
