/*
 * Registers the worker, category, payment, attendance, calendar, list, chart and QR-code routes on
 * the Router, with each handler reading request fields through q.s and reading or changing JSON
 * rows of the Db tables in place. Most routes are wrapped by on, which answers status 0 before the
 * handler runs unless AccountRoutes.member finds the user in the company. getTodayUnmarkWorkers
 * makes the same check itself and nests its answer under data, while admin/Qrcodes makes no such
 * check and reports errors as HTTP statuses. Attendance writes go through mark and setHajiri, and
 * wage edits through reprice, so each day's stored amount follows the wage in force; register
 * reprices all workers once before adding any route. Due, paid and earned totals are summed from
 * the rows on each request rather than stored.
 */
package com.lannolio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.lannolio.backend.Db.obj;
import static com.lannolio.backend.Db.s;
import static com.lannolio.backend.Db.status;

/**
 * Stand-in for the app's REST backend, workers area: workers and their documents, worker
 * categories and agencies, wage variations, labour payments, attendance (list, QR code,
 * biometric, calendar edits, paid leave) and the weekly strength chart.
 * Tables: workers {worker_id, company_id, labour_name, labour_last_name, worker_contact, email, aadhar_id, uin,
 * barcode_date_time, worker_image, category_id, agency_id ("0" = the company's own), wage_type "0" daily / "1" monthly,
 * daily_wage (the daily or monthly wage), work_hrs, worker_default_daily_count, opening_amount, paid_leave,
 * date_of_birth yyyy-MM-dd, status Active/Inactive/Deleted, worker_project_id ("" = every project), join_date,
 * bank_name, branch_name, account_number, IFSC_code, cheque_name, fingerprint_iso_template1/2};
 * attendance {attendance_id, company_id, project_id, worker_id, attendance_date yyyy-MM-dd, status "1" present /
 * "2" absent / "3" paid leave, hajiri, amount, in_time, out_time, attendance_type, activity_id, reason, comment, marked_by};
 * payments {payment_id, company_id, project_id, worker_id, payment_amount, payment_date yyyy-MM-dd, payment_time, reason, paid_by};
 * wage_variations {wage_id, company_id, worker_id, wage_type, wage_amount, action_date yyyy-MM-01};
 * worker_documents {document_id, company_id, worker_id, name, image}.
 * A day's amount = hajiri × the day's rate (daily wage, or monthly wage ÷ days of that month, as of the
 * latest wage variation in force); paid leave earns one hajiri. due = opening amount + amounts − payments.
 */
final class WorkerRoutes {

    private static final String[] COLORS = {"#3366cc", "#dc3912", "#ff9900", "#109618", "#990099", "#0099c6",
            "#dd4477", "#66aa00", "#b82e2e", "#316395"};
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Pattern INDEXED = Pattern.compile("(document|documentNew)\\[(\\d+)]\\[(title|document_id|file)]");

    private WorkerRoutes() {
    }

    static void register(Router r, Db db) {
        for (JsonObject w : db.table("workers")) {
            reprice(db, w);
        }
        registerWorkers(r, db);
        registerCategories(r, db);
        registerPayments(r, db);
        registerAttendance(r, db);
        registerCalendar(r, db);
        registerLists(r, db);
        registerQrCodes(r, db);
    }

    /** Registers a route that answers status 0 to anyone who is not a member of company_id. */
    private static void on(Router r, Db db, boolean post, String path, Router.Handler h) {
        Router.Handler g = q -> AccountRoutes.member(db, q.s("company_id"), q.s("user_id")) == null
                ? status(0, "You are not a member of this company.") : h.handle(q);
        if (post) {
            r.post(path, g);
        } else {
            r.get(path, g);
        }
    }

    // ---- workers ----

    private static void registerWorkers(Router r, Db db) {
        on(r, db, true, "UserAPI/addLabour", q -> {
            String cid = q.s("company_id");
            String bad = checkWorker(db, q, null);
            if (bad != null) {
                return status(0, bad);
            } else if (remaining(db, cid) <= 0) {
                return status(0, "Your company has reached its limit of " + maxWorkers(db) + " workers.");
            }
            JsonObject w = obj("company_id", cid, "status", "Active", "added_by", q.s("user_id"),
                    "uin", q.s("worker_uin").trim().isEmpty() ? newUin(db) : q.s("worker_uin").trim(),
                    "join_date", orToday(date(q.s("join_date"))).toString(), "paid_leave", "0",
                    "fingerprint_iso_template1", "", "fingerprint_iso_template2", "", "worker_image", "");
            fill(db, q, w);
            db.insert("workers", "worker_id", w);
            saveDocuments(db, q, w);
            reprice(db, w);
            return status(1, "Worker " + fullName(w) + " added.");
        });
        on(r, db, true, "UserAPI/updateLabour", q -> {
            JsonObject w = worker(db, q, q.s("worker_id"));
            String bad = w == null ? "Unknown worker." : checkWorker(db, q, w);
            if (bad != null) {
                return status(0, bad);
            }
            fill(db, q, w);
            String st = q.s("status");
            w.addProperty("status", "Delete".equalsIgnoreCase(st) ? "Deleted" : "Inactive".equalsIgnoreCase(st) ? "Inactive" : "Active");
            saveDocuments(db, q, w);
            reprice(db, w);
            return status(1, "Deleted".equals(s(w, "status")) ? "Worker deleted." : "Worker details updated.");
        });
        on(r, db, true, "UserAPI/deleteLabourDocument", q -> {
            JsonObject w = worker(db, q, q.s("worker_id"));
            JsonObject d = db.find("worker_documents", "document_id", q.s("document_id"));
            if (w == null || d == null || !s(d, "worker_id").equals(s(w, "worker_id"))) {
                return status("0", "Unknown document.");
            }
            db.table("worker_documents").remove(d);
            return status("1", "Document deleted.");
        });
        on(r, db, false, "UserAPI/getPaginationLabourDetails", q -> {
            String cid = q.s("company_id");
            boolean inactive = "Inactive".equalsIgnoreCase(q.s("search_status"));
            List<String> cats = new ArrayList<>(q.startingWith("category_id[").values());
            if (!q.s("category_id").isEmpty()) {
                cats.add(q.s("category_id"));
            }
            JsonArray list = new JsonArray();
            for (JsonObject w : db.where("workers", "company_id", cid)) {
                if (!(inactive ? "Inactive" : "Active").equals(s(w, "status")) || !inProject(w, q.s("project_id"))
                        || !agencyMatches(w, q.s("agency_id")) || !cats.isEmpty() && !cats.contains(s(w, "category_id"))
                        || !nameMatches(w, q.s("search_name"))) {
                    continue;
                }
                list.add(workerJson(db, q, w));
            }
            return obj("status", 1, "message", list.size() == 0 ? "No worker found." : "",
                    "remaining_worker_count", String.valueOf(remaining(db, cid)), "worker_list", list);
        });
        on(r, db, false, "UserAPI/findWorkerByUinOrContactNumber", q -> {
            String key = q.s("worker_uin").trim();
            JsonObject other = null;
            for (JsonObject w : db.table("workers")) {
                if (key.isEmpty() || "Deleted".equals(s(w, "status")) || !key.equalsIgnoreCase(s(w, "uin")) && !key.equals(s(w, "worker_contact"))) {
                    continue;
                }
                if (s(w, "company_id").equals(q.s("company_id"))) {
                    return obj("status", 1, "message", fullName(w) + " is already on your worker list.",
                            "worker_exist", true, "details", workerJson(db, q, w));
                }
                other = other == null ? w : other;
            }
            if (other == null) {
                return obj("status", 0, "message", "No worker found with this UIN or contact number.", "worker_exist", false);
            }
            // A worker of another company: only the personal details, to fill in the form.
            JsonObject d = obj("labour_name", s(other, "labour_name"), "labour_last_name", s(other, "labour_last_name"),
                    "worker_contact", s(other, "worker_contact"), "email", s(other, "email"), "aadhar_id", s(other, "aadhar_id"),
                    "uin", s(other, "uin"), "worker_image", q.url(s(other, "worker_image")), "date_of_birth", s(other, "date_of_birth"),
                    "document", new JsonArray());
            return obj("status", 1, "message", "Worker found. Please fill in the remaining details.", "worker_exist", false, "details", d);
        });
        on(r, db, false, "UserAPI/listWorkerWageVariation", q -> {
            JsonObject w = worker(db, q, q.s("Worker_id"));
            JsonArray out = new JsonArray();
            for (JsonObject v : variations(db, w)) {
                out.add(obj("id", s(v, "wage_id"), "wage_type", s(v, "wage_type"), "wage_amount", s(v, "wage_amount"),
                        "action_date", s(v, "action_date")));
            }
            return obj("status", w == null ? 0 : 1, "message", w == null ? "Unknown worker." : out.size() == 0 ? "No wage variation yet." : "",
                    "details", out);
        });
        on(r, db, true, "UserAPI/addUpdateWorkerWageVariation", q -> {
            JsonObject w = worker(db, q, q.s("Worker_id"));
            double amount = num(q.s("wage_amount"));
            LocalDate from = month(q.s("month"), q.s("year"));
            JsonObject v = q.s("wage_id").isEmpty() ? null : db.find("wage_variations", "wage_id", q.s("wage_id"));
            if (w == null || from == null || amount <= 0 || !q.s("wage_id").isEmpty() && (v == null || !s(v, "worker_id").equals(s(w, "worker_id")))) {
                return status(0, w == null ? "Unknown worker." : from == null ? "Please choose the month." : amount <= 0 ? "Please enter the wage." : "Unknown wage variation.");
            }
            for (JsonObject o : variations(db, w)) {
                if (o != v && s(o, "action_date").equals(from.toString())) {
                    return status(0, "A wage variation from " + from.getMonthValue() + "/" + from.getYear() + " already exists.");
                }
            }
            if (v == null) {
                v = db.insert("wage_variations", "wage_id", obj("company_id", q.s("company_id"), "worker_id", s(w, "worker_id")));
            }
            v.addProperty("wage_type", "Monthly".equalsIgnoreCase(q.s("type")) ? "1" : "0");
            v.addProperty("wage_amount", money(amount));
            v.addProperty("action_date", from.toString());
            reprice(db, w);
            return status(1, "Wage variation saved.");
        });
        on(r, db, true, "UserAPI/deleteWageVariation", q -> {
            JsonObject v = db.find("wage_variations", "wage_id", q.s("wage_id"));
            if (v == null || !s(v, "company_id").equals(q.s("company_id"))) {
                return status(0, "Unknown wage variation.");
            }
            db.table("wage_variations").remove(v);
            reprice(db, db.find("workers", "worker_id", s(v, "worker_id")));
            return status(1, "Wage variation deleted.");
        });
    }

