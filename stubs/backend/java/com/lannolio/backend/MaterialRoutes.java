package com.lannolio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.lannolio.backend.Db.obj;
import static com.lannolio.backend.Db.s;
import static com.lannolio.backend.Db.status;

/**
 * Stand-in for the app's REST backend, materials area: material entries (goods received),
 * issues (consumption), indents and purchase orders (with a PDF), the pickers' reference data and
 * the inventory log. Stock is kept per project and material in the material's base unit:
 * approved entries add to it, issues take from it from the moment they are recorded, and a
 * deleted issue gives its quantity back. An issue to another project ("outsite") becomes a
 * read-only entry there.
 */
final class MaterialRoutes {

    /** Entry statuses; the indent list filter uses the same list, so the indent ones are in it too. */
    private static final List<String> ENTRY_STATUSES = Arrays.asList("Pending", "Verified", "Approved", "Declined", "Invoiced", "Payment");
    private static final List<String> ISSUE_STATUSES = Arrays.asList("Issued", "Verified");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
    private static final Pattern ROW_KEY = Pattern.compile("^(\\w+)\\[(\\d+)\\]\\[(\\w+)\\]$");

    /** A handler that runs only for a member of the company (company_id, user_id). */
    private interface H {
        Object run(Router.Req q, JsonObject member) throws Exception;
    }

    private MaterialRoutes() {
    }

    static void register(Router r, Db db) {
        seedDates(db);
        registerEntries(r, db);
        registerIssues(r, db);
        registerIndents(r, db);
        registerTerms(r, db);
        registerReference(r, db);
    }

    private static Router.Handler in(Db db, H h) {
        return q -> {
            JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
            return m == null ? status(0, "You are not a member of this company.") : h.run(q, m);
        };
    }

    // ---- material entries ----

