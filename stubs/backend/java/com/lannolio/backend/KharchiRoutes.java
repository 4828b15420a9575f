package com.lannolio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.lannolio.backend.Db.obj;
import static com.lannolio.backend.Db.s;
import static com.lannolio.backend.Db.status;

/**
 * Stand-in for the app's REST backend, kharchi (site cash) area: the ledger of cash given to
 * supervisors (credits) and their expenses (debits), its categories, the people it concerns, and
 * the kharchi and costing dashboards.
 * Table kharchi {kharchi_id, kharchi_no, company_id, project_id, supervisor_id, admin_id, title, amount,
 * date yyyy-MM-dd, time, status "0" pending / "1" approved / "2" verify, debit_credit_status "0" credit / "1" debit,
 * category_id, image, image1, approve_date, approved_by}.
 * Balances count approved entries only: balance = credit − debit + carry-forward (the same of all earlier months).
 */
final class KharchiRoutes {

    private static final String KHARCHI = "7";
    private static final String PAYMENT = "11";
    private static final String[] COLORS = {"#3366cc", "#dc3912", "#ff9900", "#109618", "#990099", "#0099c6",
            "#dd4477", "#66aa00", "#b82e2e", "#316395"};
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private KharchiRoutes() {
    }

    static void register(Router r, Db db) {
        r.get("KharchiAPI/getKharachiCategory", q -> {
            if (AccountRoutes.member(db, q.s("company_id"), q.s("user_id")) == null) {
                return status(0, "You are not a member of this company.");
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : db.where("kharchi_categories", "company_id", q.s("company_id"))) {
                out.add(obj("id", s(c, "category_id"), "category", s(c, "category_name")));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No kharchi category yet." : "", "categories", out);
        });
        r.get("UserAPI/getDownlineReportingUser", q -> {
            JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
            if (m == null) {
                return status(0, "You are not a member of this company.");
            }
            JsonArray out = new JsonArray();
            for (JsonObject o : people(db, m, q.s("project_id"), !"payment".equals(q.s("type")))) {
                out.add(obj("user_id", s(o, "user_id"), "supervisor_name", name(db, s(o, "user_id"))));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No supervisor reports to you on this project." : "",
                    "supervisors", out);
        });
        r.get("KharchiAPI/getKharachiList", q -> list(db, q));
        r.get("KharchiAPI/getKharachiDetails", q -> {
            JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
            JsonObject e = entry(db, m, q.s("kharchi_id"));
            if (e == null) {
                return status(0, "This kharchi entry does not exist or is not yours to see.");
            }
            return obj("status", 1, "message", "", "details", detail(db, q, m, e));
        });
        r.post("KharchiAPI/addKharachiToSupervisor", q -> {
            JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
            JsonObject sup = AccountRoutes.member(db, q.s("company_id"), q.s("supervisor_id"));
            LocalDate day = day(q.s("date_time"));
            String amount = amount(q.s("amount"));
            if (m == null || !AccountRoutes.pluginIds(db, m).contains(PAYMENT) || !project(db, m, q.s("project_id"))) {
                return status(0, "You may not give kharchi on this project.");
            } else if (sup == null || !people(db, m, q.s("project_id"), false).contains(sup)) {
                return status(0, "Please select a supervisor.");
            } else if (amount == null || day == null || day.isAfter(LocalDate.now())) {
                return status(0, amount == null ? "Please enter a valid amount." : "Please select a valid date.");
            }
            JsonObject e = add(db, q, day, amount, "0");
            e.addProperty("supervisor_id", q.s("supervisor_id"));
            e.addProperty("admin_id", q.s("user_id"));
            // The admin hands the cash over: the credit counts at once.
            e.addProperty("status", "1");
            e.addProperty("approve_date", LocalDate.now().toString());
            e.addProperty("approved_by", q.s("user_id"));
            images(db, q, e);
            return status(1, "Kharchi of " + amount + " given to " + name(db, q.s("supervisor_id")) + ".");
        });
        r.post("KharchiAPI/addDebitedKharachi", q -> {
            JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
            LocalDate day = day(q.s("date_time"));
            String amount = amount(q.s("amount"));
            if (m == null || !AccountRoutes.pluginIds(db, m).contains(KHARCHI) || !project(db, m, q.s("project_id"))) {
                return status(0, "You may not add kharchi on this project.");
            }
            String bad = check(db, q, day, amount);
            if (bad != null) {
                return status(0, bad);
            }
            JsonObject e = add(db, q, day, amount, "1");
            e.addProperty("supervisor_id", q.s("user_id"));
            e.addProperty("title", q.s("title").trim());
            e.addProperty("category_id", q.s("category_id"));
            e.addProperty("status", "0");
            images(db, q, e);
            return status(1, "Kharchi added. It counts once approved.");
        });
        r.post("KharchiAPI/updateKharchiDetails", q -> {
            JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
            JsonObject e = entry(db, m, q.s("kharchi_id"));
            if (e == null || !canEdit(db, m, e)) {
                return status(0, "This kharchi entry can not be changed by you.");
            }
            String bad = edit(db, q, e);
            return bad != null ? status(0, bad) : status(1, "Kharchi updated.");
        });
        r.post("KharchiAPI/approveKharchi", q -> {
            JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
            JsonObject e = entry(db, m, q.s("kharchi_id"));
            if (e == null || !canApprove(db, m, e)) {
                return status(0, "This kharchi entry can not be approved by you.");
            }
            String bad = canEdit(db, m, e) ? edit(db, q, e) : null;
            if (bad != null) {
                return status(0, bad);
            }
            e.addProperty("status", "1");
            e.addProperty("approve_date", LocalDate.now().toString());
            e.addProperty("approved_by", q.s("user_id"));
            return status(1, "Kharchi approved.");
        });
        r.get("KharchiAPI/deleteKharchi", q -> {
            JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
            JsonObject e = entry(db, m, q.s("kharchi_id"));
            if (e == null || !canDelete(db, m, e)) {
                return status(0, "This kharchi entry can not be deleted by you.");
            }
            db.table("kharchi").remove(e);
            return status(1, "Kharchi deleted.");
        });
        r.get("ChartAPI/getKharchiExpense", q -> expense(db, q));
        r.get("ChartAPI/getCostingTillDate", q -> costing(db, q));
    }

    // ---- ledger ----

    private static Object list(Db db, Router.Req q) {
        JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
        LocalDate first = month(q.s("year"), q.s("month"));
        if (m == null || !project(db, m, q.s("project_id")) || first == null) {
            return status(0, first == null ? "Please choose a month." : "You do not work on this project.");
        }
        String user = q.s("user_filter");
        String category = q.s("category_id");
        boolean carry = "1".equals(q.s("carry_forward_flag"));
        List<JsonObject> rows = new ArrayList<>();
        double credit = 0;
        double debit = 0;
        double before = 0;
        for (JsonObject e : entries(db, m, q.s("project_id"))) {
            if (!user.isEmpty() && !"alluser".equals(user) && !s(e, "supervisor_id").equals(user)) {
                continue;
            }
            LocalDate d = LocalDate.parse(s(e, "date"));
            boolean earlier = d.isBefore(first);
            boolean inMonth = !earlier && d.isBefore(first.plusMonths(1));
            double signed = "1".equals(s(e, "status")) ? (credit(e) ? 1 : -1) * Double.parseDouble(s(e, "amount")) : 0;
            if (earlier) {
                before += signed;
            } else if (inMonth && signed > 0) {
                credit += signed;
            } else if (inMonth) {
                debit -= signed;
            }
            // The carry-forward view lists the approved entries of earlier months that make up its balance.
            boolean listed = carry ? earlier && "1".equals(s(e, "status")) : inMonth;
            boolean statusOk = "2".equals(q.s("status")) || q.s("status").isEmpty()
                    || ("1".equals(q.s("status")) == "1".equals(s(e, "status")));
            boolean categoryOk = category.isEmpty() || "all".equals(category) || category.equals(s(e, "category_id"));
            if (listed && statusOk && categoryOk) {
                rows.add(e);
            }
        }
        rows.sort(Comparator.comparing((JsonObject e) -> s(e, "date")).thenComparing(e -> Long.parseLong(s(e, "kharchi_id"))).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject e : rows) {
            out.add(detail(db, q, m, e));
        }
        return obj("status", 1, "message", out.size() == 0 ? "No kharchi entries." : "", "total_credit", round(credit),
                "total_debit", round(debit), "carry_forward_balance", round(before), "kharachi_details", out);
    }

    /** The entry as the app reads it (PojoGetKharachiList.KharachiDetail), with the viewer's rights. */
    private static JsonObject detail(Db db, Router.Req q, JsonObject m, JsonObject e) {
        JsonObject category = null;
        for (JsonObject c : db.where("kharchi_categories", "company_id", s(e, "company_id"))) {
            if (s(c, "category_id").equals(s(e, "category_id"))) {
                category = c;
            }
        }
        String admin = credit(e) ? s(e, "admin_id") : s(e, "approved_by");
        return obj("kharachi_id", s(e, "kharchi_id"), "kharchi_no", Integer.parseInt(s(e, "kharchi_no")),
                "title", s(e, "title"), "amount", s(e, "amount"), "date", LocalDate.parse(s(e, "date")).format(DMY),
                "approve_date", s(e, "approve_date").isEmpty() ? "" : LocalDate.parse(s(e, "approve_date")).format(DMY),
                "status", s(e, "status"), "debit_credit_status", s(e, "debit_credit_status"),
                "supervisor_id", s(e, "supervisor_id"), "supervisor_name", name(db, s(e, "supervisor_id")),
                "supervisor_profile_image", q.url(s(AccountRoutes.user(db, s(e, "supervisor_id")), "image")),
                "admin_name", admin.isEmpty() ? "" : name(db, admin), "image", q.url(s(e, "image")),
                "image1", q.url(s(e, "image1")), "category_id", s(e, "category_id"),
                "category_name", s(category, "category_name"), "canEdit", canEdit(db, m, e),
                "canApprove", canApprove(db, m, e), "canDelete", canDelete(db, m, e));
    }

    private static JsonObject add(Db db, Router.Req q, LocalDate day, String amount, String debitCredit) {
        int no = 0;
        for (JsonObject o : db.where("kharchi", "company_id", q.s("company_id"))) {
            no = Math.max(no, Integer.parseInt(s(o, "kharchi_no")));
        }
        return db.insert("kharchi", "kharchi_id", obj("kharchi_no", String.valueOf(no + 1), "company_id", q.s("company_id"),
                "project_id", q.s("project_id"), "supervisor_id", "", "admin_id", "", "title", "", "amount", amount,
                "date", day.toString(), "time", time(q.s("date_time")), "status", "0", "debit_credit_status", debitCredit,
                "category_id", "", "image", "", "image1", "", "approve_date", "", "approved_by", ""));
    }

    /** Applies the edit fields (date_time, title, amount, images, category) of update and approve; null or the fault. */
    private static String edit(Db db, Router.Req q, JsonObject e) {
        LocalDate day = day(q.s("date_time"));
        String amount = amount(q.s("amount"));
        if (credit(e)) {
            if (amount == null || day == null || day.isAfter(LocalDate.now())) {
                return amount == null ? "Please enter a valid amount." : "Please select a valid date.";
            }
        } else {
            String bad = check(db, q, day, amount);
            if (bad != null) {
                return bad;
            }
            e.addProperty("title", q.s("title").trim());
            if (!q.s("category_id").isEmpty()) {
                e.addProperty("category_id", q.s("category_id"));
            }
        }
        e.addProperty("amount", amount);
        e.addProperty("date", day.toString());
        e.addProperty("time", time(q.s("date_time")));
        if ("1".equals(q.s("delete_image"))) {
            e.addProperty("image", "");
        }
        if ("1".equals(q.s("delete_image_1"))) {
            e.addProperty("image1", "");
        }
        images(db, q, e);
        return null;
    }

    private static String check(Db db, Router.Req q, LocalDate day, String amount) {
        if (q.s("title").trim().isEmpty()) {
            return "Please enter a title.";
        } else if (amount == null) {
            return "Please enter a valid amount.";
        } else if (day == null || day.isAfter(LocalDate.now())) {
            return "Please select a valid date.";
        }
        String c = q.s("category_id");
        for (JsonObject o : db.where("kharchi_categories", "company_id", q.s("company_id"))) {
            if (s(o, "category_id").equals(c)) {
                return null;
            }
        }
        return c.isEmpty() || "0".equals(c) ? null : "Unknown kharchi category.";
    }

    private static void images(Db db, Router.Req q, JsonObject e) {
        Router.Part p = q.file("kharchi_image");
        if (p != null) {
            e.addProperty("image", db.saveFile(p));
        }
        p = q.file("kharchi_image_1");
        if (p != null) {
            e.addProperty("image1", db.saveFile(p));
        }
    }

    // ---- who sees and may change what ----

    static boolean admin(JsonObject m) {
        return "admin".equalsIgnoreCase(s(m, "login_as"));
    }

    /** True when the viewer may see this user's kharchi: self, a member reporting to the viewer, or any for an admin. */
    private static boolean sees(Db db, JsonObject m, String userId) {
        JsonObject o = AccountRoutes.member(db, s(m, "company_id"), userId);
        return admin(m) || s(m, "user_id").equals(userId) || Db.strings(o, "reports_to").contains(s(m, "user_id"));
    }

    private static boolean project(Db db, JsonObject m, String projectId) {
        for (JsonObject p : ShellRoutes.projectsOf(db, m)) {
            if (s(p, "project_id").equals(projectId)) {
                return true;
            }
        }
        return false;
    }

    /** The members whose kharchi the viewer handles on the project (the viewer first when withSelf). */
    private static List<JsonObject> people(Db db, JsonObject m, String projectId, boolean withSelf) {
        List<JsonObject> out = new ArrayList<>();
        if (withSelf) {
            out.add(m);
        }
        for (JsonObject o : db.where("members", "company_id", s(m, "company_id"))) {
            if (o != m && sees(db, m, s(o, "user_id")) && project(db, o, projectId)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The viewer's entries of the project, oldest first. */
    static List<JsonObject> entries(Db db, JsonObject m, String projectId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : db.where("kharchi", "project_id", projectId)) {
            if (s(e, "company_id").equals(s(m, "company_id")) && sees(db, m, s(e, "supervisor_id"))) {
                out.add(e);
            }
        }
        out.sort(Comparator.comparing(e -> s(e, "date")));
        return out;
    }

    private static JsonObject entry(Db db, JsonObject m, String id) {
        JsonObject e = db.find("kharchi", "kharchi_id", id);
        return m == null || e == null || !s(e, "company_id").equals(s(m, "company_id")) || !sees(db, m, s(e, "supervisor_id")) ? null : e;
    }

    private static boolean credit(JsonObject e) {
        return "0".equals(s(e, "debit_credit_status"));
    }

    /** An expense may be approved by an admin or by the member it reports to, holding the kharchi approval plugin. */
    private static boolean approver(Db db, JsonObject m, JsonObject e) {
        JsonObject sup = AccountRoutes.member(db, s(m, "company_id"), s(e, "supervisor_id"));
        return AccountRoutes.pluginIds(db, m).contains(PAYMENT) && (admin(m) || Db.strings(sup, "reports_to").contains(s(m, "user_id")));
    }

    private static boolean canApprove(Db db, JsonObject m, JsonObject e) {
        return !credit(e) && !"1".equals(s(e, "status")) && approver(db, m, e);
    }

    private static boolean canEdit(Db db, JsonObject m, JsonObject e) {
        return !credit(e) && !"1".equals(s(e, "status")) && (s(e, "supervisor_id").equals(s(m, "user_id")) || approver(db, m, e));
    }

    private static boolean canDelete(Db db, JsonObject m, JsonObject e) {
        boolean mine = s(e, credit(e) ? "admin_id" : "supervisor_id").equals(s(m, "user_id"));
        return admin(m) || mine && (credit(e) || !"1".equals(s(e, "status")));
    }

    // ---- dashboards ----

    private static Object expense(Db db, Router.Req q) {
        JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
        LocalDate first = month(q.s("year"), q.s("month"));
        if (m == null || !project(db, m, q.s("project_id")) || first == null) {
            return status(0, first == null ? "Please choose a month." : "You do not work on this project.");
        }
        // Weeks run Monday to Sunday, cut to the month.
        List<LocalDate> starts = new ArrayList<>();
        JsonArray labels = new JsonArray();
        LocalDate end = first.plusMonths(1);
        for (LocalDate d = first; d.isBefore(end); d = d.with(DayOfWeek.SUNDAY).plusDays(1)) {
            LocalDate last = d.with(DayOfWeek.SUNDAY).isBefore(end) ? d.with(DayOfWeek.SUNDAY) : end.minusDays(1);
            starts.add(d);
            labels.add(d.getDayOfMonth() + (last.equals(d) ? "" : "-" + last.getDayOfMonth()) + " "
                    + d.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
        }
        boolean byCategory = "category".equals(q.s("kharchi_type")) || "agency".equals(q.s("kharchi_type"));
        Map<String, double[]> series = new LinkedHashMap<>();
        double credit = 0;
        double debit = 0;
        double before = 0;
        for (JsonObject e : entries(db, m, q.s("project_id"))) {
            LocalDate d = LocalDate.parse(s(e, "date"));
            double a = "1".equals(s(e, "status")) ? Double.parseDouble(s(e, "amount")) : 0;
            if (d.isBefore(first)) {
                before += credit(e) ? a : -a;
            } else if (d.isBefore(end) && credit(e)) {
                credit += a;
            } else if (d.isBefore(end) && a > 0) {
                debit += a;
                String key = byCategory ? s(e, "category_id") : s(e, "supervisor_id");
                double[] weeks = series.get(key);
                if (weeks == null) {
                    weeks = new double[starts.size()];
                    series.put(key, weeks);
                }
                int w = 0;
                while (w + 1 < starts.size() && !d.isBefore(starts.get(w + 1))) {
                    w++;
                }
                weeks[w] += a;
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, double[]> x : series.entrySet()) {
            JsonArray data = new JsonArray();
            for (double v : x.getValue()) {
                data.add(round(v));
            }
            String label = byCategory ? categoryName(db, q.s("company_id"), x.getKey()) : name(db, x.getKey());
            out.add(obj("projects", label, "backcolor", COLORS[out.size() % COLORS.length], "data", data));
        }
        return obj("status", 1, "message", out.size() == 0 ? "No kharchi spent this month." : "",
                "balance", money(credit + before - debit), "credit", money(credit + before), "debit", money(debit),
                "week_array", labels, "kharchi_expense", out);
    }

    private static Object costing(Db db, Router.Req q) {
        JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
        JsonObject p = db.find("projects", "project_id", q.s("project_id"));
        if (m == null || !project(db, m, q.s("project_id"))) {
            return status(0, "You do not work on this project.");
        }
        double kharchi = 0;
        for (JsonObject e : db.where("kharchi", "project_id", q.s("project_id"))) {
            if (!credit(e) && "1".equals(s(e, "status"))) {
                kharchi += Double.parseDouble(s(e, "amount"));
            }
        }
        double manpower = 0;
        for (JsonObject a : db.where("attendance", "project_id", q.s("project_id"))) {
            manpower += num(s(a, "amount"));
        }
        double material = MaterialRoutes.procuredAmount(db, q.s("project_id"));
        double size = num(s(db.find("project_areas", "project_id", q.s("project_id")), "area"));
        double total = kharchi + material + manpower;
        String unit = s(p, "units");
        JsonObject c = obj("projectsize", plain(size) + " " + unit, "projectUnit", unit,
                "totalprojectcost", money(size > 0 ? total / size : total),
                "totalmaterial", money(material), "costmaterial", perUnit(material, size),
                "totalcontractWorks", "0", "costContractWorks", perUnit(0, size),
                "totalmancost", money(manpower), "costmanpower", perUnit(manpower, size),
                "totalkharchi", money(kharchi), "costkharchi", perUnit(kharchi, size));
        JsonArray projects = new JsonArray();
        for (JsonObject o : ShellRoutes.projectsOf(db, m)) {
            projects.add(obj("project_id", s(o, "project_id"), "project_name", s(o, "project_name")));
        }
        return obj("status", 1, "message", "", "costing_till_date", c, "projects", projects);
    }

    private static String perUnit(double total, double size) {
        return size > 0 ? money(total / size) : "0";
    }

    // ---- small helpers ----

    static String name(Db db, String userId) {
        JsonObject u = AccountRoutes.user(db, userId);
        return (s(u, "first_name") + " " + s(u, "last_name")).trim();
    }

    private static String categoryName(Db db, String companyId, String id) {
        for (JsonObject c : db.where("kharchi_categories", "company_id", companyId)) {
            if (s(c, "category_id").equals(id)) {
                return s(c, "category_name");
            }
        }
        return "Other";
    }

    /** The first day of the month (month 1-12), or null. */
    static LocalDate month(String year, String month) {
        try {
            return LocalDate.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()), 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The day of "d/M/yyyy[ HH:mm:ss]" (padded or not) or "yyyy-MM-dd[...]", or null. */
    static LocalDate day(String v) {
        String d = v.trim().split("\\s+")[0];
        try {
            if (d.contains("/")) {
                String[] p = d.split("/");
                return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
            }
            return LocalDate.parse(d.length() > 10 ? d.substring(0, 10) : d);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String time(String v) {
        String[] p = v.trim().split("\\s+");
        return p.length > 1 ? p[1] : LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** A positive amount with at most 2 decimals as plain text, or null. */
    private static String amount(String v) {
        try {
            BigDecimal a = new BigDecimal(v.trim());
            return a.signum() > 0 && a.scale() <= 2 ? plain(a.doubleValue()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String plain(double v) {
        return new BigDecimal(String.valueOf(round(v))).stripTrailingZeros().toPlainString();
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