    /** Why the add/update form cannot be saved, or null. */
    private static String checkWorker(Db db, Router.Req q, JsonObject self) {
        String cid = q.s("company_id");
        String contact = q.s("contact_number").trim();
        String qr = q.s("barcode_date_time").trim();
        String uin = q.s("worker_uin").trim();
        if (q.s("worker_name").trim().isEmpty() || contact.isEmpty()) {
            return "Please enter the worker's name and contact number.";
        } else if (!q.s("category_id").isEmpty() && !"0".equals(q.s("category_id")) && !owned(db, "worker_categories", "category_id", q.s("category_id"), cid)) {
            return "Unknown category.";
        } else if (!q.s("agency_id").isEmpty() && !"0".equals(q.s("agency_id")) && !owned(db, "agencies", "agency_id", q.s("agency_id"), cid)) {
            return "Unknown agency.";
        } else if (!q.s("worker_project_id").isEmpty() && !"0".equals(q.s("worker_project_id")) && !owned(db, "projects", "project_id", q.s("worker_project_id"), cid)) {
            return "Unknown project.";
        } else if (num(q.s("worker_wage")) < 0) {
            return "The wage cannot be negative.";
        }
        for (JsonObject o : db.where("workers", "company_id", cid)) {
            if (o == self || "Deleted".equals(s(o, "status"))) {
                continue;
            } else if (contact.equals(s(o, "worker_contact"))) {
                return "The contact number " + contact + " belongs to " + fullName(o) + ".";
            } else if (!qr.isEmpty() && qr.equals(s(o, "barcode_date_time"))) {
                return "This QR code is assigned to " + fullName(o) + ".";
            } else if (self == null && !uin.isEmpty() && uin.equalsIgnoreCase(s(o, "uin"))) {
                return fullName(o) + " is already on your worker list.";
            }
        }
        return null;
    }

    /** Copies the add/update form into the worker row (templates and files only when sent). */
    private static void fill(Db db, Router.Req q, JsonObject w) {
        String[][] fields = {{"category_id", "category_id"}, {"agency_id", "agency_id"}, {"labour_name", "worker_name"},
                {"labour_last_name", "worker_last_name"}, {"worker_contact", "contact_number"}, {"aadhar_id", "aadhar_id"},
                {"email", "worker_email"}, {"barcode_date_time", "barcode_date_time"}, {"work_hrs", "work_hrs"},
                {"worker_project_id", "worker_project_id"}, {"bank_name", "bank_name"}, {"account_number", "account_number"},
                {"branch_name", "branch"}, {"IFSC_code", "ifsc"}, {"cheque_name", "cheque_name"}, {"paid_leave", "paid_leave"}};
        for (String[] f : fields) {
            if (q.has(f[1])) {
                w.addProperty(f[0], q.s(f[1]).trim());
            }
        }
        if ("0".equals(s(w, "worker_project_id"))) {
            w.addProperty("worker_project_id", "");
        }
        w.addProperty("agency_id", s(w, "agency_id").isEmpty() ? "0" : s(w, "agency_id"));
        w.addProperty("opening_amount", money(num(q.s("opening_amount"))));
        w.addProperty("daily_wage", money(num(q.s("worker_wage"))));
        w.addProperty("wage_type", "1".equals(q.s("wage_type")) ? "1" : "0");
        double count = num(q.s("worker_default_daily_count"));
        w.addProperty("worker_default_daily_count", count > 0 ? money(count) : "1");
        LocalDate dob = date(q.s("date_of_birth"));
        w.addProperty("date_of_birth", dob == null ? "" : dob.toString());
        for (String t : new String[]{"fingerprint_iso_template1", "fingerprint_iso_template2"}) {
            if (!q.s(t).isEmpty()) {
                w.addProperty(t, q.s(t));
            }
        }
        String[][] files = {{"worker_image", "worker_image"}, {"fingerprint_image1", "fingerprint_image1"}, {"fingerprint_image2", "fingerprint_image2"}};
        for (String[] f : files) {
            if (q.file(f[1]) != null) {
                w.addProperty(f[0], db.saveFile(q.file(f[1])));
            }
        }
    }

    /** document[i][title|file] (new on add), document[i][document_id|title|file] (existing on update), documentNew[i][title|file]. */
    private static void saveDocuments(Db db, Router.Req q, JsonObject w) {
        Map<String, Map<String, String>> docs = new LinkedHashMap<>();
        List<String> keys = new ArrayList<>(q.params.keySet());
        keys.addAll(q.files.keySet());
        for (String k : keys) {
            Matcher m = INDEXED.matcher(k);
            if (m.matches()) {
                String id = m.group(1) + m.group(2);
                if (!docs.containsKey(id)) {
                    docs.put(id, new LinkedHashMap<String, String>());
                }
                docs.get(id).put(m.group(3), m.group(3).equals("file") ? k : q.s(k));
            }
        }
        List<Router.Part> spare = new ArrayList<>();
        for (Map<String, String> d : docs.values()) {
            if (d.containsKey("file") && !d.containsKey("title") && !d.containsKey("document_id")) {
                spare.add(q.file(d.get("file")));
            }
        }
        for (Map<String, String> d : docs.values()) {
            if (!d.containsKey("title") && !d.containsKey("document_id")) {
                continue;
            }
            Router.Part file = d.containsKey("file") ? q.file(d.get("file")) : null;
            JsonObject doc = d.containsKey("document_id") ? db.find("worker_documents", "document_id", d.get("document_id")) : null;
            if (d.containsKey("document_id") && (doc == null || !s(doc, "worker_id").equals(s(w, "worker_id")))) {
                continue;
            }
            if (doc == null) {
                // A new document whose file part carries another index (the edit screen numbers them apart).
                file = file == null && !spare.isEmpty() ? spare.remove(0) : file;
                doc = db.insert("worker_documents", "document_id", obj("company_id", s(w, "company_id"),
                        "worker_id", s(w, "worker_id"), "image", ""));
            }
            doc.addProperty("name", d.containsKey("title") ? d.get("title").trim() : s(doc, "name"));
            if (file != null) {
                doc.addProperty("image", db.saveFile(file));
            }
        }
    }

