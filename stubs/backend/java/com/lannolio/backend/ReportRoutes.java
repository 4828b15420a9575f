package com.lannolio.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
 * Stand-in for the app's REST backend, monthly report PDFs: attendance, labour payments and one
 * worker's month, made from the stored attendance and payments (tables of WorkerRoutes) and
 * served at the file_url of the answer.
 */
final class ReportRoutes {

    private static final String REPORTS = "6";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH);
    private static final String[] STATES = {"", "Present", "Absent", "Paid leave"};

    private ReportRoutes() {
    }

    static void register(Router r, Db db) {
        r.get("ReportAPI/monthlyAttendanceReport", q -> report(db, q, "Attendance"));
        r.get("ReportAPI/monthlyPaymentReport", q -> report(db, q, "Payment"));
        r.get("ReportAPI/monthlyLabourReport", q -> report(db, q, "WorkerWise"));
    }

    private static Object report(Db db, Router.Req q, String type) {
        JsonObject m = AccountRoutes.member(db, q.s("company_id"), q.s("user_id"));
        JsonObject p = db.find("projects", "project_id", q.s("project"));
        LocalDate first = KharchiRoutes.month(q.s("year"), q.s("month"));
        if (m == null || !AccountRoutes.pluginIds(db, m).contains(REPORTS) || !ShellRoutes.projectsOf(db, m).contains(p)) {
            return status("0", "You may not see the reports of this project.");
        } else if (first == null) {
            return status("0", "Please choose a month.");
        } else if (!"pdf".equalsIgnoreCase(q.s("downloadformat"))) {
            return status("0", "Only PDF reports can be made.");
        }
        JsonObject worker = db.find("workers", "worker_id", q.s("labour"));
        if ("WorkerWise".equals(type) && (worker == null || !s(worker, "company_id").equals(q.s("company_id")))) {
            return status("0", "Please select a worker.");
        }
        String category = "0".equals(q.s("category")) ? "" : q.s("category");
        List<JsonObject> days = rows(db, q, "attendance", "attendance_date", first, category, worker);
        List<JsonObject> pays = rows(db, q, "payments", "payment_date", first, category, worker);
        days.removeIf(a -> "2".equals(s(a, "status")) && !"WorkerWise".equals(type));
        if ("Payment".equals(type) ? pays.isEmpty() : "Attendance".equals(type) ? days.isEmpty() : days.isEmpty() && pays.isEmpty()) {
            return status("0", "Nothing to report for " + first.format(MONTH) + ".");
        }
        Pdf pdf = new Pdf();
        pdf.title(("WorkerWise".equals(type) ? "Worker" : type) + " report - " + first.format(MONTH));
        pdf.line("Company: " + s(AccountRoutes.company(db, q.s("company_id")), "company_name"));
        pdf.line("Project: " + s(p, "project_name") + (s(p, "address").isEmpty() ? "" : ", " + s(p, "address")));
        if (!category.isEmpty()) {
            pdf.line("Worker category: " + s(db.find("worker_categories", "category_id", category), "category_name"));
        }
        pdf.line("Made on " + LocalDate.now().format(DMY) + " for " + KharchiRoutes.name(db, q.s("user_id")) + ".");
        pdf.line("");
        if ("Attendance".equals(type)) {
            attendance(db, pdf, days);
        } else if ("Payment".equals(type)) {
            payments(db, pdf, pays);
        } else {
            worker(db, pdf, worker, days, pays);
        }
        String name = type + "Report_" + first.toString().substring(0, 7) + ".pdf";
        return obj("status", "1", "message", "Report ready.", "file_url", Pdf.serve(db, q, pdf.bytes(), name));
    }

    /** Rows of the table in the project and month, oldest first, narrowed to a worker category or one worker. */
    private static List<JsonObject> rows(Db db, Router.Req q, String table, String dateKey, LocalDate first,
                                         String category, JsonObject worker) {
        List<JsonObject> out = new ArrayList<>();
        String month = first.toString().substring(0, 8);
        for (JsonObject o : db.where(table, "project_id", q.s("project"))) {
            JsonObject w = db.find("workers", "worker_id", s(o, "worker_id"));
            if (s(o, "company_id").equals(q.s("company_id")) && s(o, dateKey).startsWith(month)
                    && (category.isEmpty() || category.equals(s(w, "category_id"))) && (worker == null || worker == w)) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparing(o -> s(o, dateKey)));
        return out;
    }

    private static void attendance(Db db, Pdf pdf, List<JsonObject> days) {
        Map<String, List<JsonObject>> byWorker = byWorker(db, days);
        double hajiri = 0;
        double amount = 0;
        for (Map.Entry<String, List<JsonObject>> e : byWorker.entrySet()) {
            JsonObject w = db.find("workers", "worker_id", e.getKey());
            StringBuilder marks = new StringBuilder();
            int present = 0;
            int leave = 0;
            double h = 0;
            double a = 0;
            for (JsonObject d : e.getValue()) {
                boolean isLeave = "3".equals(s(d, "status"));
                marks.append(marks.length() == 0 ? "" : ", ").append(Integer.parseInt(s(d, "attendance_date").substring(8)))
                        .append(isLeave ? " (leave)" : " (" + KharchiRoutes.plain(KharchiRoutes.num(s(d, "hajiri"))) + ")");
                present += isLeave ? 0 : 1;
                leave += isLeave ? 1 : 0;
                h += KharchiRoutes.num(s(d, "hajiri"));
                a += KharchiRoutes.num(s(d, "amount"));
            }
            pdf.line(label(db, w));
            pdf.line("    Days (hajiri): " + marks);
            pdf.line("    Days present " + present + ", on paid leave " + leave + ", hajiri " + KharchiRoutes.plain(h)
                    + ", wages " + KharchiRoutes.money(a));
            hajiri += h;
            amount += a;
        }
        pdf.line("");
        pdf.line("Total: workers " + byWorker.size() + ", worker-days " + days.size() + ", hajiri " + KharchiRoutes.plain(hajiri)
                + ", wages " + KharchiRoutes.money(amount));
    }

    private static void payments(Db db, Pdf pdf, List<JsonObject> pays) {
        Map<String, List<JsonObject>> byWorker = byWorker(db, pays);
        double total = 0;
        for (Map.Entry<String, List<JsonObject>> e : byWorker.entrySet()) {
            double sum = 0;
            pdf.line(label(db, db.find("workers", "worker_id", e.getKey())));
            for (JsonObject p : e.getValue()) {
                double a = KharchiRoutes.num(s(p, "payment_amount"));
                pdf.line("    " + LocalDate.parse(s(p, "payment_date")).format(DMY) + "  " + s(p, "payment_time") + "  paid "
                        + KharchiRoutes.money(a) + (s(p, "paid_by").isEmpty() ? "" : " by " + KharchiRoutes.name(db, s(p, "paid_by"))));
                sum += a;
            }
            pdf.line("    Paid in the month: " + KharchiRoutes.money(sum));
            total += sum;
        }
        pdf.line("");
        pdf.line("Total: payments " + pays.size() + ", workers " + byWorker.size() + ", paid " + KharchiRoutes.money(total));
    }

    private static void worker(Db db, Pdf pdf, JsonObject w, List<JsonObject> days, List<JsonObject> pays) {
        pdf.line(label(db, w));
        pdf.line("Wage: " + s(w, "daily_wage") + ("1".equals(s(w, "wage_type")) ? " a month" : " a day"));
        pdf.line("");
        pdf.line("Attendance");
        double earned = 0;
        for (JsonObject d : days) {
            int st = (int) KharchiRoutes.num(s(d, "status"));
            earned += KharchiRoutes.num(s(d, "amount"));
            pdf.line("    " + LocalDate.parse(s(d, "attendance_date")).format(DMY) + "  " + (st > 0 && st < 4 ? STATES[st] : "")
                    + ("2".equals(s(d, "status")) ? "" : "  hajiri " + s(d, "hajiri") + "  amount " + KharchiRoutes.money(KharchiRoutes.num(s(d, "amount"))))
                    + (s(d, "in_time").isEmpty() ? "" : "  in " + s(d, "in_time")) + (s(d, "out_time").isEmpty() ? "" : "  out " + s(d, "out_time")));
        }
        pdf.line("Payments");
        double paid = 0;
        for (JsonObject p : pays) {
            paid += KharchiRoutes.num(s(p, "payment_amount"));
            pdf.line("    " + LocalDate.parse(s(p, "payment_date")).format(DMY) + "  " + s(p, "payment_time") + "  paid "
                    + KharchiRoutes.money(KharchiRoutes.num(s(p, "payment_amount"))));
        }
        pdf.line("");
        pdf.line("Earned in the month " + KharchiRoutes.money(earned) + ", paid in the month " + KharchiRoutes.money(paid)
                + ", difference " + KharchiRoutes.money(earned - paid));
    }

    /** The rows grouped by worker, workers in name order. */
    private static Map<String, List<JsonObject>> byWorker(Db db, List<JsonObject> rows) {
        List<String> ids = new ArrayList<>();
        for (JsonObject o : rows) {
            if (!ids.contains(s(o, "worker_id"))) {
                ids.add(s(o, "worker_id"));
            }
        }
        ids.sort(Comparator.comparing(id -> fullName(db.find("workers", "worker_id", id))));
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (String id : ids) {
            out.put(id, new ArrayList<JsonObject>());
        }
        for (JsonObject o : rows) {
            out.get(s(o, "worker_id")).add(o);
        }
        return out;
    }

    private static String fullName(JsonObject w) {
        return (s(w, "labour_name") + " " + s(w, "labour_last_name")).trim();
    }

    /** "Name (category, agency)". */
    private static String label(Db db, JsonObject w) {
        JsonObject agency = db.find("agencies", "agency_id", s(w, "agency_id"));
        return fullName(w) + " (" + s(db.find("worker_categories", "category_id", s(w, "category_id")), "category_name")
                + ", " + (agency == null ? "own workers" : s(agency, "agency_name")) + ")";
    }
}