    private static void registerEntries(Router r, Db db) {
        r.get("MaterialEntryAPI/getMaterialEntryStatus", in(db, (q, m) ->
                obj("status", 1, "message", "", "details", obj("materialEntryStatus", ENTRY_STATUSES))));
        r.get("MaterialEntryAPI/listMaterialEntry", in(db, (q, m) -> {
            List<String> st = new ArrayList<>(q.startingWith("status[").values());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : of(db, "material_entries", "entry_id", m, q.s("project_id"))) {
                if ((!"1".equals(q.s("viewMyEntry")) || s(e, "created_by").equals(s(m, "user_id"))) && matches(st, s(e, "status"))) {
                    rows.add(e);
                }
            }
            return obj("status", 1, "message", rows.isEmpty() ? "No material entries found." : "",
                    "totalEntries", String.valueOf(rows.size()), "pendingEntries", pendingEntries(db, m, q.s("project_id")).size(),
                    "materialEntries", json(page(rows, q), e -> entryJson(db, q, m, e)));
        }));
        r.get("MaterialEntryAPI/listPendingMaterialEntry", in(db, (q, m) -> {
            List<JsonObject> rows = pendingEntries(db, m, q.s("project_id"));
            return obj("status", 1, "message", rows.isEmpty() ? "No material entries are waiting for verification." : "",
                    "totalEntries", String.valueOf(rows.size()), "pendingEntries", rows.size(),
                    "materialEntries", json(rows, e -> entryJson(db, q, m, e)));
        }));
        r.get("MaterialEntryAPI/getMaterialEntryDetails", in(db, (q, m) -> {
            JsonObject e = doc(db, "material_entries", "entry_id", q.s("entryId"), m);
            return e == null ? status(0, "This material entry no longer exists.")
                    : obj("status", 1, "message", "", "details", entryJson(db, q, m, e));
        }));
        r.post("MaterialEntryAPI/addMaterialEntry", in(db, (q, m) -> {
            JsonObject p = project(db, m, q.s("project_id"));
            JsonArray rows = entryRows(db, q, null);
            String bad = p == null ? "Unknown project." : checkEntry(db, q, m, rows, true);
            if (bad != null) {
                return status(0, bad);
            }
            Router.Part challan = q.file("challan_image");
            JsonObject e = obj("company_id", s(m, "company_id"), "project_id", s(p, "project_id"), "challan_no", q.s("challan_no").trim(),
                    "entry_date", q.s("challan_date").trim(), "supplier_id", q.s("supplier_id"), "created_by", s(m, "user_id"),
                    "status", "Pending", "comment", "", "issue_comment", q.s("issue_comment").trim(),
                    "challan_image", challan == null ? "" : db.saveFile(challan), "by_issue_id", "", "approved_at", "",
                    "approved_by", "", "invoice_number", "", "details", rows);
            db.insert("material_entries", "entry_id", e);
            return status(1, "Material entry " + s(e, "challan_no") + " saved. It waits for verification.");
        }));
        r.post("MaterialEntryAPI/approveMaterialEntry", in(db, (q, m) -> saveEntry(db, q, m, true)));
        r.post("MaterialEntryAPI/updateMaterialEntry", in(db, (q, m) -> saveEntry(db, q, m, false)));
        r.get("MaterialEntryAPI/deleteMaterialEntry", in(db, (q, m) -> {
            JsonObject e = doc(db, "material_entries", "entry_id", q.s("entryId"), m);
            if (e == null) {
                return status(0, "This material entry no longer exists.");
            } else if (!s(e, "by_issue_id").isEmpty()) {
                return status(0, "This entry was made by a material issue; delete that issue instead.");
            } else if (!canEditEntry(m, e)) {
                return status(0, "You cannot delete this material entry.");
            }
            db.table("material_entries").remove(e);
            return status(1, "Material entry " + s(e, "challan_no") + " deleted.");
        }));
    }

    private static Object saveEntry(Db db, Router.Req q, JsonObject m, boolean approve) {
        JsonObject e = doc(db, "material_entries", "entry_id", q.s("entryId"), m);
        if (e == null) {
            return status(0, "This material entry no longer exists.");
        } else if (!s(e, "by_issue_id").isEmpty()) {
            return status(0, "This entry was made by a material issue and cannot be changed here.");
        } else if (approve ? !admin(m) : !canEditEntry(m, e)) {
            return status(0, approve ? "Only an admin can verify material entries." : "You cannot change this material entry.");
        }
        JsonArray rows = entryRows(db, q, e);
        String bad = checkEntry(db, q, m, rows, false);
        if (bad != null) {
            return status(0, bad);
        }
        if (approve) {
            for (JsonElement x : rows) {
                if (num(s(x.getAsJsonObject(), "rate")) <= 0) {
                    return status(0, "Please enter the rate of " + s(material(db, s(x.getAsJsonObject(), "material_id")), "material_name") + ".");
                }
            }
        }
        setIfGiven(e, "challan_no", q.s("challan_no"));
        setIfGiven(e, "entry_date", q.s("challan_date"));
        setIfGiven(e, "supplier_id", q.s("supplier_id"));
        if (q.has("issue_comment")) {
            e.addProperty("issue_comment", q.s("issue_comment").trim());
        }
        if (q.has("comment")) {
            e.addProperty("comment", q.s("comment").trim());
        }
        Router.Part challan = q.file("challan_image");
        if (challan != null) {
            e.addProperty("challan_image", db.saveFile(challan));
        } else if ("1".equals(q.s("delete_challan_image"))) {
            e.addProperty("challan_image", "");
        }
        e.add("details", rows);
        if (approve) {
            if (!"Invoiced".equals(s(e, "status")) && !"Payment".equals(s(e, "status"))) {
                e.addProperty("status", "Verified");
            }
            e.addProperty("approved_at", LocalDateTime.now().format(STAMP));
            e.addProperty("approved_by", s(m, "user_id"));
        }
        return status(1, "Material entry " + s(e, "challan_no") + (approve ? " verified." : " updated."));
    }

    private static String checkEntry(Db db, Router.Req q, JsonObject m, JsonArray rows, boolean adding) {
        if (adding && (q.s("challan_no").trim().isEmpty() || date(q.s("challan_date")) == null)) {
            return "Please enter the challan number and date.";
        } else if (!q.s("challan_date").trim().isEmpty() && date(q.s("challan_date")) == null) {
            return "The challan date " + q.s("challan_date") + " is not a date.";
        } else if ((adding || !q.s("supplier_id").isEmpty()) && !of(db, "suppliers", m).contains(db.find("suppliers", "supplier_id", q.s("supplier_id")))) {
            return "Please choose a supplier.";
        }
        return checkRows(db, m, rows, "Please add at least one material.");
    }

    /** Material rows must name a material of the company and a quantity above 0. */
    private static String checkRows(Db db, JsonObject m, JsonArray rows, String none) {
        if (rows.size() == 0) {
            return none;
        }
        for (JsonElement x : rows) {
            JsonObject mat = material(db, s(x.getAsJsonObject(), "material_id"));
            if (mat == null || !s(mat, "company_id").equals(s(m, "company_id"))) {
                return "Unknown material " + s(x.getAsJsonObject(), "material_id") + ".";
            } else if (num(s(x.getAsJsonObject(), "quantity")) <= 0) {
                return "Please enter the quantity of " + s(mat, "material_name") + ".";
            }
        }
        return null;
    }

    /**
     * The materialDetails[i][…] rows of an entry form. Row i of the stored entry (same material)
     * keeps its unit, rate and image unless the form changes them; a file part
     * materialDetails[i][material_image] is the image of row i.
     */
    private static JsonArray entryRows(Db db, Router.Req q, JsonObject old) {
        JsonArray out = new JsonArray();
        List<JsonObject> before = details(old);
        for (Map.Entry<Integer, Map<String, String>> row : rows(q, "materialDetails").entrySet()) {
            Map<String, String> f = row.getValue();
            String mid = val(f, "material_id");
            if (mid.isEmpty()) {
                continue;
            }
            JsonObject o = row.getKey() < before.size() && s(before.get(row.getKey()), "material_id").equals(mid) ? before.get(row.getKey()) : null;
            String unit = f.containsKey("measurement_id") ? val(f, "measurement_id") : o != null ? s(o, "measurement_id") : "0";
            String rate = !val(f, "rate").isEmpty() ? val(f, "rate") : o != null ? s(o, "rate")
                    : fmt(defaultRate(db, mid, q.s("supplier_id")) / factor(db, material(db, mid), unit));
            out.add(obj("material_id", mid, "quantity", val(f, "quantity").trim(), "measurement_id", unit, "rate", rate,
                    "image", image(db, q, "materialDetails[" + row.getKey() + "][material_image]",
                            "1".equals(val(f, "delete_material_image")), o == null ? "" : s(o, "image"))));
        }
        return out;
    }

    private static boolean canEditEntry(JsonObject m, JsonObject e) {
        return s(e, "by_issue_id").isEmpty() && (admin(m) || own(m, e) && "Pending".equals(s(e, "status")));
    }

    private static List<JsonObject> pendingEntries(Db db, JsonObject m, String projectId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : of(db, "material_entries", "entry_id", m, projectId)) {
            if ("Pending".equals(s(e, "status"))) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject entryJson(Db db, Router.Req q, JsonObject m, JsonObject e) {
        JsonArray rows = new JsonArray();
        for (JsonObject d : details(e)) {
            JsonObject mat = material(db, s(d, "material_id"));
            // "<number> <unit>" with exactly one space: the app splits it there.
            rows.add(obj("categoryId", s(mat, "category_id"), "categoryName", categoryName(db, s(mat, "category_id")),
                    "materialId", s(d, "material_id"), "materialName", s(mat, "material_name"),
                    "quantity", fmt(num(s(d, "quantity"))) + " " + unitName(db, mat, s(d, "measurement_id")).replace(" ", ""),
                    "rate", s(d, "rate").isEmpty() ? "0" : s(d, "rate"), "materialImage", q.url(s(d, "image"))));
        }
        boolean byIssue = !s(e, "by_issue_id").isEmpty();
        JsonObject from = byIssue ? db.find("material_issues", "issue_id", s(e, "by_issue_id")) : null;
        return obj("id", s(e, "entry_id"), "challanNumber", s(e, "challan_no"), "entryDate", s(e, "entry_date"),
                "supplierId", s(e, "supplier_id"),
                "supplierName", byIssue ? "Transfer from " + s(db.find("projects", "project_id", s(from, "project_id")), "project_name")
                        : s(db.find("suppliers", "supplier_id", s(e, "supplier_id")), "supplier_name"),
                "receivedByName", userName(db, s(e, "created_by")), "status", s(e, "status"), "comment", s(e, "comment"),
                "issueComment", s(e, "issue_comment"), "challanImage", q.url(s(e, "challan_image")), "isByIssue", byIssue ? "1" : "0",
                "canEdit", canEditEntry(m, e), "canApprove", !byIssue && admin(m), "canDelete", canEditEntry(m, e),
                "approvedAt", s(e, "approved_at"), "invoiceNumber", s(e, "invoice_number"), "materialEntryDetails", rows);
    }

    // ---- material issues ----

    private static void registerIssues(Router r, Db db) {
        r.get("MaterialIssueAPI/getMaterialIssueStatus", in(db, (q, m) ->
                obj("status", 1, "message", "", "details", obj("materialIssueStatus", ISSUE_STATUSES))));
        r.get("MaterialIssueAPI/listMaterialIssue", in(db, (q, m) -> {
            List<String> st = new ArrayList<>(q.startingWith("status[").values());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject i : of(db, "material_issues", "issue_id", m, q.s("project_id"))) {
                if ((!"1".equals(q.s("viewMyIssue")) || own(m, i)) && matches(st, s(i, "status"))
                        && (q.s("agency_id").isEmpty() || q.s("agency_id").equals(s(i, "agency_id")))) {
                    rows.add(i);
                }
            }
            return obj("status", 1, "message", rows.isEmpty() ? "No material issues found." : "",
                    "totalIssues", String.valueOf(rows.size()), "pendingIssues", pendingIssues(db, m, q.s("project_id")).size(),
                    "materialIssues", json(page(rows, q), i -> issueJson(db, q, m, i)));
        }));
        r.get("MaterialIssueAPI/listPendingMaterialIssue", in(db, (q, m) -> {
            List<JsonObject> rows = pendingIssues(db, m, q.s("project_id"));
            return obj("status", 1, "message", rows.isEmpty() ? "No material issues are waiting for verification." : "",
                    "totalIssues", String.valueOf(rows.size()), "pendingIssues", rows.size(),
                    "materialIssues", json(rows, i -> issueJson(db, q, m, i)));
        }));
        r.get("MaterialIssueAPI/getMaterialIssueDetails", in(db, (q, m) -> {
            JsonObject i = doc(db, "material_issues", "issue_id", q.s("issueId"), m);
            return i == null ? status(0, "This material issue no longer exists.")
                    : obj("status", 1, "message", "", "details", issueJson(db, q, m, i));
        }));
        r.post("MaterialIssueAPI/addMaterialIssue", in(db, (q, m) -> {
            JsonObject p = project(db, m, q.s("project_id"));
            if (p == null) {
                return status(0, "Unknown project.");
            } else if (date(q.s("issue_date")) == null) {
                return status(0, "Please select the issue date.");
            }
            JsonArray rows = issueRows(db, q, null);
            String bad = checkRows(db, m, rows, "Please add at least one material with its quantity.");
            boolean outside = "outsite".equalsIgnoreCase(q.s("consumption_place"));
            String dest = "";
            for (String v : q.all("consumption_project")) {
                dest = dest.isEmpty() ? v.trim() : dest;
            }
            if (bad == null && outside && (doc(db, "projects", "project_id", dest, m) == null || dest.equals(s(p, "project_id")))) {
                bad = "Please choose the project the material goes to.";
            }
            if (bad != null) {
                return status(0, bad);
            }
            // activity_id carries the location in both forms (the single form swaps the two ids).
            String location = multi(q) ? q.s("activity_location_id") : q.s("activity_id");
            JsonObject i = obj("issue_no", next(db, "material_issues", "issue_no", "ISS-"), "company_id", s(m, "company_id"),
                    "project_id", s(p, "project_id"), "issue_date", q.s("issue_date").trim(), "created_by", s(m, "user_id"),
                    "status", "Issued", "issue_comment", q.s("issue_comment").trim(), "verify_comment", "",
                    "consumption_place", outside ? "outsite" : "Insite", "consumption_project", outside ? dest : "",
                    "location_id", outside || "0".equals(location) ? "" : location, "agency_id", q.s("agency_id").trim(),
                    "approved_at", "", "approved_by", "", "details", rows);
            db.insert("material_issues", "issue_id", i);
            transfer(db, i);
            return status(1, "Material issue " + s(i, "issue_no") + " saved.");
        }));
        r.post("MaterialIssueAPI/approveMaterialIssue", in(db, (q, m) -> saveIssue(db, q, m, true)));
        r.post("MaterialIssueAPI/updateMaterialIssue", in(db, (q, m) -> saveIssue(db, q, m, false)));
        r.get("MaterialIssueAPI/deleteMaterialIssue", in(db, (q, m) -> {
            JsonObject i = doc(db, "material_issues", "issue_id", q.s("issueId"), m);
            if (i == null) {
                return status(0, "This material issue no longer exists.");
            } else if (!canEditIssue(m, i)) {
                return status(0, "You cannot delete this material issue.");
            }
            db.table("material_issues").remove(i);
            db.table("material_entries").removeAll(db.where("material_entries", "by_issue_id", s(i, "issue_id")));
            return status(1, "Material issue " + s(i, "issue_no") + " deleted; its quantity is back in stock.");
        }));
    }

    private static Object saveIssue(Db db, Router.Req q, JsonObject m, boolean approve) {
        JsonObject i = doc(db, "material_issues", "issue_id", q.s("issueId"), m);
        if (i == null) {
            return status(0, "This material issue no longer exists.");
        } else if (approve ? !admin(m) : !canEditIssue(m, i)) {
            return status(0, approve ? "Only an admin can verify material issues." : "You cannot change this material issue.");
        } else if (!q.s("issue_date").trim().isEmpty() && date(q.s("issue_date")) == null) {
            return status(0, "The issue date " + q.s("issue_date") + " is not a date.");
        }
        JsonArray rows = issueRows(db, q, i);
        String bad = checkRows(db, m, rows, "Please keep at least one material with its quantity.");
        String place = q.s("consumption_place").trim();
        boolean outside = place.isEmpty() ? "outsite".equals(s(i, "consumption_place")) : "outsite".equalsIgnoreCase(place);
        String dest = q.s("consumption_project").trim().isEmpty() ? s(i, "consumption_project") : q.s("consumption_project").trim();
        if (bad == null && outside && (doc(db, "projects", "project_id", dest, m) == null || dest.equals(s(i, "project_id")))) {
            bad = "Please choose the project the material goes to.";
        }
        if (bad != null) {
            return status(0, bad);
        }
        setIfGiven(i, "issue_date", q.s("issue_date"));
        if (q.has("issue_comment")) {
            i.addProperty("issue_comment", q.s("issue_comment").trim());
        }
        if (q.has("verify_comment")) {
            i.addProperty("verify_comment", q.s("verify_comment").trim());
        }
        setIfGiven(i, "agency_id", q.s("agency_id"));
        i.addProperty("consumption_place", outside ? "outsite" : "Insite");
        i.addProperty("consumption_project", outside ? dest : "");
        String location = q.s("activity_location_id").trim();
        if (outside) {
            i.addProperty("location_id", "");
        } else if (!location.isEmpty() && !"0".equals(location)) {
            i.addProperty("location_id", location);
        }
        i.add("details", rows);
        if (approve) {
            i.addProperty("status", "Verified");
            i.addProperty("approved_at", LocalDateTime.now().format(STAMP));
            i.addProperty("approved_by", s(m, "user_id"));
        }
        transfer(db, i);
        return status(1, "Material issue " + s(i, "issue_no") + (approve ? " verified." : " updated."));
    }

    /** True when the form carries materialDetails[i][…] rows (else it is the single-material form). */
    private static boolean multi(Router.Req q) {
        return !rows(q, "materialDetails").isEmpty();
    }

    /**
     * The issue rows of either form: materialDetails[i][issue_quantity|material_id|activity_id|measurement_id]
     * (+ delete_material_image, file materialDetails[i][material_image]) or the single form's
     * material_id, issue_quantity, measurement_id, activity_location_id (the activity, on add),
     * delete_image and file material_image, which changes the first row.
     */
    private static JsonArray issueRows(Db db, Router.Req q, JsonObject old) {
        List<JsonObject> before = details(old);
        Map<Integer, Map<String, String>> form = rows(q, "materialDetails");
        boolean single = form.isEmpty();
        if (single) {
            Map<String, String> f = new LinkedHashMap<>();
            for (String k : new String[]{"material_id", "issue_quantity", "measurement_id"}) {
                if (q.has(k)) {
                    f.put(k, q.s(k));
                }
            }
            if (old == null) {
                f.put("activity_id", q.s("activity_location_id"));
            }
            f.put("delete_material_image", q.s("delete_image"));
            form.put(0, f);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Map<String, String>> row : form.entrySet()) {
            Map<String, String> f = row.getValue();
            String mid = val(f, "material_id");
            if (mid.isEmpty() || "0".equals(mid)) {
                continue;
            }
            JsonObject o = row.getKey() < before.size() && s(before.get(row.getKey()), "material_id").equals(mid) ? before.get(row.getKey()) : null;
            out.add(obj("material_id", mid, "quantity", val(f, "issue_quantity").trim(),
                    "measurement_id", f.containsKey("measurement_id") ? val(f, "measurement_id") : o != null ? s(o, "measurement_id") : "0",
                    "activity_id", f.containsKey("activity_id") ? val(f, "activity_id") : o != null ? s(o, "activity_id") : "0",
                    "image", image(db, q, single ? "material_image" : "materialDetails[" + row.getKey() + "][material_image]",
                            "1".equals(val(f, "delete_material_image")), o == null ? "" : s(o, "image"))));
        }
        // The single form changes only the first row; the others stay.
        for (int n = 1; single && n < before.size(); n++) {
            out.add(before.get(n));
        }
        return out;
    }

    private static boolean canEditIssue(JsonObject m, JsonObject i) {
        return admin(m) || own(m, i) && "Issued".equals(s(i, "status"));
    }

    private static List<JsonObject> pendingIssues(Db db, JsonObject m, String projectId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : of(db, "material_issues", "issue_id", m, projectId)) {
            if ("Issued".equals(s(i, "status"))) {
                out.add(i);
            }
        }
        return out;
    }

    /**
     * An issue to another project of the company arrives there as a verified, read-only entry
     * (isByIssue "1") at the issuing project's average purchase rate; it is rebuilt on every change.
     */
    private static void transfer(Db db, JsonObject i) {
        db.table("material_entries").removeAll(db.where("material_entries", "by_issue_id", s(i, "issue_id")));
        if (!"outsite".equals(s(i, "consumption_place")) || s(i, "consumption_project").isEmpty()) {
            return;
        }
        JsonArray rows = new JsonArray();
        for (JsonObject d : details(i)) {
            JsonObject mat = material(db, s(d, "material_id"));
            double f = factor(db, mat, s(d, "measurement_id"));
            rows.add(obj("material_id", s(d, "material_id"), "quantity", s(d, "quantity"), "measurement_id", s(d, "measurement_id"),
                    "rate", fmt(ledger(db, s(i, "project_id"), mat)[4] / f), "image", s(d, "image")));
        }
        db.insert("material_entries", "entry_id", obj("company_id", s(i, "company_id"), "project_id", s(i, "consumption_project"),
                "challan_no", s(i, "issue_no"), "entry_date", s(i, "issue_date"), "supplier_id", "", "created_by", s(i, "created_by"),
                "status", "Verified", "comment", "", "issue_comment", s(i, "issue_comment"), "challan_image", "",
                "by_issue_id", s(i, "issue_id"), "approved_at", LocalDateTime.now().format(STAMP), "approved_by", s(i, "created_by"),
                "invoice_number", "", "details", rows));
    }

    private static JsonObject issueJson(Db db, Router.Req q, JsonObject m, JsonObject i) {
        JsonArray rows = new JsonArray();
        List<JsonObject> ds = details(i);
        for (int n = 0; n < ds.size(); n++) {
            JsonObject d = ds.get(n);
            JsonObject mat = material(db, s(d, "material_id"));
            double f = factor(db, mat, s(d, "measurement_id"));
            // What may be issued on this row: the stock plus what the row itself already takes, in the row's unit.
            double available = (ledger(db, s(i, "project_id"), mat)[3] + num(s(d, "quantity")) / f) * f;
            rows.add(obj("detailId", s(i, "issue_id") + "-" + (n + 1), "activity_id", s(d, "activity_id"),
                    "activity_name", s(db.find("activities", "activity_id", s(d, "activity_id")), "activity_name"),
                    "categoryId", s(mat, "category_id"), "categoryName", categoryName(db, s(mat, "category_id")),
                    "materialId", s(d, "material_id"), "materialName", s(mat, "material_name"), "materialImage", q.url(s(d, "image")),
                    "quantity", s(d, "quantity"), "available_quantity", fmt(available), "measurement_id", s(d, "measurement_id"),
                    "estimate_required_quantity", fmt(estimate(db, s(i, "project_id"), s(d, "material_id"))[0]),
                    "unit_measurement", unitName(db, mat, s(d, "measurement_id"))));
        }
        JsonObject agency = db.find("agencies", "agency_id", s(i, "agency_id"));
        return obj("id", s(i, "issue_id"), "issueNumber", s(i, "issue_no"), "status", s(i, "status"), "issueDate", s(i, "issue_date"),
                "issueById", s(i, "created_by"), "issueByName", userName(db, s(i, "created_by")),
                "agency_id", agency == null ? "" : s(i, "agency_id"), "agency_name", s(agency, "agency_name"),
                "verifyComment", s(i, "verify_comment"), "issueComment", s(i, "issue_comment"), "approved_at", s(i, "approved_at"),
                "consumptionPlace", s(i, "consumption_place"), "consumptionProjectId", s(i, "consumption_project"),
                "consumptionProjectName", s(db.find("projects", "project_id", s(i, "consumption_project")), "project_name"),
                "projectId", s(i, "project_id"), "projectName", s(db.find("projects", "project_id", s(i, "project_id")), "project_name"),
                "canEdit", canEditIssue(m, i), "canApprove", admin(m), "canDelete", canEditIssue(m, i),
                "materialIssueDetails", rows, "location", locationPath(db, s(i, "location_id")));
    }

    /** The location and its parents, outermost first, as PojoDCRList.LocationDetails (location_name = the level's label). */
    private static JsonArray locationPath(Db db, String locationId) {
        List<JsonObject> path = new ArrayList<>();
        for (JsonObject l = db.find("locations", "location_id", locationId); l != null && path.size() < 10;
             l = db.find("locations", "location_id", s(l, "parent_id"))) {
            path.add(0, l);
        }
        JsonArray out = new JsonArray();
        for (JsonObject l : path) {
            // The level's label (location_levels, the DCR area's table), else "Location".
            String label = "Location";
            for (JsonObject v : db.where("location_levels", "company_id", s(l, "company_id"))) {
                label = s(v, "level").equals(String.valueOf(out.size() + 1)) ? s(v, "label_name") : label;
            }
            out.add(obj("location_detail_id", s(l, "location_id"), "parent_id", s(l, "parent_id"), "locationParentId", s(l, "parent_id"),
                    "location_place_name", s(l, "location_name"), "location_name", label));
        }
        return out;
    }

    // ---- material indents and purchase orders ----

    private static void registerIndents(Router r, Db db) {
        r.get("MaterialIndentAPI/listMaterialIndent", in(db, (q, m) -> {
            List<String> st = new ArrayList<>(q.startingWith("status[").values());
            boolean pendingOnly = "true".equals(q.s("pending_indents"));
            List<JsonObject> rows = new ArrayList<>();
            int pending = 0;
            for (JsonObject i : of(db, "material_indents", "indent_id", m, q.s("project_id"))) {
                boolean isPending = "Pending".equals(s(i, "status"));
                pending += isPending ? 1 : 0;
                if ((!"1".equals(q.s("viewMyIndent")) || own(m, i)) && matches(st, s(i, "status")) && (!pendingOnly || isPending)
                        && (q.s("issued_by").isEmpty() || q.s("issued_by").equals(s(i, "created_by")))) {
                    rows.add(i);
                }
            }
            return obj("status", 1, "message", rows.isEmpty() ? "No material indents found." : "",
                    "totalIndents", String.valueOf(rows.size()), "pendingIndents", pending,
                    "materialIndent", json(page(rows, q), i -> indentJson(db, q, m, i)));
        }));
        r.post("MaterialIndentAPI/addMaterialIndent", in(db, (q, m) -> {
            JsonObject p = project(db, m, q.s("project_id"));
            JsonArray rows = indentRows(db, q, null, "");
            String bad = p == null ? "Unknown project." : checkIndent(db, q, m, rows, null);
            if (bad != null) {
                return status(0, bad);
            }
            JsonArray terms = new JsonArray();
            long cid = maxTermId(db);
            for (JsonObject t : db.where("po_terms", "company_id", s(m, "company_id"))) {
                terms.add(obj("condition_id", String.valueOf(++cid), "description", s(t, "description"), "status", "1"));
            }
            JsonObject i = obj("indent_no", next(db, "material_indents", "indent_no", "IND-"), "order_no", "",
                    "company_id", s(m, "company_id"), "project_id", s(p, "project_id"), "create_date", q.s("create_date").trim(),
                    "required_date", q.s("required_date").trim(), "created_by", s(m, "user_id"), "status", "Pending",
                    "comment", q.s("comment").trim(), "verify_comment", "", "verified_by", "", "reply_comment", "", "vendor_id", "",
                    "contact_person", "", "payment_cycle", "", "payment_due_date", "0000-00-00", "approved_at", "", "approved_by", "",
                    "details", rows, "terms", terms);
            db.insert("material_indents", "indent_id", i);
            return status(1, "Material indent " + s(i, "indent_no") + " raised.");
        }));
        r.post("MaterialIndentAPI/updateMaterialIndent", in(db, (q, m) -> saveIndent(db, q, m, "update")));
        r.post("MaterialIndentAPI/verifyMaterialIndent", in(db, (q, m) -> saveIndent(db, q, m, "verify")));
        r.post("MaterialIndentAPI/declinedMaterialIndent", in(db, (q, m) -> saveIndent(db, q, m, "decline")));
        r.post("MaterialIndentAPI/approveMaterialIndent", in(db, (q, m) -> saveIndent(db, q, m, "approve")));
        // Deletes one material row of an indent: indent_id carries the row's detail id.
        r.get("MaterialIndentAPI/deleteMaterialIndent", in(db, (q, m) -> {
            for (JsonObject i : of(db, "material_indents", m)) {
                for (JsonElement d : i.getAsJsonArray("details")) {
                    if (s(d.getAsJsonObject(), "detail_id").equals(q.s("indent_id").trim())) {
                        if ("Approved".equals(s(i, "status")) || !canEditIndent(m, i) || i.getAsJsonArray("details").size() < 2) {
                            return status("0", "This material cannot be removed from indent " + s(i, "indent_no") + ".");
                        }
                        i.getAsJsonArray("details").remove(d);
                        return status("1", "Material removed from indent " + s(i, "indent_no") + ".");
                    }
                }
            }
            return status("0", "This material is not in any open indent.");
        }));
        r.get("MaterialIndentAPI/downloadPOandMailToVendor", in(db, (q, m) -> {
            JsonObject i = doc(db, "material_indents", "indent_id", q.s("indent_id"), m);
            if (i == null || !"Approved".equals(s(i, "status"))) {
                return status("0", "A purchase order exists only for an approved indent.");
            }
            JsonObject vendor = db.find("suppliers", "supplier_id", s(i, "vendor_id"));
            boolean mail = "mail".equalsIgnoreCase(q.s("type"));
            if (mail && s(vendor, "email").isEmpty()) {
                return status("0", s(vendor, "supplier_name") + " has no email address, so the purchase order cannot be mailed.");
            }
            String url = Pdf.serve(db, q, purchaseOrder(db, i), "PO_" + s(i, "order_no") + ".pdf");
            if (mail) {
                db.insert("po_mails", "mail_id", obj("indent_id", s(i, "indent_id"), "to", s(vendor, "email"), "file_url", url,
                        "sent_by", s(m, "user_id"), "at", LocalDateTime.now().format(STAMP)));
                Backend.log("Mail to " + s(vendor, "email") + ": purchase order " + s(i, "order_no") + " " + url);
            }
            JsonObject out = status("1", mail ? "Purchase order " + s(i, "order_no") + " mailed to " + s(vendor, "email") + "."
                    : "Purchase order " + s(i, "order_no") + " is ready.");
            out.addProperty("file_url", url);
            return out;
        }));
    }

    private static Object saveIndent(Db db, Router.Req q, JsonObject m, String action) {
        JsonObject i = doc(db, "material_indents", "indent_id", q.s("indent_id"), m);
        if (i == null) {
            return status(0, "This material indent no longer exists.");
        }
        String st = s(i, "status");
        boolean allowed;
        switch (action) {
            case "verify":
                allowed = canVerify(db, m, i);
                break;
            case "decline":
                allowed = admin(m) && ("Pending".equals(st) || "Verified".equals(st));
                break;
            case "approve":
                allowed = admin(m) && ("Pending".equals(st) || "Verified".equals(st));
                break;
            default:
                allowed = canEditIndent(m, i) && !"Approved".equals(st);
        }
        if (!allowed) {
            return status(0, "You cannot " + action + " indent " + s(i, "indent_no") + " (status " + st + ").");
        }
        boolean priced = "decline".equals(action) || "approve".equals(action);
        String vendor = priced && !q.s("vendor_id").trim().isEmpty() ? q.s("vendor_id").trim() : s(i, "vendor_id");
        // A form without rows (the app always sends them) leaves the rows as they are.
        JsonArray rows = rows(q, "materialDetails").isEmpty() && rows(q, "materialDetailsNew").isEmpty()
                ? i.getAsJsonArray("details") : indentRows(db, q, i, vendor);
        String bad = checkIndent(db, q, m, rows, i);
        if (bad == null && "approve".equals(action)) {
            JsonObject v = db.find("suppliers", "supplier_id", vendor);
            if (v == null || !s(v, "company_id").equals(s(m, "company_id"))) {
                bad = "Please select the vendor.";
            }
            for (JsonElement x : rows) {
                if (bad == null && num(s(x.getAsJsonObject(), "rate")) <= 0) {
                    bad = "Please enter the rate of " + s(material(db, s(x.getAsJsonObject(), "material_id")), "material_name") + ".";
                }
            }
            String cp = q.s("contact_person").trim();
            if (bad == null && !cp.isEmpty() && AccountRoutes.member(db, s(m, "company_id"), cp) == null) {
                bad = "Unknown contact person.";
            }
        }
        if (bad != null) {
            return status(0, bad);
        }
        setIfGiven(i, "create_date", q.s("create_date"));
        setIfGiven(i, "required_date", q.s("required_date"));
        setIfGiven(i, "comment", q.s("comment"));
        i.add("details", rows);
        if (priced) {
            i.addProperty("vendor_id", vendor);
            setIfGiven(i, "reply_comment", q.s("reply_comment"));
        }
        String message;
        switch (action) {
            case "verify":
                i.addProperty("status", "Verified");
                i.addProperty("verified_by", s(m, "user_id"));
                i.addProperty("verify_comment", q.s("verified_commend").trim());
                message = " verified.";
                break;
            case "decline":
                i.addProperty("status", "Declined");
                message = " declined.";
                break;
            case "approve":
                long cycle = (long) num(q.s("payment_cycle"));
                i.addProperty("status", "Approved");
                i.addProperty("order_no", next(db, "material_indents", "order_no", "PO-"));
                i.addProperty("payment_cycle", cycle > 0 ? String.valueOf(cycle) : "");
                i.addProperty("payment_due_date", cycle > 0 ? LocalDate.now().plusDays(cycle).toString() : "0000-00-00");
                i.addProperty("contact_person", q.s("contact_person").trim());
                i.addProperty("approved_at", LocalDateTime.now().format(STAMP));
                i.addProperty("approved_by", s(m, "user_id"));
                message = " approved as purchase order " + s(i, "order_no") + ".";
                break;
            default:
                message = " updated.";
        }
        return status(1, "Material indent " + s(i, "indent_no") + message);
    }

    private static String checkIndent(Db db, Router.Req q, JsonObject m, JsonArray rows, JsonObject old) {
        String created = q.s("create_date").trim().isEmpty() && old != null ? s(old, "create_date") : q.s("create_date");
        String required = q.s("required_date").trim().isEmpty() && old != null ? s(old, "required_date") : q.s("required_date");
        LocalDate c = date(created);
        LocalDate r = date(required);
        if (c == null || r == null) {
            return "Please select the indent date and the required date.";
        } else if (r.isBefore(c)) {
            return "The required date cannot be before the indent date.";
        }
        return checkRows(db, m, rows, "Please add at least one material.");
    }

    /**
     * Indent rows: materialDetails[i][…] and materialDetailsNew[i][…] merged by position i
     * (detail_id "0" or unknown = a new row), files materialDetails[i][document_1|document_2],
     * flags [delete_document_1|2]. Unsent fields keep the stored row's value; a new row's rate is
     * the default rate for the vendor, its tax 0.
     */
    private static JsonArray indentRows(Db db, Router.Req q, JsonObject old, String vendor) {
        Map<Integer, Map<String, String>> form = rows(q, "materialDetails");
        for (Map.Entry<Integer, Map<String, String>> e : rows(q, "materialDetailsNew").entrySet()) {
            Map<String, String> f = form.get(e.getKey());
            if (f == null) {
                form.put(e.getKey(), e.getValue());
            } else {
                for (Map.Entry<String, String> x : e.getValue().entrySet()) {
                    f.putIfAbsent(x.getKey(), x.getValue());
                }
            }
        }
        long nextId = 0;
        for (JsonObject i : db.table("material_indents")) {
            for (JsonObject d : details(i)) {
                nextId = Math.max(nextId, (long) num(s(d, "detail_id")));
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Map<String, String>> row : form.entrySet()) {
            Map<String, String> f = row.getValue();
            String mid = val(f, "material_id");
            if (mid.isEmpty()) {
                continue;
            }
            JsonObject o = null;
            for (JsonObject d : details(old)) {
                o = s(d, "detail_id").equals(val(f, "detail_id")) ? d : o;
            }
            JsonObject d = o == null ? obj("detail_id", String.valueOf(++nextId), "calculation_comment", "", "material_remarks", "",
                    "document1", "", "document2", "", "tax", "0", "rate", fmt(defaultRate(db, mid, vendor)
                            / factor(db, material(db, mid), val(f, "measurement_id")))) : o.deepCopy();
            d.addProperty("material_id", mid);
            for (String k : new String[]{"quantity", "measurement_id", "calculation_comment", "material_remarks", "rate", "tax"}) {
                if (f.containsKey(k) && (!"rate".equals(k) && !"tax".equals(k) || !val(f, k).trim().isEmpty())) {
                    d.addProperty(k, val(f, k).trim());
                }
            }
            for (int n = 1; n <= 2; n++) {
                d.addProperty("document" + n, image(db, q, "materialDetails[" + row.getKey() + "][document_" + n + "]",
                        "1".equals(val(f, "delete_document_" + n)), s(d, "document" + n)));
            }
            out.add(d);
        }
        return out;
    }

    private static boolean canEditIndent(JsonObject m, JsonObject i) {
        return admin(m) || own(m, i) && !"Approved".equals(s(i, "status"));
    }

    /** Verifiers: an admin or the raiser's upline while Pending/Declined; the raiser too once Declined. */
    private static boolean canVerify(Db db, JsonObject m, JsonObject i) {
        String st = s(i, "status");
        JsonObject raiser = AccountRoutes.member(db, s(i, "company_id"), s(i, "created_by"));
        boolean upline = Db.strings(raiser, "reports_to").contains(s(m, "user_id"));
        return ("Pending".equals(st) || "Declined".equals(st)) && (admin(m) || upline || "Declined".equals(st) && own(m, i));
    }

    private static JsonObject indentJson(Db db, Router.Req q, JsonObject m, JsonObject i) {
        JsonArray rows = new JsonArray();
        for (JsonObject d : details(i)) {
            JsonObject mat = material(db, s(d, "material_id"));
            double[] t = totals(d);
            double[] est = estimate(db, s(i, "project_id"), s(d, "material_id"));
            rows.add(obj("detailId", s(d, "detail_id"), "categoryId", s(mat, "category_id"),
                    "categoryName", categoryName(db, s(mat, "category_id")), "materialId", s(d, "material_id"),
                    "materialName", s(mat, "material_name"), "quantity", s(d, "quantity"), "measurementId", s(d, "measurement_id"),
                    "measurementName", unitName(db, mat, s(d, "measurement_id")),
                    "availableQuantity", fmt(ledger(db, s(i, "project_id"), mat)[3] * factor(db, mat, s(d, "measurement_id"))),
                    "estimateRequiredQuantity", fmt(est[0]), "lead_period", fmt(est[1]),
                    "calculationComment", s(d, "calculation_comment"), "materialRemarks", s(d, "material_remarks"),
                    "document1", q.url(s(d, "document1")), "document2", q.url(s(d, "document2")),
                    "rate", fmt(num(s(d, "rate"))), "tax", fmt(num(s(d, "tax"))), "taxAmount", money(t[1]), "total_rate", money(t[2])));
        }
        boolean open = !"Approved".equals(s(i, "status"));
        JsonArray terms = new JsonArray();
        for (JsonElement x : i.getAsJsonArray("terms")) {
            JsonObject t = x.getAsJsonObject();
            terms.add(obj("conditionId", s(t, "condition_id"), "description", s(t, "description"), "status", (int) num(s(t, "status")),
                    "canEdit", open && canEditIndent(m, i), "canDelete", open && canEditIndent(m, i)));
        }
        return obj("id", s(i, "indent_id"), "indentNo", s(i, "indent_no"), "orderNo", s(i, "order_no"), "status", s(i, "status"),
                "requiredDate", s(i, "required_date"), "createdAt", s(i, "create_date"), "comment", s(i, "comment"),
                "verifyComment", s(i, "verify_comment"), "verify_by", userName(db, s(i, "verified_by")),
                "issueByUser", userName(db, s(i, "created_by")), "vendorId", s(i, "vendor_id"), "approvedAt", s(i, "approved_at"),
                "canApprove", admin(m) && open, "canEdit", canEditIndent(m, i), "canVerify", canVerify(db, m, i),
                "contactPerson", s(i, "contact_person"), "contactPersonName", userName(db, s(i, "contact_person")),
                "paymentCycle", s(i, "payment_cycle"), "paymentDueDate", s(i, "payment_due_date"),
                "termsConditions", terms, "materialIndentDetails", rows);
    }

    /** [amount = quantity × rate, tax amount = amount × tax / 100, total = amount + tax amount]. */
    private static double[] totals(JsonObject d) {
        double amount = num(s(d, "quantity")) * num(s(d, "rate"));
        double tax = amount * num(s(d, "tax")) / 100;
        return new double[]{amount, tax, amount + tax};
    }

    /** The purchase order of an approved indent as a PDF. */
    private static byte[] purchaseOrder(Db db, JsonObject i) {
        JsonObject c = AccountRoutes.company(db, s(i, "company_id"));
        JsonObject p = db.find("projects", "project_id", s(i, "project_id"));
        JsonObject v = db.find("suppliers", "supplier_id", s(i, "vendor_id"));
        // The PDF fonts have no rupee sign; other currencies print without a symbol.
        String cur = "&#8377;".equals(s(p, "html_entity")) ? "Rs. " : "";
        Pdf pdf = new Pdf().title("PURCHASE ORDER " + s(i, "order_no"))
                .line(s(c, "company_name") + (s(c, "company_email").isEmpty() ? "" : "  -  " + s(c, "company_email")))
                .line("Project: " + s(p, "project_name") + ", " + s(p, "address"))
                .line("Indent: " + s(i, "indent_no") + " of " + s(i, "create_date") + "   Required by: " + s(i, "required_date")
                        + "   Approved: " + s(i, "approved_at"))
                .line("")
                .line("Vendor: " + s(v, "supplier_name"))
                .line(s(v, "address") + "   Phone: " + s(v, "contact") + (s(v, "email").isEmpty() ? "" : "   Email: " + s(v, "email")))
                .line("")
                .line("No. | Material | Quantity | Rate | Amount | Tax | Tax amount | Total");
        double[] sum = new double[3];
        int n = 0;
        for (JsonObject d : details(i)) {
            JsonObject mat = material(db, s(d, "material_id"));
            double[] t = totals(d);
            for (int k = 0; k < 3; k++) {
                sum[k] += t[k];
            }
            pdf.line(++n + " | " + s(mat, "material_name") + " | " + s(d, "quantity") + " " + unitName(db, mat, s(d, "measurement_id"))
                    + " | " + money(num(s(d, "rate"))) + " | " + money(t[0]) + " | " + fmt(num(s(d, "tax"))) + "% | " + money(t[1])
                    + " | " + money(t[2]));
            if (!s(d, "material_remarks").isEmpty()) {
                pdf.line("      Remarks: " + s(d, "material_remarks"));
            }
        }
        pdf.line("").line("Amount: " + cur + money(sum[0]));
        if ("igst".equalsIgnoreCase(s(v, "tax_type"))) {
            pdf.line("IGST: " + cur + money(sum[1]));
        } else {
            pdf.line("CGST: " + cur + money(sum[1] / 2) + "   SGST: " + cur + money(sum[1] / 2));
        }
        pdf.title("Total: " + cur + money(sum[2])).line("");
        if (!s(i, "payment_cycle").isEmpty()) {
            pdf.line("Payment: within " + s(i, "payment_cycle") + " days, due " + s(i, "payment_due_date"));
        }
        if (!s(i, "contact_person").isEmpty()) {
            pdf.line("Contact person at site: " + userName(db, s(i, "contact_person")) + ", "
                    + s(AccountRoutes.user(db, s(i, "contact_person")), "contact"));
        }
        for (String k : new String[]{"comment", "reply_comment"}) {
            if (!s(i, k).isEmpty()) {
                pdf.line(("comment".equals(k) ? "Indent note: " : "Note: ") + s(i, k));
            }
        }
        int t = 0;
        for (JsonElement x : i.getAsJsonArray("terms")) {
            if ("1".equals(s(x.getAsJsonObject(), "status"))) {
                if (t++ == 0) {
                    pdf.line("").title("Terms and conditions");
                }
                pdf.line(t + ". " + s(x.getAsJsonObject(), "description"));
            }
        }
        return pdf.bytes();
    }

    // ---- PO terms and conditions ----

    private static void registerTerms(Router r, Db db) {
        r.post("MaterialIndentAPI/addEditTermsConditions", in(db, (q, m) -> {
            JsonObject i = openIndent(db, q, m);
            String text = q.s("description").trim();
            if (i == null) {
                return status("0", "The terms of this indent cannot be changed.");
            } else if (text.isEmpty()) {
                return status("0", "Please enter the terms & condition.");
            }
            JsonObject t = term(i, q.s("condition_id"));
            if (t == null && !q.s("condition_id").trim().isEmpty()) {
                return status("0", "This term no longer exists.");
            } else if (t == null) {
                i.getAsJsonArray("terms").add(obj("condition_id", String.valueOf(maxTermId(db) + 1), "description", text, "status", "1"));
            } else {
                t.addProperty("description", text);
            }
            JsonObject out = status("1", t == null ? "Term added." : "Term updated.");
            out.add("termsConditionsList", indentJson(db, q, m, i).get("termsConditions"));
            return out;
        }));
        r.post("MaterialIndentAPI/updateStatusForTermsCondition", in(db, (q, m) -> {
            JsonObject i = openIndent(db, q, m);
            JsonObject t = i == null ? null : term(i, q.s("condition_id"));
            if (t == null) {
                return status("0", "This term cannot be changed.");
            }
            t.addProperty("status", "1".equals(q.s("status").trim()) ? "1" : "0");
            return status("1", "1".equals(s(t, "status")) ? "The term will be printed in the purchase order." : "The term will be left out of the purchase order.");
        }));
        r.post("MaterialIndentAPI/deleteIndentTermsCondition", in(db, (q, m) -> {
            JsonObject i = openIndent(db, q, m);
            JsonObject t = i == null ? null : term(i, q.s("condition_id"));
            if (t == null) {
                return status("0", "This term cannot be deleted.");
            }
            i.getAsJsonArray("terms").remove(t);
            return status("1", "Term deleted.");
        }));
    }

    /** The indent named by indent_id when the user may still change it, else null. */
    private static JsonObject openIndent(Db db, Router.Req q, JsonObject m) {
        JsonObject i = doc(db, "material_indents", "indent_id", q.s("indent_id"), m);
        return i != null && !"Approved".equals(s(i, "status")) && canEditIndent(m, i) ? i : null;
    }

    private static JsonObject term(JsonObject i, String conditionId) {
        for (JsonElement x : i.getAsJsonArray("terms")) {
            if (s(x.getAsJsonObject(), "condition_id").equals(conditionId.trim())) {
                return x.getAsJsonObject();
            }
        }
        return null;
    }

    private static long maxTermId(Db db) {
        long max = 0;
        for (JsonObject i : db.table("material_indents")) {
            for (JsonElement x : i.getAsJsonArray("terms")) {
                max = Math.max(max, (long) num(s(x.getAsJsonObject(), "condition_id")));
            }
        }
        return max;
    }

    // ---- reference data for the pickers, and the inventory log ----

    private static void registerReference(Router r, Db db) {
        r.get("MaterialEntryAPI/listUsers", in(db, (q, m) -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : of(db, "suppliers", m)) {
                out.add(obj("id", s(v, "supplier_id"), "name", s(v, "supplier_name")));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No suppliers found." : "", "suppliers", out);
        }));
        r.get("MaterialEntryAPI/listCategory", in(db, (q, m) -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : categories(db, m, q.s("supplier_id"))) {
                JsonArray mats = new JsonArray();
                for (JsonObject mat : db.where("materials", "category_id", s(c, "category_id"))) {
                    mats.add(obj("id", s(mat, "material_id"), "name", s(mat, "material_name"), "unitMeasurement", unitName(db, mat, "0")));
                }
                out.add(obj("id", s(c, "category_id"), "category", s(c, "category_name"), "materials", mats));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No material categories found." : "", "categories", out);
        }));
        r.get("MaterialIssueAPI/listCategory", in(db, (q, m) -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : categories(db, m, "")) {
                JsonArray mats = new JsonArray();
                for (JsonObject mat : db.where("materials", "category_id", s(c, "category_id"))) {
                    mats.add(obj("id", s(mat, "material_id"), "name", s(mat, "material_name"), "unitMeasurement", unitName(db, mat, "0"),
                            "availableQuantity", round(ledger(db, q.s("project_id"), mat)[3])));
                }
                out.add(obj("id", s(c, "category_id"), "name", s(c, "category_name"), "materials", mats));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No material categories found." : "", "categories", out);
        }));
        r.get("MaterialEntryAPI/listMaterial", in(db, (q, m) -> listMaterial(db, q)));
        r.get("MaterialIndentAPI/availableEstimatedQuantityMaterialIndent", in(db, (q, m) -> listMaterial(db, q)));
        r.get("MaterialIndentAPI/listCategoryOfSupplier", in(db, (q, m) -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : categories(db, m, "")) {
                out.add(obj("id", s(c, "category_id"), "name", s(c, "category_name")));
            }
            return obj("status", 1, "message", "", "categories", out);
        }));
        r.get("MaterialIndentAPI/listUnitMeasurement", in(db, (q, m) -> {
            JsonObject mat = material(db, q.s("material_id"));
            JsonArray out = new JsonArray();
            if (mat != null) {
                out.add(obj("measurementId", (int) num(s(mat, "unit_id")), "name", unitName(db, mat, "0"), "measurement", 1));
                for (JsonObject c : db.where("unit_conversions", "unit_id", s(mat, "unit_id"))) {
                    out.add(obj("measurementId", (int) num(s(c, "to_unit_id")), "name", unitName(db, mat, s(c, "to_unit_id")),
                            "measurement", num(s(c, "factor"))));
                }
            }
            return obj("status", 1, "message", mat == null ? "Unknown material." : "", "unitMeasurements", out);
        }));
        r.get("MaterialIndentAPI/listSupplierByCategory", in(db, (q, m) -> {
            List<String> wanted = new ArrayList<>(q.startingWith("category_id").values());
            wanted.removeIf(String::isEmpty);
            List<JsonObject> all = of(db, "suppliers", m);
            List<JsonObject> fit = new ArrayList<>();
            for (JsonObject v : all) {
                if (Db.strings(v, "category_ids").containsAll(wanted)) {
                    fit.add(v);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject v : fit.isEmpty() ? all : fit) {
                out.add(obj("id", s(v, "supplier_id"), "name", s(v, "supplier_name"),
                        "taxType", "igst".equalsIgnoreCase(s(v, "tax_type")) ? "igst" : "cgstSgst"));
            }
            return obj("status", 1, "message", fit.isEmpty() ? "No vendor supplies all these categories; all vendors are listed." : "",
                    "suppliers", out);
        }));
        r.get("MaterialIndentAPI/getDefaultMaterialRate", in(db, (q, m) ->
                obj("status", 1, "message", "", "details", obj("rate", material(db, q.s("material_id")) == null ? null
                        : fmt(defaultRate(db, q.s("material_id"), q.s("vendor_id")))))));
        r.get("MaterialIndentAPI/selectedContactPersonMaterialIndent", in(db, (q, m) -> {
            JsonObject p = project(db, m, q.s("project_id"));
            JsonArray out = new JsonArray();
            for (JsonObject o : db.where("members", "company_id", s(m, "company_id"))) {
                if ("admin".equalsIgnoreCase(s(o, "login_as")) || Db.strings(p, "user_ids").contains(s(o, "user_id"))) {
                    JsonObject u = AccountRoutes.user(db, s(o, "user_id"));
                    out.add(obj("userId", s(o, "user_id"), "userName", s(u, "first_name"), "userLastName", s(u, "last_name")));
                }
            }
            return obj("status", 1, "message", "", "contactPersons", out);
        }));
        r.get("MaterialIssueAPI/getActivityOfIssueMaterial", in(db, (q, m) -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : db.where("activity_materials", "material_id", q.s("material_id"))) {
                JsonObject a = db.find("activities", "activity_id", s(l, "activity_id"));
                if (a != null && s(a, "company_id").equals(s(m, "company_id"))) {
                    out.add(obj("activity_id", s(a, "activity_id"), "activity_name", s(a, "activity_name"), "activity_location_id", "",
                            "total_quantity", "", "unit_measurement", s(db.find("units", "unit_id", s(a, "unit_id")), "unit_name"),
                            "estimate_days", "", "location_detail_id", "", "checklist", new JsonArray(), "worker_details", new JsonArray()));
                }
            }
            return obj("status", 1, "message", out.size() == 0 ? "No activity uses this material." : "", "dcrActivityList", out);
        }));
        r.get("MaterialIssueAPI/getOutsideProjects", in(db, (q, m) -> {
            JsonArray out = new JsonArray();
            String companyName = s(AccountRoutes.company(db, s(m, "company_id")), "company_name");
            for (JsonObject p : of(db, "projects", m)) {
                if (!s(p, "project_id").equals(q.s("project_id")) && "1".equals(s(p, "status"))) {
                    out.add(obj("project_id", s(p, "project_id"), "project_name", s(p, "project_name"), "company_id", s(p, "company_id"),
                            "company_name", companyName, "address", s(p, "address"), "project_image", q.url(s(p, "project_image")),
                            "html_entity", s(p, "html_entity"), "status", s(p, "status"), "units", s(p, "units")));
                }
            }
            return obj("status", 1, "message", out.size() == 0 ? "You have no other project." : "", "projects", out);
        }));
        r.get("MaterialIssueAPI/getIssueMaterialAgency", in(db, (q, m) -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : of(db, "agencies", m)) {
                out.add(obj("agencyId", s(a, "agency_id"), "agencyName", s(a, "agency_name")));
            }
            JsonArray mine = new JsonArray();
            if (!s(m, "agency_id").isEmpty()) {
                mine.add(obj("supplierCompanyId", s(m, "agency_id")));
            }
            return obj("status", 1, "message", "", "agencyDetails", out, "userDetials", mine);
        }));
        r.get("ChartAPI/getInventoryLog", in(db, (q, m) -> inventoryLog(db, q, m)));
    }

    private static Object listMaterial(Db db, Router.Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject mat : db.where("materials", "category_id", q.s("category_id"))) {
            if (s(mat, "company_id").equals(q.s("company_id"))) {
                double[] est = estimate(db, q.s("project_id"), s(mat, "material_id"));
                out.add(obj("id", s(mat, "material_id"), "name", s(mat, "material_name"), "unit_measurement", unitName(db, mat, "0"),
                        "estimate_required_quantity", fmt(est[0]), "available_quantity", fmt(ledger(db, q.s("project_id"), mat)[3]),
                        "lead_period", fmt(est[1])));
            }
        }
        return obj("status", 1, "message", out.size() == 0 ? "No materials in this category." : "", "materials", out);
    }

    /**
     * Per material of the project (category_id / supplier_id "0" = all; a supplier narrows to its
     * categories): procured = approved entries, consumed = issues (valued at the average purchase
     * rate, or the material's rate before any purchase), available = the difference, estimated =
     * material_estimates; per-area figures divide by the project's area (project_areas).
     */
    private static Object inventoryLog(Db db, Router.Req q, JsonObject m) {
        JsonObject p = project(db, m, q.s("project_id"));
        if (p == null) {
            return status(0, "Unknown project.");
        }
        String cat = "0".equals(q.s("category_id")) ? "" : q.s("category_id");
        List<JsonObject> cats = categories(db, m, "0".equals(q.s("supplier_id")) ? "" : q.s("supplier_id"));
        double area = num(s(db.find("project_areas", "project_id", s(p, "project_id")), "area"));
        JsonArray log = new JsonArray();
        JsonArray catJson = new JsonArray();
        for (JsonObject c : cats) {
            catJson.add(obj("id", s(c, "category_id"), "name", s(c, "category_name")));
            if (!cat.isEmpty() && !cat.equals(s(c, "category_id"))) {
                continue;
            }
            for (JsonObject mat : db.where("materials", "category_id", s(c, "category_id"))) {
                double[] l = ledger(db, s(p, "project_id"), mat);
                double[] est = estimate(db, s(p, "project_id"), s(mat, "material_id"));
                if (l[0] == 0 && l[2] == 0 && est[0] == 0) {
                    continue;
                }
                double rate = l[0] > 0 ? l[4] : num(s(mat, "rate"));
                log.add(obj("materialName", s(mat, "material_name"), "procuredQuantity", fmt(l[0]), "procuredAmount", money(l[1]),
                        "consumedQuantity", fmt(l[2]), "consumedAmount", money(l[2] * rate),
                        "availableQuantity", fmt(l[3]), "availableAmount", money(l[3] * rate),
                        "extimatedQuantity", fmt(est[0]), "extimatedExnenses", money(est[0] * num(s(mat, "rate"))),
                        "procuredRatePerSft", area > 0 ? money(l[1] / area) : "", "quantityUnit", area > 0 ? unitName(db, mat, "0") : "",
                        "quantityPerSft", area > 0 ? fmt(l[2] / area) : "", "materialUnit", unitName(db, mat, "0")));
            }
        }
        return obj("status", 1, "message", log.size() == 0 ? "No material has been procured, consumed or estimated yet." : "",
                "materiallog", log, "categories", catJson);
    }

    // ---- stock, units and rates ----

    /**
     * The material's ledger in the project, in its base unit: [procured (approved entries),
     * procured amount, consumed (issues), available = procured - consumed, average purchase rate
     * per base unit (0 before any purchase)].
     */
    private static double[] ledger(Db db, String projectId, JsonObject mat) {
        double in = 0;
        double amount = 0;
        double out = 0;
        String mid = s(mat, "material_id");
        for (JsonObject e : db.where("material_entries", "project_id", projectId)) {
            if (approved(e)) {
                for (JsonObject d : details(e)) {
                    if (s(d, "material_id").equals(mid)) {
                        in += num(s(d, "quantity")) / factor(db, mat, s(d, "measurement_id"));
                        amount += num(s(d, "quantity")) * num(s(d, "rate"));
                    }
                }
            }
        }
        for (JsonObject i : db.where("material_issues", "project_id", projectId)) {
            for (JsonObject d : details(i)) {
                if (s(d, "material_id").equals(mid)) {
                    out += num(s(d, "quantity")) / factor(db, mat, s(d, "measurement_id"));
                }
            }
        }
        return new double[]{in, amount, out, in - out, in > 0 ? amount / in : 0};
    }

    /** The money value of the project's approved material entries (Σ quantity × rate); for other areas' cost figures. */
    static double procuredAmount(Db db, String projectId) {
        double sum = 0;
        for (JsonObject e : db.where("material_entries", "project_id", projectId)) {
            for (JsonObject d : approved(e) ? details(e) : new ArrayList<JsonObject>()) {
                sum += num(s(d, "quantity")) * num(s(d, "rate"));
            }
        }
        return sum;
    }

    private static boolean approved(JsonObject e) {
        String st = s(e, "status");
        return "Verified".equals(st) || "Invoiced".equals(st) || "Payment".equals(st);
    }

    /** [estimated quantity (base unit), lead period in days] of the material in the project. */
    private static double[] estimate(Db db, String projectId, String materialId) {
        for (JsonObject e : db.where("material_estimates", "project_id", projectId)) {
            if (s(e, "material_id").equals(materialId)) {
                return new double[]{num(s(e, "quantity")), num(s(e, "lead_period"))};
            }
        }
        return new double[]{0, 0};
    }

    /** Units of measurementId per base unit of the material (1 for the base unit, "0" or unknown ids). */
    private static double factor(Db db, JsonObject mat, String measurementId) {
        for (JsonObject c : db.where("unit_conversions", "unit_id", s(mat, "unit_id"))) {
            if (s(c, "to_unit_id").equals(measurementId) && num(s(c, "factor")) > 0) {
                return num(s(c, "factor"));
            }
        }
        return 1;
    }

    /** The name of the unit (measurementId "0" or not a unit of the material = its base unit). */
    private static String unitName(Db db, JsonObject mat, String measurementId) {
        String unit = s(mat, "unit_id");
        for (JsonObject c : db.where("unit_conversions", "unit_id", s(mat, "unit_id"))) {
            unit = s(c, "to_unit_id").equals(measurementId) ? measurementId : unit;
        }
        String name = s(db.find("units", "unit_id", unit), "unit_name");
        return name.isEmpty() ? "Unit" : name;
    }

    /**
     * Rate per base unit: the vendor's last approved indent rate for the material, else its last
     * verified entry rate, else the material's rate.
     */
    private static double defaultRate(Db db, String materialId, String vendorId) {
        JsonObject mat = material(db, materialId);
        double rate = num(s(mat, "rate"));
        String[][] sources = {{"material_entries", "supplier_id"}, {"material_indents", "vendor_id"}};
        for (String[] src : sources) {
            for (JsonObject o : db.where(src[0], src[1], vendorId == null || vendorId.isEmpty() ? "-" : vendorId)) {
                for (JsonObject d : details(o)) {
                    if ((approved(o) || "Approved".equals(s(o, "status"))) && s(d, "material_id").equals(materialId)) {
                        rate = num(s(d, "rate")) * factor(db, mat, s(d, "measurement_id"));
                    }
                }
            }
        }
        return rate;
    }

    // ---- small helpers ----

    private static boolean admin(JsonObject m) {
        return "admin".equalsIgnoreCase(s(m, "login_as"));
    }

    private static boolean own(JsonObject m, JsonObject doc) {
        return s(doc, "created_by").equals(s(m, "user_id"));
    }

    /** The company's project (that the member works on), or null. */
    private static JsonObject project(Db db, JsonObject m, String projectId) {
        for (JsonObject p : ShellRoutes.projectsOf(db, m)) {
            if (s(p, "project_id").equals(projectId)) {
                return p;
            }
        }
        return null;
    }

    /** The company's rows of a master table. */
    private static List<JsonObject> of(Db db, String table, JsonObject m) {
        return db.where(table, "company_id", s(m, "company_id"));
    }

    /** The company's documents of a project, newest first. */
    private static List<JsonObject> of(Db db, String table, String idKey, JsonObject m, String projectId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : of(db, table, m)) {
            if (s(o, "project_id").equals(projectId)) {
                out.add(o);
            }
        }
        out.sort((a, b) -> Double.compare(num(s(b, idKey)), num(s(a, idKey))));
        return out;
    }

    /** A document of the member's company by id, or null. */
    private static JsonObject doc(Db db, String table, String idKey, String id, JsonObject m) {
        JsonObject o = db.find(table, idKey, id.trim());
        return o != null && s(o, "company_id").equals(s(m, "company_id")) ? o : null;
    }

    /** The company's material categories that have materials (only the supplier's when one is given). */
    private static List<JsonObject> categories(Db db, JsonObject m, String supplierId) {
        JsonObject v = supplierId.isEmpty() ? null : db.find("suppliers", "supplier_id", supplierId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : of(db, "material_categories", m)) {
            if (!db.where("materials", "category_id", s(c, "category_id")).isEmpty()
                    && (v == null || Db.strings(v, "category_ids").contains(s(c, "category_id")))) {
                out.add(c);
            }
        }
        return out;
    }

    private static JsonObject material(Db db, String materialId) {
        return db.find("materials", "material_id", materialId);
    }

    private static String categoryName(Db db, String categoryId) {
        return s(db.find("material_categories", "category_id", categoryId), "category_name");
    }

    private static String userName(Db db, String userId) {
        JsonObject u = AccountRoutes.user(db, userId);
        return u == null ? "" : (s(u, "first_name") + " " + s(u, "last_name")).trim();
    }

    private static List<JsonObject> details(JsonObject doc) {
        List<JsonObject> out = new ArrayList<>();
        if (doc != null && doc.has("details")) {
            for (JsonElement x : doc.getAsJsonArray("details")) {
                out.add(x.getAsJsonObject());
            }
        }
        return out;
    }

    /** Form fields named prefix[i][field], grouped by i in order. */
    private static Map<Integer, Map<String, String>> rows(Router.Req q, String prefix) {
        Map<Integer, Map<String, String>> out = new TreeMap<>();
        for (Map.Entry<String, String> e : q.startingWith(prefix + "[").entrySet()) {
            Matcher k = ROW_KEY.matcher(e.getKey());
            if (k.matches() && k.group(1).equals(prefix)) {
                out.computeIfAbsent(Integer.parseInt(k.group(2)), x -> new LinkedHashMap<>()).put(k.group(3), e.getValue());
            }
        }
        return out;
    }

    private static String val(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    /** A stored file path: the uploaded part if sent, "" when deleted, else the old one. */
    private static String image(Db db, Router.Req q, String part, boolean delete, String old) {
        Router.Part p = q.file(part);
        return p != null ? db.saveFile(p) : delete ? "" : old;
    }

    private static void setIfGiven(JsonObject o, String key, String value) {
        if (value != null && !value.trim().isEmpty()) {
            o.addProperty(key, value.trim());
        }
    }

    /** True when no status filter is given or the status is one of them (case-insensitive). */
    private static boolean matches(List<String> wanted, String status) {
        for (String w : wanted) {
            if (w.trim().equalsIgnoreCase(status)) {
                return true;
            }
        }
        return wanted.isEmpty();
    }

    private static List<JsonObject> page(List<JsonObject> rows, Router.Req q) {
        int start = Math.max(0, (int) num(q.s("start")));
        int limit = q.s("limit").isEmpty() ? rows.size() : (int) num(q.s("limit"));
        return start >= rows.size() ? new ArrayList<>() : rows.subList(start, Math.min(rows.size(), start + Math.max(0, limit)));
    }

    private static JsonArray json(List<JsonObject> rows, Function<JsonObject, JsonObject> f) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            out.add(f.apply(o));
        }
        return out;
    }

    /** The next document number, e.g. ISS-0003, one above the highest in the table. */
    private static String next(Db db, String table, String key, String prefix) {
        long max = 0;
        for (JsonObject o : db.table(table)) {
            if (s(o, key).startsWith(prefix)) {
                max = Math.max(max, (long) num(s(o, key).substring(prefix.length())));
            }
        }
        return prefix + String.format(Locale.ROOT, "%04d", max + 1);
    }

    /** d/M/yyyy (padded or not) or yyyy-M-d, else null. */
    private static LocalDate date(String v) {
        String t = v == null ? "" : v.trim();
        try {
            String[] p = t.split("[/-]");
            if (p.length != 3) {
                return null;
            }
            return t.contains("/") ? LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]))
                    : LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double num(String v) {
        try {
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return BigDecimal.valueOf(v).setScale(4, RoundingMode.HALF_UP).doubleValue();
    }

    /** A quantity without trailing zeros: 12, 12.5, 0.0125. */
    private static String fmt(double v) {
        return BigDecimal.valueOf(v).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                .replaceAll("^-0$", "0");
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Seeded documents carry yyyy-MM-dd dates (from -Nd in data.json); show them as the app sends them. */
    private static void seedDates(Db db) {
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("d/M/yyyy");
        DateTimeFormatter ddmm = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        String[][] fields = {{"material_entries", "entry_date"}, {"material_issues", "issue_date"},
                {"material_indents", "create_date"}, {"material_indents", "required_date"}};
        for (String[] f : fields) {
            for (JsonObject o : db.table(f[0])) {
                if (s(o, f[1]).matches("\\d{4}-\\d{2}-\\d{2}")) {
                    o.addProperty(f[1], LocalDate.parse(s(o, f[1])).format("material_indents".equals(f[0]) ? ddmm : dmy));
                }
            }
        }
        for (String t : new String[]{"material_entries", "material_issues", "material_indents"}) {
            for (JsonObject o : db.table(t)) {
                if (s(o, "approved_at").matches("\\d{4}-\\d{2}-\\d{2}")) {
                    o.addProperty("approved_at", LocalDate.parse(s(o, "approved_at")).atTime(11, 0).format(STAMP));
                }
            }
        }
    }
}