    /** The WORKER object (PojoGetPaginationLabourDetails.WorkerList). */
    private static JsonObject workerJson(Db db, Router.Req q, JsonObject w) {
        LocalDate today = LocalDate.now();
        JsonObject last = lastPayment(db, w);
        JsonArray docs = new JsonArray();
        for (JsonObject d : db.where("worker_documents", "worker_id", s(w, "worker_id"))) {
            docs.add(obj("id", s(d, "document_id"), "name", s(d, "name"), "image", q.url(s(d, "image"))));
        }
        String[] wage = wageOn(db, w, today);
        String rate = money(rate(db, w, today));
        boolean fresh = db.where("attendance", "worker_id", s(w, "worker_id")).isEmpty() && db.where("payments", "worker_id", s(w, "worker_id")).isEmpty();
        return obj("worker_id", s(w, "worker_id"), "labour_name", s(w, "labour_name"), "labour_last_name", s(w, "labour_last_name"),
                "worker_contact", s(w, "worker_contact"), "email", s(w, "email"), "aadhar_id", s(w, "aadhar_id"), "uin", s(w, "uin"),
                "barcode", s(w, "barcode_date_time"), "barcode_date_time", s(w, "barcode_date_time"), "worker_image", q.url(s(w, "worker_image")),
                "category_id", s(w, "category_id"), "category_name", categoryName(db, s(w, "category_id")),
                "agency_id", s(w, "agency_id"), "agency_name", agencyName(db, w),
                "wage_type", wage[0], "daily_wage", whole(num(wage[1])), "wage_per_day", rate, "hajiri", rate,
                "work_hrs", s(w, "work_hrs"), "worker_default_daily_count", s(w, "worker_default_daily_count"),
                "opening_amount", s(w, "opening_amount"), "edit_opening_amount", fresh ? "true" : "false",
                "due_amount", money(due(db, w)), "last_payment", last == null ? "" : whole(num(s(last, "payment_amount"))),
                "last_payment_date", last == null ? "" : dmy(s(last, "payment_date")), "paid_leave", s(w, "paid_leave"),
                "date_of_birth", s(w, "date_of_birth"), "status", s(w, "status"),
                "worker_project_id", s(w, "worker_project_id"), "worker_project_name", s(db.find("projects", "project_id", s(w, "worker_project_id")), "project_name"),
                "bank_name", s(w, "bank_name"), "branch_name", s(w, "branch_name"), "account_number", s(w, "account_number"),
                "IFSC_code", s(w, "IFSC_code"), "cheque_name", s(w, "cheque_name"),
                "fingerprint_iso_template1", s(w, "fingerprint_iso_template1"), "fingerprint_iso_template2", s(w, "fingerprint_iso_template2"),
                "iris_scan_iso_template1", "", "iris_scan_iso_template2", "", "document", docs);
    }

    // ---- categories and agencies ----

    private static void registerCategories(Router r, Db db) {
        on(r, db, false, "UserAPI/getWorkerCategory", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : db.where("worker_categories", "company_id", q.s("company_id"))) {
                out.add(obj("category_id", s(c, "category_id"), "category_name", s(c, "category_name")));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No category yet." : "", "category_details", out);
        });
        on(r, db, false, "UserAPI/getWorkerCategoryByAgencyId", q -> {
            // "" and "0" (the company itself) list every category; an agency lists its own and the company-wide ones.
            String agency = q.s("agency_id");
            JsonArray out = new JsonArray();
            for (JsonObject c : db.where("worker_categories", "company_id", q.s("company_id"))) {
                String a = s(c, "agency_id");
                if (agency.isEmpty() || "0".equals(agency) || a.equals(agency) || a.isEmpty() || "0".equals(a)) {
                    out.add(obj("category_id", s(c, "category_id"), "category_name", s(c, "category_name")));
                }
            }
            return obj("status", 1, "message", out.size() == 0 ? "No category yet." : "", "category_details", out,
                    "agency_details", new JsonArray());
        });
        on(r, db, false, "UserAPI/getWorkerAgency", q -> {
            // company_name is the agency's own firm name: the pick lists and DCR screens show it in preference to name.
            JsonArray out = new JsonArray();
            for (JsonObject a : db.where("agencies", "company_id", q.s("company_id"))) {
                out.add(obj("id", s(a, "agency_id"), "name", s(a, "agency_name"), "company_name", s(a, "agency_name")));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No agency yet." : "", "agency_details", out,
                    "category_details", new JsonArray());
        });
        on(r, db, true, "UserAPI/addWorkerCategory", q -> {
            String name = q.s("category_name").trim();
            String bad = checkCategoryName(db, q.s("company_id"), name, null);
            if (bad != null) {
                return status(0, bad);
            }
            db.insert("worker_categories", "category_id", obj("company_id", q.s("company_id"), "agency_id", "0", "category_name", name));
            return status(1, "Category " + name + " added.");
        });
        on(r, db, true, "UserAPI/updateWorkerCategory", q -> {
            JsonObject c = db.find("worker_categories", "category_id", q.s("category_id"));
            String name = q.s("category_name").trim();
            String bad = c == null || !s(c, "company_id").equals(q.s("company_id")) ? "Unknown category." : checkCategoryName(db, q.s("company_id"), name, c);
            if (bad != null) {
                return status(0, bad);
            }
            c.addProperty("category_name", name);
            return status(1, "Category renamed to " + name + ".");
        });
        on(r, db, true, "UserAPI/deleteWorkerCategory", q -> {
            JsonObject c = db.find("worker_categories", "category_id", q.s("category_id"));
            if (c == null || !s(c, "company_id").equals(q.s("company_id"))) {
                return status(0, "Unknown category.");
            }
            int used = 0;
            for (JsonObject w : db.where("workers", "category_id", s(c, "category_id"))) {
                used += "Deleted".equals(s(w, "status")) ? 0 : 1;
            }
            if (used > 0) {
                return status(0, "The category " + s(c, "category_name") + " is given to " + used + " worker(s).");
            }
            db.table("worker_categories").remove(c);
            return status(1, "Category deleted.");
        });
    }

    private static String checkCategoryName(Db db, String companyId, String name, JsonObject self) {
        if (name.isEmpty()) {
            return "Please enter the category name.";
        }
        for (JsonObject c : db.where("worker_categories", "company_id", companyId)) {
            if (c != self && s(c, "category_name").equalsIgnoreCase(name)) {
                return "The category " + name + " already exists.";
            }
        }
        return null;
    }

    // ---- payments ----

    private static void registerPayments(Router r, Db db) {
        on(r, db, true, "UserAPI/addLabourPayment", q -> {
            JsonObject w = worker(db, q, q.s("worker_id"));
            String bad = checkPayment(db, q, w, q.s("payment_amount"));
            if (bad != null) {
                return status(0, bad);
            }
            addPayment(db, q, w, num(q.s("payment_amount")), date(q.s("payment_date_time")), time(q.s("payment_date_time")), "");
            return obj("status", 1, "message", "Payment of " + money(num(q.s("payment_amount"))) + " saved for " + fullName(w) + ".");
        });
        on(r, db, true, "UserAPI/addMultipleLabourPayment", q -> {
            int n = 0;
            for (Map.Entry<String, String> e : q.startingWith("worker_id[").entrySet()) {
                JsonObject w = worker(db, q, e.getValue());
                String amount = q.s("payment_amount" + e.getKey().substring("worker_id".length()));
                if (w == null || num(amount) <= 0) {
                    continue;
                }
                String bad = checkPayment(db, q, w, amount);
                if (bad != null) {
                    return status(0, bad);
                }
                addPayment(db, q, w, num(amount), date(q.s("payment_date_time")), time(q.s("payment_date_time")), "");
                n++;
            }
            return n == 0 ? status(0, "Please enter an amount for at least one worker.") : status(1, "Payments saved for " + n + " worker(s).");
        });
        on(r, db, true, "UserAPI/updateLabourPayment", q -> {
            JsonObject w = worker(db, q, q.s("worker_id"));
            JsonObject p = db.find("payments", "payment_id", q.s("payment_id"));
            String bad = w == null || p == null || !s(p, "worker_id").equals(s(w, "worker_id")) ? "Unknown payment."
                    : checkPayment(db, q, w, q.s("payment_amount"));
            if (bad != null) {
                return status(0, bad);
            }
            p.addProperty("payment_amount", money(num(q.s("payment_amount"))));
            p.addProperty("payment_date", date(q.s("payment_date_time")).toString());
            p.addProperty("payment_time", time(q.s("payment_date_time")));
            p.addProperty("reason", q.s("reason").trim());
            if (!q.s("project_id").isEmpty() && owned(db, "projects", "project_id", q.s("project_id"), q.s("company_id"))) {
                p.addProperty("project_id", q.s("project_id"));
            }
            return status(1, "Payment updated.");
        });
        on(r, db, true, "UserAPI/deleteLabourPayment", q -> {
            JsonObject w = worker(db, q, q.s("worker_id"));
            JsonObject p = db.find("payments", "payment_id", q.s("payment_id"));
            if (w == null || p == null || !s(p, "worker_id").equals(s(w, "worker_id"))) {
                return status(0, "Unknown payment.");
            }
            db.table("payments").remove(p);
            return status(1, "Payment deleted.");
        });
    }

    private static String checkPayment(Db db, Router.Req q, JsonObject w, String amount) {
        LocalDate d = date(q.s("payment_date_time"));
        if (w == null) {
            return "Unknown worker.";
        } else if (num(amount) <= 0) {
            return "Please enter an amount above 0.";
        } else if (d == null || d.isAfter(LocalDate.now())) {
            return d == null ? "Please choose the payment date." : "The payment date cannot be in the future.";
        } else if (q.has("project_id") && !owned(db, "projects", "project_id", q.s("project_id"), q.s("company_id"))) {
            return "Unknown project.";
        }
        return null;
    }

    private static void addPayment(Db db, Router.Req q, JsonObject w, double amount, LocalDate d, String time, String reason) {
        db.insert("payments", "payment_id", obj("company_id", s(w, "company_id"), "project_id", q.s("project_id"),
                "worker_id", s(w, "worker_id"), "payment_amount", money(amount), "payment_date", d.toString(),
                "payment_time", time, "reason", reason, "paid_by", q.s("user_id")));
    }

    /** Makes the day's payments total the amount (0 removes them): the calendar's payment box. */
    private static void setDayPayment(Db db, Router.Req q, JsonObject w, LocalDate d, double amount) {
        List<JsonObject> day = new ArrayList<>();
        for (JsonObject p : db.where("payments", "worker_id", s(w, "worker_id"))) {
            if (s(p, "payment_date").equals(d.toString())) {
                day.add(p);
            }
        }
        for (int i = amount > 0 ? 1 : 0; i < day.size(); i++) {
            db.table("payments").remove(day.get(i));
        }
        if (amount > 0 && day.isEmpty()) {
            addPayment(db, q, w, amount, d, now(q.s("attendance_time")), q.s("reason").trim());
        } else if (amount > 0) {
            day.get(0).addProperty("payment_amount", money(amount));
        }
    }

    // ---- attendance ----

    private static void registerAttendance(Router r, Db db) {
        on(r, db, true, "AttendanceAPI/markMultipleWorkerAttendance", q -> {
            LocalDate d = date(q.s("attendance_date"));
            String bad = checkDay(db, q, d, true);
            if (bad != null) {
                return status(0, bad);
            }
            JsonArray answers = new JsonArray();
            int marked = 0, already = 0;
            for (String id : q.startingWith("worker_id[").values()) {
                JsonObject w = worker(db, q, id);
                JsonObject a = w == null ? null : row(db, id, d);
                String st = w == null ? "unknown_worker" : a != null && !"2".equals(s(a, "status")) ? "already_marked"
                        : !"Active".equals(s(w, "status")) ? "inactive" : !inProject(w, q.s("project_id")) ? "other_project" : "marked";
                if ("marked".equals(st)) {
                    mark(db, q, w, d, "1", num(s(w, "worker_default_daily_count")), "Normal");
                    marked++;
                }
                already += "already_marked".equals(st) ? 1 : 0;
                answers.add(obj("worker_id", id, "status", st));
            }
            // Every worker already marked: status 1 with the per-worker answers, which the app reads to say so.
            boolean allAlready = already > 0 && already == answers.size();
            return obj("status", marked > 0 || allAlready ? 1 : 0, "message", marked > 0 ? "Attendance marked for " + marked + " worker(s)."
                    : allAlready ? "Attendance is already marked." : "No worker could be marked.", "attendance_response", answers);
        });
        on(r, db, true, "AttendanceAPI/markMultipleLabourPaidLeave", q -> {
            LocalDate d = date(q.s("attendance_date"));
            String bad = checkDay(db, q, d, true);
            if (bad != null) {
                return status(0, bad);
            }
            int n = 0;
            int skipped = 0;
            for (String id : q.startingWith("worker_id[").values()) {
                JsonObject w = worker(db, q, id);
                JsonObject a = w == null ? null : row(db, id, d);
                if (w == null || a != null && "1".equals(s(a, "status"))) {
                    skipped++;
                    continue;
                }
                mark(db, q, w, d, "3", 1, "Normal").addProperty("reason", q.s("reason_for_paid_leave").trim());
                n++;
            }
            return n == 0 ? status(0, "The selected workers are already marked present on " + dmy(d.toString()) + ".")
                    : status(1, "Paid leave marked for " + n + " worker(s)" + (skipped > 0 ? "; " + skipped + " already present." : "."));
        });
        on(r, db, true, "AttendanceAPI/markAttendance", q -> {
            // attendance_with_change_amount "1" takes the hajiri sent; otherwise the worker's daily count.
            return present(db, q, "1".equals(q.s("attendance_with_change_amount")) ? hajiriOf(db, q, "hajiri", "wage_amount") : -1,
                    q.s("attendance_type").isEmpty() ? "Normal" : q.s("attendance_type"), false);
        });
        on(r, db, true, "AttendanceAPI/markAttendanceFromLabourDetails", q -> present(db, q, -1, "Normal", false));
        on(r, db, true, "AttendanceAPI/markAttendanceWithUpdateLabourPayment", q -> present(db, q, -1, "Normal", true));
        on(r, db, true, "AttendanceAPI/markAttendanceWithChangePaymentWithChangeAmount",
                q -> present(db, q, hajiriOf(db, q, "hajiri", "wage_amount"), "Normal", true));
        on(r, db, true, "AttendanceAPI/changePaymentWithChangeAmount",
                q -> present(db, q, hajiriOf(db, q, "hajiri", "change_amount"), "Normal", true));
        on(r, db, true, "AttendanceAPI/markLaborPaidLeave", q -> paidLeave(db, q, false));
        on(r, db, true, "AttendanceAPI/markPaidLeaveWithUpdateLabourPayment", q -> paidLeave(db, q, true));
        on(r, db, true, "AttendanceAPI/unMarkedLabourAttendance", q -> {
            JsonObject w = worker(db, q, q.s("worker_id"));
            LocalDate d = date(q.s("attendance_date"));
            String bad = w == null ? "Unknown worker." : checkDay(db, q, d, false);
            if (bad != null) {
                return status(0, bad);
            }
            absent(db, q, w, d, q.s("reason"));
            return obj("status", 1, "message", fullName(w) + " is marked absent on " + dmy(d.toString()) + ".",
                    "total_paid_leave", paidLeaves(db, w, d));
        });
        on(r, db, true, "AttendanceAPI/unmarkMultipleLabourAttendance", q -> {
            LocalDate d = date(q.s("attendance_date"));
            String bad = checkDay(db, q, d, false);
            if (bad != null) {
                return status(0, bad);
            }
            int n = 0;
            for (String id : q.startingWith("worker_id[").values()) {
                JsonObject w = worker(db, q, id);
                if (w != null && row(db, id, d) != null) {
                    absent(db, q, w, d, q.s("reason_for_absent"));
                    n++;
                }
            }
            return n == 0 ? status(0, "No attendance to remove.") : status(1, n + " worker(s) marked absent.");
        });
        on(r, db, true, "AttendanceAPI/changeMultipleLabourHajiri", q -> {
            LocalDate d = date(q.s("attendance_date"));
            if (d == null) {
                return status(0, "Please choose the attendance date.");
            }
            int n = 0;
            for (Map.Entry<String, String> e : q.startingWith("worker_details[").entrySet()) {
                if (!e.getKey().endsWith("[worker_id]")) {
                    continue;
                }
                String prefix = e.getKey().substring(0, e.getKey().length() - "[worker_id]".length());
                JsonObject w = worker(db, q, e.getValue());
                JsonObject a = w == null ? null : row(db, e.getValue(), d);
                double hajiri = num(q.s(prefix + "[hajiri]"));
                if (a == null || !"1".equals(s(a, "status")) || hajiri <= 0) {
                    continue;
                }
                if (q.has(prefix + "[activity_id]")) {
                    a.addProperty("activity_id", q.s(prefix + "[activity_id]"));
                }
                setHajiri(db, w, a, hajiri);
                n++;
            }
            return n == 0 ? status(0, "No present worker to change.") : status(1, "Hajiri changed for " + n + " worker(s).");
        });
        on(r, db, true, "UserAPI/changeLabourAmount", q -> {
            JsonObject w = worker(db, q, q.s("worker_id"));
            LocalDate d = date(q.s("attendance_date"));
            JsonObject a = w == null || d == null ? null : row(db, s(w, "worker_id"), d);
            double hajiri = a == null ? 0 : hajiriOf(db, q, "working_hr", "change_amount");
            if (a == null || !"1".equals(s(a, "status")) || hajiri <= 0) {
                return status(0, a == null || !"1".equals(s(a, "status")) ? "The worker is not marked present on this date." : "Hajiri must be greater than 0.");
            }
            if (q.has("activity_id")) {
                a.addProperty("activity_id", q.s("activity_id"));
            }
            setHajiri(db, w, a, hajiri);
            return obj("status", 1, "message", "Hajiri of " + fullName(w) + " changed to " + s(a, "hajiri") + ".",
                    "total_paid_leave", paidLeaves(db, w, d));
        });
        on(r, db, true, "AttendanceAPI/markOutAttendance", q -> {
            JsonObject w = worker(db, q, q.s("worker_id"));
            LocalDate d = date(q.s("attendance_date"));
            JsonObject a = w == null || d == null ? null : row(db, s(w, "worker_id"), d);
            if (a == null || !"1".equals(s(a, "status"))) {
                return status(0, "The worker is not marked present on this date.");
            } else if (!s(a, "out_time").isEmpty()) {
                return status(0, "Exit is already marked at " + s(a, "out_time") + ".");
            }
            a.addProperty("out_time", now(q.s("out_time")));
            return status(1, "Exit of " + fullName(w) + " marked at " + s(a, "out_time") + ".");
        });
        on(r, db, true, "AttendanceAPI/markAttendanceByScanQrCode", q -> scan(db, q));
        on(r, db, true, "AttendanceAPI/addAttendancecomment", q -> {
            LocalDate d = date(q.s("attendance_date"));
            int n = 0;
            for (Map.Entry<String, String> e : q.startingWith("worker_id[").entrySet()) {
                JsonObject a = d == null || worker(db, q, e.getValue()) == null ? null : row(db, e.getValue(), d);
                if (a != null) {
                    a.addProperty("comment", q.s("attendance_comment" + e.getKey().substring("worker_id".length())).trim());
                    n++;
                }
            }
            return n == 0 ? status(0, "No attendance found for the comment.") : status(1, "Comment saved.");
        });
        on(r, db, false, "AttendanceAPI/getAttendanceActivity", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : db.where("activities", "company_id", q.s("company_id"))) {
                out.add(obj("id", s(a, "activity_id"), "activity_name", s(a, "activity_name"), "company_id", s(a, "company_id"),
                        "project_id", q.s("project_id"), "location_id", "", "location_tree", "", "status", "1", "is_deleted", "0"));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No activity yet." : "", "activityDetails", out);
        });
    }

    /** Marks present (hajiri -1 = the worker's daily count); withPayment also sets the day's payment total. */
    private static Object present(Db db, Router.Req q, double hajiri, String type, boolean withPayment) {
        JsonObject w = worker(db, q, q.s("worker_id"));
        LocalDate d = date(q.s("attendance_date"));
        String bad = w == null ? "Unknown worker." : !"Active".equals(s(w, "status")) ? fullName(w) + " is inactive." : checkDay(db, q, d, true);
        if (bad == null && !inProject(w, q.s("project_id"))) {
            bad = fullName(w) + " works on another project.";
        } else if (bad == null && hajiri == 0) {
            bad = "Hajiri must be greater than 0.";
        }
        if (bad != null) {
            return obj("status", 0, "message", bad);
        }
        JsonObject a = row(db, s(w, "worker_id"), d);
        String message;
        if (a != null && "1".equals(s(a, "status")) && !withPayment && hajiri < 0) {
            message = fullName(w) + " is already marked present at " + s(a, "in_time") + ".";
        } else {
            a = mark(db, q, w, d, "1", hajiri < 0 ? num(s(w, "worker_default_daily_count")) : hajiri, type);
            a.addProperty("reason", q.s("reason").trim());
            if (q.has("activity_id")) {
                a.addProperty("activity_id", q.s("activity_id"));
            }
            message = "Attendance of " + fullName(w) + " marked.";
        }
        if (withPayment) {
            setDayPayment(db, q, w, d, num(q.s("payment_amount")));
        }
        return obj("status", 1, "message", message, "total_paid_leave", paidLeaves(db, w, d), "labour_details", details(db, q, w, a));
    }

    private static Object paidLeave(Db db, Router.Req q, boolean withPayment) {
        JsonObject w = worker(db, q, q.s("worker_id"));
        LocalDate d = date(q.s("attendance_date"));
        String bad = w == null ? "Unknown worker." : checkDay(db, q, d, true);
        if (bad != null) {
            return status(0, bad);
        }
        mark(db, q, w, d, "3", 1, "Normal").addProperty("reason", q.s("reason").trim());
        if (withPayment) {
            setDayPayment(db, q, w, d, num(q.s("payment_amount")));
        }
        return obj("status", 1, "message", "Paid leave marked for " + fullName(w) + " on " + dmy(d.toString()) + ".",
                "total_paid_leave", paidLeaves(db, w, d));
    }

    private static void absent(Db db, Router.Req q, JsonObject w, LocalDate d, String reason) {
        JsonObject a = mark(db, q, w, d, "2", 0, "Normal");
        a.addProperty("reason", reason.trim());
        if (q.has("update_labour_payment")) {
            a.addProperty("update_labour_payment", q.s("update_labour_payment"));
        }
    }

    /** QR code: "Assign" gives the code to assign_to_labour_id; "Attendance" marks the code's worker present. */
    private static Object scan(Db db, Router.Req q) {
        String code = q.s("barcode_date_time").trim();
        String cid = q.s("company_id");
        JsonObject owner = null;
        for (JsonObject w : db.where("workers", "company_id", cid)) {
            if (!code.isEmpty() && code.equals(s(w, "barcode_date_time")) && !"Deleted".equals(s(w, "status"))) {
                owner = w;
            }
        }
        if ("Assign".equalsIgnoreCase(q.s("status"))) {
            JsonObject w = worker(db, q, q.s("assign_to_labour_id"));
            if (w == null || code.isEmpty()) {
                return obj("status", 0, "message", w == null ? "Unknown worker." : "The QR code could not be read.");
            } else if (owner != null && owner != w) {
                return obj("status", 0, "message", "This QR code is already assigned to " + fullName(owner) + ".");
            }
            w.addProperty("barcode_date_time", code);
            return obj("status", 1, "message", "QR code assigned to " + fullName(w) + ".", "labour_details", details(db, q, w, row(db, s(w, "worker_id"), LocalDate.now())));
        }
        LocalDate d = date(q.s("attendance_date"));
        String bad = owner == null ? "This QR code is not assigned to any worker." : !"Active".equals(s(owner, "status"))
                ? fullName(owner) + " is inactive." : !inProject(owner, q.s("project_id")) ? fullName(owner) + " works on another project."
                : checkDay(db, q, d, true);
        if (bad != null) {
            return obj("status", 0, "message", bad);
        }
        JsonObject a = row(db, s(owner, "worker_id"), d);
        String message;
        if (a != null && "1".equals(s(a, "status"))) {
            message = s(a, "out_time").isEmpty() ? fullName(owner) + " is already marked present at " + s(a, "in_time") + "."
                    : fullName(owner) + " has already left at " + s(a, "out_time") + ".";
        } else {
            a = mark(db, q, owner, d, "1", num(s(owner, "worker_default_daily_count")), "QR code");
            a.addProperty("activity_id", q.s("activity_id"));
            message = "Attendance of " + fullName(owner) + " marked.";
        }
        return obj("status", 1, "message", message, "labour_details", details(db, q, owner, a));
    }

    /** Why attendance cannot be written for that day (date, future, project), or null. */
    private static String checkDay(Db db, Router.Req q, LocalDate d, boolean needProject) {
        if (d == null) {
            return "Please choose the attendance date.";
        } else if (d.isAfter(LocalDate.now())) {
            return "Attendance cannot be marked for a future date.";
        } else if (needProject && !owned(db, "projects", "project_id", q.s("project_id"), q.s("company_id"))) {
            return "Please choose a project of your company.";
        }
        return null;
    }

    /** Writes the worker's row of the day (one per worker and day) with the status and hajiri. */
    private static JsonObject mark(Db db, Router.Req q, JsonObject w, LocalDate d, String status, double hajiri, String type) {
        JsonObject a = row(db, s(w, "worker_id"), d);
        if (a == null) {
            a = db.insert("attendance", "attendance_id", obj("company_id", s(w, "company_id"), "worker_id", s(w, "worker_id"),
                    "attendance_date", d.toString(), "in_time", "", "out_time", "", "activity_id", "", "comment", ""));
        }
        boolean wasPresent = "1".equals(s(a, "status"));
        if (!q.s("project_id").isEmpty()) {
            a.addProperty("project_id", q.s("project_id"));
        }
        a.addProperty("status", status);
        a.addProperty("attendance_type", type);
        a.addProperty("marked_by", q.s("user_id"));
        if (!"1".equals(status)) {
            a.addProperty("in_time", "");
            a.addProperty("out_time", "");
        } else if (!wasPresent) {
            a.addProperty("in_time", now(q.s("attendance_time")));
            a.addProperty("out_time", "");
        }
        setHajiri(db, w, a, hajiri);
        return a;
    }

    private static void setHajiri(Db db, JsonObject w, JsonObject a, double hajiri) {
        a.addProperty("hajiri", "2".equals(s(a, "status")) ? "0" : money(hajiri));
        a.addProperty("amount", money(num(s(a, "hajiri")) * rate(db, w, LocalDate.parse(s(a, "attendance_date")))));
    }

    /** The hajiri sent in hajiriKey, else the amount in amountKey divided by the day's rate. */
    private static double hajiriOf(Db db, Router.Req q, String hajiriKey, String amountKey) {
        double h = num(q.s(hajiriKey));
        if (h > 0 && !Double.isInfinite(h)) {
            return h;
        }
        JsonObject w = worker(db, q, q.s("worker_id"));
        LocalDate d = date(q.s("attendance_date"));
        double rate = w == null || d == null ? 0 : rate(db, w, d);
        return rate > 0 ? Math.round(num(q.s(amountKey)) / rate * 100) / 100.0 : 0;
    }

    /** labour_details of the mark answers (PojoMarkAttendanceResponse / PojoMarkAttendanceByScanQrCode). */
    private static JsonObject details(Db db, Router.Req q, JsonObject w, JsonObject a) {
        JsonObject last = lastPayment(db, w);
        LocalDate d = a == null ? LocalDate.now() : LocalDate.parse(s(a, "attendance_date"));
        String[] wage = wageOn(db, w, d);
        return obj("id", s(w, "worker_id"), "name", s(w, "labour_name"), "last_name", s(w, "labour_last_name"),
                "uin", s(w, "uin"), "contact", s(w, "worker_contact"), "aadhar_id", s(w, "aadhar_id"), "company_id", s(w, "company_id"),
                "category_id", s(w, "category_id"), "category", categoryName(db, s(w, "category_id")),
                "project_name", a == null ? "" : s(db.find("projects", "project_id", s(a, "project_id")), "project_name"),
                "barcode", s(w, "barcode_date_time"), "barcode_date_time", s(w, "barcode_date_time"),
                "worker_image", q.url(s(w, "worker_image")), "joindate", dmy(s(w, "join_date")),
                "in_time", s(a, "in_time"), "out_time", s(a, "out_time"), "in_time_status", false, "out_time_status", earlyOut(w, a),
                "mark_exit", markExit(a), "hajiri", a == null ? "" : s(a, "hajiri"), "hajiri_amount", a == null ? "" : s(a, "amount"),
                "wage_per_day", money(rate(db, w, d)), "wage_type", wage[0], "daily_wage", whole(num(wage[1])),
                "worker_wage_amount", wage[1], "worker_opening_wage", s(w, "opening_amount"), "work_hrs", s(w, "work_hrs"),
                "due_amount", money(due(db, w)), "total_amount", money(earned(db, w)), "paid_amount", money(paid(db, w)),
                "paid_this_month", Math.round(paidInMonth(db, w, d)),
                "last_payment", last == null ? "" : whole(num(s(last, "payment_amount"))),
                "last_payment_date", last == null ? "" : dmy(s(last, "payment_date")),
                "wage_start_date", "", "wage_end_date", "");
    }

    // ---- calendar, register, dashboards ----

    private static void registerCalendar(Router r, Db db) {
        on(r, db, false, "AttendanceAPI/getPaymentAttendanceHolidayAndWeekoffDetails", q -> {
            JsonObject w = worker(db, q, q.s("worker_id"));
            // Month as sent: 1-12, or 0 with the next year for December (LocalDate arithmetic reads both).
            LocalDate first = month(q.s("month"), q.s("year"));
            if (w == null || first == null) {
                return status(0, w == null ? "Unknown worker." : "Unknown month.");
            }
            JsonArray days = new JsonArray();
            for (JsonObject a : sorted(db.where("attendance", "worker_id", s(w, "worker_id")), "attendance_date")) {
                if (sameMonth(s(a, "attendance_date"), first)) {
                    days.add(obj("date", dmy(s(a, "attendance_date")), "hajiri", s(a, "hajiri"), "amount", s(a, "amount"), "status", s(a, "status")));
                }
            }
            JsonArray pays = new JsonArray();
            for (JsonObject p : sorted(db.where("payments", "worker_id", s(w, "worker_id")), "payment_date")) {
                if (sameMonth(s(p, "payment_date"), first)) {
                    pays.add(obj("id", s(p, "payment_id"), "date", dmy(s(p, "payment_date")), "amount", whole(num(s(p, "payment_amount")))));
                }
            }
            String[] wage = wageOn(db, w, first);
            return obj("status", 1, "message", "", "daily_wage", wage[1], "wage_per_day", money(rate(db, w, first)),
                    "total_paid_leave", paidLeaves(db, w, first), "marked_date", dmy(since(db, w).toString()),
                    "labour_attendance_details", days, "labour_payment_details", pays);
        });
        on(r, db, false, "AttendanceAPI/getAttendanceAndPaymentMonth", q -> {
            TreeSet<Integer> att = new TreeSet<>();
            TreeSet<Integer> pay = new TreeSet<>();
            months(db, q, null, att, pay);
            return obj("status", 1, "message", "", "details", obj("attendance_months", att, "payment_months", pay));
        });
        on(r, db, false, "AttendanceAPI/getWorkersAttendanceAndPaymentMonth", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject w : db.where("workers", "company_id", q.s("company_id"))) {
                TreeSet<Integer> att = new TreeSet<>();
                TreeSet<Integer> pay = new TreeSet<>();
                months(db, q, s(w, "worker_id"), att, pay);
                if (!att.isEmpty() || !pay.isEmpty()) {
                    out.add(obj("worker_id", s(w, "worker_id"), "labour_name", s(w, "labour_name"), "labour_last_name", s(w, "labour_last_name"),
                            "attendance_months", att, "payment_months", pay));
                }
            }
            return obj("status", 1, "message", out.size() == 0 ? "No attendance or payment in " + q.s("year") + "." : "", "details", out);
        });
    }

    /** Months (1-12) of the year with attendance (present or paid leave) and with payments in the project. */
    private static void months(Db db, Router.Req q, String workerId, TreeSet<Integer> att, TreeSet<Integer> pay) {
        for (JsonObject a : db.where("attendance", "company_id", q.s("company_id"))) {
            LocalDate d = LocalDate.parse(s(a, "attendance_date"));
            if (s(a, "project_id").equals(q.s("project_id")) && String.valueOf(d.getYear()).equals(q.s("year"))
                    && !"2".equals(s(a, "status")) && (workerId == null || workerId.equals(s(a, "worker_id")))) {
                att.add(d.getMonthValue());
            }
        }
        for (JsonObject p : db.where("payments", "company_id", q.s("company_id"))) {
            LocalDate d = LocalDate.parse(s(p, "payment_date"));
            if (s(p, "project_id").equals(q.s("project_id")) && String.valueOf(d.getYear()).equals(q.s("year"))
                    && (workerId == null || workerId.equals(s(p, "worker_id")))) {
                pay.add(d.getMonthValue());
            }
        }
    }

    private static void registerLists(Router r, Db db) {
        r.get("AttendanceAPI/getTodayUnmarkWorkers", q -> {
            if (AccountRoutes.member(db, q.s("company_id"), q.s("user_id")) == null) {
                return obj("data", obj("status", 0, "message", "You are not a member of this company.", "total_worker", 0, "labour_details", new JsonArray()));
            }
            LocalDate d = orToday(date(q.s("attendance_date")));
            String agency = "All".equalsIgnoreCase(q.s("agency_id")) ? "" : q.s("agency_id");
            List<String> projects = new ArrayList<>();
            if ("all".equalsIgnoreCase(q.s("project_id")) || q.s("project_id").isEmpty()) {
                for (JsonObject p : ShellRoutes.projectsOf(db, AccountRoutes.member(db, q.s("company_id"), q.s("user_id")))) {
                    projects.add(s(p, "project_id"));
                }
            } else {
                projects.add(q.s("project_id"));
            }
            List<String> cats = new ArrayList<>(q.startingWith("category_id[").values());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject w : db.where("workers", "company_id", q.s("company_id"))) {
                JsonObject a = row(db, s(w, "worker_id"), d);
                if ("Active".equals(s(w, "status")) && (s(w, "worker_project_id").isEmpty() || projects.contains(s(w, "worker_project_id")))
                        && (a == null || "2".equals(s(a, "status"))) && agencyMatches(w, agency)
                        && (cats.isEmpty() || cats.contains(s(w, "category_id"))) && nameMatches(w, q.s("worker_name"))) {
                    found.add(w);
                }
            }
            int start = (int) Math.max(0, num(q.s("start")));
            int limit = num(q.s("limit")) > 0 ? (int) num(q.s("limit")) : 10;
            JsonArray out = new JsonArray();
            for (JsonObject w : found.subList(Math.min(start, found.size()), Math.min(start + limit, found.size()))) {
                JsonObject last = lastPayment(db, w);
                String[] wage = wageOn(db, w, d);
                out.add(obj("worker_id", s(w, "worker_id"), "labour_name", s(w, "labour_name"), "labour_last_name", s(w, "labour_last_name"),
                        "worker_contact", s(w, "worker_contact"), "worker_image", q.url(s(w, "worker_image")),
                        "category_name", categoryName(db, s(w, "category_id")), "worker_wage", whole(num(wage[1])), "worker_wage_type", wage[0],
                        "worker_due_wage", money(due(db, w)), "payment_amount", last == null ? "" : whole(num(s(last, "payment_amount"))),
                        "payment_date_time", last == null ? "" : dmy(s(last, "payment_date")), "paid_leave", s(w, "paid_leave")));
            }
            return obj("data", obj("status", 1, "message", found.isEmpty() ? "Every worker is marked for " + dmy(d.toString()) + "." : "",
                    "total_worker", found.size(), "labour_details", out));
        });
        on(r, db, true, "AttendanceAPI/getTodaysPresentLabour", q -> {
            LocalDate d = orToday(date(q.s("today_date")));
            List<String> cats = new ArrayList<>(q.startingWith("category_id[").values());
            boolean missingOut = !q.s("missing_outTime").isEmpty() && !"0".equals(q.s("missing_outTime"));
            JsonArray out = new JsonArray();
            for (JsonObject a : sorted(db.where("attendance", "company_id", q.s("company_id")), "in_time")) {
                JsonObject w = db.find("workers", "worker_id", s(a, "worker_id"));
                JsonObject act = db.find("activities", "activity_id", s(a, "activity_id"));
                if (w == null || !"1".equals(s(a, "status")) || !s(a, "attendance_date").equals(d.toString())
                        || !s(a, "project_id").equals(q.s("project_id")) || !agencyMatches(w, q.s("agency_id"))
                        || !cats.isEmpty() && !cats.contains(s(w, "category_id")) || !nameMatches(w, q.s("search_name"))
                        || !q.s("attendance_marked_user").isEmpty() && !q.s("attendance_marked_user").equals(s(a, "marked_by"))
                        || !q.s("activity_name").isEmpty() && !s(act, "activity_name").equalsIgnoreCase(q.s("activity_name"))
                        || missingOut && !s(a, "out_time").isEmpty()) {
                    continue;
                }
                JsonObject last = lastPayment(db, w);
                String[] wage = wageOn(db, w, d);
                out.add(obj("worker_id", s(w, "worker_id"), "labour_name", s(w, "labour_name"), "labour_last_name", s(w, "labour_last_name"),
                        "uin", s(w, "uin"), "worker_image", q.url(s(w, "worker_image")), "category_name", categoryName(db, s(w, "category_id")),
                        "in_time", s(a, "in_time"), "out_time", s(a, "out_time"), "in_time_status", false, "out_time_status", earlyOut(w, a),
                        "total_hours", hours(a), "attendance_type", s(a, "attendance_type"), "mark_exit", markExit(a),
                        "hajiri", s(a, "hajiri"), "wage_per_day", money(rate(db, w, d)), "wage_type", wage[0], "daily_wage", whole(num(wage[1])),
                        "due_amount", money(due(db, w)), "last_payment", last == null ? "" : whole(num(s(last, "payment_amount"))),
                        "last_payment_date", last == null ? "" : dmy(s(last, "payment_date")), "paid_leave", s(w, "paid_leave"),
                        "activity_id", s(a, "activity_id"), "activity_name", s(act, "activity_name"), "location_tree", ""));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No worker is marked present on " + dmy(d.toString()) + "." : "",
                    "todays_present_labours", out);
        });
        on(r, db, false, "UserAPI/getAdminAndSupervisor", q -> {
            JsonArray admins = new JsonArray();
            JsonArray supervisors = new JsonArray();
            JsonObject p = db.find("projects", "project_id", q.s("project_id"));
            for (JsonObject m : db.where("members", "company_id", q.s("company_id"))) {
                boolean admin = "admin".equalsIgnoreCase(s(m, "login_as"));
                if (p == null || !admin && !Db.strings(p, "user_ids").contains(s(m, "user_id"))) {
                    continue;
                }
                JsonObject u = AccountRoutes.user(db, s(m, "user_id"));
                String name = (s(u, "first_name") + " " + s(u, "last_name")).trim();
                if (admin) {
                    admins.add(obj("admin_name", name, "user_id", s(m, "user_id")));
                } else {
                    supervisors.add(obj("supervisor_name", name, "user_id", s(m, "user_id")));
                }
            }
            return obj("status", "1", "message", "", "details", obj("admin_list", admins, "supervisor_list", supervisors));
        });
        on(r, db, false, "ChartAPI/getWeeklyStrength", q -> {
            LocalDate end = orToday(date(q.s("end_date")));
            LocalDate start = date(q.s("start_date"));
            start = start == null || start.isAfter(end) ? end.minusDays(6) : start;
            String agency = "0".equals(q.s("agency_id")) ? "" : q.s("agency_id");
            String category = "0".equals(q.s("category_id")) ? "" : q.s("category_id");
            JsonArray out = new JsonArray();
            int total = 0;
            int i = 0;
            for (JsonObject c : db.where("worker_categories", "company_id", q.s("company_id"))) {
                String color = COLORS[i++ % COLORS.length];
                if (!category.isEmpty() && !category.equals(s(c, "category_id"))
                        || !agency.isEmpty() && !agency.equals(s(c, "agency_id")) && !"0".equals(s(c, "agency_id"))) {
                    continue;
                }
                List<String> strength = new ArrayList<>();
                for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
                    int n = 0;
                    for (JsonObject a : db.where("attendance", "attendance_date", d.toString())) {
                        JsonObject w = db.find("workers", "worker_id", s(a, "worker_id"));
                        if ("1".equals(s(a, "status")) && s(a, "project_id").equals(q.s("project_id")) && w != null
                                && s(w, "category_id").equals(s(c, "category_id")) && (agency.isEmpty() || agency.equals(s(w, "agency_id")))) {
                            n++;
                        }
                    }
                    strength.add(String.valueOf(n));
                    total += n;
                }
                out.add(obj("category_name", s(c, "category_name"), "backcolor", color, "strength", strength));
            }
            return obj("status", 1, "message", out.size() == 0 ? "No category yet." : "", "total_strength", total, "manpower_strength", out);
        });
        on(r, db, false, "ChartAPI/getTodayDashboardData", q -> {
            LocalDate d = orToday(date(q.s("date")));
            int present = 0;
            int workers = 0;
            for (JsonObject w : db.where("workers", "company_id", q.s("company_id"))) {
                JsonObject a = row(db, s(w, "worker_id"), d);
                workers += "Active".equals(s(w, "status")) && inProject(w, q.s("project_id")) ? 1 : 0;
                present += a != null && "1".equals(s(a, "status")) && s(a, "project_id").equals(q.s("project_id")) ? 1 : 0;
            }
            return obj("status", 1, "message", present + " of " + workers + " workers present on " + dmy(d.toString()) + ".",
                    "present_workers", present, "total_workers", workers);
        });
    }

    // ---- wages and balances ----

    /** {wage_type, wage} in force on the day: the latest wage variation from on or before it, else the worker's own. */
    private static String[] wageOn(Db db, JsonObject w, LocalDate d) {
        String[] out = {s(w, "wage_type").isEmpty() ? "0" : s(w, "wage_type"), s(w, "daily_wage").isEmpty() ? "0" : s(w, "daily_wage")};
        String best = "";
        for (JsonObject v : variations(db, w)) {
            String from = s(v, "action_date");
            if (from.compareTo(d.toString()) <= 0 && from.compareTo(best) > 0) {
                best = from;
                out = new String[]{s(v, "wage_type"), s(v, "wage_amount")};
            }
        }
        return out;
    }

    /** The day's rate: the daily wage, or the monthly wage divided by the days of that month. */
    private static double rate(Db db, JsonObject w, LocalDate d) {
        String[] wage = wageOn(db, w, d);
        double v = num(wage[1]);
        return Math.round(("1".equals(wage[0]) ? v / d.lengthOfMonth() : v) * 100) / 100.0;
    }

    /** Recomputes the amounts of the worker's days after a wage change. */
    private static void reprice(Db db, JsonObject w) {
        if (w == null) {
            return;
        }
        for (JsonObject a : db.where("attendance", "worker_id", s(w, "worker_id"))) {
            setHajiri(db, w, a, num(s(a, "hajiri")));
        }
    }

    private static double earned(Db db, JsonObject w) {
        double sum = 0;
        for (JsonObject a : db.where("attendance", "worker_id", s(w, "worker_id"))) {
            sum += num(s(a, "amount"));
        }
        return sum;
    }

    private static double paid(Db db, JsonObject w) {
        double sum = 0;
        for (JsonObject p : db.where("payments", "worker_id", s(w, "worker_id"))) {
            sum += num(s(p, "payment_amount"));
        }
        return sum;
    }

    private static double paidInMonth(Db db, JsonObject w, LocalDate d) {
        double sum = 0;
        for (JsonObject p : db.where("payments", "worker_id", s(w, "worker_id"))) {
            sum += sameMonth(s(p, "payment_date"), d) ? num(s(p, "payment_amount")) : 0;
        }
        return sum;
    }

    /** due = opening amount + wages earned (present and paid-leave days) − payments. */
    private static double due(Db db, JsonObject w) {
        return num(s(w, "opening_amount")) + earned(db, w) - paid(db, w);
    }

    private static JsonObject lastPayment(Db db, JsonObject w) {
        JsonObject last = null;
        for (JsonObject p : db.where("payments", "worker_id", s(w, "worker_id"))) {
            String key = s(p, "payment_date") + " " + s(p, "payment_time");
            if (last == null || key.compareTo(s(last, "payment_date") + " " + s(last, "payment_time")) >= 0) {
                last = p;
            }
        }
        return last;
    }

    /** Paid-leave days taken in the month of the day. */
    private static String paidLeaves(Db db, JsonObject w, LocalDate d) {
        int n = 0;
        for (JsonObject a : db.where("attendance", "worker_id", s(w, "worker_id"))) {
            n += "3".equals(s(a, "status")) && sameMonth(s(a, "attendance_date"), d) ? 1 : 0;
        }
        return String.valueOf(n);
    }

    /** The earliest day of the worker: joining, or an earlier attendance or payment. */
    private static LocalDate since(Db db, JsonObject w) {
        String first = s(w, "join_date").isEmpty() ? LocalDate.now().toString() : s(w, "join_date");
        for (JsonObject a : db.where("attendance", "worker_id", s(w, "worker_id"))) {
            first = s(a, "attendance_date").compareTo(first) < 0 ? s(a, "attendance_date") : first;
        }
        for (JsonObject p : db.where("payments", "worker_id", s(w, "worker_id"))) {
            first = s(p, "payment_date").compareTo(first) < 0 ? s(p, "payment_date") : first;
        }
        return LocalDate.parse(first);
    }

    private static List<JsonObject> variations(Db db, JsonObject w) {
        return w == null ? new ArrayList<JsonObject>() : sorted(db.where("wage_variations", "worker_id", s(w, "worker_id")), "action_date");
    }

    private static int maxWorkers(Db db) {
        return Integer.parseInt(db.configString("max_workers", "100"));
    }

    private static int remaining(Db db, String companyId) {
        int n = 0;
        for (JsonObject w : db.where("workers", "company_id", companyId)) {
            n += "Deleted".equals(s(w, "status")) ? 0 : 1;
        }
        return Math.max(0, maxWorkers(db) - n);
    }

    private static String newUin(Db db) {
        long max = 0;
        for (JsonObject w : db.table("workers")) {
            String u = s(w, "uin").replaceAll("\\D", "");
            max = Math.max(max, u.isEmpty() || u.length() > 12 ? 0 : Long.parseLong(u));
        }
        return String.format(Locale.ENGLISH, "HW%06d", max + 1);
    }

    // ---- QR code PDFs ----

    /**
     * GET admin/Qrcodes?company_id&labour_id[]…&submit=qrStamp|qrIdCard (the web admin's download, no
     * session): a PDF with one section per requested worker of the company, holding his QR code (its
     * content = barcode_date_time, what the scanner sends back) and his name; the ID card adds the
     * company and his category. A worker without a QR code is skipped (the app offers the download only
     * for workers that have one). Errors are HTTP statuses, so the app's download reports a failure.
     */
    private static void registerQrCodes(Router r, Db db) {
        r.get("admin/Qrcodes", q -> {
            boolean card = "qrIdCard".equals(q.s("submit"));
            JsonObject company = AccountRoutes.company(db, q.s("company_id"));
            if (!card && !"qrStamp".equals(q.s("submit"))) {
                throw new Router.HttpError(400, "Unknown layout " + q.s("submit") + ".");
            } else if (company == null) {
                throw new Router.HttpError(404, "Unknown company.");
            }
            Pdf pdf = new Pdf();
            int sections = 0;
            for (String id : q.all("labour_id[]")) {
                JsonObject w = worker(db, q, id);
                if (w == null || s(w, "barcode_date_time").isEmpty()) {
                    continue;
                }
                if (card) {
                    pdf.title(s(company, "company_name"));
                }
                pdf.squares(qrModules(s(w, "barcode_date_time")), 4).title(fullName(w));
                if (card) {
                    pdf.line("Category: " + categoryName(db, s(w, "category_id")));
                }
                pdf.line("");
                sections++;
            }
            if (sections == 0) {
                throw new Router.HttpError(404, "None of these workers of the company has a QR code.");
            }
            return pdf.bytes();
        });
    }

    /** The QR code of the text (with its 4-module quiet zone) as [row][column] dark modules. */
    private static boolean[][] qrModules(String text) throws WriterException {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        boolean[][] dark = new boolean[m.getHeight()][m.getWidth()];
        for (int row = 0; row < dark.length; row++) {
            for (int col = 0; col < dark[row].length; col++) {
                dark[row][col] = m.get(col, row);
            }
        }
        return dark;
    }

    // ---- lookups and filters ----

    /** The worker of the request's company, or null. */
    private static JsonObject worker(Db db, Router.Req q, String workerId) {
        JsonObject w = db.find("workers", "worker_id", workerId);
        return w != null && s(w, "company_id").equals(q.s("company_id")) ? w : null;
    }

    /** The worker's row of the day (any project), or null. */
    private static JsonObject row(Db db, String workerId, LocalDate d) {
        for (JsonObject a : db.where("attendance", "worker_id", workerId)) {
            if (s(a, "attendance_date").equals(d.toString())) {
                return a;
            }
        }
        return null;
    }

    private static boolean owned(Db db, String table, String idKey, String id, String companyId) {
        JsonObject o = db.find(table, idKey, id);
        return o != null && s(o, "company_id").equals(companyId);
    }

    /** A worker bound to no project works on every project. */
    private static boolean inProject(JsonObject w, String projectId) {
        return projectId.isEmpty() || s(w, "worker_project_id").isEmpty() || s(w, "worker_project_id").equals(projectId);
    }

    /** "" = every agency, "0" = the company's own workers, else that agency. */
    private static boolean agencyMatches(JsonObject w, String agency) {
        return agency.isEmpty() || agency.equals(s(w, "agency_id"));
    }

    private static boolean nameMatches(JsonObject w, String search) {
        String k = search.trim().toLowerCase(Locale.ENGLISH);
        return k.isEmpty() || fullName(w).toLowerCase(Locale.ENGLISH).contains(k) || s(w, "uin").toLowerCase(Locale.ENGLISH).contains(k)
                || s(w, "worker_contact").contains(k);
    }

    private static String fullName(JsonObject w) {
        return (s(w, "labour_name") + " " + s(w, "labour_last_name")).trim();
    }

    private static String categoryName(Db db, String categoryId) {
        return s(db.find("worker_categories", "category_id", categoryId), "category_name");
    }

    private static String agencyName(Db db, JsonObject w) {
        if ("0".equals(s(w, "agency_id"))) {
            return s(AccountRoutes.company(db, s(w, "company_id")), "company_name");
        }
        return s(db.find("agencies", "agency_id", s(w, "agency_id")), "agency_name");
    }

    private static boolean markExit(JsonObject a) {
        return a != null && "1".equals(s(a, "status")) && !s(a, "in_time").isEmpty() && s(a, "out_time").isEmpty();
    }

    /** Out before the worker's working hours were done. */
    private static boolean earlyOut(JsonObject w, JsonObject a) {
        return a != null && !s(a, "out_time").isEmpty() && num(s(w, "work_hrs")) > 0
                && minutes(a) < num(s(w, "work_hrs")) * 60;
    }

    private static long minutes(JsonObject a) {
        try {
            return Duration.between(LocalTime.parse(s(a, "in_time")), LocalTime.parse(s(a, "out_time"))).toMinutes();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String hours(JsonObject a) {
        if (s(a, "in_time").isEmpty() || s(a, "out_time").isEmpty()) {
            return "";
        }
        long m = Math.max(0, minutes(a));
        return String.format(Locale.ENGLISH, "%02d:%02d", m / 60, m % 60);
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String key) {
        rows.sort(Comparator.comparing(o -> s(o, key)));
        return rows;
    }

    // ---- dates and numbers ----

    /** d/M/yyyy, dd/MM/yyyy, d-M-yyyy or yyyy-MM-dd, optionally followed by a time; null if unreadable. */
    static LocalDate date(String text) {
        String[] p = text.trim().split("[ T]")[0].split("[/-]");
        try {
            if (p.length != 3) {
                return null;
            }
            return p[0].length() == 4 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                    : LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first day of the month (1-12; 0 = December of the year before, 13 = January after). */
    private static LocalDate month(String month, String year) {
        try {
            return LocalDate.of(Integer.parseInt(year.trim()), 1, 1).plusMonths(Integer.parseInt(month.trim()) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The HH:mm:ss after the date, or the current time. */
    private static String time(String dateTime) {
        String[] p = dateTime.trim().split(" ");
        return now(p.length > 1 ? p[1] : "");
    }

    /** The time sent (HH:mm:ss), or the current time. */
    private static String now(String time) {
        try {
            return LocalTime.parse(time.trim()).withNano(0).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        } catch (RuntimeException e) {
            return LocalTime.now().withNano(0).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        }
    }

    private static LocalDate orToday(LocalDate d) {
        return d == null ? LocalDate.now() : d;
    }

    private static boolean sameMonth(String isoDate, LocalDate d) {
        return isoDate.startsWith(d.toString().substring(0, 8));
    }

    /** yyyy-MM-dd as dd/MM/yyyy ("" stays ""). */
    private static String dmy(String isoDate) {
        return isoDate.isEmpty() ? "" : LocalDate.parse(isoDate).format(DMY);
    }

    static double num(String text) {
        try {
            double v = Double.parseDouble(text.trim());
            return Double.isNaN(v) ? 0 : v;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Rounded to 2 decimals without trailing zeros: 600, 612.5, 1.25, -250. */
    private static String money(double v) {
        return BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    /** Rounded to a whole number, for the fields the app reads with Integer.parseInt. */
    private static String whole(double v) {
        return String.valueOf(Math.round(v));
    }
}
